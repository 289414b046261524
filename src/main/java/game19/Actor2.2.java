/*
 * Moves and animates one creature of the world, whose kind (index) selects its entry in the shared
 * animations table. The constructor records the spawn point homeX/baseY as a leash centre,
 * requests the kind's images once, and for one kind registers a shared Hitbox. updateBehavior
 * wanders, bobs or trails an anchor according to the kind's version. setTarget and setLeader hand
 * over a target for updateApproach or updateFollow, which chase and play attack frames in one
 * phase, then glide home in the other once outside homeX ± type. Every numeric choice reads
 * constants35, which initConstants fills.
 */
package game19;

import javax.microedition.lcdui.Image;

public final class Actor2 extends EntityGroup {
	/**
	 * Shared vector that receives the Hitbox overlay created for the one special kind.
	 */
	public static SyncVector helper;
	private Unit camera;
	public boolean flagC;
	public boolean flagB;
	private Actor2 chaseTarget;
	/**
	 * Follow point that overrides chaseTarget in updateFollow when both are set.
	 */
	private Unit destination;
	public Unit anchor;
	/**
	 * Per-kind animation data indexed by index; tileImages being non-null marks that the images
	 * were already requested.
	 */
	public static TileData[] animations;
	/**
	 * Field initializers run before the constructor body, so constants35 must already be filled
	 * before any Actor2 is built, or this throws NullPointerException.
	 */
	public int facing = constants35[0];
	public int posX;
	public int posY;
	public int health;
	public int index;
	public int state;
	/**
	 * Two-phase cycle used by updateApproach and updateFollow: 0 chases the target, constants35[0]
	 * returns to homeX/baseY.
	 */
	private int phase;
	private static int guard;
	public short jitter;
	private int dirY;
	private static String keyLabel;
	private boolean flagS;
	/**
	 * Static, so each construction of the special kind replaces the previous overlay reference.
	 */
	private static Hitbox overlay;
	public int hashI;
	/**
	 * baseY and homeX hold the spawn point; movement leashes against homeX ± type and the vertical
	 * bob against bands around baseY.
	 */
	public int baseY;
	public int homeX;
	private byte byteAa;
	private short attackType;
	private int animIndex;
	private int velocity;
	public int indexI;
	public boolean active;
	public boolean flagD;
	private int subPhase;
	private long lastTick;
	public short spriteId;
	public short attackRange;
	public boolean aggressive;
	private byte animSet;
	private int animIndex2;
	public boolean blocked;
	public boolean airborne;
	public boolean grounded;
	private long animTime;
	private int baseOffset;
	public Unit home;
	private ItemEntry owner;
	private boolean dying;
	private int frameIndex;
	private byte bobPhase;
	private SyncVector buffer;
	/**
	 * Static and rerolled by every constructor call, so all actors see the value drawn for the
	 * newest one.
	 */
	private static long bitMask;
	/**
	 * flagS and flagT latch a forced facing for anchored followers; they change only at the leash
	 * edges, so between edges the previous turn-back direction persists.
	 */
	private boolean flagT;
	private static int[] constants35;
	private static byte[][] frameBytes;

