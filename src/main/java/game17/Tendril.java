package game17;

// Branching tendril effect. For every target point in `points` a jagged
// branch is grown from the origin (`head`) and stored in `segments[i]`,
// with short twigs sprouting along it; the branches are drawn as lines in
// the two colors of `palette`, skipping points that are not visible.

public final class Tendril extends EffectBase {

	private static int opFlag;

	// Encoded string, and the int table unpacked from it (four chars per int).
	private static String strTable;
	private static int[] numTable;

	private int maxTicks;
	private int age;
	private int ticks;
	private int phase;
	private boolean stepwise;
	private boolean animated;
	private long lastTime;
	private int[] palette;
	private Position head;
	private SyncVector points;
	private SyncVector[] segments;

	static {
		initStrings();
		initNumbers();
	}

	public Tendril() {
		int[] colors = new int[numTable[0]];
		colors[numTable[1]] = numTable[2];
		colors[numTable[3]] = numTable[4];
		palette = colors;
		points = new SyncVector();
		lastTime = 0L;
		stepwise = numTable[1] != 0;
		animated = numTable[3] != 0;
		age = numTable[1];
		phase = numTable[1];
		ticks = numTable[1];
		maxTicks = numTable[5];
	}

	// Creates a tendril effect: drops the points that are too far from the
	// origin, builds the branches and registers the effect. The caller's
	// color goes into the second palette slot.
	public static void spawnChain(SyncVector pointList, Position origin, boolean isStepwise, int chainColor) {
		if (opFlag != opFlag) {
			int flag = opFlag;
		}
		Tendril tendril;
		(tendril = new Tendril()).palette[numTable[3]] = chainColor;
		int i = numTable[1];
		// Remove points out of range of the origin.
		while (i < pointList.size()) {
			Position p;
			if ((p = (Position) pointList.elementAt(i)) != null
					&& (FixedTrig.abs(p.posX - origin.posX) >= numTable[6]
					|| FixedTrig.abs(p.posY - origin.posY) >= numTable[7])) {
				pointList.removeElementAt(i);
			} else {
				i++;
			}
		}
		tendril.buildSegments(pointList, origin, isStepwise);
		EffectBase.effects.addElement(tendril);
	}

