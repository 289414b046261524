/*
 * Drives the start menu: it picks a list of labels and a matching row of widgets depending on
 * whether a player name is stored or pending, draws those rows with a footer clock, and turns key
 * and pointer input into widget activations that come back through onCommand. The static block
 * decodes the string fields and then builds constTable from one decoded string, and most methods
 * index constTable, so that block must finish before anything else runs. Slot choices are saved to
 * RMS as both an index and a name, and the per-slot values from the GameMidlet arrays are copied
 * into its current fields. onEnter also compares the time in a configured zone with each entry of
 * GameController.bestPosX and can start SessionManager's worker.
 */
package game4;

import java.util.Calendar;
import java.util.TimeZone;

public final class MenuScreen2 extends GameScene implements CommandListener2 {
    /**
     * Integers unpacked once by initConstants and used by index in place of literal numbers; an
     * index at or past the decoded count throws.
     */
    private static int[] constTable;
    /**
     * Built in enter: row 0 holds three widgets and row 1 puts itemFourth before the same three;
     * code picks row constTable[1] when there is no current or pending name and row constTable[2]
     * otherwise.
     */
    private static Widget[][] menuItems;
    /**
     * Loaded from RMS when the class loads, with null turned into "", so most checks compare with
     * "" and never see null.
     */
    public static String playerName;
    public static String playerTag;
    /**
     * Name waiting to become playerName; commands 1003 and 10001 promote and persist it, and ""
     * means nothing is pending.
     */
    public static String pendingName;
    public static String pendingTag;
    /**
     * Last slot applied by selectSlot, and also stored in RMS under savedSlotKey.
     */
    private static int selectedSlot;
    private int itemWidth;
    private int itemHeight;
    /**
     * Highlighted row; it indexes labels for drawing and the chosen menuItems row for activation.
     */
    private int selectedIndex;
    /**
     * Top-left corner of the centred list, recomputed by enter from the screen and item sizes.
     */
    private int listX;
    private int listY;
    /**
     * Set while GameScreen.countdown is positive and cleared by the next onEnter after it stops
     * being positive.
     */
    private static boolean hasPendingName;
    private static Widget itemFirst;
    private static Widget itemSecond;
    private static Widget itemThird;
    private static Widget itemFourth;
    /**
     * Widget that the confirm key activates in handleInput; onEnter reassigns it from
     * selectedIndex.
     */
    private static Widget focusedItem;
    /**
     * This field and the string fields below are filled by initStrings; some serve as RMS keys and
     * others as display text.
     */
    private static String savedLabelKey;
    private static String savedSlotKey;
    private static String firstRunKey;
    private static String[] labels;
    private static String helpLabel;
    private static String backLabel;
    private static String generatedCodeKey;
    private static String guestPrefix;
    private static String timeZoneId;
    private static String clockPrefix;
    private static String timePrefix;
    private static String serverCode;
    private static String cancelLabel;
    private static String savedNameKey;
    private static String savedTagKey;
    /**
     * Decoded text that initConstants packs four characters per int.
     */
    private static String numericTableSource;

    public MenuScreen2() {
        // Start value only; enter resets selectedIndex to constTable[1].
        this.selectedIndex = MenuScreen2.constTable[0];
    }

