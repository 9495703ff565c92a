import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 2 and 15 to 17: the main menu and the screens it opens.
 */
public class MenuTest extends GameHost {

    TaxiGame g;

    @Before
    public void showMainMenu() {
        g = startGame();
        onHost(() -> {
            g.currentState = g.stateMainMenu;
            g.menuIndex = 0;
        });
    }

    /**
     * Opens a main menu item with the left soft key.
     *
     * @param item the item's index
     */
    void open(int item) {
        onHost(() -> g.menuIndex = item);
        press(-6);
        assertEquals(g.stateMenuItem, g.currentState);
    }

    /**
     * Job 2: up and down move the highlight over the six items with wrap; the left soft key opens
     * the highlighted one.
     */
    @Test
    public void mainMenuMovesWrapsAndOpens() {
        press(-1);
        assertEquals(5, g.menuIndex);
        press(-2);
        assertEquals(0, g.menuIndex);
        press(-2);
        assertEquals(1, g.menuIndex);
        press(-6);
        assertEquals(g.stateMenuItem, g.currentState);
        assertEquals(1, g.menuIndex);
    }

    /**
     * Job 15: the arrows page through the three help pages with wrap; either soft key goes back.
     */
    @Test
    public void helpPagesWrapAndGoBack() {
        onHost(() -> g.helpPage = 0);
        open(1);
        press(-4);
        assertEquals(1, g.helpPage);
        press(-2);
        press(-4);
        assertEquals(0, g.helpPage);
        press(-3);
        assertEquals(2, g.helpPage);
        press(-1);
        assertEquals(1, g.helpPage);
        press(-6);
        assertEquals(g.stateMainMenu, g.currentState);
        open(1);
        press(-7);
        assertEquals(g.stateMainMenu, g.currentState);
    }

    /**
     * Job 16: the options toggle with left and right; the right soft key leaves them unapplied,
     * the left soft key applies them, and with sound off a run has no music.
     */
    @Test
    public void optionsApplyOnlyOnLeftSoftKey() throws Exception {
        open(3);
        press(-4);
        press(-2);
        press(-3);
        assertFalse(g.soundOnOption);
        assertFalse(g.vibrationOnOption);
        press(-2);
        assertEquals(0, g.optionCursor);
        press(-7);
        assertEquals(g.stateMainMenu, g.currentState);
        assertFalse(g.soundPaused);
        assertTrue(g.vibrateEnabled);
        open(3);
        press(-6);
        assertTrue(g.soundPaused);
        assertFalse(g.vibrateEnabled);
        newGame();
        assertNotEquals(Player.STARTED, musicState());
    }

    /**
     * Job 17: the controls page goes back with either soft key.
     */
    @Test
    public void controlsPageGoesBack() {
        open(4);
        press(-7);
        assertEquals(g.stateMainMenu, g.currentState);
        open(4);
        press(-6);
        assertEquals(g.stateMainMenu, g.currentState);
    }
}