	// Builds (or rebuilds) the segments[] tree from `pointList`. When
	// `isStepwise` is false, the list is first sorted ascending by posX.
	private void buildSegments(SyncVector pointList, Position origin, boolean isStepwise) {
		if (opFlag != opFlag) {
			int flag = opFlag;
		}
		if (pointList.size() == 0) {
			return;
		}
		this.stepwise = isStepwise;
		// Bubble sort by posX.
		if (!isStepwise) {
			SyncVector arr = pointList;
			int n = pointList.size();
			int i = numTable[1];
			while (i < n - numTable[3]) {
				Position p1 = (Position) arr.elementAt(i);
				int j = i + numTable[3];
				while (j < n) {
					Position p2 = (Position) arr.elementAt(j);
					if (p1.posX > p2.posX) {
						arr.setElementAt(p1, j);
						arr.setElementAt(p2, i);
						p1 = p2;
					}
					j++;
				}
				i++;
			}
		}
		this.points = pointList;
		this.head = origin;
		segments = new SyncVector[pointList.size()];
		int k = numTable[1];
		while (k < segments.length) {
			segments[k] = new SyncVector();
			k++;
		}
		origin.layer = (byte) numTable[8];
		segments[numTable[1]].addElement(origin);
		// Branch growth: pick the next target point and add nodes along a
		// jittered line toward it until it is reached.
		int stepIdx = numTable[8];
		int done = numTable[1];
		while (done < pointList.size()) {
			int prevX = origin.posX;
			int prevY = origin.posY;
			if (isStepwise && stepIdx != numTable[8]) {
				Position prevNode;
				prevX = (prevNode = (Position) pointList.elementAt(stepIdx)).posX;
				prevY = prevNode.posY;
			}
			if (isStepwise) {
				stepIdx++;
			} else {
				// Random pick among the points still flagged as pending.
				SyncVector snapshot = pointList;
				int pending = numTable[1];
				int i = numTable[1];
				while (i < snapshot.size()) {
					if (((Position) snapshot.elementAt(i)).slot == numTable[8]) {
						pending++;
					}
					i++;
				}
				int chosen;
				if (pending != 0) {
					int pick = FixedTrig.random(pending);
					int idx = numTable[1];
					int j = numTable[1];
					while (true) {
						if (j >= snapshot.size()) {
							chosen = numTable[8];
							break;
						}
						Position p;
						if ((p = (Position) snapshot.elementAt(j)).slot == numTable[8]) {
							if (pick == idx) {
								p.slot = (short) numTable[1];
								chosen = j;
								break;
							}
							idx++;
						}
						j++;
					}
				} else {
					chosen = numTable[8];
				}
				stepIdx = chosen;
			}
			int branchIdx = segments[stepIdx].size() - numTable[3];
			Position target;
			int deltaX = (target = (Position) pointList.elementAt(stepIdx)).posX - prevX;
			int deltaY = target.posY - prevY;
			int theta = FixedTrig.atan2(deltaX, -deltaY);
			int totalLen = FixedTrig.random(numTable[9]) + numTable[10];
			int attempt = numTable[1];
			while (true) {
				int angle = numTable[1];
				if (attempt != 0) {
					angle = theta - numTable[11] + FixedTrig.random(numTable[10]);
				}
				angle = FixedTrig.normalizeAngle(angle);
				int offX = totalLen * attempt * FixedTrig.cos(angle) >> numTable[10];
				int offY = totalLen * attempt * FixedTrig.sin(angle);
				offY = -offY >> numTable[10];
				Position node = new Position(prevX + offX, prevY + offY, branchIdx++);
				segments[stepIdx].addElement(node);
				// Stop once the branch has reached the target point.
				if (FixedTrig.distance(prevX, prevY, prevX + offX, prevY + offY)
						>= FixedTrig.distance(prevX, prevY, target.posX, target.posY) - numTable[12]) {
					done++;
					break;
				}
				attempt++;
			}
		}
		// Sprout minor twigs along each segment.
		int s = numTable[1];
		while (s < segments.length) {
			int count = segments[s].size();
			Position anchor;
			(anchor = (Position) pointList.elementAt(s)).layer = (byte) (segments[s].size() - numTable[3]);
			anchor.slot = (short) numTable[8];
			Position twigParent = new Position(anchor.posX, anchor.posY, anchor.layer);
			twigParent.slot = (short) numTable[8];
			segments[s].addElement(twigParent);
			int i = numTable[3];
			while (i < count) {
				Position base = (Position) segments[s].elementAt(i);
				int twigs = FixedTrig.random(numTable[0]);
				int t = numTable[1];
				while (t < twigs) {
					int angleDeg = numTable[13] + FixedTrig.random(numTable[13]);
					int len = numTable[11] + FixedTrig.random(numTable[10]);
					int offX = len * FixedTrig.cos(FixedTrig.normalizeAngle(angleDeg)) >> numTable[10];
					int offY = -(len * FixedTrig.sin(FixedTrig.normalizeAngle(angleDeg))) >> numTable[10];
					Position twig = new Position(base.posX + offX, base.posY + offY, i);
					twig.slot = (short) numTable[1];
					segments[s].addElement(twig);
					t++;
				}
				i++;
			}
			s++;
		}
	}

