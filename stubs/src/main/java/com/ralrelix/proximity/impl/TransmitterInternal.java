// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a beacon known to the SDK.
package com.ralrelix.proximity.impl;

public class TransmitterInternal {

    private String identifier;
    private String name;
    private int temperature;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
