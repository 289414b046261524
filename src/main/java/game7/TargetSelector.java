/*
 * Chooses which Actor from World.buildingVictims a unit should attack. selectTarget first resets
 * per-task memory through refreshCache. A first pass over the pool checks for any urgent
 * candidate, which drives a shared timer. A second pass scores each selectable candidate with
 * computePriority and keeps the highest score, breaking ties by distance. A chosen cluster is
 * remembered by position and time, and its most central member is returned through
 * findCentroidTarget. Every check reads the constants table, which the static block builds from
 * packed bytes: initBytes must run before initConstants.
 */
package game7;

final class TargetSelector {
    /**
     * Integer table read by nearly every method; initConstants fills it from packedData.
     */
    private static int[] constants;
    /**
     * Together with clusterX and clusterTime, records where and when the last cluster target was
     * chosen; isRecentTarget compares candidates against it for ten seconds.
     */
    private static int clusterY;
    private static long clusterTime;
    /**
     * With cachedTask and cachedTaskType, a copy of the current task identity; refreshCache clears
     * timer and cluster memory when any of the three differs.
     */
    private static int cachedTaskCount;
    private static BaseTask cachedTask;
    private static String packedData;
    private static int cachedTaskType;
    private static int clusterX;
    // Always equal to itself, so the blocks it guards never run.
    private static int opaqueKey;
    /**
     * Start time of the current run of calls with no urgent candidate, or zero when unset;
     * selectTarget passes the time since it to computePriority.
     */
    private static long timer;

    static {
        initBytes();
        initConstants();
    }

    /**
     * Runs each check in turn, and the constants[2] result needs all of them. isAttackable comes
     * first and rejects null, so a null from getEntityAt never reaches the later checks that read
     * target fields.
     */
    private static boolean isSelectable(BaseTask origin, Actor target, int category, int type, Unit unit, Unit other) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        if (isAttackable(target) && isPassable(target.radius, type) && isAllowedType(target, category)
                && !SelectionState.selected(target) && isClearOfRoute(target, unit, other) && isInsideZone(target)
                && origin.checkState(type, target)) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * The constants[0] result comes only when other is non-null, has a different color from unit,
     * and lies farther than constants[8] from source; a null other always gives the constants[2]
     * result.
     */
    private static boolean isClearOfRoute(Actor source, Unit unit, Unit other) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        if (other != null && other.color != unit.color
                && Utils.distance(source.rX, source.rY, other.x, other.y) > constants[8]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static boolean isRecentTarget(Actor target, long currentTime) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // Close to the last cluster target, picked within the last ten seconds, and at no more than 40% health.
        if (target.radius == 0 && clusterTime > 0L && currentTime - clusterTime <= 10000L
                && Utils.abs(target.rX - clusterX) <= constants[15]
                && Utils.abs(target.rY - clusterY) <= constants[16]
                && target.expression > 0 && target.power * 100L <= target.expression * 40L) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Called at the start of every selectTarget call, before its early returns. Any change of task
     * count, task type or task object clears timer and cluster memory, so a new task starts fresh.
     */
    private static void refreshCache() {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        BaseTask task = GameLoop2.currentTask;
        if (cachedTaskCount != Plot.taskCount || cachedTaskType != GameLoop2.taskType || cachedTask != task) {
            cachedTaskCount = Plot.taskCount;
            cachedTaskType = GameLoop2.taskType;
            cachedTask = task;
            timer = 0L;
            clusterX = constants[0];
            clusterY = constants[0];
            clusterTime = 0L;
        }
    }

    private static Actor getEntityAt(SyncVector pool, int index) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // Any RuntimeException from elementAt, such as an out-of-range index, yields null; callers
        // must handle null, as isAttackable and the explicit checks in findCentroidTarget do.
        try {
            return (Actor) pool.elementAt(index);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * selectTarget passes the nearby-enemy count as attack, the missing-health value from
     * computeDamageRatio as expression, and the time since timer as timeSinceSpawn. The branches
     * are tried in order and the first match wins: a positive radius, then a large count, then a
     * recent cluster, then two time-gated bonuses. For example, at 500 ms the constants[10] branch
     * can apply but the constants[2] branch still needs 1000 ms. selectTarget ignores negative
     * results.
     */
    public static int computePriority(int radius, int attack, boolean recentTarget, int expression, long timeSinceSpawn) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        if (radius > 0) {
            return constants[5] + radius * constants[6] + attack * constants[7];
        }

        if (attack >= constants[1]) {
            return constants[6] + attack * constants[8];
        }

        if (recentTarget) {
            return expression + constants[9];
        }

        if (attack == constants[10] && timeSinceSpawn >= 450L) {
            return expression + constants[11];
        }

        if (attack == constants[2] && timeSinceSpawn >= 1000L) {
            return expression + constants[8];
        }

        return constants[3];
    }

    private static boolean isPassable(int state, int mode) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // The constants[2] result comes when mode is negative, or when state equals one of 0,
        // constants[2], constants[10] or constants[1] and that state's paired bit is set in mode.
        // Otherwise the result is constants[0].
        if (mode >= 0 && (state != 0 || (mode & constants[2]) == 0)
                && (state != constants[2] || (mode & constants[10]) == 0)
                && (state != constants[10] || (mode & constants[17]) == 0)
                && (state != constants[1] || (mode & constants[14]) == 0)) {
            return constants[0] != 0;
        }

        return constants[2] != 0;
    }

