/*
 * Ticker keeps a queue of Message entries and scrolls them one at a time across a strip at the top
 * of the screen. enqueue adds text. It drops exact repeats of the current or last queued text, and
 * it merges text whose first constantTable[4] characters match into that earlier message by
 * appending the differing tail. update advances a state machine: ease in, hold for the message's
 * duration, scroll left, pause, then take the next queued message. draw paints the strip and the
 * text at offsetX. All state is static and shared by these methods, and the static initializer
 * must build constantTable before any of them run.
 */
package game18;

public final class Ticker {
    /* ------------------------------------------------------------------ */
    /*  Constants                                                         */
    /* ------------------------------------------------------------------ */

    /** Tải chuỗi hằng số đã encode. */
    private static String encodedConstants;

    /** Bảng hằng số đã decode. */
    private static int[] constantTable;

    /* ------------------------------------------------------------------ */
    /*  State fields                                                      */
    /* ------------------------------------------------------------------ */

    private static int opaqueFlag;

    /** Hàng đợi các thông điệp đang chờ hiển thị. */
    private static SynchronizedVector queue;

    /** Thông điệp hiện tại đang cuộn. */
    private static Message current;

    /** Trạng thái hiện tại của vòng cuộn (so với các mục trong bảng hằng số). */
    private static int state;

    /**
     * In the hold and pause states it counts up by constantTable[9] per update, and it is reset to
     * constantTable[0] on every state change.
     */
    private static int timer;

    /**
     * This is the x position of the current text; each newly dequeued message starts at
     * screenWidth, off the right edge.
     */
    private static int offsetX;

    /**
     * It is measured with the message's own font when the message becomes current.
     */
    private static int textWidth;
    /**
     * This is the strip height used by draw for the background and the clip. update sets it to
     * constantTable[6] in pointer mode and to constantTable[0] when the queue runs dry.
     */
    public static int textY;
    /**
     * The easing step converges on this x value, and the scroll step must carry the text's right
     * edge past it; enqueue may overwrite it.
     */
    private static int baseY;

    /* ------------------------------------------------------------------ */
    /*  Static initializer                                                */
    /* ------------------------------------------------------------------ */

    static {
        // initConstants fills encodedConstants, so it must run before decodeConstants, and both
        // must run before the table reads below.
        initConstants();
        decodeConstants();
        queue = new SynchronizedVector();
        // The starting state is the dequeue branch, so the first update pulls from the queue.
        state = constantTable[5];
        baseY = constantTable[8];
        textY = constantTable[15];
    }

    /**
     * Dựng bảng hằng số từ chuỗi đã decode (4 ký tự cho mỗi số).
     */
    private static void decodeConstants() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        String encoded = encodedConstants;
        // Each entry packs four consecutive chars, most significant first; any one to three
        // trailing chars are ignored.
        int numPairs = encoded.length() / 4;
        int[] table = new int[numPairs];

        for (int i = 0; i < numPairs; i++) {
            table[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
        constantTable = table;
    }

    /* ------------------------------------------------------------------ */
    /*  Core methods                                                      */
    /* ------------------------------------------------------------------ */

    /**
     * Cập nhật thông điệp cuộn.
     */
    public static void update() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        // Pointer mode forces the taller strip height on every tick.
        if (GameCanvas.pointerEnabled) {
            textY = constantTable[6];
        }

        if (state == 0) {
            // Each step closes 1/constantTable[7] of the remaining gap, using integer division, so
            // the motion slows as offsetX nears baseY.
            offsetX += (baseY - offsetX) / constantTable[7];
            // Once the text is within constantTable[7] of the target, offsetX snaps to baseY +
            // constantTable[8] and the hold state begins with a zeroed timer.
            if (offsetX - baseY < constantTable[7]) {
                offsetX = baseY + constantTable[8];
                state = constantTable[8];
                timer = constantTable[0];
            }
        } else if (state == constantTable[8]) {
            timer += constantTable[9];
            // The hold length is per message, taken from the duration it was enqueued with.
            if (timer > current.duration) {
                state = constantTable[7];
                timer = constantTable[0];
            }
        } else if (state == constantTable[7]) {
            // The step size depends on whether the text's right edge is already left of the
            // screen's right side minus constantTable[10].
            if (offsetX + textWidth < baseY + GameCanvas.screenWidth - constantTable[10]) {
                offsetX -= constantTable[11];
            } else {
                offsetX -= constantTable[8];
            }
            // When the whole text has passed baseY, the pause state begins.
            if (offsetX + textWidth < baseY) {
                state = constantTable[12];
                timer = constantTable[0];
            }
        } else if (state == constantTable[12]) {
            timer += constantTable[9];
            // The pause between messages is the fixed constantTable[3], not the message's
            // duration.
            if (timer > constantTable[3]) {
                state = constantTable[5];
                timer = constantTable[0];
            }
        } else if (state == constantTable[5]) {
            if (queue.size() > 0) {
                Message next = (Message) queue.firstElement();
                queue.removeElementAt(constantTable[0]);
                // A dequeued message with the same text as the current one is discarded without
                // changing state, so the next update tries the following entry.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = next.font.measureWidth(current.text);
                timer = constantTable[0];
                state = constantTable[0];
                offsetX = GameCanvas.screenWidth;
            } else {
                // Clearing current makes draw paint nothing until a new message arrives.
                current = null;
                if (GameCanvas.pointerEnabled) {
                    textY = constantTable[0];
                }
            }
        }
    }

