/*
 * A singleton selection screen that draws a row of slots, each with a title, a value, a
 * description and a sprite built from four tile maps. handleInput moves selectedIndex with keys or
 * the pointer, and can arm pendingSelectTicks. onShow counts that timer down and calls
 * activateSelected when it reaches zero; notify code 1000 calls it at once. activateSelected
 * either starts the chosen entry, logging and sending its title, or falls back to the main menu.
 * The static block must decode the strings before the constant table, because initConstants reads
 * constSource, which initStrings sets.
 */
package game22;

public final class MenuScreen2 extends GameScreen3 implements Listener {

    /**
     * Shared by every instance: holds the title of the entry activated last, and show writes it
     * into its log line.
     */
    public static String lastTitle = "";
    private Widget confirmItem;
    /**
     * Starts from table entry 0, but is an instance field that is never reset, so a value set by
     * show carries into later calls.
     */
    public boolean hasEntries = MenuScreen2.constTable[0] != 0;
    /**
     * Per-slot sprite ids passed to Unit.getStartPoint when a slot's left tile map cannot be
     * drawn.
     */
    public byte[] iconIds;
    /**
     * These four arrays hold, for each slot, an index into Game.tileMaps; paint draws the four
     * parts in the order bottom, right, top, left.
     */
    public int[] slotLeftIndex;
    public int[] slotRightIndex;
    public int[] slotTopIndex;
    public int[] slotBottomIndex;
    /**
     * Number shown after text label 1 for each slot; titles, descriptions and these values share
     * the slot index.
     */
    public int[] values;
    public String[] titles;
    public String[] descriptions;
    /**
     * Frames left before a pointer pick activates; armed in handleInput, counted down in onShow.
     */
    private int pendingSelectTicks;
    private int gridStepX = GameScreen.screenHeight / MenuScreen2.constTable[1] + MenuScreen2.constTable[1];
    private static MenuScreen2 instance;
    /**
     * Slot width, replaced in the constructor on narrow screens or on wide pointer screens.
     */
    private int itemWidth5 = MenuScreen2.constTable[2];
    private static int debugFlag;
    private int gridOffsetX = GameScreen.screenHeight / MenuScreen2.constTable[1] - MenuScreen2.constTable[1];
    private int itemHeight6;
    /**
     * Index of the highlighted slot; paint draws a plain box for it and an outline for the others.
     */
    public int selectedIndex;
    private int itemSpacing;
    private int startX;
    private int startY;
    private static String constSource;
    private static String textStatePrefix;
    private static String textSeparatorA;
    private static String textEmpty;
    private static String textSeparatorB;
    private static String textSeparatorC;
    private static String textLogHeader;
    private static String textSeparatorD;
    private static String textSeparatorE;
    /**
     * Built by initConstants and read for nearly every layout size, key index and slot count in
     * this class.
     */
    private static int[] constTable;

    static {
        // initStrings must run first: initConstants reads constSource, which initStrings assigns
        // last.
        MenuScreen2.initStrings();
        MenuScreen2.initConstants();
    }

