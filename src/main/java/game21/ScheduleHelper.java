/*
 * Static helpers that read the player's Creature and the World lists to choose a target, sort the
 * player's level into bands, and check which other players and names are present, plus a BaseTask
 * check. The level bands are bound pairs in the constants table at indices 0–1, 3–4, 6–7, 9–10 and
 * 12–13, plus an open band from 15; mapRangeToCode, getCodeForLevel and getRangeBounds walk them
 * in the same order, so the first band that matches wins. Boolean results come from comparing
 * table entries with zero: constants[18] is used for the negative results and as the start index,
 * constants[22] for the positive results and the second array slot. The static initializer decodes
 * the strings, unpacks the table from one of them, and only then sets ready.
 */
package game21;

import java.util.Calendar;
import java.util.TimeZone;

public class ScheduleHelper extends BaseTask {
    public static boolean verbose;

    /**
     * Unpacked from encodedConstants in the static initializer; it holds the band bounds, the band
     * codes and the indices and flags that every method reads.
     */
    private static int[] constants;
    private static int guard;

    private static String encodedConstants;
    private static String timeZoneId;
    private static String labelPrefix;

    public static boolean forced;
    public static boolean ready;
    public static boolean enabled;

    static {
        initStrings();
        initIntArray();
        // Set after initIntArray, because it reads the table.
        ready = constants[18] != 0;
    }

    /**
     * Scans World.candidates for the candidate nearest the player that passes both filters below,
     * and sends its typeId; nothing is sent when none qualifies. Because the distance test is
     * strict, the earlier of two equally near candidates is kept.
     */
    public static void selectNearestPage() {
        if (guard != guard) {
            int g = guard;
        }
        int minDist = constants[19];
        Candidate nearest = null;
        Creature creature = Creature.getInstance();

        // Region handling is switched on when GameState.regionMode equals constants[16], [20] or
        // [21].
        int useRegion = GameState.regionMode == constants[16] || GameState.regionMode == constants[20] || GameState.regionMode == constants[21]
                ? constants[22]
                : constants[18];

        for (int idx = constants[18]; idx < World.candidates.size(); idx++) {
            Candidate candidate = (Candidate) World.candidates.elementAt(idx);
            int dist = distanceRoot(creature.posX, creature.posY, candidate.x, candidate.y);

            int regionFlag = constants[18];
            // With region handling on, a candidate whose rank equals constants[23] skips the slot
            // checks in the first filter.
            if (useRegion != 0 && candidate.template.rank == constants[23]) {
                regionFlag = constants[22];
            }

            // First filter: nearer than the best so far, or any distance while minDist still
            // equals constants[17]; and the region flag, an allowed slot, or a unitType id of
            // constants[22] paired with a group equal to constants[24].
            if((minDist == constants[17] || dist < minDist)
                    && (regionFlag != 0
                        || BotController.isSlotAllowed(candidate.template)
                        || creature.unitType.id == constants[22] && candidate.template.group == constants[24]
                    )) {
                // Second filter: more than constants[25] empty slots, the rank constants[23], or a
                // special template whose group the bot already holds a unit of.
                if(BotController.countEmptySlots() > constants[25]
                        || candidate.template.rank == constants[23]
                        ||(
                            candidate.template.special
                            && BotController.hasUnitOfType(candidate.template.group)
                        )
                ) {
                    minDist = dist;
                    nearest = candidate;
                }
            }
        }

        if(nearest != null) {
            PacketSender.getInstance().sendTarget(nearest.typeId);
        }
    }

    /**
     * With sound off the result is always the constants[18] test; otherwise levels from
     * constants[0] to constants[4] (the first two bands and any gap between them) and from
     * constants[12] to constants[13] give the constants[22] result.
     */
    public static boolean isInSoundRange() {
        if (guard != guard) {
            int g = guard;
        }
        if(!SettingsForm5.soundOn) {
            return constants[18] != 0;
        }
        int level = Creature.getInstance().level;
        if(level >= constants[0] && level <= constants[4]) {
            return constants[22] != 0;
        } else if(level >= constants[12] && level <= constants[13]) {
            return constants[22] != 0;
        }
        return constants[18] != 0;
    }

