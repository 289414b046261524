/*
 * Runs one game actor for one call of update. It first decides from the per-kind animation table
 * and the current state whether the actor is live. It then runs a state machine keyed on state,
 * and ends with target movement, self-removal and publishing the state. Every numeric code it uses
 * (states, kinds, frame numbers, thresholds, effect ids) is read by index from the static
 * constants table. The states share counters whose meaning changes with the state: countIp is a
 * velocity, a tick count or an approach/return flag, and countIu is a drift speed or an approach
 * tick count. The attack state picks a target, animates or walks toward it, resolves the hit
 * through Player.applyDamage, MapEffect or HomingMissile, and then walks back to homeX and floorY.
 */
package game8;

public final class Actor3 extends ItemGroup {
    /**
     * Shared table of every numeric code in this class, always read by index. The initializer of
     * facing reads constants[0], so the table must be assigned before the first Actor3 is
     * constructed, or construction throws a NullPointerException.
     */
    private static int[] constants;
    /**
     * Minimum wait after lastHitTime before the idle state may move on. The test now -
     * (lastHitTime + cooldownMs) >= 0 passes once that much time has gone by. For example,
     * lastHitTime 5000 and cooldownMs 800 pass from 5800 on.
     */
    private static long cooldownMs;
    private static int guard;
    /**
     * Source of the current order's priority for the drift step of state 1. When this is null,
     * Player.getInstance() is consulted instead.
     */
    public static Player defaultSprite;
    public static SynchronizedVector layer;

    /**
     * Bounce lockout. It is set to constants[49] when a flagged map cell reverses vertical
     * velocity, and it is counted down by constants[0] on each state-1 call. While it is not zero,
     * no new bounce is tested.
     */
    private int animRow;
    /**
     * Selects the attack target. 0 reads aim's position and constants[0] reads animData's. With
     * any other value both target coordinates stay at constants[1].
     */
    private int targetMode;
    public int x;
    public int y;
    /**
     * Ground height: the landing level of the falling state and the vertical home that the attack
     * state returns to.
     */
    public int floorY;
    /**
     * Side the actor faces. It is set from the target's side at the end of each approach step, and
     * it also shifts where missiles start and orients one effect.
     */
    public int facing = constants[0];
    /**
     * Code the state machine switches on. Cases 1 to 9 are handled; any other value only runs the
     * common steps after the switch.
     */
    public int state;
    /**
     * Per-actor stagger. phase % constant is added to several wait thresholds, so actors with
     * different phase wait different numbers of calls. Java's remainder keeps the sign of phase,
     * so a negative phase shortens the wait.
     */
    public short phase;
    /**
     * Multi-use counter. It is the vertical velocity in states 1 and 6 and a tick count in states
     * 2 and 4. In state 3 it is a flag: 0 while approaching the target and constants[0] while
     * returning home.
     */
    private int countIp;
    /**
     * countIq and countIr are passed unchanged to applyDamage and HomingMissile.spawn as the two
     * values of a hit.
     */
    public int countIq;
    public int countIr;
    /**
     * Horizontal drift added to x in state 1. In state 3 it counts approach calls, and the attack
     * is forced to resolve once the count passes constants[54].
     */
    private int countIu;
    /**
     * Frame chosen in this call. Unless active2 is set, the liveness test at the top of update
     * requires it to index a non-null entry of animations[kind].images.
     */
    private int animFrame;
    /**
     * Position within the frame sequence of animations[kind].data or of one palettes row. It is
     * reset to constants[1] when it runs past the end of the row in use.
     */
    private int frameIndex;
    /**
     * Home x. It is where the attack state returns to, and the centre of the leash range homeX ±
     * animations[kind].kind that ends an approach.
     */
    public int homeX;
    private int actionTimer;
    /**
     * barWidth and barHeight are only used here to offset where hit effects appear around the
     * actor.
     */
    public int barWidth;
    public int barHeight;
    private int balance;
    /**
     * At zero or below, and unless phase equals constants[2], the state is forced to constants[0]
     * on every live call. Together with flagFa it also lets the actor remove itself. It is
     * refilled from getAnimation().index when the actor leaves the world bounds.
     */
    public int attackCounter;
    /**
     * Index into animations, and the value compared against the kind codes in constants to pick
     * frames and behaviour.
     */
    public int kind;
    private long lastHitTime;
    /**
     * onGround, blocked and flagCp each stop the approach and return steps of state 3 while set.
     * State 1 writes all three, together with attacking and active.
     */
    public boolean onGround;
    public boolean blocked;
    public boolean attacking;
    public boolean active;
    /**
     * Switches to the alternate behaviour: frames from data or palettes rows instead of fixed
     * numbers, and, at a distance, effects and projectileType missiles instead of the
     * altProjectileType missile.
     */
    public boolean active2;
    public boolean flagCp;
    /**
     * Together with attackCounter <= 0, this makes update take the actor out of World.entities.
     */
    private boolean flagFa;
    /**
     * Marks a pending hit. When the state is no longer constants[12] while this is set, the top of
     * update applies the damage to aim and drops aim.
     */
    public boolean flagFb;
    /**
     * Start of the 1200 ms wait in state 1 for kinds constants[13] and constants[14].
     */
    private long lastTime;
    /**
     * Static per-kind table indexed by kind. Each entry supplies the images, data and palettes
     * frame lists, a flags mode, and a kind value that serves both as a gate on the state machine
     * and as the leash radius.
     */
    public static LevelData[] animations;
    /**
     * Target used when targetMode is constants[0]. Its posX and posY steer the approach, and its
     * visible flag is set on a close hit.
     */
    private ItemRecord animData;
    private Player destination;
    /**
     * Player that takes damage and anchors hit effects. It must be non-null whenever state 3 runs
     * with targetMode 0, because its position is read directly there.
     */
    private Player aim;
    /**
     * When either leader or destination is set, state 3 hands control to updateFollow instead of
     * attacking.
     */
    private Actor3 leader;
    /**
     * When non-null, the state machine runs even if animations[kind].kind is not 0.
     */
    private SynchronizedVector buffer;
    /**
     * Missile type for active2 ranged attacks. A positive value also makes self-removal call
     * Task.release on this actor.
     */
    public short projectileType;
    /**
     * Missile type for the ranged branch when active2 is clear.
     */
    public short altProjectileType;
    /**
     * While this is negative, state 3 runs its own attack logic. At zero or above, the state is
     * handed to updateLocked.
     */
    private short lockTimer;

