/*
 * Chooses which actor in Session.units the local player should target by filtering, scoring, and
 * sometimes moving the choice toward the middle of a group. selectTarget drives everything. It
 * first resyncs the per-level static state through refreshCache, then runs one pass to decide
 * whether the idle timer should run. A second pass filters each unit with isValidTarget, ranks it
 * with computeScore and breaks ties by distance. When the winner is a plain actor with many
 * neighbors, it records an anchor position and time and hands off to findClusterTarget. All tuning
 * values come from the constants table, which the static initializer builds once.
 */
package game17;

final class TargetFinder
{
    /**
     * Tuning table shared by every check in the class; each entry packs four chars of
     * encodedConstants and is filled once by the static block.
     */
    private static int[] constants;
    /**
     * With anchorX, holds the position of the last cluster pick; selectTarget writes it,
     * isNearLastPick reads it, and refreshCache resets it.
     */
    private static int anchorY;
    /**
     * Time of the last cluster pick in milliseconds; zero means none, which makes isNearLastPick
     * reject every actor.
     */
    private static long lastSelectTime;
    /**
     * With cachedLevel and cachedLevelRef, holds what refreshCache saw last; a change in any one
     * of the three resets the timing and anchor state.
     */
    private static int cachedMode;
    private static Task2 cachedLevelRef;
    private static String encodedConstants;
    private static int cachedLevel;
    private static int anchorX;
    /**
     * Start of the current stretch with no strong targets; zero while the timer is stopped.
     */
    private static long idleStartTime;

    /**
     * Validates whether an actor is a legitimate target for attack.
     */
    private static boolean isValidTarget(Task2 level, Actor2 target, int index, int state, Unit localPlayer, Unit roleCommand)
    {
        // The null-safe check runs first: isActive rejects the null that getCandidate may return
        // before any field of target is read, and level.accepts runs only once every local check
        // has passed.
        return isActive(target) && isAllowedState(target.altWeapon, state) && matchesType(target, index) &&
               !ActorFilter.shouldUsePotion(target) && isClearOf(target, localPlayer, roleCommand) && isWithinRange(target) &&
               level.accepts(state, target) ? constants[2] != 0 : constants[0] != 0;
    }

    /**
     * Checks that the target is within range of roleCommand, unless roleCommand
     * is absent or has the same unit id as the local player.
     */
    private static boolean isClearOf(Actor2 target, Unit localPlayer, Unit roleCommand)
    {
        // When roleCommand is null or is the local player's own unit, the distance test is
        // skipped; otherwise the target must lie within constants[8] of roleCommand's position.
        return roleCommand == null || roleCommand.unitId == localPlayer.unitId ||
               FixedTrig.distance(target.counterR6, target.counterF, roleCommand.posX,
                                                    roleCommand.posY) <= constants[8] ? constants[2] != 0 :
               constants[0] != 0;
    }

    /**
     * Checks whether the player recently selected this neighborhood region.
     */
    private static boolean isNearLastPick(Actor2 target, long now)
    {
        // Only actors with altWeapon 0, within 10000 ms of the last pick and inside the
        // constants[15] by constants[16] box around the anchor qualify. Long arithmetic keeps the
        // 40% test exact and free of int overflow: with tag 200, counterCH2 80 gives 8000 <= 8000
        // and passes, while 81 gives 8100 and fails.
        return target.altWeapon == 0 && lastSelectTime > 0L && now - lastSelectTime <= 10000L &&
               FixedTrig.abs(target.counterR6 - anchorX) <= constants[15] &&
               FixedTrig.abs(target.counterF - anchorY) <= constants[16] &&

               // Check ratio counterCH2 / tag: at most 40%
               target.tag > 0 && target.counterCH2 * 100L <= target.tag * 40L ?
               constants[2] != 0 :
               constants[0] != 0;
    }

    /**
     * Validates the cached level reference and resets all state if the level,
     * mode, or change count has changed since last call.
     */
    private static void refreshCache()
    {
        // Read once so that the comparison and the stored reference use the same task.
        Task2 currentLevel = StringTable.currentTask;
        if (cachedMode != Collision.mode || cachedLevel != StringTable.changeCount ||
            cachedLevelRef != currentLevel)
        {
            cachedMode = Collision.mode;
            cachedLevel = StringTable.changeCount;
            cachedLevelRef = currentLevel;
            // Clearing the timer and the anchor keeps an idle stretch or a recent pick from the
            // previous level or mode from raising scores in the new one.
            idleStartTime = 0L;
            anchorX = constants[0];
            anchorY = constants[0];
            lastSelectTime = 0L;
        }
    }

