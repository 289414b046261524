/*
 * Runs a one-line ticker of game messages. enqueue and enqueueStyled add entries to a bounded FIFO
 * queue, folding repeats and same-prefix messages into an entry that already exists. update steps
 * a state machine held in currentWidth: it takes the next entry, slides it in from the right,
 * holds it for its duration, slides it off to the left, pauses, then takes the next. render draws
 * the current entry at scrollX inside a clipped band at the bottom of the screen. All state is
 * static and shared; clear returns everything to the idle state.
 */
package game2;

public final class MessageLog {

    private static final String PREVIEW_CHARS = ", ";
    /**
     * Pending entries in FIFO order; update takes from the head, and tryMerge may extend the tail.
     */
    private static SyncVector messageQueue = new SyncVector();
    /**
     * Left edge of the text band and the x where sliding in stops; render rewrites it in split
     * mode.
     */
    private static int baseX;
    private static int baseY;
    /**
     * Holds the ticker state rather than a width: 0 slides in, constantTable[8] holds, [12] slides
     * out, [10] pauses, and [16] is idle and fetches the next entry.
     */
    private static int currentWidth;
    /**
     * Counter advanced by constantTable[13] per update during the hold and pause states.
     */
    private static int timer;
    /**
     * Pixel width of the current entry's text, used to tell when slide-out has finished.
     */
    private static int currentWidth2;
    private static int scrollX;
    private static HistoryEntry currentEntry;
    private static int[] constantTable;
    private static String encodedStrings;

    static {
        initStrings();
        initTables();
        // The tables must exist before these three fields read them, which is why the init calls
        // come first.
        currentWidth = constantTable[16];
        baseX = constantTable[8];
        baseY = constantTable[14];
    }

