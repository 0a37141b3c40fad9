import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs Qlife in a headless MicroEmulator in this JVM, the way the phone does, and
 * presses its keys. The emulator and its memory record store live as long as the JVM.
 */
class Phone {
    static final int FIRE = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, KEY_1 = 49;

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Closes the running Qlife as the phone does (destroyApp), then starts a new one on the same
     * record store; a key skips the intro unless playIntro. Returns once the menu is shown.
     */
    static Qlife start(boolean playIntro) throws Exception {
        System.setProperty("java.awt.headless", "true");
        close();
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "128", "128", "Qlife"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        final Qlife q = (Qlife) MIDletBridge.getCurrentMIDlet();
        if (!playIntro) {
            press(q, KEY_1);
        }
        until(new Check() {
            public boolean ok() throws Exception {
                return get(q, "gameScreen") != null;
            }
        });
        return q;
    }

    static Qlife start() throws Exception {
        return start(false);
    }

    /** A first start: the running Qlife is closed and the record store "save" deleted. */
    static Qlife startClean() throws Exception {
        clean();
        return start();
    }

    static void clean() throws Exception {
        close();
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception ignored) {
        }
    }

    /** Closes the running Qlife, if any, as the phone does. */
    static void close() {
        MIDlet old = MIDletBridge.getCurrentMIDlet();
        if (old instanceof Qlife) {
            ((Qlife) old).destroyApp(true);
        }
    }

    static Displayable current(Qlife q) {
        return Display.getDisplay(q).getCurrent();
    }

    /** Presses keys as the phone does, each handled before the next. */
    static void press(Qlife q, int... keys) throws Exception {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(q).getDisplayAccess().keyPressed(key);
            final boolean[] done = {false};
            Display.getDisplay(q).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done[0] = true;
                        done.notify();
                    }
                }
            });
            synchronized (done) {
                while (!done[0]) {
                    done.wait(30000);
                }
            }
        }
    }

    static void until(Check check) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the main menu, shown and idle. */
    static GameCanvas menu(final Qlife q) throws Exception {
        until(new Check() {
            public boolean ok() {
                return current(q) instanceof GameCanvas && ((GameCanvas) current(q)).state == 0
                        && ((GameCanvas) current(q)).mainMenu.animation.state == 1;
            }
        });
        return (GameCanvas) current(q);
    }

    /** Moves the main menu's cursor to item and fires. */
    static GameCanvas choose(Qlife q, int item) throws Exception {
        GameCanvas m = menu(q);
        while (m.mainMenu.selected != item) {
            press(q, m.mainMenu.selected < item ? DOWN : UP);
        }
        press(q, FIRE);
        return m;
    }

    /** Waits for the menu screen state and its panel, shown and idle. */
    static void awaitState(final GameCanvas m, final int state) throws Exception {
        until(new Check() {
            public boolean ok() {
                RevealAnimation panel = state == 3 ? m.optionsMenu.animation
                        : state == 6 ? m.creditsScreen.layout : state == 9 ? m.recordPanel.layout
                        : state == 12 ? m.boardSelect.m_animation : m.helpScreen.layout;
                return m.state == state && panel.state == 1;
            }
        });
    }

    /** Lays the board out through Qlife.setBoard and resumes it with Kontynuuj. */
    static ReversiCanvas resume(final Qlife q, int[] board, final int level) throws Exception {
        q.setBoard(board, level);
        choose(q, 0);
        return game(q, level);
    }

    /** Waits for the game screen on the board level, its first message closed. */
    static ReversiCanvas game(final Qlife q, final int level) throws Exception {
        until(new Check() {
            public boolean ok() throws Exception {
                return current(q) instanceof ReversiCanvas
                        && getInt(current(q), "level") == level;
            }
        });
        ReversiCanvas g = (ReversiCanvas) current(q);
        dismiss(q, g);
        return g;
    }

    /** Presses key 1 until no message is shown and the player may move; returns what was shown. */
    static String dismiss(Qlife q, ReversiCanvas g) throws Exception {
        String shown = "";
        for (int i = 0; i < 40; i++) {
            if (getInt(g, "phase") == 0 && getInt(g, "gameState") == 0) {
                return shown;
            }
            if (!shown.endsWith(g.messages[0] + "|")) {
                shown += g.messages[0] + "|";
            }
            Thread.sleep(150);
            press(q, KEY_1);
            Thread.sleep(150);
        }
        throw new AssertionError("message never closed: " + shown);
    }

    /** An empty board with row 0 and column 0 blocked; cells gives row, column, value triples. */
    static int[] board(int fill, int... cells) {
        int[] b = new int[180];
        for (int i = 0; i < 180; i++) {
            b[i] = i < 15 || i % 15 == 0 ? 4 : fill;
        }
        for (int i = 0; i < cells.length; i += 3) {
            b[cells[i] * 15 + cells[i + 1]] = cells[i + 2];
        }
        return b;
    }

    /** The 188 ints of record 1 in the record store "save". */
    static int[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("save", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        int[] ints = new int[188];
        for (int i = 0; i < 188; i++) {
            ints[i] = in.readInt();
        }
        return ints;
    }

    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int getInt(Object o, String name) throws Exception {
        return (Integer) get(o, name);
    }
}
