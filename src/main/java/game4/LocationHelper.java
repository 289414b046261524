/*
 * Answers questions about the player's baseEnergy band and about nearby units, using an int table
 * built once when the class loads. The static block decodes a byte array into encodedTable and
 * packs it four chars per int into rangeTable. Every method then takes its bounds, codes, indices
 * and comparison values from that table rather than from literals. mapRangeCode, getRangeLabel and
 * getRangeBounds test the same band pairs in the same order, so they agree on which band a value
 * falls in. openNearest picks the closest qualifying mover and sends its kind, while
 * hasOtherNearby and findUnmatchedName scan World.unit2s.
 */
package game4;

import java.util.Calendar;
import java.util.TimeZone;

public class LocationHelper extends Selection2 {
    private static String timeZoneId;
    private static String namePrefix;
    /**
     * Filled by initTable from encodedTable; nearly every branch, index and return below reads it.
     * Entries 0 to 17 serve as band bounds and codes in mapRangeCode, and entry 26 is read only by
     * getRangeBounds.
     */
    private static int[] rangeTable;
    private static int unusedOp;
    public static  boolean nearbyFlag;
    public static boolean restrictedFlag;
    public static boolean defaultFlag;
    public static boolean enabledFlag;
    static {
        // initStrings must run first, because initTable reads encodedTable and only initStrings
        // sets it.
        initStrings();
        initTable();
        // Same expression that several methods below return on their fallback paths.
        defaultFlag = rangeTable[18] != 0;
    }
    /**
     * Declared after the static block and without an initializer, so the value initStrings stored
     * stays in place. Static initializers run in textual order, so an initializer here would
     * overwrite that value.
     */
    private static String encodedTable;

    /**
     * Возвращает целочисленный корень из суммы квадратов разностей координат двух точек,
     * то есть расстояние между ними. Корень находится итерациями.
     *
     * @param x координата x первой точки
     * @param y координата y первой точки
     * @param tx координата x второй точки
     * @param ty координата y второй точки
     * @return расстояние между точками
     */
    public static int distanceRoot(int x, int y, int tx, int ty) {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // Squared Euclidean distance; for example, (3,4) to (0,0) gives p = 9 + 16 = 25.
        int p = (x - tx) * (x - tx) + (y - ty) * (y - ty);
        // Identical points, or a p that is not positive, return entry 18 directly and skip the
        // iteration.
        if (p <= 0) return rangeTable[18];
        // Starting guess derived from p. Each pass sets the guess to g divided by entry 25, plus p
        // divided by g shifted left by entry 22. The loop ends once two successive guesses differ
        // by no more than entry 22, so the result is a whole number within that tolerance.
        int g = (p + rangeTable[22]) / rangeTable[25];
        int e;

        do {
            e = g;
            g = (g / rangeTable[25]) + (p / (g << rangeTable[22]));
        } while (Math.abs(e - g) > rangeTable[22]);
        return g;
    }

    /**
     * Ищет ближайший подходящий объект из World.movers и передаёт его в NetworkClient.
     */
    public static void openNearest() {
        if (unusedOp != unusedOp) {
            int rc = unusedOp;
        }
        // Starts at entry 19. The test against entry 17 below accepts any distance while
        // bestDistance still equals that entry.
        int bestDistance = rangeTable[19];
        Mover nearest = null;
        Unit player = Unit.getInstance();

        // checkZone is entry 18 when the current mode differs from entries 16, 20 and 21, and
        // entry 22 otherwise. Only a nonzero checkZone lets the zone match below count.
        int checkZone = (ModeState.mode != rangeTable[16] && ModeState.mode != rangeTable[20] && ModeState.mode != rangeTable[21]) ? rangeTable[18] : rangeTable[22];

        for (int i = rangeTable[18]; i < World.movers.size(); i++) {
            Mover mover = (Mover) World.movers.elementAt(i);

            // Distance is measured to the mover's target coordinates.
            int distance = distanceRoot(player.posX, player.posY, mover.targetX, mover.targetY);

            int inZone = (checkZone != 0 && mover.body.zone == rangeTable[23]) ? rangeTable[22] : rangeTable[18];
            // A mover replaces the best only if it is strictly closer, so ties keep the earlier
            // mover, and it must pass two groups. First, it must be in zone, blocked, or of
            // typeCode entry 24 while the player's kind2 equals entry 22. Second, the player must
            // have more free slots than entry 25, or the mover is in zone entry 23, or it is
            // special and an object of its typeCode exists. Because && binds tighter than ||,
            // special pairs only with hasObjectOfType.
            if ((bestDistance == rangeTable[17] || distance < bestDistance) && (inZone != 0 || GameController.isBlocked(mover.body) || ((player.body.kind2 == rangeTable[22]) && (mover.body.typeCode == rangeTable[24]))) && (GameController.countFreeSlots() > rangeTable[25] || mover.body.zone == rangeTable[23] || mover.body.special && GameController.hasObjectOfType(mover.body.typeCode))) {
                bestDistance = distance;
                nearest = mover;
            }
        }
        // Nothing is sent when no mover qualifies, including when World.movers is empty.
        if (nearest != null)
            NetworkClient.getInstance().sendShortMessageF(nearest.kind);
    }

