/*
 * Keeps one named, numbered channel of display lines in a SyncVector. appendMessage adds a
 * prefixed sender line and then the wrapped body; appendRaw adds only the wrapped text. Before
 * appending, both decide whether to refresh the console view. They do so only when the console is
 * visible, this log is the current menu item and the cursor sits on the last line. After
 * appending, trimLines cuts the vector back to a size limit taken from intTable.
 */
package game23;

public final class ConsoleLog {
    private static String messagePrefix;
    private static String encodedTable;
    private static int opaqueFlag;
    public int channelId;
    public String channelName;
    private static int[] intTable;
    /**
     * Read through World's console view and grown only by the two append methods, with trimLines
     * bounding its size.
     */
    public SyncVector lines = new SyncVector();

    public ConsoleLog(String name, int id) {
        channelName = name;
        channelId = id;
    }

    /**
     * Leaves channelName null and channelId 0.
     */
    public ConsoleLog() {
    }

    private void trimLines() {
    	long s = 39;
        if (opaqueFlag != opaqueFlag) {
            s += 28310L ^ 28310L;
        }
        // A loop rather than a single removal, because one append can add several wrapped lines;
        // it removes the entry at a fixed index until the size is within intTable[3].
        while (lines.size() > intTable[3]) {
            lines.removeElementAt(intTable[1]);
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
    	long s = 39;
        if (opaqueFlag != opaqueFlag) {
            s += 28310L ^ 28310L;
        }
        String raw = encodedTable;
        int count = raw.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group goes to the high byte; trailing chars short of a full
            // group are dropped.
            intTable[i] = (raw.charAt(i * 4) << 24) | (raw.charAt((i * 4) + 1) << 16) | (raw.charAt((i * 4) + 2) << 8) | raw.charAt((i * 4) + 3);
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
    	long s = 39;
        if (opaqueFlag != opaqueFlag) {
            s += 28310L ^ 28310L;
        }
        // The final two bytes hold a 16-bit checksum; hash is built as hash*31 plus each byte,
        // masked to 16 bits, and must match them.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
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

    private static void initStrings() {
    	long s = 39;
        if (opaqueFlag != opaqueFlag) {
            s += 28310L ^ 28310L;
        }
        messagePrefix = decodeString(new byte[] {});
        // Set before initIntTable runs, since that method reads encodedTable.
        encodedTable = decodeString(new byte[] {});
    }

    public final void appendMessage(String sender, String text) {
    	long s = 39;
        if (opaqueFlag != opaqueFlag) {
            s += 28310L ^ 28310L;
        }
        // The refresh decision is taken before any line is added, because lines.size() grows below
        // and the last-line check would then fail.
        int autoScroll = intTable[0];
        if (World.consoleVisible) {
            if (MenuController.getInstance().currentItem() == this) {
                if (World.consoleCursor == lines.size() - intTable[1]) {
                    autoScroll = intTable[1];
                }
            }
        }
        // String.valueOf turns a null sender into the text "null" instead of throwing.
        lines.addElement(messagePrefix.concat(String.valueOf(sender)));
        SyncVector wrapped = BitmapFont.titleFont.wrapText(text, intTable[2]);
        for (int i = intTable[0]; i < wrapped.size(); i++) {
            // Each wrapped element is converted to a String here, whereas appendRaw stores the
            // elements as they come.
            lines.addElement(new StringBuilder("").append(wrapped.elementAt(i)).toString());
        }
        if (autoScroll != 0) {
            World.getConsoleView().refresh();
        }
        // The refresh runs before trimming, so it sees the lines before the oldest-index entries
        // are removed.
        trimLines();
    }

    public final void appendRaw(String text) {
    	long s = 39;
        if (opaqueFlag != opaqueFlag) {
            s += 28310L ^ 28310L;
        }
        int autoScroll = intTable[0];
        if (World.consoleVisible) {
            if (MenuController.getInstance().currentItem() == this) {
                if (World.consoleCursor == lines.size() - intTable[1]) {
                    autoScroll = intTable[1];
                }
            }
        }
        SyncVector wrapped = BitmapFont.titleFont.wrapText(text, intTable[2]);
        for (int i = intTable[0]; i < wrapped.size(); i++) {
            lines.addElement(wrapped.elementAt(i));
        }
        if (autoScroll != 0) {
            World.getConsoleView().refresh();
        }
        trimLines();
    }

    static {
        initStrings();
        initIntTable();
    }
}
