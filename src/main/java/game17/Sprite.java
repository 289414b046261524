/*
 * A screen point with a layer, frame and tag, plus a visibility test. Each constructor call
 * rescans Session.units and updates the static target shared by all sprites. isOutsideView checks
 * that target together with the Session view rectangle. The static block fills ids before any
 * instance field initializer reads it.
 */
package game17;

public final class Sprite {
	private static int[] ids;
	private static String encodedIds;
	public static Actor2 target;
	public int x;
	public int y;
	public int layer = ids[0];
	public int frame;
	public byte tag = (byte) ids[0];
	private static int opaqueSeed;

	static {
		initStrings();
		initIds();
	}

	public Sprite(int x, int y) {
		this.x = x;
		this.y = y;
		// The scan does not stop at a match, so the last unit whose index equals ids[4] becomes
		// target. If nothing matches, target keeps its earlier value.
		for (int i = ids[0]; i < Session.units.size(); ++i) {
			Actor2 actor;
			if ((actor = (Actor2) Session.units.elementAt(i)).index == ids[4])
				target = actor;
		}
	}

	private static void initStrings() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		encodedIds = decodeString(new byte[] {});
	}

	// Unpacks four chars of the decoded string into each int.
	private static void initIds() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		String packed = encodedIds;
		int count = packed.length() / 4;
		ids = new int[count];
		for (int i = 0; i < count; ++i)
			ids[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString(byte[] value) {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		int length = value.length - 2;
		byte[] converted = new byte[length];
		byte[] rot = new byte[] {};
		for (int i = 0; i < length; ++i)
			converted[i] = (byte) ((value[i] & 0xff ^ ((i * 13) & 0xff) ^ rot[((i * 7) + 3) & 15] & 0xff) - (rot[i & 15] & 0xff));
		int checksum = 0;
		for (int i = 0; i < length; ++i)
			checksum = (checksum * 31 + (converted[i] & 0xff)) & 0xffff;
		if (checksum != (((value[length] & 0xff) << 8) | (value[length + 1] & 0xff)))
			return "";
		try {
			return new String(converted, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final boolean isOutsideView() {
		if (opaqueSeed != opaqueSeed)
			opaqueSeed = opaqueSeed;
		// Bounds are inclusive. With viewX 100 and viewWidth 240, x 340 passes the check and x 341
		// returns the ids[0] result. The bottom edge is widened by ids[1].
		if (x < Session.viewX)
			return ids[0] != 0;
		if (x > Session.viewX + Session.viewWidth)
			return ids[0] != 0;
		if (y < Session.viewY)
			return ids[0] != 0;
		if (y > Session.viewY + Session.viewHeight + ids[1])
			return ids[0] != 0;
		// A target in state ids[2] gives the same result as a position outside the view, wherever
		// the sprite lies.
		if (target != null && target.state == ids[2])
			return ids[0] != 0;
		return ids[3] != 0;
	}
}
