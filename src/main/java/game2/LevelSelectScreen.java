/*
 * A level-selection and sign-in menu whose static initializer decodes its labels and record keys,
 * builds numberTable from a decoded string, and loads the saved player name and tag from
 * RecordStore2. activate() sizes and centres the menu, creates the row buttons once, picks three
 * or four option labels depending on whether a name is known or pending, and restores the saved
 * level. Each frame, onTick may start Runtime's worker from a per-slot daily schedule held in
 * GameLoop and tracks the highlighted button; updateTurn moves or fires the selection; draw paints
 * the rows and a clock. Buttons call back into onCommand, where codes at or above numberTable[37]
 * are level picks from the list screen and smaller codes are menu actions.
 */
package game2;

import java.util.Calendar;
import java.util.TimeZone;

public final class LevelSelectScreen extends GameScreen4 implements Listener {
    /**
     * Set from a table entry while GameCanvas.countdown is positive, and set from another entry on
     * the first tick after the countdown ends.
     */
    private static boolean wasTimed;
    /**
     * Highlighted menu row. onTick maps it to a button, updateTurn moves it with keys or pointer,
     * draw overpaints that row, and activate resets it.
     */
    private int selectedIndex4 = numberTable[0];
    /**
     * Row labels rebuilt on each activate; their count bounds the wrap-around in updateTurn and
     * the rows painted by draw.
     */
    private static String[] options;
    /**
     * Last index passed to selectLevel; loadSelection may also set it briefly from the stored
     * index before selectLevel overwrites it.
     */
    private static int levelIndex;
    private int menuWidth;
    private int menuHeight;
    /**
     * Two rows of the same shared button objects, built once in activate (three buttons, then
     * four). onTick and updateTurn choose a row by whether playerName and pendingName are both
     * empty, and use the menu row as the index into it.
     */
    private static Button[][] itemGrid;
    private int menuX;
    private int menuY;

    /**
     * Saved identity, loaded at class init and written back by commands 1003 and 10001; the
     * pending pair below is moved into it there and then cleared.
     */
    public static String playerName;
    public static String playerTag;
    public static String pendingName; // pending
    public static String pendingTag;  // pending

    private static Button firstItem;
    private static Button secondItem;
    private static Button thirdItem;
    private static Button fourthItem;
    /**
     * Button matching selectedIndex4, refreshed every onTick and fired by the select key in
     * updateTurn, so a key press fires the button chosen on the previous tick.
     */
    private static Button selectedItem;

    private static int opaqueFlag;

    /**
     * Filled by initNumbers5 during class initialization; every index, size and flag used by this
     * class is read from it.
     */
    private static int[] numberTable;

    /**
     * Record keys and labels, each decoded once by initStrings.
     */
    private static String levelNameKey;
    private static String levelIndexKey;
    private static String firstRunKey;
    private static String helpLabel;
    private static String backLabel;
    private static String tokenKey;
    private static String anonNamePrefix;
    private static String timeZoneId;
    private static String clockPrefix;
    private static String timePrefix;
    private static String defaultCode;
    private static String extraItemLabel;
    private static String playerNameKey;
    private static String playerTagKey;
    private static String intTableData;

    static {
        // initStrings must run first because initNumbers5 reads intTableData, and numberTable is
        // needed by the very next statements.
        initStrings();
        initNumbers5();
        playerName = RecordStore2.readString(playerNameKey);
        playerTag = RecordStore2.readString(playerTagKey);
        pendingName = "";
        pendingTag = "";
        wasTimed = (numberTable[1] != 0);
        firstItem = null;
        secondItem = null;
        fourthItem = null;
        thirdItem = null;
        selectedItem = null;
        itemGrid = null;
        // readString results are checked for null here, so later equals("") calls on the name and
        // tag need no null guard.
        if (playerName == null) {
            playerName = "";
        }
        if (playerTag == null) {
            playerTag = "";
        }
    }

