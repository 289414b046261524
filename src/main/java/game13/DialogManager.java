/*
 * Runs one scrolling notice ticker as a static state machine. enqueue and enqueueStyled append
 * Notice objects to a bounded queue unless tryMerge folds the text into the shown or last queued
 * notice. update moves the current notice through slide-in, hold, scroll-out and pause phases,
 * then takes the next from the queue. draw paints the box and clips the text to it. clear drops
 * everything and returns to the queue-reading phase. Positions, timings and phase codes all come
 * from the constants table, so the static block decodes it before anything else runs.
 */
package game13;

public final class DialogManager {
    /**
     * The notice on screen; null when nothing is shown, in which case draw returns early.
     */
    private static Notice current;
    private static SyncVector queue;
    private static int anchorX;
    private static int scrollX;
    private static int timer;
    private static int state;
    /**
     * Pixel width of current.text; scroll-out ends once scrollX + offset passes left of anchorX,
     * meaning the text's right edge has left the anchor.
     */
    private static int offset;
    private static int bottomY;
    private static String packedStrings;
    private static int[] constants;

    static {
        initPackedStrings();
        decodeConstants();
        queue = new SyncVector();
        // Starts in the queue-reading phase so the first update picks up any pending notice.
        state = constants[16];
        anchorX = constants[8];
        bottomY = constants[14];
    }

    /**
     * Same byte transform and 16-bit checksum test as ChoicePanel.decode; empty string on mismatch
     * or encoding error.
     */
    private static String decode(byte[] data) {
        int i = data.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};
        for (int j = 0; j < i; j++)
            decoded[j] = (byte) (((data[j] & 0xff) ^ (13 * j & 0xff) ^ (key[((j * 7) + 3) & 15] & 0xff)) - (key[j & 15] & 0xff));

        int k = 0;
        for (int l = 0; l < i; l++)
            k = 31 * k + (decoded[l] & 0xff) & 0xffff;

        if (k != (((data[i] & 0xff) << 8) | (data[i + 1] & 0xff)))
            return "";
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    public static void update() {
        if (state == 0) {
            // Eases in by a fixed fraction of the remaining gap each frame, e.g. a gap of 120 with
            // a divisor of 4 moves 30. Once within the divisor it snaps to anchorX plus a fixed
            // offset and starts the hold timer.
            scrollX += (anchorX - scrollX) / constants[12];
            if (scrollX - anchorX < constants[12]) {
                scrollX = anchorX + constants[8];
                state = constants[8];
                timer = constants[9];
            }
        } else if (state == constants[8]) {
            timer += constants[13];
            // Hold length comes from the notice itself, so styled notices can set their own.
            if (timer > current.duration) {
                state = constants[12];
                timer = constants[9];
            }
        } else if (state == constants[12]) {
            // Step size depends on whether the text's right edge is already within the visible
            // width or still off to the right.
            if (scrollX + offset < (anchorX + GameScreen.screenWidth) - constants[14])
                scrollX -= constants[15];
            else
                scrollX -= constants[8];

            if (scrollX + offset < anchorX) {
                state = constants[10];
                timer = constants[9];
            }
        } else if (state == constants[10]) {
            timer += constants[13];
            // Fixed pause before the queue is read again.
            if (timer > constants[6]) {
                state = constants[16];
                timer = constants[9];
            }
        } else if (state == constants[16]) {
            if (queue.size() > 0) {
                Notice n = (Notice) queue.firstElement();
                queue.removeElementAt(constants[9]);
                // A queued text equal to the one just shown is dropped without resetting state, so
                // the next update tries the following entry.
                if (current != null && n.text.equals(current.text))
                    return;
                current = n;
                offset = current.style.getStringWidth(current.text);
                timer = constants[9];
                state = constants[9];
                // A new notice starts at the right screen edge, from where phase 0 slides it
                // toward anchorX.
                scrollX = GameScreen.screenWidth;
            } else {
                // An empty queue clears current so draw stops painting.
                current = null;
            }
        }
    }

    public static void clear() {
        queue.removeAllElements();
        current = null;
        state = constants[16];
        timer = constants[9];
    }

    public static boolean isIdle() {
        // The idle answer is given only in the queue-reading phase with an empty queue; every
        // other case takes the other result.
        if (state == constants[16] && queue.size() == 0)
            return constants[13] != 0;
        return constants[9] != 0;
    }

