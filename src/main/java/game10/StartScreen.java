/*
 * Runs a login and registration screen. It lays out up to four text entry fields and several
 * buttons, then each tick moves the scroll, the sway and the tip text and picks the active button.
 * It draws the fields with placeholder labels, and it turns key and pointer input into field
 * focus. Button callbacks reach handle, which dispatches on action ids to validate sign-up input,
 * send login or name requests through Dispatcher, open links, store settings in RecordStore2 or
 * show dialogs. Text and layout numbers come from static tables built once at class load:
 * initStrings must run before initConstants, whose int table most methods index. The twoColumn
 * flag, read by tick, render, handleInput and onKey, decides whether the confirm and email fields
 * take part, while selectedIndex and each field's toggleFlag track which field gets keys.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class StartScreen extends BaseScreen implements Callback {
    public static String title;
    /**
     * Tip text split into lines by tick whenever frameIndex advances; render draws it only while a
     * dialog is pending, and it stays null until the first advance.
     */
    private String[] wrappedLines;
    private int swaySpeed;
    private int swayStep;
    private boolean toggleState;
    private String playerName;
    /**
     * Scroll position that scrollY eases toward in tick; the constructor picks it from the screen
     * height.
     */
    private int targetY;
    private int scrollY;
    private int frameIndex;
    private int panelX;
    private int baseY;
    /**
     * Focus index shared by handleInput and tick: 0 selects the username field, constants[4] the
     * password field, and in twoColumn mode constants[2] and constants[21] select the confirm and
     * email fields.
     */
    private int selectedIndex;
    private static StartScreen instance;
    public static Image logo;
    private int swayAmplitude;
    /**
     * When true, the confirm and email fields are ticked, drawn, hit-tested and given keys; when
     * false only username and password take part.
     */
    private boolean twoColumn;
    private int swayCenter;
    /**
     * Int table unpacked from constantsEncoded by initConstants; nearly all coordinates, ids and
     * flags in this class are read from it by index.
     */
    private static int[] constants;
    private TextEntry usernameField;
    private TextEntry passwordField;
    private TextEntry confirmField;
    private TextEntry emailField;
    private Button mainMenu;
    private Button pauseMenu;
    private Button optionsMenu;
    private Button lobbyMenu;
    public static boolean paused;
    private static int guardFlag;

    private static String profileKey;
    private static String lobbyLabel;
    private static String emailLabelKey;
    private static String deleteConfirmText;
    private static String emailHintKey;
    private static String soundKey;
    private static String deleteAccountLabel;
    private static String emptyPrefix;
    private static String registerText;
    private static String recoverPasswordText;
    private static String gameTitleText;
    private static String helpUrl;
    private static String recordKey;
    private static String storeUrl;
    private static String constantsEncoded;

    static {
        // Order matters: initConstants reads constantsEncoded, which initStrings fills, and title
        // copies a string that initStrings has already set.
        initStrings();
        initConstants();
        title = gameTitleText;
    }

    public StartScreen() {
        // Every start value is taken from the constants table, so this constructor must not run
        // before the static initializer has built it.
        swaySpeed = constants[2];
        swayAmplitude = constants[1];
        swayCenter = constants[7];
        swayStep = constants[4];
        frameIndex = constants[6];
        toggleState = constants[1] != 0;
        playerName = "";
        instance = this;
        twoColumn = constants[1] != 0;

        // Seed derived from the clock; two values are replaced by a fixed one.
        byte rnd = (byte) (System.currentTimeMillis() % 9);
        Physics.seed = rnd;
        // currentTimeMillis is non-negative, so the remainder lies in 0 to 8; two chosen results
        // are remapped to one fixed seed.
        if (Physics.seed == constants[8] || Physics.seed == constants[9])
            Physics.seed = (byte) constants[10];

        World.setFlag(constants[4] != 0);
        World.tickCounter = constants[11];

        // Taller screens get a different offset above the vertical middle for the scroll target.
        if (GameState.screenHeight > constants[12])
            targetY = GameState.screenMidY - constants[13];
        else
            targetY = GameState.screenMidY - constants[14];

        scrollY = constants[0];

        // The field width follows the screen width but is clamped between constants[16] and
        // constants[17], so very narrow or very wide screens keep a usable width.
        panelX = GameState.screenWidth - constants[15];
        if (panelX < constants[16]) panelX = constants[16];
        if (panelX > constants[17]) panelX = constants[17];

        // baseY is the running vertical cursor for the fields; on short screens it is pinned to a
        // fixed value instead of being centred.
        baseY = GameState.screenMidY - BaseScreen.originY - constants[8];
        if (GameState.screenHeight <= constants[18])
            baseY = constants[19];

        usernameField = new TextEntry();
        usernameField.title = StringTable.usernameLabel;
        // All four fields share this x, width and height, so they line up in one column.
        usernameField.x = GameState.panelWidth - constants[19] - constants[20];
        usernameField.y = baseY;
        usernameField.width = panelX;
        usernameField.height = BaseScreen.originY + constants[2];
        usernameField.toggleFlag = constants[4] != 0;
        usernameField.setInputMode(constants[21]);
        TextEntry.midlet = GameMidlet.instance;
        TextEntry.hostCanvas = GameCanvas.instance;

        passwordField = new TextEntry();
        passwordField.title = StringTable.passwordLabel;
        // Each further field moves baseY down by constants[22], stacking the fields below the
        // username field.
        baseY += constants[22];
        passwordField.x = GameState.panelWidth - constants[19] - constants[20];
        passwordField.y = baseY;
        passwordField.width = panelX;
        passwordField.height = BaseScreen.originY + constants[2];
        passwordField.toggleFlag = constants[1] != 0;
        passwordField.setInputMode(constants[2]);

        confirmField = new TextEntry();
        confirmField.title = StringTable.confirmPasswordLabel;
        baseY += constants[22];
        confirmField.x = GameState.panelWidth - constants[19] - constants[20];
        confirmField.y = baseY;
        confirmField.width = panelX;
        confirmField.height = BaseScreen.originY + constants[2];
        confirmField.toggleFlag = constants[1] != 0;
        confirmField.setInputMode(constants[2]);

        emailField = new TextEntry();
        emailField.title = emailLabelKey;
        baseY += constants[22];
        emailField.x = GameState.panelWidth - constants[19] - constants[20];
        emailField.y = baseY;
        emailField.width = panelX;
        emailField.height = BaseScreen.originY + constants[2];
        emailField.toggleFlag = constants[1] != 0;
        emailField.setInputMode(constants[21]);

        toggleState = constants[4] != 0;

        // A saved name that starts with emptyPrefix leaves both fields blank; any other saved name
        // pre-fills the username and password from the stored profile.
        if (Profile2.playerName != null) {
            if (Profile2.playerName.startsWith(emptyPrefix)) {
                usernameField.setText("");
                passwordField.setText("");
            } else {
                usernameField.setText(Profile2.playerName);
                passwordField.setText(Profile2.playerTag);
            }
        }

        selectedIndex = constants[1];

        // Each button carries an action id from the constants table; clicking it calls handle on
        // this screen with that id.
        mainMenu = new Button(StringTable.okLabel, this, constants[23], null);
        optionsMenu = new Button(StringTable.toggleOffLabel, this, constants[24], null);
        pauseMenu = new Button(StringTable.submitLabel, this, constants[25], null);
        new Button(StringTable.menuLabel, this, constants[26], null);
        // The menu button differs between the two layouts, and lobbyMenu keeps a reference so
        // handle can restore it.
        if (!twoColumn)
            menu = lobbyMenu = new Button(StringTable.menuLabel, this, constants[3], null);
        else
            menu = lobbyMenu = new Button(StringTable.backLabel, this, constants[5], null);

        // On a finished game with a wide enough screen, focus starts on the main button with no
        // active menu; otherwise it starts in the username field's layers.
        if (GameState.finished && GameState.screenWidth >= constants[27]) {
            activeMenu = null;
            currentScreen = mainMenu;
        } else {
            activeMenu = mainMenu;
            currentScreen = usernameField.layers;
        }
    }

    @Override
    public final void tick() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // tickCounter runs from constants[11] up to a limit that scales with the screen width,
        // then wraps back, giving a repeating cycle.
        World.tickCounter += constants[4];
        if (World.tickCounter > GameState.screenWidth * constants[21] + constants[11])
            World.tickCounter = constants[11];

        usernameField.tick();
        passwordField.tick();
        if (twoColumn) {
            confirmField.tick();
            emailField.tick();
        }

        // The gap is shifted right each tick, so the step shrinks as the target nears; an
        // arithmetic shift of -7 by 1 gives -4, so negative gaps round toward minus infinity.
        if (targetY != scrollY)
            scrollY += (targetY - scrollY) >> constants[4];

        // The active button is chosen from the game state, the layout and the focus: a finished
        // game clears the menu, twoColumn uses the submit button, and focus at constants[2] shows
        // the on/off toggle with its label matching toggleState.
        if (GameState.finished) {
            activeMenu = null;
            if (twoColumn)
                currentScreen = pauseMenu;
            else
                currentScreen = mainMenu;
        } else if (twoColumn) {
            activeMenu = pauseMenu;
        } else {
            if (selectedIndex == constants[2]) {
                activeMenu = optionsMenu;
                if (toggleState)
                    activeMenu.label = StringTable.toggleOnLabel;
                else
                    activeMenu.label = StringTable.toggleOffLabel;
            } else {
                activeMenu = mainMenu;
            }
        }

        // While the amplitude is non-negative, swayCenter and swayAmplitude move in steps.
        // swayStep flips sign when the amplitude falls to zero or the centre goes above zero, and
        // in the second case the amplitude is also pulled back.
        if (swayAmplitude >= 0) {
            swayCenter += swayStep * swayAmplitude;
            swayAmplitude += swayStep * swaySpeed;
            if (swayAmplitude <= 0) swayStep = -swayStep;
            if (swayCenter > 0) {
                swayStep = -swayStep;
                swayAmplitude -= constants[2] * swaySpeed;
            }
        }

        // Once every constants[11] frames the tip index advances and wraps to constants[1] at the
        // end of StringTable.tips. A negative frameIndex stops the rotation.
        if (frameIndex >= 0 && GameState.frameTick % constants[11] == 0) {
            frameIndex += constants[4];
            if (frameIndex >= StringTable.tips.length)
                frameIndex = constants[1];
            wrappedLines = BitmapFont.FONT_LABEL_C.wrapLines(
                    StringTable.tips[frameIndex], GameState.screenWidth - constants[28]);
        }
    }

    @Override
    public final void render(Graphics2 g) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // The whole screen is cleared first, so nothing from the previous frame shows through.
        g.setColor(constants[1]);
        g.fillRect(constants[1], constants[1], GameState.screenWidth, GameState.screenHeight);

        // The logo sits a fixed distance above the first field and is nudged down 5 pixels on
        // short screens.
        int logoY = usernameField.y - constants[29];
        if (GameState.screenHeight <= constants[30])
            logoY += 5;

        // Fields and labels are drawn only when no dialog is pending; otherwise the rotating tip
        // lines take their place.
        if (GameState.pendingDialog == null) {
            if (twoColumn)
                MenuRenderer.drawFramedBox(GameState.panelWidth - constants[31],
                        usernameField.y - constants[32], constants[33], constants[34], g);
            else
                MenuRenderer.drawFramedBox(GameState.panelWidth - constants[31],
                        usernameField.y - constants[32], constants[33], constants[35], g);

            if (GameState.screenHeight > constants[18] && logo != null)
                g.drawImage(logo, GameState.panelWidth, logoY - constants[2], constants[21]);

            usernameField.render(g);
            passwordField.render(g);
            if (twoColumn) {
                confirmField.render(g);
                emailField.render(g);
            }

            // The clip is reset to the full screen because the field renders may leave a narrower
            // clip.
            g.setClip(constants[1], constants[1], GameState.screenWidth, GameState.screenHeight);
            if (GameState.screenWidth > constants[12]) {
                // On wider screens a placeholder label is drawn inside each empty field. The field
                // that has focus (toggleFlag set) uses FONT_LABEL_E and the others use
                // FONT_HEADER.
                if (usernameField.getText().equals("")) {
                    if (!usernameField.toggleFlag) {
                        BitmapFont.FONT_HEADER.drawString(g, StringTable.usernameLabel,
                                usernameField.x + constants[8], usernameField.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.FONT_LABEL_E.drawString(g, StringTable.usernameLabel,
                                usernameField.x + constants[8], usernameField.y + constants[36], constants[1]);
                    }
                }
                if (passwordField.getText().equals("")) {
                    if (!passwordField.toggleFlag) {
                        BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordLabel,
                                passwordField.x + constants[8], passwordField.y + constants[36], constants[1]);
                    } else {
                        BitmapFont.FONT_LABEL_E.drawString(g, StringTable.passwordLabel,
                                passwordField.x + constants[8], passwordField.y + constants[36], constants[1]);
                    }
                }
                if (twoColumn) {
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.toggleFlag) {
                            BitmapFont.FONT_HEADER.drawString(g, StringTable.confirmPrefix,
                                    confirmField.x + constants[8], confirmField.y + constants[36], constants[1]);
                            BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordLabel,
                                    confirmField.x + constants[37], confirmField.y + constants[36], constants[1]);
                        } else {
                            BitmapFont.FONT_LABEL_E.drawString(g, StringTable.confirmPrefix,
                                    confirmField.x + constants[8], confirmField.y + constants[36], constants[1]);
                            BitmapFont.FONT_LABEL_E.drawString(g, StringTable.passwordLabel,
                                    confirmField.x + constants[37], confirmField.y + constants[36], constants[1]);
                        }
                    }
                    if (emailField.getText().equals("")) {
                        if (!emailField.toggleFlag) {
                            BitmapFont.FONT_HEADER.drawString(g, emailHintKey,
                                    emailField.x + constants[8], emailField.y + constants[8], constants[1]);
                        } else {
                            BitmapFont.FONT_LABEL_E.drawString(g, emailHintKey,
                                    emailField.x + constants[8], emailField.y + constants[8], constants[1]);
                        }
                    }
                }
            } else {
                // Narrow screens draw short labels to the left of each field. In twoColumn mode
                // the confirm and email labels here are drawn even when those fields hold text.
                if (usernameField.getText().equals(""))
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.usernameShortLabel,
                            usernameField.x - constants[22], usernameField.y + constants[36], constants[1]);
                if (passwordField.getText().equals(""))
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordShortLabel,
                            passwordField.x - constants[22], passwordField.y + constants[36], constants[1]);
                if (twoColumn) {
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.confirmShortLabel,
                            confirmField.x - constants[22], confirmField.y - constants[4], constants[1]);
                    BitmapFont.FONT_HEADER.drawString(g, StringTable.passwordShortLabel,
                            confirmField.x - constants[22], confirmField.y + constants[38], constants[1]);
                    BitmapFont.FONT_HEADER.drawString(g, emailHintKey,
                            emailField.x - constants[22], emailField.y + constants[8], constants[1]);
                }
            }
        } else if (wrappedLines != null) {
            // One shadowed line per wrapped tip, centred on the screen width divided by
            // constants[2] and spaced constants[39] apart.
            for (int i = constants[1]; i < wrappedLines.length; i++) {
                BitmapFont.FONT_LABEL_C.drawShadowedString(g, wrappedLines[i],
                        GameState.screenWidth / constants[2],
                        usernameField.y - constants[32] + i * constants[39],
                        constants[2], BitmapFont.FONT_LABEL_E);
            }
        }

        // The base class draws last so its overlay sits above this screen.
        super.render(g);
    }

    @Override
    public final void handleInput() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // Two key slots move the focus up or down, and the index wraps between 0 and
        // constants[21].
        if (GameState.keyStates[constants[2]]) {
            selectedIndex -= constants[4];
            if (selectedIndex < 0) selectedIndex = constants[21];
        } else if (GameState.keyStates[constants[40]]) {
            selectedIndex += constants[4];
            if (selectedIndex > constants[21]) selectedIndex = constants[1];
        }

        // After a focus move exactly one field gets toggleFlag set, which onKey uses to route
        // typed keys, and currentScreen moves to that field's layers.
        if (GameState.keyStates[constants[2]] || GameState.keyStates[constants[40]]) {
            GameState.consumeKeys();
            if (selectedIndex == constants[4]) {
                usernameField.toggleFlag = constants[1] != 0;
                passwordField.toggleFlag = constants[4] != 0;
                confirmField.toggleFlag = constants[1] != 0;
                emailField.toggleFlag = constants[1] != 0;
                currentScreen = passwordField.layers;
            } else if (selectedIndex == 0) {
                usernameField.toggleFlag = constants[4] != 0;
                passwordField.toggleFlag = constants[1] != 0;
                confirmField.toggleFlag = constants[1] != 0;
                emailField.toggleFlag = constants[1] != 0;
                currentScreen = usernameField.layers;
            } else {
                usernameField.toggleFlag = constants[1] != 0;
                passwordField.toggleFlag = constants[1] != 0;
                if (twoColumn) {
                    if (selectedIndex == constants[2]) {
                        confirmField.toggleFlag = constants[4] != 0;
                        emailField.toggleFlag = constants[1] != 0;
                        currentScreen = confirmField.layers;
                    } else if (selectedIndex == constants[21]) {
                        emailField.toggleFlag = constants[4] != 0;
                        confirmField.toggleFlag = constants[1] != 0;
                        currentScreen = emailField.layers;
                    }
                }
            }
        }

        // A tap selects the field under the pointer. In the single-field layout, a tap in the area
        // below the middle flips the toggle and focuses the toggle button.
        if (GameState.pointerPressed) {
            if (GameState.isInside(usernameField.x, usernameField.y,
                    usernameField.width, usernameField.height)) {
                selectedIndex = constants[1];
            } else if (GameState.isInside(passwordField.x, passwordField.y,
                    passwordField.width, passwordField.height)) {
                selectedIndex = constants[4];
            } else {
                if (twoColumn) {
                    if (GameState.isInside(confirmField.x, confirmField.y,
                            confirmField.width, confirmField.height)) {
                        selectedIndex = constants[2];
                    } else if (GameState.isInside(emailField.x, emailField.y,
                            emailField.width, emailField.height)) {
                        selectedIndex = constants[21];
                    }
                } else if (GameState.isInside(usernameField.x - constants[19],
                        GameState.screenMidY + constants[28], constants[13], constants[19])) {
                    // The new toggleState is taken from the low bit of a constant, picking
                    // constants[4] when the toggle was off and constants[1] when it was on.
                    toggleState = !toggleState ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
                    selectedIndex = constants[2];
                }
            }
        }
        // Keys are consumed after the base class has seen them, so the same press is not handled
        // twice on the next tick.
        super.handleInput();
        GameState.consumeKeys();
    }

    /**
     * Fills every static text field through decodeString. constantsEncoded is filled last and is
     * later unpacked by initConstants.
     */
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        profileKey = decodeString(new byte[]{});
        lobbyLabel = decodeString(new byte[]{});
        emailLabelKey = decodeString(new byte[]{});
        emptyPrefix = decodeString(new byte[]{});
        soundKey = decodeString(new byte[]{});
        emailHintKey = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        storeUrl = decodeString(new byte[]{});
        deleteConfirmText = decodeString(new byte[]{});
        deleteAccountLabel = decodeString(new byte[]{});
        registerText = decodeString(new byte[]{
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
        helpUrl = decodeString(new byte[]{});
        recoverPasswordText = decodeString(new byte[]{});
        gameTitleText = decodeString(new byte[]{});

        constantsEncoded = decodeString(new byte[]{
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

    @Override
    public final void handle(int actionId, Object data) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        String nameTag;

        // Dispatches on the action id carried by the button that was clicked; ids not listed here
        // are ignored.
        switch (actionId) {
            case 4000:
            case 4001:
                joinGame(usernameField.getText());
                break;

            // Sends the name entered in the name prompt after clearing the state and setting the
            // connect status and mode.
            case 200421:
                GameState.clearState();
                nameTag = playerName;
                GameMidlet.statusText = GameMidlet.recordValues[constants[1]];
                GameState.setStatus(StringTable.connectingText);
                GameState.setMode(constants[4]);
                GameState.setStatus(StringTable.requestStatusText);
                Dispatcher.getInstance().sendStringSimple(nameTag);
                break;

            // Switches to the sign-up layout, focuses the username field and swaps in a back
            // button.
            case 1002:
                twoColumn = constants[4] != 0;
                confirmField.toggleFlag = constants[1] != 0;
                emailField.toggleFlag = constants[1] != 0;
                passwordField.toggleFlag = constants[1] != 0;
                usernameField.toggleFlag = constants[4] != 0;
                currentScreen = usernameField.layers;
                menu = new Button(StringTable.backLabel, this, constants[41], null);
                break;

            // Returns to the login layout, focusing username and restoring the saved lobby menu
            // button.
            case 10021:
                twoColumn = constants[1] != 0;
                confirmField.toggleFlag = constants[1] != 0;
                passwordField.toggleFlag = constants[1] != 0;
                usernameField.toggleFlag = constants[4] != 0;
                currentScreen = usernameField.layers;
                menu = lobbyMenu;
                break;

            // Stores one of two values under recordKey and tells the user a restart is needed;
            // RecordStore2 keeps the value.
            case 10041:
                RecordStore2.write(recordKey, constants[1]);
                GameState.showMessage(StringTable.restartNotice, constants[54], null);
                break;

            case 10042:
                RecordStore2.write(recordKey, constants[4]);
                GameState.showMessage(StringTable.restartNotice, constants[54], null);
                break;

            // Saves a setting and then asks the platform to destroy the MIDlet.
            case 10061:
                GameState.clearState();
                PlayScreen.saveSetting(constants[6]);
                GameMidlet.instance.notifyDestroyed();
                break;

            case 200422:
                GameState.showError(StringTable.format(StringTable.nameMessageFormat, playerName));
                break;

            case 2003:
                GameMidlet.openUrl(helpUrl);
                break;

            case 20052:
                GameMidlet.openUrl(helpUrl);
                break;

            // Checks in order: username not empty, every char allowed, password not empty, confirm
            // not empty, length at least constants[8], password equal to confirm. The first
            // failure shows its error and stops; the return ends the method just as break would,
            // since nothing follows the switch.
            case 2002:
                if (usernameField.getText().equals("")) {
                    GameState.showError(StringTable.errorEmptyName);
                    break;
                }
                char[] chars = usernameField.getText().toCharArray();
                for (int i = constants[1]; i < chars.length; i++) {
                    if (!TextEntry.isAllowedChar(chars[i])) {
                        GameState.showError(StringTable.errorInvalidName);
                        return;
                    }
                }
                if (passwordField.getText().equals("")) {
                    GameState.showError(StringTable.errorEmptyPassword);
                    break;
                }
                if (confirmField.getText().equals("")) {
                    GameState.showError(StringTable.errorEmptyConfirm);
                    break;
                }
                confirmField.getText().equals("");
                if (usernameField.getText().length() < constants[8]) {
                    GameState.showError(StringTable.errorNameTooShort);
                    break;
                }
                if (!passwordField.getText().equals(confirmField.getText())) {
                    GameState.showError(StringTable.errorPasswordMismatch);
                    break;
                }
                // Once every check has passed, an entered email leads to a summary dialog built
                // from the username; without one, the registerText dialog is shown instead.
                if (!emailField.getText().equals("")) {
                    GameState.dialog.show(
                            StringTable.registerSummaryParts[constants[1]] + " " + usernameField.getText() + ", "
                                    + StringTable.registerSummaryParts[constants[4]],
                            new Button(StringTable.yesLabel, this, constants[50], null), null,
                            new Button(StringTable.cancelLabel, GameState.backHandler, constants[49], null));
                    GameState.pendingDialog = GameState.dialog;
                } else {
                    GameState.showDialog(registerText,
                            new Button(StringTable.continueLabel, this, constants[51], null),
                            new Button(StringTable.cancelLabel, GameState.backHandler, constants[49], null));
                }
                break;

            case 2004:
                GameState.inputScreen.show(StringTable.enterNamePrompt,
                        new Button(StringTable.okLabel, this, constants[52], null), constants[1]);
                break;

            // Reads the prompt's text. An empty name shows an error; any other name asks for
            // confirmation, whose send button triggers the request case.
            case 20041:
                playerName = GameState.inputScreen.field.getText().toString();
                GameState.clearState();
                if (playerName.equals("")) {
                    GameState.showError(StringTable.errorEmptyName);
                    break;
                }
                GameState.showDialog(StringTable.nameConfirmText,
                        new Button(StringTable.sendLabel, this, constants[55], null),
                        new Button(StringTable.cancelLabel, this, constants[56], null));
                break;

            case 2005:
                GameState.showDialog(recoverPasswordText,
                        new Button(StringTable.okLabel, this, constants[53], null),
                        new Button(StringTable.cancelLabel, GameState.backHandler, constants[49], null));
                break;

            case 20051:
                World.getServer().save();
                break;

            case 3001:
                setSoundEnabled(constants[4] != 0);
                GameState.clearState();
                break;

            case 3000:
                setSoundEnabled(constants[1] != 0);
                GameState.clearState();
                break;

            // Stores the typed credentials as pending only when both are non-empty, but saves the
            // session either way.
            case 2000:
                if (!usernameField.getText().equals("") && !passwordField.getText().equals("")) {
                    Profile2.pendingName = usernameField.getText();
                    Profile2.pendingTag = passwordField.getText();
                }
                GameState.sessionHandler.save();
                break;

            // Flips toggleState between the boolean values of constants[1] and constants[4].
            case 2001:
                if (toggleState)
                    toggleState = constants[1] != 0;
                else
                    toggleState = constants[4] != 0;
                break;

            case 1009:
                RecordStore2.clearAll();
                break;

            case 1006:
                GameState.showDialog(StringTable.exitPrompt,
                        new Button(StringTable.yesLabel, this, constants[48], null),
                        new Button(StringTable.cancelLabel, GameState.getInstance(), constants[49], null));
                break;

            case 1005:
                GameState.showDialog(StringTable.choicePrompt,
                        new Button(deleteConfirmText, this, constants[46], null),
                        new Button(deleteAccountLabel, this, constants[47], null));
                break;

            // Builds the settings list. The mode button is shown only while the game is not
            // finished, and its label follows the value stored under recordKey; the exit button is
            // added only when this screen is the current owner.
            case 1004:
                SyncVector items = new SyncVector();
                int savedMode = RecordStore2.readInt(recordKey);
                if (!GameState.finished) {
                    if (savedMode == constants[4])
                        items.addElement(new Button(StringTable.modeOffLabel, this, constants[42], null));
                    else
                        items.addElement(new Button(StringTable.modeOnLabel, this, constants[43], null));
                }
                items.addElement(new Button(StringTable.settingsLabel, this, constants[44], null));
                if (GameState.owner == this)
                    items.addElement(new Button(StringTable.exitLabel, this, constants[45], null));
                GameState.listScreen.show(items);
                break;

            // Asks the platform to open the store link; any exception is swallowed, so a failure
            // leaves the screen unchanged.
            case 1003:
                try {
                    GameMidlet.instance.platformRequest(storeUrl);
                } catch (Exception ex) {
                }
                break;
        }
    }

    @Override
    public final void activate() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // Creates a random profile id the first time only; a stored value is never overwritten.
        if (RecordStore2.read(profileKey) == null)
            RecordStore2.write(profileKey, Profile2.randomDigits());

        scrollY = constants[0];
        twoColumn = constants[1] != 0;
        World.viewHeight = GameState.screenHeight;
        if (GameState.mode == constants[2])
            GameState.setSoundMode(constants[1]);
        else
            GameState.setSoundMode(Physics.seed);

        super.activate();
        if (World.pending != null)
            World.pending = null;
        if (GameState.listScreen != null) {
            GameState.listScreen = new MenuList();
        }
        GameState.soundOn = constants[1] != 0;
        // Resets the menu to the lobby button and empties the screen stack, so activate leaves
        // this screen with no screens stacked on it.
        menu = lobbyMenu = new Button(StringTable.menuLabel, this, constants[3], null);
        World.screenStack.removeAllElements();
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        String s = constantsEncoded;
        // Integer division drops a tail shorter than four chars; a 10-char string gives 2 ints and
        // ignores its last 2 chars.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int j = i * 4;
            // Chars are shifted into the top, upper-middle, lower-middle and low bytes in that
            // order. Since a Java char is 16 bits, a char above 0xFF spills into the bits of its
            // neighbour through the OR.
            constants[i] = s.charAt(j) << 24 | s.charAt(j + 1) << 16 | s.charAt(j + 2) << 8 | s.charAt(j + 3);
        }
    }

    /**
     * Sets the connecting status and mode, then sends the login info followed by the username,
     * password and email as one three-string message.
     */
    private void joinGame(String name) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        GameMidlet.statusText = GameMidlet.recordValues[constants[1]];
        GameState.setStatus(StringTable.connectingText);
        GameState.setMode(constants[21]);
        GameState.setStatus(StringTable.loginStatusText);
        Dispatcher.getInstance().sendLoginInfo();
        Dispatcher.getInstance().sendThreeStrings(name, passwordField.getText(), emailField.getText());
    }

    // The last two bytes hold a checksum; an empty string is returned when it does not match.
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // The last two bytes are excluded from the payload because they hold the checksum.
        int dataLen = data.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLen; i++) {
            buf[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum is a 16-bit rolling hash; payload bytes 1 and 2 give 1 and then 1*31+2 =
        // 33, so the trailing bytes would have to be 0 and 33.
        int check = 0;
        for (int i = 0; i < dataLen; i++) {
            check = check * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the two trailing bytes.
        int expected = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (check != expected) return "";
        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static StartScreen getInstance() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        return instance;
    }

    /**
     * Updates the flag in memory and stores one of two constants under soundKey, so the choice
     * survives a restart.
     */
    private static void setSoundEnabled(boolean enabled) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        GameState.soundOn = enabled;
        int val = enabled ? constants[4] : constants[2];
        RecordStore2.write(soundKey, val);
    }

    /**
     * Does the same reset as activate, but opens in the sign-up layout with a lobby-labelled menu
     * button. Unlike activate, it does not write the profile id or clear the screen stack.
     */
    public final void resumeScreen(boolean clear) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        twoColumn = constants[4] != 0;
        scrollY = constants[0];
        World.viewHeight = GameState.screenHeight;
        if (GameState.mode == constants[2])
            GameState.setSoundMode(constants[1]);
        else
            GameState.setSoundMode(Physics.seed);

        super.activate();
        if (World.pending != null)
            World.pending = null;
        if (GameState.listScreen != null) {
            GameState.listScreen = new MenuList();
        }
        GameState.soundOn = constants[1] != 0;
        menu = lobbyMenu = new Button(lobbyLabel, this, constants[5], null);
    }

    @Override
    public final void onKey(int key) {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        // Keys go only to the first field with toggleFlag set; the confirm and email fields are
        // skipped unless twoColumn is on.
        if (usernameField.toggleFlag) {
            usernameField.handleKey(key);
        } else if (passwordField.toggleFlag) {
            passwordField.handleKey(key);
        } else if (twoColumn && confirmField.toggleFlag) {
            confirmField.handleKey(key);
        } else if (twoColumn && emailField.toggleFlag) {
            emailField.handleKey(key);
        }
        super.onKey(key);
    }

    /**
     * Adds nothing beyond the base class release.
     */
    @Override
    public final void release() {
        if (guardFlag != guardFlag) {
            int value = guardFlag;
        }
        super.release();
    }
}
