/*
 * Builds and animates a jagged line effect that runs from a start point through a list of target
 * points. create drops targets far from the start, build turns each target into a list of zigzag
 * points plus random side branches, update rebuilds that geometry on selected frames, and render
 * draws each point as a line to the point its kind field indexes. build, update and render share
 * the points' code and kind fields as markers: build clears code to flag a target as reached,
 * update resets every marker before rebuilding, and render outlines points whose code still holds
 * the mark. Counts, limits and indices come from the constants table, so the static initializer
 * must fill it before any instance is made.
 */
package game23;

public final class LightningBolt extends Effect {
    /**
     * Lines counted so far in the current render pass, compared with lifeLimit to cut the pass
     * short while a stepped bolt animates; off-screen lines count too.
     */
    private int drawCount;
    /**
     * Update passes that got past the frame filter; once it exceeds constants[14] the bolt leaves
     * Effect.effects.
     */
    private int ageTicks;
    private int phase;
    /**
     * Time of the last forward step, in hundredths of a second (currentTimeMillis / 10).
     */
    private long lastTickTime;
    /**
     * Line budget for one render pass in animated stepped mode; it grows by constants[5] each time
     * the budget is hit, so later frames draw more lines.
     */
    private int lifeLimit;
    private Point origin;
    /**
     * One list per target point, rebuilt by build; entry i holds the zigzag and branch points of
     * the leg leading to points[i].
     */
    private SyncVector[] segments;
    private SyncVector points;
    private boolean stepped;
    private boolean animated;
    /**
     * palette[constants[1]] is the base line color and palette[constants[3]] the outline color,
     * which create overwrites.
     */
    private int[] palette;

    // Encrypted constants
    private static String constantString;
    private static int[] constants;

    static {
        // Initialize encrypted constants
        initStrings();
        // Runs after initStrings because it reads constantString; in the other order s would be
        // null and s.length() would throw.
        initConstants();
    }

    /**
     * origin and segments stay null until build runs, and update hands the object to Effect.pool
     * while origin is null.
     */
    public LightningBolt() {
        // Initialize palette array using encrypted constants
        palette = new int[constants[0]];
        palette[constants[1]] = constants[2];
        palette[constants[3]] = constants[4];
        
        // Initialize Vector
        points = new SyncVector();
        
        // Initialize long fields
        lastTickTime = 0;
        
        // Initialize boolean fields
        stepped = constants[1] != 0;
        animated = constants[3] != 0;
        
        // Initialize int fields from encrypted constants
        this.ageTicks = constants[1];
        this.phase = constants[1];
        this.drawCount = constants[1];
        this.lifeLimit = constants[5];
    }

    /**
     * The caller's vector is filtered in place and then kept by the bolt, so later updates work on
     * that same list.
     */
    public static void create(SyncVector points, Point from, boolean stepped, int color) {
        LightningBolt bolt = new LightningBolt();
        int i;
        bolt.palette[constants[3]] = color;
        
        // Remove points too far from the start point
        for (i = constants[1]; i < points.size(); ++i) {
            Point point = (Point) points.elementAt(i);
            if (point == null) continue;
            int index = i;
            // A point survives only if |dx| < constants[6] and |dy| < constants[7]; failing either
            // test removes it, while null entries stay in place.
            if (FastTrig.abs(point.x - from.x) < constants[6]) {
                if (FastTrig.abs(point.y - from.y) >= constants[7]) {
                    points.removeElementAt(index);
                    // Stepping i back makes the loop revisit the slot the next element shifted
                    // into; without it the element after each removed one would be skipped.
                    i--;
                }
            } else {
                points.removeElementAt(index);
                i--;
            }
        }
        
        bolt.build(points, from, stepped);
        Effect.effects.addElement(bolt);
    }

