/*
 * Queues short text messages and shows them one at a time in a bar across the top of the screen,
 * with step() advancing it each frame and draw() painting it. enqueue() ignores texts MenuManager
 * marks silent. It skips repeats of the shown or last queued text and merges texts that share a
 * leading prefix into one comma-joined entry; any other text gets a new MessageEntry. step() runs
 * a phase machine: ease in from the right edge, hold for the entry's duration, scroll out to the
 * left, pause, then fetch the next entry. All state is static and shared by every caller.
 */
package game22;

/**
 * Scrolling notification ticker.
 * Messages are queued and scrolled horizontally one at a time.
 * On pointer devices the ticker height is reset when no messages remain.
 */
public final class MessageTicker {

    private static SyncVector queue;

    private static String cfg;

    // Current ticker phase, compared against entries of the constant table
    private static int state;
    // Starting x for scroll
    private static int basePos;

    /**
     * Pixel width of the current text, cached when the entry is fetched and used by the scroll-out
     * tests.
     */
    private static int textWidth;
    // Current x position for scrolling
    private static int scrollPos;
    // Current animation timer
    private static int stateTimer;
    // Currently displayed message
    private static MessageEntry current;

    // Constant table decoded from cfg
    private static int[] constants;

    // Height of the ticker bar
    public static int baseY;

    public static void draw(final ScaledGraphics g) {
        final boolean soundOn = GameScreen.soundOn;
        final int width = GameScreen.screenWidth;
        // With no current entry nothing is painted, not even the bar background.
        if (MessageTicker.current != null) {
            g.setClip(constants[0], constants[0], GameScreen.screenWidth, GameScreen.screenHeight);
            // Devices without pointer input get a highlight box that is slightly larger than the
            // bar; pointer devices get a flat fill in the colour held by table entry 0.
            if (!GameScreen.hasPointerEvents) {
                HudPainter.drawHighlightBox(constants[1], constants[2], width + constants[3], MessageTicker.baseY + constants[4], g);
            }
            else {
                g.setColor(constants[0]);
                g.fillRect(constants[0], constants[0], width, MessageTicker.baseY);
            }
            // Narrows the clip to the bar so the scrolling text is cut off at the screen edges and
            // below the bar.
            g.setClip(constants[0], constants[0], width, MessageTicker.baseY + constants[5]);
            MessageTicker.current.font.drawText(g, MessageTicker.current.text, scrollPos, constants[5], constants[0]);
        }
    }

    public static void enqueue(final String text, final int duration, final BitmapFont bitmapFont) {
        // Silent texts are dropped before any duplicate or merge check.
        if (MenuManager.isSilent(text)) {
            return;
        }
        String newText = text;
        // The duplicate and merge branches set this from one table expression, and the no-match
        // branches set it from entry 0. A new entry is appended only when it ends up false.
        boolean handled;
        if (MessageTicker.current != null && MessageTicker.current.text != null && text.equals(MessageTicker.current.text)) {
            handled = (constants[9] != 0);
        }
        else if (MessageTicker.queue.size() > 0 && text.equals(((MessageEntry)MessageTicker.queue.lastElement()).text)) {
            handled = (constants[9] != 0);
        }
        else if (text.length() >= constants[4]) {
            // Merging into the shown entry needs an entry that is still before the scroll-out
            // phase, long enough and sharing the first (entry 4) chars. Otherwise the last queued
            // entry is tried.
            if (MessageTicker.current == null || MessageTicker.current.text == null || MessageTicker.state >= constants[7] || MessageTicker.current.text.length() < constants[4] || !text.substring(constants[0], constants[4]).equals(MessageTicker.current.text.substring(constants[0], constants[4]))) {
                String lastText;
                if (MessageTicker.queue.size() > 0 && (lastText = ((MessageEntry)MessageTicker.queue.lastElement()).text).length() >= constants[4] && text.substring(constants[0], constants[4]).equals(lastText.substring(constants[0], constants[4]))) {
                    int prefixEnd;
                    // Scans from index (entry 13) to the first differing char and appends only
                    // what follows. With a scan start of 5, "Got: axe" and "Got: bow" stop at once
                    // and give "Got: axe, bow".
                    for (prefixEnd = constants[13]; prefixEnd < newText.length() && prefixEnd < lastText.length() && newText.charAt(prefixEnd) == lastText.charAt(prefixEnd); ++prefixEnd) {}
                    final String suffix = newText.substring(prefixEnd, newText.length());
                    // Merge into the last queued message
                    ((MessageEntry)MessageTicker.queue.lastElement()).text = lastText + ", " + suffix;
                    handled = (constants[9] != 0);
                }
                else {
                    handled = (constants[0] != 0);
                }
            }
            else {
                int prefixEnd;
                for (prefixEnd = constants[13]; prefixEnd < newText.length() && prefixEnd < MessageTicker.current.text.length() && newText.charAt(prefixEnd) == MessageTicker.current.text.charAt(prefixEnd); ++prefixEnd) {}
                final String suffix = newText.substring(prefixEnd, newText.length());
                final MessageEntry current;
                (current = MessageTicker.current).text = current.text + ", " + suffix;
                // Going back to the hold phase with the timer at entry 0 gives the lengthened text
                // a full hold time.
                MessageTicker.state = constants[8];
                MessageTicker.stateTimer = constants[0];
                handled = (constants[9] != 0);
            }
        }
        else {
            handled = (constants[0] != 0);
        }
        if (!handled) {
            if (GameScreen.screenWidth == constants[14]) {
                MessageTicker.basePos = constants[9];
            }
            // Drops the oldest entry first, so the queue never holds more than entry 3 plus one
            // messages.
            if (MessageTicker.queue.size() > constants[3]) {
                MessageTicker.queue.removeElementAt(constants[0]);
            }
            MessageTicker.queue.addElement(new MessageEntry(text, bitmapFont, duration));
        }
    }

