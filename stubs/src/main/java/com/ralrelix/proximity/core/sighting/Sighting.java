// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: one reception of a beacon's
// packet.
package com.ralrelix.proximity.core.sighting;

import java.util.Date;

public class Sighting implements Cloneable {

    private String payload;
    private Date date;
    private Integer rssi;
    private Byte packetFormat;
    private String gen4PacketVersion;
    private String gen4MaskedData;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public Date giveDate() {
        return date;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Byte getPacketFormat() {
        return packetFormat;
    }

    public String getGen4PacketVersion() {
        return gen4PacketVersion;
    }

    public String getGen4MaskedData() {
        return gen4MaskedData;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
