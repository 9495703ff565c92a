import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 3 to 6, 10 and 11: a run and what happens in it, driven through the host's keys and paints.
 */
public class PlayTest extends GameHost {

    TaxiGame g;

    @Before
    public void startRun() {
        g = newRun();
    }

    /**
     * Job 3: a new run starts fresh even after a run that left a passenger on board, police turn
     * spots and a clock that had nearly run out.
     */
    @Test
    public void newGameStartsAFreshRunWithMusic() throws Exception {
        placeTaxi(g.stopPositionsB[g.stopIndexB][0], g.stopPositionsB[g.stopIndexB][1]);
        waitFor(() -> !g.destinationHidden);
        onHost(() -> {
            g.savedPosX[0] = 500;
            g.savedPosY[0] = 500;
            g.gameTimeTicks = 901;
            g.money = 2000;
        });
        press(-6);
        press(-2);
        press(-6);
        assertEquals(g.stateMainMenu, g.currentState);
        newGame();
        waitFrames(3);
        assertEquals(800, g.money);
        assertEquals(15, g.lives);
        assertTrue(g.reputation <= 500 && g.reputation >= 490);
        assertEquals(132, g.playerX + g.cameraX + g.cameraOffsetX);
        assertEquals(26, g.playerY + g.cameraY + g.cameraOffsetY);
        assertTrue(g.destinationHidden);
        assertFalse(g.savedPosX[0] == 500 && g.savedPosY[0] == 500);
        assertEquals(Player.STARTED, musicState());
    }

    /**
     * Job 4: the taxi moves while an arrow is held, the map scrolls, a block stops it, and it
     * stands still once the key is released.
     */
    @Test
    public void driveMovesOnRoadsUntilABlock() {
        hold(-2);
        waitFrames(8);
        // Rows 1 and 2 of column 6 are road; row 3 is a block, reached after 20 px.
        assertEquals(20, g.playerOffsetY);
        assertEquals(20, g.cameraY);
        release(-2);
        hold(-4);
        waitFrames(3);
        release(-4);
        int x = g.playerOffsetX;
        assertTrue(x > 0);
        assertEquals(x, g.cameraX);
        waitFrames(3);
        assertEquals(x, g.playerOffsetX);
    }

    /**
     * Job 5: touching a car stops the taxi and spins it with vibration while reputation drops; a
     * walker also shows the alert.
     */
    @Test
    public void crashSpinsTheTaxiAndCostsReputation() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            placeTaxi(120, 220);
            onHost(() -> {
                g.routeFCarIndex = 0;
                g.routeFCarX = 98;
                g.routeFCarY = 220;
                g.reputation = 1000;
                g.crashFrame = 0;
            });
            int start = g.frameCounter;
            waitFor(() -> g.routeFCarHit);
            hold(-3);
            waitFrames(3);
            release(-3);
            assertEquals(-12, g.playerOffsetX);
            waitFor(() -> !g.routeFCarHit);
            int frames = g.frameCounter - start;
            assertTrue(g.trailStarted);
            assertTrue(g.reputation <= 1000 - 30 - 10 * (frames / 12));
            assertTrue(printed.toString().contains("vibrate"));
        } finally {
            System.setOut(out);
        }
        placeTaxi(g.routeKWalkerX, g.routeKWalkerY);
        int dancer = g.dancerFrameIndex;
        waitFor(() -> g.dancerFrameIndex != dancer);
    }

    /**
     * Job 6: after a spin the police car follows the taxi's trail and catches it; the chase ends
     * after 100 police frames.
     */
    @Test
    public void policeChaseCatchesTheTaxiThenEnds() {
        onHost(() -> {
            g.reputation = 1000;
            g.trailStarted = true;
        });
        waitFor(() -> g.trailLength == 20);
        waitFor(() -> g.money == 500);
        assertTrue(g.reputation <= 800 && g.reputation >= 760);
        assertEquals(0, g.trailLength);
        placeTaxi(200, 26);
        onHost(() -> {
            g.trailCounter = 95;
            g.trailStarted = true;
        });
        waitFor(() -> g.trailExpired);
        waitFrames(40);
        assertEquals(500, g.money);
    }

    /**
     * Job 10: reputation drains, minutes take lives, and running out of either ends the run;
     * when both run out together the lose screen wins.
     */
    @Test
    public void timeAndReputationEndTheRun() {
        onHost(() -> {
            g.decayTicks = 0;
            g.gameTimeTicks = 905;
        });
        int reputation = g.reputation;
        waitFrames(12);
        assertEquals(reputation - 10, g.reputation);
        assertEquals(14, g.lives);
        onHost(() -> g.lives = 1);
        onHost(() -> g.gameTimeTicks = 901);
        waitFor(() -> g.currentState == g.stateGameOver);
        press(-6);
        assertEquals(g.stateMainMenu, g.currentState);
        newGame();
        onHost(() -> {
            g.reputation = 10;
            g.decayTicks = 11;
        });
        waitFor(() -> g.currentState == g.stateLose);
        press(-6);
        newGame();
        onHost(() -> {
            g.lives = 0;
            g.reputation = 10;
            g.decayTicks = 11;
        });
        waitFor(() -> g.currentState != g.statePlay);
        assertEquals(g.stateLose, g.currentState);
        press(-6);
    }

    /**
     * Job 11: the in-game menu goes back to play or leaves the run for the main menu.
     */
    @Test
    public void inGameMenuContinuesOrLeaves() {
        press(-6);
        assertEquals(g.stateGameMenu, g.currentState);
        press(-7);
        assertEquals(g.statePlay, g.currentState);
        press(-6);
        press(-6);
        assertEquals(g.statePlay, g.currentState);
        press(-6);
        press(-2);
        press(-6);
        assertEquals(g.stateMainMenu, g.currentState);
        assertEquals(0, g.gameMenuCursor);
    }
}
