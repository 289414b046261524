/*
 * Acts as the game's central canvas controller. The single instance, reachable through
 * Clock.instance or getInstance, receives the MIDP key and pointer callbacks and writes them into
 * static flag arrays and pointer fields that screens poll. A thread started by startThread runs
 * the frame loop: it ticks timers, updates the modal dialog or message panel and the game screen,
 * then forces a synchronous repaint through paint. Static setup has a fixed order: initStrings
 * fills every path and label, decodeNumbers turns one of those strings into numberTable, and every
 * constant, array size, index and boolean after that comes from the table. Dialog helpers put
 * Buttons into a DialogBox whose actions come back through handle, which reads panel text and
 * sends requests with PacketSender. loadLayout loads background strips and computes their rows for
 * a layout, and paintBackground tiles them across the view using World.scrollX.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends CanvasHandler for the canvas callbacks overridden below, implements Handler2 for the
 * handle(action, data) button callback, and implements Runnable for the frame loop started by
 * startThread.
 */
public final class Clock extends CanvasHandler implements Handler2, Runnable {
    public static UiDrawer titleScreen2;
    /**
     * Created by initScreens; the run loop compares currentGameScreen against it when deciding to
     * quit after more than 20 seconds without input.
     */
    public static AccountScreen mainMenu;
    /**
     * Ring of drag samples written by pointerDragged at touchIndex; its size is numberTable[18],
     * so the wrap bound numberTable[13] used there must stay below that size or the store throws.
     */
    private static Rect[] sprites;
    /**
     * Decoration chosen per layout by loadLayout and drawn by paintBackground once for each
     * rowX/columnX pair; updateScroll uses its width to wrap rowX, and clearCache drops it.
     */
    private static Image hudImage;
    /**
     * Set by run before its loop starts; the loop repeats while it holds, and no code in this
     * class clears it.
     */
    public static boolean running;
    /**
     * When set, run skips currentGameScreen.onShow and paint skips the game screen, but banners,
     * dialogs and the world overlay are still drawn; resetFlags clears it.
     */
    public static boolean paused;
    /**
     * Name of the system property read by the constructor; when the property's value starts with
     * platformPrefix, debugMode takes the lowest bit of numberTable[0], otherwise the lowest bit
     * of numberTable[2].
     */
    private static String platformKey;
    /**
     * While positive, run lowers it by numberTable[0] each time at least 1000 ms have passed since
     * lastSecondTime and starts the AppCore worker when it lands on zero; paint draws the
     * countdown box only while it is positive.
     */
    public static int countdownSeconds;
    /**
     * One-pass pulse: run raises it when at least 780 ms have passed since lastBlinkTime, and the
     * next pass lowers it again because the raise requires it to be false.
     */
    public static boolean blinkPhase;
    private static long lastBlinkTime;
    /**
     * paintBackground uses this as a fill color; loadLayout loads it from ScreenTables.stateTable
     * for the layout, or from numberTable[2] on the retry path.
     */
    private static int tileFrame;
    /**
     * Counted down by decrementShake while shaking is set; shaking ends on the call that takes
     * this below zero.
     */
    public static int shakeTimer;
    public static int pointerX;
    /**
     * Y coordinates paired index by index with rowX for the hudImage copies; loadLayout rebuilds
     * both arrays together so their lengths match.
     */
    private static int[] columnX;
    /**
     * Lowered by numberTable[0] on each run pass while it is positive; no code in this class
     * raises it.
     */
    public static int cooldown;
    /**
     * Top of the layerImages[numberTable[0]] strip, which loadLayout stacks directly above the
     * rowY1 strip.
     */
    private static int rowY2;
    /**
     * Index into ScreenTables.stateTable and transitionTable; loadLayout stores its argument here
     * first, and paintBackground chooses its drawing mode from the range it falls in.
     */
    public static int currentLayout;
    /**
     * Background strips indexed by layer, loaded by loadLayout; a slot whose table entry is the
     * marker numberTable[9] or whose image failed to load stays null and is skipped when drawing.
     */
    private static Image[] layerImages;
    public static int screenHeight;
    private static String frameOverlayPath;
    /**
     * Set from the canvas's pointer support in the constructor; decides whether banner images are
     * loaded and how loadLayout places the bottom rows for some layouts.
     */
    public static boolean hasPointer;
    public static boolean smallScreen;
    /**
     * Position in sprites of the newest drag sample; advanced before each write and wrapped back
     * to numberTable[2] once it passes numberTable[13].
     */
    private static int touchIndex;
    /**
     * Set by loadLayout after layered images have been attempted; paintBackground draws the layers
     * only while this is set and otherwise fills the view with tileFrame.
     */
    private static boolean layerReady;
    /**
     * Text drawn before the remaining seconds in the countdown box.
     */
    private static String countdownLabel;
    /**
     * Top of the layerImages[numberTable[13]] strip; placed above rowY2 with an extra gap of
     * numberTable[14], and overridden for several layouts at the end of loadLayout.
     */
    private static int rowY5;
    public static Image shadowImage;
    public static int pointerY;
    /**
     * Written by keyPressed for the keys that mark an entry here; keyReleased leaves this array
     * untouched.
     */
    private static boolean[] layerVisible;
    /**
     * Set by the constructor, so getInstance returns it instead of building a second canvas;
     * dialog helpers pass it as the Button target so button actions come back to handle.
     */
    public static Clock instance;
    public static int screenWidth;
    /**
     * Menu screen built at the end of the constructor and entered by action 8880.
     */
    private static GameMenuScreen loader;
    /**
     * Appended to the status line in debug mode when soundOff is false; debugSuffixB is used when
     * it is true.
     */
    private static String debugSuffixA;
    /**
     * Instance flag set through resetFlags; the next run pass then calls pauseGame, which clears
     * it before doing anything else.
     */
    private boolean redrawPending;
    private static int rowY3;
    /**
     * Right-shift applied to World.scrollX for each layer, giving each strip its own scroll rate;
     * loadLayout sets it only for layouts 2 to 16 and otherwise keeps the previous array.
     */
    private static int[] layerOffsets;
    /**
     * StageSelectScreen created by initScreens and entered by pauseGame and action 8884.
     */
    public static StageSelectScreen resourceManager;
    /**
     * screenWidth divided by numberTable[1]; paint uses it as the x of the countdown icon and
     * text.
     */
    public static int halfWidth;
    public static Image overlayImage;
    /**
     * Pixel widths of layerImages; paintBackground uses each both as the step between tiled copies
     * and as the modulus of that strip's scroll offset.
     */
    private static int[] layerWidths;
    /**
     * Chooses which debug suffix sendStatus appends.
     */
    public static boolean soundOff;
    private static Image[] bgImages;
    public static volatile int frameCounter;
    private static String footerPath;
    private static String dialogPath;
    /**
     * X positions of the animated tile slots; advanceTiles moves slot 0 left and the other slots
     * right on every step.
     */
    private int[] tileX;
    private static String debugSuffixB;
    /**
     * Text produced by decodeString from numberData; decodeNumbers splits it into numberTable.
     */
    private static String encodedNumbers;
    /**
     * Frames of each animated tile slot, indexed [slot][frame]; loaded by the first constructor
     * call and kept in this static field afterwards.
     */
    private static Image[][] tileImages;
    private static String tilePrefix;
    /**
     * Adds a debug suffix to the status line in sendStatus; chosen once in the constructor.
     */
    private static boolean debugMode;
    private static String headerPath;
    private static String resourcePrefix;
    /**
     * Time of the last countdown step; run compares lastFrameTime against it.
     */
    public static long lastSecondTime;
    /**
     * Per-key state arrays sized numberTable[27]; keyPressed and keyReleased index them with a
     * table entry chosen per key code, so every such entry must stay below numberTable[27].
     */
    public static boolean[] layerDirty;
    private static int bannerX;
    /**
     * Spinner strip loaded from splashPath with its frames stacked vertically; drawSpinner and the
     * countdown box cut one frame from it based on frameTick.
     */
    private static Image iconImage;
    private static String bgPrefix;
    /**
     * RMS record name read by the constructor on devices without pointer events; a stored value
     * equal to numberTable[0] sets noLayers from numberTable[0].
     */
    private static String storeKeyPath;
    /**
     * Shared dialog that every show helper refills and installs as currentScreen.
     */
    public static DialogBox dialogBox;
    public static boolean gameOverFlag;
    /**
     * Incremented on every run pass and reset to numberTable[2] once it exceeds numberTable[11];
     * spinner frames, the shake flicker and updateScroll take their timing from it.
     */
    public static int frameTick;
    /**
     * Frame counters of the slots filled by queueInput2; the marker numberTable[9] means a slot is
     * free.
     */
    private static int[] spareFrames;
    private static int[] spareX;
    private static String statusPrefix;
    /**
     * Time of the last slowTick pulse.
     */
    private static long lastMinuteTime;
    /**
     * Modal handler that, while non-null, takes key releases, the per-frame update and rendering
     * ahead of messagePanel; closeDialogs and several actions in handle set it back to null.
     */
    public static KeyHandler currentScreen;
    public static boolean[] layerDone;
    /**
     * Reused by every paint call; its graphics field is pointed at the Graphics handed to that
     * call before anything is drawn.
     */
    private ScaledGraphics scaledGraphics = new ScaledGraphics();
    private static int rowY4;
    /**
     * Y recorded at pointer release; pointerDragged measures vertical movement from it.
     */
    public static int pointerY2;
    private static String tileIconPath;
    /**
     * Last released key from the listed ranges; cleared to numberTable[2] by keyPressed and after
     * a modal screen consumes a release.
     */
    public static int lastKeyCode;
    private static String imageExt;
    private static String alertPath;
    private static String fallbackPrefix;
    public static ChoiceDialog menuPanel;
    /**
     * Time of the last key or pointer release; the idle exit in run and canRefresh measure from
     * it, and pointer presses and drags leave it unchanged.
     */
    private static long lastInputTime;
    /**
     * Hit tests report a miss whenever both this and pointerActive are false.
     */
    public static boolean pointerDown;
    private static Image hudImageAlt;
    /**
     * X recorded at pointer release, not press; pointerDragged measures horizontal movement from
     * it.
     */
    public static int dragStartX;
    /**
     * Together with World.activeGame and an inactive Gateway, gates the number keys in both key
     * handlers.
     */
    public static boolean assetsLoaded;
    private static String firstLabel;
    public static Effects2 layoutManager;
    public static Image[] footerImages;
    /**
     * Size of the first banner image, measured in the constructor only when pointer events exist.
     */
    public static int textWidth;
    /**
     * Screen that gets onShow, handleInput and paint each frame; key releases reach it only while
     * no modal currentScreen is set.
     */
    public static PaintableScreen currentGameScreen;
    private static String secondaryPath;
    private int[] tileFrames;
    private int[] tileDirs;
    /**
     * While set, paintBackground's image mode draws a flickering full-view fill in place of the
     * layers; decrementShake clears it.
     */
    public static boolean shaking;
    /**
     * Integers decoded from encodedNumbers; the class reads its constants, array sizes, indexes
     * and booleans (as entry != 0) from here, so the table must be filled before any other static
     * use.
     */
    private static int[] numberTable;
    public static int textHeight;
    public static int pendingCount;
    /**
     * Top of the layerImages[numberTable[2]] strip, placed so the strip ends at World.viewHeight
     * before the shift in loadLayout.
     */
    private static int rowY1;
    private static String bannerPath;
    public static boolean toggleEnabled;
    /**
     * List shown when no modal screen is set; its selectedIndex supplies the choice that several
     * actions in handle send.
     */
    public static MenuListWidget messagePanel;
    /**
     * Top edge of the layered area: paintBackground fills above it with tileFrame, and loadLayout
     * derives centerY and columnX from it.
     */
    private static int rowY0;
    public static boolean pointerActive;
    public static boolean wideTouch;
    private static String secondLabel;
    private static String platformPrefix;
    public static boolean optionEnabled;
    /**
     * Same one-pass pulse as blinkPhase, with a 7800 ms period measured from lastMinuteTime.
     */
    public static boolean slowTick;
    private static int[] spareY;
    /**
     * Y of hudImageAlt, drawn at bannerX; derived from rowY0 by loadLayout.
     */
    private static int centerY;
    private static String tileSheetPrefix;
    public static SpeechPanel inputPanel;
    /**
     * Top of the nearest strip, layerImages[numberTable[2]], for the layouts that use it in
     * paintBackground.
     */
    private static int rowY;
    private static String splashPath;
    /**
     * Loaded only when pointer events exist, from tileIconPath + index + imageExt.
     */
    public static Image[] bannerImages;
    public static long lastFrameTime;
    /**
     * X positions of the hudImage copies; updateScroll moves them right and wraps them back to the
     * left.
     */
    private static int[] rowX;
    /**
     * When set, tile and background images are not loaded, the tile queues refuse new entries, and
     * paintBackground fills with a solid color.
     */
    public static boolean noLayers;
    /**
     * Set once a drag moves at least numberTable[14] pixels on either axis from the release point.
     */
    public static boolean dragging;
    private static String shadowPath;
    public static int halfHeight;

