/*
 * Holds one card's fixed data (id, tier, group, display label, info text, kind, power, defense and
 * a ready flag). The static block first builds the string S from an inline byte array, then packs
 * S into the int table N. isLowTier and isMidTier test the tier against ranges and flags taken
 * from N.
 */
package game13;

public final class CardDef {
    public short id;
    public byte tier;
    public byte group;
    public String label;
    public String info;
    public byte kind;
    public short power;
    public short defense;
    public boolean ready;

    public CardDef(short id, byte tier, byte group, String name, String info, byte kind, short power, short defense, boolean ready) {
        this.id = id;
        this.tier = tier;
        this.group = group;
        // The label is the given name followed by the id in parentheses, so id 7 gives "<name>
        // (7)"; the name itself is not stored separately.
        this.label = name + " (" + this.id + ")";
        this.info = info;
        this.kind = kind;
        this.power = power;
        this.defense = defense;
        this.ready = ready;
    }

    /**
     * Filled once by initNumbers; isLowTier and isMidTier index it, so it must be ready before
     * either runs.
     */
    private static int[] N;

    // Packs each group of four chars of S into one int.
    private static void initNumbers() {
        // Integer division drops any trailing chars beyond a multiple of four; each char is ORed
        // into an 8-bit slot, so chars above 255 spill into the neighbouring slot.
        String src = S;
        int count = src.length() / 4;
        N = new int[count];
        for (int k = 0; k < count; k++) {
            N[k] = (src.charAt(k * 4) << 24) | (src.charAt(k * 4 + 1) << 16)
                    | (src.charAt(k * 4 + 2) << 8)
                    | src.charAt(k * 4 + 3);
        }
    }

    // Decodes the bytes; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(byte[] encoded) {
        // The two trailing checksum bytes are excluded from the payload; each payload byte is
        // XORed with the low byte of k*13 and a key byte, then a second key byte is subtracted,
        // masked to 8 bits.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };
        for (int k = 0; k < len; k++) {
            decoded[k] = (byte) ((((encoded[k] & 255) ^ ((k * 13) & 255)
                    ^ (key[((k * 7) + 3) & 15] & 255)) - (key[k & 15] & 255)) & 255);
        }
        // Rolling hash sum*31+byte kept to 16 bits, compared with the last two bytes read
        // big-endian.
        int sum = 0;
        for (int m = 0; m < len; m++) {
            sum = ((sum * 31) + (decoded[m] & 255)) & 65535;
        }
        if (sum != (((encoded[len] & 255) << 8) | (encoded[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static String S;

    private static void initStrings() {
        byte[] encoded = new byte[22];
        encoded[0] = -87;
        encoded[1] = 19;
        encoded[2] = 50;
        encoded[3] = -120;
        encoded[4] = 76;
        encoded[5] = -8;
        encoded[6] = -99;
        encoded[7] = 97;
        encoded[8] = 124;
        encoded[9] = 55;
        encoded[10] = -10;
        encoded[11] = -82;
        encoded[13] = 78;
        encoded[14] = 59;
        encoded[15] = 57;
        encoded[16] = 121;
        encoded[17] = -61;
        encoded[18] = -62;
        encoded[19] = 82;
        encoded[20] = 37;
        encoded[21] = 64;
        // Index 12 is never assigned, so it keeps Java's default 0.
        S = decodeString(encoded);
    }

    public final boolean isLowTier() {
        // A negative tier fails the first test and falls to the N[2] result.
        if (this.tier >= 0 && this.tier <= N[0]) {
            return N[1] != 0;
        }
        return N[2] != 0;
    }

    public final boolean isMidTier() {
        if (this.tier >= N[3] && this.tier <= N[4]) {
            return N[1] != 0;
        }
        return N[2] != 0;
    }

    static {
        // Order matters: initNumbers reads S, which is still null until initStrings has run.
        initStrings();
        initNumbers();
    }
}
