/*
 * Drives a login and registration form: four text editors stacked in a sliding panel, where the
 * confirm and email fields are only ticked and drawn while registerMode is on. The static
 * initializer runs initStrings first and then initNumberTable. The int table numberTable4 is built
 * from one of the strings initStrings produces, and every layout size, index and action code below
 * reads from that table, so that order must hold. Each frame, onPause advances timers, eases the
 * panel, picks the soft-key menu and rotates tips, and render draws the result. checkTouchInput
 * and handleKey move focus and feed keys to the focused field. Buttons call back into onEvent with
 * codes that validate input, persist settings through RMS, open dialogs and pass credentials to
 * PacketSender.
 */
package game23;

import javax.microedition.lcdui.Image;

/**
 * Login and registration screen.
 */
public final class LoginScreen extends BaseScreen implements Callback {

    public static boolean soundEnabled;
    /**
     * Filled from titleText in the static block, after initStrings has run.
     */
    public static String appTitle;

    /**
     * Set by every constructor call, so getInstance returns the most recently built screen, or
     * null before the first one.
     */
    private static LoginScreen instance;

    /**
     * Name typed into the shared input dialog (event 20041), kept so later dialog events can send
     * it or format it into a message.
     */
    private String playerName;

    private TextEditor nameField;
    private TextEditor passwordField;
    private TextEditor emailField;
    private TextEditor confirmField;
    private ActionButton defaultMenu;
    private ActionButton mainMenu;
    private ActionButton loginMenu;
    private ActionButton optionsMenu;

    /**
     * The sway fields drive a small oscillation in onPause: swayOffset moves by swayStep *
     * swayPhase and swayPhase by swayStep * swaySpeed, with swayStep flipping sign at the turning
     * points.
     */
    private int swaySpeed;
    /**
     * Index into StringTable2.tips of the tip now shown; a negative value stops tip rotation
     * entirely.
     */
    private int textIndex;
    /**
     * Width of every text field, clamped in the constructor to a table-defined minimum and
     * maximum.
     */
    private int panelWidth;
    private int swayStep;
    /**
     * Focus slot chosen by keys or pointer: 0 or table entry 1 is the name field, entry 4 the
     * password field, entry 2 the confirm field and entry 21 the email field.
     */
    private int selectedIndex;
    /**
     * Current vertical panel position, eased toward targetY in onPause and reset to table entry 0
     * by enter and restart so the panel slides in again.
     */
    private int renderedY;
    private int swayPhase;
    private int swayOffset;
    /**
     * Running top coordinate used only while laying out the fields; each new field sits table
     * entry 22 below the previous one.
     */
    private int baseY;
    private int targetY;
    /**
     * Cached result of wrapping the current tip to the screen width, recomputed only when the tip
     * changes rather than on every render.
     */
    private String[] wrappedLines;

    public static Image logoImage;

    /**
     * Built once by initNumberTable; nearly every constant in this class is an entry of this
     * table, so any change to the encoded source string shifts all layout and event values.
     */
    private static int[] numberTable4;
    private static int opaqueValue;
    private static String profileKey;
    private static String guestLabel;
    private static String emailLabel;
    private static String emptyPrefix;
    private static String savedLoginKey;
    private static String resetPrompt;
    private static String resetLabel;
    private static String registerSuccessText;
    private static String supportUrl;
    private static String errorText;
    private static String storeUrl;
    private static String soundSettingKey;
    private static String encodedNumbers2;
    private static String titleText;
    private static String emailHint;

    private boolean showPassword;
    private boolean registerMode;

