/*
 * Models one actor that wanders around a home point, chases an anchor, leader or attack target,
 * returns home, and steps through its animation frames. The spawn position becomes the home point
 * (clock, frameCount). Every behaviour keeps the actor on a leash of the kind's align value around
 * that point. All tuning numbers come from the static constantTable, so it must be filled before
 * any Actor is built, because field initializers and the constructor read it. Per-kind data comes
 * from blockArray indexed by kind, and cooldown switches the chase methods between moving toward a
 * goal and heading home.
 */
package game21;

import javax.microedition.lcdui.Image;

/**
 * An actor placed in the world: it keeps a home point, wanders around it,
 * follows a leader or target and steps through its animation frames.
 */
public final class Actor extends EntityList {
    public boolean attacking;
    public Creature bonusTable;
    private byte animationSet;
    private TileInfo owner;
    private int dirY;
    public Creature lootTable;
    /**
     * Every tuning number in this class is read from a fixed index here, so reordering the packed
     * string changes the meaning of every use.
     */
    private static int[] constantTable;
    private int frameIndex;
    public boolean engaged;
    private static int guardValue;
    private int animIndex;
    public short jitter;
    private static byte[][] frameData;
    /**
     * Shared by all actors; the constructor adds the marker sprite to it.
     */
    public static SyncVector elements;
    public int frameCount;
    public boolean airborne;
    public boolean flushed;
    private static String packedConstants;
    public int state;
    public short tag;
    /**
     * This initializer reads constantTable, so building an Actor before the table exists throws
     * NullPointerException. facing is multiplied into each horizontal step, so it acts as a sign,
     * not an angle.
     */
    public int facing = Actor.constantTable[0];
    /**
     * Home X, copied from the spawn posX in the constructor; each leash test compares posX against
     * clock plus or minus the kind's align.
     */
    public int clock;
    public boolean hasBuff;
    public int maxHealth;
    /**
     * Phase switch for updateWalking and updateFollowing: 0 means chase the goal and
     * constantTable[0] means return home. Any other value, such as constantTable[112] set when
     * flushed, enters neither branch.
     */
    private int cooldown;
    private boolean checked;
    public short extra;
    public int posX;
    private int animStep;
    /**
     * Static, so every constructor rerolls one value shared by all actors.
     */
    private static long cooldownMs;
    public int health;
    private short effectId;
    public int kind;
    private int animSlot;
    private SyncVector children;
    /**
     * Indexed by kind, so kind must be a valid index or the constructor throws.
     */
    public static Sprite2[] blockArray;
    public int posY;
    private byte verticalStep;
    private Actor parent;
    private byte effectKind;
    public boolean frozen;
    private long bigValue;
    private int bounce;
    public boolean dirty2;
    private int counter;
    private Creature attackTarget;
    private boolean closed;
    /**
     * Only one marker exists at a time; each new actor of kind constantTable[7] replaces it.
     */
    private static Sprite marker;
    public boolean landed;
    private long lastHitTime;
    public int guid;
    private Creature anchor;
    private boolean dropped;

