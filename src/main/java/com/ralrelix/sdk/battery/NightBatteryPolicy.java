/*
 * Location policy that, in prepare, asks the scheduler to stretch its interval by a factor of 1.5
 * at night unless the device is charging at full level. The hour comes from the injected clock, in
 * that clock's time zone. The multiplier goes to the listener, which setListener must set before
 * prepare runs. approve accepts every fix, so this policy never rejects one.
 */
package com.ralrelix.sdk.battery;

import com.ralrelix.sdk.policy.LocationPolicy;
import com.ralrelix.sdk.policy.PolicyListener;
import com.ralrelix.sdk.policy.Vote;
import com.ralrelix.sdk.sampling.LocationFix;
import com.ralrelix.sdk.scheduling.LocationScheduler;
import com.ralrelix.sdk.sensors.BatterySensor;
import com.ralrelix.sdk.util.EmailViewModel;
import com.qsl.faar.service.location.sensors.impl.BatterySensorImpl;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class NightBatteryPolicy implements LocationPolicy {

    public final EmailViewModel clock;
    public final BatterySensor batterySensor;

    public PolicyListener listener;

    public NightBatteryPolicy(EmailViewModel clock, BatterySensor batterySensor) {

        this.clock = clock;
        this.batterySensor = batterySensor;
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepare(LocationFix locationFix) {
        // The level must equal exactly 1.0, so a device charging at 0.99 still gets the night
        // adjustment.
        boolean fullyCharged =
            ((BatterySensorImpl) batterySensor).charging && ((BatterySensorImpl) batterySensor).level == 1.0f;

        if (!fullyCharged) {

            Calendar calendar = new GregorianCalendar(clock.getTimeZone());
            calendar.setTimeInMillis(clock.currentTimeMillis());

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Night covers hours 22 through 5: hour 23 or 5 gives daylight false, and hour 6 or 21
            // gives true.
            boolean daylight = !(hour >= 22 || hour < 6);

            // Outside daytime hours the location interval is stretched to save battery
            if (!daylight) {

                ((LocationScheduler) listener).applyMultiplier(1.5d);
            }
        }
    }
    @Override
    public void finish(LocationFix locationFix) {
    }

    @Override
    public boolean approve(LocationFix locationFix, List<Vote> voteResults) {
        return true;
    }
}
