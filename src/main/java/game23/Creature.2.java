/*
 * Tracks one creature's position, home point, facing, state and animation counters, and moves it
 * each tick by one of three private update routines. setDestination starts an approach toward
 * altTarget, which updateMovement then runs. updateFollowing runs the same approach-and-return
 * cycle toward chaseTarget or lastTarget, and updateBehavior handles the free movement chosen by
 * the sprite's kind. Every number the code compares or assigns comes from the static constants
 * table, which initConstants unpacks from marker; sprite size, kind and frame rows come from the
 * shared spriteDefs entry selected by index. findByType searches the shared World.entities list
 * for an uncontrolled creature of a given subType.
 */
package game23;

import javax.microedition.lcdui.Image;

/**
 * Per-instance fields hold position and counters; constants, spriteDefs, effectList, lifeBar and
 * baseValue are static and shared by every creature.
 */
public final class Creature extends EntityList {
    /**
     * When true, the approach and return steps leave the position unchanged, and updateBehavior
     * only resets the frame.
     */
    public boolean blocked;
    /**
     * Read by updateBehavior when active is set: its facing, shifted left by constants[12], seeds
     * accumulator, so it must be non-null for active creatures.
     */
    public Unit home;
    /**
     * Copied into frameIndex at the start of every approach tick; both select a row of frameData,
     * so the value must name an existing row.
     */
    private byte animIndex;        // row of the attack animation in frameData
    private Companion companion;
    /**
     * Flipped between constants[0] and constants[2] at the edges of the vertical band in kinds 4
     * and 5, then multiplied into the vertical step.
     */
    private int verticalDir;       // vertical step sign while bobbing
    /**
     * Used only by kind 4 sprites at or above index constants[113]: with no leader they do not
     * move at all, and the leader's state and distance set speed and turning.
     */
    public Unit leader;
    /**
     * Every numeric choice in the class is read from here by position; it must be filled by
     * initConstants before the first Creature is built, because the facing initializer and the
     * constructor already read it.
     */
    private static int[] constants;
    /**
     * Position within the current animation row; reset to constants[1] when an attack row finishes
     * or the creature arrives back home.
     */
    private int animFrame;
    public boolean dirty;
    private static int guard;
    /**
     * Frame number picked by the update routines each tick, taken from frameData, data, readTable
     * or a two-value blink.
     */
    private int frame;
    public short id;
    private static byte[][] spriteTables;
    /**
     * Shared list; the constructor appends the life-bar zone to it.
     */
    public static SyncVector effectList;
    /**
     * Set once from the starting position; patrol ranges and the vertical band are measured from
     * the home point, and the return phase eases back to it.
     */
    public int homeY;
    public boolean controlled;
    public boolean active;
    private static String marker;  // packed source of constants, four chars per value
    public int state;
    public short subType;
    /**
     * Multiplied into every horizontal step, so the two values assigned to it (constants[0] and
     * constants[2]) act as the two walking directions.
     */
    public int facing = Creature.constants[0];
    public int homeX;
    public boolean living;
    public int spawnIndex;
    /**
     * Selects the half of updateMovement and updateFollowing that runs: 0 approaches the target,
     * constants[0] returns home.
     */
    private int phase;
    /**
     * Latches set in the leader branch once the creature is far enough from home; while true they
     * force facing every tick until the leader's state makes the code clear them.
     */
    private boolean bounceLeft;
    public short attackPower;
    public int posX;
    private int baseIndex;
    /**
     * Static, so each new Creature overwrites the random value drawn by the one built before it.
     */
    private static long baseValue;
    public int health;
    private short attackType;
    public int index;
    private int frameIndex;
    private SyncVector localEffects;
    public static MapData[] spriteDefs;
    public int posY;
    private byte bobPhase;
    /**
     * Target for updateFollowing; lastTarget is read after it, so when both are set lastTarget's
     * position is used.
     */
    private Creature chaseTarget;
    private byte attackFlag;
    public boolean airborne;
    private long actionTime;
    private int accumulator;
    public boolean downed;
    private int animTimer;
    private Unit lastTarget;
    private boolean bounceRight;
    /**
     * A single shared zone: each creature with index constants[7] replaces it and registers itself
     * as Zone.anchor.
     */
    private static Zone lifeBar;
    public boolean chained;
    private long spawnTime;
    public int speed;
    /**
     * Set by setDestination; updateMovement reads its position on every approach tick, so it must
     * be non-null while phase is 0.
     */
    private Unit altTarget;
    private boolean dying;