    /**
     * Fixes the home point at the spawn position, sets the state, and makes sure the kind's images
     * are requested once.
     */
    public Actor(short jitter, boolean hasBuff, boolean frozen, boolean dirty2, boolean landed, boolean attacking, int kind, int guid, int health,
                 int tag, int maxHealth, short posX, short posY, byte state, byte extra, boolean airborne, boolean dropped) {
        this.dirY = constantTable[0];
        this.children = new SyncVector();
        this.bigValue = 0;
        this.frameIndex = constantTable[1];
        this.engaged = constantTable[0] != 0;
        this.flushed = constantTable[1] != 0;
        this.verticalStep = (byte) constantTable[2];
        this.animStep = constantTable[1];
        this.hasBuff = hasBuff;
        this.frozen = frozen;
        this.dirty2 = dirty2;
        this.landed = landed;
        this.attacking = attacking;
        this.guid = guid;
        this.jitter = jitter;
        this.kind = kind;
        this.health = health;
        this.tag = (short) tag;
        // Home point and current position start equal, so a new actor is at rest inside its leash.
        this.clock = this.posX = posX;
        this.frameCount = this.posY = posY;
        // These five kinds ignore the state argument and always start in state constantTable[8].
        if (kind == constantTable[3] || kind == constantTable[4] || kind == constantTable[5] || kind == constantTable[6] || kind == constantTable[7]) {
            this.state = constantTable[8];
        } else {
            this.state = state;
        }
        this.maxHealth = maxHealth;
        this.extra = (short) extra;
        this.airborne = airborne;
        if (kind == constantTable[7]) {
            // The marker sits constantTable[9] above the home point. Sprite.target is static, so
            // the newest such actor becomes the target.
            marker = new Sprite(this.clock, this.frameCount - constantTable[9]);
            elements.addElement(marker);
            Sprite.target = this;
        }
        // The non-null empty array marks the kind as requested, so later actors of the same kind
        // do not send the request again.
        if (blockArray[kind].images == null) {
            blockArray[kind].images = new Image[constantTable[1]];
            PacketSender.getInstance().requestSprite(kind);
        }
        // Rerolled on every construction and shared, so the last actor built sets the value for
        // all of them.
        cooldownMs = TrigTables.randomInRange(constantTable[10], constantTable[11]);
        this.dropped = dropped;
    }

