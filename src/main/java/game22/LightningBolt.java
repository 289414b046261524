/*
 * Builds a jagged, branching line from a start point out to a list of target points and keeps it
 * alive as an effect. spawn drops targets too far from the start, builds the shape and registers
 * it in Effect.effects. update regenerates the shape every few frames and removes the effect once
 * it has aged out, while draw strokes each point to the point its flags names in the same segment.
 * The Position2 targets carry shared state: their size field marks whether a target can still be
 * picked, and their flags and mode fields are rewritten on each rebuild and draw.
 */
package game22;

public final class LightningBolt extends Effect {
    private static int opFlag = 0;
    /**
     * Packed constant data; initNumbers splits it into numbers, so it must be set first.
     */
    private static String encoded;
    /**
     * Every constant the class uses is read from here, so nothing works until the static
     * initializer has filled it.
     */
    private static int[] numbers;

    /**
     * Target points, one per segment; non-looped builds reorder it by ascending x in place.
     */
    private SyncVector points;
    private Position2 head;
    /**
     * segments[k] holds the walk toward points[k], then that target's copy, then side branches;
     * draw treats each point's flags as an index into the same vector.
     */
    private SyncVector[] segments;
    private boolean looped;
    /**
     * Cap on lines drawn per frame in looped and mirrored mode; draw raises it each time it is
     * reached, so more of the shape appears on each frame.
     */
    private int drawLimit;
    private int[] palette;
    private boolean mirrored;
    private int age;
    private int phase;
    private int drawCount;
    /**
     * Time of the last head advance, in hundredths of a second (currentTimeMillis / 10).
     */
    private long lastTick;

    static {
        // Strings must come first because initNumbers reads encoded.
        initStrings();
        initNumbers();
    }

    public LightningBolt() {
        int[] pal = new int[numbers[0]];
        pal[numbers[1]] = numbers[2]; // color 0
        pal[numbers[3]] = numbers[4]; // color 1
        this.palette = pal;
        this.points = new SyncVector();
        this.lastTick = 0;
        // Both mode flags take their value from whether a table constant is nonzero.
        this.looped = (numbers[1] != 0);
        this.mirrored = (numbers[3] != 0);
        this.age = numbers[1];
        this.phase = numbers[1];
        this.drawCount = numbers[1];
        this.drawLimit = numbers[5];
    }


    public static void spawn(SyncVector points, Position2 start, boolean looped, int colorIndex) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        int i = numbers[1];
        LightningBolt bolt;
        (bolt = new LightningBolt()).palette[numbers[3]] = colorIndex;
        while (i < points.size()) {
            Position2 point;
            if ((point = (Position2) points.elementAt(i)) != null) {
                if (Trig.abs(point.x - start.x) >= numbers[6] || Trig.abs(point.y - start.y) >= numbers[7]) {
                    // After a removal the next point shifts into slot i, so i is stepped back to
                    // examine it on the next pass instead of skipping it.
                    points.removeElementAt(i--);
                }
            }
            i++;
        }

