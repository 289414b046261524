/*
 * Runs a one-line message ticker. Callers queue text with record or recordWithStyle, and each
 * advance call moves one step through a cycle: slide in, hold, scroll out, pause, fetch the next
 * entry. render draws the current entry clipped to its strip. All state is static and shared.
 * Repeated or near-duplicate messages are folded into the showing or last queued entry, and the
 * queue is capped by dropping its oldest entry.
 */
package game17;

public final class SuggestionBox {
    private static SyncVector entries;
    private static MessageEntry active;
    private static int mode;
    private static int timer;
    /**
     * X of the active text's left edge; a new entry starts at the right screen edge.
     */
    private static int scrollX;
    /**
     * Left edge the text slides in to; render moves it inside the box in wide layout.
     */
    private static int anchorX;
    /**
     * Pixel width of the active text, used to tell when it has scrolled fully past anchorX.
     */
    private static int activeOffset;
    /**
     * Used as the strip height when filling and clipping.
     */
    private static int cursorState;

    private static int opFlag;

    private static String lookupTable;
    private static int[] constants;

    static {
        // The table must be decoded before the starting mode, anchor and strip height are read
        // from it; the ticker starts in its fetch step.
        initLookupTable();
        decodeConstants();
        entries = new SyncVector();
        mode = constants[16];
        anchorX = constants[8];
        cursorState = constants[14];
    }

    // Packs every four chars of the decoded table into one int.
    private static void decodeConstants() {
        if (opFlag != opFlag) { int guard = opFlag; }
        String src = lookupTable;
        int count = src.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) |
                           (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
    }

