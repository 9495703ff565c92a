import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 18: the quit item asks first; Yes ends the MIDlet.
 */
public class QuitTest extends GameHost {

    @Test
    public void quitAsksThenEndsTheMidlet() {
        TaxiGame g = startGame();
        onHost(() -> g.menuIndex = 5);
        press(-6);
        press(-4);
        press(-6);
        assertEquals(g.stateMainMenu, g.currentState);
        assertTrue(g.quitYesSelected);
        press(-6);
        press(-7);
        assertEquals(g.stateMainMenu, g.currentState);
        press(-6);
        // The host stops handling events once the MIDlet has ended, so this key is not synced.
        display().keyPressed(-6);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
