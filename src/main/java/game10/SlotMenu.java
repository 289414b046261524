/*
 * Runs a title-style menu that lets the player continue, start anew or open options, and pick one
 * of several stored record slots whose settings are copied into GameMidlet. The static initializer
 * decodes the text fields first, then unpacks intConstants from constantsData, then loads the
 * saved player name and tag. Nearly every number below is read from intConstants, so no method
 * works before that initializer has run. activate builds the menu rows and a button grid of
 * matching shape. handleInput and tick pick a button from that grid and handle receives its action
 * codes. tick also compares a per-day schedule in GameLoop against the clock in timeZoneId and may
 * start a background worker.
 */
package game10;

import java.util.Calendar;
import java.util.TimeZone;

public final class SlotMenu extends GameScreen3 implements Callback {
    private static String slotNameKey;
    private static String slotKey;
    private static String initFlagKey;
    private static String leftTargetLabel;
    private static String bottomTargetLabel;
    private static String randomDigitsKey;
    private static String anonymousPrefix;
    private static String timeZoneId;
    private static String keyLabelPrefix;
    private static String timeLabelPrefix;
    private static String defaultTag;
    private static String extraEntryLabel;
    private static String savedNameKey;
    private static String savedTagKey;
    private static String[] menuItems;
    /**
     * Index of the active record slot, written by selectSlot and by the stored-index fallback in
     * restoreSelection.
     */
    private static int selectedSlot2;
    /**
     * The committed name and tag, persisted under savedNameKey and savedTagKey and never null
     * after static init.
     */
    public static String playerName;
    public static String playerTag;
    /**
     * A name and tag not yet committed; actions 1003 and 10001 move them into playerName and
     * playerTag and clear them back to empty.
     */
    public static String pendingName;
    public static String pendingTag;
    /**
     * Menu block size and position, recomputed on every activate from the screen size.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemX;
    private int itemY;
    /**
     * Highlighted menu row; activate resets it and handleInput moves it with wraparound.
     */
    private int selectedIndex = intConstants[0];
    /**
     * Row 0 serves the short menu (no names) and row 1 the long menu; the buttons are shared
     * between rows and built only once.
     */
    private static Button[][] entryGrid;
    private static Button firstEntry;
    private static Button secondEntry;
    private static Button thirdEntry;
    private static Button fourthEntry;
    /**
     * Button that the select key fires; tick refreshes it from entryGrid each frame.
     */
    private static Button currentEntry;
    /**
     * Remembers whether Clock.timerValue was positive on the last tick, so the transition back to
     * zero is seen once.
     */
    private static boolean wasTimerActive;
    private static int opaqueFlag9;
    private static int[] intConstants;
    private static String constantsData;

