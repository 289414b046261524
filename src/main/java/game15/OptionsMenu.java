/*
 * Drives an options screen. enter lays out a centred panel, picks a level and a random Level2
 * variant, and builds a continue item routed back to this scene and a back item routed to the
 * canvas. render draws the panel, a title pill and one row per option name, with the selected row
 * highlighted. checkTurnEnd moves the selection by key or by touch and raises the scene's event,
 * and onEvent handles one event code by resetting stored data and reopening the menu. Every layout
 * number comes from the static consts table, which the static initializer fills before any
 * instance exists.
 */
package game15;

/**
 * Acts as its own listener, so the continue item's event comes back to onEvent.
 */
public final class OptionsMenu extends GameScene implements Listener {
    /**
     * Panel origin and size are set in enter and read by render for drawing and by checkTurnEnd
     * for touch hit-testing, so enter must run before either.
     */
    private int top;
    /**
     * Record-store key used by saveSetting; assigned by initStrings.
     */
    private static String storeName;
    /**
     * Layout, color and event numbers unpacked by initConsts; every use reads a fixed index, so
     * reordering the packed values shifts all of them.
     */
    private static int[] consts;
    private int height;
    private int left;
    private static int opaque;
    private int width;
    /**
     * Index of the highlighted option row; its initializer reads consts, which class
     * initialization has already filled before any constructor runs.
     */
    private int selectedIndex = OptionsMenu.consts[0];
    /**
     * Packed source for consts, assigned by initStrings and read once by initConsts.
     */
    private static String constString;

    static {
        // Order matters: initConsts parses constString, which initStrings assigns.
        initStrings();
        initConsts();
    }

    /**
     * Prepares the scene on each entry; the level is chosen before super.enter, and layout and
     * menu items are rebuilt afterward from the current screen size.
     */
    @Override
    public final void enter() {
        if (opaque != opaque) {
            int n = opaque;
        }
        World.viewHeight = GameCanvas.screenHeight;
        // Selects level consts[2] when the current level id matches consts[1]; otherwise it reuses
        // the Level2 variant left from the previous entry, before a new one is rolled below.
        if (GameCanvas.levelId == consts[1]) GameCanvas.setLevel(consts[2]);
        else GameCanvas.setLevel(Level2.variant);
        super.enter();
        if (World.overlay != null) World.overlay = null;
        // Rolls a new variant from the clock: currentTimeMillis % 9 gives 0 to 8, and two of those
        // values are replaced by consts[5].
        if ((Level2.variant = (byte) (System.currentTimeMillis() % 9L)) == consts[3] || Level2.variant == consts[4]) Level2.variant = (byte) consts[5];
        World.setFlag(consts[6] != 0);
        World.timer = consts[7];
        width = consts[8];
        height = consts[9];
        // Screens of one exact width or at most a given height use the alternate panel size.
        if (GameCanvas.screenWidth == consts[10] || GameCanvas.screenHeight <= consts[11]) {
            width = consts[12];
            height = consts[13];
        }
        // Centres the panel by dividing screen and panel extents by the same divisor; each term is
        // divided separately, so integer rounding can shift the panel by one pixel.
        left = GameCanvas.screenWidth / consts[1] - width / consts[1];
        top = GameCanvas.screenHeight / consts[1] - height / consts[1];
        // Very short screens lift the panel further up.
        if (GameCanvas.screenHeight <= consts[14]) top = top - consts[15];
        // Pointer devices show no label on the continue item; its event code is consts[16], with
        // this scene as listener.
        rightUnit = new MenuItem(GameCanvas.hasPointer ? "" : StringTable.continueText, this, consts[16], null);
        leftUnit = new MenuItem(StringTable.backText, GameCanvas.instance, consts[17], null);
        selectedIndex = consts[0];
        // Key devices start on row consts[2] instead of consts[0].
        if (!GameCanvas.hasPointer) selectedIndex = consts[2];
        // Wide pointer screens pull both items toward the centre, with continue to the left and
        // back to the right of the midpoint, on one row near the bottom.
        if (GameCanvas.hasPointer && GameCanvas.screenWidth >= consts[18]) {
            rightUnit.x = GameCanvas.screenWidth / consts[1] - consts[19];
            leftUnit.x = GameCanvas.screenWidth / consts[1] + consts[20];
            leftUnit.y = rightUnit.y = GameCanvas.screenHeight - consts[21];
        }
    }

