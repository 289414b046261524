/*
 * Shows a row of item slots, lets the player pick one, and then either starts the named item or
 * hands over to the game screen. A static initializer fills the label strings and an int table
 * that every layout size, index and wrap value is read from, so it must run before any instance
 * exists. The constructor lays out the slots once for the screen size. Each frame, updateSelection
 * turns key flags and pointer input into selectedIndex and a start delay, and onEnter counts that
 * delay down and calls activateSelected. Render draws from the parallel item arrays, and onEvent
 * can start the selection at once.
 */
package game6;

/**
 * Menu screen that shows a row of item slots with animated previews.
 * The player moves the selection with the keys or the pointer; the selected
 * item is started after a short delay.
 */
public final class MenuScreen2 extends GameScreen3 implements Callback {

    /**
     * Select button, kept in secondTarget on devices without a pointer.
     */
    private MenuItem2 firstButton;
    /**
     * Sole instance, created by getInstance.
     */
    private static MenuScreen2 instance;

    // Cleared in activate() as soon as one slot holds an item
    public boolean hasItems = opaque[0] != 0;
    /**
     * Read by render, activateSelected and the pointer logic; onEnter starts an item only while it
     * is zero or more.
     */
    public int selectedIndex;

    private int bottomMargin = GameView.screenHeight / opaque[1] + opaque[1];
    private int centerOffset = GameView.screenHeight / opaque[1] - opaque[1];
    /**
     * itemWidth + itemSpacing is the stride between slot left edges, used both for drawing and for
     * mapping a pointer x back to a slot.
     */
    private int itemHeight;
    private int itemSpacing;
    private int itemWidth = opaque[2];

    // Frames left before the selected item is started
    private int activateDelay;
    /**
     * Left edge and top of the first slot, set in the constructor and not changed afterwards.
     */
    private int itemX;
    private int itemY;

    // Tile map indices of the preview parts for each slot
    public int[] partIdsC;
    public int[] partIdsD;

    /**
     * Parallel per-slot arrays: a null name marks an empty slot, which render skips and
     * activateSelected answers by opening the game screen.
     */
    public String[] itemDescriptions;
    public String[] itemNames;
    public int[] itemValues;
    public byte[] itemTypes;

    /**
     * Indexed by slot like partIdsC and partIdsD; each value indexes Resources.tileMaps, so it
     * must be valid for every slot whose name is non-null.
     */
    public int[] partIdsA;
    public int[] partIdsB;

    // Name of the item last chosen by the player
    public static String selectedName;

    // Number table decoded from numberData
    private static int[] opaque;

    /**
     * Label pieces decoded by initStrings at class load and joined into the log lines written by
     * activateSelected and activate.
     */
    private static String logPrefix;
    private static String logSepA;
    private static String emptyStr;
    private static String labelRunning;
    private static String labelDialog;
    private static String sessionMsg1;
    private static String labelCurrent;
    private static String labelFrom;
    /**
     * Packed source of the int table; set by initStrings and read once by initNumbers.
     */
    private static String numberData;

    static {
        // Strings come first because initNumbers reads numberData, which initStrings sets;
        // instance field initializers also read the table, so both steps finish before any
        // constructor runs.
        initStrings();
        initNumbers();
        selectedName = "";
    }

