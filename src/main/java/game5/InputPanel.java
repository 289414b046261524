/*
 * Keeps a single text-entry panel made of a TextInputField and two buttons placed at the bottom
 * edge of the screen. setName and open set a prompt in input and in the editor hint and may make
 * the panel visible. open also feeds a key to the editor and attaches a GameState listener.
 * handleCommand deletes a character or sends the content to the listener with the prompt. When a
 * delete leaves the editor empty, the panel hides and the listener's onEmpty is called. The static
 * block fills the numbers table before getInstance can build the instance, because the field
 * initializers and constructor read it.
 */
package game5;

public final class InputPanel
implements ActionListener {
    public String input;
    private static int guard;
    private static int[] numbers;
    public boolean visible = InputPanel.numbers[0] != 0;
    public TextInputField editor;
    /**
     * Set only by open; setName leaves the listener from an earlier open in place.
     */
    GameState listener;
    private static String initialText;
    /**
     * Time of the last submit in milliseconds, used to throttle command 8000.
     */
    private long lastSent = 0L;
    private static String numberText;
    public Button panel;
    private static InputPanel instance;
    /**
     * Positioned from the screen height minus GameScreen4.hitHeight, so it depends on those values
     * when the instance is first built.
     */
    public Button hintLabel = new Button(StringTable.hintText, this, InputPanel.numbers[1], null, InputPanel.numbers[2], MainCanvas.screenHeight - GameScreen4.hitHeight + InputPanel.numbers[2]);
    public Button overlay;

    static {
        InputPanel.initStrings();
        InputPanel.initNumbers();
    }

    /**
     * Protected so that instances normally come from getInstance. The editor is sized from the
     * canvas column count and GameScreen4.originX.
     */
    protected InputPanel() {
        this.panel = new Button(StringTable.panelText, this, numbers[3], null, MainCanvas.screenWidth - numbers[4], MainCanvas.screenHeight - GameScreen4.hitHeight + numbers[2]);
        this.overlay = null;
        this.editor = new TextInputField();
        this.editor.initialText = initialText;
        this.editor.posX = numbers[5];
        this.editor.areaWidth = GameCanvas.instance.getColumns() - numbers[6];
        this.editor.areaHeight = GameScreen4.originX + numbers[7];
        this.editor.active = numbers[2] != 0;
        this.editor.setMaxLength(numbers[8]);
    }

    /**
     * Shows the panel at once when no dialog is open, and on touch screens opens the editor's text
     * box as well.
     */
    public final void setName(String string2) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        this.panel.text = StringTable.emptyText;
        this.input = string2;
        if (MainCanvas.currentDialog == null) {
            this.visible = numbers[2] != 0;
            if (MainCanvas.touchEnabled) {
                this.editor.showTextBox();
            }
        }
        this.editor.hint = string2;
    }

    /**
     * Passes key n to the editor first. The panel shows and takes gameState as listener only if
     * that key left text in the editor and no dialog is open.
     */
    public final void open(int n, GameState gameState, String string2) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        this.panel.text = StringTable.emptyText;
        this.input = string2;
        this.editor.handleKey(n);
        if (!this.editor.getContent().equals("") && MainCanvas.currentDialog == null) {
            this.listener = gameState;
            this.visible = numbers[2] != 0;
        }
        this.editor.hint = string2;
    }

    public final void paint(ScaledGraphics scaledGraphics) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        if (this.visible) {
            this.editor.paintFocused(scaledGraphics);
        }
    }

    /**
     * Builds the instance lazily on the first call, then returns the same object.
     */
    public static InputPanel getInstance() {
        if (guard == guard + 1) {
            guard = guard;
            return null;
        }
        if (instance == null) {
            return instance = new InputPanel();
        }
        return InputPanel.instance;
    }

    private static void initStrings() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        initialText = InputPanel.decode(new byte[]{});
        numberText = InputPanel.decode(new byte[]{});
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] arrby) {
        if (guard == guard + 1) {
            guard = guard;
            return null;
        }
        // The last two input bytes hold the checksum, so the input needs at least two bytes.
        int n = arrby.length - 2;
        byte[] arrby2 = new byte[n];
        byte[] arrby3 = new byte[]{};
        for (int i = 0; i < n; ++i) {
            arrby2[i] = (byte)((arrby[i] & 255 ^ (i * 13) & 255 ^ arrby3[i * 7 + 3 & 15] & 255) - (arrby3[i & 15] & 255) & 255);
        }
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            // 16-bit rolling hash: the bytes 1 and 2 give 33, compared with the stored bytes 0x00
            // 0x21 read big-endian.
            n2 = (n2 * 31 + (arrby2[i] & 255) & 65535);
        }
        if (n2 != (((arrby[n] & 255) << 8) | (arrby[n + 1] & 255))) {
            return "";
        }
        try {
            return new String(arrby2, 0, n, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    // Unpacks four chars per entry into the numbers table.
    private static void initNumbers() {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        String string2 = numberText;
        // Four chars make one entry, high char first; for example the chars 0, 0, 1, 2 give 258.
        int n = string2.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            InputPanel.numbers[i] = string2.charAt(i * 4) << 24 | string2.charAt(i * 4 + 1) << 16 | string2.charAt(i * 4 + 2) << 8 | string2.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void handleCommand(int n, Object object) {
        if (guard == guard + 1) {
            guard = guard;
            return;
        }
        switch (n) {
            // A delete that empties the editor hides the panel and tells the listener.
            case 8001: {
                this.editor.deleteChar();
                if (!this.editor.getContent().equals("")) break;
                this.visible = numbers[0] != 0;
                this.listener.onEmpty();
                break;
            }
            case 8000: {
                if (this.listener == null) break;
                long l = System.currentTimeMillis();
                // at most one submit per second
                if (l - this.lastSent < 1000L) {
                    return;
                }
                this.lastSent = l;
                // After sending, the editor and panel text are cleared for the next entry.
                this.listener.submit(this.editor.getContent(), this.input);
                this.editor.setContent("");
                this.panel.text = StringTable.emptyText;
            }
        }
    }
}
