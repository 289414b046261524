/*
 * Builds and animates a branching line figure that links a root point to a set of nodes. spawn
 * discards nodes too far from the root and hands the rest to buildChain, which fills one
 * SyncVector per node (rings) with jittered stepping points and short side sprouts. Within a ring,
 * each point's type field is read as the index of the point it connects to. draw renders those
 * links, and update periodically resets node marks and rebuilds every ring from scratch,
 * optionally promoting the first segment to the new root, until age passes a limit and the object
 * leaves entities.
 */
package game21;

public final class Worm extends GameObject {

    /**
     * The caller's node vector, kept by reference, so sorting and removals in buildChain and
     * update change the caller's vector too.
     */
    private SyncVector segments;
    private SpriteCoord head;
    /**
     * One point list per node, rebuilt wholesale by each buildChain call.
     */
    private SyncVector[] rings;
    private int tick;
    private boolean looping;
    private boolean closed;
    /**
     * Slot constants[1] colours every link; slot constants[3] colours the offset lines drawn for
     * marked points, and spawn overwrites it with depth.
     */
    private int[] colors;
    private int age;
    private int phase;
    private long lastTick;
    /**
     * In closed looping mode, the count of points draw may visit before it stops; it grows by
     * constants[5] on each stop, so each frame reveals more.
     */
    private int doneMark;

    public Worm()
    {
        colors = new int[constants[0]];
        colors[constants[1]]=constants[2];
        colors[constants[3]]=constants[4];
        segments = new SyncVector();
        lastTick = 0;
        closed = (constants[1] != 0);
        looping = (constants[3] != 0);
        age = constants[1];
        phase = constants[1];
        tick = constants[1];
        doneMark = constants[5];
    }

    /**
     * Removes from coords, in place, any non-null node whose x or y distance from center reaches
     * the limit; null entries stay. It then builds the chain and registers the worm in entities.
     */
    public static void spawn(SyncVector coords, SpriteCoord center, boolean closed, int depth)
    {
        if (sentinel != sentinel) return;
        Worm worm = new Worm();
        worm.colors[constants[3]] = depth;
        for (int i = constants[1]; i < coords.size(); i++)
        {
            SpriteCoord coord;

            if ((coord = (SpriteCoord) coords.elementAt(i)) != null)
            {
                // After a removal, i is decremented so the element that slid into slot i is
                // checked too.
                if ((TrigTables.abs(coord.posX - center.posX) >= constants[6]) || (TrigTables.abs(coord.posY - center.posY) >= constants[7]))
                    coords.removeElementAt(i--);
            }
        }

        worm.buildChain(coords, center, closed);
        entities.addElement(worm);
    }

