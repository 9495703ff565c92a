/*
 * Runs a top-down taxi game on a full-screen canvas, and paint works as a state machine keyed on
 * currentState. It steps from the splash screen through five image-loading stages to the main
 * menu, its sub-screens and the play screen, while keyPressed and keyReleased change that state
 * and the taxi's movement fields. In play, each paint call advances the timers and tests the taxi
 * against cars and walkers that loop round fixed corner routes. It also handles pickups and
 * deliveries that pay money and reputation, and draws a scrolled view of a map that is rendered
 * once into offscreenImage. A finished crash spin starts a police car that replays the taxi's
 * recorded positions and fines the player if it reaches the taxi. High scores live in record 1 of
 * the record store "cb" as ten ints followed by one UTF string of two characters per name, and
 * almost all state is shared through fields, so the order of calls inside the statePlay case
 * decides what each frame sees.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The Class TaxiGame is the main game canvas. It handles the menu rendering,
 * key input, the game loop, drawing the city map, the taxi, the passengers and
 * the traffic.
 */
public class TaxiGame extends FullCanvas implements CommandListener {

    // game states
    final int stateSplash = 100;
    final int stateIntro = 101;
    /**
     * The state constants are matched only by value in paint and keyPressed. stateLoadImagesA to
     * stateLoadImagesE and stateMainMenu must stay consecutive (110 to 115), because each loading
     * stage ends with currentState++ to reach the next one. The splash screen jumps straight to
     * stateLoadImagesA.
     */
    final int stateLoadImagesA = 110;
    final int stateLoadImagesB = 111;
    final int stateLoadImagesC = 112;
    final int stateLoadImagesD = 113;
    final int stateLoadImagesE = 114;
    /**
     * On this screen menuIndex (0 to 5) picks one of six items. The left soft key then switches to
     * stateMenuItem, where paint calls runMenuItem for that index on every call.
     */
    final int stateMainMenu = 115;

    /**
     * Shared by all six menu items. runMenuItem draws the item's screen and keyPressed reads
     * menuIndex to decide how each key acts here.
     */
    final int stateMenuItem = 116;

    /**
     * The only state in which the taxi, traffic, timers and pickups advance. Every other state
     * freezes them and shows a menu or end picture.
     */
    final int statePlay = 117;
    final int stateGameStart = 118;

    final int stateLoadDone = 119;
    final int statePause = 120;

    final int stateSaveMenu = 121;
    final int stateGameMenu = 122;
    final int stateSoundOptions = 123;
    /**
     * Entered only by pressing key 2 while the taxi's map position lies inside the repair
     * rectangle. Its Yes answer calls upgradeTaxi before play resumes.
     */
    final int stateChangeTaxi = 124;

    /**
     * Entered only by pressing key 1 while the taxi is inside the parking-lot rectangle. Its Yes
     * answer stores the current money under the typed name through saveScores.
     */
    final int stateNameEntry = 125;
    /**
     * Set by paint once lives reaches 0. Like stateLose, it leaves only when the left soft key
     * returns to the main menu.
     */
    final int stateGameOver = 126;
    final int stateExitConfirm = 127;
    /**
     * Set by paint once reputation drops to 0 or below. Because this check comes after the lives
     * check in the same frame, it wins when both happen together.
     */
    final int stateLose = 128;

    // menu state
    int menuIndex = 0;
    /**
     * Cursor of the in-game menu: 0 is Continue and 1 returns to the main menu. keyPressed wraps
     * it between the two values in both directions.
     */
    int gameMenuCursor = 0;
    // current state
    int currentState = stateSplash;

    /**
     * Built by loadMusicPlayer from the resource named by musicTrack. In play, paint starts it
     * again whenever it is not in the STARTED state and soundPaused is false, so a track that ends
     * plays again.
     */
    private Player musicPlayer;
    /**
     * playMusic starts the player only while this is true. The options screen works through
     * soundPaused instead.
     */
    boolean soundEnabled = true;
    /**
     * Filled from nameBox when confirmCommand fires. saveScores stores it as the name of the new
     * high-score entry.
     */
    String playerName;

    String pendingText;
    String tempText;
    StringBuffer nameBuffer = new StringBuffer();
    /**
     * Maximum size 2 keeps each typed name within the two characters loadScores slices per slot.
     */
    TextBox nameBox = new TextBox("please enter your name\uff1a", "", 2, TextField.ANY);
    /**
     * drawNameEntry adds this command to nameBox, and commandAction recognises it by reference.
     */
    Command confirmCommand = new Command("confirm", Command.OK, 0);
    int spareCounter = 0;
    int spareTimer = 0;

    /**
     * Ten scores in descending order, kept parallel to highScoreNames slot by slot. A zero marks
     * an empty slot, and the high-score screen skips zero rows.
     */
    int[] highScores = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * The fare tables have four entries, indexed by fareRewardIndex (% 4). The reputation tables
     * have three, indexed by reputationRewardIndex (% 3).
     */
    int[] fareRewardsSmall = { 30, 50, 80, 100 };
    /**
     * Paid when a star passenger or a stop A passenger is delivered. The index comes from
     * fareRewardIndex, rolled from 0 to 3 just before payment.
     */
    int[] fareRewardsMedium = { 130, 150, 180, 200 };
    /**
     * Paid only for passengers picked up at a station, which checkStationHit allows once money
     * reaches 3000.
     */
    int[] fareRewardsLarge = { 1300, 1500, 1800, 2000 };
    /**
     * Added to reputation for deliveries from stops B to F, indexed by reputationRewardIndex in
     * the range 0 to 2.
     */
    int[] reputationRewardsSmall = { 100, 120, 140 };
    /**
     * Used for star and stop A deliveries, the same trips that pay fareRewardsMedium.
     */
    int[] reputationRewardsMedium = { 280, 250, 230 };
    /**
     * Used for station deliveries, together with fareRewardsLarge.
     */
    int[] reputationRewardsLarge = { 430, 450, 500 };
    /** Passenger stop positions in map pixels (x, y). */
    int[][] stopPositionsA = { { 88, 22 }, { 176, 22 }, { 264, 22 } };
    /**
     * Each stop table is read through its own stopIndex field. That field is always rolled with a
     * modulus no larger than the table length, so the index stays in range.
     */
    int[][] stopPositionsB = { { 44, 66 }, { 44, 176 }, { 44, 374 } };
    int[][] stopPositionsC = { { 286, 374 }, { 440, 374 }, { 660, 374 } };
    /**
     * This table has only two entries, so stopIndexD is always rolled with % 2 and never % 3.
     */
    int[][] stopPositionsD = { { 660, 220 }, { 660, 132 } };
    /**
     * Stop E passengers stand on three fixed spots, chosen with % 3 when the game starts, at each
     * pickup and after each delivery.
     */
    int[][] stopPositionsE = { { 198, 176 }, { 220, 242 }, { 286, 242 } };
    /**
     * stopIndexF is rolled with % 3 at start and after a delivery, but with % 2 when a station
     * pickup happens. After a station pickup, only the first two spots can be used.
     */
    int[][] stopPositionsF = { { 506, 264 }, { 528, 132 }, { 462, 88 } };
    /** Main menu item positions (x, y). */
    int[][] menuItemPositions = { { 83, 31 }, { 101, 56 }, { 116, 80 }, { 117, 106 }, { 111, 135 }, { 94, 161 } };
    /** Control explanation lines shown on the controls help page. */
    final String[] controlLines = { "Game Controls", "Left Soft Key: Confirm/Menu", "Right Soft Key: Back/Cancel", "Key 1: saving money menu", "The taxi will be in the ",
            "parking-lot for saving money ", "by pressing key 1.", "Key 2: changing taxi menu", "Changing taxi is in the ", "repairing field." };

    // help data
    static final String[] helpLines = { "Help", "The purpose of this game is to", "earn more money.In the game,", "if the player's reputation", "becomes 0, the game will be",
            "over.The player has 15 minutes", "to play the game and needs", "to meet and deliver more and", "more passengers to earn money", "and gain reputation. After",
            "one second, 10 reputation", "points will be deducted.", "The player can meet and send", "normal passengers without", "Page Up", "Help",
            "any requirements.If the player", "wants to meet stars, his", "money must be more than 1500.", "If the player wants to meet", "VIP, his money must be more",
            "than 3000.If the player needs", "to save his money, his taxi", "must be in the parking-lot.", "If the player wants to", "change his taxi, he needs",
            "to go into the repair", "location.While the player", "is meeting and delivering", "Page Up", "Help", "passengers, police cares", "will chase him if he hits",
            "any person or other cars.", "After 20 seconds, the police", "will disappear in automatic.", "If the player is caught by", "police, his money and",
            "reputation will be reduced.", "End" };

    // images
    Image splashImage, menuItemImage, fallbackImage, selectorImage, menuShadowImage, openingScreenImage, gameMenuImage, handImage, newsreelMenuImage,
            saveMenuImage, gameEndImage, pedestrianStandImage, startPedestrianImage, gameLoseImage;

    Image blankTileImage, mapTileImage, carUpImage, carRightImage, pedestrianRightImage, pedestrianLeftImage, gatewayImage, pedestrianSideImage;

    Image buildingImage11, buildingImage2, buildingImage3, buildingImage8, buildingImage6, buildingImage10, buildingImage9, buildingImage5, buildingImage7;

    Image playButtonImage, dancerFrame1, dancerFrame2, danceImage, pedUpFrame1, pedUpFrame2, pedDownFrame1, pedDownFrame2, pedLeftFrame1, pedLeftFrame2,
            mailboxImage, famajiImage;

    Image passengerUpFrame1, passengerUpFrame2, passengerDownFrame1, passengerDownFrame2, passengerLeftFrame1, passengerLeftFrame2, oleCarImage,
            taxiCarImage;
    Image carSideImage, carImage6, carImage7, signBoardImage1, signBoardEndImage, signalImage1, signalImage2;
    /**
     * offscreenImage holds the whole 704 × 418 map, drawn once by renderOffscreen. The play screen
     * copies it every frame at minus the camera position and draws only the moving parts on top.
     */
    Image panelImage, smallMapImage, moneyFrame1, moneyFrame2, moneyFrame3, moneyFrame4, offscreenImage;

    Image fumeBaseImage, fumeImage1, fumeImage2, policeCarImage, destinationImage, startImage;

    Image bankImage, shoppingImage, foodImage, companyImage, companyImage2, hospitalCarImage, operaImage, operaImage2, schoolImage;

    Image parkImage, parkImage1, parkImage2, parkedCarImage1, parkedCarImage2, parkedCarImage3, shopImage, tvImage, tvImage2;

    Image gardenImage, playStationImage, hospitalImage, ballImage, houseImage, ritterbinImage, signpostImage;

    Image dhPedFrame1, dhPedFrame2, bridgeImage;
    Image reserveImage1, reserveImage2, reserveImage3, reserveImage4, reserveImage5, reserveImage6, reserveImage7, reserveImage8, reserveImage9,
            reserveImage10, reserveImage11, reserveImage12, reserveImage13, reserveImage14;

    int spareScore;
    int spareLevel;
    boolean spareSwitch = false;
    int stopFrameIndexA = 0;
    int stopFrameIndexB = 0;
    int stopFrameIndexC = 0;
    boolean spareFlag = false;
    // options
    boolean soundOnOption = true;
    /**
     * Edited on the options screen, but only copied into vibrateEnabled when the player confirms
     * with the left soft key. Backing out keeps the old setting in force.
     */
    boolean vibrationOnOption = true;
    /**
     * drawCrashSpin tests this before starting the vibration on each of its calls.
     */
    boolean vibrateEnabled = true;
    /**
     * 0 selects the Sound row and 1 the Vibration row. Up and down wrap between the two rows.
     */
    int optionCursor = 0;
    // help navigation: which page (0 to 2)
    int helpPage = 0;

    boolean quitYesSelected = true; // "Yes" is highlighted in the quit confirm by default

    MIDlet midlet;

    /**
     * paint stores the Graphics it receives here, so runMenuItem, drawNameEntry, drawChangeBusMenu
     * and drawGameMenuCursor can draw without a parameter. Those methods work only while paint is
     * running.
     */
    Graphics screenGraphics;
    // walker and car routes, stop coordinates
    int[][] routeA = { { 132, 60 }, { 231, 60 }, { 231, 115 }, { 187, 115 }, { 187, 203 }, { 88, 203 }, { 88, 104 }, { 132, 104 }, { 132, 60 } };

    /**
     * Each route is a closed loop of corner points in map pixels, and its last point repeats the
     * first. Consecutive points share an x or a y, so every leg is horizontal or vertical. The
     * move methods look up the mover's exact position among these points, so a mover's step size
     * must divide every leg length. Otherwise it would miss a corner and keep going along the old
     * leg.
     */
    int[][] routeB = { { 88, 264 }, { 242, 264 }, { 242, 198 }, { 286, 198 }, { 286, 110 }, { 352, 110 }, { 352, 220 }, { 264, 220 }, { 264, 330 }, { 88, 330 },
            { 88, 264 } },

    routeC = { { 264, 66 }, { 440, 66 }, { 440, 22 }, { 660, 22 }, { 660, 374 }, { 44, 374 }, { 44, 66 }, { 88, 66 }, { 88, 22 }, { 264, 22 }, { 264, 66 } },

    routeD = { { 484, 66 }, { 616, 66 }, { 616, 110 }, { 506, 110 }, { 506, 220 }, { 418, 220 }, { 418, 110 }, { 484, 110 }, { 484, 66 } },

    routeE = { { 572, 165 }, { 627, 165 }, { 627, 330 }, { 506, 330 }, { 506, 286 }, { 572, 286 }, { 572, 165 } },

    routeF = { { 66, 220 }, { 198, 220 }, { 198, 154 }, { 264, 154 }, { 264, 88 }, { 374, 88 }, { 374, 242 }, { 286, 242 }, { 286, 352 }, { 66, 352 },
            { 66, 220 } },

    routeG = { { 396, 242 }, { 528, 242 }, { 528, 132 }, { 616, 132 }, { 616, 154 }, { 550, 154 }, { 550, 264 }, { 396, 264 }, { 396, 242 } },

    routeH = { { 396, 264 }, { 396, 88 }, { 462, 88 }, { 462, 44 }, { 660, 44 }, { 660, 22 }, { 440, 22 }, { 440, 66 }, { 374, 66 }, { 374, 264 }, { 396, 264 } },

    routeI = { { 308, 264 }, { 462, 264 }, { 462, 352 }, { 308, 352 }, { 308, 264 } };

    /**
     * stationPoints holds the three station (VIP) pickup spots, read through stationIndex.
     * passengerPoints and destinationPoints each hold 15 spots, matched by the % 15 rolls for
     * starStopIndex and destinationIndex. routeK and routeL are the loops of the two walkers that
     * the taxi can hit.
     */
    int[][] stationPoints = { { 594, 22 }, { 132, 242 }, { 308, 88 } },

    passengerPoints = { { 352, 0 }, { 528, 0 }, { 88, 154 }, { 242, 198 }, { 506, 154 }, { 66, 374 }, { 308, 374 }, { 550, 374 }, { 682, 264 }, { 682, 110 },
            { 572, 220 }, { 330, 286 }, { 176, 286 }, { 286, 44 }, { 506, 110 } },

    destinationPoints = { { 132, 352 }, { 396, 352 }, { 451, 308 }, { 286, 286 }, { 572, 132 }, { 550, 264 }, { 660, 22 }, { 418, 220 }, { 286, 242 }, { 418, 242 },
            { 220, 132 }, { 374, 44 }, { 506, 22 }, { 132, 44 }, { 66, 176 } },

    routeK = { { 22, 198 }, { 88, 198 }, { 88, 264 }, { 22, 264 }, { 22, 198 } },

    routeL = { { 264, 286 }, { 506, 286 }, { 506, 330 }, { 264, 330 }, { 264, 286 } };

    // city map
    byte[][] mapGrid = {
            { 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1 },
            { 1, 1, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 1, 1, 0, 0, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6 },
            { 1, 1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 2, 2, 0, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6 },
            { 1, 5, 0, 0, 0, 0, 9, 7, 7, 7, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9, 7, 7, 7, 7, 7, 8, 0, 0, 6 },
            { 1, 5, 0, 0, 0, 0, 6, 1, 1, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 1, 1, 1, 1, 1, 5, 0, 0, 6 },
            { 1, 5, 0, 0, 9, 7, 1, 1, 1, 2, 3, 0, 0, 9, 7, 7, 8, 0, 0, 9, 7, 7, 1, 1, 2, 2, 2, 2, 3, 0, 0, 6 },
            { 1, 5, 0, 0, 6, 1, 1, 1, 5, 0, 0, 0, 0, 6, 0, 0, 5, 0, 0, 6, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 6 },
            { 1, 5, 0, 0, 0, 0, 1, 1, 5, 0, 0, 0, 0, 6, 0, 0, 5, 0, 0, 6, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 6 },
            { 1, 5, 0, 0, 6, 1, 1, 1, 5, 0, 0, 0, 0, 6, 0, 0, 5, 0, 0, 6, 0, 0, 0, 5, 0, 0, 9, 7, 8, 0, 0, 6 },
            { 1, 5, 0, 0, 4, 2, 2, 2, 3, 0, 0, 9, 7, 1, 0, 0, 5, 0, 0, 6, 0, 0, 0, 5, 0, 0, 6, 1, 5, 0, 0, 6 },
            { 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 1, 2, 2, 2, 3, 0, 0, 4, 2, 2, 2, 3, 0, 0, 6, 1, 5, 0, 0, 6 },
            { 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 1, 5, 0, 0, 6 },
            { 1, 5, 0, 0, 9, 7, 7, 7, 0, 0, 7, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 1, 5, 0, 0, 6 },
            { 1, 5, 0, 0, 6, 1, 1, 1, 0, 0, 1, 1, 5, 0, 0, 9, 7, 7, 7, 7, 8, 0, 0, 9, 7, 7, 1, 1, 5, 0, 0, 6 },
            { 1, 5, 0, 0, 6, 1, 1, 1, 0, 0, 1, 1, 5, 0, 0, 6, 1, 1, 1, 1, 5, 0, 0, 6, 1, 1, 1, 1, 5, 0, 0, 6 },
            { 1, 5, 0, 0, 4, 2, 2, 2, 0, 0, 2, 2, 3, 0, 0, 4, 2, 2, 2, 2, 3, 0, 0, 4, 2, 2, 2, 2, 3, 0, 0, 6 },
            { 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6 },
            { 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6 },
            { 1, 1, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 1 } };
    // map scroll and the player's screen offset once the camera reaches an edge
    int cameraX = 0, cameraY = 0, cameraOffsetX = 0, cameraOffsetY = 0;
    /** Starting taxi screen position (x, y). */
    int playerX = 132, playerY = 26;
    /** Taxi distance travelled from its start (x, y). */
    int playerOffsetX = 0, playerOffsetY = 0;
    /**
     * Probe coordinates for the tile test across the direction of travel. Vertical moves take
     * their column from playerCheckX and horizontal moves take their row from playerCheckY, and
     * each probe is refreshed by the moves on the other axis. The start value 132, 26 gives column
     * 6 and row 1.
     */
    int playerCheckX = 132, playerCheckY = 26;
    /**
     * Every roll uses Math.abs(random.nextInt() % n), because % keeps the sign of nextInt. For
     * example, -7 % 3 is -1, which Math.abs turns into 1, so results always fall in 0 to n - 1.
     */
    Random random = new Random();
    // police car trail
    int[][] trailPoints = new int[5][2];
    /**
     * Counts 0, 1, 2 while the police car is visible. The trail shifts only when it is 2, so the
     * police car advances one recorded sample every third frame.
     */
    int trailIndex = 0;
    /**
     * Fonts are fetched once for the class. The help, controls, high-score and change-taxi screens
     * pick among them with setFont.
     */
    static final Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    static final Font fontPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    static final Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Colours packed as 0xRRGGBB ints for Graphics.setColor(int). Other places call the
     * three-argument setColor directly.
     */
    static final int COLOR_RED = 16711680;
    static final int COLOR_GREEN = 65280;
    static final int COLOR_BLUE = 255;
    static final int COLOR_YELLOW = 16776960;
    static final int COLOR_BLACK = 0;
    static final int COLOR_WHITE = 16777215;
    Display display;
    /**
     * Names for the matching highScores slots. The empty strings become two spaces when saveScores
     * pads them to its two-character slots.
     */
    String[] highScoreNames = { "", "", "", "", "", "", "", "", "", "" };
    /**
     * Four-step animation counters for drawPedestrianUp, Down, Left and Right. Each sprite image
     * is held for two calls before the counter moves on.
     */
    int pedUpFrameIndex = 0;
    int pedDownFrameIndex = 0;
    int pedLeftFrameIndex = 0;
    int pedRightFrameIndex = 0;

    // collision flags
    boolean routeFCarHit = false, routeGCarHit = false, routeHCarHit = false, routeICarHit = false, routeCCarHit = false;
    /**
     * The collision checks recompute these flags from positions on every play frame. While any
     * flag is true, movePlayer is skipped and keyPressed ignores arrow keys, so the taxi stays put
     * until the other mover has passed.
     */
    boolean routeLWalkerHit = false, routeKWalkerHit = false;

    // fare level
    int fareLevel = 0;

