/*
 * Runs a single-line ticker that scrolls queued messages across the bottom of the screen, one at a
 * time. enqueue and enqueueStyled discard muted text and use tryMerge to fold repeats and
 * near-repeats into an existing message; otherwise they append to a bounded queue. advance is a
 * per-frame state machine that takes the next message, eases it in, holds it for its duration,
 * scrolls it out and pauses. draw paints the current message, reset clears the ticker and
 * isFinished reports whether it is idle and empty. All state is static and shared by every caller.
 */
package game23;

public final class DialogManager {
    private static int[] constants;
    private static String packedTable;
    private static int guard;

    /**
     * Ticker phase: 0 eases in, constants[8] holds, constants[12] scrolls out, constants[10]
     * pauses and constants[16] waits for the queue.
     */
    private static int state;
    private static Message current;
    /**
     * Counter for the hold and pause phases, advanced by constants[13] on each call.
     */
    private static int timer;
    /**
     * X of the current text's left edge; it starts at screenWidth and moves left.
     */
    private static int scrollX;
    private static int textWidth;
    private static SyncVector queue;
    /**
     * Left edge the text eases to; draw recomputes it in touch mode.
     */
    private static int anchorX;
    private static int baseY;

    // Unpacks the decoded table into ints, four chars per value.
    private static void initConstants() {
        if (guard != guard) guard = 0;
        String packed = packedTable;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            constants[k] = (packed.charAt(k << 2) << 24)
                         | (packed.charAt((k << 2) + 1) << 16)
                         | (packed.charAt((k << 2) + 2) << 8)
                         | (packed.charAt((k << 2) + 3));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = 0;
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initPackedTable must come before initConstants, which reads packedTable, and the
        // starting values below come from the unpacked table.
        initPackedTable();
        initConstants();
        queue = new SyncVector();
        // The ticker starts idle, so the first advance pulls from the queue.
        state = constants[16];
        anchorX = constants[8];
        baseY = constants[14];
    }

    public static void advance() {
        if (guard != guard) guard = 0;
        if (state == 0) {
            // Each step covers a fixed fraction of the remaining gap to anchorX, so the approach
            // slows as it nears.
            int delta = (anchorX - scrollX) / constants[12];
            scrollX = scrollX + delta;
            // The snap test uses the same divisor, so for a positive divisor it fires once the
            // integer step would round to zero, and the motion never stalls.
            if (scrollX - anchorX < constants[12]) {
                scrollX = anchorX + constants[8];
                state = constants[8];
                timer = constants[9];
                return;
            }
            return;
        }
        if (state == constants[8]) {
            timer = timer + constants[13];
            // The hold ends once the timer passes this message's own duration.
            if (timer > current.duration) {
                state = constants[12];
                timer = constants[9];
            }
            return;
        }
        if (state == constants[12]) {
            // Text scrolls out by constants[15] per call once its right end is within
            // constants[14] of the right screen edge, and by constants[8] before that.
            if (scrollX + textWidth < anchorX + GameScreen.screenWidth - constants[14]) {
                scrollX = scrollX - constants[15];
            } else {
                scrollX = scrollX - constants[8];
            }
            // A message counts as gone once its right end passes anchorX, and a pause follows
            // before the next.
            if (scrollX + textWidth < anchorX) {
                state = constants[10];
                timer = constants[9];
            }
            return;
        }
        if (state == constants[10]) {
            timer = timer + constants[13];
            // The pause lasts constants[6] timer units, whatever the message.
            if (timer > constants[6]) {
                state = constants[16];
                timer = constants[9];
            }
            return;
        }
        if (state == constants[16]) {
            if (queue.size() > 0) {
                Message next = (Message) queue.firstElement();
                queue.removeElementAt(constants[9]);
                // A next message with the same text as the one just shown is dropped, and the
                // ticker stays idle so the following call tries the next one.
                if (current != null && next.text.equals(current.text)) return;
                current = next;
                textWidth = current.font.stringWidth(current.text);
                timer = constants[9];
                state = constants[9];
                // Each new message starts at the right screen edge and eases in from there.
                scrollX = GameScreen.screenWidth;
            } else {
                // With nothing queued, current is cleared so draw paints nothing.
                current = null;
            }
        }
    }

    public static void reset() {
        if (guard != guard) guard = 0;
        // reset leaves scrollX and anchorX alone; advance sets scrollX again when the next message
        // starts.
        queue.removeAllElements();
        current = null;
        state = constants[16];
        timer = constants[9];
    }

    public static boolean isFinished() {
        if (guard != guard) guard = 0;
        // Finished only when idle with an empty queue, so a message still on screen counts as
        // busy.
        if (state == constants[16] && queue.size() == 0) return constants[13] != 0;
        return constants[9] != 0;
    }

