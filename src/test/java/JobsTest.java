/*
 * Drives the game end to end: each test starts Qlife in the shared headless emulator through
 * Phone, presses keys one at a time, waits for screens by polling, then reads fields of the menu
 * canvas, the game canvas, the Nokia classes and the record store "save". Tests share that
 * emulator and store, so most begin with Phone.startClean, which deletes the store first. A
 * Phone.start in the middle closes the running MIDlet and starts a new one, which checks what
 * survives a restart. Boards come from Phone.board as 180 cells, 15 to a row, so cell (r, c) is
 * index r * 15 + c.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of shared/JOBS.md, through the MIDlet running in the headless emulator.
 */
public class JobsTest {

    @Test
    public void introPlaysThenMenuWithSettingsApplied() throws Exception {
        // Reset first because DeviceControl keeps the last request in a static field, so a value
        // from an earlier test could satisfy the check.
        DeviceControl.lastVibraDuration = 0;
        Phone.clean();
        Qlife q = Phone.start(true);
        assertEquals(AnimationCanvas.STATE_FINISHED, q.ac.state);
        // 26 is what birdStep reaches when the intro runs to its end; the skipping test below sees
        // 0 instead.
        assertEquals(26, Phone.getInt(q.ac, "birdStep"));
        assertNull(q.ac.breakImage);
        GameCanvas m = Phone.menu(q);
        // Reaching the menu has already requested a 500 ms vibration.
        assertEquals(500L, DeviceControl.lastVibraDuration);
        assertEquals("D\u017awi\u0119k: tak", m.optionsMenu.items[0]);
        assertEquals("Gra: trudna", m.optionsMenu.items[2]);
    }

    @Test
    public void introSkipsOnAnyKey() throws Exception {
        // No clean here: whatever store earlier tests left is reused, and the key pressed by
        // start(false) skips the intro before the bird moves.
        Qlife q = Phone.start(false);
        Phone.menu(q);
        assertEquals(0, Phone.getInt(q.ac, "birdStep"));
    }

    @Test
    public void menuMovesWrapsAndChooses() throws Exception {
        Qlife q = Phone.startClean();
        GameCanvas m = Phone.menu(q);
        assertEquals(7, m.mainMenu.itemCount);
        // UP from the first item wraps to the last, index 6, and DOWN from there wraps back to 0.
        Phone.press(q, Phone.UP);
        assertEquals(6, m.mainMenu.selected);
        Phone.press(q, Phone.DOWN);
        assertEquals(0, m.mainMenu.selected);
        // 56 and 50 are the MIDP key codes of digits 8 and 2: two presses of 8 move 0 to 2, one
        // press of 2 moves back to 1.
        Phone.press(q, 56, 56);
        assertEquals(2, m.mainMenu.selected);
        Phone.press(q, 50);
        assertEquals(1, m.mainMenu.selected);
        // BACK does not leave the main menu; it jumps the cursor to the last item.
        Phone.press(q, Phone.BACK);
        assertEquals(6, m.mainMenu.selected);
        // Item 2 opens the options, which is menu state 3.
        Phone.choose(q, 2);
        Phone.awaitState(m, 3);
    }

