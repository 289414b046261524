/*
 * Implements the game's main menu screen. show() sizes and centres a block of menu rows, builds
 * the row labels (with an extra leading row once a saved or pending player name exists), creates
 * the shared option soft keys, restores the chosen level and stores a generated digit code once.
 * paint() draws the rows, the highlight, the name and level labels and an optional clock.
 * updateSelection() turns key and touch input into a highlighted row and fires the matching soft
 * key. The key's action code comes back through onEvent(), which switches level, opens confirm
 * dialogs or promotes pending credentials to saved ones. onHide() keeps the bot schedule,
 * selectedOption and the tick counter current.
 */
package game21;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Soft keys built with this as their target deliver their action codes to onEvent, so every code
 * passed to a SoftKey constructor here must have a matching branch there.
 */
public final class MenuScreen2 extends BaseScreen implements Listener
{
    /**
     * Row labels, rebuilt on every show(); its length is the row count that paint draws and
     * updateSelection wraps around.
     */
    private static String[] items;
    private int originX;
    private int originY;
    private int itemWidth;
    private int itemHeight;
    /**
     * Highlighted row. show() resets it, and updateSelection and onHide use it to index
     * optionGrid.
     */
    private int selectedIndex;
    /**
     * Set while GameState.timerValue is positive and cleared on the first onHide after it drops to
     * zero or below.
     */
    private static boolean pauseActive;
    /**
     * Loaded from the record store in the static block and never left null there, so the equals
     * and startsWith calls elsewhere need no null check.
     */
    public static String savedName;
    public static String savedPassword;
    /**
     * Credentials waiting to be promoted; actions 1003 and 10001 copy them into the saved pair,
     * persist them and reset these to empty.
     */
    public static String pendingName;
    public static String pendingPassword;
    /**
     * Static and created only once, on the first show(), so every instance shares the same keys
     * and the labels chosen at that moment.
     */
    private static SoftKey optionOne;
    private static SoftKey optionTwo;
    private static SoftKey optionThree;
    private static SoftKey optionFour;
    /**
     * Two rows of keys: row [1] is used while no name exists, row [2] once one does; selectedIndex
     * picks the key within the row.
     */
    private static SoftKey[][] optionGrid;
    /**
     * The key under the highlight as of the last onHide; a fire press in updateSelection activates
     * it.
     */
    private static SoftKey selectedOption;
    /**
     * Index into the parallel GameMidlet arrays (names, values, kinds, flags, counts); selectLevel
     * and restoreLevel set it.
     */
    private static int selectedLevel;

    /**
     * Each loop pass appends the decimal text of one random value drawn between two table bounds,
     * so a value of two or more digits adds that many characters. show() stores the result under
     * generatedCodeKey only when nothing is stored there yet.
     */
    public static String buildRandomCode()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        String digits = "";
        int i = NUMERIC_CONSTANTS[1];

        while (i < NUMERIC_CONSTANTS[31])
        {
            int rand = TrigTables.randomInRange(NUMERIC_CONSTANTS[1], NUMERIC_CONSTANTS[36]);
            digits = digits + Integer.toString(rand);
            ++i;
        }

