package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class PurchasesTest {

    private File file;

    @Before
    public void setUp() throws Exception {
        file = File.createTempFile("wheel", ".prefs");
        file.delete();
    }

    private Purchases load() {
        Purchases p = new Purchases(prefs());
        p.initialize();
        return p;
    }

    private Preferences prefs() {
        return new Lwjgl3Preferences(new FileHandle(file));
    }

    /** Wheel timer: a new user can spin; a spin starts the 4 h cooldown, which survives a reload; time left as h:mm:ss. */
    @Test
    public void cooldownStartsAndPersists() {
        Purchases p = load();
        assertTrue(p.isAvailable());
        assertEquals(0, p.getSecondsLeft());
        assertEquals("0:00:00", p.getWheelTimeLeft());

        p.markSpinUsed();
        Purchases reloaded = load();
        assertFalse(reloaded.isAvailable());
        assertTrue(reloaded.getSecondsLeft() > 4 * 3600 - 3 && reloaded.getSecondsLeft() <= 4 * 3600);
        assertTrue(reloaded.getWheelTimeLeft().matches("(4:00:00|3:59:5\\d)"));

        prefs().putLong("wheel_next_spin", System.currentTimeMillis() + 3725000L).flush();
        assertEquals("1:02:05", load().getWheelTimeLeft());
        prefs().putLong("wheel_next_spin", System.currentTimeMillis() - 1000L).flush();
        assertTrue(load().isAvailable());
    }

    /** Second chance: one video per due spin, the granted spin is due at once, and it offers no further video, also after a reload. */
    @Test
    public void secondChanceOncePerSpin() {
        Purchases p = load();
        p.markSpinUsed();
        assertTrue(p.canWatchVideo());
        p.markSpinUsed();
        assertTrue("a respin keeps the offer of the spin", p.canWatchVideo());

        p.markWheelSpun();
        p.saveState();
        p = load();
        assertTrue(p.isAvailable());
        assertFalse(p.canWatchVideo());
        p.markSpinUsed();
        p = load();
        assertFalse(p.isAvailable());
        assertFalse("the granted spin offers no video", p.canWatchVideo());

        prefs().putLong("wheel_next_spin", System.currentTimeMillis() - 1000L).flush();
        p = load();
        p.markSpinUsed();
        assertTrue("the next due spin offers a video again", p.canWatchVideo());
    }
}
