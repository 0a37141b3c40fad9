/*
 * Shows a label and an integer inside a RevealAnimation box, drawn only while the box is fully
 * open, with arrow marks at the box's right edge. increment and decrement change the value by one,
 * bounded below by minV and above by the starting value.
 */
import com.nokia.mid.ui.DirectGraphics;

class ValueDisplay {

    RevealAnimation m_animation;
    BitmapFont m_font;
    String m_label;

    int width;
    int height;
    int value;
    int labelX;
    int valueY;

    int maxValue;
    int minValue;

    short[]upArrowPixels = {
        -4096, -4096, -4096, -4096, -4096, 0, -4096, -4096, -4096, 0,
        0, 0, -4096, 0, 0
    };
    short[]downArrowPixels = {
        0, 0, -4096, 0, 0, 0, -4096, -4096, -4096, 0,
        -4096, -4096, -4096, -4096, -4096
    };

    ValueDisplay(BitmapFont font, String label, int v, int minV, int w, int h, int screenWidth, int screenHeight) {

        width = w;
        m_font = font;
        m_animation = new RevealAnimation(w, h, screenWidth, screenHeight);
        m_label = label;
        this.height = screenHeight;
        value = v;
        // The upper bound is the starting value, so increment can never raise the value past it.
        maxValue = value;
        minValue = minV;
        labelX = (m_animation.boxX + 5);
        // 5 px below the top of the box, which is centred vertically on the screen.
        valueY = ((screenHeight - m_animation.boxHeight) / 2) + 5;
    }

    void paint(DirectGraphics g) {
        m_animation.paint(g);
        if (m_animation.state == 1) {
            m_font.drawString(g, m_label, labelX, valueY);
            // The number is drawn 48 px to the right of where the label starts.
            m_font.drawString(g, Integer.toString(value), labelX + 48, valueY);
            g.drawPixels(downArrowPixels, true, 0, 5, (m_animation.boxX + m_animation.boxWidth) - 6, ((height - m_animation.boxHeight) / 2) + 2, 5, 3, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            g.drawPixels(upArrowPixels, true, 0, 5, (m_animation.boxX + m_animation.boxWidth) - 6, (((height - m_animation.boxHeight) / 2) + m_animation.boxHeight) - 4, 5, 3, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
    }

    void startHide() {
        m_animation.setState(2);
    }

    void startShow() {
        m_animation.setState(0);
    }

    void increment() {
        if (value < maxValue) {
            value++;
        }
    }

    void decrement() {
        if (value > minValue) {
            value--;
        }
    }

	int getValue() {
        return value;
    }
}
