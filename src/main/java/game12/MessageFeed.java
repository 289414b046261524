/*
 * A static ticker that shows one queued message at a time in a strip near the bottom of the
 * screen. enqueue and enqueueStyled add entries, and tryAppend merges new text into the current or
 * last queued entry when their prefixes match. update runs once per frame as a state machine:
 * slide in toward anchorX, hold for current.startTime, scroll left until the text is gone, pause,
 * then take the next entry. draw paints the current entry clipped to the strip, and on touch
 * screens it also moves anchorX, which update then uses. reset empties the queue and returns to
 * the fetch state.
 */
package game12;

public final class MessageFeed {
    private static String encodedConstants = null;
    private static int[] constants = null;
    /**
     * Counts up during the hold and pause phases and is reset at each state change.
     */
    private static int timer;
    private static int state;
    /**
     * Current x of the message text; it starts at the right screen edge.
     */
    private static int scrollX;
    /**
     * Strip height used by draw.
     */
    private static int baseY;
    private static MessageEntry current;
    /**
     * Cached width of current.text, measured again whenever the text changes.
     */
    private static int textWidth;
    /**
     * Pending MessageEntry objects, oldest first.
     */
    private static SyncVector queue;
    private static int guard = 0;
    /**
     * Left x at which a sliding message comes to rest.
     */
    private static int anchorX;

    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];

        int keyLen = 16;
        byte[] key = {};

        int i = 0;
        while (i < length) {
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & (keyLen - 1)] & 0xFF)) - (key[i & (keyLen - 1)] & 0xFF)) & 0xFF);
            i++;
        }

        int checksum = 0;
        i = 0;
        while (i < length) {
            checksum = ((checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF);
            i++;
        }

        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void update() {
        if (guard != guard) {
            int unused = guard;
        }

        if (state == 0) {
            // Slide-in moves by a fraction of the remaining distance each frame. With a divisor of
            // 4 and 100 px left, the text moves 25 px, then 18 px (75/4), and so on.
            int dx = anchorX - scrollX;
            scrollX += dx / constants[12];
            // Once the text is within the divisor's distance of anchorX, it snaps into place and
            // the hold phase starts.
            if (scrollX - anchorX < constants[12]) {
                scrollX = anchorX + constants[8];
                state = constants[8];
                timer = constants[9];
            }
            return;
        } else if (state == constants[8]) {
            timer += constants[13];
            // The hold ends when timer passes the entry's startTime.
            if (timer > current.startTime) {
                state = constants[12];
                timer = constants[9];
            }
            return;
        } else if (state == constants[12]) {
            // The step is constants[15] once the text's right end is inside the strip's right
            // margin, and constants[8] before that.
            if (scrollX + textWidth < anchorX + GameScreen.screenWidth - constants[14]) {
                scrollX -= constants[15];
            } else {
                scrollX -= constants[8];
            }
            // Moves to the pause once the whole text has scrolled left of anchorX.
            if (scrollX + textWidth < anchorX) {
                state = constants[10];
                timer = constants[9];
            }
            return;
        } else if (state == constants[10]) {
            timer += constants[13];
            if (timer > constants[6]) {
                state = constants[16];
                timer = constants[9];
            }
            return;
        } else if (state == constants[16]) {
            if (queue.size() > 0) {
                MessageEntry head = (MessageEntry) queue.firstElement();
                queue.removeElementAt(constants[9]);
                // A popped entry with the same text as the one just shown is dropped. The state
                // stays at fetch, so the next frame tries the next entry.
                if (current != null && head.text.equals(current.text)) {
                    return;
                }
                current = head;
                textWidth = current.font.measureWidth(current.text);
                timer = constants[9];
                state = constants[9];
                scrollX = GameScreen.screenWidth;
            } else {
                // With the queue empty, current is cleared so draw paints nothing.
                current = null;
            }
            return;
        }
    }

    static {
        initEncoded();
        initConstants();
        queue = new SyncVector();
        // Starts in the fetch state, so the first update takes from the queue.
        state = constants[16];
        anchorX = constants[8];
        baseY = constants[14];
    }

    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }

        String data = encodedConstants;
        constants = new int[data.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    public static boolean isDone() {
        if (guard != guard) {
            int unused = guard;
        }

        // Done only while in the fetch state with nothing queued.
        if (state == constants[16] && queue.size() == 0) {
            return constants[13] != 0;
        }
        return constants[9] != 0;
    }

    public static void draw(Canvas2D graphics) {
        if (guard != guard) {
            int unused = guard;
        }

        int x = anchorX;
        int y = GameScreen.screenHeight - constants[0];
        int panelWidth = GameScreen.screenWidth;

        // The touch layout picks the panel x and width by a screen-width threshold and moves
        // anchorX every time draw runs.
        if (GameScreen.hasTouch) {
            if (GameScreen.screenWidth >= constants[1]) {
                x = constants[2];
                panelWidth = GameScreen.screenWidth - constants[3];
            } else {
                x = constants[4];
                panelWidth = GameScreen.screenWidth - constants[5] - constants[6];
            }
            y = GameScreen.screenHeight - constants[7];
            anchorX = x + constants[8];
        }

        if (current == null) {
            return;
        }
        // Nothing is drawn while the active dialog has a left soft-key item.
        if (GameScreen.activeDialog != null && GameScreen.activeDialog.leftPart != null) {
            return;
        }

        graphics.setClip(constants[9], constants[9],
                GameScreen.screenWidth, GameScreen.screenHeight);
        if (GameScreen.hasTouch) {
            Painter2.drawPanel(x, y - constants[10], panelWidth + constants[6],
                    baseY + constants[11], graphics);
        } else {
            graphics.setColor(constants[9]);
            graphics.fillRect(x - constants[8], y, panelWidth + constants[8], baseY);
        }
        // Clips to the strip, so text scrolled past its edges is cut off.
        graphics.setClip(x, y, panelWidth, baseY);
        current.font.drawText(graphics, current.text, scrollX, y + constants[12], constants[9]);
    }

    public static void reset() {
        if (guard != guard) {
            int unused = guard;
        }

        queue.removeAllElements();
        current = null;
        state = constants[16];
        timer = constants[9];
    }

    /**
     * Returns true when the text was absorbed, either as an exact duplicate or by merging, and
     * false when the caller should queue it. Texts shorter than constants[11] are never merged.
     */
    private static boolean tryAppend(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        if (current != null && current.text != null && text.equals(current.text)) {
            return constants[13] != 0;
        }
        if (queue.size() > 0 && text.equals(((MessageEntry) queue.lastElement()).text)) {
            return constants[13] != 0;
        }
        if (text.length() < constants[11]) {
            return constants[9] != 0;
        }
        // Merges into the showing message only while state is below constants[12] and the first
        // constants[11] chars match.
        if (current != null && current.text != null && state < constants[12]
                && current.text.length() >= constants[11]
                && text.substring(constants[9], constants[11]).equals(current.text.substring(constants[9], constants[11]))) {
            int i = constants[18];
            // Skips the shared part that matches char by char, stopping at the first char in the
            // range constants[19]..constants[20]. If "abcdefXY" shares its first 6 chars with the
            // current text, current becomes current + ", XY".
            while (i < text.length()
                    && i < current.text.length()
                    && (text.charAt(i) < constants[19] || text.charAt(i) > constants[20])
                    && text.charAt(i) == current.text.charAt(i)) {
                i++;
            }
            String suffix = text.substring(i, text.length());
            MessageEntry entry = current;
            entry.text = entry.text + ", " + suffix;
            textWidth = current.font.measureWidth(current.text);
            // Going back to the hold phase with timer reset gives the grown text its full hold
            // time again.
            state = constants[8];
            timer = constants[9];
            return constants[13] != 0;
        }
        if (queue.size() > 0) {
            MessageEntry last = (MessageEntry) queue.lastElement();
            String tail = last.text;
            // The last queued entry is merged the same way, with no timing change because it has
            // not been shown yet.
            if (tail.length() >= constants[11]
                    && text.substring(constants[9], constants[11]).equals(tail.substring(constants[9], constants[11]))) {
                int i = constants[18];
                while (i < text.length() && i < tail.length()
                        && (text.charAt(i) < constants[19] || text.charAt(i) > constants[20])
                        && text.charAt(i) == tail.charAt(i)) {
                    i++;
                }
                String suffix = text.substring(i, text.length());
                StringBuffer sb = new StringBuffer(tail);
                sb.append(", ").append(suffix);
                last.text = sb.toString();
                return constants[13] != 0;
            }
        }
        return constants[9] != 0;
    }

    private static void initEncoded() {
        if (guard != guard) {
            int unused = guard;
        }

        encodedConstants = decodeText(new byte[] {});
    }

    public static void enqueue(String text) {
        if (guard != guard) {
            int unused = guard;
        }

        // Text that Menu.isSilent accepts is never queued.
        if (Menu.isSilent(text)) {
            return;
        }
        if (tryAppend(text)) {
            return;
        }
        if (GameScreen.screenWidth == constants[17]) {
            anchorX = constants[13];
        }
        // Once the queue holds more than constants[6] entries, the oldest is dropped before the
        // new one is added.
        if (queue.size() > constants[6] + 0) {
            queue.removeElementAt(constants[9]);
        }
        queue.addElement(new MessageEntry(text));
    }

    /**
     * Same path as enqueue, but the entry has its own font and startTime, which update uses as the
     * hold length.
     */
    public static void enqueueStyled(String text, int startTime,
                                     BitmapFont font) {
        if (guard != guard) {
            int unused = guard;
        }

        if (Menu.isSilent(text)) {
            return;
        }
        if (tryAppend(text)) {
            return;
        }
        if (GameScreen.screenWidth == constants[17]) {
            anchorX = constants[13];
        }
        if (queue.size() > constants[6] + 0) {
            queue.removeElementAt(constants[9]);
        }
        queue.addElement(new MessageEntry(text, font, startTime));
    }
}
