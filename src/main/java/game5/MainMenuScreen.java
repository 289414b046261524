/*
 * Runs the game's main menu. show() sizes and centres a panel, builds the shared buttons and the
 * row labels, and restores the saved roster slot. onResume() runs the daily schedule check and
 * picks the button that the fire key will trigger. render() draws the rows and an optional clock.
 * processInput() moves the selection by key or pointer and fires buttons, whose ids come back to
 * handleCommand(). Whether playerName or pendingName is non-empty decides both the label set and
 * the commandGrid row, so show() must build both before the other methods index them.
 */
package game5;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Buttons built with this as their listener send their ids back to handleCommand; rightButton is
 * routed to MainCanvas.instance instead.
 */
public final class MainMenuScreen extends GameScreen4 implements ActionListener {

    /**
     * Panel geometry is set in show() and read by render() for drawing rows and by processInput()
     * for pointer hit-testing.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;

    /**
     * This initialiser can read numbers because the static block fills that array when the class
     * loads, before any instance exists; show() resets the value to numbers[1].
     */
    private int selectedIndex = numbers[0];
    /**
     * Index into the GameMidlet roster arrays; selectSlot() also saves it under slotIndexRecord.
     */
    private static int selectedSlot;
    /**
     * The static block loads the stored credentials and turns a null into "", so the many
     * equals("") checks here cannot hit a null.
     */
    public static String playerName;
    public static String playerCode;
    /**
     * Credentials not yet committed; commands 1003 and 10001 move them into playerName/playerCode,
     * persist them and clear these back to "".
     */
    public static String pendingName;
    public static String pendingCode;
    /**
     * Set while MainCanvas.secondsLeft is positive and cleared once it is not; updated only in
     * onResume().
     */
    private static boolean timerActive;

    /**
     * These buttons are built once in show() and kept static so later instances reuse them; the
     * same objects appear in both commandGrid rows.
     */
    private static Button primaryCommand;
    private static Button secondaryCommand;
    private static Button quaternaryCommand;
    private static Button tertiaryCommand;
    private static Button selectedCommand;
    /**
     * Row numbers[1] is used when neither name is set and row numbers[2] otherwise; every access
     * checks selectedIndex against that row's length.
     */
    private static Button[][] commandGrid;
    /**
     * Rebuilt on every show(), with three or four entries chosen by the same name test that picks
     * the commandGrid row.
     */
    private static String[] itemLabels;
    /**
     * Numeric constants unpacked in the static block; every numeric literal of the class's logic
     * is read through this array.
     */
    private static final int[] numbers;
    private static final String rosterNameRecord;
    private static final String slotIndexRecord;
    private static final String settingRecord;
    private static final String timeZoneId;
    private static final String nextTimeLabelPrefix;
    private static final String clockLabelPrefix;
    private static final String anonymousCode;
    private static final String playerNamePrefix;
    private static final String randomIdRecord;
    private static final String rosterExtraLabel;
    private static final String packedNumbers;
    private static final String rightButtonLabel;
    private static final String fireButtonLabel;
    private static final String playerNameRecord;
    private static final String playerCodeRecord;

