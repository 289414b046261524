/*
 * Static ticker that shows queued text messages one at a time in a strip at the bottom of the
 * screen. enqueue and enqueueStyled drop any text that MenuController.isEnabled accepts. They let
 * tryMerge fold repeats and same-prefix texts into the shown or last queued item, then append a
 * TickerItem to a capped SyncVector. advance steps a state machine held in phase and phaseTicks,
 * and draw paints current at scrollX inside a clipped strip. All state is static and shared by
 * these methods; reset empties the queue and returns phase to the fetch state.
 */
package unnamed;

public final class MessageQueue {

    /**
     * Must stay declared above the static block, which reads it during class initialisation.
     */
    private static int numericTable[] = unpackNumbers();
    /**
     * Pending items, oldest first: advance takes firstElement and tryMerge checks lastElement.
     */
    private static SyncVector queue = new SyncVector();
    /**
     * The item on screen, or null when nothing is shown; tryMerge may extend its text.
     */
    private static TickerItem current;
    /**
     * Drawing x of the current text. It starts at screenWidth for each new item and slides toward
     * anchorX.
     */
    private static int scrollX;
    /**
     * Cached width of current.text, set on fetch and after a merge; scroll-out uses it to tell
     * when the text has left.
     */
    private static int textWidth;
    
    private static int phase;
    static {
        phase = numericTable[16];
        anchorX = numericTable[8];
        textY = numericTable[14];
    }

    private static int anchorX;
    private static int phaseTicks;
    /**
     * Height of the ticker strip, used for both the background and the clip.
     */
    private static int textY;

