/*
 * Runs a one-line scrolling ticker. show filters, merges or queues incoming text, update advances
 * a state machine once per call, and render draws the current message at scrollX. The states are
 * compared against entries of numbers: 0 scrolls the text in, numbers[8] holds it, numbers[7]
 * scrolls it out, numbers[12] pauses, and numbers[5] is idle and pulls the next message from the
 * queue. All state is static and shared, and reset returns it to idle with an empty queue.
 */
package game23;

public final class SubtitleManager {

    /**
     * Pending Message objects, oldest first; show appends to it and caps its size, and update
     * removes from the front.
     */
    private static SyncVector queue;       // SyncVector queue
    private static String encodedStrings;
    private static int targetX;
    private static int textWidth;
    private static int scrollX;
    private static int state;
    private static int stateTicks;
    private static int[] numbers;
    public static int baseY;
    private static Message current;        // Message object

    static {
        initEncodedStrings();
        initNumbers();
        queue = new SyncVector();
        // Set initial values from decoded numbers
        state = numbers[5];
        targetX = numbers[8];
        baseY = numbers[15];
    }

    private static void initNumbers() {
        String s = encodedStrings;
        int length = s.length() / 4;
        numbers = new int[length];
        for (int idx = 0; idx < length; idx++) {
            numbers[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }

    public static void update() {
        if (GameScreen.touchMode) {
            baseY = numbers[6];
        }
        if (state == 0) {
            // scrolling in
            scrollX += (targetX - scrollX) / numbers[7];
            if (scrollX - targetX < numbers[7]) {
                scrollX = targetX + numbers[8];
                state = numbers[8];
                stateTicks = numbers[0];
            }
        } else if (state == numbers[8]) {
            // showing message
            stateTicks += numbers[9];
            // The hold time is the message's own duration, counted up in steps of numbers[9].
            if (stateTicks > current.duration) {
                state = numbers[7];
                stateTicks = numbers[0];
            }
        } else if (state == numbers[7]) {
            // scrolling out
            if (scrollX + textWidth < targetX + GameScreen.screenWidth - numbers[10]) {
                scrollX -= numbers[11];
            } else {
                scrollX -= numbers[8];
            }
            if (scrollX + textWidth < targetX) {
                state = numbers[12];
                stateTicks = numbers[0];
            }
        } else if (state == numbers[12]) {
            // pause before next
            stateTicks += numbers[9];
            if (stateTicks > numbers[3]) {
                state = numbers[5];
                stateTicks = numbers[0];
            }
        } else if (state == numbers[5]) {
            // idle: take the next queued message
            if (queue.size() > 0) {
                Message next = (Message) queue.firstElement();
                queue.removeElementAt(numbers[0]);
                // A dequeued message with the same text as the one just shown is dropped and the
                // state stays idle, so the next call checks the following entry.
                if (current == null || !next.text.equals(current.text)) {
                    current = next;
                    textWidth = current.font.stringWidth(current.text);
                    stateTicks = numbers[0];
                    state = numbers[0];
                    scrollX = GameScreen.screenWidth;
                }
            } else {
                // With nothing queued, clearing current stops render from drawing, and in touch
                // mode the bar height goes back to numbers[0].
                current = null;
                if (GameScreen.touchMode) {
                    baseY = numbers[0];
                }
            }
        }
    }

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] payload = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            payload[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        long sum = 0;
        for (int i = 0; i < len; i++) {
            sum = ((sum << 5) - sum + (payload[i] & 0xFF)) & 0xFFFF;
        }
        long expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(payload, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static void render(ScaledGraphics g) {
        boolean soundOn = GameScreen.soundOn;
        int screenWidth = GameScreen.screenWidth;

        if (current != null) {
            g.setClip(numbers[0], numbers[0], GameScreen.screenWidth, GameScreen.screenHeight);
            if (!GameScreen.touchMode) {
                MenuRenderer.drawBox(numbers[1], numbers[2], screenWidth + numbers[3], baseY + numbers[4], g);
            } else {
                g.setColor(numbers[0]);
                g.fillRect(numbers[0], numbers[0], screenWidth, baseY);
            }
            // The second clip limits drawing to the bar height, so the text stays inside the bar
            // as it scrolls.
            g.setClip(numbers[0], numbers[0], screenWidth, baseY + numbers[5]);
            current.font.drawString(g, current.text, scrollX, numbers[5], numbers[0]);
        }
    }

    public static void show(String text, int duration, BitmapFont font) {
        if (MenuController.isMuted(text)) return;

        int handled;
        // Text equal to the current message or the last queued one is marked handled and is not
        // queued again.
        if (current != null && current.text != null && text.equals(current.text)) {
            handled = numbers[9];
        } else if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) {
            handled = numbers[9];
        } else if (text.length() >= numbers[4]) {
            // Merge messages that share a common prefix
            if (current != null && current.text != null && state < numbers[7]
                    && current.text.length() >= numbers[4]
                    && text.substring(numbers[0], numbers[4]).equals(current.text.substring(numbers[0], numbers[4]))) {
                // Scans for the first differing character, starting at numbers[13], and appends
                // the rest of the new text. For example, "Found gold" and "Found gems" differ at
                // index 7, which gives "Found gold, ems" when the scan starts at or before 7.
                int i = numbers[13];
                while (i < text.length() && i < current.text.length() && text.charAt(i) == current.text.charAt(i)) i++;
                String diff = text.substring(i, text.length());
                current.text += ", " + diff;
                textWidth = current.font.stringWidth(current.text);
                // Restarts the hold phase, so the longer text stays up for the current message's
                // full duration.
                state = numbers[8];
                stateTicks = numbers[0];
                handled = numbers[9];
            } else {
                handled = numbers[0];
                if (queue.size() > 0) {
                    Message last = (Message) queue.lastElement();
                    String lastText = last.text;
                    // Otherwise the same prefix merge is tried against the last queued message,
                    // changing its text in place.
                    if (lastText.length() >= numbers[4] && text.substring(numbers[0], numbers[4]).equals(lastText.substring(numbers[0], numbers[4]))) {
                        int i = numbers[13];
                        while (i < text.length() && i < lastText.length() && text.charAt(i) == lastText.charAt(i)) i++;
                        String diff = text.substring(i, text.length());
                        last.text = lastText + ", " + diff;
                        handled = numbers[9];
                    }
                }
            }
        } else {
            handled = numbers[0];
        }

        // Only unhandled text is queued. When the queue already holds more than numbers[3]
        // entries, the oldest is discarded first.
        if (handled == 0) {
            if (GameScreen.screenWidth == numbers[14]) {
                targetX = numbers[9];
            }
            if (queue.size() > numbers[3]) {
                queue.removeElementAt(numbers[0]);
            }
            queue.addElement(new Message(text, font, duration));
        }
    }

    private static void initEncodedStrings() {
        byte[] data = new byte[]{};
        encodedStrings = decodeString(data);
    }

    public static void reset() {
        queue.removeAllElements();
        current = null;
        state = numbers[5];
        stateTicks = numbers[0];
    }
}
