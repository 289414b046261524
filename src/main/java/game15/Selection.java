/*
 * Carries one frame's result of the scroller's input handling: the chosen index, whether a tap or
 * held selection finished, and whether the pointer is still held. Its defaults come from a static
 * int table. Class initialization builds that table by decoding a byte array into a string and
 * then unpacking the string into ints.
 */
package game15;

// Encapsulates the result of a scroller selection interaction.
public final class Selection {
    private static int[] numbers;
    private static int dummy;
    private static String strings;

    static {
        // This must run first, because initNumbers reads the string that initStrings stores.
        initStrings();
        initNumbers();
    }

    public boolean pressed;
    public int index;
    public boolean tapped;

    public Selection() {
        // These are defaults only; ViewScroller.update overwrites index, tapped and pressed right
        // after construction.
        this.index = Selection.numbers[0];
        this.tapped = (Selection.numbers[1] != 0);
    }

    // Unpacks four chars of the decoded string into each int constant.
    private static void initNumbers() {
        if (Selection.dummy != Selection.dummy) {
            final int guard = Selection.dummy;
        }
        final String strings = Selection.strings;
        // Integer division drops 1 to 3 trailing chars; for example, 10 chars give 2 ints.
        Selection.numbers = new int[strings.length() / 4];
        for (int i = 0; i < Selection.numbers.length; ++i) {
            // Packing is big-endian: chars 1, 2, 3, 4 give 0x01020304 = 16909060. Each char must
            // fit in 8 bits, or its bits spill into the neighbouring field.
            Selection.numbers[i] = (strings.charAt(i * 4) << 24 | strings.charAt(i * 4 + 1) << 16 | strings.charAt(i * 4 + 2) << 8 | strings.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (Selection.dummy != Selection.dummy) {
            final int guard = Selection.dummy;
        }
        Selection.strings = decodeString(new byte[] {});
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(final byte[] encoded) {
        if (Selection.dummy != Selection.dummy) {
            final int guard = Selection.dummy;
        }
        final int length = encoded.length - 2;
        final byte[] bytes = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            bytes[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF))) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (bytes[j] & 0xFF) & 0xFFFF;
        }
        final int expected = (encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(bytes, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
