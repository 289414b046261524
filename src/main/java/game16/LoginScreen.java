/*
 * Runs a login and registration form for a J2ME screen. The constructor stacks four text fields at
 * equal vertical steps and builds the soft-key buttons. Each frame, onShow advances the background
 * scroll, the easing offset, the sway motion and the rotating hint text. render then draws either
 * the form or, while a dialog is open, the wrapped hint lines. Key and pointer input move focus,
 * and onInput sends typed keys to the one focused field. onAction dispatches button ids to
 * validation, dialogs, stored settings and network requests. The extendedForm flag switches every
 * part between a two-field login layout and a four-field registration layout.
 */
package game16;

import javax.microedition.lcdui.Image;

/**
 * Login/register screen. Inherits GameScreen2.
 */
public final class LoginScreen extends GameScreen2 implements Callback {

    private static int opFlag = 9;

    // ===================== Decryption =====================

    private static String decodeString112(byte[] encoded) {
        if (opFlag != 9) opFlag++;
        final byte[] key = { };
        // The last two bytes of the input hold a big-endian 16-bit checksum, so only the bytes
        // before them are payload.
        int len = encoded.length - 2;

        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = encoded[i] & 0xFF;
            // Each payload byte is unmasked in three steps: XOR with the low byte of i*13, XOR
            // with the key byte at (i*7+3) mod 16, then subtract the key byte at i mod 16; for i =
            // 2 the mask is 26 and the key indexes are 1 and 2.
            int keyIndex = (i * 7 + 3) & 0x0F;
            int k = key[keyIndex] & 0xFF;
            v = v ^ (i * 13 & 0xFF);
            v ^= k;
            v -= key[i & 0x0F] & 0xFF;
            // Masking wraps a negative difference back into a byte, so 5 minus 10 becomes 251.
            result[i] = (byte) (v & 0xFF);
        }

