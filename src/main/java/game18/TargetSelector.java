/*
 * Chooses which actor from Game.actors a task should act on. select makes two passes over the
 * shared list. The first only checks whether any candidate is damaged or clustered, which starts
 * or stops an idle timer. The second scores every candidate through computeScore and keeps the
 * highest, breaking ties by distance from the source unit. A clustered, undamaged winner is
 * swapped by pickCentral for the member nearest the cluster's mean position, and that spot and
 * time are remembered so isNearLastPick can favour later picks there; resetIfChanged wipes this
 * state whenever the map version, game mode or current screen changes.
 */
package game18;

final class TargetSelector {
    private static int dummyFlag;
    private static int[] constants;
    /**
     * Position of the last cluster pick; isNearLastPick reads it and resetIfChanged clears it.
     */
    private static int lastX;
    private static int lastY;

    static {
        // encodedText must be decoded before initConstants slices it into the constants table.
        initEncoded();
        initConstants();
    }
    /**
     * Time the selector first found no damaged or clustered candidate; zero while such a candidate
     * exists.
     */
    private static long idleSince;
    /**
     * Snapshot of map version, mode and screen that resetIfChanged compares against to detect a
     * change.
     */
    private static int lastVersion;
    private static int lastMode;
    private static BaseTask lastSource;
    
    private static String encodedText;

    
    /**
     * Time of the last cluster pick; zero means no pick is remembered.
     */
    private static long lastPickTime;