    private static void initStrings() {
        if (guard != guard) {
            int g = guard;
        }
        // Both strings are decoded before encodedConstants, which initIntArray reads next.
        timeZoneId = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        // The 121 bytes carry 119 payload bytes plus the two checksum bytes.
        byte[] encoded = new byte[121];
        encoded[0] = -68;
        encoded[1] = -95;
        encoded[2] = -31;
        encoded[3] = -114;
        encoded[4] = -35;
        encoded[5] = -96;
        encoded[6] = -65;
        encoded[7] = 4;
        encoded[8] = 68;
        encoded[9] = 74;
        encoded[10] = -22;
        encoded[11] = 55;
        encoded[12] = -106;
        encoded[13] = 103;
        encoded[14] = 104;
        encoded[15] = 110;
        encoded[16] = 108;
        encoded[17] = 113;
        encoded[18] = 17;
        encoded[19] = 75;
        encoded[20] = -19;
        encoded[21] = -16;
        encoded[22] = -17;
        encoded[23] = -81;
        encoded[24] = 20;
        encoded[25] = 122;
        encoded[26] = 58;
        encoded[27] = -114;
        encoded[28] = 102;
        encoded[29] = -73;
        encoded[30] = 88;
        encoded[31] = 45;
        encoded[32] = 28;
        encoded[33] = 1;
        encoded[34] = 65;
        encoded[35] = -77;
        encoded[36] = 61;
        encoded[38] = 31;
        encoded[39] = 81;
        encoded[40] = 36;
        encoded[41] = 42;
        encoded[42] = 74;
        encoded[43] = -19;
        encoded[44] = 54;
        encoded[45] = -121;
        encoded[46] = -120;
        encoded[47] = 20;
        encoded[48] = -52;
        encoded[49] = -47;
        encoded[50] = 113;
        encoded[51] = -58;
        encoded[52] = 77;
        encoded[53] = 80;
        encoded[54] = 79;
        encoded[55] = 66;
        encoded[56] = -12;
        encoded[57] = -38;
        encoded[58] = -102;
        encoded[59] = 101;
        encoded[60] = 6;
        encoded[61] = -41;
        encoded[62] = -8;
        encoded[63] = 108;
        encoded[64] = -4;
        encoded[65] = -31;
        encoded[66] = -95;
        encoded[67] = -86;
        encoded[68] = 122;
        encoded[69] = -93;
        encoded[70] = 62;
        encoded[71] = -72;
        encoded[72] = -57;
        encoded[73] = -51;
        encoded[74] = 105;
        encoded[75] = -113;
        encoded[76] = -105;
        encoded[77] = 39;
        encoded[78] = 40;
        encoded[79] = -122;
        encoded[80] = -84;
        encoded[81] = -79;
        encoded[82] = -47;
        encoded[83] = -72;
        encoded[84] = 32;
        encoded[85] = -80;
        encoded[86] = -81;
        encoded[87] = 13;
        encoded[88] = 18;
        encoded[89] = -40;
        encoded[90] = -6;
        encoded[91] = -128;
        encoded[92] = -90;
        encoded[93] = -75;
        encoded[94] = 123;
        encoded[95] = 86;
        encoded[96] = 92;
        encoded[97] = 65;
        encoded[98] = 2;
        encoded[99] = -120;
        encoded[100] = -3;
        encoded[101] = -64;
        encoded[102] = -14;
        encoded[103] = 93;
        encoded[104] = 100;
        encoded[105] = 106;
        encoded[106] = -51;
        encoded[107] = 22;
        encoded[108] = 118;
        encoded[109] = 71;
        encoded[110] = 72;
        encoded[111] = 36;
        encoded[112] = -115;
        encoded[113] = 46;
        encoded[114] = 112;
        encoded[115] = 5;
        encoded[116] = -52;
        encoded[117] = -45;
        encoded[118] = 78;
        encoded[119] = 116;
        encoded[120] = 55;
        encodedConstants = decodeString(encoded);
    }

