/*
 * Holds one actor's position, home point, status flags, animation cursor and attack target, and
 * advances it by one tick each time update() is called. update() first works out whether the
 * actor's animation data can be used, then runs one branch of an integer state machine. The
 * branches cover falling and drifting, waiting, approaching a target and striking it, rising, and
 * landing back on the home height, and some branches hand off to follow, walk, behaviour and state
 * helpers. Animation data comes from the static animations table indexed by kind, and every
 * threshold and code comes from the static constants array. After the state step the actor moves
 * toward its target, leaves Game.actors if it has died with removeOnDeath set, and reports its
 * state through setAnimState.
 */
package game22;

/**
 * Instances read the static constants array while their fields are being set up, because facing is
 * initialised from constants[0]. That array therefore has to be filled before the first Actor is
 * constructed, and the animations table has to be filled before the first update.
 */
public final class Actor extends EntryList {
    /**
     * Status flag cleared at the start of state 1. Together with frozen and slowed, it stops the
     * horizontal steps toward the target and toward home in state 3.
     */
    public boolean rooted;
    /**
     * Target used when targetKind equals constants[0]. Its x and y become the approach point, and
     * getting close enough sets its reached flag instead of dealing a hit.
     */
    private TargetObject targetObject;
    /**
     * Shared table of every threshold, frame index, state code, effect id and offset this class
     * uses. Entries are read by position, so inserting or reordering values changes behaviour
     * throughout update().
     */
    private static int[] constants;
    /**
     * Cursor into a frameSequence or into one row of directionFrames. Each branch that advances it
     * wraps it back to constants[1] once it runs past the row length.
     */
    private int anim_index;
    /**
     * Set when a hit is queued. At the top of the next update the queued hit lands on targetUnit
     * unless state equals constants[12]. After the hit, the flag is rewritten from constants[1].
     */
    public boolean attackPending;
    private static int guard;
    /**
     * Animation frame index picked each tick by the state branches. For non-aggressive actors it
     * is also checked against the kind's frames array to decide whether the actor is drawable.
     */
    private int frame;
    /**
     * Per-actor offset added as phase % n to several wait thresholds, so actors of the same kind
     * can change state on different ticks. Because phase is a short, a negative phase gives a
     * remainder of zero or less, which shortens the wait. An actor whose phase equals constants[2]
     * is not forced into the death state by low health.
     */
    public short phase;
    public static SyncVector defaultTexture;
    /**
     * Vertical home point. State 6 lands on it, state 3 returns to it, and ground-level attack
     * effects are placed at homeY plus TileMap2.groundOffset.
     */
    public int homeY;
    /**
     * Switches the actor to frameSequence and directionFrames animations. It also enables the
     * close-range strike in state 3 and makes ranged attacks use primaryPower instead of
     * secondaryPower.
     */
    public boolean aggressive;
    /**
     * Current state code, dispatched by the switch in update(). Codes 1 to 9 have branches, and
     * any other value falls through with no state step.
     */
    public int state;
    /**
     * Power passed to Projectile.fire when a non-aggressive actor attacks from range.
     */
    public short secondaryPower;
    /**
     * Divided by constants[18] to offset muzzle effects to the side of the actor that faces the
     * target.
     */
    public int bodyWidth;
    /**
     * Direction sign, either constants[0] or constants[2]. It is set from posX < targetX at the
     * end of each approach tick. Projectile spawn points add (facing - constants[0]) times an
     * offset, so when facing equals constants[0] the horizontal offset is zero.
     */
    public int facing = Actor.constants[0];
    /**
     * Effect code forwarded unchanged to takeHit and Projectile.fire.
     */
    public int hitEffect;
    /**
     * Horizontal home point. The approach in state 3 is limited to homeX plus or minus the kind's
     * range, and the return step pulls posX back toward it.
     */
    public int homeX;
    public boolean stunned;
    /**
     * Counter with more than one role, depending on state. It is the vertical speed in states 1
     * and 6 and the wait counter in states 2 and 4. In state 3 it is a mode switch: 0 means
     * approach and constants[0] means return home.
     */
    private int drift_tick;
    /**
     * Power of projectiles fired by aggressive actors. When it is positive, a dead actor that is
     * removed is also handed to ActorPool.release.
     */
    public short primaryPower;
    public int posX;
    private int idleTicks;
    private int layer;
    /**
     * Added to groundY to form the millisecond time that state 2 must reach before it may change
     * state.
     */
    private static long baseTime;
    /**
     * At zero or below, the state is forced to constants[0] (unless phase equals constants[2]),
     * and the actor is removed when removeOnDeath is set. It is refilled from getSheet().offset
     * when the actor leaves the playfield in state 1.
     */
    public int health;
    /**
     * State 3 runs its own approach logic only while this is negative. A value of zero or more
     * sends state 3 to updateWalk instead.
     */
    private short groundFacing;
    /**
     * Index into animations, and the value that all the per-kind frame choices compare against
     * entries of constants.
     */
    public int kind;
    /**
     * Selects the approach target. 0 means targetUnit and constants[0] means targetObject. Any
     * other value leaves the target coordinates at constants[1].
     */
    private int targetKind;
    /**
     * When null, the state step runs only for kinds whose animation range is 0.
     */
    private SyncVector texture;
    /**
     * Per-kind animation data indexed by kind. A null entry, or an entry with null frames, sets
     * the drawable flag from constants[1].
     */
    public static Level2[] animations;
    public int posY;
    /**
     * State 3 uses its own approach only while both leader and linkedUnit are null. Otherwise it
     * defers to updateFollow.
     */
    private Actor leader;
    public boolean frozen;
    /**
     * Start time for the timed wait in state 1. Kinds constants[13] and constants[14] switch to
     * state constants[1] once more than 1200 ms have passed since this moment.
     */
    private long stateStartTime;
    /**
     * Horizontal speed in state 1. In state 3 it counts approach ticks, and once it exceeds
     * constants[54] the attack step runs. Both returning home and leaving the playfield set it to
     * constants[1].
     */
    private int h_drift;
    public boolean poisoned;
    /**
     * Ticks left before state 1 may bounce again off a flagged tile. It is set when a bounce
     * happens and counts down by constants[0] per tick.
     */
    private int cooldown;
    private Unit linkedUnit;
    public boolean slowed;
    public int bodyHeight;
    public int hitPower;
    /**
     * Millisecond timestamp that, with baseTime added, gates the move out of state 2.
     */
    private long groundY;
    /**
     * Unit that receives takeHit and the hit effects. It is set to null right after a queued hit
     * lands at the top of update(), so that queued hit cannot be applied to it twice.
     */
    private Unit targetUnit;
    /**
     * When set, an actor whose health has dropped to zero or below is removed from Game.actors at
     * the end of update().
     */
    private boolean removeOnDeath;
    /**
     * When non-null, its movement speed controls the horizontal drift in state 1. Otherwise
     * Unit.getInstance() is used.
     */
    public static Unit player;

