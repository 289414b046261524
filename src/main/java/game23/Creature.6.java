/*
 * Advances one creature by one frame through a numbered state machine held in the field state,
 * after first checking that its sprite data can be drawn. The static table sprites, indexed by
 * typeIndex, supplies images, sequence rows, width and kind, and the static int table constants
 * supplies every threshold, frame number, state value and effect id. The attack state approaches a
 * target, which is a Unit or a Marker depending on targetKind. It then delivers the hit through
 * Unit.applyHit or HomingMissile, spawns Renderer effects chosen by the frame set's flags, and
 * walks back to homeX and homeY. After the state switch, each valid frame ends with
 * updateMovement, optional removal from World.entities, and notifyState with the resulting state.
 */
package game23;

/**
 * Per-instance fields hold position, pose, timers and status flags. The static arrays sprites and
 * constants are shared by every Creature, so changing a slot of either affects all instances at
 * once.
 */
public final class Creature extends EntityList {
    /**
     * Status flag. Together with movementLocked and confused it blocks both the horizontal
     * approach and the return-home step of the attack state. State 1 sets it from constants[1] on
     * every frame it runs.
     */
    public boolean charmed;
    /**
     * Target used when targetKind equals constants[0]. Its x and y steer the approach, and a close
     * strike sets its struck flag instead of calling applyHit; a far strike sends a HomingMissile
     * at it.
     */
    private Marker targetMarker;

    // Static integer constants
    private static int[] constants;
    /**
     * Position inside the current sequence row, which is sprites[typeIndex].data in idle and state
     * 5 or one row of frameData in the attack state. Each user wraps it back to constants[1] once
     * it reaches the row length.
     */
    private int sequenceIndex;
    /**
     * Read at the top of every valid update. When it is set and the state differs from
     * constants[12], the hit is delivered to target with the current frame-set flags and target is
     * dropped, so the hit lands once.
     */
    public boolean hitPending;
    private static int opaqueGuard;
    /**
     * Image index to draw. When usesSequence is false it must be below images.length and name a
     * non-null image, or the whole update is skipped for this frame.
     */
    private int frame;
    /**
     * Besides the death test against constants[2], the remainder of id divides into the idle and
     * rise thresholds. As a result, creatures with different ids change state on different frames
     * rather than all at once.
     */
    public short id;
    public static MenuItem sharedItem;
    /**
     * Vertical anchor. The return phase pulls y toward it, state 6 drops y onto it, and one
     * close-range effect is drawn at homeY plus Map.yMenuHamburger instead of at the target's
     * height.
     */
    public int homeY;
    /**
     * Chooses sequence tables (data or frameData) over fixed frame numbers. It relaxes the
     * validity check, since the frame is then not tested against images, and it is passed on to
     * every applyHit and missile launch.
     */
    public boolean usesSequence;
    /**
     * The switch below compares state to the literal labels 1 to 9, while transitions assign slots
     * of constants. A transition therefore reaches a case only if the slot holds that label's
     * value. A state of 0 makes the validity check fail, so nothing below runs.
     */
    public int state;
    /**
     * Power given to HomingMissile.launch on the ranged path taken when usesSequence is false; the
     * sequence paths pass specialPower instead.
     */
    public short power;
    /**
     * Used to push close-range effects sideways from x by width / constants[18], toward whichever
     * side the target is on.
     */
    public int width;
    /**
     * Instance initializer reading the static table, so constants must be filled before the first
     * Creature is constructed. Later, the attack state sets facing to constants[0] or constants[2]
     * depending on which side the target lies.
     */
    public int facing = Creature.constants[0];
    /**
     * Passed unchanged with hitPower to every applyHit and HomingMissile.launch call below.
     */
    public int hitModifier;
    /**
     * Horizontal anchor. The approach is cut off once x strays more than the sprite's width from
     * it on either side, and the return phase pulls x back toward it.
     */
    public int homeX;
    public boolean slowed;
    /**
     * Multi-purpose counter whose meaning depends on the state. In states 1 and 6 it is the
     * vertical speed added to y each frame. In states 2 and 4 it counts frames toward a timeout.
     * In the attack state, 0 means approaching and constants[0] means returning home.
     */
    private int counter;
    /**
     * Power for the sequence missile launches. A positive value also makes removal on death call
     * BaseTask.onRemoved.
     */
    public short specialPower;
    /**
     * Horizontal position. The falling state compares it with World.mapLeft and World.mapRight
     * multiplied by constants[47], so it is measured in those scaled units.
     */
    public int x;
    private int idleTicks;
    private int offset;
    /**
     * Shared minimum gap, in milliseconds, after lastActionTime before idle may turn into an
     * attack. It is tested as now minus (lastActionTime + actionDelay) being non-negative.
     */
    private static long actionDelay;
    /**
     * When it is at or below zero, and id differs from constants[2], state is forced to
     * constants[0] before dispatch. It is reset from getFrameSet().count when the creature leaves
     * the map.
     */
    public int health;
    /**
     * Only its sign matters here: a negative value runs the built-in attack logic, and any other
     * value hands the attack state to updateAttackDefault.
     */
    private short behavior;
    /**
     * Index into sprites for every lookup. It also picks per-type frames through long chains of
     * comparisons with constants slots.
     */
    public int typeIndex;
    /**
     * Selects the attack target: 0 reads target, constants[0] reads targetMarker. Any other value
     * leaves the aim point at constants[1] on both axes.
     */
    private int targetKind;
    /**
     * When non-null, it lets the state machine run even if the sprite's width is nonzero.
     */
    private MenuItem item;
    /**
     * Shared sprite table indexed by typeIndex. A null entry, or an entry with null images, makes
     * the creature skip its update.
     */
    public static MapData[] sprites;
    /**
     * Vertical position. Larger values are lower on screen, as the falling state adds a growing
     * counter and tests against World.mapBottom.
     */
    public int y;
    /**
     * When this or linkedUnit is set, the attack state delegates entirely to updateLinked and
     * skips the built-in approach.
     */
    private Creature linkedCreature;
    /**
     * Blocks horizontal approach, return home and the vertical approach. Unlike confused and
     * charmed, it is the only flag that also stops the vertical step.
     */
    public boolean movementLocked;
    /**
     * Start time for the 1200 millisecond limit of state 1, which applies to the two types exempt
     * from falling.
     */
    private long stateStartTime;
    /**
     * Horizontal speed in state 1. In the attack state it is reused as a count of approach frames,
     * which forces a strike once it exceeds constants[54].
     */
    private int velocityX;
    public boolean silenced;
    /**
     * Frames left before another bounce may trigger. It stops a creature that is still inside the
     * same zone from reversing on consecutive frames.
     */
    private int bounceCooldown;
    private Unit linkedUnit;
    /**
     * Status flag that blocks horizontal approach and return home, but not the vertical approach.
     */
    public boolean confused;
    /**
     * Used to raise some effects to mid-body, via y - height / constants[18].
     */
    public int height;
    /**
     * Damage argument passed to applyHit and to every missile launch.
     */
    public int hitPower;
    /**
     * Time base for the idle-to-attack delay, combined with actionDelay.
     */
    private long lastActionTime;
    /**
     * Unit under attack when targetKind is 0. Its fields are read directly, so it must be non-null
     * whenever that path runs. It is dropped after a pending hit is delivered, and three types are
     * forced out to state constants[8] while it is null.
     */
    private Unit target;
    /**
     * When set, the creature removes itself from World.entities at the end of a frame in which its
     * health is at or below zero.
     */
    private boolean removeOnDeath;
    /**
     * When non-null, it replaces Unit.player() as the unit whose order level sets the drift speed
     * in state 1.
     */
    public static Unit focusUnit;