    /**
     * Keyboard layout first: the width may shrink on narrow screens, then the row, as wide as the
     * slot count from entry 7, is centered.
     */
    public MenuScreen2() {
        itemHeight = opaque[3];
        if (GameView.screenWidth < opaque[4]) {
            itemWidth = opaque[5];
        }
        itemSpacing = opaque[6];
        // Center the row of slots horizontally
        itemX = ((GameView.screenWidth - opaque[7] * itemWidth) >> opaque[0]) - opaque[8];
        // Places the slots around GameView.footer: the height shifted right by entry 0 is taken
        // off, and a table offset is added.
        itemY = GameView.footer - (itemHeight >> opaque[0]) + opaque[9];

        // Pointer devices with wider screens use a different layout
        if (GameView.hasPointer && GameView.screenWidth > opaque[10]) {
            // The pointer layout replaces the sizes and recomputes the origin from the new width,
            // so the keyboard values above survive only when this branch is skipped.
            itemWidth = opaque[11];
            itemSpacing = opaque[12];
            itemHeight = opaque[13];
            itemX = ((GameView.screenWidth - opaque[7] * itemWidth) >> opaque[0]) - opaque[14];
            itemY = GameView.footer - (itemHeight >> opaque[0]);
            if (GameView.screenWidth < opaque[15])
            {
                // On screens narrower than entry 15, the gap shrinks and the row moves by the same
                // table value.
                itemSpacing = opaque[16];
                itemX = ((GameView.screenWidth - opaque[7] * itemWidth) >> opaque[0]) - opaque[16];
            }
        }

        // The three buttons get this screen as their callback; the select button and the
        // empty-label one share the event code from entry 17, and back uses entry 18.
        secondTarget = null;
        firstButton = new MenuItem2(StringTable.selectLabel, this, opaque[17], null);
        firstTarget = new MenuItem2("", this, opaque[17], null);
        thirdTarget = new MenuItem2(StringTable.backLabel, this, opaque[18], null);
        secondTarget = firstButton;

        // Pointer devices keep only the back button, since slots react to the pointer directly in
        // updateSelection.
        if (GameView.hasPointer) {
            firstTarget = null;
            secondTarget = null;
        }
        if (GameView.hasPointer && GameView.screenWidth >= opaque[15]) {
            // Wide pointer screens place the back button relative to the horizontal center and the
            // bottom edge.
            thirdTarget.x = GameView.screenWidth / opaque[1] + opaque[19];
            thirdTarget.y = GameView.screenHeight - opaque[20];
        }
    }

    /**
     * Starts the selected item, or activates the game screen when the slot is empty.
     */
    private void activateSelected() {
        // Log line with the index, the slot name only when the index is in range and the array
        // exists, the running flag and the active dialog's class name.
        SessionManager.log(logPrefix + selectedIndex + logSepA +
                (selectedIndex >= 0 && itemNames != null &&
                        selectedIndex < itemNames.length ? itemNames[selectedIndex] : emptyStr)
                + labelRunning + SessionManager.running +
                labelDialog + (GameView.activeDialog != null
                ? GameView.activeDialog.getClass().getName() : emptyStr));

        // Unlike the log, this indexes itemNames directly, so the caller must keep selectedIndex
        // in range and the array set.
        if (itemNames[selectedIndex] != null) {
            // Named slot: stores the name, sends it through NetSender, shows the start dialog,
            // sets the paused flag and starts the idle timer, then returns without touching the
            // game screen.
            SessionManager.halted = opaque[21] != 0;
            selectedName = itemNames[selectedIndex];
            NetSender.getInstance().sendChat(itemNames[selectedIndex]);
            GameView.showDialog(StringTable.startMessage);
            GameView.paused = opaque[0] != 0;
            IdleTimer.start15();
            return;
        }
        GameScreen.getInstance().activate();
    }

    /**
     * Moves the selection with the keys or the pointer; a pointer release
     * inside the slot row schedules the start of the selected item.
     */
    @Override
    public final void updateSelection() {
        // While a session runs, the input flags are cleared and the selection is left alone, so
        // presses made then are dropped rather than acted on later.
        super.updateSelection();
        if (SessionManager.running) {
            GameView.resetTutorialFlags();
            GameView.resetSeenFlags();
            return;
        }

        // Key step forward: the index rises by entry 0 and wraps to entry 21 once it reaches the
        // slot count.
        if (GameView.seenFlags[opaque[16]]) {
            selectedIndex += opaque[0];
            if (selectedIndex >= opaque[7]) {
                selectedIndex = opaque[21];
            }
        }
        // Key step back, wrapping below zero to the index in entry 1.
        if (GameView.seenFlags[opaque[22]]) {
            selectedIndex -= opaque[0];
            if (selectedIndex < 0) {
                selectedIndex = opaque[1];
            }
        }

        // The slot is found by dividing the x distance from itemX by the stride; with itemX 10,
        // width 40 and gap 10, pointer x 115 gives (115 - 10) / 50 = 2. The result is then clamped
        // by entries 1 and 21.
        if (GameView.pointerPressed && GameView.isPointerIn(itemX, itemY,
                opaque[7] * (itemWidth + itemSpacing), itemHeight)) {
            int i;
            if ((i = (GameView.pointerX - itemX) / (itemWidth + itemSpacing)) > opaque[1]) {
                i = opaque[1];
            }
            if (i < 0) {
                i = opaque[21];
            }
            selectedIndex = i;
        }

        // A held pointer inside the row arms the start delay from entry 8; outside the row it sets
        // selectedIndex to entry 23 instead.
        if (GameView.pointerHeld) {
            if (GameView.isPointerIn(itemX, itemY,
                    opaque[7] * (itemWidth + itemSpacing), itemHeight)) {
                activateDelay = opaque[8];
            } else {
                selectedIndex = opaque[23];
            }
        }

        // Flags are reset at the end of every frame, so one key press moves the selection only
        // once.
        GameView.resetTutorialFlags();
        GameView.resetSeenFlags();
    }

