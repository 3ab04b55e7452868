// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: what a location policy reports to
// (the location scheduler).
package com.ralrelix.sdk.policy;

public interface PolicyListener {
}
