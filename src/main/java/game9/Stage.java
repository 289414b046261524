/*
 * Names one stage for display by filling the '#' placeholder of its StageInfo label with the stage
 * index. The two-argument constructor takes that StageInfo from Game.stages at the given type.
 * describeWithRange sorts types into groups by comparing them with entries of a static int table
 * and, for grouped types, appends a span that ends at the index. Other types, and describe, only
 * fill the placeholder, writing the index in decimal form when decimalMode equals the first table
 * entry.
 */
package game9;

public final class Stage {
    public StageInfo info;

    private static int[] numbers;
    // Compared only with itself, so the checks on it never fire.
    private static int guard;
    private static String numberData;

    public byte flag;
    public int index;

    public Stage() {
    }

    public Stage(int type, int stageNumber) {
        index = stageNumber;
        // The type indexes Game.stages directly, so it must lie inside that array.
        info = Game.stages[type];
    }

    public final String describeWithRange() {
        if (guard != guard) {
            int i = guard;
        }
        String text;
        // The groups are tested in order, so a type that matches entries in more than one group
        // gets the first group's span; type 0 always falls in this first group.
        if (info.type == 0 || info.type == numbers[3] || info.type == numbers[4] || info.type == numbers[5] || info.type == numbers[6] || info.type == numbers[7] || info.type == numbers[8] || info.type == numbers[9]) {
            // The span starts at the index minus entry 27 plus entry 3; for example, with entries
            // 10 and 1, index 25 gives "(16-25)".
            int i2 = (index - numbers[27]) + numbers[3];
            text = Util.replaceAll(info.label, "#", String.valueOf(index)) + " (" + i2 + "-" + index + ")";
        } else if (info.type == numbers[10] || info.type == numbers[11] || info.type == numbers[12] || info.type == numbers[0] || info.type == numbers[13]) {
            // The second group measures its span with entry 2 instead of entry 27.
            int i3 = (index - numbers[2]) + numbers[3];
            text = Util.replaceAll(info.label, "#", String.valueOf(index)) + " (" + i3 + "-" + index + ")";
        } else if (info.type == numbers[14] || info.type == numbers[15] || info.type == numbers[16] || info.type == numbers[17] || info.type == numbers[2] || info.type == numbers[18] || info.type == numbers[19] || info.type == numbers[20] || info.type == numbers[21] || info.type == numbers[22] || info.type == numbers[23] || info.type == numbers[24] || info.type == numbers[25]) {
            // The third group measures its span with entry 17.
            int i4 = (index - numbers[17]) + numbers[3];
            text = Util.replaceAll(info.label, "#", String.valueOf(index)) + " (" + i4 + "-" + index + ")";
        } else if (info.type == numbers[26]) {
            // The single-type group measures its span with entry 15.
            int i5 = (index - numbers[15]) + numbers[3];
            text = Util.replaceAll(info.label, "#", String.valueOf(index)) + " (" + i5 + "-" + index + ")";
        } else {
            // Types outside every group get no span and are handled exactly as in describe.
            if (info.decimalMode == numbers[0]) {
                text = Util.replaceAll(info.label, "#", formatLevel(index));
            } else {
                text = Util.replaceAll(info.label, "#", String.valueOf(index));
            }
        }
        return text;
    }

    public final String describe() {
        if (guard != guard) {
            int i = guard;
        }
        if (info.decimalMode == numbers[0]) {
            return Util.replaceAll(info.label, "#", formatLevel(index));
        }
        return Util.replaceAll(info.label, "#", String.valueOf(index));
    }

    // Packs every four chars of the decoded data into one int.
    private static void loadNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String value = numberData;
        // One to three trailing chars that do not fill a group of four are dropped.
        int count = value.length() / 4;
        numbers = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            numbers[i2] = (value.charAt(i2 * 4) << 24) | (value.charAt((i2 * 4) + 1) << 16) | (value.charAt((i2 * 4) + 2) << 8) | value.charAt((i2 * 4) + 3);
        }
    }

    static {
        decodeData();
        loadNumbers();
    }

    private static void decodeData() {
        if (guard != guard) {
            int i = guard;
        }
        numberData = decodeText(new byte[0]);
    }

    // The last two bytes of the payload hold a checksum of the decoded text.
    private static String decodeText(byte[] payload) {
        if (guard != guard) {
            int i = guard;
        }
        int textLen = payload.length - 2;
        byte[] decoded = new byte[textLen];
        byte[] ks = new byte[0];
        for (int q = 0; q < textLen; q++) {
            // Each byte is XORed with 13 times its index and with one key byte, then another key
            // byte is subtracted, all cut to 8 bits.
            decoded[q] = (byte) ((((payload[q] & 255) ^ ((13 * q) & 255)) ^ (ks[((7 * q) + 3) & 15] & 255)) - (ks[q & 15] & 255));
        }
        int calc = 0;
        for (int q2 = 0; q2 < textLen; q2++) {
            calc = ((calc * 31) + (decoded[q2] & 255)) & 65535;
        }
        // The trailing checksum is big-endian; a mismatch returns an empty string.
        if (calc != (((payload[textLen] & 255) << 8) | (payload[textLen + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Splits the level with entry 1 into a whole part and with entry 2 into digits after the
     * point, leaving off trailing zero digits; for example, with entries 100 and 10, level 300
     * gives "3", 350 gives "3.5", 357 gives "3.57" and 305 gives "3.05".
     */
    private static String formatLevel(int level) {
        if (guard != guard) {
            int i1 = guard;
        }
        if (level % numbers[1] == 0) {
            return String.valueOf(level / numbers[1]);
        }
        // Here the last digit is zero, so only the first digit after the point is kept.
        if (level % numbers[2] == 0) {
            return (level / numbers[1]) + "." + ((level % numbers[1]) / numbers[2]);
        }
        // The tens digit is always written, so a zero in it still appears, as in "3.05".
        return (level / numbers[1]) + "." + ((level % numbers[1]) / numbers[2]) + (level % numbers[2]);
    }
}
