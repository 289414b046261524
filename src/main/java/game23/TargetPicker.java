/*
 * Chooses which creature in World.creatures a task should target next, or keeps the caller's
 * current choice. pickTarget first resets its remembered state through syncState, then makes two
 * passes over the list. The first pass finds out whether any eligible creature is aggressive or
 * grouped, which drives an idle timer. The second pass scores every candidate with
 * computePriority: the highest score wins, and a tie goes to the nearer creature. When the winner
 * is passive and grouped, its spot is remembered for later sticky scoring, and the creature
 * nearest the group's centroid is returned instead. All state is static and shared across calls,
 * and all thresholds come from constants decoded when the class loads.
 */
package game23;

final class TargetPicker {
    private static String encodedConstants;
    private static int[] constants;
    private static int opaque;

    /**
     * Snapshot of mode, change count and connection; syncState clears the remembered fields below
     * whenever any of them changes.
     */
    private static int lastMode;
    private static int lastState;
    private static BaseTask lastMap;
    /**
     * Time the first pass last found no aggressive or grouped candidate; zero means that state is
     * not in effect.
     */
    private static long idleSince;
    /**
     * Position and time of the last passive grouped pick, read by isStickyTarget.
     */
    private static int lastX;
    private static int lastY;
    private static long lastTime;

    static {
        initEncodedConstants();
        initConstants();
    }

