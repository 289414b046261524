/*
 * Builds and draws a jagged lightning effect made of random line segments running from an origin
 * toward a set of target points. spawn drops targets that are too far from the origin, builds the
 * geometry through buildSegments, and adds the bolt to Effect.activeList. On selected frames,
 * update clears every point's marks and rebuilds the segments. For closed branching bolts, update
 * also moves the head to the next target on a timer. render draws each point to the point its tag
 * indexes, and branches, points and head are the state these methods share. Every numeric value
 * comes from the constants table, which the static initializer fills before any instance exists.
 */
package game10;

public final class LightningBolt extends Effect {
    /**
     * One vector per target point, in the same order as points. Each element's tag indexes another
     * element of the same vector, and that pair forms one drawn segment.
     */
    private SyncVector[] branches;
    /**
     * render uses slot constants[1] for every segment and slot constants[3] for the extra
     * highlight lines.
     */
    private int[] colors;
    private SyncVector points;
    /**
     * Start of the bolt. While it is null, update only adds the bolt to Effect.queuedList.
     */
    private Position head;
    private boolean closed;
    private boolean branching;
    /**
     * Counts rebuilds; once it exceeds constants[14], update removes the bolt from the active
     * list.
     */
    private int age;
    /**
     * Counts the segments visited in the current frame in closed branching mode; render resets it
     * at the start of every frame.
     */
    private int pulse;
    private int phase;
    /**
     * Holds System.currentTimeMillis() / 10, so the 30-unit gap checked in update means more than
     * 300 ms.
     */
    private long lastTickMillis;

    /**
     * Segment budget for one frame. render stops drawing when pulse reaches it and then raises it
     * by constants[5], so each later frame draws more segments.
     */
    private int nextPulse;
    
    private static int opaqueFlag;
    /**
     * Filled by initConstants, with four characters of encodedConstants packed into each int.
     */
    private static int[] constants;
    private static String encodedConstants;

    static {
        initEncodedConstants();
        initConstants();
    }

    /**
     * branches stays null until buildSegments runs, and render draws nothing while it is null.
     */
    public LightningBolt() {
        this.colors = new int[constants[0]];
        this.colors[constants[1]] = constants[2];
        this.colors[constants[3]] = constants[4];
        this.points = new SyncVector();
        this.lastTickMillis = 0L;
        this.closed = constants[1] != 0;
        this.branching = constants[3] != 0;
        this.age = constants[1];
        this.phase = constants[1];
        this.pulse = constants[1];
        this.nextPulse = constants[5];
    }

    /**
     * Changes the caller's vector in place. It removes every non-null point whose horizontal
     * distance from origin is at least constants[6] or whose vertical distance is at least
     * constants[7]. Null elements are kept.
     */
    public static void spawn(SyncVector pts, Position origin, boolean closed, int colorIndex) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        LightningBolt b = new LightningBolt();
        
