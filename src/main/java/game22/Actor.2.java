/*
 * Holds one scene creature's position, home point, health and animation state, and moves it each
 * tick with per-kind data from animations[kind]. Every numeric tuning value comes from the static
 * constants table, which decodeConstants fills from constantData. Field initializers and the
 * constructor read that table, so it must be filled before any Actor is built. updateBehavior
 * picks patrol, flying or chase movement from animations[kind].flags. setGoal primes an approach;
 * updateWalk (toward goal) and updateFollow (toward parent or aimTarget) then use timer to switch
 * between heading out and returning home.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class Actor extends EntryList {
	public int state;
	public int posX;
	public int posY;
	/**
	 * Spawn X; together with frameCount it is the home point that patrol bounds and the return
	 * phase measure against.
	 */
	public int homeX;
	/**
	 * Despite its name this holds the spawn Y, copied from posY in the constructor and used as the
	 * home Y.
	 */
	public int frameCount;
	public boolean busy;
	public boolean grounded;
	public boolean collidable;
	private Unit goal;
	private Unit aimTarget;
	private long deadline;
	/**
	 * Phase selector in updateWalk and updateFollow: 0 means heading toward the target,
	 * constants[0] means returning home.
	 */
	private int timer;
	public int health;
	private int velocityX;
	public boolean aggressive;
	private byte cmd;
	public boolean attacking;
	public boolean dead;
	private int animFrame;
	/**
	 * Horizontal direction used as a multiplier on each step, so the sign of facing decides which
	 * way posX moves.
	 */
	public int facing = constants[0];
	public short depth;
	public int kind;
	private byte frameSet;
	public short layer;
	private int frame;
	public short phase;
	private int cooldown;
	public int maxHealth;
	public int hash;
	public Unit lockedTarget;
	private static byte[][] byteTables;
	private boolean paused;
	public boolean closed;
	private short imageSlot;
	private boolean active;
	public static Level2[] animations;
	public Unit leftFrame;
	private byte bobPhase;
	private Actor parent;
	/**
	 * Vertical direction multiplier for the flying cases: set to constants[2] once posY drops
	 * below the bob band and to constants[0] once it rises above it.
	 */
	private int pageIndex;
	private boolean ended;
	/**
	 * Index into the current animation row; setGoal chooses its start per kind and the aggressive
	 * branches advance it each tick.
	 */
	private int frameIndex;
	private SyncVector buffer = new SyncVector();
	private long lastHitTime = 0;
	public boolean dirty = constants[0] != 0;
	/**
	 * Static, so every constructed actor overwrites it with a fresh random value.
	 */
	private static long baseTime;
	/**
	 * Effect zone created for the constants[7] kind, which also becomes Zone.player.
	 */
	private static Zone cachedEffect;
	private int blockSize;
	private Attachment attachment;
	// Numeric constants, unpacked from constantData.
	private static int[] constants;
	private static int guardValue;
	public static SyncVector defaultTexture;
	private static String constantData;

	/**
	 * The spawn position becomes both the live position and the home point. The first actor of a
	 * kind allocates its animation image array and asks Connection to fetch that kind. A later
	 * actor of the same kind sees non-null images and sends no request.
	 */
	public Actor(final short phase, final boolean attacking, final boolean grounded, final boolean dead,
			final boolean busy, final boolean collidable, final int kind, final int hash,
			final int health, final int layer, final int maxHealth, final short posX, final short posY,
			final byte state, final byte depth, final boolean aggressive, final boolean active) {
		this.pageIndex = constants[0];
		this.frameIndex = constants[1];
		this.closed = constants[1] != 0;
		this.bobPhase = (byte) constants[2];
		this.blockSize = constants[1];
		this.attacking = attacking;
		this.grounded = grounded;
		this.dead = dead;
		this.busy = busy;
		this.collidable = collidable;
		this.hash = hash;
		this.phase = phase;
		this.kind = kind;
		this.health = health;
		this.layer = (short) layer;
		this.homeX = (this.posX = posX);
		this.frameCount = (this.posY = posY);
		// These five kinds ignore the state argument and always start in state constants[8].
		if (kind != constants[3] && kind != constants[4]
				&& kind != constants[5] && kind != constants[6]
				&& kind != constants[7]) {
			this.state = state;
		} else {
			this.state = constants[8];
		}
		this.maxHealth = maxHealth;
		this.depth = (short) depth;
		this.aggressive = aggressive;
		if (kind == constants[7]) {
			cachedEffect = new Zone(this.homeX, this.frameCount - constants[9]);
			defaultTexture.addElement(cachedEffect);
			Zone.player = this;
		}
		// The images array doubles as the per-kind "requested" marker, so the fetch request goes
		// out at most once per kind while the array stays set.
		if (animations[kind].images == null) {
			animations[kind].images = new Image[constants[1]];
			Connection.getInstance().sendByteQ(kind);
		}
		baseTime = Trig.randomRange(constants[10], constants[11]);
		this.active = active;
	}

	/**
	 * Clears timer and velocityX so the approach starts in the outbound phase, then picks the
	 * starting frame by kind. The checks run top to bottom, so a kind listed in several branches
	 * gets the first match.
	 */
	public final void setGoal(final Unit goal) {
		this.dirty = (constants[0] != 0);
		this.goal = goal;
		this.timer = constants[1];
		this.velocityX = constants[1];
		this.state = constants[12];
		if (this.kind == constants[19] || this.kind == constants[20]) {
			this.frameIndex = constants[1];
		} else if (this.kind == constants[3] || this.kind == constants[21]
				|| this.kind == constants[6] || this.kind == constants[4]) {
			this.frameIndex = constants[44];
		} else if (this.kind == constants[107] || this.kind == constants[108]
				|| this.kind == constants[109] || this.kind == constants[110]) {
			this.frameIndex = constants[18];
		} else if (this.kind == constants[5]) {
			this.frameIndex = constants[46];
		} else if (this.kind == constants[25] || this.kind == constants[27]
				|| this.kind == constants[28] || this.kind == constants[30]
				|| this.kind == constants[29]) {
			this.frameIndex = constants[12];
		} else if (this.kind == constants[26] || this.kind == constants[33]
				|| this.kind == constants[41]) {
			this.frameIndex = constants[45];
		} else if (this.kind == constants[40] || this.kind == constants[3]
				|| this.kind == constants[5] || this.kind == constants[21]
				|| this.kind == constants[4] || this.kind == constants[42]) {
			// frameFor turns the global frame counter into a start frame, so actors of these kinds
			// do not all begin on the same frame.
			this.frameIndex = this.frameFor(GameScreen.frameCounter);
		} else {
			this.frameIndex = constants[1];
		}
		this.animFrame = constants[1];
	}

	/**
	 * Reads goal without a null check, so setGoal must have supplied one before this runs with
	 * timer 0.
	 */
	private void updateWalk() {
		if (this.timer == 0) {
			final int posX = this.goal.posX;
			final int posY = this.goal.posY;
			// animFrame and frameSet are made equal here, so the length check and the frame lookup
			// below use the same row.
			this.animFrame = this.frameSet;
			if (this.animations[this.kind].count > 0) {
				this.facing = ((this.posX >= posX) ? constants[1] : constants[0]);
			}
			if (this.aggressive) {
				this.frameIndex += constants[0];
				// Past the row's end the attack is over: the actor goes back to state
				// constants[18] and drops its parent and aim target. It also resets timer so the
				// next approach starts outbound.
				if (this.frameIndex >= this.animations[this.kind].tileRows[this.animFrame].length) {
					this.frameIndex = constants[1];
					this.state = constants[18];
					this.parent = null;
					this.aimTarget = null;
					this.timer = constants[1];
					this.velocityX = constants[1];
				}
				// The effect fires on the row's last frame, once per pass through the animation.
				// cmd 0 spawns through Renderer2, while cmd constants[0] with a non-negative
				// imageSlot queues through EffectPool.
				if (this.frameIndex == this.animations[this.kind].tileRows[this.animFrame].length
						- constants[0]) {
					if (this.cmd == 0) {
						Renderer2.spawnAtPosition(this.imageSlot, posX, posY, constants[0],
								(byte) ((this.facing == 0) ? constants[2] : constants[0]));
					} else if (this.cmd == constants[0] && this.imageSlot >= 0) {
						EffectPool.addABACom(this.imageSlot, posX, posY, (byte) constants[0],
								(short) constants[2],
								(this.facing == 0) ? constants[2] : constants[0]);
					}
				}
				this.frame = this.animations[this.kind].tileRows[this.frameSet][this.frameIndex];
			} else {
				// Without the aggressive flag the effect spawns on every tick the actor is in the
				// outbound phase.
				Renderer2.spawnAtPosition(this.imageSlot, posX, posY, constants[0],
						(byte) ((this.facing == 0) ? constants[2] : constants[0]));
			}
			if (this.animations[this.kind].flags != 0 && !this.grounded && !this.busy && !this.collidable) {
				// Closes a 1/constants[12] share of the gap each tick. Integer division drops any
				// remainder, so a gap smaller than the divisor yields a zero step and the actor
				// stops short.
				this.posX += (posX - this.posX) / constants[12];
			}
			// Leaving home by more than the per-kind range ends the approach and switches timer to
			// the return phase.
			if (this.posX > this.homeX + this.animations[this.kind].kind) {
				this.timer = constants[0];
			}
			if (this.posX < this.homeX - this.animations[this.kind].kind) {
				this.timer = constants[0];
			}
		} else if (this.timer == constants[0]) {
			if (this.animations[this.kind].flags != 0 && !this.grounded && !this.busy && !this.collidable) {
				this.posX += (this.homeX - this.posX) / constants[45];
				this.posY += (this.frameCount - this.posY) / constants[45];
			}
			// Return ends once both axes are within constants[17] of home; the actor then goes
			// back to state constants[18] with its counters cleared.
			if (Trig.abs(this.homeX - this.posX) < constants[17]
					&& Trig.abs(this.frameCount - this.posY) < constants[17]) {
				this.state = constants[18];
				this.frameIndex = constants[1];
				this.timer = constants[1];
				this.velocityX = constants[1];
			}
		}
	}

	public final void setParent(final Actor parent) {
		this.parent = parent;
	}

	/**
	 * Any exception thrown here, for example from a null leftFrame or lockedTarget, is swallowed.
	 * The tick then ends with whatever fields were already changed.
	 */
	private void updateBehavior() {
		try {
			if (GameState.isIdle()) {
				return;
			}
			// A closed actor is knocked back: velocityX comes from leftFrame.direction shifted
			// left by constants[12], and the timer is set to constants[112]. This runs before the
			// busy check, so even busy actors take it.
			if (this.closed) {
				this.state = constants[0];
				this.velocityX = this.leftFrame.direction << constants[12];
				this.timer = constants[112];
				this.cooldown = constants[1];
			}
			if (this.busy) {
				return;
			}
			// Grounded or collidable actors do not move and show frame constants[1].
			if (this.grounded || this.collidable) {
				this.frame = constants[1];
				return;
			}
			switch (this.animations[this.kind].flags) {
				case 0: {
					if (this.kind == constants[21]) {
						this.state = constants[16];
					}
					this.frame = constants[1];
					break;
				}
				case 1:
				case 2:
				case 3: {
					byte step;
					// A step of constants[0] skips one tick in every constants[18] as a slow
					// crawl; the early break also leaves frame unchanged that tick. Larger steps
					// gain a per-actor offset from phase so actors of one kind spread out.
					if ((step = this.animations[this.kind].count) == constants[0]) {
						if (GameScreen.frameCounter % constants[18] == constants[0]) {
							break;
						}
					} else if (step > constants[18]) {
						step += this.phase % constants[18];
					} else if (GameScreen.frameCounter % constants[18] == constants[0]
							&& this.animations[this.kind].count != 0) {
						step -= constants[0];
					}
					this.posX += step * this.facing;
					// Random stop: when the draw over the patrol range equals half of it (range
					// divided by constants[12]), the actor switches to state constants[18] and
					// stamps deadline with the current time.
					if (Trig.randomRange(constants[1], this.animations[this.kind].kind) == this.animations[this.kind].kind
							/ constants[12]) {
						this.state = constants[18];
						this.deadline = System.currentTimeMillis();
					}
					// Patrol bounds are home ± animations[kind].kind; crossing one reverses
					// facing, and the constants[3] and constants[6] kinds also change state.
					if (this.posX > this.homeX + this.animations[this.kind].kind) {
						this.facing = constants[2];
						if (this.kind == constants[3] || this.kind == constants[6]) {
							this.state = constants[16];
							this.timer = constants[1];
						}
					} else if (this.posX < this.homeX - this.animations[this.kind].kind) {
						this.facing = constants[0];
						if (this.kind == constants[3] || this.kind == constants[6]) {
							this.state = constants[16];
							this.timer = constants[1];
						}
					}
					if (this.aggressive) {
						this.frame = this.animations[this.kind].payload[this.frameIndex];
						break;
					}
					// Kinds below constants[3] blink between two frames based on the frame
					// counter; other kinds take their tile from tileAt.
					if (this.kind < constants[3]) {
						this.frame = ((GameScreen.frameCounter % constants[45] > constants[0])
								? constants[1] : constants[0]);
						break;
					}
					this.frame = this.tileAt(GameScreen.frameCounter);
					break;
				}
				case 4: {
					// Kinds below constants[113] fly freely, while higher kinds chase lockedTarget
					// in the else branch.
					if (this.kind < constants[113]) {
						final byte step = (byte) (this.animations[this.kind].count
								+ this.phase % constants[18]);
						this.posX += step * this.facing;
						// Vertical motion runs only on part of each constants[43]-tick cycle, and
						// the four listed kinds never move vertically.
						if (GameScreen.frameCounter % constants[43] > constants[18]
								&& this.kind != constants[114] && this.kind != constants[115]
								&& this.kind != constants[116] && this.kind != constants[117]) {
							this.bobPhase = (byte) constants[2];
							this.posY += step * this.pageIndex;
						}
						if (this.posX > this.homeX + this.animations[this.kind].kind) {
							this.facing = constants[2];
							if (this.kind == constants[4] || this.kind == constants[5]) {
								this.state = constants[16];
							}
							this.timer = constants[1];
						} else if (this.posX < this.homeX - this.animations[this.kind].kind) {
							this.facing = constants[0];
							if (this.kind == constants[4] || this.kind == constants[5]) {
								this.state = constants[16];
							}
							this.timer = constants[1];
						}
						if (this.posY > this.frameCount + constants[47]) {
							this.pageIndex = constants[2];
						} else if (this.posY < this.frameCount
								- (constants[52] + GameScreen.frameCounter % constants[43])) {
							this.pageIndex = constants[0];
						}
						if (this.aggressive) {
							this.frame = this.animations[this.kind].payload[this.frameIndex];
							break;
						}
						if (this.kind < constants[3]) {
							this.frame = ((GameScreen.frameCounter % constants[45] > constants[0])
									? constants[1] : constants[0]);
							break;
						}
						this.frame = this.tileAt(GameScreen.frameCounter);
						break;
					} else {
						if (this.lockedTarget == null) {
							return;
						}
						byte step = this.animations[this.kind].count;
						final byte baseStep = this.animations[this.kind].count;
						// When the target's state is neither constants[0] nor constants[44], a
						// target farther than the range speeds the chaser by constants[18].
						if (this.lockedTarget.state != constants[0]
								&& this.lockedTarget.state != constants[44]) {
							if (distance(this.posX, this.posY, this.lockedTarget.posX,
									this.lockedTarget.posY) > this.animations[this.kind].kind) {
								step += (byte) constants[18];
							}
						}
						step += (byte) (this.phase % constants[18]);
						final byte stepY = (byte) (baseStep + this.phase % constants[18]);
						if (this.lockedTarget.state != constants[0]
								&& this.lockedTarget.state != constants[44]) {
							this.ended = (constants[1] != 0);
							this.paused = (constants[1] != 0);
							if (this.posX > this.homeX + this.animations[this.kind].kind) {
								this.facing = constants[2];
								if (this.kind == constants[4] || this.kind == constants[5]) {
									this.state = constants[16];
								}
								this.timer = constants[1];
							} else if (this.posX < this.homeX - this.animations[this.kind].kind) {
								this.facing = constants[0];
								if (this.kind == constants[4] || this.kind == constants[5]) {
									this.state = constants[16];
								}
								this.timer = constants[1];
							}
						} else if (this.posX - this.homeX >= this.animations[this.kind].kind) {
							this.paused = (constants[0] != 0);
							this.ended = (constants[1] != 0);
						} else if (this.homeX - this.posX >= this.animations[this.kind].kind) {
							this.ended = (constants[0] != 0);
							this.paused = (constants[1] != 0);
						}
						if (this.paused) {
							this.facing = constants[2];
						}
						if (this.ended) {
							this.facing = constants[0];
						}
						this.posX += step * this.facing;
						if (GameScreen.frameCounter % constants[43] > constants[18]
								&& this.kind != constants[114] && this.kind != constants[115]
								&& this.kind != constants[116] && this.kind != constants[117]) {
							this.bobPhase = (byte) constants[2];
							this.posY += stepY * this.pageIndex;
						}
						if (this.posY > this.frameCount + constants[47]) {
							this.pageIndex = constants[2];
						} else if (this.posY < this.frameCount
								- (constants[52] + GameScreen.frameCounter % constants[43])) {
							this.pageIndex = constants[0];
						}
						// Unlike the other branches, an aggressive chaser keeps its previous frame
						// here.
						if (!this.aggressive) {
							if (this.kind < constants[3]) {
								this.frame = ((GameScreen.frameCounter % constants[45] > constants[0])
										? constants[1] : constants[0]);
								break;
							}
							this.frame = this.tileAt(GameScreen.frameCounter);
						}
						break;
					}
				}
				case 5: {
					final byte step = (byte) (this.animations[this.kind].count
							+ this.phase % constants[18]);
					this.posX += step * this.facing;
					// Vertical speed gets an extra term from frame counter plus phase, so the
					// descent rate varies per tick and per actor.
					final byte stepY = (byte) (step
							+ (GameScreen.frameCounter + this.phase) % constants[18]);
					if (GameScreen.frameCounter % constants[43] > constants[18]) {
						this.posY += stepY * this.pageIndex;
					}
					if (this.posX > this.homeX + this.animations[this.kind].kind) {
						this.facing = constants[2];
						if (this.kind == constants[4] || this.kind == constants[5]) {
							this.state = constants[16];
						} else {
							this.state = constants[18];
						}
						this.timer = constants[1];
					} else if (this.posX < this.homeX - this.animations[this.kind].kind) {
						this.facing = constants[0];
						if (this.kind == constants[4] || this.kind == constants[5]) {
							this.state = constants[16];
						} else {
							this.state = constants[18];
						}
						this.timer = constants[1];
					}
					if (this.posY > this.frameCount + constants[47]) {
						this.pageIndex = constants[2];
					} else if (this.posY < this.frameCount
							- (constants[52] + GameScreen.frameCounter % constants[43])) {
						this.pageIndex = constants[0];
					}
					// On hitting the tile map during the later part of the cycle, the actor snaps
					// to the surface and enters state constants[45]. In any case the vertical
					// direction becomes constants[2].
					if (TileMap2.collides(this.posX, this.posY, constants[18])) {
						if (GameScreen.frameCounter % constants[43] > constants[17]) {
							this.posY = TileMap2.surfaceY(this.posY);
							this.state = constants[45];
							this.timer = constants[1];
						}
						this.pageIndex = constants[2];
					}
					if (this.aggressive) {
						this.frame = this.animations[this.kind].payload[this.frameIndex];
						break;
					}
					if (this.kind < constants[3]) {
						this.frame = ((GameScreen.frameCounter % constants[45] > constants[0])
								? constants[12] : constants[0]);
						break;
					}
					this.frame = this.tileAt(GameScreen.frameCounter);
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Works like updateWalk, but the target is parent, replaced by aimTarget when both are set.
	 * With neither set, the target is (constants[1], constants[1]). Facing is always updated here,
	 * and the effect fires at row length minus constants[18], not on the last frame.
	 */
	private void updateFollow() {
		if (this.timer == 0) {
			int targetX = constants[1];
			int targetY = constants[1];
			if (this.parent != null) {
				targetX = this.parent.posX;
				targetY = this.parent.posY;
			}
			if (this.aimTarget != null) {
				targetX = this.aimTarget.posX;
				targetY = this.aimTarget.posY;
			}
			this.animFrame = this.frameSet;
			this.facing = ((this.posX >= targetX) ? constants[1] : constants[0]);
			if (this.aggressive) {
				this.frameIndex += constants[0];
				if (this.frameIndex >= this.animations[this.kind].tileRows[this.animFrame].length) {
					this.frameIndex = constants[1];
					this.state = constants[18];
					this.parent = null;
					this.aimTarget = null;
					this.timer = constants[1];
					this.velocityX = constants[1];
				}
				if (this.frameIndex == this.animations[this.kind].tileRows[this.animFrame].length
						- constants[18]) {
					if (this.cmd == 0) {
						// An imageSlot equal to constants[2] is replaced by constants[144] for the
						// Renderer2 spawn.
						Renderer2.spawnAtPosition(
								(this.imageSlot == constants[2])
										? constants[144] : (int) this.imageSlot,
								targetX, targetY, constants[0],
								(byte) ((this.facing == 0) ? constants[2] : constants[0]));
					} else if (this.cmd == constants[0] && this.imageSlot >= 0) {
						EffectPool.addABACom(this.imageSlot, targetX, targetY, (byte) constants[0],
								(short) constants[2],
								(this.facing == 0) ? constants[2] : constants[0]);
					}
				}
				this.frame = this.animations[this.kind].tileRows[this.frameSet][this.frameIndex];
			}
			if (this.animations[this.kind].flags != 0 && !this.grounded && !this.busy
					&& !this.collidable) {
				this.posX += (targetX - this.posX) / constants[12];
			}
			if (this.posX > this.homeX + this.animations[this.kind].kind) {
				this.timer = constants[0];
			}
			if (this.posX < this.homeX - this.animations[this.kind].kind) {
				this.timer = constants[0];
			}
		} else if (this.timer == constants[0]) {
			if (this.animations[this.kind].flags != 0 && !this.grounded && !this.busy
					&& !this.collidable) {
				this.posX += (this.homeX - this.posX) / constants[45];
				this.posY += (this.frameCount - this.posY) / constants[45];
			}
			if (Trig.abs(this.homeX - this.posX) < constants[17]
					&& Trig.abs(this.frameCount - this.posY) < constants[17]) {
				this.state = constants[18];
				this.frameIndex = constants[1];
				this.timer = constants[1];
				this.velocityX = constants[1];
			}
		}
	}

	// Packs every four characters of constantData into one int, high byte first.
	private static void decodeConstants() {
		// Characters after the last full group of four are ignored. A character above 0xFF would
		// overlap the next byte, because the parts are joined with OR; for example, characters 0,
		// 0, 1, 2 give 258.
		String data = constantData;
		int count = data.length() / 4;
		constants = new int[count];
		for (int index = 0; index < count; index++) {
			constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16
					| data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
		}
	}

	// Latest non-aggressive actor in the scene with the given layer, or null.
	public static Actor findByLayer(int layer) {
		// Scans downward from index size() minus constants[0] to 0, skipping null entries, so
		// among matches the one stored at the higher index wins.
		for (int index = Scene.actors.size() - constants[0]; index >= 0; index--) {
			Actor actor;
			if ((actor = (Actor) Scene.actors.elementAt(index)) != null && actor.layer == layer
					&& !actor.aggressive) {
				return actor;
			}
		}
		return null;
	}
}
