/*
 * Chooses which actor a unit should target next from World.actors. pickBest first resets the
 * static memory when the map version, actor count or current screen changes. It then scans the
 * actors twice: once to learn whether any eligible actor has knockback or is crowded, which drives
 * an idle timer, and once to score each eligible actor with computePriority, keeping the highest
 * score and the nearest on ties. When the winner is crowded and has no knockback, its position and
 * time are remembered for isRetreating, and pickCentroidCandidate picks the actor nearest that
 * group's average position.
 */
package game12;

final class TargetSelector {
    /**
     * Time and position of the last crowded pick, set only in pickBest and read by isRetreating;
     * refreshCache sets them back to zero.
     */
    private static long lastPickTime;
    private static int lastX;
    private static int lastY;
    /**
     * Moment the first scan last found no knockback or crowded actor; 0 means no idle period is
     * running.
     */
    private static long idleSince;
    /**
     * Snapshot of map version, actor count and screen; any difference triggers a reset in
     * refreshCache.
     */
    private static int cachedMode;
    private static int cachedLevel;
    private static BotTask cachedMap;
    private static int sentinel;
    private static String encodedConstants;
    private static int[] constants;

    static {
        // Decoding must finish before initConstants reads encodedConstants, and every method below
        // reads constants.
        initEncodedBytes();
        initConstants();
    }

    /**
     * Runs the checks in order and stops at the first failure, so task.accepts is reached only for
     * actors that pass all the others. isValid comes first, which keeps a null candidate from
     * reaching the field reads after it.
     */
    private static boolean isEligible(BotTask task, Actor actor,
            int mode, int dir, Unit from, Unit other) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        if (isValid(actor)
                && isAllowedDirection(actor.knockback, dir)
                && matchesType(actor, mode)
                && !Alerts.isAlertNeeded(
                        actor)
                && isClearOfOthers(actor, from, other)
                && isWithinRange(actor)
                && task.accepts(dir, actor)) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Passes when there is no other unit, when other shares from's axisX, or when the actor lies
     * within constants[8] of other's position. Positions of actors are always taken from now and
     * baseY.
     */
    private static boolean isClearOfOthers(
            Actor actor, Unit from, Unit other) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (other == null
                || other.axisX == from.axisX
                || (Trig.distance(actor.now, actor.baseY,
                        other.posX, other.posY) <= constants[8])) {
            return constants[2] != 0;
        }

