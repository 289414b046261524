/*
 * Runs a login and registration menu screen with up to four text fields and several command
 * widgets. Each tick it scrolls the world background, eases an offset, animates a sway and cycles
 * tip text. When no overlay is open it draws the fields with placeholder hints; otherwise it draws
 * the tips. Up/down keys and pointer taps move focus, and widget command codes arriving in
 * onCommand run validation, dialogs, stored settings and network login calls. The static
 * initialiser fills the strings and numericConstants before any instance exists, because the
 * constructor and every method index that table. selectedIndex and extendedForm, shared across
 * methods, decide which field is focused, ticked and drawn.
 */
package game4;

import javax.microedition.lcdui.Image;

/**
 * Each Widget built here passes this screen as its listener, so pressing one comes back to
 * onCommand with that widget's code.
 */
public final class MainScreen extends GameScene implements CommandListener2 {
    private static String labelOne;
    private static String labelTwo;

    static {
        // initStrings must run first, because initNumbers8 reads constantData, which initStrings
        // assigns. Title can be copied only after both have run.
        initStrings();
        initNumbers8();
        title = MainScreen.appTitle;
    }
    /**
     * RMS record name that enter checks; if nothing is stored under it, a freshly generated code
     * is saved once.
     */
    private static String saveKey;

    /**
     * RMS integer key that case 1004 reads to choose between the turn-on and turn-off items, and
     * that cases 10041 and 10042 write.
     */
    private static String recordKey;

    /**
     * Prefix of MenuScreen2.playerName that makes the constructor leave the name and password
     * fields blank instead of prefilling them.
     */
    private static String emptyMarker;
    /**
     * RMS key under which saveSoundSetting stores the chosen sound state as an integer.
     */
    private static String soundKey;

    /**
     * Placeholder hint drawn in the fourth field while that field is empty.
     */
    private static String helpText;
    /**
     * Address opened by commands 2003 and 20052.
     */
    private static String linkUrl;

    private static String confirmText;
    private static String choiceLabel;

    private static String appTitle;
    /**
     * Message of the confirmation shown by command 2002 when every check passes and the fourth
     * field is empty.
     */
    private static String dialogText;

    /**
     * Label of the main command widget that restart builds.
     */
    private static String loginScreenId;
    /**
     * Target of the platformRequest in command 1003.
     */
    private static String storeUrl;
    public static String title;
    public static boolean sessionActive;
    /**
     * Holds the most recently constructed screen, which getInstance returns.
     */
    private static MainScreen instance;
    public static Image iconImage;
    /**
     * Width given to every text field, derived from the screen width and kept between two fixed
     * limits.
     */
    private int buttonWidth;

    private TextInputField nameField;
    private TextInputField passwordField;
    private TextInputField confirmField;
    private TextInputField helpField;
    /**
     * Current tip text split into rows. onEnter refreshes it and render draws it while an overlay
     * is open.
     */
    private String[] lines;

