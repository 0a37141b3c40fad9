/*
 * Stores the canvas size in static fields each time a subclass is constructed.
 */
import com.nokia.mid.ui.FullCanvas;


public abstract class ScreenBase extends FullCanvas {
    public static int screenWidth;
    public static int screenHeight;


    public ScreenBase() {
        screenHeight = getHeight();
        screenWidth = getWidth();
    }
}