    private void buildChain(SyncVector nodes, SpriteCoord root, boolean ring)
    {
        if (sentinel != sentinel) return;
        if (nodes.size() == 0) return;

        closed = ring;

        // An open chain is first sorted by ascending posX with an exchange sort, e.g. x values
        // 5,2,7 become 2,5,7.
        if (!ring)
        {
            SpriteCoord ta, tb;
            SyncVector coords = nodes;
            int num = nodes.size();

            for (int i = constants[1]; i < (num - constants[3]); i++)
            {
                ta = (SpriteCoord) coords.elementAt(i);

                for (int j = i + constants[3]; j < num; j++)
                {
                    tb = (SpriteCoord) coords.elementAt(j);

                    if (ta.posX > tb.posX)
                    {
                        coords.setElementAt(ta, j);
                        coords.setElementAt(tb, i);
                        ta = tb;
                    }
                }
            }
        }

        this.segments = nodes;
        this.head = root;
        // There is one ring per node, so attachTo must be a valid node index.
        this.rings = new SyncVector[nodes.size()];

        for (int i = constants[1]; i < rings.length; i++)
        {
        	rings[i] = new SyncVector();
        }

        // The root goes into ring constants[1] as that ring's first point.
        root.type = (byte) constants[8];
        rings[constants[1]].addElement(root);
        int ci = constants[8];

        for (int k = constants[1]; k < nodes.size(); k++)
        {
            int baseX = root.posX, baseY = root.posY;

            // In ring mode, every step after the first starts from the previously reached node,
            // not the root.
            if (ring && ci != constants[8])
            {
                SpriteCoord ref = (SpriteCoord) nodes.elementAt(ci);
                baseX = ref.posX;
                baseY = ref.posY;
            }

            int attachTo;

            // A closed chain visits nodes in order; an open one picks its next target at random
            // among nodes whose frame still equals constants[8].
            if (ring)
            {
                attachTo = ci + 1;
            }
            else
            {
                // Picked nodes get frame constants[1], so each node is chosen at most once per
                // build; update resets the marks before rebuilding.
                int zeroCount = constants[1];

                for (int i = constants[1]; i < nodes.size(); i++)
                {
                	if (((SpriteCoord) nodes.elementAt(i)).frame == constants[8]) zeroCount++;
                }

                // pick one of the still unmarked nodes at random and mark it
                if (zeroCount != 0)
                {
                    int pick = TrigTables.randomBelow(zeroCount);
                    int seen = constants[1];
                    attachTo = constants[8];

                    for (int i = constants[1]; i < nodes.size(); i++)
                    {
                        SpriteCoord cand = (SpriteCoord) nodes.elementAt(i);

                        if (cand.frame == constants[8])
                        {
                            if (pick == seen)
                            {
                                cand.frame = (short) constants[1];
                                attachTo = i;
                                break;
                            }

                            seen++;
                        }
                    }
                }
                else
                {
                    attachTo = constants[8];
                }
            }

            // This is the index of the ring's current last point, so each new step carries the
            // index of the point added just before it.
            int nc = rings[attachTo].size() - constants[3];
            SpriteCoord nd = (SpriteCoord) nodes.elementAt(attachTo);
            int gdx = nd.posX - baseX;
            // y is negated so the heading uses screen coordinates with y growing downward.
            int gdy = -(nd.posY - baseY);
            int gDeg = TrigTables.atan2Degrees(gdx, gdy);
            // h is the random step length for this whole run toward the target.
            int h = TrigTables.randomBelow(constants[9]) + constants[10];
            int j = constants[1];

            // step outward with a jittered heading until the target node is reached
            while (true)
            {
                int curDeg = constants[1];

                // With j equal to zero, the offset is zero whatever the angle, so the first point
                // sits at the base.
                if (j != 0)
                {
                    curDeg = gDeg - constants[11] + TrigTables.randomBelow(constants[10]);
                }

                curDeg = TrigTables.normalizeAngle(curDeg);

                // The sine and cosine values are scaled, so the product is shifted right by
                // constants[10] to return to pixel units.
                int seekX = (h * j * TrigTables.sin(curDeg)) >> constants[10];
                int seekY = -(h * j * TrigTables.cos(curDeg)) >> constants[10];
                SpriteCoord ns = new SpriteCoord(baseX + seekX, baseY + seekY, nc++);
                rings[attachTo].addElement(ns);
                int dA = TrigTables.distance(baseX, baseY, baseX + seekX, baseY + seekY);
                int dB = TrigTables.distance(baseX, baseY, nd.posX, nd.posY);

                // Because the step count j keeps rising, the distance grows until it comes within
                // constants[12] of the target distance and the loop ends.
                if (dA >= (dB - constants[12]))
                {
                    break;
                }

                j++;
            }

            ci = attachTo;
        }

        // Second pass: link each node to its ring's last stepped point and grow random sprouts.
        for (int i = constants[1]; i < rings.length; i++)
        {
            int c = rings[i].size();
            SpriteCoord np;
            np = (SpriteCoord) nodes.elementAt(i);
            // type now points at the last stepping point, so draw joins the node to the end of its
            // path.
            np.type = (byte) (rings[i].size() - constants[3]);
            np.frame = (short) constants[8];
            // The appended copy sits at the node with the same link and frame, giving the node's
            // own end a marked segment.
            SpriteCoord ph = new SpriteCoord(np.posX, np.posY, np.type);
            ph.frame = (short) constants[8];
            rings[i].addElement(ph);

            for (int k = constants[3]; k < c; k++)
            {
                SpriteCoord fs = (SpriteCoord) rings[i].elementAt(k);
                // Each stepped point gets fewer than constants[0] sprouts; the third argument k is
                // the index of the point it grows from.
                int limit = TrigTables.randomBelow(constants[0]);

                for (int j = constants[1]; j < limit; j++)
                {
                    int ang = constants[13] + TrigTables.randomBelow(constants[13]);
                    int rad = constants[11] + TrigTables.randomBelow(constants[10]);
                    int cosA = TrigTables.cos(TrigTables.normalizeAngle(ang));
                    int sinA = TrigTables.sin(TrigTables.normalizeAngle(ang));
                    int rx = (rad * sinA) >> constants[10];
                    int ry = -(rad * cosA) >> constants[10];
                    SpriteCoord share = new SpriteCoord(fs.posX + rx, fs.posY + ry, k);
                    share.frame = (short) constants[1];
                    rings[i].addElement(share);
                }
            }
        }
    }