    /**
     * Step by which swayAmount grows or shrinks each tick. It also scales the damping applied on a
     * bounce.
     */
    private int speedScale;
    /**
     * True while the four-field form is active; false for the two-field form with only name and
     * password.
     */
    private boolean extendedForm;
    /**
     * Current offset. onEnter moves it toward targetOffsetX by a fraction of the gap each tick.
     */
    private int offsetX;
    private int targetOffsetX;
    private Widget backCommand;
    private Widget playCommand;
    private Widget registerCommand;
    private Widget mainCommand;
    /**
     * swayAmount is the current speed, swayOffset the position and bobDirection the sign (±1) of
     * the sway motion.
     */
    private int swayAmount;
    private int swayOffset;
    private int bobDirection;
    /**
     * Name typed into the input dialog by command 20041. Commands 200421 and 200422 use it later.
     */
    private String pendingName;
    /**
     * Flag flipped by a pointer tap and by command 2001. It picks the register command's label
     * text.
     */
    private boolean toggled;
    /**
     * Index into StringTable.tips. A negative value turns tip cycling off.
     */
    private int frameIndex;
    /**
     * y of the first field. Each following field's y is this value plus one more fixed step.
     */
    private int baseY;
    private static int opaqueZero = 0;
    public MainScreen() {
        speedScale = numericConstants[2];
        frameIndex = numericConstants[6];
        toggled = numericConstants[1] != 0;
        extendedForm = numericConstants[1] != 0;
        swayAmount = numericConstants[1];
        swayOffset = numericConstants[7];
        bobDirection = numericConstants[4];
        pendingName = "";
        instance = this;
        extendedForm = numericConstants[1] != 0;
        // currentTimeMillis is positive, so the remainder is a background level from 0 to 8. The
        // next lines replace two of those levels with a third.
        Config.menuLevel = (byte) (int) (System.currentTimeMillis() % 9L);
        byte lev = Config.menuLevel;
        if (lev == numericConstants[8] || lev == numericConstants[9]) {
            Config.menuLevel = (byte) numericConstants[10];
        }
        World.setActive(numericConstants[4] != 0);
        World.scrollX = numericConstants[11];
        // Screens taller than the threshold get a different vertical target for the eased offset.
        if (GameScreen.screenHeight > numericConstants[12]) {
            targetOffsetX = GameScreen.halfHeight - numericConstants[13];
        } else {
            targetOffsetX = GameScreen.halfHeight - numericConstants[14];
        }
        offsetX = numericConstants[0];
        // The width clamp checks the lower limit first and the upper limit second. If the lower
        // limit ever exceeded the upper one, the upper limit would win.
        buttonWidth = GameScreen.screenWidth - numericConstants[15];
        if (buttonWidth < numericConstants[16]) {
            buttonWidth = numericConstants[16];
        }
        if (buttonWidth > numericConstants[17]) {
            buttonWidth = numericConstants[17];
        }
        baseY = GameScreen.halfHeight - GameScene.lineHeight - numericConstants[8];
        // On short screens the first field is pinned to a fixed y instead of being centred around
        // half the height.
        if (GameScreen.screenHeight <= numericConstants[18]) {
            baseY = numericConstants[19];
        }
        nameField = new TextInputField();
        nameField.label = StringTable.nameHint;
        nameField.x = GameScreen.halfWidth - numericConstants[19] - numericConstants[20];
        nameField.y = baseY;
        nameField.width = buttonWidth;
        nameField.height = GameScene.lineHeight + numericConstants[2];
        nameField.focused = numericConstants[4] != 0;
        nameField.setInputMode(numericConstants[21]);
        // These static hooks are shared by every TextInputField, so setting them once here covers
        // all four fields.
        TextInputField.midlet = GameMidlet.instance;
        TextInputField.menu = GameCanvas.instance;
        passwordField = new TextInputField();
        passwordField.label = StringTable.passwordHint;
        passwordField.x = GameScreen.halfWidth - numericConstants[19] - numericConstants[20];
        // The compound assignment advances baseY and uses the new value, stacking each field one
        // step below the previous one.
        passwordField.y = baseY += numericConstants[22];
        passwordField.width = buttonWidth;
        passwordField.height = GameScene.lineHeight + numericConstants[2];
        passwordField.focused = numericConstants[1] != 0;
        passwordField.setInputMode(numericConstants[2]);
        confirmField = new TextInputField();
        confirmField.label = StringTable.confirmFieldLabel;
        confirmField.x = GameScreen.halfWidth - numericConstants[19] - numericConstants[20];
        confirmField.y = baseY += numericConstants[22];
        confirmField.width = buttonWidth;
        confirmField.height = GameScene.lineHeight + numericConstants[2];
        confirmField.focused = numericConstants[1] != 0;
        confirmField.setInputMode(numericConstants[2]);
        helpField = new TextInputField();
        helpField.label = labelOne;
        helpField.x = GameScreen.halfWidth - numericConstants[19] - numericConstants[20];
        helpField.y = baseY += numericConstants[22];
        helpField.width = buttonWidth;
        helpField.height = GameScene.lineHeight + numericConstants[2];
        helpField.focused = numericConstants[1] != 0;
        helpField.setInputMode(numericConstants[21]);
        toggled = numericConstants[4] != 0;
        // Prefills the fields from the saved player name and tag, unless the name starts with the
        // empty marker. In that case both fields are cleared.
        if (MenuScreen2.playerName != null) {
            if (MenuScreen2.playerName.startsWith(emptyMarker)) {
                nameField.setText("");
                passwordField.setText("");
            } else {
                nameField.setText(MenuScreen2.playerName);
                passwordField.setText(MenuScreen2.playerTag);
            }
        }
        selectedIndex = numericConstants[1];
        backCommand = new Widget(StringTable.backLabel, this, numericConstants[23], null);
        registerCommand = new Widget(StringTable.registerLabel, this, numericConstants[24], null);
        playCommand = new Widget(StringTable.playLabel, this, numericConstants[25], null);
        new Widget(StringTable.mainLabel, this, numericConstants[26], null);
        // mainCommand becomes the active command, and its label and code depend on which form is
        // showing.
        if (!extendedForm) {
            activeCommand = mainCommand = new Widget(StringTable.mainLabel, this, numericConstants[3], null);
        } else {
            activeCommand = mainCommand = new Widget(StringTable.extendedLabel, this, numericConstants[5], null);
        }
        // A wide touch screen shows no command and puts Back in the secondary slot. Otherwise Back
        // is the shown command, and the name field's editor takes the slot.
        if (GameScreen.hasPointer && GameScreen.screenWidth >= numericConstants[27]) {
            shownCommand = null;
            super.secondarySlot = backCommand;
        } else {
            shownCommand = backCommand;
            super.secondarySlot = nameField.editor;
        }
    }

