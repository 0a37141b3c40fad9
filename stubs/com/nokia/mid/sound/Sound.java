/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. The speaker is a device: this
 * plays nothing and only keeps whether the sound was last started or stopped.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    public boolean playing;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