    /**
     * Проверяет, попадает ли baseEnergy игрока в один из отдельных диапазонов таблицы.
     */
    public static boolean isInAltRange() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // With SettingsForm5 disabled, the answer does not depend on energy.
        if (!SettingsForm5.enabled) return rangeTable[18] != 0;
        int energy = Unit.getInstance().baseEnergy;
        // Pairs entry 0 with entry 4, so this one test spans from the start of mapRangeCode's
        // first band to the end of its second, including anything between entries 1 and 3.
        if (energy >= rangeTable[0] && energy <= rangeTable[4]) {
            return rangeTable[22] != 0;
        }
        if (energy >= rangeTable[12] && energy <= rangeTable[13]) {
            return rangeTable[22] != 0;
        }
        return rangeTable[18] != 0;
    }

    private static void initStrings() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        timeZoneId = decodeString(new byte[]{});
        namePrefix = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{-68, -95, -31, -114, -35, -96, -65, 0x04, 0x44, 0x4a, -22, 0x37, -106, 0x67, 0x68, 0x6e, 0x6c, 0x71, 0x11, 0x4b, -19, -16, -17, -81, 0x14, 0x7a, 0x3a, -114, 0x66, -73, 0x58, 0x2d, 0x1c, 0x01, 0x41, -77, 0x3d, 0x00, 0x1f, 0x51, 0x24, 0x2a, 0x4a, -19, 0x36, -121, -120, 0x14, -52, -47, 0x71, -58, 0x4d, 0x50, 0x4f, 0x42, -12, -38, -102, 0x65, 0x06, -41, -8, 0x6c, -4, -31, -95, -86, 0x7a, -93, 0x3e, -72, -57, -51, 0x69, -113, -105, 0x27, 0x28, -122, -84, -79, -47, -72, 0x20, -80, -81, 0x0d, 0x12, -40, -6, -128, -90, -75, 0x7b, 0x56, 0x5c, 0x41, 0x02, -120, -3, -64, -14, 0x5d, 0x64, 0x6a, -51, 0x16, 0x76, 0x47, 0x48, 0x24, -115, 0x2e, 0x70, 0x05, -52, -45, 0x4e, 0x74, 0x37});
    }

    /**
     * Проверяет, есть ли в World.unit2s чужой владелец, чей baseEnergy лежит
     * вне диапазона игрока.
     */
    public static boolean hasOtherNearby() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        int[] bounds;
        // The assignment happens inside the condition; if the player's energy has no band, the
        // scan is skipped.
        if ((bounds = getRangeBounds()) == null) return rangeTable[18] != 0;
        // A list with at most entry 22 elements is treated as holding no others.
        if (World.unit2s.size() <= rangeTable[22]) {
            return rangeTable[18] != 0;
        }
        // Owners are refreshed first because the loop reads entry.owner.
        Unit2.refreshOwners();
        // The player's own entry is recognised by ownerIndex matching axisX, not by name.
        int ownIndex = Unit.getInstance().axisX;
        for (int i = rangeTable[18]; i < World.unit2s.size(); i++) {
            Unit2 entry = (Unit2) World.unit2s.elementAt(i);

            if (entry != null && entry.ownerIndex != ownIndex && entry.owner != null) {
                int energy = entry.owner.baseEnergy;
                // Owners with zero or negative energy are skipped. bounds is read at the same two
                // indices that getRangeBounds writes.
                if (energy > 0 && (energy < bounds[rangeTable[18]] || energy > bounds[rangeTable[22]])) {
                    return rangeTable[22] != 0;
                }
            }
        }
        return rangeTable[18] != 0;
    }

    /**
     * Возвращает true, если findUnmatchedName() ничего не нашёл.
     */
    public static boolean hasNoCurrentName() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // Inverts findUnmatchedName: returns entry 22's truth value when no name was found.
        if (findUnmatchedName() == null) return rangeTable[22] != 0;
        return rangeTable[18] != 0;
    }

    /**
     * Проверяет, попадает ли baseEnergy игрока в диапазон [9]..[10] таблицы.
     */
    public static boolean isInLowRange() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // Unlike isInAltRange, a disabled SettingsForm5 returns entry 22's value here, not entry
        // 18's.
        if (!SettingsForm5.enabled) return rangeTable[22] != 0;
        int energy = Unit.getInstance().baseEnergy;
        if (energy >= rangeTable[9] && energy <= rangeTable[10])
            return rangeTable[22] != 0;
        return rangeTable[18] != 0;
    }

    /**
     * Ищет в World.unit2s имя, которое не совпадает с именем игрока
     * и отсутствует в World.units.
     */
    public static String findUnmatchedName() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // Uses the same size threshold as hasOtherNearby.
        if (World.unit2s.size() <= rangeTable[22]) return null;
        String ownName = Unit.getInstance().label;
        for (int i = rangeTable[18]; i < World.unit2s.size(); i++) {
            Unit2 entry = (Unit2) World.unit2s.elementAt(i);

            // Null labels, empty labels and the player's own label are skipped; equals makes the
            // comparison case-sensitive.
            if (entry != null && entry.label != null && entry.label.length() != 0 && !entry.label.equals(ownName)) {
                // Может он уже в игре, проверим
                int found = rangeTable[18];
                // Scans World.units once for each candidate, so the cost grows with both list
                // sizes. The first candidate absent from units is returned.
                for (int j = rangeTable[18]; j < World.units.size(); j++) {
                    Unit unit = (Unit) World.units.elementAt(j);

                    if (unit != null && unit.label != null && unit.label.equals(entry.label)) {
                        found = rangeTable[22];
                        break;
                    }
                }
                if (found == 0) {
                    return entry.label;
                }
            }
        }
        return null;
    }

    /**
     * Возвращает код диапазона, в который попадает значение.
     */
    public static int mapRangeCode(int value) {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // Bands are tested in order and the first match wins, so overlapping bounds resolve to the
        // earlier code. The last band has no upper bound, and a value matching none returns entry
        // 17.
        if (value >= rangeTable[0] && value <= rangeTable[1]) return rangeTable[2];
        if (value >= rangeTable[3] && value <= rangeTable[4]) return rangeTable[5];
        if (value >= rangeTable[6] && value <= rangeTable[7]) return rangeTable[8];
        if (value >= rangeTable[9] && value <= rangeTable[10]) return rangeTable[11];
        if (value >= rangeTable[12] && value <= rangeTable[13]) return rangeTable[14];
        if (value >= rangeTable[15]) return rangeTable[16];
        return rangeTable[17];
    }

    private static void initTable() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        String data = encodedTable;
        // Four chars make one int; chars left over past a multiple of four are ignored.
        int count = data.length() / 4;
        rangeTable = new int[count];
        // Big-endian packing: chars 0,0,1,2 give (1 << 8) | 2 = 258. Each char is shifted without
        // masking, so this layout assumes every char is below 256.
        for (int i = 0; i < count; i++)
            rangeTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }

    @Override
    protected void verify()  {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
         // Selection2 is cleared whenever networking is on, before validation.
         if (GameController.networkEnabled) {
            Selection2.clear();
        }

        // For an invalid player, throw null raises a NullPointerException to the caller instead of
        // setting a result.
        if (isValid(Unit.getInstance()))
            setResult(rangeTable[18] != 0);
        else
            throw null;
    }

    /**
     * Возвращает подпись диапазона, в который попадает baseEnergy игрока.
     */
    public static String getRangeLabel() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // Uses the same bands in the same order as mapRangeCode, so label and code correspond. The
        // player instance is fetched again for each comparison.
        if (Unit.getInstance().baseEnergy >= rangeTable[0] && Unit.getInstance().baseEnergy <= rangeTable[1])
            return "35";
        if (Unit.getInstance().baseEnergy >= rangeTable[3] && Unit.getInstance().baseEnergy <= rangeTable[4])
            return "45";
        if (Unit.getInstance().baseEnergy >= rangeTable[6] && Unit.getInstance().baseEnergy <= rangeTable[7])
            return "55";
        if (Unit.getInstance().baseEnergy >= rangeTable[9] && Unit.getInstance().baseEnergy <= rangeTable[10])
            return "65";
        if (Unit.getInstance().baseEnergy >= rangeTable[12] && Unit.getInstance().baseEnergy <= rangeTable[13])
            return "75";
        if (Unit.getInstance().baseEnergy >= rangeTable[15])
            return "95";

        // When no band matches, toString yields namePrefix alone.
        return "";
    }

    /**
     * Код диапазона baseEnergy игрока.
     */
    public static int getCode() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        return mapRangeCode(Unit.getInstance().baseEnergy);
    }

    /**
     * Возвращает границы диапазона baseEnergy игрока или null.
     */
    public static int[] getRangeBounds() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        int energy = Unit.getInstance().baseEnergy;
        if (energy >= rangeTable[0]  && energy <= rangeTable[1])  {
            // The array size is entry 25, and the lower and upper bounds go at indices given by
            // entries 18 and 22, which hasOtherNearby reads back.
            int[] bounds = new int[rangeTable[25]];
            bounds[rangeTable[18]] = rangeTable[0] ;
            bounds[rangeTable[22]] = rangeTable[1];
            return bounds;
        } else if (energy >= rangeTable[3]  && energy <= rangeTable[4]) {
            int[] bounds = new int[rangeTable[25]];
            bounds[rangeTable[18]] = rangeTable[3];
            bounds[rangeTable[22]] = rangeTable[4];
            return bounds;
        } else if (energy >= rangeTable[6]  && energy <= rangeTable[7]) {
            int[] bounds = new int[rangeTable[25]];
            bounds[rangeTable[18]] = rangeTable[6];
            bounds[rangeTable[22]] = rangeTable[7];
            return bounds;
        } else if (energy >= rangeTable[9]  && energy <= rangeTable[10]) {
            int[] bounds = new int[rangeTable[25]];
            bounds[rangeTable[18]] = rangeTable[9] ;
            bounds[rangeTable[22]] = rangeTable[10];
            return bounds;
        } else if (energy >= rangeTable[12]  && energy <= rangeTable[13])  {
            int[] bounds = new int[rangeTable[25]];
            bounds[rangeTable[18]] = rangeTable[12];
            bounds[rangeTable[22]] = rangeTable[13];
            return bounds;
        } else if (energy >= rangeTable[15]) {
            int[] bounds = new int[rangeTable[25]];
            bounds[rangeTable[18]] = rangeTable[15];
            // The open-ended top band takes its upper bound from entry 26, which mapRangeCode
            // never checks.
            bounds[rangeTable[22]] = rangeTable[26];
            return bounds;
        }

        // Null when energy is below entry 0 or falls between bands.
        return null;
    }

    private static String decodeString(byte[] data) {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // The last two bytes of data are a checksum, not text.
        int length = data.length - 2, i;
        byte[] output = new byte[length],
                key = {};

        // Each byte is XORed with i*13 and with one key byte, then a second key byte is
        // subtracted; both key indices wrap at 16.
        for (i = 0; i < length; i++)
            output[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff));
        int hash = 0;
        // Rolling hash modulo 65536: output bytes 1,2 give 1, then 1*31 + 2 = 33.
        for (i = 0; i < length; i++)
            hash = (hash * 31 + (output[i] & 0xff)) & 0xFFFF;
        // Compared against the trailing two bytes read big-endian; a mismatch yields an empty
        // string rather than an exception.
        if (hash != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))
            return "";
        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Возвращает значение поля календаря в часовом поясе timeZoneId.
     */
    public static int getCalendarField(int field) {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        Calendar calendar = Calendar.getInstance();
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar.get(field);
    }

    @Override
    public String toString() {
        if (unusedOp != unusedOp) {
            int unused = unusedOp;
        }
        // namePrefix followed by the current band label, so the text changes as the player's
        // energy changes.
        return namePrefix + getRangeLabel();
    }
}