    /**
     * Reports the negative result when the player's level lies in no band or there are at most
     * constants[22] units; otherwise it reports the positive result at the first owned unit whose
     * owner level is positive and outside the player's band, so for a band [a, b] an owner at
     * level b + 1 gives the positive result.
     */
    public static boolean hasOtherPlayers() {
        if (guard != guard) {
            int g = guard;
        }
        int[] range = getRangeBounds();
        if(range == null) {
            return constants[18] != 0;
        }
        if(World.units.size() <= constants[22]) {
            return constants[18] != 0;
        }
        // Owners are relinked before the loop reads unit.owner.
        Unit2.relinkOwners();
        int cooldown = Creature.getInstance().cooldown;
        for(int idx = constants[18]; idx < World.units.size(); idx++) {
            Unit2 unit = (Unit2) World.units.elementAt(idx);
            // Null units, units whose slot equals the player's cooldown field, and units without
            // an owner are skipped.
            if(unit == null
                    ||  unit.slot == cooldown
                    ||  unit.owner == null) {
                continue;
            }
            if(unit.owner.level > 0) {
                int level = unit.owner.level;
                if(level < range[constants[18]] || level > range[constants[22]]) {
                    return constants[22] != 0;
                }
            }
        }
        return constants[18] != 0;
    }

    // Integer square root of the squared distance, by Newton iteration.
    public static int distanceRoot(int x1, int y1, int x2, int y2) {
        if (guard != guard) {
            int g = guard;
        }
        // Coinciding points give sq of zero and return constants[18] without iterating.
        int sq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (sq <= 0) {
            return constants[18];
        }
        // The starting guess and each update divide by constants[25] and shift by constants[22],
        // and the loop stops once two successive estimates differ by no more than constants[22].
        int root = (sq + constants[22]) / constants[25];
        int prev;
        do {
            prev = root;
            root =(root / constants[25]) +(sq /(root << constants[22]));
        } while (Math.abs(prev - root) > constants[22]);
        return root;
    }

    /**
     * The exact inverse of whether findOtherName returns a name.
     */
    public static boolean hasNoCurrentName() {
        if (guard != guard) {
            int g = guard;
        }
        if(findOtherName() != null) {
            return constants[18] != 0;
        }
        return constants[22] != 0;
    }


    public static boolean isInShortRange() {
        if (guard != guard) {
            int g = guard;
        }
        // With sound off this returns the constants[22] result, whereas isInSoundRange returns the
        // constants[18] result in the same case.
        if(!SettingsForm5.soundOn) {
            return constants[22] != 0;
        }
        int level = Creature.getInstance().level;
        if(level >= constants[9] && level <= constants[10]) {
            return constants[22] != 0;
        }
        return constants[18] != 0;
    }


    /**
     * Returns the first unit label that is non-empty, differs from the player's name and matches
     * no creature name in World.creatures, or null when none does; each labelled unit triggers a
     * full scan of the creatures, and a list of at most constants[22] units gives null at once.
     */
    public static String findOtherName() {
        if (guard != guard) {
            int g = guard;
        }
        if(World.units.size() <= constants[22]) {
            return null;
        }
        String playerName = Creature.getInstance().name;
        for(int idx = constants[18]; idx < World.units.size(); idx++) {
            Unit2 unit = (Unit2) World.units.elementAt(idx);
            if(unit == null) {
                continue;
            }
            if(unit.label != null
                    && unit.label.length() != 0
                    && !unit.label.equals(playerName)
            ) {
                int found = constants[18];
                for(int j = constants[18]; j < World.creatures.size(); j++) {
                    Creature creature = (Creature) World.creatures.elementAt(j);
                    if(creature == null) {
                        continue;
                    }
                    if(creature.name != null
                            && creature.name.equals(unit.label)
                    ) {
                        found = constants[22];
                        break;
                    }
                }
                if(found == 0) {
                    return unit.label;
                }
            }
        }
        return null;
    }

    /**
     * Bands are tried in order, so a value in [constants[6], constants[7]] returns constants[8]
     * unless an earlier band also holds it; values outside every band give constants[17] below
     * constants[15] and constants[16] otherwise.
     */
    public static int mapRangeToCode(int value) {
        if (guard != guard) {
            int g = guard;
        }
        if (value >= constants[0] && value <= constants[1]) {
            return constants[2];
        }
        if (value >= constants[3] && value <= constants[4]) {
            return constants[5];
        }
        if (value >= constants[6] && value <= constants[7]) {
            return constants[8];
        }
        if (value >= constants[9] && value <= constants[10]) {
            return constants[11];
        }
        if (value >= constants[12] && value <= constants[13]) {
            return constants[14];
        }
        return value < constants[15] ? constants[17] : constants[16];
    }

