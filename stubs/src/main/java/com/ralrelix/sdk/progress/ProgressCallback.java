// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: is told of an operation's
// progress.
package com.ralrelix.sdk.progress;

public interface ProgressCallback {
}
