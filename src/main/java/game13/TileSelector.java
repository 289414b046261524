/*
 * Chooses which Creature in World.units an actor should target. pickTarget first runs
 * refreshState, which wipes the remembered timing and last pick when the game mode, change count
 * or current state object changes. It then scans once for a badged or crowded candidate, to
 * restart or keep a dwell timer running, and scans again to score each selectable candidate with
 * priorityScore, breaking ties by distance. If the winner is an unbadged creature in a crowd, the
 * position is remembered and the creature nearest the crowd's centre is returned instead. The
 * static fields hold state across calls, and keyTable is unpacked at class load, with initEncoded
 * running before initKeys.
 */
package game13;

final class TileSelector {
    private static int guardValue;

    // Integer constants unpacked from encodedKeys at class initialisation.
    private static int[] keyTable = null;
    private static String encodedKeys;
    /**
     * Snapshot of the mode, change count and state object; refreshState compares against it to
     * detect a new situation.
     */
    private static int cachedMode;
    private static int cachedLevel;
    private static BaseState cachedMap = null;
    /**
     * Time since which no badged or crowded candidate has been seen; zero means the dwell clock is
     * not running.
     */
    private static long startTime = 0;
    /**
     * Position and time of the last crowd pick, which isNearLastPick uses to favour targets close
     * to it for 10 seconds.
     */
    private static int lastX;
    private static int lastY;
    private static long lastPickTime;

    static {
        initEncoded();
        initKeys();
    }

