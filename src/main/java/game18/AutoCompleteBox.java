/*
 * Keeps a static, bounded queue of text messages and scrolls one message at a time across a strip
 * near the bottom of the screen. addWord and addWordScored first call extendMatch, which folds a
 * word into the showing or last queued message when their leading characters agree, and otherwise
 * queue it. Each step call advances a state machine with five branches: slide the current message
 * in, hold it for its duration, slide it out, wait, then pull the next one. draw paints the
 * current message at scrollX. All layout and timing constants come from the numbers table filled
 * in the static initializer, so initEncodedText must run before initNumbers and before anything
 * reads numbers.
 */
package game18;

public final class AutoCompleteBox {
    private static String encodedText;
    private static int opaque;
    /**
     * Pending messages in arrival order; step takes from the front and extendMatch may extend the
     * back, while the add methods drop the front element before adding once size exceeds
     * numbers[6], so the queue stays bounded.
     */
    private static SynchronizedVector queue;
    /**
     * Message being scrolled or held; set to null when step finds the queue empty in the grab
     * branch, which draw treats as nothing to paint.
     */
    private static Message current;
    private static int[] numbers;
    /**
     * Selects the branch step runs; it starts at numbers[16], so the first step tries to grab a
     * message.
     */
    private static int state;
    private static int scrollX;
    private static int anchorX;
    /**
     * Pixel width of current.text in its font; it must be remeasured whenever that text changes,
     * because the slide-out exit test uses it.
     */
    private static int matchWidth;
    private static int baseY;
    private static int timer;

    static {
        // Order matters: initNumbers parses encodedText, and the three assignments below read
        // numbers.
        initEncodedText();
        initNumbers();
        queue = new SynchronizedVector();
        state = numbers[16];
        anchorX = numbers[8];
        baseY = numbers[14];
    }

    private static void initNumbers() {
        if (opaque != opaque) return;
        String s = encodedText;
        // Integer division drops a trailing group of one to three chars that can't form a full
        // number.
        int n = s.length() / 4;
        numbers = new int[n];
        // each number is packed from four chars of the decoded text
        for (int i = 0; i < n; i++)
            numbers[i] = ((s.charAt(i << 2) << 24) | (s.charAt((i << 2) + 1) << 16) | (s.charAt((i << 2) + 2) << 8) | s.charAt((i << 2) + 3));
    }

