/*
 * Runs a start-menu scene: a centred box of rows for player and level actions, a level list, and
 * an optional clock and schedule line. A static block decodes string constants and unpacks an int
 * table; nearly every number the code uses is read from that table by index. enter() sizes the
 * box, builds the shared button groups and the label list, and restores the stored level. render()
 * draws the rows, handleSelections() moves and fires the highlighted row, and onHide() checks
 * schedule slots against a calendar. onEvent() receives the button ids; ids at or above
 * numericConstants[37] are level picks, and choices are persisted through RMS keys.
 */
package game20;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Scene and callback target at once: the buttons built in enter() and onEvent() pass this
 * instance, so their ids come back through onEvent().
 */
public final class SaveSlotMenu extends GameScene implements Callback {
    /**
     * Index into the parallel GameMidlet level arrays, last set by selectLevel(); static, so it is
     * shared by every instance of the menu.
     */
    private static int selectedIndex = 0;
    /**
     * Highlighted row, shared by render(), handleSelections() and onHide(); enter() resets it to
     * numericConstants[1].
     */
    private int selectedRow = numericConstants[0];
    /**
     * Panel geometry, computed in enter() from the screen size and read by render() and the
     * pointer hit test.
     */
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    /**
     * The four buttons and their groups are static and are built only once, when primaryItem is
     * still null, so they survive scene re-entry.
     */
    private static MenuButton primaryItem = null;
    private static MenuButton secondaryItem = null;
    private static MenuButton tertiaryItem = null;
    private static MenuButton quaternaryItem = null;
    /**
     * Two button groups: index numericConstants[1] is used while no player name is known, index
     * numericConstants[2] once a saved or pending name exists.
     */
    private static MenuButton[][] menuGroups = null;
    /**
     * Button that the confirm key fires; onHide() picks it from the active group at selectedRow.
     */
    private static MenuButton selectedItem = null;
    private static String titleText3;
    private static String optionsLabel;
    /**
     * RMS keys: the stored level is kept both by name and by index, and restoreSelection() tries
     * the name first.
     */
    private static String selectedLevelKey;
    private static String selectedIndexKey;
    private static String firstRunKey;

    private static String timeZoneId;
    private static String idPrefix;
    private static String timePrefix;
    private static String menuLabels[];
    private static String playerNameKey;
    private static String playerCodeKey;
    private static String codeKey;
    private static String guestPrefix;
    /**
     * Saved player identity, read from RMS at class load; the pending pair is staged and only
     * becomes saved through event 1003 or 10001.
     */
    public static String playerName;
    public static String playerCode;
    public static String pendingName;
    public static String pendingCode;
    private static boolean timerActive;
    private static String defaultChannel;
    private static String backLabel;
    /**
     * Filled by initNumbers() from constantTable; every index used elsewhere must be below its
     * length.
     */
    private static int[] numericConstants;
    private static String constantTable;

    static {
        // Order matters: initStrings() sets constantTable, which initNumbers() then unpacks, and
        // the RMS reads below need the decoded key strings.
        initStrings();
        initNumbers();
        playerName = RMS.readString(playerNameKey);
        playerCode = RMS.readString(playerCodeKey);
        // Many branches test pendingName.equals(""), so it has to be non-null before any scene
        // method runs.
        pendingName = "";
        pendingCode = "";
        timerActive = (numericConstants[1] != 0);
        SaveSlotMenu.primaryItem = null;
        SaveSlotMenu.secondaryItem = null;
        SaveSlotMenu.quaternaryItem = null;
        SaveSlotMenu.tertiaryItem = null;
        SaveSlotMenu.selectedItem = null;
        SaveSlotMenu.menuGroups = null;
        // RMS.readString can yield null (enter() tests for it), so both values are normalised to
        // "" to keep later equals("") calls on a non-null object.
        if (SaveSlotMenu.playerName == null) {
            SaveSlotMenu.playerName = "";
        }
        if (SaveSlotMenu.playerCode == null) {
            SaveSlotMenu.playerCode = "";
        }
    }

