// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: a VideoView that reports prepared, info, error
// and completion to its callbacks.
package com.syrodex.sdk.video;

import android.content.Context;
import android.widget.VideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseVideoPlayer extends VideoView implements VideoPlayer {

    private final List<PlayerCallback> callbacks = new CopyOnWriteArrayList<>();

    public BaseVideoPlayer(Context context) {
        super(context);
        setOnPreparedListener(player -> {
            for (PlayerCallback callback : callbacks) {
                callback.onPrepared();
            }
        });
        setOnInfoListener((player, what, extra) -> {
            for (PlayerCallback callback : callbacks) {
                callback.onInfo(what, extra);
            }
            return false;
        });
        setOnErrorListener((player, what, extra) -> {
            for (PlayerCallback callback : callbacks) {
                callback.onError(what, extra);
            }
            return true;
        });
        setOnCompletionListener(player -> {
            for (PlayerCallback callback : callbacks) {
                callback.onCompleted();
            }
        });
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        callbacks.add(callback);
    }

    public void onDestroy() {
        stopPlayback();
        callbacks.clear();
    }
}
