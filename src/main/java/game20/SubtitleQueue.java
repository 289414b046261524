/*
 * Runs a one-line horizontally scrolling text band at the bottom of the screen. enqueue and
 * enqueueWithFont either fold a message into the showing or last queued entry, or append a new
 * TextEntry to a bounded queue. tick, called each frame, moves the current entry through slide-in,
 * hold, scroll-out and pause phases before taking the next one, and draw paints the band and the
 * text at scrollX. All state is static and shared: draw may rewrite anchorX, which tick then uses
 * as its target, and state codes, steps and limits all come from a table unpacked at class load.
 */
package game20;

public final class SubtitleQueue {
    /**
     * Pending entries, oldest first; the enqueue methods trim from the front.
     */
    private static GuardedVector queue;
    /**
     * Entry on screen, or null when nothing is shown; draw paints nothing while it is null.
     */
    private static TextEntry current;
    /**
     * Pixel width of current.text, remeasured whenever that text changes so the scroll-out end
     * test stays correct.
     */
    private static int currentWidth;
    /**
     * X of the text's left edge, moved by tick and read by draw.
     */
    private static int scrollX;
    /**
     * Left edge of the text band: slide-in eases toward it and scroll-out ends once the text is
     * fully left of it.
     */
    private static int anchorX;
    /**
     * Height of the band, used for the background and the clip.
     */
    private static int anchorY;
    /**
     * Current phase; its codes are 0 and table entries 8, 12, 10 and 16, and the entry-16 code is
     * the idle phase that pulls the next entry.
     */
    private static int state;

    static {
        // The table must be unpacked before the lines below read it; the queue starts empty in the
        // idle phase.
        SubtitleQueue.initStrings();
        SubtitleQueue.initNumericTable();
        queue = new GuardedVector();
        SubtitleQueue.state = SubtitleQueue.numbers[16];
        SubtitleQueue.anchorX = SubtitleQueue.numbers[8];
        SubtitleQueue.anchorY = SubtitleQueue.numbers[14];
    }

    /**
     * These declarations follow the static block but have no initializers, so they do not
     * overwrite what the block stored; adding one would reset numberData or numbers after the
     * block ran.
     */
    private static int guard;
    private static int timer;
    private static String numberData;
    private static int[] numbers;

