/*
 * Runs a three-player game on a 15 by 12 offset grid, where the keys play piece 1 and two computer
 * players answer with pieces 2 and 3. keyPressed moves the cursor and calls playTurn. playTurn
 * animates moves through animateMove, has each computer search with findBestMove or
 * findSimpleMove, and then lets checkEndOfTurn judge the level. A worker thread from startThread
 * repaints about every 50 ms, plays pending automatic moves, and loads the next or the same level
 * after a message closes. Both threads share the board, gameState, phase and the dirty rectangle
 * that paint redraws, and claimTurn lets one thread play at a time. startLevel must supply a board
 * before any paint.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas: board rendering, input handling, AI search, and sound triggering.
 */
public class ReversiCanvas extends FullCanvas implements Runnable {

    /**
     * Set by hideNotify. While it is true, paint shows only the pause screen, and the next key
     * press does nothing but clear it.
     */
    public boolean paused = false;

    /**
     * Move weights per offset, indexed (dr + 2) * 5 + (dc + 2) for row and column offsets from -2
     * to 2. A weight of 0 forbids the move, 1 keeps the source piece, and 2 empties the source in
     * animateMove. directionWeight uses this table for a source in an even row, and scoreMove uses
     * it for a target in an even row. Its entries equal to 1 are at indexes 6, 7, 11, 13, 16 and
     * 17, exactly the ones the even-row conversion checks test.
     */
    private int[] evenRowNeighbours = {0, 2, 2, 2, 0, 2, 1, 1, 2, 0, 2, 1,
                                        0, 1, 2, 2, 1, 1, 2, 0, 0, 2, 2, 2, 0};
    /**
     * Same indexing, for odd rows. Its entries equal to 1 are at 7, 8, 11, 13, 17 and 18. The
     * odd-row conversion checks use 7, 8, 17 and 18, and read 11 and 13 from the even table, which
     * also holds 1 there.
     */
    private int[] oddRowNeighbours  = {0, 2, 2, 2, 0, 0, 2, 1, 1, 2, 2, 1,
                                        0, 1, 2, 0, 2, 1, 1, 2, 0, 2, 2, 2, 0};

    /**
     * Cells are at row * 15 + col for 12 rows of 15. A cell holds 0 when empty, 1 to 3 for the
     * players' pieces, or 4. Value 4 is drawn with the fourth piece image and is never converted.
     * Because it is not empty, no move can target it. The field holds the array startLevel
     * received, so moves write straight into that array.
     */
    private int[] board;
    /**
     * Current level number; run advances it only while it is below 25.
     */
    private int level;
    private int phase; // 0: no message, 1: message shown, 2: message being closed
    /**
     * Set to 0 by startLevel. The first paint sets it to 1 and shrinks the dirty rectangle, so
     * only that one paint redraws the whole board.
     */
    private int initialized;
    /**
     * Set to 1 while the piece-count box is due or on screen, either from key 0 or from
     * checkEndOfTurn. paint draws the counts while it is 1 and the box layout state is 1. When the
     * box closes, paint turns a pending win or loss into its outcome message and clears this flag.
     */
    private int resultPending = 0;
    /**
     * Sound and vibration flags; only the value 1 enables each one.
     */
    private int soundOn;
    private int vibrationOn;
    private int smartAi; // 0: simple AI

    private int autoMovePending; // 1 while an automatic move for player 1 is pending
    private int computerMoved;   // 1 if a computer player moved this turn
    private int levelOver;       // set when the level is over
    private volatile int playing; // 1 while a thread plays moves, see claimTurn

    /**
     * Dirty rectangle in inclusive cell coordinates. paint widens it by one cell each way, clamps
     * it to columns 0-14 and rows 0-11, and redraws only those cells. Paint never resets it (apart
     * from the first paint after startLevel), so it stays in force until the next key or move sets
     * it.
     */
    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;
    /**
     * Move left by the last hasMoveFor, findBestMove or findSimpleMove. Each search resets these
     * to 0 first, so they must be consumed before the next search runs.
     */
    private int moveFromCol;
    private int moveFromRow;
    private int moveToCol;
    private int moveToRow;
    /**
     * Score of that move. A legal move always scores at least 1, so 0 means no legal move was
     * found. hasMoveFor also sets it to 0.
     */
    private int bestScore;

    /**
     * When 1, the next paint fills the clearX, clearY, clearW, clearH pixel rectangle with white
     * before drawing cells, skips the cursor, and then resets this flag. It is used to erase the
     * cursor image at its previous position.
     */
    private int clearPending = 0;
    private int clearX = 0;
    private int clearW = 0;
    private int clearY = 0;
    private int clearH = 0;
    /**
     * Piece counts for players 1 to 3. They are refreshed after every landing and conversion,
     * decide the result, and are shown in the count box.
     */
    private int pieces1;
    private int pieces2;
    private int pieces3;
    /**
     * Seeded with the current time; used only to break ties between equally scored computer moves.
     */
    private Random rng = new Random(System.currentTimeMillis());
    /**
     * Set to 1 when the cursor cell is a player-1 piece in state 0, or a legal target from the
     * selected piece in state 1. It selects the green cursor and tells playTurn whether to select,
     * move or cancel.
     */
    private int cursorOnPiece = 0;
    private int gameState = 0; // 0: selecting piece, 1: choosing target cell, 2: animating movement, 3: automatic move, 4: computer moving, 5: advance to next level, 6: restart level, 7: victory, 8: new record, 9: defeat

    /**
     * Cursor cell (column, row) and its pixel position. After each cursor move, computeLayout must
     * run before the pixel fields are used.
     */
    Layout cursor = new Layout(5, 5);
    /**
     * Tick counter that run cycles through 0 to 6. paint shows the selected piece on ticks 0-2 and
     * the empty cell on ticks 3-6, giving a blink.
     */
    private int frame = 0;
    /**
     * Cell of the piece picked in state 0; it is the source of the move confirmed in state 1.
     */
    private int selCol = 0;
    private int selRow = 0;
    /**
     * Animated piece. paint draws pieceImages[mover.player - 1] at mover.curX, mover.curY while
     * gameState is 2, and animateMove writes mover.player into the target cell.
     */
    PieceMover mover = new PieceMover(getWidth());
    /**
     * Pixel arrays drawn by paint with drawPixels in 4444 ARGB format, using each loader's cells,
     * width and height.
     */
    GridLoader cursorRedImage = new GridLoader("/cursr.bin");
    GridLoader waitImage      = new GridLoader("/wait.bin");
    GridLoader cursorGreenImage = new GridLoader("/cursg.bin");
    GridLoader poleImage      = new GridLoader("/pole.bin");
    /**
     * Indexed by cell value minus 1, so each cell value from 1 to 4 has an image.
     */
    GridLoader[] pieceImages  = {new GridLoader("/pion1.bin"), new GridLoader("/pion2.bin"),
                                  new GridLoader("/pion3.bin"), new GridLoader("/pion4.bin")};
    GridLoader arrowUpImage    = new GridLoader("/up.bin");
    GridLoader arrowDownImage  = new GridLoader("/down.bin");
    GridLoader arrowLeftImage  = new GridLoader("/left.bin");
    GridLoader arrowRightImage = new GridLoader("/right.bin");

