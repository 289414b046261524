/*
 * Runs a login and account-creation form with four text fields (name, password, confirm and a
 * fourth field) stacked in one column, plus soft keys whose numeric ids come back through onEvent.
 * The static initializer first decodes the string fields and unpacks the int table constants,
 * which the constructor, layout, flags and event ids all index, so nothing here works until class
 * initialization has finished. onHide advances per-frame animation and picks soft-key targets,
 * paint draws either the form or wrapped hint lines, updateSelection moves focus by keys or taps,
 * and onInput passes keys to the focused field. onEvent validates input, writes record-store
 * values, opens dialogs and hands credentials to MenuScreen2 or PacketSender.
 */
package game21;

import javax.microedition.lcdui.Image;

/**
 * Serves both as the GameScene that draws the form and as the Listener that every SoftKey created
 * here reports to; the constructor stores the newest object in the static instance that
 * getInstance returns.
 */
public final class RegistrationScreen extends GameScene implements Listener {
    private static String accountKey;
    private static int guard;
    /**
     * Int table unpacked by init from constantData, one entry per four characters, so its length
     * is constantData.length() / 4 and every index used in this class must stay below that.
     */
    private static int[] constants;
    public static boolean enabled;
    /**
     * Copied from the decoded titleText in the static initializer, after initStrings has run.
     */
    public static String title;
    /**
     * Drawn above the form only when it is non-null and the screen is taller than constants[18].
     */
    public static Image logo;
    private static RegistrationScreen instance;
    private TextInputField nameInput;
    private TextInputField passwordInput;
    private TextInputField confirmInput;
    /**
     * Fourth field, which is ticked, drawn and given keys only while hasExtraButtons is true; its
     * initial text is extraCaption and its placeholder is extraHint.
     */
    private TextInputField emailInput;
    private static String scoreKey;
    private static String musicKey;
    private static String yesLabel;
    private static String noLabel;
    /**
     * Flipped by event 2001 and by a tap below the form in the two-field layout; while sideMenu is
     * the primary target its label follows this flag.
     */
    private boolean optionOn;
    /**
     * True selects the four-field creation layout, false the two-field login layout; show and
     * event 10021 set it false, reloadForLogin and event 1002 set it true.
     */
    private boolean hasExtraButtons;
    /**
     * scrollOffset eases toward this value in onHide; the constructor derives it from the bottom
     * edge with an offset that depends on screen height.
     */
    private int targetScroll;
    private int scrollOffset;
    private int buttonWidth;
    private int buttonY;
    /**
     * Wrapped lines of the current hint, rebuilt only when textIndex advances in onHide, so it
     * stays null until the first change and paint skips it while null.
     */
    private String[] wrappedText;
    /**
     * Index into StringTable.hints; a negative value turns hint cycling off entirely.
     */
    private int textIndex;
    /**
     * Bounce state for onHide: bobPhase accumulates bobOffset, bobOffset changes by bobSpeed, and
     * bobDirection sets the sign of both steps; the loop runs only while bobOffset is not
     * negative.
     */
    private int bobOffset;
    private int bobSpeed;
    private int bobDirection;
    private int bobPhase;
    /**
     * Name read from the input dialog in event 20041; event 200421 sends it and event 200422 shows
     * it in a message.
     */
    private String playerName;
    private static String linkUrl;
    private static String storeUrl;
    private static String reloadTitle;
    private static String extraCaption;
    private static String extraHint;
    private static String emptyPrefix;
    private static String unlinkPrompt;
    private static String registerPrompt;
    private static String titleText;
    private static String constantData;
    private SoftKey alternateMenu;
    private SoftKey sideMenu;
    private SoftKey defaultMenu;
    private SoftKey mainMenu;
    /**
     * Focused row: 0 focuses the name field, and the indices held in constants[4], constants[2]
     * and constants[21] focus the password, confirm and fourth fields in updateSelection.
     */
    private int selectedIndex;

