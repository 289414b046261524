/*
 * Shows queued text one entry at a time in a strip near the bottom of the screen, using only
 * static state. enqueue and enqueueStyled skip text that StringUtil.isBlank flags, try to fold it
 * into the shown or last pending entry, and otherwise append a HistoryEntry to pending. Repeated
 * calls to update run a state machine over state and timer: scroll the current text in, hold it
 * for its duration, scroll it out, wait, then fetch the next entry. draw paints the strip and the
 * text clipped at scrollX; clear empties everything and isIdle tests for the fetch state with an
 * empty queue.
 */
package game14;

public final class SubtitleManager {
    /**
     * Phase of the update machine, compared against 0 and constants[8], [12], [10] and [16] in
     * that order.
     */
    private static int state;
    private static HistoryEntry current;
    /**
     * Strip height, used as both the fill height and the text clip height.
     */
    private static int baseY;
    /**
     * Entries waiting to be shown, oldest first; update takes from the front.
     */
    private static SyncVector pending;
    private static int posX;
    private static int timer;
    private static int guard;
    /**
     * Cached width of current.text, recomputed whenever the text changes and used by the
     * scroll-out checks.
     */
    private static int textWidth;
    private static String encoded;
    private static int[] constants;
    /**
     * x at which the current text is drawn; update moves it and draw reads it.
     */
    private static int scrollX;

    // Each constant is packed as four chars of the decoded string.
    private static void unpackConstants() {
        if (guard != guard) {
            final int unused = guard;
        }
        int count = encoded.length() / 4;
        constants = new int[count];
        int index;
        // The header runs after the body has copied next into index, so every slot from 0 to
        // count-1 gets the same four-char packing.
        for (int next = 0; next < count; constants[index] = encoded.charAt(4 * index) << 24 | encoded.charAt(4 * index + 1) << 16 | encoded.charAt(4 * index + 2) << 8 | encoded.charAt(4 * index + 3)) {
            index = next;
            ++next;
        }
    }

    private static String decode(byte[] data) {
        if (guard != guard) {
            final int unused = guard;
        }
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[]{};
        int index;
        for (index = 0; index < length; index++) {
            output[index] = (byte) ((data[index] & 255 ^ (index * 13) & 255 ^ key[((index * 7 + 3) & 15)] & 255) - (key[index & 15] & 255) & 255);
        }
        int checksum = 0;
        for (index = 0; index < length; index++) {
            checksum = ((checksum * 31 + (output[index] & 255)) & 65535);
        }
        // The last two bytes hold a checksum of the decoded text.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void update() {
        if (guard != guard) {
            final int unused = guard;
        }
        if (state == 0) {
            // The text eases toward posX by a fraction of the gap each call; Java division
            // truncates toward zero, so a gap of 230 with divisor 4 moves it by 57.
            scrollX += (posX - scrollX) / constants[12];
            if (scrollX - posX < constants[12]) {
                scrollX = posX + constants[8];
                state = constants[8];
                timer = constants[9];
            }
        }
        else if (state == constants[8]) {
            // Hold phase: the timer grows by constants[13] per call until it passes the entry's
            // own duration.
            timer += constants[13];
            if (timer > current.duration) {
                state = constants[12];
                timer = constants[9];
            }
        }
        else if (state == constants[12]) {
            // Scroll-out moves by constants[15] once the text's right end is inside posX +
            // screenWidth - constants[14], and by constants[8] before that. It ends when the whole
            // text is left of posX.
            if (scrollX + textWidth < posX + GameView.screenWidth - constants[14]) {
                scrollX -= constants[15];
            }
            else {
                scrollX -= constants[8];
            }
            if (scrollX + textWidth < posX) {
                state = constants[10];
                timer = constants[9];
            }
        }
        else if (state == constants[10]) {
            // Gap between entries, a fixed wait of constants[6] timer steps.
            timer += constants[13];
            if (timer > constants[6]) {
                state = constants[16];
                timer = constants[9];
            }
        }
        else if (state == constants[16]) {
            if (pending.size() > 0) {
                final HistoryEntry next = (HistoryEntry) pending.firstElement();
                // The entry is removed before the duplicate test, so text equal to the current
                // entry is dropped and the next call tries the following entry.
                pending.removeElementAt(constants[9]);
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = next.font.stringWidth(current.text);
                timer = constants[9];
                state = constants[9];
                // A new entry starts off the right screen edge and scrolls in from there.
                scrollX = GameView.screenWidth;
            }
            else {
                // With nothing queued, current is cleared, which stops draw from painting the
                // strip.
                current = null;
            }
        }
    }

    public static void clear() {
        if (guard != guard) {
            final int unused = guard;
        }
        pending.removeAllElements();
        current = null;
        // Returns straight to the fetch state; scrollX and textWidth are left as they are because
        // the next fetch resets them.
        state = constants[16];
        timer = constants[9];
    }

    public static boolean isIdle() {
        if (guard != guard) {
            final int unused = guard;
        }
        if (state == constants[16] && pending.size() == 0) {
            return constants[13] != 0;
        }
        return constants[9] != 0;
    }

