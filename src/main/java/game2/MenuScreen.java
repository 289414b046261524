/*
 * Runs a login and registration form screen. The constructor lays out up to four stacked text
 * inputs and the soft-key buttons. onTick advances the animations and picks which buttons are
 * offered, and draw paints either the form or rotating tip text. updateTurn and onInput move focus
 * and feed keys to the focused input, while onCommand handles the action codes carried by this
 * screen's Buttons: it validates the form, writes flags to RMS and starts PacketSender requests.
 * Every string comes from decodeString6 and every number from the constants table, so the static
 * initializer must finish before any instance is built.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class MenuScreen extends GameScreen4
    implements Listener
{

    /**
     * The four inputs share one column; the first two are used in every mode, the third and fourth
     * only while extended is true.
     */
    private TextInput fourthItem;
    private TextInput secondItem;
    private TextInput thirdItem;
    private TextInput firstItem;
    /**
     * Chooses between the two-field and four-field form; it gates ticking, painting, key routing
     * and focus moves for the third and fourth inputs, and onCommand cases 1002 and 10021 switch
     * it.
     */
    private boolean extended;
    static
    {
        // initStrings must run first because initConstants parses constantData, which initStrings
        // fills; the static fields declared further down have no initializers, so the values set
        // here are not overwritten afterwards.
        initStrings();
        initConstants();
        // title can only be copied once initStrings has filled titleText.
        title = MenuScreen.titleText;
    }
    private static String storageKey;
    private static String soundKey;
    private static String linkUrl;
    private static String requestUrl;
    private static String noticeMessage;
    private static String titleText;
    /**
     * Buttons built in the constructor and moved into the inherited fighter, partner and opponent
     * slots as login state and form mode change.
     */
    private Button basicPage;
    private Button extendedPage;
    private Button defaultPage;
    private Button selectedPage;
    /**
     * Text taken from the input screen in case 20041 and reused by cases 200421 and 200422.
     */
    private String nickname;
    private static String profileKey;
    /**
     * Set by the constructor and returned by getInstance, so it refers to the most recently built
     * screen.
     */
    private static MenuScreen instance;
    /**
     * On/off flag shown as selectedPage's label in onTick; flipped by case 2001 or by a tap below
     * the basic form.
     */
    private boolean toggled;
    public static Image icon;
    /**
     * onTick eases offset toward targetOffset, which the constructor picks once from the screen
     * height.
     */
    private int targetOffset;
    private int offset;
    /**
     * Shared width of every input, clamped in the constructor.
     */
    private int itemWidth;
    private static String confirmMessage;
    private static String firstChoiceLabel;
    private static String secondChoiceLabel;
    /**
     * rate, phase, angle and step drive the oscillation in onTick, which runs only while phase is
     * not negative.
     */
    private int rate;
    private int baseY;
    /**
     * Index of the focused input; updateTurn wraps it between 0 and constants[21].
     */
    private int selection;
    /**
     * Index into StringTable.tipTexts; a negative value stops tip rotation.
     */
    private int frameIndex;
    private int phase;
    private int angle;
    private int step;
    public static boolean enabled;
    private static String alternateTitle;
    private static String emptyMarker;
    private static String fourthItemHint;
    private static String fourthItemText;
    private static String constantData;
    /**
     * Every numeric value of the screen, unpacked by initConstants. The action codes given to
     * Buttons come from here, so this table decides which onCommand case a button reaches.
     */
    private static int constants[];
    // never assigned; the checks against it are always false
    private static int guard;
    public static String title;
    /**
     * Current tip split into lines that fit the screen; it stays null until the first rotation in
     * onTick, and draw skips tips while it is null.
     */
    private String frameLines[];

    public MenuScreen()
    {
        toggled = constants[1] != 0;
        rate = constants[2];
        phase = constants[1];
        angle = constants[7];
        step = constants[4];
        nickname = "";
        instance = this;
        extended = constants[1] != 0;
        // currentTimeMillis is positive, so % 9 gives a seed from 0 to 8; two of those values are
        // replaced by constants[10].
        Player.playerSeed = (byte)(int)(System.currentTimeMillis() % 9L);
        if(Player.playerSeed == constants[8] || Player.playerSeed == constants[9])
            Player.playerSeed = (byte)constants[10];
        World.setAnimated(constants[4] != 0);
        World.scrollOffset = constants[11];
        frameIndex = constants[6];
        // The comparison is strict, so a height equal to constants[12] takes the shorter-screen
        // offset.
        if(GameCanvas.screenHeight > constants[12])
            targetOffset = GameCanvas.centerY - constants[13];
        else
            targetOffset = GameCanvas.centerY - constants[14];
        offset = constants[0];
        itemWidth = GameCanvas.screenWidth - constants[15];
        // The lower bound is applied first and the upper bound second, so the upper bound wins if
        // the two ever cross.
        if(itemWidth < constants[16])
            itemWidth = constants[16];
        if(itemWidth > constants[17])
            itemWidth = constants[17];
        // baseY starts as the first row's top; on screens no taller than constants[18] it is
        // pinned to constants[19].
        baseY = (GameCanvas.centerY - menuLeft) - constants[8];
        if(GameCanvas.screenHeight <= constants[18])
            baseY = constants[19];
        firstItem = new TextInput();
        firstItem.title = StringTable.nameLabel;
        firstItem.posX = (GameCanvas.centerX - constants[19]) - constants[20];
        firstItem.posY = baseY;
        firstItem.width = itemWidth;
        firstItem.height = menuLeft + constants[2];
        firstItem.changed = constants[4] != 0;
        firstItem.setInputMode(constants[21]);
        // TextInput reaches the midlet and canvas through statics, so this one assignment serves
        // all four inputs.
        TextInput.midlet = GameMidlet.instance;
        TextInput.screen = GameCanvas2.instance;
        secondItem = new TextInput();
        secondItem.title = StringTable.tagLabel;
        secondItem.posX = (GameCanvas.centerX - constants[19]) - constants[20];
        // Each later row advances baseY by constants[22], so the inputs stack at equal spacing and
        // baseY ends at the fourth row.
        secondItem.posY = baseY += constants[22];
        secondItem.width = itemWidth;
        secondItem.height = menuLeft + constants[2];
        secondItem.changed = constants[1] != 0;
        secondItem.setInputMode(constants[2]);
        thirdItem = new TextInput();
        thirdItem.title = StringTable.passwordLabel;
        thirdItem.posX = (GameCanvas.centerX - constants[19]) - constants[20];
        thirdItem.posY = baseY += constants[22];
        thirdItem.width = itemWidth;
        thirdItem.height = menuLeft + constants[2];
        thirdItem.changed = constants[1] != 0;
        thirdItem.setInputMode(constants[2]);
        fourthItem = new TextInput();
        fourthItem.title = fourthItemText;
        fourthItem.posX = (GameCanvas.centerX - constants[19]) - constants[20];
        fourthItem.posY = baseY += constants[22];
        fourthItem.width = itemWidth;
        fourthItem.height = menuLeft + constants[2];
        fourthItem.changed = constants[1] != 0;
        fourthItem.setInputMode(constants[21]);
        toggled = constants[4] != 0;
        // Prefills name and tag from the level-select screen. A name starting with emptyMarker
        // counts as no name and clears both inputs; a null name leaves them as built.
        if(LevelSelectScreen.playerName != null)
            if(LevelSelectScreen.playerName.startsWith(emptyMarker))
            {
                firstItem.setContent("");
                secondItem.setContent("");
            } else
            {
                firstItem.setContent(LevelSelectScreen.playerName);
                secondItem.setContent(LevelSelectScreen.playerTag);
            }
        selection = constants[1];
        basicPage = new Button(StringTable.okLabel, this, constants[23], null);
        selectedPage = new Button(StringTable.offLabel, this, constants[24], null);
        extendedPage = new Button(StringTable.extendedLabel, this, constants[25], null);
        new Button(StringTable.basicLabel, this, constants[26], null);
        // defaultPage's label and code depend on the mode at construction, and it also fills the
        // opponent slot.
        if(!extended)
            opponent = defaultPage = new Button(StringTable.basicLabel, this, constants[3], null);
        else
            opponent = defaultPage = new Button(StringTable.advancedLabel, this, constants[5], null);
        // When logged in on a wide enough screen the fighter slot is emptied and partner gets
        // basicPage; otherwise partner holds the first input's layout.
        if(GameCanvas.loggedIn && GameCanvas.screenWidth >= constants[27])
        {
            fighter = null;
            partner = basicPage;
        } else
        {
            fighter = basicPage;
            partner = firstItem.layout;
        }
    }

    @Override
    public final void onTick()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        // The background scroll advances every tick and returns to its start once it passes the
        // start plus constants[21] screen widths.
        World.scrollOffset += constants[4];
        if(World.scrollOffset > constants[11] + GameCanvas.screenWidth * constants[21])
            World.scrollOffset = constants[11];
        firstItem.tick();
        secondItem.tick();
        // Hidden inputs are not ticked in the two-field form.
        if(extended)
        {
            thirdItem.tick();
            fourthItem.tick();
        }
        // Moves offset by the gap shifted right: with a shift of 1 and a gap of 100 it steps 50,
        // then 25, and so on. Because >> rounds down, a positive gap smaller than the divisor
        // gives a step of 0 and offset rests short of the target, while a gap of -1 still steps by
        // -1.
        if(targetOffset != offset)
            offset += targetOffset - offset >> constants[4];
        // Picks the soft-key buttons each tick. When logged in, fighter is cleared and partner
        // follows the mode. Otherwise fighter is extendedPage, or selectedPage labelled from
        // toggled when selection equals constants[2], or basicPage.
        if(GameCanvas.loggedIn)
        {
            fighter = null;
            if(extended)
                partner = extendedPage;
            else
                partner = basicPage;
        } else
        if(extended)
            fighter = extendedPage;
        else
        if(selection == constants[2])
        {
            fighter = selectedPage;
            if(toggled)
                fighter.text = StringTable.onLabel;
            else
                fighter.text = StringTable.offLabel;
        } else
        {
            fighter = basicPage;
        }
        // angle moves by step*phase and phase by step*rate. step reverses once phase drops to 0 or
        // below; when angle rises above 0, step reverses again and phase drops by
        // constants[2]*rate.
        if(phase >= 0)
        {
            angle += step * phase;
            phase += step * rate;
            if(phase <= 0)
                step = -step;
            if(angle > 0)
            {
                step = -step;
                phase -= constants[2] * rate;
            }
        }
        // Every constants[11] frames the tip advances, wraps to constants[1] after the last entry,
        // and is re-split to the screen width minus constants[28].
        if(frameIndex >= 0 && GameCanvas.frameCounter % constants[11] == 0)
        {
            frameIndex += constants[4];
            if(frameIndex >= StringTable.tipTexts.length)
                frameIndex = constants[1];
            frameLines = BitmapFont.fontI.splitLines(StringTable.tipTexts[frameIndex], GameCanvas.screenWidth - constants[28]);
        }
    }

    @Override
    public final void draw(ScaledGraphics g)
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        g.setColor(constants[1]);
        g.fillRect(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The icon sits above the first input and is moved down 5 pixels on short screens.
        int iconY = firstItem.posY - constants[29];
        if(GameCanvas.screenHeight <= constants[30])
            iconY += 5;
        // The form is painted only while no dialog is open; with a dialog open the tip lines are
        // painted instead, and super.draw runs in both cases.
        if(GameCanvas.activeDialog == null)
        {
            // The backing box is taller in the four-field form (constants[34] rather than
            // constants[35]).
            if(extended)
                ScreenRenderer.drawBox(GameCanvas.centerX - constants[31], firstItem.posY - constants[32], constants[33], constants[34], g);
            else
                ScreenRenderer.drawBox(GameCanvas.centerX - constants[31], firstItem.posY - constants[32], constants[33], constants[35], g);
            if(GameCanvas.screenHeight > constants[18] && icon != null)
                g.drawImage(icon, GameCanvas.centerX, iconY - constants[2], constants[21]);
            firstItem.paintFocused(g);
            secondItem.paintFocused(g);
            if(extended)
            {
                thirdItem.paintFocused(g);
                fourthItem.paintFocused(g);
            }
            g.setClip(constants[1], constants[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
            // On wide screens each placeholder is drawn inside its empty input, in fontK when that
            // input has focus and in fontF otherwise. On narrower screens short labels sit to the
            // left in fontF only. A placeholder vanishes once its input holds text.
            if(GameCanvas.screenWidth > constants[12])
            {
                if(firstItem.getContent().equals(""))
                    if(!firstItem.changed)
                        BitmapFont.fontF.drawText(g, StringTable.nameLabel, firstItem.posX + constants[8], firstItem.posY + constants[36], constants[1]);
                    else
                        BitmapFont.fontK.drawText(g, StringTable.nameLabel, firstItem.posX + constants[8], firstItem.posY + constants[36], constants[1]);
                if(secondItem.getContent().equals(""))
                    if(!secondItem.changed)
                        BitmapFont.fontF.drawText(g, StringTable.tagLabel, secondItem.posX + constants[8], secondItem.posY + constants[36], constants[1]);
                    else
                        BitmapFont.fontK.drawText(g, StringTable.tagLabel, secondItem.posX + constants[8], secondItem.posY + constants[36], constants[1]);
                if(extended)
                {
                    // The third input's placeholder is two strings side by side, at offsets
                    // constants[8] and constants[37].
                    if(thirdItem.getContent().equals(""))
                        if(!thirdItem.changed)
                        {
                            BitmapFont.fontF.drawText(g, StringTable.passwordShort, thirdItem.posX + constants[8], thirdItem.posY + constants[36], constants[1]);
                            BitmapFont.fontF.drawText(g, StringTable.tagLabel, thirdItem.posX + constants[37], thirdItem.posY + constants[36], constants[1]);
                        } else
                        {
                            BitmapFont.fontK.drawText(g, StringTable.passwordShort, thirdItem.posX + constants[8], thirdItem.posY + constants[36], constants[1]);
                            BitmapFont.fontK.drawText(g, StringTable.tagLabel, thirdItem.posX + constants[37], thirdItem.posY + constants[36], constants[1]);
                        }
                    if(fourthItem.getContent().equals(""))
                        if(!fourthItem.changed)
                            BitmapFont.fontF.drawText(g, fourthItemHint, fourthItem.posX + constants[8], fourthItem.posY + constants[8], constants[1]);
                        else
                            BitmapFont.fontK.drawText(g, fourthItemHint, fourthItem.posX + constants[8], fourthItem.posY + constants[8], constants[1]);
                }
            } else
            {
                if(firstItem.getContent().equals(""))
                    BitmapFont.fontF.drawText(g, StringTable.nameShort, firstItem.posX - constants[22], firstItem.posY + constants[36], constants[1]);
                if(secondItem.getContent().equals(""))
                    BitmapFont.fontF.drawText(g, StringTable.tagShort, secondItem.posX - constants[22], secondItem.posY + constants[36], constants[1]);
                if(extended)
                {
                    // On narrow screens the extended labels are drawn whether or not their inputs
                    // hold text.
                    BitmapFont.fontF.drawText(g, StringTable.passwordShort2, thirdItem.posX - constants[22], thirdItem.posY - constants[4], constants[1]);
                    BitmapFont.fontF.drawText(g, StringTable.tagShort, thirdItem.posX - constants[22], thirdItem.posY + constants[38], constants[1]);
                    BitmapFont.fontF.drawText(g, fourthItemHint, fourthItem.posX - constants[22], fourthItem.posY + constants[8], constants[1]);
                }
            }
        } else
        if(frameLines != null)
        {
            // The tip lines are placed at the screen width divided by constants[2], starting at
            // the box top, one row every constants[39] pixels.
            for(int j = constants[1]; j < frameLines.length; j++)
                BitmapFont.fontI.drawText(g, frameLines[j], GameCanvas.screenWidth / constants[2], (firstItem.posY - constants[32]) + j * constants[39], constants[2], BitmapFont.fontK);

        }
        super.draw(g);
    }

    @Override
    public final void updateTurn()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        // The key flags at constants[2] and constants[40] step selection down or up. Going below 0
        // jumps to constants[21], and going past constants[21] returns to constants[1].
        if(GameCanvas.keys[constants[2]])
        {
            selection -= constants[4];
            if(selection < 0)
                selection = constants[21];
        } else
        if(GameCanvas.keys[constants[40]])
        {
            selection += constants[4];
            if(selection > constants[21])
                selection = constants[1];
        }
        // After either key, focus (the changed flag) moves to the selected input, and that input's
        // layout becomes partner. In the two-field form, a selection other than 0 or constants[4]
        // clears the first two flags and leaves the others as they were.
        if(GameCanvas.keys[constants[2]] || GameCanvas.keys[constants[40]])
        {
            GameCanvas.resetFlags();
            if(selection == constants[4])
            {
                firstItem.changed = constants[1] != 0;
                secondItem.changed = constants[4] != 0;
                thirdItem.changed = constants[1] != 0;
                fourthItem.changed = constants[1] != 0;
                super.partner = secondItem.layout;
            } else
            if(selection == 0)
            {
                firstItem.changed = constants[4] != 0;
                secondItem.changed = constants[1] != 0;
                thirdItem.changed = constants[1] != 0;
                fourthItem.changed = constants[1] != 0;
                super.partner = firstItem.layout;
            } else
            {
                firstItem.changed = constants[1] != 0;
                secondItem.changed = constants[1] != 0;
                if(extended)
                    if(selection == constants[2])
                    {
                        thirdItem.changed = constants[4] != 0;
                        fourthItem.changed = constants[1] != 0;
                        super.partner = thirdItem.layout;
                    } else
                    if(selection == constants[21])
                    {
                        fourthItem.changed = constants[4] != 0;
                        thirdItem.changed = constants[1] != 0;
                        super.partner = fourthItem.layout;
                    }
            }
        }
        // A held pointer only changes selection; the changed flags follow at the next navigation
        // key. The strip below the form is tested only in the two-field form, where it sets
        // toggled from the low bit of constants[4] or constants[1], chosen by toggled's current
        // value.
        if(GameCanvas.pointerHeld)
        {
            if(GameCanvas.isInside(firstItem.posX, firstItem.posY, firstItem.width, firstItem.height))
            {
                selection = constants[1];
            } else
            if(GameCanvas.isInside(secondItem.posX, secondItem.posY, secondItem.width, secondItem.height))
            {
                selection = constants[4];
            } else
            {
                if(extended)
                {
                    if(GameCanvas.isInside(thirdItem.posX, thirdItem.posY, thirdItem.width, thirdItem.height))
                    {
                        selection = constants[2];
                    } else
                    if(GameCanvas.isInside(fourthItem.posX, fourthItem.posY, fourthItem.width, fourthItem.height))
                    {
                        selection = constants[21];
                    }
                } else
                if(GameCanvas.isInside(firstItem.posX - constants[19], GameCanvas.centerY + constants[28], constants[13], constants[19]))
                {
                    toggled = !toggled ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
                    selection = constants[2];
                }
            }
        }
        super.updateTurn();
        // Resetting the flags after the base class has read them makes each press count once.
        GameCanvas.resetFlags();
    }

    /**
     * Fills every string field through decodeString6; constantData has to be filled here because
     * initConstants reads it next.
     */
    private static void initStrings()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        profileKey = decodeString6(new byte[] {
        });
        alternateTitle = decodeString6(new byte[] {
        });
        fourthItemText = decodeString6(new byte[] {
        });
        emptyMarker = decodeString6(new byte[] {
        });
        soundKey = decodeString6(new byte[] {
        });
        fourthItemHint = decodeString6(new byte[] {
        });
        requestUrl = decodeString6(new byte[] {
        });
        storageKey = decodeString6(new byte[] {
            117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12
        });
        firstChoiceLabel = decodeString6(new byte[] {
        });
        secondChoiceLabel = decodeString6(new byte[] {
        });
        confirmMessage = decodeString6(new byte[] {
            47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7, 
            100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38, 
            97, 106, -56, -15, -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44, 
            14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19, 77, 1, 77, 
            74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14, 
            104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101, 
            96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42, 
            48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108
        });
        linkUrl = decodeString6(new byte[] {
        });
        noticeMessage = decodeString6(new byte[] {
        });
        titleText = decodeString6(new byte[] {
        });
        constantData = decodeString6(new byte[] {
            -82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33, 
            49, -34, 110, 35, 55, -11, 86, -127, 10, -24, 97, -30, -55, -42, 9, 64, 
            2, 105, -26, 19, -47, 64, 103, 20, -8, 127, -48, 25, 36, -85, 24, 125, 
            -100, 126, 23, -114, -26, 85, -10, 97, -9, 72, -63, 52, 88, -5, 104, 45, 
            -18, -58, -57, 126, 48, -75, -58, 49, -101, 89, -15, 4, 44, -19, -72, 29, 
            -15, -40, 46, 46, 0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51, 
            61, -18, 103, 30, -117, -59, 102, -111, 100, -8, 81, -92, -23, 107, -40, -76, 
            30, 78, 87, -50, -87, 80, 37, -95, 43, -125, -60, 70, -68, -69, 33, -96, 
            -35, -114, 7, -79, 48, 37, -122, 113, -93, 88, 49, -60, -97, -53, 120, 93, 
            -2, -94, -9, 110, -64, -94, -42, 1, -117, 123, -31, 20, 28, 89, -2, 13, 
            -63, 46, 121, -92, 16, -123, 38, 63, -69, 56, -111, 93, 76, 43, -104, -81, 
            17, -2, -105, 125, 96, -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62, 
            33, -50, 62, -71, -80, -27, 63, 127, 27, -104, 116, 121, 94, -117, 56, -112, 
            62, 79, 55, -82, -115, 119, 94, 65, -53, -89, -29, 31, -36, -37, 33, -6, 
            -127, 110, -103, 80, -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61, 
            -47, -116, -128, 78, 32, 75, -102, 33, -85, 46, 67, -69, 60, 54, -70, 32, 
            76, 14, -102, 76, 53, 3, 123, 96
        });
    }

    @Override
    public final void onCommand(int action, Object data)
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        // Action codes come from Buttons whose listener is this screen. Confirm dialogs whose No
        // button targets the canvas instead never reach here.
        switch(action)
        {
        case 1005:
            // Both choices carry codes from the constants table and report back to this method.
            GameCanvas.showConfirm(StringTable.leaveDialogTitle, new Button(firstChoiceLabel, this, constants[46], null), new Button(secondChoiceLabel, this, constants[47], null));
            break;

        case 1006:
            GameCanvas.showConfirm(StringTable.quitTitle, new Button(StringTable.yesLabel, this, constants[48], null), new Button(StringTable.noLabel, GameCanvas.getInstance(), constants[49], null));
            break;

        // Cases 3000 and 3001 store the sound flag derived from constants[1] or constants[4] and
        // close the dialog.
        case 3000:
            setSoundEnabled(constants[1] != 0);
            GameCanvas.dismissDialog();
            break;

        case 3001:
            setSoundEnabled(constants[4] != 0);
            GameCanvas.dismissDialog();
            break;

        case 1004:
            // Builds the option list. A storage-dependent first entry appears only when not logged
            // in, the info entry always appears, and the logout entry appears only while this
            // screen is current.
            SyncVector vec = new SyncVector();
            int storedValue = RMS.readInt(storageKey);
            if(!GameCanvas.loggedIn)
            {
                // A stored value equal to constants[4] selects the warning entry; cases 10041 and
                // 10042 write the two values read here.
                if(storedValue == constants[4])
                    vec.addElement(new Button(StringTable.warningText, this, constants[42], null));
                else
                    vec.addElement(new Button(StringTable.enableLabel, this, constants[43], null));
            }
            vec.addElement(new Button(StringTable.infoLabel, this, constants[44], null));
            if(GameCanvas.currentScreen == this)
                vec.addElement(new Button(StringTable.logoutLabel, this, constants[45], null));
            GameCanvas.listScreen.setItems(vec);
            break;

        case 4000:
            // Cases 4000 and 4001 both log in with the first input's content.
            connect(firstItem.getContent());
            break;

        case 4001:
            connect(firstItem.getContent());
            break;

        case 1009:
            RMS.clearAll();
            break;

        case 1002:
            // Case 1002 switches to the four-field form, focuses the first input and gives
            // opponent a button with the advanced label.
            extended = constants[4] != 0;
            thirdItem.changed = constants[1] != 0;
            fourthItem.changed = constants[1] != 0;
            secondItem.changed = constants[1] != 0;
            firstItem.changed = constants[4] != 0;
            partner = firstItem.layout;
            opponent = new Button(StringTable.advancedLabel, this, constants[41], null);
            break;

        case 1003:
            try
            {
                // A thrown exception is dropped, so the screen keeps running when the request
                // cannot be made.
                GameMidlet.instance.platformRequest(requestUrl);
            }
            catch(Exception ex)
            {
                // a failed request is ignored
            }
            break;

        case 10021:
            // Case 10021 returns to the two-field form, refocuses the first input and restores
            // defaultPage as opponent; fourthItem.changed keeps its value.
            extended = constants[1] != 0;
            thirdItem.changed = constants[1] != 0;
            secondItem.changed = constants[1] != 0;
            firstItem.changed = constants[4] != 0;
            partner = firstItem.layout;
            opponent = defaultPage;
            break;

        case 2000:
            // Name and tag reach LevelSelectScreen only when both are filled, but the start
            // handler runs in either case.
            if(!firstItem.getContent().equals("") && !secondItem.getContent().equals(""))
            {
                LevelSelectScreen.pendingName = firstItem.getContent();
                LevelSelectScreen.pendingTag = secondItem.getContent();
            }
            GameCanvas.startHandler.start();
            break;

        case 2001:
            if(toggled)
                toggled = constants[1] != 0;
            else
                toggled = constants[4] != 0;
            break;

        case 2002:
            // Checks run in order and stop at the first failure with its own alert: name present,
            // every character accepted by TextInput.isValidChar, second and third inputs present,
            // name at least constants[8] long, second equal to third. For example, a name "ab"
            // against a minimum of 3 passes the earlier checks and stops at shortNameError.
            if(firstItem.getContent().equals(""))
            {
                GameCanvas.showAlert(StringTable.emptyNameError);
                break;
            }
            char nameChars[] = firstItem.getContent().toCharArray();
            for(int i = constants[1]; i < nameChars.length; i++)
                if(!TextInput.isValidChar(nameChars[i]))
                {
                    GameCanvas.showAlert(StringTable.invalidNameError);
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;
                }

            if(secondItem.getContent().equals(""))
            {
                GameCanvas.showAlert(StringTable.secondItemEmptyError);
                break;
            }
            if(thirdItem.getContent().equals(""))
            {
                GameCanvas.showAlert(StringTable.thirdItemEmptyError);
                break;
            }
            thirdItem.getContent().equals("");
            if(firstItem.getContent().length() < constants[8])
            {
                GameCanvas.showAlert(StringTable.shortNameError);
                break;
            }
            if(!secondItem.getContent().equals(thirdItem.getContent()))
            {
                GameCanvas.showAlert(StringTable.mismatchError);
                break;
            }
            // A filled fourth input leads to a dialog naming the user between the two
            // registerFormat parts; an empty one leads to confirmMessage. In both dialogs the
            // accept button sends its code back here.
            if(!fourthItem.getContent().equals(""))
            {
                GameCanvas.dialog.show(StringTable.registerFormat[constants[1]] + " " + firstItem.getContent() + ", " + StringTable.registerFormat[constants[4]], new Button(StringTable.yesLabel, this, constants[50], null), null, new Button(StringTable.noLabel, GameCanvas.instance, constants[49], null));
                // Setting activeDialog makes draw switch from the form to the tip lines.
                GameCanvas.activeDialog = GameCanvas.dialog;
                break;
            }
            GameCanvas.showConfirm(confirmMessage, new Button(StringTable.acceptLabel, this, constants[51], null), new Button(StringTable.noLabel, GameCanvas.instance, constants[49], null));
            break;

        case 10061:
            // Case 10061 saves a setting through MenuScreen3 before the midlet is told it is
            // ending.
            GameCanvas.dismissDialog();
            MenuScreen3.saveSetting(constants[6]);
            GameMidlet.instance.notifyDestroyed();
            break;

        case 2003:
            GameMidlet.openUrl(linkUrl);
            break;

        case 2004:
            GameCanvas.inputScreen.show(StringTable.inputTitle, new Button(StringTable.okLabel, this, constants[52], null), constants[1]);
            break;

        case 2005:
            GameCanvas.showConfirm(noticeMessage, new Button(StringTable.okLabel, this, constants[53], null), new Button(StringTable.noLabel, GameCanvas.instance, constants[49], null));
            break;

        case 20041:
            // An empty entry raises an alert. Otherwise a confirm dialog whose two buttons both
            // report back here follows.
            nickname = GameCanvas.inputScreen.textInput.getContent().toString();
            GameCanvas.dismissDialog();
            if(nickname.equals(""))
            {
                GameCanvas.showAlert(StringTable.emptyNameError);
            } else
            {
                GameCanvas.showConfirm(StringTable.confirmTitle, new Button(StringTable.buttonText, this, constants[55], null), new Button(StringTable.noLabel, this, constants[56], null));
                break;
            }
            break;

        case 200421:
            GameCanvas.dismissDialog();
            // Case 200421 selects the first language, reports event constants[4] and sends the
            // stored nickname.
            String requestedName = nickname;
            GameMidlet.language = GameMidlet.languages[constants[1]];
            GameCanvas.showMessage(StringTable.loadingText);
            GameCanvas.reportEvent(constants[4]);
            GameCanvas.showMessage(StringTable.progressText);
            PacketSender.getInstance().sendNickname(requestedName);
            break;

        case 200422:
            GameCanvas.showAlert(StringTable.format(StringTable.nicknameFormat, nickname));
            break;

        case 10041:
            // Cases 10041 and 10042 write the two values of the flag that case 1004 reads, then
            // show a saved notice.
            RMS.writeInt(storageKey, constants[1]);
            GameCanvas.showChoice(StringTable.savedText, constants[54], null);
            break;

        case 10042:
            RMS.writeInt(storageKey, constants[4]);
            GameCanvas.showChoice(StringTable.savedText, constants[54], null);
            break;

        case 20051:
            World.getPhysics().step();
            break;

        case 20052:
            GameMidlet.openUrl(linkUrl);
            break;
        }
    }

    @Override
    public final void activate()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        // A profile token is generated only when none is stored, so later activations keep the
        // first one.
        if(RMS.readString(profileKey) == null)
            RMS.writeString(profileKey, LevelSelectScreen.generateToken());
        offset = constants[0];
        extended = constants[1] != 0;
        World.screenHeight = GameCanvas.screenHeight;
        // A stage equal to constants[2] becomes constants[1]; any other stage becomes the seed
        // chosen in the constructor.
        if(GameCanvas.stage == constants[2])
            GameCanvas.setStage(constants[1]);
        else
            GameCanvas.setStage(Player.playerSeed);
        super.activate();
        if(World.selectedTarget != null)
            World.selectedTarget = null;
        // listScreen is replaced only when one already exists, so a null list stays null.
        if(GameCanvas.listScreen != null)
            GameCanvas.listScreen = new MenuScreen2();
        GameCanvas.soundEnabled = constants[1] != 0;
        opponent = defaultPage = new Button(StringTable.basicLabel, this, constants[3], null);
        // Pending world events are discarded on every activation; reinit keeps them.
        World.pendingEvents.removeAllElements();
    }

    private static void initConstants()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        String input = constantData;
        // Each group of four chars forms one big-endian int, and leftover chars short of a group
        // are ignored. For example, chars 0, 0, 1, 44 give 1<<8 | 44 = 300.
        int count = input.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++)
            constants[i] = input.charAt(i * 4) << 24 | input.charAt(i * 4 + 1) << 16 | input.charAt(i * 4 + 2) << 8 | input.charAt(i * 4 + 3);

    }

    /**
     * The login packet is sent before the three strings: the argument, then the second and fourth
     * inputs' contents. The language and the reported event are set first.
     */
    private void connect(String disconnectMsg)
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        GameMidlet.language = GameMidlet.languages[constants[1]];
        GameCanvas.showMessage(StringTable.loadingText);
        GameCanvas.reportEvent(constants[21]);
        GameCanvas.showMessage(StringTable.connectingText);
        PacketSender.getInstance().sendLoginPacket();
        PacketSender.getInstance().sendThreeStrings(disconnectMsg, secondItem.getContent(), fourthItem.getContent());
    }

    private static String decodeString6(byte encoded[])
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        // The last two bytes hold a 16-bit checksum of the decoded text and are not themselves
        // decoded.
        int len = encoded.length - 2;
        byte decoded[] = new byte[len];
        byte key[] = {
            
        };
        // Each byte is XORed with i*13 and one key byte, then another key byte is subtracted; both
        // key indexes are masked to 0..15.
        for(int i = 0; i < len; i++)
            decoded[i] = (byte)((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff));

        // Rolling hash of the decoded bytes: decoded bytes 65 and 66 give 65, then 65*31+66 =
        // 2081, which matches the trailer bytes 0x08, 0x21.
        int checksum = 0;
        for(int i = 0; i < len; i++)
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;

        int expected = ((encoded[len] & 0xff) << 8 | encoded[len + 1] & 0xff) & 0xffff;
        // A checksum mismatch or a failed UTF-8 conversion returns "" instead of throwing.
        if(checksum != expected)
            return "";
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public static MenuScreen getInstance()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        return instance;
    }

    private static void setSoundEnabled(boolean enable)
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        // Sets the live flag, and stores constants[4] or constants[2] under soundKey rather than
        // the boolean itself.
        GameCanvas.soundEnabled = enable;
        RMS.writeInt(soundKey, enable ? constants[4] : constants[2]);
    }

    /**
     * Works like activate, but sets extended from constants[4], keeps the stored profile and the
     * pending events, and gives opponent a button labelled alternateTitle with code constants[5];
     * start is not read.
     */
    public final void reinit(boolean start)
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        extended = constants[4] != 0;
        offset = constants[0];
        World.screenHeight = GameCanvas.screenHeight;
        if(GameCanvas.stage == constants[2])
            GameCanvas.setStage(constants[1]);
        else
            GameCanvas.setStage(Player.playerSeed);
        super.activate();
        if(World.selectedTarget != null)
            World.selectedTarget = null;
        if(GameCanvas.listScreen != null)
            GameCanvas.listScreen = new MenuScreen2();
        GameCanvas.soundEnabled = constants[1] != 0;
        opponent = defaultPage = new Button(alternateTitle, this, constants[5], null);
    }

    @Override
    public final void onInput(int keyCode)
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        // A key goes to the first focused input in fixed order, with the third and fourth inputs
        // eligible only in the four-field form; the base class then sees every key.
        if(firstItem.changed)
            firstItem.handleKey(keyCode);
        else
        if(secondItem.changed)
            secondItem.handleKey(keyCode);
        else
        if(extended && thirdItem.changed)
            thirdItem.handleKey(keyCode);
        else
        if(extended && fourthItem.changed)
            fourthItem.handleKey(keyCode);
        super.onInput(keyCode);
    }

    @Override
    public final void onExit()
    {
        if(guard != guard)
        {
            int copy = guard;
        }
        super.onExit();
    }
}
