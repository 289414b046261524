package game3;

/**
 * Chooses a target unit for the player from World.units each time selectTarget is called. A unit
 * must first pass the chain of checks in isCandidate; it is then scored by scoreOf from its kind,
 * the count of attackable units near it, whether it can be resumed as a recent group target, its
 * health and how long no strong candidate has been seen. The highest score wins, with ties going
 * to the unit closest to the player. Static state about the last group target and the idle start
 * time carries over between calls, and refreshCache clears it whenever the level, loop count or
 * screen changes.
 */
final class TargetSelector {
	
	private static int guard;
	
	/**
	 * Snapshot of level id, loop count and screen that refreshCache compares against, to decide
	 * when the carried state below is stale.
	 */
	private static int cachedMode;
	private static int cachedState;
	private static Task2 cachedLevel;
	/**
	 * Time at which selectTarget first found no kind-above-zero or grouped candidate; 0 means no
	 * idle period is running.
	 */
	private static long idleSince;
	/**
	 * Set when a grouped kind-0 target is chosen; isRetargetable only accepts units within 10000
	 * ms of this time and near lastTargetX and lastTargetY.
	 */
	private static long lastTargetTime;
	private static int lastTargetX;
	private static int lastTargetY;

	private static int constants[];
	private static String encodedData;

	static 
	{
		initEncodedData();
		initConstants();
	}

	/**
	 * Stops at the first failing check and returns the constants[0] flag; only when all six checks
	 * pass does level.accepts choose between the constants[2] and constants[0] flags.
	 */
	private static boolean isCandidate(Task2 level, Sprite2 unit, int targetLevel, int waveIndex, Unit player, Unit currentTarget) 
	{
		if(guard != guard)
			{int n=guard;}
		if(!isAttackable(unit))
			return constants[0] != 0;
		if(!isPassable(unit.iconType, waveIndex))
			return constants[0] != 0;
		if(!matchesFaction(unit, targetLevel))
			return constants[0] != 0;
		if(SettingsForm6.isBelowThreshold(unit))
			return constants[0] != 0;
		if(!isClearOfRival(unit, player, currentTarget))
			return constants[0] != 0;
		if(!isWithinLimit(unit))
			return constants[0] != 0;
		return level.accepts(waveIndex, unit) ? constants[2] != 0 : constants[0] != 0;
	}

	private static boolean isClearOfRival(Sprite2 unit, Unit player, Unit currentTarget)
	{
		if(guard != guard)
			{int n=guard;}
		// No rival target, or a rival whose cooldown equals the player's, never blocks the unit.
		if (currentTarget == null || currentTarget.cooldown == player.cooldown)
			return constants[2] != 0;
		// Otherwise the result depends on whether the unit lies more than constants[8] from the
		// rival's position.
		return Trig.distance(unit.limit, unit.bitCount, currentTarget.posX, currentTarget.posY) > constants[8]
				? constants[0] != 0 : constants[2] != 0;
	}

	private static boolean isRetargetable(Sprite2 unit, long gameTime)
	{
		if(guard != guard)
			{int n=guard;}
		// Only kind-0 units qualify, and only while a group target was recorded within the last
		// 10000 ms; with lastTargetTime 5000 and gameTime 16000 the gap is 11000, so the unit is
		// rejected.
		if (unit.iconType != 0 || lastTargetTime <= 0 || gameTime - lastTargetTime > 10000)
			return constants[0] != 0;
		// The unit must also lie within constants[15] horizontally and constants[16] vertically of
		// the recorded target position.
		if (Trig.abs(unit.limit - lastTargetX) > constants[15] || Trig.abs(unit.bitCount - lastTargetY) > constants[16])
			return constants[0] != 0;
		if (unit.layer <= 0)
			return constants[0] != 0;
		// Health must be at most 40 percent of layer: health 40 with layer 100 gives 4000 <= 4000
		// and passes, health 41 fails; long arithmetic keeps the products from overflowing.
		return unit.health * 100L <= unit.layer * 40L ? constants[2] != 0 : constants[0] != 0;
	}

