/*
 * Holds per-actor state for world entities: position, facing, health, animation cursors, and
 * pending movement targets that carry an effect to fire on arrival. Static helpers search
 * World.actors, either by entityId or for a living actor in an eligible state. The drawing methods
 * split each sprite frame into two layers by a per-part pixelBytes flag, with drawBase and
 * drawFlipped drawing the zero-flag parts and drawAnimated the rest. Nearly every choice compares
 * against entries of the shared constants table. setEffect configures what stepTowardTarget spawns
 * once a leader or destination2 is reached.
 */
package game7;

public final class Actor extends ObjectLayer {
	public Unit levelMap;
	private byte effectArg;
	private ItemEntry controller;
	public Unit target;
	/**
	 * Indexed by animState, so each animation state selects its own asset set; entries may be
	 * null, which isHidden checks before drawing.
	 */
	public static GameAssets[] spriteSets;
	public static Unit cachedTarget;
	private static int[] constants;
	/**
	 * Rows are indexed by animState minus constants[3], so row 0 belongs to the animState equal to
	 * constants[3].
	 */
	private static byte[][] animTable;
	private static int guard;
	public int index;
	public short entityId;
	public short spawnState;
	public int posX;
	public int posY;
	/**
	 * Index into the current sprite set's tileSets, i.e. the frame being drawn; drawAnimated
	 * refreshes it from the data sequence.
	 */
	private int animIndex2;
	public int animState;
	public int state;
	/**
	 * The initializer reads the static constants table, so that array must already hold values
	 * when any Actor is constructed.
	 */
	public int facing = constants[0];
	public int health;
	public boolean active;
	private int recoilOffset;
	private int flags2;
	/**
	 * Cursor into the sprite set's data sequence, advanced and wrapped by drawAnimated.
	 */
	private int flags;
	public boolean active2;
	private int recoilTimer;
	private int cooldown;
	/**
	 * Effect id used on arrival; in effect mode 0 a value equal to constants[2] is swapped for
	 * constants[144].
	 */
	private short cellIndex;
	private byte effectMode;
	/**
	 * Actor followed by stepTowardTarget; cleared once reached so the chase stops.
	 */
	private Actor leader;
	private Unit destination;
	private Unit destination2;
	public int level;
	private long lastHitTime;
	private long animStartMs;
	private int pauseTimer;

	public static Actor findById(int id) {
		if (guard != guard) {
			int copy = guard;
		}
		// Scans from the end of the list down to index 0, so when several actors share an id, the
		// one stored last is returned; null slots are skipped and null is returned when nothing
		// matches.
		int i = World.actors.size() - constants[0];
		while (i >= 0) {
			Actor e;
			if ((e = (Actor) World.actors.elementAt(i)) != null && e.entityId == id)
				return e;
			i--;
		}
		return null;
	}

	public static Actor findActiveTarget() {
		if (guard != guard) {
			int copy = guard;
		}
		Actor closestEnemy = null;
		// Each pass overwrites the candidate, so the result is the last qualifying actor in list
		// order from index constants[1], not the nearest by position.
		for (int i = constants[1]; i < World.actors.size(); i++) {
			if (((Actor) World.actors.elementAt(i)).state != 0) {
				if (((Actor) World.actors.elementAt(i)).state != constants[0])
					if (((Actor) World.actors.elementAt(i)).health > 0)
						if (((Actor) World.actors.elementAt(i)).spawnState != constants[12])
							closestEnemy = (Actor) World.actors.elementAt(i);
			}
		}
		// The selection callback fires only for an inactive candidate; an empty or all-dead list
		// yields null with no callback.
		if (closestEnemy != null && !closestEnemy.active && closestEnemy.spawnState != constants[12])
			BaseTask.onTargetSelected(closestEnemy);
		return closestEnemy;
	}
	public final void bind(ItemEntry control) {
		if (guard != guard) {
			int copy = guard;
		}
		// Recoil fields restart from constants[1], and setting state to constants[12] also stops
		// drawAnimated from advancing frames for this actor.
		this.controller = control;
		this.recoilOffset = constants[1];
		this.recoilTimer = constants[1];
		this.state = constants[12];
		this.flags2 = constants[0];
	}

