/*
 * Runs a three-side game on a hex-style 15 by 12 board on a Nokia full-screen canvas: the keypad
 * side plays cells of value 1, and computer sides 2 and 3 reply to each of its moves. Key presses
 * go through keyPressed to playComputerTurn, which plays the keypad move and both replies with
 * movePiece. A background run loop repaints about 20 times a second, changes levels and drives
 * automatic side 1 moves. Both threads share the board, the state and phase codes and the view
 * window; claimTurn keeps them from playing moves at once, and movePiece's timed waits release
 * this object's monitor between frames.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so startThread can hand this object to a Thread. The same object's monitor
 * is the lock for claimTurn, keyPressed and playComputerTurn, and the wait target in run,
 * movePiece and animateMove.
 */
public class BoardCanvas extends FullCanvas implements Runnable {
    /**
     * Set by hideNotify and cleared by the next key press, which does nothing else; while it is
     * set, paint draws only the pause screen.
     */
    public boolean paused;
    // ofsety macierzy przemieszczen
    private int[] evenRowDirs;
    /**
     * Both 5x5 move tables are read at index dy*5+dx, where dx and dy are the column and row
     * offsets plus 2, so index 12 is the source cell itself. Value 1 marks one of the six
     * neighbours, 2 one of the twelve cells two steps away, and 0 an offset no move may take. Odd
     * rows are drawn half a cell to the right, so their neighbours above and below sit at column
     * offsets 0 and +1, where even rows use -1 and 0.
     */
    private int[] oddRowDirs;
    // aktualne ustawienia planszy
    private int[] board;            // macierz planszy, 15x12=180
    /**
     * The run loop raises it by one after each win until it reaches 25, and there shows the end
     * message instead.
     */
    private int level;              // nr. planszy
    /**
     * Info panel mode: 0 for none, 1 for shown but not yet activated, 2 for activated. Paint draws
     * textPanel in phases 1 and 2, and keyPressed moves from 1 to 2 and then closes the panel.
     */
    private int phase;              // okno z info
    /**
     * When 0, the first paint after startLevel draws the whole board, then narrows the view window
     * to cell 0,0 and sets it to 1.
     */
    private int initialized;        // czy rysowanie zostalo zainicjowane
    /**
     * 1 while the counts table is due, set at game end or by key 0; paint clears it once that
     * panel is closed.
     */
    private int showingResult;      // czy okno z wynikiem
    private int soundOn;            // czy wlaczony dzwiek
    private int vibrateOn;          // czy wlaczone wibracje
    /**
     * 1 makes both computer sides choose with findBestMoveScored, 0 with findBestMoveSimple.
     */
    private int advancedAi;         // czy zaawansowane AI
    /**
     * 1 while side 1 is played automatically. playComputerTurn sets it when neither computer moved
     * but side 1 still has a neighbour move. Each run loop frame then calls checkEndOfGame, which
     * plays one such move or clears the flag.
     */
    private int moveReady;          // czy trwa automatyczny ruch gracza
    /**
     * Set once by checkEndOfGame; it blocks further turns until startLevel clears it.
     */
    private int gameOver;           // czy rozgrywka skonczona
    /**
     * 1 once side 2 or 3 has moved in the current round, 0 after a round in which neither computer
     * moved.
     */
    private int lastMoveFlag;       // czy komputer wykonal ruch
    private volatile int playing;   // czy watek wykonuje ruchy, patrz claimTurn
    // okno planszy
    private int viewMinCol;         // kolumna lewo
    /**
     * The view window holds inclusive column and row bounds of the cells paint redraws; paint
     * widens it by one cell each way and clips it to 0..14 and 0..11. Keys and moves set it around
     * the area they change, so most frames repaint only that part.
     */
    private int viewMaxCol;         // kolumna prawo
    private int viewMinRow;         // wiersz gora
    private int viewMaxRow;         // wiersz dol
    // bufory optymalnego ruchu komputera
    private int bestFromCol;        // optymalna kolumna z ktorej
    /**
     * Written by findBestMoveScored, findBestMoveSimple and findFirstValidMove and read right
     * after by movePiece. bestScore 0 means no scored move was found, so the computer turn is
     * skipped.
     */
    private int bestFromRow;        // optymalny wiersz z ktorego
    private int bestToCol;          // optymalna kolumna na ktora
    private int bestToRow;          // optymalny wiersz na ktory
    private int bestScore;          // najlepszy wynik
    // highlight tla
    private int highlightFlag; // czy podswietlic tlo
    /**
     * One-frame white fill over the cursor's old pixel rectangle. Paint draws it before the cells
     * and then clears the flag, which erases the old cursor image because only the view window is
     * redrawn. Neither cursor is drawn in that frame.
     */
    private int highlightX;    // lewo
    private int highlightW;    // szerokosc
    private int highlightY;    // gora
    private int highlightH;    // wysokosc
    // licznik dla kazdego ze stronkow
    private int count1;
    /**
     * Piece counts of sides 1, 2 and 3, refreshed by startLevel and after each placement or
     * capture. They decide the game end, fill the counts table and go to owner.updateBest.
     */
    private int count2;
    private int count3;
    // generator liczb losowych
    private Random random;
    // pola dla kursora
    private int cursorValid; // czy ruch true/false
    // stan FSM
    private int state; // 0: wolny, 1: czeka na cel ruchu, 2: animacja, 3: trwa analiza komputera
    // watek
    private volatile Thread thread;
    // kursor dla graczy
    Cell cursor;
    // licznik dla animacji migania zaznaczonego pionka
    private int animTick;
    // wspolrzedne zrodla dla ruchu kursorem
    private int selectedCol;
    /**
     * Source cell picked in state 0. Paint blinks it in state 1, and updateCursorHighlight checks
     * targets against it.
     */
    private int selectedRow;
    // cala logika animacji ruchu
    MoveAnimator animator;
    // kursory itp. elementy graficzne
    GridLoader cursorArrow;
    /**
     * Each image's cells array is passed to DirectGraphics.drawPixels as 4444 ARGB pixels, with
     * the loader's width as scan length and drawing width.
     */
    GridLoader cursorWait;
    GridLoader cursorGrab;
    GridLoader poleTile;
    /**
     * Indexed by cell value minus 1, so values 1 to 4 each have a piece image.
     */
    GridLoader[] pionImages;
    GridLoader upButton;
    GridLoader downButton;
    GridLoader leftButton;
    GridLoader rightButton;
    // czcionka
    BitmapFont font;
    // full screen based text panel
    ScrollList textPanel;
    /**
     * One-line text for textPanel. Each message change rewrites messages[0], passes the array
     * again through setItems, and calls deactivate with phase 1 to show it.
     */
    String messages[];
    /**
     * Supplies levels through loadLevel, stores boards with setBoard, records best counts with
     * updateBest and opens the menu.
     */
    Qlife owner;

