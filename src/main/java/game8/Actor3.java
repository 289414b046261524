/*
 * Actor3 is a map unit that patrols around its spawn point, attacks a Player target and then
 * returns home. Nearly every number it uses is read from the static constants table, so initTable
 * and the per-kind animations array must be ready before any instance is built or updated.
 * Per-kind behaviour comes from animations[kind]: flags picks the movement mode, defaultValue the
 * speed, kind the patrol radius around homeX, and palettes or data the frame sequences. setTarget
 * or setLeader supplies a target; updateWalk and updateFollow run the attack toward it in
 * attackStage 0 and ease back to homeX/floorY afterwards, while updateAi moves the unit by its
 * flags mode. Position, state and facing are public fields shared with other classes, and the
 * statics layer, attachedEnemy and cooldownMs are shared by all instances.
 */
package game8;

import javax.microedition.lcdui.Image;

/**
 * Extends ItemGroup and adds position, patrol and attack state; World.units is searched for
 * instances by findById2.
 */
public final class Actor3
        extends ItemGroup {
    /**
     * Set from constants[0] != 0 in both the constructor and setTarget, so its value depends only
     * on that table entry.
     */
    public boolean engaged;
    private boolean optionFlag;
    public short phase;
    public int kind;
    public short unitId;
    /**
     * Initial y; the vertical drift limits and the return-home target are measured from it.
     */
    public int floorY;
    public int x;
    public int y;
    /**
     * Spawn x. Patrol limits are homeX plus or minus animations[kind].kind, and the return stage
     * eases x back toward it.
     */
    public int homeX;
    /**
     * Multiplies the horizontal step (x += speed * facing). It is set to constants[0] or
     * constants[2] at the patrol limits; when facing a target it becomes constants[1] if the unit
     * is at or right of the target.
     */
    public int facing;
    /**
     * Multiplies the vertical step in movement modes 4 and 5. It flips between constants[0] and
     * constants[2] at the drift limits and on collision.
     */
    private int verticalDir;
    public int spawnParam;
    /**
     * A value of 0 means approaching the target in updateWalk and updateFollow; a value equal to
     * constants[0] means returning home. Entering sets it to constants[112].
     */
    private int attackStage;
    public short projectileType;
    private int balance;
    public boolean active;
    public boolean blocked;
    public boolean attacking;
    private boolean headRight;
    public int state;
    public int attackCounter;
    /**
     * Reset to constants[1] whenever an attack or return ends. When entering, it is loaded from
     * cell.facing2.
     */
    private int countdown;
    /**
     * Shared container that receives the Enemy created for kind constants[7].
     */
    public static SynchronizedVector layer;
    private long lastTime = 0L;
    private long lastHitTime;
    public boolean entering;
    /**
     * Static, so each constructor overwrites it with a new random value and all instances see the
     * roll of the most recently built actor.
     */
    private static long cooldownMs;
    public Player icon;
    public Player cell;
    public int direction;
    public boolean active2;
    /**
     * Static: only the Enemy of the last kind-constants[7] actor built is kept here.
     */
    private static Enemy attachedEnemy;
    private SynchronizedVector buffer = new SynchronizedVector();
    private Player destination;
    /**
     * Index into palettes[animRow] or data while active2 is set. It is advanced only in updateWalk
     * and updateFollow.
     */
    private int frameIndex;
    /**
     * Row of palettes used for attack frames; copied into animRow when an approach tick starts.
     */
    private byte anim;
    private int animRow;
    private int animFrame;
    /**
     * 0 selects a MapEffect at the end of an attack animation; constants[0] selects an
     * EffectActor.
     */
    private byte effectKind;
    private ItemRecord animData;
    /**
     * Passed as the first argument of the effect spawned at the end of an attack. EffectActor is
     * spawned only when it is non-negative.
     */
    private short lockTimer;
    private byte verticalMode;
    private int pathIndex;
    private Player aim;
    private Actor3 leader;
    public boolean onGround;
    public boolean pursuing;
    private boolean headLeft;
    /**
     * Indexed by kind, so kind must be within its bounds or the constructor throws.
     */
    public static LevelData[] animations;
    // Unpacked from decodedText by initTable().
    private static int[] constants;
    private static int checkValue;
    private static byte[][] rawTables;
    /**
     * Source string for initTable, read four chars per int.
     */
    private static String decodedText;

    /**
     * Copies the spawn values and makes (x, y) the home point. For kind constants[7] it creates an
     * Enemy, and it requests image data the first time a kind is seen. Requires constants and
     * animations to be filled, and layer to be non-null for kind constants[7]. unitId is narrowed
     * to short, so an id of 70000 is stored as 4464.
     */
    public Actor3(short phase, boolean active, boolean blocked, boolean attacking, boolean onGround, boolean pursuing, int kind, int direction, int attackCounter, int unitId, int spawnParam, short x, short y, byte state, byte projectileType, boolean active2, boolean optionFlag) {
        facing = Actor3.constants[0];
        verticalDir = Actor3.constants[0];
        frameIndex = Actor3.constants[1];
        engaged = Actor3.constants[0] != 0;
        entering = Actor3.constants[1] != 0;
        verticalMode = (byte)Actor3.constants[2];
        pathIndex = Actor3.constants[1];
        this.active = active;
        this.blocked = blocked;
        this.attacking = attacking;
        this.onGround = onGround;
        this.pursuing = pursuing;
        this.direction = direction;
        this.phase = phase;
        this.kind = kind;
        this.attackCounter = attackCounter;
        this.unitId = (short)unitId;
        this.x = x;
        homeX = x;
        this.y = y;
        floorY = y;
        // For these five kinds the state argument is ignored and state starts at constants[8].
        if (kind == Actor3.constants[3] || kind == Actor3.constants[4] || kind == Actor3.constants[5] || kind == Actor3.constants[6] || kind == Actor3.constants[7]) {
            this.state = Actor3.constants[8];
        } else {
            this.state = state;
        }
        this.spawnParam = spawnParam;
        this.projectileType = (short)projectileType;
        this.active2 = active2;
        if (kind == Actor3.constants[7]) {
            // The Enemy is placed constants[9] above the floor at homeX. Enemy.target is static,
            // so the newest such actor replaces any earlier one.
            attachedEnemy = new Enemy(homeX, floorY - Actor3.constants[9]);
            Actor3.layer.addElement(attachedEnemy);
            Enemy.target = this;
        }
        // The null images array acts as a once-per-kind guard: the first actor of a kind allocates
        // the array and sends its kind, and later actors of that kind skip this step.
        if (Actor3.animations[kind].images == null) {
            Actor3.animations[kind].images = new Image[Actor3.constants[1]];
            PacketSender.getInstance().sendShortB(kind);
        }
        // Re-rolled on every construction because the field is static.
        cooldownMs = TrigTables.randomRange(Actor3.constants[10], Actor3.constants[11]);
        this.optionFlag = optionFlag;
    }

    /**
     * Stores the target, resets the attack counters, sets state to constants[12] and picks a start
     * frame by kind group. Kinds constants[19] and constants[20] always start at frame
     * constants[1].
     */
    public final void setTarget(Player player) {
        engaged = Actor3.constants[0] != 0;
        aim = player;
        attackStage = Actor3.constants[1];
        countdown = Actor3.constants[1];
        state = Actor3.constants[12];
        if (kind != Actor3.constants[19] && kind != Actor3.constants[20]) {
            if (kind == Actor3.constants[3] || kind == Actor3.constants[21] || kind == Actor3.constants[6] || kind == Actor3.constants[4]) {
                frameIndex = Actor3.constants[44];
            } else if (kind == Actor3.constants[107] || kind == Actor3.constants[108] || kind == Actor3.constants[109] || kind == Actor3.constants[110]) {
                frameIndex = Actor3.constants[18];
            } else if (kind == Actor3.constants[5]) {
                frameIndex = Actor3.constants[46];
            } else {
                if (kind == Actor3.constants[25] || kind == Actor3.constants[27] || kind == Actor3.constants[28] || kind == Actor3.constants[30] || kind == Actor3.constants[29]) {
                    frameIndex = Actor3.constants[12];
                } else if (kind == Actor3.constants[26] || kind == Actor3.constants[33] || kind == Actor3.constants[41]) {
                    frameIndex = Actor3.constants[45];
                } else if (kind == Actor3.constants[40] || kind == Actor3.constants[3] || kind == Actor3.constants[5] || kind == Actor3.constants[21] || kind == Actor3.constants[4] || kind == Actor3.constants[42]) {
                    // The start frame comes from the global frame counter, so two units of the
                    // same kind engaged on different ticks can start on different frames.
                    frameIndex = this.getFrameIndex(Clock.frameCounter);
                } else {
                    frameIndex = Actor3.constants[1];
                }
            }
        } else {
            frameIndex = Actor3.constants[1];
        }
        // updateWalk overwrites this with anim on its first approach tick.
        animRow = Actor3.constants[1];
    }

    /**
     * Called per tick during an attack on aim. In stage 0 it faces and steps toward aim and plays
     * the attack frames; in the return stage it eases back to homeX/floorY. aim must be non-null
     * in stage 0.
     */
    private void updateWalk() {
        if (attackStage == 0) {
            int targetX = aim.posX;
            int targetY = aim.posY;
            animRow = anim;
            // Only kinds with a positive speed turn to face the target.
            if ((animations[kind]).defaultValue > 0) {
                facing = x >= targetX ? Actor3.constants[1] : Actor3.constants[0];
            }
            if (active2) {
                frameIndex = frameIndex + Actor3.constants[0];
                // Running past the last frame of the row ends the attack: state goes to
                // constants[18], leader and destination are cleared and both counters reset.
                if (frameIndex >= (animations[kind]).palettes[animRow].length) {
                    frameIndex = Actor3.constants[1];
                    state = Actor3.constants[18];
                    leader = null;
                    destination = null;
                    attackStage = Actor3.constants[1];
                    countdown = Actor3.constants[1];
                }
                // The effect fires when the frame index reaches the last frame of the row, aimed
                // at the target position. A facing of 0 is passed as direction constants[2], and
                // any other facing as constants[0].
                if (frameIndex == (animations[kind]).palettes[animRow].length - Actor3.constants[0]) {
                    if (effectKind == 0) {
                        MapEffect.addPositionedEffect(lockTimer, targetX, targetY, Actor3.constants[0], (byte)(facing == 0 ? Actor3.constants[2] : Actor3.constants[0]));
                    } else if (effectKind == Actor3.constants[0] && lockTimer >= 0) {
                        EffectActor.spawn(lockTimer, targetX, targetY, (byte)Actor3.constants[0], (short)Actor3.constants[2], facing == 0 ? Actor3.constants[2] : Actor3.constants[0]);
                    }
                }
                // Reads row anim, which equals animRow here because of the assignment above.
                animFrame = animations[kind].palettes[anim][frameIndex];
            } else {
                // Without active2 there are no frames to wait for, so the effect is spawned on
                // every stage-0 tick.
                MapEffect.addPositionedEffect(lockTimer, targetX, targetY, Actor3.constants[0], (byte)(facing == 0 ? Actor3.constants[2] : Actor3.constants[0]));
            }
            // Closes a fraction of the gap each tick. Integer division truncates, so with divisor
            // d a gap of 60 moves 60/d, and any gap smaller than d in size moves 0.
            if ((animations[kind]).flags != 0 && !blocked && !onGround && !pursuing) {
                x += (targetX - x) / Actor3.constants[12];
            }
            // Both limits are checked separately. Moving past either side of the patrol radius
            // switches to the return stage.
            if (x > homeX + (animations[kind]).kind) {
                attackStage = Actor3.constants[0];
            }
            if (x < homeX - (animations[kind]).kind) {
                attackStage = Actor3.constants[0];
            }
        } else if (attackStage == Actor3.constants[0]) {
            if ((animations[kind]).flags != 0 && !blocked && !onGround && !pursuing) {
                // Both axes ease toward home by a truncated 1/constants[45] of the remaining gap.
                x += (homeX - x) / Actor3.constants[45];
                y += (floorY - y) / Actor3.constants[45];
            }
            // Arrival is tested with tolerance constants[17] on both axes rather than exact
            // equality. It then resets to the standing state and frame.
            if (TrigTables.abs(homeX - x) < Actor3.constants[17] && TrigTables.abs(floorY - y) < Actor3.constants[17]) {
                state = Actor3.constants[18];
                frameIndex = Actor3.constants[1];
                attackStage = Actor3.constants[1];
                countdown = Actor3.constants[1];
            }
        }
    }

    /**
     * The leader is the target updateFollow attacks; a non-null destination takes priority over
     * it.
     */
    public final void setLeader(Actor3 actor3) {
        leader = actor3;
    }

    /**
     * Does nothing while GameController.isIdle() is true. Otherwise it applies the entering reset,
     * and for a unit that is not onGround, blocked or pursuing it moves by the
     * animations[kind].flags mode. Any exception ends the tick silently, leaving the fields
     * updated up to the failing line.
     */
    private void updateAi() {
        try {
            if (!GameController.isIdle()) {
                movement: {
                    if (entering) {
                        state = Actor3.constants[0];
                        // cell must be set when entering. A null cell throws here, and the catch
                        // below swallows it.
                        countdown = cell.facing2 << Actor3.constants[12];
                        attackStage = Actor3.constants[112];
                        balance = Actor3.constants[1];
                    }
                    // An onGround unit falls through to the final return unchanged. A blocked or
                    // pursuing unit only has animFrame reset.
                    if (!onGround) {
                        if (!blocked && !pursuing) {
                            switch ((animations[kind]).flags) {
                                // Mode 0 is stationary: animFrame is reset, and kind constants[21]
                                // is also put into state constants[16].
                                case 0: {
                                    if (kind == Actor3.constants[21]) {
                                        state = Actor3.constants[16];
                                    }
                                    animFrame = Actor3.constants[1];
                                    break;
                                }
                                case 1:
                                case 2:
                                case 3: {
                                    byte speed;
                                    // With speed equal to constants[0], the break skips all
                                    // movement on ticks where frameCounter % constants[18] equals
                                    // constants[0]. Speeds above constants[18] gain phase %
                                    // constants[18], so units with different phase values move at
                                    // different rates. Other speeds lose constants[0] on those
                                    // ticks.
                                    if ((speed = (animations[kind]).defaultValue) == Actor3.constants[0]) {
                                        if (Clock.frameCounter % Actor3.constants[18] == Actor3.constants[0]) break;
                                    } else if (speed > Actor3.constants[18]) {
                                        speed += phase % Actor3.constants[18];
                                    } else if (Clock.frameCounter % Actor3.constants[18] == Actor3.constants[0] && (animations[kind]).defaultValue != 0) {
                                        speed -= Actor3.constants[0];
                                    }
                                    x += speed * facing;
                                    // Random roll over 0..radius range. Hitting radius /
                                    // constants[12] ends the patrol with state constants[18] and
                                    // records the time.
                                    if (TrigTables.randomRange(Actor3.constants[1], (animations[kind]).kind) == (animations[kind]).kind / Actor3.constants[12]) {
                                        state = Actor3.constants[18];
                                        lastHitTime = System.currentTimeMillis();
                                    }
                                    // Flips facing at the patrol limits. Only kinds constants[3]
                                    // and constants[6] also change state and reset the stage.
                                    if (x > homeX + (animations[kind]).kind) {
                                        facing = Actor3.constants[2];
                                        if (kind == Actor3.constants[3] || kind == Actor3.constants[6]) {
                                            state = Actor3.constants[16];
                                            attackStage = Actor3.constants[1];
                                        }
                                    } else if (x < homeX - (animations[kind]).kind) {
                                        facing = Actor3.constants[0];
                                        if (kind == Actor3.constants[3] || kind == Actor3.constants[6]) {
                                            state = Actor3.constants[16];
                                            attackStage = Actor3.constants[1];
                                        }
                                    }
                                    if (!active2) {
                                        // Kinds below constants[3] have no frame table here and
                                        // alternate between frames constants[1] and constants[0]
                                        // by frameCounter % constants[45].
                                        if (kind < Actor3.constants[3]) {
                                            animFrame = Clock.frameCounter % Actor3.constants[45] > Actor3.constants[0] ? Actor3.constants[1] : Actor3.constants[0];
                                            break;
                                        }
                                        animFrame = this.getFrameData(Clock.frameCounter);
                                        break;
                                    }
                                    // With active2, animFrame is read from data at frameIndex,
                                    // which this method does not advance.
                                    animFrame = (animations[kind]).data[frameIndex];
                                    break;
                                }
                                case 4: {
                                    int speed;
                                    // Kinds below constants[113] wander freely around home. Higher
                                    // kinds track icon and take the path below.
                                    if (kind < Actor3.constants[113]) {
                                        speed = (byte)((animations[kind]).defaultValue + phase % Actor3.constants[18]);
                                        x += speed * facing;
                                        // Vertical drift applies only on some ticks, and never for
                                        // the four excluded kinds.
                                        if (Clock.frameCounter % Actor3.constants[43] > Actor3.constants[18] && kind != Actor3.constants[114] && kind != Actor3.constants[115] && kind != Actor3.constants[116] && kind != Actor3.constants[117]) {
                                            verticalMode = (byte)Actor3.constants[2];
                                            y += speed * verticalDir;
                                        }
                                        if (x > homeX + (animations[kind]).kind) {
                                            facing = Actor3.constants[2];
                                            if (kind == Actor3.constants[4] || kind == Actor3.constants[5]) {
                                                state = Actor3.constants[16];
                                            }
                                            attackStage = Actor3.constants[1];
                                        } else if (x < homeX - (animations[kind]).kind) {
                                            facing = Actor3.constants[0];
                                            if (kind == Actor3.constants[4] || kind == Actor3.constants[5]) {
                                                state = Actor3.constants[16];
                                            }
                                            attackStage = Actor3.constants[1];
                                        }
                                        // Drift reverses below floorY + constants[47] and above a
                                        // ceiling that shifts with frameCounter % constants[43],
                                        // so the peak height varies from tick to tick.
                                        if (y > floorY + Actor3.constants[47]) {
                                            verticalDir = Actor3.constants[2];
                                        } else if (y < floorY - (Actor3.constants[52] + Clock.frameCounter % Actor3.constants[43])) {
                                            verticalDir = Actor3.constants[0];
                                        }
                                        if (active2) {
                                            animFrame = (animations[kind]).data[frameIndex];
                                            break;
                                        }
                                        if (kind < Actor3.constants[3]) {
                                            animFrame = Clock.frameCounter % Actor3.constants[45] > Actor3.constants[0] ? Actor3.constants[1] : Actor3.constants[0];
                                            break;
                                        }
                                        animFrame = this.getFrameData(Clock.frameCounter);
                                        break;
                                    }
                                    // Without an icon this unit does not move this tick.
                                    if (icon == null) break;
                                    speed = (animations[kind]).defaultValue;
                                    int baseSpeed = (animations[kind]).defaultValue;
                                    // While icon is in a state other than constants[0] or
                                    // constants[44] and is farther away than the patrol radius,
                                    // the horizontal speed gains constants[18] so the unit can
                                    // catch up.
                                    if (icon.state != Actor3.constants[0] && icon.state != Actor3.constants[44]) {
                                        if (Actor3.distance(x, y, icon.posX, icon.posY) > (animations[kind]).kind) {
                                            speed = (byte)((animations[kind]).defaultValue + Actor3.constants[18]);
                                        }
                                    }
                                    int step = (byte)(speed + phase % Actor3.constants[18]);
                                    // The vertical step uses the base speed, so the catch-up boost
                                    // affects only x.
                                    int verticalStep = (byte)(baseSpeed + phase % Actor3.constants[18]);
                                    // While icon is in such a state, the steering flags are
                                    // cleared and the unit bounces at the patrol limits. Otherwise
                                    // the flags are set at the limits and keep their values until
                                    // icon changes state.
                                    if (icon.state != Actor3.constants[0] && icon.state != Actor3.constants[44]) {
                                        headLeft = Actor3.constants[1] != 0;
                                        headRight = Actor3.constants[1] != 0;
                                        if (x > homeX + (animations[kind]).kind) {
                                            facing = Actor3.constants[2];
                                            if (kind == Actor3.constants[4] || kind == Actor3.constants[5]) {
                                                state = Actor3.constants[16];
                                            }
                                            attackStage = Actor3.constants[1];
                                        } else if (x < homeX - (animations[kind]).kind) {
                                            facing = Actor3.constants[0];
                                            if (kind == Actor3.constants[4] || kind == Actor3.constants[5]) {
                                                state = Actor3.constants[16];
                                            }
                                            attackStage = Actor3.constants[1];
                                        }
                                    } else {
                                        if (x - homeX >= (animations[kind]).kind) {
                                            headLeft = Actor3.constants[0] != 0;
                                            headRight = Actor3.constants[1] != 0;
                                        } else if (homeX - x >= (animations[kind]).kind) {
                                            headRight = Actor3.constants[0] != 0;
                                            headLeft = Actor3.constants[1] != 0;
                                        }
                                    }
                                    if (headLeft) {
                                        facing = Actor3.constants[2];
                                    }
                                    // Checked after headLeft, so headRight wins when both are
                                    // true.
                                    if (headRight) {
                                        facing = Actor3.constants[0];
                                    }
                                    x += step * facing;
                                    if (Clock.frameCounter % Actor3.constants[43] > Actor3.constants[18] && kind != Actor3.constants[114] && kind != Actor3.constants[115] && kind != Actor3.constants[116] && kind != Actor3.constants[117]) {
                                        verticalMode = (byte)Actor3.constants[2];
                                        y += verticalStep * verticalDir;
                                    }
                                    if (y > floorY + Actor3.constants[47]) {
                                        verticalDir = Actor3.constants[2];
                                    } else if (y < floorY - (Actor3.constants[52] + Clock.frameCounter % Actor3.constants[43])) {
                                        verticalDir = Actor3.constants[0];
                                    }
                                    // In this branch active2 leaves animFrame unchanged.
                                    if (active2) break;
                                    if (kind < Actor3.constants[3]) {
                                        animFrame = Clock.frameCounter % Actor3.constants[45] > Actor3.constants[0] ? Actor3.constants[1] : Actor3.constants[0];
                                        break;
                                    }
                                    animFrame = this.getFrameData(Clock.frameCounter);
                                    break;
                                }
                                case 5: {
                                    // Like mode 4, but the vertical step adds a second jitter from
                                    // frameCounter + phase. At the limits, kinds other than
                                    // constants[4] and constants[5] take state constants[18].
                                    int step = (byte)((animations[kind]).defaultValue + phase % Actor3.constants[18]);
                                    x += step * facing;
                                    int verticalStep = (byte)(step + (Clock.frameCounter + phase) % Actor3.constants[18]);
                                    if (Clock.frameCounter % Actor3.constants[43] > Actor3.constants[18]) {
                                        y += verticalStep * verticalDir;
                                    }
                                    if (x > homeX + (animations[kind]).kind) {
                                        facing = Actor3.constants[2];
                                        if (kind == Actor3.constants[4] || kind == Actor3.constants[5]) {
                                            state = Actor3.constants[16];
                                        } else {
                                            state = Actor3.constants[18];
                                        }
                                        attackStage = Actor3.constants[1];
                                    } else if (x < homeX - (animations[kind]).kind) {
                                        facing = Actor3.constants[0];
                                        if (kind == Actor3.constants[4] || kind == Actor3.constants[5]) {
                                            state = Actor3.constants[16];
                                        } else {
                                            state = Actor3.constants[18];
                                        }
                                        attackStage = Actor3.constants[1];
                                    }
                                    if (y > floorY + Actor3.constants[47]) {
                                        verticalDir = Actor3.constants[2];
                                    } else if (y < floorY - (Actor3.constants[52] + Clock.frameCounter % Actor3.constants[43])) {
                                        verticalDir = Actor3.constants[0];
                                    }
                                    // On a blocked tile, verticalDir is always reset to
                                    // constants[2]. On some ticks y is also snapped by
                                    // World2.snapY and the unit switches to state constants[45].
                                    if (World2.isBlocked(x, y, Actor3.constants[18])) {
                                        if (Clock.frameCounter % Actor3.constants[43] > Actor3.constants[17]) {
                                            y = World2.snapY(y);
                                            state = Actor3.constants[45];
                                            attackStage = Actor3.constants[1];
                                        }
                                        verticalDir = Actor3.constants[2];
                                    }
                                    if (!active2) {
                                        if (kind < Actor3.constants[3]) {
                                            // This mode alternates between frames constants[12]
                                            // and constants[0] instead of constants[1] and
                                            // constants[0].
                                            animFrame = Clock.frameCounter % Actor3.constants[45] > Actor3.constants[0] ? Actor3.constants[12] : Actor3.constants[0];
                                            break;
                                        }
                                        animFrame = this.getFrameData(Clock.frameCounter);
                                        break;
                                    }
                                    animFrame = (animations[kind]).data[frameIndex];
                                    break;
                                }
                            }
                            break movement;
                        }
                        animFrame = Actor3.constants[1];
                        return;
                    }
                }
                return;
            }
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    // Attacks toward the leader or destination, then walks back home.
    private void updateFollow() {
        // The target defaults to (constants[1], constants[1]). leader overrides it, and
        // destination overrides leader because it is assigned last.
        if (attackStage == 0) {
            int targetX = Actor3.constants[1];
            int targetY = Actor3.constants[1];
            if (leader != null) {
                targetX = leader.x;
                targetY = leader.y;
            }
            if (destination != null) {
                targetX = destination.posX;
                targetY = destination.posY;
            }
            animRow = anim;
            // Unlike updateWalk, this turns toward the target whatever the kind's speed.
            facing = x >= targetX ? Actor3.constants[1] : Actor3.constants[0];
            if (active2) {
                frameIndex = frameIndex + Actor3.constants[0];
                if (frameIndex >= (animations[kind]).palettes[animRow].length) {
                    frameIndex = Actor3.constants[1];
                    state = Actor3.constants[18];
                    leader = null;
                    destination = null;
                    attackStage = Actor3.constants[1];
                    countdown = Actor3.constants[1];
                }
                // The effect fires constants[18] frames before the end of the row, not on the last
                // frame.
                if (frameIndex == (animations[kind]).palettes[animRow].length - Actor3.constants[18]) {
                    if (effectKind == 0) {
                        // A lockTimer equal to constants[2] is replaced by constants[144] as the
                        // effect argument.
                        MapEffect.addPositionedEffect(lockTimer == Actor3.constants[2] ? Actor3.constants[144] : lockTimer, targetX, targetY, Actor3.constants[0], (byte)(facing == 0 ? Actor3.constants[2] : Actor3.constants[0]));
                    } else if (effectKind == Actor3.constants[0] && lockTimer >= 0) {
                        EffectActor.spawn(lockTimer, targetX, targetY, (byte)Actor3.constants[0], (short)Actor3.constants[2], facing == 0 ? Actor3.constants[2] : Actor3.constants[0]);
                    }
                }
                animFrame = animations[kind].palettes[anim][frameIndex];
            }
            // A unit without active2 approaches without spawning any effect here.
            if ((animations[kind]).flags != 0 && !blocked && !onGround) {
                if (!pursuing) {
                    x += (targetX - x) / Actor3.constants[12];
                }
            }
            if (x > homeX + (animations[kind]).kind) {
                attackStage = Actor3.constants[0];
            }
            if (x < homeX - (animations[kind]).kind) {
                attackStage = Actor3.constants[0];
            }
        } else if (attackStage == Actor3.constants[0]) {
            if ((animations[kind]).flags != 0 && !blocked && !onGround && !pursuing) {
                x += (homeX - x) / Actor3.constants[45];
                y += (floorY - y) / Actor3.constants[45];
            }
            if (TrigTables.abs(homeX - x) < Actor3.constants[17] && TrigTables.abs(floorY - y) < Actor3.constants[17]) {
                state = Actor3.constants[18];
                frameIndex = Actor3.constants[1];
                attackStage = Actor3.constants[1];
                countdown = Actor3.constants[1];
            }
        }
    }

    // Every four chars of decodedText form one big-endian int.
    private static void initTable() {
        // Must run before any constructor, since the constructor and every update index the table.
        String text = Actor3.decodedText;
        // Trailing chars beyond a multiple of four are ignored; a 10-char text yields 2 ints.
        int count = text.length() / 4;
        Actor3.constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Each char is assumed to hold one byte. Codes 0,0,1,2 give 258, and a char above 255
            // would spill into the neighbouring byte through the OR.
            Actor3.constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    /**
     * Scans World.units from the end, so it returns the highest-indexed Actor3 whose unitId
     * matches and whose active2 is false, or null if there is none. Null slots are skipped, and
     * any other non-null element type throws ClassCastException.
     */
    public static Actor3 findById2(int id) {
        for (int i = World.units.size() - Actor3.constants[0]; i >= 0; --i) {
            Actor3 actor3;
            // unitId is a short, so an int id outside the short range never matches.
            if ((actor3 = (Actor3)World.units.elementAt(i)) == null || actor3.unitId != id || actor3.active2) continue;
            return actor3;
        }
        return null;
    }

}