    /**
     * Constructor runs after the static block, so numberTable4 and the strings are already filled
     * when it reads them.
     */
    public LoginScreen() {
        swaySpeed = numberTable4[2];
        textIndex = numberTable4[6];
        swayPhase = numberTable4[1];
        swayOffset = numberTable4[7];
        swayStep = numberTable4[4];
        playerName = "";
        showPassword = (numberTable4[1] != 0);
        registerMode = (numberTable4[1] != 0);

        instance = this;

        registerMode = (numberTable4[1] != 0);

        // currentTimeMillis is non-negative, so the modulo yields 0 to 8, which fits in a byte
        // without wrapping.
        Map.randomSeed = (byte) (int) (System.currentTimeMillis() % 9L);
        // Two seeds listed in the table are not allowed; either one is replaced by the fixed table
        // entry 10.
        if (Map.randomSeed == numberTable4[8] || Map.randomSeed == numberTable4[9]) {
            Map.randomSeed = (byte) numberTable4[10];
        }

        World.setFlag(numberTable4[4] != 0);
        World.timer = numberTable4[11];

        // Taller screens get a different vertical offset for the panel's resting position than
        // short ones.
        if (GameScreen.screenHeight > numberTable4[12]) {
            targetY = GameScreen.halfHeight - numberTable4[13];
        } else {
            targetY = GameScreen.halfHeight - numberTable4[14];
        }

        renderedY = numberTable4[0];
        panelWidth = GameScreen.screenWidth - numberTable4[15];
        // Minimum is applied before maximum, so if the table's minimum were above its maximum the
        // maximum would win.
        if (panelWidth < numberTable4[16]) {
            panelWidth = numberTable4[16];
        }
        if (panelWidth > numberTable4[17]) {
            panelWidth = numberTable4[17];
        }

        baseY = GameScreen.halfHeight - headerHeight - numberTable4[8];
        // On screens at or below the table's height threshold, the computed start row is
        // overridden by a fixed value.
        if (GameScreen.screenHeight <= numberTable4[18]) {
            baseY = numberTable4[19];
        }

        // All four editors share the same left edge, width and height, and differ only in title,
        // top, initial focus and input mode.
        nameField = new TextEditor();
        nameField.title = StringTable2.nameLabel;
        nameField.left = GameScreen.halfWidth - numberTable4[19] - numberTable4[20];
        nameField.top = baseY;
        nameField.width = panelWidth;
        nameField.height = headerHeight + numberTable4[2];
        nameField.focused = (numberTable4[4] != 0);
        nameField.setInputMode(numberTable4[21]);

        // These static hosts are shared by every TextEditor, so they are set once here before any
        // field is used.
        TextEditor.midlet = GameMidlet.instance;
        TextEditor.displayHost = PlayCanvas.instance;

        baseY += numberTable4[22];
        passwordField = new TextEditor();
        passwordField.title = StringTable2.passwordLabel;
        passwordField.left = GameScreen.halfWidth - numberTable4[19] - numberTable4[20];
        passwordField.top = baseY;
        passwordField.width = panelWidth;
        passwordField.height = headerHeight + numberTable4[2];
        passwordField.focused = (numberTable4[1] != 0);
        passwordField.setInputMode(numberTable4[2]);

        baseY += numberTable4[22];
        confirmField = new TextEditor();
        confirmField.title = StringTable2.confirmPasswordLabel;
        confirmField.left = GameScreen.halfWidth - numberTable4[19] - numberTable4[20];
        confirmField.top = baseY;
        confirmField.width = panelWidth;
        confirmField.height = headerHeight + numberTable4[2];
        confirmField.focused = (numberTable4[1] != 0);
        confirmField.setInputMode(numberTable4[2]);

        baseY += numberTable4[22];
        emailField = new TextEditor();
        emailField.title = emailLabel;
        emailField.left = GameScreen.halfWidth - numberTable4[19] - numberTable4[20];
        emailField.top = baseY;
        emailField.width = panelWidth;
        emailField.height = headerHeight + numberTable4[2];
        emailField.focused = (numberTable4[1] != 0);
        emailField.setInputMode(numberTable4[21]);

        showPassword = (numberTable4[4] != 0);

        // A stored name beginning with emptyPrefix counts as no saved login and leaves both fields
        // blank; otherwise the saved name and code are prefilled.
        if (LevelSelectScreen.playerName != null) {
            if (LevelSelectScreen.playerName.startsWith(emptyPrefix)) {
                nameField.setText("");
                passwordField.setText("");
            } else {
                nameField.setText(LevelSelectScreen.playerName);
                passwordField.setText(LevelSelectScreen.playerCode);
            }
        }

        selectedIndex = numberTable4[1];

        mainMenu = new ActionButton(StringTable2.acceptText, this, numberTable4[23], null);
        optionsMenu = new ActionButton(StringTable2.showPasswordText, this, numberTable4[24], null);
        loginMenu = new ActionButton(StringTable2.registerText, this, numberTable4[25], null);
        new ActionButton(StringTable2.menuText, this, numberTable4[26], null);

        // The initial right soft button and its action code depend on registerMode, which was just
        // set from table entry 1.
        if (!registerMode) {
            defaultMenu = new ActionButton(StringTable2.menuText, this, numberTable4[3], null);
            focusedButton = defaultMenu;
        } else {
            defaultMenu = new ActionButton(StringTable2.backText, this, numberTable4[5], null);
            focusedButton = defaultMenu;
        }

        // Only wide touch screens start with no focused menu and the accept button as root layer;
        // all other screens start with keyboard focus on the name field.
        if (GameScreen.touchMode && GameScreen.screenWidth >= numberTable4[27]) {
            focusedMenu = null;
            rootLayer = mainMenu;
        } else {
            focusedMenu = mainMenu;
            rootLayer = nameField.owner;
        }
    }

