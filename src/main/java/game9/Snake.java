/*
 * Builds and draws a branching line effect: jagged chains of nodes grow from a head point toward
 * each point of a path, with short random side branches hung off each chain. spawn filters the
 * points around the head, lays out the chains and adds the effect to the shared effects list.
 * update periodically resets the point markers, may move the head along the path, and rebuilds the
 * chains through layoutSegments; it removes the effect once ageTicks passes a limit. draw walks
 * each chain and connects every node to the node named by its flags. Every tunable number is read
 * from constantTable, which the static initializer unpacks before any instance exists.
 */
package game9;

public final class Snake extends EffectBase {
	/**
	 * Decoded text that initConstantTable reads four chars at a time; it must be set before that
	 * method runs.
	 */
	private static String encodedString;
	private static int[] constantTable;
	private int []colors;
	/**
	 * One node list per path point; within a list, each node's flags holds the index of its parent
	 * node in the same list, and draw joins each node to that parent.
	 */
	private SyncVector[] segments;
	private SyncVector path;
	/**
	 * phase wraps at constantTable[15] in draw; drawCounter counts the edges visited in the
	 * current frame; frameLimit caps that count in looping mode and grows each time the cap is
	 * reached.
	 */
	private int phase, drawCounter, frameLimit;
	private boolean looping2;
	private GridPoint head;
	private boolean closed;
	/**
	 * Kept in units of 10 ms (currentTimeMillis / 10), so the threshold of 30 in update is about
	 * 300 ms.
	 */
	private long lastTickTime;
	private static int opaqueGuard;
	/**
	 * Counts update calls that passed the frame gate; the effect is removed once this exceeds
	 * constantTable[14].
	 */
	private int ageTicks;

    static {
        // The string has to be decoded first, because initConstantTable reads it; swapping these
        // calls would leave it reading a null string.
        Snake.initEncodedString();
        Snake.initConstantTable();
    }

	/**
	 * segments stays null until a layout with a non-empty path runs, and draw checks for that;
	 * closed and looping2 take their defaults from whether two table entries are nonzero.
	 */
	public Snake() {
		colors = new int[constantTable[0]];
		colors[constantTable[1]] = constantTable[2];
		colors[constantTable[3]] = constantTable[4];
		
		path = new SyncVector();
		this.lastTickTime = 0;
		closed = constantTable[1]!=0;
		looping2 = constantTable[3]!=0;
		ageTicks = constantTable[1];
		phase = constantTable[1];
		drawCounter = constantTable[1];
		frameLimit = constantTable[5];
	}
	
	/**
	 * Edits the caller's vector in place, dropping each non-null point whose x or y distance from
	 * head reaches constantTable[6] or constantTable[7] respectively.
	 */
	public static void spawn(SyncVector points, GridPoint head, boolean closed, int color) {
		if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
		Snake d = new Snake();
		d.colors[constantTable[3]] = color;
		for (int i = constantTable[1]; i < points.size(); ++i) {
			GridPoint p = (GridPoint)points.elementAt(i);
			if(p!=null && (Trig.abs(p.posX - head.posX) >= constantTable[6] || Trig.abs(p.posY - head.posY) >= constantTable[7])) {
				points.removeElementAt(i);
				// Steps back after a removal so the element that shifted into slot i is also
				// tested: with A, B, C and B too far, i goes back to 0 and then returns to 1,
				// which now holds C.
				--i;
			}
		}
		d.layoutSegments(points, head, closed);
		effects.addElement(d);
	}
	
