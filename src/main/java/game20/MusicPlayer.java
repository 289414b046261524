/*
 * Shows queued text entries one at a time as a horizontally scrolling banner near the top of the
 * screen. enqueue appends entries, drops exact repeats and merges texts that share a leading part.
 * update runs a per-tick state machine that takes the next entry, slides it in from the right
 * edge, holds it for its duration, scrolls it off to the left and pauses before taking another.
 * draw paints the band and the current text at scrollOffset. All state is static and shared, so
 * these calls act on one banner, and reset returns it to idle with an empty queue.
 */
package game20;

public final class MusicPlayer {

    /**
     * Height of the banner band: draw fills and clips to it, and update changes it when a pointer
     * is present.
     */
    public static int lineY;

    private static GuardedVector queue;
    private static TextEntry current;

    /**
     * Left edge the text eases toward when sliding in and must pass when scrolling out; enqueue
     * replaces it when the screen width matches one table constant.
     */
    private static int baseY;
    private static int timer;
    /**
     * Phase of the state machine in update; each phase is matched against a table constant, and
     * the idle phase pulls the next entry.
     */
    private static int state;
    /**
     * Horizontal draw position of the current text; it starts at the screen width, so the text
     * begins off the right edge.
     */
    private static int scrollOffset;
    /**
     * Pixel width of the current text in its own font, measured once when the entry is taken from
     * the queue.
     */
    private static int currentWidth;

    private static String encodedValues;
    // Integer constants unpacked from encodedValues, four chars per value
    private static int[] values;

    static {
        // initStrings must run first because initValues unpacks the string it sets, and values
        // must exist before the fields below are read from it.
        initStrings();
        initValues();
        queue = new GuardedVector();
        state = values[5];
        baseY = values[8];
        lineY = values[15];
    }

