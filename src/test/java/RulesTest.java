/*
 * Tests the game rules directly on the ReversiCanvas that Qlife creates, started once for the
 * class and shared by the tests that use it, which is why several reset it with startLevel.
 * directionWeight, setCellAndSpread and scoreMove take column before row, while Phone.board
 * triples give row before column, so a comment's cell (r, c) is index r * 15 + c. Also checks how
 * the best result is kept, how boards are read from lev.txt, and the grid and font resource
 * formats.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, on the game screen that Qlife creates.
 */
public class RulesTest {
    static Qlife q;
    static ReversiCanvas g;

    @BeforeClass
    public static void startTheMidlet() throws Exception {
        q = Phone.startClean();
        g = (ReversiCanvas) Phone.get(q, "gameScreen");
        // Board 1 gives the canvas a board before any rule is called.
        g.startLevel(q.loadLevel(1), 1, 0, 0, 0);
    }

    @Test
    public void directionWeightFollowsTheRowParity() {
        int[] b = Phone.board(0, 4, 4, 1, 5, 4, 1, 6, 4, 2, 3, 5, 3);
        // even row 4, then odd row 5: the same step up and left weighs 1, then 2
        assertEquals(1, g.directionWeight(4, 4, 5, 4, 1, b));
        // Two columns right is a jump, weight 2; the neighbour at (3,3) above is a clone, weight
        // 1.
        assertEquals(2, g.directionWeight(4, 4, 6, 4, 1, b));
        assertEquals(1, g.directionWeight(4, 4, 3, 3, 1, b));
        // Three columns away is out of reach: 0.
        assertEquals(0, g.directionWeight(4, 4, 7, 4, 1, b));
        assertEquals(1, g.directionWeight(4, 5, 5, 4, 1, b));
        assertEquals(2, g.directionWeight(4, 5, 3, 4, 1, b));
        // the target taken, the source not the player's
        assertEquals(0, g.directionWeight(4, 4, 5, 3, 1, b));
        assertEquals(0, g.directionWeight(4, 6, 4, 7, 1, b));
    }

    @Test
    public void setCellAndSpreadConvertsOpponentsOnly() {
        // clone from (4,4) to (4,5): (3,4) and (3,5) turn, the blocked (4,6) and empty (5,5) stay
        int[] b = Phone.board(0, 4, 4, 1, 3, 4, 2, 3, 5, 3, 4, 6, 4);
        // Column 4, row 4 to column 5, row 4, for player 1.
        g.setCellAndSpread(4, 4, 5, 4, 1, b);
        assertArrayEquals(new int[] {1, 1, 1, 1, 4, 0},
                new int[] {b[64], b[65], b[49], b[50], b[66], b[80]});
        // jump from (5,4) to (5,6), odd row: (6,7) is a neighbour and turns, (6,5) is not
        b = Phone.board(0, 5, 4, 1, 6, 7, 2, 6, 5, 3);
        // A jump: the source b[79], cell (5,4), empties.
        g.setCellAndSpread(4, 5, 6, 5, 1, b);
        assertArrayEquals(new int[] {0, 1, 1, 3}, new int[] {b[79], b[81], b[97], b[95]});
    }

    @Test
    public void scoreMoveAndScoreMoveAltCountNeighbours() {
        // player 2 clones from (4,4) to (4,5); around it 1 at (3,4), 3 at (3,5), 2 at (4,6)
        int[] b = Phone.board(0, 4, 4, 2, 3, 4, 1, 3, 5, 3, 4, 6, 2, 5, 4, 4);
        // Both totals share the 2 + 2 terms and differ only in the last, 1 against 3.
        assertEquals(2 + 2 + 1, g.scoreMove(4, 4, 5, 4, 2, b));
        assertEquals(2 + 2 + 3, g.scoreMoveAlt(4, 4, 5, 4, 2, b));
        // Column 6, row 4 is held by player 2, so the move scores 0.
        assertEquals(0, g.scoreMove(4, 4, 6, 4, 2, b));
    }

    @Test
    public void searchesReachColumnZeroAndRowZero() throws Exception {
        // the only empty cell, (1,0), lies beside player 1 at (1,1) and player 2 at (2,1)
        int[] b = Phone.board(4, 1, 1, 1, 1, 0, 0, 2, 1, 2);
        g.startLevel(b, 1, 0, 0, 0);
        // 0 means player 1 still has a move, the one into column 0.
        assertEquals(0, g.noValidMoves(1, b));
        // Both searches for player 2 from (2,1) must land on row 1, where the only empty cell
        // lies.
        g.findBestMove(2, b);
        assertEquals(1, Phone.getInt(g, "moveToRow"));
        g.findSimpleMove(2, b);
        assertEquals(1, Phone.getInt(g, "moveToRow"));
    }

