/*
 * Drives a login-style menu screen with up to four text fields, a logo, rotating help text and
 * soft-key commands, and builds its strings and an int table from embedded bytes when the class
 * loads. The static block decodes every string first, then unpacks the int table from one of those
 * strings, and every instance method reads that table for coordinates, flags and command codes. On
 * each frame, handleKeys moves focus among the fields, onResume advances timers, the animation and
 * the soft-key choice, and render paints either the form or, while a dialog is open, the help
 * lines. User choices return as numeric codes through dispatch, which validates input, opens
 * dialogs, writes RMS records or passes text to PacketSender.
 */
package game13;

import javax.microedition.lcdui.Image;

/**
 * Passes itself as the listener for most of the UiItems it creates, so their choices come back
 * through dispatch as the command code given to each item.
 */
public final class MenuScreen extends GameScreen2 implements EventListener {

    /**
     * Every private static string below is assigned once, by initStrings during class
     * initialization, and is not reassigned in this class.
     */
    private static String configKey;
    private static String modeLabel;
    private static String fourthFieldTitle;
    private static String emptyMarker;
    private static String soundKey;
    private static String fourthFieldHint;
    private static String requestUrl;
    private static String recordKey;
    private static String firstChoiceLabel;
    private static String secondChoiceLabel;
    private static String submitDialogText;
    private static String linkUrl;
    private static String confirmText;
    private static String sharedTextValue;
    /**
     * Public copy of sharedTextValue, set in the static block only after initStrings has decoded
     * it.
     */
    public static String sharedText;

    public static boolean muted = false;
    /**
     * Starts as the first field's y and grows by one row per field in the constructor, so after
     * construction it holds the fourth field's y.
     */
    private int panelY;
    /**
     * Shared width of all four fields: screen width minus a table margin, clamped between two
     * table bounds.
     */
    private int panelX;
    /**
     * The third and fourth fields receive keys, ticks and painting only while advancedMode is set;
     * the first two are always live.
     */
    private TextInput buttonFour;
    private TextInput buttonThree;
    private TextInput buttonOne;
    private TextInput buttonTwo;
    private String[] helpLines;
    /**
     * Focus index: 0 is the first field; the other positions are matched against table entries in
     * handleKeys and onResume.
     */
    private int selectedIndex;
    /**
     * Reading the table in a field initializer works because the static block fills constants
     * before any instance exists; a negative value keeps onResume from rotating the help text.
     */
    private int helpIndex = constants[6];
    private UiItem commandThird;
    private UiItem commandSecond;
    private UiItem commandFirst;
    /**
     * Animation state stepped in onResume: swayOffset eases toward targetSway, while
     * swayAmplitude, swayCounter, swayStep and swaySpeed form a bouncing oscillation.
     */
    private int swayAmplitude;
    private int targetSway;
    private int swayOffset;
    private int swayStep;
    private int swayCounter;
    /**
     * Drawn in render only when it is non-null and the screen is taller than a table threshold; it
     * is assigned outside this class.
     */
    public static Image logoImage;
    /**
     * Screen-local toggle flipped by a touch on the sound strip or by command 2001; it picks the
     * toggle item's label, while setSound writes GameScreen.soundOn instead.
     */
    private boolean soundOn;
    /**
     * Chooses between the two-field and four-field layouts; set by the constructor and commands
     * 1002 and 10021.
     */
    private boolean advancedMode;
    private static int debugFlag;
    /**
     * Filled by initConstants; all layout numbers, key indexes and command codes used by instances
     * come from this array.
     */
    private static int[] constants;
    /**
     * Set by each constructor call, so getInstance returns the most recent menu.
     */
    private static MenuScreen instance;

    /**
     * Primary soft-key item that command 10021 restores after advanced mode replaces it.
     */
    private UiItem commandDefault;
    /**
     * Decoded text whose characters, four at a time, encode the int table.
     */
    private static String constantTable;
    private int swaySpeed;
    /**
     * Holds the text typed into the shared input form between command 20041 and the follow-up
     * commands 200421 and 200422.
     */
    private String pendingName;

    /**
     * Resets the screen much as activate does, but labels the primary soft key with modeLabel and
     * command constants[5], and does not seed the config record or clear World.entities.
     */
    public final void enterMode(boolean primary) {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        advancedMode = constants[4] != 0;
        swayOffset = constants[0];
        World.screenHeight = GameScreen.screenHeight;
        // When the current screen id matches a table entry, a fixed screen is chosen; otherwise
        // the screen switches to the background id picked in the constructor.
        if (GameScreen.screenId == constants[2]) {
            GameScreen.setScreen(constants[1]);
        } else {
            GameScreen.setScreen(GameState.backgroundId);
        }
        super.activate();
        if (World.pendingScreen != null) {
            World.pendingScreen = null;
        }
        // An existing list menu is replaced with a fresh one; when there is none, it stays null.
        if (GameScreen.listMenu != null) {
            GameScreen.listMenu = new ListMenu();
        }
        GameScreen.soundOn = constants[1] != 0;
        commandDefault = new UiItem(modeLabel, this, constants[5], null);
        primaryUnit = commandDefault;
    }

