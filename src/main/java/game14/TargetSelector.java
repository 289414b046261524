/*
 * Picks a target Creature from World.units for a player on each call to selectTarget.
 * resetStateIfChanged first clears remembered state when the configuration version, list count or
 * active task changes. A first pass looks for any valid candidate that is a priority target, which
 * drives an idle timer. A second pass scores every valid candidate through computeScore and keeps
 * the best one. A grouped kind-0 winner is swapped for the unit nearest its cluster centre. lastX,
 * lastY, lastTime and idleSince persist across calls and feed later scoring. The static block must
 * build encodedConstants before initConstants unpacks it, because every method reads constants.
 */
package game14;

// 目标選択ロジックを担う
final class TargetSelector {
    private static long lastTime = 0;
    private static int lastMode;
    private static int lastX = 0;
    private static BaseTask cachedMap = null;
    private static int lastY = 0;
    private static int lastVersion;
    private static int guard = 0;
    private static long idleSince = 0;
    private static String encodedConstants = null;
    private static int[] constants = null;

    static {
        initEncodedConstants();
        initConstants();
    }

    /**
     * The input carries the payload followed by a 16-bit big-endian checksum in its last two
     * bytes. Each payload byte is XORed with (i*13)&0xFF and a key byte, then has a second key
     * byte subtracted. The rolling sum*31 checksum of the result must match, otherwise the method
     * returns an empty string. It also returns an empty string if UTF-8 decoding fails.
     */
    private static String decodeString(byte[] bytes) {
        if (guard != guard) {
            int unused = guard;
        }
        int length = bytes.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[] {};

        for (int i = 0; i < length; i++) {
            int value = bytes[i] & 0xFF;
            int mask = ((i * 13) & 0xFF);
            int keyByte = key[(i * 7 + 3) & 15] & 0xFF;
            int index = i & 15;

            result[i] = (byte) (((value ^ mask ^ keyByte) - (key[index] & 0xFF)) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    // 4文字ずつ格納した整数定数を復元する
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; index++) {
            constants[index] = (encoded.charAt(index * 4) << 24)
                    | (encoded.charAt(index * 4 + 1) << 16)
                    | (encoded.charAt(index * 4 + 2) << 8)
                    | encoded.charAt(index * 4 + 3);
        }
    }

    private static void initEncodedConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] data = new byte[] {
            15, -108, 60, -80, 104, 70, 100, -63,
            -70, 33, 105, -60, 98, -40, -22, 126,
            24, -123, 1, -95, -37, -45, -9, -15,
            41, 84, 122, 21, -46, -38, 93, -19,
            -81, 29, -20, 80, -120, -26, -72, 100,
            -38, 68, 14, -51, -127, -1, -6, -37,
            -25, -28, -84, 0, -26, -74, -108, 89,
            -52, -55, 25, -75, -79, 25, -67, 77,
            79, -115, 124, -16, 40, -98, -92, 4,
            122, -93, -125, -123, 97, 95, 29, 125,
            31, -124, 0, -96, 24, 86, -85, 87,
            -86, -47, 121, -106, -117, 56, 24
        };
        encodedConstants = decodeString(data);
    }

    // 候補ユニットを評価し最適ターゲットを選択する
    public static Creature selectTarget(BaseTask activeMap, Creature current, Player player, int preferredType, int excludedTypes, Player supportEntity) {
        if (guard != guard) {
            int unused = guard;
        }
        resetStateIfChanged();

        if (activeMap == null || player == null || activeMap.disabled || Settings2.targetingPaused) {
            return current;
        }

        ObjectList units = World.units;
        if (units == null || units.size() == 0) {
            return null;
        }

        long now = System.currentTimeMillis();
        // The first pass only decides the flag. It stops at the first valid candidate that has
        // kind > 0 or at least constants[1] nearby units.
        boolean hasPriorityGroupTarget = constants[0] != 0;
        for (int i = constants[0]; i < units.size(); i++) {
            Creature candidate = getCandidateAt(units, i);
            if (!isValidCandidate(activeMap, candidate, preferredType, excludedTypes, player, supportEntity)) {
                continue;
            }
            int nearbyCount = countNearbyCandidates(candidate);
            if (candidate.kind > 0 || nearbyCount >= constants[1]) {
                hasPriorityGroupTarget = constants[2] != 0;
                break;
            }
        }

        // The idle clock starts at the first call without a priority target and clears when one
        // appears. For example, idleSince 5000 and now 5600 give 600 ms, which passes
        // computeScore's 450 ms test but not its 1000 ms test.
        if (hasPriorityGroupTarget) {
            idleSince = 0;
        } else if (idleSince == 0) {
            idleSince = now;
        }
        long idleMillis = (idleSince == 0) ? 0 : (now - idleSince);

        Creature bestTarget = null;
        int bestScore = constants[3];
        int bestDistance = constants[4];
        int bestGroupCount = constants[0];
        // The first valid candidate with a non-negative score is always taken, because bestTarget
        // is still null. After that, a higher score wins, and an equal score wins only at a
        // shorter distance from the player's posX and screenY.
        for (int i = constants[0]; i < units.size(); i++) {
            Creature candidate = getCandidateAt(units, i);
            if (!isValidCandidate(activeMap, candidate, preferredType, excludedTypes, player, supportEntity)) {
                continue;
            }

            int nearbyCount = countNearbyCandidates(candidate);
            boolean repeatTarget = isRepeatTargetValid(candidate, now);
            int score = computeScore(candidate.kind, nearbyCount, repeatTarget, computeHpScore(candidate), idleMillis);
            if (score < 0) {
                continue;
            }

            int dist = TrigMath.distance(player.posX, player.screenY, candidate.posX, candidate.posY);
            if (bestTarget == null || score > bestScore || (score == bestScore && dist < bestDistance)) {
                bestTarget = candidate;
                bestScore = score;
                bestDistance = dist;
                bestGroupCount = nearbyCount;
            }
        }

        if (bestTarget == null) {
            return current;
        }

        // Remembering this position and time is what lets isRepeatTargetValid favour the same spot
        // on later calls within 10 seconds.
        if (bestTarget.kind == 0 && bestGroupCount >= constants[1]) {
            lastX = bestTarget.posX;
            lastY = bestTarget.posY;
            lastTime = now;
            return findClusterCenter(activeMap, bestTarget, preferredType, excludedTypes, player, supportEntity);
        }
        return bestTarget;
    }

    // 参照値が変わったときに選択状態をリセットする
    private static void resetStateIfChanged() {
        if (guard != guard) {
            int unused = guard;
        }
        BaseTask activeMap = Settings2.activity;
        if (lastVersion == Config7.configVersion && lastMode == Settings2.listCount && cachedMap == activeMap) {
            return;
        }
        lastVersion = Config7.configVersion;
        lastMode = Settings2.listCount;
        cachedMap = activeMap;
        idleSince = 0;
        lastX = constants[0];
        lastY = constants[0];
        lastTime = 0;
    }

    // 候補ユニットを条件判定して採用可否を返す
    private static boolean isValidCandidate(BaseTask activeMap, Creature entity, int preferredType, int excludedTypes, Player player, Player supportEntity) {
        if (guard != guard) {
            int unused = guard;
        }
        // The checks run in short-circuit order. isAttackable rejects null first, so the later
        // checks can dereference entity, and the map's accepts runs last.
        return isAttackable(entity)
                && isFlagAllowed(entity.kind, excludedTypes)
                && matchesType(entity, preferredType)
                && !OptionsScreen.isUnderThreshold(entity)
                && isOutsideRivalRange(entity, player, supportEntity)
                && isWithinMaxDistance(entity)
                && activeMap.accepts(excludedTypes, entity);
    }

    /**
     * The rival test applies only when a supportEntity exists with a cooldown different from the
     * player's. In that case, an entity farther than constants[8] from the supportEntity's posX
     * and screenY gives the constants[0] result, and every other case gives the constants[2]
     * result.
     */
    private static boolean isOutsideRivalRange(Creature entity, Player player, Player supportEntity) {
        if (guard != guard) {
            int unused = guard;
        }
        if (supportEntity != null && supportEntity.cooldown != player.cooldown
                && TrigMath.distance(entity.posX, entity.posY, supportEntity.posX, supportEntity.screenY) > constants[8]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    // 同じ対象への継続戦闘条件を満たすか判定する
    private static boolean isRepeatTargetValid(Creature entity, long nowTime) {
        if (guard != guard) {
            int unused = guard;
        }
        if (entity.kind != 0 || lastTime <= 0 || (nowTime - lastTime) > 10000) {
            return constants[0] != 0;
        }
        if (TrigMath.abs(entity.posX - lastX) > constants[15] || TrigMath.abs(entity.posY - lastY) > constants[16]) {
            return constants[0] != 0;
        }
        // The long arithmetic avoids int overflow. For example, health 39 of 100 gives 3900 ≤ 4000
        // and passes, while 41 gives 4100 and fails.
        if (entity.maxHealth > 0 && (long) entity.health * 100L <= (long) entity.maxHealth * 40L) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    // 状態と条件から最終スコアを計算する
    public static int computeScore(int listCount, int activity, boolean mode, int groupSelector, long compareComboIndex) {
        if (guard != guard) {
            int unused = guard;
        }
        if (listCount > 0) {
            return constants[5] + listCount * constants[6] + activity * constants[7];
        }
        if (activity >= constants[1]) {
            return constants[6] + activity * constants[8];
        }
        if (mode) {
            return groupSelector + constants[9];
        }
        if (activity == constants[10] && compareComboIndex >= 450L) {
            return groupSelector + constants[11];
        }
        if (activity == constants[2] && compareComboIndex >= 1000L) {
            return groupSelector + constants[8];
        }
        return constants[3];
    }

    // 任意インデックス参照を安全に取得する
    private static Creature getCandidateAt(ObjectList units, int index) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            return (Creature) units.elementAt(index);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static boolean isAttackable(Creature entity) {
        if (guard != guard) {
            int unused = guard;
        }
        // A candidate must be non-null, have positive health, and have a state that is neither 0
        // nor constants[2].
        if (entity != null && entity.health > 0 && entity.state != 0 && entity.state != constants[2]) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    private static boolean isFlagAllowed(int listCount, int excludedTypes) {
        if (guard != guard) {
            int unused = guard;
        }
        // A negative excludedTypes, or the mask bit paired with the entity kind being set, gives
        // the constants[2] result. The pairs are kind 0 with bit constants[2], constants[2] with
        // constants[10], constants[10] with constants[17], and constants[1] with constants[14].
        if (excludedTypes >= 0
                && (listCount != 0 || (excludedTypes & constants[2]) == 0)
                && (listCount != constants[2] || (excludedTypes & constants[10]) == 0)
                && (listCount != constants[10] || (excludedTypes & constants[17]) == 0)
                && (listCount != constants[1] || (excludedTypes & constants[14]) == 0)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static boolean matchesType(Creature entity, int preferredType) {
        if (guard != guard) {
            int unused = guard;
        }
        if (entity.typeId == constants[18] || (entity.typeId == constants[19] && entity.state == constants[14])) {
            return constants[0] != 0;
        }
        // With sound enabled and preferredType equal to constants[3], only the positive entries of
        // Settings2.values count. A match on any of them, or the absence of any positive entry,
        // gives the constants[2] result.
        if (Settings2.soundEnabled && preferredType == constants[3]) {
            boolean hasWildcard = constants[0] != 0;
            for (int i = constants[0]; i < Settings2.values.length; i++) {
                if (Settings2.values[i] <= 0) {
                    continue;
                }
                hasWildcard = constants[2] != 0;
                if (entity.typeId == Settings2.values[i]) {
                    return constants[2] != 0;
                }
            }
            if (!hasWildcard) {
                return constants[2] != 0;
            }
            return constants[0] != 0;
        }
        // A negative preferredType that does not take the branch above applies no type filter.
        if (preferredType >= 0 && entity.typeId != preferredType) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    // 距離条件を満たすか判定する
    private static boolean isWithinMaxDistance(Creature entity) {
        if (guard != guard) {
            int unused = guard;
        }
        // A negative maxRange turns the limit off. Otherwise distance is measured from
        // Settings2.comboCount and Settings2.anchorY.
        if (Settings2.maxRange >= 0 && TrigMath.distance(Settings2.comboCount, Settings2.anchorY, entity.posX, entity.posY) > Settings2.maxRange) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    // 指定範囲内か判定する
    public static boolean isWithinRange(int x1, int y1, int x2, int y2) {
        if (guard != guard) {
            int unused = guard;
        }
        // A box test, inclusive on both axes, with separate limits constants[12] for x and
        // constants[13] for y.
        if (TrigMath.abs(x1 - x2) <= constants[12] && TrigMath.abs(y1 - y2) <= constants[13]) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Lower health gives a larger score. The health percentage is clamped to at most constants[7]
     * and subtracted from constants[7], so 30 of 120 gives 25 and the result is constants[7] minus
     * 25. A maxHealth of zero or less returns constants[0].
     */
    private static int computeHpScore(Creature entity) {
        if (guard != guard) {
            int unused = guard;
        }
        if (entity.maxHealth <= 0) {
            return constants[0];
        }
        int ratio = (int) ((long) entity.health * 100L / (long) entity.maxHealth);
        if (ratio < 0) {
            ratio = constants[0];
        } else if (ratio > constants[7]) {
            ratio = constants[7];
        }
        return constants[7] - ratio;
    }

    // 近接敵の重心に近い候補を選択する
    private static Creature findClusterCenter(BaseTask activeMap, Creature anchor, int preferredType, int excludedTypes, Player player, Player supportEntity) {
        if (guard != guard) {
            int unused = guard;
        }
        ObjectList units = World.units;
        long sumX = 0;
        long sumY = 0;
        int count = constants[0];
        for (int i = constants[0]; i < units.size(); i++) {
            Creature unit = getCandidateAt(units, i);
            if (unit != null && unit.kind == 0 && isWithinRange(unit.posX, unit.posY, anchor.posX, anchor.posY)
                    && isValidCandidate(activeMap, unit, preferredType, excludedTypes, player, supportEntity)) {
                sumX += unit.posX;
                sumY += unit.posY;
                count++;
            }
        }
        if (count < constants[10]) {
            return anchor;
        }

        // Averaging uses long sums, so for example (10,0), (20,0) and (30,6) give the centre
        // (20,2).
        int centerX = (int) (sumX / count);
        int centerY = (int) (sumY / count);
        Creature nearest = anchor;
        int bestCenterDistance = constants[4];
        for (int i = constants[0]; i < units.size(); i++) {
            Creature unit = getCandidateAt(units, i);
            if (unit == null || unit.kind != 0 || !isWithinRange(unit.posX, unit.posY, anchor.posX, anchor.posY)
                    || !isValidCandidate(activeMap, unit, preferredType, excludedTypes, player, supportEntity)) {
                continue;
            }
            // Vertical offset is weighted by a left shift of constants[2]. A unit replaces the
            // current best only when it is strictly closer than constants[4] or the best so far,
            // otherwise the anchor stays.
            int dist = TrigMath.abs(unit.posX - centerX) + (TrigMath.abs(unit.posY - centerY) << constants[2]);
            if (dist < bestCenterDistance) {
                bestCenterDistance = dist;
                nearest = unit;
            }
        }
        return nearest;
    }

    /**
     * Counts attackable, above-threshold units inside the anchor's box, which includes the anchor.
     * Counting stops at constants[14], and a zero count returns constants[2].
     */
    private static int countNearbyCandidates(Creature anchor) {
        if (guard != guard) {
            int unused = guard;
        }
        ObjectList units = World.units;
        int count = constants[0];
        for (int i = constants[0]; i < units.size() && count < constants[14]; i++) {
            Creature unit = getCandidateAt(units, i);
            if (isAttackable(unit) && !OptionsScreen.isUnderThreshold(unit)
                    && isWithinRange(unit.posX, unit.posY, anchor.posX, anchor.posY)) {
                count++;
            }
        }
        return (count > 0) ? count : constants[2];
    }

}
