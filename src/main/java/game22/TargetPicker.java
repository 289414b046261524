/*
 * Picks a target Actor from Game.actors for a player through pickBest. A first pass checks whether
 * any eligible actor is deep (depth above zero) or has at least constantValues[1] neighbours,
 * which drives an idle timer; a second pass scores every eligible actor with priorityScore and
 * keeps the highest, breaking ties by distance to the player. A crowded depth-0 winner is recorded
 * as the last pick and replaced by the actor nearest the centre of its group. The idle timer and
 * last pick are static fields that resetIfChanged clears whenever the session, level counter or
 * connection changes, and every threshold comes from constantValues built by the static
 * initializer.
 */
package game22;

final class TargetPicker
{

    private static int fieldGuard;

    /**
     * Session, counter and connection seen on the previous call; a change in any of the three
     * resets the pick state.
     */
    private static int lastSessionId;

    private static int lastLevelId;

    private static Task cachedLevelMap;

    private static int[] constantValues;

    private static String encodedConstants;

    /**
     * Time the picker first found nothing busy; 0 means the timer is stopped.
     */
    private static long idleStartMillis;

    /**
     * Position of the last group pick, compared against by isRecentlyPicked.
     */
    private static int lastTargetX;

    private static int lastTargetY;

    /**
     * Time of the last group pick; 0 means none since the last reset, which makes isRecentlyPicked
     * fail.
     */
    private static long lastPickMillis;

    TargetPicker()
    {
    }

