/*
 * Runs a one-line message strip. enqueue puts messages into a bounded queue, or merges a message
 * into the shown or last queued one when both start with the same prefix. update is called each
 * tick and moves a shared static state machine through slide-in, hold, scroll-out, pause and idle.
 * draw paints the strip and the current text at scrollX. constants must be decoded before any
 * field that reads it is initialised, and clear drops everything and returns to idle.
 */
package game9;

public final class MessageTicker {

    private static int[] constants;
    private static String encodedTable;

    static {
        initEncodedTable();
        decodeConstants();
    }

    // Unpacks the encoded constant table into an int[].
    private static void decodeConstants() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        String token = encodedTable;
        // Each constant takes four characters, packed big-endian with shifts 24, 16, 8 and 0; a
        // trailing group of fewer than four is ignored, so 9 characters yield two ints.
        int total = token.length() / 4;
        constants = new int[total];
        for (int j = 0; j < total; j++) {
            int chunk = (token.charAt((j * 4)) << 24)
                      | (token.charAt(j * 4 + 1) << 16)
                      | (token.charAt(j * 4 + 2) << 8)
                      | token.charAt(j * 4 + 3);
            constants[j] = chunk;
        }
    }

    private static SyncVector queue = new SyncVector();
    private static TickerMessage current = null;
    /**
     * Starts idle (constants[5]), so the first update call dequeues a message.
     */
    private static int state = constants[5];
    private static int timer = 0;
    /**
     * Left x of the drawn text; it is set to screenWidth when a message is taken, so the text
     * enters from the right edge.
     */
    private static int scrollX = 0;
    private static int textWidth = 0;
    private static int restPosition = constants[8];
    /**
     * Strip height, used for the background and the text clip; on touch screens update sets it to
     * constants[6] while running and to constants[0] once the queue is empty.
     */
    public static int tickerY = constants[15];

    // Advances the ticker: slide in, hold, scroll out, pause, then take the next queued message.
    public static void update() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        if (MainCanvas.hasTouch) {
            tickerY = constants[6];
        }
        if (state == 0) {
            // Slide-in eases by a fraction of the remaining gap; with a gap of -100 and a divisor
            // of 4 the text moves 25 pixels, then 18 (from -75/4 truncated), slowing near
            // restPosition.
            int step = (restPosition - scrollX) / constants[7];
            scrollX += step;
            // Once the gap is within the divisor the step would round to zero, so the position
            // snaps and hold begins with a zeroed timer.
            if (scrollX - restPosition < constants[7]) {
                scrollX = restPosition + constants[8];
                state = constants[8];
                timer = constants[0];
            }
        } else if (state == constants[8]) {
            timer += constants[9];
            if (timer > current.duration) {
                state = constants[7];
                timer = constants[0];
            }
        } else if (state == constants[7]) {
            // While the text's right end is left of restPosition + screenWidth - constants[10] it
            // moves constants[11] per tick, otherwise constants[8]; it finishes when that end
            // passes restPosition.
            if (scrollX + textWidth < restPosition + MainCanvas.screenWidth - constants[10]) {
                scrollX -= constants[11];
            } else {
                scrollX -= constants[8];
            }
            if (scrollX + textWidth < restPosition) {
                state = constants[12];
                timer = constants[0];
            }
        } else if (state == constants[12]) {
            timer += constants[9];
            if (timer > constants[3]) {
                state = constants[5];
                timer = constants[0];
            }
        } else if (state == constants[5]) {
            if (queue.size() > 0) {
                TickerMessage next = (TickerMessage) queue.firstElement();
                queue.removeElementAt(constants[0]);
                // A dequeued message whose text equals the one last shown is discarded and the
                // state stays idle, so the next call tries the following entry.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = next.font.stringWidth(current.text);
                timer = constants[0];
                state = constants[0];
                scrollX = MainCanvas.screenWidth;
            } else {
                // With nothing queued, current is cleared so draw paints nothing.
                current = null;
                if (MainCanvas.hasTouch) {
                    tickerY = constants[0];
                }
            }
        }
    }

    private static int opaqueSalt;

    /**
     * Undoes a per-byte XOR with (i * 13) and key bytes plus a subtraction modulo 256. It then
     * compares a 16-bit rolling hash (multiplier 31) with the last two input bytes read
     * big-endian; a mismatch or failed UTF-8 conversion gives an empty string.
     */
    private static String decodeString(byte[] encrypted) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        int len = encrypted.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = encrypted[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            buf[i] = (byte) ((a ^ b ^ c) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int h = 0; h < len; h++) {
            hash = (hash * 31 + (buf[h] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The full-screen clip comes first so the panel, or the touch-screen fill of height tickerY,
     * is not cut by an earlier clip; the text is then clipped to tickerY + constants[5].
     */
    public static void draw(ScaledGraphics g) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        boolean hasMenu = MainCanvas.menuOpen;
        int screenW = MainCanvas.screenWidth;
        if (current != null) {
            g.setClip(constants[0], constants[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
            if (!MainCanvas.hasTouch) {
                int panelW = screenW + constants[3];
                PanelRenderer.drawButton(constants[1], constants[2], panelW, tickerY + constants[4], g);
            } else {
                g.setColor(constants[0]);
                g.fillRect(constants[0], constants[0], screenW, tickerY);
            }
            g.setClip(constants[0], constants[0], screenW, tickerY + constants[5]);
            current.font.drawText(g, current.text, scrollX, constants[5], constants[0]);
        }
    }

    // Messages sharing a prefix with the shown or last queued one are merged instead of queued.
    public static void enqueue(String msg, int px, BitmapFont font) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        if (StringUtil.isQuiet(msg)) {
            return;
        }
        int suppressed;
        if (current != null && current.text != null && msg.equals(current.text)) {
            suppressed = constants[9];
        } else if (queue.size() > 0 && msg.equals(((TickerMessage) queue.lastElement()).text)) {
            suppressed = constants[9];
        } else if (msg.length() >= constants[4]) {
            int k;
            // Merging into the shown message happens only while state is below constants[7] and
            // both texts share their first constants[4] characters.
            if (current != null && current.text != null && state < constants[7] && current.text.length() >= constants[4]
                    && msg.substring(constants[0], constants[4]).equals(current.text.substring(constants[0], constants[4]))) {
                // The scan for the first differing index starts at constants[13], and the rest of
                // msg is appended after ", "; if "Gold +3" and "Gold +5" first differ at index 6,
                // the result is "Gold +3, 5".
                for (k = constants[13]; k < msg.length() && k < current.text.length() && msg.charAt(k) == current.text.charAt(k); k++) {
                }
                String suffix = msg.substring(k, msg.length());
                current.text += ", " + suffix;
                textWidth = current.font.stringWidth(current.text);
                // Hold restarts with a zero timer so the lengthened text stays for a full
                // duration.
                state = constants[8];
                timer = constants[0];
                suppressed = constants[9];
            } else {
                String lastText;
                // Otherwise the last queued message is rewritten in place; its width is measured
                // when update takes it.
                if (queue.size() > 0 && (lastText = ((TickerMessage) queue.lastElement()).text).length() >= constants[4]
                        && msg.substring(constants[0], constants[4]).equals(lastText.substring(constants[0], constants[4]))) {
                    for (k = constants[13]; k < msg.length() && k < lastText.length() && msg.charAt(k) == lastText.charAt(k); k++) {
                    }
                    String suffix = msg.substring(k, msg.length());
                    ((TickerMessage) queue.lastElement()).text = lastText + ", " + suffix;
                    suppressed = constants[9];
                } else {
                    suppressed = constants[0];
                }
            }
        } else {
            suppressed = constants[0];
        }
        if (suppressed == 0) {
            if (MainCanvas.screenWidth == constants[14]) {
                restPosition = constants[9];
            }
            // When the queue already holds more than constants[3] entries, the oldest is dropped
            // before the add.
            if (queue.size() > constants[3]) {
                queue.removeElementAt(constants[0]);
            }
            queue.addElement(new TickerMessage(msg, font, px));
        }
    }

    private static void initEncodedTable() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        byte[] encrypted = new byte[] {};
        encodedTable = decodeString(encrypted);
    }

    /**
     * scrollX, textWidth, restPosition and tickerY are left as they are; the next dequeued message
     * resets the first two.
     */
    public static void clear() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        queue.removeAllElements();
        current = null;
        state = constants[5];
        timer = constants[0];
    }
}
