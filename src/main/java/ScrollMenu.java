/*
 * Shows a list of strings inside a RevealAnimation box, visibleCount rows at a time starting at
 * scrollOffset. The selected row is redrawn in a second font. Items are painted only while the box
 * is fully open; startShow and startHide run the opening and closing. moveDown and moveUp wrap
 * around the list and shift scrollOffset by one, which keeps the selected row inside the window.
 */
import com.nokia.mid.ui.DirectGraphics;

/**
 * Przewijane menu.
 */
class ScrollMenu {

    RevealAnimation animation;
    BitmapFont font;
    BitmapFont selectedFont;
    String[] items;

    int width;
    int visibleCount;
    int height;
    /**
     * A horizontal shift added to textX for each item, indexed like items.
     */
    int[] itemOffsets;
    int textX;
    int textY;
    int scrollOffset;
    int selected = 0;
    int itemCount;

    short[] downArrowPixels = {
        -4096, -4096, -4096, -4096, -4096, 0, -4096, -4096, -4096, 0,
        0, 0, -4096, 0, 0
    };
    short[] upArrowPixels = {
        0, 0, -4096, 0, 0, 0, -4096, -4096, -4096, 0,
        -4096, -4096, -4096, -4096, -4096
    };

    ScrollMenu(BitmapFont font, BitmapFont selectedFont, String[] items, int[] itemOffsets,
            int itemCount, int width, int boxHeight, int visibleCount, int screenWidth, int screenHeight) {
        this.width = width;
        this.visibleCount = visibleCount;
        this.font = font;
        this.selectedFont = selectedFont;
        animation = new RevealAnimation(this.width, boxHeight, screenWidth, screenHeight);
        this.itemOffsets = itemOffsets;
        this.items = items;
        this.height = screenHeight;
        this.itemCount = itemCount;
        // animation.boxX comes from the screen width, so text starts 5 px inside the box's left
        // edge.
        textX = (animation.boxX + 5);
        // The box is animation.boxHeight pixels tall and centred vertically. For example,
        // (128 - 36) / 2 + 3 = 49.
        textY = (((height - animation.boxHeight) / 2) + 3);
    }

    void paint(DirectGraphics directGraphics) {
        animation.paint(directGraphics);
        if (animation.state == 1) {
            for (int i = 0; i < visibleCount; i++) {
                if (i + scrollOffset < itemCount) {
                    // Rows are font.height - 1 pixels apart.
                    font.drawString(directGraphics, items[i + scrollOffset], textX + itemOffsets[i + scrollOffset], textY + i * (font.height - 1));
                }
            }
            // Drawn over the normal-font copy at the same spot, so the selected row shows in
            // selectedFont.
            selectedFont.drawString(directGraphics, items[selected], textX + itemOffsets[selected], textY + (selected - scrollOffset) * (font.height - 1));
            // The up arrow shows once the list is scrolled. The down arrow shows while the window
            // does not end exactly at itemCount.
            if (scrollOffset != 0) {
                directGraphics.drawPixels(upArrowPixels, true, 0, 5, (animation.boxX + animation.boxWidth) - 6, ((height - animation.boxHeight) / 2) + 2, 5, 3, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            }
            if (scrollOffset + visibleCount != itemCount) {
                directGraphics.drawPixels(downArrowPixels, true, 0, 5, (animation.boxX + animation.boxWidth) - 6, (((height - animation.boxHeight) / 2) + animation.boxHeight) - 4, 5, 3, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            }
        }
    }

    void startHide() {
        animation.setState(2);
    }

    void startShow() {
        animation.setState(0);
    }

    /**
     * With visibleCount 3 and scrollOffset 0, moving from 2 to 3 gives 3 - 0 > 2, so scrollOffset
     * becomes 1. Moving down from the last item wraps to the top.
     */
    void moveDown() {
        if (selected < itemCount - 1) {
            selected++;
        } else {
            selected = 0;
            scrollOffset = 0;
        }
        if (selected - scrollOffset > visibleCount - 1) {
            scrollOffset++;
        }
    }

    void moveUp() {
        if (selected > 0) {
            selected--;
        } else {
            selected = itemCount - 1;
            // Wrapping to the end shows the last visibleCount items.
            scrollOffset = itemCount - visibleCount;
        }
        if (selected < scrollOffset) {
            scrollOffset--;
        }
    }
}
