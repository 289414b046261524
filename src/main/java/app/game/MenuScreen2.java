/*
 * Main menu screen whose rows and action widgets change with whether a player name is saved or
 * pending. activate computes the layout, builds the label list and two widget groups, and restores
 * the stored level. onEnter maps the cursor row to a widget and runs a clock-driven check over
 * GameController's scheduled rows. render draws the rows and an optional clock, handleSelection
 * moves the cursor from key or pointer input and fires widgets, and handleCommand reacts to the
 * command ids those widgets carry. All static state comes from the static initializer, which
 * decodes the string constants before unpacking numericTable from one of them, so every later use
 * of numericTable depends on that order; pending names are copied into savedName/savedExtra and
 * storage only by commands 1003 and 10001.
 */
package app.game;

import java.util.Calendar;
import java.util.TimeZone;

// 主菜单屏：按是否有名字切换菜单项
public final class MenuScreen2 extends BaseScreen implements Listener {
    // 解码后的整型常量表
    private static int[] numericTable;
    // 当前关卡索引
    private static int selectedIndex;
    // 当前选中的菜单项
    private static Widget selectedItem;
    // 菜单项文字（根据是否有名字切换）
    private static String[] labels;
    // 当前高亮行
    private int cursorRow = numericTable[0];
    // 首次运行标记的存储键
    private static String firstRunKey;
    // 已保存与待保存的名字及附加信息
    public static String savedName;
    /**
     * Like savedName, loaded from RecordStore2 in the static initializer and replaced by "" when
     * the read returns null.
     */
    public static String savedExtra;
    /**
     * A non-empty pendingName switches the menu to the named layout and takes priority over
     * savedName in row 0's text until a commit command moves it into the saved pair.
     */
    public static String pendingName;
    public static String pendingExtra;
    /**
     * The storage keys, labels and table source below are all set by initStrings before any other
     * static code runs.
     */
    private static String savedNameKey;
    private static String savedExtraKey;
    private static String savedLevelKey;
    private static String selectedIndexKey;
    private static String headerLabel;
    private static String footerLabel;
    /**
     * Holds four chars per numericTable entry; see initNumericTable.
     */
    private static String numericTableSource;
    private static String codeKey;
    private static String closeLabel;
    private static String defaultCode;
    /**
     * A savedName starting with ownPrefix is treated like an empty one by hasSavedName and is not
     * appended to row 0's label in render.
     */
    private static String ownPrefix;
    // 菜单项窗口参数
    private int itemLeft;
    /**
     * Set in activate and read by render and by pointer hit-testing in handleSelection, so they
     * only hold real values after activate has run.
     */
    private int itemTop;
    private int itemWidth;
    private int itemHeight;
    /**
     * Created once on the first activate and shared by both groups in optionGroups.
     */
    private static Widget optionFirst;
    private static Widget optionSecond;
    private static Widget optionThird;
    private static Widget optionFourth;
    /**
     * optionGroups[numericTable[1]] (no name) holds optionFirst, optionSecond, optionThird;
     * optionGroups[numericTable[2]] (named) holds optionFourth followed by the same three, one row
     * lower.
     */
    private static Widget[][] optionGroups;
    // 倒计时是否进行中
    private static boolean hasTimer;
    /**
     * Prefixes for the two outlined clock lines in render; timeZoneId sets the zone for both
     * Calendar reads.
     */
    private static String clockPrefix;
    private static String timeLabelPrefix;
    private static String timeZoneId;

    static {
        // Strings must be decoded first: initNumericTable reads numericTableSource, and the
        // RecordStore2 reads need savedNameKey and savedExtraKey.
        initStrings();
        initNumericTable();
        savedName = RecordStore2.readString(savedNameKey);
        savedExtra = RecordStore2.readString(savedExtraKey);
        pendingName = "";
        pendingExtra = "";
        hasTimer = (numericTable[1] != 0);
        // optionFirst starting null is what makes the first activate build the option widgets and
        // groups.
        optionFirst = null;
        optionSecond = null;
        optionThird = null;
        optionFourth = null;
        selectedItem = null;
        optionGroups = null;
        if (savedName == null) {
            savedName = "";
        }
        if (savedExtra == null) {
            savedExtra = "";
        }
    }

