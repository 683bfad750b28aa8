/*
 * Plays the file at path asynchronously, with a new MediaPlayer for each play call. The prepare,
 * completion and error callbacks report to the listener and keep the playing flag current. The
 * player is released when playback ends or fails.
 */
package com.lannevik.media;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放本地语音文件
 */
public class Audioplayer {
	private String path;
	private AudioplayerListener listener;
	private boolean playing = false;

	/** context可为null，播放不需要它 */
	public Audioplayer(Context context) {
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setAudioplayerListener(AudioplayerListener listener) {
		this.listener = listener;
	}

	/** 从msec毫秒处开始播放 */
	public void play(final int msec) {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		playing = true;
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.seekTo(msec);
				mp.start();
				// The listener is called without a null check, so it must be set before play.
				listener.onPrepared(mp.getDuration());
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				playing = false;
				listener.finished();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				playing = false;
				listener.onException(new Exception("MediaPlayer error " + what + "," + extra));
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			mediaPlayer.release();
			playing = false;
			listener.onException(e);
		}
	}

	public boolean isPlaying() {
		return playing;
	}
}