    public MenuScreen2() {
        // Layout is fixed at construction from the current screen size, so a screen resize after
        // getInstance does not move the slots.
        this.itemHeight6 = MenuScreen2.constTable[3];

        if (GameScreen.screenWidth < MenuScreen2.constTable[4]) {
            this.itemWidth5 = MenuScreen2.constTable[5];
        }
        this.itemSpacing = MenuScreen2.constTable[6];
        // Subtraction binds tighter than the shift, so the unused width beside the row is shifted
        // and then offset; for instance, a width of 240 with three 60-wide slots gives (240 - 180)
        // >> 1 = 30 if the shift is 1.
        this.startX = (GameScreen.screenWidth - this.itemWidth5 * MenuScreen2.constTable[7] >> MenuScreen2.constTable[0]) - MenuScreen2.constTable[8];
        this.startY = GameScreen.centerY - (this.itemHeight6 >> MenuScreen2.constTable[0]) + MenuScreen2.constTable[9];

        // Wide pointer screens get their own slot size and spacing, and startX and startY are
        // worked out again from them.
        if (GameScreen.hasPointerEvents && GameScreen.screenWidth > MenuScreen2.constTable[10]) {
            this.itemWidth5 = MenuScreen2.constTable[11];
            this.itemSpacing = MenuScreen2.constTable[12];
            this.itemHeight6 = MenuScreen2.constTable[13];
            this.startX = (GameScreen.screenWidth - this.itemWidth5 * MenuScreen2.constTable[7] >> MenuScreen2.constTable[0]) - MenuScreen2.constTable[14];
            this.startY = GameScreen.centerY - (this.itemHeight6 >> MenuScreen2.constTable[0]);

            // Below the second width limit the spacing shrinks and the same table entry also
            // becomes the left offset.
            if (GameScreen.screenWidth < MenuScreen2.constTable[15]) {
                this.itemSpacing = MenuScreen2.constTable[16];
                this.startX = (GameScreen.screenWidth - this.itemWidth5 * MenuScreen2.constTable[7] >> MenuScreen2.constTable[0]) - MenuScreen2.constTable[16];
            }
        }
        // A null placeholder passed as the last Widget argument, and used to clear slots on
        // pointer devices.
        final Widget item = null;
        this.centerSlot = item;

        // confirmItem keeps the confirm widget, which is then placed in the center slot; the left
        // slot gets an empty label.
        this.confirmItem = new Widget(StringTable.textConfirm, this, MenuScreen2.constTable[17], item);
        this.leftSlot = new Widget("", this, MenuScreen2.constTable[17], item);
        this.rightSlot = new Widget(StringTable.textCancel, this, MenuScreen2.constTable[18], item);
        this.centerSlot = this.confirmItem;

        // Pointer devices pick slots by touch, so only the cancel widget in the right slot stays.
        if (GameScreen.hasPointerEvents) {
            this.leftSlot = item;
            this.centerSlot = item;
        }

        // On wide pointer screens the cancel widget moves to an x past mid-screen and to a fixed
        // height above the bottom edge.
        if (GameScreen.hasPointerEvents && GameScreen.screenWidth >= MenuScreen2.constTable[15]) {
            this.rightSlot.x = GameScreen.screenWidth / MenuScreen2.constTable[1] + MenuScreen2.constTable[19];
            this.rightSlot.y = GameScreen.screenHeight - MenuScreen2.constTable[20];
        }
    }

    private void activateSelected() {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // Builds a log line from the index, the title (bounds-checked here), the running flag and
        // the open popup's class name.
        final StringBuilder sb = new StringBuilder(MenuScreen2.textStatePrefix)
            .append(this.selectedIndex)
            .append(MenuScreen2.textSeparatorA);
        final String title = (this.selectedIndex >= 0 && this.titles != null && this.selectedIndex < this.titles.length)
            ? this.titles[this.selectedIndex]
            : MenuScreen2.textEmpty;
        sb.append(title)
            .append(MenuScreen2.textSeparatorB)
            .append(GameCore.running)
            .append(MenuScreen2.textSeparatorC)
            .append((GameScreen.activePopup != null) ? GameScreen.activePopup.getClass().getName() : MenuScreen2.textEmpty);
        GameCore.logMessage(sb.toString());

        // A null title means the slot is empty; activating it returns to the main menu instead of
        // starting anything.
        if (this.titles[this.selectedIndex] != null) {
            GameCore.stopRequested = (MenuScreen2.constTable[21] != 0);
            // The title is stored before it is sent, so show logs it as the last choice even if
            // the start popup is replaced.
            MenuScreen2.lastTitle = this.titles[this.selectedIndex];
            Connection.getInstance().sendLogString(this.titles[this.selectedIndex]);
            GameScreen.showStartPopup(StringTable.textLaunch);
            GameScreen.paused = (MenuScreen2.constTable[0] != 0);
            IdleWatcher.startWatch();
        }
        else {
            MainMenuScreen.getInstance().show();
        }
    }

