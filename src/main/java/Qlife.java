/*
 * Runs the game as a MIDlet that switches the display between a menu canvas and a game canvas,
 * stopping one canvas's thread before starting the other's. Settings, best result and the current
 * board are kept in the record store "save". updateFrame loads level 1 before loadRecord, so a
 * saved board replaces it. onFinished shows the menu and only afterwards creates the game canvas,
 * which startLevel and restoreGame wait for. The started flag tells destroyApp which thread to
 * stop before saving.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public class Qlife extends AnimatedMidlet {
    /**
     * volatile so the polling loops in startLevel and restoreGame see the canvas once onFinished
     * assigns it.
     */
    private volatile ReversiCanvas gameScreen = null;
    private GameCanvas menuScreen = null;
    int soundOn;
    int vibrationOn;
    int difficulty;
    int maxLevel;
    int level;
    int bestPieces1;
    int bestPieces2;
    int bestPieces3;
    /**
     * 1 while the game canvas is current, 0 while the menu is; destroyApp uses it to pick which
     * thread to stop.
     */
    int started;
    /**
     * 180 cells in the level file's layout. They are saved and restored with the record and handed
     * to the game by restoreGame.
     */
    private int[] board;

    public Qlife() {
        this.soundOn = 1;
        this.vibrationOn = 1;
        this.difficulty = 1;
        this.maxLevel = 1;
        this.level = 1;
        this.bestPieces1 = 0;
        this.bestPieces2 = 0;
        this.bestPieces3 = 0;
        this.started = 0;
    }

    public void updateFrame() {
        this.menuScreen = new GameCanvas(this);
        SoundManager.init(this);
        // Must run before loadRecord, which writes into this array; with no saved record the board
        // stays level 1.
        this.board = this.loadLevel(1);
        this.loadRecord();
    }

    protected void startApp() {
    }

    public void onFinished() {
        this.menuScreen.paused = false;
        this.menuScreen.setOptions(this.soundOn, this.vibrationOn, this.maxLevel, this.difficulty);
        Display.getDisplay(this).setCurrent(this.menuScreen);
        if (this.vibrationOn == 1) {
            DeviceControl.startVibra(100, 500L);
        }
        this.menuScreen.startThread();
        this.ac.breakImage = null;
        this.ac.pointImage = null;
        this.ac.pointSelectedImage = null;
        this.ac.pointBigImage = null;
        this.ac.loadingImage = null;
        // The game canvas exists only from here on; startLevel and restoreGame block until this
        // assignment has happened.
        this.gameScreen = new ReversiCanvas(this);
        try {
            DeviceControl.setLights(0, 100);
        }
        catch (Exception ex) {}
    }

    public void pauseApp() {
    }

    /**
     * Stops only the thread of the canvas in front, then saves; quit calls this and then
     * notifyDestroyed a second time.
     */
    public void destroyApp(final boolean b) {
        if (this.started == 1) {
            this.gameScreen.stopThread();
        }
        else {
            this.menuScreen.stopThread();
        }
        this.saveRecord();
        this.notifyDestroyed();
    }

    public void quit() {
        this.destroyApp(false);
        this.notifyDestroyed();
    }

    /**
     * Levels lie back to back as 180 raw bytes each, so level n starts at byte (n-1)*180, for
     * example level 3 at byte 360. Bytes are signed, so values above 127 become negative. Cells
     * past the end of the file stay 0, and a missing resource or read error returns the cells read
     * so far.
     */
    public int[] loadLevel(final int n) {
        final int[] cells = new int[180];
        final byte[] cell = new byte[1];
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/lev.txt");
        try {
            for (int i = 1; i < n; ++i) {
                resourceAsStream.skip(180L);
            }
            for (int j = 0; j < 180; ++j) {
                cells[j] = 0;
            }
            for (int k = 0; k < 180; ++k) {
                if (resourceAsStream.read(cell, 0, 1) != -1) {
                    cells[k] = cell[0];
                }
            }
            resourceAsStream.close();
        }
        catch (Exception ex) {}
        return cells;
    }

    /**
     * Gives the game canvas a freshly loaded copy of level n; the wait covers a call made before
     * onFinished has created the canvas.
     */
    public void startLevel(final int n) {
        this.menuScreen.stopThread();
        while (this.gameScreen == null) {
            try {
                Thread.sleep(100L);
            }
            catch (Exception ex) {}
        }
        this.gameScreen.startLevel(this.loadLevel(n), n, this.vibrationOn, this.soundOn, this.difficulty);
        this.gameScreen.startThread();
        this.started = 1;
        this.gameScreen.paused = false;
        Display.getDisplay(this).setCurrent(this.gameScreen);
    }

    /**
     * Like startLevel, but resumes from the board and level kept by setBoard or read from the
     * saved record.
     */
    public void restoreGame() {
        this.menuScreen.stopThread();
        while (this.gameScreen == null) {
            try {
                Thread.sleep(100L);
            }
            catch (Exception ex) {}
        }
        this.gameScreen.startLevel(this.board, this.level, this.vibrationOn, this.soundOn, this.difficulty);
        this.gameScreen.startThread();
        this.started = 1;
        this.gameScreen.paused = false;
        Display.getDisplay(this).setCurrent(this.gameScreen);
    }

    /**
     * maxLevel only grows, and the whole record is rewritten on every call.
     */
    public void setBoard(final int[] board, final int n) {
        this.board = board;
        this.level = n;
        if (this.level > this.maxLevel) {
            this.maxLevel = this.level;
        }
        this.saveRecord();
    }

    /**
     * Passes maxLevel back to the menu, so it shows levels reached during play.
     */
    public void showMenu() {
        this.gameScreen.stopThread();
        this.menuScreen.setOptions(this.soundOn, this.vibrationOn, this.maxLevel, this.difficulty);
        this.started = 0;
        this.menuScreen.startThread();
        this.menuScreen.paused = false;
        Display.getDisplay(this).setCurrent(this.menuScreen);
    }

    // keeps the given result if it scores higher than the stored one
    public boolean updateBest(final int pieces1, final int pieces2, final int pieces3) {
        // Score is (pieces1+1)*180 - (pieces2+pieces3), so pieces 2, 10 and 5 give 3*180 - 15 =
        // 525. A tie keeps the stored result.
        if ((this.bestPieces1 + 1) * 180 - (this.bestPieces2 + this.bestPieces3) < (pieces1 + 1) * 180 - (pieces2 + pieces3)) {
            this.bestPieces1 = pieces1;
            this.bestPieces2 = pieces2;
            this.bestPieces3 = pieces3;
            // Only the fields change here; nothing is written to the store until saveRecord runs.
            return true;
        }
        return false;
    }

    /**
     * Record 1 holds 188 ints (752 bytes): 180 board cells, then vibrationOn, soundOn, difficulty,
     * bestPieces1, bestPieces2, bestPieces3, level, maxLevel. The order must match saveRecord. If
     * the store is missing it is not created, and the defaults stay.
     */
    public void loadRecord() {
        try {
            final RecordStore store = RecordStore.openRecordStore("save", false);
            final byte[] record;
            try {
                record = store.getRecord(1);
            }
            finally {
                store.closeRecordStore();
            }
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
            // A record shorter than 752 bytes stops partway, and fields read before the failure
            // keep their new values.
            for (int i = 0; i < 180; ++i) {
                this.board[i] = dataInputStream.readInt();
            }
            this.vibrationOn = dataInputStream.readInt();
            this.soundOn = dataInputStream.readInt();
            this.difficulty = dataInputStream.readInt();
            this.bestPieces1 = dataInputStream.readInt();
            this.bestPieces2 = dataInputStream.readInt();
            this.bestPieces3 = dataInputStream.readInt();
            this.level = dataInputStream.readInt();
            this.maxLevel = dataInputStream.readInt();
        }
        catch (Exception ex) {}
    }

    /**
     * Writes the same 188-int layout that loadRecord reads. The first save into an empty store
     * adds the record, which gets id 1, and later saves overwrite id 1. Any failure is dropped,
     * and the previous record stays.
     */
    public void saveRecord() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < 180; ++i) {
                dataOutputStream.writeInt(this.board[i]);
            }
            dataOutputStream.writeInt(this.vibrationOn);
            dataOutputStream.writeInt(this.soundOn);
            dataOutputStream.writeInt(this.difficulty);
            dataOutputStream.writeInt(this.bestPieces1);
            dataOutputStream.writeInt(this.bestPieces2);
            dataOutputStream.writeInt(this.bestPieces3);
            dataOutputStream.writeInt(this.level);
            dataOutputStream.writeInt(this.maxLevel);
            final RecordStore open = RecordStore.openRecordStore("save", true);
            try {
                if (open.getNumRecords() == 0) {
                    open.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
                }
                else {
                    open.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
                }
            }
            finally {
                open.closeRecordStore();
            }
        }
        catch (Exception ex) {}
    }
}
