/*
 * Builds and draws a branching trail that runs from a head point out to each point in a list.
 * addTrail drops points too far from the head, builds the segment tree and registers the sprite in
 * Effect2.activeList. buildSegments rebuilds all segments from the shared points vector. update
 * reruns it on selected ticks, in loop mode moves the head along the list, and removes the sprite
 * once age passes a limit. paint draws each stored point to its parent. All constants come from
 * the static numberTable, which the static initializer fills before any instance exists.
 */
package game13;

public final class TrailSprite extends Effect2 {

	/**
	 * One vector per target point; each Point's layer field is the index of its parent within the
	 * same vector, and paint draws a line from the point to that parent.
	 */
	private SyncVector[] segments;
	private SyncVector points;
	private int phase;
	private int[] colors;
	private boolean closed;
	private boolean loopEnabled;
	private Point head;
	private int age;
	private int frameCount;
	private long lastTickTime;

	public TrailSprite() {
		colors = new int[numberTable[0]];
		colors[numberTable[1]] = numberTable[2];
		colors[numberTable[3]] = numberTable[4];
		points = new SyncVector();
		lastTickTime = 0;
		closed = numberTable[1] != 0;
		loopEnabled = numberTable[3] != 0;
		age = numberTable[1];
		phase = numberTable[1];
		frameCount = numberTable[1];
		budget = numberTable[5];
	}

	public static void addTrail(SyncVector pointList, Point head, boolean loop, int colorSeed) {
		TrailSprite effect = new TrailSprite();
		effect.colors[numberTable[3]] = colorSeed;
		int i = numberTable[1];
		// Removing with i-- and then i++ keeps i on the element that slid into the removed slot,
		// so no point is skipped; null entries are kept.
		while (i < pointList.size()) {
			Point pt = (Point)pointList.elementAt(i);
			if (pt != null) {
				if (Trig.abs(pt.x - head.x) >= numberTable[6] || Trig.abs(pt.y - head.y) >= numberTable[7]) {
					pointList.removeElementAt(i--);
				}
			}
			i++;
		}
		effect.buildSegments(pointList, head, loop);
		Effect2.activeList.addElement(effect);
	}

