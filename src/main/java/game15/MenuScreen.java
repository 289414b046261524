/*
 * Runs a menu scene that lays out a row of item slots, moves a selection among them by keys or
 * touch, draws each filled slot's layered sprites with its name, value and description, and acts
 * on the chosen item. The static initializer fills the string fields and the shared constants
 * table before any instance exists, and the layout sizes, key indexes, slot count and limits below
 * are read from that table. Each frame, checkTurnEnd reads input and may arm selectDelay; onShow
 * counts it down and then calls selectItem, which either starts the chosen item or opens the level
 * select screen. getInstance keeps one shared instance.
 */
package game15;

/**
 * Receives button events through onEvent as the Listener handed to each MenuItem built in the
 * constructor.
 */
public final class MenuScreen extends GameScene implements Listener {
    /**
     * Per-slot indexes into World.children for the sprite layers; render reads frameIndexC, D, E
     * and K at each filled slot.
     */
    public int[] frameIndexC;
    public int[] frameIndexD;
    /**
     * Slot under the selection; render highlights it, selectItem reads itemNames at it, and a
     * press outside the row sets it to constants[23].
     */
    public int selectedIndex;
    private MenuItem playButton;
    private int itemHeight;
    private int itemWidth;
    private int itemGap;
    private int originX;
    private int originY;
    /**
     * Frames left before a tapped slot is acted on; checkTurnEnd arms it and onShow counts it
     * down, calling selectItem on reaching zero.
     */
    private int selectDelay;
    private int screenMarginX;
    private int screenCenterX;
    /**
     * Slot names, where a null entry marks an empty slot that render skips and that selectItem
     * answers by opening the level select screen.
     */
    public String[] itemNames;
    public int[] values;
    public String[] descriptions;
    public int[] frameIndexE;
    public int[] frameIndexK;
    /**
     * Template kinds passed to Actor.lookupTemplate when a slot's D layer cannot be drawn from its
     * own cells.
     */
    public byte[] spriteKinds;
    /**
     * Shared numeric table filled by initConstants; it must be ready before the constructor runs,
     * since the layout reads it.
     */
    private static int[] constants;
    public boolean hasEntries;
    private static String logSeparatorD;
    private static String emptyText;
    private static MenuScreen instance;
    private static String logPrefix;
    private static String logSeparatorA;
    private static String logSeparatorB;
    private static String logSeparatorC;
    private static String logHeader;
    private static String logSeparatorE;
    /**
     * Packed source for the constants table, set in initStrings and read in initConstants.
     */
    private static String constantsData;
    /**
     * Name of the last item started by selectItem; enter writes it into its log line.
     */
    public static String selectedName;

    private void selectItem() {
        // Logs the slot, its name when the index lies within itemNames, the running flag and the
        // open dialog's class, using emptyText for any missing part.
        RuntimeController.logDebug(new StringBuilder(logPrefix).append(this.selectedIndex).append(logSeparatorA).append((((this.selectedIndex) >= (0)) && ((this.itemNames) != null) && ((this.selectedIndex) < (this.itemNames.length))) ? this.itemNames[this.selectedIndex] : MenuScreen.emptyText).append(logSeparatorB).append(RuntimeController.running).append(logSeparatorC).append((GameCanvas.activeDialog) != null ? GameCanvas.activeDialog.getClass().getName() : MenuScreen.emptyText).toString());
        // Unlike the log above, this reads itemNames without a bounds check, so selectedIndex must
        // lie inside the array when this runs.
        if ((this.itemNames[this.selectedIndex]) != null) {
            // stopRequested and paused take their values from table entries compared with zero
            // rather than from literals.
            RuntimeController.stopRequested = (MenuScreen.constants[21]) != 0;
            MenuScreen.selectedName = this.itemNames[this.selectedIndex];
            PacketSender.getInstance().sendLogString(this.itemNames[this.selectedIndex]);
            GameCanvas.showPrompt(StringTable.promptText);
            GameCanvas.paused = (MenuScreen.constants[0]) != 0;
            IdleWatcher.startWatch();
        } else {
            // An empty slot sends the player to the level select screen instead of starting
            // anything.
            LevelSelectScreen.getInstance().enter();
        }
    }