    @Override
    public final void onTick() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Profile sync runs every frame, before the schedule check.
        Bootstrap.syncUserProfile();
        // The schedule runs only when logged in, with at least one slot in secondaryTable and a
        // non-null GameLoop.head.
        if (GameLoop.loggedIn && GameLoop.secondaryTable.length > 0 && GameLoop.head != null) {
            // On the first pass after cancelled was cleared, cachedTable is rebuilt from
            // secondaryTable; it then holds, per slot, the day of month on which that slot last
            // fired.
            if (!GameLoop.cancelled) {
                GameLoop.cancelled = (numberTable[2] != 0);
                GameLoop.cachedTable = GameLoop.convertCoords(GameLoop.secondaryTable);
            }
            Calendar instance = Calendar.getInstance();
            instance.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int dayOfMonth = instance.get(numberTable[4]);
            // Two calendar fields combine into one comparable value; for field values 9 and 30 and
            // a multiplier of 100 this gives 930, which passes a slot threshold of 900 but not one
            // of 1000.
            int timeOfDay = instance.get(numberTable[30]) * numberTable[34] + instance.get(numberTable[31]);
            // A slot fires at most once per day: its cached day is set to today before the
            // tileFlags check, so a skipped slot also stays quiet until the day changes. The break
            // starts the worker for at most one slot per tick.
            for (int slot = numberTable[1]; slot < GameLoop.secondaryTable.length; slot++) {
                if (GameLoop.cachedTable[slot] != dayOfMonth && timeOfDay >= GameLoop.secondaryTable[slot]) {
                    GameLoop.cachedTable[slot] = dayOfMonth;
                    if (GameLoop.isReady && GameLoop.containsValue(GameLoop.tileFlags, GameLoop.secondaryTable[slot])) {
                        continue;
                    }
                    GameLoop.cancelled = (numberTable[1] != 0);
                    Runtime.finishing = (numberTable[1] != 0);
                    Runtime.workerStopped = (numberTable[1] != 0);
                    Runtime.startThread();
                    break;
                }
            }
        } else if (GameLoop.cancelled) {
            GameLoop.cancelled = (numberTable[1] != 0);
        }

        if (GameCanvas.countdown > 0) {
            wasTimed = (numberTable[2] != 0);
            int remaining = GameCanvas.countdown;
            System.currentTimeMillis();
        } else if (wasTimed) {
            wasTimed = (numberTable[1] != 0);
        }

        // Bounds checks are needed because the two rows differ in length and selectedIndex4 may
        // point past the shorter one.
        if (playerName.equals("") && pendingName.equals("")) {
            if (selectedIndex4 >= 0 && selectedIndex4 < itemGrid[numberTable[1]].length) {
                selectedItem = itemGrid[numberTable[1]][selectedIndex4];
            }
        } else if (selectedIndex4 >= 0 && selectedIndex4 < itemGrid[numberTable[2]].length) {
            selectedItem = itemGrid[numberTable[2]][selectedIndex4];
        }