    /**
     * Copies the spawn parameters and records the start point as the home point. posX and posY
     * arrive as shorts and widen to int, so home coordinates start within short range.
     */
    public Creature(short id, boolean living, boolean airborne, boolean downed, boolean chained, boolean blocked,
                    int index, int speed, int health, int subType, int spawnIndex, short posX,
                    short posY, byte state, byte attackPower, boolean controlled, boolean dying) {
        // Defaults are set first; dirty and active become booleans by comparing table entries with
        // zero.
        verticalDir = Creature.constants[0];
        localEffects = new SyncVector();
        actionTime = 0L;
        animFrame = Creature.constants[1];
        dirty = Creature.constants[0] != 0;
        active = Creature.constants[1] != 0;

        this.bobPhase = (byte) Creature.constants[2];
        this.baseIndex = Creature.constants[1];
        this.living = living;
        this.airborne = airborne;
        this.downed = downed;
        this.chained = chained;
        this.blocked = blocked;
        this.speed = speed;
        this.id = id;
        this.index = index;
        this.health = health;
        this.subType = (short) subType;
        this.posX = posX;
        this.homeX = posX;
        this.posY = posY;
        this.homeY = posY;

        // These five indices always start in state constants[8], whatever state argument is
        // passed.
        if (index == Creature.constants[3] || index == Creature.constants[4]
                || index == Creature.constants[5] || index == Creature.constants[6]
                || index == Creature.constants[7]) {
            this.state = Creature.constants[8];
        } else {
            this.state = state;
        }

        this.spawnIndex = spawnIndex;
        this.attackPower = (short) attackPower;
        this.controlled = controlled;

        if (index == Creature.constants[7]) {
            // The zone sits above home by constants[9] on the y axis; adding it to effectList and
            // setting Zone.anchor ties it to this creature.
            lifeBar = new Zone(homeX, homeY - Creature.constants[9]);
            effectList.addElement(lifeBar);
            Zone.anchor = this;
        }

        // Image slots for a sprite index are allocated only by the first creature of that index,
        // and the same branch sends the index through PacketSender; later creatures of that index
        // skip both steps.
        if (spriteDefs[index].images == null) {
            spriteDefs[index].images = new Image[Creature.constants[1]];
            PacketSender.getInstance().sendShortB(index);
        }

        // Drawn from the range given by constants[10] and constants[11] and stored in the static
        // field.
        baseValue = FastTrig.randomRange(Creature.constants[10], Creature.constants[11]);
        this.dying = dying;
    }

    /**
     * Starts an approach: dirty is set from the table, altTarget is stored, phase and accumulator
     * go to constants[1] and state to constants[12], and the first animation frame is chosen by
     * index. Groups are tested in order, so an index listed in more than one group takes the first
     * match. For example, constants[3] matches the second test and never reaches the later group
     * that also lists it. frameIndex is cleared at the end.
     */
    public final void setDestination(Unit altTarget) {
        this.dirty = Creature.constants[0] != 0;
        this.altTarget = altTarget;
        this.phase = Creature.constants[1];
        this.accumulator = Creature.constants[1];
        this.state = Creature.constants[12];

        // These two indices start at frame constants[1] before any other group is checked.
        if (this.index == Creature.constants[19] || this.index == Creature.constants[20]) {
            this.animFrame = Creature.constants[1];
        } else {
            if (this.index == Creature.constants[3] || this.index == Creature.constants[21]
                    || this.index == Creature.constants[6] || this.index == Creature.constants[4]) {
                this.animFrame = Creature.constants[44];
            } else if (this.index == Creature.constants[107] || this.index == Creature.constants[108]
                    || this.index == Creature.constants[109] || this.index == Creature.constants[110]) {
                this.animFrame = Creature.constants[18];
            } else if (this.index == Creature.constants[5]) {
                this.animFrame = Creature.constants[46];
            } else if (this.index == Creature.constants[25] || this.index == Creature.constants[27]
                    || this.index == Creature.constants[28] || this.index == Creature.constants[30]
                    || this.index == Creature.constants[29]) {
                this.animFrame = Creature.constants[12];
            } else if (this.index == Creature.constants[26] || this.index == Creature.constants[33]
                    || this.index == Creature.constants[41]) {
                this.animFrame = Creature.constants[45];
            } else if (this.index == Creature.constants[40] || this.index == Creature.constants[3]
                    || this.index == Creature.constants[5] || this.index == Creature.constants[21]
                    || this.index == Creature.constants[4] || this.index == Creature.constants[42]) {
                // The starting frame is derived from the global frame counter, so these creatures
                // begin at a point in their animation that depends on the tick.
                this.animFrame = frameValue(GameScreen.frameCounter);
            } else {
                this.animFrame = Creature.constants[1];
            }
        }

        this.frameIndex = Creature.constants[1];
    }

