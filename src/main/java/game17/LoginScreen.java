/*
 * Runs a login and registration screen. At class load it decodes its strings and then unpacks a
 * big-endian integer table, and every other member reads its layout offsets, key indices and
 * callback codes from that table. The constructor stacks four text fields at one x position,
 * restores any saved name and password, and assigns soft-key items; show or resetLayout then reset
 * per-visit state and choose the field layout. Each frame, checkKeys advances timers, easing, sway
 * and captions, handleInput moves focus from keys or taps, and paint draws the form or, while a
 * dialog is pending, the wrapped captions. Menu items built with this screen as listener report
 * back through onResult, whose codes drive validation, dialogs, settings writes and the network
 * login.
 */
package game17;

import javax.microedition.lcdui.Image;

/**
 * Implements Callback so the MenuItems it creates with this as listener deliver their codes to
 * onResult. Which field receives typed keys is carried by each field's repaint flag, not by
 * selectedIndex6 alone.
 */
public final class LoginScreen extends GameScreen3 implements Callback {

    // Always zero; only read by the opaque self-comparisons below
    private static int guard;

    /**
     * Name typed into the input dialog, read in case 20041. Case 200421 sends it and case 200422
     * puts it in the guest error text. The constructor starts it as an empty string.
     */
    private String playerName;

    /**
     * Index into StringTable2.frameSources for the caption shown while a dialog is pending.
     * checkKeys only advances it while it is non-negative, so a negative start value leaves the
     * captions unchanged.
     */
    private int frameIndex = numericConstants[6];
    /**
     * Direction of the sway motion; checkKeys negates it when the angle falls to zero or the
     * offset rises above zero.
     */
    private int swayStep;
    /**
     * Animated y that checkKeys eases toward targetY. show and resetLayout put it back at constant
     * 0, so the approach restarts on each visit.
     */
    private int currentY;
    /**
     * Selected row, wrapping between 0 and constant 21. The key branch of handleInput treats 0 as
     * the name row, constant 4 as the password row, and constants 2 and 21 as the confirm and
     * email rows in four-field mode.
     */
    private int selectedIndex6;
    /**
     * Width shared by all four field boxes: screen width minus constant 15, clamped to the range
     * from constant 16 to constant 17.
     */
    private int panelWidth;
    /**
     * Running y used while the constructor stacks the fields; it grows by constant 22 for each
     * field after the first.
     */
    private int numericFieldOriginY;
    /**
     * Resting y for the currentY easing, chosen once from the screen height in the constructor.
     */
    private int targetY;
    /**
     * Sway position; grows by swayStep times swayAngle each tick.
     */
    private int swayOffset;
    /**
     * Sway rate term; the whole sway update runs only while this is non-negative.
     */
    private int swayAngle;

    /**
     * Amount added to swayAngle per tick, with the sign taken from swayStep.
     */
    private int swaySpeed = numericConstants[2];
    /**
     * Chooses between the name-and-password layout and the layout that adds confirm and email. It
     * gates the ticking, drawing, key routing and touch tests of those two extra fields.
     */
    private boolean fourFieldMode = numericConstants[1] != 0;
    /**
     * Two-state option flipped by case 2001, or by a tap on the area beside the name field in
     * two-field mode; checkKeys takes the switch item's label from it.
     */
    private boolean alternateMode = numericConstants[1] != 0;

    /**
     * The four fields share originX, boxWidth and boxHeight and differ only in originY, so hit
     * tests and hint offsets are the same for every row.
     */
    private TextEntryField nameField;
    private TextEntryField passwordField;
    private TextEntryField emailField;
    private TextEntryField confirmField;

    public static boolean muted;

    /**
     * checkKeys reassigns leftTarget among these items on every tick, and rightTarget too while
     * logged in, so targets set elsewhere last only until the next tick in those cases.
     */
    private MenuItem cancelItem;
    private MenuItem continueItem;
    private MenuItem defaultItem;
    private MenuItem switchItem;

    /**
     * Lines of the current caption, wrapped to screen width. It is null until the first caption
     * cycle, and paint draws nothing for it while it is null.
     */
    private String[] frameTexts;

    // Singleton reference
    private static LoginScreen instance;
    /**
     * Drawn above the fields only when it is non-null and the screen is taller than constant 18.
     */
    public static Image logoImage;
    /**
     * Filled from the decoded sharedTextSource at the end of the static block.
     */
    public static String sharedText;