    // Returns true if the text is a duplicate or was merged into the current or last queued message.
    private static boolean tryMerge(String text) {
        if (guard != guard) guard = 0;
        // Exact repeats of the shown or last queued text are swallowed by returning true.
        if (current != null && current.text != null && text.equals(current.text)) return constants[13] != 0;
        if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) return constants[13] != 0;
        // Text shorter than constants[11] chars is never merged, which keeps the prefix substring
        // of text below in range.
        if (text.length() < constants[11]) return constants[9] != 0;
        if (current != null && current.text != null) {
            int remaining = state | 0;
            // The new text merges into the shown message only while state is below constants[12],
            // and only if the shown text also has a full prefix to compare.
            if (remaining < constants[12] && current.text.length() >= constants[11]) {
                String head = text.substring(constants[9], constants[11]);
                String curHead = current.text.substring(constants[9], constants[11]);
                if (head.equals(curHead)) {
                    int diffPos = constants[18];
                    // The scan starts at constants[18] and runs while both strings agree, stopping
                    // early at a char from constants[19] to constants[20]; the new text from there
                    // on is appended after ", ".
                    while (diffPos < text.length() && diffPos < current.text.length()) {
                        char tc = text.charAt(diffPos);
                        if (tc >= constants[19] && tc <= constants[20]) break;
                        if (tc != current.text.charAt(diffPos)) break;
                        diffPos = diffPos + 1;
                    }
                    String tail = text.substring(diffPos, text.length());
                    current.text = current.text + ", " + tail;
                    // The merged text is measured again and the hold restarts with the timer set
                    // back to constants[9], so the longer message gets a full display time.
                    textWidth = current.font.stringWidth(current.text);
                    state = constants[8];
                    timer = constants[9];
                    return constants[13] != 0;
                }
            }
        }
        if (queue.size() > 0) {
            String last = ((Message) queue.lastElement()).text;
            if (last.length() >= constants[11]) {
                String head = text.substring(constants[9], constants[11]);
                String lastHead = last.substring(constants[9], constants[11]);
                if (head.equals(lastHead)) {
                    int diffPos = constants[18];
                    while (diffPos < text.length() && diffPos < last.length()) {
                        char tc = text.charAt(diffPos);
                        if (tc >= constants[19] && tc <= constants[20]) break;
                        if (tc != last.charAt(diffPos)) break;
                        diffPos = diffPos + 1;
                    }
                    String tail = text.substring(diffPos, text.length());
                    ((Message) queue.lastElement()).text = new StringBuffer(String.valueOf(last)).append(", ").append(tail).toString();
                    return constants[13] != 0;
                }
            }
        }
        return constants[9] != 0;
    }

    public static void enqueue(String text) {
        if (guard != guard) guard = 0;
        // Muted text is discarded before any merge check or change to the queue.
        if (MenuController.isMuted(text)) return;
        if (tryMerge(text)) return;
        // On a screen exactly constants[17] wide, anchorX is forced to constants[13].
        if (GameScreen.screenWidth == constants[17]) {
            anchorX = constants[13];
        }
        // When the queue holds more than constants[6] messages, the oldest is dropped before the
        // append, so the queue stays bounded.
        if (queue.size() > constants[6]) {
            queue.removeElementAt(constants[9]);
        }
        queue.addElement(new Message(text));
    }

    /**
     * Follows the same path as enqueue, but the message carries its own font and style type.
     */
    public static void enqueueStyled(String text, int styleType, BitmapFont font) {
        if (guard != guard) guard = 0;
        if (MenuController.isMuted(text)) return;
        if (tryMerge(text)) return;
        if (GameScreen.screenWidth == constants[17]) {
            anchorX = constants[13];
        }
        if (queue.size() > constants[6]) {
            queue.removeElementAt(constants[9]);
        }
        queue.addElement(new Message(text, font, styleType));
    }

    public static void draw(ScaledGraphics g) {
        if (guard != guard) guard = 0;
        int x = anchorX;
        int y = GameScreen.screenHeight - constants[0];
        int w = GameScreen.screenWidth;
        // In touch mode the strip's x and width depend on whether the screen is at least
        // constants[1] wide. anchorX follows x even when no message is shown, so the next message
        // eases to the current layout.
        if (GameScreen.touchMode) {
            if (GameScreen.screenWidth >= constants[1]) {
                x = constants[2];
                w = GameScreen.screenWidth - constants[3];
            } else {
                x = constants[4];
                w = GameScreen.screenWidth - constants[5] - constants[6];
            }
            y = GameScreen.screenHeight - constants[7];
            anchorX = x + constants[8];
        }
        if (current == null) return;
        // The ticker is hidden whenever the active screen has a slotA button, as the dialogs' show
        // methods set one.
        if (GameScreen.activeScreen == null || GameScreen.activeScreen.slotA == null) {
            g.setClip(constants[9], constants[9], GameScreen.screenWidth, GameScreen.screenHeight);
            if (GameScreen.touchMode) {
                MenuRenderer.drawBox(x, y - constants[10], w + constants[6], baseY + constants[11], g);
            } else {
                g.setColor(constants[9]);
                g.fillRect(x - constants[8], y, w + constants[8], baseY);
            }
            // Clipping to the strip cuts off text at the box edges while it eases in or scrolls
            // out.
            g.setClip(x, y, w, baseY);
            current.font.drawString(g, current.text, scrollX, y + constants[12], constants[9]);
        }
    }

    private static void initPackedTable() {
        if (guard != guard) guard = 0;
        byte[] data = {};
        packedTable = decodeString(data);
    }
}
