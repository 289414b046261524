/*
 * Queues short text entries and shows them one at a time as a ticker strip near the bottom of the
 * screen. addEntry and addStyledEntry first try to merge new text into the entry on screen or the
 * last queued one; otherwise they append it, dropping the oldest entry once the queue passes its
 * cap. advance must be called each tick to move the shown entry through slide-in, hold, scroll-out
 * and pause phases and then pull the next entry. draw paints whatever advance left in current,
 * scrollX and currentWidth. All tuning values and phase numbers come from an int table unpacked in
 * the static initializer.
 */
package game5;

public final class SuggestionManager {
    private static int[] table;
    private static String tableSource;

    static {
        // initTableSource must run before buildTable, and both must run before the assignments
        // below, because those assignments read table.
        initTableSource();
        buildTable();
        queue = new SyncVector();
        phase = table[16];
        anchorX = table[8];
        baseY = table[14];
    }

    /**
     * These fields are declared after the static block and have no initializers, so the values
     * assigned in the block are kept; adding an initializer to any of them would overwrite that
     * value after the block has run.
     */
    private static int baseY;
    /**
     * Entry being shown; when it is null, draw paints nothing.
     */
    private static TickerEntry current;
    /**
     * X of the shown text's left edge; advance moves it and draw uses it as the text position.
     */
    private static int scrollX;
    private static SyncVector queue;
    /**
     * Cached pixel width of current.text; it must be recomputed whenever that text changes, as
     * advance and matchesRecent do.
     */
    private static int currentWidth;

    /**
     * Left edge the slide-in settles on; draw rewrites it in touch mode, and the add methods
     * rewrite it for one particular screen width.
     */
    private static int anchorX;
    private static int phase;
    /**
     * Tick counter for the hold and pause phases; it is reset to table[9] on each phase change.
     */
    private static int timer;
    private static int opFlag;

