/*
 * Entity record for the objects kept in World.entities, which also extends SpriteManager: it holds
 * position, health, state and facing, and renders its current frame from the shared Animation
 * templates selected by index. updateMovement steps the entity toward a leader entity or a
 * destination Unit, spawns an effect on arrival and then drops that reference, so each arrival
 * fires its effect once. drawAnimation advances frameIndex and draws the frame's parts with a
 * nonzero layer, while drawStaticTiles and drawFlippedTiles draw the layer-zero parts of the same
 * frameIndex. Static helpers search World.entities by id, pick a target and compute an integer
 * distance. Every threshold, code and index compared here is read from the static constants table
 * rather than written inline.
 */
package game10;

public final class AnimationState extends SpriteManager {
	public Unit currentLevel;
	/**
	 * Index into the current template's frames; set from the template's sequence by drawAnimation
	 * and read by every draw method and by isOnScreen.
	 */
	private int frameIndex;
	private byte auxByte1;
	/**
	 * Chooses the arrival effect in updateMovement: zero spawns an AnimatedEffect, while the value
	 * in constants[0] spawns a SpriteEffect, and only when spriteId is not negative.
	 */
	private byte auxByte2;
	/**
	 * Effect id used on arrival; when it equals constants[2], the AnimatedEffect call substitutes
	 * constants[144].
	 */
	private short spriteId;
	/**
	 * Shared table that supplies every numeric code, threshold and index used in this class;
	 * callers compare against entries here instead of literal values.
	 */
	private static int[] constants;
	private static int opaqueSeed6;
	/**
	 * Rows are selected by index minus constants[3] in readTable2; an entity whose index has no
	 * row gets the fallback value there.
	 */
	private static byte[][] codeTableC;
	/**
	 * Unit to move toward; cleared by updateMovement on arrival, and setting it to null stops that
	 * movement.
	 */
	private Unit destination;
	private int baseY;
	private int baseX;
	public int index;
	public boolean active;
	public boolean dead;

	public int state;
	public short groupId;
	public int hashValue;
	public static Unit fallback;
	/**
	 * Compared against constants[0] to decide mirroring in drawFlippedTiles and to pick the
	 * direction argument passed to spawned effects.
	 */
	public int facing = AnimationState.constants[0];
	private int animStep;
	/**
	 * Entity to follow; handled like destination in updateMovement but arrival also depends on
	 * this entity's state.
	 */
	private AnimationState leader;
	private int attackCooldown;
	private Unit target;
	private long bitCount2;
	private long elapsed;
	private ItemRef model;
	public int extra;
	private int stepCounter;
	private int ownerMode;
	public int health;
	public int posX;
	public int posY;
	public short id;
	/**
	 * Indexed by each entity's index field; a null slot makes isOnScreen reject the entity, and
	 * getTemplate returns it unchecked.
	 */
	public static Animation[] templates;