    /**
     * Fills every path, prefix and label field by passing its byte array through decodeString,
     * then builds encodedNumbers; a string whose trailing check fails comes back as an empty
     * string. The static block calls this before decodeNumbers, which needs encodedNumbers.
     */
    private static void initStrings() {
        platformKey = decodeString(new byte[]{});
        platformPrefix = decodeString(new byte[]{});
        tileSheetPrefix = decodeString(new byte[]{});
        imageExt = decodeString(new byte[]{});
        splashPath = decodeString(new byte[]{});
        tileIconPath = decodeString(new byte[]{});
        // The last two bytes are the check value that decodeString compares with the checksum of
        // the decoded text.
        byte[] storeKeyData = new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74,
                0, -12};
        storeKeyPath = decodeString(storeKeyData);
        statusPrefix = decodeString(new byte[]{});
        debugSuffixA = decodeString(new byte[]{});
        debugSuffixB = decodeString(new byte[]{});
        tilePrefix = decodeString(new byte[]{});
        shadowPath = decodeString(new byte[]{});
        footerPath = decodeString(new byte[]{});
        headerPath = decodeString(new byte[]{});
        frameOverlayPath = decodeString(new byte[]{});
        bannerPath = decodeString(new byte[]{});
        secondaryPath = decodeString(new byte[]{});
        alertPath = decodeString(new byte[]{});
        countdownLabel = decodeString(new byte[]{});
        dialogPath = decodeString(new byte[]{});
        resourcePrefix = decodeString(new byte[]{});
        fallbackPrefix = decodeString(new byte[]{});
        bgPrefix = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{});
        secondLabel = decodeString(new byte[]{});
        // Source of numberTable; the last two bytes are the check value, and numberData[264] is
        // not assigned, so it keeps Java's default of zero.
        byte[] numberData = new byte[278];
        numberData[0] = -72;
        numberData[1] = 33;
        numberData[2] = -126;
        numberData[3] = -2;
        numberData[4] = -6;
        numberData[5] = 7;
        numberData[6] = 7;
        numberData[7] = 32;
        numberData[8] = 55;
        numberData[9] = -73;
        numberData[10] = -12;
        numberData[11] = -78;
        numberData[12] = -124;
        numberData[13] = 67;
        numberData[14] = 83;
        numberData[15] = -85;
        numberData[16] = -104;
        numberData[17] = -15;
        numberData[18] = 114;
        numberData[19] = 46;
        numberData[20] = 10;
        numberData[21] = 87;
        numberData[22] = 87;
        numberData[23] = 86;
        numberData[24] = 57;
        numberData[25] = 39;
        numberData[26] = 36;
        numberData[27] = 98;
        numberData[28] = 116;
        numberData[29] = -126;
        numberData[30] = 99;
        numberData[31] = 56;
        numberData[32] = 24;
        numberData[33] = -66;
        numberData[34] = 34;
        numberData[35] = 29;
        numberData[36] = 26;
        numberData[37] = -94;
        numberData[38] = 100;
        numberData[39] = 71;
        numberData[40] = 10;
        numberData[41] = -106;
        numberData[42] = -111;
        numberData[43] = -51;
        numberData[44] = -31;
        numberData[45] = -30;
        numberData[46] = -77;
        numberData[47] = -56;
        numberData[48] = -56;
        numberData[49] = 21;
        numberData[50] = 18;
        numberData[51] = 77;
        numberData[52] = -79;
        numberData[53] = -25;
        numberData[54] = -9;
        numberData[55] = -74;
        numberData[56] = -121;
        numberData[57] = -37;
        numberData[58] = -124;
        numberData[59] = -62;
        numberData[60] = 20;
        numberData[61] = -2;
        numberData[62] = -61;
        numberData[63] = -104;
        numberData[64] = -8;
        numberData[65] = 87;
        numberData[66] = -62;
        numberData[67] = -67;
        numberData[68] = -70;
        numberData[69] = -36;
        numberData[70] = -57;
        numberData[71] = 35;
        numberData[72] = -74;
        numberData[73] = 42;
        numberData[74] = 117;
        numberData[75] = 49;
        numberData[76] = 5;
        numberData[77] = 3;
        numberData[78] = 19;
        numberData[79] = -88;
        numberData[80] = -64;
        numberData[81] = 49;
        numberData[82] = -78;
        numberData[83] = -19;
        numberData[84] = 118;
        numberData[85] = 23;
        numberData[86] = 23;
        numberData[87] = 22;
        numberData[88] = -25;
        numberData[89] = 71;
        numberData[90] = -28;
        numberData[91] = -94;
        numberData[92] = 113;
        numberData[93] = -45;
        numberData[94] = 35;
        numberData[95] = 120;
        numberData[96] = 88;
        numberData[97] = -53;
        numberData[98] = 98;
        numberData[99] = -35;
        numberData[100] = -38;
        numberData[101] = 119;
        numberData[102] = 103;
        numberData[103] = 70;
        numberData[104] = 23;
        numberData[105] = -113;
        numberData[106] = 20;
        numberData[107] = 82;
        numberData[108] = 100;
        numberData[109] = 118;
        numberData[110] = 115;
        numberData[111] = 8;
        numberData[112] = 8;
        numberData[113] = -91;
        numberData[114] = 82;
        numberData[115] = 13;
        numberData[116] = 42;
        numberData[117] = -118;
        numberData[118] = -73;
        numberData[119] = 118;
        numberData[120] = 71;
        numberData[121] = -15;
        numberData[122] = 68;
        numberData[123] = 2;
        numberData[124] = 84;
        numberData[125] = -113;
        numberData[126] = -125;
        numberData[127] = -40;
        numberData[128] = 56;
        numberData[129] = -8;
        numberData[130] = 2;
        numberData[131] = 78;
        numberData[132] = 122;
        numberData[133] = -121;
        numberData[134] = -121;
        numberData[135] = -90;
        numberData[136] = -73;
        numberData[137] = 27;
        numberData[138] = 116;
        numberData[139] = 50;
        numberData[140] = 4;
        numberData[141] = -44;
        numberData[142] = -45;
        numberData[143] = -24;
        numberData[144] = -24;
        numberData[145] = -65;
        numberData[146] = 108;
        numberData[147] = -83;
        numberData[148] = 74;
        numberData[149] = -41;
        numberData[150] = -50;
        numberData[151] = -42;
        numberData[152] = -25;
        numberData[153] = 7;
        numberData[154] = -4;
        numberData[155] = -30;
        numberData[156] = -12;
        numberData[157] = 19;
        numberData[158] = -109;
        numberData[159] = -72;
        numberData[160] = -104;
        numberData[161] = 1;
        numberData[162] = -17;
        numberData[163] = -99;
        numberData[164] = -102;
        numberData[165] = 39;
        numberData[166] = 4;
        numberData[167] = 6;
        numberData[168] = -41;
        numberData[169] = 87;
        numberData[170] = -69;
        numberData[171] = -110;
        numberData[172] = -92;
        numberData[173] = 35;
        numberData[174] = 125;
        numberData[175] = 72;
        numberData[176] = 72;
        numberData[177] = -47;
        numberData[178] = -43;
        numberData[179] = -51;
        numberData[180] = -22;
        numberData[181] = 119;
        numberData[182] = 54;
        numberData[183] = 54;
        numberData[184] = 7;
        numberData[185] = -89;
        numberData[186] = -118;
        numberData[187] = 66;
        numberData[188] = -108;
        numberData[189] = 115;
        numberData[190] = 35;
        numberData[191] = 24;
        numberData[192] = 120;
        numberData[193] = -64;
        numberData[194] = 2;
        numberData[195] = 61;
        numberData[196] = 58;
        numberData[197] = 71;
        numberData[198] = 97;
        numberData[199] = 102;
        numberData[200] = 119;
        numberData[201] = -9;
        numberData[202] = -66;
        numberData[203] = 114;
        numberData[204] = 68;
        numberData[205] = -125;
        numberData[206] = -61;
        numberData[207] = 40;
        numberData[208] = 40;
        numberData[209] = -79;
        numberData[210] = 76;
        numberData[211] = 109;
        numberData[212] = 10;
        numberData[213] = -105;
        numberData[214] = -63;
        numberData[215] = -106;
        numberData[216] = -89;
        numberData[217] = -60;
        numberData[218] = -95;
        numberData[219] = -10;
        numberData[220] = 52;
        numberData[221] = -45;
        numberData[222] = -35;
        numberData[223] = 58;
        numberData[224] = 42;
        numberData[225] = 65;
        numberData[226] = -30;
        numberData[227] = 127;
        numberData[228] = 101;
        numberData[229] = 96;
        numberData[230] = -25;
        numberData[231] = -58;
        numberData[232] = -87;
        numberData[233] = 85;
        numberData[234] = 67;
        numberData[235] = -46;
        numberData[236] = -28;
        numberData[237] = -63;
        numberData[238] = 45;
        numberData[239] = 91;
        numberData[240] = -120;
        numberData[241] = -36;
        numberData[242] = 72;
        numberData[243] = -19;
        numberData[244] = 83;
        numberData[245] = 55;
        numberData[246] = -12;
        numberData[247] = 124;
        numberData[248] = 39;
        numberData[249] = 125;
        numberData[250] = -60;
        numberData[251] = -126;
        numberData[252] = -14;
        numberData[253] = 113;
        numberData[254] = -13;
        numberData[255] = 88;
        numberData[256] = -69;
        numberData[257] = 71;
        numberData[258] = 95;
        numberData[259] = 34;
        numberData[260] = -6;
        numberData[261] = 26;
        numberData[262] = -59;
        numberData[263] = -76;
        numberData[265] = -73;
        numberData[266] = -13;
        numberData[267] = 112;
        numberData[268] = 62;
        numberData[269] = 1;
        numberData[270] = -78;
        numberData[271] = 104;
        numberData[272] = 127;
        numberData[273] = 63;
        numberData[274] = -32;
        numberData[275] = 100;
        numberData[276] = -108;
        numberData[277] = 82;
        // Must be the final step, since decodeNumbers reads this field right after initStrings
        // returns.
        encodedNumbers = decodeString(numberData);
    }

    // Every four chars of the encoded string form one big-endian int
    private static void decodeNumbers() {
        // Runs after initStrings and fills the table every later static use depends on.
        String encoded = encodedNumbers;
        // Integer division drops one to three leftover characters at the end of the string.
        int count = encoded.length() / 4;
        // An empty string gives a zero-length table, so the first numberTable lookup in the static
        // block would throw ArrayIndexOutOfBoundsException.
        numberTable = new int[count];

        for (int i = 0; i < count; ++i) {
            // Chars are 16-bit, so each is shifted into its byte lane and ORed; for the chars 0,
            // 0, 1 and 2 the entry is 1 << 8 | 2 = 258. A char above 0xFF would overlap the next
            // lane.
            numberTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }

    }

    // Decodes an obfuscated string; the last two bytes carry a checksum of the result
    private static String decodeString(byte[] data) {
        // The last two bytes are not payload but a big-endian 16-bit checksum of the decoded text;
        // any mismatch or decoding failure returns an empty string, so callers get "" instead of
        // an exception.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each output byte XORs the input byte with the low byte of i * 13 and with the key
            // byte at (i * 7 + 3) & 0xf, then subtracts the key byte at i & 0xf; by Java
            // precedence each & binds tighter than ^, and the final & 0xff keeps the result in
            // byte range.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Polynomial hash kept to 16 bits: decoded bytes 65 and 66 give 65, then 65 * 31 + 66
            // = 2081.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored check is the high byte followed by the low byte, so 2081 (0x0821) would have
        // to be stored as 0x08 then 0x21.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // Decodes as UTF-8, so the text can hold fewer chars than there are payload bytes.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initStrings must come first, since decodeNumbers reads encodedNumbers and everything
        // below reads numberTable.
        initStrings();
        decodeNumbers();
        noLayers = numberTable[2] != 0;
        assetsLoaded = numberTable[0] != 0;
        soundOff = numberTable[0] != 0;
        shaking = numberTable[2] != 0;
        hasPointer = numberTable[2] != 0;
        // layerDone, layerVisible and layerDirty share one size, so a key index valid for one is
        // valid for all three.
        layerDone = new boolean[numberTable[27]];
        layerVisible = new boolean[numberTable[27]];
        layerDirty = new boolean[numberTable[27]];
        sprites = new Rect[numberTable[18]];
        messagePanel = new MenuListWidget();
        new SyncVector();
        touchIndex = numberTable[2];
        bannerImages = new Image[numberTable[1]];
        // Starts at numberTable[9], the same value that marks free slots in the tile arrays.
        currentLayout = numberTable[9];
        lastInputTime = 0L;
        new SyncVector();
        toggleEnabled = numberTable[2] != 0;
    }

    public Clock() {
        // The canvas size is read only after full-screen mode is requested, so the dimensions
        // below reflect that mode.
        ScaledCanvas.instance.setFullScreenMode(numberTable[0] != 0);
        ScaledCanvas.instance.setListener(this);
        screenWidth = ScaledCanvas.instance.getColumnCount();
        screenHeight = ScaledCanvas.instance.getRowCount();
        halfWidth = screenWidth / numberTable[1];
        halfHeight = screenHeight / numberTable[1];
        String property;
        // indexOf(...) == 0 means the property value starts with platformPrefix; a missing
        // property takes the else branch.
        if ((property = System.getProperty(platformKey)) != null && property.indexOf(platformPrefix) == 0) {
            debugMode = (numberTable[0] & 1) != 0;
        } else {
            debugMode = (numberTable[2] & 1) != 0;
        }

        // Only pointer devices get hasPointer, wideTouch and smallScreen from the table; the other
        // devices keep the static-block values.
        if (ScaledCanvas.instance.hasPointerEvents()) {
            hasPointer = numberTable[0] != 0;
            if (screenWidth >= numberTable[3]) {
                wideTouch = numberTable[0] != 0;
            }

            if (screenWidth < numberTable[4]) {
                smallScreen = numberTable[0] != 0;
            }
        }

        dialogBox = new DialogBox();
        // Short screens get their own UiDrawer bar height and PaintableScreen bottom offset before
        // the screens that use them are built below.
        if (screenHeight <= numberTable[5]) {
            UiDrawer.barHeight = numberTable[6];
            PaintableScreen.bottomOffset = numberTable[7];
        }

        layoutManager = new Effects2();
        // Published before the rest of setup, so getInstance returns this object rather than
        // building another one.
        instance = this;
        System.gc();
        titleScreen2 = new UiDrawer();
        if (!noLayers) {
            // The null check keeps tile frames from being reloaded when a later constructor call
            // runs.
            if (tileImages == null) {
                tileImages = new Image[numberTable[1]][numberTable[8]];

                for (int row = numberTable[2]; row < numberTable[1]; ++row) {
                    for (int frame = numberTable[2]; frame < numberTable[8]; ++frame) {
                        // Indexes are concatenated as text: slot 1, frame 0 loads tileSheetPrefix
                        // + "10" + imageExt. loadImage returns null for a missing file, so a slot
                        // can hold null frames.
                        tileImages[row][frame] = loadImage(tileSheetPrefix + row + frame + imageExt);
                    }
                }
            }

            tileX = new int[numberTable[1]];
            tileDirs = new int[numberTable[1]];
            tileFrames = new int[numberTable[1]];
            // Both slots start at the marker numberTable[9], which queueInput and advanceTiles
            // treat as free.
            tileFrames[numberTable[2]] = tileFrames[numberTable[0]] = numberTable[9];
        }

        // Runs before the stored setting below can change noLayers, so background images follow
        // the value set by the static initializer.
        initLayerImages();
        StringConstants.setLanguage(numberTable[2]);
        Config2.reset();
        iconImage = loadImage(splashPath);
        if (hasPointer) {
            for (int i = numberTable[2]; i < numberTable[1]; ++i) {
                bannerImages[i] = loadImage(tileIconPath + i + imageExt);
            }

            // Only the first banner image's size is kept; the two measurements of the next image
            // are discarded.
            textWidth = ScaledGraphics.imageWidth(bannerImages[numberTable[2]]);
            textHeight = ScaledGraphics.imageHeight(bannerImages[numberTable[2]]);
            ScaledGraphics.imageWidth(bannerImages[numberTable[0]]);
            ScaledGraphics.imageHeight(bannerImages[numberTable[0]]);
        } else if (RMS.readInt(storeKeyPath) == numberTable[0]) {
            noLayers = numberTable[0] != 0;
        }

        SpriteTable.loadSheets();
        if (ScaledCanvas.instance.hasPointerEvents()) {
            new SyncVector();
        }

        // Recomputed after the screens and sheets above are set up.
        PaintableScreen.updateBottomOffset();
        loader = new GameMenuScreen();
    }

    public static void clearDirtyFlags() {
        // Writes the numberTable[2] boolean into every entry of layerDirty, undoing the key press
        // marks.
        for (int i = numberTable[2]; i < numberTable[27]; i++) {
            layerDirty[i] = numberTable[2] != 0;
        }
    }

    public static void sendStatus(final int unused) {
        // Builds statusPrefix + home URL + ":" + build number; in debug mode one of the two
        // suffixes follows, chosen by soundOff.
        String status = statusPrefix + GameMidlet.homeUrl + ":" + GameMidlet.buildNumber;
        if (debugMode) {
            if (!soundOff) {
                status = status + debugSuffixA;
            } else {
                status = status + debugSuffixB;
            }
        }

        // Hands the whole string to the shared GameConnection.
        GameConnection.getInstance().connect(status);
    }

    public static void showMessage(final String message) {
        // Uses the numberTable[2] countdown, unlike the busy dialogs, which use numberTable[51].
        dialogBox.countdown = numberTable[2];
        // Fills only the third button slot, with an OK button that sends action numberTable[53]
        // back to handle.
        dialogBox.showMessage(message, null, new Button(StringConstants.okLabel, instance, numberTable[53], null), null);
        currentScreen = dialogBox;
    }

    public static void showBusyDialog() {
        // No buttons are given, so the dialog offers no choice; its countdown is set from
        // numberTable[51].
        dialogBox.countdown = numberTable[51];
        dialogBox.showMessage(StringConstants.introText, null, null, null);
        currentScreen = dialogBox;
        dialogBox.hasTitle = numberTable[0] != 0;
    }

    public static void showBusy(final String message) {
        // Same as showBusyDialog but with caller-supplied text.
        dialogBox.countdown = numberTable[51];
        dialogBox.showMessage(message, null, null, null);
        currentScreen = dialogBox;
        dialogBox.hasTitle = numberTable[0] != 0;
    }

    public static void showTimedMessage(final String message, final int action, final Object data) {
        // The back button is placed explicitly at x = screenWidth / numberTable[1] -
        // numberTable[38] and y = screenHeight - numberTable[40], unlike the other helpers, which
        // use the Button's default position.
        Button backButton = new Button(StringConstants.backLabel, instance, action, null, screenWidth / numberTable[1] - numberTable[38], screenHeight - numberTable[40]);
        dialogBox.showMessage(message, null, backButton, null);
        currentScreen = dialogBox;
    }

    public static void showAlert(final String message) {
        // Back button firing numberTable[52]; closing this alert goes through handle like any
        // other action.
        Button backButton = new Button(StringConstants.backLabel, instance, numberTable[52], null);
        dialogBox.showMessage(message, null, backButton, null);
        currentScreen = dialogBox;
    }

    public static void showMenu(final String message) {
        // Differs from showAlert only in the OK label and in setting hasTitle.
        Button okButton = new Button(StringConstants.okLabel, instance, numberTable[52], null);
        dialogBox.showMessage(message, null, okButton, null);
        currentScreen = dialogBox;
        dialogBox.hasTitle = numberTable[0] != 0;
    }

    public static void openMainMenu() {
        // Reuses showMenu with the intro text.
        showMenu(StringConstants.introText);
    }

    public static void showPrompt(final String message, final Button button) {
        // The caller's button takes the third slot and keeps its own action and target.
        dialogBox.showMessage(message, null, button, null);
        currentScreen = dialogBox;
    }

    public final void showChoice(final String yesText, final String noText, final short value, final String text, final String message) {
        // The vector holds the Short first and the text second; a handler receiving it must cast
        // in that order or a ClassCastException follows.
        SyncVector args = new SyncVector();
        args.addElement(value);
        args.addElement(text);
        // Yes sends numberTable[55] with the vector as data, no sends numberTable[52]; the third
        // slot stays empty.
        dialogBox.showMessage(message, new Button(yesText, this, numberTable[55], args), null, new Button(noText, this, numberTable[52], null));
        currentScreen = dialogBox;
    }

    public final void showConfirm(final String yesText, final String noText, final String data, final String message) {
        // Yes sends numberTable[54] with the caller's string; no sends numberTable[52].
        Button yesButton = new Button(yesText, this, numberTable[54], data);
        Button noButton = new Button(noText, this, numberTable[52], null);
        dialogBox.showMessage(message, yesButton, null, noButton);
        currentScreen = dialogBox;
    }

    public static void showDialog(final String message, final int yesAction, final Object yesData, final int noAction, final Object noData) {
        dialogPath.concat(String.valueOf(noAction));
        // The third slot gets a button with an empty label bound to the same action and data as
        // yes.
        dialogBox.showMessage(message, new Button(StringConstants.yesLabel, instance, yesAction, yesData), new Button("", instance, yesAction, yesData), new Button(StringConstants.noLabel, instance, noAction, noData));
        currentScreen = dialogBox;
    }

    public static void showDialogPair(final String message, final Button yesButton, final Button noButton) {
        // Buttons go in as supplied, yes in the second slot and no in the fourth.
        dialogBox.showMessage(message, yesButton, null, noButton);
        currentScreen = dialogBox;
    }

    @Override
    protected final void keyReleased(final int key) {
        // Only key releases refresh the idle timer; presses do not.
        lastInputTime = System.currentTimeMillis();
        // Records the key only if it falls in one of the two table ranges or equals one of the
        // four single codes.
        if (key >= numberTable[36] && key <= numberTable[41] || key >= numberTable[42] && key <= numberTable[43] || key == numberTable[14] || key == numberTable[23] || key == numberTable[32] || key == numberTable[44]) {
            lastKeyCode = key;
        }

        // A modal screen consumes the release; lastKeyCode is then cleared so game code does not
        // see the same key as well.
        if (currentScreen != null) {
            currentScreen.onKey(key);
            lastKeyCode = numberTable[2];
        } else {
            // Without a modal screen the game screen sees the key first, then the switch marks an
            // entry in layerDirty and layerDone for it.
            currentGameScreen.onEvent(key);
            switch (key) {
                // Each case pair covers two codes that select the same table index; the
                // Creature.getInstance() call only runs when the game screen is a World.
                case -39:
                case -2:
                    if (currentGameScreen instanceof World) {
                        Creature.getInstance();
                    }

                    layerDirty[numberTable[23]] = numberTable[0] != 0;
                    layerDone[numberTable[23]] = numberTable[0] != 0;
                    break;
                case -38:
                case -1:
                    if (currentGameScreen instanceof World) {
                        Creature.getInstance();
                    }

                    layerDirty[numberTable[1]] = numberTable[0] != 0;
                    layerDone[numberTable[1]] = numberTable[0] != 0;
                    break;
                case -22:
                case -7:
                    layerDirty[numberTable[32]] = numberTable[0] != 0;
                    layerDone[numberTable[32]] = numberTable[0] != 0;
                    break;
                case -21:
                case -6:
                    layerDirty[numberTable[25]] = numberTable[0] != 0;
                    layerDone[numberTable[25]] = numberTable[0] != 0;
                    break;
                // Code 10 joins this case; while the Gateway is active the key goes to it with
                // action numberTable[45] and no flags are set.
                case -5:
                case 10:
                    if (Gateway.getInstance().active) {
                        Gateway.getInstance().handle(numberTable[45], null);
                    } else {
                        if (currentGameScreen instanceof World) {
                            Creature.getInstance();
                        }

                        // Moves toward the target only when the world is not idle; the flags below
                        // are set either way.
                        if (!World.isIdle()) {
                            CommandProcessor.goToTarget(numberTable[2] != 0);
                        }

                        layerDirty[numberTable[8]] = numberTable[0] != 0;
                        layerDone[numberTable[8]] = numberTable[0] != 0;
                    }
                    break;
                case -4:
                    if (currentGameScreen instanceof World) {
                        Creature.getInstance();
                    }

                    layerDirty[numberTable[21]] = numberTable[0] != 0;
                    layerDone[numberTable[21]] = numberTable[0] != 0;
                    break;
                case -3:
                    if (currentGameScreen instanceof World) {
                        Creature.getInstance();
                    }

                    layerDirty[numberTable[18]] = numberTable[0] != 0;
                    layerDone[numberTable[18]] = numberTable[0] != 0;
                    break;
                // 35 and 42 are Canvas.KEY_POUND and KEY_STAR, and 48 to 57 are Canvas.KEY_NUM0 to
                // KEY_NUM9.
                case 35:
                    layerDirty[numberTable[24]] = numberTable[0] != 0;
                    layerDone[numberTable[24]] = numberTable[0] != 0;
                    break;
                case 42:
                    layerDirty[numberTable[14]] = numberTable[0] != 0;
                    layerDone[numberTable[14]] = numberTable[0] != 0;
                    break;
                case 48:
                    layerDirty[numberTable[2]] = numberTable[0] != 0;
                    layerDone[numberTable[2]] = numberTable[0] != 0;
                    break;
                case 49:
                    // Number keys count only in the active game with assets loaded and the Gateway
                    // inactive; the releases of 2, 4, 5, 6 and 8 also require World.modalOpen to
                    // be false, a check keyPressed does not make.
                    if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                        layerDirty[numberTable[0]] = numberTable[0] != 0;
                        layerDone[numberTable[0]] = numberTable[0] != 0;
                    }
                    break;
                case 50:
                    if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active && !World.modalOpen) {
                        layerDirty[numberTable[1]] = numberTable[0] != 0;
                        layerDone[numberTable[1]] = numberTable[0] != 0;
                    }
                    break;
                case 51:
                    if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                        layerDirty[numberTable[13]] = numberTable[0] != 0;
                        layerDone[numberTable[13]] = numberTable[0] != 0;
                    }
                    break;
                case 52:
                    if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active && !World.modalOpen) {
                        layerDirty[numberTable[18]] = numberTable[0] != 0;
                        layerDone[numberTable[18]] = numberTable[0] != 0;
                    }
                    break;
                case 53:
                    if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active && !World.modalOpen) {
                        layerDirty[numberTable[8]] = numberTable[0] != 0;
                        layerDone[numberTable[8]] = numberTable[0] != 0;
                    }
                    break;
                case 54:
                    if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active && !World.modalOpen) {
                        layerDirty[numberTable[21]] = numberTable[0] != 0;
                        layerDone[numberTable[21]] = numberTable[0] != 0;
                    }
                    break;
                case 55:
                    layerDirty[numberTable[15]] = numberTable[0] != 0;
                    layerDone[numberTable[15]] = numberTable[0] != 0;
                    break;
                case 56:
                    if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active && !World.modalOpen) {
                        layerDirty[numberTable[23]] = numberTable[0] != 0;
                        layerDone[numberTable[23]] = numberTable[0] != 0;
                    }
                    break;
                case 57:
                    layerDirty[numberTable[34]] = numberTable[0] != 0;
                    layerDone[numberTable[34]] = numberTable[0] != 0;
            }
        }

    }

    @Override
    protected final void pointerPressed(final int x, final int y) {
        // A press resets PaintableScreen.hitPart to numberTable[9] and records the position, but
        // leaves dragStartX and pointerY2 at the last release point.
        pointerDown = numberTable[2] != 0;
        pointerActive = numberTable[0] != 0;
        PaintableScreen.hitPart = numberTable[9];
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected final void keyPressed(final int key) {
        // Every press clears the recorded key; only keyReleased sets it again.
        lastKeyCode = numberTable[2];
        switch (key) {
            case -39:
            case -2:
                // Presses write the numberTable[2] boolean into layerDirty and, for the keys that
                // have one, the numberTable[0] boolean into layerVisible; the matching release
                // then writes the numberTable[0] boolean into layerDirty and layerDone.
                layerDirty[numberTable[23]] = numberTable[2] != 0;
                break;
            case -38:
            case -1:
                layerDirty[numberTable[1]] = numberTable[2] != 0;
                break;
            case -22:
            case -7:
                layerDirty[numberTable[32]] = numberTable[2] != 0;
                layerVisible[numberTable[32]] = numberTable[0] != 0;
                break;
            case -21:
            case -6:
                layerDirty[numberTable[25]] = numberTable[2] != 0;
                layerVisible[numberTable[25]] = numberTable[0] != 0;
                break;
            case -5:
            case 10:
                layerDirty[numberTable[8]] = numberTable[2] != 0;
                layerVisible[numberTable[8]] = numberTable[0] != 0;
                break;
            case -4:
                layerDirty[numberTable[21]] = numberTable[2] != 0;
                break;
            case -3:
                layerDirty[numberTable[18]] = numberTable[2] != 0;
                break;
            case 35:
                layerDirty[numberTable[24]] = numberTable[2] != 0;
                layerVisible[numberTable[24]] = numberTable[0] != 0;
                break;
            case 42:
                layerDirty[numberTable[14]] = numberTable[2] != 0;
                layerVisible[numberTable[14]] = numberTable[0] != 0;
                break;
            case 48:
                layerDirty[numberTable[2]] = numberTable[2] != 0;
                layerVisible[numberTable[2]] = numberTable[0] != 0;
                break;
            case 49:
                // Number keys are gated like their releases, except that presses never check
                // World.modalOpen.
                if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                    layerDirty[numberTable[0]] = numberTable[2] != 0;
                    layerVisible[numberTable[0]] = numberTable[0] != 0;
                }
                break;
            case 50:
                if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                    layerDirty[numberTable[1]] = numberTable[2] != 0;
                    layerVisible[numberTable[1]] = numberTable[0] != 0;
                }
                break;
            case 51:
                if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                    layerDirty[numberTable[13]] = numberTable[2] != 0;
                    layerVisible[numberTable[13]] = numberTable[0] != 0;
                }
                break;
            case 52:
                if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                    layerDirty[numberTable[18]] = numberTable[2] != 0;
                    layerVisible[numberTable[18]] = numberTable[0] != 0;
                }
                break;
            case 53:
                if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                    layerDirty[numberTable[8]] = numberTable[2] != 0;
                    layerVisible[numberTable[8]] = numberTable[0] != 0;
                }
                break;
            case 54:
                if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                    layerDirty[numberTable[21]] = numberTable[2] != 0;
                    layerVisible[numberTable[21]] = numberTable[0] != 0;
                }
                break;
            case 55:
                layerDirty[numberTable[15]] = numberTable[2] != 0;
                layerVisible[numberTable[15]] = numberTable[0] != 0;
                break;
            case 56:
                if (currentGameScreen == World.activeGame && assetsLoaded && !Gateway.getInstance().active) {
                    layerDirty[numberTable[23]] = numberTable[2] != 0;
                    layerVisible[numberTable[23]] = numberTable[0] != 0;
                }
                break;
            case 57:
                layerDirty[numberTable[34]] = numberTable[2] != 0;
                layerVisible[numberTable[34]] = numberTable[0] != 0;
        }

    }

    @Override
    protected final void pointerReleased(final int x, final int y) {
        pointerDown = numberTable[0] != 0;
        dragging = numberTable[0] != 0;
        // Releases count as input for the idle exit and canRefresh.
        lastInputTime = System.currentTimeMillis();
        // The release point becomes the origin that the next drag is measured from.
        dragStartX = x;
        pointerY2 = y;
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected final void pointerDragged(final int x, final int y) {
        // For example, with a threshold of 5, a drag from a release at x 100 to x 104 does not
        // trip the flag, while x 105 does.
        if (TrigTables.abs(x - dragStartX) >= numberTable[14] || TrigTables.abs(y - pointerY2) >= numberTable[14]) {
            dragging = numberTable[2] != 0;
        }

        pointerX = x;
        pointerY = y;
        // Advance-then-write ring: the index grows by numberTable[0] and falls back to
        // numberTable[2] once it passes numberTable[13].
        if ((touchIndex += numberTable[0]) > numberTable[13]) {
            touchIndex = numberTable[2];
        }

        sprites[touchIndex] = new Rect(x, y);
    }

    private static void initLayerImages() {
        if (!noLayers) {
            // The size numberTable[13] here matches the loop bound; images are named bgPrefix +
            // index + imageExt.
            bgImages = new Image[numberTable[13]];

            for (int i = numberTable[2]; i < numberTable[13]; ++i) {
                bgImages[i] = loadImage(bgPrefix + i + imageExt);
            }

            spareX = new int[numberTable[1]];
            spareY = new int[numberTable[1]];
            (spareFrames = new int[numberTable[1]])[numberTable[2]] = spareFrames[numberTable[0]] = numberTable[9];
        }
    }

    /**
     * Claims the tile slot chosen by kind: kind numberTable[0] maps to slot numberTable[2],
     * anything else to slot numberTable[0]. Returns the numberTable[2] boolean when layers are off
     * or the slot is still animating, otherwise starts the slot at frame numberTable[2] at (x, y)
     * and returns the numberTable[0] boolean.
     */
    public final boolean queueInput(final int kind, final int x, final int y) {
        if (noLayers) {
            return numberTable[2] != 0;
        } else {
            int slot = kind == numberTable[0] ? numberTable[2] : numberTable[0];
            if (tileFrames[slot] != numberTable[9]) {
                return numberTable[2] != 0;
            } else {
                tileFrames[slot] = numberTable[2];
                tileX[slot] = x;
                // tileDirs holds the slot's y coordinate; paintTiles draws at it and advanceTiles
                // lowers it.
                tileDirs[slot] = y;
                return numberTable[0] != 0;
            }
        }
    }

    /**
     * Unlike queueInput, the caller does not pick the slot: the first slot is taken if free, else
     * the second, and the request is refused when both are busy.
     */
    public static boolean queueInput2(final int x, final int y) {
        if (noLayers) {
            return numberTable[2] != 0;
        } else {
            int slot = spareFrames[numberTable[2]] == numberTable[9] ? numberTable[2] : numberTable[0];
            if (spareFrames[slot] != numberTable[9]) {
                return numberTable[2] != 0;
            } else {
                spareFrames[slot] = numberTable[2];
                spareX[slot] = x;
                spareY[slot] = y;
                return numberTable[0] != 0;
            }
        }
    }

    /**
     * Steps every active slot one frame; a slot whose frame reaches numberTable[8], the frame
     * count of tileImages, goes back to the free marker. The position still moves on that final
     * step.
     */
    public final void advanceTiles() {
        if (!noLayers) {
            for (int i = numberTable[2]; i < numberTable[1]; ++i) {
                if (tileFrames[i] != numberTable[9]) {
                    tileFrames[i] += numberTable[0];
                    if (tileFrames[i] >= numberTable[8]) {
                        tileFrames[i] = numberTable[9];
                    }

                    // Slot 0 drifts left and other slots drift right, while every active slot
                    // rises because its y is lowered.
                    if (i == 0) {
                        tileX[i] -= numberTable[0];
                    } else {
                        tileX[i] += numberTable[0];
                    }

                    tileDirs[i] -= numberTable[0];
                }
            }
        }

    }

    /**
     * Draws only active slots whose position passes isInsideView; frames are in range because
     * advanceTiles frees a slot before its frame can reach numberTable[8].
     */
    public final void paintTiles(final ScaledGraphics graphics) {
        if (!noLayers) {
            for (int i = numberTable[2]; i < numberTable[1]; ++i) {
                if (tileFrames[i] != numberTable[9] && isInsideView(tileX[i], tileDirs[i])) {
                    graphics.drawImage(tileImages[i][tileFrames[i]], tileX[i], tileDirs[i], numberTable[13]);
                }
            }
        }

    }

    /**
     * Inclusive bounds: with scrollX 100 and viewWidth 176, x 276 is inside and x 277 is outside.
     * The bottom limit adds numberTable[46], so sprites slightly below the view still count.
     */
    public static boolean isInsideView(final int x, final int y) {
        if (x < World.scrollX) {
            return numberTable[2] != 0;
        } else if (x > World.scrollX + World.viewWidth) {
            return numberTable[2] != 0;
        } else if (y < World.scrollY) {
            return numberTable[2] != 0;
        } else {
            return y <= World.scrollY + World.viewHeight + numberTable[46] ? numberTable[0] != 0 : numberTable[2] != 0;
        }
    }

    /**
     * Lazy creation; the constructor also stores itself, so a direct new Clock() replaces whatever
     * getInstance would return.
     */
    public static Clock getInstance() {
        if (instance == null) {
            instance = new Clock();
        }

        return instance;
    }

    /**
     * Every call starts another thread on the same loop; the loop's timers and flags are static,
     * so such threads would share them.
     */
    public final void startThread() {
        (new Thread(this)).start();
    }

    @Override
    public final void run() {
        try {
            // Short delay before the loop starts; an interrupt here is ignored.
            Thread.sleep(10L);
        } catch (InterruptedException e) {
        }

        running = numberTable[0] != 0;

        while (running) {
            try {
                long start;
                // The one-pass pulses: each is raised only when its period has passed and it was
                // low on the previous pass, so it is high for exactly one pass per period.
                if ((start = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkPhase) {
                    lastBlinkTime = start;
                    blinkPhase = numberTable[0] != 0;
                } else {
                    blinkPhase = numberTable[2] != 0;
                }

                if (start - lastMinuteTime >= 7800L && !slowTick) {
                    lastMinuteTime = start;
                    slowTick = numberTable[0] != 0;
                } else {
                    slowTick = numberTable[2] != 0;
                }

                if (cooldown > 0) {
                    cooldown -= numberTable[0];
                }

                // PaintableScreen.noneFlag is a shared counter wrapped at numberTable[10].
                if ((PaintableScreen.noneFlag += numberTable[0]) >= numberTable[10]) {
                    PaintableScreen.noneFlag = numberTable[2];
                }

                // The idle check runs only when frameTick wraps, so the exit can come up to one
                // wrap period after the 20-second limit.
                if ((frameTick += numberTable[0]) > numberTable[11]) {
                    // Quits when left idle on the main menu
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentGameScreen == mainMenu) {
                        GameMidlet.instance.notifyDestroyed();
                    }

                    frameTick = numberTable[2];
                }

                if (currentGameScreen != null) {
                    // A modal screen is updated in preference to messagePanel; the game screen's
                    // input still runs on every pass.
                    if (currentScreen != null) {
                        currentScreen.update();
                    } else if (messagePanel.active) {
                        messagePanel.updateScroll();
                        messagePanel.update();
                    }

                    if (!paused) {
                        currentGameScreen.onShow();
                    }

                    currentGameScreen.handleInput();
                }

                long now = System.currentTimeMillis();
                // A delayed action: once GameFlags.timeStamp has passed, the pause ends and a
                // positive GameFlags.counter is sent to the scene as an action code; a failure
                // there is swallowed.
                if (GameFlags.paused && now > GameFlags.timeStamp) {
                    GameFlags.paused = numberTable[2] != 0;

                    try {
                        if (GameFlags.counter > 0) {
                            World.getScene().handle(GameFlags.counter, null);
                        }
                    } catch (Exception e) {
                    }
                }

                // The timeout counts loop passes, not milliseconds; the banner is cleared on the
                // pass where it reaches zero.
                if (Banner.timeout > 0 && (Banner.timeout -= numberTable[0]) == 0) {
                    Banner.clear();
                }

                // Set through resetFlags; the reset runs here on the loop thread rather than
                // inside the caller.
                if (redrawPending) {
                    pauseGame();
                }

                SystemStats.tick();
                TrialGuard.tick();
                Verifier.flushPending();
                // lastFrameTime is refreshed only while a countdown is running; with 1500 ms since
                // the last step, one second is taken and lastSecondTime moves to now, so any
                // surplus is dropped.
                if (countdownSeconds > 0 && (lastFrameTime = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
                    lastSecondTime = lastFrameTime;
                    if ((countdownSeconds -= numberTable[0]) == 0) {
                        AppCore.startWorker();
                    }
                }

                ScaledCanvas.instance.repaint();
                // serviceRepaints blocks until paint has run, so elapsed below includes drawing
                // time.
                ScaledCanvas.instance.serviceRepaints();
                long elapsed = System.currentTimeMillis() - start;
                CommandProcessor.logElapsed(elapsed);
                long minDelay = CommandProcessor.minDelay;

                try {
                    // Keeps a minimum frame period: with 30 ms elapsed and a 50 ms minimum it
                    // sleeps 20 ms; with 60 ms elapsed it sleeps 1 ms, which still yields the CPU.
                    Thread.sleep(elapsed < minDelay ? minDelay - elapsed : 1L);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                // Any exception in a pass is swallowed and the loop pauses one second before
                // retrying, so a repeating error slows the game to one pass per second.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                }
            }
        }

    }

    /**
     * Tears down the running world and returns to the stage selection screen. The flag is cleared
     * first, so the loop does not call this again, and the screen is entered before the reset.
     */
    public void pauseGame() {
        redrawPending = numberTable[2] != 0;
        resourceManager.enter();

        // One try wraps the whole reset, so an exception stops the remaining steps without
        // reporting it.
        try {
            Creature.resetAll();
            World.clearWorld();
            World.releaseResources();
            closeDialogs();
            Banner.clear();
            World.setPaused(numberTable[0] != 0);
            World.scrollX = numberTable[12];
            // Reloads the background for Config2.startLayout after the world has been cleared.
            loadLayout(Config2.startLayout);
            World.objectList.removeAllElements();
            World.spawnList.removeAllElements();
            World.effectList.removeAllElements();
            World.removalList.removeAllElements();
            Creature.gameWorld = null;
        } catch (Exception e) {
        }

    }

    @Override
    protected final void paint(final Graphics graphics) {
        try {
            this.scaledGraphics.graphics = graphics;
            if (currentGameScreen != null && !paused) {
                currentGameScreen.paint(this.scaledGraphics);
                // The clip is reset after the game screen because it can leave a narrower clip
                // behind.
                this.scaledGraphics.setClip(numberTable[2], numberTable[2], screenWidth, screenHeight);
            }

            // Translating by the negated current offsets returns the origin to the canvas corner,
            // so overlays are drawn in screen coordinates whatever the game screen left behind.
            this.scaledGraphics.translate(-this.scaledGraphics.getTranslateX(), -this.scaledGraphics.getTranslateY());
            this.scaledGraphics.setClip(numberTable[2], numberTable[2], screenWidth, screenHeight);
            Banner.draw(this.scaledGraphics);
            // Only one of the modal screen and messagePanel is drawn, the modal screen taking
            // precedence, matching the update order in run.
            if (currentScreen != null) {
                currentScreen.render(this.scaledGraphics);
            } else if (messagePanel.active) {
                messagePanel.paint(this.scaledGraphics);
            }

            World.paintWorld(this.scaledGraphics);
            // The countdown box is drawn only while a countdown is running.
            if (countdownSeconds <= 0) {
                return;
            }

            UiDrawer.drawBox(numberTable[46], screenHeight - numberTable[47], screenWidth - numberTable[10], numberTable[48], this.scaledGraphics);
            // Same spinner frame selection as drawSpinner, centred at halfWidth.
            this.scaledGraphics.drawRegion(iconImage, numberTable[2], frameTick % numberTable[13] << numberTable[18], numberTable[22], numberTable[22], numberTable[2], halfWidth, screenHeight - numberTable[49], numberTable[13]);
            BitmapFont.fontSymbols.drawText(this.scaledGraphics, countdownLabel + countdownSeconds + "", halfWidth, screenHeight - numberTable[50], numberTable[1]);
        } catch (Exception e) {
        }

    }

    /**
     * Bounds include both edges: with x 10 and width 20, pointerX from 10 to 30 hits. Same test as
     * isPointerInRect.
     */
    public static boolean isPointerInsideBox(final int x, final int y, final int width, final int height) {
        if (!pointerDown && !pointerActive) {
            return numberTable[2] != 0;
        } else if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return numberTable[0] != 0;
        } else {
            return numberTable[2] != 0;
        }
    }

    public static boolean isTouchInRect(final int x, final int y, final int width, final int height, final ListScroller scroller) {
        // Adds the scroller's offsets so the rectangle is tested in list-content coordinates: with
        // pointerY 40 and primaryPos 100, a row at y 130 to 150 hits.
        int touchX = pointerX + scroller.secondaryPos;
        int touchY = scroller.primaryPos + pointerY;
        if (!pointerDown && !pointerActive) {
            return numberTable[2] != 0;
        } else if (touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height) {
            return numberTable[0] != 0;
        } else {
            return numberTable[2] != 0;
        }
    }

    public static boolean isTouchInRectOffset(final int x, final int y, final int width, final int height) {
        // Adds the world scroll so the rectangle is tested in world coordinates rather than screen
        // coordinates.
        int touchX = pointerX + World.scrollX;
        int touchY = World.scrollY + pointerY;
        if (!pointerDown && !pointerActive) {
            return numberTable[2] != 0;
        } else if (touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height) {
            return numberTable[0] != 0;
        } else {
            return numberTable[2] != 0;
        }
    }

    public static boolean isPointerInRect(final int x, final int y, final int width, final int height) {
        if (!pointerDown && !pointerActive) {
            return numberTable[2] != 0;
        } else if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return numberTable[0] != 0;
        } else {
            return numberTable[2] != 0;
        }
    }

    public static void drawSpinner(final int x, final int y, final ScaledGraphics graphics, final boolean unused) {
        // The source y is the frame index shifted left by numberTable[18], selecting one of
        // numberTable[13] vertically stacked frames; the region is numberTable[22] pixels square.
        int frame = frameTick % numberTable[13];
        graphics.drawRegion(iconImage, numberTable[2], frame << numberTable[18], numberTable[22], numberTable[22], numberTable[2], x, y, numberTable[13]);
    }

    /**
     * Resets the text boxes' input mode to numberTable[51] and drops the modal screen; the panels
     * exist only after initScreens, hence the null checks.
     */
    public static void closeDialogs() {
        if (inputPanel != null) {
            inputPanel.box.setInputMode(numberTable[51]);
        }

        if (menuPanel != null) {
            menuPanel.optionA.setInputMode(numberTable[51]);
            menuPanel.optionB.setInputMode(numberTable[51]);
        }

        currentScreen = null;
    }

    /**
     * Clears paused and sets redrawPending from numberTable[0]; when that entry is nonzero the
     * loop thread runs pauseGame on its next pass.
     */
    public final void resetFlags() {
        paused = numberTable[2] != 0;
        redrawPending = numberTable[0] != 0;
    }

    /**
     * Unlike clearDirtyFlags, this also drops pointerActive, so hit tests stop matching until
     * another press.
     */
    public static void clearLayerFlags() {
        for (int i = numberTable[2]; i < numberTable[27]; ++i) {
            layerDone[i] = numberTable[2] != 0;
        }

        pointerActive = numberTable[2] != 0;
    }

    public static void clearCache() {
        // Drops only the layer strips and decorations; paintBackground checks layerImages for null
        // before using the strips and updateScroll checks hudImage.
        layerImages = null;
        hudImage = null;
        hudImageAlt = null;
    }

    public static void initScreens() {
        // Recomputes the canvas size before building the screens, since it may differ from the
        // size read by the constructor.
        screenWidth = ScaledCanvas.instance.getColumnCount();
        screenHeight = ScaledCanvas.instance.getRowCount();
        halfWidth = screenWidth / numberTable[1];
        halfHeight = screenHeight / numberTable[1];
        mainMenu = new AccountScreen();
        resourceManager = new StageSelectScreen();
        // The MenuScreen built here is not kept in any field of this class.
        new MenuScreen();
        inputPanel = new SpeechPanel();
        menuPanel = new ChoiceDialog();
    }

    /**
     * Picks a resource root by CommandProcessor.totalCount: numberTable[1] uses resourcePrefix,
     * numberTable[0] uses fallbackPrefix, and any other count puts the text of
     * ScaledGraphics.scale in front, so scale 2 and name "bg0" give "2bg0".
     */
    public static Image loadImage(final String name) {
        String path;
        if (CommandProcessor.totalCount == numberTable[1]) {
            path = resourcePrefix.concat(String.valueOf(name));
        } else if (CommandProcessor.totalCount == numberTable[0]) {
            path = fallbackPrefix.concat(String.valueOf(name));
        } else {
            path = "" + ScaledGraphics.scale + name;
        }

        Image image = null;

        try {
            // Any failure, including a missing resource, yields null, so every caller must accept
            // a null image.
            image = Image.createImage(path);
        } catch (Exception e) {
        }

        return image;
    }

    @Override
    public final void handle(final int action, final Object data) {
        switch (action) {
            case 1608:
                // Action 16081 sends the same two fields with the numberTable[0] tag byte instead
                // of numberTable[2].
                PacketSender.getInstance().sendTaggedText(menuPanel.optionA.getText(), menuPanel.optionB.getText(), (byte) numberTable[2]);
                closeDialogs();
                return;
            case 1700:
                PacketSender.getInstance().sendTypedText((short) numberTable[12], inputPanel.box.getText(), World.selectedKind);
                closeDialogs();
                // Ends with break, not return, so the Verifier comparisons after the switch still
                // run for this action.
                break;
            case 2024:
                Launcher.instance.sendDeviceId();
                return;
            case 8880:
                closeDialogs();
                loader.enter();
                return;
            case 8881:
                DataUtil.openUrl((String) data);
                currentScreen = null;
                return;
            case 8882:
                currentScreen = null;
                return;
            case 8883: {
                SyncVector args = (SyncVector) data;
                // Unpacks the vector built by showChoice: a Short at index numberTable[2] and a
                // String at index numberTable[0].
                short value = (Short) args.elementAt(numberTable[2]);
                DataUtil.showDialog((String) args.elementAt(numberTable[0]), value);
                currentScreen = null;
                return;
            }
            case 8884:
                closeDialogs();
                resourceManager.enter();
                return;
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                // notifyDestroyed is followed by System.exit with code numberTable[9].
                System.exit(numberTable[9]);
                return;
            case 8886:
                // Exit confirmation: yes fires numberTable[58], no fires numberTable[52].
                showDialogPair(StringConstants.confirmText, new Button(StringConstants.yesButton, instance, numberTable[58], null), new Button(StringConstants.noLabel, instance, numberTable[52], null));
                return;
            case 8887: {
                closeDialogs();
                // The data must be an Integer here; any other type throws ClassCastException out
                // of handle.
                int value = ((Integer) data).intValue();
                PacketSender.getInstance().sendDelay(value);
                return;
            }
            case 8888: {
                int value = ((Integer) data).intValue();
                PacketSender.getInstance().sendExp(value);
                closeDialogs();
                return;
            }
            case 8889: {
                String query = (String) data;
                closeDialogs();
                PacketSender.getInstance().sendQuery(query);
                return;
            }
            case 8890:
                closeDialogs();
                PacketSender.getInstance().sendOption(((Integer) data).intValue());
                return;
            case 8891:
                PacketSender.getInstance().sendOption(numberTable[2]);
                currentScreen = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                AppCore.stopWorker();
                return;
            case 9996:
                new MenuScreen2().enter();
                return;
            case 10792:
                new MenuScreen2().enter();
                return;
            case 16081:
                PacketSender.getInstance().sendTaggedText(menuPanel.optionA.getText(), menuPanel.optionB.getText(), (byte) numberTable[0]);
                closeDialogs();
                return;
            case 88810: {
                int value = ((Integer) data).intValue();
                closeDialogs();
                PacketSender.getInstance().sendBuy(value);
                return;
            }
            case 88811:
                closeDialogs();
                PacketSender.getInstance().sendQuit();
                return;
            case 88812: {
                Creature creature = (Creature) data;
                closeDialogs();
                PacketSender.getInstance().sendFloor(creature.spawnLane);
                return;
            }
            case 88813: {
                closeDialogs();
                Deal[] deals = (Deal[]) data;
                PacketSender.getInstance().sendUnits(deals);
                return;
            }
            case 88814: {
                Deal[] deals = (Deal[]) data;
                closeDialogs();
                PacketSender.getInstance().sendBatch(deals);
                return;
            }
            case 88815:
                World.getScene();
                World.resetProgress();
                return;
            case 88816:
                PacketSender.getInstance().sendCredentials(menuPanel.optionA.getText(), menuPanel.optionB.getText());
                closeDialogs();
                return;
            case 88817:
                // Without a binding the source id falls back to numberTable[2].
                if (Creature.getInstance().binding != null) {
                    PacketSender.getInstance().sendQuad((byte) numberTable[2], Creature.getInstance().binding.sourceHolder.sourceId, messagePanel.selectedIndex, numberTable[2]);
                    return;
                }
                PacketSender.getInstance().sendQuad((byte) numberTable[2], numberTable[2], messagePanel.selectedIndex, numberTable[2]);
                return;
            case 88818: {
                short value = (Short) data;
                PacketSender.getInstance().sendShortText(value, inputPanel.box.getText());
                closeDialogs();
                return;
            }
            case 88819: {
                short value = (Short) data;
                PacketSender.getInstance().sendShortValue(value);
                World.getScene().refreshScene();
                return;
            }
            case 88820: {
                // The first entries of options are skipped and each remaining one becomes a button
                // carrying the current selectedIndex; with numberTable[0] or fewer entries the
                // selection is sent at once.
                String[] options = (String[]) data;
                // Nothing happens without a binding, including no reply to the server.
                if (Creature.getInstance().binding == null) {
                    return;
                }

                Integer selected = new Integer(messagePanel.selectedIndex);
                if (options.length <= numberTable[0]) {
                    DialogPrompter.create("", numberTable[0], Creature.getInstance().binding);
                    PacketSender.getInstance().sendQuad((byte) numberTable[2], Creature.getInstance().binding.sourceHolder.sourceId, selected.intValue(), numberTable[2]);
                    return;
                }

                SyncVector items = new SyncVector();
                for (int i = numberTable[2]; i < options.length - numberTable[0]; ++i) {
                    // All buttons fire numberTable[59] and share the same boxed selection as data.
                    items.addElement(new Button(options[i + numberTable[0]], instance, numberTable[59], selected));
                }

                messagePanel.setItems(items);
                messagePanel.resetSelection();
                return;
            }
            case 88821: {
                int value = ((Integer) data).intValue();
                DialogPrompter.create("", numberTable[0], Creature.getInstance().binding);
                // Sends the button's data as the choice and the list selection at the time of the
                // click as the fourth field.
                PacketSender.getInstance().sendQuad((byte) numberTable[2], Creature.getInstance().binding.sourceHolder.sourceId, value, messagePanel.selectedIndex);
                return;
            }
            case 88822:
                DialogPrompter.create("", numberTable[0], Creature.getInstance().binding);
                PacketSender.getInstance().sendQuad((byte) numberTable[2], Creature.getInstance().binding.sourceHolder.sourceId, messagePanel.selectedIndex, numberTable[2]);
                return;
            case 88823:
                showAlert(StringConstants.noticeA);
                return;
            case 88824:
                showAlert(StringConstants.noticeB);
                return;
            case 88825:
                showAlert(StringConstants.noticeC);
                return;
            case 88826:
                showAlert(StringConstants.noticeD);
                return;
            case 88827:
                showAlert(StringConstants.noticeE);
                return;
            case 88828:
                showAlert(StringConstants.noticeF);
                return;
            case 88829: {
                String text;
                // Empty input returns at once and leaves the dialog open.
                if ((text = inputPanel.box.getText()).equals("")) {
                    return;
                }

                PacketSender.getInstance().sendNamedInt(text, ((Integer) data).intValue());
                showMenu(StringConstants.introText);
                return;
            }
            case 88830: {
                int value = ((Integer) data).intValue();
                closeDialogs();
                PacketSender.getInstance().sendScore(value);
                return;
            }
            case 88831: {
                int value = ((Integer) data).intValue();
                closeDialogs();
                PacketSender.getInstance().sendRoute(value);
                return;
            }
            case 88832: {
                String text = inputPanel.box.getText();
                closeDialogs();
                // Empty text breaks out of the switch after the dialog is closed, so the Verifier
                // checks run and nothing is sent.
                if (!text.equals("")) {
                    PacketSender.getInstance().sendMessage(text);
                    return;
                }
                break;
            }
            case 88833: {
                String text = inputPanel.box.getText();
                closeDialogs();
                if (!text.equals("")) {
                    try {
                        int amount = Integer.parseInt(text);
                        // Inclusive range 0 to maxCount: with maxCount 50, "50" is sent, "60"
                        // queues the range error, and "abc" is dropped silently by the catch.
                        if (Creature.getInstance().maxCount >= amount && amount >= 0) {
                            PacketSender.getInstance().sendCost(amount);
                            return;
                        }
                        MessageQueue.enqueueStyled(StringConstants.rangeError, numberTable[31], BitmapFont.fontOrange);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88834: {
                String text = inputPanel.box.getText();
                closeDialogs();
                if (!text.equals("")) {
                    try {
                        int recipient;
                        // Only a positive id is sent; zero, a negative number and unparseable text
                        // all end silently.
                        if ((recipient = Integer.parseInt(text)) <= 0) {
                            return;
                        }

                        PacketSender.getInstance().sendRecipient(recipient);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88835: {
                // The slot string is parsed outside the try, so a non-numeric slot throws out of
                // handle.
                int slot = Integer.parseInt((String) data);
                int rate;
                try {
                    rate = Integer.parseInt(inputPanel.box.getText());
                } catch (NumberFormatException e) {
                    rate = 0;
                }
                currentScreen = null;
                // Strict on both ends: with rank 10, rates 1 to 9 are sent, while 0, 10 or
                // unparseable text, which becomes 0, show the limit alert.
                if (rate > 0 && rate < Creature.getInstance().itemSlots[slot].rank) {
                    PacketSender.getInstance().sendRate(slot, rate);
                    return;
                }
                showAlert(StringConstants.limitError);
                return;
            }
            case 88836:
                // Switches the box's input mode before showing the prompt; cancel fires
                // numberTable[60].
                inputPanel.box.setInputMode(numberTable[21]);
                inputPanel.setText(StringConstants.promptTitle, new Button(StringConstants.cancelButton, instance, numberTable[60], null), numberTable[0]);
                return;
            case 88837: {
                String text = inputPanel.box.getText();
                closeDialogs();
                try {
                    // Surrounding spaces are trimmed; a parse failure closes the dialog without
                    // any message.
                    PacketSender.getInstance().sendTimeout(Integer.parseInt(text.trim()));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 88838: {
                String first = menuPanel.optionA.getText().trim();
                String second = menuPanel.optionB.getText().trim();
                closeDialogs();
                // Both fields need at least numberTable[21] characters, must parse, and must each
                // be at least numberTable[61]; each failure shows its own alert.
                if (first.length() >= numberTable[21] && second.length() >= numberTable[21]) {
                    try {
                        int firstValue = Integer.parseInt(first);
                        int secondValue = Integer.parseInt(second);
                        if (firstValue >= numberTable[61] && secondValue >= numberTable[61]) {
                            PacketSender.getInstance().sendPairInt(firstValue, secondValue);
                            return;
                        }
                        showAlert(StringConstants.minError);
                        return;
                    } catch (Exception e) {
                        showAlert(StringConstants.parseError);
                        return;
                    }
                }
                showAlert(StringConstants.lengthError);
                return;
            }
            case 88839: {
                String text = inputPanel.box.getText();
                closeDialogs();
                try {
                    // Parsed only to check the text is numeric; the confirmation then carries the
                    // original string as data for action numberTable[62].
                    Integer.parseInt(text);
                    showDialog(StringConstants.confirmPrompt, numberTable[62], text, numberTable[52], null);
                    return;
                } catch (Exception e) {
                    MessageQueue.enqueueStyled(StringConstants.numberError, numberTable[31], BitmapFont.fontOrange);
                    return;
                }
            }
            case 88840: {
                Creature creature = (Creature) data;
                closeDialogs();
                PacketSender.getInstance().sendLaneQuery(creature.spawnLane);
                return;
            }
            case 88841: {
                Creature creature = (Creature) data;
                closeDialogs();
                PacketSender.getInstance().sendLaneUpdate(creature.spawnLane);
                return;
            }
            case 88842:
                PacketSender.getInstance().sendRefresh();
                return;
            case 88843: {
                String text = inputPanel.box.getText();
                closeDialogs();
                // Unlike 88832, empty input shows an alert instead of ending silently.
                if (text.equals("")) {
                    showAlert(StringConstants.emptyInputError);
                    return;
                }
                PacketSender.getInstance().sendText(text);
                return;
            }
            case 888181: {
                short value = (Short) data;
                // Same request shape as 88818, sent through sendNamed.
                PacketSender.getInstance().sendNamed((short) value, inputPanel.box.getText());
                closeDialogs();
                return;
            }
            case 888361: {
                String text = inputPanel.box.getText();
                closeDialogs();
                // A text shorter than numberTable[21] shows the length alert; a long enough text
                // that fails to parse shows the parse alert.
                if (text.length() >= numberTable[21] && !text.equals("")) {
                    try {
                        PacketSender.getInstance().sendBet(Integer.parseInt(text));
                        return;
                    } catch (Exception e) {
                        showAlert(StringConstants.parseError);
                        return;
                    }
                }
                showAlert(StringConstants.lengthError);
                return;
            }
            case 888391:
                try {
                    closeDialogs();
                    // The value arrives as a String in data; a bad value ends silently after the
                    // dialogs are closed.
                    int weight = Integer.parseInt((String) data);
                    PacketSender.getInstance().sendWeight(weight);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2042001:
                Launcher.instance.sendRequest();
                return;
            case 2042002:
                currentScreen = null;
                // Rebuilds the screens and panels before entering GameScreen2, since that screen
                // may rely on them.
                initScreens();
                GameScreen2.getInstance().enter();
                GameScreen2.getInstance();
                return;
            case 13000712: {
                SyncVector items = new SyncVector();
                // Replaces the list with two entries firing numberTable[56] and numberTable[57].
                items.addElement(new Button(firstLabel, instance, numberTable[56], null));
                items.addElement(new Button(secondLabel, instance, numberTable[57], null));
                messagePanel.setItems(items);
                return;
            }
            case 13000713:
                return;
            case 13000714:
                return;
            default:
                break;
        }

        // The Verifier codes are runtime fields, and Java case labels must be compile-time
        // constants, so they are compared after the switch, in this order.
        if (action == Verifier.requestType) {
            closeDialogs();
            Verifier.check();
            return;
        }
        if (action == Verifier.errorType) {
            closeDialogs();
            Verifier.restart();
            return;
        }
        if (action == Verifier.noticeType) {
            closeDialogs();
            Verifier.reset();
            return;
        }
        if (action == Verifier.infoType) {
            // The only Verifier branch that does not call closeDialogs; it clears the modal screen
            // directly and drops the pending launcher URL.
            currentScreen = null;
            Launcher.pendingUrl = null;
            Launcher.resetPending();
        }
    }

    public static void updateScroll() {
        // Does nothing until loadLayout has loaded hudImage.
        if (!noLayers && hudImage != null) {
            for (int i = numberTable[2]; i < rowX.length; ++i) {
                // Entry i moves only on ticks divisible by (i + numberTable[1]) <<
                // numberTable[13], so higher entries drift less often, giving each copy its own
                // speed.
                if (frameTick % (i + numberTable[1] << numberTable[13]) == 0) {
                    rowX[i] += numberTable[0];
                    // Once a copy passes the right edge plus its width shifted right by
                    // numberTable[0], it restarts the same distance left of the view.
                    if (rowX[i] > World.viewWidth + (ScaledGraphics.imageWidth(hudImage) >> numberTable[0])) {
                        rowX[i] = -(ScaledGraphics.imageWidth(hudImage) >> numberTable[0]);
                    }
                }
            }
        }
    }

    /**
     * Sets up the background for a layout: per-layer scroll shifts, the strip images, and the y of
     * every row, followed by a downward shift and layout-specific overrides. The retry mode skips
     * images and stacks every row at the view bottom. Later steps read rows set by earlier ones,
     * so the order of the computations matters.
     */
    public static void loadLayout(final int layout) {
        // Corrections added to the stacked rows in the middle range below; only layouts 4, 6, 9
        // and 13 set any of them.
        int nearOffset = numberTable[2];
        int midOffset = numberTable[2];
        int farOffset = numberTable[2];
        currentLayout = layout;
        int[] offsets;

        // Layouts outside 2 to 16 leave layerOffsets unchanged, which is still null before the
        // first call for such a layout.
        switch (layout) {
            case 2:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 3:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 4:
                nearOffset = numberTable[34];
                midOffset = numberTable[21];
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 5:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                // Layouts 5 and 10 give every layer the same shift, so all strips scroll together.
                offsets[numberTable[0]] = numberTable[0];
                offsets[numberTable[1]] = numberTable[0];
                offsets[numberTable[13]] = numberTable[0];
                layerOffsets = offsets;
                break;
            case 6:
                nearOffset = numberTable[25];
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 7:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 8:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 9:
                nearOffset = numberTable[22];
                midOffset = numberTable[14];
                farOffset = numberTable[21];
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 10:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[0];
                offsets[numberTable[1]] = numberTable[0];
                offsets[numberTable[13]] = numberTable[0];
                layerOffsets = offsets;
                break;
            case 11:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 12:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 13:
                nearOffset = numberTable[10];
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 14:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 15:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            case 16:
                offsets = new int[numberTable[18]];
                offsets[numberTable[2]] = numberTable[0];
                offsets[numberTable[0]] = numberTable[1];
                offsets[numberTable[1]] = numberTable[13];
                offsets[numberTable[13]] = numberTable[18];
                layerOffsets = offsets;
                break;
            default:
                break;
        }

        // Retry mode: no images are loaded, every row sits at the view bottom, and the decoration
        // positions are still filled so paintBackground and updateScroll find arrays of the
        // expected size.
        if (CommandProcessor.allowRetry) {
            tileFrame = numberTable[2];
            layerImages = null;
            layerWidths = new int[numberTable[18]];
            hudImage = null;
            hudImageAlt = null;
            layerReady = numberTable[2] != 0;
            rowY0 = World.viewHeight;
            rowY1 = World.viewHeight;
            rowY2 = World.viewHeight;
            rowY3 = World.viewHeight;
            rowY5 = World.viewHeight;
            rowY = World.viewHeight;
            rowY4 = World.viewHeight;
            bannerX = numberTable[13] * World.viewWidth / numberTable[18];
            centerY = rowY0 / numberTable[13];
            rowX = new int[numberTable[1]];
            rowX[numberTable[2]] = World.viewWidth / numberTable[13];
            rowX[numberTable[0]] = numberTable[1] * World.viewWidth / numberTable[13];
            columnX = new int[numberTable[1]];
            columnX[numberTable[2]] = rowY0 / numberTable[1] - numberTable[23];
            columnX[numberTable[0]] = rowY0 / numberTable[1] + numberTable[23];
            return;
        }

        // Takes the fill color from ScreenTables for the new layout, not from the table that the
        // retry path uses.
        tileFrame = ScreenTables.stateTable[currentLayout];

        try {
            if (!noLayers) {
                layerImages = new Image[numberTable[18]];
                layerWidths = new int[numberTable[18]];

                for (int i = numberTable[2]; i < numberTable[18]; ++i) {
                    try {
                        // An entry equal to the marker numberTable[9] means the layer has no
                        // image; the file name joins the layer index and the table entry, so layer
                        // 0 with entry 3 loads tilePrefix + "03" + imageExt.
                        if (ScreenTables.transitionTable[currentLayout][i] != numberTable[9]) {
                            layerImages[i] = loadImage(tilePrefix + i + ScreenTables.transitionTable[currentLayout][i] + imageExt);
                        }
                    } catch (Exception e) {
                    }

                    // The width is kept only for loaded images; null layers keep width 0 and are
                    // skipped when drawing.
                    if (layerImages[i] != null) {
                        layerWidths[i] = ScaledGraphics.imageWidth(layerImages[i]);
                    }
                }

                // This layout replaces two layers with the shadow image and measures them again.
                if (currentLayout == numberTable[14]) {
                    layerImages[numberTable[0]] = loadImage(shadowPath);
                    layerImages[numberTable[1]] = loadImage(shadowPath);
                    layerWidths[numberTable[0]] = ScaledGraphics.imageWidth(layerImages[numberTable[0]]);
                    layerWidths[numberTable[1]] = ScaledGraphics.imageWidth(layerImages[numberTable[1]]);
                }

                if (currentLayout == numberTable[25]) {
                    layerImages[numberTable[13]] = loadImage(footerPath);
                    layerWidths[numberTable[13]] = ScaledGraphics.imageWidth(layerImages[numberTable[13]]);
                }

                // These layouts anchor the front rows to the screen bottom; devices without
                // pointers move them up by an extra table amount, for example to clear on-screen
                // key labels.
                if (currentLayout == numberTable[27]) {
                    if (hasPointer) {
                        rowY = screenHeight - ScaledGraphics.imageHeight(layerImages[numberTable[2]]);
                        rowY4 = rowY - ScaledGraphics.imageHeight(layerImages[numberTable[0]]);
                    } else {
                        rowY = screenHeight - ScaledGraphics.imageHeight(layerImages[numberTable[2]]) - numberTable[26];
                        rowY4 = rowY - ScaledGraphics.imageHeight(layerImages[numberTable[0]]);
                    }
                }

                if (currentLayout == numberTable[6] && hasPointer) {
                    rowY = screenHeight - ScaledGraphics.imageHeight(layerImages[numberTable[2]]);
                    rowY4 = rowY - ScaledGraphics.imageHeight(layerImages[numberTable[0]]) + numberTable[12];
                }

                if (currentLayout == numberTable[22]) {
                    if (hasPointer) {
                        rowY = screenHeight - ScaledGraphics.imageHeight(layerImages[numberTable[2]]);
                        rowY4 = rowY - ScaledGraphics.imageHeight(layerImages[numberTable[0]]) + numberTable[12];
                    } else {
                        rowY = screenHeight - ScaledGraphics.imageHeight(layerImages[numberTable[2]]) - numberTable[35];
                        rowY4 = rowY - ScaledGraphics.imageHeight(layerImages[numberTable[0]]) + numberTable[12];
                    }
                }
            }

            // Decorations follow layout ranges; later checks can override this choice, and the
            // last matching check wins.
            if (currentLayout >= 0 && currentLayout <= numberTable[0]) {
                hudImage = loadImage(headerPath);
                hudImageAlt = loadImage(frameOverlayPath);
            } else {
                hudImage = null;
                hudImageAlt = null;
            }

            if (currentLayout == numberTable[1]) {
                hudImage = loadImage(bannerPath);
                hudImageAlt = loadImage(secondaryPath);
            }

            if (currentLayout == numberTable[15] || currentLayout == numberTable[24] || currentLayout == numberTable[25]) {
                // Layout variant numberTable[31] removes the header decoration in these layouts.
                if (Config2.layoutVariant == numberTable[31]) {
                    hudImage = null;
                } else {
                    hudImage = loadImage(headerPath);
                }
            }

            if (layout == numberTable[32] || layout == numberTable[6]) {
                hudImage = loadImage(alertPath);
            }
        } catch (Exception e) {
        }

        // Reset before the check below, so layerReady stays false when layers are off.
        layerReady = numberTable[2] != 0;
        if (!noLayers) {
            layerReady = numberTable[0] != 0;
            if (layerImages[numberTable[2]] != null && layerImages[numberTable[0]] != null && layerImages[numberTable[1]] != null) {
                // rowY0 is the top of the three stacked strips plus numberTable[24]; it is
                // computed only when all three exist.
                rowY0 = World.viewHeight - (ScaledGraphics.imageHeight(layerImages[numberTable[2]]) + ScaledGraphics.imageHeight(layerImages[numberTable[0]]) + ScaledGraphics.imageHeight(layerImages[numberTable[1]])) + numberTable[24];
            }

            if (layerImages[numberTable[2]] != null) {
                // Stacking from the bottom: with viewHeight 200 and strip heights 40, 30 and 20,
                // rowY1 is 160, rowY2 130 and rowY3 110.
                rowY1 = World.viewHeight - ScaledGraphics.imageHeight(layerImages[numberTable[2]]);
            }

            if (layerImages[numberTable[0]] != null) {
                rowY2 = rowY1 - ScaledGraphics.imageHeight(layerImages[numberTable[0]]);
            }

            if (layerImages[numberTable[1]] != null) {
                rowY3 = rowY2 - ScaledGraphics.imageHeight(layerImages[numberTable[1]]);
            }

            if (layerImages[numberTable[13]] != null) {
                rowY5 = rowY2 - ScaledGraphics.imageHeight(layerImages[numberTable[13]]) - numberTable[14];
            }

            if (currentLayout >= numberTable[1] && currentLayout <= numberTable[32]) {
                int top;
                // For this range the front strip ends at the view bottom and each row above adds
                // the layout's correction: rowY4 gets nearOffset, rowY5 and rowY0 get farOffset,
                // and rowY3 gets midOffset measured from rowY4.
                rowY = top = World.viewHeight - ScaledGraphics.imageHeight(layerImages[numberTable[2]]);
                if (layerImages[numberTable[0]] != null) {
                    top = top - ScaledGraphics.imageHeight(layerImages[numberTable[0]]) + nearOffset;
                }

                rowY4 = top;
                if (layerImages[numberTable[13]] != null) {
                    top = top - ScaledGraphics.imageHeight(layerImages[numberTable[13]]) + farOffset;
                }

                rowY5 = top;
                rowY0 = top;
                if (layerImages[numberTable[1]] != null) {
                    rowY3 = rowY4 - ScaledGraphics.imageHeight(layerImages[numberTable[1]]) + midOffset;
                }

                if (currentLayout == numberTable[1]) {
                    // This layout's decorated area covers the whole screen height.
                    rowY0 = screenHeight;
                }
            }
        }

        int shift;
        // Finds how far the reference row sits above a target line of numberTable[1] * viewHeight
        // / numberTable[13]; with a target of 120 and a reference row at 100, every row below
        // moves 20 pixels down.
        if (currentLayout >= numberTable[1] && currentLayout <= numberTable[25]) {
            shift = numberTable[1] * World.viewHeight / numberTable[13] - rowY4;
        } else {
            shift = numberTable[1] * World.viewHeight / numberTable[13] - rowY2;
        }

        // A reference row already below the target is clamped to zero, so the shift never moves
        // rows upward.
        if (shift < 0) {
            shift = numberTable[2];
        }

        if (Config2.layoutVariant == numberTable[36] && Config2.layoutVariant == numberTable[37]) {
            rowY += shift;
        }

        if (currentLayout >= numberTable[1] && currentLayout <= numberTable[21]) {
            rowY4 += shift;
        }

        rowY0 += shift;
        rowY1 += shift;
        rowY2 += shift;
        rowY3 += shift;
        rowY5 += shift;
        bannerX = numberTable[13] * World.viewWidth / numberTable[18];
        centerY = rowY0 / numberTable[13];
        // Two decoration copies, placed relative to rowY0 and the view width; the layout below
        // replaces them with numberTable[8] copies.
        rowX = new int[numberTable[1]];
        columnX = new int[numberTable[1]];
        rowX[numberTable[2]] = World.viewWidth / numberTable[13];
        columnX[numberTable[2]] = rowY0 / numberTable[1] - numberTable[23];
        rowX[numberTable[0]] = numberTable[1] * World.viewWidth / numberTable[13];
        columnX[numberTable[0]] = rowY0 / numberTable[1] + numberTable[23];
        if (currentLayout == numberTable[1]) {
            centerY = rowY0 / numberTable[8];
            rowX = new int[numberTable[8]];
            columnX = new int[numberTable[8]];
            rowX[numberTable[2]] = World.viewWidth / numberTable[13];
            columnX[numberTable[2]] = rowY0 / numberTable[13] - numberTable[38];
            rowX[numberTable[0]] = numberTable[13] * World.viewWidth / numberTable[18];
            columnX[numberTable[0]] = rowY0 / numberTable[13] + numberTable[25];
            rowX[numberTable[1]] = World.viewWidth / numberTable[13] - numberTable[6];
            columnX[numberTable[1]] = rowY0 / numberTable[13] + numberTable[25];
            rowX[numberTable[13]] = World.viewWidth / numberTable[6];
            columnX[numberTable[13]] = rowY0 / numberTable[1] + numberTable[25];
            rowX[numberTable[18]] = numberTable[1] * World.viewWidth / numberTable[13] + numberTable[39];
            columnX[numberTable[18]] = rowY0 / numberTable[13] + numberTable[25];
        }

        if (!noLayers) {
            // Overrides after the shift: this layout ties both front rows to World.panelBottom,
            // and the last two layouts pin rowY5 at numberTable[2].
            if (currentLayout == numberTable[23]) {
                rowY = rowY4 = World.panelBottom - numberTable[40];
            }

            if (currentLayout == numberTable[14] && layerImages[numberTable[13]] != null) {
                rowY5 = rowY3 - ScaledGraphics.imageHeight(layerImages[numberTable[13]]);
            }

            if (currentLayout == numberTable[24] || currentLayout == numberTable[25]) {
                rowY5 = numberTable[2];
            }
        }
    }

    public static void decrementShake() {
        // The decrement happens only while shaking, so shakeTimer keeps its value between shakes.
        if (shaking && (shakeTimer -= numberTable[0]) < 0) {
            shaking = numberTable[2] != 0;
        }

    }

    public static void paintBackground(final ScaledGraphics graphics) {
        // Chooses among four outcomes: retry mode and the two prefixed resource modes of loadImage
        // get a plain numberTable[2] fill; otherwise a shake flicker, the layered images, or a
        // tileFrame fill when the layers are not ready.
        if (CommandProcessor.allowRetry) {
            graphics.setColor(numberTable[2]);
            graphics.fillRect(numberTable[2], numberTable[2], World.viewWidth, World.viewHeight);
        } else if (CommandProcessor.totalCount != numberTable[0] && CommandProcessor.totalCount != numberTable[1]) {
            if (shaking) {
                // Flicker: frames whose frameTick modulo numberTable[14] exceeds numberTable[15]
                // use color numberTable[16], the rest numberTable[2].
                if (frameTick % numberTable[14] > numberTable[15]) {
                    graphics.setColor(numberTable[16]);
                } else {
                    graphics.setColor(numberTable[2]);
                }

                graphics.fillRect(numberTable[2], numberTable[2], World.viewWidth, World.viewHeight);
            } else if (layerReady && !noLayers && layerImages != null) {
                graphics.setColor(tileFrame);
                // Only the area above rowY0 gets the fill; the strips below cover the rest.
                graphics.fillRect(numberTable[2], numberTable[2], World.viewWidth, rowY0);
                int x;
                if (currentLayout >= 0 && currentLayout <= numberTable[0]) {
                    if (layerImages[numberTable[2]] != null) {
                        // Tiling starts at minus the shifted scroll modulo the step, so the first
                        // copy begins at or left of x 0; this range uses fixed steps of 24, 64 and
                        // 192 with their own table moduli instead of layerWidths.
                        for (x = -((World.scrollX >> numberTable[0]) % numberTable[17]); x < World.viewWidth; x += 24) {
                            graphics.drawImage(layerImages[numberTable[2]], x, rowY1, numberTable[2]);
                        }
                    }

                    if (layerImages[numberTable[0]] != null) {
                        for (x = -((World.scrollX >> numberTable[1]) % numberTable[17]); x < World.viewWidth; x += 24) {
                            graphics.drawImage(layerImages[numberTable[0]], x, rowY2, numberTable[2]);
                        }
                    }

                    if (layerImages[numberTable[13]] != null) {
                        for (x = -((World.scrollX >> numberTable[18]) % numberTable[19]); x < World.viewWidth; x += 64) {
                            graphics.drawImage(layerImages[numberTable[13]], x, rowY5, numberTable[2]);
                        }
                    }

                    // Decorations are drawn between the middle and back strips, so the strip at
                    // rowY3 can cover them.
                    if (hudImageAlt != null) {
                        graphics.drawImage(hudImageAlt, bannerX, centerY, numberTable[13]);
                    }

                    if (hudImage != null) {
                        for (x = numberTable[2]; x < numberTable[1]; ++x) {
                            graphics.drawImage(hudImage, rowX[x], columnX[x], numberTable[13]);
                        }
                    }

                    if (layerImages[numberTable[1]] != null) {
                        for (x = -((World.scrollX >> numberTable[13]) % numberTable[20]); x < World.viewWidth; x += 192) {
                            graphics.drawImage(layerImages[numberTable[1]], x, rowY3, numberTable[2]);
                        }
                    }
                } else if (currentLayout >= numberTable[1] && currentLayout <= numberTable[21]) {
                    if (hudImageAlt != null) {
                        graphics.drawImage(hudImageAlt, bannerX, centerY, numberTable[13]);
                    }

                    if (hudImage != null) {
                        for (x = numberTable[2]; x < rowX.length; ++x) {
                            graphics.drawImage(hudImage, rowX[x], columnX[x], numberTable[13]);
                        }
                    }

                    // Layout numberTable[1] shows only decorations, with no strips.
                    if (currentLayout != numberTable[1]) {
                        if (layerImages[numberTable[13]] != null) {
                            // Back to front: with a width of 100 and a shifted scroll of 250,
                            // copies start at x -50 and repeat every 100 until x reaches
                            // viewWidth.
                            for (x = -((World.scrollX >> layerOffsets[numberTable[13]]) % layerWidths[numberTable[13]]); x < World.viewWidth; x += layerWidths[numberTable[13]]) {
                                graphics.drawImage(layerImages[numberTable[13]], x, rowY5, numberTable[2]);
                            }
                        }

                        if (layerImages[numberTable[1]] != null) {
                            for (x = -((World.scrollX >> layerOffsets[numberTable[1]]) % layerWidths[numberTable[1]]); x < World.viewWidth; x += layerWidths[numberTable[1]]) {
                                graphics.drawImage(layerImages[numberTable[1]], x, rowY3, numberTable[2]);
                            }
                        }

                        if (layerImages[numberTable[0]] != null) {
                            for (x = -((World.scrollX >> layerOffsets[numberTable[0]]) % layerWidths[numberTable[0]]); x < World.viewWidth; x += layerWidths[numberTable[0]]) {
                                graphics.drawImage(layerImages[numberTable[0]], x, rowY4, numberTable[2]);
                            }
                        }

                        if (layerImages[numberTable[2]] != null) {
                            for (x = -((World.scrollX >> layerOffsets[numberTable[2]]) % layerWidths[numberTable[2]]); x < World.viewWidth; x += layerWidths[numberTable[2]]) {
                                graphics.drawImage(layerImages[numberTable[2]], x, rowY, numberTable[2]);
                            }
                        }
                    }
                } else if (currentLayout >= numberTable[15] && currentLayout <= numberTable[22]) {
                    // This range fills the whole view first, since its strips need not reach the
                    // top.
                    graphics.setColor(tileFrame);
                    graphics.fillRect(numberTable[2], numberTable[2], World.viewWidth, World.viewHeight);
                    if (currentLayout != numberTable[23] && layerImages[numberTable[13]] != null) {
                        for (x = -((World.scrollX >> layerOffsets[numberTable[13]]) % layerWidths[numberTable[13]]); x < World.viewWidth; x += layerWidths[numberTable[13]]) {
                            if (currentLayout != numberTable[24] && currentLayout != numberTable[25]) {
                                graphics.drawImage(layerImages[numberTable[13]], x, rowY5, numberTable[2]);
                            } else {
                                // These two layouts anchor the far strip to the view bottom
                                // instead of rowY5.
                                graphics.drawImage(layerImages[numberTable[13]], x, World.viewHeight - ScaledGraphics.imageHeight(layerImages[numberTable[13]]), numberTable[2]);
                            }
                        }
                    }

                    if (currentLayout != numberTable[23] && currentLayout != numberTable[24] && currentLayout != numberTable[25] && layerImages[numberTable[1]] != null) {
                        if (Config2.layoutVariant == numberTable[26]) {
                            graphics.drawImage(layerImages[numberTable[1]], World.viewWidth, rowY3, numberTable[2]);
                        } else {
                            for (x = -((World.scrollX >> layerOffsets[numberTable[1]]) % layerWidths[numberTable[1]]); x < World.viewWidth; x += layerWidths[numberTable[1]]) {
                                if (currentLayout == numberTable[27]) {
                                    graphics.drawImage(layerImages[numberTable[1]], x, rowY3 + numberTable[25], numberTable[2]);
                                } else {
                                    graphics.drawImage(layerImages[numberTable[1]], x, rowY3, numberTable[2]);
                                }
                            }
                        }
                    }

                    if (currentLayout != numberTable[24] && currentLayout != numberTable[25] && layerImages[numberTable[0]] != null && Config2.layoutVariant != numberTable[28]) {
                        for (x = -((World.scrollX >> layerOffsets[numberTable[0]]) % layerWidths[numberTable[0]]); x < World.viewWidth; x += layerWidths[numberTable[0]]) {
                            graphics.drawImage(layerImages[numberTable[0]], x, rowY4, numberTable[2]);
                        }
                    }

                    // Variants numberTable[26] and numberTable[29] cover the area from rowY +
                    // numberTable[31] down with a solid band before the front strip is drawn.
                    if (Config2.layoutVariant == numberTable[26] || Config2.layoutVariant == numberTable[29]) {
                        graphics.setColor(numberTable[30]);
                        graphics.fillRect(numberTable[2], rowY + numberTable[31], World.viewWidth, World.viewHeight);
                    }

                    if (layerImages[numberTable[2]] != null) {
                        for (x = -((World.scrollX >> layerOffsets[numberTable[2]]) % layerWidths[numberTable[2]]); x < World.viewWidth; x += layerWidths[numberTable[2]]) {
                            graphics.drawImage(layerImages[numberTable[2]], x, rowY, numberTable[2]);
                        }
                    }

                    // Without a decoration the method ends here, after the front strip.
                    if (hudImage == null) {
                        return;
                    }

                    // These two layouts raise their decorations by numberTable[33]; the rest draw
                    // them at columnX.
                    if (currentLayout == numberTable[32] || currentLayout == numberTable[6]) {
                        for (x = numberTable[2]; x < numberTable[1]; ++x) {
                            graphics.drawImage(hudImage, rowX[x], columnX[x] - numberTable[33], numberTable[13]);
                        }

                        return;
                    }

                    for (x = numberTable[2]; x < numberTable[1]; ++x) {
                        graphics.drawImage(hudImage, rowX[x], columnX[x], numberTable[13]);
                    }
                }
            } else {
                // Layers not ready yet, or disabled: the view gets the layout's fill color only.
                graphics.setColor(tileFrame);
                graphics.fillRect(numberTable[2], numberTable[2], World.viewWidth, World.viewHeight);
            }
        } else {
            graphics.setColor(numberTable[2]);
            graphics.fillRect(numberTable[2], numberTable[2], World.viewWidth, World.viewHeight);
        }
    }

    public static boolean canRefresh() {
        // Reports whether at least 800 ms have passed since the last key or pointer release,
        // giving each entry the numberTable[0] or numberTable[2] boolean.
        return System.currentTimeMillis() - lastInputTime >= 800L ? numberTable[0] != 0 : numberTable[2] != 0;
    }
}