        // Rolling hash with base 31 kept to 16 bits; payload bytes 1 and 2 give 1, then 1*31+2 =
        // 33.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // Rebuilds the stored checksum from its two trailing bytes; 0x01 and 0x21 give 289.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of an exception, so callers always
        // receive a String.
        if (checksum != expected) return "";
        try {
            // The payload is read as UTF-8, and any decoding failure also falls back to an empty
            // string.
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // ===================== Internal state =====================

    private int scrollOffset;
    private int buttonY;
    /**
     * Starts from table entry 6; onShow only advances the hint rotation while this stays
     * non-negative.
     */
    private int frameIndex = numberTable3[6];
    private int sideOffset;
    private boolean toggled = numberTable3[1] != 0;

    /**
     * Hint text already split to fit the screen width; onShow fills it and render draws it while a
     * dialog is open.
     */
    private String[] wrappedLines;

    /** All form fields grouped together. */
    private TextInputField nameField;
    private TextInputField passwordField;
    private TextInputField confirmField;
    private TextInputField codeField;

    /**
     * Compared against table entries to decide which field is focused; handleKeys treats 0 as the
     * name field and wraps the index within its range.
     */
    private int focusIndex;
    /**
     * Selects between the two-field login layout and the four-field registration layout; onShow,
     * render, handleKeys and onInput all check it.
     */
    private boolean extendedForm = numberTable3[1] != 0;
    /**
     * Left soft-key button; activate and reopenWithMode rebuild it, and case 10021 puts it back
     * after leaving the registration form.
     */
    private Button defaultCommand;

    // ===================== Constructor =====================

    public LoginScreen() {
        this.swayAmplitude = numberTable3[1];
        this.swayOffset = numberTable3[7];
        this.swaySpeed = numberTable3[4];
        this.enteredName = "";

        // getInstance returns the screen stored here, which is the most recently constructed one.
        instance = this;
        this.extendedForm = numberTable3[1] != 0;
        // The current time modulo 9 gives a start screen from 0 to 8; two values that match table
        // entries 8 and 9 are replaced by entry 10.
        Config.startScreen = (byte) (System.currentTimeMillis() % 9L);
        if (Config.startScreen == numberTable3[8] || Config.startScreen == numberTable3[9]) {
            Config.startScreen = (byte) numberTable3[10];
        }
        Game.setFlag(numberTable3[4] != 0);
        Game.scrollX = numberTable3[11];
        // The target for the easing offset depends on whether the screen is taller than table
        // entry 12; onShow moves scrollOffset toward it.
        if (MainCanvas.screenHeight > numberTable3[12]) {
            this.targetOffset = MainCanvas.halfHeight - numberTable3[13];
        } else {
            this.targetOffset = MainCanvas.halfHeight - numberTable3[14];
        }
        this.scrollOffset = numberTable3[0];
        // The field width is the screen width minus a margin, clamped between table entries 16 and
        // 17 so it neither vanishes nor grows too wide.
        this.sideOffset = MainCanvas.screenWidth - numberTable3[15];
        if (this.sideOffset < numberTable3[16]) {
            this.sideOffset = numberTable3[16];
        }
        if (this.sideOffset > numberTable3[17]) {
            this.sideOffset = numberTable3[17];
        }
        // buttonY is a running vertical position that each later field advances; very short
        // screens start it at a fixed value instead.
        this.buttonY = MainCanvas.halfHeight - GameScreen2.contentWidth - numberTable3[8];
        if (MainCanvas.screenHeight <= numberTable3[18]) {
            this.buttonY = numberTable3[19];
        }

        // Initialise all fields.
        nameField = new TextInputField();
        nameField.initialText = StringConstants.nameLabel;
        // Each field's y is computed from the half width and its x from the running buttonY; the
        // pointer tests and label drawing use them in the same way.
        nameField.y = MainCanvas.halfWidth - numberTable3[19] - numberTable3[20];
        nameField.x = this.buttonY;
        nameField.width = this.sideOffset;
        nameField.height = GameScreen2.contentWidth + numberTable3[2];
        nameField.focused = numberTable3[4] != 0;
        nameField.setMode(numberTable3[21]);
        // These references are static, so they are shared by all four fields and set once here.
        TextInputField.midlet = GameMidlet.instance;
        TextInputField.canvas = MainCanvas2.instance;

        passwordField = new TextInputField();
        passwordField.initialText = StringConstants.passwordLabel;
        passwordField.y = MainCanvas.halfWidth - numberTable3[19] - numberTable3[20];
        // Each further field sits one step of table entry 22 below the previous one, which keeps
        // the spacing even.
        this.buttonY += numberTable3[22];
        passwordField.x = this.buttonY;
        passwordField.width = this.sideOffset;
        passwordField.height = GameScreen2.contentWidth + numberTable3[2];
        passwordField.focused = numberTable3[1] != 0;
        passwordField.setMode(numberTable3[2]);

        confirmField = new TextInputField();
        confirmField.initialText = StringConstants.confirmLabel;
        confirmField.y = MainCanvas.halfWidth - numberTable3[19] - numberTable3[20];
        this.buttonY += numberTable3[22];
        confirmField.x = this.buttonY;
        confirmField.width = this.sideOffset;
        confirmField.height = GameScreen2.contentWidth + numberTable3[2];
        confirmField.focused = numberTable3[1] != 0;
        confirmField.setMode(numberTable3[2]);

        codeField = new TextInputField();
        codeField.initialText = emailLabel;
        codeField.y = MainCanvas.halfWidth - numberTable3[19] - numberTable3[20];
        this.buttonY += numberTable3[22];
        codeField.x = this.buttonY;
        codeField.width = this.sideOffset;
        codeField.height = GameScreen2.contentWidth + numberTable3[2];
        codeField.focused = numberTable3[1] != 0;
        codeField.setMode(numberTable3[21]);

        toggled = numberTable3[4] != 0;
        // Restores a previously entered name and password; a saved name that starts with
        // emptyMarker clears both fields instead.
        if (GameMenuScreen.savedName != null) {
            if (GameMenuScreen.savedName.startsWith(emptyMarker)) {
                nameField.setText("");
                passwordField.setText("");
            } else {
                nameField.setText(GameMenuScreen.savedName);
                passwordField.setText(GameMenuScreen.savedExtra);
            }
        }
        this.focusIndex = numberTable3[1];
        // Each button carries an id that comes back through onAction with this screen as the
        // callback.
        this.primaryCommand = new Button(StringConstants.okLabel, this, numberTable3[23], null);
        this.secondaryCommand = new Button(StringConstants.toggleOffLabel, this, numberTable3[24], null);
        this.tertiaryCommand = new Button(StringConstants.helpLabel, this, numberTable3[25], null);
        new Button(StringConstants.loginLabel, this, numberTable3[26], null);
        // The left soft key offers login or register according to the current form mode.
        if (!extendedForm) {
            this.defaultCommand = new Button(StringConstants.loginLabel, this, numberTable3[3], null);
            this.itemLeft = this.defaultCommand;
        } else {
            this.defaultCommand = new Button(StringConstants.registerLabel, this, numberTable3[5], null);
            this.itemLeft = this.defaultCommand;
        }
        // Key-only or narrow screens put the OK button on the right soft key and point itemDown at
        // the name field's blinkTimer; pointer screens use the OK button as itemDown instead.
        if (!MainCanvas.pointerSupported || MainCanvas.screenWidth < numberTable3[27]) {
            this.itemRight = this.primaryCommand;
            super.itemDown = this.nameField.blinkTimer;
        } else {
            this.itemRight = null;
            super.itemDown = this.primaryCommand;
        }
    }

    // ===================== Lifecycle hooks =====================

    @Override
    public final void onShow() {
        if (opFlag != 9) opFlag++;
        // The background scroll advances each frame and wraps back to its start once it passes the
        // start plus the screen width times table entry 21.
        Game.scrollX += numberTable3[4];
        if (Game.scrollX > numberTable3[11] + (MainCanvas.screenWidth * numberTable3[21])) {
            Game.scrollX = numberTable3[11];
        }
        // Only the fields that are visible in the current mode are ticked.
        nameField.tick();
        passwordField.tick();
        if (extendedForm) {
            confirmField.tick();
            codeField.tick();
        }
        // Eases toward the target by shifting the gap right. With a shift of 1, a gap of 100
        // closes as 50, 25 and so on, and a gap of 1 shifts to 0, so an upward approach can stop
        // one short. A gap of -1 shifts to -1, so a downward approach reaches the target.
        if (targetOffset != scrollOffset) {
            int delta = targetOffset - scrollOffset;
            scrollOffset += delta >> numberTable3[4];
        }

        // The soft keys are reassigned every frame. Pointer devices move the command to itemDown,
        // while key devices use the right key. When focus is on table entry 2, the right key
        // becomes the toggle button, labelled by the current toggled state.
        if (MainCanvas.pointerSupported) {
            this.itemRight = null;
            if (extendedForm) {
                super.itemDown = this.tertiaryCommand;
            } else {
                super.itemDown = this.primaryCommand;
            }
        } else if (extendedForm) {
            this.itemRight = this.tertiaryCommand;
        } else if (focusIndex == numberTable3[2]) {
            this.itemRight = this.secondaryCommand;
            if (toggled) {
                this.itemRight.label = StringConstants.toggleOnLabel;
            } else {
                this.itemRight.label = StringConstants.toggleOffLabel;
            }
        } else {
            this.itemRight = this.primaryCommand;
        }

        // The offset accumulates speed times amplitude, and the amplitude changes by speed times
        // the multiplier. The direction flips when the amplitude reaches zero or the offset turns
        // positive. Each positive overshoot shrinks the amplitude, so the motion decays until the
        // amplitude goes negative and this block stops running.
        if (swayAmplitude >= 0) {
            swayOffset += swaySpeed * swayAmplitude;
            swayAmplitude += swaySpeed * swayMultiplier;
            if (swayAmplitude <= 0) {
                swaySpeed = -swaySpeed;
            }
            if (swayOffset > 0) {
                swaySpeed = -swaySpeed;
                swayAmplitude -= numberTable3[2] * swayMultiplier;
            }
        }
        // Every table-entry-11th frame tick, the next hint is shown, wrapping to entry 1 past the
        // end. It is rewrapped to the screen width minus a margin.
        if (frameIndex >= 0 && (MainCanvas.frameTick % numberTable3[11]) == 0) {
            frameIndex += numberTable3[4];
            if (frameIndex >= StringConstants.hintTexts.length) {
                frameIndex = numberTable3[1];
            }
            wrappedLines = BitmapFont.FONT_OUTLINE.wrapLines(
                StringConstants.hintTexts[frameIndex],
                MainCanvas.screenWidth - numberTable3[28]);
        }
    }

    @Override
    public final void onHide() {
        if (opFlag != 9) opFlag++;
        super.onHide();
    }

    @Override
    public final void activate() {
        if (opFlag != 9) opFlag++;
        // A device id is written only when no session record exists yet, so later activations keep
        // the first one.
        if (RMS.read(sessionKey) == null) {
            RMS.write(sessionKey, GameMenuScreen.createDeviceId());
        }
        this.scrollOffset = numberTable3[0];
        this.extendedForm = numberTable3[1] != 0;
        Game.viewHeight = MainCanvas.screenHeight;
        // Switches to screen 1 from table entry 1 when the current screen id equals entry 2;
        // otherwise it uses the time-derived start screen from the constructor.
        if (MainCanvas.screenId == numberTable3[2]) {
            MainCanvas.setScreen(numberTable3[1]);
        } else {
            MainCanvas.setScreen(Config.startScreen);
        }
        super.activate();
        if (Game.pendingState != null) {
            Game.pendingState = null;
        }
        // An existing message box is replaced by a fresh empty ListMenu; when none exists, it
        // stays null.
        if (MainCanvas.messageBox != null) {
            MainCanvas.messageBox = new ListMenu();
        }
        MainCanvas.debugMode = numberTable3[1] != 0;
        // Activation always returns the left soft key to the login button, even if the
        // registration form was showing.
        this.defaultCommand = new Button(StringConstants.loginLabel, this, numberTable3[3], null);
        this.itemLeft = this.defaultCommand;
        // Removes all game objects left from an earlier session before the login form is used.
        Game.objectList.removeAllElements();
    }

    // ===================== Rendering =====================

    @Override
    public final void render(ScaledGraphics g) {
        if (opFlag != 9) opFlag++;
        
        // Clears the whole screen with the colour from table entry 1 before anything else is
        // drawn.
        g.setColor(numberTable3[1]);
        g.fillRect(numberTable3[1], numberTable3[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
        // The background image is anchored relative to the name field's vertical position; short
        // screens shift it down 5 pixels.
        int imageY = this.nameField.x - numberTable3[29];
        if (MainCanvas.screenHeight <= numberTable3[30]) {
            imageY += 5;
        }
        // The form is drawn only when no dialog is open; otherwise the wrapped hint lines take its
        // place.
        if (MainCanvas.currentDialog == null) {
            // The box behind the fields is taller in registration mode, using table entry 34
            // rather than 35.
            if (extendedForm) {
                HudRenderer.drawSelectedBox(
                    MainCanvas.halfWidth - numberTable3[31],
                    this.nameField.x - numberTable3[32],
                    numberTable3[33],
                    numberTable3[34], g);
            } else {
                HudRenderer.drawSelectedBox(
                    MainCanvas.halfWidth - numberTable3[31],
                    this.nameField.x - numberTable3[32],
                    numberTable3[33],
                    numberTable3[35], g);
            }
            // The background image is drawn only on screens taller than entry 18 and only once it
            // has been loaded.
            if (MainCanvas.screenHeight > numberTable3[18] && backgroundImage != null) {
                g.drawImage(backgroundImage, MainCanvas.halfWidth, imageY - numberTable3[2], numberTable3[21]);
            }

            nameField.paintHighlighted(g);
            passwordField.paintHighlighted(g);
            if (extendedForm) {
                confirmField.paintHighlighted(g);
                codeField.paintHighlighted(g);
            }
            // Placeholder text is drawn with a full-screen clip.
            g.setClip(numberTable3[1], numberTable3[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
            // Wide screens show full placeholder labels inside empty fields, in a font chosen by
            // focus. Narrow screens show short labels to the left of the fields.
            if (MainCanvas.screenWidth > numberTable3[12]) {
                if (nameField.getText().equals("")) {
                    if (!nameField.focused) {
                        BitmapFont.FONT_LARGE.drawString(
                            g, StringConstants.nameLabel,
                            nameField.y + numberTable3[8], nameField.x + numberTable3[36], numberTable3[1]);
                    } else {
                        BitmapFont.FONT_SCORE.drawString(
                            g, StringConstants.nameLabel,
                            nameField.y + numberTable3[8], nameField.x + numberTable3[36], numberTable3[1]);
                    }
                }
                if (passwordField.getText().equals("")) {
                    if (!passwordField.focused) {
                        BitmapFont.FONT_LARGE.drawString(
                            g, StringConstants.passwordLabel,
                            passwordField.y + numberTable3[8], passwordField.x + numberTable3[36], numberTable3[1]);
                    } else {
                        BitmapFont.FONT_SCORE.drawString(
                            g, StringConstants.passwordLabel,
                            passwordField.y + numberTable3[8], passwordField.x + numberTable3[36], numberTable3[1]);
                    }
                }
                if (extendedForm) {
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.focused) {
                            // The confirm placeholder is drawn in two parts: a prefix, then the
                            // password label offset by table entry 37.
                            BitmapFont.FONT_LARGE.drawString(
                                g, StringConstants.confirmPrefix,
                                confirmField.y + numberTable3[8], confirmField.x + numberTable3[36], numberTable3[1]);
                            BitmapFont.FONT_LARGE.drawString(
                                g, StringConstants.passwordLabel,
                                confirmField.y + numberTable3[37], confirmField.x + numberTable3[36], numberTable3[1]);
                        } else {
                            BitmapFont.FONT_SCORE.drawString(
                                g, StringConstants.confirmPrefix,
                                confirmField.y + numberTable3[8], confirmField.x + numberTable3[36], numberTable3[1]);
                            BitmapFont.FONT_SCORE.drawString(
                                g, StringConstants.passwordLabel,
                                confirmField.y + numberTable3[37], confirmField.x + numberTable3[36], numberTable3[1]);
                        }
                    }
                    if (codeField.getText().equals("")) {
                        if (!codeField.focused) {
                            BitmapFont.FONT_LARGE.drawString(
                                g, codeHint,
                                codeField.y + numberTable3[8], codeField.x + numberTable3[8], numberTable3[1]);
                        } else {
                            BitmapFont.FONT_SCORE.drawString(
                                g, codeHint,
                                codeField.y + numberTable3[8], codeField.x + numberTable3[8], numberTable3[1]);
                        }
                    }
                }
            } else {
                if (nameField.getText().equals("")) {
                    BitmapFont.FONT_LARGE.drawString(
                        g, StringConstants.nameShort,
                        nameField.y - numberTable3[22], nameField.x + numberTable3[36], numberTable3[1]);
                }
                if (passwordField.getText().equals("")) {
                    BitmapFont.FONT_LARGE.drawString(
                        g, StringConstants.passwordShort,
                        passwordField.y - numberTable3[22], passwordField.x + numberTable3[36], numberTable3[1]);
                }
                // On narrow screens, the confirm and code labels are drawn whether or not those
                // fields hold text.
                if (extendedForm) {
                    BitmapFont.FONT_LARGE.drawString(
                        g, StringConstants.confirmPrefixShort,
                        confirmField.y - numberTable3[22], confirmField.x - numberTable3[4], numberTable3[1]);
                    BitmapFont.FONT_LARGE.drawString(
                        g, StringConstants.passwordShort,
                        confirmField.y - numberTable3[22], confirmField.x + numberTable3[38], numberTable3[1]);
                    BitmapFont.FONT_LARGE.drawString(
                        g, codeHint,
                        codeField.y - numberTable3[22], codeField.x + numberTable3[8], numberTable3[1]);
                }
            }
        } else if (this.wrappedLines != null) {
            // Hint lines start at the top of the form box and are spaced by table entry 39,
            // centred on half the screen width.
            for (int line = numberTable3[1]; line < this.wrappedLines.length; line++) {
                BitmapFont.FONT_OUTLINE.drawStringShadow(
                    g, this.wrappedLines[line],
                    MainCanvas.screenWidth / numberTable3[2],
                    this.nameField.x - numberTable3[32] + (line * numberTable3[39]),
                    numberTable3[2],
                    BitmapFont.FONT_SCORE);
            }
        }
        super.render(g);
    }

    // ===================== Input handling =====================

    @Override
    public final void handleKeys() {
        if (opFlag != 9) opFlag++;
        // Keys at table entries 2 and 40 step focus backward and forward. Stepping below 0 wraps
        // to entry 21, and stepping past entry 21 wraps to entry 1.
        if (MainCanvas.keyTapped[numberTable3[2]]) {
            focusIndex -= numberTable3[4];
            if (focusIndex < 0) {
                focusIndex = numberTable3[21];
            }
        } else if (MainCanvas.keyTapped[numberTable3[40]]) {
            focusIndex += numberTable3[4];
            if (focusIndex > numberTable3[21]) {
                focusIndex = numberTable3[1];
            }
        }

        // After a step, exactly one field is marked focused and itemDown points at that field's
        // blinkTimer. In login mode, an index past the password field leaves both fields
        // unfocused.
        if (MainCanvas.keyTapped[numberTable3[2]] || MainCanvas.keyTapped[numberTable3[40]]) {
            MainCanvas.clearKeyTapped();
            if (focusIndex == numberTable3[4]) {
                nameField.focused = numberTable3[1] != 0;
                passwordField.focused = numberTable3[4] != 0;
                confirmField.focused = numberTable3[1] != 0;
                codeField.focused = numberTable3[1] != 0;
                super.itemDown = passwordField.blinkTimer;
            } else if (focusIndex == 0) {
                nameField.focused = numberTable3[4] != 0;
                passwordField.focused = numberTable3[1] != 0;
                confirmField.focused = numberTable3[1] != 0;
                codeField.focused = numberTable3[1] != 0;
                super.itemDown = nameField.blinkTimer;
            } else {
                nameField.focused = numberTable3[1] != 0;
                passwordField.focused = numberTable3[1] != 0;
                if (extendedForm) {
                    if (focusIndex == numberTable3[2]) {
                        confirmField.focused = numberTable3[4] != 0;
                        codeField.focused = numberTable3[1] != 0;
                        super.itemDown = confirmField.blinkTimer;
                    } else if (focusIndex == numberTable3[21]) {
                        codeField.focused = numberTable3[4] != 0;
                        confirmField.focused = numberTable3[1] != 0;
                        super.itemDown = codeField.blinkTimer;
                    }
                }
            }
        }

        // A pointer press inside a field's rectangle selects that field by index.
        if (MainCanvas.pointerDown) {
            if (MainCanvas.isPointerInRect(
                    nameField.y, nameField.x, nameField.width, nameField.height)) {
                focusIndex = numberTable3[1];
            } else if (MainCanvas.isPointerInRect(
                    passwordField.y, passwordField.x, passwordField.width, passwordField.height)) {
                focusIndex = numberTable3[4];
            } else {
                if (extendedForm) {
                    if (MainCanvas.isPointerInRect(
                            confirmField.y, confirmField.x, confirmField.width, confirmField.height)) {
                        focusIndex = numberTable3[2];
                    } else if (MainCanvas.isPointerInRect(
                            codeField.y, codeField.x, codeField.width, codeField.height)) {
                        focusIndex = numberTable3[21];
                    }
                } else if (MainCanvas.isPointerInRect(
                        nameField.y - numberTable3[19],
                        MainCanvas.halfHeight + numberTable3[28],
                        numberTable3[13],
                        numberTable3[19])) {
                    toggled = !toggled ? (numberTable3[4] & 1) != 0 : (numberTable3[1] & 1) != 0;
                    focusIndex = numberTable3[2];
                }
            }
        }
        super.handleKeys();
        // Tapped keys are cleared after the superclass has handled them, so no tap carries into
        // the next frame.
        MainCanvas.clearKeyTapped();
    }

    // ===================== Helpers =====================

    private void register(String name) {
        if (opFlag != 9) opFlag++;
        // Uses the server at table index 1 and shows the connecting and logging-in notices before
        // sending. The login info goes first, then the name, password and code field text.
        GameMidlet.selectedServer = GameMidlet.servers[numberTable3[1]];
        MainCanvas.showInfoDialog(StringConstants.connectingText);
        MainCanvas.reportEvent(numberTable3[21]);
        MainCanvas.showInfoDialog(StringConstants.loggingInText);
        PacketSender.getInstance().sendLoginInfo();
        PacketSender.getInstance().sendThreeStrings(name, passwordField.getText(), codeField.getText());
    }

    // ===================== Callback =====================

    @Override
    public final void onAction(int id, Object data) {
        if (opFlag != 9) opFlag++;
        switch (id) {
            // Switches to the registration form and focuses the name field. The left key becomes a
            // register button whose id comes from table entry 41.
            case 1002:
                this.extendedForm = numberTable3[4] != 0;
                confirmField.focused = numberTable3[1] != 0;
                codeField.focused = numberTable3[1] != 0;
                passwordField.focused = numberTable3[1] != 0;
                nameField.focused = numberTable3[4] != 0;
                super.itemDown = nameField.blinkTimer;
                this.itemLeft = new Button(StringConstants.registerLabel, this, numberTable3[41], null);
                return;
            case 1003:
                // Opens the store URL on the platform; any exception is ignored and the screen
                // stays as it is.
                try {
                    GameMidlet.instance.platformRequest(storeUrl);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 1004: {
                // Builds the options menu. Key-only devices get a setting button labelled from the
                // stored int, and the exit entry appears only when this screen is the current one.
                ButtonList list = new ButtonList();
                int stored = RMS.readInt(recordKey);
                if (!MainCanvas.pointerSupported) {
                    if (stored == numberTable3[4]) {
                        list.addElement(new Button(StringConstants.settingOnLabel, this, numberTable3[42], null));
                    } else {
                        list.addElement(new Button(StringConstants.settingOffLabel, this, numberTable3[43], null));
                    }
                }
                list.addElement(new Button(StringConstants.optionsLabel, this, numberTable3[44], null));
                if (MainCanvas.currentScreen == this) {
                    list.addElement(new Button(StringConstants.exitLabel, this, numberTable3[45], null));
                }
                MainCanvas.messageBox.show(list);
                return;
            }
            case 1005:
                MainCanvas.showDialog(StringConstants.confirmPromptText,
                    new Button(confirmLabel, this, numberTable3[46], null),
                    new Button(cancelLabel, this, numberTable3[47], null));
                return;
            case 1006:
                // The no button reports to the canvas rather than to this screen, so declining is
                // not handled here.
                MainCanvas.showDialog(StringConstants.exitPromptText,
                    new Button(StringConstants.yesLabel, this, numberTable3[48], null),
                    new Button(StringConstants.noLabel, MainCanvas.getInstance(), numberTable3[49], null));
                return;
            case 1009:
                RMS.clear();
                return;
            case 2000:
                // Credentials are copied for the main menu only when both name and password are
                // filled in; the menu opens either way.
                if (!nameField.getText().equals("") && !passwordField.getText().equals("")) {
                    GameMenuScreen.loginName = nameField.getText();
                    GameMenuScreen.loginPassword = passwordField.getText();
                }
                MainCanvas.mainMenu.open();
                return;
            case 2001:
                if (toggled) {
                    toggled = numberTable3[1] != 0;
                    return;
                }
                toggled = numberTable3[4] != 0;
                return;
            case 2002: {
                // Registration checks run in a fixed order: empty name, invalid characters, empty
                // password, empty confirmation, minimum length from table entry 8, then password
                // mismatch. The first failure shows its alert and stops.
                if (nameField.getText().equals("")) {
                    MainCanvas.showAlert(StringConstants.emptyNameText);
                    return;
                }
                char[] chars = nameField.getText().toCharArray();
                for (int i = numberTable3[1]; i < chars.length; i++) {
                    if (!TextInputField.isValidChar(chars[i])) {
                        MainCanvas.showAlert(StringConstants.invalidNameText);
                        return;
                    }
                }
                if (passwordField.getText().equals("")) {
                    MainCanvas.showAlert(StringConstants.emptyPasswordText);
                    return;
                }
                if (confirmField.getText().equals("")) {
                    MainCanvas.showAlert(StringConstants.emptyConfirmText);
                    return;
                }
                confirmField.getText().equals("");
                if (nameField.getText().length() < numberTable3[8]) {
                    MainCanvas.showAlert(StringConstants.shortNameText);
                    return;
                }
                if (!passwordField.getText().equals(confirmField.getText())) {
                    MainCanvas.showAlert(StringConstants.passwordMismatchText);
                    return;
                }
                // A filled code field leads to a yes/no summary that names the user. Otherwise a
                // message dialog with a continue button is shown.
                if (!codeField.getText().equals("")) {
                    MainCanvas.confirmDialog.show(
                        StringConstants.registerSummaryParts[numberTable3[1]] + " " + nameField.getText() + ", "
                            + StringConstants.registerSummaryParts[numberTable3[4]],
                        new Button(StringConstants.yesLabel, this, numberTable3[50], null), null,
                        new Button(StringConstants.noLabel, MainCanvas.instance, numberTable3[49], null));
                    // The confirm dialog is shown directly rather than through showDialog, so it
                    // is also recorded as the current dialog here.
                    MainCanvas.currentDialog = MainCanvas.confirmDialog;
                    return;
                }
                MainCanvas.showDialog(messageText,
                    new Button(StringConstants.continueLabel, this, numberTable3[51], null),
                    new Button(StringConstants.noLabel, MainCanvas.instance, numberTable3[49], null));
                return;
            }
            case 2003:
                GameMidlet.openPage(resetText);
                return;
            case 2004:
                // Asks for a name in the input dialog; its OK button returns id 20041 from table
                // entry 52 to this screen.
                MainCanvas.inputDialog.show(StringConstants.namePromptText,
                    new Button(StringConstants.okLabel, this, numberTable3[52], null), numberTable3[1]);
                return;
            case 2005:
                MainCanvas.showDialog(exitUrl,
                    new Button(StringConstants.okLabel, this, numberTable3[53], null),
                    new Button(StringConstants.noLabel, MainCanvas.instance, numberTable3[49], null));
                return;
            case 3000:
                // Cases 3000 and 3001 store the sound setting off and on respectively and then
                // close the dialog.
                setSoundEnabled(numberTable3[1] != 0);
                MainCanvas.closeDialog();
                return;
            case 3001:
                setSoundEnabled(numberTable3[4] != 0);
                MainCanvas.closeDialog();
                return;
            // Both register ids take the same path, sending the current name field text.
            case 4000:
                register(nameField.getText());
                return;
            case 4001:
                register(nameField.getText());
                return;
            case 10021:
                // Returns to the login form, focuses the name field and restores the saved left
                // soft-key button.
                this.extendedForm = numberTable3[1] != 0;
                confirmField.focused = numberTable3[1] != 0;
                passwordField.focused = numberTable3[1] != 0;
                nameField.focused = numberTable3[4] != 0;
                super.itemDown = nameField.blinkTimer;
                this.itemLeft = this.defaultCommand;
                return;
            case 10041:
                // Stores table entry 1 or entry 4 under recordKey and confirms with a saved
                // notice.
                RMS.writeInt(recordKey, numberTable3[1]);
                MainCanvas.showNotice(StringConstants.savedText, numberTable3[54], null);
                return;
            case 10042:
                RMS.writeInt(recordKey, numberTable3[4]);
                MainCanvas.showNotice(StringConstants.savedText, numberTable3[54], null);
                return;
            case 10061:
                // Closes the dialog and stops sound slot 6 before the MIDlet is destroyed.
                MainCanvas.closeDialog();
                SoundPlayer.stop(numberTable3[6]);
                GameMidlet.instance.notifyDestroyed();
                return;
            case 20041:
                // The entered name is kept in a field because the later dialog callback 200421
                // sends it. The input dialog closes before the empty check runs.
                this.enteredName = MainCanvas.inputDialog.textField.getText().toString();
                MainCanvas.closeDialog();
                if (this.enteredName.equals("")) {
                    MainCanvas.showAlert(StringConstants.emptyNameText);
                    return;
                }
                MainCanvas.showDialog(StringConstants.nameConfirmText,
                    new Button(StringConstants.acceptLabel, this, numberTable3[55], null),
                    new Button(StringConstants.noLabel, this, numberTable3[56], null));
                return;
            case 20051:
                Game.getInstance().start();
                return;
            case 20052:
                GameMidlet.openPage(resetText);
                return;
            case 200421: {
                // Checks whether the stored name is available on the first server, after showing
                // the connecting and checking notices.
                MainCanvas.closeDialog();
                String name = this.enteredName;
                GameMidlet.selectedServer = GameMidlet.servers[numberTable3[1]];
                MainCanvas.showInfoDialog(StringConstants.connectingText);
                MainCanvas.reportEvent(numberTable3[4]);
                MainCanvas.showInfoDialog(StringConstants.checkingNameText);
                PacketSender.getInstance().checkName(name);
                return;
            }
            case 200422:
                // Formats the name status message with the name entered earlier.
                MainCanvas.showAlert(StringConstants.format(StringConstants.nameStatusText, this.enteredName));
                return;
            default:
                return;
        }
    }

    // ===================== Key input =====================

    @Override
    public final void onInput(int key) {
        if (opFlag != 9) opFlag++;
        // Only the first focused field receives the key, in the order name, password, confirm,
        // code. The last two are considered only in registration mode.
        if (nameField.focused) {
            nameField.handleKey(key);
        } else if (passwordField.focused) {
            passwordField.handleKey(key);
        } else if (extendedForm && confirmField.focused) {
            confirmField.handleKey(key);
        } else if (extendedForm && codeField.focused) {
            codeField.handleKey(key);
        }
        super.onInput(key);
    }

    // ===================== Instance, settings and mode =====================

    public static LoginScreen getInstance() {
        if (opFlag != 9) opFlag++;
        // Returns null until a LoginScreen has been constructed.
        return instance;
    }

    private static void setSoundEnabled(boolean enabled) {
        if (opFlag != 9) opFlag++;
        // Stores table entry 4 for enabled and entry 2 for disabled, and mirrors the flag into
        // debugMode.
        MainCanvas.debugMode = enabled;
        RMS.writeInt(soundKey, enabled ? numberTable3[4] : numberTable3[2]);
    }

    public final void reopenWithMode(boolean extended) {
        if (opFlag != 9) opFlag++;
        // Repeats the activate steps but always switches to registration mode. The left key uses
        // modeLabel with the id from table entry 5. Unlike activate, it neither creates a device
        // id nor clears the game objects.
        this.extendedForm = numberTable3[4] != 0;
        this.scrollOffset = numberTable3[0];
        Game.viewHeight = MainCanvas.screenHeight;
        if (MainCanvas.screenId == numberTable3[2]) {
            MainCanvas.setScreen(numberTable3[1]);
        } else {
            MainCanvas.setScreen(Config.startScreen);
        }
        super.activate();
        if (Game.pendingState != null) {
            Game.pendingState = null;
        }
        if (MainCanvas.messageBox != null) {
            MainCanvas.messageBox = new ListMenu();
        }
        MainCanvas.debugMode = numberTable3[1] != 0;
        this.defaultCommand = new Button(modeLabel, this, numberTable3[5], null);
        this.itemLeft = this.defaultCommand;
    }

    // ===================== Field declarations =====================

    private int targetOffset;
    private int swaySpeed;
    private int swayAmplitude;
    /**
     * Starts from table entry 2; onShow both adds it to and subtracts it from the sway amplitude.
     */
    private int swayMultiplier = numberTable3[2];
    private int swayOffset;
    private String enteredName;

    private Button primaryCommand;
    private Button secondaryCommand;
    private Button tertiaryCommand;

    /**
     * Set outside this class; render skips the image while it is null.
     */
    public static Image backgroundImage;

    /**
     * Strings decoded at class load; any that fails its checksum holds an empty string.
     */
    private static String sessionKey;
    private static String modeLabel;
    private static String emailLabel;
    private static String emptyMarker;
    private static String soundKey;
    private static String codeHint;
    private static String storeUrl;
    private static String recordKey;
    private static String confirmLabel;
    private static String cancelLabel;
    private static String messageText;
    private static String resetText;
    private static String exitUrl;
    private static String appTitle;
    public static String title;

    /**
     * Decoded text whose characters, taken four at a time, become the integer table.
     */
    private static String encodedNumbers;

    public static boolean soundEnabled;
    private static LoginScreen instance;
    /**
     * The shared integer table behind nearly every layout constant, button id and flag here.
     * Instance initializers read it, so it must be filled during static initialisation.
     */
    private static int[] numberTable3;

    // ===================== Static init =====================
    static {
        // Strings must be decoded before the table is built, because the table is read from
        // encodedNumbers. All of this finishes before any constructor can run.
        initStrings();
        initNumberTable();
        title = appTitle;
    }

    private static void initStrings() {
        if (opFlag != 9) opFlag++;
        sessionKey = decodeString112(new byte[] {
        });
        modeLabel = decodeString112(new byte[] {
        });
        emailLabel = decodeString112(new byte[] {
        });
        emptyMarker = decodeString112(new byte[] {
        });
        soundKey = decodeString112(new byte[] {
        });
        codeHint = decodeString112(new byte[] {
        });
        storeUrl = decodeString112(new byte[] {
        });
        recordKey = decodeString112(new byte[] {
            117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12
        });
        confirmLabel = decodeString112(new byte[] {
        });
        cancelLabel = decodeString112(new byte[] {
        });
        messageText = decodeString112(new byte[] {
            47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100,
            -34, -29, 23, 7, 100, 78, 23, -91, -17, 22, -19, 29,
            120, -97, 66, 81, 11, 123, -92, 38, 97, 106, -56, -15,
            -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44,
            14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15,
            19, 77, 1, 77, 74, -25, 26, -72, -96, 69, 100, 86,
            93, -71, 95, 36, -112, 40, 126, -14, 104, 126, 3, 1,
            90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101,
            96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110,
            119, -41, -8, 42, 48, 96, -92, 82, 64, -24, 14, -58,
            -19, 33, -106, -66, -108
        });
        resetText = decodeString112(new byte[] {
        });
        exitUrl = decodeString112(new byte[] {
        });
        appTitle = decodeString112(new byte[] {
        });
        encodedNumbers = decodeString112(new byte[] {
            -82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68,
            108, 75, -8, -33, 49, -34, 110, 35, 55, -11, 86, -127,
            10, -24, 97, -30, -55, -42, 9, 64, 2, 105, -26, 19,
            -47, 64, 103, 20, -8, 127, -48, 25, 36, -85, 24, 125,
            -100, 126, 23, -114, -26, 85, -10, 97, -9, 72, -63, 52,
            88, -5, 104, 45, -18, -58, -57, 126, 48, -75, -58, 49,
            -101, 89, -15, 4, 44, -19, -72, 29, -15, -40, 46, 46,
            0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51,
            61, -18, 103, 30, -117, -59, 102, -111, 100, -8, 81, -92,
            -23, 107, -40, -76, 30, 78, 87, -50, -87, 80, 37, -95,
            43, -125, -60, 70, -68, -69, 33, -96, -35, -114, 7, -79,
            48, 37, -122, 113, -93, 88, 49, -60, -97, -53, 120, 93,
            -2, -94, -9, 110, -64, -94, -42, 1, -117, 123, -31, 20,
            28, 89, -2, 13, -63, 46, 121, -92, 16, -123, 38, 63,
            -69, 56, -111, 93, 76, 43, -104, -81, 17, -2, -105, 125,
            96, -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62,
            33, -50, 62, -71, -80, -27, 63, 127, 27, -104, 116, 121,
            94, -117, 56, -112, 62, 79, 55, -82, -115, 119, 94, 65,
            -53, -89, -29, 31, -36, -37, 33, -6, -127, 110, -103, 80,
            -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61,
            -47, -116, -128, 78, 32, 75, -102, 33, -85, 46, 67, -69,
            60, 54, -70, 32, 76, 14, -102, 76, 53, 3, 123, 96
        });
    }

    private static void initNumberTable() {
        if (opFlag != 9) opFlag++;
        String s = encodedNumbers;
        // Four characters make one entry, so any remainder of one to three characters is ignored.
        int count = s.length() / 4;
        numberTable3 = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four characters big-endian into one int; characters 0, 0, 1 and 44 give 256 +
            // 44 = 300. A character above 255 would OR into the bits of the neighbouring position.
            numberTable3[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }
}
