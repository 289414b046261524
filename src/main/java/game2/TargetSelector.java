/*
 * Picks a target unit from World.units for a task. Every unit is filtered through isCandidate and
 * scored from its scale, its neighbour count, its damage, retreat eligibility and how long no
 * strong target has been seen. The highest score wins, and ties go to the unit nearer the origin.
 * A clustered winner at scale 0 becomes an anchor and is refined toward the cluster's centre. The
 * anchor and the idle timer are static state shared across calls; they are cleared when the mode,
 * level or task changes. The static initializer unpacks the numeric table that every method reads,
 * so it must finish before any call.
 */
package game2;

final class TargetSelector {

    /**
     * Position and time of the last cluster winner. isRetreatable only honours them for 10000 ms
     * after anchorTime, and anchorTime 0 means no anchor is set.
     */
    private static int anchorX;
    private static int anchorY;
    private static long anchorTime;
    /**
     * Time when the last run of calls with no strong candidate began; 0 while one exists or before
     * the first idle call.
     */
    private static long idleSince;
    /**
     * Snapshot of Player.mode, GameLoop.chainChanges and GameLoop.currentTask; resetStateIfChanged
     * compares against it to detect a new context.
     */
    private static int cachedMode;
    private static int cachedLevel;
    private static Task2 cachedMap;
    /**
     * Integer table unpacked from encodedConstants; all thresholds, weights and the boolean
     * results below are read from it by index.
     */
    private static int[] constants;
    private static String encodedConstants;
    private static int guard;

    static {
        // encodedConstants must be filled before initConstants reads it, so the order of these two
        // calls matters.
        initEncodedBytes();
        initConstants();
    }