    @Override
    public final void activate() {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        // The code is written only when the key is absent, so a stored value survives later
        // activations.
        if (RMS.get(configKey) == null) {
            RMS.put(configKey, LevelSelect.buildCode());
        }
        swayOffset = constants[0];
        advancedMode = constants[1] != 0;
        World.screenHeight = GameScreen.screenHeight;
        if (GameScreen.screenId == constants[2]) {
            GameScreen.setScreen(constants[1]);
        } else {
            GameScreen.setScreen(GameState.backgroundId);
        }
        super.activate();
        if (World.pendingScreen != null) {
            World.pendingScreen = null;
        }
        if (GameScreen.listMenu != null) {
            GameScreen.listMenu = new ListMenu();
        }
        GameScreen.soundOn = constants[1] != 0;
        commandDefault = new UiItem(Texts.menuLabel, this, constants[3], null);
        primaryUnit = commandDefault;
        // Empties the shared entity list every time the menu is activated, so no world objects
        // carry over into it.
        World.entities.removeAllElements();
    }

    static {
        initStrings();
        initConstants();
        sharedText = sharedTextValue;
    }

    private static void initStrings() {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        configKey = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        fourthFieldTitle = decodeString(new byte[]{});
        emptyMarker = decodeString(new byte[]{});
        soundKey = decodeString(new byte[]{});
        fourthFieldHint = decodeString(new byte[]{});
        requestUrl = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        firstChoiceLabel = decodeString(new byte[]{});
        secondChoiceLabel = decodeString(new byte[]{});
        submitDialogText = decodeString(new byte[]{
                47, 47, 65, -47, -34, -123, -69, 105, -127, 104,
                18, 100, -34, -29, 23, 7, 100, 78, 23, -91,
                -17, 22, -19, 29, 120, -97, 66, 81, 11, 123,
                -92, 38, 97, 106, -56, -15, -51, -82, 16, -56,
                79, -104, 86, 115, 107, 0, 108, 44, 14, 95,
                -46, 113, 0, -79, 77, 65, 55, -39, -30, -15,
                19, 77, 1, 77, 74, -25, 26, -72, -96, 69,
                100, 86, 93, -71, 95, 36, -112, 40, 126, -14,
                104, 126, 3, 1, 90, 22, -83, -31, -2, -55,
                123, -125, -24, -69, -3, 101, 96, 48, -112, -123,
                -80, 56, -34, 14, 27, -107, 114, 110, 119, -41,
                -8, 42, 48, 96, -92, 82, 64, -24, 14, -58,
                -19, 33, -106, -66, -108});
        linkUrl = decodeString(new byte[]{});
        confirmText = decodeString(new byte[]{});
        sharedTextValue = decodeString(new byte[]{});
        constantTable = decodeString(new byte[]{
                -82, -51, 90, -1, 53, -28, -37, 67, 91, -40,
                -79, 68, 108, 75, -8, -33, 49, -34, 110, 35,
                55, -11, 86, -127, 10, -24, 97, -30, -55, -42,
                9, 64, 2, 105, -26, 19, -47, 64, 103, 20,
                -8, 127, -48, 25, 36, -85, 24, 125, -100, 126,
                23, -114, -26, 85, -10, 97, -9, 72, -63, 52,
                88, -5, 104, 45, -18, -58, -57, 126, 48, -75,
                -58, 49, -101, 89, -15, 4, 44, -19, -72, 29,
                -15, -40, 46, 46, 0, -75, -44, 108, 75, 40,
                -95, -106, -68, 91, -120, -51, 61, -18, 103, 30,
                -117, -59, 102, -111, 100, -8, 81, -92, -23, 107,
                -40, -76, 30, 78, 87, -50, -87, 80, 37, -95,
                43, -125, -60, 70, -68, -69, 33, -96, -35, -114,
                7, -79, 48, 37, -122, 113, -93, 88, 49, -60,
                -97, -53, 120, 93, -2, -94, -9, 110, -64, -94,
                -42, 1, -117, 123, -31, 20, 28, 89, -2, 13,
                -63, 46, 121, -92, 16, -123, 38, 63, -69, 56,
                -111, 93, 76, 43, -104, -81, 17, -2, -105, 125,
                96, -43, 118, -33, 107, -56, 65, -116, 124, 123,
                -63, -62, 33, -50, 62, -71, -80, -27, 63, 127,
                27, -104, 116, 121, 94, -117, 56, -112, 62, 79,
                55, -82, -115, 119, 94, 65, -53, -89, -29, 31,
                -36, -37, 33, -6, -127, 110, -103, 80, -126, 69,
                -26, 32, 37, -40, -47, 36, 29, -87, -9, 61,
                -47, -116, -128, 78, 32, 75, -102, 33, -85, 46,
                67, -69, 60, 54, -70, 32, 76, 14, -102, 76,
                53, 3, 123, 96});
    }

