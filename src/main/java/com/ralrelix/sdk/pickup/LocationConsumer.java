/*
 * Callback type that receives Android Location fixes, one per accept call.
 */
package com.ralrelix.sdk.pickup;

import android.location.Location;

import androidx.core.util.Consumer;

public interface LocationConsumer extends Consumer<Location> {
}