    /** 1=up,2=down,3=left,4=right. */
    int taxiDirection = 1;
    /**
     * Counts frames in which the police car is drawn. paint resets it at 40 and clears
     * trailStarted at the same time.
     */
    int trailTimer = 0;
    /** Starting numeric stats. */
    int lives = 20;
    /**
     * One life is taken every 900 ticks, and this starting value matches the starting lives (18000
     * / 900 = 20). A new run sets both to smaller values in runMenuItem.
     */
    int gameTimeTicks = 18000;
    /**
     * Stop A and star pickups need at least 1500 money, and station pickups need 3000. The police
     * catch and deliveries change it.
     */
    int money = 800;
    /**
     * Falls by 10 every 12 play frames and drops further during crash spins and walker hits.
     * Reaching 0 or below ends the run with stateLose.
     */
    int reputation = 500;
    boolean crashFlag = false;

    /**
     * Set to 1 by checkStopHitA when a stop A passenger boards.
     */
    int missionType = 0;
    int fareRewardIndex = Math.abs(random.nextInt() % 4);
    int reputationRewardIndex = Math.abs(random.nextInt() % 3);
    /**
     * Selects the reputation loss in applyReputationDecay: 1 costs 50, 2 costs 30, and any other
     * value costs nothing.
     */
    int penaltyLevel = 0;
    /**
     * Set by checkDestinationHit when a passenger reaches the target. applyFareRewards pays only
     * while it is true, and the delivery branch in paint clears it.
     */
    boolean fareActive = false;
    /**
     * paint sets this back to zero on every frame with no collision flag, so the reputation
     * penalties in drawWalkerAlert and drawCrashSpin count from the start of each hit.
     */
    int alertTimer = 0;
    /**
     * Four-step counter for drawWalkerAlert, which holds each of its two dancer frames for two
     * calls.
     */
    int dancerFrameIndex = 0;

    /**
     * taxiFacing is 0 until the first arrow key, then 1 to 4 with the same meaning as
     * taxiDirection. moveState drives movePlayer and returns to 0 when the key is released, so the
     * taxi moves only while an arrow is held. moveStep is the number of pixels per frame, raised
     * by upgradeTaxi. bobOffset is the shared vertical offset for animateBobbing.
     */
    int taxiFacing = 0, moveStep = 5, routeAWalkerUpFrame = 0, routeBWalkerUpFrame = 0, moveState = 0, bobOffset = 0;
    /** Starting positions of the bobbing taxi and passenger. */
    int taxiBaseX = 44, taxiBaseY = 176, passengerBaseX = 32, passengerBaseY = 66;
    /**
     * False while bobOffset climbs toward 120 and true while it falls back to 0.
     */
    boolean bobDown = false;

    /**
     * Separate counters for each walker and direction, so the walkers' animations do not advance
     * one another.
     */
    int routeEWalkerDownFrame = 0;
    int routeDWalkerDownFrame = 0;
    int routeDWalkerLeftFrame = 0;
    int routeEWalkerLeftFrame = 0;
    int routeEWalkerRightFrame = 0;
    int routeDWalkerUpFrame = 0;
    int routeEWalkerUpFrame = 0;
    int routeAWalkerLeftFrame = 0;
    int routeBWalkerLeftFrame = 0;

    /** Traffic car positions and their route indices. */
    int routeFCarIndex = 0, routeFCarX = 66, routeFCarY = 220;
    /**
     * Each car and walker starts exactly on point 0 of its route. The first index lookup then
     * finds a corner, and the index fields that start at default 0 already point at the first leg.
     */
    int routeGCarIndex = 0, routeGCarX = 396, routeGCarY = 242;
    int routeICarIndex;
    int routeICarX = 308, routeICarY = 264;
    int routeHCarIndex;
    int routeHCarX = 396, routeHCarY = 264;
    int routeCCarIndex = 0, routeCCarX = 264, routeCCarY = 66;
    /** Walker positions and their route indices. */
    int routeAWalkerIndex = 0, routeAWalkerX = 132, routeAWalkerY = 60;
    int routeBWalkerIndex = 0, routeBWalkerX = 88, routeBWalkerY = 264;
    int routeDWalkerIndex = 0, routeDWalkerX = 484, routeDWalkerY = 66;
    int routeEWalkerIndex = 0, routeEWalkerX = 572, routeEWalkerY = 165;

    /**
     * moneyFrameIndex runs 0 to 7 for the panel money animation and moneyTargetFrame 0 to 7 for
     * the one at the destination. signalFrameIndex cycles the destination marker. signalOffsetX
     * and signalOffsetY shift that marker up and left.
     */
    int moneyFrameIndex = 0, moneyTargetFrame = 0, signalFrameIndex = 0, signalOffsetX = 0, signalOffsetY = 0;
    /**
     * Two- or three-step counters for the animated props drawn on top of the cached map in the
     * play state.
     */
    int operaFrame = 0, companyFrame = 0, parkFrame = 0, parkedCarFrame = 0, fumeFrame = 0, dhFrame = 0;

    /**
     * Index into destinationPoints in the range 0 to 14. It is rolled again at each delivery and
     * whenever approachStarPassenger boards a star.
     */
    int destinationIndex = Math.abs(random.nextInt() % 15);
    /**
     * Each stop has a sign counter that alternates 0 and 1, and a spot index rolled with a modulus
     * that fits its table.
     */
    int stopASignFrame = 0, stopIndexA = Math.abs(random.nextInt() % 3);
    int stopFSignFrame = 0, stopIndexF = Math.abs(random.nextInt() % 3);
    int stopESignFrame = 0, stopIndexE = Math.abs(random.nextInt() % 3);
    int stopDSignFrame = 0, stopIndexD = Math.abs(random.nextInt() % 2);
    int stopCSignFrame = 0, stopIndexC = Math.abs(random.nextInt() % 3);
    int stopBSignFrame = 0, stopIndexB = Math.abs(random.nextInt() % 3);
    /**
     * The first roll uses % 2, so the run starts at one of the first two stations. Later rolls in
     * paint use % 3, and checkStopHitF uses % 2.
     */
    int stationIndex = Math.abs(random.nextInt() % 2);
    int stationSignFrame = 0;
    /**
     * Index into passengerPoints in the range 0 to 14. It is rolled again as soon as a star
     * passenger boards.
     */
    int starStopIndex = Math.abs(random.nextInt() % 15);

    /**
     * Two-step counters for the two walker-beside-taxi drawings, which alternate
     * passengerLeftFrame1 and passengerLeftFrame2.
     */
    int sideFlippedFrame = 0, sideFrame = 0;

    // walkers on routes L and K
    int routeLWalkerIndex = 0, routeLWalkerX = 264, routeLWalkerY = 286, routeKWalkerIndex = 0, routeKWalkerX = 22, routeKWalkerY = 198;
    /**
     * Per-walker direction counters, plus starSignFrame for the star passenger's sign and tvFrame
     * for the TV prop.
     */
    int routeKWalkerDownFrame = 0, routeKWalkerLeftFrame = 0, routeKWalkerRightFrame = 0, routeKWalkerUpFrame = 0, spareWalkerFrame = 0,
            routeAWalkerRightFrame = 0, routeDWalkerRightFrame = 0, starSignFrame = 0, routeBWalkerRightFrame = 0, tvFrame = 0;
    /**
     * Steps 0 to 15 through the crash spin. The step that wraps it back to 0 also sets
     * trailStarted.
     */
    int crashFrame = 0;
    /**
     * Set at the end of a crash spin. While it is true, drawPoliceCar writes the taxi's map
     * position into the newest trail slot on every call.
     */
    boolean trailStarted = false;
    int routeAWalkerDownFrame = 0, routeBWalkerDownFrame = 0;

    // input modes
    int helpState = 2, spareStep = 0;
    int spareDelay = 0, spareDistance = 0;
    int taxiStartX = 13, taxiStartY = 3;
    int spareTurns = 0, spareRounds = 0, spareLaps = 0, spareHits = 0;
    int taxiPosX = 13, taxiPosY = 3;
    /**
     * Part of the resource name "/music/b" + musicTrack + ".mid". The starting value 1 loads
     * /music/b1.mid.
     */
    int musicTrack = 1;
    /**
     * Set to 1 by an arrow key, to 2 by key 1, and back to 0 when an arrow is released.
     */
    int spareKeyCount = 0, keyHoldState = 0;
    /**
     * paint sets these to ±5 along the held arrow's axis and to 0 when no arrow is held.
     */
    int cameraShiftX = 0, cameraShiftY = 0;
    // movement and reactions
    int moveDirection = 0;
    /**
     * Each flag marks where the passenger on board was picked up. Only one can be set per trip,
     * because every pickup check requires destinationActive to be false and then sets it. paint
     * pays according to whichever flag is set once atDestination turns true.
     */
    boolean atDestination = false, stopAPickup = false, stopBPickup = false, stopCPickup = false, stopDPickup = false, stopEPickup = false,
            stopFPickup = false, starPickupPending = false, vipPickupPending = false;
    /**
     * Map position of the police car, copied from trail slot 0. paint compares it with the saved
     * turning spots to choose which way the police car faces.
     */
    int trailY = 0, trailX = 0;

    /**
     * Pixel offsets by which approachStarPassenger moves a star passenger toward the taxi.
     */
    int chaseOffsetY = 0, chaseOffsetX = 0;
    /**
     * canSteer gates the arrow-key block in keyPressed. The star-passenger methods change canMove
     * and canSteer. Once trailExpired is set, paint stops calling drawPoliceCar until runMenuItem
     * clears it for a new run.
     */
    boolean canMove = true, canSteer = true, canMoveLeft = true, trailExpired = false;
    /**
     * Counts frames with the police car visible. At 100, drawPoliceCar sets trailExpired.
     */
    int trailCounter = 0;
    /**
     * Advances every play frame, and each multiple of 12 costs 10 reputation.
     */
    int decayTicks = 0;
    /**
     * Facing at the last recorded turn. paint saves a turning spot only when taxiFacing differs
     * from it.
     */
    int lastDirection = 0;
    // police car direction markers
    int[] directionIds = { 1, 2, 3, 4 };
    /**
     * One slot per direction id in directionIds, holding the map position of the latest spot where
     * the taxi turned that way.
     */
    int[] savedPosX = new int[4];
    int[] savedPosY = new int[4];
    /**
     * While false, paint draws the destination dot on the minimap and the money animation on the
     * panel.
     */
    boolean destinationHidden = true;
    boolean dialogueShown = false;

    /**
     * Counts play frames, and a delivery frame adds one more. The station passenger is hidden when
     * it is a multiple of 50, and the station moves on multiples of 200.
     */
    int frameCounter = 0;
    /**
     * Set from the Sound option when it is confirmed. While true, paint does not restart the
     * music.
     */
    boolean soundPaused = false;
    /**
     * Counts splash frames up to 10. The main menu sets it back to 0.
     */
    int tickCounter = 0;
    /**
     * True from pickup until delivery. Pickup checks require it to be false and
     * checkDestinationHit requires it to be true, which keeps the two phases apart.
     */
    boolean destinationActive = false;
    /**
     * Rises by one each call while trailStarted is true and stops at 20. The police car is drawn
     * only when it equals 20, and a catch sets it back to 0.
     */
    int trailLength = 0;

    // save money and change taxi menus
    int nameEntryCursor = 0;
    /**
     * 0 until the name TextBox has been shown for the current visit, then 1. Leaving the save menu
     * sets it back to 0, so the next visit asks for the name again.
     */
    byte nameEntryStage = 0;
    /**
     * 0 selects Yes and 1 selects No on the change-taxi screen. Left and right wrap between them.
     */
    int changeTaxiCursor = 0;
    int spareRecord = 0;
    int spareState = 0;

    /**
     * Instantiates a new taxi game canvas.
     *
     * @param midlet the owning MIDlet
     * @param display the Display passed from the caller
     */
    public TaxiGame(MIDlet midlet, Display display) {

        // The MIDlet is kept for notifyDestroyed and for getting the Display when the name box
        // opens and closes.
        this.midlet = midlet;
        this.display = display;
        try {
            // 704 × 418 is the full map, 32 columns by 19 rows of 22-pixel tiles. The splash and
            // opening images are loaded here because the splash screen and loading bar need them
            // before the loading stages run. Any failure ends the block early and leaves the
            // remaining fields unset.
            offscreenImage = DirectUtils.createImage(704, 418, 0);
            splashImage = Image.createImage("/image/m.png");
            openingScreenImage = Image.createImage("/image/open.png");
            loadMusicPlayer();

        } catch (Exception e) {
        }
    }

    /**
     * Render the city map to the offscreen image.
     */
    public void renderOffscreen() {

        // Called once from stateLoadImagesE, after every image the map uses has been loaded. Later
        // changes to mapGrid or drawMap show only after another call.
        drawMap(offscreenImage.getGraphics());

    }

