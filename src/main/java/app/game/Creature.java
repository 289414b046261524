/*
 * Models a creature that runs in one of two modes, chosen by the constructor. In homing mode a
 * single sprite first steps toward baseY and then chases a target Unit until it reaches it or a
 * timer runs out. In particle mode a group of points moves upward while bouncing sideways inside a
 * band around baseX. The game calls update() once per frame to move it; update() removes the
 * creature from Game.creatures when it is done. draw() alternates two sprite frames using
 * GameScreen.frameCounter. Every number comes from the static constants table, which is built
 * before any instance exists.
 */
package app.game;

public final class Creature {
	private static int guard;
	private static String rawText;
	/**
	 * Built once in the static initializer; constructors, update and draw all index into it.
	 */
	private static int[] constants;

	private int x;
	private int y;
	private int[] ys;
	private int[] xs;
	private int baseX;
	private int baseY;
	private int timer;
	private int[] dirs;
	private int state;
	private int mode;
	/**
	 * In homing mode, a null target makes the next update remove the creature.
	 */
	private Unit target;

	public Creature(int x, int y, Unit target) {
		this.x = x;
		this.y = y;
		this.baseX = x;
		// baseY sits a random amount plus constants[1] away from the start y, and the approach
		// phase steps y toward it.
		this.baseY = y - ((TrigTable.randomInt(constants[0])) + constants[1]);
		this.state = constants[2];
		this.mode = constants[2];
		this.target = target;
	}

	public Creature(int baseX, int baseY) {
		this.state = constants[2];
		this.mode = constants[3];
		this.baseX = baseX;
		this.baseY = baseY;
		this.xs = new int[constants[4]];
		this.ys = new int[constants[4]];
		this.dirs = new int[constants[4]];
		this.timer = constants[5];
		for (int i = constants[6]; i < this.xs.length; i++) {
			this.xs[i] = TrigTable.randomRange(baseX - constants[1], baseX + constants[1]);
			this.ys[i] = baseY - constants[7];
			// Indices divisible by constants[3] start with direction constants[2] and the rest
			// with constants[8]; update moves one way when the direction equals constants[8] and
			// the other way otherwise.
			this.dirs[i] = ((i % constants[3]) == 0) ? constants[2] : constants[8];
		}
	}

	public final void update() {
		if (guard != guard) {
			int sink = guard;
		}
		if (this.mode == constants[2]) {
			if (this.target == null) {
				Game.creatures.removeElement(this);
				return;
			}
			// During the approach the timer is held at constants[10], so the chase countdown
			// starts only after state switches.
			if (this.state == constants[2]) {
				if (this.y > this.baseY) {
					this.y -= constants[3];
					this.x += constants[2] - (GameScreen.frameCounter % constants[9]);
				} else {
					this.state = constants[3];
				}
				this.timer = constants[10];
			} else {
				this.timer -= constants[2];

				// Each step closes an integer fraction of the gap: with divisor d and gap g the
				// move is g/d, so a gap smaller than d stops shrinking, which the timer below
				// resolves.
				if ((TrigTable.abs(this.target.posX - this.x) < constants[11])
						|| (TrigTable.abs(this.target.posY - this.y) < constants[11])) {
					this.x += (this.target.posX - this.x) / constants[12];
					this.y += (this.target.posY - this.y) / constants[12];
				} else {
					this.x += (this.target.posX - this.x) / constants[7];
					this.y += (this.target.posY - this.y) / constants[7];
				}

				// Once the countdown passes zero, the creature is pinned to the target, raised by
				// bodyHeight/constants[3], and removed when the timer drops below constants[13];
				// before that it leaves early when it comes within constants[7] on both axes.
				if (this.timer < 0) {
					this.x = this.target.posX;
					this.y = this.target.posY - (this.target.bodyHeight / constants[3]);
					if (this.timer < constants[13]) {
						Game.creatures.removeElement(this);
						return;
					}
				} else if ((TrigTable.abs(this.target.posX - this.x) < constants[7])
						&& (TrigTable.abs(this.target.posY - this.y) < constants[7])) {
					Game.creatures.removeElement(this);
					return;
				}
			}
		} else {
			if (this.mode == constants[3]) {
				for (int i = constants[6]; i < this.xs.length; i++) {
					// The rise per frame follows frameCounter % constants[4], so the steps are
					// uneven.
					this.ys[i] -= GameScreen.frameCounter % constants[4];
					if (this.dirs[i] == constants[8]) {
						this.xs[i] -= constants[2];
					} else {
						this.xs[i] += constants[2];
					}
					// Hitting either edge of baseX ± constants[1] negates the direction, which
					// keeps particles inside the band.
					if ((this.xs[i] <= this.baseX - constants[1]) || (this.xs[i] >= this.baseX + constants[1])) {
						this.dirs[i] = -this.dirs[i];
					}
					// Any single particle going below zero removes the whole creature, although
					// the loop still moves the remaining particles this frame.
					if (this.ys[i] < 0) {
						Game.creatures.removeElement(this);
					}
				}
			}
		}
	}

