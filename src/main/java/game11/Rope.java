/*
 * Builds and animates a branching line effect from an anchor to a set of target points. spawn
 * filters the targets and registers the effect, build turns each target into a vector of
 * positions, render draws them, and update periodically resets the targets and rebuilds. Within a
 * strand vector, render reads each position's layer as the index of the position it links to.
 * Every tuning number comes from intTable, which is unpacked from strTable, so the static block
 * must decode strTable first.
 */
package game11;

/**
 * Effect that draws one or more rope-like strands running from an anchor
 * {@link TilePosition} to a list of target points, with small random side
 * branches along each strand.
 *
 * <p>Integer constants are read from {@link #intTable}, which is unpacked in
 * {@link #initIntTable()} from the string decoded in {@link #initStrTable()}.
 */
public final class Rope extends Effect
{

    /**
     * Target points, one per strand; render also advances each one's flags counter.
     */
    private SyncVector points;
    /**
     * One position vector per target point; segments[i] always has the same length as points had
     * at the last build.
     */
    private SyncVector[] segments;
    private TilePosition anchor;
    private boolean closed;
    /**
     * Only the constructor assigns this, and render and update act on it only together with
     * closed.
     */
    private boolean mirrored;
    private int age;
    private int phase;
    /**
     * Lines counted in the current render call, checked against budget.
     */
    private int drawn;
    /**
     * How many lines render may draw before returning early; it grows by intTable[5] each time it
     * is hit, so more of the rope appears on each frame.
     */
    private int budget;
    private int[] colors;
    /**
     * Time of the last anchor shift, in units of 10 ms; starting at 0 lets the first shift happen
     * at once.
     */
    private long lastShift;
    private static int opaqueFlag;

    private static int[] intTable;
    private static String strTable;

    static
    {
        // Must run before initIntTable, which reads strTable.
        initStrTable();
        initIntTable();
    }

    /** Creates an empty rope effect with default shading colors. */
    public Rope()
    {
        // colors gets intTable[0] slots, and two of them are preset; render uses slot intTable[1]
        // for the main line and slot intTable[3] for the offset highlight line.
        int size = intTable[0];
        int[] intArray = new int[size];
        int slot = intTable[1];
        int value = intTable[2];
        intArray[slot] = value;
        slot = intTable[3];
        value = intTable[4];
        intArray[slot] = value;
        this.colors = intArray;
        this.points = new SyncVector();
        this.lastShift = 0L;
        this.closed = intTable[1] != 0;
        this.mirrored = intTable[3] != 0;
        this.age = intTable[1];
        this.phase = intTable[1];
        this.drawn = intTable[1];
        this.budget = intTable[5];
    }

    /**
     * Creates a rope from {@code anchor} to {@code points}, dropping points
     * that lie too far from the anchor, and registers it as an active effect.
     */
    public static void spawn(SyncVector points, TilePosition anchor, boolean closed, int shadeColor)
    {
        if (opaqueFlag != opaqueFlag)
        {
            int i;
            i = opaqueFlag;
        }


        Rope r;


        r = new Rope();


        // Replaces the highlight color that render uses for the offset line.
        r.colors[intTable[3]] = shadeColor;


        int i;


        for (i = intTable[1]; i < points.size(); ++i)
        {

            // Null entries are kept and skip the range test.
            TilePosition p = (TilePosition) points.elementAt(i);
            if (p != null)
            {

                if (TrigTable.abs(p.column - anchor.column) >= intTable[6] || TrigTable.abs(p.row - anchor.row) >= intTable[7])
                {
                    // Removes from the caller's own vector; the i-- keeps the loop on the element
                    // that has shifted into slot i.
                    points.removeElementAt(i--);
                }
            }
        }


        // The closed flag passed on is the caller's.
        r.build(points, anchor, closed);


        activeEffects.addElement(r);
    }

