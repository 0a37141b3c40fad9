/*
 * Base MIDlet that takes its Display at construction; the named constructor also loads locale data
 * and turns any failure into an IllegalStateException.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet{

    public Display display = null;

    public GameMidlet()
    {
        display=Display.getDisplay(this);
    }

    public GameMidlet(String name)
    {
        display=Display.getDisplay(this);
        try {
            Localizer.loadLocale(this.getClass(),name);
        } catch (Exception e) {
            throw new IllegalStateException("nie znaleziono pliku \"locale.bin\" w katalogu takim jak klasa ");
        }
    }
}
