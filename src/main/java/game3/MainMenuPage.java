/*
 * Runs a login and registration menu over an animated level backdrop. The constructor lays out up
 * to four text editors and the softkey widgets. onShow advances the scrolling, easing, sway and
 * tip animations each frame, and render draws the editors with placeholder labels, or the tip text
 * while a dialog is open. handleInput and onInput move focus and route keys to the focused editor,
 * while onAction dispatches numbered events: it validates fields, opens dialogs, writes settings
 * through RMS and sends credentials with PacketSender. The premium flag decides whether the third
 * and fourth editors take part in ticking, painting, focus and hit tests. Layout numbers and flags
 * come from the static constants table, which is filled during class initialization before any
 * instance exists.
 */
package game3;

import javax.microedition.lcdui.Image;

/**
 * Implements Listener through onAction and passes itself to every Widget it builds; firstTarget,
 * secondTarget and thirdTarget are inherited softkey slots that this page rewires as focus and
 * mode change.
 */
public final class MainMenuPage extends PlayScreen implements Listener {

    /**
     * Width shared by all four editors, derived from the screen width and clamped in the
     * constructor.
     */
    private int panelWidth;
    /**
     * Option state shown on the secondary softkey label in basic mode; flipped by a tap on the
     * toggle area and by event 2001.
     */
    private boolean toggled;
    /**
     * Top of the first editor at first; the constructor adds one row spacing for each later
     * editor, so afterwards it holds the fourth editor's top.
     */
    private int rowY;
    /**
     * Static strings such as this one are assigned once by initStrings during class
     * initialization.
     */
    private static String upgradeUrl;
    /**
     * Name typed into the input dialog, kept between the confirm step and the later send or result
     * message.
     */
    private String pendingName;
    private int swayStep;
    /**
     * When true the third and fourth editors are ticked, painted, focusable and hit-tested; show
     * resets it, and events 1002 and 10021 switch it.
     */
    private boolean premium;
    private static String cancelLabel;
    private static String buttonTextH;
    private static String errorMessage;
    /**
     * Sway state: swayOffset accumulates swayStep times swayPhase each frame, swayPhase changes by
     * swayStep times swaySpeed, and the motion only runs while swayPhase is not negative.
     */
    private int swayPhase;
    private TextEditor buttonC;
    private TextEditor buttonD;
    private static String appTitle;
    private static String constantsData;
    private static String musicKey;
    private static String helpUrl;
    private static int guard;
    private int swayOffset;
    /**
     * Eased each frame toward targetOffset by onShow; show and restart reset it to a table value.
     */
    private int offset;
    private Widget pageSecondary;
    public static String appName;
    /**
     * Layout numbers, flags and event codes unpacked by initConstants; nearly every method reads
     * it, so it has to be filled before the first instance is built.
     */
    private static int[] constants;
    private static String sessionKey;
    public static boolean musicOn;
    private static String saveKey;
    private Widget pageDefault;
    private static String emptyPrefix;
    private Widget pageAlt;
    private static String registerMessage;
    private static String confirmTitle;
    private Widget pageMain;
    private int swaySpeed;
    public static Image logo;
    private TextEditor buttonA;
    private static String thirdButtonLabel;
    private int targetOffset;
    /**
     * Which field has focus: 0 is the first editor and table values name the others; handleInput
     * keeps it inside a wrapping range.
     */
    private int selection;
    private TextEditor buttonB;
    private static String pageName;
    /**
     * Current tip split into lines that fit the screen; null until the first tip update, which
     * render checks before drawing.
     */
    private String[] frames;
    /**
     * Last constructed page, returned by getInstance; null until a page has been built.
     */
    private static MainMenuPage instance;
    /**
     * Index into StringTable.tips; a negative value stops tip rotation entirely.
     */
    private int frameIndex;

    static {
        // initStrings has to run first because initConstants parses constantsData, which only
        // initStrings sets; appName is copied last for the same reason.
        initStrings();
        initConstants();
        appName = appTitle;
    }

