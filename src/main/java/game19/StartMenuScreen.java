/*
 * Runs the start menu: a login form with username and password fields that can switch to a longer
 * form with confirm and email fields, plus menus and dialogs for settings, code entry and
 * quitting. Every number comes from the constants table, which the static initializer decodes from
 * packed strings before any instance exists. Each frame, handleInput moves the selection and
 * highlight, onShow animates and reassigns the soft keys, and render draws either the fields or
 * tip text. Buttons are UiElements that send a numeric code back to handleEvent, which checks the
 * form, stores flags in RMS and passes login or registration data to PacketSender.
 */
package game19;

import javax.microedition.lcdui.Image;

/**
 * Serves as both screen and event listener, so each UiElement it creates passes this instance and
 * its code arrives in handleEvent.
 */
public final class StartMenuScreen extends GameScreen2 implements EventListener {
    /**
     * Picks between the signup label and its alternate in onShow; event 2001 and a tap on the
     * strip below the form toggle it.
     */
    private boolean useAltLayout = constants[1] != 0;
    /**
     * When set, the confirm and email fields are updated, painted, hit-tested and given keys;
     * events 1002 and 10021 switch it, and the constructor, enter and reset set it again.
     */
    private boolean guestMode = constants[1] != 0;
    /**
     * Index into StringTable.tips for the rotating hint; while negative, onShow never advances it.
     */
    private int textIndex = constants[6];
    /**
     * Multiplier applied to swayStep when onShow changes swayPhase.
     */
    private int speedFactor = constants[2];
    /**
     * Width shared by all four fields, clamped to a table range in the constructor.
     */
    private int panelWidth;
    /**
     * Eased toward targetOffset in onShow; enter and reset restart it from the same table entry.
     */
    private int currentOffset;
    /**
     * Fixed in the constructor from half the screen height minus one of two margins, chosen by
     * screen height.
     */
    private int targetOffset;
    /**
     * Running y used to stack the fields; after the constructor it holds the email field's row.
     */
    private int itemY;
    /**
     * Assigned outside this class; render draws it above the form only when it is non-null and the
     * screen is taller than a table threshold.
     */
    public static Image iconImage;
    /**
     * Current tip split into lines that fit the screen width; stays null until the first rotation,
     * and render draws no tip while it is null.
     */
    private String[] wrappedLines;
    /**
     * Text from these fields is read by events 2000, 2002, 4000 and 4001; the constructor may
     * prefill username and password from LevelMenu.
     */
    private TextInputField usernameField;
    private TextInputField passwordField;
    private TextInputField confirmField;
    private TextInputField emailField;
    /**
     * Focused row: 0 is username, and handleInput matches the other rows against table entries for
     * password, confirm and email.
     */
    private int selectedIndex;
    /**
     * Soft-key buttons built once in the constructor; onShow and the constructor move them into
     * the base class slots.
     */
    private UiElement primaryScene;
    private UiElement secondaryScene;
    private UiElement tertiaryScene;
    /**
     * Button kept in tertiaryUnit for the login form; event 10021 restores it, while enter and
     * reset replace it.
     */
    private UiElement fallbackScene;
    /**
     * Sway state: swayPhase sets how far swayOffset moves each frame, and swayStep flips sign at
     * the turning points.
     */
    private int swayPhase;
    private int swayStep;
    private int swayOffset;
    /**
     * Name typed into the code prompt by event 20041, later sent by 200421 or shown by 200422.
     */
    private String playerName;
    /**
     * Most recently built screen, returned by getInstance.
     */
    private static StartMenuScreen instance;

    /**
     * Filled by initConstants; instance field initializers read it, so the static initializer must
     * fill it before the first instance is built.
     */
    private static int[] constants;
    /**
     * Decoded by initStrings and used as RMS keys, dialog text, URLs and labels.
     */
    private static String guestLabel;
    private static String autoLoginKey;
    private static String emailTitle;
    private static String codeStoreKey;
    private static String loginFlagKey;
    private static String appUrl;
    private static String titleText;
    private static String errorPrompt;
    private static String emailCaption;
    private static String yesLabel;
    private static String noLabel;
    /**
     * Packed source of the constants table, four chars per int.
     */
    private static String constantsData;
    private static String registerPrompt;
    private static String helpUrl;
    private static String guestPrefix;

    /**
     * Public copy of titleText, set once the strings are decoded.
     */
    public static String appTitle;
    public static boolean soundEnabled;

