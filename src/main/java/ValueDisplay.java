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

    /**
     * The parameter height goes to RevealAnimation as the area width and marginTop as the area
     * height. marginTop is also what the field height holds.
     */
    ValueDisplay(BitmapFont font, String label, int v, int minV, int w, int h, int height, int marginTop) {

        width = w;
        m_font = font;
        m_animation = new RevealAnimation(w, h, height, marginTop);
        m_label = label;
        this.height = marginTop;
        value = v;
        // The starting value is also the ceiling, so increment can never go above it.
        maxValue = value;
        minValue = minV;
        labelX = (m_animation.m_yStart + 5);
        valueY = ((marginTop - m_animation.analyze) / 2) + 5;
    }

    void paint(DirectGraphics g) {
        m_animation.paint(g);
        if (m_animation.state == 1) {
            m_font.drawString(g, m_label, labelX, valueY);
            // The number starts a fixed 48 px right of the label.
            m_font.drawString(g, Integer.toString(value), labelX + 48, valueY);
            // The array drawn near the top holds the same pixels as ScrollMenu.upArrowPixels.
            g.drawPixels(downArrowPixels, true, 0, 5, (m_animation.m_yStart + m_animation.measureText) - 6, ((height - m_animation.analyze) / 2) + 2, 5, 3, 0, 4444);
            g.drawPixels(upArrowPixels, true, 0, 5, (m_animation.m_yStart + m_animation.measureText) - 6, (((height - m_animation.analyze) / 2) + m_animation.analyze) - 4, 5, 3, 0, 4444);
        }
    }

    void startHide() {
        m_animation.setImageIndex(2);
    }

    void startShow() {
        m_animation.setImageIndex(0);
    }

    /**
     * Clamped at maxValue, and decrement is clamped at minValue.
     */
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