    // Decodes a packed byte array whose last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] bytes) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // The last two bytes are the checksum and are not decoded.
        int len = bytes.length - 2;

        byte[] result = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((bytes[i] & 0xFF ^ ((i * 0xD) & 0xFF) ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash that multiplies by 31, adds the unsigned byte and keeps the low 16
            // bits; for bytes 1 then 2 it gives 31*1+2 = 33.
            checksum = 0xFFFF & (checksum * 0x1F + (result[i] & 0xFF));
        }

        // The stored checksum is big-endian: the first of the two trailing bytes is the high byte.
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        // A checksum mismatch or a UnsupportedEncodingException both return an empty string rather
        // than throwing.
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each constant is built from four consecutive chars of the decoded data.
    private static void initConstants() {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        String str = packedData;
        // Characters past the last full group of four are ignored; for example, 10 chars give 2
        // constants.
        int len = str.length() / 4;

        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // The first char fills the top byte. The fields combine by OR, so each char must fit
            // in 8 bits or it would spill into the next field.
            constants[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8
                    | str.charAt(i * 4 + 3);
        }
    }

    /**
     * Turns health into a missing-health value. power*100/expression is clamped to the range
     * constants[0]..constants[7] and subtracted from constants[7]. For example, power 30 with
     * expression 120 gives 25 before clamping. A non-positive expression returns constants[0]
     * before dividing, so it never divides by zero.
     */
    private static int computeDamageRatio(Actor target) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        if (target.expression <= 0) {
            return constants[0];
        }

        int ratio = (int) (target.power * 100L / target.expression);

        if (ratio < 0) {
            ratio = constants[0];
        } else if (ratio > constants[7]) {
            ratio = constants[7];
        }

        return constants[7] - ratio;
    }

    /**
     * Returns current unchanged when origin or unit is null, origin is disabled or
     * GameLoop2.fullscreen is set. It returns null when the pool is null or empty, and current
     * when no candidate scores non-negative.
     */
    public static Actor selectTarget(BaseTask origin, Actor current, Unit unit, int category, int type, Unit other) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        refreshCache();

