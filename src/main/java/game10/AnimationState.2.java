/*
 * Holds the per-actor state of a game entity and advances its movement and animation each tick.
 * The constructor copies spawn data, uses the starting position as a home point (extra, floorY),
 * may register a Marker, and lazily loads the shared template images. updateBehaviour patrols the
 * actor around that home point according to its template's moveType. setTarget switches to a
 * two-phase mode that updateTracking (or updateMovement2, driven by leader or destination) runs:
 * approach the target while playing an animation sequence, then drift home and reset. Every method
 * reads the static constants table, so it must already be filled by decodeConstants.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class AnimationState extends SpriteManager {

	public boolean onGround;
	public Unit currentLevel;
	private byte frameSet;
	private Controller controller;
	/**
	 * Vertical direction multiplier for posY in the flying move types; it flips between
	 * constants[2] and constants[0] at the upper and lower bob limits.
	 */
	private int bitCount;
	public Unit homeLevel;
	/**
	 * Decoded integer table that every method and the facing field initializer read; it is null
	 * until decodeConstants runs.
	 */
	private static int[] constants;
	/**
	 * Position within the current animation sequence; only the dead branches advance it.
	 */
	private int frameIndex3;
	public boolean finished;
	private static int opaqueSeed6;
	/**
	 * Frame chosen for drawing on this tick, taken from a template table or from tick parity.
	 */
	private int frameIndex;
	public short id;
	private static byte[][] byteTable;
	public static SyncVector contextHolder;
	/**
	 * Home Y: set to the spawn posY and used as the vertical anchor for bobbing and for the return
	 * phase.
	 */
	public int floorY;
	public boolean dead;
	public boolean active;
	private static String decodedText;
	public int state;
	public short typeId;
	/**
	 * Signed step multiplier as well as the facing direction, because movement does posX += step *
	 * facing; this initializer runs before the constructor body, so constants must be decoded
	 * before the first instance is built.
	 */
	public int facing = AnimationState.constants[0];
	/**
	 * Home X: starts at the spawn posX; patrols turn back at extra plus or minus the template
	 * range.
	 */
	public int extra;
	public boolean agro;
	public int indexIn;
	/**
	 * Tracking phase: 0 approaches the target, constants[0] returns home, and other values leave
	 * both tracking methods idle.
	 */
	private int frameIndex2;
	/**
	 * When set, forces facing to constants[2] on each tick of the homeLevel-following flight until
	 * the flag is cleared.
	 */
	private boolean closed;
	public short columnWidth;
	public int posX;
	private int animStep;
	private static long bitTotal;
	public int health;
	private short direction;
	public int index;
	private int animSet;
	private SyncVector bodySprite;
	/**
	 * Shared per-kind data (images, speed, range, moveType, sequences, frames) indexed by the
	 * index field, so index must be a valid slot.
	 */
	public static Animation[] templates;
	public int posY;
	private byte auxByte;
	/**
	 * Target for updateMovement2; a non-null destination takes precedence over it.
	 */
	private AnimationState leader;
	private byte auxByte2;
	public boolean bypass;
	private long bitCount2;
	private int baseX;
	public boolean blocked;
	private int baseY;
	private Unit destination;
	/**
	 * Counterpart of closed: while set, forces facing to constants[0].
	 */
	private boolean terminated;
	private static Marker marker;
	public boolean airborne;
	private long elapsed;
	public int hashValue;
	/**
	 * Target read by updateTracking; it must be non-null before phase 0 runs or the position read
	 * fails.
	 */
	private Unit cachedLevel;
	private boolean persistent;

	public AnimationState(short id, boolean agro, boolean bypass, boolean blocked, boolean airborne, boolean onGround,
			int index, int hashValue, int health, int typeId, int indexIn, short posX, short posY, byte state,
			byte columnWidth, boolean dead, boolean persistent) {
		// Field defaults are set first; spawn posX and posY are copied twice, into the live
		// position and into the home anchor (extra, floorY).
		this.bitCount = constants[0];
		this.bodySprite = new SyncVector();
		this.bitCount2 = 0L;
		this.frameIndex3 = constants[1];
		this.finished = constants[0] != 0;
		this.active = constants[1] != 0;
		this.auxByte = (byte) constants[2];
		this.animStep = constants[1];
		this.agro = agro;
		this.bypass = bypass;
		this.blocked = blocked;
		this.airborne = airborne;
		this.onGround = onGround;
		this.hashValue = hashValue;
		this.id = id;
		this.index = index;
		this.health = health;
		this.typeId = (short) typeId;
		this.posX = posX;
		this.extra = posX;
		this.posY = posY;
		this.floorY = posY;
		// Five kinds ignore the state passed in and start in state constants[8].
		if (index != constants[3] && index != constants[4] && index != constants[5] && index != constants[6]
				&& index != constants[7]) {
			this.state = state;
		} else {
			this.state = constants[8];
		}
		this.indexIn = indexIn;
		this.columnWidth = (short) columnWidth;
		this.dead = dead;
		// Only the kind constants[7] creates a Marker, placed constants[9] above home and added to
		// contextHolder; the static marker and Marker.owner point to the newest such actor.
		if (index == constants[7]) {
			marker = new Marker(this.extra, this.floorY - constants[9]);
			contextHolder.addElement(marker);
			Marker.owner = this;
		}
		// Images are loaded once per template: the first actor of a kind allocates the array and
		// asks ResourceManager to fill it, and later actors of that kind find it non-null and skip
		// the load.
		if (templates[index].images == null) {
			templates[index].images = new Image[constants[1]];
			ResourceManager.getInstance().loadImages(index);
		}
		// bitTotal is static, so every construction overwrites it for all instances.
		bitTotal = FixedMath.randomRange(constants[10], constants[11]);
		this.persistent = persistent;
	}

	/**
	 * Enters tracking phase 0 toward target: clears finished, resets phase and baseX, sets state
	 * constants[12], and picks the starting sequence position by kind through the nested index
	 * tests, falling back to constants[1].
	 */
	public final void setTarget(Unit target) {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		this.finished = constants[0] != 0;
		this.cachedLevel = target;
		this.frameIndex2 = constants[1];
		this.baseX = constants[1];
		this.state = constants[12];
		if (this.index != constants[19] && this.index != constants[20]) {
			if (this.index != constants[3] && this.index != constants[21] && this.index != constants[6]
					&& this.index != constants[4]) {
				if (this.index != constants[107] && this.index != constants[108] && this.index != constants[109]
						&& this.index != constants[110]) {
					if (this.index == constants[5]) {
						this.frameIndex3 = constants[46];
					} else if (this.index != constants[25] && this.index != constants[27]
							&& this.index != constants[28] && this.index != constants[30]
							&& this.index != constants[29]) {
						if (this.index != constants[26] && this.index != constants[33]
								&& this.index != constants[41]) {
							if (this.index != constants[40] && this.index != constants[3]
									&& this.index != constants[5] && this.index != constants[21]
									&& this.index != constants[4] && this.index != constants[42]) {
								this.frameIndex3 = constants[1];
							} else {
								// Only these kinds start at a tick-dependent offset instead of a
								// fixed position.
								this.frameIndex3 = getFrameOffset(Clock.ticks);
							}
						} else {
							this.frameIndex3 = constants[45];
						}
					} else {
						this.frameIndex3 = constants[12];
					}
				} else {
					this.frameIndex3 = constants[18];
				}
			} else {
				this.frameIndex3 = constants[44];
			}
		} else {
			this.frameIndex3 = constants[1];
		}
		this.animSet = constants[1];
	}

	/**
	 * Phase 0 steps toward cachedLevel and plays the sequence; once posX leaves extra plus or
	 * minus range it switches to phase constants[0], which eases back home and resets the actor on
	 * arrival.
	 */
	private void updateTracking() {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		if (this.frameIndex2 == 0) {
			int targetX = this.cachedLevel.posX;
			int targetY = this.cachedLevel.posY;
			this.animSet = this.frameSet;
			// Only templates with a positive speed turn to face the target; stationary kinds keep
			// their facing.
			if (templates[this.index].speed > 0) {
				this.facing = this.posX >= targetX ? constants[1] : constants[0];
			}
			if (this.dead) {
				this.frameIndex3 += constants[0];
				// Past the end of the sequence the animation wraps and the actor drops out of
				// tracking: state becomes constants[18], and its targets and phase are cleared.
				if (this.frameIndex3 >= templates[this.index].sequences[this.animSet].length) {
					this.frameIndex3 = constants[1];
					this.state = constants[18];
					this.leader = null;
					this.destination = null;
					this.frameIndex2 = constants[1];
					this.baseX = constants[1];
				}
				// The effect fires once, on the last frame of the sequence: auxByte2 0 spawns an
				// AnimatedEffect, and auxByte2 constants[0] spawns a SpriteEffect only when
				// direction is non-negative.
				if (this.frameIndex3 == templates[this.index].sequences[this.animSet].length - constants[0]) {
					if (this.auxByte2 == 0) {
						AnimatedEffect.create(this.direction, targetX, targetY, constants[0],
								(byte) (this.facing == 0 ? constants[2] : constants[0]));
					} else if (this.auxByte2 == constants[0] && this.direction >= 0) {
						SpriteEffect.spawn(this.direction, targetX, targetY, (byte) constants[0], (short) constants[2],
								this.facing == 0 ? constants[2] : constants[0]);
					}
				}
				this.frameIndex = templates[this.index].sequences[this.frameSet][this.frameIndex3];
			} else {
				// A living tracker spawns an AnimatedEffect at the target on every call, not just
				// once.
				AnimatedEffect.create(this.direction, targetX, targetY, constants[0],
						(byte) (this.facing == 0 ? constants[2] : constants[0]));
			}
			if (templates[this.index].moveType != 0 && !this.bypass && !this.airborne && !this.onGround) {
				// Moves a fraction of the remaining gap; for example, a gap of 10 with divisor 4
				// gives a step of 2, and integer division stops movement once the gap is smaller
				// than the divisor.
				this.posX += (targetX - this.posX) / constants[12];
			}
			if (this.posX > this.extra + templates[this.index].range) {
				this.frameIndex2 = constants[0];
			}
			if (this.posX < this.extra - templates[this.index].range) {
				this.frameIndex2 = constants[0];
				return;
			}
			return;
		}
		if (this.frameIndex2 == constants[0]) {
			if (templates[this.index].moveType != 0 && !this.bypass && !this.airborne && !this.onGround) {
				// Eases both axes toward home by a fraction of the gap; arrival is accepted within
				// constants[17] on each axis, which matters because truncated steps may never
				// close the last few units.
				this.posX += (this.extra - this.posX) / constants[45];
				this.posY += (this.floorY - this.posY) / constants[45];
			}
			if (FixedMath.absolute(this.extra - this.posX) < constants[17]
					&& FixedMath.absolute(this.floorY - this.posY) < constants[17]) {
				this.state = constants[18];
				this.frameIndex3 = constants[1];
				this.frameIndex2 = constants[1];
				this.baseX = constants[1];
			}
		}
	}

	/**
	 * Leader is only read by updateMovement2, and only while destination is null.
	 */
	public final void setLeader(AnimationState leader) {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		this.leader = leader;
	}

	/**
	 * Per-tick patrol; it does nothing while GameLoop is terminated or the actor is airborne, and
	 * bypass or onGround only set the frame to constants[1].
	 */
	private void updateBehaviour() {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		// Any exception, such as a null currentLevel or homeLevel, ends the tick silently with no
		// partial rollback of fields already changed.
		try {
			if (!GameLoop.isTerminated()) {
				if (this.active) {
					this.state = constants[0];
					// An active actor copies the facing of currentLevel, shifted by constants[12],
					// into baseX and enters phase constants[112].
					this.baseX = this.currentLevel.facing << constants[12];
					this.frameIndex2 = constants[112];
					this.baseY = constants[1];
				}
				if (!this.airborne) {
					if (!this.bypass && !this.onGround) {
						switch (templates[this.index].moveType) {
						case 0:
							if (this.index == constants[21]) {
								this.state = constants[16];
							}
							this.frameIndex = constants[1];
							return;
						case 1:
						case 2:
						case 3:
							{
								byte step;
								// The step comes from the template speed: speed constants[0] skips
								// ticks where ticks % constants[18] equals constants[0]; speeds
								// above constants[18] add id % constants[18], so actors of one
								// kind drift out of step.
								if ((step = templates[this.index].speed) == constants[0]) {
									if (Clock.ticks % constants[18] == constants[0]) {
										return;
									}
								} else if (step > constants[18]) {
									step += this.id % constants[18];
								} else if (Clock.ticks % constants[18] == constants[0]
										&& templates[this.index].speed != 0) {
									step -= constants[0];
								}
								this.posX += step * this.facing;
								// Random pause: when a draw in the range 0 to range hits range /
								// constants[12], the actor enters state constants[18] and records
								// the wall-clock time in elapsed.
								if (FixedMath.randomRange(constants[1], templates[this.index].range)
										== templates[this.index].range / constants[12]) {
									this.state = constants[18];
									this.elapsed = System.currentTimeMillis();
								}
								// Bounces at extra plus or minus range by flipping facing; two
								// kinds also change state and reset the tracking phase there.
								if (this.posX > this.extra + templates[this.index].range) {
									this.facing = constants[2];
									if (this.index == constants[3] || this.index == constants[6]) {
										this.state = constants[16];
										this.frameIndex2 = constants[1];
									}
								} else if (this.posX < this.extra - templates[this.index].range) {
									this.facing = constants[0];
									if (this.index == constants[3] || this.index == constants[6]) {
										this.state = constants[16];
										this.frameIndex2 = constants[1];
									}
								}
								if (!this.dead) {
									// Low-numbered kinds alternate two frames by tick parity; the
									// others read readTable2.
									if (this.index < constants[3]) {
										this.frameIndex = Clock.ticks % constants[45] > constants[0] ? constants[1]
												: constants[0];
										return;
									}
									this.frameIndex = readTable2(Clock.ticks);
									return;
								}
								this.frameIndex = templates[this.index].frames[this.frameIndex3];
								return;
							}
						case 4:
							// Below constants[113] the actor flies freely: it steps horizontally
							// and bobs vertically on part of each constants[43]-tick cycle, except
							// for four kinds that keep a level Y.
							if (this.index < constants[113]) {
								byte step = (byte) (templates[this.index].speed + this.id % constants[18]);
								this.posX += step * this.facing;
								if (Clock.ticks % constants[43] > constants[18] && this.index != constants[114]
										&& this.index != constants[115] && this.index != constants[116]
										&& this.index != constants[117]) {
									this.auxByte = (byte) constants[2];
									this.posY += step * this.bitCount;
								}
								if (this.posX > this.extra + templates[this.index].range) {
									this.facing = constants[2];
									if (this.index == constants[4] || this.index == constants[5]) {
										this.state = constants[16];
									}
									this.frameIndex2 = constants[1];
								} else if (this.posX < this.extra - templates[this.index].range) {
									this.facing = constants[0];
									if (this.index == constants[4] || this.index == constants[5]) {
										this.state = constants[16];
									}
									this.frameIndex2 = constants[1];
								}
								// Bob limits: above floorY + constants[47] it turns upward, and
								// below floorY - (constants[52] + ticks % constants[43]) it turns
								// down, so the upper limit varies with the tick.
								if (this.posY > this.floorY + constants[47]) {
									this.bitCount = constants[2];
								} else if (this.posY < this.floorY - (constants[52] + Clock.ticks % constants[43])) {
									this.bitCount = constants[0];
								}
								if (this.dead) {
									this.frameIndex = templates[this.index].frames[this.frameIndex3];
									return;
								}
								if (this.index < constants[3]) {
									this.frameIndex = Clock.ticks % constants[45] > constants[0] ? constants[1]
											: constants[0];
									return;
								}
								this.frameIndex = readTable2(Clock.ticks);
								return;
							}
							// Higher kinds follow homeLevel; without one they do nothing this
							// tick.
							if (this.homeLevel != null) {
								byte speedX = templates[this.index].speed;
								byte speedY = templates[this.index].speed;
								// When homeLevel is in a state other than constants[0] or
								// constants[44] and farther away than range, horizontal speed
								// rises by constants[18].
								if (this.homeLevel.state != constants[0] && this.homeLevel.state != constants[44]
										&& distance(this.posX, this.posY, this.homeLevel.posX,
												this.homeLevel.posY) > templates[this.index].range) {
									speedX = (byte) (templates[this.index].speed + constants[18]);
								}
								byte stepX = (byte) (speedX + this.id % constants[18]);
								byte stepY = (byte) (speedY + this.id % constants[18]);
								// Outside those two homeLevel states the actor patrols normally
								// and clears both override flags; inside them, crossing range sets
								// one flag, which keeps facing fixed until the opposite bound is
								// crossed.
								if (this.homeLevel.state != constants[0] && this.homeLevel.state != constants[44]) {
									this.terminated = constants[1] != 0;
									this.closed = constants[1] != 0;
									if (this.posX <= this.extra + templates[this.index].range) {
										if (this.posX < this.extra - templates[this.index].range) {
											this.facing = constants[0];
											if (this.index == constants[4] || this.index == constants[5]) {
												this.state = constants[16];
											}
											this.frameIndex2 = constants[1];
										}
									} else {
										this.facing = constants[2];
										if (this.index == constants[4] || this.index == constants[5]) {
											this.state = constants[16];
										}
										this.frameIndex2 = constants[1];
									}
								} else if (this.posX - this.extra >= templates[this.index].range) {
									this.closed = constants[0] != 0;
									this.terminated = constants[1] != 0;
								} else if (this.extra - this.posX >= templates[this.index].range) {
									this.terminated = constants[0] != 0;
									this.closed = constants[1] != 0;
								}
								if (this.closed) {
									this.facing = constants[2];
								}
								if (this.terminated) {
									this.facing = constants[0];
								}
								this.posX += stepX * this.facing;
								if (Clock.ticks % constants[43] > constants[18] && this.index != constants[114]
										&& this.index != constants[115] && this.index != constants[116]
										&& this.index != constants[117]) {
									this.auxByte = (byte) constants[2];
									this.posY += stepY * this.bitCount;
								}
								if (this.posY > this.floorY + constants[47]) {
									this.bitCount = constants[2];
								} else if (this.posY < this.floorY - (constants[52] + Clock.ticks % constants[43])) {
									this.bitCount = constants[0];
								}
								// A dead follower keeps its previous frameIndex because no frame
								// is assigned.
								if (!this.dead) {
									if (this.index < constants[3]) {
										this.frameIndex = Clock.ticks % constants[45] > constants[0] ? constants[1]
												: constants[0];
										return;
									}
									this.frameIndex = readTable2(Clock.ticks);
									return;
								}
							}
							return;
						case 5:
							{
								byte stepX = (byte) (templates[this.index].speed + this.id % constants[18]);
								this.posX += stepX * this.facing;
								byte stepY = (byte) (stepX + (Clock.ticks + this.id) % constants[18]);
								if (Clock.ticks % constants[43] > constants[18]) {
									this.posY += stepY * this.bitCount;
								}
								if (this.posX > this.extra + templates[this.index].range) {
									this.facing = constants[2];
									if (this.index != constants[4] && this.index != constants[5]) {
										this.state = constants[18];
									} else {
										this.state = constants[16];
									}
									this.frameIndex2 = constants[1];
								} else if (this.posX < this.extra - templates[this.index].range) {
									this.facing = constants[0];
									if (this.index != constants[4] && this.index != constants[5]) {
										this.state = constants[18];
									} else {
										this.state = constants[16];
									}
									this.frameIndex2 = constants[1];
								}
								if (this.posY > this.floorY + constants[47]) {
									this.bitCount = constants[2];
								} else if (this.posY < this.floorY - (constants[52] + Clock.ticks % constants[43])) {
									this.bitCount = constants[0];
								}
								// On landing where Physics reports a block, it snaps posY and
								// enters state constants[45] only on part of the tick cycle, but
								// it always reverses bitCount so it climbs away.
								if (Physics.isBlocked(this.posX, this.posY, constants[18])) {
									if (Clock.ticks % constants[43] > constants[17]) {
										this.posY = Physics.snapY(this.posY);
										this.state = constants[45];
										this.frameIndex2 = constants[1];
									}
									this.bitCount = constants[2];
								}
								if (!this.dead) {
									if (this.index < constants[3]) {
										// This move type alternates between constants[12] and
										// constants[0], unlike the other patrol types.
										this.frameIndex = Clock.ticks % constants[45] > constants[0] ? constants[12]
												: constants[0];
										return;
									}
									this.frameIndex = readTable2(Clock.ticks);
									return;
								}
								this.frameIndex = templates[this.index].frames[this.frameIndex3];
								break;
							}
						default:
							break;
						}
						return;
					}
					this.frameIndex = constants[1];
					return;
				}
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Works like updateTracking with three differences: the target comes from leader or
	 * destination, facing always follows the target, and no effect spawns while alive.
	 */
	private void updateMovement2() {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		if (this.frameIndex2 == 0) {
			// With neither leader nor destination set, the target defaults to (constants[1],
			// constants[1]).
			int targetX = constants[1];
			int targetY = constants[1];
			if (this.leader != null) {
				targetX = this.leader.posX;
				targetY = this.leader.posY;
			}
			if (this.destination != null) {
				targetX = this.destination.posX;
				targetY = this.destination.posY;
			}
			this.animSet = this.frameSet;
			this.facing = this.posX >= targetX ? constants[1] : constants[0];
			if (this.dead) {
				this.frameIndex3 += constants[0];
				if (this.frameIndex3 >= templates[this.index].sequences[this.animSet].length) {
					this.frameIndex3 = constants[1];
					this.state = constants[18];
					this.leader = null;
					this.destination = null;
					this.frameIndex2 = constants[1];
					this.baseX = constants[1];
				}
				// The effect fires at length - constants[18] rather than the last frame, and a
				// direction of constants[2] is replaced by constants[144] for the AnimatedEffect.
				if (this.frameIndex3 == templates[this.index].sequences[this.animSet].length - constants[18]) {
					if (this.auxByte2 == 0) {
						AnimatedEffect.create(this.direction == constants[2] ? constants[144] : (int) this.direction,
								targetX, targetY, constants[0],
								(byte) (this.facing == 0 ? constants[2] : constants[0]));
					} else if (this.auxByte2 == constants[0] && this.direction >= 0) {
						SpriteEffect.spawn(this.direction, targetX, targetY, (byte) constants[0], (short) constants[2],
								this.facing == 0 ? constants[2] : constants[0]);
					}
				}
				this.frameIndex = templates[this.index].sequences[this.frameSet][this.frameIndex3];
			}
			if (templates[this.index].moveType != 0 && !this.bypass && !this.airborne && !this.onGround) {
				this.posX += (targetX - this.posX) / constants[12];
			}
			if (this.posX > this.extra + templates[this.index].range) {
				this.frameIndex2 = constants[0];
			}
			if (this.posX < this.extra - templates[this.index].range) {
				this.frameIndex2 = constants[0];
				return;
			}
			return;
		}
		if (this.frameIndex2 == constants[0]) {
			if (templates[this.index].moveType != 0 && !this.bypass && !this.airborne && !this.onGround) {
				this.posX += (this.extra - this.posX) / constants[45];
				this.posY += (this.floorY - this.posY) / constants[45];
			}
			if (FixedMath.absolute(this.extra - this.posX) < constants[17]
					&& FixedMath.absolute(this.floorY - this.posY) < constants[17]) {
				this.state = constants[18];
				this.frameIndex3 = constants[1];
				this.frameIndex2 = constants[1];
				this.baseX = constants[1];
			}
		}
	}

	// Each constant is packed as four chars of decodedText, high byte first.
	private static void decodeConstants() {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		String packed = decodedText;
		// Integer division drops up to three trailing chars; each char must fit in 8 bits, because
		// a wider char would overlap the next byte's bits. For example, chars 0, 0, 1, 44 give 256
		// + 44 = 300.
		int count = packed.length() / 4;
		constants = new int[count];
		for (int slot = 0; slot < count; slot++) {
			constants[slot] = packed.charAt(slot * 4) << 24 | packed.charAt(slot * 4 + 1) << 16
					| packed.charAt(slot * 4 + 2) << 8 | packed.charAt(slot * 4 + 3);
		}
	}

	/**
	 * Returns the live actor with the given typeId at the highest index in World.entities, or null
	 * if there is none.
	 */
	public static AnimationState findByType(int type) {
		if (opaqueSeed6 != opaqueSeed6) {
			int seed = opaqueSeed6;
		}
		// Scans from the end, so later-added entries win, and null or dead entries are skipped.
		for (int slot = World.entities.size() - constants[0]; slot >= 0; slot--) {
			AnimationState candidate;
			// Every element is cast to AnimationState, so World.entities must hold only that type.
			if ((candidate = (AnimationState) World.entities.elementAt(slot)) != null && candidate.typeId == type
					&& !candidate.dead) {
				return candidate;
			}
		}
		return null;
	}
}