        bolt.buildSegments(points, start, looped);
        Effect.effects.addElement(bolt);
    }

    private void buildSegments(SyncVector points, Position2 start, boolean looped) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        // With no targets the method returns before touching segments, so any earlier shape stays
        // as it was.
        if (points.size() == 0) {
            return;
        }

        this.looped = looped;
        if (!looped) {
            // For each i, any later point with a smaller x is swapped into slot i, so slot i ends
            // with the minimum of the rest, as in selection sort.
            SyncVector sv = points; // sort points by ascending x
            int size = points.size();
            int i = numbers[1];

            while (true) {
                if (i >= size - numbers[3]) {
                    break;
                }

                Position2 point1 = (Position2) sv.elementAt(i);
                int j = i + numbers[3];

                while (true) {
                    if (j >= size) {
                        break;
                    }

                    Position2 point2 = (Position2) sv.elementAt(j);
                    if (point1.x > point2.x) {
                        sv.setElementAt(point1, j);
                        sv.setElementAt(point2, i);
                        point1 = point2;
                    }

                    ++j;
                }

                ++i;
            }
        }

        this.points = points;
        this.head = start;

        this.segments = new SyncVector[points.size()];
        int s = numbers[1];
        while (s < this.segments.length) {
            this.segments[s] = new SyncVector();
            s++;
        }

        // Marks the start as the root; at most one segment, segments[numbers[1]], gets the start
        // as its first point.
        start.flags = (byte) numbers[8];
        this.segments[numbers[1]].addElement(start);
        int nextIndex = numbers[8];
        int built = numbers[1];

        while (built < points.size()) {
            int startX = start.x;
            int startY = start.y;

            // In looped mode each walk starts from the previous target, chaining the targets in
            // order; otherwise every walk starts from start.
            if (looped && nextIndex != numbers[8]) {
                Position2 targetCheck = (Position2) points.elementAt(nextIndex);
                startX = targetCheck.x;
                startY = targetCheck.y;
            }

            if (looped) {
                nextIndex++;
            } else {

                // Counts targets still marked free (size == numbers[8]), picks the choice-th one
                // at random and marks it taken, so no target is picked twice in one build.
                int count = numbers[1];
                SyncVector svPts = points;
                int idx = numbers[1];

                while (idx < svPts.size()) {
                    Position2 candidate = (Position2) svPts.elementAt(idx);
                    if (candidate.size == numbers[8]) {
                        count++;
                    }
                    idx++;
                }

                if (count == 0) {
                    nextIndex = numbers[8];
                } else {

                    int choice = Trig.randomInt(count);
                    int occurrence = numbers[1];
                    int searchIndex = numbers[1];
                    int chosenIndex = numbers[8];
                    boolean chosen = false;

                    while (searchIndex < svPts.size() && !chosen) {
                        Position2 candidate = (Position2) svPts.elementAt(searchIndex);
                        if (candidate.size == numbers[8]) {
                            if (choice == occurrence) {
                                candidate.size = (short) numbers[1];
                                chosenIndex = searchIndex;
                                chosen = true;
                            }
                            occurrence++;
                        }
                        searchIndex++;
                    }

                    if (!chosen) {
                        chosenIndex = numbers[8];
                    }

                    nextIndex = chosenIndex;
                }
            }

            // The first point added gets this value and each later one one more, so it starts at
            // the segment's current last index.
            int nIndex = segments[nextIndex].size() - numbers[3];

            Position2 target = (Position2) points.elementAt(nextIndex);

            // The y difference is negated here and deltaY is negated below, which keeps angles
            // consistent with screen y that grows downward.
            int angleCenter = Trig.atan2Angle(target.x - startX, -(target.y - startY));

            int segLen = Trig.randomInt(numbers[9]) + numbers[10];
            boolean found = false;
            int offset = numbers[1];

            while (!found) {
                int angle0f = numbers[1];
                // Offset 0 adds a zero-length step, so the walk's first point is the origin
                // itself; later steps are jittered around the direction to the target.
                if (offset != 0) {
                    angle0f = angleCenter - numbers[11] + Trig.randomInt(numbers[10]);
                }

                int normalized = Trig.normalizeAngle(angle0f);

                int deltaX = segLen * offset;
                deltaX = deltaX * Trig.sin(normalized) >> numbers[10];

                int deltaY = segLen * offset;
                deltaY = -(deltaY * Trig.cos(normalized)) >> numbers[10];

                Position2 newPt = new Position2(startX + deltaX, startY + deltaY, nIndex++);
                segments[nextIndex].addElement(newPt);

                // The walk ends once a step lands within numbers[12] of the target's distance from
                // the origin; steps grow by segLen each time, so the loop always ends.
                if (Trig.distance(startX, startY, startX + deltaX, startY + deltaY) >= Trig.distance(startX, startY, target.x, target.y) - numbers[12]) {
                    found = true;
                }

                offset++;
            }

            built++;
        }

        int sIndex = numbers[1];
        while (sIndex < this.segments.length) {
            // The size is captured before the target copy and branches are added, so branches are
            // never grown off other branches.
            int size = this.segments[sIndex].size();
            Position2 anchor = (Position2) points.elementAt(sIndex);
            // The target's flags points at the last walk point, linking it onto the end of the
            // chain.
            anchor.flags = (byte) (this.segments[sIndex].size() - numbers[3]);
            anchor.size = (short) numbers[8];
            Position2 point = anchor;
            point = new Position2(point.x, point.y, point.flags);
            point.size = (short) numbers[8];
            this.segments[sIndex].addElement(point);

            int segIndex = numbers[3];
            // Branching starts from numbers[3], not from the segment's first point.
            while (segIndex < size) {
                Position2 p = (Position2) this.segments[sIndex].elementAt(segIndex);
                int branchCount = Trig.randomInt(numbers[0]);
                int branch = numbers[1];
                while (branch < branchCount) {
                    int angle = numbers[13] + Trig.randomInt(numbers[13]);
                    int branchLen = numbers[11] + Trig.randomInt(numbers[10]);

                    int dx = branchLen * Trig.sin(Trig.normalizeAngle(angle));
                    dx >>= numbers[10];
                    int dy = -(branchLen * Trig.cos(Trig.normalizeAngle(angle))) >> numbers[10];

                    // Branch points name segIndex as their end and get size numbers[1], so draw
                    // strokes them only in the primary color.
                    Position2 branchPt = new Position2(p.x + dx, p.y + dy, segIndex);
                    branchPt.size = (short) numbers[1];
                    this.segments[sIndex].addElement(branchPt);
                    branch++;
                }
                segIndex++;
            }
            sIndex++;
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }

        drawCount = numbers[1];
        // phase counts frames and wraps to numbers[1] when it reaches numbers[15].
        phase = phase + numbers[3];
        if (phase >= numbers[15]) {
            phase = numbers[1];
        }

        // segments is null until a build has run on a nonempty list, so nothing is drawn before
        // that.
        if (this.segments == null) {
            return;
        }

        int seg = numbers[1];
        outer:
        while (seg < this.segments.length) {
            int idx = numbers[1];
            while (idx < this.segments[seg].size()) {
                Position2 point = (Position2) this.segments[seg].elementAt(idx);
                // Points whose flags is out of range for this segment are skipped instead of
                // indexing past the vector.
                if (point.flags < 0 || point.flags >= this.segments[seg].size()) {
                    idx++;
                    continue;
                }
                Position2 parent = (Position2) this.segments[seg].elementAt(point.flags);
                if (GameScreen.isInside(point.x, point.y) && GameScreen.isInside(parent.x, parent.y)) {
                    g.setColor(this.palette[numbers[1]]);
                    g.drawLine(point.x, point.y, parent.x, parent.y);

                    // Points still marked with size numbers[8] get a second stroke in
                    // palette[numbers[3]], shifted numbers[3] pixels left, and also right in
                    // looped and mirrored mode.
                    if (point.size == numbers[8]) {
                        g.setColor(this.palette[numbers[3]]);
                        g.drawLine(point.x - numbers[3], point.y, parent.x - numbers[3], parent.y);

                        if (looped && mirrored) {
                            g.drawLine(point.x + numbers[3], point.y, parent.x + numbers[3], parent.y);
                        }

                    }
                }
                if (looped && mirrored) {
                    drawCount = drawCount + numbers[3];
                    if (drawCount >= drawLimit) {
                        drawLimit = drawLimit + numbers[5];
                        // Leaving early also skips the mode step for the current segment and all
                        // later ones in this frame.
                        break outer;
                    }
                }

                idx++;
            }

            Position2 sp = (Position2) points.elementAt(seg);
            // Each target's mode advances once per frame in which its segment is fully drawn,
            // wrapping at numbers[15].
            sp.mode += numbers[3];
            if (sp.mode >= numbers[15]) {
                sp.mode = (byte) numbers[1];
            }
            seg++;
        }
    }

    private static void initNumbers() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }
        String data = encoded;
        int len = data.length() / 4;
        numbers = new int[len];
        for (int i = 0; i < len; i++) {
            int b0 = data.charAt(i * 4);
            int b1 = data.charAt(i * 4 + 1);
            int b2 = data.charAt(i * 4 + 2);
            int b3 = data.charAt(i * 4 + 3);
            // Each int takes four chars, most significant first; chars 0, 0, 1, 2 give 258. Chars
            // past the last full group of four are ignored.
            numbers[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    private static void initStrings() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }
        encoded = decodeString(new byte[]{});
    }

    @Override
    public final void update() {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }
        if (this.head == null) {
            // An instance that never got a head is handed to Effect.reserved instead of being
            // updated.
            Effect.reserved.addElement(this);
            return;
        }

        try {
            // Rebuilds run only on frames where frameCounter modulo numbers[0] equals numbers[3].
            if (GameScreen.frameCounter % numbers[0] != numbers[3]) {
                return;
            }

            // Every point is reset to size numbers[8] so that all targets are free again for the
            // random pick in buildSegments.
            this.head.flags = (byte) numbers[8];
            this.head.size = (short) numbers[8];
            int idx = numbers[1];
            while (idx < this.points.size()) {
                Position2 pt = (Position2) this.points.elementAt(idx);
                pt.size = (short) numbers[8];
                pt.flags = (byte) numbers[8];
                idx++;
            }

            if (looped && mirrored && this.points.size() > numbers[3]) {
                // The first target becomes the new head and leaves the list at most once every 30
                // hundredths of a second, moving the shape along the targets.
                if (System.currentTimeMillis() / 10L - lastTick > 30L) {
                    lastTick = System.currentTimeMillis() / 10L;
                    this.head = (Position2) this.points.elementAt(numbers[1]);
                    this.points.removeElementAt(numbers[1]);
                }
            }

            buildSegments(this.points, this.head, this.looped);

            if (age > numbers[14]) {
                drawLimit = numbers[5];
                // drawLimit is reset to its starting value and the effect is taken out of the
                // active list once age passes numbers[14].
                Effect.effects.removeElement(this);
            }
            age += numbers[3];

        } catch (Exception e) {
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opFlag != opFlag) {
            int unused = opFlag;
        }
        byte[] decoded;
        // The last two bytes are a big-endian 16-bit check value, not content.
        int len = encoded.length - 2;
        decoded = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int a = (encoded[i]) & 0xFF;
            int b = (i * 13) & 0xFF;
            // Key bytes are indexed with & 0xF, so the key repeats every 16 positions; the
            // position term i * 13 wraps at 256.
            int c = (key[(i * 7 + 3) & 0xF]) & 0xFF;
            int d = (key[i & 0xF]) & 0xFF;
            decoded[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
        }

        int h = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash of the decoded bytes, times 31 plus each byte, kept to 16 bits.
            h = (h * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);

        // A check mismatch and a failed UTF-8 conversion both give an empty string, not an
        // exception.
        if (h != check) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