    @Override
    public final void onHide() {
        // Schedule check: customSlots hold thresholds and cachedValues remember, per slot, the
        // calendar value at which that slot last fired.
        SessionGuard.loadState();
        if (GameController.hasCustomSlots && GameController.customSlots.length > 0
                && GameController.currentScreen != null) {
            // cachedValues is rebuilt from customSlots only when the schedule is not already
            // running, so marks made on earlier calls are kept while it runs.
            if (!GameController.running) {
                GameController.running = (numericConstants[2] != 0);
                GameController.cachedValues = GameController.convertCells(GameController.customSlots);
            }
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(SaveSlotMenu.timeZoneId));
            // Calendar field selection comes from the table; currentValue is the value compared
            // against each slot's cached mark.
            final int currentValue = calendar.get(numericConstants[4]);
            // Two calendar fields folded into one comparable key; with fields 2 and 5 and a
            // multiplier of 100 the key is 205, which is then compared with each slot threshold.
            final int timeKey = calendar.get(numericConstants[30]) * numericConstants[34]
                    + calendar.get(numericConstants[31]);
            // A slot fires once per change of currentValue: its mark is updated before the flag
            // test, so a skipped slot does not fire again until currentValue changes.
            for (int slot = numericConstants[1]; slot < GameController.customSlots.length; ++slot) {
                if (GameController.cachedValues[slot] != currentValue && timeKey >= GameController.customSlots[slot]) {
                    GameController.cachedValues[slot] = currentValue;
                    // Firing stops the loop, so at most one worker start happens per call; slots
                    // listed in intsC are skipped while compactFlag is set.
                    if (!GameController.compactFlag || !GameController.contains(GameController.intsC, GameController.customSlots[slot])) {
                        GameController.running = (numericConstants[1] != 0);
                        SessionManager.suspended = (numericConstants[1] != 0);
                        SessionManager.halted = (numericConstants[1] != 0);
                        SessionManager.startWorker();
                        break;
                    }
                }
            }
        } else if (GameController.running) {
            GameController.running = (numericConstants[1] != 0);
        }
        // timerActive follows whether a countdown is positive; it is set while seconds remain and
        // reset once they reach zero.
        if (GameCanvas.countdownSeconds > 0) {
            timerActive = (numericConstants[2] != 0);
            final int countdownSeconds = GameCanvas.countdownSeconds;
            final long currentTimeMillis = System.currentTimeMillis();
        }
        else if (SaveSlotMenu.timerActive) {
            SaveSlotMenu.timerActive = (numericConstants[1] != 0);
        }
        // menuGroups is built in enter(), so enter() must run before this method; the bounds check
        // stops a row from indexing past the shorter group.
        if (SaveSlotMenu.playerName.equals("") && SaveSlotMenu.pendingName.equals("")) {
            if (this.selectedRow >= 0 && this.selectedRow < SaveSlotMenu.menuGroups[numericConstants[1]].length) {
                SaveSlotMenu.selectedItem = SaveSlotMenu.menuGroups[numericConstants[1]][this.selectedRow];
            }
        } else if (this.selectedRow >= 0 && this.selectedRow < SaveSlotMenu.menuGroups[numericConstants[2]].length) {
            SaveSlotMenu.selectedItem = SaveSlotMenu.menuGroups[numericConstants[2]][this.selectedRow];
        }
        // Scroll offset advances by one table step and wraps back to its start value once it
        // passes screenWidth times numericConstants[24] plus that start.
        GameState.scrollPosition = (GameState.scrollPosition + numericConstants[2]);
        if (GameState.scrollPosition > GameCanvas.screenWidth * numericConstants[24]
                + numericConstants[7]) {
            GameState.scrollPosition = numericConstants[7];
        }
        super.onHide();
    }

    /**
     * Applies a level index: the index must be valid for levelTitles, levelCodes, levelFiles and
     * levelIds, which are read as parallel arrays.
     */
    private static void selectLevel(final int selectedIndex) {
        // Pending config changes are committed before the level switches.
        if (ConfigState.getInstance().isDirty()) {
            ConfigState.getInstance().commit();
        }
        SaveSlotMenu.selectedIndex = selectedIndex;
        RMS.writeInt(SaveSlotMenu.selectedIndexKey, selectedIndex);
        GameMidlet.currentLevelTitle = GameMidlet.levelTitles[SaveSlotMenu.selectedIndex];
        GameMidlet.currentLevelCode = GameMidlet.levelCodes[SaveSlotMenu.selectedIndex];
        GameMidlet.currentLevelFile = GameMidlet.levelFiles[SaveSlotMenu.selectedIndex];
        StringTable.applyMode(numericConstants[1]);
        // The panel keeps its own numbering, mapped through levelIds; the panel may not exist yet,
        // hence the null test.
        if (GameCanvas.inventoryPanel != null) {
            GameCanvas.inventoryPanel.selectedIndex = GameMidlet.levelIds[SaveSlotMenu.selectedIndex];
        }
    }

    /**
     * An empty name or one starting with guestPrefix counts as a guest; a null name falls through
     * to the second result.
     */
    public static boolean isNewPlayer() {
        if (playerName != null
                && (playerName.startsWith(guestPrefix) || playerName.equals(""))) {
            return numericConstants[2] != 0;
        }
        return numericConstants[1] != 0;
    }

    private void flushProgress() {
        // Stats are sent only while config reports no connection, and the default dialog is shown
        // in both cases.
        if (!ConfigState.getInstance().connected) {
            GameCanvas.sendStats(numericConstants[4]);
        }
        GameCanvas.showDefaultDialog();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeConstant(final byte[] array) {
        // Payload is everything but the two trailing checksum bytes.
        final int n = array.length - 2;
        final byte[] key = {};
        final byte[] array2 = new byte[n];
        for (int i = 0; i < n; ++i) {
            // Each byte is undone by an XOR with the low byte of i*13, an XOR with one key byte
            // and a subtraction of another; the masks keep both key indices in 0..15, e.g. i=5
            // reads key[6] and key[5].
            int n2 = array[i] & 0xFF;
            n2 ^= i * 13 & 0xFF;
            n2 ^= key[i * 7 + 3 & 0xF] & 0xFF;
            n2 -= (key[i & 0xF] & 0xFF);
            array2[i] = (byte) (n2 & 0xFF);
        }
        int n3 = 0;
        // Checksum is a base-31 rolling hash kept to 16 bits; payload bytes 1,2 give 1 then 33, so
        // trailing bytes 0x00,0x21 would match.
        for (int j = 0; j < n; ++j) {
            n3 = (n3 * 31 + (array2[j] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch or a failed UTF-8 conversion both yield "", so callers cannot tell
        // the two failures apart.
        if (n3 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        // Each constant is decoded independently; constantTable comes last because initNumbers()
        // is called after this method and reads it.
        SaveSlotMenu.selectedLevelKey = decodeConstant(new byte[]{});
        SaveSlotMenu.selectedIndexKey = decodeConstant(new byte[]{});
        SaveSlotMenu.firstRunKey = decodeConstant(new byte[]{});
        SaveSlotMenu.titleText3 = decodeConstant(new byte[]{});
        SaveSlotMenu.optionsLabel = decodeConstant(new byte[]{});

        SaveSlotMenu.codeKey = decodeConstant(new byte[]{});
        SaveSlotMenu.guestPrefix = decodeConstant(new byte[]{});
        SaveSlotMenu.timeZoneId = decodeConstant(new byte[]{});
        SaveSlotMenu.idPrefix = decodeConstant(new byte[]{});
        SaveSlotMenu.timePrefix = decodeConstant(new byte[]{});
        SaveSlotMenu.defaultChannel = decodeConstant(new byte[]{-22, 38, 100, -46, 120, 0, 51});
        SaveSlotMenu.backLabel = decodeConstant(new byte[]{});
        SaveSlotMenu.playerNameKey = decodeConstant(new byte[]{});
        SaveSlotMenu.playerCodeKey = decodeConstant(new byte[]{});
        SaveSlotMenu.constantTable = decodeConstant(new byte[]{116, -103, -44, 89, 10, -31, -15, -18, -54, -29, 64, 45, -59, 102, -32, -108, 105, 8, 107, 76, 127, 112, -26, 32, -102, -45, -112, -9, 53, -74, -48, -63, 25, 120, 59, -62, -81, -128,
                22, 77, 0, -125, -32, -115, 39, 85, 0, 53, -55, -26, -117, 46, -33, -48, 1, 79, 122, 115, 48, -33, 85, -42, 112, -93, 89, -104, -37, -34, 74, 94, 118, -17, 10, 41, 0, 109, 103, -31, 34, 85, -87, -63, -28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118, -99, 66, -15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65, -115, 26, 9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16, -16, 21, -106, 48, 81, 57, 88, 27, 122, -49, -96, 54, -41, 74, 99, -64, -40, 69, -26, 96, 25, -23, -120, -21, -37, -1, -16, 102, -84, 26, 83, 16, 57, -75, 54, 80, 40, -103, -8, -69, -25, 47, 0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115, -101, 40, -117, -47, 75, 80, -58, 70, 55, -124, 111, 60});
    }

    /**
     * A value below numericConstants[15] gets a leading "0"; negative inputs take this branch too.
     */
    private static String padTwoDigits(final int n) {
        if (n < numericConstants[15]) {
            return "0" + String.valueOf(n);
        }
        return String.valueOf(n);
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        // Screen is cleared first, then the logo is centred horizontally and placed relative to
        // boxY.
        scaledGraphics.setColor(numericConstants[1]);
        scaledGraphics.fillRect(numericConstants[1], numericConstants[1], GameCanvas.screenWidth,
                GameCanvas.screenHeight);
        if (RegisterScreen.logo != null) {
            scaledGraphics.drawImage(RegisterScreen.logo, GameCanvas.halfScreenWidth
                    - RegisterScreen.logo.getWidth() / numericConstants[3], this.boxY
                    + numericConstants[15]
                    - RegisterScreen.logo.getHeight() / numericConstants[3],
                    numericConstants[1]);
        }
        // Without a pointer, a panel selection equal to the numericConstants[0] sentinel is moved
        // to the first index so key navigation has a start point.
        if (!GameCanvas.hasPointer
                && GameCanvas.inventoryPanel.selectedIndex == numericConstants[0]) {
            GameCanvas.inventoryPanel.selectedIndex = numericConstants[1];
        }
        // Row i sits at n + i*numericConstants[26]; the same formula is inverted by the pointer
        // hit test in handleSelections().
        final int n = this.boxY + numericConstants[25];
        for (int i = numericConstants[1]; i < SaveSlotMenu.menuLabels.length; ++i) {
            scaledGraphics
                    .setColor(ScreenRenderer.borderColor);
            scaledGraphics.fillRect(
                    this.boxX + numericConstants[15],
                    n + i * numericConstants[26],
                    this.boxWidth - numericConstants[27], numericConstants[28]);
            ScreenRenderer.drawFancyBox(this.boxX
                    + numericConstants[15], n + i
                    * numericConstants[26], this.boxWidth
                    - numericConstants[27],
                    numericConstants[28], scaledGraphics);
            // Selected row is painted again with the shadow colour over the same rectangle,
            // replacing the border-colour fill.
            if (i == this.selectedRow) {
                scaledGraphics.setColor(ScreenRenderer.shadowColor);
                scaledGraphics.fillRect(
                        this.boxX + numericConstants[15],
                        n + i * numericConstants[26],
                        this.boxWidth - numericConstants[27],
                        numericConstants[28]);
                ScreenRenderer.drawFancyBox(this.boxX
                        + numericConstants[15], n + i
                        * numericConstants[26], this.boxWidth
                        - numericConstants[27],
                        numericConstants[28], scaledGraphics);
            }
            if (i < SaveSlotMenu.menuLabels.length) {
                // Layout without a name: the row at numericConstants[3] shows the stored level
                // name after its label.
                if (SaveSlotMenu.playerName.equals("") && SaveSlotMenu.pendingName.equals("")) {
                    if (i == numericConstants[3]) {
                        // The stored index from RMS is used as an array index directly, so it must
                        // lie within saveSlotNames.
                        final String s = GameMidlet.saveSlotNames[RMS
                                .readInt(SaveSlotMenu.selectedIndexKey)];
                        BitmapFont.FONT_F.drawText(scaledGraphics,
                                SaveSlotMenu.menuLabels[i] + s, this.boxX
                                + this.boxWidth
                                / numericConstants[3], n + i
                                * numericConstants[26]
                                + numericConstants[29],
                                numericConstants[3]);
                    } else {
                        BitmapFont.FONT_F.drawText(scaledGraphics,
                                SaveSlotMenu.menuLabels[i], this.boxX
                                + this.boxWidth
                                / numericConstants[3], n + i
                                * numericConstants[26]
                                + numericConstants[29],
                                numericConstants[3]);
                    }
                } else if (i == 0) {
                    BitmapFont.FONT_F
                            .drawText(
                                    scaledGraphics,
                                    SaveSlotMenu.menuLabels[i]
                                            + (!SaveSlotMenu.pendingName.equals("") ? (": " + SaveSlotMenu.pendingName)
                                            : (SaveSlotMenu.playerName.startsWith(SaveSlotMenu.guestPrefix) ? ""
                                            : (": " + SaveSlotMenu.playerName))),
                                    this.boxX + this.boxWidth
                                            / numericConstants[3], n + i
                                    * numericConstants[26]
                                    + numericConstants[29],
                                    numericConstants[3]);
                } else if (i == numericConstants[24]) {
                    final String s2 = GameMidlet.saveSlotNames[RMS
                            .readInt(SaveSlotMenu.selectedIndexKey)];
                    BitmapFont.FONT_F.drawText(scaledGraphics,
                            SaveSlotMenu.menuLabels[i] + s2, this.boxX
                            + this.boxWidth
                            / numericConstants[3], n + i
                            * numericConstants[26]
                            + numericConstants[29],
                            numericConstants[3]);
                } else {
                    BitmapFont.FONT_F.drawText(scaledGraphics,
                            SaveSlotMenu.menuLabels[i], this.boxX
                            + this.boxWidth
                            / numericConstants[3], n + i
                            * numericConstants[26]
                            + numericConstants[29],
                            numericConstants[3]);
                }
            }
        }
        // Item slots are hidden while a dialog is open.
        if (GameCanvas.activeDialog == null) {
            ScreenRenderer.drawItemSlots(scaledGraphics,
                    this.tertiaryTarget, this.primaryTarget, this.secondaryTarget);
        }
        // Clock line appears only while the schedule is running and no dialog is up; three
        // calendar fields are padded and joined with ":".
        if (GameController.hasCustomSlots && GameController.running
                && GameController.customSlots.length > 0 && GameCanvas.activeDialog == null) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(SaveSlotMenu.timeZoneId));
            final String string = padTwoDigits(calendar
                    .get(numericConstants[30]))
                    + ":"
                    + padTwoDigits(calendar.get(numericConstants[31]))
                    + ":"
                    + padTwoDigits(calendar.get(numericConstants[32]));
            // Upper line shows the next slot from formatNextSlot(), the lower one the padded
            // clock.
            final String string2 = SaveSlotMenu.idPrefix
                    + GameController.formatNextSlot();
            BitmapFont.FONT_J.drawText(scaledGraphics,
                    string2, numericConstants[4],
                    numericConstants[4], numericConstants[1],
                    BitmapFont.FONT_K);
            final String timePrefix = SaveSlotMenu.timePrefix;
            BitmapFont.FONT_J.drawText(scaledGraphics,
                    timePrefix.concat(String.valueOf(string)),
                    numericConstants[4],
                    numericConstants[33], numericConstants[1],
                    BitmapFont.FONT_K);
        }
        super.render(scaledGraphics);
    }

    @Override
    public final void handleSelections() {
        // Either of two up keys moves the highlight back by one step, wrapping to the last row.
        if (GameCanvas.keyFlags[numericConstants[3]]
                || GameCanvas.keyFlags[numericConstants[6]]) {
            this.selectedRow -= numericConstants[2];
            if (this.selectedRow < 0) {
                this.selectedRow = SaveSlotMenu.menuLabels.length
                        - numericConstants[2];
            }
        } else if (GameCanvas.keyFlags[numericConstants[29]]
                || GameCanvas.keyFlags[numericConstants[5]]) {
            // Either of two down keys moves forward, wrapping from the last row back to
            // numericConstants[1].
            this.selectedRow += numericConstants[2];
            if (this.selectedRow > SaveSlotMenu.menuLabels.length
                    - numericConstants[2]) {
                this.selectedRow = numericConstants[1];
            }
        }
        if (GameCanvas.pointerActive
                && GameCanvas
                .pointerInside(this.boxX + numericConstants[15], this.boxY
                        + numericConstants[35], this.boxWidth
                        - numericConstants[15],
                        numericConstants[8])) {
            // Pointer row is the offset from the list top divided by the row pitch; 50 pixels down
            // with a pitch of 20 gives row 2.
            if (GameCanvas.pointerMoved) {
                this.selectedRow = (GameCanvas.lastPointerY - (this.boxY + numericConstants[35]))
                        / numericConstants[26];
            }
            // Pointer taps fire at once through the active group, unlike keys, which go through
            // selectedItem.
            if (SaveSlotMenu.playerName.equals("") && SaveSlotMenu.pendingName.equals("")) {
                if (this.selectedRow >= 0
                        && this.selectedRow < SaveSlotMenu.menuGroups[numericConstants[1]].length) {
                    SaveSlotMenu.menuGroups[numericConstants[1]][this.selectedRow]
                            .fireAction();
                }
            } else if (this.selectedRow >= 0
                    && this.selectedRow < SaveSlotMenu.menuGroups[numericConstants[2]].length) {
                SaveSlotMenu.menuGroups[numericConstants[2]][this.selectedRow]
                        .fireAction();
            }
        }
        // Confirm flag is cleared after firing so one press triggers a single action.
        if (GameCanvas.keyFlags[numericConstants[4]]
                && SaveSlotMenu.selectedItem != null) {
            SaveSlotMenu.selectedItem.fireAction();
            GameCanvas.keyFlags[numericConstants[4]] = (numericConstants[1] != 0);
        }
        super.handleSelections();
        // All key flags are cleared after super has seen them, so each press is handled within one
        // call.
        GameCanvas.clearKeyFlags();
    }

    /**
     * Persists the level by name too, so restoreSelection() can still find it by name if the index
     * order changes.
     */
    public static void chooseLevel(final int n) {
        selectLevel(n);
        RMS.writeString(SaveSlotMenu.selectedLevelKey,
                GameMidlet.saveSlotNames[SaveSlotMenu.selectedIndex]);
    }

    @Override
    public final void enter() {
        // A negative stored value is replaced with numericConstants[1].
        if (RMS.readInt(SaveSlotMenu.firstRunKey) < 0) {
            RMS.writeInt(SaveSlotMenu.firstRunKey,
                    numericConstants[1]);
        }
        GameState.lastScreenHeight = GameCanvas.screenHeight;
        // Screen to load depends on the current screen id; otherwise the random value chosen on
        // the previous entry is used.
        if (GameCanvas.screenId == numericConstants[3]) {
            GameCanvas
                    .loadScreen(numericConstants[1]);
        } else {
            GameCanvas.loadScreen(Level2.randomValue);
        }
        super.enter();
        if (GameState.pendingScene != null) {
            GameState.pendingScene = null;
        }
        // Millisecond time modulo 9 gives 0..8; two of those values are replaced with
        // numericConstants[6] before the next entry uses them.
        Level2.randomValue = (byte) (System.currentTimeMillis() % 9L);
        if (Level2.randomValue == numericConstants[4]
                || Level2.randomValue == numericConstants[5]) {
            Level2.randomValue = (byte) numericConstants[6];
        }
        GameState.setFlag(numericConstants[2] != 0);
        GameState.scrollPosition = numericConstants[7];
        this.boxWidth = numericConstants[8];
        this.boxHeight = numericConstants[9];
        // Smaller panel for one exact screen width or for short screens; the panel is then centred
        // by halving both sizes.
        if (GameCanvas.screenWidth == numericConstants[10]
                || GameCanvas.screenHeight <= numericConstants[11]) {
            this.boxWidth = numericConstants[12];
            this.boxHeight = numericConstants[13];
        }
        this.boxX = GameCanvas.screenWidth / numericConstants[3] - this.boxWidth
                / numericConstants[3];
        this.boxY = GameCanvas.screenHeight / numericConstants[3] - this.boxHeight
                / numericConstants[3];
        // Very short screens move the panel up by a further step.
        if (GameCanvas.screenHeight <= numericConstants[14]) {
            this.boxY -= numericConstants[15];
        }
        // Target buttons: the first sends its event to GameCanvas.instance, the second to this
        // scene's onEvent().
        this.secondaryTarget = new MenuButton(SaveSlotMenu.titleText3,
                GameCanvas.instance, numericConstants[16], null);
        this.tertiaryTarget = new MenuButton(SaveSlotMenu.optionsLabel, this,
                numericConstants[17], null);
        this.primaryTarget = null;
        this.selectedRow = numericConstants[1];
        // On wide pointer screens the first target button is moved right of centre.
        if (GameCanvas.hasPointer
                && GameCanvas.screenWidth >= numericConstants[18]) {
            this.secondaryTarget.posX = GameCanvas.screenWidth
                    / numericConstants[3] + numericConstants[19];
        }
        if (SaveSlotMenu.primaryItem == null) {
            SaveSlotMenu.primaryItem = new MenuButton(
                    GameCanvas.hasPointer ? "" : StringTable.defaultLabel, this,
                    numericConstants[20], null);
            SaveSlotMenu.secondaryItem = new MenuButton(
                    GameCanvas.hasPointer ? "" : StringTable.defaultLabel, this,
                    numericConstants[21], null);
            SaveSlotMenu.tertiaryItem = new MenuButton(
                    GameCanvas.hasPointer ? "" : StringTable.defaultLabel, this,
                    numericConstants[22], null);
            SaveSlotMenu.quaternaryItem = new MenuButton(
                    GameCanvas.hasPointer ? "" : StringTable.defaultLabel, this,
                    numericConstants[23], null);
            // Group sizes match the two label layouts below: the nameless group has the same
            // length as the three-label array, and the named group puts quaternaryItem first and
            // shifts the other three down one row.
            SaveSlotMenu.menuGroups = new MenuButton[numericConstants[3]][];
            SaveSlotMenu.menuGroups[numericConstants[1]] = new MenuButton[numericConstants[24]];
            SaveSlotMenu.menuGroups[numericConstants[1]][numericConstants[1]] = SaveSlotMenu.primaryItem;
            SaveSlotMenu.menuGroups[numericConstants[1]][numericConstants[2]] = SaveSlotMenu.secondaryItem;
            SaveSlotMenu.menuGroups[numericConstants[1]][numericConstants[3]] = SaveSlotMenu.tertiaryItem;
            SaveSlotMenu.menuGroups[numericConstants[2]] = new MenuButton[numericConstants[6]];
            SaveSlotMenu.menuGroups[numericConstants[2]][numericConstants[1]] = SaveSlotMenu.quaternaryItem;
            SaveSlotMenu.menuGroups[numericConstants[2]][numericConstants[2]] = SaveSlotMenu.primaryItem;
            SaveSlotMenu.menuGroups[numericConstants[2]][numericConstants[3]] = SaveSlotMenu.secondaryItem;
            SaveSlotMenu.menuGroups[numericConstants[2]][numericConstants[24]] = SaveSlotMenu.tertiaryItem;
        }
        // Label count must equal the size of the group picked in onHide() and handleSelections(),
        // or rows and buttons would not line up.
        if (SaveSlotMenu.playerName != null && !SaveSlotMenu.playerName.equals("")
                || !SaveSlotMenu.pendingName.equals("")) {
            SaveSlotMenu.menuLabels = new String[numericConstants[6]];
            SaveSlotMenu.menuLabels[numericConstants[1]] = StringTable.continueLabel;
            SaveSlotMenu.menuLabels[numericConstants[2]] = StringTable.newLabel;
            SaveSlotMenu.menuLabels[numericConstants[3]] = StringTable.loadLabel;
            SaveSlotMenu.menuLabels[numericConstants[24]] = StringTable.exitLabel;
        } else {
            SaveSlotMenu.menuLabels = new String[numericConstants[24]];
            SaveSlotMenu.menuLabels[numericConstants[1]] = StringTable.newLabel;
            SaveSlotMenu.menuLabels[numericConstants[2]] = StringTable.loadLabel;
            SaveSlotMenu.menuLabels[numericConstants[3]] = StringTable.exitLabel;
        }
        // Restores the level selection; a code is generated only when none is stored, so it is
        // written once and then kept.
        restoreSelection();
        if (RMS.readString(SaveSlotMenu.codeKey) == null) {
            RMS.writeString(SaveSlotMenu.codeKey,
                    generateCode());
        }
    }

    @Override
    public final void onEvent(final int n, final Object o) {
        // Ids from the level list built in case 1002 carry the offset numericConstants[37]; that
        // id plus 2 selects index 2.
        if (n >= numericConstants[37]) {
            if (ConfigState.getInstance().isDirty()) {
                ConfigState.getInstance().commit();
            }
            final int selectedIndex = n - numericConstants[37];
            GameCanvas.inventoryPanel.simpleMode = (numericConstants[1] != 0);
            GameMidlet.currentLevelTitle = GameMidlet.levelTitles[selectedIndex];
            GameMidlet.currentLevelCode = GameMidlet.levelCodes[selectedIndex];
            GameMidlet.currentLevelFile = GameMidlet.levelFiles[selectedIndex];
            RMS.writeInt(SaveSlotMenu.selectedIndexKey, selectedIndex);
            RMS.writeString(SaveSlotMenu.selectedLevelKey,
                    GameMidlet.saveSlotNames[selectedIndex]);
            GameCanvas.inventoryPanel.selectedIndex = selectedIndex;
            return;
        }
        switch (n) {
            case 1000: {
                // Player named but a guest: confirm first; the continue button re-enters here with
                // id numericConstants[38].
                if (isNewPlayer() && !SaveSlotMenu.playerName.equals("")) {
                    GameCanvas.showOptions(StringTable.confirmTitle,
                            new MenuButton(StringTable.continueLabel,
                                    this, numericConstants[38], null),
                            new MenuButton(StringTable.cancelLabel,
                                    GameCanvas.instance,
                                    numericConstants[39], null));
                    return;
                }
                this.flushProgress();
                // The "-1" request uses defaultChannel in place of a player name and code.
                ServerRequests.getInstance().sendLoggedStrings("-1",
                        SaveSlotMenu.defaultChannel,
                        RegisterScreen.appTitle);
                return;
            }
            case 1003: {
                this.flushProgress();
                // Pending identity replaces the saved one and is written to RMS before the login
                // request uses it.
                if (!SaveSlotMenu.pendingName.equals("")) {
                    SaveSlotMenu.playerName = SaveSlotMenu.pendingName;
                    SaveSlotMenu.playerCode = SaveSlotMenu.pendingCode;
                    SaveSlotMenu.pendingName = "";
                    SaveSlotMenu.pendingCode = "";
                    RMS.writeString(SaveSlotMenu.playerNameKey,
                            SaveSlotMenu.playerName);
                    RMS.writeString(SaveSlotMenu.playerCodeKey,
                            SaveSlotMenu.playerCode);
                }
                ServerRequests.getInstance()
                        .sendLoggedStrings(SaveSlotMenu.playerName,
                                SaveSlotMenu.playerCode,
                                RegisterScreen.appTitle);
                return;
            }
            case 1002: {
                // One button per save slot, with the id offset applied, plus a back button last.
                final GuardedVector elements = new GuardedVector();
                for (int i = numericConstants[1]; i < GameMidlet.saveSlotNames.length; ++i) {
                    elements.addElement(new MenuButton(
                            GameMidlet.saveSlotNames[i], this, i + numericConstants[37], null));
                }
                elements.addElement(new MenuButton(SaveSlotMenu.backLabel,
                        this, numericConstants[41], null));
                GameCanvas.inventoryPanel.setItems(elements);
                // Without a pointer, the panel starts on the stored level, mapped through
                // levelIds, unless the stored index equals the sentinel.
                if (RMS.readInt(SaveSlotMenu.selectedIndexKey) != numericConstants[0]
                        && !GameCanvas.hasPointer) {
                    GameCanvas.inventoryPanel.selectedIndex = GameMidlet.levelIds[RMS
                            .readInt(SaveSlotMenu.selectedIndexKey)];
                    return;
                }
                return;
            }
            case 10004: {
                GameCanvas.activeDialog = null;
                GameCanvas.mainMenu.open();
                return;
            }
            case 1001: {
                // A delete confirmation is shown only for a guest with a non-empty name and
                // nothing pending; otherwise the main menu opens directly.
                if (!isNewPlayer() || SaveSlotMenu.playerName.equals("")
                        || !SaveSlotMenu.pendingName.equals("")) {
                    GameCanvas.mainMenu.open();
                    return;
                }
                GameCanvas.showOptions(StringTable.confirmTitle,
                        new MenuButton(StringTable.deleteLabel, this,
                                numericConstants[40], null),
                        new MenuButton(StringTable.cancelLabel,
                                GameCanvas.instance,
                                numericConstants[39], null));
                return;
            }
            case 10001: {
                // Sends the "-1" request first, then promotes any pending identity as in case
                // 1003.
                this.flushProgress();
                ServerRequests.getInstance().sendLoggedStrings("-1",
                        SaveSlotMenu.defaultChannel,
                        RegisterScreen.appTitle);
                if (!SaveSlotMenu.pendingName.equals("")) {
                    SaveSlotMenu.playerName = SaveSlotMenu.pendingName;
                    SaveSlotMenu.playerCode = SaveSlotMenu.pendingCode;
                    SaveSlotMenu.pendingName = "";
                    SaveSlotMenu.pendingCode = "";
                    RMS.writeString(SaveSlotMenu.playerNameKey,
                            SaveSlotMenu.playerName);
                    RMS.writeString(SaveSlotMenu.playerCodeKey,
                            SaveSlotMenu.playerCode);
                    return;
                }
                break;
            }
            case 2006: {
                EntryListScreen.getInstance().refresh();
                return;
            }
            case 2007: {
                EntryListForm.getInstance().show();
                return;
            }
            default: {
            }
        }
    }

    // Unpacks the numeric constants, four chars per int.
    private static void initNumbers() {
        // Chars are shifted into big-endian order; chars 0,0,1,2 give 258, and trailing chars
        // beyond a multiple of four are ignored.
        final String constantTable = SaveSlotMenu.constantTable;
        final int n = constantTable.length() / 4;
        SaveSlotMenu.numericConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            SaveSlotMenu.numericConstants[i] = (constantTable
                    .charAt(i * 4) << 24
                    | constantTable.charAt(i * 4 + 1) << 16
                    | constantTable.charAt(i * 4 + 2) << 8 | constantTable
                    .charAt(i * 4 + 3));
        }
    }

    public static void restoreSelection() {
        // Stored name is matched first; numericConstants[0] is the start value that marks no
        // match.
        final String string = RMS.readString(SaveSlotMenu.selectedLevelKey);
        int selectedIndex = numericConstants[0];
        if (string != null && !string.isEmpty()) {
            for (int i = numericConstants[1]; i < GameMidlet.saveSlotNames.length; ++i) {
                if (GameMidlet.saveSlotNames[i].equals(string)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Fallback is the stored index if it fits within saveSlotNames, otherwise
        // numericConstants[1]; the static selectedIndex is overwritten here but then set again by
        // selectLevel().
        if (selectedIndex < 0) {
            if ((SaveSlotMenu.selectedIndex = RMS.readInt(SaveSlotMenu.selectedIndexKey)) >= 0
                    && SaveSlotMenu.selectedIndex <= GameMidlet.saveSlotNames.length
                    - numericConstants[2]) {
                selectedIndex = SaveSlotMenu.selectedIndex;
            } else {
                selectedIndex = numericConstants[1];
            }
        }
        // selectLevel() also writes the index back to RMS, so the stored index matches the
        // restored choice.
        selectLevel(selectedIndex);
    }

    public static String generateCode() {
        String string = "";
        // Joins numericConstants[31] random values from randomInRange as decimal text; multi-digit
        // values make the code longer than the count.
        for (int i = numericConstants[1]; i < numericConstants[31]; ++i) {
            final String string2 = Integer.toString(GameMath.randomInRange(numericConstants[1],
                    numericConstants[36]));
            string += string2;
        }
        return string;
    }
}
