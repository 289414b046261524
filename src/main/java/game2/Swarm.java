/*
 * Animates a group of Bounds particles in one of two modes, chosen by direction. Mode 3 moves
 * layered particles with a horizontal parallax offset and draws them from sprite tiles. Mode 1
 * makes particles fall and drift, each with its own animation tick, and starts a BridgeSlot where
 * some of them leave the view. Positions are stored multiplied by lookupTable[1] and divided back
 * to pixels on use; particles that leave the view are placed again by wrapParticle. The static
 * block decodes the image paths and the table, then loads both images; each mode's ImageTiler is
 * built on first use and shared.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Swarm extends Effect
{
	/**
	 * Both defaults are overwritten by the constructor.
	 */
	private byte direction = (byte) lookupTable[0];
	private int count = lookupTable[0];
	/**
	 * Holds exactly count Bounds entries; update and draw index it up to this.count.
	 */
	private ObjectList particles;
	private static Image sprite;
	private static Image bulletImage;
	private static int[] lookupTable;
	private static String lookupString;
	private static ImageTiler sprites;
	private static ImageTiler frames;
	private static String spritePath;
	private static String bulletPath;
	private static int opaqueFlag;

	public Swarm(final byte direction, final boolean b, int count)
	{
		this.particles = new ObjectList();
		this.direction = direction;
		this.count = count;
		// For directions other than 3 or 1, particles are still built, but update and draw leave
		// them alone.
		switch (direction)
		{
		case 3:
			// Built once for all instances and reused after that.
			if (sprites == null)
			{
				sprites = new ImageTiler(sprite, lookupTable[3], lookupTable[3]);
			}
			break;
		case 1:
			// Both the field and the local are overwritten, so the loop below builds exactly that
			// many particles.
			this.count = count = lookupTable[1];
			if (frames == null)
			{
				frames = new ImageTiler(bulletImage, lookupTable[2], lookupTable[1]);
			}
			break;
		}
		for (int i = lookupTable[0]; i < count; ++i)
		{
			// Spawn x is the camera's x minus lookupTable[4] plus a random multiple of
			// lookupTable[3] across the screen width; both coordinates are then scaled by
			// lookupTable[1].
			final Bounds particle = new Bounds((World.cameraX - lookupTable[4] + TrigTable.nextRandom((GameCanvas.screenWidth + lookupTable[5]) / lookupTable[3]) * lookupTable[3]) * lookupTable[1], (World.cameraY - lookupTable[4] + TrigTable.nextRandom(GameCanvas.screenHeight / lookupTable[3]) * lookupTable[3]) * lookupTable[1]);
			// The range of layer values depends on whether direction equals lookupTable[6].
			if (direction == lookupTable[6])
			{
				particle.layer = TrigTable.nextRandom(lookupTable[6]);
			}
			else
			{
				particle.layer = TrigTable.nextRandom(lookupTable[7]);
			}
			particle.period = lookupTable[2] + (TrigTable.nextRandom(lookupTable[6]) << lookupTable[8]);
			particle.speedX = TrigTable.randomRange(lookupTable[9], lookupTable[10]);
			// Each particle starts its tick at a random point in its period.
			particle.tick = TrigTable.nextRandom(particle.period);
			this.particles.addElement(particle);
		}
	}

	@Override
	public final void update()
	{
		if (opaqueFlag != opaqueFlag)
			{
				opaqueFlag = opaqueFlag;
			}
		switch (direction)
		{
		case 3:
			for (int i = lookupTable[0]; i < this.count; ++i)
			{
				final Bounds particle = (Bounds) this.particles.elementAt(i);
				final Bounds bounds = particle;
				// The vertical step grows with layer, so a higher layer falls faster.
				bounds.y += (bounds.layer + lookupTable[10]) * lookupTable[3];
				final Bounds drifting = particle;
				drifting.x += drifting.layer + lookupTable[10] << lookupTable[10];
				// The bottom limit is raised by (lookupTable[6] - layer) * lookupTable[15] pixels,
				// so a lower layer wraps earlier.
				if (particle.y / lookupTable[1] > World.cameraY + GameCanvas.screenHeight - (lookupTable[6] - particle.layer) * lookupTable[15])
				{
					this.wrapParticle(particle);
				}
				// horizontal parallax offset for the particle's layer
				final int n = World.cameraX * (lookupTable[8] - particle.layer) * lookupTable[4] / lookupTable[13];
				// Past the left edge, the particle moves right by one screen width plus
				// lookupTable[4] pixels; the next test mirrors this on the right.
				if (particle.x / lookupTable[1] + n < World.cameraX - lookupTable[1])
				{
					final Bounds wrappedLeft = particle;
					wrappedLeft.x += (GameCanvas.screenWidth + lookupTable[4]) * lookupTable[1];
				}
				if (particle.x / lookupTable[1] + n > World.cameraX + GameCanvas.screenWidth + lookupTable[1])
				{
					final Bounds wrappedRight = particle;
					wrappedRight.x -= (GameCanvas.screenWidth + lookupTable[4]) * lookupTable[1];
				}
			}
			break;
		case 1:
			for (int i = lookupTable[0]; i < this.count; ++i)
			{
				final Bounds particle = (Bounds) this.particles.elementAt(i);
				final Bounds falling = particle;
				// Adding lookupTable[1] to a scaled coordinate moves it exactly one pixel per
				// update.
				falling.y += lookupTable[1];
				final Bounds drifting = particle;
				drifting.x += particle.speedX * lookupTable[1];
				// The tick counts up and returns to lookupTable[0] on reaching period, which loops
				// the animation.
				particle.tick += lookupTable[10];
				if (particle.tick >= particle.period)
				{
					particle.tick = lookupTable[0];
				}
				// A particle leaves the view if it falls below the layer-adjusted bottom edge or
				// drifts more than centerX pixels past either side.
				if (particle.y / lookupTable[1] > World.cameraY + GameCanvas.screenHeight - (lookupTable[6] - particle.layer) * lookupTable[5] || particle.x / lookupTable[1] < World.cameraX - GameCanvas.centerX || particle.x / lookupTable[1] > World.cameraX + GameCanvas.screenWidth + GameCanvas.centerX)
				{
					// Only particles whose pixel y exceeds lookupTable[14] start a BridgeSlot; the
					// rest are simply placed again.
					if (particle.y / lookupTable[1] > lookupTable[14])
					{
						// Adds the camera offsets to the pixel position.
						final int x = particle.x / lookupTable[1] + World.cameraX;
						final int y = particle.y / lookupTable[1] + World.cameraY;
						final Bounds target = new Bounds(x, y);
						target.period = lookupTable[12];
						// The returned value is discarded.
						TrigTable.nextRandom(lookupTable[7]);
						new BridgeSlot(this, target, x, y);
					}
					this.wrapParticle(particle);
				}
			}
			break;
		}
	}

	@Override
	public final void draw(final ScaledGraphics graphics)
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// Removes the current translation, so the coordinates below are relative to the screen.
		graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
		graphics.setClip(lookupTable[0], lookupTable[11], GameCanvas.screenWidth, lookupTable[12] + GameCanvas.screenHeight);
		switch (this.direction)
		{
		case 3:
			for (int i = lookupTable[0]; i < this.count; ++i)
			{
				final Bounds bounds;
				// Particles on layer 0 are not drawn.
				if ((bounds = (Bounds) this.particles.elementAt(i)).layer > 0)
				{
					World.refreshView();
					if (TouchScroller.shared == null)
					{
						TouchScroller.shared = new TouchScroller();
					}
					// The parallax offset follows the shared TouchScroller's displayX, which is
					// created here if missing, rather than the camera used in update.
					final int n = TouchScroller.shared.displayX * (lookupTable[8] - bounds.layer) * lookupTable[4] / lookupTable[13] - World.cameraX;
					sprites.draw(bounds.layer, n + bounds.x / lookupTable[1], bounds.y / lookupTable[1] - World.cameraY, lookupTable[8], lookupTable[0], graphics);
				}
			}
			break;
		case 1:
			for (int i = lookupTable[0]; i < this.count; ++i)
			{
				final Bounds particle = (Bounds) this.particles.elementAt(i);
				// Each period is cut into lookupTable[7] equal slices, and a tick in slice k draws
				// frame k; period must be at least lookupTable[7] or the division throws.
				frames.draw(particle.tick / (particle.period / lookupTable[7]), particle.x / lookupTable[1] - World.cameraX, particle.y / lookupTable[1] - World.cameraY, lookupTable[0], lookupTable[6], graphics);
			}
			break;
		}
	}

	/**
	 * Puts the particle at a new random position and layer, using the same x rule as the
	 * constructor but taking y from centerY above the camera; period, speedX and tick are
	 * unchanged.
	 */
	private void wrapParticle(final Bounds bounds)
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		bounds.x = (World.cameraX - lookupTable[4] + TrigTable.nextRandom((GameCanvas.screenWidth + lookupTable[5]) / lookupTable[3]) * lookupTable[3]) * lookupTable[1];
		bounds.y = (World.cameraY - GameCanvas.centerY + TrigTable.nextRandom(GameCanvas.screenHeight / lookupTable[3]) * lookupTable[3]) * lookupTable[1];
		if (this.direction == lookupTable[6])
		{
			bounds.layer = TrigTable.nextRandom(lookupTable[6]);
		}
		else
		{
			bounds.layer = TrigTable.nextRandom(lookupTable[7]);
		}
	}

	/**
	 * The paths must be decoded before the images load, and lookupTable must be filled before any
	 * constructor reads it.
	 */
	static
	{
		initStrings();
		initLookup();
		new TouchScroller();
		Swarm.sprite = GameCanvas.loadImage(Swarm.spritePath);
		Swarm.bulletImage = GameCanvas.loadImage(Swarm.bulletPath);
	}

	private static void initStrings()
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		Swarm.spritePath = decodeString(new byte[]{});
		Swarm.bulletPath = decodeString(new byte[]{});
		// 72 payload bytes followed by two checksum bytes; the decoded text fills lookupTable,
		// four chars per entry.
		final byte[] data0 = new byte[74];
		data0[0] = 57;
		data0[1] = 26;
		data0[2] = -116;
		data0[3] = -60;
		data0[4] = 127;
		data0[5] = -62;
		data0[6] = -119;
		data0[7] = 63;
		data0[8] = 10;
		data0[9] = 124;
		data0[10] = 10;
		data0[11] = 39;
		data0[12] = 102;
		data0[13] = 69;
		data0[14] = 30;
		data0[15] = 25;
		data0[16] = -23;
		data0[17] = -54;
		data0[18] = 124;
		data0[20] = 79;
		data0[21] = -110;
		data0[22] = -39;
		data0[23] = 45;
		data0[24] = 90;
		data0[25] = 76;
		data0[26] = -38;
		data0[27] = -32;
		data0[28] = -106;
		data0[29] = -107;
		data0[30] = 46;
		data0[31] = 72;
		data0[32] = -103;
		data0[33] = -70;
		data0[34] = 44;
		data0[35] = 34;
		data0[36] = -38;
		data0[37] = 61;
		data0[38] = 108;
		data0[39] = 84;
		data0[40] = -87;
		data0[41] = -35;
		data0[42] = 111;
		data0[43] = -44;
		data0[44] = -58;
		data0[45] = -91;
		data0[46] = -2;
		data0[47] = -67;
		data0[48] = 14;
		data0[49] = -87;
		data0[50] = -33;
		data0[51] = 53;
		data0[52] = -86;
		data0[53] = 109;
		data0[54] = -95;
		data0[55] = -91;
		data0[56] = -70;
		data0[57] = -20;
		data0[58] = -65;
		data0[59] = -49;
		data0[60] = -10;
		data0[61] = -11;
		data0[62] = -114;
		data0[63] = 116;
		data0[64] = 121;
		data0[65] = 90;
		data0[66] = -52;
		data0[67] = -100;
		data0[68] = 63;
		data0[69] = 2;
		data0[70] = 73;
		data0[71] = -109;
		data0[72] = 29;
		data0[73] = -124;
		Swarm.lookupString = decodeString(data0);
	}

	// Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match
	private static String decodeString(final byte[] encodedData)
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		// Payload length; the two trailing bytes are the checksum.
		int dataLength = encodedData.length - 2;
		byte[] decodedBytes = new byte[dataLength];
		byte[] cipherKey = new byte[]{};
		for (int index = 0; index < dataLength; index++)
			decodedBytes[index] = (byte) (((encodedData[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (cipherKey[(index * 7 + 3) & 15] & 0xFF)) - (cipherKey[index & 15] & 0xFF) & 0xFF);
		int rollingHash = 0;
		for (int index = 0; index < dataLength; index++)
			rollingHash = (rollingHash * 31 + ((int) decodedBytes[index] & 0xFF)) & 0xFFFF;
		// The checksum is read big-endian from the last two bytes.
		int receivedHash = ((int) encodedData[dataLength] & 0xFF) << 8 | ((int) encodedData[dataLength + 1] & 0xFF);
		if (rollingHash != receivedHash)
			return "";
		try
		{
			return new String(decodedBytes, 0, dataLength, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int
	private static void initLookup()
	{
		if (opaqueFlag != opaqueFlag)
		{
			opaqueFlag = opaqueFlag;
		}
		String str = lookupString;
		// Any chars beyond a multiple of four are dropped.
		int totalInts = str.length() / 4;
		lookupTable = new int[totalInts];
		for (int i = 0; i < totalInts; i++)
			lookupTable[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
	}
}
