/*
 * A static ticker that shows queued messages one at a time in a strip at the bottom of the screen.
 * enqueue and enqueueWithFont drop suppressed texts, try to merge the text into the shown or last
 * queued message, and otherwise append it, dropping the oldest entry when the queue exceeds its
 * cap. update is a per-frame state machine: take the next message, slide it in, hold for its
 * duration, scroll it left out of view, pause, then repeat. draw lays out the strip, which also
 * sets baseX for update, and paints the current text clipped to it. All state lives in static
 * fields shared by these methods.
 */
package game10;

public final class MessageQueue {
    private static String encodedText;
    private static int[] lookupTable;
    /**
     * Pending messages, oldest first.
     */
    private static SyncVector queue;
    /**
     * Current phase; each phase is identified by a table entry, not a literal.
     */
    private static int state;
    private static int timer;
    /**
     * x of the text's left end; textOffset is its pixel width, so scrollX + textOffset is its
     * right end.
     */
    private static int scrollX;
    private static int baseX;
    private static int baseY;
    private static Message current;
    private static int textOffset;
    private static int noiseFlag;

    static {
        initEncodedText();
        initLookupTable();
        queue = new SyncVector();
        // Starting in the take-next phase makes the first update pull from the queue.
        state = lookupTable[16];
        baseX = lookupTable[8];
        baseY = lookupTable[14];
    }