    /**
     * Builds the whole layout from the static tables. It relies on the static block having filled
     * numericConstants and the strings first, as do the instance field initializers above.
     */
    public LoginScreen() {
        // Each construction replaces the instance that getInstance returns.
        instance = this;

        swayAngle = numericConstants[1];
        swayOffset = numericConstants[7];
        swayStep = numericConstants[4];

        playerName = "";

        fourFieldMode = numericConstants[1] != 0;

        // currentTimeMillis is non-negative, so the remainder is 0 to 8; for example, a time of
        // 100 gives 100 % 9 = 1. A result equal to constant 8 or constant 9 is swapped for
        // constant 10, so the slot chosen here is never one of those two values.
        Collision.randomSlot = (byte) (System.currentTimeMillis() % 9);

        if (Collision.randomSlot == numericConstants[8] ||
            Collision.randomSlot == numericConstants[9]) {
            Collision.randomSlot = (byte) numericConstants[10];
        }

        // Resets the shared session flag and the idle counter; checkKeys counts idleTicks up from
        // this same constant 11.
        Session.setFlagEnabled(numericConstants[4] != 0);
        Session.idleTicks = numericConstants[11];

        // Screens taller than constant 12 use the offset at constant 13 and the rest use constant
        // 14, so the easing target depends on the device height.
        if (Clock.screenHeight > numericConstants[12]) {
            targetY = Clock.anchorY - numericConstants[13];
        } else {
            targetY = Clock.anchorY - numericConstants[14];
        }
        currentY = numericConstants[0];

        panelWidth = Clock.screenWidth - numericConstants[15];

        // Clamping keeps the boxes within bounds. For example, with bounds 100 and 200, a width of
        // 80 becomes 100 and a width of 260 becomes 200.
        if (panelWidth < numericConstants[16]) panelWidth = numericConstants[16];
        if (panelWidth > numericConstants[17]) panelWidth = numericConstants[17];

        // Base y position of the first field
        numericFieldOriginY = Clock.anchorY - GameScreen3.baseX - numericConstants[8];

        // On screens no taller than constant 18, the anchor-based origin is replaced by the fixed
        // constant 19.
        if (Clock.screenHeight <= numericConstants[18]) {
            numericFieldOriginY = numericConstants[19];
        }

        // Name field
        nameField = new TextEntryField();
        // Every field gets the same x (centerX minus constants 19 and 20) and the same height
        // (GameScreen3.baseX plus constant 2).
        nameField.initialText = StringTable2.nameHint;
        nameField.originX = Clock.centerX - numericConstants[19] - numericConstants[20];
        nameField.originY = numericFieldOriginY;
        nameField.boxWidth = panelWidth;
        nameField.boxHeight = GameScreen3.baseX + numericConstants[2];
        // The repaint flag doubles as the focus marker read by onEvent and paint. Here the name
        // field takes the constant-4 value and the others the constant-1 value, the same pairing
        // handleInput uses for the selected field.
        nameField.repaint = numericConstants[4] != 0;
        // The name and email fields use input mode constant 21; the password and confirm fields
        // use constant 2.
        nameField.setInputMode(numericConstants[21]);

        // Shared MIDlet and display handlers
        TextEntryField.midlet = GameMidlet.instance;
        // These are static, so every TextEntryField shares them. They are set before any setText
        // call below.
        TextEntryField.displayHandler = GameCanvas.instance;

        // Password field (offset down by numericConstants[22])
        numericFieldOriginY += numericConstants[22];
        passwordField = new TextEntryField();
        passwordField.initialText = StringTable2.passwordHint;
        passwordField.originX = Clock.centerX - numericConstants[19] - numericConstants[20];
        passwordField.originY = numericFieldOriginY;
        passwordField.boxWidth = panelWidth;
        passwordField.boxHeight = GameScreen3.baseX + numericConstants[2];
        passwordField.repaint = numericConstants[1] != 0;
        passwordField.setInputMode(numericConstants[2]);

        // Confirm field
        numericFieldOriginY += numericConstants[22];
        confirmField = new TextEntryField();
        confirmField.initialText = StringTable2.confirmHint;
        confirmField.originX = Clock.centerX - numericConstants[19] - numericConstants[20];
        confirmField.originY = numericFieldOriginY;
        confirmField.boxWidth = panelWidth;
        confirmField.boxHeight = GameScreen3.baseX + numericConstants[2];
        confirmField.repaint = numericConstants[1] != 0;
        confirmField.setInputMode(numericConstants[2]);

        // Email field
        numericFieldOriginY += numericConstants[22];
        emailField = new TextEntryField();
        emailField.initialText = emailHint;
        emailField.originX = Clock.centerX - numericConstants[19] - numericConstants[20];
        emailField.originY = numericFieldOriginY;
        emailField.boxWidth = panelWidth;
        emailField.boxHeight = GameScreen3.baseX + numericConstants[2];
        emailField.repaint = numericConstants[1] != 0;
        emailField.setInputMode(numericConstants[21]);

        alternateMode = numericConstants[4] != 0;

        // Restore previously entered credentials unless the stored name has the clear prefix
        if (MainMenuScreen.playerName != null) {
            // A stored name that starts with clearPrefix blanks both fields. Any other stored name
            // restores the name and savedPassword together. With no stored name, both fields keep
            // their initial state.
            if (MainMenuScreen.playerName.startsWith(clearPrefix)) {
                nameField.setText("");
                passwordField.setText("");
            } else {
                nameField.setText(MainMenuScreen.playerName);
                passwordField.setText(MainMenuScreen.savedPassword);
            }
        }

        selectedIndex6 = numericConstants[1];

        // The third argument is the code that onResult later receives for this item.
        cancelItem = new MenuItem(StringTable2.cancelLabel, this, numericConstants[23], null);
        switchItem = new MenuItem(StringTable2.switchLabelOff, this, numericConstants[24], null);
        continueItem = new MenuItem(StringTable2.continueLabel, this, numericConstants[25], null);
        new MenuItem(StringTable2.defaultLabel, this, numericConstants[26], null);

        // The center soft key is defaultItem with code constant 3 in one mode, or the alternate
        // label with code constant 5 in the other; show later rebuilds it.
        if (!fourFieldMode) {
            defaultItem = new MenuItem(StringTable2.defaultLabel, this, numericConstants[3], null);
            centerTarget = defaultItem;
        } else {
            defaultItem = new MenuItem(StringTable2.altDefaultLabel, this, numericConstants[5], null);
            centerTarget = defaultItem;
        }

        // Set left/right soft key targets
        if (Clock.loggedIn && Clock.screenWidth >= numericConstants[27]) {
            // When logged in on a screen at least constant 27 wide, there is no left item and
            // cancel goes on the right. Otherwise cancel goes on the left and the name field's
            // cursor on the right.
            leftTarget = null;
            rightTarget = cancelItem;
        } else {
            leftTarget = cancelItem;
            rightTarget = nameField.cursor;
        }
    }

    /**
     * Per-frame update. It advances the idle counter, ticks the visible fields, eases currentY,
     * picks the soft keys, moves the sway and cycles the captions, and it runs whether or not a
     * dialog is pending.
     */
    @Override
    public final void checkKeys() {
        if (guard != guard) {
            int copy = guard;
        }

        // idleTicks wraps back to constant 11 once it passes constant 21 times the screen width
        // plus constant 11, so it stays bounded for any screen width.
        Session.idleTicks += numericConstants[4];

        if (Session.idleTicks > numericConstants[21] * Clock.screenWidth + numericConstants[11]) {
            Session.idleTicks = numericConstants[11];
        }

        nameField.tick();
        passwordField.tick();

        // The confirm and email fields only tick in four-field mode, matching what paint draws.
        if (fourFieldMode) {
            confirmField.tick();
            emailField.tick();
        }

        // Each tick closes the gap by (gap >> constant 4). For example, with a shift of 2 a gap of
        // 40 moves 10, then 7, then 5. A positive gap smaller than 2 to the power of the shift
        // gives a zero step.
        if (currentY != targetY) {
            currentY += (targetY - currentY) >> numericConstants[4];
        }

        // When logged in, there is no left item and the right item is continue in four-field mode
        // or cancel otherwise. When logged out, the left item is continue in four-field mode, the
        // switch item when the switch row is selected, and cancel in all other cases.
        if (Clock.loggedIn) {
            leftTarget = null;
            if (fourFieldMode) {
                rightTarget = continueItem;
            } else {
                rightTarget = cancelItem;
            }
        } else if (fourFieldMode) {
            leftTarget = continueItem;
        } else if (selectedIndex6 == numericConstants[2]) {
            leftTarget = switchItem;
            // The switch item's label is reset from alternateMode on every tick, so it follows a
            // toggle on the next frame.
            if (alternateMode) {
                leftTarget.label = StringTable2.switchLabelOn;
            } else {
                leftTarget.label = StringTable2.switchLabelOff;
            }
        } else {
            leftTarget = cancelItem;
        }

        // Sway animation
        if (swayAngle >= 0) {
            // The offset moves by step times angle and the angle by step times speed; for example,
            // step 1, angle 3 and speed 2 give offset +3 and angle 5. Reversing the step when the
            // angle reaches zero or the offset turns positive keeps it swinging. If the angle ever
            // becomes negative, the block stops running.
            swayOffset += swayStep * swayAngle;
            swayAngle += swayStep * swaySpeed;

            if (swayAngle <= 0) {
                swayStep = -swayStep;
            }
            if (swayOffset > 0) {
                swayStep = -swayStep;
                // When the step turns at a positive offset, the angle is also pulled back by
                // constant 2 times the speed.
                swayAngle -= numericConstants[2] * swaySpeed;
            }
        }

        // Cycle the caption lines
        if (frameIndex >= 0 && Clock.tickCount % numericConstants[11] == 0) {
            // The caption advances once every constant-11 ticks and wraps to constant 1 after the
            // last source. The wrap is checked before the lookup below.
            frameIndex += numericConstants[4];
            if (frameIndex >= StringTable2.frameSources.length) {
                frameIndex = numericConstants[1];
            }
            // The new caption is re-wrapped to the screen width minus constant 28, so paint only
            // draws lines that were prepared here.
            frameTexts = BitmapFont.fontCaption.splitLines(
                StringTable2.frameSources[frameIndex], Clock.screenWidth - numericConstants[28]);
        }
    }