    private static boolean tryMerge(final String message) {
        if (guard != guard) {
            final int unused = guard;
        }
        // Text equal to the shown entry or to the last queued one is absorbed and never queued
        // twice.
        if (current != null && current.text != null && message.equals(current.text)) {
            return constants[13] != 0;
        }
        if (pending.size() > 0 && message.equals(((HistoryEntry)pending.lastElement()).text)) {
            return constants[13] != 0;
        }
        // Text shorter than constants[11] chars is never merged.
        if (message.length() < constants[11]) {
            return constants[9] != 0;
        }
        // The shown entry is extended only before the phase reaches constants[12] and when the
        // first constants[11] chars match. The scan skips equal chars from constants[18], stopping
        // at a mismatch or a char within constants[19] to constants[20]. With a prefix and scan
        // start of 5, "Got: axe" plus "Got: bow" becomes "Got: axe, bow".
        if (current != null && current.text != null && state < constants[12] && current.text.length() >= constants[11] && message.substring(constants[9], constants[11]).equals(current.text.substring(constants[9], constants[11]))) {
            int index;
            for (index = constants[18]; index < message.length() && index < current.text.length() && (message.charAt(index) < constants[19] || message.charAt(index) > constants[20]) && message.charAt(index) == current.text.charAt(index); ++index) {}
            final String suffix = message.substring(index, message.length());
            final HistoryEntry entry = current;
            entry.text = new StringBuffer(String.valueOf(entry.text)).append(", ").append(suffix).toString();
            textWidth = entry.font.stringWidth(entry.text);
            // Merging puts the entry back in the hold phase with a fresh timer, so the added text
            // stays on screen for a full duration.
            state = constants[8];
            timer = constants[9];
            return constants[13] != 0;
        }
        if (pending.size() > 0) {
            final String lastText = ((HistoryEntry)pending.lastElement()).text;
            // Same prefix merge against the last queued entry; its width is measured later, when
            // it is fetched.
            if (lastText.length() >= constants[11] && message.substring(constants[9], constants[11]).equals(lastText.substring(constants[9], constants[11]))) {
                int index;
                for (index = constants[18]; index < message.length() && index < lastText.length() && (message.charAt(index) < constants[19] || message.charAt(index) > constants[20]) && message.charAt(index) == lastText.charAt(index); ++index) {}
                final String suffix = message.substring(index, message.length());
                final StringBuffer merged = new StringBuffer(String.valueOf(lastText));
                merged.append(", ");
                merged.append(suffix);
                ((HistoryEntry)pending.lastElement()).text = merged.toString();
                return constants[13] != 0;
            }
        }
        return constants[9] != 0;
    }

    public static void enqueue(final String message) {
        if (guard != guard) {
            final int unused = guard;
        }
        if (StringUtil.isBlank(message)) {
            return;
        }
        // Only text that tryMerge did not absorb is queued.
        if (!tryMerge(message)) {
            if (GameView.screenWidth == constants[17]) {
                posX = constants[13];
            }
            // When the queue holds more than constants[6] entries, the oldest is dropped first, so
            // it tops out at constants[6]+1.
            if (pending.size() > constants[6]) {
                pending.removeElementAt(constants[9]);
            }
            pending.addElement(new HistoryEntry(message));
        }
    }

    public static void draw(final Painter painter) {
        if (guard != guard) {
            final int unused = guard;
        }
        int x = SubtitleManager.posX;
        int y = GameView.screenHeight - constants[0];
        int screenWidth = GameView.screenWidth;
        // On touch screens, x, width and y come from constants chosen by screen width, and posX is
        // rewritten so update scrolls toward the new left edge.
        if (GameView.hasTouch) {
            if (GameView.screenWidth >= constants[1]) {
                x = constants[2];
                screenWidth = GameView.screenWidth - constants[3];
            }
            else {
                x = constants[4];
                screenWidth = GameView.screenWidth - constants[5] - constants[6];
            }
            y = GameView.screenHeight - constants[7];
            SubtitleManager.posX = x + constants[8];
        }
        // The strip is hidden while a pending dialog has a left slot.
        if (current != null && (GameView.pendingDialog == null || GameView.pendingDialog.leftSlot == null)) {
            // The clip is opened to the full screen for the background, then narrowed to the strip
            // so the scrolling text is cut at its edges.
            painter.setClip(constants[9], constants[9], GameView.screenWidth, GameView.screenHeight);
            if (GameView.hasTouch) {
                UiPainter.drawBox(x, y - constants[10], screenWidth + constants[6], SubtitleManager.baseY + constants[11], painter);
            }
            else {
                painter.setColor(constants[9]);
                painter.fillRect(x - constants[8], y, screenWidth + constants[8], SubtitleManager.baseY);
            }
            painter.setClip(x, y, screenWidth, SubtitleManager.baseY);
            current.font.drawString(painter, current.text, SubtitleManager.scrollX, y + constants[12], constants[9]);
        }
    }

    private static void initEncoded() {
        if (guard != guard) {
            final int unused = guard;
        }
        encoded = decode(new byte[0]);
    }

    static {
        initEncoded();
        unpackConstants();
        // pending must exist before the first enqueue; the state starts in the fetch phase so the
        // first queued entry is taken by update.
        SubtitleManager.pending = new SyncVector();
        state = constants[16];
        posX = constants[8];
        baseY = constants[14];
    }

    public static void enqueueStyled(final String text, final int duration, final BitmapFont font) {
        if (guard != guard) {
            final int unused = guard;
        }
        if (StringUtil.isBlank(text)) {
            return;
        }
        // Same path as enqueue, except the entry carries its own font and the duration used by the
        // hold phase.
        if (!tryMerge(text)) {
            if (GameView.screenWidth == constants[17]) {
                posX = constants[13];
            }
            if (pending.size() > constants[6]) {
                pending.removeElementAt(constants[9]);
            }
            pending.addElement(new HistoryEntry(text, font, duration));
        }
    }
}
