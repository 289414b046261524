/*
 * Builds a menu screen whose layout sizes, colors, key indices and event codes all come from the
 * int array constants, which the static block fills by decoding a byte table into keyData and
 * packing its characters four at a time. activate() sets shared state in GameView, Resources and
 * Game, centers the menu box and builds the soft-key items; onEnter() advances the shared backdrop
 * scroll. render() paints the backdrop, box, title, item rows and soft keys, and updateSelection()
 * turns key and pointer input into selectedIndex and forwards taps to onEvent, which handles only
 * code 1000.
 */
package game6;

/**
 * Menu screen: draws a title box and a list of selectable items over a
 * scrolling backdrop, together with the soft-key labels.
 */
public final class MenuScreen extends GameScreen3 implements Callback {

    private static int opaqueValue = 0;

    /**
     * Box height in pixels, chosen in activate() from one of two constant pairs depending on
     * screen size; render and updateSelection both read it.
     */
    private int height;
    /**
     * Left edge of the centered box, recomputed on every activate() from screen width and box
     * width.
     */
    private int originX;
    /**
     * Box width in pixels, picked alongside height in activate().
     */
    private int width;
    /** Numeric constants decoded from keyData. */
    private static int[] constants;
    /**
     * Decoded string that initConstants packs into constants; if its checksum fails it is empty
     * and constants gets no entries.
     */
    private static String keyData;
    /**
     * Record name that saveValue passes to RMS.saveInt, decoded in initKeyData.
     */
    private static String storeKey;
    /**
     * Top edge of the box; item rows and the pointer hit area are measured from it.
     */
    private int originY;
    /**
     * Row of StringTable.menuItems that render highlights; because this initializer reads
     * constants, the static block must have filled the array before any instance exists.
     */
    private int selectedIndex = constants[0];

    static {
        // initKeyData must run before initConstants, since the latter reads keyData.
        initKeyData();
        initConstants();
    }

    @Override
    public final void activate() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Sets the shared view height to the full screen height before the base class activates.
        Resources.viewHeight = GameView.screenHeight;

        // A levelId equal to constants[1] shows message constants[2]; any other level shows the
        // message numbered by the current difficulty, read here before difficulty is overwritten
        // below.
        if (GameView.levelId == constants[1]) {
            GameView.showMessage(constants[2]);
        } else {
            GameView.showMessage(Game.difficulty);
        }

        super.activate();

        // Release cached background
        if (Resources.cachedBackground != null) {
            // Dropping the reference lets the cached image be collected while this screen runs.
            Resources.cachedBackground = null;
        }

        // Pseudo-random value taken from the clock
        Game.difficulty = (byte) (System.currentTimeMillis() % 9L);
        // The clock modulo 9 gives 0 to 8 for a positive time, e.g. 1234567 % 9 = 1; results equal
        // to constants[3] or constants[4] are replaced by constants[5].
        if (Game.difficulty == constants[3]
            || Game.difficulty == constants[4]) {
            Game.difficulty = (byte) constants[5];
        }

        // Scroll setup
        Resources.setTiled(constants[6] != 0);
        // Starts the scroll at constants[7], the same value onEnter wraps back to.
        Resources.scrollX = constants[7];
        width = constants[8];
        height = constants[9];
        // A screen whose width equals constants[10], or whose height is at most constants[11],
        // switches to the alternate box size.
        if (GameView.screenWidth == constants[10]
            || GameView.screenHeight <= constants[11]) {
            width = constants[12];
            height = constants[13];
        }
        // Centers the box by subtracting half the box from half the screen; each half is an
        // integer division, so an odd size loses its remainder.
        originX = GameView.screenWidth / constants[1] - width / constants[1];
        originY = GameView.screenHeight / constants[1] - height
                  / constants[1];
        // Short screens move the box up by constants[15].
        if (GameView.screenHeight <= constants[14]) {
            originY -= constants[15];
        }