	public final void reset() {
		if (guard != guard) {
			int copy = guard;
		}
		this.health = constants[1];
		// Records the reset moment in wall-clock milliseconds for later hit timing.
		this.lastHitTime = System.currentTimeMillis();
		if (this.levelMap != null) {
			this.active2 = constants[0] != 0;
		} else {
			// Both branches set active2 alike; only an actor with no levelMap also gets its state,
			// timers and recoil reset.
			this.active2 = constants[0] != 0;
			this.health = constants[1];
			this.state = constants[0];
			this.recoilTimer = constants[112];
			// The recoil offset takes the opposite sign of facing and is scaled by a left shift of
			// constants[18] bits.
			this.recoilOffset = -this.facing << constants[18];
			this.pauseTimer = constants[1];
		}
	}

	private static String unpackText(byte[] packed) {
		if (guard != guard) {
			int copy = guard;
		}
		int len = packed.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; ++i) {
			int a = (packed[i] & 0xff) ^ ((i * 13) & 0xff);
			int b = (key[(i * 7 + 3) & 0xf] & 0xff);
			int c = (key[i & 0xf] & 0xff);
			out[i] = (byte) ((a ^ b) - c & 0xff);
		}
		// Checksum over the unpacked bytes: cs = cs*31 + byte, kept to 16 bits; for bytes 0x41,
		// 0x42 it runs 65, then 65*31+66 = 2081 = 0x0821.
		int cs = 0;
		for (int i = 0; i < len; ++i) {
			cs = (cs * 31 + (out[i] & 0xff)) & 0xffff;
		}
		// The last two packed bytes hold the expected checksum, high byte first; a mismatch or a
		// failed UTF-8 conversion yields an empty string rather than an exception.
		int check = ((packed[len] & 0xff) << 8)
				| (packed[len + 1] & 0xff);
		if (cs != check)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void drawBase(ScaledGraphics g, int x, int y) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			SpriteData t = this.getSpriteSet().tileSets[this.animIndex2];
			for (int i = constants[1]; i < t.heightShorts.length; i++) {
				// Only parts with a zero pixelBytes flag belong to this layer; drawAnimated draws
				// the nonzero ones.
				if (t.pixelBytes[i] == 0) {
					byte part = t.paletteBytes[i];
					Bounds src = this.getSpriteSet().animations[part];
					int srcX = src.x;
					int srcY = src.y;
					// Bounds fields are reused as a source rectangle: speed is the width and
					// variant the height, all within image constants[1].
					int srcW = src.speed;
					int srcH = src.variant;
					int destX = t.heightShorts[i];
					int destY = t.widthShorts[i];
					// An origin past the image edge restarts at constants[1], then width and
					// height are trimmed so the rectangle ends inside the image.
					if (srcX > this.getSpriteSet().images[constants[1]]
							.getWidth()) {
						srcX = constants[1];
					}

					if (srcY > this.getSpriteSet().images[constants[1]]
							.getHeight()) {
						srcY = constants[1];
					}
					if ((srcX + srcW) > this.getSpriteSet().images[constants[1]]
							.getWidth()) {
						srcW = this.getSpriteSet().images[constants[1]]
								.getWidth()
								- srcX;
					}
					if ((srcY + srcH) > this.getSpriteSet().images[constants[1]]
							.getHeight()) {
						srcH = this.getSpriteSet().images[constants[1]]
								.getHeight()
								- srcY;
					}
					// The transform constants[18] goes with a mirrored x, placing the part at x
					// minus (offset plus width) so it lands on the other side of the anchor.
					g.drawRegion(this.getSpriteSet().images[constants[1]],
							srcX, srcY, srcW, srcH, constants[18],
							x + (-(destX + srcW)), y + destY, constants[1]);
				}
			}
		} catch (Exception guard) {
		}
	}

	public final boolean isHidden() {
		if (guard != guard) {
			int copy = guard;
		}
		// Each off-view or missing-asset test returns the same value as the final fallthrough;
		// only an actor that passes them all and has a nonzero state gets the constants[0] result.
		if (this.posX < World.viewX) {
			return constants[1] != 0;
		}
		if (this.posX > World.viewX + World.viewWidth) {
			return constants[1] != 0;
		}
		if (this.posY < World.viewY) {
			return constants[1] != 0;
		}
		// The lower edge allows an extra margin of constants[98] past the view height.
		if (this.posY > World.viewY + World.viewHeight + constants[98]) {
			return constants[1] != 0;
		}
		if (spriteSets[this.animState] == null) {
			return constants[1] != 0;
		}
		if (!this.active) {
			// For inactive actors the frame index is range-checked and its image tested for null
			// before the state-specific checks.
			if (this.animIndex2 >= spriteSets[this.animState].images.length) {
				return constants[1] != 0;
			}
			if (spriteSets[this.animState].images[this.animIndex2] == null) {
				return constants[1] != 0;
			}
			if (((this.animState == constants[4])
					|| (this.animState == constants[5]) || (this.animState == constants[7]))) {
				if (this.state == constants[8]) {
					return constants[1] != 0;
				}
			} else if (this.animState == constants[21]) {
				if (((this.animIndex2 == constants[0] || this.animIndex2 == 0))) {
					return constants[1] != 0;
				}
			}
		}
		if (this.state != 0) {
			return constants[0] != 0;
		}
		return constants[1] != 0;
	}
	protected static boolean playerCanAct() {
		if (guard != guard) {
			int copy = guard;
		}
		// Only a player with positive maxHealth and a state other than constants[118] and
		// constants[17] gets the constants[1] result; every other case returns the constants[0]
		// result.
		if (Unit.getInstance().maxHealth > 0) {
			if (Unit.getInstance().state != constants[118]) {
				if (Unit.getInstance().state != constants[17]) {
					return constants[1] != 0;
				}
			}
		}
		return constants[0] != 0;
	}

	public final GameAssets getSpriteSet() {
		if (guard != guard) {
			int copy = guard;
		}
		return spriteSets[this.animState];
	}

	public final void setDestination(Unit unit) {
		if (guard != guard) {
			int copy = guard;
		}
		// stepTowardTarget then moves toward this unit each call until arrival, when the reference
		// is cleared.
		this.destination2 = unit;
	}
	private void drawFlipped(ScaledGraphics g) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			SpriteData t = this.getSpriteSet().tileSets[this.animIndex2];
			for (int i = constants[1]; i < t.heightShorts.length; i++) {
				if (t.pixelBytes[i] == 0) {
					byte part = t.paletteBytes[i];
					Bounds src = this.getSpriteSet().animations[part];
					int srcX = src.x;
					int srcY = src.y;
					int srcW = src.speed;
					int srcH = src.variant;
					int destX = t.heightShorts[i];
					int destY = t.widthShorts[i];
					if (srcX > this.getSpriteSet().images[constants[1]]
							.getWidth()) {
						srcX = constants[1];
					}

					if (srcY > this.getSpriteSet().images[constants[1]]
							.getHeight()) {
						srcY = constants[1];
					}
					if ((srcX + srcW) > this.getSpriteSet().images[constants[1]]
							.getWidth()) {
						srcW = this.getSpriteSet().images[constants[1]]
								.getWidth()
								- srcX;
					}
					if ((srcY + srcH) > this.getSpriteSet().images[constants[1]]
							.getHeight()) {
						srcH = this.getSpriteSet().images[constants[1]]
								.getHeight()
								- srcY;
					}
					int transform = constants[1];
					// A part whose indexBytes entry equals constants[0] is stored mirrored.
					if (t.indexBytes[i] == constants[0]) {
						transform = constants[18];
					}
					// When facing equals constants[0] the whole sprite flips: a mirrored part is
					// drawn plain at destX + width, and a plain part is mirrored at -(destX +
					// width), so the layout reverses around posX.
					if (this.facing == constants[0]) {
						if (transform == constants[18]) {
							transform = constants[1];
							destX += srcW;
						} else {
							transform = constants[18];
							destX = -(destX + srcW);
						}
					}
					g.drawRegion(this.getSpriteSet().images[constants[1]],
							srcX, srcY, srcW, srcH, transform, this.posX
									+ destX, this.posY + destY, constants[1]);
				}
			}
		} catch (Exception guard) {
		}
	}
	public final void playTypeSound() {
		if (guard != guard) {
			int copy = guard;
		}
		// Chooses an effect id from animState; most attach to the player instance, the
		// constants[73]/[74] pair passes constants[18] instead of constants[0], the later branches
		// attach to destination, and an unmatched animState attaches nothing.
		if(animState == constants[64]){
			EffectManager.attach(
					constants[96],
					Unit.getInstance(), constants[0]);
		}else if(animState == constants[61]){
			EffectManager.attach(
					constants[62],
					Unit.getInstance(), constants[0]);
		}else if(animState == constants[68]){
			EffectManager.attach(
					constants[70],
					Unit.getInstance(), constants[0]);
		}else if(animState == constants[71]){
			EffectManager.attach(
					constants[72],
					Unit.getInstance(), constants[0]);
		}else if(animState == constants[73] || animState == constants[74]){
			EffectManager.attach(
					constants[105],
					Unit.getInstance(), constants[18]);
		}else if(animState == constants[75] || animState == constants[76]){
			EffectManager.attach(
					constants[104],
					Unit.getInstance(), constants[0]);
		}else if(animState == constants[77] || animState == constants[78]){
			EffectManager.attach(
					constants[104],
					Unit.getInstance(), constants[0]);
		}else if(animState == constants[79]){
			EffectManager.attach(constants[99],
					Unit.getInstance(), constants[0]);
		}else if(animState == constants[81] || animState == constants[82]){
			EffectManager.attach(constants[103],
					this.destination, constants[0]);
		}else if(animState == constants[55]){
			EffectManager.attach(constants[145],
					this.destination, constants[0]);
		}else if(animState == constants[55]){
			EffectManager.attach(constants[146],
					this.destination, constants[0]);
		}
	}

	public final void setEffect(short id, byte arg, byte mode) {
		if (guard != guard) {
			int copy = guard;
		}
		// stepTowardTarget reads these on arrival: mode 0 calls EffectManager.spawnAt, mode
		// constants[0] calls SpriteEffect.spawn when the id is not negative, and any other mode
		// spawns nothing.
		this.cellIndex = id;
		this.effectArg = arg;
		this.effectMode = mode;
	}

	public final void startCooldown() {
		if (guard != guard) {
			int copy = guard;
		}
		// Dead actors keep their state; only a living one enters state constants[46] with the
		// cooldown reloaded.
		if (this.health > 0) {
			this.cooldown = constants[45];
			this.state = constants[46];
		}
	}

	private int getAnimValue(int index) {
		if (guard != guard) {
			int copy = guard;
		}
		// The index wraps modulo constants[17]; which case labels can be reached depends on that
		// value, and a negative index gives a negative remainder that matches no case.
		int i = index % constants[17];
		if (this.animState == constants[24]) {
			switch (i) {
			case 0:
				return constants[17];
			case 1:
				return constants[44];
			case 2:
				return constants[46];
			case 3:
				return constants[8];
			}
		} else {
			if (this.animState == constants[3]) {
				switch (i) {
				case 0:
					return constants[0];
				case 1:
					return constants[18];
				case 2:
					return constants[12];
				case 3:
					return constants[45];
				case 4:
					return constants[17];
				}
			} else {
				if (this.animState == constants[4]) {
					switch (i) {
					case 0:
						return constants[1];
					case 1:
						return constants[18];
					case 2:
						return constants[12];
					case 3:
						return constants[45];
					case 4:
						return constants[17];
					}
				} else {
					if (this.animState == constants[5]) {
						switch (i) {
						case 0:
							return constants[1];
						case 1:
							return constants[18];
						case 2:
							return constants[12];
						case 3:
							return constants[45];
						case 4:
							return constants[17];
						}
					} else {
						if (this.animState == constants[21]) {
							switch (i) {
							case 0:
								return constants[18];
							case 1:
								return constants[12];
							case 2:
								return constants[45];
							case 3:
								return constants[17];
							case 4:
								return constants[44];
							}
						} else {
							if (this.animState == constants[6]) {
								switch (i) {
								case 0:
									return constants[0];
								case 1:
									return constants[18];
								case 2:
									return constants[12];
								case 3:
									return constants[45];
								case 4:
									return constants[17];
								}
							} else if (this.animState == constants[42]) {
								switch (i) {
								case 0:
									return constants[17];
								case 1:
									return constants[44];
								case 2:
									return constants[46];
								case 3:
									return constants[8];
								case 4:
									return constants[16];
								}
							}
						}
					}
				}
			}
		}
		// Any animState outside the listed ones, or a remainder with no case, falls through to
		// constants[1].
		return constants[1];
	}

	private int getTableValue(int index) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			// The modulo runs before the excluded-state test, so a missing, null or empty row
			// raises an exception that the catch turns into constants[1], even for excluded
			// states.
			int i = index
					% animTable[this.animState - constants[3]].length;
			if (((this.animState == constants[84])
					|| (this.animState == constants[86])
					|| (this.animState == constants[87])
					|| (this.animState == constants[88])
					|| (this.animState == constants[89]) || (this.animState == constants[92]))) {
				return constants[1];
			} else {
				return animTable[this.animState - constants[3]][i];
			}
		} catch (Exception guard) {
		}
		return constants[1];
	}
	public final void drawAnimated(ScaledGraphics g, int x, int y) {
		if (guard != guard) {
			int copy = guard;
		}
		try {
			// The frame advances only on every constants[18]-th canvas frame, and never while
			// state is constants[12], which freezes the pose.
			if (((GameCanvasScreen.frameCount % constants[18]) == 0)
					&& (this.state != constants[12])) {
				this.flags += constants[0];
				// Past the last entry of data the cursor wraps to constants[1], and the entry
				// found there picks the tileSet to draw.
				if (this.flags > (this.getSpriteSet().data.length - constants[0])) {
					this.flags = constants[1];
				}
				this.animIndex2 = this.getSpriteSet().data[this.flags];
			}
			SpriteData t = this.getSpriteSet().tileSets[this.animIndex2];
			for (int i = constants[1]; i < t.heightShorts.length; i++) {
				if (t.pixelBytes[i] != 0) {
					byte part = t.paletteBytes[i];
					Bounds src = this.getSpriteSet().animations[part];
					int srcX = src.x;
					int srcY = src.y;
					int srcW = src.speed;
					int srcH = src.variant;
					int destX = t.heightShorts[i];
					int destY = t.widthShorts[i];
					if (srcX > this.getSpriteSet().images[constants[1]]
							.getWidth()) {
						srcX = constants[1];
					}

					if (srcY > this.getSpriteSet().images[constants[1]]
							.getHeight()) {
						srcY = constants[1];
					}
					if ((srcX + srcW) > this.getSpriteSet().images[constants[1]]
							.getWidth()) {
						srcW = this.getSpriteSet().images[constants[1]]
								.getWidth()
								- srcX;
					}
					if ((srcY + srcH) > this.getSpriteSet().images[constants[1]]
							.getHeight()) {
						srcH = this.getSpriteSet().images[constants[1]]
								.getHeight()
								- srcY;
					}
					g.drawRegion(this.getSpriteSet().images[constants[1]],
							srcX, srcY, srcW, srcH, constants[18],
							x + (-(destX + srcW)), y + destY, constants[1]);
				}
			}
		} catch (Exception guard) {
		}
	}
	public final int getLevelCode() {
		if (guard != guard) {
			int copy = guard;
		}
		// Order matters: the <= constants[0] test runs first, so a level at or below constants[0]
		// maps to constants[141] before the equality tests; any other level also falls back to
		// constants[141].
		if (this.level <= constants[0]) {
			return constants[141];
		}
		if (this.level == constants[18]) {
			return constants[142];
		}
		if (this.level == constants[12]) {
			return constants[143];
		}
		return constants[141];
	}
	private void stepTowardTarget() {
		if (guard != guard) {
			int copy = guard;
		}
		// The leader and destination2 blocks run one after the other, so both chases can advance
		// in the same call.
		if (this.leader != null) {
			if (this.active) {
				// An active actor only switches to state constants[12] and keeps its target,
				// resuming the chase once no longer active.
				this.state = constants[12];
			} else {
				int difX = this.leader.posX - this.posX;
				int difY = this.leader.posY - this.posY;
				// Each step covers the gap divided by constants[45] with integer division, so a
				// gap smaller than constants[45] gives no movement; the constants[52] closeness
				// test is what ends the approach.
				this.posX += difX / constants[45];
				this.posY += difY / constants[45];
				if (this.posX < this.leader.posX) {
					this.facing = constants[0];
				} else {
					this.facing = constants[1];
				}
				// Arrival means the leader is in state constants[0] or 0, or both axis gaps are
				// under constants[52]; the effect spawns at the leader's position with direction
				// constants[2] when facing is 0, else constants[0].
				if ((this.leader.state == constants[0])
						|| (this.leader.state == 0)
						|| ((TrigTable.abs(difX) < constants[52])
						&& (TrigTable.abs(difY) < constants[52]))) {
					if (this.effectMode == 0) {
						EffectManager.spawnAt(
								(this.cellIndex == constants[2])
										? constants[144]
										: this.cellIndex,
								this.leader.posX, this.leader.posY,
								(this.facing == 0) ? constants[2]
										: constants[0]);
					} else if (this.effectMode == constants[0]) {
						if (this.cellIndex >= 0) {
							SpriteEffect
									.spawn(
											this.cellIndex,
											this.leader.posX,
											this.leader.posY,
											(byte) constants[0],
											(short) constants[2],
											(this.facing == 0) ? constants[2]
													: constants[0]);
						}
					}
					this.leader = null;
				}
			}
		}
		if (this.destination2 != null) {
			if (this.active) {
				this.state = constants[12];
			} else {
				int difX = this.destination2.posX - this.posX;
				int difY = this.destination2.posY - this.posY;
				this.posX += difX / constants[45];
				this.posY += difY / constants[45];
				if (this.posX < this.destination2.posX) {
					this.facing = constants[0];
				} else {
					this.facing = constants[1];
				}
				// Arrival is judged against states constants[17] and constants[118], the same
				// states playerCanAct treats as unable to act.
				if ((this.destination2.state == constants[17])
						|| (this.destination2.state == constants[118])
						|| ((TrigTable.abs(difX) < constants[52])
						&& (TrigTable.abs(difY) < constants[52]))) {
					if (this.effectMode == 0) {

						EffectManager
								.spawnAt(
										(this.cellIndex == constants[2]) ? constants[144]
												: this.cellIndex,
										this.destination2.posX,
										this.destination2.posY,
										(this.facing == 0) ? constants[2]
												: constants[0]);
					} else if (this.effectMode == constants[0]) {
						if (this.cellIndex >= 0) {
							SpriteEffect
									.spawn(
											this.cellIndex,
											this.destination2.posX,
											this.destination2.posY,
											(byte) constants[0],
											(short) constants[2],
											(this.facing == 0) ? constants[2]
													: constants[0]);
						}
					}
					// Clearing the reference makes the arrival effect fire once per setDestination
					// call.
					this.destination2 = null;
				}
			}
		}
	}
	// Integer square root of the squared distance, by Newton iteration.
	public static int distance(int x1, int y1, int x2, int y2) {
		if (guard != guard) {
			int copy = guard;
		}
		int dx = x1 - x2;
		int dy = y1 - y2;
		int targetSquared = (dx * dx) + (dy * dy);
		// Coincident points return constants[1] at once and never reach the iteration.
		if (targetSquared <= 0) {
			return constants[1];
		}
		int estimate = (targetSquared + constants[0]) / constants[18];
		int previous;
		do {
			previous = estimate;
			estimate = estimate / constants[18]
					+ targetSquared / (estimate << constants[0]);
		} while (Math.abs(previous - estimate) > constants[0]);
		return estimate;
	}
}