    /**
     * Only builds fields and loads image and font resources. board stays null until startLevel, so
     * a level must be loaded before the first unpaused paint, since paint reads board.
     */
    public BoardCanvas(Qlife qlife) {
        level = 0;
        phase = 0;
        initialized = 0;
        showingResult = 0;
        soundOn = 0;
        vibrateOn = 0;
        advancedAi = 0;
        moveReady = 0;
        gameOver = 0;
        lastMoveFlag = 0;
        // Example from an even row: a target one row up and one column left has dx 1 and dy 1, so
        // index 6, which holds 1, a neighbour move.
        evenRowDirs = new int[]{ 
        		0, 2, 2, 2, 0,
        		2, 1, 1, 2, 0,
        		2, 1, 0, 1, 2,
        		2, 1, 1, 2, 0,
        		0, 2, 2, 2, 0,
        };
        oddRowDirs = new int[]{ 
        		0, 2, 2, 2, 0,
        		0, 2, 1, 1, 2,
        		2, 1, 0, 1, 2,
        		0, 2, 1, 1, 2,
        		0, 2, 2, 2, 0,
        };
        highlightFlag = 0;
        highlightX = 0;
        highlightW = 0;
        highlightY = 0;
        highlightH = 0;
        // Seeded from the clock, so the coin flips that break ties between equal computer moves
        // differ from run to run.
        random = new Random(System.currentTimeMillis());
        cursorValid = 0;
        state = 0;
        thread = null;
        cursor = new Cell(5, 5);
        animTick = 0;
        selectedCol = 0;
        selectedRow = 0;
        paused = false;
        // The animator's curX, curY and steps fields drive the moving piece that paint draws in
        // state 2.
        animator = new MoveAnimator(this.getWidth());
        cursorArrow = new GridLoader("/cursr.bin");
        cursorWait = new GridLoader("/wait.bin");
        cursorGrab = new GridLoader("/cursg.bin");
        poleTile = new GridLoader("/poles.bin");
        pionImages = new GridLoader[4];
        pionImages[0] = new GridLoader("/pions1.bin");
        pionImages[1] = new GridLoader("/pions2.bin");
        pionImages[2] = new GridLoader("/pions3.bin");
        pionImages[3] = new GridLoader("/pions4.bin");
        upButton = new GridLoader("/up.bin");
        downButton = new GridLoader("/down.bin");
        leftButton = new GridLoader("/left.bin");
        rightButton = new GridLoader("/right.bin");
        font = new BitmapFont("/font1.bin", "/font1.txt",93, (short)0xFFFF, (short)0xFFFF);
        // init full screen based list panel
        messages = new String[]{""};
        textPanel = new ScrollList(font, messages, 1, 70, 13, 1, getWidth(), getHeight());
        owner = qlife;
    }
    /**
     * Runs when the canvas leaves the screen. It resets the view window to the whole board, so the
     * first frame after the pause screen redraws every cell. It also sets paused, so paint shows
     * the pause text and the next key only resumes.
     */
    protected void hideNotify(){
	    viewMinCol = 0;
	    viewMaxCol = 14;
	    viewMinRow = 0;
	    viewMaxRow = 11;
	    paused = true;
    }
    // laduj plansze
    public void startLevel(int[] newBoard, int newLevel, int vibrationOn, int audioOn, int advancedAiOn) {
        // The board array is kept by reference, so moves write into the array the caller passed.
        // Cell values: 0 empty, 1 the keypad side, 2 and 3 the computer sides, 4 a cell no move
        // can enter or capture, drawn with the fourth piece image.
        board = newBoard;
        vibrateOn = vibrationOn;
        soundOn = audioOn;
        level = newLevel;
        advancedAi = advancedAiOn;
        // The level number goes into the info panel; deactivate with phase 1 keeps it on screen
        // until keys close it.
        messages[0] = "Plansza : " + Integer.toString(level);
        textPanel.setItems(messages);
        textPanel.deactivate();
        phase = 1;
        // A full-board window together with initialized 0 makes the next paint redraw every cell.
        viewMinCol = 0;
        viewMaxCol = 14;
        viewMinRow = 0;
        viewMaxRow = 11;
        initialized = 0;
        // Resetting state, moveReady, showingResult and gameOver drops any pending selection,
        // auto-play or result from the previous level.
        state = 0;
        showingResult = 0;
        moveReady = 0;
        gameOver = 0;
        // Counts start from the loaded board, so the end test and the counts table are right
        // before any move.
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);

    }
    
    
    /**
     * Returns null instead of throwing when the resource can't be loaded, because every exception
     * is swallowed.
     */
    public static Image loadImage(String filename) {
        Image im = null;

        try {
            im = Image.createImage(filename);
        } catch (Exception e) {
        }
        return im;
    }
    
    /**
     * Each call starts a new thread and makes it the current one. A thread started earlier exits
     * at its next loop check, because thread no longer refers to it.
     */
    public synchronized void startThread() {
        thread = new Thread(this);
        thread.start();
    }
    /**
     * Clearing the field ends run at its next loop check; a frame already in progress still
     * finishes first.
     */
    public synchronized void stopThread() {
        thread = null;
    }
    /**
     * Lets one thread at a time play moves, the key's turn or the run loop's automatic move, as
     * movePiece's wait frees this monitor between frames. The other thread skips its go.
     */
    private synchronized boolean claimTurn() {
        // The check and the set both happen under this object's lock, so two callers can't both
        // see 0 and both claim the turn.
        if (playing == 1) {
            return false;
        }
        playing = 1;
        return true;
    }
    /**
     * Each frame steps the blink counter and plays one automatic side 1 move if one is due. Once
     * the panel is closed it acts on level codes 5 and 6, then repaints synchronously and sleeps
     * for what is left of 50 ms.
     */
    public void run() {
        Thread myThread = Thread.currentThread();
        try {
            while (thread == myThread) {
                long delay = System.currentTimeMillis();

                // animTick cycles through 0 to 6, seven frames. Paint shows the selected piece on
                // ticks 0 to 2 and a bare tile on ticks 3 to 6, so it blinks about three times a
                // second.
                if (animTick == 6) {
                    animTick = 0;
                } else {
                    animTick++;
                }
                // While auto-play runs, one player 1 move is made per frame that no key's turn is
                // being played.
                if (moveReady == 1 && gameOver == 0 && claimTurn()) {
                    // State 3 stops keyPressed from starting a turn, because keys only act in
                    // states below 2.
                    state = 3; // trwa analiza
                    checkEndOfGame();
                    playing = 0;
                }
                // Paint sets state 5 after the win or new-record message, and waiting for phase 0
                // holds the change until that message is closed. Example: level 7 becomes 8, which
                // is loaded through owner.loadLevel and stored with setBoard.
                if (phase == 0 && state == 5) {
                    if (level < 25) {
                        level = level + 1;
                        startLevel(owner.loadLevel(level), level, vibrateOn, soundOn, advancedAi);
                        owner.setBoard(board,level);
                    } else {
                        messages[0] = " Koniec Gry";
                        state = 6;
                        textPanel.setItems(messages);
                        textPanel.deactivate();
                        phase = 1;
                    }
                }
                // State 6 replays the current level; it is set after a loss or after the end
                // message.
                if (phase == 0 && state == 6) {
                    startLevel(owner.loadLevel(level), level, vibrateOn, soundOn, advancedAi);
                    owner.setBoard(board,level);
                }
                // serviceRepaints makes the paint finish before the time is measured, so delay
                // includes drawing.
                this.repaint();
                this.serviceRepaints();
                delay = System.currentTimeMillis() - delay;
                // Example: a frame that took 30 ms waits 20 ms more; one that took 50 ms or longer
                // only yields. wait must be called while holding this object's lock, and it
                // releases the lock while it waits, so keyPressed can run in that time.
                if(delay < 50) // ogranicz FPS do okolo 20
                	synchronized (this) {
                		this.wait(50 - delay);
                	}
                else
                	Thread.yield();
               
            }
        } catch (InterruptedException e) {
        };
    }

    /**
     * Draws one frame in layers: the pause screen or the board window, then the middle rows under
     * a panel, the moving piece, the blinking selection, the cursors, the info panel and the
     * counts table. It also moves the result messages along, so some state and phase changes
     * happen only when a frame is painted.
     */
    public void paint(Graphics g) {
        int i, j;
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // A paused frame fills a rectangle, draws the pause text and returns before any board
        // state is read.
        if(paused){
            g.setColor(201, 113, 16);        
            g.fillRect(0,0, 96,65);
            font.drawString(dg, "Gra wstrzymana", 6,27);
            return;
        }
        // zabezpieczenie margin ekranu
        i = viewMinCol;
        j = viewMaxCol;
        int k = viewMinRow;
        int l = viewMaxRow;
        if (viewMinCol > 0) {
            i = viewMinCol - 1;
        } else {
        	i = 0;
        }
        if (viewMaxCol < 14) {
            j = viewMaxCol + 1;
        } else {
        	j = 14;
        }
        if (viewMinRow > 0) {
            k = viewMinRow - 1;
        } else {
        	k = 0;
        }
        if (viewMaxRow < 11) {
            l = viewMaxRow + 1;
        } else {
        	l = 11;
        }
        // podswietlenie tla planszy
        if (highlightFlag == 1) {
            g.setColor(255, 255, 255);
            g.fillRect(highlightX, highlightY, highlightW, highlightH);
        }
        // czysc tlo jesli cala plansza
        if (viewMinCol == 0 && viewMaxCol == 14) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        // rysuj przyciski sterowania
        dg.drawPixels(upButton.cells,
                true,
                0,
                upButton.width,
                0,
                -1,
                upButton.width,
                upButton.height,
                0,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.drawPixels(downButton.cells,
                true,
                0,
                downButton.width,
                0,
                60,
                downButton.width,
                downButton.height,
                0,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.drawPixels(leftButton.cells,
                true,
                0,
                leftButton.width,
                0,
                -1,
                leftButton.width,
                leftButton.height,
                0,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.drawPixels(rightButton.cells,
                true,
                0,
                rightButton .width,
                92,
                -1,
                rightButton .width,
                rightButton .height,
                0,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
        // rysuj plansze
        for (int n = k; n <= l; n++) {
            for (int m = i; m <= j; m++) {
                // Cell (m, n) draws at x = m*6+1 and y = n*5+1, and odd rows sit 3 pixels further
                // right; its piece goes one pixel in from the tile. Example: column 2 on odd row 3
                // puts the tile at 16,16 and the piece at 17,17.
                if (n % 2 == 0) { // jesli parzysty to zwykle przesuniecie
                    if
                            (
                            true) {
                        dg.drawPixels(poleTile.cells,
                                true,
                                0,
                                poleTile.width,
                                m * 6 + 1,
                                n * 5 + 1,
                                poleTile.width,
                                poleTile.height,
                                0,
                                DirectGraphics.TYPE_USHORT_4444_ARGB);
                        // Values 1 to 4 pick pionImages[value - 1]; an empty cell keeps the bare
                        // tile.
                        if (board[n * 15 + m] > 0) {
                            dg.drawPixels
                                    (

                                    pionImages[board[n * 15 + m] - 1].cells,
                                    true,
                                    0,
                                    pionImages[board[n * 15 + m] - 1].width,
                                    m * 6 + 1 + 1,
                                    n * 5 + 1 + 1,
                                    pionImages[board[n * 15 + m] - 1].width,
                                    pionImages[board[n * 15 + m] - 1].height,
                                    0,
                                    DirectGraphics.TYPE_USHORT_4444_ARGB);
                        }
                    }

                } else { // nieparzyste przesuniete o pol kratki w prawo aby efekt byl bardziej trojkatny (chwyt jest w tym ze tile ma transparent ramki)           
                    if (true) {
                        dg.drawPixels
                                (
                                poleTile.cells,
                                true,
                                0,
                                poleTile.width,
                                m * 6 + 3 + 1,
                                n * 5 + 1,
                                poleTile.width,
                                poleTile.height,
                                0,
                                DirectGraphics.TYPE_USHORT_4444_ARGB);
                        if (board[n * 15 + m] > 0) {
                            dg.drawPixels
                                    (
                                    pionImages[board[n * 15 + m] - 1].cells,
                                    true,
                                    0,
                                    pionImages[board[n * 15 + m] - 1].width,
                                    m * 6 + 3 + 1 + 1,
                                    n * 5 + 1 + 1,
                                    pionImages[board[n * 15 + m] - 1].width,
                                    pionImages[board[n * 15 + m] - 1].height,
                                    0,
                                    DirectGraphics.TYPE_USHORT_4444_ARGB);
                        }
                    }

                }
            }
        }
        // przerysuj srodkowe wiersze pod oknem z info
        if (phase > 0) {
            // While a panel shows, rows 4 to 7 are redrawn across every column whatever the view
            // window is, so the panel drawn later in this method sits on a fresh background.
            for (int n = 4; n <= 7; n++) {
                for (int m = 0; m <= 14; m++) {
                    if (n % 2 == 0) { // jesli parzysty to zwykle przesuniecie
                        if
                                (
                                true) {
                            dg.drawPixels(poleTile.cells,
                                    true,
                                    0,
                                    poleTile.width,
                                    m * 6 + 1,
                                    n * 5 + 1,
                                    poleTile.width,
                                    poleTile.height,
                                    0,
                                    DirectGraphics.TYPE_USHORT_4444_ARGB);
                            if (board[n * 15 + m] > 0) {
                                dg.drawPixels
                                        (

                                        pionImages[board[n * 15 + m] - 1].cells,
                                        true,
                                        0,
                                        pionImages[board[n * 15 + m] - 1].width,
                                        m * 6 + 1 + 1,
                                        n * 5 + 1 + 1,
                                        pionImages[board[n * 15 + m] - 1].width,
                                        pionImages[board[n * 15 + m] - 1].height,
                                        0,
                                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                            }
                        }

                    } else { // nieparzyste przesuniete o pol kratki w prawo aby efekt byl bardziej trojkatny (chwyt jest w tym ze tile ma transparent ramki)           
                        if (true) {
                            dg.drawPixels
                                    (
                                    poleTile.cells,
                                    true,
                                    0,
                                    poleTile.width,
                                    m * 6 + 3 + 1,
                                    n * 5 + 1,
                                    poleTile.width,
                                    poleTile.height,
                                    0,
                                    DirectGraphics.TYPE_USHORT_4444_ARGB);
                            if (board[n * 15 + m] > 0) {
                                dg.drawPixels
                                        (
                                        pionImages[board[n * 15 + m] - 1].cells,
                                        true,
                                        0,
                                        pionImages[board[n * 15 + m] - 1].width,
                                        m * 6 + 3 + 1 + 1,
                                        n * 5 + 1 + 1,
                                        pionImages[board[n * 15 + m] - 1].width,
                                        pionImages[board[n * 15 + m] - 1].height,
                                        0,
                                        DirectGraphics.TYPE_USHORT_4444_ARGB);
                            }
                        }

                    }
                }
            }
        }
        // rysuj animacje (nad polem)
        if (state == 2) {
            // In state 2 the moving piece is drawn over the tiles at the animator's current pixel
            // position, with image animator.steps - 1.
            dg.drawPixels
                    (
                    pionImages[animator.steps - 1].cells,
                    true,
                    0, pionImages[animator.steps - 1].width,
                    animator.curX,
                    animator.curY,
                    pionImages[animator.steps - 1].width,
                    pionImages[animator.steps - 1].height,
                    0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);

        }
        // narysuj kursor gracza (nad animacja i wolnymi polami)
        if (state == 1) {
            // Blink: on ticks 0 to 2 the selected source shows side 1's piece, otherwise a bare
            // tile, using the same odd-row offset as the board.
            if (animTick < 3) {
                if (selectedRow % 2 == 0) {
                    dg.drawPixels
                            (
                            pionImages[0].cells,
                            true,
                            0,
                            pionImages[0].width,
                            selectedCol * 6 + 1 + 1,
                            selectedRow * 5 + 1 + 1,
                            pionImages[0].width,
                            pionImages[0].height,
                            0,
                            DirectGraphics.TYPE_USHORT_4444_ARGB);
                } else {
                    dg.drawPixels
                            (
                            
                            pionImages[0].cells,
                            true,
                            0,
                            pionImages[0].width,
                            selectedCol * 6 + 3 + 1 + 1,
                            selectedRow * 5 + 1 + 1,
                            pionImages[0].width, 
                            pionImages[0].height, 
                            0,
                            DirectGraphics.TYPE_USHORT_4444_ARGB);
                }

            } else {
                if (selectedRow % 2 == 0) {
                    dg.drawPixels
                            (
                            poleTile.cells,
                            true,
                            0,
                            poleTile.width,
                            selectedCol * 6 + 1,
                            selectedRow * 5 + 1,
                            poleTile.width,
                            poleTile.height,
                            0,
                            DirectGraphics.TYPE_USHORT_4444_ARGB);
                } else {
                    dg.drawPixels
                            (
                            poleTile.cells,
                            true,
                            0,
                            poleTile.width,
                            selectedCol * 6 + 3 + 1,
                            selectedRow * 5 + 1,
                            poleTile.width,
                            poleTile.height,
                            0,
                            DirectGraphics.TYPE_USHORT_4444_ARGB);
                }

            }
        }
        // narysuj kursor komputera
        if (state == 4 && highlightFlag == 0 && moveReady == 1) {
            // The wait cursor appears only while side 1 is auto-played with state 4 and no
            // highlight frame.
            dg.drawPixels
                    (
                    cursorWait.cells,
                    true,
                    0,
                    cursorWait.width,
                    cursor.pixelX,
                    cursor.pixelY,
                    cursorWait.width,
                    cursorWait.height,
                    0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
        // narysuj kursor gracza
        if (state < 2 && highlightFlag == 0) {
            // In states 0 and 1 the grab cursor marks a cell updateCursorHighlight accepted,
            // either a side 1 piece in state 0 or a legal target in state 1; any other cell shows
            // the arrow.
            if (cursorValid == 1) {
                dg.drawPixels
                        (
                        cursorGrab.cells,
                        true,
                        0,
                        cursorGrab.width,
                        cursor.pixelX,
                        cursor.pixelY,
                        cursorGrab.width,
                        cursorGrab.height,
                        0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
            } else {
                dg.drawPixels
                        (
                        cursorArrow.cells,
                        true,
                        0,
                        cursorArrow.width,
                        cursor.pixelX,
                        cursor.pixelY,
                        cursorArrow.width,
                        cursorArrow.height,
                        0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
            }

        }

        // The white fill lasts a single frame.
        if (highlightFlag == 1) {
            highlightFlag = 0;
        }

        // Runs once the panel with a pending result is closed, which is phase 2 with layout state
        // 3. A win (7) shows the victory text and goes to 8 if owner.updateBest reports a new
        // best, otherwise to 5. A loss (9) shows the loss text and goes to 6. Each reopens the
        // panel in phase 1.
        if
                (phase == 2 && textPanel.layout.state == 3 && showingResult == 1) {
            switch (state) {
                case 7:
                    messages[0] = "Zwycięstwo ";
                    // zapisz rekord jesli lepszy

                    if (owner.updateBest(count1, count2, count3) == true) {
                        state = 8;
                    } else {
                        state = 5;
                    }
                    textPanel.setItems(messages);
                    textPanel.deactivate();
                    phase = 1;
                    break;
                case 9:
                    messages[0] = " Przegrana ";
                    state = 6;
                    textPanel.setItems(messages);
                    textPanel.deactivate();
                    phase = 1;
                    break;
            }
            // Cleared for every closed result panel, including one opened by key 0, so the counts
            // table stops showing.
            showingResult = 0;
        }

        // Reached only if the block above didn't reopen the panel. Closing sets phase 0, which
        // lets run act on state 5 or 6; state 8 first shows the new-record text and then becomes
        // 5.
        if
                (phase == 2 && textPanel.layout.state == 3){
            phase = 0;
             if(state == 8){
                    messages[0] = "Nowy rekord ";
                    state = 5;
                    textPanel.setItems(messages);
                    textPanel.deactivate();
                    phase = 1;
             }
        }

        // Drawing the panel after the board keeps it over the middle rows redrawn above.
        switch
                (phase) {
            case 1:
            case 2:
                textPanel.draw(dg);
                break;
        }
        // tylko przy starcie mechanizmu
        if
                (initialized == 0) {
            // After the first full frame the window shrinks to cell 0,0, so idle frames redraw
            // only columns and rows 0 to 1 until a key or move widens it again.
            initialized = 1;
            viewMinCol = 0;
            viewMaxCol = 0;
            viewMinRow = 0;
            viewMaxRow = 0;
        }
        // tablica wynikow
        if
                (showingResult == 1 && textPanel.layout.state == 1) {
            // With the counts table due and layout state 1, each of sides 1, 2 and 3 gets a tile,
            // its piece and its count, in a row at y 29 from left to right.
            dg.drawPixels
                    (
                    poleTile.cells,
                    true,
                    0,
                    poleTile.width,
                    6 * 2 + 2,
                    5 * 5 + 4,
                    poleTile.width,
                    poleTile.height,
                    0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
            dg.drawPixels
                    (
                    pionImages[0].cells,
                    true,
                    0,
                    pionImages[0].width,
                    6 * 2 + 2 + 1,
                    5 * 5 + 4 + 1,
                    pionImages[0].width,
                    pionImages[0].height,
                    0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
            // Each count is written right of its piece; for example count1 goes at x 23, y 27.
            font.drawString(dg, Integer.toString(count1), 6 * 3 + 5, 5 * 5 + 2);
            dg.drawPixels
                    (
                    poleTile.cells,
                    true,
                    0,
                    poleTile.width,
                    6 * 6 + 1,
                    5 * 5 + 4,
                    poleTile.width,
                    poleTile.height,
                    0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
            dg.drawPixels
                    (
                    pionImages[1].cells,
                    true,
                    0,
                    pionImages[1].width,
                    6 * 6 + 1 + 1,
                    5 * 5 + 4 + 1,
                    pionImages[1].width,
                    pionImages[1].height,
                    0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
            font.drawString(dg, Integer.toString(count2), 6 * 7 + 4, 5 * 5 + 2);
            dg.drawPixels
                    (
                    poleTile.cells,
                    true,
                    0,
                    poleTile.width,
                    6 * 10,
                    5 * 5 + 4,
                    poleTile.width,
                    poleTile.height,
                    0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
            dg.drawPixels
                    (
                    pionImages[2].cells,
                    true,
                    0,
                    pionImages[2].width,
                    6 * 10 + 1,
                    5 * 5 + 4 + 1,
                    pionImages[2].width, pionImages[2].height, 0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
            font.drawString(dg, Integer.toString(count3), 6 * 11 + 3, 5 * 5 + 2);


        }

    }

    /**
     * Returns the table value for moving player's piece between two cells: 1 for a neighbour, 2
     * for a cell two away. It returns 0 when the source isn't player's, the offset lies outside
     * the 5x5 window or the target isn't empty. The source row's parity picks the table. Example:
     * from column 6, even row 4 to column 5, row 3 gives dx 1, dy 1, index 6, value 1. Only the
     * offset is checked here, so callers must keep the target on the board.
     */
    protected int scoreCell(int fromCol,
            int fromRow,
            int toCol,
            int toRow,
            int player,
            int[] gboard) {
        int result;
        int dx;
        int dy;
        int[] movedirs;

        result = 0;
        if (gboard[fromRow * 15 + fromCol] == player) {
            dx = toCol - fromCol + 2;
            dy = toRow - fromRow + 2;
            if ((dx >= 0 && dx < 5) && (dy >= 0 && dy < 5) && gboard[toRow * 15 + toCol] == 0) {
                if (fromRow % 2 == 0) {
                    movedirs = evenRowDirs;
                } else {
                    movedirs = oddRowDirs;
                }
                result = movedirs[dy * 5 + dx];
            }
        }
        return result;
    }

    /**
     * In state 0 the cursor is valid on a side 1 piece. In state 1 it is valid on any cell the
     * selected piece can reach by a neighbour move or a jump. In every other state it is 0. Paint
     * and playComputerTurn read the result.
     */
    protected void updateCursorHighlight() {
        if (board[cursor.row * 15 + cursor.column] == 1 && state == 0) {
            cursorValid = 1;
        } else {
            cursorValid = 0;
        }
        if (state == 1) {
            if (scoreCell(selectedCol, selectedRow, cursor.column, cursor.row, 1, board) == 0) {
                cursorValid = 0;
            } else {
                cursorValid = 1;
            }
        }
    }

    /**
     * Plays player 1's automatic move, then checks whether the game has ended. While moveReady is
     * 1, each call plays player 1's first neighbour move in scan order. When none is left,
     * moveReady drops to 0 and state returns to 0. The game ends when no cell is empty or player 1
     * has no move left (or no pieces), but only while player 2 or 3 still has a piece.
     */
    protected void checkEndOfGame() {
        if (gameOver == 0) {
            // findFirstValidMove also fills the best fields that movePiece uses below. It finds
            // only neighbour moves, so an automatic side 1 move always copies a piece and never
            // jumps.
            if (findFirstValidMove(1, board) == 1) {
                if (moveReady == 1 && gameOver == 0) {
                    state = 3; // trwa analiza
                    movePiece(bestFromCol, bestFromRow, bestToCol, bestToRow, 1);
                    if (soundOn == 1) {
                    	SoundManager.play(SoundManager.CLICK_SND, 1);
                    }
                }
            } else {
                if (moveReady == 1) {
                    moveReady = 0;
                    state = 0;
                }
            }
            // This end test runs on every call while the game is on, not only during auto-play.
            // Example: a full board with counts 70, 70 and 40 is a loss, because side 1 isn't
            // strictly ahead of side 2, and the current level is stored for replay.
            if ((isBoardFull(board) == 1 || count1 == 0 || noValidMoves(1, board) == 1) && ((count2 != 0) || (count3 != 0))) {
                gameOver = 1;
                // A state of 5 or above already holds a pending level change, so no new result is
                // set up then.
                if (state < 5) {
                    if (count1 > count2 && count1 > count3) {
                        if (level < 25) {
                            // A win stores the next level with the owner before the result is
                            // shown, as long as one exists.
                            owner.setBoard(owner.loadLevel(level + 1),level + 1);
                        }
                        if (soundOn == 1) {
                        	SoundManager.play(SoundManager.FANFARE_SND, 1);
                        }
                        showingResult = 1;
                        messages[0] = " ";
                        state = 7;
                    } else {
                        owner.setBoard(owner.loadLevel(level),level);
                        if (soundOn == 1) {
                        	SoundManager.play(SoundManager.HIT_SND, 1);
                        }
                        showingResult = 1;
                        messages[0] = " ";
                        state = 9;
                    }
                }
                textPanel.setItems(messages);
                textPanel.deactivate();
                phase = 1;
                if (vibrateOn == 1) {
                    // When vibration is on, the vibra runs for 1000 ms at the game end.
                    DeviceControl.startVibra(100, 1000);
                }
            }
        }
    }

    /**
     * Handles the fire key for side 1. In state 0 on a side 1 piece it selects that piece. In
     * state 1 on a cell that isn't a legal target it cancels. In state 1 on a legal target it
     * plays the move, then one reply each from sides 2 and 3. Frames are drawn inside the call
     * through serviceRepaints, and the waits in movePiece release the lock so the run loop keeps
     * running.
     */
    protected synchronized void playComputerTurn() {
        if (gameOver == 0) {
            // Selection returns early, so checkEndOfGame isn't run for it.
            if (state == 0 && cursorValid == 1) {
                selectedCol = cursor.column;
                selectedRow = cursor.row;
                state++;
                updateCursorHighlight();
                return;
            }
            if(state == 1 && cursorValid == 0) {
            	// On cancel the window covers the selected cell, so the blink image there is
            	// redrawn as a plain tile or piece.
            	viewMinCol = selectedCol;
                viewMaxCol = selectedCol + 2;
                viewMinRow = selectedRow;
                viewMaxRow = selectedRow;
            	state = 0;
            }
            if (state == 1 && cursorValid == 1) {            	           	
                // The window and one-frame fill around the cursor erase it before the moves are
                // animated.
                viewMinCol = cursor.column - 1;
                viewMaxCol = cursor.column + 2;
                viewMinRow = cursor.row;
                viewMaxRow = cursor.row + 3;
                highlightX = cursor.pixelX;
                highlightY = cursor.pixelY;
                highlightW = cursorArrow.width;
                highlightH = cursorArrow.height;
                highlightFlag = 1;
                this.repaint();
                this.serviceRepaints();
                // With auto-play running, the key skips the side 1 move and both replies; only the
                // steps after this block run.
                if (moveReady == 0) {
                    if (soundOn == 1) {
                    	SoundManager.play(SoundManager.CLICK_SND, 1);
                    }
                    movePiece(selectedCol, selectedRow, cursor.column, cursor.row, 1);
                    lastMoveFlag = 0;
                    // State 4 marks the computers' turn; paint hides the keypad cursor in it.
                    state = 4;
                    this.repaint();
                    this.serviceRepaints();
                    // 2
                    if (advancedAi == 0) {
                        findBestMoveSimple(2, board);
                    } else {
                        findBestMoveScored(2, board);
                    }
                    viewMinCol = cursor.column - 1;
                    viewMaxCol = cursor.column + 2;
                    viewMinRow = cursor.row;
                    viewMaxRow = cursor.row + 3;
                    highlightX = cursor.pixelX;
                    highlightY = cursor.pixelY;
                    highlightW = cursorArrow.width;
                    highlightH = cursorArrow.height;
                    highlightFlag = 1;
                    this.repaint();
                    this.serviceRepaints();
                    if (soundOn == 1) {
                    	SoundManager.play(SoundManager.MOVE_SND, 1);
                    }
                    if (bestScore != 0) {
                        movePiece(bestFromCol, bestFromRow, bestToCol, bestToRow, 2);
                        lastMoveFlag = 1;
                    }
                    state = 4;
                    this.repaint();
                    this.serviceRepaints();
                    // 3
                    if(advancedAi == 0){
                        findBestMoveSimple(3, board);                    	
                    } else {
                        findBestMoveScored(3, board);                    	
                    }
                    viewMinCol = cursor.column - 1;
                    viewMaxCol = cursor.column + 2;
                    viewMinRow = cursor.row;
                    viewMaxRow = cursor.row + 3;
                    highlightX = cursor.pixelX;
                    highlightY = cursor.pixelY;
                    highlightW = cursorArrow.width;
                    highlightH = cursorArrow.height;
                    highlightFlag = 1;
                    this.repaint();                    
                    this.serviceRepaints();
                    if (soundOn == 1) {
                    	SoundManager.play(SoundManager.MOVE_SND, 1);
                    }
                    if (bestScore != 0) {
                        movePiece(bestFromCol, bestFromRow, bestToCol, bestToRow, 3);
                        lastMoveFlag = 1;
                    }

                }
                // If neither computer moved but side 1 still has a neighbour move, that move is
                // played now, and moveReady 1 hands the rest to the run loop, which plays one move
                // per frame through checkEndOfGame.
                moveReady = 0;
                if (lastMoveFlag == 0 && findFirstValidMove(1, board) == 1) {
                    movePiece(bestFromCol, bestFromRow, bestToCol, bestToRow, 1);
                    if (soundOn == 1) {
                    	SoundManager.play(SoundManager.CLICK_SND, 1);
                    }
                    moveReady = 1;
                }
                // While player 1 has no legal move and empty cells remain, the computers keep
                // taking turns. The loop also stops once player 1 has no pieces, or when neither
                // computer moves in a round.
                while (noValidMoves(1, board) == 1 && isBoardFull(board) == 0) {
                    // lastMoveFlag is reset each round so the break below can see whether that
                    // round had any computer move.
                    lastMoveFlag = 0;
                    state = 4;
                    this.repaint();
                    this.serviceRepaints();
                    // 2
                    if (advancedAi == 0) {
                        findBestMoveSimple(2, board);
                    } else {
                        findBestMoveScored(2, board);
                    }
                    viewMinCol = cursor.column - 1;
                    viewMaxCol = cursor.column + 2;
                    viewMinRow = cursor.row;
                    viewMaxRow = cursor.row + 3;
                    highlightX = cursor.pixelX;
                    highlightY = cursor.pixelY;
                    highlightW = cursorArrow.width;
                    highlightH = cursorArrow.height;
                    highlightFlag = 1;
                    this.repaint();
                    this.serviceRepaints();
                    if (soundOn == 1) {
                    	SoundManager.play(SoundManager.MOVE_SND, 1);
                    }
                    if (bestScore != 0) {
                        movePiece(bestFromCol, bestFromRow, bestToCol, bestToRow, 2);
                        lastMoveFlag = 1;
                    }
                    state = 4;
                    this.repaint();
                    this.serviceRepaints();
                    // 3
                    if(advancedAi == 0){
                        findBestMoveSimple(3, board);
                    } else {
                        findBestMoveScored(3, board);                    	
                    }
                    viewMinCol = cursor.column - 1;
                    viewMaxCol = cursor.column + 2;
                    viewMinRow = cursor.row;
                    viewMaxRow = cursor.row + 3;
                    highlightX = cursor.pixelX;
                    highlightY = cursor.pixelY;
                    highlightW = cursorArrow.width;
                    highlightH = cursorArrow.height;
                    highlightFlag = 1;
                    this.repaint();
                    this.serviceRepaints();
                    if (soundOn == 1) {
                    	SoundManager.play(SoundManager.MOVE_SND, 1);
                    }
                    if (bestScore != 0) {
                        movePiece(bestFromCol, bestFromRow, bestToCol, bestToRow, 3);
                        lastMoveFlag = 1;
                    }
                    if (count1 == 0 || lastMoveFlag == 0) {
                        break;
                    }
                }
                // Stores the board with the owner after every full turn; the run loop never raises
                // level above 25, so this holds for every level it loads.
                if(level < 26){
                	owner.setBoard(board,level);
                }
                // States 5 and above are result or level codes that must survive. Otherwise the
                // turn ends in state 0 unless auto-play goes on.
                if (moveReady == 0 && state < 5) {
                    state = 0;
                }
                updateCursorHighlight();
            }
        }
        // Also runs after a cancel and after every completed turn, so each of them can end the
        // game.
        if (gameOver == 0) {
            checkEndOfGame();
        }
    }

    /**
     * Scans every piece of the side and every on-board offset within two cells, scores each with
     * scoreMove and keeps the highest. A tie replaces the kept move on a coin flip, so later ties
     * in scan order are more likely to win. Zero scores tie with the starting 0 and can change the
     * coordinates while bestScore stays 0, which is why callers move only when bestScore is
     * nonzero.
     */
    protected void findBestMoveScored(int fromID,
            int[] gboard) {
        int fromRow;
        int fromCol;
        int ofsCol;
        int ofsRow;
        int toCol;
        int toRow;

        bestScore = 0;
        bestFromRow = 0;
        bestFromCol = 0;
        bestToCol = 0;
        bestToRow = 0;
        for (fromRow = 0; fromRow < 12; fromRow++) {
            for (fromCol = 0; fromCol < 15; fromCol++) {
                for (ofsRow = 0; ofsRow < 5; ofsRow++) {
                    for (ofsCol = 0; ofsCol < 5; ofsCol++) {
                        if (gboard[fromRow * 15 + fromCol] == fromID) {
                            toCol = (ofsCol - 2 + fromCol);
                            toRow = (ofsRow - 2 + fromRow);
                            if ((toCol >= 0 && toCol < 15) && (toRow >= 0 && toRow < 12)) {
                                // The score is worked out again for each test; the board doesn't
                                // change during the scan, so every call gives the same value.
                                if (scoreMove(fromCol, fromRow, toCol, toRow, fromID, gboard) >= bestScore) {
                                    if (scoreMove(fromCol, fromRow, toCol, toRow, fromID, gboard) > bestScore) {
                                        bestFromCol = fromCol;
                                        bestFromRow = fromRow;
                                        bestToCol = toCol;
                                        bestToRow = toRow;
                                        bestScore = scoreMove(fromCol, fromRow, toCol, toRow, fromID, gboard);
                                    } else {
                                        // random.nextInt() % 2 is -1, 0 or 1, and only 0, an even
                                        // draw, replaces the kept move, about half the time.
                                        if (random.nextInt() % 2 == 0) {
                                            bestFromCol = fromCol;
                                            bestFromRow = fromRow;
                                            bestToCol = toCol;
                                            bestToRow = toRow;
                                            bestScore = scoreMove(fromCol, fromRow, toCol, toRow, fromID, gboard);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Uses the same scan, tie-break and zero handling as findBestMoveScored, scoring with
     * scoreMoveAlt.
     */
    protected void findBestMoveSimple(int fromID,
            int[] gboard) {
        int fromRow;
        int fromCol;
        int ofsCol;
        int ofsRow;
        int toCol;
        int toRow;

        bestScore = 0;
        bestFromRow = 0;
        bestFromCol = 0;
        bestToCol = 0;
        bestToRow = 0;
        for (fromRow = 0; fromRow < 12; fromRow++) {
            for (fromCol = 0; fromCol < 15; fromCol++) {
                for (ofsRow = 0; ofsRow < 5; ofsRow++) {
                    for (ofsCol = 0; ofsCol < 5; ofsCol++) {
                        if (gboard[fromRow * 15 + fromCol] == fromID) {
                            toCol = (ofsCol - 2 + fromCol);
                            toRow = (ofsRow - 2 + fromRow);
                            if ((toCol >= 0 && toCol < 15) && (toRow >= 0 && toRow < 12)) {
                                if (scoreMoveAlt(fromCol, fromRow, toCol, toRow, fromID, gboard) >= bestScore) {
                                    if (scoreMoveAlt(fromCol, fromRow, toCol, toRow, fromID, gboard) > bestScore) {
                                        bestFromCol = fromCol;
                                        bestFromRow = fromRow;
                                        bestToCol = toCol;
                                        bestToRow = toRow;
                                        bestScore = scoreMoveAlt(fromCol, fromRow, toCol, toRow, fromID, gboard);
                                    } else {
                                        if (random.nextInt() % 2 == 0) {
                                            bestFromCol = fromCol;
                                            bestFromRow = fromRow;
                                            bestToCol = toCol;
                                            bestToRow = toRow;
                                            bestScore = scoreMoveAlt(fromCol, fromRow, toCol, toRow, fromID, gboard);
                                        }

                                    }
                                }
                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * Returns 1 at the first neighbour move (scoreCell 1), searching by row, then column, then
     * offset, and leaves its coordinates in the best fields; jumps are never chosen. With no move
     * it returns 0 and the fields stay zero. Example: a side 1 piece at column 0, row 0 with an
     * empty right neighbour gives 0,0 to 1,0, since the rows above and the columns to the left are
     * off the board.
     */
    protected int findFirstValidMove(int fromID, int[] gboard) {
        int fromRow;
        int fromCol;
        int ofsCol;
        int ofsRow;
        int toCol;
        int toRow;

        bestScore = 0;
        bestFromRow = 0;
        bestFromCol = 0;
        bestToCol = 0;
        bestToRow = 0;
        for (fromRow = 0; fromRow < 12; fromRow++) {
            for (fromCol = 0; fromCol < 15; fromCol++) {
                for (ofsRow = 0; ofsRow < 5; ofsRow++) {
                    for (ofsCol = 0; ofsCol < 5; ofsCol++) {
                        if (gboard[fromRow * 15 + fromCol] == fromID) {
                            toCol = (ofsCol - 2 + fromCol);
                            toRow = (ofsRow - 2 + fromRow);
                            if ((toCol >= 0 && toCol < 15) && (toRow >= 0 && toRow < 12)) {
                                if (scoreCell(fromCol, fromRow, toCol, toRow, fromID, board) == 1) {
                                    bestFromCol = fromCol;
                                    bestFromRow = fromRow;
                                    bestToCol = toCol;
                                    bestToRow = toRow;
                                    return 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns 0 as soon as any piece of the side has a neighbour or jump move, otherwise 1; a side
     * with no pieces also gives 1.
     */
    protected int noValidMoves(int fromID, int[] gboard) {
        int fromRow;
        int fromCol;
        int ofsCol;
        int ofsRow;
        int toCol;
        int toRow;

        for (fromRow = 0; fromRow < 12; fromRow++) {
            for (fromCol = 0; fromCol < 15; fromCol++) {
                for (ofsRow = 0; ofsRow < 5; ofsRow++) {
                    for (ofsCol = 0; ofsCol < 5; ofsCol++) {
                        if (gboard[fromRow * 15 + fromCol] == fromID) {
                            toCol = (ofsCol - 2 + fromCol);
                            toRow = (ofsRow - 2 + fromRow);
                            if ((toCol >= 0 && toCol < 15) && (toRow >= 0 && toRow < 12)) {
                                if (scoreCell(fromCol, fromRow, toCol, toRow, fromID, board) > 0) {
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Counts the cells equal to fromID across all 180 cells.
     */
    protected int countPieces(int[] gboard, int fromID) {
        int i;
        int result;

        result = 0;
        for (i = 0; i < (15 * 12); i++) {
            if (gboard[i] == fromID) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns 0 at the first empty cell and 1 when there is none, so cells of value 4 count as
     * filled.
     */
    protected int isBoardFull(int[] gboard) {
        int i;

        for (i = 0; i < (15 * 12); i++) {
            if (gboard[i] == 0) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * The base score is 3 minus scoreCell, so a neighbour move (copy) scores 2, a jump 1, and an
     * illegal move returns 0. Each of the target's six neighbours then adds 1 if it holds another
     * side's piece, and 1 more if that piece is side 1's. The target row's parity picks the
     * neighbour table. Example: side 2 copying next to one side 1 piece and one side 3 piece
     * scores 2 + 2 + 1 = 5.
     */
    protected int scoreMove(int fromCol, int fromRow, int toCol, int toRow, int player, int[] gboard) {
        int result;
        int dx;
        int dy;
        int[] movedirs;
        int dX;
        int dY;
        result = scoreCell(fromCol, fromRow, toCol, toRow, player, gboard);
        if (result == 0) {
            return 0;
        } else {
            result = 3 - result;
        }
        dX = 0;
        dY = 0;
        if (toRow % 2 == 0) {
            movedirs = evenRowDirs;
        } else {
            movedirs = oddRowDirs;
        }
        for (dy = 0; dy < 5; dy++) {
            for (dx = 0; dx < 5; dx++) {
                dX = dx - 2 + toCol;
                dY = dy - 2 + toRow;
                // Empty cells and value 4 never add to the score, and the target itself has table
                // value 0, so it is never counted.
                if ((dX >= 0 && dX < 15) && (dY >= 0 && dY < 12) && movedirs[dy * 5 + dx] == 1 && gboard[dY * 15 + dX] != player && gboard[dY * 15 + dX] != 0 && gboard[dY * 15 + dX] != 4) {
                    result++;
                }
                if ((dX >= 0 && dX < 15) && (dY >= 0 && dY < 12) && movedirs[dy * 5 + dx] == 1 && gboard[dY * 15 + dX] == 1 && gboard[dY * 15 + dX] != 0 && gboard[dY * 15 + dX] != 4) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same base as scoreMove, but the second bonus counts any neighbour holding 2 or 3,
     * the mover's own pieces included. Example: side 2 copying next to one side 1, one side 3 and
     * one side 2 piece scores 2 + 1 + 2 + 1 = 6.
     */
    protected int scoreMoveAlt(int fromCol, int fromRow, int toCol, int toRow, int player, int[] gboard) {
        int result;
        int dx;
        int dy;
        int[] movedirs;
        int dX;
        int dY;
        result = scoreCell(fromCol, fromRow, toCol, toRow, player, gboard);
        if (result == 0) {
            return 0;
        } else {
            result = 3 - result;
        }
        dX = 0;
        dY = 0;
        if (toRow % 2 == 0) {
            movedirs = evenRowDirs;
        } else {
            movedirs = oddRowDirs;
        }
        for (dy = 0; dy < 5; dy++) {
            for (dx = 0; dx < 5; dx++) {
                dX = dx - 2 + toCol;
                dY = dy - 2 + toRow;
                if ((dX >= 0 && dX < 15) && (dY >= 0 && dY < 12) && movedirs[dy * 5 + dx] == 1 && gboard[dY * 15 + dX] != player && gboard[dY * 15 + dX] != 0 && gboard[dY * 15 + dX] != 4) {
                    result++;
                }
                if ((dX >= 0 && dX < 15) && (dY >= 0 && dY < 12) && movedirs[dy * 5 + dx] == 1 && gboard[dY * 15 + dX] != 1 && gboard[dY * 15 + dX] != 0 && gboard[dY * 15 + dX] != 4) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Plays one move on the live board with animation. A jump empties the source first and
     * animates 10 steps; a copy keeps the source and animates 5. The target then takes
     * animator.steps, the value paint used for the moving image. Each of the six neighbours that
     * holds another side's piece (neither 0 nor 4) is taken over, each with its own 5-step
     * animation.
     */
    protected void movePiece(int fromCol, int fromRow, int toCol, int toRow, int player) {
        int n;
        int m;
        int steps;
        int[] jumps;
        jumps = new int[25]; // nieuzywana
        // The jump test has to come before the board changes, because scoreCell needs the player's
        // piece at the source and an empty target.
        if (scoreCell(fromCol, fromRow, toCol, toRow, player, board) == 2) {
            steps = 10;
            board[fromRow * 15 + fromCol] = 0;
        } else {
            steps = 5;
        }

        // The window spans both cells, and paint adds a cell of margin, so the animation frames
        // redraw the whole path.
        if (fromCol < toCol) {
            viewMinCol = fromCol;
            viewMaxCol = toCol;
        } else {
            viewMinCol = toCol;
            viewMaxCol = fromCol;
        }

        if (fromRow < toRow) {
            viewMinRow = fromRow;
            viewMaxRow = toRow;
        } else {
            viewMinRow = toRow;
            viewMaxRow = fromRow;
        }
        animator.moveTo(fromCol, fromRow, toCol, toRow, player, steps);
        state = 2;
        // Each step repaints, advances the animator and waits 20 ms on this object's monitor,
        // which frees the lock held by keyPressed so the run loop isn't blocked. Example: a jump
        // takes at least 10 × 20 = 200 ms.
        for (n = 0; n < steps; n++) {
            this.repaint();
            this.serviceRepaints();
            animator.advance();
            try {
                synchronized (this) {
                    this.wait(20);
                }
            } catch (InterruptedException e) {
            }
            this.repaint();
            state = 2;
            
        }
        board[toRow * 15 + toCol] = animator.steps;
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);
        this.repaint();
        this.serviceRepaints();
        // ruch
        // -1,-1
        if (toRow % 2 == 0 && toCol > 0 && toRow > 0) {
            // The table lookups always give 1 for these offsets, so the real conditions are the
            // board bounds and the neighbour's value.
            if (evenRowDirs[6] == 1 && board[(toRow - 1) * 15 + toCol - 1] != player && board[(toRow - 1) * 15 + toCol - 1] != 4 && board[(toRow - 1) * 15 + toCol - 1] != 0) {
                // The capture animates from the target toward the neighbour before the cell
                // changes, so the old piece stays drawn under the moving one.
                animator.moveTo(toCol, toRow, toCol - 1, toRow - 1, player, 5);
                animateMove();
                board[(toRow - 1) * 15 + toCol - 1] = player;

            }
        }

        if (toRow % 2 != 0 && toRow > 0) {
            if (oddRowDirs[7] == 1 && board[(toRow - 1) * 15 + toCol] != player && board[(toRow - 1) * 15 + toCol] != 4 && board[(toRow - 1) * 15 + toCol] != 0) {
                animator.moveTo(toCol, toRow, toCol, toRow - 1, player, 5);
                animateMove();
                board[(toRow - 1) * 15 + toCol] = player;

            }
        }
        // Counts are refreshed between directions so they stay current while the later captures
        // animate.
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);
        // 0,-1
        if (toRow % 2 == 0 && toRow > 0) {

            if (evenRowDirs[7] == 1 && board[(toRow - 1) * 15 + toCol] != player && board[(toRow - 1) * 15 + toCol] != 4 && board[(toRow - 1) * 15 + toCol] != 0) {
                animator.moveTo(toCol, toRow, toCol, toRow - 1, player, 5);
                animateMove();
                board[(toRow - 1) * 15 + toCol] = player;

            }
        }

        if (toRow % 2 != 0 && toRow > 0 && toCol < 14) {
            if (oddRowDirs[8] == 1 && board[(toRow - 1) * 15 + toCol + 1] != player && board[(toRow - 1) * 15 + toCol + 1] != 4 && board[(toRow - 1) * 15 + toCol + 1] != 0) {
                animator.moveTo(toCol, toRow, toCol + 1, toRow - 1, player, 5);
                animateMove();
                board[(toRow - 1) * 15 + toCol + 1] = player;

            }
        }
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);
        //1,0
        if (toCol < 14) {
            // The right and left neighbours lie in the same row for both parities, so one table
            // entry serves both.
            if (evenRowDirs[13] == 1 && board[toRow * 15 + toCol + 1] != player && board[toRow * 15 + toCol + 1] != 4 && board[toRow * 15 + toCol + 1] != 0) {
                animator.moveTo(toCol, toRow, toCol + 1, toRow, player, 5);
                animateMove();
                board[toRow * 15 + toCol + 1] = player;

            }
        }
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);
        //0,+1
        if (toRow % 2 == 0 && toRow < 11) {
            if (evenRowDirs[17] == 1 && board[(toRow + 1) * 15 + toCol] != player && board[(toRow + 1) * 15 + toCol] != 4 && board[(toRow + 1) * 15 + toCol] != 0) {
                animator.moveTo(toCol, toRow, toCol, toRow + 1, player, 5);
                animateMove();
                board[(toRow + 1) * 15 + toCol] = player;

            }
        }

        if (toRow % 2 != 0 && toRow < 11 && toCol < 14) {
            if (oddRowDirs[18] == 1 && board[(toRow + 1) * 15 + toCol + 1] != player && board[(toRow + 1) * 15 + toCol + 1] != 4 && board[(toRow + 1) * 15 + toCol + 1] != 0) {
                animator.moveTo(toCol, toRow, toCol + 1, toRow + 1, player, 5);
                animateMove();
                board[(toRow + 1) * 15 + toCol + 1] = player;

            }
        }

        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);

        //-1,+1
        if (toRow % 2 == 0 && toRow < 11 && toCol > 0) {

            if (evenRowDirs[16] == 1 && board[(toRow + 1) * 15 + toCol - 1] != player && board[(toRow + 1) * 15 + toCol - 1] != 4 && board[(toRow + 1) * 15 + toCol - 1] != 0) {
                animator.moveTo(toCol, toRow, toCol - 1, toRow + 1, player, 5);
                animateMove();
                board[(toRow + 1) * 15 + toCol - 1] = player;

            }
        }

        if (toRow % 2 != 0 && toRow < 11) {

            if (oddRowDirs[17] == 1 && board[(toRow + 1) * 15 + toCol] != player && board[(toRow + 1) * 15 + toCol] != 4 && board[(toRow + 1) * 15 + toCol] != 0) {
                animator.moveTo(toCol, toRow, toCol, toRow + 1, player, 5);
                animateMove();
                board[(toRow + 1) * 15 + toCol] = player;

            }
        }
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);
        //-1,0        
        if (toCol > 0) {

            if (evenRowDirs[11] == 1 && board[toRow * 15 + toCol - 1] != player && board[toRow * 15 + toCol - 1] != 4 && board[toRow * 15 + toCol - 1] != 0) {
                animator.moveTo(toCol, toRow, toCol - 1, toRow, player, 5);
                animateMove();
                board[toRow * 15 + toCol - 1] = player;

            }
        }
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);

        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Applies a move and its captures to the given array without animation, in the same neighbour
     * order as movePiece. A jump clears the source, the target takes player, and neighbours
     * holding another side's piece (neither 0 nor 4) turn to player. The counts afterwards are
     * taken from the board field, not from gboard.
     */
    protected void placeOnBoard(int fromCol, int fromRow, int toCol, int toRow, int player, int[] gboard) {
    	
        // The jump test runs before the target is written, because scoreCell returns 0 once the
        // target isn't empty.
        if (scoreCell(fromCol, fromRow, toCol, toRow, player, gboard) == 2) {
            gboard[fromRow * 15 + fromCol] = 0;
        }
        gboard[toRow * 15 + toCol] = player;
        // ruch
        // -1,-1
        if (toRow % 2 == 0 && toCol > 0 && toRow > 0) {
            if (evenRowDirs[6] == 1 && gboard[(toRow - 1) * 15 + toCol - 1] != player && gboard[(toRow - 1) * 15 + toCol - 1] != 4 && gboard[(toRow - 1) * 15 + toCol - 1] != 0) {
                gboard[(toRow - 1) * 15 + toCol - 1] = player;

            }
        }

        if (toRow % 2 != 0 && toRow > 0) {
            if (oddRowDirs[7] == 1 && gboard[(toRow - 1) * 15 + toCol] != player && gboard[(toRow - 1) * 15 + toCol] != 4 && gboard[(toRow - 1) * 15 + toCol] != 0) {
                gboard[(toRow - 1) * 15 + toCol] = player;

            }
        }
        // 0,-1
        if (toRow % 2 == 0 && toRow > 0) {

            if (evenRowDirs[7] == 1 && gboard[(toRow - 1) * 15 + toCol] != player && gboard[(toRow - 1) * 15 + toCol] != 4 && gboard[(toRow - 1) * 15 + toCol] != 0) {
                gboard[(toRow - 1) * 15 + toCol] = player;

            }
        }

        if (toRow % 2 != 0 && toRow > 0 && toCol < 14) {
            if (oddRowDirs[8] == 1 && gboard[(toRow - 1) * 15 + toCol + 1] != player && gboard[(toRow - 1) * 15 + toCol + 1] != 4 && gboard[(toRow - 1) * 15 + toCol + 1] != 0) {
                gboard[(toRow - 1) * 15 + toCol + 1] = player;

            }
        }
        //1,0       
        if (toCol < 14) {
            if (evenRowDirs[13] == 1 && gboard[toRow * 15 + toCol + 1] != player && gboard[toRow * 15 + toCol + 1] != 4 && gboard[toRow * 15 + toCol + 1] != 0) {
                gboard[toRow * 15 + toCol + 1] = player;

            }
        }
        //0,+1
        if (toRow % 2 == 0 && toRow < 11) {
            if (evenRowDirs[17] == 1 && gboard[(toRow + 1) * 15 + toCol] != player && gboard[(toRow + 1) * 15 + toCol] != 4 && gboard[(toRow + 1) * 15 + toCol] != 0) {
                gboard[(toRow + 1) * 15 + toCol] = player;

            }
        }

        if (toRow % 2 != 0 && toRow < 11 && toCol < 14) {
            if (oddRowDirs[18] == 1 && gboard[(toRow + 1) * 15 + toCol + 1] != player && gboard[(toRow + 1) * 15 + toCol + 1] != 4 && gboard[(toRow + 1) * 15 + toCol + 1] != 0) {
                gboard[(toRow + 1) * 15 + toCol + 1] = player;

            }
        }
        //-1,+1
        if (toRow % 2 == 0 && toRow < 11 && toCol > 0) {
            if (evenRowDirs[16] == 1 && gboard[(toRow + 1) * 15 + toCol - 1] != player && gboard[(toRow + 1) * 15 + toCol - 1] != 4 && gboard[(toRow + 1) * 15 + toCol - 1] != 0) {
                gboard[(toRow + 1) * 15 + toCol - 1] = player;

            }
        }

        if (toRow % 2 != 0 && toRow < 11) {

            if (oddRowDirs[17] == 1 && gboard[(toRow + 1) * 15 + toCol] != player && gboard[(toRow + 1) * 15 + toCol] != 4 && gboard[(toRow + 1) * 15 + toCol] != 0) {
                gboard[(toRow + 1) * 15 + toCol] = player;

            }
        }
        //-1,0        
        if (toCol > 0) {

            if (evenRowDirs[11] == 1 && gboard[toRow * 15 + toCol - 1] != player && gboard[toRow * 15 + toCol - 1] != 4 && gboard[toRow * 15 + toCol - 1] != 0) {
                gboard[toRow * 15 + toCol - 1] = player;

            }
        }
        // update stronk
        count1 = countPieces(board, 1);
        count2 = countPieces(board, 2);
        count3 = countPieces(board, 3);
    }

    /**
     * Plays the five frames set up by the last animator.moveTo, 20 ms each, and leaves state at 2;
     * the caller writes the board afterwards.
     */
    protected void animateMove() {
        int i;
        for (i = 0; i < 5; i++) {
            this.repaint();
            this.serviceRepaints();
            animator.advance();
            try {
                synchronized (this) {
                    this.wait(20);
                }
            } catch (InterruptedException e) {
            }
            this.repaint();
            state = 2;
        }

    }

    /**
     * Runs under this object's lock. A key on the pause screen only resumes. Otherwise the panel
     * steps run first, and the switch below still handles the same key.
     */
    protected synchronized void keyPressed(int keyCode)
    {
		if(paused){
		    paused = false;
		    return;
		}

        // In phase 2 any key sets layout state 3; paint treats that as closed and then moves the
        // phases and result states along.
        if(phase == 2){
            textPanel.layout.state = 3;
        }

        // Phase 1 takes two keys. The first sets layout state 1, which also brings up the counts
        // table if one is due; the second activates the panel and enters phase 2.
        if(phase == 1 && textPanel.layout.state == 1)
        {
            phase = 2;
            textPanel.activate();
        }
        if(phase == 1)
            textPanel.layout.state = 1;

        switch (keyCode)
        {
	    case KEY_SOFTKEY2:
	    	owner.showMenu();
	    	break;
			case KEY_SOFTKEY1:
			case KEY_NUM5:
			    // Acts only in states 0 and 1, and only when the run loop isn't playing an
			    // automatic move. The claim is held until the whole turn, animations included, is
			    // done.
			    if(state < 2 && claimTurn()) {
			    	playComputerTurn();
			    	playing = 0;
			    }
			    updateCursorHighlight();
				break;
			case KEY_RIGHT_ARROW:
			case KEY_NUM6:
	            // Each move key sets the window and a one-frame white fill around the old cursor
	            // before moving it, keeping it within columns 0 to 14 and rows 0 to 11.
	            // computePixels then updates the pixel position paint draws the cursor at.
	            viewMinCol = cursor.column - 1;
	            viewMaxCol = cursor.column + 2;
	            viewMinRow = cursor.row;
	            viewMaxRow = cursor.row + 3;
	            highlightX = cursor.pixelX;
	            highlightY = cursor.pixelY;
	            highlightW = cursorArrow.width;
	            highlightH = cursorArrow.height;
	            highlightFlag = 1;
                if(cursor.column < 14)
                	cursor.column++;
                updateCursorHighlight();
			    cursor.computePixels();
			    this.repaint();
			    this.serviceRepaints();
				break;
			case KEY_LEFT_ARROW:
			case KEY_NUM4:
			    viewMinCol = cursor.column - 1;
	            viewMaxCol = cursor.column + 2;
	            viewMinRow = cursor.row;
	            viewMaxRow = cursor.row + 3;
	            highlightX = cursor.pixelX;
	            highlightY = cursor.pixelY;
	            highlightW = cursorArrow.width;
	            highlightH = cursorArrow.height;
	            highlightFlag = 1;
			    if(cursor.column > 0)
			    	cursor.column--;	                	
	            updateCursorHighlight();
			    cursor.computePixels();
			    this.repaint();
			    this.serviceRepaints();
				break;
	        case KEY_DOWN_ARROW:
	        case KEY_NUM8:
			    viewMinCol = cursor.column - 1;
	            viewMaxCol = cursor.column + 2;
	            viewMinRow = cursor.row;
	            viewMaxRow = cursor.row + 3;
	            highlightX = cursor.pixelX;
	            highlightY = cursor.pixelY;
	            highlightW = cursorArrow.width;
	            highlightH = cursorArrow.height;
	            highlightFlag = 1;
			    if(cursor.row < 11)
	            	cursor.row++;	            	
	            updateCursorHighlight();
			    cursor.computePixels();
			    this.repaint();
			    this.serviceRepaints();
				break;
	        case KEY_UP_ARROW:
	        case KEY_NUM2:
	            viewMinCol = cursor.column - 1;
	            viewMaxCol = cursor.column + 2;
	            viewMinRow = cursor.row;
	            viewMaxRow = cursor.row + 3;
	            highlightX = cursor.pixelX;
	            highlightY = cursor.pixelY;
	            highlightW = cursorArrow.width;
	            highlightH = cursorArrow.height;
	            highlightFlag = 1;
			    if(cursor.row > 0)
	            	cursor.row--;		
	            updateCursorHighlight();
			    cursor.computePixels();
			    this.repaint();
			    this.serviceRepaints();
			    break;
			case KEY_NUM0:
			    // Key 0 opens the counts table during normal play; the following keys close it
			    // like any other panel.
			    if(showingResult == 0 && phase == 0){
	            showingResult = 1;
	            messages[0] = " ";
	            textPanel.setItems(messages);
	            textPanel.deactivate();
	            phase = 1;
	            }
			break;
	    default:
			break;
		}
    }
}
