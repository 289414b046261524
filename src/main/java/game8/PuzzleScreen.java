/*
 * A singleton screen for entering text on an on-screen keyboard and picking a primary and a
 * secondary option, which together choose three layered sprites for a preview. A static block
 * first decodes a checksummed byte table into text and packs that text into an int array. Every
 * layout constant, key index and sprite-table entry is then read from that array. Each frame,
 * handleInput moves the focus between rows and changes the two indices, onUpdate places the
 * buttons, and render draws the panel, the preview, the option labels and the keyboard. Button
 * presses return through accept, which can send the typed text, the primary index and the chosen
 * top sprite id.
 */
package game8;

public final class PuzzleScreen extends GameScreen implements ResultCallback {

    /**
     * Indexed by primaryIndex, it gives the cell-grid index for the bottom preview layer that
     * render draws first.
     */
    private static int[] baseSpriteIds;
    /**
     * This initializer reads configString, which the static block has filled before any instance
     * can exist; accept overwrites the field before comparing it with selectedRow.
     */
    private int inputMode = configString[0];
    /**
     * Decoded text produced by init and consumed by unpackNumbers at four chars per int.
     */
    private static String poolString;
    /**
     * Holds ints, despite its name; every constant and index in this class is read from it, so
     * nothing here works until unpackNumbers has run.
     */
    private static int[] configString;
    /**
     * Indexed [primaryIndex][secondaryIndex], it gives the top-layer grid id; accept case 8000
     * sends the same entry.
     */
    private static int[][] topSpriteIds;
    /**
     * Shared static state that handleInput and accept wrap within primaryOptions, and that
     * activate reseeds.
     */
    private static int primaryIndex;
    // Only ever compared with itself, so the branches that read it never run.
    private static int guard;
    private static PuzzleScreen instance;
    private MenuItem footerLeft;
    private static int secondaryIndex;
    private static int[] middleSpriteIds;
    /**
     * Focus row: row 0 routes input to the keyboard, row configString[7] edits primaryIndex, and
     * row configString[3] edits secondaryIndex.
     */
    private static int selectedRow;
    private MenuItem footerRight;
    /**
     * Created in the constructor, so render, handleInput and onKey need getInstance to have run
     * first.
     */
    private static OnScreenKeyboard keyboard;

    static 
    {
        // The order matters: init fills poolString, unpackNumbers turns it into configString, and
        // only then can the sprite tables below read configString.
        init();
        unpackNumbers();
        // The outer length configString[3] is the same modulus activate uses for primaryIndex, and
        // each inner length configString[19] matches its modulus for secondaryIndex, so the
        // indices activate picks always fall inside these tables.
        final int[][] top = new int[configString[3]][];
        final int[] first = new int[configString[19]];
        first[configString[0]] = configString[40];
        first[configString[7]] = configString[12];
        first[configString[3]] = configString[41];
        first[configString[20]] = configString[42];
        top[configString[0]] = first;
        final int[] second = new int[configString[19]];
        second[configString[0]] = configString[3];
        second[configString[7]] = configString[43];
        second[configString[3]] = configString[44];
        second[configString[20]] = configString[45];
        top[configString[7]] = second;
        topSpriteIds = top;
        // The base and middle tables have one entry per primaryIndex, so they have the same length
        // as the outer top table.
        final int[] base = new int[configString[3]];
        base[configString[0]] = configString[46];
        base[configString[7]] = configString[0];
        baseSpriteIds = base;
        final int[] middle = new int[configString[3]];
        middle[configString[0]] = configString[34];
        middle[configString[7]] = configString[7];
        middleSpriteIds = middle;
    }