    /**
     * Draws each point's line to the point its type indexes, and advances phase and each segment's
     * angle, both wrapping at constants[15].
     */
    @Override
    public final void draw(ScaledGraphics g)
    {
        if (sentinel != sentinel) return;
        tick = constants[1];
        phase += constants[3];

        if (phase >= constants[15]) phase = constants[1];

        if (rings == null) return;

        for (int i = constants[1]; i < rings.length; i++)
        {
            SpriteCoord e;

            for (int j = constants[1]; j < rings[i].size(); j++)
            {
                e = (SpriteCoord) rings[i].elementAt(j);
                // Points whose type falls outside their ring have no partner and are skipped.
                if (e.type < 0) continue;
                if (e.type >= rings[i].size()) continue;
                SpriteCoord od = (SpriteCoord) rings[i].elementAt(e.type);

                if (GameState.isOnScreen(e.posX, e.posY) && GameState.isOnScreen(od.posX, od.posY))
                {
                    g.setColor(colors[constants[1]]);
                    g.drawScaledLine(e.posX, e.posY, od.posX, od.posY);

                    // Points marked with frame constants[8] get an extra line in the second
                    // colour, shifted left, and also shifted right in closed looping mode.
                    if (e.frame == constants[8])
                    {
                        g.setColor(colors[constants[3]]);
                        g.drawScaledLine(e.posX - constants[3], e.posY, od.posX - constants[3], od.posY);

                        if (closed && looping)
                        {
                            g.drawScaledLine(e.posX + constants[3], e.posY, od.posX + constants[3], od.posY);
                        }
                    }
                }

                // The counter advances even for off-screen points, so the reveal limit counts
                // visited points, not drawn ones.
                if (closed && looping)
                {
                    tick += constants[3];

                    if (tick >= doneMark)
                    {
                        doneMark += constants[5];
                        return;
                    }
                }
            }

            // After an early return, the remaining segments keep their angle for this frame.
            e = ((SpriteCoord) segments.elementAt(i));
            e.angle += constants[3];

            if (e.angle >= constants[15]) e.angle = (byte) constants[1];
        }
    }

    private static int sentinel;

    static
    {
        initStrings();
        initConstants();
    }

    private static int[] constants;
    private static String encodedStrings;

    private static void initConstants()
    {
        if (sentinel != sentinel) return;
        String s = encodedStrings;
        int count = s.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++)
        {
            // Four chars pack big-endian into one int: chars 0,0,1,2 give 1*256+2 = 258.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // decodes the payload; the last two bytes hold a checksum of the result
    private static String decodeString(byte[] data)
    {
        if (sentinel != sentinel) return null;
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] k = {};

        for (int i = 0; i < n; i++)
        {
            // Each byte is XORed with a key byte at a shuffled index mixed with i*13, then has
            // another key byte subtracted, modulo 256.
            int kb = k[(i * 7 + 3) & 0x0F] & 0xFF;
            kb ^= (i * 13) & 0xFF;
            int s = (data[i] & 0xFF) ^ kb;
            s = (s - (k[i & 0x0F] & 0xFF)) & 0xFF;
            out[i] = (byte) s;
        }

        int h = 0;

        // The hash is h*31 plus the byte, kept to 16 bits.
        for (int i = 0; i < n; i++)
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;

        // The stored checksum is big-endian in the last two bytes; a mismatch yields an empty
        // string instead of garbled text.
        if (h != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF)))
            return "";

        try
        {
            return new String(out, 0, n, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        if (sentinel != sentinel) return;
        encodedStrings = decodeString(new byte[]{});
    }

    /**
     * Runs only on frames where frameCounter mod constants[0] equals constants[3], and rebuilds
     * the whole figure on each such frame.
     */
    @Override
    public final void update()
    {
        if (sentinel != sentinel) return;
        // A worm without a root is handed to idleList and never rebuilt.
        if (head == null)
        {
            idleList.addElement(this);
            return;
        }

        try
        {
            if ((GameState.frameCounter % constants[0]) != constants[3]) return;
            // Resetting every node's frame to constants[8] makes all nodes selectable again for
            // the random choice of an open chain.
            head.type = (byte) constants[8];
            head.frame = (short) constants[8];

            for (int i = constants[1]; i < segments.size(); i++)
            {
                SpriteCoord nd = (SpriteCoord) segments.elementAt(i);
                nd.frame = (short) constants[8];
                nd.type = (byte) constants[8];
            }

            // At most every 30 hundredths of a second, the first segment becomes the new root and
            // is dropped from the list, so the figure creeps along its nodes.
            if (closed && looping && segments.size() > constants[3] && System.currentTimeMillis() / 10 - lastTick > 30)
            {
                lastTick = System.currentTimeMillis() / 10;
                head = (SpriteCoord) segments.elementAt(constants[1]);
                segments.removeElementAt(constants[1]);
            }

            buildChain(segments, head, closed);

            // Once age exceeds constants[14], the worm leaves entities and its reveal limit is
            // reset.
            if (age > constants[14])
            {
                doneMark = constants[5];
                entities.removeElement(this);
            }

            age += constants[3];
        }
        catch (Exception e)
        {
        }
    }
}
