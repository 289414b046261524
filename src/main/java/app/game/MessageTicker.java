/*
 * Shows queued Messages one at a time as a ticker at the top of the screen. enqueue drops silenced
 * text, skips exact repeats of the current or last queued message, and merges a message that
 * shares a prefix into the showing or last queued one before capping and appending to the queue.
 * update is a state machine, meant to be called repeatedly, that cycles through fetch, slide in,
 * hold, scroll out and pause. The state codes are 0 plus the values of four table entries. draw
 * paints the background and the current text at scrollX. update and draw share current, scrollX,
 * textWidth and baseY, and reset returns the machine to the fetch state.
 */
package app.game;

public final class MessageTicker {

    private static int guard;
    /**
     * queue holds waiting Message objects, oldest first; current is the one being animated, or
     * null when nothing is shown.
     */
    private static ObjectList queue;
    private static Message current;
    public static int baseY;
    private static int state;
    /**
     * scrollX is the x position of the text; restX is the x position the slide-in eases toward and
     * the left limit the scroll-out must pass.
     */
    private static int scrollX;
    private static int restX;
    private static int timer;
    private static int textWidth;
    private static String encodedTable;
    private static final int _RT_BASE_OFFSET = 0;
    private static final int _RT_WIDTH = 1;
    private static final int _RT_HEIGHT = 2;
    private static final int _RT_TIME_HIDDEN = 3;
    private static final int _RT_TIME_STEP = 4;
    private static final int _RT_TICK_STEP = 5;
    private static final int _RT_LEFT_STEP = 6;
    private static final int _RT_LEFT_DIV = 7;
    private static final int _RT_SHOW_TIME = 8;
    private static final int _RT_TIMER_INCREMENT = 9;
    private static final int _RT_WAIT_TIME = 10;
    private static final int _RT_WAITING_TICK_STEP = 11;
    private static final int _RT_MATCH_OFFSET = 12;
    private static final int _RT_MENU_WIDTH = 13;
    private static final int _RT_COMPACT_WIDTH = 14;
    private static final int _RT_INITIAL_BASE_Y = 15;
    private static int[] table;