	public static boolean isNear(int x1, int y1, int x2, int y2)
	{
		if(guard != guard)
			{int n=guard;}
		// Box test rather than a true distance: x and y differences are compared against separate
		// limits, constants[12] and constants[13].
		return (Trig.abs(x1 - x2) > constants[12] || Trig.abs(y1 - y2) > constants[13]) ?
				(constants[0] != 0) : (constants[2] != 0);
	}

	private static int countNearby(Sprite2 unit)
	{
		if(guard != guard)
			{int n=guard;}
		SyncVector allUnits = World.units;
		int count = constants[0];
		// Stops scanning once count reaches constants[14], so the result never exceeds that cap.
		for (int i = constants[0]; i < allUnits.size() && count < constants[14]; i++) 
		{
			Sprite2 other = unitAt(allUnits, i);
			if (!isAttackable(other))
				continue;
			if (SettingsForm6.isBelowThreshold(other))
				continue;
			if (isNear(other.limit, other.bitCount, unit.limit, unit.bitCount))
				count++;
		}
		// A count of zero is reported as constants[2] instead.
		return count > 0 ? count : constants[2];
	}

	/**
	 * Returns the nearby grouped candidate closest to the group's average position, or the given
	 * unit when the group is too small.
	 */
	private static Sprite2 findCentralUnit(Task2 level, Sprite2 unit, int targetLevel, int waveIndex, 
			Unit player, Unit currentTarget)
	{
		if(guard != guard)
			{int n=guard;}
		SyncVector allUnits = World.units;
		// Sums are kept in long so that adding many coordinates cannot overflow before the
		// division.
		long sumX = 0, sumY = 0;
		int count = constants[0];
		for (int i = constants[0]; i < allUnits.size(); i++)
		{
			Sprite2 other = unitAt(allUnits, i);
			if (other == null || other.iconType != 0)
				continue;
			if(!isNear(other.limit, other.bitCount, unit.limit, unit.bitCount))
				continue;
			if(!isCandidate(level, other, targetLevel, waveIndex, player, currentTarget))
				continue;
			sumX += other.limit;
			sumY += other.bitCount;
			count++;
		}
		// Fewer than constants[10] qualifying neighbours keeps the original unit, which also
		// avoids dividing by a zero count.
		if (count < constants[10])
			return unit;
		int centerX = (int) (sumX / count);
		int centerY = (int) (sumY / count);
		Sprite2 best = unit;
		int bestScore = constants[4];
		for (int i = constants[0]; i < allUnits.size(); i++)
		{
			Sprite2 other = unitAt(allUnits, i);
			if (other == null || other.iconType != 0)
				continue;
			if(!isNear(other.limit, other.bitCount, unit.limit, unit.bitCount))
				continue;
			if(!isCandidate(level, other, targetLevel, waveIndex, player, currentTarget))
				continue;
			// Manhattan distance to the centroid with the y part shifted left by constants[2], so
			// vertical offset weighs more; with the centroid at (10,10) a unit at (12,13) scores 2
			// + (3 << constants[2]).
			int score = Trig.abs(other.limit - centerX) + (Trig.abs(other.bitCount - centerY) << constants[2]);
			if (score < bestScore)
			{
				best = other;
				bestScore = score;
			}
		}
		return best;
	}