    private static void initLookupTable() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        String encoded = encodedText;
        int count = encoded.length() / 4;
        lookupTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            lookupTable[idx] = (encoded.charAt(idx * 4) << 24) | (encoded.charAt(idx * 4 + 1) << 16) | (encoded.charAt(idx * 4 + 2) << 8) | encoded.charAt(idx * 4 + 3);
        }
    }

    private static void initEncodedText() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        encodedText = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] data) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[0];
        for (int idx = 0; idx < len; idx++) {
            plain[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[((idx * 7) + 3) & 15] & 0xFF)) - (key[idx & 15] & 0xFF));
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = ((sum * 31) + (plain[j] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void update() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        if (state == 0) { // slide in toward baseX
            // Moves a fixed fraction of the remaining gap each frame, so it eases in. With integer
            // division the step becomes zero once the gap is smaller than the divisor, and the
            // check below uses that same value to end the phase exactly there.
            scrollX += (baseX - scrollX) / lookupTable[12];
            if (scrollX - baseX < lookupTable[12]) {
                scrollX = baseX + lookupTable[8];
                state = lookupTable[8];
                timer = lookupTable[9];
            }
        } else if (state == lookupTable[8]) { // hold for the message's duration
            // Hold time counts up in fixed steps until it passes the message's own duration.
            timer += lookupTable[13];
            if (timer > current.duration) {
                state = lookupTable[12];
                timer = lookupTable[9];
            }
        } else if (state == lookupTable[12]) { // scroll the text left until it has passed
            // Two step sizes: one once the text's right end is inside the strip, another while it
            // still reaches past the right edge.
            if (scrollX + textOffset < baseX + Clock.screenWidth - lookupTable[14]) {
                scrollX -= lookupTable[15];
            } else {
                scrollX -= lookupTable[8];
            }
            // The phase ends once the right end passes baseX, so the text has left the strip.
            if (scrollX + textOffset < baseX) {
                state = lookupTable[10];
                timer = lookupTable[9];
            }
        } else if (state == lookupTable[10]) { // pause before the next message
            timer += lookupTable[13];
            if (timer > lookupTable[6]) {
                state = lookupTable[16];
                timer = lookupTable[9];
            }
        } else if (state == lookupTable[16]) { // take the next message
            if (queue.size() > 0) {
                Message next = (Message) queue.firstElement();
                queue.removeElementAt(lookupTable[9]);
                // A duplicate of the shown text is discarded; current and state stay as they are,
                // so the next frame tries the following entry.
                if (current != null && next.text.equals(current.text)) return;
                current = next;
                textOffset = next.renderer.stringWidth(current.text);
                timer = lookupTable[9];
                state = lookupTable[9];
                // New text starts just past the right edge and slides in.
                scrollX = Clock.screenWidth;
            } else {
                // With nothing left, current is cleared so draw stops painting.
                current = null;
            }
        }
    }

    public static void clear() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        queue.removeAllElements();
        current = null;
        state = lookupTable[16];
        timer = lookupTable[9];
    }

    /**
     * Idle means the take-next phase with an empty queue; a message already on screen in another
     * phase is not idle.
     */
    public static boolean isIdle() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        if (state == lookupTable[16] && queue.size() == 0) {
            return lookupTable[13] != 0;
        }
        return lookupTable[9] != 0;
    }

    /**
     * Returns lookupTable[13] != 0 on every path that absorbed the text and lookupTable[9] != 0
     * otherwise; enqueue appends only on false. Exact repeats of the current or last queued text
     * are absorbed unchanged.
     */
    private static boolean canMerge(String text) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        if (current != null && current.text != null && text.equals(current.text)) {
            return lookupTable[13] != 0;
        }
        if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) {
            return lookupTable[13] != 0;
        }
        if (text.length() < lookupTable[11]) return lookupTable[9] != 0;
        // Merging into the shown message only happens before the scroll phase and only when both
        // texts share the first lookupTable[11] chars.
        if (current != null && current.text != null && state < lookupTable[12] && current.text.length() >= lookupTable[11]
                && text.substring(lookupTable[9], lookupTable[11]).equals(current.text.substring(lookupTable[9], lookupTable[11]))) {
            int divergeIdx;
            // Scanning from lookupTable[18], it skips chars that match and lie outside the
            // [lookupTable[19], lookupTable[20]] range, and stops at the first difference or
            // in-range char. With prefix length and start both 2, 'ab1' and 'ab2' stop at index 2,
            // giving 'ab1, 2'.
            for (divergeIdx = lookupTable[18]; divergeIdx < text.length(); divergeIdx++) {
                if (divergeIdx >= current.text.length()) break;
                if ((text.charAt(divergeIdx) < lookupTable[19] || text.charAt(divergeIdx) > lookupTable[20]) && text.charAt(divergeIdx) == current.text.charAt(divergeIdx)) continue;
                break;
            }
            String rest = text.substring(divergeIdx, text.length());
            // This local names the same object as the static field, so the edit changes the shown
            // message.
            Message current = MessageQueue.current;
            current.text = current.text + ", " + rest;
            // The width is recomputed and the hold phase restarts, so the longer text gets its
            // full duration.
            textOffset = current.renderer.stringWidth(current.text);
            state = lookupTable[8];
            timer = lookupTable[9];
            return lookupTable[13] != 0;
        }
        // Same merge for the newest queued message; its width and timing are set later when it
        // becomes current.
        if (queue.size() > 0) {
            String last = ((Message) queue.lastElement()).text;
            if (last.length() >= lookupTable[11] && text.substring(lookupTable[9], lookupTable[11]).equals(last.substring(lookupTable[9], lookupTable[11]))) {
                int divergeIdx;
                for (divergeIdx = lookupTable[18]; divergeIdx < text.length(); divergeIdx++) {
                    if (divergeIdx >= last.length()) break;
                    if ((text.charAt(divergeIdx) < lookupTable[19] || text.charAt(divergeIdx) > lookupTable[20]) && text.charAt(divergeIdx) == last.charAt(divergeIdx)) continue;
                    break;
                }
                String rest = text.substring(divergeIdx, text.length());
                ((Message) queue.lastElement()).text = last + ", " + rest;
                return lookupTable[13] != 0;
            }
        }
        return lookupTable[9] != 0;
    }

    public static void enqueue(String text) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        if (MenuManager.isLogSuppressed(text)) return;
        if (!canMerge(text)) {
            // On one exact screen width baseX is reset to another table value.
            if (Clock.screenWidth == lookupTable[17]) {
                baseX = lookupTable[13];
            }
            // The oldest entry is dropped before appending, so the queue never holds more than its
            // cap plus one.
            if (queue.size() > lookupTable[6]) {
                queue.removeElementAt(lookupTable[9]);
            }
            queue.addElement(new Message(text));
        }
    }

    /**
     * In landscape, baseX is recomputed from the strip position on every call, even when nothing
     * is shown, so the slide-in target follows the layout.
     */
    public static void draw(ScaledGraphics graphics) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        int drawX = baseX;
        int drawY = Clock.screenHeight - lookupTable[0];
        int width = Clock.screenWidth;
        if (Clock.landscape) {
            if (Clock.screenWidth >= lookupTable[1]) {
                drawX = lookupTable[2];
                width -= lookupTable[3];
            } else {
                drawX = lookupTable[4];
                width = width - lookupTable[5] - lookupTable[6];
            }
            drawY = Clock.screenHeight - lookupTable[7];
            baseX = drawX + lookupTable[8];
        }
        if (current == null) return;
        // The ticker stays hidden while the active entity has a first button, such as a dialog
        // being shown.
        if (Clock.activeEntity != null && Clock.activeEntity.first != null) return;

        graphics.setClip(lookupTable[9], lookupTable[9], Clock.screenWidth, Clock.screenHeight);
        if (Clock.landscape) {
            MenuRenderer.drawFramedBox(drawX, drawY - lookupTable[10], width + lookupTable[6], baseY + lookupTable[11], graphics);
        } else {
            graphics.setColor(lookupTable[9]);
            graphics.fillRect(drawX - lookupTable[8], drawY, width + lookupTable[8], baseY);
        }
        // Clipping to the strip cuts off text that extends past either edge while it slides or
        // scrolls.
        graphics.setClip(drawX, drawY, width, baseY);
        current.renderer.drawString(graphics, current.text, scrollX, drawY + lookupTable[12], lookupTable[9]);
    }

    /**
     * Same path as enqueue, but the message carries the given font, used for width and drawing,
     * and the given hold duration.
     */
    public static void enqueueWithFont(String text, int duration, BitmapFont font) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        if (MenuManager.isLogSuppressed(text)) return;
        if (!canMerge(text)) {
            if (Clock.screenWidth == lookupTable[17]) {
                baseX = lookupTable[13];
            }
            if (queue.size() > lookupTable[6]) {
                queue.removeElementAt(lookupTable[9]);
            }
            queue.addElement(new Message(text, font, duration));
        }
    }
}