    /**
     * Decode chuỗi byte -> String.
     */
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        // The last two bytes hold a big-endian checksum, and everything before them is payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // The payload is hashed with a multiplier of 31 and kept to 16 bits; a mismatch, or
            // any exception while building the string, yields an empty string.
            checksum = checksum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }

        int embedded = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != embedded) {
            return "";
        }

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Vẽ thông điệp cuộn lên màn hình.
     */
    public static void draw(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        boolean started = GameCanvas.started;
        int w = GameCanvas.screenWidth;

        if (current != null) {
            g.setClip(constantTable[0], constantTable[0],
                    GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Without a pointer the strip is a selected box; with a pointer it is a filled
            // rectangle in colour constantTable[0].
            if (!GameCanvas.pointerEnabled) {
                Renderer2.drawSelectedBox(constantTable[1], constantTable[2],
                        constantTable[3] + w, textY + constantTable[4], g);
            } else {
                g.setColor(constantTable[0]);
                g.fillRect(constantTable[0], constantTable[0], w, textY);
            }
            // The clip is narrowed to the strip so the scrolling text is cut at the screen edges
            // and below the strip.
            g.setClip(constantTable[0], constantTable[0], w, textY + constantTable[5]);
            current.font.drawText(g, current.text, offsetX, constantTable[5], constantTable[0]);
        }
    }

    /**
     * Thêm thông điệp vào hàng đợi (có dedup).
     */
    public static void enqueue(String text, int duration, BitmapFont font) {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        // Text that MenuController reports as silent is never queued.
        if (MenuController.isSilent(text)) {
            return;
        }

        boolean shouldEnqueue;

        if (Ticker.current != null && Ticker.current.text != null
                && text.equals(Ticker.current.text)) {
            shouldEnqueue = false;
        } else {
            shouldEnqueue = true;
            if (queue.size() > 0) {
                Message last = (Message) queue.lastElement();
                if (text.equals(last.text)) {
                    shouldEnqueue = false;
                }
            }

            // Merging is tried only for text at least constantTable[4] characters long whose
            // leading characters match.
            if (shouldEnqueue && text.length() >= constantTable[4]) {
                String head = text.substring(constantTable[0], constantTable[4]);

                // Merging into the current message happens only while state is numerically below
                // constantTable[7], that is, before the scroll-off branch.
                if (Ticker.current != null && Ticker.current.text != null
                        && state < constantTable[7]
                        && Ticker.current.text.length() >= constantTable[4]
                        && head.equals(Ticker.current.text.substring(constantTable[0], constantTable[4]))) {

                    int k;
                    // The scan starts at constantTable[13] and stops at the first differing char
                    // or at the end of the older text. For example, if they first differ at index
                    // 7, the current text becomes "old, " plus the new text from index 7 on.
                    for (k = constantTable[13]; k < text.length(); k++) {
                        if (k >= Ticker.current.text.length()
                                || text.charAt(k) != Ticker.current.text.charAt(k)) {
                            break;
                        }
                    }

                    String diff = text.substring(k, text.length());
                    Message cur = Ticker.current;
                    cur.text = cur.text + ", " + diff;
                    // Restarting the hold keeps the merged text on screen for a full duration
                    // again.
                    state = constantTable[8];
                    timer = constantTable[0];
                    shouldEnqueue = false;
                } else if (queue.size() > 0) {
                    String last = ((Message) queue.lastElement()).text;
                    if (last.length() >= constantTable[4]) {
                        String lastHead = last.substring(constantTable[0], constantTable[4]);
                        if (head.equals(lastHead)) {
                            int k;
                            // The same tail extraction is used here against the last queued
                            // message instead of the current one.
                            for (k = constantTable[13]; k < text.length(); k++) {
                                if (k >= last.length()
                                        || text.charAt(k) != last.charAt(k)) {
                                    break;
                                }
                            }
                            String diff = text.substring(k, text.length());
                            ((Message) queue.lastElement()).text = last + ", " + diff;
                            shouldEnqueue = false;
                        }
                    }
                }
            }
        }

        if (shouldEnqueue) {
            // A screen width equal to constantTable[14] switches the scroll target to
            // constantTable[9].
            if (GameCanvas.screenWidth == constantTable[14]) {
                baseY = constantTable[9];
            }

            // When the queue already exceeds constantTable[3] entries, the oldest is dropped
            // before the new message is added.
            if (queue.size() > constantTable[3]) {
                queue.removeElementAt(constantTable[0]);
            }
            queue.addElement(new Message(text, font, duration));
        }
    }

    /**
     * Khởi tạo hằng số Ticker lần đầu.
     */
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }

        byte[] data = {};
        encodedConstants = decodeString(data);
    }

    /**
     * Reset trạng thái Ticker.
     */
    public static void reset() {
        if (opaqueFlag != opaqueFlag) {
            int internalOpaque = opaqueFlag;
        }
        // offsetX, textWidth and textY are left as they are; the next dequeue resets offsetX and
        // textWidth.
        queue.removeAllElements();
        current = null;
        state = constantTable[5];
        timer = constantTable[0];
    }
}
