/*
 * Builds and draws a branching tendril effect: lines of jittered points run from an origin to each
 * destination point, with short side twigs added at the joints. spawn drops destinations too far
 * from the origin, builds the geometry and registers the effect in Effect.activeEffects. update
 * rebuilds the whole shape at a fixed frame interval, first clearing the marks that build uses. In
 * closed pulsing mode it also moves the head along the destination list. render draws each point
 * to the point whose index is stored in its kind field, using two colors. The destination vector
 * is kept by reference and is changed in place by spawn, build and update.
 */
package game18;

/**
 * A tentacle/tendril effect. Points are connected by branching wiggly lines of segments,
 * colored differently for depth (outer vs inner).
 */
public final class LimbSprite extends Effect {
    private int age; // number of updates since the effect was built
    /**
     * When true, lines follow the destination list in order and each starts where the previous one
     * ended; when false, destinations are sorted by x and joined to the head in random order.
     */
    private boolean closed;
    /**
     * Index intTable[1] is the base line color; index intTable[3] is the highlight color drawn
     * beside lines whose start point is marked, and spawn overwrites it.
     */
    private int[] colors;
    private int limit; // segments drawn per frame before stopping (closed pulsing mode); grows when reached
    private int phase; // draw counter (cycles 0 to n)
    /**
     * The same vector object passed to spawn or build, not a copy, so sorting and removals here
     * change the caller's vector.
     */
    private SynchronizedVector points;
    private int tick; // segments drawn in the current frame (closed pulsing mode)
    private Point head; // origin point for tentacle branching
    private long lastTick; // time of the last head advance, in 10 ms units
    private SynchronizedVector[] segments; // each segment is a line of points (one per connected point)
    private boolean pulse; // together with closed: advances the head and limits drawing per frame
    /**
     * Filled at class load from packedTable; every method reads its loop bounds, markers and
     * tuning values from it.
     */
    private static int[] intTable;
    private static String packedTable;

    static {
        initPackedTable();
        initIntTable();
    }

    /**
     * head and segments stay null until build runs, so render returns early and update queues the
     * effect for reuse.
     */
    public LimbSprite() {
        int[] colorArray = new int[intTable[0]];
        colorArray[intTable[1]] = intTable[2];
        colorArray[intTable[3]] = intTable[4];
        colors = colorArray;
        points = new SynchronizedVector();
        lastTick = 0L;
        closed = (intTable[1] != 0);
        pulse = (intTable[3] != 0);
        age = intTable[1];
        phase = intTable[1];
        tick = intTable[1];
        limit = intTable[5];
    }

    /**
     * Changes the caller's vector: destinations are removed before building.
     */
    public static void spawn(SynchronizedVector points, Point origin, boolean closed, int color) {
        LimbSprite tentacle;
        LimbSprite limbSprite = tentacle = new LimbSprite();
        limbSprite.colors[intTable[3]] = color;
        for (int i = intTable[1]; i < points.size(); ++i) {
            Point point;
            // A point is dropped when either its x gap or its y gap reaches that axis's threshold.
            // Null entries are kept, and i is moved back so the element that shifts into slot i is
            // checked too.
            if ((point = (Point) points.elementAt(i)) != null && (Trig.abs(point.x - origin.x) >= intTable[6] || Trig.abs(point.y - origin.y) >= intTable[7])) {
                points.removeElementAt(i);
                --i;
            }
        }
        tentacle.build(points, origin, closed);
        Effect.activeEffects.addElement(tentacle);
    }