    // Per-frame update: runs the actor's state machine, picks its animation frame and resolves its attacks.
    public final void update() {
        if (guard != guard) {
            int value = guard;
        }
        // Drawable flag: the state machine and every later step run only when this ends up
        // non-zero. It takes constants[1] when the kind's animation data or current frame is
        // missing, and otherwise depends only on whether state is non-zero.
        int drawable;
        // A kind with no animation entry, or with a null frames array, cannot be drawn. Both cases
        // give constants[1].
        if (animations[this.kind] == null) {
            drawable = constants[1];
        } else if (animations[this.kind].frames == null) {
            drawable = constants[1];
        } else if (!aggressive) {
            if (frame >= animations[this.kind].frames.length) {
                drawable = constants[1];
            } else if (animations[this.kind].frames[frame] == null) {
                drawable = constants[1];
            } else {
                drawable = state != 0 ? constants[0] : constants[1];
            }
        } else {
            drawable = state != 0 ? constants[0] : constants[1];
        }
        // Everything below is skipped for an actor whose drawable flag is zero, including
        // moveTowardTarget, removal and setAnimState.
        if (drawable != 0) {
            // Kinds constants[3], constants[4] and constants[5] are put into state constants[8]
            // whenever they have no targetUnit, before any other step this tick.
            if (this.targetUnit == null && (this.kind == constants[3] || this.kind == constants[4] || this.kind == constants[5])) {
                state = constants[8];
            }
            // The state step runs only for actors that have a texture, or whose kind's range is 0.
            if (texture != null || animations[this.kind].range == 0) {
                // A hit queued on an earlier tick lands here, before the state switch, unless the
                // current state is constants[12]. If targetUnit is null there is no hit, but
                // attackPending is still rewritten, so the queued hit is dropped rather than kept.
                if (state != constants[12] && attackPending) {
                    if (this.targetUnit != null) {
                        this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                        this.targetUnit = null;
                    }
                    attackPending = constants[1] != 0;
                }
                // Health is checked before the switch so that a dying actor goes straight to state
                // constants[0] on the same tick. An actor whose phase equals constants[2] keeps
                // its current state.
                if (health <= 0 && phase != constants[2]) {
                    state = constants[0];
                }
                switch (state) {
                    // Falling and drifting. Every status effect flag is reset from constants[1]
                    // first, so an actor in this state carries no stun, freeze, poison, slow or
                    // root.
                    case 1:
                        stunned = constants[1] != 0;
                        frozen = constants[1] != 0;
                        poisoned = constants[1] != 0;
                        slowed = constants[1] != 0;
                        rooted = constants[1] != 0;
                        // All kinds except constants[13] and constants[14] fall and drift. Those
                        // two kinds only wait out the 1200 ms timer further down.
                        if (this.kind != constants[13] && this.kind != constants[14]) {
                            // drift_tick works as a speed that grows by constants[0] each tick and
                            // is added to posY, so the fall speeds up. With a step s, after n
                            // ticks the speed is n·s and the actor has moved s·n(n+1)/2.
                            drift_tick += constants[0];
                            posY += drift_tick;
                            // The local player's movement speed decides how h_drift changes. When
                            // player is set but its movement is null, h_drift is left alone rather
                            // than falling back to Unit.getInstance().
                            if (player != null) {
                                if (player.movement != null) {
                                    // Above the speed threshold constants[15], every
                                    // constants[16]th frame adds constants[17] to h_drift when it
                                    // is above constants[0], and subtracts constants[17] when it
                                    // is below constants[2]. At or below the threshold, every
                                    // constants[18]th frame steps it by constants[0] the other
                                    // way. Values between the two bounds are never changed.
                                    if (player.movement.equipment.speed > constants[15]) {
                                        if (GameScreen.frameCounter % constants[16] == 0) {
                                            if (h_drift > constants[0]) {
                                                h_drift += constants[17];
                                            } else if (h_drift < constants[2]) {
                                                h_drift -= constants[17];
                                            }
                                        }
                                    } else if (GameScreen.frameCounter % constants[18] == 0) {
                                        if (h_drift > constants[0]) {
                                            h_drift -= constants[0];
                                        } else if (h_drift < constants[2]) {
                                            h_drift += constants[0];
                                        }
                                    }
                                }
                            } else if (Unit.getInstance() != null && Unit.getInstance().movement != null) {
                                // Same drift rule as the player branch, using the singleton unit's
                                // speed when no player is set.
                                if (Unit.getInstance().movement.equipment.speed > constants[15]) {
                                    if (GameScreen.frameCounter % constants[16] == 0) {
                                        if (h_drift > constants[0]) {
                                            h_drift += constants[17];
                                        } else if (h_drift < constants[2]) {
                                            h_drift -= constants[17];
                                        }
                                    }
                                } else if (GameScreen.frameCounter % constants[18] == 0) {
                                    if (h_drift > constants[0]) {
                                        h_drift -= constants[0];
                                    } else if (h_drift < constants[2]) {
                                        h_drift += constants[0];
                                    }
                                }
                            }
                            // The horizontal drift is applied after it is adjusted, so a change
                            // made on this tick already moves the actor on this tick.
                            posX += h_drift;
                            Actor self;
                            int nextFrame;
                            // The falling frame is chosen by groups of kinds. A kind that is in
                            // none of the listed groups gets constants[43] when aggressive and
                            // constants[18] otherwise.
                            if (this.kind != constants[19] && this.kind != constants[20]) {
                                if (this.kind != constants[3] && this.kind != constants[21] && this.kind != constants[6]
                                        && this.kind != constants[4] && this.kind != constants[22]
                                        && this.kind != constants[23]) {
                                    if (this.kind != constants[24] && this.kind != constants[25]
                                            && this.kind != constants[26] && this.kind != constants[27]
                                            && this.kind != constants[28] && this.kind != constants[29]
                                            && this.kind != constants[30]) {
                                        if (this.kind != constants[31] && this.kind != constants[32]) {
                                            if (this.kind == constants[5]) {
                                                self = this;
                                                nextFrame = constants[8];
                                            } else if (this.kind != constants[33] && this.kind != constants[34]
                                                    && this.kind != constants[35] && this.kind != constants[36]
                                                    && this.kind != constants[37] && this.kind != constants[38]
                                                    && this.kind != constants[39]) {
                                                if (this.kind == constants[40]) {
                                                    self = this;
                                                    nextFrame = constants[16];
                                                } else if (this.kind == constants[41]) {
                                                    self = this;
                                                    nextFrame = constants[17];
                                                } else if (this.kind == constants[42]) {
                                                    self = this;
                                                    nextFrame = constants[43];
                                                } else {
                                                    self = this;
                                                    nextFrame = aggressive ? constants[43] : constants[18];
                                                }
                                            } else {
                                                self = this;
                                                nextFrame = constants[12];
                                            }
                                        } else {
                                            self = this;
                                            nextFrame = constants[44];
                                        }
                                    } else {
                                        self = this;
                                        nextFrame = constants[45];
                                    }
                                } else {
                                    self = this;
                                    nextFrame = constants[46];
                                }
                            } else {
                                self = this;
                                nextFrame = constants[44];
                            }
                            // self is always this. The branches above only pick which frame value
                            // is assigned.
                            self.frame = nextFrame;
                            // Playfield bounds are kept in different units from positions and are
                            // scaled by constants[47] here. The actor keeps falling while posY is
                            // at or below the scaled top and posX lies within the scaled left and
                            // right edges.
                            if (posY <= Game.boundTop * constants[47] && posX >= Game.boundLeft * constants[47]
                                    && posX <= Game.boundRight * constants[47]) {
                                // A bounce happens when the cooldown is zero and the tile flags
                                // contain every bit of constants[18]. drift_tick is then flipped
                                // in sign, or replaced by constants[48] when it is above
                                // constants[45]. The cooldown is set to constants[49] and is
                                // decremented once on the same tick, so the next bounce check
                                // comes constants[49]/constants[0] ticks later.
                                if (cooldown == 0 && (TileMap2.tileFlags(posX, posY) & constants[18]) == constants[18]) {
                                    drift_tick = drift_tick > constants[45] ? constants[48] : -drift_tick;
                                    cooldown = constants[49];
                                }
                                if (cooldown > 0) {
                                    cooldown -= constants[0];
                                }
                                // Staying inside the bounds ends this tick's state step here, and
                                // the reset below is skipped.
                                break;
                            }
                            // Leaving the playfield resets the actor. Both speeds and both
                            // coordinates are set from constants[1], health is refilled from the
                            // sheet's offset, and state becomes constants[1].
                            drift_tick = constants[1];
                            h_drift = constants[1];
                            posX = posY = constants[1];
                            health = getSheet().offset;
                            state = constants[1];
                            // Kinds below constants[3] restart at frame constants[1]. Higher kinds
                            // get a frame from respawnFrame based on the global frame counter.
                            if (this.kind < constants[3]) {
                                frame = constants[1];
                            } else {
                                frame = respawnFrame(GameScreen.frameCounter);
                            }
                            idleTicks = constants[1];
                            // This return skips moveTowardTarget, the removal check and
                            // setAnimState for the tick on which the reset happens.
                            return;
                        }
                        // Timed wait for kinds constants[13] and constants[14]. The comparison is
                        // strictly greater, so exactly 1200 ms elapsed is not yet enough.
                        if (System.currentTimeMillis() - stateStartTime > 1200L) {
                            state = constants[1];
                        }
                        break;
                    // Waiting before the next move. Aggressive kinds above constants[20] play
                    // their frame sequence, while all others pick a frame by move type. Both count
                    // drift_tick up toward a threshold.
                    case 2:
                        idleTicks = constants[1];
                        if (aggressive && this.kind > constants[20]) {
                            // A null frameSequence leaves the actor unchanged for this tick, and
                            // the counter does not advance either.
                            if (animations[this.kind].frameSequence != null) {
                                drift_tick += constants[0];
                                if (GameScreen.frameCounter % constants[18] == 0) {
                                    anim_index += constants[0];
                                }
                                // anim_index advances only on every constants[18]th frame, but it
                                // is wrapped on every tick, so the array index below stays within
                                // bounds.
                                if (anim_index >= animations[this.kind].frameSequence.length) {
                                    anim_index = constants[1];
                                }
                                frame = animations[this.kind].frameSequence[anim_index];
                                // Two conditions must both hold before the move to state
                                // constants[17]. The tick count must exceed constants[43] + phase
                                // % constants[43], and the clock must have reached groundY +
                                // baseTime. For example, with a base of 10 and a phase of 23 the
                                // wait is 13 ticks. The time is checked as a difference compared
                                // with zero rather than by comparing the two values directly.
                                if (drift_tick > constants[43] + phase % constants[43]
                                        && System.currentTimeMillis() - (groundY + baseTime) >= 0L) {
                                    state = constants[17];
                                    drift_tick = constants[1];
                                }
                            }
                            break;
                        }
                        // Move types 0 to 3 share one frame rule and the timed threshold. Types 4
                        // and 5 use a shorter threshold based on phase alone. Any other move type
                        // does nothing in this state.
                        switch (animations[this.kind].moveType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // The still frame is chosen by kind group. Kind constants[42] uses
                                // constants[45], and any kind not listed uses constants[1].
                                if (this.kind != constants[19] && this.kind != constants[20]) {
                                    if (this.kind != constants[31] && this.kind != constants[5]
                                            && this.kind != constants[21] && this.kind != constants[6]
                                            && this.kind != constants[4] && this.kind != constants[22]
                                            && this.kind != constants[25] && this.kind != constants[26]
                                            && this.kind != constants[32] && this.kind != constants[27]) {
                                        if (this.kind != constants[3] && this.kind != constants[4]) {
                                            if (this.kind == constants[42]) {
                                                frame = constants[45];
                                            } else {
                                                int kind = this.kind;
                                                frame = constants[1];
                                            }
                                        } else {
                                            frame = constants[44];
                                        }
                                    } else {
                                        frame = constants[0];
                                    }
                                } else {
                                    frame = constants[0];
                                }
                                // Uses the same threshold and clock gate as the frame-sequence
                                // branch above, but drift_tick is not reset to constants[1] on
                                // this path when the state changes.
                                drift_tick += constants[0];
                                if (drift_tick > constants[43] + phase % constants[43]
                                        && System.currentTimeMillis() - (groundY + baseTime) >= 0L) {
                                    state = constants[17];
                                }
                                // Aggressive actors replace the chosen frame with a two-frame
                                // blink. It shows constants[1] while frameCounter % constants[50]
                                // is above constants[0], and constants[0] otherwise.
                                if (aggressive) {
                                    frame = GameScreen.frameCounter % constants[50] > constants[0] ? constants[1] : constants[0];
                                }
                                break;
                            case 4:
                            case 5:
                                // Non-aggressive kinds below constants[3] blink on a constants[45]
                                // cycle. Higher kinds get their frame from waitFrame.
                                if (!aggressive) {
                                    if (this.kind < constants[3]) {
                                        frame = GameScreen.frameCounter % constants[45] > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        frame = waitFrame(GameScreen.frameCounter);
                                    }
                                } else {
                                    // anim_index is not advanced on this path, so an aggressive
                                    // actor holds whichever sequence frame the cursor last pointed
                                    // at.
                                    frame = animations[this.kind].frameSequence[anim_index];
                                }
                                drift_tick += constants[0];
                                // The threshold here is phase % constants[12] with no base added,
                                // so an actor whose phase is a multiple of constants[12] moves on
                                // after its first counted tick.
                                if (drift_tick > phase % constants[12]) {
                                    state = constants[17];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Approach, strike and return. An actor with a leader or linked unit follows,
                    // and one with groundFacing of zero or more walks. Otherwise drift_tick 0
                    // approaches the target and drift_tick constants[0] walks back home.
                    case 3:
                        if (leader == null && linkedUnit == null) {
                            if (groundFacing < 0) {
                                // Aggressive kinds above constants[20] take this branch. In the
                                // approach mode it only plays direction animations: it does not
                                // move toward the target and deals no damage.
                                if (aggressive && this.kind > constants[20]) {
                                    if (animations[this.kind].directionFrames != null) {
                                        // Approach mode. The target coordinates are read from
                                        // targetUnit or targetObject depending on targetKind.
                                        if (drift_tick == 0) {
                                            int targetX = constants[1];
                                            int targetY = constants[1];
                                            if (targetKind == 0) {
                                                targetX = this.targetUnit.x;
                                                targetY = this.targetUnit.y;
                                            } else if (targetKind == constants[0]) {
                                                targetX = targetObject.x;
                                                targetY = targetObject.y;
                                            }
                                            if (GameScreen.frameCounter % constants[18] == 0) {
                                                anim_index += constants[0];
                                            }
                                            // Row constants[0] of directionFrames is used only
                                            // when the target is at least constants[51] away
                                            // horizontally and at least constants[43] away
                                            // vertically. Otherwise row constants[1] plays. When
                                            // the row runs out, anim_index wraps and the mode
                                            // switches to returning home.
                                            if (Trig.abs(targetX - posX) >= constants[51] && Trig.abs(targetY - posY) >= constants[43]) {
                                                if (anim_index >= animations[this.kind].directionFrames[constants[0]].length) {
                                                    drift_tick = constants[0];
                                                    anim_index = constants[1];
                                                }
                                                frame = animations[this.kind].directionFrames[constants[0]][anim_index];
                                                break;
                                            }
                                            if (anim_index >= animations[this.kind].directionFrames[constants[1]].length) {
                                                drift_tick = constants[0];
                                                anim_index = constants[1];
                                            }
                                            frame = animations[this.kind].directionFrames[constants[1]][anim_index];
                                            break;
                                        }
                                        // Return mode. Each tick the actor moves 1/constants[45]
                                        // of the remaining gap, rounded toward zero. The step
                                        // becomes 0 once the gap is smaller than the divisor, so
                                        // arrival is decided by the constants[17] window below
                                        // rather than by reaching home exactly.
                                        if (drift_tick == constants[0]) {
                                            // A move type of 0, or any of frozen, slowed or
                                            // rooted, blocks the pull toward home. Such an actor
                                            // finishes returning only if it is already within the
                                            // window.
                                            if (animations[this.kind].moveType != 0 && !frozen && !slowed && !rooted) {
                                                posX += (homeX - posX) / constants[45];
                                                posY += (homeY - posY) / constants[45];
                                            }
                                            // Arriving within constants[17] on both axes enters
                                            // state constants[18] and clears the cursor and both
                                            // counters, ready for the next cycle.
                                            if (Trig.abs(homeX - posX) < constants[17] && Trig.abs(homeY - posY) < constants[17]) {
                                                state = constants[18];
                                                anim_index = constants[1];
                                                drift_tick = constants[1];
                                                h_drift = constants[1];
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Frame for the approach, chosen by kind group. Kind constants[41]
                                // uses constants[45], several kinds use approachFrame, and the
                                // rest use a constants[45]-cycle blink.
                                Actor self;
                                int nextFrame;
                                if (this.kind != constants[19] && this.kind != constants[20]) {
                                    if (this.kind != constants[21] && this.kind != constants[6]
                                            && this.kind != constants[4]) {
                                        if (this.kind == constants[5]) {
                                            self = this;
                                            nextFrame = constants[46];
                                        } else if (this.kind != constants[22] && this.kind != constants[25]
                                                && this.kind != constants[26] && this.kind != constants[32]
                                                && this.kind != constants[31] && this.kind != constants[28]
                                                && this.kind != constants[29] && this.kind != constants[30]
                                                && this.kind != constants[7]) {
                                            if (this.kind == constants[41]) {
                                                self = this;
                                                nextFrame = constants[45];
                                            } else if (this.kind != constants[40] && this.kind != constants[3]
                                                    && this.kind != constants[5] && this.kind != constants[21]
                                                    && this.kind != constants[4] && this.kind != constants[42]) {
                                                self = this;
                                                // During the blink, move type constants[17] shows
                                                // constants[12] in place of constants[1] on the off
                                                // frame.
                                                nextFrame = GameScreen.frameCounter % constants[45] > constants[0]
                                                        ? animations[this.kind].moveType == constants[17] ? constants[12]
                                                        : constants[1] : constants[0];
                                            } else {
                                                self = this;
                                                nextFrame = approachFrame(GameScreen.frameCounter);
                                            }
                                        } else {
                                            self = this;
                                            nextFrame = constants[12];
                                        }
                                    } else {
                                        self = this;
                                        nextFrame = constants[44];
                                    }
                                } else {
                                    self = this;
                                    nextFrame = constants[44];
                                }
                                self.frame = nextFrame;
                                // Approach tick. In order it chooses the frame, steps toward the
                                // target, checks the leash and the trigger, possibly attacks, then
                                // turns to face the target.
                                if (drift_tick == 0) {
                                    int targetX = constants[1];
                                    int targetY = constants[1];
                                    if (targetKind == 0) {
                                        targetX = this.targetUnit.x;
                                        targetY = this.targetUnit.y;
                                    } else if (targetKind == constants[0]) {
                                        targetX = targetObject.x;
                                        targetY = targetObject.y;
                                    }
                                    // Close range means a horizontal gap below constants[47] or
                                    // below constants[17], which together means below the larger
                                    // of the two, or a stationary move type 0. It selects a
                                    // close-range frame.
                                    if (Trig.abs(targetX - posX) < constants[47] || Trig.abs(targetX - posX) < constants[17]
                                            || animations[this.kind].moveType == 0) {
                                        Actor actor;
                                        int closeFrame;
                                        if (this.kind != constants[3] && this.kind != constants[21]
                                                && this.kind != constants[6] && this.kind != constants[4]) {
                                            if (this.kind == constants[5]) {
                                                actor = this;
                                                closeFrame = constants[46];
                                            } else if (this.kind != constants[22] && this.kind != constants[25]
                                                    && this.kind != constants[26] && this.kind != constants[32]
                                                    && this.kind != constants[31] && this.kind != constants[7]) {
                                                if (this.kind == constants[40] || this.kind == constants[3]
                                                        || this.kind == constants[4] || this.kind == constants[42]) {
                                                    actor = this;
                                                    closeFrame = approachFrame(GameScreen.frameCounter);
                                                } else {
                                                    actor = this;
                                                    // A kind whose frames array has exactly
                                                    // constants[12] entries uses frame constants[1].
                                                    // Larger arrays use constants[12].
                                                    if (animations[this.kind].frames.length == constants[12]) {
                                                        closeFrame = constants[1];
                                                    } else {
                                                        closeFrame = constants[12];
                                                    }
                                                }
                                            } else {
                                                actor = this;
                                                closeFrame = constants[12];
                                            }
                                        } else {
                                            actor = this;
                                            closeFrame = constants[44];
                                        }
                                        actor.frame = closeFrame;
                                    }
                                    // Aggressive actors apply their own closeness test, with
                                    // constants[51] and constants[43], and pick the same frame by
                                    // frames length.
                                    if (aggressive && (Trig.abs(targetX - posX) < constants[51] || Trig.abs(targetX - posX) < constants[43]
                                            || animations[this.kind].moveType == 0)) {
                                        frame = animations[this.kind].frames.length == constants[12] ? constants[1] : constants[12];
                                    }
                                    // For aggressive actors, anim_index advances on every tick
                                    // here rather than on a frame-counter cycle. The direction row
                                    // is chosen by the same two-axis distance test used in the
                                    // frame-sequence branch.
                                    if (aggressive) {
                                        anim_index += constants[0];
                                        if (Trig.abs(targetX - posX) >= constants[51] && Trig.abs(targetY - posY) >= constants[43]) {
                                            if (anim_index >= animations[this.kind].directionFrames[constants[0]].length) {
                                                anim_index = constants[1];
                                            }
                                            frame = animations[this.kind].directionFrames[constants[0]][anim_index];
                                        } else {
                                            if (anim_index >= animations[this.kind].directionFrames[constants[1]].length) {
                                                anim_index = constants[1];
                                            }
                                            frame = animations[this.kind].directionFrames[constants[1]][anim_index];
                                        }
                                    }
                                    // Reaching frame constants[12], constants[44] or constants[46]
                                    // ends the approach by switching to return mode. The trigger
                                    // check below sees that switch on the same tick.
                                    if (frame == constants[12] || frame == constants[44] || frame == constants[46]) {
                                        drift_tick = constants[0];
                                    }
                                    // The horizontal step covers 1/constants[12] of the gap,
                                    // rounded toward zero. Frozen, slowed or rooted actors and
                                    // move type 0 do not step.
                                    if (animations[this.kind].moveType != 0 && !frozen && !slowed && !rooted) {
                                        posX += (targetX - posX) / constants[12];
                                    }
                                    // Leash: going past homeX plus or minus the kind's range on
                                    // either side ends the approach.
                                    if (posX > homeX + animations[this.kind].range) {
                                        drift_tick = constants[0];
                                    }
                                    if (posX < homeX - animations[this.kind].range) {
                                        drift_tick = constants[0];
                                    }
                                    // Vertical pursuit happens only for move types constants[45]
                                    // and constants[17], using a 1/constants[52] step. Only frozen
                                    // stops it; slowed and rooted do not.
                                    if ((animations[this.kind].moveType == constants[45] || animations[this.kind].moveType == constants[17]) && !frozen) {
                                        posY += (targetY - posY) / constants[52];
                                    }
                                    // Counts approach ticks, so a chase that never gets close
                                    // still triggers the attack after constants[54] ticks.
                                    h_drift += constants[0];
                                    // && binds tighter than ||, so the attack step runs when any
                                    // one of these holds. The options are: aggressive and within
                                    // constants[51] by constants[53]; within constants[54] on both
                                    // axes; more than constants[54] approach ticks; return mode
                                    // already set this tick, including by leash or frame; or the
                                    // direction animation reaching length minus constants[18] for
                                    // attack type constants[55] or constants[56].
                                    if (aggressive && Trig.abs(targetX - posX) < constants[51] && Trig.abs(targetY - posY) < constants[53]
                                            || Trig.abs(targetX - posX) < constants[54] && Trig.abs(targetY - posY) < constants[54]
                                            || h_drift > constants[54] || drift_tick == constants[0] || animations != null
                                            && animations[this.kind].directionFrames != null
                                            && anim_index == animations[this.kind].directionFrames[constants[1]].length - constants[18]
                                            && (getSheet().attackType == constants[55] || getSheet().attackType == constants[56])) {
                                        // Switching to return mode here lets each approach attack
                                        // once before the actor heads home.
                                        drift_tick = constants[0];
                                        // Unit target. An aggressive actor close enough strikes at
                                        // once with melee effects. Otherwise a target far enough
                                        // away gets a ranged attack, and one in between takes a
                                        // plain hit.
                                        if (targetKind == 0) {
                                            // Melee: takeHit is called first, then effects are
                                            // spawned by attack type. Side-facing effects use
                                            // spawn when the target is to the right and
                                            // spawnFlipped with constants[2] when it is to the
                                            // left.
                                            if (aggressive && Trig.abs(targetX - posX) < constants[51] && Trig.abs(targetY - posY) < constants[53]) {
                                                this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                attackPending = constants[1] != 0;
                                                if (getSheet().attackType == constants[20]) {
                                                    if (this.targetUnit.x > posX) {
                                                        EffectManager.spawn(constants[57], posX, posY, constants[0]);
                                                    } else {
                                                        EffectManager.spawnFlipped(constants[57], posX, posY, constants[0],
                                                                (byte) constants[2]);
                                                    }
                                                } else if (getSheet().attackType == constants[19]) {
                                                    if (this.targetUnit.x > posX) {
                                                        EffectManager.spawn(constants[58], posX, posY, constants[0]);
                                                    } else {
                                                        EffectManager.spawnFlipped(constants[58], posX, posY, constants[0],
                                                                (byte) constants[2]);
                                                    }
                                                } else if (getSheet().attackType == constants[59]) {
                                                    EffectManager.spawnOn(constants[60], this.targetUnit, constants[12]);
                                                } else if (getSheet().attackType == constants[61]) {
                                                    // Screen shake is requested only when the target is
                                                    // the singleton unit. On this attack type shakeTimer
                                                    // is reset outside that check.
                                                    if (this.targetUnit == Unit.getInstance()) {
                                                        Game.screenShake = constants[0];
                                                    }
                                                    Game.shakeTimer = constants[1];
                                                    // Three ground effects are placed along the home
                                                    // ground line: under the target and constants[63] to
                                                    // either side of it.
                                                    EffectManager.spawn(constants[62], this.targetUnit.x, homeY + TileMap2.groundOffset, constants[18]);
                                                    EffectManager.spawn(constants[62], this.targetUnit.x - constants[63], homeY + TileMap2.groundOffset,
                                                            constants[18]);
                                                    EffectManager.spawn(constants[62], this.targetUnit.x + constants[63], homeY + TileMap2.groundOffset,
                                                            constants[18]);
                                                } else if (getSheet().attackType == constants[64]) {
                                                    if (this.targetUnit == Unit.getInstance()) {
                                                        Game.screenShake = constants[0];
                                                        Game.shakeTimer = constants[1];
                                                    }
                                                    // Effects start at the actor's body height: posY
                                                    // minus bodyHeight/constants[18] plus constants[17].
                                                    // A second group of three appears at the target's
                                                    // mid-height.
                                                    if (this.targetUnit.x > posX) {
                                                        EffectManager.spawn(constants[65], posX,
                                                                posY - bodyHeight / constants[18] + constants[17],
                                                                constants[0]);
                                                    } else {
                                                        EffectManager.spawn(constants[66], posX,
                                                                posY - bodyHeight / constants[18] + constants[17],
                                                                constants[0]);
                                                    }
                                                    EffectManager.spawn(constants[67], this.targetUnit.x,
                                                            this.targetUnit.y - this.targetUnit.height / constants[18], constants[18]);
                                                    EffectManager.spawn(constants[67], this.targetUnit.x - constants[63],
                                                            this.targetUnit.y - this.targetUnit.height / constants[18], constants[18]);
                                                    EffectManager.spawn(constants[67], this.targetUnit.x + constants[63],
                                                            this.targetUnit.y - this.targetUnit.height / constants[18], constants[18]);
                                                } else if (getSheet().attackType == constants[68]) {
                                                    if (this.targetUnit.x > posX) {
                                                        EffectManager.spawn(constants[69], posX + bodyWidth / constants[18],
                                                                posY - bodyHeight / constants[18] - constants[17],
                                                                constants[0]);
                                                    } else {
                                                        EffectManager.spawnFlipped(constants[69], posX - bodyWidth / constants[18],
                                                                posY - bodyHeight / constants[18] - constants[17],
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                    EffectManager.spawnOn(constants[70], this.targetUnit, constants[18]);
                                                } else if (getSheet().attackType == constants[71]) {
                                                    if (this.targetUnit == Unit.getInstance()) {
                                                        Game.screenShake = constants[0];
                                                        Game.shakeTimer = constants[1];
                                                    }
                                                    EffectManager.spawnOn(constants[72], this.targetUnit, constants[18]);
                                                } else if (getSheet().attackType != constants[73] && getSheet().attackType != constants[74]) {
                                                    if (getSheet().attackType != constants[75] && getSheet().attackType != constants[76]) {
                                                        if (getSheet().attackType != constants[77] && getSheet().attackType != constants[78]) {
                                                            if (getSheet().attackType == constants[79]) {
                                                                if (this.targetUnit.x > posX) {
                                                                    EffectManager.spawn(constants[80], posX + bodyWidth / constants[18],
                                                                            posY - constants[17], constants[0]);
                                                                } else {
                                                                    EffectManager.spawnFlipped(constants[80], posX - bodyWidth / constants[18],
                                                                            posY - constants[17], constants[0],
                                                                            (byte) constants[2]);
                                                                }
                                                                EffectManager.spawnOn(constants[72], this.targetUnit, constants[0]);
                                                            } else if (getSheet().attackType != constants[81]
                                                                    && getSheet().attackType != constants[82]) {
                                                                // In each remaining type's branch, one muzzle effect
                                                                // is spawned at the actor's front edge, posX plus or
                                                                // minus bodyWidth/constants[18] toward the target.
                                                                // Types constants[89] and constants[92] also place
                                                                // an effect on the target, with constants[0] or
                                                                // constants[2] as the last argument depending on
                                                                // side.
                                                                if (getSheet().attackType == constants[56]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[83], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[83], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSheet().attackType == constants[55]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[58], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[58], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSheet().attackType == constants[84]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[85], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[85], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSheet().attackType == constants[86]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[77], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[77], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSheet().attackType == constants[87]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[57], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[57], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSheet().attackType == constants[88]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[77], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[77], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSheet().attackType == constants[89]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[90], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                        EffectManager.spawn(constants[91], this.targetUnit.x, this.targetUnit.y,
                                                                                constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[90], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                        EffectManager.spawn(constants[91], this.targetUnit.x, this.targetUnit.y,
                                                                                constants[2]);
                                                                    }
                                                                } else if (getSheet().attackType == constants[92]) {
                                                                    if (this.targetUnit.x > posX) {
                                                                        EffectManager.spawn(constants[90], posX + bodyWidth / constants[18],
                                                                                posY, constants[0]);
                                                                        EffectManager.spawn(constants[31], this.targetUnit.x, this.targetUnit.y,
                                                                                constants[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(constants[90], posX - bodyWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                        EffectManager.spawn(constants[31], this.targetUnit.x, this.targetUnit.y,
                                                                                constants[2]);
                                                                    }
                                                                }
                                                            } else {
                                                                // Types constants[81] and constants[82]: a mirrored
                                                                // muzzle effect plus an effect attached to the
                                                                // target.
                                                                if (this.targetUnit.x > posX) {
                                                                    EffectManager.spawn(constants[83], posX + bodyWidth / constants[18], posY,
                                                                            constants[0]);
                                                                } else {
                                                                    EffectManager.spawnFlipped(constants[83], posX - bodyWidth / constants[18], posY,
                                                                            constants[0], (byte) constants[2]);
                                                                }
                                                                EffectManager.spawnOn(constants[70], this.targetUnit, constants[0]);
                                                            }
                                                        } else {
                                                            // Types constants[77] and constants[78]: a shake
                                                            // when the local unit is hit, an effect on the
                                                            // target, and four effects spread around it by
                                                            // constants[63] and constants[52].
                                                            if (this.targetUnit == Unit.getInstance()) {
                                                                Game.screenShake = constants[0];
                                                                Game.shakeTimer = constants[1];
                                                            }
                                                            EffectManager.spawnOn(constants[93], this.targetUnit, constants[18]);
                                                            EffectManager.spawn(constants[94], this.targetUnit.x - constants[63],
                                                                    this.targetUnit.y - constants[63], constants[0]);
                                                            EffectManager.spawn(constants[94], this.targetUnit.x + constants[63],
                                                                    this.targetUnit.y - constants[63], constants[0]);
                                                            EffectManager.spawn(constants[94], this.targetUnit.x - constants[52],
                                                                    this.targetUnit.y, constants[18]);
                                                            EffectManager.spawn(constants[94], this.targetUnit.x + constants[52],
                                                                    this.targetUnit.y, constants[18]);
                                                        }
                                                    } else {
                                                        // Types constants[75] and constants[76] also spawn
                                                        // an effect flipped by the actor's current facing,
                                                        // which is still the previous tick's value because
                                                        // facing is updated only after the attack.
                                                        if (this.targetUnit.x > posX) {
                                                            EffectManager.spawn(constants[58], posX + bodyWidth / constants[18], posY,
                                                                    constants[0]);
                                                        } else {
                                                            EffectManager.spawnFlipped(constants[58], posX - bodyWidth / constants[18], posY,
                                                                    constants[0], (byte) constants[2]);
                                                        }
                                                        EffectManager.spawnFlipped(constants[95], posX, posY, constants[0], (byte) facing);
                                                        EffectManager.spawnOn(constants[72], this.targetUnit, constants[0]);
                                                    }
                                                } else {
                                                    if (this.targetUnit == Unit.getInstance()) {
                                                        Game.screenShake = constants[0];
                                                        Game.shakeTimer = constants[1];
                                                    }
                                                    EffectManager.spawnOn(constants[93], this.targetUnit, constants[18]);
                                                    EffectManager.spawn(constants[94], this.targetUnit.x - constants[63],
                                                            this.targetUnit.y - constants[63], constants[0]);
                                                    EffectManager.spawn(constants[94], this.targetUnit.x + constants[63],
                                                            this.targetUnit.y - constants[63], constants[0]);
                                                    EffectManager.spawn(constants[94], this.targetUnit.x - constants[52], this.targetUnit.y,
                                                            constants[18]);
                                                    EffectManager.spawn(constants[94], this.targetUnit.x + constants[52], this.targetUnit.y,
                                                            constants[18]);
                                                }
                                            } else if (Trig.abs(targetX - posX) >= constants[47]
                                                    || Trig.abs(targetY - posY) >= constants[53]) {
                                                // Ranged attack. Aggressive actors either fire a
                                                // primaryPower projectile, for types constants[59],
                                                // constants[61], constants[71], constants[73] and
                                                // constants[74], or spawn an effect on the target
                                                // and hit it directly. Non-aggressive actors always
                                                // fire a secondaryPower projectile.
                                                if (aggressive) {
                                                    // Types constants[20] and constants[19] only spawn
                                                    // an effect at the target in this branch. No takeHit
                                                    // is called here for them.
                                                    if (getSheet().attackType == constants[20]) {
                                                        if (this.targetUnit.x > posX) {
                                                            EffectManager.spawn(constants[24], this.targetUnit.x, this.targetUnit.y,
                                                                    constants[0]);
                                                        } else {
                                                            EffectManager.spawnFlipped(constants[24], this.targetUnit.x, this.targetUnit.y,
                                                                    constants[0], (byte) constants[2]);
                                                        }
                                                    } else if (getSheet().attackType == constants[19]) {
                                                        if (this.targetUnit.x > posX) {
                                                            EffectManager.spawn(constants[4], this.targetUnit.x, this.targetUnit.y, constants[0]);
                                                        } else {
                                                            EffectManager.spawnFlipped(constants[4], this.targetUnit.x, this.targetUnit.y, constants[0],
                                                                    (byte) constants[2]);
                                                        }
                                                    } else if (getSheet().attackType != constants[59] && getSheet().attackType != constants[61]) {
                                                        if (getSheet().attackType == constants[64]) {
                                                            EffectManager.spawnOn(constants[96], this.targetUnit, constants[18]);
                                                            attackPending = constants[1] != 0;
                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                        } else if (getSheet().attackType == constants[68]) {
                                                            if (this.targetUnit == Unit.getInstance()) {
                                                                Game.screenShake = constants[0];
                                                                Game.shakeTimer = constants[1];
                                                            }
                                                            EffectManager.spawnOn(constants[97], this.targetUnit, constants[18]);
                                                            attackPending = constants[1] != 0;
                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                        } else if (getSheet().attackType == constants[71]) {
                                                            // The spawn point moves by (facing - constants[0]) *
                                                            // constants[98] horizontally and sits constants[98]
                                                            // above posY. The target unit is passed so the
                                                            // projectile can deliver the hit.
                                                            Projectile.fire(posX + (facing - constants[0]) * constants[98],
                                                                    posY - constants[98], aggressive, primaryPower, getSheet().attackType, hitPower, hitEffect, this.targetUnit);
                                                        } else if (getSheet().attackType != constants[73] && getSheet().attackType != constants[74]) {
                                                            // Same routing of paired types as the melee chain.
                                                            // Each direct-hit type spawns its effects, rewrites
                                                            // attackPending, then calls takeHit. Types
                                                            // constants[89] and constants[92] add a second
                                                            // effect on the target.
                                                            if (getSheet().attackType != constants[75] && getSheet().attackType != constants[76]) {
                                                                if (getSheet().attackType != constants[77] && getSheet().attackType != constants[78]) {
                                                                    if (getSheet().attackType == constants[79]) {
                                                                        EffectManager.spawnOn(constants[99], this.targetUnit, constants[18]);
                                                                        attackPending = constants[1] != 0;
                                                                        this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                    } else if (getSheet().attackType != constants[81]
                                                                            && getSheet().attackType != constants[82]) {
                                                                        if (getSheet().attackType == constants[56]) {
                                                                            EffectManager.spawn(constants[93],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[93],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[93], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        } else if (getSheet().attackType == constants[55]) {
                                                                            EffectManager.spawn(constants[100],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[100],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[100], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        } else if (getSheet().attackType == constants[84]) {
                                                                            EffectManager.spawn(constants[57],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[57],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[57], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        } else if (getSheet().attackType == constants[86]) {
                                                                            EffectManager.spawn(constants[85],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[85],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[85], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        } else if (getSheet().attackType == constants[87]) {
                                                                            EffectManager.spawn(constants[77],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[77],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[77], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        } else if (getSheet().attackType == constants[88]) {
                                                                            EffectManager.spawn(constants[58],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[58],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[58], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        } else if (getSheet().attackType == constants[89]) {
                                                                            EffectManager.spawn(constants[101],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[101],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[101], this.targetUnit, constants[0]);
                                                                            EffectManager.spawnOn(constants[91], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        } else if (getSheet().attackType == constants[92]) {
                                                                            EffectManager.spawn(constants[102],
                                                                                    this.targetUnit.x + constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawn(constants[102],
                                                                                    this.targetUnit.x - constants[17],
                                                                                    this.targetUnit.y, constants[0]);
                                                                            EffectManager.spawnOn(constants[102], this.targetUnit, constants[0]);
                                                                            EffectManager.spawnOn(constants[31], this.targetUnit, constants[0]);
                                                                            attackPending = constants[1] != 0;
                                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                        }
                                                                    } else {
                                                                        EffectManager.spawnOn(constants[103], this.targetUnit, constants[0]);
                                                                        attackPending = constants[1] != 0;
                                                                        this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                                    }
                                                                } else {
                                                                    // Types constants[73] and constants[74] fire from a
                                                                    // closer offset, constants[53] and constants[52],
                                                                    // than type constants[71].
                                                                    Projectile.fire(posX + (facing - constants[0]) * constants[53],
                                                                            posY - constants[52], aggressive, primaryPower, getSheet().attackType, hitPower, hitEffect,
                                                                            this.targetUnit);
                                                                }
                                                            } else {
                                                                if (this.targetUnit == Unit.getInstance()) {
                                                                    Game.screenShake = constants[0];
                                                                    Game.shakeTimer = constants[1];
                                                                }
                                                                EffectManager.spawnOn(constants[104], this.targetUnit, constants[0]);
                                                                attackPending = constants[1] != 0;
                                                                this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                            }
                                                        } else {
                                                            if (this.targetUnit == Unit.getInstance()) {
                                                                Game.screenShake = constants[0];
                                                                Game.shakeTimer = constants[1];
                                                            }
                                                            EffectManager.spawnOn(constants[105], this.targetUnit, constants[18]);
                                                            EffectManager.spawn(constants[106], this.targetUnit.x - constants[52],
                                                                    this.targetUnit.y, constants[18]);
                                                            EffectManager.spawn(constants[106], this.targetUnit.x + constants[52],
                                                                    this.targetUnit.y, constants[18]);
                                                            attackPending = constants[1] != 0;
                                                            this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                        }
                                                    } else {
                                                        Projectile.fire(posX + (facing - constants[0]) * constants[53],
                                                                posY - constants[52], aggressive, primaryPower, getSheet().attackType, hitPower, hitEffect, this.targetUnit);
                                                    }
                                                } else {
                                                    // The non-aggressive shot starts constants[17] left
                                                    // of posX and moves vertically by facing times
                                                    // constants[43], carrying secondaryPower.
                                                    Projectile.fire(posX - constants[17], posY + facing * constants[43], aggressive, secondaryPower, getSheet().attackType,
                                                            hitPower, hitEffect, this.targetUnit);
                                                }
                                                // attackPending is rewritten after every ranged
                                                // branch, whether the hit was dealt directly or left
                                                // to a projectile.
                                                attackPending = constants[1] != 0;
                                            } else {
                                                // Reached when the actor is aggressive but not
                                                // inside the melee box, yet still within
                                                // constants[47] horizontally and constants[53]
                                                // vertically, or when a non-aggressive actor is that
                                                // close. It deals the hit without any effect.
                                                this.targetUnit.takeHit(hitPower, hitEffect, aggressive, getSheet().attackType);
                                                attackPending = constants[1] != 0;
                                            }
                                        } else if (targetKind == constants[0]) {
                                            // Object target: getting within constants[47] by
                                            // constants[53] sets its reached flag. Otherwise a
                                            // projectile is fired at it, raised by constants[52]
                                            // for aggressive actors.
                                            if (Trig.abs(targetX - posX) < constants[47] && Trig.abs(targetY - posY) < constants[53]) {
                                                targetObject.reached = constants[0] != 0;
                                            } else if (aggressive) {
                                                Projectile.fireAt(posX - constants[17], posY + facing * constants[43] - constants[52], targetObject);
                                            } else {
                                                Projectile.fireAt(posX - constants[17], posY + facing * constants[43], targetObject);
                                            }
                                            attackPending = constants[1] != 0;
                                        }
                                    }
                                    // Facing is updated last, so the attack code above uses the
                                    // facing from the previous tick. Ties, where posX equals
                                    // targetX, give constants[2].
                                    facing = posX < targetX ? constants[0] : constants[2];
                                    break;
                                }
                                // Return mode for these kinds, with the same proportional pull and
                                // arrival window as the aggressive branch. Arrival does not reset
                                // anim_index here.
                                if (drift_tick == constants[0]) {
                                    if (animations[this.kind].moveType != 0 && !frozen && !slowed && !rooted) {
                                        posX += (homeX - posX) / constants[45];
                                        posY += (homeY - posY) / constants[45];
                                    }
                                    if (Trig.abs(homeX - posX) < constants[17] && Trig.abs(homeY - posY) < constants[17]) {
                                        state = constants[18];
                                        drift_tick = constants[1];
                                        h_drift = constants[1];
                                    }
                                }
                                break;
                            }
                            // A groundFacing of zero or more hands the whole tick to updateWalk.
                            updateWalk();
                            break;
                        }
                        // A leader or linked unit hands the whole tick to updateFollow.
                        updateFollow();
                        break;
                    // Rising: hold frame constants[1] for more than constants[63] + phase %
                    // constants[17] ticks. Then lift posY by constants[18], enter state
                    // constants[17] and clear the counter.
                    case 4:
                        idleTicks = constants[1];
                        frame = constants[1];
                        drift_tick += constants[0];
                        if (drift_tick > constants[63] + phase % constants[17]) {
                            posY -= constants[18];
                            state = constants[17];
                            drift_tick = constants[1];
                        }
                        break;
                    // Behaviour state: aggressive actors advance anim_index every constants[45]
                    // frames and wrap it at the sequence end before updateBehavior runs.
                    case 5:
                        // Any exception from the cursor step, such as a null frameSequence, is
                        // swallowed, so updateBehavior runs whether or not the cursor could
                        // advance.
                        try {
                            if (GameScreen.frameCounter % constants[45] == 0 && aggressive) {
                                anim_index += constants[0];
                                if (anim_index > animations[this.kind].frameSequence.length - constants[0]) {
                                    anim_index = constants[1];
                                }
                            }
                        } catch (Exception e) {}
                        idleTicks = constants[1];
                        updateBehavior();
                        break;
                    // Landing: falls with increasing speed from drift_tick until posY reaches
                    // homeY.
                    case 6:
                        idleTicks = constants[1];
                        drift_tick += constants[0];
                        posY += drift_tick;
                        // Overshooting is clamped, so posY ends exactly on homeY however large the
                        // last step was. It then enters state constants[17] with the counter
                        // cleared.
                        if (posY >= homeY) {
                            posY = homeY;
                            drift_tick = constants[1];
                            state = constants[17];
                        }
                        break;
                    // State 7 is handed entirely to updateState.
                    case 7:
                        updateState();
                        break;
                    // State 8 holds frame constants[1] and does nothing else until something
                    // outside this branch changes the state.
                    case 8:
                        frame = constants[1];
                        break;
                    // State 9 takes its frame from endFrame. When endFrame gives constants[0], the
                    // actor moves to state constants[8].
                    case 9:
                        frame = endFrame(GameScreen.frameCounter);
                        if (frame == constants[0]) {
                            state = constants[8];
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every state branch on every tick that reaches it, including states
                // that already moved the actor. Only the reset path in state 1 returns before it.
                moveTowardTarget();
                // Removal does not end the method. setAnimState below still runs for an actor that
                // was just removed.
                if (removeOnDeath && health <= 0) {
                    Game.actors.removeElement(this);
                    // Only actors with positive primaryPower are handed back to ActorPool. Others
                    // are just dropped from Game.actors.
                    if (primaryPower > 0) {
                        ActorPool.release(this);
                    }
                }
                // The state is reported after all changes made this tick, with constants[0] as the
                // first argument.
                setAnimState((byte) constants[0], state);
            }
        }
    }
}
