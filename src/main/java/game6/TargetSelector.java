/*
 * Chooses the next actor to target from the shared actor list. pickTarget first resets its
 * remembered state when the game mode, completed count or current screen changes, then filters
 * actors through isCandidate. Each remaining actor is scored by scoreOf from its attack id,
 * neighbour count, repeat-spot flag, missing-health score and how long no candidate has been
 * active. The highest score wins, with the nearest actor winning ties. A passive, clustered winner
 * is replaced by the member nearest its cluster's mean, and its position is remembered for the
 * repeat check. All state is static, so every call shares one selection history.
 */
package game6;

/**
 * Chooses the actor to target by filtering the shared actor list and
 * scoring each remaining candidate with {@link #scoreOf}.
 */
final class TargetSelector {

    /**
     * Packed four characters per int, like the layout tables elsewhere; filled once in the static
     * block after the strings are decoded.
     */
    private static int[] constants;
    private static int lastY;
    /**
     * Time of the last cluster pick, 0 when there is none; together with lastX and lastY it drives
     * isRepeatSpot.
     */
    private static long lastPickTime;
    /**
     * With lastState and lastLevel, a snapshot that resetIfChanged compares to detect a new mode,
     * count or screen.
     */
    private static int lastMode;
    private static Task lastLevel;
    private static String encodedStrings;
    private static int lastState;
    private static int lastX;
    private static int guardFlag;
    /**
     * Time since which no candidate has been attacking or clustered; 0 while one is.
     */
    private static long idleSince;

    static {
        initEncodedStrings();
        initConstants();
    }

