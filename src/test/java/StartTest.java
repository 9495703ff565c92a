import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Job 1: the host starts the MIDlet, which shows the splash, loads in five stages and ends on the
 * main menu.
 */
public class StartTest extends GameHost {

    @Test
    public void startShowsSplashLoadsAndReachesMainMenu() {
        TaxiGame g = startGame();
        assertEquals("[100, 110, 111, 112, 113, 114, 115]", startStates.toString());
        assertSame(g, Display.getDisplay(midlet).getCurrent());
        assertNotNull(g.mapTileImage);
        assertNotNull(g.menuItemImage);
        assertNotNull(g.offscreenImage);
        assertEquals(0, g.menuIndex);
    }

    /**
     * A pause and a resume by the host keep the repaint thread running.
     */
    @Test
    public void resumeAfterPauseKeepsRepainting() throws Exception {
        newRun();
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        waitFrames(2);
    }
}
