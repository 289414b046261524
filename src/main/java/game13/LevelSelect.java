/*
 * Runs a main-menu screen that shows a column of choices (continue, new game, world, language),
 * keeps one row highlighted and routes each chosen action, by numeric id, through dispatch. At
 * class load the static block decodes RMS keys, labels and a table of integer constants, then
 * restores a saved name and extra text from RMS. activate sizes and centres the menu box, builds
 * the soft-key commands and the shared option groups, and picks which label list to show. onResume
 * runs a time-of-day schedule check and points selectedItem at the highlighted option. handleKeys
 * moves the highlight and fires actions, and render draws the rows and an optional clock. Level
 * choice goes through loadLevel and selectLevel, which copy one level's fields into GameMidlet and
 * store the choice in RMS.
 */
package game13;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Passes itself as the listener to the UiItems it creates, each with a numeric id that dispatch
 * branches on.
 */
public final class LevelSelect extends GameScreen2 implements EventListener {
    /**
     * Top-left corner of the menu box, centred on the screen in activate and used by render and by
     * the pointer hit test in handleKeys.
     */
    private int itemX, itemY;
    /**
     * Menu box size, reset in activate to a default pair or to a smaller pair on some screen
     * sizes.
     */
    private int itemWidth, itemHeight;
    /**
     * Labels for the visible rows, shared by all instances and replaced on every activate: either
     * the list that starts with a continue entry or the shorter list without it.
     */
    private static String[] items;
    /**
     * Highlighted row. The static block fills numericConstants before any instance field runs, so
     * this read is valid; activate resets it again.
     */
    private int selectedIndex = numericConstants[0];
    /**
     * Persisted across runs under savedNameKey and savedExtraKey; pendingName and pendingExtra
     * replace these only when dispatch commits them.
     */
    public static String savedName;
    public static String savedExtra;
    public static String pendingName;
    public static String pendingExtra;
    /**
     * Set and cleared by onResume, based on GameScreen.pendingSaveCount.
     */
    private static boolean hasPendingSave;
    /**
     * Built once, in the first activate, and reused by every later instance, because they are
     * static.
     */
    private static UiItem optionFirst, optionSecond, selectedItem, optionFourth, optionThird;
    /**
     * Rows of options, indexed by selectedIndex. The group at numericConstants[1] is used while no
     * name is saved or pending, and the group at numericConstants[2] otherwise.
     */
    private static UiItem[][] optionGroups;
    private static int levelIndex;
    /**
     * Almost every literal in this class is read from this table, so it must be filled before any
     * other static or instance code uses it.
     */
    private static int[] numericConstants;
    /**
     * This key and the keys and labels below are filled once by initStrings during class loading.
     */
    private static String levelNameKey;
    private static String levelIndexKey;
    private static String firstRunKey;
    private static String backLabel;
    private static String menuTitle;
    private static String codeKey;
    private static String namePrefix;
    private static String timeZoneId;
    private static String timeLabel;
    private static String clockLabel;
    private static String reportTag;
    private static String extraLabel;
    private static String savedNameKey;
    private static String savedExtraKey;
    /**
     * Decoded text that initNumericConstants packs into numericConstants.
     */
    private static String numericSource;

    static {
        // Order matters: initNumericConstants reads numericSource, which initStrings sets, and the
        // RMS lookups below need both the decoded keys and the constant table.
        initStrings();
        initNumericConstants();
        // A missing entry can come back as null; the checks at the end of this block turn null
        // into "" so later equals calls never fail.
        LevelSelect.savedName = RMS.getString(savedNameKey);
        LevelSelect.savedExtra = RMS.getString(savedExtraKey);
        LevelSelect.pendingName = "";
        LevelSelect.pendingExtra = "";
        // Each boolean in this class is derived by comparing a table constant with zero.
        LevelSelect.hasPendingSave = numericConstants[1] != 0;
        // Clearing the options makes the first activate build them and the option groups.
        LevelSelect.optionFirst = null;
        LevelSelect.optionSecond = null;
        LevelSelect.optionFourth = null;
        LevelSelect.optionThird = null;
        LevelSelect.selectedItem = null;
        LevelSelect.optionGroups = null;
        if (LevelSelect.savedName == null) {
            LevelSelect.savedName = "";
        }
        if (LevelSelect.savedExtra == null) {
            LevelSelect.savedExtra = "";
        }
    }

