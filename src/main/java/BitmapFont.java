/*
 * Draws text from a glyph sheet in the inherited cells array, width pixels wide and height rows
 * tall, in 4444 ARGB. The constructor reads a metrics resource that gives each glyph's code and
 * starting column, derives the widths, and recolours the sheet. drawString then copies each
 * character's columns to the screen side by side.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;
import java.io.InputStream;

// klasa do rysowania tekstu na ekranie

class BitmapFont extends GridLoader {
    /**
     * Indexed by character code 0 to 255. Unlisted codes other than 0 keep offset 0 and width 0,
     * so they draw nothing and do not advance.
     */
    int offsets[] = new int[256];
    int widths[] = new int[256];

    BitmapFont(String imageName, String metricsName, int count, short fromColor, short toColor) {
        super(imageName);
        InputStream inputstream = getClass().getResourceAsStream(metricsName);
        DataInputStream datainputstream = new DataInputStream(inputstream);
        try {
            int prevOffset = 0;
            int prevCode = 0;
            // Each entry is a code byte, one ignored byte, ASCII digits ended by byte 13, then one
            // more ignored byte. The digits '4','2' give 4*10+2 = 42.
            for (int n = 0; n < count; n++) {
                int code = datainputstream.readUnsignedByte();
                datainputstream.readUnsignedByte();
                int offset = 0;
                for (int digit = datainputstream.readUnsignedByte(); digit != 13; digit = datainputstream.readUnsignedByte())
                    offset = offset * 10 + (digit - 48);
                datainputstream.readUnsignedByte();
                offsets[code] = offset;
                // Each width is the gap to the next entry, so entries must come in rising offset
                // order. The first pass writes widths[0] with the first offset.
                widths[prevCode] = offset - prevOffset;
                prevOffset = offset;
                prevCode = code;
            }
            // The last glyph runs to the sheet's right edge. A read failure skips this line.
            widths[prevCode] = width - prevOffset;
        } catch (Exception exception) {
        }
        try {
            datainputstream.close();
        } catch (Exception exception) {
        }
        // Every pixel equal to fromColor becomes toColor, tinting this font's sheet.
        for (int p = 0; p < width * height; p++)
            if (cells[p] == fromColor)
                cells[p] = toColor;
    }

    void drawString(DirectGraphics directgraphics, String s, int x, int y) {
        int posX = x;
        for (int index = 0; index < s.length(); index++) {
            // After the mapping, the code must be below 256 to index the tables.
            int code = s.charAt(index);
            // polskie znaki Unicode na kody Windows-1250
            switch (code) {
                case 243:
                    code = 243;
                    break;
                case 261:
                    code = 185;
                    break;
                case 260:
                    code = 165;
                    break;
                case 263:
                    code = 230;
                    break;
                case 262:
                    code = 198;
                    break;
                case 281:
                    code = 234;
                    break;
                case 280:
                    code = 202;
                    break;
                case 322:
                    code = 179;
                    break;
                case 321:
                    code = 163;
                    break;
                case 324:
                    code = 241;
                    break;
                case 323:
                    code = 209;
                    break;
                case 211:
                    code = 211;
                    break;
                case 347:
                    code = 156;
                    break;
                case 346:
                    code = 140;
                    break;
                case 378:
                    code = 159;
                    break;
                case 377:
                    code = 143;
                    break;
                case 380:
                    code = 191;
                    break;
                case 379:
                    code = 175;
                    break;
            }
            // The glyph starts at column offsets[code] of the sheet and is read with scanline
            // width. It is drawn widths[code] wide and the full sheet height.
            directgraphics.drawPixels(cells, true, offsets[code], width, posX, y, widths[code], height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            posX += widths[code];
        }
    }
}
