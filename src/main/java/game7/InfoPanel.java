/*
 * A single-field input dialog. The constructor lays out one InputField near the bottom and makes
 * its panel the tertiary item. open then clears the field, sets its input mode, wraps the prompt,
 * creates a secondary button labelled from StringTable, positions the bottom-row items and
 * registers the panel as GameCanvasScreen.currentDialog. From then on, update ticks the field,
 * onKey feeds it keys and render draws the prompt box and field. Layout numbers come from a static
 * table unpacked from tableText when the class loads.
 */
package game7;

public final class InfoPanel extends BaseActor
{
    private static String tableText;
    public InputField textBox;
    private String[] lines;

    private static int[] table;

    private static int guard;

    /**
     * This initializer runs at construction, after the static block has filled table.
     */
    private int originX = table[0];

    static
    {

        initText();

        initTable();

    }

    public InfoPanel()
    {
        // Screens no wider than table[1] use the smaller table[2] margin.
        if (GameCanvasScreen.screenWidth <= table[1])
        {
            originX = table[2];
        }

        textBox = new InputField();
        textBox.left = originX + table[2];
        textBox.top = GameCanvasScreen.screenHeight - GameScreen4.baseX - table[3];
        // The inset originX + table[2] is taken table[4] times from the screen width.
        textBox.width = GameCanvasScreen.screenWidth - table[4] * (originX + table[2]);
        textBox.height = GameScreen4.baseX + table[4];
        textBox.visible = table[5] != 0;
        this.tertiary = textBox.panel;
        return;
    }

    /**
     * Packs each four characters of tableText into one int, high char first; leftover characters
     * past a multiple of four are dropped.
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
        // The prompt box height is the fixed table[12], whatever number of lines the prompt wraps
        // to.
        GameCanvasScreen.mainMenu.drawListWithImage(g, originX,
            GameCanvasScreen.screenHeight - table[11] - GameScreen4.tileHeight,
            GameCanvasScreen.screenWidth - (originX << table[5]),
            table[12],
            lines, null);

        textBox.paintFocused(g);
        super.render(g);
    }

    /**
     * Same unmasking and 16-bit check as ChoicePanel.decodeText; returns an empty string on a
     * check mismatch or conversion failure.
     */
    private static String decodeBytes(byte[] data)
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

    @Override
    public final void onKey(int keyCode)
    {
        if (guard != guard) {
            int x = guard;
        }
        textBox.handleKey(keyCode);
        super.onKey(keyCode);
    }

    @Override
    public final void update()
    {
        if (guard != guard) {
            int x = guard;
        }
        textBox.tick();
        super.update();
    }

    private static void initText()
    {
        if (guard != guard) {
            int x = guard;
        }
        tableText = decodeBytes(new byte[] {
        });
    }

    /**
     * Any exception is caught and ignored, so if a step throws, the later steps are skipped,
     * including registration as currentDialog.
     */
    public final void open(String prompt, MenuItem miLeft, int inputType)
    {
        if (guard != guard) {
            int x = guard;
        }
        try
        {
            textBox.setText("");
            textBox.setInputMode(inputType);
            lines = BitmapFont.FontMetrics.splitLines(prompt,
                        GameCanvasScreen.screenWidth - (originX << table[5]));
            // Each open call takes a fresh action id for its button.
            secondary = new MenuItem(StringTable.buttonLabel,
                                    GameCanvasScreen.newActionId(),
                                    table[6],
                                    null);
            this.primary = miLeft;

            if (this.secondary != null)
            {
                this.secondary.x = GameCanvasScreen.screenWidth / table[4] - table[7];
                this.secondary.y = GameCanvasScreen.screenHeight - table[8];
            }

            if (this.primary != null)
            {
                this.primary.x = GameCanvasScreen.screenWidth / table[4] - table[9];
                this.primary.y = GameCanvasScreen.screenHeight - table[8];
            }

            // tertiary is the field's panel, set in the constructor.
            if (this.tertiary != null)
            {
                this.tertiary.x = GameCanvasScreen.screenWidth / table[4] + table[10];
                this.tertiary.y = GameCanvasScreen.screenHeight - table[8];
            }

            GameCanvasScreen.currentDialog = this;
        }
        catch (Exception e)
        {
        }

        return;
    }
}