        return digits;
    }

    /**
     * selectedIndex starts at the table's sentinel entry until show() resets it to the first row.
     */
    public MenuScreen2()
    {
        this.selectedIndex = NUMERIC_CONSTANTS[0];
    }

    @Override
    public final void paint(ScaledGraphics g)
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        int ndx;
        // Clears the whole screen first, so nothing from the previous frame shows between the
        // rows.
        g.setColor(NUMERIC_CONSTANTS[1]);
        g.fillScaledRect(NUMERIC_CONSTANTS[1], NUMERIC_CONSTANTS[1], GameState.screenWidth, GameState.screenHeight);

        if (RegistrationScreen.logoImage != null)
        {
            // The logo is centred on centerX and vertically on a point a fixed offset below
            // originY, so it moves with the menu block.
            g.drawScaledImage(RegistrationScreen.logoImage, GameState.centerX - RegistrationScreen.logoImage.getWidth() / NUMERIC_CONSTANTS[3], this.originY + NUMERIC_CONSTANTS[15] - RegistrationScreen.logoImage.getHeight() / NUMERIC_CONSTANTS[3], NUMERIC_CONSTANTS[1]);
        }

        // When online and the list screen still holds the sentinel selection, it is moved to the
        // first entry so later code can index with it.
        if (!GameState.isOffline && GameState.listScreen.selectedIndex == NUMERIC_CONSTANTS[0])
        {
            GameState.listScreen.selectedIndex = NUMERIC_CONSTANTS[1];
        }

        ndx = NUMERIC_CONSTANTS[1];
        // Rows start a table offset below originY, and each row's top is listY plus ndx times the
        // row step.
        int listY = this.originY + NUMERIC_CONSTANTS[25];

        while (ndx < items.length)
        {
            // Every row gets a filled panel and frame. The highlighted row is then painted over in
            // the text colour, so the highlight hides the normal fill rather than blending with
            // it.
            g.setColor(HudRenderer.borderWidth);

            g.fillScaledRect(this.originX + NUMERIC_CONSTANTS[15], listY + ndx * NUMERIC_CONSTANTS[26], this.itemWidth - NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28]);

            HudRenderer.drawPanelFrame(this.originX + NUMERIC_CONSTANTS[15], listY + ndx * NUMERIC_CONSTANTS[26], this.itemWidth - NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28], g);

            if (ndx == this.selectedIndex)
            {
                g.setColor(HudRenderer.textColor);

                g.fillScaledRect(this.originX + NUMERIC_CONSTANTS[15], listY + ndx * NUMERIC_CONSTANTS[26], this.itemWidth - NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28]);

                HudRenderer.drawPanelFrame(this.originX + NUMERIC_CONSTANTS[15], listY + ndx * NUMERIC_CONSTANTS[26], this.itemWidth - NUMERIC_CONSTANTS[27], NUMERIC_CONSTANTS[28], g);
            }

            if (ndx >= items.length)
            {
                break;
            }

            // Without any name, only the rows shown without a name exist, and the row at table
            // index [3] has the current level name appended.
            if (savedName.equals("") && pendingName.equals(""))
            {
                if (ndx == NUMERIC_CONSTANTS[3])
                {
                    // readInt(levelKey) must hold a valid names index; show() calls restoreLevel,
                    // which writes one through selectLevel before the first paint.
                    String levelName = GameMidlet.names[RecordStore2.readInt(levelKey)];
                    Font.largeFont.drawText(g, items[ndx] + levelName, this.originX + this.itemWidth / NUMERIC_CONSTANTS[3], listY + ndx * NUMERIC_CONSTANTS[26] + NUMERIC_CONSTANTS[29], NUMERIC_CONSTANTS[3]);
                }
                else
                {
                    Font.largeFont.drawText(g, items[ndx], this.originX + this.itemWidth / NUMERIC_CONSTANTS[3], listY + ndx * NUMERIC_CONSTANTS[26] + NUMERIC_CONSTANTS[29], NUMERIC_CONSTANTS[3]);
                }
            }
            else if (ndx == 0)
            {
                // A pending name wins over the saved one; a saved name that starts with the power
                // prefix is not shown, leaving only the row label.
                String playerInfo = items[ndx] + (!pendingName.equals("") ? ": " + pendingName : (savedName.startsWith(power) ? "" : ": " + savedName));

                Font.largeFont.drawText(g, playerInfo, this.originX + this.itemWidth / NUMERIC_CONSTANTS[3], listY + ndx * NUMERIC_CONSTANTS[26] + NUMERIC_CONSTANTS[29], NUMERIC_CONSTANTS[3]);
            }
            else if (ndx == NUMERIC_CONSTANTS[24])
            {
                String levelName = GameMidlet.names[RecordStore2.readInt(levelKey)];
                Font.largeFont.drawText(g, items[ndx] + levelName, this.originX + this.itemWidth / NUMERIC_CONSTANTS[3], listY + ndx * NUMERIC_CONSTANTS[26] + NUMERIC_CONSTANTS[29], NUMERIC_CONSTANTS[3]);
            }
            else
            {
                Font.largeFont.drawText(g, items[ndx], this.originX + this.itemWidth / NUMERIC_CONSTANTS[3], listY + ndx * NUMERIC_CONSTANTS[26] + NUMERIC_CONSTANTS[29], NUMERIC_CONSTANTS[3]);
            }

            ++ndx;
        }

        // The soft-key slots are hidden while a dialog is up, so they do not draw over it.
        if (GameState.dialog == null)
        {
            HudRenderer.drawItemSlots(g, this.tertiaryTarget, this.primaryTarget, this.secondaryTarget);
        }

        // The two clock lines appear only while a bot schedule is loaded and running and no dialog
        // is open.
        if (BotController.arrayDirty && BotController.running && BotController.arrayBackup.length > 0 && GameState.dialog == null)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            // Three Calendar fields read in the configured time zone, each padded to two
            // characters and joined with colons; the line below this pairs the bot's own formatted
            // time with this local one.
            String timeStr = padTwoDigits(cal.get(NUMERIC_CONSTANTS[30])) + ":" + padTwoDigits(cal.get(NUMERIC_CONSTANTS[31])) + ":" + padTwoDigits(cal.get(NUMERIC_CONSTANTS[32]));
            Font.jumpFont.drawText(g, clockLabel + BotController.formatCurrentTime(), NUMERIC_CONSTANTS[4], NUMERIC_CONSTANTS[4], NUMERIC_CONSTANTS[1], Font.keyFont);
            Font.jumpFont.drawText(g, timeLabel + timeStr, NUMERIC_CONSTANTS[4], NUMERIC_CONSTANTS[33], NUMERIC_CONSTANTS[1], Font.keyFont);
        }

        super.paint(g);
    }

    private static String padTwoDigits(int val)
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // A value below the table threshold gains one leading "0"; a value at or above it is
        // returned unchanged.
        return val < NUMERIC_CONSTANTS[15] ? "0" + String.valueOf(val) : String.valueOf(val);
    }

    @Override
    public final void onHide()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // Server settings are applied before the schedule check, so that check sees the current
        // configuration.
        SessionWatcher.applyServerSettings();
        Calendar cal;
        int timeKey;
        int hour;

        // The schedule is processed only when one is present and BotController.current is set;
        // otherwise running is switched off.
        if (BotController.arrayDirty && BotController.arrayBackup.length > 0 && BotController.current != null)
        {
            if (!BotController.running)
            {
                // On the first pass, running is set and levelCodes is derived from arrayBackup, so
                // levelCodes is filled before the loop indexes it with the same bounds.
                BotController.running = NUMERIC_CONSTANTS[2] != 0;
                BotController.levelCodes = BotController.encodeCoords(BotController.arrayBackup);
            }

            cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            timeKey = cal.get(NUMERIC_CONSTANTS[4]);
            // Combines two Calendar fields into one number that the loop compares against each
            // arrayBackup threshold.
            hour = cal.get(NUMERIC_CONSTANTS[30]) * NUMERIC_CONSTANTS[34] + cal.get(NUMERIC_CONSTANTS[31]);

            int i = NUMERIC_CONSTANTS[1];

            while (i < BotController.arrayBackup.length)
            {
                // An entry fires once its threshold is reached and it has not yet been marked with
                // the current timeKey; writing timeKey into it makes it fire at most once while
                // that key stays the same.
                if (BotController.levelCodes[i] != timeKey && hour >= BotController.arrayBackup[i])
                {
                    BotController.levelCodes[i] = timeKey;

                    // When the map is not loaded, or the level table lacks this entry, the bot
                    // stops, the session flags are cleared and the worker restarts. The break
                    // stops the scan, so at most one entry triggers a restart per call.
                    if (!BotController.mapLoaded || !BotController.containsValue(BotController.levelTable, BotController.arrayBackup[i]))
                    {
                        BotController.running = NUMERIC_CONSTANTS[1] != 0;
                        GameSessionManager.halted = NUMERIC_CONSTANTS[1] != 0;
                        GameSessionManager.stopped = NUMERIC_CONSTANTS[1] != 0;
                        GameSessionManager.startWorker();
                        break;
                    }
                }

                ++i;
            }
        }
        else if (BotController.running)
        {
            BotController.running = NUMERIC_CONSTANTS[1] != 0;
        }

        if (GameState.timerValue > 0)
        {
            pauseActive = NUMERIC_CONSTANTS[2] != 0;
            timeKey = GameState.timerValue;
            hour = (int) System.currentTimeMillis();
        }
        else if (pauseActive)
        {
            pauseActive = NUMERIC_CONSTANTS[1] != 0;
        }

        // Picks the key under the highlight from the row that matches the current name state; an
        // index outside that row leaves the previous selectedOption in place.
        if (savedName.equals("") && pendingName.equals(""))
        {
            if (this.selectedIndex >= 0 && this.selectedIndex < optionGrid[NUMERIC_CONSTANTS[1]].length)
            {
                selectedOption = optionGrid[NUMERIC_CONSTANTS[1]][this.selectedIndex];
            }
        }
        else if (this.selectedIndex >= 0 && this.selectedIndex < optionGrid[NUMERIC_CONSTANTS[2]].length)
        {
            selectedOption = optionGrid[NUMERIC_CONSTANTS[2]][this.selectedIndex];
        }

        // A scroll counter that wraps back to its start value once it passes screenWidth times a
        // table factor plus that start.
        WorldHolder.tickCount += NUMERIC_CONSTANTS[2];

        if (WorldHolder.tickCount > GameState.screenWidth * NUMERIC_CONSTANTS[24] + NUMERIC_CONSTANTS[7])
        {
            WorldHolder.tickCount = NUMERIC_CONSTANTS[7];
        }

        super.onHide();
    }

    @Override
    public final void show()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // A negative stored launch count is replaced before anything else reads it.
        if (RecordStore2.readInt(launchCountKey) < 0)
        {
            RecordStore2.writeInt(launchCountKey, NUMERIC_CONSTANTS[1]);
        }

        WorldHolder.viewHeight = GameState.screenHeight;

        // The layout uses the themeId left from before; the new random theme chosen below takes
        // effect only on the next show().
        if (GameState.stateId == NUMERIC_CONSTANTS[3])
        {
            GameState.setLayout(NUMERIC_CONSTANTS[1]);
        }
        else
        {
            GameState.setLayout(Config.themeId);
        }

        super.show();

        if (WorldHolder.pendingDialog != null)
        {
            WorldHolder.pendingDialog = null;
        }

        // currentTimeMillis is non-negative here, so the remainder falls in 0 to 8, and two table
        // values in that range are remapped to a third.
        Config.themeId = (byte)((int)(System.currentTimeMillis() % 9L));

        if (Config.themeId == NUMERIC_CONSTANTS[4] || Config.themeId == NUMERIC_CONSTANTS[5])
        {
            Config.themeId = (byte)NUMERIC_CONSTANTS[6];
        }

        WorldHolder.setActive(NUMERIC_CONSTANTS[2] != 0);
        WorldHolder.tickCount = NUMERIC_CONSTANTS[7];
        this.itemWidth = NUMERIC_CONSTANTS[8];
        this.itemHeight = NUMERIC_CONSTANTS[9];

        // A specific screen width or a short screen switches to the compact row size.
        if (GameState.screenWidth == NUMERIC_CONSTANTS[10] || GameState.screenHeight <= NUMERIC_CONSTANTS[11])
        {
            this.itemWidth = NUMERIC_CONSTANTS[12];
            this.itemHeight = NUMERIC_CONSTANTS[13];
        }

        // Both terms use the same divisor, so the block is placed by the free space left around
        // it. For example, with a divisor of 2, a width of 240 and items of 200, originX is 20.
        this.originX = GameState.screenWidth / NUMERIC_CONSTANTS[3] - this.itemWidth / NUMERIC_CONSTANTS[3];
        this.originY = GameState.screenHeight / NUMERIC_CONSTANTS[3] - this.itemHeight / NUMERIC_CONSTANTS[3];

        if (GameState.screenHeight <= NUMERIC_CONSTANTS[14])
        {
            this.originY -= NUMERIC_CONSTANTS[15];
        }

        // The secondary key targets the current screen and the tertiary key comes back to this
        // screen; there is no primary key on the menu.
        this.secondaryTarget = new SoftKey(headerText, GameState.currentScreen, NUMERIC_CONSTANTS[16], null);
        this.tertiaryTarget = new SoftKey(backText, this, NUMERIC_CONSTANTS[17], null);
        this.primaryTarget = null;
        this.selectedIndex = NUMERIC_CONSTANTS[1];

        if (GameState.isOffline && GameState.screenWidth >= NUMERIC_CONSTANTS[18])
        {
            this.secondaryTarget.posX = GameState.screenWidth / NUMERIC_CONSTANTS[3] + NUMERIC_CONSTANTS[19];
        }

        String emptyLabel = GameState.isOffline ? "" : StringTable.defaultLabel;

        // The key labels are fixed at this first creation, so a later change of the offline flag
        // does not relabel them.
        if (optionOne == null)
        {
            optionOne = new SoftKey(emptyLabel, this, NUMERIC_CONSTANTS[20], null);
            optionTwo = new SoftKey(emptyLabel, this, NUMERIC_CONSTANTS[21], null);
            optionThree = new SoftKey(emptyLabel, this, NUMERIC_CONSTANTS[22], null);
            optionFour = new SoftKey(emptyLabel, this, NUMERIC_CONSTANTS[23], null);
            optionGrid = new SoftKey[NUMERIC_CONSTANTS[3]][];
            SoftKey[] set0 = new SoftKey[NUMERIC_CONSTANTS[24]];
            set0[NUMERIC_CONSTANTS[1]] = optionOne;
            set0[NUMERIC_CONSTANTS[2]] = optionTwo;
            set0[NUMERIC_CONSTANTS[3]] = optionThree;
            optionGrid[NUMERIC_CONSTANTS[1]] = set0;
            // The named row puts optionFour first and shifts the other three down by one, matching
            // the extra Resume row that items gets when a name exists.
            SoftKey[] set1 = new SoftKey[NUMERIC_CONSTANTS[6]];
            set1[NUMERIC_CONSTANTS[1]] = optionFour;
            set1[NUMERIC_CONSTANTS[2]] = optionOne;
            set1[NUMERIC_CONSTANTS[3]] = optionTwo;
            set1[NUMERIC_CONSTANTS[24]] = optionThree;
            optionGrid[NUMERIC_CONSTANTS[2]] = set1;
        }

        // Row labels follow the same name test as paint and onEvent, so a change to one must be
        // mirrored in the others.
        if ((savedName == null || savedName.equals("")) && pendingName.equals(""))
        {
            items = new String[NUMERIC_CONSTANTS[24]];
            items[NUMERIC_CONSTANTS[1]] = StringTable.labelNewGame;
            items[NUMERIC_CONSTANTS[2]] = StringTable.labelOptions;
            items[NUMERIC_CONSTANTS[3]] = StringTable.labelExit;
        }
        else
        {
            items = new String[NUMERIC_CONSTANTS[6]];
            items[NUMERIC_CONSTANTS[1]] = StringTable.labelResume;
            items[NUMERIC_CONSTANTS[2]] = StringTable.labelNewGame;
            items[NUMERIC_CONSTANTS[3]] = StringTable.labelOptions;
            items[NUMERIC_CONSTANTS[24]] = StringTable.labelExit;
        }

        // Restores the level before any paint reads levelKey.
        restoreLevel();

        if (RecordStore2.readString(generatedCodeKey) == null)
        {
            RecordStore2.writeString(generatedCodeKey, buildRandomCode());
        }
    }

    private void closeDialog()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // Only a user who is not logged in is moved to another screen id; a refresh happens either
        // way.
        if (!Settings.getInstance().loggedIn)
        {
            GameState.setScreenId(NUMERIC_CONSTANTS[4]);
        }

        GameState.refreshScreen();
    }

    @Override
    public final void updateSelection()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // Up (inputs [3] or [6]) takes precedence over down; both wrap. For example, with four
        // rows, up from 0 gives 3 and down from 3 gives 0.
        if (!GameState.inputs[NUMERIC_CONSTANTS[3]] && !GameState.inputs[NUMERIC_CONSTANTS[6]])
        {
            if (GameState.inputs[NUMERIC_CONSTANTS[29]] || GameState.inputs[NUMERIC_CONSTANTS[5]])
            {
                this.selectedIndex += NUMERIC_CONSTANTS[2];

                if (this.selectedIndex > items.length - NUMERIC_CONSTANTS[2])
                {
                    this.selectedIndex = NUMERIC_CONSTANTS[1];
                }
            }
        }
        else
        {
            this.selectedIndex -= NUMERIC_CONSTANTS[2];

            if (this.selectedIndex < 0)
            {
                this.selectedIndex = items.length - NUMERIC_CONSTANTS[2];
            }
        }

        // The touch area is anchored at its own table offset below originY; with snapToPointer the
        // row is the pointer's offset into it divided by the row step.
        if (GameState.touchActive && GameState.isInside(this.originX + NUMERIC_CONSTANTS[15], this.originY + NUMERIC_CONSTANTS[35], this.itemWidth - NUMERIC_CONSTANTS[15], NUMERIC_CONSTANTS[8]))
        {
            if (GameState.snapToPointer)
            {
                this.selectedIndex = (GameState.pointerY - (this.originY + NUMERIC_CONSTANTS[35])) / NUMERIC_CONSTANTS[26];
            }

            // A touch activates the key of the touched row straight away, without waiting for
            // onHide to update selectedOption.
            if (savedName.equals("") && pendingName.equals(""))
            {
                if (this.selectedIndex >= 0 && this.selectedIndex < optionGrid[NUMERIC_CONSTANTS[1]].length)
                {
                    optionGrid[NUMERIC_CONSTANTS[1]][this.selectedIndex].activate();
                }
            }
            else if (this.selectedIndex >= 0 && this.selectedIndex < optionGrid[NUMERIC_CONSTANTS[2]].length)
            {
                optionGrid[NUMERIC_CONSTANTS[2]][this.selectedIndex].activate();
            }
        }

        if (GameState.inputs[NUMERIC_CONSTANTS[4]] && selectedOption != null)
        {
            selectedOption.activate();
            // Consumes the fire press so the key is not activated twice by one press.
            GameState.inputs[NUMERIC_CONSTANTS[4]] = NUMERIC_CONSTANTS[1] != 0;
        }

        super.updateSelection();
        // Clears all inputs after the base class has seen them, so each press is handled in a
        // single call.
        GameState.clearInputs();
    }

    @Override
    public final void onEvent(int action, Object data)
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // Codes at or above the base are level picks: case 1002 builds each level key with code i
        // plus this base, so subtracting it gives the names index back.
        if (action >= NUMERIC_CONSTANTS[37])
        {
            if (Settings.getInstance().isAnimating())
            {
                Settings.getInstance().stopAnimation();
            }

            // Persists both the level index and the level name; restoreLevel prefers the name, so
            // the name decides the level on the next show() even if the names order changes.
            int levelId = action - NUMERIC_CONSTANTS[37];
            GameState.listScreen.animate = NUMERIC_CONSTANTS[1] != 0;
            GameMidlet.urlText = GameMidlet.values[levelId];
            GameMidlet.port = GameMidlet.kinds[levelId];
            GameMidlet.mode = GameMidlet.flags[levelId];
            RecordStore2.writeInt(levelKey, levelId);
            RecordStore2.writeString(levelNameKey, GameMidlet.names[levelId]);
            GameState.listScreen.selectedIndex = levelId;
        }
        else
        {
            switch (action)
            {
                case 1000:
                    // When hasNoSavedName holds and savedName is non-empty (a name carrying the
                    // power prefix), the user is asked to confirm; otherwise the report is sent
                    // with "-1" and guestName.
                    if (hasNoSavedName() && !savedName.equals(""))
                    {
                        GameState.showConfirmDialog(StringTable.confirmTitle, new SoftKey(StringTable.labelResume, this, NUMERIC_CONSTANTS[38], null), new SoftKey(StringTable.labelCancel, GameState.currentScreen, NUMERIC_CONSTANTS[39], null));
                    }
                    else
                    {
                        this.closeDialog();
                        PacketSender.getInstance().sendErrorReport("-1", guestName, RegistrationScreen.screenTitle);
                    }

                    return;
                case 1001:
                    // Same test as case 1000, also requiring no pending name; otherwise it goes
                    // straight to the screen manager.
                    if (hasNoSavedName() && !savedName.equals("") && pendingName.equals(""))
                    {
                        GameState.showConfirmDialog(StringTable.confirmTitle, new SoftKey(StringTable.labelAbandon, this, NUMERIC_CONSTANTS[40], null), new SoftKey(StringTable.labelCancel, GameState.currentScreen, NUMERIC_CONSTANTS[39], null));
                    }
                    else
                    {
                        GameState.screenManager.show();
                    }

                    return;
                case 1002:
                    // This local list shadows the static items field; it holds one key per level
                    // followed by a new-level key.
                    SyncVector items = new SyncVector();
                    int i = NUMERIC_CONSTANTS[1];

                    while (i < GameMidlet.names.length)
                    {
                        items.addElement(new SoftKey(GameMidlet.names[i], this, i + NUMERIC_CONSTANTS[37], null));
                        ++i;
                    }

                    items.addElement(new SoftKey(newLevelText, this, NUMERIC_CONSTANTS[41], null));
                    GameState.listScreen.setItems(items);

                    // The preselection uses the counts entry for the stored level, and only when
                    // online and the stored level is not the sentinel.
                    if (RecordStore2.readInt(levelKey) != NUMERIC_CONSTANTS[0] && !GameState.isOffline)
                    {
                        GameState.listScreen.selectedIndex = GameMidlet.counts[RecordStore2.readInt(levelKey)];
                    }

                    return;
                case 1003:
                    this.closeDialog();

                    // Pending credentials are promoted and persisted before the report, so the
                    // report carries the new name and password.
                    if (!pendingName.equals(""))
                    {
                        savedName = pendingName;
                        savedPassword = pendingPassword;
                        pendingName = "";
                        pendingPassword = "";
                        RecordStore2.writeString(savedNameKey, savedName);
                        RecordStore2.writeString(savedPasswordKey, savedPassword);
                    }

                    PacketSender.getInstance().sendErrorReport(savedName, savedPassword, RegistrationScreen.screenTitle);
                    return;
                case 2006:
                    ProfileListScreen.getInstance().refresh();
                    return;
                case 2007:
                    RecordScreen.getInstance().show();
                    return;
                case 10001:
                    this.closeDialog();
                    // Unlike case 1003, the report here always uses the guest identity and is sent
                    // before any pending credentials are promoted.
                    PacketSender.getInstance().sendErrorReport("-1", guestName, RegistrationScreen.screenTitle);

                    if (!pendingName.equals(""))
                    {
                        savedName = pendingName;
                        savedPassword = pendingPassword;
                        pendingName = "";
                        pendingPassword = "";
                        RecordStore2.writeString(savedNameKey, savedName);
                        RecordStore2.writeString(savedPasswordKey, savedPassword);
                    }

                    return;
                case 10004:
                    // Clears the dialog before showing the screen manager; the fall-through into
                    // default only returns.
                    GameState.dialog = null;
                    GameState.screenManager.show();
                default:
                    return;
            }
        }
    }

    public static boolean hasNoSavedName()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // True for an empty name or one starting with the power prefix, and false when savedName
        // is null; the result is the nonzero test of the table entry picked.
        return (savedName != null && (savedName.startsWith(power) || savedName.equals("")) ? NUMERIC_CONSTANTS[2] : NUMERIC_CONSTANTS[1]) != 0;
    }

    /**
     * Filled by initNumericConstants from NUMERIC_CONSTANTS_SOURCE; every table index used in this
     * class must lie inside its length.
     */
    private static int[] NUMERIC_CONSTANTS;
    /**
     * Record-store keys and display strings, all filled by initStrings before the static block
     * reads any of them.
     */
    private static String generatedCodeKey;
    private static String guestName;
    private static String power;
    private static String newLevelText;
    private static String clockLabel;
    private static String timeLabel;
    private static String timeZoneId;
    private static String headerText;
    private static String backText;
    private static String levelKey;
    private static String savedNameKey;
    private static String savedPasswordKey;
    private static String levelNameKey;
    private static String launchCountKey;
    private static String NUMERIC_CONSTANTS_SOURCE;
    private static int opFlag;

    static
    {
        // The order matters: initNumericConstants reads the source string that initStrings sets,
        // and the credential reads below need the key strings.
        initStrings();
        initNumericConstants();
        savedName = RecordStore2.readString(savedNameKey);
        savedPassword = RecordStore2.readString(savedPasswordKey);
        pendingName = "";
        pendingPassword = "";
        pauseActive = NUMERIC_CONSTANTS[1] != 0;
        optionOne = null;
        optionTwo = null;
        optionFour = null;
        optionThree = null;
        selectedOption = null;
        optionGrid = null;

        // Missing stored credentials become empty strings, which the rest of the class treats as
        // "no name".
        if (savedName == null)
        {
            savedName = "";
        }

        if (savedPassword == null)
        {
            savedPassword = "";
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded)
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // The last two bytes are the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i)
        {
            int c = encoded[i] & 255;
            // Each byte is XORed with a position mask and with the key byte at (i*7+3) mod 16, and
            // then the key byte at i mod 16 is subtracted, all kept to 8 bits.
            c ^= i * 13 & 255;
            c ^= key[i * 7 + 3 & 15] & 255;
            c -= key[i & 15] & 255;
            decoded[i] = (byte)(c & 255);
        }

        int checksum = 0;

        for (int j = 0; j < length; ++j)
        {
            // A rolling hash with multiplier 31, kept to 16 bits. For example, decoded bytes 1 and
            // 2 give 1*31+2 = 33, so the trailing pair must be 0 and 33.
            checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
        }

        int check = ((encoded[length] & 255) << 8) | (encoded[length + 1] & 255);

        // A checksum mismatch or a failed UTF-8 conversion yields "" rather than an exception, so
        // callers see an empty string.
        if (checksum != check)
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    private static void initStrings()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // Every key and label here must be set before the static block reads savedNameKey and
        // savedPasswordKey.
        levelNameKey = decodeString(new byte[] {});
        levelKey = decodeString(new byte[] {});
        launchCountKey = decodeString(new byte[] {});
        headerText = decodeString(new byte[] {});
        backText = decodeString(new byte[] {});
        generatedCodeKey = decodeString(new byte[] {});
        power = decodeString(new byte[] {});
        timeZoneId = decodeString(new byte[] {});
        clockLabel = decodeString(new byte[] {});
        timeLabel = decodeString(new byte[] {});

        byte[] guestNameEnc = new byte[] {-22, 38, 100, -46, 120, 0, 51};
        guestName = decodeString(guestNameEnc);
        newLevelText = decodeString(new byte[] {});
        savedNameKey = decodeString(new byte[] {});
        savedPasswordKey = decodeString(new byte[] {});
        // This string is only an intermediate: initNumericConstants splits it into the int table
        // that the rest of the class indexes.
        NUMERIC_CONSTANTS_SOURCE = decodeString(new byte[]
            {116, -103, -44, 89, 10, -31, -15, -18, -54, -29, 64, 45, -59, 102, -32, -108, 105, 8, 107, 76, 127, 112, -26, 32, -102, -45, -112, -9, 53, -74, -48, -63, 25, 120, 59, -62, -81, -128, 22, 77, 0, -125, -32, -115, 39, 85, 0, 53, -55, -26, -117, 46, -33, -48, 1, 79, 122, 115, 48, -33, 85, -42, 112, -93, 89, -104, -37, -34, 74, 94, 118, -17, 10, 41, 0, 109, 103, -31, 34, 85, -87, -63, -28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118, -99, 66, -15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65, -115, 26, 9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16, -16, 21, -106, 48, 81, 57, 88, 27, 122, -49, -96, 54, -41, 74, 99, -64, -40, 69, -26, 96, 25, -23, -120, -21, -37, -1, -16, 102, -84, 26, 83, 16, 57, -75, 54, 80, 40, -103, -8, -69, -25, 47, 0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115, -101, 40, -117, -47, 75, 80, -58, 70, 55, -124, 111, 60});
    }

    // Unpacks the numeric table: every four characters form one big-endian int.
    private static void initNumericConstants()
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        String s = NUMERIC_CONSTANTS_SOURCE;
        // Integer division drops any trailing one to three characters. For example, chars 0, 0, 1,
        // 2 give 1<<8 | 2 = 258.
        int length = s.length() / 4;
        NUMERIC_CONSTANTS = new int[length];

        for (int i = 0; i < length; ++i)
        {
            NUMERIC_CONSTANTS[i] =
                (s.charAt(i * 4) << 24) |
                (s.charAt(i * 4 + 1) << 16) |
                (s.charAt(i * 4 + 2) << 8) |
                (s.charAt(i * 4 + 3));
        }
    }

    public static void saveLevel(int levelId)
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // selectLevel persists the index; the name is written here as well, so restoreLevel can
        // find the level by name.
        selectLevel(levelId);
        RecordStore2.writeString(levelNameKey, GameMidlet.names[selectedLevel]);
    }

    private static void selectLevel(int levelId)
    {
        if (opFlag != opFlag)
        {
            int flagCheck = opFlag;
        }

        // Any running animation is stopped before the level switch takes effect.
        if (Settings.getInstance().isAnimating())
        {
            Settings.getInstance().stopAnimation();
        }

        selectedLevel = levelId;
        RecordStore2.writeInt(levelKey, levelId);
        // levelId must be a valid index into all the parallel GameMidlet arrays, since each is
        // read with it unchecked.
        GameMidlet.urlText = GameMidlet.values[selectedLevel];
        GameMidlet.port = GameMidlet.kinds[selectedLevel];
        GameMidlet.mode = GameMidlet.flags[selectedLevel];
        StringTable.configure(NUMERIC_CONSTANTS[1]);

        // The list screen may not exist yet, so it is updated only when present.
        if (GameState.listScreen != null)
        {
            GameState.listScreen.selectedIndex = GameMidlet.counts[selectedLevel];
        }
    }

    public static void restoreLevel()
    {
        int levelIndex;
        int i;

        if (opFlag != opFlag)
        {
            i = opFlag;
        }

        // The stored name is looked up first, and the first equal entry in names wins.
        String savedLevelName = RecordStore2.readString(levelNameKey);
        levelIndex = NUMERIC_CONSTANTS[0];

        if (savedLevelName != null && !savedLevelName.isEmpty())
        {
            for (i = NUMERIC_CONSTANTS[1]; i < GameMidlet.names.length; ++i)
            {
                if (GameMidlet.names[i].equals(savedLevelName))
                {
                    levelIndex = i;
                    break;
                }
            }
        }

        // If no name matched, levelIndex keeps its starting table value, and this fallback runs
        // when that value is negative. It then uses the stored index if it lies within names, or
        // else the first entry.
        if (levelIndex < 0)
        {
            selectedLevel = RecordStore2.readInt(levelKey);

            if (selectedLevel >= 0 && selectedLevel <= GameMidlet.names.length - NUMERIC_CONSTANTS[2])
            {
                levelIndex = selectedLevel;
            }
            else
            {
                levelIndex = NUMERIC_CONSTANTS[1];
            }
        }

        // selectLevel rewrites levelKey, so a stale or out-of-range stored index is replaced by
        // the one just chosen.
        selectLevel(levelIndex);
    }
}
