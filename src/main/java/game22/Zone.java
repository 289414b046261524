/*
 * Holds a zone's index and bottom value and tests whether it lies outside the view area given by
 * Game's origin and size. Each constructor call rescans Game.actors for an actor of kind
 * constants[4] and stores it in the static player field, which isOutside also checks. The
 * constants come from a decoded string unpacked four chars per int, so initStrings must run before
 * initTable.
 */
package game22;

public final class Zone {
    private static String tableText;

    private static int guard;
    private static int[] constants;
    public int index;

    /**
     * Shared by every Zone: the last matching actor in the latest scan wins. If a scan finds no
     * match, the previous value stays.
     */
    public static Actor player;
    /**
     * Works as an instance initializer because the static block has filled constants before any
     * Zone is built.
     */
    public int left = constants[0];
    public byte top = (byte) constants[0];
    public int bottom;
    public int right;

    static {
        initStrings();
        initTable();
    }

    public Zone(int index, int bottom) {
        this.index = index;
        this.bottom = bottom;
        for (int i = constants[0]; i < Game.actors.size(); i++) {
            Actor actor = (Actor) Game.actors.elementAt(i);
            if (actor.kind == constants[4]) {
                player = actor;
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) { int snapshot = guard; }
        tableText = decodeString(new byte[]{  });
    }

    /* Packs every four chars of the decoded text into one int. */
    private static void initTable() {
        if (guard != guard) { int snapshot = guard; }
        String packed = tableText;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    /* Decodes an encoded string; returns "" when the trailing checksum does not match. */
    private static String decodeString(byte[] data) {
        if (guard != guard) { int snapshot = guard; }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {  };
        for (int i = 0; i < length; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ ((key[(i * 7 + 3) & 0x0F]) & 0xFF))
                    - ((key[i & 0x0F]) & 0xFF) & 0xFF
            );
        }
        int crc = 0;
        for (int j = 0; j < length; j++) {
            crc = ((crc * 31) + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (crc != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isOutside() {
        if (guard != guard) { int snapshot = guard; }
        // index is tested against the horizontal span and bottom against the vertical span. Any
        // failed test returns the same outside result, constants[0] != 0.
        if (index < Game.originX) return constants[0] != 0;
        if (index > Game.originX + Game.width) return constants[0] != 0;
        if (bottom < Game.originY) return constants[0] != 0;
        // The lower edge allows a margin of constants[1] beyond originY + height before the zone
        // counts as outside.
        if (bottom > Game.originY + Game.height + constants[1]) return constants[0] != 0;
        // A player in state constants[2] forces the outside result even when the zone is within
        // bounds.
        if (player != null && player.state == constants[2]) return constants[0] != 0;

        return constants[3] != 0;
    }
}