        // Soft-key targets
        firstTarget = new MenuItem2(
            GameView.hasPointer
                ? ""
                : StringTable.labelFirst,
            this, constants[16], null);
        // The first soft key is given this screen as its Callback with code constants[16] and gets
        // an empty label on pointer devices; the third is given GameView.instance with code
        // constants[17].
        thirdTarget = new MenuItem2(StringTable.labelSecond,
                                        GameView.instance, constants[17], null);
        // Pointer devices start at constants[0], key-only devices at constants[2].
        selectedIndex = constants[0];
        if (!GameView.hasPointer) {
            selectedIndex = constants[2];
        }

        // Place the soft keys for touch screens
        if (GameView.hasPointer && GameView.screenWidth >= constants[18]) {
            // Only on pointer screens at least constants[18] wide are both soft keys placed
            // symmetrically around the center and lifted constants[21] from the bottom edge.
            firstTarget.x = GameView.screenWidth / constants[1] - constants[19];
            thirdTarget.x = GameView.screenWidth / constants[1] + constants[20];
            firstTarget.y = thirdTarget.y = GameView.screenHeight
                                            - constants[21];
        }
    }

    /**
     * Static, so callers need no screen instance; relies on the static block having set storeKey.
     */
    public static void saveValue(int value) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        RMS.saveInt(storeKey, value);
    }

    @Override
    public final void onEvent(int event, Object extra) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Any code other than 1000 does nothing. The order matters: stored records are wiped
        // first, then screens are rebuilt, so the slot stored by selectAndStore and the shop reset
        // both land after the wipe.
        switch (event) {
            case 1000:
                GameView.activeDialog = null;
                RMS.clear();
                GameView.initScreens();
                SaveSlotScreen.selectAndStore(constants[2]);
                GameView.shop.reset();
                break;
        }
    }

    @Override
    public final void onEnter() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The compound assignment adds constants[6] to the shared scroll before the comparison,
        // and past screenWidth * constants[32] + constants[7] the scroll wraps back to
        // constants[7].
        if ((Resources.scrollX += constants[6]) > GameView.screenWidth * constants[32] + constants[7]) {
            Resources.scrollX = constants[7];
        }

        super.onEnter();
    }

    /** Decodes an obfuscated byte array; returns "" when the checksum does not match. */
    private static String decodeBytes(byte[] bytes) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The last two bytes hold a big-endian 16-bit checksum, so len counts only the payload
        // before them.
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            // Each payload byte is XORed with a position mask of idx * 13 and with one key byte,
            // then a second key byte is subtracted, all modulo 256.
            out[idx] = (byte) (((bytes[idx] & 0xff)
                                ^ ((idx * 13) & 0xff)
                                ^ (key[(idx * 7 + 3) & 0xf] & 0xff))
                               - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int check = 0;
        // Rolling hash kept to 16 bits: starting from 0, payload bytes 1 and 2 give 1, then 31 * 1
        // + 2 = 33.
        for (int idx2 = 0; idx2 < len; idx2++) {
            check = ((check * 31) + (out[idx2] & 0xff)) & 0xffff;
        }
        // A mismatch yields an empty string, which leaves the packed constant array empty
        // downstream.
        if (check != (((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff))) {
            return "";
        }
        try {
            // Decoding as UTF-8 means multi-byte sequences become one char, so later packing works
            // on chars, not on payload bytes.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // Clear screen
        graphics.setColor(constants[2]);
        // Fills the whole screen, using constants[2] both as the color and as the origin.
        graphics.fillRect(constants[2], constants[2], GameView.screenWidth,
                          GameView.screenHeight);

        GameView.drawBackground(graphics);
        // The backdrop is drawn first so the box and everything after it sit on top.
        HudRenderer2.drawButton(originX, originY, width, height, graphics);

        // Title box
        graphics.setColor(HudRenderer2.marginLeft);
        // The title box is centered on halfWidth using the width of labelBack, widened by
        // constants[24] and shifted left by constants[22], with corner arcs of constants[4].
        graphics.fillRoundRect(
            GameView.halfWidth
            - BitmapFont.fontSymbols.stringWidth(StringTable.labelBack) / constants[1]
            - constants[22],
            originY + constants[23],
            BitmapFont.fontSymbols.stringWidth(StringTable.labelBack) + constants[24],
            constants[25], constants[4], constants[4]);

        // Outlines the same rectangle that was just filled, so border and fill line up exactly.
        graphics.setColor(HudRenderer2.shadowColor);
        graphics.drawRoundRect(
            GameView.halfWidth
            - BitmapFont.fontSymbols.stringWidth(StringTable.labelBack) / constants[1]
            - constants[22],
            originY + constants[23],
            BitmapFont.fontSymbols.stringWidth(StringTable.labelBack) + constants[24],
            constants[25], constants[4], constants[4]);
        // Draws the label at the screen center with anchor constants[1].
        BitmapFont.fontSymbols.drawString(
            graphics, StringTable.labelBack, GameView.halfWidth,
            originY + constants[22], constants[1]);

        // Menu items
        String[] items = StringTable.menuItems;
        // Rows sit constants[19] apart starting at baseY; updateSelection divides by the same
        // stride to map a tap back to a row.
        int baseY = originY + constants[26];
        // Every row gets a fill and a border; the selected row is then painted again on top in the
        // highlight colors.
        for (int index = constants[2]; index < items.length; index++) {
            graphics.setColor(HudRenderer2.marginLeft);
            graphics.fillRect(originX + constants[15],
                              baseY + index * constants[19],
                              width - constants[27], constants[28]);
            graphics.setColor(constants[29]);
            graphics.drawRect(originX + constants[15],
                              baseY + index * constants[19],
                              width - constants[27], constants[28]);

            if (index == selectedIndex) { // highlight selected
                graphics.setColor(HudRenderer2.shadowColor);
                graphics.fillRect(originX + constants[15],
                                  baseY + index * constants[19],
                                  width - constants[27], constants[28]);
                graphics.setColor(constants[30]);
                graphics.drawRect(originX + constants[15],
                                  baseY + index * constants[19],
                                  width - constants[27], constants[28]);
            }

            // Item text is centered horizontally in the box, offset constants[31] down within its
            // row.
            BitmapFont.fontBold.drawString(
                graphics, items[index], originX + width / constants[1],
                baseY + index * constants[19] + constants[31],
                constants[1]);
        }

        // The base class draws after the rows, and the soft-key slots are drawn last so they stay
        // on top.
        super.render(graphics);

        HudRenderer2.drawSlots(graphics, secondTarget, firstTarget, thirdTarget);
    }

    @Override
    public final void updateSelection() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // --- Input handling ---
        if (GameView.keysPressed[constants[1]]
                || GameView.keysPressed[constants[5]]
                || GameView.keysPressed[constants[4]]
                || GameView.keysPressed[constants[31]]) { // key press: toggle selection
            // Any of the four listed keys flips the selection: from 0 it goes to constants[6],
            // from anything else to constants[2].
            selectedIndex = selectedIndex == 0 ? constants[6] : constants[2];
        }

        // A held pointer inside the item area, which starts constants[33] below originY, sets the
        // row by integer division of the offset by the row stride when the pointer moved, then
        // fires onEvent with constants[16] whether or not it moved.
        if (GameView.pointerHeld
                && GameView.contains(originX + constants[15],
                                     originY + constants[33],
                                     width - constants[15], constants[34])) { // touch: tap on item
            if (GameView.pointerMoved) {
                selectedIndex = (GameView.pointerY
                                 - (originY + constants[33])) / constants[19];
            }

            onEvent(constants[16], null);
        }

        // Base handling runs after this screen's input, and the seen flags are reset last.
        super.updateSelection();
        GameView.resetSeenFlags();
    }

    private static void initKeyData() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // storeKey is decoded first, from its own byte list.
        storeKey = decodeBytes(new byte[] {

        });
        // 157 bytes: 155 payload bytes followed by the two checksum bytes; index 63 is never
        // assigned and keeps the default 0.
        byte[] bytes = new byte[157];
        bytes[0] = (byte) 0xc1;
        bytes[1] = (byte) 0x74;
        bytes[2] = (byte) 0xe6;
        bytes[3] = (byte) 0xd9;
        bytes[4] = (byte) 0x73;
        bytes[5] = (byte) 0x96;
        bytes[6] = (byte) 0xa7;
        bytes[7] = (byte) 0xbf;
        bytes[8] = (byte) 0x54;
        bytes[9] = (byte) 0x97;
        bytes[10] = (byte) 0xeb;
        bytes[11] = (byte) 0x0e;
        bytes[12] = (byte) 0x7c;
        bytes[13] = (byte) 0xeb;
        bytes[14] = (byte) 0x36;
        bytes[15] = (byte) 0x8e;
        bytes[16] = (byte) 0x2e;
        bytes[17] = (byte) 0x65;
        bytes[18] = (byte) 0xd9;
        bytes[19] = (byte) 0xb3;
        bytes[20] = (byte) 0x0e;
        bytes[21] = (byte) 0x07;
        bytes[22] = (byte) 0xca;
        bytes[23] = (byte) 0x86;
        bytes[24] = (byte) 0x04;
        bytes[25] = (byte) 0xa7;
        bytes[26] = (byte) 0x3b;
        bytes[27] = (byte) 0xa0;
        bytes[28] = (byte) 0x8c;
        bytes[29] = (byte) 0x3b;
        bytes[30] = (byte) 0x06;
        bytes[31] = (byte) 0xe1;
        bytes[32] = (byte) 0x5e;
        bytes[33] = (byte) 0x15;
        bytes[34] = (byte) 0x89;
        bytes[35] = (byte) 0x62;
        bytes[36] = (byte) 0xde;
        bytes[37] = (byte) 0xf7;
        bytes[38] = (byte) 0x3a;
        bytes[39] = (byte) 0x1a;
        bytes[40] = (byte) 0x9e;
        bytes[41] = (byte) 0xf7;
        bytes[42] = (byte) 0x4b;
        bytes[43] = (byte) 0xac;
        bytes[44] = (byte) 0x1a;
        bytes[45] = (byte) 0x7a;
        bytes[46] = (byte) 0xd6;
        bytes[47] = (byte) 0x2e;
        bytes[48] = (byte) 0x8e;
        bytes[49] = (byte) 0x07;
        bytes[50] = (byte) 0x39;
        bytes[51] = (byte) 0xd6;
        bytes[52] = (byte) 0xae;
        bytes[53] = (byte) 0xa7;
        bytes[54] = (byte) 0x57;
        bytes[55] = (byte) 0x1c;
        bytes[56] = (byte) 0xe4;
        bytes[57] = (byte) 0x07;
        bytes[58] = (byte) 0x9b;
        bytes[59] = (byte) 0xfa;
        bytes[60] = (byte) 0xec;
        bytes[61] = (byte) 0x5b;
        bytes[62] = (byte) 0xa6;
        bytes[64] = (byte) 0x5e;
        bytes[65] = (byte) 0xf5;
        bytes[66] = (byte) 0x69;
        bytes[67] = (byte) 0x26;
        bytes[68] = (byte) 0x33;
        bytes[69] = (byte) 0x5d;
        bytes[70] = (byte) 0x5a;
        bytes[71] = (byte) 0x3c;
        bytes[72] = (byte) 0x94;
        bytes[73] = (byte) 0x5d;
        bytes[74] = (byte) 0xab;
        bytes[75] = (byte) 0x4c;
        bytes[76] = (byte) 0x3b;
        bytes[77] = (byte) 0xee;
        bytes[78] = (byte) 0x8e;
        bytes[79] = (byte) 0x4e;
        bytes[80] = (byte) 0xee;
        bytes[81] = (byte) 0xc7;
        bytes[82] = (byte) 0xd7;
        bytes[83] = (byte) 0xc3;
        bytes[84] = (byte) 0x4e;
        bytes[85] = (byte) 0x47;
        bytes[86] = (byte) 0xf5;
        bytes[87] = (byte) 0x0c;
        bytes[88] = (byte) 0x44;
        bytes[89] = (byte) 0x67;
        bytes[90] = (byte) 0xfb;
        bytes[91] = (byte) 0x41;
        bytes[92] = (byte) 0x4c;
        bytes[93] = (byte) 0xfb;
        bytes[94] = (byte) 0x46;
        bytes[95] = (byte) 0x76;
        bytes[96] = (byte) 0x1e;
        bytes[97] = (byte) 0x55;
        bytes[98] = (byte) 0xc9;
        bytes[99] = (byte) 0x5c;
        bytes[100] = (byte) 0x1e;
        bytes[101] = (byte) 0x37;
        bytes[102] = (byte) 0xfa;
        bytes[103] = (byte) 0x90;
        bytes[104] = (byte) 0x74;
        bytes[105] = (byte) 0xb7;
        bytes[106] = (byte) 0x0b;
        bytes[107] = (byte) 0x95;
        bytes[108] = (byte) 0x9c;
        bytes[109] = (byte) 0xcb;
        bytes[110] = (byte) 0x16;
        bytes[111] = (byte) 0xc4;
        bytes[112] = (byte) 0x4e;
        bytes[113] = (byte) 0x05;
        bytes[114] = (byte) 0xf9;
        bytes[115] = (byte) 0x8e;
        bytes[116] = (byte) 0xee;
        bytes[117] = (byte) 0xe7;
        bytes[118] = (byte) 0x2a;
        bytes[119] = (byte) 0x7a;
        bytes[120] = (byte) 0x24;
        bytes[121] = (byte) 0xc7;
        bytes[122] = (byte) 0x5b;
        bytes[123] = (byte) 0xd0;
        bytes[124] = (byte) 0xac;
        bytes[125] = (byte) 0x1b;
        bytes[126] = (byte) 0xe6;
        bytes[127] = (byte) 0x1a;
        bytes[128] = (byte) 0x7e;
        bytes[129] = (byte) 0x6c;
        bytes[130] = (byte) 0xe0;
        bytes[131] = (byte) 0x2f;
        bytes[132] = (byte) 0xbe;
        bytes[133] = (byte) 0x15;
        bytes[134] = (byte) 0xc2;
        bytes[135] = (byte) 0x3a;
        bytes[136] = (byte) 0x7c;
        bytes[137] = (byte) 0x55;
        bytes[138] = (byte) 0xb3;
        bytes[139] = (byte) 0x8c;
        bytes[140] = (byte) 0xfc;
        bytes[141] = (byte) 0x6b;
        bytes[142] = (byte) 0xae;
        bytes[143] = (byte) 0x0e;
        bytes[144] = (byte) 0xae;
        bytes[145] = (byte) 0xe5;
        bytes[146] = (byte) 0x56;
        bytes[147] = (byte) 0x36;
        bytes[148] = (byte) 0x8e;
        bytes[149] = (byte) 0x87;
        bytes[150] = (byte) 0x19;
        bytes[151] = (byte) 0x0c;
        bytes[152] = (byte) 0x84;
        bytes[153] = (byte) 0x27;
        bytes[154] = (byte) 0xc5;
        bytes[155] = (byte) 0x48;
        bytes[156] = (byte) 0xba;
        keyData = decodeBytes(bytes);
    }

    /** Packs every four chars of keyData into one int. */
    private static void initConstants() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The count truncates, so 1 to 3 trailing chars are ignored; four chars pack big-endian,
        // e.g. "ABCD" gives 0x41424344, and a char above 0xff overlaps its neighbors' bits through
        // the OR.
        String s = keyData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            constants[idx] = (s.charAt(idx * 4) << 24)
                             | (s.charAt(idx * 4 + 1) << 16)
                             | (s.charAt(idx * 4 + 2) << 8)
                             | s.charAt(idx * 4 + 3);
        }
    }
}
