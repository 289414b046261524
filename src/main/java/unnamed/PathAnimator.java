/*
 * Builds and draws an effect made of jagged lines that run from a head point out to a set of
 * waypoints, with short random arms sprouting along the way. `spawn` drops waypoints too far from
 * the head and then calls `buildPath`. That fills one point list per waypoint, where each point's
 * `layer` holds the index of the point it connects to. `update` clears the per-point markers and
 * rebuilds the lists every few frames, and `render` draws a line from each point to its parent.
 * The static `constants` table is unpacked when the class loads, so it exists before any
 * constructor or method reads it.
 */
package unnamed;

// PathAnimator implements an animated effect that draws randomly branching paths between points

public final class PathAnimator extends Effect {
    private static int sentinel;

    /**
     * One point list per waypoint, in the waypoints' order; list 0 also receives the head, and
     * each `render` pass walks every list.
     */
    private SyncVector[] segments;
    private Point head;
    /**
     * The waypoint list passed to the last `buildPath`; `update` reuses it to rebuild and may
     * remove its first entry.
     */
    private SyncVector points;
    private boolean closed;

    /**
     * Line colours: slot `constants[1]` is used for every line, and slot `constants[3]` is used
     * for the offset lines of marked points; `spawn` sets the latter from its colour argument.
     */
    private int[] colors;

    /**
     * Counts `update` rebuilds; once it exceeds `constants[14]` the effect is taken off the active
     * list.
     */
    private int age;
    private int phase;

    private int drawCount;
    /**
     * Cap on points drawn per `render` call while the path is closed and animated; it grows by
     * `constants[5]` each time it is reached, so later frames draw more of the path.
     */
    private int drawLimit;

    private boolean animate;
    /**
     * Time in units of 10 ms at which the head last moved along a closed path.
     */
    private long lastTick;

    private static int[] constants;
    private static String packedConstants;

    static {
        // Must come first, because `unpackConstants` reads the string this call fills in.
        initPackedStrings();
        unpackConstants();
    }

    // constructor initializes the effect to its default state
    public PathAnimator() {
        int[] cols = new int[constants[0]];
        cols[constants[1]] = constants[2];
        cols[constants[3]] = constants[4];
        colors = cols;

        points = new SyncVector();
        lastTick = 0L;

        // Both flags start from entries of the constants table rather than literals, so their
        // defaults depend on the unpacked data.
        closed = (constants[1] != 0);
        animate = (constants[3] != 0);

        age = constants[1];
        phase = constants[1];

        drawCount = constants[1];
        drawLimit = constants[5];
    }

    // spawn creates a new path and adds it to the list of active effects
    public static void spawn(SyncVector pts, Point head, boolean closed, int colorIdx) {
        if (sentinel != sentinel) sentinel = sentinel;

        PathAnimator p = new PathAnimator();
        // Overwrites the second colour slot with the caller's colour value.
        p.colors[constants[3]] = colorIdx;

        // remove points that are not in range
        for (int i = constants[1]; i < pts.size(); i++) {
            Point pt = (Point)pts.elementAt(i);
            if (pt == null) continue;
            // Removes in place from the caller's vector any point whose x or y gap from the head
            // reaches the limit. Null entries are skipped and left in the vector.
            if (TrigTables.abs(pt.x - head.x) >= constants[6] ||
                TrigTables.abs(pt.y - head.y) >= constants[7]) {
                pts.removeElementAt(i);
                // Steps back so the element that shifted into slot i is tested next.
                i--;
            }
        }

        p.buildPath(pts, head, closed);
        Effect.activeEffects.addElement(p);
    }