    // heavyweight constructor: builds page structure, widgets, and options
    public MainMenuPage() {
        // Starting flags here are nonzero tests on table entries, so the table, not literals,
        // decides the initial state.
        toggled = (constants[1] != 0);
        frameIndex = constants[6];
        swaySpeed = constants[2];
        swayPhase = constants[1];
        swayOffset = constants[7];
        swayStep = constants[4];
        pendingName = "";
        // Published before the widgets are built, so getInstance returns this page from here on.
        instance = this;
        premium = ( constants[1] != 0);
        // currentTimeMillis is positive, so the remainder is 0 to 8; for example 1234567 ms gives
        // 1, since its digit sum 28 leaves 1 after division by 9.
        GameState.menuLevel =
                (byte) (System.currentTimeMillis() % 9L);
        // A pick equal to either of two table entries is swapped for a third entry, so those
        // values never survive the random choice.
        if (GameState.menuLevel ==  constants[8] || GameState.menuLevel ==  constants[9]) {
            GameState.menuLevel = (byte) constants[10];
        }
        World.setMenuMode( (constants[4] != 0));
        World.scrollX = constants[11];
        // Taller screens use a different distance above the vertical centre; onShow then eases
        // offset toward this target.
        if (GameScreen.screenHeight > constants[12]) {
            targetOffset = GameScreen.halfHeight -  constants[13];
        } else {
            targetOffset = GameScreen.halfHeight -  constants[14];
        }
        offset =  constants[0];
        // Clamped to the lower bound first and then to the upper one, so if the lower bound ever
        // exceeded the upper, the upper bound would win.
        panelWidth = GameScreen.screenWidth -  constants[15];
        if (panelWidth <  constants[16]) {
            panelWidth =  constants[16];
        }
        if (panelWidth >  constants[17]) {
            panelWidth =  constants[17];
        }
        rowY = GameScreen.halfHeight - PlayScreen.baseX -  constants[8];
        // Short screens ignore the computed row and use a fixed top for the first editor.
        if (GameScreen.screenHeight <=  constants[18]) {
            rowY =  constants[19];
        }
        // 4 input fields for premium, 2 for basic
        buttonA = new TextEditor();
        // The editors share left, width and height; only top differs, each placed one row spacing
        // below the previous one through rowY +=.
        buttonA.initialText = StringTable.nameLabel;
        buttonA.left = GameScreen.screenCenterX -  constants[19] -  constants[20];
        buttonA.top = rowY;
        buttonA.width = panelWidth;
        buttonA.height = PlayScreen.baseX +  constants[2];
        buttonA.focused = ( constants[4] != 0);
        buttonA.setInputMode( constants[21]);
        // Static hooks shared by every TextEditor, set from the midlet and canvas singletons.
        TextEditor.midlet = GameMidlet.instance;
        TextEditor.owner = GameCanvas.instance;

        buttonB = new TextEditor();
        buttonB.initialText = StringTable.passwordLabel;
        buttonB.left = GameScreen.screenCenterX -  constants[19] -  constants[20];
        buttonB.top = (rowY +=  constants[22]);
        buttonB.width = panelWidth;
        buttonB.height = PlayScreen.baseX +  constants[2];
        buttonB.focused = ( constants[1] != 0);
        buttonB.setInputMode( constants[2]);

        buttonC = new TextEditor();
        buttonC.initialText = StringTable.confirmPasswordLabel;
        buttonC.left = GameScreen.screenCenterX -  constants[19] -  constants[20];
        buttonC.top = (rowY +=  constants[22]);
        buttonC.width = panelWidth;
        buttonC.height = PlayScreen.baseX +  constants[2];
        buttonC.focused = ( constants[1] != 0);
        buttonC.setInputMode( constants[2]);

        buttonD = new TextEditor();
        buttonD.initialText = thirdButtonLabel;
        buttonD.left = GameScreen.screenCenterX -  constants[19] -  constants[20];
        buttonD.top = (rowY +=  constants[22]);
        buttonD.width = panelWidth;
        buttonD.height = PlayScreen.baseX +  constants[2];
        buttonD.focused = ( constants[1] != 0);
        buttonD.setInputMode( constants[21]);

        // Overrides the value toggled received at the start of the constructor, after the editors
        // exist.
        toggled = (constants[4] != 0);
        // A saved name starting with emptyPrefix clears both fields, any other saved name refills
        // them with the saved name and code, and with no saved name the editors keep their initial
        // text.
        if (MenuScreen2.savedName != null) {
            if (MenuScreen2.savedName.startsWith(emptyPrefix)) {
                buttonA.setText("");
                buttonB.setText("");
            } else {
                buttonA.setText( MenuScreen2.savedName);
                buttonB.setText( MenuScreen2.savedCode);
            }
        }
        selection =  constants[1];
        // menu options - premium vs basic
        pageMain = new Widget( StringTable.okLabel, this,  constants[23], null);
        pageSecondary = new Widget( StringTable.optionLabel, this,  constants[24], null);
        pageAlt = new Widget( StringTable.submitLabel, this,  constants[25], null);
        new Widget( StringTable.menuLabel, this,  constants[26], null);

        // The left-softkey widget depends on mode and is kept in pageDefault so event 10021 can
        // restore it later.
        if (!premium) {
            secondTarget = pageDefault = new Widget(StringTable.menuLabel, this,  constants[3], null);
        } else {
            secondTarget = pageDefault = new Widget( StringTable.backLabel, this,  constants[5], null);
        }
        // Without touch, or on a narrow screen, the first softkey holds the main widget and the
        // third targets the first editor's peer; otherwise only the third softkey is used, holding
        // the main widget.
        if (!GameScreen.touchEnabled ||  GameScreen.screenWidth <  constants[27]) {
            firstTarget = pageMain;
            thirdTarget = buttonA.peer;
        } else {
            firstTarget = null;
            thirdTarget = pageMain;
        }
    }

