/*
 * A singleton screen that lets the player pick one of a fixed row of level slots (numbers[7] of
 * them) and launch it. Each slot shows four sprite layers and labels from parallel arrays indexed
 * by slot. Key taps and pointer presses move selectedIndex; a pointer hold inside the row arms
 * delayTicks, which onShow counts down and then passes to launchSelected. The launch and back
 * buttons reach notify, and activate either stays here or hands over to BoardScreen. Layout
 * constants come from the numbers table and log text from string fields, both filled by the static
 * initializer before any instance exists.
 */
package game16;

public final class LevelSelectScreen extends GameScreen2 implements Callback
{

    private static LevelSelectScreen instance;
    /**
     * levelIds, levelDescriptions, levelNames, levelLocks and the four spriteIds arrays are
     * parallel, indexed by slot; a null levelDescriptions entry marks an empty slot that render
     * skips and launchSelected treats as "go to the board".
     */
    public int[] levelIds;
    public String[] levelDescriptions;
    public String[] levelNames;
    public byte[] levelLocks;
    public int selectedIndex;
    /**
     * Holds the description of the last launched slot; it is static, so it survives across
     * getInstance calls and is written into the activate log.
     */
    public static String selectedLevel = "";
    /**
     * Countdown armed by a pointer hold in handleKeys and decremented once per onShow call;
     * reaching exactly zero triggers a launch.
     */
    private int delayTicks = 0;
    /**
     * Top-left corner of the slot row, shared by render for drawing and by handleKeys for
     * hit-testing, so both must use the same values.
     */
    private int originX;
    private int originY;
    private int maxPerRow = MainCanvas.screenHeight / numbers[1] + numbers[1];
    private int rowsHint = MainCanvas.screenHeight / numbers[1] - numbers[1];
    private int itemWidth = numbers[2];
    private int itemGap;
    private int itemHeight;
    private Button firstButton;
    public int[] spriteIdsA;
    public int[] spriteIdsB;
    public int[] spriteIdsC;
    public int[] spriteIdsD;
    public boolean hasLevels = numbers[0] != 0;
    private static int opFlag = 0;
    /**
     * Integer table unpacked by initConstants; every instance field initializer and method reads
     * from it, so it must be filled before the first instance is built.
     */
    private static int[] numbers;


    public LevelSelectScreen()
    {
        // Default slot size first; the origin is computed from itemWidth, so it must follow any
        // width change, which is why it is recomputed after the pointer branch resizes the slots.
        this.itemHeight = numbers[3];
        if (MainCanvas.screenWidth < numbers[4])
        {
            this.itemWidth = numbers[5];
        }
        this.itemGap = numbers[6];
        // originX takes the width left after numbers[7] slot widths (gaps are not counted), shifts
        // it right by numbers[0] and moves it left by numbers[8].
        this.originX = ((MainCanvas.screenWidth - numbers[7] * this.itemWidth) >> numbers[0]) - numbers[8];
        this.originY = MainCanvas.halfHeight - (this.itemHeight >> numbers[0]) + numbers[9];
        // Wide pointer screens get larger slots and gaps, then a fresh origin; below numbers[15]
        // wide, the gap and left nudge both become numbers[16].
        if (MainCanvas.pointerSupported && MainCanvas.screenWidth > numbers[10])
        {
            this.itemWidth = numbers[11];
            this.itemGap = numbers[12];
            this.itemHeight = numbers[13];
            this.originX = ((MainCanvas.screenWidth - numbers[7] * this.itemWidth) >> numbers[0]) - numbers[14];
            this.originY = MainCanvas.halfHeight - (this.itemHeight >> numbers[0]);
            if (MainCanvas.screenWidth < numbers[15])
            {
                this.itemGap = numbers[16];
                this.originX = ((MainCanvas.screenWidth - numbers[7] * this.itemWidth) >> numbers[0]) - numbers[16];
            }
        }
        this.itemLeft = null;
        // Launch and spare soft buttons share code numbers[17] and back uses numbers[18]; all
        // report to this screen through notify.
        this.firstButton = new Button(StringConstants.launchLabel, this, numbers[17], null);
        this.itemRight = new Button("", this, numbers[17], null);
        this.itemDown = new Button(StringConstants.backLabel, this, numbers[18], null);
        this.itemLeft = this.firstButton;
        // On pointer devices only the back button remains, because slots are tapped directly.
        if (MainCanvas.pointerSupported)
        {
            this.itemRight = null;
            this.itemLeft = null;
        }
        if (MainCanvas.pointerSupported && MainCanvas.screenWidth >= numbers[15])
        {
            this.itemDown.x = (MainCanvas.screenWidth / numbers[1]) + numbers[19];
            this.itemDown.y = MainCanvas.screenHeight - numbers[20];
        }
    }

