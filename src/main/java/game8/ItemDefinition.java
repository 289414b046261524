/*
 * Holds one item's kind, level, action strings and short codes. The name and description are
 * stored already wrapped into lines, using a compact font and a serif font. The wrap width comes
 * from a number table that the static initializer builds from decoded text. That text must be
 * decoded before the table is built.
 */
package game8;

public final class ItemDefinition {

    private static int[] numbers;
    private static String numberTableSource;
    private static int opaqueCheck;
    public int kind;
    public String[] names;
    public String[] descriptions;
    public String[] actions;
    public short[] codes;
    public short level;

    static {
        // initDecodedText sets numberTableSource, which initNumberTable needs, so the two calls
        // cannot be swapped.
        initDecodedText();
        initNumberTable();
    }

    public ItemDefinition(final short mask, final byte _kind,
    final String name,
    final String descr, final String[] _actions,
    final short[] reqs, final short lvl) {
        // The signed byte widens to int, so negative kinds stay negative.
        kind = _kind;
        // Wrapping happens once here; changing the name later does not rewrap names.
        names = BitmapFont.fontCompact
        .wrapLines(name, numbers[0]);
        descriptions = BitmapFont.fontSerif.wrapLines(
        descr, numbers[0]);
        // Both arrays are stored by reference, so the caller and this object share them.
        actions = _actions;
        codes = reqs;
        level = lvl;
    }

    private static void initNumberTable() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // every four chars of the source pack one int
        final String source = numberTableSource;
        // One int per four chars; any trailing remainder is ignored.
        numbers = new int[source.length() / 4];
        int index = 0;
        while (index < numbers.length) {
            // Char bits are ORed at shifts 24, 16, 8 and 0, so chars 0x00, 0x00, 0x01 and 0x02
            // give 258.
            numbers[index] =
            (source.charAt(index * 4) << 24) | (source
            .charAt(
            index * 4 + 1) << 16) | (source
            .charAt(
            index * 4 + 2) << 8) | (source
            .charAt(
            index * 4 + 3));
            ++index;
        }
    }

    private static String decodeString(final byte[] data) {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        // The final two bytes are a big-endian checksum over the decoded bytes.
        final int len = data.length - 2;
        final byte[] dst = new byte[len];
        final byte[] mask = new byte[]{};
        int i = 0;
        while (i < len) {
            dst[i] = (byte) ((data[i]
            & 0xFF ^
            (i * 13 & 0xFF)
            ^ mask[i * 7 + 3 & 0xF]
            & 0xFF) - (mask[i & 0xF]
            & 0xFF) & 0xFF);
            i++;
        }
        // 16-bit rolling hash over the output: sum*31 plus the byte, then masked.
        int sum1 = 0;
        int index = 0;
        while (index < len) {
            sum1 =
            sum1 * 31 +
            (dst[index] & 0xFF) &
            0xFFFF;
            index++;
        }
        // The text is returned only when the checksum matches; otherwise the result is empty.
        if (sum1 !=
        (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        } else {
            try {
                return new String(dst, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initDecodedText() {
        if (opaqueCheck != opaqueCheck) {
            opaqueCheck = opaqueCheck;
        }
        numberTableSource = decodeString(new byte[]{} /* encoded data */);
    }
}