	public Actor2(short jitterIn, boolean activeIn, boolean blockedIn, boolean far, boolean airborneIn, boolean groundedIn,
			int indexInput, int hashPar, int healthPar, int spriteIdPar, int objIndex, short xPar, short yPar, byte statePar,
			byte rangePar, boolean aggressivePar, boolean dyingPar) {
		dirY = constants35[0];
		buffer = new SyncVector();
		lastTick = 0L;
		frameIndex = constants35[1];
		flagB = constants35[0] != 0;
		flagC = constants35[1] != 0;
		bobPhase = (byte) constants35[2];
		baseOffset = constants35[1];
		active = activeIn;
		blocked = blockedIn;
		flagD = far;
		airborne = airborneIn;
		grounded = groundedIn;
		hashI = hashPar;
		jitter = jitterIn;
		index = indexInput;
		health = healthPar;
		spriteId = (short) spriteIdPar;
		posX = xPar;
		homeX = xPar;
		posY = yPar;
		baseY = yPar;
		// These five kinds start in a fixed state and ignore statePar.
		if (indexInput == constants35[3] || indexInput == constants35[4] || indexInput == constants35[5]
				|| indexInput == constants35[6] || indexInput == constants35[7]) {
			state = constants35[8];
		} else {
			state = statePar;
		}
		indexI = objIndex;
		attackRange = (short) rangePar;
		aggressive = aggressivePar;
		// Hitbox.target is static, so the latest actor of this kind becomes the target.
		if (indexInput == constants35[7]) {
			overlay = new Hitbox(homeX, baseY - constants35[9]);
			helper.addElement(overlay);
			Hitbox.target = this;
		}

		// Requesting images only when the array is null means each kind is requested once; the
		// empty array allocated first stops later actors of the same kind from sending again.
		if (animations[indexInput].tileImages == null) {
			animations[indexInput].tileImages = (new Image[constants35[1]]);
			PacketSender.getInstance().sendByteCmdQ(indexInput);
		}
		bitMask = TrigTables.randomInRange(constants35[10], constants35[11]);
		dying = dyingPar;
	}

	/**
	 * Starts an attack run on the given unit, resetting phase and velocity so updateApproach
	 * begins chasing, and picks the starting frame by kind.
	 */
	public final void setTarget(Unit npcInstance) {
		if (guard != guard) {
			int guardCopy = guard;
		}
		flagB = constants35[0] != 0;
		camera = npcInstance;
		phase = constants35[1];
		velocity = constants35[1];
		state = constants35[12];
		if (index == constants35[19] || index == constants35[20]) {
			frameIndex = constants35[1];
		} else if (index == constants35[3] || index == constants35[21] || index == constants35[6] || index == constants35[4]) {
			frameIndex = constants35[44];
		} else if (index == constants35[107] || index == constants35[108] || index == constants35[109] || index == constants35[110]) {
			frameIndex = constants35[18];
		} else if (index == constants35[5]) {
			frameIndex = constants35[46];
		} else if (index == constants35[25] || index == constants35[27] || index == constants35[28] || index == constants35[30]
				|| index == constants35[29]) {
			frameIndex = constants35[12];
		} else if (index == constants35[26] || index == constants35[33] || index == constants35[41]) {
			frameIndex = constants35[45];
		} else if (index == constants35[40] || index == constants35[3] || index == constants35[5] || index == constants35[21]
				|| index == constants35[4] || index == constants35[42]) {
			frameIndex = lookupFrameValue(GameCanvas.frameCounter);
		} else {
			frameIndex = constants35[1];
		}
		animIndex2 = constants35[1];
	}

