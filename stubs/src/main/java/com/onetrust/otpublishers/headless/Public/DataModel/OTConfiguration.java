// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which no registry serves:
// how the consent screens look (the stand-in shows none, so it holds nothing).
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTConfiguration {

    private OTConfiguration() {
    }

    public static class OTConfigurationBuilder {

        public static OTConfigurationBuilder newInstance() {
            return new OTConfigurationBuilder();
        }

        public OTConfiguration build() {
            return new OTConfiguration();
        }
    }
}
