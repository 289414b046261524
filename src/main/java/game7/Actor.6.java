/*
 * Runs one update of a game actor: a readiness check against the shared typeTable entry for
 * animState decides whether anything happens, then a switch on state drives falling and bouncing,
 * idle waits, chasing and attacking a target, a timed lift, a descent to homeY, a dyingFrame
 * sequence and other phases. The call ends with updateStatus, an optional removal from
 * World.entities and syncState. Phases hand over to one another only by writing state, and
 * stepCount, animFrame and speedX carry progress between calls, so they are reset at phase
 * changes. The chase reads its target from destination or from controller depending on flags2,
 * closes the gap by a fraction per call, fires one melee hit, ranged effect or Missile2 per
 * approach, then walks back to homeX/homeY. Static data shared by every actor (CONSTANTS,
 * typeTable, cachedTarget) and the GameLoop.worldStep counter that paces animation tie the actors
 * together.
 */
package game7;

public final class Actor extends Entity {
    /**
     * Cleared in the falling case; while set it blocks both the horizontal closing step of the
     * chase and the walk back home.
     */
    public boolean attacking;
    /**
     * Alternate target used when flags2 equals CONSTANTS[0]: its priority and weight fields are
     * read as the target x and y, and a close-range hit sets its active flag instead of calling
     * applyDamage.
     */
    private ItemEntry controller;
    /**
     * Every tuning value, threshold and state code in update is read through this shared array. It
     * must be assigned before the first Actor is constructed, because the facing initializer reads
     * CONSTANTS[0] and would throw NullPointerException on a null array.
     */
    private static int[] CONSTANTS;
    /**
     * Index into idleFrames or into one row of attackFrames; each use wraps it back to
     * CONSTANTS[1] when it reaches the end of the array it indexes.
     */
    private int animFrame;
    /**
     * Pending-hit flag: at the start of the body, when state is not CONSTANTS[12] and this is set,
     * destination takes the hit and the flag is rewritten, so a deferred hit lands once.
     */
    public boolean dirty;
    private static int opaqueGuard;
    /**
     * Sprite frame chosen for the current call. For an actor that is not active, the readiness
     * check requires it to be a valid index into the type's frames with a non-null entry,
     * otherwise the whole update is skipped.
     */
    private int animIndex2;
    /**
     * Used as a per-actor stagger through modulo in the wait thresholds, and the id equal to
     * CONSTANTS[2] is exempt from the zero-health state change. Java's % keeps the sign of the
     * dividend, so a negative id gives a zero or negative remainder and a shorter wait.
     */
    public short entityId;
    public static SyncVector activeList;
    /**
     * Vertical anchor: the walk home converges on it, the descent case clamps posY to it, and some
     * ground-level spread effects are placed at homeY plus Session.groundOffset.
     */
    public int homeY;
    public boolean active;
    /**
     * Selects the case of the main switch. A value of 0 makes the readiness check fail, so such an
     * actor gets no movement, no updateStatus and no syncState.
     */
    public int state;
    public short altAttackType;
    public int barWidth;
    /**
     * Field initializer reads the static table, so construction depends on CONSTANTS being loaded
     * first. The chase later sets it to CONSTANTS[0] or CONSTANTS[2] depending on which side the
     * target is.
     */
    public int facing = Actor.CONSTANTS[0];
    public int power;
    /**
     * Horizontal anchor: with the type's range it bounds how far the chase may go (homeX - range
     * to homeX + range) and it is the x the actor walks back to.
     */
    public int homeX;
    public boolean stunned;
    /**
     * Per-phase counter whose meaning changes with state: fall velocity in the falling and descent
     * cases, calls waited in the idle and lift cases, and in the chase a phase flag where 0 means
     * approaching and CONSTANTS[0] means returning home.
     */
    private int stepCount;
    public short attackType;
    public int posX;
    private int cooldown;
    private int spriteOffset;
    /**
     * Added to animStartMs to give the time the idle cases must reach before they can change
     * state.
     */
    private static long hitDelayMs;
    public int health;
    /**
     * In the chase state a negative value selects the built-in chase; a non-negative value, with
     * no leader or destination2, hands the call to moveToCell.
     */
    private short cellIndex;
    public int animState;
    private int flags2;
    /**
     * Only tested against null here: a non-null value, or a type range of 0, lets the main body
     * run.
     */
    private SyncVector children;
    /**
     * Per-type data shared by every actor and indexed by animState; entries give frames,
     * idleFrames, attackFrames, moveKind and range, so animState must be a valid index into it.
     */
    public static GameAssets[] typeTable;
    public int posY;
    /**
     * When set, the chase state hands control to followLeader instead of chasing.
     */
    private Actor leader;
    public boolean blinking;
    /**
     * The falling case returns state to CONSTANTS[1] once more than 1200 ms have passed since this
     * time, but only for the two animStates that skip the fall physics.
     */
    private long lastHitTime;
    /**
     * Horizontal velocity in the falling case, but the chase reuses it as a count of approach
     * calls that ends the approach once it exceeds CONSTANTS[54]; arriving home resets it.
     */
    private int speedX;
    public boolean frozen;
    /**
     * Countdown that blocks another bounce while it is above 0, so standing inside a flagged tile
     * does not reverse stepCount on every call.
     */
    private int pauseTimer;
    /**
     * Like leader, a non-null value sends the chase state to followLeader.
     */
    private Unit destination2;
    public boolean airborne;
    public int barHeight;
    public int damage;
    /**
     * Start time the idle cases compare against, together with hitDelayMs.
     */
    private long animStartMs;
    /**
     * Target of the chase when flags2 is 0: its position is read each approach call and it
     * receives applyDamage and the hit effects. The pending-hit step sets it to null after
     * applying damage.
     */
    private Unit destination;
    /**
     * When set, an actor with health at or below 0 is removed from World.entities at the end of
     * the update.
     */
    private boolean despawnOnDeath;
    /**
     * Shared target preferred by the falling case: its currentAbility owner's level decides how
     * speedX drifts. Only when it is null does the code fall back to Unit.getInstance().
     */
    public static Unit cachedTarget;