    /**
     * One tick of the approach-and-return cycle toward altTarget. In phase 0 the creature may face
     * the target and plays or spawns its attack. It then closes part of the horizontal gap and
     * switches to the return phase once it leaves homeX ± width. In the return phase it eases
     * toward home and, once it is within constants[17] on both axes, it resets to state
     * constants[18].
     */
    private void updateMovement() {
        int moveThreshold;
        int animSpeed;

        if (this.phase == 0) {
            int targetX = this.altTarget.posX;
            int targetY = this.altTarget.posY;
            // Keeping frameIndex equal to animIndex means the length check below and the frame
            // lookup read the same row.
            this.frameIndex = this.animIndex;

            // Only sprites with a positive height turn; facing becomes constants[1] when the
            // creature is at or right of the target, and constants[0] otherwise.
            if (spriteDefs[this.index].height > 0) {
                this.facing = this.posX >= targetX ? Creature.constants[1] : Creature.constants[0];
            }

            if (this.controlled) {
                // Step through the attack animation; the hit fires on its last frame
                animSpeed = Creature.constants[0];
                this.animFrame += animSpeed;

                if (this.animFrame >= spriteDefs[this.index].frameData[this.frameIndex].length) {
                    this.animFrame = Creature.constants[1];
                    this.state = Creature.constants[18];
                    this.chaseTarget = null;
                    this.lastTarget = null;
                    this.phase = Creature.constants[1];
                    this.accumulator = Creature.constants[1];
                }

                // The hit frame is the row length minus the step: with an 8-frame row and a step
                // of s, the effect spawns on the tick when animFrame equals 8 − s.
                moveThreshold = spriteDefs[this.index].frameData[this.frameIndex].length - animSpeed;

                if (this.animFrame == moveThreshold) {
                    // attackFlag picks the effect: 0 uses Renderer.spawnAt, while constants[0]
                    // uses SpriteEffect.spawn only for a non-negative attackType; any other
                    // combination spawns nothing.
                    if (this.attackFlag == 0) {
                        Renderer.spawnAt(
                                this.attackType,
                                targetX, targetY,
                                Creature.constants[0],
                                (byte)(this.facing == 0 ? Creature.constants[2] : Creature.constants[0])
                        );
                    } else if (this.attackFlag == Creature.constants[0] && this.attackType >= 0) {
                        SpriteEffect.spawn(
                                this.attackType,
                                targetX,
                                targetY,
                                (byte)Creature.constants[0],
                                (short)Creature.constants[2],
                                this.facing == 0 ? Creature.constants[2] : Creature.constants[0]
                        );
                    }
                }

                this.frame = spriteDefs[this.index].frameData[this.animIndex][this.animFrame];
            } else {
                // Uncontrolled creatures have no animation to time the hit, so the effect is
                // spawned on every phase‑0 tick.
                Renderer.spawnAt(
                        this.attackType,
                        targetX, targetY,
                        Creature.constants[0],
                        (byte)(this.facing == 0 ? Creature.constants[2] : Creature.constants[0])
                );
            }

            // Only sprites of a nonzero kind move, and only when not airborne, chained or blocked.
            // Integer division truncates toward zero: with dx = 7 and a divisor of 2 the step is
            // 3, and once |dx| is below the divisor the step is 0.
            if (spriteDefs[this.index].kind != 0 && this.airborne == false && this.chained == false
                    && this.blocked == false) {
                int dx = targetX - this.posX;
                this.posX += (dx / Creature.constants[12]);
            }

            // Leaving the range on either side starts the return phase. With homeX 100 and width
            // 30, posX 131 or 69 triggers it, while 130 and 70 do not.
            if (this.posX > this.homeX + spriteDefs[this.index].width) {
                this.phase = Creature.constants[0];
            }

            if (this.posX < this.homeX - spriteDefs[this.index].width) {
                this.phase = Creature.constants[0];
            }

        } else if (this.phase == Creature.constants[0]) {
            if (spriteDefs[this.index].kind != 0 && this.airborne == false && this.chained == false
                    && this.blocked == false) {
                // Each tick covers the remaining gap divided by constants[45], so steps shrink
                // near home; the truncated step may never close the last few units, which is why
                // arrival uses the constants[17] tolerance.
                this.posX += (this.homeX - this.posX) / Creature.constants[45];
                this.posY += (this.homeY - this.posY) / Creature.constants[45];
            }

            // Arrival needs both axes inside the tolerance; then state, frame, phase and
            // accumulator are reset together.
            if (FastTrig.abs(this.homeX - this.posX) < Creature.constants[17]
                    && FastTrig.abs(this.homeY - this.posY) < Creature.constants[17]) {
                this.state = Creature.constants[18];
                this.animFrame = Creature.constants[1];
                this.phase = Creature.constants[1];
                this.accumulator = Creature.constants[1];
            }
        }

    }