    /**
     * Packs each group of four chars of tableSource into one int, first char highest: chars
     * 0,0,1,2 give 0x00000102 = 258. The fields only stay separate when every char is below 256.
     */
    private static void buildTable() {
        if (opFlag != opFlag) opFlag = opFlag;
        String src = tableSource;
        // Integer division drops any trailing chars that do not fill a group of four.
        int n = src.length() / 4;
        table = new int[n];
        for (int i = 0; i < n; i++) {
            table[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
        }
    }

    /**
     * Turns a byte array into a string. The last two bytes are a checksum and the rest is the
     * payload; each payload byte is unmasked using its index and two key bytes.
     */
    private static String decodeBytes(byte[] b) {
        if (opFlag != opFlag) opFlag = opFlag;
        int length = b.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            // XOR with (i*13) & 0xFF and the key byte at (i*7+3) & 15, subtract the key byte at i
            // & 15, then keep the low 8 bits.
            decoded[i] = (byte) (((b[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF))
                    - (key[i & 15] & 0xFF)) & 0xFF);
            i++;
        }
        int actualCheck = 0;
        int j = 0;
        while (j < length) {
            // Rolling hash kept to 16 bits: decoded bytes 65, 66 give 65*31+66 = 2081, so the
            // expected trailer would be bytes 0x08, 0x21.
            actualCheck = (actualCheck * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
            j++;
        }
        // the last two input bytes hold a 16-bit checksum of the decoded text
        int expectedCheck = (b[length] & 0xFF) << 8 | (b[length + 1] & 0xFF);
        if (actualCheck != expectedCheck) {
            return "";
        }
        try {
            // A checksum mismatch or a decoding failure both return "", so callers cannot tell
            // these two cases apart.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // steps the ticker: slide in, hold, scroll out, pause, then take the next queued entry
    public static void advance() {
        if (opFlag != opFlag) opFlag = opFlag;
        // Slide-in: each call moves scrollX by (anchorX - scrollX) / table[12] with integer
        // division, so the steps shrink near the anchor. Once scrollX is within table[12] of the
        // anchor, it snaps and the hold phase begins.
        if (phase == 0) {
            scrollX += (anchorX - scrollX) / table[12];
            if (scrollX - anchorX < table[12]) {
                scrollX = anchorX + table[8];
                phase = table[8];
                timer = table[9];
            }
        } else if (phase == table[8]) {
            // Hold: timer grows by table[13] per call and the phase ends once timer exceeds the
            // entry's priority, so priority sets how long the text stays still.
            timer += table[13];
            if (timer > current.priority) {
                phase = table[12];
                timer = table[9];
            }
        } else if (phase == table[12]) {
            // Scroll-out uses step table[15] while the text's right end is left of anchorX +
            // screenWidth - table[14], and step table[8] otherwise.
            if (scrollX + currentWidth < anchorX + MainCanvas.screenWidth - table[14]) {
                scrollX -= table[15];
            } else {
                scrollX -= table[8];
            }
            // The pause starts only when the whole text, right edge included, has passed left of
            // anchorX.
            if (scrollX + currentWidth < anchorX) {
                phase = table[10];
                timer = table[9];
            }
        } else if (phase == table[10]) {
            timer += table[13];
            // The pause length is fixed by table[6], independent of the entry.
            if (timer > table[6]) {
                phase = table[16];
                timer = table[9];
            }
        } else if (phase == table[16]) {
            // Idle: the first queued entry is read, then element table[9] is removed from the
            // queue.
            if (queue.size() > 0) {
                TickerEntry next = (TickerEntry) queue.firstElement();
                queue.removeElementAt(table[9]);
                // An entry whose text equals the one just shown is dropped without restarting; the
                // phase stays idle, so the next call tries the following entry.
                if (current == null || !next.text.equals(current.text)) {
                    current = next;
                    currentWidth = current.font.getStringWidth(current.text);
                    timer = table[9];
                    phase = table[9];
                    // A new entry starts just off the right edge and slides in from there.
                    scrollX = MainCanvas.screenWidth;
                }
            } else {
                // With nothing queued, clearing current stops draw from painting the strip.
                current = null;
            }
        }
    }

    /**
     * Drops every pending and shown entry and returns to the idle phase, so the next advance does
     * nothing until something is added.
     */
    public static void clearAll() {
        if (opFlag != opFlag) opFlag = opFlag;
        queue.removeAllElements();
        current = null;
        phase = table[16];
        timer = table[9];
    }

    public static boolean isIdle() {
        if (opFlag != opFlag) opFlag = opFlag;
        // Returns table[13] != 0 exactly when the phase is the idle value table[16] and the queue
        // is empty; in every other case it returns table[9] != 0.
        if (!(phase == table[16] && queue.size() == 0)) return table[9] != 0;
        return table[13] != 0;
    }

    /**
     * Decides whether s is absorbed instead of queued; callers append a new entry only when this
     * returns table[9] != 0. Exact repeats of the shown or last queued text are absorbed; texts
     * sharing the first table[11] chars are merged by appending their differing tail.
     */
    private static boolean matchesRecent(String s) {
        if (opFlag != opFlag) opFlag = opFlag;
        if (current != null && current.text != null && s.equals(current.text)) return table[13] != 0;
        if (queue.size() > 0) {
            TickerEntry last = (TickerEntry) queue.lastElement();
            if (s.equals(last.text)) return table[13] != 0;
        }
        // Texts shorter than the prefix length are never merged, which also keeps the substring
        // calls below within bounds.
        if (s.length() < table[11]) return table[9] != 0;
        // Merging into the shown entry happens only while phase is numerically below table[12].
        if (current != null && current.text != null && phase < table[12]) {
            int prefix = table[11];
            if (current.text.length() >= prefix && s.substring(table[9], prefix).equals(current.text.substring(table[9], prefix))) {
                // Scans from index table[18] while both texts agree, stopping early at any char in
                // the range table[19]..table[20]; s from that index onward becomes the addition.
                int i = table[18];
                while (i < s.length() && i < current.text.length()) {
                    char tc = s.charAt(i);
                    if (tc >= table[19] && tc <= table[20]) break;
                    if (tc != current.text.charAt(i)) break;
                    i++;
                }
                String addition = s.substring(i, s.length());
                current.text = current.text + ", " + addition;
                // After a merge the width is refreshed and the hold phase restarts, so the longer
                // text is held again rather than scrolled out mid-change.
                currentWidth = current.font.getStringWidth(current.text);
                phase = table[8];
                timer = table[9];
                return table[13] != 0;
            }
        }
        // Same merge against the newest queued entry; no width is stored here because advance
        // measures an entry when it becomes current.
        if (queue.size() > 0) {
            int prefix = table[11];
            TickerEntry last = (TickerEntry) queue.lastElement();
            String lastText = last.text;
            if (lastText.length() >= prefix && s.substring(table[9], prefix).equals(lastText.substring(table[9], prefix))) {
                int i = table[18];
                while (i < s.length() && i < lastText.length()) {
                    char tc = s.charAt(i);
                    if (tc >= table[19] && tc <= table[20]) break;
                    if (tc != lastText.charAt(i)) break;
                    i++;
                }
                String addition = s.substring(i, s.length());
                last.text = new StringBuffer(String.valueOf(lastText)).append(", ").append(addition).toString();
                return table[13] != 0;
            }
        }
        return table[9] != 0;
    }

    /**
     * Adds plain text unless MenuController.isSilent rejects it or matchesRecent absorbs it.
     */
    public static void addEntry(String s) {
        if (opFlag != opFlag) opFlag = opFlag;
        if (MenuController.isSilent(s)) return;
        if (!matchesRecent(s)) {
            if (MainCanvas.screenWidth == table[17]) {
                anchorX = table[13];
            }
            // Once the size exceeds table[6], element table[9] is removed before the append, which
            // bounds the queue length.
            if (queue.size() > table[6]) {
                queue.removeElementAt(table[9]);
            }
            queue.addElement(new TickerEntry(s));
        }
    }

    /**
     * Paints the shown entry inside a band at the bottom of the screen. In touch mode the band
     * position and width depend on the screen width.
     */
    public static void draw(ScaledGraphics g) {
        if (opFlag != opFlag) opFlag = opFlag;
        int anchor = anchorX;
        int y = MainCanvas.screenHeight - table[0];
        int w = MainCanvas.screenWidth;
        if (MainCanvas.touchEnabled) {
            if (MainCanvas.screenWidth >= table[1]) {
                anchor = table[2];
                w = MainCanvas.screenWidth - table[3];
            } else {
                anchor = table[4];
                w = MainCanvas.screenWidth - table[5] - table[6];
            }
            y = MainCanvas.screenHeight - table[7];
            // This write feeds back into advance, whose slide-in target is anchorX.
            anchorX = anchor + table[8];
        }
        // Nothing is painted while a dialog with a primary slot is open.
        if (current != null && (MainCanvas.currentDialog == null || MainCanvas.currentDialog.primarySlot == null)) {
            // The clip is widened to the full screen so the background can be drawn outside the
            // band.
            g.setClip(table[9], table[9], MainCanvas.screenWidth, MainCanvas.screenHeight);
            if (MainCanvas.touchEnabled) {
                ScreenPainter.drawSelectedFrame(anchor, y - table[10], w + table[6], baseY + table[11], g);
            } else {
                g.setColor(table[9]);
                g.fillRect(anchor - table[8], y, w + table[8], baseY);
            }
            // Clips to the band so text entering from the right or leaving on the left is cut at
            // its edges.
            g.setClip(anchor, y, w, baseY);
            current.font.drawString(g, current.text, scrollX, y + table[12], table[9]);
        }
    }

    private static void initTableSource() {
        if (opFlag != opFlag) opFlag = opFlag;
        tableSource = decodeBytes(new byte[]{});
    }

    /**
     * Like addEntry but keeps the given font and priority; the priority is the hold threshold that
     * advance compares timer against.
     */
    public static void addStyledEntry(String message, int priority, BitmapFont font) {
        if (opFlag != opFlag) opFlag = opFlag;
        if (MenuController.isSilent(message)) return;
        if (!matchesRecent(message)) {
            if (MainCanvas.screenWidth == table[17]) {
                anchorX = table[13];
            }
            if (queue.size() > table[6]) {
                queue.removeElementAt(table[9]);
            }
            queue.addElement(new TickerEntry(message, font, priority));
        }
    }

}