    @Override
    public final void checkTurnEnd() {
        // The base turn check runs first; while the runtime is running, input is discarded and the
        // selection does not change.
        super.checkTurnEnd();
        if (RuntimeController.running) {
            GameCanvas.clearKeyStates();
            GameCanvas.clearFlags();
            return;
        }
        // The forward key steps right and wraps past the last slot to constants[21]; the backward
        // key below wraps from under zero to constants[1].
        if (GameCanvas.keyHeld[MenuScreen.constants[16]]) {
            this.selectedIndex += MenuScreen.constants[0];
            if ((this.selectedIndex) >= (MenuScreen.constants[7])) {
                this.selectedIndex = MenuScreen.constants[21];
            }
        }
        if (GameCanvas.keyHeld[MenuScreen.constants[22]]) {
            this.selectedIndex -= MenuScreen.constants[0];
            if ((this.selectedIndex) < (0)) {
                this.selectedIndex = MenuScreen.constants[1];
            }
        }
        // Holding the pointer inside the row, whose width is the slot count times the slot pitch,
        // moves the selection with the finger.
        if ((GameCanvas.pointerDown) && (GameCanvas.isTouchIn(this.originX, this.originY, MenuScreen.constants[7] * ((itemWidth) + (itemGap)), itemHeight))) {
            // Map the touch position to the slot under it
            int column = (GameCanvas.pointerX - this.originX) / ((itemWidth) + (itemGap));
            if ((column) > (MenuScreen.constants[1])) {
                column = MenuScreen.constants[1];
            }
            if ((column) < (0)) {
                column = MenuScreen.constants[21];
            }
            this.selectedIndex = column;
        }
        // A press inside the row arms selectDelay so onShow acts after a pause; a press outside
        // moves the selection to constants[23] without arming the delay.
        if (GameCanvas.isPressed) {
            if (GameCanvas.isTouchIn(this.originX, this.originY, MenuScreen.constants[7] * ((itemWidth) + (itemGap)), itemHeight)) {
                this.selectDelay = MenuScreen.constants[8];
            } else {
                this.selectedIndex = MenuScreen.constants[23];
            }
        }
        // Flags are cleared on every path, so each key or press is handled in one turn only.
        GameCanvas.clearKeyStates();
        GameCanvas.clearFlags();
    }

    @Override
    public final void onShow() {
        // Advances the shared scroll offset each call and wraps it back to constants[24] once it
        // passes the width of constants[7] screens plus that base.
        World.scrollOffset += MenuScreen.constants[0];
        if ((World.scrollOffset) > ((GameCanvas.screenWidth * MenuScreen.constants[7]) + (MenuScreen.constants[24]))) {
            World.scrollOffset = MenuScreen.constants[24];
        }
        AutoActions.selectFirstItem();
        // While running, any pending tap is cancelled by resetting selectDelay.
        if (RuntimeController.running) {
            this.selectDelay = MenuScreen.constants[21];
            return;
        }
        // The countdown acts only on the step that reaches zero, and only for a non-negative
        // selection; a delay that ends on a negative selection lapses without action.
        if ((this.selectDelay) > (0)) {
            this.selectDelay -= MenuScreen.constants[0];
            if (((this.selectDelay) == (0)) && ((this.selectedIndex) >= (0))) {
                selectItem();
            }
        }
    }

    @Override
    public final void enter() {
        RuntimeController.logDebug(new StringBuilder(logHeader).append(RuntimeController.running).append(logSeparatorC).append((GameCanvas.activeDialog) != null ? GameCanvas.activeDialog.getClass().getName() : MenuScreen.emptyText).append(logSeparatorE).append(((this.itemNames) != null) && ((this.itemNames.length) > (0)) ? this.itemNames[MenuScreen.constants[21]] : MenuScreen.emptyText).append(logSeparatorD).append(MenuScreen.selectedName).append("\"").toString());
        // Level data is reloaded and a collection requested before the base enter, so the scene
        // starts after the reload.
        Level2.reloadData();
        System.gc();
        super.enter();
        // Scans for any filled slot; hasEntries is assigned only when one is found, so with no
        // names it keeps whatever it held before.
        for (int i = MenuScreen.constants[21]; i < (this.itemNames.length); i++) {
            if ((this.itemNames[i]) != null) {
                this.hasEntries = (MenuScreen.constants[21]) != 0;
                break;
            }
        }
        if (this.hasEntries) {
            LevelSelectScreen.getInstance().enter();
        }
    }