    private static void initValues() {
        String encoded = encodedValues;
        int count = encoded.length() / 4;
        values = new int[count];
        for (int i=0; i<count; i++) {
            // Each value packs four consecutive chars, high to low, so chars 0, 0, 1, 44 give
            // 1*256 + 44 = 300; chars past the last full group of four are ignored.
            values[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }

    public static void update() {
        if (GameCanvas.hasPointer) {
            // With a pointer present, the band height is reset on every tick, not only when an
            // entry starts.
            lineY = values[6];
        }
        if (state == 0) {
            int targetY = baseY;
            // Slide-in phase: each tick moves a fixed fraction of the remaining distance to baseY,
            // so the text slows as it nears the target.
            int dy = (targetY - scrollOffset) / values[7];
            scrollOffset += dy;
            if (scrollOffset - targetY < values[7]) {
                // Once within one step of the target, the offset snaps to a fixed position and the
                // hold phase starts with a cleared timer.
                scrollOffset = baseY + values[8];
                state = values[8];
                timer = values[0];
                return;
            } else {
                return;
            }
        } else if (state == values[8]) {
            timer += values[9];
            // The hold lasts until the timer, advanced by a fixed step each tick, exceeds the
            // entry's own duration.
            if (timer > current.duration) {
                state = values[7];
                timer = values[0];
                return;
            } else {
                return;
            }
        } else if (state == values[7]) {
            // Scroll-out phase: the step size depends on whether the text's right end is already
            // left of the right margin, and the phase ends once that end passes baseY.
            if (scrollOffset + currentWidth < baseY + GameCanvas.screenWidth - values[10]) {
                scrollOffset -= values[11];
            } else {
                scrollOffset -= values[8];
            }
            int targetY = baseY;
            if (scrollOffset + currentWidth < targetY) {
                state = values[12];
                timer = values[0];
                return;
            } else {
                return;
            }
        } else if (state == values[12]) {
            timer += values[9];
            // Pause between entries; when the timer passes its limit, the machine returns to idle.
            if (timer > values[3]) {
                state = values[5];
                timer = values[0];
                return;
            } else {
                return;
            }
        } else if (state != values[5]) {
            return;
        } else {
            // Idle phase: with an empty queue the current entry is dropped, so draw stops painting
            // it.
            if (queue.size() <= 0) {
                current = null;
                if (GameCanvas.hasPointer) {
                    lineY = values[0];
                    return;
                } else {
                    return;
                }
            } else {
                TextEntry entry = (TextEntry) queue.firstElement();
                queue.removeElementAt(values[0]);
                // An entry whose text equals the one just shown is discarded and the machine stays
                // idle, so the next tick takes the following entry.
                if (current != null && entry.text.equals(current.text)) {
                    return;
                } else {
                    current = entry;
                    currentWidth = entry.font.measureWidth(current.text);
                    timer = values[0];
                    state = values[0];
                    scrollOffset = GameCanvas.screenWidth;
                    return;
                }
            }
        }
    }

    // Decodes an encrypted byte array; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i=0; i<len; i++) {
            // Each payload byte is XORed with i*13 and one key byte, then a second key byte is
            // subtracted, all modulo 256.
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i=0; i<len; i++) {
            // Running hash times 31 plus each decoded byte, kept to 16 bits; it must equal the
            // last two input bytes read high byte first.
            checksum = ((checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF);
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void draw(ScaledGraphics g) {
        boolean hasDialog = GameCanvas.spriteFlag;
        int screenW = GameCanvas.screenWidth;
        // Nothing is drawn while no entry is current; the clip is first opened to the whole screen
        // so the background is not cut by an earlier clip.
        if (current != null) {
            g.setClip(values[0], values[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (!GameCanvas.hasPointer) {
                ScreenRenderer.drawHighlightBox(values[1], values[2], screenW + values[3], lineY + values[4], g);
            } else {
                g.setColor(values[0]);
                g.fillRect(values[0], values[0], screenW, lineY);
            }
            // The narrower clip keeps the scrolling text inside the band, cutting any glyphs past
            // its bounds.
            g.setClip(values[0], values[0], screenW, lineY + values[5]);
            current.font.drawText(g, current.text, scrollOffset, values[5], values[0]);
        }
    }

    public static void enqueue(String text, int duration, BitmapFont font) {
        // Texts rejected by the muted check are dropped before the queue is touched.
        if (StringUtil.isMuted(text)) {
            return;
        }
        boolean duplicate;
        String lastText;
        // Exact repeats of the shown text or of the last queued text are ignored rather than
        // queued again.
        if (current != null && current.text != null && text.equals(current.text)) {
            duplicate = true;
        } else if (queue.size() > 0 && text.equals(((TextEntry) queue.lastElement()).text)) {
            duplicate = true;
        } else if (text.length() >= values[4]) {
            // Texts sharing a prefix with the shown or last queued entry are merged into it
            if (current != null && current.text != null && state < values[7] && current.text.length() >= values[4] && text.substring(values[0], values[4]).equals(current.text.substring(values[0], values[4]))) {
                // Only the part after the common start is appended, because the scan stops at the
                // first differing character: merging "Found: gem" into "Found: gold" gives "Found:
                // gold, em". Merging into the shown entry is allowed only before scroll-out, and
                // it restarts the hold.
                int idx = values[13];
                while (idx < text.length() && idx < current.text.length() && text.charAt(idx) == current.text.charAt(idx)) {
                    idx++;
                }
                String suffix = text.substring(idx, text.length());
                current.text += ", " + suffix;
                state = values[8];
                timer = values[0];
                duplicate = true;
            } else if (queue.size() > 0 && (lastText = ((TextEntry) queue.lastElement()).text).length() >= values[4] && text.substring(values[0], values[4]).equals(lastText.substring(values[0], values[4]))) {
                // Merging into the last queued entry edits its text in place and leaves the state
                // machine alone.
                int idx = values[13];
                while (idx < text.length() && idx < lastText.length() && text.charAt(idx) == lastText.charAt(idx)) {
                    idx++;
                }
                String suffix = text.substring(idx, text.length());
                ((TextEntry) queue.lastElement()).text = lastText + ", " + suffix;
                duplicate = true;
            } else {
                duplicate = false;
            }
        } else {
            duplicate = false;
        }
        if (!duplicate) {
            if (GameCanvas.screenWidth == values[14]) {
                baseY = values[9];
            }
            // When the queue is already over its limit, the oldest waiting entry is dropped before
            // the new one is added.
            if (queue.size() > values[3]) {
                queue.removeElementAt(values[0]);
            }
            queue.addElement(new TextEntry(text, font, duration));
        }
    }

    private static void initStrings() {
        encodedValues = decodeString(new byte[]{});
    }

    public static void reset() {
        // Clears both queued and shown text and sets the idle phase; scrollOffset and lineY keep
        // their values.
        queue.removeAllElements();
        current = null;
        state = values[5];
        timer = values[0];
    }
}
