import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 12 to 14: saving money in the parking lot, changing the taxi at the repair place and the
 * high score table.
 */
public class SaveTest extends GameHost {

    TaxiGame g;

    @Before
    public void startRun() {
        g = newRun();
    }

    /**
     * Reads record 1 of store "cb" as saveScores writes it.
     *
     * @return the ten scores, then the joined names without the trailing padding
     */
    Object[] stored() {
        Object[] table = new Object[2];
        onHost(() -> {
            try {
                RecordStore rs = RecordStore.openRecordStore("cb", false);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                int[] scores = new int[10];
                for (int i = 0; i < 10; i++)
                    scores[i] = in.readInt();
                table[0] = scores;
                table[1] = in.readUTF().trim();
                rs.closeRecordStore();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return table;
    }

    /**
     * Presses key 1, types a name in the name box and confirms it.
     *
     * @param name the name, at most two letters
     */
    void enterName(String name) {
        press(Canvas.KEY_NUM1);
        confirmName(name);
    }

    /**
     * Waits for the name box, types a name in it and confirms it.
     *
     * @param name the name, at most two letters
     */
    void confirmName(String name) {
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == g.nameBox);
        onHost(() -> {
            g.nameBox.setString(name);
            display().commandAction(g.confirmCommand, g.nameBox);
        });
        assertSame(g, Display.getDisplay(midlet).getCurrent());
    }

    /**
     * Job 12: key 1 in the parking lot asks for a name; Yes stores it with the money, No and the
     * right soft key store nothing, and nor does a score that beats no slot.
     */
    @Test
    public void saveMoneyStoresTheNamedScore() {
        onHost(() -> g.highScores = new int[10]);
        press(Canvas.KEY_NUM1);
        assertEquals(g.statePlay, g.currentState);
        placeTaxi(350, 20);
        enterName("AB");
        press(-6);
        assertEquals(g.statePlay, g.currentState);
        assertEquals(800, ((int[]) stored()[0])[0]);
        assertEquals("AB", stored()[1]);
        onHost(() -> g.money = 900);
        enterName("CD");
        press(-4);
        press(-6);
        assertEquals(g.statePlay, g.currentState);
        assertEquals("AB", stored()[1]);
        press(Canvas.KEY_NUM1);
        press(-7);
        assertEquals(g.statePlay, g.currentState);
        onHost(() -> {
            g.highScores = new int[] { 2000, 1800, 1600, 1500, 1400, 1200, 1000, 900, 800, 600 };
            g.money = 300;
        });
        press(Canvas.KEY_NUM1);
        press(-3);
        confirmName("EF");
        press(-6);
        assertArrayEquals(new int[] { 2000, 1800, 1600, 1500, 1400, 1200, 1000, 900, 800, 600 }, g.highScores);
    }

    /**
     * Job 13: key 2 at the repair place offers a faster taxi; only Yes with enough money applies
     * it.
     */
    @Test
    public void changeTaxiOnlyOnYes() {
        onHost(() -> g.money = 6000);
        press(Canvas.KEY_NUM2);
        assertEquals(g.statePlay, g.currentState);
        placeTaxi(110, 160);
        press(Canvas.KEY_NUM2);
        assertEquals(g.stateChangeTaxi, g.currentState);
        press(-4);
        g.repaint();
        g.serviceRepaints();
        press(-6);
        assertEquals(g.statePlay, g.currentState);
        assertEquals(5, g.moveStep);
        press(Canvas.KEY_NUM2);
        press(-3);
        press(-6);
        assertEquals(7, g.moveStep);
        onHost(() -> g.money = 15000);
        press(Canvas.KEY_NUM2);
        press(-6);
        assertEquals(9, g.moveStep);
        press(Canvas.KEY_NUM2);
        press(-7);
        assertEquals(g.statePlay, g.currentState);
    }

    /**
     * Job 14: the high score item reads the stored table again, as after a restart, and shows it,
     * names shorter than two letters and empty slots included.
     */
    @Test
    public void highScoresReadTheStoredTable() {
        placeTaxi(350, 20);
        onHost(() -> {
            g.highScores = new int[] { 5000, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            g.highScoreNames = new String[] { "AB", "", "", "", "", "", "", "", "", "" };
            g.money = 4321;
        });
        enterName("X");
        press(-6);
        onHost(() -> {
            g.highScores = new int[10];
            Arrays.fill(g.highScoreNames, "");
            g.currentState = g.stateMainMenu;
        });
        while (g.menuIndex != 2)
            press(-2);
        press(-6);
        assertEquals(g.stateMenuItem, g.currentState);
        assertEquals(4321, g.highScores[1]);
        assertEquals("AB", g.highScoreNames[0]);
        assertEquals("X", g.highScoreNames[1]);
        press(-7);
        assertEquals(g.stateMainMenu, g.currentState);
    }
}
