/*
 * A menu scene drawn over the current level. enter loads a level behind it, picks a phase for the
 * next entry, sizes and positions a box and builds two command widgets. render draws the level,
 * the box, a title tab and one row per menu entry, with the selected row highlighted. handleInput
 * moves the selection by keys or pointer and calls handleCommand, whose only handled id, 1000,
 * wipes stored records and restarts through the next scene. Most sizes, colors, offsets and
 * indices come from the static int table `constants`, which must be filled before any instance
 * exists.
 */
package game4;

public final class ListMenu extends GameScene implements CommandListener2 {
    private int width;
    private int left;
    private int top;
    /**
     * Reads the static table, which is safe here because class initialization finishes before any
     * instance field initializer runs.
     */
    private int selectedIndex = constants[0];
    private int height;
    private static int guardFlag;

    /**
     * Loads constants[2] when levelIndex equals constants[1], otherwise the phase chosen on the
     * previous entry; loadLevel must run before Config.phase is rerolled below.
     */
    @Override
    public final void enter() {
        if (guardFlag != guardFlag) return;
        World.viewHeight = GameScreen.screenHeight;
        if (GameScreen.levelIndex == constants[1]) {
            GameScreen.loadLevel(constants[2]);
        } else {
            GameScreen.loadLevel(Config.phase);
        }
        super.enter();
        if (World.cachedImage != null) {
            World.cachedImage = null;
        }
        // currentTimeMillis is positive, so the remainder is 0 to 8; a result equal to
        // constants[3] or constants[4] becomes constants[5]. The new phase only takes effect on
        // the next call to enter.
        Config.phase = (byte)(System.currentTimeMillis() % 9L);
        if (Config.phase == constants[3] || Config.phase == constants[4]) {
            Config.phase = (byte)constants[5];
        }
        World.setTicking(constants[6] != 0);
        // Sets the counter that onEnter advances to the same start value onEnter wraps back to.
        World.elapsed = constants[7];
        width = constants[8];
        height = constants[9];
        // One specific screen width, or a short screen, switches to the second box size.
        if (GameScreen.screenWidth == constants[10] || GameScreen.screenHeight <= constants[11]) {
            width = constants[12];
            height = constants[13];
        }
        // Both the screen extent and the box extent are divided by constants[1] before
        // subtracting; render divides by the same value to place centered text.
        left = GameScreen.screenWidth / constants[1] - width / constants[1];
        top = GameScreen.screenHeight / constants[1] - height / constants[1];
        // On short screens the box is moved up by constants[15].
        if (GameScreen.screenHeight <= constants[14]) {
            top -= constants[15];
        }

        // With a pointer, the primary widget gets an empty label. Its command goes to this scene's
        // handleCommand, while the secondary widget's goes to GameScreen.instance.
        primarySlot = new Widget(GameScreen.hasPointer ? "" : StringTable.resumeText, this, constants[16], null);
        secondarySlot = new Widget(StringTable.exitText, GameScreen.instance, constants[17], null);
        // Key-only devices start on row constants[2] rather than constants[0].
        selectedIndex = constants[0];
        if (!GameScreen.hasPointer) {
            selectedIndex = constants[2];
        }
        // On wide pointer screens, the widgets are placed on either side of the horizontal middle
        // and share one y measured up from the bottom edge.
        if (GameScreen.hasPointer && GameScreen.screenWidth >= constants[18]) {
            primarySlot.x = GameScreen.screenWidth / constants[1] - constants[19];
            secondarySlot.x = GameScreen.screenWidth / constants[1] + constants[20];
            primarySlot.y = secondarySlot.y = GameScreen.screenHeight - constants[21];
        }
    }

    /**
     * Writes a single value through RMS under storeName, which the static block sets.
     */
    public static void saveValue(int value) {
        if (guardFlag != guardFlag) return;
        RMS.writeValue(storeName, value);
    }

    /**
     * Only id 1000 has an effect; other ids fall out of the switch untouched.
     */
    @Override
    public final void handleCommand(int cmd, Object data) {
        if (guardFlag != guardFlag) return;
        switch (cmd) {
            case 1000:
                // Clears the overlay and stored records, rebuilds the screens and picks slot
                // constants[2]. GameScreen.nextScene is read only after those calls.
                GameScreen.overlay = null;
                RMS.clear();
                GameScreen.initScreens();
                MenuScreen2.chooseSlot(constants[2]);
                GameScreen.nextScene.enter();
        }
    }

    /**
     * Each call adds constants[6] to World.elapsed and wraps it to constants[7] once it passes
     * screenWidth * constants[32] + constants[7], so the range grows with screen width.
     */
    @Override
    public final void onEnter() {
        if (guardFlag != guardFlag) return;
        if ((World.elapsed += constants[6]) > GameScreen.screenWidth * constants[32] + constants[7]) {
            World.elapsed = constants[7];
        }
        super.onEnter();
    }