    /**
     * Builds one strand per point out of randomly bent steps, then adds
     * short random side branches to every step of each strand.
     */
    private void build(SyncVector points, TilePosition anchor, boolean closed)
    {
        if (opaqueFlag != opaqueFlag)
        {
            int i;
            i = opaqueFlag;
        }


        // With no points, segments stays as it was and render has nothing new to draw.
        if (points.size() == 0)
        {
            return;
        }


        this.closed = closed;
        int i;
        if (!closed)
        {
            // Sorts points in place by ascending column with pairwise swaps; for example, columns
            // 5,2,7 become 2,5,7.
            SyncVector temp = points;
            int num = points.size();
            for (i = intTable[1]; i < num - intTable[3]; ++i)
            {
                TilePosition p1 = (TilePosition) temp.elementAt(i);
                for (int j = i + intTable[3]; j < num; ++j)
                {
                    TilePosition p2 = (TilePosition) temp.elementAt(j);
                    if (p1.column > p2.column)
                    {
                        temp.setElementAt(p1, j);
                        temp.setElementAt(p2, i);
                        p1 = p2;
                    }
                }
            }
        }


        this.points = points;
        this.anchor = anchor;


        this.segments = new SyncVector[points.size()];


        for (i = intTable[1]; i < this.segments.length; ++i)
        {
            this.segments[i] = new SyncVector();
        }


        // The anchor's layer is set to the marker value, just as it is for every target in the
        // loop below.
        anchor.layer = (byte) (intTable[8] & 0xFF);
        this.segments[intTable[1]].addElement(anchor);

        // index starts at the marker value; in closed mode each strand after the first starts from
        // the previous target's position.
        int index = intTable[8];


        i = intTable[1];
        while (i < points.size())
        {

            int x = anchor.column;
            int y = anchor.row;


            if (closed && index != intTable[8])
            {

                TilePosition p;
                x = (p = (TilePosition) points.elementAt(index)).column;
                y = p.row;

            }


            if (closed)
            {
                ++index;
            }
            else
            {

                // Pick a random point that has not been used yet.
                SyncVector temp = points;
                // Counts targets whose frameIndex still holds the "unused" marker; the loop below
                // walks to the randomly chosen one among them and clears its marker so it is not
                // picked again.
                int count = intTable[1];
                for (int j = intTable[1]; j < temp.size(); ++j)
                {

                    if (((TilePosition) temp.elementAt(j)).frameIndex == intTable[8])
                    {
                        ++count;
                    }
                }
                if (count != 0)
                {

                    int targetCount = TrigTable.nextRandom(count);
                    int currentCount = intTable[1];


                    index = intTable[8];
                    for (int j = intTable[1]; j < temp.size(); ++j)
                    {

                        TilePosition p;


                        if ((p = (TilePosition) temp.elementAt(j)).frameIndex == intTable[8])
                        {
                            if (targetCount == currentCount)
                            {

                                index = j;
                                p.frameIndex = (short) intTable[1];
                                break;
                            }
                            else
                            {
                                ++currentCount;
                            }
                        }
                    }
                }
                else
                {

                    index = intTable[8];
                }
            }
            // Layer of the first new step, i.e. the index it links back to in this strand's
            // vector.
            int layer = this.segments[index].size() - intTable[3];
            TilePosition p;
            int angle = TrigTable.angleOf(
                    (p = (TilePosition) points.elementAt(index)).column - x,
                    -(p.row - y));
            // Each strand gets a random step length, and step j lies j step lengths from the
            // start.
            int segmentLength = TrigTable.nextRandom(intTable[9]) + intTable[10];
            int j = intTable[1];

            // Step towards the target until it is close enough.
            while (true)
            {

                int nextAngle = intTable[1];

                if (j != 0)
                {
                    // After the first step, the heading is jittered around the aim angle by up to
                    // intTable[10] units of the random spread.
                    nextAngle = angle - intTable[11] + TrigTable.nextRandom(intTable[10]);
                }
                nextAngle = TrigTable.normalizeAngle(nextAngle);

                // The trig values are fixed point, so the product is shifted right by intTable[10]
                // to return to tile units.
                int targetX = x + (segmentLength * j * TrigTable.cos(nextAngle) >> intTable[10]);
                int targetY = y + ((-(segmentLength * j * TrigTable.sin(nextAngle))) >> intTable[10]);


                this.segments[index].addElement(new TilePosition(targetX, targetY, layer++));


                // Stops once the step reaches within intTable[12] of the target's distance, and
                // only then counts the strand as done through i.
                if (TrigTable.distance(x, y, targetX, targetY)
                        >= TrigTable.distance(x, y, p.column, p.row) - intTable[12])
                {
                    ++i;
                    break;
                }
                ++j;
            }
        }


        TilePosition p1;
        for (i = intTable[1]; i < this.segments.length; ++i)
        {

            // The size before anything else is appended, so branches grow only from the original
            // steps and never from other branches.
            int acc = this.segments[i].size();

            (p1 = (TilePosition) points.elementAt(i)).layer = (byte) ((this.segments[i].size() - intTable[3]) & 0xFF);


            p1.frameIndex = (short) intTable[8];


            // A copy of the target is appended with the same layer, so render links it to the
            // strand's last step and, through its marker frameIndex, draws it highlighted.
            TilePosition q = new TilePosition(p1.column, p1.row, p1.layer);
            q.frameIndex = (short) intTable[8];

            this.segments[i].addElement(q);


            for (int k = intTable[3]; k < acc; ++k)
            {

                TilePosition distF = (TilePosition) this.segments[i].elementAt(k);

                // Each step gets a random number of short side branches below intTable[0].
                int fracCount = TrigTable.nextRandom(intTable[0]);
                for (int fracIndex = intTable[1]; fracIndex < fracCount; ++fracIndex)
                {

                    int adjAngle = TrigTable.normalizeAngle(intTable[13]
                            + TrigTable.nextRandom(intTable[13]));

                    int adjDist;
                    int targetX = (distF.column + ((adjDist = intTable[11] + TrigTable.nextRandom(intTable[10]))
                            * TrigTable.cos(adjAngle) >> intTable[10]));


                    int targetY = (distF.row + (-(adjDist * TrigTable.sin(adjAngle)) >> intTable[10]));

                    // Passes k where the step loop passes its layer counter, so render links the
                    // branch back to step k.
                    TilePosition finalP = new TilePosition(targetX, targetY, k);
                    // A non-marker frameIndex leaves branches without the offset highlight line.
                    finalP.frameIndex = (short) intTable[1];


                    this.segments[i].addElement(finalP);
                }
            }
        }
    }