        return constants[0] != 0;
    }

    /**
     * Counts as retreating only if every test fails: no knockback, a pick made within the last
     * 10000 ms, position within constants[15] and constants[16] of that pick, positive countF, and
     * energy at most 40% of countF. With countF 250, energy 100 gives 10000 against 10000 and
     * still qualifies, while 101 gives 10100 and does not. The 100L and 40L operands make the
     * products long.
     */
    private static boolean isRetreating(
            Actor actor, long now) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (actor.knockback != 0
                || lastPickTime <= 0
                || (now - lastPickTime) > 10000
                || Trig.abs(
                        actor.now - lastX) > constants[15]
                || Trig.abs(
                        actor.baseY - lastY) > constants[16]
                || actor.countF <= 0
                || (actor.energy
                        * 100L) > (actor.countF
                        * 40L)) {
            return constants[0] != 0;
        }

        return constants[2] != 0;
    }

    /**
     * Called at the start of every pickBest, so a change of map, actor count or screen clears the
     * idle timer and the remembered pick before any early return.
     */
    private static void refreshCache() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        BotTask map = GameLoop.currentScreen;

        if (cachedMode != TileMap.mapVersion
                || cachedLevel != GameLoop.actorCount
                || cachedMap != map) {
            cachedMode = TileMap.mapVersion;
            cachedLevel = GameLoop.actorCount;
            cachedMap = map;
            idleSince = 0;
            lastX = constants[0];
            lastY = constants[0];
            lastPickTime = 0;
        }
    }

    /**
     * Any RuntimeException from elementAt or the cast gives null, and the callers then skip that
     * entry.
     */
    private static Actor getCandidate(
            SyncVector actors, int index) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        try {
            return (Actor) actors.elementAt(index);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * The first matching case wins. Knockback scores constants[5] plus weighted knockback and
     * neighbour counts, and ignores distScore. A crowd of constants[1] or more comes next, then
     * retreating, then two idle cases that need at least 450 ms and 1000 ms of idleness. The
     * fallback is constants[3], the same value pickBest starts bestScore from, and any negative
     * result is skipped there.
     */
    public static int computePriority(int knockback, int neighbors, boolean retreating, int distScore, long idleMs) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (knockback > 0) {
            return constants[5] + (knockback * constants[6]) + (neighbors * constants[7]);
        }

        if (neighbors >= constants[1]) {
            return constants[6] + (neighbors * constants[8]);
        }

        if (retreating) {
            return distScore + constants[9];
        }

        if (neighbors == constants[10] && idleMs >= 450) {
            return distScore + constants[11];
        }

        if (neighbors == constants[2] && idleMs >= 1000) {
            return distScore + constants[8];
        }

        return constants[3];
    }

    /**
     * A negative dir allows every actor. Otherwise the actor is allowed when its knockback state
     * matches one pair whose mask bit is set in dir: 0 with constants[2], constants[2] with
     * constants[10], constants[10] with constants[17], and constants[1] with constants[14].
     */
    private static boolean isAllowedDirection(int knockback, int dir) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (dir < 0) {
            return constants[2] != 0;
        }

        // dir is a bit mask; the bit matching the knockback state must be set
        if ((knockback != 0 || (dir & constants[2]) == 0)
                && (knockback != constants[2] || (dir & constants[10]) == 0)
                && (knockback != constants[10] || (dir & constants[17]) == 0)
                && (knockback != constants[1] || (dir & constants[14]) == 0)) {
            return constants[0] != 0;
        }

        return constants[2] != 0;
    }

    /**
     * Same transform and 16-bit checksum as the string decoder used by the message screen: the
     * last two bytes, high byte first, must equal the rolling hash of the decoded bytes. Otherwise
     * the result is an empty string.
     */
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        // the last two bytes hold a checksum of the decoded text
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        if (chk != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Characters are packed four per int, first one highest, so codes 0, 0, 1, 2 give 258.
     * Leftover characters that do not fill a group are dropped.
     */
    private static void initConstants() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        // every four chars of the decoded string form one int
        String e = encodedConstants;
        int n = e.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (e.charAt(i * 4) << 24)
                    | (e.charAt(i * 4 + 1) << 16)
                    | (e.charAt(i * 4 + 2) << 8)
                    | e.charAt(i * 4 + 3);
        }
    }

    /**
     * Turns energy into a percentage of countF, clamps it to 0..constants[7], and returns how far
     * it falls below constants[7], so lower energy scores higher. For example, energy 30 with
     * countF 120 gives 25 before clamping. A countF of zero or less returns constants[0] and
     * avoids the division.
     */
    private static int computeDistanceScore(Actor actor) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (actor.countF <= 0) {
            return constants[0];
        }

        int ratio = (int) ((actor.energy * 100L) / actor.countF);

        if (ratio < 0) {
            ratio = constants[0];
        } else if (ratio > constants[7]) {
            ratio = constants[7];
        }

        return (constants[7] - ratio);
    }

    public static Actor pickBest(
            BotTask task,
            Actor current,
            Unit from,
            int mode,
            int dir,
            Unit other) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        // Runs before the argument checks, so the reset also happens on calls that return early.
        refreshCache();

        // A missing task or unit, a task with buildings set, or a global target lock keeps the
        // current target unchanged.
        if (task == null
                || from == null
                || task.buildings
                || GameLoop.targetLocked) {
            return current;
        }

        SyncVector actors = World.actors;
        if (actors == null
                || actors.size() == 0) {
            // An empty list returns null rather than current.
            return null;
        }

        long now = System.currentTimeMillis();

        // First scan: stops at the first eligible actor with knockback or constants[1] or more
        // neighbours, and only uses that to run the idle timer.
        int active = constants[0];

        for (int i = constants[0]; i < actors.size(); i++) {
            Actor candidate = getCandidate(actors, i);

            if (!isEligible(task, candidate, mode, dir, from, other)) {
                continue;
            }

            int neighbors = countNeighbors(candidate);

            if (candidate.knockback > 0 || neighbors >= constants[1]) {
                active = constants[2];
                break;
            }
        }

        // Activity clears the timer. An idle period starts it once and leaves it alone while
        // idleness lasts, so idleMs grows across calls.
        if (active != 0) {
            idleSince = 0;
        } else if (idleSince == 0) {
            idleSince = now;
        }

        long idleMs = (idleSince == 0) ? 0 : (now - idleSince);

        Actor best = null;
        // best == null forces the first scored candidate in; after that a higher score wins, and
        // an equal score wins only when it is strictly nearer.
        int bestScore = constants[3];
        int bestDist = constants[4];
        int bestNeighbors = constants[0];

        for (int i = constants[0]; i < actors.size(); i++) {

            Actor candidate = getCandidate(actors, i);

            if (!isEligible(task, candidate, mode, dir, from, other)) {
                continue;
            }

            int neighbors = countNeighbors(candidate);
            boolean retreating = isRetreating(candidate, now);
            int distScore = computeDistanceScore(candidate);

            int score = computePriority(candidate.knockback, neighbors,
                    retreating, distScore, idleMs);

            if (score < 0) {
                continue;
            }

            int dist = Trig.distance(from.posX, from.posY,
                    candidate.now, candidate.baseY);

            if (best == null
                    || (score > bestScore)
                    || ((score == bestScore) && (dist < bestDist))) {

                best = candidate;
                bestScore = score;
                bestDist = dist;
                bestNeighbors = neighbors;
            }
        }

        if (best == null) {
            return current;
        }

        // A crowded winner without knockback has its spot recorded for isRetreating, and is then
        // swapped for the actor nearest its group's centre.
        if (best.knockback == 0
                && bestNeighbors >= constants[1]) {

            lastX = best.now;
            lastY = best.baseY;
            lastPickTime = now;

            return pickCentroidCandidate(
                    task, best, mode, dir, from, other);
        }

        short bestKnockback = best.knockback;

        return best;
    }

    /**
     * Counts valid actors with no alert need that lie inside the isNear box, including the actor
     * itself when it is listed. Counting stops once constants[14] is reached, and a count of zero
     * is reported as constants[2].
     */
    private static int countNeighbors(
            Actor actor) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        int n = constants[0];

        SyncVector actors = World.actors;

        for (int i = constants[0];
                i < actors.size(); i++) {
            if (n >= constants[14]) {
                break;
            }

            Actor other;

            if (!isValid(other = getCandidate(actors, i))
                    || Alerts.isAlertNeeded(other)) {
                continue;
            }

            if (isNear(other.now, other.baseY, actor.now, actor.baseY)) {
                n++;
            }
        }

        return n > 0 ? n : constants[2];
    }

    /**
     * Requires a non-null actor with positive energy whose state is neither 0 nor constants[2].
     */
    private static boolean isValid(
            Actor actor) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (actor != null
                && actor.energy > 0
                && actor.state != 0
                && actor.state != constants[2]) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    private static void initEncodedBytes() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        byte[] b = new byte[95];
        b[0] = ((byte) 15);
        b[1] = ((byte) 148);
        b[2] = ((byte) 60);
        b[3] = ((byte) 176);
        b[4] = ((byte) 104);
        b[5] = ((byte) 70);
        b[6] = ((byte) 100);
        b[7] = ((byte) 193);
        b[8] = ((byte) 186);
        b[9] = ((byte) 33);
        b[10] = ((byte) 105);
        b[11] = ((byte) 196);
        b[12] = ((byte) 98);
        b[13] = ((byte) 216);
        b[14] = ((byte) 234);
        b[15] = ((byte) 126);
        b[16] = ((byte) 24);
        b[17] = ((byte) 133);
        b[18] = ((byte) 1);
        b[19] = ((byte) 161);
        b[20] = ((byte) 219);
        b[21] = ((byte) 211);
        b[22] = ((byte) 247);
        b[23] = ((byte) 241);
        b[24] = ((byte) 41);
        b[25] = ((byte) 84);
        b[26] = ((byte) 122);
        b[27] = ((byte) 21);
        b[28] = ((byte) 210);
        b[29] = ((byte) 218);
        b[30] = ((byte) 93);
        b[31] = ((byte) 237);
        b[32] = ((byte) 175);
        b[33] = ((byte) 29);
        b[34] = ((byte) 236);
        b[35] = ((byte) 80);
        b[36] = ((byte) 136);
        b[37] = ((byte) 230);
        b[38] = ((byte) 184);
        b[39] = ((byte) 100);
        b[40] = ((byte) 218);
        b[41] = ((byte) 68);
        b[42] = ((byte) 14);
        b[43] = ((byte) 205);
        b[44] = ((byte) 129);
        b[45] = ((byte) 255);
        b[46] = ((byte) 250);
        b[47] = ((byte) 219);
        b[48] = ((byte) 231);
        b[49] = ((byte) 228);
        b[50] = ((byte) 172);
        b[52] = ((byte) 230);
        b[53] = ((byte) 182);
        b[54] = ((byte) 148);
        b[55] = ((byte) 89);
        b[56] = ((byte) 204);
        b[57] = ((byte) 201);
        b[58] = ((byte) 25);
        b[59] = ((byte) 181);
        b[60] = ((byte) 177);
        b[61] = ((byte) 25);
        b[62] = ((byte) 189);
        b[63] = ((byte) 77);
        b[64] = ((byte) 79);
        b[65] = ((byte) 141);
        b[66] = ((byte) 124);
        b[67] = ((byte) 240);
        b[68] = ((byte) 40);
        b[69] = ((byte) 158);
        b[70] = ((byte) 164);
        b[71] = ((byte) 4);
        b[72] = ((byte) 122);
        b[73] = ((byte) 163);
        b[74] = ((byte) 131);
        b[75] = ((byte) 133);
        b[76] = ((byte) 97);
        b[77] = ((byte) 95);
        b[78] = ((byte) 29);
        b[79] = ((byte) 125);
        b[80] = ((byte) 31);
        b[81] = ((byte) 132);
        b[83] = ((byte) 160);
        b[84] = ((byte) 24);
        b[85] = ((byte) 86);
        b[86] = ((byte) 171);
        b[87] = ((byte) 87);
        b[88] = ((byte) 170);
        b[89] = ((byte) 209);
        b[90] = ((byte) 121);
        b[91] = ((byte) 150);
        b[92] = ((byte) 139);
        b[93] = ((byte) 56);
        b[94] = ((byte) 24);
        encodedConstants = decodeString(b);
    }

    /**
     * Box test on separate x and y limits, constants[12] and constants[13], rather than a true
     * distance.
     */
    public static boolean isNear(int x1, int y1, int x2, int y2) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (Trig.abs(x1 - x2) <= constants[12]
                && Trig.abs(y1 - y2) <= constants[13]) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Averages the positions of eligible actors without knockback that lie in the isNear box
     * around current; current counts too when it qualifies. Fewer than constants[10] such actors
     * keeps current. The sums are long and the division truncates toward zero.
     */
    private static Actor pickCentroidCandidate(
            BotTask task, Actor current, int mode, int dir, Unit from, Unit other) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        SyncVector actors = World.actors;

        long avgX = 0;
        long avgY = 0;
        int count = constants[0];

        for (int i = constants[0]; i < actors.size(); i++) {
            Actor a = getCandidate(actors, i);

            if (a == null || a.knockback != 0) {
                continue;
            }

            if (!isNear(a.now, a.baseY,
                    current.now, current.baseY)) {
                continue;
            }

            if (!isEligible(task, a, mode, dir, from, other)) {
                continue;
            }

            avgX += a.now;
            avgY += a.baseY;
            count++;
        }

        if (count < constants[10]) {
            return current;
        }

        avgX /= count;
        avgY /= count;

        Actor best = current;

        // current stays the answer unless some actor's weighted offset falls below constants[4].
        int bestDist = constants[4];

        for (int i = constants[0]; i < actors.size(); i++) {
            Actor a = getCandidate(actors, i);

            if (a == null || a.knockback != 0) {
                continue;
            }

            if (!isNear(a.now, a.baseY,
                    current.now, current.baseY)) {
                continue;
            }

            if (!isEligible(task, a, mode, dir, from, other)) {
                continue;
            }

            int dx = Trig.abs(a.now - (int) avgX);
            int dy = Trig.abs(a.baseY - (int) avgY);
            // Vertical offset is weighted by shifting it left by constants[2], so dy counts more
            // than dx whenever that shift is positive.
            int dist = dx + (dy << constants[2]);

            if (dist < bestDist) {
                bestDist = dist;
                best = a;
            }
        }

        return best;
    }

    /**
     * Kind constants[18], and kind constants[19] in state constants[14], are always rejected.
     * Unless the kind filter is on and mode equals constants[3], a negative mode accepts any kind
     * and any other mode needs an exact kind match.
     */
    private static boolean matchesType(Actor actor, int mode) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (actor.kind == constants[18]
                || (actor.kind == constants[19]
                && actor.state == constants[14])) {
            return constants[0] != 0;
        }

        if (!GameLoop.kindFilterEnabled || mode != constants[3]) {
            if (mode >= 0 && actor.kind != mode) {
                return constants[0] != 0;
            }
            return constants[2] != 0;
        }

        // With the filter active, positive entries in bufferWords list the allowed kinds; if none
        // is positive, every kind passes.
        int nonEmpty = constants[0];

        for (int i = constants[0]; i < GameLoop.bufferWords.length; i++) {
            if (GameLoop.bufferWords[i] > 0) {
                nonEmpty = constants[2];

                if (actor.kind == GameLoop.bufferWords[i]) {
                    return constants[2] != 0;
                }
            }
        }
        if (nonEmpty == 0) {
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * A negative levelCount turns the range check off; otherwise the actor must lie within
     * levelCount of the range centre.
     */
    private static boolean isWithinRange(
            Actor actor) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        if (GameLoop.levelCount >= 0
                && (Trig.distance(GameLoop.rangeCenterX,
                        GameLoop.rangeCenterY,
                        actor.now,
                        actor.baseY) > GameLoop.levelCount)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }
}
