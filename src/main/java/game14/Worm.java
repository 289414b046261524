/*
 * Builds and animates a branching line effect that reaches from a start point to a set of target
 * points. spawn drops targets too far from the start, gives the new worm its highlight color,
 * builds it and registers it in Effect.activeEffects. build grows one vector of jittered joints
 * per target, where each joint's layer names the index of the joint it connects to. It also adds
 * the exact target point and short side sparks. update rebuilds the whole shape on every few
 * frames and retires the worm after enough rebuilds. render draws each joint-to-parent segment and
 * reads the shared points and branches that update replaces.
 */
package game14;

public final class Worm extends Effect {
    /**
     * Every numeric parameter of the class, read by index; constants[8] serves throughout as a
     * "none" marker for target indices, unvisited frames and the root's layer.
     */
    private static int[] constants;
    private static String packedConstants;

    static {
        // initStrings must run first, because initConstants unpacks the string it stores.
        initStrings();
        initConstants();
    }

    private boolean doubleSided;
    /**
     * Holds the caller's target vector itself, so removals and sorting in this class change that
     * same vector.
     */
    private SyncVector points;
    private boolean connected;
    private int animTick;
    private Point origin;
    /**
     * One vector per target; a point's layer is the index, within the same vector, of the point it
     * is drawn to.
     */
    private SyncVector[] branches;
    /**
     * Slot constants[1] is the base line color and slot constants[3] the highlight color, which
     * spawn overrides.
     */
    private int[] colors;
    /**
     * Time in hundredths of a second, from currentTimeMillis / 10.
     */
    private long lastTick;
    /**
     * Segment budget for the growing reveal in render; it is only used when connected and
     * doubleSided are both set.
     */
    private int drawLimit;
    private int drawnCount;
    private int age;

    public static void spawn(SyncVector targets, Point start, boolean chained, int color) {
        Worm worm;
        (worm = new Worm()).colors[constants[3]] = color;
        // Removing in place and then decrementing i makes the element that shifts into slot i be
        // checked too; null entries are kept.
        for (int i = constants[1]; i < targets.size(); ++i) {
            Point target;
            // A target is dropped if it lies too far away on either axis alone.
            if ((target = (Point) targets.elementAt(i)) != null && (TrigMath.abs(target.x - start.x) >= constants[6] || TrigMath.abs(target.y - start.y) >= constants[7])) {
                targets.removeElementAt(i);
                --i;
            }
        }
        worm.build(targets, start, chained);
        Effect.activeEffects.addElement(worm);
    }

    public Worm() {
        int[] palette = new int[constants[0]];
        palette[constants[1]] = constants[2];
        palette[constants[3]] = constants[4];
        this.colors = palette;
        this.points = new SyncVector();
        this.lastTick = 0L;
        this.connected = constants[1] != 0;
        this.doubleSided = constants[3] != 0;
        this.age = constants[1];
        this.animTick = constants[1];
        this.drawnCount = constants[1];
        this.drawLimit = constants[5];
    }

