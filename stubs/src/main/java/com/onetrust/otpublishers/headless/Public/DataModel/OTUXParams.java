// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which no registry serves:
// the theme of the consent screens.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTUXParams {

    private final String otSdkTheme;

    private OTUXParams(String otSdkTheme) {
        this.otSdkTheme = otSdkTheme;
    }

    public static class OTUXParamsBuilder {

        private String otSdkTheme;

        public static OTUXParamsBuilder newInstance() {
            return new OTUXParamsBuilder();
        }

        public OTUXParamsBuilder setOTSDKTheme(String theme) {
            this.otSdkTheme = theme;
            return this;
        }

        public OTUXParams build() {
            return new OTUXParams(otSdkTheme);
        }
    }
}
