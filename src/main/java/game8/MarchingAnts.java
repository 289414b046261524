/*
 * Draws a jittered line effect from a head position through a list of vertices, and removes itself
 * after a number of update ticks. spawn drops vertices too far from the location, calls layout and
 * registers the actor. layout builds one list of dots per vertex: dots stepping toward the vertex,
 * plus extra dots scattered around them, each holding in length the index of the dot it is drawn
 * to. update periodically resets the vertex markers and re-runs layout, rotating the first vertex
 * into the head on closed marching paths, and draw renders those links. Most tuning constants come
 * from numA, filled once in the static block.
 */
package game8;

public final class MarchingAnts extends Actor2
{	private static int g;
	private static int[] numA;
	private static String numberE;

	/**
	 * vertices holds the path; fl records whether the last layout treated it as closed; frame is a
	 * counter that draw advances and wraps at numA[15].
	 */
	private boolean marching;	private ElementList vertices;	private boolean fl;	private int frame;
	/**
	 * h is the head position; lN counts links drawn in the current frame; ca counts update ticks
	 * that reached layout; dots has one list per vertex, built by layout.
	 */
	private Position2 h;	private int lN;	private int ca;	private ElementList[] dots;	private int[] colors;
	/**
	 * cl is the time of the last head rotation in 10 ms units; stepLimit caps how many links draw
	 * renders on a closed marching path before it stops that frame.
	 */
	private long cl;	private int stepLimit;

	/**
	 * initText must run first, because initNum reads the numberE string that initText sets.
	 */
	static
	{	initText();
		initNum();
	}

////////////////////////////////////////////////////////////////////////////////////////////////////


	public MarchingAnts()
	{	colors = new int[numA[0]];
		colors[numA[1]] = numA[2];
		colors[numA[3]] = numA[4];
		vertices = new ElementList();
		cl = 0L;
		fl = (numA[1] != 0);
		marching = (numA[3] != 0);
		ca = numA[1];
		frame = numA[1];
		lN = numA[1];
		stepLimit = numA[5];
	}

////////////////////////////////////////////////////////////////////////////////////////////////////


