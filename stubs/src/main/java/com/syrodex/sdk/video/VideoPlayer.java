// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: a video player and the events it reports.
package com.syrodex.sdk.video;

public interface VideoPlayer {

    void addPlayerCallback(PlayerCallback callback);

    interface PlayerCallback {

        void onPrepared();

        void onPlay();

        void onPause();

        void onResume();

        void onInfo(int what, int extra);

        void onError(int what, int extra);

        void onCompleted();
    }
}
