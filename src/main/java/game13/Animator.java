/*
 * Tracks a frame counter for one animation at a fixed position and draws the current frame as a
 * region cut from one of six World images chosen by kind. advance either steps the frame on every
 * call (kind 0) or counts ticks and steps the frame only when the tick count is a multiple of
 * numConsts[2]. draw then picks the image, frame size and position offset for the kind. The frame
 * is only ever increased here, so callers decide when an animation is finished.
 */
package game13;

public final class Animator {
	public int frame;
	private int kind;
	private int tick;
	private int x;
	private int y;

	static {
		// Runs before any constructor, which reads numConsts for the starting frame and tick.
		initStrings();
		initNumConsts();
	}

	/**
	 * kind selects both the stepping rule in advance and the image used by draw.
	 */
	public Animator(final int x, final int y, final int kind) {
		this.frame = Animator.numConsts[0];
		this.tick = Animator.numConsts[0];
		this.x = x;
		this.y = y;
		this.kind = kind;
	}

	public final void advance() {
		// This kind and those in the last branch advance one frame every numConsts[2] calls: if
		// that were 3, ticks 1 and 2 leave the frame alone and tick 3 raises it by one.
		if (this.kind == Animator.numConsts[1]) {
			this.tick += Animator.numConsts[1];
			if (this.tick % Animator.numConsts[2] == 0) {
				this.frame += Animator.numConsts[1];
			}
		} else if (this.kind == 0) {
			this.frame += Animator.numConsts[1];
		} else if (this.kind == Animator.numConsts[2]
				|| this.kind == Animator.numConsts[3]
				|| this.kind == Animator.numConsts[4]
				|| this.kind == Animator.numConsts[5]) {
			// Same slowed stepping as the first branch; a kind matching no branch never changes.
			this.tick += Animator.numConsts[1];
			if (this.tick % Animator.numConsts[2] == 0) {
				this.frame += Animator.numConsts[1];
			}
		}
	}

	/**
	 * Source x is always numConsts[0] and source y is frame times frame height, so each image
	 * holds its frames stacked vertically. A kind matching no branch draws nothing.
	 */
	public final void draw(final ScaledGraphics gfx) {
		if (this.kind == 0) {
			// Kind 0 is drawn at the stored position with no offset.
			gfx.drawRegion(World.animImage0, Animator.numConsts[0], this.frame
					* Animator.numConsts[3], Animator.numConsts[3],
					Animator.numConsts[3], Animator.numConsts[0], this.x, this.y,
					Animator.numConsts[0]);
			return;
		}
		if (this.kind == Animator.numConsts[1]) {
			gfx.drawRegion(World.animImage1, Animator.numConsts[0], this.frame
					* Animator.numConsts[6], Animator.numConsts[6],
					Animator.numConsts[6], Animator.numConsts[0], this.x, this.y,
					Animator.numConsts[7]);
			return;
		}
		if (this.kind == Animator.numConsts[2]) {
			// From this kind on, the draw position is offset by numConsts[6] and numConsts[4]; for
			// this kind width and height come from different entries, so frames need not be
			// square.
			gfx.drawRegion(World.animImage2, Animator.numConsts[0], this.frame
					* Animator.numConsts[8], Animator.numConsts[9],
					Animator.numConsts[8], Animator.numConsts[0], this.x
							+ Animator.numConsts[6], this.y + Animator.numConsts[4],
					Animator.numConsts[6]);
			return;
		}
		if (this.kind == Animator.numConsts[3]) {
			// Shifting left by numConsts[3] equals multiplying by 2 to that power: with a shift of
			// 4, frame 3 starts at y = 48.
			gfx.drawRegion(World.animImage3, Animator.numConsts[0], this.frame
					<< Animator.numConsts[3], Animator.numConsts[10],
					Animator.numConsts[10], Animator.numConsts[0], this.x
							+ Animator.numConsts[6], this.y + Animator.numConsts[4],
					Animator.numConsts[6]);
			return;
		}
		if (this.kind == Animator.numConsts[4]) {
			gfx.drawRegion(World.animImage4, Animator.numConsts[0], this.frame
					<< Animator.numConsts[3], Animator.numConsts[10],
					Animator.numConsts[10], Animator.numConsts[0], this.x
							+ Animator.numConsts[6], this.y + Animator.numConsts[4],
					Animator.numConsts[6]);
			return;
		}
		if (this.kind == Animator.numConsts[5]) {
			gfx.drawRegion(World.animImage5, Animator.numConsts[0], this.frame
					* Animator.numConsts[9], Animator.numConsts[9],
					Animator.numConsts[9], Animator.numConsts[0], this.x
							+ Animator.numConsts[6], this.y + Animator.numConsts[4],
					Animator.numConsts[6]);
		}
	}

	/**
	 * Decodes the same way as Actor2.decodeString: position-based unmasking, a 16-bit hash check,
	 * and an empty string on mismatch or failure.
	 */
	private static String decodeString(final byte[] array) {
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = new byte[] {

		};
		for (int i = 0; i < n; ++i) {
			array2[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
		}
		int n2 = 0;
		for (int j = 0; j < n; ++j) {
			n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		final int n3 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
		if (n2 != n3) {
			return "";
		}
		String substring;
		try {
			substring = new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			substring = "";
		}
		return substring;
	}

	private static int[] numConsts;

	/**
	 * Four chars per int, most significant first; leftover chars past a multiple of four are
	 * ignored.
	 */
	private static void initNumConsts() {
		final String s = Animator.numConstsSource;
		final int n = s.length() / 4;
		Animator.numConsts = new int[n];
		for (int i = 0; i < n; ++i) {
			Animator.numConsts[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1)
					<< 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static String numConstsSource;

	private static void initStrings() {
		Animator.numConstsSource = decodeString(new byte[] {

		});
	}
}