    /**
     * The cheap checks run first and task.accepts runs last. Because && short-circuits, a null
     * actor stops at isAttackable before any of its fields is read.
     */
    private static boolean isCandidate(Task task, Actor2 actor, int kind, int stance, Unit self, Unit ally) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return isAttackable(actor) &&
               isStanceAllowed(actor.attackId, stance) &&
               isAllowedFor(actor, kind) &&
               !SettingsForm5.isExcluded(actor) &&
               isSeparated(actor, self, ally) &&
               isWithinRange(actor) &&
               task.accepts(stance, actor) ? constants[2] != 0 : constants[0] != 0;
    }
    /**
     * Passes when there is no ally, when the ally has this unit's clientId, or when the actor lies
     * within constants[8] of the ally's position.
     */
    private static boolean isSeparated(Actor2 actor, Unit self, Unit ally) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return ally == null || ally.clientId == self.clientId ||
               FixedTrig.distance(actor.baseX, actor.baseY, ally.posX, ally.posY) <= constants[8] ? constants[2] != 0 : constants[0] != 0;
    }
    /**
     * True for a passive actor near the last cluster pick, within 10 seconds of it, whose health
     * is at most 40% of its layer value. Health 40 with layer 100 gives 4000 <= 4000, which
     * passes, while 41 fails; the long products keep the multiplication from overflowing an int.
     */
    private static boolean isRepeatSpot(Actor2 actor, long now) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return actor.attackId == 0 &&
               lastPickTime > 0 &&
               now - lastPickTime <= 10000L &&
               FixedTrig.abs(actor.baseX - lastX) <= constants[15] &&
               FixedTrig.abs(actor.baseY - lastY) <= constants[16] &&
               actor.layer > 0 &&
               actor.health * 100L <= actor.layer * 40L ? constants[2] != 0 : constants[0] != 0;
    }
    /**
     * Clears the idle timer and the last pick when mode, completed count or screen differs from
     * the snapshot, so repeat-spot and idle state from one level do not carry into the next.
     */
    private static void resetIfChanged() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        Task current = GameController.currentScreen2;
        if (lastMode != Game.gameMode ||
            lastState != GameController.completedCount ||
            lastLevel != current) {
            lastMode  = Game.gameMode;
            lastState = GameController.completedCount;
            lastLevel = current;
            idleSince = 0;
            lastX = lastY = constants[0];
            lastPickTime = 0;
        }
    }
    /**
     * Catches any runtime error, such as an index out of range or an element that is not an
     * Actor2, and returns null instead, so a list that changes size during a loop does not throw;
     * callers must handle null.
     */
    private static Actor2 getEntryAt(SyncVector list, int index) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        try { return (Actor2) list.elementAt(index); }
        catch (RuntimeException ignored) { return null; }
    }

    /**
     * Cases are tried in order and the first match wins. Attacking actors score by attack id and
     * neighbours, then come large clusters, then repeat spots, then actors with constants[10]
     * neighbours after 450 ms idle or constants[2] neighbours after 1000 ms. Anything else gets
     * constants[3], the value pickTarget starts bestScore at.
     */
    public static int scoreOf(
            int attackId,
            int neighbors,
            boolean recentlyPicked,
            int damageScore,
            long idleMillis) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        if (attackId > 0) {
            return constants[5] + attackId * constants[6] + neighbors * constants[7];
        }
        if (neighbors >= constants[1]) {
            return constants[6] + neighbors * constants[8];
        }
        if (recentlyPicked) {
            return damageScore + constants[9];
        }
        if (neighbors == constants[10] && idleMillis >= 450L) {
            return damageScore + constants[11];
        }
        if (neighbors == constants[2] && idleMillis >= 1000L) {
            return damageScore + constants[8];
        }
        return constants[3];
    }
    /**
     * Stance is a bit mask. A negative stance allows every attack id; otherwise each of the four
     * attack ids listed has its own mask bit, which must be set. Any other attack id is rejected.
     */
    private static boolean isStanceAllowed(int attackId, int stance) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        if (stance < 0 ||
            (attackId == 0 && (stance & constants[2]) != 0) ||
            (attackId == constants[2] && (stance & constants[10]) != 0) ||
            (attackId == constants[10] && (stance & constants[17]) != 0) ||
            (attackId == constants[1] && (stance & constants[14]) != 0)) return constants[2] != 0;
        return constants[0] != 0;
    }
    /**
     * Reverses the byte mixing, then accepts the result only if its rolling hash matches the two
     * trailing bytes; otherwise, or when UTF-8 decoding fails, the result is empty.
     */
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        int len    = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (
                (data[i]  & 0xFF ^ i * 13 & 0xFF
               ^ key[i * 7 + 3 & 0xF] & 0xFF)
               - (key[i & 0xF] & 0xFF) & 0xFF
            );
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != stored) return "";
        try { return new String(buf, 0, len, "UTF-8"); }
        catch (Exception ignored) { return ""; }
    }
    /**
     * Each entry is four consecutive chars, high to low byte; a length that is not a multiple of
     * four drops the leftover chars.
     */
    private static void initConstants() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        String encoded = encodedStrings;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = encoded.charAt(i * 4)     << 24 |
                           encoded.charAt(i * 4 + 1) << 16 |
                           encoded.charAt(i * 4 + 2) <<  8 |
                           encoded.charAt(i * 4 + 3);
        }
    }
    /**
     * Missing-health score: constants[7] minus health as a percentage of layer, with the
     * percentage clamped between constants[0] and constants[7]. Health 30 of layer 120 is 25%,
     * giving constants[7] - 25. A layer of zero or less returns constants[0] before the division.
     */
    private static int damageScore(Actor2 actor) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        if (actor.layer <= 0) return constants[0];
        int pct = (int) (actor.health * 100L / actor.layer);
        if (pct < 0)           pct = constants[0];
        else if (pct > constants[7]) pct = constants[7];
        return constants[7] - pct;
    }

    /**
     * Scores all candidates and returns the one with the highest score,
     * the nearest one on ties. Returns {@code currentTarget} when the screen
     * is not active or no candidate scores, and {@code null} when there are
     * no actors.
     */
    public static Actor2 pickTarget(
            Task screen,  Actor2 currentTarget,
            Unit source, int currentAttackType,
            int stance,    Unit ally) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard

        // Runs before the early returns so a level change is noticed even on calls that only
        // return currentTarget.
        resetIfChanged();

        if (screen == null || source == null || screen.finished || GameController.ambient) return currentTarget;

        SyncVector actors = Resources.actors;
        if (actors == null || actors.size() == 0) return null;

        long now = System.currentTimeMillis();

        // Restart the idle timer while any candidate is attacking or clustered.
        int activeSpots = constants[0];
        for (int i = constants[0]; i < actors.size(); i++) {
            Actor2 a = getEntryAt(actors, i);
            if (!isCandidate(screen, a, currentAttackType, stance, source, ally)) continue;
            int n = countNeighbors(a);
            // One active or clustered candidate is enough to reset the idle timer, so the scan
            // stops at the first one.
            if (a.attackId > 0 || n >= constants[1]) { activeSpots = constants[2]; break; }
        }
        // idleSince is set only on the first idle call and kept after that, so idleMs grows across
        // calls until something becomes active. Idle since 1000 ms ago gives idleMs 1000, which
        // meets both the 450 and 1000 ms thresholds in scoreOf.
        if (activeSpots != 0) idleSince = 0;
        else if (idleSince == 0) idleSince = now;

        long idleMs = idleSince == 0 ? 0 : now - idleSince;

        Actor2 best = null;
        // Because of the best == null test below, the first non-negative score wins whatever these
        // starting values are.
        int bestScore = constants[3];
        int bestDist  = constants[4];
        int bestNeighbors = constants[0];

        for (int i = constants[0]; i < actors.size(); i++) {
            Actor2 a = getEntryAt(actors, i);
            if (!isCandidate(screen, a, currentAttackType, stance, source, ally)) continue;
            int n   = countNeighbors(a);
            boolean recent = isRepeatSpot(a, now);
            int dmg = damageScore(a);
            int s   = scoreOf(a.attackId, n, recent, dmg, idleMs);
            // A negative score drops the actor entirely, even when it is the only candidate.
            if (s < 0) continue;
            int d = FixedTrig.distance(source.posX, source.posY, a.baseX, a.baseY);
            // A higher score wins; equal scores fall back to the shorter distance from the source,
            // and on an equal distance the earlier actor in the list stays.
            if (best == null || s > bestScore || (s == bestScore && d < bestDist)) {
                best      = a;
                bestScore = s;
                bestDist  = d;
                bestNeighbors = n;
            }
        }

        if (best == null) return currentTarget; // no candidate scored

        // A passive winner with at least constants[1] neighbours is recorded as the last pick,
        // which isRepeatSpot compares against later, and is swapped for the most central member of
        // its cluster. Attacking winners are returned as they are.
        if (best.attackId == 0 && bestNeighbors >= constants[1]) {
            lastX       = best.baseX;
            lastY       = best.baseY;
            lastPickTime = now;
            return pickClusterCenter(screen, best, currentAttackType, stance, source, ally);
        }
        short ctrl = best.attackId;
        return best;
    }
    /**
     * Counts attackable, non-excluded actors inside the isNear box, including the actor itself
     * when it qualifies, and stops once constants[14] is reached. A count of zero is returned as
     * constants[2].
     */
    private static int countNeighbors(Actor2 actor) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        SyncVector list = Resources.actors;
        int count = constants[0];
        for (int i = constants[0]; i < list.size() && count < constants[14]; i++) {
            Actor2 other = getEntryAt(list, i);
            if (!isAttackable(other) || SettingsForm5.isExcluded(other) ||
                    !isNear(other.baseX, other.baseY, actor.baseX, actor.baseY)) continue;
            count++;
        }
        return count > 0 ? count : constants[2];
    }
    /**
     * Handles null; an actor also needs positive health and a state other than 0 and constants[2].
     */
    private static boolean isAttackable(Actor2 actor) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return actor != null &&
               (actor.health > 0 &&
                actor.state != 0 &&
                actor.state != constants[2]) ? constants[2] != 0 : constants[0] != 0;
    }
    /**
     * Decoded once in the static block. Every entry of constants comes from this text, so changing
     * the array changes every threshold and score in the class.
     */
    private static void initEncodedStrings() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        byte[] data = new byte[] {
            15, -108, 60, -80, 104, 70, 100, -63, -70, 33, 105, -60, 98, -40, -22, 126, 24, -123, 1,
            -95, -37, -45, -9, -15, 41, 84, 122, 21, -46, -38, 93, -19, -81, 29, -20, 80, -120, -26, -72, 100,
            -38, 68, 14, -51, -127, -1, -6, -37, -25, -28, -84, 0, -26, -74, -108, 89, -52, -55, 25, -75, -79,
            25, -67, 77, 79, -115, 124, -16, 40, -98, -92, 4, 122, -93, -125, -123, 97, 95, 29, 125, 31, -124,
            0, -96, 24, 86, -85, 87, -86, -47, 121, -106, -117, 56, 24
        };
        encodedStrings = decodeString(data);
    }
    /**
     * True when the two points lie within the neighbour box of each other.
     */
    public static boolean isNear(int x0, int y0, int x1, int y1) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        // An axis-aligned box with separate x and y limits, constants[12] and constants[13]; both
        // offsets must fit, so (0,0) and (a,b) are near only when |a| and |b| are each within
        // their limit.
        return FixedTrig.abs(x0 - x1) <= constants[12] &&
               FixedTrig.abs(y0 - y1) <= constants[13] ? constants[2] != 0 : constants[0] != 0;
    }
    /**
     * Averages the positions of passive candidates near the chosen actor, then returns the one
     * closest to that mean. Closeness is |dx| plus |dy| shifted left by constants[2]. With fewer
     * than constants[10] members, or none closer than constants[4], the chosen actor comes back
     * unchanged.
     */
    private static Actor2 pickClusterCenter(
            Task screen,  Actor2 center,
            int currentAttackType, int stance, Unit source, Unit ally) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        SyncVector actors = Resources.actors;
        // The sums are long, so adding many coordinates does not overflow before the division.
        long cx = 0, cy = 0;
        int count = constants[0];
        for (int i = constants[0]; i < actors.size(); i++) {
            Actor2 a = getEntryAt(actors, i);
            if (a == null || a.attackId != 0 ||
                    !isNear(a.baseX, a.baseY, center.baseX, center.baseY)) continue;
            if (!isCandidate(screen, a, currentAttackType, stance, source, ally)) continue;
            cx += a.baseX;
            cy += a.baseY;
            count++;
        }
        if (count < constants[10]) return center;
        int meanX = (int) (cx / count);
        int meanY = (int) (cy / count);
        Actor2 pick = center;
        int    best = constants[4];
        for (int i = constants[0]; i < actors.size(); i++) {
            Actor2 a = getEntryAt(actors, i);
            if (a == null || a.attackId != 0 ||
                    !isNear(a.baseX, a.baseY, center.baseX, center.baseY) ||
                    !isCandidate(screen, a, currentAttackType, stance, source, ally)) continue;
            int d = FixedTrig.abs(a.baseX - meanX) + (FixedTrig.abs(a.baseY - meanY) << constants[2]);
            if (d < best) { best = d; pick = a; }
        }
        return pick;
    }
    /**
     * Two index cases are rejected outright. When hints are on and the attack type equals
     * constants[3], only actors whose index matches a positive levelCounts entry pass, or any
     * actor if no entry is positive. Otherwise a negative type allows any actor and a non-negative
     * one needs an exact index match.
     */
    private static boolean isAllowedFor(Actor2 actor, int currentAttackType) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        if (actor.index == constants[18] || (actor.index == constants[19] && actor.state == constants[14])) {
            return constants[0] != 0;
        }
        if (GameController.hintsOn && currentAttackType == constants[3]) {
            int seen = constants[0];
            for (int i = constants[0]; i < GameController.levelCounts.length; i++) {
                if (GameController.levelCounts[i] > 0) {
                    seen = constants[2];
                    if (actor.index == GameController.levelCounts[i]) return constants[2] != 0;
                }
            }
            return seen == 0 ? constants[2] != 0 : constants[0] != 0;
        }
        return currentAttackType < 0 || actor.index == currentAttackType ? constants[2] != 0 : constants[0] != 0;
    }
    /**
     * A negative lives value switches the range check off; otherwise the actor must lie within
     * that distance of the point (offset, scrollOffset).
     */
    private static boolean isWithinRange(Actor2 actor) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return !(GameController.lives >= 0) ||
               FixedTrig.distance(GameController.offset, GameController.scrollOffset, actor.baseX, actor.baseY) <= GameController.lives ? constants[2] != 0 : constants[0] != 0;
    }
}