    static {
        // Strings are decoded first because initConstants reads constantsData; appTitle is copied
        // only after titleText has a value.
        initStrings();
        initConstants();
        appTitle = titleText;
    }

    /**
     * Stacks the four fields one table step apart, prefills the login pair, and builds the
     * soft-key buttons; touch screens that are wide enough take an early return with a single
     * button.
     */
    public StartMenuScreen() {
        swayPhase = constants[1];
        swayOffset = constants[7];
        swayStep = constants[4];
        playerName = "";
        instance = this;
        guestMode = constants[1] != 0;
        // Seed is the current millisecond count mod 9, giving 0 to 8; for example 1234 ms gives
        // 1234 % 9 = 1. If the seed equals either of two table entries, a third entry replaces it.
        Flags.levelSeed = (byte) (System.currentTimeMillis() % 9L);
        if (Flags.levelSeed == constants[8] || Flags.levelSeed == constants[9]) {
            Flags.levelSeed = (byte) constants[10];
        }
        World.setLowDetail(constants[4] != 0);
        World.scrollOffset = constants[11];
        // Screens taller than the threshold use one margin for the eased form offset and shorter
        // screens use the other.
        if (GameCanvas.screenHeight > constants[12]) {
            targetOffset = GameCanvas.halfHeight - constants[13];
        } else {
            targetOffset = GameCanvas.halfHeight - constants[14];
        }
        currentOffset = constants[0];
        // The low bound is applied before the high bound, so if the low bound were larger the high
        // bound would win.
        panelWidth = GameCanvas.screenWidth - constants[15];
        if (panelWidth < constants[16]) panelWidth = constants[16];
        if (panelWidth > constants[17]) panelWidth = constants[17];
        // Start row is centred from half the height, but screens at or below a table height use a
        // fixed row instead.
        itemY = GameCanvas.halfHeight - GameScreen2.offsetX - constants[8];
        if (GameCanvas.screenHeight <= constants[18]) itemY = constants[19];
        usernameField = new TextInputField();
        usernameField.title = StringTable.usernameLabel;
        usernameField.x = GameCanvas.halfWidth - constants[19] - constants[20];
        usernameField.y = itemY;
        usernameField.width = panelWidth;
        usernameField.height = GameScreen2.offsetX + constants[2];
        usernameField.highlighted = constants[4] != 0;
        usernameField.setInputMode(constants[21]);
        // Static hooks shared by every TextInputField, set before any field can receive input.
        TextInputField.midlet = GameMidlet.instance;
        TextInputField.canvasView = GameCanvas2.instance;
        passwordField = new TextInputField();
        passwordField.title = StringTable.passwordLabel;
        passwordField.x = GameCanvas.halfWidth - constants[19] - constants[20];
        // Each later field sits one fixed table step below the previous one.
        itemY += constants[22];
        passwordField.y = itemY;
        passwordField.width = panelWidth;
        passwordField.height = GameScreen2.offsetX + constants[2];
        passwordField.highlighted = constants[1] != 0;
        passwordField.setInputMode(constants[2]);
        confirmField = new TextInputField();
        confirmField.title = StringTable.confirmLabel;
        confirmField.x = GameCanvas.halfWidth - constants[19] - constants[20];
        itemY += constants[22];
        confirmField.y = itemY;
        confirmField.width = panelWidth;
        confirmField.height = GameScreen2.offsetX + constants[2];
        confirmField.highlighted = constants[1] != 0;
        confirmField.setInputMode(constants[2]);
        emailField = new TextInputField();
        emailField.title = emailTitle;
        emailField.x = GameCanvas.halfWidth - constants[19] - constants[20];
        itemY += constants[22];
        emailField.y = itemY;
        emailField.width = panelWidth;
        emailField.height = GameScreen2.offsetX + constants[2];
        emailField.highlighted = constants[1] != 0;
        emailField.setInputMode(constants[21]);
        useAltLayout = constants[4] != 0;
        // A stored name with the guest prefix leaves both fields blank; any other stored name
        // fills username and the stored code fills password.
        if (LevelMenu.playerName != null) {
            if (LevelMenu.playerName.startsWith(guestPrefix)) {
                usernameField.setText("");
                passwordField.setText("");
            } else {
                usernameField.setText(LevelMenu.playerName);
                passwordField.setText(LevelMenu.playerCode);
            }
        }
        this.selectedIndex = constants[1];
        primaryScene = new UiElement(StringTable.okLabel, this, constants[23], null);
        secondaryScene = new UiElement(StringTable.signupLabel, this, constants[24], null);
        tertiaryScene = new UiElement(StringTable.enterLabel, this, constants[25], null);
        new UiElement(StringTable.backLabel, this, constants[26], null);
        // tertiaryUnit is inherited; the login form keeps a back button there as fallbackScene,
        // the other mode puts a play button there.
        if (!guestMode) {
            fallbackScene = new UiElement(StringTable.backLabel, this, constants[3], null);
            tertiaryUnit = fallbackScene;
        } else {
            tertiaryUnit = new UiElement(StringTable.playLabel, this, constants[5], null);
            fallbackScene = tertiaryUnit;
        }
        // Wide touch screens clear the left soft key, put the OK button on the right, and return
        // before the keypad assignment below.
        if (GameCanvas.hasTouch && GameCanvas.screenWidth >= constants[27]) {
            super.primaryUnit = null;
            super.secondaryUnit = primaryScene;
            return;
        }
        // On keypad devices the right soft key points at the username field's view, which matches
        // the first selection.
        super.primaryUnit = primaryScene;
        super.secondaryUnit = usernameField.itemView;
    }

