/*
 * Keeps one static subtitle ticker for the whole game. enqueue and enqueueStyled filter out quiet
 * texts, let merge absorb duplicates or same-prefix texts, and otherwise append an entry to a
 * capped queue. update, called once per frame, moves the current entry through its phases and
 * pulls the next entry once idle. draw paints the bar and the text clipped to it at textX, while
 * clear empties everything back to idle. All state is shared statics, so draw also rewrites barX,
 * which update uses as its slide target.
 */
package game4;

public final class MessageQueue {
    /**
     * Zero means sliding in; the other phases are the pool values tested in update.
     */
    private static int state;
    private static SubtitleEntry current;
    private static int barHeight;
    private static SynchronizedVector queue;
    /**
     * Left edge the text slides to and scrolls past.
     */
    private static int barX;
    private static int timer;
    private static int guard;
    private static int textWidth;
    private static String poolData;
    private static int[] pool;
    private static int textX;

    static {
        // The pool must be built before the lines below read it.
        initStrings();
        initPool();
        queue = new SynchronizedVector();
        state = pool[16];
        barX = pool[8];
        barHeight = pool[14];
    }

    // Unpacks the constant pool: every four chars form one big-endian int.
    private static void initPool() {
        if (guard != guard) {
            int value = guard;
        }
        String data = poolData;
        int count = data.length() / 4;
        pool = new int[count];
        for (int index = 0; index < count; index++) {
            pool[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    // Deciphers an encoded string; the last two bytes hold a checksum of the plain text.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Advances the slide-in, hold, scroll and pause phases of the current message.
    public static void update() {
        if (guard != guard) {
            int value = guard;
        }
        if (state == 0) {
            // The text moves a fixed fraction of its remaining distance each call; once that
            // distance drops below the divisor the integer step would be zero, so the exit test
            // uses the same divisor to keep the slide from stalling.
            textX += (barX - textX) / pool[12];
            if (textX - barX < pool[12]) {
                textX = barX + pool[8];
                state = pool[8];
                timer = pool[9];
            }
        } else if (state == pool[8]) {
            // The hold lasts until the timer passes the entry's own duration.
            timer += pool[13];
            if (timer > current.duration) {
                state = pool[12];
                timer = pool[9];
            }
        } else if (state == pool[12]) {
            // The step size depends on whether the text's right end is already inside the bar's
            // right limit.
            if (textX + textWidth < barX + GameScreen.screenWidth - pool[14]) {
                textX -= pool[15];
            } else {
                textX -= pool[8];
            }

            // The scroll ends once the whole text has passed the bar's left edge.
            if (textX + textWidth < barX) {
                state = pool[10];
                timer = pool[9];
            }
        } else if (state == pool[10]) {
            // After a fixed pause the queue returns to idle and takes the next entry.
            timer += pool[13];
            if (timer > pool[6]) {
                state = pool[16];
                timer = pool[9];
            }
        } else if (state == pool[16]) {
            if (queue.size() > 0) {
                SubtitleEntry entry = (SubtitleEntry) queue.firstElement();
                queue.removeElementAt(pool[9]);
                // An entry whose text equals the one just shown is dropped while the state stays
                // idle, so the next call tries the following entry.
                if (current != null && entry.text.equals(current.text)) {
                    return;
                }

                current = entry;
                textWidth = entry.font.measureWidth(current.text);
                timer = pool[9];
                state = pool[9];
                // Each new entry starts at the right screen edge and slides in from there.
                textX = GameScreen.screenWidth;
            } else {
                // With nothing queued, current becomes null, which stops draw from painting the
                // bar.
                current = null;
            }
        }

    }

    public static void clear() {
        if (guard != guard) {
            int value = guard;
        }
        queue.removeAllElements();
        current = null;
        state = pool[16];
        timer = pool[9];
    }

    public static boolean isIdle() {
        if (guard != guard) {
            int value = guard;
        }
        // True only when idle with an empty queue; an entry still in any phase counts as busy.
        if (state == pool[16] && queue.size() == 0) {
            return pool[13] != 0;
        } else {
            return pool[9] != 0;
        }
    }

    // Returns true when the text is a duplicate or was appended to a message with the same prefix.
    private static boolean merge(String text) {
        if (guard != guard) {
            int value = guard;
        }
        // Exact repeats of the shown text or of the last queued text are swallowed.
        if (current != null && current.text != null && text.equals(current.text)) {
            return pool[13] != 0;
        } else if (queue.size() > 0 && text.equals(((SubtitleEntry) queue.lastElement()).text)) {
            return pool[13] != 0;
        } else if (text.length() < pool[11]) {
            return pool[9] != 0;
        } else {
            String last;
            int index;
            // A text is merged into the shown entry only before its scroll phase, and only when
            // the first prefix-length characters match.
            if (current != null && current.text != null && state < pool[12] && current.text.length() >= pool[11] && text.substring(pool[9], pool[11]).equals(current.text.substring(pool[9], pool[11]))) {
                // The scan starts at a fixed offset and stops at the first differing character or
                // at one inside the tested character range; the rest of the new text becomes the
                // suffix.
                for (index = pool[18]; index < text.length() && index < current.text.length() && (text.charAt(index) < pool[19] || text.charAt(index) > pool[20]) && text.charAt(index) == current.text.charAt(index); ++index) {
                    ;
                }

                String suffix = text.substring(index, text.length());
                SubtitleEntry entry = current;
                // The suffix is appended after a comma, and the width is measured again so the
                // scroll uses the longer text.
                entry.text = entry.text + ", " + suffix;
                textWidth = entry.font.measureWidth(entry.text);
                // Restarting the hold gives the combined text a full display time.
                state = pool[8];
                timer = pool[9];
                return pool[13] != 0;
            } else if (queue.size() > 0 && (last = ((SubtitleEntry) queue.lastElement()).text).length() >= pool[11] && text.substring(pool[9], pool[11]).equals(last.substring(pool[9], pool[11]))) {
                for (index = pool[18]; index < text.length() && index < last.length() && (text.charAt(index) < pool[19] || text.charAt(index) > pool[20]) && text.charAt(index) == last.charAt(index); ++index) {
                    ;
                }

                // No width update is needed here because the width is measured when the entry is
                // dequeued.
                String suffix = text.substring(index, text.length());
                ((SubtitleEntry) queue.lastElement()).text = last + ", " + suffix;
                return pool[13] != 0;
            } else {
                return pool[9] != 0;
            }
        }
    }

    public static void enqueue(String text) {
        if (guard != guard) {
            int value = guard;
        }
        // Texts that GameOptions marks as quiet are dropped without reaching the queue.
        if (!GameOptions.isQuiet(text)) {
            if (!merge(text)) {
                // One specific screen width forces barX to a fixed value.
                if (GameScreen.screenWidth == pool[17]) {
                    barX = pool[13];
                }

                // When the queue is over its cap, the oldest entry is discarded to make room.
                if (queue.size() > pool[6]) {
                    queue.removeElementAt(pool[9]);
                }

                queue.addElement(new SubtitleEntry(text));
            }
        }
    }

    public static void draw(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }
        int x = barX;
        int y = GameScreen.screenHeight - pool[0];
        int width = GameScreen.screenWidth;
        // On pointer screens the bar's position and width depend on whether the screen is wide or
        // narrow, and barX follows that layout on every draw.
        if (GameScreen.hasPointer) {
            if (GameScreen.screenWidth >= pool[1]) {
                x = pool[2];
                width = GameScreen.screenWidth - pool[3];
            } else {
                x = pool[4];
                width = GameScreen.screenWidth - pool[5] - pool[6];
            }

            y = GameScreen.screenHeight - pool[7];
            barX = x + pool[8];
        }

        // The bar is hidden while an overlay with a primary widget is showing.
        if (current != null && (GameScreen.overlay == null || GameScreen.overlay.primary == null)) {
            g.setClip(pool[9], pool[9], GameScreen.screenWidth, GameScreen.screenHeight);
            if (GameScreen.hasPointer) {
                MenuRenderer.drawBorderedBox(x, y - pool[10], width + pool[6], barHeight + pool[11], g);
            } else {
                g.setColor(pool[9]);
                g.fillRect(x - pool[8], y, width + pool[8], barHeight);
            }

            // Clipping to the bar keeps the sliding and scrolling text from drawing outside it.
            g.setClip(x, y, width, barHeight);
            current.font.drawText(g, current.text, textX, y + pool[12], pool[9]);
        }

    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        poolData = decode(new byte[]{});
    }

    /**
     * Works like enqueue, but the entry carries its own font and hold duration.
     */
    public static void enqueueStyled(String text, int duration, BitmapFont font) {
        if (guard != guard) {
            int value = guard;
        }
        if (!GameOptions.isQuiet(text)) {
            if (!merge(text)) {
                if (GameScreen.screenWidth == pool[17]) {
                    barX = pool[13];
                }

                if (queue.size() > pool[6]) {
                    queue.removeElementAt(pool[9]);
                }

                queue.addElement(new SubtitleEntry(text, font, duration));
            }
        }
    }
}