	/**
	 * Chase-and-return step toward camera; setTarget must have run first, since phase 0 reads
	 * camera's position directly.
	 */
	private void updateApproach() {
		if (guard != guard) {
			int guardCopy = guard;
		}
		int m, n;

		if (phase == 0) {
			m = camera.posX;
			n = camera.posY;

			animIndex2 = animSet;

			if (animations[index].layer > 0) {
				// Facing is recomputed only for kinds with a positive layer; others keep their
				// current facing while attacking.
				facing = (posX >= m) ? constants35[1] : constants35[0];
			}

			if (aggressive) {
				frameIndex += constants35[0];
				// Running past the frame list ends the attack: state changes, targets clear and
				// the cycle restarts at phase constants35[1].
				if (frameIndex >= animations[index].tileMaps[animIndex2].length) {
					frameIndex = constants35[1];
					state = constants35[18];
					chaseTarget = null;
					destination = null;
					phase = constants35[1];
					velocity = constants35[1];
				}

				// The effect fires on the frame one short of the list length, once per pass;
				// byteAa picks SpriteEffect (0) or AnimatedOverlay (only with a non-negative
				// attackType).
				if (frameIndex == animations[index].tileMaps[animIndex2].length - constants35[0]) {
					if (byteAa == 0) {
						SpriteEffect.spawnAt(attackType, m, n, constants35[0], (byte) (facing == 0 ? constants35[2] : constants35[0]));
					} else if (byteAa == constants35[0] && attackType >= 0) {
						AnimatedOverlay.spawn(attackType, m, n, (byte) constants35[0], (short) constants35[2], facing == 0 ? constants35[2] : constants35[0]);

					}
				}
				// Indexes with animSet, which equals animIndex2 after the copy above.
				animIndex = animations[index].tileMaps[animSet][frameIndex];
			} else {
				// Non-aggressive actors spawn the effect on every phase-0 tick rather than once
				// per frame cycle.
				SpriteEffect.spawnAt(attackType, m, n, constants35[0], (byte) (facing == 0 ? constants35[2] : constants35[0]));
			}

			// Pursuit moves only when airborne and grounded are both clear, as does the return
			// below.
			if (animations[index].version != 0 && blocked == false && airborne == false && grounded == false) {
				// Integer division closes a fraction of the gap each tick and truncates toward
				// zero, so a gap smaller than the divisor yields no movement; for example a gap of
				// 40 with divisor d moves 40/d.
				posX += (m - posX) / constants35[12];
			}

			// Leaving homeX ± type on either side switches to the return phase, leashing the chase
			// to the spawn area.
			if (posX > homeX + animations[index].type) {
				phase = constants35[0];
			}
			if (posX < homeX - animations[index].type) {
				phase = constants35[0];
			}
		} else if (phase == constants35[0]) {
			if (animations[index].version != 0 && blocked == false && airborne == false && grounded == false) {
				posX += (homeX - posX) / constants35[45];
				posY += (baseY - posY) / constants35[45];
			}
			// Both axes must be within constants35[17] before the actor is considered home and the
			// cycle resets.
			if (TrigTables.absInt(homeX - posX) < constants35[17] && TrigTables.absInt(baseY - posY) < constants35[17]) {

				state = constants35[18];
				frameIndex = constants35[1];
				phase = constants35[1];
				velocity = constants35[1];
			}
		}
	}

	public final void setLeader(Actor2 actor2Object) {
		if (guard != guard) {
			int guardCopy = guard;
		}
		chaseTarget = actor2Object;
	}

