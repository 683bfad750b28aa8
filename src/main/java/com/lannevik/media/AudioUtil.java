/*
 * Reads an audio file's duration from its metadata. Every call uses one retriever, created when
 * the class loads.
 */
package com.lannevik.media;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class AudioUtil {
	@SuppressLint("NewApi")
	private static MediaMetadataRetriever mediaMetadataRetriever = null;
	static {
		mediaMetadataRetriever = new MediaMetadataRetriever();
	}

	@SuppressLint("NewApi")
	public static int getVoiceTime(String filepath) {
		int time = 0;
		File file = new File(filepath);
		// A missing file returns 0 without using the retriever.
		if (file.exists()) {
			try {
				mediaMetadataRetriever.setDataSource(filepath);
				String duration = mediaMetadataRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// The duration is in milliseconds. A missing key gives null, parseInt throws on
				// it, and the result stays 0.
				time = Integer.parseInt(duration);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return time;
	}
}