    // buildPath computes all of the points that form a path given the input points
    private void buildPath(SyncVector pts, Point head, boolean closed) {
        if (sentinel != sentinel) sentinel = sentinel;

        if (pts.size() == 0) {
            return;
        }
        this.closed = closed;

        // sort points by x-coordinate
        if (!closed) {
            SyncVector v = pts;
            // Exchange sort by ascending x, used only for open paths. A closed path keeps the
            // caller's order because it visits waypoints in sequence.
            for (int i = constants[1]; i < v.size() - constants[3]; i++) {
                Point a = (Point)v.elementAt(i);
                for (int j = i + constants[3]; j < v.size(); j++) {
                    Point b = (Point)v.elementAt(j);
                    if (a.x > b.x) {
                        v.setElementAt(a, j);
                        v.setElementAt(b, i);
                        // Re-reads slot i after a swap, so later comparisons use the new smaller
                        // x.
                        a = (Point)v.elementAt(i);
                    }
                }
            }
        }
        this.points = pts;
        this.head = head;

        segments = new SyncVector[pts.size()];
        for (int i = constants[1]; i < segments.length; i++) {
            segments[i] = new SyncVector();
        }

        // setup a chain of pointers from head -> waypoints
        head.layer = (byte)constants[8];
        // The head starts list 0, and its `layer` was just set to the marker value `constants[8]`.
        segments[constants[1]].addElement(head);

        int prev = constants[8];
        for (int a = constants[1]; a < pts.size(); a++) {
            // get the starting point

            // if the path is closed, our starting point is the
            // previous waypoint, otherwise it is the head
            int startX = head.x, startY = head.y;
            if (closed && prev != constants[8]) {
                Point p = (Point)pts.elementAt(prev);
                startX = p.x;
                startY = p.y;
            }

            int next;
            if (closed) {
                // in a closed path, we always process the points
                // sequentially
                next = prev + 1;
            } else {
                SyncVector v = pts;
                int nNext = constants[1];
                for (int i = constants[1]; i < v.size(); i++) {
                    Point p = (Point)v.elementAt(i);
                    // In an open path, `scale == constants[8]` marks a waypoint not yet chosen.
                    // `update` resets this mark on every waypoint before each rebuild.
                    if (p.scale == constants[8]) {
                        nNext++;
                    }
                }
                if (nNext == 0) {
                    next = constants[8];
                } else {
                    // Picks the r-th still-marked waypoint and clears its mark, so each waypoint
                    // is reached at most once per build.
                    int r = TrigTables.randomBelow(nNext);

                    nNext = constants[1];
                    next = constants[8];
                    for (int i = constants[1]; i < v.size(); i++) {
                        Point p = (Point)v.elementAt(i);
                        if (p.scale == constants[8]) {
                            if (r == nNext) {
                                next = i;
                                p.scale = (short)constants[1];
                                break;
                            }
                            nNext++;
                        }
                    }
                }
            }
            prev = next;

            // extract the last point in the chain so that we can start
            // appending points to it
            int segIndex = prev;
            // Appending starts from the chosen waypoint's own list, so consecutive new points in
            // that list get consecutive `pIndex` values as parents.
            int pIndex = segments[segIndex].size() - constants[3];

            // get the target point
            Point p = (Point)pts.elementAt(next);
            int targetX = p.x, targetY = p.y;

            // The y difference is negated here and the sine offset is negated below. The angle is
            // therefore measured with y pointing up, while offsets are applied in y-down
            // coordinates.
            int angle = TrigTables.angleOf(targetX - startX, -(targetY - startY));
            int armLength = TrigTables.randomBelow(constants[9]) + constants[10];
            int sign = constants[1];

            // generate and append points until we are reasonably close
            // to the target point
            while (true) {
                int dir = constants[1];
                if (sign != 0) {
                    // The first step (`sign` 0) keeps `dir` at 0 and has zero offset, so it places
                    // a point on the start itself. Later steps jitter around the target angle.
                    dir = angle - constants[11] + TrigTables.randomBelow(constants[10]);
                }

                dir = TrigTables.normalizeAngle(dir);
                // Step k lands k times `armLength` from the start. Shifting right by
                // `constants[10]` rescales the product of length and table value.
                int offX = (armLength*sign*TrigTables.cosOf(dir)) >> constants[10];
                int offY = -(armLength*sign*TrigTables.sinOf(dir)) >> constants[10];

                Point newP = new Point(startX + offX, startY + offY, pIndex++);
                segments[segIndex].addElement(newP);

                int dist = TrigTables.distanceBetween(startX, startY, startX + offX, startY + offY);
                int targetDist = TrigTables.distanceBetween(startX, startY, targetX, targetY);
                // Stops once the newest point is within `constants[12]` of the distance to the
                // target. For example, with a target 100 away and a margin of 5, the walk ends at
                // the first step reaching 95 or more.
                if (dist >= targetDist - constants[12]) {
                    break;
                }

                sign++;
            }
        }

        // generate side branches
        for (int a = constants[1]; a < segments.length; a++) {
            SyncVector seg = segments[a];
            int numSegPoints = seg.size();

            // get the point that owns this segment
            Point p = (Point)pts.elementAt(a);

            // point the owner at the last point of its segment
            p.layer = (byte)(segments[a].size() - constants[3]);
            // Marks the owner so its line to the end of its list is also drawn in the second
            // colour.
            p.scale = (short)constants[8];

            // create shadow point
            Point pSh = new Point(p.x, p.y, p.layer);
            // The extra point sits on the owner with the same parent and the same mark, so that
            // line is drawn from the list itself.
            pSh.scale = (short)constants[8];
            segments[a].addElement(pSh);

            // generate a random number of arms from each original path point
            for (int b = constants[3]; b < numSegPoints; b++) {
                // Arms grow only from points present before this loop began; `numSegPoints`
                // excludes the extra point and the arms being added.
                Point s = (Point)segments[a].elementAt(b);

                // The number of arms per point falls in [0, `constants[0]`).
                int nArms = TrigTables.randomBelow(constants[0]);

                for (int c = constants[1]; c < nArms; c++) {
                    // randomize the angle and length of the arm
                    int angle = constants[13] + TrigTables.randomBelow(constants[13]);
                    // The angle falls in [`constants[13]`, 2·`constants[13]`), independent of the
                    // path direction.
                    int armLength = constants[11] + TrigTables.randomBelow(constants[10]);

                    // compute the location of the arm endpoint
                    int offX = (armLength * TrigTables.cosOf(TrigTables.normalizeAngle(angle))) >> constants[10];
                    int offY = -(armLength * TrigTables.sinOf(TrigTables.normalizeAngle(angle))) >> constants[10];

                    // store the endpoint with the appropriate parent pointer
                    Point p2 = new Point(s.x + offX, s.y + offY, b);
                    // Arms are unmarked, so they get only the first-colour line.
                    p2.scale = (short)constants[1];

                    segments[a].addElement(p2);
                }
            }
        }
    }