    /**
     * Sets the creature that updateFollowing approaches; updateFollowing clears it when the attack
     * row finishes.
     */
    public final void setChaseTarget(Creature chaseTarget) {
        this.chaseTarget = chaseTarget;
    }

    /**
     * Per-tick free movement, run only when GameLoop.isIdle() returns false. An active creature
     * first enters state constants[0] with phase constants[112]. Chained creatures then do
     * nothing, and airborne or blocked ones only reset their frame. The rest move by sprite kind:
     * 0 stands still, 1–3 walk horizontally, 4 walks with a vertical bob or follows a leader, and
     * 5 drifts and may settle on the map. Any exception thrown inside is caught and ignored, so
     * that tick's remaining steps are skipped.
     */
    private void updateBehavior() {
        try {
            if (!GameLoop.isIdle()) {
                if (this.active) {
                    this.state = Creature.constants[0];
                    this.accumulator = this.home.facing << Creature.constants[12];
                    this.phase = Creature.constants[112];
                    this.animTimer = Creature.constants[1];
                }

                // A chained creature keeps both its position and its frame here.
                if (this.chained) { } else if (this.airborne || this.blocked) {
                    this.frame = Creature.constants[1];
                } else {
                    switch (spriteDefs[this.index].kind) {
                        case 0:
                            // Kind 0 never moves; one index is also pushed into state
                            // constants[16] every tick.
                            if (this.index == Creature.constants[21]) {
                                this.state = Creature.constants[16];
                            }
                            this.frame = Creature.constants[1];
                            break;

                        case 1:
                        case 2:
                        case 3:
                            // The base step is the sprite's height field.
                            byte speed = spriteDefs[this.index].height;
                            int maxIndex = Creature.constants[18];

                            // Three cases. A height of constants[0] returns early on ticks where
                            // frameCounter % constants[18] equals constants[0], so the creature
                            // moves only on other ticks. A height above constants[18] adds id %
                            // constants[18], which spreads speeds across creatures of one sprite.
                            // Otherwise the step drops by constants[0] on that same subset of
                            // ticks.
                            if (speed == Creature.constants[0]) {
                                if (GameScreen.frameCounter % maxIndex == Creature.constants[0]) { return; }
                            } else if (speed > maxIndex) {
                                speed += (byte)(this.id % maxIndex);
                            } else if (GameScreen.frameCounter % maxIndex == Creature.constants[0] && spriteDefs[this.index].height != 0) {
                                speed -= (byte)(Creature.constants[0]);
                            }

                            this.posX += (int)speed * this.facing;
                            // Random stop: when the value drawn between constants[1] and width
                            // equals width / constants[12], the creature enters state
                            // constants[18] and records spawnTime.
                            if (FastTrig.randomRange(Creature.constants[1], spriteDefs[this.index].width) == spriteDefs[this.index].width / Creature.constants[12]) {
                                this.state = Creature.constants[18];
                                this.spawnTime = System.currentTimeMillis();
                            }

                            // Past homeX ± width the creature turns back without being clamped;
                            // two indices also switch to state constants[16] and reset phase.
                            if (this.posX > this.homeX + spriteDefs[this.index].width) {
                                this.facing =  Creature.constants[2];
                                if (this.index == Creature.constants[3] || this.index == Creature.constants[6]) {
                                    this.state = Creature.constants[16];
                                    this.phase = Creature.constants[1];
                                }
                            } else if (this.posX < this.homeX - spriteDefs[this.index].width) {
                                this.facing = Creature.constants[0];
                                if (this.index == Creature.constants[3] || this.index == Creature.constants[6]) {
                                    this.state = Creature.constants[16];
                                    this.phase = Creature.constants[1];
                                }
                            }

                            // Uncontrolled creatures below index constants[3] blink between two
                            // frames by frameCounter % constants[45], and others use readTable;
                            // controlled ones show data[animFrame].
                            if (!this.controlled) {
                                if (this.index < Creature.constants[3]) {
                                    this.frame = (GameScreen.frameCounter % Creature.constants[45] > Creature.constants[0] ? Creature.constants[1] : Creature.constants[0]);
                                } else {
                                    this.frame = readTable(GameScreen.frameCounter);
                                }
                            } else {
                                this.frame = spriteDefs[this.index].data[this.animFrame];
                            }
                            break;

                        case 4:
                            // Below index constants[113] the creature patrols on its own; at or
                            // above it, it moves only when leader is set.
                            if (this.index < Creature.constants[113]) {
                                // The step is height plus id % constants[18], cast to byte: height
                                // 2, id 7 and a modulus of 3 give 3.
                                byte walkStep = (byte)(spriteDefs[this.index].height + this.id % Creature.constants[18]);
                                this.posX += walkStep * this.facing;
                                // The bob is applied only on ticks where frameCounter %
                                // constants[43] exceeds constants[18], never for the four excluded
                                // indices, and each bob sets bobPhase to constants[2].
                                if (GameScreen.frameCounter % Creature.constants[43] > Creature.constants[18] && this.index != Creature.constants[114] && this.index != Creature.constants[115] && this.index != Creature.constants[116] && this.index != Creature.constants[117]) {
                                    this.bobPhase = (byte) Creature.constants[2];
                                    this.posY += walkStep * this.verticalDir;
                                }

                                if (this.posX > this.homeX + spriteDefs[this.index].width) {
                                    this.facing =  Creature.constants[2];
                                    if (this.index == Creature.constants[4] || this.index == Creature.constants[5]) {
                                        this.state = Creature.constants[16];
                                    }

                                    this.phase = Creature.constants[1];
                                } else if (this.posX < this.homeX - spriteDefs[this.index].width) {
                                    this.facing = Creature.constants[0];
                                    if (this.index == Creature.constants[4] || this.index == Creature.constants[5]) {
                                        this.state = Creature.constants[16];
                                    }

                                    this.phase = Creature.constants[1];
                                }

                                // verticalDir flips to constants[2] beyond homeY + constants[47]
                                // and to constants[0] past the other bound. That bound subtracts
                                // frameCounter % constants[43], so the band's far edge shifts from
                                // tick to tick.
                                if (this.posY > this.homeY + Creature.constants[47]) {
                                    this.verticalDir = Creature.constants[2];
                                } else if (this.posY < this.homeY - (Creature.constants[52] + (GameScreen.frameCounter % Creature.constants[43]))) {
                                    this.verticalDir = Creature.constants[0];
                                }

                                if (this.controlled) {
                                    this.frame = spriteDefs[this.index].data[this.animFrame];
                                } else {
                                    if (this.index < Creature.constants[3]) {
                                        this.frame = (GameScreen.frameCounter % Creature.constants[45] > Creature.constants[0]) ? Creature.constants[1] : Creature.constants[0];
                                    } else {
                                        this.frame = readTable(GameScreen.frameCounter);
                                    }
                                }

                            } else if (this.leader != null) {
                                // Both speeds start from the same height, but only walkHeight
                                // receives the catch-up boost below.
                                byte walkHeight = spriteDefs[this.index].height;
                                byte flyHeight = spriteDefs[this.index].height;
                                // Speed up while the leader is active and out of reach
                                if (this.leader.state != Creature.constants[0] && this.leader.state != Creature.constants[44]
                                        && distance(this.posX, this.posY, this.leader.posX, this.leader.posY) > spriteDefs[this.index].width) {
                                    // The boost of constants[18] applies only while the distance
                                    // to the leader exceeds the sprite's width.
                                    walkHeight += Creature.constants[18];
                                }

                                byte walkSpeed = (byte)(walkHeight + this.id % Creature.constants[18]);
                                byte flySpeed = (byte)(flyHeight + this.id % Creature.constants[18]);

                                // While the leader is in a state other than constants[0] and
                                // constants[44], the latches are reset and the usual turn-around
                                // at homeX ± width applies. Otherwise, being width or more from
                                // home sets the latches from the table, and a true latch then
                                // forces facing below.
                                if (this.leader.state != Creature.constants[0] && this.leader.state != Creature.constants[44]) {
                                    this.bounceRight = Creature.constants[1] != 0;
                                    this.bounceLeft = Creature.constants[1] != 0;
                                    if (this.posX > this.homeX + spriteDefs[this.index].width) {
                                        this.facing = Creature.constants[2];
                                        if (this.index == Creature.constants[4] || this.index == Creature.constants[5]) {
                                            this.state = Creature.constants[16];
                                        }

                                        this.phase = Creature.constants[1];
                                    } else if (this.posX < this.homeX - spriteDefs[this.index].width) {
                                        this.facing = Creature.constants[0];
                                        if (this.index == Creature.constants[4] || this.index == Creature.constants[5]) {
                                            this.state = Creature.constants[16];
                                        }

                                        this.phase = Creature.constants[1];
                                    }
                                } else if (this.posX - this.homeX >= spriteDefs[this.index].width) {
                                    this.bounceLeft = Creature.constants[0] != 0;
                                    this.bounceRight = Creature.constants[1] != 0;
                                } else if (this.homeX - this.posX >= spriteDefs[this.index].width) {
                                    this.bounceRight = Creature.constants[0] != 0;
                                    this.bounceLeft = Creature.constants[1] != 0;
                                }

                                if (this.bounceLeft == true) {
                                    this.facing = Creature.constants[2];
                                }

                                // This check runs after the bounceLeft check, so if both latches
                                // are true, bounceRight decides facing.
                                if (this.bounceRight == true) {
                                    this.facing = Creature.constants[0];
                                }

                                // flySpeed uses the unboosted height, so catching up speeds only
                                // the horizontal motion.
                                this.posX += walkSpeed * this.facing;
                                if (GameScreen.frameCounter % Creature.constants[43] > Creature.constants[18] && this.index != Creature.constants[114] && this.index != Creature.constants[115] && this.index != Creature.constants[116] && this.index != Creature.constants[117]) {
                                    this.bobPhase = (byte) Creature.constants[2];
                                    this.posY += flySpeed * this.verticalDir;
                                }

                                if (this.posY > this.homeY + Creature.constants[47]) {
                                    this.verticalDir = Creature.constants[2];
                                } else if (this.posY < this.homeY - (Creature.constants[52] + (GameScreen.frameCounter % Creature.constants[43]))) {
                                    this.verticalDir = Creature.constants[0];
                                }

                                if (!this.controlled) {
                                    if (this.index < Creature.constants[3]) {
                                        this.frame = (GameScreen.frameCounter % Creature.constants[45] > Creature.constants[0] ? Creature.constants[1] : Creature.constants[0]);
                                    } else {
                                        this.frame = readTable(GameScreen.frameCounter);
                                    }
                                }
                            }
                            break;

                        case 5:
                            // The drift step is height plus id % constants[18]. The vertical step
                            // also adds (frameCounter + id) % constants[18], which varies it
                            // between ticks and between creatures.
                            byte boatSpeed = (byte)(spriteDefs[this.index].height + this.id % Creature.constants[18]);
                            this.posX += boatSpeed * this.facing;
                            byte boatFloat = (byte)(boatSpeed + (GameScreen.frameCounter + this.id) % Creature.constants[18]);

                            if (GameScreen.frameCounter % Creature.constants[43] > Creature.constants[18]) {
                                this.posY += boatFloat * this.verticalDir;
                            }

                            // Unlike the other kinds, reaching an edge always changes state here:
                            // constants[16] for two indices and constants[18] for all others.
                            if (this.posX > this.homeX + spriteDefs[this.index].width) {
                                this.facing = Creature.constants[2];
                                if (this.index == Creature.constants[4] || this.index == Creature.constants[5]) {
                                    this.state = Creature.constants[16];
                                } else {
                                    this.state = Creature.constants[18];
                                }

                                this.phase = Creature.constants[1];
                            } else if (this.posX < this.homeX - spriteDefs[this.index].width) {
                                this.facing =  Creature.constants[0];
                                if (this.index == Creature.constants[4] || this.index == Creature.constants[5]) {
                                    this.state = Creature.constants[16];
                                } else {
                                    this.state = Creature.constants[18];
                                }

                                this.phase = Creature.constants[1];
                            }

                            if (this.posY > this.homeY + Creature.constants[47]) {
                                this.verticalDir = Creature.constants[2];
                            } else if (this.posY < this.homeY - (Creature.constants[52] + (GameScreen.frameCounter % Creature.constants[43]))) {
                                this.verticalDir = Creature.constants[0];
                            }

                            // On a map collision verticalDir is forced to constants[2]. On ticks
                            // where frameCounter % constants[43] exceeds constants[17], posY is
                            // also passed through Map.alignToTile and the creature enters state
                            // constants[45] with phase reset.
                            if (Map.collides(this.posX, this.posY, Creature.constants[18])) {
                                if (GameScreen.frameCounter % Creature.constants[43] > Creature.constants[17]) {
                                    this.posY = Map.alignToTile(this.posY);
                                    this.state = Creature.constants[45];
                                    this.phase = Creature.constants[1];
                                }

                                this.verticalDir = Creature.constants[2];
                            }

                            if (!this.controlled) {
                                if (this.index < Creature.constants[3]) {
                                    // The blink here alternates between constants[12] and
                                    // constants[0], not constants[1] and constants[0] as in the
                                    // other kinds.
                                    this.frame = (GameScreen.frameCounter % Creature.constants[45] > Creature.constants[0] ? Creature.constants[12] : Creature.constants[0]);
                                } else {
                                    this.frame = readTable(GameScreen.frameCounter);
                                }
                            } else {
                                this.frame = spriteDefs[this.index].data[this.animFrame];
                            }
                    }
                }
            }
        } catch (Exception e) {}

    }

