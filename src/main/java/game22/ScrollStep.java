/*
 * Carries the outcome of one Scroller.step call: the picked item index, whether a press is still
 * tracked, and the moved flag. Its field defaults come from an int table that the static block
 * builds by decoding a byte array to text and unpacking it.
 */
package game22;

public final class ScrollStep {
	public int targetIndex = ScrollStep.constants[0];

	public boolean tracking;

	public boolean moved = (ScrollStep.constants[1] != 0);

    private static String encodedText;
    private static int opaqueCounter;
    static {
        // initEncodedText must run first, because initConstants reads encodedText.
        initEncodedText();
        initConstants();
    }
    // Each constant is packed into four consecutive chars of the decoded text.
    private static void initConstants() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
        String s = encodedText;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }
    private static void initEncodedText() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
        encodedText = decodeString(new byte[]{});
    }
    // Decodes the packed constant text; returns "" when the checksum does not match.
    private static String decodeString(byte[] buf) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = 0;
        int len = buf.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // The key byte for position i mixes the key entry at (i*7+3) mod 16 with i*13.
            // Decoding XORs that byte off, then subtracts the key entry at i mod 16.
            int k = ((key[(i * 7 + 3) & 0x0F] & 0xFF) ^ ((i * 13) & 0xFF)) & 0xFF;
            int d = ((buf[i] & 0xFF) ^ k) & 0xFF;
            d = (d - (key[i & 0x0F] & 0xFF)) & 0xFF;
            data[i] = (byte) d;
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // This is a 16-bit rolling sum. For example, data bytes {1, 2} give 1, then 1*31+2 =
            // 33, so the stored pair must read 0x0021.
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((buf[len] & 0xFF) << 8) | (buf[len + 1] & 0xFF);
        if (sum != stored)
            return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static int[] constants;
}