    @Override
    public final void tick() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        Bootstrap2.saveProfile();
        // The schedule check runs only with caching on, a non-empty pathB and a live screen;
        // otherwise running2 is dropped.
        if (GameLoop.cacheEnabled && GameLoop.pathB.length > 0 && GameLoop.currentScreen != null) {
            if (!GameLoop.running2) {
                // On the first pass, levelCounts is rebuilt from pathB and holds, per entry, the
                // calendar value of the last time that entry fired.
                GameLoop.running2 = intConstants[2] != 0;
                GameLoop.levelCounts = GameLoop.decodeTiles(GameLoop.pathB);
            }
            Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int currentDay = now.get(intConstants[4]);
            // Folds the two calendar fields that render shows as hours and minutes into one count,
            // so it can be compared with each pathB entry.
            int currentMinutes = now.get(intConstants[30]) * intConstants[34] + now.get(intConstants[31]);
            for (int i = intConstants[1]; i < GameLoop.pathB.length; i++) {
                // An entry fires at most once per day: its stored day must differ from today and
                // the current count must have reached its scheduled value.
                if (GameLoop.levelCounts[i] != currentDay && currentMinutes >= GameLoop.pathB[i]) {
                    // Marked before the launch check, so an entry skipped because of
                    // GameLoop.levels does not fire again later the same day.
                    GameLoop.levelCounts[i] = currentDay;
                    // The worker starts unless the loaded config already lists this entry in
                    // levels; break limits the loop to one launch per tick.
                    if (!GameLoop.configLoaded || !GameLoop.containsInt(GameLoop.levels, GameLoop.pathB[i])) {
                        GameLoop.running2 = intConstants[1] != 0;
                        SessionManager.finished = intConstants[1] != 0;
                        SessionManager.paused = intConstants[1] != 0;
                        SessionManager.launchWorker();
                        break;
                    }
                }
            }
        } else if (GameLoop.running2) {
            GameLoop.running2 = intConstants[1] != 0;
        }
        if (Clock.timerValue > 0) {
            wasTimerActive = intConstants[2] != 0;
            int elapsed = Clock.timerValue;
            System.currentTimeMillis();
        } else if (wasTimerActive) {
            wasTimerActive = intConstants[1] != 0;
        }
        // The row is chosen with the same no-name test render uses, so the fired button matches
        // the labels drawn; an out-of-range index keeps the previous entry.
        if (playerName.equals("") && pendingName.equals("")) {
            if (selectedIndex >= 0 && selectedIndex < entryGrid[intConstants[1]].length) {
                currentEntry = entryGrid[intConstants[1]][selectedIndex];
            }
        } else if (selectedIndex >= 0 && selectedIndex < entryGrid[intConstants[2]].length) {
            currentEntry = entryGrid[intConstants[2]][selectedIndex];
        }
        // Advances the shared scroll offset each frame and wraps it back to its start value once
        // it passes a bound scaled from the screen width.
        World.scrollPos += intConstants[2];
        if (World.scrollPos > Clock.screenWidth * intConstants[24] + intConstants[7]) {
            World.scrollPos = intConstants[7];
        }
        super.tick();
    }

    private static void selectSlot(int slot) {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        // The slot's record decides the server settings, so an open connection is closed before
        // they change.
        if (NetworkClient.update().isConnected()) {
            NetworkClient.update().disconnect();
        }
        // Copies the record fields of the slot into GameMidlet and persists its index; the slot
        // must be within the GameMidlet record arrays.
        selectedSlot2 = slot;
        RMS.writeInt(slotKey, slot);
        GameMidlet.statusText = GameMidlet.recordValues[selectedSlot2];
        GameMidlet.serverPort = GameMidlet.recordShorts[selectedSlot2];
        GameMidlet.mode = GameMidlet.recordBytes[selectedSlot2];
        Strings.loadTables(intConstants[1]);
        if (Clock.listScreen != null) {
            // The list screen's row is looked up through recordInts instead of using the slot
            // index directly.
            Clock.listScreen.selectedIndex = GameMidlet.recordInts[selectedSlot2];
        }
    }

    public static boolean isAnonymous() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        // A non-null name counts as anonymous when it is empty or starts with anonymousPrefix; a
        // null name never counts.
        return playerName != null && (playerName.startsWith(anonymousPrefix) || playerName.equals("")) ? intConstants[2] != 0 : intConstants[1] != 0;
    }

    private void saveAndRefresh() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        // Clock state is only changed when offline; the reset after it runs in both cases.
        if (!NetworkClient.update().connected) {
            Clock.setState(intConstants[4]);
        }
        Clock.resetState();
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        // The final two bytes of the input carry the checksum and the rest is payload, so the
        // decoded length is two less than the input.
        int i = encoded.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};
        int idx = 0;
        for (; idx < i; idx++) {
            // Each byte is undone in three steps: an XOR with a value from its position, an XOR
            // with one key byte, then a subtraction of another key byte; the & 0xf masks keep key
            // indexes within 16 entries.
            int v = encoded[idx] & 0xff;
            v ^= idx * 13 & 0xff;
            v ^= key[(idx * 7 + 3) & 0xf] & 0xff;
            v -= key[idx & 0xf] & 0xff;
            decoded[idx] = (byte)(v & 0xff);
        }
        // The last two bytes hold a checksum of the decoded text
        int expectedMark = 0;
        for (idx = 0; idx < i; idx++) {
            // Base-31 rolling hash kept to 16 bits; for payload {65, 66} it is 65, then 65*31+66 =
            // 2081, so the input must end with bytes 0x08 and 0x21.
            expectedMark = (expectedMark * 31 + (decoded[idx] & 0xff)) & 0xffff;
        }
        int foundMark = (encoded[i] & 0xff) << 8 | encoded[i + 1] & 0xff;
        if (expectedMark != foundMark) {
            // A checksum mismatch or a failed UTF-8 decode yields an empty string, not an
            // exception, so callers receive "" for bad data.
            return "";
        }
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        slotNameKey = decodeString(new byte[]{});
        slotKey = decodeString(new byte[]{});
        initFlagKey = decodeString(new byte[]{});
        leftTargetLabel = decodeString(new byte[]{});
        bottomTargetLabel = decodeString(new byte[]{});
        randomDigitsKey = decodeString(new byte[]{});
        anonymousPrefix = decodeString(new byte[]{});
        timeZoneId = decodeString(new byte[]{});
        keyLabelPrefix = decodeString(new byte[]{});
        timeLabelPrefix = decodeString(new byte[]{});
        defaultTag = decodeString(new byte[]{ (byte)234, (byte)38, (byte)100, (byte)210, (byte)120, (byte)0, (byte)51 });
        extraEntryLabel = decodeString(new byte[]{});
        savedNameKey = decodeString(new byte[]{});
        savedTagKey = decodeString(new byte[]{});
        // Must be decoded before initNumbers runs, because that method unpacks this string into
        // intConstants.
        constantsData = decodeString(new byte[]{ (byte)116, (byte)153, (byte)212, (byte)89, (byte)10, (byte)225, (byte)241, (byte)238, (byte)202, (byte)227, (byte)64, (byte)45, (byte)197, (byte)102, (byte)224, (byte)148, (byte)105, (byte)8, (byte)107, (byte)76, (byte)127, (byte)112, (byte)230, (byte)32, (byte)154, (byte)211, (byte)144, (byte)247, (byte)53, (byte)182, (byte)208, (byte)193, (byte)25, (byte)120, (byte)59, (byte)194, (byte)175, (byte)128, (byte)22, (byte)77, (byte)0, (byte)131, (byte)224, (byte)141, (byte)39, (byte)85, (byte)0, (byte)53, (byte)201, (byte)230, (byte)139, (byte)46, (byte)223, (byte)208, (byte)1, (byte)79, (byte)122, (byte)115, (byte)48, (byte)223, (byte)85, (byte)214, (byte)112, (byte)163, (byte)89, (byte)152, (byte)219, (byte)222, (byte)74, (byte)94, (byte)118, (byte)239, (byte)10, (byte)41, (byte)0, (byte)109, (byte)103, (byte)225, (byte)34, (byte)85, (byte)169, (byte)193, (byte)228, (byte)96, (byte)63, (byte)48, (byte)167, (byte)95, (byte)218, (byte)19, (byte)80, (byte)133, (byte)245, (byte)118, (byte)157, (byte)66, (byte)241, (byte)56, (byte)123, (byte)189, (byte)42, (byte)239, (byte)214, (byte)79, (byte)231, (byte)128, (byte)78, (byte)205, (byte)37, (byte)65, (byte)141, (byte)26, (byte)9, (byte)104, (byte)75, (byte)109, (byte)159, (byte)144, (byte)6, (byte)45, (byte)186, (byte)179, (byte)240, (byte)240, (byte)21, (byte)150, (byte)48, (byte)81, (byte)57, (byte)88, (byte)27, (byte)122, (byte)207, (byte)160, (byte)54, (byte)215, (byte)74, (byte)99, (byte)192, (byte)216, (byte)69, (byte)230, (byte)96, (byte)25, (byte)233, (byte)136, (byte)235, (byte)219, (byte)255, (byte)240, (byte)102, (byte)172, (byte)26, (byte)83, (byte)16, (byte)57, (byte)181, (byte)54, (byte)80, (byte)40, (byte)153, (byte)248, (byte)187, (byte)231, (byte)47, (byte)0, (byte)68, (byte)111, (byte)42, (byte)3, (byte)11, (byte)114, (byte)229, (byte)6, (byte)162, (byte)115, (byte)155, (byte)40, (byte)139, (byte)209, (byte)75, (byte)80, (byte)198, (byte)70, (byte)55, (byte)132, (byte)111, (byte)60 });
    }

    private static String padTwoDigits(int value) {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        // A value below the threshold in intConstants[15] gets a single "0" in front; larger
        // values are returned as plain decimal.
        return value < intConstants[15] ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        g.setColor(intConstants[1]);
        g.fillRect(intConstants[1], intConstants[1], Clock.screenWidth, Clock.screenHeight);
        if (StartScreen.logo != null) {
            // The logo is placed on Clock.logoX and offset from itemY, by dividing its width and
            // height by intConstants[3].
            g.drawImage(StartScreen.logo, Clock.logoX - StartScreen.logo.getWidth() / intConstants[3], itemY + intConstants[15] - StartScreen.logo.getHeight() / intConstants[3], intConstants[1]);
        }
        // When not a guest, a list selection still holding the intConstants[0] value (the no-match
        // value in restoreSelection) is replaced by intConstants[1].
        if (!Clock.isGuest && Clock.listScreen.selectedIndex == intConstants[0]) {
            Clock.listScreen.selectedIndex = intConstants[1];
        }
        int yBase = itemY + intConstants[25];
        for (int i = intConstants[1]; i < menuItems.length; i++) {
            g.setColor(MenuRenderer.cornerSize);
            // Each row is a filled box with a border at pitch intConstants[26]; the selected row
            // is drawn again in the highlight color over it.
            g.fillRect(itemX + intConstants[15], yBase + i * intConstants[26], itemWidth - intConstants[27], intConstants[28]);
            MenuRenderer.drawBorderBox(itemX + intConstants[15], yBase + i * intConstants[26], itemWidth - intConstants[27], intConstants[28], g);
            if (i == selectedIndex) {
                g.setColor(MenuRenderer.colorHighlight);
                g.fillRect(itemX + intConstants[15], yBase + i * intConstants[26], itemWidth - intConstants[27], intConstants[28]);
                MenuRenderer.drawBorderBox(itemX + intConstants[15], yBase + i * intConstants[26], itemWidth - intConstants[27], intConstants[28], g);
            }
            if (i < menuItems.length) {
                // Labels follow the same no-name test tick uses to choose the button row.
                if (playerName.equals("") && pendingName.equals("")) {
                    if (i == intConstants[3]) {
                        // The stored slot index is used unchecked as an array index; activate
                        // makes it valid, since restoreSelection calls selectSlot, which writes
                        // it.
                        String name = GameMidlet.recordNames[RMS.readInt(slotKey)];
                        BitmapFont.FONT_HEADER.drawString(g, menuItems[i] + name, itemX + itemWidth / intConstants[3], yBase + i * intConstants[26] + intConstants[29], intConstants[3]);
                    } else {
                        BitmapFont.FONT_HEADER.drawString(g, menuItems[i], itemX + itemWidth / intConstants[3], yBase + i * intConstants[26] + intConstants[29], intConstants[3]);
                    }
                } else if (i == 0) {
                    // The first row shows the pending name if there is one, else the player name,
                    // except that a name starting with anonymousPrefix shows no suffix.
                    BitmapFont.FONT_HEADER.drawString(g, menuItems[i] + (!pendingName.equals("") ? ": " + pendingName : playerName.startsWith(anonymousPrefix) ? "" : ": " + playerName), itemX + itemWidth / intConstants[3], yBase + i * intConstants[26] + intConstants[29], intConstants[3]);
                } else if (i == intConstants[24]) {
                    String name = GameMidlet.recordNames[RMS.readInt(slotKey)];
                    BitmapFont.FONT_HEADER.drawString(g, menuItems[i] + name, itemX + itemWidth / intConstants[3], yBase + i * intConstants[26] + intConstants[29], intConstants[3]);
                } else {
                    BitmapFont.FONT_HEADER.drawString(g, menuItems[i], itemX + itemWidth / intConstants[3], yBase + i * intConstants[26] + intConstants[29], intConstants[3]);
                }
            }
        }
        if (Clock.overlay == null) {
            // Soft-key buttons are hidden while an overlay is shown.
            MenuRenderer.drawSlots(g, bottomTarget, rightTarget, leftTarget);
        }
        // The key and clock readout appears only while the schedule is active and no overlay is
        // shown; the time is formatted in timeZoneId as hh:mm:ss.
        if (GameLoop.cacheEnabled && GameLoop.running2 && GameLoop.pathB.length > 0 && Clock.overlay == null) {
            Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int hours = now.get(intConstants[30]);
            int minutes = now.get(intConstants[31]);
            int seconds = now.get(intConstants[32]);
            String timeString = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            BitmapFont.FONT_LABEL_D.drawShadowedString(g, keyLabelPrefix + GameLoop.getTimeKey(), intConstants[4], intConstants[4], intConstants[1], BitmapFont.FONT_LABEL_E);
            BitmapFont.FONT_LABEL_D.drawShadowedString(g, timeLabelPrefix + timeString, intConstants[4], intConstants[33], intConstants[1], BitmapFont.FONT_LABEL_E);
        }
        super.render(g);
    }

    @Override
    public final void handleInput() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        // Two keys each move the selection up or down; leaving either end wraps to the other, so
        // the index always stays within menuItems.
        if (Clock.keysDown[intConstants[3]] || Clock.keysDown[intConstants[6]]) {
            selectedIndex -= intConstants[2];
            if (selectedIndex < 0) {
                selectedIndex = menuItems.length - intConstants[2];
            }
        } else if (Clock.keysDown[intConstants[29]] || Clock.keysDown[intConstants[5]]) {
            selectedIndex += intConstants[2];
            if (selectedIndex > menuItems.length - intConstants[2]) {
                selectedIndex = intConstants[1];
            }
        }
        if (Clock.pointerDown && Clock.isInside(itemX + intConstants[15], itemY + intConstants[35], itemWidth - intConstants[15], intConstants[8])) {
            if (Clock.pointerDragged) {
                // Dragging maps the pointer to a row using the same pitch render uses; for a pitch
                // of 20, a pointer 45 pixels below the top picks row 2.
                selectedIndex = (Clock.pointerY - (itemY + intConstants[35])) / intConstants[26];
            }
            // A press inside the menu fires the selected row's button even without a drag,
            // choosing the row by the same no-name test as tick.
            if (playerName.equals("") && pendingName.equals("")) {
                if (selectedIndex >= 0 && selectedIndex < entryGrid[intConstants[1]].length) {
                    entryGrid[intConstants[1]][selectedIndex].fireAction();
                }
            } else if (selectedIndex >= 0 && selectedIndex < entryGrid[intConstants[2]].length) {
                entryGrid[intConstants[2]][selectedIndex].fireAction();
            }
        }
        if (Clock.keysDown[intConstants[4]] && currentEntry != null) {
            currentEntry.fireAction();
            // The key is cleared after firing, so one press triggers only one action.
            Clock.keysDown[intConstants[4]] = intConstants[1] != 0;
        }
        super.handleInput();
        // Frame input is closed only after the parent screen has handled it.
        Clock.endFrame();
    }

    /**
     * Unlike selectSlot, also stores the record name, so a later restoreSelection can find the
     * slot by name.
     */
    public static void chooseSlot(int slot) {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        selectSlot(slot);
        RMS.writeString(slotNameKey, GameMidlet.recordNames[selectedSlot2]);
    }

    @Override
    public final void activate() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        int initFlag = RMS.readInt(initFlagKey);
        // A negative stored value marks a first run, and the flag is then written.
        if (initFlag < 0) {
            RMS.writeInt(initFlagKey, intConstants[1]);
        }
        World.scale = Clock.screenHeight;
        if (Clock.layoutMode == intConstants[3]) {
            Clock.setLayout(intConstants[1]);
        } else {
            Clock.setLayout(Physics.phase);
        }
        super.activate();
        if (World.pendingScreen != null) {
            World.pendingScreen = null;
        }
        // Millisecond time modulo 9 gives a phase of 0 to 8; two of those values are replaced by
        // intConstants[6].
        Physics.phase = (byte)(int)(System.currentTimeMillis() % 9L);
        if (Physics.phase == intConstants[4] || Physics.phase == intConstants[5]) {
            Physics.phase = (byte)intConstants[6];
        }
        World.setFlag(intConstants[2] != 0);
        World.scrollPos = intConstants[7];
        itemWidth = intConstants[8];
        itemHeight = intConstants[9];
        // Certain screen widths and short screens use the alternate item size; itemX and itemY
        // then offset the block from the screen midpoint.
        if (Clock.screenWidth == intConstants[10] || Clock.screenHeight <= intConstants[11]) {
            itemWidth = intConstants[12];
            itemHeight = intConstants[13];
        }
        itemX = Clock.screenWidth / intConstants[3] - itemWidth / intConstants[3];
        itemY = Clock.screenHeight / intConstants[3] - itemHeight / intConstants[3];
        if (Clock.screenHeight <= intConstants[14]) {
            itemY -= intConstants[15];
        }
        // The left soft key reports to Clock.rootListener and the bottom one to this screen.
        leftTarget = new Button(leftTargetLabel, Clock.rootListener, intConstants[16], null);
        bottomTarget = new Button(bottomTargetLabel, this, intConstants[17], null);
        rightTarget = null;
        selectedIndex = intConstants[1];
        if (Clock.isGuest && Clock.screenWidth >= intConstants[18]) {
            leftTarget.y = Clock.screenWidth / intConstants[3] + intConstants[19];
        }
        // The entry buttons are static and built only once, so their labels reflect Clock.isGuest
        // at the first activation.
        if (firstEntry == null) {
            firstEntry = new Button(Clock.isGuest ? "" : Strings.defaultLabel, this, intConstants[20], null);
            secondEntry = new Button(Clock.isGuest ? "" : Strings.defaultLabel, this, intConstants[21], null);
            thirdEntry = new Button(Clock.isGuest ? "" : Strings.defaultLabel, this, intConstants[22], null);
            fourthEntry = new Button(Clock.isGuest ? "" : Strings.defaultLabel, this, intConstants[23], null);
            // Row lengths use the same constants as the two menuItems arrays below, so each grid
            // row has one button per menu row.
            Button[][] grid = new Button[intConstants[3]][];
            Button[] firstRow = new Button[intConstants[24]];
            firstRow[intConstants[1]] = firstEntry;
            firstRow[intConstants[2]] = secondEntry;
            firstRow[intConstants[3]] = thirdEntry;
            grid[intConstants[1]] = firstRow;
            Button[] secondRow = new Button[intConstants[6]];
            secondRow[intConstants[1]] = fourthEntry;
            secondRow[intConstants[2]] = firstEntry;
            secondRow[intConstants[3]] = secondEntry;
            secondRow[intConstants[24]] = thirdEntry;
            grid[intConstants[2]] = secondRow;
            entryGrid = grid;
        }
        // Names present means the four-row menu with a continue item first; otherwise the
        // three-row menu.
        if (playerName != null && !playerName.equals("") || !pendingName.equals("")) {
            String[] items = new String[intConstants[6]];
            items[intConstants[1]] = Strings.continueLabel;
            items[intConstants[2]] = Strings.newGameLabel;
            items[intConstants[3]] = Strings.optionsLabel;
            items[intConstants[24]] = Strings.exitLabel;
            menuItems = items;
        } else {
            String[] items = new String[intConstants[24]];
            items[intConstants[1]] = Strings.newGameLabel;
            items[intConstants[2]] = Strings.optionsLabel;
            items[intConstants[3]] = Strings.exitLabel;
            menuItems = items;
        }
        // Restoring the slot here also writes slotKey, which render reads as an array index.
        restoreSelection();
        if (RMS.readString(randomDigitsKey) == null) {
            // The random digit string is written once and kept on later activations.
            RMS.writeString(randomDigitsKey, randomDigits());
        }
    }

    @Override
    public final void handle(int action, Object extra) {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        // Codes from intConstants[37] upward come from the slot list built for action 1002, which
        // adds that base to each record index.
        if (action >= intConstants[37]) {
            if (NetworkClient.update().isConnected()) {
                NetworkClient.update().disconnect();
            }
            int selectedSlot = action - intConstants[37];
            Clock.listScreen.skipReset = intConstants[1] != 0;
            GameMidlet.statusText = GameMidlet.recordValues[selectedSlot];
            GameMidlet.serverPort = GameMidlet.recordShorts[selectedSlot];
            GameMidlet.mode = GameMidlet.recordBytes[selectedSlot];
            RMS.writeInt(slotKey, selectedSlot);
            RMS.writeString(slotNameKey, GameMidlet.recordNames[selectedSlot]);
            // The list row is set to the raw slot index here, unlike selectSlot, which maps it
            // through recordInts.
            Clock.listScreen.selectedIndex = selectedSlot;
            return;
        }
        switch (action) {
            case 1000:
                // An anonymous player with a non-empty name must confirm first; the dialog's
                // continue button sends intConstants[38].
                if (isAnonymous() && !playerName.equals("")) {
                    Clock.showDialog(Strings.confirmTitle, new Button(Strings.continueLabel, this, intConstants[38], null), new Button(Strings.cancelLabel, Clock.rootListener, intConstants[39], null));
                    return;
                }
                this.saveAndRefresh();
                // Reports with "-1" and defaultTag in place of a player name and tag.
                PacketSender.getInstance().sendReport("-1", defaultTag, StartScreen.title);
                return;
            case 1001:
                // The delete confirmation appears only when no pending name exists.
                if (isAnonymous() && !playerName.equals("") && pendingName.equals("")) {
                    Clock.showDialog(Strings.confirmTitle, new Button(Strings.deleteLabel, this, intConstants[40], null), new Button(Strings.cancelLabel, Clock.rootListener, intConstants[39], null));
                    return;
                }
                Clock.screenManager.advance();
                return;
            case 1002: {
                SlotMenu self = this;
                SyncVector entries = new SyncVector();
                int i = intConstants[1];
                for (; i < GameMidlet.recordNames.length; i++) {
                    entries.addElement(new Button(GameMidlet.recordNames[i], self, i + intConstants[37], null));
                }
                // One extra entry follows the record names, with its own action code.
                entries.addElement(new Button(extraEntryLabel, self, intConstants[41], null));
                Clock.listScreen.setItems(entries);
                // The stored slot is preselected through recordInts unless it holds the
                // intConstants[0] value or the player is a guest.
                if (RMS.readInt(slotKey) != intConstants[0] && !Clock.isGuest) {
                    Clock.listScreen.selectedIndex = GameMidlet.recordInts[RMS.readInt(slotKey)];
                }
                return;
            }
            case 1003:
                this.saveAndRefresh();
                // Commits the pending name and tag and persists them before reporting, so the
                // report carries the new name.
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerTag = pendingTag;
                    pendingName = "";
                    pendingTag = "";
                    RMS.writeString(savedNameKey, playerName);
                    RMS.writeString(savedTagKey, playerTag);
                }
                PacketSender.getInstance().sendReport(playerName, playerTag, StartScreen.title);
                return;
            case 2006:
                EntryEditor.getInstance().reload();
                return;
            case 2007:
                ProfileListScreen.getInstance().show();
                return;
            case 10001:
                this.saveAndRefresh();
                PacketSender.getInstance().sendReport("-1", defaultTag, StartScreen.title);
                // Only this case uses break, so it alone reaches the commit code after the switch.
                break;
            case 10004:
                // The overlay is cleared before advancing, so the next screen does not inherit it.
                Clock.overlay = null;
                Clock.screenManager.advance();
                return;
            default:
                return;
        }
        if (!pendingName.equals("")) {
            playerName = pendingName;
            playerTag = pendingTag;
            pendingName = "";
            pendingTag = "";
            RMS.writeString(savedNameKey, playerName);
            RMS.writeString(savedTagKey, playerTag);
        }
    }

    private static void initNumbers() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        String s = constantsData;
        // Trailing characters beyond a multiple of four are ignored.
        intConstants = new int[s.length() / 4];
        // Each int is packed big-endian into four chars
        for (int i = 0; i < intConstants.length; i++) {
            // The chars 0, 0, 1, 44 unpack to 1*256 + 44 = 300.
            intConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    public static void restoreSelection() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        String saved = RMS.readString(slotNameKey);
        // A match on the stored name wins, so the slot follows its record even when the record
        // order changes.
        int slot = intConstants[0];
        if (saved != null && !saved.isEmpty()) {
            for (int i = intConstants[1]; i < GameMidlet.recordNames.length; i++) {
                if (GameMidlet.recordNames[i].equals(saved)) {
                    slot = i;
                    break;
                }
            }
        }
        // When no name match left slot below zero, the stored index is used if it is within
        // recordNames; otherwise intConstants[1].
        if (slot < 0) {
            selectedSlot2 = RMS.readInt(slotKey);
            if (selectedSlot2 >= 0 && selectedSlot2 <= GameMidlet.recordNames.length - intConstants[2]) {
                slot = selectedSlot2;
            } else {
                slot = intConstants[1];
            }
        }
        selectSlot(slot);
    }

    public static String randomDigits() {
        if (opaqueFlag9 != opaqueFlag9) { int o = opaqueFlag9; }
        String result = "";
        int i = intConstants[1];
        // Appends intConstants[31] single random values drawn from the range intConstants[1] to
        // intConstants[36].
        for (; i < intConstants[31]; i++) {
            String digit = Integer.toString(FixedMath.randomRange(intConstants[1], intConstants[36]));
            result = result + digit;
        }
        return result;
    }

    static {
        // Text must be decoded first, since initNumbers reads constantsData and the RMS reads
        // below use the decoded keys.
        initStrings();
        initNumbers();
        playerName = RMS.readString(savedNameKey);
        playerTag = RMS.readString(savedTagKey);
        pendingTag = pendingName = "";
        wasTimerActive = intConstants[1] != 0;
        // Clearing the buttons makes the first activate build entryGrid.
        firstEntry = secondEntry = fourthEntry = thirdEntry = currentEntry = null;
        entryGrid = null;
        // RMS can give null for a missing record, and later code calls equals and startsWith on
        // these fields, so null becomes "".
        if (playerName == null) {
            playerName = "";
        }
        if (playerTag == null) {
            playerTag = "";
        }
    }
}
