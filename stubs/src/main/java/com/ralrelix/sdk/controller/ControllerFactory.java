// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: makes the SDK's controllers.
package com.ralrelix.sdk.controller;

public interface ControllerFactory {
}