    public PuzzleScreen()
    {
        // When the screen width equals configString[1], the panel takes that width and panelX
        // works out to (w - w) / configString[3] = 0; otherwise the smaller panel is centred in
        // both directions.
        if(Clock.screenWidth == configString[1])
        {
            World.setPanelSize(configString[1], configString[2]);
            World.panelX = (Clock.screenWidth - configString[1]) / configString[3];
            World.panelY = configString[0];
        } else
        {
            World.setPanelSize(configString[4], configString[5]);
            World.panelX = (Clock.screenWidth - configString[4]) / configString[3];
            // Vertical centring subtracts configString[6], not the panel height configString[5]
            // passed to setPanelSize.
            World.panelY = (Clock.screenHeight - configString[6]) / configString[3];
        }
        primaryIndex = configString[7];
        keyboard = new OnScreenKeyboard();
        keyboard.prompt = StringTable.keyboardTitle;
        keyboard.width = configString[8];
        keyboard.x = World.panelX + configString[9];
        // This uses the usual centring formula, panel centre minus half the keyboard width, and it
        // replaces the x value set just above.
        keyboard.x = World.panelX + World.panelWidth / configString[3] - keyboard.width / configString[3];
        keyboard.y = World.panelY + configString[10];
        if(Clock.screenWidth == configString[1])
            keyboard.width = configString[11];
        keyboard.height = configString[12];
        // The keyboard is enabled exactly when configString[7] is nonzero.
        keyboard.enabled = configString[7] != 0;
        keyboard.setInputMode(configString[0]);
        primaryIndex = configString[7];
        secondaryIndex = configString[0];
        // Passing this screen as the callback means presses on these items arrive in accept with
        // the given ids.
        unitB = new MenuItem(StringTable.okLabel, this, configString[13], null);
        unitA = new MenuItem(StringTable.backLabel, this, configString[14], null);
        // Both footer items are centred on the panel by half a cell; they differ only in vertical
        // offset, configString[16] plus configString[17] against twice configString[16].
        footerLeft = new MenuItem("", this, configString[15], null, World.panelX + World.panelWidth / configString[3] - GameScreen.cellSize / configString[3], World.panelY + configString[16] + configString[17]);
        footerRight = new MenuItem("", this, configString[18], null, World.panelX + World.panelWidth / configString[3] - GameScreen.cellSize / configString[3], World.panelY + configString[16] + configString[16]);
        // unitC starts as the keyboard helper; handleInput clears it while the primary row has
        // focus and restores it on the keyboard row.
        unitC = keyboard.helper;
    }

    private static void init()
    {
        if(guard != guard)
        {
            int i = guard;
        }
        final byte data[] = {
/* 0 */ 14, -105, -44, -102, 79, 96, 16, 31, 119, 1,
/* 10*/ -94, -93, 3, -11, -107, -87, -36, 71, 36, 74,
/* 20*/ 57, 70, 64, 45, -89, -13, -68, 115, 123, 37,
/* 30*/ -26, 5, -82, 55, 116, 5, -81, -64, -80, 1,
/* 40*/ -105, 97, 2, 84, 43, 21, 117, 87, 126, -25,
/* 50*/ 68, 110, -33, -112, -32, -25, 71, -111, -13, -109,
/* 60*/ 27, 69, 34, 26, 78, -41, -75, 100, 15, -96,
/* 70*/ -48, 67, 55, -63, -30, -59, -53, -75, -14, 44,
/* 80*/ 30, -121, -28, -10, 63, 112, 0, 110, -25, -15,
/* 90*/ -79, -13, -69, -27, -27, 123, 14, 119, 52, -70,
/*100*/ 72, 0, 112, 61, -113, 33, 66, 67, 83, -43,
/*110*/ -75, -55, -72, 39, 4, 106, -102, -48, -96, 13,
/*120*/ -58, 81, 18, 19, -125, 5, 69, 25, -6, 23,
/*130*/ 84, 26, -7, -67, -45, -98, -76, 68, -29, -34,
/*140*/ 70, 117, 21, 44, -101, 100, -92, -54, -1, -90,
/*150*/ -64, -83, 39, -88, -14, -13, -5, -23, 37, 121,
/*160*/ 46, -122, -12, -6, 47, -21, 48, 125, 23, -93,
/*170*/ -126, -125, -85, -98, -11, -119, -2, 90, -60, -86,
/*180*/ 95, -12, 96, 77, -57, 120, 82, 83, -101, -3,
/*190*/ -123, -39, -50, 104, 20, 90, -113, 55, -10, 19
        };
        // decode returns "" on a checksum or charset failure.
        poolString = decode(data);
    }

    public static PuzzleScreen getInstance()
    {
        if(guard != guard)
        {
            int i = guard;
        }
        // Built on the first call and reused afterwards, so the static keyboard and index state
        // persist across activations.
        if(instance == null)
             instance = new PuzzleScreen();
        return instance;
    }

