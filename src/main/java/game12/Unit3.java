/*
 * Represents a unit with a region id, speed, name and link to a Player region, plus static helpers
 * that walk the shared World.units list to clear or re-resolve those links. Both constructors map
 * a speed class from 0 to 6 onto a speed read from a static int table, which the static
 * initializer builds from a decoded string before any constructor runs. The first constructor
 * links the unit to the local Player when regionId matches its axisX, and otherwise looks the
 * player up through World.findPlayer.
 */
package game12;

public final class Unit3 {
    public int regionId;
    public boolean visible;
    public short speed;
    public String name;
    public Player region;
    public int rank;
    public int priority;


    /**
     * A speed class outside 0..6 matches no case and leaves speed at 0.
     */
    public Unit3(int regionId, byte speedClass, String name, boolean visible) {
        this.regionId = regionId;
        this.visible = visible;
        // The speed class picks the speed from the numeric table.
        switch(speedClass) {
            case 0:  speed = (short)numericTable[0];  break;
            case 1:  speed = (short)numericTable[1];  break;
            case 2:  speed = (short)numericTable[2];  break;
            case 3:  speed = (short)numericTable[3];  break;
            case 4:  speed = (short)numericTable[4];  break;
            case 5:  speed = (short)numericTable[5];  break;
            case 6:  speed = (short)numericTable[6];  break;
        }
        this.name = name;
        // The local player is checked first, so a unit in its region never goes through
        // World.findPlayer.
        if(regionId == Player.getInstance().axisX)
    region = Player.getInstance();
        else
    region = World.findPlayer(regionId);
    }

    /**
     * This form sets no region id, visibility or region link, so regionId stays 0, visible stays
     * false and region stays null until assigned.
     */
    public Unit3(byte speedClass, int rank, String name, int priority) {
        switch(speedClass) {
            case 0:  speed = (short)numericTable[0];  break;
            case 1:  speed = (short)numericTable[1];  break;
            case 2:  speed = (short)numericTable[2];  break;
            case 3:  speed = (short)numericTable[3];  break;
            case 4:  speed = (short)numericTable[4];  break;
            case 5:  speed = (short)numericTable[5];  break;
            case 6:  speed = (short)numericTable[6];  break;
        }
        this.name = name;
        this.rank = rank;
        this.priority = priority;
    }

    /**
     * Scans World.units from a start index taken from the table and clears the region link of only
     * the first unit whose regionId matches, then stops; later units with the same id keep theirs.
     */
    public static void clearRegion(int regionId) {
    if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        for (int i = numericTable[7]; i < World.units.size(); ++i)
        {
    // The cast expects every element from the start index onward to be a Unit3; any other type
    // throws ClassCastException.
    Unit3 unit = (Unit3)World.units.elementAt(i);
            if(unit.regionId != regionId) continue;
            unit.region = null;
            break;
        }

    }

/**
 * Re-resolves the region link of each unit in World.units from the table start index, skipping
 * units in the local player's region so their link stays as set.
 */
public static void refreshRegions() {
    if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        for (int i = numericTable[7]; i < World.units.size(); ++i)
        {
    Unit3 unit = (Unit3)World.units.elementAt(i);
            if(unit.regionId == Player.getInstance().axisX) continue;
            // The lookup result replaces the old link, whatever it was, including a link cleared
            // by clearRegion.
            unit.region = World.findPlayer(unit.regionId);

        }

    }

    private static int opaqueSeed;
    private static int[] numericTable;
    private static String decodedStrings;

    static {
        initDecodedStrings();
        initNumericTable();
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumericTable() {
    if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        String str = decodedStrings;
        int i = str.length() / 4;
        numericTable = new int[i];
        for (int j = 0; j < i; ++j) {
    numericTable[j] = ((str.charAt(j * 4) << 24) | (str.charAt(j * 4 + 1) << 16) | (str.charAt(j * 4 + 2) << 8) | (str
                    .charAt(j * 4 + 3)));
        }
    }

    // The last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] bytes) {
        if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        int len = bytes.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; ++i) {
    result[i] = (byte) (((((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; ++i) {
        hash = hash * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        if (hash != (((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF))) {
    return "";
        }
        try {
        return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
    return "";
        }
    }
    private static void initDecodedStrings() {
        if (opaqueSeed != opaqueSeed) {
    int TILE_PLAIN = opaqueSeed;
        }
        decodedStrings = decodeString(new byte[] {});
    }
}
