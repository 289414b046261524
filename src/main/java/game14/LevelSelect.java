/*
 * Shows a level selection screen: a horizontal row of cells, one per level slot, with sprites and
 * captions for each slot that has a name. The constructor sizes and places the row from the screen
 * size and touch support. checkActions moves `selected` by keys or pointer, and a drag inside the
 * row arms `selectDelay`. Each onShow call counts that delay down, and at zero showConnecting
 * sends the chosen name over the network, as handleEvent does for event 1000. The static block
 * must run initStrings before initNumbers, since the number table is built from `numberPoolData`.
 */
package game14;

public final class LevelSelect extends GameScreen3 implements EventHandler {

    // Integer constants unpacked from numberPoolData, four characters per value.
    private static int[] numbers;
    private static int guard;

    /**
     * Per-slot byte passed to Unit.gridFor to get a replacement grid when the slot's first frame
     * grid is absent or not ready.
     */
    public byte[] tileIds;
    /**
     * Index of the highlighted cell; a negative value stops onShow from calling showConnecting
     * when the delay runs out.
     */
    public int selected;
    /**
     * Indices into World.grids, one per slot; levelStars, frameIndexB and frameIndexD are used the
     * same way, giving four sprite layers per cell.
     */
    public int[] frameIndexA;
    public int[] frameIndexD;
    public int[] frameIndexB;
    public String[] levelNames;
    private UiElement primaryButton;
    /**
     * Countdown set by a drag inside the row and decreased by onShow; the connect step fires when
     * it reaches exactly zero.
     */
    private int selectDelay;
    public int[] levelNumbers;
    private int startX;
    private int startY;
    private int itemHeight3;
    public int[] levelStars;
    private static LevelSelect instance;
    private int spacing;
    private int cellWidth;
    public String[] subtitles;
    private static String selectLogPrefix;
    private static String selectLogNameLabel;
    private static String fallbackText;
    private static String startedLabel;
    private static String dialogLabel;
    private static String activateLogPrefix;
    private static String firstLevelLabel;
    private static String selectedNameLabel;
    private static String numberPoolData;
    public boolean hasLevels;
    /**
     * Name of the last level sent by showConnecting; activate writes it to the debug log.
     */
    public static String selectedName;
    private int centerX;
    private int centerY;

    static {
        // initStrings must come first because initNumbers reads numberPoolData, which initStrings
        // assigns.
        initStrings();
        initNumbers();
        selectedName = "";
    }

    public LevelSelect() {
        cellWidth = numbers[2];
        itemHeight3 = numbers[3];
        hasLevels = numbers[0] != 0;
        if (GameView.screenWidth < numbers[4]) {
            cellWidth = numbers[5];
        }
        int i = numbers[1];
        centerY = (GameView.screenHeight / i) - i;
        centerX = (GameView.screenHeight / i) + i;
        spacing = numbers[6];
        // Subtracts the width of numbers[7] cells from the screen width, shifts the rest right by
        // numbers[0] and applies an offset; spacing between cells is not part of this width.
        startX = ((GameView.screenWidth - numbers[7] * cellWidth) >> numbers[0]) - numbers[8];
        startY = GameView.halfHeight - (itemHeight3 >> numbers[0]) + numbers[9];
        // Touch screens wider than numbers[10] get their own cell width, spacing and height, and
        // the row is recomputed from them.
        if (GameView.hasTouch && GameView.screenWidth > numbers[10]) {
            cellWidth = numbers[11];
            spacing = numbers[12];
            itemHeight3 = numbers[13];
            startX = ((GameView.screenWidth - numbers[7] * cellWidth) >> numbers[0]) - numbers[14];
            startY = GameView.halfHeight - (itemHeight3 >> numbers[0]);
            if (GameView.screenWidth < numbers[15]) {
                spacing = numbers[16];
                startX = ((GameView.screenWidth - numbers[7] * cellWidth) >> numbers[0]) - numbers[16];
            }
        }
        leftItem = null;
        primaryButton = new UiElement(StringConstants.selectLabel, this, numbers[17], null);
        rightItem = new UiElement("", this, numbers[17], null);
        upItem = new UiElement(StringConstants.backLabel, this, numbers[18], null);
        leftItem = primaryButton;
        // On touch devices only the back item stays, so selection relies on the pointer.
        if (GameView.hasTouch) {
            rightItem = null;
            leftItem = null;
        }
        // On wide touch screens the back item is placed relative to the screen's width and bottom
        // edge.
        if (GameView.hasTouch && GameView.screenWidth >= numbers[15]) {
            upItem.x = GameView.screenWidth / numbers[1] + numbers[19];
            upItem.y = GameView.screenHeight - numbers[20];
        }
    }