    private static String storeName;
    private static String packedTable;
    private static int[] constants;

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        // Each output byte is the input byte XORed with i*13 and one key byte, minus another key
        // byte, keeping the low 8 bits.
        if (guardFlag != guardFlag) return "";
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)((encoded[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF));
        }
        // 16-bit rolling hash with multiplier 31: decoded bytes 1 and 2 give 1, then 1*31+2 = 33.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: trailing bytes 0x00 and 0x21 give 33.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initStoredStrings must come first because initConstants reads packedTable. The static
        // fields have no initializers, so the values set here are not overwritten.
        initStoredStrings();
        initConstants();
    }

    private static void initStoredStrings() {
        if (guardFlag != guardFlag) return;
        storeName = decodeString(new byte[] {});
        packedTable = decodeString(new byte[] {-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
    }

    // Packs every four chars of the decoded table into one int constant.
    private static void initConstants() {
        // Chars 0, 0, 1, 2 give (1 << 8) | 2 = 258; one to three leftover chars are dropped by the
        // integer division.
        if (guardFlag != guardFlag) return;
        String str = packedTable;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (str.charAt(i * 4) << 24) |
                           (str.charAt(i * 4 + 1) << 16) |
                           (str.charAt(i * 4 + 2) << 8) |
                           str.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Fills the whole screen with color constants[2] before painting the level, so earlier
        // frames do not show around it.
        if (guardFlag != guardFlag) return;
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.paintLevel(g);
        MenuRenderer.drawBorderedBox(left, top, width, height, g);
        g.setColor(MenuRenderer.lightColor);
        // The title tab is filled and then outlined with identical geometry. It is centered on
        // halfWidth using the title's measured width divided by constants[1].
        g.fillRoundRect(GameScreen.halfWidth - BitmapFont.hintFont.measureWidth(StringTable.titleText) / constants[1] - constants[22],
            top + constants[23],
            BitmapFont.hintFont.measureWidth(StringTable.titleText) + constants[24],
            constants[25],
            constants[4],
            constants[4]);
        g.setColor(MenuRenderer.shadowColor);
        g.drawRoundRect(GameScreen.halfWidth - BitmapFont.hintFont.measureWidth(StringTable.titleText) / constants[1] - constants[22],
            top + constants[23],
            BitmapFont.hintFont.measureWidth(StringTable.titleText) + constants[24],
            constants[25],
            constants[4],
            constants[4]);
        BitmapFont.hintFont.drawText(g, StringTable.titleText, GameScreen.halfWidth, top + constants[22], constants[1]);
        String[] items = StringTable.menuEntries;
        // Rows start at top + constants[26] and are constants[19] apart; handleInput divides by
        // the same pitch to map a pointer y back to a row.
        int spacing = top + constants[26];
        for (int i = constants[2]; i < items.length; i++) {
            g.setColor(MenuRenderer.lightColor);
            g.fillRect(left + constants[15], spacing + i * constants[19], width - constants[27], constants[28]);
            g.setColor(constants[29]);
            g.drawRect(left + constants[15], spacing + i * constants[19], width - constants[27], constants[28]);
            // The selected row is painted over its light fill with the shadow fill and a
            // constants[30] outline.
            if (i == selectedIndex) {
                g.setColor(MenuRenderer.shadowColor);
                g.fillRect(left + constants[15], spacing + i * constants[19], width - constants[27], constants[28]);
                g.setColor(constants[30]);
                g.drawRect(left + constants[15], spacing + i * constants[19], width - constants[27], constants[28]);
            }
            BitmapFont.italicFont.drawText(g, items[i], left + width / constants[1], spacing + i * constants[19] + constants[31], constants[1]);
        }
        // Slots are drawn after super.render so they appear on top.
        super.render(g);
        MenuRenderer.drawSlots(g, tertiarySlot, primarySlot, secondarySlot);
    }

    @Override
    public final void handleInput() {
        if (guardFlag != guardFlag) return;
        // Any of four key indices toggles the selection: 0 becomes constants[6], anything else
        // becomes constants[2], so keys reach only two rows.
        if (GameScreen.pressed[constants[1]] || GameScreen.pressed[constants[5]] ||
            GameScreen.pressed[constants[4]] || GameScreen.pressed[constants[31]]) {
            selectedIndex = selectedIndex == 0 ? constants[6] : constants[2];
        }

        // While the pointer is held inside the rows' area, handleCommand gets the primary widget's
        // id. On release, the row is first set to (pointerY - (top + constants[33])) /
        // constants[19]; for example, an offset of 45 with a pitch of 20 picks row 2.
        if (GameScreen.pointerHeld && GameScreen.pointerInRect(
            left + constants[15],
            top + constants[33],
            width - constants[15],
            constants[34])) {
            if (GameScreen.releasedFlag) {
                selectedIndex = (GameScreen.pointerY - (top + constants[33])) / constants[19];
            }
            handleCommand(constants[16], null);
        }
        // clearFlags runs last so super.handleInput still sees this frame's input flags.
        super.handleInput();
        GameScreen.clearFlags();
    }
}
