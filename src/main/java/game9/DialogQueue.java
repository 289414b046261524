/*
 * A static message ticker: callers queue text, update moves the current message through a
 * per-frame state machine, and draw paints it inside a clipped strip near the bottom of the
 * screen. All fields are static, so every caller shares one queue and one current message.
 * mergeIntoLast runs before every enqueue and folds repeated or same-prefix text into the showing
 * or last queued message instead of adding a new one. draw can rewrite anchorX on touch devices,
 * which changes the position that update eases toward.
 */
package game9;

public final class DialogQueue {
    
    /**
     * Mask bytes for decodeBytes; indexes are masked to 0..15.
     */
    private static final byte[] key = {};
    // Decodes the embedded constant data; returns an empty string when the checksum does not match.
    private static String decodeBytes(byte[] encoded) {
        // The final two bytes hold the big-endian checksum of the decoded payload.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        int hash = 0;
        for (int i = 0; i < len; i++) {
            int j = (i * 13) & 0xFF;
            int k = (i * 7 + 3) & 0x0F; int l = i & 0x0F;
            buf[i] = (byte) ((((encoded[i] & 0xFF) ^ j ^ (key[k] & 0xFF)) - (key[l] & 0xFF))
                    & 0xFF);
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);
        // On a mismatch the result is empty, so initTables then builds a zero-length table.
        if (hash != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String encodedStrings;
    private static int[] tables;
    // Packs each group of four characters into one int constant.
    private static void initTables() {
        String decoded = encodedStrings;
        // Groups of four characters become one int each; a trailing partial group is dropped.
        int count = decoded.length() / 4;
        tables = new int[count];
        for (int i = 0; i < count; i++) {
            tables[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt(i * 4 + 1) << 16)
                    | (decoded.charAt(i * 4 + 2) << 8) | decoded.charAt(i * 4 + 3);
        }
    }
    private static void initStrings() { encodedStrings = decodeBytes(new byte[] {
    });
    }
    
    static {
        initStrings();
        initTables();
    }
    /**
     * Pending messages, oldest at index 0.
     */
    private static SyncVector queue;
    /**
     * Message currently on screen; null when nothing is showing.
     */
    private static TickerMessage current;
    
    /**
     * Pixel width of the current text, used to tell when its right edge has scrolled past anchorX.
     */
    private static int scrollOffset;
    
    private static int state;
    
    /**
     * Resting x position of the text during the hold phase.
     */
    private static int anchorX;
    private static int scrollX;
    private static int timer;
    private static int baseY;
    

    static {
        // This block follows the table-building block, so `tables` is ready when these values are
        // read.
        queue = new SyncVector();
        state = tables[16]; anchorX = tables[8];
        baseY = tables[14];
    }
    // Advances the ticker: slide in, hold, scroll out, pause, then take the next queued message.
    public static void update() {
        if (state == 0) {
            // Eases toward anchorX by a fraction of the remaining distance; with a divisor of 4,
            // scrollX 240 and anchorX 8, the next value is 240 + (−232 / 4) = 182.
            scrollX = scrollX + (anchorX - scrollX) / tables[12];
            // Integer division stops making progress once the gap is smaller than the divisor, so
            // this threshold ends the easing and snaps the text next to the anchor.
            if (scrollX - anchorX < tables[12]) {
                state = tables[8];
                timer = tables[9];
                scrollX = anchorX + tables[8];
            }
            return;
        }
        if (state == tables[8]) {
            timer += tables[13];
            // The hold lasts until the timer passes the message's own duration.
            if (timer > current.duration) {
                state = tables[12];
                timer = tables[9];
            }
            return;
        }
        if (state == tables[12]) {
            // One step size is used while the text's right edge is inside the visible width, and a
            // different step while the text still extends past it.
            if (scrollX + scrollOffset < anchorX + MainCanvas.screenWidth - tables[14]) {
                scrollX -= tables[15];
            } else {
                scrollX -= tables[8];
            }
            // Once the right edge passes anchorX, the whole text has left the strip.
            if (scrollX + scrollOffset < anchorX) {
                state = tables[10];
                timer = tables[9];
            }
            return;
        }
        if (state == tables[10]) {
            timer += tables[13];
            if (timer > tables[6]) {
                state = tables[16];
                timer = tables[9];
            }
            return;
        }
        if (state == tables[16]) {
            // With nothing queued, current is cleared so draw paints nothing.
            if (queue.size() > 0) {
                TickerMessage msg = (TickerMessage) queue.firstElement();
                queue.removeElementAt(tables[9]);
                // Text identical to what was just shown is dropped; the state stays idle, so the
                // next update tries the following message.
                if (current != null && msg.text.equals(current.text)) { return; }
                current = msg;
                scrollOffset = current.font.stringWidth(current.text);
                timer = tables[9];
                state = tables[9];
                // A new message starts at the right screen edge and eases in from there.
                scrollX = MainCanvas.screenWidth;
            } else {
                current = null;
            }
            return;
            
        }
        
    }
    public static void clear() {
        queue.removeAllElements();
        current = null;
        // Returning to the idle state lets the next update pull from the queue again.
        state = tables[16]; timer = tables[9];
    }
    public static boolean isIdle() {
        // Idle only when the state machine is idle and the queue is empty.
        if (state == tables[16] && queue.size() == 0) {
            return tables[13]!=0;
        }
        return tables[9]!=0;
    }
    /**
     * Returns true when the incoming text was absorbed, so the caller must not queue it; exact
     * duplicates of the current or last queued text are absorbed without any change.
     */
    private static boolean mergeIntoLast(String incoming) {
        if (current != null && current.text != null && incoming.equals(current.text)) {
            return tables[13]!=0;
        }
        if (queue.size() > 0 && incoming.equals(((TickerMessage) queue.lastElement()).text)) {
            return tables[13]!=0;
        }
        // Text shorter than the prefix length cannot be compared by prefix and is not merged.
        if (incoming.length() < tables[11]) { return tables[9]!=0; }
        // Merging into the showing message is allowed only while the state is numerically below
        // the value the scroll-out branch uses.
        if (current != null && current.text != null && state < tables[12] && current.text.length() >= tables[11]) {
            String curPrefix = current.text.substring(tables[9], tables[11]);
            String inPrefix = incoming.substring(tables[9], tables[11]);
            if (inPrefix.equals(curPrefix)) {
                
                
                int p = tables[18];
                // p advances while both strings match and the incoming character lies outside the
                // range tables[19]..tables[20]; if the strings agree through index 5 and differ at
                // 6, everything from index 6 onward is appended after ", ".
                while (p < incoming.length() && p < current.text.length()
                        && !(incoming.charAt(p) >= tables[19] && incoming.charAt(p) <= tables[20]) && incoming.charAt(p) == current.text.charAt(p)) {
                    p++;
                }
                String diff = incoming.substring(p, incoming.length());
                current.text = current.text + ", " + diff;
                // The width is recomputed so the scroll-out distance fits the longer text, and the
                // hold restarts so the merged text stays visible.
                scrollOffset = current.font.stringWidth(current.text);
                state = tables[8]; timer = tables[9];
                return tables[13]!=0;
            }
        }
        // Otherwise the same prefix merge is applied to the last queued message; its width is
        // measured only when it becomes current.
        if (queue.size() > 0) {
            TickerMessage tail = (TickerMessage) queue.lastElement();
            String tailText = tail.text;
            if (tailText.length() >= tables[11]) {
                String tailPrefix = tailText.substring(tables[9], tables[11]);
                String inPrefix2 = incoming.substring(tables[9], tables[11]);
                if (inPrefix2.equals(tailPrefix)) {
                    int q = tables[18];
                    while (q < incoming.length() && q < tailText.length()
                            && !(incoming.charAt(q) >= tables[19] && incoming.charAt(q) <= tables[20]) && incoming.charAt(q) == tailText.charAt(q)) {
                        q++;
                    }
                    String diff2 = incoming.substring(q, incoming.length());
                    String merged = tailText + ", " + diff2;
                    tail.text = merged;
                    return tables[13]!=0;
                }
            }
        }
        return tables[9]!=0;
    }
    public static void enqueue(String text) {
        if (StringUtil.isEmpty(text)) { return; }
        if (mergeIntoLast(text)) { return; }
        if (MainCanvas.screenWidth == tables[17]) { anchorX = tables[13]; }
        // The queue is capped: once its size exceeds the limit, the oldest entry is dropped before
        // the new one is appended.
        if (queue.size() > tables[6]) { queue.removeElementAt(tables[9]); }
        queue.addElement(new TickerMessage(text));
    }
    /**
     * Follows the same path as enqueue but builds the message with a caller-chosen font and
     * duration.
     */
    public static void enqueueWithFont(String text, int duration, BitmapFont customFont) {
        if (StringUtil.isEmpty(text)) { return; }
        if (mergeIntoLast(text)) { return; }
        if (MainCanvas.screenWidth == tables[17]) { anchorX = tables[13]; }
        if (queue.size() > tables[6]) { queue.removeElementAt(tables[9]); }
        queue.addElement(new TickerMessage(text, customFont, duration));
    }
    
    
    public static void draw(ScaledGraphics g) {
        // By default the strip spans the full width at a fixed height above the bottom edge; touch
        // devices inset it, with a narrower inset on small screens.
        int bgX = anchorX; int bgW = MainCanvas.screenWidth; int bgY = MainCanvas.screenHeight - tables[0];
        if (MainCanvas.hasTouch) {
            if (MainCanvas.screenWidth >= tables[1]) { bgX = tables[2]; bgW = MainCanvas.screenWidth - tables[3]; }
            else { bgX = tables[4]; bgW = MainCanvas.screenWidth - tables[5] - tables[6]; }
            bgY = MainCanvas.screenHeight - tables[7]; anchorX = bgX + tables[8];
        }
        // The ticker is hidden while the active menu shows a primary entry.
        if (current != null && (MainCanvas.activeMenu == null || MainCanvas.activeMenu.primary == null)) {
            g.setClip(tables[9], tables[9], MainCanvas.screenWidth, MainCanvas.screenHeight);
            if (MainCanvas.hasTouch) {
                PanelRenderer.drawButton(bgX, bgY - tables[10], bgW + tables[6], baseY + tables[11], g);
            } else {
                g.setColor(tables[9]);
                g.fillRect(bgX - tables[8], bgY, bgW + tables[8], baseY);
            }
            // Clipping to the strip cuts off the parts of the scrolling text that fall outside it.
            g.setClip(bgX, bgY, bgW, baseY);
            current.font.drawText(g, current.text, scrollX, bgY + tables[12], tables[9]);
        }
    }
}