	private void buildSegments(SyncVector pointList, Point head, boolean loop) {
		if (pointList.size() == 0) {
			return;
		}
		closed = loop;
		int i;
		// Without loop, this is an in-place sort by ascending x; setting a = b keeps a as the
		// smallest x found so far for slot i.
		if (!loop) {
			SyncVector order = pointList;
			int sz = order.size();
			for (i = numberTable[1]; i < sz - numberTable[3]; i++) {
				Point a = (Point)order.elementAt(i);
				for (int j = i + numberTable[3]; j < sz; j++) {
					Point b = (Point)order.elementAt(j);
					if (a.x > b.x) {
						order.setElementAt(a, j);
						order.setElementAt(b, i);
						a = b;
					}
				}
			}
		}
		points = pointList;
		this.head = head;
		segments = new SyncVector[pointList.size()];
		for (i = numberTable[1]; i < segments.length; i++) {
			segments[i] = new SyncVector();
		}
		head.layer = (byte)numberTable[8];
		segments[numberTable[1]].addElement(head);
		int nextIdx = numberTable[8];
		i = numberTable[1];
		while (i < pointList.size()) {
			int refX = head.x;
			int refY = head.y;
			// In loop mode, once nextIdx has moved off its starting value, each path starts from
			// the previous target, so the trail chains point to point instead of fanning out from
			// the head.
			if (loop && nextIdx != numberTable[8]) {
				Point prev = (Point)pointList.elementAt(nextIdx);
				refX = prev.x;
				refY = prev.y;
			}
			if (loop) {
				nextIdx++;
			} else {
				SyncVector lst = pointList;
				int cnt = numberTable[1];
				int ci = numberTable[1];
				// Counts the points still carrying the marker tag, picks one of them at random,
				// and clears its tag so the same target is not picked twice.
				while (ci < lst.size()) {
					if (((Point)lst.elementAt(ci)).tag == numberTable[8]) {
						cnt++;
					}
					ci++;
				}
				if (cnt != 0) {
					int pick = Trig.nextRandom(cnt);
					int iter = numberTable[1];
					nextIdx = numberTable[8];
					for (ci = numberTable[1]; ci < lst.size(); ci++) {
						Point pp = (Point)lst.elementAt(ci);
						if (pp.tag == numberTable[8]) {
							if (pick == iter) {
								pp.tag = (short)numberTable[1];
								nextIdx = ci;
								break;
							}
							iter++;
						}
					}
				} else {
					nextIdx = numberTable[8];
				}
			}
			// Starting at the last index makes the first new step's parent the vector's current
			// tail, and each later step's parent the step before it.
			int segIdx = segments[nextIdx].size() - numberTable[3];
			Point tgt = (Point)pointList.elementAt(nextIdx);
			int aim = Trig.angleOf(tgt.x - refX, -(tgt.y - refY));
			int stride = Trig.nextRandom(numberTable[9]) + numberTable[10];
			int walked = numberTable[1];
			// walk towards the target in jittered steps until it is reached
			while (true) {
				int dev = numberTable[1];
				if (walked != 0) {
					dev = aim - numberTable[11] + Trig.nextRandom(numberTable[10]);
				}
				int angle = Trig.normalizeAngle(dev);
				// This is fixed-point trig: the offset is stride times walked times cos or sin,
				// shifted right. y is negated both here and in angleOf, so angles are measured
				// with y pointing up.
				int sx = refX + (stride * walked * Trig.cos(angle) >> numberTable[10]);
				int sy = refY + (-(stride * walked * Trig.sin(angle)) >> numberTable[10]);
				Point seg = new Point(sx, sy, segIdx++);
				segments[nextIdx].addElement(seg);
				// Each step lies roughly stride times walked from the reference, so distance grows
				// until it reaches the target's distance minus a margin, which ends the walk.
				if (Trig.distance(refX, refY, sx, sy) >= Trig.distance(refX, refY, tgt.x, tgt.y) - numberTable[12]) {
					i++;
					break;
				}
				walked++;
			}
		}
		// A tail copy of the target is attached to the last walked step. Each walked point then
		// gets a random number of short side hairs whose parent is that point and whose tag is
		// cleared, so paint draws them in the first colour only.
		for (i = numberTable[1]; i < segments.length; i++) {
			int prevLen = segments[i].size();
			Point rootOfBranch = (Point)pointList.elementAt(i);
			rootOfBranch.layer = (byte)(segments[i].size() - numberTable[3]);
			rootOfBranch.tag = (short)numberTable[8];
			Point tail = new Point(rootOfBranch.x, rootOfBranch.y, rootOfBranch.layer);
			tail.tag = (short)numberTable[8];
			segments[i].addElement(tail);
			for (int k = numberTable[3]; k < prevLen; k++) {
				Point anchor = (Point)segments[i].elementAt(k);
				int hairCount = Trig.nextRandom(numberTable[0]);
				for (int h = numberTable[1]; h < hairCount; h++) {
					int deviation = numberTable[13] + Trig.nextRandom(numberTable[13]);
					int radius = numberTable[11] + Trig.nextRandom(numberTable[10]);
					int hx = radius * Trig.cos(Trig.normalizeAngle(deviation)) >> numberTable[10];
					int hy = -(radius * Trig.sin(Trig.normalizeAngle(deviation))) >> numberTable[10];
					Point hair = new Point(anchor.x + hx, anchor.y + hy, k);
					hair.tag = (short)numberTable[1];
					segments[i].addElement(hair);
				}
			}
		}
	}

	@Override
	public final void update() {
		if (head == null) {
			Effect2.idleList.addElement(this);
			return;
		}
		try {
			if (GameScreen.tick % numberTable[0] != numberTable[3]) {
				return;
			}
			head.layer = (byte)numberTable[8];
			head.tag = (short)numberTable[8];
			int i = numberTable[1];
			while (i < points.size()) {
				Point pt = (Point)points.elementAt(i);
				pt.tag = (short)numberTable[8];
				pt.layer = (byte)numberTable[8];
				i++;
			}
			if (closed && loopEnabled && points.size() > numberTable[3]) {
				// Dividing milliseconds by 10 gives hundredths of a second, so the head moves only
				// after more than 300 ms. For example, a stored value of 100 allows a move once
				// the current value reaches 131.
				if (System.currentTimeMillis() / 10 - lastTickTime > 30) {
					lastTickTime = System.currentTimeMillis() / 10;
					head = (Point)points.elementAt(numberTable[1]);
					points.removeElementAt(numberTable[1]);
				}
			}
			buildSegments(points, head, closed);
			if (age > numberTable[14]) {
				budget = numberTable[5];
				Effect2.activeList.removeElement(this);
			}
			age += numberTable[3];
		} catch (Exception ex) {
		}
	}