    /**
     * Advances the actor by one step. Nothing at all happens when the liveness test fails or when
     * the buffer/kind gate is closed. Otherwise the state step runs, then moveTowardTargets, the
     * removal check and setState, in that order. The one exception is the out-of-bounds reset in
     * state 1, which returns before those common steps.
     */
    public final void update() {
        if (guard != guard) {
            int value = guard;
        }

        // only entities with a drawable frame and a non-zero state are updated
        boolean doUpdate;

        // The liveness test falls through four checks: a missing table entry, a missing images
        // array, an animFrame past the array's end, or a null image. Each of these yields
        // constants[1] != 0. Otherwise the state decides: state 0 yields constants[1] != 0 and any
        // other state yields constants[0] != 0. With active2 set, the two per-frame image checks
        // are skipped.
        if (animations[kind] == null) {
            doUpdate = constants[1] != 0;
        } else if (animations[kind].images == null) {
            doUpdate = constants[1] != 0;
        } else if (!active2) {
            if (animFrame >= animations[kind].images.length) {
                doUpdate = constants[1] != 0;
            } else if (animations[kind].images[animFrame] == null) {
                doUpdate = constants[1] != 0;
            } else {
                doUpdate = (state != 0 ? constants[0] : constants[1]) != 0;
            }
        } else {
            doUpdate = (state != 0 ? constants[0] : constants[1]) != 0;
        }

        if (doUpdate) {
            // An actor of kind constants[3], constants[4] or constants[5] with no aim is sent to
            // state constants[8] before anything else runs in this call.
            if (aim == null && (kind == constants[3] || kind == constants[4] || kind == constants[5])) {
                state = constants[8];
            }

            // animations[kind] is dereferenced here, so a live actor must have a table entry even
            // when buffer is set.
            if (buffer != null || animations[kind].kind == 0) {
                // Delivers a deferred hit. Once the actor has left state constants[12] with flagFb
                // set, aim takes one hit and is cleared, so a later call cannot hit the same aim
                // through this step again.
                if (state != constants[12] && flagFb) {
                    if (aim != null) {
                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                        aim = null;
                    }
                    flagFb = constants[1] != 0;
                }

                // Out of attack budget: the state returns to constants[0] unless phase equals
                // constants[2]. Because this runs before the switch, it overrides any state set in
                // the previous call.
                if (attackCounter <= 0 && phase != constants[2]) {
                    state = constants[0];
                }

                switch (state) {
                    // Free motion. Velocity accumulates into y, horizontal drift responds to the
                    // current order's priority, the actor resets when it leaves the scaled world
                    // bounds, and it bounces off flagged map cells.
                    case 1: {
                        active = constants[1] != 0;
                        blocked = constants[1] != 0;
                        attacking = constants[1] != 0;
                        onGround = constants[1] != 0;
                        flagCp = constants[1] != 0;
                        // These two kinds do not move. They leave the state only once more than
                        // 1200 ms have passed since lastTime; for example, lastTime 10000 allows
                        // the change when the clock reads above 11200.
                        if (kind == constants[13] || kind == constants[14]) {
                            if (System.currentTimeMillis() - lastTime > 1200L) {
                                state = constants[1];
                            }
                            break;
                        }

                        // countIp grows by constants[0] before it is added to y, so the
                        // displacement per call changes by that amount every call.
                        countIp += constants[0];

                        y += countIp;

                        // When the order's priority is above constants[15], on every
                        // constants[16]-th frame a countIu above constants[0] gets constants[17]
                        // added and one below constants[2] gets it subtracted. Otherwise, on every
                        // constants[18]-th frame, a countIu above constants[0] loses constants[0]
                        // and one below constants[2] gains it. A countIu between the two
                        // thresholds is left alone in both cases.
                        if (defaultSprite != null) {
                            if (defaultSprite.currentOrder != null) {
                                if (defaultSprite.currentOrder.state.priority > constants[15]) {
                                    if (Clock.frameCounter % constants[16] == 0) {
                                        if (countIu > constants[0]) {
                                            countIu += constants[17];
                                        } else if (countIu < constants[2]) {
                                            countIu -= constants[17];
                                        }
                                    }
                                } else {
                                    if (Clock.frameCounter % constants[18] == 0) {
                                        if (countIu > constants[0]) {
                                            countIu -= constants[0];
                                        } else if (countIu < constants[2]) {
                                            countIu += constants[0];
                                        }
                                    }
                                }
                            }
                        } else if (Player.getInstance() != null) {
                            if (Player.getInstance().currentOrder != null) {
                                if (Player.getInstance().currentOrder.state.priority > constants[15]) {
                                    if (Clock.frameCounter % constants[16] == 0) {
                                        if (countIu > constants[0]) {
                                            countIu += constants[17];
                                        } else if (countIu < constants[2]) {
                                            countIu -= constants[17];
                                        }
                                    }
                                } else {
                                    if (Clock.frameCounter % constants[18] == 0) {
                                        if (countIu > constants[0]) {
                                            countIu -= constants[0];
                                        } else if (countIu < constants[2]) {
                                            countIu += constants[0];
                                        }
                                    }
                                }
                            }
                        }

                        // The drift is applied after any adjustment, so a change made on a counted
                        // frame moves x in the same call.
                        x += countIu;

                        // Falling frame chosen by kind. Kinds not listed get constants[43] with
                        // active2 and constants[18] without.
                        if (kind == constants[19] || kind == constants[20]) {
                            animFrame = constants[44];
                        } else if (kind == constants[3] || kind == constants[21] || kind == constants[6] || kind == constants[4] || kind == constants[22] || kind == constants[23]) {
                            animFrame = constants[46];
                        } else if (kind == constants[24] || kind == constants[25] || kind == constants[26] || kind == constants[27] || kind == constants[28] || kind == constants[29] || kind == constants[30]) {
                            animFrame = constants[45];
                        } else if (kind == constants[31] || kind == constants[32]) {
                            animFrame = constants[44];
                        } else if (kind == constants[5]) {
                            animFrame = constants[8];
                        } else if (kind == constants[33] || kind == constants[34] || kind == constants[35] || kind == constants[36] || kind == constants[37] || kind == constants[38] || kind == constants[39]) {
                            animFrame = constants[12];
                        } else if (kind == constants[40]) {
                            animFrame = constants[16];
                        } else if (kind == constants[41]) {
                            animFrame = constants[17];
                        } else if (kind == constants[42]) {
                            animFrame = constants[43];
                        } else {
                            animFrame = active2 ? constants[43] : constants[18];
                        }

                        // The bounds are World's limits scaled by constants[47]. Leaving them
                        // resets position, both speeds, actionTimer and state, and reloads
                        // attackCounter from the current animation's index. The method then
                        // returns, so moveTowardTargets, the removal check and setState do not run
                        // in this call.
                        if (y > World.boundBottom * constants[47] || x < World.boundLeft * constants[47] || x > World.boundRight * constants[47]) {
                            countIp = constants[1];
                            countIu = constants[1];
                            y = constants[1];
                            x = constants[1];
                            attackCounter = getAnimation().index;
                            state = constants[1];
                            // After a reset, kinds below constants[3] get the fixed frame
                            // constants[1]. Other kinds get a frame from lookupByte on the frame
                            // counter.
                            if (kind < constants[3]) {
                                animFrame = constants[1];
                            } else {
                                animFrame = lookupByte(Clock.frameCounter);
                            }
                            actionTimer = constants[1];
                            return;
                        }

                        // A bounce is tested only when no lockout is running, and only fires if
                        // the map cell at (x, y) has every bit of mask constants[18] set. A
                        // countIp above constants[45] is replaced by constants[48]; any other
                        // countIp is negated. Either way the lockout is started.
                        if (animRow == 0) {
                            if ((World2.getCellFlags(x, y) & constants[18]) == constants[18]) {
                                countIp = countIp > constants[45] ? constants[48] : -countIp;
                                animRow = constants[49];
                            }
                        }

                        if (animRow > 0) {
                            animRow -= constants[0];
                        }
                        break;
                    }

                    // Idle wait. actionTimer is cleared. The alternate path steps through
                    // animations[kind].data and leaves for constants[17] once countIp passes
                    // constants[43] + phase % constants[43] and the cooldown is over.
                    case 2:
                        actionTimer = constants[1];
                        // The alternate path is taken only for active2 kinds above constants[20].
                        // When the entry has no data, nothing else changes and the case ends.
                        if (active2 && kind > constants[20]) {
                            if (animations[kind].data != null) {
                                countIp += constants[0];

                                // frameIndex advances on every constants[18]-th frame and wraps to
                                // constants[1] at the data length, so the read below stays inside
                                // the array.
                                if (Clock.frameCounter % constants[18] == 0) {
                                    frameIndex += constants[0];
                                }

                                if (frameIndex >= animations[kind].data.length) {
                                    frameIndex = constants[1];
                                }

                                // animFrame is taken directly from the data row, so the values
                                // stored there are used as frame numbers.
                                animFrame = animations[kind].data[frameIndex];

                                // Both the tick threshold and the cooldown must pass. While the
                                // cooldown is still running, countIp keeps growing and the test
                                // repeats on the next call. countIp is cleared only when the state
                                // actually changes.
                                if (countIp > constants[43] + phase % constants[43]) {
                                    if (System.currentTimeMillis() - (lastHitTime + cooldownMs) >= 0L) {
                                        state = constants[17];
                                        countIp = constants[1];
                                    }
                                }
                            }
                            break;
                        }

                        // The non-alternate idle behaviour depends on the entry's flags. Flags 0
                        // to 3 and 4 to 5 are handled; with any other value, animFrame and countIp
                        // stay unchanged and the actor stays in this state.
                        switch (animations[kind].flags) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if (kind == constants[19] || kind == constants[20]) {
                                    animFrame = constants[0];
                                } else if (kind == constants[31] || kind == constants[5] || kind == constants[21] || kind == constants[6]|| kind == constants[4] || kind == constants[22] || kind == constants[25] || kind == constants[26] || kind == constants[32] || kind == constants[27]) {
                                    animFrame = constants[0];
                                } else if (kind == constants[3] || kind == constants[4]) {
                                    animFrame = constants[44];
                                } else if (kind == constants[42]) {
                                    animFrame = constants[45];
                                } else {
                                    animFrame = constants[1];
                                }

                                countIp += constants[0];
                                // Same tick-plus-cooldown gate as the alternate path. Here countIp
                                // is not cleared when the state changes, so the next state starts
                                // from the accumulated count.
                                if (countIp > constants[43] + phase % constants[43] && System.currentTimeMillis() - (lastHitTime + cooldownMs) >= 0L) {
                                    state = constants[17];
                                }

                                // With active2, the frame alternates between constants[1] and
                                // constants[0] depending on frameCounter % constants[50], which
                                // overrides the kind-based frame chosen above.
                                if (active2) {
                                    animFrame = Clock.frameCounter % constants[50] > constants[0] ? constants[1] : constants[0];
                                }
                                break;

                            case 4:
                            case 5:
                                // Without active2, kinds below constants[3] alternate two frames
                                // by frameCounter % constants[45], and other kinds take
                                // getFrameData. With active2, the frame is read from data at the
                                // current frameIndex, which this mode does not advance.
                                if (!active2) {
                                    if (kind < constants[3]) {
                                        animFrame = Clock.frameCounter % constants[45] > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        animFrame = getFrameData(Clock.frameCounter);
                                    }
                                } else {
                                    animFrame = animations[kind].data[frameIndex];
                                }

                                countIp += constants[0];
                                // This mode has no cooldown check. Its threshold is phase %
                                // constants[12] alone, so the wait depends only on phase.
                                if (countIp > phase % constants[12]) {
                                    state = constants[17];
                                }
                                break;
                        }
                        break;

                    // Attack. With a leader or destination, the actor follows through
                    // updateFollow; with lockTimer at zero or above, it runs updateLocked.
                    // Otherwise it approaches the target while countIp is 0, resolves the attack,
                    // and walks home while countIp equals constants[0]. On arrival it switches to
                    // constants[18].
                    case 3:
                        if (leader == null && destination == null) {
                            if (lockTimer < 0) {
                                // Alternate path driven by palettes rows when the entry has them.
                                // This block changes frames and position only and breaks without
                                // resolving a hit; with palettes null it does nothing.
                                if (active2 && kind > constants[20]) {
                                    if (animations[kind].palettes != null) {
                                        if (countIp == 0) {
                                            int px = constants[1];
                                            int py = constants[1];

                                            // Target selection: aim for mode 0, animData for mode
                                            // constants[0].
                                            if (targetMode == 0) {
                                                px = aim.posX;
                                                py = aim.posY;
                                            } else if (targetMode == constants[0]) {
                                                px = animData.posX;
                                                py = animData.posY;
                                            }

                                            if (Clock.frameCounter % constants[18] == 0) {
                                                frameIndex += constants[0];
                                            }

                                            // Far means at least constants[51] apart in x and at
                                            // least constants[43] apart in y, which selects row
                                            // constants[0]. Being close on either axis selects row
                                            // constants[1]. Running off the end of the row in use
                                            // ends the approach by setting countIp to
                                            // constants[0].
                                            if (TrigTables.abs(px - x) >= constants[51] && TrigTables.abs(py - y) >= constants[43]) {
                                                if (frameIndex >= animations[kind].palettes[constants[0]].length) {
                                                    countIp = constants[0];
                                                    frameIndex = constants[1];
                                                }
                                                animFrame = animations[kind].palettes[constants[0]][frameIndex];
                                            } else {
                                                if (frameIndex >= animations[kind].palettes[constants[1]].length) {
                                                    countIp = constants[0];
                                                    frameIndex = constants[1];
                                                }
                                                animFrame = animations[kind].palettes[constants[1]][frameIndex];
                                            }
                                        } else if (countIp == constants[0]) {
                                            // Return step. Each call covers (home − position) /
                                            // constants[45] of the gap, truncated toward zero; for
                                            // example, x 100 and homeX 160 move x by 60 /
                                            // constants[45]. Once the gap is smaller than the
                                            // divisor the step becomes 0, so the arrival test
                                            // below, not the step, has to end the return. While
                                            // flags is 0 or a blocking flag is set, the actor does
                                            // not move at all.
                                            if (animations[kind].flags != 0 && !blocked && !onGround && !flagCp) {
                                                x += (homeX - x) / constants[45];
                                                y += (floorY - y) / constants[45];
                                            }

                                            // Arrival within constants[17] on both axes finishes
                                            // the attack. The state becomes constants[18] and
                                            // frameIndex and both counters are cleared for the
                                            // next attack.
                                            if (TrigTables.abs(homeX - x) < constants[17] && TrigTables.abs(floorY - y) < constants[17]) {
                                                state = constants[18];
                                                frameIndex = constants[1];
                                                countIp = constants[1];
                                                countIu = constants[1];
                                            }
                                        }
                                    }
                                    break;
                                }

                                // Approach frame chosen by kind. The matching branches are tested
                                // in order, so a kind listed in an earlier branch never reaches a
                                // later one. Kinds matching no branch get the two-frame
                                // alternation at the end.
                                if (kind == constants[19] || kind == constants[20]) {
                                    animFrame = constants[44];
                                } else if (kind == constants[21] || kind == constants[6] || kind == constants[4]) {
                                    animFrame = constants[44];
                                } else if (kind == constants[5]) {
                                    animFrame = constants[46];
                                } else if (kind == constants[22] || kind == constants[25] || kind == constants[26] || kind == constants[32] || kind == constants[31] || kind == constants[28] || kind == constants[29] || kind == constants[30] || kind == constants[7]) {
                                    animFrame = constants[12];
                                } else if (kind == constants[41]) {
                                    animFrame = constants[45];
                                } else if (kind == constants[40] || kind == constants[3] || kind == constants[5] || kind == constants[21] || kind == constants[4] || kind == constants[42]) {
                                    animFrame = getFrameIndex(Clock.frameCounter);
                                } else {
                                    // Remaining kinds alternate by frame counter. The result is
                                    // constants[0] when frameCounter % constants[45] is at most
                                    // constants[0]; otherwise it is constants[12] for flags
                                    // constants[17] and constants[1] for other flags.
                                    animFrame = Clock.frameCounter % constants[45] > constants[0] ? animations[kind].flags == constants[17] ? constants[12] : constants[1] : constants[0];
                                }

                                // Approach phase. The target is read again every call, so a moving
                                // aim or animData is tracked.
                                if (countIp == 0) {
                                    int px = constants[1];
                                    int py = constants[1];

                                    if (targetMode == 0) {
                                        px = aim.posX;
                                        py = aim.posY;
                                    } else if (targetMode == constants[0]) {
                                        px = animData.posX;
                                        py = animData.posY;
                                    }

                                    // A target within constants[47] or constants[17] in x, or an
                                    // entry with flags 0, replaces the approach frame with a
                                    // strike frame chosen by kind.
                                    if (TrigTables.abs(px - x) < constants[47] || TrigTables.abs(px - x) < constants[17] || animations[kind].flags == 0) {
                                        if (kind == constants[3] || kind == constants[21] || kind == constants[6] || kind == constants[4]) {
                                            animFrame = constants[44];
                                        } else if (kind == constants[5]) {
                                            animFrame = constants[46];
                                        } else if (kind == constants[22] || kind == constants[25] || kind == constants[26] || kind == constants[32] || kind == constants[31] || kind == constants[7]) {
                                            animFrame = constants[12];
                                        } else if (kind == constants[40] || kind == constants[3] || kind == constants[4] || kind == constants[42]) {
                                            animFrame = getFrameIndex(Clock.frameCounter);
                                        } else {
                                            // Fallback strike frame: constants[1] when the kind
                                            // has exactly constants[12] images, otherwise
                                            // constants[12].
                                            animFrame = animations[kind].images.length == constants[12] ? constants[1] : constants[12];
                                        }
                                    }

                                    // With active2, the palettes rows override the frame chosen
                                    // above. On this path frameIndex advances on every call rather
                                    // than every few frames, and palettes must be non-null because
                                    // it is read without a test.
                                    if (active2) {
                                        if ((TrigTables.abs(px - x) < constants[51] || TrigTables.abs(px - x) < constants[43] || animations[kind].flags == 0)) {
                                            animFrame = animations[kind].images.length == constants[12] ? constants[1] : constants[12];
                                        }

                                        frameIndex += constants[0];

                                        if (TrigTables.abs(px - x) >= constants[51] && TrigTables.abs(py - y) >= constants[43]) {
                                            if (frameIndex >= animations[kind].palettes[constants[0]].length) {
                                                frameIndex = constants[1];
                                            }
                                            animFrame = animations[kind].palettes[constants[0]][frameIndex];
                                        } else {
                                            if (frameIndex >= animations[kind].palettes[constants[1]].length) {
                                                frameIndex = constants[1];
                                            }
                                            animFrame = animations[kind].palettes[constants[1]][frameIndex];
                                        }
                                    }

                                    // Reaching a strike frame (constants[12], constants[44] or
                                    // constants[46]) sets countIp to constants[0]. That triggers
                                    // resolution below in this same call and the walk home on the
                                    // next call.
                                    if (animFrame == constants[12] || animFrame == constants[44] || animFrame == constants[46]) {
                                        countIp = constants[0];
                                    }

                                    // The horizontal approach covers 1/constants[12] of the gap
                                    // per call, truncated toward zero. It does not move while
                                    // flags is 0 or a blocking flag is set.
                                    if (animations[kind].flags != 0 && !blocked && !onGround && !flagCp) {
                                        x += (px - x) / constants[12];
                                    }

                                    // Leash: moving farther than animations[kind].kind from homeX
                                    // on either side ends the approach, even if the target is
                                    // still out of reach.
                                    if (x > homeX + animations[kind].kind) {
                                        countIp = constants[0];
                                    }

                                    if (x < homeX - animations[kind].kind) {
                                        countIp = constants[0];
                                    }

                                    // Only flags constants[45] and constants[17] approach
                                    // vertically, covering 1/constants[52] of the gap per call and
                                    // only while not blocked.
                                    if ((animations[kind].flags == constants[45] || animations[kind].flags == constants[17]) && !blocked) {
                                        y += (py - y) / constants[52];
                                    }

                                    // Counts approach calls. Past constants[54], the attack
                                    // resolves regardless of distance.
                                    countIu += constants[0];

                                    // Resolution fires on the first of these: an active2 target
                                    // within constants[51] in x and constants[53] in y; any target
                                    // within constants[54] on both axes; the approach timeout; a
                                    // strike frame or leash exit already recorded in countIp; or
                                    // the second palettes row reaching its length minus
                                    // constants[18] for animation counts constants[55] and
                                    // constants[56]. Setting countIp to constants[0] makes the
                                    // next call walk home.
                                    if ((active2 && TrigTables.abs(px - x) < constants[51] && TrigTables.abs(py - y) < constants[53]) || (TrigTables.abs(px - x) < constants[54] && TrigTables.abs(py - y) < constants[54]) || countIu > constants[54] || countIp == constants[0] || (animations != null && animations[kind].palettes != null && frameIndex == animations[kind].palettes[constants[1]].length - constants[18] && (getAnimation().count == constants[55] || getAnimation().count == constants[56]))) {
                                        countIp = constants[0];

                                        // Aim target. An active2 target at close range is hit at
                                        // once; a target far away is handled by effects or
                                        // missiles; anything else takes plain damage.
                                        if (targetMode == 0) {
                                            if (active2 && TrigTables.abs(px - x) < constants[51] && TrigTables.abs(py - y) < constants[53]) {
                                                // close range: hit directly and show the matching effect
                                                aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                // flagFb is written from constants[1] after each
                                                // direct hit. This is the same value the
                                                // deferred-hit step at the top of update writes
                                                // after it delivers a hit.
                                                flagFb = constants[1] != 0;
                                                // Effects are keyed on getAnimation().count. Where
                                                // direction matters, a target to the right gets
                                                // addStaticEffect, and a target on the left or at
                                                // the same x gets the addPositionedEffect form with
                                                // (byte) constants[2].
                                                if (getAnimation().count == constants[20]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[57], x, y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[57], x, y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[19]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[58], x, y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[58], x, y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[59]) {
                                                    // This count attaches one effect to aim and makes no
                                                    // choice by direction.
                                                    MapEffect.addAttachedEffect(constants[60], aim, constants[12]);
                                                } else if (getAnimation().count == constants[61]) {
                                                    // Here cameraPending is set whatever the target is,
                                                    // while cameraLocked is set only when aim is the
                                                    // player instance. The later branches set both only
                                                    // for the player.
                                                    if (aim == Player.getInstance()) {
                                                        World.cameraLocked = constants[0];
                                                    }
                                                    World.cameraPending = constants[1];
                                                    // Three ground effects are placed at the target's x
                                                    // and constants[63] to each side, at floorY plus
                                                    // World2.groundOffset rather than at the target's y.
                                                    MapEffect.addStaticEffect(constants[62], aim.posX, floorY + World2.groundOffset, constants[18]);
                                                    MapEffect.addStaticEffect(constants[62], aim.posX - constants[63], floorY + World2.groundOffset, constants[18]);
                                                    MapEffect.addStaticEffect(constants[62], aim.posX + constants[63], floorY + World2.groundOffset, constants[18]);
                                                } else if (getAnimation().count == constants[64]) {
                                                    if (aim == Player.getInstance()) {
                                                        World.cameraLocked = constants[0];
                                                        World.cameraPending = constants[1];
                                                    }
                                                    if (aim.posX > x) {
                                                        // The vertical offsets divide barHeight and
                                                        // aim.height by constants[18]. The actor-side effect
                                                        // id depends on direction, while the three effects
                                                        // on the target do not.
                                                        MapEffect.addStaticEffect(constants[65], x, y - barHeight / constants[18] + constants[17], constants[0]);
                                                    } else {
                                                        MapEffect.addStaticEffect(constants[66], x, y - barHeight / constants[18] + constants[17], constants[0]);
                                                    }
                                                    MapEffect.addStaticEffect(constants[67], aim.posX, aim.posY - aim.height / constants[18], constants[18]);
                                                    MapEffect.addStaticEffect(constants[67], aim.posX - constants[63], aim.posY - aim.height / constants[18], constants[18]);
                                                    MapEffect.addStaticEffect(constants[67], aim.posX + constants[63], aim.posY - aim.height / constants[18], constants[18]);
                                                } else if (getAnimation().count == constants[68]) {
                                                    if (aim.posX > x) {
                                                        // Horizontal offsets divide barWidth by
                                                        // constants[18] and move to the side facing the
                                                        // target, so the effect appears at the actor's
                                                        // leading edge.
                                                        MapEffect.addStaticEffect(constants[69], x + barWidth / constants[18], y - barHeight / constants[18] - constants[17], constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[69], x - barWidth / constants[18], y - barHeight / constants[18] - constants[17], constants[0], (byte) constants[2]);
                                                    }
                                                    MapEffect.addAttachedEffect(constants[70], aim, constants[18]);
                                                } else if (getAnimation().count == constants[71]) {
                                                    if (aim == Player.getInstance()) {
                                                        World.cameraLocked = constants[0];
                                                        World.cameraPending = constants[1];
                                                    }
                                                    MapEffect.addAttachedEffect(constants[72], aim, constants[18]);
                                                } else if (getAnimation().count == constants[73] || getAnimation().count == constants[74]) {
                                                    if (aim == Player.getInstance()) {
                                                        World.cameraLocked = constants[0];
                                                        World.cameraPending = constants[1];
                                                    }
                                                    MapEffect.addAttachedEffect(constants[93], aim, constants[18]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX - constants[63], aim.posY - constants[63], constants[0]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX + constants[63], aim.posY - constants[63], constants[0]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX - constants[52], aim.posY, constants[18]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX + constants[52], aim.posY, constants[18]);
                                                } else if (getAnimation().count == constants[75] || getAnimation().count == constants[76]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[58], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[58], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                    // This effect is oriented by the actor's own facing,
                                                    // cast to byte, rather than by the target's side.
                                                    MapEffect.addPositionedEffect(constants[95], x, y, constants[0], (byte) facing);
                                                    MapEffect.addAttachedEffect(constants[72], aim, constants[0]);
                                                } else if (getAnimation().count == constants[77] || getAnimation().count == constants[78]) {
                                                    if (aim == Player.getInstance()) {
                                                        World.cameraLocked = constants[0];
                                                        World.cameraPending = constants[1];
                                                    }
                                                    MapEffect.addAttachedEffect(constants[93], aim, constants[18]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX - constants[63], aim.posY - constants[63], constants[0]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX + constants[63], aim.posY - constants[63], constants[0]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX - constants[52], aim.posY, constants[18]);
                                                    MapEffect.addStaticEffect(constants[94], aim.posX + constants[52], aim.posY, constants[18]);
                                                } else if (getAnimation().count == constants[79]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[80], x + barWidth / constants[18], y - constants[17], constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[80], x - barWidth / constants[18], y - constants[17], constants[0], (byte) constants[2]);
                                                    }
                                                    MapEffect.addAttachedEffect(constants[72], aim, constants[0]);
                                                } else if (getAnimation().count == constants[81] || getAnimation().count == constants[82]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[83], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[83], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                    MapEffect.addAttachedEffect(constants[70], aim, constants[0]);
                                                } else if (getAnimation().count == constants[56]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[83], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[83], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[55]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[58], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[58], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[84]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[85], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[85], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[86]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[77], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[77], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[87]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[57], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[57], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[88]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[77], x + barWidth / constants[18], y, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[77], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[89]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[90], x + barWidth / constants[18], y, constants[0]);
                                                        MapEffect.addStaticEffect(constants[91], aim.posX, aim.posY, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[90], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                        MapEffect.addStaticEffect(constants[91], aim.posX, aim.posY, constants[2]);
                                                    }
                                                } else if (getAnimation().count == constants[92]) {
                                                    if (aim.posX > x) {
                                                        MapEffect.addStaticEffect(constants[90], x + barWidth / constants[18], y, constants[0]);
                                                        MapEffect.addStaticEffect(constants[31], aim.posX, aim.posY, constants[0]);
                                                    } else {
                                                        MapEffect.addPositionedEffect(constants[90], x - barWidth / constants[18], y, constants[0], (byte) constants[2]);
                                                        MapEffect.addStaticEffect(constants[31], aim.posX, aim.posY, constants[2]);
                                                    }
                                                }
                                            } else if (TrigTables.abs(px - x) >= constants[47] || TrigTables.abs(py - y) >= constants[53]) {
                                                // With active2, the animation count picks a ranged
                                                // move. Some counts spawn a HomingMissile carrying
                                                // projectileType and the hit values; others apply
                                                // damage immediately together with attached and side
                                                // effects.
                                                if (active2) {
                                                    if (getAnimation().count == constants[20]) {
                                                        if (aim.posX > x) {
                                                            MapEffect.addStaticEffect(constants[24], aim.posX, aim.posY, constants[0]);
                                                        } else {
                                                            MapEffect.addPositionedEffect(constants[24], aim.posX, aim.posY, constants[0], (byte) constants[2]);
                                                        }
                                                    } else if (getAnimation().count == constants[19]) {
                                                        if (aim.posX > x) {
                                                            MapEffect.addStaticEffect(constants[4], aim.posX, aim.posY, constants[0]);
                                                        } else {
                                                            MapEffect.addPositionedEffect(constants[4], aim.posX, aim.posY, constants[0], (byte) constants[2]);
                                                        }
                                                    } else if (getAnimation().count == constants[59] || getAnimation().count == constants[61]) {
                                                        // The missile starts at x + (facing − constants[0])
                                                        // * constants[53] and y − constants[52], so its
                                                        // horizontal start depends on the side the actor
                                                        // faces.
                                                        HomingMissile.spawn(x + (facing - constants[0]) * constants[53], y - constants[52], active2, projectileType, getAnimation().count, countIq, countIr, aim);
                                                    } else if (getAnimation().count == constants[64]) {
                                                        MapEffect.addAttachedEffect(constants[96], aim, constants[18]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[68]) {
                                                        if (aim == Player.getInstance()) {
                                                            World.cameraLocked = constants[0];
                                                            World.cameraPending = constants[1];
                                                        }
                                                        MapEffect.addAttachedEffect(constants[97], aim, constants[18]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[71]) {
                                                        // The same launch with a different offset,
                                                        // constants[98], used both for the x multiplier and
                                                        // for the y shift.
                                                        HomingMissile.spawn(x + (facing - constants[0]) * constants[98], y - constants[98], active2, projectileType, getAnimation().count, countIq, countIr, aim);
                                                    } else if (getAnimation().count == constants[73] || getAnimation().count == constants[74]) {
                                                        if (aim == Player.getInstance()) {
                                                            World.cameraLocked = constants[0];
                                                            World.cameraPending = constants[1];
                                                        }
                                                        MapEffect.addAttachedEffect(constants[105], aim, constants[18]);
                                                        MapEffect.addStaticEffect(constants[106], aim.posX - constants[52], aim.posY, constants[18]);
                                                        MapEffect.addStaticEffect(constants[106], aim.posX + constants[52], aim.posY, constants[18]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[75] || getAnimation().count == constants[76]) {
                                                        if (aim == Player.getInstance()) {
                                                            World.cameraLocked = constants[0];
                                                            World.cameraPending = constants[1];
                                                        }
                                                        MapEffect.addAttachedEffect(constants[104], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[77] || getAnimation().count == constants[78]) {
                                                        HomingMissile.spawn(x + (facing - constants[0]) * constants[53], y - constants[52], active2, projectileType, getAnimation().count, countIq, countIr, aim);
                                                    } else if (getAnimation().count == constants[79]) {
                                                        MapEffect.addAttachedEffect(constants[99], aim, constants[18]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[81] || getAnimation().count == constants[82]) {
                                                        MapEffect.addAttachedEffect(constants[103], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[56]) {
                                                        MapEffect.addStaticEffect(constants[93], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[93], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[93], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[55]) {
                                                        MapEffect.addStaticEffect(constants[100], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[100], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[100], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[84]) {
                                                        MapEffect.addStaticEffect(constants[57], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[57], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[57], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[86]) {
                                                        MapEffect.addStaticEffect(constants[85], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[85], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[85], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[87]) {
                                                        MapEffect.addStaticEffect(constants[77], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[77], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[77], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[88]) {
                                                        MapEffect.addStaticEffect(constants[58], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[58], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[58], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[89]) {
                                                        MapEffect.addStaticEffect(constants[101], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[101], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[101], aim, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[91], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    } else if (getAnimation().count == constants[92]) {
                                                        MapEffect.addStaticEffect(constants[102], aim.posX + constants[17], aim.posY, constants[0]);
                                                        MapEffect.addStaticEffect(constants[102], aim.posX - constants[17], aim.posY, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[102], aim, constants[0]);
                                                        MapEffect.addAttachedEffect(constants[31], aim, constants[0]);
                                                        flagFb = constants[1] != 0;
                                                        aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                    }
                                                } else {
                                                    // Without active2, a missile of altProjectileType
                                                    // starts constants[17] left of x, with its y shifted
                                                    // by facing * constants[43].
                                                    HomingMissile.spawn(x - constants[17], y + facing * constants[43], active2, altProjectileType, getAnimation().count, countIq, countIr, aim);
                                                }
                                                // flagFb is written again after every far-branch
                                                // outcome, including missile launches that apply no
                                                // damage themselves.
                                                flagFb = constants[1] != 0;
                                            } else {
                                                aim.applyDamage(countIq, countIr, active2, getAnimation().count);
                                                flagFb = constants[1] != 0;
                                            }
                                        } else if (targetMode == constants[0]) {
                                            if (TrigTables.abs(px - x) < constants[47] && TrigTables.abs(py - y) < constants[53]) {
                                                animData.visible = constants[0] != 0;
                                            } else if (active2) {
                                                HomingMissile.spawnAtTarget(x - constants[17], y + facing * constants[43] - constants[52], animData);
                                            } else {
                                                HomingMissile.spawnAtTarget(x - constants[17], y + facing * constants[43], animData);
                                            }
                                            flagFb = constants[1] != 0;
                                        }
                                    }

                                    // Facing follows the target's side: x left of px gives
                                    // constants[0]; otherwise, including equal x, it gives
                                    // constants[2].
                                    facing = x < px ? constants[0] : constants[2];
                                    break;
                                }

                                // Return phase for the non-palette path. It uses the same step and
                                // arrival test as the palette path, except that frameIndex is left
                                // as it is.
                                if (countIp == constants[0]) {
                                    if (animations[kind].flags != 0 && !blocked && !onGround && !flagCp) {
                                        x += (homeX - x) / constants[45];
                                        y += (floorY - y) / constants[45];
                                    }

                                    if (TrigTables.abs(homeX - x) < constants[17] && TrigTables.abs(floorY - y) < constants[17]) {
                                        state = constants[18];
                                        countIp = constants[1];
                                        countIu = constants[1];
                                    }
                                }
                                break;
                            }

                            // lockTimer at zero or above with no leader or destination.
                            updateLocked();
                            break;
                        }

                        // Following a leader or destination; lockTimer is not checked on this
                        // path.
                        updateFollow();
                        break;

                    // Short hold. After more than constants[63] + phase % constants[17] calls, y
                    // is reduced by constants[18], the state becomes constants[17] and the counter
                    // clears.
                    case 4:
                        actionTimer = constants[1];
                        animFrame = constants[1];
                        countIp += constants[0];

                        if (countIp > constants[63] + phase % constants[17]) {
                            y -= constants[18];
                            state = constants[17];
                            countIp = constants[1];
                        }
                        break;

                    // Frame advance on every constants[45]-th frame with active2, wrapping after
                    // the last data index. updateAi runs afterwards, whatever happened inside the
                    // try.
                    case 5:
                        try {
                            if (Clock.frameCounter % constants[45] == 0) {
                                if (active2) {
                                    frameIndex += constants[0];

                                    if (frameIndex > animations[kind].data.length - constants[0]) {
                                        frameIndex = constants[1];
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // missing frame data leaves the frame index as it is
                        }

                        actionTimer = constants[1];
                        updateAi();
                        break;

                    // Falling to floorY. Velocity grows each call and is added to y. On reaching
                    // or passing floorY, the overshoot is discarded, velocity clears and the state
                    // becomes constants[17]. For example, floorY 200, y 195 and countIp 8 after
                    // the increment give y 203, which is clamped to 200.
                    case 6:
                        actionTimer = constants[1];
                        countIp += constants[0];

                        y += countIp;

                        if (y >= floorY) {
                            y = floorY;
                            countIp = constants[1];
                            state = constants[17];
                        }
                        break;

                    // This state is handled entirely by updateMode.
                    case 7:
                        updateMode();
                        break;

                    // Holds a fixed frame and nothing else; only the common steps after the switch
                    // run.
                    case 8:
                        animFrame = constants[1];
                        break;

                    // The frame comes from lookupTable on the frame counter. When it yields
                    // constants[0], the actor moves to state constants[8].
                    case 9:
                        animFrame = lookupTable(Clock.frameCounter);

                        if (animFrame == constants[0]) {
                            state = constants[8];
                        }
                        break;

                    default:
                        break;
                }

                // Runs after the state step on every live call that gets past the switch; the
                // out-of-bounds reset in state 1 returns before it.
                moveTowardTargets();

                // Self-removal. With flagFa set and no attackCounter left, the actor leaves
                // World.entities, and a positive projectileType also hands it to Task.release. The
                // rest of this call still runs, including setState.
                if (flagFa && attackCounter <= 0) {
                    World.entities.removeElement(this);

                    if (projectileType > 0) {
                        Task.release(this);
                    }
                }

                // Publishes the state reached in this call, including any state set by
                // removal-time logic above.
                setState((byte) constants[0], state);
            }
        }
    }
}