    /**
     * The same two-phase cycle as updateMovement, aimed at chaseTarget or lastTarget. Facing is
     * always updated, nothing is spawned or animated when the creature is uncontrolled, and the
     * hit is timed a fixed constants[18] frames before the row ends.
     */
    private void updateFollowing() {
        int targetX;
        int targetY;
        int animSpeed;
        int moveThreshold;

        if (this.phase == 0) {
            // With neither target set, the target point stays at (constants[1], constants[1]), and
            // the creature still faces and moves toward it.
            targetX = Creature.constants[1];
            targetY = Creature.constants[1];

            if (this.chaseTarget != null) {
                targetX = this.chaseTarget.posX;
                targetY = this.chaseTarget.posY;
            }

            if (this.lastTarget != null) {
                targetX = this.lastTarget.posX;
                targetY = this.lastTarget.posY;
            }

            this.frameIndex = this.animIndex;
            // Unlike updateMovement, the turn does not depend on the sprite's height.
            this.facing = this.posX >= targetX ? Creature.constants[1] : Creature.constants[0];

            if (this.controlled) {
                // Step through the attack animation; the hit fires near its end
                animSpeed = Creature.constants[0];
                this.animFrame += animSpeed;

                if (this.animFrame >= spriteDefs[this.index].frameData[this.frameIndex].length) {
                    this.animFrame = Creature.constants[1];
                    this.state = Creature.constants[18];
                    this.chaseTarget = null;
                    this.lastTarget = null;
                    this.phase = Creature.constants[1];
                    this.accumulator = Creature.constants[1];
                }

                // The offset is constants[18], not the step size: a 10-frame row with an offset of
                // 2 fires the hit when animFrame reaches 8.
                moveThreshold = spriteDefs[this.index].frameData[this.frameIndex].length - Creature.constants[18];

                if (this.animFrame == moveThreshold) {
                    if (this.attackFlag == 0) {
                        Renderer.spawnAt(
                                (this.attackType == Creature.constants[2]) ? Creature.constants[144] : (int) this.attackType,
                                targetX, targetY,
                                Creature.constants[0],
                                (byte)(this.facing == 0 ? Creature.constants[2] : Creature.constants[0])
                        );
                    } else if (this.attackFlag == Creature.constants[0] && this.attackType >= 0) {
                        SpriteEffect.spawn(
                                this.attackType,
                                targetX,
                                targetY,
                                (byte)Creature.constants[0],
                                (short)Creature.constants[2],
                                this.facing == 0 ? Creature.constants[2] : Creature.constants[0]
                        );
                    }
                }

                this.frame = spriteDefs[this.index].frameData[this.animIndex][this.animFrame];
            }

            if (spriteDefs[this.index].kind != 0 && this.airborne == false && this.chained == false
                    && this.blocked == false) {
                int dx = targetX - this.posX;
                this.posX += (dx / Creature.constants[12]);
            }

            if (this.posX > this.homeX + spriteDefs[this.index].width) {
                this.phase = Creature.constants[0];
            }

            if (this.posX < this.homeX - spriteDefs[this.index].width) {
                this.phase = Creature.constants[0];
            }

        } else if (this.phase == Creature.constants[0]) {
            // The return phase is the same as in updateMovement: ease toward home by constants[45]
            // and finish within constants[17] on both axes.
            if (spriteDefs[this.index].kind != 0 && this.airborne == false && this.chained == false
                    && this.blocked == false) {
                this.posX += (this.homeX - this.posX) / Creature.constants[45];
                this.posY += (this.homeY - this.posY) / Creature.constants[45];
            }

            if (FastTrig.abs(this.homeX - this.posX) < Creature.constants[17]
                    && FastTrig.abs(this.homeY - this.posY) < Creature.constants[17]) {
                this.state = Creature.constants[18];
                this.animFrame = Creature.constants[1];
                this.phase = Creature.constants[1];
                this.accumulator = Creature.constants[1];
            }
        }

    }