    private void launchSelected()
    {
        // Requires selectedIndex to lie within levelDescriptions; the log expression checks
        // bounds, but the lookup below does not.
        if (opFlag != opFlag) return;
        GameCore.log(logPrefix + this.selectedIndex + logSeparator + ((this.selectedIndex >= 0 && this.levelDescriptions != null && this.selectedIndex < this.levelDescriptions.length) ? this.levelDescriptions[this.selectedIndex] : emptyString) + logMiddle + GameCore.started + logSuffix + ((MainCanvas.currentDialog != null) ? (MainCanvas.currentDialog.getClass().getName()) : (emptyString)));
        if (this.levelDescriptions[this.selectedIndex] != null)
        {
            // A filled slot starts the launch: the description is stored, sent as a log string, a
            // loading dialog is shown and the idle timer starts.
            GameCore.running = numbers[21] != 0;
            selectedLevel = this.levelDescriptions[this.selectedIndex];
            PacketSender.getInstance().sendLogString(this.levelDescriptions[this.selectedIndex]);
            MainCanvas.showInfoDialog(StringConstants.loadingMessage);
            MainCanvas.paused = numbers[0] != 0;
            IdleTimer.start();
        }
        else
        {
            BoardScreen.getInstance().activate();
        }
    }

    @Override
    public final void handleKeys()
    {
        if (opFlag != opFlag) return;
        super.handleKeys();
        // While the game runs, input is discarded so taps made during play do not move the
        // selection afterwards.
        if (GameCore.started)
        {
            MainCanvas.clearKeyHeld();
            MainCanvas.clearKeyTapped();
            return;
        }
        if (MainCanvas.keyTapped[numbers[16]])
        {
            // Moving forward wraps to numbers[21] once the index reaches the slot count; moving
            // back below zero wraps to numbers[1].
            this.selectedIndex += numbers[0];
            if (this.selectedIndex >= numbers[7])
            {
                this.selectedIndex = numbers[21];
            }
        }
        if (MainCanvas.keyTapped[numbers[22]])
        {
            this.selectedIndex -= numbers[0];
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = numbers[1];
            }
        }
        if ((MainCanvas.pointerPressed) && (MainCanvas.isPointerInRect(this.originX, this.originY, numbers[7] * (this.itemWidth + this.itemGap), this.itemHeight)))
        {
            int idx;
            // Slot index is the pointer's distance from originX divided by the slot pitch; with
            // originX 10, pitch 50 and pointerX 135, 125 / 50 gives 2. The result is then clamped
            // to the range numbers[21] to numbers[1].
            if ((idx = (MainCanvas.pointerX - this.originX) / (this.itemWidth + this.itemGap)) > numbers[1])
            {
                idx = numbers[1];
            }
            if (idx < 0)
            {
                idx = numbers[21];
            }
            this.selectedIndex = idx;
        }
        // A hold inside the row arms the launch delay; a hold anywhere else sets the selection to
        // numbers[23].
        if (MainCanvas.pointerDown)
        {
            if (MainCanvas.isPointerInRect(this.originX, this.originY, numbers[7] * (this.itemWidth + this.itemGap), this.itemHeight))
            {
                this.delayTicks = numbers[8];
            }
            else
            {
                this.selectedIndex = numbers[23];
            }
        }
        // Key state is cleared every call so a single tap is acted on only once.
        MainCanvas.clearKeyHeld();
        MainCanvas.clearKeyTapped();
    }

    @Override
    public final void onShow()
    {
        if (opFlag != opFlag) return;
        // Scroll offset advances each call and jumps back to numbers[24] once it passes numbers[7]
        // screen widths beyond that value.
        Game.scrollOffset += numbers[0];
        if (Game.scrollOffset > MainCanvas.screenWidth * numbers[7] + numbers[24])
        {
            Game.scrollOffset = numbers[24];
        }
        SessionManager.assignFreeSlot();
        if (GameCore.started)
        {
            this.delayTicks = numbers[21];
        }
        else
        {
            // The countdown runs only while no game is active, and starting a game resets it to
            // numbers[21]; a launch fires on the call where it reaches zero and only if a slot is
            // selected.
            if (this.delayTicks > 0)
            {
                this.delayTicks -= numbers[0];
                if (this.delayTicks == 0 && this.selectedIndex >= 0)
                {
                    launchSelected();
                    return;
                }
            }
        }
    }

    @Override
    public final void activate()
    {
        if (opFlag != opFlag) return;
        GameCore.log(logEnter + GameCore.started + logSuffix + ((MainCanvas.currentDialog != null) ? (MainCanvas.currentDialog.getClass().getName()) : (emptyString)) + logDetail + ((this.levelDescriptions != null && this.levelDescriptions.length > 0) ? (this.levelDescriptions[numbers[21]]) : (emptyString)) + logTail + selectedLevel + "\"");
        Config.releaseResources();
        System.gc();
        super.activate();
        // Expects levelDescriptions to be set, since the loop reads its length unguarded. The
        // first filled slot sets hasLevels from numbers[21] and stops the scan. With no filled
        // slot, hasLevels keeps whatever value it already had.
        for (int i = numbers[21]; i < this.levelDescriptions.length; i++) {
            if (this.levelDescriptions[i] != null) {
                this.hasLevels = numbers[21] != 0;
                break;
            }
        }
        if (this.hasLevels)
        {
            BoardScreen.getInstance().activate();
        }
    }

    public static LevelSelectScreen getInstance()
    {
        if (opFlag != opFlag) return null;
        // Built on the first call and reused afterwards, so layout is fixed by the screen size at
        // that moment.
        if (instance == null)
        {
            instance = new LevelSelectScreen();
        }
        return instance;
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        if (opFlag != opFlag) return;
        MainCanvas.drawBackground(g);
        // The first pass draws every slot frame, highlighted or plain, then a shadowed box over
        // each.
        for (int i = numbers[21]; i < numbers[7]; i++)
        {
            if (this.selectedIndex == i)
            {
                HudRenderer.drawHighlight(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            }
            else
            {
                HudRenderer.drawPlainBox(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            }
            HudRenderer.drawShadowedBox(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
        }
        for (int i2 = numbers[21]; i2 < numbers[7]; i2++)
        {
            if (this.levelDescriptions[i2] != null)
            {
                // Four cell tables per slot come from Game.tables through the spriteIds arrays;
                // layer l is drawn last, so it ends up on top.
                CellTable l = Game.tables[this.spriteIdsB[i2]];
                CellTable r = Game.tables[this.spriteIdsC[i2]];
                CellTable u = Game.tables[this.spriteIdsA[i2]];
                CellTable d = Game.tables[this.spriteIdsD[i2]];
                // When l has too few cells, a null cell, or a frame that SpriteAtlas.requestFrame
                // does not confirm, it is replaced by Unit.getSource for the slot's levelLocks
                // value after Unit.create.
                if (l.cells == null || (l.cells).length < numbers[25])
                {
                    Unit.create();
                    l = Unit.getSource(this.levelLocks[i2]);
                }
                else
                {
                    for (int k = numbers[21]; k < (l.cells).length; k++)
                    {
                        if (l.cells[k] == null || !SpriteAtlas.requestFrame(l.cells[k].frameId))
                        {
                            Unit.create();
                            l = Unit.getSource(this.levelLocks[i2]);
                            break;
                        }
                    }
                }
                // px is the slot's horizontal centre; each layer picks its cell and x/y offsets
                // from Unit.frameTable, adds the cell's count and offsetY, and subtracts the y
                // offset from py.
                int px = this.originX + i2 * (this.itemWidth + this.itemGap) + this.itemWidth / numbers[1];
                if (!MainCanvas.pointerSupported)
                {
                    int py = this.originY + this.itemHeight / numbers[1] + numbers[26];
                    SpriteAtlas.drawFrame(g, d.cells[Unit.frameTable[numbers[21]][numbers[7]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[7]][numbers[0]] + d.cells[Unit.frameTable[numbers[21]][numbers[7]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[7]][numbers[1]] + d.cells[Unit.frameTable[numbers[21]][numbers[7]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteAtlas.drawFrame(g, r.cells[Unit.frameTable[numbers[21]][numbers[0]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[0]][numbers[0]] + r.cells[Unit.frameTable[numbers[21]][numbers[0]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[0]][numbers[1]] + r.cells[Unit.frameTable[numbers[21]][numbers[0]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteAtlas.drawFrame(g, u.cells[Unit.frameTable[numbers[21]][numbers[1]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[1]][numbers[0]] + u.cells[Unit.frameTable[numbers[21]][numbers[1]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[1]][numbers[1]] + u.cells[Unit.frameTable[numbers[21]][numbers[1]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteAtlas.drawFrame(g, l.cells[Unit.frameTable[numbers[21]][numbers[21]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[21]][numbers[0]] + l.cells[Unit.frameTable[numbers[21]][numbers[21]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[21]][numbers[1]] + l.cells[Unit.frameTable[numbers[21]][numbers[21]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    // Without a pointer, labels appear only for the selected slot, centred above
                    // the row.
                    if (this.selectedIndex == i2)
                    {
                        BitmapFont.FONT_NUMERIC.drawString(g, StringConstants.fieldLabels[numbers[21]] + ": " + this.levelDescriptions[i2], MainCanvas.halfWidth, this.originY - numbers[27], numbers[1]);
                        BitmapFont.FONT_LARGE.drawStringShadow(g, StringConstants.fieldLabels[numbers[0]] + ": " + this.levelIds[i2], MainCanvas.halfWidth, this.originY - numbers[28], numbers[1], BitmapFont.FONT_BOLD);
                        BitmapFont.FONT_LARGE.drawStringShadow(g, this.levelNames[i2], MainCanvas.halfWidth, this.originY - numbers[26], numbers[1], BitmapFont.FONT_BOLD);
                    }
                }
                else
                {
                    int py = this.originY + this.itemHeight / numbers[1] - numbers[8];
                    SpriteAtlas.drawFrame(g, d.cells[Unit.frameTable[numbers[21]][numbers[7]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[7]][numbers[0]] + d.cells[Unit.frameTable[numbers[21]][numbers[7]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[7]][numbers[1]] + d.cells[Unit.frameTable[numbers[21]][numbers[7]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteAtlas.drawFrame(g, r.cells[Unit.frameTable[numbers[21]][numbers[0]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[0]][numbers[0]] + r.cells[Unit.frameTable[numbers[21]][numbers[0]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[0]][numbers[1]] + r.cells[Unit.frameTable[numbers[21]][numbers[0]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteAtlas.drawFrame(g, u.cells[Unit.frameTable[numbers[21]][numbers[1]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[1]][numbers[0]] + u.cells[Unit.frameTable[numbers[21]][numbers[1]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[1]][numbers[1]] + u.cells[Unit.frameTable[numbers[21]][numbers[1]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    SpriteAtlas.drawFrame(g, l.cells[Unit.frameTable[numbers[21]][numbers[21]][numbers[21]]].frameId, px + Unit.frameTable[numbers[21]][numbers[21]][numbers[0]] + l.cells[Unit.frameTable[numbers[21]][numbers[21]][numbers[21]]].count, py - Unit.frameTable[numbers[21]][numbers[21]][numbers[1]] + l.cells[Unit.frameTable[numbers[21]][numbers[21]][numbers[21]]].offsetY, numbers[21], numbers[21]);
                    // With a pointer, every filled slot is labelled beneath itself, and names are
                    // shown only on screens wider than numbers[10].
                    BitmapFont.FONT_NUMERIC.drawString(g, this.levelDescriptions[i2], px, this.originY + this.itemHeight / numbers[1] + numbers[8], numbers[1]);
                    BitmapFont.FONT_LARGE.drawString(g, StringConstants.fieldLabels[numbers[0]] + ": " + this.levelIds[i2], px, this.originY + this.itemHeight / numbers[1] + numbers[29], numbers[1]);
                    if (MainCanvas.screenWidth > numbers[10])
                    {
                        BitmapFont.FONT_LARGE.drawString(g, this.levelNames[i2], px, this.originY + this.itemHeight / numbers[1] + numbers[30], numbers[1]);
                    }
                }
            }
        }
        // The base render runs after the slots, so whatever it draws lies over them.
        super.render(g);
    }

    @Override
    public final void notify(int code, Object param)
    {
        if (opFlag != opFlag) return;
        // Code 1000 launches the selection and 1001 clears the command queue and resumes the
        // canvas; other codes are ignored.
        switch (code)
        {
        case 1000:
            launchSelected();
            return;
        case 1001:
            CommandQueue.getInstance().clear();
            MainCanvas.instance.resume();
            break;
        }
    }

    // Unpacks four chars of constantsData into each int
    private static void initConstants()
    {
        if (opFlag != opFlag) return;
        String s = constantsData;
        // Chars are combined in big-endian order eight bits apart, so each is expected to fit in
        // one byte; any trailing chars beyond a multiple of four are dropped.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Filled by initStrings, so initStrings must run before initConstants reads it.
     */
    private static String constantsData;

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encrypted)
    {
        if (opFlag != opFlag) return null;
        // The input must hold at least the two trailing check bytes; each payload byte is XORed
        // with (i * 13) mod 256 and a key byte, then reduced by another key byte, modulo 256.
        final int L = encrypted.length - 2;
        byte[] buf = new byte[L];
        final byte[] k = {};
        for (int i = 0; i < L; i++) {
            buf[i] = (byte)((((encrypted[i] & 0xFF)
                              ^ ((i * 13) & 0xFF)
                              ^ (k[(i * 7 + 3) & 15] & 0xFF))
                             - (k[i & 15] & 0xFF)) & 0xFF);
        }
        int h = 0;
        // Rolling 16-bit hash over the recovered bytes, compared with the trailing pair read
        // big-endian; for bytes 65 and 66, h goes 65 then 65 * 31 + 66 = 2081.
        for (int j = 0; j < L; j++) h = (h * 31 + (buf[j] & 0xFF)) & 0xFFFF;
        int stored = ((encrypted[L] & 0xFF) << 8) | (encrypted[L + 1] & 0xFF);
        if (h != stored) return "";
        try { return new String(buf, 0, L, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static String logPrefix;
    private static String logSeparator;
    private static String emptyString;
    private static String logMiddle;
    private static String logSuffix;
    private static String logEnter;
    private static String logDetail;
    private static String logTail;

    private static void initStrings()
    {
        // Sets the log text fields used by launchSelected and activate, then constantsData for the
        // numbers table.
        if (opFlag != opFlag) return;
        logPrefix = decodeString(new byte[] {});
        logSeparator = decodeString(new byte[] {});
        emptyString = decodeString(new byte[] {});
        logMiddle = decodeString(new byte[] {(byte)222, (byte)0, (byte)71, (byte)200, (byte)165, (byte)173, (byte)104, (byte)49, (byte)171, (byte)150, (byte)176, (byte)188, (byte)168, (byte)204, (byte)2, (byte)168, (byte)25});
        logSuffix = decodeString(new byte[] {});
        logEnter = decodeString(new byte[] {});
        logDetail = decodeString(new byte[] {});
        logTail = decodeString(new byte[] {});
        constantsData = decodeString(new byte[] {});
    }

    static
    {
        // The order is required: initConstants reads constantsData, which initStrings sets.
        initStrings();
        initConstants();
    }
}