    @Override
    public final void onResume() {
        // Input state is refreshed before the schedule check and the selection sync that follow.
        InputStartup.update();
        // The schedule only runs when it is enabled and has at least one time and non-null data.
        if (Config7.scheduleEnabled && Config7.scheduleTimes.length > 0 && Config7.scheduleData != null) {
            // On the first pass the schedule is marked active and lastRunDays is built from
            // scheduleTimes, one entry for each time.
            if (!Config7.scheduleActive) {
                Config7.scheduleActive = numericConstants[2] != 0;
                Config7.lastRunDays = Config7.createRunDays(Config7.scheduleTimes);
            }
            // Time is read in the configured zone, not the device default, so every device
            // compares against the same wall clock.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int day = cal.get(numericConstants[4]);
            // Combines two calendar fields into one count: the first field times a constant
            // factor, plus the second field, so it can be compared directly with the scheduleTimes
            // entries.
            int minuteOfDay = cal.get(numericConstants[30]) * numericConstants[34] + cal.get(numericConstants[31]);
            for (int k = numericConstants[1]; k < Config7.scheduleTimes.length; k++) {
                // An entry triggers when its time has been reached and it has not yet run on this
                // day. The day is recorded before the check, so a later onResume on the same day
                // skips that entry.
                if (Config7.lastRunDays[k] != day && minuteOfDay >= Config7.scheduleTimes[k]) {
                    Config7.lastRunDays[k] = day;
                    // If verification is off, or verify fails for this entry, the schedule is
                    // deactivated, the session flags are cleared, the session is stopped, and the
                    // remaining entries are not checked.
                    if (!Config7.verifyEnabled || !Config7.verify(Config7.scheduleKey, Config7.scheduleTimes[k])) {
                        Config7.scheduleActive = numericConstants[1] != 0;
                        SessionManager.connected = numericConstants[1] != 0;
                        SessionManager.loggedIn = numericConstants[1] != 0;
                        SessionManager.stop();
                        break;
                    }
                }
            }
        } else if (Config7.scheduleActive) {
            // Schedule switched off or incomplete while still marked active, so the active flag is
            // cleared.
            Config7.scheduleActive = numericConstants[1] != 0;
        }
        if (GameScreen.pendingSaveCount > 0) {
            // A waiting save count sets hasPendingSave; once the count drops to zero, the branch
            // below clears it.
            LevelSelect.hasPendingSave = numericConstants[2] != 0;
            int pending = GameScreen.pendingSaveCount;
            System.currentTimeMillis();
        } else if (LevelSelect.hasPendingSave) {
            LevelSelect.hasPendingSave = numericConstants[1] != 0;
        }
        // selectedItem follows the highlight in the group that matches the visible label list. An
        // index outside the group leaves selectedItem unchanged.
        if (LevelSelect.savedName.equals("") && LevelSelect.pendingName.equals("")) {
            if (this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[1]].length) {
                selectedItem = optionGroups[numericConstants[1]][this.selectedIndex];
            }
        } else if (this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[2]].length) {
            selectedItem = optionGroups[numericConstants[2]][this.selectedIndex];
        }
        // frameCounter advances each resume and wraps back to its starting value once it passes a
        // bound tied to screenWidth.
        if ((World.frameCounter += numericConstants[2]) > GameScreen.screenWidth * numericConstants[24] + numericConstants[7]) {
            World.frameCounter = numericConstants[7];
        }
        super.onResume();
    }

    @Override
    public final void activate() {
        // Writes an initial value for the first-run key whenever the stored value is negative.
        if (RMS.getInt(firstRunKey) < 0) {
            RMS.putInt(firstRunKey, numericConstants[1]);
        }
        World.viewHeight = GameScreen.screenHeight;
        // The screen is chosen from the current sceneIndex before the line below rerolls it, so
        // the new value only affects a later start.
        if (GameScreen.startMode == numericConstants[3]) {
            GameScreen.setScreen(numericConstants[1]);
        } else {
            GameScreen.setScreen(GameState.sceneIndex);
        }
        super.activate();
        if (World.cache != null) {
            World.cache = null;
        }
        // Pick a random scene for the next start, avoiding two of them
        if ((GameState.sceneIndex = (byte) (int) (System.currentTimeMillis() % 9L)) == numericConstants[4]
                || GameState.sceneIndex == numericConstants[5]) {
            // The reroll takes the current time modulo 9, giving 0 to 8, and replaces either of
            // two excluded results with a fixed constant.
            GameState.sceneIndex = (byte) numericConstants[6];
        }
        World.setVisible(numericConstants[2] != 0);
        World.frameCounter = numericConstants[7];
        // Default box size, replaced by the smaller pair when the width equals one constant or the
        // height is at or below another.
        this.itemWidth = numericConstants[8];
        this.itemHeight = numericConstants[9];
        if (GameScreen.screenWidth == numericConstants[10] || GameScreen.screenHeight <= numericConstants[11]) {
            this.itemWidth = numericConstants[12];
            this.itemHeight = numericConstants[13];
        }
        // Centres the box by subtracting the scaled item size from the scaled screen size, using
        // the same divisor for both axes.
        this.itemX = GameScreen.screenWidth / numericConstants[3] - this.itemWidth / numericConstants[3];
        this.itemY = GameScreen.screenHeight / numericConstants[3] - this.itemHeight / numericConstants[3];
        // Short screens move the box up by a fixed amount.
        if (GameScreen.screenHeight <= numericConstants[14]) {
            this.itemY -= numericConstants[15];
        }
        // The back command reports to GameScreen.instance, while the menu command reports to this
        // screen's dispatch.
        rightCommand = new UiItem(backLabel, GameScreen.instance, numericConstants[16], null);
        leftCommand = new UiItem(menuTitle, this, numericConstants[17], null);
        centerCommand = null;
        this.selectedIndex = numericConstants[1];
        // On touch screens at or above a width threshold, the back command is moved right of
        // centre.
        if (GameScreen.hasTouch && GameScreen.screenWidth >= numericConstants[18]) {
            rightCommand.positionX = GameScreen.screenWidth / numericConstants[3] + numericConstants[19];
        }
        // Touch devices get empty labels on the options, because rows are tapped rather than
        // selected with a key.
        if (optionFirst == null) {
            optionFirst = new UiItem(GameScreen.hasTouch ? "" : Strings.selectText, this, numericConstants[20], null);
            optionSecond = new UiItem(GameScreen.hasTouch ? "" : Strings.selectText, this, numericConstants[21], null);
            optionThird = new UiItem(GameScreen.hasTouch ? "" : Strings.selectText, this, numericConstants[22], null);
            optionFourth = new UiItem(GameScreen.hasTouch ? "" : Strings.selectText, this, numericConstants[23], null);
            UiItem[][] groups = new UiItem[numericConstants[3]][];
            UiItem[] plainGroup = new UiItem[numericConstants[24]];
            plainGroup[numericConstants[1]] = optionFirst;
            plainGroup[numericConstants[2]] = optionSecond;
            plainGroup[numericConstants[3]] = optionThird;
            groups[numericConstants[1]] = plainGroup;
            // The named group puts optionFourth first and shifts the other three down one slot,
            // matching the label list that starts with the continue entry.
            UiItem[] namedGroup = new UiItem[numericConstants[6]];
            namedGroup[numericConstants[1]] = optionFourth;
            namedGroup[numericConstants[2]] = optionFirst;
            namedGroup[numericConstants[3]] = optionSecond;
            namedGroup[numericConstants[24]] = optionThird;
            groups[numericConstants[2]] = namedGroup;
            optionGroups = groups;
        }
        // Reads as (savedName non-null and non-empty) or pendingName non-empty; either one shows
        // the longer list with the continue row.
        if (LevelSelect.savedName != null && !LevelSelect.savedName.equals("") || !LevelSelect.pendingName.equals("")) {
            String[] labels = new String[numericConstants[6]];
            labels[numericConstants[1]] = Strings.continueText;
            labels[numericConstants[2]] = Strings.newGameText;
            labels[numericConstants[3]] = Strings.worldText;
            labels[numericConstants[24]] = Strings.languageText;
            items = labels;
        } else {
            String[] labels = new String[numericConstants[24]];
            labels[numericConstants[1]] = Strings.newGameText;
            labels[numericConstants[2]] = Strings.worldText;
            labels[numericConstants[3]] = Strings.languageText;
            items = labels;
        }
        // Restores the stored level after the labels are set, so render can append the level name.
        loadLevel();
        // Generates and stores a code only once; later activations keep the stored one.
        if (RMS.getString(codeKey) == null) {
            RMS.putString(codeKey, buildCode());
        }
    }

    /**
     * Stores the level name as well as the index, so loadLevel can find the level by name even if
     * the index order changes.
     */
    public static void setLevel(int n) {
        selectLevel(n);
        RMS.putString(LevelSelect.levelNameKey, GameMidlet.levelNames[LevelSelect.levelIndex]);
    }

    /**
     * The index must be valid for every GameMidlet level array, because no bounds check is done
     * here.
     */
    private static void selectLevel(int index) {
        // Any active connection is closed before the level fields change.
        if (Connection.getInstance().isActive()) {
            Connection.getInstance().close();
        }
        LevelSelect.levelIndex = index;
        RMS.putInt(LevelSelect.levelIndexKey, index);
        GameMidlet.currentLevelId = GameMidlet.levelIds[LevelSelect.levelIndex];
        GameMidlet.currentLevelFile = GameMidlet.levelFiles[LevelSelect.levelIndex];
        GameMidlet.currentLevelData = GameMidlet.levelData[LevelSelect.levelIndex];
        // Reloads the string tables after each level change.
        Strings.loadTables(numericConstants[1]);
        if (GameScreen.listMenu != null) {
            // Keeps the list menu, if one exists, on the menu row mapped to this level through
            // levelMenuIndex.
            GameScreen.listMenu.selection = GameMidlet.levelMenuIndex[LevelSelect.levelIndex];
        }
    }

    /**
     * Looks the level up by stored name first, then falls back to the stored index, then to a
     * default.
     */
    public static void loadLevel() {
        String stored = RMS.getString(LevelSelect.levelNameKey);
        int target = numericConstants[0];
        // A null or empty stored name skips the name search and keeps target at its starting
        // constant.
        if (!(stored == null || stored.isEmpty())) {
            for (int k = numericConstants[1]; k < GameMidlet.levelNames.length; k++) {
                if (GameMidlet.levelNames[k].equals(stored)) {
                    target = k;
                    break;
                }
            }
        }
        // The fallback runs only while target is still negative. A stored index outside the bound
        // checked against levelNames.length is replaced by numericConstants[1].
        if (target < 0) {
            LevelSelect.levelIndex = RMS.getInt(LevelSelect.levelIndexKey);
            if (LevelSelect.levelIndex >= 0 && LevelSelect.levelIndex <= GameMidlet.levelNames.length - numericConstants[2]) {
                target = LevelSelect.levelIndex;
            } else {
                target = numericConstants[1];
            }
        }
        selectLevel(target);
    }

    /**
     * Two outcomes, each a constant compared with zero: one when savedName is non-null and either
     * starts with namePrefix or is empty, the other in all remaining cases, null included.
     */
    public static boolean hasSavedName() {
        if (LevelSelect.savedName != null && (LevelSelect.savedName.startsWith(namePrefix) || LevelSelect.savedName.equals(""))) {
            return numericConstants[2] != 0;
        }
        return numericConstants[1] != 0;
    }

    /**
     * Stats are reported only when the connection is not logged in; the help screen is shown in
     * both cases.
     */
    private void resetRecords() {
        if (!Connection.getInstance().loggedIn) {
            GameScreen.reportStats(numericConstants[4]);
        }
        GameScreen.showHelp();
    }

    /**
     * Joins a constant number of random numbers from Trig.nextIntInRange, written in decimal, into
     * one string, which activate stores once under codeKey.
     */
    public static String buildCode() {
        String buf = "";
        for (int k = numericConstants[1]; k < numericConstants[31]; k++) {
            String digit = Integer.toString(Trig.nextIntInRange(numericConstants[1], numericConstants[36]));
            buf = buf + digit;
        }
        return buf;
    }

    /**
     * Values below the threshold get a leading "0"; render uses this for each clock field.
     */
    private static String padTwo(int value) {
        if (value < numericConstants[15]) {
            return "0".concat(String.valueOf(value));
        }
        return String.valueOf(value);
    }

    @Override
    public final void dispatch(int id, Object target) {
        // Ids at or above this offset come from the level list built in case 1002, where each
        // entry's id is its level index plus the same offset, so subtracting it gives back the
        // index.
        if (id >= numericConstants[37]) {
            if (Connection.getInstance().isActive()) {
                Connection.getInstance().close();
            }
            int idx = id - numericConstants[37];
            // Closes the list menu, copies the level fields and stores both index and name, like
            // setLevel; unlike selectLevel, it does not reload the string tables.
            GameScreen.listMenu.open = numericConstants[1] != 0;
            GameMidlet.currentLevelId = GameMidlet.levelIds[idx];
            GameMidlet.currentLevelFile = GameMidlet.levelFiles[idx];
            GameMidlet.currentLevelData = GameMidlet.levelData[idx];
            RMS.putInt(LevelSelect.levelIndexKey, idx);
            RMS.putString(LevelSelect.levelNameKey, GameMidlet.levelNames[idx]);
            GameScreen.listMenu.selection = idx;
        } else if (id == 10001) {
            resetRecords();
            PacketSender.getInstance().sendReport("-1", LevelSelect.reportTag, Settings.clientInfo);
            if (!LevelSelect.pendingName.equals("")) {
                LevelSelect.savedName = LevelSelect.pendingName;
                LevelSelect.savedExtra = LevelSelect.pendingExtra;
                LevelSelect.pendingName = "";
                LevelSelect.pendingExtra = "";
                RMS.putString(LevelSelect.savedNameKey, LevelSelect.savedName);
                RMS.putString(LevelSelect.savedExtraKey, LevelSelect.savedExtra);
            }
        } else {
            switch (id) {
                case 1000:
                    // With no usable saved name the game starts right away. Otherwise a confirm
                    // dialog appears whose continue item calls back here with
                    // numericConstants[38].
                    if (!hasSavedName() || LevelSelect.savedName.equals("")) {
                        resetRecords();
                        PacketSender.getInstance().sendReport("-1", LevelSelect.reportTag, Settings.clientInfo);
                        return;
                    }
                    GameScreen.showDialogText(Strings.confirmText, new UiItem(Strings.continueText, this, numericConstants[38], null), new UiItem(Strings.cancelText, GameScreen.instance, numericConstants[39], null));
                    return;
                case 1001:
                    // Goes straight to the world screen when there is no saved name or a pending
                    // one exists; otherwise it asks for confirmation first.
                    if (!hasSavedName() || LevelSelect.savedName.equals("") || !LevelSelect.pendingName.equals("")) {
                        GameScreen.worldScreen.activate();
                        return;
                    }
                    GameScreen.showDialogText(Strings.confirmText, new UiItem(Strings.proceedText, this, numericConstants[40], null), new UiItem(Strings.cancelText, GameScreen.instance, numericConstants[39], null));
                    return;
                case 1002:
                    // Fills the list menu with one entry per level, plus a trailing extra entry
                    // with its own id.
                    LevelSelect parent = this;
                    SyncVector v = new SyncVector();
                    for (int k = numericConstants[1]; k < GameMidlet.levelNames.length; k++) {
                        v.addElement(new UiItem(GameMidlet.levelNames[k], parent, k + numericConstants[37], null));
                    }
                    v.addElement(new UiItem(LevelSelect.extraLabel, parent, numericConstants[41], null));
                    GameScreen.listMenu.setItems(v);
                    // Without touch, the list menu opens on the row of the stored level when an
                    // index has been stored.
                    if (RMS.getInt(LevelSelect.levelIndexKey) != numericConstants[0] && !GameScreen.hasTouch) {
                        GameScreen.listMenu.selection = GameMidlet.levelMenuIndex[RMS.getInt(LevelSelect.levelIndexKey)];
                        return;
                    }
                    return;
                case 1003:
                    // Promotes any pending name before reporting, so the report always carries the
                    // name that was just saved.
                    resetRecords();
                    if (!LevelSelect.pendingName.equals("")) {
                        LevelSelect.savedName = LevelSelect.pendingName;
                        LevelSelect.savedExtra = LevelSelect.pendingExtra;
                        LevelSelect.pendingName = "";
                        LevelSelect.pendingExtra = "";
                        RMS.putString(LevelSelect.savedNameKey, LevelSelect.savedName);
                        RMS.putString(LevelSelect.savedExtraKey, LevelSelect.savedExtra);
                    }
                    PacketSender.getInstance().sendReport(LevelSelect.savedName, LevelSelect.savedExtra, Settings.clientInfo);
                    return;
                case 2006:
                    EntryScreen.getInstance().refresh();
                    return;
                case 2007:
                    ProfileMenu.getInstance().show();
                    return;
                case 10004:
                    // Dismisses the open dialog before switching to the world screen.
                    GameScreen.activeDialog = null;
                    GameScreen.worldScreen.activate();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Clears the whole screen before drawing the logo and rows.
        g.setColor(numericConstants[1]);
        g.fillRect(numericConstants[1], numericConstants[1], GameScreen.screenWidth, GameScreen.screenHeight);
        // The logo is centred horizontally and placed near the top of the menu box.
        if (Settings.logo != null) {
            g.drawImage(Settings.logo, GameScreen.centerX - Settings.logo.getWidth() / numericConstants[3],
                    this.itemY + numericConstants[15] - Settings.logo.getHeight() / numericConstants[3], numericConstants[1]);
        }
        // Without touch, an unset list selection is moved to the first row so a key press has a
        // target.
        if (!GameScreen.hasTouch && GameScreen.listMenu.selection == numericConstants[0]) {
            GameScreen.listMenu.selection = numericConstants[1];
        }
        // Row i starts at startY plus i times rowHeight; for example, row 2 sits two row heights
        // below row 0.
        int startY = this.itemY + numericConstants[25];
        int rowHeight = numericConstants[26];
        for (int i = numericConstants[1]; i < items.length; i++) {
            g.setColor(MenuPainter.rowColor);
            g.fillRect(this.itemX + numericConstants[15], startY + i * rowHeight, this.itemWidth - numericConstants[27], numericConstants[28]);
            MenuPainter.drawFrame(this.itemX + numericConstants[15], startY + i * rowHeight, this.itemWidth - numericConstants[27], numericConstants[28], g);
            // The highlight is drawn over the plain row in the same rectangle.
            if (i == this.selectedIndex) {
                g.setColor(MenuPainter.highlightColor);
                g.fillRect(this.itemX + numericConstants[15], startY + i * rowHeight, this.itemWidth - numericConstants[27], numericConstants[28]);
                MenuPainter.drawFrame(this.itemX + numericConstants[15], startY + i * rowHeight, this.itemWidth - numericConstants[27], numericConstants[28], g);
            }
            if (i < items.length) {
                int textX = this.itemX + this.itemWidth / numericConstants[3];
                int textY = startY + i * rowHeight + numericConstants[29];
                // With no name, the row at numericConstants[3] gets the level name appended. With
                // a name, row 0 gets ": name" and the row at numericConstants[24] gets the level
                // name, one row lower because the list gains the continue row.
                if (LevelSelect.savedName.equals("") && LevelSelect.pendingName.equals("")) {
                    if (i == numericConstants[3]) {
                        // The stored level index is used directly as an array index, so it must be
                        // valid for levelNames.
                        String level = GameMidlet.levelNames[RMS.getInt(LevelSelect.levelIndexKey)];
                        BitmapFont.digitFont.drawString(g, new StringBuilder(String.valueOf(items[i])).append(level).toString(), textX, textY, numericConstants[3]);
                    } else {
                        BitmapFont.digitFont.drawString(g, items[i], textX, textY, numericConstants[3]);
                    }
                } else if (i == 0) {
                    // A pending name takes priority. A saved name that starts with namePrefix is
                    // hidden, and any other saved name is shown after ": ".
                    String name = !LevelSelect.pendingName.equals("") ? new StringBuilder(": ").append(LevelSelect.pendingName).toString() : LevelSelect.savedName.startsWith(namePrefix) ? "" : new StringBuilder(": ").append(LevelSelect.savedName).toString();
                    BitmapFont.digitFont.drawString(g, new StringBuilder(String.valueOf(items[i])).append(name).toString(), textX, textY, numericConstants[3]);
                } else if (i == numericConstants[24]) {
                    String level2 = GameMidlet.levelNames[RMS.getInt(LevelSelect.levelIndexKey)];
                    BitmapFont.digitFont.drawString(g, new StringBuilder(String.valueOf(items[i])).append(level2).toString(), textX, textY, numericConstants[3]);
                } else {
                    BitmapFont.digitFont.drawString(g, items[i], textX, textY, numericConstants[3]);
                }
            }
        }
        // Soft-key commands are hidden while a dialog is open.
        if (GameScreen.activeDialog == null) {
            MenuPainter.drawSlots(g, leftCommand, centerCommand, rightCommand);
        }
        // When the schedule is active and no dialog is open, the time key and the current time in
        // the configured zone are drawn, each clock field padded to two digits.
        if (Config7.scheduleEnabled && Config7.scheduleActive && Config7.scheduleTimes.length > 0 && GameScreen.activeDialog == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(LevelSelect.timeZoneId));
            String tz = new StringBuilder(String.valueOf(padTwo(cal.get(numericConstants[30])))).append(":").append(padTwo(cal.get(numericConstants[31]))).append(":").append(padTwo(cal.get(numericConstants[32]))).toString();
            BitmapFont.monoFont.drawOutlinedString(g, new StringBuilder(LevelSelect.timeLabel).append(Config7.getTimeKey()).toString(), numericConstants[4], numericConstants[4], numericConstants[1], BitmapFont.scoreFont);
            BitmapFont.monoFont.drawOutlinedString(g, LevelSelect.clockLabel.concat(String.valueOf(tz)), numericConstants[4], numericConstants[33], numericConstants[1], BitmapFont.scoreFont);
        }
        // The base class draws last, so its content appears above this screen.
        super.render(g);
    }

    @Override
    public final void handleKeys() {
        // Moving up steps the highlight back by one step and wraps past zero to the last row;
        // moving down wraps past the last row to the first.
        if (GameScreen.keyPressedFlags[numericConstants[3]] || GameScreen.keyPressedFlags[numericConstants[6]]) {
            this.selectedIndex -= numericConstants[2];
            if (this.selectedIndex < 0) {
                this.selectedIndex = items.length - numericConstants[2];
            }
        } else if (GameScreen.keyPressedFlags[numericConstants[29]] || GameScreen.keyPressedFlags[numericConstants[5]]) {
            this.selectedIndex += numericConstants[2];
            if (this.selectedIndex > items.length - numericConstants[2]) {
                this.selectedIndex = numericConstants[1];
            }
        }
        // While the pointer is held inside the box, the row is worked out from the pointer offset
        // divided by rowHeight, and that row's option fires at once.
        if (GameScreen.pointerHeld && GameScreen.inPointerArea(this.itemX + numericConstants[15], this.itemY + numericConstants[35], this.itemWidth - numericConstants[15], numericConstants[8])) {
            if (GameScreen.pointerMoved) {
                this.selectedIndex = (GameScreen.pointerY - (this.itemY + numericConstants[35])) / numericConstants[26];
            }
            // Uses the same group choice as onResume, so a tap fires the option that matches the
            // visible label list.
            if (LevelSelect.savedName.equals("") && LevelSelect.pendingName.equals("")) {
                if (this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[1]].length) {
                    optionGroups[numericConstants[1]][this.selectedIndex].fireAction();
                }
            } else if (this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[2]].length) {
                optionGroups[numericConstants[2]][this.selectedIndex].fireAction();
            }
        }
        // The select key fires the current option, then its flag is cleared so the same press does
        // not fire it again.
        if (GameScreen.keyPressedFlags[numericConstants[4]] && selectedItem != null) {
            selectedItem.fireAction();
            GameScreen.keyPressedFlags[numericConstants[4]] = numericConstants[1] != 0;
        }
        super.handleKeys();
        // Key flags are cleared only after the base class has handled them.
        GameScreen.resetKeyFlags();
    }

    /**
     * Fills every key and label by decoding byte arrays; positions that are never assigned stay
     * zero, as Java sets for new arrays.
     */
    private static void initStrings() {
        levelNameKey = decodeString93(new byte[0]);
        levelIndexKey = decodeString93(new byte[0]);
        firstRunKey = decodeString93(new byte[0]);
        backLabel = decodeString93(new byte[0]);
        menuTitle = decodeString93(new byte[0]);
        codeKey = decodeString93(new byte[0]);
        namePrefix = decodeString93(new byte[0]);
        timeZoneId = decodeString93(new byte[0]);
        timeLabel = decodeString93(new byte[0]);
        clockLabel = decodeString93(new byte[0]);
        byte[] reportTagData = new byte[7];
        reportTagData[0] = (byte) -22;
        reportTagData[1] = (byte) 38;
        reportTagData[2] = (byte) 100;
        reportTagData[3] = (byte) -46;
        reportTagData[4] = (byte) 120;
        reportTagData[6] = (byte) 51;
        reportTag = decodeString93(reportTagData);
        extraLabel = decodeString93(new byte[0]);
        savedNameKey = decodeString93(new byte[0]);
        savedExtraKey = decodeString93(new byte[0]);
        byte[] numericData = new byte[188];
        numericData[0] = (byte) 116;
        numericData[1] = (byte) -103;
        numericData[2] = (byte) -44;
        numericData[3] = (byte) 89;
        numericData[4] = (byte) 10;
        numericData[5] = (byte) -31;
        numericData[6] = (byte) -15;
        numericData[7] = (byte) -18;
        numericData[8] = (byte) -54;
        numericData[9] = (byte) -29;
        numericData[10] = (byte) 64;
        numericData[11] = (byte) 45;
        numericData[12] = (byte) -59;
        numericData[13] = (byte) 102;
        numericData[14] = (byte) -32;
        numericData[15] = (byte) -108;
        numericData[16] = (byte) 105;
        numericData[17] = (byte) 8;
        numericData[18] = (byte) 107;
        numericData[19] = (byte) 76;
        numericData[20] = Byte.MAX_VALUE;
        numericData[21] = (byte) 112;
        numericData[22] = (byte) -26;
        numericData[23] = (byte) 32;
        numericData[24] = (byte) -102;
        numericData[25] = (byte) -45;
        numericData[26] = (byte) -112;
        numericData[27] = (byte) -9;
        numericData[28] = (byte) 53;
        numericData[29] = (byte) -74;
        numericData[30] = (byte) -48;
        numericData[31] = (byte) -63;
        numericData[32] = (byte) 25;
        numericData[33] = (byte) 120;
        numericData[34] = (byte) 59;
        numericData[35] = (byte) -62;
        numericData[36] = (byte) -81;
        numericData[37] = Byte.MIN_VALUE;
        numericData[38] = (byte) 22;
        numericData[39] = (byte) 77;
        numericData[41] = (byte) -125;
        numericData[42] = (byte) -32;
        numericData[43] = (byte) -115;
        numericData[44] = (byte) 39;
        numericData[45] = (byte) 85;
        numericData[47] = (byte) 53;
        numericData[48] = (byte) -55;
        numericData[49] = (byte) -26;
        numericData[50] = (byte) -117;
        numericData[51] = (byte) 46;
        numericData[52] = (byte) -33;
        numericData[53] = (byte) -48;
        numericData[54] = (byte) 1;
        numericData[55] = (byte) 79;
        numericData[56] = (byte) 122;
        numericData[57] = (byte) 115;
        numericData[58] = (byte) 48;
        numericData[59] = (byte) -33;
        numericData[60] = (byte) 85;
        numericData[61] = (byte) -42;
        numericData[62] = (byte) 112;
        numericData[63] = (byte) -93;
        numericData[64] = (byte) 89;
        numericData[65] = (byte) -104;
        numericData[66] = (byte) -37;
        numericData[67] = (byte) -34;
        numericData[68] = (byte) 74;
        numericData[69] = (byte) 94;
        numericData[70] = (byte) 118;
        numericData[71] = (byte) -17;
        numericData[72] = (byte) 10;
        numericData[73] = (byte) 41;
        numericData[75] = (byte) 109;
        numericData[76] = (byte) 103;
        numericData[77] = (byte) -31;
        numericData[78] = (byte) 34;
        numericData[79] = (byte) 85;
        numericData[80] = (byte) -87;
        numericData[81] = (byte) -63;
        numericData[82] = (byte) -28;
        numericData[83] = (byte) 96;
        numericData[84] = (byte) 63;
        numericData[85] = (byte) 48;
        numericData[86] = (byte) -89;
        numericData[87] = (byte) 95;
        numericData[88] = (byte) -38;
        numericData[89] = (byte) 19;
        numericData[90] = (byte) 80;
        numericData[91] = (byte) -123;
        numericData[92] = (byte) -11;
        numericData[93] = (byte) 118;
        numericData[94] = (byte) -99;
        numericData[95] = (byte) 66;
        numericData[96] = (byte) -15;
        numericData[97] = (byte) 56;
        numericData[98] = (byte) 123;
        numericData[99] = (byte) -67;
        numericData[100] = (byte) 42;
        numericData[101] = (byte) -17;
        numericData[102] = (byte) -42;
        numericData[103] = (byte) 79;
        numericData[104] = (byte) -25;
        numericData[105] = Byte.MIN_VALUE;
        numericData[106] = (byte) 78;
        numericData[107] = (byte) -51;
        numericData[108] = (byte) 37;
        numericData[109] = (byte) 65;
        numericData[110] = (byte) -115;
        numericData[111] = (byte) 26;
        numericData[112] = (byte) 9;
        numericData[113] = (byte) 104;
        numericData[114] = (byte) 75;
        numericData[115] = (byte) 109;
        numericData[116] = (byte) -97;
        numericData[117] = (byte) -112;
        numericData[118] = (byte) 6;
        numericData[119] = (byte) 45;
        numericData[120] = (byte) -70;
        numericData[121] = (byte) -77;
        numericData[122] = (byte) -16;
        numericData[123] = (byte) -16;
        numericData[124] = (byte) 21;
        numericData[125] = (byte) -106;
        numericData[126] = (byte) 48;
        numericData[127] = (byte) 81;
        numericData[128] = (byte) 57;
        numericData[129] = (byte) 88;
        numericData[130] = (byte) 27;
        numericData[131] = (byte) 122;
        numericData[132] = (byte) -49;
        numericData[133] = (byte) -96;
        numericData[134] = (byte) 54;
        numericData[135] = (byte) -41;
        numericData[136] = (byte) 74;
        numericData[137] = (byte) 99;
        numericData[138] = (byte) -64;
        numericData[139] = (byte) -40;
        numericData[140] = (byte) 69;
        numericData[141] = (byte) -26;
        numericData[142] = (byte) 96;
        numericData[143] = (byte) 25;
        numericData[144] = (byte) -23;
        numericData[145] = (byte) -120;
        numericData[146] = (byte) -21;
        numericData[147] = (byte) -37;
        numericData[148] = (byte) -1;
        numericData[149] = (byte) -16;
        numericData[150] = (byte) 102;
        numericData[151] = (byte) -84;
        numericData[152] = (byte) 26;
        numericData[153] = (byte) 83;
        numericData[154] = (byte) 16;
        numericData[155] = (byte) 57;
        numericData[156] = (byte) -75;
        numericData[157] = (byte) 54;
        numericData[158] = (byte) 80;
        numericData[159] = (byte) 40;
        numericData[160] = (byte) -103;
        numericData[161] = (byte) -8;
        numericData[162] = (byte) -69;
        numericData[163] = (byte) -25;
        numericData[164] = (byte) 47;
        numericData[166] = (byte) 68;
        numericData[167] = (byte) 111;
        numericData[168] = (byte) 42;
        numericData[169] = (byte) 3;
        numericData[170] = (byte) 11;
        numericData[171] = (byte) 114;
        numericData[172] = (byte) -27;
        numericData[173] = (byte) 6;
        numericData[174] = (byte) -94;
        numericData[175] = (byte) 115;
        numericData[176] = (byte) -101;
        numericData[177] = (byte) 40;
        numericData[178] = (byte) -117;
        numericData[179] = (byte) -47;
        numericData[180] = (byte) 75;
        numericData[181] = (byte) 80;
        numericData[182] = (byte) -58;
        numericData[183] = (byte) 70;
        numericData[184] = (byte) 55;
        numericData[185] = (byte) -124;
        numericData[186] = (byte) 111;
        numericData[187] = (byte) 60;
        // Decoded last because initNumericConstants, run next in the static block, reads this
        // value.
        numericSource = decodeString93(numericData);
    }

    // Packs every four characters of the decoded source into one int
    private static void initNumericConstants() {
        String source = numericSource;
        // Integer division ignores any characters left over after the last full group of four.
        // Each character fills 8 bits, so 'A','B','C','D' become 0x41424344.
        int count = source.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = (source.charAt(i * 4) << 24) | (source.charAt((i * 4) + 1) << 16) | (source.charAt((i * 4) + 2) << 8) | source.charAt((i * 4) + 3);
        }
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string
    private static String decodeString93(byte[] src) {
        // Everything except the two trailing checksum bytes is decoded.
        int len = src.length - 2;
        byte[] inner = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a value from its position and with one key byte, then
            // reduced by a second key byte, keeping the low 8 bits.
            inner[i] = (byte) ((((src[i] & 255) ^ ((i * 13) & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            // Rolling 16-bit sum: for decoded bytes 1 then 2, the sum goes 1, then 1*31+2 = 33.
            sum = ((sum * 31) + (inner[k] & 255)) & 65535;
        }
        // The two trailing bytes are read high byte first and must equal the computed sum.
        if (sum != (((src[len] & 255) << 8) | (src[len + 1] & 255))) {
            return "";
        }
        try {
            // A decoding failure also yields an empty string, the same as a checksum mismatch.
            return new String(inner, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