    /**
     * Builds constants from marker. Each group of four chars is combined as c0<<24 | c1<<16 |
     * c2<<8 | c3, so a string of length n yields n/4 values and any one to three trailing chars
     * are ignored. For example, chars with values 0, 0, 1 and 44 give 256 + 44 = 300. It must run
     * before anything reads constants.
     */
    private static void initConstants() {
        String encoded = Creature.marker;
        int count = encoded.length() / 4;
        Creature.constants = new int[count];

        for (int i = 0; i < count; i++) {
           Creature.constants[i] = encoded.charAt(i * 4) << 24
                 | encoded.charAt(i * 4 + 1) << 16
                 | encoded.charAt(i * 4 + 2) << 8
                 | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Walks World.entities from size − constants[0] down to 0 and returns the first non-null entry
     * whose subType equals type and that is not controlled, so the match at the highest position
     * wins. It returns null when none matches. Each element is cast to Creature, so the list must
     * hold only creatures.
     */
    public static Creature findByType(int type) {

        for (int i = World.entities.size() - Creature.constants[0]; i >= 0; i--) {
           Creature creature;
           if ((creature = (Creature)World.entities.elementAt(i)) != null
              && creature.subType == type && !creature.controlled) {
              return creature;
           }
        }

        return null;
     }

}
