/*
 * Callbacks for audio playback: prepared with duration, failure, completion.
 */
package com.lannevik.media;

public interface AudioplayerListener {

	void onPrepared(int duration);

	void onException(Exception ex);
	
	void finished();
	
}