    @Override
    public final void onEnter() {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        // Advances the background scroll each tick and resets it to its start value once it passes
        // a bound tied to the screen width, so the scroll loops.
        if ((World.scrollX += numericConstants[4]) > GameScreen.screenWidth * numericConstants[21] + numericConstants[11]) {
            World.scrollX = numericConstants[11];
        }
        // Only the fields visible in the current form are ticked; the confirm and help fields sit
        // idle in the two-field form.
        nameField.tick();
        passwordField.tick();
        if (extendedForm) {
            confirmField.tick();
            helpField.tick();
        }
        // The offset moves by the gap shifted right, so it slows as it nears the target. For a
        // shift of 1, a gap of 10 closes by 5, 2, 1, 1 and then stalls at 1, because 1>>1 is 0.
        if (targetOffsetX != offsetX) {
            offsetX += (targetOffsetX - offsetX) >> numericConstants[4];
        }
        // Touch devices put Play (four-field form) or Back (two-field form) in the secondary slot.
        // Keypad devices instead choose the shown command from the form and the selected index.
        if (GameScreen.hasPointer) {
            shownCommand = null;
            if (extendedForm) {
                super.secondarySlot = playCommand;
            } else {
                super.secondarySlot = backCommand;
            }
        } else if (!extendedForm) {
            // When the selection sits on the register row, the register command is shown, and its
            // text follows the toggled flag.
            if (selectedIndex == numericConstants[2]) {
                shownCommand = registerCommand;
                if (toggled) {
                    shownCommand.text = StringTable.registerLabelToggled;
                } else {
                    shownCommand.text = StringTable.registerLabel;
                }
            } else {
                shownCommand = backCommand;
            }
        } else {
            shownCommand = playCommand;
        }
        // Each tick moves swayOffset by bobDirection*swayAmount and changes swayAmount by
        // bobDirection*speedScale. The direction reverses when the speed reaches zero or the
        // offset goes positive, and on the positive side the speed is also cut. The block runs
        // only while swayAmount is non-negative, so once damping pushes it below zero the sway
        // stops.
        if (swayAmount >= 0) {
            swayOffset += bobDirection * swayAmount;
            swayAmount += bobDirection * speedScale;
            if (swayAmount <= 0) {
                bobDirection = -bobDirection;
            }
            if (swayOffset > 0) {
                bobDirection = -bobDirection;
                swayAmount -= numericConstants[2] * speedScale;
            }
        }
        // Moves to the next tip once every fixed number of frames and wraps to the first tip at
        // the end. The text is re-split to the screen width minus a margin.
        if (frameIndex >= 0 && GameScreen.frameCounter % numericConstants[11] == 0) {
            frameIndex += numericConstants[4];
            if (frameIndex >= StringTable.tips.length) {
                frameIndex = numericConstants[1];
            }
            lines = BitmapFont.headerFont.splitLines(StringTable.tips[frameIndex], GameScreen.screenWidth - numericConstants[28]);
        }
    }