	private static int opaqueValue = 0;
	private static int[] numberTable;
	private static String stringTable;

	private static void initStrings() {
		if (opaqueValue != opaqueValue) opaqueValue = 0;
		byte[] encoded = new byte[]{};
		stringTable = decodeString(encoded);
	}

	/**
	 * Each byte is XORed with (i*13)&0xFF and with one key byte, then another key byte is
	 * subtracted, all masked to 8 bits. The last two input bytes are read as a big-endian 16-bit
	 * value.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueValue != opaqueValue) opaqueValue = 0;
		int length = data.length;
		byte[] decrypted = new byte[length - 2];
		byte[] key = new byte[] {};
		for (int i = 0; i < data.length - 2; i++) {
			decrypted[i] = (byte) ((((data[i] & 0xFF)
					^ ((i * 13) & 0xFF)
					^ (key[((i * 7) + 3) & 0x0F] & 0xFF))
					- (key[i & 0x0F] & 0xFF))
					& 0xFF);
		}
		// the last two bytes hold a checksum of the decoded text
		int checksum = 0;
		for (int i = 0; i < decrypted.length; i++) {
			// A 31-multiplier rolling hash kept to 16 bits; for example, bytes 1 then 2 give
			// 1*31+2 = 33.
			checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}
		int expectedChecksum = ((data[length - 2] & 0xFF) << 8) | (data[length - 1] & 0xFF);
		if (checksum != expectedChecksum) {
			return "";
		}
		try {
			return new String(decrypted, 0, decrypted.length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initNumberTable() {
		if (opaqueValue != opaqueValue) opaqueValue = 0;
		String data = stringTable;
		// Every four chars pack into one int, first char highest; leftover chars beyond a multiple
		// of four are ignored.
		int count = data.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | (data.charAt(i * 4 + 3));
		}
	}

	static {
		// This order is required because initNumberTable reads the stringTable that initStrings
		// sets.
		initStrings();
		initNumberTable();
	}

	/**
	 * In closed loop mode, this caps how many points one paint call draws; it is raised each time
	 * the cap is reached, so the trail appears a little more on each frame.
	 */
	private int budget;

	@Override
	public final void paint(ScaledGraphics g) {
		if (opaqueValue != opaqueValue) opaqueValue = 0;
		frameCount = numberTable[1];
		phase += numberTable[3];
		if (phase >= numberTable[15]) {
			phase = numberTable[1];
		}
		if (segments == null) {
			return;
		}
		for (int s = numberTable[1]; s < segments.length; s++) {
			for (int j = numberTable[1]; j < segments[s].size(); j++) {
				Point q = (Point)segments[s].elementAt(j);
				if (q.layer < 0 || q.layer >= segments[s].size()) continue;
				Point parent = (Point)segments[s].elementAt(q.layer);
				if (GameScreen.inPlayfield(q.x, q.y) && GameScreen.inPlayfield(parent.x, parent.y)) {
					g.setColor(colors[numberTable[1]]);
					g.drawLine(q.x, q.y, parent.x, parent.y);
					// Points with the marker tag (the targets' tails) get an extra line in the
					// second colour, offset one pixel to the left, plus a mirrored line on the
					// right in loop mode.
					if (q.tag == numberTable[8]) {
						g.setColor(colors[numberTable[3]]);
						g.drawLine(q.x - numberTable[3], q.y, parent.x - numberTable[3], parent.y);
						if (closed && loopEnabled) {
							g.drawLine(q.x + numberTable[3], q.y, parent.x + numberTable[3], parent.y);
						}
					}
				}
				if (closed && loopEnabled) {
					frameCount += numberTable[3];
					if (frameCount >= budget) {
						budget += numberTable[5];
						return;
					}
				}
			}
			Point pt = (Point)points.elementAt(s);
			// After drawing each vector, the matching point's mode counter advances and wraps to
			// its start value at the same limit as phase.
			pt.mode = (byte)(pt.mode + numberTable[3]);
			if (pt.mode >= numberTable[15]) {
				pt.mode = (byte)numberTable[1];
			}
		}
	}
}