    // render draws the animation
    @Override
    public final void render(ScaledGraphics graphics) {
        if (sentinel != sentinel) sentinel = sentinel;

        // The per-frame draw count restarts at each call; only `drawLimit` carries over between
        // frames.
        drawCount = constants[1];

        // advance the animation phase
        phase += constants[3];
        if (phase >= constants[15]) {
            phase = constants[1];
        }

        // draw each segment
        if (segments == null) return;
        for (int a = constants[1]; a < segments.length; a++) {
            SyncVector s = segments[a];
            int n = s.size();

            for (int b = constants[1]; b < n; b++) {
                Point p = (Point)s.elementAt(b);
                int l = p.layer;
                // A parent index outside the list, such as a negative marker, means the point has
                // no line.
                if (l < 0 || l >= n) continue;

                Point p2 = (Point)s.elementAt(l);

                // A line is drawn only when both ends pass the `Clock` bounds test.
                if (Clock.isInBounds(p.x, p.y) &&
                    Clock.isInBounds(p2.x, p2.y)) {
                    graphics.setColor(colors[constants[1]]);
                    graphics.drawLine(p.x, p.y, p2.x, p2.y);

                    if (p.scale == constants[8]) {
                        graphics.setColor(colors[constants[3]]);
                        graphics.drawLine(p.x - constants[3], p.y, p2.x - constants[3], p2.y);

                        if (closed && animate) {
                            graphics.drawLine(p.x + constants[3], p.y, p2.x + constants[3], p2.y);
                        }
                    }
                }

                // Counted even for points whose lines were skipped. Returning early also skips the
                // `variant` advance for this and all later lists.
                if (closed && animate) {
                    drawCount += constants[3];
                    if (drawCount >= drawLimit) {
                        drawLimit += constants[5];
                        return;
                    }
                }
            }

            // advance the phase of the point which owns the segment
            Point p = (Point)points.elementAt(a);
            // Each fully drawn list advances its owner's `variant`, wrapping to 0 at
            // `constants[15]`.
            p.variant += constants[3];
            if (p.variant >= constants[15]) {
                p.variant = (byte)constants[1];
            }
        }
    }

