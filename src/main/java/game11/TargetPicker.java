/*
 * Chooses a unit from World.units for an actor to go after. pickTarget first resets the static
 * memory when the collision version, the entity-change count or the current screen changes. It
 * returns my when the world or actor is missing, the world is suspended or GameLoop.flagE is set,
 * and null when there are no units. Otherwise pickNearestCandidate filters with isCandidate, keeps
 * the highest scoreOf result (the nearer unit on ties) and may swap an ungrouped cluster for its
 * centre unit. The idle clock and the last target persist across calls.
 */
package game11;

final class TargetPicker {
	private static int[] constants;
	private static String encodedText;
	private static int lastTargetX;
	private static int lastTargetY;
	private static long lastTargetTime;
	private static int cachedVersion;
	private static int cachedMode;
	private static BaseTask cachedWorld;
	private static long idleSince;

	/**
	 * Tiered score, where higher wins. At its one call site urgency receives the ally count and
	 * base receives urgencyOf's result. Grouped units rank first, then counts of at least
	 * constants[1], then sticky units. After that come counts equal to constants[10] or
	 * constants[2], once idleTime reaches 450 or 1000 ms respectively. Everything else gets
	 * constants[3].
	 */
	public static int scoreOf(int groupId, int urgency, boolean engaged, int base, long idleTime) {
		if(groupId > 0) {
			return constants[5]
					+ groupId * constants[6]
					+ urgency * constants[7];
		}
		if (urgency >= constants[1]) {
			return constants[6] + urgency * constants[8];
		}
		if (engaged) {
			return base + constants[9];
		}
		if (urgency == constants[10] && idleTime >= 450L) {
			return base + constants[11];
		}
		if (urgency == constants[2] && idleTime >= 1000) {
			return base + constants[8];
		}
		return constants[3];
	}

	/**
	 * Returns constants[7] minus the health percentage clamped to [constants[0], constants[7]];
	 * health 30 of bufferSize 120 gives a ratio of 25. The long multiply avoids int overflow, and
	 * a bufferSize of zero or less returns before the division.
	 */
	private static int urgencyOf(ByteTableHolder unit) {
		if (unit.bufferSize <= 0) {
			return constants[0];
		}
		int ratio = (int) (unit.health * 100L / unit.bufferSize);
		if (ratio < 0) {
			ratio = constants[0];
		} else if (ratio > constants[7]) {
			ratio = constants[7];
		}
		return constants[7] - ratio;
	}

