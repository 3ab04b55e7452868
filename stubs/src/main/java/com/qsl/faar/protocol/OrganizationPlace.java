// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a place of the app's
// organization, named by its uuid.
package com.qsl.faar.protocol;

public class OrganizationPlace extends BasePlace {

    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