    /**
     * Per-frame update state machine. Dispatches to state-specific update logic
     * (movement, attacks and their effects).
     */
    public final void updateState2() {
        if (opaqueGuard != opaqueGuard) {
            int valid = opaqueGuard;
        }
        // valid becomes constants[0] only if the sprite entry and its images exist, the state is
        // nonzero, and either a sequence is used or frame indexes a non-null image. Every failing
        // check picks constants[1]. The frame is processed only when the chosen value is nonzero.
        int valid;
        if (sprites[this.typeIndex] == null) {
            valid = constants[1];
        } else if (sprites[this.typeIndex].images == null) {
            valid = constants[1];
        } else if (!usesSequence) {
            // The upper bound is tested before images[frame] is read, so an out-of-range frame
            // skips the update instead of throwing.
            if (frame >= sprites[this.typeIndex].images.length) {
                valid = constants[1];
            } else if (sprites[this.typeIndex].images[frame] == null) {
                valid = constants[1];
            } else {
                valid = state != 0 ? constants[0] : constants[1];
            }
        } else {
            // Sequence creatures take frames from data or frameData, so images[frame] is not
            // checked for them.
            valid = state != 0 ? constants[0] : constants[1];
        }
        if (valid != 0) {
            // These three types are forced to state constants[8] while they have no target Unit.
            // Because this runs before dispatch, they never enter the attack code with a null
            // target from this point.
            if (this.target == null && (this.typeIndex == constants[3] || this.typeIndex == constants[4]
                    || this.typeIndex == constants[5])) {
                state = constants[8];
            }
            // The state machine runs only for creatures carrying an item or whose sprite has zero
            // width. Otherwise only the validity check happens this frame, and movement, removal
            // and notifyState are skipped as well.
            if (item != null || sprites[this.typeIndex].width == 0) {
                // Apply a hit that is still pending once the attack state is left
                if (state != constants[12] && hitPending) {
                    if (this.target != null) {
                        // Delivered with the flags of the frame set current at delivery time, not
                        // of the frame set when the hit was scheduled.
                        this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                        this.target = null;
                    }
                    // Cleared from constants[1] whether or not a target was present, so a pending
                    // hit with no target is simply dropped.
                    hitPending = constants[1] != 0;
                }
                // Health is tested before dispatch so that the forced state's case runs in the
                // same frame. The id compared with constants[2] is exempt from this forcing.
                if (health <= 0 && id != constants[2]) {
                    state = constants[0];
                }
                // Each case updates frame, position and counters, and may change state. The new
                // state is dispatched on the next call, except where the code below reads it
                // again.
                switch (state) {
                    case 1:
                        // Entering or staying in this state resets all five status flags from
                        // constants[1] every frame.
                        slowed = constants[1] != 0;
                        movementLocked = constants[1] != 0;
                        silenced = constants[1] != 0;
                        confused = constants[1] != 0;
                        charmed = constants[1] != 0;
                        // Falling motion for every type except two. counter grows by constants[0]
                        // each frame and is added to y, so from a counter of 0, y moves by
                        // constants[0] times n(n+1)/2 after n frames.
                        if (this.typeIndex != constants[13] && this.typeIndex != constants[14]) {
                            counter += constants[0];
                            y += counter;
                            // Horizontal speed changes every few frames depending on the focused unit's stats
                            if (focusUnit != null) {
                                // With no active order the drift speed stays as it is. The same
                                // rule is repeated below for Unit.player(), so edits must be made
                                // to both copies.
                                if (focusUnit.activeOrder != null) {
                                    // Above level constants[15], speeds outside the band between
                                    // constants[2] and constants[0] grow by constants[17] whenever
                                    // flagBlinking is a multiple of constants[16]. At or below
                                    // that level they shrink by constants[0] on multiples of
                                    // constants[18]. Speeds inside the band never change.
                                    if (focusUnit.activeOrder.stats.level > constants[15]) {
                                        if (GameScreen.flagBlinking % constants[16] == 0) {
                                            if (velocityX > constants[0]) {
                                                velocityX += constants[17];
                                            } else if (velocityX < constants[2]) {
                                                velocityX -= constants[17];
                                            }
                                        }
                                    } else if (GameScreen.flagBlinking % constants[18] == 0) {
                                        if (velocityX > constants[0]) {
                                            velocityX -= constants[0];
                                        } else if (velocityX < constants[2]) {
                                            velocityX += constants[0];
                                        }
                                    }
                                }
                            } else if (Unit.player() != null && Unit.player().activeOrder != null) {
                                if (Unit.player().activeOrder.stats.level > constants[15]) {
                                    if (GameScreen.flagBlinking % constants[16] == 0) {
                                        if (velocityX > constants[0]) {
                                            velocityX += constants[17];
                                        } else if (velocityX < constants[2]) {
                                            velocityX -= constants[17];
                                        }
                                    }
                                } else if (GameScreen.flagBlinking % constants[18] == 0) {
                                    if (velocityX > constants[0]) {
                                        velocityX -= constants[0];
                                    } else if (velocityX < constants[2]) {
                                        velocityX += constants[0];
                                    }
                                }
                            }
                            // Horizontal drift is applied after the speed update, so a speed
                            // changed this frame moves the creature this frame.
                            x += velocityX;
                            Creature self;
                            int nextFrame;
                            // Picks the falling pose for this type. Each arm writes through self,
                            // which is always this; when no type matches, the pose depends on
                            // usesSequence.
                            if (this.typeIndex != constants[19] && this.typeIndex != constants[20]) {
                                if (this.typeIndex != constants[3] && this.typeIndex != constants[21]
                                        && this.typeIndex != constants[6] && this.typeIndex != constants[4]
                                        && this.typeIndex != constants[22] && this.typeIndex != constants[23]) {
                                    if (this.typeIndex != constants[24] && this.typeIndex != constants[25]
                                            && this.typeIndex != constants[26] && this.typeIndex != constants[27]
                                            && this.typeIndex != constants[28] && this.typeIndex != constants[29]
                                            && this.typeIndex != constants[30]) {
                                        if (this.typeIndex != constants[31] && this.typeIndex != constants[32]) {
                                            if (this.typeIndex == constants[5]) {
                                                self = this;
                                                nextFrame = constants[8];
                                            } else if (this.typeIndex != constants[33] && this.typeIndex != constants[34]
                                                    && this.typeIndex != constants[35] && this.typeIndex != constants[36]
                                                    && this.typeIndex != constants[37] && this.typeIndex != constants[38]
                                                    && this.typeIndex != constants[39]) {
                                                if (this.typeIndex == constants[40]) {
                                                    self = this;
                                                    nextFrame = constants[16];
                                                } else if (this.typeIndex == constants[41]) {
                                                    self = this;
                                                    nextFrame = constants[17];
                                                } else if (this.typeIndex == constants[42]) {
                                                    self = this;
                                                    nextFrame = constants[43];
                                                } else {
                                                    self = this;
                                                    nextFrame = usesSequence ? constants[43] : constants[18];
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
                            self.frame = nextFrame;
                            // Only the bottom, left and right edges are tested, after scaling the
                            // World bounds by constants[47]. A creature above the map stays in
                            // this state, while one past any tested edge is reset below.
                            if (y <= World.mapBottom * constants[47] && x >= World.mapLeft * constants[47]
                                    && x <= World.mapRight * constants[47]) {
                                // A bounce happens when the zone value has every bit of
                                // constants[18] set and no cooldown is running. counter is
                                // negated, so a downward speed of 3 becomes -3 and y starts to
                                // rise. A speed already above constants[45] is replaced by
                                // constants[48] instead.
                                if (bounceCooldown == 0 && (Map.getZone(x, y) & constants[18]) == constants[18]) {
                                    counter = counter > constants[45] ? constants[48] : -counter;
                                    bounceCooldown = constants[49];
                                }
                                // The cooldown counts down once per frame while inside the map and
                                // stops at zero, because it only decrements while positive.
                                if (bounceCooldown > 0) {
                                    bounceCooldown -= constants[0];
                                }
                                break;
                            }
                            // Left the map: reset
                            counter = constants[1];
                            velocityX = constants[1];
                            x = y = constants[1];
                            // Health is refilled from the frame set's count, so a creature that
                            // leaves the map comes back with a full count rather than its old
                            // value.
                            health = getFrameSet().count;
                            state = constants[1];
                            // Types below constants[3] restart at a fixed frame; other types take
                            // a frame from spawnFrameAt based on the current flagBlinking tick.
                            if (this.typeIndex < constants[3]) {
                                frame = constants[1];
                            } else {
                                frame = spawnFrameAt(GameScreen.flagBlinking);
                            }
                            idleTicks = constants[1];
                            // Returning here skips updateMovement, the removal check and
                            // notifyState for this frame, so listeners first see the reset state
                            // on the next call.
                            return;
                        }
                        // Reached only by the two types exempt from falling. The state ends once
                        // more than 1200 milliseconds have passed since stateStartTime.
                        if (System.currentTimeMillis() - stateStartTime > 1200L) {
                            state = constants[1];
                        }
                        break;
                    case 2:
                        // Idle state, which waits for a frame count and, on some paths, the action
                        // delay before switching to state constants[17].
                        idleTicks = constants[1];
                        // Sequence types above constants[20] animate from the data row, stepping
                        // when flagBlinking is a multiple of constants[18] and wrapping at its
                        // length. If data is null the creature stays idle with no change.
                        if (usesSequence && this.typeIndex > constants[20]) {
                            if (sprites[this.typeIndex].data != null) {
                                counter += constants[0];
                                if (GameScreen.flagBlinking % constants[18] == 0) {
                                    sequenceIndex += constants[0];
                                }
                                if (sequenceIndex >= sprites[this.typeIndex].data.length) {
                                    sequenceIndex = constants[1];
                                }
                                frame = sprites[this.typeIndex].data[sequenceIndex];
                                // The threshold is staggered by id. With a divisor of 5, say, ids
                                // 7 and 8 add 2 and 3, so they leave idle one frame apart. The
                                // time test also requires the action delay to have elapsed since
                                // lastActionTime.
                                if (counter > constants[43] + id % constants[43]
                                        && System.currentTimeMillis() - (lastActionTime + actionDelay) >= 0L) {
                                    state = constants[17];
                                    counter = constants[1];
                                }
                            }
                            break;
                        }
                        // Non-sequence idle poses are chosen by the sprite's kind; kinds outside 0
                        // to 5 leave frame and counter untouched.
                        switch (sprites[this.typeIndex].kind) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Fixed idle frame by type, chosen before counting. Sequence
                                // creatures reaching this path have it overwritten by the blink
                                // below.
                                if (this.typeIndex != constants[19] && this.typeIndex != constants[20]) {
                                    if (this.typeIndex != constants[31] && this.typeIndex != constants[5]
                                            && this.typeIndex != constants[21] && this.typeIndex != constants[6]
                                            && this.typeIndex != constants[4] && this.typeIndex != constants[22]
                                            && this.typeIndex != constants[25] && this.typeIndex != constants[26]
                                            && this.typeIndex != constants[32] && this.typeIndex != constants[27]) {
                                        if (this.typeIndex != constants[3] && this.typeIndex != constants[4]) {
                                            if (this.typeIndex == constants[42]) {
                                                frame = constants[45];
                                            } else {
                                                int typeIndex = this.typeIndex;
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
                                counter += constants[0];
                                // Same staggered threshold and delay gate as the sequence branch.
                                // Here counter is not reset, so it is still above the threshold
                                // when the new state first runs.
                                if (counter > constants[43] + id % constants[43]
                                        && System.currentTimeMillis() - (lastActionTime + actionDelay) >= 0L) {
                                    state = constants[17];
                                }
                                // Only sequence types at or below constants[20] reach this point.
                                // They blink between two frames on flagBlinking modulo
                                // constants[50], ignoring the per-type frame picked above.
                                if (usesSequence) {
                                    frame = GameScreen.flagBlinking % constants[50] > constants[0] ? constants[1] : constants[0];
                                }
                                break;
                            case 4:
                            case 5:
                                // Non-sequence types below constants[3] blink between two frames;
                                // other types take their walk frame from the shared tick. Sequence
                                // creatures keep their current data frame without advancing the
                                // index.
                                if (!usesSequence) {
                                    if (this.typeIndex < constants[3]) {
                                        frame = GameScreen.flagBlinking % constants[45] > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        frame = walkFrameAt(GameScreen.flagBlinking);
                                    }
                                } else {
                                    frame = sprites[this.typeIndex].data[sequenceIndex];
                                }
                                counter += constants[0];
                                // This path has no time gate and a smaller threshold than kinds 0
                                // to 3. Java's remainder keeps the sign of id, so a negative id
                                // gives a negative threshold and leaves on the first frame.
                                if (counter > id % constants[12]) {
                                    state = constants[17];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // Attack state. Linked creatures use updateLinked, a negative behavior
                        // runs the built-in logic below, and any other behavior runs
                        // updateAttackDefault.
                        if (linkedCreature == null && linkedUnit == null) {
                            if (behavior < 0) {
                                // Sequence types above constants[20] with frameData only animate
                                // here. In the approach phase they play a row until its end, then
                                // switch counter to the return phase; no movement toward the
                                // target and no hit happen on this path.
                                if (usesSequence && this.typeIndex > constants[20]) {
                                    if (sprites[this.typeIndex].frameData != null) {
                                        if (counter == 0) {
                                            int targetX = constants[1];
                                            int targetY = constants[1];
                                            // The aim point comes from the target Unit or the
                                            // Marker. For any other targetKind it stays at
                                            // constants[1] on both axes.
                                            if (targetKind == 0) {
                                                targetX = this.target.x;
                                                targetY = this.target.y;
                                            } else if (targetKind == constants[0]) {
                                                targetX = targetMarker.x;
                                                targetY = targetMarker.y;
                                            }
                                            if (GameScreen.flagBlinking % constants[18] == 0) {
                                                sequenceIndex += constants[0];
                                            }
                                            // A target far away on both axes plays row
                                            // constants[0] of frameData; otherwise row
                                            // constants[1] plays. Either way, reaching the end of
                                            // the row ends the approach.
                                            if (MathUtil.abs(targetX - x) >= constants[51] && MathUtil.abs(targetY - y) >= constants[43]) {
                                                if (sequenceIndex >= sprites[this.typeIndex].frameData[constants[0]].length) {
                                                    counter = constants[0];
                                                    sequenceIndex = constants[1];
                                                }
                                                frame = sprites[this.typeIndex].frameData[constants[0]][sequenceIndex];
                                                break;
                                            }
                                            if (sequenceIndex >= sprites[this.typeIndex].frameData[constants[1]].length) {
                                                counter = constants[0];
                                                sequenceIndex = constants[1];
                                            }
                                            frame = sprites[this.typeIndex].frameData[constants[1]][sequenceIndex];
                                            break;
                                        }
                                        // Return phase. Each frame covers the gap to home divided
                                        // by constants[45], with Java division truncating toward
                                        // zero. Once the gap is smaller than the divisor the step
                                        // is zero, and the arrival tolerance constants[17] is what
                                        // ends the phase.
                                        if (counter == constants[0]) {
                                            // Return to the home position
                                            if (sprites[this.typeIndex].kind != 0 && !movementLocked && !confused && !charmed) {
                                                x += (homeX - x) / constants[45];
                                                y += (homeY - y) / constants[45];
                                            }
                                            // On arrival the state becomes constants[18], and the
                                            // counters and sequence index restart so the next
                                            // attack begins in the approach phase.
                                            if (MathUtil.abs(homeX - x) < constants[17] && MathUtil.abs(homeY - y) < constants[17]) {
                                                state = constants[18];
                                                sequenceIndex = constants[1];
                                                counter = constants[1];
                                                velocityX = constants[1];
                                            }
                                        }
                                    }
                                    break;
                                }
                                Creature self;
                                int nextFrame;
                                // Non-sequence or frameData-less creatures first pick an attack
                                // pose by type. Types not listed blink between poses, choosing
                                // constants[12] over constants[1] only for sprites whose kind
                                // equals constants[17].
                                if (this.typeIndex != constants[19] && this.typeIndex != constants[20]) {
                                    if (this.typeIndex != constants[21] && this.typeIndex != constants[6]
                                            && this.typeIndex != constants[4]) {
                                        if (this.typeIndex == constants[5]) {
                                            self = this;
                                            nextFrame = constants[46];
                                        } else if (this.typeIndex != constants[22] && this.typeIndex != constants[25]
                                                && this.typeIndex != constants[26] && this.typeIndex != constants[32]
                                                && this.typeIndex != constants[31] && this.typeIndex != constants[28]
                                                && this.typeIndex != constants[29] && this.typeIndex != constants[30]
                                                && this.typeIndex != constants[7]) {
                                            if (this.typeIndex == constants[41]) {
                                                self = this;
                                                nextFrame = constants[45];
                                            } else if (this.typeIndex != constants[40] && this.typeIndex != constants[3]
                                                    && this.typeIndex != constants[5] && this.typeIndex != constants[21]
                                                    && this.typeIndex != constants[4] && this.typeIndex != constants[42]) {
                                                self = this;
                                                nextFrame = GameScreen.flagBlinking % constants[45] > constants[0]
                                                        ? sprites[this.typeIndex].kind == constants[17] ? constants[12]
                                                        : constants[1] : constants[0];
                                            } else {
                                                self = this;
                                                nextFrame = attackFrameAt(GameScreen.flagBlinking);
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
                                // Approach phase. The next steps choose the pose, move toward the
                                // aim point, and strike once any trigger condition holds.
                                if (counter == 0) {
                                    int targetX = constants[1];
                                    int targetY = constants[1];
                                    if (targetKind == 0) {
                                        targetX = this.target.x;
                                        targetY = this.target.y;
                                    } else if (targetKind == constants[0]) {
                                        targetX = targetMarker.x;
                                        targetY = targetMarker.y;
                                    }
                                    // Close horizontally, or a kind 0 sprite, switches to a
                                    // striking pose by type.
                                    if (MathUtil.abs(targetX - x) < constants[47] || MathUtil.abs(targetX - x) < constants[17]
                                            || sprites[this.typeIndex].kind == 0) {
                                        Creature closeSelf;
                                        int closeFrame;
                                        if (this.typeIndex != constants[3] && this.typeIndex != constants[21]
                                                && this.typeIndex != constants[6] && this.typeIndex != constants[4]) {
                                            if (this.typeIndex == constants[5]) {
                                                closeSelf = this;
                                                closeFrame = constants[46];
                                            } else if (this.typeIndex != constants[22] && this.typeIndex != constants[25]
                                                    && this.typeIndex != constants[26] && this.typeIndex != constants[32]
                                                    && this.typeIndex != constants[31] && this.typeIndex != constants[7]) {
                                                if (this.typeIndex == constants[40] || this.typeIndex == constants[3]
                                                        || this.typeIndex == constants[4] || this.typeIndex == constants[42]) {
                                                    closeSelf = this;
                                                    closeFrame = attackFrameAt(GameScreen.flagBlinking);
                                                } else {
                                                    closeSelf = this;
                                                    // An image count equal to constants[12] would make
                                                    // frame constants[12] out of range, since valid
                                                    // indexes stop at length - 1. Those sprites fall
                                                    // back to frame constants[1].
                                                    if (sprites[this.typeIndex].images.length == constants[12]) {
                                                        closeFrame = constants[1];
                                                    } else {
                                                        closeFrame = constants[12];
                                                    }
                                                }
                                            } else {
                                                closeSelf = this;
                                                closeFrame = constants[12];
                                            }
                                        } else {
                                            closeSelf = this;
                                            closeFrame = constants[44];
                                        }
                                        closeSelf.frame = closeFrame;
                                    }
                                    // Sequence creatures in reach, or of kind 0, get the same
                                    // range-safe choice between constants[1] and constants[12].
                                    if (usesSequence && (MathUtil.abs(targetX - x) < constants[51] || MathUtil.abs(targetX - x) < constants[43]
                                            || sprites[this.typeIndex].kind == 0)) {
                                        frame = sprites[this.typeIndex].images.length == constants[12] ? constants[1] : constants[12];
                                    }
                                    // Unlike the frameData-only path above, the index advances
                                    // every frame here, not only on multiples of constants[18].
                                    // The row is chosen by distance and wraps at its length.
                                    if (usesSequence) {
                                        sequenceIndex += constants[0];
                                        if (MathUtil.abs(targetX - x) >= constants[51] && MathUtil.abs(targetY - y) >= constants[43]) {
                                            if (sequenceIndex >= sprites[this.typeIndex].frameData[constants[0]].length) {
                                                sequenceIndex = constants[1];
                                            }
                                            frame = sprites[this.typeIndex].frameData[constants[0]][sequenceIndex];
                                        } else {
                                            if (sequenceIndex >= sprites[this.typeIndex].frameData[constants[1]].length) {
                                                sequenceIndex = constants[1];
                                            }
                                            frame = sprites[this.typeIndex].frameData[constants[1]][sequenceIndex];
                                        }
                                    }
                                    // Reaching one of these three poses ends the approach. The new
                                    // counter value also satisfies the counter == constants[0]
                                    // test below, so the strike runs in this same frame.
                                    if (frame == constants[12] || frame == constants[44] || frame == constants[46]) {
                                        counter = constants[0];
                                    }
                                    // Each frame covers the remaining horizontal gap divided by
                                    // constants[12], so the approach slows as it closes in.
                                    // Because of truncation it stalls once the gap is below the
                                    // divisor.
                                    if (sprites[this.typeIndex].kind != 0 && !movementLocked && !confused && !charmed) {
                                        x += (targetX - x) / constants[12];
                                    }
                                    // Stay within range of the home position
                                    if (x > homeX + sprites[this.typeIndex].width) {
                                        // Straying beyond the sprite's width from homeX on either
                                        // side ends the approach. As with the pose check, this
                                        // also fires the strike below in this frame.
                                        counter = constants[0];
                                    }
                                    if (x < homeX - sprites[this.typeIndex].width) {
                                        counter = constants[0];
                                    }
                                    // Vertical approach applies only to kinds constants[45] and
                                    // constants[17], and only movementLocked blocks it. Confused
                                    // or charmed creatures still move vertically.
                                    if ((sprites[this.typeIndex].kind == constants[45] || sprites[this.typeIndex].kind == constants[17])
                                            && !movementLocked) {
                                        y += (targetY - y) / constants[52];
                                    }
                                    // Counts approach frames. Once the count exceeds
                                    // constants[54], the strike fires even if the target was never
                                    // reached.
                                    velocityX += constants[0];
                                    // Since && binds tighter than ||, the strike fires when any
                                    // one of these holds: sequence reach, close on both axes, the
                                    // approach count timeout, the return phase already set, or the
                                    // second frameData row being constants[18] short of its end
                                    // for frame sets flagged constants[55] or constants[56].
                                    if (usesSequence && MathUtil.abs(targetX - x) < constants[51] && MathUtil.abs(targetY - y) < constants[53]
                                            || MathUtil.abs(targetX - x) < constants[54] && MathUtil.abs(targetY - y) < constants[54]
                                            || velocityX > constants[54] || counter == constants[0] || sprites != null
                                            && sprites[this.typeIndex].frameData != null
                                            && sequenceIndex == sprites[this.typeIndex].frameData[constants[1]].length - constants[18]
                                            && (getFrameSet().flags == constants[55] || getFrameSet().flags == constants[56])) {
                                        // The approach ends whichever trigger fired, so the next
                                        // frame runs the return phase at the end of this case.
                                        counter = constants[0];
                                        if (targetKind == 0) {
                                            if (usesSequence && MathUtil.abs(targetX - x) < constants[51] && MathUtil.abs(targetY - y) < constants[53]) {
                                                // Close hit: apply it now and show the matching effect
                                                this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                // hitPending is set from constants[1] right after
                                                // the direct applyHit call.
                                                hitPending = constants[1] != 0;
                                                // The close-range effect is picked by the frame
                                                // set's flags. Effects drawn at the creature use
                                                // spawn when the target lies to the right and
                                                // spawnFlipped with constants[2] when it lies to the
                                                // left. Flags not matched anywhere in the chain draw
                                                // nothing, but the hit has already been applied.
                                                if (getFrameSet().flags == constants[20]) {
                                                    if (this.target.x > x) {
                                                        Renderer.spawn(constants[57], x, y, constants[0]);
                                                    } else {
                                                        Renderer.spawnFlipped(constants[57], x, y, constants[0],
                                                                (byte) constants[2]);
                                                    }
                                                } else if (getFrameSet().flags == constants[19]) {
                                                    if (this.target.x > x) {
                                                        Renderer.spawn(constants[58], x, y, constants[0]);
                                                    } else {
                                                        Renderer.spawnFlipped(constants[58], x, y, constants[0],
                                                                (byte) constants[2]);
                                                    }
                                                } else if (getFrameSet().flags == constants[59]) {
                                                    Renderer.spawnOn(constants[60], this.target, constants[12]);
                                                } else if (getFrameSet().flags == constants[61]) {
                                                    // For this flag, the three effects are placed at the
                                                    // target's x, shifted by constants[63] to each side,
                                                    // at the height homeY plus Map.yMenuHamburger rather
                                                    // than the target's own y.
                                                    if (this.target == Unit.player()) {
                                                        World.playerHit = constants[0];
                                                    }
                                                    World.playerHitTimer = constants[1];
                                                    Renderer.spawn(constants[62], this.target.x, homeY + Map.yMenuHamburger, constants[18]);
                                                    Renderer.spawn(constants[62], this.target.x - constants[63], homeY + Map.yMenuHamburger,
                                                            constants[18]);
                                                    Renderer.spawn(constants[62], this.target.x + constants[63], homeY + Map.yMenuHamburger,
                                                            constants[18]);
                                                } else if (getFrameSet().flags == constants[64]) {
                                                    // The player-hit marker and its timer are updated
                                                    // only when the target is the player Unit.
                                                    if (this.target == Unit.player()) {
                                                        World.playerHit = constants[0];
                                                        World.playerHitTimer = constants[1];
                                                    }
                                                    // Side is shown by choosing between two effect ids,
                                                    // rather than by flipping one. Three copies then
                                                    // spread by constants[63] at the target's
                                                    // mid-height.
                                                    if (this.target.x > x) {
                                                        Renderer.spawn(constants[65], x,
                                                                y - height / constants[18] + constants[17],
                                                                constants[0]);
                                                    } else {
                                                        Renderer.spawn(constants[66], x,
                                                                y - height / constants[18] + constants[17],
                                                                constants[0]);
                                                    }
                                                    Renderer.spawn(constants[67], this.target.x,
                                                            this.target.y - this.target.height / constants[18], constants[18]);
                                                    Renderer.spawn(constants[67], this.target.x - constants[63],
                                                            this.target.y - this.target.height / constants[18], constants[18]);
                                                    Renderer.spawn(constants[67], this.target.x + constants[63],
                                                            this.target.y - this.target.height / constants[18], constants[18]);
                                                } else if (getFrameSet().flags == constants[68]) {
                                                    if (this.target.x > x) {
                                                        // The effect starts at the edge of the creature
                                                        // facing the target, x plus or minus width /
                                                        // constants[18], raised by height / constants[18]
                                                        // plus constants[17].
                                                        Renderer.spawn(constants[69], x + width / constants[18],
                                                                y - height / constants[18] - constants[17],
                                                                constants[0]);
                                                    } else {
                                                        Renderer.spawnFlipped(constants[69], x - width / constants[18],
                                                                y - height / constants[18] - constants[17],
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                    Renderer.spawnOn(constants[70], this.target, constants[18]);
                                                } else if (getFrameSet().flags == constants[71]) {
                                                    if (this.target == Unit.player()) {
                                                        World.playerHit = constants[0];
                                                        World.playerHitTimer = constants[1];
                                                    }
                                                    Renderer.spawnOn(constants[72], this.target, constants[18]);
                                                } else if (getFrameSet().flags != constants[73] && getFrameSet().flags != constants[74]) {
                                                    if (getFrameSet().flags != constants[75] && getFrameSet().flags != constants[76]) {
                                                        if (getFrameSet().flags != constants[77] && getFrameSet().flags != constants[78]) {
                                                            if (getFrameSet().flags == constants[79]) {
                                                                if (this.target.x > x) {
                                                                    Renderer.spawn(constants[80], x + width / constants[18],
                                                                            y - constants[17], constants[0]);
                                                                } else {
                                                                    Renderer.spawnFlipped(constants[80], x - width / constants[18],
                                                                            y - constants[17], constants[0],
                                                                            (byte) constants[2]);
                                                                }
                                                                Renderer.spawnOn(constants[72], this.target, constants[0]);
                                                            } else if (getFrameSet().flags != constants[81]
                                                                    && getFrameSet().flags != constants[82]) {
                                                                // The remaining flags each place one effect on the
                                                                // target's side of the creature. Flags constants[89]
                                                                // and constants[92] add a second effect at the
                                                                // target, passing constants[0] or constants[2] as
                                                                // its last argument depending on side.
                                                                if (getFrameSet().flags == constants[56]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[83], x + width / constants[18],
                                                                                y, constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[83], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getFrameSet().flags == constants[55]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[58], x + width / constants[18],
                                                                                y, constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[58], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getFrameSet().flags == constants[84]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[85], x + width / constants[18],
                                                                                y, constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[85], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getFrameSet().flags == constants[86]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[77], x + width / constants[18],
                                                                                y, constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[77], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getFrameSet().flags == constants[87]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[57], x + width / constants[18],
                                                                                y, constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[57], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getFrameSet().flags == constants[88]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[77], x + width / constants[18],
                                                                                y, constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[77], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getFrameSet().flags == constants[89]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[90], x + width / constants[18],
                                                                                y, constants[0]);
                                                                        Renderer.spawn(constants[91], this.target.x, this.target.y,
                                                                                constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[90], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                        Renderer.spawn(constants[91], this.target.x, this.target.y,
                                                                                constants[2]);
                                                                    }
                                                                } else if (getFrameSet().flags == constants[92]) {
                                                                    if (this.target.x > x) {
                                                                        Renderer.spawn(constants[90], x + width / constants[18],
                                                                                y, constants[0]);
                                                                        Renderer.spawn(constants[31], this.target.x, this.target.y,
                                                                                constants[0]);
                                                                    } else {
                                                                        Renderer.spawnFlipped(constants[90], x - width / constants[18],
                                                                                y, constants[0], (byte) constants[2]);
                                                                        Renderer.spawn(constants[31], this.target.x, this.target.y,
                                                                                constants[2]);
                                                                    }
                                                                }
                                                            } else {
                                                                // Branch for flags constants[81] and constants[82]:
                                                                // a side effect at the creature plus one attached to
                                                                // the target.
                                                                if (this.target.x > x) {
                                                                    Renderer.spawn(constants[83], x + width / constants[18], y,
                                                                            constants[0]);
                                                                } else {
                                                                    Renderer.spawnFlipped(constants[83], x - width / constants[18], y,
                                                                            constants[0], (byte) constants[2]);
                                                                }
                                                                Renderer.spawnOn(constants[70], this.target, constants[0]);
                                                            }
                                                        } else {
                                                            // Branch for flags constants[77] and constants[78]:
                                                            // one attached effect plus four copies at the
                                                            // target, two raised by constants[63] and two level
                                                            // with it at constants[52] to each side.
                                                            if (this.target == Unit.player()) {
                                                                World.playerHit = constants[0];
                                                                World.playerHitTimer = constants[1];
                                                            }
                                                            Renderer.spawnOn(constants[93], this.target, constants[18]);
                                                            Renderer.spawn(constants[94], this.target.x - constants[63],
                                                                    this.target.y - constants[63], constants[0]);
                                                            Renderer.spawn(constants[94], this.target.x + constants[63],
                                                                    this.target.y - constants[63], constants[0]);
                                                            Renderer.spawn(constants[94], this.target.x - constants[52],
                                                                    this.target.y, constants[18]);
                                                            Renderer.spawn(constants[94], this.target.x + constants[52],
                                                                    this.target.y, constants[18]);
                                                        }
                                                    } else {
                                                        // Branch for flags constants[75] and constants[76].
                                                        // The middle effect is flipped by facing cast to a
                                                        // byte, so the field must fit the values
                                                        // spawnFlipped accepts.
                                                        if (this.target.x > x) {
                                                            Renderer.spawn(constants[58], x + width / constants[18], y,
                                                                    constants[0]);
                                                        } else {
                                                            Renderer.spawnFlipped(constants[58], x - width / constants[18], y,
                                                                    constants[0], (byte) constants[2]);
                                                        }
                                                        Renderer.spawnFlipped(constants[95], x, y, constants[0], (byte) facing);
                                                        Renderer.spawnOn(constants[72], this.target, constants[0]);
                                                    }
                                                } else {
                                                    // Branch for flags constants[73] and constants[74].
                                                    // It mirrors the constants[77]/[78] branch,
                                                    // including the player-hit update.
                                                    if (this.target == Unit.player()) {
                                                        World.playerHit = constants[0];
                                                        World.playerHitTimer = constants[1];
                                                    }
                                                    Renderer.spawnOn(constants[93], this.target, constants[18]);
                                                    Renderer.spawn(constants[94], this.target.x - constants[63],
                                                            this.target.y - constants[63], constants[0]);
                                                    Renderer.spawn(constants[94], this.target.x + constants[63],
                                                            this.target.y - constants[63], constants[0]);
                                                    Renderer.spawn(constants[94], this.target.x - constants[52], this.target.y,
                                                            constants[18]);
                                                    Renderer.spawn(constants[94], this.target.x + constants[52], this.target.y,
                                                            constants[18]);
                                                }
                                            } else if (MathUtil.abs(targetX - x) >= constants[47]
                                                    || MathUtil.abs(targetY - y) >= constants[53]) {
                                                // Out of reach: ranged attack
                                                if (usesSequence) {
                                                    if (getFrameSet().flags == constants[20]) {
                                                        if (this.target.x > x) {
                                                            Renderer.spawn(constants[24], this.target.x, this.target.y,
                                                                    constants[0]);
                                                        } else {
                                                            Renderer.spawnFlipped(constants[24], this.target.x, this.target.y,
                                                                    constants[0], (byte) constants[2]);
                                                        }
                                                    } else if (getFrameSet().flags == constants[19]) {
                                                        if (this.target.x > x) {
                                                            Renderer.spawn(constants[4], this.target.x, this.target.y, constants[0]);
                                                        } else {
                                                            Renderer.spawnFlipped(constants[4], this.target.x, this.target.y, constants[0],
                                                                    (byte) constants[2]);
                                                        }
                                                    } else if (getFrameSet().flags != constants[59] && getFrameSet().flags != constants[61]) {
                                                        if (getFrameSet().flags == constants[64]) {
                                                            Renderer.spawnOn(constants[96], this.target, constants[18]);
                                                            hitPending = constants[1] != 0;
                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                        } else if (getFrameSet().flags == constants[68]) {
                                                            if (this.target == Unit.player()) {
                                                                World.playerHit = constants[0];
                                                                World.playerHitTimer = constants[1];
                                                            }
                                                            Renderer.spawnOn(constants[97], this.target, constants[18]);
                                                            hitPending = constants[1] != 0;
                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                        } else if (getFrameSet().flags == constants[71]) {
                                                            // The launch point shifts by (facing - constants[0])
                                                            // * constants[98]. Since facing is constants[0] or
                                                            // constants[2] after an approach, the offset is
                                                            // either zero or (constants[2] - constants[0]) *
                                                            // constants[98], and the point is raised by
                                                            // constants[98].
                                                            HomingMissile.launch(x + (facing - constants[0]) * constants[98],
                                                                    y - constants[98], usesSequence, specialPower, getFrameSet().flags,
                                                                    hitPower, hitModifier, this.target);
                                                        } else if (getFrameSet().flags != constants[73] && getFrameSet().flags != constants[74]) {
                                                            if (getFrameSet().flags != constants[75] && getFrameSet().flags != constants[76]) {
                                                                if (getFrameSet().flags != constants[77] && getFrameSet().flags != constants[78]) {
                                                                    if (getFrameSet().flags == constants[79]) {
                                                                        Renderer.spawnOn(constants[99], this.target, constants[18]);
                                                                        hitPending = constants[1] != 0;
                                                                        this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                    } else if (getFrameSet().flags != constants[81]
                                                                            && getFrameSet().flags != constants[82]) {
                                                                        if (getFrameSet().flags == constants[56]) {
                                                                            Renderer.spawn(constants[93],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[93],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[93], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        } else if (getFrameSet().flags == constants[55]) {
                                                                            Renderer.spawn(constants[100],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[100],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[100], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        } else if (getFrameSet().flags == constants[84]) {
                                                                            Renderer.spawn(constants[57],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[57],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[57], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        } else if (getFrameSet().flags == constants[86]) {
                                                                            Renderer.spawn(constants[85],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[85],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[85], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        } else if (getFrameSet().flags == constants[87]) {
                                                                            Renderer.spawn(constants[77],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[77],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[77], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        } else if (getFrameSet().flags == constants[88]) {
                                                                            Renderer.spawn(constants[58],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[58],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[58], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        } else if (getFrameSet().flags == constants[89]) {
                                                                            Renderer.spawn(constants[101],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[101],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[101], this.target, constants[0]);
                                                                            Renderer.spawnOn(constants[91], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        } else if (getFrameSet().flags == constants[92]) {
                                                                            Renderer.spawn(constants[102],
                                                                                    this.target.x + constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawn(constants[102],
                                                                                    this.target.x - constants[17],
                                                                                    this.target.y, constants[0]);
                                                                            Renderer.spawnOn(constants[102], this.target, constants[0]);
                                                                            Renderer.spawnOn(constants[31], this.target, constants[0]);
                                                                            hitPending = constants[1] != 0;
                                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                        }
                                                                    } else {
                                                                        Renderer.spawnOn(constants[103], this.target, constants[0]);
                                                                        hitPending = constants[1] != 0;
                                                                        this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                                    }
                                                                } else {
                                                                    // Missile for flags constants[81] and constants[82],
                                                                    // using the constants[53] horizontal step and
                                                                    // constants[52] lift, as in the default launch
                                                                    // below.
                                                                    HomingMissile.launch(x + (facing - constants[0]) * constants[53],
                                                                            y - constants[52], usesSequence, specialPower, getFrameSet().flags,
                                                                            hitPower, hitModifier, this.target);
                                                                }
                                                            } else {
                                                                if (this.target == Unit.player()) {
                                                                    World.playerHit = constants[0];
                                                                    World.playerHitTimer = constants[1];
                                                                }
                                                                Renderer.spawnOn(constants[104], this.target, constants[0]);
                                                                hitPending = constants[1] != 0;
                                                                this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                            }
                                                        } else {
                                                            if (this.target == Unit.player()) {
                                                                World.playerHit = constants[0];
                                                                World.playerHitTimer = constants[1];
                                                            }
                                                            Renderer.spawnOn(constants[105], this.target, constants[18]);
                                                            Renderer.spawn(constants[106], this.target.x - constants[52],
                                                                    this.target.y, constants[18]);
                                                            Renderer.spawn(constants[106], this.target.x + constants[52],
                                                                    this.target.y, constants[18]);
                                                            hitPending = constants[1] != 0;
                                                            this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                        }
                                                    } else {
                                                        // Flags constants[59] and constants[61], and any
                                                        // flag handled by no branch above, reach this
                                                        // launch.
                                                        HomingMissile.launch(x + (facing - constants[0]) * constants[53],
                                                                y - constants[52], usesSequence, specialPower, getFrameSet().flags,
                                                                hitPower, hitModifier, this.target);
                                                    }
                                                } else {
                                                    // Creatures without a sequence always fire a missile
                                                    // at range. It starts constants[17] left of x, is
                                                    // offset vertically by facing times constants[43],
                                                    // and carries power rather than specialPower.
                                                    HomingMissile.launch(x - constants[17], y + facing * constants[43], usesSequence,
                                                            power, getFrameSet().flags, hitPower, hitModifier, this.target);
                                                }
                                                // Every ranged path ends by setting hitPending from
                                                // constants[1], including the missile paths, which
                                                // apply no hit here.
                                                hitPending = constants[1] != 0;
                                            } else {
                                                // The target is in reach, but the sequence
                                                // close-range test failed, for example because
                                                // usesSequence is false. The hit lands directly with
                                                // no effect.
                                                this.target.applyHit(hitPower, hitModifier, usesSequence, getFrameSet().flags);
                                                hitPending = constants[1] != 0;
                                            }
                                        } else if (targetKind == constants[0]) {
                                            // With a Marker target, a close strike flags the
                                            // marker as struck; otherwise a missile is aimed at
                                            // it, launched constants[52] higher for sequence
                                            // creatures.
                                            if (MathUtil.abs(targetX - x) < constants[47] && MathUtil.abs(targetY - y) < constants[53]) {
                                                targetMarker.struck = constants[0] != 0;
                                            } else if (usesSequence) {
                                                HomingMissile.launchAt(x - constants[17], y + facing * constants[43] - constants[52],
                                                        targetMarker);
                                            } else {
                                                HomingMissile.launchAt(x - constants[17], y + facing * constants[43], targetMarker);
                                            }
                                            hitPending = constants[1] != 0;
                                        }
                                    }
                                    // Facing is updated after every approach frame, strike or not,
                                    // so the next frame's effects and missile offsets use the side
                                    // the target is on now.
                                    facing = x < targetX ? constants[0] : constants[2];
                                    break;
                                }
                                // Return phase for the non-sequence path. It matches the one above
                                // except that sequenceIndex is left unchanged on arrival.
                                if (counter == constants[0]) {
                                    // Return to the home position
                                    if (sprites[this.typeIndex].kind != 0 && !movementLocked && !confused && !charmed) {
                                        x += (homeX - x) / constants[45];
                                        y += (homeY - y) / constants[45];
                                    }
                                    if (MathUtil.abs(homeX - x) < constants[17] && MathUtil.abs(homeY - y) < constants[17]) {
                                        state = constants[18];
                                        counter = constants[1];
                                        velocityX = constants[1];
                                    }
                                }
                                break;
                            }
                            // Any behavior value that is not negative uses the default attack
                            // handling instead of the code above.
                            updateAttackDefault();
                            break;
                        }
                        updateLinked();
                        break;
                    case 4:
                        // Rise state. The frame is held fixed until counter passes constants[63]
                        // plus id modulo constants[17]; then y is lifted by constants[18] and the
                        // state becomes constants[17].
                        idleTicks = constants[1];
                        frame = constants[1];
                        counter += constants[0];
                        if (counter > constants[63] + id % constants[17]) {
                            y -= constants[18];
                            state = constants[17];
                            counter = constants[1];
                        }
                        break;
                    case 5:
                        // Any exception while stepping the data row, such as a null row, is
                        // swallowed, so updateState still runs every frame. The index wraps once
                        // it passes length - constants[0].
                        try {
                            if (GameScreen.flagBlinking % constants[45] == 0 && usesSequence) {
                                sequenceIndex += constants[0];
                                if (sequenceIndex > sprites[this.typeIndex].data.length - constants[0]) {
                                    sequenceIndex = constants[1];
                                }
                            }
                        } catch (Exception e) {}
                        idleTicks = constants[1];
                        updateState();
                        break;
                    case 6:
                        // Drop to home. counter is the downward speed, so from 0, y moves
                        // constants[0] times n(n+1)/2 after n frames. Clamping at homeY keeps a
                        // fast drop from overshooting before switching to state constants[17].
                        idleTicks = constants[1];
                        counter += constants[0];
                        y += counter;
                        if (y >= homeY) {
                            y = homeY;
                            counter = constants[1];
                            state = constants[17];
                        }
                        break;
                    case 7:
                        // This state's behaviour lives entirely in updateScripted.
                        updateScripted();
                        break;
                    case 8:
                        frame = constants[1];
                        break;
                    case 9:
                        // Frames come from readTableEntry for the current tick. A returned frame
                        // equal to constants[0] also switches the state to constants[8].
                        frame = readTableEntry(GameScreen.flagBlinking);
                        if (frame == constants[0]) {
                            state = constants[8];
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every state, including the attack state, so movement sees the
                // position and state chosen above.
                updateMovement();
                // Removal does not stop the frame. notifyState still runs below for a creature
                // already removed from World.entities.
                if (removeOnDeath && health <= 0) {
                    World.entities.removeElement(this);
                    if (specialPower > 0) {
                        BaseTask.onRemoved(this);
                    }
                }
                // Notifies with the state left by this frame's transitions, so listeners see
                // forced death states and timeouts on the same frame they happen.
                notifyState((byte) constants[0], state);
            }
        }
    }
}