    /**
     * Safely retrieves an Actor2 from the synchronized vector.
     */
    private static Actor2 getCandidate(SyncVector units, int index)
    {
        // The vector may change between the caller's size check and this read; the resulting
        // exception becomes null, which isActive then rejects.
        try
        {
            return (Actor2) units.elementAt(index);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /**
     * Computes a priority score for a candidate target.
     */
    public static int computeScore(int altWeapon, int neighborCount, boolean nearPick, int damageLevel,
                                   long idleTime)
    {
        // Branches are tried in order and the first match wins: any altWeapon above zero, then a
        // neighbor count reaching constants[1], then a recent nearby pick, then two idle tiers,
        // else constants[3]. The idle tiers need an exact neighbor count, and an idleTime of 600
        // ms passes the 450 ms tier but not the 1000 ms one. The last three scored branches add
        // damageLevel, so within them a target lower below constants[7] ranks higher.
        return altWeapon > 0 ? constants[5] + altWeapon * constants[6] + neighborCount * constants[7] :
               neighborCount >= constants[1] ? constants[6] + neighborCount * constants[8] :
               nearPick ? damageLevel + constants[9] :
               neighborCount == constants[10] && idleTime >= 450L ?
               damageLevel + constants[11] :
               neighborCount == constants[2] && idleTime >= 1000L ?
               damageLevel + constants[8] :
               constants[3];
    }

    /**
     * Checks whether a state value is within allowed targeting bounds.
     */
    private static boolean isAllowedState(int altWeapon, int state)
    {
        // A negative state turns the filter off. Otherwise each handled altWeapon value needs its
        // own bit in state: 0 tests constants[2], constants[2] tests constants[10], constants[10]
        // tests constants[17], and constants[1] tests constants[14]. Any other altWeapon fails.
        return state < 0 ||
               altWeapon == 0 && (state & constants[2]) != 0 ||
               altWeapon == constants[2] && (state & constants[10]) != 0 ||
               altWeapon == constants[10] && (state & constants[17]) != 0 ||
               altWeapon == constants[1] && (state & constants[14]) != 0 ?
               constants[2] != 0 :
               constants[0] != 0;
    }

    /**
     * Each output byte is the input byte XORed with the low byte of i * 13 and with one key byte,
     * then reduced by another key byte modulo 256. The last two input bytes hold a big-endian
     * 16-bit check, computed as a base-31 rolling hash masked to 16 bits; a mismatch or a failed
     * UTF-8 conversion returns an empty string.
     */
    private static String decodeString(byte[] data)
    {
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++)
        {
            out[i] = (byte) (((data[i] & 0xFF ^ i * 13 & 0xFF ^
                               key[i * 7 + 3 & 15] & 0xFF) -
                              (key[i & 15] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < n; i++)
        {
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[n] & 0xFF) << 8 | data[n + 1] & 0xFF))
        {
            return "";
        }
        try
        {
            return new String(out, 0, n, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * initEncoded must run first because initConstants reads encodedConstants; in the other order,
     * initConstants would read a null string.
     */
    static
    {
        initEncoded();
        initConstants();
    }

    private static void initConstants()
    {
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Four consecutive chars form one int, with the first char in the top byte: chars 0,
            // 0, 1, 2 give 1 << 8 | 2 = 258. Chars left over after the last full group of four are
            // ignored.
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 |
                           s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns how far the counterCH2 / tag percentage lies below constants[7].
     */
    private static int damageLevel(Actor2 target)
    {
        // A non-positive tag would mean dividing by zero or by a negative, so it scores as no
        // damage.
        if (target.tag <= 0)
        {
            return constants[0];
        }
        int hpPercent;
        // Example: counterCH2 30 and tag 120 give 25. Negative percentages become constants[0] and
        // values above constants[7] are capped, so the result never exceeds constants[7] minus
        // constants[0].
        if ((hpPercent = (int) (target.counterCH2 * 100L / target.tag)) < 0)
        {
            hpPercent = constants[0];
        }
        else if (hpPercent > constants[7])
        {
            hpPercent = constants[7];
        }
        return constants[7] - hpPercent;
    }

    /**
     * Returns fallback when the inputs or the game state rule out targeting, null when there are
     * no units, and otherwise the best-scored actor, possibly moved to the middle of its group.
     * refreshCache runs first so that anchors and timers belong to the current level.
     */
    public static Actor2 selectTarget(Task2 level, Actor2 fallback, Unit localPlayer, int index, int state,
                                      Unit roleCommand)
    {
        refreshCache();
        if (level == null || localPlayer == null || level.finished || StringTable.chatFlag)
        {
            return fallback;
        }
        SyncVector units;
        // An empty or absent unit list returns null, not fallback, unlike the guard above.
        if ((units = Session.units) == null || units.size() == 0)
        {
            return null;
        }
        long now = System.currentTimeMillis();

        // Check all units - if any valid one has altWeapon > 0 or enough neighbors, stop the idle timer
        int validCount = constants[0];
        // This first pass only decides whether a strong target exists, and it stops at the first
        // one found; validCount serves as its flag.
        for (int idx = constants[0]; idx < units.size(); idx++)
        {
            Actor2 u = getCandidate(units, idx);
            if (!isValidTarget(level, u, index, state, localPlayer, roleCommand))
            {
                continue;
            }

            int neighborCount = countNeighbors(u);
            if (u.altWeapon > 0 || neighborCount >= constants[1])
            {
                validCount = constants[2];
                break;
            }
        }

        // Timer logic: reset if we found qualifying targets, set if we didn't
        if (validCount != 0)
        {
            idleStartTime = 0L;
        }
        else if (idleStartTime == 0L)
        {
            idleStartTime = now;
        }

        long idleTime = idleStartTime == 0L ? 0L : now - idleStartTime;
        Actor2 bestTarget = null;
        // These are only starting values; the bestTarget == null test lets the first scored unit
        // win regardless of them.
        int bestScore = constants[3];
        int bestDistance = constants[4];
        int bestNeighborCount = constants[0];

        // Now evaluate all units and pick the best one
        for (int idx = constants[0]; idx < units.size(); idx++)
        {
            Actor2 u = getCandidate(units, idx);
            if (!isValidTarget(level, u, index, state, localPlayer, roleCommand))
            {
                continue;
            }

            int neighborCount = countNeighbors(u);
            boolean nearPick = isNearLastPick(u, now);

            int score = computeScore(u.altWeapon, neighborCount, nearPick, damageLevel(u), idleTime);

            // Skip units with score < 0
            if (score < 0)
            {
                continue;
            }

            // Distance is measured from the local player, so among equal scores the nearest unit
            // wins; on equal score and distance, the earlier unit in the vector is kept.
            int distance = FixedTrig.distance(localPlayer.posX, localPlayer.posY, u.counterR6, u.counterF);

            // Prefer higher score, then shorter distance
            if (bestTarget == null || score > bestScore ||
                score == bestScore && distance < bestDistance)
            {
                bestTarget = u;
                bestScore = score;
                bestDistance = distance;
                bestNeighborCount = neighborCount;
            }
        }


        if (bestTarget == null)
        {
            return fallback;
        }
        else if (bestTarget.altWeapon != 0 || bestNeighborCount < constants[1])
        {
            return bestTarget;
        }
        else
        {
            // The anchor and time recorded here let isNearLastPick favour this area for the next
            // 10000 ms.
            anchorX = bestTarget.counterR6;
            anchorY = bestTarget.counterF;
            lastSelectTime = now;
            return findClusterTarget(level, bestTarget, index, state, localPlayer, roleCommand);
        }
    }

    /**
     * Counts neighbors within a rectangle around the target.
     */
    private static int countNeighbors(Actor2 target)
    {
        // The target itself counts when it is active, since it lies at zero distance from itself.
        // The scan stops once count reaches constants[14], which caps the result, and a count of
        // zero is reported as constants[2].
        SyncVector units = Session.units;
        int count = constants[0];
        for (int j = constants[0]; j < units.size() && count < constants[14]; j++)
        {
            Actor2 u;
            if (isActive(u = getCandidate(units, j)) && !ActorFilter.shouldUsePotion(u) &&
                isNear(u.counterR6, u.counterF, target.counterR6, target.counterF))
            {
                count++;
            }
        }
        return count > 0 ? count : constants[2];
    }

    /**
     * Checks whether an actor is active and can be targeted.
     */
    private static boolean isActive(Actor2 unit)
    {
        // Units with counterCH2 of zero or less, or with state 0 or constants[2], count as
        // inactive.
        return unit != null && unit.counterCH2 > 0 && unit.state != 0 &&
               unit.state != constants[2] ? constants[2] != 0 : constants[0] != 0;
    }

    /**
     * Fills the packed input byte by byte; any element not assigned keeps Java's default of zero.
     */
    private static void initEncoded()
    {
        byte[] data = new byte[95];
        data[0] = (byte) 15;
        data[1] = (byte) 148;
        data[2] = (byte) 60;
        data[3] = (byte) 176;
        data[4] = (byte) 104;
        data[5] = (byte) 70;
        data[6] = (byte) 100;
        data[7] = (byte) 193;
        data[8] = (byte) 186;
        data[9] = (byte) 33;
        data[10] = (byte) 105;
        data[11] = (byte) 196;
        data[12] = (byte) 98;
        data[13] = (byte) 216;
        data[14] = (byte) 234;
        data[15] = (byte) 126;
        data[16] = (byte) 24;
        data[17] = (byte) 133;
        data[18] = (byte) 1;
        data[19] = (byte) 161;
        data[20] = (byte) 219;
        data[21] = (byte) 211;
        data[22] = (byte) 247;
        data[23] = (byte) 241;
        data[24] = (byte) 41;
        data[25] = (byte) 84;
        data[26] = (byte) 122;
        data[27] = (byte) 21;
        data[28] = (byte) 210;
        data[29] = (byte) 218;
        data[30] = (byte) 93;
        data[31] = (byte) 237;
        data[32] = (byte) 175;
        data[33] = (byte) 29;
        data[34] = (byte) 236;
        data[35] = (byte) 80;
        data[36] = (byte) 136;
        data[37] = (byte) 230;
        data[38] = (byte) 184;
        data[39] = (byte) 100;
        data[40] = (byte) 218;
        data[41] = (byte) 68;
        data[42] = (byte) 14;
        data[43] = (byte) 205;
        data[44] = (byte) 129;
        data[45] = (byte) 255;
        data[46] = (byte) 250;
        data[47] = (byte) 219;
        data[48] = (byte) 231;
        data[49] = (byte) 228;
        data[50] = (byte) 172;
        data[52] = (byte) 230;
        data[53] = (byte) 182;
        data[54] = (byte) 148;
        data[55] = (byte) 89;
        data[56] = (byte) 204;
        data[57] = (byte) 201;
        data[58] = (byte) 25;
        data[59] = (byte) 181;
        data[60] = (byte) 177;
        data[61] = (byte) 25;
        data[62] = (byte) 189;
        data[63] = (byte) 77;
        data[64] = (byte) 79;
        data[65] = (byte) 141;
        data[66] = (byte) 124;
        data[67] = (byte) 240;
        data[68] = (byte) 40;
        data[69] = (byte) 158;
        data[70] = (byte) 164;
        data[71] = (byte) 4;
        data[72] = (byte) 122;
        data[73] = (byte) 163;
        data[74] = (byte) 131;
        data[75] = (byte) 133;
        data[76] = (byte) 97;
        data[77] = (byte) 95;
        data[78] = (byte) 29;
        data[79] = (byte) 125;
        data[80] = (byte) 31;
        data[81] = (byte) 132;
        data[83] = (byte) 160;
        data[84] = (byte) 24;
        data[85] = (byte) 86;
        data[86] = (byte) 171;
        data[87] = (byte) 87;
        data[88] = (byte) 170;
        data[89] = (byte) 209;
        data[90] = (byte) 121;
        data[91] = (byte) 150;
        data[92] = (byte) 139;
        data[93] = (byte) 56;
        data[94] = (byte) 24;
        encodedConstants = decodeString(data);
    }

    /**
     * Rectangle containment check: |x1 - x2| <= constants[12] && |y1 - y2| <= constants[13].
     */
    public static boolean isNear(int x1, int y1, int x2, int y2)
    {
        // Both bounds are inclusive, so a difference equal to constants[12] or constants[13] still
        // counts as near.
        return FixedTrig.abs(x1 - x2) <= constants[12] && FixedTrig.abs(y1 - y2) <= constants[13] ?
               constants[2] != 0 :
               constants[0] != 0;
    }

    /**
     * Finds the target closest to the centroid of the neighbor cluster.
     */
    private static Actor2 findClusterTarget(Task2 level, Actor2 pivot, int index, int state, Unit localPlayer,
                                            Unit roleCommand)
    {
        SyncVector units = Session.units;
        // The sums are long so that adding many coordinates cannot overflow an int.
        long centroidX = 0L;
        long centroidY = 0L;
        int clusterSize = constants[0];
        // Both passes use the same filter, so the centroid and the final choice draw on one set:
        // actors with altWeapon 0 inside the pivot's rectangle that pass isValidTarget.
        for (int j = constants[0]; j < units.size(); j++)
        {
            Actor2 u;
            if ((u = getCandidate(units, j)) == null || u.altWeapon != 0 ||
                !isNear(u.counterR6, u.counterF, pivot.counterR6, pivot.counterF) ||
                !isValidTarget(level, u, index, state, localPlayer, roleCommand))
            {
                continue;
            }
            centroidX += u.counterR6;
            centroidY += u.counterF;
            clusterSize++;
        }
        // A group smaller than constants[10] keeps the pivot.
        if (clusterSize < constants[10])
        {
            return pivot;
        }
        int centerX = (int) (centroidX / clusterSize);
        int centerY = (int) (centroidY / clusterSize);
        // The pivot remains the answer if no unit scores a distance below constants[4].
        Actor2 bestTarget = pivot;
        int bestDistance = constants[4];
        for (int j = constants[0]; j < units.size(); j++)
        {
            Actor2 u;
            if ((u = getCandidate(units, j)) == null || u.altWeapon != 0 ||
                !isNear(u.counterR6, u.counterF, pivot.counterR6, pivot.counterF) ||
                !isValidTarget(level, u, index, state, localPlayer, roleCommand))
            {
                continue;
            }
            // A Manhattan-style distance to the integer centroid, with the vertical difference
            // shifted left by constants[2] bits, so a step in counterF outweighs one in counterR6
            // whenever that shift is positive.
            int distance = FixedTrig.abs(u.counterR6 - centerX) + (FixedTrig.abs(u.counterF - centerY) << constants[2]);
            if (distance < bestDistance)
            {
                bestDistance = distance;
                bestTarget = u;
            }
        }
        return bestTarget;
    }

    /**
     * Checks whether an actor matches the required type filter.
     */
    private static boolean matchesType(Actor2 actor, int requiredType)
    {
        // Actors with index constants[18] are never targets, and neither are those with index
        // constants[19] while in state constants[14]; the state test applies only to the second
        // index.
        if (actor.index == constants[18] || actor.index == constants[19] &&
            actor.state == constants[14])
        {
            return constants[0] != 0;
        }
        // If hints are enabled and requiredType equals constants[3],
        // check if actor.index matches any positive entry in intBuffer
        if (!StringTable.hintEnabled || requiredType != constants[3])
        {
            // A negative requiredType accepts every actor; otherwise actor.index must equal it
            // exactly.
            return requiredType < 0 || actor.index == requiredType ?
                   constants[2] != 0 :
                   constants[0] != 0;
        }
        boolean hasNonZeroEntry = constants[0] != 0;
        for (int i = constants[0]; i < StringTable.intBuffer.length; i++)
        {
            // Entries of zero or less are skipped, so they neither count as a filter nor match.
            if (StringTable.intBuffer[i] > 0)
            {
                hasNonZeroEntry = constants[2] != 0;
                // If any non-zero entry matches actor.index, allow it
                if (actor.index == StringTable.intBuffer[i])
                {
                    return constants[2] != 0;
                }
            }
        }
        // If list had non-zero entries but none matched, reject
        // If list was empty or all zeros, allow (no filter)
        return hasNonZeroEntry ? constants[0] != 0 : constants[2] != 0;
    }

    /**
     * Checks whether an actor is within range of the cursor.
     */
    private static boolean isWithinRange(Actor2 actor)
    {
        // A negative StringTable.rows turns the range check off; otherwise the distance from the
        // point (cursorY, cursorX) to the actor must not exceed rows.
        return StringTable.rows < 0 ||
               FixedTrig.distance(StringTable.cursorY, StringTable.cursorX, actor.counterR6, actor.counterF) <=
               StringTable.rows ? constants[2] != 0 :
               constants[0] != 0;
    }
}
