package game6;

/**
 * Scrolling text ticker that shows queued text entries one after another.
 */
public final class TrackTicker {

    // --- Persistent state ---------------------------------------------------
      private static SyncVector queue;
      private static String encodedStrings;
      private static int restPosition;
      private static int textWidth;
      private static int scrollX;
      private static int state;
    private static int timer;

    private static int[] intTable;
    public static int yPos;
    private static TextEntry currentEntry;
    private static int opaqueGuard;

    static {
        initEncodedStrings();
        decodeIntTable();
        queue = new SyncVector();
        state = intTable[5];
        restPosition = intTable[8];
        yPos = intTable[15];
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntTable() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        String data = encodedStrings;
        int intCount = data.length() / 4;
        int[] buffer = new int[intCount];
        for (int i = 0; i < intCount; i++) {
            int value = (data.charAt(i * 4 + 0) << 24);
            value |= ((data.charAt(i * 4 + 1)) << 16);
            value |= ((data.charAt(i * 4 + 2)) << 8);
            value |= ((data.charAt(i * 4 + 3)));
            buffer[i] = value;
        }
        intTable = buffer;
    }

    /**
     * Per-tick update of the ticker.
     * Slides the current entry in, holds it until the timer passes the entry's
     * length, scrolls it off to the left, pauses, and then takes the next entry
     * from {@link #queue}, or clears the current entry when the queue is empty.
     */
    public static void update() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        if (GameView.hasPointer) {
            yPos = intTable[6];
        }

        if (state == 0) { // sliding in
            scrollX += (restPosition - scrollX) / intTable[7];
            if (scrollX - restPosition < intTable[7]) {
                scrollX = restPosition + intTable[8];
                state = intTable[8];
                timer = intTable[0];
            }
        } else if (state == intTable[8]) { // holding the entry on screen
            timer += intTable[9];
            if (timer > currentEntry.length) {
                state = intTable[7];
                timer = intTable[0];
            }
        } else if (state == intTable[7]) { // scrolling off to the left
            if (scrollX + textWidth < restPosition + GameView.screenWidth - intTable[10]) {
                scrollX -= intTable[11];
            } else {
                scrollX -= intTable[8];
            }
            if (scrollX + textWidth < restPosition) {
                state = intTable[12];
                timer = intTable[0];
            }
        } else if (state == intTable[12]) { // pause after the entry has left
            timer += intTable[9];
            if (timer > intTable[3]) {
                state = intTable[5];
                timer = intTable[0];
            }
        } else if (state == intTable[5]) { // take the next entry from the queue
            if (queue.size() > 0) {
                TextEntry entry = (TextEntry) queue.firstElement();
                queue.removeElementAt(intTable[0]);
                if (currentEntry != null && entry.text.equals(currentEntry.text)) {
                    return;
                }
                currentEntry = entry;
                textWidth = entry.font.stringWidth(currentEntry.text);
                timer = intTable[0];
                state = intTable[0];
                scrollX = GameView.screenWidth;
            } else {
                currentEntry = null;
                if (GameView.hasPointer) {
                    yPos = intTable[0];
                }
            }
        }
    }

    private static String decodeString(byte[] data) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int i = 0; i < length; i++) {
            int j = (data[i] & 0xFF);
            // XOR with the position and one key byte, then subtract another key byte
            j ^= (i * 13) & 0xFF;
            j ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            j -= key[i & 0x0F] & 0xFF;
            decoded[i] = (byte)(j & 0xFF);
        }
        // checksum verification
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int storedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Draws the ticker bar and the current entry at {@code scrollX}.
     * With a pointer the bar is a filled rectangle, otherwise a button background.
     */
    public static void draw(ScaledGraphics g) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        boolean endless = GameView.endless;
        int screenWidth = GameView.screenWidth;
        if (currentEntry != null) {
            g.setClip(intTable[0], intTable[0], GameView.screenWidth, GameView.screenHeight);
            if (GameView.hasPointer) {
                g.setColor(intTable[0]);
                g.fillRect(intTable[0], intTable[0], screenWidth, yPos);
            } else {
                HudRenderer2.drawButton(intTable[1], intTable[2], screenWidth + intTable[3], yPos + intTable[4], g);
            }
            g.setClip(intTable[0], intTable[0], screenWidth, yPos + intTable[5]);
            currentEntry.font.drawString(g, currentEntry.text, scrollX, intTable[5], intTable[0]);
        }
    }

    /**
     * Queues a text for the ticker. A text equal to the shown or the last queued
     * one is skipped; a text sharing its leading characters with one of them is
     * appended to that entry instead.
     */
    public static void enqueue(String text, int length, BitmapFont font) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        if (ItemMenu.isFlagSet(text)) {
            return;
        }
        int handled;
        String otherText;
        int pos;
        if (currentEntry != null && currentEntry.text != null && text.equals((otherText = currentEntry.text))) {
            handled = intTable[9];
        } else if (queue.size() > 0 && text.equals((otherText = ((TextEntry) queue.lastElement()).text))) {
            handled = intTable[9];
        } else if (text.length() >= intTable[4]) {
            if (currentEntry != null && currentEntry.text != null && state < intTable[7] && currentEntry.text.length() >= intTable[4] && text.substring(intTable[0], intTable[4]).equals(currentEntry.text.substring(intTable[0], intTable[4]))) {
                otherText = currentEntry.text;
                pos = intTable[13];
                while (pos < text.length() && pos < otherText.length()) {
                    if (text.charAt(pos) != otherText.charAt(pos)) {
                        break;
                    }
                    ++pos;
                }
                String suffix = text.substring(pos, text.length());
                currentEntry.text = currentEntry.text + ", " + suffix;
                textWidth = currentEntry.font.stringWidth(currentEntry.text);
                state = intTable[8];
                timer = intTable[0];
                handled = intTable[9];
            } else if (queue.size() > 0 && (otherText = ((TextEntry) queue.lastElement()).text).length() >= intTable[4] && text.substring(intTable[0], intTable[4]).equals(otherText.substring(intTable[0], intTable[4]))) {
                pos = intTable[13];
                while (pos < text.length() && pos < otherText.length()) {
                    if (text.charAt(pos) != otherText.charAt(pos)) {
                        break;
                    }
                    ++pos;
                }
                String suffix = text.substring(pos, text.length());
                ((TextEntry) queue.lastElement()).text = new StringBuffer(String.valueOf(otherText)).append(", ").append(suffix).toString();
                handled = intTable[9];
            } else {
                handled = intTable[0];
            }
        } else {
            handled = intTable[0];
        }
        if (handled == 0) {
            if (GameView.screenWidth == intTable[14]) {
                restPosition = intTable[9];
            }
            if (queue.size() > intTable[3]) {
                queue.removeElementAt(intTable[0]);
            }
            queue.addElement(new TextEntry(text, font, length));
        }
    }

    private static void initEncodedStrings() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        byte[] encoded = {
        };
        encodedStrings = decodeString(encoded);
    }

    /**
     * Empties the queue, drops the current entry and returns to the state
     * that takes the next entry from the queue.
     */
    public static void reset() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        queue.removeAllElements();
        currentEntry = null;
        state = intTable[5];
        timer = intTable[0];
    }
}
