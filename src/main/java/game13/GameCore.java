/*
 * Sets up a screen that clears the display to one colour and draws the active dialog on top, and
 * resets world view state when it is activated. The static initializer decodes the text fields
 * first and then unpacks intTable from one of them, so every later intTable lookup depends on that
 * order. getInstance loads the menu logo from a resource record, replaces the shared pending queue
 * and starts an ImageLoader thread before it lazily creates the single instance. Each getInstance
 * call repeats the logo load, the queue replacement and the thread start, even when the instance
 * already exists.
 */
package game13;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class GameCore extends BaseScreen {
    /**
     * Null after class setup; activate fills it from encodedTitle2 the first time it runs and
     * leaves it alone after that.
     */
    private static String sessionKey;
    private static String encodedSteps;
    private static GameCore instance;
    /**
     * Shared queue that getInstance replaces with a new SyncVector on every call, so code still
     * holding the previous reference keeps using the old object.
     */
    public static SyncVector pendingQueue;
    /**
     * Pattern that wrapText passes to split to cut the resource text into records.
     */
    private static String recordSeparator;
    private int startX;
    private int startY;
    private static int opaqueFlag;
    private long lastTick;
    private String name = "";
    private int offsetX7;
    /**
     * Read from intTable when an instance is built, which works only because the static
     * initializer has already filled the table.
     */
    private int zeroIndex = intTable[0];
    private static String resourcePath;
    public static String label;
    private static String encodedTitle2;
    private int pivotY;
    private int pivotX;
    /**
     * Filled by initIntTable from encodedSteps; each index picks a constant used by render,
     * activate and wrapText.
     */
    private static int[] intTable;

    static {
        // initStrings must run first, because initIntTable reads encodedSteps and would find it
        // null otherwise.
        initStrings();
        initIntTable();
        sessionKey = null;
        pendingQueue = new SyncVector();
    }

    public GameCore() {
        this.lastTick = 0L;
    }

    // Unpacks four characters of the encoded string into each int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        String encoded = encodedSteps;
        // Any trailing one to three characters that do not fill a group of four are dropped; a
        // string of 10 characters gives 2 ints.
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; ++index) {
            // Characters are not masked, so a character above 255 spills into the next byte;
            // characters 0, 0, 1, 2 give 258.
            intTable[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
        }
    }

    /**
     * Draws the background first and the dialog over it, so the dialog is never covered by the
     * fill.
     */
    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        // Undoes any translation left over from earlier drawing so the following coordinates are
        // absolute screen positions.
        graphics.translate(-graphics.getTranslatedX(), -graphics.getTranslatedY());
        // The clip height is the screen height plus intTable[1], so it can reach past the filled
        // area.
        graphics.setClip(intTable[0], intTable[0], GameScreen.screenWidth, GameScreen.screenHeight + intTable[1]);
        graphics.setColor(intTable[0]);
        graphics.fillRect(intTable[0], intTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
        if (GameScreen.activeDialog != null) {
            GameScreen.activeDialog.render(graphics);
        }
    }

    /**
     * Switches screens, picks the screen id for the next activation, then sets view fields and
     * arms the session timer.
     */
    @Override
    public final void activate() {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        World.viewHeight = GameScreen.screenHeight;
        // nextScreenId is reassigned only further down, so this call uses the value picked on the
        // previous activation.
        if (GameScreen.screenId == intTable[2]) {
            GameScreen.setScreen(intTable[0]);
        } else {
            GameScreen.setScreen(GameState.nextScreenId);
        }
        super.activate();
        if (World.cachedObject != null) {
            World.cachedObject = null;
        }
        // Picks a pseudo-random screen id, replacing two excluded values.
        if ((GameState.nextScreenId = (byte)(System.currentTimeMillis() % 9L)) == intTable[3] || GameState.nextScreenId == intTable[4]) {
            // The millisecond count mod 9 lies in 0 to 8; at 1000 ms it is 1000 % 9 = 1, and the
            // two excluded values are replaced by intTable[5].
            GameState.nextScreenId = (byte)intTable[5];
        }
        World.setActive(intTable[1] != 0);
        World.viewMode = intTable[6];
        this.pivotX = intTable[7];
        this.pivotY = intTable[8];
        // Each term is divided on its own with integer division, so a width of 240, a pivotX of
        // 101 and a divisor of 2 give 120 - 50 = 70, not 69.
        this.offsetX7 = GameScreen.screenWidth / intTable[2] - this.pivotX / intTable[2];
        this.startY = GameScreen.screenHeight / intTable[2] - this.pivotY / intTable[2] + intTable[9];
        this.startX = intTable[0];
        if (sessionKey == null) {
            sessionKey = encodedTitle2;
        }
        // Called last, after the view fields and sessionKey are set.
        SessionGuard.armTimer();
    }

    /**
     * Each call starts another thread running a new ImageLoader; nothing here stops an earlier
     * one.
     */
    private static void startWorker() {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        new Thread(new ImageLoader()).start();
    }

    /**
     * Returns null both for null input and when Image.createImage throws, so callers must check
     * for null rather than catch.
     */
    private static Image loadImage(byte[] bytes) {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try {
            return Image.createImage(stream);
        } catch (Exception ex) {
            return null;
        }
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeText(byte[] bytes) {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        // The last two bytes hold a 16-bit checksum with the high byte first; everything before
        // them is the payload.
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int index = 0; index < len; ++index) {
            // Every payload byte is XORed with the low byte of index times 13 and one key byte,
            // then has a second key byte subtracted, all modulo 256.
            out[index] = (byte)(((bytes[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255) & 255);
        }
        int hash = 0;
        for (int k = 0; k < len; ++k) {
            // Polynomial hash with base 31, cut to 16 bits at each step; payload bytes 1 and 2
            // give 1, then 31 + 2 = 33.
            hash = hash * 31 + (out[k] & 255) & 65535;
        }
        if (hash != ((bytes[len] & 255) << 8 | (bytes[len + 1] & 255))) {
            return "";
        }
        try {
            // A failed UTF-8 conversion also yields an empty string, so callers cannot tell a bad
            // checksum from bad text.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Decodes each text field once during class setup, before intTable exists.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        resourcePath = decodeText(new byte[]{});
        recordSeparator = decodeText(new byte[]{});
        encodedTitle2 = decodeText(new byte[]{});
        encodedSteps = decodeText(new byte[]{});
    }

    /**
     * Loads the logo from record intTable[1] of the resource named by resourcePath, then returns
     * the shared instance.
     */
    public static GameCore getInstance() {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        MenuScreen.logoImage = loadImage(wrapText(resourcePath, intTable[1]));
        pendingQueue = new SyncVector();
        startWorker();
        if (instance == null) {
            instance = new GameCore();
        }
        return instance;
    }

    // Reads a resource text, takes the record at the given index and parses its comma-separated bytes.
    private static byte[] wrapText(String key, int index) {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        // The resource text is read here and again below, so the resource is fetched twice on each
        // call.
        if (GameMidlet.readResourceText(key) == null) {
            return null;
        }
        String[] parts = GameMidlet.readResourceText(key).split(recordSeparator);
        // An index past the last record yields null instead of an exception.
        if (index >= parts.length) {
            return null;
        }
        String[] values;
        // The array has one slot per comma-separated field, so empty or bad fields keep the
        // default 0.
        byte[] bytes = new byte[(values = parts[index].split(",")).length];
        for (int j = intTable[0]; j < values.length; ++j) {
            if (!values[j].equals("")) {
                try {
                    // Byte.parseByte accepts only -128 to 127; the record "1,,x,200" gives 1, 0,
                    // 0, 0 because the last two fields throw and are ignored.
                    bytes[j] = Byte.parseByte(values[j]);
                } catch (Exception ex) {}
            }
        }
        return bytes;
    }

    /**
     * Adds no behaviour of its own and defers to BaseScreen.
     */
    @Override
    public final void onResume() {
        if (opaqueFlag != opaqueFlag) {
            int seed = opaqueFlag;
        }
        super.onResume();
    }
}
