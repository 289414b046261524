/*
 * Draws a jagged, branching line from a start point through a set of target points, and rebuilds
 * it with fresh randomness at a fixed frame interval. spawn drops points that lie too far from the
 * origin, builds the first path and adds the effect to Effect.activeEffects. update resets the
 * point markers, can pop a point to become the new head, rebuilds the path with buildPath, and
 * removes the effect once its age passes a limit. render walks the node lists that buildPath
 * produced and links each node to the node its tier indexes. Every tuning number is read from the
 * static constants table, which the static initializer unpacks from constantText.
 */
package app.game;

public final class Snake extends Effect {
    /**
     * buildPath stores the vector it is given here, so this is the caller's own vector, and update
     * later shrinks it.
     */
    private SynchronizedVector points;
    /**
     * When head is null, update hands the effect to Effect.pendingEffects instead of animating it.
     */
    private Position head;
    /**
     * colors[constants[1]] strokes every visible link; colors[constants[3]] strokes the offset
     * lines, and spawn replaces it with colorIndex.
     */
    private int[] colors;
    private boolean closed;
    private boolean recycling;
    /**
     * Time of the last head pop, in hundredths of a second.
     */
    private long lastTick;
    private int phase;
    private int age;
    /**
     * While closed and recycling are set, render counts the links it draws here and stops the pass
     * when the count reaches frameLimit, then raises frameLimit by constants[5], so each later
     * pass reaches further along the path.
     */
    private int drawCount;
    private int frameLimit;
    /**
     * Holds one node list per target point; render reads each node's tier as the index of the node
     * it links to in the same list.
     */
    private SynchronizedVector[] segments;
    private static int[] constants;
    private static String constantText;