    /**
     * Same transform and 16-bit rolling-hash check as in the other classes; returns "" on a
     * mismatch.
     */
    private static String decodeBytes(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 0x0D) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF)) - (key[idx & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = ((checksum * 0x1F) + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Order matters: filter, then merge, then trim the oldest item once the queue exceeds its cap,
     * then append.
     */
    public static void enqueue(String text) {
        if (MenuController.isEnabled(text)) {
            return;
        }
        if (MessageQueue.tryMerge(text)) {
            return;
        }
        if (Runtime.screenWidth == numericTable[17]) {
            anchorX = numericTable[13];
        }
        if (queue.size() > numericTable[6]) {
            queue.removeElementAt(numericTable[9]);
        }
        queue.addElement(new TickerItem(text));
    }

    /**
     * Same steps as enqueue, but the item carries an explicit font and hold duration.
     */
    public static void enqueueStyled(String text, int duration, BitmapFont font) {
        if (MenuController.isEnabled(text)) {
            return;
        }
        if (MessageQueue.tryMerge(text)) {
            return;
        }
        if (Runtime.screenWidth == numericTable[17]) {
            anchorX = numericTable[13];
        }
        if (queue.size() > numericTable[6]) {
            queue.removeElementAt(numericTable[9]);
        }
        queue.addElement(new TickerItem(text, font, duration));
    }

    // Returns true when the text is a duplicate or was appended to the shown or last queued message.
    private static boolean tryMerge(String text) {
        String existing;
        // An exact repeat of the text on screen is swallowed.
        if (current != null && current.text != null && text.equals(current.text)) {
            return numericTable[13] != 0;
        }
        if (queue.size() > 0) {
            existing = ((TickerItem) queue.lastElement()).text;
            if (text.equals(existing)) {
                return numericTable[13] != 0;
            }
        }
        // Texts shorter than the prefix length are queued as they are and never merged.
        if (text.length() < numericTable[11]) {
            return numericTable[9] != 0;
        }
        // A merge into the shown item is allowed only while phase is below the scroll-out value,
        // and the leading substrings of both texts must match.
        if (current != null && current.text != null
                && phase < numericTable[12] && current.text.length() >= numericTable[11]
                && text.substring(numericTable[9], numericTable[11]).equals(
                current.text.substring(numericTable[9], numericTable[11]))) {
            // Skips the shared characters, stopping at the first mismatch or at a character inside
            // the excluded range. The remainder from that point is appended after ", ".
            int i = numericTable[18];
            while (i < text.length() && i < current.text.length()
                    && (text.charAt(i) < numericTable[19] || text.charAt(i) > numericTable[20])
                    && text.charAt(i) == current.text.charAt(i)) {
                i++;
            }
            String rest = text.substring(i, text.length());
            current.text = current.text + ", " + rest;
            textWidth = current.font.measureText(current.text);
            // The extended message goes back to the hold phase with zeroed ticks, so the longer
            // text is held for a full duration again.
            phase = numericTable[8];
            phaseTicks = numericTable[9];
            return numericTable[13] != 0;
        }
        // The same merge is tried on the last queued item. Its width is measured later, when
        // advance fetches it.
        if (queue.size() > 0) {
            String lastText = ((TickerItem) queue.lastElement()).text;
            if (lastText.length() >= numericTable[11]
                    && text.substring(numericTable[9], numericTable[11]).equals(
                    lastText.substring(numericTable[9], numericTable[11]))) {
                int i = numericTable[18];
                while (i < text.length() && i < lastText.length()
                        && (text.charAt(i) < numericTable[19] || text.charAt(i) > numericTable[20])
                        && text.charAt(i) == lastText.charAt(i)) {
                    i++;
                }
                String rest = text.substring(i, text.length());
                ((TickerItem) queue.lastElement()).text = lastText + ", " + rest;
                return numericTable[13] != 0;
            }
        }
        return numericTable[9] != 0;
    }

    public static void draw(ScaledGraphics graphics) {
        // In portrait the strip spans the full screen width at anchorX. In landscape one of two
        // layouts is chosen by width, and anchorX is rederived from drawX on every draw.
        int drawX = anchorX;
        int drawY = Runtime.screenHeight - numericTable[0];
        int drawW = Runtime.screenWidth;
        if (Runtime.landscape) {
            if (Runtime.screenWidth >= numericTable[1]) {
                drawX = numericTable[2];
                drawW = Runtime.screenWidth - numericTable[3];
            } else {
                drawX = numericTable[4];
                drawW = Runtime.screenWidth - numericTable[5] - numericTable[6];
            }
            drawY = Runtime.screenHeight - numericTable[7];
            anchorX = drawX + numericTable[8];
        }
        // Painting happens only when there is a current item and the active widget has no fwd
        // button.
        if (current != null && (Runtime.activeWidget == null || Runtime.activeWidget.fwd == null)) {
            graphics.setClip(numericTable[9], numericTable[9], Runtime.screenWidth, Runtime.screenHeight);
            if (Runtime.landscape) {
                UiDrawer.drawBox(drawX, drawY - numericTable[10], drawW + numericTable[6], textY + numericTable[11], graphics);
            } else {
                graphics.setColor(numericTable[9]);
                graphics.fillRect(drawX - numericTable[8], drawY, drawW + numericTable[8], textY);
            }
            // Clips to the strip so that the scrolling text is cut off at its edges.
            graphics.setClip(drawX, drawY, drawW, textY);
            current.font.drawText(graphics, current.text, scrollX, drawY + numericTable[12], numericTable[9]);
        }
    }

    // Steps the ticker state machine: slide in, hold, scroll out, pause, fetch next.
    public static void advance() {
        if (phase == 0) {
            // Integer division moves the text a fraction of the remaining gap each tick, so the
            // step shrinks to zero near anchorX. The dist check snaps it into place instead.
            int delta = (anchorX - scrollX) / numericTable[12];
            scrollX += delta;
            int dist = scrollX - anchorX;
            if (dist < numericTable[12]) {
                scrollX = anchorX + numericTable[8];
                phase = numericTable[8];
                phaseTicks = numericTable[9];
            }
            return;
        }
        if (phase == numericTable[8]) {
            phaseTicks += numericTable[13];
            // Hold lasts until the tick count exceeds the item's own duration.
            if (phaseTicks > current.duration) {
                phase = numericTable[12];
                phaseTicks = numericTable[9];
            }
            return;
        }
        if (phase == numericTable[12]) {
            // While the text's right end still lies past the strip's right margin it moves by one
            // step size; once the end is inside, it moves by the other.
            if (scrollX + textWidth < anchorX + Runtime.screenWidth - numericTable[14]) {
                scrollX -= numericTable[15];
            } else {
                scrollX -= numericTable[8];
            }
            // The whole text has passed anchorX, so the pause begins.
            if (scrollX + textWidth < anchorX) {
                phase = numericTable[10];
                phaseTicks = numericTable[9];
            }
            return;
        }
        if (phase == numericTable[10]) {
            phaseTicks += numericTable[13];
            // The pause length is read from the same table entry as the queue cap.
            if (phaseTicks > numericTable[6]) {
                phase = numericTable[16];
                phaseTicks = numericTable[9];
            }
            return;
        }
        if (phase == numericTable[16]) {
            if (queue.size() > 0) {
                TickerItem next = (TickerItem) queue.firstElement();
                queue.removeElementAt(numericTable[9]);
                // A fetched item equal to the shown text is dropped and phase stays at fetch, so
                // the next tick tries the following item.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = current.font.measureText(current.text);
                phaseTicks = numericTable[9];
                phase = numericTable[9];
                scrollX = Runtime.screenWidth;
                return;
            }
            // An empty queue clears current, so draw stops painting while phase stays at fetch.
            current = null;
        }
    }

    /**
     * Leaves scrollX and anchorX untouched; the next fetched item resets scrollX anyway.
     */
    public static void reset() {
        queue.removeAllElements();
        current = null;
        phase = numericTable[16];
        phaseTicks = numericTable[9];
    }

    /**
     * True only in the fetch state with nothing queued; current may still be set until the next
     * advance clears it.
     */
    public static boolean isIdle() {
        if (phase == numericTable[16] && queue.size() == 0) {
            return numericTable[13] != 0;
        }
        return numericTable[9] != 0;
    }

    /**
     * Four chars per int, first char in the top byte; leftover chars are ignored.
     */
    private static int[] unpackNumbers() {
        String packed = initDecodedLookup();
        int count = packed.length() / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
        return result;
    }

    private static String initDecodedLookup() {
        byte[] encoded = new byte[]{
        };
        return decodeBytes(encoded);
    }
}
