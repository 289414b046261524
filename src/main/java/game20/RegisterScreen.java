/*
 * Runs the account registration and login form: four text fields (name, password, confirmation,
 * hint), the soft-key buttons and the dialogs they open. Every numeric constant comes from
 * intPool, and most strings come from decodeString; the static initializer fills both before any
 * instance field initializer reads them. The engine drives an instance through enter or
 * resumeWithLayout and then calls handleSelections, onKeyPressed, onHide and render. The
 * MenuButtons built here send their event ids back to onEvent, which validates the form and passes
 * credentials to ServerRequests. compactLayout decides whether the confirm and hint fields are
 * painted, ticked, focusable and given keys.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class RegisterScreen extends GameScene implements Callback {
    private static int guardValue = 0;
    /**
     * Record-store key under which enter stores a generated code the first time it finds no value
     * there.
     */
    private static String configRmsKey;
    private static String resumeLabel;
    private static String hintLabel;
    /**
     * A stored player name that starts with this prefix is not copied into the form by the
     * constructor; the name and password fields are set to empty text instead.
     */
    private static String savedPrefix;
    /**
     * Record-store key that saveMusicOption writes its stored value under.
     */
    private static String musicRmsKey;
    private static String hintTitle;
    private static String storeUrl;
    /**
     * Record-store key for the flag that the options menu (event 1004) reads to choose between its
     * clear and save entries, and that events 10041 and 10042 write.
     */
    private static String rmsSlotKey;
    /**
     * Drawn above the form by render only when non-null and the screen is taller than intPool[18];
     * nothing in this class assigns it.
     */
    public static Image logo;
    private static String helpUrl;
    private static String retryMessage;
    private static String registerMessage;
    private static String primaryLabel;
    private static String secondaryLabel;
    private static String titleText2;
    public static boolean paused;
    /**
     * Decoded text that initIntPool packs into intPool; set by initEncodedStrings.
     */
    private static String intPoolData;
    /**
     * Most recently constructed screen, returned by getInstance; null until the constructor first
     * runs.
     */
    private static RegisterScreen instance;
    /**
     * Table of every numeric constant this class uses: coordinates, sizes, event ids, key indices
     * and stored values. The instance field initializers below already index it, which works
     * because the static initializer fills it before any constructor can run.
     */
    private static int[] intPool;
    /**
     * Index into StringTable.introLines for the text drawn behind an open dialog. onHide advances
     * it only while it is non-negative, so a negative starting value leaves lines null and the
     * intro text undrawn.
     */
    private int frameIndex = intPool[6];
    /**
     * onHide eases currentY toward targetY; enter and resumeWithLayout reset it to intPool[0].
     */
    private int currentY;
    private int targetY;
    /**
     * Common width of all four fields, derived from the screen width and clamped in the
     * constructor.
     */
    private int panelX;
    /**
     * Running y coordinate. The constructor advances it by intPool[22] for each field after the
     * first, so afterwards it holds the hint field's y.
     */
    private int baseY;
    private TextInput nameField;
    private TextInput passField;
    private TextInput confirmField;
    private TextInput hintField;
    /**
     * Logical focus slot. handleSelections maps 0 to the name field and intPool[4] to the password
     * field; in compact layout it maps intPool[2] to confirm and intPool[21] to hint.
     */
    private int focusIndex;
    private MenuButton mainAction;
    private MenuButton pageAction;
    private MenuButton playAction;
    private MenuButton backAction;
    /**
     * Toggled by event 2001 and by a tap below the fields in non-compact layout; onHide picks
     * pageAction's label from it.
     */
    private boolean altMode = intPool[1] != 0;
    private String nickname;
    /**
     * Sway animation state stepped by onHide: swayOffset accumulates swayStep * swayPhase while
     * swayPhase is non-negative, and swayRate scales how fast swayPhase grows.
     */
    private int swayOffset;
    private int swayStep;
    private int swayPhase;
    private int swayRate = intPool[2];
    /**
     * Word-wrapped intro text that render draws while a dialog is open; onHide rebuilds it
     * whenever frameIndex advances.
     */
    private String[] lines;
    /**
     * When true, the confirm and hint fields are shown, ticked, focusable and given keys. enter,
     * resumeWithLayout and events 10021 and 1002 set it from different pool entries.
     */
    private boolean compactLayout = intPool[1] != 0;

    public static String appTitle;

    // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            
        }
        // The last two bytes hold a big-endian checksum, so only the first data.length - 2 bytes
        // are payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] mask = {};
        // Each payload byte is XORed with (i * 13) & 0xFF and with a mask byte picked by (i * 7 +
        // 3) & 0x0F. A second mask byte picked by i & 0x0F is then subtracted modulo 256. Both
        // mask indices repeat every 16 positions.
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            int a = (i * 13) & 0xFF;
            int m = mask[(i * 7 + 3) & 0x0F] & 0xFF;
            int v = b ^ a ^ m;
            int k = mask[i & 0x0F] & 0xFF;
            out[i] = (byte) ((v - k) & 0xFF);
        }
        // The checksum is a base-31 rolling hash kept to 16 bits. Example payload 'A','B': the sum
        // is 65, then 65 * 31 + 66 = 2081 = 0x0821, so the two trailing bytes must be 0x08 and
        // 0x21.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of an exception, so a caller cannot
        // tell corrupt data from an empty value.
        if (sum != stored) {
            return "";
        }
        // A failure of the UTF-8 conversion is also turned into an empty string.
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Stacks the four fields one row apart and pre-fills stored credentials. It then creates the
     * action buttons and picks the first soft-key targets. It also records itself as the instance
     * that getInstance returns.
     */
    public RegisterScreen() {
        swayPhase = intPool[1];
        swayOffset = intPool[7];
        swayStep = intPool[4];
        nickname = "";
        instance = this;
        compactLayout = intPool[1] != 0;
        // A non-negative time modulo 9 gives 0 to 8. A value equal to intPool[8] or intPool[9] is
        // replaced by intPool[10]. enter and resumeWithLayout later pass this seed to
        // GameEngine.loadScreen.
        ScreenSettings.seed = (byte) ((int) (System.currentTimeMillis() % 9L));
        if (ScreenSettings.seed == intPool[8] || ScreenSettings.seed == intPool[9]) {
            ScreenSettings.seed = (byte) intPool[10];
        }
        GameState.setActive(intPool[4] != 0);
        GameState.counter = intPool[11];
        // Screens taller than intPool[12] offset the target y by intPool[13], others by
        // intPool[14]; onHide moves currentY toward this value.
        if (GameEngine.screenHeight > intPool[12]) {
            targetY = GameEngine.halfScreenHeight - intPool[13];
        } else {
            targetY = GameEngine.halfScreenHeight - intPool[14];
        }
        currentY = intPool[0];
        panelX = GameEngine.screenWidth - intPool[15];
        // The width is clamped to intPool[16]..intPool[17], with the lower bound checked first and
        // the upper bound applied last.
        if (panelX < intPool[16]) {
            panelX = intPool[16];
        }
        if (panelX > intPool[17]) {
            panelX = intPool[17];
        }
        baseY = GameEngine.halfScreenHeight - GameScene.lineHeight - intPool[8];
        // Screens at most intPool[18] high ignore the computed start and use the fixed
        // intPool[19].
        if (GameEngine.screenHeight <= intPool[18]) {
            baseY = intPool[19];
        }
        // All four fields share posX, width and height and differ only in posY, title and input
        // mode. Name and hint use mode intPool[21]; password and confirm use intPool[2].
        nameField = new TextInput();
        nameField.title = StringTable.nameLabel;
        nameField.posX = GameEngine.halfScreenWidth - intPool[19] - intPool[20];
        nameField.posY = baseY;
        nameField.width = panelX;
        nameField.height = GameScene.lineHeight + intPool[2];
        nameField.focused = intPool[4] != 0;
        nameField.setInputMode(intPool[21]);
        // These are static on TextInput, so the assignment applies to every TextInput instance,
        // not just this screen's fields.
        TextInput.midlet = GameMidlet.instance;
        TextInput.screen = GameCanvas2.instance;
        passField = new TextInput();
        passField.title = StringTable.passLabel;
        passField.posX = GameEngine.halfScreenWidth - intPool[19] - intPool[20];
        // baseY += intPool[22] updates baseY and yields the new value, stacking each field one
        // step below the previous. Example with baseY 40 and step 30: name 40, password 70,
        // confirm 100, hint 130.
        passField.posY = baseY += intPool[22];
        passField.width = panelX;
        passField.height = GameScene.lineHeight + intPool[2];
        passField.focused = intPool[1] != 0;
        passField.setInputMode(intPool[2]);
        confirmField = new TextInput();
        confirmField.title = StringTable.confirmLabel;
        confirmField.posX = GameEngine.halfScreenWidth - intPool[19] - intPool[20];
        confirmField.posY = baseY += intPool[22];
        confirmField.width = panelX;
        confirmField.height = GameScene.lineHeight + intPool[2];
        confirmField.focused = intPool[1] != 0;
        confirmField.setInputMode(intPool[2]);
        hintField = new TextInput();
        hintField.title = hintLabel;
        hintField.posX = GameEngine.halfScreenWidth - intPool[19] - intPool[20];
        hintField.posY = baseY += intPool[22];
        hintField.width = panelX;
        hintField.height = GameScene.lineHeight + intPool[2];
        hintField.focused = intPool[1] != 0;
        hintField.setInputMode(intPool[21]);
        altMode = intPool[4] != 0;
        // Credentials are copied only when a stored player name exists and lacks savedPrefix. A
        // null name leaves all fields as freshly created.
        if (PlayerAccount.playerName != null) {
            if (PlayerAccount.playerName.startsWith(savedPrefix)) {
                nameField.setText("");
                passField.setText("");
            } else {
                nameField.setText(PlayerAccount.playerName);
                passField.setText(PlayerAccount.playerCode);
            }
        }
        focusIndex = intPool[1];
        mainAction = new MenuButton(StringTable.registerLabel, this, intPool[23], null);
        pageAction = new MenuButton(StringTable.pageLabel, this, intPool[24], null);
        playAction = new MenuButton(StringTable.playLabel, this, intPool[25], null);
        new MenuButton(StringTable.backLabel, this, intPool[26], null);
        // compactLayout was just set from intPool[1] and picks the back or alt button. The chosen
        // button becomes both backAction and the scene's activeAction, so event 10021 can restore
        // it later.
        if (!compactLayout) {
            backAction = activeAction = new MenuButton(StringTable.backLabel, this, intPool[3], null);
        } else {
            backAction = activeAction = new MenuButton(StringTable.altLabel, this, intPool[5], null);
        }
        // Pointer devices at least intPool[27] wide get no primary soft key and mainAction as the
        // secondary. Other devices get mainAction as primary and the name field's view as
        // secondary. onHide reassigns these on each call.
        if (GameEngine.hasPointer && GameEngine.screenWidth >= intPool[27]) {
            primaryTarget = null;
            secondaryTarget = mainAction;
        } else {
            primaryTarget = mainAction;
            secondaryTarget = nameField.view;
        }
    }

    /**
     * Dispatches event ids from the MenuButtons and dialogs created in this class. An id with no
     * matching case falls through the switch with no effect.
     */
    @Override
    public final void onEvent(int eventId, Object data) {
        if (guardValue != guardValue) {
            
        }
        switch (eventId) {
            case 10061 -> {
                // Closes the dialog first, then exits through AppExit before telling the MIDlet it
                // is destroyed.
                GameEngine.closeDialog();
                AppExit.exit(intPool[6]);
                GameMidlet.instance.notifyDestroyed();
            }
            // Opens the nickname prompt, whose confirm button sends event intPool[52].
            case 2004 -> GameEngine.inputFields.showInput(StringTable.inputTitle, new MenuButton(StringTable.registerLabel, this, intPool[52], null), intPool[1]);
            case 2005 -> GameEngine.showOptionsDialog(retryMessage, new MenuButton(StringTable.registerLabel, this, intPool[53], null),
                    new MenuButton(StringTable.cancelLabel, GameEngine.cancelHandler, intPool[49], null));
            case 2003 -> GameMidlet.openUrl(helpUrl);
            case 2002 -> {
                // Checks run in a fixed order and stop at the first failure, so only one alert
                // appears. The order is: empty name, a character TextInput.isInputChar rejects,
                // empty password, empty confirmation, a name shorter than intPool[8], then
                // mismatched password and confirmation. Example: name "ab" with an empty password
                // alerts errNoPass before any length check.
                if (nameField.getText().equals("")) {
                    GameEngine.showAlert(StringTable.errNoName);
                    return;
                }
                char[] nameChars = nameField.getText().toCharArray();
                // Scans from index intPool[1] to the end of the name.
                for (int i = intPool[1]; i < nameChars.length; i++) {
                    if (!TextInput.isInputChar(nameChars[i])) {
                        GameEngine.showAlert(StringTable.errBadChars);
                        return;
                    }
                }
                if (passField.getText().equals("")) {
                    GameEngine.showAlert(StringTable.errNoPass);
                    return;
                }
                if (confirmField.getText().equals("")) {
                    GameEngine.showAlert(StringTable.errNoConfirm);
                    return;
                }
                confirmField.getText().equals("");
                if (nameField.getText().length() < intPool[8]) {
                    GameEngine.showAlert(StringTable.errShort);
                    return;
                }
                if (!passField.getText().equals(confirmField.getText())) {
                    GameEngine.showAlert(StringTable.errMismatch);
                    return;
                }
                // A non-empty hint leads to a notice built from noticeParts around the name.
                // activeDialog is then pointed at GameEngine.dialogs, so render treats a dialog as
                // open.
                if (!hintField.getText().equals("")) {
                    GameEngine.dialogs.show(StringTable.noticeParts[intPool[1]] + " " + nameField.getText() + ", " + StringTable.noticeParts[intPool[4]], new MenuButton(StringTable.okLabel, this, intPool[50], null), null,
                            new MenuButton(StringTable.cancelLabel, GameEngine.cancelHandler, intPool[49], null));
                    GameEngine.activeDialog = GameEngine.dialogs;
                    return;
                }
                // Without a hint, the registration message is shown with continue (event
                // intPool[51]) and cancel. Cancel is handled by GameEngine.cancelHandler, not by
                // this screen.
                GameEngine.showOptionsDialog(registerMessage, new MenuButton(StringTable.continueLabel, this, intPool[51], null),
                        new MenuButton(StringTable.cancelLabel, GameEngine.cancelHandler, intPool[49], null));
            }
            case 1005 -> GameEngine.showOptionsDialog(StringTable.quitTitle, new MenuButton(primaryLabel, this, intPool[46], null),
                    new MenuButton(secondaryLabel, this, intPool[47], null));
            // Cancel here goes to GameEngine.getInstance() instead of cancelHandler, unlike the
            // other cancel buttons.
            case 1006 -> GameEngine.showOptionsDialog(StringTable.quitPrompt, new MenuButton(StringTable.okLabel, this, intPool[48], null),
                    new MenuButton(StringTable.cancelLabel, GameEngine.getInstance(), intPool[49], null));
            case 1004 -> {
                // Builds the options menu. Without a pointer the first entry is clear when the
                // stored flag equals intPool[4], otherwise save. Close is always added, and help
                // only while this screen is the current one.
                StadiumListScreen list = new StadiumListScreen();
                int saved = RMS.readInt(rmsSlotKey);
                if (!GameEngine.hasPointer) {
                    if (saved == intPool[4]) {
                        list.addElement(new MenuButton(StringTable.clearLabel, this, intPool[42], null));
                    } else {
                        list.addElement(new MenuButton(StringTable.saveLabel, this, intPool[43], null));
                    }
                }
                list.addElement(new MenuButton(StringTable.closeLabel, this, intPool[44], null));
                if (GameEngine.currentScreen == this) {
                    list.addElement(new MenuButton(StringTable.helpLabel, this, intPool[45], null));
                }
                GameEngine.inventoryPanel.setItems(list);
            }
            case 1003 -> {
                try {
                    // Any exception from handing the store URL to the platform is swallowed,
                    // leaving the screen as it was.
                    GameMidlet.instance.platformRequest(storeUrl);
                } catch (Exception e) {
                }
            }
            case 1009 -> RMS.clearAll();
            // 10042 stores intPool[4], which makes the next options menu offer clear. 10041 stores
            // intPool[1]. Both show the same saved notice.
            case 10042 -> {
                RMS.writeInt(rmsSlotKey, intPool[4]);
                GameEngine.showMessage(StringTable.savedNotice, intPool[54], null);
            }
            case 10041 -> {
                RMS.writeInt(rmsSlotKey, intPool[1]);
                GameEngine.showMessage(StringTable.savedNotice, intPool[54], null);
            }
            case 2001 -> {
                // Switches altMode between the booleans intPool[1] != 0 and intPool[4] != 0,
                // depending on its current value.
                if (altMode) {
                    altMode = intPool[1] != 0;
                } else {
                    altMode = intPool[4] != 0;
                }
            }
            case 2000 -> {
                // Pending credentials are stored only when both name and password are filled; the
                // startup screen opens either way.
                if (!nameField.getText().equals("") && !passField.getText().equals("")) {
                    PlayerAccount.pendingName = nameField.getText();
                    PlayerAccount.pendingCode = passField.getText();
                }
                GameEngine.startupScreen.open();
            }
            case 20041 -> {
                // The prompt is closed before the empty check, so an empty entry ends with only
                // the alert. The text is kept in nickname for events 200421 and 200422.
                nickname = GameEngine.inputFields.field.getText().toString();
                GameEngine.closeDialog();
                if (nickname.equals("")) {
                    GameEngine.showAlert(StringTable.errNoName);
                    return;
                }
                GameEngine.showOptionsDialog(StringTable.confirmText, new MenuButton(StringTable.yesLabel, this, intPool[55], null), new MenuButton(StringTable.cancelLabel, this, intPool[56], null));
            }
            case 200421 -> {
                GameEngine.closeDialog();
                String name = nickname;
                // Uses the nickname saved by event 20041, not the current name field. The locale
                // is reset to locales[intPool[1]] first. The dialog shows the connecting text
                // during sendStats(intPool[4]) and the done text before the name is sent.
                GameMidlet.locale = GameMidlet.locales[intPool[1]];
                GameEngine.showSimpleDialog(StringTable.connectingText);
                GameEngine.sendStats(intPool[4]);
                GameEngine.showSimpleDialog(StringTable.doneText);
                ServerRequests.getInstance().sendStringToAll(name);
            }
            case 200422 -> GameEngine.showAlert(StringTable.joinKey(StringTable.welcomeFormat, nickname));
            case 20051 -> GameState.getSaveSlots().commit();
            case 20052 -> GameMidlet.openUrl(helpUrl);
            // Both login events submit the current name text; submitLogin reads password and hint
            // itself.
            case 4000 -> submitLogin(nameField.getText());
            case 4001 -> submitLogin(nameField.getText());
            case 10021 -> {
                // Returns compactLayout to the intPool[1] value, focuses the name field, unfocuses
                // password and confirm, and restores the back button kept in backAction.
                compactLayout = intPool[1] != 0;
                confirmField.focused = intPool[1] != 0;
                passField.focused = intPool[1] != 0;
                nameField.focused = intPool[4] != 0;
                secondaryTarget = nameField.view;
                activeAction = backAction;
            }
            case 1002 -> {
                // Switches compactLayout to intPool[4] != 0, leaves only the name field focused
                // and installs a fresh alt button that sends intPool[41].
                compactLayout = intPool[4] != 0;
                confirmField.focused = intPool[1] != 0;
                hintField.focused = intPool[1] != 0;
                passField.focused = intPool[1] != 0;
                nameField.focused = intPool[4] != 0;
                secondaryTarget = nameField.view;
                activeAction = new MenuButton(StringTable.altLabel, this, intPool[41], null);
            }
            case 3000 -> {
                // Event 3000 stores the option as intPool[1] != 0 and 3001 as intPool[4] != 0;
                // both then close the dialog.
                saveMusicOption(intPool[1] != 0);
                GameEngine.closeDialog();
            }
            case 3001 -> {
                saveMusicOption(intPool[4] != 0);
                GameEngine.closeDialog();
            }
        }
    }

    /**
     * Resets the locale, shows the connecting text and calls sendStats(intPool[21]). It then
     * switches the dialog to the login title, sends the login info, and finally sends the given
     * name with the password and hint read straight from their fields.
     */
    private void submitLogin(String nickText) {
        if (guardValue != guardValue) {
            
        }
        GameMidlet.locale = GameMidlet.locales[intPool[1]];
        GameEngine.showSimpleDialog(StringTable.connectingText);
        GameEngine.sendStats(intPool[21]);
        GameEngine.showSimpleDialog(StringTable.loginTitle);
        ServerRequests.getInstance().sendLoginInfo();
        ServerRequests.getInstance().sendThreeStrings(nickText, passField.getText(), hintField.getText());
    }

    /**
     * Clears the screen to colour intPool[1]. It then draws either the form, when no dialog is
     * open, or the wrapped intro lines behind an open dialog. super.render runs after, so anything
     * it paints lies on top.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (guardValue != guardValue) {
            
        }
        g.setColor(intPool[1]);
        g.fillRect(intPool[1], intPool[1], GameEngine.screenWidth, GameEngine.screenHeight);
        // The logo's y follows the name field. Screens at most intPool[30] high move it down 5
        // pixels.
        int logoY = nameField.posY - intPool[29];
        if (GameEngine.screenHeight <= intPool[30]) {
            logoY += 5;
        }
        if (GameEngine.activeDialog == null) {
            // The highlight box uses height intPool[34] in compact layout and intPool[35]
            // otherwise, matching four or two visible fields.
            if (compactLayout) {
                ScreenRenderer.drawHighlightBox(GameEngine.halfScreenWidth - intPool[31], nameField.posY - intPool[32], intPool[33], intPool[34], g);
            } else {
                ScreenRenderer.drawHighlightBox(GameEngine.halfScreenWidth - intPool[31], nameField.posY - intPool[32], intPool[33], intPool[35], g);
            }
            if (GameEngine.screenHeight > intPool[18] && logo != null) {
                g.drawImage(logo, GameEngine.halfScreenWidth, logoY - intPool[2], intPool[21]);
            }
            nameField.paintClipped(g);
            passField.paintClipped(g);
            // Confirm and hint are painted only in compact layout, the same condition that gates
            // their keys and ticks.
            if (compactLayout) {
                confirmField.paintClipped(g);
                hintField.paintClipped(g);
            }
            // Resets the clip to the full screen after the fields' clipped painting, so the labels
            // and the base scene are not limited to a field's clip.
            g.setClip(intPool[1], intPool[1], GameEngine.screenWidth, GameEngine.screenHeight);
            // Wider screens draw each placeholder inside an empty field, in the selected font when
            // that field has focus. Narrower screens draw short labels left of the fields at posX
            // - intPool[22], always in the normal font.
            if (GameEngine.screenWidth > intPool[12]) {
                if (nameField.getText().equals("")) {
                    if (!nameField.focused) {
                        BitmapFont.FONT_NORMAL.drawText(g, StringTable.nameLabel, nameField.posX + intPool[8], nameField.posY + intPool[36], intPool[1]);
                    } else {
                        BitmapFont.FONT_SELECTED.drawText(g, StringTable.nameLabel, nameField.posX + intPool[8], nameField.posY + intPool[36], intPool[1]);
                    }
                }
                if (passField.getText().equals("")) {
                    if (!passField.focused) {
                        BitmapFont.FONT_NORMAL.drawText(g, StringTable.passLabel, passField.posX + intPool[8], passField.posY + intPool[36], intPool[1]);
                    } else {
                        BitmapFont.FONT_SELECTED.drawText(g, StringTable.passLabel, passField.posX + intPool[8], passField.posY + intPool[36], intPool[1]);
                    }
                }
                if (compactLayout) {
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.focused) {
                            BitmapFont.FONT_NORMAL.drawText(g, StringTable.confirmTitle, confirmField.posX + intPool[8], confirmField.posY + intPool[36], intPool[1]);
                            BitmapFont.FONT_NORMAL.drawText(g, StringTable.passLabel, confirmField.posX + intPool[37], confirmField.posY + intPool[36], intPool[1]);
                        } else {
                            BitmapFont.FONT_SELECTED.drawText(g, StringTable.confirmTitle, confirmField.posX + intPool[8], confirmField.posY + intPool[36], intPool[1]);
                            BitmapFont.FONT_SELECTED.drawText(g, StringTable.passLabel, confirmField.posX + intPool[37], confirmField.posY + intPool[36], intPool[1]);
                        }
                    }
                    if (hintField.getText().equals("")) {
                        if (!hintField.focused) {
                            BitmapFont.FONT_NORMAL.drawText(g, hintTitle, hintField.posX + intPool[8], hintField.posY + intPool[8], intPool[1]);
                        } else {
                            BitmapFont.FONT_SELECTED.drawText(g, hintTitle, hintField.posX + intPool[8], hintField.posY + intPool[8], intPool[1]);
                        }
                    }
                }
            } else {
                if (nameField.getText().equals("")) {
                    BitmapFont.FONT_NORMAL.drawText(g, StringTable.nameShort, nameField.posX - intPool[22], nameField.posY + intPool[36], intPool[1]);
                }
                if (passField.getText().equals("")) {
                    BitmapFont.FONT_NORMAL.drawText(g, StringTable.passShort, passField.posX - intPool[22], passField.posY + intPool[36], intPool[1]);
                }
                if (compactLayout) {
                    // In this narrow compact branch the confirm and hint labels are drawn whether
                    // or not those fields hold text.
                    BitmapFont.FONT_NORMAL.drawText(g, StringTable.confirmShort, confirmField.posX - intPool[22], confirmField.posY - intPool[4], intPool[1]);
                    BitmapFont.FONT_NORMAL.drawText(g, StringTable.passShort, confirmField.posX - intPool[22], confirmField.posY + intPool[38], intPool[1]);
                    BitmapFont.FONT_NORMAL.drawText(g, hintTitle, hintField.posX - intPool[22], hintField.posY + intPool[8], intPool[1]);
                }
            }
        } else if (lines != null) {
            // Each wrapped intro line is drawn at x = screenWidth / intPool[2], with rows
            // intPool[39] apart from the highlight-box top. Nothing is drawn while lines is still
            // null.
            for (int i = intPool[1]; i < lines.length; i++) {
                BitmapFont.FONT_TEXT.drawTextWithFont(g, lines[i], GameEngine.screenWidth / intPool[2], nameField.posY - intPool[32] + i * intPool[39], intPool[2],
                        BitmapFont.FONT_SELECTED);
            }
        }
        super.render(g);
    }

    /**
     * Only the first focused field in the order name, password, confirm, hint receives the key,
     * and confirm and hint only in compact layout. The key then always goes on to the base scene.
     */
    @Override
    public final void onKeyPressed(int keyCode) {
        if (guardValue != guardValue) {
            
        }
        if (nameField.focused) {
            nameField.handleKeyPress(keyCode);
        } else if (passField.focused) {
            passField.handleKeyPress(keyCode);
        } else if (compactLayout && confirmField.focused) {
            confirmField.handleKeyPress(keyCode);
        } else if (compactLayout && hintField.focused) {
            hintField.handleKeyPress(keyCode);
        }
        super.onKeyPressed(keyCode);
    }

    @Override
    public final void handleSelections() {
        if (guardValue != guardValue) {
            
        }
        // keyFlags[intPool[2]] moves focus back and keyFlags[intPool[40]] moves it forward. Going
        // below 0 wraps to intPool[21], and going past intPool[21] wraps to intPool[1]. Example
        // with step 1 and intPool[21] = 3: slot 0 moved back becomes 3.
        if (GameEngine.keyFlags[intPool[2]]) {
            focusIndex -= intPool[4];
            if (focusIndex < 0) {
                focusIndex = intPool[21];
            }
        } else if (GameEngine.keyFlags[intPool[40]]) {
            focusIndex += intPool[4];
            if (focusIndex > intPool[21]) {
                focusIndex = intPool[1];
            }
        }
        if (GameEngine.keyFlags[intPool[2]] || GameEngine.keyFlags[intPool[40]]) {
            // Flags are cleared right after use, so one press moves focus one slot. The matching
            // field gets focus and its view becomes secondaryTarget. In non-compact layout, the
            // confirm and hint slots leave name and password unfocused and set nothing else.
            GameEngine.clearKeyFlags();
            if (focusIndex == intPool[4]) {
                nameField.focused = intPool[1] != 0;
                passField.focused = intPool[4] != 0;
                confirmField.focused = intPool[1] != 0;
                hintField.focused = intPool[1] != 0;
                secondaryTarget = passField.view;
            } else if (focusIndex == 0) {
                nameField.focused = intPool[4] != 0;
                passField.focused = intPool[1] != 0;
                confirmField.focused = intPool[1] != 0;
                hintField.focused = intPool[1] != 0;
                secondaryTarget = nameField.view;
            } else {
                nameField.focused = intPool[1] != 0;
                passField.focused = intPool[1] != 0;
                if (compactLayout) {
                    if (focusIndex == intPool[2]) {
                        confirmField.focused = intPool[4] != 0;
                        hintField.focused = intPool[1] != 0;
                        secondaryTarget = confirmField.view;
                    } else if (focusIndex == intPool[21]) {
                        hintField.focused = intPool[4] != 0;
                        confirmField.focused = intPool[1] != 0;
                        secondaryTarget = hintField.view;
                    }
                }
            }
        }
        // A tap only sets focusIndex; the focus flags change on the next navigation key. Fields
        // are hit-tested in order, and confirm and hint only in compact layout.
        if (GameEngine.pointerActive) {
            if (GameEngine.pointerInside(nameField.posX, nameField.posY, nameField.width, nameField.height)) {
                focusIndex = intPool[1];
            } else if (GameEngine.pointerInside(passField.posX, passField.posY, passField.width, passField.height)) {
                focusIndex = intPool[4];
            } else {
                if (compactLayout) {
                    if (GameEngine.pointerInside(confirmField.posX, confirmField.posY, confirmField.width, confirmField.height)) {
                        focusIndex = intPool[2];
                    } else if (GameEngine.pointerInside(hintField.posX, hintField.posY, hintField.width, hintField.height)) {
                        focusIndex = intPool[21];
                    }
                } else if (GameEngine.pointerInside(nameField.posX - intPool[19], GameEngine.halfScreenHeight + intPool[28], intPool[13], intPool[19])) {
                    altMode = !altMode ? (intPool[4] & 1) != 0 : (intPool[1] & 1) != 0;
                    focusIndex = intPool[2];
                }
            }
        }
        super.handleSelections();
        // Key flags are cleared again after the base scene has read them, so none carry over to
        // the next call.
        GameEngine.clearKeyFlags();
    }

    /**
     * Performs the screen's update step. It advances the shared counter, ticks the visible fields
     * and eases currentY, then reassigns soft-key targets, steps the sway animation and cycles the
     * intro text.
     */
    @Override
    public final void onHide() {
        if (guardValue != guardValue) {
            
        }
        GameState.counter += intPool[4];
        // The counter wraps back to intPool[11], its constructor start value, once it exceeds
        // screenWidth * intPool[21] + intPool[11].
        if (GameState.counter > GameEngine.screenWidth * intPool[21] + intPool[11]) {
            GameState.counter = intPool[11];
        }
        nameField.tick();
        passField.tick();
        if (compactLayout) {
            confirmField.tick();
            hintField.tick();
        }
        // Subtraction binds tighter than >>, so the step is (targetY - currentY) >> intPool[4].
        // With a shift of 1, a gap of 40 moves 20, then 10, 5, 2. The arithmetic shift rounds
        // down, so a gap of -5 moves -3.
        if (targetY != currentY) {
            currentY += targetY - currentY >> intPool[4];
        }
        // With a pointer both soft-key targets are replaced here. Without one only primaryTarget
        // is, so secondaryTarget keeps the focused field's view set by handleSelections.
        if (GameEngine.hasPointer) {
            primaryTarget = null;
            if (compactLayout) {
                secondaryTarget = playAction;
            } else {
                secondaryTarget = mainAction;
            }
        } else if (compactLayout) {
            primaryTarget = playAction;
        } else if (focusIndex == intPool[2]) {
            primaryTarget = pageAction;
            // pageAction is one shared button whose label is rewritten from altMode on each call.
            if (altMode) {
                primaryTarget.label = StringTable.pageLabelAlt;
            } else {
                primaryTarget.label = StringTable.pageLabel;
            }
        } else {
            primaryTarget = mainAction;
        }
        // Example with swayStep 1, swayRate 1, swayPhase 0 and swayOffset -3: offsets go -3, -2,
        // 0, 3 while swayPhase goes 1, 2, 3, 4. When the offset turns positive, the step flips to
        // -1 and swayPhase drops by intPool[2] * swayRate.
        if (swayPhase >= 0) {
            swayOffset += swayStep * swayPhase;
            swayPhase += swayStep * swayRate;
            if (swayPhase <= 0) {
                swayStep = -swayStep;
            }
            if (swayOffset > 0) {
                swayStep = -swayStep;
                swayPhase -= intPool[2] * swayRate;
            }
        }
        // The intro text advances one entry whenever frameCounter is a multiple of intPool[11]. It
        // wraps to intPool[1] past the end of introLines and is rewrapped to width screenWidth -
        // intPool[28].
        if (frameIndex >= 0 && GameEngine.frameCounter % intPool[11] == 0) {
            frameIndex += intPool[4];
            if (frameIndex >= StringTable.introLines.length) {
                frameIndex = intPool[1];
            }
            lines = BitmapFont.FONT_TEXT.wrapLines(StringTable.introLines[frameIndex], GameEngine.screenWidth - intPool[28]);
        }
    }

    // Packs every four chars of the encoded data into one int.
    private static void initIntPool() {
        if (guardValue != guardValue) {
            
        }
        String s = intPoolData;
        // Characters past the last full group of four are ignored.
        int count = s.length() / 4;
        intPool = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into one byte lane without masking, so the int matches a
            // big-endian byte read only while every char is at most 0xFF. Example: chars 0, 0, 1,
            // 44 give 0x0000012C = 300.
            intPool[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills every string constant through decodeString. It must run before initIntPool because it
     * sets intPoolData.
     */
    private static void initEncodedStrings() {
        if (guardValue != guardValue) {
            
        }
        configRmsKey = decodeString(new byte[]{});
        resumeLabel = decodeString(new byte[]{});
        hintLabel = decodeString(new byte[]{});
        savedPrefix = decodeString(new byte[]{});
        musicRmsKey = decodeString(new byte[]{});
        hintTitle = decodeString(new byte[]{});
        storeUrl = decodeString(new byte[]{});
        // 12 bytes, of which the last two are the checksum. Entries never assigned, such as index
        // 10, stay 0 by Java's array default.
        byte[] slotKeyData = new byte[12];
        slotKeyData[0] = 117;
        slotKeyData[1] = -99;
        slotKeyData[2] = 14;
        slotKeyData[3] = 119;
        slotKeyData[4] = -30;
        slotKeyData[5] = 70;
        slotKeyData[6] = -74;
        slotKeyData[7] = 105;
        slotKeyData[8] = -30;
        slotKeyData[9] = -65;
        slotKeyData[11] = -12;
        rmsSlotKey = decodeString(slotKeyData);
        primaryLabel = decodeString(new byte[]{});
        secondaryLabel = decodeString(new byte[]{});
        // 125 bytes, of which the last two are the checksum. Unassigned entries are 0.
        byte[] messageData = new byte[125];
        messageData[0] = 47;
        messageData[1] = 47;
        messageData[2] = 65;
        messageData[3] = -47;
        messageData[4] = -34;
        messageData[5] = -123;
        messageData[6] = -69;
        messageData[7] = 105;
        messageData[8] = -127;
        messageData[9] = 104;
        messageData[10] = 18;
        messageData[11] = 100;
        messageData[12] = -34;
        messageData[13] = -29;
        messageData[14] = 23;
        messageData[15] = 7;
        messageData[16] = 100;
        messageData[17] = 78;
        messageData[18] = 23;
        messageData[19] = -91;
        messageData[20] = -17;
        messageData[21] = 22;
        messageData[22] = -19;
        messageData[23] = 29;
        messageData[24] = 120;
        messageData[25] = -97;
        messageData[26] = 66;
        messageData[27] = 81;
        messageData[28] = 11;
        messageData[29] = 123;
        messageData[30] = -92;
        messageData[31] = 38;
        messageData[32] = 97;
        messageData[33] = 106;
        messageData[34] = -56;
        messageData[35] = -15;
        messageData[36] = -51;
        messageData[37] = -82;
        messageData[38] = 16;
        messageData[39] = -56;
        messageData[40] = 79;
        messageData[41] = -104;
        messageData[42] = 86;
        messageData[43] = 115;
        messageData[44] = 107;
        messageData[46] = 108;
        messageData[47] = 44;
        messageData[48] = 14;
        messageData[49] = 95;
        messageData[50] = -46;
        messageData[51] = 113;
        messageData[53] = -79;
        messageData[54] = 77;
        messageData[55] = 65;
        messageData[56] = 55;
        messageData[57] = -39;
        messageData[58] = -30;
        messageData[59] = -15;
        messageData[60] = 19;
        messageData[61] = 77;
        messageData[62] = 1;
        messageData[63] = 77;
        messageData[64] = 74;
        messageData[65] = -25;
        messageData[66] = 26;
        messageData[67] = -72;
        messageData[68] = -96;
        messageData[69] = 69;
        messageData[70] = 100;
        messageData[71] = 86;
        messageData[72] = 93;
        messageData[73] = -71;
        messageData[74] = 95;
        messageData[75] = 36;
        messageData[76] = -112;
        messageData[77] = 40;
        messageData[78] = 126;
        messageData[79] = -14;
        messageData[80] = 104;
        messageData[81] = 126;
        messageData[82] = 3;
        messageData[83] = 1;
        messageData[84] = 90;
        messageData[85] = 22;
        messageData[86] = -83;
        messageData[87] = -31;
        messageData[88] = -2;
        messageData[89] = -55;
        messageData[90] = 123;
        messageData[91] = -125;
        messageData[92] = -24;
        messageData[93] = -69;
        messageData[94] = -3;
        messageData[95] = 101;
        messageData[96] = 96;
        messageData[97] = 48;
        messageData[98] = -112;
        messageData[99] = -123;
        messageData[100] = -80;
        messageData[101] = 56;
        messageData[102] = -34;
        messageData[103] = 14;
        messageData[104] = 27;
        messageData[105] = -107;
        messageData[106] = 114;
        messageData[107] = 110;
        messageData[108] = 119;
        messageData[109] = -41;
        messageData[110] = -8;
        messageData[111] = 42;
        messageData[112] = 48;
        messageData[113] = 96;
        messageData[114] = -92;
        messageData[115] = 82;
        messageData[116] = 64;
        messageData[117] = -24;
        messageData[118] = 14;
        messageData[119] = -58;
        messageData[120] = -19;
        messageData[121] = 33;
        messageData[122] = -106;
        messageData[123] = -66;
        messageData[124] = -108;
        registerMessage = decodeString(messageData);
        helpUrl = decodeString(new byte[]{});
        retryMessage = decodeString(new byte[]{});
        titleText2 = decodeString(new byte[]{});
        // Decoded into intPoolData, the text that initIntPool packs into the numeric pool.
        byte[] poolData = new byte[264];
        poolData[0] = -82;
        poolData[1] = -51;
        poolData[2] = 90;
        poolData[3] = -1;
        poolData[4] = 53;
        poolData[5] = -28;
        poolData[6] = -37;
        poolData[7] = 67;
        poolData[8] = 91;
        poolData[9] = -40;
        poolData[10] = -79;
        poolData[11] = 68;
        poolData[12] = 108;
        poolData[13] = 75;
        poolData[14] = -8;
        poolData[15] = -33;
        poolData[16] = 49;
        poolData[17] = -34;
        poolData[18] = 110;
        poolData[19] = 35;
        poolData[20] = 55;
        poolData[21] = -11;
        poolData[22] = 86;
        poolData[23] = -127;
        poolData[24] = 10;
        poolData[25] = -24;
        poolData[26] = 97;
        poolData[27] = -30;
        poolData[28] = -55;
        poolData[29] = -42;
        poolData[30] = 9;
        poolData[31] = 64;
        poolData[32] = 2;
        poolData[33] = 105;
        poolData[34] = -26;
        poolData[35] = 19;
        poolData[36] = -47;
        poolData[37] = 64;
        poolData[38] = 103;
        poolData[39] = 20;
        poolData[40] = -8;
        poolData[41] = 127;
        poolData[42] = -48;
        poolData[43] = 25;
        poolData[44] = 36;
        poolData[45] = -85;
        poolData[46] = 24;
        poolData[47] = 125;
        poolData[48] = -100;
        poolData[49] = 126;
        poolData[50] = 23;
        poolData[51] = -114;
        poolData[52] = -26;
        poolData[53] = 85;
        poolData[54] = -10;
        poolData[55] = 97;
        poolData[56] = -9;
        poolData[57] = 72;
        poolData[58] = -63;
        poolData[59] = 52;
        poolData[60] = 88;
        poolData[61] = -5;
        poolData[62] = 104;
        poolData[63] = 45;
        poolData[64] = -18;
        poolData[65] = -58;
        poolData[66] = -57;
        poolData[67] = 126;
        poolData[68] = 48;
        poolData[69] = -75;
        poolData[70] = -58;
        poolData[71] = 49;
        poolData[72] = -101;
        poolData[73] = 89;
        poolData[74] = -15;
        poolData[75] = 4;
        poolData[76] = 44;
        poolData[77] = -19;
        poolData[78] = -72;
        poolData[79] = 29;
        poolData[80] = -15;
        poolData[81] = -40;
        poolData[82] = 46;
        poolData[83] = 46;
        poolData[85] = -75;
        poolData[86] = -44;
        poolData[87] = 108;
        poolData[88] = 75;
        poolData[89] = 40;
        poolData[90] = -95;
        poolData[91] = -106;
        poolData[92] = -68;
        poolData[93] = 91;
        poolData[94] = -120;
        poolData[95] = -51;
        poolData[96] = 61;
        poolData[97] = -18;
        poolData[98] = 103;
        poolData[99] = 30;
        poolData[100] = -117;
        poolData[101] = -59;
        poolData[102] = 102;
        poolData[103] = -111;
        poolData[104] = 100;
        poolData[105] = -8;
        poolData[106] = 81;
        poolData[107] = -92;
        poolData[108] = -23;
        poolData[109] = 107;
        poolData[110] = -40;
        poolData[111] = -76;
        poolData[112] = 30;
        poolData[113] = 78;
        poolData[114] = 87;
        poolData[115] = -50;
        poolData[116] = -87;
        poolData[117] = 80;
        poolData[118] = 37;
        poolData[119] = -95;
        poolData[120] = 43;
        poolData[121] = -125;
        poolData[122] = -60;
        poolData[123] = 70;
        poolData[124] = -68;
        poolData[125] = -69;
        poolData[126] = 33;
        poolData[127] = -96;
        poolData[128] = -35;
        poolData[129] = -114;
        poolData[130] = 7;
        poolData[131] = -79;
        poolData[132] = 48;
        poolData[133] = 37;
        poolData[134] = -122;
        poolData[135] = 113;
        poolData[136] = -93;
        poolData[137] = 88;
        poolData[138] = 49;
        poolData[139] = -60;
        poolData[140] = -97;
        poolData[141] = -53;
        poolData[142] = 120;
        poolData[143] = 93;
        poolData[144] = -2;
        poolData[145] = -94;
        poolData[146] = -9;
        poolData[147] = 110;
        poolData[148] = -64;
        poolData[149] = -94;
        poolData[150] = -42;
        poolData[151] = 1;
        poolData[152] = -117;
        poolData[153] = 123;
        poolData[154] = -31;
        poolData[155] = 20;
        poolData[156] = 28;
        poolData[157] = 89;
        poolData[158] = -2;
        poolData[159] = 13;
        poolData[160] = -63;
        poolData[161] = 46;
        poolData[162] = 121;
        poolData[163] = -92;
        poolData[164] = 16;
        poolData[165] = -123;
        poolData[166] = 38;
        poolData[167] = 63;
        poolData[168] = -69;
        poolData[169] = 56;
        poolData[170] = -111;
        poolData[171] = 93;
        poolData[172] = 76;
        poolData[173] = 43;
        poolData[174] = -104;
        poolData[175] = -81;
        poolData[176] = 17;
        poolData[177] = -2;
        poolData[178] = -105;
        poolData[179] = 125;
        poolData[180] = 96;
        poolData[181] = -43;
        poolData[182] = 118;
        poolData[183] = -33;
        poolData[184] = 107;
        poolData[185] = -56;
        poolData[186] = 65;
        poolData[187] = -116;
        poolData[188] = 124;
        poolData[189] = 123;
        poolData[190] = -63;
        poolData[191] = -62;
        poolData[192] = 33;
        poolData[193] = -50;
        poolData[194] = 62;
        poolData[195] = -71;
        poolData[196] = -80;
        poolData[197] = -27;
        poolData[198] = 63;
        poolData[199] = 127;
        poolData[200] = 27;
        poolData[201] = -104;
        poolData[202] = 116;
        poolData[203] = 121;
        poolData[204] = 94;
        poolData[205] = -117;
        poolData[206] = 56;
        poolData[207] = -112;
        poolData[208] = 62;
        poolData[209] = 79;
        poolData[210] = 55;
        poolData[211] = -82;
        poolData[212] = -115;
        poolData[213] = 119;
        poolData[214] = 94;
        poolData[215] = 65;
        poolData[216] = -53;
        poolData[217] = -89;
        poolData[218] = -29;
        poolData[219] = 31;
        poolData[220] = -36;
        poolData[221] = -37;
        poolData[222] = 33;
        poolData[223] = -6;
        poolData[224] = -127;
        poolData[225] = 110;
        poolData[226] = -103;
        poolData[227] = 80;
        poolData[228] = -126;
        poolData[229] = 69;
        poolData[230] = -26;
        poolData[231] = 32;
        poolData[232] = 37;
        poolData[233] = -40;
        poolData[234] = -47;
        poolData[235] = 36;
        poolData[236] = 29;
        poolData[237] = -87;
        poolData[238] = -9;
        poolData[239] = 61;
        poolData[240] = -47;
        poolData[241] = -116;
        poolData[242] = -128;
        poolData[243] = 78;
        poolData[244] = 32;
        poolData[245] = 75;
        poolData[246] = -102;
        poolData[247] = 33;
        poolData[248] = -85;
        poolData[249] = 46;
        poolData[250] = 67;
        poolData[251] = -69;
        poolData[252] = 60;
        poolData[253] = 54;
        poolData[254] = -70;
        poolData[255] = 32;
        poolData[256] = 76;
        poolData[257] = 14;
        poolData[258] = -102;
        poolData[259] = 76;
        poolData[260] = 53;
        poolData[261] = 3;
        poolData[262] = 123;
        poolData[263] = 96;
        intPoolData = decodeString(poolData);
    }

    /**
     * Applies the choice to GameEngine.altHud, then stores intPool[4] when enabled or intPool[2]
     * when disabled under musicRmsKey.
     */
    private static void saveMusicOption(boolean enabled) {
        if (guardValue != guardValue) {
            
        }
        GameEngine.altHud = enabled;
        int val = enabled ? intPool[4] : intPool[2];
        RMS.writeInt(musicRmsKey, val);
    }

    static {
        // The order matters. Strings come first, including intPoolData, then the int pool built
        // from it, then appTitle. Instance fields read intPool, and this block completes before
        // any instance exists.
        initEncodedStrings();
        initIntPool();
        appTitle = titleText2;
    }

    /**
     * Adds nothing to the base scene's leave handling.
     */
    @Override
    public final void onLeave() {
        if (guardValue != guardValue) {
            
        }
        super.onLeave();
    }

    /**
     * Re-enters the screen like enter, but with compactLayout from intPool[4] and a resume button
     * as the back action. It neither creates the config code nor clears pendingItems.
     */
    public final void resumeWithLayout(boolean layoutFlag) {
        if (guardValue != guardValue) {
            
        }
        compactLayout = intPool[4] != 0;
        currentY = intPool[0];
        GameState.lastScreenHeight = GameEngine.screenHeight;
        // When the current screen id equals intPool[2], screen intPool[1] is loaded; any other id
        // loads the seed chosen in the constructor.
        if (GameEngine.screenId == intPool[2]) {
            GameEngine.loadScreen(intPool[1]);
        } else {
            GameEngine.loadScreen(ScreenSettings.seed);
        }
        super.enter();
        if (GameState.pendingView != null) {
            GameState.pendingView = null;
        }
        // An existing inventory panel is swapped for an empty MenuPopup; when none exists it stays
        // null.
        if (GameEngine.inventoryPanel != null) {
            GameEngine.inventoryPanel = new MenuPopup();
        }
        GameEngine.altHud = intPool[1] != 0;
        // The resume button sends event intPool[5], the same id as the constructor's
        // compact-layout alt button.
        backAction = activeAction = new MenuButton(resumeLabel, this, intPool[5], null);
    }

    /**
     * Prepares the screen for a fresh visit: compactLayout comes from intPool[1], the back button
     * sends intPool[3], and pending items are cleared.
     */
    @Override
    public final void enter() {
        if (guardValue != guardValue) {
            
        }
        // A code is generated only when the key holds no value, so the stored code stays the same
        // on later entries.
        if (RMS.readString(configRmsKey) == null) {
            RMS.writeString(configRmsKey, PlayerAccount.generateCode());
        }
        currentY = intPool[0];
        compactLayout = intPool[1] != 0;
        GameState.lastScreenHeight = GameEngine.screenHeight;
        if (GameEngine.screenId == intPool[2]) {
            GameEngine.loadScreen(intPool[1]);
        } else {
            GameEngine.loadScreen(ScreenSettings.seed);
        }
        super.enter();
        if (GameState.pendingView != null) {
            GameState.pendingView = null;
        }
        if (GameEngine.inventoryPanel != null) {
            GameEngine.inventoryPanel = new MenuPopup();
        }
        GameEngine.altHud = intPool[1] != 0;
        backAction = activeAction = new MenuButton(StringTable.backLabel, this, intPool[3], null);
        // Runs after super.enter(), so pending items are emptied after the base scene's own entry
        // step.
        GameState.pendingItems.removeAllElements();
    }

    /**
     * Returns the screen recorded by the latest constructor call, or null if none has been built.
     */
    public static RegisterScreen getInstance() {
        if (guardValue != guardValue) {
            
        }
        return instance;
    }
}