    public static MenuScreen getInstance() {
        // Created on the first call and reused afterwards; construction reads the constants table,
        // which the class initializer fills first.
        if ((MenuScreen.instance) == null) {
            MenuScreen.instance = new MenuScreen();
        }
        return MenuScreen.instance;
    }

    // Each constant is packed into four consecutive chars of the decoded data string
    private static void initConstants() {
        String s = constantsData;
        // Trailing chars past a multiple of four are ignored. For example, chars 0, 0, 1 and 44
        // give (1 << 8) | 44 = 300. Each char is shifted as a full 16-bit value, so the packing
        // relies on every char fitting in one byte.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < (n); i++) {
            constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        MenuScreen.logPrefix = decodeString(new byte[0]);
        MenuScreen.logSeparatorA = decodeString(new byte[0]);
        MenuScreen.emptyText = decodeString(new byte[0]);
        {
            // The 17 bytes are 15 payload bytes and a two-byte checksum, as decodeString expects;
            // index 1 keeps Java's default of zero.
            final byte[] encoded = new byte[17];
            encoded[0] = (byte) 0xde;
            encoded[2] = (byte) 0x47;
            encoded[3] = (byte) 0xc8;
            encoded[4] = (byte) 0xa5;
            encoded[5] = (byte) 0xad;
            encoded[6] = (byte) 0x68;
            encoded[7] = (byte) 0x31;
            encoded[8] = (byte) 0xab;
            encoded[9] = (byte) 0x96;
            encoded[10] = (byte) 0xb0;
            encoded[11] = (byte) 0xbc;
            encoded[12] = (byte) 0xa8;
            encoded[13] = (byte) 0xcc;
            encoded[14] = (byte) 0x02;
            encoded[15] = (byte) 0xa8;
            encoded[16] = (byte) 0x19;
            MenuScreen.logSeparatorB = decodeString(encoded);
        }
        MenuScreen.logSeparatorC = decodeString(new byte[0]);
        MenuScreen.logHeader = decodeString(new byte[0]);
        MenuScreen.logSeparatorD = decodeString(new byte[0]);
        MenuScreen.logSeparatorE = decodeString(new byte[0]);
        MenuScreen.constantsData = decodeString(new byte[0]);
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        // Any id other than the two below is ignored.
        switch (eventId) {
            // use button
            case 1000:
                selectItem();
                return;
            // back to game
            case 1001:
                // Settings are applied before the game resumes, so the resumed game sees them.
                Config.getInstance().applySettings();
                GameCanvas.instance.resumeGame();
                break;
            default:
                break;
        }
    }

