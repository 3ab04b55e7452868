// Stand-in for the OneTrust headless consent SDK (com.onetrust.otpublishers.headless), which no registry serves:
// the parameters of startSDK.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {

    private final OTUXParams otUxParams;

    private OTSdkParams(OTUXParams otUxParams) {
        this.otUxParams = otUxParams;
    }

    public static class SdkParamsBuilder {

        private OTUXParams otUxParams;

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder setOTUXParams(OTUXParams params) {
            this.otUxParams = params;
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams(otUxParams);
        }
    }
}
