/*
 * Runs one game actor each frame. tick picks an animation frame, moves the actor and, in its
 * attack state, hits a target Unit or NamedRef and spawns effects and missiles through Scheduler
 * and Missile. Behaviour is a state machine on the state field. Every threshold, sprite index,
 * effect id and next-state number comes from the static constants table, and the static entries
 * array supplies per-index sprite data. The fields delay, indexU, frameIndex and counter mean
 * different things in each state, so every transition resets the ones the next state reads. After
 * the state step, tick calls stepTowardTarget, may remove the actor and calls applyState, but an
 * off-map reset in state 1 returns before these.
 */
package game18;

/**
 * Actor.
 */
public final class Actor2 extends GameObject {
	/**
	 * Second kind of target. When cooldown equals constants[0], the attack state aims at its tier
	 * and slot instead of at cell's position, and a close hit sets its enabled flag.
	 */
	private NamedRef stage;
	/**
	 * Set to constants[0] or constants[2] after each approach tick, depending on which side of the
	 * target the actor is. It is also used as a multiplier in missile spawn offsets and passed as
	 * a byte to spawnAtFacing.
	 */
	public int facing = Actor2.constants[0];
	/**
	 * World coordinates. The off-map test compares them with the Game map bounds scaled by
	 * constants[47], and the approach and return code moves them by integer fractions of the
	 * remaining gap.
	 */
	public int posX;
	public int posY;
	/** 是否触发攻击 */
	public boolean fired;
	/**
	 * Cleared at the start of state 1, together with dead3, ceilingHit and chasing.
	 */
	public boolean active;
	/**
	 * While set, dead blocks the horizontal approach, the vertical approach and the walk back
	 * home. ceilingHit and chasing block the horizontal approach and the walk home only.
	 */
	public boolean dead;
	/**
	 * Selects the alternate behaviour set: pixels- and palettes-based animation, a different frame
	 * test when drawing, and the second group of attack effects.
	 */
	public boolean dead2;
	public boolean dead3;
	/**
	 * Hit coordinates passed unchanged to every showDamage and Missile.spawn call, so the receiver
	 * decides what they mean.
	 */
	public int hitX;
	public int hitY;
	/**
	 * Index into entries and the value compared with the many constants slots to pick frames per
	 * actor kind. It must be a valid index into entries before tick runs.
	 */
	public int index;
	/**
	 * Reset from getSpriteSet().width on an off-map respawn. Reaching zero or below forces state
	 * constants[0] unless initPhase equals constants[2], and with removable set it removes the
	 * actor.
	 */
	public int hitPoints;
	/**
	 * Frame to draw. tick counts the actor as drawable only while frame is inside
	 * entries[index].images and that slot is non-null, unless dead2 is set.
	 */
	private int frame;
	public int countQ;
	/**
	 * Passed to Missile.spawn on the dead2 ranged path, while the plain ranged path passes damage
	 * instead. A positive shot also makes removal call BaseTask.release.
	 */
	public short shot;
	public short damage;
	/**
	 * Only its sign is read here. While it is zero or positive, state 3 hands control to
	 * updateMotion instead of its own approach logic.
	 */
	private short delayTimer;
	/**
	 * Cooldown after a tile bounce in state 1. It is set to constants[49] on a bounce and counted
	 * down each tick, so the flag test runs again only once it is back to zero.
	 */
	private int counter;
	/**
	 * Timestamps in milliseconds. bitsC starts the 1200 ms timeout in state 1 for the excluded
	 * kinds. bitsE plus fireDelay is the earliest time state 2 may move to the next state.
	 */
	private long bitsC;
	private long bitsE;
	/**
	 * Chooses the attack target: zero means cell, constants[0] means stage. Any other value leaves
	 * the target at constants[1] for both coordinates.
	 */
	private int cooldown;
	/**
	 * Zeroed in states 1 (on respawn), 2, 4, 5 and 6.
	 */
	private int cooldown2;
	/**
	 * Staggers the wait timers: states 2 and 4 add initPhase modulo a constant to their
	 * thresholds, so actors with different initPhase values leave those states on different ticks.
	 */
	public short initPhase;
	public int state;
	/**
	 * Only its nullness is read here. A non-null value, or an entry kind of zero, lets the state
	 * update run.
	 */
	private SynchronizedVector children;
	public static Unit player;
	/**
	 * Unit this actor attacks. The state-3 target code reads its position when cooldown is zero,
	 * and it is set to null once a pending hit is delivered at the start of a tick.
	 */
	private Unit cell;
	/**
	 * Together with goal, it decides the state-3 branch: if either is non-null, updateSeeking runs
	 * instead.
	 */
	private Actor2 parent;
	/**
	 * Home y: where a state-6 fall lands and where the return phase of state 3 heads. With depth
	 * it forms the home point.
	 */
	public int baseY;
	/**
	 * Horizontal drift added to posX each tick in state 1, where it is pushed away from the range
	 * between constants[2] and constants[0]. In state 3 it counts approach ticks, and passing
	 * constants[54] forces the attack to resolve.
	 */
	private int indexU;
	public static SynchronizedVector image;
	private int baseIndex;
	/**
	 * Reused per state: the vertical speed in states 1 and 6, a wait counter in states 2 and 4,
	 * and a phase flag in state 3 (zero while approaching, constants[0] while walking home).
	 */
	private int delay;
	/**
	 * Position inside the pixels or palettes frame lists. Every reader wraps it back to
	 * constants[1] once it reaches the list length.
	 */
	private int frameIndex;
	private static int sentinel;
	/**
	 * Numeric table behind every comparison, state number, frame number and effect id in tick.
	 * Changing one slot changes every use of it.
	 */
	private static int[] constants;
	private static long fireDelay;
	/**
	 * Per-index sprite data. Fields read here are images, pixels, palettes (at least two rows),
	 * kind and flags.
	 */
	public static SpriteData[] entries;
	public int countAR;
	private Unit goal;
	/**
	 * Home x. It is the centre of the horizontal range that ends an approach, and the x the return
	 * phase eases back to.
	 */
	public int depth;
	/**
	 * Lets tick remove this actor from Game.actors once hitPoints is zero or below.
	 */
	private boolean removable;
	public boolean ceilingHit;
	public boolean chasing;