    @Override
    public final void onEnter() {
        Scheduler.tick();
        // The time check needs the music flag, at least one trigger time and a current screen;
        // without them an active running2 flag is cleared instead.
        if (GameController.musicOn && GameController.bestPosX.length > 0 && GameController.currentScreen != null) {
            if (!GameController.running2) {
                // First pass only: running2 is set from constTable[2], and colorTable is built
                // from bestPosX so that its entries line up index for index with bestPosX.
                GameController.running2 = constTable[2] != 0;
                GameController.colorTable = GameController.packCoordinates(GameController.bestPosX);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int currentDay = calendar.get(constTable[4]);
            // Minute count of the day is the first field times constTable[34] plus the second
            // field; for example fields 3 and 7 with a multiplier of 10 give 37.
            int currentMins = (calendar.get(constTable[30]) * constTable[34]) + calendar.get(constTable[31]);
            for (int i = constTable[1]; i < GameController.bestPosX.length; i++) {
                // Each entry fires at most once per day value: colorTable[i] records the day it
                // last fired, and firing waits until currentMins reaches bestPosX[i].
                if (GameController.colorTable[i] != currentDay && currentMins >= GameController.bestPosX[i]) {
                    GameController.colorTable[i] = currentDay;
                    // When autoSave2 is set and posX already holds this time, the worker is not
                    // started, but the entry is still marked for the day and the loop goes on.
                    if (!GameController.autoSave2 || !GameController.containsValue(GameController.posX, GameController.bestPosX[i])) {
                        GameController.running2 = constTable[1] != 0;
                        SessionManager.suspended = constTable[1] != 0;
                        SessionManager.stopped = constTable[1] != 0;
                        // The three flags are set from constTable[1] before startWorker, so the
                        // worker starts from that state.
                        SessionManager.startWorker();
                        // Only one worker start per call; due entries after this one stay unmarked
                        // and are handled by a later onEnter.
                        break;
                    }
                }
            }
        } else if (GameController.running2) {
            GameController.running2 = constTable[1] != 0;
        }
        if (GameScreen.countdown > 0) {
            hasPendingName = constTable[2] != 0;
            int countdown = GameScreen.countdown;
            System.currentTimeMillis();
        } else if (hasPendingName) {
            hasPendingName = constTable[1] != 0;
        }
        // Same row choice as render and handleInput; out-of-range indexes leave focusedItem
        // unchanged.
        if (playerName.equals("") && pendingName.equals("")) {
            if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constTable[1]].length) {
                focusedItem = menuItems[constTable[1]][this.selectedIndex];
            }
        } else if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constTable[2]].length) {
            focusedItem = menuItems[constTable[2]][this.selectedIndex];
        }
        // scrollPos moves by constTable[2] on each call and goes back to constTable[7], the value
        // enter also sets, once it passes screenWidth times constTable[24] plus constTable[7].
        int scroll = World.scrollPos + constTable[2];
        World.scrollPos = scroll;
        if (scroll > (GameScreen.screenWidth * constTable[24]) + constTable[7]) {
            World.scrollPos = constTable[7];
        }
        super.onEnter();
    }

    /**
     * Switches the active slot: any open server link is closed first, the index is saved, the
     * per-slot GameMidlet values are copied in, StringTable is reloaded and the list selection
     * follows intArray; slot must be a valid index into every one of those arrays.
     */
    private static void selectSlot(int slot) {
        if (ServerLink.getInstance().isConnected()) {
            ServerLink.getInstance().disconnect();
        }
        selectedSlot = slot;
        RMS.writeInt(savedSlotKey, selectedSlot);
        GameMidlet.fieldString = GameMidlet.valueArray[selectedSlot];
        GameMidlet.fieldInt = GameMidlet.shortArray[selectedSlot];
        GameMidlet.flagByte = GameMidlet.byteArray[selectedSlot];
        StringTable.load(constTable[1]);
        if (GameScreen.listScreen != null) {
            GameScreen.listScreen.selectedIndex = GameMidlet.intArray[selectedSlot];
        }
    }

    public static boolean isGuest() {
        // A null name returns constTable[1] != 0, and so does a nonempty name without guestPrefix;
        // "" and guest-prefixed names return constTable[2] != 0.
        return (playerName == null || (!playerName.startsWith(guestPrefix) && !playerName.equals(""))) ? constTable[1] != 0 : constTable[2] != 0;
    }

    private void resetSession() {
        // The status is reported only while the link is down; the loading screen is shown either
        // way.
        if (!ServerLink.getInstance().connected) {
            GameScreen.reportStatus(constTable[4]);
        }
        GameScreen.showLoadingScreen();
    }

    /**
     * The last two bytes hold a big-endian 16-bit checksum, and the bytes before them are unmasked
     * one by one; a checksum mismatch or a UTF-8 failure returns "", and the input needs at least
     * two bytes.
     */
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] mask = {};
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with the low 8 bits of i*13 and with mask entry (i*7+3)&15, then
            // mask entry i&15 is subtracted, all kept to 8 bits; for i=2 that is 26, entry 1 and
            // entry 2.
            out[i] = (byte) ((((encoded[i] & 0xff) ^ ((i * 13) & 0xff) ^ (mask[(i * 7 + 3) & 0xf] & 0xff)) - (mask[i & 0xf] & 0xff)) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash times 31 modulo 65536; bytes 0x41,0x42 give 65 and then 65*31+66 =
            // 2081, stored as 0x08,0x21.
            checksum = ((checksum * 31) + (out[i] & 0xff)) & 0xffff;
        }
        if (checksum != (((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Every string field is filled here, and numericTableSource must be ready before initConstants
     * reads it in the static block.
     */
    private static void initStrings() {
        savedLabelKey = decodeString(new byte[]{});
        savedSlotKey = decodeString(new byte[]{});
        firstRunKey = decodeString(new byte[]{});
        helpLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        generatedCodeKey = decodeString(new byte[]{});
        guestPrefix = decodeString(new byte[]{});
        timeZoneId = decodeString(new byte[]{});
        clockPrefix = decodeString(new byte[]{});
        timePrefix = decodeString(new byte[]{});
        byte[] serverCodeBytes = new byte[7];
        serverCodeBytes[0] = -22;
        serverCodeBytes[1] = 38;
        serverCodeBytes[2] = 100;
        serverCodeBytes[3] = -46;
        serverCodeBytes[4] = 120;
        serverCodeBytes[6] = 51;
        serverCode = decodeString(serverCodeBytes);
        cancelLabel = decodeString(new byte[]{});
        savedNameKey = decodeString(new byte[]{});
        savedTagKey = decodeString(new byte[]{});
        byte[] constantBytes = new byte[188];
        constantBytes[0] = 116;
        constantBytes[1] = -103;
        constantBytes[2] = -44;
        constantBytes[3] = 89;
        constantBytes[4] = 10;
        constantBytes[5] = -31;
        constantBytes[6] = -15;
        constantBytes[7] = -18;
        constantBytes[8] = -54;
        constantBytes[9] = -29;
        constantBytes[10] = 64;
        constantBytes[11] = 45;
        constantBytes[12] = -59;
        constantBytes[13] = 102;
        constantBytes[14] = -32;
        constantBytes[15] = -108;
        constantBytes[16] = 105;
        constantBytes[17] = 8;
        constantBytes[18] = 107;
        constantBytes[19] = 76;
        constantBytes[20] = 127;
        constantBytes[21] = 112;
        constantBytes[22] = -26;
        constantBytes[23] = 32;
        constantBytes[24] = -102;
        constantBytes[25] = -45;
        constantBytes[26] = -112;
        constantBytes[27] = -9;
        constantBytes[28] = 53;
        constantBytes[29] = -74;
        constantBytes[30] = -48;
        constantBytes[31] = -63;
        constantBytes[32] = 25;
        constantBytes[33] = 120;
        constantBytes[34] = 59;
        constantBytes[35] = -62;
        constantBytes[36] = -81;
        constantBytes[37] = -128;
        constantBytes[38] = 22;
        constantBytes[39] = 77;
        constantBytes[41] = -125;
        constantBytes[42] = -32;
        constantBytes[43] = -115;
        constantBytes[44] = 39;
        constantBytes[45] = 85;
        constantBytes[47] = 53;
        constantBytes[48] = -55;
        constantBytes[49] = -26;
        constantBytes[50] = -117;
        constantBytes[51] = 46;
        constantBytes[52] = -33;
        constantBytes[53] = -48;
        constantBytes[54] = 1;
        constantBytes[55] = 79;
        constantBytes[56] = 122;
        constantBytes[57] = 115;
        constantBytes[58] = 48;
        constantBytes[59] = -33;
        constantBytes[60] = 85;
        constantBytes[61] = -42;
        constantBytes[62] = 112;
        constantBytes[63] = -93;
        constantBytes[64] = 89;
        constantBytes[65] = -104;
        constantBytes[66] = -37;
        constantBytes[67] = -34;
        constantBytes[68] = 74;
        constantBytes[69] = 94;
        constantBytes[70] = 118;
        constantBytes[71] = -17;
        constantBytes[72] = 10;
        constantBytes[73] = 41;
        constantBytes[75] = 109;
        constantBytes[76] = 103;
        constantBytes[77] = -31;
        constantBytes[78] = 34;
        constantBytes[79] = 85;
        constantBytes[80] = -87;
        constantBytes[81] = -63;
        constantBytes[82] = -28;
        constantBytes[83] = 96;
        constantBytes[84] = 63;
        constantBytes[85] = 48;
        constantBytes[86] = -89;
        constantBytes[87] = 95;
        constantBytes[88] = -38;
        constantBytes[89] = 19;
        constantBytes[90] = 80;
        constantBytes[91] = -123;
        constantBytes[92] = -11;
        constantBytes[93] = 118;
        constantBytes[94] = -99;
        constantBytes[95] = 66;
        constantBytes[96] = -15;
        constantBytes[97] = 56;
        constantBytes[98] = 123;
        constantBytes[99] = -67;
        constantBytes[100] = 42;
        constantBytes[101] = -17;
        constantBytes[102] = -42;
        constantBytes[103] = 79;
        constantBytes[104] = -25;
        constantBytes[105] = -128;
        constantBytes[106] = 78;
        constantBytes[107] = -51;
        constantBytes[108] = 37;
        constantBytes[109] = 65;
        constantBytes[110] = -115;
        constantBytes[111] = 26;
        constantBytes[112] = 9;
        constantBytes[113] = 104;
        constantBytes[114] = 75;
        constantBytes[115] = 109;
        constantBytes[116] = -97;
        constantBytes[117] = -112;
        constantBytes[118] = 6;
        constantBytes[119] = 45;
        constantBytes[120] = -70;
        constantBytes[121] = -77;
        constantBytes[122] = -16;
        constantBytes[123] = -16;
        constantBytes[124] = 21;
        constantBytes[125] = -106;
        constantBytes[126] = 48;
        constantBytes[127] = 81;
        constantBytes[128] = 57;
        constantBytes[129] = 88;
        constantBytes[130] = 27;
        constantBytes[131] = 122;
        constantBytes[132] = -49;
        constantBytes[133] = -96;
        constantBytes[134] = 54;
        constantBytes[135] = -41;
        constantBytes[136] = 74;
        constantBytes[137] = 99;
        constantBytes[138] = -64;
        constantBytes[139] = -40;
        constantBytes[140] = 69;
        constantBytes[141] = -26;
        constantBytes[142] = 96;
        constantBytes[143] = 25;
        constantBytes[144] = -23;
        constantBytes[145] = -120;
        constantBytes[146] = -21;
        constantBytes[147] = -37;
        constantBytes[148] = -1;
        constantBytes[149] = -16;
        constantBytes[150] = 102;
        constantBytes[151] = -84;
        constantBytes[152] = 26;
        constantBytes[153] = 83;
        constantBytes[154] = 16;
        constantBytes[155] = 57;
        constantBytes[156] = -75;
        constantBytes[157] = 54;
        constantBytes[158] = 80;
        constantBytes[159] = 40;
        constantBytes[160] = -103;
        constantBytes[161] = -8;
        constantBytes[162] = -69;
        constantBytes[163] = -25;
        constantBytes[164] = 47;
        constantBytes[166] = 68;
        constantBytes[167] = 111;
        constantBytes[168] = 42;
        constantBytes[169] = 3;
        constantBytes[170] = 11;
        constantBytes[171] = 114;
        constantBytes[172] = -27;
        constantBytes[173] = 6;
        constantBytes[174] = -94;
        constantBytes[175] = 115;
        constantBytes[176] = -101;
        constantBytes[177] = 40;
        constantBytes[178] = -117;
        constantBytes[179] = -47;
        constantBytes[180] = 75;
        constantBytes[181] = 80;
        constantBytes[182] = -58;
        constantBytes[183] = 70;
        constantBytes[184] = 55;
        constantBytes[185] = -124;
        constantBytes[186] = 111;
        constantBytes[187] = 60;
        // Its length should be a multiple of four, because initConstants drops any trailing
        // characters.
        numericTableSource = decodeString(constantBytes);
    }

    /**
     * Pads below the constTable[15] threshold with one leading zero; with a threshold of 10, 7
     * becomes "07" and 12 stays "12".
     */
    private static String pad2(int value) {
        if (value < constTable[15]) {
            return "0".concat(String.valueOf(value));
        }
        return String.valueOf(value);
    }

    @Override
    public final void render(ScaledGraphics g) {
        // The whole screen is cleared with colour constTable[1] before any drawing.
        g.setColor(constTable[1]);
        g.fillRect(constTable[1], constTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
        int originX = GameScreen.halfWidth;
        int anchor = constTable[1];
        // Icon is centred on halfWidth and on listY plus constTable[15], dividing its size by
        // constTable[3]; it is skipped when absent.
        if (MainScreen.iconImage != null) {
            g.drawImage(MainScreen.iconImage, originX - (MainScreen.iconImage.getWidth() / constTable[3]), this.listY + constTable[15] - (MainScreen.iconImage.getHeight() / constTable[3]), anchor);
        }
        // Without a pointer, a list selection equal to constTable[0], the value loadSelection
        // starts from, is moved to constTable[1].
        if (!GameScreen.hasPointer && GameScreen.listScreen.selectedIndex == constTable[0]) {
            GameScreen.listScreen.selectedIndex = constTable[1];
        }
        // Row i starts at listY + constTable[25] + i*constTable[26], and its text goes
        // constTable[29] lower, centred at listX + itemWidth/constTable[3].
        int yOffset = this.listY + constTable[25];
        for (int i = constTable[1]; i < labels.length; i++) {
            g.setColor(MenuRenderer.lightColor);
            g.fillRect(this.listX + constTable[15], yOffset + (i * constTable[26]), this.itemWidth - constTable[27], constTable[28]);
            MenuRenderer.drawWindowFrame(this.listX + constTable[15], yOffset + (i * constTable[26]), this.itemWidth - constTable[27], constTable[28], g);
            // The selected row is filled again with shadowColor and reframed on top of the plain
            // background.
            if (i == this.selectedIndex) {
                g.setColor(MenuRenderer.shadowColor);
                g.fillRect(this.listX + constTable[15], yOffset + (i * constTable[26]), this.itemWidth - constTable[27], constTable[28]);
                MenuRenderer.drawWindowFrame(this.listX + constTable[15], yOffset + (i * constTable[26]), this.itemWidth - constTable[27], constTable[28], g);
            }
            if (i < labels.length) {
                // With no name, row constTable[3] gets the saved slot's name appended; with a
                // name, row 0 shows the name and row constTable[24] shows the slot name.
                if (playerName.equals("") && pendingName.equals("")) {
                    if (i == constTable[3]) {
                        // The stored slot index from RMS indexes nameArray directly, so it must be
                        // a valid slot.
                        BitmapFont.italicFont.drawText(g, labels[i] + GameMidlet.nameArray[RMS.readInt(savedSlotKey)], this.listX + (this.itemWidth / constTable[3]), yOffset + (i * constTable[26]) + constTable[29], constTable[3]);
                    } else {
                        BitmapFont.italicFont.drawText(g, labels[i], this.listX + (this.itemWidth / constTable[3]), yOffset + (i * constTable[26]) + constTable[29], constTable[3]);
                    }
                } else if (i == 0) {
                    // A pending name is shown in place of playerName, and a guest-prefixed
                    // playerName adds nothing; pending "" with playerName "abc" gives the label
                    // followed by ": abc".
                    BitmapFont.italicFont.drawText(g, labels[i] + (!pendingName.equals("") ? ": ".concat(String.valueOf(pendingName)) : playerName.startsWith(guestPrefix) ? "" : ": ".concat(String.valueOf(playerName))), this.listX + (this.itemWidth / constTable[3]), yOffset + (i * constTable[26]) + constTable[29], constTable[3]);
                } else if (i == constTable[24]) {
                    BitmapFont.italicFont.drawText(g, labels[i] + GameMidlet.nameArray[RMS.readInt(savedSlotKey)], this.listX + (this.itemWidth / constTable[3]), yOffset + (i * constTable[26]) + constTable[29], constTable[3]);
                } else {
                    BitmapFont.italicFont.drawText(g, labels[i], this.listX + (this.itemWidth / constTable[3]), yOffset + (i * constTable[26]) + constTable[29], constTable[3]);
                }
            }
        }
        // Soft-key slots are drawn only while no overlay is open.
        if (GameScreen.overlay == null) {
            MenuRenderer.drawSlots(g, this.tertiarySlot, this.primarySlot, this.secondarySlot);
        }
        // Clock footer uses the onEnter conditions plus running2 and no overlay, in the same zone,
        // with three calendar fields padded and joined by colons.
        if (GameController.musicOn && GameController.running2 && GameController.bestPosX.length > 0 && GameScreen.overlay == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            String timeText = pad2(calendar.get(constTable[30])) + ":" + pad2(calendar.get(constTable[31])) + ":" + pad2(calendar.get(constTable[32]));
            BitmapFont.footerFont.drawTextStyled(g, clockPrefix + GameController.currentTimeSlot(), constTable[4], constTable[4], constTable[1], BitmapFont.labelFont);
            BitmapFont.footerFont.drawTextStyled(g, timePrefix.concat(String.valueOf(timeText)), constTable[4], constTable[33], constTable[1], BitmapFont.labelFont);
        }
        super.render(g);
    }

    @Override
    public final void handleInput() {
        // Keys constTable[3] or constTable[6] move up and win when both directions are held; keys
        // constTable[29] or constTable[5] move down, wrapping to constTable[1] after labels.length
        // - constTable[2].
        if (!GameScreen.keys[constTable[3]] && !GameScreen.keys[constTable[6]]) {
            if (GameScreen.keys[constTable[29]] || GameScreen.keys[constTable[5]]) {
                this.selectedIndex += constTable[2];
                if (this.selectedIndex > labels.length - constTable[2]) {
                    this.selectedIndex = constTable[1];
                }
            }
        } else {
            this.selectedIndex -= constTable[2];
            if (this.selectedIndex < 0) {
                // Going up past 0 wraps to labels.length - constTable[2].
                this.selectedIndex = labels.length - constTable[2];
            }
        }
        // pointer inside the list area picks the row under it and activates that row
        if (GameScreen.pointerReleased && GameScreen.isPointerIn(this.listX + constTable[15], this.listY + constTable[35], this.itemWidth - constTable[15], constTable[8])) {
            if (GameScreen.pointerPressed) {
                // Row is the pointer's offset into the list divided by the row step; an offset of
                // 50 with a step of 20 gives row 2, and without pointerPressed the old row is
                // activated.
                this.selectedIndex = (GameScreen.pointerY - (this.listY + constTable[35])) / constTable[26];
            }
            // The bounds check skips activation when the computed row is outside the chosen widget
            // row.
            if (playerName.equals("") && pendingName.equals("")) {
                if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constTable[1]].length) {
                    menuItems[constTable[1]][this.selectedIndex].activate();
                }
            } else if (this.selectedIndex >= 0 && this.selectedIndex < menuItems[constTable[2]].length) {
                menuItems[constTable[2]][this.selectedIndex].activate();
            }
        }
        // Confirm activates the widget chosen in onEnter, and the key is cleared so it does not
        // fire again on the next pass.
        if (GameScreen.keys[constTable[4]] && focusedItem != null) {
            focusedItem.activate();
            GameScreen.keys[constTable[4]] = constTable[1] != 0;
        }
        // The base class handles the rest of the input before clearKeys drops all key state.
        super.handleInput();
        GameScreen.clearKeys();
    }

    /**
     * The slot name is saved as well, and loadSelection matches that name before it falls back to
     * the index.
     */
    public static void chooseSlot(int slot) {
        selectSlot(slot);
        RMS.writeString(savedLabelKey, GameMidlet.nameArray[selectedSlot]);
    }

    @Override
    public final void enter() {
        // A negative read means the key is absent, so it is created with constTable[1].
        if (RMS.readInt(firstRunKey) < 0) {
            RMS.writeInt(firstRunKey, constTable[1]);
        }
        World.viewHeight = GameScreen.screenHeight;
        // Level constTable[1] loads when levelIndex equals constTable[3], otherwise level
        // Config.seed; the seed is rerolled afterwards for the next entry.
        if (GameScreen.levelIndex == constTable[3]) {
            GameScreen.loadLevel(constTable[1]);
        } else {
            GameScreen.loadLevel(Config.seed);
        }
        super.enter();
        if (World.pendingScreen != null) {
            World.pendingScreen = null;
        }
        // millis % 9 gives 0 to 8; values equal to constTable[4] or constTable[5] are replaced
        // with constTable[6].
        Config.seed = (byte) (System.currentTimeMillis() % 9);
        if (Config.seed == constTable[4] || Config.seed == constTable[5]) {
            Config.seed = (byte) constTable[6];
        }
        World.setAnimated(constTable[2] != 0);
        World.scrollPos = constTable[7];
        this.itemWidth = constTable[8];
        this.itemHeight = constTable[9];
        // The smaller size pair applies when the width equals constTable[10] or the height is at
        // most constTable[11].
        if (GameScreen.screenWidth == constTable[10] || GameScreen.screenHeight <= constTable[11]) {
            this.itemWidth = constTable[12];
            this.itemHeight = constTable[13];
        }
        // Centring: half the screen minus half the item, with constTable[3] as divisor; for
        // example width 240 and item 200 with divisor 2 give 20.
        this.listX = (GameScreen.screenWidth / constTable[3]) - (this.itemWidth / constTable[3]);
        this.listY = (GameScreen.screenHeight / constTable[3]) - (this.itemHeight / constTable[3]);
        if (GameScreen.screenHeight <= constTable[14]) {
            this.listY -= constTable[15];
        }
        // The help slot routes constTable[16] to GameScreen.instance, the back slot routes
        // constTable[17] here, and the primary slot is removed.
        this.secondarySlot = new Widget(helpLabel, GameScreen.instance, constTable[16], null);
        this.tertiarySlot = new Widget(backLabel, this, constTable[17], null);
        this.primarySlot = null;
        this.selectedIndex = constTable[1];
        if (GameScreen.hasPointer && GameScreen.screenWidth >= constTable[18]) {
            this.secondarySlot.y = (GameScreen.screenWidth / constTable[3]) + constTable[19];
        }
        // The widgets are static and built once, so later instances reuse widgets whose listener
        // is the instance that built them; pointer devices get empty labels.
        if (itemFirst == null) {
            itemFirst = new Widget(GameScreen.hasPointer ? "" : StringTable.defaultLabel, this, constTable[20], null);
            itemSecond = new Widget(GameScreen.hasPointer ? "" : StringTable.defaultLabel, this, constTable[21], null);
            itemThird = new Widget(GameScreen.hasPointer ? "" : StringTable.defaultLabel, this, constTable[22], null);
            itemFourth = new Widget(GameScreen.hasPointer ? "" : StringTable.defaultLabel, this, constTable[23], null);
            menuItems = new Widget[][]{new Widget[]{itemFirst, itemSecond, itemThird}, new Widget[]{itemFourth, itemFirst, itemSecond, itemThird}};
        }
        // Four labels when a current or pending name exists and three otherwise, matching the
        // lengths of the two widget rows.
        if (playerName != null && !playerName.equals("") || !pendingName.equals("")) {
            labels = new String[]{StringTable.continueLabel, StringTable.newGameLabel, StringTable.optionsLabel, StringTable.exitLabel};
        } else {
            labels = new String[]{StringTable.newGameLabel, StringTable.optionsLabel, StringTable.exitLabel};
        }
        // Reapplies the saved slot on every entry.
        loadSelection();
        // The generated code is made once and then kept in RMS.
        if (RMS.readString(generatedCodeKey) == null) {
            RMS.writeString(generatedCodeKey, generateCode());
        }
    }

    @Override
    public final void onCommand(int cmd, Object data) {
        // Commands from constTable[37] up are slot picks from the list built in case 1002, so the
        // literal cases below run only for smaller values; with base 100, command 102 picks slot
        // 2.
        if (cmd >= constTable[37]) {
            if (ServerLink.getInstance().isConnected()) {
                ServerLink.getInstance().disconnect();
            }
            int slot = cmd - constTable[37];
            // Unlike selectSlot, this path leaves selectedSlot and StringTable as they are, but
            // saves both the index and the name.
            GameScreen.listScreen.hidden = constTable[1] != 0;
            GameMidlet.fieldString = GameMidlet.valueArray[slot];
            GameMidlet.fieldInt = GameMidlet.shortArray[slot];
            GameMidlet.flagByte = GameMidlet.byteArray[slot];
            RMS.writeInt(savedSlotKey, slot);
            RMS.writeString(savedLabelKey, GameMidlet.nameArray[slot]);
            GameScreen.listScreen.selectedIndex = slot;
            return;
        }
        switch (cmd) {
            case 1000:
                // A guest with a nonempty name gets a confirmation whose continue button sends
                // constTable[38] back here; otherwise the session resets and "-1" with serverCode
                // is sent.
                if (isGuest() && !playerName.equals("")) {
                    GameScreen.showChoiceDialog(StringTable.confirmTitle, new Widget(StringTable.continueLabel, this, constTable[38], null), new Widget(StringTable.okLabel, GameScreen.instance, constTable[39], null));
                    return;
                }
                resetSession();
                NetworkClient.getInstance().sendErrorReport("-1", serverCode, MainScreen.title);
                return;
            case 1001:
                // Same check, also requiring no pending name, offers a logout button with
                // constTable[40]; otherwise the menu screen is entered again.
                if (isGuest() && !playerName.equals("") && pendingName.equals("")) {
                    GameScreen.showChoiceDialog(StringTable.confirmTitle, new Widget(StringTable.logoutLabel, this, constTable[40], null), new Widget(StringTable.okLabel, GameScreen.instance, constTable[39], null));
                    return;
                } else {
                    GameScreen.menuScreen.enter();
                    return;
                }
            case 1002:
                MenuScreen2 menuScreen2 = this;
                SynchronizedVector newItems = new SynchronizedVector();
                // One widget per slot name, with command constTable[37] plus its index, then a
                // cancel entry with constTable[41].
                for (int i = constTable[1]; i < GameMidlet.nameArray.length; i++) {
                    newItems.addElement(new Widget(GameMidlet.nameArray[i], menuScreen2, i + constTable[37], null));
                }
                newItems.addElement(new Widget(cancelLabel, menuScreen2, constTable[41], null));
                GameScreen.listScreen.setItems(newItems);
                // The stored slot is preselected only on non-pointer devices and when the stored
                // index differs from constTable[0].
                if (RMS.readInt(savedSlotKey) != constTable[0] && !GameScreen.hasPointer) {
                    GameScreen.listScreen.selectedIndex = GameMidlet.intArray[RMS.readInt(savedSlotKey)];
                    return;
                }
                return;
            case 1003:
                resetSession();
                // The pending name and tag are promoted and persisted before sending, so the send
                // uses the promoted values.
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerTag = pendingTag;
                    pendingName = "";
                    pendingTag = "";
                    RMS.writeString(savedNameKey, playerName);
                    RMS.writeString(savedTagKey, playerTag);
                }
                NetworkClient.getInstance().sendErrorReport(playerName, playerTag, MainScreen.title);
                return;
            case 2006:
                ProfileScreen.getInstance().refresh();
                return;
            case 2007:
                EntryScreen.getInstance().show();
                return;
            case 10001:
                resetSession();
                // Here the send comes first, and the promotion of any pending name happens
                // afterwards.
                NetworkClient.getInstance().sendErrorReport("-1", serverCode, MainScreen.title);
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerTag = pendingTag;
                    pendingName = "";
                    pendingTag = "";
                    RMS.writeString(savedNameKey, playerName);
                    RMS.writeString(savedTagKey, playerTag);
                    return;
                }
                return;
            case 10004:
                // The overlay is cleared before re-entering, so the menu draws its soft keys and
                // clock again.
                GameScreen.overlay = null;
                GameScreen.menuScreen.enter();
                return;
            default:
                return;
        }
    }

    private static void initConstants() {
        String src = numericTableSource;
        // Each int packs four characters big-endian; characters 0, 0, 1, 44 give 256 + 44 = 300,
        // and an empty source leaves an empty table.
        int count = src.length() / 4;
        constTable = new int[count];
        for (int i = 0; i < count; i++) {
            constTable[i] = (src.charAt(i * 4) << 24) | (src.charAt((i * 4) + 1) << 16) | (src.charAt((i * 4) + 2) << 8) | src.charAt((i * 4) + 3);
        }
    }

    public static void loadSelection() {
        String stored = RMS.readString(savedLabelKey);
        // resolved keeps constTable[0] when no stored name matches, and the check below treats a
        // negative value as no match.
        int resolved = constTable[0];
        if (stored != null && !stored.isEmpty()) {
            for (int i = constTable[1]; i < GameMidlet.nameArray.length; i++) {
                if (GameMidlet.nameArray[i].equals(stored)) {
                    resolved = i;
                    break;
                }
            }
        }
        if (resolved < 0) {
            selectedSlot = RMS.readInt(savedSlotKey);
            // The saved index is used only when it lies in 0 to length - constTable[2]; otherwise
            // slot constTable[1] is used.
            if (selectedSlot >= 0 && selectedSlot <= GameMidlet.nameArray.length - constTable[2]) {
                resolved = selectedSlot;
            } else {
                resolved = constTable[1];
            }
        }
        selectSlot(resolved);
    }

    public static String generateCode() {
        String code = "";
        for (int i = constTable[1]; i < constTable[31]; i++) {
            // Appends constTable[31] - constTable[1] random values from randomRange as decimal
            // text, so the length grows when values have more than one digit.
            code = code + Integer.toString(TrigTables.randomRange(constTable[1], constTable[36]));
        }
        return code;
    }

    static {
        // Strings first, then constants, then names; the later steps index constTable, so this
        // order is needed.
        initStrings();
        initConstants();
        playerName = RMS.readString(savedNameKey);
        playerTag = RMS.readString(savedTagKey);
        pendingName = "";
        pendingTag = "";
        hasPendingName = constTable[1] != 0;
        // The widgets start null so that the first enter builds them and menuItems.
        itemFirst = null;
        itemSecond = null;
        itemFourth = null;
        itemThird = null;
        focusedItem = null;
        menuItems = null;
        // A missing saved name or tag becomes "", which the equals("") checks rely on.
        if (playerName == null) {
            playerName = "";
        }
        if (playerTag == null) {
            playerTag = "";
        }
    }
}