    @Override
    public final void update() {
        if (head == null) {
            Effect.pendingEffects.addElement(this);
            return;
        }
        try {
            // Rebuilds only on frames where frameCounter modulo constants[0] equals constants[3].
            if (GameScreen.frameCounter % constants[0] == constants[3]) {
                // Resetting code to constants[8] restores the mark that buildPath's random pick
                // counts as unused.
                head.tier = (byte) constants[8];
                head.code = (short) constants[8];
                for (int i = constants[1]; i < points.size(); i++) {
                    Position p = (Position) points.elementAt(i);
                    p.code = (short) constants[8];
                    p.tier = (byte) constants[8];
                }
                // In closed recycling mode, the point at index constants[1] becomes the new head
                // and is removed, at most once per 30 hundredths (300 ms) and only while more than
                // constants[3] points remain.
                if (closed && recycling) {
                    long now = System.currentTimeMillis() / 10;
                    if (points.size() > constants[3] && now - lastTick > 30) {
                        lastTick = System.currentTimeMillis() / 10;
                        head = (Position) points.elementAt(constants[1]);
                        points.removeElementAt(constants[1]);
                    }
                }
                buildPath(points, head, closed);
                // After age passes constants[14], the effect leaves activeEffects, although this
                // pass still finishes.
                if (age > constants[14]) {
                    frameLimit = constants[5];
                    Effect.activeEffects.removeElement(this);
                }
                age += constants[3];
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // drawCount restarts every pass; phase advances by constants[3] and wraps to constants[1]
        // at constants[15].
        drawCount = constants[1];
        phase += constants[3];
        if (phase >= constants[15]) {
            phase = constants[1];
        }
        if (segments == null)
            return;

        for (int i = constants[1]; i < segments.length; i++) {
            for (int j = constants[1]; j < segments[i].size(); j++) {
                Position cur = (Position) segments[i].elementAt(j);
                // Nodes whose tier is not a valid index into their own list are skipped.
                if (cur.tier >= 0 && cur.tier < segments[i].size()) {
                    Position prev = (Position) segments[i].elementAt(cur.tier);
                    boolean visible = GameScreen.inView(cur.posX, cur.posY) && GameScreen.inView(prev.posX, prev.posY);
                    if (visible) {
                        g.setColor(colors[constants[1]]);
                        g.drawLine(cur.posX, cur.posY, prev.posX, prev.posY);
                        // Nodes that carry code constants[8], such as the tails buildPath appends,
                        // get a second stroke shifted left by constants[3], and in closed
                        // recycling mode a third shifted right.
                        if (cur.code == constants[8]) {
                            g.setColor(colors[constants[3]]);
                            g.drawLine(cur.posX - constants[3], cur.posY, prev.posX - constants[3], prev.posY);
                            if (closed && recycling) {
                                g.drawLine(cur.posX + constants[3], cur.posY, prev.posX + constants[3], prev.posY);
                            }
                        }
                    }
                    // The count also grows for links that are off screen, so the cutoff follows
                    // path order, not what is visible.
                    if (closed && recycling) {
                        drawCount += constants[3];
                        if (drawCount >= frameLimit) {
                            frameLimit += constants[5];
                            return;
                        }
                    }
                }
            }
            // After list i, points[i].flags steps and wraps in the same way as phase.
            Position point = (Position) points.elementAt(i);
            point.flags += constants[3];
            if (point.flags >= constants[15]) {
                point.flags = (byte) constants[1];
            }
        }
    }

    public static void spawn(SynchronizedVector pts, Position origin, boolean closed, int colorIndex) {
        Snake snake;
        (snake = new Snake()).colors[constants[3]] = colorIndex;
        // Points farther than constants[6] horizontally or constants[7] vertically from origin are
        // removed from pts in place; i-- rescans the element that moves into the freed slot, and
        // null entries are kept.
        for (int i = constants[1]; i < pts.size(); i++) {
            Position p = (Position) pts.elementAt(i);
            if (p != null && (
                    TrigTable.abs(p.posX - origin.posX) >= constants[6] ||
                    TrigTable.abs(p.posY - origin.posY) >= constants[7])) {
                pts.removeElementAt(i);
                i--;
            }
        }
        snake.buildPath(pts, origin, closed);
        Effect.activeEffects.addElement(snake);
    }

    private void buildPath(SynchronizedVector path, Position start, boolean closed) {
        // An empty list leaves all earlier path state, closed included, unchanged.
        if (path.size() == 0) {
            return;
        }
        this.closed = closed;
        if (!this.closed) {
            // sort the points by x
            SynchronizedVector list = path;
            int size = path.size();
            // An exchange sort in ascending posX; left is reassigned after each swap so that later
            // comparisons use the new smallest value at i.
            for (int i = constants[1]; i < size - constants[3]; i++) {
                Position left = (Position) list.elementAt(i);
                for (int j = i + constants[3]; j < size; j++) {
                    Position right = (Position) list.elementAt(j);
                    if (left.posX > right.posX) {
                        list.setElementAt(left, j);
                        list.setElementAt(right, i);
                        left = right;
                    }
                }
            }
        }
        points = path;
        head = start;
        segments = new SynchronizedVector[path.size()];
        for (int i = constants[1]; i < segments.length; i++) {
            segments[i] = new SynchronizedVector();
        }
        // start is the first node of the first list and has tier constants[8].
        start.tier = (byte) constants[8];
        segments[constants[1]].addElement(start);
        // In closed mode, i is compared with constants[8] to tell the first walk, which starts at
        // start, from later walks, which start at the previous target before i advances.
        int i = constants[8];
        int placed = constants[1];
        while (placed < path.size()) {
            int px = start.posX;
            int py = start.posY;
            if (this.closed && i != constants[8]) {
                Position prev = (Position) path.elementAt(i);
                px = prev.posX;
                py = prev.posY;
            }
            if (this.closed) {
                i++;
            } else {
                // pick a random point that has not been used yet
                SynchronizedVector list = path;
                int count = constants[1];
                for (int k2 = constants[1]; k2 < list.size(); k2++) {
                    if (((Position) list.elementAt(k2)).code == constants[8]) {
                        count++;
                    }
                }
                int chosen;
                // r selects the r-th unused point, counting unused points only; that point is
                // marked used, and if none are left, chosen becomes constants[8].
                if (count != 0) {
                    int r = TrigTable.randomInt(count);
                    int seen = constants[1];
                    int scan = constants[1];
                    while (true) {
                        if (scan >= list.size()) {
                            chosen = constants[8];
                            break;
                        }
                        Position q = (Position) list.elementAt(scan);
                        if (q.code == constants[8]) {
                            if (r == seen) {
                                q.code = (short) constants[1];
                                chosen = scan;
                                break;
                            }
                            seen++;
                        }
                        scan++;
                    }
                } else {
                    chosen = constants[8];
                }
                i = chosen;
            }
            // free begins at the last index already in segments[i] and rises with each new node,
            // so consecutive walk nodes carry consecutive indices.
            int free = segments[i].size() - constants[3];
            Position target = (Position) path.elementAt(i);
            int heading = TrigTable.angleOf(target.posX - px, -(target.posY - py));
            // The step length is constants[10] plus TrigTable.randomInt(constants[9]) and is fixed
            // for this walk.
            int radius = TrigTable.randomInt(constants[9]) + constants[10];
            int step = constants[1];
            // walk towards the target with jittered steps until it is reached
            while (true) {
                int angle = constants[1];
                // Step 0 multiplies the offset by zero, so the first node sits exactly at px,py;
                // later steps aim at heading minus constants[11] plus random jitter.
                if (step != 0) {
                    angle = heading - constants[11] + TrigTable.randomInt(constants[10]);
                }
                int norm = TrigTable.normalizeAngle(angle);
                // The offset grows with step, so node n lies about n*radius from the walk start,
                // and the product is shifted right by constants[10] to scale TrigTable's cos and
                // sin values.
                int dx = (radius * step * TrigTable.cos(norm)) >> constants[10];
                int dy = (-(radius * step * TrigTable.sin(norm))) >> constants[10];
                Position next = new Position(px + dx, py + dy, free++);
                segments[i].addElement(next);
                int d1 = TrigTable.distance(px, py, px + dx, py + dy);
                int d2 = TrigTable.distance(px, py, target.posX, target.posY);
                // The walk stops once the newest node is within constants[12] of the target's
                // distance from the start; there is no other cap on the steps.
                if (d1 >= d2 - constants[12]) {
                    break;
                }
                step++;
            }
            placed++;
        }
        for (int s = constants[1]; s < segments.length; s++) {
            // size is read before the tail is appended, so branches grow only from walk nodes with
            // index constants[3] to size-1.
            int size = segments[s].size();
            Position cur = (Position) path.elementAt(s);
            // The target's tier is the index of its last walk node, and the tail copy placed at
            // the target links back to that node.
            cur.tier = (byte) (segments[s].size() - constants[3]);
            cur.code = (short) constants[8];
            Position tail = new Position(cur.posX, cur.posY, cur.tier);
            tail.code = (short) constants[8];
            segments[s].addElement(tail);
            // add random side branches
            for (int t = constants[3]; t < size; t++) {
                Position basePos = (Position) segments[s].elementAt(t);
                // Each base node gets TrigTable.randomInt(constants[0]) branches, each one node
                // with tier t, so it links to the base, and code constants[1], so render gives it
                // no offset strokes.
                int r = TrigTable.randomInt(constants[0]);
                for (int u = constants[1]; u < r; u++) {
                    int branchAngle = constants[13] + TrigTable.randomInt(constants[13]);
                    int branchLength;
                    int dx = (branchLength = constants[11] + TrigTable.randomInt(constants[10])) * TrigTable.cos(
                            TrigTable.normalizeAngle(branchAngle)) >> constants[10];
                    int dy = (-(branchLength * TrigTable.sin(TrigTable.normalizeAngle(branchAngle)))) >> constants[10];
                    Position extra = new Position(basePos.posX + dx, basePos.posY + dy, t);
                    extra.code = (short) constants[1];
                    segments[s].addElement(extra);
                }
            }
        }
    }

    static {
        // constantText must be set before initConstants reads it.
        initConstantText();
        initConstants();
    }

    public Snake() {
        colors = new int[constants[0]];
        colors[constants[1]] = constants[2];
        colors[constants[3]] = constants[4];
        points = new SynchronizedVector();
        lastTick = 0L;
        // Both mode flags start from the constants table, not from fixed literals.
        closed = constants[1] != 0;
        recycling = constants[3] != 0;
        age = constants[1];
        phase = constants[1];
        drawCount = constants[1];
        frameLimit = constants[5];
    }

    // unpacks four chars per int
    private static void initConstants() {
        String s = constantText;
        // Chars past the last full group of four are ignored, and the first char of each group
        // lands in the top byte.
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] =
                    (s.charAt(i * 4)     << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) <<  8) |
                     s.charAt(i * 4 + 3);
        }
    }

    private static void initConstantText() {
        byte[] enc = new byte[]{};
        constantText = decryptString(enc);
    }

    // the last two bytes hold a checksum of the decoded text
    private static String decryptString(byte[] enc) {
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with i*13 and with the key byte at (i*7+3) & 0xF, then the key
            // byte at i & 0xF is subtracted, all modulo 256.
            dec[i] = (byte) (((enc[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // A rolling 16-bit hash (check*31 + byte) over the decoded bytes must equal the
            // big-endian trailing pair, or an empty string is returned.
            check = (check * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