    /**
     * Per-frame update: advances the animation offset and counts down the start delay.
     */
    @Override
    public final void onEnter() {
        // Advances the shared animation offset and wraps it to entry 24 past a bound that grows
        // with the screen width.
        Resources.animOffset += opaque[0];
        if (Resources.animOffset > opaque[7] * GameView.screenWidth + opaque[24]) {
            Resources.animOffset = opaque[24];
        }
        // Runs every frame, whether or not a session is active.
        Watchdog.autoPickItem();

        // A running session cancels any pending start by overwriting the delay.
        if (SessionManager.running) {
            activateDelay = opaque[21];
            return;
        }

        // Only a positive delay counts down; the frame it reaches zero starts the selection once.
        // A negative selectedIndex at that moment drops the start, and the delay stays at zero.
        if (activateDelay > 0) {
            activateDelay -= opaque[0];
            if (activateDelay == 0 && selectedIndex >= 0)
            {
                activateSelected();
            }
        }
    }

    /**
     * Builds the number table: every four chars of numberData form one int.
     */
    private static void initNumbers() {
        // Example: the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. Any chars left after the last
        // full group of four are ignored by the integer division.
        String s = numberData;
        int i = s.length() / 4;
        opaque = new int[i];
        for (int i2 = 0; i2 < i; i2++) {
            opaque[i2] =
                    (s.charAt(i2 * 4) << 24)
                            | (s.charAt(i2 * 4 + 1) << 16)
                            | (s.charAt(i2 * 4 + 2) << 8)
                            | s.charAt(i2 * 4 + 3);
        }
    }

    private static void initStrings() {
        // Each value goes through decodeString, which yields an empty string when its checksum
        // does not match.
        logPrefix = decodeString(new byte[]{});
        logSepA = decodeString(new byte[]{});
        emptyStr = decodeString(new byte[]{});
        labelRunning = decodeString(new byte[]{
                (byte) 222, (byte) 0, (byte) 71, (byte) 200, (byte) 165,
                (byte) 173, (byte) 104, (byte) 49, (byte) 171, (byte) 150,
                (byte) 176, (byte) 188, (byte) 168, (byte) 204, (byte) 2,
                (byte) 168, (byte) 25,
        });
        labelDialog = decodeString(new byte[]{});
        sessionMsg1 = decodeString(new byte[]{});
        labelCurrent = decodeString(new byte[]{});
        labelFrom = decodeString(new byte[]{});
        // Must be set here, because initNumbers runs next and reads it.
        numberData = decodeString(new byte[]{});
    }

    /**
     * Frees resources and leaves for the game screen unless some slot holds an item.
     */
    @Override
    public final void activate() {
        // Log line with the running flag, the dialog class, the name of the slot at entry 21 when
        // itemNames is non-empty, and the last chosen name in quotes.
        SessionManager.log(sessionMsg1 + SessionManager.running + labelDialog
                + (GameView.activeDialog != null
                ? GameView.activeDialog.getClass().getName() : emptyStr)
                + labelCurrent + (itemNames != null && itemNames.length > 0
                ? itemNames[opaque[21]] : emptyStr)
                + labelFrom + selectedName + "\"");
        // Cached resources are released and a collection is requested before the parent
        // activation.
        ResourceCache.releaseResources();
        System.gc();
        super.activate();

        // Requires itemNames to be set before activate is called; the first non-null name sets
        // hasItems and ends the scan.
        for (int i = opaque[21]; i < itemNames.length; i++) {
            if (itemNames[i] != null) {
                hasItems = opaque[21] != 0;
                break;
            }
        }

        // hasItems is a field, so a value set by an earlier call persists.
        if (hasItems) {
            GameScreen.getInstance().activate();
        }
    }