    /**
     * Per-frame update: scrolls the world, updates the visible fields, eases the form offset,
     * reassigns the soft keys for the current mode and selection, runs the sway and rotates tips.
     */
    @Override
    public final void onShow() {
        // The scroll offset grows each frame and wraps back to its start value once it passes a
        // multiple of the screen width plus that start.
        World.scrollOffset += constants[4];
        if ((World.scrollOffset) > (GameCanvas.screenWidth * constants[21] + constants[11])) {
            World.scrollOffset = constants[11];
        }
        usernameField.update();
        passwordField.update();
        if (guestMode) {
            confirmField.update();
            emailField.update();
        }
        if (currentOffset != targetOffset) {
            // Each frame moves a shifted share of the gap: for gap d and shift s the step is d >>
            // s, so once the gap is below 2^s the step is 0 and the offset stays put.
            currentOffset += (targetOffset - currentOffset) >> constants[4];
        }
        // Touch devices always show one right-hand button, either enter or OK depending on the
        // mode; keypad devices set the left soft key instead.
        if (GameCanvas.hasTouch) {
            super.primaryUnit = null;
            if (guestMode) {
                super.secondaryUnit = tertiaryScene;
            } else {
                super.secondaryUnit = primaryScene;
            }
        } else if (guestMode) {
            super.primaryUnit = tertiaryScene;
        } else if (selectedIndex == constants[2]) {
            super.primaryUnit = secondaryScene;
            if (useAltLayout) {
                super.primaryUnit.label = StringTable.signupAltLabel;
            } else {
                super.primaryUnit.label = StringTable.signupLabel;
            }
        } else {
            super.primaryUnit = primaryScene;
        }
        // Sway only runs while swayPhase is non-negative; the step flips when the phase reaches
        // zero and again when the offset goes positive, which also lowers the phase.
        if (swayPhase >= 0) {
            swayOffset += swayStep * swayPhase;
            swayPhase += swayStep * speedFactor;
            if (swayPhase <= 0) swayStep = -swayStep;
            if (swayOffset > 0) {
                swayStep = -swayStep;
                swayPhase -= constants[2] * speedFactor;
            }
        }
        // Every time the frame counter is a multiple of a table entry, the next tip is chosen,
        // wrapping to the start index at the end of the list, and it is re-split to the screen
        // width minus a margin.
        if (textIndex >= 0 && GameCanvas.frameCounter % constants[11] == 0) {
            textIndex += constants[4];
            if (textIndex >= StringTable.tips.length) textIndex = constants[1];
            wrappedLines = BitmapFont.FONT_HINT.splitLines(StringTable.tips[textIndex], GameCanvas.screenWidth - constants[28]);
        }
    }