	/**
	 * Builds, for each path point, a jagged chain of nodes leading to it,
	 * then adds a few short random branches to every node of each chain.
	 */
    private void layoutSegments(SyncVector path, GridPoint head, boolean closed) {
        if (opaqueGuard != opaqueGuard) {
            opaqueGuard = opaqueGuard;
        }
        // An empty path leaves the previous path and segments in place.
        if (path.size() == 0) return;
        this.closed = closed;
        // Open paths are sorted by a swap sort, and a is updated after each swap so later tests
        // compare against the new minimum: x values 5, 2, 9 become 2, 5, 9 on the first pass.
        if (!closed) {
            // Sort the points by ascending posX.
            final SyncVector sorted = path;
            final int size = path.size();
            for (int i = constantTable[1]; i < size - constantTable[3]; i++) {
                GridPoint a = (GridPoint) sorted.elementAt(i);
                for (int j = i + constantTable[3]; j < size; j++) {
                    GridPoint b = (GridPoint) sorted.elementAt(j);
                    if (a.posX > b.posX) {
                        sorted.setElementAt(a, j);
                        sorted.setElementAt(b, i);
                        a = b;
                    }
                }
            }
        }
        this.path = path;
        this.head = head;
        segments = new SyncVector[path.size()];
        for (int i = constantTable[1]; i < segments.length; ++i) segments[i] = new SyncVector();
        head.flags = (byte) (constantTable[8]);
        segments[constantTable[1]].addElement(head);
        // treeIndex starts at the constantTable[8] marker. For closed paths, each chain after the
        // first starts at the point the previous chain aimed at, so the chains follow the path in
        // order.
        int treeIndex = constantTable[8];
        for (int i = constantTable[1]; i < path.size(); ++i) {
            int segNodeX = head.posX;
            int segNodeY = head.posY;
            if (closed && treeIndex != constantTable[8]) {
                GridPoint crumb = (GridPoint) path.elementAt(treeIndex);
                segNodeX = crumb.posX;
                segNodeY = crumb.posY;
            }
            if (closed) {
                treeIndex++;
            } else {
                // Pick a random point that has not been used yet.
                treeIndex = constantTable[8];
                int numNoTreeYet = constantTable[1];
                for (int j = constantTable[1]; j < path.size(); ++j) {
                    GridPoint crumb = (GridPoint) path.elementAt(j);
                    if (crumb.variant == constantTable[8]) numNoTreeYet++;
                }
                if (numNoTreeYet != 0) {
                    int randomTree = Trig.randomBelow(numNoTreeYet);
                    int counter = constantTable[1];
                    for (int j = constantTable[1]; j < path.size(); ++j) {
                        GridPoint crumb = (GridPoint) path.elementAt(j);
                        if (crumb.variant == constantTable[8]) {
                            if (randomTree == counter) {
                                crumb.variant = (short) constantTable[1];
                                treeIndex = j;
                                break;
                            }
                            counter++;
                        }
                    }
                }
            }
			// The first new node's parent index is the chain size minus constantTable[3], and each
			// following node's index is one higher, so the nodes link into a chain.
			int segmentIndex = segments[treeIndex].size() - constantTable[3];
			GridPoint nextCrumb = (GridPoint)path.elementAt(treeIndex);
			// The y difference is negated, matching the negated sin used when the nodes are
			// placed.
			final int incidentAngle = Trig.atan2(nextCrumb.posX - segNodeX, -(nextCrumb.posY - segNodeY));
			// Add nodes at growing distances along a jittered angle until the
			// target point is nearly reached.
			final int length = Trig.randomBelow(constantTable[9]) + constantTable[10];
			// Node tryId lies tryId * length from the start point. Node 0 sits at the start
			// itself, and later nodes use incidentAngle - constantTable[11] plus a random jitter.
			// The loop ends only when a node gets within constantTable[12] of the distance to the
			// target.
			for (int tryId = constantTable[1]; ; ++tryId) {
				int reflectedAngle = constantTable[1];
				if (tryId != 0) {
					reflectedAngle = incidentAngle - constantTable[11] + Trig.randomBelow(constantTable[10]);
				}
				int normalizedAngle = Trig.normalizeAngle(reflectedAngle);

				// The products are shifted right by constantTable[10] bits, the same constant that
				// bounds the jitter and the length.
				int deltaX = tryId * length * Trig.cos(normalizedAngle) >> constantTable[10];
				int deltaY = -(tryId * length * Trig.sin(normalizedAngle)) >> constantTable[10];
				int newPosX = segNodeX + deltaX;
				int newPosY = segNodeY + deltaY;
				segments[treeIndex].addElement(new GridPoint(newPosX, newPosY, segmentIndex++));
				int newDistance = Trig.distance(segNodeX, segNodeY, newPosX, newPosY);
				int bigTarget = Trig.distance(segNodeX, segNodeY, nextCrumb.posX, nextCrumb.posY) - constantTable[12];
				if (newDistance >= bigTarget) break;
			}
		}

        // For each chain, the path point records the index of the chain's last node in its flags.
        // A final node is then appended at the point itself. vecSize is read before that append
        // and before any branch is added, so the new nodes never get branches of their own.
        for (int i = constantTable[1]; i < segments.length; ++i) {
            SyncVector v = segments[i];
            int vecSize = v.size();
            GridPoint nextCrumb = (GridPoint) path.elementAt(i);
			nextCrumb.flags = (byte) (segments[i].size()- constantTable[3]);
            nextCrumb.variant = (short) constantTable[8];
            // Final node at the path point itself
            GridPoint seg = new GridPoint(nextCrumb.posX, nextCrumb.posY, nextCrumb.flags);
            seg.variant = (short) constantTable[8];
            segments[i].addElement(seg);
            for (int j = constantTable[3]; j < vecSize; ++j) {
                // Random short branches off this node
                GridPoint node = (GridPoint) segments[i].elementAt(j);
                int numBranches = Trig.randomBelow(constantTable[0]);
                for (int b = constantTable[1]; b < numBranches; ++b) {
                    // Branch angles are random within a fixed range, independent of the chain's
                    // direction. Branch nodes get variant constantTable[1], so draw gives them no
                    // offset line.
                    int randomTwist = constantTable[13] + Trig.randomBelow(constantTable[13]);
                    final int length = constantTable[11] + Trig.randomBelow(constantTable[10]);
                    int dx = length * Trig.cos(Trig.normalizeAngle(randomTwist)) >> constantTable[10];
                    int dy = -(length * Trig.sin(Trig.normalizeAngle(randomTwist))) >> constantTable[10];
                    seg = new GridPoint(node.posX + dx, node.posY + dy, j);
                    seg.variant = (short) constantTable[1];
                    segments[i].addElement(seg);
                }
            }
        }
    }
	
