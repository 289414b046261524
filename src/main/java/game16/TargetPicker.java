/*
 * Chooses a target Actor from Game.actors for a task and player, falling back to a caller-given
 * actor when picking is not possible. pickTarget first resets the static memory when the active
 * task, GameLoop.count or Config.version change. A first pass decides whether the player is idle,
 * and a second pass scores each valid candidate with scoreOf, breaking ties by distance. An
 * iconType-0 cluster winner is then refined by pickCenterTarget. Every threshold and boolean
 * result is read from the constants table, which the static initializer builds by decoding
 * encodedStrings and then packing it.
 */
package game16;

final class TargetPicker {
    /**
     * Decoded text produced by initStrings; initIntTable reads it, four chars per int.
     */
    private static String encodedStrings;
    private static int opaqueGuard;
    /**
     * Ints packed from encodedStrings; every method reads its thresholds, indices and boolean
     * results from here.
     */
    private static int[] constants;
    private static BaseTask cachedSource;
    private static int lastX;
    private static int lastY;
    /**
     * Wall-clock milliseconds of the last cluster pick; 0 means no pick since the last reset.
     */
    private static long lastPickTime;
    /**
     * Holds the GameLoop.count seen at the last reset, and cachedKind holds Config.version; a
     * change in either clears the pick memory.
     */
    private static int cachedVersion;
    private static int cachedKind;
    /**
     * Wall time at which pickTarget first found no candidate with positive iconType or enough
     * neighbours; 0 while such a candidate exists.
     */
    private static long idleSince;