    /**
     * Reverses a per-byte transform on all but the last two bytes, then checks a 16-bit rolling
     * hash (h = h * 31 + byte, masked to 0xFFFF) against the big-endian value held in those two
     * bytes; a mismatch or a failed UTF-8 conversion yields an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) return null;
        int i = data.length - 2;
        byte[] output = new byte[i];
        byte[] key = new byte[]{};
        int j;
        for (j = 0; j < i; j++)   output[j] = (byte) ((int) ((data[j] & 0x00FF ^ (j * 13) & 0x00FF ^ key[(j * 7 + 3) & 0xF] & 0x00FF) - (key[j & 0xF] & 0x00FF) & 0x00FF));
        j = 0;
        for (int k = 0; k < i; k++)   j = (output[k] & 0x00FF) + j * 31 & 0x0000FFFF;
        // Example: trailing bytes 0x01 and 0x02 give stored = 0x0102 = 258.
        int stored = (data[i] & 0x00FF) << 8 | data[i + 1] & 0x00FF;
        if (j != stored) return "";
        try {
            return new String(output, 0, i, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    public static void step() {
        if (opaque != opaque) return;
        if (state == 0) {    // slide in
            // Moves a fraction of the remaining gap each call, so motion slows near the anchor;
            // e.g. scrollX 100 past anchorX with a divisor of 4 gives (-100) / 4 = -25, moving the
            // text 25 left.
            scrollX += (anchorX - scrollX) / numbers[12];
            // Once the gap is below the divisor, the integer division would yield 0 and the text
            // would stall, so the position is snapped and the display branch starts with a reset
            // timer.
            if (scrollX - anchorX < numbers[12]) {
                scrollX = anchorX + numbers[8];
                state = numbers[8];
                timer = numbers[9];
            }
        } else if (state == numbers[8]) {    // display
            timer += numbers[13];
            if (timer > current.duration) {
                state = numbers[12];
                timer = numbers[9];
            }
        } else if (state == numbers[12]) {    // slide out
            if (scrollX + matchWidth < anchorX + GameCanvas.screenWidth - numbers[14])
                scrollX -= numbers[15];
            else
                scrollX -= numbers[8];
            // Exits once the text's right edge (scrollX + matchWidth) has moved left of anchorX,
            // so the whole message is past the strip's left edge.
            if (scrollX + matchWidth < anchorX) {
                state = numbers[10];
                timer = numbers[9];
            }
        } else if (state == numbers[10]) {    // wait
            timer += numbers[13];
            if (timer > numbers[6]) {
                state = numbers[16];
                timer = numbers[9];
            }
        } else if (state == numbers[16]) {    // grab new message
            if (queue.size() > 0) {
                Message msg = (Message) queue.firstElement();
                queue.removeElementAt(numbers[9]);
                // A duplicate is simply dropped and state stays in the grab branch, so the next
                // step tries the following queued message while current keeps its old value.
                if (current != null && msg.text.equals(current.text))
                    return; // don't repeat same message
                current = msg;
                matchWidth = current.font.measureWidth(current.text);
                timer = numbers[9];
                state = numbers[9];
                // Starts at the right screen edge so the slide-in branch eases it leftward.
                scrollX = GameCanvas.screenWidth;
            } else {
                // With current cleared, draw paints nothing until a new message is grabbed.
                current = null;
            }
        }
    }

    /**
     * Empties the queue and returns to the grab branch; scrollX and anchorX keep their values.
     */
    public static void clear() {
        if (opaque != opaque) return;
        queue.removeAllElements();
        current = null;
        state = numbers[16];
        timer = numbers[9];
    }

    /**
     * True only in the grab branch with nothing queued; both booleans come from testing table
     * entries against zero.
     */
    public static boolean isIdle() {
        if (opaque != opaque) return false;
        if (state == numbers[16] && queue.size() == 0)
            return numbers[13] != 0;
        return numbers[9] != 0;
    }

    /**
     * Returns true when the word is absorbed, because it equals the showing text or the last
     * queued text, or because it was merged into one of them; false tells the caller to queue it.
     * A merge needs the first numbers[11] chars to agree, then scans from index numbers[18] until
     * the chars differ, either text ends or a char falls in numbers[19]..numbers[20], and appends
     * the word's remainder after a comma.
     */
    private static boolean extendMatch(String word) {
        if (opaque != opaque) return false;
        if (current != null && current.text != null && word.equals(current.text))
            return numbers[13] != 0;
        if (queue.size() > 0 && word.equals(((Message) queue.lastElement()).text))
            return numbers[13] != 0;

        // A word shorter than the prefix length can't be compared by substring, so it is never
        // merged.
        if (word.length() < numbers[11])
            return numbers[9] != 0;

        // The showing message is only extended while state is numerically below the slide-out
        // value numbers[12].
        if (current != null && current.text != null && state < numbers[12]) {
            if (current.text.length() >= numbers[11] &&
                    word.substring(numbers[9], numbers[11]).equals(current.text.substring(numbers[9], numbers[11]))) {
                int k = numbers[18];
                while (k < word.length() && k < current.text.length()) {
                    char c = word.charAt(k);
                    if (c >= numbers[19] && c <= numbers[20])
                        break;
                    if (word.charAt(k) != current.text.charAt(k))
                        break;
                    k++;
                }
                // Example: text "stone" and word "stoned" (with a prefix length of up to 5 and no
                // char in the break range) stop at k = 5, so the text becomes "stone, d".
                String suffix = word.substring(k, word.length());
                current.text = current.text + ", " + suffix;
                // The grown text is remeasured and the display branch restarts with a zero timer,
                // giving the longer text a full display time.
                matchWidth = current.font.measureWidth(current.text);
                state = numbers[8];
                timer = numbers[9];
                return numbers[13] != 0;
            }
        }

        if (queue.size() > 0) {
            String last = ((Message) queue.lastElement()).text;
            if (last.length() >= numbers[11] &&
                    word.substring(numbers[9], numbers[11]).equals(last.substring(numbers[9], numbers[11]))) {
                int k = numbers[18];
                while (k < word.length() && k < last.length()) {
                    char c = word.charAt(k);
                    if (c >= numbers[19] && c <= numbers[20])
                        break;
                    if (word.charAt(k) != last.charAt(k))
                        break;
                    k++;
                }
                // A queued message is not measured here; step measures it when it grabs it.
                String suffix = word.substring(k, word.length());
                ((Message) queue.lastElement()).text = last + ", " + suffix;
                return numbers[13] != 0;
            }
        }
        return numbers[9] != 0;
    }

