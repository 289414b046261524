/*
 * Chooses which monster a unit should aim at. chooseTarget filters World.monsters through
 * isCandidate, then scores each survivor with computeScore from its attack range, the crowd around
 * it, a recent nearby pick and its missing health. It keeps the highest score, with ties going to
 * the monster nearest the source. When the winner has range zero and stands in a crowd,
 * chooseTarget records the spot and time and hands off to findCentroidTarget, which returns the
 * crowd member closest to the crowd's mean position. Static fields remember the last such pick and
 * how long no attack-range or crowd candidate has existed; refreshCache wipes them whenever the
 * mode, entity-change count or scene changes.
 */
package game19;

final class TargetSelector
{
	/**
	 * Time of the last crowd pick. Zero means none, and isRecentTarget then never matches.
	 */
	private static long lastPickMillis;
	/**
	 * Position of the last crowd pick, compared against candidates in isRecentTarget.
	 */
	private static int targetX;
	private static int targetY;
	/**
	 * Keys for refreshCache: if any of them differs from the current mode, entity-change count or
	 * scene, the pick memory is reset.
	 */
	private static int cachedMode;
	private static int cachedLevel;
	private static BaseTask cachedContext;
	/**
	 * Start of the current stretch with no candidate that has an attack range or a large enough
	 * crowd. Zero means no such stretch is running.
	 */
	private static long idleSinceMillis;
	/**
	 * Assigned before the static block runs, because static initializers execute in source order
	 * and initConstants reads this field.
	 */
	private static final String base = decodeText(new byte[]{15, -108, 60, -80, 104, 70, 100, -63, -70, 33, 105, -60, 98, -40, -22, 126, 24, -123, 1, -95, -37, -45, -9, -15, 41, 84, 122, 21, -46, -38, 93, -19, -81, 29, -20, 80, -120, -26, -72, 100, -38, 68, 14, -51, -127, -1, -6, -37, -25, -28, -84, 0, -26, -74, -108, 89, -52, -55, 25, -75, -79, 25, -67, 77, 79, -115, 124, -16, 40, -98, -92, 4, 122, -93, -125, -123, 97, 95, 29, 125, 31, -124, 0, -96, 24, 86, -85, 87, -86, -47, 121, -106, -117, 56, 24, });
	// Compared with itself only; the checks on it never pass
	private static int guard;
	// Packed integer constants, unpacked from base at class load
	private static int[] constants;

	static
	{
		initConstants();
	}

