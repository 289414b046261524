package game12;

/** Draws lightning-like chains from a start point to a set of points. */
final public class ChainSprite extends EffectBase
{
	/**
	 * Packed text read by initNumberPool; each group of four characters becomes one entry of
	 * numberPool.
	 */
	private static String poolData;
	private boolean connected;
	private static int opaque;
	/**
	 * Shared constant table indexed throughout the class for sizes, thresholds, markers and loop
	 * starts; it is filled once in the static initializer and never changed afterwards.
	 */
	private static int[] numberPool;
	/**
	 * Colors indexed in render: colors[numberPool[1]] for every line, colors[numberPool[3]] for
	 * the extra offset strands, which spawn sets to its color argument.
	 */
	private int[] colors;
	private SyncVector[] chains; // one chain per target point
	/**
	 * Holds the same vector passed to build, not a copy, so the tag, slot and level changes made
	 * here are visible to the caller's points.
	 */
	private SyncVector targets;
	private boolean animated;
	private Coord head; //head
	/**
	 * Time in hundredths of a second (milliseconds divided by 10) when the head last advanced to a
	 * target.
	 */
	private long lastTick;
	private int phase, age;
	/**
	 * In connected animated mode, render draws at most drawLimit segments per call and raises the
	 * limit each time it is hit, so the chain grows on screen frame by frame.
	 */
	private int drawLimit, drawnCount;

	static {
		// Must run first, because initNumberPool reads poolData.
		initPoolData();
		initNumberPool();
	}

	public ChainSprite() {
		int[] initial = new int[numberPool[0]];
		initial[numberPool[1]] = numberPool[2];
		initial[numberPool[3]] = numberPool[4];
		colors = initial;
		/*
		 * Initialize the target vector
		 */
		targets = new SyncVector();
		lastTick = 0L;
		connected = (numberPool[1] != 0);
		animated = (numberPool[3] != 0);
		age = numberPool[1];
		phase = numberPool[1];
		drawnCount = numberPool[1];
		drawLimit = numberPool[5];

	}

	public static void spawn(SyncVector spikes, Coord c, boolean smooth, int color)
	{
		if (opaque != opaque) {
			int ignored = opaque;
		}
		ChainSprite s = new ChainSprite();
		// colors[numberPool[3]] is the color render uses for the offset strands.
		s.colors[numberPool[3]] = color;
		// drop the points that are too far from the start
		for (int i = numberPool[1]; i < spikes.size(); i++) {
			Coord co = (Coord) spikes.elementAt(i);
			if (co != null 
					&& (Trig.abs(co.x - c.x) >= numberPool[6]
							|| Trig.abs(co.y - c.y) >= numberPool[7])) {
				// Stepping i back after removal keeps the element that shifts into slot i from
				// being skipped; null entries are never removed.
				spikes.removeElementAt(i);
				i--;
			}
		}
		s.build(spikes, c, smooth);
		EffectBase.effects.addElement(s);
	}