    /**
     * Each constant packs four consecutive chars big-endian; count is length / 4, so one to three
     * leftover chars are ignored.
     */
    private static void initConstants() {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        // Each constant is packed into four consecutive chars of the table.
        String s = constantTable;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // With chars in the 0–255 range, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an embedded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        // len excludes the two trailing checksum bytes, which are read after the loop.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each output byte is the input xored with i*13 and with the key byte at (i*7+3)&0xF,
            // minus the key byte at i&0xF, all taken modulo 256; the 0xF masks keep key positions
            // within 16 slots.
            buf[i] = (byte) (((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // A 31-based rolling hash kept to 16 bits: for output bytes 1, 2 it goes 0*31+1 = 1,
            // then 1*31+2 = 33.
            hash = hash * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, so trailing bytes 0, 33 give 33 and match the example
        // above.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        // Decoding as UTF-8 can produce chars above 255, which matters to the four-char packing in
        // initConstants; an encoding failure also yields the empty string.
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns null until the first constructor has run.
     */
    public static MenuScreen getInstance() {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        return instance;
    }

    /**
     * Builds the four fields, the soft-key items and the starting focus, and picks a random
     * background; the layout reads GameScreen sizes, so they must be set before construction.
     */
    public MenuScreen() {
        swayCounter = constants[1];
        swayAmplitude = constants[7];
        swayStep = constants[4];
        swaySpeed = constants[2];
        pendingName = "";
        instance = this;
        advancedMode = constants[1] != 0;
        // currentTimeMillis % 9 gives 0–8 (a time ending in …14 gives 5); two ids matching table
        // entries are swapped for a third.
        GameState.backgroundId = (byte) (System.currentTimeMillis() % 9L);
        if (GameState.backgroundId == constants[8] || GameState.backgroundId == constants[9]) {
            GameState.backgroundId = (byte) constants[10];
        }
        World.setActive(constants[4] != 0);
        World.timer = constants[11];
        // Screens taller than a table threshold use a different offset from the vertical centre as
        // the easing target for swayOffset.
        if (GameScreen.screenHeight > constants[12]) {
            targetSway = GameScreen.centerY - constants[13];
        } else {
            targetSway = GameScreen.centerY - constants[14];
        }
        swayOffset = constants[0];
        // If the margin were 40 and the bounds 100 and 180, a 240-wide screen would give 200,
        // clamped to 180.
        panelX = GameScreen.screenWidth - constants[15];
        if (panelX < constants[16]) {
            panelX = constants[16];
        }
        if (panelX > constants[17]) {
            panelX = constants[17];
        }
        // The first field sits above the vertical centre; short screens instead use a fixed table
        // y.
        panelY = GameScreen.centerY - GameScreen2.offsetX - constants[8];
        if (GameScreen.screenHeight <= constants[18]) {
            panelY = constants[19];
        }
        buttonOne = new TextInput();
        buttonOne.title = Texts.fieldOneTitle;
        // All four fields share one x, left of centre by two table entries, as well as one width
        // and height.
        buttonOne.x = GameScreen.centerX - constants[19] - constants[20];
        buttonOne.y = panelY;
        buttonOne.width = panelX;
        buttonOne.height = GameScreen2.offsetX + constants[2];
        buttonOne.active = constants[4] != 0;
        buttonOne.setInputMode(constants[21]);
        // These static TextInput hooks are set once, here, during construction and are shared by
        // all fields.
        TextInput.midlet = GameMidlet.instance;
        TextInput.sharedState = GameCanvas.listener;
        buttonTwo = new TextInput();
        buttonTwo.title = Texts.fieldTwoTitle;
        buttonTwo.x = GameScreen.centerX - constants[19] - constants[20];
        // The compound assignment moves panelY down one row and places this field there in the
        // same step.
        buttonTwo.y = panelY += constants[22];
        buttonTwo.width = panelX;
        buttonTwo.height = GameScreen2.offsetX + constants[2];
        buttonTwo.active = constants[1] != 0;
        buttonTwo.setInputMode(constants[2]);
        buttonThree = new TextInput();
        buttonThree.title = Texts.fieldThreeTitle;
        buttonThree.x = GameScreen.centerX - constants[19] - constants[20];
        buttonThree.y = panelY += constants[22];
        buttonThree.width = panelX;
        buttonThree.height = GameScreen2.offsetX + constants[2];
        buttonThree.active = constants[1] != 0;
        buttonThree.setInputMode(constants[2]);
        buttonFour = new TextInput();
        buttonFour.title = fourthFieldTitle;
        buttonFour.x = GameScreen.centerX - constants[19] - constants[20];
        buttonFour.y = panelY += constants[22];
        buttonFour.width = panelX;
        buttonFour.height = GameScreen2.offsetX + constants[2];
        buttonFour.active = constants[1] != 0;
        buttonFour.setInputMode(constants[21]);
        soundOn = constants[4] != 0;
        // A saved name starting with emptyMarker clears the first two fields; any other saved name
        // prefills the name and its extra value.
        if (LevelSelect.savedName != null) {
            if (LevelSelect.savedName.startsWith(emptyMarker)) {
                buttonOne.setText("");
                buttonTwo.setText("");
            } else {
                buttonOne.setText(LevelSelect.savedName);
                buttonTwo.setText(LevelSelect.savedExtra);
            }
        }
        selectedIndex = constants[1];
        commandFirst = new UiItem(Texts.primaryActionLabel, this, constants[23], null);
        commandThird = new UiItem(Texts.toggleLabel, this, constants[24], null);
        commandSecond = new UiItem(Texts.advancedActionLabel, this, constants[25], null);
        new UiItem(Texts.menuLabel, this, constants[26], null);
        // The primary soft key's label and command depend on the starting mode.
        if (!advancedMode) {
            commandDefault = new UiItem(Texts.menuLabel, this, constants[3], null);
            primaryUnit = commandDefault;
        } else {
            commandDefault = new UiItem(Texts.advancedMenuLabel, this, constants[5], null);
            primaryUnit = commandDefault;
        }
        // Without touch, or on narrow screens, the first command becomes the secondary soft key
        // and focus goes to the first field's popup; otherwise focus targets the command itself.
        if (!GameScreen.touchEnabled || GameScreen.screenWidth < constants[27]) {
            secondaryUnit = commandFirst;
            super.targetUnit = buttonOne.popup;
        } else {
            secondaryUnit = null;
            super.targetUnit = commandFirst;
        }
    }

    /**
     * Shows the status dialogs, then sends a login packet followed by the given text together with
     * the second and fourth fields' text, in that order.
     */
    private void openLink(String url) {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        // The locale is taken from the first stored record value before any status text is shown.
        GameMidlet.locale = GameMidlet.recordValues[constants[1]];
        GameScreen.showDialogText(Texts.statusTitle);
        GameScreen.reportStats(constants[21]);
        GameScreen.showDialogText(Texts.loginStatusText);
        PacketSender.getInstance().sendLogin();
        PacketSender.getInstance().sendThreeStrings(url, buttonTwo.getText(), buttonFour.getText());
    }

    @Override
    public final void onTick(int key) {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        // Only the first active field in priority order gets the key, so two active fields never
        // both consume it.
        if (buttonOne.active) {
            buttonOne.handleKeyPress(key);
        } else if (buttonTwo.active) {
            buttonTwo.handleKeyPress(key);
        } else if (advancedMode && buttonThree.active) {
            buttonThree.handleKeyPress(key);
        } else if (advancedMode && buttonFour.active) {
            buttonFour.handleKeyPress(key);
        }
        super.onTick(key);
    }

    @Override
    public final void onLeave() {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        super.onLeave();
    }

    /**
     * Moves the focus index with the up and down keys, syncs the fields' active flags and dialog
     * focus, maps pointer presses to an index, then clears the key flags.
     */
    @Override
    public final void handleKeys() {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        // Moving up from 0 wraps to the last index; moving down past the last index wraps back to
        // the first.
        if (GameScreen.keyPressedFlags[constants[2]]) {
            selectedIndex -= constants[4];
            if (selectedIndex < 0) {
                selectedIndex = constants[21];
            }
        } else if (GameScreen.keyPressedFlags[constants[40]]) {
            selectedIndex += constants[4];
            if (selectedIndex > constants[21]) {
                selectedIndex = constants[1];
            }
        }
        // Active flags and targetUnit change only when a navigation key was pressed; the flags are
        // reset here so one press moves focus once.
        if (GameScreen.keyPressedFlags[constants[2]] || GameScreen.keyPressedFlags[constants[40]]) {
            GameScreen.resetKeyFlags();
            if (selectedIndex == constants[4]) {
                buttonOne.active = constants[1] != 0;
                buttonTwo.active = constants[4] != 0;
                buttonThree.active = constants[1] != 0;
                buttonFour.active = constants[1] != 0;
                super.targetUnit = buttonTwo.popup;
            } else if (selectedIndex == 0) {
                buttonOne.active = constants[4] != 0;
                buttonTwo.active = constants[1] != 0;
                buttonThree.active = constants[1] != 0;
                buttonFour.active = constants[1] != 0;
                super.targetUnit = buttonOne.popup;
            } else {
                buttonOne.active = constants[1] != 0;
                buttonTwo.active = constants[1] != 0;
                if (advancedMode) {
                    if (selectedIndex == constants[2]) {
                        buttonThree.active = constants[4] != 0;
                        buttonFour.active = constants[1] != 0;
                        super.targetUnit = buttonThree.popup;
                    } else if (selectedIndex == constants[21]) {
                        buttonFour.active = constants[4] != 0;
                        buttonThree.active = constants[1] != 0;
                        super.targetUnit = buttonFour.popup;
                    }
                }
            }
        }
        // A pointer press updates only selectedIndex; the active flags follow on the next
        // navigation key.
        if (GameScreen.pointerHeld) {
            if (GameScreen.inPointerArea(buttonOne.x, buttonOne.y, buttonOne.width, buttonOne.height)) {
                selectedIndex = constants[1];
            } else if (GameScreen.inPointerArea(buttonTwo.x, buttonTwo.y, buttonTwo.width, buttonTwo.height)) {
                selectedIndex = constants[4];
            } else {
                if (advancedMode) {
                    if (GameScreen.inPointerArea(buttonThree.x, buttonThree.y, buttonThree.width, buttonThree.height)) {
                        selectedIndex = constants[2];
                    } else if (GameScreen.inPointerArea(buttonFour.x, buttonFour.y, buttonFour.width, buttonFour.height)) {
                        selectedIndex = constants[21];
                    }
                } else if (GameScreen.inPointerArea(buttonOne.x - constants[19], GameScreen.centerY + constants[28], constants[13], constants[19])) {
                    soundOn = !soundOn ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
                    selectedIndex = constants[2];
                }
            }
        }
        // The flags are reset again after the parent has handled them, so no press carries into
        // the next frame.
        super.handleKeys();
        GameScreen.resetKeyFlags();
    }

    /**
     * Per-frame update for the scrolling timer, field ticks, easing, soft-key choice, bounce
     * animation and help rotation.
     */
    @Override
    public final void onResume() {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        // The timer wraps back to its start value once it passes a width-scaled limit.
        World.timer += constants[4];
        if (World.timer > GameScreen.screenWidth * constants[21] + constants[11]) {
            World.timer = constants[11];
        }
        buttonOne.tick();
        buttonTwo.tick();
        if (advancedMode) {
            buttonThree.tick();
            buttonFour.tick();
        }
        if (targetSway != swayOffset) {
            // Subtraction binds tighter than >>, so the gap is shifted: with a shift of 1 and a
            // gap of 40, swayOffset moves by 20, then 10, then 5.
            swayOffset += targetSway - swayOffset >> constants[4];
        }
        // Touch screens drop the secondary soft key and retarget focus every frame; other screens
        // pick a secondary key by mode and focus.
        if (GameScreen.touchEnabled) {
            secondaryUnit = null;
            if (advancedMode) {
                super.targetUnit = commandSecond;
            } else {
                super.targetUnit = commandFirst;
            }
        } else if (advancedMode) {
            secondaryUnit = commandSecond;
        } else if (selectedIndex == constants[2]) {
            secondaryUnit = commandThird;
            if (soundOn) {
                // The shared toggle item's label is rewritten in place to show the current soundOn
                // state.
                secondaryUnit.label = Texts.toggleActiveLabel;
            } else {
                secondaryUnit.label = Texts.toggleLabel;
            }
        } else {
            secondaryUnit = commandFirst;
        }
        // While swayCounter is non-negative, the amplitude grows by step*counter and the direction
        // flips when the counter reaches zero or the amplitude turns positive.
        if (swayCounter >= 0) {
            swayAmplitude += swayStep * swayCounter;
            swayCounter += swayStep * swaySpeed;
            if (swayCounter <= 0) {
                swayStep = -swayStep;
            }
            if (swayAmplitude > 0) {
                swayStep = -swayStep;
                swayCounter -= constants[2] * swaySpeed;
            }
        }
        // Every constants[11] ticks the next help text is shown, wrapping to the start, and
        // re-split to the screen width minus a margin.
        if (helpIndex >= 0 && GameScreen.tick % constants[11] == 0) {
            helpIndex += constants[4];
            if (helpIndex >= Texts.helpTexts.length) {
                helpIndex = constants[1];
            }
            helpLines = BitmapFont.italicFont.splitLines(Texts.helpTexts[helpIndex], GameScreen.screenWidth - constants[28]);
        }
    }

    /**
     * Clears the screen, then draws the form while no dialog is open, or the help lines while one
     * is; super.render comes last so its layers go on top.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        int titleY = buttonOne.y - constants[29];
        // Short screens move the title 5 pixels lower.
        if (GameScreen.screenHeight <= constants[30]) {
            titleY += 5;
        }
        g.setColor(constants[1]);
        g.fillRect(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
        if (GameScreen.activeDialog == null) {
            if (advancedMode) {
                MenuPainter.drawBox(GameScreen.centerX - constants[31], buttonOne.y - constants[32], constants[33], constants[34], g);
            } else {
                MenuPainter.drawBox(GameScreen.centerX - constants[31], buttonOne.y - constants[32], constants[33], constants[35], g);
            }
            // The logo is drawn only on tall screens and only once it has been loaded.
            if (GameScreen.screenHeight > constants[18] && logoImage != null) {
                g.drawImage(logoImage, GameScreen.centerX, titleY - constants[2], constants[21]);
            }
            buttonOne.paintFocused(g);
            buttonTwo.paintFocused(g);
            if (advancedMode) {
                buttonThree.paintFocused(g);
                buttonFour.paintFocused(g);
            }
            // The clip is restored to the full screen after the fields paint, so the placeholder
            // text is not cut off.
            g.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
            // Wide screens draw each empty field's title inside the field, in a different font
            // when it is focused; narrow screens draw short labels to the left of the fields.
            if (GameScreen.screenWidth > constants[12]) {
                if (buttonOne.getText().equals("")) {
                    if (!buttonOne.active) {
                        BitmapFont.digitFont.drawString(g, Texts.fieldOneTitle, buttonOne.x + constants[8], buttonOne.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.scoreFont.drawString(g, Texts.fieldOneTitle, buttonOne.x + constants[8], buttonOne.y + constants[36], constants[1]);
                    }
                }
                if (buttonTwo.getText().equals("")) {
                    if (!buttonTwo.active) {
                        BitmapFont.digitFont.drawString(g, Texts.fieldTwoTitle, buttonTwo.x + constants[8], buttonTwo.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.scoreFont.drawString(g, Texts.fieldTwoTitle, buttonTwo.x + constants[8], buttonTwo.y + constants[36], constants[1]);
                    }
                }
                if (advancedMode) {
                    if (buttonThree.getText().equals("")) {
                        if (!buttonThree.active) {
                            BitmapFont.digitFont.drawString(g, Texts.fieldThreePrefix, buttonThree.x + constants[8], buttonThree.y + constants[36], constants[1]);
                            BitmapFont.digitFont.drawString(g, Texts.fieldTwoTitle, buttonThree.x + constants[37], buttonThree.y + constants[36], constants[1]);
                        } else {
                            BitmapFont.scoreFont.drawString(g, Texts.fieldThreePrefix, buttonThree.x + constants[8], buttonThree.y + constants[36], constants[1]);
                            BitmapFont.scoreFont.drawString(g, Texts.fieldTwoTitle, buttonThree.x + constants[37], buttonThree.y + constants[36], constants[1]);
                        }
                    }
                    if (buttonFour.getText().equals("")) {
                        if (!buttonFour.active) {
                            BitmapFont.digitFont.drawString(g, fourthFieldHint, buttonFour.x + constants[8], buttonFour.y + constants[8], constants[1]);
                        } else {
                            BitmapFont.scoreFont.drawString(g, fourthFieldHint, buttonFour.x + constants[8], buttonFour.y + constants[8], constants[1]);
                        }
                    }
                }
            } else {
                if (buttonOne.getText().equals("")) {
                    BitmapFont.digitFont.drawString(g, Texts.fieldOneShortTitle, buttonOne.x - constants[22], buttonOne.y + constants[36], constants[1]);
                }
                if (buttonTwo.getText().equals("")) {
                    BitmapFont.digitFont.drawString(g, Texts.fieldTwoShortTitle, buttonTwo.x - constants[22], buttonTwo.y + constants[36], constants[1]);
                }
                if (advancedMode) {
                    BitmapFont.digitFont.drawString(g, Texts.fieldThreeShortTitle, buttonThree.x - constants[22], buttonThree.y - constants[4], constants[1]);
                    BitmapFont.digitFont.drawString(g, Texts.fieldTwoShortTitle, buttonThree.x - constants[22], buttonThree.y + constants[38], constants[1]);
                    BitmapFont.digitFont.drawString(g, fourthFieldHint, buttonFour.x - constants[22], buttonFour.y + constants[8], constants[1]);
                }
            }
        } else if (helpLines != null) {
            for (int i = constants[1]; i < helpLines.length; i++) {
                BitmapFont.italicFont.drawOutlinedString(g, helpLines[i], GameScreen.screenWidth / constants[2], buttonOne.y - constants[32] + i * constants[39], constants[2], BitmapFont.scoreFont);
            }
        }
        super.render(g);
    }

    /**
     * Sets the global sound flag and stores one of two table values under soundKey, so the choice
     * persists in RMS.
     */
    private static void setSound(boolean enabled) {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        GameScreen.soundOn = enabled;
        RMS.put(soundKey, enabled ? constants[4] : constants[2]);
    }

    /**
     * Handles command codes from the UiItems and dialogs created by this screen; unknown codes are
     * ignored.
     */
    @Override
    public final void dispatch(int cmd, Object arg) {
        if (debugFlag != debugFlag) {
            int value = debugFlag;
        }
        switch (cmd) {
            // Switches to the four-field layout, focuses the first field and installs the advanced
            // primary soft key.
            case 1002:
                advancedMode = constants[4] != 0;
                buttonThree.active = constants[1] != 0;
                buttonFour.active = constants[1] != 0;
                buttonTwo.active = constants[1] != 0;
                buttonOne.active = constants[4] != 0;
                super.targetUnit = buttonOne.popup;
                primaryUnit = new UiItem(Texts.advancedMenuLabel, this, constants[41], null);
                break;
            case 1003:
                // An exception from platformRequest is swallowed, so the menu stays as it was.
                try {
                    GameMidlet.instance.platformRequest(requestUrl);
                } catch (Exception ex) {
                }
                break;
            // Builds the options list: the on/off item, shown only without touch, reflects the
            // stored record; the extra item appears only while this screen is current.
            case 1004:
                SyncVector items = new SyncVector();
                int flag = RMS.getInt(recordKey);
                if (!GameScreen.touchEnabled) {
                    if (flag == constants[4]) {
                        items.addElement(new UiItem(Texts.optionOnLabel, this, constants[42], null));
                    } else {
                        items.addElement(new UiItem(Texts.optionOffLabel, this, constants[43], null));
                    }
                }
                items.addElement(new UiItem(Texts.listItemLabel, this, constants[44], null));
                if (GameScreen.currentScreen == this) {
                    items.addElement(new UiItem(Texts.extraItemLabel, this, constants[45], null));
                }
                GameScreen.listMenu.setItems(items);
                break;
            case 1006:
                // The dismiss choice goes to whichever screen is current, not necessarily this
                // one.
                GameScreen.showDialog(Texts.confirmDialogText, new UiItem(Texts.confirmLabel, this, constants[48], null), new UiItem(Texts.dismissLabel, GameScreen.current(), constants[49], null));
                break;
            case 1009:
                RMS.reset();
                break;
            case 1005:
                GameScreen.showDialog(Texts.choiceDialogText, new UiItem(firstChoiceLabel, this, constants[46], null), new UiItem(secondChoiceLabel, this, constants[47], null));
                break;
            case 2001:
                if (soundOn) {
                    soundOn = constants[1] != 0;
                } else {
                    soundOn = constants[4] != 0;
                }
                break;
            case 2000:
                // Name and extra are handed to LevelSelect only when both are filled; the
                // inventory refreshes either way.
                if (!buttonOne.getText().equals("") && !buttonTwo.getText().equals("")) {
                    LevelSelect.pendingName = buttonOne.getText();
                    LevelSelect.pendingExtra = buttonTwo.getText();
                }
                GameScreen.inventory.refresh();
                break;
            case 2002:
                // Validation stops at the first failure with a notice: empty name, a disallowed
                // character, an empty second or third field, or a name shorter than a table
                // length.
                if (buttonOne.getText().equals("")) {
                    GameScreen.showNotice(Texts.emptyNameNotice);
                    return;
                }
                char[] chars = buttonOne.getText().toCharArray();
                for (int i = constants[1]; i < chars.length; i++) {
                    if (!TextInput.isAllowedChar(chars[i])) {
                        GameScreen.showNotice(Texts.invalidCharNotice);
                        return;
                    }
                }
                if (buttonTwo.getText().equals("")) {
                    GameScreen.showNotice(Texts.emptyFieldTwoNotice);
                    return;
                }
                if (buttonThree.getText().equals("")) {
                    GameScreen.showNotice(Texts.emptyFieldThreeNotice);
                    return;
                }
                buttonThree.getText().equals("");
                if (buttonOne.getText().length() < constants[8]) {
                    GameScreen.showNotice(Texts.tooShortNotice);
                    return;
                }
                // The second and third fields must match; a filled fourth field leads to a confirm
                // box that quotes the name, while an empty one leads to the submit dialog.
                if (buttonTwo.getText().equals(buttonThree.getText())) {
                    if (!buttonFour.getText().equals("")) {
                        GameScreen.dialogBox.show(Texts.choiceList[constants[1]] + " " + buttonOne.getText() + ", " + Texts.choiceList[constants[4]], new UiItem(Texts.confirmLabel, this, constants[50], null), null, new UiItem(Texts.dismissLabel, GameScreen.defaultListener, constants[49], null));
                        GameScreen.activeDialog = GameScreen.dialogBox;
                    } else {
                        GameScreen.showDialog(submitDialogText, new UiItem(Texts.tipText, this, constants[51], null), new UiItem(Texts.dismissLabel, GameScreen.defaultListener, constants[49], null));
                    }
                } else {
                    GameScreen.showNotice(Texts.errorText);
                }
                break;
            case 2003:
                GameMidlet.openUrl(linkUrl);
                break;
            case 2004:
                GameScreen.inputForm.show(Texts.inputPrompt, new UiItem(Texts.primaryActionLabel, this, constants[52], null), constants[1]);
                break;
            case 3000:
                // Both choices set and persist the sound flag, then close the dialog.
                setSound(constants[1] != 0);
                GameScreen.clearDialog();
                break;
            case 3001:
                setSound(constants[4] != 0);
                GameScreen.clearDialog();
                break;
            // Both codes send the first field's text together with the second and fourth fields
            // through openLink.
            case 4000:
                openLink(buttonOne.getText());
                break;
            case 4001:
                openLink(buttonOne.getText());
                break;
            case 2005:
                GameScreen.showDialog(confirmText, new UiItem(Texts.primaryActionLabel, this, constants[53], null), new UiItem(Texts.dismissLabel, GameScreen.defaultListener, constants[49], null));
                break;
            case 10041:
                // Both codes store a value under recordKey and confirm it with the same message.
                RMS.put(recordKey, constants[1]);
                GameScreen.showMessage(Texts.savedMessage, constants[54], null);
                break;
            case 10042:
                RMS.put(recordKey, constants[4]);
                GameScreen.showMessage(Texts.savedMessage, constants[54], null);
                break;
            case 10021:
                // Leaves advanced mode, refocuses the first field and restores the default primary
                // soft key.
                advancedMode = constants[1] != 0;
                buttonThree.active = constants[1] != 0;
                buttonTwo.active = constants[1] != 0;
                buttonOne.active = constants[4] != 0;
                super.targetUnit = buttonOne.popup;
                primaryUnit = commandDefault;
                break;
            case 10061:
                // Closes the dialog and saves a value before notifyDestroyed, so the save happens
                // before the MIDlet exits.
                GameScreen.clearDialog();
                OptionMenu.saveValue(constants[6]);
                GameMidlet.instance.notifyDestroyed();
                break;
            case 20041:
                // The typed text is kept in pendingName so that codes 200421 and 200422 can use it
                // after this dialog closes.
                pendingName = GameScreen.inputForm.input.getText().toString();
                GameScreen.clearDialog();
                if (pendingName.equals("")) {
                    GameScreen.showNotice(Texts.emptyNameNotice);
                } else {
                    GameScreen.showDialog(Texts.inputConfirmText, new UiItem(Texts.acceptLabel, this, constants[55], null), new UiItem(Texts.dismissLabel, this, constants[56], null));
                }
                break;
            case 200421:
                GameScreen.clearDialog();
                // Sends pendingName after the status dialogs and statistics report have been
                // shown.
                String sentText = pendingName;
                GameMidlet.locale = GameMidlet.recordValues[constants[1]];
                GameScreen.showDialogText(Texts.statusTitle);
                GameScreen.reportStats(constants[4]);
                GameScreen.showDialogText(Texts.sendStatusText);
                PacketSender.getInstance().sendTextH(sentText);
                break;
            case 200422:
                GameScreen.showNotice(Texts.joinKey(Texts.resultFormat, pendingName));
                break;
            case 20051:
                World.getLoader().load();
                break;
            case 20052:
                GameMidlet.openUrl(linkUrl);
                break;
            default:
                break;
        }
    }
}