    // 设置关卡索引并同步到运行时设置
    private static void applySelection(int val) {
        // Any open connection is closed before the server fields change, so none stays open under
        // the previous level's url and port.
        if (NetworkConnection.getInstance().isConnected()) {
            NetworkConnection.getInstance().disconnect();
        }
        // val indexes four GameMidlet arrays without a check, so callers must pass an index valid
        // for all of them; the list screen row comes from GameMidlet.values rather than val
        // itself.
        MenuScreen2.selectedIndex = val;
        RecordStore2.writeInt(selectedIndexKey, val);
        GameMidlet.urlPrefix = GameMidlet.descriptions[MenuScreen2.selectedIndex];
        GameMidlet.serverPort = GameMidlet.levels[MenuScreen2.selectedIndex];
        GameMidlet.mode = GameMidlet.kinds[MenuScreen2.selectedIndex];
        StringTable.applyMode(numericTable[1]);
        if (GameScreen.listScreen != null) {
            GameScreen.listScreen.selectedRow = GameMidlet.values[MenuScreen2.selectedIndex];
        }
    }

    // 名字为空或以默认前缀开头时返回 true
    public static boolean hasSavedName() {
        // A null name gives the numericTable[1] result, the same as a non-empty name without
        // ownPrefix.
        if (savedName == null) {
            return (numericTable[1] != 0);
        }
        if (!savedName.startsWith(MenuScreen2.ownPrefix)) {
            if (!savedName.equals("")) {
                return (numericTable[1] != 0);
            }
        }
        return (numericTable[2] != 0);
    }

    /**
     * Reports a key code to GameScreen only while disconnected, then always shows help; commands
     * 1000, 1003 and 10001 call it before sending a report.
     */
    private void refreshState() {
        if (!NetworkConnection.getInstance().connected) {
            GameScreen.reportKey(numericTable[4]);
        }
        GameScreen.showHelp();
    }

    @Override
    public final void onEnter() {
        // Session settings are saved on every entry, before the scheduler check.
        RuntimeSettings.saveSession();
        // The scheduled-row check runs only with isMuted2 set, a non-empty scanRowsA and a current
        // screen; otherwise a leftover running flag is overwritten from numericTable[1].
        if (GameController.isMuted2 && GameController.scanRowsA.length > 0 && GameController.currentScreen != null) {
            if (!GameController.running) {
                GameController.running = (numericTable[2] != 0);
                // On the first pass colsA is built from scanRowsA, one marker per row recording
                // the calendar value at which that row last fired.
                GameController.colsA = GameController.encodeCells(GameController.scanRowsA);
            }
            Calendar ts = Calendar.getInstance();
            ts.setTimeZone(TimeZone.getTimeZone(MenuScreen2.timeZoneId));

            // calField and tNow come from the same Calendar instance so they describe one moment;
            // tNow folds two fields into one number via the multiplier numericTable[34] so it
            // compares directly with each scanRowsA entry.
            int calField = ts.get(numericTable[4]);
            int tNow = ts.get(numericTable[30]) * numericTable[34] + ts.get(numericTable[31]);
            int j = numericTable[1];
            while (j < GameController.scanRowsA.length) {
                // 到达设定时刻时每个周期只处理一次
                if ((GameController.colsA[j] != calField) && (tNow >= GameController.scanRowsA[j])) {
                    // The marker is written before the check below, so the row cannot fire again
                    // until calField changes, even when it is skipped here.
                    GameController.colsA[j] = calField;

                    // A row fires unless dirty is set and scanRowsB contains its time; firing sets
                    // running and DebugLog's pause and stop flags from numericTable[1], starts the
                    // worker, and the break ends the scan so at most one row fires per entry.
                    if (!GameController.dirty
                            || !GameController.containsInt(GameController.scanRowsB, GameController.scanRowsA[j])) {
                        GameController.running = (numericTable[1] != 0);
                        DebugLog.paused = (numericTable[1] != 0);
                        DebugLog.stopRequested = (numericTable[1] != 0);
                        DebugLog.startWorker();
                        break;
                    }
                }
                j++;
            }
        } else if (GameController.running) {
            GameController.running = (numericTable[1] != 0);
        }
        // A positive countdown sets hasTimer from numericTable[2]; once countdown is zero or less,
        // a set hasTimer is overwritten from numericTable[1].
        if (GameScreen.countdown > 0) {
            MenuScreen2.hasTimer = (numericTable[2] != 0);
            int nextDue = GameScreen.countdown;
            System.currentTimeMillis();
        } else if (MenuScreen2.hasTimer) {
            MenuScreen2.hasTimer = (numericTable[1] != 0);
        }
        // The row is looked up in the group for the current layout; a row outside that group
        // leaves selectedItem unchanged.
        if ((MenuScreen2.savedName.equals("")) && MenuScreen2.pendingName.equals("")) {
            if (cursorRow >= 0) {
                if (cursorRow < optionGroups[numericTable[1]].length) {
                    selectedItem = optionGroups[numericTable[1]][cursorRow];
                }
            }
        } else {
            if (cursorRow >= 0) {
                if (cursorRow < optionGroups[numericTable[2]].length) {
                    selectedItem = optionGroups[numericTable[2]][cursorRow];
                }
            }
        }
        // scrollOffset advances on each entry and wraps back to numericTable[7], the same start
        // activate uses, once it passes a bound scaled from screenWidth.
        Game.scrollOffset += numericTable[2];
        if (Game.scrollOffset > (GameScreen.screenWidth * numericTable[24] + numericTable[7])) {
            Game.scrollOffset = numericTable[7];
        }
        super.onEnter();
    }

