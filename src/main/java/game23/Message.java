/*
 * Carries one subtitle entry: its text, the font to draw it with, and how long it stays on screen.
 * The one-argument constructor uses the title font and the duration numbers[0], so the static
 * initializer must fill numbers from the decoded string before any instance is built.
 */
package game23;

public final class Message {

    public int duration;
    private static int[] numbers;
    private static String encodedStrings;
    BitmapFont font;
    /**
     * Not final: SubtitleManager rewrites this text in place when it merges new text into a queued
     * or current message.
     */
    public String text;

    static {
        initEncodedStrings();
        initNumbers();
    }

    public Message(String str) {
        super();
        this.font = BitmapFont.titleFont;
        this.text = str;
        this.duration = numbers[0];
    }

    /**
     * Takes the font and duration as given, with no checks.
     */
    public Message(String str, BitmapFont f, int dur) {
        super();
        this.font = f;
        this.text = str;
        this.duration = dur;
    }

    private static void initNumbers() {
        String s = encodedStrings;
        int length = s.length() / 4;
        numbers = new int[length];
        for (int idx = 0; idx < length; idx++) {
            numbers[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }

    private static void initEncodedStrings() {
        byte[] data = new byte[]{27, -115, -116, 95, 0, 20};
        encodedStrings = decodeString(data);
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
        // If the checksum does not match or the encoding fails, the result is an empty string, and
        // initNumbers then builds an empty numbers array.
        long expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(payload, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