	private static boolean isCandidate(final BaseTask scene, final Actor2 monster, final int skillId, final int state, final Unit source, final Unit tileCheck)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// All seven conditions must hold for the first branch. isValidTarget comes first, so the
		// later field reads never see a null monster, since && stops at the first false.
		return (isValidTarget(monster) && isAllowedAction(monster.attackRange, state) && matchesType(monster, skillId) && !SettingsForm5.isAlertDue(monster) && isWithinRange(monster, source, tileCheck) && withinLimit(monster) && scene.canTarget(state, monster)) ? TargetSelector.constants[2] != 0 : TargetSelector.constants[0] != 0;
	}

	private static boolean isWithinRange(final Actor2 monster, final Unit source, final Unit tileCheck)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// The result flips only when a tileCheck unit exists, its delay differs from the source's,
		// and the monster's home lies farther from tileCheck than constants[8]. A null tileCheck
		// always takes the second branch.
		return (tileCheck != null && tileCheck.delay != source.delay && TrigTables.distance(monster.homeX, monster.baseY, tileCheck.posX, tileCheck.posY) > TargetSelector.constants[8]) ? TargetSelector.constants[0] != 0 : TargetSelector.constants[2] != 0;
	}

	private static boolean isRecentTarget(final Actor2 monster, final long now)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// Covers a range-zero monster near the last crowd pick, within ten seconds of it, whose
		// health is at most 40 percent of indexI. Example: indexI 50 with health 20 gives 2000 <=
		// 2000 and matches, while health 21 does not. Long arithmetic keeps health*100 from
		// overflowing.
		return (monster.attackRange == 0 && TargetSelector.lastPickMillis > 0L && now - TargetSelector.lastPickMillis <= 10000L && TrigTables.absInt(monster.homeX - TargetSelector.targetX) <= TargetSelector.constants[15] && TrigTables.absInt(monster.baseY - TargetSelector.targetY) <= TargetSelector.constants[16] && monster.indexI > 0 && monster.health * 100L <= monster.indexI * 40L) ? TargetSelector.constants[2] != 0 : TargetSelector.constants[0] != 0;
	}

	/**
	 * Runs at the start of chooseTarget, so pick memory from another mode, scene or entity set
	 * never affects scoring.
	 */
	private static void refreshCache()
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		final BaseTask scene = GameLoop.currentScene;
		if (TargetSelector.cachedMode != Flags.mode || TargetSelector.cachedLevel != GameLoop.entityChanges || TargetSelector.cachedContext != scene)
		{
			TargetSelector.cachedMode = Flags.mode;
			TargetSelector.cachedLevel = GameLoop.entityChanges;
			TargetSelector.cachedContext = scene;
			TargetSelector.idleSinceMillis = 0L;
			TargetSelector.targetX = TargetSelector.constants[0];
			TargetSelector.targetY = TargetSelector.constants[0];
			TargetSelector.lastPickMillis = 0L;
		}
	}

	private static Actor2 getCandidate(final SyncVector monsters, final int index)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// Any RuntimeException from elementAt or from the Actor2 cast becomes null, for example
		// when the list shrinks between the size check and the read. isValidTarget then filters
		// the null out.
		try
		{
			return (Actor2) monsters.elementAt(index);
		}
		catch (final RuntimeException e)
		{
			return null;
		}
	}

	public static int computeScore(final int attRange, final int nearby, final boolean recent, final int hpScore, final long idleMs)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// Cases are tried in priority order and the first match returns: any attack range, then a
		// crowd of at least constants[1], then a recent pick, then two idle cases keyed on exact
		// nearby counts after 450 ms and 1000 ms of idle time. The hpScore cases add the health
		// deficit, so weaker monsters rank higher.
		if (attRange > 0)
		{
			return TargetSelector.constants[5] + attRange * TargetSelector.constants[6] + nearby * TargetSelector.constants[7];
		}
		if (nearby >= TargetSelector.constants[1])
		{
			return TargetSelector.constants[6] + nearby * TargetSelector.constants[8];
		}
		if (recent)
		{
			return hpScore + TargetSelector.constants[9];
		}
		if (nearby == TargetSelector.constants[10] && idleMs >= 450L)
		{
			return hpScore + TargetSelector.constants[11];
		}
		if (nearby == TargetSelector.constants[2] && idleMs >= 1000L)
		{
			return hpScore + TargetSelector.constants[8];
		}
		// The same value chooseTarget starts bestScore from.
		return TargetSelector.constants[3];
	}

	private static boolean isAllowedAction(final int attRange, final int state)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// Depends on state being non-negative and on the state bit paired with the attack range
		// being clear. Four range values each have their own bit; other ranges check only the
		// sign.
		return (state >= 0 && (attRange != 0 || (state & TargetSelector.constants[2]) == 0) && (attRange != TargetSelector.constants[2] || (state & TargetSelector.constants[10]) == 0) && (attRange != TargetSelector.constants[10] || (state & TargetSelector.constants[17]) == 0) && (attRange != TargetSelector.constants[1] || (state & TargetSelector.constants[14]) == 0)) ? TargetSelector.constants[0] != 0 : TargetSelector.constants[2] != 0;
	}

	// Decodes an obfuscated byte string; yields "" when the trailing checksum does not match
	private static String decodeText(final byte[] data)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// The last two bytes hold the checksum, so the payload is everything before them.
		final int len = data.length - 2;
		final byte[] result = new byte[len];
		final byte[] key = {};
		for (int i = 0; i < len; ++i)
		{
			final int k = i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF);
			result[i] = (byte) ((data[i] & 0xFF ^ k) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int sum = 0;
		for (int j = 0; j < len; ++j)
		{
			// A rolling base-31 hash of the decoded bytes, cut to 16 bits at every step.
			sum = (sum * 31 + (result[j] & 0xFF) & 0xFFFF);
		}
		final int stored = (data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF);
		if (sum != stored)
		{
			return "";
		}
		try
		{
			return new String(result, 0, len, "UTF-8");
		}
		catch (final Exception e)
		{
			return "";
		}
	}

	private static void initConstants()
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		final String packed = TargetSelector.base;
		final int count = packed.length() / 4;
		TargetSelector.constants = new int[count];
		for (int ii = 0; ii < count; ++ii)
		{
			// Each constant is four consecutive chars combined high byte first; a trailing partial
			// group is dropped.
			TargetSelector.constants[ii] = packed.charAt(ii * 4) << 24 | packed.charAt(ii * 4 + 1) << 16 | packed.charAt(ii * 4 + 2) << 8 | packed.charAt(ii * 4 + 3);
		}
	}

	private static int computeRatioScore(final Actor2 monster)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// An indexI of zero or less returns early, which avoids dividing by zero below.
		if (monster.indexI <= 0)
		{
			return TargetSelector.constants[0];
		}
		// Health as a percent of indexI, for example health 30 of 120 gives 25. It is then clamped
		// to between zero and constants[7] and subtracted from constants[7].
		final int ratio = (int) (monster.health * 100L / monster.indexI);
		final int hpScore = ((ratio < 0) ? TargetSelector.constants[0] : ((ratio > TargetSelector.constants[7]) ? TargetSelector.constants[7] : ratio));
		return TargetSelector.constants[7] - hpScore;
	}

	public static Actor2 chooseTarget(final BaseTask scene, final Actor2 current, final Unit source, final int skillId, final int state, final Unit tileCheck)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		refreshCache();
		// Returns current unchanged if there is no scene or source, the scene is suspended or the
		// board is locked. Null is returned only when there are no monsters at all.
		if (scene == null || source == null || scene.suspended || GameLoop.boardLocked)
		{
			return current;
		}
		final SyncVector monsters = World.monsters;
		if (monsters == null || monsters.size() == 0)
		{
			return null;
		}
		final long now = System.currentTimeMillis();
		boolean close = TargetSelector.constants[0] != 0;
		// This first pass only decides whether the idle clock runs. It stops at the first
		// candidate with an attack range or a crowd of at least constants[1].
		for (int i = TargetSelector.constants[0]; i < monsters.size(); ++i)
		{
			final Actor2 m = getCandidate(monsters, i);
			if (isCandidate(scene, m, skillId, state, source, tileCheck) && (m.attackRange > 0 || countNearby(m) >= TargetSelector.constants[1]))
			{
				close = (TargetSelector.constants[2] != 0);
				break;
			}
		}
		// Any such candidate resets the idle clock. Otherwise the clock starts on the first idle
		// call and keeps that start time on later calls.
		if (close)
		{
			TargetSelector.idleSinceMillis = 0L;
		}
		else if (TargetSelector.idleSinceMillis == 0L)
		{
			TargetSelector.idleSinceMillis = now;
		}
		// Example: idle since 1000 and now 1600 gives idleMs 600, enough for the 450 ms case but
		// not the 1000 ms one.
		final long idleMs = (TargetSelector.idleSinceMillis == 0L) ? 0L : (now - TargetSelector.idleSinceMillis);
		Actor2 best = null;
		int bestScore = TargetSelector.constants[3];
		int bestDist = TargetSelector.constants[4];
		int bestNearby = TargetSelector.constants[0];
		for (int j = TargetSelector.constants[0]; j < monsters.size(); ++j)
		{
			final Actor2 m = getCandidate(monsters, j);
			if (isCandidate(scene, m, skillId, state, source, tileCheck))
			{
				final int nearby = countNearby(m);
				final boolean recent = isRecentTarget(m, now);
				final int hpScore = computeRatioScore(m);
				final int score = computeScore(m.attackRange, nearby, recent, hpScore, idleMs);
				// Negative scores are skipped entirely.
				if (score >= 0)
				{
					final int dist = TrigTables.distance(source.posX, source.posY, m.homeX, m.baseY);
					// Ties on score go to the monster nearer the source; on equal distance the
					// monster seen first is kept.
					if (best == null || score > bestScore || (score == bestScore && dist < bestDist))
					{
						bestScore = score;
						bestDist = dist;
						best = m;
						bestNearby = nearby;
					}
				}
			}
		}
		// If nothing scored, the caller keeps its current target.
		if (best == null)
		{
			return current;
		}
		// A crowd pick of a range-zero monster is remembered so isRecentTarget can favour that
		// spot for ten seconds. It is then refined to the member nearest the crowd's centre.
		if (best.attackRange == 0 && bestNearby >= TargetSelector.constants[1])
		{
			TargetSelector.targetX = best.homeX;
			TargetSelector.targetY = best.baseY;
			TargetSelector.lastPickMillis = now;
			return findCentroidTarget(scene, best, skillId, state, source, tileCheck);
		}
		return best;
	}

	private static int countNearby(final Actor2 monster)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		final SyncVector monsters = World.monsters;
		int count = TargetSelector.constants[0];
		// Counts valid monsters with no alert due that lie inside the isNear box around the given
		// one, the monster itself included when it qualifies. The scan stops once the count
		// reaches constants[14].
		for (int i = TargetSelector.constants[0]; i < monsters.size() && count < TargetSelector.constants[14]; ++i)
		{
			final Actor2 m = getCandidate(monsters, i);
			if (isValidTarget(m) && !SettingsForm5.isAlertDue(m) && isNear(m.homeX, m.baseY, monster.homeX, monster.baseY))
			{
				++count;
			}
		}
		// A count of zero is reported as constants[2].
		return (count > 0) ? count : TargetSelector.constants[2];
	}

	private static boolean isValidTarget(final Actor2 monster)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// Requires a non-null monster with positive health and a state other than zero and
		// constants[2].
		return (monster != null && monster.health > 0 && monster.state != 0 && monster.state != TargetSelector.constants[2]) ? TargetSelector.constants[2] != 0 : TargetSelector.constants[0] != 0;
	}

	public static boolean isNear(final int aX, final int aY, final int bX, final int bY)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// A box test with separate limits for each axis, so the region is a rectangle rather than
		// a circle.
		return (TrigTables.absInt(aX - bX) <= TargetSelector.constants[12] && TrigTables.absInt(aY - bY) <= TargetSelector.constants[13]) ? TargetSelector.constants[2] != 0 : TargetSelector.constants[0] != 0;
	}

	private static Actor2 findCentroidTarget(final BaseTask scene, final Actor2 center, final int skillId, final int state, final Unit source, final Unit tileCheck)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// Makes two passes with the same filter: the first averages the positions of range-zero
		// candidates near center, and the second picks the one closest to that average.
		final SyncVector monsters = World.monsters;
		long sumX = 0L;
		long sumY = 0L;
		int count = TargetSelector.constants[0];
		for (int i = TargetSelector.constants[0]; i < monsters.size(); ++i)
		{
			final Actor2 m = getCandidate(monsters, i);
			if (m != null && m.attackRange == 0 && isNear(m.homeX, m.baseY, center.homeX, center.baseY) && isCandidate(scene, m, skillId, state, source, tileCheck))
			{
				sumX += m.homeX;
				sumY += m.baseY;
				++count;
			}
		}
		// With too few members the original center is returned.
		if (count < TargetSelector.constants[10])
		{
			return center;
		}
		// Integer division truncates, for example homeX values 10, 13 and 20 give cx 14.
		final int cx = (int) (sumX / count);
		final int cy = (int) (sumY / count);
		Actor2 best = center;
		int bestDist = TargetSelector.constants[4];
		for (int j = TargetSelector.constants[0]; j < monsters.size(); ++j)
		{
			final Actor2 m = getCandidate(monsters, j);
			if (m != null && m.attackRange == 0 && isNear(m.homeX, m.baseY, center.homeX, center.baseY) && isCandidate(scene, m, skillId, state, source, tileCheck))
			{
				// The vertical gap is shifted left by constants[2] before it is added, so the two
				// axes are weighted differently.
				final int d = TrigTables.absInt(m.homeX - cx) + (TrigTables.absInt(m.baseY - cy) << TargetSelector.constants[2]);
				// Strict < keeps the earlier monster on ties. center stays the answer only if no
				// member beats the starting bestDist.
				if (d < bestDist)
				{
					bestDist = d;
					best = m;
				}
			}
		}
		return best;
	}

	private static boolean matchesType(final Actor2 monster, final int skillId)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// Checks run in order. A fixed index, or a second index paired with a state, settles the
		// result first. Then, while a hint is shown and skillId equals constants[3], the result
		// depends on whether monster.index appears among the positive cellFlags entries, and
		// having no positive entry at all is treated apart from a miss. Otherwise a negative
		// skillId or a matching index decides.
		if (monster.index == TargetSelector.constants[18] || (monster.index == TargetSelector.constants[19] && monster.state == TargetSelector.constants[14]))
		{
			return TargetSelector.constants[0] != 0;
		}
		if (GameLoop.hintShown && skillId == TargetSelector.constants[3])
		{
			boolean hasPreferred = TargetSelector.constants[0] != 0;
			for (int h = TargetSelector.constants[0]; h < GameLoop.cellFlags.length; ++h)
			{
				if (GameLoop.cellFlags[h] > 0)
				{
					hasPreferred = (TargetSelector.constants[2] != 0);
					if (monster.index == GameLoop.cellFlags[h])
					{
						return TargetSelector.constants[2] != 0;
					}
				}
			}
			return hasPreferred ? TargetSelector.constants[0] != 0 : TargetSelector.constants[2] != 0;
		}
		return (skillId >= 0 && monster.index != skillId) ? TargetSelector.constants[0] != 0 : TargetSelector.constants[2] != 0;
	}

	private static boolean withinLimit(final Actor2 monster)
	{
		if (TargetSelector.guard != TargetSelector.guard)
		{
			final int unused = TargetSelector.guard;
		}
		// A negative stepLimit disables this test. Otherwise the result flips for monsters whose
		// home is farther than stepLimit from the point (rowCount, totalLevels).
		return (GameLoop.stepLimit >= 0 && TrigTables.distance(GameLoop.rowCount, GameLoop.totalLevels, monster.homeX, monster.baseY) > GameLoop.stepLimit) ? TargetSelector.constants[0] != 0 : TargetSelector.constants[2] != 0;
	}

}
