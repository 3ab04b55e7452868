/*
 * Plays a video full screen from the URI in the launching intent's data, with a media controller
 * and a progress bar that stays up until the player is prepared. onCreate wires the view and seeks
 * to any position that onSaveInstanceState saved under "videoPosition". onResume starts playback
 * and onPause pauses it. An error finishes the activity at once. Completion also finishes it, and
 * the ANIMATE_ON_FINISH extra decides whether the exit transition is kept.
 */
package com.allevan.android.goevent.modules.videoatlaunch;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.util.ApiUrls;

import fm.golive.copenhellf6afdf3d.R;

public class VideoPlayerActivity extends FragmentActivity {

    private ProgressBar progressBar;
    private VideoView videoView;
    /**
     * Read once in onCreate. When false, completion finishes without a window transition.
     */
    private boolean animateOnFinish;

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(final MediaPlayer mediaPlayer) {
            progressBar.setVisibility(View.GONE);
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mediaPlayer, final int i, final int i1) {
            // Any error code ends the activity the same way; the two int codes are not inspected.
            progressBar.setVisibility(View.GONE);
            finish();
            return false;
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mp) {
            finish();

            // overridePendingTransition(0,0) must come after finish() to replace that finish's
            // exit animation with none.
            if(!animateOnFinish) {
                overridePendingTransition(0,0);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        // Defaults to true, so a caller must pass false explicitly to suppress the closing
        // animation.
        animateOnFinish = getIntent().getBooleanExtra("com.allevan.android.goevent.extra.ANIMATE_ON_FINISH", true);

        setContentView(R.layout.video_player);

        videoView = (VideoView) findViewById(R.id.video);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        videoView.setMediaController(new MediaController(this));

        videoView.setVideoURI(getIntent().getData());
        videoView.requestFocus();

        // savedState is non-null only when the activity is recreated. The position it holds is in
        // milliseconds, and a missing key seeks to 0.
        if(savedState != null) {
            videoView.seekTo(savedState.getInt("videoPosition", 0));
        }

        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The completion listener is detached before stopping, so no completion callback can call
        // finish() on this destroyed activity.
        videoView.setOnCompletionListener(null);
        videoView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();

        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the background, so playback restarts and a
        // teaser-start metric is logged each time. That metric carries the launch video URL, not
        // the intent's URI.
        videoView.start();
        GOAnalyticsManager.AnalyticsProvider.from(this)
                .trackMetrics(MetricsEvent.TeaserMetrics.createTeaserStartEvent(null, ApiUrls.getLaunchVideoUrl()));
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back by onCreate when the activity is recreated.
        outState.putInt("videoPosition", videoView.getCurrentPosition());
    }
}