    /**
     * Decodes all but the last two bytes and compares a cs*31+b 16-bit checksum with those bytes;
     * for example, decoded 0x41, 0x42 need stored 0x08, 0x21. A mismatch gives an empty string.
     */
    private static String decodeString(byte[] src) {
        if (opFlag != opFlag) { int guard = opFlag; }
        int len = src.length - 2;
        byte[] dec = new byte[len];
        byte[] mask = {};
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (mask[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (mask[i & 0xF] & 0xFF);
            dec[i] = (byte)(v & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Call once per frame; each branch is one step of the cycle, picked by comparing mode with
     * table values.
     */
    public static void advance() {
        if (opFlag != opFlag) { int guard = opFlag; }
        if (mode == 0) {
            // Moves a fixed fraction of the remaining gap, so the text slows as it closes in.
            // Integer division makes the step zero once the gap is smaller than the divisor, which
            // is why the threshold check snaps the text into place and starts the hold.
            scrollX += (anchorX - scrollX) / constants[12];
            if (scrollX - anchorX < constants[12]) {
                scrollX = anchorX + constants[8];
                mode = constants[8];
                timer = constants[9];
            }
        } else if (mode == constants[8]) {
            // The hold lasts until timer passes the entry's displayTime.
            timer += constants[13];
            if (timer > active.displayTime) {
                mode = constants[12];
                timer = constants[9];
            }
        } else if (mode == constants[12]) {
            // Step size depends on whether the text's right end is inside a line set back from the
            // right edge. Once that right end passes anchorX, the text is gone and a pause begins.
            if (scrollX + activeOffset < (anchorX + Clock.screenWidth - constants[14])) {
                scrollX -= constants[15];
            } else {
                scrollX -= constants[8];
            }
            if (scrollX + activeOffset < anchorX) {
                mode = constants[10];
                timer = constants[9];
            }
        } else if (mode == constants[10]) {
            timer += constants[13];
            if (timer > constants[6]) {
                mode = constants[16];
                timer = constants[9];
            }
        } else if (mode == constants[16]) {
            // A fetched entry whose text equals the active one is removed but not shown, and the
            // ticker stays in this step. An empty queue clears active, which stops render from
            // drawing.
            if (entries.size() > 0) {
                MessageEntry next = (MessageEntry) entries.firstElement();
                entries.removeElementAt(constants[9]);
                if (active == null || !next.text.equals(active.text)) {
                    active = next;
                    activeOffset = next.font.measureWidth(active.text);
                    timer = constants[9];
                    mode = constants[9];
                    scrollX = Clock.screenWidth;
                }
            } else {
                active = null;
            }
        }
    }

    /**
     * Empties the queue, hides the active entry and returns to the fetch step.
     */
    public static void clear() {
        if (opFlag != opFlag) { int guard = opFlag; }
        entries.removeAllElements();
        active = null;
        mode = constants[16];
        timer = constants[9];
    }

    public static boolean isIdle() {
        if (opFlag != opFlag) { int guard = opFlag; }
        // Idle means the cycle is at its fetch step with nothing queued.
        if ((mode == constants[16]) && (entries.size() == 0)) {
            return constants[13] != 0;
        }
        return constants[9] != 0;
    }

    /**
     * Returns the same flag in every case where msg is absorbed and callers should not queue it.
     * Exact repeats of the active or last queued text are dropped. Messages sharing a fixed-length
     * prefix with an entry are merged: the compare runs from a set index while the characters
     * agree and lie outside a set range, and the rest of msg is appended after a comma.
     */
    private static boolean matchesEntry(String msg) {
        if (opFlag != opFlag) { int guard = opFlag; }

        if (active != null && active.text != null) {
            if(msg.equals(active.text)) return constants[13] != 0;
        }
        if (entries.size() > 0) {
            MessageEntry last = (MessageEntry) entries.lastElement();
            if(msg.equals(last.text)) return constants[13] != 0;
        }
        // Messages too short for the prefix compare fall through and are queued.
        if (msg.length() < constants[11]) return constants[9] != 0;

        // Active entry matching (if currently displayed)
        if (active != null && active.text != null) {
            // Merges into the active entry only while mode is below the scroll-out value. It
            // re-measures the width and restarts the hold, so the added text gets a full display
            // time.
            if (mode < constants[12] && active.text.length() >= constants[11]) {
                String anchor = msg.substring(constants[9], constants[11]);
                String baseline = active.text.substring(constants[9], constants[11]);
                if(anchor.equals(baseline)) {
                    int splitPoint = constants[18];
                    while (splitPoint < msg.length() && splitPoint < active.text.length()) {
                        if (msg.charAt(splitPoint) >= constants[19] && msg.charAt(splitPoint) <= constants[20]) break;
                        if (msg.charAt(splitPoint) != active.text.charAt(splitPoint)) break;
                        splitPoint++;
                    }
                    String appendix = msg.substring(splitPoint, msg.length());
                    active.text = new StringBuffer().append(active.text).append(", ").append(appendix).toString();
                    activeOffset = active.font.measureWidth(active.text);
                    mode = constants[8];
                    timer = constants[9];
                    return constants[13] != 0;
                }
            }
        }

        // Entry queue matching (if not yet displayed)
        if (entries.size() > 0) {
            // Queued entries merge the same way; their width is measured when they are fetched, so
            // it is not updated here.
            MessageEntry queued = (MessageEntry) entries.lastElement();
            String stored = queued.text;
            if (stored.length() >= constants[11]) {
                String anchor = msg.substring(constants[9], constants[11]);
                String baseline = stored.substring(constants[9], constants[11]);
                if(anchor.equals(baseline)) {
                    int splitPoint = constants[18];
                    while (splitPoint < msg.length() && splitPoint < stored.length()) {
                        if (msg.charAt(splitPoint) >= constants[19] && msg.charAt(splitPoint) <= constants[20]) break;
                        if (msg.charAt(splitPoint) != stored.charAt(splitPoint)) break;
                        splitPoint++;
                    }
                    String appendix = msg.substring(splitPoint, msg.length());
                    queued.text = new StringBuffer().append(stored).append(", ").append(appendix).toString();
                    return constants[13] != 0;
                }
            }
        }

        return constants[9] != 0;
    }

    /**
     * Quiet and absorbed texts are dropped. Otherwise a default-style entry is appended, after the
     * anchor override for one exact screen width.
     */
    public static void record(String text) {
        if (opFlag != opFlag) { int guard = opFlag; }
        if (Menu.isQuiet(text)) return;
        if (matchesEntry(text)) return;
        if (Clock.screenWidth == constants[17]) {
            anchorX = constants[13];
        }
        // The trim runs before the add, so the queue can reach one more than the cap value.
        if (entries.size() > constants[6]) {
            entries.removeElementAt(constants[9]);
        }
        entries.addElement(new MessageEntry(text));
    }

    /**
     * Draws nothing unless an entry is active and the focused screen, if any, has no left slot.
     */
    public static void render(ScaledGraphics g) {
        if (opFlag != opFlag) { int guard = opFlag; }
        int px = anchorX;
        int py = Clock.screenHeight - constants[0];
        int boxW = Clock.screenWidth;

        // Box position depends on whether the screen reaches a threshold width. anchorX is moved
        // inside the box so later slide-ins stop there.
        if (Clock.wideLayout) {
            if (Clock.screenWidth >= constants[1]) {
                px = constants[2];
                boxW = Clock.screenWidth - constants[3];
            } else {
                px = constants[4];
                boxW = Clock.screenWidth - constants[5] - constants[6];
            }
            py = Clock.screenHeight - constants[7];
            anchorX = px + constants[8];
        }

        if (active != null && (Clock.focus == null || Clock.focus.leftSlot == null)) {
            g.setClip(constants[9], constants[9], Clock.screenWidth, Clock.screenHeight);
            if (Clock.wideLayout) {
                ScreenPainter.drawBox(px, py - constants[10], boxW + constants[6], cursorState + constants[11], g);
            } else {
                g.setColor(constants[9]);
                g.fillRect(px - constants[8], py, boxW + constants[8], cursorState);
            }
            // Clipping to the strip hides text still off to the right or already scrolled out.
            g.setClip(px, py, boxW, cursorState);
            active.font.drawText(g, active.text, scrollX, py + constants[12], constants[9]);
        }
    }

    private static void initLookupTable() {
        if (opFlag != opFlag) { int guard = opFlag; }
        lookupTable = decodeString(new byte[] { });
    }

    /**
     * Works like record, but the entry carries the given font and style code; advance and render
     * use the entry's font to measure and draw it.
     */
    public static void recordWithStyle(String text, int styleCode, BitmapFont font) {
        if (opFlag != opFlag) { int guard = opFlag; }
        if (Menu.isQuiet(text)) return;
        if (matchesEntry(text)) return;
        if (Clock.screenWidth == constants[17]) {
            anchorX = constants[13];
        }
        if (entries.size() > constants[6]) {
            entries.removeElementAt(constants[9]);
        }
        entries.addElement(new MessageEntry(text, font, styleCode));
    }

}
