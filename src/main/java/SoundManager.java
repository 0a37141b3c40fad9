/*
 * Keeps five tone sounds in static fields and plays or stops them by index. init must run first,
 * because play and stop use the Sound fields without checking for null. init builds four sounds
 * from the built-in byte arrays and the intro from a resource. An index outside 0 to 4 matches no
 * case and is ignored by both methods.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundManager {
    /**
     * These indices select the cases in play and stop; GameCanvas uses only INTRO_SND.
     */
    public static final int INTRO_SND = 0;
    public static final int CLICK_SND = 1;
    public static final int MOVE_SND = 2;
    public static final int HIT_SND = 3;
    public static final int FANFARE_SND = 4;

    /**
     * Holds the intro tone data read from the resource; a longer resource is cut at BUFFER_SIZE
     * bytes.
     */
    private static byte introBuffer[];
    private static final int BUFFER_SIZE = 128;
    /**
     * Tone data passed unchanged to Sound with FORMAT_TONE.
     */
    private static byte clickData[] = {
            0x02, 0x4A, 0x3A, (byte) 0x80, 0x40, 0x01, 0x51, (byte) 0xCC, (byte) 0xAE, (byte) 0xA3, (byte) 0x94, 0x21, 0x43, 0x54, 0x21, 0x43, 0x14, 0x21, 0x40, 0x00
    };
    private static byte moveData[] = {
            0x02, 0x4A, 0x3A, (byte) 0x80, 0x40, 0x01, 0x51, (byte) 0xCC, (byte) 0xAE, (byte) 0xA3, 0x14, 0x21, 0x43, 0x54, 0x21, 0x43, (byte) 0x94, 0x21, 0x40, 0x00
    };
    private static byte hitData[] = {
            0x02, 0x4A, 0x3A, (byte) 0x80, 0x40, 0x01, (byte) 0xD0, (byte) 0xCC, (byte) 0xAE, (byte) 0xA2, (byte) 0xCC, 0x2A, (byte) 0xC2, (byte) 0xC4, 0x27, 0x02, 0x10, 0x27, 0x04, (byte) 0x9C, (byte) 0x81, (byte) 0xA4, 0x1C, 0x00, 0x00
    };
    private static byte fanfareData[] = {
            0x02, 0x4A, 0x3A, (byte) 0x80, 0x40, 0x02, 0x70, (byte) 0xCC, (byte) 0xAE, (byte) 0xA2, 0x34, 0x27, 0x42, (byte) 0xB0, 0x21, 0x02, (byte) 0xB4, 0x21, 0x42, (byte) 0xB0, 0x21, 0x02, (byte) 0xB0, 0x21, 0x02, (byte) 0xD0, 0x31, 0x02, (byte) 0xCC, 0x30, (byte) 0xC3, 0x44, 0x00
    };

    private static Sound clickSound;
    private static Sound moveSound;
    private static Sound hitSound;
    private static Sound fanfareSound;
    private static Sound introSound;


    public static void init(Qlife parent) {
        clickSound = new Sound(clickData, Sound.FORMAT_TONE);
        moveSound = new Sound(moveData, Sound.FORMAT_TONE);
        hitSound = new Sound(hitData, Sound.FORMAT_TONE);
        fanfareSound = new Sound(fanfareData, Sound.FORMAT_TONE);
        introBuffer = new byte[BUFFER_SIZE];

        // getResourceAsStream returns null for a missing resource; the read then throws, the empty
        // catch swallows it, and the intro is built from an unfilled buffer. A single read may
        // also return fewer bytes than the resource holds.
        InputStream in = parent.getClass().getResourceAsStream("/intro.ott");
        try {
            in.read(introBuffer, 0, BUFFER_SIZE);
            in.close();
        } catch (Exception e) {
        }
        introSound = new Sound(introBuffer, Sound.FORMAT_TONE);
    }


    /**
     * Always false, so play never returns early; GameCanvas checks its own soundOn flag before
     * playing the intro.
     */
    private static boolean isMuted() {
        return false;
    }


    /**
     * The loop count goes straight to Sound.play; GameCanvas passes 0.
     */
    public static void play(int index, int loop) {
        if (isMuted()) {
            return;
        } else {
            switch (index) {
                case INTRO_SND:
                    introSound.play(loop);
                    break;

                case CLICK_SND:
                    clickSound.play(loop);
                    break;

                case MOVE_SND:
                    moveSound.play(loop);
                    break;

                case HIT_SND:
                    hitSound.play(loop);
                    break;

                case FANFARE_SND:
                    fanfareSound.play(loop);
                    break;
            }
        }
    }


    public static void stop(int index) {
        switch (index) {
            case INTRO_SND:
                introSound.stop();
                break;

            case CLICK_SND:
                clickSound.stop();
                break;

            case MOVE_SND:
                moveSound.stop();
                break;

            case HIT_SND:
                hitSound.stop();
                break;

            case FANFARE_SND:
                fanfareSound.stop();
                break;
        }
    }
}
