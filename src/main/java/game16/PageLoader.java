/*
 * Runs a one-line text ticker. addPage queues PageEntry objects or merges repeated text into what
 * is already showing. update advances a state machine that slides the current line in, holds it,
 * scrolls it off to the left, pauses, and then pulls the next entry. draw paints the band and the
 * line at the current offset. All of this state is static and shared by these calls, and only
 * update moves offsetX, so a line moves only while update keeps being called.
 */
package game16;

public final class PageLoader {
    private static String constantData;
    private static int opaque;
    private static int[] constants;
    static {
        initConstantData();
        initConstants();
        entries = new SafeVector();
        // The ticker starts in the phase that pulls the next queued entry.
        state = constants[5];
        targetX = constants[8];
        y = constants[15];
    }

    private static void initConstants() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        String string = constantData;
        int length = string.length();
        // Every four chars pack one int, high byte first.
        constants = new int[length /= 4];
        int n = 0;
        while (n < length) {
            constants[n] = string.charAt(4 * n) << 24 | string.charAt(4 * n + 1) << 16 | string.charAt(4 * n + 2) << 8 | string.charAt(4 * n + 3);
            ++n;
        }
    }
    private static SafeVector entries;
    private static PageEntry current;
    private static int state;
    private static int elapsed;
    public static int y;
    private static int targetX;
    private static int textWidth;
    private static int offsetX;

    public static void update() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        if (MainCanvas.pointerSupported) {
            // On pointer devices the band height is set every frame here, and it is set again when
            // the queue runs dry.
            y = constants[6];
        }
        if (state == 0) {
            // Slide-in closes a fraction of the gap each frame. With a divisor of 4, an offset of
            // 240 heading to 0 steps to 180, then 135. Once it is within one divisor of the
            // target, it snaps into place and the hold phase starts.
            offsetX += (targetX - offsetX) / constants[7];
            if (offsetX - targetX < constants[7]) {
                offsetX = targetX + constants[8];
                state = constants[8];
                elapsed = constants[0];
            }
        } else if (state == constants[8]) {
            elapsed += constants[9];
            // The hold lasts until elapsed passes the entry's own limit, so each entry can stay up
            // for its own time.
            if (elapsed > current.limit) {
                state = constants[7];
                elapsed = constants[0];
            }
        } else if (state == constants[7]) {
            // The step size depends on whether the line's right end is still inside the screen
            // minus a margin. The phase ends once the whole line lies left of targetX.
            if (offsetX + textWidth < targetX + MainCanvas.screenWidth - constants[10]) {
                offsetX -= constants[11];
            } else {
                offsetX -= constants[8];
            }
            if (offsetX + textWidth < targetX) {
                state = constants[12];
                elapsed = constants[0];
            }
        } else if (state == constants[12]) {
            elapsed += constants[9];
            // The pause after scrolling off has a fixed length taken from the table, not the
            // entry's limit.
            if (elapsed > constants[3]) {
                state = constants[5];
                elapsed = constants[0];
            }
        } else if (state == constants[5]) {
            if (entries.size() > 0) {
                final PageEntry pageEntry = (PageEntry) entries.firstElement();
                entries.removeElementAt(constants[0]);
                // A popped entry whose text matches the line just shown is dropped. state stays in
                // the load phase, so the next call tries the following entry.
                if (current != null && pageEntry.text.equals(current.text)) {
                    return;
                }
                current = pageEntry;
                // The width is measured with the entry's own font, so the scroll-end test uses the
                // drawn length.
                textWidth = pageEntry.font.stringWidth(current.text);
                elapsed = constants[0];
                state = constants[0];
                // A new line starts at the screen's right edge.
                offsetX = MainCanvas.screenWidth;
            } else {
                // With nothing queued, current becomes null, so draw paints nothing.
                current = null;
                if (MainCanvas.pointerSupported) {
                    y = constants[0];
                }
            }
        }
    }

    private static String decode(final byte[] array) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    public static void draw(final ScaledGraphics scaledGraphics) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        final boolean b = MainCanvas.hasWorldData;
        final int screenWidth = MainCanvas.screenWidth;
        if (current != null) {
            // The first clip covers the whole screen, so an earlier clip cannot cut the
            // background.
            scaledGraphics.setClip(constants[0], constants[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
            if (!MainCanvas.pointerSupported) {
                HudRenderer.drawSelectedBox(constants[1], constants[2], screenWidth + constants[3], y + constants[4], scaledGraphics);
            }
            else {
                scaledGraphics.setColor(constants[0]);
                scaledGraphics.fillRect(constants[0], constants[0], screenWidth, y);
            }
            // The second clip bounds the text to the band, so a line sliding in or out is cut at
            // the band edge.
            scaledGraphics.setClip(constants[0], constants[0], screenWidth, y + constants[5]);
            current.font.drawString(scaledGraphics, current.text, offsetX, constants[5], constants[0]);
        }
    }
    public static void addPage(final String s, final int n, final BitmapFont bitmapFont) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        // Empty text is never queued.
        if (StringUtil.isEmpty(s)) {
            return;
        }
        final String text = s;
        int n2;
        // Text equal to the line on screen, or to the newest queued entry, sets n2 from
        // constants[9]. Only n2 == 0 reaches the add at the end.
        if (current != null && current.text != null && s.equals(current.text)) {
            n2 = constants[9];
        }
        else if (entries.size() > 0 && s.equals(((PageEntry) entries.lastElement()).text)) {
            n2 = constants[9];
        }
        else if (s.length() >= constants[4]) {
            // If the new text shares its first constants[4] chars with the current line while
            // state is still below constants[7], only the differing tail is appended after a
            // comma. For example, if the shared part covers "A: ", a line "A: x" and new text "A:
            // y" become "A: x, y". The hold then restarts so the longer line stays up.
            if (current != null && current.text != null && state < constants[7] && current.text.length() >= constants[4] && s.substring(constants[0], constants[4]).equals(current.text.substring(constants[0], constants[4]))) {
                int n3;
                // The scan starts at constants[13] and stops at the first differing char or at the
                // end of either string; the new text from that index onward is the tail.
                for (n3 = constants[13]; n3 < text.length() && n3 < current.text.length() && text.charAt(n3) == current.text.charAt(n3); ++n3) {}
                final String substring = s.substring(n3, s.length());
                final PageEntry pageEntry;
                (pageEntry = current).text = pageEntry.text + ", " + substring;
                textWidth = pageEntry.font.stringWidth(current.text);
                state = constants[8];
                elapsed = constants[0];
                n2 = constants[9];
            }
            else if (entries.size() > 0) {
                // Otherwise the same prefix merge is tried against the newest queued entry, which
                // has not been shown yet.
                final String text2 = ((PageEntry) entries.lastElement()).text;
                if (text2.length() >= constants[4] && s.substring(constants[0], constants[4]).equals(text2.substring(constants[0], constants[4]))) {
                    int n4;
                    for (n4 = constants[13]; n4 < text.length() && n4 < text2.length() && text.charAt(n4) == text2.charAt(n4); ++n4) {}
                    ((PageEntry) entries.lastElement()).text = new StringBuffer(String.valueOf(text2)).append(", ").append(s.substring(n4, s.length())).toString();
                    n2 = constants[9];
                }
                else {
                    n2 = constants[0];
                }
            }
            else {
                n2 = constants[0];
            }
        }
        else {
            n2 = constants[0];
        }
        if (n2 == 0) {
            // On a screen exactly constants[14] wide, targetX is changed, which moves where later
            // lines stop after sliding in.
            if (MainCanvas.screenWidth == constants[14]) {
                targetX = constants[9];
            }
            // Once the queue holds more than constants[3] entries, the oldest is dropped before
            // the add, so the queue never exceeds one more than that.
            if (entries.size() > constants[3]) {
                entries.removeElementAt(constants[0]);
            }
            entries.addElement(new PageEntry(s, bitmapFont, n));
        }
    }
    private static void initConstantData() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        PageLoader.constantData = decode(new byte[0]);
    }
    public static void reset() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        // Clears the queue and the current line and returns to the load phase, so the next update
        // starts with whatever is added next.
        entries.removeAllElements();
        current = null;
        state = constants[5];
        elapsed = constants[0];
    }
}
