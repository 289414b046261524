/*
 * Chooses which actor a unit should target from the shared actor list. pickTarget runs each actor
 * through isEligible, scores the survivors by kind, crowding, recent picks and damage, and keeps
 * the highest score, breaking ties by distance to the player unit. Static state records when a
 * stretch without special or crowded candidates began and where the last cluster pick was.
 * refreshCache resets that state whenever the level, actor count or current screen changes. A
 * crowded pick is then moved to the candidate nearest the cluster's centre.
 */
package app.game;

final class TargetSelector {
    /**
     * Start time of the current stretch without any special or crowded candidate; zero means no
     * stretch is running.
     */
    private static long idleSince;
    /**
     * Time of the last cluster pick, read by isRecentPick; zero means none since the last reset.
     */
    private static long lastPickTime;
    private static int lastTargetX;
    private static int lastTargetY;
    /**
     * Keys compared by refreshCache to spot a new level, actor count or screen.
     */
    private static int cachedPhase;
    private static int cachedLevel;
    private static TaskBase cachedSource;

    /**
     * Uses the first rule that matches. Special kinds score by kind and crowding, and crowded
     * plain candidates by crowding. Recent picks get a bonus on the damage score, as do groups of
     * one set size after 450 ms idle and another set size after 1000 ms. Anything else gets the
     * fallback score, which pickTarget drops if it is negative.
     */
    public static int scoreCandidate(int kind, int nearby, boolean recent, int damage, long elapsed) {
        if (kind > 0) {
            return constants[5] + kind * constants[6] + nearby * constants[7];
        }
        if (nearby >= constants[1]) {
            return constants[6] + nearby * constants[8];
        }
        if (recent) {
            return damage + constants[9];
        }
        if (nearby == constants[10] && elapsed >= 450L) {
            return damage + constants[11];
        }
        if (nearby == constants[2] && elapsed >= 1000L) {
            return damage + constants[8];
        }
        return constants[3];
    }

    /**
     * Counts valid, unfiltered actors inside the isNear box around the origin, stopping at a cap;
     * the origin, taken from the same list, counts itself when it qualifies.
     */
    private static int countNearby(Actor2 origin) {
        SynchronizedVector world = Game.actors;
        int count = constants[0];
        for (int i = constants[0]; i < world.size() && count < constants[14]; i++) {
            Actor2 other = getCandidate(world, i);
            if (isValidUnit(other) && !SettingsForm6.isBelowThreshold(other)
                    && isNear(other.limit, other.baseY, origin.limit, origin.baseY)) {
                count++;
            }
        }
        // A zero count is replaced by a fixed table value.
        return count > 0 ? count : constants[2];
    }