	@Override
    public final void draw(ScaledGraphics g) {
		if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
		drawCounter = constantTable[1];
		phase += constantTable[3];
		if (phase >= constantTable[15]) phase = constantTable[1];
		
		if(segments!=null)
		for (int i = constantTable[1]; i < segments.length; ++i) {
			for (int j = constantTable[1]; j < segments[i].size(); ++j) {
				GridPoint crumb = (GridPoint) segments[i].elementAt(j);
				// Nodes whose parent index falls outside the chain are skipped, which keeps
				// elementAt in range.
				if (crumb.flags < 0 || crumb.flags >= segments[i].size()) continue;
				GridPoint parent = (GridPoint) segments[i].elementAt(crumb.flags);
				
				if (MainCanvas.isInsideScreen(crumb.posX, crumb.posY) && MainCanvas.isInsideScreen(parent.posX, parent.posY)) {
					g.setColor(colors[constantTable[1]]);
					g.drawLine(crumb.posX, crumb.posY, parent.posX, parent.posY);
					// Nodes whose variant equals the marker get a second line, shifted
					// constantTable[3] pixels left, in colors[constantTable[3]]; in closed looping
					// mode they also get one shifted right.
					if (crumb.variant == constantTable[8]) {
						g.setColor(colors[constantTable[3]]);
						g.drawLine(crumb.posX - constantTable[3], crumb.posY, parent.posX - constantTable[3], parent.posY);
						if (closed && looping2) g.drawLine(crumb.posX + constantTable[3], crumb.posY, parent.posX + constantTable[3], parent.posY);
					}
				}
				
				// In closed looping mode at most frameLimit nodes are visited per frame. When the
				// cap is reached, it grows by constantTable[5] and draw returns early, so the
				// shape appears a little more each frame; the remaining chains' kind counters are
				// skipped.
				if(closed && looping2) {
					drawCounter+=constantTable[3];
					if(drawCounter>=frameLimit) {
						frameLimit+=constantTable[5];
						return;
					}
				}
			}

			GridPoint p = (GridPoint)path.elementAt(i);
			// Each path point's kind counter rises once per fully drawn chain and wraps at
			// constantTable[15].
			p.kind+=constantTable[3];
			if(p.kind>=constantTable[15]) p.kind=(byte)constantTable[1];
		}
	}

