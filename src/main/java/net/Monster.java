/*
 * Advances one actor by one tick. update() first checks that the actor's entry in the shared
 * static animations table can be drawn, then runs a state machine on state (cases 1 to 9) that
 * moves posX and posY, picks animIndex, and in case 3 closes on a Unit or navigator target and
 * strikes it through SpriteEffect, HomingMissile and showDamage. Every threshold, state code and
 * effect id comes from the static constants table, and frame timing comes from
 * GameCanvas.frameCounter. After the switch, moveTowardTargets, removal from World.actors and
 * stepEntities run in that order. constants must be filled before any instance is built, because
 * the facing initializer reads it.
 */
package net;

/**
 * An actor whose per-tick behaviour lives entirely in update(). The unqualified helpers it calls
 * (getTileSet, lookupEntry, sampleData, lookupFrameValue, lookupTable, updateSpecialAttack,
 * updatePursuit, updateBehavior, updateCustomState, moveTowardTargets, stepEntities) are not
 * declared in this class, so they come from the EntityGroup hierarchy.
 */
public final class Monster extends EntityGroup {
    /**
     * One of three flags, with airborne and active. If any of them is set, case 3 skips both the
     * horizontal approach toward the target and the ease back home. Case 1 clears all three,
     * together with statusFlag and grounded.
     */
    public boolean blocked;
    /**
     * Target source used when targetKind equals constants[0]. Case 3 reads its targetX and targetY
     * as the aim point, sets its arrived flag when the actor gets within reach, and otherwise
     * passes it to HomingMissile.spawn.
     */
    private Navigator navigator;
    /**
     * Shared table behind every threshold, state code, animation index and effect id in update().
     * The facing initializer reads constants[0], so a Monster built while this array is still null
     * fails with a NullPointerException.
     */
    private static int[] constants;
    /**
     * Cursor into the current animation's palette or tileMaps row. Each branch that advances it
     * resets it to constants[1] once it reaches that row's length.
     */
    private int frameIndex;
    /**
     * Set elsewhere to defer a hit. While it is set and state differs from constants[12], the next
     * valid tick calls showDamage on target, drops target and clears this flag. Case 3 clears it
     * after it deals damage itself.
     */
    public boolean hitPending;
    private static int guard;
    /**
     * Frame chosen on each tick. Before the state machine runs, a non-aggressive actor's value
     * from the previous tick must still index a non-null entry of tileImages, or the whole update
     * is skipped.
     */
    private int animIndex;
    /**
     * Per-actor offset folded into phase thresholds through the modulo operator, so actors that
     * share an index leave states on different ticks. A value equal to constants[2] also keeps the
     * health check from forcing the state.
     */
    public short jitter;
    public static SyncVector sharedVector;
    /**
     * Resting height. Case 6 drops posY onto it, the return-home moves in case 3 ease toward it,
     * and one hit effect is drawn at baseY plus Flags.labelOffset.
     */
    public int baseY;
    /**
     * Selects the animation source: palette or tileMaps frames instead of fixed indexes. It also
     * selects the ranged effect set in case 3, and it is passed to showDamage and
     * HomingMissile.spawn.
     */
    public boolean aggressive;
    /**
     * Key for the main switch. Values 1 to 9 have cases; any other nonzero value runs none of them
     * but still reaches moveTowardTargets, removal and stepEntities. A state of 0 makes the tick
     * do nothing unless the animation is aggressive and its checks pass.
     */
    public int state;
    /**
     * Range value handed to HomingMissile.spawn for non-aggressive shots. Aggressive shots pass
     * attackRange instead.
     */
    public short aim;
    public int width;
    /**
     * Direction value, set at the end of each approach tick: constants[0] when the target lies to
     * the right (posX < tgtX), constants[2] otherwise. Missile offsets use (facing -
     * constants[0]), so when facing equals constants[0] that term is zero.
     */
    public int facing = constants[0];
    /**
     * Forwarded unchanged, together with attackX, to every showDamage and targeted HomingMissile
     * call.
     */
    public int attackY;
    /**
     * Horizontal anchor. The approach is cut short once posX leaves homeX ±
     * animations[index].type, and the return phase eases posX back toward this value.
     */
    public int homeX;
    public boolean statusFlag;
    /**
     * Counter with a role that depends on state. In cases 1 and 6 it is the vertical speed added
     * to posY each tick. In cases 2 and 4 it counts ticks toward a threshold. In case 3 the value
     * 0 means approaching and constants[0] means returning home.
     */
    private int phase;
    /**
     * Range passed to aggressive HomingMissile shots. A positive value also makes removal notify
     * BaseTask.onActorRemoved.
     */
    public short attackRange;
    public int posX;
    /**
     * Zeroed by cases 2, 4, 5 and 6 and by the out-of-bounds reset; update() never reads it.
     */
    private int cooldown;
    private int baseOffset;
    /**
     * Shared delay added to animTime. In case 2 the move to state constants[17] waits until
     * System.currentTimeMillis() reaches animTime + attackDelay.
     */
    private static long attackDelay;
    public int health;
    /**
     * Case 3 runs its own approach and attack logic only while this is negative; any value of zero
     * or more hands the tick to updateSpecialAttack.
     */
    private short attackType;
    public int index;
    /**
     * Selects the aim point in case 3: 0 reads target, constants[0] reads navigator. Any other
     * value leaves tgtX and tgtY at constants[1], and no attack branch fires.
     */
    private int targetKind;
    /**
     * A non-null buffer lets the state machine run even when the animation's type is nonzero.
     */
    private SyncVector buffer;
    /**
     * Per-kind animation data indexed by index. A null entry, or one with null tileImages, stops
     * update() before any state logic. Its type also serves as the half-width of the leash around
     * homeX.
     */
    public static TileData[] animations;
    public int posY;
    /**
     * When this or destination is non-null, case 3 hands the tick to updatePursuit and runs none
     * of its own approach code.
     */
    private Monster chaseTarget;
    public boolean airborne;
    /**
     * Timestamp in milliseconds. In case 1, when index is constants[13] or constants[14], the
     * state resets to constants[1] once more than 1200 ms have passed since it.
     */
    private long lastTick;
    /**
     * Horizontal speed while falling in case 1. During a case 3 approach it grows by constants[0]
     * per tick, so once it passes constants[54] the attack condition fires anyway.
     */
    private int velocity;
    public boolean grounded;
    /**
     * Cool-down after a bounce off a flagged tile in case 1. While it is positive, no further
     * bounce can be triggered, and each tick lowers it by constants[0].
     */
    private int subPhase;
    /**
     * Checked only together with chaseTarget; a non-null value sends case 3 to updatePursuit.
     */
    private Unit destination;
    public boolean active;
    public int height;
    public int attackX;
    /**
     * Base time for the attack delay in case 2; see attackDelay.
     */
    private long animTime;
    /**
     * Unit that receives damage and effects when targetKind is 0. Its position is the aim point.
     * It is set to null after a deferred hit is delivered.
     */
    private Unit target;
    /**
     * With health at or below 0, this causes the actor to be removed from World.actors at the end
     * of the tick.
     */
    private boolean dying;
    /**
     * When set, case 1 reads the frameStamp of this unit's cell to choose how velocity changes.
     * When null, it falls back to Unit.getInstance().
     */
    public static Unit activeUnit;