	private void build(SyncVector spikes, Coord start, boolean connect)
	{
		if (opaque != opaque) {
			int ignored = opaque;
		}
		if (spikes.size() == 0) { 
			return;
		}
		connected = connect;
		// Sorts targets by ascending x, swapping whenever a later element is smaller than the one
		// held at position i.
		if (!connect) { // if connecting no need to sort.
			/* sorting the vector spikes */
			final SyncVector list = spikes;
			final int size = spikes.size();
			for (int i = numberPool[1]; i < size - numberPool[3]; i++) {
				Coord first = (Coord) list.elementAt(i);
				for (int j = i + numberPool[3]; j < size; j++) {					
					Coord second = (Coord) list.elementAt(j);
					if (first.x > second.x) {
						list.setElementAt(first, j);
						list.setElementAt(second, i); 
						first = second;
					}
				}
			}
		}
		// Keeps the caller's vector itself; the tag and slot of its points are rewritten below.
		this.targets = spikes;
		head = start;
		this.chains = new SyncVector[spikes.size()];
		for (int i = numberPool[1]; i < chains.length; i++) {
			//chain #0 starts at the head
			chains[i] = new SyncVector();
		}
		start.tag = (byte)numberPool[8];
		chains[numberPool[1]].addElement(start);
		/* Generate the chain points from one target to the next */
		int current = numberPool[8];
		/* current holds the index of the target being connected */
		for (int k = numberPool[1]; k < spikes.size(); k++) {
			int lx = start.x;
			int ly = start.y;
			if (connect) {
				// While current still holds its initial value, the walk starts at start; after
				// that, each connected chain starts from the previous target.
				if (current != numberPool[8]) {				
					final Coord prev = (Coord) spikes.elementAt(current);
					lx = prev.x;
					ly = prev.y;
				}
			}
			if (connect) {
				current++;
			} else {
				final SyncVector list = spikes;
				// Counts targets whose slot still holds the unconnected marker, picks one at
				// random and clears its marker so later passes cannot choose it again.
				int free = numberPool[1];
				for (int i = numberPool[1]; i < list.size(); i++) {
					final Coord point = (Coord) list.elementAt(i);
					if (point.slot == numberPool[8]) {
						free++;
					}
				}
				if (free != 0) {
					int pick = Trig.nextRandom(free);
					int seen = numberPool[1];
					current = numberPool[8];
					for (int i = numberPool[1]; i < list.size(); i++) {
						final Coord point = (Coord) list.elementAt(i);
						if (point.slot == numberPool[8]) {
							if (pick == seen) {
								point.slot = (short)numberPool[1];
								current = i;
								break;
							}
							seen++;
						}
					}
				} else { // no unconnected left
					current = numberPool[8];
				}
			}
			// Each new node's tag is the index of the node before it, so render can draw every
			// node back to its predecessor.
			int prevIndex = this.chains[current].size() - numberPool[3];
			final Coord target = (Coord) spikes.elementAt(current);
			int angle = Trig.atan2(target.x-lx, -(target.y-ly));
			int step = numberPool[1];
			int stepLength = Trig.nextRandom(numberPool[9])+numberPool[10];
			// walk towards the target
			while (true) {
				int dir = numberPool[1];
				if (step != 0) {
					dir = angle-numberPool[11]+Trig.nextRandom(numberPool[10]);
				}
				dir = Trig.normalizeAngle(dir);
				// Nodes lie along rays from (lx, ly) at distance stepLength*step; step 0 gives dx
				// = dy = 0, putting the first node on the origin, and later steps add a random
				// offset to the angle.
				final int dx = stepLength*step*Trig.cos(dir)>>numberPool[10];
				final int dy = -(stepLength*step*Trig.sin(dir))>>numberPool[10];
				final Coord node = new Coord(lx+dx, ly+dy, prevIndex++);
				this.chains[current].addElement(node);
				// The walk stops once a node is within numberPool[12] of the target's distance
				// from the origin.
				if (Trig.distance(lx, ly, lx+dx, ly+dy) >= 
						Trig.distance(lx, ly, target.x, target.y)-numberPool[12]) {
					break; // completed
				}
				step++;
			}
		}
		/*
		 * Randomize secondary points to form lightning like animation 
		 */
		for (int i = numberPool[1]; i < chains.length; i++) {
			// Size is taken before the end point and the sparks are appended, so sparks are never
			// branched from other sparks.
			final int size = chains[i].size();
			Coord target = (Coord) spikes.elementAt(i);
			// The end point links back to the last walked node and carries the slot marker, so
			// render draws it with the extra offset strand.
			target.tag = (byte) (chains[i].size() - numberPool[3]);
			target.slot = (short)numberPool[8];
			final Coord end = new Coord(target.x, target.y, target.tag);
			end.slot = (short)numberPool[8];
			chains[i].addElement(end);
			for (int z = numberPool[3]; z < size; z++) {
				/*=== for each point in the chain ===*/
				final Coord point = (Coord) chains[i].elementAt(z);
				int sparks = Trig.nextRandom(numberPool[0]);
				for (int j = numberPool[1]; j < sparks; j++) {
					Coord spark = null;
					int sparkAngle = numberPool[13]+Trig.nextRandom(numberPool[13]);
					int r = numberPool[11]+Trig.nextRandom(numberPool[10]);
					int dx = r*Trig.cos(Trig.normalizeAngle(sparkAngle))
							>>numberPool[10];
					int dy = -(r*Trig.sin(Trig.normalizeAngle(sparkAngle)))
							>>numberPool[10];
					// A spark's tag is its parent index z, so each spark is drawn as a short
					// branch from that chain point.
					spark = new Coord(point.x+dx,point.y+dy, z);
					spark.slot = (short)numberPool[1];
					chains[i].addElement(spark);
				}
			}
		}
	} 

