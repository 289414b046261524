/*
 * Runs a level-selection menu screen: it draws one framed row per label, maps the highlighted row
 * to an action in a two-row option grid, and routes key, pointer and dialog results to numbered
 * actions handled in onEvent. Static initialisation decodes the RMS keys and captions, then
 * unpacks an integer table from one decoded string, and many layout sizes, key indexes, Calendar
 * fields and action ids are read from that table. enter() must run before onPause(), render() or
 * checkTouchInput(), because it creates the option grid and label array they index. The player
 * name, player code and chosen level are persisted through RMS under the decoded keys, and
 * onPause() also checks a time-of-day schedule kept in GameLoop.
 */
package game23;

import java.util.Calendar;
import java.util.TimeZone;

public final class LevelSelectScreen extends PlayScreen implements Callback {
    /**
     * Name waiting to replace playerName. Actions 1003 and 10001 copy it and pendingCode into the
     * player fields, clear both and persist them. While non-empty it selects the player row of
     * options and is shown on the first row in preference to playerName.
     */
    public static String pendingName;
    public static String playerCode;
    /**
     * Read from RMS in the static block and replaced by an empty string when that read returns
     * null. Empty means no player, which selects the shorter label list and the guest grid row.
     */
    public static String playerName;

    /**
     * Top-left of the menu block, set in enter() from the screen and item sizes. render() and
     * pointer hit-testing offset every row from these two values.
     */
    private int listX;
    private int listY;
    private int itemWidth;
    private int itemHeight;

    /**
     * Row captions rebuilt on every enter(). Index i lines up with entry i of the active
     * optionGrid row, so both must keep the same length and order.
     */
    private static String[] labels;
    private static MenuAction optionOne;
    private static MenuAction optionTwo;
    private static MenuAction optionZero;
    private static MenuAction optionThree;
    /**
     * Action fired by the confirm key in checkTouchInput. onPause refreshes it from the active
     * grid row and selectedIndex.
     */
    private static MenuAction selectedItem;
    /**
     * Null until the first enter() builds it. The row at numericTable[1] serves a player with no
     * name, and the row at numericTable[2] serves a known or pending player.
     */
    private static MenuAction[][] optionGrid;

    /**
     * Index into the GameMidlet item arrays last applied by selectLevel. selectAndSave reads it
     * back to store the level name.
     */
    private static int selectedLevel;

    private static String guestPrefix;
    private static String seedKey;
    private static String playerNameKey;
    private static String playerCodeKey;
    private static String titleLabelKey;
    private static String backLabelKey;
    private static String levelIndexKey;
    private static String levelNameKey;
    private static String firstRunKey;
    private static String timeZoneId;
    private static String clockPrefix;
    private static String clockLabelPrefix;
    private static String defaultCode;
    private static String newLabel;

    /**
     * Filled by initNumbers from encodedTable. The static block fills it before any instance
     * exists, which the selectedIndex initializer and every method rely on.
     */
    private static int[] numericTable;

    /**
     * Follows GameScreen.messageTimer. It is set while the timer is positive and cleared on the
     * first onPause that finds the timer no longer positive.
     */
    private static boolean pendingRefresh;
    public static String pendingCode;
    private static int guardToken;
    /**
     * Decoded text whose characters initNumbers groups four at a time into numericTable.
     */
    private static String encodedTable;

    static {
        // Order matters: initNumbers reads encodedTable, which initStrings sets, and the RMS reads
        // below need the decoded key strings.
        initStrings();
        initNumbers();

        playerName = RMS.readString(playerNameKey);
        playerCode = RMS.readString(playerCodeKey);
        pendingName = "";
        pendingCode = "";

        // Boolean values throughout the class are derived by testing a table entry against zero.
        pendingRefresh = numericTable[1] != 0;

        optionOne = null;
        optionTwo = null;
        optionZero = null;
        optionThree = null;
        selectedItem = null;
        optionGrid = null;

        // A null read becomes an empty string, so later equals() and startsWith() calls on these
        // fields need no null check.
        if (playerName == null) {
            playerName = "";
        }
        if (playerCode == null) {
            playerCode = "";
        }
    }

    /**
     * Starts from a table entry. enter() resets it to numericTable[1], and key and pointer input
     * move it afterwards.
     */
    private int selectedIndex = numericTable[0];