    /**
     * Single entry point per tick. It computes a validity value, applies the pre-switch rules
     * (state for targetless indexes, deferred hit, state forced by health), dispatches on state,
     * then always finishes with moveTowardTargets, removal and stepEntities. The only exception is
     * the case 1 out-of-bounds reset, which returns early.
     */
    public final void update() {
        if (guard != guard) {
            int copy = guard;
        }
        // valid takes either constants[0] or constants[1], and everything below runs only when the
        // chosen entry is nonzero. Any missing animation data picks constants[1].
        int valid;
        // Checks run in order, so each later dereference is guarded: the entry first, then
        // tileImages. For non-aggressive actors the current animIndex is also checked for range
        // and for a null image. Aggressive actors skip the frame checks because their frames come
        // from palette or tileMaps.
        if (animations[index] == null) {
            valid = constants[1];
        } else if (animations[index].tileImages == null) {
            valid = constants[1];
        } else if (!aggressive) {
            if (animIndex >= animations[index].tileImages.length) {
                valid = constants[1];
            } else if (animations[index].tileImages[animIndex] == null) {
                valid = constants[1];
            } else {
                valid = state != 0 ? constants[0] : constants[1];
            }
        } else {
            valid = state != 0 ? constants[0] : constants[1];
        }

        // Only after these checks may the code below index animations[index] without a null entry.
        if (valid != 0) {
            // The indexes constants[3], [4] and [5] without a target are moved to state
            // constants[8] on every tick, so they cannot enter an attack state until a target is
            // set.
            if (target == null && (index == constants[3] || index == constants[4] || index == constants[5])) {
                state = constants[8];
            }
            // Runs the state machine when a buffer exists or when the animation's type is 0.
            // Otherwise nothing happens, including moveTowardTargets and stepEntities.
            if (buffer != null || animations[index].type == 0) {
                // A deferred hit is paid out first, as long as the actor is not in state
                // constants[12]. Without a target only the flag is cleared.
                if (state != constants[12] && hitPending) {
                    if (target != null) {
                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                        target = null;
                    }
                    hitPending = constants[1] != 0;
                }
                // No health overrides whatever state was set above and forces constants[0], unless
                // jitter equals constants[2].
                if (health <= 0 && jitter != constants[2]) {
                    state = constants[0];
                }

                // Cases are literal 1 to 9, while the code assigns states from constants entries,
                // so the entries used as state codes must hold these literal values for the
                // transitions to land on a case.
                switch (state) {
                    // Falling or knocked-away motion: all movement-blocking flags are cleared so
                    // the approach checks start fresh afterwards.
                    case 1:
                        statusFlag = constants[1] != 0;
                        airborne = constants[1] != 0;
                        grounded = constants[1] != 0;
                        active = constants[1] != 0;
                        blocked = constants[1] != 0;
                        // Indexes constants[13] and constants[14] skip the physics and only wait
                        // out the 1200 ms timeout below.
                        if (index != constants[13] && index != constants[14]) {
                            // Simple gravity: phase grows by constants[0] and posY by the new
                            // phase. After n ticks from phase 0, posY has moved
                            // constants[0]·n(n+1)/2, so the fall speeds up.
                            phase += constants[0];
                            posY += phase;
                            // Horizontal drift depends on the reference unit's animation. If its
                            // frameStamp is past constants[15], then on every constants[16]th
                            // frame velocity grows by constants[17] away from zero. Otherwise, on
                            // every constants[18]th frame, it shrinks by constants[0] toward zero.
                            // Values between the constants[2] and constants[0] thresholds are left
                            // alone.
                            if (activeUnit != null) {
                                if (activeUnit.cell != null) {
                                    if (activeUnit.cell.animation.frameStamp > constants[15]) {
                                        // The modulo gates the change to one frame in
                                        // constants[16]. Between those frames velocity stays
                                        // constant.
                                        if (GameCanvas.frameCounter % constants[16] == 0) {
                                            if (velocity > constants[0]) {
                                                velocity += constants[17];
                                            } else if (velocity < constants[2]) {
                                                velocity -= constants[17];
                                            }
                                        }
                                    } else if (GameCanvas.frameCounter % constants[18] == 0) {
                                        if (velocity > constants[0]) {
                                            velocity -= constants[0];
                                        } else if (velocity < constants[2]) {
                                            velocity += constants[0];
                                        }
                                    }
                                }
                            } else if (Unit.getInstance() != null && Unit.getInstance().cell != null) {
                                // Same drift rule as above, with the global Unit instance as the
                                // reference when no activeUnit is set. If that instance or its
                                // cell is null, velocity is unchanged.
                                if (Unit.getInstance().cell.animation.frameStamp > constants[15]) {
                                    if (GameCanvas.frameCounter % constants[16] == 0) {
                                        if (velocity > constants[0]) {
                                            velocity += constants[17];
                                        } else if (velocity < constants[2]) {
                                            velocity -= constants[17];
                                        }
                                    }
                                } else if (GameCanvas.frameCounter % constants[18] == 0) {
                                    if (velocity > constants[0]) {
                                        velocity -= constants[0];
                                    } else if (velocity < constants[2]) {
                                        velocity += constants[0];
                                    }
                                }
                            }
                            // Applied after the drift adjustment, so a speed change takes effect
                            // on the same tick.
                            posX += velocity;
                            // Chooses the falling frame by kind. Indexes are grouped into sets
                            // that share one frame, and the first matching group wins. Any index
                            // in no group uses constants[43] when aggressive and constants[18]
                            // otherwise.
                            if (index == constants[19] || index == constants[20]) {
                                animIndex = constants[44];
                            } else if (index == constants[3] || index == constants[21] || index == constants[6]
                                    || index == constants[4] || index == constants[22] || index == constants[23]) {
                                animIndex = constants[46];
                            } else if (index == constants[24] || index == constants[25] || index == constants[26]
                                    || index == constants[27] || index == constants[28] || index == constants[29]
                                    || index == constants[30]) {
                                animIndex = constants[45];
                            } else if (index == constants[31] || index == constants[32]) {
                                animIndex = constants[44];
                            } else if (index == constants[5]) {
                                animIndex = constants[8];
                            } else if (index == constants[33] || index == constants[34] || index == constants[35]
                                    || index == constants[36] || index == constants[37] || index == constants[38]
                                    || index == constants[39]) {
                                animIndex = constants[12];
                            } else if (index == constants[40]) {
                                animIndex = constants[16];
                            } else if (index == constants[41]) {
                                animIndex = constants[17];
                            } else if (index == constants[42]) {
                                animIndex = constants[43];
                            } else {
                                animIndex = aggressive ? constants[43] : constants[18];
                            }
                            // World bounds are scaled by constants[47] to match position units.
                            // posY is checked only against maxY, so the actor may rise without
                            // limit but may not fall below it, and posX must stay within
                            // minX..maxX.
                            if (posY <= World.maxY * constants[47] && posX >= World.minX * constants[47]
                                    && posX <= World.maxX * constants[47]) {
                                // Bounce when every bit of constants[18] is set in the tile flags
                                // under the actor. A phase above constants[45] is clamped to
                                // constants[48]; otherwise it is negated, so a slow fall turns
                                // into an equal rise. subPhase then blocks another bounce for
                                // constants[49] ticks.
                                if (subPhase == 0 && (Flags.tileFlagsAt(posX, posY) & constants[18]) == constants[18]) {
                                    phase = phase > constants[45] ? constants[48] : -phase;
                                    subPhase = constants[49];
                                }
                                if (subPhase > 0) {
                                    subPhase -= constants[0];
                                }
                                break;
                            }
                            // left the world bounds: reset
                            phase = constants[1];
                            velocity = constants[1];
                            posX = posY = constants[1];
                            health = getTileSet().total;
                            state = constants[1];
                            // Low indexes restart on frame constants[1]; the rest take a frame
                            // from lookupEntry keyed by the frame counter.
                            if (index < constants[3]) {
                                animIndex = constants[1];
                            } else {
                                animIndex = lookupEntry(GameCanvas.frameCounter);
                            }
                            cooldown = constants[1];
                            return;
                        }
                        // Only the excluded indexes reach this test. After 1200 ms since lastTick,
                        // they drop to state constants[1].
                        if (System.currentTimeMillis() - lastTick > 1200L) {
                            state = constants[1];
                        }
                        break;

                    // Wind-up before an attack: a frame counter runs in phase until a jittered
                    // threshold and, on some paths, the attackDelay have passed, then state moves
                    // to constants[17].
                    case 2:
                        cooldown = constants[1];
                        // Aggressive kinds above constants[20] animate from palette, one step
                        // every constants[18] frames. With a null palette they do nothing and stay
                        // in this state.
                        if (aggressive && index > constants[20]) {
                            if (animations[index].palette != null) {
                                phase += constants[0];
                                if (GameCanvas.frameCounter % constants[18] == 0) {
                                    frameIndex += constants[0];
                                }
                                if (frameIndex >= animations[index].palette.length) {
                                    frameIndex = constants[1];
                                }
                                animIndex = animations[index].palette[frameIndex];
                                // For non-negative jitter, jitter % constants[43] lies in
                                // 0..constants[43]-1, so the wait is between constants[43]+1 and
                                // 2·constants[43] ticks. It also requires animTime + attackDelay
                                // to have passed. A negative jitter shortens the wait, because
                                // Java's % keeps the sign.
                                if (phase > constants[43] + jitter % constants[43]
                                        && System.currentTimeMillis() - (animTime + attackDelay) >= 0L) {
                                    state = constants[17];
                                    phase = constants[1];
                                }
                            }
                            break;
                        }
                        // Only versions 0 to 5 have wind-up logic. Other versions leave phase and
                        // state untouched, so the actor stays in this state.
                        switch (animations[index].version) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if (index == constants[19] || index == constants[20]) {
                                    animIndex = constants[0];
                                } else if (index == constants[31] || index == constants[5] || index == constants[21]
                                        || index == constants[6] || index == constants[4] || index == constants[22]
                                        || index == constants[25] || index == constants[26] || index == constants[32]
                                        || index == constants[27]) {
                                    animIndex = constants[0];
                                } else if (index == constants[3] || index == constants[4]) {
                                    animIndex = constants[44];
                                } else if (index == constants[42]) {
                                    animIndex = constants[45];
                                } else {
                                    int currentIndex = index;
                                    animIndex = constants[1];
                                }
                                // Same jittered threshold and delay as the aggressive path, but
                                // phase is not reset here when the state changes.
                                phase += constants[0];
                                if (phase > constants[43] + jitter % constants[43]
                                        && System.currentTimeMillis() - (animTime + attackDelay) >= 0L) {
                                    state = constants[17];
                                }
                                // Aggressive actors override the frame chosen above with a
                                // two-frame blink driven by frameCounter % constants[50].
                                if (aggressive) {
                                    animIndex = GameCanvas.frameCounter % constants[50] > constants[0] ? constants[1] : constants[0];
                                }
                                break;
                            // Versions 4 and 5 move on after jitter % constants[12] ticks, with no
                            // attackDelay check.
                            case 4:
                            case 5:
                                // Non-aggressive low indexes alternate two frames. Higher indexes
                                // take their frame from sampleData keyed by the frame counter.
                                if (!aggressive) {
                                    if (index < constants[3]) {
                                        animIndex = GameCanvas.frameCounter % constants[45] > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        animIndex = sampleData(GameCanvas.frameCounter);
                                    }
                                } else {
                                    // Aggressive actors reuse the palette frame last set by
                                    // frameIndex, without advancing it.
                                    animIndex = animations[index].palette[frameIndex];
                                }
                                phase += constants[0];
                                if (phase > jitter % constants[12]) {
                                    state = constants[17];
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    // Approach and attack. The actor closes on tgtX/tgtY with phase 0 until a
                    // strike condition holds, fires once, sets phase to constants[0], and then
                    // eases back to homeX/baseY before leaving for state constants[18].
                    case 3:
                        // Pursuit of chaseTarget or destination takes priority over everything in
                        // this case.
                        if (chaseTarget == null && destination == null) {
                            // A negative attackType means a plain attack handled here; any other
                            // value goes to updateSpecialAttack.
                            if (attackType < 0) {
                                // Aggressive kinds above constants[20] with tileMaps only animate
                                // and move here. No damage or effect is produced in this branch,
                                // and a null tileMaps leaves the tick idle.
                                if (aggressive && index > constants[20]) {
                                    if (animations[index].tileMaps != null) {
                                        // The aim point is resolved fresh each tick. It defaults
                                        // to constants[1] when targetKind matches neither source.
                                        if (phase == 0) {
                                            int tgtX = constants[1];
                                            int tgtY = constants[1];
                                            if (targetKind == 0) {
                                                tgtX = target.posX;
                                                tgtY = target.posY;
                                            } else if (targetKind == constants[0]) {
                                                tgtX = navigator.targetX;
                                                tgtY = navigator.targetY;
                                            }
                                            if (GameCanvas.frameCounter % constants[18] == 0) {
                                                frameIndex += constants[0];
                                            }
                                            // The constants[0] row of tileMaps plays when the
                                            // target is far on both axes, and the constants[1] row
                                            // otherwise. Reaching the end of the playing row sets
                                            // phase to constants[0], which starts the return home
                                            // on the next tick.
                                            if (TrigTables.absInt(tgtX - posX) >= constants[51]
                                                    && TrigTables.absInt(tgtY - posY) >= constants[43]) {
                                                if (frameIndex >= animations[index].tileMaps[constants[0]].length) {
                                                    phase = constants[0];
                                                    frameIndex = constants[1];
                                                }
                                                animIndex = animations[index].tileMaps[constants[0]][frameIndex];
                                                break;
                                            }
                                            if (frameIndex >= animations[index].tileMaps[constants[1]].length) {
                                                phase = constants[0];
                                                frameIndex = constants[1];
                                            }
                                            animIndex = animations[index].tileMaps[constants[1]][frameIndex];
                                            break;
                                        }
                                        // Return home: each tick covers 1/constants[45] of the
                                        // remaining gap with integer division. With a divisor of
                                        // 4, a gap of 10 gives a step of 2, while a gap of 3 gives
                                        // 0.
                                        if (phase == constants[0]) {
                                            if (animations[index].version != 0 && !airborne && !active && !blocked) {
                                                posX += (homeX - posX) / constants[45];
                                                posY += (baseY - posY) / constants[45];
                                            }
                                            // Arrival is a gap below constants[17] on both axes.
                                            // The actor then goes to state constants[18] with its
                                            // counters zeroed, ready for a new wind-up.
                                            if (TrigTables.absInt(homeX - posX) < constants[17]
                                                    && TrigTables.absInt(baseY - posY) < constants[17]) {
                                                state = constants[18];
                                                frameIndex = constants[1];
                                                phase = constants[1];
                                                velocity = constants[1];
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Non-aggressive frame choice for the approach. Indexes are
                                // checked group by group, so an index listed in two groups takes
                                // the earlier one.
                                if (index == constants[19] || index == constants[20]) {
                                    animIndex = constants[44];
                                } else if (index == constants[21] || index == constants[6] || index == constants[4]) {
                                    animIndex = constants[44];
                                } else if (index == constants[5]) {
                                    animIndex = constants[46];
                                } else if (index == constants[22] || index == constants[25] || index == constants[26]
                                        || index == constants[32] || index == constants[31] || index == constants[28]
                                        || index == constants[29] || index == constants[30] || index == constants[7]) {
                                    animIndex = constants[12];
                                } else if (index == constants[41]) {
                                    animIndex = constants[45];
                                } else if (index == constants[40] || index == constants[3] || index == constants[5]
                                        || index == constants[21] || index == constants[4] || index == constants[42]) {
                                    // These kinds take a frame from lookupFrameValue keyed by the
                                    // frame counter rather than a fixed index.
                                    animIndex = lookupFrameValue(GameCanvas.frameCounter);
                                } else {
                                    // Fallback blink: a frame counter past constants[0] shows
                                    // constants[12] for version constants[17] and constants[1] for
                                    // other versions; otherwise it shows constants[0].
                                    animIndex = GameCanvas.frameCounter % constants[45] > constants[0]
                                            ? animations[index].version == constants[17] ? constants[12] : constants[1]
                                            : constants[0];
                                }
                                // Approach tick: the aim point is read again, the frame may be
                                // replaced, the actor moves, and then a compound test decides
                                // whether this tick strikes.
                                if (phase == 0) {
                                    int tgtX = constants[1];
                                    int tgtY = constants[1];
                                    if (targetKind == 0) {
                                        tgtX = target.posX;
                                        tgtY = target.posY;
                                    } else if (targetKind == constants[0]) {
                                        tgtX = navigator.targetX;
                                        tgtY = navigator.targetY;
                                    }
                                    // Near the target on x, or for version 0, a close-range frame
                                    // is chosen by kind. Kinds not listed pick constants[1] or
                                    // constants[12] depending on how many tileImages the animation
                                    // has.
                                    if (TrigTables.absInt(tgtX - posX) < constants[47] || TrigTables.absInt(tgtX - posX) < constants[17]
                                            || animations[index].version == 0) {
                                        if (index == constants[3] || index == constants[21] || index == constants[6]
                                                || index == constants[4]) {
                                            animIndex = constants[44];
                                        } else if (index == constants[5]) {
                                            animIndex = constants[46];
                                        } else if (index == constants[22] || index == constants[25] || index == constants[26]
                                                || index == constants[32] || index == constants[31] || index == constants[7]) {
                                            animIndex = constants[12];
                                        } else if (index == constants[40] || index == constants[3] || index == constants[4]
                                                || index == constants[42]) {
                                            animIndex = lookupFrameValue(GameCanvas.frameCounter);
                                        } else if (animations[index].tileImages.length == constants[12]) {
                                            animIndex = constants[1];
                                        } else {
                                            animIndex = constants[12];
                                        }
                                    }
                                    // Aggressive actors close on x, or of version 0, take the same
                                    // tileImages-length rule. The tileMaps step just below then
                                    // overrides it.
                                    if (aggressive && (TrigTables.absInt(tgtX - posX) < constants[51]
                                            || TrigTables.absInt(tgtX - posX) < constants[43] || animations[index].version == 0)) {
                                        animIndex = animations[index].tileImages.length == constants[12] ? constants[1] : constants[12];
                                    }
                                    // Unlike the aggressive tileMaps branch above, which steps
                                    // every constants[18] frames, this cursor advances on every
                                    // tick. It picks between the same two rows by the
                                    // far-on-both-axes test.
                                    if (aggressive) {
                                        frameIndex += constants[0];
                                        if (TrigTables.absInt(tgtX - posX) >= constants[51]
                                                && TrigTables.absInt(tgtY - posY) >= constants[43]) {
                                            if (frameIndex >= animations[index].tileMaps[constants[0]].length) {
                                                frameIndex = constants[1];
                                            }
                                            animIndex = animations[index].tileMaps[constants[0]][frameIndex];
                                        } else {
                                            if (frameIndex >= animations[index].tileMaps[constants[1]].length) {
                                                frameIndex = constants[1];
                                            }
                                            animIndex = animations[index].tileMaps[constants[1]][frameIndex];
                                        }
                                    }
                                    // Landing on one of the strike frames sets phase to
                                    // constants[0], and phase == constants[0] is one of the strike
                                    // conditions below, so these frames trigger an attack on this
                                    // same tick.
                                    if (animIndex == constants[12] || animIndex == constants[44] || animIndex == constants[46]) {
                                        phase = constants[0];
                                    }
                                    // Closing in horizontally needs active and blocked both
                                    // clear, as the return-home move does. Each tick covers
                                    // 1/constants[12] of the gap.
                                    if (animations[index].version != 0 && !airborne && !active && !blocked) {
                                        // Integer step toward the target. With a divisor of 4, a
                                        // gap of 40 moves 10 this tick, then 7 (gap 30), and so
                                        // on; gaps smaller than the divisor stop moving.
                                        posX += (tgtX - posX) / constants[12];
                                    }
                                    // Leash: wandering more than animations[index].type from homeX
                                    // on either side ends the approach. The strike test below then
                                    // fires because phase equals constants[0].
                                    if (posX > homeX + animations[index].type) {
                                        phase = constants[0];
                                    }
                                    if (posX < homeX - animations[index].type) {
                                        phase = constants[0];
                                    }
                                    // Only versions constants[45] and constants[17] also close
                                    // vertically, at 1/constants[52] of the gap, and only when not
                                    // airborne.
                                    if ((animations[index].version == constants[45] || animations[index].version == constants[17])
                                            && !airborne) {
                                        posY += (tgtY - posY) / constants[52];
                                    }
                                    // Approach tick counter: once it exceeds constants[54], the
                                    // strike fires even if the target was never reached.
                                    velocity += constants[0];
                                    // Since && binds tighter than ||, the actor strikes when any
                                    // one of these holds: aggressive and within constants[51] by
                                    // constants[53]; within constants[54] on both axes; velocity
                                    // past constants[54]; phase already constants[0]; or the
                                    // constants[1] tileMaps row sits constants[18] frames before
                                    // its end while the tile set flags are constants[55] or
                                    // constants[56].
                                    if (aggressive && TrigTables.absInt(tgtX - posX) < constants[51]
                                            && TrigTables.absInt(tgtY - posY) < constants[53]
                                            || TrigTables.absInt(tgtX - posX) < constants[54]
                                            && TrigTables.absInt(tgtY - posY) < constants[54]
                                            || velocity > constants[54] || phase == constants[0] || animations != null
                                            && animations[index].tileMaps != null
                                            && frameIndex == animations[index].tileMaps[constants[1]].length - constants[18]
                                            && (getTileSet().flags == constants[55] || getTileSet().flags == constants[56])) {
                                        // Setting phase here makes each approach strike exactly
                                        // once, because the next tick takes the return-home
                                        // branch.
                                        phase = constants[0];
                                        // Against a Unit there are three outcomes: an aggressive
                                        // close hit with an effect chosen by the tile set flags, a
                                        // ranged attack when out of reach, or otherwise a plain
                                        // hit without effects.
                                        if (targetKind == 0) {
                                            if (aggressive && TrigTables.absInt(tgtX - posX) < constants[51]
                                                    && TrigTables.absInt(tgtY - posY) < constants[53]) {
                                                // close enough: hit directly
                                                target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                // Damage has just been dealt directly, so any
                                                // deferred hit is cancelled to avoid applying it
                                                // twice.
                                                hitPending = constants[1] != 0;
                                                // Effects are chosen by getTileSet().flags. Mostly a
                                                // target to the right uses spawnFixed, and a target
                                                // to the left uses spawnAt with an extra byte of
                                                // constants[2], the same value facing takes for that
                                                // side.
                                                if (getTileSet().flags == constants[20]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[57], posX, posY, constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[57], posX, posY, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[19]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[58], posX, posY, constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[58], posX, posY, constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[59]) {
                                                    SpriteEffect.spawnFollowing(constants[60], target, constants[12]);
                                                } else if (getTileSet().flags == constants[61]) {
                                                    // World.clampFocus is set only when the target is
                                                    // the Unit singleton. In this branch clampHold is
                                                    // written whatever the target, while the later
                                                    // branches write it only together with clampFocus.
                                                    if (target == Unit.getInstance()) {
                                                        World.clampFocus = constants[0];
                                                    }
                                                    World.clampHold = constants[1];
                                                    // Three copies of one effect are placed at the
                                                    // target's x and at constants[63] to each side, all
                                                    // at baseY + Flags.labelOffset rather than at the
                                                    // target's height.
                                                    SpriteEffect.spawnFixed(constants[62], target.posX, baseY + Flags.labelOffset, constants[18]);
                                                    SpriteEffect.spawnFixed(constants[62], target.posX - constants[63], baseY + Flags.labelOffset,
                                                            constants[18]);
                                                    SpriteEffect.spawnFixed(constants[62], target.posX + constants[63], baseY + Flags.labelOffset,
                                                            constants[18]);
                                                } else if (getTileSet().flags == constants[64]) {
                                                    if (target == Unit.getInstance()) {
                                                        World.clampFocus = constants[0];
                                                        World.clampHold = constants[1];
                                                    }
                                                    if (target.posX > posX) {
                                                        // Placed at the actor's mid-height (posY - height /
                                                        // constants[18]) raised by constants[17]. The effect
                                                        // id differs by side instead of the spawnAt flag
                                                        // being used.
                                                        SpriteEffect.spawnFixed(constants[65], posX,
                                                                posY - height / constants[18] + constants[17], constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnFixed(constants[66], posX,
                                                                posY - height / constants[18] + constants[17], constants[0]);
                                                    }
                                                    // A row of three effects at the target's mid-height,
                                                    // spaced constants[63] apart horizontally.
                                                    SpriteEffect.spawnFixed(constants[67], target.posX,
                                                            target.posY - target.height / constants[18], constants[18]);
                                                    SpriteEffect.spawnFixed(constants[67], target.posX - constants[63],
                                                            target.posY - target.height / constants[18], constants[18]);
                                                    SpriteEffect.spawnFixed(constants[67], target.posX + constants[63],
                                                            target.posY - target.height / constants[18], constants[18]);
                                                } else if (getTileSet().flags == constants[68]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[69], posX + width / constants[18],
                                                                posY - height / constants[18] - constants[17], constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[69], posX - width / constants[18],
                                                                posY - height / constants[18] - constants[17], constants[0],
                                                                (byte) constants[2]);
                                                    }
                                                    // spawnFollowing attaches an effect to the target
                                                    // object itself, so it is not placed at a fixed
                                                    // position like spawnFixed.
                                                    SpriteEffect.spawnFollowing(constants[70], target, constants[18]);
                                                } else if (getTileSet().flags == constants[71]) {
                                                    if (target == Unit.getInstance()) {
                                                        World.clampFocus = constants[0];
                                                        World.clampHold = constants[1];
                                                    }
                                                    SpriteEffect.spawnFollowing(constants[72], target, constants[18]);
                                                } else if (getTileSet().flags == constants[73] || getTileSet().flags == constants[74]) {
                                                    if (target == Unit.getInstance()) {
                                                        World.clampFocus = constants[0];
                                                        World.clampHold = constants[1];
                                                    }
                                                    // The flags constants[73]/[74] and
                                                    // constants[77]/[78] produce the same pattern: one
                                                    // effect following the target plus four fixed ones
                                                    // at ±constants[63] diagonally above and
                                                    // ±constants[52] level with it.
                                                    SpriteEffect.spawnFollowing(constants[93], target, constants[18]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX - constants[63],
                                                            target.posY - constants[63], constants[0]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX + constants[63],
                                                            target.posY - constants[63], constants[0]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX - constants[52], target.posY,
                                                            constants[18]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX + constants[52], target.posY,
                                                            constants[18]);
                                                } else if (getTileSet().flags == constants[75] || getTileSet().flags == constants[76]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[58], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[58], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                    // Here the byte argument comes straight from facing,
                                                    // which holds the last direction computed by a
                                                    // previous approach tick.
                                                    SpriteEffect.spawnAt(constants[95], posX, posY, constants[0], (byte) facing);
                                                    SpriteEffect.spawnFollowing(constants[72], target, constants[0]);
                                                } else if (getTileSet().flags == constants[77] || getTileSet().flags == constants[78]) {
                                                    if (target == Unit.getInstance()) {
                                                        World.clampFocus = constants[0];
                                                        World.clampHold = constants[1];
                                                    }
                                                    SpriteEffect.spawnFollowing(constants[93], target, constants[18]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX - constants[63],
                                                            target.posY - constants[63], constants[0]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX + constants[63],
                                                            target.posY - constants[63], constants[0]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX - constants[52],
                                                            target.posY, constants[18]);
                                                    SpriteEffect.spawnFixed(constants[94], target.posX + constants[52],
                                                            target.posY, constants[18]);
                                                } else if (getTileSet().flags == constants[79]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[80], posX + width / constants[18],
                                                                posY - constants[17], constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[80], posX - width / constants[18],
                                                                posY - constants[17], constants[0], (byte) constants[2]);
                                                    }
                                                    SpriteEffect.spawnFollowing(constants[72], target, constants[0]);
                                                } else if (getTileSet().flags == constants[81] || getTileSet().flags == constants[82]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[83], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[83], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                    SpriteEffect.spawnFollowing(constants[70], target, constants[0]);
                                                } else if (getTileSet().flags == constants[56]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[83], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[83], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[55]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[58], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[58], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[84]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[85], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[85], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[86]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[77], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[77], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[87]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[57], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[57], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[88]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[77], posX + width / constants[18], posY,
                                                                constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[77], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[89]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[90], posX + width / constants[18], posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[91], target.posX, target.posY, constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[90], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                        SpriteEffect.spawnFixed(constants[91], target.posX, target.posY, constants[2]);
                                                    }
                                                } else if (getTileSet().flags == constants[92]) {
                                                    if (target.posX > posX) {
                                                        SpriteEffect.spawnFixed(constants[90], posX + width / constants[18], posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[31], target.posX, target.posY, constants[0]);
                                                    } else {
                                                        SpriteEffect.spawnAt(constants[90], posX - width / constants[18], posY,
                                                                constants[0], (byte) constants[2]);
                                                        SpriteEffect.spawnFixed(constants[31], target.posX, target.posY, constants[2]);
                                                    }
                                                }
                                            } else if (TrigTables.absInt(tgtX - posX) >= constants[47]
                                                    || TrigTables.absInt(tgtY - posY) >= constants[53]) {
                                                // out of reach: ranged attack
                                                if (aggressive) {
                                                    // Ranged attacks by tile set flags. Groups that
                                                    // spawn a HomingMissile leave the damage to the
                                                    // missile. Groups that spawn only effects call
                                                    // showDamage immediately, so the hit lands on the
                                                    // same tick.
                                                    if (getTileSet().flags == constants[20]) {
                                                        if (target.posX > posX) {
                                                            SpriteEffect.spawnFixed(constants[24], target.posX, target.posY, constants[0]);
                                                        } else {
                                                            SpriteEffect.spawnAt(constants[24], target.posX, target.posY, constants[0],
                                                                    (byte) constants[2]);
                                                        }
                                                    } else if (getTileSet().flags == constants[19]) {
                                                        if (target.posX > posX) {
                                                            SpriteEffect.spawnFixed(constants[4], target.posX, target.posY, constants[0]);
                                                        } else {
                                                            SpriteEffect.spawnAt(constants[4], target.posX, target.posY, constants[0],
                                                                    (byte) constants[2]);
                                                        }
                                                    } else if (getTileSet().flags == constants[59] || getTileSet().flags == constants[61]) {
                                                        // Launch point: with facing equal to constants[0]
                                                        // the missile starts at posX; otherwise it starts
                                                        // (facing - constants[0])·constants[53] away. Either
                                                        // way it is constants[52] above posY.
                                                        HomingMissile.spawn(posX + (facing - constants[0]) * constants[53],
                                                                posY - constants[52], aggressive, attackRange, getTileSet().flags, attackX,
                                                                attackY, target);
                                                    } else if (getTileSet().flags == constants[64]) {
                                                        // A hit drawn as an effect on the target, with
                                                        // damage applied at once instead of travelling.
                                                        SpriteEffect.spawnFollowing(constants[96], target, constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[68]) {
                                                        if (target == Unit.getInstance()) {
                                                            World.clampFocus = constants[0];
                                                            World.clampHold = constants[1];
                                                        }
                                                        SpriteEffect.spawnFollowing(constants[97], target, constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[71]) {
                                                        // Same missile as the flags constants[59]/[61], but
                                                        // launched with constants[98] for both the x spacing
                                                        // and the height.
                                                        HomingMissile.spawn(posX + (facing - constants[0]) * constants[98],
                                                                posY - constants[98], aggressive, attackRange, getTileSet().flags, attackX,
                                                                attackY, target);
                                                    } else if (getTileSet().flags == constants[73] || getTileSet().flags == constants[74]) {
                                                        if (target == Unit.getInstance()) {
                                                            World.clampFocus = constants[0];
                                                            World.clampHold = constants[1];
                                                        }
                                                        SpriteEffect.spawnFollowing(constants[105], target, constants[18]);
                                                        SpriteEffect.spawnFixed(constants[106], target.posX - constants[52], target.posY,
                                                                constants[18]);
                                                        SpriteEffect.spawnFixed(constants[106], target.posX + constants[52], target.posY,
                                                                constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[75] || getTileSet().flags == constants[76]) {
                                                        if (target == Unit.getInstance()) {
                                                            World.clampFocus = constants[0];
                                                            World.clampHold = constants[1];
                                                        }
                                                        SpriteEffect.spawnFollowing(constants[104], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[77] || getTileSet().flags == constants[78]) {
                                                        HomingMissile.spawn(posX + (facing - constants[0]) * constants[53],
                                                                posY - constants[52], aggressive, attackRange, getTileSet().flags, attackX,
                                                                attackY, target);
                                                    } else if (getTileSet().flags == constants[79]) {
                                                        SpriteEffect.spawnFollowing(constants[99], target, constants[18]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[81] || getTileSet().flags == constants[82]) {
                                                        SpriteEffect.spawnFollowing(constants[103], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[56]) {
                                                        SpriteEffect.spawnFixed(constants[93], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[93], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[93], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[55]) {
                                                        SpriteEffect.spawnFixed(constants[100], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[100], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[100], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[84]) {
                                                        SpriteEffect.spawnFixed(constants[57], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[57], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[57], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[86]) {
                                                        SpriteEffect.spawnFixed(constants[85], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[85], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[85], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[87]) {
                                                        SpriteEffect.spawnFixed(constants[77], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[77], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[77], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[88]) {
                                                        SpriteEffect.spawnFixed(constants[58], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[58], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[58], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[89]) {
                                                        SpriteEffect.spawnFixed(constants[101], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[101], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[101], target, constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[91], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    } else if (getTileSet().flags == constants[92]) {
                                                        SpriteEffect.spawnFixed(constants[102], target.posX + constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFixed(constants[102], target.posX - constants[17], target.posY,
                                                                constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[102], target, constants[0]);
                                                        SpriteEffect.spawnFollowing(constants[31], target, constants[0]);
                                                        hitPending = constants[1] != 0;
                                                        target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                    }
                                                } else {
                                                    // Non-aggressive actors always fire a missile, using
                                                    // aim as the range instead of attackRange, launched
                                                    // constants[17] left of posX at a height shifted by
                                                    // facing·constants[43].
                                                    HomingMissile.spawn(posX - constants[17], posY + facing * constants[43], aggressive,
                                                            aim, getTileSet().flags, attackX, attackY, target);
                                                }
                                                // Cleared whatever the branch chose, so a deferred
                                                // hit never follows a ranged strike.
                                                hitPending = constants[1] != 0;
                                            } else {
                                                // Reached when the strike condition held but the
                                                // actor is neither an aggressive close hitter nor
                                                // out of reach. Damage is applied directly with no
                                                // effect.
                                                target.showDamage(attackX, attackY, aggressive, getTileSet().flags);
                                                hitPending = constants[1] != 0;
                                            }
                                        } else if (targetKind == constants[0]) {
                                            // A navigator target is never damaged. When close it
                                            // is marked arrived; otherwise a missile is aimed at
                                            // it, launched constants[52] higher for aggressive
                                            // actors.
                                            if (TrigTables.absInt(tgtX - posX) < constants[47]
                                                    && TrigTables.absInt(tgtY - posY) < constants[53]) {
                                                navigator.arrived = constants[0] != 0;
                                            } else if (aggressive) {
                                                HomingMissile.spawn(posX - constants[17], posY + facing * constants[43] - constants[52],
                                                        navigator);
                                            } else {
                                                HomingMissile.spawn(posX - constants[17], posY + facing * constants[43], navigator);
                                            }
                                            hitPending = constants[1] != 0;
                                        }
                                    }
                                    // Updated on every approach tick, whether or not a strike
                                    // fired, so the next launch offset and the spawnAt flag follow
                                    // the latest aim point.
                                    facing = posX < tgtX ? constants[0] : constants[2];
                                    break;
                                }
                                // Return home for non-tileMaps actors. It matches the aggressive
                                // branch, except that frameIndex is kept on arrival.
                                if (phase == constants[0]) {
                                    if (animations[index].version != 0 && !airborne && !active && !blocked) {
                                        posX += (homeX - posX) / constants[45];
                                        posY += (baseY - posY) / constants[45];
                                    }
                                    if (TrigTables.absInt(homeX - posX) < constants[17]
                                            && TrigTables.absInt(baseY - posY) < constants[17]) {
                                        state = constants[18];
                                        phase = constants[1];
                                        velocity = constants[1];
                                    }
                                }
                                break;
                            }
                            // A non-negative attackType replaces the whole plain approach with
                            // updateSpecialAttack.
                            updateSpecialAttack();
                            break;
                        }
                        // Reached only when chaseTarget or destination is set.
                        updatePursuit();
                        break;

                    // Short pause on frame constants[1]. After constants[63] plus jitter %
                    // constants[17] ticks, the actor is lifted by constants[18] and moves to state
                    // constants[17].
                    case 4:
                        cooldown = constants[1];
                        animIndex = constants[1];
                        phase += constants[0];
                        // Uses constants[17] as the jitter modulus, whereas case 2 uses
                        // constants[43], so the two pauses vary over different ranges.
                        if (phase > constants[63] + jitter % constants[17]) {
                            posY -= constants[18];
                            state = constants[17];
                            phase = constants[1];
                        }
                        break;

                    case 5:
                        // With a null palette the NullPointerException thrown by the length check
                        // is swallowed, after frameIndex has already been incremented; the tick
                        // continues to updateBehavior.
                        try {
                            if (GameCanvas.frameCounter % constants[45] == 0 && aggressive) {
                                frameIndex += constants[0];
                                if (frameIndex > animations[index].palette.length - constants[0]) {
                                    frameIndex = constants[1];
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        cooldown = constants[1];
                        // All other behaviour in this state lives in updateBehavior; this case
                        // only cycles the palette cursor every constants[45] frames for aggressive
                        // actors.
                        updateBehavior();
                        break;

                    // Drop to the ground: same accelerating fall as case 1, but it ends by
                    // snapping to baseY, zeroing phase and moving to state constants[17].
                    case 6:
                        cooldown = constants[1];
                        phase += constants[0];
                        posY += phase;
                        // Clamped with >= so a large phase cannot carry posY past baseY.
                        if (posY >= baseY) {
                            posY = baseY;
                            phase = constants[1];
                            state = constants[17];
                        }
                        break;

                    // Entirely delegated; any state change comes from updateCustomState.
                    case 7:
                        updateCustomState();
                        break;

                    // Holds one fixed frame and never changes state on its own. It is the state
                    // given to targetless actors of the indexes constants[3], [4] and [5].
                    case 8:
                        animIndex = constants[1];
                        break;

                    // Frames come from lookupTable keyed by the frame counter. A result of
                    // constants[0] ends this state and moves to constants[8], the fixed-frame
                    // state.
                    case 9:
                        animIndex = lookupTable(GameCanvas.frameCounter);
                        // The test uses the frame just returned, so the transition happens on the
                        // same tick that frame is chosen.
                        if (animIndex == constants[0]) {
                            state = constants[8];
                        }
                        break;

                    default:
                        break;
                }

                // Runs after every case, including states without a case, on each tick that passed
                // the validity and buffer/type checks.
                moveTowardTargets();
                // Removal needs both dying and no health. BaseTask.onActorRemoved is notified only
                // for actors with a positive attackRange.
                if (dying && health <= 0) {
                    // removeElement drops only the first occurrence of this actor. The tick still
                    // continues to stepEntities below after removal.
                    World.actors.removeElement(this);
                    if (attackRange > 0) {
                        BaseTask.onActorRemoved(this);
                    }
                }
                // Receives the state as left by the switch, so a transition made this tick is
                // already visible to stepEntities.
                stepEntities((byte) constants[0], state);
            }
        }
    }
}
