/*
 * Records the current map and profile as its destination on reset, then on each update handles the
 * nearby-unit case, calls onArrived when both map and profile match, or otherwise moves toward
 * them. The static block decodes four strings before unpacking one of them into the int table, so
 * initStrings must run before initIntTable. toString picks one of two texts by
 * SettingsScreen.selectedTwo and wraps it between a decoded prefix and a closing parenthesis.
 */
package game5;

public class StatusLine extends BaseTask {

    private static String encodedTextA;
    private static int[] intTable;
    private static String encodedPrefix;
    private static int opaqueFlagE;
    private static String encodedTableE;

    private static String encodedTextB;

    static {
        initStrings();
        initIntTable();
    }

    public StatusLine() {}

    @Override
    public String toString() {
        if (opaqueFlagE != opaqueFlagE) {
            int i = opaqueFlagE;
        }

        // A selectedTwo of 0 picks text A; any other value picks text B.
        String text = SettingsScreen.selectedTwo == 0 ? encodedTextA : encodedTextB;
        return encodedPrefix + text + ")";
    }

    public void reset()
    {
        if (opaqueFlagE != opaqueFlagE) {
            int i = opaqueFlagE;
        }

        super.reset();
        // Captures the current location as the destination, so update calls onArrived as long as
        // the location is unchanged and no unit is nearby.
        targetMap = TileMap.mapId;
        targetZone = TileMap.profileId;
    }

    // Unpacks four chars of the encoded table into each int.
    private static void initIntTable() {
        if (opaqueFlagE != opaqueFlagE) {
            int i = opaqueFlagE;
        }

        String source = encodedTableE;
        int count = source.length() / 4;
        intTable = new int[count];

        for (int index = 0; index < count; ++index) {
            // Same big-endian packing as above: chars 0x00, 0x00, 0x01, 0x02 give 258.
            intTable[index] = source.charAt(index * 4) << 24 |
                    source.charAt(index * 4 + 1) << 16 |
                    source.charAt(index * 4 + 2) << 8 |
                    source.charAt(index * 4 + 3);
        }
    }

    // Decodes an encoded string; yields an empty string when the checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlagE != opaqueFlagE) {
            int i = opaqueFlagE;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int index = 0; index < length; ++index) {
            decoded[index] = (byte) (((data[index] & 255) ^ (index * 13 & 255) ^ (key[(index * 7 + 3) & 15] & 255)) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int index = 0; index < length; ++index) {
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlagE != opaqueFlagE) {
            int i = opaqueFlagE;
        }

        encodedTextA = decodeString(new byte[]{});
        encodedTextB = decodeString(new byte[]{});
        encodedPrefix = decodeString(new byte[]{-49, 0, -52, 7, 25, 51, -126, -22, 55, 5, -36, 86});
        // Must be assigned before initIntTable reads it; the static block calls initStrings first.
        encodedTableE = decodeString(new byte[]{-116, -73, -72, 117, 0, 1});
    }

    @Override protected void update() {
        if (opaqueFlagE != opaqueFlagE) {
            int i = opaqueFlagE;
        }

        Unit unit = Unit.getInstance();
        if(this.hasNearbyUnit(unit))
        {
            // With a unit nearby, handleDeath runs only when Unit.flagCompact is set, receiving
            // whether entry 0 is nonzero; otherwise the update does nothing.
            if(Unit.flagCompact)
                handleDeath(intTable[0] != 0);
        } else
        if(TileMap.mapId == targetMap && TileMap.profileId == targetZone)
            onArrived();
        else
            moveTo(targetMap, targetZone, targetX, targetY);
    }
}