    // Per-frame AI, movement and animation update
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int ready = opaqueGuard;
        }
        // ready becomes non-zero only when the type entry and its frames exist, an inactive
        // actor's frame index is in range and non-null, and state is not 0.
        int ready;
        // Checks go from coarse to fine so nothing is indexed before it is known to exist. An
        // inactive actor whose frames array has 4 entries and whose animIndex2 is 4 fails the
        // bounds test and is skipped entirely for this call, sync included.
        if (typeTable[this.animState] == null) {
            ready = CONSTANTS[1];
        } else if (typeTable[this.animState].frames == null) {
            ready = CONSTANTS[1];
        } else if (!active) {
            // The length test comes before frames[animIndex2] is read, so an out-of-range index
            // skips the update instead of throwing ArrayIndexOutOfBoundsException.
            if (animIndex2 >= typeTable[this.animState].frames.length) {
                ready = CONSTANTS[1];
            } else if (typeTable[this.animState].frames[animIndex2] == null) {
                ready = CONSTANTS[1];
            } else {
                ready = state != 0 ? CONSTANTS[0] : CONSTANTS[1];
            }
        } else {
            // Active actors skip the per-frame checks and need only a non-zero state.
            ready = state != 0 ? CONSTANTS[0] : CONSTANTS[1];
        }
        // Everything below, including updateStatus, the despawn check and syncState, runs only
        // when ready is non-zero.
        if (ready != 0) {
            // For these three animStates an actor without a destination is forced into state
            // CONSTANTS[8] before the switch, so it does not reach the chase code, which reads
            // destination.posX whenever flags2 is 0.
            if (this.destination == null && (this.animState == CONSTANTS[3] || this.animState == CONSTANTS[4] || this.animState == CONSTANTS[5])) {
                state = CONSTANTS[8];
            }
            // Without children and with a non-zero range the rest of the body is skipped, so such
            // an actor is neither moved nor synced by this call.
            if (children != null || typeTable[this.animState].range == 0) {
                // a pending hit is applied once the attack state is left
                if (state != CONSTANTS[12] && dirty) {
                    // After the deferred hit the reference is dropped, so the hit lands at most
                    // once, and a later chase with flags2 0 needs destination assigned again
                    // first.
                    if (this.destination != null) {
                        this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                        this.destination = null;
                    }
                    dirty = CONSTANTS[1] != 0;
                }
                // Runs after the deferred hit, so a hit that has just dropped health to 0 switches
                // the state in the same call. The actor whose entityId equals CONSTANTS[2] keeps
                // its state regardless of health.
                if (health <= 0 && entityId != CONSTANTS[2]) {
                    state = CONSTANTS[0];
                }
                // The cases are the literal values 1 to 9, while the code elsewhere writes state
                // from CONSTANTS entries; any other value does nothing in the switch but still
                // reaches updateStatus and syncState.
                switch (state) {
                    case 1:
                        // On each call of this case the five status flags are rewritten, so no
                        // stun, blink, freeze, airborne or attacking effect carries through it.
                        stunned = CONSTANTS[1] != 0;
                        blinking = CONSTANTS[1] != 0;
                        frozen = CONSTANTS[1] != 0;
                        airborne = CONSTANTS[1] != 0;
                        attacking = CONSTANTS[1] != 0;
                        // The two animStates excluded here skip the fall physics and only wait for
                        // the 1200 ms timeout below.
                        if (this.animState != CONSTANTS[13] && this.animState != CONSTANTS[14]) {
                            // Gravity: the velocity grows by CONSTANTS[0] before being added, so
                            // starting from stepCount 0 with an increment c, posY has moved
                            // c·n(n+1)/2 after n calls, growing faster each call.
                            stepCount += CONSTANTS[0];
                            posY += stepCount;
                            // If cachedTarget is set but has no currentAbility, neither branch
                            // runs and speedX is left unchanged; the fallback to
                            // Unit.getInstance() is used only when cachedTarget itself is null.
                            if (cachedTarget != null) {
                                if (cachedTarget.currentAbility != null) {
                                    // Above the level threshold, every CONSTANTS[16]-th world step
                                    // a positive speed gets CONSTANTS[17] added and a negative one
                                    // gets it subtracted; speeds between CONSTANTS[2] and
                                    // CONSTANTS[0] are left alone.
                                    if (cachedTarget.currentAbility.owner.level > CONSTANTS[15]) {
                                        if (GameLoop.worldStep % CONSTANTS[16] == 0) {
                                            if (speedX > CONSTANTS[0]) {
                                                speedX += CONSTANTS[17];
                                            } else if (speedX < CONSTANTS[2]) {
                                                speedX -= CONSTANTS[17];
                                            }
                                        }
                                    } else if (GameLoop.worldStep % CONSTANTS[18] == 0) {
                                        if (speedX > CONSTANTS[0]) {
                                            speedX -= CONSTANTS[0];
                                        } else if (speedX < CONSTANTS[2]) {
                                            speedX += CONSTANTS[0];
                                        }
                                    }
                                }
                            } else if (Unit.getInstance() != null && Unit.getInstance().currentAbility != null) {
                                if (Unit.getInstance().currentAbility.owner.level > CONSTANTS[15]) {
                                    if (GameLoop.worldStep % CONSTANTS[16] == 0) {
                                        if (speedX > CONSTANTS[0]) {
                                            speedX += CONSTANTS[17];
                                        } else if (speedX < CONSTANTS[2]) {
                                            speedX -= CONSTANTS[17];
                                        }
                                    }
                                } else if (GameLoop.worldStep % CONSTANTS[18] == 0) {
                                    if (speedX > CONSTANTS[0]) {
                                        speedX -= CONSTANTS[0];
                                    } else if (speedX < CONSTANTS[2]) {
                                        speedX += CONSTANTS[0];
                                    }
                                }
                            }
                            // The speed is applied after this call's adjustment, so a change made
                            // above moves the actor on the same call.
                            posX += speedX;
                            Actor self;
                            int frame;
                            // Chooses the falling sprite by animState group; the last fallback
                            // depends on active, and the chosen value is written through self once
                            // all branches agree.
                            if (this.animState != CONSTANTS[19] && this.animState != CONSTANTS[20]) {
                                if (this.animState != CONSTANTS[3] && this.animState != CONSTANTS[21] && this.animState != CONSTANTS[6]
                                        && this.animState != CONSTANTS[4] && this.animState != CONSTANTS[22]
                                        && this.animState != CONSTANTS[23]) {
                                    if (this.animState != CONSTANTS[24] && this.animState != CONSTANTS[25]
                                            && this.animState != CONSTANTS[26] && this.animState != CONSTANTS[27]
                                            && this.animState != CONSTANTS[28] && this.animState != CONSTANTS[29]
                                            && this.animState != CONSTANTS[30]) {
                                        if (this.animState != CONSTANTS[31] && this.animState != CONSTANTS[32]) {
                                            if (this.animState == CONSTANTS[5]) {
                                                self = this;
                                                frame = CONSTANTS[8];
                                            } else if (this.animState != CONSTANTS[33] && this.animState != CONSTANTS[34]
                                                    && this.animState != CONSTANTS[35] && this.animState != CONSTANTS[36]
                                                    && this.animState != CONSTANTS[37] && this.animState != CONSTANTS[38]
                                                    && this.animState != CONSTANTS[39]) {
                                                if (this.animState == CONSTANTS[40]) {
                                                    self = this;
                                                    frame = CONSTANTS[16];
                                                } else if (this.animState == CONSTANTS[41]) {
                                                    self = this;
                                                    frame = CONSTANTS[17];
                                                } else if (this.animState == CONSTANTS[42]) {
                                                    self = this;
                                                    frame = CONSTANTS[43];
                                                } else {
                                                    self = this;
                                                    frame = active ? CONSTANTS[43] : CONSTANTS[18];
                                                }
                                            } else {
                                                self = this;
                                                frame = CONSTANTS[12];
                                            }
                                        } else {
                                            self = this;
                                            frame = CONSTANTS[44];
                                        }
                                    } else {
                                        self = this;
                                        frame = CONSTANTS[45];
                                    }
                                } else {
                                    self = this;
                                    frame = CONSTANTS[46];
                                }
                            } else {
                                self = this;
                                frame = CONSTANTS[44];
                            }
                            // Every branch above sets self to this, so this is a plain write of
                            // animIndex2.
                            self.animIndex2 = frame;
                            // Tile bounds are multiplied by CONSTANTS[47] to compare them with
                            // positions in the same units; only the bottom, left and right edges
                            // are tested, so leaving through the top does not reset the actor.
                            if (posY <= World.bottomTile * CONSTANTS[47] && posX >= World.leftTile * CONSTANTS[47]
                                    && posX <= World.rightTile * CONSTANTS[47]) {
                                // The tile value must contain every bit of the CONSTANTS[18] mask,
                                // and pauseTimer must be 0, for a bounce to start.
                                if (pauseTimer == 0 && (Session.tileAt(posX, posY) & CONSTANTS[18]) == CONSTANTS[18]) {
                                    // A velocity above CONSTANTS[45] is replaced by CONSTANTS[48];
                                    // a smaller one is reversed. For example a stepCount of 3
                                    // becomes -3, and on the next call posY receives -3 plus the
                                    // per-call increment.
                                    stepCount = stepCount > CONSTANTS[45] ? CONSTANTS[48] : -stepCount;
                                    // The lockout keeps the reversed velocity from being flipped
                                    // back while the actor is still overlapping the same flagged
                                    // tile.
                                    pauseTimer = CONSTANTS[49];
                                }
                                if (pauseTimer > 0) {
                                    pauseTimer -= CONSTANTS[0];
                                }
                                // This break means the 1200 ms check below is reached only for the
                                // two animStates that skipped the physics, since the other path
                                // either breaks here or returns.
                                break;
                            }
                            // left the playfield: reset to the origin
                            stepCount = CONSTANTS[1];
                            speedX = CONSTANTS[1];
                            posX = posY = CONSTANTS[1];
                            // Health comes back to the sprite set's maxHealth and state to
                            // CONSTANTS[1], so the actor respawns fresh at the origin.
                            health = getSpriteSet().maxHealth;
                            state = CONSTANTS[1];
                            // Types below CONSTANTS[3] restart on a fixed frame; the others get
                            // valueAt of the current world step, so their starting frame depends
                            // on when the reset happens.
                            if (this.animState < CONSTANTS[3]) {
                                animIndex2 = CONSTANTS[1];
                            } else {
                                animIndex2 = valueAt(GameLoop.worldStep);
                            }
                            cooldown = CONSTANTS[1];
                            // Returning here skips updateStatus, the despawn check and syncState
                            // for this call, so the reset state is first synced on the next call.
                            return;
                        }
                        // Subtracting the stored time from the current clock gives the elapsed
                        // milliseconds; once more than 1200 have passed the falling state ends.
                        if (System.currentTimeMillis() - lastHitTime > 1200L) {
                            state = CONSTANTS[1];
                        }
                        break;
                    case 2:
                        // Entering this case clears cooldown on each call, whichever branch
                        // follows.
                        cooldown = CONSTANTS[1];
                        // Active actors of types above CONSTANTS[20] use the type's idleFrames. If
                        // those are null the case ends without counting, so the actor waits here
                        // until something else changes its state.
                        if (active && this.animState > CONSTANTS[20]) {
                            if (typeTable[this.animState].idleFrames != null) {
                                stepCount += CONSTANTS[0];
                                // The frame advances only every CONSTANTS[18]-th world step while
                                // stepCount grows on every call, so the animation is slower than
                                // the wait counter.
                                if (GameLoop.worldStep % CONSTANTS[18] == 0) {
                                    animFrame += CONSTANTS[0];
                                }
                                if (animFrame >= typeTable[this.animState].idleFrames.length) {
                                    animFrame = CONSTANTS[1];
                                }
                                animIndex2 = typeTable[this.animState].idleFrames[animFrame];
                                // The wait is CONSTANTS[43] plus entityId mod CONSTANTS[43], so
                                // actors whose ids differ by less than that modulus leave on
                                // different calls; the clock must also have passed animStartMs +
                                // hitDelayMs.
                                if (stepCount > CONSTANTS[43] + entityId % CONSTANTS[43]
                                        && System.currentTimeMillis() - (animStartMs + hitDelayMs) >= 0L) {
                                    // This path clears stepCount as it changes state, so the next
                                    // phase starts counting from zero.
                                    state = CONSTANTS[17];
                                    stepCount = CONSTANTS[1];
                                }
                            }
                            break;
                        }
                        // Chosen by the type's moveKind; values outside 0 to 5 leave the frame and
                        // counters untouched.
                        switch (typeTable[this.animState].moveKind) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Frame chosen by animState group; most groups get a fixed index
                                // and CONSTANTS[42] gets CONSTANTS[45].
                                if (this.animState != CONSTANTS[19] && this.animState != CONSTANTS[20]) {
                                    if (this.animState != CONSTANTS[31] && this.animState != CONSTANTS[5]
                                            && this.animState != CONSTANTS[21] && this.animState != CONSTANTS[6]
                                            && this.animState != CONSTANTS[4] && this.animState != CONSTANTS[22]
                                            && this.animState != CONSTANTS[25] && this.animState != CONSTANTS[26]
                                            && this.animState != CONSTANTS[32] && this.animState != CONSTANTS[27]) {
                                        if (this.animState != CONSTANTS[3] && this.animState != CONSTANTS[4]) {
                                            if (this.animState == CONSTANTS[42]) {
                                                animIndex2 = CONSTANTS[45];
                                            } else {
                                                int currentType = this.animState;
                                                animIndex2 = CONSTANTS[1];
                                            }
                                        } else {
                                            animIndex2 = CONSTANTS[44];
                                        }
                                    } else {
                                        animIndex2 = CONSTANTS[0];
                                    }
                                } else {
                                    animIndex2 = CONSTANTS[0];
                                }
                                // Unlike the active path, this one does not clear stepCount when
                                // the state changes, so the count carries into the next state.
                                stepCount += CONSTANTS[0];
                                // Same staggered threshold and time gate as the active idle path.
                                if (stepCount > CONSTANTS[43] + entityId % CONSTANTS[43]
                                        && System.currentTimeMillis() - (animStartMs + hitDelayMs) >= 0L) {
                                    state = CONSTANTS[17];
                                }
                                // The active override replaces the frame chosen above, toggling
                                // between two indices as worldStep % CONSTANTS[50] crosses
                                // CONSTANTS[0].
                                if (active) {
                                    animIndex2 = GameLoop.worldStep % CONSTANTS[50] > CONSTANTS[0] ? CONSTANTS[1] : CONSTANTS[0];
                                }
                                break;
                            case 4:
                            case 5:
                                // Inactive types below CONSTANTS[3] alternate frames on worldStep
                                // % CONSTANTS[45]; higher types take sampleTable of the world
                                // step.
                                if (!active) {
                                    if (this.animState < CONSTANTS[3]) {
                                        animIndex2 = GameLoop.worldStep % CONSTANTS[45] > CONSTANTS[0] ? CONSTANTS[1] : CONSTANTS[0];
                                    } else {
                                        animIndex2 = sampleTable(GameLoop.worldStep);
                                    }
                                } else {
                                    // Expects idleFrames to be present and animFrame within it;
                                    // animFrame is not advanced or wrapped in this branch.
                                    animIndex2 = typeTable[this.animState].idleFrames[animFrame];
                                }
                                stepCount += CONSTANTS[0];
                                // No base wait and no time gate: an entityId divisible by
                                // CONSTANTS[12] gives a threshold of 0, so the first call that
                                // makes stepCount positive changes the state.
                                if (stepCount > entityId % CONSTANTS[12]) {
                                    state = CONSTANTS[17];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // The built-in chase runs only without leader and destination2 and with a
                        // negative cellIndex; otherwise moveToCell or followLeader takes over.
                        if (leader == null && destination2 == null) {
                            if (cellIndex < 0) {
                                // Active types above CONSTANTS[20] drive the chase from
                                // attackFrames; any other actor goes to the generic chase further
                                // down.
                                if (active && this.animState > CONSTANTS[20]) {
                                    if (typeTable[this.animState].attackFrames != null) {
                                        // In this approach phase only the animation changes:
                                        // neither posX nor posY moves toward the target here.
                                        if (stepCount == 0) {
                                            int targetX = CONSTANTS[1];
                                            int targetY = CONSTANTS[1];
                                            // flags2 0 targets destination and CONSTANTS[0]
                                            // targets controller; any other value leaves both
                                            // coordinates at CONSTANTS[1].
                                            if (flags2 == 0) {
                                                targetX = this.destination.posX;
                                                targetY = this.destination.posY;
                                            } else if (flags2 == CONSTANTS[0]) {
                                                targetX = controller.priority;
                                                targetY = controller.weight;
                                            }
                                            // animFrame advances every CONSTANTS[18]-th world
                                            // step, so the attack animation is paced by the world
                                            // clock.
                                            if (GameLoop.worldStep % CONSTANTS[18] == 0) {
                                                animFrame += CONSTANTS[0];
                                            }
                                            // Row CONSTANTS[0] is used only when the actor is far
                                            // on both axes; otherwise row CONSTANTS[1]. Running
                                            // past the end of the row ends the approach by setting
                                            // stepCount to CONSTANTS[0].
                                            if (TrigTable.abs(targetX - posX) >= CONSTANTS[51] && TrigTable.abs(targetY - posY) >= CONSTANTS[43]) {
                                                if (animFrame >= typeTable[this.animState].attackFrames[CONSTANTS[0]].length) {
                                                    stepCount = CONSTANTS[0];
                                                    animFrame = CONSTANTS[1];
                                                }
                                                animIndex2 = typeTable[this.animState].attackFrames[CONSTANTS[0]][animFrame];
                                                break;
                                            }
                                            if (animFrame >= typeTable[this.animState].attackFrames[CONSTANTS[1]].length) {
                                                stepCount = CONSTANTS[0];
                                                animFrame = CONSTANTS[1];
                                            }
                                            animIndex2 = typeTable[this.animState].attackFrames[CONSTANTS[1]][animFrame];
                                            break;
                                        }
                                        // Return phase of the active chase. Unlike the generic
                                        // path it also resets animFrame on arrival.
                                        if (stepCount == CONSTANTS[0]) {
                                            // walk back to the home position
                                            if (typeTable[this.animState].moveKind != 0 && !blinking && !airborne && !attacking) {
                                                posX += (homeX - posX) / CONSTANTS[45];
                                                posY += (homeY - posY) / CONSTANTS[45];
                                            }
                                            // The step (home - pos) / CONSTANTS[45] truncates
                                            // toward zero, so the position stops changing once the
                                            // gap is smaller than the divisor. With a divisor of 4
                                            // a gap of 40 shrinks 40, 30, 23, 18, 14, 11, 9, 7, 6,
                                            // 5, 4, 3 and then stays at 3, so arrival needs
                                            // CONSTANTS[17] above 3.
                                            if (TrigTable.abs(homeX - posX) < CONSTANTS[17] && TrigTable.abs(homeY - posY) < CONSTANTS[17]) {
                                                // Arrival clears the counters and the speedX timer,
                                                // so the next chase starts a fresh approach.
                                                state = CONSTANTS[18];
                                                animFrame = CONSTANTS[1];
                                                stepCount = CONSTANTS[1];
                                                speedX = CONSTANTS[1];
                                            }
                                        }
                                    }
                                    // Ends the active chase for this call; with null attackFrames
                                    // nothing at all happens in this state.
                                    break;
                                }
                                Actor self;
                                int frame;
                                // Generic chase: a frame is picked by animState group first and
                                // may be overridden below during the approach.
                                if (this.animState != CONSTANTS[19] && this.animState != CONSTANTS[20]) {
                                    if (this.animState != CONSTANTS[21] && this.animState != CONSTANTS[6]
                                            && this.animState != CONSTANTS[4]) {
                                        if (this.animState == CONSTANTS[5]) {
                                            self = this;
                                            frame = CONSTANTS[46];
                                        } else if (this.animState != CONSTANTS[22] && this.animState != CONSTANTS[25]
                                                && this.animState != CONSTANTS[26] && this.animState != CONSTANTS[32]
                                                && this.animState != CONSTANTS[31] && this.animState != CONSTANTS[28]
                                                && this.animState != CONSTANTS[29] && this.animState != CONSTANTS[30]
                                                && this.animState != CONSTANTS[7]) {
                                            if (this.animState == CONSTANTS[41]) {
                                                self = this;
                                                frame = CONSTANTS[45];
                                            } else if (this.animState != CONSTANTS[40] && this.animState != CONSTANTS[3]
                                                    && this.animState != CONSTANTS[5] && this.animState != CONSTANTS[21]
                                                    && this.animState != CONSTANTS[4] && this.animState != CONSTANTS[42]) {
                                                self = this;
                                                // When worldStep % CONSTANTS[45] exceeds
                                                // CONSTANTS[0] the frame is CONSTANTS[12] for
                                                // moveKind CONSTANTS[17] and CONSTANTS[1] otherwise;
                                                // on the other steps it is CONSTANTS[0].
                                                frame = GameLoop.worldStep % CONSTANTS[45] > CONSTANTS[0]
                                                        ? typeTable[this.animState].moveKind == CONSTANTS[17] ? CONSTANTS[12]
                                                        : CONSTANTS[1] : CONSTANTS[0];
                                            } else {
                                                self = this;
                                                frame = attackFrame(GameLoop.worldStep);
                                            }
                                        } else {
                                            self = this;
                                            frame = CONSTANTS[12];
                                        }
                                    } else {
                                        self = this;
                                        frame = CONSTANTS[44];
                                    }
                                } else {
                                    self = this;
                                    frame = CONSTANTS[44];
                                }
                                self.animIndex2 = frame;
                                // stepCount 0 marks the approach phase; CONSTANTS[0] marks the
                                // walk home handled after this block.
                                if (stepCount == 0) {
                                    int targetX = CONSTANTS[1];
                                    int targetY = CONSTANTS[1];
                                    if (flags2 == 0) {
                                        targetX = this.destination.posX;
                                        targetY = this.destination.posY;
                                    } else if (flags2 == CONSTANTS[0]) {
                                        targetX = controller.priority;
                                        targetY = controller.weight;
                                    }
                                    // The two horizontal tests together mean the gap is below the
                                    // larger of CONSTANTS[47] and CONSTANTS[17]; a moveKind of 0
                                    // picks the close-range frame at any distance.
                                    if (TrigTable.abs(targetX - posX) < CONSTANTS[47] || TrigTable.abs(targetX - posX) < CONSTANTS[17]
                                            || typeTable[this.animState].moveKind == 0) {
                                        Actor selfRef;
                                        int frameIndex;
                                        if (this.animState != CONSTANTS[3] && this.animState != CONSTANTS[21]
                                                && this.animState != CONSTANTS[6] && this.animState != CONSTANTS[4]) {
                                            if (this.animState == CONSTANTS[5]) {
                                                selfRef = this;
                                                frameIndex = CONSTANTS[46];
                                            } else if (this.animState != CONSTANTS[22] && this.animState != CONSTANTS[25]
                                                    && this.animState != CONSTANTS[26] && this.animState != CONSTANTS[32]
                                                    && this.animState != CONSTANTS[31] && this.animState != CONSTANTS[7]) {
                                                if (this.animState == CONSTANTS[40] || this.animState == CONSTANTS[3]
                                                        || this.animState == CONSTANTS[4] || this.animState == CONSTANTS[42]) {
                                                    selfRef = this;
                                                    frameIndex = attackFrame(GameLoop.worldStep);
                                                } else {
                                                    selfRef = this;
                                                    // An index equal to the array length would be one
                                                    // past its end, so a sprite with exactly
                                                    // CONSTANTS[12] frames uses CONSTANTS[1] instead.
                                                    if (typeTable[this.animState].frames.length == CONSTANTS[12]) {
                                                        frameIndex = CONSTANTS[1];
                                                    } else {
                                                        frameIndex = CONSTANTS[12];
                                                    }
                                                }
                                            } else {
                                                selfRef = this;
                                                frameIndex = CONSTANTS[12];
                                            }
                                        } else {
                                            selfRef = this;
                                            frameIndex = CONSTANTS[44];
                                        }
                                        selfRef.animIndex2 = frameIndex;
                                    }
                                    // Active actors near the target replace the frame with the
                                    // same length-guarded choice.
                                    if (active && (TrigTable.abs(targetX - posX) < CONSTANTS[51] || TrigTable.abs(targetX - posX) < CONSTANTS[43]
                                            || typeTable[this.animState].moveKind == 0)) {
                                        animIndex2 = typeTable[this.animState].frames.length == CONSTANTS[12] ? CONSTANTS[1] : CONSTANTS[12];
                                    }
                                    // Reaching this with active set means animState is at or below
                                    // CONSTANTS[20]. Here animFrame advances on every call, not
                                    // every CONSTANTS[18] steps, and attackFrames must be present.
                                    if (active) {
                                        animFrame += CONSTANTS[0];
                                        if (TrigTable.abs(targetX - posX) >= CONSTANTS[51] && TrigTable.abs(targetY - posY) >= CONSTANTS[43]) {
                                            if (animFrame >= typeTable[this.animState].attackFrames[CONSTANTS[0]].length) {
                                                animFrame = CONSTANTS[1];
                                            }
                                            animIndex2 = typeTable[this.animState].attackFrames[CONSTANTS[0]][animFrame];
                                        } else {
                                            if (animFrame >= typeTable[this.animState].attackFrames[CONSTANTS[1]].length) {
                                                animFrame = CONSTANTS[1];
                                            }
                                            animIndex2 = typeTable[this.animState].attackFrames[CONSTANTS[1]][animFrame];
                                        }
                                    }
                                    // These three frame indices end the approach: stepCount
                                    // becomes CONSTANTS[0], which also satisfies the attack
                                    // trigger below on this same call.
                                    if (animIndex2 == CONSTANTS[12] || animIndex2 == CONSTANTS[44] || animIndex2 == CONSTANTS[46]) {
                                        stepCount = CONSTANTS[0];
                                    }
                                    // Horizontal closing needs both airborne and attacking clear,
                                    // as does the walk home in the next phase, and moves half the
                                    // remaining gap each frame when CONSTANTS[12] is 2.
                                    if (typeTable[this.animState].moveKind != 0 && !blinking && !airborne && !attacking) {
                                        posX += (targetX - posX) / CONSTANTS[12];
                                    }
                                    // stop chasing once out of range of the home position
                                    if (posX > homeX + typeTable[this.animState].range) {
                                        stepCount = CONSTANTS[0];
                                    }
                                    if (posX < homeX - typeTable[this.animState].range) {
                                        stepCount = CONSTANTS[0];
                                    }
                                    // Vertical closing applies only to moveKind CONSTANTS[45] or
                                    // CONSTANTS[17] and is blocked by blinking alone, not by
                                    // airborne or attacking; it moves by the gap divided by
                                    // CONSTANTS[52].
                                    if ((typeTable[this.animState].moveKind == CONSTANTS[45] || typeTable[this.animState].moveKind == CONSTANTS[17]) && !blinking) {
                                        posY += (targetY - posY) / CONSTANTS[52];
                                    }
                                    // Counts approach calls; exceeding CONSTANTS[54] triggers the
                                    // attack even if the target was never reached.
                                    speedX += CONSTANTS[0];
                                    // && binds tighter than ||, so this fires on any of five
                                    // cases: active and within CONSTANTS[51] by CONSTANTS[53];
                                    // within CONSTANTS[54] on both axes; the speedX counter above
                                    // CONSTANTS[54]; stepCount already CONSTANTS[0]; or animFrame
                                    // at the last-but-CONSTANTS[18] frame of row CONSTANTS[1] for
                                    // attack kinds CONSTANTS[55] and CONSTANTS[56].
                                    if (active && TrigTable.abs(targetX - posX) < CONSTANTS[51] && TrigTable.abs(targetY - posY) < CONSTANTS[53]
                                            || TrigTable.abs(targetX - posX) < CONSTANTS[54] && TrigTable.abs(targetY - posY) < CONSTANTS[54]
                                            || speedX > CONSTANTS[54] || stepCount == CONSTANTS[0] || typeTable != null
                                            && typeTable[this.animState].attackFrames != null
                                            && animFrame == typeTable[this.animState].attackFrames[CONSTANTS[1]].length - CONSTANTS[18]
                                            && (getSpriteSet().attackKind == CONSTANTS[55] || getSpriteSet().attackKind == CONSTANTS[56])) {
                                        // Switching to the return phase first makes the attack
                                        // below fire once per approach.
                                        stepCount = CONSTANTS[0];
                                        // With flags2 0 there are three outcomes: an active actor
                                        // close on both axes strikes in melee, a target far on
                                        // either axis gets a ranged attack, and anything else
                                        // takes damage directly with no effect.
                                        if (flags2 == 0) {
                                            if (active && TrigTable.abs(targetX - posX) < CONSTANTS[51] && TrigTable.abs(targetY - posY) < CONSTANTS[53]) {
                                                // close-range hit with effects per attack kind
                                                this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                // Writes the same value the deferred-hit step stores
                                                // after applying a hit, since the damage has already
                                                // been applied here.
                                                dirty = CONSTANTS[1] != 0;
                                                // Effects are chosen by the sprite set's attack
                                                // kind. Where a direction matters, spawnAt is used
                                                // when the target is to the right and spawnFlipped
                                                // with CONSTANTS[2] when it is to the left.
                                                if (getSpriteSet().attackKind == CONSTANTS[20]) {
                                                    if (this.destination.posX > posX) {
                                                        EffectManager.spawnAt(CONSTANTS[57], posX, posY, CONSTANTS[0]);
                                                    } else {
                                                        EffectManager.spawnFlipped(CONSTANTS[57], posX, posY, CONSTANTS[0],
                                                                (byte) CONSTANTS[2]);
                                                    }
                                                } else if (getSpriteSet().attackKind == CONSTANTS[19]) {
                                                    if (this.destination.posX > posX) {
                                                        EffectManager.spawnAt(CONSTANTS[58], posX, posY, CONSTANTS[0]);
                                                    } else {
                                                        EffectManager.spawnFlipped(CONSTANTS[58], posX, posY, CONSTANTS[0],
                                                                (byte) CONSTANTS[2]);
                                                    }
                                                } else if (getSpriteSet().attackKind == CONSTANTS[59]) {
                                                    EffectManager.spawnOn(CONSTANTS[60], this.destination, CONSTANTS[12]);
                                                } else if (getSpriteSet().attackKind == CONSTANTS[61]) {
                                                    // Hitting the player instance sets
                                                    // World.flashActive; in this kind the flash timer is
                                                    // reset whether or not the target is the player.
                                                    if (this.destination == Unit.getInstance()) {
                                                        World.flashActive = CONSTANTS[0];
                                                    }
                                                    World.flashTimer = CONSTANTS[1];
                                                    // Three effects are spread CONSTANTS[63] apart
                                                    // around the target's x at homeY plus the ground
                                                    // offset, so they sit at this actor's ground level
                                                    // rather than at the target's y.
                                                    EffectManager.spawnAt(CONSTANTS[62], this.destination.posX, homeY + Session.groundOffset, CONSTANTS[18]);
                                                    EffectManager.spawnAt(CONSTANTS[62], this.destination.posX - CONSTANTS[63], homeY + Session.groundOffset,
                                                            CONSTANTS[18]);
                                                    EffectManager.spawnAt(CONSTANTS[62], this.destination.posX + CONSTANTS[63], homeY + Session.groundOffset,
                                                            CONSTANTS[18]);
                                                } else if (getSpriteSet().attackKind == CONSTANTS[64]) {
                                                    // Here both flash fields change only when the target
                                                    // is the player instance.
                                                    if (this.destination == Unit.getInstance()) {
                                                        World.flashActive = CONSTANTS[0];
                                                        World.flashTimer = CONSTANTS[1];
                                                    }
                                                    if (this.destination.posX > posX) {
                                                        // The source effect is raised by half of barHeight
                                                        // and shifted by CONSTANTS[17], with a different
                                                        // effect id for each direction instead of a flip.
                                                        EffectManager.spawnAt(CONSTANTS[65], posX,
                                                                posY - barHeight / CONSTANTS[18] + CONSTANTS[17],
                                                                CONSTANTS[0]);
                                                    } else {
                                                        EffectManager.spawnAt(CONSTANTS[66], posX,
                                                                posY - barHeight / CONSTANTS[18] + CONSTANTS[17],
                                                                CONSTANTS[0]);
                                                    }
                                                    // Three impact effects above the target, raised by
                                                    // half of its barOffset and spaced CONSTANTS[63]
                                                    // apart.
                                                    EffectManager.spawnAt(CONSTANTS[67], this.destination.posX,
                                                            this.destination.posY - this.destination.barOffset / CONSTANTS[18], CONSTANTS[18]);
                                                    EffectManager.spawnAt(CONSTANTS[67], this.destination.posX - CONSTANTS[63],
                                                            this.destination.posY - this.destination.barOffset / CONSTANTS[18], CONSTANTS[18]);
                                                    EffectManager.spawnAt(CONSTANTS[67], this.destination.posX + CONSTANTS[63],
                                                            this.destination.posY - this.destination.barOffset / CONSTANTS[18], CONSTANTS[18]);
                                                } else if (getSpriteSet().attackKind == CONSTANTS[68]) {
                                                    // Half of barWidth moves the source effect to this
                                                    // actor's front edge on the target's side.
                                                    if (this.destination.posX > posX) {
                                                        EffectManager.spawnAt(CONSTANTS[69], posX + barWidth / CONSTANTS[18],
                                                                posY - barHeight / CONSTANTS[18] - CONSTANTS[17],
                                                                CONSTANTS[0]);
                                                    } else {
                                                        EffectManager.spawnFlipped(CONSTANTS[69], posX - barWidth / CONSTANTS[18],
                                                                posY - barHeight / CONSTANTS[18] - CONSTANTS[17],
                                                                CONSTANTS[0], (byte) CONSTANTS[2]);
                                                    }
                                                    EffectManager.spawnOn(CONSTANTS[70], this.destination, CONSTANTS[18]);
                                                } else if (getSpriteSet().attackKind == CONSTANTS[71]) {
                                                    if (this.destination == Unit.getInstance()) {
                                                        World.flashActive = CONSTANTS[0];
                                                        World.flashTimer = CONSTANTS[1];
                                                    }
                                                    EffectManager.spawnOn(CONSTANTS[72], this.destination, CONSTANTS[18]);
                                                } else if (getSpriteSet().attackKind != CONSTANTS[73] && getSpriteSet().attackKind != CONSTANTS[74]) {
                                                    if (getSpriteSet().attackKind != CONSTANTS[75] && getSpriteSet().attackKind != CONSTANTS[76]) {
                                                        if (getSpriteSet().attackKind != CONSTANTS[77] && getSpriteSet().attackKind != CONSTANTS[78]) {
                                                            // Kind CONSTANTS[79] spawns a front-edge effect at
                                                            // posY - CONSTANTS[17] plus an effect on the target.
                                                            if (getSpriteSet().attackKind == CONSTANTS[79]) {
                                                                if (this.destination.posX > posX) {
                                                                    EffectManager.spawnAt(CONSTANTS[80], posX + barWidth / CONSTANTS[18],
                                                                            posY - CONSTANTS[17], CONSTANTS[0]);
                                                                } else {
                                                                    EffectManager.spawnFlipped(CONSTANTS[80], posX - barWidth / CONSTANTS[18],
                                                                            posY - CONSTANTS[17], CONSTANTS[0],
                                                                            (byte) CONSTANTS[2]);
                                                                }
                                                                EffectManager.spawnOn(CONSTANTS[72], this.destination, CONSTANTS[0]);
                                                            } else if (getSpriteSet().attackKind != CONSTANTS[81]
                                                                    && getSpriteSet().attackKind != CONSTANTS[82]) {
                                                                // Each kind in this chain spawns one front-edge
                                                                // effect at posY, chosen per kind, with no separate
                                                                // effect on the target.
                                                                if (getSpriteSet().attackKind == CONSTANTS[56]) {
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[83], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[83], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                    }
                                                                } else if (getSpriteSet().attackKind == CONSTANTS[55]) {
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[58], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[58], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                    }
                                                                } else if (getSpriteSet().attackKind == CONSTANTS[84]) {
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[85], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[85], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                    }
                                                                } else if (getSpriteSet().attackKind == CONSTANTS[86]) {
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[77], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[77], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                    }
                                                                } else if (getSpriteSet().attackKind == CONSTANTS[87]) {
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[57], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[57], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                    }
                                                                } else if (getSpriteSet().attackKind == CONSTANTS[88]) {
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[77], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[77], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                    }
                                                                } else if (getSpriteSet().attackKind == CONSTANTS[89]) {
                                                                    // These two kinds also spawn a second effect at the
                                                                    // target, passing CONSTANTS[0] or CONSTANTS[2] as
                                                                    // its last argument to match the side.
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[90], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                        EffectManager.spawnAt(CONSTANTS[91], this.destination.posX, this.destination.posY,
                                                                                CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[90], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                        EffectManager.spawnAt(CONSTANTS[91], this.destination.posX, this.destination.posY,
                                                                                CONSTANTS[2]);
                                                                    }
                                                                } else if (getSpriteSet().attackKind == CONSTANTS[92]) {
                                                                    if (this.destination.posX > posX) {
                                                                        EffectManager.spawnAt(CONSTANTS[90], posX + barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0]);
                                                                        EffectManager.spawnAt(CONSTANTS[31], this.destination.posX, this.destination.posY,
                                                                                CONSTANTS[0]);
                                                                    } else {
                                                                        EffectManager.spawnFlipped(CONSTANTS[90], posX - barWidth / CONSTANTS[18],
                                                                                posY, CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                        EffectManager.spawnAt(CONSTANTS[31], this.destination.posX, this.destination.posY,
                                                                                CONSTANTS[2]);
                                                                    }
                                                                }
                                                            } else {
                                                                // Shared by kinds CONSTANTS[81] and CONSTANTS[82].
                                                                if (this.destination.posX > posX) {
                                                                    EffectManager.spawnAt(CONSTANTS[83], posX + barWidth / CONSTANTS[18], posY,
                                                                            CONSTANTS[0]);
                                                                } else {
                                                                    EffectManager.spawnFlipped(CONSTANTS[83], posX - barWidth / CONSTANTS[18], posY,
                                                                            CONSTANTS[0], (byte) CONSTANTS[2]);
                                                                }
                                                                EffectManager.spawnOn(CONSTANTS[70], this.destination, CONSTANTS[0]);
                                                            }
                                                        } else {
                                                            // Shared by kinds CONSTANTS[77] and CONSTANTS[78]:
                                                            // an optional player flash, one effect on the target
                                                            // and a four-part burst around it.
                                                            if (this.destination == Unit.getInstance()) {
                                                                World.flashActive = CONSTANTS[0];
                                                                World.flashTimer = CONSTANTS[1];
                                                            }
                                                            EffectManager.spawnOn(CONSTANTS[93], this.destination, CONSTANTS[18]);
                                                            EffectManager.spawnAt(CONSTANTS[94], this.destination.posX - CONSTANTS[63],
                                                                    this.destination.posY - CONSTANTS[63], CONSTANTS[0]);
                                                            EffectManager.spawnAt(CONSTANTS[94], this.destination.posX + CONSTANTS[63],
                                                                    this.destination.posY - CONSTANTS[63], CONSTANTS[0]);
                                                            EffectManager.spawnAt(CONSTANTS[94], this.destination.posX - CONSTANTS[52],
                                                                    this.destination.posY, CONSTANTS[18]);
                                                            EffectManager.spawnAt(CONSTANTS[94], this.destination.posX + CONSTANTS[52],
                                                                    this.destination.posY, CONSTANTS[18]);
                                                        }
                                                    } else {
                                                        // Shared by kinds CONSTANTS[75] and CONSTANTS[76];
                                                        // the extra effect takes facing as its flip byte, so
                                                        // it follows the last recorded facing rather than
                                                        // the target's current side.
                                                        if (this.destination.posX > posX) {
                                                            EffectManager.spawnAt(CONSTANTS[58], posX + barWidth / CONSTANTS[18], posY,
                                                                    CONSTANTS[0]);
                                                        } else {
                                                            EffectManager.spawnFlipped(CONSTANTS[58], posX - barWidth / CONSTANTS[18], posY,
                                                                    CONSTANTS[0], (byte) CONSTANTS[2]);
                                                        }
                                                        EffectManager.spawnFlipped(CONSTANTS[95], posX, posY, CONSTANTS[0], (byte) facing);
                                                        EffectManager.spawnOn(CONSTANTS[72], this.destination, CONSTANTS[0]);
                                                    }
                                                } else {
                                                    // Shared by kinds CONSTANTS[73] and CONSTANTS[74]:
                                                    // the same four-part burst as the CONSTANTS[77]/[78]
                                                    // branch.
                                                    if (this.destination == Unit.getInstance()) {
                                                        World.flashActive = CONSTANTS[0];
                                                        World.flashTimer = CONSTANTS[1];
                                                    }
                                                    EffectManager.spawnOn(CONSTANTS[93], this.destination, CONSTANTS[18]);
                                                    EffectManager.spawnAt(CONSTANTS[94], this.destination.posX - CONSTANTS[63],
                                                            this.destination.posY - CONSTANTS[63], CONSTANTS[0]);
                                                    EffectManager.spawnAt(CONSTANTS[94], this.destination.posX + CONSTANTS[63],
                                                            this.destination.posY - CONSTANTS[63], CONSTANTS[0]);
                                                    EffectManager.spawnAt(CONSTANTS[94], this.destination.posX - CONSTANTS[52], this.destination.posY,
                                                            CONSTANTS[18]);
                                                    EffectManager.spawnAt(CONSTANTS[94], this.destination.posX + CONSTANTS[52], this.destination.posY,
                                                            CONSTANTS[18]);
                                                }
                                            } else if (TrigTable.abs(targetX - posX) >= CONSTANTS[47]
                                                    || TrigTable.abs(targetY - posY) >= CONSTANTS[53]) {
                                                // ranged attack
                                                if (active) {
                                                    // Kinds CONSTANTS[20] and CONSTANTS[19] only spawn
                                                    // an effect at the target; this branch makes no
                                                    // applyDamage call for them.
                                                    if (getSpriteSet().attackKind == CONSTANTS[20]) {
                                                        if (this.destination.posX > posX) {
                                                            EffectManager.spawnAt(CONSTANTS[24], this.destination.posX, this.destination.posY,
                                                                    CONSTANTS[0]);
                                                        } else {
                                                            EffectManager.spawnFlipped(CONSTANTS[24], this.destination.posX, this.destination.posY,
                                                                    CONSTANTS[0], (byte) CONSTANTS[2]);
                                                        }
                                                    } else if (getSpriteSet().attackKind == CONSTANTS[19]) {
                                                        if (this.destination.posX > posX) {
                                                            EffectManager.spawnAt(CONSTANTS[4], this.destination.posX, this.destination.posY, CONSTANTS[0]);
                                                        } else {
                                                            EffectManager.spawnFlipped(CONSTANTS[4], this.destination.posX, this.destination.posY, CONSTANTS[0],
                                                                    (byte) CONSTANTS[2]);
                                                        }
                                                    } else if (getSpriteSet().attackKind != CONSTANTS[59] && getSpriteSet().attackKind != CONSTANTS[61]) {
                                                        if (getSpriteSet().attackKind == CONSTANTS[64]) {
                                                            // The other ranged kinds apply damage straight away
                                                            // alongside their effect rather than sending a
                                                            // projectile.
                                                            EffectManager.spawnOn(CONSTANTS[96], this.destination, CONSTANTS[18]);
                                                            dirty = CONSTANTS[1] != 0;
                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                        } else if (getSpriteSet().attackKind == CONSTANTS[68]) {
                                                            if (this.destination == Unit.getInstance()) {
                                                                World.flashActive = CONSTANTS[0];
                                                                World.flashTimer = CONSTANTS[1];
                                                            }
                                                            EffectManager.spawnOn(CONSTANTS[97], this.destination, CONSTANTS[18]);
                                                            dirty = CONSTANTS[1] != 0;
                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                        } else if (getSpriteSet().attackKind == CONSTANTS[71]) {
                                                            // The launch x shifts by (facing - CONSTANTS[0])
                                                            // times CONSTANTS[98]: zero when facing equals
                                                            // CONSTANTS[0], and (CONSTANTS[2] - CONSTANTS[0])
                                                            // times CONSTANTS[98] when it equals CONSTANTS[2].
                                                            Missile2.launch(posX + (facing - CONSTANTS[0]) * CONSTANTS[98],
                                                                    posY - CONSTANTS[98], active, attackType, getSpriteSet().attackKind, damage, power, this.destination);
                                                        } else if (getSpriteSet().attackKind != CONSTANTS[73] && getSpriteSet().attackKind != CONSTANTS[74]) {
                                                            if (getSpriteSet().attackKind != CONSTANTS[75] && getSpriteSet().attackKind != CONSTANTS[76]) {
                                                                if (getSpriteSet().attackKind != CONSTANTS[77] && getSpriteSet().attackKind != CONSTANTS[78]) {
                                                                    if (getSpriteSet().attackKind == CONSTANTS[79]) {
                                                                        EffectManager.spawnOn(CONSTANTS[99], this.destination, CONSTANTS[18]);
                                                                        dirty = CONSTANTS[1] != 0;
                                                                        this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                    } else if (getSpriteSet().attackKind != CONSTANTS[81]
                                                                            && getSpriteSet().attackKind != CONSTANTS[82]) {
                                                                        // Each kind below spawns three copies of its effect,
                                                                        // at the target's x ± CONSTANTS[17] and on the
                                                                        // target, then applies damage.
                                                                        if (getSpriteSet().attackKind == CONSTANTS[56]) {
                                                                            EffectManager.spawnAt(CONSTANTS[93],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[93],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[93], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        } else if (getSpriteSet().attackKind == CONSTANTS[55]) {
                                                                            EffectManager.spawnAt(CONSTANTS[100],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[100],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[100], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        } else if (getSpriteSet().attackKind == CONSTANTS[84]) {
                                                                            EffectManager.spawnAt(CONSTANTS[57],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[57],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[57], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        } else if (getSpriteSet().attackKind == CONSTANTS[86]) {
                                                                            EffectManager.spawnAt(CONSTANTS[85],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[85],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[85], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        } else if (getSpriteSet().attackKind == CONSTANTS[87]) {
                                                                            EffectManager.spawnAt(CONSTANTS[77],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[77],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[77], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        } else if (getSpriteSet().attackKind == CONSTANTS[88]) {
                                                                            EffectManager.spawnAt(CONSTANTS[58],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[58],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[58], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        } else if (getSpriteSet().attackKind == CONSTANTS[89]) {
                                                                            EffectManager.spawnAt(CONSTANTS[101],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[101],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[101], this.destination, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[91], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        } else if (getSpriteSet().attackKind == CONSTANTS[92]) {
                                                                            EffectManager.spawnAt(CONSTANTS[102],
                                                                                    this.destination.posX + CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnAt(CONSTANTS[102],
                                                                                    this.destination.posX - CONSTANTS[17],
                                                                                    this.destination.posY, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[102], this.destination, CONSTANTS[0]);
                                                                            EffectManager.spawnOn(CONSTANTS[31], this.destination, CONSTANTS[0]);
                                                                            dirty = CONSTANTS[1] != 0;
                                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                        }
                                                                    } else {
                                                                        // Kinds CONSTANTS[81] and CONSTANTS[82].
                                                                        EffectManager.spawnOn(CONSTANTS[103], this.destination, CONSTANTS[0]);
                                                                        dirty = CONSTANTS[1] != 0;
                                                                        this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                                    }
                                                                } else {
                                                                    // Kinds CONSTANTS[77] and CONSTANTS[78] use the
                                                                    // larger CONSTANTS[53] horizontal offset and start
                                                                    // CONSTANTS[52] above posY.
                                                                    Missile2.launch(posX + (facing - CONSTANTS[0]) * CONSTANTS[53],
                                                                            posY - CONSTANTS[52], active, attackType, getSpriteSet().attackKind, damage, power,
                                                                            this.destination);
                                                                }
                                                            } else {
                                                                // Kinds CONSTANTS[75] and CONSTANTS[76]: an optional
                                                                // player flash plus an effect on the target.
                                                                if (this.destination == Unit.getInstance()) {
                                                                    World.flashActive = CONSTANTS[0];
                                                                    World.flashTimer = CONSTANTS[1];
                                                                }
                                                                EffectManager.spawnOn(CONSTANTS[104], this.destination, CONSTANTS[0]);
                                                                dirty = CONSTANTS[1] != 0;
                                                                this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                            }
                                                        } else {
                                                            // Kinds CONSTANTS[73] and CONSTANTS[74] add two side
                                                            // effects at ± CONSTANTS[52] from the target.
                                                            if (this.destination == Unit.getInstance()) {
                                                                World.flashActive = CONSTANTS[0];
                                                                World.flashTimer = CONSTANTS[1];
                                                            }
                                                            EffectManager.spawnOn(CONSTANTS[105], this.destination, CONSTANTS[18]);
                                                            EffectManager.spawnAt(CONSTANTS[106], this.destination.posX - CONSTANTS[52],
                                                                    this.destination.posY, CONSTANTS[18]);
                                                            EffectManager.spawnAt(CONSTANTS[106], this.destination.posX + CONSTANTS[52],
                                                                    this.destination.posY, CONSTANTS[18]);
                                                            dirty = CONSTANTS[1] != 0;
                                                            this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                        }
                                                    } else {
                                                        Missile2.launch(posX + (facing - CONSTANTS[0]) * CONSTANTS[53],
                                                                posY - CONSTANTS[52], active, attackType, getSpriteSet().attackKind, damage, power, this.destination);
                                                    }
                                                } else {
                                                    // An inactive actor always launches with
                                                    // altAttackType from a fixed x offset, with the
                                                    // start height moved by facing times CONSTANTS[43].
                                                    Missile2.launch(posX - CONSTANTS[17], posY + facing * CONSTANTS[43], active, altAttackType, getSpriteSet().attackKind,
                                                            damage, power, this.destination);
                                                }
                                                // Applied after every ranged outcome, with the same
                                                // value as the other post-hit writes.
                                                dirty = CONSTANTS[1] != 0;
                                            } else {
                                                // Close on neither test: for example an inactive
                                                // actor near its target takes this branch and deals
                                                // direct damage with no effect.
                                                this.destination.applyDamage(damage, power, active, getSpriteSet().attackKind);
                                                dirty = CONSTANTS[1] != 0;
                                            }
                                        } else if (flags2 == CONSTANTS[0]) {
                                            // With the controller as target, closeness sets
                                            // controller.active; otherwise a missile aimed at the
                                            // controller is spawned, CONSTANTS[52] higher for an
                                            // active actor.
                                            if (TrigTable.abs(targetX - posX) < CONSTANTS[47] && TrigTable.abs(targetY - posY) < CONSTANTS[53]) {
                                                controller.active = CONSTANTS[0] != 0;
                                            } else if (active) {
                                                Missile2.spawn(posX - CONSTANTS[17], posY + facing * CONSTANTS[43] - CONSTANTS[52], controller);
                                            } else {
                                                Missile2.spawn(posX - CONSTANTS[17], posY + facing * CONSTANTS[43], controller);
                                            }
                                            dirty = CONSTANTS[1] != 0;
                                        }
                                    }
                                    // Facing is updated only on approach calls and after the
                                    // attack, so it reflects the target position used this call.
                                    facing = posX < targetX ? CONSTANTS[0] : CONSTANTS[2];
                                    break;
                                }
                                // Generic walk home; on arrival animFrame is left as it was,
                                // unlike the active path.
                                if (stepCount == CONSTANTS[0]) {
                                    // walk back to the home position
                                    if (typeTable[this.animState].moveKind != 0 && !blinking && !airborne && !attacking) {
                                        posX += (homeX - posX) / CONSTANTS[45];
                                        posY += (homeY - posY) / CONSTANTS[45];
                                    }
                                    // Same truncating convergence and arrival window of
                                    // CONSTANTS[17] as the active return phase.
                                    if (TrigTable.abs(homeX - posX) < CONSTANTS[17] && TrigTable.abs(homeY - posY) < CONSTANTS[17]) {
                                        state = CONSTANTS[18];
                                        stepCount = CONSTANTS[1];
                                        speedX = CONSTANTS[1];
                                    }
                                }
                                break;
                            }
                            // Reached only with no leader or destination2 and a non-negative
                            // cellIndex.
                            moveToCell();
                            break;
                        }
                        // Taken whenever leader or destination2 is set.
                        followLeader();
                        break;
                    case 4:
                        // Holds a fixed frame and counts calls up to a staggered wait.
                        cooldown = CONSTANTS[1];
                        animIndex2 = CONSTANTS[1];
                        stepCount += CONSTANTS[0];
                        // After CONSTANTS[63] plus entityId mod CONSTANTS[17] calls the actor is
                        // moved CONSTANTS[18] up the y axis and handed to state CONSTANTS[17] with
                        // a cleared counter.
                        if (stepCount > CONSTANTS[63] + entityId % CONSTANTS[17]) {
                            posY -= CONSTANTS[18];
                            state = CONSTANTS[17];
                            stepCount = CONSTANTS[1];
                        }
                        break;
                    case 5:
                        // Any exception from a missing type entry or idleFrames is swallowed, so
                        // the frame simply stops advancing while cooldown and updateHit below
                        // still run.
                        try {
                            // The frame advances only when active and every CONSTANTS[45]-th world
                            // step, wrapping past the last idle frame.
                            if (GameLoop.worldStep % CONSTANTS[45] == 0 && active) {
                                animFrame += CONSTANTS[0];
                                if (animFrame > typeTable[this.animState].idleFrames.length - CONSTANTS[0]) {
                                    animFrame = CONSTANTS[1];
                                }
                            }
                        } catch (Exception e) {}
                        cooldown = CONSTANTS[1];
                        updateHit();
                        break;
                    case 6:
                        cooldown = CONSTANTS[1];
                        // Accelerating descent toward homeY, using stepCount as velocity like the
                        // falling case.
                        stepCount += CONSTANTS[0];
                        posY += stepCount;
                        // The landing clamp only tests posY >= homeY, so an actor already at or
                        // past homeY snaps to it on the first call.
                        if (posY >= homeY) {
                            posY = homeY;
                            stepCount = CONSTANTS[1];
                            state = CONSTANTS[17];
                        }
                        break;
                    case 7:
                        // Delegates the whole phase to updateSpecial.
                        updateSpecial();
                        break;
                    case 8:
                        // Holds a fixed frame and waits for some other code to change state.
                        animIndex2 = CONSTANTS[1];
                        break;
                    case 9:
                        // dyingFrame of the world step picks the frame; when it returns
                        // CONSTANTS[0] the actor moves to state CONSTANTS[8].
                        animIndex2 = dyingFrame(GameLoop.worldStep);
                        if (animIndex2 == CONSTANTS[0]) {
                            state = CONSTANTS[8];
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every ready actor after its state case, except after the playfield
                // reset, which returns earlier.
                updateStatus();
                // Removal does not stop the update: syncState below still runs for the removed
                // actor.
                if (despawnOnDeath && health <= 0) {
                    World.entities.removeElement(this);
                    // Loot.drop receives this actor only when its attackType is positive.
                    if (attackType > 0) {
                        Loot.drop(this);
                    }
                }
                // Publishes the final state of this call, so any state change made above is synced
                // on the same call.
                syncState((byte) CONSTANTS[0], state);
            }
        }
    }
}
