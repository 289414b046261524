/*
 * A single-line message ticker. enqueue puts messages on the pending queue, or merges them into
 * the current or last queued message; tick runs a state machine that slides the current message in
 * from the right, holds it for its lifetime, scrolls it out to the left, waits, and then takes the
 * next queued message; draw paints the strip and the text at scrollX. All state is static and
 * shared by these methods, and each state code, step and bound except the literal 0 comes from
 * constantTable, so the static initializer must build that table before anything else runs.
 */
package game19;

public final class DialogController {

    private static int opaqueFlag;
    private static String encodedString;
    private static int[] constantTable;
    private static SyncVector pending;
    private static Message current;
    /**
     * Height of the message strip; draw uses it for both the backing fill and the text clip.
     */
    public static int posY;
    /**
     * Current x of the text's left edge, moved by tick and read by draw.
     */
    private static int scrollX;
    private static int baseX;
    private static int state;
    private static int timer;
    /**
     * Pixel width of current.text, measured only when the text changes so tick does not remeasure
     * it each frame.
     */
    private static int textWidth;

    static {
        // The order matters: the table is unpacked from the decoded string, and the three
        // assignments below read it.
        initEncodedString();
        buildConstantTable();
        pending = new SyncVector();
        state = constantTable[5];
        baseX = constantTable[8];
        posY = constantTable[15];
    }