    @Override
    public final void onShow() {
        if (guard !=  guard);
        // Backdrop scroll advances each frame and wraps back to its start value once it passes a
        // multiple of the screen width plus that start.
        World.scrollX +=  constants[4];
        if (World.scrollX > GameScreen.screenWidth *  constants[21] +  constants[11]) {
            World.scrollX =  constants[11];
        }
        // Editors tick every frame; the third and fourth only in premium mode, matching what
        // render paints.
        buttonA.tick();
        buttonB.tick();
        if ( premium) {
            buttonC.tick();
            buttonD.tick();
        }
        // Subtraction binds tighter than >>, so this adds (target - offset) >> k, a fraction of
        // the remaining gap; with k = 1, 0 toward 100 goes 50, 75, 87, 93. A positive gap below
        // 2^k shifts to 0, so from below offset can rest just short of the target.
        if (offset != targetOffset) {
            offset += targetOffset - offset >>  constants[4];
        }
        // menu nav and button position update
        if ( GameScreen.touchEnabled) {
            // Touch layouts clear the first softkey every frame and put the submit or main widget
            // in the third slot depending on mode.
            firstTarget =  null;
            if (premium) {
                thirdTarget = pageAlt;
            } else {
                thirdTarget = pageMain;
            }
        } else {
            if (premium) {
                firstTarget = pageAlt;
            } else {
                // On the toggle row in basic mode the secondary widget's shared text is rewritten
                // every frame from toggled, so the label always shows the current checked state.
                if (selection ==  constants[2]) {
                    firstTarget = pageSecondary;
                    if (toggled) {
                        firstTarget.text = StringTable.optionCheckedLabel;
                    } else {
                        firstTarget.text = StringTable.optionLabel;
                    }
                } else {
                    firstTarget = pageMain;
                }
            }
        }

        // bounce animation
        if (swayPhase >= 0) {
            // Offset accumulates step times phase while phase changes by step times speed; a phase
            // at or below zero, or an offset above zero, flips the step and gives a back-and-forth
            // motion. swayPhase is set nowhere else, so once it goes negative this block stops for
            // good.
            swayOffset += swayStep * swayPhase;
            swayPhase += swayStep * swaySpeed;
            if (swayPhase <= 0) {
                swayStep = -swayStep;
            }
            if (swayOffset > 0) {
                swayStep = -swayStep;
                swayPhase -=  constants[2] * swaySpeed;
            }
        }
        //  rotating word animation
        if (frameIndex >= 0 &&  GameScreen.animTick %
                constants[11] ==  0) {
            frameIndex +=  constants[4];
            // Wraps to the start of the tips list after the last tip.
            if (frameIndex >=  StringTable.tips.length) {
                frameIndex =  constants[1];
            }
            // The tip is rewrapped to the screen width minus a margin only when it changes, not
            // every frame.
            frames =  BitmapFont.fontDigitsLarge.wrapLines( StringTable.tips[frameIndex],  GameScreen.screenWidth -  constants[28]);
        }
    }

