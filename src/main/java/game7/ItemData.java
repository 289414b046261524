/*
 * Holds one item's fields and tests its rank against bounds kept in a static int table. When the
 * class loads, the static block turns a byte array into a string through decodeEncoded, and
 * initConstants packs that string into ints. isLowRank and isMidRank then read the table. Each
 * static method and each rank check first tests guard, which returns early only when guard equals
 * Integer.MIN_VALUE; guard starts at 0.
 */
package game7;

public final class ItemData {
    public short id;
    public byte rank;
    public byte group;
    public String displayName;
    public String description;
    public byte category;
    public short power;
    public short speed;
    public boolean hidden;

    public ItemData(short id, byte rank, byte group, String name, String description, byte category, short power, short speed, boolean hidden) {
        this.id = id;
        this.rank = rank;
        this.group = group;

        String cleanName = name;
        // Only displayName keeps the name, with the id appended: name "Sword" and id 5 give "Sword
        // (5)".
        displayName = cleanName + " (" + id + ")";

        this.description = description;
        this.speed = speed;
        this.power = power;
        this.category = category;
        this.hidden = hidden;
    }

    public final boolean isLowRank() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return false;
        // A rank outside 0 to constants[0] inclusive yields whether constants[2] is nonzero; a
        // rank inside that range yields whether constants[1] is nonzero.
        if (rank < 0 || rank > constants[0]) {
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }

    public final boolean isMidRank() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return false;
        // Same shape as isLowRank, but with the inclusive range constants[3] to constants[4].
        if (rank < constants[3] || rank > constants[4]) {
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }

    private static int guard = 0;

    private static String encodedConstants;
    private static int constants[];

    private static void initEncoded() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        byte[] data = new byte[]{(byte) 169, (byte) 19, (byte) 50, (byte) 136, (byte) 76, (byte) 248, (byte) 157, (byte) 97, (byte) 124, (byte) 55, (byte) 246, (byte) 174, (byte) 0, (byte) 78, (byte) 59, (byte) 57, (byte) 121, (byte) 195, (byte) 194, (byte) 82, (byte) 37, (byte) 64};
        encodedConstants = decodeEncoded(data);
    }

    private static void initConstants() {
        if (guard != 0 && guard == Integer.MIN_VALUE) return;
        String str = encodedConstants;
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Four characters make one int, the first character being the highest byte: chars 0,
            // 0, 1, 2 give 1*256 + 2 = 258; integer division by 4 drops any leftover characters.
            constants[i] = (((int) str.charAt(i * 4)) << 24) |
                    (((int) str.charAt(i * 4 + 1)) << 16) |
                    (((int) str.charAt(i * 4 + 2)) << 8) |
                    ((int) str.charAt(i * 4 + 3));
        }
    }

    static {
        // initEncoded must run first, because initConstants calls length() on encodedConstants,
        // which is null until then.
        initEncoded();
        initConstants();
    }

    // Decodes the packed constant table; the last two bytes hold a checksum of the payload.
    private static String decodeEncoded(byte[] data) {
        int i;
        if (guard != 0 && guard == Integer.MIN_VALUE) return "";
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] keydatas = {};
        for (i = 0; i < payloadLen; i++) {
            // Each byte is XORed with the low eight bits of i*13, so at i = 20 the mask is 260 &
            // 0xFF = 4, before the two key-table steps.
            int decodedByte = (data[i] & 0xFF) ^
                    ((i * 13) & 0xFF);
            decodedByte ^= keydatas[((3 + 7 * i) & 15)] & 0xFF;
            decoded[i] = (byte) ((decodedByte - (keydatas[i & 15] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (i = 0; i < payloadLen; i++) {
            int byteValue = decoded[i] & 0xFF;
            // Rolling hash kept to 16 bits after every step: payload bytes 1, 2 give 1, then 1*31
            // + 2 = 33.
            checksum = checksum * 31 + byteValue;
            checksum &= 0xFFFF;
        }

        int dataChecksum = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);

        // A mismatch returns an empty string instead of throwing, which leaves the int table with
        // no entries.
        if (checksum != dataChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
