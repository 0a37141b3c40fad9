/*
 * Draws a box that opens out from its centre and closes back in, built from 4x4 cells of one 4444
 * ARGB colour. Each paint call draws the current extent and then advances it by 3 cells, so the
 * speed follows the caller's repaint rate. State 0 opens: a row of cells widens sideways, then
 * full-width strips spread up and down. State 1 draws the whole box, state 2 runs the opening
 * steps backwards, and state 3 draws nothing.
 */
import com.nokia.mid.ui.DirectGraphics;

public class RevealAnimation {

    private static final int CELL_SIZE = 4;
    int boxHeight;
    int boxWidth;
    int rows;
    int centerX;
    int boxX;
    int columns;
    int centerY;
    int state;
    private short[] cellPixels = {
        -22355, -22355, -22355, -22355, -22355, -22355, -22355, -22355, -22355, -22355,
        -22355, -22355, -22355, -22355, -22355, -22355
    };
    private short[] strip;
    private int step = 0;
    private int phase = 0;

    RevealAnimation(int width, int height, int areaWidth, int areaHeight) {
        // Rows and columns are forced odd so one cell sits exactly in the middle. For example,
        // width 100 gives 26, then 27 columns and boxWidth 108.
        rows = height / CELL_SIZE + 1;
        columns = width / CELL_SIZE + 1;
        if (rows % 2 == 0) {
            rows++;
        }
        if (columns % 2 == 0) {
            columns++;
        }
        boxHeight = rows * CELL_SIZE;
        boxWidth = columns * CELL_SIZE;
        // centerX centres a single 4 px cell. boxX is the box's left edge on the x axis.
        centerX = (areaWidth - CELL_SIZE) / 2;
        boxX = (areaWidth - boxWidth) / 2;
        centerY = (areaHeight - CELL_SIZE) / 2;
        // jeden pasek kafli o szerokości całego prostokąta
        strip = new short[CELL_SIZE * CELL_SIZE * columns];
        // Builds one strip 4 px tall and boxWidth wide from repeated 4x4 cells. The scanline is
        // 4 * columns.
        for (int cell = 0; cell < columns; cell++) {
            for (int row = 0; row < CELL_SIZE; row++) {
                for (int col = 0; col < CELL_SIZE; col++) {
                    // For cell c, row r and column k the index is c*4 + k + r*4*columns. With 27
                    // columns, cell 2, row 1, column 3 is 8 + 3 + 108 = 119.
                    strip[cell * CELL_SIZE + col + row * CELL_SIZE * columns] =
                            cellPixels[row * CELL_SIZE + col];
                }

            }
        }

    }

    /**
     * Only 2 starts closing, from the full set of strips at step rows/2. Any other value resets to
     * the start of opening.
     */
    public void setState(int i) {
        state = i;
        if (state == 2) {
            phase = 1;
            step = rows / 2;
        } else {
            phase = 0;
            step = 0;
        }
    }

    public int getState() {
        return state;
    }

    public void paint(DirectGraphics directgraphics) {
        switch (state) {
            case 0:
                if (phase == 0) {
                    // With 27 columns, columns/2 is 13. The row is drawn at steps 0, 3, 6, 9 and
                    // 12, from 1 to 25 cells wide, and the paint that moves step to 15 switches to
                    // strips.
                    for (int x = centerX - step * CELL_SIZE; x <= centerX + step * CELL_SIZE;
                            x += CELL_SIZE) {
                        directgraphics.drawPixels(cellPixels, true, 0, CELL_SIZE, x, centerY,
                                CELL_SIZE, CELL_SIZE, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }

                    step += 3;
                    if (step > columns / 2) {
                        phase = 1;
                        step = 0;
                    }
                } else {
                    // With 9 rows the strips are drawn at steps 0 and 3. Step 6 then exceeds 4,
                    // and the box counts as open.
                    for (int y = centerY - step * CELL_SIZE; y <= centerY + step * CELL_SIZE;
                            y += CELL_SIZE) {
                        directgraphics.drawPixels(strip, true, 0, boxWidth, boxX, y, boxWidth,
                                CELL_SIZE, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }

                    step += 3;
                    if (step > rows / 2) {
                        state = 1;
                    }
                }
                break;

            case 1:
                // With 9 rows this draws 9 strips from centerY - 16 to centerY + 16, 36 px tall in
                // all.
                for (int y = centerY - rows / 2 * CELL_SIZE; y <= centerY + rows / 2 * CELL_SIZE;
                        y += CELL_SIZE) {
                    directgraphics.drawPixels(strip, true, 0, boxWidth, boxX, y, boxWidth,
                            CELL_SIZE, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                }

                break;

            case 2:
                if (phase == 0) {
                    for (int x = centerX - step * CELL_SIZE; x <= centerX + step * CELL_SIZE;
                            x += CELL_SIZE) {
                        directgraphics.drawPixels(cellPixels, true, 0, CELL_SIZE, x, centerY,
                                CELL_SIZE, CELL_SIZE, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }

                    // Once the single row has shrunk past its centre cell, state 3 stops all
                    // drawing.
                    step -= 3;
                    if (step < 0) {
                        state = 3;
                    }
                } else {
                    for (int y = centerY - step * CELL_SIZE; y <= centerY + step * CELL_SIZE;
                            y += CELL_SIZE) {
                        directgraphics.drawPixels(strip, true, 0, boxWidth, boxX, y, boxWidth,
                                CELL_SIZE, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
                    }

                    step -= 3;
                    // When the strips are gone, closing continues with the full-width row at step
                    // columns/2.
                    if (step < 0) {
                        phase = 0;
                        step = columns / 2;
                    }
                }
                break;

            default:
                break;
        }
    }
}