    @Override
    public final void render(ScaledGraphics g) {
        // 清屏
        g.setColor(numericTable[1]);
        // Each frame starts from a full-screen fill, so nothing from earlier frames survives.
        g.fillRect(numericTable[1], numericTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
        // logo
        if (RegisterScreen.logo != null) {
            // The logo is offset from halfWidth by its width over numericTable[3] and placed
            // relative to itemTop, so it follows the box computed in activate.
            g.drawImage(RegisterScreen.logo, GameScreen.halfWidth - RegisterScreen.logo.getWidth() / numericTable[3], itemTop + numericTable[15] - RegisterScreen.logo.getHeight() / numericTable[3], numericTable[1]);
        }
        // Without a pointer, a list row equal to numericTable[0], the same value restoreSelection
        // starts from, is replaced by numericTable[1].
        if (!GameScreen.hasPointer) {
            if (GameScreen.listScreen.selectedRow == numericTable[0]) {
                GameScreen.listScreen.selectedRow = numericTable[1];
            }
        }
        // 绘制菜单项
        int y = itemTop + numericTable[25];
        int i = numericTable[1];
        while (i < labels.length) {
            // 项背景
            g.setColor(Painter2.leftInset);
            g.fillRect(itemLeft + numericTable[15], y + i * numericTable[26], itemWidth - numericTable[27], numericTable[28]);
            // Every row gets the leftInset background and focus box; the cursor row is then
            // repainted in normalColor on top.
            Painter2.drawFocusBox(itemLeft + numericTable[15], y + i * numericTable[26], itemWidth - numericTable[27], numericTable[28], g);
            // 当前项高亮
            if (i == cursorRow) {
                g.setColor(Painter2.normalColor);
                g.fillRect(itemLeft + numericTable[15], y + i * numericTable[26], itemWidth - numericTable[27], numericTable[28]);
                Painter2.drawFocusBox(itemLeft + numericTable[15], y + i * numericTable[26], itemWidth - numericTable[27], numericTable[28], g);
            }
            // 菜单文字
            if (i < labels.length) {
                if ((MenuScreen2.savedName.equals("")) && MenuScreen2.pendingName.equals("")) {
                    // 无名字时的菜单文字
                    if (i == numericTable[3]) {
                        // The level name is read from storage each frame, not from selectedIndex,
                        // so it shows whatever handleCommand last wrote even when selectedIndex
                        // was not updated.
                        String modeStr = GameMidlet.names[RecordStore2.readInt(selectedIndexKey)];
                        BitmapFont.captionFont.drawText(g, labels[i] + modeStr, itemLeft + itemWidth / numericTable[3], y + i * numericTable[26] + numericTable[29], numericTable[3]);
                    } else {
                        BitmapFont.captionFont.drawText(g, labels[i], itemLeft + itemWidth / numericTable[3], y + i * numericTable[26] + numericTable[29], numericTable[3]);
                    }
                } else {
                    if (i == 0) {
                        // For example, pendingName "abc" gives the label plus ": abc"; with no
                        // pending name and savedName "xyz" it gives ": xyz"; a savedName starting
                        // with ownPrefix leaves the label bare.
                        BitmapFont.captionFont.drawText(g, labels[i] + (
                                !MenuScreen2.pendingName.equals("")
                                        ? (": " + MenuScreen2.pendingName)
                                        : (MenuScreen2.savedName.startsWith(MenuScreen2.ownPrefix)
                                                ? ""
                                                : (": " + MenuScreen2.savedName))), itemLeft + itemWidth / numericTable[3], y + i * numericTable[26] + numericTable[29], numericTable[3]);
                    } else {
                        if (i == numericTable[24]) {
                            String modeStr = GameMidlet.names[RecordStore2.readInt(selectedIndexKey)];
                            BitmapFont.captionFont.drawText(g, labels[i] + modeStr, itemLeft + itemWidth / numericTable[3], y + i * numericTable[26] + numericTable[29], numericTable[3]);
                        } else {
                            BitmapFont.captionFont.drawText(g, labels[i], itemLeft + itemWidth / numericTable[3], y + i * numericTable[26] + numericTable[29], numericTable[3]);
                        }
                    }
                }
            }
            i++;
        }
        if (GameScreen.pendingScreen == null) {
            // Toolbar icons are drawn only when no pending screen overlays the menu.
            Painter2.drawSlotIcons(g, firstUnit, secondUnit, thirdUnit);
        }
        // The clock lines appear only while the scheduler from onEnter is active: isMuted2,
        // running, a non-empty scanRowsA and no pending screen.
        if (GameController.isMuted2) {
            if (GameController.running) {
                if (GameController.scanRowsA.length > 0) {
                    if (GameScreen.pendingScreen == null) {
                        Calendar clockCal = Calendar.getInstance();
                        clockCal.setTimeZone(TimeZone.getTimeZone(MenuScreen2.timeZoneId));

                        // Three calendar fields, each padded by padTwoDigits, are joined with
                        // colons.
                        String clockText = padTwoDigits(clockCal.get(numericTable[30]))
                                + ":" + padTwoDigits(clockCal.get(numericTable[31]))
                                + ":" + padTwoDigits(clockCal.get(numericTable[32]));

                        BitmapFont.menuFont.drawOutlined(
                                g,
                                MenuScreen2.clockPrefix + GameController.currentSlotText(),
                                numericTable[4],
                                numericTable[4],
                                numericTable[1],
                                BitmapFont.labelFont);

                        BitmapFont.menuFont.drawOutlined(
                                g,
                                MenuScreen2.timeLabelPrefix + clockText,
                                numericTable[4],
                                numericTable[33],
                                numericTable[1],
                                BitmapFont.labelFont);
                    }
                }
            }
        }
        super.render(g);
        return;
    }

    // 数字补零
    private static String padTwoDigits(int val) {
        // Any value below numericTable[15], negatives included, gets one "0" prepended; others are
        // returned unchanged.
        if (val < numericTable[15]) {
            return "0".concat(String.valueOf(val));
        }
        return String.valueOf(val);
    }

    @Override
    public final void handleSelection() {
        // 键盘上下移动光标
        if (GameScreen.triggerFlagsCopy[numericTable[3]]) {
            cursorRow -= numericTable[2];
            // Moving above row 0 wraps to labels.length - numericTable[2]; moving past that row
            // wraps to numericTable[1].
            if (cursorRow < 0) {
                cursorRow = labels.length - numericTable[2];
            }
        } else {
            if (GameScreen.triggerFlagsCopy[numericTable[6]]) {
                cursorRow -= numericTable[2];
                if (cursorRow < 0) {
                    cursorRow = labels.length - numericTable[2];
                }
            } else {
                if ((GameScreen.triggerFlagsCopy[numericTable[29]]) || (GameScreen.triggerFlagsCopy[numericTable[5]])) {
                    cursorRow += numericTable[2];
                    if (cursorRow > labels.length - numericTable[2]) {
                        cursorRow = numericTable[1];
                    }
                }
            }
        }
        if (GameScreen.pointerActive) {
            // The hit box starts numericTable[35] below itemTop; on pointer movement the row is
            // the offset divided by the row step, e.g. an offset of 45 with a step of 20 gives row
            // 2.
            if (GameScreen.isPressedIn(itemLeft + numericTable[15], itemTop + numericTable[35], itemWidth - numericTable[15], numericTable[8])) {
                if (GameScreen.pointerMoved) {
                    cursorRow = (GameScreen.pointerY - (itemTop + numericTable[35])) / numericTable[26];
                }
                // A press inside the box fires the widget for cursorRow right away, so a tap both
                // selects and activates.
                if ((MenuScreen2.savedName.equals("")) && MenuScreen2.pendingName.equals("")) {
                    if (cursorRow >= 0) {
                        if (cursorRow < optionGroups[numericTable[1]].length) {
                            optionGroups[numericTable[1]][cursorRow].fireAction();
                        }
                    }
                } else {
                    if (cursorRow >= 0) {
                        if (cursorRow < optionGroups[numericTable[2]].length) {
                            optionGroups[numericTable[2]][cursorRow].fireAction();
                        }
                    }
                }
            }
        }
        // The select flag fires selectedItem, which onEnter keeps in step with cursorRow, and the
        // flag is then overwritten from numericTable[1]; nothing fires while selectedItem is null.
        if (GameScreen.triggerFlagsCopy[numericTable[4]]) {
            if (selectedItem != null) {
                selectedItem.fireAction();
                GameScreen.triggerFlagsCopy[numericTable[4]] = (numericTable[1] != 0);
            }
        }
        super.handleSelection();
        GameScreen.resetIdle();
        return;
    }

    // 切换关卡并记录到 RMS
    public static void selectAndSave(int index) {
        // Unlike handleCommand's level branch, this goes through applySelection, so selectedIndex,
        // the string table mode and the list row are updated too.
        applySelection(index);
        RecordStore2.writeString(savedLevelKey, GameMidlet.names[selectedIndex]);
    }

    @Override
    public final void activate() {
        // 首次运行时写入初始记录
        if (RecordStore2.readInt(firstRunKey) < 0) {
            RecordStore2.writeInt(firstRunKey, numericTable[1]);
        }
        Game.viewHeight = GameScreen.screenHeight;
        if (GameScreen.levelId == numericTable[3]) {
            GameScreen.setLevel(numericTable[1]);
        } else {
            GameScreen.setLevel(TileMap.tileKind);
        }
        super.activate();
        if (Game.pendingLayer != null) {
            Game.pendingLayer = null;
        }
        // setLevel above used the previous pick; the new kind is the clock modulo 9, in 0..8, e.g.
        // 1234 ms gives 1234 % 9 = 1, and two table values are replaced by numericTable[6].
        TileMap.tileKind = (byte)(System.currentTimeMillis() % 9L);
        if (TileMap.tileKind == numericTable[4] || TileMap.tileKind == numericTable[5]) {
            TileMap.tileKind = (byte)numericTable[6];
        }
        Game.setLocked(numericTable[2] != 0);
        Game.scrollOffset = numericTable[7];
        // Default box size, swapped for a second size on screens whose width equals
        // numericTable[10] or whose height is at most numericTable[11].
        itemWidth = numericTable[8];
        itemHeight = numericTable[9];
        if (GameScreen.screenWidth == numericTable[10] || GameScreen.screenHeight <= numericTable[11]) {
            itemWidth = numericTable[12];
            itemHeight = numericTable[13];
        }
        // Screen size and box size are each divided by numericTable[3] before subtracting; with a
        // divisor of 2, a 240 wide screen and a 200 wide box give 120 - 100 = 20.
        itemLeft = GameScreen.screenWidth / numericTable[3] - itemWidth / numericTable[3];
        itemTop = GameScreen.screenHeight / numericTable[3] - itemHeight / numericTable[3];
        if (GameScreen.screenHeight <= numericTable[14]) {
            itemTop -= numericTable[15];
        }
        // 工具栏初始化
        thirdUnit = new Widget(MenuScreen2.headerLabel, GameScreen.instance, numericTable[16], null);
        firstUnit = new Widget(MenuScreen2.footerLabel, this, numericTable[17], null);
        secondUnit = null;
        cursorRow = numericTable[1];
        if (GameScreen.hasPointer && GameScreen.screenWidth >= numericTable[18]) {
            thirdUnit.x = GameScreen.screenWidth / numericTable[3] + numericTable[19];
        }
        // 命令选项
        if (optionFirst == null) {
            optionFirst = new Widget(GameScreen.hasPointer ? "" : StringTable.placeholderLabel, this, numericTable[20], null);
            optionSecond = new Widget(GameScreen.hasPointer ? "" : StringTable.placeholderLabel, this, numericTable[21], null);
            optionThird = new Widget(GameScreen.hasPointer ? "" : StringTable.placeholderLabel, this, numericTable[22], null);
            optionFourth = new Widget(GameScreen.hasPointer ? "" : StringTable.placeholderLabel, this, numericTable[23], null);
            Widget[][] groups = new Widget[numericTable[3]][];
            Widget[] g0 = new Widget[numericTable[24]];
            g0[numericTable[1]] = optionFirst;
            g0[numericTable[2]] = optionSecond;
            g0[numericTable[3]] = optionThird;
            groups[numericTable[1]] = g0;
            Widget[] g1 = new Widget[numericTable[6]];
            g1[numericTable[1]] = optionFourth;
            g1[numericTable[2]] = optionFirst;
            g1[numericTable[3]] = optionSecond;
            g1[numericTable[24]] = optionThird;
            groups[numericTable[2]] = g1;
            optionGroups = groups;
        }
        // 菜单项列表
        if ((MenuScreen2.savedName != null && !MenuScreen2.savedName.equals("")) || !MenuScreen2.pendingName.equals("")) {
            String[] items = new String[numericTable[6]];
            items[numericTable[1]] = StringTable.resumeLabel;
            items[numericTable[2]] = StringTable.newLabel;
            items[numericTable[3]] = StringTable.optionsLabel;
            items[numericTable[24]] = StringTable.exitLabel;
            labels = items;
        } else {
            String[] items = new String[numericTable[24]];
            items[numericTable[1]] = StringTable.newLabel;
            items[numericTable[2]] = StringTable.optionsLabel;
            items[numericTable[3]] = StringTable.exitLabel;
            labels = items;
        }
        // Runs on every activate, reapplying the stored level to GameMidlet and the list screen.
        restoreSelection();
        // A code is generated and stored only when none is stored, so it stays fixed across later
        // activations.
        String code = RecordStore2.readString(MenuScreen2.codeKey);
        if (code == null) {
            String newCode = MenuScreen2.generateCode();
            RecordStore2.writeString(MenuScreen2.codeKey, newCode);
        }
        return;
    }

    @Override
    public final void handleCommand(int cmd, Object info) {
        // The level list from case 1002 gives item i the command i + numericTable[37]; subtracting
        // recovers i, e.g. the third level yields idx 2.
        if (cmd >= numericTable[37]) {
            // 切换关卡：断开连接并保存选择
            if (NetworkConnection.getInstance().isConnected()) {
                NetworkConnection.getInstance().disconnect();
            }
            int idx = cmd - numericTable[37];
            // GameMidlet and storage are updated here but selectedIndex is not, so it keeps its
            // previous value until restoreSelection or applySelection runs.
            GameScreen.listScreen.reloadRequested = (numericTable[1] != 0);
            GameMidlet.urlPrefix = GameMidlet.descriptions[idx];
            GameMidlet.serverPort = GameMidlet.levels[idx];
            GameMidlet.mode = GameMidlet.kinds[idx];
            RecordStore2.writeInt(selectedIndexKey, idx);
            RecordStore2.writeString(MenuScreen2.savedLevelKey, GameMidlet.names[idx]);
            GameScreen.listScreen.selectedRow = idx;
            return;
        }
        switch (cmd) {
            case 1000:
                // When hasSavedName holds and savedName is non-empty, a confirmation is shown
                // whose resume widget carries numericTable[38]; otherwise a report with "-1" and
                // defaultCode is sent at once.
                if ((MenuScreen2.hasSavedName()) && !MenuScreen2.savedName.equals("")) {
                    GameScreen.showMenu(
                            StringTable.confirmTitle,
                            new Widget(StringTable.resumeLabel, this, numericTable[38], null),
                            new Widget(StringTable.cancelLabel, GameScreen.instance, numericTable[39], null));
                } else {
                    refreshState();
                    String code = MenuScreen2.defaultCode;
                    PacketSender.getInstance().sendErrorReport("-1", code, RegisterScreen.title);
                }
                return;
            case 1001:
                // Asks for confirmation only with a saved, non-empty name and no pending name;
                // otherwise activates the main screen directly.
                if ((MenuScreen2.hasSavedName()) && !MenuScreen2.savedName.equals("") && MenuScreen2.pendingName.equals("")) {
                    GameScreen.showMenu(
                            StringTable.confirmTitle,
                            new Widget(StringTable.logoutLabel, this, numericTable[40], null),
                            new Widget(StringTable.cancelLabel, GameScreen.instance, numericTable[39], null));
                } else {
                    GameScreen.mainScreen.activate();
                }
                return;
            case 1002:
                // 关卡列表
                MenuScreen2 self = this;
                SynchronizedVector items = new SynchronizedVector();
                int i = numericTable[1];
                while (i < GameMidlet.names.length) {
                    items.addElement(new Widget(GameMidlet.names[i], self, i + numericTable[37], null));
                    i++;
                }
                items.addElement(new Widget(MenuScreen2.closeLabel, self, numericTable[41], null));
                GameScreen.listScreen.setItems(items);
                // On key-only devices the list row is preselected from GameMidlet.values for the
                // stored index, unless that index equals numericTable[0].
                if (RecordStore2.readInt(selectedIndexKey) != numericTable[0] && !GameScreen.hasPointer) {
                    GameScreen.listScreen.selectedRow = GameMidlet.values[RecordStore2.readInt(selectedIndexKey)];
                }
                return;
            case 1003:
                refreshState();
                // A pending name is committed to memory and storage first, so the report below
                // carries whichever name is now saved.
                if (!MenuScreen2.pendingName.equals("")) {
                    MenuScreen2.savedName = MenuScreen2.pendingName;
                    MenuScreen2.savedExtra = MenuScreen2.pendingExtra;
                    MenuScreen2.pendingName = "";
                    MenuScreen2.pendingExtra = "";
                    RecordStore2.writeString(savedNameKey, MenuScreen2.savedName);
                    RecordStore2.writeString(savedExtraKey, MenuScreen2.savedExtra);
                }
                PacketSender.getInstance().sendErrorReport(MenuScreen2.savedName, MenuScreen2.savedExtra, RegisterScreen.title);
                return;
            case 2006:
                EntryEditorScreen.getInstance().refresh();
                return;
            case 2007:
                ServerListScreen.getInstance().show();
                return;
            case 10001:
                refreshState();
                // Unlike 1003, the report is sent before the commit and always with "-1" and
                // defaultCode instead of the name.
                PacketSender.getInstance().sendErrorReport("-1", MenuScreen2.defaultCode, RegisterScreen.title);
                if (!MenuScreen2.pendingName.equals("")) {
                    MenuScreen2.savedName = MenuScreen2.pendingName;
                    MenuScreen2.savedExtra = MenuScreen2.pendingExtra;
                    MenuScreen2.pendingName = "";
                    MenuScreen2.pendingExtra = "";
                    RecordStore2.writeString(savedNameKey, MenuScreen2.savedName);
                    RecordStore2.writeString(savedExtraKey, MenuScreen2.savedExtra);
                }
                return;
            case 10004:
                GameScreen.pendingScreen = null;
                GameScreen.mainScreen.activate();
                return;
            default:
                return;
        }
    }

    // 将 4 字节分组常量解码为 int 数组
    private static void initNumericTable() {
        // Each entry packs four consecutive chars big-endian, e.g. chars 0, 0, 1, 44 give (1 << 8)
        // | 44 = 300; chars past the last full group of four are ignored.
        String src = MenuScreen2.numericTableSource;
        int n = src.length() / 4;
        MenuScreen2.numericTable = new int[n];
        int i = 0;
        while (i < n) {
            numericTable[i] =
                    (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
            i++;
        }
        return;
    }

    // 按保存名或索引恢复关卡选择
    public static void restoreSelection() {
        // A stored level name is matched by exact equality against GameMidlet.names, e.g. names
        // {"a","b","c"} and stored "b" give idx 1.
        String savedName = RecordStore2.readString(MenuScreen2.savedLevelKey);
        int idx = numericTable[0];
        if (savedName != null && !savedName.isEmpty()) {
            int i = numericTable[1];
            while (i < GameMidlet.names.length) {
                if (GameMidlet.names[i].equals(savedName)) {
                    idx = i;
                    break;
                }
                i++;
            }
        }
        // If idx is negative after the search, the stored index is used, reset to numericTable[1]
        // when negative or above names.length - numericTable[2].
        if (idx < 0) {
            idx = RecordStore2.readInt(selectedIndexKey);
            if (idx >= 0) {
                if (idx > GameMidlet.names.length - numericTable[2]) {
                    idx = numericTable[1];
                }
            } else {
                idx = numericTable[1];
            }
        }
        applySelection(idx);
        return;
    }

    // 生成随机数字串
    public static String generateCode() {
        // Appends numericTable[31] values from randomRange between numericTable[1] and
        // numericTable[36] as decimal text, so multi-digit values make the code longer than the
        // loop count.
        String code = "";
        int i = numericTable[1];
        while (i < numericTable[31]) {
            code = code + Integer.toString(TrigTable.randomRange(numericTable[1], numericTable[36]));
            i++;
        }
        return code;
    }
    // 解码字符串常量
    private static String decodeString22(byte[] enc) {
        // The last two bytes of enc hold a big-endian 16-bit checksum of the decoded bytes, so n
        // leaves them out.
        final int n = enc.length - 2;
        byte[] raw = new byte[n];
        byte[] k = {};

        // Each byte is XORed with i * 13 and the key byte at (i * 7 + 3) & 0xF, then the key byte
        // at i & 0xF is subtracted, all modulo 256; key positions repeat every 16 bytes.
        for (int i = 0; i < n; i++)
            raw[i] = (byte) ((enc[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i * 7 + 3) & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);

        // The checksum is a rolling hash with multiplier 31 kept to 16 bits, e.g. bytes 65, 66
        // give 65, then 65 * 31 + 66 = 2081.
        int c = 0;
        for (int i = 0; i < n; i++)
            c = (c * 31 + (raw[i] & 0xFF)) & 0xFFFF;

        // A checksum mismatch or a failed UTF-8 decode returns "" instead of throwing.
        if (c != ((enc[n] & 0xFF) << 8 | enc[n + 1] & 0xFF)) return "";
        try { return new String(raw, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // 解码本类用到的字符串
    private static void initStrings() {
        savedLevelKey = decodeString22(new byte[]{});
        selectedIndexKey = decodeString22(new byte[]{});
        firstRunKey = decodeString22(new byte[]{});
        headerLabel = decodeString22(new byte[]{});
        footerLabel = decodeString22(new byte[]{});
        codeKey = decodeString22(new byte[]{});
        ownPrefix = decodeString22(new byte[]{});
        timeZoneId = decodeString22(new byte[]{});
        clockPrefix = decodeString22(new byte[]{});
        timeLabelPrefix = decodeString22(new byte[]{});
        defaultCode = decodeString22(new byte[]{-22,38,100,-46,120,0,51});
        closeLabel = decodeString22(new byte[]{});
        savedNameKey = decodeString22(new byte[]{});
        savedExtraKey = decodeString22(new byte[]{});
        // Decoded here so that initNumericTable, called next in the static block, can split its
        // chars into numericTable.
        numericTableSource = decodeString22(new byte[]{116,-103,-44,89,10,-31,-15,-18,-54,-29,64,45,-59,102,-32,-108,105,8,107,76,127,112,-26,32,-102,-45,-112,-9,53,-74,-48,-63,25,120,59,-62,-81,-128,22,77,0,-125,-32,-115,39,85,0,53,-55,-26,-117,46,-33,-48,1,79,122,115,48,-33,85,-42,112,-93,89,-104,-37,-34,74,94,118,-17,10,41,0,109,103,-31,34,85,-87,-63,-28,96,63,48,-89,95,-38,19,80,-123,-11,118,-99,66,-15,56,123,-67,42,-17,-42,79,-25,-128,78,-51,37,65,-115,26,9,104,75,109,-97,-112,6,45,-70,-77,-16,-16,21,-106,48,81,57,88,27,122,-49,-96,54,-41,74,99,-64,-40,69,-26,96,25,-23,-120,-21,-37,-1,-16,102,-84,26,83,16,57,-75,54,80,40,-103,-8,-69,-25,47,0,68,111,42,3,11,114,-27,6,-94,115,-101,40,-117,-47,75,80,-58,70,55,-124,111,60});
    }
}
