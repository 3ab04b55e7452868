/*
 * A bottom-anchored playback bar for a linear video creative, built in code from a pause button,
 * an elapsed-time label, a seek bar, a duration label and a full-screen button, that drives a
 * player supplied through MediaPlayerControl. setAnchorView builds and binds the row and
 * setMediaPlayer attaches the player. show then adds the bar to the anchor ViewGroup and starts a
 * once-per-second progress refresh plus a fade-out timer on ControlHandler, and hide removes the
 * bar again. Touch, trackball and most key input restart the fade-out timer. Progress uses a
 * 0–1000 scale, so seek-bar positions map to milliseconds by proportion.
 */
package com.syrodex.sdk.vast.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrodex.sdk.RFMPvtUtils;
import com.syrodex.util.i;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VASTLinearCreativeController extends FrameLayout {

  public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();
    
    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();
    
    boolean canSeekForward();
    
    boolean isFullScreen();
    
    void toggleFullScreen(boolean request);
  }

  /**
   * Null until setMediaPlayer is called; most methods return early while it is null, and both
   * handlers drop every message in that state.
   */
  private MediaPlayerControl mediaPlayer;

  /**
   * Source of the context used to create every child view in createControllerView.
   */
  private WeakReference<Context> contextRef;

  /**
   * A Handler made with the no-argument constructor runs its messages on the looper of the thread
   * that constructed this view.
   */
  private Handler controlHandler = new ControlHandler(this);
  /**
   * True while show has attached this view to the anchor; show only adds the view when this is
   * false, so it also prevents adding the view twice.
   */
  private boolean showing;
  /**
   * True while the user's finger is on the seek bar; updateProgress and the refresh loop pause so
   * they don't move the thumb under the drag.
   */
  private boolean dragging;
  /**
   * When true, bindViews asks the player for full screen and hides the full-screen button; the
   * button is shown only when this is false and fullScreenButtonVisible is true.
   */
  private boolean fullScreenOnStart;
  private boolean fullScreenButtonVisible;
  /**
   * Keeps the prev/next buttons invisible in setPrevNextListeners; only the AttributeSet
   * constructor sets it.
   */
  private boolean prevNextHidden;
  private ImageButton pauseButton;
  private ImageButton fullScreenButton;
  private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      // An hour-long timeout keeps the bar from fading out in the middle of a drag.
      show(3600000);
      dragging = true;
      controlHandler.removeMessages(ControlHandler.SHOW_PROGRESS);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
      // Ignores seek-bar moves when the player allows seeking in neither direction.
      if (mediaPlayer == null || !(mediaPlayer.canSeekBackward() || mediaPlayer.canSeekForward())) {
        return;
      }
      if (!fromuser) {

        // We're not interested in programmatically generated changes to
        // the progress bar's position.
        return;
      }

      long duration = mediaPlayer.getDuration();
      // Maps the 0–1000 seek position onto the duration using long arithmetic: progress 250 of a
      // 120000 ms video seeks to 30000 ms.
      long newposition = (duration * progress) / 1000L;
      mediaPlayer.seekTo((int) newposition);
      if (currentTime != null) {
        currentTime.setText(formatTime((int) newposition));
      }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // Clears the drag flag first so that updateProgress runs again. It then restarts the 5 s
      // fade-out and the refresh loop that onStartTrackingTouch stopped.
      dragging = false;
      updateProgress();
      updatePausePlay();
      show(5 * 1000);
      controlHandler.sendEmptyMessage(ControlHandler.SHOW_PROGRESS);
    }
  };
  private TextView duration;
  private TextView currentTime;
  private boolean prevNextSet;
  private View anchorView;
  private OnClickListener prevListener, nextListener;
  private ProgressBar progressBar;
  /**
   * formatTime shares this builder and formatter, and it clears the builder before each call.
   */
  StringBuilder formatBuilder;
  Formatter formatter;
  private ImageButton rewindButton;
  private ImageButton fastForwardButton;
  private ImageButton prevButton;
  private ImageButton nextButton;
  /**
   * An ARGB string whose 0x80 alpha makes the bar half transparent over the video.
   */
  private String backgroundColor = "#80000000";

  /**
   * Shows the full-screen button but also goes full screen on start, and bindViews hides the
   * button when it does.
   */
  public VASTLinearCreativeController(Context context) {
    this(context, true , true );
  }

  public VASTLinearCreativeController(Context context , boolean fullScreenButtonVisible , boolean fullScreenOnStart){
    super(context);
    this.contextRef   = new WeakReference<Context>(context);
    this.fullScreenButtonVisible = fullScreenButtonVisible;
    this.fullScreenOnStart  = fullScreenOnStart ;
  }
  
  /**
   * Inflation constructor: starts full screen, leaves the full-screen button hidden and keeps
   * prev/next hidden.
   */
  public VASTLinearCreativeController(Context context , AttributeSet attributeSet){
    super(context,attributeSet);
    this.contextRef   = new WeakReference<Context>(context);
    this.fullScreenOnStart = true;
    this.prevNextHidden = true;
    
  }
  @Override
  public void onFinishInflate() {

  }

  /**
   * Looks up the children that createControllerView built, by their fixed ids, and wires their
   * listeners. The full-screen request here only reaches the player if setMediaPlayer ran before
   * setAnchorView, because requestFullScreen returns on a null player.
   */
  private void bindViews(View view) {
    pauseButton = (ImageButton) view.findViewById(PAUSE_ID);
    if (pauseButton != null) {
      pauseButton.requestFocus();
      pauseButton.setOnClickListener(pauseClickListener);
    }

    if (fullScreenOnStart) {
      requestFullScreen(true);
    } 

    if (!fullScreenOnStart && fullScreenButtonVisible) {
      fullScreenButton = (ImageButton) view.findViewById(FULLSCREEN_ID);
      if (fullScreenButton != null) {
        fullScreenButton.setVisibility(View.VISIBLE);
        fullScreenButton.requestFocus();
        fullScreenButton.setOnClickListener(fullScreenClickListener);
      }
    } else {
      fullScreenButton = (ImageButton) view.findViewById(FULLSCREEN_ID);
      if(fullScreenButton != null){
        fullScreenButton.setVisibility(View.GONE);
      }
    }

    // setMax(1000) fixes the scale that both updateProgress and the seek listener rely on.
    progressBar = (ProgressBar) view.findViewById(PROGRESS_ID);
    if (progressBar != null) {
      if (progressBar instanceof SeekBar) {
        SeekBar seeker = (SeekBar) progressBar;
        seeker.setOnSeekBarChangeListener(seekBarListener);
      }
      progressBar.setMax(1000);
    }

    duration = (TextView) view.findViewById(DURATION_ID);
    currentTime = (TextView) view.findViewById(CURRENT_TIME_ID);
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());

    updatePrevNextButtons();
  }

  /**
   * Renders h:mm:ss for an hour or more and mm:ss otherwise, truncating fractions of a second. For
   * example, 3725000 ms gives 1:02:05 and 65000 ms gives 01:05.
   */
  private String formatTime(int timeMs) {
    int totalSeconds = timeMs / 1000;

    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    // Without this reset the Formatter would append to the previous result.
    formatBuilder.setLength(0);
    if (hours > 0) {
      return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    } else {
      return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
  }

  /**
   * Pushes the player's position into the seek bar, the buffer bar and both time labels. It
   * returns the position in ms so the handler can align its next tick. While no player is attached
   * or a drag is in progress, it returns 0 and updates nothing.
   */
  private int updateProgress() {
    if (mediaPlayer == null || dragging) {
      return 0;
    }
    int position = mediaPlayer.getCurrentPosition();
    int duration = mediaPlayer.getDuration();
    if (progressBar != null) {
      if (duration > 0) {
        // use long to avoid overflow
        long pos = 1000L * position / duration;
        progressBar.setProgress((int) pos);
      }
      int percent = mediaPlayer.getBufferPercentage();
      // A buffer percentage of 0–100 is scaled by 10 onto the 0–1000 range.
      progressBar.setSecondaryProgress(percent * 10);
    }

    if (this.duration != null) {
      this.duration.setText(formatTime(duration));
    }

    if (currentTime != null) {
      currentTime.setText(formatTime(position));
    }

    return position;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (mediaPlayer == null) {
      return true;
    }

    int keyCode = event.getKeyCode();
    final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
      if (uniqueDown) {
        togglePlayPause();
        show(5000);
        if (pauseButton != null) {
          pauseButton.requestFocus();
        }
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
      if (uniqueDown && !mediaPlayer.isPlaying()) {
        mediaPlayer.start();
        updatePausePlay();
        show(5000);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
      if (uniqueDown && mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
        updatePausePlay();
        show(5000);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
      return super.dispatchKeyEvent(event);
    } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
      if (uniqueDown) {
        hide();
      }
      return true;
    }

    show(5000);
    return super.dispatchKeyEvent(event);
  }

  private OnClickListener pauseClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      togglePlayPause();
      show(5000);
    }
  };
  private OnClickListener fullScreenClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      requestFullScreen(false);
      show(5000);
    }
  };

  /**
   * Detaches this view from the anchor, which must be a ViewGroup, and stops the progress refresh.
   * showing is cleared even when removeView throws, so a later show attaches the view again.
   */
  public void hide() {
    if (anchorView == null) {
      return;
    }

    // the parent should be child of anchor view
    try {
      ((ViewGroup) anchorView).removeView(this);
      controlHandler.removeMessages(ControlHandler.SHOW_PROGRESS);
    } catch (IllegalArgumentException ex) {
      if (i.d()) {
        i.i("RFMMediaController", "error", "Failed to hide Video view");
      }
    }

    showing = false;
  }

  public boolean isShowing() {
    return showing;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    show(5000);
    return true;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    show(5000);
    return false;
  }

  /**
   * Drops the anchor and the built children; afterwards show no longer attaches the bar until
   * setAnchorView is called again.
   */
  public void removeAnchorView() {
    anchorView = null;
    removeAllViews();
  }

  /**
   * Rebuilds the whole control row on every call and places it inside this FrameLayout. The anchor
   * itself is only cast to ViewGroup later, by show and hide.
   */
  public void setAnchorView(View view) {
    this.anchorView = view;

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    removeAllViews();
    View playerControllerView = createControllerView();
    addView(playerControllerView, layoutParams);
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (fastForwardButton != null) {
      fastForwardButton.setEnabled(enabled);
    }
    if (rewindButton != null) {
      rewindButton.setEnabled(enabled);
    }
    if (prevButton != null) {
      prevButton.setEnabled(enabled && prevListener != null);
    }
    if (nextButton != null) {
      nextButton.setEnabled(enabled && nextListener != null);
    }

    if (progressBar != null) {
      progressBar.setEnabled(enabled);
    }
    updateSeekButtons();
    super.setEnabled(enabled);
  }

  /**
   * Refreshes the pause/play and full-screen icons to match the new player's state.
   */
  public void setMediaPlayer(MediaPlayerControl player) {
    this.mediaPlayer = player;
    updatePausePlay();
    updateFullScreen();
  }

  /**
   * Stores the listeners and applies them to any prev/next buttons. Those buttons become visible
   * only when prevNextHidden is false.
   */
  public void setPrevNextListeners(OnClickListener prev, final OnClickListener next) {
    prevListener = prev;
    nextListener = next;
    prevNextSet = true;

    updatePrevNextButtons();
    if (prevButton != null && !prevNextHidden) {
      prevButton.setVisibility(View.VISIBLE);
    }
    if (nextButton != null && !prevNextHidden) {
      nextButton.setVisibility(View.VISIBLE);
    }
  }

  public void show() {
    show(5000);
  }

  /**
   * Shows the shrink icon while the player reports full screen and the stretch icon otherwise.
   */
  public void updateFullScreen() {
    if (fullScreenButton != null && mediaPlayer != null) {
      if (mediaPlayer.isFullScreen())
        fullScreenButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(), "bitmaps/ic_media_fullscreen_shrink", false));
      else
        fullScreenButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(), "bitmaps/ic_media_fullscreen_stretch", false));
    }
  }

  public void updatePausePlay() {
    if (pauseButton == null || mediaPlayer == null) {
      return;
    }
    if (mediaPlayer.isPlaying()) {
      pauseButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(), "bitmaps/ic_media_pause", false));
    } else {
      pauseButton.setImageBitmap(RFMPvtUtils.getBitmap(getContext(), "bitmaps/ic_media_play", false));
    }
  }

  private void togglePlayPause() {
    if (mediaPlayer == null) {
      return;
    }

    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    } else {
      mediaPlayer.start();
    }
    updatePausePlay();
  }

  private void updatePrevNextButtons() {
    if (prevButton != null) {
      prevButton.setOnClickListener(prevListener);
      prevButton.setEnabled(prevListener != null);
    }

    if (nextButton != null) {
      nextButton.setOnClickListener(nextListener);
      nextButton.setEnabled(nextListener != null);
    }
  }

  /**
   * Attaches the bar to the bottom of the anchor only when it is not already showing. Every call
   * then refreshes the icons, kicks off the progress loop and reschedules FADE_OUT. A timeout of 0
   * schedules no new fade-out and leaves any pending one in place.
   */
  public void show(int timeout) {
    if (!showing && anchorView != null) {
      updateProgress();
      if (pauseButton != null){
        pauseButton.requestFocus();
      }
      
      updateSeekButtons();
      FrameLayout.LayoutParams tableLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
      ((ViewGroup) anchorView).addView(this, tableLayoutParams);
      showing = true;
    }
    updatePausePlay();
    updateFullScreen();
    // The handler re-posts this message only while the bar is showing, the player is playing and
    // no drag is in progress.
    controlHandler.sendEmptyMessage(ControlHandler.SHOW_PROGRESS);

    Message msg = controlHandler.obtainMessage(ControlHandler.FADE_OUT);
    if (timeout != 0) {
      // Removing the old message first means only the latest timeout counts: five quick calls
      // still hide the bar 5 s after the last one.
      controlHandler.removeMessages(ControlHandler.FADE_OUT);
      controlHandler.sendMessageDelayed(msg, timeout);
    }
  }

  /**
   * Only ever disables buttons; re-enabling them is left to setEnabled. An
   * IncompatibleClassChangeError from the player's implementation of these calls is swallowed and
   * leaves the buttons unchanged.
   */
  private void updateSeekButtons() {
    if (mediaPlayer == null) {
      return;
    }

    try {
     
      if (rewindButton != null && !mediaPlayer.canSeekBackward()) {
        rewindButton.setEnabled(false);
      }
      if (fastForwardButton != null && !mediaPlayer.canSeekForward()) {
        fastForwardButton.setEnabled(false);
      }
    } catch (IncompatibleClassChangeError ex) {
    }
  }

  @SuppressLint("InflateParams")
  protected View createControllerView() {
	  LinearLayout  linearLayout = new LinearLayout(contextRef.get());
	  linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	  linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	  linearLayout.setId(LAYOUT_ID);
	  linearLayout.setBackgroundColor(Color.parseColor(backgroundColor));
	  LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	  buttonLayoutParams.gravity = Gravity.BOTTOM;
	  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	  layoutParams.gravity = Gravity.CENTER_VERTICAL;
	  LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	  // 3 dp converted to pixels for this display; at density 2.0 that is 6 px.
	  int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, contextRef.get().getResources().getDisplayMetrics());
	  layoutParams1.setMargins(padding, padding, padding, padding);
	  layoutParams1.gravity = Gravity.CENTER_VERTICAL;
	  
	
	pauseButton = new ImageButton(contextRef.get());
	pauseButton.setBackgroundColor(android.R.color.transparent);
	pauseButton.setId(PAUSE_ID);
	pauseButton.setImageBitmap(RFMPvtUtils.getBitmap(contextRef.get(), "bitmaps/ic_media_pause", false));
	
	currentTime = new TextView(contextRef.get());
	currentTime.setTextColor(Color.WHITE);
	currentTime.setId(CURRENT_TIME_ID);
	
	LinearLayout.LayoutParams seekLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    seekLayoutParams.weight = 1;
    seekLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    SeekBar seekBar = new SeekBar(contextRef.get());
    seekBar.setId(PROGRESS_ID);
    seekBar.setBackgroundColor(android.R.color.transparent);
	
	duration = new TextView(contextRef.get());
	duration.setTextColor(Color.WHITE);
	duration.setId(DURATION_ID);
	
	fullScreenButton = new ImageButton(contextRef.get());
	fullScreenButton.setBackgroundColor(android.R.color.transparent);
	fullScreenButton.setId(FULLSCREEN_ID);
	fullScreenButton.setImageBitmap(RFMPvtUtils.getBitmap(contextRef.get(), "bitmaps/ic_media_fullscreen_stretch", false));

	linearLayout.addView(pauseButton , buttonLayoutParams);
	linearLayout.addView(currentTime,layoutParams);
	linearLayout.addView(seekBar, seekLayoutParams);
	linearLayout.addView(duration, layoutParams1);
	linearLayout.addView(fullScreenButton, layoutParams);
	bindViews(linearLayout);
	return linearLayout;
  }

  /**
   * Holds only a weak reference to the controller, so queued messages don't keep it reachable.
   * Messages are dropped once it is collected or has no player.
   */
  private static class ControlHandler extends Handler {
    static final int FADE_OUT = 1;
    static final int SHOW_PROGRESS = 2;

    private final WeakReference<VASTLinearCreativeController> controllerRef;

    ControlHandler(VASTLinearCreativeController view) {
      this.controllerRef = new WeakReference<VASTLinearCreativeController>(view);
    }

    @Override
    public void handleMessage(Message msg) {
      VASTLinearCreativeController view = controllerRef.get();
      if (view == null || view.mediaPlayer == null) {
        return;
      }

      int pos;
      switch (msg.what) {
      case FADE_OUT:
        view.hide();
        break;
      case SHOW_PROGRESS:
        pos = view.updateProgress();
        if (!view.dragging && view.showing && view.mediaPlayer.isPlaying()) {
          msg = obtainMessage(SHOW_PROGRESS);
          // Schedules the next tick at the next whole second of playback, so the time label
          // changes in step; at 12300 ms the delay is 700 ms.
          sendMessageDelayed(msg, 1000 - (pos % 1000));
        }
        break;
      }
    }
  }
  
  /**
   * Handles the same FADE_OUT and SHOW_PROGRESS codes as ControlHandler, in the same way.
   */
  private static class MessageHandler extends Handler {
	  private final WeakReference<VASTLinearCreativeController> mView; 
	  
	  MessageHandler(VASTLinearCreativeController view){
		  mView = new WeakReference<VASTLinearCreativeController>(view);
	  }
	  
	  @Override
	  public void handleMessage(Message msg){
		  VASTLinearCreativeController view = mView.get();
		  if(view == null || view.mediaPlayer == null){
			  return;
		  }
		  
		  int pos;
		  switch (msg.what) {
		  case ControlHandler.FADE_OUT:
			  view.hide();
			  break;
		  case ControlHandler.SHOW_PROGRESS: 
			  pos = view.updateProgress();
			  if (!view.dragging && view.showing && view.mediaPlayer.isPlaying()) {
				  msg = obtainMessage(ControlHandler.SHOW_PROGRESS);
				  sendMessageDelayed(msg, 1000 -(pos % 1000));
			  }
			  break;
		  }
	  }
  }

  /**
   * Passes the flag straight to the player; with no player attached, the request is dropped rather
   * than kept for later.
   */
  private void requestFullScreen(boolean fullscreen) {
    if (mediaPlayer == null) {
      return;
    }

    mediaPlayer.toggleFullScreen(fullscreen);
  }

  /**
   * Jumps back 5 s here and forward 15 s below. The target goes to seekTo without being clamped to
   * 0 or to the duration.
   */
  private OnClickListener rewindClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (mediaPlayer == null) {
        return;
      }

      int pos = mediaPlayer.getCurrentPosition() - 5000;
      mediaPlayer.seekTo(pos);
      updateProgress();

      show(5000);
    }
  };

  private OnClickListener fastForwardClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (mediaPlayer == null) {
        return;
      }

      int pos = mediaPlayer.getCurrentPosition() + 15000;
      mediaPlayer.seekTo(pos);
      updateProgress();

      show(5000);
    }
  };

  /**
   * Fixed view ids that createControllerView assigns and bindViews looks up, so both sides must
   * use the same values.
   */
  private static final int LAYOUT_ID = 10001;
  private static final int PAUSE_ID = 10002;
  private static final int CURRENT_TIME_ID = 10003;
  private static final int DURATION_ID = 10005;
  private static final int FULLSCREEN_ID = 10006;
  private static final int PROGRESS_ID = 10007;
}
