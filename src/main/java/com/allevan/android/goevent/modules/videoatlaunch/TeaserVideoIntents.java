package com.allevan.android.goevent.modules.videoatlaunch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allevan.android.goevent.goframework.util.ApiUrls;

/**
 * Intents of the teaser video played at launch (and from its internal link): the video of the launch-video URL in
 * {@link VideoPlayerActivity}.
 */
public final class TeaserVideoIntents {

    private TeaserVideoIntents() {
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, true);
    }

    public static Intent createIntent(Context context, boolean animateOnFinish) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setData(Uri.parse(ApiUrls.getLaunchVideoUrl()));
        intent.putExtra("com.allevan.android.goevent.extra.ANIMATE_ON_FINISH", animateOnFinish);
        return intent;
    }
}
