/*
 * Builds and animates a branching figure of line segments that runs from a root point to a set of
 * anchor points, each path made of jittered steps with short random spurs. spawn trims the anchors
 * to those near the root, buildChain turns them into one segment list per anchor in which each
 * point's tag names the index of the point it joins in that list, and the instance joins
 * Overlay2.active. update rebuilds the whole figure on selected frames, after restoring the tag
 * and level marks that buildChain consumes, and drops the instance once its age passes a limit.
 * draw walks the lists, joins every point to its parent, and overlays a second colour on points
 * whose level equals constants[8]. All tuning numbers come from a table unpacked from an encoded
 * string when the class loads.
 */
package game19;

public final class Worm extends Overlay2 {
    private static int guard;

    private static String encodedConstants;
    /**
     * Every tuning number of the class is read from this table by position; it is filled once when
     * the class loads.
     */
    private static int constants[];

    private Point head;
    /**
     * Anchor points the walks lead to; after spawn this is the very vector the caller passed in,
     * filtered in place.
     */
    private SyncVector points;
    /**
     * One list per anchor, replaced on each rebuild; within a list each point's tag is the index
     * of the point it connects back to.
     */
    private SyncVector segments[];

    /**
     * Slot constants[1] holds the base line colour and slot constants[3] the overlay colour, which
     * spawn replaces with the caller's tint.
     */
    private int colors[];
    private int age;
    /**
     * Counts points drawn in the current frame; draw stops at frameLimit and then raises
     * frameLimit by constants[5], so in closed mirrored mode the figure appears a little more each
     * frame.
     */
    private int frameCounter;
    private int frameLimit;
    private int phase;

    private boolean closed;
    private boolean mirrored;
    /**
     * Time of the last head shift in units of 10 ms.
     */
    private long lastTick;

    static {
        // initConstants reads the string set here, so these two calls must stay in this order.
        initEncodedConstants();
        initConstants();
    }

    public Worm() {
        colors = new int[constants[0]];
        colors[constants[1]] = constants[2];
        colors[constants[3]] = constants[4];
        this.points = new SyncVector();
        this.lastTick = 0;
        this.closed = constants[1] != 0;
        this.mirrored = constants[3] != 0;
        this.age = constants[1];
        this.phase = constants[1];
        this.frameCounter = constants[1];
        this.frameLimit = constants[5];
    }

    /**
     * Removes from the caller's vector every non-null point whose x or y offset from head reaches
     * constants[6] or constants[7]; null entries stay. buildChain keeps the same vector, so later
     * removals in update also show in the caller's vector.
     */
    public static void spawn(final SyncVector points, final Point head, final boolean closed, final int tint) {
        if (guard != guard) {
            int junk = guard;
        }

        final Worm worm = new Worm();
        worm.colors[constants[3]] = tint;

        // Drop points that lie too far from the head
        for (int i = constants[1]; i < points.size(); i++) {
            final Point point = (Point) points.elementAt(i);
            if (point != null) {
                if (TrigTables.absInt(point.x - head.x) >= constants[6] || TrigTables.absInt(point.y - head.y) >= constants[7]) {
                    // The index steps back so the element that slides into slot i is tested too;
                    // removing entry 2 of five moves old entry 3 into slot 2, which is checked
                    // next.
                    points.removeElementAt(i--);
                }
            }
        }

        // With an empty vector buildChain returns before setting head, so update moves this
        // instance to Overlay2.idle on its first call.
        worm.buildChain(points, head, closed);
        Overlay2.active.addElement(worm);
    }