    BitmapFont font = new BitmapFont("/font1.bin", "/font1.txt", 93, (short) 65535, (short) -1);
    /**
     * A single-item array reused for every message. Each change is followed by setItems,
     * deactivate and phase 1, which reopens the box.
     */
    String[] messages = {""};
    ScrollList messageBox;
    Qlife app;
    /**
     * Keeps the app for loadLevel, setBoard, updateBest and showMenu, and builds the one message
     * box that every message uses.
     */
    public ReversiCanvas(Qlife qlife) {
        app = qlife;
        messageBox = new ScrollList(font, messages, 1, 70, 12, 1, getWidth(), getHeight());
    }

    /**
     * Marks the whole board dirty so it is fully redrawn when the canvas returns. It also sets
     * paused, which shows the pause screen until a key is pressed.
     */
    protected void hideNotify() {
        viewLeft   = 0;
        viewRight  = 14;
        viewTop    = 0;
        viewBottom = 11;
        paused = true;
    }

    /**
     * Resets all per-level state for the given board and settings and opens the level-number
     * message in phase 1. It marks the full board dirty and clears initialized, so the next paint
     * redraws everything. The piece counts are taken from the new board at once, because the
     * end-of-level test reads them.
     */
    public void startLevel(int[] data, int levelId, int vibra, int sound, int smart) {
        board = data;
        vibrationOn = vibra;
        soundOn = sound;
        level = levelId;
        smartAi = smart;
        messages[0] = "Plansza : " + Integer.toString(level);
        messageBox.setItems(messages);
        messageBox.deactivate();
        phase = 1;
        viewLeft   = 0;
        viewRight  = 14;
        viewTop    = 0;
        viewBottom = 11;
        initialized = 0;
        gameState = 0;
        resultPending = 0;
        autoMovePending = 0;
        levelOver = 0;
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
    }