    /**
     * Every test must pass, in order. isActive runs first because it also rejects null, which the
     * later tests would dereference. Note that tileY acts as the action mask and tileX as the
     * index filter.
     */
    private static boolean isSelectable(BaseState state, Creature entry, int tileX, int tileY, Actor actor, Actor target) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (!isActive(entry)) {
            return keyTable[0] != 0;
        }
        if (!isActionAllowed(entry.badgeType, tileY)) {
            return keyTable[0] != 0;
        }
        if (!matchesFilter(entry, tileX)) {
            return keyTable[0] != 0;
        }
        if (SettingsForm6.matchesThreshold(entry)) {
            return keyTable[0] != 0;
        }
        if (!passesDistanceCheck(entry, actor, target)) {
            return keyTable[0] != 0;
        }
        // This last pair covers the global range limit and the state's own acceptance test for
        // this mask and entry.
        if (isWithinLimit(entry) && state.accepts(tileY, entry)) {
            return keyTable[2] != 0;
        }
        return keyTable[0] != 0;
    }

    private static boolean passesDistanceCheck(Creature entry, Actor actor, Actor target) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // Distance is checked only when a target exists and has a different unitId from the actor.
        // The entry's count field serves as its y coordinate here, as it does throughout this
        // class.
        if (target != null && target.unitId != actor.unitId) {
            int dist = Trig.distance(entry.homeX, entry.count, target.posX, target.posY);
            if (dist > keyTable[8]) {
                return keyTable[0] != 0;
            }
        }
        return keyTable[2] != 0;
    }

    private static boolean isNearLastPick(Creature entry, long now) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // Favour this entry only if it is unbadged, the last pick was under 10 s ago, it lies
        // within the keyTable[15] by keyTable[16] box around that pick, and its health is at most
        // 40% of a positive maximum. For example, health 40 of 100 gives 4000 ≤ 4000 and passes,
        // while 41 gives 4100 and fails.
        if (entry.badgeType != 0 || lastPickTime <= 0 || now - lastPickTime > 10000 || Trig.abs(entry.homeX - lastX) > keyTable[15] || Trig.abs(entry.count - lastY) > keyTable[16] || entry.maxHealth <= 0 || entry.health * 100L > entry.maxHealth * 40L) {
            return keyTable[0] != 0;
        }
        return keyTable[2] != 0;
    }

    private static void refreshState() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        BaseState currentMap = GameEngine.currentState;
        // Any change among the three values resets the dwell clock and the last pick, so stale
        // timing is not carried into a new map, mode or change count.
        if (cachedMode != GameState.mode || cachedLevel != GameEngine.changeCount || cachedMap != currentMap) {
            cachedMode = GameState.mode;
            cachedLevel = GameEngine.changeCount;
            cachedMap = currentMap;
            startTime = 0L;
            lastX = keyTable[0];
            lastY = keyTable[0];
            lastPickTime = 0L;
        }
    }

    /**
     * An index that went out of range because the vector shrank after the size check, or an
     * element that is not a Creature, yields null instead of an exception. Callers then reject it
     * through isActive or a null check.
     */
    private static Creature entryAt(SyncVector list, int index) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        try {
            return (Creature) list.elementAt(index);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The cases are tested in order and the first match wins. Badged units are weighted by badge
     * and neighbours, crowds by neighbour count, and a candidate near the last pick by its
     * lossScore. The two dwell cases need 450 ms or 1000 ms without a crowd, and anything else
     * gets keyTable[3], the same value pickTarget uses as its starting best score.
     */
    public static int priorityScore(int badge, int neighbors, boolean nearPick, int lossScore, long dwell) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (badge > 0) {
            return keyTable[5] + (badge * keyTable[6]) + (neighbors * keyTable[7]);
        }
        if (neighbors >= keyTable[1]) {
            return keyTable[6] + (neighbors * keyTable[8]);
        }
        if (nearPick) {
            return lossScore + keyTable[9];
        }
        if (neighbors == keyTable[10] && dwell >= 450L) {
            return lossScore + keyTable[11];
        }
        if (neighbors == keyTable[2] && dwell >= 1000L) {
            return lossScore + keyTable[8];
        }
        return keyTable[3];
    }

    /**
     * mode is a bit mask, and each badge value listed is tested against its own bit. A negative
     * mode, or a listed badge whose bit is set, gives the keyTable[2] result; otherwise the
     * keyTable[0] result is returned.
     */
    private static boolean isActionAllowed(int badge, int mode) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (mode >= 0 && (badge != 0 || (mode & keyTable[2]) == 0) && ((badge != keyTable[2] || (mode & keyTable[10]) == 0) && ((badge != keyTable[10] || (mode & keyTable[17]) == 0) && (badge != keyTable[1] || (mode & keyTable[14]) == 0)))) {
            return keyTable[0] != 0;
        }
        return keyTable[2] != 0;
    }

    /**
     * Same payload-plus-checksum decoding as in DialogScreen; a failed check returns an empty
     * string.
     */
    private static String decodeStrings(byte[] data) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = "".getBytes();
        for (int i2 = 0; i2 < payloadLen; i2++) {
            decoded[i2] = (byte) (((((data[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255)) & 255);
        }
        int hash = 0;
        for (int i3 = 0; i3 < payloadLen; i3++) {
            hash = (((hash * 31) + (decoded[i3] & 255)) & 65535) ^ 0;
        }
        if (hash != ((data[payloadLen] & 255) << 8) + (data[payloadLen + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same big-endian four-characters-per-int unpacking as in DialogScreen.
     */
    private static void initKeys() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        String raw = encodedKeys;
        int count = raw.length() / 4;
        keyTable = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            keyTable[i2] = (raw.charAt(i2 * 4) << 24) | (raw.charAt((i2 * 4) + 1) << 16) | (raw.charAt((i2 * 4) + 2) << 8) | raw.charAt((i2 * 4) + 3);
        }
    }

    /**
     * Lower health gives a higher score. For example, health 30 of 120 gives 3000/120 = 25
     * percent, clamped to the keyTable[0]..keyTable[7] range and then subtracted from keyTable[7].
     * A non-positive maximum returns keyTable[0] before the division can run.
     */
    private static int lossScore(Creature entry) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (entry.maxHealth <= 0) {
            return keyTable[0];
        }
        int healthPct = (int) ((entry.health * 100L) / entry.maxHealth);
        if (healthPct < 0) {
            healthPct = keyTable[0];
        } else if (healthPct > keyTable[7]) {
            healthPct = keyTable[7];
        }
        return keyTable[7] - healthPct;
    }

    public static Creature pickTarget(BaseState state, Creature current, Actor actor, int tileX, int tileY, Actor target) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        refreshState();
        // When there is no state or actor, the state is paused, or the engine flag is set, the
        // current target is kept unchanged. An empty unit list, by contrast, clears the target.
        if (state == null || actor == null || state.paused || GameEngine.dirtyFlag) {
            return current;
        }
        SyncVector populate = World.units;
        if (populate == null || populate.size() == 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        boolean hasSwarm = keyTable[0] != 0;
        // The first pass only decides whether a badged or crowded candidate exists, and it stops
        // at the first one found.
        for (int i2 = keyTable[0]; i2 < populate.size(); i2++) {
            Creature candidate = entryAt(populate, i2);
            if (isSelectable(state, candidate, tileX, tileY, actor, target)) {
                int neighbors = countNeighbors(candidate);
                if (candidate.badgeType > 0 || neighbors >= keyTable[1]) {
                    hasSwarm = keyTable[2] != 0;
                    break;
                }
            }
        }
        // Seeing such a candidate stops the dwell clock. Otherwise the clock starts on the first
        // call without one and keeps running, so dwell grows across calls.
        if (hasSwarm) {
            startTime = 0L;
        } else if (startTime == 0) {
            startTime = now;
        }
        long dwell = startTime == 0 ? 0L : now - startTime;
        Creature best = null;
        int bestScore = keyTable[3];
        int bestDist = keyTable[4];
        int bestNeighbors = keyTable[0];
        for (int i3 = keyTable[0]; i3 < populate.size(); i3++) {
            Creature candidate2 = entryAt(populate, i3);
            if (isSelectable(state, candidate2, tileX, tileY, actor, target)) {
                int neighbors2 = countNeighbors(candidate2);
                boolean nearPick = isNearLastPick(candidate2, now);
                int score = priorityScore(candidate2.badgeType, neighbors2, nearPick, lossScore(candidate2), dwell);
                // Only non-negative scores compete. A higher score wins, and an equal score wins
                // only if it is strictly closer to the actor, so on a full tie the earlier unit in
                // the list is kept.
                if (score >= 0) {
                    int dist2 = Trig.distance(actor.posX, actor.posY, candidate2.homeX, candidate2.count);
                    if (best == null || score > bestScore || (score == bestScore && dist2 < bestDist)) {
                        bestScore = score;
                        best = candidate2;
                        bestDist = dist2;
                        bestNeighbors = neighbors2;
                    }
                }
            }
        }
        if (best == null) {
            return current;
        }
        // An unbadged winner with a crowd of at least keyTable[1] neighbours is remembered for
        // isNearLastPick and then swapped for the crowd member nearest the centre.
        if (best.badgeType == 0 && bestNeighbors >= keyTable[1]) {
            lastX = best.homeX;
            lastY = best.count;
            lastPickTime = now;
            return pickCentroidTarget(state, best, tileX, tileY, actor, target);
        }
        short s = best.badgeType;
        return best;
    }

    /**
     * Counts active units that are not excluded by the threshold check and lie inside the isNearby
     * box of center, center included. It stops once the count reaches keyTable[14], and a count of
     * zero is reported as keyTable[2].
     */
    private static int countNeighbors(Creature center) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        SyncVector infected = World.units;
        int count = keyTable[0];
        for (int i2 = keyTable[0]; i2 < infected.size() && count < keyTable[14]; i2++) {
            Creature candidate = entryAt(infected, i2);
            if (isActive(candidate)) {
                if (!SettingsForm6.matchesThreshold(candidate) && isNearby(candidate.homeX, candidate.count, center.homeX, center.count)) {
                    count++;
                }
            }
        }
        return count > 0 ? count : keyTable[2];
    }

    /**
     * Rejects null entries, entries with no health left, and entries whose mode is 0 or
     * keyTable[2].
     */
    private static boolean isActive(Creature entry) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (entry == null || entry.health <= 0 || entry.mode == 0 || entry.mode == keyTable[2]) {
            return keyTable[0] != 0;
        }
        return keyTable[2] != 0;
    }

    private static void initEncoded() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // Bytes that are not assigned keep Java's default of zero. The last two bytes are the
        // checksum that decodeStrings verifies.
        byte[] data = new byte[95];
        data[0] = 15;
        data[1] = -108;
        data[2] = 60;
        data[3] = -80;
        data[4] = 104;
        data[5] = 70;
        data[6] = 100;
        data[7] = -63;
        data[8] = -70;
        data[9] = 33;
        data[10] = 105;
        data[11] = -60;
        data[12] = 98;
        data[13] = -40;
        data[14] = -22;
        data[15] = 126;
        data[16] = 24;
        data[17] = -123;
        data[18] = 1;
        data[19] = -95;
        data[20] = -37;
        data[21] = -45;
        data[22] = -9;
        data[23] = -15;
        data[24] = 41;
        data[25] = 84;
        data[26] = 122;
        data[27] = 21;
        data[28] = -46;
        data[29] = -38;
        data[30] = 93;
        data[31] = -19;
        data[32] = -81;
        data[33] = 29;
        data[34] = -20;
        data[35] = 80;
        data[36] = -120;
        data[37] = -26;
        data[38] = -72;
        data[39] = 100;
        data[40] = -38;
        data[41] = 68;
        data[42] = 14;
        data[43] = -51;
        data[44] = -127;
        data[45] = -1;
        data[46] = -6;
        data[47] = -37;
        data[48] = -25;
        data[49] = -28;
        data[50] = -84;
        data[52] = -26;
        data[53] = -74;
        data[54] = -108;
        data[55] = 89;
        data[56] = -52;
        data[57] = -55;
        data[58] = 25;
        data[59] = -75;
        data[60] = -79;
        data[61] = 25;
        data[62] = -67;
        data[63] = 77;
        data[64] = 79;
        data[65] = -115;
        data[66] = 124;
        data[67] = -16;
        data[68] = 40;
        data[69] = -98;
        data[70] = -92;
        data[71] = 4;
        data[72] = 122;
        data[73] = -93;
        data[74] = -125;
        data[75] = -123;
        data[76] = 97;
        data[77] = 95;
        data[78] = 29;
        data[79] = 125;
        data[80] = 31;
        data[81] = -124;
        data[83] = -96;
        data[84] = 24;
        data[85] = 86;
        data[86] = -85;
        data[87] = 87;
        data[88] = -86;
        data[89] = -47;
        data[90] = 121;
        data[91] = -106;
        data[92] = -117;
        data[93] = 56;
        data[94] = 24;
        encodedKeys = decodeStrings(data);
    }

    /**
     * Inclusive axis-aligned box test, with separate x and y tolerances taken from keyTable[12]
     * and keyTable[13].
     */
    public static boolean isNearby(int ax, int ay, int bx, int by) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (Trig.abs(ax - bx) <= keyTable[12] && Trig.abs(ay - by) <= keyTable[13]) {
            return keyTable[2] != 0;
        }
        return keyTable[0] != 0;
    }

    /**
     * Both passes apply the same filter: unbadged, inside the box around neighbor, and selectable.
     * The first pass averages positions, using long sums so that large totals cannot overflow. The
     * second pass returns the member nearest that average, and neighbor is kept if too few members
     * qualify or none comes closer than keyTable[4].
     */
    private static Creature pickCentroidTarget(BaseState state, Creature neighbor, int tileX, int tileY, Actor actor, Actor target) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        SyncVector infected = World.units;
        long sumX = 0;
        long sumY = 0;
        int count = keyTable[0];
        for (int i2 = keyTable[0]; i2 < infected.size(); i2++) {
            Creature candidate = entryAt(infected, i2);
            if (candidate != null && candidate.badgeType == 0 && isNearby(candidate.homeX, candidate.count, neighbor.homeX, neighbor.count) && isSelectable(state, candidate, tileX, tileY, actor, target)) {
                sumX += candidate.homeX;
                sumY += candidate.count;
                count++;
            }
        }
        if (count < keyTable[10]) {
            return neighbor;
        }
        // Integer division truncates the average. For example, x values of 10 and 21 give an
        // average of 15.
        int avgX = (int) (sumX / count);
        int avgY = (int) (sumY / count);
        Creature best = neighbor;
        int bestDist = keyTable[4];
        for (int i3 = keyTable[0]; i3 < infected.size(); i3++) {
            Creature candidate2 = entryAt(infected, i3);
            if (candidate2 != null && candidate2.badgeType == 0 && isNearby(candidate2.homeX, candidate2.count, neighbor.homeX, neighbor.count) && isSelectable(state, candidate2, tileX, tileY, actor, target)) {
                int diffX = Trig.abs(candidate2.homeX - avgX);
                int diffY = Trig.abs(candidate2.count - avgY);
                // The y gap is scaled by a left shift of keyTable[2] before being added, so it is
                // weighted differently from the x gap in this rough distance.
                int dist2 = diffX + (diffY << keyTable[2]);
                if (dist2 < bestDist) {
                    best = candidate2;
                    bestDist = dist2;
                }
            }
        }
        return best;
    }

    private static boolean matchesFilter(Creature entry, int targetIndex) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // Entries with index keyTable[18], or with index keyTable[19] in mode keyTable[14], always
        // fail the filter.
        if (entry.index != keyTable[18] && (entry.index != keyTable[19] || entry.mode != keyTable[14])) {
            // While the board is locked and the filter value is keyTable[3], the filter compares
            // against the positive cellFlags: an entry passes only by matching one of them, and
            // passes freely when none is set.
            if (GameEngine.boardLocked && targetIndex == keyTable[3]) {
                boolean hasSelection = keyTable[0] != 0;
                for (int i2 = keyTable[0]; i2 < GameEngine.cellFlags.length; i2++) {
                    if (GameEngine.cellFlags[i2] > 0) {
                        hasSelection = keyTable[2] != 0;
                        if (entry.index == GameEngine.cellFlags[i2]) {
                            return keyTable[2] != 0;
                        }
                    }
                }
                if (hasSelection) {
                    return keyTable[0] != 0;
                }
                return keyTable[2] != 0;
            }
            // Outside that locked case, a negative filter accepts every index, while any other
            // filter needs an exact match.
            if (targetIndex < 0 || entry.index == targetIndex) {
                return keyTable[2] != 0;
            }
            return keyTable[0] != 0;
        }
        return keyTable[0] != 0;
    }

    private static boolean isWithinLimit(Creature entry) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // A negative rangeLimit turns the check off. Otherwise the distance from the range centre
        // must be at most the limit, with the boundary included.
        if (GameEngine.rangeLimit < 0 || Trig.distance(GameEngine.rangeCenterX, GameEngine.rangeCenterY, entry.homeX, entry.count) <= GameEngine.rangeLimit) {
            return keyTable[2] != 0;
        }
        return keyTable[0] != 0;
    }
}