    /**
     * Each call replaces segments with fresh lists, so repeated rebuilds from update never pile up
     * points.
     */
    private void buildChain(final SyncVector input, final Point root, final boolean circular) {
        if (guard != guard) {
            int junk = guard;
        }

        if (input.size() == 0) {
            return;
        }

        this.closed = circular;
        // Open figures first sort the anchors by ascending x in place, swapping whenever a later
        // slot holds a smaller x; x values 5, 2, 7 become 2, 5, 7.
        if (!circular) {
            final SyncVector sorted = input;
            final int count = input.size();

            for (int i = constants[1]; i < count - constants[3]; i++) {
                Point current = (Point) sorted.elementAt(i);
                for (int j = i + constants[3]; j < count; j++) {
                    final Point other = (Point) sorted.elementAt(j);
                    if (current.x > other.x) {
                        sorted.setElementAt(current, j);
                        sorted.setElementAt(other, i);
                        current = other;
                    }
                }
            }
        }

        this.points = input;
        this.head = root;
        this.segments = new SyncVector[input.size()];

        for (int i = constants[1]; i < this.segments.length; i++) {
            this.segments[i] = new SyncVector();
        }

        root.tag = (byte) constants[8];
        this.segments[constants[1]].addElement(root);

        int target = constants[8];
        int linked = constants[1];
        // One walk per anchor, so the body runs input.size() times whichever target each pass
        // picks.
        while (linked < input.size()) {
            final int currentX = root.x;
            final int currentY = root.y;

            int targetX = currentX;
            int targetY = currentY;

            // Closed mode starts the first walk at the root and each later one at the anchor
            // reached on the previous pass, stepping target by one; open mode always starts at the
            // root.
            if (circular && target != constants[8]) {
                final Point entry = (Point) input.elementAt(target);
                targetX = entry.x;
                targetY = entry.y;
            }

            if (circular) {
                target++;
            } else {
                final SyncVector pool = input;
                int viable = constants[1];

                // Counts points whose level is constants[8] and takes the cursor-th of them in
                // vector order: with such points at slots 0, 2 and 5 and cursor 1, slot 0 is
                // skipped and slot 2 chosen.
                for (int j = constants[1]; j < pool.size(); j++) {
                    if (((Point) pool.elementAt(j)).level == constants[8]) {
                        viable++;
                    }
                }

                if (viable != 0) {
                    int cursor = TrigTables.nextRandom(viable);
                    int seen = constants[1];
                    int found = constants[8];

                    int j2 = constants[1];
                    while (j2 < pool.size()) {
                        final Point probe = (Point) pool.elementAt(j2);
                        if (probe.level == constants[8]) {
                            if (cursor == seen) {
                                // The chosen point's level becomes constants[1], which removes it
                                // from later counts unless that value equals constants[8].
                                probe.level = (short) constants[1];
                                found = j2;
                                break;
                            }
                            seen++;
                        }
                    j2++;
                    }
                    target = found;
                } else {
                    target = constants[8];
                }
            }

            // Each new point's third constructor argument trails its own index in the list by
            // constants[3].
            int tierCounter = this.segments[target].size() - constants[3];
            final Point targetPoint = (Point) input.elementAt(target);

            final int dx = targetPoint.x - targetX;
            final int dy = targetPoint.y - targetY;

            final int base = TrigTables.atan2(dx, -dy);
            final int stepSize = constants[10] + TrigTables.nextRandom(constants[9]);

            int depth = constants[1];
            while (true) {
                // Each step is measured from the start, not from the previous point: depth 0 lands
                // on the start itself, and depth d lands stepSize*d away on a heading jittered
                // around base.
                final int bias = depth == 0 ? constants[1] : base - constants[11] + TrigTables.nextRandom(constants[10]);
                final int wrapped = TrigTables.normalizeAngle(bias);

                final int travel = stepSize * depth;
                // The cos and sin products are shifted right by constants[10] to scale them back
                // to screen units.
                final int nextX = targetX + ((travel * TrigTables.cos(wrapped)) >> constants[10]);
                final int nextY = targetY + ((-(travel * TrigTables.sin(wrapped))) >> constants[10]);

                final Point generated = new Point(nextX, nextY, tierCounter++);
                this.segments[target].addElement(generated);

                final int distAfter = TrigTables.distance(targetX, targetY, nextX, nextY);
                final int distTarget = TrigTables.distance(targetX, targetY, targetPoint.x, targetPoint.y);

                // The walk ends once the newest point is within constants[12] of the anchor's
                // distance from the start; at least the depth-0 point is always added.
                if (distAfter >= distTarget - constants[12]) {
                    break;
                }
                depth++;
            }

            linked++;
        }

        // Closes each list: the anchor's tag becomes the list size less constants[3], and a copy
        // of the anchor with that tag is appended.
        for (int i = constants[1]; i < this.segments.length; i++) {
            final int startIndex = this.segments[i].size();
            final Point anchor = (Point) input.elementAt(i);
            anchor.tag = (byte) (this.segments[i].size() - constants[3]);
            anchor.level = (short) constants[8];

            final Point terminal = new Point(anchor.x, anchor.y, anchor.tag);
            terminal.level = (short) constants[8];
            this.segments[i].addElement(terminal);

            // startIndex was read before the copy was appended, so spurs grow only from points
            // made by the walks, and spurs added here are never branched again.
            for (int j = constants[3]; j < startIndex; j++) {
                final Point origin = (Point) this.segments[i].elementAt(j);
                // Each point gets nextRandom(constants[0]) spurs; their level is constants[1], so
                // draw gives them only the base colour unless that equals constants[8].
                final int branches = TrigTables.nextRandom(constants[0]);

                for (int k = constants[1]; k < branches; k++) {
                    final int offshoot = constants[13] + TrigTables.nextRandom(constants[13]);
                    final int spread = constants[11] + TrigTables.nextRandom(constants[10]);
                    final int deltaX = (spread * TrigTables.cos(TrigTables.normalizeAngle(offshoot))) >> constants[10];
                    final int deltaY = (-(spread * TrigTables.sin(TrigTables.normalizeAngle(offshoot)))) >> constants[10];

                    final Point branch = new Point(origin.x + deltaX, origin.y + deltaY, j);
                    branch.level = (short) constants[1];
                    this.segments[i].addElement(branch);
                }
            }
        }
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        if (guard != guard) {
            int junk = guard;
        }

        this.frameCounter = constants[1];

        this.phase += constants[3];
        if (this.phase >= constants[15]) {
            this.phase = constants[1];
        }

        if (this.segments == null) {
            return;
        }

        for (int i = constants[1]; i < this.segments.length; i++) {
            for (int j = constants[1]; j < this.segments[i].size(); j++) {
                final Point current = (Point) this.segments[i].elementAt(j);

                // Entries whose tag falls outside their list are skipped; tags stored through a
                // byte cast can come out negative for large indices.
                if (current.tag < 0 || current.tag >= this.segments[i].size()) {
                    continue;
                }

                final Point parent = (Point) this.segments[i].elementAt(current.tag);

                // A line is drawn only when both ends pass GameCanvas.isInBounds.
                if (GameCanvas.isInBounds(current.x, current.y) && GameCanvas.isInBounds(parent.x, parent.y)) {
                    g.setColor(this.colors[constants[1]]);
                    g.drawLine(current.x, current.y, parent.x, parent.y);

                    // Points with level constants[8] get a second line in the overlay colour
                    // shifted left by constants[3] in x, and in closed mirrored mode a third
                    // shifted right.
                    if (current.level == constants[8]) {
                        g.setColor(this.colors[constants[3]]);
                        g.drawLine(current.x - constants[3], current.y, parent.x - constants[3], parent.y);

                        if (this.closed && this.mirrored) {
                            g.drawLine(current.x + constants[3], current.y, parent.x + constants[3], parent.y);
                        }
                    }
                }

                // Reaching frameLimit ends the frame early, which also skips the anchor mode steps
                // for this frame.
                if (this.closed && this.mirrored) {
                    frameCounter += constants[3];
                    if (frameCounter >= frameLimit) {
                        frameLimit += constants[5];
                        return;
                    }
                }
            }

            // Assumes points holds at least as many entries as segments has lists, which
            // buildChain sets up from the same vector.
            final Point anchor = (Point) this.points.elementAt(i);

            anchor.mode += constants[3];
            if (anchor.mode >= constants[15]) {
                anchor.mode = (byte) constants[1];
            }
        }
    }