    private static void buildConstantTable() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // Each constant is packed into four consecutive chars of the decoded string.
        String str = encodedString;
        int n = str.length() / 4;
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            arr[i] = str.charAt(i * 4) << 24
                    | str.charAt(i * 4 + 1) << 16
                    | str.charAt(i * 4 + 2) << 8
                    | str.charAt(i * 4 + 3);
        }
        constantTable = arr;
    }

    public static void tick() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // On touch devices posY is reset on every tick, so a value set at the idle step below
        // lasts only until the next tick.
        if (GameCanvas.hasTouch) {
            posY = constantTable[6];
        }

        if (state == 0) {
            final int cur = scrollX;
            final int diff = baseX - cur;
            // Integer division gives an easing slide whose step shrinks as the gap closes: with a
            // gap of -240 and a divisor of 4 the step is -60, then -45 on the next tick.
            final int step = diff / constantTable[7];
            scrollX = cur + step;

            // Once the gap is under the divisor the step would truncate to 0 and the slide would
            // stall, so the text is snapped into place here and the hold begins.
            if (scrollX - baseX < constantTable[7]) {
                scrollX = baseX + constantTable[8];
                state = constantTable[8];
                timer = constantTable[0];
            }

        } else if (state == constantTable[8]) {
            timer += constantTable[9];
            if (timer > current.lifetime) {
                state = constantTable[7];
                timer = constantTable[0];
            }

        } else if (state == constantTable[7]) {
            // While the text's right edge is left of a margin from the screen's right side it
            // moves by one step, and otherwise by another.
            if (scrollX + textWidth < baseX + GameCanvas.screenWidth - constantTable[10]) {
                scrollX -= constantTable[11];
            } else {
                scrollX -= constantTable[8];
            }

            // Scrolling out ends only when the whole text has passed the left edge.
            if (scrollX + textWidth < baseX) {
                state = constantTable[12];
                timer = constantTable[0];
            }

        } else if (state == constantTable[12]) {
            timer += constantTable[9];
            if (timer > constantTable[3]) {
                state = constantTable[5];
                timer = constantTable[0];
            }

        } else if (state == constantTable[5]) {
            if (pending.size() > 0) {
                final Message newMsg = (Message) pending.firstElement();
                pending.removeElementAt(constantTable[0]);
                // A head message equal to the current one is discarded and the state stays idle,
                // so the next tick takes the following message.
                if (current != null && newMsg.text.equals(current.text)) {
                    return;
                }

                current = newMsg;
                textWidth = current.font.stringWidth(current.text);
                timer = constantTable[0];
                state = constantTable[0];
                // New text always starts just past the right edge of the screen.
                scrollX = GameCanvas.screenWidth;

            } else {
                // With the queue empty, a null current makes draw paint nothing.
                current = null;
                if (GameCanvas.hasTouch) {
                    posY = constantTable[0];
                }
            }
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] k = new byte[0];

        for (int i = 0; i < len; i++) {
            dec[i] = (byte) ((k[(i * 7 + 3) & 15] & 0xFF ^ (i * 13) & 0xFF ^ data[i] & 0xFF) - (k[i & 15] & 0xFF) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (dec[i] & 0xFF) & 0xFFFF;
        }

        if (hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void draw(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        boolean flag = GameCanvas.screenFlag;
        int w = GameCanvas.screenWidth;

        if (current != null) {
            // The full-screen clip lets the box be drawn without being cut off by any earlier
            // clip.
            g.setClip(constantTable[0], constantTable[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (!GameCanvas.hasTouch) {
                MenuPainter.drawBox(constantTable[1], constantTable[2], w + constantTable[3], posY + constantTable[4], g);
            } else {
                g.setColor(constantTable[0]);
                g.fillRect(constantTable[0], constantTable[0], w, posY);
            }

            // This clip cuts the scrolling text off at the strip's bottom and at the screen sides.
            g.setClip(constantTable[0], constantTable[0], w, posY + constantTable[5]);
            current.font.drawString(g, current.text, scrollX, constantTable[5], constantTable[0]);
        }
    }

    public static void enqueue(String message, int duration, BitmapFont font) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // Muted messages are dropped before any merge or queueing.
        if (StringUtil.isMuted(message)) {
            return;
        }

        StringBuffer joined;
        String text;
        int merged = constantTable[0];

        // An exact repeat of the current or last queued text sets merged and so is never queued.
        if (current != null && current.text != null && message.equals(current.text)) {
            merged = constantTable[9];
        } else if (pending.size() > 0 && message.equals(((Message) pending.lastElement()).text)) {
            merged = constantTable[9];
        } else {

            if (message.length() >= constantTable[4]) {

                // Merging into the current message is allowed only while state is below the
                // scroll-out code and when both texts share the same first constantTable[4] chars.
                if (current != null && current.text != null && state < constantTable[7] && current.text.length() >= constantTable[4] && message.substring(constantTable[0], constantTable[4]).equals(current.text.substring(constantTable[0], constantTable[4]))) {

                    int prefixLen = constantTable[13];
                    // The common prefix is counted from constantTable[13]; e.g. for current "Key:
                    // A" and message "Key: B" it ends at 5, so the text becomes "Key: A, B",
                    // assuming both bounds are at most 5.
                    while (prefixLen < message.length() && prefixLen < current.text.length() && message.charAt(prefixLen) == current.text.charAt(prefixLen)) {
                        prefixLen++;
                    }

                    String suffix = message.substring(prefixLen, message.length());
                    current.text = current.text + ", " + suffix;
                    textWidth = current.font.stringWidth(current.text);
                    // Re-enters the hold state with a fresh timer, so the grown text stays up for
                    // a full lifetime again.
                    state = constantTable[8];
                    timer = constantTable[0];
                    merged = constantTable[9];
                } else if (pending.size() > 0 && (text = ((Message) pending.lastElement()).text).length() >= constantTable[4] && message.substring(constantTable[0], constantTable[4]).equals(text.substring(constantTable[0], constantTable[4]))) {
                    int prefixLen;
                    for (prefixLen = constantTable[13]; prefixLen < message.length() && prefixLen < text.length() && message.charAt(prefixLen) == text.charAt(prefixLen); prefixLen++);
                    String suffix = message.substring(prefixLen, message.length());
                    joined = new StringBuffer(String.valueOf(text));
                    joined.append(", ").append(suffix);
                    ((Message) pending.lastElement()).text = joined.toString();
                    merged = constantTable[9];
                }
            }
        }

        if (merged == 0) {
            if (GameCanvas.screenWidth == constantTable[14]) {
                baseX = constantTable[9];
            }

            // The queue is capped: once it holds more than constantTable[3] entries, the oldest
            // one is dropped before the new one is appended.
            if (pending.size() > constantTable[3]) {
                pending.removeElementAt(constantTable[0]);
            }

            pending.addElement(new Message(message, font, duration));
        }
    }

    private static void initEncodedString() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        encodedString = decodeString(new byte[0]);
    }

    public static void reset() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }

        // Empties the queue and returns to the same idle state the static initializer sets.
        pending.removeAllElements();
        current = null;
        state = constantTable[5];
        timer = constantTable[0];
    }
}