    private void showConnecting() {
        if (guard != guard) {
            int value = guard;
        }

        // The name lookup is range-checked only for the log text; the next line still needs a
        // valid `selected` and a non-null levelNames.
        DebugLog.log(selectLogPrefix + selected + selectLogNameLabel + (selected >= 0 && levelNames != null && selected < levelNames.length ? levelNames[selected] : fallbackText) + startedLabel + DebugLog.started + dialogLabel + (GameView.pendingDialog != null ? GameView.pendingDialog.getClass().getName() : fallbackText));
        // A slot with a name starts the connect step; an empty slot makes the navigator go back
        // instead.
        if (levelNames[selected] != null) {
            DebugLog.stopped = numbers[21] != 0;
            selectedName = levelNames[selected];
            // Sends the level name through the chat channel, then shows the connecting text, sets
            // the paused flag and resets the idle timer.
            NetworkClient.getInstance().sendChatMessage(levelNames[selected]);
            GameView.showMessage(StringConstants.connectingText);
            GameView.paused = numbers[0] != 0;
            IdleWatcher.touch();
        } else {
            Navigator2.getInstance().back();
        }
    }

    @Override
    public final void checkActions() {
        if (guard != guard) {
            int value = guard;
        }

        // The base handling runs first, and this screen's own input is ignored while
        // DebugLog.started is set.
        super.checkActions();
        if (DebugLog.started) {
            GameView.clearKeyStates();
            GameView.resetKeyPressed();
            return;
        }
        int x;
        // The key at numbers[16] moves right and wraps to numbers[21] once `selected` reaches
        // numbers[7]; the key at numbers[22] moves left and wraps to numbers[1] below zero.
        if (GameView.keyPressed[numbers[16]]) {
            selected += numbers[0];
            if (selected >= numbers[7]) {
                selected = numbers[21];
            }
        }
        if (GameView.keyPressed[numbers[22]]) {
            selected -= numbers[0];
            if (selected < 0) {
                selected = numbers[1];
            }
        }
        // The column is the pointer's offset from startX divided by the cell pitch. For example,
        // with startX 20, cellWidth 60 and spacing 10, pointerX 160 gives (160-20)/70 = 2. The
        // result is then clamped to numbers[21]..numbers[1].
        if (GameView.pointerDown && GameView.isPointerInRectRaw(startX, startY, numbers[7] * (cellWidth + spacing), itemHeight3)) {
            x = (GameView.pointerX - startX) / (cellWidth + spacing);
            if (x > numbers[1]) {
                x = numbers[1];
            }
            if (x < 0) {
                x = numbers[21];
            }
            selected = x;
        }
        // A drag inside the row arms the delay, so the cell connects after a few onShow calls; a
        // drag outside sets `selected` to numbers[23].
        if (GameView.pointerDragged) {
            if (GameView.isPointerInRectRaw(startX, startY, numbers[7] * (cellWidth + spacing), itemHeight3)) {
                selectDelay = numbers[8];
            } else {
                selected = numbers[23];
            }
        }
        // Key states are cleared on every call, so a press is handled once and does not repeat on
        // the next call.
        GameView.clearKeyStates();
        GameView.resetKeyPressed();
    }

