/*
 * Checks Localizer lookups before any locale is loaded, after loading two locales from the
 * locale.bin beside this class, for an unknown key, and for a class with no locale.bin beside it.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job 17: Localizer reads the locale.bin beside the given class (test data in src/test/resources).
 */
public class LocalizerTest {

    @Test
    public void localizeLooksUpTheLoadedLanguage() throws Exception {
        // The static table is cleared by reflection so the not-loaded case holds whatever ran
        // before.
        Field strings = Localizer.class.getDeclaredField("strings");
        strings.setAccessible(true);
        strings.set(null, null);
        try {
            Localizer.localize("hello");
            fail();
        } catch (IllegalStateException expected) {
        }
        Localizer.loadLocale(LocalizerTest.class, "pl-PL");
        assertEquals("Czesc", Localizer.localize("hello"));
        Localizer.loadLocale(LocalizerTest.class, "de");
        assertEquals("Bye", Localizer.localize("bye"));
        try {
            Localizer.localize("nope");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Localizer.loadLocale(String.class, "pl");
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