    /**
     * Tests for a non-null unit with positive health and a state other than 0 and one table value;
     * both outcomes are read from table entries.
     */
    private static boolean isValidUnit(Actor2 unit) {
        if (unit != null && unit.health > 0 && unit.state != 0 && unit.state != constants[2]) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Negative flags, or a set bit paired with one of four kinds, take the second outcome; each of
     * those kinds is checked against its own bit.
     */
    private static boolean isAllowedAction(int kind, int flags) {
        if (flags >= 0
                && (kind != 0 || (flags & constants[2]) == 0)
                && (kind != constants[2] || (flags & constants[10]) == 0)
                && (kind != constants[10] || (flags & constants[17]) == 0)
                && (kind != constants[1] || (flags & constants[14]) == 0)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Box test: each axis difference is compared with its own table limit rather than a round
     * distance.
     */
    public static boolean isNear(int x, int y, int ox, int oy) {
        if (TrigTable.abs(x - ox) <= constants[12] && TrigTable.abs(y - oy) <= constants[13]) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Matches a plain candidate near the last cluster pick, made within the last 10 s, whose
     * health is at most 40% of itemIndex; for example, itemIndex 200 allows health up to 80. Long
     * multiplication keeps health*100 from overflowing.
     */
    private static boolean isRecentPick(Actor2 candidate, long now) {
        if (candidate.kind == 0
                && lastPickTime > 0L
                && now - lastPickTime <= 10000L
                && TrigTable.abs(candidate.limit - lastTargetX) <= constants[15]
                && TrigTable.abs(candidate.baseY - lastTargetY) <= constants[16]
                && candidate.itemIndex > 0
                && candidate.health * 100L <= candidate.itemIndex * 40L) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Averages the positions of eligible plain actors near the seed. When enough exist, it returns
     * the one closest to that mean, otherwise the seed; the vertical gap is shifted before adding,
     * so rows and columns weigh differently.
     */
    private static Actor2 centerOnCluster(TaskBase source, Actor2 seed, int taskType, int filter, Unit playerUnit, Unit anchor) {
        SynchronizedVector world = Game.actors;
        long sumX = 0L;
        long sumY = 0L;
        int count = constants[0];
        for (int i = constants[0]; i < world.size(); i++) {
            Actor2 candidate = getCandidate(world, i);
            if (candidate != null && candidate.kind == 0
                    && isNear(candidate.limit, candidate.baseY, seed.limit, seed.baseY)
                    && isEligible(source, candidate, taskType, filter, playerUnit, anchor)) {
                // Sums are long so many coordinates cannot overflow before dividing.
                sumX += candidate.limit;
                sumY += candidate.baseY;
                count++;
            }
        }
        if (count < constants[10]) {
            return seed;
        }
        // Integer division truncates the mean; for example, X values 10, 11 and 13 give 34/3 = 11.
        int targetX = (int) (sumX / count);
        int targetY = (int) (sumY / count);
        // best starts as the seed, so the seed comes back if no candidate beats the starting
        // distance from the table.
        Actor2 best = seed;
        int bestDistance = constants[4];
        for (int i = constants[0]; i < world.size(); i++) {
            Actor2 candidate = getCandidate(world, i);
            if (candidate != null && candidate.kind == 0
                    && isNear(candidate.limit, candidate.baseY, seed.limit, seed.baseY)
                    && isEligible(source, candidate, taskType, filter, playerUnit, anchor)) {
                int distance = TrigTable.abs(candidate.limit - targetX) + (TrigTable.abs(candidate.baseY - targetY) << constants[2]);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * Clears pick history and idle timing when the level, actor count or screen differs from the
     * stored keys, so positions from another map never reach isRecentPick.
     */
    private static void refreshCache() {
        TaskBase currentSource = GameController.currentScreen;
        if (cachedLevel != TileMap.levelId || cachedPhase != GameController.actorCount || cachedSource != currentSource) {
            cachedLevel = TileMap.levelId;
            cachedPhase = GameController.actorCount;
            cachedSource = currentSource;
            idleSince = 0L;
            lastTargetX = constants[0];
            lastTargetY = constants[0];
            lastPickTime = 0L;
        }
    }

    /**
     * Two kind2 cases, one of them only in a given state, get a fixed outcome first. When
     * animating and type equals a marker value, kind2 is matched against the positive entries of
     * stateFlags. Otherwise a non-negative type needs an exact kind2 match.
     */
    private static boolean matchesType(Actor2 unit, int type) {
        if (unit.kind2 == constants[18] || unit.kind2 == constants[19] && unit.state == constants[14]) {
            return constants[0] != 0;
        }
        if (GameController.animate && type == constants[3]) {
            int typeFilterFlag = constants[0];
            // typeFilterFlag records whether any entry was positive, since with none the other
            // outcome applies to every unit.
            for (int i = constants[0]; i < GameController.stateFlags.length; i++) {
                if (GameController.stateFlags[i] > 0) {
                    typeFilterFlag = constants[2];
                    if (unit.kind2 == GameController.stateFlags[i]) {
                        return constants[2] != 0;
                    }
                }
            }
            if (typeFilterFlag == 0) {
                return constants[2] != 0;
            }
            return constants[0] != 0;
        }
        if (type >= 0 && unit.kind2 != type) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * A negative maxTries skips the check; otherwise the distance from the point (lastKey,
     * repeatCount) to the unit is compared with it.
     */
    private static boolean withinRange(Actor2 unit) {
        if (GameController.maxTries >= 0
                && TrigTable.distance(GameController.lastKey, GameController.repeatCount, unit.limit, unit.baseY) > GameController.maxTries) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Scores damage as a table cap minus the health percentage, clamped to that cap; for example,
     * health 30 of itemIndex 120 is 25 percent. A non-positive itemIndex returns the base value
     * before any division by zero.
     */
    private static int damageScore(Actor2 unit) {
        if (unit.itemIndex <= 0) {
            return constants[0];
        }
        int healthPercent = (int) (unit.health * 100L / unit.itemIndex);
        if (healthPercent < 0) {
            healthPercent = constants[0];
        } else if (healthPercent > constants[7]) {
            healthPercent = constants[7];
        }
        return constants[7] - healthPercent;
    }

    /**
     * Reads inside a try in case the list changes between the size check and the read; a failure
     * yields null, which every caller rejects before using the actor.
     */
    private static Actor2 getCandidate(SynchronizedVector list, int index) {
        try {
            return (Actor2) list.elementAt(index);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * With an anchor whose cooldown differs from the player's, units beyond a table distance from
     * the anchor take the first outcome; without such an anchor the result is fixed.
     */
    private static boolean isUnthreatened(Actor2 unit, Unit playerUnit, Unit anchor) {
        if (anchor != null && anchor.cooldown != playerUnit.cooldown
                && TrigTable.distance(unit.limit, unit.baseY, anchor.posX, anchor.posY) > constants[8]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Short-circuit order means a null candidate stops at isValidUnit, and source.accepts only
     * sees candidates that passed every other filter.
     */
    private static boolean isEligible(TaskBase source, Actor2 candidate, int taskType, int filter, Unit playerUnit, Unit anchor) {
        if (isValidUnit(candidate)
                && isAllowedAction(candidate.kind, filter)
                && matchesType(candidate, taskType)
                && !SettingsForm6.isBelowThreshold(candidate)
                && isUnthreatened(candidate, playerUnit, anchor)
                && withinRange(candidate)
                && source.accepts(filter, candidate)) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Supplies the byte block that decodeBytes turns into the string read by initConstants.
     */
    private static void initEncoded() {
        byte[] bytes = { 15, -108, 60, -80, 104, 70, 100, -63, -70, 33, 105, -60, 98, -40, -22, 126, 24, -123, 1, -95, -37, -45, -9, -15, 41, 84, 122, 21, -46, -38, 93, -19, -81, 29, -20, 80, -120, -26, -72, 100, -38, 68, 14, -51, -127, -1, -6, -37, -25, -28, -84, 0, -26, -74, -108, 89, -52, -55, 25, -75, -79, 25, -67, 77, 79, -115, 124, -16, 40, -98, -92, 4, 122, -93, -125, -123, 97, 95, 29, 125, 31, -124, 0, -96, 24, 86, -85, 87, -86, -47, 121, -106, -117, 56, 24 };
        encodedConstants = decodeBytes(bytes);
    }

    // Decodes the byte block and verifies it against the two trailing checksum bytes.
    private static String decodeBytes(byte[] encoded) {
        // The last two bytes hold the checksum, so only the bytes before them are content.
        int len = encoded.length - 2;
        byte[] content = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            content[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (content[i] & 0xFF) & 0xFFFF;
        }
        // The first trailing byte is the high half of the expected checksum.
        int expected = ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF);
        // On a mismatch the empty string comes back, which leaves initConstants with an empty
        // table.
        if (checksum != expected) return "";
        try {
            return new String(content, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int constant.
    private static void initConstants() {
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    static {
        initEncoded();
        initConstants();
    }

    private static int[] constants;
    private static String encodedConstants;

    /**
     * Returns currentTarget when an argument is missing, the source is disabled, flagE is set or
     * nothing scores, and null when the actor list is empty. refreshCache runs first so stale
     * history is dropped even on an early return.
     */
    public static Actor2 pickTarget(TaskBase source, Actor2 currentTarget, Unit playerUnit, int currentAction, int filter, Unit anchor) {
        refreshCache();
        if (source == null || playerUnit == null || source.disabled || GameController.flagE) {
            return currentTarget;
        }
        SynchronizedVector candidates = Game.actors;
        if (candidates == null || candidates.size() == 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        // This first pass only checks whether any eligible special or crowded candidate exists,
        // which stops the idle timer, or starts it if it isn't running.
        boolean hasNearbyOverlapCandidate = constants[0] != 0;
        for (int i = constants[0]; i < candidates.size(); i++) {
            Actor2 candidate = getCandidate(candidates, i);
            if (isEligible(source, candidate, currentAction, filter, playerUnit, anchor)) {
                int nearby = countNearby(candidate);
                if (candidate.kind > 0 || nearby >= constants[1]) {
                    hasNearbyOverlapCandidate = constants[2] != 0;
                    break;
                }
            }
        }
        if (hasNearbyOverlapCandidate) {
            idleSince = 0L;
        } else if (idleSince == 0L) {
            idleSince = now;
        }
        // For example, idleSince 5000 and now 6200 give 1200 ms, past both idle thresholds in
        // scoreCandidate.
        long elapsed = idleSince == 0L ? 0L : now - idleSince;
        Actor2 best = null;
        int bestScore = constants[3];
        int bestDistance = constants[4];
        int bestNearby = constants[0];
        for (int i = constants[0]; i < candidates.size(); i++) {
            Actor2 candidate = getCandidate(candidates, i);
            if (!isEligible(source, candidate, currentAction, filter, playerUnit, anchor)) {
                continue;
            }
            int nearby = countNearby(candidate);
            boolean recent = isRecentPick(candidate, now);
            int score = scoreCandidate(candidate.kind, nearby, recent, damageScore(candidate), elapsed);
            if (score < 0) {
                continue;
            }
            int distance = TrigTable.distance(playerUnit.posX, playerUnit.posY, candidate.limit, candidate.baseY);
            // A higher score wins, and equal scores go to the candidate nearer the player unit;
            // the first non-negative candidate always fills best, so the starting score need not
            // be beaten.
            if (best == null || score > bestScore || (score == bestScore && distance < bestDistance)) {
                best = candidate;
                bestScore = score;
                bestDistance = distance;
                bestNearby = nearby;
            }
        }
        if (best == null) {
            return currentTarget;
        }
        // Only a crowded plain pick is recorded for isRecentPick and then shifted to the cluster's
        // centre.
        if (best.kind == 0 && bestNearby >= constants[1]) {
            lastTargetX = best.limit;
            lastTargetY = best.baseY;
            lastPickTime = now;
            return centerOnCluster(source, best, currentAction, filter, playerUnit, anchor);
        }
        return best;
    }
}
