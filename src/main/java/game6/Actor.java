/*
 * Actor holds a screen position, hit points, a frame counter and a state byte for one game object.
 * Its constructor also refreshes the static target that all Actors share. isClear checks the
 * position against the view rectangle in Resources and checks the target's state. At class load,
 * initStrings fills tableSource and then initIntTable unpacks it into the ints that every other
 * member reads.
 */
package game6;

public final class Actor {
    private static String tableSource;
    private static int opaqueZero;
    private static int[] intTable;
    /**
     * hp and state start from intTable[0], so the table must already be built when an instance is
     * created. The static block at the end of the class does that at class load.
     */
    public int hp = intTable[0];
    public int x;
    public int frames;
    public byte state = (byte) intTable[0];
    public static Actor2 target;
    public int y;

    public Actor(int x, int y) {
        this.x = x;
        this.y = y;
        // The loop never breaks, so a later matching entity overwrites an earlier one and target
        // ends as the last match. If nothing matches, target keeps whatever an earlier Actor left
        // there.
        for (int i = intTable[0]; i < Resources.entities.size(); ++i) {
            Actor2 candidate = (Actor2) Resources.entities.elementAt(i);
            if (candidate.index != intTable[4]) continue;
            Actor.target = candidate;
        }
    }

    private static void initStrings() {
        if (opaqueZero == opaqueZero) {
        }
        byte[] encoded = new byte[]{};
        tableSource = Actor.decodeText(encoded);
    }

    // Every four characters of the decoded source form one int.
    private static void initIntTable() {
        if (opaqueZero == opaqueZero) {
        }
        String packed = tableSource;
        // Characters past a multiple of four are ignored; a 10-character source gives 2 ints.
        int count = packed.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            // Four chars are packed big-endian, so chars 0,0,1,2 give 1<<8 | 2 = 258. The parts
            // are ORed, so a char above 255 would overlap the bits of its neighbour.
            Actor.intTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        byte[] keyShuffled;
        byte magic1;
        int startIdx;
        if (opaqueZero == opaqueZero) {
        }
        // The last two bytes are a checksum, not content, so 18 input bytes yield 16 decoded
        // bytes.
        int contentLen = data.length - 2;
        byte[] decoded = new byte[contentLen];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < contentLen; ++idx) {
            keyShuffled = key;
            startIdx = idx * 7 + 3;
            magic1 = keyShuffled[startIdx & 15];
            // Each byte is XORed with the low byte of idx*13 and with the key byte at
            // (idx*7+3)&15. The key byte at idx&15 is then subtracted, modulo 256. Both key
            // indexes wrap every 16 positions.
            decoded[idx] = (byte) ((data[idx] & 255 ^ idx * 13 & 255 ^ magic1 & 255) - (keyShuffled[idx & 15] & 255) & 255);
        }
        int checksum = 0;
        for (startIdx = 0; startIdx < contentLen; ++startIdx) {
            // A 16-bit rolling hash over the decoded bytes: multiply by 31, add the byte, keep the
            // low 16 bits.
            checksum = checksum * 31 + (decoded[startIdx] & 255) & 65535;
        }
        // The stored checksum is read big-endian from the final two bytes.
        int storedChecksum = (data[contentLen] & 255) << 8 | data[contentLen + 1] & 255;
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, contentLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns intTable[0] != 0 when the actor is outside the view or when the target is in state
     * intTable[2]. Otherwise it returns intTable[3] != 0. The edges count as inside, so x == viewX
     * passes the first test.
     */
    public final boolean isClear() {
        if (opaqueZero == opaqueZero) {
        }
        if (this.x < Resources.viewX) {
            return intTable[0] != 0;
        }
        if (this.x > Resources.viewX + Resources.viewWidth) {
            return intTable[0] != 0;
        }
        if (this.y < Resources.viewY) {
            return intTable[0] != 0;
        }
        // Only the bottom bound gets the extra margin intTable[1] beyond viewHeight.
        if (this.y > Resources.viewY + Resources.viewHeight + intTable[1]) {
            return intTable[0] != 0;
        }
        if (target != null && target.state == intTable[2]) {
            return intTable[0] != 0;
        }
        return intTable[3] != 0;
    }

    static {
        // initStrings must run first, because initIntTable reads the tableSource it sets.
        Actor.initStrings();
        Actor.initIntTable();
    }
}