    /**
     * Returns null rather than throwing when the image cannot be created.
     */
    public static Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception e) {}
        return img;
    }

    /**
     * Starts a new run loop. Replacing worker makes any earlier loop exit at its next check.
     */
    public synchronized void startThread() {
        worker = new Thread(this);
        worker.start();
    }

    /**
     * Clearing worker ends run at its next tick, after its current wait of at most 50 ms; the
     * thread is not interrupted.
     */
    public synchronized void stopThread() {
        worker = null;
    }

    /**
     * Lets one thread at a time play moves, the key's turn or the run loop's automatic move, as
     * animateMove's wait frees this monitor between frames. The other thread skips its go.
     */
    private synchronized boolean claimTurn() {
        if (playing == 1)
            return false;
        playing = 1;
        return true;
    }

    /**
     * Each tick advances frame, plays a pending automatic move, and acts on states 5 and 6 once
     * the message box is closed (phase 0). It then repaints synchronously and pads the tick to 50
     * ms.
     */
    public void run() {
        Thread self = Thread.currentThread();
        try {
            do {
                // Leaves the loop once stopThread or a newer startThread has replaced worker.
                if (self != worker)
                    break;
                long start = System.currentTimeMillis();
                if (frame == 6)
                    frame = 0;
                else
                    frame++;
                // While autoMovePending is 1, this runs on every tick that no key's turn is being
                // played. checkEndOfTurn plays one more automatic player-1 move per tick until
                // hasMoveFor finds none. It then clears autoMovePending and returns to state 0. It
                // stops as soon as levelOver is set.
                if (autoMovePending == 1 && levelOver == 0 && claimTurn()) {
                    gameState = 3;
                    checkEndOfTurn();
                    playing = 0;
                }
                // State 5 follows a win once its messages close. Below level 25, the next level is
                // loaded, started and passed to app.setBoard. At level 25, the final message opens
                // with state 6, so closing it replays level 25.
                if (phase == 0 && gameState == 5) {
                    if (level < 25) {
                        level++;
                        startLevel(app.loadLevel(level), level, vibrationOn, soundOn, smartAi);
                        app.setBoard(board, level);
                    } else {
                        messages[0] = " Koniec Gry";
                        gameState = 6;
                        messageBox.setItems(messages);
                        messageBox.deactivate();
                        phase = 1;
                    }
                }
                // State 6 follows a loss or the last level, and reloads the current level from the
                // app once the message is closed.
                if (phase == 0 && gameState == 6) {
                    startLevel(app.loadLevel(level), level, vibrationOn, soundOn, smartAi);
                    app.setBoard(board, level);
                }
                // serviceRepaints makes paint finish before the tick's elapsed time is measured.
                repaint();
                serviceRepaints();
                long elapsed = System.currentTimeMillis() - start;
                // Pads each tick to 50 ms; for example, 12 ms of work is followed by a 38 ms wait.
                // A tick of 50 ms or more only yields. wait needs this monitor and gives it up
                // while waiting.
                if (elapsed < 50L)
                    synchronized (this) {
                        wait(50L - elapsed);
                        continue;
                    }
                Thread.yield();
            } while (true);
        } catch (InterruptedException e) {}
    }
    private volatile Thread worker = null;

    /**
     * Draws either the pause screen, or the arrows, the dirty cells, the message band, the moving
     * or blinking piece, the cursor, the message box and the counts. It also advances the message
     * and result states when the box has been closed, so result handling runs on whichever thread
     * paints.
     */
    public void paint(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if (paused) {
            g.setColor(201, 113, 16);
            g.fillRect(0, 0, 128, 128);
            font.drawString(dg, "Gra wstrzymana", 22, 59);
            return;
        }
        // Widen by one cell on each side and clamp. For example, viewLeft 4 and viewRight 7 redraw
        // columns 3 to 8. A negative left, such as cursor.column - 1 at column 0, becomes 0, and a
        // right or bottom past the edge clamps to 14 or 11.
        int dLeft  = viewLeft;
        int dRight = viewRight;
        int dTop   = viewTop;
        int dBot   = viewBottom;
        if (viewLeft > 0)    dLeft--; else dLeft = 0;
        if (viewRight < 14)  dRight++; else dRight = 14;
        if (viewTop > 0)     dTop--; else dTop = 0;
        if (viewBottom < 11) dBot++; else dBot = 11;
        // The erase is painted before the cells, so cells redrawn afterwards land on top of the
        // white area.
        if (clearPending == 1) {
            g.setColor(255, 255, 255);
            g.fillRect(clearX, clearY, clearW, clearH);
        }
        // Arrow images sit at fixed pixels and are redrawn every frame: up at y -1, down at y 97,
        // and left at x 0 and right at x 123, both at y 28.
        dg.drawPixels(arrowUpImage.cells, true, 0, arrowUpImage.width, 0, -1,
                arrowUpImage.width, arrowUpImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.drawPixels(arrowDownImage.cells, true, 0, arrowDownImage.width, 0, 97,
                arrowDownImage.width, arrowDownImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.drawPixels(arrowLeftImage.cells, true, 0, arrowLeftImage.width, 0, 28,
                arrowLeftImage.width, arrowLeftImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.drawPixels(arrowRightImage.cells, true, 0, arrowRightImage.width, 123, 28,
                arrowRightImage.width, arrowRightImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        // Each cell is drawn as its empty image, then its piece one pixel right and down. A cell
        // sits at x = col * 8 + 2, plus 4 on odd rows, and y = row * 6 + 26. For example, (3, 5)
        // is drawn at (30, 56).
        for (int row = dTop; row <= dBot; row++) {
            for (int col = dLeft; col <= dRight; col++) {
                if (row % 2 == 0) {
                    dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                            col * 8 + 2, row * 6 + 1 + 25, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    // Value v uses pieceImages[v - 1], so cell values must stay within 0 to 4.
                    if (board[row * 15 + col] > 0)
                        dg.drawPixels(pieceImages[board[row * 15 + col] - 1].cells, true, 0, pieceImages[board[row * 15 + col] - 1].width,
                                col * 8 + 2 + 1, row * 6 + 1 + 25 + 1,
                                pieceImages[board[row * 15 + col] - 1].width,
                                pieceImages[board[row * 15 + col] - 1].height,
                                0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                } else {
                    dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                            col * 8 + 4 + 2, row * 6 + 1 + 25, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    if (board[row * 15 + col] > 0)
                        dg.drawPixels(pieceImages[board[row * 15 + col] - 1].cells, true, 0, pieceImages[board[row * 15 + col] - 1].width,
                                col * 8 + 4 + 2 + 1, row * 6 + 1 + 25 + 1,
                                pieceImages[board[row * 15 + col] - 1].width,
                                pieceImages[board[row * 15 + col] - 1].height,
                                0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
            }
        }
        // While a message is up, rows 4 to 7 are redrawn across the full width every frame, in
        // addition to the dirty rectangle. These rows start at y 50 to 68, which covers the count
        // line drawn at y 59 to 61.
        if (phase > 0) {
            for (int row = 4; row <= 7; row++) {
                for (int col = 0; col <= 14; col++) {
                    if (row % 2 == 0) {
                        dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                                col * 8 + 2, row * 6 + 1 + 25, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                        if (board[row * 15 + col] > 0)
                            dg.drawPixels(pieceImages[board[row * 15 + col] - 1].cells, true, 0, pieceImages[board[row * 15 + col] - 1].width,
                                    col * 8 + 2 + 1, row * 6 + 1 + 25 + 1,
                                    pieceImages[board[row * 15 + col] - 1].width,
                                    pieceImages[board[row * 15 + col] - 1].height,
                                    0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    } else {
                        dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                                col * 8 + 4 + 2, row * 6 + 1 + 25, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                        if (board[row * 15 + col] > 0)
                            dg.drawPixels(pieceImages[board[row * 15 + col] - 1].cells, true, 0, pieceImages[board[row * 15 + col] - 1].width,
                                    col * 8 + 4 + 2 + 1, row * 6 + 1 + 25 + 1,
                                    pieceImages[board[row * 15 + col] - 1].width,
                                    pieceImages[board[row * 15 + col] - 1].height,
                                    0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }
                }
            }
        }
        // State 2 is set by animateMove and waitForAnimation. The moving piece is drawn after the
        // board cells, so it appears on top of them.
        if (gameState == 2)
            dg.drawPixels(pieceImages[mover.player - 1].cells, true, 0, pieceImages[mover.player - 1].width,
                    mover.curX, mover.curY, pieceImages[mover.player - 1].width, pieceImages[mover.player - 1].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        // Blinks the selected piece. Frames 0-2 draw player 1's image over the cell, and frames
        // 3-6 draw the empty cell image, at the same offsets as the board loop.
        if (gameState == 1) {
            if (frame < 3) {
                if (selRow % 2 == 0) {
                    dg.drawPixels(pieceImages[0].cells, true, 0, pieceImages[0].width,
                            selCol * 8 + 2 + 1, selRow * 6 + 1 + 25 + 1, pieceImages[0].width, pieceImages[0].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                } else {
                    dg.drawPixels(pieceImages[0].cells, true, 0, pieceImages[0].width,
                            selCol * 8 + 4 + 2 + 1, selRow * 6 + 1 + 25 + 1, pieceImages[0].width, pieceImages[0].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }
            } else if (selRow % 2 == 0) {
                dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                        selCol * 8 + 2, selRow * 6 + 1 + 25, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            } else {
                dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                        selCol * 8 + 4 + 2, selRow * 6 + 1 + 25, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            }
        }
        // Shows the wait image at the cursor while a computer searches, but only when an automatic
        // move is pending and no erase is due this frame.
        if (gameState == 4 && clearPending == 0 && autoMovePending == 1)
            dg.drawPixels(waitImage.cells, true, 0, waitImage.width, cursor.pixelX, cursor.pixelY,
                    waitImage.width, waitImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        // The cursor appears only in states 0 and 1, and never on a frame that erases its old
        // position. It is green when cursorOnPiece is 1 and red otherwise.
        if (gameState < 2 && clearPending == 0) {
            if (cursorOnPiece == 1)
                dg.drawPixels(cursorGreenImage.cells, true, 0, cursorGreenImage.width, cursor.pixelX, cursor.pixelY,
                        cursorGreenImage.width, cursorGreenImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            else
                dg.drawPixels(cursorRedImage.cells, true, 0, cursorRedImage.width, cursor.pixelX, cursor.pixelY,
                        cursorRedImage.width, cursorRedImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
        if (clearPending == 1)
            clearPending = 0;
        // Box closed (phase 2, layout state 3) with a result pending. A win becomes state 8 if
        // app.updateBest returns true, otherwise state 5; a loss becomes state 6. Both reopen the
        // box in phase 1 with the outcome text. Any other state, as after key 0, only clears
        // resultPending and falls through to the close below.
        if (phase == 2 && messageBox.layout.state == 3 && resultPending == 1) {
            switch (gameState) {
                case 7:
                    messages[0] = "Zwyci\u0119stwo ";
                    if (app.updateBest(pieces1, pieces2, pieces3))
                        gameState = 8;
                    else
                        gameState = 5;
                    messageBox.setItems(messages);
                    messageBox.deactivate();
                    phase = 1;
                    break;
                case 9:
                    messages[0] = " Przegrana ";
                    gameState = 6;
                    messageBox.setItems(messages);
                    messageBox.deactivate();
                    phase = 1;
                    break;
            }
            resultPending = 0;
        }
        // Closing without a pending result sets phase 0, which lets run act on states 5 and 6.
        // State 8 first shows its own message and moves to state 5, so the following close
        // advances the level.
        if (phase == 2 && messageBox.layout.state == 3) {
            phase = 0;
            if (gameState == 8) {
                messages[0] = "Nowy rekord ";
                gameState = 5;
                messageBox.setItems(messages);
                messageBox.deactivate();
                phase = 1;
            }
        }
        switch (phase) {
            case 1:
            case 2:
                messageBox.draw(dg);
                break;
        }
        // The first paint after startLevel has redrawn every cell. The rectangle now shrinks to
        // cell (0, 0), which later paints widen to columns 0-1 and rows 0-1.
        if (initialized == 0) {
            initialized = 1;
            viewLeft   = 0;
            viewRight  = 0;
            viewTop    = 0;
            viewBottom = 0;
        }
        // Count line: an empty cell plus each player's piece image with its count, at x 29, 52 and
        // 75.
        if (resultPending == 1 && messageBox.layout.state == 1) {
            dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                    29, 60, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            dg.drawPixels(pieceImages[0].cells, true, 0, pieceImages[0].width,
                    30, 61, pieceImages[0].width, pieceImages[0].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            font.drawString(dg, Integer.toString(pieces1), 39, 59);
            dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                    52, 60, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            dg.drawPixels(pieceImages[1].cells, true, 0, pieceImages[1].width,
                    53, 61, pieceImages[1].width, pieceImages[1].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            font.drawString(dg, Integer.toString(pieces2), 62, 59);
            dg.drawPixels(poleImage.cells, true, 0, poleImage.width,
                    75, 60, poleImage.width, poleImage.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            dg.drawPixels(pieceImages[2].cells, true, 0, pieceImages[2].width,
                    76, 61, pieceImages[2].width, pieceImages[2].height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            font.drawString(dg, Integer.toString(pieces3), 85, 59);
        }
    }

    /**
     * Returns the table weight for moving player's piece between two cells. It returns 0 unless
     * the source holds player, the target lies within 2 columns and 2 rows, and the target is 0.
     * For example, from (3, 4) to (4, 4) gives dc 3 and dr 2, and reads evenRowNeighbours[13]
     * because row 4 is even. Callers must keep both cells on the board, since only the offset is
     * range-checked here.
     */
    protected int directionWeight(int fromCol, int fromRow, int toCol, int toRow, int player, int[] board) {
        int weight = 0;
        if (board[fromRow * 15 + fromCol] == player) {
            int dc = toCol - fromCol + 2;
            int dr = toRow - fromRow + 2;
            if (dc >= 0 && dc < 5 && dr >= 0 && dr < 5 && board[toRow * 15 + toCol] == 0) {
                if (fromRow % 2 == 0)
                    weight = evenRowNeighbours[dr * 5 + dc];
                else
                    weight = oddRowNeighbours[dr * 5 + dc];
            }
        }
        return weight;
    }

    /**
     * In state 0 the cursor turns green on a player-1 piece. In state 1 it is green only when the
     * cursor cell is a legal target from the selected piece, with weight 1 or 2. In every other
     * state the flag is 0.
     */
    protected void updateCursorHint() {
        if (board[cursor.row * 15 + cursor.column] == 1 && gameState == 0)
            cursorOnPiece = 1;
        else
            cursorOnPiece = 0;
        if (gameState == 1) {
            if (directionWeight(selCol, selRow, cursor.column, cursor.row, 1, board) == 0)
                cursorOnPiece = 0;
            else
                cursorOnPiece = 1;
        }
    }

    /**
     * Called from run for automatic moves and at the end of playTurn. Only the adjacent moves that
     * hasMoveFor finds, with weight 1, are played automatically; weight-2 moves never are.
     */
    protected void checkEndOfTurn() {
        if (hasMoveFor(1, board) == 1 && autoMovePending == 1 && levelOver == 0) {
            gameState = 3;
            animateMove(moveFromCol, moveFromRow, moveToCol, moveToRow, 1);
            if (soundOn == 1)
                SoundManager.play(SoundManager.CLICK_SND, 1);
        } else if (autoMovePending == 1) {
            autoMovePending = 0;
            gameState = 0;
        }
        // The level ends when no cell is empty or player 1 has no move left (no pieces included),
        // provided an opponent still has pieces. Player 1 wins only with strictly more pieces than
        // each opponent; a tie counts as a loss. On a win, the next level's data is passed to
        // app.setBoard before the result message appears.
        if ((isBoardFull(board) == 1 || pieces1 == 0 || noValidMoves(1, board) == 1) && (pieces2 != 0 || pieces3 != 0)) {
            // levelOver stops any further key turns and automatic moves. Only states below 5
            // choose a result, but the box is reopened and the vibration runs either way.
            levelOver = 1;
            if (gameState < 5) {
                if (pieces1 > pieces2 && pieces1 > pieces3) {
                    if (level < 25)
                        app.setBoard(app.loadLevel(level + 1), level + 1);
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.FANFARE_SND, 1);
                    // The blank message with resultPending first shows the piece counts. paint
                    // swaps in the win or loss text when that box closes.
                    resultPending = 1;
                    messages[0] = " ";
                    gameState = 7;
                } else {
                    app.setBoard(app.loadLevel(level), level);
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.HIT_SND, 1);
                    resultPending = 1;
                    messages[0] = " ";
                    gameState = 9;
                }
            }
            messageBox.setItems(messages);
            messageBox.deactivate();
            phase = 1;
            // Vibrates at level 100 for 1000 ms.
            if (vibrationOn == 1)
                DeviceControl.startVibra(100, 1000L);
        }
    }

    /**
     * Handles the select key. It first plays or ends a pending automatic move. Then, in state 0,
     * it selects the cursor's piece; in state 1 it either cancels on an illegal target or plays
     * the move plus a full computer round, and it finishes by checking the level end. It is
     * synchronized, and the only release of the monitor is animateMove's wait between frames.
     */
    protected synchronized void playTurn() {
        if (levelOver == 0) {
            if (hasMoveFor(1, board) == 1 && autoMovePending == 1) {
                gameState = 3;
                animateMove(moveFromCol, moveFromRow, moveToCol, moveToRow, 1);
                if (soundOn == 1)
                    SoundManager.play(SoundManager.CLICK_SND, 1);
            } else if (autoMovePending == 1) {
                autoMovePending = 0;
                gameState = 0;
            }
            // Selecting changes nothing on the board, so it returns before checkEndOfTurn runs.
            if (gameState == 0 && cursorOnPiece == 1) {
                selCol = cursor.column;
                selRow = cursor.row;
                gameState++;
                updateCursorHint();
                return;
            }
            // Illegal target: cancel the selection and mark the selected cell and its right
            // neighbours dirty, so the blink image is cleared.
            if (gameState == 1 && cursorOnPiece == 0) {
                viewLeft   = selCol;
                viewRight  = selCol + 2;
                viewTop    = selRow;
                viewBottom = selRow;
                gameState = 0;
            }
            // Legal target: erase the cursor, then play the human move and one move for each
            // computer.
            if (gameState == 1 && cursorOnPiece == 1) {
                viewLeft   = cursor.column - 1;
                viewRight  = cursor.column + 2;
                viewTop    = cursor.row;
                viewBottom = cursor.row + 3;
                clearX = cursor.pixelX;
                clearY = cursor.pixelY;
                clearW = cursorRedImage.width;
                clearH = cursorRedImage.height;
                clearPending = 1;
                repaint();
                serviceRepaints();
                // Skipped while an automatic move is pending, so in that case only the steps after
                // this block run.
                if (autoMovePending == 0) {
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.CLICK_SND, 1);
                    animateMove(selCol, selRow, cursor.column, cursor.row, 1);
                    computerMoved = 0;
                    gameState = 4;
                    repaint();
                    serviceRepaints();
                    // smartAi chooses the search. Either one leaves its choice in
                    // moveFromCol..moveToRow and its score in bestScore.
                    if (smartAi == 0)
                        findSimpleMove(2, board);
                    else
                        findBestMove(2, board);
                    // Marks the cursor's surroundings dirty and erases its image before the
                    // computer's move is shown.
                    viewLeft   = cursor.column - 1;
                    viewRight  = cursor.column + 2;
                    viewTop    = cursor.row;
                    viewBottom = cursor.row + 3;
                    clearX = cursor.pixelX;
                    clearY = cursor.pixelY;
                    clearW = cursorRedImage.width;
                    clearH = cursorRedImage.height;
                    clearPending = 1;
                    repaint();
                    serviceRepaints();
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.MOVE_SND, 1);
                    // A bestScore of 0 means player 2 has no legal move and passes. computerMoved
                    // records whether either computer moved this round.
                    if (bestScore != 0) {
                        animateMove(moveFromCol, moveFromRow, moveToCol, moveToRow, 2);
                        computerMoved = 1;
                    }
                    gameState = 4;
                    repaint();
                    serviceRepaints();
                    if (smartAi == 0)
                        findSimpleMove(3, board);
                    else
                        findBestMove(3, board);
                    viewLeft   = cursor.column - 1;
                    viewRight  = cursor.column + 2;
                    viewTop    = cursor.row;
                    viewBottom = cursor.row + 3;
                    clearX = cursor.pixelX;
                    clearY = cursor.pixelY;
                    clearW = cursorRedImage.width;
                    clearH = cursorRedImage.height;
                    clearPending = 1;
                    repaint();
                    serviceRepaints();
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.MOVE_SND, 1);
                    if (bestScore != 0) {
                        animateMove(moveFromCol, moveFromRow, moveToCol, moveToRow, 3);
                        computerMoved = 1;
                    }
                }
                autoMovePending = 0;
                // This only runs when neither computer moved this round. hasMoveFor leaves its
                // first weight-1 move in moveFromCol..moveToRow, and animateMove must consume it
                // at once because the next search overwrites those fields. Setting autoMovePending to
                // 1 hands further automatic moves to the run loop.
                if (computerMoved == 0 && hasMoveFor(1, board) == 1) {
                    animateMove(moveFromCol, moveFromRow, moveToCol, moveToRow, 1);
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.CLICK_SND, 1);
                    autoMovePending = 1;
                }
                // The computers keep taking turns while player 1 has no move and empty cells
                // remain. With no player-1 pieces, noValidMoves stays 1, so the break on pieces1
                // == 0 is the exit in that case; a round in which neither computer moves is the
                // exit when nobody can reach the empty cells.
                while (noValidMoves(1, board) == 1 && isBoardFull(board) == 0) {
                    // Each pass repeats the computer round above. computerMoved is reset first, so
                    // the exit test sees only this pass.
                    computerMoved = 0;
                    gameState = 4;
                    repaint();
                    serviceRepaints();
                    if (smartAi == 0)
                        findSimpleMove(2, board);
                    else
                        findBestMove(2, board);
                    viewLeft   = cursor.column - 1;
                    viewRight  = cursor.column + 2;
                    viewTop    = cursor.row;
                    viewBottom = cursor.row + 3;
                    clearX = cursor.pixelX;
                    clearY = cursor.pixelY;
                    clearW = cursorRedImage.width;
                    clearH = cursorRedImage.height;
                    clearPending = 1;
                    repaint();
                    serviceRepaints();
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.MOVE_SND, 1);
                    if (bestScore != 0) {
                        animateMove(moveFromCol, moveFromRow, moveToCol, moveToRow, 2);
                        computerMoved = 1;
                    }
                    gameState = 4;
                    repaint();
                    serviceRepaints();
                    if (smartAi == 0)
                        findSimpleMove(3, board);
                    else
                        findBestMove(3, board);
                    viewLeft   = cursor.column - 1;
                    viewRight  = cursor.column + 2;
                    viewTop    = cursor.row;
                    viewBottom = cursor.row + 3;
                    clearX = cursor.pixelX;
                    clearY = cursor.pixelY;
                    clearW = cursorRedImage.width;
                    clearH = cursorRedImage.height;
                    clearPending = 1;
                    repaint();
                    serviceRepaints();
                    if (soundOn == 1)
                        SoundManager.play(SoundManager.MOVE_SND, 1);
                    if (bestScore != 0) {
                        animateMove(moveFromCol, moveFromRow, moveToCol, moveToRow, 3);
                        computerMoved = 1;
                    }
                    if (pieces1 == 0 || computerMoved == 0)
                        break;
                }
                // After each round the board is passed to app.setBoard, level 25 included.
                if (level <= 25)
                    app.setBoard(board, level);
                // Returns to piece selection unless automatic moves are pending or the level has
                // already reached state 5 or higher.
                if (autoMovePending == 0 && gameState < 5)
                    gameState = 0;
                updateCursorHint();
            }
        }
        // Reached after a cancel, a full round, or an automatic move alone, so the end of the
        // level is checked on every select press except a piece selection.
        if (levelOver == 0)
            checkEndOfTurn();
    }

    /**
     * Tries every piece of player against the 25 offsets around it in row-major order and keeps
     * the highest scoreMove. An equal score replaces the kept move when rng.nextInt() is even,
     * about half the time. Zero scores also count as ties, so a search with no legal move can
     * leave a zero-weight move stored. Callers therefore test bestScore before playing it.
     */
    protected void findBestMove(int player, int[] board) {
        bestScore = 0;
        moveFromCol = 0;
        moveFromRow = 0;
        moveToCol   = 0;
        moveToRow   = 0;
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 15; col++) {
                for (int dr = 0; dr < 5; dr++) {
                    for (int dc = 0; dc < 5; dc++) {
                        if (board[row * 15 + col] == player) {
                            int tc = dc - 2 + col;
                            int tr = dr - 2 + row;
                            // scoreMove may run three times per candidate. It only reads the board
                            // and the tables, so the three results agree.
                            if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && scoreMove(col, row, tc, tr, player, board) >= bestScore) {
                                if (scoreMove(col, row, tc, tr, player, board) > bestScore) {
                                    moveFromCol = col;
                                    moveFromRow = row;
                                    moveToCol   = tc;
                                    moveToRow   = tr;
                                    bestScore   = scoreMove(col, row, tc, tr, player, board);
                                } else if (rng.nextInt() % 2 == 0) {
                                    moveFromCol = col;
                                    moveFromRow = row;
                                    moveToCol   = tc;
                                    moveToRow   = tr;
                                    bestScore   = scoreMove(col, row, tc, tr, player, board);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same scan and tie rule as findBestMove, but ranks candidates by scoreMoveAlt.
     */
    protected void findSimpleMove(int player, int[] board) {
        bestScore = 0;
        moveFromCol = 0;
        moveFromRow = 0;
        moveToCol   = 0;
        moveToRow   = 0;
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 15; col++) {
                for (int dr = 0; dr < 5; dr++) {
                    for (int dc = 0; dc < 5; dc++) {
                        if (board[row * 15 + col] == player) {
                            int tc = dc - 2 + col;
                            int tr = dr - 2 + row;
                            if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && scoreMoveAlt(col, row, tc, tr, player, board) >= bestScore) {
                                if (scoreMoveAlt(col, row, tc, tr, player, board) > bestScore) {
                                    moveFromCol = col;
                                    moveFromRow = row;
                                    moveToCol   = tc;
                                    moveToRow   = tr;
                                    bestScore   = scoreMoveAlt(col, row, tc, tr, player, board);
                                } else if (rng.nextInt() % 2 == 0) {
                                    moveFromCol = col;
                                    moveFromRow = row;
                                    moveToCol   = tc;
                                    moveToRow   = tr;
                                    bestScore   = scoreMoveAlt(col, row, tc, tr, player, board);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the first move with weight 1 for player, in row-major order, stores it in
     * moveFromCol..moveToRow and returns 1. Weight-2 moves are ignored, so it can return 0 while
     * noValidMoves also returns 0. It zeroes bestScore and the move fields, so it must not run
     * between a computer search and the move that search chose.
     */
    protected int hasMoveFor(int player, int[] board) {
        bestScore = 0;
        moveFromCol = 0;
        moveFromRow = 0;
        moveToCol   = 0;
        moveToRow   = 0;
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 15; col++) {
                for (int dr = 0; dr < 5; dr++) {
                    for (int dc = 0; dc < 5; dc++) {
                        if (board[row * 15 + col] == player) {
                            int tc = dc - 2 + col;
                            int tr = dr - 2 + row;
                            if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && directionWeight(col, row, tc, tr, player, this.board) == 1) {
                                moveFromCol = col;
                                moveFromRow = row;
                                moveToCol   = tc;
                                moveToRow   = tr;
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns 1 when player has no move of any weight, which includes having no pieces at all. It
     * returns 0 at the first move of weight 1 or 2 and stores nothing.
     */
    protected int noValidMoves(int player, int[] board) {
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 15; col++) {
                for (int dr = 0; dr < 5; dr++) {
                    for (int dc = 0; dc < 5; dc++) {
                        if (board[row * 15 + col] == player) {
                            int tc = dc - 2 + col;
                            int tr = dr - 2 + row;
                            if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && directionWeight(col, row, tc, tr, player, this.board) > 0)
                                return 0;
                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Counts the cells equal to player over all 180 cells.
     */
    protected int countPieces(int[] board, int player) {
        int count = 0;
        for (int i = 0; i < 180; i++) {
            if (board[i] == player)
                count++;
        }
        return count;
    }

    /**
     * Returns 1 when no cell is 0; cells of value 4 count as filled.
     */
    protected int isBoardFull(int[] board) {
        for (int i = 0; i < 180; i++) {
            if (board[i] == 0)
                return 0;
        }
        return 1;
    }

    /**
     * Returns 0 for an illegal move. Otherwise the score is 3 minus the weight (2 when the source
     * is kept, 1 when it is emptied), plus one per adjacent piece not owned by player, plus one
     * more per adjacent player-1 piece. Empty and value-4 cells add nothing. The adjacent cells
     * are the table entries equal to 1, which are exactly the cells the move converts. For
     * example, player 2 keeping its source next to two player-1 pieces and one player-3 piece
     * scores 2 + 4 + 1 = 7.
     */
    protected int scoreMove(int fromCol, int fromRow, int toCol, int toRow, int player, int[] board) {
        int base = directionWeight(fromCol, fromRow, toCol, toRow, player, board);
        if (base == 0)
            return 0;
        int score = 3 - base;
        int[] neighbours;
        // The neighbour table follows the target row's parity, because the counted cells surround
        // the target.
        if (toRow % 2 == 0)
            neighbours = evenRowNeighbours;
        else
            neighbours = oddRowNeighbours;
        for (int dr = 0; dr < 5; dr++) {
            for (int dc = 0; dc < 5; dc++) {
                int tc = dc - 2 + toCol;
                int tr = dr - 2 + toRow;
                if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && neighbours[dr * 5 + dc] == 1 &&
                        board[tr * 15 + tc] != player && board[tr * 15 + tc] != 0 && board[tr * 15 + tc] != 4)
                    score++;
                if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && neighbours[dr * 5 + dc] == 1 &&
                        board[tr * 15 + tc] == 1 && board[tr * 15 + tc] != 0 && board[tr * 15 + tc] != 4)
                    score++;
            }
        }
        return score;
    }

    /**
     * Uses the same base as scoreMove. It adds one per adjacent piece not owned by player and one
     * per adjacent piece not owned by player 1. For player 2, a player-3 neighbour therefore adds
     * 2, while a player-1 neighbour or its own piece adds 1. For example, player 2 keeping its
     * source next to two player-1 pieces and one player-3 piece scores 2 + 2 + 2 = 6.
     */
    protected int scoreMoveAlt(int fromCol, int fromRow, int toCol, int toRow, int player, int[] board) {
        int base = directionWeight(fromCol, fromRow, toCol, toRow, player, board);
        if (base == 0)
            return 0;
        int score = 3 - base;
        int[] neighbours;
        if (toRow % 2 == 0)
            neighbours = evenRowNeighbours;
        else
            neighbours = oddRowNeighbours;
        for (int dr = 0; dr < 5; dr++) {
            for (int dc = 0; dc < 5; dc++) {
                int tc = dc - 2 + toCol;
                int tr = dr - 2 + toRow;
                if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && neighbours[dr * 5 + dc] == 1 &&
                        board[tr * 15 + tc] != player && board[tr * 15 + tc] != 0 && board[tr * 15 + tc] != 4)
                    score++;
                if (tc >= 0 && tc < 15 && tr >= 0 && tr < 12 && neighbours[dr * 5 + dc] == 1 &&
                        board[tr * 15 + tc] != 1 && board[tr * 15 + tc] != 0 && board[tr * 15 + tc] != 4)
                    score++;
            }
        }
        return score;
    }

    /**
     * Plays a move on the canvas board with animation. A weight-2 move clears the source first and
     * takes 10 frames; any other weight takes 5. The piece lands on the target, and then each
     * adjacent cell holding another player's piece is converted with its own 5-frame animation.
     * Conversions run in this order: the upper pair, the right cell, the lower pair, and the left
     * cell last.
     */
    protected void animateMove(int fromCol, int fromRow, int toCol, int toRow, int player) {
        int[] saved = new int[25];
        int frames;
        if (directionWeight(fromCol, fromRow, toCol, toRow, player, board) == 2) {
            frames = 10;
            board[fromRow * 15 + fromCol] = 0;
        } else
            frames = 5;
        // The dirty rectangle spans the source and the target, so paint redraws the path plus a
        // one-cell margin.
        if (fromCol < toCol) {
            viewLeft  = fromCol;
            viewRight = toCol;
        } else {
            viewLeft  = toCol;
            viewRight = fromCol;
        }
        if (fromRow < toRow) {
            viewTop    = fromRow;
            viewBottom = toRow;
        } else {
            viewTop    = toRow;
            viewBottom = fromRow;
        }
        mover.start(fromCol, fromRow, toCol, toRow, player, frames);
        gameState = 2;
        // Each frame is painted synchronously, then the mover advances, then the loop waits 20 ms.
        // A 10-frame move therefore waits at least 200 ms in total.
        for (int f = 0; f < frames; f++) {
            repaint();
            serviceRepaints();
            mover.advance();
            try {
                synchronized (this) {
                    wait(20L);
                }
            } catch (InterruptedException e) {}
            repaint();
            gameState = 2;
        }
        // Lands the piece and recounts the pieces before any conversions.
        board[toRow * 15 + toCol] = mover.player;
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
        repaint();
        serviceRepaints();
        // Every conversion check reads a fixed table index equal to (dr + 2) * 5 + (dc + 2) for
        // its offset. The neighbour converts only when it holds a piece that is neither player's,
        // 0, nor 4, and its board write happens after its animation.
        if (toRow % 2 == 0 && toCol > 0 && toRow > 0 && evenRowNeighbours[6] == 1 &&
                board[(toRow - 1) * 15 + toCol - 1] != player &&
                board[(toRow - 1) * 15 + toCol - 1] != 4 && board[(toRow - 1) * 15 + toCol - 1] != 0) {
            mover.start(toCol, toRow, toCol - 1, toRow - 1, player, 5);
            waitForAnimation();
            board[(toRow - 1) * 15 + toCol - 1] = player;
        }
        if (toRow % 2 != 0 && toRow > 0 && oddRowNeighbours[7] == 1 &&
                board[(toRow - 1) * 15 + toCol] != player && board[(toRow - 1) * 15 + toCol] != 4 &&
                board[(toRow - 1) * 15 + toCol] != 0) {
            mover.start(toCol, toRow, toCol, toRow - 1, player, 5);
            waitForAnimation();
            board[(toRow - 1) * 15 + toCol] = player;
        }
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
        if (toRow % 2 == 0 && toRow > 0 && evenRowNeighbours[7] == 1 &&
                board[(toRow - 1) * 15 + toCol] != player && board[(toRow - 1) * 15 + toCol] != 4 &&
                board[(toRow - 1) * 15 + toCol] != 0) {
            mover.start(toCol, toRow, toCol, toRow - 1, player, 5);
            waitForAnimation();
            board[(toRow - 1) * 15 + toCol] = player;
        }
        if (toRow % 2 != 0 && toRow > 0 && toCol < 14 && oddRowNeighbours[8] == 1 &&
                board[(toRow - 1) * 15 + toCol + 1] != player &&
                board[(toRow - 1) * 15 + toCol + 1] != 4 && board[(toRow - 1) * 15 + toCol + 1] != 0) {
            mover.start(toCol, toRow, toCol + 1, toRow - 1, player, 5);
            waitForAnimation();
            board[(toRow - 1) * 15 + toCol + 1] = player;
        }
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
        // The right and left neighbours are tested in both row parities using even-table indexes
        // 13 and 11, which hold 1 in both tables.
        if (toCol < 14 && evenRowNeighbours[13] == 1 &&
                board[toRow * 15 + toCol + 1] != player && board[toRow * 15 + toCol + 1] != 4 &&
                board[toRow * 15 + toCol + 1] != 0) {
            mover.start(toCol, toRow, toCol + 1, toRow, player, 5);
            waitForAnimation();
            board[toRow * 15 + toCol + 1] = player;
        }
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
        if (toRow % 2 == 0 && toRow < 11 && evenRowNeighbours[17] == 1 &&
                board[(toRow + 1) * 15 + toCol] != player && board[(toRow + 1) * 15 + toCol] != 4 &&
                board[(toRow + 1) * 15 + toCol] != 0) {
            mover.start(toCol, toRow, toCol, toRow + 1, player, 5);
            waitForAnimation();
            board[(toRow + 1) * 15 + toCol] = player;
        }
        if (toRow % 2 != 0 && toRow < 11 && toCol < 14 && oddRowNeighbours[18] == 1 &&
                board[(toRow + 1) * 15 + toCol + 1] != player &&
                board[(toRow + 1) * 15 + toCol + 1] != 4 && board[(toRow + 1) * 15 + toCol + 1] != 0) {
            mover.start(toCol, toRow, toCol + 1, toRow + 1, player, 5);
            waitForAnimation();
            board[(toRow + 1) * 15 + toCol + 1] = player;
        }
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
        if (toRow % 2 == 0 && toRow < 11 && toCol > 0 && evenRowNeighbours[16] == 1 &&
                board[(toRow + 1) * 15 + toCol - 1] != player &&
                board[(toRow + 1) * 15 + toCol - 1] != 4 && board[(toRow + 1) * 15 + toCol - 1] != 0) {
            mover.start(toCol, toRow, toCol - 1, toRow + 1, player, 5);
            waitForAnimation();
            board[(toRow + 1) * 15 + toCol - 1] = player;
        }
        if (toRow % 2 != 0 && toRow < 11 && oddRowNeighbours[17] == 1 &&
                board[(toRow + 1) * 15 + toCol] != player && board[(toRow + 1) * 15 + toCol] != 4 &&
                board[(toRow + 1) * 15 + toCol] != 0) {
            mover.start(toCol, toRow, toCol, toRow + 1, player, 5);
            waitForAnimation();
            board[(toRow + 1) * 15 + toCol] = player;
        }
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
        if (toCol > 0 && evenRowNeighbours[11] == 1 &&
                board[toRow * 15 + toCol - 1] != player && board[toRow * 15 + toCol - 1] != 4 &&
                board[toRow * 15 + toCol - 1] != 0) {
            mover.start(toCol, toRow, toCol - 1, toRow, player, 5);
            waitForAnimation();
            board[toRow * 15 + toCol - 1] = player;
        }
        pieces1 = countPieces(board, 1);
        pieces2 = countPieces(board, 2);
        pieces3 = countPieces(board, 3);
        repaint();
        serviceRepaints();
    }

    /**
     * Applies the same move and conversions as animateMove to the given array at once, with no
     * animation. It then refreshes the piece counts from the canvas board.
     */
    protected void setCellAndSpread(int fromCol, int fromRow, int toCol, int toRow, int player, int[] board) {
        if (directionWeight(fromCol, fromRow, toCol, toRow, player, board) == 2)
            board[fromRow * 15 + fromCol] = 0;
        board[toRow * 15 + toCol] = player;
        if (toRow % 2 == 0 && toCol > 0 && toRow > 0 && evenRowNeighbours[6] == 1 &&
                board[(toRow - 1) * 15 + toCol - 1] != player &&
                board[(toRow - 1) * 15 + toCol - 1] != 4 && board[(toRow - 1) * 15 + toCol - 1] != 0)
            board[(toRow - 1) * 15 + toCol - 1] = player;
        if (toRow % 2 != 0 && toRow > 0 && oddRowNeighbours[7] == 1 &&
                board[(toRow - 1) * 15 + toCol] != player && board[(toRow - 1) * 15 + toCol] != 4 &&
                board[(toRow - 1) * 15 + toCol] != 0)
            board[(toRow - 1) * 15 + toCol] = player;
        if (toRow % 2 == 0 && toRow > 0 && evenRowNeighbours[7] == 1 &&
                board[(toRow - 1) * 15 + toCol] != player && board[(toRow - 1) * 15 + toCol] != 4 &&
                board[(toRow - 1) * 15 + toCol] != 0)
            board[(toRow - 1) * 15 + toCol] = player;
        if (toRow % 2 != 0 && toRow > 0 && toCol < 14 && oddRowNeighbours[8] == 1 &&
                board[(toRow - 1) * 15 + toCol + 1] != player &&
                board[(toRow - 1) * 15 + toCol + 1] != 4 && board[(toRow - 1) * 15 + toCol + 1] != 0)
            board[(toRow - 1) * 15 + toCol + 1] = player;
        if (toCol < 14 && evenRowNeighbours[13] == 1 &&
                board[toRow * 15 + toCol + 1] != player && board[toRow * 15 + toCol + 1] != 4 &&
                board[toRow * 15 + toCol + 1] != 0)
            board[toRow * 15 + toCol + 1] = player;
        if (toRow % 2 == 0 && toRow < 11 && evenRowNeighbours[17] == 1 &&
                board[(toRow + 1) * 15 + toCol] != player && board[(toRow + 1) * 15 + toCol] != 4 &&
                board[(toRow + 1) * 15 + toCol] != 0)
            board[(toRow + 1) * 15 + toCol] = player;
        if (toRow % 2 != 0 && toRow < 11 && toCol < 14 && oddRowNeighbours[18] == 1 &&
                board[(toRow + 1) * 15 + toCol + 1] != player &&
                board[(toRow + 1) * 15 + toCol + 1] != 4 && board[(toRow + 1) * 15 + toCol + 1] != 0)
            board[(toRow + 1) * 15 + toCol + 1] = player;
        if (toRow % 2 == 0 && toRow < 11 && toCol > 0 && evenRowNeighbours[16] == 1 &&
                board[(toRow + 1) * 15 + toCol - 1] != player &&
                board[(toRow + 1) * 15 + toCol - 1] != 4 && board[(toRow + 1) * 15 + toCol - 1] != 0)
            board[(toRow + 1) * 15 + toCol - 1] = player;
        if (toRow % 2 != 0 && toRow < 11 && oddRowNeighbours[17] == 1 &&
                board[(toRow + 1) * 15 + toCol] != player && board[(toRow + 1) * 15 + toCol] != 4 &&
                board[(toRow + 1) * 15 + toCol] != 0)
            board[(toRow + 1) * 15 + toCol] = player;
        if (toCol > 0 && evenRowNeighbours[11] == 1 &&
                board[toRow * 15 + toCol - 1] != player && board[toRow * 15 + toCol - 1] != 4 &&
                board[toRow * 15 + toCol - 1] != 0)
            board[toRow * 15 + toCol - 1] = player;
        pieces1 = countPieces(this.board, 1);
        pieces2 = countPieces(this.board, 2);
        pieces3 = countPieces(this.board, 3);
    }

    /**
     * Runs 5 frames of the animation the mover was last started with, 20 ms apart, and keeps
     * gameState at 2 so paint draws the moving piece.
     */
    protected void waitForAnimation() {
        for (int f = 0; f < 5; f++) {
            repaint();
            serviceRepaints();
            mover.advance();
            try {
                synchronized (this) {
                    wait(20L);
                }
            } catch (InterruptedException e) {}
            repaint();
            gameState = 2;
        }
    }

    /**
     * The arrows and 2, 4, 6, 8 move the cursor within columns 0-14 and rows 0-11. The left soft
     * key and 5 select, the right soft key opens the menu, and 0 shows the piece counts.
     */
    protected void keyPressed(int key) {
        // While paused, a key press only resumes; the key itself is not acted on.
        if (paused) {
            paused = false;
            return;
        }
        // Message steps: with the box open in phase 1, the first key sets layout state 1 if it is
        // not 1 already, which shows pending counts. The next key switches to phase 2 and
        // activates the box. A key in phase 2 sets state 3, which paint treats as closed. In every
        // case the key still reaches the switch below.
        if (phase == 2)
            messageBox.layout.state = 3;
        if (phase == 1 && messageBox.layout.state == 1) {
            phase = 2;
            messageBox.activate();
        }
        if (phase == 1)
            messageBox.layout.state = 1;
        switch (key) {
            case KEY_SOFTKEY2:
                app.showMenu();
                break;
            case KEY_SOFTKEY1:
            case KEY_NUM5:
                // Ignored once the level has ended, or while the run loop is playing an automatic
                // move. playing is released as soon as playTurn returns.
                if (levelOver == 0 && claimTurn()) {
                    playTurn();
                    playing = 0;
                }
                // Refreshes the cursor colour for whatever state playTurn left.
                updateCursorHint();
                break;
            case KEY_RIGHT_ARROW:
            case KEY_NUM6:
                // Before the cursor moves, its surroundings are marked dirty and the old image is
                // queued for erasure. The range column - 1 to column + 2 and row to row + 3 widens
                // in paint to column - 2 to column + 3 and row - 1 to row + 4.
                viewLeft   = cursor.column - 1;
                viewRight  = cursor.column + 2;
                viewTop    = cursor.row;
                viewBottom = cursor.row + 3;
                clearX = cursor.pixelX;
                clearY = cursor.pixelY;
                clearW = cursorRedImage.width;
                clearH = cursorRedImage.height;
                clearPending = 1;
                // The cursor stops at column 14 and does not wrap.
                if (cursor.column < 14)
                    cursor.column++;
                updateCursorHint();
                // Recomputes the pixel position for the new cell before the repaint uses it.
                cursor.computeLayout();
                repaint();
                serviceRepaints();
                break;
            case KEY_LEFT_ARROW:
            case KEY_NUM4:
                viewLeft   = cursor.column - 1;
                viewRight  = cursor.column + 2;
                viewTop    = cursor.row;
                viewBottom = cursor.row + 3;
                clearX = cursor.pixelX;
                clearY = cursor.pixelY;
                clearW = cursorRedImage.width;
                clearH = cursorRedImage.height;
                clearPending = 1;
                if (cursor.column > 0)
                    cursor.column--;
                updateCursorHint();
                cursor.computeLayout();
                repaint();
                serviceRepaints();
                break;
            case KEY_DOWN_ARROW:
            case KEY_NUM8:
                viewLeft   = cursor.column - 1;
                viewRight  = cursor.column + 2;
                viewTop    = cursor.row;
                viewBottom = cursor.row + 3;
                clearX = cursor.pixelX;
                clearY = cursor.pixelY;
                clearW = cursorRedImage.width;
                clearH = cursorRedImage.height;
                clearPending = 1;
                if (cursor.row < 11)
                    cursor.row++;
                updateCursorHint();
                cursor.computeLayout();
                repaint();
                serviceRepaints();
                break;
            case KEY_UP_ARROW:
            case KEY_NUM2:
                viewLeft   = cursor.column - 1;
                viewRight  = cursor.column + 2;
                viewTop    = cursor.row;
                viewBottom = cursor.row + 3;
                clearX = cursor.pixelX;
                clearY = cursor.pixelY;
                clearW = cursorRedImage.width;
                clearH = cursorRedImage.height;
                clearPending = 1;
                if (cursor.row > 0)
                    cursor.row--;
                updateCursorHint();
                cursor.computeLayout();
                repaint();
                serviceRepaints();
                break;
            case KEY_NUM0:
                // Key 0 shows the piece counts only when no message is open and no result is
                // pending; the blank message is the count box.
                if (resultPending == 0 && phase == 0) {
                    resultPending = 1;
                    messages[0] = " ";
                    messageBox.setItems(messages);
                    messageBox.deactivate();
                    phase = 1;
                }
                break;
        }
    }
}