    @Override
    public final void handleInput() {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // The base handler runs first; the local key and pointer handling below comes after it.
        super.handleInput();

        // While GameCore.running is set, input is consumed without changing the selection, so held
        // keys do not act once play resumes.
        if (GameCore.running) {
            GameScreen.resetFlags();
            GameScreen.clearKeys();
            return;
        }

        // Moving past the last slot (count in table entry 7) wraps to table entry 21; moving below
        // 0 wraps to table entry 1.
        if (GameScreen.keyPressedArr[MenuScreen2.constTable[16]]) {
            this.selectedIndex += MenuScreen2.constTable[0];

            if (this.selectedIndex >= MenuScreen2.constTable[7]) {
                this.selectedIndex = MenuScreen2.constTable[21];
            }
        }

        if (GameScreen.keyPressedArr[MenuScreen2.constTable[22]]) {
            this.selectedIndex -= MenuScreen2.constTable[0];

            if (this.selectedIndex < 0) {
                this.selectedIndex = MenuScreen2.constTable[1];
            }
        }

        // The hit box spans all slots including their gaps, so a tap in the gap after a slot still
        // picks that slot.
        if (GameScreen.pointerDown && GameScreen.isPointerIn(this.startX, this.startY, MenuScreen2.constTable[7] * (this.itemWidth5 + this.itemSpacing), this.itemHeight6)) {
            // Divides by the slot stride: with startX 30, width 60, spacing 10 and pointerX 105,
            // (105 - 30) / 70 = 1.
            int clickedSlot = (GameScreen.pointerX - this.startX) / (this.itemWidth5 + this.itemSpacing);

            // Clamps the result so a tap on the right edge of the box cannot give an index past
            // the upper bound.
            if (clickedSlot > MenuScreen2.constTable[1]) clickedSlot = MenuScreen2.constTable[1];
            if (clickedSlot < 0) clickedSlot = MenuScreen2.constTable[21];
            this.selectedIndex = clickedSlot;
        }

        // With the HUD shown, a press inside the row arms a delayed activation instead of
        // activating at once; outside it, the selection is reset.
        if (GameScreen.showHud) {
            if (GameScreen.isPointerIn(this.startX, this.startY, MenuScreen2.constTable[7] * (this.itemWidth5 + this.itemSpacing), this.itemHeight6)) {
                // onShow then counts this down once per call and activates when it reaches zero.
                this.pendingSelectTicks = MenuScreen2.constTable[8];
            }
            else {
                this.selectedIndex = MenuScreen2.constTable[23];
            }
        }

        // Flags and keys are cleared on every path, so each press is handled in one frame only.
        GameScreen.resetFlags();
        GameScreen.clearKeys();
    }

    @Override
    public final void onShow() {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // Advances the shared timer and wraps it back to its base once it passes a span tied to
        // screen width times slot count.
        Game.elapsedTime += MenuScreen2.constTable[0];

        if (Game.elapsedTime > GameScreen.screenWidth * MenuScreen2.constTable[7] + MenuScreen2.constTable[24]) {
            Game.elapsedTime = MenuScreen2.constTable[24];
        }
        Launcher.selectFirstEntry();

        // Running play cancels any armed activation, so a pick made before play started never
        // fires later.
        if (GameCore.running) {
            this.pendingSelectTicks = MenuScreen2.constTable[21];
        }
        else if (this.pendingSelectTicks > 0) {
            this.pendingSelectTicks -= MenuScreen2.constTable[0];

            // Activation happens only on the step that hits exactly zero, and only for a
            // non-negative selection.
            if (this.pendingSelectTicks == 0 && this.selectedIndex >= 0) {
                this.activateSelected();
            }
        }
    }

    // Packs every four chars of the decoded source into one int.
    private static void initConstants() {
        if (MenuScreen2.debugFlag != debugFlag) {}

        final String table = MenuScreen2.constSource;
        // Integer division drops a trailing group of fewer than four chars.
        final int count = table.length() / 4;
        MenuScreen2.constTable = new int[count];

        for (int idx = 0; idx < count; idx++) {
            // Chars are 16 bits, so a value above 255 spills into the next byte; chars 0, 0, 1, 44
            // give (1 << 8) | 44 = 300.
            MenuScreen2.constTable[idx] = (table.charAt(idx * 4)     << 24)
                | (table.charAt(idx * 4 + 1) << 16)
                | (table.charAt(idx * 4 + 2) << 8)
                | (table.charAt(idx * 4 + 3));
        }
    }