        if (origin != null && unit != null && !origin.disabled && !GameLoop2.fullscreen) {
            SyncVector pool = World.buildingVictims;

            if (pool != null && pool.size() != 0) {
                long currentTime = System.currentTimeMillis();

                // First pass: looks only for a selectable candidate with a positive radius or at
                // least constants[1] neighbours; the first one found ends the loop.
                int hasUrgentEnemy = constants[0];
                for (int i = constants[0]; i < pool.size(); i++) {
                    Actor target = getEntityAt(pool, i);
                    if (isSelectable(origin, target, category, type, unit, other)) {
                        int nearby = countNearbyEnemies(target);
                        if (target.radius > 0 || nearby >= constants[1]) {
                            hasUrgentEnemy = constants[2];
                            break;
                        }
                    }
                }

                // An urgent candidate clears the timer. Otherwise the timer starts on the first
                // non-urgent call and keeps that start across later calls, so elapsedTime grows
                // until something urgent appears.
                if (hasUrgentEnemy != 0) {
                    timer = 0L;
                } else if (timer == 0L) {
                    timer = currentTime;
                }

                long elapsedTime = timer == 0L ? 0L : currentTime - timer;

                Actor best = null;
                // constants[4] is the starting distance bound. Because best starts null, the first
                // non-negative candidate is accepted whatever its distance.
                int bestPriority = constants[3];
                int bestDistance = constants[4];
                int bestNearby = constants[0];

                for (int i = constants[0]; i < pool.size(); i++) {
                    Actor candidate = getEntityAt(pool, i);
                    if (isSelectable(origin, candidate, category, type, unit, other)) {
                        int nearby = countNearbyEnemies(candidate);
                        boolean recent = isRecentTarget(candidate, currentTime);
                        int priority = computePriority(candidate.radius, nearby, recent, computeDamageRatio(candidate), elapsedTime);

                        if (priority >= 0) {
                            int distance = Utils.distance(unit.x, unit.y, candidate.rX, candidate.rY);

                            // Higher priority wins, and equal priority goes to the nearer
                            // candidate: priorities 5 and 5 at distances 30 and 20 pick the one at
                            // 20.
                            if (best == null || priority > bestPriority || (priority == bestPriority && distance < bestDistance)) {
                                best = candidate;
                                bestPriority = priority;
                                bestDistance = distance;
                                bestNearby = nearby;
                            }
                        }
                    }
                }

                if (best == null) {
                    return current;
                }

                // A best candidate with radius 0 and at least constants[1] neighbours is a
                // cluster. Its position and time are stored for isRecentTarget, and the most
                // central member is returned.
                if (best.radius == 0 && bestNearby >= constants[1]) {
                    clusterX = best.rX;
                    clusterY = best.rY;
                    clusterTime = currentTime;
                    return findCentroidTarget(origin, best, category, type, unit, other);
                }

                short radius = best.radius;
                return best;
            }
            // Reached only when the pool is null or empty, unlike the no-candidate case, which
            // keeps current.
            return null;
        }
        return current;
    }

    /**
     * Counts attackable, unselected actors inside target's isNear box; target itself counts if it
     * qualifies. Counting stops at constants[14], and a zero count returns constants[2].
     */
    private static int countNearbyEnemies(Actor target) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        SyncVector pool = World.buildingVictims;

        int count = constants[0];
        for (int i = constants[0]; i < pool.size() && count < constants[14]; i++) {
            Actor neighbour = getEntityAt(pool, i);
            if (isAttackable(neighbour) && !SelectionState.selected(neighbour)
                    && isNear(neighbour.rX, neighbour.rY, target.rX, target.rY)) {
                count++;
            }
        }

        if (count > 0) {
            return count;
        }

        return constants[2];
    }

    /**
     * Accepts null and gives the constants[0] result for it, so callers may pass getEntityAt
     * results directly. It also requires positive power and a state that is neither 0 nor
     * constants[2].
     */
    private static boolean isAttackable(Actor target) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        if (target != null && target.power > 0 && target.state != 0 && target.state != constants[2]) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Builds the packed table and stores its decoded form in packedData, which initConstants reads
     * next.
     */
    private static void initBytes() {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        byte[] buffer = new byte[95];

        buffer[0] = (byte)0xF;
        buffer[1] = (byte)0x94;
        buffer[2] = (byte)0x3C;
        buffer[3] = (byte)0xB0;
        buffer[4] = (byte)0x68;
        buffer[5] = (byte)0x46;
        buffer[6] = (byte)0x64;
        buffer[7] = (byte)0xC1;
        buffer[8] = (byte)0xBA;
        buffer[9] = (byte)0x21;
        buffer[10] = (byte)0x69;
        buffer[11] = (byte)0xC4;
        buffer[12] = (byte)0x62;
        buffer[13] = (byte)0xD8;
        buffer[14] = (byte)0xEA;
        buffer[15] = (byte)0x7E;
        buffer[16] = (byte)0x18;
        buffer[17] = (byte)0x85;
        buffer[18] = (byte)0x1;
        buffer[19] = (byte)0xA1;
        buffer[20] = (byte)0xDB;
        buffer[21] = (byte)0xD3;
        buffer[22] = (byte)0xF7;
        buffer[23] = (byte)0xF1;
        buffer[24] = (byte)0x29;
        buffer[25] = (byte)0x54;
        buffer[26] = (byte)0x7A;
        buffer[27] = (byte)0x15;
        buffer[28] = (byte)0xD2;
        buffer[29] = (byte)0xDA;
        buffer[30] = (byte)0x5D;
        buffer[31] = (byte)0xED;
        buffer[32] = (byte)0xAF;
        buffer[33] = (byte)0x1D;
        buffer[34] = (byte)0xEC;
        buffer[35] = (byte)0x50;
        buffer[36] = (byte)0x88;
        buffer[37] = (byte)0xE6;
        buffer[38] = (byte)0xB8;
        buffer[39] = (byte)0x64;
        buffer[40] = (byte)0xDA;
        buffer[41] = (byte)0x44;
        buffer[42] = (byte)0xE;
        buffer[43] = (byte)0xCD;
        buffer[44] = (byte)0x81;
        buffer[45] = (byte)0xFF;
        buffer[46] = (byte)0xFA;
        buffer[47] = (byte)0xDB;
        buffer[48] = (byte)0xE7;
        buffer[49] = (byte)0xE4;
        buffer[50] = (byte)0xAC;
        buffer[52] = (byte)0xE6;
        buffer[53] = (byte)0xB6;
        buffer[54] = (byte)0x94;
        buffer[55] = (byte)0x59;
        buffer[56] = (byte)0xCC;
        buffer[57] = (byte)0xC9;
        buffer[58] = (byte)0x19;
        buffer[59] = (byte)0xB5;
        buffer[60] = (byte)0xB1;
        buffer[61] = (byte)0x19;
        buffer[62] = (byte)0xBD;
        buffer[63] = (byte)0x4D;
        buffer[64] = (byte)0x4F;
        buffer[65] = (byte)0x8D;
        buffer[66] = (byte)0x7C;
        buffer[67] = (byte)0xF0;
        buffer[68] = (byte)0x28;
        buffer[69] = (byte)0x9E;
        buffer[70] = (byte)0xA4;
        buffer[71] = (byte)0x4;
        buffer[72] = (byte)0x7A;
        buffer[73] = (byte)0xA3;
        buffer[74] = (byte)0x83;
        buffer[75] = (byte)0x85;
        buffer[76] = (byte)0x61;
        buffer[77] = (byte)0x5F;
        buffer[78] = (byte)0x1D;
        buffer[79] = (byte)0x7D;
        buffer[80] = (byte)0x1F;
        buffer[81] = (byte)0x84;
        buffer[83] = (byte)0xA0;
        buffer[84] = (byte)0x18;
        buffer[85] = (byte)0x56;
        buffer[86] = (byte)0xAB;
        buffer[87] = (byte)0x57;
        buffer[88] = (byte)0xAA;
        buffer[89] = (byte)0xD1;
        buffer[90] = (byte)0x79;
        buffer[91] = (byte)0x96;
        buffer[92] = (byte)0x8B;
        buffer[93] = (byte)0x38;
        buffer[94] = (byte)0x18;

        packedData = decodeString(buffer);
    }

    /**
     * A box test, not a circle: the x and y differences are checked separately and inclusively
     * against constants[12] and constants[13], so a difference equal to the limit still counts as
     * near.
     */
    public static boolean isNear(int x1, int y1, int x2, int y2) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        if (Utils.abs(x1 - x2) <= constants[12] && Utils.abs(y1 - y2) <= constants[13]) {
            return constants[2] != 0;
        }

        return constants[0] != 0;
    }

    // Picks the cluster member closest to the cluster's average position.
    private static Actor findCentroidTarget(BaseTask origin, Actor actor, int category, int type, Unit unit, Unit other) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // The first pass collects the same members the second pass scores: radius 0, inside
        // actor's isNear box, and selectable.
        SyncVector pool = World.buildingVictims;

        long centerX = 0L;
        long centerY = 0L;
        int count = constants[0];
        for (int i = constants[0]; i < pool.size(); i++) {
            Actor member = getEntityAt(pool, i);
            if (member != null
                    && member.radius == 0
                    && isNear(member.rX, member.rY, actor.rX, actor.rY)
                    && isSelectable(origin, member, category, type, unit, other)) {
                // Sums are long so that adding many coordinates cannot overflow int.
                centerX += (long) member.rX;
                centerY += (long) member.rY;
                count++;
            }
        }

        // With fewer than constants[10] members there is no useful centre, so the original actor
        // is returned.
        if (count < constants[10]) {
            return actor;
        }

        // Integer division truncates; for example, a sum of 25 over 2 members gives 12.
        int bestX = (int) (centerX / count);

        int bestY = (int) (centerY / count);

        // Starting from actor with bound constants[4] means actor is kept unless a member scores
        // below that bound.
        Actor best = actor;

        int bestDistance = constants[4];

        for (int i = constants[0]; i < pool.size(); i++) {
            Actor candidate = getEntityAt(pool, i);

            if (candidate != null
                    && candidate.radius == 0
                    && isNear(candidate.rX, candidate.rY, actor.rX, actor.rY)
                    && isSelectable(origin, candidate, category, type, unit, other)) {

                // Manhattan-style distance in which the y difference is shifted left by
                // constants[2] before adding, which weights vertical offset by a power of two.
                int distance = Utils.abs(candidate.rX - bestX) + (Utils.abs(candidate.rY - bestY) << constants[2]);

                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate;
                }
            }
        }

        return best;
    }

    private static boolean isAllowedType(Actor target, int category) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // Color constants[18] is always rejected. Color constants[19] is rejected when state
        // equals constants[14].
        if (target.color != constants[18] && (target.color != constants[19] || target.state != constants[14])) {
            // When GameLoop2.blinkAnim is set and category equals constants[3], the positive
            // entries of GameLoop2.bombCType act as a list of accepted colors.
            if (GameLoop2.blinkAnim && category == constants[3]) {
                int hasTactics = constants[0];
                for (int i = constants[0]; i < GameLoop2.bombCType.length; i++) {
                    if (GameLoop2.bombCType[i] > 0) {
                        hasTactics = constants[2];
                        if (target.color == GameLoop2.bombCType[i]) {
                            return constants[2] != 0;
                        }
                    }
                }
                // With no type filter set, every type is allowed.
                if (hasTactics == 0) {
                    return constants[2] != 0;
                }
                return constants[0] != 0;
            }

            // Otherwise a non-negative category must match the color exactly, and a negative
            // category accepts any color.
            if (category >= 0 && target.color != category) {
                return constants[0] != 0;
            }

            return constants[2] != 0;
        }

        return constants[0] != 0;
    }

    private static boolean isInsideZone(Actor target) {
        if (opaqueKey != opaqueKey) {
            int poolIdx = opaqueKey;
        }

        // A negative GameLoop2.cursorX turns the range check off. Otherwise, targets farther than
        // cursorX from (xBOnScreen, yBOnScreen) give the constants[0] result.
        if (GameLoop2.cursorX >= 0
                && Utils.distance(GameLoop2.xBOnScreen, GameLoop2.yBOnScreen, target.rX, target.rY) > GameLoop2.cursorX) {
            return constants[0] != 0;
        }

        return constants[2] != 0;
    }
}
