/*
 * Builds and animates a branching line effect from a set of target points around a center point.
 * spawn filters the points and registers a new instance in the shared active-effects list. build
 * fills one segment list per target with jittered steps that walk from the center, or in a closed
 * shape from the previous target, toward that target, then adds short side branches. update
 * rebuilds the segments on a fixed frame cadence and drops the instance once its age passes a
 * limit, and draw renders each stored point as a line to the element whose index its layer field
 * holds.
 */
package game20;

public final class Spawner extends EffectBase {

	private boolean mirrored;

	/**
	 * Target points shared with build and update; build may reorder them in place.
	 */
	private GuardedVector points;

	private boolean closed;

	private int angle;

	private Point anchor;

	private int frameCounter;

	private int age;

	/**
	 * One list per target point. Within a list, each point's layer is the index of the element it
	 * connects to.
	 */
	private GuardedVector segments[];

	private int colors[];

	private static int opaqueFlag;

	private static int[] intTable;

	private static String stringTable;

	static {
		initStringTable();
		initIntTable();
	}

	// Decodes a checksummed byte blob; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (Spawner.opaqueFlag != Spawner.opaqueFlag) {
			int ignored = Spawner.opaqueFlag;
		}
		int len = encoded.length - 2;
		byte[] result = new byte[len];
		byte[] key = {};

		for (int i = 0; i < len; i++) {
			int kIdx = (i * 7 + 3) & 0xF;
			int roundKey = kIdx & 0xF;
			int dataByte = encoded[i] & 0xFF;
			int indexByte = (i * 13) & 0xFF;
			int keyByte = key[roundKey] & 0xFF;
			result[i] = (byte) (((dataByte ^ indexByte) ^ keyByte) - (key[i & 0xF] & 0xFF) & 0xFF);
		}

		// The check is a 31-multiplier polynomial hash over the decoded bytes, masked to 16 bits
		// and compared with the last two input bytes read big-endian.
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (hash != expected) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	private static void initStringTable() {
		if (Spawner.opaqueFlag != Spawner.opaqueFlag) {
			int ignored = Spawner.opaqueFlag;
		}
		stringTable = decodeString(new byte[]{});
	}

	// Unpacks four chars per int from the decoded string.
	private static void initIntTable() {
		if (Spawner.opaqueFlag != Spawner.opaqueFlag) {
			int ignored = Spawner.opaqueFlag;
		}
		String packed = Spawner.stringTable;
		// The count rounds down, so trailing characters that do not fill a group of four are
		// ignored; a 10-character string gives 2 ints.
		int count = packed.length() / 4;
		Spawner.intTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			Spawner.intTable[idx] = (packed.charAt(idx * 4) << 24) | (packed.charAt(idx * 4 + 1) << 16) | (packed.charAt(idx * 4 + 2) << 8) | packed.charAt(idx * 4 + 3);
		}
	}

	private long lastTime;

	private int timeout;

	public Spawner() {
		colors = new int[intTable[0]];
		colors[intTable[1]] = intTable[2];
		colors[intTable[3]] = intTable[4];
		points = new GuardedVector();
		lastTime = 0L;
		// closed and mirrored are true exactly when table entries 1 and 3 are nonzero.
		closed = (intTable[1] != 0);
		mirrored = (intTable[3] != 0);
		age = intTable[1];
		angle = intTable[1];
		frameCounter = intTable[1];
		timeout = intTable[5];
	}

	public static void spawn(GuardedVector pointSet, Point center, boolean closedShape, int color) {
		if (Spawner.opaqueFlag != Spawner.opaqueFlag) {
			int ignored = Spawner.opaqueFlag;
		}
		Spawner spawner = new Spawner();
		// Sets the highlight color; slot 1 keeps the default base color set in the constructor.
		spawner.colors[intTable[3]] = color;
		for (int i = intTable[1]; i < pointSet.size(); i++) {
			Point p = (Point) pointSet.elementAt(i);
			// Drops points whose x or y distance from the center reaches the table limits; null
			// points are kept. The i-- stops the element that shifts into slot i from being
			// skipped.
			if (p != null && (GameMath.abs(p.x - center.x) >= intTable[6] || GameMath.abs(p.y - center.y) >= intTable[7])) {
				pointSet.removeElementAt(i--);
			}
		}
		spawner.build(pointSet, center, closedShape);
		EffectBase.activeEffects.addElement(spawner);
	}

	private void build(GuardedVector pts, Point center, boolean isClosed) {
		if (Spawner.opaqueFlag != Spawner.opaqueFlag) {
			int ignored = Spawner.opaqueFlag;
		}
		// With no points, segments and anchor stay as they were, so update can find anchor still
		// null.
		if (pts.size() == 0) {
			return;
		}
		closed = isClosed;
		if (!isClosed) {
			// Sort the points by x ascending.
			GuardedVector arr = pts;
			int len = arr.size();
			// Exchange sort: after each pass over j, slot i holds the smallest x among the
			// remaining points.
			for (int i = intTable[1]; i < len - intTable[3]; i++) {
				Point min = (Point) arr.elementAt(i);
				for (int j = i + intTable[3]; j < len; j++) {
					Point probe = (Point) arr.elementAt(j);
					if (min.x > probe.x) {
						arr.setElementAt(min, j);
						arr.setElementAt(probe, i);
						min = probe;
					}
				}
			}
		}
		points = pts;
		anchor = center;
		segments = new GuardedVector[pts.size()];
		for (int i = intTable[1]; i < segments.length; i++) {
			segments[i] = new GuardedVector();
		}
		center.layer = (byte) intTable[8];
		segments[intTable[1]].addElement(center);
		int startIdx = intTable[8];
		for (int step = intTable[1]; step < pts.size(); step++) {
			int sx = center.x, sy = center.y;
			// The first step of a closed shape starts at the center; later steps start at the
			// point whose index startIdx still holds, which is the previous target.
			if (closed && startIdx != intTable[8]) {
				Point anchorPt = (Point) pts.elementAt(startIdx);
				sx = anchorPt.x;
				sy = anchorPt.y;
			}
			if (closed) {
				startIdx++;
			} else {
				// Pick a random point that has not been used yet.
				int zeroCount = intTable[1];
				GuardedVector arr = pts;
				for (int i3 = intTable[1]; i3 < arr.size(); i3++) {
					if (((Point) arr.elementAt(i3)).frame == intTable[8]) {
						zeroCount++;
					}
				}
				int chosen = intTable[8];
				if (zeroCount != 0) {
					int targetCount = GameMath.randomBelow(zeroCount);
					int counter = intTable[1];
					for (int i4 = intTable[1]; i4 < arr.size(); i4++) {
						Point target = (Point) arr.elementAt(i4);
						if (target.frame == intTable[8]) {
							if (targetCount == counter) {
								target.frame = (short) intTable[1];
								chosen = i4;
								break;
							}
							counter++;
						}
					}
				}
				startIdx = chosen;
			}
			// hi is the last index in the segment, so the first new point links back to the
			// previous tail and each later point to its predecessor.
			int hi = segments[startIdx].size() - intTable[3];
			Point pLast = (Point) pts.elementAt(startIdx);
			int baseAngle = GameMath.atan2Degrees(pLast.x - sx, -(pLast.y - sy));
			int length = GameMath.randomBelow(intTable[9]) + intTable[10];
			// Walk in jittered steps toward the target point until it is reached.
			for (int part = intTable[1]; ; part++) {
				int core = intTable[1];
				if (part != 0) {
					core = baseAngle - intTable[11] + GameMath.randomBelow(intTable[10]);
				}
				int randAngle = GameMath.normalizeAngle(core);
				// Sine and cosine are fixed-point; the shift scales the product back down. On part
				// 0 the offset is zero, so the first point sits on the start.
				int offX = (length * part * GameMath.sin(randAngle)) >> intTable[10];
				int offY = -(length * part * GameMath.cos(randAngle)) >> intTable[10];
				Point np = new Point(sx + offX, sy + offY, hi++);
				segments[startIdx].addElement(np);
				// Stops once the step is within table entry 12 of the full start-to-target
				// distance.
				if (GameMath.distance(sx, sy, sx + offX, sy + offY) >= GameMath.distance(sx, sy, pLast.x, pLast.y) - intTable[12]) {
					break;
				}
			}
		}
		for (int i = intTable[1]; i < segments.length; i++) {
			int sz = segments[i].size();
			Point inner = (Point) pts.elementAt(i);
			// Links the target to the last walk point. The duplicate added next carries the same
			// link and the marker frame, so draw highlights it.
			inner.layer = (byte) (segments[i].size() - intTable[3]);
			inner.frame = (short) intTable[8];
			Point dup = new Point(inner.x, inner.y, inner.layer);
			dup.frame = (short) intTable[8];
			segments[i].addElement(dup);
			// Add short random side branches along each segment.
			for (int seg = intTable[3]; seg < sz; seg++) {
				Point origin = (Point) segments[i].elementAt(seg);
				int branches = GameMath.randomBelow(intTable[0]);
				for (int br = intTable[1]; br < branches; br++) {
					int rotate = intTable[13] + GameMath.randomBelow(intTable[13]);
					int magnitude = intTable[11] + GameMath.randomBelow(intTable[10]);
					int dx = (magnitude * GameMath.sin(GameMath.normalizeAngle(rotate))) >> intTable[10];
					int dy = -(magnitude * GameMath.cos(GameMath.normalizeAngle(rotate))) >> intTable[10];
					Point added = new Point(origin.x + dx, origin.y + dy, seg);
					added.frame = (short) intTable[1];
					segments[i].addElement(added);
				}
			}
		}
	}

	@Override
	public final void update() {
		if (Spawner.opaqueFlag != Spawner.opaqueFlag) {
			int ignored = Spawner.opaqueFlag;
		}
		if (anchor == null) {
			// A missing anchor means build never ran with points, so the effect is moved to the
			// idle list instead of updated.
			EffectBase.idleEffects.addElement(this);
			return;
		}
		try {
			if ((GameCanvas.frameCounter % intTable[0]) != intTable[3]) {
				return;
			}
			// Resets every point to the unused marker so the next build can choose among all of
			// them again.
			anchor.layer = (byte) intTable[8];
			anchor.frame = (short) intTable[8];
			for (int i = intTable[1]; i < points.size(); i++) {
				Point p = (Point) points.elementAt(i);
				p.frame = (short) intTable[8];
				p.layer = (byte) intTable[8];
			}
			if (closed && mirrored) {
				if (points.size() > intTable[3]) {
					// The millisecond clock divided by 10 counts hundredths of a second, so the
					// anchor advances to the next point at most once every 300 ms, shrinking the
					// list by one each time.
					if (System.currentTimeMillis() / 10L - lastTime > 30L) {
						lastTime = System.currentTimeMillis() / 10L;
						anchor = (Point) points.elementAt(intTable[1]);
						points.removeElementAt(intTable[1]);
					}
				}
			}
			build(points, anchor, closed);
			// Once age exceeds table entry 14, the effect leaves the active list and timeout
			// returns to its starting value.
			if (age > intTable[14]) {
				timeout = intTable[5];
				EffectBase.activeEffects.removeElement(this);
			}
			age += intTable[3];
		} catch (Exception e) {
		}
	}

	@Override
	public final void draw(ScaledGraphics sg) {
		if (Spawner.opaqueFlag != Spawner.opaqueFlag) {
			int ignored = Spawner.opaqueFlag;
		}
		// frameCounter counts the lines visited in this draw call.
		frameCounter = intTable[1];
		angle += intTable[3];
		if (angle >= intTable[15]) {
			angle = intTable[1];
		}
		if (segments == null) {
			return;
		}
		for (int seg = intTable[1]; seg < segments.length; seg++) {
			for (int i = intTable[1]; i < segments[seg].size(); i++) {
				Point start = (Point) segments[seg].elementAt(i);
				// Skips points whose layer does not index an element of this segment.
				if (start.layer < 0 || start.layer >= segments[seg].size()) {
					continue;
				}
				Point end = (Point) segments[seg].elementAt(start.layer);
				if (GameCanvas.isInsideView(start.x, start.y) && GameCanvas.isInsideView(end.x, end.y)) {
					sg.setColor(colors[intTable[1]]);
					sg.drawLine(start.x, start.y, end.x, end.y);
					if (start.frame == intTable[8]) {
						sg.setColor(colors[intTable[3]]);
						// Marked points get a second line in the highlight color, shifted
						// horizontally by table entry 3; mirrored closed shapes get a third on the
						// other side.
						sg.drawLine(start.x - intTable[3], start.y, end.x - intTable[3], end.y);
						if (closed && mirrored) {
							sg.drawLine(start.x + intTable[3], start.y, end.x + intTable[3], end.y);
						}
					}
				}
				if (closed && mirrored) {
					frameCounter += intTable[3];
					// In mirrored closed shapes each call stops after timeout lines and raises the
					// limit, so every frame reveals more of the shape.
					if (frameCounter >= timeout) {
						timeout += intTable[5];
						return;
					}
				}
			}
			Point pv = (Point) points.elementAt(seg);
			// Advances a per-target counter after each segment, wrapping to table entry 1 at table
			// entry 15.
			pv.depth += intTable[3];
			if (pv.depth >= intTable[15]) {
				pv.depth = (byte) intTable[1];
			}
		}
	}
}
