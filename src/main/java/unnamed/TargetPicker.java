package unnamed;

// picks a target from the unit list by score and then by distance. keeps track of how long no candidate has
// forced engagement and of the last cluster pick, and resets that state when the context changes
final class TargetPicker
{
    // tuning values decoded from encodedBuffer at class load
    private static int[] constants;

    // only read by the self-comparison checks
    private static int opaqueFlag;

    // decoded string holding the packed constants (4 chars per int)
    private static String encodedBuffer;

    // x position of the last cluster pick
    private static int lastX;

    // y position of the last cluster pick
    private static int lastY;

    // time in ms since which no candidate forced engagement (0 = not idle)
    private static long idleStart;

    // time in ms of the last cluster pick (0 = none)
    private static long lastPickTime;

    // Config2.version at the last reset
    private static int configVersion;

    // CommandProcessor.advanceCount at the last reset
    private static int mapVersion;

    // CommandProcessor.currentScreen at the last reset
    private static BaseTask lastSource;


    // decodes the packed constants
    static
    {
        initEncodedBuffer();
        initConstants();
    }

    // static methods


    // runs every validity check on a candidate: active, flags, type, filter, separation, range limit and the task's own test
    private static boolean isValidTarget(BaseTask localEnemyVec, 
                                         Creature2 globalEnemyVec, 
                                         int kind, 
                                         int dialogBox, 
                                         Creature excludeA, 
                                         Creature excludeB)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        return isActive(globalEnemyVec) 
               && isAllowedFlags(globalEnemyVec.iconType, dialogBox) 
               && isAllowedType(globalEnemyVec, kind) 
               && !OptionsScreen.matchesFilter(globalEnemyVec) 
               && isSeparated(globalEnemyVec, excludeA, excludeB) 
               && isWithinLimit(globalEnemyVec) 
               && localEnemyVec.accepts(dialogBox, globalEnemyVec) 
               ? constants[2] != 0
               : constants[0] != 0;
    }

    // checks that a candidate is not too far from the second creature when that creature is on another spawn lane
    private static boolean isSeparated(Creature2 candidate, Creature excludeA, Creature excludeB)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // true if the second creature doesn't exist, is on the same spawn lane as the first,
        // or is within the separation distance of the candidate
        return excludeB == null 
               || excludeB.spawnLane == excludeA.spawnLane 
               || TrigTables.distanceBetween(candidate.limit, candidate.originY, excludeB.posX, excludeB.posY) <= constants[8]
               ? constants[2] != 0
               : constants[0] != 0;
    }

    // checks if a candidate lies near the last cluster pick made recently
    private static boolean isNearLastPick(Creature2 candidate, long systemMs)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // true if: iconType is 0, a cluster pick happened within the last 10s, the candidate is near that position,
        // and its health is at most 40% of countI
        return candidate.iconType == 0 
               && lastPickTime > 0L 
               && systemMs - lastPickTime <= 10000L 
               && TrigTables.abs(candidate.limit - lastX) <= constants[15] 
               && TrigTables.abs(candidate.originY - lastY) <= constants[16] 
               && candidate.countI > 0 
               && candidate.health * 100L <= candidate.countI * 40L
               ? constants[2] != 0
               : constants[0] != 0;
    }

    // resets the tracking state when the config version, the advance count or the current screen has changed
    private static void resetIfChanged()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        BaseTask cur = CommandProcessor.currentScreen;

        if (configVersion != Config2.version 
            || mapVersion != CommandProcessor.advanceCount 
            || lastSource != cur)
        {
            // update all context identifiers
            configVersion = Config2.version;
            mapVersion = CommandProcessor.advanceCount;
            lastSource = cur;

            // reset idle timer and last pick state
            idleStart = 0L;
            lastX = constants[0];
            lastY = constants[0];
            lastPickTime = 0L;
        }
    }

    // retrieves a Creature2 from a SyncVector by index, returning null on a runtime exception
    private static Creature2 getTarget(SyncVector syncVector, int index)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        try
        {
            return (Creature2)syncVector.elementAt(index);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    // scores a candidate from its iconType, group size, recent-pick state, health penalty and idle time; a negative score means not eligible
    public static int scoreOf(int lastSlashTime, int centerDist, boolean proximityHpTier, int worldUnitCount, long spawnLane)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // a positive iconType gets the highest base score plus weighted bonuses
        if (lastSlashTime > 0)
        {
            return constants[5] + lastSlashTime * constants[6] + centerDist * constants[7];
        }

        // a large enough group gets a group-based score
        if (centerDist >= constants[1])
        {
            return constants[6] + centerDist * constants[8];
        }

        // a candidate near the last cluster pick gets a bonus
        if (proximityHpTier)
        {
            return worldUnitCount + constants[9];
        }

        // small groups only score after enough idle time; otherwise the fallback score
        if (centerDist != constants[10] || spawnLane < 450L)
        {
            return centerDist == constants[2] && spawnLane >= 1000L
                   ? worldUnitCount + constants[8]
                   : constants[3];
        }
        else
        {
            return worldUnitCount + constants[11];
        }
    }

    // tests the flags against the bit that each icon type forbids; returns constants[0] != 0 when none is set
    private static boolean isAllowedFlags(int iconType, int flags)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        return flags >= 0 
               && (iconType != 0 || (flags & constants[2]) == 0) 
               && (iconType != constants[2] || (flags & constants[10]) == 0) 
               && (iconType != constants[10] || (flags & constants[17]) == 0) 
               && (iconType != constants[1] || (flags & constants[14]) == 0)
               ? constants[0] != 0
               : constants[2] != 0;
    }

    // decodes a byte array into a string using a position-dependent XOR cipher and a checksum check
    private static String decodeBytes(byte[] encodedData)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // last 2 bytes of the encoded array are the expected checksum
        int len = encodedData.length - 2;
        byte[] decoded = new byte[len];

        // decryption key bytes for the XOR cipher
        byte[] key = {};

        // XOR each byte with position-dependent key material
        for (int i = 0; i < len; i++)
        {
            decoded[i] = (byte)((encodedData[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        // compute checksum over decoded bytes (string hash)
        int checksum = 0;

        for (int i = 0; i < len; i++)
        {
            checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
        }

        // verify checksum against the last 2 bytes of the encoded data
        if (checksum != ((encodedData[len] & 255) << 8 | encodedData[len + 1] & 255))
        {
            // return empty string if checksum fails
            return "";
        }
        else
        {
            try
            {
                // decode the byte array as UTF-8
                return new String(decoded, 0, len, "UTF-8");
            }
            catch (Exception e)
            {
                // return empty string on decoding failure
                return "";
            }
        }
    }

    // unpacks encodedBuffer into the constants array. each int is stored as 4 chars, big-endian
    private static void initConstants()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        String encoded = encodedBuffer;

        // allocate array: 4 chars per constant
        constants = new int[encoded.length() / 4];

        // reconstruct each int from 4 chars (big-endian)
        for (int j = 0; j < constants.length; j++)
        {
            constants[j] = encoded.charAt(j * 4) << 24 
                           | encoded.charAt(j * 4 + 1) << 16 
                           | encoded.charAt(j * 4 + 2) << 8 
                           | encoded.charAt(j * 4 + 3);
        }
    }

    // returns a penalty from the health ratio: the ratio is clamped to 0..constants[7] and subtracted from constants[7]
    private static int getPenalty(Creature2 candidate)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        if (candidate.countI <= 0)
        {
            return constants[0];
        }
        else
        {
            // compute HP percentage
            int hpPercent = (int)(candidate.health * 100L / candidate.countI);

            // clamp the percentage
            if (hpPercent < 0)
            {
                hpPercent = constants[0];
            }
            else if (hpPercent > constants[7])
            {
                hpPercent = constants[7];
            }

            // more health gives a lower penalty
            return constants[7] - hpPercent;
        }
    }

    // picks the best target from OperationExecutor.units by score, then by distance to excludeA
    public static Creature2 pickTarget(BaseTask localEnemyVec, 
                                       Creature2 globalEnemyVec, 
                                       Creature excludeA, 
                                       int kind, 
                                       int dialogBox, 
                                       Creature excludeB)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // reset stale state if game context changed
        resetIfChanged();

        // check basic disqualifiers
        boolean disqualified = localEnemyVec == null 
                               || excludeA == null 
                               || localEnemyVec.full 
                               || CommandProcessor.fastMode;

        // if any disqualifier is true, return the current target unchanged
        if (disqualified)
        {
            return globalEnemyVec;
        }
        else
        {
            SyncVector units;

            // get the SyncVector of all creatures
            units = OperationExecutor.units;

            if (units != null && units.size() != 0)
            {
                // phase 1: check whether any valid candidate forces engagement
                long now = System.currentTimeMillis();

                int engaged = constants[0];

                for (int i = constants[0]; i < units.size(); i++)
                {
                    Creature2 creature = getTarget(units, i);

                    if (isValidTarget(localEnemyVec, creature, kind, dialogBox, excludeA, excludeB))
                    {
                        int groupSize = countNeighbours(creature);

                        // a positive iconType or a large enough group means engagement
                        if (creature.iconType > 0 || groupSize >= constants[1])
                        {
                            engaged = constants[2];
                            break;
                        }
                    }
                }

                // phase 2: track idle time. if engaged, reset idle timer. otherwise, start/continue counting idle
                if (engaged != 0)
                {
                    idleStart = 0L;
                }
                else if (idleStart == 0L)
                {
                    idleStart = now;
                }

                // compute actual idle duration for scoring (0 if not idle)
                long idleDuration = idleStart == 0L ? 0L : now - idleStart;

                Creature2 best = null;
                int bestScore = constants[3];
                int bestDist = constants[4];
                int bestGroupSize = constants[0];

                // phase 3: main scoring loop. find the highest-scoring, nearest valid candidate
                for (int i = constants[0]; i < units.size(); i++)
                {
                    Creature2 candidate = getTarget(units, i);

                    if (isValidTarget(localEnemyVec, candidate, kind, dialogBox, excludeA, excludeB))
                    {
                        // count nearby creatures (cluster density)
                        int groupSize = countNeighbours(candidate);

                        // check whether the candidate is near the last cluster pick
                        boolean recentAttack = isNearLastPick(candidate, now);

                        // score this candidate
                        int score = scoreOf(candidate.iconType, groupSize, recentAttack, getPenalty(candidate), idleDuration);

                        // only candidates with a non-negative score proceed
                        if (score >= 0)
                        {
                            int dist = TrigTables.distanceBetween(excludeA.posX, excludeA.posY, candidate.limit, candidate.originY);

                            // if this is the best so far, or if tied on score but closer, select it
                            if (best == null 
                                || score > bestScore 
                                || score == bestScore && dist < bestDist)
                            {
                                bestScore = score;
                                bestDist = dist;
                                bestGroupSize = groupSize;
                                best = candidate;
                            }
                        }
                    }
                }

                // phase 4: return result or center on group centroid
                if (best == null)
                {
                    // no valid candidate found; return current target
                    return globalEnemyVec;
                }
                else if (best.iconType == 0 && bestGroupSize >= constants[1])
                {
                    // a large group: remember the position and pick the creature nearest the group's centroid
                    lastX = best.limit;
                    lastY = best.originY;
                    lastPickTime = now;
                    return centerOnGroup(localEnemyVec, best, kind, dialogBox, excludeA, excludeB);
                }
                else
                {
                    short icon = best.iconType;

                    return best;
                }
            }
            else
            {
                // no units available; return null
                return null;
            }
        }
    }

    // counts active, unfiltered creatures within range of a target (stops at constants[14]); at least constants[2] is returned
    private static int countNeighbours(Creature2 target)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // get the unit container
        SyncVector units = OperationExecutor.units;

        int count = constants[0];

        for (int i = constants[0]; i < units.size() && count < constants[14]; i++)
        {
            Creature2 neighbour = getTarget(units, i);

            if (isActive(neighbour) 
                && !OptionsScreen.matchesFilter(neighbour) 
                && isWithinRange(neighbour.limit, neighbour.originY, target.limit, target.originY))
            {
                count++;
            }
        }

        return count > 0 ? count : constants[2];
    }

    // checks that a creature exists, has health left and is in a state other than 0 and constants[2]
    private static boolean isActive(Creature2 creature)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        return creature != null 
               && creature.health > 0 
               && creature.state != 0 
               && creature.state != constants[2]
               ? constants[2] != 0
               : constants[0] != 0;
    }

    // decodes the packed constants string from its encoded byte array
    private static void initEncodedBuffer()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // set the encoded byte array
        byte[] encoded2 = new byte[95];
        encoded2[0] = 15;
        encoded2[1] = -108;
        encoded2[2] = 60;
        encoded2[3] = -80;
        encoded2[4] = 104;
        encoded2[5] = 70;
        encoded2[6] = 100;
        encoded2[7] = -63;
        encoded2[8] = -70;
        encoded2[9] = 33;
        encoded2[10] = 105;
        encoded2[11] = -60;
        encoded2[12] = 98;
        encoded2[13] = -40;
        encoded2[14] = -22;
        encoded2[15] = 126;
        encoded2[16] = 24;
        encoded2[17] = -123;
        encoded2[18] = 1;
        encoded2[19] = -95;
        encoded2[20] = -37;
        encoded2[21] = -45;
        encoded2[22] = -9;
        encoded2[23] = -15;
        encoded2[24] = 41;
        encoded2[25] = 84;
        encoded2[26] = 122;
        encoded2[27] = 21;
        encoded2[28] = -46;
        encoded2[29] = -38;
        encoded2[30] = 93;
        encoded2[31] = -19;
        encoded2[32] = -81;
        encoded2[33] = 29;
        encoded2[34] = -20;
        encoded2[35] = 80;
        encoded2[36] = -120;
        encoded2[37] = -26;
        encoded2[38] = -72;
        encoded2[39] = 100;
        encoded2[40] = -38;
        encoded2[41] = 68;
        encoded2[42] = 14;
        encoded2[43] = -51;
        encoded2[44] = -127;
        encoded2[45] = -1;
        encoded2[46] = -6;
        encoded2[47] = -37;
        encoded2[48] = -25;
        encoded2[49] = -28;
        encoded2[50] = -84;
        encoded2[52] = -26;
        encoded2[53] = -74;
        encoded2[54] = -108;
        encoded2[55] = 89;
        encoded2[56] = -52;
        encoded2[57] = -55;
        encoded2[58] = 25;
        encoded2[59] = -75;
        encoded2[60] = -79;
        encoded2[61] = 25;
        encoded2[62] = -67;
        encoded2[63] = 77;
        encoded2[64] = 79;
        encoded2[65] = -115;
        encoded2[66] = 124;
        encoded2[67] = -16;
        encoded2[68] = 40;
        encoded2[69] = -98;
        encoded2[70] = -92;
        encoded2[71] = 4;
        encoded2[72] = 122;
        encoded2[73] = -93;
        encoded2[74] = -125;
        encoded2[75] = -123;
        encoded2[76] = 97;
        encoded2[77] = 95;
        encoded2[78] = 29;
        encoded2[79] = 125;
        encoded2[80] = 31;
        encoded2[81] = -124;
        encoded2[83] = -96;
        encoded2[84] = 24;
        encoded2[85] = 86;
        encoded2[86] = -85;
        encoded2[87] = 87;
        encoded2[88] = -86;
        encoded2[89] = -47;
        encoded2[90] = 121;
        encoded2[91] = -106;
        encoded2[92] = -117;
        encoded2[93] = 56;
        encoded2[94] = 24;
        encodedBuffer = decodeBytes(encoded2);
    }

    // checks if two positions are within the x and y range of each other
    public static boolean isWithinRange(int x1, int y1, int x2, int y2)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        return TrigTables.abs(x1 - x2) <= constants[12] && TrigTables.abs(y1 - y2) <= constants[13]
               ? constants[2] != 0
               : constants[0] != 0;
    }

    // computes the centroid of valid iconType-0 creatures near a target, then returns the one nearest that centroid
    private static Creature2 centerOnGroup(BaseTask localEnemyVec, 
                                           Creature2 globalEnemyVec, 
                                           int kind, 
                                           int dialogBox, 
                                           Creature excludeA, 
                                           Creature excludeB)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // get the unit container
        SyncVector units = OperationExecutor.units;

        // compute centroid of qualifying creatures within range
        long cx = 0L;
        long cy = 0L;
        int groupCount = constants[0];

        for (int i = constants[0]; i < units.size(); i++)
        {
            Creature2 tmp = getTarget(units, i);

            if (tmp != null && tmp.iconType == 0 
                && isWithinRange(tmp.limit, tmp.originY, globalEnemyVec.limit, globalEnemyVec.originY) 
                && isValidTarget(localEnemyVec, tmp, kind, dialogBox, excludeA, excludeB))
            {
                // accumulate position coordinates for centroid calculation
                cx += tmp.limit;
                cy += tmp.originY;
                groupCount++;
            }
        }

        // require a minimum cluster size; return original target if the group is too small
        if (groupCount < constants[10])
        {
            return globalEnemyVec;
        }
        else
        {
            // compute the centroid position
            int centerX = (int)(cx / groupCount);
            int centerY = (int)(cy / groupCount);

            // find the creature nearest to the centroid (Manhattan distance with the y part shifted left)
            Creature2 best = globalEnemyVec;
            int bestDist = constants[4];

            for (int i = constants[0]; i < units.size(); i++)
            {
                Creature2 candidate = getTarget(units, i);

                // only consider qualifying creatures within range that pass validity checks
                if (candidate != null 
                    && candidate.iconType == 0 
                    && isWithinRange(candidate.limit, candidate.originY, globalEnemyVec.limit, globalEnemyVec.originY) 
                    && isValidTarget(localEnemyVec, candidate, kind, dialogBox, excludeA, excludeB))
                {
                    // weighted Manhattan distance (y difference weighted heavier)
                    int dist = TrigTables.abs(candidate.limit - centerX) + (TrigTables.abs(candidate.originY - centerY) << constants[2]);

                    if (dist < bestDist)
                    {
                        bestDist = dist;
                        best = candidate;
                    }
                }
            }

            return best;
        }
    }

    // checks if the creature's kind passes the filter: two excluded kinds, then the cache flags list or mapKind
    private static boolean isAllowedType(Creature2 creature, int mapKind)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // exclude kind constants[18], and kind constants[19] while in state constants[14]
        if (creature.kind == constants[18] || creature.kind == constants[19] && creature.state == constants[14])
        {
            return constants[0] != 0;
        }
        else if (CommandProcessor.boardDirty && mapKind == constants[3])
        {
            // only accept kinds listed in cacheFlags, if any are set
            boolean hasOwner = constants[0] != 0;

            for (int i = constants[0]; i < CommandProcessor.cacheFlags.length; i++)
            {
                if (CommandProcessor.cacheFlags[i] > 0)
                {
                    hasOwner = constants[2] != 0;

                    if (creature.kind == CommandProcessor.cacheFlags[i])
                    {
                        return constants[2] != 0;
                    }
                }
            }

            // if no entry is set, accept everything
            return hasOwner ? constants[0] != 0 : constants[2] != 0;
        }
        else
        {
            // mapKind-based filtering: a negative value accepts all
            return mapKind >= 0 && creature.kind != mapKind ? constants[0] != 0 : constants[2] != 0;
        }
    }

    // checks if a creature is within colorIndex distance of the cursor position
    private static boolean isWithinLimit(Creature2 creature)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        // a negative limit accepts all
        return CommandProcessor.colorIndex >= 0 
               && TrigTables.distanceBetween(CommandProcessor.cursor, CommandProcessor.loadedCount, creature.limit, creature.originY) > CommandProcessor.colorIndex
               ? constants[0] != 0
               : constants[2] != 0;
    }
}