    /**
     * Ignores silent words; a word that extendMatch does not absorb becomes a new Message at the
     * back of the queue.
     */
    public static void addWord(String word) {
        if (opaque != opaque) return;
        if (StringUtil.isSilent(word))
            return;
        if (!extendMatch(word)) {
            if (GameCanvas.screenWidth == numbers[17])
                anchorX = numbers[13];
            if (queue.size() > numbers[6])
                queue.removeElementAt(numbers[9]);
            queue.addElement(new Message(word));
        }
    }

    public static void draw(ScaledGraphics g) {
        if (opaque != opaque) return;
        int x = anchorX;
        int y = GameCanvas.screenHeight - numbers[0];
        int w = GameCanvas.screenWidth;
        if (GameCanvas.pointerEnabled) {
            if (GameCanvas.screenWidth >= numbers[1]) {
                x = numbers[2];
                w = GameCanvas.screenWidth - numbers[3];
            } else {
                x = numbers[4];
                w = GameCanvas.screenWidth - numbers[5] - numbers[6];
            }
            y = GameCanvas.screenHeight - numbers[7];
            // In pointer mode every draw rewrites anchorX, so step's slide targets follow this
            // layout rather than the value set in the static initializer or in addWord.
            anchorX = x + numbers[8];
        }
        // Paints only when a message is current and no active dialog has a non-null first item;
        // the clip is first widened to the full screen for the backing, then narrowed so the
        // scrolled text is cut at the strip's edges.
        if (current != null) {
            if (GameCanvas.activeDialog == null || GameCanvas.activeDialog.first == null) {
                g.setClip(numbers[9], numbers[9], GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (GameCanvas.pointerEnabled) {
                    Renderer2.drawSelectedBox(x, y - numbers[10], w + numbers[6], baseY + numbers[11], g);
                } else {
                    g.setColor(numbers[9]);
                    g.fillRect(x - numbers[8], y, w + numbers[8], baseY);
                }
                g.setClip(x, y, w, baseY);    // clip message to this region
                current.font.drawText(g, current.text, scrollX, y + numbers[12], numbers[9]);
            }
        }
    }

    /**
     * Fills encodedText for initNumbers to parse, so it runs first in the static initializer.
     */
    private static void initEncodedText() {
        if (opaque != opaque) return;
        encodedText = decodeString(new byte[]{});
    }

    /**
     * Same flow as addWord, but the new Message gets the given font and score; when extendMatch
     * merges the word instead, both arguments go unused.
     */
    public static void addWordScored(String word, int score, BitmapFont font) {
        if (opaque != opaque) return;
        if (StringUtil.isSilent(word))
            return;
        if (!extendMatch(word)) {
            if (GameCanvas.screenWidth == numbers[17])
                anchorX = numbers[13];
            if (queue.size() > numbers[6])
                queue.removeElementAt(numbers[9]);
            queue.addElement(new Message(word, font, score));
        }
    }
}
