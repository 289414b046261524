/*
 * Derives three tuning numbers for a booking's stage. primaryValue and secondaryValue come from a
 * pair of Resources tables chosen by the booking's state: minor, then final, then first phase,
 * else a constant. baseValue always comes from Resources.baseTable. Each lookup goes through
 * pickEntry, which keeps the stage index inside the table. The constants it relies on are unpacked
 * once in the static initializer, before any constructor can run.
 */
package game6;

public final class LevelTuning {

    int primaryValue;
    private static String encodedConstants;
    private static int[] constants;
    int secondaryValue;
    int baseValue;

    static {
        // Order matters: initConstants parses encodedConstants, so the string must be decoded
        // first.
        initEncodedStrings();
        initConstants();
    }

    public LevelTuning(Booking booking) {
        int stage = booking.stage;
        // The checks run in this order, so a booking that is both minor and final uses the minor
        // tables.
        if (booking.isMinor()) {
            this.primaryValue = pickEntry(Resources.minorPrimaryTable, stage);
            this.secondaryValue = pickEntry(Resources.minorSecondaryTable, stage);
        } else if (booking.isFinalState()) {
            this.primaryValue = pickEntry(Resources.finalPrimaryTable, stage);
            this.secondaryValue = pickEntry(Resources.finalSecondaryTable, stage);
        } else if (booking.isFirstPhase()) {
            this.primaryValue = pickEntry(Resources.firstPrimaryTable, stage);
            this.secondaryValue = pickEntry(Resources.firstSecondaryTable, stage);
        } else {
            // Fallback for a booking in none of the three states: both values take the same
            // constant instead of a table entry.
            this.primaryValue = constants[0];
            this.secondaryValue = constants[0];
        }
        // baseValue is looked up in every branch, including the fallback.
        this.baseValue = pickEntry(Resources.baseTable, stage);
    }

    // Returns the table entry at index, with the index clamped to the table bounds
    private static int pickEntry(int[] table, int index) {
        // A null or empty table yields constants[0] rather than an index error.
        if (table == null || table.length == 0) {
            return constants[0];
        }
        if (index < 0) {
            index = constants[0];
        }
        // An index at or past the end becomes table.length - constants[1], counted back from the
        // table length.
        if (index >= table.length) {
            index = table.length - constants[1];
        }
        return table[index];
    }

    private static String decodeString(byte[] data) {
        // The last two bytes of data hold a big-endian 16-bit checksum, and the bytes before them
        // are the encoded text. Each text byte is XORed with (i*13)&255 and with a key byte at
        // (i*7+3)&15, then a key byte at i&15 is subtracted modulo 256.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            int pos = i * 13 & 0xFF;
            int k1 = key[i * 7 + 3 & 0xF] & 0xFF;
            int xored = b ^ pos ^ k1;
            int k2 = key[i & 0xF] & 0xFF;
            decoded[i] = (byte) (xored - k2 & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            // The checksum is h = h*31 + byte, kept to 16 bits. For decoded bytes 65,66 it is
            // 65*31+66 = 2081, so the trailing bytes would have to be 8 and 33.
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch returns an empty string instead of the decoded bytes.
        if (hash != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedStrings() {
        encodedConstants = decodeString(new byte[]{-55, -89, 119, -19, 100, -60, -128, 15, 0, 1});
    }

    private static void initConstants() {
        // Four chars form one int, first char highest: chars 0,0,1,2 give 256+2 = 258. Chars left
        // over past a multiple of four are ignored.
        int count = encodedConstants.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = encodedConstants.charAt(i * 4) << 24
                    | encodedConstants.charAt(i * 4 + 1) << 16
                    | encodedConstants.charAt(i * 4 + 2) << 8
                    | encodedConstants.charAt(i * 4 + 3);
        }
    }
}
