/*
 * Runs a one-line ticker that shows queued messages one at a time near the bottom of the screen.
 * offer and offerWithFont drop muted texts, fold repeats or texts with the same prefix into the
 * shown or last queued entry, and otherwise append to a bounded queue. advance, called once per
 * step, drives a phase cycle: ease the text in toward originX, hold it for the entry's limit,
 * scroll it off to the left, pause, then take the next distinct entry. draw paints the box and the
 * clipped text and also moves originX to match its layout, which advance then aims for.
 */
package game16;

public final class Suggestions {
    /**
     * Entry now on screen; null means draw paints nothing.
     */
    private static PageEntry current;
    private static SafeVector items;
    private static int phase;
    /**
     * scrollX is the text's left edge, originX the resting x it eases toward, frame the counter
     * for both waits, textWidth the width of the current text and baseY the box height.
     */
    private static int scrollX, originX, frame, textWidth, baseY;
    private static int[] constants;
    private static int opaqueFlag;

    // encoded constants: static field populated by decode
    private static String encodedTable;
    static {
        // Decoding has to come before unpacking, and unpacking before the fields below read
        // constants.
        initEncoded();
        initConstants();
        items = new SafeVector();
        // Starts in the dequeue phase, so the first advance pulls from the queue.
        phase = constants[16];
        originX = constants[8];
        baseY = constants[14];
    }

    /**
     * Unpacks the decoded table into ints, four chars per value.
     */
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        String s = encodedTable;
        // Leftover chars short of a full group of four are ignored.
        int count = s.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            constants[idx] =
                (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }

    // Decodes an obfuscated byte string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key =
            {};
        for (int j = 0; j < len; j++) {
            out[j] =
                (byte)(((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0x0F] & 0xFF))
                    - (key[j & 0x0F] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            sum = (sum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        if (sum != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void advance() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        if (phase == 0) {
            // Each call moves 1/constants[12] of the remaining gap, so the motion slows near
            // originX; with a divisor of 4, a gap of 240 shrinks by 60.
            scrollX += (originX - scrollX) / constants[12];
            // Once within constants[12] of originX the text snaps to originX + constants[8] and
            // the hold begins.
            if ((scrollX - originX) < constants[12]) {
                scrollX = originX + constants[8];
                phase = constants[8];
                frame = constants[9];
                return;
            }
        } else if (phase == constants[8]) {
            frame += constants[13];
            // The hold lasts until frame passes the shown entry's own limit.
            if (frame > current.limit) {
                phase = constants[12];
                frame = constants[9];
                return;
            }
        } else if (phase == constants[12]) {
            // Step size is constants[15] once the text's right end is inside the box's right
            // margin, and constants[8] otherwise.
            if (scrollX + textWidth < originX + MainCanvas.screenWidth - constants[14]) {
                scrollX -= constants[15];
            } else {
                scrollX -= constants[8];
            }
            // Ends when the whole text has moved left of originX.
            if (scrollX + textWidth < originX) {
                phase = constants[10];
                frame = constants[9];
                return;
            }
        } else if (phase == constants[10]) {
            frame += constants[13];
            // The pause ends when frame exceeds constants[6].
            if (frame > constants[6]) {
                phase = constants[16];
                frame = constants[9];
                return;
            }
        } else if (phase == constants[16]) {
            // Takes the oldest entry; if its text equals the shown text it is discarded and the
            // phase stays, so the next call tries the entry after it.
            if (items.size() > 0) {
                PageEntry next = (PageEntry) items.firstElement();
                items.removeElementAt(constants[9]);
                if (current == null || !next.text.equals(current.text)) {
                    current = next;
                    textWidth = next.font.stringWidth(current.text);
                    frame = constants[9];
                    phase = constants[9];
                    // A new text starts at the right screen edge and eases in from there.
                    scrollX = MainCanvas.screenWidth;
                }
                return;
            }
            // An empty queue clears current, which hides the ticker in draw.
            current = null;
        }
    }

    public static void reset() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        items.removeAllElements();
        current = null;
        phase = constants[16];
        frame = constants[9];
    }

    public static boolean isIdle() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Separates one state, the dequeue phase with nothing queued, from all others, returning a
        // different constant flag for each.
        if (phase == constants[16] && items.size() == 0) {
            return constants[13] != 0;
        }
        return constants[9] != 0;
    }

    private static boolean matchesRecent(String text) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Exact repeats of the shown text or of the newest queued text return the same flag as a
        // merge.
        if (current != null && current.text != null && text.equals(current.text)) {
            return constants[13] != 0;
        }
        if (items.size() > 0) {
            String last = ((PageEntry) items.lastElement()).text;
            if (text.equals(last)) {
                return constants[13] != 0;
            }
        }
        // Texts shorter than the prefix length constants[11] cannot be compared by prefix and are
        // never merged.
        if (text.length() < constants[11]) {
            return constants[9] != 0;
        }
        // Merging into the shown entry happens only while phase is numerically below constants[12]
        // and the shown text is long enough for the prefix.
        if (current != null && current.text != null && phase < constants[12]
            && current.text.length() >= constants[11]) {
            String prefix = text.substring(constants[9], constants[11]);
            String cmp = current.text.substring(constants[9], constants[11]);
            if (prefix.equals(cmp)) {
                int i = constants[18];
                // Skips the shared part from index constants[18] while the characters match and
                // lie outside constants[19] to constants[20]; for XY12 and XY34, if the scan stops
                // at index 2, the tail 34 is appended, giving XY12, 34.
                while (i < text.length()
                    && i < current.text.length()
                    && ((text.charAt(i) < constants[19]) || (text.charAt(i) > constants[20]))
                    && text.charAt(i) == current.text.charAt(i)) {
                    i++;
                }
                String suffix = text.substring(i, text.length());
                current.text = current.text + ", " + suffix;
                // The width is measured again and the hold restarts, so the longer text is shown
                // in full.
                textWidth = current.font.stringWidth(current.text);
                phase = constants[8];
                frame = constants[9];
                return constants[13] != 0;
            }
        }
        // The same merge against the newest queued entry, which is not yet on screen, so width and
        // phase stay untouched.
        if (items.size() > 0) {
            String last = ((PageEntry) items.lastElement()).text;
            if (last.length() >= constants[11]) {
                String prefix2 = text.substring(constants[9], constants[11]);
                String cmp2 = last.substring(constants[9], constants[11]);
                if (prefix2.equals(cmp2)) {
                    int i = constants[18];
                    while (i < text.length()
                        && i < last.length()
                        && ((text.charAt(i) < constants[19]) || (text.charAt(i) > constants[20]))
                        && text.charAt(i) == last.charAt(i)) {
                        i++;
                    }
                    String suffix = text.substring(i, text.length());
                    StringBuffer sb = new StringBuffer(String.valueOf(last));
                    sb.append(", ").append(suffix);
                    ((PageEntry) items.lastElement()).text = sb.toString();
                    return constants[13] != 0;
                }
            }
        }
        return constants[9] != 0;
    }