    private static boolean isEligible(final Task tm, final Actor actor, final int typeFilter, final int flags, final Player player, final Player otherPlayer)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // Checks short-circuit in order. isValidTarget comes first because it is the only one that
        // copes with a null actor from actorAt, and every later check reads the actor's fields;
        // tm.accepts runs only for actors that passed the rest.
        if (isValidTarget(actor) && isValidCombo(actor.depth, flags) && matchesType(actor, typeFilter) && !SettingsForm8.isBelowThreshold(actor) && isSafeFrom(actor, player, otherPlayer) && isBeyondLimit(actor) && tm.accepts(flags, actor))
        {
            return TargetPicker.constantValues[2] != 0;
        }
        return TargetPicker.constantValues[0] != 0;
    }

    private static boolean isSafeFrom(final Actor actor, final Player player, final Player otherPlayer)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // The test applies only with a second player on a different spawnLine; then an actor
        // farther than constantValues[8] from that player gives the constantValues[0] result. A
        // null otherPlayer gives the constantValues[2] result without reading player.
        if (otherPlayer != null && otherPlayer.spawnLine != player.spawnLine && Trig.distance(actor.homeX, actor.frameCount, otherPlayer.posX, otherPlayer.posY) > TargetPicker.constantValues[8])
        {
            return TargetPicker.constantValues[0] != 0;
        }
        return TargetPicker.constantValues[2] != 0;
    }

    private static boolean isRecentlyPicked(final Actor actor, final long now)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // All conditions must hold: depth 0, a pick within the last 10000 ms, a position within
        // constantValues[15] and constantValues[16] of it, and health at most 40 percent of a
        // positive maxHealth. The comparison is in long, so health 40 of maxHealth 100 gives 4000
        // <= 4000 and qualifies, while 41 does not.
        if (actor.depth == 0 && TargetPicker.lastPickMillis > 0L && now - TargetPicker.lastPickMillis <= 10000L && Trig.abs(actor.homeX - TargetPicker.lastTargetX) <= TargetPicker.constantValues[15] && Trig.abs(actor.frameCount - TargetPicker.lastTargetY) <= TargetPicker.constantValues[16] && actor.maxHealth > 0 && actor.health * 100L <= actor.maxHealth * 40L)
        {
            return TargetPicker.constantValues[2] != 0;
        }
        return TargetPicker.constantValues[0] != 0;
    }

    private static void resetIfChanged()
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        final Task connection2 = GameController.connection2;
        // The connection is compared by reference, so a different Task object counts as a change.
        if (TargetPicker.lastSessionId != TileMap2.sessionId || TargetPicker.lastLevelId != GameController.count || TargetPicker.cachedLevelMap != connection2)
        {
            TargetPicker.lastSessionId = TileMap2.sessionId;
            TargetPicker.lastLevelId = GameController.count;
            TargetPicker.cachedLevelMap = connection2;
            TargetPicker.idleStartMillis = 0L;
            TargetPicker.lastTargetX = TargetPicker.constantValues[0];
            TargetPicker.lastTargetY = TargetPicker.constantValues[0];
            // Clearing lastPickMillis makes isRecentlyPicked fail until the next group pick.
            TargetPicker.lastPickMillis = 0L;
        }
    }

    private static Actor actorAt(final ObjectList list, final int index)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        try
        {
            // Any RuntimeException from elementAt or the Actor cast becomes null, which
            // isValidTarget and the null checks in findClosestToCentroid then skip.
            return (Actor)list.elementAt(index);
        }
        catch (final RuntimeException ex)
        {
            return null;
        }
    }

    public static int priorityScore(final int depth, final int nearby, final boolean recentlyPicked, final int missing, final long idleMillis)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        int score;
        // Branches are tried in order and the first match sets the score: deep actors, then those
        // with at least constantValues[1] neighbours, then recent picks, then groups of exactly
        // constantValues[10] after 450 ms idle, then groups of exactly constantValues[2] after
        // 1000 ms idle.
        if (depth > 0)
        {
            // Depth and neighbours both add linearly: depth 2 with 3 neighbours gives
            // constantValues[5] + 2 * constantValues[6] + 3 * constantValues[7].
            score = TargetPicker.constantValues[5] + depth * TargetPicker.constantValues[6] + nearby * TargetPicker.constantValues[7];
        }
        else if (nearby >= TargetPicker.constantValues[1])
        {
            score = TargetPicker.constantValues[6] + nearby * TargetPicker.constantValues[8];
        }
        else if (recentlyPicked)
        {
            // These three branches add missingRatio, so within them an actor with less health left
            // scores higher.
            score = missing + TargetPicker.constantValues[9];
        }
        else if (nearby == TargetPicker.constantValues[10] && idleMillis >= 450L)
        {
            score = missing + TargetPicker.constantValues[11];
        }
        else if (nearby == TargetPicker.constantValues[2] && idleMillis >= 1000L)
        {
            score = missing + TargetPicker.constantValues[8];
        }
        else
        {
            // The fallback equals the starting bestScore in pickBest, which ignores any score
            // below zero.
            score = TargetPicker.constantValues[3];
        }
        return score;
    }

    private static boolean isValidCombo(final int depth, final int flags)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // Negative flags fail outright. Otherwise each listed depth forbids one flag bit: depth 0
        // with constantValues[2], depth constantValues[2] with constantValues[10], depth
        // constantValues[10] with constantValues[17], depth constantValues[1] with
        // constantValues[14]. When every rule holds the result is constantValues[0] != 0,
        // otherwise constantValues[2] != 0.
        if (flags >= 0 && (depth != 0 || (flags & TargetPicker.constantValues[2]) == 0) && (depth != TargetPicker.constantValues[2] || (flags & TargetPicker.constantValues[10]) == 0) && (depth != TargetPicker.constantValues[10] || (flags & TargetPicker.constantValues[17]) == 0) && (depth != TargetPicker.constantValues[1] || (flags & TargetPicker.constantValues[14]) == 0))
        {
            return TargetPicker.constantValues[0] != 0;
        }
        return TargetPicker.constantValues[2] != 0;
    }

    // Decodes an obfuscated byte array whose last two bytes hold a 16-bit checksum.
    private static String decodeString(final byte[] data)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i)
        {
            // Each payload byte is XORed with i * 13 and a key byte, then reduced by another key
            // byte, all kept to 8 bits.
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j)
        {
            // Multiply-by-31 hash truncated to 16 bits at each step; a mismatch or failed UTF-8
            // conversion returns an empty string.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants()
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        final String encoded = TargetPicker.encodedConstants;
        TargetPicker.constantValues = new int[encoded.length() / 4];
        for (int i = 0; i < TargetPicker.constantValues.length; ++i)
        {
            // Four consecutive chars form one big-endian int; chars left over past a multiple of
            // four are dropped.
            TargetPicker.constantValues[i] = (encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3));
        }
    }

    private static int missingRatio(final Actor actor)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        int result;
        if (actor.maxHealth <= 0)
        {
            // A non-positive maxHealth yields constantValues[0] and avoids dividing by zero.
            result = TargetPicker.constantValues[0];
        }
        else
        {
            // Health percent in long arithmetic, clamped to 0..constantValues[7] and subtracted
            // from it; health 30 of maxHealth 120 gives 3000 / 120 = 25 before clamping.
            int percent = (int)(actor.health * 100L / actor.maxHealth);
            if (percent < 0)
            {
                percent = TargetPicker.constantValues[0];
            }
            else if (percent > TargetPicker.constantValues[7])
            {
                percent = TargetPicker.constantValues[7];
            }
            result = TargetPicker.constantValues[7] - percent;
        }
        return result;
    }

    public static Actor pickBest(final Task tm, final Actor current, final Player player, final int typeFilter, final int flags, final Player otherPlayer)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // The reset runs before the early returns, so a session or level change is seen even when
        // no pick is made.
        resetIfChanged();
        // A missing task or player, tm.activeItems or GameController.audioEnabled keep the current
        // target; an absent or empty actor list instead returns null.
        if (tm == null || player == null || tm.activeItems || GameController.audioEnabled)
        {
            return current;
        }
        final ObjectList actors;
        if ((actors = Game.actors) == null || actors.size() == 0)
        {
            return null;
        }
        final long now = System.currentTimeMillis();
        int busy = TargetPicker.constantValues[0];
        // First pass stops at the first eligible actor that is deep or has at least
        // constantValues[1] neighbours.
        for (int i = TargetPicker.constantValues[0]; i < actors.size(); ++i)
        {
            final Actor candidate;
            if (isEligible(tm, candidate = actorAt(actors, i), typeFilter, flags, player, otherPlayer) && (candidate.depth > 0 || countNearby(candidate) >= TargetPicker.constantValues[1]))
            {
                busy = TargetPicker.constantValues[2];
                break;
            }
        }
        // A busy call stops the idle timer; the first idle call starts it, and later idle calls
        // keep that start so idleMillis keeps growing.
        if (busy != 0)
        {
            TargetPicker.idleStartMillis = 0L;
        }
        else if (TargetPicker.idleStartMillis == 0L)
        {
            TargetPicker.idleStartMillis = now;
        }
        // An idle start 600 ms ago gives 600, enough for the 450 ms branch of priorityScore but
        // not the 1000 ms one.
        final long idleMillis = (TargetPicker.idleStartMillis == 0L) ? 0L : (now - TargetPicker.idleStartMillis);
        Actor best = null;
        int bestScore = TargetPicker.constantValues[3];
        int bestDistance = TargetPicker.constantValues[4];
        int bestNearby = TargetPicker.constantValues[0];
        // Second pass ignores negative scores; a higher score wins, equal scores go to the actor
        // nearer the player, and the first scored actor is taken while best is null.
        for (int j = TargetPicker.constantValues[0]; j < actors.size(); ++j)
        {
            final Actor candidate;
            if (isEligible(tm, candidate = actorAt(actors, j), typeFilter, flags, player, otherPlayer))
            {
                final int nearby;
                final int score;
                if ((score = priorityScore(candidate.depth, nearby = countNearby(candidate), isRecentlyPicked(candidate, now), missingRatio(candidate), idleMillis)) >= 0)
                {
                    final int distance = Trig.distance(player.posX, player.posY, candidate.homeX, candidate.frameCount);
                    if (best == null || score > bestScore || (score == bestScore && distance < bestDistance))
                    {
                        best = candidate;
                        bestScore = score;
                        bestDistance = distance;
                        bestNearby = nearby;
                    }
                }
            }
        }
        final Actor picked;
        // No scored actor keeps the current target.
        if ((picked = best) == null)
        {
            return current;
        }
        // Deep winners and small groups are returned as they are; only a depth-0 winner with at
        // least constantValues[1] neighbours is recorded and refined toward its group's centre.
        if (picked.depth != 0 || bestNearby < TargetPicker.constantValues[1])
        {
            return picked;
        }
        TargetPicker.lastTargetX = picked.homeX;
        TargetPicker.lastTargetY = picked.frameCount;
        TargetPicker.lastPickMillis = now;
        return findClosestToCentroid(tm, picked, typeFilter, flags, player, otherPlayer);
    }

    private static int countNearby(final Actor actor)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        final ObjectList actors = Game.actors;
        int count = TargetPicker.constantValues[0];
        // Counting stops once constantValues[14] neighbours are found; the actor counts itself
        // when it passes the checks, since it is near its own position.
        for (int i = TargetPicker.constantValues[0]; i < actors.size() && count < TargetPicker.constantValues[14]; ++i)
        {
            final Actor other;
            if (isValidTarget(other = actorAt(actors, i)) && !SettingsForm8.isBelowThreshold(other) && isNear(other.homeX, other.frameCount, actor.homeX, actor.frameCount))
            {
                ++count;
            }
        }
        int result;
        // A zero count is reported as constantValues[2] instead.
        if (count > 0)
        {
            result = count;
        }
        else
        {
            result = TargetPicker.constantValues[2];
        }
        return result;
    }

    private static boolean isValidTarget(final Actor actor)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // Null actors, health of zero or less, and states 0 and constantValues[2] give the
        // constantValues[0] result.
        if (actor != null && actor.health > 0 && actor.state != 0 && actor.state != TargetPicker.constantValues[2])
        {
            return TargetPicker.constantValues[2] != 0;
        }
        return TargetPicker.constantValues[0] != 0;
    }

    private static void initEncodedConstants()
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // Payload bytes followed by the two checksum bytes that decodeString reads; entries not
        // assigned keep their default 0.
        final byte[] array = new byte[95];
        array[0] = 15;
        array[1] = -108;
        array[2] = 60;
        array[3] = -80;
        array[4] = 104;
        array[5] = 70;
        array[6] = 100;
        array[7] = -63;
        array[8] = -70;
        array[9] = 33;
        array[10] = 105;
        array[11] = -60;
        array[12] = 98;
        array[13] = -40;
        array[14] = -22;
        array[15] = 126;
        array[16] = 24;
        array[17] = -123;
        array[18] = 1;
        array[19] = -95;
        array[20] = -37;
        array[21] = -45;
        array[22] = -9;
        array[23] = -15;
        array[24] = 41;
        array[25] = 84;
        array[26] = 122;
        array[27] = 21;
        array[28] = -46;
        array[29] = -38;
        array[30] = 93;
        array[31] = -19;
        array[32] = -81;
        array[33] = 29;
        array[34] = -20;
        array[35] = 80;
        array[36] = -120;
        array[37] = -26;
        array[38] = -72;
        array[39] = 100;
        array[40] = -38;
        array[41] = 68;
        array[42] = 14;
        array[43] = -51;
        array[44] = -127;
        array[45] = -1;
        array[46] = -6;
        array[47] = -37;
        array[48] = -25;
        array[49] = -28;
        array[50] = -84;
        array[52] = -26;
        array[53] = -74;
        array[54] = -108;
        array[55] = 89;
        array[56] = -52;
        array[57] = -55;
        array[58] = 25;
        array[59] = -75;
        array[60] = -79;
        array[61] = 25;
        array[62] = -67;
        array[63] = 77;
        array[64] = 79;
        array[65] = -115;
        array[66] = 124;
        array[67] = -16;
        array[68] = 40;
        array[69] = -98;
        array[70] = -92;
        array[71] = 4;
        array[72] = 122;
        array[73] = -93;
        array[74] = -125;
        array[75] = -123;
        array[76] = 97;
        array[77] = 95;
        array[78] = 29;
        array[79] = 125;
        array[80] = 31;
        array[81] = -124;
        array[83] = -96;
        array[84] = 24;
        array[85] = 86;
        array[86] = -85;
        array[87] = 87;
        array[88] = -86;
        array[89] = -47;
        array[90] = 121;
        array[91] = -106;
        array[92] = -117;
        array[93] = 56;
        array[94] = 24;
        TargetPicker.encodedConstants = decodeString(array);
    }

    public static boolean isNear(final int x1, final int y1, final int x2, final int y2)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // Axis-aligned box test with half-widths constantValues[12] on x and constantValues[13] on
        // y, both inclusive.
        if (Trig.abs(x1 - x2) <= TargetPicker.constantValues[12] && Trig.abs(y1 - y2) <= TargetPicker.constantValues[13])
        {
            return TargetPicker.constantValues[2] != 0;
        }
        return TargetPicker.constantValues[0] != 0;
    }

    // Among eligible depth-0 actors near the anchor, picks the one closest to their centroid.
    private static Actor findClosestToCentroid(final Task tm, final Actor anchor, final int typeFilter, final int flags, final Player player, final Player otherPlayer)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // Both passes use the same filter: non-null, depth 0, near the anchor and eligible; the
        // anchor itself is included when it passes.
        final ObjectList actors = Game.actors;
        long sumX = 0L;
        long sumY = 0L;
        int count = TargetPicker.constantValues[0];
        for (int i = TargetPicker.constantValues[0]; i < actors.size(); ++i)
        {
            final Actor candidate;
            if ((candidate = actorAt(actors, i)) != null && candidate.depth == 0 && isNear(candidate.homeX, candidate.frameCount, anchor.homeX, anchor.frameCount) && isEligible(tm, candidate, typeFilter, flags, player, otherPlayer))
            {
                sumX += candidate.homeX;
                sumY += candidate.frameCount;
                ++count;
            }
        }
        // Groups smaller than constantValues[10] return the anchor unrefined.
        if (count < TargetPicker.constantValues[10])
        {
            return anchor;
        }
        // Sums are kept in long so many coordinates do not overflow before dividing; the division
        // truncates toward zero.
        final int centerX = (int)(sumX / count);
        final int centerY = (int)(sumY / count);
        Actor closest = anchor;
        int closestScore = TargetPicker.constantValues[4];
        for (int j = TargetPicker.constantValues[0]; j < actors.size(); ++j)
        {
            final Actor candidate;
            if ((candidate = actorAt(actors, j)) != null && candidate.depth == 0 && isNear(candidate.homeX, candidate.frameCount, anchor.homeX, anchor.frameCount) && isEligible(tm, candidate, typeFilter, flags, player, otherPlayer))
            {
                final int weighted;
                // The y offset is weighted by a left shift of constantValues[2]; for centroid
                // (100, 50) and candidate (104, 52) the value is 4 + (2 << constantValues[2]).
                // Strict less-than keeps the earliest candidate on ties, and the anchor stays if
                // none beats constantValues[4].
                if ((weighted = Trig.abs(candidate.homeX - centerX) + (Trig.abs(candidate.frameCount - centerY) << TargetPicker.constantValues[2])) < closestScore)
                {
                    closestScore = weighted;
                    closest = candidate;
                }
            }
        }
        return closest;
    }

    private static boolean matchesType(final Actor actor, final int typeFilter)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // Kind constantValues[18], and kind constantValues[19] in state constantValues[14], give
        // the constantValues[0] result before any filter is consulted.
        if (actor.kind == TargetPicker.constantValues[18] || (actor.kind == TargetPicker.constantValues[19] && actor.state == TargetPicker.constantValues[14]))
        {
            return TargetPicker.constantValues[0] != 0;
        }
        // With GameController.flagM set and typeFilter equal to constantValues[3],
        // GameController.flagBits acts as the filter: a match with any positive entry, or a list
        // without positive entries, gives the constantValues[2] result, anything else
        // constantValues[0].
        if (GameController.flagM && typeFilter == TargetPicker.constantValues[3])
        {
            int found = TargetPicker.constantValues[0];
            for (int i = TargetPicker.constantValues[0]; i < GameController.flagBits.length; ++i)
            {
                if (GameController.flagBits[i] > 0)
                {
                    found = TargetPicker.constantValues[2];
                    if (actor.kind == GameController.flagBits[i])
                    {
                        return TargetPicker.constantValues[2] != 0;
                    }
                }
            }
            if (found == 0)
            {
                return TargetPicker.constantValues[2] != 0;
            }
            return TargetPicker.constantValues[0] != 0;
        }
        // A negative typeFilter lets every kind through; a non-negative one must equal actor.kind.
        if (typeFilter >= 0 && actor.kind != typeFilter)
        {
            return TargetPicker.constantValues[0] != 0;
        }
        return TargetPicker.constantValues[2] != 0;
    }

    private static boolean isBeyondLimit(final Actor actor)
    {
        if (TargetPicker.fieldGuard != TargetPicker.fieldGuard) { final int guard = TargetPicker.fieldGuard; }
        // A negative framesPerTick disables the check; otherwise the distance from (tickIndex,
        // curLevel) to the actor is compared with it.
        if (GameController.framesPerTick >= 0 && Trig.distance(GameController.tickIndex, GameController.curLevel, actor.homeX, actor.frameCount) > GameController.framesPerTick)
        {
            return TargetPicker.constantValues[0] != 0;
        }
        return TargetPicker.constantValues[2] != 0;
    }

    static
    {
        // Decoding must precede packing because initConstants reads encodedConstants; both
        // complete before any method can read constantValues.
        initEncodedConstants();
        initConstants();
    }
}