    @Test
    public void optionsToggleReachTheGameAndAreSaved() throws Exception {
        Qlife q = Phone.startClean();
        GameCanvas m = Phone.choose(q, 2);
        Phone.awaitState(m, 3);
        // FIRE toggles the highlighted option and DOWN steps to the next, so the first three
        // options all flip.
        Phone.press(q, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals("D\u017awi\u0119k: nie", m.optionsMenu.items[0]);
        assertEquals("Wibracja: nie", m.optionsMenu.items[1]);
        assertEquals("Gra: \u0142atwa", m.optionsMenu.items[2]);
        Phone.press(q, Phone.BACK);
        // After BACK the saved record already holds the new settings in ints 180 to 182, all now
        // 0.
        int[] saved = Phone.saved();
        assertArrayEquals(new int[] {0, 0, 0}, Arrays.copyOfRange(saved, 180, 183));
        // Item 1 leads to the board selector, state 12, and FIRE starts board 1 on a game canvas
        // that must carry the toggled settings.
        Phone.choose(q, 1);
        Phone.awaitState(m, 12);
        Phone.press(q, Phone.FIRE);
        ReversiCanvas g = Phone.game(q, 1);
        assertEquals(0, Phone.getInt(g, "soundOn"));
        assertEquals(0, Phone.getInt(g, "vibrationOn"));
        assertEquals(0, Phone.getInt(g, "smartAi"));
    }

    /** Starts with the highest board reached set to max, and opens the board selector. */
    private static Qlife selector(int max) throws Exception {
        Qlife q = Phone.startClean();
        // Setting the field and then restarting through Phone.start means the selector sees max
        // only if the value outlives the close and the new start.
        q.maxLevel = max;
        q = Phone.start();
        Phone.awaitState(Phone.choose(q, 1), 12);
        return q;
    }

    @Test
    public void newGameSelectsBoardsUpToTheHighestReached() throws Exception {
        Qlife q = selector(3);
        GameCanvas m = (GameCanvas) Phone.current(q);
        assertEquals(3, m.boardSelect.getValue());
        Phone.press(q, Phone.UP);
        assertEquals(3, m.boardSelect.getValue());
        // Traced: 3, 2, 1, 1, then 2, so DOWN lowers the board and stops at 1, while UP raises it
        // and stops at max, as the press above shows.
        Phone.press(q, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP);
        assertEquals(2, m.boardSelect.getValue());
        Phone.press(q, Phone.BACK);
        // Reopened, the selector starts from max again, so one DOWN picks board 2, whose layout
        // must match what loadLevel reads.
        Phone.choose(q, 1);
        Phone.awaitState(m, 12);
        Phone.press(q, Phone.DOWN, Phone.FIRE);
        ReversiCanvas g = Phone.game(q, 2);
        assertArrayEquals(q.loadLevel(2), (int[]) Phone.get(g, "board"));
    }

    @Test
    public void continueResumesTheSavedBoardAndLevel() throws Exception {
        Qlife q = Phone.startClean();
        int[] layout = Phone.board(0, 3, 3, 1, 8, 8, 2, 9, 9, 3);
        // setBoard gets a copy so layout stays as written; the game works on the array it is
        // given, as later tests see through b.
        q.setBoard(layout.clone(), 4);
        // After the restart, Continue (item 0) can only find the board and level through what the
        // closed instance left behind.
        q = Phone.start();
        Phone.choose(q, 0);
        ReversiCanvas g = Phone.game(q, 4);
        assertArrayEquals(layout, (int[]) Phone.get(g, "board"));
    }

    @Test
    public void cloneAndJumpConvertNeighboursAndComputersAnswer() throws Exception {
        Qlife q = Phone.startClean();
        // Player 1 at (4,4), player 2 at (4,7) and (9,12), player 3 at (3,6) and (10,2), every
        // other playable cell empty.
        int[] b = Phone.board(0, 4, 4, 1, 4, 7, 2, 3, 6, 3, 9, 12, 2, 10, 2, 3);
        ReversiCanvas g = Phone.resume(q, b, 1);
        // UP then LEFT puts the cursor on the player's only piece at (4,4).
        Phone.press(q, Phone.UP, Phone.LEFT);
        assertEquals(1, Phone.getInt(g, "cursorOnPiece"));
        // Picking (4,4) and going two cells right is a jump: the source empties and the neighbours
        // (4,7) and (3,6) turn to player 1.
        Phone.press(q, Phone.FIRE, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals(0, b[4 * 15 + 4]);
        assertEquals(1, b[4 * 15 + 6]);
        assertEquals(1, b[4 * 15 + 7]);
        assertEquals(1, b[3 * 15 + 6]);
        // The conversions left each computer one piece; each is back at two, so both have already
        // moved.
        assertEquals(2, Phone.getInt(g, "pieces2"));
        assertEquals(2, Phone.getInt(g, "pieces3"));
        // One step down from (4,6) is a clone: the source stays and (5,6) is added, bringing
        // player 1 to four pieces.
        Phone.press(q, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(1, b[4 * 15 + 6]);
        assertEquals(1, b[5 * 15 + 6]);
        assertEquals(4, Phone.getInt(g, "pieces1"));
        assertEquals(3, Phone.getInt(g, "pieces2"));
        assertEquals(3, Phone.getInt(g, "pieces3"));
        assertEquals(0, Phone.getInt(g, "gameState"));
    }

    @Test
    public void automaticMovesEndWithTheCursorWorking() throws Exception {
        Qlife q = Phone.startClean();
        // the computers are walled in; after the player's clone to (6,7), (6,8) and (6,9) are
        // filled automatically and (6,11) stays, reachable by a jump only
        int[] b = Phone.board(4, 6, 6, 1, 6, 7, 0, 6, 8, 0, 6, 9, 0, 6, 11, 0, 2, 2, 2, 10, 12, 3);
        ReversiCanvas g = Phone.resume(q, b, 1);
        // without the game loop the last automatic move is left waiting for its next tick
        g.stopThread();
        Phone.press(q, Phone.DOWN, Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        assertEquals(1, b[6 * 15 + 9]);
        assertEquals(1, Phone.getInt(g, "autoMovePending"));
        // With the game loop stopped, this FIRE completes the pending automatic move, after which
        // the cursor rests on one of the player's pieces.
        Phone.press(q, Phone.FIRE);
        assertEquals(0, Phone.getInt(g, "gameState"));
        assertEquals(1, Phone.getInt(g, "cursorOnPiece"));
        // Only now does FIRE reach the cursor, turning gameState from 0 to 1.
        Phone.press(q, Phone.FIRE);
        assertEquals(1, Phone.getInt(g, "gameState"));
    }

    /**
     * The long timeout covers Phone.dismiss, which sleeps 300 ms around every key it presses for
     * each message.
     */
    @Test(timeout = 60000)
    public void endOfBoardWinsMovesOnLossReplaysLastEnds() throws Exception {
        Qlife q = Phone.startClean();
        // the player fills the last empty cell by a clone from (6,6) to (6,7)
        ReversiCanvas g = Phone.resume(q, Phone.board(4, 6, 6, 1, 6, 7, 0, 2, 2, 2, 10, 10, 3), 1);
        Phone.press(q, Phone.DOWN, Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        // Player 1 ends with two pieces against one for each computer, a win: the level advances
        // to 2 and int 186 of the saved record follows.
        assertEquals(2, q.level);
        assertEquals(2, Phone.saved()[186]);
        String shown = Phone.dismiss(q, g);
        assertTrue(shown, shown.contains("Zwyci\u0119stwo |Nowy rekord |"));
        assertEquals(2, Phone.getInt(g, "level"));
        assertArrayEquals(new int[] {2, 1, 1},
                new int[] {q.bestPieces1, q.bestPieces2, q.bestPieces3});

        Phone.press(q, Phone.BACK);
        // After the clone the player has two pieces, as players 2 and 3 do; a tie with an opponent
        // counts as a loss.
        int[] tie = Phone.board(4, 6, 6, 1, 6, 7, 0, 2, 2, 2, 2, 3, 2, 10, 10, 3, 10, 11, 3);
        g = Phone.resume(q, tie, 7);
        Phone.press(q, Phone.LEFT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        shown = Phone.dismiss(q, g);
        assertTrue(shown, shown.contains(" Przegrana |"));
        // A loss keeps the level and reloads its board from lev.txt.
        assertEquals(7, Phone.getInt(g, "level"));
        assertArrayEquals(q.loadLevel(7), (int[]) Phone.get(g, "board"));

        Phone.press(q, Phone.BACK);
        // Board 25 is the last; winning it shows the game-over message and, like a loss, replays
        // board 25 from its stored layout.
        g = Phone.resume(q, Phone.board(4, 6, 6, 1, 6, 7, 0, 2, 2, 2, 10, 10, 3), 25);
        Phone.press(q, Phone.LEFT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        shown = Phone.dismiss(q, g);
        assertTrue(shown, shown.contains(" Koniec Gry|"));
        assertEquals(25, Phone.getInt(g, "level"));
        assertArrayEquals(q.loadLevel(25), (int[]) Phone.get(g, "board"));

        // nobody can reach the empty (9,9): the board ends when neither computer can move
        Phone.press(q, Phone.BACK);
        g = Phone.resume(q, Phone.board(4, 6, 6, 1, 6, 7, 0, 9, 9, 0, 2, 2, 2, 10, 12, 3), 3);
        Phone.press(q, Phone.LEFT, Phone.FIRE, Phone.RIGHT, Phone.FIRE);
        // gameState 7 follows a won board, here ended by the computers being stuck rather than by
        // a full board, and the level moves from 3 to 4.
        assertEquals(7, Phone.getInt(g, "gameState"));
        assertEquals(4, q.level);
    }

    @Test
    public void keyZeroShowsThePieceCounts() throws Exception {
        Qlife q = Phone.startClean();
        ReversiCanvas g = Phone.resume(q, Phone.board(0, 3, 3, 1, 3, 4, 1, 8, 8, 2, 9, 9, 3), 1);
        // 48 is the MIDP key code of digit 0; it opens the piece-count message in phase 1.
        Phone.press(q, 48);
        assertEquals(1, Phone.getInt(g, "resultPending"));
        assertEquals(1, Phone.getInt(g, "phase"));
        // Player 1 owns (3,3) and (3,4), each computer one piece.
        assertArrayEquals(new int[] {2, 1, 1}, new int[] {Phone.getInt(g, "pieces1"),
                Phone.getInt(g, "pieces2"), Phone.getInt(g, "pieces3")});
        Phone.dismiss(q, g);
        assertEquals(0, Phone.getInt(g, "resultPending"));
    }

    @Test
    public void backGoesToMenuAndContinueReturnsOnBoard25() throws Exception {
        // selector(25) opens on board 25, so FIRE starts the last board of lev.txt.
        Qlife q = selector(25);
        Phone.press(q, Phone.FIRE);
        ReversiCanvas g = Phone.game(q, 25);
        // Copies are taken because the game keeps changing the array it holds.
        int[] before = ((int[]) Phone.get(g, "board")).clone();
        // the player's pieces of lev.txt stand at (5,2) and (6,2); clone to (4,3)
        Phone.press(q, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE, Phone.UP, Phone.RIGHT, Phone.FIRE);
        int[] played = ((int[]) Phone.get(g, "board")).clone();
        assertFalse(Arrays.equals(before, played));
        Phone.press(q, Phone.BACK);
        Phone.menu(q);
        // Back in the menu, started reads 0 and the first 180 saved ints hold the board as played.
        assertEquals(0, q.started);
        assertArrayEquals(played, Arrays.copyOf(Phone.saved(), 180));
        // Continue then resumes exactly that board on level 25.
        Phone.choose(q, 0);
        assertArrayEquals(played, (int[]) Phone.get(Phone.game(q, 25), "board"));
    }

    @Test
    public void recordShowsTheBestResult() throws Exception {
        Qlife q = Phone.startClean();
        // updateBest is called directly so the record screen, item 3 and state 9, has a known
        // result to show.
        q.updateBest(7, 5, 3);
        GameCanvas m = Phone.choose(q, 3);
        Phone.awaitState(m, 9);
        assertArrayEquals(new int[] {7, 5, 3},
                new int[] {m.recordPanel.pieces1, m.recordPanel.pieces2, m.recordPanel.pieces3});
        // The record panel draws with the menu's own piece sprites, the very same array object.
        assertSame(m.pionSprites, m.recordPanel.icons);
        Phone.press(q, Phone.BACK);
        Phone.menu(q);
    }

    @Test
    public void helpAndCreditsScroll() throws Exception {
        Qlife q = Phone.startClean();
        GameCanvas m = Phone.choose(q, 4);
        Phone.awaitState(m, 14);
        // Twenty presses run past the end: the offset stops at 16 however many more come, and one
        // UP brings it to 15.
        for (int i = 0; i < 20; i++) {
            Phone.press(q, Phone.DOWN);
        }
        assertEquals(23 - 7, m.helpScreen.scrollOffset);
        Phone.press(q, Phone.UP);
        assertEquals(15, m.helpScreen.scrollOffset);
        Phone.press(q, Phone.BACK);
        // Credits are item 5 and state 6, and open at the top.
        Phone.choose(q, 5);
        Phone.awaitState(m, 6);
        assertEquals(0, m.creditsScreen.scrollOffset);
        // Traced 1, 2, 3, 3, then 2: the credits offset stops at 3.
        Phone.press(q, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP);
        assertEquals(2, m.creditsScreen.scrollOffset);
        Phone.press(q, Phone.FIRE);
        Phone.menu(q);
    }

    @Test
    public void exitSavesAndQuits() throws Exception {
        Qlife q = Phone.startClean();
        q.updateBest(7, 5, 3);
        // Item 6 exits; the test waits until the emulator's current MIDlet is no longer q, then
        // reads ints 183 to 185, where the best result was stored.
        Phone.choose(q, 6);
        Phone.until(() -> MIDletBridge.getCurrentMIDlet() != q);
        assertArrayEquals(new int[] {7, 5, 3}, Arrays.copyOfRange(Phone.saved(), 183, 186));
    }

    @Test
    public void hiddenScreensPauseUntilAKey() throws Exception {
        Qlife q = Phone.startClean();
        GameCanvas m = Phone.menu(q);
        // hide takes the canvas off the display and puts it back, which leaves it paused.
        hide(q, m);
        Phone.until(() -> Phone.current(q) == m);
        assertTrue(m.paused);
        Image img = Image.createImage(128, 128);
        // The paused frame is painted offscreen on a 128 by 128 image and its top-left pixel
        // compared with alpha masked off.
        m.paint(img.getGraphics());
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(0xC97110, rgb[0] & 0xFFFFFF);
        // The key that ends the pause is used up: the cursor stays on item 0.
        Phone.press(q, Phone.DOWN);
        assertFalse(m.paused);
        assertEquals(0, m.mainMenu.selected);

        ReversiCanvas g = Phone.resume(q, q.loadLevel(1), 1);
        hide(q, g);
        Phone.until(() -> Phone.current(q) == g);
        assertTrue(g.paused);
        // Key 0 here only ends the pause, so phase stays 0, whereas in keyZeroShowsThePieceCounts
        // the same key opens the counts.
        Phone.press(q, 48);
        assertFalse(g.paused);
        assertEquals(0, Phone.getInt(g, "phase"));
    }

    /**
     * Waiting for the form to become current makes sure the screen was really taken off the
     * display before it is set back.
     */
    private static void hide(final Qlife q, Displayable screen) throws Exception {
        final Form other = new Form("x");
        Display.getDisplay(q).setCurrent(other);
        Phone.until(() -> Phone.current(q) == other);
        Display.getDisplay(q).setCurrent(screen);
    }

    @Test
    public void settingsBoardAndBestSurviveARestart() throws Exception {
        Qlife q = Phone.startClean();
        GameCanvas m = Phone.choose(q, 2);
        Phone.awaitState(m, 3);
        // FIRE toggles only the sound, so after the restart sound reads 0 while vibration and
        // difficulty stay 1.
        Phone.press(q, Phone.FIRE, Phone.BACK);
        int[] layout = Phone.board(0, 3, 3, 1, 8, 8, 2, 9, 9, 3);
        q.setBoard(layout.clone(), 4);
        q.updateBest(7, 5, 3);
        // After the restart maxLevel also reads 4, though only the level was set to 4.
        q = Phone.start();
        assertArrayEquals(new int[] {0, 1, 1, 4, 4, 7, 5, 3}, new int[] {q.soundOn, q.vibrationOn,
                q.difficulty, q.level, q.maxLevel, q.bestPieces1, q.bestPieces2, q.bestPieces3});
        assertArrayEquals(layout, Arrays.copyOf(Phone.saved(), 180));
        m = Phone.menu(q);
        assertEquals("D\u017awi\u0119k: nie", m.optionsMenu.items[0]);
        assertEquals(4, m.level);
    }

    @Test
    public void soundVibrationAndLightsGoThroughTheNokiaApi() throws Exception {
        DeviceControl.lastLightsLevel = 0;
        Qlife q = Phone.startClean();
        GameCanvas m = Phone.menu(q);
        // Showing the menu set the lights to level 100.
        assertEquals(100, DeviceControl.lastLightsLevel);
        // A new SoundManager gives access to the intro Sound; turning sound off in the options
        // stops that same object, so it is the one the running game uses.
        Sound intro = (Sound) Phone.get(new SoundManager(), "introSound");
        assertTrue(intro.playing);
        Phone.choose(q, 2);
        Phone.awaitState(m, 3);
        Phone.press(q, Phone.FIRE);
        assertFalse(intro.playing);
    }
}