    @Override
    public final void render(ScaledGraphics s) {
        if (guard !=  guard);
        // Clears the whole screen with a table colour before anything else is drawn.
        s.setColor( constants[1]);
        s.fillRectTile( constants[1],  constants[1],  GameScreen.screenWidth,  GameScreen.screenHeight);

        // Logo anchor sits a fixed distance above the first editor and moves down 5 pixels on
        // short screens.
        int y = buttonA.top -  constants[29];
        if ( GameScreen.screenHeight <=  constants[30]) {
            y += 5;
        }
        // Editors and labels draw only while no dialog is active; with a dialog open the rotating
        // tip text is shown instead.
        if ( GameScreen.activeDialog == null) {
            // Only the frame height depends on mode; its position and width are the same in both.
            if ( premium) {
                UiRenderer.drawButtonFrame(
                        GameScreen.screenCenterX -  constants[31],
                        buttonA.top -  constants[32],
                        constants[33],
                        constants[34], s);
            } else {
                UiRenderer.drawButtonFrame(
                        GameScreen.screenCenterX -  constants[31],
                        buttonA.top -  constants[32],
                        constants[33],
                        constants[35], s);
            }
            // The logo needs both a tall enough screen and a loaded image.
            if ( GameScreen.screenHeight >  constants[18] &&
                    logo != null) {
                s.drawImageTile(logo,
                        GameScreen.screenCenterX,
                        y -  constants[2], constants[21]);
            }
            // draw text fields with focus highlight
            buttonA.paintActive(s);
            buttonB.paintActive(s);
            if (premium) {
                buttonC.paintActive(s);
                buttonD.paintActive(s);
            }
            // Clip is reset to the full screen before the labels, so they are not limited by any
            // clip set while painting the editors.
            s.setClip( constants[1],  constants[1],  GameScreen.screenWidth,  GameScreen.screenHeight);
            // draw placeholder labels for empty fields
            if ( GameScreen.screenWidth >  constants[12]) {
                // A placeholder appears only while its field is empty; the bold medium font marks
                // the focused field and the huge font the others.
                if (buttonA.getText().equals("")) {
                    if (!buttonA.focused) {
                        BitmapFont.fontHuge.drawText(s,
                                StringTable.nameLabel,
                                buttonA.left +  constants[8],
                                buttonA.top +  constants[36],
                                 constants[1]);
                    } else {
                        BitmapFont.fontBoldMedium.drawText(s,
                                StringTable.nameLabel,
                                buttonA.left +  constants[8],
                                buttonA.top +  constants[36],
                                 constants[1]);
                    }
                }
                if (buttonB.getText().equals("")) {
                    if (!buttonB.focused) {
                        BitmapFont.fontHuge.drawText(s,
                                StringTable.passwordLabel,
                                buttonB.left +
                                constants[8],
                                buttonB.top +  constants[36],
                                 constants[1]);
                    } else {
                        BitmapFont.fontBoldMedium.drawText(s,
                                StringTable.passwordLabel,
                                buttonB.left +  constants[8],
                                buttonB.top +  constants[36],
                                 constants[1]);
                    }
                }
                if (premium) {
                    if (buttonC.getText().equals("")) {
                        if (!buttonC.focused) {
                            // The confirm field's placeholder is two words drawn side by side, the
                            // second at a larger x offset than the first.
                            BitmapFont.fontHuge.drawText(s,
                                    StringTable.confirmLabel,
                                    buttonC.left +  constants[8],
                                    buttonC.top +  constants[36],
                                     constants[1]);
                            BitmapFont.fontHuge.drawText(s,
                                    StringTable.passwordLabel,
                                    buttonC.left +  constants[37],
                                    buttonC.top +  constants[36],
                                     constants[1]);
                        } else {
                            BitmapFont.fontBoldMedium.drawText(s,
                                    StringTable.confirmLabel,
                                    buttonC.left +  constants[8],
                                    buttonC.top +  constants[36],
                                     constants[1]);
                            BitmapFont.fontBoldMedium.drawText(s,
                                    StringTable.passwordLabel,
                                    buttonC.left +  constants[37],
                                    buttonC.top +  constants[36],
                                     constants[1]);
                        }
                    }
                    // The fourth field's label uses a different vertical offset from the other
                    // three fields.
                    if (buttonD.getText().equals("")) {
                        if (!buttonD.focused) {
                            BitmapFont.fontHuge.drawText(s,
                                    buttonTextH,
                                    buttonD.left +  constants[8],
                                    buttonD.top +  constants[8],
                                     constants[1]);
                        } else {
                            BitmapFont.fontBoldMedium.drawText(s,
                                    buttonTextH,
                                    buttonD.left +
                                    constants[8],
                                    buttonD.top +  constants[8],
                                     constants[1]);
                        }
                    }
                }
            } else {
                // Narrow screens draw short labels to the left of each field instead of inside it.
                if (buttonA.getText().equals("")) {
                    BitmapFont.fontHuge.drawText(s,
                            StringTable.nameShortLabel,
                            buttonA.left -  constants[22],
                            buttonA.top +  constants[36],
                             constants[1]);
                }
                if (buttonB.getText().equals("")) {
                    BitmapFont.fontHuge.drawText(s,
                            StringTable.passwordShortLabel,
                            buttonB.left -  constants[22],
                            buttonB.top +  constants[36],
                             constants[1]);
                }

                // In premium mode on narrow screens, the third and fourth labels are drawn whether
                // or not those fields hold text.
                if (premium) {
                    BitmapFont.fontHuge.drawText(s,
                            StringTable.confirmShortLabel,
                            buttonC.left -  constants[22],
                            buttonC.top -  constants[4],
                             constants[1]);
                    BitmapFont.fontHuge.drawText(s,
                            StringTable.passwordShortLabel,
                            buttonC.left -  constants[22],
                            buttonC.top +
                            constants[38],
                             constants[1]);
                    BitmapFont.fontHuge.drawText(s,
                            buttonTextH,
                            buttonD.left -  constants[22],
                            buttonD.top +  constants[8],
                             constants[1]);
                }
            }
        }  else {
            // Tip lines are centred horizontally and stacked one table line height apart, starting
            // above the first editor.
            if (frames != null) {
                for (int i =  constants[1]; i < frames.length;
                        i++) {
                    BitmapFont.fontDigitsLarge.drawTextOutlined(s,
                            frames[i],
                            GameScreen.screenWidth /  constants[2],
                            buttonA.top -  constants[32] + i *  constants[39],
                             constants[2],
                            BitmapFont.fontBoldMedium);
                }
            }
        }
        // The base class draws last, over everything drawn above.
        super.render(s);
    }