    /**
     * With an empty list it returns before touching any field, so the previous geometry stays.
     */
    private void build(SyncVector points, Point from, boolean stepped) {
        int i;
        if (points.size() == 0) return;
        
        this.stepped = stepped;
        if (!this.stepped) {
            // Sort points by x-coordinate
            SyncVector arr = points;
            int len = arr.size();
            // pi tracks the smallest x seen for slot i and each swap moves the new minimum into i.
            // Example xs 5,2,3: pass 0 swaps to 2,5,3, pass 1 swaps to 2,3,5.
            for (i = constants[1]; i < len - constants[3]; i++) {
                Point pi = (Point) arr.elementAt(i);
                for (int j = i + constants[3]; j < len; j++) {
                    Point pj = (Point) arr.elementAt(j);
                    if (pi.x > pj.x) {
                        arr.setElementAt(pi, j);
                        arr.setElementAt(pj, i);
                        pi = pj;
                    }
                }
            }
        }
        
        this.points = points;
        this.origin = from;
        this.segments = new SyncVector[points.size()];
        
        int index;
        for (index = constants[1]; index < this.segments.length; ++index) {
            this.segments[index] = new SyncVector();
        }
        
        from.kind = (byte) constants[8];
        this.segments[constants[1]].addElement(from);
        index = constants[8];
        
        for (i = constants[1]; i < points.size(); i++) {
            int prevX = from.x;
            int prevY = from.y;
            // In stepped mode each leg starts at the previous target, chaining the points in list
            // order; before the first leg index holds the sentinel constants[8], so that leg
            // starts at from. In non-stepped mode every leg starts at from.
            if (this.stepped && index != constants[8]) {
                Point previousPoint = (Point) points.elementAt(index);
                prevX = previousPoint.x;
                prevY = previousPoint.y;
            }
            
            if (this.stepped) {
                ++index;
            } else {
                // Pick a random point that has not been reached yet
                SyncVector array = points;
                // Counts targets whose code still equals constants[8], the unreached mark, then
                // picks the rand-th of them; clearing its code keeps it from being picked twice.
                // If none remain, index stays at the sentinel.
                int availableSlots = constants[1];
                for (int k = constants[1]; k < array.size(); k++) {
                    Point point = (Point) array.elementAt(k);
                    if (point.code == constants[8]) {
                        ++availableSlots;
                    }
                }
                
                int selected = constants[8];
                if (availableSlots != 0) {
                    int rand = FastTrig.randomBelow(availableSlots);
                    int count = constants[1];
                    for (int k = constants[1]; k < array.size(); k++) {
                        Point point = (Point) array.elementAt(k);
                        if (point.code != constants[8]) continue;
                        if (rand == count) {
                            point.code = (short) constants[1];
                            selected = k;
                            break;
                        }
                        ++count;
                    }
                }
                index = selected;
            }
            
            // Starts at the index of the list's current last element and rises by one per added
            // point.
            int segmentIndex = this.segments[index].size() - constants[3];
            Point target = (Point) points.elementAt(index);
            int deltaX = target.x - prevX;
            int deltaY = target.y - prevY;
            int baseAngle = FastTrig.atan2Fast(deltaX, -deltaY);
            // The step radius is maxJag times sign, so step n lies n*maxJag from the leg start, in
            // a direction from baseAngle minus constants[11] up to constants[10] beyond that; the
            // first step, with sign zero, sits on the leg start.
            int maxJag = FastTrig.randomBelow(constants[9]) + constants[10];
            int sign = constants[1];
            
            // Add jagged steps until the target distance is reached
            while (true) {
                int polarity = constants[1];
                if (sign != 0) {
                    polarity = baseAngle - constants[11] + FastTrig.randomBelow(constants[10]);
                }
                int angle = FastTrig.normalizeAngle(polarity);
                // The shift by constants[10] rescales the product of length and trig value; y is
                // negated to match the -deltaY passed to atan2Fast.
                int jagX = (maxJag * sign * FastTrig.cosFast(angle)) >> constants[10];
                int jagY = -(maxJag * sign * FastTrig.sinFast(angle)) >> constants[10];
                
                Point jagPoint = new Point(prevX + jagX, prevY + jagY, segmentIndex++);
                this.segments[index].addElement(jagPoint);
                
                int approxDistance = FastTrig.approxDistance(prevX, prevY, prevX + jagX, prevY + jagY);
                int maxDistance = FastTrig.approxDistance(prevX, prevY, target.x, target.y);
                // Because the radius grows with sign, the leg stops once a step reaches within
                // constants[12] of the distance to the target.
                if (approxDistance >= maxDistance - constants[12]) break;
                ++sign;
            }
        }
        
        for (index = constants[1]; index < this.segments.length; ++index) {
            // Taken before the endpoint and branches are added, so branches sprout only from
            // zigzag points, never from other branches or the endpoint.
            int snapshot = this.segments[index].size();
            Point point = (Point) points.elementAt(index);
            // The counterpart's kind indexes the last zigzag point, so render joins the endpoint
            // to the end of the zigzag; code constants[8] makes render outline that line.
            point.kind = (byte) (this.segments[index].size() - constants[3]);
            point.code = (short) constants[8];
            Point counterpart = new Point(point.x, point.y, point.kind);
            counterpart.code = (short) constants[8];
            this.segments[index].addElement(counterpart);
            
            // Add random side branches to each step
            for (int b = constants[3]; b < snapshot; b++) {
                Point branchPoint = (Point) this.segments[index].elementAt(b);
                // Each branch gets b, its stem's index, as third argument and code constants[1],
                // so it is not outlined.
                int branchCount = FastTrig.randomBelow(constants[0]);
                
                for (int t = constants[1]; t < branchCount; t++) {
                    int angle = constants[13] + FastTrig.randomBelow(constants[13]);
                    int length = constants[11] + FastTrig.randomBelow(constants[10]);
                    int dx = (length * FastTrig.cosFast(FastTrig.normalizeAngle(angle))) >> constants[10];
                    int dy = -(length * FastTrig.sinFast(FastTrig.normalizeAngle(angle))) >> constants[10];
                    Point branch = new Point(branchPoint.x + dx, branchPoint.y + dy, b);
                    branch.code = (short) constants[1];
                    this.segments[index].addElement(branch);
                }
            }
        }
    }

