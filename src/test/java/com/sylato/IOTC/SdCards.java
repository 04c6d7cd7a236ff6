/*
 * Gives tests the start, in seconds, of the first entry in a StandInCamera's SD card records.
 */
package com.sylato.IOTC;

/** What a stand-in camera's SD card holds, for tests that check the app against it. */
public final class SdCards {
    private SdCards() {
    }

    /** The start, in seconds, of the card's first recording (made four hours before the card). */
    public static long firstRecording(StandInCamera camera) {
        return StandInSdCard.of(camera).records.get(0).start;
    }
}
