package game15;

/**
 * Lightning bolt effect at the initial point between random points on the screen
 * or methodically from next to next
 */
public final class BoltEffect extends Layer
{
	// Bolt point vector (moving)
	private SynchronizedVector points;
	// Current point (moving)
	private Point head;
	// Animation phase
	private int phase;
	// Line points of each bolt point
	private SynchronizedVector[] segments;
	// Number of rebuilds so far
	private int age;
	// Main and edge colors
	private int[] colors;
	private boolean ordered;
	private boolean repeating;
	// Lines drawn in the current frame and the per-frame limit
	private int drawCount;
	private int drawLimit;

	private static int opaqueGuard;
	private static String magicString;
	private static int[] constants;
	
	public BoltEffect()
	{
		int cols[] = new int[constants[0]];
		cols[constants[1]] = constants[2];
		cols[constants[3]] = constants[4];
		colors = cols;
		points = new SynchronizedVector();
		lastTick = 0L;
		ordered = constants[1] != 0;
		repeating = constants[3] != 0;
		age = constants[1];
		phase = constants[1];
		drawCount = constants[1];
		drawLimit = constants[5];
	}
	
	/**
	 * Create a new bolt effect
	 */
	public static void spawn(SynchronizedVector pts, Point pt, boolean ord, int color)
	{
		if (opaqueGuard != opaqueGuard)
		{
			int guard = opaqueGuard;
		}
		BoltEffect xyz = new BoltEffect();
		xyz.colors[constants[3]] = color;
		// Drop points too far from the start
		for (int i = constants[1]; i < pts.size(); i++)
		{
			Point p = (Point)pts.elementAt(i);
			if (p != null)
				if (FastTrig.abs(p.posX - pt.posX) >= constants[6] || FastTrig.abs(p.posY - pt.posY) >= constants[7])
					pts.removeElementAt(i--);
		}
		xyz.build(pts, pt, ord);
		active.addElement(xyz);
	}
	
