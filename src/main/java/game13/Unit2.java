/*
 * Records one unit's id, kind, label, health, priority, active flag and a resolved Actor target.
 * The first constructor maps a kind code through a static int table and resolves target either
 * from the Actor singleton or from World.getActor. The second constructor sets only kind, label,
 * health and priority. The static methods walk World.units from a start index taken from the
 * table, re-resolving or clearing targets, so every entry from that index on must be a Unit2. The
 * table is decoded from embedded bytes at class load, with initStrings running before
 * initConstants.
 */
package game13;

public final class Unit2 {
    public int uid;
    /**
     * Holds the local Actor instance when uid matches it, and otherwise the result of
     * World.getActor; refreshTargets and clearTarget may overwrite it later.
     */
    public Actor target;
    public boolean active;
    public short kind;
    public String label;
    public int health;
    public int priority;
    private static String encodedConstants;
    private static int[] constants;
    private static int opaque;

    static {
        initStrings();
        initConstants();
    }

    public Unit2(int unitId, byte kindCode, String text, boolean isActive) {
        uid = unitId;
        active = isActive;
        // Codes 0 to 6 pick table entries 0 to 6, cast to short so only the low 16 bits are kept.
        // Any other code, including a negative byte, leaves kind at 0.
        switch (kindCode) {
            case 0:
                kind = (short)constants[0];
                break;
            case 1:
                kind = (short)constants[1];
                break;
            case 2:
                kind = (short)constants[2];
                break;
            case 3:
                kind = (short)constants[3];
                break;
            case 4:
                kind = (short)constants[4];
                break;
            case 5:
                kind = (short)constants[5];
                break;
            case 6:
                kind = (short)constants[6];
                break;
        }
        label = text;
        // The local actor is checked first, so the local unit points at the singleton rather than
        // at a World lookup.
        if (unitId == Actor.getInstance().unitId)
            target = Actor.getInstance();
        else
            target = World.getActor(unitId);
    }

    /**
     * Leaves uid 0, active false and target null. If such a unit sits in the scanned range,
     * refreshTargets looks up uid 0 for it unless the local actor's id is 0.
     */
    public Unit2(byte kindCode, int health, String text, int rank) {
        // Uses the same code-to-kind mapping as the first constructor, with the same default of 0
        // for unknown codes.
        switch (kindCode) {
            case 0:
                kind = (short)constants[0];
                break;
            case 1:
                kind = (short)constants[1];
                break;
            case 2:
                kind = (short)constants[2];
                break;
            case 3:
                kind = (short)constants[3];
                break;
            case 4:
                kind = (short)constants[4];
                break;
            case 5:
                kind = (short)constants[5];
                break;
            case 6:
                kind = (short)constants[6];
                break;
        }
        label = text;
        this.health = health;
        priority = rank;
    }

    public static void refreshTargets() {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        int index;
        // Starts at table entry 7, so units stored before that index are never refreshed.
        for (index = constants[7]; index < World.units.size(); index++) {
            // The cast throws ClassCastException if an element in the scanned range is not a
            // Unit2.
            Unit2 player = (Unit2) World.units.elementAt(index);
            // The local actor's own unit keeps its current target, while every other unit receives
            // a fresh World.getActor result for its uid.
            if (player.uid != Actor.getInstance().unitId)
                player.target = World.getActor(player.uid);
        }
    }

    private static void initConstants() {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        int length = encodedConstants.length();
        // Integer division drops any partial group of chars at the end.
        constants = new int[length / 4];
        for (int index = 0; index < length / 4; index++) {
            // Combines four chars big-endian with plain OR, so chars 0,1,0,0 give 65536.
            constants[index] = encodedConstants.charAt(index * 4) << 24
                    | encodedConstants.charAt(index * 4 + 1) << 16
                    | encodedConstants.charAt(index * 4 + 2) << 8
                    | encodedConstants.charAt(index * 4 + 3);
        }
    }

    private static String decode(byte[] class_bytes) {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        // The payload excludes the final two bytes, which carry the checksum.
        int length = class_bytes.length - 2;
        byte[] byteString = new byte[length];
        byte[] byteKey = {};

        for (int index = 0; index < length; index++) {
            int subtractKey = byteKey[index & 0xF] & 0xFF;
            int xorKey = byteKey[((index * 7) + 3) & 0xF] & 0xFF;
            int indexMix = (index * 13) & 0xFF;
            // XORs with (index*13)&0xFF and one key byte, then subtracts another key byte,
            // wrapping modulo 256. At index 4 the mix is 52 and the key entries used are 4 and
            // (31&0xF) = 15.
            byteString[index] = (byte) (((class_bytes[index] & 0xFF) ^ indexMix ^ xorKey) - subtractKey & 0xFF);
        }

        int checksum = 0;
        // A rolling hash modulo 65536: bytes 0,7 give 0 and then 7, matching the trailer
        // 0x00,0x07.
        for (int index = 0; index < length; index++)
            checksum = (checksum * 31 + (byteString[index] & 0xFF)) & 0xFFFF;

        int checkExpected = ((class_bytes[length] & 0xFF) << 8) | (class_bytes[length + 1] & 0xFF);
        // When the trailer does not match, decode returns empty and the table has no entries.
        if (checksum != checkExpected)
            return "";

        String resultString = "";
        try {
            // Because decoding is UTF-8, the number of chars can be smaller than the number of
            // payload bytes.
            resultString = new String(byteString, 0, length, "UTF-8");
        } catch (Exception ex) {
            resultString = "";
        }
        return resultString;
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        byte[] encoded = {};

        encodedConstants = decode(encoded);
    }

    public static void clearTarget(int unitId) {
        if (opaque != opaque) {
            int ignored = opaque; // Never true; obfuscation noise
        }
        int index;
        // Scans from the same table-given start index as refreshTargets, so earlier entries are
        // not searched.
        for (index = constants[7]; index < World.units.size(); index++) {
            Unit2 player = (Unit2) World.units.elementAt(index);
            // Stops at the first matching uid, so any later unit with the same uid keeps its
            // target.
            if (player.uid == unitId) {
                player.target = null;
                break;
            }
        }
    }
}
