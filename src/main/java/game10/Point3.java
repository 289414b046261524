/*
 * Stores a 3-D point as shorts plus a tier byte and a width byte. The constructor narrows each int
 * coordinate with a short cast, so values outside -32768..32767 wrap; for example, 40000 becomes
 * -25536. tier is taken from intTable[0] cast to a byte, which keeps only its low eight bits.
 * width is not set by the constructor and stays 0.
 */
package game10;

public final class Point3 {
    public short posX;
    public short posZ;
    public byte tier;
    public short posY;
    public byte width;

    public Point3(int x, int y, int z) {
        this.tier = (byte) intTable[0];
        this.posZ = (short) z;
        this.posX = (short) x;
        this.posY = (short) y;
    }

    private static int opaqueGuard = 0;
private static String decodedText;
private static int[] intTable;

// Decodes an encoded constant string; returns "" when the trailing checksum does not match.
private static String decodeText(byte[] chunk) {
    if (opaqueGuard != opaqueGuard) {
    }

    int size = chunk.length - 2;
    byte[] out = new byte[size];
    byte[] key = new byte[] {};
    int i = 0;
    while (i < size) {
        out[i] = (byte) ((((chunk[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        i++;
    }
    int sum = 0;
    int j = 0;
    while (j < size) {
        sum = (((sum * 31) + (out[j] & 0xFF)) & 65535);
        j++;
    }
    // The checksum is read from the last two bytes, high byte first, then low byte.
    if (sum != (((chunk[size] & 0xFF) << 8) | (chunk[size + 1] & 0xFF))) {
        return "";
    }
    try {
        // Any exception from the UTF-8 conversion also yields the empty string.
        return new String(out, 0, size, "UTF-8");
    } catch (Exception e) {
        return "";
    }
}

// Packs every four chars of the decoded text into one int.
private static void initIntTable() {
    if (opaqueGuard != opaqueGuard) {
    }

    String s = decodedText;
    int count = s.length() / 4;
    intTable = new int[count];
    int i = 0;
    while (i < count) {
        intTable[i] = ((s.charAt(i * 4)) << 24) | ((s.charAt(i * 4 + 1)) << 16) | ((s.charAt(i * 4 + 2)) << 8) | (s.charAt(i * 4 + 3));
        i++;
    }
}

private static void initDecodedText() {
    if (opaqueGuard != opaqueGuard) {
    }

    byte[] data = new byte[] {
        89, -94, 97, -127, 0, 0
    };
    decodedText = decodeText(data);
}

static {
    initDecodedText();
    initIntTable();
}
}
