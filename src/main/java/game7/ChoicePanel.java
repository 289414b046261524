/*
 * A two-field input dialog. setOptions lays out both InputField boxes beside their labels, and
 * open clears them, sets their input modes, wraps the prompt and registers the panel as
 * GameCanvasScreen.currentDialog. After that, onKey, update and render are driven per frame. The
 * selected index decides which box gets keys and ticks, is shown as focused and supplies the
 * tertiary item; redraw flags and pointer drags can change it. All layout numbers come from a
 * static int table unpacked from tableText at class load, and open reads originX, which only
 * setOptions assigns.
 */
package game7;

public final class ChoicePanel extends BaseActor implements EventHandler
{
    private String[] lines;

    /**
     * Decoded text whose characters initTable packs four at a time into table.
     */
    private static String tableText;

    public InputField firstBox;

    /**
     * Width of the wider label, so both boxes start at the same x after their labels.
     */
    private int labelWidth;
    /**
     * Focus index: 0 means firstBox, any other value means secondBox, as tested in onKey and
     * update.
     */
    private int selected;
    /**
     * Left margin of the prompt box and labels, chosen in setOptions by screen width.
     */
    private int originX;
    /**
     * Number of wrapped prompt lines; render grows the prompt box by lineCount * table[12].
     */
    private int lineCount;
    private static int guard;
    /**
     * Layout constants; every index read in this class must be below table.length or the access
     * throws.
     */
    private static int[] table;
    public InputField secondBox;

    static
    {

        // Must run before initTable, which reads tableText.
        initText();

        initTable();

    }

    public ChoicePanel()
    {
        new MenuItem("", table[0], null);

        firstBox = new InputField();
        secondBox = new InputField();
        return;
    }