    @Override
    public final void handleInput() {
        if (guard !=  guard);
        // One key moves selection back and the other forward, each wrapping to the opposite end of
        // the range; when both are set the backward key wins because of the else.
        if (GameScreen.keyDispatched[ constants[2]]) {
            selection -=  constants[4];
            if (selection < 0) {
                selection =  constants[21];
            }
        } else {
            if (GameScreen.keyDispatched[ constants[40]]) {
                selection +=  constants[4];
                if (selection >  constants[21]) {
                    selection =  constants[1];
                }
            }
        }
        // Focus is recomputed only on these navigation keys; flags are cleared first so the same
        // press is not handled again.
        if (GameScreen.keyDispatched[ constants[2]] ||
                GameScreen.keyDispatched[ constants[40]]) {
            GameScreen.clearFlags();
            if (selection ==  constants[4]) {
                buttonA.focused = ( constants[1] != 0);
                buttonB.focused = ( constants[4] != 0);
                buttonC.focused = ( constants[1] != 0);
                buttonD.focused = ( constants[1] != 0);
                thirdTarget = buttonB.peer;
            } else {
                // Each branch focuses one editor, unfocuses the rest and points the third softkey
                // at that editor's peer.
                if (selection == 0) {
                    buttonA.focused = ( constants[4] != 0);
                    buttonB.focused = ( constants[1] != 0);
                    buttonC.focused = ( constants[1] != 0);
                    buttonD.focused = ( constants[1] != 0);
                    thirdTarget = buttonA.peer;
                } else {
                    // Past the first two selections, the first two editors lose focus, but the
                    // third and fourth change only in premium mode, so in basic mode no editor may
                    // stay focused.
                    buttonA.focused = ( constants[1] != 0);
                    buttonB.focused = ( constants[1] != 0);
                    if (premium) {
                        if (selection ==  constants[2]) {
                            buttonC.focused = ( constants[4] != 0);
                            buttonD.focused = ( constants[1] != 0);
                            thirdTarget = buttonC.peer;
                        } else {
                            if (selection ==  constants[21]) {
                                buttonD.focused = ( constants[4] != 0);
                                buttonC.focused = ( constants[1] != 0);
                                thirdTarget = buttonD.peer;
                            }
                        }
                    }
                }
            }
        }

        // Touch hit tests run from the first editor down and only change selection here; focus
        // follows on the next navigation key.
        if ( GameScreen.pointerPressed) {
            if (GameScreen.isTouchInside(buttonA.left,
                    buttonA.top, buttonA.width, buttonA.height)) {
                selection =  constants[1];
            } else {
                if (GameScreen.isTouchInside(buttonB.left,
                        buttonB.top, buttonB.width, buttonB.height)) {
                    selection =  constants[4];
                } else {
                    if (premium) {
                        if ( GameScreen.isTouchInside(
                                buttonC.left,
                                buttonC.top,
                                buttonC.width,
                                buttonC.height)) {
                            selection =  constants[2];
                        } else {
                            if
                            (
                                GameScreen.isTouchInside(
                                    buttonD.left,
                                    buttonD.top,
                                    buttonD.width,
                                    buttonD.height
                                )
                            ) {
                                selection =  constants[21];
                            }
                        }
                    } else {
                        // In basic mode a tap on the toggle area below centre flips the option and
                        // selects its row.
                        if
                        (
                            GameScreen.isTouchInside(
                                buttonA.left - constants[19],
                                GameScreen.halfHeight +  constants[28],
                                constants[13],
                                constants[19]
                            )
                        ) {
                            // Flips toggled using the low bit of one table entry when it was false
                            // and of another when it was true.
                            toggled = !toggled ? ((constants[4] &  1) != 0) : ((constants[1] &  1) !=
                                    0);
                            selection =  constants[2];
                        }
                    }
                }
            }
        }
        // Base handling runs before the final clear, so it still sees this frame's flags.
        super.handleInput();
        GameScreen.clearFlags();
    }

    private static void initStrings() {
        if (guard !=  guard);
        // Every string field is assigned here during class initialization, before any instance
        // exists, each from its own byte array.
        sessionKey = decodeString27(new byte[]{});
        pageName = decodeString27(new byte[]{});
        thirdButtonLabel = decodeString27(new byte[]{});
        emptyPrefix = decodeString27(new byte[]{});
        musicKey = decodeString27(new byte[]{});
        buttonTextH = decodeString27(new byte[]{});
        upgradeUrl = decodeString27(new byte[]{});
        saveKey = decodeString27(new byte[]{
            117, -99, 14, 119, -30, 70, -74, 105, -30, -65,
            0, -12
        });
        confirmTitle = decodeString27(new byte[]{});
        cancelLabel = decodeString27(new byte[]{});
        registerMessage = decodeString27(new byte[]{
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
            -19, 33, -106, -66, -108
        });
        helpUrl = decodeString27(new byte[]{});
        errorMessage = decodeString27(new byte[]{});
        appTitle = decodeString27(new byte[]{});
        constantsData = decodeString27(new byte[]{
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
            53, 3, 123, 96
        });
    }

