package game6;

/**
 * Dialog with a wrapped prompt above two labelled text input fields.
 * Focus moves between the fields with keys or a pointer tap.
 */
public final class TwoChoicePanel extends Widget implements Callback
{
    /** Wrapped prompt text drawn across the top. */
    private String[] promptLines;

    /** First (top) input field. */
    public TextInputField topField;

    /** Second (bottom) input field. */
    public TextInputField bottomField;

    /** Width of the wider of the two labels. */
    private int labelWidth;

    /** Horizontal inset of the dialog contents. */
    private int marginX;

    /** Number of wrapped prompt lines. */
    private int lineCount;

    private static int[] constants;

    // 0 = first field focused, otherwise the second field
    private int focusIndex;

    private static String encodedConstants;

    private static void loadEncodedConstants()
    {
        encodedConstants = decodeString(new byte[] { });
    }

    private static String decodeString(byte[] data)
    {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = { };
        int checksum;
        int k;

        for (k = 0; k < length; k++)
        {
            decoded[k] = (byte)((((data[k] & 255) ^ ((k * 13) & 255) ^ (key[(k * 7 + 3) & 15] & 255)) - (key[k & 15] & 255)) & 255);
        }

        checksum = 0;

        for (k = 0; k < length; k++)
        {
            checksum = (checksum * 31 + (decoded[k] & 255)) & 65535;
        }

        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255)))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    /**
     * Clears both input fields, sets their input modes, wraps the prompt,
     * sets the soft keys and makes this the active dialog.
     *
     * @param content         prompt text drawn across the top
     * @param rightCallback   right soft-key item
     * @param leftCallback    left soft-key item
     * @param topInputMode    TextInputField mode for the first (top) field
     * @param bottomInputMode TextInputField mode for the second (bottom) field
     */
    public final void open(String content, MenuItem2 rightCallback, MenuItem2 leftCallback, int topInputMode, int bottomInputMode)
    {
        topField.setText("");
        topField.setInputMode(topInputMode);
        bottomField.setText("");
        bottomField.setInputMode(bottomInputMode);
        promptLines = BitmapFont.fontSymbols.splitLines(content, GameView.screenWidth - marginX * constants[10]);
        lineCount = BitmapFont.fontSymbols.wrapText(content, GameView.screenWidth - marginX * constants[10]).size();
        rightItem = rightCallback;
        leftItem = leftCallback;
        GameView.activeDialog = this;
    }

    static
    {
        loadEncodedConstants();
        initConstants();
    }

    public TwoChoicePanel()
    {
        new MenuItem2("", constants[0], null);
        topField = new TextInputField();
        bottomField = new TextInputField();
    }

    private static void initConstants()
    {
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];

        for(int k = 0; k < count; k++)
        {
            constants[k] = (s.charAt(k * 4) << 24) |
                   (s.charAt(k * 4 + 1) << 16) |
                   (s.charAt(k * 4 + 2) << 8) |
                   s.charAt(k * 4 + 3);
        }
    }

    @Override
    public final void update()
    {
        if (GameView.seenFlags[constants[5]])
        {
            focusIndex = constants[2];
        }

        if (GameView.seenFlags[constants[15]])
        {
            focusIndex = constants[8];
        }

        // flag the focused field, make its item the center soft key and tick it
        if (focusIndex == 0)
        {
            topField.focused = constants[8] != 0;
            bottomField.focused = constants[2] != 0;
            ((Widget)this).centerItem = topField.dialog;
            topField.tick();
        }
        else
        {
            topField.focused = constants[2] != 0;
            bottomField.focused = constants[8] != 0;
            ((Widget)this).centerItem = bottomField.dialog;
            bottomField.tick();
        }

        if (GameView.hasPointer && GameView.pointerPressed && GameView.pointerReleased)
        {
            // latch the tapped field
            if (GameView.isPointerIn(topField.x, topField.y, topField.width, topField.height))
            {
                focusIndex = constants[2];
            }
            if (GameView.isPointerIn(bottomField.x, bottomField.y, bottomField.width, bottomField.height))
            {
                focusIndex = constants[8];
            }
        }

        if (rightItem != null)
        {
            rightItem.x = (GameView.screenWidth / constants[5]) - constants[16];
            rightItem.y = GameView.screenHeight - constants[17];
        }

        if (leftItem != null)
        {
            leftItem.x = (GameView.screenWidth / constants[5]) - constants[18];
            leftItem.y = GameView.screenHeight - constants[17];
        }

        if (((Widget)this).centerItem != null)
        {
            ((Widget)this).centerItem.x = (GameView.screenWidth / constants[5]) + constants[19];
            ((Widget)this).centerItem.y = GameView.screenHeight - constants[17];
        }

        super.update();
    }

    /**
     * Lays out both input fields to the right of the wider label, sets their
     * titles and resets the focus to the first field.
     *
     * @param labelTop    label of the first field
     * @param labelBottom label of the second field
     */
    public final void setLabels(String labelTop, String labelBottom)
    {
        labelWidth = (BitmapFont.fontSymbols.stringWidth(labelTop) > BitmapFont.fontSymbols.stringWidth(labelBottom)) ? BitmapFont.fontSymbols.stringWidth(labelTop) : BitmapFont.fontSymbols.stringWidth(labelBottom);
        marginX = constants[1];
        focusIndex = constants[2];
        if (GameView.screenWidth <= constants[3])
        {
            marginX = constants[4];
        }
        topField.x = 0 + marginX + labelWidth + constants[4];
        topField.y = GameView.screenHeight - constants[5] * GameScreen3.originX - constants[6];
        topField.width = GameView.screenWidth - constants[5] * marginX - labelWidth - constants[7];
        topField.height = GameScreen3.originX + constants[5];
        topField.focused = constants[8] != 0;
        topField.title = labelTop;
        bottomField.x = 0 + marginX + labelWidth + constants[4];
        bottomField.y = GameView.screenHeight - GameScreen3.originX - constants[9];
        bottomField.width = GameView.screenWidth - constants[5] * marginX - labelWidth - constants[7];
        bottomField.height = GameScreen3.originX + constants[5];
        bottomField.title = labelBottom;
        ((Widget)this).centerItem = topField.dialog;
    }

    @Override
    public final void onEvent(int eventId, Object source)
    {
        // no events to handle
    }

    /**
     * Draws the prompt, then each field with its label, then the widget itself.
     *
     * @param graphics active ScaledGraphics to draw with
     */
    @Override
    public final void render(ScaledGraphics graphics)
    {
        GameView.gameState.drawTextLines(graphics, marginX, GameView.screenHeight - constants[11] - GameScreen3.cellHeight - lineCount * constants[12], GameView.screenWidth - (marginX << constants[8]), constants[13] + lineCount * constants[12], promptLines, null);
        BitmapFont.fontSymbols.drawString(graphics, topField.title + ": ", topField.x - labelWidth - constants[14], topField.y + constants[14], constants[2]);
        topField.paintFocusedText(graphics);

        graphics.setClip(constants[2], constants[2], GameView.screenWidth, GameView.screenHeight);
        BitmapFont.fontSymbols.drawString(graphics, bottomField.title + ": ", bottomField.x - labelWidth - constants[14], bottomField.y + constants[14], constants[2]);
        bottomField.paintFocusedText(graphics);

        super.render(graphics);
    }

    /**
     * Forwards the key to whichever field has focus, then to super.handleKey (soft keys, etc.).
     *
     * @param keycode key pressed
     */
    @Override
    public final void handleKey(int keycode)
    {
        if (focusIndex == 0)
        {
            topField.handleKey(keycode);
        }
        else
        {
            bottomField.handleKey(keycode);
        }

        super.handleKey(keycode);
    }
}