    /**
     * Unmasks all bytes but the last two with a per-index XOR and subtraction against key, then
     * computes a 16-bit rolling hash (hash * 31 + byte, masked to 0xffff) of the result. For bytes
     * 1 and 2 the hash is 1, then 33. A mismatch with the stored check or a failed UTF-8
     * conversion yields an empty string.
     */
    private static String decodeText(byte[] data)
    {
        if (guard != guard) {
            int x = guard;
        }
        int dataLen = data.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = new byte[] {};
        for (int i = 0; i < dataLen; i++) {
            buf[i] = (byte) (((data[i] & 0xff) ^ ((i * 0x0d) & 0xff) ^ (key[(i * 0x07 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < dataLen; i++) {
            hash = (hash * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        // The stored check is big-endian: final bytes 0x01, 0x02 give 258.
        int chk = ((data[dataLen] & 0xff) << 8) | (data[dataLen + 1] & 0xff);
        if (hash != chk) {
            return "";
        }
        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void open(String prompt, MenuItem miLeft, MenuItem miRight,
                           int inputType1, int inputType2)
    {
        if (guard != guard) {
            int x = guard;
        }
        firstBox.setText("");
        firstBox.setInputMode(inputType1);
        secondBox.setText("");
        secondBox.setInputMode(inputType2);
        // lines is what render draws; lineCount comes from a second wrap of the same text at the
        // same width and only sizes the prompt box.
        lines = BitmapFont.FontMetrics.splitLines(prompt,
                    GameCanvasScreen.screenWidth - originX * table[10]);
        lineCount = BitmapFont.FontMetrics.wrapText(prompt,
                    GameCanvasScreen.screenWidth - originX * table[10]).size();

        // miLeft becomes secondary and miRight primary; update places both on the bottom row every
        // frame.
        this.secondary = miLeft;
        this.primary = miRight;
        // Subtitles.draw checks this field and hides subtitles while the current dialog has a
        // primary item.
        GameCanvasScreen.currentDialog = this;
        return;
    }

    private static void initText()
    {
        if (guard != guard) {
            int x = guard;
        }
        tableText = decodeText(new byte[] {
        });
    }

    @Override
    public final void onKey(int keyCode)
    {
        if (guard != guard) {
            int x = guard;
        }
        // Keys reach only the focused box, then BaseActor handling.
        if (selected == 0)
        {
            firstBox.handleKey(keyCode);
        }
        else
        {
            secondBox.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    @Override
    public final void onEvent(int eventType, Object param)
    {
        if (guard != guard) {
            int x = guard;
        }
    }

    @Override
    public final void update()
    {
        if (guard != guard) {
            int x = guard;
        }

        // These redraw flags force focus each frame, before the pointer check below.
        if (GameCanvasScreen.tileRedraw[table[5]])
        {
            selected = table[2];
        }

        if (GameCanvasScreen.tileRedraw[table[15]])
        {
            selected = table[8];
        }

        // The focused box gets visible = table[8] != 0, ticks and supplies the tertiary item; the
        // other box gets table[2] != 0.
        if (selected == 0)
        {
            firstBox.visible = table[8] != 0;
            secondBox.visible = table[2] != 0;
            this.tertiary = firstBox.panel;
            firstBox.tick();
        }
        else
        {
            firstBox.visible = table[2] != 0;
            secondBox.visible = table[8] != 0;
            this.tertiary = secondBox.panel;
            secondBox.tick();
        }

        // Pointer focus is set after the branch above, so visibility and tertiary follow it only
        // on the next update.
        if (GameCanvasScreen.hasPointer && GameCanvasScreen.pointerHeld
            && GameCanvasScreen.pointerMoved)
        {
            if (GameCanvasScreen.isInsideRect(firstBox.left, firstBox.top,
                                firstBox.width, firstBox.height))
            {
                selected = table[2];
            }
            if (GameCanvasScreen.isInsideRect(secondBox.left, secondBox.top,
                                secondBox.width, secondBox.height))
            {
                selected = table[8];
            }
        }

        // All three items share y = screenHeight - table[17]; x is offset from screenWidth /
        // table[5].
        if (this.secondary != null)
        {
            this.secondary.x = GameCanvasScreen.screenWidth / table[5] - table[16];
            this.secondary.y = GameCanvasScreen.screenHeight - table[17];
        }

        if (this.primary != null)
        {
            this.primary.x = GameCanvasScreen.screenWidth / table[5] - table[18];
            this.primary.y = GameCanvasScreen.screenHeight - table[17];
        }

        if (this.tertiary != null)
        {
            this.tertiary.x = GameCanvasScreen.screenWidth / table[5] + table[19];
            this.tertiary.y = GameCanvasScreen.screenHeight - table[17];
        }

        super.update();
    }

    public final void setOptions(String label1, String label2)
    {
        if (guard != guard) {
            int x = guard;
        }
        // measureWidth runs up to three times; the larger width wins, ties take label2's.
        labelWidth = BitmapFont.FontMetrics.measureWidth(label1)
            > BitmapFont.FontMetrics.measureWidth(label2)
            ? BitmapFont.FontMetrics.measureWidth(label1)
            : BitmapFont.FontMetrics.measureWidth(label2);
        originX = table[1];
        selected = table[2];

        // Screens no wider than table[3] use the smaller table[4] margin.
        if (GameCanvasScreen.screenWidth <= table[3])
        {
            originX = table[4];
        }

        // Both boxes share the same left edge and width, so their input areas line up.
        firstBox.left = originX + labelWidth + table[4];
        firstBox.top = GameCanvasScreen.screenHeight - table[5] * GameScreen4.baseX - table[6];
        firstBox.width = GameCanvasScreen.screenWidth - table[5] * originX - labelWidth - table[7];
        firstBox.height = GameScreen4.baseX + table[5];
        firstBox.visible = table[8] != 0;
        firstBox.text = label1;

        secondBox.left = originX + labelWidth + table[4];
        secondBox.top = GameCanvasScreen.screenHeight - GameScreen4.baseX - table[9];
        secondBox.width = GameCanvasScreen.screenWidth - table[5] * originX - labelWidth - table[7];
        secondBox.height = GameScreen4.baseX + table[5];
        secondBox.text = label2;
        this.tertiary = firstBox.panel;
        return;
    }

    /**
     * Each four characters form one int, high char first: chars 0, 0, 1, 0x2C give 0x12C = 300.
     * One to three trailing characters are ignored.
     */
    private static void initTable()
    {
        if (guard != guard) {
            int x = guard;
        }
        String s = tableText;
        int count = s.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++) {
            table[i] = (int) s.charAt(i * 4) << 24 | (int) s.charAt(i * 4 + 1) << 16 | (int) s.charAt(i * 4 + 2) << 8 | (int) s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        if (guard != guard) {
            int x = guard;
        }
        // Top moves up by lineCount * table[12] while height grows by the same amount, so the
        // box's bottom stays at screenHeight - table[11] - tileHeight + table[13] whatever the
        // line count.
        GameCanvasScreen.mainMenu.drawListWithImage(g, originX,
            GameCanvasScreen.screenHeight - table[11] - GameScreen4.tileHeight
            - lineCount * table[12],
            GameCanvasScreen.screenWidth - (originX << table[8]),
            table[13] + lineCount * table[12],
            lines, null);

        // The label ends table[14] left of the box; its start is labelWidth + table[14] left of
        // the box edge.
        BitmapFont.FontMetrics.drawText(g, firstBox.text + ": ",
                            firstBox.left - labelWidth - table[14],
                            firstBox.top + table[14], table[2]);
        firstBox.paintFocused(g);

        // The second label is drawn under a full-screen clip, whatever clip was set while painting
        // the first box.
        g.setClip(table[2], table[2],
                  GameCanvasScreen.screenWidth,
                  GameCanvasScreen.screenHeight);

        BitmapFont.FontMetrics.drawText(g, secondBox.text + ": ",
                            secondBox.left - labelWidth - table[14],
                            secondBox.top + table[14], table[2]);
        secondBox.paintFocused(g);
        super.render(g);
    }
}
