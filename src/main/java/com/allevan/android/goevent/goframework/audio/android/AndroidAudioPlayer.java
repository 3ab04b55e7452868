/*
 * Plays a track through an Android MediaPlayer and reports numbered state codes tagged with the
 * track's session id. prepare makes the item current; Soundcloud items first get a token.
 * startPlayback sets the data source and prepares asynchronously, and onPrepared seeks and starts.
 * A handler posts progress every second and, for radio, re-fetches live XML every thirty seconds
 * on a background task. When resumable, release saves the position so that preparing the same
 * track again resumes there.
 */
package com.allevan.android.goevent.goframework.audio.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.XmlAttributeUtils;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioPlayer;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.goframework.audio.LiveInfoListener;
import com.allevan.android.goevent.goframework.util.TimeConstants;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AndroidAudioPlayer extends GOAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	private static final long metadataRefreshInterval = 30 * TimeConstants.SECOND_IN_MILLIS;
	private static final long progressUpdateInterval = 1 * TimeConstants.SECOND_IN_MILLIS;
	
	private static final int MSG_UPDATE_LIVE_INFO = 0xFEED;
	private static final int MSG_UPDATE_PROGRESS = 0x123;

	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Bound to the looper of the thread that constructs the player, so construction needs a thread
	 * with a looper. Both messages reschedule themselves until stopUpdates removes them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch(message.what) {
			case MSG_UPDATE_LIVE_INFO:
				// Starts a fetch for the current track and schedules the next one thirty seconds
				// later. The loop stops once the url is empty.
				if(!TextUtils.isEmpty(currentTrack.getUrl())) {
					new LiveInfoTask(listener, currentTrack).execute();
					handler.sendEmptyMessageDelayed(MSG_UPDATE_LIVE_INFO, metadataRefreshInterval);
				}
				break;
			case MSG_UPDATE_PROGRESS:
				// Reports the position in milliseconds each second until release nulls the player.
				if(mediaPlayer != null) {
					final long progress = mediaPlayer.getCurrentPosition();
					Bundle bundle = new Bundle();
					bundle.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", (int)progress);
					dispatchStateChangeWithExtras(5, currentTrack.getSessionId(), bundle);
					handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, progressUpdateInterval);
				}
				break;
			}
		}
	};

	private boolean resumable;
	/**
	 * Position in milliseconds to seek to once prepared. release sets it; it is cleared after use,
	 * on a track change, and when startPlayback resets a live player.
	 */
	private int resumePosition = 0;
	
	public AndroidAudioPlayer(boolean resumable) {
		this.resumable = resumable;
	}
	
	/**
	 * Strips everything after the first '?', e.g. a/b?c=d becomes a/b, then plays with the token.
	 */
	private void playStream(Context context, GOAudioTrackItem audioItem, String token) {
		// drop the query part of the stream url
		String url = audioItem.getSubtitle().split("\\?")[0];
		
		startPlayback(context, audioItem, url, token);
	}
	
	/**
	 * Runs playback on the handler's thread instead of the token callback's thread.
	 */
	private void postPlay(final Context context, final GOAudioTrackItem item, final String token) {
		final Runnable runnable = () -> playStream(context, item, token);
		handler.post(runnable);
	}
	
	/**
	 * A null player means release ran, so a new player with a partial wake lock is made and the
	 * saved position is kept. A live player is reset, which drops the saved position. Any failure
	 * during setup reports state 3 for the item.
	 */
	private void startPlayback(Context context, GOAudioTrackItem item, String url, String token) {
		try {
			if(mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			}
			else {
				if(resumable) {
					resumePosition = 0;
				}
				mediaPlayer.reset();
			}
			
			dispatchStateChange(2, item.getSessionId());
			
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			
			// With a token, the request carries it as the Authorization header; without one, the
			// plain url is used.
			if (token == null) {
				mediaPlayer.setDataSource(url);
			}
			else {
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", token);
				mediaPlayer.setDataSource(context, Uri.parse(url), headers);
			}
			
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			dispatchStateChange(2, currentTrack.getSessionId());
			mediaPlayer.prepareAsync();
			
			startUpdates();
		} catch (Exception e) {
			dispatchStateChange(3, item.getSessionId());
		}
	}
	
	/**
	 * Live info polling runs only for radio types, while progress updates run for every type.
	 */
	private void startUpdates() {
		if(currentTrack.isRadio()) {
			handler.sendEmptyMessage(MSG_UPDATE_LIVE_INFO);
		}
		handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}
	
	private void stopUpdates(){
		handler.removeMessages(MSG_UPDATE_LIVE_INFO);
		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}
	
	@Override
	public boolean isReady() {
		return resumable;
	}
	
	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}
	
	@Override
	public void pause2() {
		if(mediaPlayer != null) {
			mediaPlayer.pause();
		}
		dispatchStateChange(0, currentTrack.getSessionId());
	}
	
	/**
	 * Only a null current track or an unequal item resets the saved position, so preparing the
	 * same track after release resumes it. Soundcloud items wait for a token and play from the
	 * callback; other items play their subtitle as the url.
	 */
	@Override
	public void prepare(final Context context, GOAudioTrackItem item) throws Exception {
		if ((currentTrack == null) || !item.equals(currentTrack)) {
			if(resumable) {
				resumePosition = 0;
			}
			currentTrack = item;
		}
		
		if (item != null) {
			if (item.getType() == AudioType.AudioTypeSoundcloud) {
				SoundcloudService.requestToken(context, s -> AndroidAudioPlayer.this.postPlay(context, item, s));
			}
			else {
				startPlayback(context, item, item.getSubtitle(), null);
			}
		}
	}
	
	@Override
	public void release() {
		if(mediaPlayer != null) {
			if(resumable) {
				// Read before stop and release, because the position cannot be queried once the
				// player is released.
				resumePosition = mediaPlayer.getCurrentPosition();
			}
			
			// stop throws IllegalStateException in some player states; catching it lets release
			// still run.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// the player was not in a stoppable state; release it anyway
			}
			mediaPlayer.release();
			mediaPlayer = null;
			dispatchStateChange(0, currentTrack.getSessionId());
			stopUpdates();
		}
	}
	
	@Override
	public void play2() {
		if(mediaPlayer != null) {
			mediaPlayer.start();
		}
		dispatchStateChange(1, currentTrack.getSessionId());
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// A completion reached from state 1 reports 6. From any other state it reports 3, unless 3
		// was already the state.
		if(getState() == 1) {
			dispatchStateChange(6, currentTrack.getSessionId());
		}
		else if(getState() != 3) {
			dispatchStateChange(3, currentTrack.getSessionId());
		}
		
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		dispatchStateChange(3, currentTrack.getSessionId());
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Seeks to the saved position, zero when none, then clears it. A later prepare therefore
		// starts at the beginning unless release saves a position again.
		if(resumable) {
			mediaPlayer.seekTo(resumePosition);
			resumePosition = 0; 
		}
		
		mediaPlayer.start();
		dispatchStateChange(1, currentTrack.getSessionId());
	}
	
	/**
	 * Fetches live XML for a radio item off the main thread and copies title, artist and cover
	 * into that item, the same object the player holds. The listener is held weakly so a pending
	 * task does not keep it alive.
	 */
	private static class LiveInfoTask extends AsyncTask<Void, Void, Boolean> {

		private WeakReference<LiveInfoListener> listenerRef;
		private final GOAudioTrackItem item;

		public LiveInfoTask(LiveInfoListener listener, GOAudioTrackItem item) {
			listenerRef = listener == null ? null : new WeakReference<>(listener);
			this.item = item;
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {

			if (arg0 == null) {
				return false;
			}
			
			String url = item.getUrl();
			HttpURLConnection conn = null;
			BufferedInputStream in = null;
			Document doc = null;
			
			try {
				// Uses the item's url, not the subtitle used for streaming.
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setUseCaches(false);
				
				in = new BufferedInputStream(conn.getInputStream());
				
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				
				doc = db.parse(in);
				
				// Only the first live element is read; if there is none, the null node throws and
				// the task returns false.
				Node liveTag = doc.getElementsByTagName("live").item(0);
				
				final boolean active;

				final NamedNodeMap liveAttrs = liveTag.getAttributes();

				float version = XmlAttributeUtils.getFloat(liveAttrs, "version");
				// Version 0 and versions above 1 are rejected, e.g. 1.0 and 0.5 pass while 2
				// fails.
				if ((version == 0) || (version > 1)) {
					throw new Exception("Unknown version : " + XmlAttributeUtils.getFloat(liveAttrs, "version"));
				}
				active = XmlAttributeUtils.getBoolean(liveAttrs, "active");
				
				if (active) {
					try {
						NodeList nodes = liveTag.getChildNodes();
						
						int nodeCount = (nodes != null) ? nodes.getLength() : 0;
						
						for (int i = 0; i < nodeCount; i++) {
							Node node = nodes.item(i);
							String name = node.getNodeName();
							
							if ("title".equals(name)) {
								item.setTrackName(node.getFirstChild().getNodeValue());
							}
							else if ("artist".equals(name)) {
								item.setArtist(node.getFirstChild().getNodeValue());
							}
							else if ("cover".equals(name)) {
								item.setCover(node.getFirstChild().getNodeValue());
							}
						}
					} catch (Exception e) {
						// a malformed child node keeps the values read so far
					}
					
				}
				else {
					return false;
				}
				
			} catch (Exception e) {
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}				
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			LiveInfoListener l = (listenerRef != null) ? listenerRef.get() : null;
			
			if (l != null) {
				if (result) {
					l.onLiveInfoResult(1, item.getSessionId(), Bundle.EMPTY);
				}
				else {					
					l.onLiveInfoResult(3, item.getSessionId(), Bundle.EMPTY);
				}
			}
		}
		
	}

}