    private void build(SyncVector targets, Point start, boolean chained) {
        // With no targets, branches and origin stay null, so render draws nothing and update sends
        // the worm to idleEffects.
        if (targets.size() != 0) {
            this.connected = chained;
            if (!chained) {
                // sort the targets by x, left to right
                SyncVector sorted = targets;
                int count = targets.size();

                // The sort runs in place, swapping each later point that has a smaller x into slot
                // i; for x = 5,3,1 pass one gives 1,5,3 and pass two gives 1,3,5.
                for (int i = constants[1]; i < count - constants[3]; ++i) {
                    Point current = (Point) sorted.elementAt(i);

                    for (int j = i + constants[3]; j < count; ++j) {
                        Point other;
                        if ((other = (Point) sorted.elementAt(j)).x < current.x) {
                            sorted.setElementAt(current, j);
                            sorted.setElementAt(other, i);
                            current = other;
                        }
                    }
                }
            }

            this.points = targets;
            this.origin = start;
            this.branches = new SyncVector[targets.size()];

            for (int i = constants[1]; i < this.branches.length; ++i) {
                this.branches[i] = new SyncVector();
            }

            start.layer = (byte) constants[8];
            this.branches[constants[1]].addElement(start);
            int target = constants[8];
            int done = constants[1];

            while (done < targets.size()) {
                int fromX = start.x;
                int fromY = start.y;
                // In chained mode each leg starts at the previous target, so the path runs through
                // the targets in list order; otherwise every leg starts at the start point.
                if (chained && target != constants[8]) {
                    Point previous;
                    fromX = (previous = (Point) targets.elementAt(target)).x;
                    fromY = previous.y;
                }

                if (chained) {
                    ++target;
                } else {
                    // pick a random target that has not been reached yet
                    int unvisited = constants[1];
                    // A frame equal to the marker means the target has not been reached yet;
                    // update resets these markers before each rebuild.
                    for (int i = constants[1]; i < targets.size(); ++i) {
                        if (((Point) targets.elementAt(i)).frame == constants[8]) {
                            ++unvisited;
                        }
                    }

                    int picked = constants[8];
                    if (unvisited != constants[1]) {
                        int choice = TrigMath.randomBelow(unvisited);
                        int seen = constants[1];

                        for (int i = constants[1]; i < targets.size(); ++i) {
                            Point candidate;
                            if ((candidate = (Point) targets.elementAt(i)).frame == constants[8]) {
                                if (choice == seen) {
                                    // Marks the chosen target as visited, so later picks and the
                                    // count above skip it.
                                    candidate.frame = (short) constants[1];
                                    picked = i;
                                    break;
                                }

                                ++seen;
                            }
                        }
                    }
                    target = picked;
                }

                // Because parent rises by one for each added joint, every joint's stored link
                // equals its own index minus constants[3].
                int parent = this.branches[target].size() - constants[3];
                Point end;
                // The y difference is negated so the angle uses upward-positive y, and the sine
                // result is negated again below to return to screen coordinates.
                int angle = TrigMath.angleOf((end = (Point) targets.elementAt(target)).x - fromX, -(end.y - fromY));
                int stepLength = TrigMath.randomBelow(constants[9]) + constants[10];

                // walk towards the target in jittered steps until it is reached
                for (int step = constants[1]; ; ++step) {
                    int direction = constants[1];
                    // Step 0 has a zero offset, so the first joint always sits exactly on the
                    // leg's start point; later steps take a random direction in a window around
                    // the true angle.
                    if (step != 0) {
                        direction = angle - constants[11] + TrigMath.randomBelow(constants[10]);
                    }
                    int normalized = TrigMath.normalizeAngle(direction);
                    // Each offset is measured from the leg's start, not from the previous joint,
                    // and grows linearly with step; the shift scales the fixed-point trigonometry
                    // back down.
                    int dx = stepLength * step * TrigMath.cos(normalized) >> constants[10];
                    int dy = -(stepLength * step * TrigMath.sin(normalized)) >> constants[10];
                    Point joint = new Point(fromX + dx, fromY + dy, parent++);
                    this.branches[target].addElement(joint);
                    // The walk stops at the first joint that comes within constants[12] of the
                    // target's distance, and that counts the target as done.
                    if (TrigMath.distance(fromX, fromY, fromX + dx, fromY + dy) >= TrigMath.distance(fromX, fromY, end.x, end.y) - constants[12]) {
                        ++done;
                        break;
                    }
                }
            }

            for (int i = constants[1]; i < this.branches.length; ++i) {
                int size = this.branches[i].size();
                Point end;
                (end = (Point) targets.elementAt(i)).layer = (byte) (this.branches[i].size() - constants[3]);
                end.frame = (short) constants[8];
                Point tip;
                (tip = new Point(end.x, end.y, end.layer)).frame = (short) constants[8];
                this.branches[i].addElement(tip);

                for (int j = constants[3]; j < size; ++j) {
                    Point joint = (Point) this.branches[i].elementAt(j);
                    // Each joint after the first gets a random number of sparks below
                    // constants[0]; each spark links back to its joint and has a non-marker frame,
                    // so it is drawn without highlight.
                    int sparks = TrigMath.randomBelow(constants[0]);

                    for (int k = constants[1]; k < sparks; ++k) {
                        int sparkAngle = constants[13] + TrigMath.randomBelow(constants[13]);
                        int sparkLength = constants[11] + TrigMath.randomBelow(constants[10]);
                        int dx = sparkLength * TrigMath.cos(TrigMath.normalizeAngle(sparkAngle)) >> constants[10];
                        int dy = -(sparkLength * TrigMath.sin(TrigMath.normalizeAngle(sparkAngle))) >> constants[10];
                        Point spark;
                        (spark = new Point(joint.x + dx, joint.y + dy, j)).frame = (short) constants[1];
                        this.branches[i].addElement(spark);
                    }
                }
            }
        }
    }