    // Packs every four chars of the decoded string into one int.
    private static void unpackNumbers()
    {
        if(guard != guard)
        {
            int i = guard;
        }
        final String s = poolString;
        // Trailing chars beyond a multiple of four are dropped; for example, a length of 10 gives
        // two ints and ignores the last two chars.
        final int count = s.length() / 4;
        configString = new int[count];
        // The chars are shifted by 24, 16, 8 and 0 and OR-ed together, so only values up to 0xff
        // stay inside their own byte of the int.
        for(int k = 0; k < count; k++)
            configString[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
    }

    @Override
    public final void onUpdate()
    {
        if(guard != guard)
        {
            int i = guard;
        }
        // The scroll offset advances by configString[7] each frame and jumps back to
        // configString[8] once it passes screenWidth * configString[20] + configString[8].
        if((World.scrollOffset += configString[7]) > Clock.screenWidth * configString[20] + configString[8])
            World.scrollOffset = configString[8];
        // On wide enough touch screens, the three buttons are re-anchored each frame to the bottom
        // edge at fixed offsets around the horizontal centre.
        if(Clock.touchScreen && Clock.screenWidth >= configString[21])
        {
            if(unitA != null)
            {
                unitA.x = Clock.screenWidth / configString[3] - configString[22];
                unitA.y = Clock.screenHeight - configString[12];
            }
            if(unitB != null)
            {
                unitB.x = Clock.screenWidth / configString[3] - configString[23];
                unitB.y = Clock.screenHeight - configString[12];
            }
            if(unitC != null)
            {
                unitC.x = Clock.screenWidth / configString[3] + configString[24];
                unitC.y = Clock.screenHeight - configString[12];
            }
        }
        // The footer items are updated whether or not the screen is touch-based.
        if(footerRight != null)
            footerRight.update();
        if(footerLeft != null)
            footerLeft.update();
    }

    @Override
    public final void render(ScaledCanvas dc)
    {
        if(guard != guard)
        {
            int i = guard;
        }
        try
        {
            Clock.drawBackground(dc);
            PanelDrawer.drawPanel(World.panelX, World.panelY, World.panelWidth, World.panelHeight, dc);
            // Row spacing has two values; the one for the configString[1]-wide layout overrides
            // the default.
            int rowHeight = configString[29];
            if(Clock.screenWidth == configString[1])
                rowHeight = configString[30];
            // All three preview layers follow the current indices, so a change in handleInput or
            // accept shows on the next frame.
            int topId = topSpriteIds[primaryIndex][secondaryIndex];
            int baseId = baseSpriteIds[primaryIndex];
            int middleId = middleSpriteIds[primaryIndex];
            CellGrid topGrid = World.cellGrids[topId];
            CellGrid baseGrid = World.cellGrids[baseId];
            CellGrid middleGrid = World.cellGrids[middleId];
            int ix = Clock.screenWidth / configString[3];
            int iy = World.panelY + configString[31];
            // Each layer looks up a frameTable2 entry whose first element picks the cell, second
            // adds to x and third is subtracted from y; the drawing order base, middle, top puts
            // the top layer over the others.
            SpriteFrame.drawFrame(dc, baseGrid.cells[Player.frameTable2[configString[0]][configString[7]][configString[0]]].image,
                    ix + Player.frameTable2[configString[0]][configString[7]][configString[7]]
                    + baseGrid.cells[Player.frameTable2[configString[0]][configString[7]][configString[0]]].offsetX,
                    iy - Player.frameTable2[configString[0]][configString[7]][configString[3]]
                    + baseGrid.cells[Player.frameTable2[configString[0]][configString[7]][configString[0]]].offsetY, configString[0], configString[0]);
            SpriteFrame.drawFrame(dc, middleGrid.cells[Player.frameTable2[configString[0]][configString[3]][configString[0]]].image,
                    ix + Player.frameTable2[configString[0]][configString[3]][configString[7]]
                    + middleGrid.cells[Player.frameTable2[configString[0]][configString[3]][configString[0]]].offsetX,
                    iy - Player.frameTable2[configString[0]][configString[3]][configString[3]]
                    + middleGrid.cells[Player.frameTable2[configString[0]][configString[3]][configString[0]]].offsetY, configString[0], configString[0]);
            SpriteFrame.drawFrame(dc, topGrid.cells[Player.frameTable2[configString[0]][configString[0]][configString[0]]].image,
                    ix + Player.frameTable2[configString[0]][configString[0]][configString[7]]
                    + topGrid.cells[Player.frameTable2[configString[0]][configString[0]][configString[0]]].offsetX,
                    iy - Player.frameTable2[configString[0]][configString[0]][configString[3]]
                    + topGrid.cells[Player.frameTable2[configString[0]][configString[0]][configString[0]]].offsetY, configString[0], configString[0]);
            if(!Clock.touchScreen)
            {
                // Only the focused row gets markers, and rows after the first are shifted down by
                // configString[32].
                for(int k = configString[0]; k < StringTable.rowLabels.length; k++)
                {
                    if(selectedRow != k)
                        continue;
                    int l = k <= 0 ? configString[0] : configString[32];
                    // The two arrows blink by moving configString[7] pixels in opposite directions
                    // whenever frameCount % configString[35] exceeds configString[20].
                    SpriteFrame.drawFrame(dc, configString[33], World.panelX + configString[34] + ((Clock.frameCount % configString[35] <= configString[20]) ? configString[0] : configString[7]), World.panelY + configString[36] + k * rowHeight + l, configString[3], Icons.arrow);
                    SpriteFrame.drawFrame(dc, configString[33], World.panelX + World.panelWidth - configString[37] - ((Clock.frameCount % configString[35] <= configString[20]) ? configString[0] : configString[7]), World.panelY + configString[36] + k * rowHeight + l, configString[0], Icons.arrow);
                }
            }
            if(Clock.touchScreen)
            {
                footerLeft.text = StringTable.primaryOptions[primaryIndex];
                footerLeft.paint(dc);
                footerRight.text = StringTable.secondaryOptions[primaryIndex][secondaryIndex];
                footerRight.paint(dc);
            } else
            {
                PanelDrawer.drawBorder(footerLeft.x, footerLeft.y, footerLeft.width, footerLeft.height, dc);
                // A focused box is filled with the inner colour and has its border drawn again
                // over the fill.
                if(selectedRow == configString[7])
                {
                    dc.setColor(PanelDrawer.colorInner);
                    dc.fillRect(footerLeft.x, footerLeft.y, footerLeft.width, footerLeft.height);
                    PanelDrawer.drawBorder(footerLeft.x, footerLeft.y, footerLeft.width, footerLeft.height, dc);
                }
                PanelDrawer.drawBorder(footerRight.x, footerRight.y, footerRight.width, footerRight.height, dc);
                if(selectedRow == configString[3])
                {
                    dc.setColor(PanelDrawer.colorInner);
                    dc.fillRect(footerRight.x, footerRight.y, footerRight.width, footerRight.height);
                    PanelDrawer.drawBorder(footerRight.x, footerRight.y, footerRight.width, footerRight.height, dc);
                }
                BitmapFont.defaultFont.drawString(dc, StringTable.primaryOptions[primaryIndex], World.panelX + configString[38], World.panelY + configString[39] + rowHeight, configString[3]);
                // The shift places the secondary label a power-of-two multiple of rowHeight below
                // the panel, underneath the primary label.
                BitmapFont.defaultFont.drawString(dc, StringTable.secondaryOptions[primaryIndex][secondaryIndex], World.panelX + configString[38], World.panelY + configString[39] + (rowHeight << configString[7]), configString[3]);
            }
            keyboard.x = World.panelX + World.panelWidth / configString[3] - keyboard.width / configString[3];
            keyboard.y = World.panelY + configString[10];
            keyboard.title = StringTable.keyboardTitle;
            keyboard.paint(dc);
            super.render(dc);
            // The colour is reset after drawing; any exception above skips the rest of this frame
            // silently.
            dc.setColor(configString[0]);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    @Override
    public final void handleInput()
    {
        if(guard != guard)
        {
            int i = guard;
        }
        // Up and down (key slots configString[3] and configString[25]) wrap the focus, so moving
        // up from row 0 lands on the last row.
        if(Clock.keyPressed[configString[3]])
            if((selectedRow -= configString[7]) < 0)
                selectedRow = StringTable.rowLabels.length - configString[7];
        if(Clock.keyPressed[configString[25]])
            if((selectedRow += configString[7]) >= StringTable.rowLabels.length)
                selectedRow = configString[0];
        // Only the focused row consumes left/right keys (slots configString[19] and
        // configString[26]), so the same keys never edit two things at once.
        if(selectedRow == 0)
        {
            unitC = keyboard.helper;
            keyboard.processInput();
        }
        if(selectedRow == configString[7])
        {
            if(Clock.keyPressed[configString[19]])
                if((primaryIndex -= configString[7]) < 0)
                    primaryIndex = StringTable.primaryOptions.length - configString[7];
            if(Clock.keyPressed[configString[26]])
                if((primaryIndex += configString[7]) > StringTable.primaryOptions.length - configString[7])
                    primaryIndex = configString[0];
            unitC = null;
        }
        if(selectedRow == configString[3])
        {
            // Secondary wrapping always uses the length of row configString[0] of
            // secondaryOptions, whatever primaryIndex is.
            if(Clock.keyPressed[configString[19]])
                if((secondaryIndex -= configString[7]) < 0)
                    secondaryIndex = StringTable.secondaryOptions[configString[0]].length - configString[7];
            if(Clock.keyPressed[configString[26]])
                if((secondaryIndex += configString[7]) > StringTable.secondaryOptions[configString[0]].length - configString[7])
                    secondaryIndex = configString[0];
        }
        // A tap in the strip at the top of the panel moves the focus back to the keyboard row.
        if(Clock.pointerPressed && Clock.isPointerIn(World.panelX + configString[27], World.panelY + configString[28], World.panelWidth - configString[27], GameScreen.baseX))
            selectedRow = configString[0];
        super.handleInput();
        // Keys and pointer state are cleared after the base class handles them, so each press acts
        // only once.
        Clock.clearKeys();
        Clock.clearPointer();
    }

    @Override
    public final void onKey(int i)
    {
        if(guard != guard)
        {
            int j = guard;
        }
        // Raw key codes go to the keyboard whatever row has focus.
        keyboard.onKey(i);
    }

    // Unpacks the byte data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decode(byte[] data)
    {
        if(guard != guard)
        {
            int i = guard;
        }
        // The two trailing checksum bytes are excluded, so the input must have at least two bytes.
        int length = data.length - 2;
        final byte decoded[] = new byte[length];
        final byte key[] = {};
        for(int k = 0; k < length; k++)
            decoded[k] = (byte)((data[k] & 0xff ^ k * 13 & 0xff ^ key[k * 7 + 3 & 0xf] & 0xff) - (key[k & 0xf] & 0xff) & 0xff);

        int checksum = 0;
        // The checksum is a base-31 rolling hash kept to 16 bits; for example, decoded bytes 1 and
        // 2 give 1 and then 1*31+2 = 33.
        for(int n = 0; n < length; n++)
            checksum = checksum * 31 + (decoded[n] & 0xff) & 0xffff;

        // The stored checksum is big-endian: the high byte comes first.
        final int expected = (data[length] & 0xff) << 8 | data[length + 1] & 0xff;
        if(checksum != expected)
            return "";
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    @Override
    public final void activate()
    {
        if(guard != guard)
        {
            int i = guard;
        }
        // The starting indices come from the frame counter, and the moduli equal the sprite-table
        // dimensions, so the choice is varied but always in range.
        primaryIndex = Clock.frameCount % configString[3];
        secondaryIndex = Clock.frameCount % configString[19];
        super.activate();
    }

    @Override
    public final void accept(int i, Object obj)
    {
        if(guard != guard)
        {
            int j = guard;
        }
        switch(i)
        {
        case 8000: 
            // The typed text is sent with the primary index and the top-layer sprite id for the
            // current pair.
            PacketSender.getInstance().sendStringIntInt(keyboard.getContent(), primaryIndex, topSpriteIds[primaryIndex][secondaryIndex]);
            return;

        case 8001: 
            // Back goes to the menu screen when levels are already loaded, and otherwise to level
            // selection.
            if(LevelSelectScreen.getInstance().hasLevels)
                Clock.menuScreen.activate();
            else
                LevelSelectScreen.getInstance().activate();
            return;

        case 8002: 
            // selectedRow is given the same value as inputMode, so the equality always holds and
            // the step always happens: one step down, wrapping to the last primary option.
            inputMode = configString[7];
            if((selectedRow = configString[7]) == inputMode && (primaryIndex -= configString[7]) < 0)
                primaryIndex = StringTable.primaryOptions.length - configString[7];
            break;

        case 8003: 
            // As in the previous case, the comparison always holds, so this focuses the secondary
            // row and steps secondaryIndex up, wrapping to configString[0].
            inputMode = configString[3];
            if((selectedRow = configString[3]) == inputMode && (secondaryIndex += configString[7]) > StringTable.secondaryOptions[configString[0]].length - configString[7])
                secondaryIndex = configString[0];
            break;

        default:
            break;
        }
    }

}
