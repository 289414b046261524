/*
 * Records an entity's type code, name and target, with Game.entities holding instances that the
 * static helpers walk. Both constructors map a type index 0 to 6 to a code from a static int
 * table. The first also sets session, visibility and target, and the second sets level and
 * priority. refreshTargets re-resolves the targets of listed entities from a table start index
 * onward, skipping the local unit's session. clearTarget drops the target of the first entity with
 * a given session id. The static initializer fills the table by decoding text, then packing four
 * chars per int.
 */
package game16;

public final class Entity2 {

    public short typeCode;
    public int level;
    public int priority;
    public int sessionId;
    public String name;
    public Unit target;
    public boolean visible;
    private static String entityText;
    private static int opaqueSeed;
    private static int[] entityConstants;
    /**
     * An index outside 0 to 6 matches no case, so typeCode stays 0.
     */
    public Entity2(int i, byte byte0, String s, boolean flag) {
        sessionId = i;
        visible = flag;
        switch (byte0) {
            case 0:
                typeCode = (short) entityConstants[0];
                break;
            case 1:
                typeCode = (short) entityConstants[1];
                break;
            case 2:
                typeCode = (short) entityConstants[2];
                break;
            case 3:
                typeCode = (short) entityConstants[3];
                break;
            case 4:
                typeCode = (short) entityConstants[4];
                break;
            case 5:
                typeCode = (short) entityConstants[5];
                break;
            case 6:
                typeCode = (short) entityConstants[6];
                break;
        }
        name = s;
        // When the id equals the session of the unit from Unit.create(), that unit becomes the
        // target. Otherwise Game.findUnit looks it up by id.
        if (i == Unit.create().sessionId) {
            target = Unit.create();
        } else {
            target = Game.findUnit(i);
        }
    }

    /**
     * This form binds no target, so sessionId stays 0 and visible stays false.
     */
    public Entity2(byte byte0, int i, String s, int j) {
        switch (byte0) {
            case 0:
                typeCode = (short) entityConstants[0];
                break;
            case 1:
                typeCode = (short) entityConstants[1];
                break;
            case 2:
                typeCode = (short) entityConstants[2];
                break;
            case 3:
                typeCode = (short) entityConstants[3];
                break;
            case 4:
                typeCode = (short) entityConstants[4];
                break;
            case 5:
                typeCode = (short) entityConstants[5];
                break;
            case 6:
                typeCode = (short) entityConstants[6];
                break;
        }
        name = s;
        level = i;
        priority = j;
    }

    public static void refreshTargets() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // The scan starts at a table index rather than 0, so entries before it are not visited.
        int i = entityConstants[7];
        for (; i < Game.entities.size(); i++) {
            Entity2 entity;
            // Entries with the Unit.create() session keep whatever target they already hold.
            if ((entity = (Entity2) Game.entities.elementAt(i)).sessionId != Unit.create().sessionId) {
                // Overwrites the target with whatever findUnit returns for the stored id.
                entity.target = Game.findUnit(entity.sessionId);
            }
        }

    }

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeEntityText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            // Same per-byte transform as the other decoders: an XOR with idx*13 and a key byte,
            // then a key-byte subtraction, masked to eight bits.
            out[idx] = (byte) (((data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (key[(idx * 7 + 3) & 0xf] & 0xff)) - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // A 16-bit hash over the decoded bytes, compared with the two trailing payload bytes.
            sum = (sum * 31 + (out[j] & 0xff)) & 0xffff;
        }
        if (sum != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEntityText() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        entityText = decodeEntityText(new byte[]{});
    }

    public static void clearTarget(int i) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // Uses the same start index as refreshTargets.
        for (int j = entityConstants[7]; j < Game.entities.size(); j++) {
            Entity2 entity;
            if ((entity = (Entity2) Game.entities.elementAt(j)).sessionId == i) {
                entity.target = null;
                // Stops at the first match, so later entries with the same session id keep their
                // targets.
                return;
            }
        }
    }

    // Unpacks four chars of the decoded text into each int constant.
    private static void initIntConstants() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String text = entityText;
        int count = text.length() / 4;
        entityConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Packs four consecutive chars, high first, into one int.
            entityConstants[idx] = text.charAt(idx * 4) << 24
                    | text.charAt(idx * 4 + 1) << 16
                    | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }

    static {
        // initIntConstants unpacks entityText, so decoding must run first. The constructors and
        // helpers all read the resulting table.
        initEntityText();
        initIntConstants();
    }
}
