// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a topic settings handlers attach
// to.
package com.ralrelix.sdk.topic;

public class Topic {
}