    /**
     * Runs the checks in a fixed order and returns the boolean from constants[0] at the first
     * failure, or the one from constants[2] when all pass. isAttackable goes first because it is
     * the step that handles a null actor before the later checks read its fields.
     */
    private static boolean isValidCandidate(BaseTask task, Actor a, int kind, int typeFilter, Unit player, Unit friend) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (!TargetPicker.isAttackable(a)) return constants[0] != 0;
        if (!TargetPicker.isAllowedFlags(a.iconType, typeFilter)) return constants[0] != 0;
        if (!TargetPicker.matchesKind(a, kind)) return constants[0] != 0;
        if (SettingsForm6.meetsThreshold(a)) return constants[0] != 0;
        if (!TargetPicker.isSpreadOk(a, player, friend)) return constants[0] != 0;
        if (!TargetPicker.isWithinLimit(a)) return constants[0] != 0;
        if (!task.accepts(typeFilter, a)) return constants[0] != 0;
        return constants[2] != 0;
    }

    /**
     * Passes when there is no friend or the friend shares the player's groupId. Otherwise the
     * actor, read as (homeX, frameIndex) as everywhere in this class, must lie within constants[8]
     * of the friend's position.
     */
    private static boolean isSpreadOk(Actor a, Unit self, Unit friend) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (friend == null) return constants[2] != 0;
        if (friend.groupId == self.groupId) return constants[2] != 0;
        if (TrigTables.distance(a.homeX, a.frameIndex, friend.posX, friend.posY) > constants[8]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Marks an iconType-0 actor as a repeat when it lies near the last cluster pick (per-axis
     * limits constants[15] and constants[16]) within 10 seconds and has health at most 40% of
     * baseSpeed. For example, baseSpeed 50 with health 20 gives 2000 against 2000 and passes,
     * while health 21 gives 2100 and fails; the long arithmetic keeps the products from
     * overflowing.
     */
    private static boolean isRepeatOfLastPick(Actor a, long now) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (a.iconType != 0) return constants[0] != 0;
        if (lastPickTime <= 0L) return constants[0] != 0;
        if (now - lastPickTime > 10000L) return constants[0] != 0;
        if (TrigTables.abs(a.homeX - lastX) > constants[15]) return constants[0] != 0;
        if (TrigTables.abs(a.frameIndex - lastY) > constants[16]) return constants[0] != 0;
        if (a.baseSpeed <= 0) return constants[0] != 0;
        if (a.health * 100L > a.baseSpeed * 40L) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Any change of active task, count or version clears idle time and last-pick memory, so
     * neither the repeat bonus nor the idle bonuses carry over into the new context.
     */
    private static void resetCacheIfChanged() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        BaseTask current = GameLoop.activeScreen;
        if (cachedKind == Config.version && cachedVersion == GameLoop.count && cachedSource == current) return;
        cachedKind = Config.version;
        cachedVersion = GameLoop.count;
        cachedSource = current;
        idleSince = 0L;
        lastX = constants[0];
        lastY = constants[0];
        lastPickTime = 0L;
    }

    /**
     * Any RuntimeException from elementAt or from the cast yields null instead of propagating, so
     * callers must handle null actors; isValidCandidate does this through isAttackable.
     */
    private static Actor getCandidate(SafeVector candidates, int index) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        try {
            return (Actor)candidates.elementAt(index);
        }
        catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Tiers are tried in order. A positive priority scores constants[5] + priority*constants[6] +
     * rangeCount*constants[7]; for example, priority 2 with 3 neighbours gives constants[5] +
     * 2*constants[6] + 3*constants[7]. Next come a cluster of at least constants[1], then the
     * repeat bonus, then two idle-time bonuses. Everything else scores constants[3].
     */
    public static int scoreOf(int priority, int rangeCount, boolean repeat, int damageTier, long idleMs) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (priority > 0) {
            return constants[5] + priority * constants[6] + rangeCount * constants[7];
        }
        if (rangeCount >= constants[1]) {
            return constants[6] + rangeCount * constants[8];
        }
        if (repeat) {
            return damageTier + constants[9];
        }
        // idleMs is how long pickTarget has gone without a candidate that has positive iconType or
        // a cluster; a small group needs 450 ms of that and a single actor 1000 ms.
        if (rangeCount == constants[10] && idleMs >= 450L) {
            return damageTier + constants[11];
        }
        if (rangeCount == constants[2] && idleMs >= 1000L) {
            return damageTier + constants[8];
        }
        return constants[3];
    }

    /**
     * A negative typeFilter allows every iconType. Otherwise an actor is allowed only when its
     * iconType is 0, constants[2], constants[10] or constants[1] and the matching filter bit
     * (constants[2], constants[10], constants[17] or constants[14]) is set.
     */
    private static boolean isAllowedFlags(int iconType, int typeFilter) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (typeFilter >= 0 && (iconType != 0 || (typeFilter & constants[2]) == 0)
                && (iconType != constants[2] || (typeFilter & constants[10]) == 0)
                && (iconType != constants[10] || (typeFilter & constants[17]) == 0)
                && (iconType != constants[1] || (typeFilter & constants[14]) == 0)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    // XOR-decodes the payload and verifies the trailing 16-bit checksum
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        int payloadLen = bytes.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = {};
        for (int i = 0; i < payloadLen; ++i) {
            // Each byte is XORed with a position seed (i*13 mod 256) and one key byte, then
            // reduced by another key byte, all modulo 256.
            int seed = i * 13 & 0xFF;
            int keyByte = key[i * 7 + 3 & 0xF] & 0xFF;
            int k = key[i & 0xF] & 0xFF;
            decoded[i] = (byte)((bytes[i] & 0xFF ^ seed ^ keyByte) - k & 0xFF);
        }
        // The checksum is a rolling hash of the decoded bytes, times 31 per step, kept to 16 bits;
        // it is compared with the last two input bytes read big-endian, and a mismatch returns an
        // empty string.
        int cs = 0;
        for (int j = 0; j < payloadLen; ++j) {
            cs = cs * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        int stored = (bytes[payloadLen] & 0xFF) << 8 | bytes[payloadLen + 1] & 0xFF;
        if (cs != stored) {
            return "";
        }
        try {
            // The catch covers a failing charset lookup, which also yields an empty string.
            return new String(decoded, 0, payloadLen, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        String s = encodedStrings;
        // Chars beyond the last full group of four are dropped. For example, the chars 0, 0, 1, 44
        // pack to 1<<8 | 44 = 300.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            int hi = s.charAt(i * 4);
            int mid1 = s.charAt(i * 4 + 1);
            int mid2 = s.charAt(i * 4 + 2);
            int lo = s.charAt(i * 4 + 3);
            TargetPicker.constants[i] = hi << 24 | mid1 << 16 | mid2 << 8 | lo;
        }
    }

    /**
     * Expresses health as a percentage of baseSpeed, clamps it to 0..constants[7], and subtracts
     * it from constants[7], so weaker actors score higher. For example, health 30 of 120 gives 25,
     * and the result is constants[7] - 25 when 25 is under the cap. A baseSpeed of 0 or less
     * returns constants[0] before the division.
     */
    private static int getDamageScore(Actor a) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (a.baseSpeed <= 0) return constants[0];
        int ratio = (int)(a.health * 100L / a.baseSpeed);
        if (ratio < 0) {
            ratio = constants[0];
        } else if (ratio > constants[7]) {
            ratio = constants[7];
        }
        int damageScore = constants[7] - ratio;
        return damageScore;
    }

    public static Actor pickTarget(BaseTask task, Actor fallback, Unit player, int maxType, int typeFilter, Unit friend) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // The reset runs before the early returns, so the cached keys follow the current context
        // even on calls that pick nothing.
        TargetPicker.resetCacheIfChanged();
        if (task == null) return fallback;
        if (player == null) return fallback;
        if (task.paused) return fallback;
        if (GameLoop.alertsEnabled) return fallback;
        SafeVector actors = Game.actors;
        // A missing or empty actor list returns null, not fallback.
        if (actors == null) return null;
        if (actors.size() == 0) return null;
        long wallNow = System.currentTimeMillis();
        // The first pass only asks whether any valid candidate has positive iconType or at least
        // constants[1] neighbours, and it stops at the first one.
        boolean anyInRange = constants[0] != 0;
        int i = constants[0];
        while (i < actors.size()) {
            Actor a = TargetPicker.getCandidate(actors, i);
            if (TargetPicker.isValidCandidate(task, a, maxType, typeFilter, player, friend)) {
                int k = TargetPicker.countNeighbours(a);
                if (a.iconType > 0 || k >= constants[1]) {
                    anyInRange = constants[2] != 0;
                    break;
                }
            }
            ++i;
        }
        if (anyInRange) {
            idleSince = 0L;
        } else if (idleSince == 0L) {
            idleSince = wallNow;
        }
        // For example, idle first seen at 5000 ms and now 5600 ms gives idleMs 600: enough for the
        // 450 ms bonus but not the 1000 ms one.
        long idleMs = idleSince == 0L ? 0L : wallNow - idleSince;
        Actor best = null;
        int bestScore = constants[3];
        int bestD = constants[4];
        int bestK = constants[0];
        int j = constants[0];
        while (j < actors.size()) {
            Actor a2 = TargetPicker.getCandidate(actors, j);
            if (TargetPicker.isValidCandidate(task, a2, maxType, typeFilter, player, friend)) {
                int count = TargetPicker.countNeighbours(a2);
                boolean isRepeat = TargetPicker.isRepeatOfLastPick(a2, wallNow);
                int score = TargetPicker.scoreOf(a2.iconType, count, isRepeat, TargetPicker.getDamageScore(a2), idleMs);
                // Negative scores drop the candidate. Among the rest the highest score wins and
                // equal scores go to the actor nearest the player; best == null admits the first
                // one whatever bestScore started at.
                if (score >= 0) {
                    int d = TrigTables.distance(player.posX, player.posY, a2.homeX, a2.frameIndex);
                    if (best == null || score > bestScore || score == bestScore && d < bestD) {
                        best = a2;
                        bestScore = score;
                        bestD = d;
                        bestK = count;
                    }
                }
            }
            ++j;
        }
        if (best == null) {
            return fallback;
        }
        // Only an iconType-0 cluster winner updates lastX, lastY and lastPickTime, which feed
        // isRepeatOfLastPick on later calls. The actor returned is then the cluster member nearest
        // the cluster's centre.
        if (best.iconType == 0 && bestK >= constants[1]) {
            lastX = best.homeX;
            lastY = best.frameIndex;
            lastPickTime = wallNow;
            return TargetPicker.pickCenterTarget(task, best, maxType, typeFilter, player, friend);
        }
        short n = best.iconType;
        return best;
    }

    /**
     * Counts attackable actors that meetsThreshold does not exclude and that lie inside the
     * isWithinRange box around self, counting self when it qualifies. A count of zero is reported
     * as constants[2].
     */
    private static int countNeighbours(Actor self) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        SafeVector actors = Game.actors;
        int count = constants[0];
        int i = constants[0];
        // The scan stops once the count reaches constants[14], which caps both the work done and
        // the result.
        while (i < actors.size() && count < constants[14]) {
            Actor o = TargetPicker.getCandidate(actors, i);
            if (!(!TargetPicker.isAttackable(o) || SettingsForm6.meetsThreshold(o) || !TargetPicker.isWithinRange(o.homeX, o.frameIndex, self.homeX, self.frameIndex))) {
                ++count;
            }
            ++i;
        }
        if (count > 0) {
            return count;
        }
        return constants[2];
    }

    /**
     * Rejects null actors, actors with health 0 or less, and actors whose state is 0 or
     * constants[2].
     */
    private static boolean isAttackable(Actor a) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (a == null) return constants[0] != 0;
        if (a.health <= 0) return constants[0] != 0;
        if (a.state == 0) return constants[0] != 0;
        if (a.state == constants[2]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        TargetPicker.encodedStrings = TargetPicker.decodeString(new byte[]{15, -108, 60, -80, 104, 70, 100, -63, -70, 33, 105, -60, 98, -40, -22, 126, 24, -123, 1, -95, -37, -45, -9, -15, 41, 84, 122, 21, -46, -38, 93, -19, -81, 29, -20, 80, -120, -26, -72, 100, -38, 68, 14, -51, -127, -1, -6, -37, -25, -28, -84, 0, -26, -74, -108, 89, -52, -55, 25, -75, -79, 25, -67, 77, 79, -115, 124, -16, 40, -98, -92, 4, 122, -93, -125, -123, 97, 95, 29, 125, 31, -124, 0, -96, 24, 86, -85, 87, -86, -47, 121, -106, -117, 56, 24});
    }

    /**
     * Uses a rectangle, not a circle: the x difference is checked against constants[12] and the y
     * difference against constants[13], each on its own.
     */
    public static boolean isWithinRange(int ax, int ay, int bx, int by) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (TrigTables.abs(ax - bx) > constants[12]) return constants[0] != 0;
        if (TrigTables.abs(ay - by) > constants[13]) return constants[0] != 0;
        return constants[2] != 0;
    }

    /**
     * Averages the positions of valid iconType-0 actors inside the seed's box, then returns the
     * member nearest that centre. For example, (10,20), (14,20) and (18,26) give the centre
     * (14,22), and the sums are kept in long so they cannot overflow. Fewer than constants[10]
     * members returns the seed unchanged.
     */
    private static Actor pickCenterTarget(BaseTask task, Actor seed, int maxType, int typeFilter, Unit player, Unit friend) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        SafeVector actors = Game.actors;
        long sumX = 0L;
        long sumY = 0L;
        int count = constants[0];
        int i = constants[0];
        while (i < actors.size()) {
            Actor a = TargetPicker.getCandidate(actors, i);
            if (a != null && a.iconType == 0 && TargetPicker.isWithinRange(a.homeX, a.frameIndex, seed.homeX, seed.frameIndex) && TargetPicker.isValidCandidate(task, a, maxType, typeFilter, player, friend)) {
                sumX += (long)a.homeX;
                sumY += (long)a.frameIndex;
                ++count;
            }
            ++i;
        }
        if (count < constants[10]) return seed;
        int cx = (int)(sumX / (long)count);
        int cy = (int)(sumY / (long)count);
        Actor best = seed;
        // Only a strictly lower cost replaces the current best, so earlier actors win ties. If no
        // actor beats constants[4], the seed is returned.
        int bestCost = constants[4];
        int j = constants[0];
        while (j < actors.size()) {
            Actor a2 = TargetPicker.getCandidate(actors, j);
            if (a2 != null && a2.iconType == 0 && TargetPicker.isWithinRange(a2.homeX, a2.frameIndex, seed.homeX, seed.frameIndex) && TargetPicker.isValidCandidate(task, a2, maxType, typeFilter, player, friend)) {
                // The y distance is shifted left by constants[2], so vertical offset weighs more
                // than horizontal offset.
                int cost = TrigTables.abs(a2.homeX - cx) + (TrigTables.abs(a2.frameIndex - cy) << constants[2]);
                if (cost < bestCost) {
                    bestCost = cost;
                    best = a2;
                }
            }
            ++j;
        }
        return best;
    }

    private static boolean matchesKind(Actor a, int kind) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // Type constants[18] never matches, and type constants[19] fails while its state equals
        // constants[14].
        if (a.typeId == constants[18]) return constants[0] != 0;
        if (a.typeId == constants[19]) {
            if (a.state == constants[14]) return constants[0] != 0;
        }
        // While GameLoop.busy and kind equals constants[3], the positive entries of slotIds act as
        // a whitelist of typeIds. If no entry is positive, every type passes.
        if (GameLoop.busy && kind == constants[3]) {
            boolean pinned = constants[0] != 0;
            int s = constants[0];
            while (s < GameLoop.slotIds.length) {
                if (GameLoop.slotIds[s] > 0) {
                    pinned = constants[2] != 0;
                    if (a.typeId == GameLoop.slotIds[s]) {
                        return constants[2] != 0;
                    }
                }
                ++s;
            }
            if (!pinned) {
                return constants[2] != 0;
            }
            return constants[0] != 0;
        }
        // A negative kind accepts any type; any other kind needs an exact typeId match.
        if (kind < 0) return constants[2] != 0;
        if (a.typeId != kind) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    private static boolean isWithinLimit(Actor a) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // A negative GameLoop.levelCount turns the check off. Otherwise the actor must be within
        // levelCount of the point (mapWidth, mapHeight).
        if (GameLoop.levelCount < 0) return constants[2] != 0;
        int tileR = GameLoop.levelCount;
        if (TrigTables.distance(GameLoop.mapWidth, GameLoop.mapHeight, a.homeX, a.frameIndex) > tileR) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    static {
        // initStrings must run first because initIntTable reads encodedStrings, and every other
        // method indexes constants.
        TargetPicker.initStrings();
        TargetPicker.initIntTable();
    }
}