    static {
        initEncoded();
        // The table has to exist before the assignments below read it, so these two calls must
        // stay first.
        initTable();
        queue = new ObjectList();
        // Starting in the table[_RT_TICK_STEP] state means the first update pulls a message from
        // the queue.
        state = table[_RT_TICK_STEP];
        restX = table[_RT_SHOW_TIME];
        baseY = table[_RT_INITIAL_BASE_Y];
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initTable() {
        if (guard != guard) {
            int t = guard;
        }

        String s = encodedTable;
        int count = s.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++) {
            table[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    public static void update() {
        if (guard != guard) {
            int t = guard;
        }

        if (GameScreen.hasPointerEvents) {
            // On pointer devices the bar height is forced up while running and reset when the
            // queue runs dry.
            baseY = table[_RT_LEFT_STEP];
        }

        if (state == 0) {
            // Slide-in eases by a fraction of the remaining gap: from scrollX 240 toward restX 0
            // with divisor 4, it moves to 180, then 135, and so on until the gap is below the
            // divisor, then snaps next to restX and starts the hold.
            scrollX = scrollX + (restX - scrollX) / table[_RT_LEFT_DIV];

            if (scrollX - restX < table[_RT_LEFT_DIV]) {
                scrollX = restX + table[_RT_SHOW_TIME];

                state = table[_RT_SHOW_TIME];
                timer = table[_RT_BASE_OFFSET];
            }
        } else if (state == table[_RT_SHOW_TIME]) {
            timer += table[_RT_TIMER_INCREMENT];

            // Hold lasts until the timer, which grows by table[_RT_TIMER_INCREMENT] per update,
            // passes the message's own duration.
            if (timer > current.duration) {
                state = table[_RT_LEFT_DIV];
                timer = table[_RT_BASE_OFFSET];
            }
        } else if (state == table[_RT_LEFT_DIV]) {
            // While the text's right end is left of restX plus the screen width minus
            // table[_RT_WAIT_TIME], the scroll-out step is table[_RT_WAITING_TICK_STEP]; otherwise
            // the step is table[_RT_SHOW_TIME].
            if (scrollX + textWidth < restX + GameScreen.screenWidth - table[_RT_WAIT_TIME]) {
                scrollX = scrollX - table[_RT_WAITING_TICK_STEP];
            } else {
                scrollX = scrollX - table[_RT_SHOW_TIME];
            }

            // Scroll-out ends once the whole text width has passed left of restX; a pause of
            // table[_RT_TIME_HIDDEN] follows before the next fetch.
            if (scrollX + textWidth < restX) {
                state = table[_RT_MATCH_OFFSET];
                timer = table[_RT_BASE_OFFSET];
            }
        } else if (state == table[_RT_MATCH_OFFSET]) {
            timer += table[_RT_TIMER_INCREMENT];

            if (timer > table[_RT_TIME_HIDDEN]) {
                state = table[_RT_TICK_STEP];
                timer = table[_RT_BASE_OFFSET];
            }
        } else if (state == table[_RT_TICK_STEP]) {
            if (queue.size() > 0) {
                Message next = (Message) queue.firstElement();
                queue.removeElementAt(table[_RT_BASE_OFFSET]);

                // A popped message repeating the current text is discarded and the state stays at
                // fetch, so the next update tries the following entry.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = current.font.getStringWidth(current.text);

                timer = table[_RT_BASE_OFFSET];
                state = table[_RT_BASE_OFFSET];
                // A new message starts at the right screen edge and its width is measured once
                // here, since the scroll-out test depends on textWidth.
                scrollX = GameScreen.screenWidth;
            } else {
                // With an empty queue current becomes null, which makes draw paint nothing.
                current = null;

                if (GameScreen.hasPointerEvents) {
                    baseY = table[_RT_BASE_OFFSET];
                }
            }
        }
    }

    // Decodes the packed constant string; returns "" when the trailing checksum does not match.
    private static String decodeBytes(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }

        int n = data.length - 2;
        byte[] out = new byte[n];

        byte[] KEY = {};

        for (int i = 0; i < n; ++i) {
            int v = data[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            int k7 = (KEY[((i * 7 + 3) & 0x0F)] & 0xFF);
            v ^= k7;
            int k2 = (KEY[(i & 0x0F)] & 0xFF);
            v = (v - k2);
            out[i] = (byte) (v & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; ++i) {
            sum = ((sum * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void draw(ScaledGraphics g) {
        if (guard != guard) {
            int t = guard;
        }

        boolean highDef = GameScreen.fastMode;
        int width = GameScreen.screenWidth;

        if (current != null) {
            // The clip is first widened to the whole screen so the background is not cut by an
            // earlier clip.
            g.setClip(table[_RT_BASE_OFFSET], table[_RT_BASE_OFFSET], GameScreen.screenWidth, GameScreen.screenHeight);

            if (!GameScreen.hasPointerEvents) {
                Painter2.drawSelectedFrame(table[_RT_WIDTH], table[_RT_HEIGHT], width + table[_RT_TIME_HIDDEN], baseY + table[_RT_TIME_STEP], g);
            } else {
                g.setColor(table[_RT_BASE_OFFSET]);
                g.fillRect(table[_RT_BASE_OFFSET], table[_RT_BASE_OFFSET], width, baseY);
            }

            // The second clip limits the text to the bar, so text sliding in or out is cut at the
            // bar's edges.
            g.setClip(table[_RT_BASE_OFFSET], table[_RT_BASE_OFFSET], width, baseY + table[_RT_TICK_STEP]);
            current.font.drawText(g, current.text, scrollX, table[_RT_TICK_STEP], table[_RT_BASE_OFFSET]);
        }
    }

    public static void enqueue(String message, int duration, BitmapFont font) {
        if (guard != guard) {
            int t = guard;
        }

        // Silenced messages never reach the queue or the merge logic.
        if (StringUtil.isSilenced(message)) {
            return;
        }

        // Non-zero when the message was merged into an existing one or repeats it.
        int duplicate = table[_RT_BASE_OFFSET];

        // An exact repeat of the showing text or of the last queued text is dropped.
        if ((current != null && current.text != null && message.equals(current.text))
                || (queue.size() > 0 && message.equals(((Message) queue.lastElement()).text))) {
            duplicate = table[_RT_TIMER_INCREMENT];
        } else if (message.length() >= table[_RT_TIME_STEP]) {
            // Merging into the showing message needs a prefix of table[_RT_TIME_STEP] chars in
            // common and a state numerically below table[_RT_LEFT_DIV].
            if (current != null && current.text != null && state < table[_RT_LEFT_DIV]
                    && current.text.length() >= table[_RT_TIME_STEP]
                    && message.substring(table[_RT_BASE_OFFSET], table[_RT_TIME_STEP]).equals(current.text.substring(table[_RT_BASE_OFFSET], table[_RT_TIME_STEP]))) {
                int differenceIndex;
                // The scan starts at table[_RT_MENU_WIDTH] and stops at the first differing char
                // or the end of the current text; with a start of 4, "Got 3 gold" and "Got 5 gold"
                // differ at 4, giving "Got 3 gold, 5 gold".
                for (differenceIndex = table[_RT_MENU_WIDTH]; differenceIndex < message.length(); ++differenceIndex) {
                    if (differenceIndex >= current.text.length()) {
                        break;
                    }

                    if (message.charAt(differenceIndex) != current.text.charAt(differenceIndex)) {
                        break;
                    }
                }

                String diff = message.substring(differenceIndex, message.length());
                current.text = current.text + ", " + diff;
                // The width is measured again and the hold restarts so the longer text gets a full
                // display time.
                textWidth = current.font.getStringWidth(current.text);

                state = table[_RT_SHOW_TIME];
                timer = table[_RT_BASE_OFFSET];
                duplicate = table[_RT_TIMER_INCREMENT];
            } else if (queue.size() > 0) {
                String lastMsg = ((Message) queue.lastElement()).text;
                if (lastMsg.length() >= table[_RT_TIME_STEP]
                        && message.substring(table[_RT_BASE_OFFSET], table[_RT_TIME_STEP]).equals(lastMsg.substring(table[_RT_BASE_OFFSET], table[_RT_TIME_STEP]))) {
                    int differenceIndex;
                    for (differenceIndex = table[_RT_MENU_WIDTH]; differenceIndex < message.length(); ++differenceIndex) {
                        if (differenceIndex >= lastMsg.length()) {
                            break;
                        }

                        if (message.charAt(differenceIndex) != lastMsg.charAt(differenceIndex)) {
                            break;
                        }
                    }

                    String diff = message.substring(differenceIndex, message.length());

                    ((Message) queue.lastElement()).text = new StringBuffer(lastMsg).append(", ").append(diff).toString();
                    duplicate = table[_RT_TIMER_INCREMENT];
                }
            }
        }

        // The message is queued only when duplicate still holds 0.
        if (duplicate == 0) {
            if (GameScreen.screenWidth == table[_RT_COMPACT_WIDTH]) {
                restX = table[_RT_TIMER_INCREMENT];
            }

            // At most one old entry is dropped per call, so the queue holds at most
            // table[_RT_TIME_HIDDEN] + 1 messages after the add.
            if (queue.size() > table[_RT_TIME_HIDDEN]) {
                queue.removeElementAt(table[_RT_BASE_OFFSET]);
            }

            queue.addElement(new Message(message, font, duration));
        }
    }

    private static void initEncoded() {
        if (guard != guard) {
            int i = guard;
        }

        byte[] dataTable = {};

        encodedTable = decodeBytes(dataTable);
    }

    public static void reset() {
        if (guard != guard) {
            int t = guard;
        }

        // scrollX, restX and baseY are left as they are; the next fetch sets scrollX again.
        queue.removeAllElements();

        current = null;
        state = table[_RT_TICK_STEP];
        timer = table[_RT_BASE_OFFSET];
    }

}