    /** Draws every rope strand. */
    @Override
    public final void render(ScaledGraphics g)
    {
        if (opaqueFlag != opaqueFlag)
        {
            int i;
            i = opaqueFlag;
        }


        // The per-frame line count restarts, but budget carries over between frames.
        drawn = intTable[1];


        phase += intTable[3];
        if (phase >= intTable[15])
        {
            phase = intTable[1];
        }


        if (this.segments != null)
        {
            int i;
            for (i = intTable[1]; i < this.segments.length; ++i)
            {
                int j;
                for (j = intTable[1]; j < this.segments[i].size(); ++j)
                {

                    TilePosition p1;


                    // Only links whose layer is a valid index into the same vector are drawn.
                    if ((p1 = (TilePosition) this.segments[i].elementAt(j)).layer >= 0
                            && p1.layer < this.segments[i].size())
                    {

                        TilePosition p2 = (TilePosition) this.segments[i].elementAt(p1.layer);


                        // A link is skipped unless both of its ends are in view.
                        if (GameCanvas.isInView(p1.column, p1.row)
                                && GameCanvas.isInView(p2.column, p2.row))
                        {


                            g.setColor(this.colors[intTable[1]]);
                            g.drawLine(p1.column, p1.row, p2.column, p2.row);


                            // Positions carrying the marker frameIndex get a second line one
                            // offset to the left in the highlight color, and in closed mirrored
                            // mode a third line to the right.
                            if (p1.frameIndex == intTable[8])
                            {

                                g.setColor(this.colors[intTable[3]]);
                                g.drawLine(p1.column - intTable[3], p1.row, p2.column - intTable[3], p2.row);


                                if (closed && mirrored)
                                {
                                    g.drawLine(p1.column + intTable[3], p1.row, p2.column + intTable[3], p2.row);
                                }
                            }
                        }


                        // The early return also skips the flags update on the remaining targets
                        // for this frame.
                        if (closed && mirrored)
                        {
                            drawn += intTable[3];
                            if (drawn >= budget)
                            {
                                budget += intTable[5];
                                return;
                            }
                        }
                    }
                }
                TilePosition p;


                p = ((TilePosition) this.points.elementAt(i));

                // Each target's flags cycles from intTable[1] up to intTable[15], then wraps.
                p.flags += intTable[3];


                if (p.flags >= intTable[15])
                {
                    p.flags = (byte) intTable[1];
                }
            }


        }
    }