    // Each table value is packed into four chars of the decoded string.
    private static void initTables() {
        String string = encodedStrings;
        int length = string.length() / 4;
        constantTable = new int[length];
        for (int index = 0; index < length; ++index) {
            constantTable[index] = (string.charAt(index * 4) << 24) | (string.charAt(index * 4 + 1) << 16) | (string.charAt(index * 4 + 2) << 8) | string.charAt(index * 4 + 3);
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx++) {
            int step1 = (data[idx] & 0xFF) ^ (idx * 13 & 0xFF);
            int step2 = (key[(idx * 7 + 3) & 0xF] & 0xFF);
            int step3 = (key[idx & 0xF] & 0xFF);
            plain[idx] = (byte) ((step1 ^ step2) - step3 & 0xFF);
        }
        int hash = 0;
        for (int idx = 0; idx < length; idx++) {
            hash = (hash * 31 + (plain[idx] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static void update() {
        if (currentWidth == 0) {
            int target = baseX;
            // Each call moves scrollX by 1/constantTable[12] of the remaining distance, easing
            // toward baseX; integer division can make the step 0, so the end test below is what
            // finishes the slide.
            int diff = target - scrollX;
            int step = diff / constantTable[12];
            scrollX += step;
            // Once within constantTable[12] of the target, the text snaps to target +
            // constantTable[8] and the hold starts with a fresh timer.
            if (scrollX - target < constantTable[12]) {
                scrollX = target + constantTable[8];
                currentWidth = constantTable[8];
                timer = constantTable[9];
                return;
            }
            return;
        }
        if (currentWidth == constantTable[8]) {
            timer += constantTable[13];
            // The hold ends when the timer passes the entry's own duration.
            if (timer > currentEntry.duration) {
                currentWidth = constantTable[12];
                timer = constantTable[9];
                return;
            }
            return;
        }
        if (currentWidth == constantTable[12]) {
            // The text moves by constantTable[15] once its right edge is left of screenEdge, and
            // by constantTable[8] otherwise; the slide ends when the right edge passes left of
            // baseX.
            int edge = scrollX + currentWidth2;
            int screenEdge = baseX + GameCanvas.screenWidth - constantTable[14];
            if (edge < screenEdge) {
                scrollX -= constantTable[15];
            } else {
                scrollX -= constantTable[8];
            }
            if (scrollX + currentWidth2 < baseX) {
                currentWidth = constantTable[10];
                timer = constantTable[9];
                return;
            }
            return;
        }
        if (currentWidth == constantTable[10]) {
            // Pause, then go idle.
            timer += constantTable[13];
            if (timer > constantTable[6]) {
                currentWidth = constantTable[16];
                timer = constantTable[9];
                return;
            }
            return;
        }
        if (currentWidth == constantTable[16]) {
            // Takes the head of the queue; a text equal to the current one is dropped and the
            // state stays idle, so the next update takes the following entry.
            if (messageQueue.size() > 0) {
                HistoryEntry next = (HistoryEntry) messageQueue.firstElement();
                messageQueue.removeElementAt(constantTable[9]);
                if (currentEntry == null || !next.text.equals(currentEntry.text)) {
                    currentEntry = next;
                    currentWidth2 = currentEntry.font.measureWidth(currentEntry.text);
                    timer = constantTable[9];
                    currentWidth = constantTable[9];
                    // A new entry starts at the right screen edge.
                    scrollX = GameCanvas.screenWidth;
                }
                return;
            }
            // With the queue empty the current entry is cleared, so render stops drawing.
            currentEntry = null;
        }
    }

    public static void clear() {
        messageQueue.removeAllElements();
        currentEntry = null;
        currentWidth = constantTable[16];
        timer = constantTable[9];
    }

    public static boolean isIdle() {
        // The result comes from table entries: the constantTable[13] test when idle with an empty
        // queue, and the constantTable[9] test otherwise.
        if (currentWidth == constantTable[16] && messageQueue.size() == 0) {
            return constantTable[13] != 0;
        }
        return constantTable[9] != 0;
    }

    // Returns true when the text repeats or was appended to the shown or last queued entry.
    private static boolean tryMerge(String newText) {
        // Exact repeats of the shown entry or of the last queued entry are swallowed.
        if (currentEntry != null && currentEntry.text != null && newText.equals(currentEntry.text)) {
            return constantTable[13] != 0;
        }
        if (messageQueue.size() > 0 && newText.equals(((HistoryEntry) messageQueue.lastElement()).text)) {
            return constantTable[13] != 0;
        }
        // Texts shorter than constantTable[11] are never merged.
        if (newText.length() < constantTable[11]) {
            return constantTable[9] != 0;
        }
        // Merges into the shown entry only while the state is below constantTable[12] and the
        // first constantTable[11] chars match. The scan starts at constantTable[18] and stops at
        // the first char that differs or falls in [19..20]; if it stops at index k,
        // newText.substring(k) is appended after ", ".
        if (currentEntry != null && currentEntry.text != null
                && currentWidth < constantTable[12]
                && currentEntry.text.length() >= constantTable[11]
                && newText.substring(constantTable[9], constantTable[11])
                        .equals(currentEntry.text.substring(constantTable[9], constantTable[11]))) {
            int sepIdx = constantTable[18];
            while (sepIdx < newText.length()
                    && sepIdx < currentEntry.text.length()
                    && !(newText.charAt(sepIdx) >= constantTable[19] && newText.charAt(sepIdx) <= constantTable[20])
                    && newText.charAt(sepIdx) == currentEntry.text.charAt(sepIdx)) {
                sepIdx++;
            }
            String appended = newText.substring(sepIdx, newText.length());
            currentEntry.text = currentEntry.text + PREVIEW_CHARS + appended;
            // The entry is re-measured and forced back into a fresh hold, so the longer text stays
            // up for a full duration.
            currentWidth2 = currentEntry.font.measureWidth(currentEntry.text);
            currentWidth = constantTable[8];
            timer = constantTable[9];
            return constantTable[13] != 0;
        }
        // Otherwise the same merge is tried on the last queued entry, which has not been shown
        // yet, so no width or state changes.
        if (messageQueue.size() > 0) {
            String lastQueued = ((HistoryEntry) messageQueue.lastElement()).text;
            if (lastQueued.length() >= constantTable[11]
                    && newText.substring(constantTable[9], constantTable[11])
                            .equals(lastQueued.substring(constantTable[9], constantTable[11]))) {
                int sepIdx = constantTable[18];
                while (sepIdx < newText.length()
                        && sepIdx < lastQueued.length()
                        && !(newText.charAt(sepIdx) >= constantTable[19] && newText.charAt(sepIdx) <= constantTable[20])
                        && newText.charAt(sepIdx) == lastQueued.charAt(sepIdx)) {
                    sepIdx++;
                }
                String appended = newText.substring(sepIdx, newText.length());
                ((HistoryEntry) messageQueue.lastElement()).text = lastQueued + PREVIEW_CHARS + appended;
                return constantTable[13] != 0;
            }
        }
        return constantTable[9] != 0;
    }

    public static void enqueue(String message) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        if (tryMerge(message)) {
            return;
        }
        // A screen exactly constantTable[17] wide resets baseX to constantTable[13].
        if (GameCanvas.screenWidth == constantTable[17]) {
            baseX = constantTable[13];
        }
        // When the queue holds more than constantTable[6] entries, the oldest is dropped first, so
        // its length never exceeds constantTable[6] + 1.
        if (messageQueue.size() > constantTable[6]) {
            messageQueue.removeElementAt(constantTable[9]);
        }
        messageQueue.addElement(new HistoryEntry(message));
    }

    public static void enqueueStyled(String message, int color, BitmapFont font) {
        if (StringUtil.isEmpty(message)) {
            return;
        }
        if (tryMerge(message)) {
            return;
        }
        if (GameCanvas.screenWidth == constantTable[17]) {
            baseX = constantTable[13];
        }
        if (messageQueue.size() > constantTable[6]) {
            messageQueue.removeElementAt(constantTable[9]);
        }
        // Same path as enqueue, but the entry carries the given font and color.
        messageQueue.addElement(new HistoryEntry(message, font, color));
    }

    public static void render(Graphics2 g) {
        int left = baseX;
        int y = GameCanvas.screenHeight - constantTable[0];
        int width = GameCanvas.screenWidth;
        // The split-mode layout is recomputed before the null check, so baseX tracks the layout
        // even while nothing is shown.
        if (GameCanvas.splitMode) {
            if (GameCanvas.screenWidth >= constantTable[1]) {
                left = constantTable[2];
                width = GameCanvas.screenWidth - constantTable[3];
            } else {
                left = constantTable[4];
                width = GameCanvas.screenWidth - constantTable[5] - constantTable[6];
            }
            y = GameCanvas.screenHeight - constantTable[7];
            baseX = left + constantTable[8];
        }
        if (currentEntry == null) {
            return;
        }
        // The ticker is hidden while the active dialog has a primary button.
        if (GameCanvas.activeDialog != null && GameCanvas.activeDialog.primary != null) {
            return;
        }
        // The clip is opened to the full screen to draw the background, then narrowed to the band
        // so scrolling text is cut at its edges.
        g.setClip(constantTable[9], constantTable[9], GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameCanvas.splitMode) {
            ScreenRenderer.drawBox(left, y - constantTable[10], width + constantTable[6], baseY + constantTable[11], g);
        } else {
            g.setColor(constantTable[9]);
            g.fillRect(left - constantTable[8], y, width + constantTable[8], baseY);
        }
        g.setClip(left, y, width, baseY);
        currentEntry.font.drawText(g, currentEntry.text, scrollX, y + constantTable[12], constantTable[9]);
    }

    private static void initStrings() {
        byte[] encoded = {};
        encodedStrings = decodeString(encoded);
    }
}