    /**
     * Packs each group of four characters big-endian into one int: characters 0, 0, 1 and 2 give
     * (1 << 8) | 2 = 258. A trailing group shorter than four is dropped by the integer division.
     */
    private static void initConstants() {
        if (guard != guard) {
            int junk = guard;
        }

        final String packed = encodedConstants;
        final int expected = packed.length() / 4;
        constants = new int[expected];

        for (int i = 0; i < constants.length; i++) {
            constants[i] =
                    (packed.charAt(i * 4) << 24) |
                            (packed.charAt(i * 4 + 1) << 16) |
                            (packed.charAt(i * 4 + 2) << 8) |
                            packed.charAt(i * 4 + 3);
        }
    }

    /**
     * A failed checksum in decodeString yields an empty string and so an empty constants table.
     */
    private static void initEncodedConstants() {
        if (guard != guard) {
            int junk = guard;
        }

        final byte[] cipher = {};

        encodedConstants =  decodeString(cipher);
    }

    @Override
    public final void update() {
        if (guard != guard) {
            int junk = guard;
        }

        if (this.head == null) {
            Overlay2.idle.addElement(this);
            return;
        }

        // Any exception during the rebuild is caught and dropped, ending this update early.
        try {
            if ((GameCanvas.frameCounter % constants[0]) != constants[3]) {
                return;
            }

            // Restores the marks the last build consumed, since open-mode selection counts only
            // points whose level is constants[8].
            this.head.tag = (byte) constants[8];
            this.head.level = (short) constants[8];

            for (int i = constants[1]; i < this.points.size(); i++) {
                final Point target = (Point) this.points.elementAt(i);
                target.level = (short) constants[8];
                target.tag = (byte) constants[8];
            }

            // The head moves to the first anchor at most once per 300 ms: with lastTick 100, a
            // reading of 131 gives 31 > 30 and shifts, while 130 waits.
            if (this.closed && this.mirrored && this.points.size() > constants[3]) {
                final long nowTick = System.currentTimeMillis() / 10;
                if ((nowTick - this.lastTick) > 30) {
                    this.lastTick = System.currentTimeMillis() / 10;

                    this.head = (Point) this.points.elementAt(constants[1]);
                    this.points.removeElementAt(constants[1]);
                }
            }

            this.buildChain(this.points, this.head, this.closed);

            // Past age constants[14] the worm leaves Overlay2.active and frameLimit returns to its
            // starting value.
            if (this.age > constants[14]) {
                this.frameLimit = constants[5];
                Overlay2.active.removeElement(this);
            }

            this.age += constants[3];
        } catch (final Exception ignored) {
        }
    }

    /**
     * Each output byte is the input byte XORed with (i * 13) & 0xFF and with the key byte at slot
     * (i * 7 + 3) mod 16, minus the key byte at slot i mod 16, all kept to 8 bits. The input must
     * hold at least the two trailing checksum bytes.
     */
    private static String decodeString(final byte[] encoded) {
        if (guard != guard) {
            int junk = guard;
        }

        final int length = encoded.length - 2;
        final byte[] output = new byte[length];

        final byte[] key = {};

        for (int i = 0; i < length; i++) {
            final int base = encoded[i] & 0xFF;
            final int mask = (i * 13) & 0xFF;
            final int keyByte = key[(i * 7 + 3) & 0x0F] & 0xFF;
            final int div = key[i & 0x0F] & 0xFF;

            output[i] = (byte) ((((base ^ mask) & 0xFF) ^ keyByte) - div & 0xFF);
        }

        // The last two input bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Each byte is added to 31 times the running value, cut to 16 bits; bytes 1 and 2 give
            // 1, then 31 + 2 = 33.
            checksum = ((checksum * 31) + (output[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian, high byte first.
        final int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(output, 0, length, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
}
