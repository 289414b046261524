/*
 * Runs a login screen with two text fields that can switch to a four-field registration layout,
 * with soft-key widgets, a rotating hint text and a few stored settings. The static block decodes
 * the string fields and the integer table that nearly every statement indexes, so it runs before
 * any instance exists. On each frame, update, handleInput and paint are called. Focus is held in
 * each field's needsRedraw flag: handleInput sets these flags and keyPressed sends keys to the
 * first flagged field. Widgets created here report back through onCommand by numeric code, which
 * runs validation, popups, record-store writes and server requests, while multiButton chooses
 * which layout is updated, drawn, typed into and checked.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class GameMenu
        extends GameScreen3 implements Listener {
    /**
     * initStrings fills these string fields through decode, so any entry whose trailing checksum
     * does not match stays as the empty string.
     */
    private static String clientIdKey;
    private static String registerModeLabel;
    private static String hintTitle;
    private static String hiddenNamePrefix;
    private static String soundKey;
    private static String hintLabel;
    private static String platformUrl;
    private static String toggleKey;
    private static String firstChoiceLabel;
    private static String secondChoiceLabel;
    private static String registerText;
    private static String siteUrl;
    private static String infoMessage;
    private static String versionNumber;
    /**
     * Decoded text whose chars initConstants packs four at a time into the constants table.
     */
    private static String constantsData;
    /**
     * Integer table that supplies coordinates, offsets, command codes, row indices and boolean
     * defaults, the booleans always derived as constants[n] != 0; instance field initializers read
     * it, so it must be filled at class load.
     */
    private static int[] constants;
    /**
     * Despite the names these are text fields, titled for user name, password, retyped password
     * and hint; only the first two are updated, drawn and given keys while multiButton is false.
     */
    private TextEditor firstButton;
    private TextEditor secondButton;
    private TextEditor thirdButton;
    private TextEditor fourthButton;
    /**
     * currentY eases toward targetY in update, and targetY depends on screen height; both show
     * methods reset currentY to constants[0].
     */
    private int targetY;
    private int currentY;
    private int buttonWidth;
    /**
     * Running y used while stacking the fields; because the constructor adds to it in place, it
     * ends at the fourth field's y.
     */
    private int buttonY;
    /**
     * Toggled by command 2001 and by a tap below the login fields; update uses it to pick the
     * toggle widget's on or off label.
     */
    private boolean sfxEnabled = constants[1] != 0;
    /**
     * Layout flag: when true the third and fourth fields are updated, drawn, focusable and typed
     * into, and fullMenu becomes the right soft key.
     */
    private boolean multiButton = constants[1] != 0;
    /**
     * Most recently constructed screen, set in the constructor and returned by getInstance.
     */
    private static GameMenu instance;
    /**
     * Selected row; up and down keys wrap it between constants[1] and constants[21], and taps set
     * it directly.
     */
    private int selectedIndex;
    /**
     * Soft-key widgets; the constructor and update place them in centerSlot, rightSlot or
     * selectedCommand, and command 10021 puts defaultMenu back in centerSlot.
     */
    private Widget defaultMenu;
    private Widget normalMenu;
    private Widget alternateMenu;
    private Widget fullMenu;
    /**
     * Oscillation state that update advances only while bobAngle is zero or above.
     */
    private int bobAngle;
    private int bobOffset;
    private int bobSpeed = constants[2];
    private int speed;
    /**
     * Index into StringTable.hints for the hint currently wrapped; a negative value stops the
     * rotation.
     */
    private int frameIndex = constants[6];
    private String wrappedLines[]; // word-wrapped hint text lines
    public static String versionText;
    /**
     * Name read from the input form by command 20041 and reused by 200421 and 200422.
     */
    private String playerName;
    public static Image logoImage;
    public static boolean menuFlag;

    static {
        // initStrings has to come first because initConstants reads constantsData, which
        // initStrings sets; versionText is copied only after the strings exist.
        initStrings();
        initConstants();
        versionText = versionNumber;
    }

    /**
     * Builds the four fields at one shared x and width, stacks them downward, fills the login
     * fields from saved credentials and picks soft keys by input type.
     */
    public GameMenu() {
        bobAngle = constants[1];
        bobOffset = constants[7];
        speed = constants[4];
        playerName = "";
        instance = this;
        multiButton = constants[1] != 0;
        // Picks a stage from the clock modulo 9, giving 0 to 8; for example a reading of 1000 ms
        // gives 1000 % 9 = 1. The two values in constants[8] and constants[9] are replaced by
        // constants[10].
        if ((TileMap2.stageIndex = (byte) (System.currentTimeMillis() % 9L)) == constants[8]
                || TileMap2.stageIndex == constants[9]) {
            TileMap2.stageIndex = (byte) constants[10];
        }
        Game.setActive(constants[4] != 0);
        Game.scrollOffset = constants[11];
        // Taller screens use a different offset from the centre for the easing target.
        if (GameScreen.screenHeight > constants[12]) {
            targetY = GameScreen.centerY - constants[13];
        } else {
            targetY = GameScreen.centerY - constants[14];
        }
        currentY = constants[0];
        // Field width is the screen width less a margin, then clamped below by constants[16] and
        // above by constants[17], with the upper clamp applied last.
        buttonWidth = GameScreen.screenWidth - constants[15];
        if (buttonWidth < constants[16]) {
            buttonWidth = constants[16];
        }
        if (buttonWidth > constants[17]) {
            buttonWidth = constants[17];
        }
        buttonY = GameScreen.centerY - GameScreen3.lineHeight - constants[8];
        // Short screens ignore the centred position and start the fields at the fixed y in
        // constants[19].
        if (GameScreen.screenHeight <= constants[18]) {
            buttonY = constants[19];
        }
        firstButton = new TextEditor();
        firstButton.title = StringTable.userLabel;
        firstButton.x = GameScreen.centerX - constants[19] - constants[20];
        firstButton.y = buttonY;
        firstButton.width = buttonWidth;
        firstButton.height = GameScreen3.lineHeight + constants[2];
        firstButton.needsRedraw = constants[4] != 0;
        firstButton.setMode(constants[21]);
        // The midlet and canvas are static on TextEditor, so these two assignments serve every
        // field.
        TextEditor.midlet = GameMidlet.instance;
        TextEditor.canvas = GameCanvas.instance;
        secondButton = new TextEditor();
        secondButton.title = StringTable.passwordLabel;
        secondButton.x = GameScreen.centerX - constants[19] - constants[20];
        // The += writes back to buttonY, so each field sits one constants[22] step below the one
        // before.
        secondButton.y = buttonY += constants[22];
        secondButton.width = buttonWidth;
        secondButton.height = GameScreen3.lineHeight + constants[2];
        secondButton.needsRedraw = constants[1] != 0;
        secondButton.setMode(constants[2]);
        thirdButton = new TextEditor();
        thirdButton.title = StringTable.retypeLabel;
        thirdButton.x = GameScreen.centerX - constants[19] - constants[20];
        thirdButton.y = buttonY += constants[22];
        thirdButton.width = buttonWidth;
        thirdButton.height = GameScreen3.lineHeight + constants[2];
        thirdButton.needsRedraw = constants[1] != 0;
        thirdButton.setMode(constants[2]);
        fourthButton = new TextEditor();
        fourthButton.title = hintTitle;
        fourthButton.x = GameScreen.centerX - constants[19] - constants[20];
        fourthButton.y = buttonY += constants[22];
        fourthButton.width = buttonWidth;
        fourthButton.height = GameScreen3.lineHeight + constants[2];
        fourthButton.needsRedraw = constants[1] != 0;
        fourthButton.setMode(constants[21]);
        sfxEnabled = constants[4] != 0;
        // Saved credentials prefill the login fields unless the saved name starts with
        // hiddenNamePrefix, in which case both are set empty; with no saved user nothing is set.
        if (LoginScreen.savedUser != null) {
            if (LoginScreen.savedUser.startsWith(hiddenNamePrefix)) {
                firstButton.setContent("");
                secondButton.setContent("");
            } else {
                firstButton.setContent(LoginScreen.savedUser);
                secondButton.setContent(LoginScreen.savedPassword);
            }
        }
        selectedIndex = constants[1];
        normalMenu = new Widget(StringTable.okLabel, this, constants[23], null);
        alternateMenu = new Widget(StringTable.toggleOffLabel, this, constants[24], null);
        fullMenu = new Widget(StringTable.submitLabel, this, constants[25], null);
        new Widget(StringTable.menuLabel, this, constants[26], null);
        // The centre soft key depends on the starting layout: one label and code for login,
        // another for registration.
        if (!multiButton) {
            centerSlot = defaultMenu = new Widget(StringTable.menuLabel, this, constants[3], null);
        } else {
            centerSlot = defaultMenu = new Widget(StringTable.backLabel, this, constants[5], null);
        }
        // On touch devices with a wide enough screen the right soft key is left empty and
        // normalMenu is selected directly; otherwise normalMenu sits in rightSlot and the first
        // field's menu is selected.
        if (GameScreen.hasPointerEvents && GameScreen.screenWidth >= constants[27]) {
            rightSlot = null;
            super.selectedCommand = normalMenu;
            return;
        }
        rightSlot = normalMenu;
        super.selectedCommand = firstButton.menu;
    }

    @Override
    public final void update() {
        // The shared scroll offset advances each frame and wraps back to constants[11] once it
        // passes screenWidth * constants[21] + constants[11].
        if ((Game.scrollOffset += constants[4]) > GameScreen.screenWidth * constants[21] + constants[11]) {
            Game.scrollOffset = constants[11];
        }

        firstButton.update();
        secondButton.update();
        if (multiButton) {
            thirdButton.update();
            fourthButton.update();
        }
        // Each frame closes part of the gap by an arithmetic shift; with a shift of 2, a gap of 40
        // moves currentY by 10, then the remaining 30 moves it by 7.
        if (targetY != currentY) {
            currentY += targetY - currentY >> constants[4];
        }

        // Soft keys are re-chosen every frame: touch devices select fullMenu or normalMenu with no
        // right key, while key devices put fullMenu, the toggle or normalMenu in rightSlot.
        if (GameScreen.hasPointerEvents) {
            rightSlot = null;
            if (multiButton) {
                super.selectedCommand = fullMenu;
            } else {
                super.selectedCommand = normalMenu;
            }
        } else if (multiButton) {
            rightSlot = fullMenu;
        } else if (selectedIndex == constants[2]) {
            rightSlot = alternateMenu;
            if (sfxEnabled) {
                rightSlot.label = StringTable.toggleOnLabel;
            } else {
                rightSlot.label = StringTable.toggleOffLabel;
            }
        } else {
            rightSlot = normalMenu;
        }

        // bobOffset moves by speed times bobAngle, and bobAngle moves by speed times bobSpeed;
        // speed reverses when the angle falls to zero or below and again when the offset turns
        // positive, which also pulls the angle back.
        if (bobAngle >= 0) {
            bobOffset += speed * bobAngle;
            bobAngle += speed * bobSpeed;
            if (bobAngle <= 0) {
                speed = -speed;
            }
            if (bobOffset > 0) {
                speed = -speed;
                bobAngle -= constants[2] * bobSpeed;
            }
        }

        // Every constants[11] frames the next hint is chosen, wrapping to constants[1] after the
        // last one, and wrapped to the screen width less constants[28].
        if (frameIndex >= 0 && GameScreen.frameCount % constants[11] == 0) {
            frameIndex += constants[4];
            if (frameIndex >= StringTable.hints.length) {
                frameIndex = constants[1];
            }
            wrappedLines = BitmapFont.FONT_LABEL_B.wrapLines(StringTable.hints[frameIndex],
                    GameScreen.screenWidth - constants[28]);
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        // Clears the whole screen, then draws either the form or, while a popup is active, the
        // wrapped hint lines.
        g.setColor(constants[1]);
        g.fillRect(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);

        // Logo baseline taken from the first field's y; screens no taller than constants[30] move
        // it 5 pixels lower.
        int textY = firstButton.y - constants[29];
        if (GameScreen.screenHeight <= constants[30]) {
            textY += 5;
        }

        if (GameScreen.activePopup == null) {
            // The highlight box has the same origin in both layouts but takes its height from
            // constants[34] in registration and from constants[35] in login.
            if (multiButton) {
                HudPainter.drawHighlightBox(GameScreen.centerX - constants[31], firstButton.y - constants[32],
                        constants[33], constants[34], g);
            } else {
                HudPainter.drawHighlightBox(GameScreen.centerX - constants[31], firstButton.y - constants[32],
                        constants[33], constants[35], g);
            }

            // The logo is drawn only on screens taller than constants[18] and only once logoImage
            // has been set.
            if (GameScreen.screenHeight > constants[18] && logoImage != null) {
                g.drawImage(logoImage, GameScreen.centerX, textY - constants[2], constants[21]);
            }

            firstButton.drawWithBorder(g);
            secondButton.drawWithBorder(g);

            if (multiButton) {
                thirdButton.drawWithBorder(g);
                fourthButton.drawWithBorder(g);
            }

            g.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);

            // Wide screens draw the placeholder inside each empty field, in FONT_LABEL_D when the
            // field is focused and FONT_GLYPH_WIDE when it is not; narrow screens draw short
            // labels offset by constants[22] from the field's x.
            if (GameScreen.screenWidth > constants[12]) {
                if (firstButton.getContent().equals("")) {
                    if (!firstButton.needsRedraw) {
                        BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.userLabel, firstButton.x + constants[8], firstButton.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.FONT_LABEL_D.drawText(g, StringTable.userLabel, firstButton.x + constants[8], firstButton.y + constants[36], constants[1]);
                    }
                }
                if (secondButton.getContent().equals("")) {
                    if (!secondButton.needsRedraw) {
                        BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.passwordLabel, secondButton.x + constants[8], secondButton.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.FONT_LABEL_D.drawText(g, StringTable.passwordLabel, secondButton.x + constants[8], secondButton.y + constants[36], constants[1]);
                    }
                }
                if (multiButton) {
                    if (thirdButton.getContent().equals("")) {
                        if (!thirdButton.needsRedraw) {
                            // The retype placeholder is drawn in two pieces, a prefix and then the
                            // password label at the further offset constants[37].
                            BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.retypePrefixLabel, thirdButton.x + constants[8], thirdButton.y + constants[36], constants[1]);
                            BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.passwordLabel, thirdButton.x + constants[37], thirdButton.y + constants[36], constants[1]);
                        } else {
                            BitmapFont.FONT_LABEL_D.drawText(g, StringTable.retypePrefixLabel, thirdButton.x + constants[8], thirdButton.y + constants[36], constants[1]);
                            BitmapFont.FONT_LABEL_D.drawText(g, StringTable.passwordLabel, thirdButton.x + constants[37], thirdButton.y + constants[36], constants[1]);
                        }
                    }
                    if (fourthButton.getContent().equals("")) {
                        if (!fourthButton.needsRedraw) {
                            BitmapFont.FONT_GLYPH_WIDE.drawText(g, hintLabel, fourthButton.x + constants[8], fourthButton.y + constants[8], constants[1]);
                        } else {
                            BitmapFont.FONT_LABEL_D.drawText(g, hintLabel, fourthButton.x + constants[8], fourthButton.y + constants[8], constants[1]);
                        }
                    }
                }
            } else {
                if (firstButton.getContent().equals("")) {
                    BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.shortUserLabel, firstButton.x - constants[22], firstButton.y + constants[36], constants[1]);
                }
                if (secondButton.getContent().equals("")) {
                    BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.shortPasswordLabel, secondButton.x - constants[22], secondButton.y + constants[36], constants[1]);
                }
                // On narrow screens the third and fourth labels do not depend on field content,
                // unlike the first two, which appear only while their fields are empty.
                if (multiButton) {
                    BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.shortRetypeLabel, thirdButton.x - constants[22], thirdButton.y - constants[4], constants[1]);
                    BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.shortPasswordLabel, thirdButton.x - constants[22], thirdButton.y + constants[38], constants[1]);
                    BitmapFont.FONT_GLYPH_WIDE.drawText(g, hintLabel, fourthButton.x - constants[22], fourthButton.y + constants[8], constants[1]);
                }
            }
        } else if (wrappedLines != null) {
            for (int line = constants[1]; line < wrappedLines.length; line++) {
                // Each wrapped line is drawn constants[39] pixels below the previous one, starting
                // from the highlight box's top edge.
                BitmapFont.FONT_LABEL_B.drawTextShadowed(g, wrappedLines[line],
                        GameScreen.screenWidth / constants[2], firstButton.y - constants[32] + line * constants[39],
                        constants[2], BitmapFont.FONT_LABEL_D);
            }
        }

        // Parent drawing runs after this screen's content, so whatever it paints lands on top.
        super.paint(g);
    }

    @Override
    public final void handleInput() {
        // Up and down keys step selectedIndex by constants[4] and wrap at both ends of the range 0
        // to constants[21].
        if (GameScreen.keys[constants[2]]) {
            selectedIndex -= constants[4];
            if (selectedIndex < 0) {
                selectedIndex = constants[21];
            }
        } else if (GameScreen.keys[constants[40]]) {
            selectedIndex += constants[4];
            if (selectedIndex > constants[21]) {
                selectedIndex = constants[1];
            }
        }
        // Focus changes only on these key presses: the field that matches selectedIndex gets
        // needsRedraw and its menu becomes the selected command. In login layout a row past the
        // second field leaves both login fields unfocused.
        if (GameScreen.keys[constants[2]] || GameScreen.keys[constants[40]]) {
            GameScreen.clearKeys();
            if (selectedIndex == constants[4]) {
                firstButton.needsRedraw = constants[1] != 0;
                secondButton.needsRedraw = constants[4] != 0;
                thirdButton.needsRedraw = constants[1] != 0;
                fourthButton.needsRedraw = constants[1] != 0;
                super.selectedCommand = secondButton.menu;
            } else if (selectedIndex == 0) {
                firstButton.needsRedraw = constants[4] != 0;
                secondButton.needsRedraw = constants[1] != 0;
                thirdButton.needsRedraw = constants[1] != 0;
                fourthButton.needsRedraw = constants[1] != 0;
                super.selectedCommand = firstButton.menu;
            } else {
                firstButton.needsRedraw = constants[1] != 0;
                secondButton.needsRedraw = constants[1] != 0;
                if (multiButton) {
                    if (selectedIndex == constants[2]) {
                        thirdButton.needsRedraw = constants[4] != 0;
                        fourthButton.needsRedraw = constants[1] != 0;
                        super.selectedCommand = thirdButton.menu;
                    } else if (selectedIndex == constants[21]) {
                        fourthButton.needsRedraw = constants[4] != 0;
                        thirdButton.needsRedraw = constants[1] != 0;
                        super.selectedCommand = fourthButton.menu;
                    }
                }
            }
        }
        // Taps only set selectedIndex, and the focus flags follow on the next up or down key. In
        // login layout a tap in the box below the fields sets sfxEnabled from the low bit of
        // constants[4] or constants[1], depending on its current value, and selects the toggle
        // row.
        if (GameScreen.pointerDown) {
            if (GameScreen.isPointerIn(firstButton.x, firstButton.y, firstButton.width, firstButton.height)) {
                selectedIndex = constants[1];
            } else if (GameScreen.isPointerIn(secondButton.x, secondButton.y, secondButton.width, secondButton.height)) {
                selectedIndex = constants[4];
            } else {
                if (multiButton) {
                    if (GameScreen.isPointerIn(thirdButton.x, thirdButton.y, thirdButton.width, thirdButton.height)) {
                        selectedIndex = constants[2];
                    } else if (GameScreen.isPointerIn(fourthButton.x, fourthButton.y, fourthButton.width, fourthButton.height)) {
                        selectedIndex = constants[21];
                    }
                } else if (GameScreen.isPointerIn(firstButton.x - constants[19], GameScreen.centerY + constants[28],
                        constants[13], constants[19])) {
                    sfxEnabled = !sfxEnabled ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
                    selectedIndex = constants[2];
                }
            }
        }
        // The parent handles input after this screen, then keys are cleared again so no press
        // carries into the next frame.
        super.handleInput();
        GameScreen.clearKeys();
    }

    /**
     * Decodes each string field in turn; their order does not matter, but every field must be set
     * before initConstants reads constantsData.
     */
    private static void initStrings() {
        clientIdKey = decode(new byte[]{});
        registerModeLabel = decode(new byte[]{});
        hintTitle = decode(new byte[]{});
        hiddenNamePrefix = decode(new byte[]{});
        soundKey = decode(new byte[]{});
        hintLabel = decode(new byte[]{});
        platformUrl = decode(new byte[]{});
        toggleKey = decode(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        firstChoiceLabel = decode(new byte[]{});
        secondChoiceLabel = decode(new byte[]{});
        registerText = decode(new byte[]{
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
        siteUrl = decode(new byte[]{});
        infoMessage = decode(new byte[]{});
        versionNumber = decode(new byte[]{});
        constantsData = decode(new byte[]{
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
     * Returns null until a GameMenu has been constructed.
     */
    public static GameMenu getInstance() {
        return instance;
    }

    @Override
    public final void onCommand(int command, Object data) {
        switch (command) {
            case 1004: {
                // Builds the options list: a stored-toggle item only on non-touch devices,
                // labelled by whether the value under toggleKey equals constants[4], then an info
                // item, and a quit item only while this screen is current.
                SyncVector menuItems = new SyncVector();
                int maxLevel = RMS.getInt(toggleKey);

                if (!GameScreen.hasPointerEvents) {
                    if (maxLevel == constants[4]) {
                        menuItems.addElement(new Widget(StringTable.optionOnLabel, this, constants[42], null));
                    } else {
                        menuItems.addElement(new Widget(StringTable.optionOffLabel, this, constants[43], null));
                    }
                }

                menuItems.addElement(new Widget(StringTable.infoLabel, this, constants[44], null));
                if (GameScreen.currentScreen == this) {
                    menuItems.addElement(new Widget(StringTable.quitLabel, this, constants[45], null));
                }

                GameScreen.chatMenu.setItems(menuItems);
                return;
            }

            case 1005:
                GameScreen.showWithHandlers(StringTable.confirmQuestion,
                        new Widget(firstChoiceLabel, this, constants[46], null),
                        new Widget(secondChoiceLabel, this, constants[47], null));
                return;

            case 1006:
                // Only the yes choice reports back here; no goes to the GameScreen instance with
                // code constants[49].
                GameScreen.showWithHandlers(StringTable.quitQuestion,
                        new Widget(StringTable.yesLabel, this, constants[48], null),
                        new Widget(StringTable.noLabel, GameScreen.getInstance(), constants[49], null));
                return;

            case 1009:
                RMS.reset();
                return;

            case 1002:
                // Switches the layout flag, leaves only the first field focused and replaces the
                // centre soft key with a back widget; 10021 sets these back.
                multiButton = constants[4] != 0;
                thirdButton.needsRedraw = constants[1] != 0;
                fourthButton.needsRedraw = constants[1] != 0;
                secondButton.needsRedraw = constants[1] != 0;
                firstButton.needsRedraw = constants[4] != 0;
                super.selectedCommand = firstButton.menu;
                centerSlot = new Widget(StringTable.backLabel, this, constants[41], null);
                return;

            case 1003:
                // platformRequest exceptions are caught and dropped, so a refused request leaves
                // the screen unchanged.
                try {
                    GameMidlet.instance.platformRequest(platformUrl);
                } catch (Exception e) {
                }
                return;

            case 200422:
                // Shows the name stored by 20041 in the name-taken message.
                GameScreen.showMessage(StringTable.format(StringTable.nameTakenFormat, playerName));
                return;

            case 20041:
                // The name comes from the shared input form; popups are cleared before the empty
                // check so the error message is not stacked on the prompt.
                playerName = GameScreen.inputForm.field.getContent().toString();
                GameScreen.clearPopups();
                if (playerName.equals("")) {
                    GameScreen.showMessage(StringTable.emptyNameMessage);
                    return;
                }
                GameScreen.showWithHandlers(StringTable.nameConfirmQuestion,
                        new Widget(StringTable.acceptLabel, this, constants[55], null),
                        new Widget(StringTable.noLabel, this, constants[56], null));
                return;

            case 200421:
                GameScreen.clearPopups();
                // Copies the name before the popups are shown, then sets the loading step and
                // sends the name check through the shared connection.
                String inputName = playerName;
                GameMidlet.statusText = GameMidlet.descriptions[constants[1]];
                GameScreen.showStartPopup(StringTable.connectingText);
                GameScreen.setLoadingStep(constants[4]);
                GameScreen.showStartPopup(StringTable.checkingText);
                Connection.getInstance().checkName(inputName);
                return;

            case 20052:
                GameMidlet.openUrl(siteUrl);
                return;

            case 20051:
                Game.getExitHandler().handle();
                return;

            case 2005:
                // Info popup whose OK reports back here with constants[53] and whose no is handled
                // by GameScreen.instance.
                GameScreen.showWithHandlers(infoMessage,
                        new Widget(StringTable.okLabel, this, constants[53], null),
                        new Widget(StringTable.noLabel, GameScreen.instance, constants[49], null));
                return;

            case 2004:
                // Prompts for a name; its OK returns here with constants[52], which leads to case
                // 20041.
                GameScreen.inputForm.showPrompt(StringTable.namePrompt,
                        new Widget(StringTable.okLabel, this, constants[52], null), constants[1]);
                return;

            case 2003:
                GameMidlet.openUrl(siteUrl);
                return;

            case 2002: {
                // Checks run in a fixed order and stop at the first failure: empty name, any char
                // TextEditor.isInputChar rejects, empty password, empty retype, name shorter than
                // constants[8], then passwords that differ. A name with a rejected char is
                // therefore reported before either password field is checked.
                if (firstButton.getContent().equals("")) {
                    GameScreen.showMessage(StringTable.emptyNameMessage);
                    return;
                }
                char[] chars = firstButton.getContent().toCharArray();
                for (int i = constants[1]; i < chars.length; i++) {
                    if (!TextEditor.isInputChar(chars[i])) {
                        GameScreen.showMessage(StringTable.invalidNameMessage);
                        return;
                    }
                }
                if (secondButton.getContent().equals("")) {
                    GameScreen.showMessage(StringTable.emptyPasswordMessage);
                    return;
                }
                if (thirdButton.getContent().equals("")) {
                    GameScreen.showMessage(StringTable.emptyRetypeMessage);
                    return;
                }
                thirdButton.getContent().equals("");
                if (firstButton.getContent().length() < constants[8]) {
                    GameScreen.showMessage(StringTable.shortNameMessage);
                    return;
                }
                if (!secondButton.getContent().equals(thirdButton.getContent())) {
                    GameScreen.showMessage(StringTable.passwordMismatchMessage);
                    return;
                }
                // A non-empty fourth field leads to a confirmation naming the user; an empty one
                // shows registerText instead. Each yes returns here with its own code, and each no
                // goes to GameScreen.instance.
                if (!fourthButton.getContent().equals("")) {
                    GameScreen.popups.showChoiceHandlers(
                            StringTable.confirmNameParts[constants[1]] + " " + firstButton.getContent() + ", "
                                    + StringTable.confirmNameParts[constants[4]],
                            new Widget(StringTable.yesLabel, this, constants[50], null),
                            null,
                            new Widget(StringTable.noLabel, GameScreen.instance, constants[49], null));
                    // Making these popups active also switches paint to showing hint lines instead
                    // of the form.
                    GameScreen.activePopup = GameScreen.popups;
                    return;
                }
                GameScreen.showWithHandlers(registerText,
                        new Widget(StringTable.continueLabel, this, constants[51], null),
                        new Widget(StringTable.noLabel, GameScreen.instance, constants[49], null));
                return;
            }

            case 2001:
                // Turns sfxEnabled true when false and false when true, using constants[1] and
                // constants[4] for the two results.
                if (sfxEnabled) {
                    sfxEnabled = constants[1] != 0;
                } else {
                    sfxEnabled = constants[4] != 0;
                }
                return;

            case 2000:
                // Credentials are copied to LoginScreen only when both login fields are filled,
                // but the save manager runs in every case.
                if (!firstButton.getContent().equals("") && !secondButton.getContent().equals("")) {
                    LoginScreen.saveField = firstButton.getContent();
                    LoginScreen.loginError = secondButton.getContent();
                }
                GameScreen.saveManager.run();
                return;

            case 10061:
                // Clears popups and sets the menu state before asking the platform to end the
                // midlet.
                GameScreen.clearPopups();
                MenuScreen.setState(constants[6]);
                GameMidlet.instance.notifyDestroyed();
                return;

            case 10042:
                // Stores constants[4] under toggleKey, the value case 1004 compares against to
                // choose its label; 10041 stores constants[1] instead.
                RMS.put(toggleKey, constants[4]);
                GameScreen.showOffsetPopup(StringTable.savedMessage, constants[54], null);
                return;

            case 10041:
                RMS.put(toggleKey, constants[1]);
                GameScreen.showOffsetPopup(StringTable.savedMessage, constants[54], null);
                return;

            case 10021:
                multiButton = constants[1] != 0;
                thirdButton.needsRedraw = constants[1] != 0;
                secondButton.needsRedraw = constants[1] != 0;
                firstButton.needsRedraw = constants[4] != 0;
                super.selectedCommand = firstButton.menu;
                centerSlot = defaultMenu;
                return;

            // Both codes send the first field's text as the recipient through openMessage.
            case 4001:
                openMessage(firstButton.getContent());
                return;

            case 4000:
                openMessage(firstButton.getContent());
                return;

            case 3001:
                // Codes 3001 and 3000 pass opposite flags to setSoundEnabled, then clear the popup
                // that offered the choice.
                setSoundEnabled(constants[4] != 0);
                GameScreen.clearPopups();
                return;

            case 3000:
                setSoundEnabled(constants[1] != 0);
                GameScreen.clearPopups();
                return;

            default:
                return;
        }
    }

    /**
     * Shows the connecting and then the logging-in popups and sets the loading step, then sends
     * the login info, followed by the recipient, the password field and the fourth field, in that
     * order.
     */
    private void openMessage(String recipient) {
        GameMidlet.statusText = GameMidlet.descriptions[constants[1]];
        GameScreen.showStartPopup(StringTable.connectingText);
        GameScreen.setLoadingStep(constants[21]);
        GameScreen.showStartPopup(StringTable.loggingInText);
        Connection.getInstance().sendLoginInfo();
        Connection.getInstance().sendThreeStrings(recipient, secondButton.getContent(), fourthButton.getContent());
    }

    // Decrypts a string entry; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decode(byte[] encoded) {
        // The payload is every byte except the last two, which hold the checksum.
        int payloadLen = encoded.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] decodeKey = {};
        // Each byte is XORed with (i * 13) & 0xff and with the key byte at (i * 7 + 3) & 15, then
        // has the key byte at i & 15 subtracted, with the result kept to 8 bits; both key indices
        // stay between 0 and 15.
        for (int i = 0; i < payloadLen; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ decodeKey[i * 7 + 3 & 0xf] & 0xff)
                    - (decodeKey[i & 0xf] & 0xff) & 0xff);
        }
        // Rolling hash over the decoded bytes, kept to 16 bits; for bytes 65 and 66 it is 65, then
        // 65 * 31 + 66 = 2081, so the stored pair must be 0x08, 0x21.
        int hash = 0;
        for (int j = 0; j < payloadLen; j++) {
            hash = hash * 31 + (decoded[j] & 0xff) & 0xffff;
        }

        // The checksum is read high byte first from the two trailing bytes.
        int stored = (encoded[payloadLen] & 0xff) << 8 | encoded[payloadLen + 1] & 0xff;
        if (hash != stored) {
            return "";
        }

        try {
            // Bytes that pass the checksum are read as UTF-8, and an encoding failure also gives
            // the empty string.
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        String encoded = constantsData;
        // Any one to three chars left over after the last full group of four are dropped.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are packed high byte first, so chars 0, 0, 1, 44 give 256 + 44 = 300; each
            // char must fit in 8 bits or it spills into its neighbour's bits.
            constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16
                    | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    private static void setSoundEnabled(boolean on) {
        // Sets GameScreen.lowMemory from the flag and stores constants[4] or constants[2] under
        // soundKey, not a boolean.
        GameScreen.lowMemory = on;
        RMS.put(soundKey, on ? constants[4] : constants[2]);
    }

    /**
     * Shows the screen in registration form; it repeats the onShow steps except that it sets no
     * client id, leaves pendingPackets alone and uses registerModeLabel for the centre key.
     */
    public final void openRegistration(boolean unused) {
        multiButton = constants[4] != 0;
        currentY = constants[0];
        Game.layoutMode = GameScreen.screenHeight;
        // If the stage already equals constants[2] it becomes constants[1]; otherwise the stage
        // picked in the constructor is used.
        if (GameScreen.stage == constants[2]) {
            GameScreen.setStage(constants[1]);
        } else {
            GameScreen.setStage(TileMap2.stageIndex);
        }

        super.onShow();
        if (Game.overlay != null) {
            Game.overlay = null;
        }

        // The chat menu is replaced with a fresh ScrollMenu only when one already exists.
        if (GameScreen.chatMenu != null) {
            GameScreen.chatMenu = new ScrollMenu();
        }

        GameScreen.lowMemory = constants[1] != 0;
        // defaultMenu is replaced too, so a later 10021 restores this registration widget.
        centerSlot = defaultMenu = new Widget(registerModeLabel, this, constants[5], null);
    }

    @Override
    public final void onShow() {
        // On first show, a random digit string is stored as the client id, and later shows keep
        // it.
        if (RMS.get(clientIdKey) == null) {
            RMS.put(clientIdKey, LoginScreen.randomDigits());
        }

        currentY = constants[0];
        multiButton = constants[1] != 0;
        Game.layoutMode = GameScreen.screenHeight;
        if (GameScreen.stage == constants[2]) {
            GameScreen.setStage(constants[1]);
        } else {
            GameScreen.setStage(TileMap2.stageIndex);
        }

        super.onShow();
        if (Game.overlay != null) {
            Game.overlay = null;
        }

        if (GameScreen.chatMenu != null) {
            GameScreen.chatMenu = new ScrollMenu();
        }

        // lowMemory is set from constants[1] on every show, overriding any value setSoundEnabled
        // set before.
        GameScreen.lowMemory = constants[1] != 0;
        centerSlot = defaultMenu = new Widget(StringTable.menuLabel, this, constants[3], null);
        // Pending packets are discarded so nothing queued before the screen appeared gets
        // processed.
        Game.pendingPackets.removeAllElements();
    }

    @Override
    public final void keyPressed(int key) {
        // Keys go to the first focused field in field order, with the third and fourth considered
        // only in registration layout; the parent receives every key as well.
        if (firstButton.needsRedraw) {
            firstButton.keyPressed(key);
        } else if (secondButton.needsRedraw) {
            secondButton.keyPressed(key);
        } else if (multiButton && thirdButton.needsRedraw) {
            thirdButton.keyPressed(key);
        } else if (multiButton && fourthButton.needsRedraw) {
            fourthButton.keyPressed(key);
        }
        super.keyPressed(key);
    }

    @Override
    public final void onHide() {
        // Adds nothing to the parent's hide, and the fields keep their text for the next show.
        super.onHide();
    }
}