    /**
     * Persists value under the storeName key in the record store.
     */
    public static void saveSetting(int value) {
        if (opaque != opaque) {
            int n = opaque;
        }
        RMS.writeInt(storeName, value);
    }

    /**
     * Only code 1000 acts, and any other event is ignored. On 1000 it drops the open dialog, wipes
     * stored records, rebuilds game objects and selects level consts[2], all before opening the
     * menu.
     */
    @Override
    public final void onEvent(int event, Object data) {
        if (opaque != opaque) {
            int n = opaque;
        }
        switch (event) {
            case 1000: {
                GameCanvas.activeDialog = null;
                RMS.reset();
                GameCanvas.initGameObjects();
                LevelSelectScreen2.chooseLevel(consts[2]);
                GameCanvas.menuController.open();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Advances World.timer by consts[6] on each show. Once the timer passes a bound that grows
     * with screen width, it wraps back to consts[7], the same start value enter sets.
     */
    @Override
    public final void onShow() {
        if (opaque != opaque) {
            int n = opaque;
        }
        if ((World.timer += consts[6]) > GameCanvas.screenWidth * consts[32] + consts[7]) {
            World.timer = consts[7];
        }
        super.onShow();
    }

    // Decodes a checksummed UTF-8 string; yields "" when the checksum does not match.
    private static String decode(byte[] data) {
        int n = opaque;
        // The last two bytes hold a 16-bit checksum, so the payload is two bytes shorter than the
        // input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            // Each byte is XORed with its index times 13 and with one key byte, then has a second
            // key byte subtracted, all kept to 8 bits; key positions cycle through 16 slots.
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            ++i;
        }
        int checksum = 0;
        int j = 0;
        while (j < length) {
            // Rolling hash: multiply by 31, add the byte, keep the low 16 bits. For bytes 1 and 2
            // it goes to 1, then 1*31+2 = 33, so the trailer would be 0x00 0x21.
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        // Compares the hash against the trailer read big-endian, high byte first.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            // A failed UTF-8 conversion also yields an empty string.
            return "";
        }
    }


    /**
     * Paints back to front: full-screen clear, shared background, panel box, title pill and option
     * rows, then the base scene and the item slots last so they sit on top.
     */
    @Override
    public final void render(ScaledGraphics scaledGraphics) {
        int n = opaque;
        scaledGraphics.setColor(consts[2]);
        scaledGraphics.fillRect(consts[2], consts[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawBackground(scaledGraphics);
        HudRenderer.drawSelectedBox(left, top, width, height, scaledGraphics);
        scaledGraphics.setColor(HudRenderer.padding);
        // Fill and outline use the same rectangle, sized from the title's string width plus
        // padding and centred on halfWidth.
        scaledGraphics.fillRoundRect(GameCanvas.halfWidth - BitmapFont.titleFont.stringWidth(StringTable.titleText) / consts[1] - consts[22], top + consts[23], BitmapFont.titleFont.stringWidth(StringTable.titleText) + consts[24], consts[25], consts[4], consts[4]);
        scaledGraphics.setColor(HudRenderer.shadowColor);
        scaledGraphics.drawRoundRect(GameCanvas.halfWidth - BitmapFont.titleFont.stringWidth(StringTable.titleText) / consts[1] - consts[22], top + consts[23], BitmapFont.titleFont.stringWidth(StringTable.titleText) + consts[24], consts[25], consts[4], consts[4]);
        BitmapFont.titleFont.drawString(scaledGraphics, StringTable.titleText, GameCanvas.halfWidth, top + consts[22], consts[1]);
        String[] options = StringTable.optionNames;
        int rowTop = top + consts[26];
        int i = consts[2];
        // Row i sits at rowTop + i * consts[19]; checkTurnEnd divides by the same pitch to map a
        // touch back to a row.
        while (i < options.length) {
            scaledGraphics.setColor(HudRenderer.padding);
            scaledGraphics.fillRect(left + consts[15], rowTop + i * consts[19], width - consts[27], consts[28]);
            scaledGraphics.setColor(consts[29]);
            scaledGraphics.drawRect(left + consts[15], rowTop + i * consts[19], width - consts[27], consts[28]);
            // The selected row is repainted over its normal fill with the shadow color and a
            // distinct outline.
            if (i == selectedIndex) {
                scaledGraphics.setColor(HudRenderer.shadowColor);
                scaledGraphics.fillRect(left + consts[15], rowTop + i * consts[19], width - consts[27], consts[28]);
                scaledGraphics.setColor(consts[30]);
                scaledGraphics.drawRect(left + consts[15], rowTop + i * consts[19], width - consts[27], consts[28]);
            }
            BitmapFont font = BitmapFont.menuFont;
            String label = options[i];
            // Labels are centred horizontally on the panel's middle.
            int textX = left + width / consts[1];
            int textY = rowTop + i * consts[19] + consts[31];
            font.drawString(scaledGraphics, label, textX, textY, consts[1]);
            ++i;
        }
        super.render(scaledGraphics);
        HudRenderer.drawItemSlots(scaledGraphics, centerUnit, rightUnit, leftUnit);
    }

    /**
     * Handles input once per turn. A held key toggles the selection, and a touch inside the list
     * raises the scene event. Then the base class runs and the canvas flags are cleared.
     */
    @Override
    public final void checkTurnEnd() {
        if (opaque != opaque) {
            int n = opaque;
        }
        if (GameCanvas.keyHeld[consts[1]] || GameCanvas.keyHeld[consts[5]] || GameCanvas.keyHeld[consts[4]] || GameCanvas.keyHeld[consts[31]]) {
            // Toggles between two rows: from 0 to consts[6], from any other index to consts[2].
            selectedIndex = selectedIndex == 0 ? consts[6] : consts[2];
        }
        if (GameCanvas.isPressed && GameCanvas.isTouchIn(left + consts[15], top + consts[33], width - consts[15], consts[34])) {
            // Maps the touch offset to a row by integer division by the row pitch; an offset of 75
            // with a pitch of 30 gives row 2. The row is recomputed only while gameOver is set.
            if (GameCanvas.gameOver) selectedIndex = (GameCanvas.pointerY - (top + consts[33])) / consts[19];
            // The event fires on any touch inside the area, whether or not the row changed.
            this.onEvent(consts[16], null);
        }
        super.checkTurnEnd();
        // Clearing comes after super.checkTurnEnd so the base class still sees this turn's input.
        GameCanvas.clearFlags();
    }

    /**
     * Fills storeName and constString before initConsts runs; the larger array is a 155-byte
     * payload followed by its two checksum bytes.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int n = opaque;
        }
        storeName = OptionsMenu.decode(new byte[0]);
        byte[] data = new byte[157];
        data[0] = (byte)(-63);
        data[1] = (byte)(116);
        data[2] = (byte)(-26);
        data[3] = (byte)(-39);
        data[4] = (byte)(115);
        data[5] = (byte)(-106);
        data[6] = (byte)(-89);
        data[7] = (byte)(-65);
        data[8] = (byte)(84);
        data[9] = (byte)(-105);
        data[10] = (byte)(-21);
        data[11] = (byte)(14);
        data[12] = (byte)(124);
        data[13] = (byte)(-21);
        data[14] = (byte)(54);
        data[15] = (byte)(-114);
        data[16] = (byte)(46);
        data[17] = (byte)(101);
        data[18] = (byte)(-39);
        data[19] = (byte)(-77);
        data[20] = (byte)(14);
        data[21] = (byte)(7);
        data[22] = (byte)(-54);
        data[23] = (byte)(-122);
        data[24] = (byte)(4);
        data[25] = (byte)(-89);
        data[26] = (byte)(59);
        data[27] = (byte)(-96);
        data[28] = (byte)(-116);
        data[29] = (byte)(59);
        data[30] = (byte)(6);
        data[31] = (byte)(-31);
        data[32] = (byte)(94);
        data[33] = (byte)(21);
        data[34] = (byte)(-119);
        data[35] = (byte)(98);
        data[36] = (byte)(-34);
        data[37] = (byte)(-9);
        data[38] = (byte)(58);
        data[39] = (byte)(26);
        data[40] = (byte)(-98);
        data[41] = (byte)(-9);
        data[42] = (byte)(75);
        data[43] = (byte)(-84);
        data[44] = (byte)(26);
        data[45] = (byte)(122);
        data[46] = (byte)(-42);
        data[47] = (byte)(46);
        data[48] = (byte)(-114);
        data[49] = (byte)(7);
        data[50] = (byte)(57);
        data[51] = (byte)(-42);
        data[52] = (byte)(-82);
        data[53] = (byte)(-89);
        data[54] = (byte)(87);
        data[55] = (byte)(28);
        data[56] = (byte)(-28);
        data[57] = (byte)(7);
        data[58] = (byte)(-101);
        data[59] = (byte)(-6);
        data[60] = (byte)(-20);
        data[61] = (byte)(91);
        data[62] = (byte)(-90);
        data[64] = (byte)(94);
        data[65] = (byte)(-11);
        data[66] = (byte)(105);
        data[67] = (byte)(38);
        data[68] = (byte)(51);
        data[69] = (byte)(93);
        data[70] = (byte)(90);
        data[71] = (byte)(60);
        data[72] = (byte)(-108);
        data[73] = (byte)(93);
        data[74] = (byte)(-85);
        data[75] = (byte)(76);
        data[76] = (byte)(59);
        data[77] = (byte)(-18);
        data[78] = (byte)(-114);
        data[79] = (byte)(78);
        data[80] = (byte)(-18);
        data[81] = (byte)(-57);
        data[82] = (byte)(-41);
        data[83] = (byte)(-61);
        data[84] = (byte)(78);
        data[85] = (byte)(71);
        data[86] = (byte)(-11);
        data[87] = (byte)(12);
        data[88] = (byte)(68);
        data[89] = (byte)(103);
        data[90] = (byte)(-5);
        data[91] = (byte)(65);
        data[92] = (byte)(76);
        data[93] = (byte)(-5);
        data[94] = (byte)(70);
        data[95] = (byte)(118);
        data[96] = (byte)(30);
        data[97] = (byte)(85);
        data[98] = (byte)(-55);
        data[99] = (byte)(92);
        data[100] = (byte)(30);
        data[101] = (byte)(55);
        data[102] = (byte)(-6);
        data[103] = (byte)(-112);
        data[104] = (byte)(116);
        data[105] = (byte)(-73);
        data[106] = (byte)(11);
        data[107] = (byte)(-107);
        data[108] = (byte)(-100);
        data[109] = (byte)(-53);
        data[110] = (byte)(22);
        data[111] = (byte)(-60);
        data[112] = (byte)(78);
        data[113] = (byte)(5);
        data[114] = (byte)(-7);
        data[115] = (byte)(-114);
        data[116] = (byte)(-18);
        data[117] = (byte)(-25);
        data[118] = (byte)(42);
        data[119] = (byte)(122);
        data[120] = (byte)(36);
        data[121] = (byte)(-57);
        data[122] = (byte)(91);
        data[123] = (byte)(-48);
        data[124] = (byte)(-84);
        data[125] = (byte)(27);
        data[126] = (byte)(-26);
        data[127] = (byte)(26);
        data[128] = (byte)(126);
        data[129] = (byte)(108);
        data[130] = (byte)(-32);
        data[131] = (byte)(47);
        data[132] = (byte)(-66);
        data[133] = (byte)(21);
        data[134] = (byte)(-62);
        data[135] = (byte)(58);
        data[136] = (byte)(124);
        data[137] = (byte)(85);
        data[138] = (byte)(-77);
        data[139] = (byte)(-116);
        data[140] = (byte)(-4);
        data[141] = (byte)(107);
        data[142] = (byte)(-82);
        data[143] = (byte)(14);
        data[144] = (byte)(-82);
        data[145] = (byte)(-27);
        data[146] = (byte)(86);
        data[147] = (byte)(54);
        data[148] = (byte)(-114);
        data[149] = (byte)(-121);
        data[150] = (byte)(25);
        data[151] = (byte)(12);
        data[152] = (byte)(-124);
        data[153] = (byte)(39);
        data[154] = (byte)(-59);
        data[155] = (byte)(72);
        data[156] = (byte)(-70);
        constString = OptionsMenu.decode(data);
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConsts() {
        if (opaque != opaque) {
            int n = opaque;
        }
        String packed = constString;
        // Four chars make one int, so any chars beyond the last full group of four are ignored.
        int count = packed.length() / 4;
        consts = new int[count];
        int i = 0;
        while (i < count) {
            // Char i*4 becomes the top byte and char i*4+3 the bottom; chars 0, 0, 1, 2 give
            // 0x0102 = 258. The byte slots stay separate only while each char is below 256.
            OptionsMenu.consts[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
            ++i;
        }
    }
}