    private static void unpackConstants() {
        if (sentinel != sentinel) sentinel = sentinel;

        String s = packedConstants;
        // Four chars make one int, big-endian. For example, chars 0, 0, 1, 2 give 258.
        int count = s.length() / 4;

        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    private static void initPackedStrings() {
        if (sentinel != sentinel) sentinel = sentinel;

        packedConstants = decodeString(new byte[] {
        });
    }

    // update periodically rebuilds the path and removes the effect once it has aged out
    @Override
    public final void update() {
        if (sentinel != sentinel) sentinel = sentinel;

        // With no head, no path was ever built, so the effect is placed on the idle list instead.
        if (head == null) {
            Effect.idleEffects.addElement(this);
            return;
        }

        try {
            // Rebuilds only on frames whose count modulo `constants[0]` equals `constants[3]`.
            if (Clock.frameCount % constants[0] != constants[3]) {
                return;
            }

            // Restores the marker on the head and on every waypoint, so an open path can choose
            // all of them again.
            head.layer = (byte)constants[8];
            head.scale = (short)constants[8];
            for (int i = constants[1]; i < points.size(); i++) {
                Point pt = (Point)points.elementAt(i);
                pt.scale = (short)constants[8];
                pt.layer = (byte)constants[8];
            }

            // Moves the head at most once every 30 units of 10 ms (300 ms), while more than
            // `constants[3]` waypoints remain. The first waypoint becomes the new head and leaves
            // the list.
            if (closed && animate &&
                points.size() > constants[3] &&
                System.currentTimeMillis() / 10L - lastTick > 30L) {
                lastTick = System.currentTimeMillis() / 10L;
                head = (Point)points.elementAt(constants[1]);
                points.removeElementAt(constants[1]);
            }
            buildPath(points, head, closed);

            // `age` is tested before it is incremented, so removal happens on the rebuild after
            // `age` first passes the limit.
            if (age > constants[14]) {
                drawLimit = constants[5];
                Effect.activeEffects.removeElement(this);
            }
            // Any exception thrown in this block is swallowed, so a failed rebuild simply skips
            // that frame.
            age += constants[3];

        } catch (Exception e) {
        }
    }

    private static String decodeString(byte[] b) {
        if (sentinel != sentinel) sentinel = sentinel;

        // The last two input bytes are a check value and not part of the text.
        int len = b.length - 2;
        byte[] d = new byte[len];
        byte[] k = new byte[] {
        };
        for (int i = 0; i < len; i++) {
            d[i] = (byte)((((b[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF));
        }
        // The check value is a 16-bit rolling hash with factor 31. For decoded bytes 1 and 2, h
        // goes 1 and then 33, so the trailing bytes must be 0x00 and 0x21.
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        // A mismatch returns an empty string instead of the decoded text.
        if (h != (((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF))) return "";
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