	@Override
	public final void update()
	{	if (g != g)
		{	int i = g;
		}
		// Without a head the actor has not been laid out, so it parks itself in waitingActors
		// instead.
		if (h == null)
		{	waitingActors.addElement(this);
			return;
		}
		try
		{//the ants are only rebuilt on some ticks
			if (Clock.frameCount % numA[0] != numA[3]) return;
			// numA[8] is the unvisited marker in dist; layout's open-path walk only picks vertices
			// that still carry it.
			h.length = (byte)numA[8];
			h.dist = (short)numA[8];
			for (int I = numA[1]; I < vertices.size(); I ++)
			{	Position2 o;
				(o = (Position2)vertices.elementAt(I)).dist = (short)numA[8];
				o.length = (byte)numA[8];
			}
			// Rotation needs more than 30 units of 10 ms since cl: with cl = 1000, a time of 1031
			// rotates and 1030 does not. Each rotation removes a vertex, so the path shrinks by
			// one.
			if (fl && marching && vertices.size() > numA[3] && ((System.currentTimeMillis())
				/ 10L) - cl > 30L)
			{	cl = ((System.currentTimeMillis())
					/ 10L);
				h = (Position2)vertices.elementAt(numA[1]);//the first vertex becomes the new head
				vertices.removeElementAt(numA[1]);
			}
			layout(vertices, h, fl);
			// After more than numA[14] counted ticks the actor leaves the actors list.
			if (ca > numA[14])
			{	stepLimit = numA[5];
				actors.removeElement(this);//remove myself from the actors
			}
			ca += numA[3];
			return;
		}
		catch (Exception p)
		{	return;
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////////


	public static void spawn(ElementList vertices, Position2 location, boolean iD, int color)
	{	if (g != g)
		{	int i = g;
		}
		MarchingAnts ma;
		(ma = new MarchingAnts()).colors[numA[3]] = color;
		// i -- after a removal re-checks the element that shifted into slot i; null entries are
		// kept.
		for (int i = numA[1]; i < vertices.size(); i ++)//remove offscreen ants
		{	Position2 p;
			if ((p = (Position2)vertices.elementAt(i)) != null &&
				(TrigTables.abs(p.x - location.x) >= numA[6] || TrigTables.abs(p.y - location.y) >= numA[7]))
			{	vertices.removeElementAt(i --);
			}
		}
		ma.layout(vertices, location, iD);
		actors.addElement(ma);
	}

////////////////////////////////////////////////////////////////////////////////////////////////////

	
	private void layout(ElementList vertices, Position2 location, boolean isClosed)
	{	if (g != g)
		{	int i = g;
		}
		// An empty path leaves dots, vertices and h untouched.
		if (vertices.size() == 0) return;
		int n, x, vector, length, direction, fuzz;
		fl = isClosed;
		//sort the vertices by x if the path is open
		if (!isClosed)
		{	Position2 o;
			// Open paths are ordered by ascending x through pairwise swaps, each pass leaving the
			// smallest remaining x at slot i.
			int size = vertices.size();
			for (int i = numA[1]; i < size - numA[3]; i ++)
			{	o = (Position2)vertices.elementAt(i);
				for (int A = i + numA[3]; A < size; A ++)
				{	Position2 p = (Position2)vertices.elementAt(A);
					if (o.x > p.x)
					{	vertices.setElementAt(o, A);
						vertices.setElementAt(p, i);
						o = p;
					}
				}
			}
		}
		this.vertices = vertices;
		this.h = location;
		this.dots = new ElementList[vertices.size()];
		for (int i = numA[1]; i < this.dots.length; i ++) this.dots[i] = new ElementList();
		location.length = (byte)numA[8];
		this.dots[numA[1]].addElement(location);
		// x = numA[8] stands for the head, so the first segment starts at location; on a closed
		// path each later segment starts at vertex x, and x then advances to the next vertex.
		x = numA[8];
		int i = numA[1];
		while (i < vertices.size())
		{	int a = location.x;
			int b = location.y;
			if (isClosed && x != numA[8])
			{	Position2 o = (Position2)vertices.elementAt(x);
				a = o.x;
				b = o.y;
			}
			if (isClosed)
			{	x ++;
			}
			else
			{	n = numA[1];
				for (int A = numA[1]; A < vertices.size(); A ++)
				{	if (((Position2)vertices.elementAt(A)).dist == numA[8]) n ++;
				}
				if (n != 0)
				{	//pick a random vertex that hasn't been visited yet
					n = TrigTables.nextRandom(n);
					int j = numA[1];
					int A = numA[1];
					// The scan counts only unvisited vertices until the n-th is reached: with
					// markers [unvisited, visited, unvisited] and n = 1, A stops at 2.
					while (true)
					{	if (A >= vertices.size())
						{	x = numA[8];
							break;
						}
						Position2 o;
						if ((o = (Position2)vertices.elementAt(A)).dist == numA[8])
						{	if (n == j)
							{	o.dist = (short)numA[1];
								x = A;
								break;
							}
							j ++;
						}
						A ++;
					}
				}
				else
					x = numA[8];
			}
			// n starts at the last index of the target's dot list, so each new dot links back to
			// the dot before it.
			n = this.dots[x].size() - numA[3];
			Position2 target;
			// The y difference is negated because screen y grows downward.
			direction = TrigTables.arcTangent((target = (Position2)vertices.elementAt(x)).x - a, -(target.y - b));
			length = TrigTables.nextRandom(numA[9]) + numA[10];
			// Step s places a dot s lengths from the start; step 0 uses a fixed angle, and later
			// steps jitter around direction by a random offset.
			for (int s = numA[1]; true; s ++)
			{	fuzz = numA[1];
				if (s != 0)
					fuzz = direction - numA[11] + TrigTables.nextRandom(numA[10]);
				int angle = TrigTables.normalizeAngle(fuzz);
				// The trig lookups are fixed-point, so each product is shifted right by numA[10].
				vector = length * s * TrigTables.cosLookup(angle) >>
					numA[10];
				int rise = -(length * s * TrigTables.sinLookup(angle)) >>
					numA[10];
				Position2 point = new Position2(a + vector, b + rise, n ++);
				this.dots[x].addElement(point);
				// The walk ends once a dot lies within numA[12] of the target's distance, and only
				// then does i move on to the next segment.
				if (TrigTables.distance(a, b, (a + vector), (b + rise)) >=
					TrigTables.distance(a, b, target.x, target.y) - numA[12])
				{	i ++;
					break;
				}
			}
		}
		Position2 o;
		for (int k = numA[1]; k < this.dots.length; k ++)
		{	x = this.dots[k].size();
			(o = (Position2)vertices.elementAt(k)).length = (byte)(this.dots[k].size() - numA[3]);
			o.dist = (short)numA[8];
			Position2 z;
			(z = new Position2(o.x, o.y, o.length)).dist = (short)numA[8];
			this.dots[k].addElement(z);
			/*each dot gets a random number of extra dots scattered around it*/
			for (vector = numA[3]; vector < x; vector ++)
			{	o = (Position2)this.dots[k].elementAt(vector);
				// x was read before the copy was added, so the scatter surrounds only the walk's
				// dots from index numA[3] onward.
				n = TrigTables.nextRandom(numA[0]);
				for (int A = numA[1]; A < n; A ++)
				{	direction = numA[13] + TrigTables.nextRandom(numA[13]);
					length = (numA[11] + TrigTables.nextRandom(numA[10]));
					int y = length * TrigTables.cosLookup(TrigTables.normalizeAngle(direction))
						>> numA[10];
					fuzz = -(length * TrigTables.sinLookup(TrigTables.normalizeAngle(direction))) >>
						numA[10];
					Position2 point;
					(point = new Position2((o.x) + y, o.y + fuzz, vector)).dist = (short)numA[1];
					this.dots[k].addElement(point);
				}
			}
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
	private static String dec(byte[] v)
	{	if (g != g)
		{	int i = g;
		}
		// The last two bytes of v hold a 16-bit checksum; each other byte is XORed with 13*i and a
		// table entry, then reduced by another table entry.
		int length = v.length - 2, x, p, sq, tx;
		byte[] b = new byte[length];
		String s;
		byte[] t = new byte[]{};
		for (int i  = 0; i < length; i ++)
		{	x = (v[i] & 255) ^ ((13 * i) & 255) ^ ((t[((i * 7 + 3) & 15)]) & 255);
			b[i] = (byte)(((x - (t[i  & 15]& 255)) & 255));
		}
		sq = 0;
		for (int i = 0; i < length; i ++)//checksum of the decoded bytes
		{	p = b[i] & 255;
			// The rolling hash is kept to 16 bits: for bytes 1 and 2, sq goes 1, then 1*31+2 = 33.
			sq = (((sq * 31)) + p) & 65535;
		}
		tx = ((v[length]) & 255) << 8;
		tx = ((tx | (v[length + 1]) & 255));
		// A mismatch yields an empty string instead of the decoded text.
		if (sq != tx)
		{	return "";
		}
		try{	s = new String(b, 0, length, "UTF-8");
		}
		catch (Exception e)
		{	s = "";
		}
		return s;
	}

////////////////////////////////////////////////////////////////////////////////////////////////////

	private static void initNum()
	{	if (g != g)
		{	int i = g;
		}
		String s = numberE;
		int Dist = s.length();
		Dist /= 4;
		numA = new int[Dist];
		// Each int packs four consecutive chars, highest first: chars 0,0,1,2 give 258.
		for (int x = 0; x < Dist; x ++)
		{	numA[x] = (((s.charAt(x * 4))) << 24 |
				((s.charAt(x * 4 + 1))) << 16 |
				(s.charAt(x * 4 + 2)) << 8 |
				s.charAt(x * 4 + 3));
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////////

	private static void initText()
	{	if (g != g)
		{	int i = g;
		}
		byte[] w = 
		{};
		String srcRef = dec(w);
		numberE = srcRef;
	}


	@Override
	public final void draw(ScaledCanvas graphics)
	{	if (g != g)
		{	int i = g;
		}
		Position2 fro, t;
		// lN restarts every frame, so stepLimit bounds the links drawn in this frame only.
		lN = numA[1];
		frame += numA[3];
		if (frame >= numA[15]) frame = numA[1];
		if (dots != null)
		{	for (int i = numA[1]; i < dots.length; i ++)
			{	for (int A = numA[1]; A < dots[i].size(); A ++)
				{	fro = (Position2)dots[i].elementAt(A);
					// length is the index of the dot this one is drawn to; links whose index is
					// out of range are skipped.
					if (fro.length >= 0 && fro.length < dots[i].size())
					{	t = (Position2)dots[i].elementAt(fro.length);
						if (Clock.isOnScreen(fro.x, fro.y)
							&& Clock.isOnScreen(t.x, t.y))
						{	graphics.setColor(colors[numA[1]]);
							graphics.drawLine(fro.x, fro.y, t.x, t.y);
							// Only dots carrying the marker get the offset line in the second
							// color, plus a line on the opposite side when the path is closed and
							// marching.
							if (fro.dist == numA[8])
							{	graphics.setColor(colors[numA[3]]);
								graphics.drawLine((fro.x - numA[3]), fro.y, (t.x - numA[3]), t.y);
								if (fl && marching)
									graphics.drawLine((fro.x + numA[3]), (fro.y), t.x + numA[3], t.y);
							}
						}
						// Offscreen links count too. Reaching stepLimit ends the frame early,
						// skips the mode updates below, and lets the next frame draw numA[5] more
						// links.
						if (fl && marching)
						{	lN += numA[3];
							if (lN >= stepLimit)
							{	stepLimit += numA[5];
								return;
							}
						}
					}
				}
				// Each vertex's mode returns to numA[1] once it reaches numA[15], like frame.
				fro = (Position2)vertices.elementAt(i);
				fro.mode += numA[3];
				if (fro.mode >= numA[15]) fro.mode = (byte)numA[1];
			}
		}
	}
}