    /**
     * Unpacks {@link #intTable} from {@link #strTable}, four chars per int.
     * Called once from the static initializer.
     */
    private static void initIntTable()
    {

        if (opaqueFlag != opaqueFlag)
        {
            int i;
            i = opaqueFlag;
        }


        String source = strTable;
        // Four chars are packed big-endian into each int; trailing chars beyond a multiple of four
        // are ignored, and chars 0,0,1,2 give 258.
        int count = source.length() / 4;
        intTable = new int[count];
        for (int n = 0; n < count; ++n)
        {

            intTable[n] = (source.charAt(n * 4) << 24) | (source.charAt(n * 4 + 1) << 16)
                    | (source.charAt(n * 4 + 2) << 8) | source.charAt(n * 4 + 3);
        }
    }

    private static void initStrTable()
    {

        if (opaqueFlag != opaqueFlag)
        {
            int i;
            i = opaqueFlag;
        }


        strTable = decodeString(new byte[] {});
    }

    /** Rebuilds the strands every few frames and removes the effect once it has aged out. */
    @Override
    public final void update()
    {
        if (opaqueFlag != opaqueFlag)
        {
            int i;
            i = opaqueFlag;
        }


        if (anchor == null)
        {
            // With no anchor, the effect has never been built, so it is queued as idle instead of
            // updating.
            idleQueue.addElement(this);
            return;
        }


        try
        {


            // Rebuilding happens only on one frame out of every intTable[0].
            if (GameCanvas.frameCounter % intTable[0] != intTable[3])
            {
                return;
            }


            // Restores the marker on the anchor and every target so that build again sees all
            // targets as unused.
            anchor.layer = (byte) (intTable[8] & 0xFF);
            anchor.frameIndex = (short) intTable[8];


            for (int i = intTable[1]; i < points.size(); ++i)
            {

                TilePosition p;
                (p = (TilePosition) points.elementAt(i)).frameIndex = (short) intTable[8];


                p.layer = (byte) (intTable[8] & 0xFF);
            }


            // In closed mirrored mode with enough points, at least 300 ms after the last shift,
            // the first target becomes the new anchor and is dropped, so the chain advances one
            // point.
            if (closed && mirrored && points.size() > intTable[3]
                    && (System.currentTimeMillis() / 10L) - this.lastShift > 30L)
            {

                this.lastShift = System.currentTimeMillis() / 10L;


                anchor = (TilePosition) points.elementAt(intTable[1]);
                points.removeElementAt(intTable[1]);
            }


            build(points, anchor, closed);


            // Once age passes intTable[14], the effect is removed and budget is reset; the strands
            // built just above stay in place.
            if (this.age > intTable[14])
            {
                budget = intTable[5];
                activeEffects.removeElement(this);
            }


            this.age += intTable[3];
        }
        catch (Exception exc)
        {

        }
    }

    private static String decodeString(byte[] buf)
    {

        if (opaqueFlag != opaqueFlag)
        {
            int i;
            i = opaqueFlag;
        }


        // The last two bytes are the checksum and are not decoded.
        int len = buf.length - 2;
        byte[] out = new byte[len];


        byte[] key = new byte[] {};

        for (int i = 0; i < len; ++i)
        {
            // Each byte is XORed with (i*13)&0xFF and a key byte, then has another key byte
            // subtracted; both key indexes are taken modulo 16.
            out[i] = (byte) ((((buf[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255)) & 0xFF);
        }


        // The last two bytes hold a checksum of the decoded text.
        int l = 0;
        for (int i = 0; i < len; ++i)
        {
            // A 16-bit rolling hash: for the decoded bytes 1,2 it gives 1 and then 31+2=33, so the
            // stored pair must be 0 and 33.
            l = l * 31 + (out[i] & 0xFF) & 0xFFFF;
        }


        // A mismatch yields an empty string instead of the decoded text.
        if (l != (((buf[len] & 0xFF) << 8) | (buf[len + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception ignored)
        {
            return "";
        }
    }
}