    /**
     * Builds the form: picks Config.seed, resets World sound and scroll, computes the column
     * layout, creates the four fields at a shared x and width, restores saved credentials and
     * creates the soft keys. Every value comes from constants, so the static initializer must have
     * filled that table first.
     */
    public RegistrationScreen() {
        optionOn = constants[1] != 0;
        textIndex = constants[6];
        bobSpeed = constants[2];
        bobOffset = constants[1];
        bobPhase = constants[7];
        bobDirection = constants[4];
        playerName = "";
        instance = this;
        hasExtraButtons = constants[1] != 0;
        // The seed is the current time modulo 9, a value from 0 to 8 because currentTimeMillis is
        // positive; for example 1234567 ms gives 1234567 % 9 = 1. Two table values are remapped to
        // a third just below.
        Config.seed = (byte) (System.currentTimeMillis() % 9L);
        if (Config.seed == constants[8] || Config.seed == constants[9]) {
            Config.seed = (byte) constants[10];
        }
        World.setSoundEnabled(constants[4] != 0);
        World.scrollX = constants[11];
        // Taller screens place the scroll target one offset above the bottom edge and shorter
        // screens use a second offset.
        if (Screen.height > constants[12]) {
            targetScroll = Screen.bottomY - constants[13];
        } else {
            targetScroll = Screen.bottomY - constants[14];
        }
        scrollOffset = constants[0];
        // The width is the screen width less a margin, clamped to constants[16]..constants[17];
        // the lower clamp is applied first, so if those bounds crossed, the upper one would decide
        // the result.
        buttonWidth = Screen.width - constants[15];
        if (buttonWidth < constants[16]) {
            buttonWidth = constants[16];
        }
        if (buttonWidth > constants[17]) {
            buttonWidth = constants[17];
        }
        // Top of the column is measured up from the bottom edge, but short screens pin it to
        // constants[19] instead.
        buttonY = Screen.bottomY - GameScene.baseX - constants[8];
        if (Screen.height <= constants[18]) {
            buttonY = constants[19];
        }
        nameInput = new TextInputField();
        nameInput.initialText = StringTable.nameLabel;
        nameInput.x = Screen.centerX - constants[19] - constants[20];
        nameInput.y = buttonY;
        nameInput.width = buttonWidth;
        nameInput.height = GameScene.baseX + constants[2];
        nameInput.active = constants[4] != 0;
        nameInput.setInputMode(constants[21]);
        // These are statics shared by every TextInputField, so setting them here affects all four
        // fields, not only nameInput.
        TextInputField.midlet = GameMidlet.instance;
        TextInputField.settings = GameCanvas.instance;
        passwordInput = new TextInputField();
        passwordInput.initialText = StringTable.passwordLabel;
        passwordInput.x = Screen.centerX - constants[19] - constants[20];
        // buttonY is advanced by constants[22] before each later field is placed, so the fields
        // form an evenly spaced column; after the constructor buttonY holds the fourth field's y.
        passwordInput.y = buttonY += constants[22];
        passwordInput.width = buttonWidth;
        passwordInput.height = GameScene.baseX + constants[2];
        passwordInput.active = constants[1] != 0;
        passwordInput.setInputMode(constants[2]);
        confirmInput = new TextInputField();
        confirmInput.initialText = StringTable.confirmLabel;
        confirmInput.x = Screen.centerX - constants[19] - constants[20];
        confirmInput.y = buttonY += constants[22];
        confirmInput.width = buttonWidth;
        confirmInput.height = GameScene.baseX + constants[2];
        confirmInput.active = constants[1] != 0;
        confirmInput.setInputMode(constants[2]);
        emailInput = new TextInputField();
        emailInput.initialText = extraCaption;
        emailInput.x = Screen.centerX - constants[19] - constants[20];
        emailInput.y = buttonY += constants[22];
        emailInput.width = buttonWidth;
        emailInput.height = GameScene.baseX + constants[2];
        emailInput.active = constants[1] != 0;
        emailInput.setInputMode(constants[21]);
        optionOn = constants[4] != 0;
        // Restores credentials kept in MenuScreen2; a saved name that starts with emptyPrefix
        // blanks both fields instead of showing it, and a null name leaves the fields untouched.
        if (MenuScreen2.savedName != null) {
            if (MenuScreen2.savedName.startsWith(emptyPrefix)) {
                nameInput.setText("");
                passwordInput.setText("");
            } else {
                nameInput.setText(MenuScreen2.savedName);
                passwordInput.setText(MenuScreen2.savedPassword);
            }
        }
        selectedIndex = constants[1];
        mainMenu = new SoftKey(StringTable.backLabel, this, constants[23], null);
        sideMenu = new SoftKey(StringTable.loginLabel, this, constants[24], null);
        alternateMenu = new SoftKey(StringTable.alternateLabel, this, constants[25], null);
        new SoftKey(StringTable.defaultLabel, this, constants[26], null);
        // The third soft key depends on the layout: the default label in login mode or the
        // new-account label in creation mode, each with its own event id.
        if (!hasExtraButtons) {
            defaultMenu = new SoftKey(StringTable.defaultLabel, this, constants[3], null);
            tertiaryTarget = defaultMenu;
        } else {
            defaultMenu = new SoftKey(StringTable.newAccountLabel, this, constants[5], null);
            tertiaryTarget = defaultMenu;
        }
        // Wide compact screens drop the primary target and show mainMenu as secondary; otherwise
        // mainMenu is primary and the name field's widget is secondary, matching the initially
        // focused row.
        if (Screen.compact && Screen.width >= constants[27]) {
            primaryTarget = null;
            secondaryTarget = mainMenu;
        } else {
            primaryTarget = mainMenu;
            secondaryTarget = nameInput.widget;
        }
    }