    private static void initStrings() {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // Each field is filled by decodeString; a checksum mismatch leaves it empty.
        MenuScreen2.textStatePrefix = decodeString(new byte[]{});
        MenuScreen2.textSeparatorA = decodeString(new byte[]{});
        MenuScreen2.textEmpty = decodeString(new byte[]{});
        // Seventeen bytes: fifteen of text followed by the two checksum bytes decodeString reads
        // from the end.
        final byte[] bytesB = new byte[17];
        bytesB[0] = -34; bytesB[2] = 71; bytesB[3] = -56; bytesB[4] = -91;
        bytesB[5] = -83; bytesB[6] = 104; bytesB[7] = 49;  bytesB[8] = -85;
        bytesB[9] = -106; bytesB[10] = -80; bytesB[11] = -68; bytesB[12] = -88;
        bytesB[13] = -52; bytesB[14] = 2;   bytesB[15] = -88; bytesB[16] = 25;
        MenuScreen2.textSeparatorB = decodeString(bytesB);
        MenuScreen2.textSeparatorC = decodeString(new byte[]{});
        MenuScreen2.textLogHeader = decodeString(new byte[]{});
        MenuScreen2.textSeparatorD = decodeString(new byte[]{});
        MenuScreen2.textSeparatorE = decodeString(new byte[]{});
        // Assigned last, right before initConstants reads it in the static block.
        MenuScreen2.constSource = decodeString(new byte[]{});
    }

    @Override
    public final void show() {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // Logs the running flag, popup class, first title and last activated title before the
        // screen is shown.
        final StringBuilder sb = new StringBuilder(MenuScreen2.textLogHeader)
            .append(GameCore.running)
            .append(MenuScreen2.textSeparatorC)
            .append((GameScreen.activePopup != null) ? GameScreen.activePopup.getClass().getName() : MenuScreen2.textEmpty)
            .append(MenuScreen2.textSeparatorD);
        final String firstTitle = (this.titles != null && this.titles.length > 0)
            ? this.titles[MenuScreen2.constTable[21]]
            : MenuScreen2.textEmpty;
        sb.append(firstTitle)
            .append(MenuScreen2.textSeparatorE)
            .append(MenuScreen2.lastTitle)
            .append("\"");
        GameCore.logMessage(sb.toString());

        // Sprite sheets are loaded before super.show and the garbage collection request, so paint
        // finds them.
        TileMap2.loadSheets();
        System.gc();
        super.show();
        int i = MenuScreen2.constTable[21];

        // Stops at the first non-null title and sets hasEntries from table entry 21; with no
        // titles it keeps its old value.
        while (i < this.titles.length) {
            if (this.titles[i] != null) {
                this.hasEntries = (MenuScreen2.constTable[21] != 0);
                break;
            }
            i++;
        }

        // While hasEntries stays true the screen hands over to the main menu right after being
        // shown.
        if (this.hasEntries) {
            MainMenuScreen.getInstance().show();
        }
    }

    public static MenuScreen2 getInstance() {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // Created on first call and reused afterwards, so the layout read by the constructor is
        // fixed from then on.
        if (MenuScreen2.instance == null) {
            MenuScreen2.instance = new MenuScreen2();
        }
        return MenuScreen2.instance;
    }

