// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the interval between location
// fixes, stretched by the policies.
package com.ralrelix.sdk.scheduling;

import com.ralrelix.sdk.policy.PolicyListener;

public class LocationScheduler implements PolicyListener {

    public double intervalMultiplier = 1;

    public void applyMultiplier(double multiplier) {
        intervalMultiplier *= multiplier;
    }
}