    /**
     * Per-frame update under this name: loops World.scrollX, ticks the visible fields, eases
     * scrollOffset, chooses soft-key targets, steps the bounce animation and cycles the hint text,
     * in that order.
     */
    @Override
    public final void onHide() {
        if (guard != guard) { int g = guard; }
        // World.scrollX grows on each call and jumps back to its start once it passes the start
        // plus screen width times constants[21], giving a repeating background scroll.
        World.scrollX += constants[4];
        if (World.scrollX > constants[11] + Screen.width * constants[21]) {
            World.scrollX = constants[11];
        }
        nameInput.tick();
        passwordInput.tick();
        // Only visible fields are ticked; the confirm and fourth fields are skipped in the
        // two-field layout.
        if (hasExtraButtons) {
            confirmInput.tick();
            emailInput.tick();
        }
        if (targetScroll != scrollOffset) {
            // Moves by the remaining gap shifted right, so each step is a fraction of the gap; if
            // the shift were 1, a gap of 10 would close by 5, then 2, then 1, and once the gap is
            // smaller than two to the shift the step becomes 0.
            scrollOffset += targetScroll - scrollOffset >> constants[4];
        }
        // Compact screens never get a primary target; otherwise the primary is alternateMenu in
        // creation mode, sideMenu when the row at constants[2] is selected, and mainMenu in every
        // other case.
        if (Screen.compact) {
            primaryTarget = null;
            if (hasExtraButtons) {
                secondaryTarget = alternateMenu;
            } else {
                secondaryTarget = mainMenu;
            }
        } else if (hasExtraButtons) {
            primaryTarget = alternateMenu;
        } else if (selectedIndex == constants[2]) {
            primaryTarget = sideMenu;
            // Relabelling on every frame means a toggle of optionOn from event 2001 or from a tap
            // shows on the very next update.
            if (optionOn) {
                primaryTarget.label = StringTable.loginToggleLabel;
            } else {
                primaryTarget.label = StringTable.loginLabel;
            }
        } else {
            primaryTarget = mainMenu;
        }
        if (bobOffset >= 0) {
            bobPhase += bobDirection * bobOffset;
            bobOffset += bobDirection * bobSpeed;
            if (bobOffset <= 0) {
                bobDirection = -bobDirection;
            }
            if (bobPhase > 0) {
                bobDirection = -bobDirection;
                bobOffset -= constants[2] * bobSpeed;
            }
        }
        // Every constants[11] frames the hint advances, wrapping to index constants[1] past the
        // last hint, and the new text is rewrapped to the screen width less constants[28].
        if (textIndex >= 0 && Screen.frameCount % constants[11] == 0) {
            textIndex += constants[4];
            if (textIndex >= StringTable.hints.length) {
                textIndex = constants[1];
            }
            wrappedText = Font.infoFont.wrapLines(StringTable.hints[textIndex], Screen.width - constants[28]);
        }
    }