	public static Sprite2 selectTarget(Task2 level, Sprite2 currentTarget, Unit player, 
			int targetLevel, int waveIndex, Unit targetObj) 
	{
		if(guard != guard)
			{int n=guard;}
		// Runs before anything else so that idle and last-target state left from a previous level
		// or screen is never used.
		refreshCache();
		// Without a level or player, on a stopped level or in debug mode, the current target is
		// kept unchanged.
		if (level == null || player == null || level.stopped || GameLoop.debugMode)
			return currentTarget;
		SyncVector allUnits = World.units;
		// An empty or absent unit list clears the target by returning null.
		if (allUnits == null || allUnits.size() == 0)
			return null;

		long gameTime = System.currentTimeMillis();

		boolean hasCandidate = constants[0] != 0;
		// First pass only asks whether any candidate has a kind above zero or at least
		// constants[1] units near it; its outcome drives the idle timer.
		for (int i = constants[0]; i < allUnits.size(); i++)
		{
			Sprite2 candidate = unitAt(allUnits, i);
			if (!isCandidate(level, candidate, targetLevel, waveIndex, player, targetObj))
				continue;
			int count = countNearby(candidate);
			if (candidate.iconType > 0 || count >= constants[1])
			{
				hasCandidate = constants[2] != 0;
				break;
			}
		}
		// Finding such a candidate resets the idle timer, while finding none starts it only once;
		// for example idleSince 2000 with gameTime 2500 gives an idleDuration of 500, enough for
		// the 450 ms rule in scoreOf.
		if (hasCandidate)
			idleSince = 0;
		else if (idleSince == 0)
			idleSince = gameTime;
		long idleDuration = idleSince == 0 ? 0 : gameTime - idleSince;

		Sprite2 best = null;
		int bestScore = constants[3];
		int bestDist = constants[4];
		int bestCount = constants[0];

		for (int i = constants[0]; i < allUnits.size(); i++)
		{
			Sprite2 unit = unitAt(allUnits, i);
			if(!isCandidate(level, unit, targetLevel, waveIndex, player, targetObj))
				continue;
			int count = countNearby(unit);
			boolean resume = isRetargetable(unit, gameTime);
			int healthPenalty = healthPenalty(unit);
			int score = scoreOf(unit.iconType, count, resume, healthPenalty, idleDuration);
			// A negative score removes the unit from consideration.
			if (score < 0)
				continue;
			int dist = Trig.distance(player.posX, player.posY, unit.limit, unit.bitCount);
			// The first scored unit is always taken, after which only a higher score or an equal
			// score at a shorter distance replaces it.
			if (best == null || score > bestScore || score == bestScore && dist < bestDist)
			{
				best = unit;
				bestScore = score;
				bestDist = dist;
				bestCount = count;
			}
		}
		if (best == null)
			return currentTarget;
		// A grouped kind-0 winner is recorded for later resumption by isRetargetable, and the unit
		// nearest the group's centre is returned in its place.
		if (best.iconType == 0 && bestCount >= constants[1])
		{
			lastTargetX = best.limit;
			lastTargetY = best.bitCount;
			lastTargetTime = gameTime;
			return findCentralUnit(level, best, targetLevel, waveIndex, player, targetObj);
		}
		return best;
	}

	private static void refreshCache()
	{
		if(guard != guard)
			{int n=guard;}
		Task2 level = GameLoop.currentScreen;

		// Any change in level id, loop count or screen clears the idle timer and the recorded
		// group target.
		if (cachedMode != GameState.levelId || cachedState != GameLoop.count ||
				cachedLevel != level)
		{
			cachedMode = GameState.levelId;
			cachedState = GameLoop.count;
			cachedLevel = level;
			idleSince = 0;
			lastTargetX = constants[0];
			lastTargetY = constants[0];
			lastTargetTime = 0;
		}
	}

	private static int healthPenalty(Sprite2 unit)
	{
		if(guard != guard)
			{int n=guard;}
		// A non-positive layer gives no penalty and avoids dividing by zero.
		if (unit.layer <= 0)
			return constants[0];
		// Health as a percentage of layer, clamped to the range constants[0] to constants[7];
		// health 30 with layer 120 gives 3000 / 120 = 25, so the penalty is constants[7] - 25.
		int healthPercent = (int) (unit.health * 100L / unit.layer);
		if (healthPercent < constants[0])
			healthPercent = constants[0];
		else if (healthPercent > constants[7])
			healthPercent = constants[7];
		return constants[7] - healthPercent;
	}

	public static int scoreOf(int unitKind, int count, boolean resume, int healthPenalty, long idleDuration)
	{
		if(guard != guard)
			{int n=guard;}
		// Rules are tried in order and the first match wins: kind above zero, then groups of at
		// least constants[1], then a resumable target, then small groups after 450 ms or 1000 ms
		// of idle time, and otherwise constants[3].
		if (unitKind > 0)
			return constants[5] + unitKind * constants[6] + count * constants[7];
		if (count >= constants[1])
			return constants[6] + count * constants[8];
		if (resume)
			return healthPenalty + constants[9];
		if (count == constants[10] && idleDuration >= 450)
			return healthPenalty + constants[11];
		if (count == constants[2] && idleDuration >= 1000)
			return healthPenalty + constants[8];
		return constants[3];
	}