        // Scroll advances each tick and jumps back to its start value once it passes screenWidth
        // times a table factor plus that start.
        World.scrollOffset += numberTable[2];
        if (World.scrollOffset > GameCanvas.screenWidth * numberTable[24] + numberTable[7]) {
            World.scrollOffset = numberTable[7];
        }
        super.onTick();
    }

    /**
     * Precondition: levelIdx must index GameMidlet.levelData, levelParams, levelExtras and
     * listPositions, or an ArrayIndexOutOfBoundsException follows. Any open connection is dropped
     * before the level changes, the index is stored under levelIndexKey, the three per-level
     * values are copied, strings are reloaded and the list cursor moves. The level name is not
     * stored here; chooseLevel adds that.
     */
    private static void selectLevel(int levelIdx) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (NetworkClient.getInstance().isConnected()) {
            NetworkClient.getInstance().disconnect();
        }
        levelIndex = levelIdx;
        RecordStore2.writeInt(levelIndexKey, levelIndex);
        GameMidlet.currentLevelData = GameMidlet.levelData[levelIndex];
        GameMidlet.currentLevelParam = GameMidlet.levelParams[levelIndex];
        GameMidlet.currentLevelExtra = GameMidlet.levelExtras[levelIndex];
        StringTable.loadStrings(numberTable[1]);
        if (GameCanvas.listScreen != null) {
            GameCanvas.listScreen.index = GameMidlet.listPositions[levelIndex];
        }
    }

    public static boolean isAnonymous() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // An empty name or one starting with anonNamePrefix yields the first table result; a null
        // name or any other name yields the second.
        return playerName != null && (playerName.startsWith(anonNamePrefix) || playerName.equals("")) ? numberTable[2] != 0 : numberTable[1] != 0;
    }

    /**
     * Shared by commands 1000, 1003 and 10001. The event is reported only when the client is not
     * connected, and then the title screen is shown.
     */
    private void resetMenuState() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        if (!NetworkClient.getInstance().connected) {
            GameCanvas.reportEvent(numberTable[4]);
        }
        GameCanvas.showTitle();
    }

    /**
     * Input layout is payload bytes followed by a two-byte big-endian checksum. Each payload byte
     * is XORed with (i*13)&0xFF and a key byte chosen by (i*7+3)&0xF, then has the key byte at
     * i&0xF subtracted, all kept to 8 bits. A checksum mismatch or a decoding exception returns
     * "".
     */
    private static String decodeString10(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = "".getBytes();
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Sixteen-bit rolling hash: h = (h*31 + b) & 0xFFFF. For decoded bytes 1 and 2, h
            // becomes 1 and then 33, so the trailing bytes must be 0 and 33.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        levelNameKey = decodeString10(new byte[]{});
        levelIndexKey = decodeString10(new byte[]{});
        firstRunKey = decodeString10(new byte[]{});
        helpLabel = decodeString10(new byte[]{});
        backLabel = decodeString10(new byte[]{});
        tokenKey = decodeString10(new byte[]{});
        anonNamePrefix = decodeString10(new byte[]{});
        timeZoneId = decodeString10(new byte[]{});
        clockPrefix = decodeString10(new byte[]{});
        timePrefix = decodeString10(new byte[]{});
        // defaultCode is the tag sent with the "-1" registration in commands 1000 and 10001.
        defaultCode = decodeString10(new byte[]{-22, 38, 100, -46, 120, 0, 51});
        extraItemLabel = decodeString10(new byte[]{});
        playerNameKey = decodeString10(new byte[]{});
        playerTagKey = decodeString10(new byte[]{});
        // The decoded text is unpacked four characters per int by initNumbers5.
        intTableData = decodeString10(new byte[]{
                116, -103, -44, 89, 10, -31, -15, -18, -54, -29,
                64, 45, -59, 102, -32, -108, 105, 8, 107, 76,
                127, 112, -26, 32, -102, -45, -112, -9, 53, -74,
                -48, -63, 25, 120, 59, -62, -81, -128, 22, 77,
                0, -125, -32, -115, 39, 85, 0, 53, -55, -26,
                -117, 46, -33, -48, 1, 79, 122, 115, 48, -33,
                85, -42, 112, -93, 89, -104, -37, -34, 74, 94,
                118, -17, 10, 41, 0, 109, 103, -31, 34, 85,
                -87, -63, -28, 96, 63, 48, -89, 95, -38, 19,
                80, -123, -11, 118, -99, 66, -15, 56, 123, -67,
                42, -17, -42, 79, -25, -128, 78, -51, 37, 65,
                -115, 26, 9, 104, 75, 109, -97, -112, 6, 45,
                -70, -77, -16, -16, 21, -106, 48, 81, 57, 88,
                27, 122, -49, -96, 54, -41, 74, 99, -64, -40,
                69, -26, 96, 25, -23, -120, -21, -37, -1, -16,
                102, -84, 26, 83, 16, 57, -75, 54, 80, 40,
                -103, -8, -69, -25, 47, 0, 68, 111, 42, 3,
                11, 114, -27, 6, -94, 115, -101, 40, -117, -47,
                75, 80, -58, 70, 55, -124, 111, 60});
    }

    private static String twoDigits(int value) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Values below the table threshold get a leading zero. With a threshold above 7, 7 becomes
        // "07" while 12 stays "12". draw uses this for the clock.
        return (value < numberTable[15]) ? ("0" + value) : String.valueOf(value);
    }

    @Override
    public final void draw(final ScaledGraphics graphics) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // The whole screen is cleared before anything else is drawn.
        graphics.setColor(numberTable[1]);
        graphics.fillRect(numberTable[1], numberTable[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (MenuScreen.icon != null) {
            // The icon is centred horizontally on the screen and vertically on a point just below
            // the menu top.
            graphics.drawImage(MenuScreen.icon, GameCanvas.centerX - MenuScreen.icon.getWidth() / numberTable[3], menuY + numberTable[15] - MenuScreen.icon.getHeight() / numberTable[3], numberTable[1]);
        }
        // Outside compact layout, a list cursor left at the numberTable[0] sentinel is moved to
        // the first-row value.
        if (!GameCanvas.compactLayout && GameCanvas.listScreen.index == numberTable[0]) {
            GameCanvas.listScreen.index = numberTable[1];
        }
        int rowTop = menuY + numberTable[25];
        // Each row is a filled box with a border at rowTop plus row times the row spacing. The
        // selected row is painted again in the shadow colour so it stands out.
        for (int row = numberTable[1]; row < options.length; ++row) {
            graphics.setColor(ScreenRenderer.baseX);
            graphics.fillRect(menuX + numberTable[15], rowTop + row * numberTable[26], menuWidth - numberTable[27], numberTable[28]);
            ScreenRenderer.drawBorder(menuX + numberTable[15], rowTop + row * numberTable[26], menuWidth - numberTable[27], numberTable[28], graphics);
            if (row == selectedIndex4) {
                graphics.setColor(ScreenRenderer.shadowColor);
                graphics.fillRect(menuX + numberTable[15], rowTop + row * numberTable[26], menuWidth - numberTable[27], numberTable[28]);
                ScreenRenderer.drawBorder(menuX + numberTable[15], rowTop + row * numberTable[26], menuWidth - numberTable[27], numberTable[28], graphics);
            }
            if (row < options.length) {
                // With a known or pending name, row 0 appends ": name". A pending name wins over
                // the saved one, and a saved name with the anonymous prefix adds nothing.
                if (!playerName.equals("") || !pendingName.equals("")) {
                    if (row == 0) {
                        BitmapFont.menuFont.drawText(graphics, String.valueOf(options[row])
                            + (pendingName.equals("") ? (playerName.startsWith(anonNamePrefix) ? "" : (": " + playerName))
                                : (": " + pendingName)),
                            menuX + menuWidth / numberTable[3],
                            rowTop + row * numberTable[26] + numberTable[29], numberTable[3]);
                    } else if (row == numberTable[24]) {
                        // The stored level index is read back on every frame. It is valid because
                        // activate runs loadSelection, which stores an index through selectLevel
                        // before the first draw.
                        String levelName = GameMidlet.levelNames[RecordStore2.readInt(levelIndexKey)];
                        BitmapFont.menuFont.drawText(graphics, options[row] + levelName, menuX + menuWidth / numberTable[3], rowTop + row * numberTable[26] + numberTable[29], numberTable[3]);
                    } else {
                        BitmapFont.menuFont.drawText(graphics, options[row], menuX + menuWidth / numberTable[3], rowTop + row * numberTable[26] + numberTable[29], numberTable[3]);
                    }
                } else if (row == numberTable[3]) {
                    String levelName = GameMidlet.levelNames[RecordStore2.readInt(levelIndexKey)];
                    BitmapFont.menuFont.drawText(graphics, options[row] + levelName, menuX + menuWidth / numberTable[3], rowTop + row * numberTable[26] + numberTable[29], numberTable[3]);
                } else {
                    BitmapFont.menuFont.drawText(graphics, options[row], menuX + menuWidth / numberTable[3], rowTop + row * numberTable[26] + numberTable[29], numberTable[3]);
                }
            }
        }
        // Soft-key slots are hidden while a dialog is open.
        if (GameCanvas.activeDialog == null) {
            ScreenRenderer.drawSlots(graphics, opponent, fighter, partner);
        }
        // The clock shows only while the schedule is active and no dialog is open: one line from
        // GameLoop.formatTime and one with three zero-padded calendar fields joined by colons.
        if (GameLoop.loggedIn && GameLoop.cancelled && GameLoop.secondaryTable.length > 0 && GameCanvas.activeDialog == null) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            String time = twoDigits(instance.get(numberTable[30])) + ":" + twoDigits(instance.get(numberTable[31])) + ":" + twoDigits(instance.get(numberTable[32]));
            BitmapFont.fontJ.drawTextOutlined(graphics, clockPrefix + GameLoop.formatTime(), numberTable[4], numberTable[4], numberTable[1], BitmapFont.fontK);
            BitmapFont.fontJ.drawTextOutlined(graphics, timePrefix + time, numberTable[4], numberTable[33], numberTable[1], BitmapFont.fontK);
        }
        super.draw(graphics);
    }

    @Override
    public final void updateTurn() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Either of two keys moves up, wrapping from the first row to the last; the branch below
        // moves down, wrapping from the last row to the first.
        if (GameCanvas.keyStates[numberTable[3]] || GameCanvas.keyStates[numberTable[6]]) {
            selectedIndex4 -= numberTable[2];
            if (selectedIndex4 < 0) {
                selectedIndex4 = options.length - numberTable[2];
            }
        } else if (GameCanvas.keyStates[numberTable[29]] || GameCanvas.keyStates[numberTable[5]]) {
            selectedIndex4 += numberTable[2];
            if (selectedIndex4 > options.length - numberTable[2]) {
                selectedIndex4 = numberTable[1];
            }
        }
        if (GameCanvas.pointerHeld && GameCanvas.isPointerIn(menuX + numberTable[15], menuY + numberTable[35], menuWidth - numberTable[15], numberTable[8])) {
            if (GameCanvas.resetRequested) {
                // Row under the pointer is its offset below the menu top divided by the row
                // spacing; for an offset of 50 and a spacing of 20, that is row 2.
                selectedIndex4 = (GameCanvas.pointerY - (menuY + numberTable[35])) / numberTable[26];
            }
            // Pointer taps fire the button straight away from the row matching the name state,
            // bounds-checked because the computed row can exceed the row's length.
            if (playerName.equals("") && pendingName.equals("")) {
                if (selectedIndex4 >= 0 && selectedIndex4 < itemGrid[numberTable[1]].length) {
                    itemGrid[numberTable[1]][selectedIndex4].fire();
                }
            } else if (selectedIndex4 >= 0 && selectedIndex4 < itemGrid[numberTable[2]].length) {
                itemGrid[numberTable[2]][selectedIndex4].fire();
            }
        }

        if (GameCanvas.keyStates[numberTable[4]] && selectedItem != null) {
            selectedItem.fire();
            // The key is cleared after firing so a held key does not fire again next turn.
            GameCanvas.keyStates[numberTable[4]] = (numberTable[1] != 0);
        }

        super.updateTurn();
        // Input flags are reset only after super.updateTurn, so the parent still sees this turn's
        // input.
        GameCanvas.resetFlags();
    }

    public static void chooseLevel(int index) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        selectLevel(index);
        // Storing the name lets loadSelection find the level by name even if indices change.
        RecordStore2.writeString(levelNameKey, GameMidlet.levelNames[levelIndex]);
    }

    @Override
    public final void activate() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // A negative read means the key is unset, so it is initialized once.
        if (RecordStore2.readInt(firstRunKey) < 0) {
            RecordStore2.writeInt(firstRunKey, numberTable[1]);
        }
        World.viewHeight = GameCanvas.screenHeight;
        if (GameCanvas.stage == numberTable[3]) {
            GameCanvas.setStage(numberTable[1]);
        } else {
            // setStage receives the previous Player.seed here, because the seed is only re-rolled
            // below.
            GameCanvas.setStage(Player.seed);
        }
        super.activate();
        if (World.overlay != null) {
            World.overlay = null;
        }
        // New seed is the current time mod 9, so 0 to 8; two table values are swapped for a third.
        if ((Player.seed = (byte)(System.currentTimeMillis() % 9L)) == numberTable[4] || Player.seed == numberTable[5]) {
            Player.seed = (byte) numberTable[6];
        }
        World.setBackground(numberTable[2] != 0);
        World.scrollOffset = numberTable[7];
        menuWidth = numberTable[8];
        menuHeight = numberTable[9];
        // A smaller menu is used at one specific screen width or at short screen heights. It is
        // then centred by dividing both screen and menu sizes by the same table entry.
        if (GameCanvas.screenWidth == numberTable[10] || GameCanvas.screenHeight <= numberTable[11]) {
            menuWidth = numberTable[12];
            menuHeight = numberTable[13];
        }
        menuX = GameCanvas.screenWidth / numberTable[3] - menuWidth / numberTable[3];
        menuY = GameCanvas.screenHeight / numberTable[3] - menuHeight / numberTable[3];
        if (GameCanvas.screenHeight <= numberTable[14]) {
            menuY -= numberTable[15];
        }
        partner = new Button(helpLabel, GameCanvas.instance, numberTable[16], null);
        opponent = new Button(backLabel, this, numberTable[17], null);
        fighter = null;
        selectedIndex4 = numberTable[1];
        if (GameCanvas.compactLayout && GameCanvas.screenWidth >= numberTable[18]) {
            partner.x = GameCanvas.screenWidth / numberTable[3] + numberTable[19];
        }
        // Buttons are static and created only on the first activation; both itemGrid rows reuse
        // these same objects, so a given command can sit at a different row position in each.
        if (firstItem == null) {
            firstItem = new Button(GameCanvas.compactLayout ? "" : StringTable.emptyText, this, numberTable[20], null);
            secondItem = new Button(GameCanvas.compactLayout ? "" : StringTable.emptyText, this, numberTable[21], null);
            thirdItem = new Button(GameCanvas.compactLayout ? "" : StringTable.emptyText, this, numberTable[22], null);
            fourthItem = new Button(GameCanvas.compactLayout ? "" : StringTable.emptyText, this, numberTable[23], null);
            itemGrid = new Button[][]{new Button[]{firstItem, secondItem, thirdItem}, new Button[]{fourthItem, firstItem, secondItem, thirdItem}};
        }
        // Options are rebuilt on every activation, so a name committed since the last visit adds
        // the continue row.
        if ((playerName != null && !playerName.equals("")) || !pendingName.equals("")) {
            options = new String[]{StringTable.continueLabel, StringTable.playLabel, StringTable.changeLabel, StringTable.logoutLabel};
        } else {
            options = new String[]{StringTable.playLabel, StringTable.changeLabel, StringTable.logoutLabel};
        }
        loadSelection();
        // A token is generated only when none is stored yet, so it persists across activations.
        if (RecordStore2.readString(tokenKey) == null) {
            RecordStore2.writeString(tokenKey, generateToken());
        }
    }

    @Override
    public final void onCommand(final int command, final Object data) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // List buttons from case 1002 carry i + numberTable[37], so subtracting gives the level
        // index. The list is locked, the three per-level values are copied, and both index and
        // name are stored. levelIndex and the string table are left as they are.
        if (command >= numberTable[37]) {
            if (NetworkClient.getInstance().isConnected()) {
                NetworkClient.getInstance().disconnect();
            }
            int index = command - numberTable[37];
            GameCanvas.listScreen.locked = (numberTable[1] != 0);
            GameMidlet.currentLevelData = GameMidlet.levelData[index];
            GameMidlet.currentLevelParam = GameMidlet.levelParams[index];
            GameMidlet.currentLevelExtra = GameMidlet.levelExtras[index];
            RecordStore2.writeInt(levelIndexKey, index);
            RecordStore2.writeString(levelNameKey, GameMidlet.levelNames[index]);
            GameCanvas.listScreen.index = index;
        } else {
            switch (command) {
                case 1000: {
                    // A confirmation is asked only for an anonymous-looking but non-empty saved
                    // name; otherwise the menu resets and a "-1"/defaultCode registration is sent.
                    if (isAnonymous() && !playerName.equals("")) {
                        GameCanvas.showChoice(StringTable.confirmTitle, new Button(StringTable.continueLabel, this, numberTable[38], null), new Button(StringTable.cancelLabel, GameCanvas.instance, numberTable[39], null));
                    } else {
                        resetMenuState();
                        PacketSender.getInstance().sendRegistration("-1", defaultCode, MenuScreen.title);
                    }
                    break;
                }
                case 1001: {
                    // Confirmation is skipped when a pending name exists, and navigation goes
                    // straight back.
                    if (isAnonymous() && !playerName.equals("") && pendingName.equals("")) {
                        GameCanvas.showChoice(StringTable.confirmTitle, new Button(StringTable.resetLabel, this, numberTable[40], null), new Button(StringTable.cancelLabel, GameCanvas.instance, numberTable[39], null));
                    } else {
                        GameCanvas.navigator.goBack();
                    }
                    break;
                }
                case 1002: {
                    final LevelSelectScreen screen = this;
                    // One button per level name, followed by an extra item. The cursor then moves
                    // to the stored level unless the stored index equals the numberTable[0]
                    // sentinel or the layout is compact.
                    final SyncVector items = new SyncVector();
                    for (int i = numberTable[1]; i < GameMidlet.levelNames.length; ++i) {
                        items.addElement(new Button(GameMidlet.levelNames[i], screen, i + numberTable[37], null));
                    }
                    items.addElement(new Button(extraItemLabel, screen, numberTable[41], null));
                    GameCanvas.listScreen.setItems(items);
                    if (RecordStore2.readInt(levelIndexKey) != numberTable[0] && !GameCanvas.compactLayout) {
                        GameCanvas.listScreen.index = GameMidlet.listPositions[RecordStore2.readInt(levelIndexKey)];
                    }
                    break;
                }
                case 1003: {
                    resetMenuState();
                    // A pending name and tag are committed and saved before registering, so the
                    // registration carries the new identity.
                    if (!pendingName.equals("")) {
                        playerName = pendingName;
                        playerTag = pendingTag;
                        pendingName = "";
                        pendingTag = "";
                        RecordStore2.writeString(playerNameKey, playerName);
                        RecordStore2.writeString(playerTagKey, playerTag);
                    }
                    PacketSender.getInstance().sendRegistration(playerName, playerTag, MenuScreen.title);
                    break;
                }
                case 10001: {
                    resetMenuState();
                    // Registration is sent with "-1" and defaultCode before any pending name is
                    // committed, so the committed name is not part of this request.
                    PacketSender.getInstance().sendRegistration("-1", defaultCode, MenuScreen.title);
                    if (pendingName.equals("")) {
                        break;
                    }
                    playerName = pendingName;
                    playerTag = pendingTag;
                    pendingName = "";
                    pendingTag = "";
                    RecordStore2.writeString(playerNameKey, playerName);
                    RecordStore2.writeString(playerTagKey, playerTag);
                    break;
                }
                case 10004: {
                    GameCanvas.activeDialog = null;
                    GameCanvas.navigator.goBack();
                    break;
                }
                case 2006: {
                    RecordEditor.getInstance().reload();
                    break;
                }
                case 2007: {
                    RecordMenu.getInstance().showMenu();
                    break;
                }
            }
        }
    }

    private static void initNumbers5() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        final String intTableData = LevelSelectScreen.intTableData;
        // Characters past the last full group of four are ignored; an empty string gives an empty
        // table.
        final int count = intTableData.length() / 4;
        LevelSelectScreen.numberTable = new int[count];
        // every four chars pack one int, most significant first
        for (int idx = 0; idx < count; ++idx) {
            // Worked case: characters with codes 0, 0, 1 and 44 give 1<<8 | 44 = 300.
            LevelSelectScreen.numberTable[idx] = ((intTableData.charAt(idx * 4) << 24) | (intTableData.charAt(idx * 4 + 1) << 16) | (intTableData.charAt(idx * 4 + 2) << 8) | intTableData.charAt(idx * 4 + 3));
        }
    }

    public static void loadSelection() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // Lookup by name comes first, so a stored name still finds its level when indices shift.
        final String savedName = RecordStore2.readString(levelNameKey);
        int index = numberTable[0];
        if (savedName != null && !savedName.isEmpty()) {
            for (int i = numberTable[1]; i < GameMidlet.levelNames.length; ++i) {
                if (GameMidlet.levelNames[i].equals(savedName)) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            // Fallback to the stored index, which must lie between 0 and the last level index;
            // anything else becomes the first-row table value.
            if ((index = (LevelSelectScreen.levelIndex = RecordStore2.readInt(LevelSelectScreen.levelIndexKey))) < 0 || index > GameMidlet.levelNames.length - numberTable[2]) {
                index = numberTable[1];
            }
        }
        selectLevel(index);
    }

    public static String generateToken() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }
        // The token joins the decimal forms of random values from randomRange, one per loop pass.
        // Its length in characters depends on how many digits each value has.
        String token = "";
        for (int i = numberTable[1]; i < numberTable[31]; ++i) {
            final String digit = Integer.toString(TrigTable.randomRange(numberTable[1], numberTable[36]));
            token += digit;
        }
        return token;
    }
}
