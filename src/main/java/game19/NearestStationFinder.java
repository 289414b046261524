/*
 * Picks a station for the player, and answers questions about the player unit's band value, using
 * the world's station, unit and player lists. The static initializer decodes a string and packs it
 * into intTable before any method runs. Every threshold, index and boolean result below is read
 * from intTable. The band is matched against consecutive pairs of inclusive bounds in that table.
 * These matches give a label, a code or a [low, high] pair, and the range check compares other
 * units' owners against that pair. connectBestCandidate ranks stations by integer Euclidean
 * distance from the player and sends the winner's typeId through PacketSender.
 */
package game19;

import java.util.Calendar;
import java.util.TimeZone;

public class NearestStationFinder extends BaseTask
{
    public static boolean ready;
    /**
     * Resolved through TimeZone.getTimeZone on every getCalendarField call.
     */
    private static String timeZoneId;
    /**
     * Put in front of bandLabel() by toString.
     */
    private static String labelPrefix;
    /**
     * Filled once by initIntTable from encodedTable, so it must be built before any other static
     * method here is called.
     */
    private static int[] intTable;
    private static int sentinel;
    public static boolean active;
    /**
     * Set once in the static block from the intTable[18] flag.
     */
    public static boolean connected;
    public static boolean paused;
    /**
     * Only initIntTable reads this; its characters are packed four to an int.
     */
    private static String encodedTable;
    