    public MenuScreen() {
        this.screenMarginX = GameCanvas.screenHeight / MenuScreen.constants[1] - MenuScreen.constants[1];
        this.screenCenterX = GameCanvas.screenHeight / MenuScreen.constants[1] + MenuScreen.constants[1];
        // Slot size starts from defaults, narrows on screens below constants[4], and is replaced
        // entirely on wide touch screens further down.
        this.itemWidth = MenuScreen.constants[2];
        this.hasEntries = (MenuScreen.constants[0]) != 0;
        this.itemHeight = MenuScreen.constants[3];
        if ((GameCanvas.screenWidth) < (MenuScreen.constants[4])) {
            this.itemWidth = MenuScreen.constants[5];
        }
        this.itemGap = MenuScreen.constants[6];
        // Subtraction binds before the shift, so the leftover width after the slot widths (gaps
        // excluded) is shifted right by constants[0] and then nudged left by constants[8]. Suppose
        // a 240-wide screen, three 60-wide slots and a shift of 1: (240-180)>>1 = 30 before the
        // nudge.
        this.originX = ((GameCanvas.screenWidth - MenuScreen.constants[7] * this.itemWidth >> MenuScreen.constants[0]) - MenuScreen.constants[8]);
        this.originY = GameCanvas.halfHeight - (this.itemHeight >> MenuScreen.constants[0]) + MenuScreen.constants[9];
        // Touch screens wider than constants[10] get the touch layout; those narrower than
        // constants[15] then narrow the gap and the left nudge to constants[16].
        if (((GameCanvas.hasPointer) && (GameCanvas.screenWidth > MenuScreen.constants[10]))) {
            this.itemWidth = MenuScreen.constants[11];
            this.itemGap = MenuScreen.constants[12];
            this.itemHeight = MenuScreen.constants[13];
            this.originX = ((GameCanvas.screenWidth - MenuScreen.constants[7] * this.itemWidth >> MenuScreen.constants[0]) - MenuScreen.constants[14]);
            this.originY = GameCanvas.halfHeight - (this.itemHeight >> MenuScreen.constants[0]);
            if ((GameCanvas.screenWidth) < (MenuScreen.constants[15])) {
                this.itemGap = MenuScreen.constants[16];
                this.originX = ((GameCanvas.screenWidth - MenuScreen.constants[7] * this.itemWidth >> MenuScreen.constants[0]) - MenuScreen.constants[16]);
            }
        }
        // The play button is the centre soft key on key devices; touch devices clear the centre
        // and right keys, and slots are tapped directly.
        centerUnit = null;
        this.playButton = new MenuItem(StringTable.playLabel, this, MenuScreen.constants[17], null);
        rightUnit = new MenuItem("", this, MenuScreen.constants[17], null);
        leftUnit = new MenuItem(StringTable.backLabel, this, MenuScreen.constants[18], null);
        centerUnit = this.playButton;
        if (GameCanvas.hasPointer) {
            rightUnit = null;
            centerUnit = null;
        }
        // On wide touch screens the back key moves to a fixed offset from the centre and from the
        // bottom edge.
        if (((GameCanvas.hasPointer) && ((GameCanvas.screenWidth) >= (MenuScreen.constants[15])))) {
            leftUnit.x = GameCanvas.screenWidth / MenuScreen.constants[1] + MenuScreen.constants[19];
            leftUnit.y = GameCanvas.screenHeight - MenuScreen.constants[20];
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Draws every slot's frame first, using the shadow box for the selected slot and the
        // highlight box for the rest, then draws contents only for filled slots, so empty slots
        // show as bare frames.
        GameCanvas.drawBackground(g);
        for (int i = MenuScreen.constants[21]; i < (MenuScreen.constants[7]); i++) {
            if ((this.selectedIndex) == (i)) {
                HudRenderer.drawShadowBox(this.originX + i * ((this.itemWidth) + (this.itemGap)), this.originY, this.itemWidth, this.itemHeight, g);
            } else {
                HudRenderer.drawHighlightBox(this.originX + i * ((this.itemWidth) + (this.itemGap)), this.originY, this.itemWidth, this.itemHeight, g);
            }
            HudRenderer.drawFocusFrame(this.originX + i * ((this.itemWidth) + (this.itemGap)), this.originY, this.itemWidth, this.itemHeight, g);
        }
        for (int i = MenuScreen.constants[21]; i < (MenuScreen.constants[7]); i++) {
            if ((this.itemNames[i]) != null) {
                // Each filled slot draws four layers from World.children, found by its frame
                // indexes, in the order K, C, E, D, so D lands on top.
                TileMap actorD = World.children[this.frameIndexD[i]];
                TileMap actorC = World.children[this.frameIndexC[i]];
                TileMap actorE = World.children[this.frameIndexE[i]];
                TileMap actorK = World.children[this.frameIndexK[i]];
                // Fall back to the template when any cell's region is not available
                if ((actorD.cells) == null || (actorD.cells.length) < (MenuScreen.constants[25])) {
                    // Too few cells, under constants[25], also use the template; only the D layer
                    // has this fallback, while K, C and E are drawn from their cells as they
                    // stand.
                    actorD = Actor.getInstance().lookupTemplate(this.spriteKinds[i]);
                } else {
                    for (int j = MenuScreen.constants[21]; j < (actorD.cells.length); j++) {
                        if (((actorD.cells[j]) == (null)) || (!(TileAtlas.requestRegion(actorD.cells[j].regionId)))) {
                            actorD = Actor.getInstance().lookupTemplate(this.spriteKinds[i]);
                            break;
                        }
                    }
                }
                // midX is the slot's horizontal centre: its left edge plus half its width.
                int midX = this.originX + i * ((this.itemWidth) + (this.itemGap)) + (this.itemWidth / MenuScreen.constants[1]);
                if ((GameCanvas.hasPointer) == (false)) {
                    // Each layer sits at midX and midY moved by its gridTable row, x added and y
                    // subtracted, plus the chosen cell's own offsets; the cell index also comes
                    // from that row.
                    int midY = this.originY + (this.itemHeight / MenuScreen.constants[1]) + MenuScreen.constants[26];
                    TileAtlas.draw(g, actorK.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[0]] + actorK.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[1]] + actorK.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    TileAtlas.draw(g, actorC.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[0]] + actorC.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[1]] + actorC.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    TileAtlas.draw(g, actorE.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[0]] + actorE.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[1]] + actorE.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    TileAtlas.draw(g, actorD.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[0]] + actorD.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[1]] + actorD.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    // Without a pointer, only the selected slot's name, value and description
                    // appear, centred on the screen above the row.
                    if ((this.selectedIndex) == (i)) {
                        BitmapFont.fontOmega.drawText(g, StringTable.labels[MenuScreen.constants[21]] + ": " + this.itemNames[i], GameCanvas.halfWidth, this.originY - MenuScreen.constants[27], MenuScreen.constants[1]);
                        BitmapFont.fontFoxtrot.drawText(g, StringTable.labels[MenuScreen.constants[0]] + ": " + this.values[i], GameCanvas.halfWidth, this.originY - MenuScreen.constants[28], MenuScreen.constants[1], BitmapFont.fontBeta);
                        BitmapFont.fontFoxtrot.drawText(g, this.descriptions[i], GameCanvas.halfWidth, this.originY - MenuScreen.constants[26], MenuScreen.constants[1], BitmapFont.fontBeta);
                    }
                } else {
                    // The touch layout raises the sprites by constants[8] and prints each slot's
                    // name and value beneath it, adding the description only on screens wider than
                    // constants[10].
                    int midY = this.originY + (this.itemHeight / MenuScreen.constants[1]) - MenuScreen.constants[8];
                    TileAtlas.draw(g, actorK.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[0]] + actorK.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[1]] + actorK.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[7]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    TileAtlas.draw(g, actorC.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[0]] + actorC.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[1]] + actorC.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[0]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    TileAtlas.draw(g, actorE.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[0]] + actorE.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[1]] + actorE.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[1]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    TileAtlas.draw(g, actorD.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[21]]].regionId, midX + Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[0]] + actorD.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[21]]].offsetX, midY - Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[1]] + actorD.cells[Actor.gridTable[MenuScreen.constants[21]][MenuScreen.constants[21]][MenuScreen.constants[21]]].offsetY, MenuScreen.constants[21], MenuScreen.constants[21]);
                    BitmapFont.fontOmega.drawText(g, this.itemNames[i], midX, this.originY + this.itemHeight / MenuScreen.constants[1] + MenuScreen.constants[8], MenuScreen.constants[1]);
                    BitmapFont.fontFoxtrot.drawText(g, StringTable.labels[MenuScreen.constants[0]] + ": " + this.values[i], midX, this.originY + this.itemHeight / MenuScreen.constants[1] + MenuScreen.constants[29], MenuScreen.constants[1]);
                    if ((GameCanvas.screenWidth) > (MenuScreen.constants[10])) {
                        BitmapFont.fontFoxtrot.drawText(g, this.descriptions[i], midX, this.originY + this.itemHeight / MenuScreen.constants[1] + MenuScreen.constants[30], MenuScreen.constants[1]);
                    }
                }
            }
        }
        // The base class draws last, so its content appears above the slots.
        super.render(g);
    }

    // Decodes an encoded string whose last two bytes hold a checksum; returns "" on mismatch
    private static String decodeString(byte[] data) {
        // The input is payload bytes followed by a big-endian 16-bit checksum, so the decoded
        // length is two less than the input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with its index times 13 and with one key byte, then has another
            // key byte subtracted, all kept to 8 bits.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is a base-31 rolling hash cut to 16 bits; for bytes 0x41, 0x42 it is
            // 65*31+66 = 2081, so the trailer must be 0x08, 0x21.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        // The checked encoding exception is answered with an empty string as well.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings come first because initConstants reads constantsData set there; the constructor
        // depends on the table, so instances can be built only after this block.
        initStrings();
        initConstants();
        MenuScreen.selectedName = "";
    }
}