	/** rendering */
	@Override
	public final void render(Canvas2D g) 
	{
		if (opaque != opaque) {
			int ignored = opaque;
		}
		drawnCount = numberPool[1];
		phase+=numberPool[3];
		if (phase>=numberPool[15]) {
			phase=numberPool[1];
		}
		if (chains == null) {	return;	}
		for (int i=numberPool[1];i<chains.length;i++) {
			for(int j=numberPool[1];j<chains[i].size();j++) {
				final Coord w=(Coord) chains[i].elementAt(j);
				// Tags outside 0 to size-1 have no partner node and are skipped before any drawing
				// or counting.
				if (w.tag < 0) {
					continue;
				}
				if (w.tag >= chains[i].size()) {
					continue;
				}
				final Coord w2=(Coord) chains[i].elementAt(w.tag);
				// A segment is drawn only when both of its ends are in view.
				if (GameScreen.isInView(w.x, w.y) && 
						GameScreen.isInView(w2.x,w2.y)) {
					g.setColor(colors[numberPool[1]]);
					g.drawLine(w.x,w.y,w2.x,w2.y);
					if (w.slot == numberPool[8]) {
						g.setColor(colors[numberPool[3]]);
						// paint center line thicker
						g.drawLine(w.x-numberPool[3],w.y,w2.x-numberPool[3],w2.y);
						if (connected && animated) { // thicker still
							g.drawLine(w.x+numberPool[3],w.y,
									w2.x+numberPool[3],w2.y);
						}
					}
				}
				// Every segment with a valid tag counts toward drawLimit, including ones outside
				// the view.
				if (connected && animated) {
					drawnCount+=numberPool[3];
					if (drawnCount >= drawLimit) {
						drawLimit+=numberPool[5];
						return;
					}
				}
			}
			// A target's level advances only after its whole chain has been walked; an early
			// return leaves it unchanged.
			Coord target = (Coord) targets.elementAt(i);
			target.level+=numberPool[3];
			if (target.level>=numberPool[15]) {
				target.level = (byte)numberPool[1];
			}
		}
	}

	@Override
	public final void step()
	{
		if (opaque != opaque) {
			int ignored = opaque;
		}
		if (head == null) {
			// Without a head, the effect is moved to the overlay list and not rebuilt.
			overlay.addElement(this);
			return;
		}
		try {
			// Rebuilds only on frames whose animFrame modulo numberPool[0] equals numberPool[3];
			// resetting the markers first lets build treat every target as unconnected again.
			if (GameScreen.animFrame%numberPool[0]==numberPool[3]) {
				head.tag = (byte)numberPool[8];
				head.slot = (short)numberPool[8];
				for (int i = numberPool[1]; i < targets.size(); i++) {
					Coord target=(Coord)targets.elementAt(i);
					target.slot = (short)numberPool[8];
					target.tag = (byte)numberPool[8];
				}
				if (connected && animated && targets.size()>numberPool[3]
						&& System.currentTimeMillis() / 10 - lastTick > 30) {
					lastTick = System.currentTimeMillis() / 10;
					head = (Coord) targets.elementAt(numberPool[1]);
					targets.removeElementAt(numberPool[1]);
				}
				build(targets, head, connected);
				// Once age passes numberPool[14], the effect leaves the effects list; age still
				// increases afterwards.
				if (age>numberPool[14]) {
					drawLimit = numberPool[5];
					effects.removeElement(this);
				}
				age+=numberPool[3];
			}
		} catch (Exception e) {
		}        
	}

	private static void initNumberPool()
	{
		if (opaque != opaque) {
			int ignored = opaque;
		}
		String s = poolData;
		final int l = s.length() / 4;
		numberPool = new int[l];
		for(int i = 0; i < l; i++)
		{
			// Characters combine big-endian: the character at i*4 is shifted into the top byte and
			// the one at i*4+3 sits in the low byte.
			numberPool[i] = ((s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16) 
					| (s.charAt(i * 4 + 2) << 8) 
					| (s.charAt(i * 4 + 3)));
		}
	}

	private static void initPoolData()
	{
		if (opaque != opaque) {
			int ignored = opaque;
		}
		poolData = decode(new byte[]{});
	}

	private static String decode(byte[] data)
	{
		if (opaque != opaque) {
			int ignored = opaque;
		}
		int len = data.length - 2;
		byte[] buf = new byte[len];
		byte[] key = {};
		// Each output byte is the input byte XORed with a position-derived byte and a key byte,
		// minus a second key byte.
		for (int i2 = 0; i2 < len; i2++) {
			int k0 = (data[i2] & 0xff);
			int k1 = (i2 * 13) & 0xff;
			int k2 = (key[(i2 * 7 + 3) & 0xf]) & 0xff;
			buf[i2] = (byte) ((k0 ^ k1 ^ k2) - (key[i2 & 0xf] & 0xff));
		}
		int hash = 0;
		for (int i2 = 0; i2 < len; i2++) {
			// A 16-bit rolling hash (multiplier 31) over the decoded bytes is compared with the
			// trailing two bytes; a mismatch or failed UTF-8 conversion returns an empty string.
			hash = (hash * 31 + (buf[i2] & 0xff)) & 0xFFFF;
		}
		// the last two bytes hold the checksum
		int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
		if (hash != expected) {
			return "";
		}
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
