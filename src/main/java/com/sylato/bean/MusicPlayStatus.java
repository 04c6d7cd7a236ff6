package com.sylato.bean;

import java.io.Serializable;

/**
 * What a device's music player reports: the track's position and length in seconds, and its play
 * state (1 and 2 while it plays; 0, 3 and 4 while it is stopped or paused).
 */
public class MusicPlayStatus implements Serializable {
	private int progress;
	private int duration;
	private int playState;

	public MusicPlayStatus(int progress, int duration, int playState) {
		this.progress = progress;
		this.duration = duration;
		this.playState = playState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDuration() {
		return duration;
	}

	public int getPlayState() {
		return playState;
	}
}
