/*
 * Shows a wrapped text popup along the bottom of the screen with up to three button widgets.
 * setButtons wraps the text, places the buttons around the horizontal middle and sizes the box;
 * paint then draws the box, an optional banner and the lines before the base Controller painting.
 * open fills the box from StringTable.popupText with no buttons and makes it
 * GameScreen.activePopup, while updateSlots counts countdown down and clears the popups at its end
 * value. Every layout number comes from constantValues, which the static initializer builds before
 * any instance exists.
 */
package game22;

public final class MessageBox extends Controller
{
    private static String encodedConstants;
    private static int[] constantValues;
    private static int fieldGuard;

    /**
     * Inset of the box from each screen edge; shifted left by constantValues[3] it gives both
     * margins in the width sums of setButtons and paint.
     */
    private int columns = MessageBox.constantValues[0];
    public boolean showHeader;
    /**
     * Set by setButtons and read by paint without a null check, so setButtons or open must run
     * before the first paint.
     */
    private String[] lines;
    private int textHeight;
    public int countdown;

    static
    {
        // initEncodedConstants must come first because initConstants reads encodedConstants; both
        // finish before the instance initializer reads constantValues[0] for columns.
        initEncodedConstants();
        initConstants();
    }

    public MessageBox()
    {
        // Screens no wider than constantValues[1] get the alternative inset constantValues[2].
        if (GameScreen.width <= MessageBox.constantValues[1])
        {
            this.columns = MessageBox.constantValues[2];
        }
    }

