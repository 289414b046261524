/*
 * Shows a modal options box over the painted game layers and turns a selection into a full
 * progress reset. All layout sizes, colours, key indices and screen ids come from intTable, which
 * the static initializer builds before any instance exists. activate sizes and positions the box
 * from the current screen dimensions and builds the two slot items. render and handleKeys then
 * share originX, originY, boxWidth and selectedIndex, so the rows that are drawn and the rows the
 * pointer hits use the same geometry. A pointer press on a row calls dispatch, which acts only on
 * event 1000.
 */
package game13;

public final class OptionMenu
    extends GameScreen2
    implements EventListener
{
    /**
     * Box geometry is recomputed on every activate and read by both render and the pointer hit
     * test in handleKeys.
     */
    private int originY;
    private static String recordKey;
    private int boxHeight;
    private int originX;
    private static int opaqueCheck;
    private int boxWidth;
    /**
     * This instance initializer reads intTable, which is safe only because the class's static
     * initializer always finishes before any constructor runs.
     */
    private int selectedIndex = intTable[0];
    private static String encodedTable;
    private static int[] intTable;

    @Override
    public final void activate()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        World.viewHeight = GameScreen.screenHeight;

        // The next screen is chosen from the variant left by the previous activation, because a
        // fresh variant is drawn only further down.
        if (GameScreen.screenId == intTable[1])
        {
            GameScreen.setScreen(intTable[2]);
        }
        else
        {
            GameScreen.setScreen(GameState.variant);
        }

        super.activate();

        if (World.pendingDialog != null)
        {
            World.pendingDialog = null;
        }

        // The current time modulo 9 yields 0 to 8. For example, 1234567 ms gives 1234567 % 9 = 1,
        // so the variant becomes 1.
        GameState.variant = (byte)(int)(System.currentTimeMillis() % 9L);

        // Two of the nine possible results are remapped to intTable[5], so those two values never
        // survive.
        if (GameState.variant == intTable[3] || GameState.variant == intTable[4])
        {
            GameState.variant = (byte)intTable[5];
        }

        World.setVisible(intTable[6] != 0);
        World.scrollOffset = intTable[7];
        boxWidth = intTable[8];
        boxHeight = intTable[9];

        // A compact box is used when the width equals one specific value or the height is at or
        // below a threshold.
        if (GameScreen.screenWidth == intTable[10] || GameScreen.screenHeight <= intTable[11])
        {
            boxWidth = intTable[12];
            boxHeight = intTable[13];
        }

        // Each size is divided by intTable[1] separately, so integer truncation applies to the
        // screen term and the box term independently.
        originX = GameScreen.screenWidth / intTable[1] - boxWidth / intTable[1];
        originY = GameScreen.screenHeight / intTable[1] - boxHeight / intTable[1];

        if (GameScreen.screenHeight <= intTable[14])
        {
            originY -= intTable[15];
        }

        // On touch screens this item gets an empty label, otherwise the resume label, and it
        // registers this screen as its handler.
        secondaryUnit = new UiItem(GameScreen.touchEnabled ? "" : StringTable.resumeLabel, this, intTable[16], null);
        targetUnit = new UiItem(StringTable.closeLabel, GameScreen.closeHandler, intTable[17], null);
        selectedIndex = intTable[0];

        // Without touch input, the selection starts at intTable[2] rather than intTable[0].
        if (!GameScreen.touchEnabled)
        {
            selectedIndex = intTable[2];
        }

        // On wide touch screens, both items share one y offset from the bottom edge and sit on
        // either side of the horizontal centre.
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= intTable[18])
        {
            secondaryUnit.x = GameScreen.screenWidth / intTable[1] - intTable[19];
            targetUnit.x = GameScreen.screenWidth / intTable[1] + intTable[20];
            secondaryUnit.y = targetUnit.y = GameScreen.screenHeight - intTable[21];
        }
    }

    /**
     * Stores value in RMS under recordKey, which is decoded when the class initializes, so calling
     * this static method also triggers that initialization.
     */
    public static void saveValue(int value)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        RMS.save(recordKey, value);
    }

    @Override
    public final void dispatch(int eventId, Object data)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        switch (eventId)
        {
            // Drops any open dialog and clears stored records, then rebuilds the screens, sets the
            // level to intTable[2] and resets the inventory, in that order.
            case 1000:
                GameScreen.activeDialog = null;
                RMS.clear();
                GameScreen.initScreens();
                LevelSelect.setLevel(intTable[2]);
                GameScreen.inventory.reset();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        // The offset advances by intTable[6] per call and wraps back to intTable[7], the same
        // start value activate sets, once it passes screenWidth * intTable[32] + intTable[7].
        if ((World.scrollOffset += intTable[6]) > GameScreen.screenWidth * intTable[32] + intTable[7])
        {
            World.scrollOffset = intTable[7];
        }

        super.onResume();
    }

    // Decodes an obfuscated string; returns an empty string when the trailing checksum does not match.
    private static String decodeString92(byte[] source)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int check = opaqueCheck;
        }

        // The last two bytes of source carry the checksum, so the payload is two bytes shorter
        // than the input.
        int i = source.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};

        for (int j = 0; j < i; j++)
        {
            // Each byte is XORed with the low byte of j*13 and with one key byte, then another key
            // byte is subtracted modulo 256. For j = 2, the XOR uses 26 and key index (17 & 15) =
            // 1, and the subtraction uses key[2].
            decoded[j] = (byte)((source[j] & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int k = 0; k < i; k++)
        {
            // A times-31 rolling hash over the decoded bytes, kept to 16 bits by the mask.
            checksum = checksum * 31 + (decoded[k] & 255) & 65535;
        }

        // The two trailer bytes are read big-endian: the high byte first, then the low byte.
        if (checksum != ((source[i] & 255) << 8 | source[i + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, i, "UTF-8");
            }
            catch (Exception ex)
            {
                return "";
            }
        }
    }

    @Override
    public final void render(ScaledGraphics graphics)
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        // The whole screen is cleared first so the layers and box paint over a known background.
        graphics.setColor(intTable[2]);
        graphics.fillRect(intTable[2], intTable[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.paintLayers(graphics);
        MenuPainter.drawBox(originX, originY, boxWidth, boxHeight, graphics);
        graphics.setColor(MenuPainter.borderColor);
        // The title pill's width follows the title's string width, and the same rectangle is
        // filled here and outlined on the next call.
        graphics.fillRoundRect(GameScreen.centerX - (BitmapFont.symbolFont.getStringWidth(StringTable.titleText) / intTable[1]) - intTable[22], originY + intTable[23], BitmapFont.symbolFont.getStringWidth(StringTable.titleText) + intTable[24], intTable[25], intTable[4], intTable[4]);
        graphics.setColor(MenuPainter.shadowColor);
        graphics.drawRoundRect(GameScreen.centerX - (BitmapFont.symbolFont.getStringWidth(StringTable.titleText) / intTable[1]) - intTable[22], originY + intTable[23], BitmapFont.symbolFont.getStringWidth(StringTable.titleText) + intTable[24], intTable[25], intTable[4], intTable[4]);
        BitmapFont.symbolFont.drawString(graphics, StringTable.titleText, GameScreen.centerX, originY + intTable[22], intTable[1]);

        String[] s = StringTable.optionLabels;
        // Rows start intTable[26] below the box top and step down by intTable[19] each. handleKeys
        // divides by that same step to find a row.
        int i = originY + intTable[26];

        for (int j = intTable[2]; j < s.length; j++)
        {
            graphics.setColor(MenuPainter.borderColor);
            graphics.fillRect(originX + intTable[15], i + j * intTable[19], boxWidth - intTable[27], intTable[28]);
            graphics.setColor(intTable[29]);
            graphics.drawRect(originX + intTable[15], i + j * intTable[19], boxWidth - intTable[27], intTable[28]);

            // The selected row is repainted in the shadow colour on top of its normal fill.
            if (j == selectedIndex)
            {
                graphics.setColor(MenuPainter.shadowColor);
                graphics.fillRect(originX + intTable[15], i + j * intTable[19], boxWidth - intTable[27], intTable[28]);
                graphics.setColor(intTable[30]);
                graphics.drawRect(originX + intTable[15], i + j * intTable[19], boxWidth - intTable[27], intTable[28]);
            }

            BitmapFont.digitFont.drawString(graphics, s[j], originX + boxWidth / intTable[1], i + j * intTable[19] + intTable[31], intTable[1]);
        }

        // The superclass content and the slot items are drawn last, so they sit above the option
        // rows.
        super.render(graphics);
        MenuPainter.drawSlots(graphics, primaryUnit, secondaryUnit, targetUnit);
    }

    @Override
    public final void handleKeys()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        // Any of the four listed key flags toggles the selection: from 0 it moves to intTable[6],
        // and from any other index to intTable[2].
        if (GameScreen.keyPressedFlags[intTable[1]] || GameScreen.keyPressedFlags[intTable[5]] || GameScreen.keyPressedFlags[intTable[4]] || GameScreen.keyPressedFlags[intTable[31]])
        {
            selectedIndex = selectedIndex == 0 ? intTable[6] : intTable[2];
        }

        if (GameScreen.pointerHeld && GameScreen.inPointerArea(originX + intTable[15], originY + intTable[33], boxWidth - intTable[15], intTable[34]))
        {
            if (GameScreen.pointerMoved)
            {
                // The row comes from integer division of the pointer's offset below the row area.
                // For example, 50 px below with a step of 25 gives row 2.
                selectedIndex = (GameScreen.pointerY - (originY + intTable[33])) / intTable[19];
            }

            dispatch(intTable[16], null);
        }

        super.handleKeys();
        // Key flags are cleared after the superclass has handled them, so each press is seen in
        // one frame only.
        GameScreen.resetKeyFlags();
    }

    private static void initStrings()
    {
        if (opaqueCheck != opaqueCheck)
        {
            int _tmp = opaqueCheck;
        }

        recordKey = decodeString92(new byte[]{});
        byte[] encoded = new byte[]{-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70};
        encodedTable = decodeString92(encoded);
    }

    // Unpacks the decoded table, four characters per int.
	private static void initIntTable()
	{
		if (opaqueCheck != opaqueCheck)
		{
			int _tmp = opaqueCheck;
		}

		String s = encodedTable;
		// Any trailing characters short of a full group of four are dropped; for example, 10
		// characters give 2 ints.
		int i = s.length() / 4;
		intTable = new int[i];

		for (int j = 0; j < i; j++)
		{
			// Each character fills 8 bits of the int, so the packing assumes every character is at
			// most 0xFF.
			intTable[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
		}
	}

    /**
     * initStrings must run first because initIntTable reads the encodedTable it produces.
     */
    static
    {
        initStrings();
        initIntTable();
    }
}
