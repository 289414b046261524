/*
 * Holds a list of sprites and drives them each frame. paintLayer or drawLayer renders every
 * non-null sprite, moving those marked drawnBelow down by offset plus a fixed constant. update or
 * prune advances each sprite, drops those that report removed, then may empty the whole list for
 * two mode and stage pairs. The integers used for the loop start, the shift and the mode and stage
 * tests are unpacked once, in the static initializer, from a decoded string.
 */
package game11;

public class SceneLayer
{
	public ObjectList sprites = new ObjectList();

	private static String initSource;

	private static int[] constants;

	static
	{
		// initStrings must run first because initConstants reads initSource, which initStrings
		// sets.
		initStrings();
		initConstants();
	}

	public final void paintLayer(Graphics2 graphics, int x, int y,
			int offset)
	{
		for (int i = constants[0]; i < this.sprites
				.size(); ++i)
		{
			Sprite sprite;
			if ((sprite = (Sprite) this.sprites.elementAt(i)) != null)
			{
				int drawY = y;
				if (sprite.drawnBelow)
				{
					// Example: with y 100 and offset 20, a drawnBelow sprite is drawn at 120 plus
					// constants[1], while other sprites stay at 100.
					drawY = y + offset + constants[1];
				}

				sprite.paint(graphics, x, drawY);
			}
		}

	}

	public final void update(byte mode, int stage)
	{
		for (int i = constants[0]; i < this.sprites
				.size(); ++i)
		{
			Sprite sprite;
			if ((sprite = (Sprite) this.sprites.elementAt(i)) != null)
			{
				sprite.update();
				// A sprite can flag itself removed during its own update, and it is taken out of
				// the list in the same pass.
				if (sprite.removed)
				{
					this.sprites.removeElement(sprite);
				}
			}
		}

		// After the per-sprite updates, the list is cleared when mode is 0 and stage equals
		// constants[2], or when mode equals constants[3] and stage is 0.
		if (mode == 0
				&& stage == constants[2])
		{
			this.sprites.removeAllElements();
		}

		if (mode == constants[3] && stage == 0)
		{
			this.sprites.removeAllElements();
		}

	}

	public final void drawLayer(Graphics2 graphics, int x, int y,
			int offset)
	{
		for (int i = constants[0]; i < this.sprites
				.size(); ++i)
		{
			Sprite sprite;
			if ((sprite = (Sprite) this.sprites.elementAt(i)) != null)
			{
				int drawY = y;
				if (sprite.drawnBelow)
				{
					drawY = y + offset + constants[1];
				}

				// Uses the same placement rule as paintLayer but calls draw instead of paint.
				sprite.draw(graphics, x, drawY);
			}
		}

	}

	/**
	 * Runs exactly the same steps as update.
	 */
	public final void prune(byte mode, int stage)
	{
		for (int i = constants[0]; i < this.sprites
				.size(); ++i)
		{
			Sprite sprite;
			if ((sprite = (Sprite) this.sprites.elementAt(i)) != null)
			{
				sprite.update();
				if (sprite.removed)
				{
					this.sprites.removeElement(sprite);
				}
			}
		}

		if (mode == 0
				&& stage == constants[2])
		{
			this.sprites.removeAllElements();
		}

		if (mode == constants[3] && stage == 0)
		{
			this.sprites.removeAllElements();
		}

	}

	// Unpacks four chars of the decoded source into each int
	private static void initConstants()
	{
		String packed = initSource;
		int count = packed.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; ++i)
		{
			// Characters are packed big-endian, so values 0, 0, 1, 2 give 258. Characters left
			// over past a multiple of four are ignored.
			constants[i] = packed
					.charAt(i * 4) << 24
					| packed.charAt(i * 4 + 1) << 16
					| packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}

	private static void initStrings()
	{
		initSource = decodeString(new byte[]
		{});
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match
	private static String decodeString(byte[] data)
	{
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]
		{ 44, 124, 119, 105, 7, -8, 0, -50, 59, 91, 10, -83, -32, -47,
				-124, -109 };

		for (int i = 0; i < length; ++i)
		{
			// Each byte is XORed with (i * 13) & 255 and one key byte, then a second key byte is
			// subtracted. Both key indexes wrap at 16.
			decoded[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255)
					^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255));
		}

		int checksum = 0;

		for (int i = 0; i < length; ++i)
		{
			// Rolling hash kept to 16 bits: multiply by 31, add the unsigned byte, then mask with
			// 65535.
			checksum = checksum * 31 + (decoded[i] & 255);
			checksum &= 65535;
		}

		int expected = (data[length] & 255) << 8 | (data[length + 1] & 255);
		if (expected != checksum)
		{
			return "";
		}
		else
		{
			try
			{
				return new String(decoded, 0, length, "UTF-8");
			}
			catch (Exception e)
			{
				return "";
			}
		}
	}
}
