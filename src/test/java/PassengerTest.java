import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 7 to 9: passengers board when the taxi reaches them and pay at the destination.
 */
public class PassengerTest extends GameHost {

    TaxiGame g;

    @Before
    public void startRun() {
        g = newRun();
    }

    /**
     * Drives onto the destination of the passenger on board and waits for the fare. Destination 0
     * is used because it has no waiting passenger beside it, who would board at once.
     *
     * @return the money and the reputation gained
     */
    int[] deliver() {
        int money = g.money;
        int reputation = g.reputation;
        onHost(() -> {
            g.decayTicks = 0;
            g.destinationIndex = 0;
        });
        placeTaxi(132, 352);
        waitFor(() -> g.money != money);
        sync();
        return new int[] { g.money - money, g.reputation - reputation };
    }

    /**
     * Asserts that a fare lies within its tier.
     */
    static void assertPaid(int[] paid, int minMoney, int maxMoney, int minReputation, int maxReputation) {
        assertTrue(paid[0] + " money", paid[0] >= minMoney && paid[0] <= maxMoney);
        assertTrue(paid[1] + " reputation", paid[1] >= minReputation && paid[1] <= maxReputation);
    }

    /**
     * Job 7: a passenger at stop B boards, the destination shows, and delivery pays the small
     * tier.
     */
    @Test
    public void normalPassengerPaysTheSmallFare() {
        placeTaxi(g.stopPositionsB[g.stopIndexB][0], g.stopPositionsB[g.stopIndexB][1]);
        waitFor(() -> g.stopBPickup && !g.destinationHidden);
        assertPaid(deliver(), 30, 100, 100, 140);
        assertFalse(g.stopBPickup);
    }

    /**
     * Job 8: the star passenger boards only with 1500 money; it and stop A pay the medium tier.
     */
    @Test
    public void starPassengersNeedMoneyAndPayTheMediumFare() {
        onHost(() -> {
            g.starStopIndex = 2;
            g.money = 1499;
        });
        placeTaxi(88, 154);
        waitFrames(3);
        assertFalse(g.starPickupPending);
        onHost(() -> g.money = 1500);
        waitFor(() -> g.starPickupPending);
        assertPaid(deliver(), 130, 200, 230, 280);
        placeTaxi(g.stopPositionsA[g.stopIndexA][0], g.stopPositionsA[g.stopIndexA][1]);
        waitFor(() -> g.stopAPickup);
        assertPaid(deliver(), 130, 200, 230, 280);
    }

    /**
     * Job 9: the VIP at the station boards only with 3000 money, stays on board, and pays the
     * large tier.
     */
    @Test
    public void vipPassengerNeedsMoneyAndPaysTheLargeFare() {
        onHost(() -> {
            g.stationIndex = 0;
            g.money = 2999;
            g.frameCounter = 1;
        });
        placeTaxi(594, 22);
        waitFrames(3);
        assertFalse(g.vipPickupPending);
        onHost(() -> g.money = 3500);
        waitFor(() -> g.vipPickupPending);
        waitFrames(60);
        assertTrue(g.vipPickupPending);
        assertPaid(deliver(), 1300, 2000, 430, 500);
    }
}
