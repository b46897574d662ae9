/*
 * Keeps one process-wide queue of audio sources and at most one MediaPlayer. A player is created
 * for the head of the queue and started once preparation finishes. On completion it is released
 * and replaced by a player for the next entry, until the queue is empty.
 */
package com.JalbeVo.app.Florida511;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Plays the audio prompts of traffic events, one file after another. Each file is prepared
 * asynchronously, so the UI thread never waits for the network.
 */
public class MediaManager {
	private static final String TAG = "MediaManager";
	private static MediaManager instance;
	private final LinkedList<String> queue = new LinkedList<String>();
	private MediaPlayer player;

	/**
	 * Synchronized so that two first calls still create a single instance.
	 */
	public static synchronized MediaManager getInstance(Context context) {
		if (instance == null)
			instance = new MediaManager();
		return instance;
	}

	/**
	 * Queues the files after whatever is playing.
	 */
	public void playAudioFilesInBackground(ArrayList<String> files) {
		playAudioFilesInBackground(files, false);
	}

	/**
	 * With stopPlaying true, the list that is playing is dropped first, so the files play from the
	 * start at once.
	 */
	public void playAudioFilesInBackground(ArrayList<String> files, boolean stopPlaying) {
		if (stopPlaying) {
			queue.clear();
			if (player != null) {
				player.release();
				player = null;
			}
		}
		if (files == null)
			return;
		queue.addAll(files);
		// A non-null player means a chain is already running, and its completion callback will
		// reach the new entries.
		if (player == null)
			playNext();
	}

	private void playNext() {
		String file = queue.poll();
		// An empty queue ends the chain with player left null, so the next call that adds files
		// starts playing again.
		if (file == null)
			return;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				player = null;
				playNext();
			}
		});
		try {
			player.setDataSource(file);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "Could not play " + file, e);
			player.release();
			player = null;
			playNext();
		}
	}
}