    private void build(SynchronizedVector destinations, Point from, boolean closed) {
        // With no destinations, nothing is changed, so a fresh effect keeps null segments.
        if (destinations.size() == 0) {
            return;
        }
        this.closed = closed;
        // Selection-style sort in place. For x values 5,2,8 at i=0, the 2 is swapped to the front,
        // giving 2,5,8.
        if (!closed) {
            // sort the destinations by x
            SynchronizedVector synchronizedVector = destinations;
            int n = destinations.size();
            for (int i = intTable[1]; i < n - intTable[3]; ++i) {
                Point point2;
                Point point = (Point) synchronizedVector.elementAt(i);
                for (int j = i + intTable[3]; j < n; ++j) {
                    if (point.x > (point2 = (Point) synchronizedVector.elementAt(j)).x) {
                        synchronizedVector.setElementAt(point, j);
                        synchronizedVector.setElementAt(point2, i);
                        point = point2;
                    }
                }
            }
        }
        this.points = destinations;
        this.head = from;
        // Segment k holds the line that ends at destination k, so its length matches the
        // destination count at this moment.
        this.segments = new SynchronizedVector[destinations.size()];
        for (int k = intTable[1]; k < this.segments.length; ++k) {
            this.segments[k] = new SynchronizedVector();
        }
        // Only the first segment gets the head as its root point.
        from.kind = (byte) intTable[8];
        this.segments[intTable[1]].addElement(from);
        // target starts at the marker value. In closed mode it rises by one before each line, so
        // each line after the first starts at the destination the previous line ended on.
        int target = intTable[8];
        for (int branch = intTable[1]; branch < destinations.size(); ++branch) {
            int startX = from.x;
            int startY = from.y;
            if (closed && target != intTable[8]) {
                Point previous = (Point) destinations.elementAt(target);
                startX = previous.x;
                startY = previous.y;
            }
            if (closed) {
                ++target;
            } else {
                // pick a random destination that has not been connected yet
                int candidates = intTable[1];
                for (int m = intTable[1]; m < destinations.size(); ++m) {
                    if (((Point) destinations.elementAt(m)).depth == intTable[8]) {
                        ++candidates;
                    }
                }
                int picked;
                if (candidates != 0) {
                    int choice = Trig.randomBelow(candidates);
                    int seen = intTable[1];
                    picked = intTable[8];
                    for (int m = intTable[1]; m < destinations.size(); ++m) {
                        Point point = (Point) destinations.elementAt(m);
                        if (point.depth == intTable[8]) {
                            if (choice == seen) {
                                point.depth = (short) intTable[1];
                                picked = m;
                                break;
                            }
                            ++seen;
                        }
                    }
                } else {
                    picked = intTable[8];
                }
                target = picked;
            }
            // index starts at the last position in the target segment and rises with each point,
            // so each new point gets the position of the one added before it as its third
            // argument.
            int index = this.segments[target].size() - intTable[3];
            Point destination = (Point) destinations.elementAt(target);
            // The y difference is negated here and in dy, so the angle uses a y-up convention
            // while points stay in screen coordinates.
            int angle = Trig.atan2Fixed(destination.x - startX, -(destination.y - startY));
            int stepLength = Trig.randomBelow(intTable[9]) + intTable[10];
            int step = intTable[1];
            // walk towards the destination with a jittered heading until it is reached
            while (true) {
                int heading = intTable[1];
                // Step 0 keeps heading 0 but its offset is multiplied by 0, so the first point
                // sits exactly at the start.
                if (step != 0) {
                    heading = angle - intTable[11] + Trig.randomBelow(intTable[10]);
                }
                int normalizedAngle = Trig.normalizeAngle(heading);
                // Offsets are measured from the start, not from the previous point, so the jitter
                // of one step does not add up along the line.
                int dx = stepLength * step * Trig.cos(normalizedAngle) >> intTable[10];
                int dy = -(stepLength * step * Trig.sin(normalizedAngle)) >> intTable[10];
                Point point4 = new Point(startX + dx, startY + dy, index++);
                this.segments[target].addElement(point4);
                // Stops once the newest point is within intTable[12] of the destination's distance
                // from the start.
                if (Trig.distance(startX, startY, startX + dx, startY + dy) >= Trig.distance(startX, startY, destination.x, destination.y) - intTable[12]) {
                    break;
                }
                ++step;
            }
        }
        // size is read before the endpoint and twigs are added, so the twig loop visits only the
        // original line points.
        for (int segment = intTable[1]; segment < this.segments.length; ++segment) {
            int size = this.segments[segment].size();
            Point destination = (Point) destinations.elementAt(segment);
            // The destination stores the index of the last line point, and the appended copy below
            // carries it so the endpoint links back to that point.
            destination.kind = (byte) (this.segments[segment].size() - intTable[3]);
            destination.depth = (short) intTable[8];
            Point point7 = new Point(destination.x, destination.y, destination.kind);
            point7.depth = (short) intTable[8];
            this.segments[segment].addElement(point7);
            // add short side twigs to each joint of the main line
            for (int joint = intTable[3]; joint < size; ++joint) {
                Point point4 = (Point) this.segments[segment].elementAt(joint);
                // Each joint gets a random number of twigs below intTable[0]. Each twig's third
                // argument is the joint index, and its depth intTable[1] keeps it from being
                // highlighted.
                int twigCount = Trig.randomBelow(intTable[0]);
                for (int n = intTable[1]; n < twigCount; ++n) {
                    int twigAngle = intTable[13] + Trig.randomBelow(intTable[13]);
                    int twigLength = intTable[11] + Trig.randomBelow(intTable[10]);
                    int dx = twigLength * Trig.cos(Trig.normalizeAngle(twigAngle)) >> intTable[10];
                    int dy = -(twigLength * Trig.sin(Trig.normalizeAngle(twigAngle))) >> intTable[10];
                    (point7 = new Point(point4.x + dx, point4.y + dy, joint)).depth = (short) intTable[1];
                    this.segments[segment].addElement(point7);
                }
            }
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // tick restarts every frame, while limit persists, so in pulsing mode each later frame
        // draws further before stopping.
        this.tick = intTable[1];
        if ((this.phase += intTable[3]) >= intTable[15]) {
            this.phase = intTable[1];
        }
        if (this.segments == null) {
            return;
        }
        for (int i = intTable[1]; i < this.segments.length; ++i) {
            for (int j = intTable[1]; j < this.segments[i].size(); ++j) {
                Point point2 = (Point) this.segments[i].elementAt(j);
                // Only points whose kind is a valid index into their own segment are drawn, linked
                // to that point.
                if (point2.kind >= 0 && point2.kind < this.segments[i].size()) {
                    Point point = (Point) this.segments[i].elementAt(point2.kind);
                    if (GameCanvas.isInView(point2.x, point2.y) && GameCanvas.isInView(point.x, point.y)) {
                        g.setColor(this.colors[intTable[1]]);
                        g.drawLine(point2.x, point2.y, point.x, point.y);
                        // Marked points get a second line shifted by intTable[3] in x, and a third
                        // on the other side in closed pulsing mode.
                        if (point2.depth == intTable[8]) {
                            g.setColor(this.colors[intTable[3]]);
                            g.drawLine(point2.x - intTable[3], point2.y, point.x - intTable[3], point.y);
                            if (this.closed && this.pulse) {
                                g.drawLine(point2.x + intTable[3], point2.y, point.x + intTable[3], point.y);
                            }
                        }
                    }
                    // Counts in-range points even when they are off screen. Reaching limit raises
                    // it and ends the frame, which also skips the scale update for the remaining
                    // destinations.
                    if (this.closed && this.pulse) {
                        this.tick += intTable[3];
                        if (this.tick >= this.limit) {
                            this.limit += intTable[5];
                            return;
                        }
                    }
                }
            }
            Point point2;
            point2 = (Point) this.points.elementAt(i);
            // Each destination's scale cycles from intTable[1] up to intTable[15], like phase.
            if ((point2.scale += intTable[3]) >= intTable[15]) {
                point2.scale = (byte) intTable[1];
            }
        }
    }

    private static void initIntTable() {
        String src = packedTable;
        // Four chars form one int; any leftover chars past a multiple of four are ignored.
        int[] arr = intTable = new int[(int) (src.length() / 4)];
        for (int i = 0; i < arr.length; i++) {
            // Big-endian packing of one byte per char: chars 0,0,1,2 give 0x0102 = 258.
            arr[i] = (((src.charAt(i * 4 + 0) << 24) | (src.charAt(i * 4 + 1) << 16)) | (src.charAt(i * 4 + 2) << 8)) | src.charAt(i * 4 + 3);
        }
    }

    private static void initPackedTable() {
        byte[] data = new byte[] {};
        packedTable = decodeString(data);
    }

    @Override
    public final void update() {
        // An effect never built has no head, so it is handed to the reuse list instead of updated.
        if (this.head == null) {
            Effect.reusableEffects.addElement(this);
            return;
        }
        try {
            // Runs only on frames whose count modulo intTable[0] equals intTable[3].
            if (GameCanvas.frameCount % intTable[0] != intTable[3]) {
                return;
            }
            // Resets every mark so that build's random pick again sees all destinations as
            // unconnected.
            this.head.kind = (byte) intTable[8];
            this.head.depth = (short) intTable[8];
            for (int i = intTable[1]; i < this.points.size(); ++i) {
                Point point;
                (point = (Point) this.points.elementAt(i)).depth = (short) intTable[8];
                point.kind = (byte) intTable[8];
            }
            // Time is in 10 ms units, so the head advances at most once per 300 ms, and only while
            // more than intTable[3] points remain. Each advance moves the head to the first
            // destination and shortens the list by one.
            if (this.closed && this.pulse && this.points.size() > intTable[3] && System.currentTimeMillis() / 10L - this.lastTick > 30L) {
                this.lastTick = System.currentTimeMillis() / 10L;
                this.head = (Point) this.points.elementAt(intTable[1]);
                this.points.removeElementAt(intTable[1]);
            }
            this.build(this.points, this.head, this.closed);
            // Past intTable[14] updates, limit is reset and the effect leaves the active list.
            if (this.age > intTable[14]) {
                this.limit = intTable[5];
                Effect.activeEffects.removeElement(this);
            }
            this.age += intTable[3];
            return;
        } catch (Exception ex) {
            return;
        }
    }

    private static String decodeString(byte[] encoded) {
        final int payloadLength = encoded.length - 2;
        final byte[] decoded = new byte[payloadLength];
        final byte[] key = {};
        for (int i = 0; i < payloadLength; i++) {
            // Each byte is XORed with a value from its position and a key byte, then has another
            // key byte subtracted.
            decoded[i] = (byte) (encoded[i] ^ ((i * 13) & 0xFF) ^ key[(i * 7 + 3) & 0x0F]);
            decoded[i] = (byte) (decoded[i] - key[i & 0x0F]);
        }
        int hash = 0;
        for (int i = 0; i < payloadLength; i++) {
            // Rolling 31-based hash kept to 16 bits: bytes 65,66 give 65, then 65*31+66 = 2081.
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes are a big-endian checksum: 0x12,0x34 give 0x1234.
        final int checksum = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
        if (hash != checksum) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
}