    /**
     * Clears the screen, then draws either the form (when no dialog is active) or the wrapped hint
     * lines, and finally calls GameScene.paint so its own drawing lands on top.
     */
    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) { int g2 = guard; }
        g.setColor(constants[1]);
        g.fillScaledRect(constants[1], constants[1], Screen.width, Screen.height);
        // The logo sits a fixed distance above the name field and moves 5 pixels lower on screens
        // no taller than constants[30].
        int logoY = nameInput.y - constants[29];
        if (Screen.height <= constants[30]) {
            logoY += 5;
        }
        if (Screen.activeDialog == null) {
            // The highlight box behind the form is taller in the four-field layout than in the
            // two-field one.
            if (hasExtraButtons) {
                HudRenderer.drawHighlightBox(Screen.centerX - constants[31], nameInput.y - constants[32], constants[33], constants[34], g);
            } else {
                HudRenderer.drawHighlightBox(Screen.centerX - constants[31], nameInput.y - constants[32], constants[33], constants[35], g);
            }
            if (Screen.height > constants[18] && logo != null) {
                g.drawScaledImage(logo, Screen.centerX, logoY - constants[2], constants[21]);
            }
            nameInput.drawFramed(g);
            passwordInput.drawFramed(g);
            if (hasExtraButtons) {
                confirmInput.drawFramed(g);
                emailInput.drawFramed(g);
            }
            g.setScaledClip(constants[1], constants[1], Screen.width, Screen.height);
            // Wide screens draw the full label inside each empty field, with keyFont for the
            // active field and largeFont for the rest; narrow screens draw short labels to the
            // left of each field, offset by constants[22].
            if (Screen.width > constants[12]) {
                if (nameInput.getText().equals("")) {
                    if (!nameInput.active) {
                        Font.largeFont.drawText(g, StringTable.nameLabel, nameInput.x + constants[8], nameInput.y + constants[36], constants[1]);
                    } else {
                        Font.keyFont.drawText(g, StringTable.nameLabel, nameInput.x + constants[8], nameInput.y + constants[36], constants[1]);
                    }
                }
                if (passwordInput.getText().equals("")) {
                    if (!passwordInput.active) {
                        Font.largeFont.drawText(g, StringTable.passwordLabel, passwordInput.x + constants[8], passwordInput.y + constants[36], constants[1]);
                    } else {
                        Font.keyFont.drawText(g, StringTable.passwordLabel, passwordInput.x + constants[8], passwordInput.y + constants[36], constants[1]);
                    }
                }
                if (hasExtraButtons) {
                    // The confirm placeholder is two strings on one baseline: confirmPrefix at one
                    // x offset, then passwordLabel at constants[37].
                    if (confirmInput.getText().equals("")) {
                        if (!confirmInput.active) {
                            Font.largeFont.drawText(g, StringTable.confirmPrefix, confirmInput.x + constants[8], confirmInput.y + constants[36], constants[1]);
                            Font.largeFont.drawText(g, StringTable.passwordLabel, confirmInput.x + constants[37], confirmInput.y + constants[36], constants[1]);
                        } else {
                            Font.keyFont.drawText(g, StringTable.confirmPrefix, confirmInput.x + constants[8], confirmInput.y + constants[36], constants[1]);
                            Font.keyFont.drawText(g, StringTable.passwordLabel, confirmInput.x + constants[37], confirmInput.y + constants[36], constants[1]);
                        }
                    }
                    if (emailInput.getText().equals("")) {
                        if (!emailInput.active) {
                            Font.largeFont.drawText(g, extraHint, emailInput.x + constants[8], emailInput.y + constants[8], constants[1]);
                        } else {
                            Font.keyFont.drawText(g, extraHint, emailInput.x + constants[8], emailInput.y + constants[8], constants[1]);
                        }
                    }
                }
            } else {
                if (nameInput.getText().equals("")) {
                    Font.largeFont.drawText(g, StringTable.nameShort, nameInput.x - constants[22], nameInput.y + constants[36], constants[1]);
                }
                if (passwordInput.getText().equals("")) {
                    Font.largeFont.drawText(g, StringTable.passwordShort, passwordInput.x - constants[22], passwordInput.y + constants[36], constants[1]);
                }
                // In the narrow layout these three captions are drawn whether or not their fields
                // hold text, unlike the name and password captions above.
                if (hasExtraButtons) {
                    Font.largeFont.drawText(g, StringTable.confirmShort, confirmInput.x - constants[22], confirmInput.y - constants[4], constants[1]);
                    Font.largeFont.drawText(g, StringTable.passwordShort, confirmInput.x - constants[22], confirmInput.y + constants[38], constants[1]);
                    Font.largeFont.drawText(g, extraHint, emailInput.x - constants[22], emailInput.y + constants[8], constants[1]);
                }
            }
        } else if (wrappedText != null) {
            // With a dialog open the form is hidden and each wrapped line is drawn at x =
            // Screen.width / constants[2], one line every constants[39] pixels starting at the top
            // of the highlight box.
            for (int i = constants[1]; i < wrappedText.length; ++i) {
                Font.infoFont.drawText(g, wrappedText[i], Screen.width / constants[2], nameInput.y - constants[32] + i * constants[39], constants[2], Font.keyFont);
            }
        }
        super.paint(g);
    }

    /**
     * Moves focus with two key states, wrapping between 0 and constants[21], then applies the
     * active flags and secondary soft key; taps change selectedIndex directly or toggle optionOn,
     * but within this method the active flags are updated only in the key branch.
     */
    @Override
    public final void updateSelection() {
        if (guard != guard) { int g = guard; }
        // One key decrements and wraps below 0 to constants[21]; the other increments and wraps
        // past constants[21] back to constants[1].
        if (Screen.keyStates[constants[2]]) {
            selectedIndex -= constants[4];
            if (selectedIndex < 0) {
                selectedIndex = constants[21];
            }
        } else if (Screen.keyStates[constants[40]]) {
            selectedIndex += constants[4];
            if (selectedIndex > constants[21]) {
                selectedIndex = constants[1];
            }
        }
        if (Screen.keyStates[constants[2]] || Screen.keyStates[constants[40]]) {
            Screen.consumeInput();
            // At most one field becomes active; for the confirm and fourth rows, name and password
            // are cleared, and confirm and fourth are set only in the four-field layout.
            if (selectedIndex == constants[4]) {
                nameInput.active = constants[1] != 0;
                passwordInput.active = constants[4] != 0;
                confirmInput.active = constants[1] != 0;
                emailInput.active = constants[1] != 0;
                secondaryTarget = passwordInput.widget;
            } else if (selectedIndex == 0) {
                nameInput.active = constants[4] != 0;
                passwordInput.active = constants[1] != 0;
                confirmInput.active = constants[1] != 0;
                emailInput.active = constants[1] != 0;
                secondaryTarget = nameInput.widget;
            } else {
                nameInput.active = constants[1] != 0;
                passwordInput.active = constants[1] != 0;
                if (hasExtraButtons) {
                    if (selectedIndex == constants[2]) {
                        confirmInput.active = constants[4] != 0;
                        emailInput.active = constants[1] != 0;
                        secondaryTarget = confirmInput.widget;
                    } else if (selectedIndex == constants[21]) {
                        emailInput.active = constants[4] != 0;
                        confirmInput.active = constants[1] != 0;
                        secondaryTarget = emailInput.widget;
                    }
                }
            }
        }
        if (Screen.tapped) {
            if (Screen.hitTest(nameInput.x, nameInput.y, nameInput.width, nameInput.height)) {
                selectedIndex = constants[1];
            } else if (Screen.hitTest(passwordInput.x, passwordInput.y, passwordInput.width, passwordInput.height)) {
                selectedIndex = constants[4];
            } else {
                if (hasExtraButtons) {
                    if (Screen.hitTest(confirmInput.x, confirmInput.y, confirmInput.width, confirmInput.height)) {
                        selectedIndex = constants[2];
                    } else if (Screen.hitTest(emailInput.x, emailInput.y, emailInput.width, emailInput.height)) {
                        selectedIndex = constants[21];
                    }
                } else {
                    // In the two-field layout a tap on a strip below the form toggles optionOn and
                    // selects row constants[2], the row for which onHide makes sideMenu the
                    // primary key.
                    if (Screen.hitTest(nameInput.x - constants[19], Screen.bottomY + constants[28], constants[13], constants[19])) {
                        // The flip takes its new value from the low bit of one of two table
                        // entries rather than from literal true or false.
                        optionOn = !optionOn ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
                        selectedIndex = constants[2];
                    }
                }
            }
        }
        super.updateSelection();
        Screen.consumeInput();
    }

    /**
     * Dispatches soft-key and dialog ids; each case validates input, stores a record value, opens
     * a dialog or menu, or starts a network call. Ids not listed fall through the switch with no
     * effect.
     */
    @Override
    public final void onEvent(int eventId, Object context) {
        if (guard != guard) { int g = guard; }
        switch (eventId) {
            case 2000: {
                // Credentials are handed to MenuScreen2 only when both fields are non-empty, but
                // the session handler is started either way.
                if (!nameInput.getText().equals("") && !passwordInput.getText().equals("")) {
                    MenuScreen2.pendingName = nameInput.getText();
                    MenuScreen2.pendingPassword = passwordInput.getText();
                }
                Screen.sessionHandler.start();
                break;
            }
            case 2001: {
                if (optionOn) {
                    optionOn = constants[1] != 0;
                    break;
                }
                optionOn = constants[4] != 0;
                break;
            }
            case 2002: {
                // Registration checks run in order: name present, every character editable,
                // password present, confirmation present, name at least constants[8] characters,
                // password equals confirmation; the first failure shows its error and ends the
                // case, the character loop by returning instead of breaking.
                if (nameInput.getText().equals("")) {
                    Screen.showError(StringTable.emptyNameError);
                    break;
                }
                char[] chars = nameInput.getText().toCharArray();
                for (int i = constants[1]; i < chars.length; ++i) {
                    if (TextInputField.isEditableChar(chars[i])) continue;
                    Screen.showError(StringTable.invalidNameError);
                    return;
                }
                if (passwordInput.getText().equals("")) {
                    Screen.showError(StringTable.missingPasswordError);
                    break;
                }
                if (confirmInput.getText().equals("")) {
                    Screen.showError(StringTable.missingConfirmError);
                    break;
                }
                confirmInput.getText().equals("");
                if (nameInput.getText().length() < constants[8]) {
                    Screen.showError(StringTable.shortNameError);
                    break;
                }
                if (!passwordInput.getText().equals(confirmInput.getText())) {
                    Screen.showError(StringTable.mismatchError);
                    break;
                }
                // A non-empty fourth field opens the confirm dialog, whose text joins two words
                // around the name, so name "ann" gives words[a] + " ann, " + words[b]; an empty
                // one shows registerPrompt. Both dialogs pair an OK key for this screen with a
                // close key for Screen.parentScreen.
                if (!emailInput.getText().equals("")) {
                    Screen.confirmDialog.show(StringTable.words[constants[1]] + " " + nameInput.getText() + ", " + StringTable.words[constants[4]], new SoftKey(StringTable.okLabel, this, constants[50], null), null, new SoftKey(StringTable.closeLabel, Screen.parentScreen, constants[49], null));
                    Screen.activeDialog = Screen.confirmDialog;
                    break;
                }
                Screen.showDialog(registerPrompt, new SoftKey(StringTable.confirmOkLabel, this, constants[51], null), new SoftKey(StringTable.closeLabel, Screen.parentScreen, constants[49], null));
                break;
            }
            case 3001: {
                // Events 3001 and 3000 turn music on and off through setMusicEnabled, which also
                // stores the choice, and then close the dialog.
                RegistrationScreen.setMusicEnabled(constants[4] != 0);
                Screen.clearDialog();
                break;
            }
            case 3000: {
                RegistrationScreen.setMusicEnabled(constants[1] != 0);
                Screen.clearDialog();
                break;
            }
            case 10041: {
                // Events 10041 and 10042 store one of two table values under scoreKey; event 1004
                // later compares that value with constants[4] to offer either logout or register.
                RecordStore2.writeInt(scoreKey, constants[1]);
                Screen.showTimedMessage(StringTable.savedMessage, constants[54], null);
                break;
            }
            case 10042: {
                RecordStore2.writeInt(scoreKey, constants[4]);
                Screen.showTimedMessage(StringTable.savedMessage, constants[54], null);
                break;
            }
            case 20041: {
                // Reads the name from the shared input dialog and closes it; an empty name shows
                // an error, otherwise a send dialog offers keys firing constants[55] and
                // constants[56].
                playerName = Screen.inputDialog.textField.getText().toString();
                Screen.clearDialog();
                if (playerName.equals("")) {
                    Screen.showError(StringTable.emptyNameError);
                    break;
                }
                Screen.showDialog(StringTable.sendTitle, new SoftKey(StringTable.sendLabel, this, constants[55], null), new SoftKey(StringTable.closeLabel, this, constants[56], null));
                break;
            }
            case 20051: {
                World.getAudioPlayer().play();
                break;
            }
            // Ids 2003 and 20052 run the same action, opening linkUrl.
            case 2003: 
            case 20052: {
                GameMidlet.openUrl(linkUrl);
                break;
            }
            // Ids 4000 and 4001 both connect with whatever the name field currently holds.
            case 4000: 
            case 4001: {
                connectWithName(nameInput.getText());
                break;
            }
            case 2004: {
                Screen.inputDialog.show(StringTable.namePromptTitle, new SoftKey(StringTable.backLabel, this, constants[52], null), constants[1]);
                break;
            }
            case 2005: {
                Screen.showDialog(unlinkPrompt, new SoftKey(StringTable.backLabel, this, constants[53], null), new SoftKey(StringTable.closeLabel, Screen.parentScreen, constants[49], null));
                break;
            }
            case 1002: {
                // Switches to the four-field creation layout with the name field focused and a
                // new-account tertiary key; event 10021 below switches back to the two-field
                // layout.
                hasExtraButtons = constants[4] != 0;
                confirmInput.active = constants[1] != 0;
                emailInput.active = constants[1] != 0;
                passwordInput.active = constants[1] != 0;
                nameInput.active = constants[4] != 0;
                secondaryTarget = nameInput.widget;
                tertiaryTarget = new SoftKey(StringTable.newAccountLabel, this, constants[41], null);
                break;
            }
            case 1003: {
                // Any exception from platformRequest is dropped, so a failed request leaves the
                // screen as it was.
                try {
                    GameMidlet.instance.platformRequest(storeUrl);
                }
                catch (Exception e) {}
                break;
            }
            case 1004: {
                // Builds the list menu: on non-compact screens a logout or register entry chosen
                // by the stored scoreKey value, then cancel in every case, then unlink only when
                // this screen is the top screen.
                SyncVector items = new SyncVector();
                int existingHash = RecordStore2.readInt(scoreKey);
                if (!Screen.compact) {
                    if (existingHash == constants[4]) {
                        items.addElement(new SoftKey(StringTable.logoutLabel, this, constants[42], null));
                    } else {
                        items.addElement(new SoftKey(StringTable.registerLabel, this, constants[43], null));
                    }
                }
                items.addElement(new SoftKey(StringTable.cancelLabel, this, constants[44], null));
                if (Screen.topScreen == this) {
                    items.addElement(new SoftKey(StringTable.unlinkLabel, this, constants[45], null));
                }
                Screen.listMenu.setItems(items);
                break;
            }
            case 1005: {
                Screen.showDialog(StringTable.linkDialogTitle, new SoftKey(yesLabel, this, constants[46], null), new SoftKey(noLabel, this, constants[47], null));
                break;
            }
            case 1006: {
                Screen.showDialog(StringTable.confirmTitle, new SoftKey(StringTable.okLabel, this, constants[48], null), new SoftKey(StringTable.closeLabel, Screen.getCurrentScreen(), constants[49], null));
                break;
            }
            case 1009: {
                RecordStore2.clear();
                break;
            }
            case 200421: {
                // Sends the name captured by event 20041, setting the URL text and the titles
                // around Screen.setState before the login packet goes out.
                Screen.clearDialog();
                String pendingName = playerName;
                GameMidlet.urlText = GameMidlet.values[constants[1]];
                Screen.setTitle(StringTable.loadingTitle);
                Screen.setState(constants[4]);
                Screen.setTitle(StringTable.readyTitle);
                PacketSender.getInstance().sendLogin(pendingName);
                break;
            }
            case 200422: {
                Screen.showError(StringTable.joinWithHash(StringTable.welcomePrefix, playerName));
                break;
            }
            case 10061: {
                // Stores an index through OptionsScreen and then ends the MIDlet with
                // notifyDestroyed.
                Screen.clearDialog();
                OptionsScreen.saveIndex(constants[6]);
                GameMidlet.instance.notifyDestroyed();
                break;
            }
            case 10021: {
                // As the last case it needs no break; it restores the two-field layout and the
                // default tertiary key.
                hasExtraButtons = constants[1] != 0;
                confirmInput.active = constants[1] != 0;
                passwordInput.active = constants[1] != 0;
                nameInput.active = constants[4] != 0;
                secondaryTarget = nameInput.widget;
                tertiaryTarget = defaultMenu;
            }
        }
    }

    /**
     * Ensures an account code is stored, resets to the two-field login layout, picks the level,
     * runs GameScene.show, clears pending world state and music, and installs the default soft
     * key.
     */
    @Override
    public final void show() {
        if (guard != guard) { int g = guard; }
        // A random code is written only when none is stored yet, so later calls keep the first
        // code.
        if (RecordStore2.read(accountKey) == null) {
            RecordStore2.write(accountKey, MenuScreen2.buildRandomCode());
        }
        scrollOffset = constants[0];
        hasExtraButtons = constants[1] != 0;
        World.viewHeight = Screen.height;
        // The level is the seed chosen in the constructor unless the start state equals
        // constants[2].
        if (Screen.startState == constants[2]) {
            Screen.setLevel(constants[1]);
        } else {
            Screen.setLevel(Config.seed);
        }
        super.show();
        if (World.pendingTrack != null) {
            World.pendingTrack = null;
        }
        // The list menu is replaced only when one already exists, so a null listMenu stays null.
        if (Screen.listMenu != null) {
            Screen.listMenu = new ListMenu();
        }
        Screen.musicOn = constants[1] != 0;
        defaultMenu = new SoftKey(StringTable.defaultLabel, this, constants[3], null);
        tertiaryTarget = defaultMenu;
        // Drops queued world events so none from an earlier scene reach this one.
        World.pendingEvents.removeAllElements();
    }

    /**
     * Sets the URL text from the first GameMidlet value, updates the titles around setState, then
     * sends a disconnect followed by the name, password and fourth-field text, in that order.
     */
    private void connectWithName(String name) {
        if (guard != guard) { int g = guard; }
        GameMidlet.urlText = GameMidlet.values[constants[1]];
        Screen.setTitle(StringTable.loadingTitle);
        Screen.setState(constants[21]);
        Screen.setTitle(StringTable.loadedTitle);
        PacketSender.getInstance().sendDisconnect();
        PacketSender.getInstance().sendThreeStrings(name, passwordInput.getText(), emailInput.getText());
    }

    /**
     * Only the first active field in the order name, password, confirm, fourth gets the key;
     * confirm and fourth are skipped in the two-field layout even if flagged active. GameScene
     * then receives the same key.
     */
    @Override
    public final void onInput(int keyCode) {
        if (guard != guard) { int g = guard; }
        if (nameInput.active) {
            nameInput.handleKey(keyCode);
        } else if (passwordInput.active) {
            passwordInput.handleKey(keyCode);
        } else if (hasExtraButtons && confirmInput.active) {
            confirmInput.handleKey(keyCode);
        } else if (hasExtraButtons && emailInput.active) {
            emailInput.handleKey(keyCode);
        }
        super.onInput(keyCode);
    }

    /**
     * Sets the flag and stores constants[4] for on or constants[2] for off under musicKey.
     */
    private static void setMusicEnabled(boolean enabled) {
        if (guard != guard) { int g = guard; }
        Screen.musicOn = enabled;
        RecordStore2.writeInt(musicKey, enabled ? constants[4] : constants[2]);
    }

    @Override
    public final void onExit() {
        if (guard != guard) { int g = guard; }
        super.onExit();
    }

    /**
     * Does the same reset as show but enters the four-field layout, leaves accountKey and
     * pendingEvents alone, and installs a tertiary key labelled reloadTitle with event id
     * constants[5].
     */
    public final void reloadForLogin(boolean isLogin) {
        if (guard != guard) { int g = guard; }
        hasExtraButtons = constants[4] != 0;
        scrollOffset = constants[0];
        World.viewHeight = Screen.height;
        if (Screen.startState == constants[2]) {
            Screen.setLevel(constants[1]);
        } else {
            Screen.setLevel(Config.seed);
        }
        super.show();
        if (World.pendingTrack != null) {
            World.pendingTrack = null;
        }
        if (Screen.listMenu != null) {
            Screen.listMenu = new ListMenu();
        }
        Screen.musicOn = constants[1] != 0;
        defaultMenu = new SoftKey(RegistrationScreen.reloadTitle, this, constants[5], null);
        tertiaryTarget = defaultMenu;
    }

    static {
        // initStrings must run before init because init reads constantData, which initStrings
        // decodes; title is copied from titleText last.
        RegistrationScreen.initStrings();
        RegistrationScreen.init();
        title = titleText;
    }

    /**
     * Unpacks constantData into ints, four characters per entry with the first as the high byte;
     * for example characters 0, 0, 1 and 44 give 1 << 8 | 44 = 300.
     */
    private static void init() {
        if (guard != guard) { int g = guard; }
        String data = constantData;
        // The count rounds down, so 10 characters give 2 ints and the last 2 characters are
        // ignored.
        int count = data.length() / 4;
        constants = new int[count];
        // every four characters hold one big-endian int
        for (int i = 0; i < count; ++i) {
            RegistrationScreen.constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills each string field through decodeString141; any entry that fails its checksum or its
     * UTF-8 conversion ends up as an empty string.
     */
    private static void initStrings() {
        if (guard != guard) { int g = guard; }
        accountKey = RegistrationScreen.decodeString141(new byte[0]);
        reloadTitle = RegistrationScreen.decodeString141(new byte[0]);
        extraCaption = RegistrationScreen.decodeString141(new byte[0]);
        emptyPrefix = RegistrationScreen.decodeString141(new byte[0]);
        musicKey = RegistrationScreen.decodeString141(new byte[0]);
        extraHint = RegistrationScreen.decodeString141(new byte[0]);
        storeUrl = RegistrationScreen.decodeString141(new byte[0]);
        scoreKey = RegistrationScreen.decodeString141(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        yesLabel = RegistrationScreen.decodeString141(new byte[0]);
        noLabel = RegistrationScreen.decodeString141(new byte[0]);
        registerPrompt = RegistrationScreen.decodeString141(new byte[]{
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
        linkUrl = RegistrationScreen.decodeString141(new byte[0]);
        unlinkPrompt = RegistrationScreen.decodeString141(new byte[0]);
        titleText = RegistrationScreen.decodeString141(new byte[0]);
        constantData = RegistrationScreen.decodeString141(new byte[]{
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
     * Each output byte is the input byte XORed with i * 13 and with the key byte at index (i * 7 +
     * 3) & 15, minus the key byte at index i & 15, all kept to 8 bits.
     */
    private static String decodeString141(byte[] data) {
        if (guard != guard) {
            int g = guard;
        }
        // The last two bytes are the checksum rather than text, so the payload is two bytes
        // shorter than the array.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // the last two bytes carry a 16-bit checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The running hash stays within 16 bits: h = (h * 31 + b) & 0xffff, so bytes 1 and 2
            // give 1, then 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored checksum is read big-endian, high byte first, and any mismatch returns an
        // empty string.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The bytes are read as UTF-8, and a failed conversion also returns an empty string,
            // so callers never get null.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the object most recently built by the constructor, or null if none has been built
     * yet.
     */
    public static RegistrationScreen getInstance() {
        if (guard != guard) {
            int g = guard;
        }
        return instance;
    }
}