    @Override
    public final void render(Painter graphics) {
        // The budget count restarts each frame, while drawLimit persists, so every frame shows
        // constants[5] more segments than the one before.
        this.drawnCount = constants[1];
        this.animTick += constants[3];
        if (this.animTick >= constants[15]) {
            this.animTick = constants[1];
        }

        if (this.branches != null) {
            for (int i = constants[1]; i < this.branches.length; ++i) {
                for (int j = constants[1]; j < this.branches[i].size(); ++j) {
                    Point from;
                    // A point whose layer is not a valid index into its own branch is skipped,
                    // which excludes the root and other marker-layer points.
                    if ((from = (Point) this.branches[i].elementAt(j)).layer >= 0 && from.layer < this.branches[i].size()) {
                        Point to = (Point) this.branches[i].elementAt(from.layer);
                        // A segment is drawn only when both of its endpoints are in view.
                        if (GameView.isInView(from.x, from.y) && GameView.isInView(to.x, to.y)) {
                            graphics.setColor(this.colors[constants[1]]);
                            graphics.drawLine(from.x, from.y, to.x, to.y);
                            if (from.frame == constants[8]) {
                                graphics.setColor(this.colors[constants[3]]);
                                // The highlight is drawn one offset to the left and, for a
                                // connected double-sided worm, also one offset to the right.
                                graphics.drawLine(from.x - constants[3], from.y, to.x - constants[3], to.y);
                                if (this.connected && this.doubleSided) {
                                    graphics.drawLine(from.x + constants[3], from.y, to.x + constants[3], to.y);
                                }
                            }
                        }

                        if (this.connected && this.doubleSided) {
                            // Segments count toward the budget even when they are off-screen;
                            // reaching the limit ends the frame early, and later targets' mode
                            // counters then do not advance that frame.
                            this.drawnCount += constants[3];
                            if (this.drawnCount >= this.drawLimit) {
                                this.drawLimit += constants[5];
                                return;
                            }
                        }
                    }
                }

                Point target = (Point) this.points.elementAt(i);
                target.mode += constants[3];
                if (target.mode >= constants[15]) {
                    target.mode = (byte) constants[1];
                }
            }

        }
    }

    private static void initConstants() {
        String packed;
        // Each int is built from four chars, high byte first; "\0\0\1\2" yields 258, and trailing
        // chars beyond a multiple of four are ignored.
        int[] values = new int[(packed = packedConstants).length() / 4];

        for (int i = 0; i < values.length; ++i) {
            values[i] = packed.charAt(i * 4) << 24 |
                    packed.charAt(i * 4 + 1) << 16 |
                    packed.charAt(i * 4 + 2) << 8 |
                    packed.charAt(i * 4 + 3);
        }

        constants = values;
    }

    private static void initStrings() {
        packedConstants = decodeString(new byte[]{});
    }

    @Override
    public final void update() {
        if (this.origin == null) {
            Effect.idleEffects.addElement(this);
        } else {
            try {
                // Rebuilding happens only on frames where the frame counter leaves remainder
                // constants[3] modulo constants[0].
                if (GameView.frameCounter % constants[0] != constants[3]) {
                    return;
                }

                // Resetting the origin and every target to the marker values lets build treat all
                // targets as unvisited again.
                this.origin.layer = (byte) constants[8];
                this.origin.frame = (short) constants[8];

                for (int i = constants[1]; i < this.points.size(); ++i) {
                    Point target;
                    (target = (Point) this.points.elementAt(i)).frame = (short) constants[8];
                    target.layer = (byte) constants[8];
                }

                // At most once per 30 hundredths of a second, a connected double-sided worm moves
                // its origin to the first target and drops that target, so the chain shortens as
                // it advances.
                if (this.connected && this.doubleSided && this.points.size() > constants[3] && System.currentTimeMillis() / 10L - this.lastTick > 30L) {
                    this.lastTick = System.currentTimeMillis() / 10L;
                    this.origin = (Point) this.points.elementAt(constants[1]);
                    this.points.removeElementAt(constants[1]);
                }

                // Each rebuild draws fresh random jitter and sparks, so the shape changes every
                // time update runs.
                this.build(this.points, this.origin, this.connected);
                if (this.age > constants[14]) {
                    this.drawLimit = constants[5];
                    // drawLimit is reset to its starting value when the worm is removed after more
                    // than constants[14] rebuilds.
                    Effect.activeEffects.removeElement(this);
                }

                this.age += constants[3];
            } catch (Exception ignored) {
            }
        }
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            // The checksum is a base-31 hash of the decoded bytes kept to 16 bits, compared with
            // the stored pair read high byte first.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }

        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }

        try {
            // An encoding failure also yields an empty string rather than an exception.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
