/*
 * Moves a sprite position toward the engine's battle or target2 and draws it facing that point.
 * update recomputes the target point on each call and eases x and y toward it with fixed-point
 * remainders. It counts delay down and calls reset once the position lies inside the target's box
 * or delay reaches zero, or at once when neither target exists. reset detaches the tracker from
 * the engine, zeroes its state and asks the engine to refresh targets and, when visible2, the
 * camera. draw maps the angle to the target through thresholds to a sector, which picks a frame
 * via indexTable and a rotation from angles.
 */
package game22;

public final class SpriteTracker
{
	private static int		guard;
	/**
	 * Low bits of accumulated motion carried between updates, kept by masking with intTable[8].
	 */
	private int				remainderY;
	/**
	 * Distance to the target shifted left by intTable[5], added to remainderX each update.
	 */
	private int				stepX;
	private static int[]	angles;
	private static int[]	intTable;

	private int				stepY;
	private int				targetY;
	public int				x;
	/**
	 * Counted down by intTable[9] per update while positive; reaching zero forces reset even
	 * outside the target box.
	 */
	public int				delay;

	private int				remainderX;
	private Tables			target;
	private Unit			engine;
	private int				targetX;
	private static String	tableString;
	public int				y;

	private static int[]	thresholds;
	private static byte[]	indexTable;