    @Override
    public final void render(ScaledGraphics gfx) {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        // Clears the whole screen before drawing, so nothing from the previous frame remains.
        gfx.setColor(numericConstants[1]);
        gfx.fillRect(numericConstants[1], numericConstants[1], GameScreen.screenWidth, GameScreen.screenHeight);
        int iconY = nameField.y - numericConstants[29];
        // On short screens the icon is drawn 5 pixels lower, relative to the name field's y.
        if (GameScreen.screenHeight <= numericConstants[30]) {
            iconY += 5;
        }
        // The form is drawn only when no overlay is open. With an overlay, the tip rows are drawn
        // instead, if any exist.
        if (GameScreen.overlay == null) {
            if (extendedForm) {
                // The bordered box behind the fields is taller in the four-field form, so it also
                // covers the confirm and help fields.
                MenuRenderer.drawBorderedBox(GameScreen.halfWidth - numericConstants[31], nameField.y - numericConstants[32], numericConstants[33], numericConstants[34], gfx);
            } else {
                MenuRenderer.drawBorderedBox(GameScreen.halfWidth - numericConstants[31], nameField.y - numericConstants[32], numericConstants[33], numericConstants[35], gfx);
            }
            if (GameScreen.screenHeight > numericConstants[18]) {
                if (iconImage != null) {
                    gfx.drawImage(iconImage, GameScreen.halfWidth, iconY - numericConstants[2], numericConstants[21]);
                }
            }
            nameField.drawFocused(gfx);
            passwordField.drawFocused(gfx);
            if (extendedForm) {
                confirmField.drawFocused(gfx);
                helpField.drawFocused(gfx);
            }
            // Restores a full-screen clip before the hints are drawn, so any clip set earlier
            // cannot cut them off.
            gfx.setClip(numericConstants[1], numericConstants[1], GameScreen.screenWidth, GameScreen.screenHeight);
            // On wide screens each empty field shows its hint inside itself, in italics when
            // unfocused and in the label font when focused. Narrow screens draw shorter italic
            // hints offset to the left instead.
            if (GameScreen.screenWidth > numericConstants[12]) {
                if (nameField.getText().equals("")) {
                    if (!nameField.focused) {
                        BitmapFont.italicFont.drawText(gfx, StringTable.nameHint, nameField.x + numericConstants[8], nameField.y + numericConstants[36], numericConstants[1]);
                    } else {
                        BitmapFont.labelFont.drawText(gfx, StringTable.nameHint, nameField.x + numericConstants[8], nameField.y + numericConstants[36], numericConstants[1]);
                    }
                }
                if (passwordField.getText().equals("")) {
                    if (!passwordField.focused) {
                        BitmapFont.italicFont.drawText(gfx, StringTable.passwordHint, passwordField.x + numericConstants[8], passwordField.y + numericConstants[36], numericConstants[1]);
                    } else {
                        BitmapFont.labelFont.drawText(gfx, StringTable.passwordHint, passwordField.x + numericConstants[8], passwordField.y + numericConstants[36], numericConstants[1]);
                    }
                }
                if (extendedForm) {
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.focused) {
                            BitmapFont.italicFont.drawText(gfx, StringTable.repeatHint, confirmField.x + numericConstants[8], confirmField.y + numericConstants[36], numericConstants[1]);
                            // The confirm hint has two parts drawn side by side: the repeat word
                            // and the password hint.
                            BitmapFont.italicFont.drawText(gfx, StringTable.passwordHint, confirmField.x + numericConstants[37], confirmField.y + numericConstants[36], numericConstants[1]);
                        } else {
                            BitmapFont.labelFont.drawText(gfx, StringTable.repeatHint, confirmField.x + numericConstants[8], confirmField.y + numericConstants[36], numericConstants[1]);
                            BitmapFont.labelFont.drawText(gfx, StringTable.passwordHint, confirmField.x + numericConstants[37], confirmField.y + numericConstants[36], numericConstants[1]);
                        }
                    }
                    if (helpField.getText().equals("")) {
                        if (!helpField.focused) {
                            BitmapFont.italicFont.drawText(gfx, helpText, helpField.x + numericConstants[8], helpField.y + numericConstants[8], numericConstants[1]);
                        } else {
                            BitmapFont.labelFont.drawText(gfx, helpText, helpField.x + numericConstants[8], helpField.y + numericConstants[8], numericConstants[1]);
                        }
                    }
                }
            } else {
                if (nameField.getText().equals("")) {
                    BitmapFont.italicFont.drawText(gfx, StringTable.nameHintShort, nameField.x - numericConstants[22], nameField.y + numericConstants[36], numericConstants[1]);
                }
                if (passwordField.getText().equals("")) {
                    BitmapFont.italicFont.drawText(gfx, StringTable.passwordHintShort, passwordField.x - numericConstants[22], passwordField.y + numericConstants[36], numericConstants[1]);
                }
                if (extendedForm) {
                    // On narrow screens the extra-field hints are drawn whether or not those
                    // fields contain text.
                    BitmapFont.italicFont.drawText(gfx, StringTable.repeatHintShort, confirmField.x - numericConstants[22], confirmField.y - numericConstants[4], numericConstants[1]);
                    BitmapFont.italicFont.drawText(gfx, StringTable.passwordHintShort, confirmField.x - numericConstants[22], confirmField.y + numericConstants[38], numericConstants[1]);
                    BitmapFont.italicFont.drawText(gfx, helpText, helpField.x - numericConstants[22], helpField.y + numericConstants[8], numericConstants[1]);
                }
            }
        } else if (lines != null) {
            for (int i = numericConstants[1]; i < lines.length; i++) {
                // Each tip row is drawn with outlining at a horizontal position derived from the
                // screen width. Rows are spaced a fixed distance apart, starting near the form's
                // top.
                BitmapFont.headerFont.drawTextOutlined(gfx, lines[i], GameScreen.screenWidth / numericConstants[2], nameField.y - numericConstants[32] + i * numericConstants[39], numericConstants[2], BitmapFont.labelFont);
            }
        }
        // The base scene draws last, so its output lands on top of the form.
        super.render(gfx);
    }

    private int selectedIndex;

    @Override
    public final void handleInput() {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        // Up and down change selectedIndex and wrap it within 0..c21, so moving up from 0 lands on
        // the last slot and moving down past the last slot returns to the first.
        if (GameScreen.keyPressed[numericConstants[2]]) {
            selectedIndex -= numericConstants[4];
            if (selectedIndex < 0) {
                selectedIndex = numericConstants[21];
            }
        } else if (GameScreen.keyPressed[numericConstants[40]]) {
            selectedIndex += numericConstants[4];
            if (selectedIndex > numericConstants[21]) {
                selectedIndex = numericConstants[1];
            }
        }
        // After a move, the key flags are cleared so the same press is not handled twice. Focus
        // then moves to the one field matching selectedIndex, and that field's editor goes into
        // the secondary slot.
        if (GameScreen.keyPressed[numericConstants[2]] || GameScreen.keyPressed[numericConstants[40]]) {
            GameScreen.clearFlags();
            if (selectedIndex == numericConstants[4]) {
                nameField.focused = numericConstants[1] != 0;
                passwordField.focused = numericConstants[4] != 0;
                confirmField.focused = numericConstants[1] != 0;
                helpField.focused = numericConstants[1] != 0;
                super.secondarySlot = passwordField.editor;
            } else if (selectedIndex == 0) {
                nameField.focused = numericConstants[4] != 0;
                passwordField.focused = numericConstants[1] != 0;
                confirmField.focused = numericConstants[1] != 0;
                helpField.focused = numericConstants[1] != 0;
                super.secondarySlot = nameField.editor;
            } else {
                // In the two-field form, slots 2 and 3 leave no field focused, because only the
                // four-field form has fields there.
                nameField.focused = numericConstants[1] != 0;
                passwordField.focused = numericConstants[1] != 0;
                if (extendedForm) {
                    if (selectedIndex == numericConstants[2]) {
                        confirmField.focused = numericConstants[4] != 0;
                        helpField.focused = numericConstants[1] != 0;
                        super.secondarySlot = confirmField.editor;
                    } else if (selectedIndex == numericConstants[21]) {
                        helpField.focused = numericConstants[4] != 0;
                        confirmField.focused = numericConstants[1] != 0;
                        super.secondarySlot = helpField.editor;
                    }
                }
            }
        }
        // A pointer press picks a slot by hit-testing each field's rectangle. The confirm and help
        // fields are tested only in the four-field form.
        if (GameScreen.pointerHeld) {
            if (GameScreen.pointerInRect(nameField.x, nameField.y, nameField.width, nameField.height)) {
                selectedIndex = numericConstants[1];
            } else if (GameScreen.pointerInRect(passwordField.x, passwordField.y, passwordField.width, passwordField.height)) {
                selectedIndex = numericConstants[4];
            } else {
                if (extendedForm) {
                    if (GameScreen.pointerInRect(confirmField.x, confirmField.y, confirmField.width, confirmField.height)) {
                        selectedIndex = numericConstants[2];
                    } else if (GameScreen.pointerInRect(helpField.x, helpField.y, helpField.width, helpField.height)) {
                        selectedIndex = numericConstants[21];
                    }
                } else if (GameScreen.pointerInRect(nameField.x - numericConstants[19], GameScreen.halfHeight + numericConstants[28], numericConstants[13], numericConstants[19])) {
                    toggled = !toggled ? (numericConstants[4] & 1) != 0 : (numericConstants[1] & 1) != 0;
                    selectedIndex = numericConstants[2];
                }
            }
        }
        // Base input handling runs first, and the flags are cleared afterwards so no press carries
        // into the next frame.
        super.handleInput();
        GameScreen.clearFlags();
    }

    @Override
    public final void onCommand(int code, Object params) {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        switch (code) {
            case 1002:
                // Switches to the four-field form, moves focus back to the name field and makes a
                // new extended command active.
                extendedForm = numericConstants[4] != 0;
                confirmField.focused = numericConstants[1] != 0;
                helpField.focused = numericConstants[1] != 0;
                passwordField.focused = numericConstants[1] != 0;
                nameField.focused = numericConstants[4] != 0;
                super.secondarySlot = nameField.editor;
                activeCommand = new Widget(StringTable.extendedLabel, this, numericConstants[41], null);
                return;

            case 1003:
                try {
                    // Any exception from the platform request is dropped, leaving the screen as it
                    // was.
                    GameMidlet.instance.platformRequest(storeUrl);
                } catch (Exception ex) {
                }
                return;

            case 1004:
                // Builds the settings list. Keypad devices get an on/off item chosen from the
                // stored integer. The exit item appears only when this screen is the current one.
                SynchronizedVector items = new SynchronizedVector();
                int mode = RMS.getInt(recordKey);
                if (!GameScreen.hasPointer) {
                    if (mode == numericConstants[4]) {
                        items.addElement(new Widget(StringTable.turnOffItem, this, numericConstants[42], null));
                    } else {
                        items.addElement(new Widget(StringTable.turnOnItem, this, numericConstants[43], null));
                    }
                }
                items.addElement(new Widget(StringTable.settingsItem, this, numericConstants[44], null));
                if (GameScreen.currentScreen == this) {
                    items.addElement(new Widget(StringTable.exitItem, this, numericConstants[45], null));
                }
                GameScreen.listScreen.setItems(items);
                return;

            case 1005:
                GameScreen.showConfirm(StringTable.choiceMessage, new Widget(choiceLabel, this, numericConstants[46], null), new Widget(labelTwo, this, numericConstants[47], null));
                return;

            case 1006:
                // Yes comes back to this screen with the exit code, while No goes to the
                // GameScreen instance.
                GameScreen.showConfirm(StringTable.exitMessage, new Widget(StringTable.yesLabel, this, numericConstants[48], null), new Widget(StringTable.noLabel, GameScreen.getInstance(), numericConstants[49], null));
                return;

            case 1009:
                RMS.deleteAll();
                return;

            case 2000:
                // The name and password are copied to MenuScreen2 only when both are non-empty.
                // The menu screen opens either way.
                if (!nameField.getText().equals("") && !passwordField.getText().equals("")) {
                    MenuScreen2.pendingName = nameField.getText();
                    MenuScreen2.pendingTag = passwordField.getText();
                }
                GameScreen.menuScreen.show();
                return;

            case 2001:
                if (toggled) {
                    toggled = numericConstants[1] != 0;
                } else {
                    toggled = numericConstants[4] != 0;
                }
                return;

            case 2002:
                // Validation stops at the first failure and shows its notice. The checks run in
                // order: empty name, a non-alphanumeric character, empty password, empty
                // confirmation, name shorter than the minimum, then password and confirmation not
                // matching.
                if (nameField.getText().equals("")) {
                    GameScreen.showNotice(StringTable.emptyNameError);
                    return;
                }
                char[] chars = nameField.getText().toCharArray();
                for (int i = numericConstants[1]; i < chars.length; i++) {
                    if (!TextInputField.isAlphanumeric(chars[i])) {
                        GameScreen.showNotice(StringTable.invalidNameError);
                        return;
                    }
                }
                if (passwordField.getText().equals("")) {
                    GameScreen.showNotice(StringTable.emptyPasswordError);
                    return;
                }
                if (confirmField.getText().equals("")) {
                    GameScreen.showNotice(StringTable.emptyConfirmError);
                    return;
                }
                confirmField.getText().equals("");
                if (nameField.getText().length() < numericConstants[8]) {
                    GameScreen.showNotice(StringTable.shortNameError);
                    return;
                }
                if (!passwordField.getText().equals(confirmField.getText())) {
                    GameScreen.showNotice(StringTable.mismatchError);
                    return;
                }
                // A non-empty fourth field opens a greeting dialog built from two greeting parts
                // around the name and installs it as the overlay. Otherwise the plain confirmation
                // appears.
                if (!helpField.getText().equals("")) {
                    GameScreen.messageDialog.show(StringTable.greetingParts[numericConstants[1]] + " " + nameField.getText() + ", " + StringTable.greetingParts[numericConstants[4]], new Widget(StringTable.yesLabel, this, numericConstants[50], null), null, new Widget(StringTable.noLabel, GameScreen.mainListener, numericConstants[49], null));
                    GameScreen.overlay = GameScreen.messageDialog;
                    return;
                }
                GameScreen.showConfirm(dialogText, new Widget(StringTable.okLabel, this, numericConstants[51], null), new Widget(StringTable.noLabel, GameScreen.mainListener, numericConstants[49], null));
                return;

            case 2003:
                GameMidlet.openUrl(linkUrl);
                return;

            case 2004:
                GameScreen.inputDialog.show(StringTable.inputTitle, new Widget(StringTable.backLabel, this, numericConstants[52], null), numericConstants[1]);
                return;

            case 2005:
                GameScreen.showConfirm(confirmText, new Widget(StringTable.backLabel, this, numericConstants[53], null), new Widget(StringTable.noLabel, GameScreen.mainListener, numericConstants[49], null));
                return;

            case 3000:
                // Both sound commands store the choice, then close the overlay that offered it.
                saveSoundSetting(numericConstants[1] != 0);
                GameScreen.clearOverlay();
                return;

            case 3001:
                saveSoundSetting(numericConstants[4] != 0);
                GameScreen.clearOverlay();
                return;

            // Both login codes start the same login using the name field.
            case 4000:
                startLogin(nameField.getText());
                return;

            case 4001:
                startLogin(nameField.getText());
                return;

            case 10021:
                // Returns to the two-field form with the name focused and restores mainCommand as
                // the active command.
                extendedForm = numericConstants[1] != 0;
                confirmField.focused = numericConstants[1] != 0;
                passwordField.focused = numericConstants[1] != 0;
                nameField.focused = numericConstants[4] != 0;
                super.secondarySlot = nameField.editor;
                activeCommand = mainCommand;
                return;

            case 10041:
                // Stores the chosen value under recordKey and confirms with a saved alert; case
                // 10042 stores the other value.
                RMS.putInt(recordKey, numericConstants[1]);
                GameScreen.showAlert(StringTable.savedMessage, numericConstants[54], null);
                return;

            case 10042:
                RMS.putInt(recordKey, numericConstants[4]);
                GameScreen.showAlert(StringTable.savedMessage, numericConstants[54], null);
                return;

            case 10061:
                // Closes the overlay and saves a value through ListMenu before asking the MIDlet
                // to end.
                GameScreen.clearOverlay();
                ListMenu.saveValue(numericConstants[6]);
                GameMidlet.instance.notifyDestroyed();
                return;

            case 20041:
                // Takes the name from the input dialog and closes the dialog. An empty name shows
                // a notice; otherwise an accept/decline confirmation follows.
                this.pendingName = GameScreen.inputDialog.textField.getText().toString();
                GameScreen.clearOverlay();
                if (this.pendingName.equals("")) {
                    GameScreen.showNotice(StringTable.emptyNameError);
                    return;
                }
                GameScreen.showConfirm(StringTable.confirmMessage, new Widget(StringTable.acceptLabel, this, numericConstants[55], null), new Widget(StringTable.noLabel, this, numericConstants[56], null));
                return;

            case 20051:
                World.getInstance().start();
                return;

            case 20052:
                GameMidlet.openUrl(linkUrl);
                return;

            case 200421:
                GameScreen.clearOverlay();
                // Keeps the pending name before the overlay work. It shows the connecting and
                // sending dialogs around a status report, then sends the name to the network
                // client.
                String mName = this.pendingName;
                GameMidlet.fieldString = GameMidlet.valueArray[numericConstants[1]];
                GameScreen.showDialog(StringTable.connectingText);
                GameScreen.reportStatus(numericConstants[4]);
                GameScreen.showDialog(StringTable.sendingText);
                NetworkClient.getInstance().sendStringMessageM(mName);
                return;

            case 200422:
                GameScreen.showNotice(StringTable.joinWithHash(StringTable.resultFormat, this.pendingName));
                return;
        }
    }

    @Override
    public final void enter() {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        // The save code is generated only when no record exists, so later entries keep the first
        // code.
        if (RMS.load(saveKey) == null) {
            RMS.store(saveKey, MenuScreen2.generateCode());
        }
        offsetX = numericConstants[0];
        extendedForm = numericConstants[1] != 0;
        World.viewHeight = GameScreen.screenHeight;
        // A particular level index falls back to level 0; any other index loads the random menu
        // level chosen in the constructor.
        if (GameScreen.levelIndex == numericConstants[2]) {
            GameScreen.loadLevel(numericConstants[1]);
        } else {
            GameScreen.loadLevel(Config.menuLevel);
        }
        // The base enter runs after the level has loaded.
        super.enter();
        if (World.cachedState != null) {
            World.cachedState = null;
        }
        // The list screen is rebuilt only if one already exists; a null list screen stays null.
        if (GameScreen.listScreen != null) {
            GameScreen.listScreen = new ListScreen();
        }
        GameScreen.soundEnabled = numericConstants[1] != 0;
        // Each entry resets to the two-field form with a fresh main command and empties
        // World.elements.
        activeCommand = mainCommand = new Widget(StringTable.mainLabel, this, numericConstants[3], null);
        World.elements.removeAllElements();
    }

    private static int[] numericConstants;

    private static void initStrings() {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        saveKey = decryptString2(new byte[]{});
        loginScreenId = decryptString2(new byte[]{});
        labelOne = decryptString2(new byte[]{});
        emptyMarker = decryptString2(new byte[]{});
        soundKey = decryptString2(new byte[]{});
        helpText = decryptString2(new byte[]{});
        storeUrl = decryptString2(new byte[]{});
        recordKey = decryptString2(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        choiceLabel = decryptString2(new byte[]{});
        labelTwo = decryptString2(new byte[]{});
        dialogText = decryptString2(new byte[]{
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
        linkUrl = decryptString2(new byte[]{});
        confirmText = decryptString2(new byte[]{});
        appTitle = decryptString2(new byte[]{});
        constantData = decryptString2(new byte[]{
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

    // Unpacks four chars per int from the encoded constant table.
    private static void initNumbers8() {
        // Packs each group of four chars big-endian. For example, chars 0, 0, 1, 2 give (1<<8)|2 =
        // 258. Leftover chars past a multiple of four are ignored, so a 10-char string yields 2
        // ints.
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        String encoded = constantData;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numericConstants[idx] = (encoded.charAt(idx * 4) << 24) | (encoded.charAt(idx * 4 + 1) << 16) | (encoded.charAt(idx * 4 + 2) << 8) | encoded.charAt(idx * 4 + 3);
        }
    }

    private void startLogin(String username) {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        // Login sends steps in a fixed order: set the field string, show the connecting dialog,
        // report status, show the login dialog, send the login info, then send the name, password
        // and fourth field's text.
        GameMidlet.fieldString = GameMidlet.valueArray[numericConstants[1]];
        GameScreen.showDialog(StringTable.connectingText);
        GameScreen.reportStatus(numericConstants[21]);
        GameScreen.showDialog(StringTable.loginText);
        NetworkClient.getInstance().sendLoginInfo();
        NetworkClient.getInstance().sendThreeStrings(username, passwordField.getText(), helpField.getText());
    }

    private static String constantData;

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decryptString2(byte[] data) {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        int dataLen = data.length - 2;
        byte[] output = new byte[dataLen];
        byte[] key = new byte[]{};
        // Each output byte is the input byte XORed with idx*13 and one key byte, minus another key
        // byte, kept to 8 bits.
        for (int idx = 0; idx < dataLen; idx++) {
            output[idx] = (byte) ((((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF)) - (key[idx & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        // A rolling hash: multiply by 31, add the byte, keep 16 bits. For "AB" this gives 65*31+66
        // = 2081, which must equal the two big-endian bytes after the payload.
        for (int idx = 0; idx < dataLen; idx++) {
            checksum = (checksum * 31 + (output[idx] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            // A decoding failure returns "", the same as a checksum mismatch.
            return new String(output, 0, dataLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static MainScreen getInstance() {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        return instance;
    }

    /**
     * Sets the in-memory sound flag and stores one of two integers under soundKey.
     */
    private static void saveSoundSetting(boolean enabled) {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        GameScreen.soundEnabled = enabled;
        RMS.putInt(soundKey, enabled ? numericConstants[4] : numericConstants[2]);
    }

    /**
     * Repeats most of enter but starts in the four-field form and skips the save-code check and
     * the World.elements clearing. Its main command carries the login label and the extended code.
     */
    public final void restart(boolean restarted) {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        extendedForm = numericConstants[4] != 0;
        offsetX = numericConstants[0];
        World.viewHeight = GameScreen.screenHeight;
        if (GameScreen.levelIndex == numericConstants[2]) {
            GameScreen.loadLevel(numericConstants[1]);
        } else {
            GameScreen.loadLevel(Config.menuLevel);
        }
        super.enter();
        if (World.cachedState != null) {
            World.cachedState = null;
        }
        if (GameScreen.listScreen != null) {
            GameScreen.listScreen = new ListScreen();
        }
        GameScreen.soundEnabled = numericConstants[1] != 0;
        activeCommand = mainCommand = new Widget(loginScreenId, this, numericConstants[5], null);
    }

    @Override
    public final void onInput(int key) {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        if (nameField.focused) {
            nameField.handleKey(key);
        } else if (passwordField.focused) {
            passwordField.handleKey(key);
        } else if (extendedForm && confirmField.focused) {
            confirmField.handleKey(key);
        } else if (extendedForm && helpField.focused) {
            helpField.handleKey(key);
        }
        super.onInput(key);
    }

    @Override
    public final void onExit() {
        if (opaqueZero != opaqueZero) throw new RuntimeException();
        super.onExit();
    }
}
