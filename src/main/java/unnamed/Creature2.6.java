/*
 * Advances one creature by one frame. updateBehavior2 first checks that the per-kind entry in the
 * static animations table can draw the current sprite, settles any damage still owed to the anchor
 * target, and then runs a state machine keyed by the state field. The states cover accelerating
 * vertical motion with horizontal drift, idle countdowns, a two-phase approach-and-strike sequence
 * against either an anchor creature or a controller, a timed pause, a landing drop, and a few
 * states handed to other methods. Most thresholds, frame indices and state values come from the
 * static constants table, while timing comes from Clock.frame and System.currentTimeMillis. After
 * the switch it calls moveTowardTarget, removes a fixed creature whose health is gone from
 * World.entities, and ends with advanceAndPrune; only the early returns skip these tail calls.
 */
package unnamed;

public final class Creature2 extends Entity {
    /**
     * Cleared at the start of state 1. While set, it blocks the homing steps in state 3, so the
     * creature stops closing on its target or returning to its origin.
     */
    public boolean falling;
    /**
     * Target used when anchorMode equals constants[0]. Its major and minor values are read as the
     * target x and y. When the creature gets close enough, its enabled flag is set instead of any
     * damage being done.
     */
    private Version controller;
    // 常量表，在其他部分初始化
    private static int[] constants;
    /**
     * Index into the current kind's data array or its rows arrays. Each path that advances it
     * wraps it back to constants[1] once it reaches the array length, and only then indexes the
     * array, so the index stays in range for that array.
     */
    private int animTick;
    /**
     * Set elsewhere. When it is true and state is not constants[12], the next update hits the
     * anchor once and then clears it. Each strike path in state 3 also clears it, so one attack
     * settles at most once.
     */
    public boolean damagePending;
    private static int sentinel;
    /**
     * Frame chosen this update. When animated is false, the readiness check at the top of the
     * update needs it to be below the kind's images length and to point at a non-null image, or
     * the whole update is skipped.
     */
    private int spriteIndex;
    /**
     * Besides identifying the creature, it staggers timers: idle and pause thresholds add id
     * modulo a constant, so creatures with different ids leave those states on different frames. A
     * creature whose id equals constants[2] is exempt from the forced state change at zero health.
     */
    public short id;
    public static SyncVector graphics;
    /**
     * Resting height. State 6 drops the creature until it reaches this value and then clamps it
     * there, and the return phase of state 3 homes worldY back toward it.
     */
    public int originY;
    /**
     * Chooses between the row or data animation paths and the fixed per-kind frame tables. It also
     * lets the readiness check skip the images bounds test, because animated frames come from
     * other arrays.
     */
    public boolean animated;
    /**
     * Switch value for the per-frame state machine. Cases 1 to 9 are handled, and any other value
     * falls through to the tail calls only. New values are assigned from constants entries.
     */
    public int state;
    public short secondaryIcon;
    public int spriteWidth;
    /**
     * Starts at constants[0]. State 3 sets it to constants[0] when the target lies to the right in
     * x and to constants[2] otherwise. It offsets missile spawn points and is passed as a byte to
     * one effect.
     */
    public int facing = Creature2.constants[0];
    public int damageBonus;
    /**
     * Home x position. Return phases home worldX toward it, and an approach that drifts further
     * than the kind's kind value from it switches to the return phase.
     */
    public int limit;
    public boolean marked;
    /**
     * Shared counter whose meaning depends on state. States 1 and 6 use it as vertical speed added
     * to worldY. States 2 and 4 use it as a frame count against a timeout. State 3 uses it to
     * select the sub-step: approach at 0, return at constants[0].
     */
    private int phase;
    public short iconType;
    public int worldX;
    /**
     * Reset to constants[1] by states 2, 4, 5 and 6 and by the out-of-bounds reset. This method
     * never reads it.
     */
    private int stepCounter;
    private int boundsHeight;
    /**
     * Static delay in milliseconds, added to lastHit. The idle timeout in state 2 only fires once
     * the current time has reached lastHit plus this delay.
     */
    private static long cooldownMillis;
    /**
     * Zero or below forces the state switch before dispatch. Together with fixed, it removes the
     * creature from the world at the end of the update. The out-of-bounds reset refills it from
     * getSheet().total.
     */
    public int health;
    /**
     * A negative value selects the inline approach-and-strike logic of state 3. Zero or above
     * hands state 3 to updateAttack instead.
     */
    private short attackType;
    public int kind;
    /**
     * Selects the target of state 3. A value of 0 aims at the anchor creature's posX and posY, and
     * constants[0] aims at the controller. Any other value leaves the target at constants[1] on
     * both axes.
     */
    private int anchorMode;
    /**
     * If this is null and the kind's animations entry has a non-zero kind value, the update
     * returns before any state logic runs.
     */
    private SyncVector syncList;
    /**
     * Static per-kind animation records indexed by kind. The images, data, rows, flags and kind
     * fields are read here. A null entry or null images makes the creature skip its whole update.
     */
    public static LevelData[] animations;
    public int worldY;
    /**
     * If this or destination is non-null, state 3 goes to updateChase rather than attacking.
     */
    private Creature2 leader;
    public boolean dead;
    /**
     * Creation time in milliseconds. For kinds constants[13] and constants[14], state 1 compares
     * the current time with it to end after 1200 ms.
     */
    private long created;
    /**
     * Horizontal speed in state 1. In state 3 it serves as an attack frame counter: it is
     * incremented each approach frame, forces the strike once it passes constants[54], and is
     * zeroed on return.
     */
    private int velocityX;
    public boolean blocking;
    /**
     * Frames left before another bounce may flip the vertical speed in state 1. It counts down by
     * constants[0] while it is positive.
     */
    private int bounceCooldown;
    private Creature destination;
    /**
     * Cleared in state 1. While set, it blocks the horizontal and return homing steps in state 3.
     */
    public boolean held;
    public int spriteHeight;
    public int damage;
    /**
     * Time of the last hit in milliseconds. Together with cooldownMillis it gates the idle timeout
     * in state 2.
     */
    private long lastHit;
    /**
     * Creature being attacked when anchorMode is 0. Its position is the homing target, and it
     * receives applyDamage and the target-relative effects. The pending-damage step nulls it after
     * use.
     */
    private Creature anchor;
    /**
     * When true and health is zero or below, the update removes this creature from World.entities
     * at the end of the frame.
     */
    private boolean fixed;
    /**
     * Static creature whose command queue is checked first in state 1. Creature.getInstance() is
     * consulted only when this is null.
     */
    public static Creature defaultImage;