    /**
     * Starts a chase toward anchor. It puts the actor in chase phase with state constantTable[12]
     * and picks a starting frame from the kind; updateWalking then reads anchor every tick.
     */
    public final void setGoal(Creature anchor) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        engaged = constantTable[0] != 0;
        this.anchor = anchor;
        this.cooldown = constantTable[1];
        this.bounce = constantTable[1];
        state = constantTable[12];
        // The tests run in order, so a kind listed in more than one branch gets the frame of the
        // first branch that matches it.
        if (kind == constantTable[19] || kind == constantTable[20]) {
            frameIndex = constantTable[1];
        } else if (kind == constantTable[3] || kind == constantTable[21] || kind == constantTable[6] || kind == constantTable[4]) {
            frameIndex = constantTable[44];
        } else if (kind == constantTable[107] || kind == constantTable[108] || kind == constantTable[109] || kind == constantTable[110]) {
            frameIndex = constantTable[18];
        } else if (kind == constantTable[5]) {
            frameIndex = constantTable[46];
        } else if (kind == constantTable[25] || kind == constantTable[27] || kind == constantTable[28] || kind == constantTable[30] || kind == constantTable[29]) {
            frameIndex = constantTable[12];
        } else if (kind == constantTable[26] || kind == constantTable[33] || kind == constantTable[41]) {
            frameIndex = constantTable[45];
        } else if (kind == constantTable[40] || kind == constantTable[3] || kind == constantTable[5] || kind == constantTable[21] || kind == constantTable[4] || kind == constantTable[42]) {
            // Only here does the start frame depend on the global frame counter rather than a
            // fixed table entry.
            frameIndex = frameIndexFor(Screen.frameCounter);
        } else {
            frameIndex = constantTable[1];
        }
        animSlot = constantTable[1];
    }

    /**
     * Moves toward the anchor until the actor leaves its leash, then walks it back home. Once it
     * is close to home it returns to state constantTable[18] and clears both phase counters. It
     * reads anchor without a null check, so setGoal must run first.
     */
    private void updateWalking() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        if (this.cooldown == 0) {
            int x = this.anchor.posX;
            // The anchor's position is read again on each call, so the chase follows a moving
            // anchor.
            int y = this.anchor.posY;
            animSlot = animationSet;
            // Only kinds with a positive layer turn to face the anchor; others keep their last
            // facing.
            if (Actor.blockArray[this.kind].layer > 0) {
                this.facing = (posX >= x) ? constantTable[1] : constantTable[0];
            }
            if (this.airborne) {
                // Airborne actors play palettes[animSlot] once. Passing its end ends the chase at
                // once: state goes to constantTable[18], and the leader and attack target are
                // dropped.
                frameIndex += constantTable[0];
                if (frameIndex >= Actor.blockArray[this.kind].palettes[animSlot].length) {
                    frameIndex = constantTable[1];
                    state = constantTable[18];
                    this.parent = null;
                    attackTarget = null;
                    this.cooldown = constantTable[1];
                    this.bounce = constantTable[1];
                }
                // The hit effect fires on the second-to-last frame of the sequence. effectKind
                // picks a sound-style Sfx or an AnimatedEffect, and the effect is mirrored by
                // facing.
                if (this.frameIndex == Actor.blockArray[this.kind].palettes[animSlot].length - constantTable[0]) {
                    if (effectKind == 0) {
                        Sfx.spawnAtOffset(effectId, x, y, constantTable[0], (byte) ((facing == 0) ? constantTable[2] : constantTable[0]));
                    } else if (effectKind == constantTable[0] && effectId >= 0) {
                        AnimatedEffect.spawn(effectId, x, y, (byte) constantTable[0], (short) constantTable[2], (facing == 0) ? constantTable[2] : constantTable[0]);
                    }
                }
                animIndex = Actor.blockArray[this.kind].palettes[animationSet][frameIndex];
            } else {
                // A grounded actor has no frame sequence, so it spawns the effect on every chase
                // tick.
                Sfx.spawnAtOffset(effectId, x, y, constantTable[0], (byte) ((facing == 0) ? constantTable[2] : constantTable[0]));
            }
            if (Actor.blockArray[this.kind].type != 0 && !this.frozen && !this.landed && !this.attacking) {
                // Only X closes in, by 1/constantTable[12] of the gap. Integer division truncates
                // toward zero, so once the gap is smaller than the divisor the actor stops moving
                // toward the anchor.
                this.posX += (x - this.posX) / constantTable[12];
            }
            // Leaving the leash on either side switches to the return phase on the next call.
            if (posX > clock + blockArray[this.kind].align) {
                cooldown = constantTable[0];
            }
            if (posX < clock - blockArray[this.kind].align) {
                cooldown = constantTable[0];
            }
            return;
        }
        if (this.cooldown == constantTable[0]) {
            if (Actor.blockArray[this.kind].type != 0 && !this.frozen && !this.landed && !this.attacking) {
                // Each tick removes 1/constantTable[45] of the remaining distance to home, so the
                // approach slows as it nears. It only moves when not landed and not attacking, the
                // same as the chase condition.
                this.posX += (clock - this.posX) / constantTable[45];
                this.posY += (frameCount- this.posY) / constantTable[45];
            }
            // The arrival test uses a tolerance, not equality. The truncating step would stall
            // just short of home once the remaining gap is smaller than constantTable[45].
            if (TrigTables.abs(clock - this.posX) < constantTable[17] && TrigTables.abs(frameCount - this.posY) < constantTable[17]) {
                this.state = constantTable[18];
                this.frameIndex = constantTable[1];
                this.cooldown = constantTable[1];
                this.bounce = constantTable[1];
            }
        }
    }

    /**
     * Stores the actor to follow; updateFollowing moves toward it until the attack sequence ends,
     * which clears it.
     */
    public final void setLeader(Actor parent) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        this.parent = parent;
    }

    /**
     * Idle movement for one tick, chosen by the kind's type. Any exception, for example from a
     * null bonusTable or an out-of-range frame index, is caught and ends the tick with no change
     * after that point.
     */
    private void updateState2() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        try {
            // While the bot controller runs, actors do not wander at all.
            if (BotController.isActive()) {
                return;
            }
            // Sets the return phase and state but does not return, so the movement below still
            // runs this tick.
            if (flushed) {
                state = constantTable[0];
                // bounce comes from bonusTable's facing shifted left by constantTable[12], so a
                // null bonusTable ends the tick through the catch.
                bounce = bonusTable.facing << constantTable[12];
                this.cooldown = constantTable[112];
                counter = constantTable[1];
            }
            if (this.landed) {
                return;
            }
            // Frozen or attacking actors hold still and show frame constantTable[1].
            if (this.frozen || this.attacking) {
                this.animIndex = constantTable[1];
                return;
            }
            switch (blockArray[this.kind].type) {
                case 1:
                case 2:
                case 3: {
                    byte layer;
                    // The layer value doubles as horizontal speed. If it equals constantTable[0],
                    // the actor skips one frame in every constantTable[18]; larger speeds get a
                    // per-actor variation from jitter.
                    if ((layer = Actor.blockArray[this.kind].layer) == constantTable[0]) {
                        if (Screen.frameCounter % constantTable[18] != constantTable[0]) {
                        } else {
                            return;
                        }
                    } else if (layer > constantTable[18]) {
                        // Java's % keeps the sign of jitter, so a negative jitter lowers the speed
                        // instead of raising it.
                        layer += this.jitter % constantTable[18];
                    } else if (Screen.frameCounter % constantTable[18] == constantTable[0] && Actor.blockArray[this.kind].layer != 0) {
                        layer -= constantTable[0];
                    }
                    this.posX += layer * facing;
                    // A random draw from constantTable[1] to align that hits
                    // align/constantTable[12] makes the actor pause in state constantTable[18] and
                    // records the time.
                    if (TrigTables.randomInRange(constantTable[1], Actor.blockArray[this.kind].align) == Actor.blockArray[this.kind].align / constantTable[12]) {
                        this.state = constantTable[18];
                        this.lastHitTime = System.currentTimeMillis();
                    }
                    // Leaving the leash turns the actor back toward home; two kinds also switch
                    // state and reset the phase.
                    if (posX > clock + blockArray[this.kind].align) {
                        this.facing = constantTable[2];
                        if (this.kind == constantTable[3] || this.kind == constantTable[6]) {
                            this.state = constantTable[16];
                            this.cooldown = constantTable[1];
                        }
                    } else if (this.posX < this.clock - Actor.blockArray[this.kind].align) {
                        this.facing = constantTable[0];
                        if (this.kind == constantTable[3] || this.kind == constantTable[6]) {
                            this.state = constantTable[16];
                            this.cooldown = constantTable[1];
                        }
                    }
                    if (!this.airborne) {
                        if (this.kind < constantTable[3]) {
                            // Kinds below constantTable[3] flip between two frames driven by the
                            // frame counter; the rest look up a frame table.
                            this.animIndex = ((Screen.frameCounter % constantTable[45] > constantTable[0]) ? constantTable[1] : constantTable[0]);
                        } else {
                            this.animIndex = getTableValue(Screen.frameCounter);
                        }
                    } else {
                        this.animIndex = Actor.blockArray[this.kind].flags[frameIndex];
                    }
                    return;
                }
                // Type 0 does not move; one kind is also put into state constantTable[16].
                case 0: {
                    if (kind == constantTable[21]) {
                        state = constantTable[16];
                    }
                    animIndex = constantTable[1];
                    return;
                }
                case 4: {
                    if (this.kind < constantTable[113]) {
                        // Flying kinds below constantTable[113] wander on both axes, using the
                        // same leash rule for X.
                        byte layer = (byte) (Actor.blockArray[this.kind].layer + jitter % constantTable[18]);
                        posX += layer * facing;
                        // Vertical steps happen only on some frames of each constantTable[43]
                        // cycle, and four kinds never move vertically.
                        if (Screen.frameCounter % constantTable[43] > constantTable[18]) {
                            if (kind != constantTable[114] && kind != constantTable[115] && kind != constantTable[116] && kind != constantTable[117]) {
                                verticalStep = (byte) constantTable[2];
                                posY += layer * dirY;
                            }
                        }
                        if (posX > clock + blockArray[this.kind].align) {
                            this.facing = constantTable[2];
                            if (kind == constantTable[4] || kind == constantTable[5]) {
                                state = constantTable[16];
                            }
                            cooldown = constantTable[1];
                        } else if (posX < clock - blockArray[this.kind].align) {
                            facing = constantTable[0];
                            if (kind == constantTable[4] || kind == constantTable[5]) {
                                state = constantTable[16];
                            }
                            this.cooldown = constantTable[1];
                        }
                        // dirY turns down above home plus constantTable[47] and up below a lower
                        // bound that changes with the frame counter, so the bob height varies from
                        // cycle to cycle.
                        if (posY > frameCount + constantTable[47]) {
                            dirY = constantTable[2];
                        } else if (posY < frameCount - (constantTable[52] + Screen.frameCounter % constantTable[43])) {
                            dirY = constantTable[0];
                        }
                        if (this.airborne) {
                            this.animIndex = Actor.blockArray[this.kind].flags[frameIndex];
                        } else if (this.kind < constantTable[3]) {
                            this.animIndex = ((Screen.frameCounter % constantTable[45] > constantTable[0]) ? constantTable[1] : constantTable[0]);
                        } else {
                            this.animIndex = getTableValue(Screen.frameCounter);
                        }
                        return;
                    }
                    // Higher kinds follow lootTable and do nothing without one.
                    if (this.lootTable == null) {
                        return;
                    }
                    byte speed = Actor.blockArray[this.kind].layer;
                    byte baseSpeed = Actor.blockArray[this.kind].layer;
                    // move faster while the target is far away
                    if (this.lootTable.state != constantTable[0] && this.lootTable.state != constantTable[44] && distance(posX, posY, this.lootTable.posX, this.lootTable.posY) > Actor.blockArray[this.kind].align) {
                        speed += (byte) constantTable[18];
                    }
                    byte stepX = (byte) (speed + this.jitter % constantTable[18]);
                    byte stepY = (byte) (baseSpeed + this.jitter % constantTable[18]);
                    // While the target's state is active, both direction flags are cleared and
                    // only the leash turns the actor.
                    if (this.lootTable.state != constantTable[0] && this.lootTable.state != constantTable[44]) {
                        this.closed = (constantTable[1] != 0);
                        this.checked = (constantTable[1] != 0);
                        if (this.posX > this.clock + Actor.blockArray[this.kind].align) {
                            this.facing = constantTable[2];
                            if (this.kind == constantTable[4] || this.kind == constantTable[5]) {
                                this.state = constantTable[16];
                            }
                            this.cooldown = constantTable[1];
                        } else if (this.posX < this.clock - Actor.blockArray[this.kind].align) {
                            this.facing = constantTable[0];
                            if (this.kind == constantTable[4] || this.kind == constantTable[5]) {
                                this.state = constantTable[16];
                            }
                            this.cooldown = constantTable[1];
                        }
                    } else if (this.posX - this.clock >= Actor.blockArray[this.kind].align) {
                        this.checked = (constantTable[0] != 0);
                        this.closed = (constantTable[1] != 0);
                    } else if (this.clock - this.posX >= Actor.blockArray[this.kind].align) {
                        this.closed = (constantTable[0] != 0);
                        this.checked = (constantTable[1] != 0);
                    }
                    if (this.checked) {
                        this.facing = constantTable[2];
                    }
                    if (this.closed) {
                        this.facing = constantTable[0];
                    }
                    // stepX can include the speed boost while stepY never does, so a boosted
                    // follower moves faster horizontally only.
                    this.posX += stepX * this.facing;
                    if (Screen.frameCounter % constantTable[43] > constantTable[18]) {
                        if (this.kind != constantTable[114] && this.kind != constantTable[115] && this.kind != constantTable[116] && this.kind != constantTable[117]) {
                            this.verticalStep = (byte) constantTable[2];
                            this.posY += stepY * this.dirY;
                        }
                    }
                    if (this.posY > this.frameCount + constantTable[47]) {
                        this.dirY = constantTable[2];
                    } else if (this.posY < this.frameCount - (constantTable[52] + Screen.frameCounter % constantTable[43])) {
                        this.dirY = constantTable[0];
                    }
                    // An airborne follower keeps its previous animIndex, because this branch sets
                    // no frame for it.
                    if (!this.airborne) {
                        if (this.kind < constantTable[3]) {
                            this.animIndex = ((Screen.frameCounter % constantTable[45] > constantTable[0]) ? constantTable[1] : constantTable[0]);
                        } else {
                            this.animIndex = getTableValue(Screen.frameCounter);
                        }
                    }
                    return;
                }
                case 5: {
                    // Type 5 moves on both axes each cycle, with the vertical step varied by frame
                    // counter and jitter.
                    byte step = (byte) (Actor.blockArray[this.kind].layer + this.jitter % constantTable[18]);
                    this.posX += step * this.facing;
                    byte stepY = (byte) (step + (Screen.frameCounter + this.jitter) % constantTable[18]);
                    if (Screen.frameCounter % constantTable[43] > constantTable[18]) {
                        this.posY += stepY * this.dirY;
                    }
                    // Unlike the other types, most kinds here pause in state constantTable[18]
                    // when they hit the leash, and only two switch to constantTable[16].
                    if (this.posX > this.clock + Actor.blockArray[this.kind].align) {
                        this.facing = constantTable[2];
                        if (this.kind != constantTable[4] && this.kind != constantTable[5]) {
                            this.state = constantTable[18];
                        } else {
                            this.state = constantTable[16];
                        }
                        this.cooldown = constantTable[1];
                    } else if (this.posX < this.clock - Actor.blockArray[this.kind].align) {
                        this.facing = constantTable[0];
                        if (this.kind != constantTable[4] && this.kind != constantTable[5]) {
                            this.state = constantTable[18];
                        } else {
                            this.state = constantTable[16];
                        }
                        this.cooldown = constantTable[1];
                    }
                    if (this.posY > this.frameCount + constantTable[47]) {
                        this.dirY = constantTable[2];
                    } else if (this.posY < this.frameCount - (constantTable[52] + Screen.frameCounter % constantTable[43])) {
                        this.dirY = constantTable[0];
                    }
                    // When the position is blocked, on late frames of the cycle the Y value is
                    // clamped and the state becomes constantTable[45]. dirY is reversed on every
                    // blocked tick.
                    if (Config.isBlocked(this.posX, this.posY, constantTable[18])) {
                        if (Screen.frameCounter % constantTable[43] > constantTable[17]) {
                            this.posY = Config.clampY(this.posY);
                            this.state = constantTable[45];
                            this.cooldown = constantTable[1];
                        }
                        this.dirY = constantTable[2];
                    }
                    if (!this.airborne) {
                        if (this.kind < constantTable[3]) {
                            // The two-frame flip here alternates with constantTable[12], not
                            // constantTable[1] as in the other types.
                            this.animIndex = ((Screen.frameCounter % constantTable[45] > constantTable[0]) ? constantTable[12] : constantTable[0]);
                        } else {
                            this.animIndex = getTableValue(Screen.frameCounter);
                        }
                    } else {
                        this.animIndex = Actor.blockArray[this.kind].flags[frameIndex];
                    }
                }
                // Case 5 has no return, so it falls into default, which only breaks.
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like updateWalking, but the goal is the attack target or the leader. The actor always turns
     * toward the goal, and a grounded actor plays no effect.
     */
    private void updateFollowing() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        if (this.cooldown == 0) {
            // With neither leader nor target, the goal is the point (constantTable[1],
            // constantTable[1]).
            int x = constantTable[1];
            int y = constantTable[1];
            if (this.parent != null) {
                x = this.parent.posX;
                y = this.parent.posY;
            }
            // This check runs second, so an attack target overrides the leader.
            if (this.attackTarget != null) {
                x = this.attackTarget.posX;
                y = this.attackTarget.posY;
            }
            animSlot = animationSet;
            this.facing = ((posX >= x) ? constantTable[1] : constantTable[0]);
            if (this.airborne) {
                this.frameIndex += constantTable[0];
                if (this.frameIndex >= Actor.blockArray[this.kind].palettes[animSlot].length) {
                    this.frameIndex = constantTable[1];
                    state = constantTable[18];
                    this.parent = null;
                    this.attackTarget = null;
                    this.cooldown = constantTable[1];
                    this.bounce = constantTable[1];
                }
                // The effect fires at length minus constantTable[18], a different frame from
                // updateWalking's trigger.
                if (this.frameIndex == Actor.blockArray[this.kind].palettes[animSlot].length - constantTable[18]) {
                    if (effectKind == 0) {
                        // effectId equal to constantTable[2] is replaced by effect
                        // constantTable[144].
                        Sfx.spawnAtOffset((effectId == constantTable[2]) ? constantTable[144] : (int) effectId, x, y, constantTable[0], (byte) ((facing == 0) ? constantTable[2] : constantTable[0]));
                    } else if (effectKind == constantTable[0] && effectId >= 0) {
                        AnimatedEffect.spawn(effectId, x, y, (byte) constantTable[0], (short) constantTable[2], (facing == 0) ? constantTable[2] : constantTable[0]);
                    }
                }
                animIndex = Actor.blockArray[this.kind].palettes[animationSet][frameIndex];
            }
            if (Actor.blockArray[this.kind].type != 0 && !this.frozen && !this.landed && !this.attacking) {
                this.posX += (x - this.posX) / constantTable[12];
            }
            if (posX > clock + blockArray[this.kind].align) {
                cooldown = constantTable[0];
            }
            if (posX < clock - blockArray[this.kind].align) {
                cooldown = constantTable[0];
            }
            return;
        }
        if (this.cooldown == constantTable[0]) {
            if (Actor.blockArray[this.kind].type != 0 && !this.frozen && !this.landed && !this.attacking) {
                this.posX += (clock - posX) / constantTable[45];
                this.posY += (frameCount - posY) / constantTable[45];
            }
            if (TrigTables.abs(clock - this.posX) < constantTable[17] && TrigTables.abs(frameCount - this.posY) < constantTable[17]) {
                this.state = constantTable[18];
                this.frameIndex = constantTable[1];
                this.cooldown = constantTable[1];
                this.bounce = constantTable[1];
            }
        }
    }

    // Unpacks the constant table: every four chars of the packed string form one int.
    private static void initConstants() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // Each char must fit in one byte, or its high bits overlap the neighbouring shifted byte.
        // For example, chars 0x00,0x00,0x01,0x02 give 0x0102, which is 258. Integer division drops
        // trailing chars when the length is not a multiple of four.
        int length = packedConstants.length();
        constantTable = new int[length / 4];
        for (int i2 = 0; i2 < constantTable.length; ++i2) {
            constantTable[i2] = (packedConstants.charAt(i2 * 4) << 24 | packedConstants.charAt(i2 * 4 + 1) << 16 | packedConstants.charAt(i2 * 4 + 2) << 8 | packedConstants.charAt(i2 * 4 + 3));
        }
    }

    /**
     * Returns a grounded actor whose tag, not kind, equals n, or null if there is none.
     */
    public static Actor findByType(int n) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        Actor actor;
        // The list is scanned from the end, so when several actors match, the one with the highest
        // index wins.
        for (int i = World.actors.size() - constantTable[0]; i >= 0; --i) {
            // Null entries and airborne actors are skipped, so an actor in the middle of an attack
            // sequence is never returned.
            if ((actor = (Actor) World.actors.elementAt(i)) != null && actor.tag == n && !actor.airborne) {
                return actor;
            }
        }
        return null;
    }

}