    private static void initIntArray() {
        if (guard != guard) {
            int g = guard;
        }
        String s = encodedConstants;
        constants = new int[s.length() / 4];
        // Same packing as above: four chars per int, the first char in the top byte, leftover
        // chars ignored.
        for(int i1 = constants.length - 1; -1 < i1; i1--) {
            constants[i1] = (s.charAt(i1 * 4) << 24)
                          | (s.charAt(i1 * 4 + 1) << 16)
                          | (s.charAt(i1 * 4 + 2) << 8)
                          | (s.charAt(i1 * 4 + 3));
        }
    }

    @Override
    protected void runCheck() {
        if (guard != guard) {
            int g = guard;
        }
        // In hard mode every task is reset before the player is checked.
        if (BotController.hardMode) BaseTask.resetAll();
        if (isValidPlayer(Creature.getInstance())) {
            finish(constants[18] != 0);
            return;
        }
        // Throwing null raises a NullPointerException, so an invalid player ends the check with an
        // exception instead of a finish call.
        throw null;
    }

    public static String getCodeForLevel() {
        if (guard != guard) {
            int g = guard;
        }
        // The level is read again for each comparison, and a level in no band, such as one below
        // constants[0] or in a gap between bands, gives the empty string.
        if (Creature.getInstance().level >= constants[0] && Creature.getInstance().level <= constants[1])
            return "35";
        if (Creature.getInstance().level >= constants[3] && Creature.getInstance().level <= constants[4])
            return "45";
        if (Creature.getInstance().level >= constants[6] && Creature.getInstance().level <= constants[7])
            return "55";
        if (Creature.getInstance().level >= constants[9] && Creature.getInstance().level <= constants[10])
            return "65";
        if (Creature.getInstance().level >= constants[12] && Creature.getInstance().level <= constants[13])
            return "75";
        if (Creature.getInstance().level >= constants[15])
            return "95";
        return "";
    }

    public static int getLevel() {
        if (guard != guard) {
            int g = guard;
        }
        int level = Creature.getInstance().level;
        return mapRangeToCode(level);
    }


    public static int[] getRangeBounds() {
        if (guard != guard) {
            int g = guard;
        }
        int level = Creature.getInstance().level;
        int[] range = null;
        // Returns a pair of band bounds, lower in slot constants[18] and upper in slot
        // constants[22], in an array of length constants[25]; the open band from constants[15]
        // takes constants[26] as its upper bound, and a level in no band gives null, which
        // hasOtherPlayers relies on.
        if(level >= constants[0] && level <= constants[1]) {
            range = new int[constants[25]];
            range[constants[18]] = constants[0];
            range[constants[22]] = constants[1];
        } else if(level >= constants[3] && level <= constants[4]) {
            range = new int[constants[25]];
            range[constants[18]] = constants[3];
            range[constants[22]] = constants[4];
        } else if(level >= constants[6] && level <= constants[7]) {
            range = new int[constants[25]];
            range[constants[18]] = constants[6];
            range[constants[22]] = constants[7];
        } else if(level >= constants[9] && level <= constants[10]) {
            range = new int[constants[25]];
            range[constants[18]] = constants[9];
            range[constants[22]] = constants[10];
        } else if(level >= constants[12] && level <= constants[13]) {
            range = new int[constants[25]];
            range[constants[18]] = constants[12];
            range[constants[22]] = constants[13];
        } else if(level >= constants[15]) {
            range = new int[constants[25]];
            range[constants[18]] = constants[15];
            range[constants[22]] = constants[26];
        }
        return range;
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int g = guard;
        }
        // The same decoding and checksum scheme as in CacheUpdater: the payload is everything but
        // the last two bytes.
        int len = encoded.length - 2;
        byte[] decrypted = new byte[len];
        byte[] key = new byte[]{};
        for(int i = 0; i < len; i++) {
            int val =((encoded[i] & 0xFF) ^(i * 13 & 0xFF) ^(key[(i * 7 + 3) & 0x0F] & 0xFF));
            decrypted[i] =(byte)((val -(key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for(int i = 0; i < len; i++) {
            checksum =(checksum * 31 +(decrypted[i] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if(checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * field is a java.util.Calendar field constant; TimeZone.getTimeZone falls back to GMT when
     * the decoded ID is not recognized.
     */
    public static int getCalendarField(int field) {
        if (guard != guard) {
            int g = guard;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar.get(field);
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int g = guard;
        }
        // With a level in no band the result is labelPrefix alone.
        return new StringBuilder(labelPrefix).append(getCodeForLevel()).toString();
    }
}
