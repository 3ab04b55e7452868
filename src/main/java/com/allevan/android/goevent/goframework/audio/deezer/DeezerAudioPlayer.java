/*
 * Shared base for the Deezer players. prepare() resolves the Application from a weak reference and
 * discards the SDK player when the same item is prepared again. It then lazily builds a player
 * through the subclass createPlayer with the DeezerManager session, registers itself for player
 * and progress events, and hands playback to startPlayback. SDK callbacks then become numeric
 * state changes tagged with the current item's session id, with progress carried in a Bundle under
 * a PROGRESS key. mPlayer and currentTrack are the state that prepare, release and every callback
 * share.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.AbstractPlayerWrapper;
import com.deezer.sdk.player.event.OnPlayerProgressListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.event.RadioPlayerListener;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioPlayer;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.lang.ref.WeakReference;

public abstract class DeezerAudioPlayer<T extends AbstractPlayerWrapper> extends GOAudioPlayer implements RadioPlayerListener, OnPlayerProgressListener, PlayerWrapperListener
{
	/**
	 * Created lazily in prepare and reused across different items; set back to null by release or
	 * by re-preparing the current item.
	 */
	private T 		         mPlayer;
				
	/**
	 * Held weakly so this player does not keep the Application alive; once it is collected,
	 * prepare cannot build a player and dispatches state 3 instead.
	 */
	private WeakReference<Application> applicationRef;
	
	public DeezerAudioPlayer(Application application)
	{
		applicationRef = new WeakReference<Application>(application);
	}
	
    @Override
	public void pause2() 
	{
		
	}
	
    @Override
	public boolean isReady() 
	{
		return false;    
	}
	
    @Override
	public boolean isPlaying() 
	{
		// True only when a player exists and the SDK reports PLAYING; no player, or any other SDK
		// state, gives false.
		return (mPlayer != null) && (mPlayer.getPlayerState() == PlayerState.PLAYING);
	}
	
    @Override
	public void release() 
	{
		if(mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		
		// Dispatched even when no player existed, so currentTrack must be non-null here or
		// getSessionId throws.
		this.dispatchStateChange(0, currentTrack.getSessionId());
	}
	
    @Override
	public void play2() 
	{
		
	}
	
    @Override
	public final void prepare(Context context, GOAudioTrackItem item) throws Exception 
	{
		Application application = applicationRef.get();
		
    	// Re-preparing the item that is already current stops and frees the existing player so a
    	// fresh one is built below; a different item reuses the current player.
    	if( currentTrack != null && item.equals(currentTrack) )
    	{
    		if(mPlayer != null)
    		{
    			mPlayer.stop();
    			mPlayer.release();
    			mPlayer = null;
    		}
    	}
		
		this.currentTrack = item;
		
		// A player is built only when none exists and the Application is still reachable;
		// DeezerError or TooManyPlayersExceptions from createPlayer propagate out of prepare
		// before any state is dispatched.
		if((mPlayer == null) && (application != null))
		{
			mPlayer = createPlayer(application, DeezerManager.getInstance(context).getSession(), new WifiAndMobileNetworkStateChecker());
			mPlayer.addPlayerListener(this);
			mPlayer.addOnPlayerProgressListener(this);
		}
		
        if(mPlayer != null)
        {
            startPlayback(mPlayer, currentTrack);
            // State 2 follows the start of playback; the else branch sends state 3 when no player
            // could be created.
            this.dispatchStateChange(2, currentTrack.getSessionId());
        }
        else
           this.dispatchStateChange(3, currentTrack.getSessionId());
	}
	
	/**
	 * creates player
	 * @param session the {@link DeezerConnect}
	 * @param checker the {@link WifiAndMobileNetworkStateChecker}
	 * @return the newly created player
	 * @throws DeezerError 
	 * @throws TooManyPlayersExceptions 
	 */
	protected abstract T createPlayer(Application application, DeezerConnect session, WifiAndMobileNetworkStateChecker checker) throws DeezerError, TooManyPlayersExceptions;
	
	/**
	 * starts playback for the given player and track item
	 * @param player the player
	 * @param item the track item
	 */
	protected abstract void startPlayback(T player, GOAudioTrackItem item);
	
	/**
	 * gets current track item
	 * @return the {@link GOAudioTrackItem}
	 */
	protected GOAudioTrackItem getTrackItem()
	{
		return currentTrack;
	}
	
	/**
	 * gets the player
	 * @return the player
	 */
	protected T getPlayer()
	{
		return mPlayer;
	}

    @Override
	public void onAllTracksEnded() 
	{
		this.dispatchStateChange(0, currentTrack.getSessionId());
	}

    @Override
	public void onTrackEnded(PlayableEntity arg0) 
	{
		
	}

    @Override
	public void onPlayTrack(PlayableEntity arg0) 
	{
        // Progress is reset to 0 for the new track before state 1 is dispatched.
        Bundle bundle = new Bundle();
        bundle.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0);
        
		this.dispatchStateChangeWithExtras(5, currentTrack.getSessionId(), bundle);
		this.dispatchStateChange(1, currentTrack.getSessionId());
	}

    @Override
	public void onPlayerProgress(long timeElapsed) 
	{
	    // Non-positive elapsed times are dropped; the cast to int wraps for values above
	    // Integer.MAX_VALUE.
	    if(timeElapsed > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", (int) timeElapsed);
            
            dispatchStateChangeWithExtras(5, currentTrack.getSessionId(), bundle);
        }
	}

	@Override
	public void onRequestException(Exception arg0, Object arg1) 
	{
	    this.dispatchStateChange(3, currentTrack.getSessionId());
	}

	@Override
	public void onTooManySkipsException() 
	{
	    this.dispatchStateChange(3, currentTrack.getSessionId());
	}
	
}