    @Override
    public final void onPause() {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        // World.timer counts up each frame and wraps back to table entry 11 once it passes a bound
        // that scales with the screen width.
        World.timer += numberTable4[4];
        if (World.timer > GameScreen.screenWidth * numberTable4[21] + numberTable4[11]) {
            World.timer = numberTable4[11];
        }

        // Name and password always tick; the other two fields only tick in register mode, which
        // matches what render draws.
        nameField.tick();
        passwordField.tick();

        if (registerMode) {
            confirmField.tick();
            emailField.tick();
        }

        // Arithmetic shift moves renderedY by a fraction of the remaining gap each frame, so the
        // panel moves quickly at first and slows as it nears targetY.
        if (renderedY != targetY) {
            renderedY += (targetY - renderedY) >> numberTable4[4];
        }

        // Touch mode clears the focused menu and puts the register or accept button at the root;
        // key mode instead picks the focused menu by mode and selected slot.
        if (GameScreen.touchMode) {
            focusedMenu = null;
            if (registerMode) {
                rootLayer = loginMenu;
            } else {
                rootLayer = mainMenu;
            }
        } else if (registerMode) {
            focusedMenu = loginMenu;
        } else if (selectedIndex == numberTable4[2]) {
            focusedMenu = optionsMenu;
            if (showPassword) {
                focusedMenu.text = StringTable2.hidePasswordText;
            } else {
                focusedMenu.text = StringTable2.showPasswordText;
            }
        } else {
            focusedMenu = mainMenu;
        }

        // The sway only runs while swayPhase is non-negative; reversing swayStep at phase zero or
        // at a positive offset keeps the motion bounded.
        if (swayPhase >= 0) {
            swayOffset += swayStep * swayPhase;
            swayPhase += swayStep * swaySpeed;

            if (swayPhase <= 0) {
                swayStep = -swayStep;
            }
            if (swayOffset > 0) {
                swayStep = -swayStep;
                // After the flip, the phase is pulled back by twice the speed so the next frame
                // does not cross the boundary again.
                swayPhase -= numberTable4[2] * swaySpeed;
            }
        }

        // Tips advance once every table-entry-11 frames, wrapping to the entry-1 index after the
        // last tip, and are rewrapped to the screen width minus a margin.
        if (textIndex >= 0 && GameScreen.frameCounter % numberTable4[11] == 0) {
            textIndex += numberTable4[4];
            if (textIndex >= StringTable2.tips.length) {
                textIndex = numberTable4[1];
            }
            wrappedLines = BitmapFont.titleFont.splitLines(
                StringTable2.tips[textIndex], GameScreen.screenWidth - numberTable4[28]);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        // The whole screen is cleared first, because the panel, labels and base-screen layers are
        // all drawn over it.
        g.setColor(numberTable4[1]);
        g.fillRect(numberTable4[1], numberTable4[1],
            GameScreen.screenWidth, GameScreen.screenHeight);

        // Anchor row for the logo, nudged down by 5 pixels on very short screens.
        int y = nameField.top - numberTable4[29];
        if (GameScreen.screenHeight <= numberTable4[30]) {
            y += 5;
        }

        // While another screen or dialog is active, only the wrapped tip lines are drawn, centred
        // horizontally and spaced by table entry 39 per line; the form itself is skipped.
        if (GameScreen.activeScreen != null) {
            if (wrappedLines != null) {
                for (int i = numberTable4[1]; i < wrappedLines.length; i++) {
                    BitmapFont.titleFont.drawStringOutlined(g,
                        wrappedLines[i],
                        GameScreen.screenWidth / numberTable4[2],
                        nameField.top - numberTable4[32] + i * numberTable4[39],
                        numberTable4[2],
                        BitmapFont.scoreFont);
                }
            }
        } else {
            // The background box height differs by mode, with a separate table entry for the
            // taller register layout holding four fields.
            if (registerMode) {
                MenuRenderer.drawBox(
                    GameScreen.halfWidth - numberTable4[31],
                    nameField.top - numberTable4[32],
                    numberTable4[33],
                    numberTable4[34],
                    g);
            } else {
                MenuRenderer.drawBox(
                    GameScreen.halfWidth - numberTable4[31],
                    nameField.top - numberTable4[32],
                    numberTable4[33],
                    numberTable4[35],
                    g);
            }

            // The logo is only drawn on screens above the height threshold and only once logoImage
            // has been assigned.
            if (GameScreen.screenHeight > numberTable4[18] && logoImage != null) {
                g.drawImage(logoImage, GameScreen.halfWidth, y - numberTable4[2],
                    numberTable4[21]);
            }

            nameField.paintFocusedText(g);
            passwordField.paintFocusedText(g);
            if (registerMode) {
                confirmField.paintFocusedText(g);
                emailField.paintFocusedText(g);
            }

            // The clip is reset to the full screen before the placeholder labels so they can
            // extend beyond the field areas.
            g.setClip(numberTable4[1], numberTable4[1],
                GameScreen.screenWidth, GameScreen.screenHeight);

            // Wide screens draw placeholders inside empty fields, in scoreFont when the field is
            // focused and buttonFont otherwise; narrow screens draw short labels to the left of
            // the fields.
            if (GameScreen.screenWidth > numberTable4[12]) {
                if (nameField.getText().equals("")) {
                    if (!nameField.focused) {
                        BitmapFont.buttonFont.drawString(g, StringTable2.nameLabel,
                            nameField.left + numberTable4[8],
                            nameField.top + numberTable4[36], numberTable4[1]);
                    } else {
                        BitmapFont.scoreFont.drawString(g, StringTable2.nameLabel,
                            nameField.left + numberTable4[8],
                            nameField.top + numberTable4[36], numberTable4[1]);
                    }
                }

                if (passwordField.getText().equals("")) {
                    if (!passwordField.focused) {
                        BitmapFont.buttonFont.drawString(g, StringTable2.passwordLabel,
                            passwordField.left + numberTable4[8],
                            passwordField.top + numberTable4[36], numberTable4[1]);
                    } else {
                        BitmapFont.scoreFont.drawString(g, StringTable2.passwordLabel,
                            passwordField.left + numberTable4[8],
                            passwordField.top + numberTable4[36], numberTable4[1]);
                    }
                }

                if (registerMode) {
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.focused) {
                            BitmapFont.buttonFont.drawString(g, StringTable2.confirmLabel,
                                confirmField.left + numberTable4[8],
                                confirmField.top + numberTable4[36], numberTable4[1]);
                            // The confirm placeholder is built from two strings on one row, with
                            // the password label offset to the right by table entry 37.
                            BitmapFont.buttonFont.drawString(g, StringTable2.passwordLabel,
                                confirmField.left + numberTable4[37],
                                confirmField.top + numberTable4[36], numberTable4[1]);
                        } else {
                            BitmapFont.scoreFont.drawString(g, StringTable2.confirmLabel,
                                confirmField.left + numberTable4[8],
                                confirmField.top + numberTable4[36], numberTable4[1]);
                            BitmapFont.scoreFont.drawString(g, StringTable2.passwordLabel,
                                confirmField.left + numberTable4[37],
                                confirmField.top + numberTable4[36], numberTable4[1]);
                        }
                    }

                    if (emailField.getText().equals("")) {
                        if (!emailField.focused) {
                            BitmapFont.buttonFont.drawString(g, emailHint,
                                emailField.left + numberTable4[8],
                                emailField.top + numberTable4[8], numberTable4[1]);
                        } else {
                            BitmapFont.scoreFont.drawString(g, emailHint,
                                emailField.left + numberTable4[8],
                                emailField.top + numberTable4[8], numberTable4[1]);
                        }
                    }
                }
            } else {
                if (nameField.getText().equals("")) {
                    BitmapFont.buttonFont.drawString(g, StringTable2.nameLabelShort,
                        nameField.left - numberTable4[22],
                        nameField.top + numberTable4[36], numberTable4[1]);
                }

                if (passwordField.getText().equals("")) {
                    BitmapFont.buttonFont.drawString(g, StringTable2.passwordLabelShort,
                        passwordField.left - numberTable4[22],
                        passwordField.top + numberTable4[36], numberTable4[1]);
                }

                if (registerMode) {
                    BitmapFont.buttonFont.drawString(g, StringTable2.confirmLabelShort,
                        confirmField.left - numberTable4[22],
                        confirmField.top - numberTable4[4], numberTable4[1]);
                    BitmapFont.buttonFont.drawString(g, StringTable2.passwordLabelShort,
                        confirmField.left - numberTable4[22],
                        confirmField.top + numberTable4[38], numberTable4[1]);
                    BitmapFont.buttonFont.drawString(g, emailHint,
                        emailField.left - numberTable4[22],
                        emailField.top + numberTable4[8], numberTable4[1]);
                }
            }
        }