	private static void initConstantTable() {
		if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
		String s = encodedString;
		int count = s.length() / 4;
		constantTable = new int[count];
		for (int n = 0; n < count; n++) {
			// Packs each four chars, first one highest: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
			constantTable[n] = (s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) | (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3);
		}
	}

	private static void initEncodedString() {
		if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
		byte[] data = {
		};
		encodedString = decodeUtf8(data);
	}

	@Override
	public final void update() {
		if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
		// Without a head, no layout has run with points, so the effect only adds itself to
		// staging.
		if(head==null) {
			staging.addElement(this);
			return;
		}
		// Any exception during a rebuild is dropped, and the effect waits for the next update.
		try {
			// Rebuilds happen only on frames where frameCounter mod constantTable[0] equals
			// constantTable[3].
			if ((MainCanvas.frameCounter%constantTable[0])!=constantTable[3]) return;
			// Resetting the markers lets the random picks in layoutSegments consider every point
			// again.
			head.flags = (byte) (constantTable[8]);
			head.variant = (short) constantTable[8];
			for (int i = constantTable[1] ; i < path.size(); ++i) {
				GridPoint p = (GridPoint)path.elementAt(i);
				p.variant = (short) constantTable[8];
				p.flags = (byte) constantTable[8];
			}
			
			// When at least 30 units of 10 ms have passed, the first path point becomes the head
			// and is removed from the path, so the chains shrink over time. lastTickTime starts at
			// 0, so the first eligible update advances.
			if (closed && looping2 && path.size() > constantTable[3]) {
				if ((System.currentTimeMillis() / 10) - lastTickTime > 30L) {
					lastTickTime = (System.currentTimeMillis() / 10);
					// advance the head to the first path point
					head = (GridPoint)path.elementAt(constantTable[1]);
					path.removeElementAt(constantTable[1]);
				}
			}
			layoutSegments(path, head, closed);
			if (ageTicks > (constantTable[14])) {
				frameLimit=constantTable[5];
				effects.removeElement(this);
			}
			ageTicks += constantTable[3];
		} catch (Exception ex) {}
	}

	private static String decodeUtf8(byte[] raw) {
		if (opaqueGuard != opaqueGuard) opaqueGuard = opaqueGuard;
		// The last two bytes of raw are a big-endian checksum; the bytes before them are the
		// payload.
		int len = raw.length - 2;
		byte[] data = new byte[len];
		byte[] key = {
		};

		for (int n = 0; n < len; n++) {
			int b = raw[n] & 0xFF;
			// Each byte is XORed with (n * 13) & 0xFF and with the key byte at (n * 7 + 3) & 0xF,
			// then has the key byte at n & 0xF subtracted, modulo 256.
			int mask = (n * 13) & 0xFF;
			int k1 = key[(n * 7 + 3) & 0xF] & 0xFF;
			int k2 = key[n & 0xF] & 0xFF;
			data[n] = (byte) (((b ^ mask ^ k1) - k2) & 0xFF);
		}

		int sum = 0;
		// A rolling sum * 31 + byte, modulo 65536, over the decoded bytes must equal the stored
		// checksum, or the result is empty.
		for (int n = 0; n < len; n++) {
			sum = (sum * 31 + (data[n] & 0xFF)) & 0xFFFF;
		}
		int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
		if (sum != expected) return "";

		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
