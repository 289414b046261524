/*
 * Runs one tick of a creature. updateState first checks that the creature's sprite channel and
 * current frame are usable. It then dispatches on state to choose an animation frame, move posX
 * and posY and, in the attack state, resolve a strike on goal or owner through applyDamage,
 * Effect2 spawns or Missile spawns. Per-kind sprite data comes from the static channels array
 * indexed by kind, and every threshold, frame index and state value comes from the static
 * constants array, so both must be filled before use. The counters divisor, frameStep and accum
 * are shared between states and mean something different in each.
 */
package game4;

/** Creature state machine: animation frame choice, movement and attack resolution per tick. */
public final class Creature extends Entity {
    /**
     * Cleared at the start of a fall in state 1. While set, like grounded and ducking, it blocks
     * the easing steps in state 3 that pull posX and posY toward their targets.
     */
    public boolean hasCarry;
    /**
     * Strike target when moveMode equals constants[0]. Its level and rank are read as the X and Y
     * to approach, a close strike sets its active flag, and a distant one passes it to
     * Missile.spawnTargeted, so it must be non-null whenever that mode reaches state 3.
     */
    private ItemRecord owner;
    /**
     * Shared tuning table, read by index for every threshold, frame number, kind id and state
     * value in this class. The highest index read is 106, so it needs at least 107 entries. It
     * must be assigned before any Creature is constructed, because the facing2 initializer already
     * reads index 0.
     */
    private static int[] constants;
    /**
     * Cursor into a row of channels[kind].palette or channels[kind].frameData. The paths that
     * advance it set it back to constants[1] once it reaches the row length, before the row is
     * indexed.
     */
    private int frameStep;
    /**
     * Pending-hit flag. While it is set and state is not constants[12], each tick starts by
     * applying damage to goal, if there is one, and then clears the flag; strike resolution in
     * state 3 also clears it.
     */
    public boolean enabled;
    private static int guard;
    /**
     * Index of the image to draw from channels[kind].images. When active is false, the readiness
     * check refuses the tick if this index is out of range or points at a null image.
     */
    private int frame;
    /**
     * Per-creature offset mixed into waits as pitch % constants[43], pitch % constants[12] and
     * pitch % constants[17], so creatures with different pitch finish the waits in states 2 and 4
     * on different ticks. Java's % keeps the sign of pitch, so a negative pitch shortens the wait.
     * A pitch equal to constants[2] also exempts a creature with no health from the forced state
     * change.
     */
    public short pitch;
    public static SynchronizedVector entities2;
    /**
     * Y target of the creature. The return phase of state 3 eases posY toward it, state 6 lands on
     * it, and the constants[61] strike places its effects at facing plus Config.effectY.
     */
    public int facing;
    /**
     * Chooses the richer animation path. When set, the readiness check skips the frame bounds
     * test, and states 2, 3 and 5 take frame from the channel's palette or frameData tables.
     */
    public boolean active;
    /**
     * Selects the branch of the switch in updateState, which handles values 1 through 9. Any other
     * value does nothing in the switch but still reaches moveTowardTargets and tickEntities. A
     * value of 0 makes the readiness check pick constants[1] instead of constants[0].
     */
    public int state;
    /**
     * Missile type fired by a ranged strike while active is false.
     */
    public short altMissileType;
    /**
     * Divided by constants[18], it shifts the X of strike effects: the amount is added when the
     * goal lies to the right and subtracted otherwise.
     */
    public int barWidth;
    /**
     * Horizontal direction. It is set to constants[0] when posX is left of the last strike target
     * and to constants[2] otherwise. It scales missile spawn offsets through (facing2 -
     * constants[0]) and is cast to byte for one effect spawn.
     */
    public int facing2 = Creature.constants[0];
    /**
     * Passed together with hitX to every applyDamage and Missile.spawnMissile call; updateState
     * never assigns either one.
     */
    public int hitY;
    /**
     * X anchor of the strike range. The return phase of state 3 eases posX back toward it, and
     * straying beyond clock plus or minus channels[kind].width during the approach ends the
     * approach.
     */
    public int clock;
    public boolean attacking;
    /**
     * Counter with a different meaning per state. In states 1 and 6 it is a vertical speed added
     * to posY each tick. In states 2 and 4 it counts ticks against a wait. In state 3 it is the
     * phase: 0 for approach and strike, constants[0] for the return to clock and facing.
     */
    private int divisor;
    /**
     * Type passed to Missile.spawnMissile for ranged strikes while active. A creature removed with
     * a positive value is also handed to NetworkAdapter.release.
     */
    public short missileType;
    public int posX;
    /**
     * Reset to constants[1] on respawn and on every tick spent in states 2, 4, 5 and 6.
     */
    private int cooldown;
    private int expiry;
    /**
     * Shared wait, counted from lastHitTime, that the palette and flags 0 to 3 idle paths of state
     * 2 must let pass before they switch to state constants[17].
     */
    private static long cooldownTime;
    public int health;
    /**
     * In state 3 with no leader or mainTrack, a negative value selects the approach-and-strike
     * logic; 0 or above hands the tick to tickPassive.
     */
    private short delta;
    public int kind;
    /**
     * Chooses the strike target in state 3. A value of 0 reads goal.posX and goal.posY,
     * constants[0] reads owner.level and owner.rank, and any other value leaves both target
     * coordinates at constants[1].
     */
    private int moveMode;
    /**
     * Second gate on the tick: the state logic runs only when this is non-null or the channel
     * width is 0.
     */
    private SynchronizedVector output;
    /**
     * Per-kind sprite data indexed by kind, so kind must be a valid index. A null entry, or an
     * entry with null images, turns the whole tick into a no-op.
     */
    public static SpriteData2[] channels;
    public int posY;
    /**
     * When this or mainTrack is set, state 3 calls followLeader instead of running its own logic.
     */
    private Creature leader;
    public boolean grounded;
    /**
     * Reference time for kinds constants[13] and constants[14] in state 1. Once more than 1200 ms
     * have passed since it, state drops to constants[1].
     */
    private long lastTime;
    /**
     * In state 1, the horizontal drift added to posX each tick. In state 3, a count of approach
     * ticks that forces the strike once it exceeds constants[54].
     */
    private int accum;
    public boolean dying;
    /**
     * Bounce cooldown for state 1. It is set to constants[49] after a bounce and counted down each
     * tick, so a creature sitting on a flagged tile cannot bounce again until it returns to 0.
     */
    private int temp;
    private Unit mainTrack;
    public boolean ducking;
    /**
     * Divided by constants[18], it raises the Y of several strike effects above posY.
     */
    public int barOffset;
    public int hitX;
    /**
     * Start of the cooldown; state 2 waits until the current time is at least lastHitTime plus
     * cooldownTime.
     */
    private long lastHitTime;
    /**
     * Strike target in moveMode 0. At the start of a tick, a pending hit is applied to it and it
     * is set to null. Its position is read without a null test during the moveMode 0 approach, so
     * it must be set whenever that path runs.
     */
    private Unit goal;
    /**
     * Only when this is set is a creature whose health is at or below zero removed from
     * World.creatures.
     */
    private boolean alive;
    /**
     * Unit whose anim.body.kind picks the drift rules in state 1. When it is null,
     * Unit.getInstance() is used instead.
     */
    public static Unit defaultMap;

