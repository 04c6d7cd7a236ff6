/*
 * Each start2 call plays head and body, joined in that order and encoded, once through the shared
 * player, and only while running is true.
 */
package com.sound.wave;

import com.sylato.util.VoiceSender;

import voice.encoder.DataEncoder;

/**
 * Plays the Wi-Fi setup data as sound for a camera to hear: the head (password and server address)
 * then the body (network name), encoded, once each call while running is set.
 */
public class SoundWaveSender {
	public boolean running;

	public void start2(String body, String head) {
		if (running) {
			VoiceSender.getPlayer().play(DataEncoder.encodeString(head + body), 1, 500);
		}
	}
}