    /**
     * Refreshes per-resume state in a fixed order: profile, schedule, timer flag, fire-key target,
     * camera scroll; superclass last.
     */
    @Override
    public final void onResume() {
        StartupGuard.applyProfile();

        // The schedule is checked only when online, with entries, and while a current task exists;
        // otherwise dataReady is cleared.
        if (GameLoop.online && GameLoop.scheduleData.length > 0 && GameLoop.currentTask != null) {
            // computed is built from scheduleData only once; setting dataReady keeps later resumes
            // from rebuilding it and wiping the day marks.
            if (!GameLoop.dataReady) {
                GameLoop.dataReady = numbers[2] != 0;
                GameLoop.computed = GameLoop.encodeCoords(GameLoop.scheduleData);
            }
            Calendar cal = Calendar.getInstance();
            // Time is read in the timeZoneId zone so render() and this check use the same clock.
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int todayDay = cal.get(numbers[4]);
            // Folds two calendar fields into one comparable count, which is then compared against
            // each scheduleData entry.
            int minutesNow = cal.get(numbers[30]) * numbers[34] + cal.get(numbers[31]);
            // An entry fires when its time has passed and it has not yet been marked with today's
            // day; storing todayDay in computed[i] stops it firing again on the same day.
            for (int i = numbers[1]; i < GameLoop.scheduleData.length; i++) {
                if (GameLoop.computed[i] != todayDay && minutesNow >= GameLoop.scheduleData[i]) {
                    GameLoop.computed[i] = todayDay;
                    // When a save is requested and the entry's value is already in resourceCounts,
                    // the entry is marked but nothing starts; otherwise flags are reset and the
                    // worker starts.
                    if (!GameLoop.saveRequested || !GameLoop.containsValue(GameLoop.resourceCounts, GameLoop.scheduleData[i])) {
                        GameLoop.dataReady = numbers[1] != 0;
                        SessionManager.pauseRequested = numbers[1] != 0;
                        SessionManager.stopRequested = numbers[1] != 0;
                        SessionManager.startWorker();
                        // The break stops the loop after one worker start, so at most one entry
                        // triggers per call; later due entries wait for the next resume.
                        break;
                    }
                }
            }
        } else if (GameLoop.dataReady) {
            // Clearing dataReady here makes computed be rebuilt the next time the conditions hold.
            GameLoop.dataReady = numbers[1] != 0;
        }

        if (MainCanvas.secondsLeft > 0) {
            timerActive = numbers[2] != 0;
            int s = MainCanvas.secondsLeft;
            System.currentTimeMillis();
        } else if (timerActive) {
            timerActive = numbers[1] != 0;
        }

        // The same name test as show() keeps selectedCommand in the row whose labels are on
        // screen, so the fire key triggers what the user sees highlighted.
        if (playerName.equals("") && pendingName.equals("")) {
            if (selectedIndex >= 0 && selectedIndex < MainMenuScreen.commandGrid[numbers[1]].length) {
                selectedCommand = MainMenuScreen.commandGrid[numbers[1]][selectedIndex];
            }
        } else if (selectedIndex >= 0 && selectedIndex < MainMenuScreen.commandGrid[numbers[2]].length) {
            selectedCommand = MainMenuScreen.commandGrid[numbers[2]][selectedIndex];
        }

        // Scrolls the camera by numbers[2] per resume and wraps it to the show() start value
        // numbers[7] once it passes screenWidth * numbers[24] + numbers[7].
        GameState.cameraX += numbers[2];
        int p = MainCanvas.screenWidth * numbers[24] + numbers[7];
        if (GameState.cameraX > p) {
            GameState.cameraX = numbers[7];
        }

        super.onResume();
    }

    /**
     * Precondition: i must index every roster array, since it is used without a bounds check. Any
     * open connection is dropped before the slot changes; the slot's title, score and level are
     * copied into GameMidlet globals, and the string table is reloaded.
     */
    private static void selectSlot(int i) {
        if (NetworkClient.getInstance().isConnected()) {
            NetworkClient.getInstance().disconnect();
        }
        selectedSlot = i;
        RMS.saveInt(slotIndexRecord, selectedSlot);
        GameMidlet.emptyText = GameMidlet.rosterTitles[selectedSlot];
        GameMidlet.defaultInt = GameMidlet.rosterScores[selectedSlot];
        GameMidlet.zeroByte = GameMidlet.rosterLevels[selectedSlot];
        StringTable.load(numbers[1]);
        // chatPanel may not exist yet when this runs from show(), hence the null check.
        if (MainCanvas.chatPanel != null) {
            MainCanvas.chatPanel.selectedIndex = GameMidlet.rosterIds[selectedSlot];
        }
    }

    /**
     * True for an empty name as well, so callers that also require a non-empty name get true only
     * for names starting with playerNamePrefix.
     */
    public static boolean hasPlayerName() {
        return playerName != null && ((playerName.startsWith(playerNamePrefix)) || (playerName.equals("")));
    }

