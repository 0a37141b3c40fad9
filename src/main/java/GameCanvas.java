/*
 * Runs the game's menu screens: a worker thread started by startThread calls updateState and then
 * repaints about every 50 ms, while keyPressed changes the shared state field and the panels'
 * animation states from the event thread. A menu choice starts a hide animation and records a
 * transition state. updateState waits for that panel to report 3, then shows the next screen or
 * calls parent to quit, restore the game or start a level. Option toggles are written to both this
 * canvas and parent. Once hideNotify pauses the canvas, only a pause message is drawn until a key
 * is pressed.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as both the canvas and the frame thread's body, so paint and keyPressed on the platform
 * thread and run on the worker all read and write the same state and panel fields.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Receives quit, restoreGame, startLevel and saveRecord calls, and the soundOn, vibrationOn
     * and difficulty values set in the options menu.
     */
    Qlife parent;
    /**
     * These sprites are only handed to HudPanel, which is rebuilt each time the record item is
     * chosen.
     */
    GridLoader poleSprite = new GridLoader("/pole.bin");
    GridLoader[] pionSprites = {new GridLoader("/pion1.bin"), new GridLoader("/pion2.bin"),
            new GridLoader("/pion3.bin"), new GridLoader("/pion4.bin")};
    /**
     * Set by hideNotify and cleared by the next key press; while true, paint shows only the pause
     * message and keys do nothing else.
     */
    public boolean paused = false;

    // Screen state: 0 main menu, 3 options, 6 credits, 9 records, 12 level select, 14 help;
    // the other values are the show/hide transitions between these screens.
    int state = 0;

    /**
     * Built once in the constructor and redrawn in every main-menu state and every transition that
     * leaves the main menu.
     */
    ScrollMenu mainMenu;
    ScrollMenu optionsMenu;
    ScrollList creditsScreen;
    ScrollList helpScreen;
    Image background;
    HudPanel recordPanel;
    /**
     * Created anew each time the new-game item is chosen, starting from the current level; its
     * value is passed to parent.startLevel when its hide finishes.
     */
    ValueDisplay boardSelect;

    /**
     * Ten entries, matching the count passed to the credits ScrollList in the constructor.
     */
    String[] creditsLines = new String[]{
            "(c) Qlife,",
            "wersja: 1.0",

            "",

            "Producent:",
            "Example Studio",
            "www.studio.example",

            "",
            "Wszelkie prawa",
            "zastrze\u017cone",

            ""
    };

    /**
     * Twenty-three entries, matching the count passed to the help ScrollList in the constructor.
     */
    String[] helpLines = new String[]{
            "Sterowanie:",
            "Przemieszczanie",
            "kursora:",
            "joystick lub",
            "2, 4, 6, 8",
            "Akcja: fire lub 5",
            "Aktualne punkty: 0",
            "",
            "Celem gry jest",
            "zdobycie jak",
            "najwi\u0119kszej liczby",
            "pion\u00f3w. Dozwolony",
            "jest ruch o jedno",
            "lub o dwa pola.",
            "W pierwszym",
            "przypadku pion",
            "zostaje powielony.",
            "Po wykonaniu",
            "ruchu wszystkie",
            "piony przeciwnik\u00f3w",
            "znajduj\u0105ce si\u0119",
            "woko\u0142o, staj\u0105 si\u0119",
            "nasze."
    };
    /**
     * These starting texts are replaced by setOptions for items 0 to 2 before the menu is shown;
     * only the last label is kept.
     */
    String[] optionLabels = new String[]{"Dzwi\u0119k Tak",
            "Wibracja Tak",
            "\u0141atwa Gra",
            "Powr\u00f3t"
    };
    /**
     * soundOn and vibrationOn count as on only when 1; difficulty 0 is easy and any other value is
     * hard. The key handler keeps these in step with the same fields of parent.
     */
    int soundOn;
    int vibrationOn;
    int level;
    int difficulty;
    /**
     * One entry per main-menu label, passed to ScrollMenu; keyPressed itself picks the next state
     * from the selected index and does not read this array.
     */
    int[] mainMenuStates = new int[]{
            7,
            8,
            17,
            14,
            14,
            14,
            11,
    };
    int[] optionStates = new int[]{
            3,
            0,
            5,
            14,
    };
    /**
     * The order matters: keyPressed maps selected indices 0 to 6 to these items, so Continue goes
     * to state 17, New Game to 11, Options to 2, Record to 8, Help to 13, About to 5 and Exit to
     * 1.
     */
    String[] mainMenuLabels = new String[]{
            "Kontynuuj",
            "Nowa Gra",
            "Opcje",
            "Rekord",
            "Pomoc",
            "O Grze",
            "Wyj\u015bcie"
    };
    /**
     * The two fonts load the same glyph data and differ only in the last argument; smallFont goes
     * only to the two menus.
     */
    BitmapFont font = new BitmapFont("/font1.bin", "/font1.txt", 93, (short) -1, (short) -1);
    BitmapFont smallFont = new BitmapFont("/font1.bin", "/font1.txt", 93, (short) -1, (short) -378);

    /**
     * Volatile so the worker sees changes made by startThread or stopThread; run keeps looping
     * only while this field still holds its own thread.
     */
    private volatile Thread thread = null;

    /**
     * Stopping the intro here means it plays again only when a key resumes the canvas and sound is
     * on.
     */
    protected void hideNotify() {
        paused = true;
        SoundManager.stop(SoundManager.INTRO_SND);
    }


    /**
     * Needs the constructor to have built the menus. The labels set here must be the same literals
     * that keyPressed compares with ==, and Java interns identical literals, so the toggles then
     * see the same object. For example, difficulty 2 shows "Gra: trudna", and the next toggle sets
     * difficulty to 0.
     */
    public void setOptions(int soundOn, int vibrationOn, int level, int difficulty) {
        if (soundOn == 1) {
            optionsMenu.items[0] = "D\u017awi\u0119k: tak";
        } else {
            optionsMenu.items[0] = "D\u017awi\u0119k: nie";
        }
        if (vibrationOn == 1) {
            optionsMenu.items[1] = "Wibracja: tak";
        } else {
            optionsMenu.items[1] = "Wibracja: nie";
        }
        if (difficulty == 0) {
            optionsMenu.items[2] = "Gra: \u0142atwa";
        } else {
            optionsMenu.items[2] = "Gra: trudna";
        }
        this.soundOn = soundOn;
        this.vibrationOn = vibrationOn;
        this.level = level;
        this.difficulty = difficulty;
        // Returns to the main menu whatever screen was showing, and starts its show animation.
        state = 0;
        mainMenu.startShow();
        if (this.soundOn == 1) SoundManager.play(SoundManager.INTRO_SND, 0);
    }


    /**
     * Menus and list screens are built once here and sized to the canvas; recordPanel and
     * boardSelect stay null until their menu items are chosen.
     */
    public GameCanvas(Qlife base) {
        parent = base;

        background = loadImage("/tlo.png");

        // The item count 7 equals the number of labels; width and height are read once here, so
        // every panel is laid out for the canvas size at construction.
        mainMenu = new ScrollMenu(
                font,
                smallFont,
                mainMenuLabels,
                mainMenuStates,
                7,
                70,
                80,
                7,
                getWidth(),
                getHeight());
        // Four items, equal to the number of option labels and of entries in optionStates.
        optionsMenu = new ScrollMenu(
                font,
                smallFont,
                optionLabels,
                optionStates,
                4,
                75,
                45,
                4,
                getWidth(),
                getHeight());
        creditsScreen = new ScrollList(
                font,
                creditsLines,
                10,
                100,
                85,
                7,
                getWidth(),
                getHeight());
        helpScreen = new ScrollList(
                font,
                helpLines,
                23,
                100,
                85,
                7,
                getWidth(),
                getHeight());
    }


    /**
     * Replacing the field also ends any earlier loop, because that loop's own thread no longer
     * matches.
     */
    public synchronized void startThread() {
        thread = new Thread(this);
        thread.start();
    }


    /**
     * Only clears the field; the running loop finishes its current frame and then exits at the
     * next check.
     */
    public synchronized void stopThread() {
        thread = null;
        SoundManager.stop(SoundManager.INTRO_SND);
    }


    public void run() {
        Thread currentThread = Thread.currentThread();
        try {
            // An interrupt during wait leaves the loop through the empty catch, just as stopThread
            // does.
            while (currentThread == thread) {
                long startTime = System.currentTimeMillis();

                updateState();

                repaint();
                serviceRepaints();

                long difference = System.currentTimeMillis() - startTime;
                // The wait is a full 50 ms and not the rest of the frame, so a 20 ms update and
                // paint gives a period of about 70 ms. A frame of 50 ms or more yields instead of
                // waiting.
                if (difference < 50) {
                    synchronized (this) {
                        // Object.wait needs this object's monitor, hence the synchronized block.
                        wait(50);
                    }
                } else Thread.yield();
            }
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Any failure is swallowed and null is returned, so a missing background leaves null in the
     * background field for paint to use.
     */
    private Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(name);
        } catch (Exception exception) {
        }
        return image;
    }


    // Panel animation state: 1 shown and idle, 2 animating, 3 finished.
    private void updateState() {
        // Runs once per frame. Each transition state polls the panel being hidden and moves on
        // when it reports 3, the value that keyPressed also uses to skip a hide.
        switch (state) {
            // The exit item goes through here: parent.quit is called once the main menu's hide has
            // finished.
            case 1:
                if (mainMenu.animation.state == 3)
                    parent.quit();
                break;

            // When the main menu's hide finishes, state 3 shows the options. startShow is called
            // with the cursor and scroll offset reset to the first item.
            case 2:
                if (mainMenu.animation.state == 3)
                    state = 3;
                optionsMenu.startShow();
                optionsMenu.selected = optionsMenu.scrollOffset = 0;
                break;

            case 4:
                if (optionsMenu.animation.state == 3)
                    state = 0;
                mainMenu.startShow();
                break;

            // Entering a list screen calls deactivate and leaving it calls activate; on leaving,
            // the list's layout state 3 marks the end of the transition.
            case 5:
                if (mainMenu.animation.state == 3)
                    state = 6;
                creditsScreen.deactivate();
                break;

            case 7:
                if (creditsScreen.layout.state == 3)
                    state = 0;
                mainMenu.startShow();
                break;

            // recordPanel was created by the Record item just before state 8, so it is not null
            // here.
            case 8:
                if (mainMenu.animation.state == 3)
                    state = 9;
                recordPanel.deactivate();
                break;

            case 10:
                if (recordPanel.layout.state == 3)
                    state = 0;
                mainMenu.startShow();
                break;

            // boardSelect was created by the New Game item just before state 11.
            case 11:
                if (mainMenu.animation.state == 3)
                    state = 12;
                boardSelect.startShow();
                break;

            case 13:
                if (mainMenu.animation.state == 3)
                    state = 14;
                helpScreen.deactivate();
                break;

            case 15:
                if (helpScreen.layout.state == 3)
                    state = 0;
                mainMenu.startShow();
                break;

            // Reached after the level select is confirmed; once its hide finishes, the chosen
            // value starts the level.
            case 16:
                if (boardSelect.m_animation.state == 3)
                    parent.startLevel(boardSelect.getValue());
                break;

            // Continue leads here: the game is restored once the main menu's hide ends.
            case 17:
                if (mainMenu.animation.state == 3)
                    parent.restoreGame();
                break;

            default:
                break;
        }
    }


    public void paint(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // The pause screen fills a fixed 128 by 128 area whatever the canvas size, and skips the
        // background and panels.
        if (paused) {
            g.setColor(0xc97110);
            g.fillRect(0, 0, 128, 128);
            font.drawString(dg, "Gra wstrzymana", 22, 59);
            return;
        }
        // The background goes first so panels draw on top; anchor 0 and manipulation 0 draw it
        // unchanged at the top-left corner.
        dg.drawImage(background, 0, 0, 0, 0);
        // Each transition state draws the panel that is still hiding. For example, state 2 draws
        // the main menu until updateState moves to 3, which draws the options.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
            case 11:
            case 13:
            case 17:
                mainMenu.paint(dg);
                break;
            case 3:
            case 4:
                optionsMenu.paint(dg);
                break;
            case 6:
            case 7:
                creditsScreen.draw(dg);
                break;
            // recordPanel is set here, since states 9 and 10 are reached only after the Record
            // item creates it.
            case 9:
            case 10:
                recordPanel.draw(dg);
                break;
            // boardSelect exists here because states 12 and 16 are reached only after New Game
            // creates it.
            case 12:
            case 16:
                boardSelect.paint(dg);
                break;
            case 14:
            case 15:
                helpScreen.draw(dg);
                break;
            default:
                break;
        }
    }


    protected void keyPressed(int keyCode) {
        // While paused, any key only resumes the game and restarts the intro if sound is on; the
        // key is not passed on.
        if (paused) {
            if (soundOn == 1) SoundManager.play(SoundManager.INTRO_SND, 0);
            paused = false;
            return;
        }
        switch (keyCode) {
            // This soft key acts as Back on the idle screens. On screens reached from the main
            // menu it starts the same exit as fire, except for level select.
            case KEY_SOFTKEY2:
                switch (state) {
                    // The options are saved before the hide, and the hide starts only when the
                    // menu is idle at state 1.
                    case 3:
                        parent.saveRecord();
                        if (optionsMenu.animation.state == 1) {
                            optionsMenu.startHide();
                            state++;
                        }
                        break;

                    case 6:
                        if (creditsScreen.layout.state == 1) {
                            creditsScreen.activate();
                            state = 7;
                        }
                        break;

                    case 9:
                        if (recordPanel.layout.state == 1) {
                            recordPanel.activate();
                            state = 10;
                        }
                        break;

                    // Backing out of level select shows the main menu at once without waiting in
                    // updateState, so state 16 is skipped and no level starts.
                    case 12:
                        if (boardSelect.m_animation.state == 1) {
                            boardSelect.startHide();
                            state = 0;
                            mainMenu.startShow();
                        }
                        break;

                    case 14:
                        if (helpScreen.layout.state == 1) {
                            helpScreen.activate();
                            state = 15;
                        }
                        break;

                    default:
                        // Moves the cursor onto the exit item.
                        mainMenu.selected = 6;
                        break;
                }
                break;

            case KEY_UP_ARROW:
            case KEY_NUM2:
                switch (state) {
                    case 0:
                        mainMenu.moveUp();
                        break;

                    case 3:
                        optionsMenu.moveUp();
                        break;

                    case 6:
                        creditsScreen.scrollUp();
                        break;

                    // On level select, up raises the value and down lowers it.
                    case 12:
                        boardSelect.increment();
                        break;

                    case 14:
                        helpScreen.scrollUp();
                        break;

                    default:
                        break;
                }
                break;

            case KEY_DOWN_ARROW:
            case KEY_NUM8:
                switch (state) {
                    case 0:
                        mainMenu.moveDown();
                        break;

                    case 3:
                        optionsMenu.moveDown();
                        break;

                    case 6:
                        creditsScreen.scrollDown();
                        break;

                    case 12:
                        boardSelect.decrement();
                        break;

                    case 14:
                        helpScreen.scrollDown();
                        break;

                    default:
                        break;
                }
                break;

            case KEY_SOFTKEY1:
            case KEY_NUM5:
                switch (state) {
                    // A press while the main menu is still animating snaps it to shown (1) instead
                    // of choosing an item.
                    case 0:
                        if (mainMenu.animation.state == 1) {
                            switch (mainMenu.selected) {
                                case 0:
                                    mainMenu.startHide();
                                    state = 17;
                                    break;

                                case 1:
                                    // A new display each time, so it starts from the level held
                                    // now.
                                    boardSelect = new ValueDisplay(
                                            font,
                                            "Plansza:",
                                            level,
                                            1,
                                            70,
                                            16,
                                            getWidth(),
                                            getHeight());
                                    mainMenu.startHide();
                                    state = 11;
                                    break;

                                case 2:
                                    mainMenu.startHide();
                                    state = 2;
                                    break;

                                case 3:
                                    mainMenu.startHide();

                                    // Rebuilt on each visit from parent's current best results,
                                    // and created before the state moves to 8 so that paint and
                                    // updateState can use it in states 8 to 10.
                                    recordPanel = new HudPanel(
                                            font,
                                            pionSprites,
                                            poleSprite,
                                            parent.bestPieces1,
                                            parent.bestPieces2,
                                            parent.bestPieces3,
                                            85,
                                            30,
                                            getWidth(),
                                            getHeight());

                                    state = 8;
                                    break;

                                case 4:
                                    mainMenu.startHide();
                                    state = 13;
                                    break;

                                case 5:
                                    mainMenu.startHide();
                                    state = 5;
                                    break;

                                case 6:
                                    mainMenu.startHide();
                                    // Moves from 0 to 1, where updateState quits once the hide
                                    // ends.
                                    state++;
                                    break;

                                default:
                                    break;
                            }
                        } else mainMenu.animation.state = 1;
                        break;

                    // Fire during the exit hide marks it finished, so the next updateState calls
                    // parent.quit at once.
                    case 1:
                        mainMenu.animation.state = 3;
                        break;

                    // In every hide state, fire while the panel is animating (2) skips the
                    // animation: the panel is marked finished, the next panel is set to shown and
                    // the idle state is entered directly. The same pattern follows for states 4,
                    // 5, 7, 8, 10, 11, 13 and 15.
                    case 2:
                        if (mainMenu.animation.state == 2) {
                            mainMenu.animation.state = 3;
                            optionsMenu.animation.state = 1;
                            state = 3;
                        }
                        break;

                    case 3:
                        // Called on every fire press in the options, before the selected item is
                        // handled.
                        parent.saveRecord();
                        switch (optionsMenu.selected) {
                            case 0:
                                // Identity comparison; this works because the items are only ever
                                // set from these same interned literals.
                                if (optionsMenu.items[0] == "D\u017awi\u0119k: tak") {
                                    optionsMenu.items[0] = "D\u017awi\u0119k: nie";
                                    // Turning sound off stops the intro at once, and turning it on
                                    // starts it again straight away.
                                    SoundManager.stop(SoundManager.INTRO_SND);
                                    soundOn = 0;
                                    parent.soundOn = 0;
                                } else {
                                    optionsMenu.items[0] = "D\u017awi\u0119k: tak";
                                    SoundManager.play(SoundManager.INTRO_SND, 0);
                                    soundOn = 1;
                                    parent.soundOn = 1;
                                }
                                break;

                            case 1:
                                if (optionsMenu.items[1] == "Wibracja: tak") {
                                    optionsMenu.items[1] = "Wibracja: nie";
                                    vibrationOn = 0;
                                    parent.vibrationOn = 0;
                                } else {
                                    optionsMenu.items[1] = "Wibracja: tak";
                                    vibrationOn = 1;
                                    parent.vibrationOn = 1;
                                }
                                break;

                            case 2:
                                if (optionsMenu.items[2] == "Gra: \u0142atwa") {
                                    optionsMenu.items[2] = "Gra: trudna";
                                    difficulty = 1;
                                    parent.difficulty = 1;
                                } else {
                                    optionsMenu.items[2] = "Gra: \u0142atwa";
                                    difficulty = 0;
                                    parent.difficulty = 0;
                                }
                                break;

                            // Return behaves like the Back key: it hides only when the menu is
                            // idle and moves from 3 to 4.
                            case 3:
                                if (optionsMenu.animation.state == 1) {
                                    optionsMenu.startHide();
                                    state++;
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    case 4:
                        if (optionsMenu.animation.state == 2) {
                            optionsMenu.animation.state = 3;
                            mainMenu.animation.state = 1;
                            state = 0;
                        }
                        break;

                    case 5:
                        if (mainMenu.animation.state == 2) {
                            mainMenu.animation.state = 3;
                            creditsScreen.layout.state = 1;
                            state = 6;
                        }
                        break;

                    case 6:
                        if (creditsScreen.layout.state == 1) {
                            creditsScreen.activate();
                            state = 7;
                        }
                        break;

                    case 7:
                        if (creditsScreen.layout.state == 2) {
                            creditsScreen.layout.state = 3;
                            mainMenu.animation.state = 1;
                            state = 0;
                        }
                        break;

                    case 8:
                        if (mainMenu.animation.state == 2) {
                            mainMenu.animation.state = 3;
                            recordPanel.layout.state = 1;
                            state = 9;
                        }
                        break;

                    case 9:
                        if (recordPanel.layout.state == 1) {
                            recordPanel.activate();
                            state = 10;
                        }
                        break;

                    case 10:
                        if (recordPanel.layout.state == 2) {
                            recordPanel.layout.state = 3;
                            mainMenu.animation.state = 1;
                            state = 0;
                        }
                        break;

                    case 11:
                        if (mainMenu.animation.state == 2) {
                            mainMenu.animation.state = 3;
                            boardSelect.m_animation.state = 1;
                            state = 12;
                        }
                        break;

                    // Confirming starts the hide and enters 16, where updateState starts the
                    // chosen level when the hide ends.
                    case 12:
                        if (boardSelect.m_animation.state == 1) {
                            boardSelect.startHide();
                            state = 16;
                        }
                        break;

                    case 13:
                        if (mainMenu.animation.state == 2) {
                            mainMenu.animation.state = 3;
                            helpScreen.layout.state = 1;
                            state = 14;
                        }
                        break;

                    case 14:
                        if (helpScreen.layout.state == 1) {
                            helpScreen.activate();
                            state = 15;
                        }
                        break;

                    case 15:
                        if (helpScreen.layout.state == 2) {
                            helpScreen.layout.state = 3;
                            mainMenu.animation.state = 1;
                            state = 0;
                        }
                        break;

                    // Fire during the level-select hide marks it finished, so the level starts on
                    // the next frame.
                    case 16:
                        boardSelect.m_animation.state = 3;
                        break;

                    // Same skip for Continue: the next frame calls parent.restoreGame.
                    case 17:
                        mainMenu.animation.state = 3;
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }



}