    /**
     * Clears the screen, draws the form when no dialog is open or the tip lines when one is, and
     * draws the base class last so its soft keys sit on top.
     */
    @Override
    public final void render(ScaledGraphics g) {
        g.setColor(constants[1]);
        g.fillRect(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
        int logoY = usernameField.y - constants[29];
        // Short screens move the logo anchor down by 5 pixels.
        if (GameCanvas.screenHeight <= constants[30]) logoY += 5;
        if (GameCanvas.activeDialog == null) {
            if (guestMode) {
                // The background box uses one of two table heights, depending on whether the extra
                // fields are shown.
                MenuPainter.drawBox(GameCanvas.halfWidth - constants[31], usernameField.y - constants[32], constants[33], constants[34], g);
            } else {
                MenuPainter.drawBox(GameCanvas.halfWidth - constants[31], usernameField.y - constants[32], constants[33], constants[35], g);
            }
            if (GameCanvas.screenHeight > constants[18] && iconImage != null) {
                g.drawImage(iconImage, GameCanvas.halfWidth, logoY - constants[2], constants[21]);
            }
            usernameField.paintWithClip(g);
            passwordField.paintWithClip(g);
            if (guestMode) {
                confirmField.paintWithClip(g);
                emailField.paintWithClip(g);
            }
            // The clip is reset to the full screen after the fields are painted, so the captions
            // below can draw outside the field boxes.
            g.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Wide screens draw the full caption inside each empty field, in the label font when
            // highlighted and the header font otherwise; narrow screens draw short captions to the
            // left of the fields.
            if (GameCanvas.screenWidth > constants[12]) {
                if (usernameField.getText().equals("")) {
                    if (!usernameField.highlighted) {
                        BitmapFont.FONT_HEADER.drawString(g, StringTable.usernameLabel, usernameField.x + constants[8], usernameField.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.FONT_LABEL.drawString(g, StringTable.usernameLabel, usernameField.x + constants[8], usernameField.y + constants[36], constants[1]);
                    }
                }
                if (passwordField.getText().equals("")) {
                    if (!passwordField.highlighted) {
                        BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordLabel, passwordField.x + constants[8], passwordField.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.FONT_LABEL.drawString(g, StringTable.passwordLabel, passwordField.x + constants[8], passwordField.y + constants[36], constants[1]);
                    }
                }
                if (guestMode) {
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.highlighted) {
                            BitmapFont.FONT_HEADER.drawString(g, StringTable.confirmPrefix, confirmField.x + constants[8], confirmField.y + constants[36], constants[1]);
                            BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordLabel, confirmField.x + constants[37], confirmField.y + constants[36], constants[1]);
                        } else {
                            BitmapFont.FONT_LABEL.drawString(g, StringTable.confirmPrefix, confirmField.x + constants[8], confirmField.y + constants[36], constants[1]);
                            BitmapFont.FONT_LABEL.drawString(g, StringTable.passwordLabel, confirmField.x + constants[37], confirmField.y + constants[36], constants[1]);
                        }
                    }
                    if (emailField.getText().equals("")) {
                        if (!emailField.highlighted) {
                            BitmapFont.FONT_HEADER.drawString(g, emailCaption, emailField.x + constants[8], emailField.y + constants[8], constants[1]);
                        } else {
                            BitmapFont.FONT_LABEL.drawString(g, emailCaption, emailField.x + constants[8], emailField.y + constants[8], constants[1]);
                        }
                    }
                }
            } else {
                if (usernameField.getText().equals("")) {
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.usernameShort, usernameField.x - constants[22], usernameField.y + constants[36], constants[1]);
                }
                if (passwordField.getText().equals("")) {
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordShort, passwordField.x - constants[22], passwordField.y + constants[36], constants[1]);
                }
                // In this narrow branch the confirm and email captions are drawn whether or not
                // those fields hold text.
                if (guestMode) {
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.confirmShort, confirmField.x - constants[22], confirmField.y - constants[4], constants[1]);
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordShort, confirmField.x - constants[22], confirmField.y + constants[38], constants[1]);
                    BitmapFont.FONT_HEADER.drawString(g, emailCaption, emailField.x - constants[22], emailField.y + constants[8], constants[1]);
                }
            }
        } else if (wrappedLines != null) {
            // Tip lines are stacked from the form box's top edge, one table step per line, drawn
            // outlined with the label font.
            for (int i = constants[1]; i < wrappedLines.length; i++) {
                BitmapFont.FONT_HINT.drawOutlined(g, wrappedLines[i], GameCanvas.screenWidth / constants[2], usernameField.y - constants[32] + i * constants[39], constants[2], BitmapFont.FONT_LABEL);
            }
        }
        super.render(g);
    }

    /**
     * Moves the selection with two direction keys or a touch, keeps the highlight on the selected
     * field, and points the right soft key at it before the base class handles the rest.
     */
    @Override
    public final void handleInput() {
        if (GameCanvas.keyPressed[constants[2]]) {
            selectedIndex -= constants[4];
            // Moving up past row 0 wraps to the last row, and moving down past the last row wraps
            // to 0.
            if (selectedIndex < 0) selectedIndex = constants[21];
        } else if (GameCanvas.keyPressed[constants[40]]) {
            selectedIndex += constants[4];
            if (selectedIndex > constants[21]) selectedIndex = constants[1];
        }
        // After a move, exactly one login field is highlighted when row 0 or the password row is
        // chosen, and the right soft key points at that field's view.
        if (GameCanvas.keyPressed[constants[2]] || GameCanvas.keyPressed[constants[40]]) {
            GameCanvas.clearPressedKeys();
            if (selectedIndex == constants[4]) {
                usernameField.highlighted = constants[1] != 0;
                passwordField.highlighted = constants[4] != 0;
                confirmField.highlighted = constants[1] != 0;
                emailField.highlighted = constants[1] != 0;
                super.secondaryUnit = passwordField.itemView;
            } else if (selectedIndex == 0) {
                usernameField.highlighted = constants[4] != 0;
                passwordField.highlighted = constants[1] != 0;
                confirmField.highlighted = constants[1] != 0;
                emailField.highlighted = constants[1] != 0;
                super.secondaryUnit = usernameField.itemView;
            } else {
                usernameField.highlighted = constants[1] != 0;
                passwordField.highlighted = constants[1] != 0;
                // Confirm and email can only take focus in guestMode; in the login form this
                // branch just clears the highlight on both login fields.
                if (guestMode) {
                    if (selectedIndex == constants[2]) {
                        confirmField.highlighted = constants[4] != 0;
                        emailField.highlighted = constants[1] != 0;
                        super.secondaryUnit = confirmField.itemView;
                    } else if (selectedIndex == constants[21]) {
                        emailField.highlighted = constants[4] != 0;
                        confirmField.highlighted = constants[1] != 0;
                        super.secondaryUnit = emailField.itemView;
                    }
                }
            }
        }
        // A held pointer selects whichever visible field contains it; the fields are tested in
        // top-to-bottom order.
        if (GameCanvas.pointerHeld) {
            if (GameCanvas.isTouchedIn(usernameField.x, usernameField.y, usernameField.width, usernameField.height)) {
                selectedIndex = constants[1];
            } else if (GameCanvas.isTouchedIn(passwordField.x, passwordField.y, passwordField.width, passwordField.height)) {
                selectedIndex = constants[4];
            } else {
                if (guestMode) {
                    if (GameCanvas.isTouchedIn(confirmField.x, confirmField.y, confirmField.width, confirmField.height)) {
                        selectedIndex = constants[2];
                    } else if (GameCanvas.isTouchedIn(emailField.x, emailField.y, emailField.width, emailField.height)) {
                        selectedIndex = constants[21];
                    }
                } else if (GameCanvas.isTouchedIn(usernameField.x - constants[19], GameCanvas.halfHeight + constants[28], constants[13], constants[19])) {
                    // The new value comes from the low bit of one of two table entries, chosen by
                    // the current value.
                    useAltLayout = !useAltLayout ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
                    selectedIndex = constants[2];
                }
            }
        }
        // Pressed keys are cleared once the base class has handled them.
        super.handleInput();
        GameCanvas.clearPressedKeys();
    }

    /**
     * Decodes every string field through decodeString; constantsData is among them and is later
     * unpacked by initConstants.
     */
    private static void initStrings() {
        codeStoreKey = decodeString(new byte[]{});
        guestLabel = decodeString(new byte[]{});
        emailTitle = decodeString(new byte[]{});
        guestPrefix = decodeString(new byte[]{});
        autoLoginKey = decodeString(new byte[]{});
        emailCaption = decodeString(new byte[]{});
        appUrl = decodeString(new byte[]{});
        loginFlagKey = decodeString(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        yesLabel = decodeString(new byte[]{});
        noLabel = decodeString(new byte[]{});
        registerPrompt = decodeString(new byte[]{47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7, 100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38, 97, 106, -56, -15, -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44, 14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19, 77, 1, 77, 74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14, 104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101, 96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42, 48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108});
        helpUrl = decodeString(new byte[]{});
        errorPrompt = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{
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
     * Dispatches the codes carried by this screen's buttons and dialogs; an unmatched code falls
     * to the default and does nothing.
     */
    @Override
    public final void handleEvent(int i, Object o) {
        switch (i) {
            // Switches to the longer form, focuses username and puts a play button in
            // tertiaryUnit.
            case 1002:
                guestMode = constants[4] != 0;
                confirmField.highlighted = constants[1] != 0;
                emailField.highlighted = constants[1] != 0;
                passwordField.highlighted = constants[1] != 0;
                usernameField.highlighted = constants[4] != 0;
                super.secondaryUnit = usernameField.itemView;
                tertiaryUnit = new UiElement(StringTable.playLabel, this, constants[41], null);
                return;
            case 1003:
                // Any exception from the platform request is ignored, so the screen stays as it
                // was.
                try {
                    GameMidlet.instance.platformRequest(appUrl);
                } catch (Exception e) {
                }
                return;
            // Builds the options list: keypad devices get a login or logout item, chosen by the
            // stored flag; settings is always added, and quit only while this screen is current.
            case 1004:
                SyncVector items = new SyncVector();
                int loginFlag = RMS.readInt(loginFlagKey);
                if (!GameCanvas.hasTouch) {
                    if (loginFlag == constants[4]) {
                        items.addElement(new UiElement(StringTable.logoutLabel, this, constants[42], null));
                    } else {
                        items.addElement(new UiElement(StringTable.loginLabel, this, constants[43], null));
                    }
                }
                items.addElement(new UiElement(StringTable.settingsLabel, this, constants[44], null));
                if (GameCanvas.currentScreen == this) {
                    items.addElement(new UiElement(StringTable.quitLabel, this, constants[45], null));
                }
                GameCanvas.listScreen.setItems(items);
                return;
            case 1005:
                GameCanvas.showDialog(StringTable.chooseTitle, new UiElement(yesLabel, this, constants[46], null), new UiElement(noLabel, this, constants[47], null));
                return;
            case 1006:
                // Confirming leads to event 10061; cancel is routed to the canvas, not to this
                // screen.
                GameCanvas.showDialog(StringTable.leaveTitle, new UiElement(StringTable.proceedLabel, this, constants[48], null), new UiElement(StringTable.cancelLabel, GameCanvas.getInstance(), constants[49], null));
                return;
            case 1009:
                RMS.clearAll();
                return;
            case 2000:
                // Pending credentials are copied only when both fields are non-empty, but the save
                // screen opens either way.
                if (!usernameField.getText().equals("") && !passwordField.getText().equals("")) {
                    LevelMenu.pendingName = usernameField.getText();
                    LevelMenu.pendingCode = passwordField.getText();
                }
                GameCanvas.saveScreen.show();
                return;
            case 2001:
                if (useAltLayout) useAltLayout = constants[1] != 0;
                else useAltLayout = constants[4] != 0;
                return;
            // Checks run in order and stop at the first failure with a dialog: empty username, any
            // character TextInputField rejects, empty password, empty confirm, username shorter
            // than a table entry, then password and confirm not matching.
            case 2002: {
                if (usernameField.getText().equals("")) {
                    GameCanvas.showLevelDialog(StringTable.usernameRequired);
                    return;
                }
                char[] nameChars = usernameField.getText().toCharArray();
                for (int i2 = constants[1]; i2 < nameChars.length; i2++) {
                    if (!TextInputField.isAllowedChar(nameChars[i2])) {
                        GameCanvas.showLevelDialog(StringTable.invalidChars);
                        return;
                    }
                }
                if (passwordField.getText().equals("")) {
                    GameCanvas.showLevelDialog(StringTable.passwordRequired);
                    return;
                }
                if (confirmField.getText().equals("")) {
                    GameCanvas.showLevelDialog(StringTable.confirmRequired);
                    return;
                }
                if (confirmField.getText().equals("")) {
                }
                if (usernameField.getText().length() < constants[8]) {
                    GameCanvas.showLevelDialog(StringTable.passwordTooShort);
                    return;
                }
                if (!passwordField.getText().equals(confirmField.getText())) {
                    GameCanvas.showLevelDialog(StringTable.passwordMismatch);
                    return;
                }
                // With an email the greeting dialog is shown through dialogScreen and activeDialog
                // is set by hand; render hides the form while activeDialog is non-null.
                if (!emailField.getText().equals("")) {
                    GameCanvas.dialogScreen.showDialog(
                            StringTable.greeting[constants[1]] + " " + usernameField.getText() + ", " + StringTable.greeting[constants[4]],
                            new UiElement(StringTable.proceedLabel, this, constants[50], null), null,
                            new UiElement(StringTable.cancelLabel, GameCanvas.instance, constants[49], null));
                    GameCanvas.activeDialog = GameCanvas.dialogScreen;
                } else {
                    GameCanvas.showDialog(registerPrompt,
                            new UiElement(StringTable.registerLabel, this, constants[51], null),
                            new UiElement(StringTable.cancelLabel, GameCanvas.instance, constants[49], null));
                }
                return;
            }
            case 2003:
                GameMidlet.openUrl(helpUrl);
                return;
            case 2004:
                GameCanvas.numberInputForm.showPrompt(StringTable.enterCodeTitle,
                        new UiElement(StringTable.okLabel, this, constants[52], null), constants[1]);
                return;
            case 2005:
                GameCanvas.showDialog(errorPrompt,
                        new UiElement(StringTable.okLabel, this, constants[53], null),
                        new UiElement(StringTable.cancelLabel, GameCanvas.instance, constants[49], null));
                return;
            // 3000 and 3001 differ only in the flag passed to saveAutoLogin; both then close the
            // open dialogs.
            case 3000:
                saveAutoLogin(constants[1] != 0);
                GameCanvas.clearDialogs();
                return;
            case 3001:
                saveAutoLogin(constants[4] != 0);
                GameCanvas.clearDialogs();
                return;
            // Both codes submit the current form with the typed username.
            case 4000:
                submitLogin(usernameField.getText());
                return;
            case 4001:
                submitLogin(usernameField.getText());
                return;
            // Returns to the login form, focuses username and restores the login fallback button.
            case 10021:
                guestMode = constants[1] != 0;
                confirmField.highlighted = constants[1] != 0;
                passwordField.highlighted = constants[1] != 0;
                usernameField.highlighted = constants[4] != 0;
                super.secondaryUnit = usernameField.itemView;
                tertiaryUnit = fallbackScene;
                return;
            // Writes one of two table values under the login flag key; event 1004 reads it back to
            // choose between the login and logout items.
            case 10041:
                RMS.writeInt(loginFlagKey, constants[1]);
                GameCanvas.showDialog(StringTable.saveDialogText, constants[54], null);
                return;
            case 10042:
                RMS.writeInt(loginFlagKey, constants[4]);
                GameCanvas.showDialog(StringTable.saveDialogText, constants[54], null);
                return;
            // Closes dialogs and saves a record before the midlet is destroyed.
            case 10061:
                GameCanvas.clearDialogs();
                GameScreen.saveRecord(constants[6]);
                GameMidlet.instance.notifyDestroyed();
                return;
            // Reads the prompt text; an empty entry shows the username-required dialog, otherwise
            // a send or cancel choice appears.
            case 20041:
                playerName = GameCanvas.numberInputForm.inputField.getText().toString();
                GameCanvas.clearDialogs();
                if (playerName.equals("")) {
                    GameCanvas.showLevelDialog(StringTable.usernameRequired);
                } else {
                    GameCanvas.showDialog(StringTable.sendPrompt,
                            new UiElement(StringTable.sendLabel, this, constants[55], null),
                            new UiElement(StringTable.cancelLabel, this, constants[56], null));
                }
                return;
            case 20051:
                World.getSceneController().start();
                return;
            case 20052:
                GameMidlet.openUrl(helpUrl);
                return;
            // Copies the name to a local, closes dialogs, sets the pending URL from the first
            // record value, shows progress text, and sends the name last.
            case 200421: {
                GameCanvas.clearDialogs();
                String name = playerName;
                GameMidlet.pendingUrl = GameMidlet.recordValues[constants[1]];
                GameCanvas.showInfo(StringTable.connectingText);
                GameCanvas.reportScore(constants[4]);
                GameCanvas.showInfo(StringTable.doneText);
                PacketSender.getInstance().sendTextI(name);
                return;
            }
            case 200422:
                GameCanvas.showLevelDialog(StringTable.joinWithHash(StringTable.welcomeFormat, playerName));
                return;
            default:
                return;
        }
    }

    /**
     * Seeds a stored code the first time it is missing, resets the mode and offset, picks the
     * level, then calls the base enter before clearing leftover world state and giving
     * tertiaryUnit a back button.
     */
    @Override
    public final void enter() {
        // The code is written only when absent, so later entries keep the same stored code.
        if (RMS.read(codeStoreKey) == null) {
            RMS.write(codeStoreKey, LevelMenu.randomCode());
        }
        currentOffset = constants[0];
        guestMode = constants[1] != 0;
        World.viewHeight = GameCanvas.screenHeight;
        // When the level index differs from a table entry the random seed chooses the level;
        // otherwise a fixed table level is used.
        if (GameCanvas.levelIndex != constants[2]) {
            GameCanvas.setLevel(Flags.levelSeed);
        } else {
            GameCanvas.setLevel(constants[1]);
        }
        super.enter();
        if (World.pendingDialog != null) World.pendingDialog = null;
        // A fresh ScrollMenu replaces the list screen only if one already exists.
        if (GameCanvas.listScreen != null) GameCanvas.listScreen = new ScrollMenu();
        GameCanvas.soundOff = constants[1] != 0;
        tertiaryUnit = new UiElement(StringTable.backLabel, this, constants[3], null);
        fallbackScene = tertiaryUnit;
        // Queued world events are dropped so nothing from the previous screen runs here.
        World.pendingEvents.removeAllElements();
    }

    /**
     * Packs each group of four chars big-endian into one int; for example chars 0, 0, 1, 44 give 1
     * << 8 | 44 = 300. Leftover chars past a multiple of four are ignored, and chars above 255
     * would overlap the neighbouring byte.
     */
    private static void initConstants() {
        String data = constantsData;
        int len = data.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Sets the pending URL from the first record value, shows progress text, then sends the login
     * header before the username, password and email strings; PacketSender receives them in that
     * order.
     */
    private void submitLogin(String username) {
        GameMidlet.pendingUrl = GameMidlet.recordValues[constants[1]];
        GameCanvas.showInfo(StringTable.connectingText);
        GameCanvas.reportScore(constants[21]);
        GameCanvas.showInfo(StringTable.loggingInText);
        PacketSender.getInstance().sendLoginInfo();
        PacketSender.getInstance().sendThreeStrings(username, passwordField.getText(), emailField.getText());
    }

    /**
     * Treats the last two bytes as a big-endian checksum and the rest as the payload, unmixed byte
     * by byte using the index and the key, then returns UTF-8 text or an empty string.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int val = (data[i] & 0xFF);
            // Each byte is XORed with i * 13, XORed with key byte (i * 7 + 3) & 15, then has key
            // byte i & 15 subtracted, all kept to 8 bits.
            val = val ^ ((i * 13) & 0xFF);
            val = val ^ (key[(i * 7 + 3) & 15] & 0xFF);
            val = val - (key[i & 15] & 0xFF);
            result[i] = (byte) (val & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit hash: for decoded bytes 65, 66 it goes 65, then 65 * 31 + 66 = 2081.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch gives an empty string instead of text.
        if (checksum != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static StartMenuScreen getInstance() {
        return instance;
    }

    /**
     * The same flag sets GameCanvas.soundOff and chooses which of two table values is stored under
     * autoLoginKey.
     */
    private static void saveAutoLogin(boolean autoLogin) {
        GameCanvas.soundOff = autoLogin;
        RMS.writeInt(autoLoginKey, autoLogin ? constants[4] : constants[2]);
    }

    /**
     * Resets the screen like enter, but sets guestMode from a different table entry and labels
     * tertiaryUnit with guestLabel; it neither seeds the stored code nor clears queued world
     * events.
     */
    public final void reset(boolean i) {
        guestMode = constants[4] != 0;
        currentOffset = constants[0];
        World.viewHeight = GameCanvas.screenHeight;
        if (GameCanvas.levelIndex != constants[2]) {
            GameCanvas.setLevel(Flags.levelSeed);
        } else {
            GameCanvas.setLevel(constants[1]);
        }
        super.enter();
        if (World.pendingDialog != null) World.pendingDialog = null;
        if (GameCanvas.listScreen != null) GameCanvas.listScreen = new ScrollMenu();
        GameCanvas.soundOff = constants[1] != 0;
        tertiaryUnit = new UiElement(guestLabel, this, constants[5], null);
        fallbackScene = tertiaryUnit;
    }

    /**
     * Sends the key to the first highlighted field in top-to-bottom order, with confirm and email
     * considered only in guestMode, then passes it to the base class.
     */
    @Override
    public final void onKeyPressed(int keyCode) {
        if (usernameField.highlighted) {
            usernameField.handleKey(keyCode);
        } else if (passwordField.highlighted) {
            passwordField.handleKey(keyCode);
        } else if (guestMode && confirmField.highlighted) {
            confirmField.handleKey(keyCode);
        } else if (guestMode && emailField.highlighted) {
            emailField.handleKey(keyCode);
        }
        super.onKeyPressed(keyCode);
    }

    /**
     * Hiding only delegates to the base class.
     */
    @Override
    public final void onHide() {
        super.onHide();
    }
}