	/**
	 * Runs the leader step and then the destination step, so both can move the entity in one call.
	 * Each step adds the remaining offset divided by constants[45], which makes the approach slow
	 * as the gap shrinks; integer division truncates toward zero, so once the gap is smaller than
	 * the divisor on an axis no further movement happens on that axis.
	 */
	private void updateMovement() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		if (this.leader != null) {
			// A dead entity only has its state set to constants[12]; the leader reference is kept,
			// so the effect never fires while dead.
			if (this.dead) {
				this.state = AnimationState.constants[12];
			} else {
				final int n2 = this.leader.posX - this.posX;
				final int n3 = this.leader.posY - this.posY;
				this.posX += n2 / AnimationState.constants[45];
				this.posY += n3 / AnimationState.constants[45];
				// Facing flips as soon as posX passes the target's x, so it always points toward
				// the target's side.
				this.facing = ((this.posX >= this.leader.posX) ? AnimationState.constants[1] : AnimationState.constants[0]);
				// Arrival when the leader's state is constants[0] or zero, or when both axis gaps
				// are below constants[52]; the and binds tighter than the ors, so the distance
				// test needs both axes.
				if (this.leader.state == AnimationState.constants[0] || this.leader.state == 0 || MathUtil.abs(n2) < AnimationState.constants[52] && MathUtil.abs(n3) < AnimationState.constants[52]) {
					if (this.auxByte2 == 0) {
						AnimatedEffect.createAt((this.spriteId == AnimationState.constants[2]) ? AnimationState.constants[144] : (int)this.spriteId, this.leader.posX, this.leader.posY, (this.facing == 0) ? AnimationState.constants[2] : AnimationState.constants[0]);
					} else if (this.auxByte2 == AnimationState.constants[0] && this.spriteId >= 0) {
						SpriteEffect.spawn(this.spriteId, this.leader.posX, this.leader.posY, (byte)AnimationState.constants[0], (short)AnimationState.constants[2], (this.facing == 0) ? AnimationState.constants[2] : AnimationState.constants[0]);
					}
					// Clearing the reference makes the arrival effect a one-shot.
					this.leader = null;
				}
			}
		}
		if (this.destination != null) {
			if (this.dead) {
				this.state = AnimationState.constants[12];
			} else {
				final int n4 = this.destination.posX - this.posX;
				final int n5 = this.destination.posY - this.posY;
				this.posX += n4 / AnimationState.constants[45];
				this.posY += n5 / AnimationState.constants[45];
				this.facing = ((this.posX >= this.destination.posX) ? AnimationState.constants[1] : AnimationState.constants[0]);
				// Same arrival rule as the leader case, except the destination's mode is tested
				// against constants[17] and constants[118], the modes canTarget also rejects for
				// the player unit.
				if (this.destination.mode == AnimationState.constants[17] || this.destination.mode == AnimationState.constants[118] || MathUtil.abs(n4) < AnimationState.constants[52] && MathUtil.abs(n5) < AnimationState.constants[52]) {
					if (this.auxByte2 == 0) {
						AnimatedEffect.createAt((this.spriteId == AnimationState.constants[2]) ? AnimationState.constants[144] : (int)this.spriteId, this.destination.posX, this.destination.posY, (this.facing == 0) ? AnimationState.constants[2] : AnimationState.constants[0]);
					} else if (this.auxByte2 == AnimationState.constants[0] && this.spriteId >= 0) {
						SpriteEffect.spawn(this.spriteId, this.destination.posX, this.destination.posY, (byte)AnimationState.constants[0], (short)AnimationState.constants[2], (this.facing == 0) ? AnimationState.constants[2] : AnimationState.constants[0]);
					}
					this.destination = null;
				}
			}
		}
	}

	/**
	 * Scans from the last element toward the first, so if two entities share an id the later one
	 * in the list is returned; yields null when nothing matches. Null slots are skipped, but every
	 * other element is cast to AnimationState.
	 */
	public static AnimationState findById(final int n) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		for (int i = World.entities.size() - AnimationState.constants[0]; i >= 0; --i) {
			AnimationState animationState;
			if ((animationState = (AnimationState)World.entities.elementAt(i)) != null) {
				if (animationState.id == n) {
					return animationState;
				}
			}
		}
		return null;
	}

	/**
	 * Draws only the layer-zero parts of the current frame, mirrored horizontally about the given
	 * x: a part at offsetX 5 with width 10 is placed at n - 15. Any exception, for example an
	 * out-of-range frame or module id, is swallowed and stops drawing the remaining parts for this
	 * call.
	 */
	public final void drawStaticTiles(final ScaledGraphics scaledGraphics, final int n, final int n2) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		try {
			final MapData mapData = this.getTemplate().frames[this.frameIndex];
			for (int i = AnimationState.constants[1]; i < mapData.offsetsX.length; ++i) {
				if (mapData.layers[i] == 0) {
					final Animation template;
					final byte b = mapData.moduleIds[i];
					final Rect rect = (template = this.getTemplate()).modules[b];
					int x = rect.x;
					int y = rect.y;
					// speed is used as the region width and type as its height; both are trimmed
					// below so the region stays inside image 0.
					int speed = rect.speed;
					int type = rect.type;
					final int n3 = mapData.offsetsX[i];
					final int n4 = mapData.offsetsY[i];
					if (x > template.images[AnimationState.constants[1]].getWidth()) {
						x = AnimationState.constants[1];
					}
					if (y > template.images[AnimationState.constants[1]].getHeight()) {
						y = AnimationState.constants[1];
					}
					// Example: with an image 100 wide, x 90 and speed 20, the width is trimmed to
					// 10 so the region ends at the image edge.
					if (x + speed > template.images[AnimationState.constants[1]].getWidth()) {
						speed = template.images[AnimationState.constants[1]].getWidth() - x;
					}
					if (y + type > template.images[AnimationState.constants[1]].getHeight()) {
						type = template.images[AnimationState.constants[1]].getHeight() - y;
					}
					scaledGraphics.drawRegion(this.getTemplate().images[AnimationState.constants[1]], x, y, speed, type, AnimationState.constants[18], n + -(n3 + speed), n2 + n4, AnimationState.constants[1]);
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Every early exit returns the same constants[1]-based result; only an entity that passes the
	 * view bounds and template checks and has a nonzero state gets the constants[0]-based result.
	 * The bottom bound is extended by constants[98] beyond the view height.
	 */
	public final boolean isOnScreen() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		if (this.posX < World.viewX) {
			return AnimationState.constants[1] != 0;
		}
		if (this.posX > World.viewX + World.viewWidth) {
			return AnimationState.constants[1] != 0;
		}
		if (this.posY < World.viewY) {
			return AnimationState.constants[1] != 0;
		}
		if (this.posY > World.viewY + World.viewHeight + AnimationState.constants[98]) {
			return AnimationState.constants[1] != 0;
		}
		if (AnimationState.templates[this.index] == null) {
			return AnimationState.constants[1] != 0;
		}
		// Dead entities skip the frame checks, so a dead entity with an invalid frameIndex can
		// still pass.
		if (!this.dead) {
			if (this.frameIndex >= AnimationState.templates[this.index].images.length) {
				return AnimationState.constants[1] != 0;
			}
			if (AnimationState.templates[this.index].images[this.frameIndex] == null) {
				return AnimationState.constants[1] != 0;
			}
			// For the indexes in constants[4], [5] and [7], state constants[8] rejects the entity;
			// index constants[21] is rejected while its frame is constants[0] or zero.
			if (this.index == AnimationState.constants[4] || this.index == AnimationState.constants[5] || this.index == AnimationState.constants[7]) {
				if (this.state == AnimationState.constants[8]) {
					return AnimationState.constants[1] != 0;
				}
			} else if (this.index == AnimationState.constants[21] && (this.frameIndex == AnimationState.constants[0] || this.frameIndex == 0)) {
				return AnimationState.constants[1] != 0;
			}
		}
		if (this.state != 0) {
			return AnimationState.constants[0] != 0;
		}
		return AnimationState.constants[1] != 0;
	}

	/**
	 * Forward scan that overwrites the candidate on each match, so the last qualifying entity in
	 * the list wins. An entity qualifies with a state other than zero and constants[0], positive
	 * health and a groupId other than constants[12]. Only a live candidate is passed to
	 * BaseTask.setTarget, but a dead one is still returned.
	 */
	public static AnimationState selectTarget() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		AnimationState animationState = null;
		for (int i = AnimationState.constants[1]; i < World.entities.size(); ++i) {
			if (((AnimationState)World.entities.elementAt(i)).state != 0 && ((AnimationState)World.entities.elementAt(i)).state != AnimationState.constants[0] && ((AnimationState)World.entities.elementAt(i)).health > 0 && ((AnimationState)World.entities.elementAt(i)).groupId != AnimationState.constants[12]) {
				animationState = (AnimationState)World.entities.elementAt(i);
			}
		}
		if (animationState != null && !animationState.dead) {
			if (animationState.groupId != AnimationState.constants[12]) {
				BaseTask.setTarget(animationState);
			}
		}
		return animationState;
	}

	/**
	 * Stores the values updateMovement uses to choose and spawn its arrival effect.
	 */
	public final void setSprite(final short spriteId, final byte auxByte1, final byte auxByte2) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		this.spriteId = spriteId;
		this.auxByte1 = auxByte1;
		this.auxByte2 = auxByte2;
	}

	/**
	 * Maps n, reduced modulo constants[17], through a per-index case table. An index with no
	 * table, or a remainder without a case, falls through to constants[1]; for example index
	 * constants[24] lists remainders 0 to 3 only. A negative n gives a negative remainder and also
	 * reaches the fallback.
	 */
	private int getFrameOffset(final int n) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		final int n2 = n % AnimationState.constants[17];
		if (this.index == AnimationState.constants[24]) {
			switch (n2) {
				case 0: {
					return AnimationState.constants[17];
				}
				case 1: {
					return AnimationState.constants[44];
				}
				case 2: {
					return AnimationState.constants[46];
				}
				case 3: {
					return AnimationState.constants[8];
				}
			}
		} else if (this.index == AnimationState.constants[3]) {
			switch (n2) {
				case 0: {
					return AnimationState.constants[0];
				}
				case 1: {
					return AnimationState.constants[18];
				}
				case 2: {
					return AnimationState.constants[12];
				}
				case 3: {
					return AnimationState.constants[45];
				}
				case 4: {
					return AnimationState.constants[17];
				}
			}
		} else if (this.index == AnimationState.constants[4]) {
			switch (n2) {
				case 0: {
					return AnimationState.constants[1];
				}
				case 1: {
					return AnimationState.constants[18];
				}
				case 2: {
					return AnimationState.constants[12];
				}
				case 3: {
					return AnimationState.constants[45];
				}
				case 4: {
					return AnimationState.constants[17];
				}
			}
		} else if (this.index == AnimationState.constants[5]) {
			switch (n2) {
				case 0: {
					return AnimationState.constants[1];
				}
				case 1: {
					return AnimationState.constants[18];
				}
				case 2: {
					return AnimationState.constants[12];
				}
				case 3: {
					return AnimationState.constants[45];
				}
				case 4: {
					return AnimationState.constants[17];
				}
			}
		} else if (this.index == AnimationState.constants[21]) {
			switch (n2) {
				case 0: {
					return AnimationState.constants[18];
				}
				case 1: {
					return AnimationState.constants[12];
				}
				case 2: {
					return AnimationState.constants[45];
				}
				case 3: {
					return AnimationState.constants[17];
				}
				case 4: {
					return AnimationState.constants[44];
				}
			}
		} else if (this.index == AnimationState.constants[6]) {
			switch (n2) {
				case 0: {
					return AnimationState.constants[0];
				}
				case 1: {
					return AnimationState.constants[18];
				}
				case 2: {
					return AnimationState.constants[12];
				}
				case 3: {
					return AnimationState.constants[45];
				}
				case 4: {
					return AnimationState.constants[17];
				}
			}
		} else if (this.index == AnimationState.constants[42]) {
			switch (n2) {
				case 0: {
					return AnimationState.constants[17];
				}
				case 1: {
					return AnimationState.constants[44];
				}
				case 2: {
					return AnimationState.constants[46];
				}
				case 3: {
					return AnimationState.constants[8];
				}
				case 4: {
					return AnimationState.constants[16];
				}
			}
		}
		return AnimationState.constants[1];
	}

	/**
	 * No bounds or null check; callers in the draw methods rely on their exception handlers.
	 */
	public final Animation getTemplate() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		return AnimationState.templates[this.index];
	}

	/**
	 * Checks the player unit from Unit.getInstance(): it must have positive health and a mode
	 * other than constants[118] and constants[17] to get the constants[1]-based result.
	 */
	protected static boolean canTarget() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		if (Unit.getInstance().health > 0 && Unit.getInstance().mode != AnimationState.constants[118] && Unit.getInstance().mode != AnimationState.constants[17]) {
			return AnimationState.constants[1] != 0;
		}
		return AnimationState.constants[0] != 0;
	}

	/**
	 * Reads codeTableC at row index minus constants[3] and column n modulo the row length. The six
	 * listed indexes always get constants[1]. A missing or empty row, or a negative n producing a
	 * negative column, throws inside the try and also yields constants[1].
	 */
	private int readTable2(final int n) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		try {
			final int n2 = n % AnimationState.codeTableC[this.index - AnimationState.constants[3]].length;
			if (this.index != AnimationState.constants[84] && this.index != AnimationState.constants[86] && this.index != AnimationState.constants[87] && this.index != AnimationState.constants[88] && this.index != AnimationState.constants[89] && this.index != AnimationState.constants[92]) {
				return AnimationState.codeTableC[this.index - AnimationState.constants[3]][n2];
			}
			return AnimationState.constants[1];
		} catch (Exception ex) {
			return AnimationState.constants[1];
		}
	}

	/**
	 * Attaches an ItemRef and puts the entity into state constants[12], the state drawAnimation
	 * treats as frozen, with its base offsets reset.
	 */
	public final void setOwner(final ItemRef model) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		this.model = model;
		this.baseX = AnimationState.constants[1];
		this.baseY = AnimationState.constants[1];
		this.state = AnimationState.constants[12];
		this.ownerMode = AnimationState.constants[0];
	}

	/**
	 * Records the current wall-clock time in bitCount2. Both branches set active the same way;
	 * only an entity without a currentLevel also has its state, base offsets and step counter
	 * reset.
	 */
	public final void reset() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		this.health = AnimationState.constants[1];
		this.bitCount2 = System.currentTimeMillis();
		if (this.currentLevel != null) {
			this.active = (AnimationState.constants[0] != 0);
		} else {
			this.active = (AnimationState.constants[0] != 0);
			this.health = AnimationState.constants[1];
			this.state = AnimationState.constants[0];
			this.baseX = AnimationState.constants[112];
			// facing is negated and then shifted left by constants[18] bits, so baseY takes the
			// sign opposite to facing while it fits in an int.
			this.baseY = -this.facing << AnimationState.constants[18];
			this.stepCounter = AnimationState.constants[1];
		}
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
	private static String decodeText(final byte[] array) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] seedTable = {};
		int i = 0;
		while (i < n) {
			array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (seedTable[i * 7 + 3 & 0xF] & 0xFF)) - (seedTable[i & 0xF] & 0xFF) & 0xFF);
			++i;
		}
		int n2 = 0;
		int n3 = 0;
		while (n2 < n) {
			// Rolling hash: multiply by 31, add the next decoded byte and keep the low 16 bits.
			n3 = n3 * 31 + (array2[n2] & 0xFF) & 0xFFFF;
			++n2;
		}
		// The stored checksum is read big-endian, with the first trailing byte as the high byte.
		if (n3 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Maps hashValue to one of three ranks; values at or below constants[0] and any value not
	 * matched share constants[141].
	 */
	public final int getLevelRank() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		if (this.hashValue <= AnimationState.constants[0]) {
			return AnimationState.constants[141];
		}
		if (this.hashValue == AnimationState.constants[18]) {
			return AnimationState.constants[142];
		}
		if (this.hashValue == AnimationState.constants[12]) {
			return AnimationState.constants[143];
		}
		return AnimationState.constants[141];
	}

	/**
	 * updateMovement consumes this each call; passing null cancels the approach.
	 */
	public final void setDestination(final Unit destination) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		this.destination = destination;
	}

	/**
	 * Picks an effect by index and stops at the first match. Most effects follow the player unit,
	 * but indexes constants[81], [82] and [55] attach theirs to this entity's target field.
	 * Indexes constants[73] and [74] pass constants[18] as the last argument, where every other
	 * branch passes constants[0].
	 */
	public final void playEffect() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		if (this.index == AnimationState.constants[64]) {
			AnimatedEffect.createFollowing(AnimationState.constants[96], Unit.getInstance(), AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[61]) {
			AnimatedEffect.createFollowing(AnimationState.constants[62], Unit.getInstance(), AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[68]) {
			AnimatedEffect.createFollowing(AnimationState.constants[70], Unit.getInstance(), AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[71]) {
			AnimatedEffect.createFollowing(AnimationState.constants[72], Unit.getInstance(), AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[73] || this.index == AnimationState.constants[74]) {
			AnimatedEffect.createFollowing(AnimationState.constants[105], Unit.getInstance(), AnimationState.constants[18]);
			return;
		}
		if (this.index == AnimationState.constants[75] || this.index == AnimationState.constants[76]) {
			AnimatedEffect.createFollowing(AnimationState.constants[104], Unit.getInstance(), AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[77] || this.index == AnimationState.constants[78]) {
			AnimatedEffect.createFollowing(AnimationState.constants[104], Unit.getInstance(), AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[79]) {
			AnimatedEffect.createFollowing(AnimationState.constants[99], Unit.getInstance(), AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[81] || this.index == AnimationState.constants[82]) {
			AnimatedEffect.createFollowing(AnimationState.constants[103], this.target, AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[55]) {
			AnimatedEffect.createFollowing(AnimationState.constants[145], this.target, AnimationState.constants[0]);
			return;
		}
		if (this.index == AnimationState.constants[55]) {
			AnimatedEffect.createFollowing(AnimationState.constants[146], this.target, AnimationState.constants[0]);
		}
	}

	// Integer distance between two points, computed with Newton's square-root iteration.
	public static int distance(final int n, final int n2, final int n3, final int n4) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		final int n5;
		// A zero squared distance returns constants[1] before the loop, which keeps n6 away from
		// zero in the division; a sum that wraps negative on large inputs takes the same exit.
		if ((n5 = (n - n3) * (n - n3) + (n2 - n4) * (n2 - n4)) <= 0) {
			return AnimationState.constants[1];
		}
		int n6 = (n5 + AnimationState.constants[0]) / AnimationState.constants[18];
		do {
			final int n7 = n6;
			n6 = n6 / AnimationState.constants[18] + n5 / (n6 << AnimationState.constants[0]);
			// Iteration ends once two successive estimates differ by no more than constants[0].
			if (Math.abs(n7 - n6) > AnimationState.constants[0]) {
				continue;
			}
			break;
		} while (true);
		return n6;
	}

	/**
	 * Like drawStaticTiles, but positioned at posX and posY and honouring each part's flip flag.
	 * When facing equals constants[0], the transform is toggled and the x offset is mirrored: an
	 * unflagged part at offset 5 with width 10 becomes -15, so its right edge sits where its left
	 * edge was.
	 */
	private void drawFlippedTiles(final ScaledGraphics scaledGraphics) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		try {
			final MapData mapData = this.getTemplate().frames[this.frameIndex];
			for (int i = AnimationState.constants[1]; i < mapData.offsetsX.length; ++i) {
				if (mapData.layers[i] == 0) {
					final Animation template;
					final byte b = mapData.moduleIds[i];
					final Rect rect = (template = this.getTemplate()).modules[b];
					int x = rect.x;
					int y = rect.y;
					int speed = rect.speed;
					int type = rect.type;
					int n = mapData.offsetsX[i];
					final int n2 = mapData.offsetsY[i];
					int n3;
					if (mapData.flipFlags[i] == AnimationState.constants[0]) {
						n3 = AnimationState.constants[18];
					} else {
						n3 = AnimationState.constants[1];
					}
					if (x > template.images[AnimationState.constants[1]].getWidth()) {
						x = AnimationState.constants[1];
					}
					if (y > template.images[AnimationState.constants[1]].getHeight()) {
						y = AnimationState.constants[1];
					}
					if (x + speed > template.images[AnimationState.constants[1]].getWidth()) {
						speed = template.images[AnimationState.constants[1]].getWidth() - x;
					}
					if (y + type > template.images[AnimationState.constants[1]].getHeight()) {
						type = template.images[AnimationState.constants[1]].getHeight() - y;
					}
					if (this.facing == AnimationState.constants[0]) {
						if (n3 == AnimationState.constants[18]) {
							n3 = AnimationState.constants[1];
							// A part already flagged as flipped is drawn unflipped when mirrored,
							// shifted right by its width.
							n += speed;
						} else {
							n3 = AnimationState.constants[18];
							n = -(n + speed);
						}
					}
					scaledGraphics.drawRegion(this.getTemplate().images[AnimationState.constants[1]], x, y, speed, type, n3, this.posX + n, this.posY + n2, AnimationState.constants[1]);
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Has no effect on an entity with zero or negative health.
	 */
	public final void startIdle() {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		if (this.health > 0) {
			this.attackCooldown = AnimationState.constants[45];
			this.state = AnimationState.constants[46];
		}
	}

	/**
	 * Advances the animation only on frames where Clock.frameCount is a multiple of constants[18]
	 * and the state is not constants[12], so setOwner and a dead entity in updateMovement both
	 * freeze it. It then draws the parts with a nonzero layer, the complement of the parts
	 * drawStaticTiles handles.
	 */
	public final void drawAnimation(final ScaledGraphics scaledGraphics, final int n, final int n2) {
		if (AnimationState.opaqueSeed6 != opaqueSeed6) {
			final int opaqueSeed6 = AnimationState.opaqueSeed6;
		}
		try {
			if (Clock.frameCount % AnimationState.constants[18] == 0 && this.state != AnimationState.constants[12]) {
				this.animStep += AnimationState.constants[0];
				// Past the last sequence entry the step wraps to constants[1], and frameIndex is
				// taken from the sequence rather than from the step itself.
				if (this.animStep > this.getTemplate().sequence.length - AnimationState.constants[0]) {
					this.animStep = AnimationState.constants[1];
				}
				this.frameIndex = this.getTemplate().sequence[this.animStep];
			}
			final MapData mapData = this.getTemplate().frames[this.frameIndex];
			for (int i = AnimationState.constants[1]; i < mapData.offsetsX.length; ++i) {
				if (mapData.layers[i] != 0) {
					final Animation template;
					final byte b = mapData.moduleIds[i];
					final Rect rect = (template = this.getTemplate()).modules[b];
					int x = rect.x;
					int y = rect.y;
					int speed = rect.speed;
					int type = rect.type;
					final int n3 = mapData.offsetsX[i];
					final int n4 = mapData.offsetsY[i];
					if (x > template.images[AnimationState.constants[1]].getWidth()) {
						x = AnimationState.constants[1];
					}
					if (y > template.images[AnimationState.constants[1]].getHeight()) {
						y = AnimationState.constants[1];
					}
					if (x + speed > template.images[AnimationState.constants[1]].getWidth()) {
						speed = template.images[AnimationState.constants[1]].getWidth() - x;
					}
					if (y + type > template.images[AnimationState.constants[1]].getHeight()) {
						type = template.images[AnimationState.constants[1]].getHeight() - y;
					}
					scaledGraphics.drawRegion(this.getTemplate().images[AnimationState.constants[1]], x, y, speed, type, AnimationState.constants[18], n + -(n3 + speed), n2 + n4, AnimationState.constants[1]);
				}
			}
		} catch (Exception ex) {}
	}
}