    /**
     * Sends the typeId of the nearest station that passes the eligibility and capacity tests, and
     * sends nothing when no station passes.
     */
    public static void connectBestCandidate() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        Entity3 nearest = null;
        // The best distance starts at intTable[19]. While it equals intTable[17], any station is
        // accepted; after that only a strictly smaller distance is. On a tie, the earlier station
        // in World.stations therefore stays chosen.
        int bestDistance = NearestStationFinder.intTable[19];
        final Unit instance = Unit.getInstance();
        // Gives the intTable[18] value when Flags.mode differs from all three listed entries, and
        // intTable[22] otherwise. Only whether it is nonzero matters at the next test.
        final int modeMatches = (Flags.mode != NearestStationFinder.intTable[16] && Flags.mode != NearestStationFinder.intTable[20] && Flags.mode != NearestStationFinder.intTable[21]) ? NearestStationFinder.intTable[18] : NearestStationFinder.intTable[22];
        for (int index = NearestStationFinder.intTable[18]; index < World.stations.size(); ++index) {
            final Entity3 station = (Entity3)World.stations.elementAt(index);
            final int distance = distance(instance.posX, instance.posY, station.x, station.y);
            // Nonzero only when modeMatches is nonzero and the station kind's unitType equals
            // intTable[23].
            final int preferred = (modeMatches != 0 && station.kind.unitType == NearestStationFinder.intTable[23]) ? NearestStationFinder.intTable[22] : NearestStationFinder.intTable[18];
            // All three groups must hold: the station is the first seen or closer; it is eligible
            // (preferred, a blocked kind, or the player's animation state is intTable[22] and the
            // kind's category is intTable[24]); and it has room (more than intTable[25] free
            // slots, unitType intTable[23], or a flagged kind with a block at its category).
            if ((bestDistance == NearestStationFinder.intTable[17] || distance < bestDistance) && (preferred != 0 || GameLoop.isBlocked(station.kind) || (instance.animation.state == NearestStationFinder.intTable[22] && station.kind.category == NearestStationFinder.intTable[24])) && (GameLoop.countFreeSlots() > NearestStationFinder.intTable[25] || station.kind.unitType == NearestStationFinder.intTable[23] || (station.kind.flagged && GameLoop.hasBlockAt(station.kind.category)))) {
                bestDistance = distance;
                nearest = station;
            }
        }
        if (nearest != null) {
            PacketSender.getInstance().sendShortAg(nearest.typeId);
        }
    }
    
    /**
     * With showGrid off, the band is ignored and the intTable[18] flag is returned. With it on,
     * the intTable[22] flag is returned for a band in [intTable[0], intTable[4]] or [intTable[12],
     * intTable[13]], bounds included. The first of these spans both of the first two ranges used
     * by bandLabel.
     */
    public static boolean isInSpecialBand() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        if (!SettingsScreen.showGrid) {
            return NearestStationFinder.intTable[18] != 0;
        }
        final int band = Unit.getInstance().band;
        if (band >= NearestStationFinder.intTable[0] && band <= NearestStationFinder.intTable[4]) {
            return NearestStationFinder.intTable[22] != 0;
        }
        if (band >= NearestStationFinder.intTable[12] && band <= NearestStationFinder.intTable[13]) {
            return NearestStationFinder.intTable[22] != 0;
        }
        return NearestStationFinder.intTable[18] != 0;
    }
    
    /**
     * Must run before initIntTable, because encodedTable is that method's input.
     */
    private static void initStrings() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        timeZoneId = decodeString(new byte[0]);
        labelPrefix = decodeString(new byte[0]);
        encodedTable = decodeString(new byte[] { -68, -95, -31, -114, -35, -96, -65, 4, 68, 74, -22, 55, -106, 103, 104, 110, 108, 113, 17, 75, -19, -16, -17, -81, 20, 122, 58, -114, 102, -73, 88, 45, 28, 1, 65, -77, 61, 0, 31, 81, 36, 42, 74, -19, 54, -121, -120, 20, -52, -47, 113, -58, 77, 80, 79, 66, -12, -38, -102, 101, 6, -41, -8, 108, -4, -31, -95, -86, 122, -93, 62, -72, -57, -51, 105, -113, -105, 39, 40, -122, -84, -79, -47, -72, 32, -80, -81, 13, 18, -40, -6, -128, -90, -75, 123, 86, 92, 65, 2, -120, -3, -64, -14, 93, 100, 106, -51, 22, 118, 71, 72, 36, -115, 46, 112, 5, -52, -45, 78, 116, 55 });
    }
    
    /**
     * Ranges are tested in order, so the first match wins. The last range, starting at
     * intTable[15], has no upper bound. A band below the first range or in a gap between pairs
     * gives the empty string. For example, a band inside [intTable[6], intTable[7]] gives "55".
     */
    public static String bandLabel() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        if (Unit.getInstance().band >= NearestStationFinder.intTable[0] && Unit.getInstance().band <= NearestStationFinder.intTable[1]) {
            return "35";
        }
        if (Unit.getInstance().band >= NearestStationFinder.intTable[3] && Unit.getInstance().band <= NearestStationFinder.intTable[4]) {
            return "45";
        }
        if (Unit.getInstance().band >= NearestStationFinder.intTable[6] && Unit.getInstance().band <= NearestStationFinder.intTable[7]) {
            return "55";
        }
        if (Unit.getInstance().band >= NearestStationFinder.intTable[9] && Unit.getInstance().band <= NearestStationFinder.intTable[10]) {
            return "65";
        }
        if (Unit.getInstance().band >= NearestStationFinder.intTable[12] && Unit.getInstance().band <= NearestStationFinder.intTable[13]) {
            return "75";
        }
        if (Unit.getInstance().band >= NearestStationFinder.intTable[15]) {
            return "95";
        }
        return "";
    }
    
    /**
     * Returns the intTable[22] flag when findUnlistedName finds no name, and the intTable[18] flag
     * when it finds one.
     */
    public static boolean hasNoUnlistedName() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        return (findUnlistedName() == null) ? (NearestStationFinder.intTable[22] != 0) : (NearestStationFinder.intTable[18] != 0);
    }
    
    /**
     * Uses the same ranges as bandLabel. It returns a new array of length intTable[25], with the
     * low bound at index intTable[18] and the high bound at index intTable[22]. The open top range
     * gets intTable[26] as its high bound. It returns null when the band is in no range, and
     * hasStationOutsideRange relies on that null.
     */
    public static int[] getBandRange() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        final int band = Unit.getInstance().band;
        if (band >= NearestStationFinder.intTable[0] && band <= NearestStationFinder.intTable[1]) {
            final int[] range = new int[NearestStationFinder.intTable[25]];
            range[NearestStationFinder.intTable[18]] = NearestStationFinder.intTable[0];
            range[NearestStationFinder.intTable[22]] = NearestStationFinder.intTable[1];
            return range;
        }
        if (band >= NearestStationFinder.intTable[3] && band <= NearestStationFinder.intTable[4]) {
            final int[] range = new int[NearestStationFinder.intTable[25]];
            range[NearestStationFinder.intTable[18]] = NearestStationFinder.intTable[3];
            range[NearestStationFinder.intTable[22]] = NearestStationFinder.intTable[4];
            return range;
        }
        if (band >= NearestStationFinder.intTable[6] && band <= NearestStationFinder.intTable[7]) {
            final int[] range = new int[NearestStationFinder.intTable[25]];
            range[NearestStationFinder.intTable[18]] = NearestStationFinder.intTable[6];
            range[NearestStationFinder.intTable[22]] = NearestStationFinder.intTable[7];
            return range;
        }
        if (band >= NearestStationFinder.intTable[9] && band <= NearestStationFinder.intTable[10]) {
            final int[] range = new int[NearestStationFinder.intTable[25]];
            range[NearestStationFinder.intTable[18]] = NearestStationFinder.intTable[9];
            range[NearestStationFinder.intTable[22]] = NearestStationFinder.intTable[10];
            return range;
        }
        if (band >= NearestStationFinder.intTable[12] && band <= NearestStationFinder.intTable[13]) {
            final int[] range = new int[NearestStationFinder.intTable[25]];
            range[NearestStationFinder.intTable[18]] = NearestStationFinder.intTable[12];
            range[NearestStationFinder.intTable[22]] = NearestStationFinder.intTable[13];
            return range;
        }
        if (band >= NearestStationFinder.intTable[15]) {
            final int[] range = new int[NearestStationFinder.intTable[25]];
            range[NearestStationFinder.intTable[18]] = NearestStationFinder.intTable[15];
            range[NearestStationFinder.intTable[22]] = NearestStationFinder.intTable[26];
            return range;
        }
        return null;
    }
    
    /**
     * Each matched pair [intTable[k], intTable[k+1]] maps to intTable[k+2], so the first range
     * gives intTable[2] and the last gives intTable[16]. A band matching no range gives
     * intTable[17].
     */
    public static int mapBandCode(final int band) {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        if (band >= NearestStationFinder.intTable[0] && band <= NearestStationFinder.intTable[1]) {
            return NearestStationFinder.intTable[2];
        }
        if (band >= NearestStationFinder.intTable[3] && band <= NearestStationFinder.intTable[4]) {
            return NearestStationFinder.intTable[5];
        }
        if (band >= NearestStationFinder.intTable[6] && band <= NearestStationFinder.intTable[7]) {
            return NearestStationFinder.intTable[8];
        }
        if (band >= NearestStationFinder.intTable[9] && band <= NearestStationFinder.intTable[10]) {
            return NearestStationFinder.intTable[11];
        }
        if (band >= NearestStationFinder.intTable[12] && band <= NearestStationFinder.intTable[13]) {
            return NearestStationFinder.intTable[14];
        }
        if (band >= NearestStationFinder.intTable[15]) {
            return NearestStationFinder.intTable[16];
        }
        return NearestStationFinder.intTable[17];
    }
    
    /**
     * Returns the first non-empty unit name in World.units that differs from the player's own
     * label and equals no label in World.players. It returns null if no such name exists.
     */
    public static String findUnlistedName() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        // When World.units holds at most intTable[22] entries, the list is not scanned at all.
        if (World.units.size() <= NearestStationFinder.intTable[22]) {
            return null;
        }
        final String label = Unit.getInstance().label;
        for (int index = NearestStationFinder.intTable[18]; index < World.units.size(); ++index) {
            final Unit2 candidate = (Unit2)World.units.elementAt(index);
            if (candidate != null && candidate.name != null && candidate.name.length() != 0 && !candidate.name.equals(label)) {
                // Used as a boolean. The inner loop sets it and stops at the first player whose
                // label matches.
                int found = NearestStationFinder.intTable[18];
                for (int playerIndex = NearestStationFinder.intTable[18]; playerIndex < World.players.size(); ++playerIndex) {
                    final Unit player = (Unit)World.players.elementAt(playerIndex);
                    if (player != null && player.label != null && player.label.equals(candidate.name)) {
                        found = NearestStationFinder.intTable[22];
                        break;
                    }
                }
                if (found == 0) {
                    return candidate.name;
                }
            }
        }
        return null;
    }
    
    // Unpacks four chars per int from the decoded table string.
    private static void initIntTable() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        final String encodedTable;
        final int length = (encodedTable = NearestStationFinder.encodedTable).length();
        // Characters beyond the last full group of four are dropped; for example, a length of 10
        // yields 2 ints.
        NearestStationFinder.intTable = new int[length / 4];
        for (int i = 0; i < length / 4; ++i) {
            // Big-endian packing: the first character of each group becomes the top eight bits of
            // the int.
            NearestStationFinder.intTable[i] = (encodedTable.charAt(4 * i) << 24 | encodedTable.charAt(4 * i + 1) << 16 | encodedTable.charAt(4 * i + 2) << 8 | encodedTable.charAt(4 * i + 3));
        }
    }
    
    /**
     * The player's current band, mapped through mapBandCode.
     */
    public static int getBandCode() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        return mapBandCode(Unit.getInstance().band);
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(final byte[] encoded) {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        // The input is the payload followed by a two-byte big-endian checksum, so it must hold at
        // least two bytes.
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with (i * 13) & 0xFF and with one key byte, then another key byte
            // is subtracted from it modulo 256.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum;
        int pos = checksum = 0;
        while (pos < length) {
            // A 16-bit rolling hash, h = (h * 31 + b) & 0xFFFF. For decoded bytes 1 and 2: h goes
            // 0, then 1, then 33.
            checksum = (checksum * 31 + (decoded[pos++] & 0xFF) & 0xFFFF);
        }
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // If decoding as UTF-8 throws, the catch below also yields "".
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * The defaults are the reverse of isInSpecialBand. With showGrid off, it returns the
     * intTable[22] flag. With it on, only a band in [intTable[9], intTable[10]] returns that flag;
     * anything else returns intTable[18].
     */
    public static boolean isInPreferredBand() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        if (!SettingsScreen.showGrid) {
            return NearestStationFinder.intTable[22] != 0;
        }
        final int band = Unit.getInstance().band;
        if (band >= NearestStationFinder.intTable[9] && band <= NearestStationFinder.intTable[10]) {
            return NearestStationFinder.intTable[22] != 0;
        }
        return NearestStationFinder.intTable[18] != 0;
    }
    
    /**
     * field is a java.util.Calendar field constant. Each call builds a fresh Calendar in the zone
     * named by timeZoneId, and TimeZone.getTimeZone falls back to GMT for an unknown id.
     */
    public static int getCalendarField(final int field) {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        final Calendar instance;
        (instance = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(NearestStationFinder.timeZoneId));
        return instance.get(field);
    }
    
    /**
     * Reports whether any other unit's owner has a positive band outside the player's current band
     * range.
     */
    public static boolean hasStationOutsideRange() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        final int[] bandRange;
        // A player band in no range makes the check false without scanning.
        if ((bandRange = getBandRange()) == null) {
            return NearestStationFinder.intTable[18] != 0;
        }
        if (World.units.size() <= NearestStationFinder.intTable[22]) {
            return NearestStationFinder.intTable[18] != 0;
        }
        // Relinking runs before the loop reads candidate.owner.
        Unit2.relinkUnits();
        // The unit whose id equals the player's delay value is skipped in the loop.
        final int id = Unit.getInstance().delay;
        for (int index = NearestStationFinder.intTable[18]; index < World.units.size(); ++index) {
            final Unit2 candidate = (Unit2)World.units.elementAt(index);
            if (candidate != null && candidate.id != id && candidate.owner != null) {
                final int band = candidate.owner.band;
                // A band of 0 or less is ignored. For a range of [10, 20], an owner band of 25 or
                // 5 gives true, while 0 and 15 do not.
                if (band > 0 && (band < bandRange[NearestStationFinder.intTable[18]] || band > bandRange[NearestStationFinder.intTable[22]])) {
                    return NearestStationFinder.intTable[22] != 0;
                }
            }
        }
        return NearestStationFinder.intTable[18] != 0;
    }
    
    static {
        // Strings must be decoded first, then the table built from them; connected reads the
        // table, so it comes last.
        initStrings();
        initIntTable();
        NearestStationFinder.connected = (NearestStationFinder.intTable[18] != 0);
    }
    
    @Override
    protected void start() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        if (GameLoop.vibration) {
            BaseTask.clearPending();
        }
        if (isAvailableFor(Unit.getInstance())) {
            this.complete(NearestStationFinder.intTable[18] != 0);
            return;
        }
        throw null;
    }
    
    @Override
    public String toString() {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        return labelPrefix + bandLabel();
    }
    
    // Integer square root of the squared distance, by Newton iteration.
    public static int distance(final int x1, final int y1, final int x2, final int y2) {
        if (NearestStationFinder.sentinel != NearestStationFinder.sentinel) {
            final int probe = NearestStationFinder.sentinel;
        }
        final int squared;
        // Identical points give intTable[18] straight away, which also avoids dividing by a zero
        // estimate below.
        if ((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
            return NearestStationFinder.intTable[18];
        }
        int estimate = (squared + NearestStationFinder.intTable[22]) / NearestStationFinder.intTable[25];
        int previous;
        do {
            previous = estimate;
            estimate = estimate / NearestStationFinder.intTable[25] + squared / (estimate << NearestStationFinder.intTable[22]);
        } while (Math.abs(previous - estimate) > NearestStationFinder.intTable[22]);
        return estimate;
    }
}
