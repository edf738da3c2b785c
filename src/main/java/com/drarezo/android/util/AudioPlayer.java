package com.drarezo.android.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.CacheManager;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Plays the media at url a set number of times: -1 loops forever, above 1 replays through the
 * completion listener, and 0 or 1 plays once.
 */
public class AudioPlayer {
	private class CompletionListener implements MediaPlayer.OnCompletionListener {
		public void onCompletion(MediaPlayer mp) {
			// The first play counts, so with 3 plays the player restarts after the first and
			// second completions and stops after the third.
			remaining--;
			if (remaining > 0) {// has more to run
				mp.start();
			}
		}
	}
	private class ErrorListener implements MediaPlayer.OnErrorListener {
		public boolean onError(MediaPlayer mp, int what, int extra) { 
			// A player in error is dropped and a new one loaded, as a reset one would keep no data
			// source; a released player reports no completion.
			release();
			setDataSource();
			return false;
		} 
	}
	private Context context;
	private int loopCount;
	private String url;
	private boolean paused;
	private int remaining;
	private MediaPlayer player;
	private CompletionListener completionListener;
	private ErrorListener errorListener;
	
	public AudioPlayer(Context context, String url, int loopCount) {
		this.context = context;
		this.url = url;
		this.loopCount = loopCount;
		setDataSource();
	}
	
	private CompletionListener getCompletionListener() {
		if (completionListener == null) {
			completionListener = new CompletionListener();
		}
		return completionListener;
	}
	
	private ErrorListener getErrorListener() {
		if (errorListener == null) {
			errorListener = new ErrorListener();
		}
		return errorListener;
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}
	
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	public void restart(int numberPlays) {
		if (player != null) {
			player.stop();
			try {
				paused = false;
				// After stop() the player must be prepared again before start() will work.
				player.prepare();// prepare 
				setRemaining(numberPlays); 
				player.start();// start
			} catch (Exception ex) {}
		}
	}
	
	public void resume() {
		if (player != null && paused) {
			player.start();
			paused = false;
		}
	}
	
	/**
	 * Set data source to support caching support. If
	 * the media is saved in cache by webkit, it will
	 * use data source file descriptor instead. 
	 */
	private void setDataSource() {
		// Prefers the file webkit has already cached, and falls back to streaming the URL only
		// when no usable cached file exists.
		CacheManager.CacheResult result = CacheManager.getCacheFile(url, null);
		if (result != null) {
			InputStream is = result.getInputStream();
			if (is instanceof FileInputStream) {
				if (player == null) {
					player = new MediaPlayer();
				}
				try {
					player.setDataSource(((FileInputStream)is).getFD());
					player.prepare();// prepare util done here.
				} catch (Exception ex) {
					// Dropping the failed player leaves it null, so the URL fallback below is the
					// one that runs.
					release();
				}
				try {
					// The player holds its own copy of the descriptor once the source is set.
					is.close();
				} catch (Exception ex) {}
			}
		}
		if (player == null) {
			player = MediaPlayer.create(context, Uri.parse(url));
		}
		if (player != null) {
			player.setOnErrorListener(getErrorListener());
			// The listeners are only set when a player exists; if create() also fails, every
			// public method does nothing.
			setRemaining(loopCount);
		}
	}
	
	private void setRemaining(int numberPlays) {
		if (player != null) {
			// Only counts above 1 need the listener; 1 plays once and -1 is handled by looping.
			player.setOnCompletionListener(
				 numberPlays > 1 ? getCompletionListener() : null
			);
			player.setLooping(numberPlays == -1);
		}
		remaining = numberPlays;
	}
	
	public void start() {
		if (player != null) {
			player.start();
			paused = false;
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			paused = false;
		}
	}

}