    // Whether a unit passes every filter of the current targeting request.
    private static boolean isCandidate(Task2 task, Sprite2 unit, int requiredKind, int requiredType, Unit origin, Unit rival) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // isValidTarget comes first so that a null unit from safeElementAt stops the chain before
        // unit.scale or unit.kind is read; && evaluates the remaining filters only while each
        // earlier one holds.
        if (isValidTarget(unit) && isPassable(unit.scale, requiredType) && isTypeAllowed(unit, requiredKind)
                && !SettingsForm5.shouldAutoUse(unit) && isClearOfRival(unit, origin, rival) && isWithinRange(unit)
                && task.accepts(requiredType, unit)) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    private static boolean isClearOfRival(Sprite2 unit, Unit origin, Unit rival) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // With no rival, or a rival whose lives equals the origin's, no distance rule applies.
        // Otherwise the unit must be within constants[8] of the rival's position. origin must be
        // non-null, and findBestTarget ensures that before any call.
        if (rival == null || rival.lives == origin.lives) {
            return constants[2] != 0;
        }
        return (TrigTable.distance(unit.homeX, unit.floorY, rival.posX, rival.posY) <= constants[8]) ? (constants[2] != 0) : (constants[0] != 0);
    }

    // A damaged unit close to the last cluster anchor, within ten seconds of it being set.
    private static boolean isRetreatable(Sprite2 unit, long now) {
        if (guard != guard) {
            int guardValue2 = guard;
        }
        // health * 100 <= inputSize * 40 means at most 40 percent health, computed in long to
        // avoid overflow. Example: inputSize 250 and health 100 gives 10000 <= 10000, which
        // passes; health 101 fails. The unit must also sit within the constants[15] by
        // constants[16] box around the anchor.
        return unit.scale == 0 && (anchorTime > 0L) && (now - anchorTime <= 10000L) && TrigTable.abs(unit.homeX - anchorX) <= constants[15] && TrigTable.abs(unit.floorY - anchorY) <= constants[16] && (unit.inputSize > 0) && (unit.health * 100L <= unit.inputSize * 40L) ? (constants[2] != 0) : (constants[0] != 0);
    }

    // Clears the cached targeting state when mode, level or task changes.
    private static void resetStateIfChanged() {
        if (guard != guard) {
            int guardValue2 = guard;
        }
        Task2 map = GameLoop.currentTask;
        // The task is compared by reference, so a different Task2 object counts as a change even
        // if its contents match. The reset drops the idle timer and the anchor, so state from the
        // old context cannot affect scoring.
        if (cachedMode != Player.mode || cachedLevel != GameLoop.chainChanges || cachedMap != map) {
            cachedMode = Player.mode;
            cachedLevel = GameLoop.chainChanges;
            cachedMap = map;
            idleSince = 0L;
            anchorX = constants[0];
            anchorY = constants[0];
            anchorTime = 0L;
        }
    }

    private static Sprite2 safeElementAt(SyncVector units, int index) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // Any RuntimeException from elementAt or from the cast, such as an index past the end,
        // yields null. Callers reject null through isValidTarget or an explicit null check.
        try {
            return (Sprite2) units.elementAt(index);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Only the first matching branch applies: positive scale, then crowd size, then retreat, then
     * the two idle-gated neighbour counts, otherwise constants[3]. Example: with idleMs 600 the
     * 450 ms branch can fire but the 1000 ms branch cannot. findBestTarget discards negative
     * results.
     */
    public static int scoreTarget(int scale, int neighbors, boolean retreat, int damagedScore, long idleMs) {
        if (guard != guard) {
            int guardValue4 = guard;
        }
        if (scale > 0) {
            return constants[5] + scale * constants[6] + neighbors * constants[7];
        }

        if (neighbors >= constants[1]) {
            return constants[6] + neighbors * constants[8];
        }

        if (retreat) {
            return damagedScore + constants[9];
        }
        if (neighbors == constants[10] && idleMs >= 450L) {
            return damagedScore + constants[11];
        }
        if (neighbors == constants[2] && idleMs >= 1000L) {
            return damagedScore + constants[8];
        }
        return constants[3];
    }

    private static int computeDamageScore(Sprite2 unit) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // A unit with no positive maximum gets a fixed score, which also avoids dividing by zero.
        if (unit.inputSize <= 0) {
            return constants[0];
        }
        // The product is taken in long. Example: health 30 and inputSize 120 give 3000 / 120 = 25,
        // which is then clamped to the range 0 to constants[7]. The result constants[7] - 25 grows
        // as health falls.
        int healthPercent = (int) (unit.health * 100L / unit.inputSize);
        if (healthPercent < 0) {
            healthPercent = constants[0];
        } else if (healthPercent > constants[7]) {
            healthPercent = constants[7];
        }
        return constants[7] - healthPercent;
    }

    private static boolean isValidTarget(Sprite2 unit) {
        if (guard != guard) {
            int guardValue5 = guard;
        }
        // A unit is rejected when it is null, has no health, or has state 0 or state constants[2].
        return unit != null && unit.health > 0 && unit.state != 0 && unit.state != constants[2] ? (constants[2] != 0) : (constants[0] != 0);
    }

    private static boolean isPassable(int scale, int requiredType) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // Each of the four checked scale values is paired with one mask bit. The first result is
        // returned only when requiredType is non-negative and the bit paired with the unit's scale
        // is clear; any other case returns the second.
        if (requiredType >= 0 && (scale != 0 || (requiredType & constants[2]) == 0)
                && (scale != constants[2] || (requiredType & constants[10]) == 0)
                && (scale != constants[10] || (requiredType & constants[17]) == 0)
                && (scale != constants[1] || (requiredType & constants[14]) == 0)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static boolean isTypeAllowed(Sprite2 unit, int requiredKind) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // Units of kind constants[18], or of kind constants[19] in state constants[14], get the
        // first result before any kind rule is checked.
        if ((unit.kind == constants[18] || (unit.kind == constants[19] && unit.state == constants[14]))) {
            return constants[0] != 0;
        }
        // When the filter is on and requiredKind equals constants[3], the positive entries of
        // GameLoop.buffer3 act as an allow list. A matching entry returns at once. If no entry is
        // positive, the list imposes nothing.
        if ((GameLoop.kindFilterEnabled && requiredKind == constants[3])) {
            boolean hasRule = constants[0] != 0;
            for (int i = constants[0]; i < GameLoop.buffer3.length; ++i) {
                if (GameLoop.buffer3[i] > 0) {
                    hasRule = constants[2] != 0;
                    if (unit.kind == GameLoop.buffer3[i]) {
                        return constants[2] != 0;
                    }
                }
            }
            return (!hasRule) ? (constants[2] != 0) : (constants[0] != 0);
        }
        // A negative requiredKind accepts any kind; otherwise the kind must match exactly.
        return (requiredKind >= 0 && unit.kind != requiredKind) ? (constants[0] != 0) : (constants[2] != 0);
    }

    private static boolean isWithinRange(Sprite2 unit) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // A negative GameLoop.maxRange turns the range check off. Distance is measured from
        // GameLoop.originX and originY, not from the origin unit.
        return (GameLoop.maxRange >= 0) && (TrigTable.distance(GameLoop.originX, GameLoop.originY, unit.homeX, unit.floorY) > GameLoop.maxRange) ? (constants[0] != 0) : (constants[2] != 0);
    }

    public static boolean isNear(int x1, int y1, int x2, int y2) {
        if (guard != guard) {
            int guardValue7 = guard;
        }
        // This is a box test with separate x and y limits (constants[12] and constants[13]), not a
        // radial distance.
        return TrigTable.abs(x1 - x2) <= constants[12] && TrigTable.abs(y1 - y2) <= constants[13] ? (constants[2] != 0) : (constants[0] != 0);
    }

    private static int countNeighbors(Sprite2 unit) {
        if (guard != guard) {
            int local = guard;
        }
        int count = constants[0];
        SyncVector units = World.units;
        // The loop stops once the count reaches constants[14], capping both the work and the
        // value. The unit itself is counted when it passes the same filters as the others.
        for (int i = constants[0]; i < units.size() && count < constants[14]; ++i) {
            Sprite2 candidate = safeElementAt(units, i);
            if (!isValidTarget(candidate) || SettingsForm5.shouldAutoUse(candidate)) continue;
            if (isNear(candidate.homeX, candidate.floorY, unit.homeX, unit.floorY)) {
                ++count;
            }
        }
        // A zero count is replaced by constants[2].
        return count > 0 ? count : constants[2];
    }

    private static Sprite2 findCentroidTarget(Task2 task, Sprite2 primary, int requiredKind, int requiredType, Unit origin, Unit rival) {
        if (guard != guard) {
            int guardValue = guard;
        }
        SyncVector units = World.units;
        long cx = 0L, cy = 0L;
        int n = constants[0];
        for (int i = constants[0]; i < units.size(); ++i) {
            Sprite2 candidate = safeElementAt(units, i);
            // The first pass averages the positions of scale-0 candidates inside the primary's
            // box.
            if (candidate == null || candidate.scale != 0 || !isNear(candidate.homeX, candidate.floorY, primary.homeX, primary.floorY) || !isCandidate(task, candidate, requiredKind, requiredType, origin, rival)) continue;
            cx += candidate.homeX; cy += candidate.floorY; ++n;
        }
        // Below constants[10] members the cluster is too small to refine, so the primary is kept;
        // otherwise n is at least that size when it is used as a divisor.
        if (n < constants[10]) return primary;
        cx /= n; cy /= n;
        Sprite2 chosen = primary;
        int best = constants[4];
        for (int i = constants[0]; i < units.size(); ++i) {
            Sprite2 candidate = safeElementAt(units, i);
            if (candidate == null || candidate.scale != 0 || !isNear(candidate.homeX, candidate.floorY, primary.homeX, primary.floorY) || !isCandidate(task, candidate, requiredKind, requiredType, origin, rival)) continue;
            // The vertical offset is shifted left by constants[2], so vertical distance from the
            // centre weighs more than horizontal. A candidate must score below the starting value
            // constants[4] to replace the primary.
            int score = TrigTable.abs(candidate.homeX - (int) cx) + (TrigTable.abs(candidate.floorY - (int) cy) << constants[2]);
            if (score < best) {
                best = score;
                chosen = candidate;
            }
        }
        return chosen;
    }

    public static Sprite2 findBestTarget(Task2 task, Sprite2 fallback, Unit origin, int requiredKind, int requiredType, Unit rival) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // The reset runs before the early returns, so a context change is recorded even on calls
        // that return at once.
        resetStateIfChanged();
        if (task == null || origin == null || task.empty || GameLoop.debugMode) {
            return fallback;
        }
        SyncVector units = World.units;
        if (units == null || units.size() == 0) {
            // An empty unit list returns null rather than the fallback.
            return null;
        }

        long now = System.currentTimeMillis();
        int localStrength = constants[0];
        // The first pass only asks whether any candidate is strong (positive scale or a crowd of
        // at least constants[1]), and it stops at the first one found.
        for (int index = constants[0]; index < units.size(); ++index) {
            Sprite2 unit = safeElementAt(units, index);
            if (isCandidate(task, unit, requiredKind, requiredType, origin, rival)) {
                int n = countNeighbors(unit);
                if (unit.scale > 0 || n >= constants[1]) {
                    localStrength = constants[2];
                    break;
                }
            }
        }
        // A strong candidate clears the idle timer; otherwise the timer is started once and left
        // running. Example: idleSince set at 1000 and now 1600 gives idleMs 600.
        if (localStrength != 0) {
            idleSince = 0L;
        } else if (idleSince == 0L) {
            idleSince = now;
        }
        long idleMs = (idleSince == 0L) ? 0L : now - idleSince;

        Sprite2 best = null;
        int bestScore = constants[3];
        int bestDistance = constants[4];
        int bestNeighbors = constants[0];
        for (int index = constants[0]; index < units.size(); ++index) {
            Sprite2 unit = safeElementAt(units, index);
            if (!isCandidate(task, unit, requiredKind, requiredType, origin, rival)) continue;
            int neighbors = countNeighbors(unit);
            boolean retreat = isRetreatable(unit, now);
            int damagedScore = computeDamageScore(unit);
            int score = scoreTarget(unit.scale, neighbors, retreat, damagedScore, idleMs);
            if (score < 0) continue;
            int distance = TrigTable.distance(origin.posX, origin.posY, unit.homeX, unit.floorY);
            // A higher score wins. On an equal score, the shorter distance from the origin wins.
            // The first scored unit is always taken, because best is still null.
            if (best == null || score > bestScore || (score == bestScore && distance < bestDistance)) {
                best = unit;
                bestScore = score;
                bestDistance = distance;
                bestNeighbors = neighbors;
            }
        }

        if (best == null) {
            return fallback;
        }
        // A crowded scale-0 winner becomes the anchor that isRetreatable uses for the next 10000
        // ms, and is then swapped for the unit nearest its cluster's centre.
        if (best.scale == 0 && bestNeighbors >= constants[1]) {
            anchorX = best.homeX;
            anchorY = best.floorY;
            anchorTime = now;
            return findCentroidTarget(task, best, requiredKind, requiredType, origin, rival);
        }
        return best;
    }

    private static void initEncodedBytes() {
        if (guard != guard) {
            int guardValue = guard;
        }
        byte[] encoded = new byte[] {
            15,-108,60,-80,104,70,100,-63,-70,33,105,-60,
            98,-40,-22,126,24,-123,1,-95,-37,-45,-9,-15,
            41,84,122,21,-46,-38,93,-19,-81,29,-20,80,
            -120,-26,-72,100,-38,68,14,-51,-127,-1,-6,-37,
            -25,-28,-84,0,-26,-74,-108,89,-52,-55,25,-75,
            -79,25,-67,77,79,-115,124,-16,40,-98,-92,4,
            122,-93,-125,-123,97,95,29,125,31,-124,0,-96,
            24,86,-85,87,-86,-47,121,-106,-117,56,24};
        // The decoded text is kept for initConstants to unpack into integers.
        encodedConstants = decodeStringTable(encoded);
    }

    private static String decodeStringTable(byte[] encoded) {
        if (guard != guard) {
            int guardValue = guard;
        }
        // The last two bytes hold a big-endian 16-bit checksum; the remaining bytes are the
        // payload. Each payload byte is unmasked using its position and the key.
        int dataLength = encoded.length - 2;
        byte[] data = new byte[dataLength];
        byte[] key = {};
        for (int i = 0; i < dataLength; i++) {
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            // The checksum is a rolling hash with multiplier 31, kept to 16 bits. Example: decoded
            // bytes 1 and 2 give 1, then 1 * 31 + 2 = 33, which matches the trailing pair 0x00,
            // 0x21.
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[dataLength] & 0xFF) << 8) | (encoded[dataLength + 1] & 0xFF);
        // On a checksum mismatch or a failed UTF-8 decode the result is "", and initConstants then
        // builds a zero-length table.
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (guard != guard) {
            int guardValue = guard;
        }
        String comma = encodedConstants;
        // Every four characters pack big-endian into one int, and characters beyond a multiple of
        // four are dropped. Example: characters 0, 0, 1, 44 give 256 + 44 = 300.
        int count = comma.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (comma.charAt(i * 4) << 24) | (comma.charAt(i * 4 + 1) << 16) | (comma.charAt(i * 4 + 2) << 8) | comma.charAt(i * 4 + 3);
        }
    }
}