    @Override
    public final void paint(final ScaledGraphics g) {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // The static base painter runs first, so the slots are drawn over it.
        GameScreen.paint(g);
        int i = MenuScreen2.constTable[21];

        // First pass draws every slot box, filled or not; a second pass draws the contents only of
        // slots with a title.
        while (i < MenuScreen2.constTable[7]) {
            // The selected slot gets drawPlainBox and the rest get drawSelectedOutline; both then
            // get the bordered button frame.
            if (this.selectedIndex == i) {
                HudPainter.drawPlainBox(this.startX + i * (this.itemWidth5 + this.itemSpacing), this.startY, this.itemWidth5, this.itemHeight6, g);
            }
            else {
                HudPainter.drawSelectedOutline(this.startX + i * (this.itemWidth5 + this.itemSpacing), this.startY, this.itemWidth5, this.itemHeight6, g);
            }
            HudPainter.drawBorderedButton(this.startX + i * (this.itemWidth5 + this.itemSpacing), this.startY, this.itemWidth5, this.itemHeight6, g);
            i++;
        }

        i = MenuScreen2.constTable[21];

        while (i < MenuScreen2.constTable[7]) {
            if (this.titles[i] != null) {
                // Only the left map is checked and replaced; the other three maps are used as they
                // are.
                TileMap leftSprite  = Game.tileMaps[this.slotLeftIndex[i]];
                final TileMap rightSprite = Game.tileMaps[this.slotRightIndex[i]];
                final TileMap topSprite   = Game.tileMaps[this.slotTopIndex[i]];
                final TileMap botSprite   = Game.tileMaps[this.slotBottomIndex[i]];

                // Fall back to the default sprite when the slot's frames are missing or not loaded.
                if (leftSprite.tiles == null || leftSprite.tiles.length < MenuScreen2.constTable[25]) {
                    Unit.loadStartPoints();
                    leftSprite = Unit.getStartPoint(this.iconIds[i]);
                }
                else {
                    // Any missing tile or any frame that SpriteSheet.ensureFrame rejects switches
                    // the whole left part to the fallback.
                    for (int k = MenuScreen2.constTable[21]; k < leftSprite.tiles.length; k++) {
                        if (leftSprite.tiles[k] == null || !SpriteSheet.ensureFrame(leftSprite.tiles[k].frame)) {
                            Unit.loadStartPoints();
                            leftSprite = Unit.getStartPoint(this.iconIds[i]);
                            break;
                        }
                    }
                }

                // Horizontal anchor for the slot's sprite and, in pointer mode, its labels: the
                // slot's left edge plus a fraction of its width.
                final int cellX = this.startX + i * (this.itemWidth5 + this.itemSpacing) + this.itemWidth5 / MenuScreen2.constTable[1];

                // Without pointer events the sprite sits lower, and the labels for the selected
                // slot only are drawn centered above the row.
                if (!GameScreen.hasPointerEvents) {
                    final int cellY = this.startY + this.itemHeight6 / MenuScreen2.constTable[1] + MenuScreen2.constTable[26];
                    final int tilePos = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[7]][MenuScreen2.constTable[21]];
                    // Each part is drawn at cellX plus a slotTable x shift plus the tile's
                    // offsetX, and at cellY minus a slotTable y shift plus offsetY; the left part
                    // is drawn last, so it covers the others.
                    SpriteSheet.drawFrame(g, botSprite.tiles[tilePos].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[7]][MenuScreen2.constTable[0]] + botSprite.tiles[tilePos].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[7]][MenuScreen2.constTable[1]] + botSprite.tiles[tilePos].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);
                    final int tilePos2 = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[0]][MenuScreen2.constTable[21]];
                    SpriteSheet.drawFrame(g, rightSprite.tiles[tilePos2].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[0]][MenuScreen2.constTable[0]] + rightSprite.tiles[tilePos2].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[0]][MenuScreen2.constTable[1]] + rightSprite.tiles[tilePos2].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);
                    final int tilePos3 = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[1]][MenuScreen2.constTable[21]];
                    SpriteSheet.drawFrame(g, topSprite.tiles[tilePos3].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[1]][MenuScreen2.constTable[0]] + topSprite.tiles[tilePos3].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[1]][MenuScreen2.constTable[1]] + topSprite.tiles[tilePos3].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);
                    final int tilePos4 = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[21]][MenuScreen2.constTable[21]];
                    SpriteSheet.drawFrame(g, leftSprite.tiles[tilePos4].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[21]][MenuScreen2.constTable[0]] + leftSprite.tiles[tilePos4].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[21]][MenuScreen2.constTable[1]] + leftSprite.tiles[tilePos4].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);

                    // Text label 0 goes before the title and text label 1 before the value; the
                    // description has no label.
                    if (this.selectedIndex == i) {
                        BitmapFont.FONT_SYMBOL.drawText(g, StringTable.textLabels[MenuScreen2.constTable[21]] + ": " + this.titles[i], GameScreen.centerX, this.startY - MenuScreen2.constTable[27], MenuScreen2.constTable[1]);
                        BitmapFont.FONT_GLYPH_WIDE.drawTextShadowed(g, StringTable.textLabels[MenuScreen2.constTable[0]] + ": " + this.values[i], GameScreen.centerX, this.startY - MenuScreen2.constTable[28], MenuScreen2.constTable[1], BitmapFont.FONT_GLYPH_SMALL);
                        BitmapFont.FONT_GLYPH_WIDE.drawTextShadowed(g, this.descriptions[i], GameScreen.centerX, this.startY - MenuScreen2.constTable[26], MenuScreen2.constTable[1], BitmapFont.FONT_GLYPH_SMALL);
                    }
                }
                else {
                    // Pointer mode draws the same four parts higher in the cell and puts the
                    // labels below each slot instead.
                    final int cellY = this.startY + this.itemHeight6 / MenuScreen2.constTable[1] - MenuScreen2.constTable[8];
                    final int tilePos = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[7]][MenuScreen2.constTable[21]];
                    SpriteSheet.drawFrame(g, botSprite.tiles[tilePos].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[7]][MenuScreen2.constTable[0]] + botSprite.tiles[tilePos].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[7]][MenuScreen2.constTable[1]] + botSprite.tiles[tilePos].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);
                    final int tilePos2 = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[0]][MenuScreen2.constTable[21]];
                    SpriteSheet.drawFrame(g, rightSprite.tiles[tilePos2].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[0]][MenuScreen2.constTable[0]] + rightSprite.tiles[tilePos2].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[0]][MenuScreen2.constTable[1]] + rightSprite.tiles[tilePos2].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);
                    final int tilePos3 = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[1]][MenuScreen2.constTable[21]];
                    SpriteSheet.drawFrame(g, topSprite.tiles[tilePos3].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[1]][MenuScreen2.constTable[0]] + topSprite.tiles[tilePos3].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[1]][MenuScreen2.constTable[1]] + topSprite.tiles[tilePos3].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);
                    final int tilePos4 = Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[21]][MenuScreen2.constTable[21]];
                    SpriteSheet.drawFrame(g, leftSprite.tiles[tilePos4].frame,
                        cellX + Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[21]][MenuScreen2.constTable[0]] + leftSprite.tiles[tilePos4].offsetX,
                        cellY - Unit.slotTable[MenuScreen2.constTable[21]][MenuScreen2.constTable[21]][MenuScreen2.constTable[1]] + leftSprite.tiles[tilePos4].offsetY,
                        MenuScreen2.constTable[21], MenuScreen2.constTable[21]);

                    // Labels are centered on each slot's cellX, so every titled slot shows its own
                    // text.
                    BitmapFont.FONT_SYMBOL.drawText(g, this.titles[i], cellX, this.startY + this.itemHeight6 / MenuScreen2.constTable[1] + MenuScreen2.constTable[8], MenuScreen2.constTable[1]);
                    BitmapFont.FONT_GLYPH_WIDE.drawText(g, StringTable.textLabels[MenuScreen2.constTable[0]] + ": " + this.values[i], cellX, this.startY + this.itemHeight6 / MenuScreen2.constTable[1] + MenuScreen2.constTable[29], MenuScreen2.constTable[1]);

                    // Descriptions appear only above the width limit also used for the wide
                    // pointer layout.
                    if (GameScreen.screenWidth > MenuScreen2.constTable[10]) {
                        BitmapFont.FONT_GLYPH_WIDE.drawText(g, this.descriptions[i], cellX, this.startY + this.itemHeight6 / MenuScreen2.constTable[1] + MenuScreen2.constTable[30], MenuScreen2.constTable[1]);
                    }
                }
            }
            i++;
        }
        // Inherited widgets, such as the cancel button, are painted last so they sit on top of the
        // slots.
        super.paint(g);
    }

    @Override
    public final void notify(final int code, final Object data) {
        if (MenuScreen2.debugFlag != debugFlag) {}

        switch (code) {
            // Code 1000 activates the current selection immediately, without the
            // pendingSelectTicks delay.
            case 1000: {
                this.activateSelected();
                return;
            }
            case 1001: {
                // Code 1001 calls Connection2's isConnected and then resets the shared input
                // state.
                Connection2.getInstance().isConnected();
                GameScreen.instance.resetInputs();
                break;
            }
            default: {
                break;
            }
        }
    }

    // The last two input bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (MenuScreen2.debugFlag != debugFlag) {}

        // The input must be at least two bytes long; the last two hold the checksum, not text.
        final int len = data.length - 2;
        final byte[] buf = new byte[len];
        final byte[] key = new byte[]{};
        int i = 0;

        while (i < len) {
            // Each byte is XORed with (i * 13) & 255 and with one key byte, then another key byte
            // is subtracted; masking keeps the result in 0 to 255.
            buf[i] = (byte) (((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
            i++;
        }
        int sum = 0;
        i = 0;

        while (i < len) {
            // A rolling sum times 31 plus each byte, kept to 16 bits; bytes 1, 2 give 1 and then
            // 31 + 2 = 33.
            sum = (sum * 31 + (buf[i] & 255)) & 65535;
            i++;
        }
        // Big-endian: the first checksum byte is high, so a sum of 33 must be stored as 0, 33.
        final int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);

        // Any mismatch yields an empty string rather than partly decoded text.
        if (sum != expected) return "";

        try {
            // Any exception from the UTF-8 conversion also yields an empty string.
            return new String(buf, 0, len, "UTF-8");
        }
        catch (final Exception e) {
            return "";
        }
    }
}