    /**
     * isValidTarget runs first because it also rejects null, which itemAt returns for a missing
     * slot, before the later checks dereference the target. The task gets the final say through
     * accepts.
     */
    private static boolean isCandidate(BaseTask task, Actor2 target,
                                       int filterType, int skillId,
                                       Unit source, Unit currentTarget) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (!isValidTarget(target)) return constants[0] != 0;
        if (!isPermitted(target.damage, skillId)) return constants[0] != 0;
        if (!matchesType(target, filterType)) return constants[0] != 0;
        if (SettingsForm5.isExcluded(target)) return constants[0] != 0;
        if (!isCloseEnough(target, source, currentTarget)) return constants[0] != 0;
        if (!isWithinLimit(target)) return constants[0] != 0;
        return task.accepts(skillId, target) ? constants[2] != 0 : constants[0] != 0;
    }

    private static boolean isCloseEnough(Actor2 target, Unit source, Unit currentTarget) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        // No current target, or one whose cooldown equals the source's, means no distance limit;
        // otherwise the target must lie within constants[8] of the current target.
        if (currentTarget == null || currentTarget.cooldown == source.cooldown) {
            return constants[2] != 0;
        }
        return Trig.distance(target.depth, target.baseY, currentTarget.posX, currentTarget.posY)
               > constants[8] ? constants[0] != 0 : constants[2] != 0;
    }

    /**
     * True only for an undamaged target picked within 10 s of the last cluster pick, inside a box
     * of constants[15] by constants[16] around that spot, and with hitPoints at most 40 % of
     * indexI. Example: indexI 200 and hitPoints 80 gives 8000 <= 8000, so true; hitPoints 81 gives
     * false.
     */
    private static boolean isNearLastPick(Actor2 target, long now) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (target.damage != 0 || lastPickTime <= 0L) return constants[0] != 0;
        if (now - lastPickTime > 10000L) return constants[0] != 0;
        if (Trig.abs(target.depth - lastX) > constants[15]) return constants[0] != 0;
        if (Trig.abs(target.baseY - lastY) > constants[16]) return constants[0] != 0;
        if (target.indexI <= 0) return constants[0] != 0;
        return target.hitPoints * 100L <= target.indexI * 40L ? constants[2] != 0 : constants[0] != 0;
    }

    /**
     * Clears the idle timer and the remembered pick when the map version, mode or current screen
     * differs from the previous call, so positions from an earlier map, mode or screen are
     * dropped.
     */
    private static void resetIfChanged() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        BaseTask task = GameLoop.currentScreen;
        if (lastVersion != TileMap.version || lastMode != GameLoop.mode
            || lastSource != task) {
            lastVersion = TileMap.version;
            lastMode = GameLoop.mode;
            lastSource = task;
            idleSince = 0L;
            lastX = constants[0];
            lastY = constants[0];
            lastPickTime = 0L;
        }
    }

    /**
     * Returns null instead of throwing when the index is out of range, as happens when the list
     * shrinks between a size() read and this call.
     */
    private static Actor2 itemAt(SynchronizedVector v, int index) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        try {
            return (Actor2) v.elementAt(index);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Branches are tried in order and the first match wins: damaged targets, then groups of at
     * least constants[1], then a spot near the last pick, then neighbour counts of exactly
     * constants[10] or constants[2] once idle time reaches 450 ms or 1000 ms respectively.
     * Otherwise it returns constants[3], the value select also starts its best score from.
     * Example: a damaged target scores constants[5] + damage * constants[6] + neighbours *
     * constants[7], whatever the idle time.
     */
    public static int computeScore(int damage, int neighbors, boolean nearLastPick,
                                   int pending, long idleMs) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (damage > 0)         return constants[5] + damage * constants[6] + neighbors * constants[7];
        if (neighbors >= constants[1]) return constants[6] + neighbors * constants[8];
        if (nearLastPick)       return pending + constants[9];
        if (neighbors == constants[10] && idleMs >= 450L) return pending + constants[11];
        if (neighbors == constants[2] && idleMs >= 1000L) return pending + constants[8];
        return constants[3];
    }

    /**
     * playerState is the target's damage value. Each of four state values is checked against its
     * own mask from the constants, and a negative skillId permits every state.
     */
    private static boolean isPermitted(int playerState, int skillId) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (skillId < 0) return constants[2] != 0;
        if (playerState == 0 && (skillId & constants[2]) != 0)   return constants[2] != 0;
        if (playerState == constants[2] && (skillId & constants[10]) != 0) return constants[2] != 0;
        if (playerState == constants[10] && (skillId & constants[17]) != 0) return constants[2] != 0;
        if (playerState == constants[1] && (skillId & constants[14]) != 0) return constants[2] != 0;
        return constants[0] != 0;
    }

    private static String decodeString(byte[] data) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((data[i] ^ (i * 13 & 0xFF)
                              ^ (k[i * 7 + 3 & 0xF] & 0xFF))
                             - (k[i & 0xF] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < len; i++)
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same four-chars-per-int packing as MessageBox.initConstants; the table length is
     * encodedText's length divided by four.
     */
    private static void initConstants() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        String s = encodedText;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                          | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Turns remaining health into a value that does not shrink as health falls: pct = hitPoints *
     * 100 / indexI, with negatives set to constants[0] and values above constants[7] capped, then
     * subtracted from constants[7]. Example: hitPoints 30 and indexI 120 give pct 25. The long
     * multiply keeps large hitPoints from overflowing, and the indexI <= 0 guard avoids division
     * by zero.
     */
    private static int getUrgency(Actor2 target) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (target.indexI <= 0) return constants[0];
        int pct = (int) (target.hitPoints * 100L / target.indexI);
        if (pct < 0)   pct = constants[0];
        else if (pct > constants[7]) pct = constants[7];
        return constants[7] - pct;
    }

    /**
     * Returns fallback when the task or source is missing, the task is disabled or the game is
     * paused, but returns null when the actor list is absent or empty. resetIfChanged runs before
     * either early return.
     */
    public static Actor2 select(BaseTask task, Actor2 fallback,
                                Unit source, int filterType,
                                int skillId, Unit currentTarget) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        resetIfChanged();

        if (task == null || source == null || task.disabled || GameLoop.paused) return fallback;
        SynchronizedVector v = Game.actors;
        if (v == null || v.size() == 0) return null;

        long now = System.currentTimeMillis();

        // Determine whether any candidate has damage or enough neighbours
        boolean hasCritical = constants[0] != 0;
        // This pass only decides whether idle time applies, and it stops at the first damaged or
        // clustered candidate.
        for (int i = constants[0]; i < v.size(); i++) {
            Actor2 t = itemAt(v, i);
            if (!isCandidate(task, t, filterType, skillId, source, currentTarget)) continue;
            int n = countNeighbours(t);
            if (t.damage > 0 || n >= constants[1]) {
                hasCritical = constants[2] != 0;
                break;
            }
        }
        // idleSince is set once when idleness starts and is kept across calls, so idle grows until
        // a critical candidate appears.
        if (hasCritical) {
            idleSince = 0L;
        } else if (idleSince == 0L) {
            idleSince = now;
        }
        long idle = (idleSince == 0L) ? 0L : (now - idleSince);

        Actor2 best = null;
        // Starting values only; the first scored candidate always replaces them because best is
        // still null.
        int bestScore = constants[3];
        int bestDist = constants[4];
        int bestNeighbors = constants[0];

        for (int i = constants[0]; i < v.size(); i++) {
            Actor2 t = itemAt(v, i);
            if (!isCandidate(task, t, filterType, skillId, source, currentTarget)) continue;

            int neighbors = countNeighbours(t);
            boolean nearLast = isNearLastPick(t, now);
            int score = computeScore(t.damage, neighbors, nearLast,
                                     getUrgency(t), idle);
            // A negative score drops the candidate entirely.
            if (score < 0) continue;

            int dist = Trig.distance(source.posX, source.posY,
                                     t.depth, t.baseY);
            // The higher score wins; on an equal score the candidate closer to the source unit
            // wins, and on an equal distance the earlier list entry stays.
            if (best == null || score > bestScore
                || (score == bestScore && dist < bestDist)) {
                best = t;
                bestScore = score;
                bestDist = dist;
                bestNeighbors = neighbors;
            }
        }

        if (best == null) return fallback;

        // When clustered, prefer the most central member of the group.
        if (best.damage == 0 && bestNeighbors >= constants[1]) {
            lastX = best.depth;
            lastY = best.baseY;
            lastPickTime = now;
            return pickCentral(task, best, filterType, skillId,
                               source, currentTarget);
        }
        return best;
    }

    /**
     * Collects undamaged candidates within isNear of best and averages their positions using long
     * sums. If at least constants[10] are found, it returns the one nearest that mean, measuring
     * distance as |dx| + (|dy| << constants[2]); with fewer, best itself is returned. Example:
     * members at depth 10, 20 and 30 give a mean depth of 20.
     */
    private static Actor2 pickCentral(BaseTask task, Actor2 best,
                                      int filterType, int skillId,
                                      Unit source, Unit currentTarget) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        SynchronizedVector v = Game.actors;
        long sx = 0L, sy = 0L;
        int count = constants[0];
        for (int i = constants[0]; i < v.size(); i++) {
            Actor2 t = itemAt(v, i);
            if (t == null || t.damage != 0) continue;
            if (!isNear(t.depth, t.baseY, best.depth, best.baseY)) continue;
            if (!isCandidate(task, t, filterType, skillId, source, currentTarget)) continue;
            sx += t.depth;
            sy += t.baseY;
            count++;
        }
        if (count < constants[10]) return best;
        int centerDepth = (int) (sx / count);
        int centerY = (int) (sy / count);
        Actor2 central = best;
        int centralDist = constants[4];
        // central starts as best, so best is returned if no member beats the starting distance
        // constants[4].
        for (int i = constants[0]; i < v.size(); i++) {
            Actor2 t = itemAt(v, i);
            if (t == null || t.damage != 0) continue;
            if (!isNear(t.depth, t.baseY, best.depth, best.baseY)) continue;
            if (!isCandidate(task, t, filterType, skillId, source, currentTarget)) continue;
            int d = Trig.abs(t.depth - centerDepth)
                    + (Trig.abs(t.baseY - centerY) << constants[2]);
            if (d < centralDist) {
                centralDist = d;
                central = t;
            }
        }
        return central;
    }

    /**
     * Counts valid, non-excluded actors inside the isNear box around center, center included, and
     * stops once the count reaches constants[14]; a zero count is reported as constants[2].
     */
    private static int countNeighbours(Actor2 center) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        SynchronizedVector v = Game.actors;
        int count = constants[0];
        for (int i = constants[0]; i < v.size() && count < constants[14]; i++) {
            Actor2 t = itemAt(v, i);
            if (!isValidTarget(t)) continue;
            if (SettingsForm5.isExcluded(t)) continue;
            if (isNear(t.depth, t.baseY, center.depth, center.baseY)) count++;
        }
        return count > 0 ? count : constants[2];
    }

    /**
     * Rejects null, actors with hitPoints of zero or less, and any actor whose state is 0 or
     * constants[2].
     */
    private static boolean isValidTarget(Actor2 t) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (t == null || t.hitPoints <= 0) return constants[0] != 0;
        return t.state != 0 && t.state != constants[2] ? constants[2] != 0 : constants[0] != 0;
    }

    /**
     * Two index/state combinations are always refused. With the type-list filter on and filterType
     * equal to constants[3], the target must match a positive typeList entry, unless the list has
     * none, in which case every type is admitted. Otherwise a non-negative filterType demands an
     * exact index match and a negative one admits all.
     */
    private static boolean matchesType(Actor2 target, int filterType) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (target.index == constants[18] || (target.index == constants[19] && target.state == constants[14])) return constants[0] != 0;
        if (GameLoop.filterByTypeList && filterType == constants[3]) {
            boolean seen = constants[0] != 0;
            for (int i = constants[0]; i < GameLoop.typeList.length; i++) {
                if (GameLoop.typeList[i] <= 0) continue;
                seen = constants[2] != 0;
                if (target.index == GameLoop.typeList[i]) return constants[2] != 0;
            }
            return !seen ? constants[2] != 0 : constants[0] != 0;
        }
        if (filterType >= 0 && target.index != filterType) return constants[0] != 0;
        return constants[2] != 0;
    }

    /**
     * Fills the byte table passed to decodeString; the result becomes encodedText.
     */
    private static void initEncoded() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        byte[] buf = new byte[95];
        buf[0] = 15; buf[1] = -108; buf[2] = 60; buf[3] = -80; buf[4] = 104; buf[5] = 70; buf[6] = 100; buf[7] = -63;
        buf[8] = -70; buf[9] = 33; buf[10] = 105; buf[11] = -60; buf[12] = 98; buf[13] = -40; buf[14] = -22;
        buf[15] = 126; buf[16] = 24; buf[17] = -123; buf[18] = 1; buf[19] = -95; buf[20] = -37; buf[21] = -45;
        buf[22] = -9; buf[23] = -15; buf[24] = 41; buf[25] = 84; buf[26] = 122; buf[27] = 21; buf[28] = -46;
        buf[29] = -38; buf[30] = 93; buf[31] = -19; buf[32] = -81; buf[33] = 29; buf[34] = -20; buf[35] = 80;
        buf[36] = -120; buf[37] = -26; buf[38] = -72; buf[39] = 100; buf[40] = -38; buf[41] = 68; buf[42] = 14;
        buf[43] = -51; buf[44] = -127; buf[45] = -1; buf[46] = -6; buf[47] = -37; buf[48] = -25; buf[49] = -28;
        buf[50] = -84;
        buf[52] = -26; buf[53] = -74; buf[54] = -108; buf[55] = 89; buf[56] = -52; buf[57] = -55; buf[58] = 25;
        buf[59] = -75; buf[60] = -79; buf[61] = 25; buf[62] = -67; buf[63] = 77; buf[64] = 79; buf[65] = -115;
        buf[66] = 124; buf[67] = -16; buf[68] = 40; buf[69] = -98; buf[70] = -92; buf[71] = 4; buf[72] = 122;
        buf[73] = -93; buf[74] = -125; buf[75] = -123; buf[76] = 97; buf[77] = 95; buf[78] = 29; buf[79] = 125;
        buf[80] = 31; buf[81] = -124;
        buf[83] = -96; buf[84] = 24; buf[85] = 86; buf[86] = -85; buf[87] = 87; buf[88] = -86; buf[89] = -47;
        buf[90] = 121; buf[91] = -106; buf[92] = -117; buf[93] = 56; buf[94] = 24;
        encodedText = decodeString(buf);
    }

    /**
     * Axis-aligned box test: the two offsets must be within constants[12] and constants[13]
     * respectively, inclusive.
     */
    public static boolean isNear(int x1, int y1, int x2, int y2) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (Trig.abs(x1 - x2) > constants[12]) return constants[0] != 0;
        if (Trig.abs(y1 - y2) > constants[13]) return constants[0] != 0;
        return constants[2] != 0;
    }

    /**
     * A negative GameLoop.rangeLimit turns the limit off; otherwise the target must be no farther
     * than rangeLimit from the range center.
     */
    private static boolean isWithinLimit(Actor2 target) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (GameLoop.rangeLimit >= 0) {
            int dist = Trig.distance(GameLoop.rangeCenterX, GameLoop.rangeCenterY,
                                     target.depth, target.baseY);
            if (dist > GameLoop.rangeLimit) return constants[0] != 0;
        }
        return constants[2] != 0;
    }

}
