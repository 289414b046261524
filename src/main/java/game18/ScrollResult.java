/*
 * Holds the outcome of one Scroller.tick call: the selected position, whether a selection fired,
 * and whether a drag is still active. Its defaults come from a static int table, which is built
 * once by decoding an embedded byte payload and packing the resulting text four chars per int.
 */
package game18;

public final class ScrollResult {
    public int position = constants[0];
    public boolean touching;
    public boolean snapped = constants[1] != 0;

    // Numeric values unpacked from text, four chars per int
    private static int[] constants;
    private static String text;
    private static int opaqueValue = 0;

    static {
        // initText must run first, because initConstants reads text, and text stays null until
        // decodeText has filled it.
        initText();
        initConstants();
    }

    private static void initConstants() {
        if (opaqueValue != 0) opaqueValue = 0;

        String s = text;
        // Chars past the last full group of four are dropped, so a 10-char text yields two ints.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initText() {
        if (opaqueValue != 0) opaqueValue = 0;

        byte[] enc = new byte[0];
        text = decodeText(enc);
    }

    // Decodes the payload and checks its trailing 16-bit checksum; returns "" on mismatch
    private static String decodeText(byte[] data) {
        if (opaqueValue != 0) opaqueValue = 0;

        final int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] keys = new byte[0];
        int i = 0;

        // Each output byte is the input byte XORed with (i*13)&0xff and with one of sixteen key
        // bytes, then has another key byte subtracted, and is kept to 8 bits.
        while (i < len) {
            int b1 = data[i] & 0xff;
            int b2 = (i * 13) & 0xff;
            int b3 = b1 ^ b2;
            int b4 = keys[(i * 7 + 3) & 0x0f] & 0xff;
            int b5 = b3 ^ b4;
            int b6 = keys[i & 0x0f] & 0xff;
            int b7 = b5 - b6;
            out[i] = (byte) (b7 & 0xff);
            i++;
        }

        int checksum = 0;
        int index = 0;
        while (index < len) {
            checksum = (((checksum * 31) & 0xffff) + (out[index] & 0xff)) & 0xffff;
            index++;
        }

        // The last two input bytes hold the expected sum in big-endian order, which is why len
        // leaves them out.
        int expected = (int) ((data[len] << 8 & 0xff00) + (data[len + 1] & 0xff));
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
