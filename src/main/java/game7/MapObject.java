/*
 * Holds a map object's type, tile, start and target positions and per-step velocity for a
 * movement. Both constructors resolve the tile through ItemRegistry.find. The first starts a
 * horizontal move from fromX toward startX, while the second places the object at rest, and
 * setPosition later starts a move from the stored start to a new target. Shift counts and step
 * values come from codeTable2, which initNumbers builds after initTexts sets lookupTextSource.
 */
package game7;

public final class MapObject
{
	public int startY;
	public int velocityY;
	private static int opaqueZero;
	private static String lookupTextSource;
	public int velocityX;
	public int startX;
	private static int[] codeTable2;
	public ItemData tile;
	public int targetX;
	public CachedImage sprite;
	public int typeId;
	public byte stepState;
	/**
	 * This initializer runs per instance after the static block, so codeTable2 already exists when
	 * entry 0 is read.
	 */
	public boolean enabled = codeTable2[0] != 0;
	public int targetY;
	public long lastTime = 0;

	static
	{
		initTexts();
		initNumbers();
	}

	/*
	 * E: Initializes an animated map object from a start position.
	 */
	public MapObject(short typeId, short tileId, int fromX,
			int startY, int startX, int targetY)
	{
		this.typeId = typeId;
		this.tile = ItemRegistry.find(tileId);
		this.startX = startX;
		this.startY = startY;
		this.targetX = startX;
		this.targetY = targetY;
		// A right shift by entry 1 divides the distance and rounds toward negative infinity: with
		// a shift of 2, a distance of 100 gives 25 and -7 gives -2.
		this.velocityX = startX - fromX >> codeTable2[1];
		// Vertical velocity is a fixed table value rather than one derived from targetY, and
		// stepState keeps its default of 0.
		this.velocityY = codeTable2[2];
	}

	/*
	 * E: Initializes a placed map object from an existing position.
	 */
	public MapObject(short typeId, short tileId, int x,
			int y)
	{
		this.typeId = typeId;
		this.tile = ItemRegistry.find(tileId);
		// Start and target are equal, so the object has no distance to cover.
		this.targetX = x;
		this.startX = x;
		this.targetY = y;
		this.startY = y;
		this.stepState = (byte) codeTable2[3];
	}

	/*
	 * E: Starts or retargets this map object's movement animation.
	 */
	public final void setPosition(int targetX, int targetY)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		this.targetX = targetX;
		this.targetY = targetY;
		// Velocities are measured from the stored start, which this method leaves unchanged, so
		// repeated calls retarget from the same origin.
		this.velocityX = targetX - this.startX >> codeTable2[1];
		this.velocityY = targetY - this.startY >> codeTable2[1];
		// stepState takes the same entry 1 that serves as the shift count.
		this.stepState = (byte) codeTable2[1];
	}

	private static String decodeText(byte[] bytes)
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Uses the same scheme as AiDecisions.decodeText: two trailing check bytes, an XOR and
		// subtract with a 16-entry key per byte, UTF-8 output, and the empty string on mismatch or
		// error.
		byte[] key = {}; int len = bytes.length - 2; byte[] out = new byte[len];
		for (int i = 0; i < len; i++) out[i] = (byte)(((bytes[i] & 0xff) ^ 13 * i & 0xff ^ (key[7*i+3 & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff) & 0xff);
		int h = 0; for (int i = 0; i < len; i++) h = (h * 31 + (out[i] & 0xff)) & 0xffff; if (h != (((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff))) return "";
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; } 
	}

	private static void initTexts()
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		lookupTextSource = decodeText(new byte[] {});
	}

	private static void initNumbers()
	{
		if (opaqueZero != opaqueZero)
		{
			int unusedCopy = opaqueZero;
		}
		// Four characters go into each int with the first in the top byte, and a leftover of one
		// to three characters is dropped.
		String str = lookupTextSource; int n = str.length() / 4; codeTable2 = new int[n]; for (int i=0;i<n;i++) codeTable2[i]=(str.charAt(i*4)<<24)|(str.charAt(i*4+1)<<16)|(str.charAt(i*4+2)<<8)|str.charAt(i*4+3);
	}
}
