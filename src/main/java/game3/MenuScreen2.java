/*
 * Runs a menu screen that draws three or four StringTable labels in a framed box, lets the player
 * pick a data slot from GameMidlet's parallel arrays, and turns chosen rows into commands. A
 * static initializer decodes string keys and the int table `constants`, then reads a saved name
 * and code from RMS. Every later method indexes that table. show() lays out the box, builds the
 * option widgets once and the labels on each call, then restores the slot through loadSelection
 * and selectSlot. onShow() picks selectedAction and scans a calendar schedule, handleInput() moves
 * and fires the selection, render() draws it, and onCommand() handles slot picks, confirm dialogs
 * and moving the pending name and code into the saved ones.
 */
package game3;

import java.util.Calendar;
import java.util.TimeZone;

public final class MenuScreen2 extends BaseScreen
implements Listener
{
    private static String selectedNameKey;
    /**
     * Rows of option widgets built once in show(). One row of three is used when no name is stored
     * or pending, and one row of four, led by fourthOption, is used otherwise. Both are indexed by
     * selectedIndex.
     */
    private static Widget[][] actionTable;
    private static String savedCodeKey;
    private static String timePrefix;
    /**
     * Filled by initConstants. The selectedIndex initializer also reads it, so it must exist
     * before any instance is created.
     */
    private static int[] constants;
    private static String headerLabel;
    private static boolean timerActive;
    private static String timeZoneId;
    public static String savedCode;
    /**
     * A name and code not yet persisted. Commands 1003 and 10001 copy them into savedName and
     * savedCode, write both to RMS and reset them to "".
     */
    public static String pendingCode;
    /**
     * The highlighted row, also used to pick from actionTable. show() resets it and handleInput
     * wraps it within menuItems.
     */
    private int selectedIndex = MenuScreen2.constants[0];
    private int boxWidth2;
    private int boxHeight2;
    private static String initKey;
    public static String savedName;
    /**
     * Fired by the confirm key in handleInput. onShow refreshes it from actionTable using
     * selectedIndex.
     */
    private static Widget selectedAction;
    private static String defaultCode;
    private static String nextSlotPrefix;
    private static String firstRunKey;
    private static String selectedSlotKey;
    private static Widget secondOption;
    private static Widget firstOption;
    /**
     * boxX and boxY are the box's top-left corner, computed in show(). Render and the touch hit
     * test both offset rows from them.
     */
    private int boxY;
    /**
     * One label per drawn row. It holds four entries when a name exists and three otherwise,
     * matching the size of the actionTable row chosen for the same state.
     */
    private static String[] menuItems;
    private static Widget thirdOption;
    private static String secondaryLabel;
    private static int guard;
    private static String savedNameKey;
    private static String newEntryLabel;
    private int boxX;
    public static String pendingName;
    /**
     * Index into GameMidlet's per-slot arrays, set by selectSlot and persisted under
     * selectedSlotKey.
     */
    private static int currentSlot;
    /**
     * Decoded text whose characters initConstants packs into ints, so it is decoded before
     * initConstants runs.
     */
    private static String constantsData;
    private static String guestPrefix;
    private static Widget fourthOption;
    /**
     * Decodes every key and label through decodeBytes. constantsData is decoded last because
     * initConstants consumes it.
     */
    private static void initStrings() {
        if (guard != guard) { int copy = guard; }
        selectedNameKey = decodeBytes(new byte[]{});
        selectedSlotKey = decodeBytes(new byte[]{});
        firstRunKey = decodeBytes(new byte[]{});
        headerLabel = decodeBytes(new byte[]{});
        secondaryLabel = decodeBytes(new byte[]{});
        initKey = decodeBytes(new byte[]{});
        guestPrefix = decodeBytes(new byte[]{});
        timeZoneId = decodeBytes(new byte[]{});
        nextSlotPrefix = decodeBytes(new byte[]{});
        timePrefix = decodeBytes(new byte[]{});
        defaultCode = decodeBytes(new byte[]{-22, 38, 100, -46, 120, 0, 51});
        newEntryLabel = decodeBytes(new byte[]{});
        savedNameKey = decodeBytes(new byte[]{});
        savedCodeKey = decodeBytes(new byte[]{});
        constantsData = decodeBytes(new byte[]{116, -103, -44, 89, 10, -31, -15, -18, -54, -29, 64, 45, -59, 102, -32, -108, 105, 8, 107, 76, 127, 112, -26, 32, -102, -45, -112, -9, 53, -74, -48, -63, 25, 120, 59, -62, -81, -128, 22, 77, 0, -125, -32, -115, 39, 85, 0, 53, -55, -26, -117, 46, -33, -48, 1, 79, 122, 115, 48, -33, 85, -42, 112, -93, 89, -104, -37, -34, 74, 94, 118, -17, 10, 41, 0, 109, 103, -31, 34, 85, -87, -63, -28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118, -99, 66, -15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65, -115, 26, 9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16, -16, 21, -106, 48, 81, 57, 88, 27, 122, -49, -96, 54, -41, 74, 99, -64, -40, 69, -26, 96, 25, -23, -120, -21, -37, -1, -16, 102, -84, 26, 83, 16, 57, -75, 54, 80, 40, -103, -8, -69, -25, 47, 0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115, -101, 40, -117, -47, 75, 80, -58, 70, 55, -124, 111, 60});
    }
    /**
     * Prepares the screen each time it is shown: it seeds RMS, loads a level, sizes and places the
     * box, sets up the targets and option widgets, and restores the slot.
     */
    @Override
    public final void show() {
        if (guard != guard) { int copy = guard; }
        // A negative stored value means the first-run key is unset, so it is seeded with
        // constants[1].
        if (RMS.getInt(firstRunKey) < 0) RMS.putInt(firstRunKey, MenuScreen2.constants[1]);
        World.viewHeight = GameScreen.screenHeight;
        // The level loaded here uses the GameState.randomByte left by the previous roll. The roll
        // below only affects later reads.
        if (GameScreen.levelId == MenuScreen2.constants[3]) GameScreen.loadLevel(MenuScreen2.constants[1]);
        else GameScreen.loadLevel(GameState.randomByte);
        super.show();
        if (World.transition != null) World.transition = null;
        // Milliseconds modulo 9 give 0 to 8. Two values matching table entries are replaced by a
        // third, so those two are never kept.
        GameState.randomByte = (byte)((int)(System.currentTimeMillis() % 9L));
        if (GameState.randomByte == MenuScreen2.constants[4] || GameState.randomByte == MenuScreen2.constants[5]) GameState.randomByte = (byte)MenuScreen2.constants[6];
        World.setPaused(MenuScreen2.constants[2] != 0);
        World.scrollX = MenuScreen2.constants[7];
        boxWidth2 = MenuScreen2.constants[8];
        boxHeight2 = MenuScreen2.constants[9];
        // The default box size is replaced when the screen width equals one table value or the
        // height is at or below another.
        if (GameScreen.screenWidth == MenuScreen2.constants[10] || GameScreen.screenHeight <= MenuScreen2.constants[11]) {
            boxWidth2 = MenuScreen2.constants[12];
            boxHeight2 = MenuScreen2.constants[13];
        }
        // Both the screen and box sizes are divided by constants[3] before subtracting. On short
        // screens the box is then raised by constants[15].
        boxX = GameScreen.screenWidth / MenuScreen2.constants[3] - boxWidth2 / MenuScreen2.constants[3];
        boxY = GameScreen.screenHeight / MenuScreen2.constants[3] - boxHeight2 / MenuScreen2.constants[3];
        if (GameScreen.screenHeight <= MenuScreen2.constants[14]) boxY -= MenuScreen2.constants[15];
        // These inherited targets are what render passes to UiRenderer.drawItemSlots. firstTarget
        // is passed as null.
        thirdTarget = new Widget(headerLabel, GameScreen.instance, MenuScreen2.constants[16], null);
        secondTarget = new Widget(secondaryLabel, this, MenuScreen2.constants[17], null);
        firstTarget = null;
        selectedIndex = MenuScreen2.constants[1];
        // On wide touch screens the x of thirdTarget is derived from the screen width instead.
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= MenuScreen2.constants[18]) thirdTarget.x = GameScreen.screenWidth / MenuScreen2.constants[3] + MenuScreen2.constants[19];
        // The option widgets and actionTable are static and built only on the first show, so later
        // shows reuse them. In touch mode they get empty labels because render draws the row text.
        if (MenuScreen2.firstOption == null) {
            firstOption = new Widget(GameScreen.touchEnabled ? "" : StringTable.blankLabel, this, MenuScreen2.constants[20], null);
            secondOption = new Widget(GameScreen.touchEnabled ? "" : StringTable.blankLabel, this, MenuScreen2.constants[21], null);
            thirdOption = new Widget(GameScreen.touchEnabled ? "" : StringTable.blankLabel, this, MenuScreen2.constants[22], null);
            fourthOption = new Widget(GameScreen.touchEnabled ? "" : StringTable.blankLabel, this, MenuScreen2.constants[23], null);
            actionTable = new Widget[MenuScreen2.constants[3]][];
            actionTable[MenuScreen2.constants[1]] = new Widget[] { MenuScreen2.firstOption, MenuScreen2.secondOption, MenuScreen2.thirdOption };
            actionTable[MenuScreen2.constants[2]] = new Widget[] { fourthOption, firstOption, secondOption, thirdOption };
        }
        // The resume label heads a four-entry list when a non-empty saved name or a pending name
        // exists. Otherwise only three entries are built.
        if (savedName != null && !savedName.equals("") || !pendingName.equals("")) {
            menuItems = new String[] { StringTable.resumeLabel, StringTable.loadLabel, StringTable.saveLabel, StringTable.exitLabel };
        } else {
            menuItems = new String[] { StringTable.loadLabel, StringTable.saveLabel, StringTable.exitLabel };
        }
        loadSelection();
        // A code is generated and stored only while nothing is stored under initKey, so it stays
        // fixed across later shows.
        if (RMS.getString(initKey) == null) RMS.putString(initKey, generateCode());
    }
    
    /**
     * Selects the slot and also stores its name under selectedNameKey. loadSelection tries that
     * name before the stored index.
     */
    public static void chooseSlot(final int rowIndex) {
        if (guard != guard) { int copy = guard; }
        selectSlot(rowIndex);
        RMS.putString(MenuScreen2.selectedNameKey, GameMidlet.names[MenuScreen2.currentSlot]);
    }
    
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeBytes(final byte[] data) {
        if (guard != guard) { int copy = guard; }
        // The last two input bytes are a big-endian checksum, so the payload is two bytes shorter.
        // Each payload byte is XORed with the low byte of i*13 and the key byte at (i*7+3)&0xF,
        // then the key byte at i&0xF is subtracted, all mod 256.
        final int length = data.length - 2;
        final byte[] array = new byte[length];
        final byte[] key = {};
        int i = 0;
        while (i < length) {
            array[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int n = 0;
        // Rolling 16-bit hash n = n*31 + b, masked to 0xFFFF at each step. For decoded bytes 1 and
        // 2, n goes 1 then 33, so the trailing bytes must be 0x00 and 0x21.
        for (int j = 0; j < length; ++j) n = (n * 31 + (array[j] & 0xFF) & 0xFFFF);
        if (n != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) return "";
        // A failed charset decode also yields "" instead of propagating.
        try {
            return new String(array, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    /**
     * Stops any active analytics session, records the slot in currentSlot and RMS, copies that
     * slot's urls, scores and levels entries into title, id and mode, and reloads StringTable. The
     * index is not range-checked here.
     */
    private static void selectSlot(int currentSlot) {
        if (guard != guard) { int copy = guard; }
        if (Analytics.getInstance().isActive()) Analytics.getInstance().stop();
        MenuScreen2.currentSlot = currentSlot;
        RMS.putInt(MenuScreen2.selectedSlotKey, currentSlot);
        GameMidlet.title = GameMidlet.urls[MenuScreen2.currentSlot];
        GameMidlet.id = GameMidlet.scores[MenuScreen2.currentSlot];
        GameMidlet.mode = GameMidlet.levels[MenuScreen2.currentSlot];
        StringTable.loadStrings(MenuScreen2.constants[1]);
        // The list selection is mapped through GameMidlet.times instead of being set to the slot
        // index.
        if (GameScreen.listMenu != null) GameScreen.listMenu.selection = GameMidlet.times[MenuScreen2.currentSlot];
    }
    public static boolean hasSavedName() {
        if (guard != guard) { int copy = guard; }
        // Gives constants[2] != 0 when savedName is non-null and is empty or starts with
        // guestPrefix. Otherwise it gives constants[1] != 0.
        return (MenuScreen2.savedName != null && (MenuScreen2.savedName.startsWith(MenuScreen2.guestPrefix) || MenuScreen2.savedName.equals(""))) ? (MenuScreen2.constants[2] != 0) : (MenuScreen2.constants[1] != 0);
    }
    /**
     * Clears the screen, draws the logo above the box and one framed row per menuItems entry,
     * overdraws the selected row in the secondary colour, then draws the item slots and a clock
     * overlay.
     */
    @Override
    public final void render(final GameGraphics g) {
        if (guard != guard) { int copy = guard; }
        g.setColor(MenuScreen2.constants[1]);
        g.fillRectTile(MenuScreen2.constants[1], MenuScreen2.constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
        if (MainMenuPage.logo != null) g.drawImageTile(MainMenuPage.logo, GameScreen.screenCenterX - MainMenuPage.logo.getWidth() / MenuScreen2.constants[3], boxY + MenuScreen2.constants[15] - MainMenuPage.logo.getHeight() / MenuScreen2.constants[3], MenuScreen2.constants[1]);
        // Without touch, a list selection equal to constants[0] is replaced by constants[1] before
        // drawing.
        if (!GameScreen.touchEnabled && GameScreen.listMenu.selection == MenuScreen2.constants[0]) GameScreen.listMenu.selection = MenuScreen2.constants[1];
        // Row i is drawn at n + i*constants[26]. handleInput divides the pointer offset by the
        // same constants[26] to recover i.
        final int n = boxY + MenuScreen2.constants[25];
        for (int i = MenuScreen2.constants[1]; i < MenuScreen2.menuItems.length; ++i) {
            g.setColor(UiRenderer.highlightColor);
            g.fillRectTile(boxX + MenuScreen2.constants[15], n + i * MenuScreen2.constants[26], boxWidth2 - MenuScreen2.constants[27], MenuScreen2.constants[28]);
            UiRenderer.drawOutlinedBox(boxX + MenuScreen2.constants[15], n + i * MenuScreen2.constants[26], boxWidth2 - MenuScreen2.constants[27], MenuScreen2.constants[28], g);
            if (i == selectedIndex) {
                g.setColor(UiRenderer.secondaryColor);
                g.fillRectTile(boxX + MenuScreen2.constants[15], n + i * MenuScreen2.constants[26], boxWidth2 - MenuScreen2.constants[27], MenuScreen2.constants[28]);
                UiRenderer.drawOutlinedBox(boxX + MenuScreen2.constants[15], n + i * MenuScreen2.constants[26], boxWidth2 - MenuScreen2.constants[27], MenuScreen2.constants[28], g);
            }
            if (i < MenuScreen2.menuItems.length) {
                // With no names, the row at index constants[3] shows its label followed by the
                // name of the slot stored under selectedSlotKey.
                if (MenuScreen2.savedName.equals("") && MenuScreen2.pendingName.equals("")) {
                    if (i == MenuScreen2.constants[3]) {
                        final String s = GameMidlet.names[RMS.getInt(MenuScreen2.selectedSlotKey)];
                        BitmapFont.fontHuge.drawText(g, MenuScreen2.menuItems[i] + s, boxX + boxWidth2 / MenuScreen2.constants[3], n + i * MenuScreen2.constants[26] + MenuScreen2.constants[29], MenuScreen2.constants[3]);
                    } else {
                        BitmapFont.fontHuge.drawText(g, MenuScreen2.menuItems[i], boxX + boxWidth2 / MenuScreen2.constants[3], n + i * MenuScreen2.constants[26] + MenuScreen2.constants[29], MenuScreen2.constants[3]);
                    }
                } else if (i == 0) {
                    // Row 0 appends ": " and the pending name if there is one. Otherwise it
                    // appends the saved name, unless that name starts with guestPrefix, in which
                    // case the bare label is shown.
                    BitmapFont.fontHuge.drawText(g, MenuScreen2.menuItems[i] + (!MenuScreen2.pendingName.equals("") ? (": " + MenuScreen2.pendingName) : (MenuScreen2.savedName.startsWith(MenuScreen2.guestPrefix) ? "" : (": " + MenuScreen2.savedName))), boxX + boxWidth2 / MenuScreen2.constants[3], n + i * MenuScreen2.constants[26] + MenuScreen2.constants[29], MenuScreen2.constants[3]);
                } else if (i == MenuScreen2.constants[24]) {
                    final String s2 = GameMidlet.names[RMS.getInt(MenuScreen2.selectedSlotKey)];
                    BitmapFont.fontHuge.drawText(g, MenuScreen2.menuItems[i] + s2, boxX + boxWidth2 / MenuScreen2.constants[3], n + i * MenuScreen2.constants[26] + MenuScreen2.constants[29], MenuScreen2.constants[3]);
                } else {
                    BitmapFont.fontHuge.drawText(g, MenuScreen2.menuItems[i], boxX + boxWidth2 / MenuScreen2.constants[3], n + i * MenuScreen2.constants[26] + MenuScreen2.constants[29], MenuScreen2.constants[3]);
                }
            }
        }
        if (GameScreen.activeDialog == null) UiRenderer.drawItemSlots(g, secondTarget, firstTarget, thirdTarget);
        // The clock is shown only while GameLoop.busy2 and calendarDirty are set, the schedule is
        // non-empty and no dialog is open. onShow is what sets calendarDirty.
        if (GameLoop.busy2 && GameLoop.calendarDirty && GameLoop.calendarCopy.length > 0 && GameScreen.activeDialog == null) {
            final Calendar instance = Calendar.getInstance();
            instance.setTimeZone(TimeZone.getTimeZone(MenuScreen2.timeZoneId));
            // Three Calendar fields, read in the zone named by timeZoneId, are each padded to two
            // digits and joined with colons.
            final String string = padTwoDigits(instance.get(MenuScreen2.constants[30])) + ":" + padTwoDigits(instance.get(MenuScreen2.constants[31])) + ":" + padTwoDigits(instance.get(MenuScreen2.constants[32]));
            BitmapFont.fontBoldSmall.drawTextOutlined(g, MenuScreen2.nextSlotPrefix + GameLoop.formatNextSlot(), MenuScreen2.constants[4], MenuScreen2.constants[4], MenuScreen2.constants[1], BitmapFont.fontBoldMedium);
            BitmapFont.fontBoldSmall.drawTextOutlined(g, MenuScreen2.timePrefix + string, MenuScreen2.constants[4], MenuScreen2.constants[33], MenuScreen2.constants[1], BitmapFont.fontBoldMedium);
        }
        super.render(g);
    }
    
    // Unpacks four chars of the decoded string into each int constant.
    private static void initConstants() {
        if (guard != guard) { int copy = guard; }
        final String constantsData = MenuScreen2.constantsData;
        // Each four characters form one int, with the first character in the top byte: chars
        // 0,0,1,2 give 1*256+2 = 258. Characters left over after the last full group of four are
        // dropped by the integer division.
        final int n = MenuScreen2.constantsData.length() / 4;
        MenuScreen2.constants = new int[n];
        for (int i = 0; i < n; ++i) MenuScreen2.constants[i] = ((constantsData.charAt(i * 4) << 24) | (constantsData.charAt(i * 4 + 1) << 16) | (constantsData.charAt(i * 4 + 2) << 8) | constantsData.charAt(i * 4 + 3));
    }
    
    static {
        // initConstants reads constantsData, so initStrings must run first, and both must finish
        // before the RMS reads that use the decoded keys.
        initStrings();
        initConstants();
        MenuScreen2.savedName = RMS.getString(MenuScreen2.savedNameKey);
        MenuScreen2.savedCode = RMS.getString(MenuScreen2.savedCodeKey);
        MenuScreen2.pendingName = "";
        MenuScreen2.pendingCode = "";
        MenuScreen2.timerActive = (MenuScreen2.constants[1] != 0);
        MenuScreen2.firstOption = null;
        MenuScreen2.secondOption = null;
        MenuScreen2.fourthOption = null;
        MenuScreen2.thirdOption = null;
        MenuScreen2.selectedAction = null;
        MenuScreen2.actionTable = null;
        // Missing RMS entries become "", so the equals calls elsewhere start on non-null values.
        if (MenuScreen2.savedName == null) MenuScreen2.savedName = "";
        if (MenuScreen2.savedCode == null) MenuScreen2.savedCode = "";
    }
    
    public static void loadSelection() {
        if (guard != guard) { int copy = guard; }
        // Scans GameMidlet.names from index constants[1] for the name stored under
        // selectedNameKey. The first match wins when names repeat.
        final String string = RMS.getString(MenuScreen2.selectedNameKey);
        int n = MenuScreen2.constants[0];
        if (string != null && !string.isEmpty()) {
            for (int i = MenuScreen2.constants[1]; i < GameMidlet.names.length; ++i) {
                if (GameMidlet.names[i].equals(string)) {
                    n = i;
                    break;
                }
            }
        }
        // When the search leaves n negative, the stored slot index is used instead. Any value
        // outside 0 to names.length - constants[2] becomes constants[1].
        if (n < 0) {
            n = (MenuScreen2.currentSlot = RMS.getInt(MenuScreen2.selectedSlotKey));
            if (n < 0 || n > GameMidlet.names.length - MenuScreen2.constants[2]) n = MenuScreen2.constants[1];
        }
        selectSlot(n);
    }
    public static String generateCode() {
        if (guard != guard) { int copy = guard; }
        // Joins, with no separator, the decimal text of one Trig.randomRange(constants[1],
        // constants[36]) value per loop step from constants[1] to constants[31].
        String s = "";
        for (int i = MenuScreen2.constants[1]; i < MenuScreen2.constants[31]; ++i) {
            s += Integer.toString(Trig.randomRange(MenuScreen2.constants[1], MenuScreen2.constants[36]));
        }
        return s;
    }
    private static String padTwoDigits(final int n) {
        if (guard != guard) { int copy = guard; }
        // Values below constants[15] get a leading "0". For example, 7 becomes "07" whenever
        // constants[15] is above 7.
        return (n < MenuScreen2.constants[15]) ? ("0" + n) : String.valueOf(n);
    }
    /**
     * Applies key and pointer input to selectedIndex and fires actions, then passes input to
     * BaseScreen and clears GameScreen's flags.
     */
    @Override
    public final void handleInput() {
        if (guard != guard) { int copy = guard; }
        // Either of two keys moves up and either of two others moves down. Stepping past either
        // end wraps to the other end of menuItems.
        if (GameScreen.keyStates[MenuScreen2.constants[3]] || GameScreen.keyStates[MenuScreen2.constants[6]]) {
            selectedIndex -= MenuScreen2.constants[2];
            if (selectedIndex < 0) selectedIndex = MenuScreen2.menuItems.length - MenuScreen2.constants[2];
        } else if (GameScreen.keyStates[MenuScreen2.constants[29]] || GameScreen.keyStates[MenuScreen2.constants[5]]) {
            selectedIndex += MenuScreen2.constants[2];
            if (selectedIndex > MenuScreen2.menuItems.length - MenuScreen2.constants[2]) selectedIndex = MenuScreen2.constants[1];
        }
        // A pointer inside the box picks a row. On release, the row is recomputed from the
        // pointer's offset below boxY + constants[35], divided by the row pitch.
        if (GameScreen.pointerActive && GameScreen.isTouchInside(boxX + MenuScreen2.constants[15], boxY + MenuScreen2.constants[35], boxWidth2 - MenuScreen2.constants[15], MenuScreen2.constants[8])) {
            if (GameScreen.pointerReleased) selectedIndex = (GameScreen.pointerY - (boxY + MenuScreen2.constants[35])) / MenuScreen2.constants[26];
            // The widget comes from the actionTable row that matches the current menuItems. The
            // bounds check ignores an index outside that row.
            if (MenuScreen2.savedName.equals("") && MenuScreen2.pendingName.equals("")) {
                if (selectedIndex >= 0 && selectedIndex < actionTable[MenuScreen2.constants[1]].length) actionTable[MenuScreen2.constants[1]][selectedIndex].fire();
            } else if (selectedIndex >= 0 && selectedIndex < actionTable[MenuScreen2.constants[2]].length) actionTable[MenuScreen2.constants[2]][selectedIndex].fire();
        }
        // Fires the action chosen in the last onShow, then clears the key so the same press is not
        // handled again.
        if (GameScreen.keyStates[MenuScreen2.constants[4]] && selectedAction != null) {
            selectedAction.fire();
            GameScreen.keyStates[MenuScreen2.constants[4]] = (MenuScreen2.constants[1] != 0);
        }
        super.handleInput();
        GameScreen.clearFlags();
    }
    
    @Override
    public final void onShow() {
        if (guard != guard) { int copy = guard; }
        // Before anything else, settings are synced through GuardMonitor.
        GuardMonitor.syncSettings();
        // The schedule scan needs GameLoop.busy2, a non-empty calendarCopy and a current screen.
        // Without them, a leftover calendarDirty is cleared.
        if (GameLoop.busy2 && GameLoop.calendarCopy.length > 0 && GameLoop.currentScreen != null) {
            // On the first pass calendarDirty is set and GameLoop.levels is rebuilt from the
            // schedule. Later passes keep the marks recorded below.
            if (!GameLoop.calendarDirty) {
                GameLoop.calendarDirty = (MenuScreen2.constants[2] != 0);
                GameLoop.levels = GameLoop.decodeCoords(GameLoop.calendarCopy);
            }
            final Calendar instance = Calendar.getInstance();
            instance.setTimeZone(TimeZone.getTimeZone(MenuScreen2.timeZoneId));
            final int value = instance.get(MenuScreen2.constants[4]);
            // value is one Calendar field. n combines two others, the first scaled by
            // constants[34], into one number that is compared with each schedule entry.
            final int n = instance.get(MenuScreen2.constants[30]) * MenuScreen2.constants[34] + instance.get(MenuScreen2.constants[31]);
            for (int i = MenuScreen2.constants[1]; i < GameLoop.calendarCopy.length; ++i) {
                // An entry fires once its time has passed and it is not yet marked with the
                // current value. Marking it stops it from firing again until that value changes.
                if (GameLoop.levels[i] != value && n >= GameLoop.calendarCopy[i]) {
                    GameLoop.levels[i] = value;
                    // While calendarEnabled is set, entries also found in calendarTimes are only
                    // marked. Any other entry clears the flags, starts the worker and ends the
                    // scan.
                    if (!GameLoop.calendarEnabled || !GameLoop.containsValue(GameLoop.calendarTimes, GameLoop.calendarCopy[i])) {
                        GameLoop.calendarDirty = (MenuScreen2.constants[1] != 0);
                        AppMain.isPaused = (MenuScreen2.constants[1] != 0);
                        AppMain.isStopped = (MenuScreen2.constants[1] != 0);
                        AppMain.startWorker();
                        break;
                    }
                }
            }
        } else if (GameLoop.calendarDirty) {
            GameLoop.calendarDirty = (MenuScreen2.constants[1] != 0);
        }
        // timerActive follows GameScreen.timerSeconds: it is set while that value is positive and
        // cleared otherwise.
        if (GameScreen.timerSeconds > 0) {
            MenuScreen2.timerActive = (MenuScreen2.constants[2] != 0);
            final int seconds = GameScreen.timerSeconds;
            System.currentTimeMillis();
        } else if (MenuScreen2.timerActive) MenuScreen2.timerActive = (MenuScreen2.constants[1] != 0);
        // The confirm key in handleInput fires the row that was highlighted when this last ran,
        // taken from the actionTable row matching menuItems.
        if (MenuScreen2.savedName.equals("") && MenuScreen2.pendingName.equals("")) {
            if (selectedIndex >= 0 && selectedIndex < actionTable[MenuScreen2.constants[1]].length) MenuScreen2.selectedAction = actionTable[MenuScreen2.constants[1]][selectedIndex];
        } else if (selectedIndex >= 0 && selectedIndex < actionTable[MenuScreen2.constants[2]].length) MenuScreen2.selectedAction = actionTable[MenuScreen2.constants[2]][selectedIndex];
        // scrollX advances on each call and wraps back to the start value show() uses once it
        // passes screenWidth*constants[24] + constants[7].
        World.scrollX += MenuScreen2.constants[2];
        if (World.scrollX > GameScreen.screenWidth * MenuScreen2.constants[24] + MenuScreen2.constants[7]) World.scrollX = MenuScreen2.constants[7];
        super.onShow();
    }
    
    @Override
    public final void onCommand(final int command, final Object o) {
        if (guard != guard) { int copy = guard; }
        // Case 1002 builds each slot widget with command index + constants[37], so subtracting
        // gives the slot back. Unlike selectSlot, this path stores the slot name, closes the list
        // and sets the selection to the raw index, and it does not reload StringTable.
        if (command >= MenuScreen2.constants[37]) {
            if (Analytics.getInstance().isActive()) Analytics.getInstance().stop();
            final int n = command - MenuScreen2.constants[37];
            GameScreen.listMenu.open = (MenuScreen2.constants[1] != 0);
            GameMidlet.title = GameMidlet.urls[n];
            GameMidlet.id = GameMidlet.scores[n];
            GameMidlet.mode = GameMidlet.levels[n];
            RMS.putInt(MenuScreen2.selectedSlotKey, n);
            RMS.putString(MenuScreen2.selectedNameKey, GameMidlet.names[n]);
            GameScreen.listMenu.selection = n;
            return;
        }
        switch (command) {
            case 1000: {
                // A non-empty name that hasSavedName accepts opens a confirm dialog whose first
                // button sends constants[38] back here. Otherwise the state is reset and a report
                // with "-1" and defaultCode is sent.
                if (hasSavedName() && !MenuScreen2.savedName.equals("")) {
                    GameScreen.showDialogWithButtons(StringTable.confirmTitle, new Widget(StringTable.resumeLabel, this, MenuScreen2.constants[38], null), new Widget(StringTable.cancelLabel, GameScreen.instance, MenuScreen2.constants[39], null));
                    return;
                }
                resetState();
                PacketSender.getInstance().sendErrorReport("-1", MenuScreen2.defaultCode, MainMenuPage.appName);
                return;
            }
            case 1001: {
                // A stored name with nothing pending asks for confirmation first, with a button
                // sending constants[40]. Otherwise the main scene is shown.
                if (hasSavedName() && !MenuScreen2.savedName.equals("") && MenuScreen2.pendingName.equals("")) {
                    GameScreen.showDialogWithButtons(StringTable.confirmTitle, new Widget(StringTable.deleteLabel, this, MenuScreen2.constants[40], null), new Widget(StringTable.cancelLabel, GameScreen.instance, MenuScreen2.constants[39], null));
                    return;
                }
                GameScreen.mainScene.show();
                return;
            }
            case 1002: {
                // The local variable shares the class name, so MenuScreen2.x below reads the same
                // static fields through this instance.
                final MenuScreen2 MenuScreen2 = this;
                final SyncVector elements = new SyncVector();
                for (int i = MenuScreen2.constants[1]; i < GameMidlet.names.length; ++i) elements.addElement(new Widget(GameMidlet.names[i], MenuScreen2, i + MenuScreen2.constants[37], null));
                elements.addElement(new Widget(MenuScreen2.newEntryLabel, MenuScreen2, MenuScreen2.constants[41], null));
                GameScreen.listMenu.setItems(elements);
                // Without touch, a stored slot index other than constants[0] restores the list
                // selection through GameMidlet.times.
                if (RMS.getInt(MenuScreen2.selectedSlotKey) != MenuScreen2.constants[0] && !GameScreen.touchEnabled) GameScreen.listMenu.selection = GameMidlet.times[RMS.getInt(MenuScreen2.selectedSlotKey)];
                return;
            }
            case 1003: {
                resetState();
                // The pending name and code are persisted before sending, so the report carries
                // the newly saved values.
                if (!MenuScreen2.pendingName.equals("")) {
                    MenuScreen2.savedName = MenuScreen2.pendingName;
                    MenuScreen2.savedCode = MenuScreen2.pendingCode;
                    MenuScreen2.pendingName = "";
                    MenuScreen2.pendingCode = "";
                    RMS.putString(MenuScreen2.savedNameKey, MenuScreen2.savedName);
                    RMS.putString(MenuScreen2.savedCodeKey, MenuScreen2.savedCode);
                }
                PacketSender.getInstance().sendErrorReport(MenuScreen2.savedName, MenuScreen2.savedCode, MainMenuPage.appName);
                return;
            }
            case 2006: {
                BookmarkScreen.getInstance().refresh();
                return;
            }
            case 2007: {
                ProfileMenu.getInstance().show();
                return;
            }
            case 10001: {
                resetState();
                // Unlike 1003, the report is sent with "-1" and defaultCode before any pending
                // name is promoted.
                PacketSender.getInstance().sendErrorReport("-1", MenuScreen2.defaultCode, MainMenuPage.appName);
                if (!MenuScreen2.pendingName.equals("")) {
                    MenuScreen2.savedName = MenuScreen2.pendingName;
                    MenuScreen2.savedCode = MenuScreen2.pendingCode;
                    MenuScreen2.pendingName = "";
                    MenuScreen2.pendingCode = "";
                    RMS.putString(MenuScreen2.savedNameKey, MenuScreen2.savedName);
                    RMS.putString(MenuScreen2.savedCodeKey, MenuScreen2.savedCode);
                    return;
                }
                break;
            }
            case 10004: {
                // Clearing activeDialog before showing the main scene lets render draw the item
                // slots again.
                GameScreen.activeDialog = null;
                GameScreen.mainScene.show();
                return;
            }
            default: {}
        }
    }
    
    private void resetState() {
        if (guard != guard) { int copy = guard; }
        // Sends stats with constants[4] only when Analytics is not connected, then shows the quit
        // prompt in every case.
        if (!Analytics.getInstance().connected) GameScreen.sendStats(MenuScreen2.constants[4]);
        GameScreen.showQuitPrompt();
    }
}
