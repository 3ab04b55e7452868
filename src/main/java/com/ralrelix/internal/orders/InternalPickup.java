/*
 * Mutable pickup record that moves between components in three forms: JSON inside WorkManager Data
 * (asData and fromData), an Android Parcel, and a copy made by the copy constructor. Besides the
 * current state it keeps a FIFO queue of PendingStateChange entries: setAndEnqueueState appends to
 * the tail, peekPendingStateChange and dequeuePendingStateChange read the head, and isServerInSync
 * is true once the queue is empty. Identity in equals and hashCode rests on the pickup UUID alone.
 */
package com.ralrelix.internal.orders;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.work.Data;

import com.ralrelix.android.Pickup;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.JsonMappingException;
import com.ralrelix.proguard.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalPickup implements Keep, Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the same order
     * writeToParcel writes them.
     */
    public static final Creator<InternalPickup> CREATOR = new Creator() {
        @Override
        public InternalPickup createFromParcel(Parcel in) {
            return new InternalPickup(in);
        }

        @Override
        public InternalPickup[] newArray(int size) {
            return new InternalPickup[size];
        }
    };
    private static final String PARCEL_PENDING_STATE_CHANGES = "pendingStateChanges";
    private String pickupUuid;
    private String customerId;

    /**
     * Starts empty rather than null; setAttributes and the copy constructor each keep their own
     * copy of the map.
     */
    private Map<String, String> attributes = new HashMap<>();

    private String placeUuid;
    private Pickup.State state;

    /**
     * The head is the oldest pending change; the methods that read or change the head are
     * synchronized on this instance.
     */
    private ArrayList<PendingStateChange> pendingStateChanges = new ArrayList<>();

    public InternalPickup() {
    }

    /**
     * Pull InternalPickup information out of work Data
     *
     * @param data data
     * @return InternalPickup if data is properly formatted; Null otherwise
     */
    public static InternalPickup fromData(Data data) {
        try {
            // Reads the key that asData writes; only JsonMappingException is caught, so other
            // exceptions from the mapper still propagate.
            return new JsonMapper().fromJson(InternalPickup.class, data.getString("STRING_INTERNAL_PICKUP_JSON"));
        } catch (JsonMappingException jsonMappingException) {
            return null;
        }
    }

    /**
     * Write InternalPickup information into work Data
     *
     * @return a new Data representing the state of this object and its state changes
     */
    public Data asData() {
        // WorkManager's Data has a byte size limit checked at build time, so a large attribute map
        // or pending queue can make this throw.
        return new Data.Builder().putString("STRING_INTERNAL_PICKUP_JSON", JsonMapper.toJson(this, 0)).build();
    }

    /**
     * Return the pending state change if the list is not empty; null otherwise.
     *
     * @return the first pending state change
     */
    public synchronized PendingStateChange dequeuePendingStateChange() {
        if (pendingStateChanges.isEmpty()) {
            return null;
        } else {
            // remove(0) shifts the rest left, so the next call returns the change enqueued after
            // this one.
            return pendingStateChanges.remove(0);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InternalPickup that = (InternalPickup) o;

        // Only the UUID is compared, so two copies of one pickup in different states are equal,
        // and two pickups with null UUIDs are equal too.
        return pickupUuid != null ? pickupUuid.equals(that.pickupUuid) : that.pickupUuid == null;

    }

    public Map<String, String> getAttributes() {
        // Returns the live map, so edits by the caller alter this pickup.
        return attributes;
    }

    public String getCustomerId() {
        return customerId;
    }

    public List<PendingStateChange> getPendingStateChanges() {
        // Returns the live list itself; edits through it change the queue directly.
        return pendingStateChanges;
    }

    public String getPickupUuid() {
        return pickupUuid;
    }

    public String getPlaceUuid() {
        return placeUuid;
    }

    public Pickup.State getState() {
        return state;
    }

    public long getTimeOfLastPendingServerChangeRequest() {
        if (pendingStateChanges.isEmpty()) {
            return 0;
        } else {
            // This is the head's timestamp, the earliest change still pending, not the newest; 0
            // stands for an empty queue. With changes enqueued at 1000 and 2000 it returns 1000.
            return pendingStateChanges.get(0).timestamp;
        }
    }

    @Override
    public int hashCode() {
        return pickupUuid != null ? pickupUuid.hashCode() : 0;
    }

    /**
     * @return true if this pickup is in an arrival state
     */
    public boolean isArrived() {
        return (state == Pickup.State.ARRIVED || state == Pickup.State.ARRIVAL_CONFIRMED);
    }

    /**
     * @return true if this pickup is in a state that is considered to be completed or otherwise closed
     */
    public boolean isClosed() {
        return (state == Pickup.State.COMPLETED || state == Pickup.State.CANCELLED);
    }

    /**
     * @return true if there are no pending state changes left to send to the server; false otherwise
     */
    public boolean isServerInSync() {
        return pendingStateChanges.isEmpty();
    }

    /**
     * Peek at the first pending state change but do not dequeue it
     *
     * @return first pending state
     */
    public synchronized PendingStateChange peekPendingStateChange() {
        if (pendingStateChanges.isEmpty()) {
            return null;
        } else {
            return pendingStateChanges.get(0);
        }
    }

    /**
     * Check if this pickup requires the current location of the device, judged by the pickup state.
     * @return true if the state is one of the second to fourth states of the pickup state enum
     */
    public boolean requiresLocation() {
        // Depends on the declaration order of Pickup.State, so inserting or reordering constants
        // changes which states qualify; state must be set, as ordinal() is called on it.
        int ordinal = state.ordinal();
        return ordinal == 1 || ordinal == 2 || ordinal == 3;
    }

    /**
     * Set the state and enqueue it as pending
     *
     * @param s new internal pickup state
     */
    public synchronized void setAndEnqueueState(Pickup.State s) {
        this.state = s;
        // Each call appends a new entry, even for a state equal to the current one; calling twice
        // with the same state queues two changes with their own wall-clock timestamps.
        pendingStateChanges.add(new PendingStateChange(s, System.currentTimeMillis()));
    }

    public void setAttributes(Map<String, String> attributes) {
        // Copies the given map, so later edits by the caller don't reach this pickup.
        this.attributes = new HashMap<>(attributes);
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPendingStateChanges(List<PendingStateChange> pendingStateChanges) {
        // Copies into a new ArrayList, but the PendingStateChange objects themselves are shared
        // with the caller.
        this.pendingStateChanges = new ArrayList<>(pendingStateChanges);
    }

    public void setPickupUuid(String pickupUuid) {
        this.pickupUuid = pickupUuid;
    }

    public void setPlaceUuid(String placeUuid) {
        this.placeUuid = placeUuid;
    }

    public void setState(Pickup.State status) {
        this.state = status;
    }

    /**
     * One queued state with the wall-clock time it was enqueued; equality and hash use both
     * fields, so the same state enqueued at two different times gives two distinct entries.
     */
    public static class PendingStateChange implements Keep, Parcelable {

        public static final Creator<PendingStateChange> CREATOR = new Creator() {
            @Override
            public PendingStateChange createFromParcel(Parcel in) {
                return new PendingStateChange(in);
            }

            @Override
            public PendingStateChange[] newArray(int size) {
                return new PendingStateChange[size];
            }
        };
        public Pickup.State pendingState;

        /**
         * timestamp of when the pending state last changed in millis from epoch (consistent with System.currentTimeMillis())
         */
        public long timestamp;

        public PendingStateChange() {
        }

        public PendingStateChange(Pickup.State pendingState, long timestamp) {
            this.pendingState = pendingState;
            this.timestamp = timestamp;
        }

        public PendingStateChange(Parcel in) {
            timestamp = in.readLong();
            // Reads in the order writeToParcel writes: the timestamp first, then the state's name,
            // which valueOf turns back into the constant.
            pendingState = Pickup.State.valueOf(in.readString());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PendingStateChange that = (PendingStateChange) o;

            return (timestamp == that.timestamp) && (pendingState == that.pendingState);

        }

        public Pickup.State getPendingState() {
            return pendingState;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int hashCode() {
            int result = (pendingState != null ? pendingState.hashCode() : 0);
            // Folds the 64-bit timestamp into 32 bits by XOR of its halves: for 0x1_00000002, the
            // shift gives 1, the XOR gives 0x1_00000003, and the int cast keeps 3.
            result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
            return result;
        }

        public void setPendingState(Pickup.State pendingStatus) {
            this.pendingState = pendingStatus;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "PendingStateChange{" +
                "pendingState=" + pendingState +
                ", timestamp=" + timestamp +
                '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(timestamp);
            dest.writeString(pendingState.name());
        }
    }

    public InternalPickup(Parcel in) {
        pickupUuid = in.readString();
        customerId = in.readString();
        placeUuid = in.readString();
        state = Pickup.State.valueOf(in.readString());
        // The class loader lets the Bundle find PendingStateChange's CREATOR when it unparcels the
        // list.
        Bundle pendingStatusBundle = in.readBundle(getClass().getClassLoader());
        pendingStateChanges = pendingStatusBundle.getParcelableArrayList(PARCEL_PENDING_STATE_CHANGES);

        Bundle attributesBundle = in.readBundle(getClass().getClassLoader());
        // Rebuilt entry by entry because writeToParcel flattened the map into a Bundle of string
        // values.
        attributes = new HashMap<>(attributesBundle.size());
        for (String key : attributesBundle.keySet()) {
            attributes.put(key, attributesBundle.getString(key));
        }

    }

    public InternalPickup(InternalPickup otherPickup) {
        this.pickupUuid = otherPickup.pickupUuid;
        this.customerId = otherPickup.customerId;
        this.placeUuid = otherPickup.placeUuid;
        this.state = otherPickup.state;

        this.attributes = new HashMap<>(otherPickup.attributes);

        // New containers but the same PendingStateChange objects, which are mutable through their
        // setters, so editing an entry shows in both pickups.
        this.pendingStateChanges = new ArrayList<PendingStateChange>(otherPickup.pendingStateChanges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pickupUuid);
        dest.writeString(customerId);
        dest.writeString(placeUuid);
        // state must be set before parcelling, since its name is written here and the Parcel
        // constructor reads it back with valueOf.
        dest.writeString(state.name());

        Bundle pendingStatusBundle = new Bundle();
        // putParcelableArrayList takes an ArrayList, which this field is declared as; each entry
        // writes itself through its own writeToParcel.
        pendingStatusBundle.putParcelableArrayList(PARCEL_PENDING_STATE_CHANGES, pendingStateChanges);
        dest.writeBundle(pendingStatusBundle);

        Bundle attributesBundle = new Bundle();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            attributesBundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(attributesBundle);
    }
}