    public static void step() {
        // Pointer devices force the bar height every step; the fetch phase sets it back to entry 0
        // when the queue is empty.
        if (GameScreen.hasPointerEvents) {
            MessageTicker.baseY = constants[6];
        }
        if (MessageTicker.state == 0) {
            // Each step covers 1/(entry 7) of the remaining gap. With a divisor of 4, a 200 px gap
            // closes by 50, then by 37. Integer division would stall once the gap is below the
            // divisor, which is why the snap test follows.
            MessageTicker.scrollPos += (MessageTicker.basePos - MessageTicker.scrollPos) / constants[7];
            if (MessageTicker.scrollPos - MessageTicker.basePos < constants[7]) {
                MessageTicker.scrollPos = MessageTicker.basePos + constants[8];
                MessageTicker.state = constants[8];
                MessageTicker.stateTimer = constants[0];
            }
        }
        else if (MessageTicker.state == constants[8]) {
            MessageTicker.stateTimer += constants[9];
            // The hold uses the entry's own duration. It is reached from the ease-in or from a
            // merge, and both have a current entry.
            if (MessageTicker.stateTimer > MessageTicker.current.duration) {
                MessageTicker.state = constants[7];
                MessageTicker.stateTimer = constants[0];
            }
        }
        else if (MessageTicker.state == constants[7]) {
            // The step size depends on whether the text's right end is already inside the screen
            // minus margin entry 10: entry 11 if so, otherwise entry 8.
            if (MessageTicker.scrollPos + MessageTicker.textWidth < MessageTicker.basePos + GameScreen.screenWidth - constants[10]) {
                MessageTicker.scrollPos -= constants[11];
            }
            else {
                MessageTicker.scrollPos -= constants[8];
            }
            // Scrolling ends once the whole text is left of basePos.
            if (MessageTicker.scrollPos + MessageTicker.textWidth < MessageTicker.basePos) {
                MessageTicker.state = constants[12];
                MessageTicker.stateTimer = constants[0];
            }
        }
        else if (MessageTicker.state == constants[12]) {
            MessageTicker.stateTimer += constants[9];
            // A fixed pause of entry 3 ticks before the next message.
            if (MessageTicker.stateTimer > constants[3]) {
                MessageTicker.state = constants[5];
                MessageTicker.stateTimer = constants[0];
            }
        }
        else if (MessageTicker.state == constants[5]) {
            if (MessageTicker.queue.size() > 0) {
                final MessageEntry current = (MessageEntry)MessageTicker.queue.firstElement();
                MessageTicker.queue.removeElementAt(constants[0]);
                // A fetched entry with the same text as the one just shown is discarded without a
                // restart. The phase stays at fetch, so the next step pulls the following entry.
                if (MessageTicker.current == null || !current.text.equals(MessageTicker.current.text)) {
                    MessageTicker.current = current;
                    MessageTicker.textWidth = current.font.getTextWidth(MessageTicker.current.text);
                    MessageTicker.stateTimer = constants[0];
                    MessageTicker.state = constants[0];
                    // A new message starts at the right screen edge and eases in from there.
                    MessageTicker.scrollPos = GameScreen.screenWidth;
                }
            }
            else {
                // Clearing current makes draw() paint nothing until a new message is enqueued.
                MessageTicker.current = null;
                if (GameScreen.hasPointerEvents) {
                    MessageTicker.baseY = constants[0];
                }
            }
        }
    }

    private static String decodeString(final byte[] encoded) {
        // Each byte is XORed with i*13 and a key byte, then has another key byte subtracted. A
        // 16-bit rolling checksum (×31) is checked against the last two bytes, and a mismatch
        // returns an empty string.
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != ((encoded[decoded.length] & 0xFF) << 8 | (encoded[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (final Exception ex) {
            return "";
        }
    }

    public static void reset() {
        // Returns to the fetch phase, so anything enqueued afterwards appears on the next step.
        MessageTicker.queue.removeAllElements();
        MessageTicker.current = null;
        MessageTicker.state = constants[5];
        MessageTicker.stateTimer = constants[0];
    }

    static {
        // cfg must be decoded before the table is built, and the table must exist before the
        // fields below read it.
        initEncodedStrings();
        initConstants();
        MessageTicker.queue = new SyncVector();
        MessageTicker.state = constants[5];
        MessageTicker.basePos = constants[8];
        MessageTicker.baseY = constants[15];
    }

    private static void initConstants() {
        final String cfg = MessageTicker.cfg;
        MessageTicker.constants = new int[cfg.length() / 4];
        for (int i = 0; i < MessageTicker.constants.length; ++i) {
            MessageTicker.constants[i] = (cfg.charAt(i * 4) << 24 | cfg.charAt(i * 4 + 1) << 16 | cfg.charAt(i * 4 + 2) << 8 | cfg.charAt(i * 4 + 3));
        }
    }

    private static void initEncodedStrings() {
        MessageTicker.cfg = decodeString(new byte[] {});
    }
}
