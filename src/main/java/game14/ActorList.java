/*
 * Keeps a list of Actor objects that callers update and draw. pruneExpired and pruneDead share one
 * body: each updates every non-null actor and removes any actor whose finished flag is then set.
 * After that pass, each empties the whole list when mode and value match either of two pairs.
 * paint and paintWithOffset walk the same list and differ only in calling draw or drawOverlay. The
 * static block decodes a string into the int table that gives the loop start index, a vertical
 * adjustment and the reset values, so initStrings must run before initConstants.
 */
package game14;

// ═══════════════════════════════════════════════════════════════════════════
// [Class] ActorList — Shared actor rendering list
//
// Wraps an ObjectList of Actor objects and provides batch updating
// and rendering.
// ═══════════════════════════════════════════════════════════════════════════
public class ActorList {
	private static String encodedConstants;
	private static int[] constants;
	private static int opaqueCounter;
	/**
	 * Holds the actors in draw order; every loop skips null entries.
	 */
	public ObjectList items = new ObjectList();

	static
	{
		initStrings();
		initConstants();
	}

	// ── Update actors, drop finished ones, clear on matching codes ─────────────
	public final void pruneExpired(byte mode, int value) {
		int index;
		if(opaqueCounter != opaqueCounter) {
			index = opaqueCounter;
		}

		for(index = constants[0]; index < this.items.size(); ++index) {
			Actor actor;
			if((actor = (Actor)this.items.elementAt(index)) != null) {
				actor.update();
				// finished is read right after update, so an actor that finishes during this call
				// leaves the list in the same pass.
				if(actor.finished) {
					this.items.removeElement(actor);
				}
			}
		}

		// The reset checks come after the update loop, so every actor is updated before a matching
		// mode and value pair empties the list.
		if(mode == 0 && value == constants[2]) {
			this.items.removeAllElements();
		}

		if(mode == constants[3] && value == 0) {
			this.items.removeAllElements();
		}

	}

	// ── Update actors, drop finished ones, clear on matching codes ─────────────
	public final void pruneDead(byte mode, int value) {
		int index;
		if(opaqueCounter != opaqueCounter) {
			index = opaqueCounter;
		}

		for(index = constants[0]; index < this.items.size(); ++index) {
			Actor actor;
			if((actor = (Actor)this.items.elementAt(index)) != null) {
				actor.update();
				if(actor.finished) {
					this.items.removeElement(actor);
				}
			}
		}

		if(mode == 0 && value == constants[2]) {
			this.items.removeAllElements();
		}

		if(mode == constants[3] && value == 0) {
			this.items.removeAllElements();
		}

	}

	// ── Paint all actors to painter ─────────────────────
	public final void paint(Painter painter, int x, int y, int offset) {
		int index;
		if(opaqueCounter != opaqueCounter) {
			index = opaqueCounter;
		}

		for(index = constants[0]; index < this.items.size(); ++index) {
			Actor actor;
			if((actor = (Actor)this.items.elementAt(index)) != null) {
				int drawY = y;
				if(actor.useOffset) {
					// Only actors with useOffset move; y 10 and offset 4 give 14 plus
					// constants[1], while other actors draw at 10.
					drawY = y + offset + constants[1];
				}

				actor.draw(painter, x, drawY);
			}
		}

	}

	// ── Paint all actors' overlay to painter ────────────
	public final void paintWithOffset(Painter painter, int x, int y, int offset) {
		int index;
		if(opaqueCounter != opaqueCounter) {
			index = opaqueCounter;
		}

		for(index = constants[0]; index < this.items.size(); ++index) {
			Actor actor;
			if((actor = (Actor)this.items.elementAt(index)) != null) {
				int drawY = y;
				if(actor.useOffset) {
					drawY = y + offset + constants[1];
				}

				actor.drawOverlay(painter, x, drawY);
			}
		}

	}

	private static void initConstants()
	{
		if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
		String encoded = encodedConstants;
		int count = encoded.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++)
		{
			// Four characters are ORed at shifts 24, 16, 8 and 0, so characters 0, 0, 1, 44 give
			// 300; any characters left past a multiple of four are ignored.
			constants[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
		}
	}

	private static void initStrings()
	{
		if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
		encodedConstants = decryptString(new byte[] {});
	}

	/**
	 * Decrypt a String at runtime.
	 */
	private static String decryptString(byte[] bytes)
	{
		if (opaqueCounter != opaqueCounter) { int ignored = opaqueCounter; }
		int len = bytes.length - 2;
		byte[] buf = new byte[len];
		byte[] key = new byte[16]; // 16-byte key, placeholder values
		for (int i = 0; i < len; i++)
		{
			buf[i] = (byte) ((((bytes[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < len; i++)
		{
			hash = hash * 31 + (buf[i] & 0xFF) & 0xFFFF;
		}
		// The last two input bytes carry a 16-bit big-endian checksum; a mismatch with the rolling
		// hash of the decoded bytes gives an empty string.
		int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
		if (hash != expected) return "";
		try
		{
			return new String(buf, 0, len, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}
