// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a rule consulted around each
// location fix.
package com.ralrelix.sdk.policy;

import com.ralrelix.sdk.sampling.LocationFix;

import java.util.List;

public interface LocationPolicy {

    void prepare(LocationFix locationFix);

    void finish(LocationFix locationFix);

    boolean approve(LocationFix locationFix, List<Vote> voteResults);
}