	public SpriteTracker(Unit engine, Tables target)
	{
		delay = intTable[0];
		this.target = null;
		this.engine = engine;
		this.target = target;
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] data)
	{
		if (guard != guard)
			guard = guard;
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx = 0; idx < len; idx++)
			out[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0xF] & 0xFF)) - (key[idx & 0xF] & 0xFF) & 0xFF);
		int checksum = 0;
		for (int j = 0; j < len; j++)
			checksum = (checksum * 31 + (out[j] & 0xFF)) & 0xFFFF;
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
			return "";
		try
		{
			return new String(out, 0, len, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	public final void draw(ScaledGraphics graphics)
	{
		if (guard != guard)
			guard = guard;
		// dy is negated, so a target above (smaller y) gives a positive second argument.
		int angle = Trig.atan2Angle(targetX - x, -(targetY - y));
		int sector = intTable[0];
		int idx = intTable[0];
		// Find the angular sector the direction to the target falls into.
		do
		{
			// Running past the last threshold pair without a match falls back to sector
			// intTable[0].
			if (idx >= thresholds.length - intTable[9])
			{
				sector = intTable[0];
				break;
			}
			// Consecutive thresholds form inclusive ranges, and the first range holding the angle
			// wins.
			if (angle >= thresholds[idx] && angle <= thresholds[idx + intTable[9]])
			{
				// Sectors at or above intTable[10] fold back to intTable[0], keeping the index
				// below the length of angles.
				sector = idx >= intTable[10] ? intTable[0] : idx;
				break;
			}
			idx++;
		} while (true);
		int frame = sector;
		// Any exception while drawing, such as a missing frame in target.values, is swallowed and
		// that frame is simply not drawn.
		try
		{
			SpriteSheet.drawFrame(graphics, target.values[indexTable[frame]], x, y, angles[frame], intTable[3]);
		}
		catch (Exception ex)
		{
		}
	}

	// Unpacks four chars of tableString into each int.
	private static void initIntTable()
	{
		if (guard != guard)
			guard = guard;
		String s = tableString;
		int n = s.length() / 4;
		intTable = new int[n];
		for (int i1 = 0; i1 < n; i1++)
			intTable[i1] = (s.charAt(i1 * 4) << 24) | (s.charAt(i1 * 4 + 1) << 16) | (s.charAt(i1 * 4 + 2) << 8) |
					s.charAt(i1 * 4 + 3);
	}

	private static void initTableString()
	{
		if (guard != guard)
			guard = guard;
		tableString = decodeString(new byte[]{});
	}

	// Moves the position toward the current target; resets once it is inside the target's bounds or no target is left.
	public final void update()
	{
		if (guard != guard)
			guard = guard;
		// battle takes priority over target2 whenever both are set.
		if (engine.battle != null || engine.target2 != null)
		{
			if (engine.battle != null)
			{
				targetX = engine.battle.posX;
				// The aim point sits above the target's position by half its height when
				// intTable[1] is 2; target2 uses attackRange in place of height.
				targetY = engine.battle.posY - engine.battle.height / intTable[1];
			}
			else if (engine.target2 != null)
			{
				targetX = engine.target2.posX;
				targetY = engine.target2.posY - engine.target2.attackRange / intTable[1];
			}
			int dx = targetX - x;
			int dy = targetY - y;
			// Picks the easing shift from the signed sum dx+dy: intTable[1] by default,
			// intTable[3] or intTable[5] for smaller sums. A larger shift moves a smaller fraction
			// of the gap per update.
			int shift = intTable[1];
			if (dx + dy < intTable[2])
				shift = intTable[3];
			else if (dx + dy < intTable[4])
				shift = intTable[5];
			if (x != targetX)
				if (dx > 0 && dx < intTable[6])
					x = targetX;
				else if (dx < 0 && dx > intTable[7])
					x = targetX;
				else
				{
					// Parsed as (targetX - x) << intTable[5]. x advances by the whole units in
					// remainderX >> shift, and the mask keeps only the fraction for the next call.
					stepX = targetX - x << intTable[5];
					remainderX += stepX;
					x += remainderX >> shift;
					remainderX &= intTable[8];
				}
			if (y != targetY)
				if (dy > 0 && dy < intTable[6])
					y = targetY;
				else if (dy < 0 && dy > intTable[7])
					y = targetY;
				else
				{
					stepY = targetY - y << intTable[5];
					remainderY += stepY;
					y += remainderY >> shift;
					remainderY &= intTable[8];
				}
			// The box is centred on the aim point: half of battle's width and height, or half of
			// target2's maxMana across and attackRange down.
			int minX = intTable[0];
			int minY = intTable[0];
			int maxX = intTable[0];
			int maxY = intTable[0];
			if (engine.battle != null)
			{
				minX = targetX - engine.battle.width / intTable[1];
				maxX = targetX + engine.battle.width / intTable[1];
				minY = targetY - engine.battle.height / intTable[1];
				maxY = targetY + engine.battle.height / intTable[1];
			}
			else if (engine.target2 != null)
			{
				minX = targetX - engine.target2.maxMana / intTable[1];
				maxX = targetX + engine.target2.maxMana / intTable[1];
				minY = targetY - engine.target2.attackRange / intTable[1];
				maxY = targetY + engine.target2.attackRange / intTable[1];
			}
			if (delay > 0)
				delay -= intTable[9];
			// While delay is nonzero, only a position outside the box keeps the tracker alive;
			// being inside, or delay at zero, ends in reset.
			if (delay != 0)
				if (x < minX || x > maxX || y < minY || y > maxY)
					return;
			reset();
			return;
		}
		reset();
	}

	private void reset()
	{
		if (guard != guard)
			guard = guard;
		// Clearing engine.sprite detaches this tracker before the engine picks new targets.
		engine.sprite = null;
		int zero = intTable[0];
		remainderY = zero;
		remainderX = zero;
		stepY = zero;
		stepX = zero;
		targetY = zero;
		targetX = zero;
		y = zero;
		x = zero;
		engine.updateTargets();
		if (engine.visible2)
			engine.updateCamera();
	}

	static
	{
		// Every table below is indexed and filled through intTable, so both init calls must run
		// first.
		initTableString();
		initIntTable();
		// Maps each sector to the index of its frame in target.values; its size is intTable[11].
		byte[] indexBytes = new byte[intTable[11]];
		indexBytes[intTable[0]] = (byte) intTable[0];
		indexBytes[intTable[9]] = (byte) intTable[9];
		indexBytes[intTable[5]] = (byte) intTable[5];
		indexBytes[intTable[3]] = (byte) intTable[9];
		indexBytes[intTable[1]] = (byte) intTable[0];
		indexBytes[intTable[6]] = (byte) intTable[9];
		indexBytes[intTable[12]] = (byte) intTable[5];
		indexBytes[intTable[13]] = (byte) intTable[9];
		indexBytes[intTable[14]] = (byte) intTable[0];
		indexBytes[intTable[15]] = (byte) intTable[9];
		indexBytes[intTable[16]] = (byte) intTable[5];
		indexBytes[intTable[17]] = (byte) intTable[9];
		indexBytes[intTable[18]] = (byte) intTable[0];
		indexBytes[intTable[19]] = (byte) intTable[9];
		indexBytes[intTable[20]] = (byte) intTable[5];
		indexBytes[intTable[8]] = (byte) intTable[9];
		indexBytes[intTable[10]] = (byte) intTable[0];
		indexBytes[intTable[21]] = (byte) intTable[9];
		indexBytes[intTable[22]] = (byte) intTable[5];
		indexBytes[intTable[23]] = (byte) intTable[9];
		indexBytes[intTable[24]] = (byte) intTable[0];
		indexBytes[intTable[25]] = (byte) intTable[9];
		indexBytes[intTable[26]] = (byte) intTable[5];
		indexBytes[intTable[27]] = (byte) intTable[9];
		indexBytes[intTable[28]] = (byte) intTable[0];
		indexTable = indexBytes;
		// Holds the range bounds that draw reads as consecutive pairs; its size is intTable[22].
		int[] thresholdInts = new int[intTable[22]];
		thresholdInts[intTable[0]] = intTable[0];
		thresholdInts[intTable[9]] = intTable[8];
		thresholdInts[intTable[5]] = intTable[29];
		thresholdInts[intTable[3]] = intTable[30];
		thresholdInts[intTable[1]] = intTable[31];
		thresholdInts[intTable[6]] = intTable[32];
		thresholdInts[intTable[12]] = intTable[33];
		thresholdInts[intTable[13]] = intTable[34];
		thresholdInts[intTable[14]] = intTable[35];
		thresholdInts[intTable[15]] = intTable[36];
		thresholdInts[intTable[16]] = intTable[37];
		thresholdInts[intTable[17]] = intTable[38];
		thresholdInts[intTable[18]] = intTable[39];
		thresholdInts[intTable[19]] = intTable[40];
		thresholdInts[intTable[20]] = intTable[41];
		thresholdInts[intTable[8]] = intTable[42];
		thresholdInts[intTable[10]] = intTable[43];
		thresholdInts[intTable[21]] = intTable[44];
		thresholds = thresholdInts;
		// Rotation passed to drawFrame for each sector; its length intTable[10] is the limit draw
		// folds sectors under.
		int[] angleInts = new int[intTable[10]];
		angleInts[intTable[0]] = intTable[0];
		angleInts[intTable[9]] = intTable[0];
		angleInts[intTable[5]] = intTable[0];
		angleInts[intTable[3]] = intTable[13];
		angleInts[intTable[1]] = intTable[12];
		angleInts[intTable[6]] = intTable[12];
		angleInts[intTable[12]] = intTable[12];
		angleInts[intTable[13]] = intTable[5];
		angleInts[intTable[14]] = intTable[5];
		angleInts[intTable[15]] = intTable[3];
		angleInts[intTable[16]] = intTable[3];
		angleInts[intTable[17]] = intTable[1];
		angleInts[intTable[18]] = intTable[6];
		angleInts[intTable[19]] = intTable[6];
		angleInts[intTable[20]] = intTable[6];
		angleInts[intTable[8]] = intTable[9];
		angles = angleInts;
	}
}
