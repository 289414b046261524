package game6;

/**
 * Dialog with a word-wrapped prompt over a single text input field and a
 * confirm soft key.
 */
public final class SingleTextPanel extends Widget
{
    private static int[] constants;
    public TextInputField option;
    private String[] lines;
    private int columnX = constants[0];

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

    public SingleTextPanel()
    {
        // narrow screens use a different inset
        if (GameView.screenWidth <= constants[1])
        {
            columnX = constants[2];
        }

        option = new TextInputField();
        option.x = columnX + constants[2];
        option.y = GameView.screenHeight - GameScreen3.originX - constants[3];
        option.width = GameView.screenWidth - constants[4] * (columnX + constants[2]);
        option.height = GameScreen3.originX + constants[4];
        option.focused = constants[5] != 0;
        super.centerItem = option.dialog;
    }

    @Override
    public void update()
    {
        option.tick();

        super.update();
    }

    /** Forwards the key to the input field, then to super.handleKey. */
    @Override
    public void handleKey(int keycode)
    {
        option.handleKey(keycode);
        super.handleKey(keycode);
    }

    /**
     * Draws the prompt, the input field and then the widget itself.
     *
     * @param graphics active ScaledGraphics to draw with
     */
    @Override
    public void render(ScaledGraphics graphics)
    {
        GameView.gameState.drawTextLines(graphics, columnX, GameView.screenHeight - constants[11] - GameScreen3.cellHeight, GameView.screenWidth - (columnX << constants[5]), constants[12], lines, null);
        option.paintFocusedText(graphics);

        super.render(graphics);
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

    static
    {
        loadEncodedConstants();
        initConstants();
    }

    /**
     * Clears the input field, sets its input mode, wraps the prompt, sets a
     * confirm item as the right soft key and the given item as the left one,
     * positions the soft keys and makes this the active dialog.
     *
     * @param promptText     prompt text drawn above the field
     * @param loaderCallback left soft-key item
     * @param fieldKind      TextInputField mode for the field
     */
    public final void show(String promptText, MenuItem2 loaderCallback, int fieldKind)
    {
        try
        {
            option.setText("");
            option.setInputMode(fieldKind);
            lines = BitmapFont.fontSymbols.splitLines(promptText, GameView.screenWidth - (columnX << constants[5]));

            rightItem = new MenuItem2(StringTable.confirmLabel, GameView.loadIcon(), constants[6], null);
            leftItem = loaderCallback;

            if (rightItem != null)
            {
                rightItem.x = (GameView.screenWidth / constants[4]) - constants[7];
                rightItem.y = GameView.screenHeight - constants[8];
            }
            if (leftItem != null)
            {
                leftItem.x = (GameView.screenWidth / constants[4]) - constants[9];
                leftItem.y = GameView.screenHeight - constants[8];
            }
            if (super.centerItem != null)
            {
                super.centerItem.x = (GameView.screenWidth / constants[4]) + constants[10];
                super.centerItem.y = GameView.screenHeight - constants[8];
            }
            GameView.activeDialog = this;
        }
        catch (Exception e)
        {
        }
    }
}