    // Unpacks four chars of the decoded data into each int of the constant table.
    private static void initNumericTable() {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        String s = SubtitleQueue.numberData;
        // Chars past the last full group of four are dropped.
        int count = s.length() / 4;
        SubtitleQueue.numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // High char first: codes 0, 0, 1, 44 give 300.
            SubtitleQueue.numbers[i] = ((s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3));
        }
    }

    /**
     * Mixes each byte with its index and key bytes, then checks a 16-bit hash (check*31 + byte) of
     * the result against the stored value; a mismatch or decode failure gives an empty string.
     */
    private static String decodeString(final byte[] data) {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((data[i] & 255) ^ (i * 13 & 255)
                    ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        // The last two bytes hold a checksum of the decoded text.
        int check = 0;
        for (int j = 0; j < len; j++) {
            check = check * 31 + (out[j] & 255) & 65535;
        }
        if (check != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Advances the current entry by one step per call; each call runs at most one phase branch,
     * tested in a fixed order.
     */
    public static void tick() {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        if (SubtitleQueue.state == 0) {
            // Slide-in eases toward anchorX by a table fraction of the gap, using integer
            // division: a gap of -100 over divisor d moves by -100/d, truncated toward zero.
            SubtitleQueue.scrollX += (SubtitleQueue.anchorX - SubtitleQueue.scrollX)
                    / SubtitleQueue.numbers[12];
            // Ends once scrollX is less than the divisor's value right of anchorX, then snaps to a
            // fixed offset from anchorX and starts the hold timer.
            if (SubtitleQueue.scrollX - SubtitleQueue.anchorX < SubtitleQueue.numbers[12]) {
                SubtitleQueue.scrollX = SubtitleQueue.anchorX
                        + SubtitleQueue.numbers[8];
                SubtitleQueue.state = SubtitleQueue.numbers[8];
                SubtitleQueue.timer = SubtitleQueue.numbers[9];
            }
        } else if (SubtitleQueue.state == SubtitleQueue.numbers[8]) {
            // Hold: timer grows by a table step per tick until it exceeds the entry's own
            // duration.
            SubtitleQueue.timer += SubtitleQueue.numbers[13];
            if (SubtitleQueue.timer > SubtitleQueue.current.duration) {
                SubtitleQueue.state = SubtitleQueue.numbers[12];
                SubtitleQueue.timer = SubtitleQueue.numbers[9];
            }
        } else if (SubtitleQueue.state == SubtitleQueue.numbers[12]) {
            // Scroll-out moves by the entry-8 step while the text's right end lies past anchorX +
            // screenWidth minus a table margin, and by the entry-15 step once it is left of that
            // point.
            if (SubtitleQueue.scrollX + SubtitleQueue.currentWidth < SubtitleQueue.anchorX
                    + GameCanvas.screenWidth - SubtitleQueue.numbers[14]) {
                SubtitleQueue.scrollX -= SubtitleQueue.numbers[15];
            } else {
                SubtitleQueue.scrollX -= SubtitleQueue.numbers[8];
            }
            // Once the whole text is left of anchorX the entry is finished and a pause starts.
            if (SubtitleQueue.scrollX + SubtitleQueue.currentWidth < SubtitleQueue.anchorX) {
                SubtitleQueue.state = SubtitleQueue.numbers[10];
                SubtitleQueue.timer = SubtitleQueue.numbers[9];
            }
        } else if (SubtitleQueue.state == SubtitleQueue.numbers[10]) {
            SubtitleQueue.timer += SubtitleQueue.numbers[13];
            // The pause length is a fixed table value, not per entry.
            if (SubtitleQueue.timer > SubtitleQueue.numbers[6]) {
                SubtitleQueue.state = SubtitleQueue.numbers[16];
                SubtitleQueue.timer = SubtitleQueue.numbers[9];
            }
        } else if (SubtitleQueue.state == SubtitleQueue.numbers[16]) {
            // Takes the oldest entry; one whose text equals the current text is discarded and the
            // phase stays idle, so the next queued entry is tried on the following tick.
            if (SubtitleQueue.queue.size() > 0) {
                final TextEntry next = (TextEntry) SubtitleQueue.queue
                        .firstElement();
                SubtitleQueue.queue.removeElementAt(SubtitleQueue.numbers[9]);
                if (SubtitleQueue.current != null
                        && next.text.equals(SubtitleQueue.current.text)) {
                    return;
                }
                SubtitleQueue.current = next;
                SubtitleQueue.currentWidth = next.font
                        .measureWidth(SubtitleQueue.current.text);
                SubtitleQueue.timer = SubtitleQueue.numbers[9];
                SubtitleQueue.state = SubtitleQueue.numbers[9];
                // New text starts at the right screen edge and slides in from there.
                SubtitleQueue.scrollX = GameCanvas.screenWidth;
            } else {
                // With nothing queued, current becomes null, which hides the band in draw.
                SubtitleQueue.current = null;
            }
        }
    }

    /**
     * Drops everything queued and shown and returns to idle; scrollX is left as is because the
     * next entry resets it.
     */
    public static void clear() {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        SubtitleQueue.queue.removeAllElements();
        SubtitleQueue.current = null;
        SubtitleQueue.state = SubtitleQueue.numbers[16];
        SubtitleQueue.timer = SubtitleQueue.numbers[9];
    }

    public static boolean isIdle() {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        // Reports idle only when no entry is mid-display and the queue is empty; both results are
        // table-derived flags.
        if (SubtitleQueue.state == SubtitleQueue.numbers[16]
                && SubtitleQueue.queue.size() == 0) {
            return SubtitleQueue.numbers[13] != 0;
        }
        return SubtitleQueue.numbers[9] != 0;
    }

    /**
     * Decides whether s needs a new entry. A duplicate of the current or last queued text, or a
     * message sharing a prefix with one of them, is absorbed, and the entry-13 flag is returned.
     * Otherwise the entry-9 flag is returned and the caller appends. Texts shorter than the prefix
     * length are never merged.
     */
    private static boolean mergeIntoLast(final String s) {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        if (SubtitleQueue.current != null
                && SubtitleQueue.current.text != null
                && s.equals(SubtitleQueue.current.text)) {
            return SubtitleQueue.numbers[13] != 0;
        }
        if (SubtitleQueue.queue.size() > 0) {
            final GuardedVector vector = SubtitleQueue.queue;
            final String text = ((TextEntry) vector.lastElement()).text;
            if (s.equals(text)) {
                return SubtitleQueue.numbers[13] != 0;
            }
        }
        if (s.length() < SubtitleQueue.numbers[11]) {
            return SubtitleQueue.numbers[9] != 0;
        }
        // Merges into the current entry only while its phase code is below the scroll-out code and
        // both texts share the same leading chars up to the table prefix length.
        if (SubtitleQueue.current != null
                && SubtitleQueue.current.text != null
                && SubtitleQueue.state < SubtitleQueue.numbers[12]
                && SubtitleQueue.current.text.length() >= SubtitleQueue.numbers[11]
                && s.substring(SubtitleQueue.numbers[9], SubtitleQueue.numbers[11])
                        .equals(SubtitleQueue.current.text.substring(
                                SubtitleQueue.numbers[9],
                                SubtitleQueue.numbers[11]))) {
            // Starting at a table index, skips chars that match in both texts and lie outside a
            // table char range; the rest of s, from the first char that differs or falls in the
            // range, is appended after ", ".
            int i = SubtitleQueue.numbers[18];
            while (i < s.length() && i < SubtitleQueue.current.text.length()
                    && (s.charAt(i) < SubtitleQueue.numbers[19]
                            || s.charAt(i) > SubtitleQueue.numbers[20])
                    && s.charAt(i) == SubtitleQueue.current.text.charAt(i)) {
                i++;
            }
            final String s2 = s.substring(i, s.length());
            final TextEntry current = SubtitleQueue.current;
            current.text = current.text + ", " + s2;
            // Width is remeasured and the hold restarted, so the longer text stays up for a full
            // duration.
            SubtitleQueue.currentWidth = current.font.measureWidth(current.text);
            SubtitleQueue.state = SubtitleQueue.numbers[8];
            SubtitleQueue.timer = SubtitleQueue.numbers[9];
            return SubtitleQueue.numbers[13] != 0;
        }
        // Otherwise the same merge applies to the newest queued entry; its width is measured
        // later, when it becomes current.
        if (SubtitleQueue.queue.size() > 0) {
            final GuardedVector vector2 = SubtitleQueue.queue;
            final String text2 = ((TextEntry) vector2.lastElement()).text;
            if (text2.length() >= SubtitleQueue.numbers[11]
                    && s.substring(SubtitleQueue.numbers[9],
                            SubtitleQueue.numbers[11]).equals(
                            text2.substring(SubtitleQueue.numbers[9],
                                    SubtitleQueue.numbers[11]))) {
                int i = SubtitleQueue.numbers[18];
                while (i < s.length() && i < text2.length() && (s.charAt(i) < SubtitleQueue.numbers[19] || s.charAt(i) > SubtitleQueue.numbers[20]) && s.charAt(i) == text2.charAt(i)) {
                    i++;
                }
                final String s3 = s.substring(i, s.length());
                ((TextEntry) vector2.lastElement()).text = text2 + ", " + s3;
                return SubtitleQueue.numbers[13] != 0;
            }
        }
        return SubtitleQueue.numbers[9] != 0;
    }

    /**
     * Adds a message with TextEntry's default font and duration, unless it is empty or
     * mergeIntoLast absorbs it.
     */
    public static void enqueue(final String s) {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        if (StringUtil.isEmpty(s)) {
            return;
        }
        if (mergeIntoLast(s)) {
            return;
        }
        // On a screen exactly a table width wide, anchorX is moved to a table value.
        if (GameCanvas.screenWidth == SubtitleQueue.numbers[17]) {
            SubtitleQueue.anchorX = SubtitleQueue.numbers[13];
        }
        // Drops the oldest entry when over the limit; only one is removed per call, so the queue
        // never holds more than the limit plus one.
        if (SubtitleQueue.queue.size() > SubtitleQueue.numbers[6]) {
            SubtitleQueue.queue.removeElementAt(SubtitleQueue.numbers[9]);
        }
        SubtitleQueue.queue.addElement(new TextEntry(s));
    }

    /**
     * Paints the band and the current text; skipped while nothing is current or while an active
     * dialog has a first button.
     */
    public static void draw(final ScaledGraphics g) {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        int x = SubtitleQueue.anchorX;
        int y = GameCanvas.screenHeight - SubtitleQueue.numbers[0];
        int w = GameCanvas.screenWidth;
        // Pointer devices use a different band position and width, picked by a screen-width
        // threshold, and this also rewrites anchorX, which tick uses for slide-in and scroll-out.
        if (GameCanvas.hasPointer) {
            if (GameCanvas.screenWidth >= SubtitleQueue.numbers[1]) {
                x = SubtitleQueue.numbers[2];
                w = GameCanvas.screenWidth - SubtitleQueue.numbers[3];
            } else {
                x = SubtitleQueue.numbers[4];
                w = GameCanvas.screenWidth - SubtitleQueue.numbers[5]
                        - SubtitleQueue.numbers[6];
            }
            y = GameCanvas.screenHeight - SubtitleQueue.numbers[7];
            SubtitleQueue.anchorX = x + SubtitleQueue.numbers[8];
        }
        if (SubtitleQueue.current != null
                && (GameCanvas.activeDialog == null || GameCanvas.activeDialog.first == null)) {
            g.setClip(SubtitleQueue.numbers[9], SubtitleQueue.numbers[9],
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Pointer layouts get a highlight box slightly larger than the band; others get a
            // filled rectangle in a table colour.
            if (GameCanvas.hasPointer) {
                ScreenRenderer.drawHighlightBox(x, y
                        - SubtitleQueue.numbers[10], w
                        + SubtitleQueue.numbers[6], SubtitleQueue.anchorY
                        + SubtitleQueue.numbers[11], g);
            } else {
                g.setColor(SubtitleQueue.numbers[9]);
                g.fillRect(x - SubtitleQueue.numbers[8], y, w
                        + SubtitleQueue.numbers[8], SubtitleQueue.anchorY);
            }
            // Clips to the band so text scrolling past either side is cut off; the clip stays in
            // place after drawing.
            g.setClip(x, y, w, SubtitleQueue.anchorY);
            SubtitleQueue.current.font.drawText(g,
                    SubtitleQueue.current.text, SubtitleQueue.scrollX, y
                            + SubtitleQueue.numbers[12],
                    SubtitleQueue.numbers[9]);
        }
    }

    private static void initStrings() {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        SubtitleQueue.numberData = decodeString(new byte[] {});
    }

    /**
     * Same path as enqueue but with the caller's font and duration; the duration is the limit the
     * hold phase compares its timer against.
     */
    public static void enqueueWithFont(final String text, final int duration,
            final BitmapFont font) {
        if (SubtitleQueue.guard != SubtitleQueue.guard) {
            int dummy = SubtitleQueue.guard;
        }
        if (StringUtil.isEmpty(text)) {
            return;
        }
        if (mergeIntoLast(text)) {
            return;
        }
        if (GameCanvas.screenWidth == SubtitleQueue.numbers[17]) {
            SubtitleQueue.anchorX = SubtitleQueue.numbers[13];
        }
        if (SubtitleQueue.queue.size() > SubtitleQueue.numbers[6]) {
            SubtitleQueue.queue.removeElementAt(SubtitleQueue.numbers[9]);
        }
        SubtitleQueue.queue.addElement(new TextEntry(text, font, duration));
    }
}