    /** Per-tick update: picks the animation frame, moves the creature and resolves attacks for its state. */
    public final void updateState() {
        if (guard != guard) {
            int unused = guard;
        }
        // Readiness result. A missing channel, missing images or, when not active, an out-of-range
        // or null current frame each give constants[1]. Otherwise it is constants[0] for a nonzero
        // state and constants[1] for state 0. Active creatures skip the frame test because their
        // frame is taken from palette or frameData below. The tick continues only if the chosen
        // entry is nonzero.
        int canUpdate;
        if (channels[kind] == null) {
            canUpdate = constants[1];
        } else if (channels[kind].images == null) {
            canUpdate = constants[1];
        } else if (!active) {
            if (frame >= channels[kind].images.length) {
                canUpdate = constants[1];
            } else if (channels[kind].images[frame] == null) {
                canUpdate = constants[1];
            } else {
                canUpdate = state != 0 ? constants[0] : constants[1];
            }
        } else {
            canUpdate = state != 0 ? constants[0] : constants[1];
        }
        // When the readiness check fails, everything below is skipped, including
        // moveTowardTargets, the removal check and tickEntities.
        if (canUpdate != 0) {
            // Kinds constants[3], constants[4] and constants[5] that have no goal are moved to
            // state constants[8] before the switch below runs.
            if (goal == null && (kind == constants[3] || kind == constants[4] || kind == constants[5])) {
                state = constants[8];
            }
            // The readiness check has already proved channels[kind] non-null, so width can be read
            // directly.
            if (output != null || channels[kind].width == 0) {
                // Flushes a pending hit once. applyDamage is called with the sprite set's
                // frameCount, then goal is cleared so the same target is not hit again, and
                // enabled is reset. In state constants[12] the hit stays pending.
                if (state != constants[12] && enabled) {
                    if (goal != null) {
                        goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                        goal = null;
                    }
                    enabled = constants[1] != 0;
                }
                // A creature with no health is forced to state constants[0] unless its pitch
                // equals constants[2]. This happens before dispatch, so the switch below already
                // runs the new state in this tick.
                if (health <= 0 && pitch != constants[2]) {
                    state = constants[0];
                }
                // A state set inside a case is dispatched on the next tick, but tickEntities at
                // the end of this tick already receives the new value.
                switch (state) {
                    case 1:
                        // Every tick of state 1 clears attacking, grounded, dying, ducking and
                        // hasCarry; constants[1] != 0 serves as the boolean written.
                        attacking = constants[1] != 0;
                        grounded = constants[1] != 0;
                        dying = constants[1] != 0;
                        ducking = constants[1] != 0;
                        hasCarry = constants[1] != 0;
                        // Kinds other than constants[13] and constants[14] fall. divisor grows by
                        // constants[0] each tick and is added to posY, so with starting speed d
                        // and step s the drops are d+s, d+2s, d+3s, and the fall speeds up.
                        if (kind != constants[13] && kind != constants[14]) {
                            divisor += constants[0];
                            posY += divisor;
                            // defaultMap takes priority for the drift rules and Unit.getInstance()
                            // is the fallback. If the chosen unit has no anim, accum is left
                            // unchanged this tick.
                            if (defaultMap != null) {
                                if (defaultMap.anim != null) {
                                    // With body kind above constants[15], every constants[16]
                                    // frames accum gains constants[17] when it is above
                                    // constants[0] and loses constants[17] when it is below
                                    // constants[2]. Values between those two bounds are left
                                    // alone.
                                    if (defaultMap.anim.body.kind > constants[15]) {
                                        if (GameScreen.frameCounter % constants[16] == 0) {
                                            if (accum > constants[0]) {
                                                accum += constants[17];
                                            } else if (accum < constants[2]) {
                                                accum -= constants[17];
                                            }
                                        }
                                    } else if (GameScreen.frameCounter % constants[18] == 0) {
                                        if (accum > constants[0]) {
                                            accum -= constants[0];
                                        } else if (accum < constants[2]) {
                                            accum += constants[0];
                                        }
                                    }
                                }
                            } else if (Unit.getInstance() != null && Unit.getInstance().anim != null) {
                                if (Unit.getInstance().anim.body.kind > constants[15]) {
                                    if (GameScreen.frameCounter % constants[16] == 0) {
                                        if (accum > constants[0]) {
                                            accum += constants[17];
                                        } else if (accum < constants[2]) {
                                            accum -= constants[17];
                                        }
                                    }
                                } else if (GameScreen.frameCounter % constants[18] == 0) {
                                    if (accum > constants[0]) {
                                        accum -= constants[0];
                                    } else if (accum < constants[2]) {
                                        accum += constants[0];
                                    }
                                }
                            }
                            // The drift is applied every tick, including ticks on which the
                            // frame-counter gates above leave accum unchanged.
                            posX += accum;
                            Creature self;
                            int nextFrame;
                            // Picks the falling frame by kind group, tested in order. Any kind not
                            // named in a group reaches the last else and gets constants[43] when
                            // active, constants[18] otherwise.
                            if (kind != constants[19] && kind != constants[20]) {
                                if (kind != constants[3] && kind != constants[21] && kind != constants[6]
                                        && kind != constants[4] && kind != constants[22]
                                        && kind != constants[23]) {
                                    if (kind != constants[24] && kind != constants[25]
                                            && kind != constants[26] && kind != constants[27]
                                            && kind != constants[28] && kind != constants[29]
                                            && kind != constants[30]) {
                                        if (kind != constants[31] && kind != constants[32]) {
                                            if (kind == constants[5]) {
                                                self = this;
                                                nextFrame = constants[8];
                                            } else if (kind != constants[33] && kind != constants[34]
                                                    && kind != constants[35] && kind != constants[36]
                                                    && kind != constants[37] && kind != constants[38]
                                                    && kind != constants[39]) {
                                                if (kind == constants[40]) {
                                                    self = this;
                                                    nextFrame = constants[16];
                                                } else if (kind == constants[41]) {
                                                    self = this;
                                                    nextFrame = constants[17];
                                                } else if (kind == constants[42]) {
                                                    self = this;
                                                    nextFrame = constants[43];
                                                } else {
                                                    self = this;
                                                    nextFrame = active ? constants[43] : constants[18];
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
                            // Every branch above sets self to this, so the chosen frame is stored
                            // on this creature.
                            self.frame = nextFrame;
                            // The fall continues only while posY is at most bottomBound times
                            // constants[47] and posX lies between leftBound and rightBound, each
                            // scaled by constants[47]. Outside that box the creature respawns
                            // below.
                            if (posY <= World.bottomBound * constants[47] && posX >= World.leftBound * constants[47]
                                    && posX <= World.rightBound * constants[47]) {
                                // Bounce happens only when temp is 0 and the tile at posX, posY
                                // has every bit of constants[18] set. A speed above constants[45]
                                // is replaced by constants[48]; any other speed is negated, so a
                                // slower fall reverses direction.
                                if (temp == 0 && (Config.tileFlags(posX, posY) & constants[18]) == constants[18]) {
                                    divisor = divisor > constants[45] ? constants[48] : -divisor;
                                    temp = constants[49];
                                }
                                if (temp > 0) {
                                    temp -= constants[0];
                                }
                                // Still inside the box: leave the switch and continue to
                                // moveTowardTargets.
                                break;
                            }
                            // Left the world bounds: reset and respawn
                            divisor = constants[1];
                            accum = constants[1];
                            posX = posY = constants[1];
                            health = getSpriteSet().maxHealth;
                            state = constants[1];
                            // Kinds below constants[3] take frame constants[1]; all others get
                            // their frame from lookupIdle with the frame counter.
                            if (kind < constants[3]) {
                                frame = constants[1];
                            } else {
                                frame = lookupIdle(GameScreen.frameCounter);
                            }
                            cooldown = constants[1];
                            // Returning here skips moveTowardTargets, the removal check and
                            // tickEntities for this tick.
                            return;
                        }
                        // Kinds constants[13] and constants[14] do not fall; they leave state 1
                        // once more than 1200 ms have passed since lastTime.
                        if (System.currentTimeMillis() - lastTime > 1200L) {
                            state = constants[1];
                        }
                        break;
                    case 2:
                        // Idle wait. Active creatures of a kind above constants[20] cycle their
                        // palette, and every other creature picks a frame by channel flags.
                        cooldown = constants[1];
                        // This branch breaks even when the palette is null, so such creatures
                        // change nothing in state 2 and remain there.
                        if (active && kind > constants[20]) {
                            if (channels[kind].palette != null) {
                                divisor += constants[0];
                                // frameStep advances only every constants[18] frames while divisor
                                // counts every tick, so the animation and the wait run at
                                // different rates.
                                if (GameScreen.frameCounter % constants[18] == 0) {
                                    frameStep += constants[0];
                                }
                                if (frameStep >= channels[kind].palette.length) {
                                    frameStep = constants[1];
                                }
                                frame = channels[kind].palette[frameStep];
                                // The wait ends only when divisor passes constants[43] plus pitch
                                // % constants[43] and the time since lastHitTime is at least
                                // cooldownTime. Then state becomes constants[17] and divisor
                                // restarts.
                                if (divisor > constants[43] + pitch % constants[43]
                                        && System.currentTimeMillis() - (lastHitTime + cooldownTime) >= 0L) {
                                    state = constants[17];
                                    divisor = constants[1];
                                }
                            }
                            break;
                        }
                        // Idle without a palette: the channel's flags value decides both the frame
                        // and how long the wait lasts.
                        switch (channels[kind].flags) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Flags 0 to 3 choose a resting frame by kind group. Kinds not
                                // named in any group get constants[1], except kind constants[42],
                                // which gets constants[45].
                                if (kind != constants[19] && kind != constants[20]) {
                                    if (kind != constants[31] && kind != constants[5]
                                            && kind != constants[21] && kind != constants[6]
                                            && kind != constants[4] && kind != constants[22]
                                            && kind != constants[25] && kind != constants[26]
                                            && kind != constants[32] && kind != constants[27]) {
                                        if (kind != constants[3] && kind != constants[4]) {
                                            if (kind == constants[42]) {
                                                frame = constants[45];
                                            } else {
                                                int currentKind = kind;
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
                                // Uses the same exit test as the palette path, but divisor is not
                                // reset here, so it keeps its count into the next state.
                                divisor += constants[0];
                                if (divisor > constants[43] + pitch % constants[43]
                                        && System.currentTimeMillis() - (lastHitTime + cooldownTime) >= 0L) {
                                    state = constants[17];
                                }
                                // For active creatures, the resting frame is replaced by a
                                // two-frame blink between constants[1] and constants[0], driven by
                                // frameCounter % constants[50].
                                if (active) {
                                    frame = GameScreen.frameCounter % constants[50] > constants[0] ? constants[1] : constants[0];
                                }
                                break;
                            // Flags 4 and 5: inactive kinds below constants[3] blink on
                            // frameCounter % constants[45], other inactive kinds use lookup, and
                            // active ones show palette[frameStep] without advancing it.
                            case 4:
                            case 5:
                                if (!active) {
                                    if (kind < constants[3]) {
                                        frame = GameScreen.frameCounter % constants[45] > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        frame = lookup(GameScreen.frameCounter);
                                    }
                                } else {
                                    frame = channels[kind].palette[frameStep];
                                }
                                divisor += constants[0];
                                // This wait has no cooldown test; it ends as soon as divisor
                                // passes pitch % constants[12].
                                if (divisor > pitch % constants[12]) {
                                    state = constants[17];
                                }
                                break;
                            // Any other flags value leaves divisor unchanged, so the creature
                            // stays in state 2.
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // State 3 covers approach, strike and return. Creatures with a leader or
                        // mainTrack hand the tick to followLeader.
                        if (leader == null && mainTrack == null) {
                            if (delta < 0) {
                                // Active kinds above constants[20] run an approach that uses
                                // frameData only; when frameData is null they do nothing this
                                // tick.
                                if (active && kind > constants[20]) {
                                    if (channels[kind].frameData != null) {
                                        // In this phase the target is read per moveMode only to
                                        // choose the animation row; posX and posY are not moved.
                                        if (divisor == 0) {
                                            int targetX = constants[1];
                                            int targetY = constants[1];
                                            if (moveMode == 0) {
                                                targetX = goal.posX;
                                                targetY = goal.posY;
                                            } else if (moveMode == constants[0]) {
                                                targetX = owner.level;
                                                targetY = owner.rank;
                                            }
                                            // frameStep advances every constants[18] frames.
                                            if (GameScreen.frameCounter % constants[18] == 0) {
                                                frameStep += constants[0];
                                            }
                                            // Row constants[0] of frameData is used when the
                                            // target is at least constants[51] away in X and
                                            // constants[43] away in Y, row constants[1] otherwise.
                                            // Finishing a row sets divisor to constants[0], so the
                                            // next tick starts the return phase.
                                            if (TrigTables.abs(targetX - posX) >= constants[51] && TrigTables.abs(targetY - posY) >= constants[43]) {
                                                if (frameStep >= channels[kind].frameData[constants[0]].length) {
                                                    divisor = constants[0];
                                                    frameStep = constants[1];
                                                }
                                                frame = channels[kind].frameData[constants[0]][frameStep];
                                                break;
                                            }
                                            if (frameStep >= channels[kind].frameData[constants[1]].length) {
                                                divisor = constants[0];
                                                frameStep = constants[1];
                                            }
                                            frame = channels[kind].frameData[constants[1]][frameStep];
                                            break;
                                        }
                                        // Return phase. Each tick closes 1/constants[45] of the
                                        // gap to clock and facing, using integer division, so a
                                        // gap smaller in size than constants[45] produces no step.
                                        // Arrival is judged by the separate constants[17]
                                        // tolerance. Flags 0 or any posture flag block the
                                        // movement.
                                        if (divisor == constants[0]) {
                                            if (channels[kind].flags != 0 && !grounded && !ducking && !hasCarry) {
                                                posX += (clock - posX) / constants[45];
                                                posY += (facing - posY) / constants[45];
                                            }
                                            // On arrival, state becomes constants[18] and
                                            // frameStep, divisor and accum restart, so the next
                                            // cycle begins with a fresh approach.
                                            if (TrigTables.abs(clock - posX) < constants[17] && TrigTables.abs(facing - posY) < constants[17]) {
                                                state = constants[18];
                                                frameStep = constants[1];
                                                divisor = constants[1];
                                                accum = constants[1];
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Other creatures first choose a walking frame by kind group.
                                // Kinds in the last else blink between constants[0] and, on frames
                                // where frameCounter % constants[45] exceeds constants[0],
                                // constants[12] when flags equal constants[17] or constants[1]
                                // otherwise.
                                Creature self;
                                int nextFrame;
                                if (kind != constants[19] && kind != constants[20]) {
                                    if (kind != constants[21] && kind != constants[6]
                                            && kind != constants[4]) {
                                        if (kind == constants[5]) {
                                            self = this;
                                            nextFrame = constants[46];
                                        } else if (kind != constants[22] && kind != constants[25]
                                                && kind != constants[26] && kind != constants[32]
                                                && kind != constants[31] && kind != constants[28]
                                                && kind != constants[29] && kind != constants[30]
                                                && kind != constants[7]) {
                                            if (kind == constants[41]) {
                                                self = this;
                                                nextFrame = constants[45];
                                            } else if (kind != constants[40] && kind != constants[3]
                                                    && kind != constants[5] && kind != constants[21]
                                                    && kind != constants[4] && kind != constants[42]) {
                                                self = this;
                                                nextFrame = GameScreen.frameCounter % constants[45] > constants[0]
                                                        ? channels[kind].flags == constants[17] ? constants[12]
                                                        : constants[1] : constants[0];
                                            } else {
                                                self = this;
                                                nextFrame = lookupFrame(GameScreen.frameCounter);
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
                                // Approach and strike phase, run while divisor is 0.
                                if (divisor == 0) {
                                    int targetX = constants[1];
                                    int targetY = constants[1];
                                    // moveMode 0 reads goal without a null test, so goal must be
                                    // set whenever this mode reaches this point.
                                    if (moveMode == 0) {
                                        targetX = goal.posX;
                                        targetY = goal.posY;
                                    } else if (moveMode == constants[0]) {
                                        targetX = owner.level;
                                        targetY = owner.rank;
                                    }
                                    // When the target is close in X (under constants[47] or
                                    // constants[17]) or flags are 0, the walking frame is replaced
                                    // by an approach frame chosen by kind group. For kinds not
                                    // named in any group, that frame depends on whether images has
                                    // exactly constants[12] entries.
                                    if (TrigTables.abs(targetX - posX) < constants[47] || TrigTables.abs(targetX - posX) < constants[17]
                                            || channels[kind].flags == 0) {
                                        Creature selfRef;
                                        int approachFrame;
                                        if (kind != constants[3] && kind != constants[21]
                                                && kind != constants[6] && kind != constants[4]) {
                                            if (kind == constants[5]) {
                                                selfRef = this;
                                                approachFrame = constants[46];
                                            } else if (kind != constants[22] && kind != constants[25]
                                                    && kind != constants[26] && kind != constants[32]
                                                    && kind != constants[31] && kind != constants[7]) {
                                                if (kind == constants[40] || kind == constants[3]
                                                        || kind == constants[4] || kind == constants[42]) {
                                                    selfRef = this;
                                                    approachFrame = lookupFrame(GameScreen.frameCounter);
                                                } else {
                                                    selfRef = this;
                                                    if (channels[kind].images.length == constants[12]) {
                                                        approachFrame = constants[1];
                                                    } else {
                                                        approachFrame = constants[12];
                                                    }
                                                }
                                            } else {
                                                selfRef = this;
                                                approachFrame = constants[12];
                                            }
                                        } else {
                                            selfRef = this;
                                            approachFrame = constants[44];
                                        }
                                        selfRef.frame = approachFrame;
                                    }
                                    // Active creatures close in X (under constants[51] or
                                    // constants[43]) apply the same images-length rule, and
                                    // frameData then overrides the result just below.
                                    if (active && (TrigTables.abs(targetX - posX) < constants[51] || TrigTables.abs(targetX - posX) < constants[43]
                                            || channels[kind].flags == 0)) {
                                        frame = channels[kind].images.length == constants[12] ? constants[1] : constants[12];
                                    }
                                    // Active creatures advance frameStep every tick and take their
                                    // frame from frameData row constants[0] when far in both axes,
                                    // row constants[1] otherwise. channels[kind].frameData must be
                                    // non-null for them here.
                                    if (active) {
                                        frameStep += constants[0];
                                        if (TrigTables.abs(targetX - posX) >= constants[51] && TrigTables.abs(targetY - posY) >= constants[43]) {
                                            if (frameStep >= channels[kind].frameData[constants[0]].length) {
                                                frameStep = constants[1];
                                            }
                                            frame = channels[kind].frameData[constants[0]][frameStep];
                                        } else {
                                            if (frameStep >= channels[kind].frameData[constants[1]].length) {
                                                frameStep = constants[1];
                                            }
                                            frame = channels[kind].frameData[constants[1]][frameStep];
                                        }
                                    }
                                    // Landing on frame constants[12], constants[44] or
                                    // constants[46] sets divisor to constants[0], which alone
                                    // satisfies the strike test below in this same tick.
                                    if (frame == constants[12] || frame == constants[44] || frame == constants[46]) {
                                        divisor = constants[0];
                                    }
                                    // Horizontal step of 1/constants[12] of the X gap per tick,
                                    // truncated by integer division. Because a gap g becomes g
                                    // minus g/constants[12], progress slows as the creature closes
                                    // in. Flags 0 or any posture flag block the step.
                                    if (channels[kind].flags != 0 && !grounded && !ducking && !hasCarry) {
                                        posX += (targetX - posX) / constants[12];
                                    }
                                    // Straying more than channels[kind].width from clock on either
                                    // side sets divisor to constants[0], which forces the strike
                                    // now and the return on the next tick.
                                    if (posX > clock + channels[kind].width) {
                                        divisor = constants[0];
                                    }
                                    if (posX < clock - channels[kind].width) {
                                        divisor = constants[0];
                                    }
                                    // Only flags constants[45] and constants[17] move vertically,
                                    // by 1/constants[52] of the Y gap each tick, and not while
                                    // grounded.
                                    if ((channels[kind].flags == constants[45] || channels[kind].flags == constants[17]) && !grounded) {
                                        posY += (targetY - posY) / constants[52];
                                    }
                                    // accum counts approach ticks; once it passes constants[54]
                                    // the strike test is met, so the approach always ends after a
                                    // bounded number of ticks.
                                    accum += constants[0];
                                    // Any one clause triggers the strike: active and within
                                    // constants[51] in X and constants[53] in Y; within
                                    // constants[54] on both axes; more than constants[54] approach
                                    // ticks; divisor already constants[0]; or frameData row
                                    // constants[1] at its length minus constants[18] while
                                    // frameCount is constants[55] or constants[56]. Since && binds
                                    // tighter than ||, each clause stands alone.
                                    if (active && TrigTables.abs(targetX - posX) < constants[51] && TrigTables.abs(targetY - posY) < constants[53]
                                            || TrigTables.abs(targetX - posX) < constants[54] && TrigTables.abs(targetY - posY) < constants[54]
                                            || accum > constants[54] || divisor == constants[0] || channels != null
                                            && channels[kind].frameData != null
                                            && frameStep == channels[kind].frameData[constants[1]].length - constants[18]
                                            && (getSpriteSet().frameCount == constants[55] || getSpriteSet().frameCount == constants[56])) {
                                        // Moves the next tick to the return branch, which runs
                                        // when divisor equals constants[0].
                                        divisor = constants[0];
                                        if (moveMode == 0) {
                                            // Melee hit. Damage is applied first, then enabled is
                                            // cleared so the flush at the start of the next tick
                                            // does not apply it again, then effects are chosen by
                                            // getSpriteSet().frameCount. Side-facing effects use
                                            // spawnTimed when the goal is to the right and spawnAt
                                            // with (byte) constants[2] otherwise.
                                            if (active && TrigTables.abs(targetX - posX) < constants[51] && TrigTables.abs(targetY - posY) < constants[53]) {
                                                goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                enabled = constants[1] != 0;
                                                if (getSpriteSet().frameCount == constants[20]) {
                                                    if (goal.posX > posX) {
                                                        Effect2.spawnTimed(constants[57], posX, posY, constants[0]);
                                                    } else {
                                                        Effect2.spawnAt(constants[57], posX, posY, constants[0],
                                                                (byte) constants[2]);
                                                    }
                                                } else if (getSpriteSet().frameCount == constants[19]) {
                                                    if (goal.posX > posX) {
                                                        Effect2.spawnTimed(constants[58], posX, posY, constants[0]);
                                                    } else {
                                                        Effect2.spawnAt(constants[58], posX, posY, constants[0],
                                                                (byte) constants[2]);
                                                    }
                                                } else if (getSpriteSet().frameCount == constants[59]) {
                                                    Effect2.spawnAttached(constants[60], goal, constants[12]);
                                                } else if (getSpriteSet().frameCount == constants[61]) {
                                                    // For frameCount constants[61], focusReset is set
                                                    // only when the goal is the Unit.getInstance() unit,
                                                    // but focusPending is set for any goal. Three
                                                    // effects land at the goal's X and at plus and minus
                                                    // constants[63], at height facing plus
                                                    // Config.effectY.
                                                    if (goal == Unit.getInstance()) {
                                                        World.focusReset = constants[0];
                                                    }
                                                    World.focusPending = constants[1];
                                                    Effect2.spawnTimed(constants[62], goal.posX, facing + Config.effectY, constants[18]);
                                                    Effect2.spawnTimed(constants[62], goal.posX - constants[63], facing + Config.effectY,
                                                            constants[18]);
                                                    Effect2.spawnTimed(constants[62], goal.posX + constants[63], facing + Config.effectY,
                                                            constants[18]);
                                                } else if (getSpriteSet().frameCount == constants[64]) {
                                                    // Unlike the branch above, both focus fields change
                                                    // here only when the goal is Unit.getInstance().
                                                    if (goal == Unit.getInstance()) {
                                                        World.focusReset = constants[0];
                                                        World.focusPending = constants[1];
                                                    }
                                                    if (goal.posX > posX) {
                                                        Effect2.spawnTimed(constants[65], posX,
                                                                posY - barOffset / constants[18] + constants[17],
                                                                constants[0]);
                                                    } else {
                                                        Effect2.spawnTimed(constants[66], posX,
                                                                posY - barOffset / constants[18] + constants[17],
                                                                constants[0]);
                                                    }
                                                    // Three effects land at the goal's X and at plus and
                                                    // minus constants[63], raised by goal.bankId /
                                                    // constants[18].
                                                    Effect2.spawnTimed(constants[67], goal.posX,
                                                            goal.posY - goal.bankId / constants[18], constants[18]);
                                                    Effect2.spawnTimed(constants[67], goal.posX - constants[63],
                                                            goal.posY - goal.bankId / constants[18], constants[18]);
                                                    Effect2.spawnTimed(constants[67], goal.posX + constants[63],
                                                            goal.posY - goal.bankId / constants[18], constants[18]);
                                                } else if (getSpriteSet().frameCount == constants[68]) {
                                                    if (goal.posX > posX) {
                                                        Effect2.spawnTimed(constants[69], posX + barWidth / constants[18],
                                                                posY - barOffset / constants[18] - constants[17],
                                                                constants[0]);
                                                    } else {
                                                        Effect2.spawnAt(constants[69], posX - barWidth / constants[18],
                                                                posY - barOffset / constants[18] - constants[17],
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                    Effect2.spawnAttached(constants[70], goal, constants[18]);
                                                } else if (getSpriteSet().frameCount == constants[71]) {
                                                    if (goal == Unit.getInstance()) {
                                                        World.focusReset = constants[0];
                                                        World.focusPending = constants[1];
                                                    }
                                                    Effect2.spawnAttached(constants[72], goal, constants[18]);
                                                } else if (getSpriteSet().frameCount != constants[73] && getSpriteSet().frameCount != constants[74]) {
                                                    if (getSpriteSet().frameCount != constants[75] && getSpriteSet().frameCount != constants[76]) {
                                                        if (getSpriteSet().frameCount != constants[77] && getSpriteSet().frameCount != constants[78]) {
                                                            if (getSpriteSet().frameCount == constants[79]) {
                                                                if (goal.posX > posX) {
                                                                    Effect2.spawnTimed(constants[80], posX + barWidth / constants[18],
                                                                            posY - constants[17], constants[0]);
                                                                } else {
                                                                    Effect2.spawnAt(constants[80], posX - barWidth / constants[18],
                                                                            posY - constants[17], constants[0],
                                                                            (byte) constants[2]);
                                                                }
                                                                Effect2.spawnAttached(constants[72], goal, constants[0]);
                                                            } else if (getSpriteSet().frameCount != constants[81]
                                                                    && getSpriteSet().frameCount != constants[82]) {
                                                                // frameCount values constants[56], constants[55],
                                                                // constants[84], constants[86], constants[87],
                                                                // constants[88], constants[89] and constants[92]
                                                                // each spawn one side-facing effect next to the
                                                                // creature. The last two also add an effect on the
                                                                // goal, passing constants[0] or constants[2] by
                                                                // side. Any other frameCount spawns nothing.
                                                                if (getSpriteSet().frameCount == constants[56]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[83], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[83], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSpriteSet().frameCount == constants[55]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[58], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[58], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSpriteSet().frameCount == constants[84]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[85], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[85], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSpriteSet().frameCount == constants[86]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[77], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[77], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSpriteSet().frameCount == constants[87]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[57], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[57], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSpriteSet().frameCount == constants[88]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[77], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[77], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                    }
                                                                } else if (getSpriteSet().frameCount == constants[89]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[90], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                        Effect2.spawnTimed(constants[91], goal.posX, goal.posY,
                                                                                constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[90], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                        Effect2.spawnTimed(constants[91], goal.posX, goal.posY,
                                                                                constants[2]);
                                                                    }
                                                                } else if (getSpriteSet().frameCount == constants[92]) {
                                                                    if (goal.posX > posX) {
                                                                        Effect2.spawnTimed(constants[90], posX + barWidth / constants[18],
                                                                                posY, constants[0]);
                                                                        Effect2.spawnTimed(constants[31], goal.posX, goal.posY,
                                                                                constants[0]);
                                                                    } else {
                                                                        Effect2.spawnAt(constants[90], posX - barWidth / constants[18],
                                                                                posY, constants[0], (byte) constants[2]);
                                                                        Effect2.spawnTimed(constants[31], goal.posX, goal.posY,
                                                                                constants[2]);
                                                                    }
                                                                }
                                                            } else {
                                                                // frameCount constants[81] or constants[82]: a
                                                                // side-facing effect next to the creature plus one
                                                                // attached to the goal.
                                                                if (goal.posX > posX) {
                                                                    Effect2.spawnTimed(constants[83], posX + barWidth / constants[18], posY,
                                                                            constants[0]);
                                                                } else {
                                                                    Effect2.spawnAt(constants[83], posX - barWidth / constants[18], posY,
                                                                            constants[0], (byte) constants[2]);
                                                                }
                                                                Effect2.spawnAttached(constants[70], goal, constants[0]);
                                                            }
                                                        } else {
                                                            // frameCount constants[77] or constants[78]: a focus
                                                            // update when the goal is Unit.getInstance(), one
                                                            // effect attached to the goal and four around it at
                                                            // plus or minus constants[63] and constants[52].
                                                            if (goal == Unit.getInstance()) {
                                                                World.focusReset = constants[0];
                                                                World.focusPending = constants[1];
                                                            }
                                                            Effect2.spawnAttached(constants[93], goal, constants[18]);
                                                            Effect2.spawnTimed(constants[94], goal.posX - constants[63],
                                                                    goal.posY - constants[63], constants[0]);
                                                            Effect2.spawnTimed(constants[94], goal.posX + constants[63],
                                                                    goal.posY - constants[63], constants[0]);
                                                            Effect2.spawnTimed(constants[94], goal.posX - constants[52],
                                                                    goal.posY, constants[18]);
                                                            Effect2.spawnTimed(constants[94], goal.posX + constants[52],
                                                                    goal.posY, constants[18]);
                                                        }
                                                    } else {
                                                        // frameCount constants[75] or constants[76]: a
                                                        // side-facing effect, an effect that receives
                                                        // facing2 as its byte, and one attached to the goal.
                                                        if (goal.posX > posX) {
                                                            Effect2.spawnTimed(constants[58], posX + barWidth / constants[18], posY,
                                                                    constants[0]);
                                                        } else {
                                                            Effect2.spawnAt(constants[58], posX - barWidth / constants[18], posY,
                                                                    constants[0], (byte) constants[2]);
                                                        }
                                                        Effect2.spawnAt(constants[95], posX, posY, constants[0], (byte) facing2);
                                                        Effect2.spawnAttached(constants[72], goal, constants[0]);
                                                    }
                                                } else {
                                                    // frameCount constants[73] or constants[74] spawns
                                                    // the same set as the constants[77] pair above.
                                                    if (goal == Unit.getInstance()) {
                                                        World.focusReset = constants[0];
                                                        World.focusPending = constants[1];
                                                    }
                                                    Effect2.spawnAttached(constants[93], goal, constants[18]);
                                                    Effect2.spawnTimed(constants[94], goal.posX - constants[63],
                                                            goal.posY - constants[63], constants[0]);
                                                    Effect2.spawnTimed(constants[94], goal.posX + constants[63],
                                                            goal.posY - constants[63], constants[0]);
                                                    Effect2.spawnTimed(constants[94], goal.posX - constants[52], goal.posY,
                                                            constants[18]);
                                                    Effect2.spawnTimed(constants[94], goal.posX + constants[52], goal.posY,
                                                            constants[18]);
                                                }
                                            } else if (TrigTables.abs(targetX - posX) >= constants[47]
                                                    || TrigTables.abs(targetY - posY) >= constants[53]) {
                                                // Active creatures choose by frameCount. Several
                                                // values place effects on the goal and call
                                                // applyDamage directly. constants[59],
                                                // constants[61], constants[71], constants[77] and
                                                // constants[78] instead spawn a missile carrying
                                                // hitX, hitY and goal. constants[20] and
                                                // constants[19] only spawn an effect at the goal.
                                                if (active) {
                                                    if (getSpriteSet().frameCount == constants[20]) {
                                                        if (goal.posX > posX) {
                                                            Effect2.spawnTimed(constants[24], goal.posX, goal.posY,
                                                                    constants[0]);
                                                        } else {
                                                            Effect2.spawnAt(constants[24], goal.posX, goal.posY,
                                                                    constants[0], (byte) constants[2]);
                                                        }
                                                    } else if (getSpriteSet().frameCount == constants[19]) {
                                                        if (goal.posX > posX) {
                                                            Effect2.spawnTimed(constants[4], goal.posX, goal.posY, constants[0]);
                                                        } else {
                                                            Effect2.spawnAt(constants[4], goal.posX, goal.posY, constants[0],
                                                                    (byte) constants[2]);
                                                        }
                                                    } else if (getSpriteSet().frameCount != constants[59] && getSpriteSet().frameCount != constants[61]) {
                                                        if (getSpriteSet().frameCount == constants[64]) {
                                                            Effect2.spawnAttached(constants[96], goal, constants[18]);
                                                            enabled = constants[1] != 0;
                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                        } else if (getSpriteSet().frameCount == constants[68]) {
                                                            if (goal == Unit.getInstance()) {
                                                                World.focusReset = constants[0];
                                                                World.focusPending = constants[1];
                                                            }
                                                            Effect2.spawnAttached(constants[97], goal, constants[18]);
                                                            enabled = constants[1] != 0;
                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                        } else if (getSpriteSet().frameCount == constants[71]) {
                                                            // Spawn X is posX plus (facing2 - constants[0])
                                                            // times constants[98]. The offset is zero when
                                                            // facing2 equals constants[0], and (constants[2] -
                                                            // constants[0]) times constants[98] when facing the
                                                            // other way.
                                                            Missile.spawnMissile(posX + (facing2 - constants[0]) * constants[98],
                                                                    posY - constants[98], active, missileType, getSpriteSet().frameCount, hitX, hitY, goal);
                                                        } else if (getSpriteSet().frameCount != constants[73] && getSpriteSet().frameCount != constants[74]) {
                                                            if (getSpriteSet().frameCount != constants[75] && getSpriteSet().frameCount != constants[76]) {
                                                                if (getSpriteSet().frameCount != constants[77] && getSpriteSet().frameCount != constants[78]) {
                                                                    if (getSpriteSet().frameCount == constants[79]) {
                                                                        Effect2.spawnAttached(constants[99], goal, constants[18]);
                                                                        enabled = constants[1] != 0;
                                                                        goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                    } else if (getSpriteSet().frameCount != constants[81]
                                                                            && getSpriteSet().frameCount != constants[82]) {
                                                                        // Each of these frameCount values spawns its effect
                                                                        // on both sides of the goal at plus and minus
                                                                        // constants[17], attaches one to the goal, clears
                                                                        // enabled and applies damage. constants[89] and
                                                                        // constants[92] also add a second attached effect.
                                                                        if (getSpriteSet().frameCount == constants[56]) {
                                                                            Effect2.spawnTimed(constants[93],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[93],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[93], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        } else if (getSpriteSet().frameCount == constants[55]) {
                                                                            Effect2.spawnTimed(constants[100],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[100],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[100], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        } else if (getSpriteSet().frameCount == constants[84]) {
                                                                            Effect2.spawnTimed(constants[57],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[57],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[57], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        } else if (getSpriteSet().frameCount == constants[86]) {
                                                                            Effect2.spawnTimed(constants[85],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[85],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[85], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        } else if (getSpriteSet().frameCount == constants[87]) {
                                                                            Effect2.spawnTimed(constants[77],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[77],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[77], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        } else if (getSpriteSet().frameCount == constants[88]) {
                                                                            Effect2.spawnTimed(constants[58],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[58],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[58], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        } else if (getSpriteSet().frameCount == constants[89]) {
                                                                            Effect2.spawnTimed(constants[101],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[101],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[101], goal, constants[0]);
                                                                            Effect2.spawnAttached(constants[91], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        } else if (getSpriteSet().frameCount == constants[92]) {
                                                                            Effect2.spawnTimed(constants[102],
                                                                                    goal.posX + constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnTimed(constants[102],
                                                                                    goal.posX - constants[17],
                                                                                    goal.posY, constants[0]);
                                                                            Effect2.spawnAttached(constants[102], goal, constants[0]);
                                                                            Effect2.spawnAttached(constants[31], goal, constants[0]);
                                                                            enabled = constants[1] != 0;
                                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                        }
                                                                    } else {
                                                                        Effect2.spawnAttached(constants[103], goal, constants[0]);
                                                                        enabled = constants[1] != 0;
                                                                        goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                                    }
                                                                } else {
                                                                    Missile.spawnMissile(posX + (facing2 - constants[0]) * constants[53],
                                                                            posY - constants[52], active, missileType, getSpriteSet().frameCount, hitX, hitY,
                                                                            goal);
                                                                }
                                                            } else {
                                                                if (goal == Unit.getInstance()) {
                                                                    World.focusReset = constants[0];
                                                                    World.focusPending = constants[1];
                                                                }
                                                                Effect2.spawnAttached(constants[104], goal, constants[0]);
                                                                enabled = constants[1] != 0;
                                                                goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                            }
                                                        } else {
                                                            if (goal == Unit.getInstance()) {
                                                                World.focusReset = constants[0];
                                                                World.focusPending = constants[1];
                                                            }
                                                            Effect2.spawnAttached(constants[105], goal, constants[18]);
                                                            Effect2.spawnTimed(constants[106], goal.posX - constants[52],
                                                                    goal.posY, constants[18]);
                                                            Effect2.spawnTimed(constants[106], goal.posX + constants[52],
                                                                    goal.posY, constants[18]);
                                                            enabled = constants[1] != 0;
                                                            goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                        }
                                                    } else {
                                                        Missile.spawnMissile(posX + (facing2 - constants[0]) * constants[53],
                                                                posY - constants[52], active, missileType, getSpriteSet().frameCount, hitX, hitY, goal);
                                                    }
                                                } else {
                                                    Missile.spawnMissile(posX - constants[17], posY + facing2 * constants[43], active, altMissileType,
                                                            getSpriteSet().frameCount, hitX, hitY, goal);
                                                }
                                                // Every ranged outcome clears enabled, including
                                                // missile shots and branches that only spawn an
                                                // effect.
                                                enabled = constants[1] != 0;
                                            } else {
                                                // Reached when the target is near but the creature
                                                // is either inactive or outside the melee box:
                                                // damage is applied directly, with no effect.
                                                goal.applyDamage(hitX, hitY, active, getSpriteSet().frameCount);
                                                enabled = constants[1] != 0;
                                            }
                                        } else if (moveMode == constants[0]) {
                                            if (TrigTables.abs(targetX - posX) < constants[47] && TrigTables.abs(targetY - posY) < constants[53]) {
                                                owner.active = constants[0] != 0;
                                            } else if (active) {
                                                Missile.spawnTargeted(posX - constants[17], posY + facing2 * constants[43] - constants[52], owner);
                                            } else {
                                                Missile.spawnTargeted(posX - constants[17], posY + facing2 * constants[43], owner);
                                            }
                                            enabled = constants[1] != 0;
                                        }
                                    }
                                    // Facing is updated from the final position after this tick's
                                    // step, so it already reflects any movement made above.
                                    facing2 = posX < targetX ? constants[0] : constants[2];
                                    break;
                                }
                                // Return phase for this path. It uses the same easing and
                                // constants[17] tolerance as the frameData path, but frameStep is
                                // not reset on arrival.
                                if (divisor == constants[0]) {
                                    if (channels[kind].flags != 0 && !grounded && !ducking && !hasCarry) {
                                        posX += (clock - posX) / constants[45];
                                        posY += (facing - posY) / constants[45];
                                    }
                                    if (TrigTables.abs(clock - posX) < constants[17] && TrigTables.abs(facing - posY) < constants[17]) {
                                        state = constants[18];
                                        divisor = constants[1];
                                        accum = constants[1];
                                    }
                                }
                                break;
                            }
                            // With delta at 0 or above, the whole tick is handled by tickPassive.
                            tickPassive();
                            break;
                        }
                        // A leader or mainTrack is set, so movement and animation come from
                        // followLeader.
                        followLeader();
                        break;
                    case 4:
                        // State 4 holds frame constants[1] while divisor counts. After more than
                        // constants[63] plus pitch % constants[17] ticks, the creature is lifted
                        // by constants[18], moves to state constants[17], and the counter
                        // restarts.
                        cooldown = constants[1];
                        frame = constants[1];
                        divisor += constants[0];
                        if (divisor > constants[63] + pitch % constants[17]) {
                            posY -= constants[18];
                            state = constants[17];
                            divisor = constants[1];
                        }
                        break;
                    case 5:
                        try {
                            // Active creatures step the palette every constants[45] frames,
                            // wrapping to constants[1] after the last index.
                            if (GameScreen.frameCounter % constants[45] == 0 && active) {
                                frameStep += constants[0];
                                if (frameStep > channels[kind].palette.length - constants[0]) {
                                    frameStep = constants[1];
                                }
                            }
                        } catch (Exception e) {
                        }
                        // updateBehavior runs on every tick in this state, after the palette step.
                        cooldown = constants[1];
                        updateBehavior();
                        break;
                    case 6:
                        // State 6 drops onto facing with divisor as an accelerating speed and
                        // clamps on arrival. For example, if constants[0] were 1, with posY 95,
                        // facing 100 and divisor 3, posY becomes 99 and then 104, which is clamped
                        // to 100 before state becomes constants[17].
                        cooldown = constants[1];
                        divisor += constants[0];
                        posY += divisor;
                        if (posY >= facing) {
                            posY = facing;
                            divisor = constants[1];
                            state = constants[17];
                        }
                        break;
                    case 7:
                        // State 7 hands the whole tick to advance.
                        advance();
                        break;
                    case 8:
                        // State 8 shows frame constants[1] and changes nothing else.
                        frame = constants[1];
                        break;
                    case 9:
                        // State 9 takes its frame from lookupTile with the frame counter and
                        // switches to state constants[8] when that frame equals constants[0].
                        frame = lookupTile(GameScreen.frameCounter);
                        if (frame == constants[0]) {
                            state = constants[8];
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every state branch; only the respawn in state 1 returns before
                // reaching it.
                moveTowardTargets();
                // Removal needs both alive and health at or below zero. A removed creature with
                // missileType above 0 is also passed to NetworkAdapter.release.
                if (alive && health <= 0) {
                    World.creatures.removeElement(this);
                    if (missileType > 0) {
                        NetworkAdapter.release(this);
                    }
                }
                // Called last with the state left by this tick's branch, so any transition made
                // above is already visible to it.
                tickEntities((byte) constants[0], state);
            }
        }
    }
}
