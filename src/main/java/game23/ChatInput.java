/*
 * Holds one lazily created chat-entry widget: a text editor panel plus two action buttons that
 * pass their events back to this object through onEvent. setName and open store a sender name,
 * reset the header text and enable the input only when no other screen is active; draw paints the
 * panel only while enabled. Event 8001 deletes a character and, once the text is empty, disables
 * the input and resets the World handler. Event 8000 hands the text and name to that handler, at
 * most once per second. The static block fills the strings first and then intTable, which every
 * field initializer and constructor step reads.
 */
package game23;

public final class ChatInput implements Callback {
    public String name;
    private static int opaqueFlag;
    private static int[] intTable;
    /**
     * intTable is filled by the static block, which Java runs before any instance exists, so
     * instance initializers like this one can read it.
     */
    public boolean enabled = intTable[0] != 0;
    public TextEditor panel;
    World handler;
    private static String defaultTitle;
    /**
     * Time in milliseconds of the last accepted send; starting at 0 lets the first send through,
     * since now minus 0 is far above 1000.
     */
    private long lastSendTime = 0L;
    private static String encodedTable;
    public ActionButton header;
    /**
     * Shared instance handed out by getInstance.
     */
    private static ChatInput instance;
    /**
     * Placed a fixed offset up from the bottom of the screen (screenHeight minus boxHeight plus a
     * table entry); passing this as the callback routes its events into onEvent.
     */
    public ActionButton inputBox = new ActionButton(StringTable2.inputLabel, this, intTable[1], null, intTable[2], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[2]);
    public ActionButton overlay;

    protected ChatInput() {
        // Sits at the right edge, screenWidth minus a table entry, at the same vertical position
        // as inputBox.
        header = new ActionButton(StringTable2.headerLabel, this, intTable[3], null, GameScreen.screenWidth - intTable[4], GameScreen.screenHeight - PlayScreen.boxHeight + intTable[2]);
        overlay = null;
        panel = new TextEditor();
        panel.title = defaultTitle;
        panel.left = intTable[5];
        // Width follows the canvas column count minus a margin, so PlayCanvas.instance must
        // already exist when the first instance is built.
        panel.width = PlayCanvas.instance.getCols() - intTable[6];
        panel.height = PlayScreen.baseX + intTable[7];
        panel.focused = intTable[2] != 0;
        panel.setMaxSize(intTable[8]);
    }

    public final void setName(String name) {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        header.text = StringTable2.readyText;
        this.name = name;
        // The input is enabled and, in touch mode, the editor opened only when no other screen is
        // active; the name and placeholder are set either way.
        if (GameScreen.activeScreen == null) {
            enabled = intTable[2] != 0;
            if (GameScreen.touchMode) {
                panel.openEditor();
            }
        }
        panel.placeholder = name;
    }

    public final void open(int mode, World handler, String name) {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        header.text = StringTable2.readyText;
        this.name = name;
        // The key is applied before the emptiness check below, so that check sees the text after
        // this key.
        panel.handleKey(mode);
        // The handler is adopted and the input enabled only when the panel holds text and no
        // screen is active; otherwise the earlier handler stays.
        if (!(panel.getText().equals("") || GameScreen.activeScreen != null)) {
            this.handler = handler;
            enabled = intTable[2] != 0;
        }
        panel.placeholder = name;
    }

    public final void draw(ScaledGraphics g) {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        if (enabled) {
            panel.paintFocusedText(g);
        }
    }

    public static ChatInput getInstance() {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        // Created on first call; later calls return the same object.
        if (instance == null) {
            instance = new ChatInput();
        }
        return instance;
    }

    private static void initStrings() {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        defaultTitle = decodeString(new byte[] {});
        // encodedTable must be set here before initIntTable runs, because initIntTable reads it.
        encodedTable = decodeString(new byte[] {});
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        // The last two bytes are a big-endian 16-bit checksum, so len counts only the payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits; for payload bytes 1 and 2 it goes 0, 1, then 1*31+2 =
            // 33.
            hash = ((hash * 31) + (out[i] & 0xff)) & 0xffff;
        }
        if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        String raw = encodedTable;
        int count = raw.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first of each four chars lands in the high byte; for chars 0, 0, 1, 2 the int is
            // 0x0102 = 258. Chars beyond the last full group of four are ignored, because count
            // rounds down.
            intTable[i] = (raw.charAt(i * 4) << 24) | (raw.charAt((i * 4) + 1) << 16) | (raw.charAt((i * 4) + 2) << 8) | raw.charAt((i * 4) + 3);
        }
    }

    @Override
    public final void onEvent(int eventType, Object eventData) {
    	long s = 75;
        if (opaqueFlag != opaqueFlag) {
            s += 28383L ^ 28383L;
        }
        switch (eventType) {
        	case 8001 :
                panel.backspace();
                // Only when the backspace leaves the text empty is the input disabled and the
                // handler reset.
                if (panel.getText().equals("")) {
                    enabled = intTable[0] != 0;
                    handler.reset();
                    return;
                }
                return;
            case 8000 :
                // Sends need a handler, which only open sets.
                if (handler != null) {
                    long now = System.currentTimeMillis();
                    // Ignore sends that follow the previous one within a second
                    if (now - lastSendTime < 1000) {
                        return;
                    }
                    lastSendTime = now;
                    handler.sendMessage(panel.getText(), name);
                    // After a send the text is cleared and the header restored, so the next
                    // message starts empty.
                    panel.setText("");
                    header.text = StringTable2.readyText;
                    return;
                }
                return;
            default :
                return;
        }
    }

    static {
        initStrings();
        initIntTable();
    }
}