	/**
	 * Per-tick idle motion. Any exception is swallowed, so a failure part-way leaves the fields as
	 * updated up to that point.
	 */
	private void updateBehavior() {
		if (guard != guard) {
			int guardCopy = guard;
		}
		try {
			if (GameLoop.isIdle()) {
				return;
			}
			// flagC needs home to be set; a null home throws here and the catch below skips the
			// rest of the tick.
			if (flagC) {
				state = constants35[0];
				velocity = (home.facing << constants35[12]);
				phase = constants35[112];
				subPhase = constants35[1];
			}
			if (airborne) {
				return;
			}

			// Blocked or grounded actors freeze on the base frame without moving.
			if (blocked || grounded) {
				animIndex = constants35[1];
				return;
			}
			switch (animations[index].version) {
				case 0:
				{
					if (index == constants35[21]) {
						state = constants35[16];
					}
					animIndex = constants35[1];
				}
					break;

				case 1:
				case 2:
				case 3:
				{
					byte temp3;
					// The layer value is the speed: when it equals constants35[0] some frames are
					// skipped; larger layers add jitter-based variation so actors of one kind
					// drift apart; otherwise the speed drops by one unit on some frames.
					if ((temp3 = animations[index].layer) == constants35[0]) {
						if (GameCanvas.frameCounter % constants35[18] == constants35[0]) {
							return;
						}
					} else if (temp3 > constants35[18]) {
						temp3 += jitter % constants35[18];
					} else if (GameCanvas.frameCounter % constants35[18] == constants35[0] && animations[index].layer != 0) {
						temp3 -= constants35[0];
					}
					posX += temp3 * facing;

					// A random roll over 0..type hitting type/constants35[12] switches to another
					// state and stamps animTime, giving a pause roughly once every type+1 ticks.
					if (TrigTables.randomInRange(constants35[1], animations[index]
							.type) == animations[index].type / constants35[12]) {
						state = constants35[18];
						animTime = System.currentTimeMillis();
					}
					// Crossing the leash edge reverses facing, so the actor paces back and forth
					// around homeX.
					if (posX > homeX + animations[index].type) {
						facing = constants35[2];
						if (index == constants35[3] || index == constants35[6]) {
							state = constants35[16];
							phase = constants35[1];
						}
					} else if (posX < homeX - animations[index].type) {
						facing = constants35[0];
						if (index == constants35[3] || index == constants35[6]) {
							state = constants35[16];
							phase = constants35[1];
						}
					}
					if (aggressive == false) {
						if (index < constants35[3]) {
							animIndex = GameCanvas.frameCounter % constants35[45] > constants35[0] ? constants35[1] : constants35[0];
						} else {
							animIndex = sampleData(GameCanvas.frameCounter);
						}
					} else {
						animIndex = animations[index].palette[frameIndex];
					}
				}
					break;

				case 4:
				{
					// Kinds below constants35[113] wander freely with a vertical bob; the rest
					// trail an anchor unit and stay put while it is null.
					if (index < constants35[113]) {
						byte step = (byte) (animations[index].layer + jitter % constants35[18]);
						posX += step * facing;
						if (GameCanvas.frameCounter % constants35[43] > constants35[18] && index != constants35[114]
								&& index != constants35[115] && index != constants35[116] && index != constants35[117]) {
							bobPhase = (byte) constants35[2];
							// The bob applies only on part of each frameCounter cycle, and the
							// four listed kinds never bob.
							posY += step * dirY;
						}
						if (posX > homeX + animations[index].type) {
							facing = constants35[2];
							if (index == constants35[4] || index == constants35[5]) {
								state = constants35[16];
							}

							phase = constants35[1];
						} else if (posX < homeX - animations[index].type) {
							facing = constants35[0];
							if (index == constants35[4] || index == constants35[5]) {
								state = constants35[16];
							}

							phase = constants35[1];
						}
						if (posY > baseY + constants35[47]) {
							dirY = constants35[2];
						} else if (posY < baseY - (constants35[52] + GameCanvas.frameCounter % constants35[43])) {
							dirY = constants35[0];
						}
						if (aggressive) {
							animIndex = animations[index].palette[frameIndex];
						} else {
							if (index < constants35[3]) {
								animIndex = GameCanvas.frameCounter % constants35[45] > constants35[0] ? constants35[1]
										: constants35[0];
							} else {
								animIndex = sampleData(GameCanvas.frameCounter);
							}
						}
					} else {
						if (anchor == null) {
							return;
						}
						byte layerX = animations[index].layer;
						byte layerY = animations[index].layer;
						// speed up while the anchor is active and out of range
						if (anchor.state != constants35[0] && anchor.state != constants35[44]
								&& distance(posX, posY, anchor.posX, anchor.posY) > animations[index].type) {
							layerX = (byte) (animations[index].layer + constants35[18]);
						}
						byte stepX = (byte) (layerX + jitter % constants35[18]);
						byte stepY = (byte) (layerY + jitter % constants35[18]);
						// In the anchor's resting states the follower latches a turn-back
						// direction at each leash edge instead of reversing facing directly.
						if (anchor.state == constants35[0] || anchor.state == constants35[44]) {
							if (posX - homeX >= animations[index].type) {
								flagS = constants35[0] != 0;
								flagT = constants35[1] != 0;
							} else if (homeX - posX >= animations[index].type) {
								flagT = constants35[0] != 0;
								flagS = constants35[1] != 0;
							}
						} else {
							flagT = constants35[1] != 0;
							flagS = constants35[1] != 0;
							if (posX > homeX + animations[index].type) {
								facing = constants35[2];
								if (index == constants35[4] || index == constants35[5]) {
									state = constants35[16];
								}

								phase = constants35[1];
							} else if (posX < homeX - animations[index].type) {
								facing = constants35[0];
								if (index == constants35[4] || index == constants35[5]) {
									state = constants35[16];
								}

								phase = constants35[1];
							}
						}
						if (flagS) {
							facing = constants35[2];
						}
						if (flagT) {
							facing = constants35[0];
						}
						posX += stepX * facing;

						if (GameCanvas.frameCounter % constants35[43] > constants35[18] && index != constants35[114]
								&& index != constants35[115] && index != constants35[116] && index != constants35[117]) {
							bobPhase = (byte) constants35[2];
							posY += stepY * dirY;
						}
						if (posY > baseY + constants35[47]) {
							dirY = constants35[2];
						} else if (posY < baseY - (constants35[52] + GameCanvas.frameCounter % constants35[43])) {
							dirY = constants35[0];
						}
						// Aggressive anchored followers keep their previous animIndex, since this
						// branch never sets it from the palette.
						if (aggressive == false) {
							if (index < constants35[3]) {
								animIndex = GameCanvas.frameCounter % constants35[45] > constants35[0] ? constants35[1]
										: constants35[0];
							} else {
								animIndex = sampleData(GameCanvas.frameCounter);
							}
						}
					}
				}
					break;

				case 5:
				{
					byte stepX = (byte) (animations[index].layer + jitter % constants35[18]);
					posX += stepX * facing;
					// Vertical speed adds (frameCounter + jitter) % constants35[18] to the
					// horizontal step, so the climb varies per tick and per actor.
					byte stepY = (byte) (stepX + (GameCanvas.frameCounter + jitter) % constants35[18]);
					if (GameCanvas.frameCounter % constants35[43] > constants35[18]) {
						posY += stepY * dirY;
					}
					if (posX > homeX + animations[index].type) {
						facing = constants35[2];

						if (index == constants35[4] || index == constants35[5]) {
							state = constants35[16];
						} else {
							state = constants35[18];
						}
						phase = constants35[1];
					} else if (posX < homeX - animations[index].type) {
						facing = constants35[0];

						if (index == constants35[4] || index == constants35[5]) {
							state = constants35[16];
						} else {
							state = constants35[18];
						}
						phase = constants35[1];
					}
					if (posY > baseY + constants35[47]) {
						dirY = constants35[2];
					} else if (posY < baseY - (constants35[52] + GameCanvas.frameCounter % constants35[43])) {
						dirY = constants35[0];
					}
					// Hitting a tile always flips dirY; on part of the frame cycle it also snaps
					// posY onto the tile and switches state, ending the flight.
					if (Flags.hitsTile(posX, posY, constants35[18])) {
						if (GameCanvas.frameCounter % constants35[43] > constants35[17]) {
							posY = Flags.alignToTile(posY);
							state = constants35[45];
							phase = constants35[1];
						}
						dirY = constants35[2];
					}
					if (aggressive == false) {
						if (index < constants35[3]) {
							// This kind alternates between frames constants35[12] and
							// constants35[0], unlike the other versions.
							animIndex = GameCanvas.frameCounter % constants35[45] > constants35[0] ? constants35[12]
									: constants35[0];
						} else {
							animIndex = sampleData(GameCanvas.frameCounter);
						}
					} else {
						animIndex = animations[index].palette[frameIndex];
					}
				}
					break;
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Like updateApproach but aimed at chaseTarget, or at destination when both are set; with
	 * neither, the aim point is (constants35[1], constants35[1]).
	 */
	private void updateFollow() {
		if (guard != guard) {
			int guardCopy = guard;
		}
		int mx, my;

		if (phase == 0) {
			mx = constants35[1];
			my = constants35[1];

			if (chaseTarget != null) {
				mx = chaseTarget.posX;
				my = chaseTarget.posY;
			}

			if (destination != null) {
				mx = destination.posX;
				my = destination.posY;
			}

			animIndex2 = animSet;

			// Facing is recomputed on every phase-0 tick here, regardless of layer.
			facing = (posX >= mx) ? constants35[1] : constants35[0];

			if (aggressive) {
				frameIndex += constants35[0];

				if (frameIndex >= animations[index].tileMaps[animIndex2].length) {
					frameIndex = constants35[1];
					state = constants35[18];
					chaseTarget = null;
					destination = null;
					phase = constants35[1];
					velocity = constants35[1];
				}

				// This fires one frame earlier than in updateApproach (length minus
				// constants35[18]), and an attackType equal to constants35[2] is replaced by
				// constants35[144].
				if (frameIndex == animations[index].tileMaps[animIndex2].length - constants35[18]) {
					if (byteAa == 0) {
						SpriteEffect.spawnAt(attackType == constants35[2] ? constants35[144]
								: (int) attackType, mx, my, constants35[0], (byte) (facing == 0 ? constants35[2]
										: constants35[0]));
					} else if (byteAa == constants35[0] && attackType >= 0) {
						AnimatedOverlay.spawn(attackType, mx, my, (byte) constants35[0], (short) constants35[2], facing == 0 ? constants35[2] : constants35[0]);

					}
				}

				animIndex = animations[index].tileMaps[animSet][frameIndex];
			}

			// Non-aggressive followers only move; unlike updateApproach, they spawn no effect.
			if (animations[index].version != 0 && blocked == false && airborne == false && grounded == false) {
				posX += (mx - posX) / constants35[12];
			}

			if (posX > homeX + animations[index].type) {
				phase = constants35[0];
			}

			if (posX < homeX - animations[index].type) {
				phase = constants35[0];
			}
		} else if (phase == constants35[0]) {
			if (animations[index].version != 0 && blocked == false && airborne == false && grounded == false) {
				posX += (homeX - posX) / constants35[45];
				posY += (baseY - posY) / constants35[45];
			}

			if (TrigTables.absInt(homeX - posX) < constants35[17] && TrigTables.absInt(baseY - posY) < constants35[17]) {
				state = constants35[18];
				frameIndex = constants35[1];
				phase = constants35[1];
				velocity = constants35[1];
			}
		}
	}

	// Unpacks the constant table: every four chars of keyLabel form one int.
	private static void initConstants() {
		if (guard != guard) {
			int guardCopy = guard;
		}
		String keyString = keyLabel;
		// Trailing characters beyond a multiple of four are dropped. Each character is shifted by
		// 24, 16, 8 or 0 and OR-ed in; for example characters with values 0, 0, 1, 2 give 258.
		int size = keyString.length() / 4;
		constants35 = new int[size];
		for (int idx = 0; idx < size; idx++) {
			constants35[idx] = keyString.charAt(idx * 4) << 24 | keyString.charAt(idx * 4 + 1) << 16 | keyString.charAt(idx * 4 + 2) << 8
					| keyString.charAt(idx * 4 + 3);
		}
	}

	/**
	 * Returns the non-aggressive actor with this spriteId at the highest index of World.actors, or
	 * null if none. Null slots are skipped, and the cast requires every element to be an Actor2.
	 */
	public static Actor2 findBySpriteId(int targetId) {
		if (guard != guard) {
			int guardCopy = guard;
		}
		for (int idx = World.actors.size() - constants35[0]; idx >= 0; idx--) {
			Actor2 entry;
			if ((entry = (Actor2) World.actors.elementAt(idx)) != null && entry.spriteId == targetId && !entry.aggressive) {
				return entry;
			}
		}
		return null;
	}

}