    /**
     * Clears the screen, then draws either the form or, while Clock.pendingDialog is set, the
     * caption lines. super.paint runs last, so the base class draws over this content.
     */
    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            int copy = guard;
        }

        { g.setColor(numericConstants[1]); }
        g.fillRect(numericConstants[1], numericConstants[1],
            Clock.screenWidth, Clock.screenHeight);

        // The logo sits constant 29 above the name field and moves 5 pixels down on screens no
        // taller than constant 30.
        int logoY = nameField.originY - numericConstants[29];
        if (Clock.screenHeight <= numericConstants[30]) logoY += 5;

        if (Clock.pendingDialog == null) {
            // The backing box height depends on the mode: constant 34 with four fields and
            // constant 35 with two.
            if (fourFieldMode) {
                ScreenPainter.drawBox(Clock.centerX - numericConstants[31],
                    nameField.originY - numericConstants[32], numericConstants[33],
                    numericConstants[34], g);
            } else {
                ScreenPainter.drawBox(Clock.centerX - numericConstants[31],
                    nameField.originY - numericConstants[32], numericConstants[33],
                    numericConstants[35], g);
            }

            if (Clock.screenHeight > numericConstants[18] && logoImage != null) {
                g.drawImage(logoImage, Clock.centerX, logoY - numericConstants[2],
                    numericConstants[21]);
            }

            // drawFocused is called only for visible fields; in two-field mode the confirm and
            // email fields are neither drawn nor given hints.
            nameField.drawFocused(g);
            passwordField.drawFocused(g);
            if (fourFieldMode) {
                confirmField.drawFocused(g);
                emailField.drawFocused(g);
            }

            // The clip goes back to the full screen before the text labels are drawn.
            g.setClip(numericConstants[1], numericConstants[1],
                Clock.screenWidth, Clock.screenHeight);

            // On screens wider than constant 12, hints are drawn inside empty fields, in fontHint
            // for the focused field and fontSmall otherwise. Narrower screens draw labels to the
            // left instead. A hint disappears as soon as its field holds text.
            if (Clock.screenWidth > numericConstants[12]) {
                // Draw field hints only when text is empty
                if (nameField.getText().equals("")) {
                    if (!nameField.repaint) {
                        BitmapFont.fontSmall.drawText(g, StringTable2.nameHint,
                            nameField.originX + numericConstants[8],
                            nameField.originY + numericConstants[36], numericConstants[1]);
                    } else {
                        BitmapFont.fontHint.drawText(g, StringTable2.nameHint,
                            nameField.originX + numericConstants[8],
                            nameField.originY + numericConstants[36], numericConstants[1]);
                    }
                }
                if (passwordField.getText().equals("")) {
                    if (!passwordField.repaint) {
                        BitmapFont.fontSmall.drawText(g, StringTable2.passwordHint,
                            passwordField.originX + numericConstants[8],
                            passwordField.originY + numericConstants[36], numericConstants[1]);
                    } else {
                        BitmapFont.fontHint.drawText(g, StringTable2.passwordHint,
                            passwordField.originX + numericConstants[8],
                            passwordField.originY + numericConstants[36], numericConstants[1]);
                    }
                }
                if (fourFieldMode) {
                    // The confirm row draws two words: confirmFieldHint at offset constant 8 and
                    // passwordHint further right at constant 37.
                    if (confirmField.getText().equals("")) {
                        if (!confirmField.repaint) {
                            BitmapFont.fontSmall.drawText(g, StringTable2.confirmFieldHint,
                                confirmField.originX + numericConstants[8],
                                confirmField.originY + numericConstants[36], numericConstants[1]);
                            BitmapFont.fontSmall.drawText(g, StringTable2.passwordHint,
                                confirmField.originX + numericConstants[37],
                                confirmField.originY + numericConstants[36], numericConstants[1]);
                        } else {
                            BitmapFont.fontHint.drawText(g, StringTable2.confirmFieldHint,
                                confirmField.originX + numericConstants[8],
                                confirmField.originY + numericConstants[36], numericConstants[1]);
                            BitmapFont.fontHint.drawText(g, StringTable2.passwordHint,
                                confirmField.originX + numericConstants[37],
                                confirmField.originY + numericConstants[36], numericConstants[1]);
                        }
                    }
                    // The email hint is offset vertically by constant 8 rather than constant 36
                    // like the other rows.
                    if (emailField.getText().equals("")) {
                        if (!emailField.repaint) {
                            BitmapFont.fontSmall.drawText(g, rowLabel,
                                emailField.originX + numericConstants[8],
                                emailField.originY + numericConstants[8], numericConstants[1]);
                        } else {
                            BitmapFont.fontHint.drawText(g, rowLabel,
                                emailField.originX + numericConstants[8],
                                emailField.originY + numericConstants[8], numericConstants[1]);
                        }
                    }
                }
            } else {
                // Narrow screen: draw labels to the left of fields
                if (nameField.getText().equals("")) {
                    BitmapFont.fontSmall.drawText(g, StringTable2.nameRightLabel,
                        nameField.originX - numericConstants[22],
                        nameField.originY + numericConstants[36], numericConstants[1]);
                }
                if (passwordField.getText().equals("")) {
                    BitmapFont.fontSmall.drawText(g, StringTable2.passwordRightLabel,
                        passwordField.originX - numericConstants[22],
                        passwordField.originY + numericConstants[36], numericConstants[1]);
                }
                // In four-field mode, the confirm and email labels are drawn whether or not those
                // fields hold text. The confirm label uses two lines at different heights.
                if (fourFieldMode) {
                    BitmapFont.fontSmall.drawText(g, StringTable2.confirmRightLabel,
                        confirmField.originX - numericConstants[22],
                        confirmField.originY - numericConstants[4], numericConstants[1]);
                    BitmapFont.fontSmall.drawText(g, StringTable2.passwordRightLabel,
                        confirmField.originX - numericConstants[22],
                        confirmField.originY + numericConstants[38], numericConstants[1]);
                    BitmapFont.fontSmall.drawText(g, rowLabel,
                        emailField.originX - numericConstants[22],
                        emailField.originY + numericConstants[8], numericConstants[1]);
                }
            }
        } else {
            // Modal dialog active: draw the wrapped caption lines
            if (frameTexts != null) {
                // Caption lines start at the top of the name field's box and step down by constant
                // 39 per line. They are centred at the screen width divided by constant 2, with
                // fontHint passed as the second font.
                for (int i = numericConstants[1]; i < frameTexts.length; i++) {
                    BitmapFont.fontCaption.drawTextWithFont(g, frameTexts[i],
                        Clock.screenWidth / numericConstants[2],
                        nameField.originY - numericConstants[32] + i * numericConstants[39],
                        numericConstants[2], BitmapFont.fontHint);
                }
            }
        }
        super.paint(g);
    }

    /**
     * Reads this frame's key and touch state and updates the selected row and focus flags. It then
     * passes the input to the base class before calling Clock.consumeInput.
     */
    @Override
    public final void handleInput() {
        if (guard != guard) {
            int copy = guard;
        }

        // Arrow-key field navigation
        if (Clock.keyStates[numericConstants[2]]) {
            // Key constant 2 steps back, wrapping below 0 to constant 21. Key constant 40 steps
            // forward, wrapping past constant 21 to constant 1. The range is the same in both
            // layouts.
            selectedIndex6 -= numericConstants[4];
            if (selectedIndex6 < 0) selectedIndex6 = numericConstants[21];
        } else if (Clock.keyStates[numericConstants[40]]) {
            selectedIndex6 += numericConstants[4];
            if (selectedIndex6 > numericConstants[21]) selectedIndex6 = numericConstants[1];
        }

        // Sync field focus with navigation index
        if (Clock.keyStates[numericConstants[2]] || Clock.keyStates[numericConstants[40]]) {
            // This branch runs only when a navigation key is down, so the focus flags are
            // rewritten only on navigation.
            Clock.consumeInput();

            // One field gets the constant-4 flag value and rightTarget moves to that field's
            // cursor; onEvent then routes typed keys to that field.
            if (selectedIndex6 == numericConstants[4]) {
                // Password field
                nameField.repaint = numericConstants[1] != 0;
                passwordField.repaint = numericConstants[4] != 0;
                confirmField.repaint = numericConstants[1] != 0;
                emailField.repaint = numericConstants[1] != 0;
                rightTarget = passwordField.cursor;
            } else if (selectedIndex6 == 0) {
                // Name field
                nameField.repaint = numericConstants[4] != 0;
                passwordField.repaint = numericConstants[1] != 0;
                confirmField.repaint = numericConstants[1] != 0;
                emailField.repaint = numericConstants[1] != 0;
                rightTarget = nameField.cursor;
            } else {
                // Name and password fields lose focus
                nameField.repaint = numericConstants[1] != 0;
                passwordField.repaint = numericConstants[1] != 0;
                // For other rows, the name and password fields lose focus. The confirm and email
                // fields only gain focus in four-field mode.
                if (fourFieldMode) {
                    if (selectedIndex6 == numericConstants[2]) {
                        confirmField.repaint = numericConstants[4] != 0;
                        emailField.repaint = numericConstants[1] != 0;
                        rightTarget = confirmField.cursor;
                    } else if (selectedIndex6 == numericConstants[21]) {
                        emailField.repaint = numericConstants[4] != 0;
                        confirmField.repaint = numericConstants[1] != 0;
                        rightTarget = emailField.cursor;
                    }
                }
            }
        }

        // Touch: check which field was tapped
        if (Clock.pressTouched) {
            // Taps are tested in order: name, password, then confirm and email in four-field mode,
            // or the switch area left of the name field below anchorY in two-field mode. The first
            // hit wins. A tap changes only selectedIndex6; the focus flags are set by the key
            // branch above.
            if (Clock.hitTest(nameField.originX, nameField.originY,
                nameField.boxWidth, nameField.boxHeight)) {
                selectedIndex6 = numericConstants[1];

            } else if (Clock.hitTest(passwordField.originX, passwordField.originY,
                passwordField.boxWidth, passwordField.boxHeight)) {
                selectedIndex6 = numericConstants[4];

            } else {
                if (fourFieldMode) {
                    if (Clock.hitTest(confirmField.originX, confirmField.originY,
                        confirmField.boxWidth, confirmField.boxHeight)) {
                        selectedIndex6 = numericConstants[2];

                    } else if (Clock.hitTest(emailField.originX, emailField.originY,
                        emailField.boxWidth, emailField.boxHeight)) {
                        selectedIndex6 = numericConstants[21];
                    }

                } else if (Clock.hitTest(nameField.originX - numericConstants[19],
                    Clock.anchorY + numericConstants[28],
                    numericConstants[13], numericConstants[19])) {
                    // Flips the flag using the low bit of constant 4 when it is false and the low
                    // bit of constant 1 when it is true. It then selects the switch row, so
                    // checkKeys shows the switch item.
                    alternateMode = !alternateMode ? (numericConstants[4] & 1) != 0 : (numericConstants[1] & 1) != 0;
                    selectedIndex6 = numericConstants[2];
                }
            }
        }

        // The base class handles the input before consumeInput is called.
        super.handleInput();
        Clock.consumeInput();
    }

    /**
     * Decodes every string constant through decodeString at class load. It must run before
     * initNumbers12, which reads the numericTable set here.
     */
    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }

        sessionKey = decodeString(new byte[]{});

        centerLabel = decodeString(new byte[]{});

        emailHint = decodeString(new byte[]{});

        clearPrefix = decodeString(new byte[]{});

        soundKey = decodeString(new byte[]{});

        rowLabel = decodeString(new byte[]{});

        requestUrl = decodeString(new byte[]{});

        // Record key for the stored account mode; case 1004 reads it and cases 10041 and 10042
        // write it.
        accountModeKey = decodeString(new byte[]{
            (byte)0x75, (byte)0x9d, (byte)0x0e, (byte)0x77,
            (byte)0xe2, (byte)0x46, (byte)0xb6, (byte)0x69, (byte)0xe2, (byte)0xbf,
            (byte)0x00, (byte)0xf4
        });

        firstOptionLabel = decodeString(new byte[]{});

        secondOptionLabel = decodeString(new byte[]{});

        // Text of the dialog shown when validation passes with an empty email field.
        confirmMessage = decodeString(new byte[]{
            (byte)0x2f, (byte)0x2f, (byte)0x41, (byte)0xd1, (byte)0xde, (byte)0x85, (byte)0xbb, (byte)0x69,
            (byte)0x81, (byte)0x68, (byte)0x12, (byte)0x64, (byte)0xde, (byte)0xe3, (byte)0x17, (byte)0x07,
            (byte)0x64, (byte)0x4e, (byte)0x17, (byte)0xa5, (byte)0xef, (byte)0x16, (byte)0xed, (byte)0x1d,
            (byte)0x78, (byte)0x9f, (byte)0x42, (byte)0x51, (byte)0x0b, (byte)0x7b, (byte)0xa4, (byte)0x26,
            (byte)0x61, (byte)0x6a, (byte)0xc8, (byte)0xf1, (byte)0xcd, (byte)0xae, (byte)0x10, (byte)0xc8,
            (byte)0x4f, (byte)0x98, (byte)0x56, (byte)0x73, (byte)0x6b, (byte)0x00, (byte)0x6c, (byte)0x2c,
            (byte)0x0e, (byte)0x5f, (byte)0xd2, (byte)0x71, (byte)0x00, (byte)0xb1, (byte)0x4d, (byte)0x41,
            (byte)0x37, (byte)0xd9, (byte)0xe2, (byte)0xf1, (byte)0x13, (byte)0x4d, (byte)0x01, (byte)0x4d,
            (byte)0x4a, (byte)0xe7, (byte)0x1a, (byte)0xb8, (byte)0xa0, (byte)0x45, (byte)0x64, (byte)0x56,
            (byte)0x5d, (byte)0xb9, (byte)0x5f, (byte)0x24, (byte)0x90, (byte)0x28, (byte)0x7e, (byte)0xf2,
            (byte)0x68, (byte)0x7e, (byte)0x03, (byte)0x01, (byte)0x5a, (byte)0x16, (byte)0xad, (byte)0xe1,
            (byte)0xfe, (byte)0xc9, (byte)0x7b, (byte)0x83, (byte)0xe8, (byte)0xbb, (byte)0xfd, (byte)0x65,
            (byte)0x60, (byte)0x30, (byte)0x90, (byte)0x85, (byte)0xb0, (byte)0x38, (byte)0xde, (byte)0x0e,
            (byte)0x1b, (byte)0x95, (byte)0x72, (byte)0x6e, (byte)0x77, (byte)0xd7, (byte)0xf8, (byte)0x2a,
            (byte)0x30, (byte)0x60, (byte)0xa4, (byte)0x52, (byte)0x40, (byte)0xe8, (byte)0x0e, (byte)0xc6,
            (byte)0xed, (byte)0x21, (byte)0x96, (byte)0xbe, (byte)0x94
        });

        linkUrl = decodeString(new byte[]{});

        promptMessage = decodeString(new byte[]{});

        sharedTextSource = decodeString(new byte[]{});

        // Packed integer table; initNumbers12 turns each group of four characters into one
        // integer.
        numericTable = decodeString(new byte[]{
            (byte)0xae, (byte)0xcd, (byte)0x5a, (byte)0xff, (byte)0x35, (byte)0xe4, (byte)0xdb, (byte)0x43,
            (byte)0x5b, (byte)0xd8, (byte)0xb1, (byte)0x44, (byte)0x6c, (byte)0x4b, (byte)0xf8, (byte)0xdf,
            (byte)0x31, (byte)0xde, (byte)0x6e, (byte)0x23, (byte)0x37, (byte)0xf5, (byte)0x56, (byte)0x81,
            (byte)0x0a, (byte)0xe8, (byte)0x61, (byte)0xe2, (byte)0xc9, (byte)0xd6, (byte)0x09, (byte)0x40,
            (byte)0x02, (byte)0x69, (byte)0xe6, (byte)0x13, (byte)0xd1, (byte)0x40, (byte)0x67, (byte)0x14,
            (byte)0xf8, (byte)0x7f, (byte)0xd0, (byte)0x19, (byte)0x24, (byte)0xab, (byte)0x18, (byte)0x7d,
            (byte)0x9c, (byte)0x7e, (byte)0x17, (byte)0x8e, (byte)0xe6, (byte)0x55, (byte)0xf6, (byte)0x61,
            (byte)0xf7, (byte)0x48, (byte)0xc1, (byte)0x34, (byte)0x58, (byte)0xfb, (byte)0x68, (byte)0x2d,
            (byte)0xee, (byte)0xc6, (byte)0xc7, (byte)0x7e, (byte)0x30, (byte)0xb5, (byte)0xc6, (byte)0x31,
            (byte)0x9b, (byte)0x59, (byte)0xf1, (byte)0x04, (byte)0x2c, (byte)0xed, (byte)0xb8, (byte)0x1d,
            (byte)0xf1, (byte)0xd8, (byte)0x2e, (byte)0x2e, (byte)0x00, (byte)0xb5, (byte)0xd4, (byte)0x6c,
            (byte)0x4b, (byte)0x28, (byte)0xa1, (byte)0x96, (byte)0xbc, (byte)0x5b, (byte)0x88, (byte)0xcd,
            (byte)0x3d, (byte)0xee, (byte)0x67, (byte)0x1e, (byte)0x8b, (byte)0xc5, (byte)0x66, (byte)0x91,
            (byte)0x64, (byte)0xf8, (byte)0x51, (byte)0xa4, (byte)0xe9, (byte)0x6b, (byte)0xd8, (byte)0xb4,
            (byte)0x1e, (byte)0x4e, (byte)0x57, (byte)0xce, (byte)0xa9, (byte)0x50, (byte)0x25, (byte)0xa1,
            (byte)0x2b, (byte)0x83, (byte)0xc4, (byte)0x46, (byte)0xbc, (byte)0xbb, (byte)0x21, (byte)0xa0,
            (byte)0xdd, (byte)0x8e, (byte)0x07, (byte)0xb1, (byte)0x30, (byte)0x25, (byte)0x86, (byte)0x71,
            (byte)0xa3, (byte)0x58, (byte)0x31, (byte)0xc4, (byte)0x9f, (byte)0xcb, (byte)0x78, (byte)0x5d,
            (byte)0xfe, (byte)0xa2, (byte)0xf7, (byte)0x6e, (byte)0xc0, (byte)0xa2, (byte)0xd6, (byte)0x01,
            (byte)0x8b, (byte)0x7b, (byte)0xe1, (byte)0x14, (byte)0x1c, (byte)0x59, (byte)0xfe, (byte)0x0d,
            (byte)0xc1, (byte)0x2e, (byte)0x79, (byte)0xa4, (byte)0x10, (byte)0x85, (byte)0x26, (byte)0x3f,
            (byte)0xbb, (byte)0x38, (byte)0x91, (byte)0x5d, (byte)0x4c, (byte)0x2b, (byte)0x98, (byte)0xaf,
            (byte)0x11, (byte)0xfe, (byte)0x97, (byte)0x7d, (byte)0x60, (byte)0xd5, (byte)0x76, (byte)0xdf,
            (byte)0x6b, (byte)0xc8, (byte)0x41, (byte)0x8c, (byte)0x7c, (byte)0x7b, (byte)0xc1, (byte)0xc2,
            (byte)0x21, (byte)0xce, (byte)0x3e, (byte)0xb9, (byte)0xb0, (byte)0xe5, (byte)0x3f, (byte)0x7f,
            (byte)0x1b, (byte)0x98, (byte)0x74, (byte)0x79, (byte)0x5e, (byte)0x8b, (byte)0x38, (byte)0x90,
            (byte)0x3e, (byte)0x4f, (byte)0x37, (byte)0xae, (byte)0x8d, (byte)0x77, (byte)0x5e, (byte)0x41,
            (byte)0xcb, (byte)0xa7, (byte)0xe3, (byte)0x1f, (byte)0xdc, (byte)0xdb, (byte)0x21, (byte)0xfa,
            (byte)0x81, (byte)0x6e, (byte)0x99, (byte)0x50, (byte)0x82, (byte)0x45, (byte)0xe6, (byte)0x20,
            (byte)0x25, (byte)0xd8, (byte)0xd1, (byte)0x24, (byte)0x1d, (byte)0xa9, (byte)0xf7, (byte)0x3d,
            (byte)0xd1, (byte)0x8c, (byte)0x80, (byte)0x4e, (byte)0x20, (byte)0x4b, (byte)0x9a, (byte)0x21,
            (byte)0xab, (byte)0x2e, (byte)0x43, (byte)0xbb, (byte)0x3c, (byte)0x36, (byte)0xba, (byte)0x20,
            (byte)0x4c, (byte)0x0e, (byte)0x9a, (byte)0x4c, (byte)0x35, (byte)0x03, (byte)0x7b, (byte)0x60
        });
    }

    /**
     * Dispatches menu and dialog callbacks by code; codes not listed have no effect. Codes 4000
     * and 4001 both log in, and codes 2003 and 20052 both open linkUrl.
     */
    @Override
    public final void onResult(int i1, Object obj2) {
        if (guard != guard) {
            int copy = guard;
        }

        switch (i1) {
            case 1002:
                // Switches to the layout with confirm and email, focuses the name field and gives
                // the center key a new alternate item. Case 10021 goes back to the other layout
                // with the stored defaultItem.
                fourFieldMode = numericConstants[4] != 0;
                confirmField.repaint = numericConstants[1] != 0;
                emailField.repaint = numericConstants[1] != 0;
                passwordField.repaint = numericConstants[1] != 0;
                nameField.repaint = numericConstants[4] != 0;
                rightTarget = nameField.cursor;
                centerTarget = new MenuItem(StringTable2.altDefaultLabel, this, numericConstants[41], null);
                break;

            case 1003:
                // Any failure in platformRequest is swallowed, leaving the screen unchanged.
                try {
                    GameMidlet.instance.platformRequest(requestUrl);
                } catch (Exception ex) {
                    // silently ignore
                }
                break;

            case 1004: // build the option list
                SyncVector items2 = new SyncVector();
                // A stored mode equal to constant 4 offers login and any other value offers
                // register; neither appears while logged in. Settings always appears, and logout
                // only while this screen is Clock.owner.
                int accountMode = RMS.readInt(accountModeKey);

                if (!Clock.loggedIn) {
                    if (accountMode == numericConstants[4]) {
                        MenuItem loginItem = new MenuItem(StringTable2.loginLabel, this, numericConstants[42], null);
                        items2.addElement(loginItem);
                    } else {
                        MenuItem registerItem = new MenuItem(StringTable2.registerLabel, this, numericConstants[43], null);
                        items2.addElement(registerItem);
                    }
                }

                items2.addElement(new MenuItem(StringTable2.settingsLabel, this, numericConstants[44], null));

                if (Clock.owner == this) {
                    MenuItem logoutItem = new MenuItem(StringTable2.logoutLabel, this, numericConstants[45], null);
                    items2.addElement(logoutItem);
                }

                Clock.listScreen.setItems(items2);
                break;

            case 1005:
                // Exit dialog whose two options return codes constant 46 and constant 47 to this
                // screen.
                Clock.showDialog(StringTable2.exitDialogTitle,
                    new MenuItem(firstOptionLabel, this, numericConstants[46], null),
                    new MenuItem(secondOptionLabel, this, numericConstants[47], null));
                break;

            case 1006:
                // The dismiss item reports to Clock.getListener() rather than this screen, so
                // dismissing is handled outside onResult.
                Clock.showDialog(StringTable2.logoutDialogTitle,
                    new MenuItem(StringTable2.confirmYesLabel, this, numericConstants[48], null),
                    new MenuItem(StringTable2.dismissLabel, Clock.getListener(), numericConstants[49], null));
                break;

            case 1009: // clear stored records
                RMS.clearRecords();
                break;

            case 2000:
                // The name and password are copied to MainMenuScreen only when both are non-empty,
                // but the navigator advances either way.
                if (!nameField.getText().equals("") && !passwordField.getText().equals("")) {
                    MainMenuScreen.pendingName = nameField.getText();
                    MainMenuScreen.pendingExtra = passwordField.getText();
                }
                Clock.navigator.advance();
                break;

            case 2001: // toggle alternate mode
                if (alternateMode) {
                    alternateMode = numericConstants[1] != 0;
                } else {
                    alternateMode = numericConstants[4] != 0;
                }
                break;

            case 2002: // validate the entered fields
                // Checks run in a fixed order and stop at the first failure: empty name, invalid
                // character, empty password, empty confirm, name shorter than constant 8, then
                // password and confirm mismatch. Only after all of these does the email field
                // decide between the greeting dialog and confirmMessage.
                if (nameField.getText().equals("")) {
                    Clock.showError(StringTable2.emptyNameError);
                } else {
                    // Only the first invalid character produces an error; break ends the scan and
                    // valid stays false.
                    char[] chr = nameField.getText().toCharArray();
                    boolean valid = true;
                    for (int i = numericConstants[1]; i < chr.length; i++) {
                        if (!TextEntryField.isInputChar(chr[i])) {
                            Clock.showError(StringTable2.invalidCharError);
                            valid = false;
                            break;
                        }
                    }
                    if (valid) {
                        if (passwordField.getText().equals("")) {
                            Clock.showError(StringTable2.missingPasswordError);
                        } else if (confirmField.getText().equals("")) {
                            Clock.showError(StringTable2.missingConfirmError);
                        } else {
                            confirmField.getText().equals(""); // dead check (no effect)
                            if (nameField.getText().length() < numericConstants[8]) {
                                Clock.showError(StringTable2.shortPasswordError);
                            } else if (!passwordField.getText().equals(confirmField.getText())) {
                                Clock.showError(StringTable2.mismatchError);
                            } else if (!emailField.getText().equals("")) {
                                // The greeting is the first word, a space, the name, a comma and a
                                // space, then the second word; for example, the name ana gives "W1
                                // ana, W2".
                                Clock.confirmDialog.show(
                                    StringTable2.greetingWords[numericConstants[1]] + " " +
                                        nameField.getText() + ", " +
                                        StringTable2.greetingWords[numericConstants[4]],
                                    new MenuItem(StringTable2.confirmYesLabel, this, numericConstants[50], null),
                                    null,
                                    new MenuItem(StringTable2.dismissLabel, Clock.returnScreen, numericConstants[49], null));
                                // Storing the dialog in pendingDialog makes paint switch to
                                // drawing captions while the dialog is open.
                                Clock.pendingDialog = Clock.confirmDialog;
                            } else { // empty email
                                // With no email entered, confirmMessage is shown, and its proceed
                                // item returns code constant 51.
                                Clock.showDialog(confirmMessage,
                                    new MenuItem(StringTable2.proceedLabel, this, numericConstants[51], null),
                                    new MenuItem(StringTable2.dismissLabel, Clock.returnScreen, numericConstants[49], null));
                            }
                        }
                    }
                }
                break;

            case 2003:
                GameMidlet.openUrl(linkUrl);
                break;

            case 2004: // name input dialog
                // The cancel item carries code constant 52. The entered text is read later, in
                // case 20041, from Clock.inputScreen.textField.
                Clock.inputScreen.show(StringTable2.playerNamePrompt,
                    new MenuItem(StringTable2.cancelLabel, this, numericConstants[52], null),
                    numericConstants[1]);
                break;

            case 2005:
                Clock.showDialog(promptMessage,
                    new MenuItem(StringTable2.cancelLabel, this, numericConstants[53], null),
                    new MenuItem(StringTable2.dismissLabel, Clock.returnScreen, numericConstants[49], null));
                break;

            case 3000:
                // Cases 3000 and 3001 pass the constant-1 and constant-4 booleans to
                // saveSoundSetting, then close the dialog.
                saveSoundSetting(numericConstants[1] != 0);
                Clock.closeDialog();
                break;

            case 3001:
                saveSoundSetting(numericConstants[4] != 0);
                Clock.closeDialog();
                break;

            case 4000:
                // Logs in with the name currently in the field; login reads the password and email
                // fields itself.
                login(nameField.getText());
                break;

            case 4001:
                login(nameField.getText());
                break;

            case 10021:
                // Returns to the layout chosen by constant 1, focuses the name field and restores
                // the stored defaultItem on the center key.
                fourFieldMode = numericConstants[1] != 0;
                confirmField.repaint = numericConstants[1] != 0;
                passwordField.repaint = numericConstants[1] != 0;
                nameField.repaint = numericConstants[4] != 0;
                rightTarget = nameField.cursor;
                centerTarget = defaultItem;
                break;

            case 10041:
                // Stores constant 1 here, and constant 4 in case 10042, as the account mode that
                // case 1004 compares against constant 4.
                RMS.writeInt(accountModeKey, numericConstants[1]);
                Clock.showMessage(StringTable2.settingsSavedMessage, numericConstants[54], null);
                break;

            case 10042:
                RMS.writeInt(accountModeKey, numericConstants[4]);
                Clock.showMessage(StringTable2.settingsSavedMessage, numericConstants[54], null);
                break;

            case 10061: // save and quit
                // Closes the dialog and saves index constant 6 before notifyDestroyed. MIDP does
                // not call destroyApp after notifyDestroyed, so this is the last chance to save.
                Clock.closeDialog();
                GameScreen.saveIndex(numericConstants[6]);
                GameMidlet.instance.notifyDestroyed();
                break;

            case 20041: // name dialog continue
                // The text is read before closeDialog runs. An empty name gets emptyNameError;
                // otherwise a send dialog offers codes constant 55 and constant 56.
                playerName = Clock.inputScreen.textField.getText().toString();
                Clock.closeDialog();
                if (playerName.equals("")) {
                    Clock.showError(StringTable2.emptyNameError);
                } else {
                    Clock.showDialog(StringTable2.sendDialogTitle,
                        new MenuItem(StringTable2.okLabel, this, numericConstants[55], null),
                        new MenuItem(StringTable2.dismissLabel, this, numericConstants[56], null));
                }
                break;

            case 20051: // disconnect
                Session.getConnection().disconnect();
                break;

            case 20052:
                GameMidlet.openUrl(linkUrl);
                break;

            case 200421:
                Clock.closeDialog();
                // Works like login, but sets mode constant 4 and sends only the confirmed name
                // through sendStringL.
                String name = playerName;
                GameMidlet.baseUrl = GameMidlet.recordValues[numericConstants[1]];
                Clock.setStatus(StringTable2.loadingStatus);
                Clock.setMode(numericConstants[4]);
                Clock.setStatus(StringTable2.doneStatus);
                PacketSender.getInstance().sendStringL(name);
                break;

            case 200422:
                // Builds the error text by formatting guestFormat with the stored playerName.
                Clock.showError(StringTable2.format(StringTable2.guestFormat, playerName));
                break;
        }
    }

    /**
     * Prepares each visit. It makes sure a session token exists in the record store, resets the
     * layout to the constant-1 mode, picks the background screen and resets shared navigation
     * state. resetLayout repeats most of these steps.
     */
    @Override
    public final void show() {
        if (guard != guard) {
            int copy = guard;
        }

        // A token is generated only when none is stored, so later visits keep the same token.
        if (RMS.readString(sessionKey) == null) {
            RMS.writeString(sessionKey, MainMenuScreen.generateToken());
        }

        currentY = numericConstants[0];
        fourFieldMode = numericConstants[1] != 0;
        Session.lastHeight = Clock.screenHeight;

        // A startMode equal to constant 2 forces screen constant 1; otherwise the randomSlot
        // chosen in the constructor is used.
        if (Clock.startMode == numericConstants[2]) {
            Clock.selectScreen(numericConstants[1]);
        } else {
            Clock.selectScreen(Collision.randomSlot);
        }

        // The base show runs after the screen choice and before the cleanup below.
        super.show();

        if (Session.pendingScreen != null) {
            Session.pendingScreen = null;
        }

        // An existing list screen is replaced by a fresh MenuList, which drops any items added by
        // case 1004; a null list screen stays null.
        if (Clock.listScreen != null) {
            Clock.listScreen = new MenuList();
        }

        Clock.soundEnabled = numericConstants[1] != 0;

        // A new default center item replaces any alternate item set by case 1002.
        defaultItem = new MenuItem(StringTable2.defaultLabel, this, numericConstants[3], null);
        centerTarget = defaultItem;

        Session.history.removeAllElements();
    }

    /**
     * Unpacks numericTable into numericConstants, four characters per value with the first
     * character highest; for example, the characters 0x00, 0x00, 0x01, 0x2C give 300. A final
     * group of fewer than four characters is ignored because the count rounds down.
     */
    private static void initNumbers12() {
        if (guard != guard) {
            int copy = guard;
        }

        // Big-endian decode numericConstants from numericTable
        int numCount = numericTable.length() / 4;
        numericConstants = new int[numCount];
        for (int i = 0; i < numericConstants.length; i++) {
            numericConstants[i] =
                (numericTable.charAt(i * 4) << 24)
                | (numericTable.charAt(i * 4 + 1) << 16)
                | (numericTable.charAt(i * 4 + 2) << 8)
                | numericTable.charAt(i * 4 + 3);
        }
    }

    /**
     * Points GameMidlet.baseUrl at the first record value and shows the loading and then
     * connecting status around mode constant 21. It then sends the login header, followed by the
     * name, password and email strings in that order.
     */
    private void login(String username) {
        if (guard != guard) {
            int copy = guard;
        }

        GameMidlet.baseUrl = GameMidlet.recordValues[numericConstants[1]];
        Clock.setStatus(StringTable2.loadingStatus);
        Clock.setMode(numericConstants[21]);
        Clock.setStatus(StringTable2.connectingStatus);
        PacketSender.getInstance().sendLoginInfo();
        PacketSender.getInstance().sendThreeStrings(username, passwordField.getText(), emailField.getText());
    }

    /**
     * Decodes one string. The last two bytes hold a big-endian 16-bit checksum and the rest is the
     * payload. Each payload byte is XORed with (i*13) & 0xFF and with the key byte at index
     * (i*7+3) & 0xF, then the key byte at index i & 0xF is subtracted modulo 256. A checksum
     * mismatch or a UTF-8 failure returns an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int copy = guard;
        }

        int len = encoded.length - 2;
        byte[] buf = new byte[len];

        // XOR with the position and a key byte, then subtract another key byte.
        byte[] K = {};

        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte)(
                (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (K[i * 7 + 3 & 0xF] & 0xFF))
                    - (K[i & 0xF] & 0xFF))
                & 0xFF);
        }

        // Checksum: (h * 31 + b) & 0xFFFF
        int hash = 0;
        for (int i = 0; i < buf.length; i++) {
            // Because + binds tighter than &, this computes (hash*31 + b) & 0xFFFF; for example,
            // bytes 0x41 and 0x42 give 65, then 65*31+66 = 2081 = 0x0821.
            hash = hash * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }

        // Checksum in encoded[len], [len+1]
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);

        // The payload is accepted only if the rolling hash matches the stored pair, which is read
        // high byte first.
        if (hash != stored) {
            return "";
        }

        try {
            return new String(buf, 0, buf.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the most recently constructed screen, or null if none has been constructed yet.
     */
    public static LoginScreen getInstance() {
        if (guard != guard) {
            int copy = guard;
        }
        return instance;
    }

    /**
     * Updates the live flag and stores it under soundKey as constant 4 when enabled and constant 2
     * when not, rather than as 0 and 1.
     */
    private static void saveSoundSetting(boolean enabled) {
        if (guard != guard) {
            int copy = guard;
        }
        Clock.soundEnabled = enabled;
        RMS.writeInt(soundKey, enabled
            ? numericConstants[4] : numericConstants[2]);
    }

    // Re-initializes the screen in four-field mode
    public final void resetLayout(boolean flag) {
        if (guard != guard) {
            int copy = guard;
        }

        // Follows the same steps as show, but skips the session token and history. It takes the
        // mode from constant 4 and gives the center key an item labelled centerLabel with code
        // constant 5.
        fourFieldMode = numericConstants[4] != 0;
        currentY = numericConstants[0];
        Session.lastHeight = Clock.screenHeight;

        if (Clock.startMode == numericConstants[2]) {
            Clock.selectScreen(numericConstants[1]);
        } else {
            Clock.selectScreen(Collision.randomSlot);
        }

        super.show();

        if (Session.pendingScreen != null) {
            Session.pendingScreen = null;
        }

        if (Clock.listScreen != null) {
            Clock.listScreen = new MenuList();
        }

        Clock.soundEnabled = numericConstants[1] != 0;
        defaultItem = new MenuItem(centerLabel, this, numericConstants[5], null);
        centerTarget = defaultItem;
    }

    // Dispatches key events to the currently focused text field
    @Override
    public final void onEvent(int keyCode) {
        if (guard != guard) {
            int copy = guard;
        }

        // Fields are checked in a fixed order, so only the first one whose flag is set receives
        // the key; confirm and email are skipped outside four-field mode. The base handler sees
        // every key afterwards.
        if (nameField.repaint) {
            nameField.handleKey(keyCode);
        } else if (passwordField.repaint) {
            passwordField.handleKey(keyCode);
        } else if (fourFieldMode && confirmField.repaint) {
            confirmField.handleKey(keyCode);
        } else if (fourFieldMode && emailField.repaint) {
            emailField.handleKey(keyCode);
        }

        super.onEvent(keyCode);
    }

    // Delegates to the base screen
    @Override
    public final void onExit() {
        if (guard != guard) {
            int copy = guard;
        }
        super.onExit();
    }

    // Numeric Constants
    private static int[] numericConstants;

    // String Constants
    private static String sessionKey;
    private static String centerLabel;
    private static String emailHint;
    private static String clearPrefix;
    private static String soundKey;
    private static String rowLabel;
    private static String requestUrl;
    private static String accountModeKey;
    private static String firstOptionLabel;
    private static String secondOptionLabel;
    private static String sharedTextSource;
    private static String confirmMessage;
    private static String linkUrl;
    private static String promptMessage;
    /**
     * Read once by initNumbers12 and not used after that.
     */
    private static String numericTable;

    static {
        // Order matters: the strings come first because initNumbers12 unpacks numericTable, and
        // numericConstants must exist before any instance is built, since the field initializers
        // read it. These static fields have no initializers, so nothing resets them after this
        // block.
        initStrings();
        initNumbers12();
        sharedText = sharedTextSource;
    }
}
