/*
 * Holds one global hint banner in static fields. setText, show and showDefault load the text and
 * timer, reset clears it, and render draws it each frame. Layout and timing integers come from a
 * string decoded in the static initializer, so every method depends on that initializer having
 * filled numbers first. render draws Map.hintOverride in place of the stored text whenever that
 * override is non-null.
 */
package game23;

public final class HintOverlay {

    private static String secondLine;     // second line text
    public static boolean visible;
    private static int[] numbers;
    private static String text;           // displayed text
    static boolean active;                // display active
    public static int timer;              // display timer
    private static String encodedStrings;

    static {
        // Order matters: initNumbers reads encodedStrings, so the string has to be decoded first.
        initEncodedStrings();
        initNumbers();
    }

    private static void initEncodedStrings() {
        byte[] data = new byte[]{};
        encodedStrings = decodeString(data);
    }

    /**
     * Works like showDefault but with text from the caller: the timer starts at numbers[1] and
     * visible is set from numbers[0].
     */
    public static void show(String s) {
        setText(s, null, numbers[1]);
        visible = numbers[0] != 0;
    }

    public static void reset() {
        text = "";
        secondLine = null;
        active = numbers[9] != 0;
        visible = numbers[9] != 0;
        timer = numbers[9];
    }

    public static void render(ScaledGraphics g) {
        String displayText = text;
        if (Map.hintOverride != null) {
            displayText = Map.hintOverride;
        }
        // The box is drawn only while active is true and World has not hidden the overlay, and
        // then only if visible is false or the timer is at numbers[2] or below.
        if (active && (!visible || timer <= numbers[2]) && !World.overlayHidden) {
            MenuRenderer.drawBox(GameScreen.halfWidth - numbers[3], numbers[4], numbers[5], numbers[6], g);
            if (visible) {
                GameScreen.drawTitle(GameScreen.halfWidth - BitmapFont.iconFont.stringWidth(displayText) / numbers[7] - numbers[4],
                        numbers[8], g, numbers[9] != 0);
                BitmapFont.iconFont.drawString(g, displayText, GameScreen.halfWidth + numbers[10], numbers[11], numbers[7]);
            } else {
                // With a second line, the main text and secondLine are drawn at two separate
                // heights in different fonts; otherwise the single line is drawn at the height
                // numbers[11].
                if (secondLine != null) {
                    BitmapFont.iconFont.drawString(g, displayText, GameScreen.halfWidth, numbers[12], numbers[7]);
                    BitmapFont.titleFont.drawString(g, secondLine, GameScreen.halfWidth, numbers[13], numbers[7]);
                } else {
                    BitmapFont.iconFont.drawString(g, displayText, GameScreen.halfWidth, numbers[11], numbers[7]);
                }
            }
        }
    }

    public static void showDefault() {
        setText(StringTable2.defaultHint, null, numbers[1]);
        visible = numbers[0] != 0;
    }

    public static void setText(String str1, String str2, int time) {
        // A null first string is ignored entirely, so the previous text, second line and timer
        // stay in place.
        if (str1 != null) {
            active = numbers[0] != 0;
            text = str1;
            secondLine = str2;
            timer = time;
        }
    }

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] payload = new byte[len];
        byte[] key = new byte[16];
        byte[] cipher = key;
        for (int i = 0; i < len; i++) {
            payload[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (cipher[(i * 7 + 3) & 0xF] & 0xFF)) - (cipher[i & 0xF] & 0xFF));
        }
        long sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit hash in which each step multiplies by 31 and adds the next byte. A
            // mismatch with the big-endian value in the last two input bytes yields an empty
            // string.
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

    private static void initNumbers() {
        String s = encodedStrings;
        int length = s.length() / 4;
        numbers = new int[length];
        for (int idx = 0; idx < length; idx++) {
            // Packs each group of four chars into one int with the first char in the highest byte;
            // the chars 0, 0, 1, 2 give 258.
            numbers[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16) | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }
}