    @Test
    public void theBoardIsWonOnlyWithMoreThanEachOpponent() throws Exception {
        // A full board where player 1 has one piece is lost: gameState 9, and the level stays 3.
        assertEquals(9, end(Phone.board(2, 1, 1, 1, 1, 2, 3)));
        assertEquals(3, q.level);
        // a tie with one opponent is a loss
        int[] tie = Phone.board(4, 1, 1, 1, 1, 2, 1, 1, 3, 2, 1, 4, 2, 1, 5, 3);
        assertEquals(9, end(tie));
        // A third piece for player 1 beats two and one: gameState 7, and the level rises to 4.
        tie[1 * 15 + 6] = 1;
        assertEquals(7, end(tie));
        assertEquals(4, q.level);
        // no piece left ends the board before it is full
        assertEquals(9, end(Phone.board(0, 1, 1, 2, 1, 2, 3)));
    }

    private static int end(int[] board) throws Exception {
        // Level 3 is set each time so the level change of a win can be read on q.
        g.startLevel(board, 3, 0, 0, 0);
        g.checkEndOfTurn();
        return Phone.getInt(g, "gameState");
    }

    @Test
    public void breakScreenRepaintsItsFinalFrame() {
        BreakScreen screen = new BreakScreen();
        screen.phase = BreakScreen.STEP_4;
        Image img = Image.createImage(128, 128);
        screen.paint(img.getGraphics());
        // The first paint moves STEP_4 to STEP_5; painting again at STEP_5 keeps that phase and
        // still leaves the pixel just inside the box black.
        screen.paint(img.getGraphics());
        assertEquals(BreakScreen.STEP_5, screen.phase);
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, BreakScreen.LEFT + 1, BreakScreen.boxTop + 1, 1, 1);
        assertEquals(0, rgb[0] & 0xFFFFFF);
    }

    @Test
    public void updateBestKeepsTheStoredResultOnATie() {
        q.bestPieces1 = 2;
        q.bestPieces2 = 1;
        q.bestPieces3 = 1;
        // (2,0,2) leaves the opponents two pieces in total, as the stored (2,1,1) does, and is
        // refused; (1,0,0) is refused too.
        assertFalse(q.updateBest(2, 0, 2));
        assertFalse(q.updateBest(1, 0, 0));
        assertEquals(1, q.bestPieces2);
        // (2,0,1) leaves them one piece and replaces the stored result.
        assertTrue(q.updateBest(2, 0, 1));
        assertArrayEquals(new int[] {2, 0, 1}, new int[] {q.bestPieces1, q.bestPieces2,
                q.bestPieces3});
    }

    @Test
    public void loadLevelReadsItsOffsetAndPadsPastTheEnd() throws Exception {
        // lev.txt holds 25 boards of 180 bytes, read raw here for comparison.
        DataInputStream in = new DataInputStream(Qlife.class.getResourceAsStream("/lev.txt"));
        byte[] all = new byte[25 * 180];
        in.readFully(all);
        int[] two = q.loadLevel(2);
        for (int i = 0; i < 180; i++) {
            // Board n starts at byte (n - 1) * 180, so board 2 starts at 180.
            assertEquals(all[180 + i], two[i]);
        }
        // Board 26 lies past the end and comes back as 180 zeros.
        assertArrayEquals(new int[180], q.loadLevel(26));
    }

    @Test
    public void gridLoaderAndBitmapFontReadTheirFormats() {
        GridLoader grid = new GridLoader("/grid.bin");
        assertEquals(260, grid.width);
        assertEquals(1, grid.height);
        assertEquals(251, grid.cells[1]);
        // 259 * 251 = 65009 does not fit a short and wraps to -527.
        assertEquals((short) (259 * 251), grid.cells[259]);
        BitmapFont font = new BitmapFont("/font.bin", "/font.txt", 3, (short) -1, (short) 0x0F0F);
        // Each offset is the previous offset plus the previous width: 0 + 5 = 5, 5 + 4 = 9.
        assertArrayEquals(new int[] {0, 5, 9}, new int[] {font.offsets['A'], font.offsets['B'], font.offsets['C']});
        assertArrayEquals(new int[] {5, 4, 3}, new int[] {font.widths['A'], font.widths['B'], font.widths['C']});
        // The first cell holds the 0x0F0F passed as the last constructor argument.
        assertEquals(0x0F0F, font.cells[0]);
        assertEquals(0x1234, font.cells[2]);
    }
}