	/**
	 * Any RuntimeException from the lookup or the cast becomes null, which isValidUnit rejects.
	 */
	private static ByteTableHolder unitAt(SyncVector list, int index) {
		try {
			return (ByteTableHolder) list.elementAt(index);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Counts valid units inside unit's isNear box, skipping those matching
	 * SettingsForm6.matchesThreshold. Counting stops at constants[14], and a count of zero is
	 * reported as constants[2].
	 */
	private static int countAllies(ByteTableHolder unit) {
		SyncVector units = World.units;
		int count = constants[0];
		for (int index = constants[0]; index < units.size(); index++) {
			if (count >= constants[14]) {
				break;
			}
			ByteTableHolder other = unitAt(units, index);
			if (!isValidUnit(other)) {
				continue;
			}
			if (SettingsForm6.matchesThreshold(other)) {
				continue;
			}
			if (isNear(other.bound, other.frameCount, unit.bound, unit.frameCount)) {
				count++;
			}
		}
		return count > 0 ? count : constants[2];
	}

	/**
	 * Packs each four chars of encodedText into one int, with the first char in the top bits.
	 */
	private static void initNumbers() {
		String flat = encodedText;
		int n = flat.length()/4;
		constants = new int[n];
		for(int i=0;i<n;i++) {
			constants[i] = (flat.charAt(4*i) << 24)
					|(flat.charAt(4*i+1)<<16)
					|(flat.charAt(4*i+2)<<8)
					|(flat.charAt(4*i+3));
		}
	}

	private static void initStrings() {
		encodedText = decodeText(new byte[] {
				15,
				-108,
				60,
				-80,
				104,
				70,
				100,
				-63,
				-70,
				33,
				105,
				-60,
				98,
				-40,
				-22,
				126,
				24,
				-123,
				1,
				-95,
				-37,
				-45,
				-9,
				-15,
				41,
				84,
				122,
				21,
				-46,
				-38,
				93,
				-19,
				-81,
				29,
				-20,
				80,
				-120,
				-26,
				-72,
				100,
				-38,
				68,
				14,
				-51,
				-127,
				-1,
				-6,
				-37,
				-25,
				-28,
				-84,
				0,
				-26,
				-74,
				-108,
				89,
				-52,
				-55,
				25,
				-75,
				-79,
				25,
				-67,
				77,
				79,
				-115,
				124,
				-16,
				40,
				-98,
				-92,
				4,
				122,
				-93,
				-125,
				-123,
				97,
				95,
				29,
				125,
				31,
				-124,
				0,
				-96,
				24,
				86,
				-85,
				87,
				-86,
				-47,
				121,
				-106,
				-117,
				56,
				24
		});
	}

	private static ByteTableHolder pickNearestCandidate(BaseTask world, ByteTableHolder my, Actor me, int targetType, int mapId, Actor other) {
		SyncVector units = World.units;
		ByteTableHolder best = null;
		int bestScore = constants[3];
		int bestDist = constants[4];
		int bestAllies = constants[0];
		long now = System.currentTimeMillis();
		boolean strongTarget = constants[0] != 0;
		// The first pass only asks whether any candidate is grouped or has at least constants[1]
		// allies, and it stops at the first such unit.
		for (int index = constants[0]; index < units.size(); index++) {
			ByteTableHolder candidate = unitAt(units, index);
			if (!isCandidate(world, candidate, targetType, mapId, me, other)) {
				continue;
			}
			int allies = countAllies(candidate);
			if (candidate.groupId > 0 || allies >= constants[1]) {
				strongTarget = true;
				break;
			}
		}
		// The idle clock starts on the first call without a strong target and is cleared whenever
		// one appears. roleDelay is therefore the milliseconds spent without one, or 0.
		if (strongTarget) {
			idleSince = 0L;
		} else if (idleSince == 0L) {
			idleSince = now;
		}
		long roleDelay = idleSince == 0L ? 0L : now - idleSince;
		for (int index = constants[0]; index < units.size(); index++) {
			ByteTableHolder candidate = unitAt(units, index);
			if (!isCandidate(world, candidate, targetType, mapId, me, other)) {
				continue;
			}
			int allies = countAllies(candidate);
			boolean sticky = isStickyTarget(candidate, now);
			int score = scoreOf(candidate.groupId, allies, sticky, urgencyOf(candidate),roleDelay);
			// Negative scores drop the unit; the best == null test admits the first passing unit
			// regardless of bestScore's start value.
			if (score < 0) {
				continue;
			}
			int distance = TrigTable.distance(me.posX, me.posY, candidate.bound, candidate.frameCount);
			if (best == null || score > bestScore || (score == bestScore && distance < bestDist)) {
				best = candidate;
				bestScore = score;
				bestDist = distance;
				bestAllies = allies;
			}
		}
		// No candidate passed, so my is returned unchanged.
		if (best == null) {
			return my;
		}
		// A large ungrouped cluster is recorded for isStickyTarget and traded for the unit nearest
		// its centre.
		if (best.groupId == 0 && bestAllies >= constants[1]) {
			lastTargetX = best.bound;
			lastTargetY = best.frameCount;
			lastTargetTime = now;
			return centroidTarget(world, best, targetType, mapId, me, other);
		}
		short groupId = best.groupId;
		return best;
	}

	public static ByteTableHolder pickTarget(BaseTask world, ByteTableHolder my, Actor me, int targetType, int mapId, Actor other) {
		refreshCache();
		if (world == null || me == null || world.suspended || GameLoop.flagE) {
			return my;
		}
		SyncVector units = World.units;
		if (units == null || units.size() == 0) {
			return null;
		}
		ByteTableHolder best = pickNearestCandidate(world, my, me, targetType, mapId, other);
		return best;
	}

	/**
	 * Averages the positions of ungrouped candidates inside seed's isNear box, summing in long,
	 * and returns seed when fewer than constants[10] qualify. Otherwise the unit with the smallest
	 * |dx| + (|dy| << constants[2]) wins. seed stays if no unit scores below constants[4].
	 */
	private static ByteTableHolder centroidTarget(BaseTask world, ByteTableHolder seed, int targetType, int mapId, Actor me, Actor other) {
		SyncVector units = World.units;
		long sumX = 0L;
		long sumY = 0L;
		int count = constants[0];
		for (int i=constants[0];i<units.size();i++) {
			ByteTableHolder u = unitAt(units, i);
			if (u == null || u.groupId != 0) {
				continue;
			}
			if (isNear(u.bound, u.frameCount, seed.bound, seed.frameCount)
					&& isCandidate(world, u, targetType, mapId, me, other)) {
				sumX += u.bound;
				sumY += u.frameCount;
				count++;
			}
		}
		if (count < constants[10]) {
			return seed;
		}
		int centerX = (int) (sumX / count);
		int centerY = (int) (sumY / count);
		ByteTableHolder best = seed;
		int bestScore = constants[4];
		for (int i=constants[0];i<units.size();i++) {
			ByteTableHolder u = unitAt(units, i);
			if (u == null || u.groupId != 0) {
				continue;
			}
			if (isNear(u.bound, u.frameCount, seed.bound, seed.frameCount)
					&& isCandidate(world, u, targetType, mapId, me, other)) {
				int score = TrigTable.abs(u.bound - centerX) + (TrigTable.abs(u.frameCount - centerY)<<constants[2]);
				if (score < bestScore) {
					bestScore = score;
					best = u;
				}
			}
		}
		return best;
	}

	/**
	 * Inclusive box test, constants[12] horizontally and constants[13] vertically, not a circular
	 * distance.
	 */
	public static boolean isNear(int x1, int y1, int x2, int y2) {
		return TrigTable.abs(x1 - x2) <= constants[12] &&
				TrigTable.abs(y1 - y2) <= constants[13];
	}

	private static boolean isValidUnit(ByteTableHolder unit) {
		return unit != null && unit.health > 0 && unit.state != 0 && unit.state != constants[2];
	}

	/**
	 * Checks stop at the first failure, so world.allows only sees units that passed everything
	 * before it.
	 */
	private static boolean isCandidate(BaseTask world, ByteTableHolder candidate, int targetType, int mapId, Actor me, Actor other) {
		if (
			!isValidUnit(candidate)
			|| !isAllowedTile(candidate.groupId, mapId)
			|| !matchesTypeFilter(candidate, targetType)
			|| SettingsForm6.matchesThreshold(candidate)
			|| !isSafeTarget(candidate, me, other)
			|| !withinRange(candidate)
			|| !world.allows(mapId, candidate)
		) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Without another actor, or when that actor shares me's group, every candidate passes;
	 * otherwise the candidate must lie within constants[8] of it.
	 */
	private static boolean isSafeTarget(ByteTableHolder candidate, Actor me, Actor other) {
		if (other == null || other.groupId == me.groupId) {
			return constants[2] != 0;
		}
		int enemyDistance = TrigTable.distance(candidate.bound, candidate.frameCount, other.posX, other.posY);
		return enemyDistance <= constants[8];
	}

	/**
	 * Rejects typeId constants[18], and typeId constants[19] while in state constants[14]. With
	 * GameLoop.flagM set and targetType equal to constants[3], positive gameCells entries form an
	 * allow list, and if there are none every type passes. Otherwise a negative targetType accepts
	 * any type.
	 */
	private static boolean matchesTypeFilter(ByteTableHolder candidate, int targetType) {
		if (!(candidate.typeId != constants[18] && (candidate.typeId != constants[19] || candidate.state != constants[14]))) {
			return constants[0] != 0;
		}
		if (GameLoop.flagM && targetType == constants[3]) {
			boolean hasRestrictions = constants[0] != 0;
			for (int i = constants[0]; i < GameLoop.gameCells.length; i++) {
				if (GameLoop.gameCells[i] <= 0) {
					continue;
				}
				hasRestrictions = constants[2] != 0;
				if (candidate.typeId == GameLoop.gameCells[i]) {
					return constants[2] != 0;
				}
			}
			if(!hasRestrictions) {
				return constants[2] != 0;
			}
			return constants[0] != 0;
		}
		return !(targetType >= 0 && candidate.typeId != targetType);
	}

	/**
	 * Ungrouped unit near the last target (within constants[15] and constants[16]) chosen within
	 * the last 10 s, with health at most 40% of bufferSize: 40 of 100 gives 4000 <= 4000 and
	 * passes, while 41 fails.
	 */
	private static boolean isStickyTarget(ByteTableHolder candidate, long now) {
		return candidate.groupId == 0
				&& lastTargetTime > 0L
				&& now - lastTargetTime <= 10000L
				&& TrigTable.abs(candidate.bound - lastTargetX) <= constants[15]
				&& TrigTable.abs(candidate.frameCount - lastTargetY) <= constants[16]
				&& candidate.bufferSize > 0
				&& candidate.health * 100L <= candidate.bufferSize * 40L;
	}

	/**
	 * A negative GameLoop.maxRetries disables the limit; otherwise it caps the distance from
	 * (countJ2, countK).
	 */
	private static boolean withinRange(ByteTableHolder candidate) {
		if (GameLoop.maxRetries < 0) {
			return constants[2] != 0;
		}
		return TrigTable.distance(GameLoop.countJ2, GameLoop.countK, candidate.bound, candidate.frameCount) <= GameLoop.maxRetries;
	}

	private static void refreshCache() {
		BaseTask world = GameLoop.currentScreen;
		// A change to any of the three keys clears the idle clock and the sticky target, so a new
		// screen or version starts fresh.
		if (cachedVersion != Collision.version || cachedMode != GameLoop.entityChanges || cachedWorld != world) {
			cachedVersion = Collision.version;
			cachedMode = GameLoop.entityChanges;
			cachedWorld = world;
			idleSince = 0L;
			lastTargetX = constants[0];
			lastTargetY = constants[0];
			lastTargetTime = 0L;
		}
	}

	// a negative mask allows every group; otherwise the group's bit must be set
	private static boolean isAllowedTile(int groupId, int mapId) {
		if (mapId < 0) {
			return constants[2] != 0;
		}
		if (groupId == 0 && (mapId & constants[2]) != 0) {
			return constants[2] != 0;
		}
		if (groupId == constants[2] && (mapId & constants[10]) != 0) {
			return constants[2] != 0;
		}
		if (groupId == constants[10] && (mapId & constants[17]) != 0) {
			return constants[2] != 0;
		}
		if (groupId == constants[1] && (mapId & constants[14]) != 0) {
			return constants[2] != 0;
		}
		// Any other group id, or a group whose bit is clear, is rejected.
		return constants[0] != 0;
	}

	/**
	 * Uses the same scheme as MessageBox.decodeText: the last two bytes are a checksum, and a
	 * mismatch returns an empty string.
	 */
	private static String decodeText(byte[] data) {
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] salt = {};
		for (int i = 0; i < len; i++) {
			int k1 = (i * 13) & 0xFF;
			out[i] = (byte) (((data[i] & 0xFF) ^ k1 ^ (salt[(3 + i * 7)&0xF] & 0xFF)) - (salt[i&0xF] & 0xFF));
		}
		int s = 0;
		for (int i = 0; i < len; i++) {
			s = ((s * 31 + (out[i] & 0xFF)) & 0xFFFF);
		}
		int ex = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (s != ex) return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

	static {
		initStrings();
		initNumbers();
	}
}