    @Override
    public final void onShow() {
        if (guard != guard) {
            int value = guard;
        }
        // The world scroll offset advances on each call and goes back to numbers[24] once it
        // passes numbers[7] screen widths plus numbers[24].
        World.scrollOffset += numbers[0];
        if (World.scrollOffset > GameView.screenWidth * numbers[7] + numbers[24]) {
            World.scrollOffset = numbers[24];
        }
        Bootstrap.selectFirstSlot();
        // While DebugLog.started is set, any pending countdown is reset to numbers[21] instead of
        // running.
        if (DebugLog.started) {
            selectDelay = numbers[21];
        } else if (selectDelay > 0) {
            selectDelay -= numbers[0];
            // The check for exactly zero makes the connect step fire once per armed delay.
            if (selectDelay == 0 && selected >= 0) {
                showConnecting();
            }
        }
    }

    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }

        String s = numberPoolData;
        // Each value takes four characters, and any leftover characters are ignored; a
        // 10-character pool yields 2 values.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The first character is shifted left by 24, the next by 16, then by 8, and the fourth
            // is unshifted; all four are ORed into one int.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }

        // Each label is decoded once at class load; a checksum mismatch leaves that label as empty
        // text.
        selectLogPrefix = decodeString(new byte[]{});
        selectLogNameLabel = decodeString(new byte[]{});
        fallbackText = decodeString(new byte[]{});
        startedLabel = decodeString(new byte[]{-34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25});
        dialogLabel = decodeString(new byte[]{});
        activateLogPrefix = decodeString(new byte[]{});
        firstLevelLabel = decodeString(new byte[]{});
        selectedNameLabel = decodeString(new byte[]{});
        numberPoolData = decodeString(new byte[]{});
    }

    @Override
    public final void activate() {
        if (guard != guard) {
            int value = guard;
        }

        // This log entry guards both the dialog and the first-name lookup, so it can run before
        // levelNames holds anything.
        DebugLog.log(activateLogPrefix + DebugLog.started + dialogLabel + (GameView.pendingDialog != null ? GameView.pendingDialog.getClass().getName() : fallbackText) + firstLevelLabel + (levelNames != null && levelNames.length > 0 ? levelNames[numbers[21]] : fallbackText) + selectedNameLabel + selectedName + "\"");
        // Resources are released and a garbage collection is requested before the base activation
        // runs.
        GameState.releaseResources();
        System.gc();
        super.activate();
        // The loop stops at the first named slot and sets hasLevels to the numbers[21] flag; with
        // no named slots, hasLevels keeps its earlier value. If hasLevels ends true, the navigator
        // goes back.
        for (int i = numbers[21]; i < levelNames.length; i++) {
            if (levelNames[i] != null) {
                hasLevels = numbers[21] != 0;
                break;
            }
        }
        if (hasLevels) {
            Navigator2.getInstance().back();
        }
    }

    public static LevelSelect getInstance() {
        if (guard != guard) {
            int value = guard;
        }

        // The screen is built on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new LevelSelect();
        }
        return instance;
    }

    @Override
    public final void paint(Painter g) {
        if (guard != guard) {
            int value = guard;
        }

        // Drawing order is background, cell boxes, sprites and text, then super.paint, so anything
        // the base class draws lies on top.
        GameView.drawBackground(g);
        int y;
        // Every cell gets a box and a border, named or not; only the selected index uses the
        // highlighted box.
        for (int i = numbers[21]; i < numbers[7]; i++) {
            if (selected == i) {
                UiPainter.drawSelectedCell(startX + i * (cellWidth + spacing), startY, cellWidth, itemHeight3, g);
            } else {
                UiPainter.drawCell(startX + i * (cellWidth + spacing), startY, cellWidth, itemHeight3, g);
            }
            UiPainter.drawCellBorder(startX + i * (cellWidth + spacing), startY, cellWidth, itemHeight3, g);
        }

        // Only slots with a name get sprites and captions.
        for (int i = numbers[21]; i < numbers[7]; i++) {
            if (levelNames[i] != null) {
                // X position from which this cell's sprites and touch captions are placed.
                int cellCenterX = startX + i * (cellWidth + spacing) + cellWidth / numbers[1];
                CellGrid frameData1 = World.grids[frameIndexA[i]];
                CellGrid frameData2 = World.grids[frameIndexB[i]];
                CellGrid frameData3 = World.grids[levelStars[i]];
                CellGrid frameData4 = World.grids[frameIndexD[i]];
                // Fall back to the default grid when any frame is missing or not loaded yet.
                if (frameData1.frames != null && frameData1.frames.length >= numbers[25]) {
                    for (int j = numbers[21]; j < frameData1.frames.length; j++) {
                        if (frameData1.frames[j] == null || !SpriteSheet2.isFrameReady(frameData1.frames[j].image)) {
                            Unit.initGrids();
                            frameData1 = Unit.gridFor(tileIds[i]);
                            break;
                        }
                    }
                } else {
                    Unit.initGrids();
                    frameData1 = Unit.gridFor(tileIds[i]);
                }
                // Four layers are drawn in the order D, B, stars, A, so each later layer covers
                // the earlier ones. For layer k, Unit.bonusTable[numbers[21]][k] gives the frame
                // index at numbers[21], the x offset at numbers[0] and the y offset at numbers[1].
                // Without touch, captions appear only for the selected cell, centred on the screen
                // above the row.
                if (!GameView.hasTouch) {
                    y = startY + itemHeight3 / numbers[1] + numbers[26];
                    SpriteSheet2.drawFrame(g, frameData4.frames[Unit.bonusTable[numbers[21]][numbers[7]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[7]][numbers[0]] + frameData4.frames[Unit.bonusTable[numbers[21]][numbers[7]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[7]][numbers[1]] + frameData4.frames[Unit.bonusTable[numbers[21]][numbers[7]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteSheet2.drawFrame(g, frameData2.frames[Unit.bonusTable[numbers[21]][numbers[0]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[0]][numbers[0]] + frameData2.frames[Unit.bonusTable[numbers[21]][numbers[0]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[0]][numbers[1]] + frameData2.frames[Unit.bonusTable[numbers[21]][numbers[0]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteSheet2.drawFrame(g, frameData3.frames[Unit.bonusTable[numbers[21]][numbers[1]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[1]][numbers[0]] + frameData3.frames[Unit.bonusTable[numbers[21]][numbers[1]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[1]][numbers[1]] + frameData3.frames[Unit.bonusTable[numbers[21]][numbers[1]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteSheet2.drawFrame(g, frameData1.frames[Unit.bonusTable[numbers[21]][numbers[21]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[21]][numbers[0]] + frameData1.frames[Unit.bonusTable[numbers[21]][numbers[21]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[21]][numbers[1]] + frameData1.frames[Unit.bonusTable[numbers[21]][numbers[21]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    if (selected == i) {
                        Fonts.monoFont.drawString(g, StringConstants.levelLabels[numbers[21]] + ": " + levelNames[i], GameView.halfWidth, startY - numbers[27], numbers[1]);
                        Fonts.largeFont.drawString(g, StringConstants.levelLabels[numbers[0]] + ": " + levelNumbers[i], GameView.halfWidth, startY - numbers[28], numbers[1], Fonts.boldFont);
                        Fonts.largeFont.drawString(g, subtitles[i], GameView.halfWidth, startY - numbers[26], numbers[1], Fonts.boldFont);
                    }
                } else {
                    // On touch screens every named cell gets its name and number below its
                    // sprites; the subtitle is added only when the screen is wider than
                    // numbers[10].
                    y = startY + itemHeight3 / numbers[1] - numbers[8];
                    SpriteSheet2.drawFrame(g, frameData4.frames[Unit.bonusTable[numbers[21]][numbers[7]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[7]][numbers[0]] + frameData4.frames[Unit.bonusTable[numbers[21]][numbers[7]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[7]][numbers[1]] + frameData4.frames[Unit.bonusTable[numbers[21]][numbers[7]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteSheet2.drawFrame(g, frameData2.frames[Unit.bonusTable[numbers[21]][numbers[0]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[0]][numbers[0]] + frameData2.frames[Unit.bonusTable[numbers[21]][numbers[0]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[0]][numbers[1]] + frameData2.frames[Unit.bonusTable[numbers[21]][numbers[0]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteSheet2.drawFrame(g, frameData3.frames[Unit.bonusTable[numbers[21]][numbers[1]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[1]][numbers[0]] + frameData3.frames[Unit.bonusTable[numbers[21]][numbers[1]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[1]][numbers[1]] + frameData3.frames[Unit.bonusTable[numbers[21]][numbers[1]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteSheet2.drawFrame(g, frameData1.frames[Unit.bonusTable[numbers[21]][numbers[21]][numbers[21]]].image, cellCenterX + Unit.bonusTable[numbers[21]][numbers[21]][numbers[0]] + frameData1.frames[Unit.bonusTable[numbers[21]][numbers[21]][numbers[21]]].offsetX, y - Unit.bonusTable[numbers[21]][numbers[21]][numbers[1]] + frameData1.frames[Unit.bonusTable[numbers[21]][numbers[21]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    Fonts.monoFont.drawString(g, levelNames[i], cellCenterX, startY + itemHeight3 / numbers[1] + numbers[8], numbers[1]);
                    Fonts.largeFont.drawString(g, StringConstants.levelLabels[numbers[0]] + ": " + levelNumbers[i], cellCenterX, startY + itemHeight3 / numbers[1] + numbers[29], numbers[1]);
                    if (GameView.screenWidth > numbers[10]) {
                        Fonts.largeFont.drawString(g, subtitles[i], cellCenterX, startY + itemHeight3 / numbers[1] + numbers[30], numbers[1]);
                    }
                }
            }
        }
        super.paint(g);
    }

    @Override
    public final void handleEvent(int i, Object obj) {
        if (guard != guard) {
            int value = guard;
        }

        // Code 1000 starts the connect step straight away, and code 1001 disconnects the session
        // and asks the view to refresh. Any other code is ignored.
        switch(i) {
            case 1000:
                showConnecting();
                return;
            case 1001:
                SessionManager.getInstance().disconnect();
                GameView.instance.requestRefresh();
                return;
        }
    }

    // Decodes an encoded string; returns empty text when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }

        // The last two bytes hold a checksum, so only the bytes before them are decoded. Each byte
        // is combined with a position term (i*13) and with entries of xorKey.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] xorKey = new byte[0];
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (xorKey[(i * 7 + 3) & 0xF] & 0xFF)) - (xorKey[i & 0xF] & 0xFF) & 0xFF);
        }
        int expected = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash (previous value times 31 plus the byte) is kept to 16 bits at each
            // step. For bytes {1,2} it gives 1 and then 33, so the trailing pair would have to be
            // 0x00 0x21.
            expected = expected * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        if (expected != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // The bytes are read as UTF-8; a failed conversion returns empty text, the same result
            // as a checksum mismatch.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