	public final void tick() {
		// never true
		if (sentinel != sentinel) {
			int copy = sentinel;
		}
		// Decides whether the rest of tick runs. A missing entry, missing images, or an
		// out-of-range or null current image all choose constants[1]. Otherwise the result depends
		// on whether state is non-zero.
		int drawable;
		if (entries[index] == null) {
			drawable = Actor2.constants[1];
		} else if (entries[index].images == null) {
			drawable = Actor2.constants[1];
		} else if (!dead2) {
			if (frame >= entries[index].images.length) {
				drawable = Actor2.constants[1];
			} else if (entries[index].images[frame] == null) {
				drawable = Actor2.constants[1];
			} else {
				drawable = state != 0 ? Actor2.constants[0] : Actor2.constants[1];
			}
		} else {
			drawable = state != 0 ? Actor2.constants[0] : Actor2.constants[1];
		}
		if (drawable != 0) {
			// An actor of one of three kinds with no target is pushed to state constants[8] before
			// the update.
			if ((cell == null) && (index == Actor2.constants[3] || index == Actor2.constants[4] || index == Actor2.constants[5])) {
				state = Actor2.constants[8];
			}
			if (children != null || entries[index].kind == 0) {
				// A hit left pending from the previous tick is delivered once the state is not
				// constants[12]. The cell reference is dropped afterwards, so the same target is
				// not hit twice.
				if (state != Actor2.constants[12] && fired) {
					if (cell != null) {
						cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
						cell = null;
					}
					fired = Actor2.constants[1] != 0;
				}
				// Low hit points override the state chosen earlier. initPhase equal to
				// constants[2] exempts the actor.
				if (hitPoints <= 0 && initPhase != Actor2.constants[2]) {
					state = Actor2.constants[0];
				}
				switch (state) {
					// Falling, drifting and respawning. Kinds constants[13] and constants[14] skip
					// all of it and only wait for the bitsC timeout.
					case 1 : // '\001'
						active = Actor2.constants[1] != 0;
						dead = Actor2.constants[1] != 0;
						dead3 = Actor2.constants[1] != 0;
						ceilingHit = Actor2.constants[1] != 0;
						chasing = Actor2.constants[1] != 0;
						if (index != Actor2.constants[13] && index != Actor2.constants[14]) {
							// Gravity: the speed grows each tick before it is added to posY, so
							// the fall accelerates.
							delay += Actor2.constants[0];
							posY += delay;
							// Drift acceleration depends on the player's level. Above
							// constants[15], the drift grows outward by constants[17] every
							// constants[16] frames. At or below it, the drift shrinks by
							// constants[0] every constants[18] frames. Unit.getInstance() stands
							// in when player is null.
							if (Actor2.player != null) {
								if (Actor2.player.brain != null) {
									if (Actor2.player.brain.stats.level > Actor2.constants[15]) {
										if (GameCanvas.frameCount % Actor2.constants[16] == 0) {
											if (indexU > Actor2.constants[0]) {
												indexU += Actor2.constants[17];
											} else if (indexU < Actor2.constants[2]) {
												indexU -= Actor2.constants[17];
											}
										}
									} else if (GameCanvas.frameCount % Actor2.constants[18] == 0) {
										if (indexU > Actor2.constants[0]) {
											indexU -= Actor2.constants[0];
										} else if (indexU < Actor2.constants[2]) {
											indexU += Actor2.constants[0];
										}
									}
								}
							} else if (Unit.getInstance() != null && Unit.getInstance().brain != null) {
								if (Unit.getInstance().brain.stats.level > Actor2.constants[15]) {
									if (GameCanvas.frameCount % Actor2.constants[16] == 0) {
										if (indexU > Actor2.constants[0]) {
											indexU += Actor2.constants[17];
										} else if (indexU < Actor2.constants[2]) {
											indexU -= Actor2.constants[17];
										}
									}
								} else if (GameCanvas.frameCount % Actor2.constants[18] == 0) {
									if (indexU > Actor2.constants[0]) {
										indexU -= Actor2.constants[0];
									} else if (indexU < Actor2.constants[2]) {
										indexU += Actor2.constants[0];
									}
								}
							}
							posX += indexU;
							// Picks the falling frame by kind: several groups of indices share a
							// frame number, and the final fallback also depends on dead2.
							if (index != Actor2.constants[19] && index != Actor2.constants[20]) {
								if (index != Actor2.constants[3] && index != Actor2.constants[21] && index != Actor2.constants[6] && index != Actor2.constants[4] && index != Actor2.constants[22] && index != Actor2.constants[23]) {
									if (index != Actor2.constants[24] && index != Actor2.constants[25]
										&& index != Actor2.constants[26] && index != Actor2.constants[27]
										&& index != Actor2.constants[28] && index != Actor2.constants[29]
										&& index != Actor2.constants[30]) {
										if (index == Actor2.constants[31] || index == Actor2.constants[32]) {
											frame = Actor2.constants[44];
										} else if (index == Actor2.constants[5]) {
											frame = Actor2.constants[8];
										} else if (index == Actor2.constants[33] || index == Actor2.constants[34]
											|| index == Actor2.constants[35] || index == Actor2.constants[36]
											|| index == Actor2.constants[37] || index == Actor2.constants[38]
											|| index == Actor2.constants[39]) {
											frame = Actor2.constants[12];
										} else if (index == Actor2.constants[40]) {
											frame = Actor2.constants[16];
										} else if (index == Actor2.constants[41]) {
											frame = Actor2.constants[17];
										} else if (index == Actor2.constants[42]) {
											frame = Actor2.constants[43];
										} else {
											frame = dead2 ? Actor2.constants[43] : Actor2.constants[18];
										}
									} else {
										frame = Actor2.constants[45];
									}
								} else {
									frame = Actor2.constants[46];
								}
							} else {
								frame = Actor2.constants[44];
							}
							// Leaving the scaled map bounds resets the actor to a fresh spawn.
							// Speed, drift and position are zeroed, hitPoints is refilled from the
							// sprite set, and state and cooldown2 are reset. The early return
							// skips stepTowardTarget, removal and applyState for this tick.
							if (posY > Game.mapBottom * Actor2.constants[47]
								|| posX < Game.mapLeft * Actor2.constants[47]
								|| posX > Game.mapRight * Actor2.constants[47]) {
								delay = Actor2.constants[1];
								indexU = Actor2.constants[1];
								posX = posY = Actor2.constants[1];
								hitPoints = getSpriteSet().width;
								state = Actor2.constants[1];
								if (index < Actor2.constants[3]) {
									frame = Actor2.constants[1];
								} else {
									frame = tableByte(GameCanvas.frameCount);
								}
								cooldown2 = Actor2.constants[1];
								return;
							} else {
								// Bounce when the tile under the actor has every bit of the
								// constants[18] mask set. A speed above constants[45] is replaced
								// by constants[48]; any other speed is negated. The counter then
								// blocks another bounce for constants[49] ticks.
								if (counter == 0 && (TileMap.tileFlags(posX, posY) & Actor2.constants[18]) == Actor2.constants[18]) {
									delay = delay > Actor2.constants[45] ? Actor2.constants[48] : -delay;
									counter = Actor2.constants[49];
								}
								if (counter > 0) {
									counter -= Actor2.constants[0];
								}
							}
						} else {
							// For the excluded kinds, state returns to constants[1] once more than
							// 1200 ms have passed since bitsC.
							if (System.currentTimeMillis() - bitsC > 1200L) {
								state = Actor2.constants[1];
							}
						}
						break;
					case 2 : // '\002'
						// Waiting state. dead2 actors above index constants[20] animate through
						// pixels; the others use a frame chosen by entries flags.
						cooldown2 = Actor2.constants[1];
						if (dead2 && index > Actor2.constants[20]) {
							if (entries[index].pixels != null) {
								delay += Actor2.constants[0];
								// Advances the pixels animation once every constants[18] frames
								// and wraps it at the list end.
								if (GameCanvas.frameCount % Actor2.constants[18] == 0) {
									frameIndex += Actor2.constants[0];
								}
								if (frameIndex >= entries[index].pixels.length) {
									frameIndex = Actor2.constants[1];
								}
								frame = entries[index].pixels[frameIndex];
								// Leaves the wait only when both timers agree. The tick count must
								// pass constants[43] plus initPhase modulo constants[43], and the
								// clock must reach bitsE plus fireDelay.
								if (delay > Actor2.constants[43] + initPhase % Actor2.constants[43]
									&& System.currentTimeMillis() - (bitsE + Actor2.fireDelay) >= 0L) {
									state = Actor2.constants[17];
									delay = Actor2.constants[1];
								}
							}
						} else {
							// Only flags 0 to 5 are handled. For any other value, frame and delay
							// stay as they are and the actor waits in this state.
							switch (entries[index].flags) {
								case 0 : // '\0'
								case 1 : // '\001'
								case 2 : // '\002'
								case 3 : // '\003'
									if (index != Actor2.constants[19] && index != Actor2.constants[20]) {
										if (index == Actor2.constants[31] || index == Actor2.constants[5]
											|| index == Actor2.constants[21] || index == Actor2.constants[6]
											|| index == Actor2.constants[4] || index == Actor2.constants[22]
											|| index == Actor2.constants[25] || index == Actor2.constants[26]
											|| index == Actor2.constants[32] || index == Actor2.constants[27]) {
											frame = Actor2.constants[0];
										} else if (index == Actor2.constants[3] || index == Actor2.constants[4]) {
											frame = Actor2.constants[44];
										} else if (index == Actor2.constants[42]) {
											frame = Actor2.constants[45];
										} else {
											frame = Actor2.constants[1];
										}
									} else {
										frame = Actor2.constants[0];
									}
									delay += Actor2.constants[0];
									if (delay > Actor2.constants[43] + initPhase % Actor2.constants[43]
										&& System.currentTimeMillis() - (bitsE + Actor2.fireDelay) >= 0L) {
										state = Actor2.constants[17];
									}
									if (dead2) {
										// dead2 actors blink between two frames, based on
										// frameCount modulo constants[50].
										frame = GameCanvas.frameCount % Actor2.constants[50] > Actor2.constants[0]
											? Actor2.constants[1]
											: Actor2.constants[0];
									}
									break;
								case 4 : // '\004'
								case 5 : // '\005'
									if (!dead2) {
										if (index < Actor2.constants[3]) {
											frame = GameCanvas.frameCount % Actor2.constants[45] > Actor2.constants[0]
												? Actor2.constants[1]
												: Actor2.constants[0];
										} else {
											frame = getTableValue(GameCanvas.frameCount);
										}
									} else {
										frame = entries[index].pixels[frameIndex];
									}
									delay += Actor2.constants[0];
									// Flags 4 and 5 ignore the clock and wait only initPhase
									// modulo constants[12] ticks. With initPhase 0, the first tick
									// already passes the test, because delay is incremented first.
									if (delay > initPhase % Actor2.constants[12]) {
										state = Actor2.constants[17];
									}
									break;
							}
						}
						break;
					case 7 : // '\007'
						updateState();
						break;
					case 3 : // '\003'
						// Attack state. Seeking takes over while a parent or goal exists, and
						// updateMotion takes over while delayTimer is zero or positive. Otherwise
						// delay zero means approach and attack, and delay equal to constants[0]
						// means walking back to depth and baseY.
						if (parent == null && goal == null) {
							if (delayTimer < 0) {
								if (dead2 && index > Actor2.constants[20]) {
									if (entries[index].palettes != null) {
										if (delay == 0) {
											int targetX = Actor2.constants[1];
											int targetY = Actor2.constants[1];
											// cell must be non-null when cooldown is zero, because
											// its position is read directly.
											if (cooldown == 0) {
												targetX = cell.posX;
												targetY = cell.posY;
											} else if (cooldown == Actor2.constants[0]) {
												targetX = stage.tier;
												targetY = stage.slot;
											}
											if (GameCanvas.frameCount % Actor2.constants[18] == 0) {
												frameIndex += Actor2.constants[0];
											}
											// Uses palette row constants[0] while the target is
											// far on both axes, and row constants[1] otherwise.
											// Running past the end of a row ends the approach by
											// switching delay to the return phase.
											if (Trig.abs(targetX - posX) >= Actor2.constants[51] && Trig.abs(targetY - posY) >= Actor2.constants[43]) {
												if (frameIndex >= entries[index].palettes[Actor2.constants[0]].length) {
													delay = Actor2.constants[0];
													frameIndex = Actor2.constants[1];
												}
												frame = entries[index].palettes[Actor2.constants[0]][frameIndex];
											} else {
												if (frameIndex >= entries[index].palettes[Actor2.constants[1]].length) {
													delay = Actor2.constants[0];
													frameIndex = Actor2.constants[1];
												}
												frame = entries[index].palettes[Actor2.constants[1]][frameIndex];
											}
										} else if (delay == Actor2.constants[0]) {
											if (entries[index].flags != 0 && !dead && !ceilingHit && !chasing) {
												// Eases toward home by an integer fraction of the
												// gap. If the gap is 100 and the divisor is d, the
												// step is 100/d. The step shrinks as the gap closes
												// and becomes zero once the gap is below d, so
												// arrival is tested with the wider constants[17]
												// window.
												posX += (depth - posX) / Actor2.constants[45];
												posY += (baseY - posY) / Actor2.constants[45];
											}
											// Arriving home resets the phase counters and moves to
											// state constants[18].
											if (Trig.abs(depth - posX) < Actor2.constants[17]
												&& Trig.abs(baseY - posY) < Actor2.constants[17]) {
												state = Actor2.constants[18];
												frameIndex = Actor2.constants[1];
												delay = Actor2.constants[1];
												indexU = Actor2.constants[1];
											}
										}
									}
								} else {
									// Approach frame for non-dead2 actors, chosen by kind. The
									// delay-zero block below may overwrite it.
									if (index != Actor2.constants[19] && index != Actor2.constants[20]) {
										if (index == Actor2.constants[21] || index == Actor2.constants[6]
											|| index == Actor2.constants[4]) {
											frame = Actor2.constants[44];
										} else if (index == Actor2.constants[5]) {
											frame = Actor2.constants[46];
										} else if (index == Actor2.constants[22] || index == Actor2.constants[25]
											|| index == Actor2.constants[26] || index == Actor2.constants[32]
											|| index == Actor2.constants[31] || index == Actor2.constants[28]
											|| index == Actor2.constants[29] || index == Actor2.constants[30]
											|| index == Actor2.constants[7]) {
											frame = Actor2.constants[12];
										} else if (index == Actor2.constants[41]) {
											frame = Actor2.constants[45];
										} else if (index == Actor2.constants[40] || index == Actor2.constants[3]
											|| index == Actor2.constants[5] || index == Actor2.constants[21]
											|| index == Actor2.constants[4] || index == Actor2.constants[42]) {
											frame = resolveFrame(GameCanvas.frameCount);
										} else {
											frame = GameCanvas.frameCount % Actor2.constants[45] > Actor2.constants[0]
												? entries[index].flags != Actor2.constants[17]
												? Actor2.constants[1]
												: Actor2.constants[12]
												: Actor2.constants[0];
										}
									} else {
										frame = Actor2.constants[44];
									}
									if (delay == 0) {
										int targetX = Actor2.constants[1];
										int targetY = Actor2.constants[1];
										if (cooldown == 0) {
											targetX = cell.posX;
											targetY = cell.posY;
										} else if (cooldown == Actor2.constants[0]) {
											targetX = stage.tier;
											targetY = stage.slot;
										}
										// Close horizontally (within either threshold), or flags
										// zero, selects the close-range frame for the kind.
										if (Trig.abs(targetX - posX) < Actor2.constants[47]
											|| Trig.abs(targetX - posX) < Actor2.constants[17]
											|| entries[index].flags == 0) {
											if (index == Actor2.constants[3] || index == Actor2.constants[21]
												|| index == Actor2.constants[6] || index == Actor2.constants[4]) {
												frame = Actor2.constants[44];
											} else if (index == Actor2.constants[5]) {
												frame = Actor2.constants[46];
											} else if (index == Actor2.constants[22] || index == Actor2.constants[25]
												|| index == Actor2.constants[26] || index == Actor2.constants[32]
												|| index == Actor2.constants[31] || index == Actor2.constants[7]) {
												frame = Actor2.constants[12];
											} else if (index == Actor2.constants[40] || index == Actor2.constants[3]
												|| index == Actor2.constants[4] || index == Actor2.constants[42]) {
												frame = resolveFrame(GameCanvas.frameCount);
											} else {
												frame = entries[index].images.length != Actor2.constants[12]
													? Actor2.constants[12]
													: Actor2.constants[1];
											}
										}
										// dead2 actors at close range switch to whichever of
										// frames constants[1] and constants[12] is not the image
										// count.
										if (dead2 && (Trig.abs(targetX - posX) < Actor2.constants[51] || Trig.abs(targetX - posX) < Actor2.constants[43]
											|| entries[index].flags == 0)) {
											frame = entries[index].images.length == Actor2.constants[12] ? Actor2.constants[1] : Actor2.constants[12];
										}
										// dead2 actors then step through a palettes row, with the
										// same near/far choice as above, and this replaces any
										// frame set before.
										if (dead2) {
											frameIndex += Actor2.constants[0];
											if (Trig.abs(targetX - posX) >= Actor2.constants[51] && Trig.abs(targetY - posY) >= Actor2.constants[43]) {
												if (frameIndex >= entries[index].palettes[Actor2.constants[0]].length) {
													frameIndex = Actor2.constants[1];
												}
												frame = entries[index].palettes[Actor2.constants[0]][frameIndex];
											} else {
												if (frameIndex >= entries[index].palettes[Actor2.constants[1]].length) {
													frameIndex = Actor2.constants[1];
												}
												frame = entries[index].palettes[Actor2.constants[1]][frameIndex];
											}
										}
										// Reaching one of the strike frames ends the approach this
										// tick.
										if (frame == Actor2.constants[12] || frame == Actor2.constants[44] || frame == Actor2.constants[46]) {
											delay = Actor2.constants[0];
										}
										if (entries[index].flags != 0 && !dead && !ceilingHit && !chasing) {
											// Horizontal approach covers 1/constants[12] of the
											// gap per tick, but only for non-zero flags and none
											// of dead, ceilingHit or chasing.
											posX += (targetX - posX) / Actor2.constants[12];
										}
										// Leash: leaving depth plus or minus the entry's kind ends
										// the approach.
										if (posX > depth + entries[index].kind) {
											delay = Actor2.constants[0];
										}
										if (posX < depth - entries[index].kind) {
											delay = Actor2.constants[0];
										}
										// Only flags equal to constants[45] or constants[17] also
										// close the vertical gap, at 1/constants[52] per tick.
										if ((entries[index].flags == Actor2.constants[45] || entries[index].flags == Actor2.constants[17])
											&& !dead) {
											posY += (targetY - posY) / Actor2.constants[52];
										}
										indexU += Actor2.constants[0];
										// Resolve the attack if any of these holds: a dead2 actor
										// is within the strike box; the actor is within
										// constants[54] on both axes; the approach has run more
										// than constants[54] ticks; delay was already switched; or
										// the palette animation reached a set frame for sprite
										// counts constants[55] and constants[56].
										if (dead2 && Trig.abs(targetX - posX) < Actor2.constants[51] && Trig.abs(targetY - posY) < Actor2.constants[53]
											|| Trig.abs(targetX - posX) < Actor2.constants[54] && Trig.abs(targetY - posY) < Actor2.constants[54]
											|| indexU > Actor2.constants[54] || delay == Actor2.constants[0]
											|| entries != null && entries[index].palettes != null
											&& frameIndex == entries[index].palettes[Actor2.constants[1]].length - Actor2.constants[18]
											&& (getSpriteSet().count == Actor2.constants[55]
											|| getSpriteSet().count == Actor2.constants[56])) {
											// Once resolved, the attack returns home next tick,
											// whatever happened below.
											delay = Actor2.constants[0];
											if (cooldown == 0) {
												// Melee hit: damage is applied at once, and the
												// effects depend on getSpriteSet().count. When an
												// effect is directional, spawnAt is used if the
												// target is to the right and spawnAtFacing with
												// constants[2] if it is to the left.
												if (dead2 && Trig.abs(targetX - posX) < Actor2.constants[51] && Trig.abs(targetY - posY) < Actor2.constants[53]) {
													cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
													fired = Actor2.constants[1] != 0;
													if (getSpriteSet().count == Actor2.constants[20]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[57], posX, posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[57], posX, posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[19]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[58], posX, posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[58], posX, posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[59]) {
														Scheduler.spawnOn(Actor2.constants[60], cell, Actor2.constants[12]);
													} else if (getSpriteSet().count == Actor2.constants[61]) {
														// Hits on the Unit.getInstance() unit set
														// Game.playerHit; hitTimer is reset either way in
														// this branch.
														if (cell == Unit.getInstance()) {
															Game.playerHit = Actor2.constants[0];
														}
														Game.hitTimer = Actor2.constants[1];
														// Three ground effects: at the target's x and
														// constants[63] to each side, all on the line baseY
														// plus TileMap.groundOffset.
														Scheduler.spawnAt(Actor2.constants[62], cell.posX, baseY + TileMap.groundOffset, Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[62], cell.posX - Actor2.constants[63], baseY + TileMap.groundOffset, Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[62], cell.posX + Actor2.constants[63], baseY + TileMap.groundOffset, Actor2.constants[18]);
													} else if (getSpriteSet().count == Actor2.constants[64]) {
														if (cell == Unit.getInstance()) {
															Game.playerHit = Actor2.constants[0];
															Game.hitTimer = Actor2.constants[1];
														}
														if (cell.posX > posX) {
															// The effect is raised by half of countAR (divided
															// by constants[18]) relative to posY, and the
															// mirrored effect id is picked by side instead of
															// using spawnAtFacing.
															Scheduler.spawnAt(Actor2.constants[65], posX, posY - countAR / Actor2.constants[18] + Actor2.constants[17], Actor2.constants[0]);
														} else {
															Scheduler.spawnAt(Actor2.constants[66], posX, posY - countAR / Actor2.constants[18] + Actor2.constants[17], Actor2.constants[0]);
														}
														Scheduler.spawnAt(Actor2.constants[67], cell.posX, cell.posY - cell.baseIndex / Actor2.constants[18], Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[67], cell.posX - Actor2.constants[63], cell.posY - cell.baseIndex / Actor2.constants[18], Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[67], cell.posX + Actor2.constants[63], cell.posY - cell.baseIndex / Actor2.constants[18], Actor2.constants[18]);
													} else if (getSpriteSet().count == Actor2.constants[68]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[69], posX + countQ / Actor2.constants[18], posY - countAR / Actor2.constants[18] - Actor2.constants[17], Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[69], posX - countQ / Actor2.constants[18], posY - countAR / Actor2.constants[18] - Actor2.constants[17], Actor2.constants[0], (byte) Actor2.constants[2]);
														}
														Scheduler.spawnOn(Actor2.constants[70], cell, Actor2.constants[18]);
													} else if (getSpriteSet().count == Actor2.constants[71]) {
														if (cell == Unit.getInstance()) {
															Game.playerHit = Actor2.constants[0];
															Game.hitTimer = Actor2.constants[1];
														}
														Scheduler.spawnOn(Actor2.constants[72], cell, Actor2.constants[18]);
													} else if (getSpriteSet().count == Actor2.constants[73]
														|| getSpriteSet().count == Actor2.constants[74]) {
														if (cell == Unit.getInstance()) {
															Game.playerHit = Actor2.constants[0];
															Game.hitTimer = Actor2.constants[1];
														}
														Scheduler.spawnOn(Actor2.constants[93], cell, Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX - Actor2.constants[63], cell.posY - Actor2.constants[63], Actor2.constants[0]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX + Actor2.constants[63], cell.posY - Actor2.constants[63], Actor2.constants[0]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX - Actor2.constants[52], cell.posY, Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX + Actor2.constants[52], cell.posY, Actor2.constants[18]);
													} else if (getSpriteSet().count == Actor2.constants[75]
														|| getSpriteSet().count == Actor2.constants[76]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[58], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[58], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
														Scheduler.spawnAtFacing(Actor2.constants[95], posX, posY, Actor2.constants[0], (byte) facing);
														Scheduler.spawnOn(Actor2.constants[72], cell, Actor2.constants[0]);
													} else if (getSpriteSet().count == Actor2.constants[77]
														|| getSpriteSet().count == Actor2.constants[78]) {
														if (cell == Unit.getInstance()) {
															Game.playerHit = Actor2.constants[0];
															Game.hitTimer = Actor2.constants[1];
														}
														Scheduler.spawnOn(Actor2.constants[93], cell, Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX - Actor2.constants[63], cell.posY - Actor2.constants[63], Actor2.constants[0]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX + Actor2.constants[63], cell.posY - Actor2.constants[63], Actor2.constants[0]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX - Actor2.constants[52], cell.posY, Actor2.constants[18]);
														Scheduler.spawnAt(Actor2.constants[94], cell.posX + Actor2.constants[52], cell.posY, Actor2.constants[18]);
													} else if (getSpriteSet().count == Actor2.constants[79]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[80], posX + countQ / Actor2.constants[18], posY - Actor2.constants[17], Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[80], posX - countQ / Actor2.constants[18], posY - Actor2.constants[17], Actor2.constants[0], (byte) Actor2.constants[2]);
														}
														Scheduler.spawnOn(Actor2.constants[72], cell, Actor2.constants[0]);
													} else if (getSpriteSet().count == Actor2.constants[81]
														|| getSpriteSet().count == Actor2.constants[82]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[83], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[83], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
														Scheduler.spawnOn(Actor2.constants[70], cell, Actor2.constants[0]);
													} else if (getSpriteSet().count == Actor2.constants[56]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[83], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[83], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[55]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[58], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[58], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[84]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[85], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[85], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[86]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[77], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[77], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[87]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[57], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[57], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[88]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[77], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[77], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[89]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[90], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[91], cell.posX, cell.posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[90], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
															Scheduler.spawnAt(Actor2.constants[91], cell.posX, cell.posY, Actor2.constants[2]);
														}
													} else if (getSpriteSet().count == Actor2.constants[92]) {
														if (cell.posX > posX) {
															Scheduler.spawnAt(Actor2.constants[90], posX + countQ / Actor2.constants[18], posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[31], cell.posX, cell.posY, Actor2.constants[0]);
														} else {
															Scheduler.spawnAtFacing(Actor2.constants[90], posX - countQ / Actor2.constants[18], posY, Actor2.constants[0], (byte) Actor2.constants[2]);
															Scheduler.spawnAt(Actor2.constants[31], cell.posX, cell.posY, Actor2.constants[2]);
														}
													}
												} else if (Trig.abs(targetX - posX) >= Actor2.constants[47] || Trig.abs(targetY - posY) >= Actor2.constants[53]) {
													if (dead2) {
														if (getSpriteSet().count == Actor2.constants[20]) {
															if (cell.posX > posX) {
																Scheduler.spawnAt(Actor2.constants[24], cell.posX, cell.posY, Actor2.constants[0]);
															} else {
																Scheduler.spawnAtFacing(Actor2.constants[24], cell.posX, cell.posY, Actor2.constants[0], (byte) Actor2.constants[2]);
															}
														} else if (getSpriteSet().count == Actor2.constants[19]) {
															if (cell.posX > posX) {
																Scheduler.spawnAt(Actor2.constants[4], cell.posX, cell.posY, Actor2.constants[0]);
															} else {
																Scheduler.spawnAtFacing(Actor2.constants[4], cell.posX, cell.posY, Actor2.constants[0], (byte) Actor2.constants[2]);
															}
														} else if (getSpriteSet().count == Actor2.constants[59]
															|| getSpriteSet().count == Actor2.constants[61]) {
															// The missile starts in front of the actor: (facing
															// - constants[0]) times constants[53] shifts it
															// sideways, and constants[52] lifts it.
															Missile.spawn(posX + (facing - Actor2.constants[0]) * Actor2.constants[53], posY - Actor2.constants[52], dead2, shot, getSpriteSet().count, hitX, hitY, cell);
														} else if (getSpriteSet().count == Actor2.constants[64]) {
															Scheduler.spawnOn(Actor2.constants[96], cell, Actor2.constants[18]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[68]) {
															if (cell == Unit.getInstance()) {
																Game.playerHit = Actor2.constants[0];
																Game.hitTimer = Actor2.constants[1];
															}
															Scheduler.spawnOn(Actor2.constants[97], cell, Actor2.constants[18]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[71]) {
															Missile.spawn(posX + (facing - Actor2.constants[0]) * Actor2.constants[98], posY - Actor2.constants[98], dead2, shot, getSpriteSet().count, hitX, hitY, cell);
														} else if (getSpriteSet().count == Actor2.constants[73]
															|| getSpriteSet().count == Actor2.constants[74]) {
															if (cell == Unit.getInstance()) {
																Game.playerHit = Actor2.constants[0];
																Game.hitTimer = Actor2.constants[1];
															}
															Scheduler.spawnOn(Actor2.constants[105], cell, Actor2.constants[18]);
															Scheduler.spawnAt(Actor2.constants[106], cell.posX - Actor2.constants[52], cell.posY, Actor2.constants[18]);
															Scheduler.spawnAt(Actor2.constants[106], cell.posX + Actor2.constants[52], cell.posY, Actor2.constants[18]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[75]
															|| getSpriteSet().count == Actor2.constants[76]) {
															if (cell == Unit.getInstance()) {
																Game.playerHit = Actor2.constants[0];
																Game.hitTimer = Actor2.constants[1];
															}
															Scheduler.spawnOn(Actor2.constants[104], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[77]
															|| getSpriteSet().count == Actor2.constants[78]) {
															Missile.spawn(posX + (facing - Actor2.constants[0]) * Actor2.constants[53], posY - Actor2.constants[52], dead2, shot, getSpriteSet().count, hitX, hitY, cell);
														} else if (getSpriteSet().count == Actor2.constants[79]) {
															Scheduler.spawnOn(Actor2.constants[99], cell, Actor2.constants[18]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[81]
															|| getSpriteSet().count == Actor2.constants[82]) {
															Scheduler.spawnOn(Actor2.constants[103], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[56]) {
															// Area hit: the same effect is spawned at the target
															// and constants[17] to each side, then damage is
															// applied once.
															Scheduler.spawnAt(Actor2.constants[93], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[93], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[93], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[55]) {
															Scheduler.spawnAt(Actor2.constants[100], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[100], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[100], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[84]) {
															Scheduler.spawnAt(Actor2.constants[57], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[57], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[57], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[86]) {
															Scheduler.spawnAt(Actor2.constants[85], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[85], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[85], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[87]) {
															Scheduler.spawnAt(Actor2.constants[77], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[77], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[77], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[88]) {
															Scheduler.spawnAt(Actor2.constants[58], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[58], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[58], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[89]) {
															Scheduler.spawnAt(Actor2.constants[101], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[101], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[101], cell, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[91], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														} else if (getSpriteSet().count == Actor2.constants[92]) {
															Scheduler.spawnAt(Actor2.constants[102], cell.posX + Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnAt(Actor2.constants[102], cell.posX - Actor2.constants[17], cell.posY, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[102], cell, Actor2.constants[0]);
															Scheduler.spawnOn(Actor2.constants[31], cell, Actor2.constants[0]);
															fired = Actor2.constants[1] != 0;
															cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
														}
													} else {
														// Plain ranged shot uses damage, not shot, and
														// offsets the start vertically by facing times
														// constants[43].
														Missile.spawn(posX - Actor2.constants[17], posY + facing * Actor2.constants[43], dead2, damage, getSpriteSet().count, hitX, hitY, cell);
													}
													fired = Actor2.constants[1] != 0;
												} else {
													cell.showDamage(hitX, hitY, dead2, getSpriteSet().count);
													fired = Actor2.constants[1] != 0;
												}
											} else if (cooldown == Actor2.constants[0]) {
												if (Trig.abs(targetX - posX) < Actor2.constants[47] && Trig.abs(targetY - posY) < Actor2.constants[53]) {
													stage.enabled = Actor2.constants[0] != 0;
												} else if (dead2) {
													Missile
														.spawnTargeted(posX - Actor2.constants[17], posY
														+ facing * Actor2.constants[43] - Actor2.constants[52], stage);
												} else {
													Missile.spawnTargeted(posX - Actor2.constants[17], posY + facing * Actor2.constants[43], stage);
												}
												fired = Actor2.constants[1] != 0;
											}
										}
										// Faces toward the target after every approach tick, using
										// the target x chosen this tick.
										facing = posX < targetX ? Actor2.constants[0] : Actor2.constants[2];
									} else if (delay == Actor2.constants[0]) {
										if (entries[index].flags != 0 && !dead && !ceilingHit && !chasing) {
											posX += (depth - posX) / Actor2.constants[45];
											posY += (baseY - posY) / Actor2.constants[45];
										}
										if (Trig.abs(depth - posX) < Actor2.constants[17]
											&& Trig.abs(baseY - posY) < Actor2.constants[17]) {
											state = Actor2.constants[18];
											delay = Actor2.constants[1];
											indexU = Actor2.constants[1];
										}
									}
								}
							} else {
								updateMotion();
							}
						} else {
							updateSeeking();
						}
						break;
					case 4 : // '\004'
						// Short pause on frame constants[1]. After constants[63] plus initPhase
						// modulo constants[17] ticks, the actor is lifted by constants[18] and
						// moves to state constants[17].
						cooldown2 = Actor2.constants[1];
						frame = Actor2.constants[1];
						delay += Actor2.constants[0];
						if (delay > Actor2.constants[63] + initPhase % Actor2.constants[17]) {
							posY -= Actor2.constants[18];
							state = Actor2.constants[17];
							delay = Actor2.constants[1];
						}
						break;
					case 8 : // '\b'
						frame = Actor2.constants[1];
						break;
					case 9 : // '\t'
						// Plays the frame sequence from lookupByte, and stays here until that
						// sequence yields constants[0].
						frame = lookupByte(GameCanvas.frameCount);
						if (frame == Actor2.constants[0]) {
							state = Actor2.constants[8];
						}
						break;
					case 6 : // '\006'
						// Drop to the ground: the speed grows each tick, and posY is clamped to
						// baseY on landing, so the actor never ends below its home line.
						cooldown2 = Actor2.constants[1];
						delay += Actor2.constants[0];
						posY += delay;
						if (posY >= baseY) {
							posY = baseY;
							delay = Actor2.constants[1];
							state = Actor2.constants[17];
						}
						break;
					case 5 : // '\005'
						// The frame counter advances every constants[45] frames for dead2 actors.
						// Any exception from reading pixels is caught, so updateBehavior still
						// runs.
						try {
							if (GameCanvas.frameCount % Actor2.constants[45] == 0 && dead2) {
								frameIndex += Actor2.constants[0];
								if (frameIndex > entries[index].pixels.length - Actor2.constants[0]) {
									frameIndex = Actor2.constants[1];
								}
							}
						} catch (Exception exception) {}
						cooldown2 = Actor2.constants[1];
						updateBehavior();
						break;
				}
				// Runs after every state branch except the off-map respawn, which returned
				// earlier.
				stepTowardTarget();
				// Removal needs both removable and no hit points left; BaseTask.release is called
				// only when shot is positive.
				if (removable && hitPoints <= 0) {
					Game.actors.removeElement(this);
					if (shot > 0) {
						BaseTask.release(this);
					}
				}
				// Passes the final state of this tick to applyState with the constants[0] byte.
				applyState((byte) Actor2.constants[0], state);
			}
		}
	}
}
