/*
 * Creature is a game entity with a home point, a position, animation counters and a state code. A
 * shared per-kind table, channels, supplies its movement mode (width), speed (count), roaming
 * radius (height) and animation data (sequences, frameMap). updateBehavior patrols or chases
 * according to the movement mode. setTarget arms an attack toward a Unit; updateMovement then
 * plays the attack sequence, drifts toward the target and walks back home in a second phase chosen
 * by divisor. updateChase does the same toward a leader or mainTrack. Every numeric choice reads
 * the static constants table, so it must be filled before any instance is built.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Creature extends EntityLayer {

    private static int guard;
    /**
     * Overwritten by every creature whose kind equals constants[7], so it holds only the most
     * recently created Enemy of that sort.
     */
    private static Enemy defaults;
    /**
     * Decoded table that the field initializers, the constructor and all update methods index
     * into; an unfilled table makes construction fail.
     */
    private static int[] constants;
    private static String packedConstants;
    private static byte[][] byteTables;
    /**
     * Static, so each constructor call replaces the one shared value with a fresh random pick
     * between constants[10] and constants[11].
     */
    private static long cooldownTime;
    /**
     * Indexed by kind; a kind outside the array bounds makes the constructor and every update
     * method throw.
     */
    public static SpriteData2[] channels;
    public static EntityList output;

    /**
     * Vertical home coordinate, copied from the spawn posY; vertical bounds and the return phase
     * are measured from it.
     */
    public int facing;
    /**
     * Horizontal home coordinate, copied from the spawn posX; the creature is leashed to clock
     * plus or minus channels[kind].height.
     */
    public int clock;
    public int posX;
    public int posY;
    public int kind;
    public int state;
    public int height;
    public int health;
    public int variant;
    /**
     * Horizontal direction multiplier: each step adds speed times this value to posX, and it is
     * flipped to constants[0] or constants[2] at the leash edges.
     */
    public int animFrame2 = constants[0];
    public boolean attacking;
    public boolean ducking;
    public boolean grounded;
    public boolean dying;
    public boolean hasCarry;
    public boolean active;
    public boolean active2;
    public boolean engaged;
    public Unit attackTarget;
    public Unit chaseTarget;
    public short typeId;
    public short pitch;
    public short amplitude;
    private boolean alive;
    /**
     * Selects the hit effect fired near the end of an attack sequence: 0 uses ParticleManager,
     * constants[0] uses AnimatedEffect, and only when delta is not negative.
     */
    private byte attackMode;
    /**
     * Output frame index chosen each update, taken from sequences, frameMap, a frame-counter
     * toggle or lookupTile.
     */
    private int animFrame3;
    private Unit goal;
    private int animFrame;
    private short delta;
    private int verticalDir;
    private int animStep;
    private byte actionRow;
    private byte moveFlag;
    private int accum;
    /**
     * Phase selector for updateMovement and updateChase: 0 means approach or attack, constants[0]
     * means walk home; any other value makes both methods do nothing.
     */
    private int divisor;
    private int animTimer;
    private int tick;
    /**
     * Checked after leader in updateChase, so when both are set this one supplies the chase point.
     */
    private Unit mainTrack;
    private Creature leader;
    private Actor owner;
    private EntityList localList;
    /**
     * Latches with ready that persist between updates and force animFrame2 while the chase target
     * is in mode constants[0] or constants[44].
     */
    private boolean clipped;
    private boolean ready;
    private long lastHitTime;
    private long lastTime;

    public Creature(short pitch, boolean attacking, boolean grounded,
                    boolean dying, boolean ducking, boolean hasCarry,
                    int kind, int height, int health,
                    int typeId, int variant, short posX,
                    short posY, byte state, byte amplitude, boolean active, boolean alive) {
        // The field initializer for animFrame2 has already read constants before this body runs.
        this.verticalDir = constants[0];
        this.localList = new EntityList();
        this.lastTime = 0L;
        this.animFrame = constants[1];
        this.engaged = constants[0] != 0;
        this.active2 = constants[1] != 0;
        this.moveFlag = (byte) constants[2];
        this.tick = constants[1];

        this.attacking = attacking;
        this.grounded = grounded;
        this.dying = dying;
        this.ducking = ducking;
        this.hasCarry = hasCarry;
        this.height = height;
        this.pitch = pitch;
        this.kind = kind;
        this.health = health;
        // The cast keeps only the low 16 bits of typeId, and findByIndex compares against that
        // truncated value.
        this.typeId = (short) typeId;
        this.posX = posX;
        // The spawn point becomes the home point (clock, facing) that all leash and return checks
        // use.
        this.clock = posX;
        this.posY = posY;
        this.facing = posY;

        // Five special kinds ignore the state argument and start in state constants[8].
        if (kind != constants[3] && kind != constants[4] && kind != constants[5] &&
                kind != constants[6] && kind != constants[7]) {
            this.state = state;
        } else {
            this.state = constants[8];
        }

        this.variant = variant;
        this.amplitude = (short) amplitude;
        this.active = active;

        // Creatures of kind constants[7] also place an Enemy offset constants[9] above home into
        // the shared output list and register themselves as Enemy.matchedEntity.
        if (kind == constants[7]) {
            defaults = new Enemy(this.clock, this.facing - constants[9]);
            output.addElement(defaults);
            Enemy.matchedEntity = this;
        }

        // The image array is created before the network call, so only the first creature of a kind
        // still missing images triggers sendShortMessageC for it.
        if (channels[kind].images == null) {
            channels[kind].images = new Image[constants[1]];
            NetworkClient.getInstance().sendShortMessageC(kind);
        }

        cooldownTime = TrigTables.randomRange(constants[10], constants[11]);
        this.alive = alive;
    }

    /**
     * Arms an attack: resets both phase counters, stores the target and picks the starting attack
     * frame by kind. The updates then read goal, so setTarget must come before updateMovement
     * runs.
     */
    public final void setTarget(Unit target) {
        if (guard != guard) guard = guard;
        this.engaged = constants[0] != 0;
        this.goal = target;
        this.divisor = constants[1];
        this.accum = constants[1];
        this.state = constants[12];

        // Branches are tested in order and the first match wins. Kinds constants[3], [4], [5] and
        // [21] are caught by earlier branches, so only constants[40] and constants[42] reach the
        // lookupFrame branch.
        if (this.kind == constants[19] || this.kind == constants[20]) {
            this.animFrame = constants[1];
        } else if (this.kind == constants[3] || this.kind == constants[21] ||
                this.kind == constants[6] || this.kind == constants[4]) {
            this.animFrame = constants[44];
        } else if (this.kind == constants[107] || this.kind == constants[108] ||
                this.kind == constants[109] || this.kind == constants[110]) {
            this.animFrame = constants[18];
        } else if (this.kind == constants[5]) {
            this.animFrame = constants[46];
        } else if (this.kind == constants[25] || this.kind == constants[27] ||
                this.kind == constants[28] || this.kind == constants[30] || this.kind == constants[29]) {
            this.animFrame = constants[12];
        } else if (this.kind == constants[26] || this.kind == constants[33] || this.kind == constants[41]) {
            this.animFrame = constants[45];
        } else if (this.kind == constants[40] || this.kind == constants[3] ||
                this.kind == constants[5] || this.kind == constants[21] ||
                this.kind == constants[4] || this.kind == constants[42]) {
            this.animFrame = lookupFrame(GameScreen.frameCounter);
        } else {
            this.animFrame = constants[1];
        }

        this.animStep = constants[1];
    }

    /**
     * Runs one tick of a targeted attack. In phase 0 it steps the attack animation, fires the hit
     * effect at the last frame and moves a fraction of the way toward goal, switching to the
     * return phase once outside the leash. In phase constants[0] it closes the gap to home until
     * within constants[17] on both axes, then clears the attack.
     */
    private void updateMovement() {
        if (guard != guard) guard = guard;

        if (this.divisor == 0) {
            // goal is read without a null check, so setTarget must have supplied one first.
            int bx = this.goal.posX;
            int by = this.goal.posY;
            // animStep takes actionRow, so the length checks below and the frame read at the end
            // use the same sequence row.
            this.animStep = this.actionRow;

            if (channels[this.kind].count > 0) {
                this.animFrame2 = this.posX >= bx ? constants[1] : constants[0];
            }

            if (this.active) {
                this.animFrame += constants[0];
                // Past the end of the sequence the attack is over: the frame rewinds, the state
                // becomes constants[18] and both tracked units are dropped.
                if (this.animFrame >= channels[this.kind].sequences[this.animStep].length) {
                    this.animFrame = constants[1];
                    this.state = constants[18];
                    this.leader = null;
                    this.mainTrack = null;
                    this.divisor = constants[1];
                    this.accum = constants[1];
                }

                // Compared after any rewind, so the effect fires when the frame lands on length
                // minus constants[0], checked against the current row length.
                if (this.animFrame == channels[this.kind].sequences[this.animStep].length - constants[0]) {
                    if (this.attackMode == 0) {
                        ParticleManager.spawnAt(this.delta, bx, by, constants[0],
                                (byte) (this.animFrame2 == 0 ? constants[2] : constants[0]));
                    } else if (this.attackMode == constants[0] && this.delta >= 0) {
                        AnimatedEffect.spawn(this.delta, bx, by, (byte) constants[0],
                                (short) constants[2], this.animFrame2 == 0 ?
                                        constants[2] : constants[0]);
                    }
                }
                this.animFrame3 = channels[this.kind].sequences[this.actionRow][this.animFrame];
            } else {
                // When not active there is no animation to wait for, so the effect spawns on every
                // call in phase 0.
                ParticleManager.spawnAt(this.delta, bx, by, constants[0],
                        (byte) (this.animFrame2 == 0 ? constants[2] : constants[0]));
            }

            // Integer division truncates toward zero, so once the horizontal gap is smaller in
            // magnitude than constants[12] the creature stops creeping. Only mobile kinds (width
            // not 0) that are not grounded, ducking or carrying move.
            if (channels[this.kind].width != 0 && !this.grounded && !this.ducking && !this.hasCarry) {
                this.posX += (bx - this.posX) / constants[12];
            }

            if (this.posX > this.clock + channels[this.kind].height) {
                this.divisor = constants[0];
            }

            if (this.posX < this.clock - channels[this.kind].height) {
                this.divisor = constants[0];
            }
        } else if (this.divisor == constants[0]) {
            if (channels[this.kind].width != 0 && !this.grounded && !this.ducking && !this.hasCarry) {
                // Each step covers the gap divided by constants[45] on both axes, so progress
                // slows near home and the stop test below uses a tolerance of constants[17].
                this.posX += (this.clock - this.posX) / constants[45];
                this.posY += (this.facing - this.posY) / constants[45];
            }

            if (TrigTables.abs(this.clock - this.posX) < constants[17] &&
                    TrigTables.abs(this.facing - this.posY) < constants[17]) {
                this.state = constants[18];
                this.animFrame = constants[1];
                this.divisor = constants[1];
                this.accum = constants[1];
            }
        }
    }

    public final void setLeader(Creature leader) {
        if (guard != guard) guard = guard;
        this.leader = leader;
    }

    /**
     * Per-tick idle movement, dispatched on channels[kind].width. Width 0 stands still, 1 to 3
     * walk horizontally, 4 patrols in two dimensions or chases chaseTarget, and 5 moves in two
     * dimensions with terrain checks. Any exception in the body, such as a null attackTarget or
     * chaseTarget or a frame index out of range, is swallowed by the catch, leaving whatever
     * fields were already changed.
     */
    private void updateBehavior() {
        if (guard != guard) guard = guard;

        try {
            if (GameController.isStopped()) {
                return;
            }

            // Pending engagement overrides this update: the state, phase and accum are taken from
            // attackTarget before any movement.
            if (this.active2) {
                this.state = constants[0];
                this.accum = this.attackTarget.facing << constants[12];
                this.divisor = constants[112];
                this.animTimer = constants[1];
            }

            if (this.ducking) {
                return;
            }

            if (this.grounded || this.hasCarry) {
                this.animFrame3 = constants[1];
                return;
            }

            byte speed = channels[this.kind].count;
            byte move;
            int anim;

            // Each case ends by choosing animFrame3. Case 4 returns early in both of its branches;
            // case 5 falls to the end of the switch.
            switch (channels[this.kind].width) {
                case 0:
                    if (this.kind == constants[21]) {
                        this.state = constants[16];
                    }
                    this.animFrame3 = constants[1];
                    return;

                case 1:
                case 2:
                case 3:
                    // Slowest walkers skip frames where frameCounter mod constants[18] equals
                    // constants[0]. Fast walkers add pitch mod constants[18], which keeps the sign
                    // of pitch in Java, as a per-creature variation. Others lose one unit of speed
                    // on those frames.
                    if (speed == constants[0]) {
                        if (GameScreen.frameCounter % constants[18] == constants[0]) {
                            return;
                        }
                    } else if (speed > constants[18]) {
                        speed += this.pitch % constants[18];
                    } else if (GameScreen.frameCounter % constants[18] == constants[0]) {
                        if (channels[this.kind].count != 0) {
                            speed -= constants[0];
                        }
                    }

                    this.posX += speed * this.animFrame2;

                    // Random pause: a roll from constants[1] to height that equals height divided
                    // by constants[12] switches the state to constants[18] and records the time.
                    if (TrigTables.randomRange(constants[1], channels[this.kind].height)
                            == channels[this.kind].height / constants[12]) {
                        this.state = constants[18];
                        this.lastHitTime = System.currentTimeMillis();
                    }

                    // Crossing a leash edge turns the creature back toward home; kinds
                    // constants[3] and constants[6] also change state and reset the phase.
                    if (this.posX > this.clock + channels[this.kind].height) {
                        this.animFrame2 = constants[2];
                        if (this.kind == constants[3] || this.kind == constants[6]) {
                            this.state = constants[16];
                            this.divisor = constants[1];
                        }
                    } else if (this.posX < this.clock - channels[this.kind].height) {
                        this.animFrame2 = constants[0];
                        if (this.kind == constants[3] || this.kind == constants[6]) {
                            this.state = constants[16];
                            this.divisor = constants[1];
                        }
                    }

                    if (!this.active) {
                        // Kinds below constants[3] that are not active alternate between frames
                        // constants[1] and constants[0] as frameCounter mod constants[45] crosses
                        // constants[0]; higher kinds use lookupTile.
                        if (this.kind < constants[3]) {
                            this.animFrame3 = GameScreen.frameCounter % constants[45] > constants[0] ?
                                    constants[1] : constants[0];
                        } else {
                            anim = lookupTile(GameScreen.frameCounter);
                            this.animFrame3 = anim;
                        }
                    } else {
                        this.animFrame3 = channels[this.kind].frameMap[this.animFrame];
                    }
                    return;

                case 4:
                    if (this.kind < constants[113]) {
                        // The byte cast wraps the speed if count plus the pitch term exceeds the
                        // byte range.
                        move = (byte) (channels[this.kind].count + this.pitch % constants[18]);

                        this.posX += move * this.animFrame2;

                        // Vertical steps happen only on frames where frameCounter mod
                        // constants[43] exceeds constants[18], and never for kinds constants[114]
                        // through constants[117].
                        if (GameScreen.frameCounter % constants[43] > constants[18]
                                && this.kind != constants[114] && this.kind != constants[115]
                                && this.kind != constants[116] && this.kind != constants[117]) {
                            this.moveFlag = (byte) constants[2];
                            this.posY += move * this.verticalDir;
                        }

                        if (this.posX > this.clock + channels[this.kind].height) {
                            this.animFrame2 = constants[2];
                            if (this.kind == constants[4] || this.kind == constants[5]) {
                                this.state = constants[16];
                            }
                            this.divisor = constants[1];
                        } else if (this.posX < this.clock - channels[this.kind].height) {
                            this.animFrame2 = constants[0];
                            if (this.kind == constants[4] || this.kind == constants[5]) {
                                this.state = constants[16];
                            }
                            this.divisor = constants[1];
                        }

                        // The lower bound grows with frameCounter mod constants[43], so the height
                        // at which the creature turns upward varies from frame to frame.
                        if (this.posY > this.facing + constants[47]) {
                            this.verticalDir = constants[2];
                        } else if (this.posY < this.facing
                                - (constants[52] + GameScreen.frameCounter % constants[43])) {
                            this.verticalDir = constants[0];
                        }

                        if (this.active) {
                            this.animFrame3 = channels[this.kind].frameMap[this.animFrame];
                        } else if (this.kind < constants[3]) {
                            this.animFrame3 = GameScreen.frameCounter % constants[45] > constants[0] ?
                                    constants[1] : constants[0];
                        } else {
                            anim = lookupTile(GameScreen.frameCounter);
                            this.animFrame3 = anim;
                        }

                        return;
                    }

                    if (this.chaseTarget != null) {
                        byte height = channels[this.kind].count;
                        byte speed2 = channels[this.kind].count;

                        // A target that is far away and not in mode constants[0] or constants[44]
                        // raises the horizontal speed by constants[18].
                        if (this.chaseTarget.mode != constants[0] &&
                                this.chaseTarget.mode != constants[44] &&
                                distance(this.posX, this.posY, this.chaseTarget.posX,
                                        this.chaseTarget.posY) > channels[this.kind].height) {
                            height = (byte) (channels[this.kind].count + constants[18]);
                        }

                        byte xSpeed = (byte) (height + this.pitch % constants[18]);
                        byte ySpeed = (byte) (speed2 + this.pitch % constants[18]);

                        if (this.chaseTarget.mode == constants[0] ||
                                this.chaseTarget.mode == constants[44]) {
                            // In these target modes the creature does not turn at the leash edge.
                            // Reaching an edge sets clipped and ready from constants[0] and
                            // constants[1], with the two edges swapping which flag gets which, and
                            // the flags keep steering until the opposite edge is reached.
                            if (this.posX - this.clock >= channels[this.kind].height) {
                                this.clipped = constants[0] != 0;
                                this.ready = constants[1] != 0;
                            } else if (this.clock - this.posX >= channels[this.kind].height) {
                                this.ready = constants[0] != 0;
                                this.clipped = constants[1] != 0;
                            }
                        } else {
                            this.ready = constants[1] != 0;
                            this.clipped = constants[1] != 0;

                            if (this.posX > this.clock + channels[this.kind].height) {
                                this.animFrame2 = constants[2];
                                if (this.kind == constants[4] || this.kind == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.divisor = constants[1];
                            } else if (this.posX < this.clock - channels[this.kind].height) {
                                this.animFrame2 = constants[0];
                                if (this.kind == constants[4] || this.kind == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.divisor = constants[1];
                            }
                        }

                        // ready is applied after clipped, so it decides the direction when both
                        // are true.
                        if (this.clipped) {
                            this.animFrame2 = constants[2];
                        }
                        if (this.ready) {
                            this.animFrame2 = constants[0];
                        }

                        this.posX += xSpeed * this.animFrame2;

                        if (GameScreen.frameCounter % constants[43] > constants[18]
                                && this.kind != constants[114] && this.kind != constants[115]
                                && this.kind != constants[116] && this.kind != constants[117]) {
                            this.moveFlag = (byte) constants[2];
                            this.posY += ySpeed * this.verticalDir;
                        }

                        if (this.posY > this.facing + constants[47]) {
                            this.verticalDir = constants[2];
                        } else if (this.posY < this.facing
                                - (constants[52] + GameScreen.frameCounter % constants[43])) {
                            this.verticalDir = constants[0];
                        }

                        // Unlike the patrol branch, an active chaser does not refresh animFrame3
                        // from frameMap here.
                        if (!this.active) {
                            if (this.kind < constants[3]) {
                                this.animFrame3 = GameScreen.frameCounter % constants[45] > constants[0] ?
                                        constants[1] : constants[0];
                            } else {
                                anim = lookupTile(GameScreen.frameCounter);
                                this.animFrame3 = anim;
                            }
                        }
                    }
                    return;

                case 5:
                    move = (byte) (channels[this.kind].count + this.pitch % constants[18]);
                    this.posX += move * this.animFrame2;
                    // The vertical step adds a term that cycles with frameCounter plus pitch, so
                    // creatures with different pitch bob out of phase.
                    byte vertMove = (byte) (move + (GameScreen.frameCounter + this.pitch) % constants[18]);

                    if (GameScreen.frameCounter % constants[43] > constants[18]) {
                        this.posY += vertMove * this.verticalDir;
                    }

                    // At a leash edge, kinds constants[4] and constants[5] take state
                    // constants[16] and every other kind takes constants[18].
                    if (this.posX > this.clock + channels[this.kind].height) {
                        this.animFrame2 = constants[2];
                        if (this.kind == constants[4] || this.kind == constants[5]) {
                            this.state = constants[16];
                        } else {
                            this.state = constants[18];
                        }
                        this.divisor = constants[1];
                    } else if (this.posX < this.clock - channels[this.kind].height) {
                        this.animFrame2 = constants[0];
                        if (this.kind == constants[4] || this.kind == constants[5]) {
                            this.state = constants[16];
                        } else {
                            this.state = constants[18];
                        }
                        this.divisor = constants[1];
                    }

                    if (this.posY > this.facing + constants[47]) {
                        this.verticalDir = constants[2];
                    } else if (this.posY < this.facing
                            - (constants[52] + GameScreen.frameCounter % constants[43])) {
                        this.verticalDir = constants[0];
                    }

                    // Hitting blocked terrain always turns the creature back with verticalDir
                    // constants[2]. On frames where frameCounter mod constants[43] exceeds
                    // constants[17] it also snaps to Config.alignY and changes state.
                    if (Config.isBlockedAt(this.posX, this.posY, constants[18])) {
                        if (GameScreen.frameCounter % constants[43] > constants[17]) {
                            this.posY = Config.alignY(this.posY);
                            this.state = constants[45];
                            this.divisor = constants[1];
                        }
                        this.verticalDir = constants[2];
                    }

                    if (!this.active) {
                        if (this.kind < constants[3]) {
                            // This case toggles between frame constants[12] and constants[0], not
                            // constants[1] as in the other cases.
                            this.animFrame3 = GameScreen.frameCounter % constants[45] > constants[0] ?
                                    constants[12] : constants[0];
                        } else {
                            anim = lookupTile(GameScreen.frameCounter);
                            this.animFrame3 = anim;
                        }
                    } else {
                        this.animFrame3 = channels[this.kind].frameMap[this.animFrame];
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same two-phase flow as updateMovement, but toward mainTrack, else leader, else the point
     * (constants[1], constants[1]). Direction is recomputed on every call, the effect fires at
     * length minus constants[18], and a delta equal to constants[2] is replaced by constants[144].
     * Nothing spawns while not active.
     */
    private void updateChase() {
        if (guard != guard) guard = guard;

        if (this.divisor == 0) {
            int bx = constants[1];
            int by = constants[1];

            if (this.leader != null) {
                bx = this.leader.posX;
                by = this.leader.posY;
            }
            if (this.mainTrack != null) {
                bx = this.mainTrack.posX;
                by = this.mainTrack.posY;
            }

            this.animStep = this.actionRow;
            this.animFrame2 = this.posX >= bx ? constants[1] : constants[0];

            if (this.active) {
                this.animFrame += constants[0];
                if (this.animFrame >= channels[this.kind].sequences[this.animStep].length) {
                    this.animFrame = constants[1];
                    this.state = constants[18];
                    this.leader = null;
                    this.mainTrack = null;
                    this.divisor = constants[1];
                    this.accum = constants[1];
                }

                if (this.animFrame == channels[this.kind].sequences[this.animStep].length - constants[18]) {
                    if (this.attackMode == 0) {
                        ParticleManager.spawnAt(this.delta == constants[2] ?
                                        constants[144] : this.delta, bx, by, constants[0],
                                (byte) (this.animFrame2 == 0 ? constants[2] : constants[0]));
                    } else if (this.attackMode == constants[0] && this.delta >= 0) {
                        AnimatedEffect.spawn(this.delta, bx, by, (byte) constants[0],
                                (short) constants[2], this.animFrame2 == 0 ?
                                        constants[2] : constants[0]);
                    }
                }
                this.animFrame3 = channels[this.kind].sequences[this.actionRow][this.animFrame];
            }

            if (channels[this.kind].width != 0 && !this.grounded && !this.ducking && !this.hasCarry) {
                this.posX += (bx - this.posX) / constants[12];
            }

            if (this.posX > this.clock + channels[this.kind].height) {
                this.divisor = constants[0];
            }
            if (this.posX < this.clock - channels[this.kind].height) {
                this.divisor = constants[0];
            }
        } else if (this.divisor == constants[0]) {
            if (channels[this.kind].width != 0 && !this.grounded && !this.ducking && !this.hasCarry) {
                this.posX += (this.clock - this.posX) / constants[45];
                this.posY += (this.facing - this.posY) / constants[45];
            }

            if (TrigTables.abs(this.clock - this.posX) < constants[17] &&
                    TrigTables.abs(this.facing - this.posY) < constants[17]) {
                this.state = constants[18];
                this.animFrame = constants[1];
                this.divisor = constants[1];
                this.accum = constants[1];
            }
        }
    }

    // Each int is packed from four consecutive chars, most significant first.
    private static void initConstants() {
        if (guard != guard) guard = guard;

        // Characters beyond the last full group of four are ignored, because count uses integer
        // division.
        String raw = packedConstants;

        int count = raw.length() / 4;
        int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            char c3 = raw.charAt(i * 4 + 3);
            result[i] = (raw.charAt(i * 4) << 24 |
                    raw.charAt(i * 4 + 1) << 16 |
                    raw.charAt(i * 4 + 2) << 8 | c3);
        }

        constants = result;
    }

    /**
     * Scans World.entities from the newest element back to the oldest and returns the last-added
     * Creature whose typeId equals index and that is not active, or null if none matches.
     */
    public static Creature findByIndex(int index) {
        if (guard != guard) guard = guard;

        for (int i = World.entities.size() - constants[0]; i >= 0; i--) {
            // Every element is cast to Creature, so the list must hold only Creatures or this
            // throws.
            Creature e = (Creature) World.entities.elementAt(i);
            if (e != null && e.typeId == index && !e.active) {
                return e;
            }
        }
        return null;
    }
}
