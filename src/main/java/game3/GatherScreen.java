/*
 * A task that returns the player's own unit to the map and profile recorded by setLevel and then
 * hands its level to startAt. setLevel resets the base task and captures the current MapState ids,
 * which step compares against on each call. toString shows one of two decoded labels, chosen by
 * level. The static initializer decodes strings before building intTable from tableSource.
 */
package game3;

public class GatherScreen extends Task2 {
    private static String prefix;
    private static String onText;
    private static String offText;
    private static String tableSource;
    public int level;
    private static int[] intTable;
    private static int guard = 0x0;

    public GatherScreen() {
    }

    public void setLevel(int level) {
        if (guard != 0) {
            int unused = guard;
        }
        // Resets the base state first, then records where the unit is now as the place to come
        // back to.
        super.init();
        this.targetA = MapState.mapId;
        this.targetB = MapState.profileId;
        this.level = level;
    }

    @Override
    protected void step() {
        if (guard != 0) {
            int unused = guard;
        }
        // A blocked own unit ends the task with the intTable[0] flag.
        if (this.isBlocked(Unit.getInstance())) {
            this.complete(GatherScreen.intTable[0] != 0);
            return;
        }
        // Travel happens only when Unit.travelEnabled is set; with it off, startAt runs wherever
        // the unit stands.
        if (Unit.travelEnabled && (MapState.mapId != this.targetA || MapState.profileId != this.targetB)) {
            this.start(this.targetA, this.targetB, GatherScreen.intTable[1], GatherScreen.intTable[1]);
            return;
        }
        this.startAt(this.level);
    }

    @Override
    public String toString() {
        if (guard != 0) {
            int unused = guard;
        }
        // A level equal to intTable[0] shows onText, any other offText, and a closing parenthesis
        // follows.
        return new StringBuilder(GatherScreen.prefix).append(this.level == GatherScreen.intTable[0] ? GatherScreen.onText : GatherScreen.offText).append(")").toString();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != 0) {
            int unused = guard;
        }
        // The last two input bytes are the checksum, so the text is two bytes shorter than the
        // input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[16];
        int index = 0;
        while (index < length) {
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
            ++index;
        }
        int checksum = 0;
        int position = 0;
        while (position < length) {
            // Sum of each byte onto checksum*31, kept to 16 bits; a mismatch with the stored pair
            // returns the empty string.
            checksum = checksum * 31 + (decoded[position] & 255) & 65535;
            ++position;
        }
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the table source into one int.
    private static void loadIntTable() {
        if (guard != 0) {
            int unused = guard;
        }
        String source = GatherScreen.tableSource;
        // Four chars form one int, and leftover chars are dropped.
        int count = source.length() / 4;
        GatherScreen.intTable = new int[count];
        int index = 0;
        while (index < count) {
            GatherScreen.intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
            ++index;
        }
    }

    static {
        // Decoding first is needed, since loadIntTable reads tableSource.
        GatherScreen.initStrings();
        GatherScreen.loadIntTable();
    }

    private static void initStrings() {
        if (guard != 0) {
            int unused = guard;
        }
        GatherScreen.prefix = GatherScreen.decodeString(new byte[]{});
        GatherScreen.onText = GatherScreen.decodeString(new byte[]{});
        GatherScreen.offText = GatherScreen.decodeString(new byte[]{114, - 22, - 21, - 44, 117, 52, 61, - 44, 0, 89, 44, 96, 41});
        GatherScreen.tableSource = GatherScreen.decodeString(new byte[]{});
    }
}
