/*
 * Models a game actor that has a spawn (home) point, a patrol range around it, and per-frame
 * movement and animation. It either wanders by its template's movement kind or approaches a
 * target, plays an effect, then walks back home. Every tuning value comes from the static
 * constants table, which initConstants unpacks from a string. That table must be filled before any
 * Actor is built, because field initializers and the constructor read it. Per-type data (kind,
 * speed level, range count, animation rows, frame data, images) lives in templates, indexed by
 * animState. setTarget or setLeader records what to approach; updateMove, updateChase and
 * updateBehavior then advance position, movePhase and animFrame on each call.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Actor extends ObjectLayer {
    public boolean attacking;
    /**
     * Read by updateBehavior when the actor is triggered; its direction, shifted left by
     * constants[12], becomes actionTimer, so it must be non-null then.
     */
    public Unit levelMap;
    /**
     * Row selector into the template's pixelRows; updateMove and updateChase copy it into flags2
     * before stepping frames.
     */
    private byte animSet;
    private ActorGroup group;
    /**
     * Vertical direction multiplier for posY; flipped at the top and bottom of the bob band around
     * homeY.
     */
    private int dirY;
    /**
     * Followed by kind-4 actors whose animState is at least constants[113]; its state and distance
     * decide speed and whether to head home.
     */
    public Unit target;
    private static int[] constants;
    private int animFrame;
    public boolean dirty;
    private static int guardValue;
    private int animIndex2;
    public short entityId;
    private static byte[][] byteTables;
    public static ObjectList overlays;
    public int homeY;
    public boolean active;
    public boolean triggered;
    private static String constantData;
    public int state;
    public short typeId;
    /**
     * Used as a sign multiplier in posX += step * facing, so its value sets both horizontal
     * direction and sprite orientation; the constants table must be loaded before this initializer
     * runs.
     */
    public int facing = constants[0];
    /**
     * homeX and homeY anchor the patrol range: templates[animState].count is the allowed
     * horizontal distance either side of homeX.
     */
    public int homeX;
    public boolean enabled;
    public int spawnIndex;
    // 0 while acting on a target, constants[0] while walking back home
    private int movePhase;
    /**
     * returnLeft and returnRight are kept across updates; once set they force facing toward home
     * on every later call until the target leaves the constants[0] / constants[44] states and both
     * are cleared.
     */
    private boolean returnLeft;
    public short attackType;
    public int posX;
    private int tickCount;
    private static long randomDelay;
    public int health;
    /**
     * Effect id passed to EffectManager.play or SpriteEffect.spawn on the firing frame.
     */
    private short cellIndex;
    /**
     * Index into templates; it selects the movement kind, speed, range, animation rows and images
     * for this actor.
     */
    public int animState;
    private int flags2;
    private ObjectList children;
    /**
     * One entry per animState; images are loaded lazily the first time any actor of that animState
     * is built.
     */
    public static ActorTemplate[] templates;
    public int posY;
    private byte animIndex;
    private Actor leader;
    /**
     * Chooses the effect on the firing frame: 0 plays through EffectManager, constants[0] spawns a
     * SpriteEffect only when cellIndex is non-negative.
     */
    private byte attackMode;
    public boolean blinking;
    private long lastTime;
    private int actionTimer;
    public boolean interactive;
    private int pauseTimer;
    /**
     * Chase point that takes precedence over leader in updateChase; cleared together with leader
     * when the action animation ends.
     */
    private Unit destination2;
    private boolean returnRight;
    /**
     * Static, so only the most recently built actor with animState constants[7] keeps its
     * Indicator here and as Indicator.owner.
     */
    private static Indicator indicator;
    public boolean airborne;
    private long animStartMs;
    public int counter;
    private Unit destination;
    private boolean persistent;

    /**
     * Builds an actor at its spawn point and records that point as home, so later return-home
     * logic measures from where it was created.
     */
    public Actor(short entityId, boolean enabled, boolean blinking, boolean interactive, boolean airborne,
            boolean attacking, int animState, int counter, int health, int typeId, int spawnIndex, short posX,
            short posY, byte state, byte attackType, boolean active, boolean persistent) {
        dirY = constants[0];
        children = new ObjectList();
        lastTime = 0L;
        animFrame = constants[1];
        dirty = constants[0] != 0;
        triggered = constants[1] != 0;
        animIndex = (byte) constants[2];
        tickCount = constants[1];
        this.enabled = enabled;
        this.blinking = blinking;
        this.interactive = interactive;
        this.airborne = airborne;
        this.attacking = attacking;
        this.counter = counter;
        this.entityId = entityId;
        this.animState = animState;
        this.health = health;
        this.typeId = (short) typeId;
        this.posX = posX;
        homeX = posX;
        this.posY = posY;
        homeY = posY;
        // Actors whose animState is one of constants[3] through constants[7] ignore the passed
        // state and start in constants[8].
        if (animState != constants[3] && animState != constants[4] && animState != constants[5]
                && animState != constants[6] && animState != constants[7]) {
            this.state = state;
        } else {
            this.state = constants[8];
        }
        this.spawnIndex = spawnIndex;
        this.attackType = (short) attackType;
        this.active = active;
        // Places the indicator constants[9] above the home point and adds it to the shared
        // overlays list so it is drawn separately from the actor.
        if (animState == constants[7]) {
            indicator = new Indicator(homeX, homeY - constants[9]);
            overlays.addElement(indicator);
            Indicator.owner = this;
        }
        // The image array is allocated only while null, so loadImages runs once per animState even
        // when many actors share it.
        if (templates[animState].images == null) {
            templates[animState].images = new Image[constants[1]];
            ResourceLoader.getInstance().loadImages(animState);
        }
        // randomDelay is static, so each construction redraws it for all actors.
        randomDelay = TrigTable.randomRange(constants[10], constants[11]);
        this.persistent = persistent;
    }

    /**
     * Starts an approach toward destination: movePhase and actionTimer go back to constants[1],
     * state becomes constants[12], and animFrame gets a starting value that depends on which group
     * animState falls in. The groups are tested in order and the first match wins; animState
     * values outside every group start at constants[1]. updateMove reads destination in phase 0,
     * so that phase needs this call first.
     */
    public void setTarget(Unit destination) {
        this.dirty = constants[0] != 0;
        this.destination = destination;
        this.movePhase = constants[1];
        this.actionTimer = constants[1];
        this.state = constants[12];
        if (this.animState != constants[19] && this.animState != constants[20]) {
            if (this.animState != constants[3] && this.animState != constants[21] && this.animState != constants[6] && this.animState != constants[4]) {
                if (this.animState != constants[107] && this.animState != constants[108] && this.animState != constants[109] && this.animState != constants[110]) {
                    if (this.animState == constants[5]) {
                        this.animFrame = constants[46];
                    } else if (this.animState != constants[25] && this.animState != constants[27] && this.animState != constants[28] && this.animState != constants[30] && this.animState != constants[29]) {
                        if (this.animState != constants[26] && this.animState != constants[33] && this.animState != constants[41]) {
                            if (this.animState == constants[40] || this.animState == constants[3] || this.animState == constants[5] || this.animState == constants[21] || this.animState == constants[4] || this.animState == constants[42]) {
                                // For these animStates the start frame depends on the global tick,
                                // so actors given targets on different ticks start out of step.
                                this.animFrame = getAnimValue(GameCanvasScreen.tick);
                            } else {
                                this.animFrame = constants[1];
                            }
                        } else {
                            this.animFrame = constants[45];
                        }
                    } else {
                        this.animFrame = constants[12];
                    }
                } else {
                    this.animFrame = constants[18];
                }
            } else {
                this.animFrame = constants[44];
            }
        } else {
            this.animFrame = constants[1];
        }

        // Clears the row selector; updateMove and updateChase set it again from animSet on their
        // next phase-0 step.
        this.flags2 = constants[1];
    }

    /**
     * Phase 0 approaches destination and plays the action animation, firing one effect on its last
     * frame; phase constants[0] eases back toward home. When the animation runs past its row,
     * state becomes constants[18] and the chase fields are cleared. The actor switches to the
     * return phase once it strays more than count from homeX.
     */
    private void updateMove() {
        int targetX;
        int targetY;
        if (this.movePhase == 0) {
            targetX = this.destination.posX;
            targetY = this.destination.posY;
            this.flags2 = this.animSet;
            // Only templates with a positive level turn to face the target: facing becomes
            // constants[1] when the actor is at or right of it, otherwise constants[0].
            if (templates[this.animState].level > 0) {
                this.facing = this.posX >= targetX ? constants[1] : constants[0];
            }

            if (this.active) {
                this.animFrame += constants[0];
                // The wrap check comes before the firing test and the row lookup, so animFrame is
                // a valid row index by the time it is read below.
                if (this.animFrame >= templates[this.animState].pixelRows[this.flags2].length) {
                    this.animFrame = constants[1];
                    this.state = constants[18];
                    this.leader = null;
                    this.destination2 = null;
                    this.movePhase = constants[1];
                    this.actionTimer = constants[1];
                }

                // The effect fires once per cycle, on the frame whose index is the row length
                // minus constants[0]; its direction byte is constants[2] when facing is 0,
                // otherwise constants[0].
                if (this.animFrame == templates[this.animState].pixelRows[this.flags2].length - constants[0]) {
                    if (this.attackMode == 0) {
                        EffectManager.play(this.cellIndex, targetX, targetY, constants[0], (byte) (this.facing == 0 ? constants[2] : constants[0]));
                    } else if (this.attackMode == constants[0] && this.cellIndex >= 0) {
                        SpriteEffect.spawn(this.cellIndex, targetX, targetY, (byte) constants[0], (short) constants[2], this.facing == 0 ? constants[2] : constants[0]);
                    }
                }

                this.animIndex2 = templates[this.animState].pixelRows[this.animSet][this.animFrame];
            } else {
                // An inactive actor plays the effect on every phase-0 call rather than once per
                // animation cycle.
                EffectManager.play(this.cellIndex, targetX, targetY, constants[0], (byte) (this.facing == 0 ? constants[2] : constants[0]));
            }

            if (templates[this.animState].kind != 0 && !this.blinking && !this.airborne && !this.attacking) {
                // Integer division closes a fixed fraction of the gap per call; were the divisor
                // 4, a gap of 10 would shrink by 2, and any gap smaller than the divisor yields no
                // movement.
                this.posX += (targetX - this.posX) / constants[12];
            }

            if (this.posX > this.homeX + templates[this.animState].count) {
                this.movePhase = constants[0];
            }

            if (this.posX < this.homeX - templates[this.animState].count) {
                this.movePhase = constants[0];
            }
        } else if (this.movePhase == constants[0]) {
            if (templates[this.animState].kind != 0 && !this.blinking && !this.airborne && !this.attacking) {
                this.posX += (this.homeX - this.posX) / constants[45];
                this.posY += (this.homeY - this.posY) / constants[45];
            }

            // Arrival uses a tolerance of constants[17] on both axes rather than exact equality,
            // because the fractional easing above can stop short of home.
            if (TrigTable.abs(this.homeX - this.posX) < constants[17] && TrigTable.abs(this.homeY - this.posY) < constants[17]) {
                this.state = constants[18];
                this.animFrame = constants[1];
                this.movePhase = constants[1];
                this.actionTimer = constants[1];
            }
        }

    }

    /**
     * Sets the point updateChase approaches when destination2 is null; it is cleared when the
     * action animation ends.
     */
    public void setLeader(Actor leader) {
        this.leader = leader;
    }

    /**
     * Idle movement, run only while GameLoop2.isActive() is false. A triggered actor is put into
     * state constants[0] with a timer taken from levelMap. Airborne actors then stop, and blinking
     * or attacking ones only reset their image index. All others move by their template's kind: 0
     * stays put, 1 to 3 patrol horizontally, 4 also bobs vertically or follows target, and 5 bobs
     * and reacts to blocked cells. Any exception ends the update silently, leaving whatever fields
     * were already changed.
     */
    private void updateBehavior() {
        try {
            if (!GameLoop2.isActive()) {
                if (this.triggered) {
                    this.state = constants[0];
                    this.actionTimer = this.levelMap.direction << constants[12];
                    this.movePhase = constants[112];
                    this.pauseTimer = constants[1];
                }

                if (this.airborne) {
                    return;
                }

                if (!this.blinking && !this.attacking) {
                    byte step;
                    int roll;
                    int speed;
                    int verticalSpeed;
                    byte verticalStep;
                    switch (templates[this.animState].kind) {
                        case 0:
                            if (this.animState == constants[21]) {
                                this.state = constants[16];
                            }

                            this.animIndex2 = constants[1];
                            break;
                        case 1:
                        case 2:
                        case 3:
                            step = templates[this.animState].level;
                            // With level equal to constants[0], the whole update is skipped on
                            // ticks where tick % constants[18] equals constants[0]. Faster levels
                            // add entityId % constants[18] so same-type actors drift apart, and
                            // slower nonzero levels lose constants[0] on those ticks.
                            if (step == constants[0]) {
                                if (GameCanvasScreen.tick % constants[18] == constants[0]) {
                                    return;
                                }
                            } else if (step > constants[18]) {
                                step += this.entityId % constants[18];
                            } else if (GameCanvasScreen.tick % constants[18] == constants[0] && templates[this.animState].level != 0) {
                                step -= constants[0];
                            }

                            this.posX += step * this.facing;
                            // A random roll can pause the patrol: when it equals count /
                            // constants[12], state becomes constants[18] and the time is stored in
                            // animStartMs.
                            roll = TrigTable.randomRange(constants[1], templates[this.animState].count);
                            if (roll == templates[this.animState].count / constants[12]) {
                                this.state = constants[18];
                                this.animStartMs = System.currentTimeMillis();
                            }

                            // Reaching either edge of the range reverses facing; animStates
                            // constants[3] and constants[6] also switch to state constants[16] and
                            // reset movePhase.
                            if (this.posX > this.homeX + templates[this.animState].count) {
                                this.facing = constants[2];
                                if (this.animState == constants[3] || this.animState == constants[6]) {
                                    this.state = constants[16];
                                    this.movePhase = constants[1];
                                }
                            } else if (this.posX < this.homeX - templates[this.animState].count) {
                                this.facing = constants[0];
                                if (this.animState == constants[3] || this.animState == constants[6]) {
                                    this.state = constants[16];
                                    this.movePhase = constants[1];
                                }
                            }

                            // Inactive actors pick an image from the tick instead of the template
                            // data: below constants[3] they alternate between constants[1] and
                            // constants[0], others use getTableValue.
                            if (!this.active) {
                                if (this.animState < constants[3]) {
                                    this.animIndex2 = GameCanvasScreen.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                                } else {
                                    this.animIndex2 = getTableValue(GameCanvasScreen.tick);
                                }
                                break;
                            }

                            this.animIndex2 = templates[this.animState].data[this.animFrame];
                            break;
                        case 4:
                            if (this.animState < constants[113]) {
                                step = (byte) (templates[this.animState].level + this.entityId % constants[18]);
                                this.posX += step * this.facing;
                                // Vertical steps happen only on ticks where tick % constants[43]
                                // exceeds constants[18], and never for animStates constants[114]
                                // through constants[117].
                                if (GameCanvasScreen.tick % constants[43] > constants[18] && this.animState != constants[114] && this.animState != constants[115] && this.animState != constants[116] && this.animState != constants[117]) {
                                    this.animIndex = (byte) constants[2];
                                    this.posY += step * this.dirY;
                                }

                                if (this.posX > this.homeX + templates[this.animState].count) {
                                    this.facing = constants[2];
                                    if (this.animState == constants[4] || this.animState == constants[5]) {
                                        this.state = constants[16];
                                    }

                                    this.movePhase = constants[1];
                                } else if (this.posX < this.homeX - templates[this.animState].count) {
                                    this.facing = constants[0];
                                    if (this.animState == constants[4] || this.animState == constants[5]) {
                                        this.state = constants[16];
                                    }

                                    this.movePhase = constants[1];
                                }

                                if (this.posY > this.homeY + constants[47]) {
                                    this.dirY = constants[2];
                                } else if (this.posY < this.homeY - (constants[52] + GameCanvasScreen.tick % constants[43])) {
                                    this.dirY = constants[0];
                                }

                                if (this.active) {
                                    this.animIndex2 = templates[this.animState].data[this.animFrame];
                                } else if (this.animState < constants[3]) {
                                    this.animIndex2 = GameCanvasScreen.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                                } else {
                                    this.animIndex2 = getTableValue(GameCanvasScreen.tick);
                                }
                            } else if (this.target != null) {
                                speed = templates[this.animState].level;
                                verticalSpeed = templates[this.animState].level;
                                // Speed rises by constants[18] while the target is outside the
                                // constants[0] and constants[44] states and farther away than
                                // count.
                                if (this.target.state != constants[0] && this.target.state != constants[44] && distance(this.posX, this.posY, this.target.posX, this.target.posY) > templates[this.animState].count) {
                                    speed = (byte) (templates[this.animState].level + constants[18]);
                                }

                                step = (byte) (speed + this.entityId % constants[18]);
                                verticalStep = (byte) (verticalSpeed + this.entityId % constants[18]);
                                if (this.target.state != constants[0] && this.target.state != constants[44]) {
                                    this.returnRight = constants[1] != 0;
                                    this.returnLeft = constants[1] != 0;
                                    if (this.posX > this.homeX + templates[this.animState].count) {
                                        this.facing = constants[2];
                                        if (this.animState == constants[4] || this.animState == constants[5]) {
                                            this.state = constants[16];
                                        }

                                        this.movePhase = constants[1];
                                    } else if (this.posX < this.homeX - templates[this.animState].count) {
                                        this.facing = constants[0];
                                        if (this.animState == constants[4] || this.animState == constants[5]) {
                                            this.state = constants[16];
                                        }

                                        this.movePhase = constants[1];
                                    }
                                } else if (this.posX - this.homeX >= templates[this.animState].count) {
                                    this.returnLeft = constants[0] != 0;
                                    this.returnRight = constants[1] != 0;
                                } else if (this.homeX - this.posX >= templates[this.animState].count) {
                                    this.returnRight = constants[0] != 0;
                                    this.returnLeft = constants[1] != 0;
                                }

                                if (this.returnLeft) {
                                    this.facing = constants[2];
                                }

                                if (this.returnRight) {
                                    this.facing = constants[0];
                                }

                                this.posX += step * this.facing;
                                if (GameCanvasScreen.tick % constants[43] > constants[18] && this.animState != constants[114] && this.animState != constants[115] && this.animState != constants[116] && this.animState != constants[117]) {
                                    this.animIndex = (byte) constants[2];
                                    this.posY += verticalStep * this.dirY;
                                }

                                if (this.posY > this.homeY + constants[47]) {
                                    this.dirY = constants[2];
                                } else if (this.posY < this.homeY - (constants[52] + GameCanvasScreen.tick % constants[43])) {
                                    this.dirY = constants[0];
                                }

                                // In this branch an active actor keeps its previous animIndex2.
                                if (!this.active) {
                                    if (this.animState < constants[3]) {
                                        this.animIndex2 = GameCanvasScreen.tick % constants[45] > constants[0] ? constants[1] : constants[0];
                                    } else {
                                        this.animIndex2 = getTableValue(GameCanvasScreen.tick);
                                    }
                                }
                            }
                            break;
                        case 5:
                            step = (byte) (templates[this.animState].level + this.entityId % constants[18]);
                            this.posX += step * this.facing;
                            // The vertical step adds (tick + entityId) % constants[18], so bob
                            // speed varies per actor and per frame.
                            verticalStep = (byte) (step + (GameCanvasScreen.tick + this.entityId) % constants[18]);
                            if (GameCanvasScreen.tick % constants[43] > constants[18]) {
                                this.posY += verticalStep * this.dirY;
                            }

                            if (this.posX > this.homeX + templates[this.animState].count) {
                                this.facing = constants[2];
                                if (this.animState == constants[4] || this.animState == constants[5]) {
                                    this.state = constants[16];
                                } else {
                                    this.state = constants[18];
                                }

                                this.movePhase = constants[1];
                            } else if (this.posX < this.homeX - templates[this.animState].count) {
                                this.facing = constants[0];
                                if (this.animState == constants[4] || this.animState == constants[5]) {
                                    this.state = constants[16];
                                } else {
                                    this.state = constants[18];
                                }

                                this.movePhase = constants[1];
                            }

                            if (this.posY > this.homeY + constants[47]) {
                                this.dirY = constants[2];
                            } else if (this.posY < this.homeY - (constants[52] + GameCanvasScreen.tick % constants[43])) {
                                this.dirY = constants[0];
                            }

                            // On a blocked cell the actor always turns to dirY constants[2]; on
                            // ticks where tick % constants[43] exceeds constants[17] it also snaps
                            // posY through Session.clampY, enters state constants[45] and resets
                            // movePhase.
                            if (Session.isBlocked(this.posX, this.posY, constants[18])) {
                                if (GameCanvasScreen.tick % constants[43] > constants[17]) {
                                    this.posY = Session.clampY(this.posY);
                                    this.state = constants[45];
                                    this.movePhase = constants[1];
                                }

                                this.dirY = constants[2];
                            }

                            if (!this.active) {
                                if (this.animState < constants[3]) {
                                    // Unlike the other kinds, the inactive toggle here alternates
                                    // between constants[12] and constants[0].
                                    this.animIndex2 = GameCanvasScreen.tick % constants[45] > constants[0] ? constants[12] : constants[0];
                                } else {
                                    this.animIndex2 = getTableValue(GameCanvasScreen.tick);
                                }
                            } else {
                                this.animIndex2 = templates[this.animState].data[this.animFrame];
                            }
                    }
                } else {
                    this.animIndex2 = constants[1];
                }
            }
        } catch (Exception ignored) {
            return;
        }

    }

    /**
     * Works like updateMove, except that the approach point is leader's position, overridden by
     * destination2 when both are set, or (constants[1], constants[1]) when neither is. Facing is
     * updated for every template, the effect fires on the frame at row length minus constants[18],
     * and an inactive actor neither fires nor changes its image.
     */
    private void updateChase() {
        int targetX;
        int targetY;
        if (this.movePhase == 0) {
            targetX = constants[1];
            targetY = constants[1];
            if (this.leader != null) {
                targetX = this.leader.posX;
                targetY = this.leader.posY;
            }

            if (this.destination2 != null) {
                targetX = this.destination2.posX;
                targetY = this.destination2.posY;
            }

            this.flags2 = this.animSet;
            this.facing = this.posX >= targetX ? constants[1] : constants[0];
            if (this.active) {
                this.animFrame += constants[0];
                if (this.animFrame >= templates[this.animState].pixelRows[this.flags2].length) {
                    this.animFrame = constants[1];
                    this.state = constants[18];
                    this.leader = null;
                    this.destination2 = null;
                    this.movePhase = constants[1];
                    this.actionTimer = constants[1];
                }

                if (this.animFrame == templates[this.animState].pixelRows[this.flags2].length - constants[18]) {
                    if (this.attackMode == 0) {
                        // A cellIndex of constants[2] is replaced by constants[144] for
                        // EffectManager only; SpriteEffect still requires a non-negative
                        // cellIndex.
                        EffectManager.play(this.cellIndex == constants[2] ? constants[144] : this.cellIndex, targetX, targetY, constants[0], (byte) (this.facing == 0 ? constants[2] : constants[0]));
                    } else if (this.attackMode == constants[0] && this.cellIndex >= 0) {
                        SpriteEffect.spawn(this.cellIndex, targetX, targetY, (byte) constants[0], (short) constants[2], this.facing == 0 ? constants[2] : constants[0]);
                    }
                }

                this.animIndex2 = templates[this.animState].pixelRows[this.flags2][this.animFrame];
            }

            if (templates[this.animState].kind != 0 && !this.blinking && !this.airborne && !this.attacking) {
                this.posX += (targetX - this.posX) / constants[12];
            }

            if (this.posX > this.homeX + templates[this.animState].count) {
                this.movePhase = constants[0];
            }

            if (this.posX < this.homeX - templates[this.animState].count) {
                this.movePhase = constants[0];
            }
        } else if (this.movePhase == constants[0]) {
            if (templates[this.animState].kind != 0 && !this.blinking && !this.airborne && !this.attacking) {
                // Return easing divides the gap by constants[45] on both axes, so homing speed is
                // independent of the approach divisor constants[12].
                this.posX += (this.homeX - this.posX) / constants[45];
                this.posY += (this.homeY - this.posY) / constants[45];
            }

            if (TrigTable.abs(this.homeX - this.posX) < constants[17] && TrigTable.abs(this.homeY - this.posY) < constants[17]) {
                this.state = constants[18];
                this.animFrame = constants[1];
                this.movePhase = constants[1];
                this.actionTimer = constants[1];
            }
        }

    }

    // Each constant is packed as four consecutive chars of constantData, high byte first.
    private static void initConstants() {
        // Example: chars with values 0, 0, 1, 2 give (1 << 8) | 2 = 258. Trailing chars beyond a
        // multiple of four are dropped by the division, and a char above 255 would overlap the
        // bits of its neighbour, since the parts are joined with OR.
        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];

        for (int index = 0; index < count; ++index) {
            constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
        }

    }

    /**
     * Scans World.entities from the end, starting at size minus constants[0], and returns the
     * first inactive actor whose typeId matches, so later entries win; null entries are skipped.
     * It returns null when no entry matches, and every non-null entry must be an Actor for the
     * cast to succeed.
     */
    public static Actor findByType(int typeId) {
        int index = World.entities.size() - constants[0];

        Actor actor;
        do {
            if (index < 0) {
                return null;
            }

            actor = (Actor) World.entities.elementAt(index);
            --index;
        } while (actor == null || actor.typeId != typeId || actor.active);

        return actor;
    }
}