    /**
     * Runs once per frame. It gates on resources, applies pending damage, forces states from
     * health and anchor checks, and dispatches on state. It finishes with moveTowardTarget, the
     * removal check and advanceAndPrune. Three early returns skip all of that: missing resources
     * or state 0, a missing syncList for kinds that need it, and the out-of-bounds reset in state
     * 1.
     */
    public final void updateBehavior2() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        // 当前精灵资源可用且状态非零时才更新
        int ready;
        if (animations[this.kind] == null) {
            ready = constants[1];
        } else if (animations[this.kind].images == null) {
            ready = constants[1];
        } else if (!this.animated) {
            if (this.spriteIndex >= animations[this.kind].images.length) {
                ready = constants[1];
            } else if (animations[this.kind].images[this.spriteIndex] == null) {
                ready = constants[1];
            } else {
                ready = this.state != 0 ? constants[0] : constants[1];
            }
        } else {
            ready = this.state != 0 ? constants[0] : constants[1];
        }
        if (ready == 0) {
            return;
        }
        // Kinds constants[3], constants[4] and constants[5] cannot act without an anchor. They are
        // forced into state constants[8] before dispatch, and for the other kinds the state is
        // left alone.
        if (this.anchor == null && (this.kind == constants[3] || this.kind == constants[4] || this.kind == constants[5])) {
            this.state = constants[8];
        }
        // For kinds whose animations entry has a non-zero kind value, the update needs syncList
        // and does nothing until it is set.
        if (this.syncList == null && animations[this.kind].kind != 0) {
            return;
        }
        // Damage owed from an earlier strike is settled here, except while state equals
        // constants[12]. The anchor is hit once and then dropped so later frames cannot hit it
        // again. The flag is reset even when there was no anchor to hit.
        if (this.state != constants[12] && this.damagePending) {
            if (this.anchor != null) {
                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                this.anchor = null;
            }
            this.damagePending = constants[1] != 0;
        }
        // Any creature at zero or lower health, unless its id equals constants[2], is sent to
        // state constants[0] every frame. This overrides whatever state it was in before the
        // switch runs.
        if (this.health <= 0 && this.id != constants[2]) {
            this.state = constants[0];
        }
        switch (this.state) {
            case 1:
                // Entering this motion clears the five status flags, so the homing checks in state
                // 3 are no longer blocked by them afterwards.
                this.marked = constants[1] != 0;
                this.dead = constants[1] != 0;
                this.blocking = constants[1] != 0;
                this.held = constants[1] != 0;
                this.falling = constants[1] != 0;
                // Kinds constants[13] and constants[14] do not move in this state. They wait until
                // 1200 ms have passed since created, then switch to state constants[1]; the break
                // skips all the motion below.
                if (this.kind == constants[13] || this.kind == constants[14]) {
                    if (System.currentTimeMillis() - this.created > 1200L) {
                        this.state = constants[1];
                    }
                    break;
                }
                // phase grows by constants[0] every frame and is then added to worldY, so the
                // vertical step gets larger each frame.
                this.phase += constants[0];
                this.worldY += this.phase;
                // Horizontal drift depends on the length of the command queue of defaultImage, or
                // of Creature.getInstance() when defaultImage is null. If defaultImage is set but
                // has no commandQueue, drift is left unchanged and the fallback is not used.
                if (defaultImage != null) {
                    if (defaultImage.commandQueue != null) {
                        // With more than constants[15] queued commands, every constants[16]th
                        // frame pushes velocityX further from the band by constants[17]. With
                        // fewer, every constants[18]th frame pulls it back by constants[0]. A
                        // velocityX between constants[2] and constants[0] inclusive is never
                        // changed here.
                        if (defaultImage.commandQueue.queue.count > constants[15]) {
                            if (Clock.frame % constants[16] == 0) {
                                if (this.velocityX > constants[0]) {
                                    this.velocityX += constants[17];
                                } else if (this.velocityX < constants[2]) {
                                    this.velocityX -= constants[17];
                                }
                            }
                        } else {
                            if (Clock.frame % constants[18] == 0) {
                                if (this.velocityX > constants[0]) {
                                    this.velocityX -= constants[0];
                                } else if (this.velocityX < constants[2]) {
                                    this.velocityX += constants[0];
                                }
                            }
                        }
                    }
                } else if (Creature.getInstance() != null && Creature.getInstance().commandQueue != null) {
                    if (Creature.getInstance().commandQueue.queue.count > constants[15]) {
                        if (Clock.frame % constants[16] == 0) {
                            if (this.velocityX > constants[0]) {
                                this.velocityX += constants[17];
                            } else if (this.velocityX < constants[2]) {
                                this.velocityX -= constants[17];
                            }
                        }
                    } else {
                        if (Clock.frame % constants[18] == 0) {
                            if (this.velocityX > constants[0]) {
                                this.velocityX -= constants[0];
                            } else if (this.velocityX < constants[2]) {
                                this.velocityX += constants[0];
                            }
                        }
                    }
                }
                // Drift is applied after the speed adjustment, so a change made this frame already
                // moves the creature this frame.
                this.worldX += this.velocityX;
                // Picks the frame for this motion from the kind. Kinds not listed use
                // constants[43] when animated and constants[18] when not.
                if (this.kind == constants[19] || this.kind == constants[20]) {
                    this.spriteIndex = constants[44];
                } else if (this.kind == constants[3] || this.kind == constants[21] || this.kind == constants[6] || this.kind == constants[4] || this.kind == constants[22] || this.kind == constants[23]) {
                    this.spriteIndex = constants[46];
                } else if (this.kind == constants[24] || this.kind == constants[25] || this.kind == constants[26] || this.kind == constants[27] || this.kind == constants[28] || this.kind == constants[29] || this.kind == constants[30]) {
                    this.spriteIndex = constants[45];
                } else if (this.kind == constants[31] || this.kind == constants[32]) {
                    this.spriteIndex = constants[44];
                } else if (this.kind == constants[5]) {
                    this.spriteIndex = constants[8];
                } else if (this.kind == constants[33] || this.kind == constants[34] || this.kind == constants[35] || this.kind == constants[36] || this.kind == constants[37] || this.kind == constants[38] || this.kind == constants[39]) {
                    this.spriteIndex = constants[12];
                } else if (this.kind == constants[40]) {
                    this.spriteIndex = constants[16];
                } else if (this.kind == constants[41]) {
                    this.spriteIndex = constants[17];
                } else if (this.kind == constants[42]) {
                    this.spriteIndex = constants[43];
                } else {
                    this.spriteIndex = this.animated ? constants[43] : constants[18];
                }
                // 越出世界范围时重置
                if (this.worldY > World.maxY * constants[47] || this.worldX < World.minX * constants[47] || this.worldX > World.maxX * constants[47]) {
                    // A creature that leaves the world is reset in place: motion and position are
                    // zeroed, health is refilled from getSheet().total, and state becomes
                    // constants[1]. The return skips moveTowardTarget, the removal check and
                    // advanceAndPrune for this frame.
                    this.phase = constants[1];
                    this.velocityX = constants[1];
                    this.worldY = constants[1];
                    this.worldX = constants[1];
                    this.health = this.getSheet().total;
                    this.state = constants[1];
                    // Kinds below constants[3] restart on frame constants[1]. Higher kinds take a
                    // frame from readTable using the current Clock.frame.
                    if (this.kind < constants[3]) {
                        this.spriteIndex = constants[1];
                    } else {
                        this.spriteIndex = this.readTable(Clock.frame);
                    }
                    this.stepCounter = constants[1];
                    return;
                }
                // A bounce happens when every bit of constants[18] is set in the tile flags at the
                // current position and no bounce is cooling down. A speed above constants[45] is
                // replaced with constants[48], and a smaller one is negated.
                if (this.bounceCooldown == 0 && (Config7.flagsAt(this.worldX, this.worldY) & constants[18]) == constants[18]) {
                    this.phase = this.phase > constants[45] ? constants[48] : -this.phase;
                    // The cooldown stops the same tile from flipping phase again on the following
                    // frames while the creature is still over it.
                    this.bounceCooldown = constants[49];
                }
                if (this.bounceCooldown > 0) {
                    this.bounceCooldown -= constants[0];
                }
                break;
            case 2:
                // Idle state. Animated kinds above constants[20] cycle their data array, while the
                // others choose frames through the kind's flags.
                this.stepCounter = constants[1];
                if (this.animated && this.kind > constants[20]) {
                    // Without data nothing changes in this branch, so phase does not grow and this
                    // idle never times out.
                    if (animations[this.kind].data != null) {
                        this.phase += constants[0];
                        // animTick advances only on every constants[18]th frame, but phase still
                        // grows every frame, so the timeout does not depend on the animation
                        // speed.
                        if (Clock.frame % constants[18] == 0) {
                            this.animTick += constants[0];
                        }
                        if (this.animTick >= animations[this.kind].data.length) {
                            this.animTick = constants[1];
                        }
                        this.spriteIndex = animations[this.kind].data[this.animTick];
                        // Leaves idle for state constants[17] once phase passes constants[43] plus
                        // id modulo constants[43] and the current time has reached lastHit plus
                        // cooldownMillis. The subtraction form compares the same times as now >=
                        // lastHit + cooldownMillis. Here phase is also reset.
                        if (this.phase > constants[43] + this.id % constants[43] && System.currentTimeMillis() - (this.lastHit + cooldownMillis) >= 0L) {
                            this.state = constants[17];
                            this.phase = constants[1];
                        }
                    }
                    break;
                }
                // Flag values 0 to 3 use a per-kind frame with a cooldown-gated timeout, and 4 or
                // 5 use a blink frame with a shorter timeout. Any other flag value changes neither
                // sprite nor phase.
                switch (animations[this.kind].flags) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (this.kind == constants[19] || this.kind == constants[20]) {
                            this.spriteIndex = constants[0];
                        } else if (this.kind == constants[31] || this.kind == constants[5] || this.kind == constants[21] || this.kind == constants[6] || this.kind == constants[4] || this.kind == constants[22] || this.kind == constants[25] || this.kind == constants[26] || this.kind == constants[32] || this.kind == constants[27]) {
                            this.spriteIndex = constants[0];
                        } else if (this.kind == constants[3] || this.kind == constants[4]) {
                            this.spriteIndex = constants[44];
                        } else if (this.kind == constants[42]) {
                            this.spriteIndex = constants[45];
                        } else {
                            int currentKind = this.kind;
                            this.spriteIndex = constants[1];
                        }
                        // Unlike the animated branch above, phase is not reset when the state
                        // changes here. The next state therefore starts with the count it had.
                        this.phase += constants[0];
                        if (this.phase > constants[43] + this.id % constants[43] && System.currentTimeMillis() - (this.lastHit + cooldownMillis) >= 0L) {
                            this.state = constants[17];
                        }
                        // Animated creatures override the per-kind frame with a two-frame blink
                        // driven by Clock.frame modulo constants[50].
                        if (this.animated) {
                            this.spriteIndex = Clock.frame % constants[50] > constants[0] ? constants[1] : constants[0];
                        }
                        break;
                    case 4:
                    case 5:
                        // Non-animated kinds below constants[3] blink on Clock.frame modulo
                        // constants[45], and higher kinds ask idleFrame. Animated ones show their
                        // data frame at the current animTick, which this branch does not advance.
                        if (!this.animated) {
                            if (this.kind < constants[3]) {
                                this.spriteIndex = Clock.frame % constants[45] > constants[0] ? constants[1] : constants[0];
                            } else {
                                this.spriteIndex = this.idleFrame(Clock.frame);
                            }
                        } else {
                            this.spriteIndex = animations[this.kind].data[this.animTick];
                        }
                        this.phase += constants[0];
                        // This timeout has no cooldown check and uses only id modulo
                        // constants[12]. The creature therefore leaves after at most that many
                        // frames plus one.
                        if (this.phase > this.id % constants[12]) {
                            this.state = constants[17];
                        }
                        break;
                }
                break;
            case 3:
                // Attack state. A creature with a leader or a destination goes to updateChase, a
                // non-negative attackType goes to updateAttack, and only the remaining case runs
                // the inline two-phase approach and return below.
                if (this.leader == null && this.destination == null) {
                    if (this.attackType < 0) {
                        // Animated kinds above constants[20] play rows arrays. In phase 0 they use
                        // row constants[1] when close on either axis and row constants[0]
                        // otherwise; finishing the row moves them to the return phase. If rows is
                        // null, this branch does nothing.
                        if (this.animated && this.kind > constants[20]) {
                            if (animations[this.kind].rows != null) {
                                if (this.phase == 0) {
                                    int targetX = constants[1];
                                    int targetY = constants[1];
                                    // Target selection as for the approach below. Note that this
                                    // branch does not move the creature toward the target; it only
                                    // picks animation rows from the distance.
                                    if (this.anchorMode == 0) {
                                        targetX = this.anchor.posX;
                                        targetY = this.anchor.posY;
                                    } else if (this.anchorMode == constants[0]) {
                                        targetX = this.controller.major;
                                        targetY = this.controller.minor;
                                    }
                                    if (Clock.frame % constants[18] == 0) {
                                        this.animTick += constants[0];
                                    }
                                    if (TrigTables.abs(targetX - this.worldX) < constants[51] || TrigTables.abs(targetY - this.worldY) < constants[43]) {
                                        if (this.animTick >= animations[this.kind].rows[constants[1]].length) {
                                            this.phase = constants[0];
                                            this.animTick = constants[1];
                                        }
                                        this.spriteIndex = animations[this.kind].rows[constants[1]][this.animTick];
                                    } else {
                                        if (this.animTick >= animations[this.kind].rows[constants[0]].length) {
                                            this.phase = constants[0];
                                            this.animTick = constants[1];
                                        }
                                        this.spriteIndex = animations[this.kind].rows[constants[0]][this.animTick];
                                    }
                                } else if (this.phase == constants[0]) {
                                    // Return phase: each frame moves worldX and worldY a fraction,
                                    // one over constants[45], of the gap toward limit and originY.
                                    // Because integer division truncates toward zero, the step
                                    // becomes zero once a gap is smaller than the divisor.
                                    if (animations[this.kind].flags != 0 && !this.dead && !this.held && !this.falling) {
                                        this.worldX += (this.limit - this.worldX) / constants[45];
                                        this.worldY += (this.originY - this.worldY) / constants[45];
                                    }
                                    // Arrival within constants[17] on both axes ends the attack in
                                    // state constants[18] and zeroes phase, animTick and velocityX
                                    // for the next attack.
                                    if (TrigTables.abs(this.limit - this.worldX) < constants[17] && TrigTables.abs(this.originY - this.worldY) < constants[17]) {
                                        this.state = constants[18];
                                        this.animTick = constants[1];
                                        this.phase = constants[1];
                                        this.velocityX = constants[1];
                                    }
                                }
                            }
                            break;
                        }
                        // Non-animated creatures choose their approach frame from the kind.
                        // Unlisted kinds blink on Clock.frame modulo constants[45] between
                        // constants[0] and either constants[12] or constants[1], depending on
                        // whether flags equals constants[17].
                        if (this.kind == constants[19] || this.kind == constants[20]) {
                            this.spriteIndex = constants[44];
                        } else if (this.kind == constants[21] || this.kind == constants[6] || this.kind == constants[4]) {
                            this.spriteIndex = constants[44];
                        } else if (this.kind == constants[5]) {
                            this.spriteIndex = constants[46];
                        } else if (this.kind == constants[22] || this.kind == constants[25] || this.kind == constants[26] || this.kind == constants[32] || this.kind == constants[31] || this.kind == constants[28] || this.kind == constants[29] || this.kind == constants[30] || this.kind == constants[7]) {
                            this.spriteIndex = constants[12];
                        } else if (this.kind == constants[41]) {
                            this.spriteIndex = constants[45];
                        } else if (this.kind == constants[40] || this.kind == constants[3] || this.kind == constants[5] || this.kind == constants[21] || this.kind == constants[4] || this.kind == constants[42]) {
                            this.spriteIndex = this.mapFrame(Clock.frame);
                        } else {
                            this.spriteIndex = Clock.frame % constants[45] > constants[0] ? (animations[this.kind].flags == constants[17] ? constants[12] : constants[1]) : constants[0];
                        }
                        // Approach phase. It picks the target, chooses the frame from distance,
                        // steps toward the target, and strikes when one of several end conditions
                        // holds.
                        if (this.phase == 0) {
                            int targetX = constants[1];
                            int targetY = constants[1];
                            if (this.anchorMode == 0) {
                                targetX = this.anchor.posX;
                                targetY = this.anchor.posY;
                            } else if (this.anchorMode == constants[0]) {
                                targetX = this.controller.major;
                                targetY = this.controller.minor;
                            }
                            // Close to the target in x, or with a flags value of 0, the frame is
                            // replaced by a kind-specific strike frame. Those frames are then
                            // tested just below to end the approach.
                            if (TrigTables.abs(targetX - this.worldX) < constants[47] || TrigTables.abs(targetX - this.worldX) < constants[17] || animations[this.kind].flags == 0) {
                                if (this.kind == constants[3] || this.kind == constants[21] || this.kind == constants[6] || this.kind == constants[4]) {
                                    this.spriteIndex = constants[44];
                                } else if (this.kind == constants[5]) {
                                    this.spriteIndex = constants[46];
                                } else if (this.kind == constants[22] || this.kind == constants[25] || this.kind == constants[26] || this.kind == constants[32] || this.kind == constants[31] || this.kind == constants[7]) {
                                    this.spriteIndex = constants[12];
                                } else if (this.kind == constants[40] || this.kind == constants[3] || this.kind == constants[4] || this.kind == constants[42]) {
                                    this.spriteIndex = this.mapFrame(Clock.frame);
                                } else {
                                    this.spriteIndex = animations[this.kind].images.length == constants[12] ? constants[1] : constants[12];
                                }
                            }
                            if (this.animated && (TrigTables.abs(targetX - this.worldX) < constants[51] || TrigTables.abs(targetX - this.worldX) < constants[43] || animations[this.kind].flags == 0)) {
                                this.spriteIndex = animations[this.kind].images.length == constants[12] ? constants[1] : constants[12];
                            }
                            // Animated creatures advance animTick every frame here, not every
                            // constants[18]th frame as in the rows branch above. They read rows
                            // without a null check, so this path needs rows set for their kind.
                            if (this.animated) {
                                this.animTick += constants[0];
                                if (TrigTables.abs(targetX - this.worldX) < constants[51] || TrigTables.abs(targetY - this.worldY) < constants[43]) {
                                    if (this.animTick >= animations[this.kind].rows[constants[1]].length) {
                                        this.animTick = constants[1];
                                    }
                                    this.spriteIndex = animations[this.kind].rows[constants[1]][this.animTick];
                                } else {
                                    if (this.animTick >= animations[this.kind].rows[constants[0]].length) {
                                        this.animTick = constants[1];
                                    }
                                    this.spriteIndex = animations[this.kind].rows[constants[0]][this.animTick];
                                }
                            }
                            // Showing one of the strike frames constants[12], constants[44] or
                            // constants[46] ends the approach. Because phase is checked again in
                            // the strike condition below, the strike happens on this same frame.
                            if (this.spriteIndex == constants[12] || this.spriteIndex == constants[44] || this.spriteIndex == constants[46]) {
                                this.phase = constants[0];
                            }
                            // Horizontal homing only applies while none of held, falling and
                            // dead is set.
                            if (animations[this.kind].flags != 0 && !this.dead && !this.held && !this.falling) {
                                // Moves a fraction, one over constants[12], of the remaining x
                                // gap. As with the return step, truncation stops the movement once
                                // the gap is below the divisor.
                                this.worldX += (targetX - this.worldX) / constants[12];
                            }
                            // The kind value of the animation record works as a leash around
                            // limit: straying further than that from home ends the approach and
                            // triggers the strike check this frame.
                            if (this.worldX > this.limit + animations[this.kind].kind || this.worldX < this.limit - animations[this.kind].kind) {
                                this.phase = constants[0];
                            }
                            // Only flags constants[45] and constants[17] home vertically, at one
                            // over constants[52] of the gap, and only dead blocks it. Here, unlike
                            // the x step, held and falling do not.
                            if ((animations[this.kind].flags == constants[45] || animations[this.kind].flags == constants[17]) && !this.dead) {
                                this.worldY += (targetY - this.worldY) / constants[52];
                            }
                            // velocityX counts approach frames. Once it passes constants[54], the
                            // strike condition fires even if the target was never reached.
                            this.velocityX += constants[0];
                            // The strike fires if any of these holds: an animated creature is
                            // within constants[51] in x and constants[53] in y; the creature is
                            // within constants[54] on both axes; the frame counter has run out;
                            // phase was already set to return this frame; or the row is
                            // constants[18] frames from its end while the sheet width is
                            // constants[55] or constants[56].
                            if ((this.animated && TrigTables.abs(targetX - this.worldX) < constants[51] && TrigTables.abs(targetY - this.worldY) < constants[53]) || ((TrigTables.abs(targetX - this.worldX) < constants[54] && TrigTables.abs(targetY - this.worldY) < constants[54]) || (this.velocityX > constants[54] || this.phase == constants[0] || (animations != null && animations[this.kind].rows != null && this.animTick == animations[this.kind].rows[constants[1]].length - constants[18] && (this.getSheet().width == constants[55] || this.getSheet().width == constants[56]))))) {
                                this.phase = constants[0];
                                // Against an anchor there are three outcomes. An animated creature
                                // that is close strikes in melee with width-specific effects. A
                                // creature at least constants[47] away in x or constants[53] in y
                                // strikes at range. Anything in between is hit directly.
                                if (this.anchorMode == 0) {
                                    // The melee hit applies damage immediately and clears the
                                    // pending flag, then spawns effects chosen by
                                    // getSheet().width. For most widths the effect uses
                                    // spawnAtPosition when the anchor is to the right. Otherwise
                                    // it uses spawnAt with an extra byte of constants[2], the
                                    // value facing takes when the target is on the left.
                                    if (this.animated && TrigTables.abs(targetX - this.worldX) < constants[51] && TrigTables.abs(targetY - this.worldY) < constants[53]) {
                                        this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                        this.damagePending = constants[1] != 0;
                                        if (this.getSheet().width == constants[20]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[57], this.worldX, this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[57], this.worldX, this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[19]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[58], this.worldX, this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[58], this.worldX, this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[59]) {
                                            AnimatedEffect.spawnOnTarget(constants[60], this.anchor, constants[12]);
                                        } else if (this.getSheet().width == constants[61]) {
                                            // World.focusLocked is set only when the anchor is
                                            // Creature.getInstance(). In this branch, unlike the
                                            // later ones, blackoutTimer is reset whatever the
                                            // anchor is.
                                            if (this.anchor == Creature.getInstance()) {
                                                World.focusLocked = constants[0];
                                            }
                                            World.blackoutTimer = constants[1];
                                            // Three copies of one effect are placed at the
                                            // anchor's x and at constants[63] to each side, all at
                                            // originY shifted by Config7.spriteOffset.
                                            AnimatedEffect.spawnAtPosition(constants[62], this.anchor.posX, this.originY + Config7.spriteOffset, constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[62], this.anchor.posX - constants[63], this.originY + Config7.spriteOffset, constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[62], this.anchor.posX + constants[63], this.originY + Config7.spriteOffset, constants[18]);
                                        } else if (this.getSheet().width == constants[64]) {
                                            if (this.anchor == Creature.getInstance()) {
                                                World.focusLocked = constants[0];
                                                World.blackoutTimer = constants[1];
                                            }
                                            if (this.anchor.posX > this.worldX) {
                                                // The effect starts half the sprite height above
                                                // worldY, moved by constants[17]. The three impact
                                                // effects after it sit half the anchor's bodyHeight
                                                // above its posY.
                                                AnimatedEffect.spawnAtPosition(constants[65], this.worldX, this.worldY - this.spriteHeight / constants[18] + constants[17], constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAtPosition(constants[66], this.worldX, this.worldY - this.spriteHeight / constants[18] + constants[17], constants[0]);
                                            }
                                            AnimatedEffect.spawnAtPosition(constants[67], this.anchor.posX, this.anchor.posY - this.anchor.bodyHeight / constants[18], constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[67], this.anchor.posX - constants[63], this.anchor.posY - this.anchor.bodyHeight / constants[18], constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[67], this.anchor.posX + constants[63], this.anchor.posY - this.anchor.bodyHeight / constants[18], constants[18]);
                                        } else if (this.getSheet().width == constants[68]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[69], this.worldX + this.spriteWidth / constants[18], this.worldY - this.spriteHeight / constants[18] - constants[17], constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[69], this.worldX - this.spriteWidth / constants[18], this.worldY - this.spriteHeight / constants[18] - constants[17], constants[0], (byte) constants[2]);
                                            }
                                            AnimatedEffect.spawnOnTarget(constants[70], this.anchor, constants[18]);
                                        } else if (this.getSheet().width == constants[71]) {
                                            if (this.anchor == Creature.getInstance()) {
                                                World.focusLocked = constants[0];
                                                World.blackoutTimer = constants[1];
                                            }
                                            AnimatedEffect.spawnOnTarget(constants[72], this.anchor, constants[18]);
                                        } else if (this.getSheet().width == constants[73] || this.getSheet().width == constants[74]) {
                                            if (this.anchor == Creature.getInstance()) {
                                                World.focusLocked = constants[0];
                                                World.blackoutTimer = constants[1];
                                            }
                                            AnimatedEffect.spawnOnTarget(constants[93], this.anchor, constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX - constants[63], this.anchor.posY - constants[63], constants[0]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX + constants[63], this.anchor.posY - constants[63], constants[0]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX - constants[52], this.anchor.posY, constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX + constants[52], this.anchor.posY, constants[18]);
                                        } else if (this.getSheet().width == constants[75] || this.getSheet().width == constants[76]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[58], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[58], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                            AnimatedEffect.spawnAt(constants[95], this.worldX, this.worldY, constants[0], (byte) this.facing);
                                            AnimatedEffect.spawnOnTarget(constants[72], this.anchor, constants[0]);
                                        } else if (this.getSheet().width == constants[77] || this.getSheet().width == constants[78]) {
                                            if (this.anchor == Creature.getInstance()) {
                                                World.focusLocked = constants[0];
                                                World.blackoutTimer = constants[1];
                                            }
                                            AnimatedEffect.spawnOnTarget(constants[93], this.anchor, constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX - constants[63], this.anchor.posY - constants[63], constants[0]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX + constants[63], this.anchor.posY - constants[63], constants[0]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX - constants[52], this.anchor.posY, constants[18]);
                                            AnimatedEffect.spawnAtPosition(constants[94], this.anchor.posX + constants[52], this.anchor.posY, constants[18]);
                                        } else if (this.getSheet().width == constants[79]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[80], this.worldX + this.spriteWidth / constants[18], this.worldY - constants[17], constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[80], this.worldX - this.spriteWidth / constants[18], this.worldY - constants[17], constants[0], (byte) constants[2]);
                                            }
                                            AnimatedEffect.spawnOnTarget(constants[72], this.anchor, constants[0]);
                                        } else if (this.getSheet().width == constants[81] || this.getSheet().width == constants[82]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[83], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[83], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                            AnimatedEffect.spawnOnTarget(constants[70], this.anchor, constants[0]);
                                        } else if (this.getSheet().width == constants[56]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[83], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[83], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[55]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[58], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[58], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[84]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[85], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[85], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[86]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[77], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[77], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[87]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[57], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[57], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[88]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[77], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[77], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[89]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[90], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[91], this.anchor.posX, this.anchor.posY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[90], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                                AnimatedEffect.spawnAtPosition(constants[91], this.anchor.posX, this.anchor.posY, constants[2]);
                                            }
                                        } else if (this.getSheet().width == constants[92]) {
                                            if (this.anchor.posX > this.worldX) {
                                                AnimatedEffect.spawnAtPosition(constants[90], this.worldX + this.spriteWidth / constants[18], this.worldY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[31], this.anchor.posX, this.anchor.posY, constants[0]);
                                            } else {
                                                AnimatedEffect.spawnAt(constants[90], this.worldX - this.spriteWidth / constants[18], this.worldY, constants[0], (byte) constants[2]);
                                                AnimatedEffect.spawnAtPosition(constants[31], this.anchor.posX, this.anchor.posY, constants[2]);
                                            }
                                        }
                                    } else if (TrigTables.abs(targetX - this.worldX) >= constants[47] || TrigTables.abs(targetY - this.worldY) >= constants[53]) {
                                        if (this.animated) {
                                            if (this.getSheet().width == constants[20]) {
                                                if (this.anchor.posX > this.worldX) {
                                                    AnimatedEffect.spawnAtPosition(constants[24], this.anchor.posX, this.anchor.posY, constants[0]);
                                                } else {
                                                    AnimatedEffect.spawnAt(constants[24], this.anchor.posX, this.anchor.posY, constants[0], (byte) constants[2]);
                                                }
                                            } else if (this.getSheet().width == constants[19]) {
                                                if (this.anchor.posX > this.worldX) {
                                                    AnimatedEffect.spawnAtPosition(constants[4], this.anchor.posX, this.anchor.posY, constants[0]);
                                                } else {
                                                    AnimatedEffect.spawnAt(constants[4], this.anchor.posX, this.anchor.posY, constants[0], (byte) constants[2]);
                                                }
                                            } else if (this.getSheet().width == constants[59] || this.getSheet().width == constants[61]) {
                                                // The x offset is (facing minus constants[0]) times
                                                // constants[53]. When facing equals constants[0] the
                                                // missile starts at worldX; when facing is
                                                // constants[2] it is moved by that difference times
                                                // constants[53].
                                                Missile.spawnFromShooter(this.worldX + (this.facing - constants[0]) * constants[53],
                                                        this.worldY - constants[52], this.animated, this.iconType, this.getSheet().width,
                                                        this.damage, this.damageBonus, this.anchor);
                                            } else if (this.getSheet().width == constants[64]) {
                                                AnimatedEffect.spawnOnTarget(constants[96], this.anchor, constants[18]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[68]) {
                                                if (this.anchor == Creature.getInstance()) {
                                                    World.focusLocked = constants[0];
                                                    World.blackoutTimer = constants[1];
                                                }
                                                AnimatedEffect.spawnOnTarget(constants[97], this.anchor, constants[18]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[71]) {
                                                Missile.spawnFromShooter(this.worldX + (this.facing - constants[0]) * constants[98],
                                                        this.worldY - constants[98], this.animated, this.iconType, this.getSheet().width,
                                                        this.damage, this.damageBonus, this.anchor);
                                            } else if (this.getSheet().width == constants[73] || this.getSheet().width == constants[74]) {
                                                if (this.anchor == Creature.getInstance()) {
                                                    World.focusLocked = constants[0];
                                                    World.blackoutTimer = constants[1];
                                                }
                                                AnimatedEffect.spawnOnTarget(constants[105], this.anchor, constants[18]);
                                                AnimatedEffect.spawnAtPosition(constants[106], this.anchor.posX - constants[52], this.anchor.posY, constants[18]);
                                                AnimatedEffect.spawnAtPosition(constants[106], this.anchor.posX + constants[52], this.anchor.posY, constants[18]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[75] || this.getSheet().width == constants[76]) {
                                                if (this.anchor == Creature.getInstance()) {
                                                    World.focusLocked = constants[0];
                                                    World.blackoutTimer = constants[1];
                                                }
                                                AnimatedEffect.spawnOnTarget(constants[104], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[77] || this.getSheet().width == constants[78]) {
                                                Missile.spawnFromShooter(this.worldX + (this.facing - constants[0]) * constants[53],
                                                        this.worldY - constants[52], this.animated, this.iconType, this.getSheet().width,
                                                        this.damage, this.damageBonus, this.anchor);
                                            } else if (this.getSheet().width == constants[79]) {
                                                AnimatedEffect.spawnOnTarget(constants[99], this.anchor, constants[18]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[81] || this.getSheet().width == constants[82]) {
                                                AnimatedEffect.spawnOnTarget(constants[103], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[56]) {
                                                AnimatedEffect.spawnAtPosition(constants[93], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[93], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[93], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[55]) {
                                                AnimatedEffect.spawnAtPosition(constants[100], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[100], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[100], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[84]) {
                                                AnimatedEffect.spawnAtPosition(constants[57], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[57], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[57], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[86]) {
                                                AnimatedEffect.spawnAtPosition(constants[85], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[85], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[85], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[87]) {
                                                AnimatedEffect.spawnAtPosition(constants[77], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[77], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[77], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[88]) {
                                                AnimatedEffect.spawnAtPosition(constants[58], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[58], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[58], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[89]) {
                                                AnimatedEffect.spawnAtPosition(constants[101], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[101], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[101], this.anchor, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[91], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            } else if (this.getSheet().width == constants[92]) {
                                                AnimatedEffect.spawnAtPosition(constants[102], this.anchor.posX + constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnAtPosition(constants[102], this.anchor.posX - constants[17], this.anchor.posY, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[102], this.anchor, constants[0]);
                                                AnimatedEffect.spawnOnTarget(constants[31], this.anchor, constants[0]);
                                                this.damagePending = constants[1] != 0;
                                                this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                            }
                                        } else {
                                            Missile.spawnFromShooter(this.worldX - constants[17], this.worldY + this.facing * constants[43], this.animated, this.secondaryIcon, this.getSheet().width, this.damage, this.damageBonus, this.anchor);
                                        }
                                        // The pending flag is cleared after every ranged outcome,
                                        // including missile launches. Any damage from a missile is
                                        // therefore left to Missile and is not settled by the
                                        // pending-damage step at the top.
                                        this.damagePending = constants[1] != 0;
                                    } else {
                                        // Between melee range and the ranged thresholds the anchor
                                        // is hit directly, without effects.
                                        this.anchor.applyDamage(this.damage, this.damageBonus, this.animated, this.getSheet().width);
                                        this.damagePending = constants[1] != 0;
                                    }
                                } else if (this.anchorMode == constants[0]) {
                                    // With a controller as target there is no damage. Contact
                                    // within constants[47] in x and constants[53] in y sets
                                    // enabled; otherwise a missile aimed at the controller is
                                    // launched, raised by constants[52] for animated creatures.
                                    if (TrigTables.abs(targetX - this.worldX) < constants[47] && TrigTables.abs(targetY - this.worldY) < constants[53]) {
                                        this.controller.enabled = constants[0] != 0;
                                    } else if (this.animated) {
                                        Missile.spawnAtTarget(this.worldX - constants[17], this.worldY + this.facing * constants[43] - constants[52], this.controller);
                                    } else {
                                        Missile.spawnAtTarget(this.worldX - constants[17], this.worldY + this.facing * constants[43], this.controller);
                                    }
                                    this.damagePending = constants[1] != 0;
                                }
                            }
                            // Facing is updated on every approach frame, after movement, so the
                            // next frame's missile offset and sprite use the side the target is
                            // now on.
                            this.facing = this.worldX < targetX ? constants[0] : constants[2];
                            break;
                        }
                        // 返回原位
                        if (this.phase == constants[0]) {
                            if (animations[this.kind].flags != 0 && !this.dead && !this.held && !this.falling) {
                                this.worldX += (this.limit - this.worldX) / constants[45];
                                this.worldY += (this.originY - this.worldY) / constants[45];
                            }
                            if (TrigTables.abs(this.limit - this.worldX) < constants[17] && TrigTables.abs(this.originY - this.worldY) < constants[17]) {
                                this.state = constants[18];
                                this.phase = constants[1];
                                this.velocityX = constants[1];
                            }
                        }
                        break;
                    }
                    this.updateAttack();
                    break;
                }
                this.updateChase();
                break;
            case 4:
                // Pause state. After constants[63] plus id modulo constants[17] frames, the
                // creature is lifted by constants[18] in worldY and moves to state constants[17]
                // with phase reset.
                this.stepCounter = constants[1];
                this.spriteIndex = constants[1];
                this.phase += constants[0];
                if (this.phase > constants[63] + this.id % constants[17]) {
                    this.worldY -= constants[18];
                    this.state = constants[17];
                    this.phase = constants[1];
                }
                break;
            case 5:
                try {
                    // Animated creatures step animTick every constants[45]th frame and wrap it
                    // after the last data index. If this throws, for example when data is null,
                    // the exception is dropped and updateBehavior still runs.
                    if (Clock.frame % constants[45] == 0 && this.animated) {
                        this.animTick += constants[0];
                        if (this.animTick > animations[this.kind].data.length - constants[0]) {
                            this.animTick = constants[1];
                        }
                    }
                } catch (Exception ignored) {
                }
                this.stepCounter = constants[1];
                this.updateBehavior();
                break;
            case 6:
                // Landing drop. phase accelerates worldY until it reaches or passes originY. The
                // creature is then clamped onto originY and moves to state constants[17] with zero
                // speed.
                this.stepCounter = constants[1];
                this.phase += constants[0];
                this.worldY += this.phase;
                if (this.worldY >= this.originY) {
                    this.worldY = this.originY;
                    this.phase = constants[1];
                    this.state = constants[17];
                }
                break;
            case 7:
                this.updateState();
                break;
            case 8:
                this.spriteIndex = constants[1];
                break;
            case 9:
                // finishFrame picks the frame from Clock.frame. When it returns constants[0], the
                // creature moves to state constants[8].
                this.spriteIndex = this.finishFrame(Clock.frame);
                if (this.spriteIndex == constants[0]) {
                    this.state = constants[8];
                }
                break;
            default:
                break;
        }
        // Runs after every state, including unknown state values, unless one of the early returns
        // above was taken.
        this.moveTowardTarget();
        // Removal does not end the update, so advanceAndPrune still runs for a creature just taken
        // out of World.entities. Creatures with a positive iconType are also unregistered from
        // BaseTask.
        if (this.fixed && this.health <= 0) {
            World.entities.removeElement(this);
            if (this.iconType > 0) {
                BaseTask.unregister(this);
            }
        }
        // Final per-frame step, called with constants[0] as a byte and the state as it stands
        // after this frame's transitions.
        this.advanceAndPrune((byte) constants[0], this.state);
    }
}