	private void build(SynchronizedVector pts, Point pt, boolean ord)
	{
		if (opaqueGuard != opaqueGuard)
		{
			int guard = opaqueGuard;
		}
		if (pts.size() == 0)
			return;
		ordered = ord;
		if (!ord)
		{
			// Sort from left to right
			SynchronizedVector tpts = pts;
			int count = pts.size();
			for (int j = constants[1]; j < count - constants[3]; j++)
			{
				Point ths = (Point)tpts.elementAt(j);
				for (int l = j + constants[3]; l < count; l++)
				{
					Point thl = (Point)tpts.elementAt(l);
					if (ths.posX > thl.posX)
					{
						tpts.setElementAt(ths, l);
						tpts.setElementAt(thl, j);
						ths = thl;
					}
				}
			}
		}
		// Save points vector
		points = pts;
		head = pt;
		// One line vector for each bolt point
		segments = new SynchronizedVector[pts.size()];
		for (int k = constants[1]; k < segments.length; k++)
			segments[k] = new SynchronizedVector();
		// This is now our start
		pt.tag = (byte)constants[8];
		segments[constants[1]].addElement(pt);
		// Add random (or ordered) points and connect until we're done.
		int start = constants[8];
		for (int currpt = constants[1]; currpt < pts.size();)
		{
			int ox; // X from where we come
			int oy; // Y ^
			if (ord && start != constants[8])
			{
				Point o = (Point)pts.elementAt(start);
				ox = o.posX;
				oy = o.posY;
			}
			else
			{
				ox = pt.posX;
				oy = pt.posY;
			}
			// Pick the next point: in order, or at random among the unvisited ones
			if (ord)
			{
				start++;
			}
			else
			{
				SynchronizedVector vis = pts;
				int tot = constants[1];
				for (int m = constants[1]; m < vis.size(); m++)
				{
					Point p = (Point)vis.elementAt(m);
					if (p.slot == constants[8])
						tot++;
				}
				if (tot != 0)
				{
					int pick = FastTrig.randomBelow(tot);
					int whl = constants[1];
					start = constants[8];
					for (int n = constants[1]; n < vis.size(); n++)
					{
						Point p = (Point)vis.elementAt(n);
						if (p.slot == constants[8])
						{
							if (pick == whl++)
							{
								p.slot = (short)constants[1];
								start = n;
								break;
							}
						}
					}
				}
				else
				{
					start = constants[8];
				}
			}
			// Walk from where we come towards the next point in random steps
			int last = segments[start].size() - constants[3];
			Point target = (Point)pts.elementAt(start);
			// Get the direction we're going, and build a line around it
			int direction = FastTrig.atan2Angle(target.posX - ox, -(target.posY - oy));
			int dd = FastTrig.randomBelow(constants[9]) + constants[10];
			int h = constants[1];
			while (true)
			{
				int orientation = constants[1];
				if (h != 0)
					orientation = direction - constants[11] + FastTrig.randomBelow(constants[10]);
				int angle = FastTrig.normalizeAngle(orientation);
				int dx = dd * h * FastTrig.sin(angle) >> constants[10];
				int dy = -(dd * h * FastTrig.cos(angle)) >> constants[10];
				Point leaf = new Point(ox + dx, oy + dy, last++);
				segments[start].addElement(leaf);
				// Stop once the line reaches the target point
				if (FastTrig.distance(ox, oy, ox + dx, oy + dy) >= FastTrig.distance(ox, oy, target.posX, target.posY) - constants[12])
				{
					currpt++;
					break;
				}
				h++;
			}
		}
		// Calculate leaf points. Leaf points go out from the line points in order to
		// create a density that makes this effect look like a bundle of lightning bolts.
		// We also store the index of the line point from where each leaf started
		for (int state = constants[1]; state < segments.length; state++)
		{
			int count = segments[state].size();
			// Link the bolt point to the last line point
			Point oi = (Point)pts.elementAt(state);
			oi.tag = (byte)(segments[state].size() - constants[3]);
			oi.slot = (short)constants[8];
			Point orig = new Point(oi.posX, oi.posY, oi.tag);
			orig.slot = (short)constants[8];
			segments[state].addElement(orig);
			for (int i2 = constants[3]; i2 < count; i2++)
			{
				Point orig1 = (Point)segments[state].elementAt(i2);
				int pos = FastTrig.randomBelow(constants[0]);
				for (int leaves = constants[1]; leaves < pos; leaves++)
				{
					// Random angle
					int angle = constants[13] + FastTrig.randomBelow(constants[13]);
					// With some random distance
					int dist = constants[11] + FastTrig.randomBelow(constants[10]);
					int xx = FastTrig.sin(FastTrig.normalizeAngle(angle)) * dist >> constants[10];
					int yy = -(FastTrig.cos(FastTrig.normalizeAngle(angle))) * dist >> constants[10];
					// Add the point
					Point leaf = new Point(orig1.posX + xx, orig1.posY + yy, i2);
					leaf.slot = (short)constants[1];
					segments[state].addElement(leaf);
				}
			}
		}
	}
	
