/*
 * Represents a unit with a type code, name, identifiers and a Player target, and keeps those
 * targets in step with World.units. Both constructors map a kind of 0 to 6 to a type code from
 * intTable[kind]; any other kind leaves typeCode at 0. The second constructor also resolves
 * target: the current player when id equals its spawnIndex, otherwise World.unitAt(id).
 * clearTarget and relinkAll walk World.units from index intTable[7], so the static initializer
 * must have built intTable first.
 */
package game10;

public final class Unit4 {
    public short typeCode;
    public String name;
    public int id;
    public Player target;
    public int priority;
    public boolean active;
    public int serial;

    /**
     * This form sets serial and priority but leaves id at 0, active false and target null.
     */
    public Unit4(byte kind, int serial, String name, int priority) {
        switch (kind) {
        case 0:
            this.typeCode = (short) intTable[0];
            break;
        case 1:
            this.typeCode = (short) intTable[1];
            break;
        case 2:
            this.typeCode = (short) intTable[2];
            break;
        case 3:
            this.typeCode = (short) intTable[3];
            break;
        case 4:
            this.typeCode = (short) intTable[4];
            break;
        case 5:
            this.typeCode = (short) intTable[5];
            break;
        case 6:
            this.typeCode = (short) intTable[6];
            break;
        }
        this.name = name;
        this.serial = serial;
        this.priority = priority;
    }

    /**
     * Clears the target of only the first unit whose id matches, scanning from intTable[7]; later
     * units with the same id keep their targets.
     */
    public static void clearTarget(int id) {
        if (opaqueGuard != opaqueGuard) {
        }

        int i = intTable[7];
        while (i < World.units.size()) {
            // Vector elements are Objects, so this cast assumes World.units holds only Unit4
            // instances.
            Unit4 u = (Unit4) World.units.elementAt(i);
            if (u.id == id) {
                u.target = null;
                return;
            }
            i++;
        }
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
    if (sum != (((chunk[size] & 0xFF) << 8) | (chunk[size + 1] & 0xFF))) {
        return "";
    }
    try {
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

    byte[] data = new byte[] {};
    decodedText = decodeText(data);
}

static {
    // Order matters: initIntTable reads the decodedText that is set just before it.
    initDecodedText();
    initIntTable();
}

    /**
     * Sets id, active, name and target; serial and priority stay 0.
     */
    public Unit4(int id, byte kind, String name, boolean active) {
        this.id = id;
        this.active = active;
        switch (kind) {
        case 0:
            this.typeCode = (short) intTable[0];
            break;
        case 1:
            this.typeCode = (short) intTable[1];
            break;
        case 2:
            this.typeCode = (short) intTable[2];
            break;
        case 3:
            this.typeCode = (short) intTable[3];
            break;
        case 4:
            this.typeCode = (short) intTable[4];
            break;
        case 5:
            this.typeCode = (short) intTable[5];
            break;
        case 6:
            this.typeCode = (short) intTable[6];
            break;
        }
        this.name = name;
        // The player's own spawn slot links to the player itself rather than to a World lookup.
        if (id == Player.current().spawnIndex) {
            this.target = Player.current();
        } else {
            this.target = World.unitAt(id);
        }
    }

    /**
     * Re-resolves the target of each scanned unit through World.unitAt. Units whose id is the
     * current player's spawnIndex are skipped, so their targets stay as set.
     */
    public static void relinkAll() {
        if (opaqueGuard != opaqueGuard) {
        }

        // The start index comes from intTable[7], the same as in clearTarget.
        int i = intTable[7];
        while (i < World.units.size()) {
            Unit4 u = (Unit4) World.units.elementAt(i);
            if (u.id != Player.current().spawnIndex) {
                u.target = World.unitAt(u.id);
            }
            i++;
        }
    }
}
