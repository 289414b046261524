/*
 * Runs a one-line subtitle ticker. enqueue adds texts to a queue, dropping repeats and merging
 * texts that share a leading prefix. update advances a phase machine by one step per call, and
 * draw paints the current entry at offsetX inside a strip of height yPos. The phases slide the
 * text toward targetX, hold it until the timer passes the entry's duration, scroll it out to the
 * left, pause, and then fetch the next entry. The methods share queue, current, offsetX,
 * textWidth, state and timer, and every number they use comes from a table built in the static
 * initializer.
 */
package game4;

public final class SubtitleScroller
{
    /**
     * Oldest entry first; update takes from the front, while enqueue appends to the back or merges
     * into it.
     */
    private static SynchronizedVector queue;
    /**
     * Resting x for the text: constants[8] at start, moved to constants[9] by enqueue when the
     * screen width equals constants[14].
     */
    private static int targetX;
    /**
     * X of the text's left edge; each new entry starts it at screenWidth.
     */
    private static int offsetX;
    /**
     * Measured once, when update takes an entry from the queue.
     */
    private static int textWidth;
    private static int state;
    /**
     * Counts the hold and pause phases, stepped by constants[9].
     */
    private static int timer;
    /**
     * Height of the painted strip; on pointer screens update sets it to constants[6] or
     * constants[0].
     */
    public static int yPos;
    /**
     * Null when nothing is showing, and draw then paints nothing.
     */
    private static SubtitleEntry current;
    private static int[] constants;
    private static int guard;
    private static String encodedText;
    
