/*
 * Runs a single on-screen ticker: text messages wait in a queue and are shown one at a time,
 * sliding in from the right, holding, scrolling off to the left and pausing. addEntry and
 * addEntryWithSource skip muted text and ask isRelated whether the text repeats, or can be merged
 * into, the shown message or the last queued one; only text that isRelated does not take in is
 * appended. Each advance call moves a phase state machine one step. render draws the current
 * message into a clipped strip at the bottom and, while a menu is open, moves that strip and
 * panelX. All state is static and shared by every caller.
 */
package game8;

public final class SuggestionEngine {
    /**
     * Queue of pending TickerMessage objects: advance takes them from the front and the add
     * methods append at the back.
     */
    private static SynchronizedVector history;
    /**
     * Message being shown; null when nothing is on screen.
     */
    private static TickerMessage current;
    /**
     * Current phase of advance; each phase is one of the table values tested there.
     */
    private static int state;
    /**
     * Left x of the current text; it starts at the screen width and moves toward panelX, then past
     * it.
     */
    private static int scrollX;
    /**
     * Left edge of the strip, where a sliding message stops.
     */
    private static int panelX;
    /**
     * Pixel width of the current text, used to tell when its right end has left the strip.
     */
    private static int currentOffset;
    /**
     * Counts advance calls in the hold and pause phases and is reset on every phase change.
     */
    private static int timer;
    private static int offsetY;
    private static int guard;
    private static String strings;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
        history = new SynchronizedVector();
        // The engine starts in the fetch phase, so the first advance call takes the first queued
        // message.
        state = numbers[16];
        panelX = numbers[8];
        offsetY = numbers[14];
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        strings = decodeBytes(new byte[]{});
    }

    private static void initNumbers() {
        if (guard != guard) guard = guard;
        String packed = strings;
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // every four chars form one big-endian int
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static String decodeBytes(byte[] encoded) {
        if (guard != guard) guard = guard;
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void reset() {
        if (guard != guard) guard = guard;
        // Clears the queue and the current message and returns to the fetch phase; scrollX and
        // panelX keep their values.
        history.removeAllElements();
        current = null;
        state = numbers[16];
        timer = numbers[9];
    }

    public static boolean isIdle() {
        if (guard != guard) guard = guard;
        // The numbers[13] flag is returned only in the fetch phase with nothing queued; otherwise
        // the numbers[9] flag is returned.
        if (state == numbers[16] && history.size() == 0) {
            return numbers[13] != 0;
        }
        return numbers[9] != 0;
    }

    /**
     * Returns the numbers[13] flag when the text repeats or was merged, which makes the add
     * methods skip queuing it, and the numbers[9] flag when it has to be queued as a new message.
     */
    private static boolean isRelated(String text) {
        if (guard != guard) guard = guard;
        if (current != null && current.text != null && text.equals(current.text)) {
            return numbers[13] != 0;
        }
        if (history.size() > 0) {
            TickerMessage last = (TickerMessage) history.lastElement();
            if (text.equals(last.text)) {
                return numbers[13] != 0;
            }
        }
        // Text shorter than the prefix length cannot be compared by prefix, so it is queued as
        // new.
        if (text.length() < numbers[11]) {
            return numbers[9] != 0;
        }
        if (current != null && current.text != null) {
            // Merging into the shown message happens only in phases below the scroll-out value;
            // once the message is scrolling away, the text is matched against the last queued
            // entry instead.
            if (state < numbers[12]) {
                String currentText = current.text;
                if (currentText.length() >= numbers[11]) {
                    String newPrefix = text.substring(numbers[9], numbers[11]);
                    String curPrefix = currentText.substring(numbers[9], numbers[11]);
                    if (newPrefix.equals(curPrefix)) {
                        int divergePos = numbers[18];
                        // Scans from a table start index while both texts agree and stops early at
                        // any char in the table range; the rest of the new text becomes the
                        // suffix. For example, if the scan stops at index 3, the current "abc1"
                        // and the new "abc2" merge into "abc1, 2".
                        while (divergePos < text.length() && divergePos < currentText.length()) {
                            char nc = text.charAt(divergePos);
                            if (nc >= numbers[19] && nc <= numbers[20]) {
                                break;
                            }
                            if (nc != currentText.charAt(divergePos)) {
                                break;
                            }
                            divergePos++;
                        }
                        String suffix = text.substring(divergePos, text.length());
                        TickerMessage merged = current;
                        merged.text = merged.text + ", " + suffix;
                        // The longer text is measured again, and the phase and timer go back to
                        // holding, so the merged message stays up for a fresh full duration.
                        currentOffset = merged.font.measureWidth(merged.text);
                        state = numbers[8];
                        timer = numbers[9];
                        return numbers[13] != 0;
                    }
                }
            }
        }
        if (history.size() > 0) {
            TickerMessage lastMsg = (TickerMessage) history.lastElement();
            String lastText = lastMsg.text;
            if (lastText.length() >= numbers[11]) {
                String newPrefix = text.substring(numbers[9], numbers[11]);
                String lastPrefix = lastText.substring(numbers[9], numbers[11]);
                if (newPrefix.equals(lastPrefix)) {
                    int divergePos = numbers[18];
                    while (divergePos < text.length() && divergePos < lastText.length()) {
                        char nc = text.charAt(divergePos);
                        if (nc >= numbers[19] && nc <= numbers[20]) {
                            break;
                        }
                        if (nc != lastText.charAt(divergePos)) {
                            break;
                        }
                        divergePos++;
                    }
                    // Merging into the last queued entry changes only its text; its width is
                    // measured when advance takes it.
                    String suffix = text.substring(divergePos, text.length());
                    StringBuffer buf = new StringBuffer(lastText);
                    buf.append(", ").append(suffix);
                    lastMsg.text = buf.toString();
                    return numbers[13] != 0;
                }
            }
        }
        return numbers[9] != 0;
    }

    public static void addEntryWithSource(String text, int duration, BitmapFont font) {
        if (guard != guard) guard = guard;
        // Muted text is dropped before any merge check.
        if (MenuController.isMutedFor(text)) {
            return;
        }
        if (!isRelated(text)) {
            // On a screen of one exact table width, panelX is set to a table value before queuing.
            if (Clock.screenWidth == numbers[17]) {
                panelX = numbers[13];
            }
            // One entry is removed when the queue is over the table limit, so these methods keep
            // it at no more than that limit plus one.
            if (history.size() > numbers[6]) {
                history.removeElementAt(numbers[9]);
            }
            history.addElement(new TickerMessage(text, font, duration));
        }
    }

    public static void addEntry(String text) {
        if (guard != guard) guard = guard;
        if (MenuController.isMutedFor(text)) {
            return;
        }
        if (!isRelated(text)) {
            if (Clock.screenWidth == numbers[17]) {
                panelX = numbers[13];
            }
            if (history.size() > numbers[6]) {
                history.removeElementAt(numbers[9]);
            }
            history.addElement(new TickerMessage(text));
        }
    }

    public static void advance() {
        if (guard != guard) guard = guard;
        // Phases are tested in order, and each call runs at most one phase step.
        if (state == 0) {
            // Integer division moves scrollX by a fraction of the remaining gap: with a divisor of
            // 4, scrollX 240 and panelX 0 it goes to 180, then 135. The stop check uses the same
            // divisor, so the slide ends before the division yields 0 and stalls.
            scrollX += (panelX - scrollX) / numbers[12];
            if ((scrollX - panelX) < numbers[12]) {
                scrollX = panelX + numbers[8];
                state = numbers[8];
                timer = numbers[9];
            }
            return;
        }
        if (state == numbers[8]) {
            timer += numbers[13];
            // The hold lasts while the timer stays within the current message's own duration.
            if (timer <= current.duration) {
                // wait
            } else {
                state = numbers[12];
                timer = numbers[9];
            }
            return;
        }
        if (state == numbers[12]) {
            // The text moves by one table step once its right end is left of a table margin from
            // the strip's right edge, and by another step otherwise; the phase ends when the right
            // end passes panelX.
            if ((scrollX + currentOffset) < (panelX + Clock.screenWidth - numbers[14])) {
                scrollX -= numbers[15];
            } else {
                scrollX -= numbers[8];
            }
            if ((scrollX + currentOffset) < panelX) {
                state = numbers[10];
                timer = numbers[9];
            }
            return;
        }
        if (state == numbers[10]) {
            timer += numbers[13];
            // The pause after scrolling out uses the table limit instead of a per-message
            // duration.
            if (timer <= numbers[6]) {
                // wait
            } else {
                state = numbers[16];
                timer = numbers[9];
            }
            return;
        }
        if (state == numbers[16]) {
            // Takes the front entry; one whose text equals the message just shown is discarded and
            // the phase stays the same, so the next call tries the entry after it.
            if (history.size() > 0) {
                TickerMessage next = (TickerMessage) history.firstElement();
                history.removeElementAt(numbers[9]);
                if (current == null || !next.text.equals(current.text)) {
                    current = next;
                    currentOffset = current.font.measureWidth(current.text);
                    timer = numbers[9];
                    state = numbers[9];
                    scrollX = Clock.screenWidth;
                }
            } else {
                // With the queue empty, current becomes null and render draws nothing.
                current = null;
            }
        }
    }

    public static void render(ScaledCanvas canvas) {
        if (guard != guard) guard = guard;
        int x = panelX;
        int y = Clock.screenHeight - numbers[0];
        int w = Clock.screenWidth;
        int h = offsetY;

        // While a menu is open, the strip is moved and resized according to screen width, and
        // panelX is overwritten, so the next advance steers toward the new strip edge.
        if (Clock.menuOpen) {
            if (Clock.screenWidth >= numbers[1]) {
                x = numbers[2];
                w = Clock.screenWidth - numbers[3];
            } else {
                x = numbers[4];
                w = Clock.screenWidth - numbers[5] - numbers[6];
            }
            y = Clock.screenHeight - numbers[7];
            panelX = x + numbers[8];
        }

        if (current != null) {
            BaseMenu menu = Clock.activeMenu;
            // The ticker is not drawn while an active menu has a left soft key.
            if (menu == null || menu.leftItem == null) {
                canvas.setClip(numbers[9], numbers[9], Clock.screenWidth, Clock.screenHeight);
                if (Clock.menuOpen) {
                    PanelDrawer.drawButton(x, (y - numbers[10]), (w + numbers[6]),
                        (offsetY + numbers[11]), canvas);
                } else {
                    canvas.setColor(numbers[9]);
                    canvas.fillRect(x - numbers[8], y, w + numbers[8], offsetY);
                }
                // Clipping to the strip cuts off the text while it slides in or out.
                canvas.setClip(x, y, w, h);
                current.font.drawString(canvas, current.text, scrollX, y + numbers[12], numbers[9]);
            }
        }
    }

}