	private static boolean isAttackable(Sprite2 unit)
	{
		if(guard != guard)
			{int n=guard;}
		// A unit counts as attackable when it exists, has positive health, and has a state other
		// than 0 and other than constants[2].
		return unit != null && unit.health > 0 && unit.state != 0 && unit.state != constants[2]
				? (constants[2] != 0) : (constants[0] != 0);
	}

	private static boolean isPassable(int unitKind, int waveIndex)
	{
		if(guard != guard)
			{int n=guard;}
		// A negative waveIndex lets every kind through; otherwise kinds 0, constants[2],
		// constants[10] and constants[1] each pass only when their own bit of waveIndex is set,
		// and any other kind fails.
		if (waveIndex < 0 || unitKind == 0 && (waveIndex & constants[2]) != 0 ||
				unitKind == constants[2] && (waveIndex & constants[10]) != 0 ||
				unitKind == constants[10] && (waveIndex & constants[17]) != 0 ||
				unitKind == constants[1] && (waveIndex & constants[14]) != 0)
			return constants[2] != 0;
		return constants[0] != 0;
	}

	private static boolean matchesFaction(Sprite2 unit, int targetLevel)
	{
		if(guard != guard)
			{int n=guard;}
		// Two type ids are always refused, the second only while its state equals constants[14].
		if (unit.typeId == constants[18] || 
				unit.typeId == constants[19] && unit.state == constants[14])
			return constants[0] != 0;
		
		// In flagM mode with targetLevel equal to constants[3], a unit matches any positive entry
		// of cacheIndices, and when no entry is positive the result is the constants[2] flag.
		if (GameLoop.flagM && targetLevel == constants[3])
		{
			
			boolean hasCache = constants[0] != 0;
			for (int i = constants[0]; i < GameLoop.cacheIndices.length; i++)
			{
				if (GameLoop.cacheIndices[i] > 0)
				{
					hasCache = constants[2] != 0;
					if (unit.typeId == GameLoop.cacheIndices[i])
						return constants[2] != 0;
				}
			}
			return !hasCache ? (constants[2] != 0) : (constants[0] != 0);
		}
		
		// A negative targetLevel accepts every type; otherwise the type id must equal it exactly.
		if (targetLevel < 0)
			return constants[2] != 0;
		return unit.typeId == targetLevel ? (constants[2] != 0) : (constants[0] != 0);
	}

	private static boolean isWithinLimit(Sprite2 unit)
	{
		if(guard != guard)
			{int n=guard;}
		// A negative lastLevel turns the range check off; otherwise the unit must lie within
		// lastLevel of the point (enemiesLeft, coinCount).
		if (GameLoop.lastLevel < 0)
			return constants[2] != 0;
		return Trig.distance(GameLoop.enemiesLeft, GameLoop.coinCount, unit.limit, unit.bitCount) <= 
				GameLoop.lastLevel ? (constants[2] != 0) : (constants[0] != 0);
	}

	private static Sprite2 unitAt(SyncVector units, int index)
	{
		if(guard != guard)
			{int n=guard;}
		// An index that is out of range when read yields null, which isAttackable and the null
		// checks in findCentralUnit treat as no unit.
		try {
			return (Sprite2) units.elementAt(index);
		} catch (RuntimeException e) {
			return null;
		}
	}