        // Base-screen layers such as buttons and menus are drawn last so they sit above the form.
        super.render(g);
    }

    @Override
    public final void checkTouchInput() {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        // Up and down keys step selectedIndex through four slots with wraparound: stepping below
        // zero goes to entry 21 and stepping past entry 21 returns to entry 1.
        if (GameScreen.keyFired[numberTable4[2]]) {
            selectedIndex -= numberTable4[4];
            if (selectedIndex < 0) {
                selectedIndex = numberTable4[21];
            }
        } else if (GameScreen.keyFired[numberTable4[40]]) {
            selectedIndex += numberTable4[4];
            if (selectedIndex > numberTable4[21]) {
                selectedIndex = numberTable4[1];
            }
        }

        // resetFlags consumes the key press so it is not handled again in the same frame.
        if (GameScreen.keyFired[numberTable4[2]]
            || GameScreen.keyFired[numberTable4[40]]) {
            GameScreen.resetFlags();

            if (selectedIndex == numberTable4[4]) {
                nameField.focused = (numberTable4[1] != 0);
                passwordField.focused = (numberTable4[4] != 0);
                confirmField.focused = (numberTable4[1] != 0);
                emailField.focused = (numberTable4[1] != 0);
                rootLayer = passwordField.owner;
            } else if (selectedIndex == 0) {
                nameField.focused = (numberTable4[4] != 0);
                passwordField.focused = (numberTable4[1] != 0);
                confirmField.focused = (numberTable4[1] != 0);
                emailField.focused = (numberTable4[1] != 0);
                rootLayer = nameField.owner;
            } else {
                nameField.focused = (numberTable4[1] != 0);
                passwordField.focused = (numberTable4[1] != 0);

                if (registerMode) {
                    if (selectedIndex == numberTable4[2]) {
                        confirmField.focused = (numberTable4[4] != 0);
                        emailField.focused = (numberTable4[1] != 0);
                        rootLayer = confirmField.owner;
                    } else if (selectedIndex == numberTable4[21]) {
                        emailField.focused = (numberTable4[4] != 0);
                        confirmField.focused = (numberTable4[1] != 0);
                        rootLayer = emailField.owner;
                    }
                }
            }
        }

        // A held pointer picks a field by hit-testing the field rectangles in order: name,
        // password, then confirm and email only in register mode.
        if (GameScreen.pointerHeld) {
            if (GameScreen.isPointInBox(nameField.left, nameField.top,
                nameField.width, nameField.height)) {
                selectedIndex = numberTable4[1];
            } else if (GameScreen.isPointInBox(passwordField.left, passwordField.top,
                passwordField.width, passwordField.height)) {
                selectedIndex = numberTable4[4];
            } else {
                if (registerMode) {
                    if (GameScreen.isPointInBox(confirmField.left, confirmField.top,
                        confirmField.width, confirmField.height)) {
                        selectedIndex = numberTable4[2];
                    } else if (GameScreen.isPointInBox(emailField.left, emailField.top,
                        emailField.width, emailField.height)) {
                        selectedIndex = numberTable4[21];
                    }
                } else if (GameScreen.isPointInBox(nameField.left - numberTable4[19],
                    GameScreen.halfHeight + numberTable4[28],
                    numberTable4[13], numberTable4[19])) {
                    showPassword = !showPassword ? (numberTable4[4] & 1) != 0
                        : (numberTable4[1] & 1) != 0;
                    selectedIndex = numberTable4[2];
                }
            }
        }

        // The base class processes touches first, then flags are cleared so no input carries over
        // to the next frame.
        super.checkTouchInput();
        GameScreen.resetFlags();
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }
        // Each string is produced by decodeString, which returns an empty string when its checksum
        // fails.
        profileKey = decodeString(new byte[]{});
        guestLabel = decodeString(new byte[]{});
        emailLabel = decodeString(new byte[]{});
        emptyPrefix = decodeString(new byte[]{});
        soundSettingKey = decodeString(new byte[]{});
        emailHint = decodeString(new byte[]{});
        storeUrl = decodeString(new byte[]{});
        savedLoginKey = decodeString(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        resetPrompt = decodeString(new byte[]{});
        resetLabel = decodeString(new byte[]{});
        registerSuccessText = decodeString(new byte[]{
            47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7,
            100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38,
            97, 106, -56, -15, -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44,
            14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19, 77, 1, 77,
            74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14,
            104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101,
            96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42,
            48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108
        });
        supportUrl = decodeString(new byte[]{});
        errorText = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{});
        // encodedNumbers2 must be set here before initNumberTable reads it in the static block.
        encodedNumbers2 = decodeString(new byte[]{
            -82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33, 49,
            -34, 110, 35, 55, -11, 86, -127, 10, -24, 97, -30, -55, -42, 9, 64, 2, 105,
            -26, 19, -47, 64, 103, 20, -8, 127, -48, 25, 36, -85, 24, 125, -100, 126,
            23, -114, -26, 85, -10, 97, -9, 72, -63, 52, 88, -5, 104, 45, -18, -58, -57,
            126, 48, -75, -58, 49, -101, 89, -15, 4, 44, -19, -72, 29, -15, -40, 46, 46,
            0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51, 61, -18, 103, 30,
            -117, -59, 102, -111, 100, -8, 81, -92, -23, 107, -40, -76, 30, 78, 87, -50,
            -87, 80, 37, -95, 43, -125, -60, 70, -68, -69, 33, -96, -35, -114, 7, -79,
            48, 37, -122, 113, -93, 88, 49, -60, -97, -53, 120, 93, -2, -94, -9, 110,
            -64, -94, -42, 1, -117, 123, -31, 20, 28, 89, -2, 13, -63, 46, 121, -92, 16,
            -123, 38, 63, -69, 56, -111, 93, 76, 43, -104, -81, 17, -2, -105, 125, 96,
            -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62, 33, -50, 62, -71,
            -80, -27, 63, 127, 27, -104, 116, 121, 94, -117, 56, -112, 62, 79, 55, -82,
            -115, 119, 94, 65, -53, -89, -29, 31, -36, -37, 33, -6, -127, 110, -103, 80,
            -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61, -47, -116, -128, 78,
            32, 75, -102, 33, -85, 46, 67, -69, 60, 54, -70, 32, 76, 14, -102, 76, 53,
            3, 123, 96
        });
    }

    @Override
    public final void onEvent(int eventType, Object param) {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        // Event codes are fixed literals, while the codes given to ActionButtons come from
        // numberTable4; a change on either side must keep the two in agreement.
        switch (eventType) {
            // Switches to registration: focus moves to the name field and the right button becomes
            // Back.
            case 1002:
                registerMode = (numberTable4[4] != 0);
                confirmField.focused = (numberTable4[1] != 0);
                emailField.focused = (numberTable4[1] != 0);
                passwordField.focused = (numberTable4[1] != 0);
                nameField.focused = (numberTable4[4] != 0);
                rootLayer = nameField.owner;
                focusedButton = new ActionButton(StringTable2.backText,
                    this, numberTable4[41], null);
                break;

            case 1003:
                // platformRequest can throw if the platform refuses the request; the exception is
                // swallowed so the screen stays usable.
                try {
                    GameMidlet.instance.platformRequest(storeUrl);
                } catch (Exception e) {
                }
                break;

            case 1004: {
                SyncVector options = new SyncVector();

                // The remember-login item reflects the stored preference and only appears in key
                // mode; its label shows on when the stored value equals table entry 4.
                int loginPref = RMS.readInt(savedLoginKey);
                if (!GameScreen.touchMode) {
                    if (loginPref == numberTable4[4]) {
                        options.addElement(
                            new ActionButton(StringTable2.rememberOnText, this, numberTable4[42], null));
                    } else {
                        options.addElement(
                            new ActionButton(StringTable2.rememberOffText, this, numberTable4[43], null));
                    }
                }

                options.addElement(
                    new ActionButton(StringTable2.optionsItemText, this, numberTable4[44], null));

                // The exit item is only offered while this screen is current.
                if (GameScreen.currentScreen == this) {
                    options.addElement(
                        new ActionButton(StringTable2.exitItemText, this, numberTable4[45], null));
                }

                GameScreen.chat.setItems(options);
                break;
            }

            case 1005: {
                GameScreen.showDialogWithActions(StringTable2.resetTitle,
                    new ActionButton(resetPrompt, this, numberTable4[46], null),
                    new ActionButton(resetLabel, this, numberTable4[47], null));
                break;
            }

            case 1006:
                GameScreen.showDialogWithActions(StringTable2.exitPrompt,
                    new ActionButton(StringTable2.yesText, this, numberTable4[48], null),
                    new ActionButton(StringTable2.cancelText, GameScreen.getInstance(), numberTable4[49], null));
                break;

            case 1009:
                RMS.flush();
                break;

            case 2000:
                // Credentials are staged only when both fields are filled, but save runs in every
                // case.
                if (!nameField.getText().equals("")
                    && !passwordField.getText().equals("")) {
                    LevelSelectScreen.pendingName = nameField.getText();
                    LevelSelectScreen.pendingCode = passwordField.getText();
                }
                GameScreen.saveManager.save();
                break;

            case 2001:
                // Flips showPassword between the booleans taken from table entries 1 and 4.
                if (showPassword) {
                    showPassword = (numberTable4[1] != 0);
                } else {
                    showPassword = (numberTable4[4] != 0);
                }
                break;

            case 2002: {
                // Checks run in a fixed order and stop at the first failure: empty name,
                // non-alphanumeric character, empty password, empty confirm, name shorter than
                // table entry 8, then password mismatch.
                if (nameField.getText().equals("")) {
                    GameScreen.showInfoDialog(StringTable2.emptyNameError);
                    return;
                }

                char[] nameChars = nameField.getText().toCharArray();
                for (int j = numberTable4[1]; j < nameChars.length; j++) {
                    if (!TextEditor.isAlphanumeric(nameChars[j])) {
                        GameScreen.showInfoDialog(StringTable2.invalidNameError);
                        return;
                    }
                }

                if (passwordField.getText().equals("")) {
                    GameScreen.showInfoDialog(StringTable2.emptyPasswordError);
                    return;
                }

                if (confirmField.getText().equals("")) {
                    GameScreen.showInfoDialog(StringTable2.emptyConfirmError);
                    return;
                }

                confirmField.getText().equals("");

                if (nameField.getText().length() < numberTable4[8]) {
                    GameScreen.showInfoDialog(StringTable2.shortNameError);
                    return;
                }

                if (!passwordField.getText().equals(confirmField.getText())) {
                    GameScreen.showInfoDialog(StringTable2.passwordMismatchError);
                    return;
                }

                // With an email given, a yes/cancel confirmation built around the typed name is
                // shown in the dialogs screen; with no email, the registerSuccessText dialog is
                // shown instead.
                if (!emailField.getText().equals("")) {
                    GameScreen.dialogs.show(
                        StringTable2.registerConfirmParts[numberTable4[1]] + " "
                        + nameField.getText() + ", "
                        + StringTable2.registerConfirmParts[numberTable4[4]],
                        new ActionButton(StringTable2.yesText, this, numberTable4[50], null),
                        null,
                        new ActionButton(StringTable2.cancelText, GameScreen.instance, numberTable4[49], null));
                    // The dialogs screen is made active, which also makes render draw only the
                    // tips.
                    GameScreen.activeScreen = GameScreen.dialogs;
                } else {
                    GameScreen.showDialogWithActions(registerSuccessText,
                        new ActionButton(StringTable2.continueText, this, numberTable4[51], null),
                        new ActionButton(StringTable2.cancelText, GameScreen.instance, numberTable4[49], null));
                }
                break;
            }

            case 2003: {
                GameMidlet.openUrl(supportUrl);
                break;
            }

            case 2004:
                GameScreen.inputDialog.show(StringTable2.enterNamePrompt,
                    new ActionButton(StringTable2.acceptText, this, numberTable4[52], null),
                    numberTable4[1]);
                break;

            case 2005:
                GameScreen.showDialogWithActions(errorText,
                    new ActionButton(StringTable2.acceptText, this, numberTable4[53], null),
                    new ActionButton(StringTable2.cancelText, GameScreen.instance, numberTable4[49], null));
                break;

            // 3000 and 3001 store the two sound states and close any open dialogs.
            case 3000:
                setSoundEnabled(numberTable4[1] != 0);
                GameScreen.clearDialogs();
                break;

            case 3001:
                setSoundEnabled(numberTable4[4] != 0);
                GameScreen.clearDialogs();
                break;

            // Both codes start a login session with the current name field text.
            case 4000:
                startSession(nameField.getText());
                break;

            case 4001:
                startSession(nameField.getText());
                break;

            // Leaves register mode and returns focus to the name field, restoring the default
            // right button.
            case 10021:
                registerMode = (numberTable4[1] != 0);
                confirmField.focused = (numberTable4[1] != 0);
                passwordField.focused = (numberTable4[1] != 0);
                nameField.focused = (numberTable4[4] != 0);
                rootLayer = nameField.owner;
                focusedButton = defaultMenu;
                break;

            // Stores the remember-login preference in RMS under savedLoginKey, then confirms with
            // a dialog.
            case 10041: {
                RMS.writeInt(savedLoginKey, numberTable4[1]);
                GameScreen.showDialog(StringTable2.settingSavedText, numberTable4[54], null);
                break;
            }

            case 10042: {
                RMS.writeInt(savedLoginKey, numberTable4[4]);
                GameScreen.showDialog(StringTable2.settingSavedText, numberTable4[54], null);
                break;
            }

            // Saves a setting and then ends the MIDlet; notifyDestroyed does not return control to
            // the screen loop.
            case 10061:
                GameScreen.clearDialogs();
                MenuScreen.saveSetting(numberTable4[6]);
                GameMidlet.instance.notifyDestroyed();
                break;

            // Reads the name typed in the shared input dialog; an empty name shows an error,
            // otherwise an OK/Cancel confirmation follows.
            case 20041: {
                playerName = GameScreen.inputDialog.editor.getText().toString();
                GameScreen.clearDialogs();
                if (playerName.equals("")) {
                    GameScreen.showInfoDialog(StringTable2.emptyNameError);
                } else {
                    GameScreen.showDialogWithActions(StringTable2.resetConfirmText,
                        new ActionButton(StringTable2.okText, this, numberTable4[55], null),
                        new ActionButton(StringTable2.cancelText, this, numberTable4[56], null));
                }
                break;
            }

            case 20051:
                World.getDispatcher().run();
                break;

            case 20052:
                GameMidlet.openUrl(supportUrl);
                break;

            // Selects the first item description, shows connecting and request status dialogs,
            // then sends the stored name.
            case 200421: {
                GameScreen.clearDialogs();

                String name = playerName;

                GameMidlet.selectedItem = GameMidlet.itemDescs[numberTable4[1]];
                GameScreen.showStatusDialog(StringTable2.connectingText);
                GameScreen.reportStatus(numberTable4[4]);
                GameScreen.showStatusDialog(StringTable2.requestStatusText);

                PacketSender.getInstance().sendStringL(name);
                break;
            }

            case 200422: {
                // Inserts playerName into the message format and shows it in an info dialog.
                String msg = StringTable2.join(StringTable2.nameMessageFormat, playerName);
                GameScreen.showInfoDialog(msg);
                break;
            }
        }
    }

    @Override
    public final void enter() {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        // Seeds a profile record on first entry only, when no raw value exists under profileKey.
        if (RMS.readRaw(profileKey) == null) {
            RMS.writeString(profileKey, LevelSelectScreen.buildSeed());
        }

        renderedY = numberTable4[0];
        registerMode = (numberTable4[1] != 0);

        World.screenHeight = GameScreen.screenHeight;

        // When the current scene matches table entry 2, the scene is switched to entry 1;
        // otherwise it falls back to the random seed chosen in the constructor.
        if (GameScreen.sceneId == numberTable4[2]) {
            GameScreen.setScene(numberTable4[1]);
        } else {
            GameScreen.setScene(Map.randomSeed);
        }

        // The base class enter runs before the overlay, chat and menu state is reset here, so
        // those resets are not undone by it.
        super.enter();

        if (World.overlay != null) {
            World.overlay = null;
        }

        // The chat menu is only replaced when one already exists, which discards its old items.
        if (GameScreen.chat != null) {
            GameScreen.chat = new ScrollMenu();
        }

        GameScreen.lowMemory = (numberTable4[1] != 0);
        defaultMenu = new ActionButton(StringTable2.menuText, this, numberTable4[3], null);
        focusedButton = defaultMenu;
        World.entries.removeAllElements();
    }

    /**
     * Packs each group of four chars of encodedNumbers2 into one int, first char highest: chars 0,
     * 0, 1, 2 give 1*256 + 2 = 258. Chars left over after the last full group of four are ignored.
     */
    private static void initNumberTable() {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }
        String s = encodedNumbers2;
        int count = s.length() / 4;
        numberTable4 = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable4[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Shows connecting and login status dialogs, sends login info, then sends name, password and
     * email as three strings, in that order.
     */
    private void startSession(String name) {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        GameMidlet.selectedItem = GameMidlet.itemDescs[numberTable4[1]];
        GameScreen.showStatusDialog(StringTable2.connectingText);
        GameScreen.reportStatus(numberTable4[21]);
        GameScreen.showStatusDialog(StringTable2.loginStatusText);

        PacketSender.getInstance().sendLoginInfo();
        PacketSender.getInstance().sendThreeStrings(name,
            passwordField.getText(), emailField.getText());
    }

    /**
     * Each output byte is the input byte XORed with i*13 and one key byte, then reduced by another
     * key byte, all mod 256. The last two input bytes hold a big-endian 16-bit checksum.
     */
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }
        int dataLen = data.length - 2;
        byte[] result = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            result[i] = (byte) ((((data[i] & 0xff) ^ (i * 13 & 0xff)
                ^ (key[(i * 7 + 3) & 0xf] & 0xff))
                - (key[i & 0xf] & 0xff)) & 0xff);
        }
        // Rolling checksum over the produced bytes, kept to 16 bits: bytes 65 and 66 give 65, then
        // 65*31 + 66 = 2081.
        int check = 0;
        for (int i = 0; i < dataLen; i++) {
            check = (check * 31 + (result[i] & 0xff)) & 0xffff;
        }
        int stored = ((data[dataLen] & 0xff) << 8) | (data[dataLen + 1] & 0xff);
        // A checksum mismatch yields an empty string instead of garbled text.
        if (check != stored) {
            return "";
        }
        try {
            // The checked bytes are read as UTF-8; an encoding failure also yields an empty
            // string.
            return new String(result, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static LoginScreen getInstance() {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }
        return instance;
    }

    /**
     * Stores the choice in GameScreen.lowMemory and persists table entry 4 for true or entry 2 for
     * false; enter and restart later reset lowMemory from table entry 1.
     */
    private static void setSoundEnabled(boolean enabled) {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }
        GameScreen.lowMemory = enabled;
        RMS.writeInt(soundSettingKey,
            enabled ? numberTable4[4] : numberTable4[2]);
    }

    /**
     * Repeats the enter sequence, but sets registerMode from table entry 4, skips the profile
     * seeding and entry clearing, and installs a guest-labelled right button.
     */
    public final void restart(boolean silent) {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        registerMode = (numberTable4[4] != 0);
        renderedY = numberTable4[0];

        World.screenHeight = GameScreen.screenHeight;

        if (GameScreen.sceneId == numberTable4[2]) {
            GameScreen.setScene(numberTable4[1]);
        } else {
            GameScreen.setScene(Map.randomSeed);
        }

        super.enter();

        if (World.overlay != null) {
            World.overlay = null;
        }

        if (GameScreen.chat != null) {
            GameScreen.chat = new ScrollMenu();
        }

        GameScreen.lowMemory = (numberTable4[1] != 0);
        defaultMenu = new ActionButton(guestLabel, this, numberTable4[5], null);
        focusedButton = defaultMenu;
    }

    /**
     * Keys go to the first focused field in the order name, password, confirm, email; the last two
     * are only considered in register mode, and the base class always sees the key afterwards.
     */
    @Override
    public final void handleKey(int keyCode) {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }

        if (nameField.focused) {
            nameField.handleKey(keyCode);
        } else if (passwordField.focused) {
            passwordField.handleKey(keyCode);
        } else if (registerMode && confirmField.focused) {
            confirmField.handleKey(keyCode);
        } else if (registerMode && emailField.focused) {
            emailField.handleKey(keyCode);
        }

        super.handleKey(keyCode);
    }

    @Override
    public final void onHide() {
        if (opaqueValue != opaqueValue) {
            int copy = opaqueValue;
        }
        super.onHide();
    }

    static {
        initStrings();
        initNumberTable();
        appTitle = titleText;
    }
}
