package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound: the phone's player for one WAV or tone sound. It plays
 * nothing; a sound keeps only its state, which follows play and stop.
 */
public class Sound {

    public static final int FORMAT_WAV = 0;
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    public Sound(byte[] data, int type) {
    }

    public int getState() {
        return state;
    }

    public void play(int loops) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }
}