	static {
		// decodeConstants reads rawText, so initRawText must run first.
		initRawText();
		decodeConstants();
	}

	// Packs each group of four chars into one int.
	private static void decodeConstants() {
		if (guard != guard) {
			int sink = guard;
		}

		String src = rawText;
		Creature.constants = new int[src.length() / 4];
		for (int i = 0; i < Creature.constants.length; i++) {
			// Example: chars 0x01, 0x02, 0x03, 0x04 give 0x01020304; characters after the last
			// full group of four are ignored.
			Creature.constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16)
					| (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
		}
	}

	public final void draw(ScaledGraphics gc) {
		if (guard != guard) {
			int sink = guard;
		}

		if (this.mode == constants[2]) {
			if ((GameScreen.frameCounter % constants[4]) > constants[3]) {
				SpriteSheet2.drawFrame(gc, constants[14], this.x, this.y, constants[6], constants[9]);
			} else {
				SpriteSheet2.drawFrame(gc, constants[15], this.x, this.y, constants[6], constants[9]);
			}
		} else {
			for (int i = constants[6]; i < this.xs.length; i++) {
				if ((GameScreen.frameCounter % constants[4]) > constants[3]) {
					SpriteSheet2.drawFrame(gc, constants[14], this.xs[i], this.ys[i], constants[6], constants[9]);
				} else {
					SpriteSheet2.drawFrame(gc, constants[15], this.xs[i], this.ys[i], constants[6], constants[9]);
				}
			}

		}
	}

	private static void initRawText() {
		if (guard != guard) {
			int sink = guard;
		}

		rawText = decodeText(new byte[] {

		});
	}

	// Unmasks the packed bytes and checks them against the trailing 16-bit checksum.
	private static String decodeText(byte[] packed) {
		if (guard != guard) {
			int sink = guard;
		}

		int len = packed.length - 2;
		byte[] masked = new byte[len];
		byte[] mask = new byte[] {

		};

		for (int i = 0; i < len; i++) {
			int value = packed[i] & 0xff;

			// Each byte is XORed with a position value and with a mask entry, then has another
			// mask entry subtracted modulo 256; mask indices wrap at 16.
			value = value ^ ((i * 13) & 0xff);
			value = value ^ (mask[((i * 7) + 3) & 0xf] & 0xff);
			value = (value - (mask[i & 0xf] & 0xff)) & 0xff;

			masked[i] = (byte) value;
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash h = h*31 + b kept to 16 bits: bytes 1, 2 give 1, then 33.
			checksum = (checksum * 31 + (masked[i] & 0xff)) & 0xffff;
		}

		int expected = ((packed[len] & 0xff) << 8) | (packed[len + 1] & 0xff);

		// A mismatch or a decoding error gives an empty string instead of an exception.
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(masked, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
