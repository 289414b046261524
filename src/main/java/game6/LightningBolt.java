/*
 * Builds and animates a branching lightning bolt. spawn drops target points that are too far from
 * a start point. buildBolt links the start to each remaining target with a jittered chain of
 * points and adds short side branches. update rebuilds the bolt on a frame schedule, and draw
 * renders it. The points list and the segments array are shared: segment i belongs to points[i].
 * Each Point's type holds the index, within its segment, of the point it links to, and its mode
 * marks main-path or still-unvisited points. All tuning values come from the constants table,
 * which is filled at class load, before the constructor reads it.
 */
package game6;

public final class LightningBolt extends Effect {

    /**
     * Target points; index i pairs with segments[i]. In sorted animated mode the front entry is
     * removed to become the new head.
     */
    private SyncVector points;
    private int[] colors;
    /**
     * One point list per target, rebuilt by buildBolt; it stays null until a build with a
     * non-empty list runs, so draw skips it.
     */
    private SyncVector[] segments;
    private Point head;
    private boolean sorted, animated;
    private int age, phase, drawCount;
    private long lastSwapTime;
    /**
     * Caps how many lines draw renders in sorted animated mode. It grows each time it is reached,
     * so the bolt is revealed over several frames.
     */
    private int frameBudget;
    
    public LightningBolt() {
            colors = new int[
            constants[0]
        ];
        colors[
            constants[1]
        ] = constants[2];
        colors[
            constants[3]
        ] = constants[4];
        
        points = new SyncVector();
        lastSwapTime = 0;
        sorted = constants[1] != 0;
        animated = constants[3] != 0;
        age = constants[1];
        phase = constants[1];
        drawCount = constants[1];
        frameBudget = constants[5];
    }

    /**
     * Points whose x or y distance from start reaches the limit are removed. After a removal i is
     * decremented so the element shifted into slot i is still checked. Null entries are kept.
     */
    public static void spawn(SyncVector pts, Point start, boolean isSorted, int shade) {
        LightningBolt bolt = new LightningBolt();
        bolt.colors[
            constants[3]
        ] = shade;
        for (int i = constants[1]; i < pts.size(); i++) {
            Point p = (Point) pts.elementAt(i);
            if (p != null && (FixedTrig.abs(p.x - start.x) >= constants[6] ||
                FixedTrig.abs(p.y - start.y) >= constants[7])) {
                pts.removeElementAt(i);
                i--;
            }
        }
        bolt.buildBolt(pts, start, isSorted);
        Effect.activeEffects.addElement(bolt);
    }

