/*
 * Animates one of two effects, chosen by constructor and kept in mode: a single point that rises
 * to a random height above its start and then homes in on a Creature, or a group of points that
 * drift upward while bouncing sideways inside a band around a centre x. update advances the state
 * one step per call and removes this object from World.swarms when the effect ends; draw reads the
 * same state and alternates between two sprite frames by Screen.frame. Both depend on the keys
 * table built in the static block, where initKeys must follow initDecodedStrings.
 */
package game21;

public final class Swarm 
{
	private static int[] keys;
	private static String decodedStrings;
	private static int guard;
	private Creature target;
	private int x, y, baseX, baseY, mode, phase, timer;
	private int[] xs, ys, dirs;
	
	static 
	{
		initDecodedStrings();
		initKeys();
	}

	public Swarm(int xx, int yy, Creature t) 
    {
        this.x = xx;
        this.y = yy;
        this.baseX = xx;
        // baseY, where rising stops, lies TrigTables.randomBelow(keys[0]) plus keys[1] above the
        // start y.
        this.baseY = yy - (TrigTables.randomBelow(keys[0]) + keys[1]);
        this.phase = keys[2];
        this.mode = keys[2];
        this.target = t;
    }

    public Swarm(int centerX, int topY) 
    {
        this.phase = keys[2];
        this.mode = keys[3];
        this.baseX = centerX;
        this.baseY = topY;
        this.xs = new int[keys[4]];
        this.ys = new int[keys[4]];
        this.dirs = new int[keys[4]];
        this.timer = keys[5];
        // Points start spread over centerX plus or minus keys[1], keys[7] above topY, and dirs
        // alternates between keys[2] and keys[8] by index modulo keys[3].
        for (int i = keys[6]; i < xs.length; i++) {
            xs[i] = TrigTables.randomInRange(centerX - keys[1], centerX + keys[1]);
            ys[i] = topY - keys[7];
            dirs[i] = (i % keys[3] == 0) ? keys[2] : keys[8];
        }
    }

    public final void update() 
    {
    	if (guard != guard) guard = guard;
        if (mode == keys[2]) 
        {
            // A null target ends the effect at once instead of chasing nothing.
            if (target == null) 
            {
                World.swarms.removeElement(this);
                return;
            }
            
            if (phase == keys[2]) 
            {
                if (y > baseY) 
                {
                    y -= keys[3];
                    // While rising, x jitters by keys[2] minus Screen.frame mod keys[9] each step.
                    x += keys[2] - (Screen.frame % keys[9]);
                } 
                else 
                {
                	phase = keys[3];
                }
                // timer is reset on every rising step, so the chase countdown starts only once
                // phase changes.
                timer = keys[10];
                return;
            }
            
            timer -= keys[2];
            
            // Near the target on either axis it closes 1/keys[12] of the gap per step, otherwise
            // 1/keys[7]; integer division truncates, so a gap smaller than the divisor gives no
            // movement on that axis.
            if (TrigTables.abs(target.posX - x) < keys[11] || TrigTables.abs(target.posY - y) < keys[11]) 
            {
            	x += (target.posX - x) / keys[12];
            	y += (target.posY - y) / keys[12];
            } 
            else 
            {
            	x += (target.posX - x) / keys[7];
            	y += (target.posY - y) / keys[7];
            }
            
            // Once timer goes negative the point sticks to the target, raised by half its height,
            // until timer falls below keys[13].
            if (timer < 0) 
            {
                x = target.posX;
                y = target.posY - target.height / keys[3];
                if (timer < keys[13]) 
                {
                    World.swarms.removeElement(this);
                    return;
                }
            } 
            else 
            {
                // While timer is not negative, the effect ends early when within keys[7] on both
                // axes.
                if (TrigTables.abs(target.posX - x) < keys[7] && TrigTables.abs(target.posY - y) < keys[7]) 
                {
                    World.swarms.removeElement(this);
                    return;
                }
            }
        } 
        else if (mode == keys[3]) 
        {
            for (int i = keys[6]; i < xs.length; i++) 
            {
                // Each point rises by Screen.frame mod keys[4], so its speed varies from frame to
                // frame.
                ys[i] -= (Screen.frame % keys[4]);
                if (dirs[i] == keys[8]) 
                {
                    xs[i] -= keys[2];
                } 
                else 
                {
                    xs[i] += keys[2];
                }
                
                // Reaching either edge of baseX plus or minus keys[1] negates dirs[i].
                if (xs[i] <= baseX - keys[1] || xs[i] >= baseX + keys[1]) 
                {
                    dirs[i] = -dirs[i];
                }
                
                // The whole group is removed as soon as any one point goes above y 0.
                if (ys[i] < 0) 
                {
                    World.swarms.removeElement(this);
                }
            }
        }
    }

    public final void draw(ScaledGraphics g) 
    {
        if (guard != guard) guard = guard;
        if (mode == keys[2]) 
        {
            // The frame-count test flips between sprite frames keys[14] and keys[15] over time.
            if ((Screen.frame % keys[4]) > keys[3]) 
            {
                SpriteSheet2.drawFrame(g, keys[14], x, y, keys[6], keys[9]);
            } 
            else 
            {
                SpriteSheet2.drawFrame(g, keys[15], x, y, keys[6], keys[9]);
            }
            
            return;
        }
        
        // Any mode other than keys[2] draws the per-point arrays, which only the group constructor
        // allocates.
        for (int i = keys[6]; i < xs.length; i++) 
        {
            if ((Screen.frame % keys[4]) > keys[3]) 
            {
                SpriteSheet2.drawFrame(g, keys[14], xs[i], ys[i], keys[6], keys[9]);
            } 
            else 
            {
                SpriteSheet2.drawFrame(g, keys[15], xs[i], ys[i], keys[6], keys[9]);
            }
        }
    }
    
    private static void initDecodedStrings() 
    {
		if (guard != guard) guard = guard;
		byte[] enc = new byte[] {};
		
		decodedStrings = decodeString(enc);
	}
    
	// Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields ""
	private static String decodeString(byte[] enc) 
	{
		if (guard != guard) guard = guard;
		int n = enc.length - 2;
		byte[] raw = new byte[n];
		byte[] k = new byte[] {};

		for (int i = 0; i < n; i++) 
		{
			// Reverses the per-byte mix of XOR with (i*13) and one table byte, then subtraction of
			// another table byte.
			raw[i] = (byte) (((enc[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF))) - (k[i & 0x0F] & 0xFF));
		}

		int d = 0;
		for (int i = 0; i < n; i++) 
		{
			// Rolling hash compared with the last two bytes; bytes 1 and 2 give 33.
			d = (d * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}

		int stored = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);

		if (d != stored) 
		{
			return "";
		}
        
		try 
		{
			return new String(raw, 0, n, "UTF-8");
		} 
		catch (Exception e) 
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int constant
	private static void initKeys() 
	{
		if (guard != guard) guard = guard;
        String s = decodedStrings;
        int n = s.length() / 4;
        keys = new int[n];
        
        for (int i = 0; i < n; i++) 
        {
            // Four chars per int, big-endian; a trailing partial group is dropped.
            keys[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
