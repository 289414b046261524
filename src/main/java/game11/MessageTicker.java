/*
 * Drives a one-line message ticker held entirely in static state: enqueue adds messages to a
 * bounded queue or merges them into the shown or last queued text, update moves a per-tick state
 * machine through slide-in, hold, scroll-out, pause and idle, and render draws the current message
 * at scrollX. Layout numbers and state codes all come from intTable, so the static block has to
 * build it before anything else runs.
 */
package game11;

public final class MessageTicker {
    private static SyncVector queue = new SyncVector();
    private static String encodedTable; private static int baseX;
    private static int currentWidth; private static int scrollX;
    private static int state; private static int stateTicks;
    private static int[] intTable; public static int displayY;
    private static QueuedMessage current; private static int opaqueFlag = 0;

    static {
        // initIntTable unpacks encodedTable, so it must run second, and the assignments below read
        // its result.
        initEncodedTable(); initIntTable();
        state = intTable[5];
        baseX = intTable[8];
        displayY = intTable[15];
    }

    // Unpacks four chars of the decoded table into each int.
    private static void initIntTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        String table = encodedTable;
        // A remainder shorter than four chars is dropped, and an empty table gives an empty array.
        int n = table.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Packing is big-endian, so chars with values 0, 0, 1, 2 become 1*256 + 2 = 258.
            intTable[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | table.charAt(i * 4 + 3);
        }
    }

    // Advances the ticker: slide in, hold, scroll out, pause, then take the next queued message.
    public static void update() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        if (GameCanvas.touchEnabled) displayY = intTable[6];

        if (state == 0) {
            // Easing step of the integer gap over intTable[7]: with a gap of -100 and a divisor of
            // 4 it moves -25, then -18 on the remaining -75.
            scrollX += (baseX - scrollX) / intTable[7];
            // Once the gap is below the divisor the step would truncate to zero, so this snap is
            // what ends the slide and starts the hold.
            if (scrollX - baseX < intTable[7]) { scrollX = baseX + intTable[8]; state = intTable[8]; stateTicks = intTable[0]; }
        } else if (state == intTable[8]) {
            stateTicks += intTable[9];
            // Reads current, which the idle branch always sets before entering state 0.
            if (stateTicks > current.durationTicks) { state = intTable[7]; stateTicks = intTable[0]; }
        } else if (state == intTable[7]) {
            if (scrollX + currentWidth < baseX + GameCanvas.screenWidth - intTable[10]) scrollX -= intTable[11];
            else scrollX -= intTable[8];
            // The message has left once its right end passes baseX; the pause that follows lasts
            // until its count, raised by intTable[9] per tick, passes intTable[3].
            if (scrollX + currentWidth < baseX) { state = intTable[12]; stateTicks = intTable[0]; }
        } else if (state == intTable[12]) {
            stateTicks += intTable[9];
            if (stateTicks > intTable[3]) { state = intTable[5]; stateTicks = intTable[0]; }
        } else if (state == intTable[5]) {
            if (queue.size() > 0) {
                QueuedMessage next = (QueuedMessage) queue.firstElement();
                // The head is removed before the duplicate test, so a repeat of the shown text is
                // discarded while the state stays idle and the next tick tries the following
                // entry.
                queue.removeElementAt(intTable[0]);
                if (current != null && next.text.equals(current.text)) return;
                current = next;
                currentWidth = next.font.stringWidth(current.text);
                stateTicks = intTable[0];
                state = intTable[0];
                scrollX = GameCanvas.screenWidth;
            } else { current = null; if (GameCanvas.touchEnabled) displayY = intTable[0]; }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int h = 0;
        for (int j = 0; j < len; j++) h = (h * 31 + (buf[j] & 0xff)) & 0xffff;
        if (h != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public static void render(ScaledGraphics g) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        boolean ready = GameCanvas.ready;
        // x serves as clip origin, fill colour and drawString anchor.
        int x = intTable[0];
        int w = GameCanvas.screenWidth;
        if (current != null) {
            g.setClip(x, x, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (!GameCanvas.touchEnabled) MenuRenderer.drawSelectedBox(intTable[1], intTable[2], w + intTable[3], displayY + intTable[4], g);
            else { g.setColor(x); g.fillRect(x, x, w, displayY); }
            g.setClip(x, x, w, displayY + intTable[5]);
            current.font.drawString(g, current.text, scrollX, intTable[5], x);
        }
    }

    // Queues a message unless it repeats or can be merged into the current or last queued one.
    public static void enqueue(String str, int duration, BitmapFont font) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        if (Menu.isMuted(str)) return;
        int merged;
        // A nonzero merged value means the text repeats or was absorbed into the shown or last
        // queued text, so nothing is appended.
        if (current != null && current.text != null && str.equals(current.text)) merged = intTable[9];
        else if (queue.size() > 0 && str.equals(((QueuedMessage) queue.lastElement()).text)) merged = intTable[9];
        else if (str.length() >= intTable[4]) {
            if (current != null && current.text != null && state < intTable[7] && current.text.length() >= intTable[4] && str.substring(intTable[0], intTable[4]).equals(current.text.substring(intTable[0], intTable[4]))) {
                int k = intTable[13];
                for (; k < str.length() && k < current.text.length(); k++) { if (str.charAt(k) != current.text.charAt(k)) break; }
                // If current is "Got 3 gems", str is "Got 5 gems" and the scan stops at index 4,
                // diff is "5 gems" and the text becomes "Got 3 gems, 5 gems".
                String diff = str.substring(k, str.length());
                current.text = current.text + ", " + diff;
                currentWidth = current.font.stringWidth(current.text);
                // Width is remeasured and the hold restarts, so the merged text stays up for its
                // full duration again.
                state = intTable[8]; stateTicks = intTable[0]; merged = intTable[9];
            } else {
                String last;
                if (queue.size() > 0 && (last = ((QueuedMessage) queue.lastElement()).text).length() >= intTable[4] && str.substring(intTable[0], intTable[4]).equals(last.substring(intTable[0], intTable[4]))) {
                    int k = intTable[13];
                    for (; k < str.length() && k < last.length(); k++) { if (str.charAt(k) != last.charAt(k)) break; }
                    String diff = str.substring(k, str.length());
                    ((QueuedMessage) queue.lastElement()).text = new StringBuffer(String.valueOf(last)).append(", ").append(diff).toString();
                    merged = intTable[9];
                } else merged = intTable[0];
            }
        } else merged = intTable[0];
        if (merged == 0) {
            if (GameCanvas.screenWidth == intTable[14]) baseX = intTable[9];
            // Past intTable[3] entries, each append is paired with removing the entry at
            // intTable[0], so the queue stops growing.
            if (queue.size() > intTable[3]) queue.removeElementAt(intTable[0]);
            queue.addElement(new QueuedMessage(str, font, duration));
        }
    }

    private static void initEncodedTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        encodedTable = decodeString(new byte[]{});
    }

    public static void reset() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        // Returns to the idle state with nothing shown; scrollX, displayY and baseX keep their
        // values.
        queue.removeAllElements(); current = null;
        state = intTable[5]; stateTicks = intTable[0];
    }
}