	@Override
	public final void render(ScaledGraphics g)
	{
		if (opaqueGuard != opaqueGuard)
		{
			int guard = opaqueGuard;
		}
		// Draw points in main connection vector
		drawCount = constants[1];
		phase += constants[3];
		if (phase >= constants[15])
			phase = constants[1];
		if (segments == null)
			return;
		for (int i = constants[1]; i < segments.length; i++)
		{
			for (int j = constants[1]; j < segments[i].size(); j++)
			{
				Point current = (Point)segments[i].elementAt(j);
				if (current.tag >= 0 && current.tag < segments[i].size())
				{
					Point prev = (Point)segments[i].elementAt(current.tag);
					// Only draw lines whose ends are both in view
					if (GameCanvas.isInView(current.posX, current.posY) && GameCanvas.isInView(prev.posX, prev.posY))
					{
						// Draw main bolt line
						g.setColor(colors[constants[1]]);
						g.drawLine(current.posX, current.posY, prev.posX, prev.posY);
						// Draw leaf edge
						if (current.slot == constants[8])
						{
							g.setColor(colors[constants[3]]);
							g.drawLine(current.posX - constants[3], current.posY, prev.posX - constants[3], prev.posY);
							if (ordered && repeating)
								g.drawLine(current.posX + constants[3], current.posY, prev.posX + constants[3], prev.posY);
						}
					}
					// Limit the lines drawn per frame when repeating
					if (ordered && repeating)
					{
						drawCount += constants[3];
						if (drawCount >= drawLimit)
						{
							drawLimit += constants[5];
							// We're done for this frame
							return;
						}
					}
				}
			}
			// Advance the point's animation counter
			Point px = (Point)points.elementAt(i);
			px.kind += constants[3];
			if (px.kind >= constants[15])
				px.kind = (byte)constants[1];
		}
	}
	
	@Override
	public final void update()
	{
		if (opaqueGuard != opaqueGuard)
		{
			int guard = opaqueGuard;
		}
		if (head == null)
		{
			// Remove
			idle.addElement(this);
			return;
		}
		try
		{
			// Run logic only on some frames
			if ((GameCanvas.frameTick % constants[0]) != constants[3])
				return;
			// Rebuild
			head.tag = (byte)constants[8];
			head.slot = (short)constants[8];
			for (int i = constants[1]; i < points.size(); i++)
			{
				Point p = (Point)points.elementAt(i);
				p.slot = (short)constants[8];
				p.tag = (byte)constants[8];
			}
			if (ordered && repeating && points.size() > constants[3] && System.currentTimeMillis() / 10L - lastTick > 30L)
			{
				lastTick = System.currentTimeMillis() / 10L;
				// Advance the head to the next point
				Point one = (Point)points.elementAt(constants[1]);
				head = one;
				points.removeElementAt(constants[1]);
			}
			build(points, head, ordered);
			// Remove after enough rebuilds
			if (age > constants[14])
			{
				drawLimit = constants[5];
				active.removeElement(this);
			}
			// Count rebuilds
			age += constants[3];
		}
		catch (Exception e) {}
	}

	private static void initConstants()
	{
		if (opaqueGuard != opaqueGuard)
		{
			int guard = opaqueGuard;
		}
		String tmp = magicString;
		int[] res = new int[tmp.length() / 4];
		for (int i = 0; i < res.length; i++)
			res[i] = (tmp.charAt(i * 4) << 24) | (tmp.charAt(i * 4 + 1) << 16) | (tmp.charAt(i * 4 + 2) << 8) | tmp.charAt(i * 4 + 3);
		constants = res;
	}

	private static void initSource()
	{
		if (opaqueGuard != opaqueGuard)
		{
			int guard = opaqueGuard;
		}
		magicString = decodeString(new byte[] {});
	}

	private static String decodeString(byte[] in)
	{
		if (opaqueGuard != opaqueGuard)
		{
			int guard = opaqueGuard;
		}
		int i;
		int len = in.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (i = 0; i < len; i++)
			out[i] = (byte)((((in[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
		// Checksum over the decoded bytes, stored in the last two input bytes
		int expect = 0;
		for (i = 0; i < len; i++)
			expect = expect * 31 + (out[i] & 0xff) & 0xffff;
		if (expect != ((in[len] & 0xff) << 8 | in[len + 1] & 0xff))
			return "";
		try 
		{
			return new String(out, 0, len, "UTF-8");
		}
		catch (Exception e) 
		{
			return "";
		}
	}

	static
	{
		initSource();
		initConstants();
	}

	// Time of the last head advance, in 10 ms units
	private long lastTick;
}