    // Unpacks the constant table: every four chars of the decoded text form one int.
    private static void decodeConstants() {
        if (SubtitleScroller.guard != SubtitleScroller.guard) {
            final int n = SubtitleScroller.guard;
        }
        final String s = SubtitleScroller.encodedText;
        // Chars beyond a multiple of four are ignored.
        final int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Packs four chars high byte first.
            SubtitleScroller.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    public static void update() {
        if (SubtitleScroller.guard != SubtitleScroller.guard) {
            final int n = SubtitleScroller.guard;
        }
        // Forced to constants[6] on every call, before the fetch branch may lower it to
        // constants[0] when the queue is empty.
        if (GameScreen.hasPointer) {
            SubtitleScroller.yPos = SubtitleScroller.constants[6];
        }
        if (SubtitleScroller.state == 0) {
            // Covers a fraction of the remaining distance on each call: offsetX 200, targetX 0 and
            // divisor 4 give 150, then 113.
            SubtitleScroller.offsetX += (SubtitleScroller.targetX - SubtitleScroller.offsetX) / SubtitleScroller.constants[7];
            // Once within constants[7] of the target, the glide stops, offsetX snaps to targetX
            // plus constants[8], and the hold phase begins.
            if (SubtitleScroller.offsetX - SubtitleScroller.targetX < SubtitleScroller.constants[7]) {
                SubtitleScroller.offsetX = SubtitleScroller.targetX + SubtitleScroller.constants[8];
                SubtitleScroller.state = SubtitleScroller.constants[8];
                SubtitleScroller.timer = SubtitleScroller.constants[0];
            }
        }
        else if (SubtitleScroller.state == SubtitleScroller.constants[8]) {
            // Hold phase: counts up until the entry's own duration is exceeded, then scrolling out
            // starts.
            SubtitleScroller.timer += SubtitleScroller.constants[9];
            if (SubtitleScroller.timer > SubtitleScroller.current.duration) {
                SubtitleScroller.state = SubtitleScroller.constants[7];
                SubtitleScroller.timer = SubtitleScroller.constants[0];
            }
        }
        else if (SubtitleScroller.state == SubtitleScroller.constants[7]) {
            // The step depends on whether the text's right end is already left of targetX +
            // screenWidth - constants[10]: constants[11] if so, otherwise constants[8].
            if (SubtitleScroller.offsetX + SubtitleScroller.textWidth < SubtitleScroller.targetX + GameScreen.screenWidth - SubtitleScroller.constants[10]) {
                SubtitleScroller.offsetX -= SubtitleScroller.constants[11];
            }
            else {
                SubtitleScroller.offsetX -= SubtitleScroller.constants[8];
            }
            // When the whole text lies left of targetX it has gone, and the pause phase begins.
            if (SubtitleScroller.offsetX + SubtitleScroller.textWidth < SubtitleScroller.targetX) {
                SubtitleScroller.state = SubtitleScroller.constants[12];
                SubtitleScroller.timer = SubtitleScroller.constants[0];
            }
        }
        else if (SubtitleScroller.state == SubtitleScroller.constants[12]) {
            SubtitleScroller.timer += SubtitleScroller.constants[9];
            // The pause lasts until timer passes constants[3].
            if (SubtitleScroller.timer > SubtitleScroller.constants[3]) {
                SubtitleScroller.state = SubtitleScroller.constants[5];
                SubtitleScroller.timer = SubtitleScroller.constants[0];
            }
        }
        else if (SubtitleScroller.state == SubtitleScroller.constants[5]) {
            if (SubtitleScroller.queue.size() > 0) {
                final SubtitleEntry entry = (SubtitleEntry)SubtitleScroller.queue.firstElement();
                SubtitleScroller.queue.removeElementAt(SubtitleScroller.constants[0]);
                // An entry whose text equals the one just shown is discarded unseen; the phase
                // stays at fetch, so the next call tries again.
                if (SubtitleScroller.current == null || !entry.text.equals(SubtitleScroller.current.text)) {
                    SubtitleScroller.current = entry;
                    SubtitleScroller.textWidth = entry.font.measureWidth(SubtitleScroller.current.text);
                    SubtitleScroller.timer = SubtitleScroller.constants[0];
                    SubtitleScroller.state = SubtitleScroller.constants[0];
                    // New text starts at the right screen edge and glides in from there.
                    SubtitleScroller.offsetX = GameScreen.screenWidth;
                }
            }
            else {
                // An empty queue clears current, which hides the strip in draw.
                SubtitleScroller.current = null;
                if (GameScreen.hasPointer) {
                    SubtitleScroller.yPos = SubtitleScroller.constants[0];
                }
            }
        }
    }
    
    // XOR-decodes the bytes and verifies the trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeText(final byte[] array) {
        if (SubtitleScroller.guard != SubtitleScroller.guard) {
            final int n = SubtitleScroller.guard;
        }
        // The payload is everything before the final two checksum bytes.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash: multiply by 31, add the byte, keep 16 bits, so bytes 1 then 2 give 1
            // then 33.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read high byte first.
        if (checksum != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initEncodedText() {
        if (SubtitleScroller.guard != SubtitleScroller.guard) {
            final int n = SubtitleScroller.guard;
        }
        // The result feeds decodeConstants in the static initializer.
        SubtitleScroller.encodedText = decodeText(new byte[0]);
    }
    
    public static void draw(final ScaledGraphics scaledGraphics) {
        if (SubtitleScroller.guard != SubtitleScroller.guard) {
            final int n = SubtitleScroller.guard;
        }
        final boolean screenFlag = GameScreen.screenFlag;
        final int screenWidth = GameScreen.screenWidth;
        if (SubtitleScroller.current != null) {
            // The clip first covers the full screen so the background can be drawn, then it is
            // narrowed below so text scrolling past the strip is cut off.
            scaledGraphics.setClip(SubtitleScroller.constants[0], SubtitleScroller.constants[0], GameScreen.screenWidth, GameScreen.screenHeight);
            if (!GameScreen.hasPointer) {
                // Without a pointer, a bordered box is sized from screenWidth and yPos; with one,
                // the strip is a plain filled rect of height yPos.
                MenuRenderer.drawBorderedBox(SubtitleScroller.constants[1], SubtitleScroller.constants[2], screenWidth + SubtitleScroller.constants[3], SubtitleScroller.yPos + SubtitleScroller.constants[4], scaledGraphics);
            }
            else {
                scaledGraphics.setColor(SubtitleScroller.constants[0]);
                scaledGraphics.fillRect(SubtitleScroller.constants[0], SubtitleScroller.constants[0], screenWidth, SubtitleScroller.yPos);
            }
            scaledGraphics.setClip(SubtitleScroller.constants[0], SubtitleScroller.constants[0], screenWidth, SubtitleScroller.yPos + SubtitleScroller.constants[5]);
            // Drawn at offsetX, so the phases in update move it across the strip.
            SubtitleScroller.current.font.drawText(scaledGraphics, SubtitleScroller.current.text, SubtitleScroller.offsetX, SubtitleScroller.constants[5], SubtitleScroller.constants[0]);
        }
    }
    
    /**
     * Drops empty text and exact repeats of the current or newest queued text. Text at least
     * constants[4] chars long whose first constants[4] chars match the current entry (while state
     * is below constants[7]) or the newest queued entry is merged into that entry instead of being
     * added.
     */
    public static void enqueue(final String text, final int duration, final BitmapFont bitmapFont) {
        if (SubtitleScroller.guard != SubtitleScroller.guard) {
            final int n = SubtitleScroller.guard;
        }
        if (StringUtil.isEmpty(text)) {
            return;
        }
        // Stays constants[0] unless the text is a duplicate or was merged into an existing entry.
        int merged = SubtitleScroller.constants[0];
        if (SubtitleScroller.current != null && SubtitleScroller.current.text != null && text.equals(SubtitleScroller.current.text)) {
            merged = SubtitleScroller.constants[9];
        }
        else if (SubtitleScroller.queue.size() > 0 && text.equals(((SubtitleEntry)SubtitleScroller.queue.lastElement()).text)) {
            merged = SubtitleScroller.constants[9];
        }
        else if (text.length() >= SubtitleScroller.constants[4]) {
            if (SubtitleScroller.current != null && SubtitleScroller.current.text != null && SubtitleScroller.state < SubtitleScroller.constants[7] && SubtitleScroller.current.text.length() >= SubtitleScroller.constants[4] && text.substring(SubtitleScroller.constants[0], SubtitleScroller.constants[4]).equals(SubtitleScroller.current.text.substring(SubtitleScroller.constants[0], SubtitleScroller.constants[4]))) {
                int pos;
                // The scan starts at constants[13] and stops at the first differing char or at the
                // end of either string; comparing 'Score: 10' with 'Score: 12' from 0 stops at 8,
                // leaving the suffix '0'.
                for (pos = SubtitleScroller.constants[13]; pos < text.length() && pos < SubtitleScroller.current.text.length() && text.charAt(pos) == SubtitleScroller.current.text.charAt(pos); ++pos) {}
                final String suffix = text.substring(pos, text.length());
                final SubtitleEntry current = SubtitleScroller.current;
                // The suffix goes after a comma, giving for example 'Score: 12, 0'.
                current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(suffix).toString();
                // Returns to the hold phase and resets timer, so the lengthened text stays on
                // screen for a full duration.
                SubtitleScroller.state = SubtitleScroller.constants[8];
                SubtitleScroller.timer = SubtitleScroller.constants[0];
                merged = SubtitleScroller.constants[9];
            }
            else if (SubtitleScroller.queue.size() > 0) {
                // The same prefix merge, applied to the newest queued entry; that entry has not
                // been shown yet, so no phase change is needed.
                final String lastText = ((SubtitleEntry)SubtitleScroller.queue.lastElement()).text;
                if (lastText.length() >= SubtitleScroller.constants[4] && text.substring(SubtitleScroller.constants[0], SubtitleScroller.constants[4]).equals(lastText.substring(SubtitleScroller.constants[0], SubtitleScroller.constants[4]))) {
                    int lastPos;
                    for (lastPos = SubtitleScroller.constants[13]; lastPos < text.length() && lastPos < lastText.length() && text.charAt(lastPos) == lastText.charAt(lastPos); ++lastPos) {}
                    final String lastSuffix = text.substring(lastPos, text.length());
                    ((SubtitleEntry)SubtitleScroller.queue.lastElement()).text = new StringBuffer(String.valueOf(lastText)).append(", ").append(lastSuffix).toString();
                    merged = SubtitleScroller.constants[9];
                }
            }
        }
        // Only text that was neither dropped nor merged becomes a new entry.
        if (merged == 0) {
            if (GameScreen.screenWidth == SubtitleScroller.constants[14]) {
                SubtitleScroller.targetX = SubtitleScroller.constants[9];
            }
            // When the queue holds more than constants[3] entries, its oldest entry is dropped
            // before the new one is appended.
            if (SubtitleScroller.queue.size() > SubtitleScroller.constants[3]) {
                SubtitleScroller.queue.removeElementAt(SubtitleScroller.constants[0]);
            }
            SubtitleScroller.queue.addElement(new SubtitleEntry(text, bitmapFont, duration));
        }
    }
    
    /**
     * Empties the queue and drops current; back in the fetch phase, update takes the next text to
     * be enqueued.
     */
    public static void reset() {
        if (SubtitleScroller.guard != SubtitleScroller.guard) {
            final int n = SubtitleScroller.guard;
        }
        SubtitleScroller.queue.removeAllElements();
        SubtitleScroller.current = null;
        SubtitleScroller.state = SubtitleScroller.constants[5];
        SubtitleScroller.timer = SubtitleScroller.constants[0];
    }
    
    static {
        // The table must exist before the fields below are seeded from it.
        initEncodedText();
        decodeConstants();
        SubtitleScroller.queue = new SynchronizedVector();
        // Starts in the fetch phase, so the first update pulls from the queue.
        SubtitleScroller.state = SubtitleScroller.constants[5];
        SubtitleScroller.targetX = SubtitleScroller.constants[8];
        SubtitleScroller.yPos = SubtitleScroller.constants[15];
    }
}