    /**
     * An empty list returns before head or segments are assigned.
     */
    private void buildBolt(SyncVector pts, Point start, boolean isSorted) {

        if (pts.size() == 0) return;

        sorted = isSorted;
        // When unsorted, the points are ordered by ascending x. Reassigning a keeps comparing
        // against the new smallest value: xs 5,2,9 become 2,5,9 after i=0.
        if (!isSorted) {
            SyncVector v = pts;
            int size = v.size();
            for (int i = constants[1]; i < size - constants[3]; i++) {
                Point a = (Point) v.elementAt(i);
                for (int j = i + constants[3]; j < size; j++) {
                    Point b = (Point) v.elementAt(j);
                    if (a.x > b.x) {
                        v.setElementAt(a, j);
                        v.setElementAt(b, i);
                        a = b;
                    }
                }
            }
        }

        points = pts;
        head = start;
        // Segment 0 is seeded with the start point so the first chain can link back to it.
        segments = new SyncVector[pts.size()];
        for (int i = constants[1]; i < segments.length; i++) {
            segments[i] = new SyncVector();
        }

        start.type = (byte) constants[8];
        segments[constants[1]].addElement(start);

        int currentSegmentIndex = constants[8];
        int i = constants[1];
        while (i < pts.size()) {
            int x = start.x, y = start.y;
            // Sorted passes visit targets in list order. Once the index has moved off its initial
            // value, each pass starts from the previous target instead of from start.
            if (isSorted && currentSegmentIndex != constants[8]) {
                Point prev = (Point) pts.elementAt(currentSegmentIndex);
                x = prev.x;
                y = prev.y;
            }

            if (isSorted) {
                currentSegmentIndex++;
            } else {
                // Unsorted passes count the points still carrying the marker mode, pick one at
                // random, and clear its mode so later passes cannot choose it again.
                int availableCount = constants[1];
                for (int scanIndex = constants[1]; scanIndex < pts.size(); scanIndex++) {
                    Point p = (Point) pts.elementAt(scanIndex);
                    if (p.mode == constants[8]) {
                        availableCount++;
                    }
                }

                int nextIndex = constants[8];
                if (availableCount != 0) {
                    int randIdx = FixedTrig.randomBelow(availableCount);
                    int currentIdx = constants[1];
                    for (int scanIndex = constants[1]; scanIndex < pts.size(); scanIndex++) {
                        Point p = (Point) pts.elementAt(scanIndex);
                        if (p.mode == constants[8]) {
                            if (randIdx == currentIdx) {
                                nextIndex = scanIndex;
                                p.mode = (short) constants[1];
                                break;
                            }
                            currentIdx++;
                        }
                    }
                }
                currentSegmentIndex = nextIndex;
            }

            // New chain points store an ever-increasing link index starting at the segment's last
            // element, so each point links back to the one added before it.
            int currentIndex = segments[currentSegmentIndex].size() - constants[3];
            Point target = (Point) pts.elementAt(currentSegmentIndex);
            int angleToTarget = FixedTrig.atan2Degrees(target.x - x, -(target.y - y));
            // Each step places a point farther out, length*step along an angle jittered around the
            // direction to the target. At step 0 the offset is zero, so the first point sits on
            // the pass origin.
            int length = FixedTrig.randomBelow(constants[9]) + constants[10];
            int step = constants[1];
            while (true) {
                int baseAngle = constants[1];
                if (step != 0) {
                    baseAngle = angleToTarget - constants[11] + FixedTrig.randomBelow(constants[10]);
                }
                baseAngle = FixedTrig.normalizeAngle(baseAngle);

                int offsetX = (length * step * FixedTrig.cosDegrees(baseAngle)) >> constants[10];
                int offsetY = (-(length * step * FixedTrig.sinDegrees(baseAngle))) >> constants[10];
                Point segPoint = new Point(x + offsetX, y + offsetY, currentIndex++);
                segments[currentSegmentIndex].addElement(segPoint);

                // The walk stops once the point is within a margin of the target distance. Because
                // step grows each round, a positive length always ends it.
                if (FixedTrig.distance(x, y, x + offsetX, y + offsetY) >= FixedTrig.distance(x, y, target.x, target.y) - constants[12]) {
                    break;
                }
                step++;
            }
            i++;
        }

        // Each target links to the last chain point of its segment. A main-marked copy of it is
        // appended, and random side branches follow.
        for (int segment = constants[1]; segment < segments.length; segment++) {
            int segmentSize = segments[segment].size();
            Point h = (Point) pts.elementAt(segment);
            h.type = (byte) (segments[segment].size() - constants[3]);
            h.mode = (short) constants[8];

            Point start2 = new Point(h.x, h.y, h.type);
            start2.mode = (short) constants[8];
            segments[segment].addElement(start2);

            // segmentSize was read before the appends, so branches grow only from the chain
            // points, never from the copy or from other branches. Each branch point links back to
            // segIndex and has its mode cleared, so draw gives it only the base colour.
            for (int segIndex = constants[3]; segIndex < segmentSize; segIndex++) {
                Point p = (Point) segments[segment].elementAt(segIndex);
                int subPointCount = FixedTrig.randomBelow(constants[0]);
                for (int subPoint = constants[1]; subPoint < subPointCount; subPoint++) {
                    int angle = constants[13] + FixedTrig.randomBelow(constants[13]);
                    int distance = constants[11] + FixedTrig.randomBelow(constants[10]);
                    int offsetX = (distance * FixedTrig.cosDegrees(FixedTrig.normalizeAngle(angle))) >> constants[10];
                    int offsetY = (-(distance * FixedTrig.sinDegrees(FixedTrig.normalizeAngle(angle)))) >> constants[10];

                    Point subPointObj = new Point(p.x + offsetX, p.y + offsetY, segIndex);
                    subPointObj.mode = (short) constants[1];
                    segments[segment].addElement(subPointObj);
                }
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics graphics) {

        // The drawn-line count restarts each frame, while phase cycles through a fixed range.
        drawCount = constants[1];

        phase += constants[3];
        if (phase >= constants[15]) {
            phase = constants[1];
        }

        if (segments != null) {
            for (int segmentIndex = constants[1]; segmentIndex < segments.length; segmentIndex++) {
                for (int pointIndex = constants[1]; pointIndex < segments[segmentIndex].size(); pointIndex++) {
                    Point point = (Point) segments[segmentIndex].elementAt(pointIndex);
                    // Points whose link index falls outside the segment, such as the head with its
                    // marker type, are skipped.
                    if (point.type < 0 || point.type >= segments[segmentIndex].size()) {
                        continue;
                    }

                    Point linked = (Point) segments[segmentIndex].elementAt(point.type);
                    if (GameView.isInsideView(point.x, point.y) && GameView.isInsideView(linked.x, linked.y)) {
                        graphics.setColor(colors[constants[1]]);
                        graphics.drawLine(point.x, point.y, linked.x, linked.y);

                        // Main-path links get an extra line in the second colour one pixel to the
                        // left, and one to the right in sorted animated mode, making them look
                        // thicker.
                        if (point.mode == constants[8]) {
                            graphics.setColor(colors[constants[3]]);
                            graphics.drawLine(point.x - constants[3], point.y, linked.x - constants[3], linked.y);
                            if (sorted && animated) {
                                graphics.drawLine(point.x + constants[3], point.y, linked.x + constants[3], linked.y);
                            }
                        }
                    }

                    // On reaching the budget the method returns early. Layer counters of the
                    // remaining segments are not advanced that frame.
                    if (sorted && animated) {
                        drawCount += constants[3];
                        if (drawCount >= frameBudget) {
                            frameBudget += constants[5];
                            return;
                        }
                    }
                }

                Point node = (Point) points.elementAt(segmentIndex);
                node.layer += constants[3];
                if (node.layer >= constants[15]) {
                    node.layer = (byte) constants[1];
                }
            }
        }
    }

    @Override
    public final void update() {
        // With no head, as after an empty build, the effect is added to idleEffects.
        if (head == null) {
            Effect.idleEffects.addElement(this);
            return;
        }
        // Exceptions are swallowed. When one occurs, age is not incremented for that tick.
        try {
            // The bolt is rebuilt only on frames where the counter modulo matches, not every
            // frame.
            if (GameView.frameCounter % constants[
                0] != constants[3]) {
                return;
            }

            // Restoring the marker on every point makes all targets available again for the next
            // random pick.
            head.type = (byte) constants[8];
            head.mode = (short) constants[8];

            for (int i = constants[1]; i < points.size(); i++) {
                Point p = (Point) points.elementAt(i);
                p.mode = (short) constants[8];
                p.type = (byte) constants[8];
            }

            // The time is in hundredths of a second, so the head advances to the next point at
            // most once every 300 ms and only while more than one point remains.
            if (sorted && animated && points.size() > constants[3] && System.currentTimeMillis() / 10L - lastSwapTime > 30L) {
                lastSwapTime = System.currentTimeMillis() / 10L;
                head = (Point) points.elementAt(constants[1]);
                points.removeElementAt(constants[1]);
            }

            buildBolt(points, head, sorted);

            // Once age exceeds the limit, the effect leaves activeEffects and its draw budget is
            // reset.
            if (age > constants[14]) {
                frameBudget = constants[5];
                Effect.activeEffects.removeElement(this);
            }

            age += constants[3];
        } catch (Exception e) {
        }
    }

    private static String encodedConstants;
    /**
     * The constructor indexes this table, so it must be filled before the first instance is
     * created.
     */
    private static int[] constants;
    static {
        // initConstants reads encodedConstants, so the string must be decoded first.
        initEncodedConstants();
        initConstants();
    }

    private static void initConstants() {
        String str = encodedConstants;
        // Every four chars form one big-endian int, and leftover chars beyond a multiple of four
        // are ignored. For example, chars 0,0,1,2 give 258.
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
            constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) |
                           (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
    }

    private static void initEncodedConstants() {
        encodedConstants = decodeString(new byte[]{});
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // Each byte is XORed with a position term (i*13) and a key byte, then has a second key
        // byte subtracted, all modulo 256.
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // A rolling hash (×31, kept to 16 bits) over the decoded bytes is compared with the two
        // trailing bytes, read high byte first.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than an
        // exception.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