	// The last two bytes of the input hold a checksum of the decoded text
	private static String decodeBytes(byte[] data) {
		if(guard != guard)
			{int n=guard;}
		// The payload excludes the two trailing checksum bytes.
		int len = data.length - 2;
		byte[] buffer = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++)
			buffer[i] = (byte) (((data[i] & 0xFF) ^ i * 13 & 0xFF ^
				(key[i * 7 + 3 & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		// Rolling 16-bit hash with multiplier 31, compared with the big-endian value in the final
		// two bytes.
		int checksum = 0;
		for (int i = 0; i < len; i++)
			checksum = checksum * 31 + (buffer[i] & 0xFF) & 0xFFFF;
		int stored = (data[len] & 0xFF) << 8 | data[len + 1] & 0xFF;
		// A mismatch yields an empty string and therefore an empty constants table.
		if (checksum != stored)
			return "";
		try {
			return new String(buffer, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initEncodedData()
	{
		if(guard != guard)
			{int n=guard;}
		// Holds 93 payload bytes plus the two checksum bytes; entries that are never assigned keep
		// Java's default value of zero.
		byte[] data = new byte[95];
		data[ 0]=(byte)0x0F; data[ 1]=(byte)0x94; data[ 2]=(byte)0x3C; data[ 3]=(byte)0xB0;
		data[ 4]=(byte)0x68; data[ 5]=(byte)0x46; data[ 6]=(byte)0x64; data[ 7]=(byte)0xC1;
		data[ 8]=(byte)0xBA; data[ 9]=(byte)0x21; data[10]=(byte)0x69; data[11]=(byte)0xC4;
		data[12]=(byte)0x62; data[13]=(byte)0xD8; data[14]=(byte)0xEA; data[15]=(byte)0x7E;
		data[16]=(byte)0x18; data[17]=(byte)0x85; data[18]=(byte)0x01; data[19]=(byte)0xA1;
		data[20]=(byte)0xDB; data[21]=(byte)0xD3; data[22]=(byte)0xF7; data[23]=(byte)0xF1;
		data[24]=(byte)0x29; data[25]=(byte)0x54; data[26]=(byte)0x7A; data[27]=(byte)0x15;
		data[28]=(byte)0xD2; data[29]=(byte)0xDA; data[30]=(byte)0x5D; data[31]=(byte)0xED;
		data[32]=(byte)0xAF; data[33]=(byte)0x1D; data[34]=(byte)0xEC; data[35]=(byte)0x50;
		data[36]=(byte)0x88; data[37]=(byte)0xE6; data[38]=(byte)0xB8; data[39]=(byte)0x64;
		data[40]=(byte)0xDA; data[41]=(byte)0x44; data[42]=(byte)0x0E; data[43]=(byte)0xCD;
		data[44]=(byte)0x81; data[45]=(byte)0xFF; data[46]=(byte)0xFA; data[47]=(byte)0xDB;
		data[48]=(byte)0xE7; data[49]=(byte)0xE4; data[50]=(byte)0xAC;
		data[52]=(byte)0xE6; data[53]=(byte)0xB6; data[54]=(byte)0x94; data[55]=(byte)0x59;
		data[56]=(byte)0xCC; data[57]=(byte)0xC9; data[58]=(byte)0x19; data[59]=(byte)0xB5;
		data[60]=(byte)0xB1; data[61]=(byte)0x19; data[62]=(byte)0xBD; data[63]=(byte)0x4D;
		data[64]=(byte)0x4F; data[65]=(byte)0x8D; data[66]=(byte)0x7C; data[67]=(byte)0xF0;
		data[68]=(byte)0x28; data[69]=(byte)0x9E; data[70]=(byte)0xA4; data[71]=(byte)0x04;
		data[72]=(byte)0x7A; data[73]=(byte)0xA3; data[74]=(byte)0x83; data[75]=(byte)0x85;
		data[76]=(byte)0x61; data[77]=(byte)0x5F; data[78]=(byte)0x1D; data[79]=(byte)0x7D;
		data[80]=(byte)0x1F; data[81]=(byte)0x84;
		data[83]=(byte)0xA0; data[84]=(byte)0x18; data[85]=(byte)0x56; data[86]=(byte)0xAB;
		data[87]=(byte)0x57; data[88]=(byte)0xAA; data[89]=(byte)0xD1; data[90]=(byte)0x79;
		data[91]=(byte)0x96; data[92]=(byte)0x8B; data[93]=(byte)0x38; data[94]=(byte)0x18;
		// initConstants reads this string next, so the order of the two calls in the static block
		// matters.
		encodedData = decodeBytes(data);
	}

	// Each constant is packed into four characters, high byte first
	private static void initConstants() 
	{
		if(guard != guard)
			{int n=guard;}
		String s = encodedData;
		// Leftover characters beyond a multiple of four are ignored; for example the characters 0,
		// 0, 1, 44 unpack to 256 + 44 = 300.
		int count = s.length() / 4;
		constants = new int[count];
		for (int i=0; i<count; i++)
			constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) |
					(s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
	}
}
