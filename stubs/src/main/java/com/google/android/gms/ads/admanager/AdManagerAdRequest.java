// Stand-in for Google Mobile Ads (Ad Manager, com.google.android.gms.ads), which no registry serves in a version that
// has Ad Manager:
// one ad request and its builder.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    private final String publisherProvidedId;

    private AdManagerAdRequest(String publisherProvidedId) {
        this.publisherProvidedId = publisherProvidedId;
    }

    /**
     * Only this one setter exists here; the real Builder has many more.
     */
    public static class Builder {

        private String publisherProvidedId;

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(publisherProvidedId);
        }
    }
}
