/*
 * Message is a mutable record pairing ticker text with a display duration and the BitmapFont used
 * to draw it. The one-argument constructor defaults the font to FONT_LABEL_C and the duration to
 * constants[0]. The three-argument constructor takes all three values explicitly. text is public
 * and can be appended to after construction.
 */
package game10;

public final class Message {
    public String text;
    public int duration;
    BitmapFont renderer;
    private static int[] constants;
    private static String encodedStrings;
    private static int guard;

    static {
        initEncodedStrings();
        initConstants();
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String val = encodedStrings;
        // Each four decoded characters become one int, so four payload characters yield exactly
        // one constant.
        int len = val.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; ++i) {
            constants[i] =
                    (val.charAt(i * 4) << 24) |
                            (val.charAt(i * 4 + 1) << 16) |
                            (val.charAt(i * 4 + 2) << 8) |
                            (val.charAt(i * 4 + 3));
        }
    }

    private static void initEncodedStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // Six bytes are four payload bytes plus a two-byte checksum.
        byte[] e = new byte[]{27, -115, -116, 95, 0, 20};
        encodedStrings = decodeString(e);
    }

    public Message(String s) {
        this.renderer = BitmapFont.FONT_LABEL_C;
        this.text = s;
        // This reads the static table, so the static initializer must finish before a one-argument
        // Message is built.
        this.duration = constants[0];
    }

    public Message(String s, BitmapFont f, int ms) {
        this.renderer = f;
        this.text = s;
        this.duration = ms;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }

        int len = encoded.length - 2;
        byte[] result = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int e = encoded[i] & 0xFF;
            e ^= (i * 13) & 0xFF;
            e ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            e = (e - (k[i & 0x0F] & 0xFF)) & 0xFF;
            result[i] = (byte) e;
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (h != stored) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