    /**
     * The layout is fixed from the screen size at this first call.
     */
    public static MenuScreen2 getInstance() {
        if (instance == null) {
            instance = new MenuScreen2();
        }
        return instance;
    }

    /**
     * Draws the slot boxes, the item previews and their texts.
     */
    @Override
    public final void render(ScaledGraphics gfx) {
        // Background first, then every slot box, then the previews and texts, so previews sit on
        // the boxes.
        GameView.drawBackground(gfx);

        // Every slot gets a box even when empty, a shadow box if selected and a highlight
        // otherwise, plus a frame. Slot i starts at itemX + i * stride, so itemX 10 and stride 50
        // put slot 2 at 110.
        for (int i = opaque[21]; i < opaque[7]; i++) {
            if (selectedIndex == i) {
                HudRenderer2.drawShadowBox(itemX + i * (itemWidth + itemSpacing),
                        itemY, itemWidth, itemHeight, gfx);
            } else {
                HudRenderer2.drawHighlight(itemX + i * (itemWidth + itemSpacing),
                        itemY, itemWidth, itemHeight, gfx);
            }
            HudRenderer2.drawFrame(itemX + i * (itemWidth + itemSpacing),
                    itemY, itemWidth, itemHeight, gfx);
        }

        for (int i = opaque[21]; i < opaque[7]; i++) {
            // Empty slots draw no preview or text.
            if (itemNames[i] == null) {
                continue;
            }

            TileMap partA = Resources.tileMaps[partIdsA[i]];
            TileMap partB = Resources.tileMaps[partIdsB[i]];
            TileMap partC = Resources.tileMaps[partIdsC[i]];
            TileMap partD = Resources.tileMaps[partIdsD[i]];
            // Use the unit template when the first part is missing or not fully loaded
            if (partA.tiles != null && partA.tiles.length >= opaque[25]) {
                // Any null tile, or one whose frame is not ready, also switches the first part to
                // the template, so that part is drawn either fully loaded or as the template.
                for (int t = opaque[21]; t < partA.tiles.length; t++) {
                    if (partA.tiles[t] == null || !SpriteSheet.isFrameReady(partA.tiles[t].frame)) {
                        partA = Unit.getInstance().getTemplate(itemTypes[i]);
                        break;
                    }
                }
            } else {
                // The template is chosen by the slot's itemTypes value.
                partA = Unit.getInstance().getTemplate(itemTypes[i]);
            }

            // Horizontal center of slot i, shared by the previews and the pointer-layout texts.
            int itemCenterX = itemX + i * (itemWidth + itemSpacing) + itemWidth / opaque[1];

            if (!GameView.hasPointer) {
                // In the keyboard layout the preview sits at a table offset from the slot's
                // middle.
                int itemTopY = itemY + itemHeight / opaque[1] + opaque[26];

                // Parts are drawn D, B, C, A, so later parts cover earlier ones. Each call takes
                // its tile index and x and y offsets from one row of Unit.anchorOffsets and adds
                // the tile's own offsetX and offsetY; the y offset is subtracted from the top.
                SpriteSheet.drawFrame(gfx,
                        partD.tiles[Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[0]]
                                + partD.tiles[Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[1]]
                                + partD.tiles[Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);
                SpriteSheet.drawFrame(gfx,
                        partB.tiles[Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[0]]
                                + partB.tiles[Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[1]]
                                + partB.tiles[Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);
                SpriteSheet.drawFrame(gfx,
                        partC.tiles[Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[0]]
                                + partC.tiles[Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[1]]
                                + partC.tiles[Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);
                SpriteSheet.drawFrame(gfx,
                        partA.tiles[Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[0]]
                                + partA.tiles[Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[1]]
                                + partA.tiles[Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);

                // Texts are shown above the row for the selected item only
                if (selectedIndex == i) {
                    // The name, value and description lines sit at fixed distances above the row,
                    // centered on halfWidth.
                    BitmapFont.fontSymbols.drawString(gfx,
                            StringTable.itemLabels[opaque[21]] + ": " + itemNames[i],
                            GameView.halfWidth, itemY - opaque[27], opaque[1]);
                    BitmapFont.fontBold.drawStringWithOutline(gfx,
                            StringTable.itemLabels[opaque[0]] + ": " + itemValues[i],
                            GameView.halfWidth, itemY - opaque[28], opaque[1], BitmapFont.fontTiny);
                    BitmapFont.fontBold.drawStringWithOutline(gfx,
                            itemDescriptions[i], GameView.halfWidth, itemY - opaque[26], opaque[1], BitmapFont.fontTiny);
                }
            } else {
                // Pointer layout: the preview is raised by entry 8 from the slot's middle, with
                // the same four parts in the same order.
                int itemTopY = itemY + itemHeight / opaque[1] - opaque[8];

                SpriteSheet.drawFrame(gfx,
                        partD.tiles[Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[0]]
                                + partD.tiles[Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[1]]
                                + partD.tiles[Unit.anchorOffsets[opaque[21]][opaque[7]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);
                SpriteSheet.drawFrame(gfx,
                        partB.tiles[Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[0]]
                                + partB.tiles[Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[1]]
                                + partB.tiles[Unit.anchorOffsets[opaque[21]][opaque[0]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);
                SpriteSheet.drawFrame(gfx,
                        partC.tiles[Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[0]]
                                + partC.tiles[Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[1]]
                                + partC.tiles[Unit.anchorOffsets[opaque[21]][opaque[1]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);
                SpriteSheet.drawFrame(gfx,
                        partA.tiles[Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[21]]].frame,
                        itemCenterX + Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[0]]
                                + partA.tiles[Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[21]]].offsetX,
                        itemTopY - Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[1]]
                                + partA.tiles[Unit.anchorOffsets[opaque[21]][opaque[21]][opaque[21]]].offsetY,
                        opaque[21], opaque[21]);

                // Texts are drawn below each slot, selected or not
                BitmapFont.fontSymbols.drawString(gfx,
                        itemNames[i], itemCenterX,
                        itemY + itemHeight / opaque[1] + opaque[8], opaque[1]);
                // Value line below the name, both centered on the slot.
                BitmapFont.fontBold.drawString(gfx,
                        StringTable.itemLabels[opaque[0]] + ": " + itemValues[i],
                        itemCenterX, itemY + itemHeight / opaque[1] + opaque[29], opaque[1]);
                // Descriptions are drawn only on screens wider than entry 10.
                if (GameView.screenWidth > opaque[10])
                {
                    BitmapFont.fontBold.drawString(gfx,
                            itemDescriptions[i],
                            itemCenterX, itemY + itemHeight / opaque[1] + opaque[30], opaque[1]);
                }
            }
        }

        // The parent draws last, on top of the slots.
        super.render(gfx);
    }

    /**
     * Handles the button events: 1000 starts the selected item,
     * 1001 stops the network connection and requests a repaint.
     */
    @Override
    public final void onEvent(int netAccBgZone, Object onBiomeChange) {
        // Code 1000 starts the selection at once, without the pointer path's delay, and needs the
        // same valid index as activateSelected. Other codes do nothing.
        switch (netAccBgZone) {
            case 1000:
                activateSelected();
                return;

            case 1001:
                NetworkConnection.getInstance().stop();
                GameView.instance.requestRepaint();
                break;
        }
    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a checksum,
     * and an empty string is returned when it does not match.
     */
    private static String decodeString(byte[] data) {
        // The last two bytes are the checksum, so l is the payload length.
        int l = data.length - 2;
        byte[] dec = new byte[l];
        byte[] key = {};
        for (int i = 0; i < l; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with the key byte at ((i * 7) + 3) &
            // 0x0F, then the key byte at i & 0x0F is subtracted, all modulo 256.
            dec[i] = (byte) (
                    (((data[i] & 0xFF)
                            ^ ((i * 13) & 0xFF)
                            ^ (key[((i * 7) + 3) & 0x0F] & 0xFF))
                            - (key[i & 0x0F] & 0xFF)) & 0xFF
            );
        }
        int chk = 0;
        for (int j = 0; j < l; j++) {
            // Rolling checksum kept to 16 bits; the decoded bytes 65, 66 give 65 * 31 + 66 = 2081.
            chk = ((chk * 31) + (dec[j] & 0xFF)) & 0xFFFF;
        }
        // Stored big-endian, so 2081 would appear as the bytes 0x08, 0x21.
        int stored = ((data[l] & 0xFF) << 8) | (data[l + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }
        try {
            // An encoding failure also yields an empty string.
            return new String(dec, 0, l, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
