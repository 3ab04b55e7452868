// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: one policy's vote on a location
// fix.
package com.ralrelix.sdk.policy;

public class Vote {
}