    public final void setButtons(String s, Widget left, Widget center, Widget right)
    {
        if (MessageBox.fieldGuard != MessageBox.fieldGuard) { final int guard = MessageBox.fieldGuard; }
        // Wrap width is the screen width minus both insets and the extra padding
        // constantValues[4].
        this.lines = BitmapFont.FONT_SYMBOL.wrapLines(s, GameScreen.width - ((this.columns << MessageBox.constantValues[3]) + MessageBox.constantValues[4]));
        this.leftButton = left;
        this.centerButton = center;
        this.rightButton = right;
        // With a center button all three share one row at height minus constantValues[7], offset
        // from width / constantValues[5] by constantValues[6], [8] and [9]; null left or right
        // widgets are skipped.
        if (center != null)
        {
            this.centerButton.x = GameScreen.width / MessageBox.constantValues[5] - MessageBox.constantValues[6];
            this.centerButton.y = GameScreen.height - MessageBox.constantValues[7];
            if (left != null)
            {
                this.leftButton.x = GameScreen.width / MessageBox.constantValues[5] - MessageBox.constantValues[8];
                this.leftButton.y = GameScreen.height - MessageBox.constantValues[7];
            }
            if (right != null)
            {
                this.rightButton.x = GameScreen.width / MessageBox.constantValues[5] + MessageBox.constantValues[9];
                this.rightButton.y = GameScreen.height - MessageBox.constantValues[7];
            }
        }
        else
        {
            // Without a center button the left and right offsets become constantValues[10] and
            // constantValues[2], so two buttons spread differently from three.
            if (left != null)
            {
                this.leftButton.x = GameScreen.width / MessageBox.constantValues[5] - MessageBox.constantValues[10];
                this.leftButton.y = GameScreen.height - MessageBox.constantValues[7];
            }
            if (right != null)
            {
                this.rightButton.x = GameScreen.width / MessageBox.constantValues[5] + MessageBox.constantValues[2];
                this.rightButton.y = GameScreen.height - MessageBox.constantValues[7];
            }
        }
        // Each call resets showHeader, so a caller wanting the banner sets the public field after
        // setButtons.
        this.showHeader = (MessageBox.constantValues[11] != 0);
        this.textHeight = MessageBox.constantValues[10];
        // Texts shorter than constantValues[12] lines keep the fixed height constantValues[10];
        // longer ones grow with the line count plus padding constantValues[13].
        if (this.lines.length >= MessageBox.constantValues[12])
        {
            this.textHeight = this.lines.length * BitmapFont.FONT_SYMBOL.getLineHeight() + MessageBox.constantValues[13];
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants()
    {
        if (MessageBox.fieldGuard != MessageBox.fieldGuard) { final int guard = MessageBox.fieldGuard; }
        // Each int takes four consecutive chars as big-endian bytes, so chars 0, 0, 1, 2 give 258;
        // chars left over past a multiple of four are dropped.
        final String encoded = MessageBox.encodedConstants;
        MessageBox.constantValues = new int[encoded.length() / 4];
        for (int i = 0; i < MessageBox.constantValues.length; ++i)
        {
            MessageBox.constantValues[i] = (encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated byte array whose last two bytes hold a 16-bit checksum.
    private static String decodeString(final byte[] data)
    {
        if (MessageBox.fieldGuard != MessageBox.fieldGuard) { final int guard = MessageBox.fieldGuard; }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        // Each payload byte is XORed with i * 13 and the key byte at (i * 7 + 3) & 0xF, then
        // reduced by the key byte at i & 0xF, all kept to 8 bits.
        for (int i = 0; i < length; ++i)
        {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j)
        {
            // Multiply-by-31 hash truncated to 16 bits at every step; bytes 1 then 2 give 1 then
            // 33.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // A checksum mismatch and a failed UTF-8 conversion both yield an empty string instead of
        // an exception.
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void initEncodedConstants()
    {
        if (MessageBox.fieldGuard != MessageBox.fieldGuard) { final int guard = MessageBox.fieldGuard; }
        MessageBox.encodedConstants = decodeString(new byte[] {});
    }

    @Override
    public final void paint(final ScaledGraphics graphics)
    {
        if (MessageBox.fieldGuard != MessageBox.fieldGuard) { final int guard = MessageBox.fieldGuard; }
        // The box sits on the bottom: its top is the screen height minus textHeight and a gap of
        // constantValues[14].
        final int top = GameScreen.height - this.textHeight - MessageBox.constantValues[14];
        HudPainter.drawHighlightBox(this.columns, top, GameScreen.width - (this.columns << MessageBox.constantValues[3]), this.textHeight, graphics);
        // Centers the block of lines within textHeight; with textHeight 60, three lines of 12 and
        // a divisor of 2 this gives top + 12 - 2.
        int textY = top + (this.textHeight - this.lines.length * BitmapFont.FONT_SYMBOL.getLineHeight()) / MessageBox.constantValues[5] - MessageBox.constantValues[5];
        if (this.showHeader)
        {
            textY += 8;
            GameScreen.drawBanner(GameScreen.centerX, textY - MessageBox.constantValues[15], graphics, MessageBox.constantValues[11] != 0);
        }
        // Lines below index constantValues[11] are skipped; drawn lines are centred on
        // GameScreen.centerX.
        for (int i = MessageBox.constantValues[11]; i < this.lines.length; ++i)
        {
            BitmapFont.FONT_SYMBOL.drawText(graphics, this.lines[i], GameScreen.centerX, textY, MessageBox.constantValues[5]);
            textY += BitmapFont.FONT_SYMBOL.getLineHeight();
        }
        // Base painting runs last, so whatever it draws lands over the box and text.
        super.paint(graphics);
    }

    public final void open()
    {
        if (MessageBox.fieldGuard != MessageBox.fieldGuard) { final int guard = MessageBox.fieldGuard; }
        // Lines and height are set before the box becomes active, so the next paint never meets
        // null lines.
        this.setButtons(StringTable.popupText, null, null, null);
        GameScreen.activePopup = this;
    }

    @Override
    public final void updateSlots()
    {
        if (MessageBox.fieldGuard != MessageBox.fieldGuard) { final int guard = MessageBox.fieldGuard; }
        // Each call subtracts constantValues[3]; popups are cleared only when the result lands
        // exactly on constantValues[3], and countdown is then set to constantValues[11].
        if (this.countdown > 0)
        {
            this.countdown -= MessageBox.constantValues[3];
            if (this.countdown == MessageBox.constantValues[3])
            {
                GameScreen.clearPopups();
                this.countdown = MessageBox.constantValues[11];
            }
        }
        super.updateSlots();
    }
}