    /**
     * Each call feeds the watchdog, runs the schedule check, updates the refresh flag and the
     * current selection, and advances the scroll offset before deferring to the parent.
     */
    @Override
    public final void onPause() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        Watchdog.feed();
        // The schedule is checked only when the loop is flagged complete, has path cells and has a
        // connection. Otherwise a running loop is switched off. The first check after the loop
        // starts converts pathCells into attemptCounts.
        if (GameLoop.completedFlag && GameLoop.pathCells.length > 0 && GameLoop.connection != null) {
            if (!GameLoop.running) {
                GameLoop.running = numericTable[2] != 0;
                GameLoop.attemptCounts = GameLoop.convertPositions(GameLoop.pathCells);
            }

            Calendar appt;
            (appt = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));

            int currentHour = appt.get(numericTable[4]);

            // Combines two Calendar fields into one number, the first scaled by numericTable[34],
            // so it can be compared directly with pathCells. For example, with a scale of 100,
            // fields 7 and 5 give 705.
            int currentTime = appt.get(numericTable[30]) * numericTable[34] + appt.get(numericTable[31]);

            // Each entry fires at most once per value of currentHour. attemptCounts[i] records the
            // value it last fired on, and the entry becomes due once currentTime reaches
            // pathCells[i].
            for (int i = numericTable[1]; i < GameLoop.pathCells.length; i++) {
                if (GameLoop.attemptCounts[i] != currentHour 
                        && currentTime >= GameLoop.pathCells[i]) {
                    GameLoop.attemptCounts[i] = currentHour;
                    // A due entry missing from dayThresholds, or any due entry while the loop is
                    // not loaded, resets the loop, suspend and stop flags and resumes the game.
                    // The scan then ends, so later entries wait for the next call.
                    if (!GameLoop.loaded || !GameLoop.containsValue(GameLoop.dayThresholds, GameLoop.pathCells[i])) {
                        GameLoop.running = numericTable[1] != 0;
                        GameState.isSuspended = numericTable[1] != 0;
                        GameState.stopRequested = numericTable[1] != 0;
                        GameState.resumeGame();
                        break;
                    }
                }
            }
        } else if (GameLoop.running) {
            GameLoop.running = numericTable[1] != 0;
        }

        // pendingRefresh tracks the message timer: it is set while the timer is positive and
        // cleared once after the timer runs out.
        if (GameScreen.messageTimer > 0) {
            pendingRefresh = numericTable[2] != 0;
            int elapsed = GameScreen.messageTimer;
            long now = System.currentTimeMillis();
        } else if (pendingRefresh) {
            pendingRefresh = numericTable[1] != 0;
        }

        // Chooses the grid row with the same name test enter() uses to size labels, so
        // selectedIndex points at the matching action. The bounds check stops an index left over
        // from a longer list from overrunning a shorter row.
        if (playerName.equals("") && pendingName.equals("")) {
            if (selectedIndex >= 0 && selectedIndex < optionGrid[numericTable[1]].length) {
                selectedItem = optionGrid[numericTable[1]][selectedIndex];
            }
        } else if (selectedIndex >= 0 && selectedIndex < optionGrid[numericTable[2]].length) {
            selectedItem = optionGrid[numericTable[2]][selectedIndex];
        }

        // Advances the horizontal scroll by one table step and wraps it back to its start offset
        // once it passes a limit tied to the screen width.
        if ((World.scrollX += numericTable[2]) > GameScreen.screenWidth * numericTable[24] + numericTable[7]) {
            World.scrollX = numericTable[7];
        }

        super.onPause();
    }

    /**
     * Drops a busy connection, records and persists idx, copies the item's label, id and type into
     * GameMidlet's current fields, and reloads StringTable2. idx must be valid for every
     * GameMidlet item array read here, and the chat row is updated only when a chat exists.
     */
    private static void selectLevel(int idx) {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        if (Config.getInstance().isBusy()) {
            Config.getInstance().disconnect();
        }

        selectedLevel = idx;
        RMS.saveInt(levelIndexKey, idx);
        GameMidlet.currentName = GameMidlet.itemLabels[selectedLevel];
        GameMidlet.currentId = GameMidlet.itemIds[selectedLevel];
        GameMidlet.currentType = GameMidlet.itemTypes[selectedLevel];
        StringTable2.load(numericTable[1]);
        if (GameScreen.chat != null) {
            GameScreen.chat.selectedRow = GameMidlet.itemCounts[selectedLevel];
        }
    }

    /**
     * An empty name, or one starting with guestPrefix, returns numericTable[2] != 0. A null name
     * and any other name return numericTable[1] != 0.
     */
    public static boolean isGuest() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        if (playerName != null && (playerName.startsWith(guestPrefix) || playerName.equals(""))) {
            return numericTable[2] != 0;
        }
        return numericTable[1] != 0;
    }

    /**
     * Switches the GameScreen mode only when Config reports no connection, then always shows the
     * main menu.
     */
    private void resetMenu() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        if (!Config.getInstance().connected) {
            GameScreen.setMode(numericTable[4]);
        }
        GameScreen.showMainMenu();
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        // The last two bytes of data are a big-endian checksum, so data needs at least two bytes.
        // Everything before them is decoded.
        int encodedLen = data.length - 2;
        byte[] decoded = new byte[encodedLen];
        byte[] keyBytes = {};

        // Each byte is unmixed with a position mask (i times 13), XORed with a key byte picked at
        // (i*7+3) mod 16, and then reduced by the key byte at i mod 16. All steps use 8-bit
        // arithmetic.
        for (int i = 0; i < encodedLen; i++) {
            int encrypted = data[i] & 0xFF;
            int mask = (i * 13) & 0xFF;
            int keyStream = keyBytes[(i * 7 + 3) & 15] & 0xFF;
            int decrypted = (encrypted ^ mask ^ keyStream) & 0xFF;
            decrypted = (decrypted - (keyBytes[i & 15] & 0xFF)) & 0xFF;
            decoded[i] = (byte) decrypted;
        }

        // Rolling hash kept to 16 bits. For decoded bytes 1 and 2 the sum goes 1, then 1*31+2 =
        // 33, which matches trailer bytes 0 and 33.
        int sum = 0;
        for (int i = 0; i < encodedLen; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[encodedLen] & 0xFF) << 8) | (data[encodedLen + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        // Any exception from the String constructor gives the same empty result as a checksum
        // mismatch, so callers cannot tell the two apart.
        try {
            return new String(decoded, 0, encodedLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes each RMS key, prefix and caption into its static field. encodedTable is decoded last
     * because initNumbers needs it. A field whose bytes fail the checksum becomes empty.
     */
    private static void initStrings() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        byte[] levelNameBytes = new byte[]{};
        levelNameKey = decodeString(levelNameBytes);

        byte[] levelIndexBytes = new byte[]{};
        levelIndexKey = decodeString(levelIndexBytes);

        byte[] firstRunBytes = new byte[]{};
        firstRunKey = decodeString(firstRunBytes);

        byte[] titleBytes = new byte[]{};
        titleLabelKey = decodeString(titleBytes);

        byte[] backBytes = new byte[]{};
        backLabelKey = decodeString(backBytes);

        byte[] seedBytes = new byte[]{};
        seedKey = decodeString(seedBytes);

        byte[] guestBytes = new byte[]{};
        guestPrefix = decodeString(guestBytes);

        byte[] tzBytes = new byte[]{};
        timeZoneId = decodeString(tzBytes);

        byte[] clockPrefixBytes = new byte[]{};
        clockPrefix = decodeString(clockPrefixBytes);

        byte[] clockLabelBytes = new byte[]{};
        clockLabelPrefix = decodeString(clockLabelBytes);

        byte[] defaultCodeBytes = new byte[]{(byte) 0xEA, 38, 100, (byte) 0xD2, 120, 0, 51};
        defaultCode = decodeString(defaultCodeBytes);

        byte[] newBytes = new byte[]{};
        newLabel = decodeString(newBytes);

        byte[] playerNameBytes = new byte[]{};
        playerNameKey = decodeString(playerNameBytes);

        byte[] playerCodeBytes = new byte[]{};
        playerCodeKey = decodeString(playerCodeBytes);

        byte[] encodedBytes = new byte[]{
            (byte) 116, (byte) 153, (byte) 212, (byte) 89, (byte) 10, (byte) 225, (byte) 241, (byte) 238, (byte) 202,
            (byte) 227, (byte) 64, (byte) 45, (byte) 197, (byte) 102, (byte) 224, (byte) 148, (byte) 105, (byte) 8,
            (byte) 107, (byte) 76, (byte) 127, (byte) 112, (byte) 230, (byte) 32, (byte) 154, (byte) 211, (byte) 144,
            (byte) 247, (byte) 53, (byte) 182, (byte) 208, (byte) 193, (byte) 25, (byte) 120, (byte) 59, (byte) 194,
            (byte) 175, (byte) 128, (byte) 22, (byte) 77, 0, (byte) 131, (byte) 224, (byte) 141, (byte) 39, (byte) 85,
            0, (byte) 53, (byte) 201, (byte) 230, (byte) 139, (byte) 46, (byte) 223, (byte) 208, (byte) 1, (byte) 79,
            (byte) 122, (byte) 115, (byte) 48, (byte) 223, (byte) 85, (byte) 214, (byte) 112, (byte) 163, (byte) 89,
            (byte) 152, (byte) 219, (byte) 222, (byte) 74, (byte) 94, (byte) 118, (byte) 239, (byte) 10, (byte) 41, 0,
            (byte) 109, (byte) 103, (byte) 225, (byte) 34, (byte) 85, (byte) 169, (byte) 193, (byte) 228, (byte) 96,
            (byte) 63, (byte) 48, (byte) 167, (byte) 95, (byte) 218, (byte) 19, (byte) 80, (byte) 133, (byte) 245,
            (byte) 118, (byte) 157, (byte) 66, (byte) 241, (byte) 56, (byte) 123, (byte) 189, (byte) 42, (byte) 239,
            (byte) 214, (byte) 79, (byte) 231, (byte) 128, (byte) 78, (byte) 205, (byte) 37, (byte) 65, (byte) 141,
            (byte) 26, (byte) 9, (byte) 104, (byte) 75, (byte) 109, (byte) 159, (byte) 144, (byte) 6, (byte) 45,
            (byte) 186, (byte) 179, (byte) 240, (byte) 240, (byte) 21, (byte) 150, (byte) 48, (byte) 81, (byte) 57,
            (byte) 88, (byte) 27, (byte) 122, (byte) 207, (byte) 160, (byte) 54, (byte) 215, (byte) 74, (byte) 99,
            (byte) 192, (byte) 216, (byte) 69, (byte) 230, (byte) 96, (byte) 25, (byte) 233, (byte) 136, (byte) 235,
            (byte) 219, (byte) 255, (byte) 240, (byte) 102, (byte) 172, (byte) 26, (byte) 83, (byte) 16, (byte) 57,
            (byte) 181, (byte) 54, (byte) 80, (byte) 40, (byte) 153, (byte) 248, (byte) 187, (byte) 231, (byte) 47, 0,
            (byte) 68, (byte) 111, (byte) 42, (byte) 3, (byte) 11, (byte) 114, (byte) 229, (byte) 6, (byte) 162,
            (byte) 115, (byte) 155, (byte) 40, (byte) 139, (byte) 209, (byte) 75, (byte) 80, (byte) 198, (byte) 70,
            (byte) 55, (byte) 132, (byte) 111, (byte) 60
        };
        encodedTable = decodeString(encodedBytes);
    }

    /**
     * A value below the numericTable[15] threshold gains one leading zero, so 7 becomes "07".
     * Values at or above the threshold are returned unchanged.
     */
    private static String padTwoDigits(int value) {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        if (value < numericTable[15]) {
            return "0".concat(String.valueOf(value));
        }
        return String.valueOf(value);
    }

    /**
     * Paints the background and logo, then one shadowed, framed row per label, refilling the
     * selected row in the normal colour. Next come the soft-key icons and, while the schedule loop
     * runs, two clock lines. The parent draws last, on top.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        g.setColor(numericTable[1]);
        g.fillRect(numericTable[1], numericTable[1], GameScreen.screenWidth, GameScreen.screenHeight);

        if (LoginScreen.logoImage != null) {
            g.drawImage(LoginScreen.logoImage,
                    GameScreen.halfWidth - LoginScreen.logoImage.getWidth() / numericTable[3],
                    listY + numericTable[15] 
                    - LoginScreen.logoImage.getHeight() / numericTable[3],
                    numericTable[1]);
        }

        // Outside touch mode, a chat row equal to the numericTable[0] entry is replaced by
        // numericTable[1] before drawing.
        if (!GameScreen.touchMode && GameScreen.chat.selectedRow == numericTable[0]) {
            GameScreen.chat.selectedRow = numericTable[1];
        }

        // Each row sits at rowTop plus i times the numericTable[26] pitch. checkTouchInput uses
        // the same pitch to turn a pointer position back into a row index.
        int rowTop = listY + numericTable[25];
        for (int i = numericTable[1]; i < labels.length; i++) {
            g.setColor(MenuRenderer.shadowColor);
            g.fillRect(listX + numericTable[15], rowTop + i * numericTable[26], 
                    itemWidth - numericTable[27], numericTable[28]);
            MenuRenderer.drawFrame(listX + numericTable[15], rowTop + i * numericTable[26], 
                    itemWidth - numericTable[27], numericTable[28], g);

            // The selected row is painted twice: first the shadow fill and frame, then the
            // normal-colour fill and frame over them.
            if (i == selectedIndex) {
                g.setColor(MenuRenderer.normalColor);
                g.fillRect(listX + numericTable[15], rowTop + i * numericTable[26], 
                        itemWidth - numericTable[27], numericTable[28]);
                MenuRenderer.drawFrame(listX + numericTable[15], rowTop + i * numericTable[26],
                        itemWidth - numericTable[27], numericTable[28], g);
            }

            if (i < labels.length) {
                // With no name, the row at numericTable[3] appends the stored level name. With a
                // name, row 0 adds ": name" (the pending name first, nothing for a guest-prefixed
                // name), and the row at numericTable[24] shows the level. The level name is looked
                // up by the index saved under levelIndexKey, which must be valid for itemNames.
                if (playerName.equals("") && pendingName.equals("")) {
                    if (i == numericTable[3]) {
                        String displayName = GameMidlet.itemNames[RMS.readInt(levelIndexKey)];
                        BitmapFont.buttonFont.drawString(g, labels[i] + displayName,
                                listX + itemWidth / numericTable[3], 
                                rowTop + i * numericTable[26] + numericTable[29], numericTable[3]);
                    } else {
                        BitmapFont.buttonFont.drawString(g, labels[i],
                                listX + itemWidth / numericTable[3], 
                                rowTop + i * numericTable[26] + numericTable[29], numericTable[3]);
                    }
                } else if (i == 0) {
                    BitmapFont.buttonFont.drawString(g,
                            labels[i] + (!pendingName.equals("") 
                                    ? new StringBuilder(": ").append(pendingName).toString() 
                                    : playerName.startsWith(guestPrefix) ? "" 
                                            : new StringBuilder(": ").append(playerName).toString()),
                            listX + itemWidth / numericTable[3], 
                            rowTop + i * numericTable[26] + numericTable[29], numericTable[3]);
                } else if (i == numericTable[24]) {
                    String displayName = GameMidlet.itemNames[RMS.readInt(levelIndexKey)];
                    BitmapFont.buttonFont.drawString(g, labels[i] + displayName,
                            listX + itemWidth / numericTable[3], 
                            rowTop + i * numericTable[26] + numericTable[29], numericTable[3]);
                } else {
                    BitmapFont.buttonFont.drawString(g, labels[i],
                            listX + itemWidth / numericTable[3], 
                            rowTop + i * numericTable[26] + numericTable[29], numericTable[3]);
                }
            }
        }

        // The soft-key icons are drawn only when no other screen is active. The targets they use
        // are created in enter().
        if (GameScreen.activeScreen == null) {
            MenuRenderer.drawItemIcons(g, tertiaryTarget, primaryTarget, secondaryTarget);
        }

        // The clock lines appear only while the schedule loop runs. The time is read in the same
        // zone onPause uses, so the display matches the schedule check.
        if (GameLoop.completedFlag && GameLoop.running 
                && GameLoop.pathCells.length > 0 && GameScreen.activeScreen == null) {
            Calendar cal;
            (cal = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));

            // Three Calendar fields, each padded by padTwoDigits, are joined with colons.
            String timeStr = padTwoDigits(cal.get(numericTable[30])) + ":" 
                    + padTwoDigits(cal.get(numericTable[31])) + ":" 
                    + padTwoDigits(cal.get(numericTable[32]));
            BitmapFont.menuFont.drawString(g, 
                    new StringBuilder(clockPrefix).append(GameLoop.currentTimeLabel()).toString(),
                    numericTable[4], numericTable[4], numericTable[1], BitmapFont.scoreFont);
            BitmapFont.menuFont.drawString(g, clockLabelPrefix.concat(String.valueOf(timeStr)),
                    numericTable[4], numericTable[33], numericTable[1], BitmapFont.scoreFont);
        }

        super.render(g);
    }

    /**
     * Handles key navigation, then pointer selection, then the confirm key, then the parent's
     * input handling. Finally it clears GameScreen's input flags so each press is handled once.
     */
    @Override
    public final void checkTouchInput() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        // The first pair of key flags steps the selection back, wrapping below 0 to the last row.
        // The second pair steps it forward, wrapping past the last row to numericTable[1].
        if (GameScreen.keyFired[numericTable[3]] || GameScreen.keyFired[numericTable[6]]) {
            selectedIndex -= numericTable[2];
            if (selectedIndex < 0) {
                selectedIndex = labels.length - numericTable[2];
            }
        } else if (GameScreen.keyFired[numericTable[29]] 
                || GameScreen.keyFired[numericTable[5]]) {
            selectedIndex += numericTable[2];
            if (selectedIndex > labels.length - numericTable[2]) {
                selectedIndex = numericTable[1];
            }
        }

        // A held pointer inside the list box selects and fires a row. If the pointer moved, the
        // row is the distance below the list top divided by the pitch: 95 pixels with a pitch of
        // 30 gives row 3 by integer division.
        if (GameScreen.pointerHeld && GameScreen.isPointInBox(listX + numericTable[15],
                listY + numericTable[35], itemWidth - numericTable[15], numericTable[8])) {
            if (GameScreen.pointerMoved) {
                selectedIndex = (GameScreen.pointerY - (listY + numericTable[35])) / numericTable[26];
            }

            // Checked against the active grid row, since a pointer near the bottom of the box can
            // produce an index past that row's end.
            if (playerName.equals("") && pendingName.equals("")) {
                if (selectedIndex >= 0 && selectedIndex < optionGrid[numericTable[1]].length) {
                    optionGrid[numericTable[1]][selectedIndex].fireAction();
                }
            } else if (selectedIndex >= 0 && selectedIndex < optionGrid[numericTable[2]].length) {
                optionGrid[numericTable[2]][selectedIndex].fireAction();
            }
        }

        // The confirm key fires the action picked in onPause, and its flag is reset to
        // numericTable[1] != 0 right after.
        if (GameScreen.keyFired[numericTable[4]] && selectedItem != null) {
            selectedItem.fireAction();
            GameScreen.keyFired[numericTable[4]] = numericTable[1] != 0;
        }

        super.checkTouchInput();
        GameScreen.resetFlags();
    }

    /**
     * Ids at or above numericTable[37] are level entries built in case 1002. The literal ids are
     * handled by the switch, and any other id is ignored.
     */
    @Override
    public final void onEvent(int actionId, Object data) {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        if (actionId >= numericTable[37]) {
            if (Config.getInstance().isBusy()) {
                Config.getInstance().disconnect();
            }

            // Reverses the offset added in case 1002, so an entry built with id i +
            // numericTable[37] maps back to index i. Both the index and the name are persisted, so
            // restoreSelection can find the level by name.
            int idx = actionId - numericTable[37];
            GameScreen.chat.hidden = numericTable[1] != 0;
            GameMidlet.currentName = GameMidlet.itemLabels[idx];
            GameMidlet.currentId = GameMidlet.itemIds[idx];
            GameMidlet.currentType = GameMidlet.itemTypes[idx];
            RMS.saveInt(levelIndexKey, idx);
            RMS.saveString(levelNameKey, GameMidlet.itemNames[idx]);
            GameScreen.chat.selectedRow = idx;
        } else {
            switch (actionId) {
                case 1000:
                    // A guest with a name must confirm first; the Continue button calls back into
                    // this method with numericTable[38]. Otherwise the menu resets and a report is
                    // sent with "-1" and defaultCode.
                    if (isGuest() && !playerName.equals("")) {
                        GameScreen.showDialogWithActions(StringTable2.titleConfirm,
                                new MenuAction(StringTable2.labelContinue,
                                        this, numericTable[38], null),
                                new MenuAction(StringTable2.labelCancel, GameScreen.instance, numericTable[39], null));
                    } else {
                        resetMenu();
                        PacketSender.getInstance().sendErrorReport("-1", defaultCode, LoginScreen.appTitle);
                    }
                    break;
                case 1001:
                    // Asks for confirmation only for a named guest with nothing pending. Otherwise
                    // the main menu opens directly.
                    if (isGuest() && !playerName.equals("") && pendingName.equals("")) {
                        GameScreen.showDialogWithActions(StringTable2.titleConfirm,
                                new MenuAction(StringTable2.labelExit, this, numericTable[40], null),
                                new MenuAction(StringTable2.labelCancel, GameScreen.instance, numericTable[39], null));
                    } else {
                        GameScreen.mainMenu.open();
                    }
                    break;
                case 1002:
                    // Builds one action per level with id index + numericTable[37], plus a final
                    // newLabel entry with numericTable[41]. Outside touch mode it preselects the
                    // chat row from itemCounts, unless the stored index equals numericTable[0].
                    LevelSelectScreen self = this;
                    SyncVector levelItems = new SyncVector();
                    for (int i = numericTable[1]; i < GameMidlet.itemNames.length; i++) {
                        levelItems.addElement(new MenuAction(GameMidlet.itemNames[i], self,
                                i + numericTable[37], null));
                    }
                    levelItems.addElement(new MenuAction(newLabel, self, numericTable[41], null));
                    GameScreen.chat.setItems(levelItems);
                    if (RMS.readInt(levelIndexKey) != numericTable[0] 
                            && !GameScreen.touchMode) {
                        GameScreen.chat.selectedRow = GameMidlet.itemCounts[RMS.readInt(levelIndexKey)];
                    }
                    break;
                case 1003:
                    // Commits any pending name and code before sending, so the report carries the
                    // newly adopted player values.
                    resetMenu();
                    if (!pendingName.equals("")) {
                        playerName = pendingName;
                        playerCode = pendingCode;
                        pendingName = "";
                        pendingCode = "";
                        RMS.saveString(playerNameKey, playerName);
                        RMS.saveString(playerCodeKey, playerCode);
                    }
                    PacketSender.getInstance().sendErrorReport(playerName, playerCode, LoginScreen.appTitle);
                    break;
                case 2006:
                    EntryListMenu.getInstance().reload();
                    break;
                case 2007:
                    SaveSlotMenu.getInstance().show();
                    break;
                case 10001:
                    // Unlike case 1003, this case sends the report with "-1" and defaultCode
                    // first, and only afterwards commits the pending name and code.
                    resetMenu();
                    PacketSender.getInstance().sendErrorReport("-1", defaultCode, LoginScreen.appTitle);
                    if (!pendingName.equals("")) {
                        playerName = pendingName;
                        playerCode = pendingCode;
                        pendingName = "";
                        pendingCode = "";
                        RMS.saveString(playerNameKey, playerName);
                        RMS.saveString(playerCodeKey, playerCode);
                    }
                    break;
                case 10004:
                    // Clears the active screen before reopening the main menu.
                    GameScreen.activeScreen = null;
                    GameScreen.mainMenu.open();
            }
        }
    }

    // Unpacks four characters of the decoded table into each int.
    private static void initNumbers() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        String s = encodedTable;
        // Integer division drops any one to three trailing characters. Characters with codes 0, 0,
        // 1 and 2 give (1 << 8) | 2 = 258. Each character is expected to hold one byte, since a
        // wider one would overlap its neighbour's bits.
        int count = s.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            numericTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) 
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Looks for the level whose name was saved under levelNameKey. If no name matches, idx keeps
     * numericTable[0], and only a negative value there triggers the fallback to the saved index.
     */
    public static void restoreSelection() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        String savedName = RMS.readString(levelNameKey);
        int idx = numericTable[0];

        if (savedName != null && !savedName.isEmpty()) {
            for (int i = numericTable[1]; i < GameMidlet.itemNames.length; i++) {
                if (GameMidlet.itemNames[i].equals(savedName)) {
                    idx = i;
                    break;
                }
            }
        }

        if (idx < 0) {
            selectedLevel = RMS.readInt(levelIndexKey);
            // The valid range is 0 through itemNames.length - numericTable[2]. Anything outside it
            // becomes numericTable[1].
            if (selectedLevel < 0 || selectedLevel > GameMidlet.itemNames.length - numericTable[2]) {
                selectedLevel = numericTable[1];
            }
            idx = selectedLevel;
        }

        selectLevel(idx);
    }

    /**
     * Applies the level, then stores its name, so restoreSelection can match it by name later.
     */
    public static void selectAndSave(int idx) {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        selectLevel(idx);
        RMS.saveString(levelNameKey, GameMidlet.itemNames[selectedLevel]);
    }

    /**
     * Concatenates numericTable[31] draws from FastTrig.randomRange as decimal text, so the
     * result's length depends on how many digits each draw has. enter() stores it only when no
     * seed exists yet.
     */
    public static String buildSeed() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        String result = "";
        for (int i = numericTable[1]; i < numericTable[31]; i++) {
            String random = Integer.toString(
                    FastTrig.randomRange(numericTable[1], numericTable[36]));
            result = result + random;
        }
        return result;
    }

    /**
     * Records the first run, picks a scene, runs the parent enter, rolls a new seedByte, then
     * sizes and places the list. It also creates the soft keys and (once) the option grid,
     * rebuilds the labels, restores the level and makes sure a seed is stored.
     */
    @Override
    public final void enter() {
        if (guardToken != guardToken) {
            int n = guardToken;
        }

        // Only a negative stored value is overwritten, so a value already saved under firstRunKey
        // is kept.
        if (RMS.readInt(firstRunKey) < 0) {
            RMS.saveInt(firstRunKey, numericTable[1]);
        }
        World.viewHeight = GameScreen.screenHeight;

        // The scene is chosen from the seedByte rolled on the previous entry, unless the current
        // scene equals numericTable[3].
        if (GameScreen.sceneId == numericTable[3]) {
            GameScreen.setScene(numericTable[1]);
        } else {
            GameScreen.setScene(Map.seedByte);
        }

        super.enter();

        if (World.pendingDialog != null) {
            World.pendingDialog = null;
        }

        // The current time modulo 9 gives 0 through 8. A match with either of two table entries is
        // replaced by numericTable[6]. This byte is used by setScene on the next entry, not this
        // one.
        if ((Map.seedByte = (byte) (System.currentTimeMillis() % 9L)) == numericTable[4] 
                || Map.seedByte == numericTable[5]) {
            Map.seedByte = (byte) numericTable[6];
        }

        World.setTicking(numericTable[2] != 0);
        World.scrollX = numericTable[7];

        itemWidth = numericTable[8];
        itemHeight = numericTable[9];
        // Smaller row sizes are used for one exact screen width, or for any screen at most
        // numericTable[11] high.
        if (GameScreen.screenWidth == numericTable[10] || GameScreen.screenHeight <= numericTable[11]) {
            itemWidth = numericTable[12];
            itemHeight = numericTable[13];
        }

        // The origin is the screen size divided by numericTable[3] minus the item size divided by
        // the same entry. With a divisor of 4, width 240 and item width 200 give 60 - 50 = 10.
        listX = GameScreen.screenWidth / numericTable[3] - itemWidth / numericTable[3];
        listY = GameScreen.screenHeight / numericTable[3] - itemHeight / numericTable[3];
        if (GameScreen.screenHeight <= numericTable[14]) {
            listY -= numericTable[15];
        }

        // The soft keys are rebuilt on every entry, primaryTarget is cleared, and the selection
        // returns to numericTable[1].
        secondaryTarget = new MenuAction(titleLabelKey, GameScreen.instance, numericTable[16], null);
        tertiaryTarget = new MenuAction(backLabelKey, this, numericTable[17], null);
        primaryTarget = null;
        selectedIndex = numericTable[1];

        if (GameScreen.touchMode && GameScreen.screenWidth >= numericTable[18]) {
            secondaryTarget.left = GameScreen.screenWidth / numericTable[3] + numericTable[19];
        }

        // The four option actions and the grid are created only on the first entry and reused
        // afterwards. Their captions are blank in touch mode.
        if (optionOne == null) {
            optionOne = new MenuAction(
                    GameScreen.touchMode ? "" : StringTable2.blankLabel,
                    this, numericTable[20], null);
            optionTwo = new MenuAction(
                    GameScreen.touchMode ? "" : StringTable2.blankLabel,
                    this, numericTable[21], null);
            optionThree = new MenuAction(
                    GameScreen.touchMode ? "" : StringTable2.blankLabel,
                    this, numericTable[22], null);
            optionZero = new MenuAction(
                    GameScreen.touchMode ? "" : StringTable2.blankLabel,
                    this, numericTable[23], null);

            // The guest row holds optionOne, optionTwo and optionThree. The player row puts
            // optionZero in front of the same three, matching the Continue caption that labels
            // adds first when a name is known.
            MenuAction[][] grid = new MenuAction[numericTable[3]][];
            MenuAction[] guestRow = new MenuAction[numericTable[24]];
            guestRow[numericTable[1]] = optionOne;
            guestRow[numericTable[2]] = optionTwo;
            guestRow[numericTable[3]] = optionThree;
            grid[numericTable[1]] = guestRow;
            MenuAction[] playerRow = new MenuAction[numericTable[6]];
            playerRow[numericTable[1]] = optionZero;
            playerRow[numericTable[2]] = optionOne;
            playerRow[numericTable[3]] = optionTwo;
            playerRow[numericTable[24]] = optionThree;
            grid[numericTable[2]] = playerRow;
            optionGrid = grid;
        }

        // A non-empty playerName or pendingName picks the longer list. This is the same condition
        // under which onPause and checkTouchInput use the player row, so labels and actions stay
        // aligned.
        if ((playerName != null && !playerName.equals("")) || !pendingName.equals("")) {
            labels = new String[numericTable[6]];
            labels[numericTable[1]] = StringTable2.labelContinue;
            labels[numericTable[2]] = StringTable2.labelPlay;
            labels[numericTable[3]] = StringTable2.labelScores;
            labels[numericTable[24]] = StringTable2.labelQuit;
        } else {
            labels = new String[numericTable[24]];
            labels[numericTable[1]] = StringTable2.labelPlay;
            labels[numericTable[2]] = StringTable2.labelScores;
            labels[numericTable[3]] = StringTable2.labelQuit;
        }

        // Runs after the labels are set, because render reads the stored level index that
        // selectLevel persists.
        restoreSelection();

        // A seed is generated and saved only when none is stored, so the saved seed stays the same
        // across entries.
        String storedSeed = RMS.readString(seedKey);
        if (storedSeed == null) {
            RMS.saveString(seedKey, buildSeed());
        }
    }
}
