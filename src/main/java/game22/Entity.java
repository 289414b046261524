/*
 * Models a game entity with an owner line, a speed picked from a static table by a level code, a
 * label and a Player target. The first constructor sets the target at once: the Player singleton
 * when the owner line equals its spawnLine, or else Game.findTarget. The static helpers scan
 * Game.entities from an index read from the table. They either clear the target of the first
 * entity with a given owner or recompute the targets of entities that are off the player's spawn
 * line. The static block must decode the text before it packs it into the table.
 */
package game22;

public final class Entity {
    public int ownerId;
    public int priority;
    private static int[] kindTable;
    public short speed;
    public String label;
    public boolean visible;
    public Player target;
    private static String decodedText3;
    private static int sentinel3;
    public int slot;

    static {
        initText3();
        initNumbers3();
    }

    /**
     * Level codes 0 to 6 select table entries 0 to 6, cast to short so only the low 16 bits are
     * kept. Any other level leaves speed at 0.
     */
    public Entity(int line, byte level, String service, boolean visible) {
        this.ownerId = line;
        this.visible = visible;
        switch (level) {
            case 0:
                speed = (short)kindTable[0];
                break;
            case 1:
                speed = (short)kindTable[1];
                break;
            case 2:
                speed = (short)kindTable[2];
                break;
            case 3:
                speed = (short)kindTable[3];
                break;
            case 4:
                speed = (short)kindTable[4];
                break;
            case 5:
                speed = (short)kindTable[5];
                break;
            case 6:
                speed = (short)kindTable[6];
                break;
        }
        label = service;
        // Entities on the player's spawn line target the player itself, and the rest ask
        // Game.findTarget by their line.
        if (line == Player.getInstance().spawnLine ) target = Player.getInstance();
        else target = Game.findTarget(line);
    }

    /**
     * This constructor does not set ownerId, visible or target, so they stay 0, false and null.
     * The hp value is stored as priority.
     */
    public Entity(byte level, int hp, String model, int slot) {
        switch (level) {
            case 0:
                speed = (short)kindTable[0];
                break;
            case 1:
                speed = (short)kindTable[1];
                break;
            case 2:
                speed = (short)kindTable[2];
                break;
            case 3:
                speed = (short)kindTable[3];
                break;
            case 4:
                speed = (short)kindTable[4];
                break;
            case 5:
                speed = (short)kindTable[5];
                break;
            case 6:
                speed = (short)kindTable[6];
                break;
        }
        label = model;
        priority = hp;
        this.slot = slot;
    }

    public static void releaseTarget(int enemyId) {
        if (sentinel3 != sentinel3) sentinel3 = sentinel3;
        // The scan starts at table entry 7 rather than 0 and breaks at the first match, so at most
        // one entity loses its target per call.
        for (int i = kindTable[7]; i < Game.entities.size(); i++) {
            Entity e = (Entity)Game.entities.elementAt(i);
            if (e.ownerId == enemyId) {
                e.target = null;
                break;
            }
        }
    }

    /**
     * Entities whose owner line equals the player's spawnLine keep their current target, and every
     * other entity from entry 7 onward is reassigned by line.
     */
    public static void refreshTargets() {
        if (sentinel3 != sentinel3) sentinel3 = sentinel3;
        Entity e;
        int start = kindTable[7];
        for (int i = start; i < Game.entities.size(); i++) {
            e = (Entity)Game.entities.elementAt(i);
            if (e.ownerId != Player.getInstance().spawnLine)
                e.target = Game.findTarget(e.ownerId);
        }
    }

    private static void initNumbers3() {
        if (sentinel3 != sentinel3) sentinel3 = sentinel3;
        String t = decodedText3;
        // Four chars pack into one int, high char first. Leftover chars are ignored, and empty
        // text gives an empty table.
        int len = t.length() / 4;
        kindTable = new int[len];
        for (int i = 0; i < len; i++)
            kindTable[i] = t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3);
    }

    /**
     * The last two bytes hold a big-endian checksum. The payload bytes are XORed with (i*13)&0xFF
     * and a key byte, then have another key byte subtracted, modulo 256.
     */
    private static String decodeString3(byte[] enc) {
        if (sentinel3 != sentinel3) sentinel3 = sentinel3;
        int plen = enc.length - 2;
        byte[] raw = new byte[plen];
        byte[] ki = {};
        for (int i = 0; i < plen; i++)
            raw[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (ki[(i * 7 + 3) & 0x0F] & 0xFF)) - (ki[i & 0x0F] & 0xFF) & 0xFF);
        int check = 0;
        // This is a 16-bit rolling hash, check*31 plus each byte. For example, bytes 1 and 2 give
        // 33.
        for (int i = 0; i < plen; i++) check = (check * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[plen] & 0xFF) << 8) | (enc[plen + 1] & 0xFF);
        // A mismatch or a decode failure returns an empty string rather than throwing.
        if (check != expected) return "";
        try { return new String(raw, 0, plen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initText3() {
        if (sentinel3 != sentinel3) sentinel3 = sentinel3;
        decodedText3 = decodeString3(new byte[] {});
    }
}