    /**
     * Filters run in order, the null and health check first so that later checks can dereference
     * creature. A rejection returns the flag from constants[0] and acceptance the flag from
     * constants[2], the same pair of outcomes used across the class. Creatures for which
     * AutoUseSettingsForm.shouldUseItem is true are rejected.
     */
    private static boolean isCandidate(BaseTask task, Creature creature, int targetType, int attackType, Unit unit, Unit other) {
        boolean dummy = (opaque == opaque);
        if (!isValidUnit(creature)) {
            return constants[0] != 0;
        }
        if (!isAllowedType(creature.attackPower, attackType)) {
            return constants[0] != 0;
        }
        if (!matchesType(creature, targetType)) {
            return constants[0] != 0;
        }
        if (AutoUseSettingsForm.shouldUseItem(creature)) {
            return constants[0] != 0;
        }
        if (!isSafeFrom(creature, unit, other)) {
            return constants[0] != 0;
        }
        if (!isWithinRange(creature)) {
            return constants[0] != 0;
        }
        if (!task.accepts(attackType, creature)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static boolean isSafeFrom(Creature creature, Unit unit, Unit other) {
        boolean dummy = (opaque == opaque);
        // The check applies only when other is given and its cooldown2 differs from the unit's;
        // the creature must then be within constants[8] of other.
        if (other != null && other.cooldown2 != unit.cooldown2) {
            if (FastTrig.approxDistance(creature.homeX, creature.direction, other.posX, other.posY) > constants[8]) {
                return constants[0] != 0;
            }
        }
        return constants[2] != 0;
    }

    /**
     * Succeeds only for a passive creature seen within 10 s of the last remembered pick, within
     * constants[15] and constants[16] of that spot on each axis, with positive indexI and health
     * at most 40% of indexI. For example, indexI 500 with health 200 gives 20000 <= 20000 and
     * passes, while health 201 fails.
     */
    private static boolean isStickyTarget(Creature creature, long now) {
        boolean dummy = (opaque == opaque);
        if (creature.attackPower != 0) {
            return constants[0] != 0;
        }
        if (lastTime <= 0L) {
            return constants[0] != 0;
        }
        if (now - lastTime > 10000L) {
            return constants[0] != 0;
        }
        if (FastTrig.abs(creature.homeX - lastX) > constants[15]) {
            return constants[0] != 0;
        }
        if (FastTrig.abs(creature.direction - lastY) > constants[16]) {
            return constants[0] != 0;
        }
        if (creature.indexI <= 0) {
            return constants[0] != 0;
        }
        if (creature.health * 100L <= creature.indexI * 40L) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Any change of map mode, GameLoop.changeCount or connection object wipes the idle timer and
     * the remembered pick, so old state never spills into a new context.
     */
    private static void syncState() {
        boolean dummy = (opaque == opaque);
        BaseTask currentMap = GameLoop.connection;
        if (lastMode != Map.currentMode || lastState != GameLoop.changeCount || lastMap != currentMap) {
            lastMode = Map.currentMode;
            lastState = GameLoop.changeCount;
            lastMap = currentMap;
            idleSince = 0L;
            lastX = constants[0];
            lastY = constants[0];
            lastTime = 0L;
        }
    }

    /**
     * A RuntimeException from elementAt, such as an index past the end, becomes null, which
     * isValidUnit rejects.
     */
    private static Creature getCandidate(SyncVector list, int index) {
        boolean dummy = (opaque == opaque);
        try {
            return (Creature) list.elementAt(index);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Creature pickTarget(BaseTask task, Creature currentBest, Unit unit, int targetType, int attackType, Unit other) {
        boolean dummy = (opaque == opaque);
        syncState();

        // Missing task or unit, a paused task, or a connected game loop returns currentBest
        // unchanged; a missing or empty creature list returns null instead.
        if (task == null || unit == null) {
            return currentBest;
        }
        if (task.paused) {
            return currentBest;
        }
        if (GameLoop.connected) {
            return currentBest;
        }

        SyncVector vector = World.creatures;
        if (vector == null) {
            return null;
        }
        if (vector.size() == 0) {
            return null;
        }

        // First pass: stops at the first candidate that is aggressive or has at least constants[1]
        // neighbours.
        long now = System.currentTimeMillis();
        boolean hasAggro = constants[0] != 0;
        int i = constants[0];
        while (i < vector.size()) {
            Creature creature = getCandidate(vector, i);
            if (isCandidate(task, creature, targetType, attackType, unit, other)) {
                int nearby = countNeighbors(creature);
                if (creature.attackPower > 0 || nearby >= constants[1]) {
                    hasAggro = constants[2] != 0;
                    break;
                }
            }
            i++;
        }

        // Example: the first quiet pass at 5000 ms sets idleSince to 5000; a pass at 5600 ms then
        // gives an idle time of 600, enough for the 450 ms rule in computePriority but not the
        // 1000 ms one.
        if (hasAggro) {
            idleSince = 0L;
        } else if (idleSince == 0L) {
            idleSince = now;
        }
        long idle = idleSince == 0L ? 0L : now - idleSince;

        // The first accepted creature always replaces these starting values because best is still
        // null.
        int bestPriority = constants[3];
        int bestDistance = constants[4];
        Creature best = null;
        int bestNearby = constants[0];

        i = constants[0];
        while (i < vector.size()) {
            Creature creature = getCandidate(vector, i);
            if (isCandidate(task, creature, targetType, attackType, unit, other)) {
                int nearby = countNeighbors(creature);
                boolean sticky = isStickyTarget(creature, now);
                int damageRatio = getDamageRatio(creature);
                int priority = computePriority(creature.attackPower, nearby, sticky, damageRatio, idle);
                // Negative priorities drop the creature from consideration.
                if (priority >= 0) {
                    int distance = FastTrig.approxDistance(unit.posX, unit.posY, creature.homeX, creature.direction);
                    boolean keep = constants[0] != 0;
                    // Higher priority wins and equal priority goes to the smaller distance; on a
                    // full tie the creature earlier in the list stays.
                    if (best == null) {
                        keep = constants[2] != 0;
                    } else if (priority > bestPriority) {
                        keep = constants[2] != 0;
                    } else if (priority == bestPriority && distance < bestDistance) {
                        keep = constants[2] != 0;
                    }
                    if (keep) {
                        best = creature;
                        bestPriority = priority;
                        bestDistance = distance;
                        bestNearby = nearby;
                    }
                }
            }
            i++;
        }

        // With no scored candidate the caller's current choice is kept.
        if (best == null) {
            return currentBest;
        }

        // A passive target inside a group: remember it and aim at the middle of the group
        if (best.attackPower == 0 && bestNearby >= constants[1]) {
            // Remembered so that, within 10 s, isStickyTarget can favour weakened creatures near
            // this spot.
            lastX = best.homeX;
            lastY = best.direction;
            lastTime = now;
            Creature center = pickClusterCenter(task, best, targetType, attackType, unit, other);
            return center;
        }

        return best;
    }

    /**
     * Gives the health lost as a share of indexI: the percentage health*100/indexI is clamped to
     * 0..constants[7] and subtracted from constants[7]. For example, health 30 and indexI 120 give
     * 25. A non-positive indexI gives constants[0].
     */
    private static int getDamageRatio(Creature creature) {
        boolean dummy = (opaque == opaque);
        if (creature.indexI <= 0) {
            return constants[0];
        }
        int ratio = (int) (creature.health * 100L / creature.indexI);
        if (ratio < 0) {
            ratio = constants[0];
        } else if (ratio > constants[7]) {
            ratio = constants[7];
        }
        return constants[7] - ratio;
    }

    /**
     * Tiers are tested in order and the first match wins: aggressive, scaled by attackPower and
     * neighbours; then grouped; then sticky; then a neighbour count of constants[10] after 450 ms
     * idle; then a count of constants[2] after 1000 ms idle. Anything else gets constants[3].
     */
    public static int computePriority(int attackPower, int nearbyCount, boolean sticky, int hpLossRatio, long idle) {
        boolean dummy = (opaque == opaque);
        if (attackPower > 0) {
            return constants[5] + attackPower * constants[6] + nearbyCount * constants[7];
        }
        if (nearbyCount >= constants[1]) {
            return constants[6] + nearbyCount * constants[8];
        }
        if (sticky) {
            return constants[9] + hpLossRatio;
        }
        if (nearbyCount == constants[10] && idle >= 450L) {
            return constants[11] + hpLossRatio;
        }
        if (nearbyCount == constants[2] && idle >= 1000L) {
            return constants[8] + hpLossRatio;
        }
        return constants[3];
    }

    /**
     * A negative attackType allows every creature. Otherwise each of the four attackPower values
     * 0, constants[2], constants[10] and constants[1] is allowed only when its own bit is set in
     * attackType, and other values are rejected.
     */
    private static boolean isAllowedType(int attackPower, int attackType) {
        boolean dummy = (opaque == opaque);
        if (attackType < 0) {
            return constants[2] != 0;
        }
        if (attackPower == 0 && (attackType & constants[2]) != 0) {
            return constants[2] != 0;
        }
        if (attackPower == constants[2] && (attackType & constants[10]) != 0) {
            return constants[2] != 0;
        }
        if (attackPower == constants[10] && (attackType & constants[17]) != 0) {
            return constants[2] != 0;
        }
        if (attackPower == constants[1] && (attackType & constants[14]) != 0) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Rejects null, non-positive health, and state 0 or constants[2].
     */
    private static boolean isValidUnit(Creature creature) {
        boolean dummy = (opaque == opaque);
        if (creature == null) {
            return constants[0] != 0;
        }
        if (creature.health <= 0) {
            return constants[0] != 0;
        }
        if (creature.state == 0) {
            return constants[0] != 0;
        }
        if (creature.state == constants[2]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static boolean matchesType(Creature creature, int type) {
        boolean dummy = (opaque == opaque);
        // Index constants[18] is always excluded, and index constants[19] is excluded while in
        // state constants[14].
        if (creature.index == constants[18]) {
            return constants[0] != 0;
        }
        if (creature.index == constants[19] && creature.state == constants[14]) {
            return constants[0] != 0;
        }

        // In this mode GameLoop.buffer acts as a list of allowed indices: a listed index matches,
        // a buffer with no positive entry allows every creature, and otherwise the creature is
        // rejected.
        if (GameLoop.busy2 && type == constants[3]) {
            boolean allowed = constants[0] != 0;
            int i = constants[0];
            while (i < GameLoop.buffer.length) {
                if (GameLoop.buffer[i] > 0) {
                    allowed = constants[2] != 0;
                    if (creature.index == GameLoop.buffer[i]) {
                        return constants[2] != 0;
                    }
                }
                i++;
            }
            if (!allowed) {
                return constants[2] != 0;
            }
            return constants[0] != 0;
        }

        // A negative type matches every index; otherwise the index must equal type exactly.
        if (type < 0 || creature.index == type) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    private static boolean isWithinRange(Creature creature) {
        boolean dummy = (opaque == opaque);
        // A negative rowCount turns the range limit off; otherwise the creature must lie within
        // rowCount of the point (doneJobs, depthKey).
        if (GameLoop.rowCount >= 0) {
            int distance = FastTrig.approxDistance(GameLoop.doneJobs, GameLoop.depthKey, creature.homeX, creature.direction);
            if (distance > GameLoop.rowCount) {
                return constants[0] != 0;
            }
        }
        return constants[2] != 0;
    }

    /**
     * Counts valid creatures that shouldUseItem does not flag and that sit inside the isNear box;
     * the creature itself is tested like any other. Counting stops at constants[14], and a zero
     * count becomes constants[2]. The function walks the whole list, so each call to pickTarget
     * does work that grows with the square of the list size.
     */
    private static int countNeighbors(Creature creature) {
        boolean dummy = (opaque == opaque);
        SyncVector vector = World.creatures;
        int count = constants[0];
        int i = constants[0];
        while (i < vector.size() && count < constants[14]) {
            Creature other = getCandidate(vector, i);
            if (isValidUnit(other) && !AutoUseSettingsForm.shouldUseItem(other)
                    && isNear(other.homeX, other.direction, creature.homeX, creature.direction)) {
                count++;
            }
            i++;
        }
        return count > 0 ? count : constants[2];
    }

    private static Creature pickClusterCenter(BaseTask task, Creature fallback, int targetType, int attackType, Unit unit, Unit other) {
        boolean dummy = (opaque == opaque);
        SyncVector vector = World.creatures;
        long sumX = 0L;
        long sumY = 0L;
        int count = constants[0];
        int i = constants[0];
        while (i < vector.size()) {
            Creature creature = getCandidate(vector, i);
            if (creature != null && creature.attackPower == 0
                    && isNear(creature.homeX, creature.direction, fallback.homeX, fallback.direction)
                    && isCandidate(task, creature, targetType, attackType, unit, other)) {
                sumX += creature.homeX;
                sumY += creature.direction;
                count++;
            }
            i++;
        }

        // Too few grouped passive candidates, fewer than constants[10], return the fallback
        // unchanged.
        if (count < constants[10]) {
            return fallback;
        }

        // Integer division truncates; for example, x values 10, 21 and 30 give centerX 20.
        int centerX = (int) (sumX / count);
        int centerY = (int) (sumY / count);
        Creature best = fallback;
        int bestDistance = constants[4];

        int i2 = constants[0];
        while (i2 < vector.size()) {
            Creature creature = getCandidate(vector, i2);
            if (creature != null && creature.attackPower == 0
                    && isNear(creature.homeX, creature.direction, fallback.homeX, fallback.direction)
                    && isCandidate(task, creature, targetType, attackType, unit, other)) {
                // The y gap is shifted left by constants[2], so vertical offset weighs more than
                // horizontal. Only a strictly smaller score replaces the current best.
                int distance = FastTrig.abs(creature.homeX - centerX)
                        + (FastTrig.abs(creature.direction - centerY) << constants[2]);
                if (distance < bestDistance) {
                    best = creature;
                    bestDistance = distance;
                }
            }
            i2++;
        }

        return best;
    }

    /**
     * Box test with a separate inclusive limit on each axis, constants[12] for x and constants[13]
     * for y.
     */
    public static boolean isNear(int x1, int y1, int x2, int y2) {
        boolean dummy = (opaque == opaque);
        if (FastTrig.abs(x1 - x2) > constants[12]) {
            return constants[0] != 0;
        }
        if (FastTrig.abs(y1 - y2) > constants[13]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    // Unpacks four chars per int from the decoded constant string
    private static void initConstants() {
        boolean dummy = (opaque == opaque);
        String data = encodedConstants;
        // Chars left over past a multiple of four are ignored.
        int length = data.length() / 4;
        constants = new int[length];
        int i = 0;
        while (i < length) {
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
            i++;
        }
    }

    /**
     * Must run before initConstants, which reads encodedConstants; the static block keeps that
     * order.
     */
    private static void initEncodedConstants() {
        boolean dummy = (opaque == opaque);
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
        encodedConstants = decodeString(data);
    }

    // The last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] input) {
        boolean dummy = (opaque == opaque);
        int len = input.length - 2;
        byte[] dec = new byte[len];
        int i;
        byte[] key = new byte[]{};

        i = 0;
        while (i < len) {
            dec[i] = (byte) ((((input[i] & 255)
                    ^ (i * 13 & 255)
                    ^ (key[(i * 7 + 3) & 15] & 255))
                    - (key[i & 15] & 255)) & 255);
            i++;
        }

        int sum = 0;
        i = 0;
        while (i < len) {
            sum = (((sum * 31) + (dec[i] & 255)) & 65535);
            i++;
        }

        int expecting = (input[len] & 255) << 8;
        expecting |= (input[len + 1] & 255);
        if (sum != expecting) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