    public static void offer(String text) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Muted texts are dropped before any merge check.
        if (StringUtil.isMuted(text)) {
            return;
        }
        if (matchesRecent(text)) {
            return;
        }
        if (MainCanvas.screenWidth == constants[17]) {
            originX = constants[13];
        }
        // When more than constants[6] entries are waiting, the oldest is dropped first, so the
        // queue holds at most constants[6] + 1.
        if (items.size() > constants[6]) {
            items.removeElementAt(constants[9]);
        }
        items.addElement(new PageEntry(text));
    }

    public static void draw(ScaledGraphics graphics) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        int x = originX;
        int y = MainCanvas.screenHeight - constants[0];
        int w = MainCanvas.screenWidth;
        // With pointer support the box layout depends on screen width, and originX follows x, so
        // advance eases text to the new resting place.
        if (MainCanvas.pointerSupported) {
            if (MainCanvas.screenWidth >= constants[1]) {
                x = constants[2];
                w = MainCanvas.screenWidth - constants[3];
            } else {
                x = constants[4];
                w = MainCanvas.screenWidth - constants[5] - constants[6];
            }
            y = MainCanvas.screenHeight - constants[7];
            originX = x + constants[8];
        }
        if (current == null) {
            return;
        }
        // Hidden while an open dialog has a back link.
        if (MainCanvas.currentDialog != null && MainCanvas.currentDialog.prevLink != null) {
            return;
        }
        // The clip is widened to the whole screen for the box, then narrowed to the box so
        // scrolled text is cut at its edges.
        graphics.setClip(constants[9], constants[9], MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (MainCanvas.pointerSupported) {
            HudRenderer.drawSelectedBox(x, y - constants[10], w + constants[6], baseY + constants[11], graphics);
        } else {
            graphics.setColor(constants[9]);
            graphics.fillRect(x - constants[8], y, w + constants[8], baseY);
        }
        graphics.setClip(x, y, w, baseY);
        current.font.drawString(graphics, current.text, scrollX, y + constants[12], constants[9]);
    }

    private static void initEncoded() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        encodedTable =
            decode(new byte[]{});
    }

    // Variant that accepts a font parameter
    public static void offerWithFont(String text, int limit, BitmapFont font) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Same steps as offer, but font and limit go to PageEntry; advance later compares frame
        // against current.limit and measures with current.font.
        if (StringUtil.isMuted(text)) return;
        if (matchesRecent(text)) return;
        if (MainCanvas.screenWidth == constants[17]) originX = constants[13];
        if (items.size() > constants[6]) items.removeElementAt(constants[9]);
        items.addElement(new PageEntry(text, font, limit));
    }
}