    /* ---- Merge duplicates / collapse prefixes ---- */
    private static boolean tryMerge(String text) {
        // Exact duplicates of the shown or last queued text take the merged result; texts shorter
        // than the prefix length never merge.
        if (current != null && current.text != null && text.equals(current.text))
            return constants[13] != 0;
        if (queue.size() > 0 && text.equals(((Notice) queue.lastElement()).text))
            return constants[13] != 0;
        if (text.length() < constants[11])
            return constants[9] != 0;

        // check active notice: if same prefix, merge, collapse
        if (current != null && current.text != null
                && state < constants[12]
                && current.text.length() >= constants[11]
                && text.substring(constants[9], constants[11])
                    .equals(current.text.substring(constants[9], constants[11]))) {
            // Walks from a fixed start index while characters match and lie outside a char range,
            // stopping at the first difference or in-range char; the rest of text is the appended
            // tail.
            int i = constants[18];
            while (i < text.length() && i < current.text.length()
                    && !(text.charAt(i) >= constants[19] && text.charAt(i) <= constants[20])
                    && text.charAt(i) == current.text.charAt(i))
                i++;

            String diff = text.substring(i, text.length());
            current.text = current.text + ", " + diff;
            // offset must be remeasured after the text grows, or scroll-out would end before the
            // new tail is seen.
            offset = current.style.getStringWidth(current.text);
            state = constants[8];
            timer = constants[9];
            return constants[13] != 0;
        }

        // checking if last queued message has the same prefix
        if (queue.size() > 0) {
            String last = ((Notice) queue.lastElement()).text;
            if (last.length() >= constants[11]
                    && text.substring(constants[9], constants[11])
                        .equals(last.substring(constants[9], constants[11]))) {
                int i = constants[18];
                while (i < text.length() && i < last.length()
                        && !(text.charAt(i) >= constants[19] && text.charAt(i) <= constants[20])
                        && text.charAt(i) == last.charAt(i))
                    i++;

                String diff = text.substring(i, text.length());
                ((Notice) queue.lastElement()).text = last + ", " + diff;
                return constants[13] != 0;
            }
        }

        return constants[9] != 0;
    }
    
    
    /* ---- Add notice to queue ---- */
    public static void enqueue(String text) {
        if (MenuManager.isMutedFor(text))
            return;
        if (tryMerge(text))
            return;
        // One exact screen width resets the anchor; in touch mode draw overwrites anchorX anyway.
        if (GameScreen.screenWidth == constants[17])
            anchorX = constants[13];
        // Once the queue is over its limit the oldest entry is dropped, so bursts keep the newest
        // notices.
        if (queue.size() > constants[6])
            queue.removeElementAt(constants[9]);
        queue.addElement(new Notice(text));
    }

    /* ---- Add styled notice (with custom font) ---- */
    public static void enqueueStyled(String text, int duration, BitmapFont font) {
        if (MenuManager.isMutedFor(text))
            return;
        if (tryMerge(text))
            return;
        if (GameScreen.screenWidth == constants[17])
            anchorX = constants[13];
        if (queue.size() > constants[6])
            queue.removeElementAt(constants[9]);
        // Unlike enqueue, the Notice carries its own font and the duration that update's hold
        // phase compares against.
        queue.addElement(new Notice(text, font, duration));
    }

    /* ---- Rendering ---- */
    public static void draw(ScaledGraphics g) {
        int x = anchorX;
        int y = GameScreen.screenHeight - constants[0];
        int w = GameScreen.screenWidth;

        // Touch mode picks box geometry by screen width and recomputes anchorX on every draw, so
        // update's slide target follows the box.
        if (GameScreen.touchEnabled) {
            // touch mode uses its own box position and size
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

        // skip when nothing is shown or a dialog with a primary button is open
        if (current == null)
            return;
        if (GameScreen.activeDialog != null && GameScreen.activeDialog.primary != null)
            return;
        g.setClip(constants[9], constants[9], GameScreen.screenWidth, GameScreen.screenHeight);

        // draw background box
        if (GameScreen.touchEnabled) {
            MenuPainter.drawBox(x, y - constants[10], w + constants[6], bottomY + constants[11], g);
        } else {
            g.setColor(constants[9]);
            g.fillRect(x - constants[8], y, w + constants[8], bottomY);
        }

        // draw scrolling text
        g.setClip(x, y, w, bottomY);
        // Drawn at scrollX inside the box clip, so text still sliding in or already scrolled out
        // is hidden.
        current.style.drawString(g, current.text, scrollX, y + constants[12], constants[9]);
    }
    
    /**
     * Four chars per int, first char highest; a trailing partial group is ignored.
     */
    private static void decodeConstants() {
        String s = packedStrings;
        int i = s.length() / 4;
        constants = new int[i];
        for (int j = 0; j < i; j++) {
            constants[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8)
                    | s.charAt(j * 4 + 3);
        }
    }

    private static void initPackedStrings() {
        packedStrings = decode(new byte[] 
                {});
    }
    
}