    @Override
    public final void update() {
        if (origin == null) {
            Effect.pool.addElement(this);
            return;
        }
        try {
            // Only update on selected frames
            if (GameScreen.frameCounter % constants[0] != constants[3]) {
                return;
            }
            
            // Reset code and kind for origin point
            origin.kind = (byte) constants[8];
            origin.code = (short) constants[8];
            
            // Reset code and kind for all points
            for (int i = constants[1]; i < points.size(); i++) {
                Point point = (Point) points.elementAt(i);
                point.code = (short) constants[8];
                point.kind = (byte) constants[8];
            }
            
            // Handle stepped mode with animation
            if (stepped && animated) {
                if (points.size() > constants[3]) {
                    // The check below steps at most once per 300 ms: with lastTickTime 960, a time
                    // of 991 steps and 990 does not.
                    long currentTime = System.currentTimeMillis() / 10;
                    if (currentTime - lastTickTime > 30) { // Throttle animation
                        lastTickTime = currentTime;
                        // The first target becomes the new start and leaves the list, so the bolt
                        // advances one target per step; requiring two points keeps at least one
                        // target.
                        origin = (Point) points.elementAt(constants[1]);
                        points.removeElementAt(constants[1]);
                    }
                }
            }
            
            // Rebuild the bolt geometry
            build(points, origin, stepped);
            
            // Check if effect should be removed
            if (ageTicks > constants[14]) {
                // The budget returns to its starting value as the bolt is removed.
                lifeLimit = constants[5];
                Effect.effects.removeElement(this);
            }
            
            ageTicks += constants[3];
        } catch (Exception e) {
            // Ignore errors in update
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        drawCount = constants[1];
        phase += constants[3];
        if (phase >= constants[15]) {
            phase = constants[1];
        }
        
        if (segments == null) return;
        
        for (int i = constants[1]; i < segments.length; ++i) {
            for (int j = constants[1]; j < segments[i].size(); ++j) {
                Point point = (Point) segments[i].elementAt(j);
                // Only points whose kind indexes inside their own list are drawn, as a line from
                // the point to the entry at that index; a line is skipped unless both ends are on
                // screen.
                if (point.kind >= 0 && point.kind < segments[i].size()) {
                    Point kindPoint = (Point) segments[i].elementAt(point.kind);
                    
                    if (GameScreen.isOnScreen(point.x, point.y) 
                            && GameScreen.isOnScreen(kindPoint.x, kindPoint.y)) {
                        // Draw base lightning bolt in primary color
                        g.setColor(palette[constants[1]]);
                        g.drawLine(point.x, point.y, kindPoint.x, kindPoint.y);
                        
                        // Outline marked lines in the secondary color
                        if (point.code == constants[8]) {
                            g.setColor(palette[constants[3]]);
                            // Marked lines get a second line in the outline color shifted left by
                            // constants[3], and in animated stepped mode another shifted right.
                            g.drawLine(point.x - constants[3], point.y, kindPoint.x - constants[3], kindPoint.y);
                            
                            // For stepped mode with animation, draw right edge
                            if (stepped && animated) {
                                g.drawLine(point.x + constants[3], point.y, kindPoint.x + constants[3], kindPoint.y);
                            }
                        }
                    }
                    
                    // Limit the number of lines drawn per frame while animating
                    if (stepped && animated) {
                        drawCount += constants[3];
                        // Returning ends the whole pass and raises the budget, so each frame draws
                        // constants[5] more lines; lines past the cutoff, and frame counters of
                        // later targets, wait for a later pass.
                        if (drawCount >= lifeLimit) {
                            lifeLimit += constants[5];
                            return;
                        }
                    }
                }
            }
            
            // Advance the target point's frame counter
            Point origin2 = (Point) points.elementAt(i);
            origin2.frame += constants[3];
            if (origin2.frame >= constants[15]) {
                origin2.frame = (byte) constants[1];
            }
        }
    }

    /**
     * Decodes an obfuscated string: position and key XOR, key subtraction,
     * then a 16-bit checksum stored in the last two bytes.
     */
    private static String decodeString(byte[] encoded) {
        // The last two bytes hold the checksum and are not part of the text.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        int seed = 0;
        byte[] keyTable = {};
        
        // Decrypt: XOR with position and key, then subtract key
        for (int i = 0; i < len; i++) {
            int b = encoded[i] & 0xFF;
            b ^= (i * 13) & 0xFF;           // Position-dependent XOR
            b ^= (keyTable[(i * 7 + 3) & 15] & 0xFF); // Key XOR
            b -= (keyTable[i & 15] & 0xFF); // Key subtraction
            b &= 0xFF;
            buf[i] = (byte) b;
        }
        
        // Checksum
        for (int i = 0; i < len; i++) {
            // Rolling hash with multiplier 31, kept to 16 bits, over the decoded bytes; it is
            // compared with the last two input bytes read big-endian, and a mismatch or a failed
            // UTF-8 decode yields an empty string.
            seed = ((seed * 31 + (buf[i] & 0xFF)) & 0xFFFF);
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (seed != expected) return "";
        
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Initialize encrypted strings (call this in static block)
     */
    private static void initStrings() {
        constantString = decodeString(new byte[] {  });
    }

    /**
     * Init encrypted integer constants
     */
    private static void initConstants() {
        String s = constantString;
        // Each constant takes four characters, high order first; characters after the last full
        // group are ignored, so a length of 10 gives two constants.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)  |  s.charAt(i * 4 + 3);
        }
    }
}