    /**
     * Shared first step of the report commands: the status text is sent only while disconnected,
     * then the main menu is shown.
     */
    private void flushState() {
        if (!NetworkClient.getInstance().connected) {
            MainCanvas.sendStatusText(numbers[4]);
        }
        MainCanvas.showMainMenu();
    }

    /**
     * Turns all but the last two bytes back into text and checks them against a 16-bit checksum
     * held in those two bytes; a checksum mismatch or a failed UTF-8 conversion gives "".
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] res = new byte[len];
        // decoding key
        byte[] k = new byte[0];
        // Each byte is XORed with a position mask (i * 13) and with a key byte chosen by (i * 7 +
        // 3) mod 16, then has the key byte at i mod 16 subtracted, wrapping within 0..255.
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            res[i] = (byte) ((b - k[i & 0xF]) & 0xFF);
        }
        // the last two bytes hold a checksum of the decoded bytes
        int c = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash c = c * 31 + b, kept to 16 bits; decoded bytes 1 then 2 give 1, then 31
            // + 2 = 33.
            c = (c * 31 + (res[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the high byte comes first, then the low byte.
        if (c != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(res, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // All string constants are decoded once at class load; decodeString reads none of them, so
        // their order does not matter.
        rosterNameRecord = decodeString(new byte[] {});
        slotIndexRecord = decodeString(new byte[] {});
        settingRecord = decodeString(new byte[] {});
        rightButtonLabel = decodeString(new byte[] {});
        fireButtonLabel = decodeString(new byte[] {});
        randomIdRecord = decodeString(new byte[] {});
        playerNamePrefix = decodeString(new byte[] {});
        timeZoneId = decodeString(new byte[] {});
        nextTimeLabelPrefix = decodeString(new byte[] {});
        clockLabelPrefix = decodeString(new byte[] {});
        anonymousCode = decodeString(new byte[] {-22, 38, 100, -46, 120, 0, 51});
        rosterExtraLabel = decodeString(new byte[] {});
        playerNameRecord = decodeString(new byte[] {});
        playerCodeRecord = decodeString(new byte[] {});
        byte[] tmp = new byte[] {
            116, -103, -44, 89, 10, -31, -15, -18, -54, -29, 64, 45, -59, 102, -32, -108,
            105, 8, 107, 76, 127, 112, -26, 32, -102, -45, -112, -9, 53, -74, -48, -63,
            25, 120, 59, -62, -81, -128, 22, 77, 0, -125, -32, -115, 39, 85, 0, 53,
            -55, -26, -117, 46, -33, -48, 1, 79, 122, 115, 48, -33, 85, -42, 112, -93,
            89, -104, -37, -34, 74, 94, 118, -17, 10, 41, 0, 109, 103, -31, 34, 85,
            -87, -63, -28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118, -99, 66,
            -15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65, -115, 26,
            9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16, -16, 21, -106, 48, 81,
            57, 88, 27, 122, -49, -96, 54, -41, 74, 99, -64, -40, 69, -26, 96, 25,
            -23, -120, -21, -37, -1, -16, 102, -84, 26, 83, 16, 57, -75, 54, 80, 40,
            -103, -8, -69, -25, 47, 0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115,
            -101, 40, -117, -47, 75, 80, -58, 70, 55, -124, 111, 60
        };
        packedNumbers = decodeString(tmp);
        // numeric constants: each int is packed into four chars of the decoded string
        String s = packedNumbers;
        // Four chars make one int, so a string of length n gives n / 4 ints and any leftover chars
        // are ignored.
        int[] arraytmp = new int[s.length() / 4];
        for (int i = 0; i < arraytmp.length; ) {
            // Chars are joined high to low: chars with codes 0, 0, 1, 44 give (1 << 8) | 44 = 300.
            arraytmp[i] = s.charAt(i << 2) << 24 | s.charAt((i << 2) + 1) << 16 | s.charAt((i << 2) + 2) << 8 | s.charAt((i << 2) + 3);
            i++;
        }
        numbers = arraytmp;
        // numbers is assigned before this point, so every later static initialiser that indexes it
        // is already safe to run.
        MainMenuScreen.playerName = RMS.loadString(playerNameRecord);
        MainMenuScreen.playerCode = RMS.loadString(playerCodeRecord);
        MainMenuScreen.pendingName = "";
        MainMenuScreen.pendingCode = "";
        MainMenuScreen.timerActive = numbers[1] != 0;
        MainMenuScreen.primaryCommand = null;
        MainMenuScreen.secondaryCommand = null;
        MainMenuScreen.quaternaryCommand = null;
        MainMenuScreen.tertiaryCommand = null;
        MainMenuScreen.selectedCommand = null;
        MainMenuScreen.commandGrid = null;
        if (MainMenuScreen.playerName == null) {
            MainMenuScreen.playerName = "";
        }
        if (MainMenuScreen.playerCode == null) {
            MainMenuScreen.playerCode = "";
        }
    }

    /**
     * Pads a clock field with a leading zero when it is below numbers[15]; 7 becomes "07" whenever
     * 7 is below that threshold, and larger values are printed as they are.
     */
    private static String twoDigits(int i) {
        if (i < numbers[15]) {
            return new StringBuilder( "").append(0).append(i).toString();
        } else {
            return new StringBuilder("")
                .append(i).toString();
        }
    }

