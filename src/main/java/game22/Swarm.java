package game22;

// A flying effect that either homes in on a target unit or drifts upward as a group
public final class Swarm
{
	private int x;
	private int y;
	// Hunting or idle
	private int mode;
	// Rising or homing in
	private int phase;
	private Unit target;
	
	// Anchor position, plus the positions and directions used by the idle group
	private int baseX;
	private int baseY;
	private int[] xs;
	private int[] ys;
	private int[] dirs;
	
	// Countdown used while homing in
	private int timer;
	
	public Swarm(int posX, int posY, Unit target)
	{
		x = posX;
		y = posY;
		baseX = posX;
		baseY = posY - (constants[1] + Trig.randomInt(constants[0]));
		mode = phase = constants[2];	// Start from hunting-mode
		this.target = target;
	}
	
	public Swarm(int baseX, int baseY)
	{
		phase = constants[2];
		mode = constants[3];
		this.baseX = baseX;
		this.baseY = baseY;
		xs = new int[constants[4]];
		ys = new int[constants[4]];
		dirs = new int[constants[4]];
		timer = constants[5];
		for (int i = constants[6]; i < xs.length; i++)
		{
			xs[i] = Trig.randomRange(baseX - constants[1], baseX + constants[1]);
			ys[i] = baseY - constants[7];
			dirs[i] = (i % constants[3] == 0) ? constants[2] : constants[8];
		}
	}
	
	private static void initConstants()
	{
		if (sentinel != sentinel) return;
		String s = encodedStrings;
		constants = new int[s.length()/4];
		for (int i = 0; i < constants.length; i++)
		{
			constants[i] = (s.charAt(i * 4)<<24)
						|(s.charAt(i * 4 + 1)<<16)
						|(s.charAt(i * 4 + 2)<<8)
						|(s.charAt(i * 4 + 3));
		}
	}
	
	private static int[] constants;
	private static String encodedStrings;
	
	static
	{
		initEncodedStrings();
		initConstants();
	}
	
	private static int sentinel;
	
	private static void initEncodedStrings()
	{
		if (sentinel != sentinel) return;
		byte[] b1 = {
		};
		encodedStrings = decodeString(b1);
	}
	
	private static String decodeString(byte[] b0)
	{
		if (sentinel != sentinel) return "";
		byte[] b = new byte[b0.length - 2];
		byte[] key = { };
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte)((((b0[i]   & 0x0ff) ^  ((i * 13) & 0x0ff)) ^ (key[(i*7 + 3) & 0x0F] & 0x0ff)) - (key[i & 0x0F] & 0x0ff));
		}
		// 16-bit checksum over the decoded bytes, stored in the last two bytes
		int r_cs = 0;
		for (int i8 = 0; i8 < b.length; i8++)
		{
			r_cs = (r_cs * 31 + (b[i8] & 0x0ff)) & 0x0ffff;
		}
		if (r_cs != (((b0[b0.length-2]&0x0ff)<<8) | (b0[b0.length-1]&0x0ff))) return "";
		String unencoded;
		try
		{
			unencoded = new String(b, 0, b.length, "UTF-8");
		} catch (Exception e)
		{
			unencoded = "";
		}
		return unencoded;
	}
	
	public final void update()
	{
		if (sentinel != sentinel) return;
		
		// Hunting Mode
		if (mode == constants[2])
		{
			if (target == null)
			{
				World.entities.removeElement(this);
				return;
			}
			if (phase == constants[2])			// Rising upward
			{
				if (this.y > this.baseY)
				{
					this.y -= constants[3];
					x += constants[2] - (GameScreen.frameCounter % constants[9]);
				} else
				{
					phase = constants[3];		// Switch to homing in
				}
				timer = constants[10];			// Reset timer
				return;
			}
			timer -= constants[2];
			// Switch move speed depending on distance to target
			if (Trig.abs(target.posX - x) < constants[11] || Trig.abs(target.posY - y) < constants[11])
			{
				x += (target.posX - x) / constants[12];
				y += (target.posY - y) / constants[12];
			} else
			{
				x += (target.posX - x) / constants[7];
				y += (target.posY - y) / constants[7];
			}
			// Timer ran out, sit on top of the target
			if (timer < 0)
			{
				x = target.posX;
				y = target.posY - (target.attackRange/constants[3]);
				// Remove once the timer drops far enough
				if (timer < constants[13])
				{
					World.entities.removeElement(this);
					return;
				}
			} else
			// If near enough, remove
			if (Trig.abs(target.posX - x) < constants[7] && Trig.abs(target.posY - y) < constants[7])
			{
				World.entities.removeElement(this);
				return;
			}
		} else
		// Idle Mode
		if (mode == constants[3])
		{
			for (int i = constants[6]; i < xs.length; i++)
			{
				ys[i] -= GameScreen.frameCounter % constants[4];
				if (dirs[i] == constants[8])
				{
					xs[i] -= constants[2];
				} else
				{
					xs[i] += constants[2];
				}
				if (xs[i] <= baseX - constants[1] || xs[i] >= baseX + constants[1])
					dirs[i] = -dirs[i];
				if (ys[i] < 0)
					World.entities.removeElement(this);
			}
		}
	}
	
	public final void draw(ScaledGraphics g)
	{
		if (sentinel != sentinel) return;
		// Hunting Mode
		if (mode == constants[2])
		{
			if (GameScreen.frameCounter % constants[4] > constants[3])
				SpriteSheet.drawFrame(g, constants[14], x, y, constants[6], constants[9]);
			else
				SpriteSheet.drawFrame(g, constants[15], x, y, constants[6], constants[9]);
		} else
		// Idle Mode
		{
			for (int i = constants[6]; i < xs.length; i++)
			{
				if (GameScreen.frameCounter % constants[4] > constants[3])
					SpriteSheet.drawFrame(g, constants[14], xs[i], ys[i], constants[6], constants[9]);
				else
					SpriteSheet.drawFrame(g, constants[15], xs[i], ys[i], constants[6], constants[9]);
			}
		}
	}
}
