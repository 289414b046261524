/*
 * Runs a queue of Message objects as a horizontally scrolling ticker driven by a state machine.
 * offer appends text to the queue, absorbing exact repeats and merging texts that share a prefix
 * into the current or last queued message. update, called each frame, takes a message from the
 * queue, slides it in, holds it for its duration, scrolls it out, then pauses before taking the
 * next. render draws the current message at scrollX inside a strip of height hintY. The static
 * initializer fills constants before using them for the start state and positions.
 */
package game10;

public final class MessageTicker {
    private static SyncVector queue;
    private static Message current;
    /**
     * Phase code: 0 slides in, constants[8] holds, constants[7] scrolls out, constants[12] pauses,
     * and constants[5] is idle and takes the next queued message.
     */
    private static int state;
    private static int timer;
    private static int scrollX;
    /**
     * Target x for the slide-in, and the x the text must pass completely to finish scrolling out.
     */
    private static int baseY;
    private static int textWidth;
    public static int hintY;
    private static String encodedStrings;
    private static int[] constants;
    private static int guard;

    static {
        initEncodedStrings();
        initConstants();
        queue = new SyncVector();
        state = constants[5];
        baseY = constants[8];
        hintY = constants[15];
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String val = encodedStrings;
        int len = val.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; ++i) {
            constants[i] =
                    (val.charAt(i * 4) << 24) |
                            (val.charAt(i * 4 + 1) << 16) |
                            (val.charAt(i * 4 + 2) << 8) |
                            (val.charAt(i * 4 + 3));
        }
    }

    public static void update() {
        if (guard != guard) {
            int value = guard;
        }

        // In compact mode the strip height is forced to constants[6] each frame and reset to
        // constants[0] once the queue runs dry.
        if (GameState.compact) {
            hintY = constants[6];
        }

        if (state == 0) {
            // Eases by a fraction of the remaining gap; for example, with scrollX 200, baseY 0 and
            // constants[7] of 4 it moves to 200 + (0-200)/4 = 150.
            scrollX += (baseY - scrollX) / constants[7];
            // Once the gap is under constants[7], scrollX snaps to baseY + constants[8] and the
            // hold begins with timer reset.
            if (scrollX - baseY < constants[7]) {
                scrollX = baseY + constants[8];
                state = constants[8];
                timer = constants[0];
                return;
            }
        } else if (state == constants[8]) {
            // timer advances by constants[9] per update, so current.duration is counted in those
            // steps.
            timer += constants[9];
            if (timer > current.duration) {
                state = constants[7];
                timer = constants[0];
                return;
            }
        } else if (state == constants[7]) {
            // Moves by constants[11] while the text's right end is left of the visible width minus
            // constants[10], otherwise by constants[8].
            if (scrollX + textWidth < baseY + GameState.width - constants[10]) {
                scrollX -= constants[11];
            } else {
                scrollX -= constants[8];
            }

            // Scroll-out ends when the whole text width has passed baseY; a pause then lasts until
            // timer exceeds constants[3].
            if (scrollX + textWidth < baseY) {
                state = constants[12];
                timer = constants[0];
                return;
            }
        } else if (state == constants[12]) {
            timer += constants[9];
            if (timer > constants[3]) {
                state = constants[5];
                timer = constants[0];
                return;
            }
        } else if (state == constants[5]) {
            if (queue.size() > 0) {
                Message msg = (Message) queue.firstElement();
                queue.removeElementAt(constants[0]);

                // A queued entry equal to current's text is discarded and the state stays idle, so
                // the next update tries the following entry.
                if (current != null && msg.text.equals(current.text)) {
                    return;
                }

                current = msg;
                textWidth = msg.renderer.stringWidth(current.text);
                timer = constants[0];
                state = constants[0];
                // The message starts at the right edge, and its width is cached for the scroll
                // checks.
                scrollX = GameState.width;
            } else {
                // With nothing queued, current is cleared, which makes render draw nothing.
                current = null;
                if (GameState.compact) {
                    hintY = constants[0];
                }
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }

        // The last two bytes are a big-endian checksum compared with a 16-bit hash of the decoded
        // bytes.
        int len = encoded.length - 2;
        byte[] result = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int e = encoded[i] & 0xFF;
            e ^= (i * 13) & 0xFF;
            e ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            e = (e - (k[i & 0x0F] & 0xFF)) & 0xFF;
            result[i] = (byte) e;
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (h != stored) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static void render(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }

        boolean compact = GameState.compact;
        int hintWidth = GameState.width;

        if (current != null) {
            // The clip is first the full screen so the frame can be drawn, then narrowed below so
            // the scrolling text is cut at the strip's edges.
            g.setClip(constants[0], constants[0], GameState.width, GameState.height);
            
            if (!compact) {
                // Normal mode: draw the framed box
                MenuRenderer.drawFramedBox(
                        constants[1], constants[2],
                        hintWidth + constants[3],
                        hintY + constants[4],
                        g);
            } else {
                // Compact mode: fill the hint area
                g.setColor(constants[0]);
                g.fillRect(constants[0], constants[0], hintWidth, hintY);
            }

            g.setClip(constants[0], constants[0], hintWidth, hintY + constants[5]);

            // Only the clip hides the parts of the text outside the strip; scrollX can be off
            // either edge.
            current.renderer.drawString(
                    g,
                    current.text,
                    scrollX,
                    constants[5],
                    constants[0]);
        }
    }

    public static void offer(String text, int ms, BitmapFont font) {
        if (guard != guard) {
            int value = guard;
        }

        // Suppressed text is dropped before any merging or queueing.
        if (MenuManager.isLogSuppressed(text)) {
            return;
        }

        int didMerge;

        // An exact repeat of the current or last queued text counts as merged, so nothing is
        // added.
        if (current != null && current.text != null && text.equals(current.text)) {
            didMerge = constants[9];

        } else if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) {
            didMerge = constants[9];

        } else if (text.length() >= constants[4]) {

            // Prefix merge: when the first constants[4] chars match current's and state is below
            // constants[7], the differing tail is appended to current, the width is re-measured
            // and the hold restarts.
            if (current != null &&
                    current.text != null &&
                    state < constants[7] &&
                    current.text.length() >= constants[4] &&
                    text.substring(constants[0], constants[4]).equals(
                        current.text.substring(constants[0], constants[4]))) {

                // The tail search starts at constants[13]; for example, with "Got: apple" showing,
                // "Got: pear" and a start of 5, it stops at index 5 and current becomes "Got:
                // apple, pear".
                int diffIdx = constants[13];
                while (diffIdx < text.length() &&
                        diffIdx < current.text.length() &&
                        text.charAt(diffIdx) == current.text.charAt(diffIdx)) {
                    diffIdx++;
                }
                String newPart = text.substring(diffIdx, text.length());
                current.text += ", " + newPart;
                textWidth = current.renderer.stringWidth(current.text);
                state = constants[8];
                timer = constants[0];
                didMerge = constants[9];

            } else {
                // Otherwise the same prefix merge is tried against the last queued message; only
                // its text changes, since it is not on screen yet.
                didMerge = constants[0];
                if (queue.size() > 0) {
                    Message lastQueued = (Message) queue.lastElement();
                    String lastText = lastQueued.text;

                    if (lastText.length() >= constants[4] &&
                            text.substring(constants[0], constants[4]).equals(
                                lastText.substring(constants[0], constants[4]))) {

                        int diffIdx = constants[13];
                        while (diffIdx < text.length() &&
                                diffIdx < lastText.length() &&
                                text.charAt(diffIdx) == lastText.charAt(diffIdx)) {
                            diffIdx++;
                        }
                        String newPart = text.substring(diffIdx, text.length());
                        lastQueued.text += ", " + newPart;
                        didMerge = constants[9];
                    }
                }
            }
        } else {
            didMerge = constants[0];
        }

        if (didMerge == 0) {
            // When the screen width equals constants[14], baseY becomes constants[9] for later
            // slide-ins.
            if (GameState.width == constants[14]) {
                baseY = constants[9];
            }

            // At most one oldest entry is removed per call, so the queue never grows past
            // constants[3] plus one.
            if (queue.size() > constants[3]) {
                queue.removeElementAt(constants[0]);
            }

            queue.addElement(new Message(text, font, ms));
        }
    }

    private static void initEncodedStrings() {
        if (guard != guard) {
            int value = guard;
        }
        byte[] e = new byte[]{};
        encodedStrings = decodeString(e);
    }

    public static void reset() {
        if (guard != guard) {
            int value = guard;
        }
        // Returning to idle lets the next update take the next offered message; scrollX and
        // textWidth keep their old values until then.
        queue.removeAllElements();
        current = null;
        state = constants[5];
        timer = constants[0];
    }
}