	// Per-frame draw. Walks segments, drawing each node->parent line. When
	// `stepwise` and `animated`, drawing stops once `ticks` lines have reached
	// `maxTicks`, and `maxTicks` is raised so the next call draws more.
	@Override
	public final void render(ScaledGraphics g) {
		if (opFlag != opFlag) {
			int flag = opFlag;
		}
		ticks = numTable[1];
		phase += numTable[3];
		if (phase >= numTable[15]) {
			phase = numTable[1];
		}
		if (segments != null) {
			int s = numTable[1];
			while (s < segments.length) {
				int n = numTable[1];
				while (n < segments[s].size()) {
					Position seg;
					if ((seg = (Position) segments[s].elementAt(n)).layer >= 0
							&& seg.layer < segments[s].size()) {
						Position parent = (Position) segments[s].elementAt(seg.layer);
						if (GameState.isVisible(seg.posX, seg.posY)
								&& GameState.isVisible(parent.posX, parent.posY)) {
							g.setColor(palette[numTable[1]]);
							g.drawLine(seg.posX, seg.posY, parent.posX, parent.posY);
							// Flagged nodes get an extra outline in the second color.
							if (seg.slot == numTable[8]) {
								g.setColor(palette[numTable[3]]);
								g.drawLine(seg.posX - numTable[3], seg.posY, parent.posX - numTable[3], parent.posY);
								if (stepwise && animated) {
									g.drawLine(seg.posX + numTable[3], seg.posY, parent.posX + numTable[3], parent.posY);
								}
							}
						}
						if (stepwise && animated) {
							ticks += numTable[3];
							if (ticks >= maxTicks) {
								maxTicks += numTable[5];
								return;
							}
						}
					}
					n++;
				}
				Position p = (Position) points.elementAt(s);
				p.mode += numTable[3];
				if (p.mode >= numTable[15]) {
					p.mode = (byte) numTable[1];
				}
				s++;
			}
		}
	}

	private static void initNumbers() {
		if (opFlag != opFlag) {
			int flag = opFlag;
		}
		String s = strTable;
		int len = s.length() / 4;
		int[] arr = new int[len];
		int i = 0;
		while (i < len) {
			arr[i] = s.charAt(i * 4) << 24
				| s.charAt(i * 4 + 1) << 16
				| s.charAt(i * 4 + 2) << 8
				| s.charAt(i * 4 + 3);
			i++;
		}
		numTable = arr;
	}

	private static void initStrings() {
		if (opFlag != opFlag) {
			int flag = opFlag;
		}
		strTable = decodeString(new byte[]{});
	}

	// Per-tick lifecycle. On selected frames the segments tree is rebuilt.
	// Once `age` passes a threshold the effect is removed from the active list.
	@Override
	public final void update() {
		if (opFlag != opFlag) {
			int flag = opFlag;
		}
		if (head == null) {
			EffectBase.removedEffects.addElement(this);
			return;
		}
		try {
			if (GameState.frameCounter % numTable[0] != numTable[3]) {
				return;
			}
			// Reset all flags before the rebuild.
			head.layer = (byte) numTable[8];
			head.slot = (short) numTable[8];
			int i = numTable[1];
			while (i < points.size()) {
				Position p;
				(p = (Position) points.elementAt(i)).slot = (short) numTable[8];
				p.layer = (byte) numTable[8];
				i++;
			}
			// Stepwise animated effects periodically promote the next point
			// to be the new head.
			if (stepwise && animated && points.size() > numTable[3]
					&& System.currentTimeMillis() / 10L - lastTime > 30L) {
				lastTime = System.currentTimeMillis() / 10L;
				head = (Position) points.elementAt(numTable[1]);
				points.removeElementAt(numTable[1]);
			}
			buildSegments(points, head, stepwise);
			if (age > numTable[14]) {
				maxTicks = numTable[5];
				EffectBase.effects.removeElement(this);
			}
			age += numTable[3];
			return;
		} catch (Exception ignored) {
		}
	}

	// Decodes an obfuscated byte array; the last two bytes hold a 16-bit
	// checksum of the decoded text.
	private static String decodeString(byte[] bytes) {
		if (opFlag != opFlag) {
			int flag = opFlag;
		}
		int n = bytes.length - 2;
		byte[] dec = new byte[n];
		byte[] key = {};
		int i = 0;
		while (i < n) {
			dec[i] = (byte) ((bytes[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
					& 0xFF);
			i++;
		}
		int check = 0;
		int j = 0;
		while (j < n) {
			check = check * 31 + (dec[j] & 0xFF) & 0xFFFF;
			j++;
		}
		if (check != ((bytes[n] & 0xFF) << 8 | (bytes[n + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(dec, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