    /**
     * Clears the screen, draws the logo and the menu rows, then the item slots and the clock when
     * no dialog is open, and lets the superclass draw last.
     */
    @Override
    public final void render(ScaledGraphics g) {
        g.setColor(numbers[1]);
        g.fillRect(numbers[1], numbers[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (LoginScreen.logoImage != null) {
            g.drawImage(LoginScreen.logoImage, MainCanvas.halfScreenWidth - (LoginScreen.logoImage.getWidth() / numbers[3]), panelY + numbers[15] - (LoginScreen.logoImage.getHeight() / numbers[3]), numbers[1]);
        }
        // Without touch input, a chatPanel selection still at the numbers[0] marker is moved to
        // numbers[1] so a list entry is highlighted.
        if (!MainCanvas.touchEnabled && MainCanvas.chatPanel.selectedIndex == numbers[0]) {
            MainCanvas.chatPanel.selectedIndex = numbers[1];
        }
        // Rows start numbers[25] below panelY and are numbers[26] apart; every row gets a framed
        // box, and the selected row is filled again in normalColor over it.
        int rowY = panelY + numbers[25];
        for (int i = numbers[1]; i < MainMenuScreen.itemLabels.length; i++) {
            g.setColor(ScreenPainter.cornerSize);
            g.fillRect(panelX + numbers[15], rowY + i * numbers[26], panelWidth - numbers[27], numbers[28]);
            ScreenPainter.drawDialogFrame(panelX + numbers[15], rowY + i * numbers[26], panelWidth - numbers[27], numbers[28], g);
            if (i == selectedIndex) {
                g.setColor(ScreenPainter.normalColor);
                g.fillRect(panelX + numbers[15], rowY + i * numbers[26], panelWidth - numbers[27], numbers[28]);
                ScreenPainter.drawDialogFrame(panelX + numbers[15], rowY + i * numbers[26], panelWidth - numbers[27], numbers[28], g);
            }
            if (i < MainMenuScreen.itemLabels.length) {
                // With no name, the label at index numbers[3] gets the saved roster name appended.
                // With a name, row 0 shows the account label and the four-row set gets the roster
                // name at numbers[24].
                if (MainMenuScreen.playerName.equals("") && MainMenuScreen.pendingName.equals("")) {
                    if (i == numbers[3]) {
                        String nm = GameMidlet.rosterNames[RMS.loadInt(slotIndexRecord)];
                        BitmapFont.mediumFont.drawString(g, new StringBuilder()
                            .append(MainMenuScreen.itemLabels[i]).append(nm).toString(), panelX + panelWidth / numbers[3], rowY + i * numbers[26] + numbers[29], numbers[3]);
                    } else {
                        BitmapFont.mediumFont.drawString(g, MainMenuScreen.itemLabels[i], panelX + panelWidth / numbers[3], rowY + i * numbers[26] + numbers[29], numbers[3]);
                    }
                } else {
                    if (i == 0) {
                        String nm;
                        // A pending name takes priority; a stored name starting with
                        // playerNamePrefix is hidden; any other stored name is shown after ": ".
                        if (!MainMenuScreen.pendingName.equals("")) {
                            nm = new StringBuilder(": ").append(MainMenuScreen.pendingName).toString();
                        } else if (MainMenuScreen.playerName.startsWith(playerNamePrefix)) {
                            nm = "";
                        } else {
                            nm = new StringBuilder(": ").append(MainMenuScreen.playerName).toString();
                        }
                        BitmapFont.mediumFont.drawString(g, new StringBuilder().append(MainMenuScreen.itemLabels[i]).append(nm).toString(), panelX + panelWidth / numbers[3], rowY + i * numbers[26] + numbers[29], numbers[3]);
                    } else {
                        if (i == numbers[24]) {
                            String nm = GameMidlet.rosterNames[RMS.loadInt(slotIndexRecord)];
                            BitmapFont.mediumFont.drawString(g, new StringBuilder()
                                .append(MainMenuScreen.itemLabels[i]).append(nm).toString(), panelX + panelWidth / numbers[3], rowY + i * numbers[26] + numbers[29], numbers[3]);
                        } else {
                            BitmapFont.mediumFont.drawString(g, MainMenuScreen.itemLabels[i], panelX + panelWidth / numbers[3], rowY + i * numbers[26] + numbers[29], numbers[3]);
                        }
                    }
                }
            }
        }
        if (MainCanvas.currentDialog == null) {
            ScreenPainter.drawItemSlots(g, fireButton, leftButton, rightButton);
        }
        if (GameLoop.online && GameLoop.dataReady && GameLoop.scheduleData.length > 0 && MainCanvas.currentDialog == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            // The clock text is three calendar fields, each padded by twoDigits and joined with
            // colons.
            String ts = new StringBuilder("")
                .append(twoDigits(cal.get(numbers[30]))).append(":").append(twoDigits(cal.get(numbers[31]))).append(":").append(twoDigits(cal.get(numbers[32]))).toString();
            // Two outlined lines at different y values: the next scheduled time from GameLoop,
            // then the current clock.
            BitmapFont.menuFont.drawStringOutlined(g, new StringBuilder(nextTimeLabelPrefix)
                .append(GameLoop.nextTimeText()).toString(), numbers[4], numbers[4], numbers[1], BitmapFont.labelFont);
            BitmapFont.menuFont.drawStringOutlined(g, clockLabelPrefix.concat(String.valueOf(ts)), numbers[4], numbers[33], numbers[1], BitmapFont.labelFont);
        }
        super.render(g);
    }

    @Override
    public final void processInput() {
        // Both the numbers[3] and numbers[6] keys step back by numbers[2], wrapping from the top
        // row to the last row.
        if (MainCanvas.keyReleased[numbers[3]] || MainCanvas.keyReleased[numbers[6]]) {
            selectedIndex -= numbers[2];
            if (selectedIndex < 0) {
                selectedIndex = MainMenuScreen.itemLabels.length - numbers[2];
            }
        } else if (MainCanvas.keyReleased[numbers[29]] || MainCanvas.keyReleased[numbers[5]]) {
            selectedIndex += numbers[2];
            if (selectedIndex > MainMenuScreen.itemLabels.length - numbers[2]) {
                selectedIndex = numbers[1];
            }
        }
        if (MainCanvas.pointerActive && MainCanvas.isPointerInRect(panelX + numbers[15], panelY + numbers[35], panelWidth - numbers[15], numbers[8])) {
            if (MainCanvas.pointerMoved) {
                // Integer division maps the pointer's offset from the first row to a row index;
                // with a spacing of 20, an offset of 50 gives row 2.
                selectedIndex = (MainCanvas.pointerY - (panelY + numbers[35])) / numbers[26];
            }
            // A pointer inside the panel fires the button of the selected row at once, with the
            // same name-based row choice and bounds check as onResume.
            if (MainMenuScreen.playerName.equals("") && MainMenuScreen.pendingName.equals("")) {
                if (selectedIndex >= 0 && selectedIndex < MainMenuScreen.commandGrid[numbers[1]].length) {
                    MainMenuScreen.commandGrid[numbers[1]][selectedIndex].fireAction();
                }
            } else if (selectedIndex >= 0 && selectedIndex < MainMenuScreen.commandGrid[numbers[2]].length) {
                MainMenuScreen.commandGrid[numbers[2]][selectedIndex].fireAction();
            }
        }
        // The fire key triggers the button chosen in onResume and is then cleared so one release
        // fires only once.
        if (MainCanvas.keyReleased[numbers[4]] && selectedCommand != null) {
            selectedCommand.fireAction();
            MainCanvas.keyReleased[numbers[4]] = numbers[1] != 0;
        }
        super.processInput();
        // Held keys are cleared only after the superclass has seen them.
        MainCanvas.clearHeldKeys();
    }

    /**
     * Besides switching the slot, saves the roster name so restoreSelection can find the slot by
     * name even if the roster order changes.
     */
    public static void selectLevel(int i) {
        selectSlot(i);
        RMS.saveString(rosterNameRecord, GameMidlet.rosterNames[selectedSlot]);
    }

    @Override
    public final void show() {
        // A negative stored setting counts as unset and is replaced with numbers[1].
        if (RMS.loadInt(settingRecord) < 0) {
            RMS.saveInt(settingRecord, numbers[1]);
        }
        GameState.viewHeight = MainCanvas.screenHeight;
        if (MainCanvas.mapType == numbers[3]) {
            // setScreenType receives the seed from the previous visit, because a new seed is drawn
            // only below.
            MainCanvas.setScreenType(numbers[1]);
        } else {
            MainCanvas.setScreenType(TileMap.seed);
        }
        super.show();
        if (GameState.pendingScreen != null) {
            GameState.pendingScreen = null;
        }
        // currentTimeMillis % 9 gives 0..8; draws equal to numbers[4] or numbers[5] are replaced
        // with numbers[6].
        TileMap.seed = (byte) (System.currentTimeMillis() % 9);
        if (TileMap.seed == numbers[4] || TileMap.seed == numbers[5]) {
            TileMap.seed = (byte) numbers[6];
        }
        GameState.setEnabled(numbers[2] != 0);
        GameState.cameraX = numbers[7];
        this.panelWidth = numbers[8];
        this.panelHeight = numbers[9];
        // Screens of width numbers[10] or height at most numbers[11] get the smaller panel size
        // pair.
        if (MainCanvas.screenWidth == numbers[10] || MainCanvas.screenHeight <= numbers[11]) {
            this.panelWidth = numbers[12];
            this.panelHeight = numbers[13];
        }
        // The panel is centred by dividing the screen size and the panel size each by numbers[3]
        // and subtracting.
        this.panelX = MainCanvas.screenWidth / numbers[3] - this.panelWidth / numbers[3];
        this.panelY = MainCanvas.screenHeight / numbers[3] - this.panelHeight / numbers[3];
        if (MainCanvas.screenHeight <= numbers[14]) {
            this.panelY -= numbers[15];
        }
        rightButton = new Button(rightButtonLabel, MainCanvas.instance, numbers[16], null);
        fireButton = new Button(fireButtonLabel, this, numbers[17], null);
        leftButton = null;
        selectedIndex = numbers[1];
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= numbers[18]) {
            rightButton.x = MainCanvas.screenWidth / numbers[3] + numbers[19];
        }
        // Built only once because the buttons are static; later show() calls keep the existing
        // grid.
        if (MainMenuScreen.primaryCommand == null) {
            MainMenuScreen.primaryCommand = new Button(MainCanvas.touchEnabled ? "" : StringTable.blankLabel, this, numbers[20], null);
            MainMenuScreen.secondaryCommand = new Button(MainCanvas.touchEnabled ? "" : StringTable.blankLabel, this, numbers[21], null);
            MainMenuScreen.tertiaryCommand = new Button(MainCanvas.touchEnabled ? "" : StringTable.blankLabel, this, numbers[22], null);
            MainMenuScreen.quaternaryCommand = new Button(MainCanvas.touchEnabled ? "" : StringTable.blankLabel, this, numbers[23], null);
            // first row set without an account, second row with one
            MainMenuScreen.commandGrid = new Button[][] {
                new Button[] {
                    MainMenuScreen.primaryCommand,
                    MainMenuScreen.secondaryCommand,
                    MainMenuScreen.tertiaryCommand
                },
                new Button[] {
                    MainMenuScreen.quaternaryCommand,
                    MainMenuScreen.primaryCommand,
                    MainMenuScreen.secondaryCommand,
                    MainMenuScreen.tertiaryCommand
                }
            };
        }
        // This test, unlike the one in onResume and render, also accepts a null playerName, though
        // the static block never leaves it null.
        if ((MainMenuScreen.playerName == null || MainMenuScreen.playerName.equals("")) && MainMenuScreen.pendingName.equals("")) {
            MainMenuScreen.itemLabels = new String[] {
                StringTable.playLabel,
                StringTable.loginLabel,
                StringTable.serverLabel
            };
        } else {
            MainMenuScreen.itemLabels = new String[] {
                StringTable.accountLabel,
                StringTable.playLabel,
                StringTable.loginLabel,
                StringTable.serverLabel
            };
        }
        // Restores the roster slot after itemLabels exists.
        restoreSelection();
        // The random id is created only the first time, then kept in storage.
        if (RMS.loadString(randomIdRecord) == null) {
            RMS.saveString(randomIdRecord, generateSessionKey());
        }
    }

    /**
     * Ids from numbers[37] up come from the roster list built by case 1002, where entry i was
     * given id i + numbers[37]; the literal cases below are reached only by ids under that bound.
     */
    @Override
    public final void handleCommand(int cmd, Object source) {
        if (cmd >= numbers[37]) {
            if (NetworkClient.getInstance().isConnected()) {
                NetworkClient.getInstance().disconnect();
            }
            int level = cmd - numbers[37];
            MainCanvas.chatPanel.active = numbers[1] != 0;
            // This updates the same globals and storage as selectSlot, but leaves selectedSlot and
            // the string table unchanged and deactivates chatPanel.
            GameMidlet.emptyText = GameMidlet.rosterTitles[level];
            GameMidlet.defaultInt = GameMidlet.rosterScores[level];
            GameMidlet.zeroByte = GameMidlet.rosterLevels[level];
            RMS.saveInt(slotIndexRecord, level);
            RMS.saveString(rosterNameRecord, GameMidlet.rosterNames[level]);
            MainCanvas.chatPanel.selectedIndex = level;
            return;
        }
        switch (cmd) {
        case 1001: 
            // A confirm dialog appears only for a stored name with the prefix and nothing pending;
            // Proceed sends numbers[40] back here, and Cancel goes to MainCanvas.instance.
            if (hasPlayerName() && !playerName.equals("") && pendingName.equals("")) {
                MainCanvas.showConfirm(StringTable.confirmMessage, new Button(StringTable.proceedLabel, this, numbers[40], null), new Button(StringTable.cancelLabel, MainCanvas.instance, numbers[39], null));
                break;
            }
            MainCanvas.titleScreen.show();
            break;
        case 1000: 
            if (hasPlayerName() && !playerName.equals("")) {
                // Here the confirm button carries numbers[38]; without a prefixed name, an
                // anonymous report is sent with "-1" and anonymousCode.
                MainCanvas.showConfirm(StringTable.confirmMessage, new Button(StringTable.accountLabel, this, numbers[38], null), new Button(StringTable.cancelLabel, MainCanvas.instance, numbers[39], null));
                break;
            }
            flushState();
            PacketSender.getInstance().sendReport("-1", anonymousCode, LoginScreen.appTitle);
            break;
        case 1003: 
            flushState();
            // Pending credentials are committed and saved before the report, so the report carries
            // the new pair.
            if (!pendingName.equals("")) {
                playerName = pendingName;
                playerCode = pendingCode;
                pendingName = "";
                pendingCode = "";
                RMS.saveString(playerNameRecord, playerName);
                RMS.saveString(playerCodeRecord, playerCode);
            }
            PacketSender.getInstance().sendReport(playerName, playerCode, LoginScreen.appTitle);
            break;
        case 10001: 
            // The anonymous report is sent first; any pending credentials are committed only
            // afterwards, for later use.
            flushState();
            PacketSender.getInstance().sendReport("-1", anonymousCode, LoginScreen.appTitle);
            if (pendingName.equals("")) {
                break;
            }
            playerName = pendingName;
            playerCode = pendingCode;
            pendingName = "";
            pendingCode = "";
            RMS.saveString(playerNameRecord, playerName);
            RMS.saveString(playerCodeRecord, playerCode);
            break;
        case 10004: 
            MainCanvas.currentDialog = null;
            MainCanvas.titleScreen.show();
            break;
        case 1002: 
            {
                // Builds one button per roster name plus an extra entry with id numbers[41], and
                // hands the list to chatPanel.
                SyncVector items = new SyncVector();
                for (int i = numbers[1]; i < GameMidlet.rosterNames.length; i++) {
                    items.addElement(new Button(GameMidlet.rosterNames[i], this, i + numbers[37], null));
                }
                items.addElement(new Button(MainMenuScreen.rosterExtraLabel, this, numbers[41], null));
                MainCanvas.chatPanel.setItems(items);
                // Pre-selects the saved slot only for key input and only when the stored index
                // differs from the numbers[0] marker.
                if (RMS.loadInt(slotIndexRecord) != numbers[0] && !MainCanvas.touchEnabled) {
                    MainCanvas.chatPanel.selectedIndex = GameMidlet.rosterIds[RMS.loadInt(slotIndexRecord)];
                }
                break;
            }
        case 2006: 
            ProfileScreen.getInstance().refresh();
            break;
        case 2007: 
            ServerListScreen.getInstance().show();
            break;
        }
    }

    /**
     * Finds the slot by the saved roster name first (the first match wins), then by the stored
     * index if it is in range, and otherwise uses numbers[1].
     */
    public static void restoreSelection() {
        String savedName = RMS.loadString(rosterNameRecord);
        int index = numbers[0];
        if (savedName != null && !savedName.isEmpty()) {
            for (int i = numbers[1]; i < GameMidlet.rosterNames.length; i++) {
                if (GameMidlet.rosterNames[i].equals(savedName)) {
                    index = i;
                    break;
                }
            }
        }
        // fall back to the stored slot index, then to the first entry
        if (index < 0) {
            selectedSlot = RMS.loadInt(slotIndexRecord);
            // In range means 0 up to rosterNames.length - numbers[2], checked before selectSlot
            // indexes the roster arrays.
            if (selectedSlot >= 0 && selectedSlot <= GameMidlet.rosterNames.length - numbers[2]) {
                index = MainMenuScreen.selectedSlot;
            } else {
                index = numbers[1];
            }
        }
        selectSlot(index);
    }

    /**
     * Joins numbers[31] - numbers[1] random values from randomRange, each written in decimal, so
     * the length grows when a value has more than one digit.
     */
    public static String generateSessionKey() {
        String session = "";
        for (int i = numbers[1]; i < numbers[31]; i++) {
            session = new StringBuilder().append(session).append(Integer.toString(TrigTables.randomRange(numbers[1], numbers[36]))).toString();
        }
        return session;
    }

}
