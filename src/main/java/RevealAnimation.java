import com.nokia.mid.ui.DirectGraphics;

public class RevealAnimation {

    private static final int CELL_SIZE = 4;
    int analyze;
    int measureText;
    int rows;
    int m_xStart;
    int m_yStart;
    int columns;
    int centerY;
    int state;
    private short[] aCol = {
        -22355, -22355, -22355, -22355, -22355, -22355, -22355, -22355, -22355, -22355,
        -22355, -22355, -22355, -22355, -22355, -22355
    };
    private short[] outsideForeground;
    private int step = 0;
    private int phase = 0;

    RevealAnimation(int width, int height, int areaWidth, int areaHeight) {
        // Rows and columns are forced odd so one cell sits exactly in the middle. For example,
        // width 100 gives 26, then 27 columns and measureText 108.
        rows = height / 4 + 1;
        columns = width / 4 + 1;
        if (rows % 2 == 0) {
            rows++;
        }
        if (columns % 2 == 0) {
            columns++;
        }
        analyze = rows * 4;
        measureText = columns * 4;
        // m_xStart centres a single 4 px cell. m_yStart is the box's left edge on the x axis.
        m_xStart = (areaWidth - 4) / 2;
        m_yStart = (areaWidth - measureText) / 2;
        centerY = (areaHeight - 4) / 2;
        // jeden pasek kafli o szerokości całego prostokąta
        outsideForeground = new short[16 * columns];
        // Builds one strip 4 px tall and measureText wide from repeated 4x4 cells. The scanline is
        // 4 * columns.
        for (int cell = 0; cell < columns; cell++) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    outsideForeground[cell * 4 + col + row * 4 * columns] = aCol[row * 4 + col];
                }

            }
        }

    }

    /**
     * 0 shows, 1 is shown, 2 hides, 3 is hidden. Hiding starts at the full row count, so rows
     * shrink before the line does.
     */
    public void setImageIndex(int i) {
        state = i;
        if (state == 2) {
            phase = 1;
            step = rows / 2;
        } else {
            phase = 0;
            step = 0;
        }
    }

    public int getImageIndex() {
        return state;
    }

    public void paint(DirectGraphics directgraphics) {
        // Every paint call advances the animation by one frame.
        switch (state) {
            case 0:
                if (phase == 0) {
                    // The centre line grows by 3 cells on each side per frame. The phase switches
                    // before a step past columns / 2 is ever drawn.
                    for (int x = m_xStart - step * 4; x <= m_xStart + step * 4; x += 4) {
                        directgraphics.drawPixels(aCol, true, 0, 4, x, centerY, 4, 4, 0, 4444);
                    }

                    step += 3;
                    if (step > columns / 2) {
                        phase = 1;
                        step = 0;
                    }
                } else {
                    for (int y = centerY - step * 4; y <= centerY + step * 4; y += 4) {
                        directgraphics.drawPixels(outsideForeground, true, 0, measureText, m_yStart, y, measureText, 4, 0, 4444);
                    }

                    step += 3;
                    if (step > rows / 2) {
                        state = 1;
                    }
                }
                break;

            case 1:
                // Draws rows strips centred on centerY.
                for (int y = centerY - rows / 2 * 4; y <= centerY + rows / 2 * 4; y += 4) {
                    directgraphics.drawPixels(outsideForeground, true, 0, measureText, m_yStart, y, measureText, 4, 0, 4444);
                }

                break;

            case 2:
                if (phase == 0) {
                    for (int x = m_xStart - step * 4; x <= m_xStart + step * 4; x += 4) {
                        directgraphics.drawPixels(aCol, true, 0, 4, x, centerY, 4, 4, 0, 4444);
                    }

                    step -= 3;
                    // Ends at 3, which draws nothing.
                    if (step < 0) {
                        state = 3;
                    }
                } else {
                    for (int y = centerY - step * 4; y <= centerY + step * 4; y += 4) {
                        directgraphics.drawPixels(outsideForeground, true, 0, measureText, m_yStart, y, measureText, 4, 0, 4444);
                    }

                    step -= 3;
                    if (step < 0) {
                        // Once the rows are gone, the centre line shrinks from its full width.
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
