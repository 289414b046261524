package unnamed;

// message box at the bottom of the screen: word-wrapped text in a box, an optional spinner above the text,
// and up to three buttons
public final class DialogBox extends KeyHandler
{
    // layout values decoded from encodedText at class load
    private static int[] constants;

    // ticks left before the dialog closes itself; counted down in update()
    public int countdown;

    // when true, a spinner is drawn above the text
    public boolean hasTitle;

    // height of the box in pixels
    private int textHeight;

    // only read by the self-comparison checks
    private static int opaqueFlag;

    // word-wrapped message lines
    private String[] lines;

    // decoded string holding the packed constants (4 chars per int)
    private static String encodedText;

    // horizontal margin of the box
    private int boxSize = DialogBox.constants[0];

    // decodes the packed constants
    static
    {
        initEncodedText();
        initConstants();
    }

    // narrow screens use a different margin
    public DialogBox()
    {
        if (Clock.screenWidth <= constants[1])
        {
            this.boxSize = constants[2];
        }
    }

    // sets up the dialog's text and buttons: wraps the message, places the buttons along the bottom edge,
    // enables the spinner and computes the box height from the line count
    // @param message    text to display in the dialog
    // @param upButton   first button
    // @param downButton second button; when present, the other two are placed around it
    // @param fireButton third button
    public final void showMessage(String message, Button upButton, Button downButton, Button fireButton)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // word-wrap the message text to fit the screen width minus the margins
        this.lines = BitmapFont.fontSymbols.wrapLines(message, Clock.screenWidth - ((this.boxSize << constants[3]) + constants[4]));

        this.up = upButton;
        this.down = downButton;
        this.fire = fireButton;

        // with a down button: it sits near the center, the others left and right of it
        if (downButton != null)
        {
            this.down.x = Clock.screenWidth / constants[5] - constants[6];
            this.down.y = Clock.screenHeight - constants[7];

            if (upButton != null)
            {
                this.up.x = Clock.screenWidth / constants[5] - constants[8];
                this.up.y = Clock.screenHeight - constants[7];
            }

            if (fireButton != null)
            {
                this.fire.x = Clock.screenWidth / constants[5] + constants[9];
                this.fire.y = Clock.screenHeight - constants[7];
            }
        }
        else
        {
            // without a down button: up and fire buttons are placed around the center
            if (upButton != null)
            {
                this.up.x = Clock.screenWidth / constants[5] - constants[10];
                this.up.y = Clock.screenHeight - constants[7];
            }

            if (fireButton != null)
            {
                this.fire.x = Clock.screenWidth / constants[5] + constants[2];
                this.fire.y = Clock.screenHeight - constants[7];
            }
        }

        this.hasTitle = constants[11] != 0;

        // minimum box height
        this.textHeight = constants[10];

        // grow the box when there are enough lines
        if (this.lines.length >= constants[12])
        {
            this.textHeight = this.lines.length * BitmapFont.fontSymbols.getLineHeight() + constants[13];
        }
    }

    // unpacks encodedText into the constants array. each int is stored as 4 chars, big-endian
    private static void initConstants()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        String s = encodedText;

        // 4 chars per constant
        constants = new int[s.length() / 4];

        for (int i = 0; i < constants.length; i++)
        {
            constants[i] = s.charAt(i * 4) << 24 
                           | s.charAt(i * 4 + 1) << 16 
                           | s.charAt(i * 4 + 2) << 8 
                           | s.charAt(i * 4 + 3);
        }
    }

    // decodes a byte array into a string using a position-dependent XOR cipher and a checksum check
    private static String decodeText(byte[] encodedText)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // last 2 bytes of the encoded array are the expected checksum
        int len = encodedText.length - 2;

        // allocate decoded byte array
        byte[] decoded = new byte[len];

        // cipher key bytes
        byte[] key = {};

        // position-dependent XOR cipher
        for (int i = 0; i < len; i++)
        {
            decoded[i] = (byte)((encodedText[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        // multiplicative hash checksum for integrity verification
        int checksum = 0;

        for (int i = 0; i < len; i++)
        {
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // compare computed checksum with the stored checksum from the last two bytes
        if (checksum != ((encodedText[len] & 255) << 8 | encodedText[len + 1] & 255))
        {
            // checksum mismatch; return empty string
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, len, "UTF-8");
            }
            catch (Exception e)
            {
                // decoding failed; return empty string
                return "";
            }
        }
    }

    // decodes the packed constants string from its encoded byte array
    private static void initEncodedText()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        encodedText = decodeText(new byte[] {});
    }

    // renders the dialog box: background box, optional spinner, word-wrapped text lines, then the buttons via super
    @Override
    public final void render(ScaledGraphics g)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // top of the box, measured up from the bottom of the screen
        int y = Clock.screenHeight - this.textHeight - constants[14];

        UiDrawer.drawBox(this.boxSize, y, Clock.screenWidth - (this.boxSize << constants[3]), this.textHeight, g);

        // center the text vertically within the box
        int lineCount = this.lines.length;
        int textY = y + (this.textHeight - lineCount * BitmapFont.fontSymbols.getLineHeight()) / constants[5];

        textY -= constants[5];

        // if a spinner is enabled: move the text down and draw the spinner above it
        if (this.hasTitle)
        {
            textY += 8;
            Clock.drawSpinner(Clock.halfWidth, textY - constants[15], g, constants[11] != 0);
        }

        // render each line using the symbol font
        for (int i = constants[11]; i < this.lines.length; i++)
        {
            BitmapFont.fontSymbols.drawText(g, this.lines[i], Clock.halfWidth, textY, constants[5]);
            textY += BitmapFont.fontSymbols.getLineHeight();
        }

        super.render(g);
    }

    // shows StringConstants.confirmLabel without buttons and makes this dialog the current screen
    public final void open()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        showMessage(StringConstants.confirmLabel, null, null, null);
        Clock.currentScreen = this;
    }

    // counts the countdown down; when it reaches constants[3] the dialogs are closed
    @Override
    public final void update()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        if (this.countdown > 0)
        {
            this.countdown -= constants[3];

            if (this.countdown == constants[3])
            {
                Clock.closeDialogs();
                this.countdown = constants[11];
            }
        }

        super.update();
    }


}
