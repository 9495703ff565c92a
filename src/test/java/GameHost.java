import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, as the phone would, and drives it through the
 * host's keys; the job tests extend it.
 */
public class GameHost {

    static cMidlet midlet;
    static TaxiGame game;
    /** The states seen while the game started. */
    static Set<Integer> startStates = new TreeSet<>();

    /**
     * Starts cMidlet in MicroEmulator's headless host and waits for the main menu.
     *
     * @return the game canvas
     */
    static TaxiGame startGame() {
        if (game == null) {
            Headless.main(new String[] { "--appclassloader", "system", "cMidlet" });
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof cMidlet);
            midlet = (cMidlet) MIDletBridge.getCurrentMIDlet();
            game = midlet.canvas;
            waitFor(() -> {
                startStates.add(game.currentState);
                return game.currentState == game.stateMainMenu;
            });
        }
        return game;
    }

    /**
     * Polls until the condition holds, failing after ten seconds.
     *
     * @param condition the condition to wait for
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the host has painted the given number of further game frames.
     *
     * @param frames how many frames to wait for
     */
    static void waitFrames(int frames) {
        int end = game.frameCounter + frames;
        waitFor(() -> game.frameCounter >= end);
    }

    /**
     * Presses and releases a key through the host, then waits until the host has handled both.
     *
     * @param key the key code
     */
    static void press(int key) {
        hold(key);
        release(key);
    }

    /**
     * Presses a key through the host and waits until the event is handled.
     *
     * @param key the key code
     */
    static void hold(int key) {
        display().keyPressed(key);
        sync();
    }

    /**
     * Releases a key through the host and waits until the event is handled.
     *
     * @param key the key code
     */
    static void release(int key) {
        display().keyReleased(key);
        sync();
    }

    /**
     * Gives the host's access to the display, through which keys and commands go in.
     *
     * @return the display access
     */
    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /**
     * Waits until the host's event thread has run everything queued before this call.
     */
    static void sync() {
        boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /**
     * Runs an action on the host's event thread, between two paints, and waits for it.
     *
     * @param action the action to run
     */
    static void onHost(Runnable action) {
        Display.getDisplay(midlet).callSerially(action);
        sync();
    }

    /**
     * Puts the taxi at a map position, with the camera and offsets that driving there would give.
     *
     * @param x the map x position
     * @param y the map y position
     */
    static void placeTaxi(int x, int y) {
        onHost(() -> {
            game.cameraX = Math.max(0, Math.min(528, x - 132));
            game.cameraY = Math.max(0, Math.min(210, y - 26));
            game.cameraOffsetX = x - 132 - game.cameraX;
            game.cameraOffsetY = y - 26 - game.cameraY;
            game.playerOffsetX = x - 132;
            game.playerOffsetY = y - 26;
            game.playerCheckX = x;
            game.playerCheckY = y;
        });
    }

    /**
     * Reads the state of the game's music player.
     *
     * @return the player's state, such as Player.STARTED
     */
    static int musicState() throws Exception {
        Field player = TaxiGame.class.getDeclaredField("musicPlayer");
        player.setAccessible(true);
        return ((Player) player.get(game)).getState();
    }

    /**
     * Starts the game if needed, goes to the main menu and opens a new run.
     *
     * @return the game canvas
     */
    static TaxiGame newRun() {
        startGame();
        onHost(() -> game.currentState = game.stateMainMenu);
        newGame();
        return game;
    }

    /**
     * Opens main menu item 0 and waits for play.
     */
    static void newGame() {
        while (game.menuIndex != 0)
            press(-1);
        press(-6);
        waitFor(() -> game.currentState == game.statePlay);
        waitFrames(2);
    }
}
