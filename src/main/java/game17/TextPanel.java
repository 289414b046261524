/*
 * Lays out and draws a box of wrapped text above the bottom of the screen, with up to three
 * MenuItem slots on one row, and runs an optional countdown. init must run before paint, because
 * it splits the text into lines, places the slots and sets textHeight, all of which paint reads.
 * show calls init with StringTable2.title and makes the panel Clock.activeMenu. Layout values come
 * from a constants table built once in the static initializer, and the side margin columns changes
 * on narrow screens.
 */
package game17;

/**
 * A text box at the bottom of the screen showing wrapped lines of text,
 * with up to three slot items below it.
 */
public final class TextPanel extends Widget
{
    /**
     * Instance initializers run after the class's static block, so constants is already filled
     * here; the constructor may still replace this margin.
     */
    private int columns = TextPanel.constants[0];
    private String[] lines;
    private static int[] constants;
    private static String encodedConstants;
    public boolean titled;

    public TextPanel()
    {
        // Screens no wider than constants[1] use the margin constants[2] instead.
        if (Clock.screenWidth <= constants[1])
        {
            columns = constants[2];
        }
    }

    /**
     * Completely sets up all the text and menu properties of this menu screen.
     */
    public final void init(String text, MenuItem rightSlot, MenuItem leftSlot, MenuItem bottomSlot)
    {
        // The wrap width is the screen width minus the margin on both sides (columns shifted left
        // by constants[3]) and a further constants[4], so the text is narrower than the box paint
        // draws by constants[4].
        lines = BitmapFont.fontSymbol.
                splitLines(text, Clock.screenWidth -
                                 ((columns << constants[3]) + constants[4]));
        this.rightSlot = rightSlot;
        this.leftSlot = leftSlot;
        centerSlot = bottomSlot;
        // Every slot sits on the row screenHeight - constants[7], and x is an offset from
        // screenWidth / constants[5]. The offsets depend on whether a left slot exists: without
        // one, rightSlot and bottomSlot use constants[10] and constants[2].
        if (leftSlot != null)
        {
            this.leftSlot.x = Clock.screenWidth / constants[5] - constants[6];
            this.leftSlot.y = Clock.screenHeight - constants[7];
            if (rightSlot != null)
            {
                this.rightSlot.x = Clock.screenWidth / constants[5] -
                                   constants[8];
                this.rightSlot.y = Clock.screenHeight - constants[7];
            }
            if (bottomSlot != null)
            {
                centerSlot.x = Clock.screenWidth / constants[5] +
                               constants[9];
                centerSlot.y = Clock.screenHeight - constants[7];
            }
        }
        else
        {
            if (rightSlot != null)
            {
                this.rightSlot.x = Clock.screenWidth / constants[5] -
                                   constants[10];
                this.rightSlot.y = Clock.screenHeight - constants[7];
            }
            if (bottomSlot != null)
            {
                centerSlot.x = Clock.screenWidth / constants[5] +
                               constants[2];
                centerSlot.y = Clock.screenHeight - constants[7];
            }
        }
        titled = constants[11] != 0;
        textHeight = constants[10];
        // Short texts keep the fixed height constants[10]; from constants[12] lines on, the height
        // is one line height per line plus constants[13].
        if (lines.length >= constants[12])
        {
            textHeight = lines.length * BitmapFont.fontSymbol.
                                        getLineHeight() + constants[13];
        }
    }

    private static void initConstants()
    {
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 |
                           s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] data)
    {
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++)
        {
            out[i] = (byte) (((data[i] & 0xFF ^ i * 13 & 0xFF ^
                               key[i * 7 + 3 & 15] & 0xFF) -
                              (key[i & 15] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++)
        {
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[n] & 0xFF) << 8 | data[n + 1] & 0xFF))
        {
            return "";
        }
        try
        {
            return new String(out, 0, n, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    static
    {
        initEncoded();
        initConstants();
    }

    private static void initEncoded()
    {
        byte[] data = new byte[0];
        encodedConstants = decodeString(data);
    }

    /**
     * Draws this widget.
     */
    @Override
    public final void paint(ScaledGraphics g)
    {
        // The box top is placed so that its bottom edge sits constants[14] above the bottom of the
        // screen.
        int y = Clock.screenHeight - textHeight - constants[14];
        ScreenPainter.drawBox(columns, y,
                              Clock.screenWidth - (columns << constants[3]),
                              textHeight, g);
        // Moves the first line down by the box's spare height divided by constants[5], less
        // constants[5].
        y += (textHeight - lines.length * BitmapFont.fontSymbol.
                           getLineHeight()) / constants[5] - constants[5];
        if (titled)
        {
            y += 8; // Add room for marker
            Clock.drawMarker(Clock.centerX, y - constants[15], g,
                             constants[11] != 0);
        }
        // Lines are drawn from index constants[11], each at Clock.centerX with alignment
        // constants[5] and one line height apart.
        for (int i = constants[11]; i < lines.length; i++)
        {
            BitmapFont.fontSymbol.drawText(g, lines[i], Clock.centerX, y,
                                           constants[5]);
             y += BitmapFont.fontSymbol.getLineHeight();
        }
        // The superclass paints the slots after the text, so they appear on top of the box.
        super.paint(g);
    }

    /**
     * Opens this widget by making it the active menu.
     */
    public final void show()
    {
        // Passing null for all three slots leaves the panel with no slot items.
        init(StringTable2.title, null, null, null);
        Clock.activeMenu = this;
    }
    /**
     * Box height, set by init and read by paint.
     */
    private int textHeight;
    /**
     * Countdown read by updateSlots; at zero or below, no countdown runs.
     */
    public int timeLeft;

    /**
     * Counts timeLeft down and calls Clock.onCountdownEnd when it reaches
     * constants[3], then updates the slots.
     */
    @Override
    public final void updateSlots()
    {
        // Each call subtracts constants[3]. The end action fires only when the value lands exactly
        // on constants[3], and timeLeft is then set to constants[11].
        if (timeLeft > 0)
        {
            timeLeft -= constants[3];
            if (timeLeft == constants[3])
            {
                Clock.onCountdownEnd();
                timeLeft = constants[11];
            }
        }
        super.updateSlots();
    }
}
