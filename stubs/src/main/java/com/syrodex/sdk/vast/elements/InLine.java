// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: a VAST InLine ad: Creatives / linear creative /
// Linear / MediaFiles.
package com.syrodex.sdk.vast.elements;

import java.util.List;

public class InLine {

    private Creatives creatives;

    public Creatives getCreatives() {
        return creatives;
    }

    public static class Creatives {
        private Creative linearCreative;

        public Creative getLinearCreative() {
            return linearCreative;
        }
    }

    public static class Creative {
        private Linear linear;

        public Linear getLinear() {
            return linear;
        }
    }

    public static class Linear {
        private MediaFiles mediaFiles;

        public MediaFiles getMediaFiles() {
            return mediaFiles;
        }
    }

    public static class MediaFiles {
        private List<MediaFile> mediaFileList;

        public List<MediaFile> getMediaFileList() {
            return mediaFileList;
        }
    }
}