        b.colors[constants[3]] = colorIndex;
        for (int index = constants[1]; index < pts.size(); index++) {
            Position element = (Position) pts.elementAt(index);
            if (element != null && 
                    (FixedMath.absolute(element.width - origin.width) >= constants[6] || 
                     FixedMath.absolute(element.height - origin.height) >= constants[7])) {
                pts.removeElementAt(index);
                // Removing an element shifts the next one into this slot. For example, removing
                // index 2 moves element 3 to index 2, and the decrement makes the loop check index
                // 2 again.
                index--;
            }
        }
        b.buildSegments(pts, origin, closed);
        Effect.activeList.addElement(b);
    }

    private void buildSegments(SyncVector pts, Position origin, boolean closed) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        if (pts.size() == 0)
            return;
        this.closed = closed;
        int currentIndex;
        // Open bolts sort the points by ascending width with an exchange sort. Setting x = y keeps
        // comparing against the new minimum, so widths [5,2,7] become [2,5,7] after the first
        // pass.
        if (!closed) {
            SyncVector buf = pts;
            int sz = pts.size();
            
            for (int a = constants[1]; a < sz - constants[3]; a++) {
                Position x = (Position) buf.elementAt(a);
                for (int k = a + constants[3]; k < sz; k++) {
                    Position y = (Position) buf.elementAt(k);
                    if (x.width > y.width) {
                        buf.setElementAt(x, k);
                        buf.setElementAt(y, a);
                        x = y;
                    }
                }
            }
        }

        this.points = pts;
        this.head = origin;
        this.branches = new SyncVector[pts.size()];
        
        for (int a = constants[1]; a < this.branches.length; a++) {
            this.branches[a] = new SyncVector();
        }
        
        origin.tag = (byte) constants[8];
        this.branches[constants[1]].addElement(origin);
        currentIndex = constants[8];
        int index = constants[1];
        // Runs once per point. Closed bolts visit the points in order, and each run starts from
        // the previous target, or from origin when currentIndex is still constants[8]. Open bolts
        // always start at origin and go to a random point whose speed is still constants[8]. The
        // chosen point's speed is then set to constants[1], so it is not picked again.
        while (index < pts.size()) {
            int startWidth, startHeight;
            if (closed) {
                startWidth = origin.width;
                startHeight = origin.height;
                
                if (currentIndex != constants[8]) {
                    Position heroAnchor = (Position) pts.elementAt(currentIndex), target = heroAnchor;
                    startWidth = heroAnchor.width;
                    startHeight = target.height;
                }
            } else {
                startWidth = origin.width;
                startHeight = origin.height;
            }
            if (closed) {
                currentIndex++;
            } else {
                // pick a random point that has not been visited yet
                boolean done = false;
                SyncVector buf = pts;
                
                int unvisited = constants[1];
                for (int a = constants[1]; a < buf.size(); a++) {
                    if (((Position) buf.elementAt(a)).speed == constants[8])
                        unvisited++;
                }
                if (unvisited != 0) {
                    int target = FixedMath.randomBelow(unvisited);
                    int valid = constants[1];
                    for (int a = constants[1]; a < buf.size(); a++) {
                        Position pt = (Position) buf.elementAt(a);
                        if (pt.speed == constants[8]) {
                            if (target == valid) {
                                currentIndex = a;
                                pt.speed = (short) constants[1];
                                done = true;
                                break;
                            }
                            valid++;
                        }
                    }
                    if (!done)
                        currentIndex = constants[8];
                } else
                    currentIndex = constants[8];
            }
            int end = ((Position) pts.elementAt(currentIndex)).height;
            int buffer = ((Position) pts.elementAt(currentIndex)).width;
            int currentDirection = buffer - startWidth;
            int tmp = -(end - startHeight);
            // The first new point links back to the branch's current last element, and start++
            // chains each following point to the one before it.
            int start = this.branches[currentIndex].size() - constants[3];
            
            // The y difference is negated before the angle is taken.
            int dir = FixedMath.angleOf(currentDirection, tmp);
            int segLen = FixedMath.randomBelow(constants[9]) + constants[10];
            int len = constants[1];
            // Each pass adds a point at distance segLen*len from the start. The first point (len
            // 0) sits exactly at the start. Later points use a jittered direction of dir -
            // constants[11] plus a random value below constants[10]. The loop ends once a point is
            // within constants[12] of the target's distance from the start.
            while (true) {
                int value = constants[1];
                if (len != 0) {
                    value = dir - constants[11] + FixedMath.randomBelow(constants[10]);
                }
                value = FixedMath.normalizeAngle(value);

                int edx = (segLen * len * FixedMath.cosine(value)) >> constants[10];
                int edy = (-(segLen * len * FixedMath.sine(value))) >> constants[10];

                Position pt = new Position(startWidth + edx, startHeight + edy, start++);
                this.branches[currentIndex].addElement(pt);
                if (FixedMath.distance(startWidth, startHeight, startWidth + edx, startHeight + edy) >= 
                        (FixedMath
                                .distance(startWidth, startHeight, ((Position) pts.elementAt(currentIndex)).width,
                                        ((Position) pts.elementAt(currentIndex)).height)
                                - constants[12])) {
                    break;
                }
                len++;
            }
            index++;
        }
        // For each branch, this pass marks its target (tag is the branch's last index, speed is
        // constants[8]) and appends a copy of the target so the chain ends on it. It then hangs a
        // random number of short spurs, below constants[0], off the earlier points.
        int idx = constants[1];
        while (idx < this.branches.length) {

            // Read before the copy and spurs are appended, so spurs only grow from the chain's
            // original points.
            int size = this.branches[idx].size();
            Position start = (Position) pts.elementAt(idx);
            start.tag = (byte) (this.branches[idx].size() - constants[3]);
            start.speed = (short) constants[8];
            Position pt = new Position(start.width, start.height, start.tag);
            pt.speed = (short) constants[8];
            this.branches[idx].addElement(pt);
            for (int index2 = constants[3]; index2 < size; index2++) {
                Position prev = (Position) this.branches[idx].elementAt(index2);
                int anchor = FixedMath.randomBelow(constants[0]);
                for (int i = constants[1]; i < anchor; i++) {
                    int angleOffset = constants[13] + FixedMath.randomBelow(constants[13]);
                    angleOffset = FixedMath.normalizeAngle(angleOffset);
                    int _len = constants[11] + FixedMath.randomBelow(constants[10]);
                    int subEndWidth = (_len * FixedMath.cosine(angleOffset)) >> constants[10]; 
                    int subEndHeight = (-(_len * FixedMath.sine(angleOffset))) >> constants[10];
                    // The tag index2 draws the spur back to its parent, and speed constants[1]
                    // keeps it from being highlighted.
                    Position subEnd = new Position(prev.width + subEndWidth, prev.height + subEndHeight, index2);
                    
                    subEnd.speed = (short) constants[1];
                    this.branches[idx].addElement(subEnd);
                }
            }
            idx++;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        pulse = constants[1];
        phase += constants[3];
        if (phase >= constants[15])
            phase = constants[1];
        // Drawing waits for the first build; the phase still advances.
        if (branches == null)
            return;
        for (int strand = constants[1]; strand < branches.length; strand++) {
            for (int seg = constants[1]; seg < branches[strand].size(); seg++) {
                Position p = (Position) branches[strand].elementAt(seg);

                // Tags outside the branch are skipped, not treated as errors.
                if (p.tag < 0 || p.tag >= branches[strand].size()) {
                    continue;
                }

                Position o = (Position) branches[strand].elementAt(p.tag);
                // Off-screen segments are not drawn, but in closed branching mode they still count
                // against the per-frame budget.
                if (!Clock.isOnScreen(p.width, p.height) || !Clock.isOnScreen(o.width, o.height)) {
                    if (!closed || !branching) {
                        continue;
                    }
                    pulse += constants[3];
                    if (pulse >= nextPulse) {
                        nextPulse += constants[5];
                        return;
                    }
                    continue;
                }

                g.setColor(colors[constants[1]]);
                g.drawLine(p.width, p.height, o.width, o.height);
                // Only points with speed constants[8] get the second-color line, offset sideways
                // by constants[3]. Closed branching bolts get one more line on the other side.
                if (p.speed == constants[8]) {
                    g.setColor(colors[constants[3]]);
                    g.drawLine(p.width - constants[3], p.height, o.width - constants[3], o.height);
                    if (closed && branching) {
                        g.drawLine(p.width + constants[3], p.height, o.width + constants[3], o.height);
                    }

                }
                if (!closed || !branching) {
                    continue;
                }
                pulse += constants[3];
                if (pulse >= nextPulse) {
                    nextPulse += constants[5];
                    // This return ends the whole frame, so the mode updates below are skipped for
                    // this strand and every later strand.
                    return;
                }
            }
            // Expects points to have at least branches.length entries; buildSegments sizes
            // branches from points.
            Position current = (Position) points.elementAt(strand);
            Position next = current;
            current.mode += constants[3];
            if (next.mode >= constants[15]) {
                next.mode = (byte) constants[1];
            }
        }
    }

    /**
     * Packs characters high-first: the character at i*4 goes into the top byte, so each character
     * is expected to hold one byte. Characters left over after the last full group of four are
     * ignored.
     */
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        String s = encodedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedConstants() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        byte[] payload = new byte[] {};
        encodedConstants = decodeString(payload);
    }

    @Override
    public final void update() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        // A bolt with no head is rebuilt nowhere; it is only queued.
        if (head == null) {
            Effect.queuedList.addElement(this);
            return;
        }

        try {
            // Rebuilds only on frames where Clock.frame modulo constants[0] equals constants[3].
            if (Clock.frame % constants[0] != constants[3])
                return;
            head.tag = (byte) constants[8];
            head.speed = (short) constants[8];
            
            // Resets every point's marks to constants[8], so buildSegments treats all of them as
            // unvisited again.
            for (int idx = constants[1]; idx < points.size(); idx++) {
                Position pt = (Position) points.elementAt(idx);
                pt.speed = (short) constants[8];
                pt.tag = (byte) constants[8];
            }
            // In closed branching mode with more than constants[3] points, the first point becomes
            // the new head and is removed from points. This happens at most once every 300 ms.
            if (closed && branching && (points.size() > constants[3]) && (System.currentTimeMillis() / 10L) - lastTickMillis > 30L) {
                lastTickMillis = System.currentTimeMillis() / 10L;
                head = (Position) points.elementAt(constants[1]);
                points.removeElementAt(constants[1]);
            }
            buildSegments(points, head, closed);
            // Removal resets the segment budget. age is still incremented after the bolt leaves
            // the list.
            if (age > constants[14]) {
                nextPulse = constants[5];
                Effect.activeList.removeElement(this);
            }
            age += constants[3];
        } catch (Exception _ex) {
        }
    }

    /**
     * The last two input bytes hold a big-endian 16-bit checksum, and every byte before them is
     * payload.
     */
    private static String decodeString(byte[] input) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        byte[] cipher = new byte[] {};
        
        int payloadLen = input.length - 2;
        byte[] buffer = new byte[payloadLen];
        
        // Each byte is XORed with (i*13)&0xFF and with one key byte, then another key byte is
        // subtracted. For i = 2 that means XOR with 26 and with key byte (2*7+3)&0xF = 1, then
        // subtract key byte 2.
        for (int i = 0; i < payloadLen; i++) {
            int v1 = input[i] & 0xFF;
            int v2 = (i * 13) & 0xFF;
            int v3 = cipher[(i * 7 + 3) & 0xF] & 0xFF;
            int v4 = cipher[i & 0xF] & 0xFF;
            buffer[i] = (byte) (((v1 ^ v2 ^ v3) - v4) & 0xFF);
        }
        
        // A rolling hash, chk*31 plus each byte, kept to 16 bits. A mismatch with the stored value
        // returns an empty string.
        int chk = 0;
        for (int i = 0; i < payloadLen; i++) {
            chk = (chk * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }
        
        if (chk != (((input[payloadLen] & 0xFF) << 8) | (input[payloadLen + 1] & 0xFF))) {
            return "";
        }
        
        try {
            return new String(buffer, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