    /**
     * Logs in with the given name plus the second and fourth editors' text.
     */
    private void submitName(String name) {
        if (guard !=  guard);
        // Sets the title from the first url entry, shows the connecting prompt, reports stats,
        // shows the login prompt, and sends the three strings only after the handshake.
        GameMidlet.title = GameMidlet.urls[constants[1]];
        GameScreen.showPrompt(StringTable.connectingText);
        GameScreen.sendStats(constants[21]);
        GameScreen.showPrompt(StringTable.loginText);
        PacketSender.getInstance().sendHandshake();
        PacketSender.getInstance().sendThreeStrings(
                name,
                buttonB.getText(),
                buttonD.getText()
            );
    }

    // decodes an obfuscated string; the last two bytes hold a checksum
    private static String decodeString27(byte[] encoded) {
        if (guard !=  guard);
        // The last two bytes are the checksum, so the payload length is the array length minus 2.
        int len = encoded.length -  2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and a key byte picked at (i*7+3) mod
            // 16, then a key byte at i mod 16 is subtracted; the cast keeps the low 8 bits.
            out[i] = (byte) (((encoded[i] &  0xff) ^ (i * 13 & 0xff) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) -  (key[i & 0xf] & 0xff));
        }
        int chkLo = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash over the decoded bytes, h = h*31 + b kept to 16 bits; for example bytes
            // 1 and 2 give 1, then 33.
            chkLo = (chkLo * 31 + (out[i] &  0xff)) &  0xffff;
        }
        // The stored checksum is big-endian: the high byte comes first, then the low byte.
        int chksum = ((encoded[len] &  0xff) <<  8) | (encoded[len + 1] &  0xff);
        if (chkLo != chksum) {
            // validation failed
            return "";
        }
        // A charset failure also yields an empty string, the same result as a bad checksum.
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // unpacks four chars of constantsData into each int
    private static void initConstants() {
        if (guard !=  guard);
        String s = constantsData;
        // Chars past the last full group of four are ignored; for example 10 chars give 2 ints.
        int len = s.length() /  4;
        constants =  new int[len];
        for (int i = 0; i < len; i++) {
            // Big-endian packing: chars 0x00, 0x01, 0x02, 0x03 give 0x00010203, which is 66051.
            // Each char is expected to fit in 8 bits, because a wider char would overlap its
            // neighbour's bits.
            constants[i] = (s.charAt(i * 4) <<  24) | (s.charAt(i * 4 + 1) <<  16) | (s.charAt(i * 4 + 2) <<  8) | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void onAction(int evt, Object s) {
        if (guard !=  guard);
        // Single dispatcher for event codes; an unknown code returns without effect.
        switch (evt) {

            // Both codes submit the first editor's text as the name.
            case 4000:
                submitName(buttonA.getText());
                break;

            case 4001:
                submitName(buttonA.getText());
                break;

            case 1009:
                RMS.reset();
                break;

            case 1004:
                // The options list is rebuilt on every request: on key-only devices an on/off
                // entry, then settings, then quit only when this page is the current scene.
                SyncVector options = new SyncVector();
                int playstate = RMS.
                        getInt(saveKey);
                if (!GameScreen.touchEnabled) {
                    // A stored value equal to the one event 10042 writes offers the switch-off
                    // entry; any other value offers switch-on.
                    if (playstate == constants[4]) {
                        options.addElement(new Widget(StringTable.switchOffLabel, this,  constants[42], null));
                    } else {
                        options.addElement(new Widget(StringTable.switchOnLabel, this,  constants[43], null));
                    }
                }
                options.addElement(new Widget(StringTable.settingsLabel,
                        this,  constants[44], null));
                if (GameScreen.currentScene == this) {
                    options.addElement(new Widget(StringTable.quitLabel,
                            this,  constants[45], null));
                }
                GameScreen.listMenu.setItems( options);
                break;

            case 1005:
                GameScreen.showDialogWithButtons(StringTable.confirmMessage, new Widget( confirmTitle,
                        this,  constants[46], null), new Widget( cancelLabel,
                        this,  constants[47], null));
                break;

            case 1006:
                // The no button targets GameScreen rather than this page.
                GameScreen.showDialogWithButtons(
                        StringTable.exitMessage, new
                        Widget( StringTable.yesLabel, this,  constants[48], null), new
                        Widget( StringTable.noLabel,
                                GameScreen.getInstance(),  constants[49], null));
                break;

            case 2004:
                GameScreen.inputDialog.open(StringTable.inputPrompt, new Widget( StringTable.okLabel,
                        this,  constants[52], null),  constants[1]);
                break;

            case 2003:
                GameMidlet.openUrl( helpUrl);
                break;

            case 20052:
                GameMidlet.openUrl( helpUrl);
                break;

            // Registration checks run in order and stop at the first failure: empty name, a
            // character TextEditor.isInputChar rejects, empty password, empty confirmation, too
            // short a name, then mismatched password and confirmation.
            case 2002:
                if
                (
                    buttonA.getText().
                    equals(
                        "")) {
                    GameScreen.showInfoMessage(
                        StringTable.emptyNameMessage);
                    break;
                }
                char[] authName = buttonA.
                        getText().toCharArray();
                for (int i =  constants[1]; i < authName.length;
                        i++) {
                    if
                    (
                        !TextEditor.
                        isInputChar(
                            authName[
                            i])) {
                        GameScreen.showInfoMessage(
                            StringTable.invalidNameMessage);
                        // Returns instead of breaking; both leave onAction with nothing more done.
                        return;
                    }
                }
                if (buttonB.getText().equals("")) {
                    GameScreen.showInfoMessage(StringTable.emptyPasswordMessage);
                    break;
                }
                if (buttonC.getText().equals("")) {
                    GameScreen.showInfoMessage(StringTable.emptyConfirmMessage);
                    break;
                }
                if (buttonC.getText().equals("")){}
                if (buttonA.getText().length() <  constants[8]) {
                    GameScreen.showInfoMessage(StringTable.shortNameMessage);
                    break;
                }
                if (!(buttonB.
                        getText()).
                        equals(
                            buttonC.
                            getText())) {
                    GameScreen.showInfoMessage(
                        StringTable.passwordMismatchMessage);
                    break;
                }
                // With text in the fourth editor, a prompt built from two string parts around the
                // name is shown through GameScreen.dialogs, which is made active; otherwise the
                // registerMessage dialog with an accept button opens.
                if (!(buttonD.
                        getText()).
                        equals(
                            "")) {
                    GameScreen.dialogs.show(StringTable.registerPromptParts[constants[1]] + " " +
                        buttonA.getText() +
                        ", " + StringTable.registerPromptParts[constants[4]],
                        new Widget( StringTable.yesLabel,
                                this,  constants[50], null),
                        null, new Widget( StringTable.noLabel,
                                GameScreen.instance,  constants[49], null));
                    GameScreen.activeDialog = GameScreen.dialogs;
                } else {
                    GameScreen.showDialogWithButtons(
                        registerMessage, new
                        Widget( StringTable.acceptLabel, this,  constants[51], null), new
                        Widget( StringTable.noLabel,
                                GameScreen.instance,  constants[49], null));
                }
                break;

            case 2005:
                GameScreen.showDialogWithButtons(
                        errorMessage, new
                        Widget( StringTable.okLabel, this,  constants[53], null), new
                        Widget( StringTable.noLabel,
                                GameScreen.instance,  constants[49], null));
                break;

            case 20041:
                // Reads the dialog's text before closing it, then asks for confirmation unless the
                // text is empty.
                pendingName = GameScreen.inputDialog.editor.
                        getText().toString();
                GameScreen.closeDialogs();
                if (pendingName.equals("")) {
                    GameScreen.showInfoMessage(StringTable.emptyNameMessage);
                    break;
                }
                GameScreen.showDialogWithButtons(
                        StringTable.confirmNameMessage, new
                        Widget( StringTable.sendLabel, this,  constants[55], null), new
                        Widget( StringTable.noLabel, this,  constants[56], null));
                break;

            case 20051:
                World.getInstance().start();
                break;

            case 200421:
                GameScreen.closeDialogs();
                // pendingName is copied before the prompts and the stats call, then sent with
                // sendStringL after the request prompt.
                String tmpN = pendingName;
                GameMidlet.title = GameMidlet.urls[constants[1]];
                GameScreen.showPrompt(StringTable.connectingText);
                GameScreen.sendStats(constants[4]);
                GameScreen.showPrompt(StringTable.requestText);
                PacketSender.getInstance().
                sendStringL(tmpN);
                break;

            case 200422:
                GameScreen.showInfoMessage(
                    StringTable.joinWithHash(
                        StringTable.nameResultFormat,
                        pendingName));
                break;

            case 1003:
                // Any exception from platformRequest is dropped, leaving the page as it was.
                try {
                    GameMidlet.instance.platformRequest(upgradeUrl);
                } catch (Exception e) {
                }
                break;

            case 1002:
                // Switches to four-field mode with focus on the first editor and a new back widget
                // in the left softkey.
                premium = ( constants[4] != 0);
                buttonC.focused = ( constants[1] != 0);
                buttonD.focused = ( constants[1] != 0);
                buttonB.focused = ( constants[1] != 0);
                buttonA.focused =
                        ( constants[4] != 0);
                thirdTarget = buttonA.peer;
                secondTarget = new Widget( StringTable.backLabel, this,  constants[41], null);
                break;

            case 10021:
                // Returns to two-field mode and restores the left softkey saved in pageDefault.
                premium = ( constants[1] != 0);
                buttonC.focused = ( constants[1] != 0);
                buttonB.focused = ( constants[1] != 0);
                buttonA.focused =
                        ( constants[4] != 0);
                thirdTarget = buttonA.peer;
                secondTarget = pageDefault;
                break;

            case 10041:
                // The two codes store different values under saveKey, which event 1004 reads to
                // pick its on/off entry.
                RMS.putInt(saveKey, constants[1]);
                GameScreen.showDialogWith(StringTable.savedMessage,  constants[54], null);
                break;

            case 10042:
                RMS.putInt(saveKey, constants[4]);
                GameScreen.showDialogWith(StringTable.savedMessage,  constants[54], null);
                break;

            case 10061:
                // Saves a setting and then ends the MIDlet through notifyDestroyed.
                GameScreen.closeDialogs();
                MenuScreen.saveSetting(constants[6]);
                GameMidlet.instance.notifyDestroyed();
                break;

            case 3000:
                // Both codes go through setMusic, which also persists the choice, then close the
                // dialog.
                setMusic(( constants[1] != 0));
                GameScreen.closeDialogs();
                break;

            case 3001:
                setMusic(( constants[4] != 0));
                GameScreen.closeDialogs();
                break;

            case 2001:
                // Flips toggled, reading the new value from table flags.
                if (toggled) {
                    toggled = ( constants[1] != 0);
                } else {
                    toggled = ( constants[4] != 0);
                }
                break;

            case 2000:
                // Name and code are stashed for the progress store only when both fields hold
                // text; the store opens either way.
                if (!buttonA.getText().equals("") && !buttonB.getText().equals("")){
                    MenuScreen2.pendingName = buttonA.getText();
                    MenuScreen2.pendingCode = buttonB.getText();
                }
                GameScreen.progressStore.show();
                break;
            default:
                return;
        }
    }

    @Override
    public final void show() {
        if (guard !=  guard);
        // A session code is generated and stored only when none exists yet, so later shows keep
        // the first one.
        if (RMS.getString(sessionKey) == null) {
            RMS.putString(sessionKey, MenuScreen2.generateCode());
        }
        offset =  constants[0];
        // Each show starts in two-field mode with the offset reset, so the editors ease in again.
        premium = ( constants[1] != 0);
        World.viewHeight =
                        GameScreen.screenHeight;
        // One specific level id loads a fixed level; any other id loads the level picked at
        // construction.
        if (GameScreen.levelId ==  constants[2]) {
            GameScreen.loadLevel( constants[1]);
        } else {
            GameScreen.loadLevel(GameState.menuLevel);
        }
        // Base show runs after the level is loaded; the cached level and the entity list are
        // cleared afterwards.
        super.show();
        if (World.cachedLevel != null) {
            World.cachedLevel = null;
        }
        // An existing list menu is replaced with a fresh ListPanel; a null one stays null.
        if (GameScreen.listMenu != null) {
            GameScreen.listMenu = new ListPanel();
        }
        GameScreen.trialMode = ( constants[1] != 0);
        // The left softkey is rebuilt as a new menu widget and kept in pageDefault for event
        // 10021.
        secondTarget = pageDefault = new Widget(StringTable.menuLabel, this,  constants[3], null);
        World.entities.removeAllElements();
    }

    private static void setMusic(boolean flag) {
        if (guard !=  guard);
        // Writes the flag to GameScreen.trialMode and persists it under musicKey as one of two
        // table values.
        GameScreen.trialMode = flag;
        RMS.putInt(musicKey, flag ?  constants[4] :  constants[2]);
    }



    @Override
    public final void onHide() {
        if (guard !=  guard);
        super.onHide();

    }

    public static MainMenuPage getInstance() {
        if (guard !=  guard);
        // Returns the page recorded by the most recent constructor call.
        return instance;
    }


    @Override
    public final void onInput(int key) {
        if (guard !=  guard);
        // A key goes to the first focused editor in order, the third and fourth only in premium
        // mode, and the base class receives it afterwards either way.
        if (buttonA.focused) {
            buttonA.handleKey(key);
        } else {
            if (buttonB.focused) {
                buttonB.handleKey(key);
            } else {
                if (premium && buttonC.focused) {
                    buttonC.handleKey(key);
                } else {
                    if (premium && buttonD.focused) {
                        buttonD.handleKey(key);
                    }
                }
            }
        }
        super.onInput(key);
    }

    public final void restart(boolean flag) {
        if (guard !=  guard);
        // Mirrors show with three differences: premium is set from a table flag, the session key
        // and entity list are left untouched, and the left softkey is labelled with pageName.
        premium = ( constants[4] != 0);
        offset =  constants[0];
        World.viewHeight =
                        GameScreen.screenHeight;
        if (GameScreen.levelId ==  constants[2]) {
            GameScreen.loadLevel( constants[1]);
        } else {
            GameScreen.loadLevel(GameState.menuLevel);
        }
        super.show();
        if (World.cachedLevel != null) {
            World.cachedLevel = null;
        }
        if (GameScreen.listMenu != null) {
            GameScreen.listMenu = new ListPanel();
        }
        GameScreen.trialMode = ( constants[1] != 0);
        secondTarget = pageDefault = new Widget(pageName, this,  constants[5], null);
    }


}
