/*
 * Chooses which creature in World.units the current task should attack. pickTarget makes two
 * passes over the same filtered list. The first pass only finds out whether a preferred unit
 * exists, which drives an idle timer. The second scores every candidate with computeScore, keeps
 * the highest score, and breaks ties by the nearest unit to the player. When the winner belongs to
 * a crowd, pickCluster swaps it for the unit nearest the crowd's centre. That hand-off also
 * records the crowd's position and time, which isStableTarget reads on later calls. refreshState
 * wipes this shared static memory whenever the session, frame counter or current screen changes.
 */
package game15;

final class TargetPicker
{

	private static boolean isCandidate(BaseTask task, Creature unit, int battleMode, int weaponMask, Player player, Player boss)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// The checks are chained with &&, and isAlive comes first, so a null or dead unit is
		// rejected before unit.hitboxH or any other field is read. If every check passes, the
		// result is constants[2] != 0, otherwise constants[0] != 0.
		return (isAlive(unit) && isAllowedType(unit.hitboxH, weaponMask) && matchesType(unit, battleMode) && ! SettingsForm6.shouldFilter(unit) && isOutsideZone(unit, player, boss) && isWithinRange(unit) && task.accepts(weaponMask, unit)) ? TargetPicker.constants[2] != 0 : TargetPicker.constants[0] != 0;
	}

	private static boolean isOutsideZone(Creature unit, Player player, Player boss)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// The unit passes if there is no boss, if the boss shares the player's zone, or if the
		// unit stands within constants[8] of the boss. player is only dereferenced when boss is
		// non-null.
		return (boss == null || boss.zoneId == player.zoneId || (MathUtil.distance(unit.homeX, unit.groundY, boss.posX, boss.posY) <= TargetPicker.constants[8])) ? TargetPicker.constants[2] != 0 : TargetPicker.constants[0] != 0;
	}

	private static boolean isStableTarget(Creature unit, long now)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// A unit counts as stable only under all of these conditions: its hitboxH is zero, a crowd
		// hit was recorded within the last 10 seconds, it lies within constants[15] and
		// constants[16] of that spot, and its health is at most 40% of inner. For example, health
		// 40 with inner 100 gives 4000, which is not above 4000, so it qualifies, while health 41
		// does not.
		if (unit.hitboxH != 0 || TargetPicker.lastHitTime <= 0 || now - TargetPicker.lastHitTime > 10000L || MathUtil.abs(unit.homeX - TargetPicker.lastX) > TargetPicker.constants[15] || MathUtil.abs(unit.groundY - TargetPicker.lastY) > TargetPicker.constants[16] || unit.inner <= 0 || unit.health * 100L > unit.inner * 40L)
		{
			return TargetPicker.constants[0] != 0;
		}
		return TargetPicker.constants[2] != 0;
	}

	private static void refreshState()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		BaseTask board = GameLoop.currentScreen;
		// The hit memory and idle timer reset when any of three values differ from the cached
		// ones: Level2.sessionId, GameLoop.frameCounter or GameLoop.currentScreen.
		if (TargetPicker.cachedSessionId != Level2.sessionId || TargetPicker.cachedLevel != GameLoop.frameCounter || TargetPicker.cachedBoard != board)
		{
			TargetPicker.cachedSessionId = Level2.sessionId;
			TargetPicker.cachedLevel = GameLoop.frameCounter;
			TargetPicker.cachedBoard = board;
			TargetPicker.idleStart = 0L;
			TargetPicker.lastY = TargetPicker.constants[0];
			TargetPicker.lastX = TargetPicker.constants[0];
			TargetPicker.lastHitTime = 0L;
		}
	}

	private static Creature getUnit(ObjectList units, int i)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		try
		{
			// An index that has gone out of range or an element of the wrong type becomes null.
			// isAlive then rejects that null, so callers simply skip the slot.
			return (Creature) units.elementAt(i);
		} catch (RuntimeException e)
		{
			return null;
		}
	}

	/**
	 * Scores are tried in priority order: a positive dropRate first, then a crowd of at least
	 * constants[1], then stability, then a count of constants[10] after 450 ms idle, then a count
	 * of constants[2] after 1000 ms idle. Everything else falls back to constants[3]. pickTarget
	 * ignores any score below zero.
	 */
	public static int computeScore(int dropRate, int count, boolean stable, int proximity, long idleTime)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		if (dropRate > 0)
		{
			return TargetPicker.constants[5] + dropRate * TargetPicker.constants[6] + count * TargetPicker.constants[7];
		}
		if (count >= TargetPicker.constants[1])
		{
			return TargetPicker.constants[6] + count * TargetPicker.constants[8];
		}
		if (stable)
		{
			return proximity + TargetPicker.constants[9];
		}
		if (count == TargetPicker.constants[10] && idleTime >= 450L)
		{
			return proximity + TargetPicker.constants[11];
		}
		if (count == TargetPicker.constants[2] && idleTime >= 1000L)
		{
			return proximity + TargetPicker.constants[8];
		}
		return TargetPicker.constants[3];
	}

	private static boolean isAllowedType(int unitType, int weaponMask)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// A negative weaponMask or any blocked type and bit pair selects constants[2] != 0. When
		// none conflict, the result is constants[0] != 0, which is the reverse of the constant
		// order its sibling checks use.
		return (weaponMask >= 0 && (unitType != 0 || ((weaponMask & TargetPicker.constants[2]) == 0)) && (unitType != TargetPicker.constants[2] || ((weaponMask & TargetPicker.constants[10]) == 0)) && (unitType != TargetPicker.constants[10] || ((weaponMask & TargetPicker.constants[17]) == 0)) && (unitType != TargetPicker.constants[1] || ((weaponMask & TargetPicker.constants[14]) == 0))) ? TargetPicker.constants[0] != 0 : TargetPicker.constants[2] != 0;
	}

	// Decodes an obfuscated byte array whose last two bytes hold a 16-bit checksum.
	private static String decodeString(byte[] src)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		int n = src.length - 2;
		byte[] result = new byte[n];
		byte[] data = new byte[]
			{ };
		for (int i = 0; i < n; i++)
		{
			// Each output byte is the input XORed with an index mask and a key byte, minus a
			// second key byte. The values are all taken as unsigned and truncated back to a byte.
			result[i] = (byte) ((((src[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (data[((i * 7) + 3) & 0x0F] & 0xFF)) - (data[i & 0x0F] & 0xFF));
		}

		int cs = 0;
		for (int i = 0; i < n; i++)
		{
			// This is the same 16-bit rolling hash, times 31 plus each byte, that is checked
			// against the big-endian trailing pair.
			cs = ((cs * 31) + (result[i] & 0xFF)) & 0xFFFF;
		}
		if (cs != (((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF)))
		{
			return "";
		}
		try
		{
			return new String(result, 0, n, "UTF-8");
		} catch (Exception ex)
		{
			return "";
		}
	}

	// Unpacks four characters of the decoded string into each int constant.
	private static void initConstants()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		String s = TargetPicker.encodedConstants;
		int n = s.length() / 4;
		TargetPicker.constants = new int[n];
		for (int i = 0; i < n; i++)
		{
			// Packs four characters per int in big-endian order. Any trailing characters beyond a
			// multiple of four are dropped.
			TargetPicker.constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	private static int computeProximity(Creature unit)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		if (unit.inner <= 0)
		{
			return TargetPicker.constants[0];
		}
		// The multiply happens in long to avoid overflow. For health 30 and inner 120, pct is 25,
		// which is clamped into the range 0 to constants[7], so the result is constants[7] minus
		// 25. Lower health therefore gives a larger value.
		int pct = (int) ((unit.health * 100L) / unit.inner);
		if (pct < 0)
		{
			pct = TargetPicker.constants[0];
		} else if (pct > TargetPicker.constants[7])
		{
			pct = TargetPicker.constants[7];
		}
		return TargetPicker.constants[7] - pct;
	}

	public static Creature pickTarget(BaseTask task, Creature fallback, Player player, int battleMode, int weaponMask, Player boss)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// Runs before the early returns, so the cache stays current even when no target is chosen.
		refreshState();
		if (task == null || player == null || task.closed || GameLoop.targetingPaused)
		{
			// A closed task or paused targeting keeps the caller's current fallback. An empty or
			// null unit list, by contrast, returns null.
			return fallback;
		}
		ObjectList units = World.units;
		if (units == null || units.size() == 0)
		{
			return null;
		}
		long now = System.currentTimeMillis();
		boolean hasDrop = TargetPicker.constants[0] != 0;
		// This pass stops at the first candidate that has a positive hitboxH or a crowd of at
		// least constants[1]. Finding one stops the idle timer.
		for (int i = TargetPicker.constants[0]; i < units.size(); i++)
		{
			Creature u = getUnit(units, i);
			if (!isCandidate(task, u, battleMode, weaponMask, player, boss))
			{
				continue;
			}
			int count = countNearby(u);
			if (u.hitboxH > 0 || count >= TargetPicker.constants[1])
			{
				hasDrop = TargetPicker.constants[2] != 0;
				break;
			}
		}
		// Time since the last moment a preferred target was available.
		if (hasDrop)
		{
			TargetPicker.idleStart = 0L;
		} else if (TargetPicker.idleStart == 0L)
		{
			TargetPicker.idleStart = now;
		}
		// idleStart of zero means the timer is stopped, so idleTime stays zero until no preferred
		// unit has appeared across a call.
		long idleTime = (TargetPicker.idleStart == 0L) ? 0L : now - TargetPicker.idleStart;
		Creature best = null;
		int bestScore = TargetPicker.constants[3];
		int bestDist = TargetPicker.constants[4];
		int bestCount = TargetPicker.constants[0];
		for (int i = TargetPicker.constants[0]; i < units.size(); i++)
		{
			Creature u = getUnit(units, i);
			if (!isCandidate(task, u, battleMode, weaponMask, player, boss))
			{
				continue;
			}
			int count = countNearby(u);
			boolean stable = isStableTarget(u, now);
			int proximity = computeProximity(u);
			int score = computeScore(u.hitboxH, count, stable, proximity, idleTime);
			if (score >= 0)
			{
				int dist = MathUtil.distance(player.posX, player.posY, u.homeX, u.groundY);
				// A higher score wins. On an equal score the unit closer to the player wins, so
				// the earliest unit in list order keeps the slot only when both score and distance
				// tie.
				if (best == null || score > bestScore || score == bestScore && dist < bestDist)
				{
					best = u;
					bestScore = score;
					bestDist = dist;
					bestCount = count;
				}
			}
		}
		if (best == null)
		{
			return fallback;
		}
		// Only crowd picks with zero hitboxH record the position and time that later make
		// neighbouring units stable.
		if (best.hitboxH == 0 && bestCount >= TargetPicker.constants[1])
		{
			TargetPicker.lastX = best.homeX;
			TargetPicker.lastY = best.groundY;
			TargetPicker.lastHitTime = now;
			return pickCluster(task, best, battleMode, weaponMask, player, boss);
		}
		return best;
	}

	private static int countNearby(Creature source)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		ObjectList units = World.units;
		int count = TargetPicker.constants[0];
		// Stops counting at constants[14]. The source unit counts itself when it is alive, and a
		// zero count is reported as constants[2].
		for (int i = TargetPicker.constants[0]; i < units.size() && count < TargetPicker.constants[14]; i++)
		{
			Creature u = getUnit(units, i);
			if (isAlive(u) && !SettingsForm6.shouldFilter(u))
			{
				if (isNear(u.homeX, u.groundY, source.homeX, source.groundY))
				{
					count++;
				}
			}
		}
		if (count > 0)
		{
			return count;
		}
		return TargetPicker.constants[2];
	}

	private static boolean isAlive(Creature unit)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// Null units, units with no health and units in state 0 or constants[2] all fail.
		return (unit != null && unit.health > 0 && unit.state != 0 && unit.state != TargetPicker.constants[2]) ? TargetPicker.constants[2] != 0 : TargetPicker.constants[0] != 0;
	}

	private static void initEncodedConstants()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		byte[] data = new byte[]
			{ 15, -108, 60, -80, 104, 70, 100, -63, -70, 33, 105, -60, 98, -40, -22, 126
			, 24, -123, 1, -95, -37, -45, -9, -15, 41, 84, 122, 21, -46, -38, 93, -19
			, -81, 29, -20, 80, -120, -26, -72, 100, -38, 68, 14, -51, -127, -1, -6, -37
			, -25, -28, -84, 0, -26, -74, -108, 89, -52, -55, 25, -75, -79, 25, -67, 77
			, 79, -115, 124, -16, 40, -98, -92, 4, 122, -93, -125, -123, 97, 95, 29, 125
			, 31, -124, 0, -96, 24, 86, -85, 87, -86, -47, 121, -106, -117, 56, 24
			, };
		// Built once at class initialization. decodeString verifies the checksum held in the
		// table's last two bytes before returning the string.
		TargetPicker.encodedConstants = decodeString(data);
	}

	public static boolean isNear(int tileX1, int tileY1, int tileX2, int tileY2)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// An axis-aligned box test: the horizontal distance must be within constants[12] and the
		// vertical distance within constants[13].
		if (MathUtil.abs(tileX1 - tileX2) <= TargetPicker.constants[12] && MathUtil.abs(tileY1 - tileY2) <= TargetPicker.constants[13])
		{
			return TargetPicker.constants[2] != 0;
		}
		return TargetPicker.constants[0] != 0;
	}

	// Picks the unit closest to the centre of the cluster around the given unit.
	private static Creature pickCluster(BaseTask task, Creature fallback, int battleMode, int weaponMask, Player player, Player boss)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		ObjectList units = World.units;
		// The sums are kept in long so that adding many coordinates cannot overflow before the
		// averages are divided out.
		long sumX = 0L;
		long sumY = 0L;
		int count = TargetPicker.constants[0];
		for (int i = TargetPicker.constants[0]; i < units.size(); i++)
		{
			Creature u = getUnit(units, i);
			if (u == null || u.hitboxH != 0 || !isNear(u.homeX, u.groundY, fallback.homeX, fallback.groundY) || !isCandidate(task, u, battleMode, weaponMask, player, boss))
			{
				continue;
			}
			sumX += u.homeX;
			sumY += u.groundY;
			count++;
		}
		// Too few clustered candidates, fewer than constants[10], leave the anchor unit as the
		// answer.
		if (count < TargetPicker.constants[10])
		{
			return fallback;
		}
		int centerX = (int) (sumX / count);
		int centerY = (int) (sumY / count);
		Creature best = fallback;
		int bestScore = TargetPicker.constants[4];
		for (int i = TargetPicker.constants[0]; i < units.size(); i++)
		{
			Creature u = getUnit(units, i);
			if (u == null || u.hitboxH != 0 || !isNear(u.homeX, u.groundY, fallback.homeX, fallback.groundY) || !isCandidate(task, u, battleMode, weaponMask, player, boss))
			{
				continue;
			}
			// Vertical offset from the centre is weighted by a left shift of constants[2]. A unit
			// 3 across and 2 down scores 3 + (2 << constants[2]). The anchor stays chosen unless
			// some unit scores below constants[4].
			int score = MathUtil.abs(u.homeX - centerX) + (MathUtil.abs(u.groundY - centerY) << TargetPicker.constants[2]);
			if (score < bestScore)
			{
				bestScore = score;
				best = u;
			}
		}
		return best;
	}

	private static boolean matchesType(Creature unit, int battleMode)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// Kind constants[18], and kind constants[19] while in state constants[14], are rejected
		// outright.
		if (unit.kind != TargetPicker.constants[18] && (unit.kind != TargetPicker.constants[19] || unit.state != TargetPicker.constants[14]))
		{
			if (GameLoop.kindFilterEnabled && battleMode == TargetPicker.constants[3])
			{
				boolean matched = TargetPicker.constants[0] != 0;
				// An empty colour table, one with no positive entries, accepts every kind. Once
				// any entry is positive, the unit's kind has to equal one of them.
				for (int i = TargetPicker.constants[0]; i < GameLoop.colorTable.length; i++)
				{
					if (GameLoop.colorTable[i] > 0)
					{
						matched = TargetPicker.constants[2] != 0;
						if (unit.kind == GameLoop.colorTable[i])
						{
							return TargetPicker.constants[2] != 0;
						}
					}
				}
				if (!matched)
				{
					return TargetPicker.constants[2] != 0;
				}
				return TargetPicker.constants[0] != 0;
			}
			// A negative battleMode accepts any kind, and otherwise the kind must equal
			// battleMode.
			return (battleMode >= 0 && unit.kind != battleMode) ? TargetPicker.constants[0] != 0 : TargetPicker.constants[2] != 0;
		}
		return TargetPicker.constants[0] != 0;
	}

	private static boolean isWithinRange(Creature unit)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		// A negative startingRow turns the limit off. Otherwise the unit must lie within
		// startingRow of the point (scoreBonus, turnCount).
		return (GameLoop.startingRow < 0 || MathUtil.distance(GameLoop.scoreBonus, GameLoop.turnCount, unit.homeX, unit.groundY) <= GameLoop.startingRow) ? TargetPicker.constants[2] != 0 : TargetPicker.constants[0] != 0;
	}

	private static int cachedSessionId;
	private static int cachedLevel;
	private static BaseTask cachedBoard;
	/**
	 * Written only when pickTarget hands off to pickCluster, and read by isStableTarget within a
	 * 10-second window.
	 */
	private static long lastHitTime;
	private static int lastX;
	private static int lastY;
	/**
	 * Zero means the idle timer is stopped. Otherwise it holds the time when no preferred unit was
	 * first seen.
	 */
	private static long idleStart;
	private static String encodedConstants;
	private static int[] constants;
	private static int tag;

	static
	{
		initEncodedConstants();
		initConstants();
	}
}