    /**
     * Opens "cb" without creating it. If the store or record 1 is missing or malformed, the
     * exception is swallowed and highScores and highScoreNames keep what they already hold.
     */
    private void loadScores() {

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("cb", false);
            // Record 1 holds the whole table: ten ints for the scores, then one UTF string with
            // two characters per name, written in that order by saveScores.
            ByteArrayInputStream baos = new ByteArrayInputStream(rs.getRecord(1));

            DataInputStream dout = new DataInputStream(baos);
            // The ints come first and in slot order, so highScores[0] is the best score.
            for (int i = 0; i < 10; i++)
                highScores[i] = dout.readInt();
            // The name string should be 20 characters long. If it is shorter, a substring call
            // throws, and the names already read stay while the later ones keep their old values.
            String names = dout.readUTF();
            System.out.println(names);
            // every stored name takes two characters
            for (int i = 0; i < 10; i++)
                highScoreNames[i] = names.substring(i * 2, i * 2 + 2).trim();
        } catch (Exception e) {
        } finally {
            // The store is closed once, whether the read worked or failed.
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception closeError) {
            }
        }

    }

    /**
     * Command action: takes the entered name and returns to the game canvas.
     *
     * @param c the command to handle
     * @param d the displayable that generated the command
     */
    public void commandAction(Command c, Displayable d) {

        // Only confirmCommand is handled. Setting this canvas current again brings back the save
        // menu with nameEntryStage at 1, so the TextBox is not opened again.
        if (c == confirmCommand) {
            playerName = nameBox.getString();
            Display.getDisplay(midlet).setCurrent(this);

        }
    }

    /**
     * Inserts the current money and playerName into the sorted table, then writes the whole table
     * into record 1 of "cb", creating the store when it is missing. Any failure is swallowed, and
     * the in-memory table may already be changed by then.
     */
    private void saveScores() {
        try {

            // The record is built in memory first, so it can be written with a single setRecord or
            // addRecord.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            DataOutputStream dout = new DataOutputStream(baos);

            // highScores is kept in descending order, and the score goes in the first slot it ties
            // or beats. Example: {900, 500, 0, …} with 600 money gives index 1. A score that beats
            // no slot is not saved.
            int index = 10;
            for (int i = 0; i < 10; i++)
                if (money >= highScores[i]) {
                    index = i;
                    break;
                }
            if (index == 10)
                return;
            // Moves every entry from slot index to slot 8 down by one, which drops slot 9. For
            // example, with index 1 it copies 8 to 9, 7 to 8 and so on up to 1 to 2 before slot 1
            // is overwritten. When index is 9, nothing needs to move.
            if (index != 9) {
                for (int i = 9; i > index; i--) {

                    highScores[i] = highScores[i - 1];
                    highScoreNames[i] = highScoreNames[i - 1];
                }
            }
            // scores
            highScores[index] = money;

            // name
            playerName.trim();
            // The name is stored as typed here. It is padded or cut to two characters only in the
            // written record.
            highScoreNames[index] = playerName;

            String names = "";
            // The ints are written in the same order loadScores reads them.
            for (int i = 0; i < 10; i++)
                dout.writeInt(highScores[i]);

            // Each name is padded to the two characters that loadScores reads per slot.
            for (int i = 0; i < 10; i++)

                names = names + (highScoreNames[i] + "  ").substring(0, 2);
            names.trim();
            // writeUTF stores the 20-character names string with its own length prefix, which
            // readUTF in loadScores expects.
            dout.writeUTF(names);
            System.out.println("save:" + names);
            // The finished bytes replace the whole record. Nothing is appended to an existing one.
            byte[] newdata = baos.toByteArray();

            // An existing store is updated in place at record 1. A new store gets its first record
            // through addRecord, and record store ids start at 1, so loadScores finds it under
            // that id.
            if (recordExists()) {
                RecordStore rs = RecordStore.openRecordStore("cb", false);

                rs.setRecord(1, newdata, 0, newdata.length);

                rs.closeRecordStore();
            } else {
                RecordStore rs = RecordStore.openRecordStore("cb", true);

                rs.addRecord(newdata, 0, newdata.length);

                rs.closeRecordStore();
            }

        } catch (Exception e) {
        }

    }

    /**
     * Opens "cb" without creating it and closes it again at once. A missing store, or any other
     * failure, gives false. saveScores uses the result to choose between setRecord and addRecord,
     * and the high-score screen uses it to decide whether to list entries.
     */
    private boolean recordExists() {
        boolean flag;
        try {
            RecordStore r = RecordStore.openRecordStore("cb", false);
            flag = true;
            r.closeRecordStore();
        } catch (RecordStoreNotFoundException ex) {
            flag = false;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * Draw pedestrian facing up.
     *
     * @param g the graphics context
     * @param myX the x position of the sprite
     * @param myY the y position of the sprite
     */
    public void drawPedestrianUp(Graphics g, int myX, int myY) {
        // Steps 0 and 1 draw the first image and steps 2 and 3 the second, so the image changes
        // every two calls. The counter is a field, so every call advances it, whichever walker is
        // drawn.
        switch (pedUpFrameIndex) {
            case 0:
                g.drawImage(pedUpFrame1, myX, myY, 0);
                pedUpFrameIndex++;
                break;
            case 1:
                g.drawImage(pedUpFrame1, myX, myY, 0);
                pedUpFrameIndex++;
                break;
            case 2:
                g.drawImage(pedUpFrame2, myX, myY, 0);
                pedUpFrameIndex++;
                break;
            case 3:
                g.drawImage(pedUpFrame2, myX, myY, 0);
                pedUpFrameIndex = 0;
                break;
        }
    }

    /**
     * Draw pedestrian facing down.
     *
     * @param g the graphics context
     * @param myX the x position of the sprite
     * @param myY the y position of the sprite
     */
    public void drawPedestrianDown(Graphics g, int myX, int myY) {
        // Same two-calls-per-image cycle as drawPedestrianUp, with its own counter and the down
        // frames.
        switch (pedDownFrameIndex) {
            case 0:
                g.drawImage(pedDownFrame1, myX, myY, 0);
                pedDownFrameIndex++;
                break;
            case 1:
                g.drawImage(pedDownFrame1, myX, myY, 0);
                pedDownFrameIndex++;
                break;
            case 2:
                g.drawImage(pedDownFrame2, myX, myY, 0);
                pedDownFrameIndex++;
                break;
            case 3:
                g.drawImage(pedDownFrame2, myX, myY, 0);
                pedDownFrameIndex = 0;
                break;
        }
    }

    /**
     * Draw pedestrian facing left.
     *
     * @param g the graphics context
     * @param myX the x position of the sprite
     * @param myY the y position of the sprite
     */
    public void drawPedestrianLeft(Graphics g, int myX, int myY) {
        // Same cycle, using the left frames and pedLeftFrameIndex.
        switch (pedLeftFrameIndex) {
            case 0:
                g.drawImage(pedLeftFrame1, myX, myY, 0);
                pedLeftFrameIndex++;
                break;
            case 1:
                g.drawImage(pedLeftFrame1, myX, myY, 0);
                pedLeftFrameIndex++;
                break;
            case 2:
                g.drawImage(pedLeftFrame2, myX, myY, 0);
                pedLeftFrameIndex++;
                break;
            case 3:
                g.drawImage(pedLeftFrame2, myX, myY, 0);
                pedLeftFrameIndex = 0;
                break;
        }
    }

    /**
     * Draw pedestrian facing right (the left frames mirrored).
     *
     * @param g the graphics context
     * @param myX the x position of the sprite
     * @param myY the y position of the sprite
     */
    public void drawPedestrianRight(Graphics g, int myX, int myY) {
        // The right-facing walk reuses the left frames mirrored with FLIP_HORIZONTAL, and keeps
        // its own counter so left and right turns do not share animation state.
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (pedRightFrameIndex) {
            case 0:
                g1.drawImage(pedLeftFrame1, myX, myY, 0, DirectGraphics.FLIP_HORIZONTAL);
                pedRightFrameIndex++;
                break;
            case 1:
                g1.drawImage(pedLeftFrame1, myX, myY, 0, DirectGraphics.FLIP_HORIZONTAL);
                pedRightFrameIndex++;
                break;
            case 2:
                g1.drawImage(pedLeftFrame2, myX, myY, 0, DirectGraphics.FLIP_HORIZONTAL);
                pedRightFrameIndex++;
                break;
            case 3:
                g1.drawImage(pedLeftFrame2, myX, myY, 0, DirectGraphics.FLIP_HORIZONTAL);
                pedRightFrameIndex = 0;
                break;
        }
    }

    /**
     * Check collision with the car on route F.
     */
    public void checkRouteFCarHit() {
        // Box overlap test in screen coordinates. The taxi box starts at (playerX + cameraOffsetX,
        // playerY + cameraOffsetY) and is 21 by 15 pixels. The car box is its map position minus
        // the camera, and is 22 by 13 pixels. Touching edges count as a hit. Example: taxi at
        // screen (132, 26) and car at (150, 30): 153 ≥ 150, 132 ≤ 172, 43 ≥ 26 and 30 ≤ 41, so the
        // flag is set.
        if (playerX + cameraOffsetX + 21 >= routeFCarX - cameraX && playerX + cameraOffsetX <= routeFCarX - cameraX + 22
                && routeFCarY - cameraY + 13 >= playerY + cameraOffsetY && routeFCarY - cameraY <= playerY + cameraOffsetY + 15)
            routeFCarHit = true;
        else
            routeFCarHit = false;
    }

    /**
     * Check collision with the car on route G.
     */
    public void checkRouteGCarHit() {
        // Same overlap test and box sizes as checkRouteFCarHit, applied to the route G car.
        if (playerX + cameraOffsetX + 21 >= routeGCarX - cameraX && playerX + cameraOffsetX <= routeGCarX - cameraX + 22
                && routeGCarY - cameraY + 13 >= playerY + cameraOffsetY && routeGCarY - cameraY <= playerY + cameraOffsetY + 15)
            routeGCarHit = true;
        else
            routeGCarHit = false;
    }

    /**
     * Check collision with the car on route H.
     */
    public void checkRouteHCarHit() {
        // Same test for the route H car, which is drawn with taxiCarImage but uses the same 22 ×
        // 13 box.
        if (playerX + cameraOffsetX + 21 >= routeHCarX - cameraX && playerX + cameraOffsetX <= routeHCarX - cameraX + 22
                && routeHCarY - cameraY + 13 >= playerY + cameraOffsetY && routeHCarY - cameraY <= playerY + cameraOffsetY + 15)
            routeHCarHit = true;
        else
            routeHCarHit = false;
    }

    /**
     * Check collision with the car on route I.
     */
    public void checkRouteICarHit() {
        if (playerX + cameraOffsetX + 21 >= routeICarX - cameraX && playerX + cameraOffsetX <= routeICarX - cameraX + 22
                && routeICarY - cameraY + 13 >= playerY + cameraOffsetY && routeICarY - cameraY <= playerY + cameraOffsetY + 15)
            routeICarHit = true;
        else
            routeICarHit = false;
    }

    /**
     * Check collision with the old car on route C.
     */
    public void checkRouteCCarHit() {
        // The route C car uses a smaller 18 × 8 box, so the taxi has to come closer before this
        // flag is set.
        if (playerX + cameraOffsetX + 21 >= routeCCarX - cameraX && playerX + cameraOffsetX <= routeCCarX - cameraX + 18 && routeCCarY - cameraY + 8 >= playerY + cameraOffsetY
                && routeCCarY - cameraY <= playerY + cameraOffsetY + 15)
            routeCCarHit = true;
        else
            routeCCarHit = false;
    }

    /**
     * Check collision with the walker on route L.
     */
    public void checkRouteLWalkerHit() {
        // The route L walker uses a 7 × 5 box against the taxi's 21 × 15 box.
        if (playerX + cameraOffsetX + 21 >= routeLWalkerX - cameraX && playerX + cameraOffsetX <= routeLWalkerX - cameraX + 7 && routeLWalkerY - cameraY + 5 >= playerY + cameraOffsetY
                && routeLWalkerY - cameraY <= playerY + cameraOffsetY + 15)
            routeLWalkerHit = true;
        else
            routeLWalkerHit = false;
    }

    /**
     * Check collision with the walker on route K.
     */
    public void checkRouteKWalkerHit() {
        // The route K walker uses a 5 × 5 box, the smallest target of all the hit tests.
        if (playerX + cameraOffsetX + 21 >= routeKWalkerX - cameraX && playerX + cameraOffsetX <= routeKWalkerX - cameraX + 5 && routeKWalkerY - cameraY + 5 >= playerY + cameraOffsetY
                && routeKWalkerY - cameraY <= playerY + cameraOffsetY + 15)
            routeKWalkerHit = true;
        else
            routeKWalkerHit = false;
    }

    /**
     * Check star passenger pickup.
     */
    public void checkStarPassenger() {
        // Boards the star passenger when no passenger is on board, the taxi's box overlaps the 14
        // × 10 box at passengerPoints[starStopIndex], and money is at least 1500. Setting canMove
        // to false also stops approachStarPassenger from acting on this passenger.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= passengerPoints[starStopIndex][0] - cameraX
                && playerX + cameraOffsetX <= passengerPoints[starStopIndex][0] - cameraX + 14 && passengerPoints[starStopIndex][1] - cameraY + 10 >= playerY + cameraOffsetY
                && passengerPoints[starStopIndex][1] - cameraY <= playerY + cameraOffsetY + 15 && money >= 1500) {
            canMove = false;

            // The star spot is rolled again at once. paint does not draw the star while
            // starPickupPending is true, so the new spot shows only after delivery.
            starStopIndex = Math.abs(random.nextInt() % 15);
            atDestination = false;
            destinationActive = true;
            canSteer = true;
            starPickupPending = true;
        }
    }

    /**
     * Check stop hit A.
     */
    public void checkStopHitA() {
        // Stop A uses the same 14 × 10 pickup box as the star, and also needs money of at least
        // 1500. The other stops have no money threshold.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= stopPositionsA[stopIndexA][0] - cameraX
                && playerX + cameraOffsetX <= stopPositionsA[stopIndexA][0] - cameraX + 14 && stopPositionsA[stopIndexA][1] - cameraY + 10 >= playerY + cameraOffsetY
                && stopPositionsA[stopIndexA][1] - cameraY <= playerY + cameraOffsetY + 15 && money >= 1500) {
            stopAPickup = true;
            missionType = 1;
            destinationActive = true;
            // Rolling the next stop A spot now means that, after delivery, the waiting passenger
            // may appear at a different one of the three spots.
            stopIndexA = Math.abs(random.nextInt() % 3);
            atDestination = false;
        }
    }

    /**
     * Check stop hit B.
     */
    public void checkStopHitB() {
        // Stop B has no money threshold, so a new game can start by collecting here.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= stopPositionsB[stopIndexB][0] - cameraX
                && playerX + cameraOffsetX <= stopPositionsB[stopIndexB][0] - cameraX + 14 && stopPositionsB[stopIndexB][1] - cameraY + 10 >= playerY + cameraOffsetY
                && stopPositionsB[stopIndexB][1] - cameraY <= playerY + cameraOffsetY + 15) {
            stopBPickup = true;
            destinationActive = true;
            stopIndexB = Math.abs(random.nextInt() % 3);
            atDestination = false;
        }
    }

    /**
     * Check stop hit C.
     */
    public void checkStopHitC() {
        // Stop C follows the same pickup pattern as stop B.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= stopPositionsC[stopIndexC][0] - cameraX
                && playerX + cameraOffsetX <= stopPositionsC[stopIndexC][0] - cameraX + 14 && stopPositionsC[stopIndexC][1] - cameraY + 10 >= playerY + cameraOffsetY
                && stopPositionsC[stopIndexC][1] - cameraY <= playerY + cameraOffsetY + 15) {
            stopCPickup = true;
            destinationActive = true;
            stopIndexC = Math.abs(random.nextInt() % 3);
            atDestination = false;
        }
    }

    /**
     * Check stop hit D.
     */
    public void checkStopHitD() {
        // The next stop D spot comes from only two entries, matching the size of stopPositionsD.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= stopPositionsD[stopIndexD][0] - cameraX
                && playerX + cameraOffsetX <= stopPositionsD[stopIndexD][0] - cameraX + 14 && stopPositionsD[stopIndexD][1] - cameraY + 10 >= playerY + cameraOffsetY
                && stopPositionsD[stopIndexD][1] - cameraY <= playerY + cameraOffsetY + 15) {
            stopDPickup = true;
            destinationActive = true;
            stopIndexD = Math.abs(random.nextInt() % 2);
            atDestination = false;
        }
    }

    /**
     * Check stop hit E.
     */
    public void checkStopHitE() {
        // Stop E follows the same pickup pattern, with three spots.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= stopPositionsE[stopIndexE][0] - cameraX
                && playerX + cameraOffsetX <= stopPositionsE[stopIndexE][0] - cameraX + 14 && stopPositionsE[stopIndexE][1] - cameraY + 10 >= playerY + cameraOffsetY
                && stopPositionsE[stopIndexE][1] - cameraY <= playerY + cameraOffsetY + 15) {
            stopEPickup = true;
            destinationActive = true;
            stopIndexE = Math.abs(random.nextInt() % 3);
            atDestination = false;
        }
    }

    /**
     * Draw the police car following the taxi's trail.
     *
     * @param g the graphics context
     */
    public void drawPoliceCar(Graphics g) {
        // Replays the taxi's recent map positions as a police car. After a crash spin, the newest
        // slot follows the taxi while trailLength counts up to 20. From then on the car is drawn
        // at the oldest slot, and the slots shift every third call, so the police car trails the
        // taxi by a few samples.
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);

        // Recording ends after 21 calls, when trailLength exceeds 20 and is set back to 20, or
        // earlier if trailExpired is already set.
        if (trailStarted) {
            trailPoints[4][0] = playerX + cameraOffsetX + cameraX;
            trailPoints[4][1] = playerY + cameraOffsetY + cameraY;
            trailLength++;
            if (trailLength > 20 || trailExpired) {
                trailLength = 20;
                trailStarted = false;
            }
        }

        // Slots 0 to 3 start at zero after a new run, so the first shifts bring the car in from
        // those positions before it reaches the recorded ones.
        if (trailLength == 20) {
            trailX = trailPoints[0][0];
            trailY = trailPoints[0][1];

            // taxiDirection was chosen by paint when the police position last matched a saved
            // turning spot, so the police car turns at the same places the taxi did.
            if (taxiDirection == 3)
                g1.drawImage(policeCarImage, trailX - cameraX, trailY - cameraY, 0, DirectGraphics.ROTATE_90);
            if (taxiDirection == 4)
                g1.drawImage(policeCarImage, trailX - cameraX, trailY - cameraY, 0, DirectGraphics.ROTATE_270);

            if (taxiDirection == 2)
                g1.drawImage(policeCarImage, trailX - cameraX, trailY - cameraY, 0, DirectGraphics.ROTATE_180);

            if (taxiDirection == 1)
                g.drawImage(policeCarImage, trailX - cameraX, trailY - cameraY, 0);

            // The oldest sample drops out, each slot moves down one, and the taxi's current map
            // position becomes the newest sample.
            if (trailIndex == 2) {

                trailPoints[0][0] = trailPoints[1][0];
                trailPoints[0][1] = trailPoints[1][1];
                trailPoints[1][0] = trailPoints[2][0];
                trailPoints[1][1] = trailPoints[2][1];
                trailPoints[2][0] = trailPoints[3][0];
                trailPoints[2][1] = trailPoints[3][1];
                trailPoints[3][0] = trailPoints[4][0];
                trailPoints[3][1] = trailPoints[4][1];
                trailPoints[4][0] = playerX + cameraOffsetX + cameraX;
                trailPoints[4][1] = playerY + cameraOffsetY + cameraY;

            }
            trailIndex++;
            if (trailIndex > 2)
                trailIndex = 0;

            // caught by the police
            if (trailPoints[0][0] - cameraX == playerX + cameraOffsetX && trailPoints[0][1] - cameraY == playerY + cameraOffsetY) {
                // A catch needs slot 0 to equal the taxi's screen position exactly. It costs 300
                // money and 200 reputation. trailLength 0 then hides the car until another
                // finished crash spin sets trailStarted and 21 more calls have passed.
                money -= 300;
                reputation -= 200;
                trailLength = 0;
            }
            // trailTimer lets paint end recording after 40 frames, while trailCounter decides when
            // this chase expires.
            trailTimer++;
            trailCounter++;

            // After 100 visible frames, trailExpired stops paint from calling this method at all,
            // and the newest slot is set to zero.
            if (trailCounter == 100) {
                trailExpired = true;
                trailCounter = 0;
                trailPoints[4][0] = 0;
                trailPoints[4][1] = 0;
            }
        }
    }

    /**
     * Check station (VIP) pickup.
     */
    public void checkStationHit() {
        // A station pickup needs no passenger on board, an overlap with the 14 × 10 box at the
        // current station, and money of at least 3000.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= stationPoints[stationIndex][0] - cameraX
                && playerX + cameraOffsetX <= stationPoints[stationIndex][0] - cameraX + 14 && stationPoints[stationIndex][1] - cameraY + 10 >= playerY + cameraOffsetY
                && stationPoints[stationIndex][1] - cameraY <= playerY + cameraOffsetY + 15 && money >= 3000) {
            vipPickupPending = true;
            // The station pickup rolls stopIndexF in the range 0 to 1 rather than a new station.
            // The station spot is rolled after delivery instead.
            stopIndexF = Math.abs(random.nextInt() % 2);
            atDestination = false;
            destinationActive = true;
        }
    }

    /**
     * Check stop hit F.
     */
    public void checkStopHitF() {
        // Stop F has no money threshold. Its pickup rolls the next station spot in the range 0 to
        // 1.
        if (!destinationActive && playerX + cameraOffsetX + 21 >= stopPositionsF[stopIndexF][0] - cameraX
                && playerX + cameraOffsetX <= stopPositionsF[stopIndexF][0] - cameraX + 14 && stopPositionsF[stopIndexF][1] - cameraY + 10 >= playerY + cameraOffsetY
                && stopPositionsF[stopIndexF][1] - cameraY <= playerY + cameraOffsetY + 15) {
            stopFPickup = true;
            stationIndex = Math.abs(random.nextInt() % 2);
            atDestination = false;
            destinationActive = true;
        }
    }

    /**
     * Count down the game time; one minute passes every 900 ticks.
     */
    public void tickGameTime() {
        // Java's % also gives 0 for negative multiples of 900, so this keeps taking a minute off
        // lives after gameTimeTicks passes zero. runMenuItem resets both for a new run.
        gameTimeTicks--;
        // Example for a new run starting at 13500: lives drop at 12600, 11700 and so on, and the
        // 15th drop happens at 0. paint then sees lives at 0 and switches to stateGameOver.
        if (gameTimeTicks % 900 == 0)
            lives--;
    }

    /**
     * Apply fare rewards.
     */
    public void applyFareRewards() {
        // fareLevel picks the tier and fareActive must still be set. The fare and reputation
        // tables are indexed by stopIndexA and stopIndexB, which come from % 3 rolls, so only
        // their first three entries can be reached.
        if (fareLevel == 1 && fareActive) {
            money = money + fareRewardsSmall[stopIndexA];
            reputation = reputation + reputationRewardsSmall[stopIndexA];
        }
        // The medium and large tiers also check money at the time of the call, at least 1500 and
        // 3000 respectively.
        if (money >= 1500 && fareLevel == 2 && fareActive) {
            money = money + fareRewardsMedium[stopIndexA];
            reputation = reputation + reputationRewardsMedium[stopIndexB];
        }
        if (money >= 3000 && fareLevel == 3 && fareActive) {
            money = money + fareRewardsLarge[stopIndexA];
            reputation = reputation + reputationRewardsLarge[stopIndexB];
        }
    }

    /**
     * Apply reputation decay.
     */
    public void applyReputationDecay() {
        // Only penaltyLevel 1 or 2 changes reputation. Both checks can never pass in one call.
        if (penaltyLevel == 1)
            reputation -= 50;
        if (penaltyLevel == 2)
            reputation -= 30;
    }

    /**
     * Switch to a faster taxi once enough money is earned.
     */
    public void upgradeTaxi() {
        // Both tests run in order, so the second overrides the first. For example, 6000 money
        // gives carImage6 and a step of 7, while 20000 gives carImage7 and a step of 9. Every taxi
        // drawing and crash spin uses carUpImage, so the new car shows at once.
        if (money >= 5000) {
            carUpImage = carImage6;
            moveStep = 7;
        }
        if (money >= 15000) {
            carUpImage = carImage7;
            moveStep = 9;
        }
    }

    /**
     * Check destination hit.
     */
    public void checkDestinationHit() {
        // A delivery needs a passenger on board and an overlap with a 16 × 15 box at the current
        // destination, slightly larger than the pickup boxes.
        if (destinationActive && playerX + cameraOffsetX + 21 >= destinationPoints[destinationIndex][0] - cameraX
                && playerX + cameraOffsetX <= destinationPoints[destinationIndex][0] - cameraX + 16
                && destinationPoints[destinationIndex][1] - cameraY + 15 >= playerY + cameraOffsetY
                && destinationPoints[destinationIndex][1] - cameraY <= playerY + cameraOffsetY + 15) {
            // atDestination tells the next play frame to pay for the trip and clear the pickup
            // flag. The destination index is rolled again now for the following trip.
            atDestination = true;
            destinationActive = false;
            destinationIndex = Math.abs(random.nextInt() % 15);
            fareActive = true;
        }
    }

    /**
     * Draw the hit walker animation; reputation drops while it lasts.
     *
     * @param g the graphics context
     * @param cx the x position on screen
     * @param cy the y position on screen
     */
    public void drawWalkerAlert(Graphics g, int cx, int cy) {
        // Draws the hit walker as two dancer frames, each held for two calls, with danceImage
        // drawn on top at the same spot.
        switch (dancerFrameIndex) {
            case 0:
                g.drawImage(dancerFrame1, cx, cy, 0);
                g.drawImage(danceImage, cx, cy, 0);
                dancerFrameIndex++;
                break;
            case 1:
                g.drawImage(dancerFrame1, cx, cy, 0);
                g.drawImage(danceImage, cx, cy, 0);
                dancerFrameIndex++;
                break;
            case 2:
                g.drawImage(dancerFrame2, cx, cy, 0);
                g.drawImage(danceImage, cx, cy, 0);
                dancerFrameIndex++;
                break;
            case 3:
                g.drawImage(dancerFrame2, cx, cy, 0);
                g.drawImage(danceImage, cx, cy, 0);
                dancerFrameIndex = 0;
                break;
        }
        // On its own this costs 20 reputation every 14 calls. drawCrashSpin, which runs in the
        // same frames during a walker hit, adds its own penalty to the same counter.
        alertTimer++;
        if (alertTimer % 14 == 0)
            reputation -= 20;
    }

    /**
     * Draw the taxi facing its current direction.
     *
     * @param g the graphics context
     */
    public void drawTaxi(Graphics g) {
        // Dispatches on taxiFacing. Before any arrow key (facing 0), the taxi is drawn flipped
        // vertically at the fixed start spot 132, 26, ignoring the offsets.
        if (taxiFacing == 4)
            drawTaxiRight(g);
        if (taxiFacing == 3)
            drawTaxiLeft(g);
        if (taxiFacing == 2)
            drawTaxiDown(g);
        if (taxiFacing == 1)
            drawTaxiUp(g);
        if (taxiFacing == 0)
            DirectUtils.getDirectGraphics(g).drawImage(carUpImage, 132, 26, 0, DirectGraphics.FLIP_VERTICAL);
    }

    /**
     * Draw the taxi facing down, flipped vertically.
     *
     * @param g the graphics context
     */
    public void drawTaxiDown(Graphics g) {
        // The taxi's screen position is playerX plus cameraOffsetX. cameraOffsetX changes only
        // once the camera is held at a map edge, so in the middle of the map the taxi stays put
        // and the map scrolls.
        DirectUtils.getDirectGraphics(g).drawImage(carUpImage, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.FLIP_VERTICAL);
    }

    /**
     * Draw the taxi facing left, rotated by 90 degrees.
     *
     * @param g the graphics context
     */
    public void drawTaxiLeft(Graphics g) {
        // carUpImage is turned with ROTATE_90 for the left-facing taxi, the same rotation
        // drawPoliceCar uses for taxiDirection 3.
        DirectUtils.getDirectGraphics(g).drawImage(carUpImage, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_90);
    }

    /**
     * Draw the taxi rotated by 270 degrees.
     *
     * @param g the graphics context
     */
    public void drawTaxiRight(Graphics g) {
        // ROTATE_270 gives the right-facing taxi, matching the police car for taxiDirection 4.
        DirectUtils.getDirectGraphics(g).drawImage(carUpImage, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_270);
    }

    /**
     * Draw the taxi unrotated.
     *
     * @param g the graphics context
     */
    public void drawTaxiUp(Graphics g) {
        // The unrotated image is the up-facing taxi.
        g.drawImage(carUpImage, playerX + cameraOffsetX, playerY + cameraOffsetY, 0);
    }

    /**
     * Move down.
     *
     * @param g the graphics context
     */
    public void moveDown(Graphics g) {
        // Looks at the tile in row (playerY + playerOffsetY + 22) / 22 and column playerCheckX /
        // 22, and moves only if it holds 0, the road code. Example at the start: (26 + 0 + 22) /
        // 22 = 2 and 132 / 22 = 6, and mapGrid[2][6] is 0, so the taxi moves down by moveStep.
        if (mapGrid[(playerY + playerOffsetY + 22) / 22][playerCheckX / 22] == 0) {
            playerOffsetY += moveStep;
            cameraY += moveStep;
            // 210 is the 418-pixel map height minus the 208 rows on screen. Beyond it the camera
            // stops, and cameraOffsetY moves the taxi down the screen instead.
            if (cameraY > 210) {
                cameraY = 210;
                cameraOffsetY += moveStep;
            }
        }
        // Refreshes the row probe used by left and right moves, 10 pixels below the taxi's top.
        playerCheckY = playerY + playerOffsetY + 11 - 1;
    }

    /**
     * Move left.
     *
     * @param g the graphics context
     */
    public void moveLeft(Graphics g) {
        // Looks at the tile that holds the taxi's left edge, in the row given by playerCheckY.
        // Only road (0) lets the move happen.
        if (mapGrid[playerCheckY / 22][(playerX + playerOffsetX) / 22] == 0) {
            playerOffsetX -= moveStep;

            cameraX -= moveStep;
            // The camera cannot go left of the map. Beyond that, cameraOffsetX moves the taxi left
            // across the screen.
            if (cameraX < 0) {
                cameraX = 0;
                cameraOffsetX -= moveStep;
            }

        }
        // Refreshes the column probe used by up and down moves, 6 pixels right of the taxi's left
        // edge.
        playerCheckX = playerX + playerOffsetX + 1 + 5;
    }

    /**
     * Move right.
     *
     * @param g the graphics context
     */
    public void moveRight(Graphics g) {
        // Looks one tile width ahead, at column (playerX + playerOffsetX + 22) / 22, so the taxi
        // stops before entering a non-road tile.
        if (mapGrid[playerCheckY / 22][(playerX + playerOffsetX + 22) / 22] == 0) {
            playerOffsetX += moveStep;

            cameraX += moveStep;
            // 528 is the 704-pixel map width minus the 176 columns on screen. Past it, the taxi
            // moves right across the screen instead.
            if (cameraX > 528) {
                cameraX = 528;
                cameraOffsetX += moveStep;
            }

        }
        // Sets the column probe 10 pixels into the taxi after a right move, while a left move sets
        // it 6 pixels in.
        playerCheckX = playerX + playerOffsetX + 11 - 1;
    }

    /**
     * Move up.
     *
     * @param g the graphics context
     */
    public void moveUp(Graphics g) {
        // Looks at the tile that holds the taxi's top edge. Example at the start: 26 / 22 = 1 and
        // 132 / 22 = 6, and mapGrid[1][6] is 0, so the move goes ahead.
        if (mapGrid[(playerY + playerOffsetY) / 22][playerCheckX / 22] == 0) {
            playerOffsetY -= moveStep;
            cameraY -= moveStep;
            if (cameraY < 0) {
                cameraY = 0;
                cameraOffsetY -= moveStep;
            }

        }

        // Refreshes the row probe used by left and right moves, 6 pixels below the taxi's top.
        playerCheckY = playerY + playerOffsetY + 1 + 5;
    }

    /**
     * Draws the route A walker at its map position minus the camera, showing img1 for two calls
     * and then img2 for two, with a counter of its own for this walker and direction.
     */
    public void drawRouteAWalkerUp(Graphics g, Image img1, Image img2) {
        switch (routeAWalkerUpFrame) {
            case 0:
                g.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerUpFrame++;
                break;
            case 1:
                g.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerUpFrame++;
                break;
            case 2:
                g.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerUpFrame++;
                break;
            case 3:
                g.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerUpFrame = 0;
                break;
        }

    }

    /**
     * Same four-step cycle for the route B walker moving up.
     */
    public void drawRouteBWalkerUp(Graphics g, Image img1, Image img2) {
        switch (routeBWalkerUpFrame) {

            case 0:
                g.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerUpFrame++;
                break;
            case 1:
                g.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerUpFrame++;
                break;
            case 2:
                g.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerUpFrame++;
                break;
            case 3:
                g.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerUpFrame = 0;
                break;
        }

    }

    /**
     * Move player.
     *
     * @param g the graphics context
     */
    public void movePlayer(Graphics g) {
        // Only one move method runs per frame, chosen by the arrow held. moveState 0 means no key,
        // and the taxi stays still.
        if (moveState == 1)
            moveUp(g);
        if (moveState == 2)
            moveDown(g);
        if (moveState == 3)
            moveLeft(g);
        if (moveState == 4)
            moveRight(g);
    }

    /**
     * Animate bobbing.
     *
     * @param g the graphics context
     */
    public void animateBobbing(Graphics g) {
        // Alternates a taxi and a passenger sprite up and down by a shared offset. Each call
        // changes bobOffset twice, once before each drawing, so it moves in steps of 2. It reaches
        // 120 after 60 calls and returns to 0 after 60 more.
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        if (!bobDown) {
            bobOffset++;
            g1.drawImage(taxiCarImage, taxiBaseX - cameraX, taxiBaseY - cameraY + bobOffset, 0, DirectGraphics.FLIP_VERTICAL);

        } else {
            bobOffset--;
            g.drawImage(taxiCarImage, taxiBaseX - cameraX, taxiBaseY - cameraY + bobOffset, 0);

        }
        if (!bobDown) {
            bobOffset++;
            g.drawImage(passengerDownFrame1, passengerBaseX - cameraX, passengerBaseY - cameraY + bobOffset, 0);
        } else {
            bobOffset--;
            g.drawImage(passengerUpFrame1, passengerBaseX - cameraX, passengerBaseY - cameraY + bobOffset, 0);
        }
        // The equality tests work because bobOffset stays even: it starts at 0 and always changes
        // by 2 per call.
        if (bobOffset == 120)
            bobDown = true;
        if (bobOffset == 0)
            bobDown = false;

    }

    /**
     * Draws the route E walker moving down, holding each image for two calls on its own counter.
     */
    public void drawRouteEWalkerDown(Graphics g, Image img1, Image img2) {
        switch (routeEWalkerDownFrame) {
            case 0:
                g.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerDownFrame++;
                break;
            case 1:
                g.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerDownFrame++;
                break;
            case 2:
                g.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerDownFrame++;
                break;
            case 3:
                g.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerDownFrame = 0;
                break;
        }

    }

    /**
     * Draws the route D walker moving down, using the same four-step cycle.
     */
    public void drawRouteDWalkerDown(Graphics g, Image img1, Image img2) {
        switch (routeDWalkerDownFrame) {
            case 0:
                g.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerDownFrame++;
                break;
            case 1:
                g.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerDownFrame++;
                break;
            case 2:
                g.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerDownFrame++;
                break;
            case 3:
                g.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerDownFrame = 0;
                break;
        }

    }

    /**
     * Draws the route D walker moving left. The images come in as parameters, so moveRouteDWalker
     * decides which frames are used.
     */
    public void drawRouteDWalkerLeft(Graphics g, Image img1, Image img2) {
        switch (routeDWalkerLeftFrame) {
            case 0:
                g.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerLeftFrame++;
                break;
            case 1:
                g.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerLeftFrame++;
                break;
            case 2:
                g.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerLeftFrame++;
                break;
            case 3:
                g.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerLeftFrame = 0;
                break;
        }

    }

    /**
     * Draws the route E walker moving left on its own counter.
     */
    public void drawRouteEWalkerLeft(Graphics g, Image img1, Image img2) {
        switch (routeEWalkerLeftFrame) {
            case 0:
                g.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerLeftFrame++;
                break;
            case 1:
                g.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerLeftFrame++;
                break;
            case 2:
                g.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerLeftFrame++;
                break;
            case 3:
                g.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerLeftFrame = 0;
                break;
        }

    }

    /**
     * The route D walker moving right reuses the left images, mirrored with FLIP_HORIZONTAL.
     */
    public void drawRouteDWalkerRight(Graphics g, Image img1, Image img2) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (routeDWalkerRightFrame) {
            case 0:
                g1.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeDWalkerRightFrame++;
                break;
            case 1:
                g1.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeDWalkerRightFrame++;
                break;
            case 2:
                g1.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeDWalkerRightFrame++;
                break;
            case 3:
                g1.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeDWalkerRightFrame = 0;
                break;
        }

    }

    /**
     * The route E walker moving right also mirrors the left images.
     */
    public void drawRouteEWalkerRight(Graphics g, Image img1, Image img2) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (routeEWalkerRightFrame) {
            case 0:
                g1.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeEWalkerRightFrame++;
                break;
            case 1:
                g1.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeEWalkerRightFrame++;
                break;
            case 2:
                g1.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeEWalkerRightFrame++;
                break;
            case 3:
                g1.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeEWalkerRightFrame = 0;
                break;
        }

    }

    /**
     * Draws the route D walker moving up, with the up images passed in by moveRouteDWalker.
     */
    public void drawRouteDWalkerUp(Graphics g, Image img1, Image img2) {
        switch (routeDWalkerUpFrame) {
            case 0:
                g.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerUpFrame++;
                break;
            case 1:
                g.drawImage(img1, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerUpFrame++;
                break;
            case 2:
                g.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerUpFrame++;
                break;
            case 3:
                g.drawImage(img2, routeDWalkerX - cameraX, routeDWalkerY - cameraY, 0);
                routeDWalkerUpFrame = 0;
                break;
        }

    }

    /**
     * Draws the route E walker moving up on its own counter.
     */
    public void drawRouteEWalkerUp(Graphics g, Image img1, Image img2) {
        switch (routeEWalkerUpFrame) {
            case 0:
                g.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerUpFrame++;
                break;
            case 1:
                g.drawImage(img1, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerUpFrame++;
                break;
            case 2:
                g.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerUpFrame++;
                break;
            case 3:
                g.drawImage(img2, routeEWalkerX - cameraX, routeEWalkerY - cameraY, 0);
                routeEWalkerUpFrame = 0;
                break;
        }

    }

    /**
     * Draws the route A walker moving left.
     */
    public void drawRouteAWalkerLeft(Graphics g, Image img1, Image img2) {
        switch (routeAWalkerLeftFrame) {
            case 0:
                g.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerLeftFrame++;
                break;
            case 1:
                g.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerLeftFrame++;
                break;
            case 2:
                g.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerLeftFrame++;
                break;
            case 3:
                g.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerLeftFrame = 0;
                break;
        }

    }

    /**
     * Draws the route B walker moving left.
     */
    public void drawRouteBWalkerLeft(Graphics g, Image img1, Image img2) {
        switch (routeBWalkerLeftFrame) {
            case 0:
                g.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerLeftFrame++;
                break;
            case 1:
                g.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerLeftFrame++;
                break;
            case 2:
                g.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerLeftFrame++;
                break;
            case 3:
                g.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerLeftFrame = 0;
                break;
        }

    }

    // moving cars: each follows its route, drawn facing the direction of travel

    public void moveRouteFCar(Graphics g) {
        // Draws the route F car and moves it 2 pixels along its current leg on each call. All of
        // routeF's legs have even lengths (for example 132 and 66), so the car lands exactly on
        // each corner, where the lookup picks the next leg.
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        // The search runs from the last index down to 0, so at the start point, which appears as
        // both index 0 and index 10, index 0 wins and routeFCarIndex + 1 stays inside the array.
        // Positions between corners match nothing, and the current leg is kept.
        for (int i = 10; i >= 0; i--) {
            if (routeF[i][0] == routeFCarX && routeF[i][1] == routeFCarY)
                routeFCarIndex = i;
        }

        // Consecutive corners share either y or x, so exactly one of the two blocks runs. A
        // horizontal leg draws carSideImage turned 270 when going left or 90 when going right.
        if (routeF[routeFCarIndex][1] == routeF[routeFCarIndex + 1][1]) {
            if (routeF[routeFCarIndex][0] > routeF[routeFCarIndex + 1][0]) {
                g1.drawImage(carSideImage, routeFCarX - cameraX, routeFCarY - cameraY, 0, DirectGraphics.ROTATE_270);
                routeFCarX -= 2;
            } else {
                g1.drawImage(carSideImage, routeFCarX - cameraX, routeFCarY - cameraY, 0, DirectGraphics.ROTATE_90);
                routeFCarX += 2;
            }
        }
        // On a vertical leg the image is drawn unrotated when going down and flipped vertically
        // when going up.
        if (routeF[routeFCarIndex][0] == routeF[routeFCarIndex + 1][0]) {
            if (routeF[routeFCarIndex][1] < routeF[routeFCarIndex + 1][1]) {
                g.drawImage(carSideImage, routeFCarX - cameraX, routeFCarY - cameraY, 0);
                routeFCarY += 2;
            } else {
                g1.drawImage(carSideImage, routeFCarX - cameraX, routeFCarY - cameraY, 0, DirectGraphics.FLIP_VERTICAL);
                routeFCarY -= 2;
            }
        }
    }

    /**
     * Same leg-following scheme as moveRouteFCar on routeG's nine points, with the search starting
     * at index 8.
     */
    public void moveRouteGCar(Graphics g) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        for (int i = 8; i >= 0; i--) {
            if (routeG[i][0] == routeGCarX && routeG[i][1] == routeGCarY)
                routeGCarIndex = i;
        }

        if (routeG[routeGCarIndex][1] == routeG[routeGCarIndex + 1][1]) {
            if (routeG[routeGCarIndex][0] > routeG[routeGCarIndex + 1][0]) {
                g1.drawImage(carSideImage, routeGCarX - cameraX, routeGCarY - cameraY, 0, DirectGraphics.ROTATE_270);
                routeGCarX -= 2;
            } else {
                g1.drawImage(carSideImage, routeGCarX - cameraX, routeGCarY - cameraY, 0, DirectGraphics.ROTATE_90);
                routeGCarX += 2;
            }
        }
        if (routeG[routeGCarIndex][0] == routeG[routeGCarIndex + 1][0]) {
            if (routeG[routeGCarIndex][1] < routeG[routeGCarIndex + 1][1]) {
                g.drawImage(carSideImage, routeGCarX - cameraX, routeGCarY - cameraY, 0);
                routeGCarY += 2;
            } else {
                g1.drawImage(carSideImage, routeGCarX - cameraX, routeGCarY - cameraY, 0, DirectGraphics.FLIP_VERTICAL);
                routeGCarY -= 2;
            }
        }
    }

    public void moveRouteICar(Graphics g) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        for (int i = 4; i >= 0; i--) {
            if (routeI[i][0] == routeICarX && routeI[i][1] == routeICarY)
                routeICarIndex = i;
        }

        if (routeI[routeICarIndex][1] == routeI[routeICarIndex + 1][1]) {
            if (routeI[routeICarIndex][0] > routeI[routeICarIndex + 1][0]) {
                g1.drawImage(taxiCarImage, routeICarX - cameraX, routeICarY - cameraY, 0, DirectGraphics.ROTATE_270);
                routeICarX -= 2;
            } else {
                g1.drawImage(taxiCarImage, routeICarX - cameraX, routeICarY - cameraY, 0, DirectGraphics.ROTATE_90);
                routeICarX += 2;
            }
        }
        if (routeI[routeICarIndex][0] == routeI[routeICarIndex + 1][0]) {
            if (routeI[routeICarIndex][1] < routeI[routeICarIndex + 1][1]) {
                g.drawImage(taxiCarImage, routeICarX - cameraX, routeICarY - cameraY, 0);
                routeICarY += 2;
            } else {
                g1.drawImage(taxiCarImage, routeICarX - cameraX, routeICarY - cameraY, 0, DirectGraphics.FLIP_VERTICAL);
                routeICarY -= 2;
            }
        }
    }

    /**
     * The route H car also uses taxiCarImage, with the search over its eleven points starting at
     * 10.
     */
    public void moveRouteHCar(Graphics g) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        for (int i = 10; i >= 0; i--) {
            if (routeH[i][0] == routeHCarX && routeH[i][1] == routeHCarY)
                routeHCarIndex = i;
        }

        if (routeH[routeHCarIndex][1] == routeH[routeHCarIndex + 1][1]) {
            if (routeH[routeHCarIndex][0] > routeH[routeHCarIndex + 1][0]) {
                g1.drawImage(taxiCarImage, routeHCarX - cameraX, routeHCarY - cameraY, 0, DirectGraphics.ROTATE_270);
                routeHCarX -= 2;
            } else {
                g1.drawImage(taxiCarImage, routeHCarX - cameraX, routeHCarY - cameraY, 0, DirectGraphics.ROTATE_90);
                routeHCarX += 2;
            }
        }
        if (routeH[routeHCarIndex][0] == routeH[routeHCarIndex + 1][0]) {
            if (routeH[routeHCarIndex][1] < routeH[routeHCarIndex + 1][1]) {
                g.drawImage(taxiCarImage, routeHCarX - cameraX, routeHCarY - cameraY, 0);
                routeHCarY += 2;
            } else {
                g1.drawImage(taxiCarImage, routeHCarX - cameraX, routeHCarY - cameraY, 0, DirectGraphics.FLIP_VERTICAL);
                routeHCarY -= 2;
            }
        }
    }

    /**
     * The route C car uses oleCarImage with the turns reversed: it is unrotated when moving up and
     * flipped when moving down, the opposite of the other cars. The image's own orientation must
     * stay matched to these choices.
     */
    public void moveRouteCCar(Graphics g) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        for (int i = 10; i >= 0; i--) {
            if (routeC[i][0] == routeCCarX && routeC[i][1] == routeCCarY)
                routeCCarIndex = i;
        }

        if (routeC[routeCCarIndex][1] == routeC[routeCCarIndex + 1][1]) {
            if (routeC[routeCCarIndex][0] > routeC[routeCCarIndex + 1][0]) {
                g1.drawImage(oleCarImage, routeCCarX - cameraX, routeCCarY - cameraY, 0, DirectGraphics.ROTATE_90);
                routeCCarX -= 2;
            } else {
                g1.drawImage(oleCarImage, routeCCarX - cameraX, routeCCarY - cameraY, 0, DirectGraphics.ROTATE_270);
                routeCCarX += 2;
            }
        }
        if (routeC[routeCCarIndex][0] == routeC[routeCCarIndex + 1][0]) {
            if (routeC[routeCCarIndex][1] < routeC[routeCCarIndex + 1][1]) {
                g1.drawImage(oleCarImage, routeCCarX - cameraX, routeCCarY - cameraY, 0, DirectGraphics.FLIP_VERTICAL);
                routeCCarY += 2;
            } else {
                g.drawImage(oleCarImage, routeCCarX - cameraX, routeCCarY - cameraY, 0);
                routeCCarY -= 2;
            }
        }
    }

    // walkers: each follows its route one pixel per frame

    public void moveRouteAWalker(Graphics g) {
        // Moves the route A walker 1 pixel per call, so any leg length lands on its corners. Left
        // and up use their own frames, and right mirrors the left frames.
        for (int i = 8; i >= 0; i--) {
            if (routeA[i][0] == routeAWalkerX && routeA[i][1] == routeAWalkerY)
                routeAWalkerIndex = i;
        }

        if (routeA[routeAWalkerIndex][1] == routeA[routeAWalkerIndex + 1][1]) {
            if (routeA[routeAWalkerIndex][0] > routeA[routeAWalkerIndex + 1][0]) {
                drawRouteAWalkerLeft(g, passengerLeftFrame1, passengerLeftFrame2);
                routeAWalkerX--;
            } else {
                drawRouteAWalkerRight(g, passengerLeftFrame1, passengerLeftFrame2);
                routeAWalkerX++;
            }
        }
        if (routeA[routeAWalkerIndex][0] == routeA[routeAWalkerIndex + 1][0]) {
            if (routeA[routeAWalkerIndex][1] < routeA[routeAWalkerIndex + 1][1]) {
                drawRouteAWalkerDown(g, passengerDownFrame1, passengerDownFrame2);
                routeAWalkerY++;
            } else {
                drawRouteAWalkerUp(g, passengerUpFrame1, passengerUpFrame2);
                routeAWalkerY--;
            }
        }
    }

    /**
     * Same 1-pixel stepping for the route B walker, searching its eleven points from index 10.
     */
    public void moveRouteBWalker(Graphics g) {

        for (int i = 10; i >= 0; i--) {
            if (routeB[i][0] == routeBWalkerX && routeB[i][1] == routeBWalkerY)
                routeBWalkerIndex = i;
        }

        if (routeB[routeBWalkerIndex][1] == routeB[routeBWalkerIndex + 1][1]) {
            if (routeB[routeBWalkerIndex][0] > routeB[routeBWalkerIndex + 1][0]) {
                drawRouteBWalkerLeft(g, passengerLeftFrame1, passengerLeftFrame2);
                routeBWalkerX--;
            } else {
                drawRouteBWalkerRight(g, passengerLeftFrame1, passengerLeftFrame2);
                routeBWalkerX++;
            }
        }
        if (routeB[routeBWalkerIndex][0] == routeB[routeBWalkerIndex + 1][0]) {
            if (routeB[routeBWalkerIndex][1] < routeB[routeBWalkerIndex + 1][1]) {
                drawRouteBWalkerDown(g, passengerDownFrame1, passengerDownFrame2);
                routeBWalkerY++;
            } else {
                drawRouteBWalkerUp(g, passengerUpFrame1, passengerUpFrame2);
                routeBWalkerY--;
            }
        }
    }

    /**
     * Same for the route D walker, searching its nine points from index 8.
     */
    public void moveRouteDWalker(Graphics g) {
        for (int i = 8; i >= 0; i--) {
            if (routeD[i][0] == routeDWalkerX && routeD[i][1] == routeDWalkerY)
                routeDWalkerIndex = i;
        }

        if (routeD[routeDWalkerIndex][1] == routeD[routeDWalkerIndex + 1][1]) {
            if (routeD[routeDWalkerIndex][0] > routeD[routeDWalkerIndex + 1][0]) {
                drawRouteDWalkerLeft(g, passengerLeftFrame1, passengerLeftFrame2);
                routeDWalkerX--;
            } else {
                drawRouteDWalkerRight(g, passengerLeftFrame1, passengerLeftFrame2);
                routeDWalkerX++;
            }
        }
        if (routeD[routeDWalkerIndex][0] == routeD[routeDWalkerIndex + 1][0]) {
            if (routeD[routeDWalkerIndex][1] < routeD[routeDWalkerIndex + 1][1]) {
                drawRouteDWalkerDown(g, passengerDownFrame1, passengerDownFrame2);
                routeDWalkerY++;
            } else {
                drawRouteDWalkerUp(g, passengerUpFrame1, passengerUpFrame2);
                routeDWalkerY--;
            }
        }
    }

    /**
     * Same for the route E walker, whose legs have odd lengths such as 55. That works only because
     * this walker moves 1 pixel at a time.
     */
    public void moveRouteEWalker(Graphics g) {
        for (int i = 6; i >= 0; i--) {
            if (routeE[i][0] == routeEWalkerX && routeE[i][1] == routeEWalkerY)
                routeEWalkerIndex = i;
        }

        if (routeE[routeEWalkerIndex][1] == routeE[routeEWalkerIndex + 1][1]) {
            if (routeE[routeEWalkerIndex][0] > routeE[routeEWalkerIndex + 1][0]) {
                drawRouteEWalkerLeft(g, passengerLeftFrame1, passengerLeftFrame2);
                routeEWalkerX--;
            } else {
                drawRouteEWalkerRight(g, passengerLeftFrame1, passengerLeftFrame2);
                routeEWalkerX++;
            }
        }
        if (routeE[routeEWalkerIndex][0] == routeE[routeEWalkerIndex + 1][0]) {
            if (routeE[routeEWalkerIndex][1] < routeE[routeEWalkerIndex + 1][1]) {
                drawRouteEWalkerDown(g, passengerDownFrame1, passengerDownFrame2);
                routeEWalkerY++;
            } else {
                drawRouteEWalkerUp(g, passengerUpFrame1, passengerUpFrame2);
                routeEWalkerY--;
            }
        }
    }

    /**
     * Draw the money animation.
     *
     * @param g the graphics context
     * @param x the x position
     * @param y the y position
     */
    public void drawMoneyAnimation(Graphics g, int x, int y) {
        // Eight steps with one image per call, running through the four money frames twice before
        // the counter wraps to 0.
        switch (moneyFrameIndex) {
            case 0:
                g.drawImage(moneyFrame1, x, y, 0);
                moneyFrameIndex++;
                break;
            case 1:
                g.drawImage(moneyFrame2, x, y, 0);
                moneyFrameIndex++;
                break;
            case 2:
                g.drawImage(moneyFrame3, x, y, 0);
                moneyFrameIndex++;
                break;
            case 3:
                g.drawImage(moneyFrame4, x, y, 0);
                moneyFrameIndex++;
                break;
            case 4:
                g.drawImage(moneyFrame1, x, y, 0);
                moneyFrameIndex++;
                break;
            case 5:
                g.drawImage(moneyFrame2, x, y, 0);
                moneyFrameIndex++;
                break;
            case 6:
                g.drawImage(moneyFrame3, x, y, 0);
                moneyFrameIndex++;
                break;
            case 7:
                g.drawImage(moneyFrame4, x, y, 0);
                moneyFrameIndex = 0;
                break;
        }

    }

    /**
     * Draw the money animation at the destination.
     *
     * @param g the graphics context
     */
    public void drawMoneyAtTarget(Graphics g) {
        // The same four frames at the current destination, each held for two calls, so a full
        // cycle takes eight calls.
        switch (moneyTargetFrame) {
            case 0:
                g.drawImage(moneyFrame1, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame++;
                break;
            case 1:
                g.drawImage(moneyFrame1, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame++;
                break;
            case 2:
                g.drawImage(moneyFrame2, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame++;
                break;
            case 3:
                g.drawImage(moneyFrame2, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame++;
                break;
            case 4:
                g.drawImage(moneyFrame3, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame++;
                break;
            case 5:
                g.drawImage(moneyFrame3, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame++;
                break;
            case 6:
                g.drawImage(moneyFrame4, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame++;
                break;
            case 7:
                g.drawImage(moneyFrame4, destinationPoints[destinationIndex][0] - cameraX, destinationPoints[destinationIndex][1] - cameraY, 0);
                moneyTargetFrame = 0;
                break;
        }

    }

    /**
     * Draw the destination marker.
     *
     * @param g the graphics context
     * @param index index of the destination
     */
    public void drawTargetMarker(Graphics g, int index) {
        // The counter cycles 0, 1, 2, so signalImage2 shows for two calls and signalImage1 for
        // one. The marker is drawn at the destination shifted up and left by signalOffsetX and
        // signalOffsetY.
        switch (signalFrameIndex) {
            case 0:
                g.drawImage(signalImage2, destinationPoints[index][0] - cameraX - signalOffsetX, destinationPoints[index][1] - cameraY - signalOffsetY, 0);
                signalFrameIndex++;
                break;
            case 1:
                g.drawImage(signalImage2, destinationPoints[index][0] - cameraX - signalOffsetX, destinationPoints[index][1] - cameraY - signalOffsetY, 0);
                signalFrameIndex++;
                break;
            case 2:
                g.drawImage(signalImage1, destinationPoints[index][0] - cameraX - signalOffsetX, destinationPoints[index][1] - cameraY - signalOffsetY, 0);
                signalFrameIndex = 0;
                break;
            case 3:
                g.drawImage(signalImage1, destinationPoints[index][0] - cameraX - signalOffsetX, destinationPoints[index][1] - cameraY - signalOffsetY, 0);
                starSignFrame = 0;
                break;
        }

    }

    /**
     * Let the star passenger approach the taxi.
     *
     * @param g the graphics context
     */
    public void approachStarPassenger(Graphics g) {

        // Works only while no passenger is on board and canMove is true. Each of the four blocks
        // covers one side of the taxi within about 22 pixels, and steps a chase offset so the star
        // walks toward the taxi. The star boards once the offset position passes the taxi and
        // reputation is at least 3000.
        if (!destinationActive && canMove) {

            // Star is left of and below the taxi, within 22 pixels horizontally: chaseOffsetX
            // falls by 1 per call. Boarding happens once the passenger's x minus the offset is
            // greater than the taxi's screen x.
            if (passengerPoints[starStopIndex][0] - cameraX < playerX + cameraOffsetX && passengerPoints[starStopIndex][1] - cameraY > playerY + cameraOffsetY
                    && playerX + cameraOffsetX - (passengerPoints[starStopIndex][0] - cameraX) <= 22) {
                chaseOffsetX--;
                canSteer = true;
                if (passengerPoints[starStopIndex][0] - cameraX - chaseOffsetX > playerX + cameraOffsetX && reputation >= 3000) {
                    chaseOffsetX = 0;
                    canMove = false;

                    destinationIndex = Math.abs(random.nextInt() % 15);
                    atDestination = false;
                    destinationActive = true;
                    canSteer = true;
                    starPickupPending = true;
                }
            }
            // Star is left of and below the taxi, within 22 pixels down and 20 across:
            // chaseOffsetY grows and steering is locked until boarding.
            if (passengerPoints[starStopIndex][0] - cameraX < playerX + cameraOffsetX && passengerPoints[starStopIndex][1] - cameraY > playerY + cameraOffsetY
                    && passengerPoints[starStopIndex][1] - cameraY - (playerY + cameraOffsetY) <= 22 && playerX + cameraOffsetX - (passengerPoints[starStopIndex][0] - cameraX) <= 20) {
                chaseOffsetY++;
                canSteer = false;

                if (passengerPoints[starStopIndex][1] - cameraY - chaseOffsetY < playerY + cameraOffsetY && reputation >= 3000) {
                    chaseOffsetY = 0;
                    canMove = false;
                    canSteer = true;
                    destinationIndex = Math.abs(random.nextInt() % 15);
                    atDestination = false;

                    starPickupPending = true;
                    destinationActive = true;
                }
            }

            // Star is left of and above the taxi, within 22 pixels: chaseOffsetY falls, and
            // steering stays locked until the star boards.
            if (passengerPoints[starStopIndex][0] - cameraX < playerX + cameraOffsetX && passengerPoints[starStopIndex][1] - cameraY < playerY + cameraOffsetY
                    && playerY + cameraOffsetY - (passengerPoints[starStopIndex][1] - cameraY) <= 22) {
                chaseOffsetY--;
                canSteer = false;
                if (passengerPoints[starStopIndex][1] - cameraY - chaseOffsetY > playerY + cameraOffsetY && reputation >= 3000) {
                    chaseOffsetY = 0;
                    canMove = false;
                    canSteer = true;
                    destinationIndex = Math.abs(random.nextInt() % 15);
                    atDestination = false;

                    starPickupPending = true;
                    destinationActive = true;
                }
            }

            // Star is right of the taxi and within 21 pixels above its top: chaseOffsetX grows.
            // Boarding needs the same reputation of at least 3000.
            if (passengerPoints[starStopIndex][0] - cameraX > playerX + cameraOffsetX && passengerPoints[starStopIndex][1] - cameraY < playerY + cameraOffsetY
                    && passengerPoints[starStopIndex][1] - cameraY + 21 > playerY + cameraOffsetY) {
                chaseOffsetX++;
                canSteer = true;
                if (passengerPoints[starStopIndex][0] - cameraX - chaseOffsetX < playerX + cameraOffsetX && reputation >= 3000) {
                    chaseOffsetX = 0;
                    canMove = false;
                    canSteer = true;
                    destinationIndex = Math.abs(random.nextInt() % 15);
                    atDestination = false;

                    starPickupPending = true;
                    destinationActive = true;
                }

            }

        }

    }

    // waiting passengers with their sign boards

    public void drawStopAPassenger(Graphics g) {

        // The waiting passenger is drawn at its stop, with its sign 15 pixels above switching
        // between two images on each call.
        g.drawImage(startPedestrianImage, stopPositionsA[stopIndexA][0] - cameraX, stopPositionsA[stopIndexA][1] - cameraY, 0);

        switch (stopASignFrame) {
            case 0:
                g.drawImage(signBoardImage1, stopPositionsA[stopIndexA][0] - cameraX, stopPositionsA[stopIndexA][1] - cameraY - 15, 0);
                stopASignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, stopPositionsA[stopIndexA][0] - cameraX, stopPositionsA[stopIndexA][1] - cameraY - 15, 0);
                stopASignFrame = 0;
                break;
        }

    }

    /**
     * Stop F uses the same sign cycle, with pedLeftFrame1 as the waiting figure.
     */
    public void drawStopFPassenger(Graphics g) {
        g.drawImage(pedLeftFrame1, stopPositionsF[stopIndexF][0] - cameraX, stopPositionsF[stopIndexF][1] - cameraY, 0);
        switch (stopFSignFrame) {
            case 0:
                g.drawImage(signBoardImage1, stopPositionsF[stopIndexF][0] - cameraX, stopPositionsF[stopIndexF][1] - cameraY - 15, 0);
                stopFSignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, stopPositionsF[stopIndexF][0] - cameraX, stopPositionsF[stopIndexF][1] - cameraY - 15, 0);
                stopFSignFrame = 0;
                break;
        }

    }

    /**
     * Stop E's passenger and sign, with a sign counter of its own.
     */
    public void drawStopEPassenger(Graphics g) {
        g.drawImage(pedLeftFrame1, stopPositionsE[stopIndexE][0] - cameraX, stopPositionsE[stopIndexE][1] - cameraY, 0);
        switch (stopESignFrame) {
            case 0:
                g.drawImage(signBoardImage1, stopPositionsE[stopIndexE][0] - cameraX, stopPositionsE[stopIndexE][1] - cameraY - 15, 0);
                stopESignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, stopPositionsE[stopIndexE][0] - cameraX, stopPositionsE[stopIndexE][1] - cameraY - 15, 0);
                stopESignFrame = 0;
                break;
        }

    }

    /**
     * Stop D's passenger and sign, at one of its two spots.
     */
    public void drawStopDPassenger(Graphics g) {
        g.drawImage(pedLeftFrame1, stopPositionsD[stopIndexD][0] - cameraX, stopPositionsD[stopIndexD][1] - cameraY, 0);
        switch (stopDSignFrame) {
            case 0:
                g.drawImage(signBoardImage1, stopPositionsD[stopIndexD][0] - cameraX, stopPositionsD[stopIndexD][1] - cameraY - 15, 0);
                stopDSignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, stopPositionsD[stopIndexD][0] - cameraX, stopPositionsD[stopIndexD][1] - cameraY - 15, 0);
                stopDSignFrame = 0;
                break;
        }

    }

    /**
     * Stop C's passenger is drawn facing down.
     */
    public void drawStopCPassenger(Graphics g) {
        g.drawImage(pedDownFrame1, stopPositionsC[stopIndexC][0] - cameraX, stopPositionsC[stopIndexC][1] - cameraY, 0);
        switch (stopCSignFrame) {
            case 0:
                g.drawImage(signBoardImage1, stopPositionsC[stopIndexC][0] - cameraX, stopPositionsC[stopIndexC][1] - cameraY - 15, 0);
                stopCSignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, stopPositionsC[stopIndexC][0] - cameraX, stopPositionsC[stopIndexC][1] - cameraY - 15, 0);
                stopCSignFrame = 0;
                break;
        }

    }

    /**
     * Stop B's passenger is the left frame mirrored, so it faces right.
     */
    public void drawStopBPassenger(Graphics g) {
        DirectUtils.getDirectGraphics(g).drawImage(pedLeftFrame1, stopPositionsB[stopIndexB][0] - cameraX, stopPositionsB[stopIndexB][1] - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
        switch (stopBSignFrame) {
            case 0:
                g.drawImage(signBoardImage1, stopPositionsB[stopIndexB][0] - cameraX, stopPositionsB[stopIndexB][1] - cameraY - 15, 0);
                stopBSignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, stopPositionsB[stopIndexB][0] - cameraX, stopPositionsB[stopIndexB][1] - cameraY - 15, 0);
                stopBSignFrame = 0;
                break;
        }

    }

    /**
     * The station passenger uses pedestrianStandImage with the same alternating sign.
     */
    public void drawStationPassenger(Graphics g) {
        g.drawImage(pedestrianStandImage, stationPoints[stationIndex][0] - cameraX, stationPoints[stationIndex][1] - cameraY, 0);
        switch (stationSignFrame) {
            case 0:
                g.drawImage(signBoardImage1, stationPoints[stationIndex][0] - cameraX, stationPoints[stationIndex][1] - cameraY - 15, 0);
                stationSignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, stationPoints[stationIndex][0] - cameraX, stationPoints[stationIndex][1] - cameraY - 15, 0);
                stationSignFrame = 0;
                break;
        }

    }

    /**
     * Draw the star passenger waiting at a stop.
     *
     * @param g the graphics context
     * @param index index into the passenger points
     */
    public void drawStarPassenger(Graphics g, int index) {

        // Draws the star at the given passengerPoints entry, with its sign alternating every call
        // through starSignFrame.
        g.drawImage(startPedestrianImage, passengerPoints[index][0] - cameraX, passengerPoints[index][1] - cameraY, 0);

        switch (starSignFrame) {
            case 0:
                g.drawImage(signBoardImage1, passengerPoints[index][0] - cameraX, passengerPoints[index][1] - cameraY - 15, 0);
                starSignFrame++;
                break;
            case 1:
                g.drawImage(signBoardEndImage, passengerPoints[index][0] - cameraX, passengerPoints[index][1] - cameraY - 15, 0);
                starSignFrame = 0;
                break;
        }

    }

    /**
     * Draw a mirrored walker beside the taxi.
     *
     * @param g the graphics context
     * @param cx the distance to the left of the taxi
     */
    public void drawMirroredWalkerBesideTaxi(Graphics g, int cx) {
        // Draws a mirrored walker cx pixels left of the taxi's screen position, alternating two
        // frames on each call.
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (sideFlippedFrame) {
            case 0:
                g1.drawImage(passengerLeftFrame1, playerX + cameraOffsetX - cx, playerY + cameraOffsetY, 0, DirectGraphics.FLIP_HORIZONTAL);
                sideFlippedFrame++;
                break;
            case 1:
                g1.drawImage(passengerLeftFrame2, playerX + cameraOffsetX - cx, playerY + cameraOffsetY, 0, DirectGraphics.FLIP_HORIZONTAL);
                sideFlippedFrame = 0;
                break;
        }

    }

    /**
     * Draw a walker beside the taxi.
     *
     * @param g the graphics context
     * @param cx the distance to the left of the taxi
     */
    public void drawWalkerBesideTaxi(Graphics g, int cx) {
        // Same as the mirrored version but unflipped, with a separate counter.
        switch (sideFrame) {
            case 0:
                g.drawImage(passengerLeftFrame1, playerX + cameraOffsetX - cx, playerY + cameraOffsetY, 0);
                sideFrame++;
                break;
            case 1:
                g.drawImage(passengerLeftFrame2, playerX + cameraOffsetX - cx, playerY + cameraOffsetY, 0);
                sideFrame = 0;
                break;
        }

    }

    /**
     * Move the pedestrian on route L.
     *
     * @param g the graphics context
     */
    public void moveRouteLWalker(Graphics g) {
        // The route L walker steps 1 pixel per call and uses the shared drawPedestrian methods, so
        // its walking frames come from the ped* images.
        for (int i = 4; i >= 0; i--) {
            if (routeL[i][0] == routeLWalkerX && routeL[i][1] == routeLWalkerY)
                routeLWalkerIndex = i;
        }

        if (routeL[routeLWalkerIndex][1] == routeL[routeLWalkerIndex + 1][1]) {
            if (routeL[routeLWalkerIndex][0] > routeL[routeLWalkerIndex + 1][0]) {
                drawPedestrianLeft(g, routeLWalkerX - cameraX, routeLWalkerY - cameraY);
                routeLWalkerX--;
            } else {
                drawPedestrianRight(g, routeLWalkerX - cameraX, routeLWalkerY - cameraY);
                routeLWalkerX++;
            }
        }
        if (routeK[routeLWalkerIndex][0] == routeK[routeLWalkerIndex + 1][0]) {
            if (routeK[routeLWalkerIndex][1] < routeK[routeLWalkerIndex + 1][1]) {
                drawPedestrianDown(g, routeLWalkerX - cameraX, routeLWalkerY - cameraY);
                routeLWalkerY++;
            } else {
                drawPedestrianUp(g, routeLWalkerX - cameraX, routeLWalkerY - cameraY);
                routeLWalkerY--;
            }
        }
    }

    /**
     * Move the walker on route K.
     *
     * @param g the graphics context
     */
    public void moveRouteKWalker(Graphics g) {
        // The route K walker steps 2 pixels per call. Every leg of routeK is 66 pixels long, an
        // even number, so it still lands exactly on each corner.
        for (int i = 4; i >= 0; i--) {
            if (routeK[i][0] == routeKWalkerX && routeK[i][1] == routeKWalkerY)
                routeKWalkerIndex = i;
        }

        if (routeK[routeKWalkerIndex][1] == routeK[routeKWalkerIndex + 1][1]) {
            if (routeK[routeKWalkerIndex][0] > routeK[routeKWalkerIndex + 1][0]) {
                drawRouteKWalkerLeft(g, routeKWalkerX - cameraX, routeKWalkerY - cameraY);
                routeKWalkerX -= 2;
            } else {
                drawRouteKWalkerRight(g, routeKWalkerX - cameraX, routeKWalkerY - cameraY);
                routeKWalkerX += 2;
            }
        }
        if (routeK[routeKWalkerIndex][0] == routeK[routeKWalkerIndex + 1][0]) {
            if (routeK[routeKWalkerIndex][1] < routeK[routeKWalkerIndex + 1][1]) {
                drawRouteKWalkerDown(g, routeKWalkerX - cameraX, routeKWalkerY - cameraY);
                routeKWalkerY += 2;
            } else {
                drawRouteKWalkerUp(g, routeKWalkerX - cameraX, routeKWalkerY - cameraY);
                routeKWalkerY -= 2;
            }
        }
    }

    /**
     * Draw the route K walker facing down.
     *
     * @param g the graphics context
     * @param x the x position
     * @param y the y position
     */
    public void drawRouteKWalkerDown(Graphics g, int x, int y) {
        // Down frames for the route K walker, each held for two calls.
        switch (routeKWalkerDownFrame) {
            case 0:
                g.drawImage(passengerDownFrame1, x, y, 0);
                routeKWalkerDownFrame++;
                break;
            case 1:
                g.drawImage(passengerDownFrame1, x, y, 0);
                routeKWalkerDownFrame++;
                break;
            case 2:
                g.drawImage(passengerDownFrame2, x, y, 0);
                routeKWalkerDownFrame++;
                break;
            case 3:
                g.drawImage(passengerDownFrame2, x, y, 0);
                routeKWalkerDownFrame = 0;
                break;
        }

    }

    /**
     * Draw the route K walker facing left.
     *
     * @param g the graphics context
     * @param x the x position
     * @param y the y position
     */
    public void drawRouteKWalkerLeft(Graphics g, int x, int y) {
        // Left frames for the route K walker.
        switch (routeKWalkerLeftFrame) {
            case 0:
                g.drawImage(passengerLeftFrame1, x, y, 0);
                routeKWalkerLeftFrame++;
                break;
            case 1:
                g.drawImage(passengerLeftFrame1, x, y, 0);
                routeKWalkerLeftFrame++;
                break;
            case 2:
                g.drawImage(passengerLeftFrame2, x, y, 0);
                routeKWalkerLeftFrame++;
                break;
            case 3:
                g.drawImage(passengerLeftFrame2, x, y, 0);
                routeKWalkerLeftFrame = 0;
                break;
        }

    }

    /**
     * Draw the route K walker facing right.
     *
     * @param g the graphics context
     * @param x the x position
     * @param y the y position
     */
    public void drawRouteKWalkerRight(Graphics g, int x, int y) {
        // Right-facing route K walker, using the left frames mirrored.
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (routeKWalkerRightFrame) {
            case 0:
                g1.drawImage(passengerLeftFrame1, x, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeKWalkerRightFrame++;
                break;
            case 1:
                g1.drawImage(passengerLeftFrame1, x, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeKWalkerRightFrame++;
                break;
            case 2:
                g1.drawImage(passengerLeftFrame2, x, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeKWalkerRightFrame++;
                break;
            case 3:
                g1.drawImage(passengerLeftFrame2, x, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeKWalkerRightFrame = 0;
                break;
        }

    }

    /**
     * Draw the route K walker facing up.
     *
     * @param g the graphics context
     * @param x the x position
     * @param y the y position
     */
    public void drawRouteKWalkerUp(Graphics g, int x, int y) {
        // Up frames for the route K walker.
        switch (routeKWalkerUpFrame) {
            case 0:
                g.drawImage(passengerUpFrame1, x, y, 0);
                routeKWalkerUpFrame++;
                break;
            case 1:
                g.drawImage(passengerUpFrame1, x, y, 0);
                routeKWalkerUpFrame++;
                break;
            case 2:
                g.drawImage(passengerUpFrame2, x, y, 0);
                routeKWalkerUpFrame++;
                break;
            case 3:
                g.drawImage(passengerUpFrame2, x, y, 0);
                routeKWalkerUpFrame = 0;
                break;
        }

    }

    /**
     * The route A walker moving right mirrors the images it is given.
     */
    public void drawRouteAWalkerRight(Graphics g, Image img1, Image img2) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (routeAWalkerRightFrame) {
            case 0:
                g1.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeAWalkerRightFrame++;
                break;
            case 1:
                g1.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeAWalkerRightFrame++;
                break;
            case 2:
                g1.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeAWalkerRightFrame++;
                break;
            case 3:
                g1.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeAWalkerRightFrame = 0;
                break;
        }

    }

    /**
     * The route B walker moving right, also mirrored.
     */
    public void drawRouteBWalkerRight(Graphics g, Image img1, Image img2) {
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (routeBWalkerRightFrame) {
            case 0:
                g1.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeBWalkerRightFrame++;
                break;
            case 1:
                g1.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeBWalkerRightFrame++;
                break;
            case 2:
                g1.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeBWalkerRightFrame++;
                break;
            case 3:
                g1.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0, DirectGraphics.FLIP_HORIZONTAL);
                routeBWalkerRightFrame = 0;
                break;
        }

    }

    /**
     * Restart music track.
     *
     * @param trackNum the track number to play
     */
    public void restartMusicTrack(int trackNum) {
        // Stopping may throw, for example when the player was never created, and that is ignored
        // so the new track still loads. playMusic then starts it only if soundEnabled is true.
        try {
            musicPlayer.stop();
        } catch (Exception e) {
        }

        musicTrack = trackNum;
        loadMusicPlayer();
        playMusic(1);

    }

    /**
     * Spin the taxi after a crash; reputation drops while it lasts and the
     * police start chasing once the spin completes.
     *
     * @param g the graphics context
     * @param img1 the taxi image
     */
    public void drawCrashSpin(Graphics g, Image img1) {
        // Runs each frame while a car or walker hit flag is set, vibrating at strength 100 for 200
        // ms on every call when vibration is enabled. The 16 steps show the taxi unrotated, then
        // at 90, 180 and 270, each for two calls, twice over. Only the step that wraps back to 0
        // starts the police trail, so a hit must last 16 frames to bring the police.
        if (vibrateEnabled)
            DeviceControl.startVibra(100, 200L);
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        switch (crashFrame) {
            case 0:
                g.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0);
                crashFrame++;
                break;
            case 1:
                g.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0);
                crashFrame++;
                break;
            case 2:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_90);
                crashFrame++;
                break;
            case 3:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_90);
                crashFrame++;
                break;
            case 4:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_180);
                crashFrame++;
                break;
            case 5:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_180);
                crashFrame++;
                break;
            case 6:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_270);
                crashFrame++;
                break;
            case 7:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_270);
                crashFrame++;
                break;
            case 8:
                g.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0);
                crashFrame++;
                break;
            case 9:
                g.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0);
                crashFrame++;
                break;
            case 10:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_90);
                crashFrame++;
                break;
            case 11:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_90);
                crashFrame++;
                break;
            case 12:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_180);
                crashFrame++;
                break;
            case 13:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_180);
                crashFrame++;
                break;
            case 14:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_270);
                crashFrame++;
                break;
            case 15:
                g1.drawImage(img1, playerX + cameraOffsetX, playerY + cameraOffsetY, 0, DirectGraphics.ROTATE_270);
                crashFrame = 0;
                trailStarted = true;
                break;
        }
        // alertTimer is shared with drawWalkerAlert. During a walker hit both run each frame, so
        // it climbs by two per frame and both penalties fall due sooner.
        alertTimer++;
        // On its own this costs 30 reputation every 18 calls.
        if (alertTimer % 18 == 0)
            reputation -= 30;
    }

    /**
     * Route A walker moving down, on its own counter.
     */
    public void drawRouteAWalkerDown(Graphics g, Image img1, Image img2) {
        switch (routeAWalkerDownFrame) {
            case 0:
                g.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerDownFrame++;
                break;
            case 1:
                g.drawImage(img1, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerDownFrame++;
                break;
            case 2:
                g.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerDownFrame++;
                break;
            case 3:
                g.drawImage(img2, routeAWalkerX - cameraX, routeAWalkerY - cameraY, 0);
                routeAWalkerDownFrame = 0;
                break;
        }

    }

    /**
     * Route B walker moving down, on its own counter.
     */
    public void drawRouteBWalkerDown(Graphics g, Image img1, Image img2) {
        switch (routeBWalkerDownFrame) {
            case 0:
                g.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerDownFrame++;
                break;
            case 1:
                g.drawImage(img1, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerDownFrame++;
                break;
            case 2:
                g.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerDownFrame++;
                break;
            case 3:
                g.drawImage(img2, routeBWalkerX - cameraX, routeBWalkerY - cameraY, 0);
                routeBWalkerDownFrame = 0;
                break;
        }

    }

    // key events
    protected void keyPressed(int i) {
        // key 1 in the parking lot opens the save money menu
        if (playerX + cameraOffsetX + cameraX > 330 && playerX + cameraOffsetX + cameraX < 396 && playerY + cameraOffsetY + cameraY > 0
                && playerY + cameraOffsetY + cameraY < 44) {
            // Uses the taxi's map position (screen position plus camera): x strictly between 330
            // and 396 and y strictly between 0 and 44. The parked cars are drawn there. This test
            // ignores currentState, so key 1 opens the save menu from any screen while the taxi
            // sits there.
            switch (i) {
                case Canvas.KEY_NUM1:
                    currentState = stateNameEntry;
                    break;
            }
        }

        // key 2 at the repair place opens the change taxi menu
        if (playerX + cameraOffsetX + cameraX > 88 && playerX + cameraOffsetX + cameraX < 132 && playerY + cameraOffsetY + cameraY > 154
                && playerY + cameraOffsetY + cameraY < 176) {
            // The repair rectangle spans map x 88 to 132 and y 154 to 176, both exclusive. Like
            // the parking test, it runs whatever the current screen.
            switch (i) {
                case Canvas.KEY_NUM2:
                    currentState = stateChangeTaxi;
                    break;
            }
        }

        // Handle key behavior for the current game state.
        switch (currentState) {
            // Key codes as the code uses them: -1 to -4 are the up, down, left and right arrows,
            // and -6 and -7 are the left and right soft keys. The left soft key opens the selected
            // item, and loads the stored scores first when the item is the high-score list.
            case stateMainMenu:
                switch (i) {
                    case -6:
                        if (menuIndex == 2)
                            loadScores();
                        currentState = stateMenuItem;
                        break;
                    case -2:
                        // Down passes 1 and up passes 0, and moveMenuCursor wraps past either end
                        // of 0 to 5.
                        moveMenuCursor(0, 5, 1);
                        break;
                    case -1:
                        moveMenuCursor(0, 5, 0);
                        break;
                }
                break;
            case stateMenuItem:
                // react to key for the currently-selected menu item
                switch (menuIndex) {
                    case 1:
                        // Help pages
                        if (i == -4 || i == -2) {
                            // Right or down shows the next help page and left or up the previous
                            // one, wrapping across pages 0 to 2. Either soft key goes back.
                            helpPage++;
                            if (helpPage > 2)
                                helpPage = 0;
                        }
                        if (i == -3 || i == -1) {
                            helpPage--;
                            if (helpPage < 0)
                                helpPage = 2;
                        }
                        if (i == -7 || i == -6)
                            currentState = stateMainMenu;
                        break;
                    case 2:
                        // High scores screen
                        if (i == -7)
                            currentState = stateMainMenu;
                        break;
                    case 3:
                        // Sound/vibration options
                        switch (i) {
                            case -7:
                                currentState = stateMainMenu;
                                break;
                            // Confirming copies both edited options into the settings that play
                            // reads: soundPaused is the opposite of the Sound choice, and
                            // vibrateEnabled follows the Vibration choice.
                            case -6:
                                soundPaused = !soundOnOption;
                                vibrateEnabled = vibrationOnOption;
                                currentState = stateMainMenu;
                                break;
                            // Left and right both flip the value on the selected row, so either
                            // key toggles it.
                            case -4:
                                if (optionCursor == 0)
                                    soundOnOption = !soundOnOption;
                                else
                                    vibrationOnOption = !vibrationOnOption;
                                break;
                            case -3:
                                if (optionCursor == 0)
                                    soundOnOption = !soundOnOption;
                                else
                                    vibrationOnOption = !vibrationOnOption;
                                break;
                            // Up and down wrap the row cursor between 0 and 1.
                            case -2:
                                optionCursor++;
                                if (optionCursor > 1)
                                    optionCursor = 0;
                                break;
                            case -1:
                                optionCursor--;
                                if (optionCursor < 0)
                                    optionCursor = 1;
                                break;
                        }
                        break;
                    case 4:
                        // Controls help
                        if (i == -7 || i == -6)
                            currentState = stateMainMenu;
                        break;
                    case 5:
                        // Quit confirm screen
                        switch (i) {
                            case -7:
                                currentState = stateMainMenu;
                                break;
                            case -6:
                                // Yes ends the MIDlet. No also sets the highlight back to Yes for
                                // the next time the quit screen opens.
                                if (quitYesSelected) {
                                    midlet.notifyDestroyed();
                                } else {
                                    quitYesSelected = true;
                                    currentState = stateMainMenu;
                                }
                                break;
                            case -4: // right -> No
                                quitYesSelected = false;
                                break;
                            case -3: // left -> Yes
                                quitYesSelected = true;
                                break;
                        }
                        break;
                }
                break;
            // In game, the left soft key opens the in-game menu (stateGameMenu) and the right soft
            // key does nothing.
            case statePlay:
                switch (i) {
                    case -7:
                        currentState = statePlay;
                        break;
                    case -6:
                        currentState = stateGameMenu;
                        break;
                }
                break;
            // The key is first applied to the cursor and then to the item under it. A left soft
            // key press therefore acts on the cursor as the earlier presses left it.
            case stateGameMenu:
                switch (i) {
                    case -7:
                        currentState = statePlay;
                        break;
                    case -2:
                        gameMenuCursor++;
                        if (gameMenuCursor > 1)
                            gameMenuCursor = 0;
                        break;
                    case -1:
                        gameMenuCursor--;
                        if (gameMenuCursor < 0)
                            gameMenuCursor = 1;
                        break;
                }
                switch (gameMenuCursor) {
                    case 0: // Continue
                        if (i == -6)
                            currentState = statePlay;
                        break;
                    case 1: // back to the main menu
                        // Returning to the menu leaves all run fields as they are. Only choosing
                        // menu item 0 resets them through runMenuItem.
                        if (i == -6) {
                            currentState = stateMainMenu;
                            gameMenuCursor = 0;
                        }
                        break;
                }
                break;
            // The cursor moves with left and right, then the left soft key acts on the item under
            // it. The right soft key resumes play without changes.
            case stateChangeTaxi:
                switch (i) {
                    case -7:
                        currentState = statePlay;
                        break;
                    case -4:
                        changeTaxiCursor++;
                        if (changeTaxiCursor > 1)
                            changeTaxiCursor = 0;
                        break;
                    case -3:
                        changeTaxiCursor--;
                        if (changeTaxiCursor < 0)
                            changeTaxiCursor = 1;
                        break;
                }
                // Both answers return to the game. Only Yes applies the taxi upgrade.
                switch (changeTaxiCursor) {
                    case 0: // Yes
                        if (i == -6) {
                            upgradeTaxi();
                            currentState = statePlay;
                        }
                        break;
                    case 1: // No
                        if (i == -6)
                            currentState = statePlay;
                        break;
                }
                break;
            // Left and right move between Yes and No, and the right soft key leaves without
            // saving.
            case stateNameEntry:
                switch (i) {
                    case -7:
                        currentState = statePlay;
                        break;
                    case -4:
                        nameEntryCursor++;
                        if (nameEntryCursor > 1)
                            nameEntryCursor = 0;
                        break;
                    case -3:
                        nameEntryCursor--;
                        if (nameEntryCursor < 0)
                            nameEntryCursor = 1;
                        break;
                }
                switch (nameEntryCursor) {
                    case 0: // Yes
                        // Yes saves the current money and playerName through saveScores. Both
                        // answers set nameEntryStage back to 0, so the next visit opens the name
                        // box again.
                        if (i == -6) {
                            saveScores();
                            nameEntryStage = 0;
                            currentState = statePlay;
                        }
                        break;
                    case 1: // No
                        if (i == -6) {
                            nameEntryStage = 0;
                            currentState = statePlay;
                        }
                        break;
                }
                break;
            case stateGameOver:
                // Both end screens wait for the left soft key and then return to the main menu. A
                // new run starts only from menu item 0.
                if (i == -6)
                    currentState = stateMainMenu;
                break;
            case stateLose:
                if (i == -6)
                    currentState = stateMainMenu;
                break;
        }
        // This block runs after the state switch in every state, whenever steering is allowed and
        // no hit flag is set. An arrow sets the facing, the move state and moveDirection together.
        // Key 1 and key 2 only set keyHoldState and helpState.
        if (canSteer && !routeCCarHit && !routeFCarHit && !routeGCarHit && !routeHCarHit && !routeICarHit && !routeKWalkerHit && !routeLWalkerHit)

            switch (i) {
                case -4:
                    taxiFacing = 4;
                    moveState = 4;
                    keyHoldState = 1;
                    helpState = 0;
                    moveDirection = 4;
                    break;
                case -3:
                    moveState = 3;
                    taxiFacing = 3;
                    keyHoldState = 1;
                    helpState = 0;
                    moveDirection = 3;
                    break;
                case -2:
                    taxiFacing = 2;
                    moveState = 2;
                    keyHoldState = 1;
                    helpState = 0;
                    moveDirection = 2;
                    break;
                case -1:
                    taxiFacing = 1;
                    moveState = 1;
                    keyHoldState = 1;
                    helpState = 0;
                    moveDirection = 1;
                    break;
                case Canvas.KEY_NUM1:
                    keyHoldState = 2;
                    break;
                case Canvas.KEY_NUM2:
                    helpState = 2;
                    break;
            }
    }

    /**
     * Releasing any arrow clears all movement, even if another arrow is still held down, so the
     * taxi stops until a key is pressed again.
     */
    protected void keyReleased(int i) {
        switch (i) {
            case -4:
                keyHoldState = 0;
                moveState = 0;
                moveDirection = 0;
                helpState = 1;
                break;
            case -3:
                keyHoldState = 0;
                moveState = 0;
                moveDirection = 0;
                helpState = 1;
                break;
            case -2:
                keyHoldState = 0;
                moveState = 0;
                moveDirection = 0;
                helpState = 1;
                break;
            case -1:
                moveDirection = 0;
                keyHoldState = 0;
                helpState = 1;
                moveState = 0;
                break;
        }

    }

    /**
     * Draw the city map, buildings and decorations.
     *
     * @param g the graphics context
     */
    public void drawMap(Graphics g) {
        // Tile codes: 1 is a full map tile, 0 is road filled grey, and codes 2 to 9 are edge
        // pieces built from two images with rotations or flips. Only 0 lets the taxi through in
        // the move methods.
        DirectGraphics g1 = DirectUtils.getDirectGraphics(g);
        for (int i = 0; i < 19; i++) {
            for (int j = 0; j < 32; j++) {

                // Each tile sits at column × 22 and row × 22, so the 32 × 19 grid fills the 704 ×
                // 418 image exactly.
                if (mapGrid[i][j] == 1)
                    g.drawImage(mapTileImage, j * 22, i * 22, 0);
                // Road tiles are a plain grey fill, not an image.
                if (mapGrid[i][j] == 0) {
                    g.setColor(125, 124, 131);
                    g.fillRect(j * 22, i * 22, 22, 22);
                }

                // Codes 3, 4, 8 and 9 all draw pedestrianRightImage, unrotated or turned 270, 90
                // or 180.
                if (mapGrid[i][j] == 3)
                    g.drawImage(pedestrianRightImage, j * 22, i * 22, 0);
                if (mapGrid[i][j] == 4)
                    g1.drawImage(pedestrianRightImage, j * 22, i * 22, 0, DirectGraphics.ROTATE_270);
                if (mapGrid[i][j] == 8)
                    g1.drawImage(pedestrianRightImage, j * 22, i * 22, 0, DirectGraphics.ROTATE_90);
                if (mapGrid[i][j] == 9)
                    g1.drawImage(pedestrianRightImage, j * 22, i * 22, 0, DirectGraphics.ROTATE_180);

                // Codes 2, 7, 5 and 6 all draw pedestrianLeftImage, plain, flipped vertically, or
                // turned 90 or 270.
                if (mapGrid[i][j] == 2)
                    g.drawImage(pedestrianLeftImage, j * 22, i * 22, 0);
                if (mapGrid[i][j] == 7)
                    g1.drawImage(pedestrianLeftImage, j * 22, i * 22, 0, DirectGraphics.FLIP_VERTICAL);
                if (mapGrid[i][j] == 5)
                    g1.drawImage(pedestrianLeftImage, j * 22, i * 22, 0, DirectGraphics.ROTATE_90);
                if (mapGrid[i][j] == 6)
                    g1.drawImage(pedestrianLeftImage, j * 22, i * 22, 0, DirectGraphics.ROTATE_270);
            }
            // This block sits inside the row loop, so it is drawn again after every row. The last
            // pass leaves every decoration above all the tiles.
            g.drawImage(pedestrianSideImage, 66, 0, 0);
            g.drawImage(pedestrianSideImage, 176, 110, 0);

            g.drawImage(gatewayImage, 451, 11, 0);
            g.drawImage(pedestrianSideImage, 264, 220, 0);
            g.drawImage(pedestrianSideImage, 22, 44, 0);

            g1.drawImage(pedestrianSideImage, 132, 110, 0, DirectGraphics.ROTATE_180);
            g1.drawImage(pedestrianSideImage, 242, 264, 0, DirectGraphics.ROTATE_180);
            g1.drawImage(pedestrianSideImage, 286, 198, 0, DirectGraphics.ROTATE_180);

            g1.drawImage(pedestrianSideImage, 484, 110, 0, DirectGraphics.ROTATE_180);
            g1.drawImage(pedestrianSideImage, 572, 286, 0, DirectGraphics.ROTATE_180);
            g1.drawImage(pedestrianSideImage, 682, 396, 0, DirectGraphics.ROTATE_180);

            g1.drawImage(pedestrianSideImage, 22, 396, 0, DirectGraphics.FLIP_VERTICAL);
            g1.drawImage(pedestrianSideImage, 286, 0, 0, DirectGraphics.FLIP_HORIZONTAL);
            g.drawImage(pedestrianSideImage, 418, 0, 0);
            g.drawImage(pedestrianSideImage, 506, 110, 0);
            g1.drawImage(pedestrianSideImage, 682, 0, 0, DirectGraphics.FLIP_HORIZONTAL);

            // Landmarks at fixed map pixel positions. Some of them are also near pickup spots and
            // route corners defined in the tables above.
            g.drawImage(bankImage, 0, 22, 0);
            g.drawImage(foodImage, 0, 110, 0);
            g.drawImage(shoppingImage, 0, 242, 0);
            g.drawImage(hospitalCarImage, 132, 132, 0);
            g.drawImage(schoolImage, 110, 286, 0);
            g.drawImage(bridgeImage, 176, 264, 0);
            g.drawImage(gardenImage, 220, 286, 0);
            g.drawImage(shopImage, 308, 132, 0);
            g.drawImage(playStationImage, 440, 132, 0);
            g.drawImage(hospitalImage, 528, 77, 0);
            g.drawImage(houseImage, 594, 220, 0);
            g.drawImage(ballImage, 517, 297, 0);

            g.drawImage(ritterbinImage, 154, 88, 0);
            g.drawImage(ritterbinImage, 110, 308, 0);
            g.drawImage(ritterbinImage, 242, 264, 0);
            g.drawImage(ritterbinImage, 418, 308, 0);
            g.drawImage(ritterbinImage, 594, 308, 0);
            g.drawImage(ritterbinImage, 506, 88, 0);

            g.drawImage(signpostImage, 682, 0, 0);
            g.drawImage(signpostImage, 682, 396, 0);
            g.drawImage(signpostImage, 22, 396, 0);
            g.drawImage(signpostImage, 286, 0, 0);
            g.drawImage(signpostImage, 132, 66, 0);
            g.drawImage(signpostImage, 484, 66, 0);
            g.drawImage(signpostImage, 88, 264, 0);

            // Building pieces reuse a few images with rotations. Their positions are map pixels
            // and do not affect the tile checks in the move methods.
            g.drawImage(buildingImage11, 44, 110, 0);
            g.drawImage(buildingImage11, 44, 242, 0);
            g.drawImage(buildingImage3, 44, 220, 0);
            g.drawImage(buildingImage6, 88, 352, 0);
            g.drawImage(buildingImage10, 330, 352, 0);
            g.drawImage(buildingImage10, 506, 352, 0);
            g.drawImage(buildingImage9, 638, 66, 0);
            g.drawImage(buildingImage9, 638, 220, 0);

            g.drawImage(buildingImage5, 132, 22, 0);
            g.drawImage(buildingImage5, 484, 22, 0);
            g.drawImage(buildingImage5, 286, 66, 0);

            g.drawImage(buildingImage5, 88, 220, 0);
            g.drawImage(buildingImage5, 330, 242, 0);

            g1.drawImage(buildingImage7, 572, 132, 0, DirectGraphics.ROTATE_90);
            g.drawImage(buildingImage5, 418, 242, 0);

            g.drawImage(buildingImage7, 242, 110, 0);
            g.drawImage(buildingImage7, 286, 286, 0);
            g1.drawImage(buildingImage7, 396, 66, 0, DirectGraphics.ROTATE_90);
            g1.drawImage(buildingImage7, 572, 22, 0, DirectGraphics.ROTATE_90);

            g1.drawImage(buildingImage2, 440, 66, 0, DirectGraphics.ROTATE_180);
            g.drawImage(buildingImage11, 374, 121, 0);

            g.drawImage(buildingImage7, 462, 286, 0);
            g.drawImage(buildingImage7, 528, 176, 0);
            g.drawImage(buildingImage7, 198, 176, 0);

            g.drawImage(buildingImage2, 88, 22, 0);
            g.drawImage(buildingImage2, 44, 66, 0);
            g.drawImage(buildingImage2, 198, 154, 0);
            g.drawImage(buildingImage2, 286, 242, 0);
            g.drawImage(buildingImage2, 440, 22, 0);
            g.drawImage(buildingImage2, 528, 132, 0);

            g1.drawImage(buildingImage2, 528, 242, 0, DirectGraphics.ROTATE_180);
            g1.drawImage(buildingImage2, 242, 22, 0, DirectGraphics.ROTATE_270);
            g1.drawImage(buildingImage2, 242, 154, 0, DirectGraphics.ROTATE_180);

            g1.drawImage(buildingImage2, 638, 22, 0, DirectGraphics.ROTATE_270);
            g1.drawImage(buildingImage2, 88, 66, 0, DirectGraphics.ROTATE_180);

            g.drawImage(buildingImage3, 44, 220, 0);
            g1.drawImage(buildingImage3, 178, 220, 0, DirectGraphics.ROTATE_270);
            g1.drawImage(buildingImage3, 178, 352, 0, DirectGraphics.ROTATE_90);

            g.drawImage(buildingImage3, 242, 66, 0);
            g1.drawImage(buildingImage3, 374, 66, 0, DirectGraphics.ROTATE_270);
            g1.drawImage(buildingImage3, 374, 242, 0, DirectGraphics.ROTATE_90);
            g1.drawImage(buildingImage3, 286, 352, 0, DirectGraphics.ROTATE_90);
            g1.drawImage(buildingImage3, 462, 352, 0, DirectGraphics.ROTATE_90);
            g1.drawImage(buildingImage2, 44, 352, 0, DirectGraphics.ROTATE_90);

            // Small props drawn last, so they appear above the buildings.
            g.drawImage(mailboxImage, 440, 198, 0);
            g.drawImage(famajiImage, 594, 308, 0);
            g.drawImage(mailboxImage, 594, 88, 0);
            g.drawImage(famajiImage, 154, 110, 0);
            g.drawImage(mailboxImage, 682, 198, 0);
        }
    }

    /**
     * Load current background music.
     */
    public void loadMusicPlayer() {
        // Builds a MIDI player from the resource for the current musicTrack. On failure the stack
        // trace is printed and musicPlayer keeps its earlier value.
        try {
            musicPlayer = Manager.createPlayer(
                    this.getClass().getResourceAsStream("/music/b" + musicTrack + ".mid"), "audio/midi");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays the background music when sound is enabled.
     *
     * @param i not used
     */
    public void playMusic(int i) {
        // Start errors are ignored, so a missing player only means no music.
        if (soundEnabled)
            try {
                musicPlayer.start();
            } catch (Exception e) {
            }

    }

    /**
     * Draw loading bar.
     *
     * @param g the graphics context
     * @param progress width of the filled bar
     */
    public void drawLoadingBar(Graphics g, int progress) {
        // The outline is 120 by 8 pixels at (28, 195), and the fill starts one pixel inside it.
        // The final stage's progress of 119 fills the inside fully.
        g.drawImage(openingScreenImage, 0, 0, 0);
        g.drawRect(28, 195, 120, 8);
        g.setColor(COLOR_GREEN);
        g.fillRect(29, 196, progress, 7);

    }

    /**
     * Draw a menu caption from the caption strip.
     *
     * @param g the graphics context
     * @param x the x position
     * @param y the y position
     * @param flag vertical offset of the caption within the strip
     */
    public void drawCaption(Graphics g, int x, int y, int flag) {
        // The clip leaves a 49 by 14 window, and shifting the strip up by flag shows the band
        // starting flag rows down. The main menu passes i × 14 to pick item i's caption.
        g.setClip(x, y, 49, 14);
        g.drawImage(menuShadowImage, x, y - flag, 0);
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Each call draws and advances one frame of the current state. Several cases also change
     * currentState, so the next call shows the next stage.
     */
    protected void paint(Graphics g) {
        screenGraphics = g;
        switch (currentState) {
            case stateSplash:
                // The splash stays for 10 paint calls before loading begins.
                tickCounter++;
                g.drawImage(splashImage, 88, 88, Graphics.TOP | Graphics.HCENTER);
                if (tickCounter == 10) {
                    currentState = stateLoadImagesA;
                    tickCounter = 0;
                }
                break;
            case stateLoadImagesA:
                // The splash image is released and System.gc is called before the biggest batch of
                // images is loaded.
                splashImage = null;
                System.gc();
                tickCounter = -1;
                try {
                    mapTileImage = Image.createImage("/image/di2.png");
                    carUpImage = Image.createImage("/image/carup.png");
                    carRightImage = Image.createImage("/image/carright.png");
                } catch (Exception e) {
                }
                // Each loading stage loads its images and draws the bar with growing progress: 0,
                // 30, 60, 90 and finally 119.
                drawLoadingBar(g, 0);
                // Moves on to the next stage constant, which relies on the stage constants being
                // consecutive.
                currentState++;
                break;
            // This batch holds most map, building and walker images. A failure stops the batch at
            // that image and leaves the rest unset.
            case stateLoadImagesB:
                try {
                    pedestrianRightImage = Image.createImage("/image/renr.png");
                    pedestrianLeftImage = Image.createImage("/image/renz.png");
                    gatewayImage = Image.createImage("/image/gw.png");
                    pedestrianSideImage = Image.createImage("/image/rens.png");
                    bankImage = Image.createImage("/image/bank.png");
                    shoppingImage = Image.createImage("/image/shopping.png");
                    foodImage = Image.createImage("/image/food.png");
                    companyImage = Image.createImage("/image/company.png");
                    companyImage2 = Image.createImage("/image/company2.png");
                    hospitalCarImage = Image.createImage("/image/carh.png");
                    operaImage = Image.createImage("/image/opera.png");
                    operaImage2 = Image.createImage("/image/opera2.png");
                    schoolImage = Image.createImage("/image/school.png");
                    bridgeImage = Image.createImage("/image/bridge.png");
                    parkImage = Image.createImage("/image/park.png");
                    parkImage1 = Image.createImage("/image/park1.png");
                    parkImage2 = Image.createImage("/image/park2.png");
                    gameMenuImage = Image.createImage("/image/gamemenu.png");
                    handImage = Image.createImage("/image/hand.png");
                    newsreelMenuImage = Image.createImage("/image/newsreelmenu.png");
                    saveMenuImage = Image.createImage("/image/savemenu.png");
                    gameEndImage = Image.createImage("/image/gameend.png");
                    dancerFrame1 = Image.createImage("/image/a1.png");
                    dancerFrame2 = Image.createImage("/image/a2.png");
                    danceImage = Image.createImage("/image/dade.png");
                    pedUpFrame1 = Image.createImage("/image/renu21.png");
                    pedUpFrame2 = Image.createImage("/image/renu22.png");
                    pedDownFrame1 = Image.createImage("/image/rend21.png");
                    pedDownFrame2 = Image.createImage("/image/rend22.png");
                    pedLeftFrame1 = Image.createImage("/image/renl21.png");
                    pedLeftFrame2 = Image.createImage("/image/renl22.png");
                    parkedCarImage1 = Image.createImage("/image/carp.png");
                    parkedCarImage2 = Image.createImage("/image/carp2.png");
                    parkedCarImage3 = Image.createImage("/image/carp3.png");
                    shopImage = Image.createImage("/image/shop.png");
                    tvImage = Image.createImage("/image/tv.png");
                    tvImage2 = Image.createImage("/image/tv2.png");
                    gardenImage = Image.createImage("/image/garden.png");
                    playStationImage = Image.createImage("/image/ps.png");
                    hospitalImage = Image.createImage("/image/hospril.png");
                    houseImage = Image.createImage("/image/house.png");
                    ballImage = Image.createImage("/image/ball.png");
                    ritterbinImage = Image.createImage("/image/ritterbin.png");
                    signpostImage = Image.createImage("/image/signpost.png");
                    fumeImage1 = Image.createImage("/image/fume1.png");
                    fumeImage2 = Image.createImage("/image/fume2.png");
                    dhPedFrame1 = Image.createImage("/image/DHren1.png");
                    dhPedFrame2 = Image.createImage("/image/DHren2.png");
                    buildingImage11 = Image.createImage("/image/11.png");
                    buildingImage2 = Image.createImage("/image/2.png");
                    buildingImage3 = Image.createImage("/image/3.png");
                    buildingImage8 = Image.createImage("/image/8.png");
                    buildingImage6 = Image.createImage("/image/6.png");
                    buildingImage10 = Image.createImage("/image/10.png");
                    buildingImage9 = Image.createImage("/image/9.png");
                    buildingImage5 = Image.createImage("/image/5.png");
                    buildingImage7 = Image.createImage("/image/7.png");
                    playButtonImage = Image.createImage("/image/play.png");
                } catch (Exception e) {
                }
                drawLoadingBar(g, 30);
                currentState++;
                break;
            // Passenger, traffic, sign, money and end-screen images.
            case stateLoadImagesC:
                try {
                    passengerUpFrame1 = Image.createImage("/image/renu1.png");
                    passengerUpFrame2 = Image.createImage("/image/renu2.png");
                    passengerDownFrame1 = Image.createImage("/image/rend1.png");
                    passengerDownFrame2 = Image.createImage("/image/rend2.png");
                    passengerLeftFrame1 = Image.createImage("/image/renl1.png");
                    passengerLeftFrame2 = Image.createImage("/image/renl2.png");
                    oleCarImage = Image.createImage("/image/olecar.png");
                    taxiCarImage = Image.createImage("/image/car2.png");
                    carSideImage = Image.createImage("/image/car3.png");
                    carImage6 = Image.createImage("/image/car6.png");
                    carImage7 = Image.createImage("/image/car7.png");
                    signBoardImage1 = Image.createImage("/image/biao1.png");
                    signBoardEndImage = Image.createImage("/image/end.png");
                    moneyFrame1 = Image.createImage("/image/mon1.png");
                    moneyFrame2 = Image.createImage("/image/mon2.png");
                    moneyFrame3 = Image.createImage("/image/mon3.png");
                    moneyFrame4 = Image.createImage("/image/mon4.png");
                    pedestrianStandImage = Image.createImage("/image/ren3.png");
                    startPedestrianImage = Image.createImage("/image/Startren.png");
                    gameLoseImage = Image.createImage("/image/gamelose.png");
                    mailboxImage = Image.createImage("/image/mailbox.png");
                    famajiImage = Image.createImage("/image/famaji.png");

                } catch (Exception e) {
                }
                drawLoadingBar(g, 60);
                currentState++;
                break;
            // Marker, panel, minimap and police images used by the play screen.
            case stateLoadImagesD:
                try {
                    signalImage1 = Image.createImage("/image/zd1.png");
                    signalImage2 = Image.createImage("/image/zd2.png");
                    panelImage = Image.createImage("/image/panel.png");
                    smallMapImage = Image.createImage("/image/smap.png");
                    policeCarImage = Image.createImage("/image/p.png");
                    destinationImage = Image.createImage("/image/destination.png");
                    startImage = Image.createImage("/image/start.png");
                } catch (Exception e) {
                }

                drawLoadingBar(g, 90);
                currentState++;
                break;
            // Menu images come last. renderOffscreen then draws the map once, since every map
            // image has been loaded by the earlier stages.
            case stateLoadImagesE:
                try {
                    menuItemImage = Image.createImage("/image/an1.png");
                    selectorImage = Image.createImage("/image/w01.png");
                    menuShadowImage = Image.createImage("/image/w02.png");
                } catch (Exception e) {
                }
                drawLoadingBar(g, 119);
                currentState++;
                renderOffscreen();
                break;
            // Clears to white, draws the opening picture, then draws all six items.
            case stateMainMenu:
                tickCounter = 0;
                clearScreen(g);

                g.drawImage(openingScreenImage, 0, 0, 0);
                // The selected item gets the top band of menuItemImage plus its own 13-row band of
                // selectorImage, chosen by shifting the image up i × 13 inside a 49 × 13 clip.
                // Unselected items get the lower band and a caption from drawCaption.
                for (int i = 0; i < 6; i++) {
                    if (i == menuIndex) {

                        g.setClip(menuItemPositions[i][0] - 10, menuItemPositions[i][1] - 1, 69, 15);
                        // The selected item shows the top band of menuItemImage (rows 0 to 14).
                        g.drawImage(menuItemImage, menuItemPositions[i][0] - 10, menuItemPositions[i][1] - 1, 0);
                        g.setClip(0, 0, getWidth(), getHeight());

                        g.setClip(menuItemPositions[i][0], menuItemPositions[i][1], 49, 13);
                        g.drawImage(selectorImage, menuItemPositions[i][0], menuItemPositions[i][1] - (i * 13), 0);
                        g.setClip(0, 0, getWidth(), getHeight());
                    } else {
                        g.setClip(menuItemPositions[i][0] - 10, menuItemPositions[i][1] - 2, 69, 16);
                        // Unselected items show the band from row 15 of menuItemImage, because it
                        // is drawn 17 px up inside a clip starting 2 px up.
                        g.drawImage(menuItemImage, menuItemPositions[i][0] - 10, menuItemPositions[i][1] - 17, 0);
                        g.setClip(0, 0, getWidth(), getHeight());
                        drawCaption(g, menuItemPositions[i][0], menuItemPositions[i][1], i * 14);
                    }
                }
                break;
            case stateMenuItem:
                // runMenuItem draws the selected item's screen. For item 0 it resets the run and
                // switches to statePlay.
                runMenuItem();
                break;
            // Frame order: record turns, decay reputation, check for the end of the game and the
            // music, count time, update the hit flags, draw the map and props, pay deliveries,
            // draw passengers and traffic, draw and move the taxi, check pickups, then draw
            // crashes, police and the panel.
            case statePlay: {
                // remember where the taxi turned so the police car turns at the same spots
                if (lastDirection != taxiFacing) {
                    // taxiFacing 0 (no arrow pressed yet) matches no id, so nothing is saved
                    // before the first turn. Each slot keeps only the latest spot where the taxi
                    // turned that way.
                    for (int i = 0; i < 4; i++) {
                        if (directionIds[i] == taxiFacing) {
                            savedPosX[i] = playerX + cameraOffsetX + cameraX;
                            savedPosY[i] = playerY + cameraOffsetY + cameraY;
                        }
                    }
                    lastDirection = taxiFacing;
                }
                // Example: the taxi turned left at map (300, 88), so slot 2 holds (300, 88). When
                // the police car reaches that spot, taxiDirection becomes 3 and the police car is
                // drawn facing left.
                for (int i = 0; i < 4; i++) {
                    if (trailX == savedPosX[i] && trailY == savedPosY[i])
                        taxiDirection = directionIds[i];
                }
                // With 10 lost every 12 frames, a run that starts at 500 reputation runs out after
                // 600 frames unless deliveries add more.
                decayTicks++;
                if (decayTicks % 12 == 0)
                    reputation -= 10;
                // The penalty counter restarts only on frames without any hit.
                if (!routeCCarHit && !routeFCarHit && !routeGCarHit && !routeKWalkerHit && !routeLWalkerHit && !routeHCarHit && !routeICarHit)
                    alertTimer = 0;

                // the game ends when time or reputation runs out
                if (lives <= 0) {
                    // Setting an end state does not stop this call. The rest of the frame still
                    // runs once more.
                    currentState = stateGameOver;
                }
                if (reputation <= 0) {
                    currentState = stateLose;
                }
                // Keeps the music going by starting the player again whenever it is not playing
                // and sound is on.
                if (!soundPaused && musicPlayer.getState() != Player.STARTED)
                    playMusic(0);

                // The hit flags are updated before anything moves, so the taxi, the crash spin and
                // the walker alerts in this frame all see the same flags.
                tickGameTime();
                checkRouteCCarHit();
                checkRouteFCarHit();
                checkRouteGCarHit();
                checkRouteHCarHit();
                checkRouteICarHit();
                checkRouteKWalkerHit();
                checkRouteLWalkerHit();

                // The whole 704 × 418 area is cleared first. The cached map is then drawn shifted
                // by the camera, so only the visible part lands on screen.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 704, 418);
                g.drawImage(offscreenImage, 0 - cameraX, 0 - cameraY, 0);
                // cameraShiftX and cameraShiftY follow the held arrow: ±5 on its axis, or zero
                // when no arrow is held.
                if (moveDirection == 0) {
                    cameraShiftX = 0;
                    cameraShiftY = 0;
                }
                if (moveDirection == 1)
                    cameraShiftY = -5;
                if (moveDirection == 2)
                    cameraShiftY = 5;
                if (moveDirection == 3)
                    cameraShiftX = -5;
                if (moveDirection == 4)
                    cameraShiftX = 5;
                // Animated props are drawn over the cached map at their map positions minus the
                // camera. Most alternate two images each frame, while the park and parked cars
                // cycle through three.
                switch (tvFrame) {
                    case 0:
                        g.drawImage(tvImage, 330 - cameraX, 132 - cameraY, 0);
                        tvFrame++;
                        break;
                    case 1:
                        g.drawImage(tvImage2, 330 - cameraX, 132 - cameraY, 0);
                        tvFrame = 0;
                        break;
                }
                switch (operaFrame) {
                    case 0:
                        g.drawImage(operaImage, 176 - cameraX, 77 - cameraY, 0);
                        operaFrame++;
                        break;
                    case 1:
                        g.drawImage(operaImage2, 176 - cameraX, 77 - cameraY, 0);
                        operaFrame = 0;
                        break;
                }

                switch (companyFrame) {
                    case 0:
                        g.drawImage(companyImage, 0 - cameraX, 308 - cameraY, 0);
                        companyFrame++;
                        break;
                    case 1:
                        g.drawImage(companyImage2, 0 - cameraX, 308 - cameraY, 0);
                        companyFrame = 0;
                        break;
                }
                switch (parkFrame) {
                    case 0:
                        g.drawImage(parkImage1, 374 - cameraX, 297 - cameraY, 0);
                        parkFrame++;
                        break;
                    case 1:
                        g.drawImage(parkImage2, 374 - cameraX, 297 - cameraY, 0);
                        parkFrame++;
                        break;
                    case 2:
                        g.drawImage(parkImage, 374 - cameraX, 297 - cameraY, 0);
                        parkFrame = 0;
                        break;
                }

                switch (parkedCarFrame) {
                    case 0:
                        g.drawImage(parkedCarImage1, 330 - cameraX, 0 - cameraY, 0);
                        parkedCarFrame++;
                        break;
                    case 1:
                        g.drawImage(parkedCarImage2, 330 - cameraX, 0 - cameraY, 0);
                        parkedCarFrame++;
                        break;
                    case 2:
                        g.drawImage(parkedCarImage3, 330 - cameraX, 0 - cameraY, 0);
                        parkedCarFrame = 0;
                        break;
                }
                switch (fumeFrame) {
                    case 0:
                        g.drawImage(fumeImage1, 614 - cameraX, 220 - cameraY, 0);
                        fumeFrame++;
                        break;
                    case 1:
                        g.drawImage(fumeImage2, 614 - cameraX, 220 - cameraY - 5, 0);
                        fumeFrame = 0;
                        break;
                }
                switch (dhFrame) {
                    case 0:
                        g.drawImage(dhPedFrame1, 547 - cameraX, 317 - cameraY, 0);
                        g.drawImage(dhPedFrame2, 547 - cameraX, 307 - cameraY, 0);
                        dhFrame++;
                        break;
                    case 1:
                        g.drawImage(dhPedFrame1, 547 - cameraX + 5, 317 - cameraY, 0);
                        g.drawImage(dhPedFrame2, 547 - cameraX - 5, 307 - cameraY, 0);
                        dhFrame = 0;
                        break;
                }

                // Counts this frame. A delivery frame adds another increment below, which moves
                // the 50- and 200-frame timings by one.
                frameCounter++;
                if (stopAPickup || stopCPickup || stopDPickup || stopBPickup || stopEPickup || stopFPickup || starPickupPending || vipPickupPending) {
                    if (!atDestination) {
                        // passenger on board: show the destination
                        drawTargetMarker(g, destinationIndex);
                        destinationHidden = false;
                        g.setColor(COLOR_BLACK);
                        // Minimap coordinates are map pixels divided by 11, offset 110 pixels
                        // right. The 704 × 418 map therefore becomes a 64 × 38 area that starts at
                        // x 110.
                        g.fillArc(destinationPoints[destinationIndex][0] / 11 + 110, destinationPoints[destinationIndex][1] / 11, 8, 8, 0, 360);
                        drawMoneyAtTarget(g);

                    } else {
                        // delivered: pay the fare and pick new stops
                        destinationHidden = true;
                        fareActive = false;

                        // On delivery, each set pickup flag is paid and cleared, and its spot is
                        // rolled again. Clearing the flags is what keeps this branch from paying
                        // twice on later frames.
                        frameCounter++;
                        // A star delivery pays the medium tier and sets fareLevel to 2.
                        if (starPickupPending) {
                            starStopIndex = Math.abs(random.nextInt() % 15);
                            // fareRewardIndex picks from the four fare entries and
                            // reputationRewardIndex from the three reputation entries. Resizing a
                            // table means changing its modulus too.
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsMedium[fareRewardIndex];
                            reputation += reputationRewardsMedium[reputationRewardIndex];
                            fareActive = false;
                            starPickupPending = false;
                            fareLevel = 2;
                        }
                        // Stop A also pays the medium tier, matching its 1500-money pickup
                        // threshold.
                        if (stopAPickup) {
                            stopIndexA = Math.abs(random.nextInt() % 3);
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsMedium[fareRewardIndex];
                            reputation += reputationRewardsMedium[reputationRewardIndex];
                            stopAPickup = false;
                            fareActive = false;
                        }
                        // Stops B to F pay the small tier.
                        if (stopBPickup) {
                            stopIndexB = Math.abs(random.nextInt() % 3);
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsSmall[fareRewardIndex];
                            reputation += reputationRewardsSmall[reputationRewardIndex];
                            fareActive = false;
                            stopBPickup = false;
                        }
                        if (stopCPickup) {
                            stopIndexC = Math.abs(random.nextInt() % 3);
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsSmall[fareRewardIndex];
                            reputation += reputationRewardsSmall[reputationRewardIndex];
                            fareActive = false;
                            stopCPickup = false;
                        }
                        if (stopDPickup) {
                            stopIndexD = Math.abs(random.nextInt() % 2);
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsSmall[fareRewardIndex];
                            reputation += reputationRewardsSmall[reputationRewardIndex];
                            fareActive = false;
                            stopDPickup = false;
                        }
                        if (stopEPickup) {
                            stopIndexE = Math.abs(random.nextInt() % 3);
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsSmall[fareRewardIndex];
                            reputation += reputationRewardsSmall[reputationRewardIndex];
                            fareActive = false;
                            stopEPickup = false;
                        }
                        if (stopFPickup) {
                            stopIndexF = Math.abs(random.nextInt() % 3);
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsSmall[fareRewardIndex];
                            reputation += reputationRewardsSmall[reputationRewardIndex];
                            fareActive = false;
                            stopFPickup = false;
                        }
                        // A station (VIP) delivery pays the large tier and rolls the next station
                        // from all three.
                        if (vipPickupPending) {
                            stationIndex = Math.abs(random.nextInt() % 3);
                            fareRewardIndex = Math.abs(random.nextInt() % 4);
                            reputationRewardIndex = Math.abs(random.nextInt() % 3);
                            money += fareRewardsLarge[fareRewardIndex];
                            reputation += reputationRewardsLarge[reputationRewardIndex];
                            fareActive = false;
                            vipPickupPending = false;
                        }

                    }
                }

                // The station passenger is hidden while a VIP is on board and on every frame that
                // is a multiple of 50. On those frames the station moves to a new random spot when
                // the count is also a multiple of 200.
                if (!vipPickupPending && frameCounter % 50 != 0) {
                    drawStationPassenger(g);
                } else {
                    if (frameCounter % 200 == 0) {
                        stationIndex = Math.abs(random.nextInt() % 3);
                    }
                }

                // A waiting passenger is drawn only while its own pickup flag is clear, so the
                // passenger on board vanishes from its stop.
                if (!starPickupPending)
                    drawStarPassenger(g, starStopIndex);
                if (!stopAPickup)
                    drawStopAPassenger(g);
                if (!stopBPickup)
                    drawStopBPassenger(g);
                if (!stopCPickup)
                    drawStopCPassenger(g);
                if (!stopDPickup)
                    drawStopDPassenger(g);
                if (!stopEPickup)
                    drawStopEPassenger(g);
                if (!stopFPickup)
                    drawStopFPassenger(g);

                // Each call here both draws and advances a walker or car, and the traffic is drawn
                // after the passengers so it covers them.
                moveRouteKWalker(g);
                moveRouteLWalker(g);
                moveRouteAWalker(g);
                moveRouteBWalker(g);
                moveRouteDWalker(g);
                moveRouteCCar(g);
                moveRouteEWalker(g);
                moveRouteFCar(g);
                moveRouteGCar(g);
                moveRouteHCar(g);
                moveRouteICar(g);

                // The taxi is drawn before it moves, so the picture shows its position at the
                // start of this frame.
                drawTaxi(g);
                if (!routeCCarHit && !routeFCarHit && !routeGCarHit && !routeHCarHit && !routeICarHit && !routeKWalkerHit && !routeLWalkerHit)
                    movePlayer(g);

                // Delivery is checked before any pickup. Every pickup check needs no passenger on
                // board, so at most one pickup succeeds per frame.
                checkDestinationHit();
                checkStarPassenger();
                checkStopHitA();
                checkStopHitB();
                checkStopHitC();
                checkStopHitD();
                checkStopHitE();
                checkStopHitF();
                checkStationHit();

                // Any car hit spins the taxi. Walker hits spin it further down, together with the
                // walker alert.
                if (routeCCarHit || routeFCarHit || routeGCarHit || routeHCarHit || routeICarHit) {
                    drawCrashSpin(g, carUpImage);
                }
                // Stays off once trailExpired is set, until a new run.
                if (!trailExpired)
                    drawPoliceCar(g);
                // After 40 police frames, recording stops, even if trailLength has not reached 20.
                if (trailTimer == 40) {
                    trailTimer = 0;
                    trailStarted = false;
                }

                if (routeKWalkerHit) {
                    drawCrashSpin(g, carUpImage);
                    drawWalkerAlert(g, routeKWalkerX - cameraX, routeKWalkerY - cameraY);
                }
                if (routeLWalkerHit) {
                    drawCrashSpin(g, carUpImage);
                    drawWalkerAlert(g, routeLWalkerX - cameraX, routeLWalkerY - cameraY);
                }

                // status panel and minimap
                g.drawImage(panelImage, 0, 0, 0);
                // The taxi marker uses the same scale as the other minimap dots, map position
                // divided by 11 plus 110, with small offsets so it centres on the taxi.
                g.drawImage(smallMapImage, 110, 0, 0);
                g.drawImage(playButtonImage, (playerX + cameraX + cameraOffsetX - 18) / 11 + 110, (playerY + cameraY + cameraOffsetY + 5) / 11, 0);
                g.setColor(COLOR_RED);

                // The red dot marks the current station.
                g.fillArc(stationPoints[stationIndex][0] / 11 + 110, stationPoints[stationIndex][1] / 11, 6, 6, 0, 360);

                if (!destinationHidden) {
                    g.setColor(COLOR_BLACK);
                    g.fillArc(destinationPoints[destinationIndex][0] / 11 + 110, destinationPoints[destinationIndex][1] / 11, 8, 8, 0, 360);
                }

                g.setColor(255, 255, 255);
                // Money, reputation and remaining lives are drawn as plain numbers at fixed spots
                // on the panel.
                g.drawString("" + money, 20, 3, 0);
                g.drawString("" + reputation, 88, 3, 0);

                g.drawString("" + lives, 20, 23, 0);
                if (!destinationHidden)
                    drawMoneyAnimation(g, 55, 0);

                break;
            }
            // Draws the opening picture with the in-game menu on top, then the hand cursor for
            // gameMenuCursor.
            case stateGameMenu:
                g.drawImage(openingScreenImage, 0, 0, 0);
                g.drawImage(gameMenuImage, 0, 0, 0);

                drawGameMenuCursor();

                break;

            case stateChangeTaxi:
                // The change-taxi dialog is drawn over the last play frame, which is not cleared
                // first.
                this.screenGraphics.drawImage(saveMenuImage, 50, 50, 0);
                drawChangeBusMenu();
                break;
            case stateNameEntry:
                // newsreelMenuImage is drawn only after the name box has been shown. Before that,
                // the frame shows just the Yes cursor, and the name box opens.
                if (nameEntryStage == 1) {
                    g.drawImage(newsreelMenuImage, 50, 50, 0);
                }
                drawNameEntry();
                break;

            case stateGameOver:
                g.drawImage(gameEndImage, 0, 0, 0);
                break;
            case stateLose:
                g.drawImage(gameLoseImage, 0, 0, 0);
                break;
        }
    }

    /**
     * Cursor 0 (Yes) puts the hand and green box on the left, and cursor 1 (No) on the right.
     */
    private void drawNameEntry() {
        switch (nameEntryCursor) {

            case 0:
                this.screenGraphics.drawImage(handImage, 56, 79, 0);
                this.screenGraphics.setColor(0, 255, 0);
                this.screenGraphics.drawRect(69, 80, 14, 11);
                // ask for the player's name once
                if (nameEntryStage == 0) {

                    // The name box is shown only while nameEntryStage is 0, then the stage becomes
                    // 1. Further calls during this visit leave the display alone.
                    nameBox.addCommand(confirmCommand);

                    nameBox.setCommandListener(this);
                    // Setting the TextBox current hides this canvas until commandAction sets the
                    // canvas current again.
                    Display.getDisplay(midlet).setCurrent(nameBox);
                    nameEntryStage = 1;
                }

                break;
            case 1:
                // The No position draws only the cursor. Leaving happens in keyPressed.
                this.screenGraphics.drawImage(handImage, 84, 79, 0);
                this.screenGraphics.setColor(0, 255, 0);
                this.screenGraphics.drawRect(96, 79, 14, 11);
                break;
        }
    }

    /**
     * Both positions draw the same question text, and only the hand and box position changes.
     */
    private void drawChangeBusMenu() {
        switch (changeTaxiCursor) {

            case 0:
                this.screenGraphics.drawImage(handImage, 56, 79, 0);
                this.screenGraphics.setColor(0, 255, 0);
                this.screenGraphics.drawRect(69, 80, 14, 11);
                this.screenGraphics.setColor(255, 255, 255);
                this.screenGraphics.setFont(fontBold);
                this.screenGraphics.drawString("Change Bus or not", 67, 63, 0);

                break;
            case 1:
                this.screenGraphics.setColor(255, 255, 255);
                this.screenGraphics.setFont(fontBold);
                this.screenGraphics.drawString("Change Bus or not", 67, 63, 0);
                this.screenGraphics.drawImage(handImage, 84, 79, 0);
                this.screenGraphics.setColor(0, 255, 0);
                this.screenGraphics.drawRect(96, 79, 14, 11);
                break;
        }
    }

    /**
     * The hand marks Continue at y 17 or the main-menu entry at y 42.
     */
    private void drawGameMenuCursor() {
        switch (gameMenuCursor) {
            case 0:
                this.screenGraphics.drawImage(handImage, 4, 17, 0);

                break;
            case 1:
                this.screenGraphics.drawImage(handImage, 4, 42, 0);
                break;
        }
    }

    /**
     * Runs on every paint call while in stateMenuItem. Items 1 to 5 redraw their screen each time,
     * and item 0 resets the run once and leaves for statePlay.
     */
    private void runMenuItem() {
        switch (menuIndex) {
            case 0: {
                // Initialize a new run.
                lastDirection = 0;
                // Fresh arrays clear every saved turning spot from the last run, so the police car
                // cannot pick up a stale direction.
                directionIds = new int[] { 1, 2, 3, 4 };
                savedPosX = new int[4];
                savedPosY = new int[4];
                trailLength = 0;
                // Slot 4 is not cleared. drawPoliceCar writes it before any read, because
                // trailLength only reaches 20 through that write.
                for (int idx = 0; idx < 4; ++idx) {
                    trailPoints[idx][0] = 0;
                    trailPoints[idx][1] = 0;
                }
                trailExpired = false;
                trailX = 0;
                trailY = 0;
                // The police car starts facing up until it reaches a recorded turn.
                taxiDirection = 1;
                trailTimer = 0;
                fareLevel = 0;
                trailCounter = 0;
                fareActive = false;
                trailStarted = false;
                routeCCarIndex = 0;
                routeCCarX = 264;
                routeCCarY = 66;
                // The taxi start spot, the camera, the offsets and both probes are reset together.
                // The move methods rely on them matching, for example playerCheckX 132 giving tile
                // column 6 with zero offsets.
                playerX = 132;
                playerY = 26;
                money = 800;
                reputation = 500;
                // A new run gets 15 lives, one per minute of the 15-minute limit the help text
                // states, and a clock of 15 × 900 frames. The constructor starts at 20.
                lives = 15;
                gameTimeTicks = 13500;
                cameraOffsetX = 0;
                cameraOffsetY = 0;
                atDestination = false;
                stopAPickup = false;
                stopBPickup = false;
                stopCPickup = false;
                stopDPickup = false;
                stopEPickup = false;
                stopFPickup = false;
                starPickupPending = false;
                vipPickupPending = false;
                cameraX = 0;
                cameraY = 0;
                playerOffsetX = 0;
                playerOffsetY = 0;
                playerCheckX = 132;
                playerCheckY = 26;
                destinationActive = false;
                destinationHidden = true;
                // The next paint call runs the first play frame.
                currentState = statePlay;
                break;
            }

            case 1: // Help pages

                screenGraphics.setColor(COLOR_BLACK);
                screenGraphics.fillRect(0, 0, getWidth(), getHeight());

                screenGraphics.setColor(0, 255, 0);
                screenGraphics.setFont(fontSmall);

                if (helpPage == 0) {
                    screenGraphics.drawString(helpLines[0], 88, 2, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[1], 88, 15, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[2], 88, 28, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[3], 88, 41, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[4], 88, 54, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[5], 88, 67, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[6], 88, 80, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[7], 88, 93, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[8], 88, 106, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[9], 88, 119, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[10], 88, 132, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[11], 88, 145, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[12], 88, 158, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[13], 88, 171, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[14], 88, 184, Graphics.TOP | Graphics.HCENTER);
                } else if (helpPage == 1) {
                    screenGraphics.drawString(helpLines[15], 88, 2, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[16], 88, 15, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[17], 88, 28, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[18], 88, 41, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[19], 88, 54, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[20], 88, 67, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[21], 88, 80, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[22], 88, 93, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[23], 88, 106, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[24], 88, 119, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[25], 88, 132, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[26], 88, 145, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[27], 88, 158, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[28], 88, 171, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[29], 88, 184, Graphics.TOP | Graphics.HCENTER);
                } else if (helpPage == 2) {
                    screenGraphics.drawString(helpLines[30], 88, 2, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[31], 88, 15, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[32], 88, 28, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[33], 88, 41, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[34], 88, 54, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[35], 88, 67, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[36], 88, 80, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[37], 88, 93, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[38], 88, 106, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.drawString(helpLines[39], 88, 119, Graphics.TOP | Graphics.HCENTER);
                }

                break;

            case 2: // High scores

                // The list fills 176 × 208, and rows are 15 pixels apart starting at y 35, so slot
                // 9 sits at y 170.
                screenGraphics.setColor(COLOR_BLACK);
                screenGraphics.fillRect(0, 0, 176, 208);

                screenGraphics.setColor(COLOR_RED);
                screenGraphics.setFont(fontLarge);
                screenGraphics.drawString("  Game   Recode  ", 88, 0, Graphics.TOP | Graphics.HCENTER);
                // Without the record store, only the title is shown, even if scores are still in
                // memory.
                if (recordExists()) {
                    screenGraphics.setFont(fontPlain);
                    screenGraphics.drawString("Name:", 35, 20, 0);
                    screenGraphics.drawString("Money:", 110, 20, 0);

                    screenGraphics.setColor(255, 255, 255);
                    for (int i = 0; i < 10; i++) {
                        // Empty slots (score 0) are skipped, so their rows stay blank.
                        if (highScores[i] != 0) {
                            screenGraphics.drawString("" + highScoreNames[i], 35, 35 + i * 15, 0);
                            screenGraphics.drawString("" + highScores[i], 110, 35 + i * 15, 0);
                        }
                    }

                }

                break;

            case 3: // Options
                // The selected row's label is green and the other red. Within each row, the
                // current value is drawn green.
                screenGraphics.setColor(COLOR_BLACK);
                screenGraphics.fillRect(0, 0, getWidth(), getHeight());

                // Sound item
                if (optionCursor == 0)
                    screenGraphics.setColor(0, 255, 0);
                else
                    screenGraphics.setColor(255, 0, 0);
                screenGraphics.drawString("Sound", getWidth() / 2 - 35, getHeight() / 2 - 20 - 8, 0);
                screenGraphics.drawString("/", getWidth() / 2, getHeight() / 2 - 8, 0);

                if (soundOnOption) {
                    screenGraphics.setColor(255, 0, 0);
                    screenGraphics.drawString("Off", getWidth() / 2 + 20, getHeight() / 2 - 8, 0);
                    screenGraphics.setColor(0, 255, 0);
                    screenGraphics.drawString("On", getWidth() / 2 - 20, getHeight() / 2 - 8, 0);
                } else {
                    screenGraphics.setColor(255, 0, 0);
                    screenGraphics.drawString("On", getWidth() / 2 - 20, getHeight() / 2 - 8, 0);
                    screenGraphics.setColor(0, 255, 0);
                    screenGraphics.drawString("Off", getWidth() / 2 + 20, getHeight() / 2 - 8, 0);

                }

                // Vibration item
                if (optionCursor == 0)
                    screenGraphics.setColor(255, 0, 0);
                else
                    screenGraphics.setColor(0, 255, 0);
                screenGraphics.drawString("Vibration", getWidth() / 2 - 35, getHeight() / 2 + 10, 0);
                screenGraphics.drawString("/", getWidth() / 2, getHeight() / 2 + 28, 0);
                if (vibrationOnOption) {
                    screenGraphics.setColor(255, 0, 0);
                    screenGraphics.drawString("Off", getWidth() / 2 + 20, getHeight() / 2 + 28, 0);
                    screenGraphics.setColor(0, 255, 0);
                    screenGraphics.drawString("On", getWidth() / 2 - 20, getHeight() / 2 + 28, 0);
                } else {
                    screenGraphics.setColor(255, 0, 0);
                    screenGraphics.drawString("On", getWidth() / 2 - 20, getHeight() / 2 + 28, 0);
                    screenGraphics.setColor(0, 255, 0);
                    screenGraphics.drawString("Off", getWidth() / 2 + 20, getHeight() / 2 + 28, 0);
                }
                break;

            case 4: // Controls help

                // Ten fixed lines, 20 pixels apart from y 5, centred at x 88.
                screenGraphics.setColor(COLOR_BLACK);
                screenGraphics.fillRect(0, 0, getWidth(), getHeight());

                screenGraphics.setColor(0, 255, 0);
                screenGraphics.setFont(fontSmall);
                screenGraphics.drawString(controlLines[0], 88, 5, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[1], 88, 30, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[2], 88, 50, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[3], 88, 70, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[4], 88, 90, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[5], 88, 110, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[6], 88, 130, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[7], 88, 150, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[8], 88, 170, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(controlLines[9], 88, 190, Graphics.TOP | Graphics.HCENTER);
                break;

            case 5: // Confirm Quit
                // The selected answer is drawn in green and the other in red.
                screenGraphics.setColor(COLOR_BLACK);
                screenGraphics.fillRect(0, 0, getWidth(), getHeight());
                // the selected answer is drawn in green
                screenGraphics.setColor(255, 0, 0);
                screenGraphics.drawString("Quit?", getWidth() / 2, getHeight() / 2 - 20, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString("/", getWidth() / 2, getHeight() / 2 + 20, Graphics.TOP | Graphics.HCENTER);
                if (quitYesSelected) {
                    screenGraphics.drawString("No", getWidth() / 2 + 15, getHeight() / 2 + 20, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.setColor(0, 255, 0);
                    screenGraphics.drawString("Yes", getWidth() / 2 - 25, getHeight() / 2 + 20, Graphics.TOP | Graphics.HCENTER);
                } else {
                    screenGraphics.drawString("Yes", getWidth() / 2 - 25, getHeight() / 2 + 20, Graphics.TOP | Graphics.HCENTER);
                    screenGraphics.setColor(0, 255, 0);
                    screenGraphics.drawString("No", getWidth() / 2 + 15, getHeight() / 2 + 20, Graphics.TOP | Graphics.HCENTER);
                }
                break;
        }
    }

    /**
     * Direction 0 or 3 moves up and any other value moves down, wrapping at both ends. Example:
     * with the range 0 to 5 and direction 0, index 0 goes to 5, and with direction 1, index 5 goes
     * to 0.
     */
    void moveMenuCursor(int minIndex, int maxIndex, int direction) {
        if (direction == 3 || direction == 0) {
            if (menuIndex > minIndex)
                menuIndex--;
            else
                menuIndex = maxIndex;
        } else {
            if (menuIndex < maxIndex) {
                menuIndex++;
            } else
                menuIndex = minIndex;
        }
    }

    /**
     * Fills the whole canvas white. The main menu calls it before drawing its background.
     */
    public void clearScreen(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

    }
}
