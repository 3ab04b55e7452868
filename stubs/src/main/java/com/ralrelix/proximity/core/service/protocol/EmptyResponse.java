// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the answer to a request that
// returns nothing.
package com.ralrelix.proximity.core.service.protocol;

public class EmptyResponse {
}
