/*
 * Advances one actor by a single game tick. updateBehavior first checks that blockArray holds
 * sprite data for the actor's kind and that state is non-zero, then runs a state machine on state.
 * Its cases move the actor under a vertical speed that grows each tick, with sideways drift, and
 * wait on timers. Other cases approach a target (the anchor Player or the owner tile), strike it
 * through applyDamage, Sfx effects or Missile.spawn, then ease back to the home point held in
 * clock and frameCount. The fields cooldown, bounce and frameIndex are shared between cases and
 * mean something different in each, so a change to how one case uses them must be checked against
 * the others. After the switch the actor runs postUpdate, may be removed from World.actors, and
 * then calls tick with its new state.
 */
package game21;

public final class Actor extends EntityList {
    /**
     * Selects the branch of the switch in updateBehavior. Zero makes the actor inactive, so
     * nothing runs that tick. Values 1 to 9 have cases. Any other non-zero value runs no case but
     * still reaches postUpdate, the removal check and tick.
     */
    public int state;
    private static int guardValue;

    /**
     * Holds every threshold, kind id, state number, divisor and image index used here, always read
     * by position. The facing initializer indexes it, so it must be filled before the first Actor
     * is constructed or construction throws a NullPointerException.
     */
    private static int[] constantTable;

    /**
     * Divided by constantTable[18] to place strike effects at the actor's leading edge: added to
     * posX when the anchor is to the right, subtracted when it is to the left.
     */
    public int halfWidth;
    /**
     * Divided by constantTable[18] and subtracted from posY to raise some strike effects above the
     * actor's position.
     */
    public int capacity;
    /**
     * Horizontal position. It is compared against World.xMin and World.xMax scaled by
     * constantTable[47], so it lives in the scaled space, not in tile units.
     */
    public int posX;
    public int posY;

    /**
     * Written every approach tick in state 3 (constantTable[0] when the target lies to the right,
     * otherwise constantTable[2]). It is then used as a multiplier for missile spawn offsets and
     * cast to byte as the mirroring argument of one Sfx call.
     */
    public int facing = constantTable[0];
    /**
     * Only its sign is read. A negative value sends state 3 down the approach-and-strike path;
     * zero or positive hands state 3 to updateStaticAttack.
     */
    private short moveDir;
    /**
     * Index into blockArray. It must be in range for that array, because the gate at the top of
     * updateBehavior reads blockArray[kind] before any other check.
     */
    public int kind;

    public boolean dirty;

    /**
     * Serves as the home y coordinate. The return phase of state 3 eases posY toward it, and state
     * 6 drops posY onto it. One effect group also uses it as a vertical base.
     */
    public int frameCount;
    /**
     * Cursor into the per-kind flags array or a palettes row. Each path wraps it to
     * constantTable[1] once it reaches the length of the sequence it is reading. Paths share the
     * cursor, so a switch between sequences carries over the old position.
     */
    private int frameIndex;
    /**
     * Image index picked each tick. On the next tick a grounded actor is only updated if this
     * index is inside blockArray[kind].images and that slot is non-null, so an out-of-range value
     * halts the actor until something else changes it.
     */
    private int animIndex;
    private int animStep;

    /**
     * When non-null, its activeStage decides the horizontal drift rule in state 1 in place of
     * Player.getInstance().
     */
    public static Player     overlay;
    /**
     * Per-kind sprite and behaviour data indexed by kind. images, flags and palettes supply
     * animation frames; type selects movement rules and align sets the horizontal band around the
     * home x.
     */
    public static Sprite2[] blockArray;
    /**
     * A non-null value, or an align of zero for the kind, is required before the state machine
     * runs at all.
     */
    private SyncVector helperB;
    /**
     * Milliseconds that must pass after lastHitTime before state 2 may end its wait.
     */
    private static long cooldownMs;
    private int cooldown2;
    /**
     * Its meaning depends on the state. In states 1 and 6 it is the vertical speed added to posY
     * each tick. In states 2 and 4 it is a tick counter. In state 3 zero marks the approach phase
     * and constantTable[0] marks the return phase.
     */
    private int cooldown;
    /**
     * Horizontal speed added to posX in state 1. In state 3 it counts approach ticks, and
     * exceeding constantTable[54] forces the strike.
     */
    private int bounce;
    /**
     * Ticks left before a flagged tile can reverse the vertical speed again. This keeps an actor
     * that still overlaps the tile from flipping its speed back on the next tick.
     */
    private int counter;
    /**
     * Chooses the state 3 target. Zero uses the anchor's position and constantTable[0] uses the
     * owner tile's col and row. Any other value leaves the target at constantTable[1] on both
     * axes.
     */
    private int animSlot;
    /**
     * Either this or attackTarget being non-null makes state 3 delegate entirely to updateLinked.
     */
    private Actor parent;
    private Player attackTarget;
    /**
     * Tile target used when animSlot equals constantTable[0]. Reaching it sets its visible flag;
     * otherwise it is passed to Missile.spawnTargeted.
     */
    private TileInfo owner;
    /**
     * Millisecond timestamp. Two kinds stay in state 1 until more than 1200 ms have passed since
     * this value.
     */
    private long bigValue;

    /**
     * Together with landed and attacking, this blocks the eased moves of state 3. frozen alone
     * also blocks the vertical follow. State 1 clears all of them.
     */
    public boolean frozen;
    public boolean airborne;
    public boolean landed;
    public boolean attacking;
    public boolean hasBuff;
    /**
     * When set while health is at or below zero, the actor removes itself from World.actors at the
     * end of its tick.
     */
    private boolean dirty2;
    /**
     * Player struck in state 3 when animSlot is zero, so it must be non-null on that path. A null
     * anchor forces three kinds into state constantTable[8]. Deferred damage clears it.
     */
    private Player anchor;
    /**
     * Home x coordinate. State 3 eases posX back toward it, and the band of blockArray[kind].align
     * around it limits how far an approach may go.
     */
    public int clock;
    /**
     * Passed unchanged, with attackY, to every applyDamage and Missile.spawn call.
     */
    public int attackX;
    public int attackY;

    /**
     * Assigned constantTable[1] != 0 after each strike. When it reads true on a later tick whose
     * state is not constantTable[12], the anchor receives one deferred applyDamage and is
     * released.
     */
    public boolean dropped;

    /**
     * Missile type for grounded ranged shots. Airborne shots use extra instead, and an extra above
     * zero also notifies BaseTask.onRemoved when the actor is removed.
     */
    public short missileKind;
    public short extra;
    public static SyncVector elements;

    /**
     * At or below zero it forces state constantTable[0] each tick, unless jitter equals
     * constantTable[2]. Leaving the world refills it from getFrameSet().size.
     */
    public int health;
    /**
     * Per-actor offset folded into timing thresholds by the % operator. Java keeps the sign of the
     * left operand, so a negative jitter lowers a threshold (for example -7 % 5 is -2).
     */
    public short jitter;
    private long lastHitTime;

	/**
	 * Called once per tick. It computes whether the actor is active, applies anchor and
	 * deferred-damage rules, dispatches on state, and then calls postUpdate, removal and tick. The
	 * out-of-bounds reset in state 1 returns early and skips that tail.
	 */
	public final void updateBehavior() {
	    if (guardValue != guardValue) {
	        int value = guardValue;
	    }

	    // only actors with usable sprite data and a non-zero state are updated
	    int active;
	    // The checks run in this order so each later test can index safely: kind slot, then images
	    // array, then the range and slot of animIndex. Airborne actors skip the image tests and
	    // depend only on state.
	    if (blockArray[this.kind] == null) {
	        active = constantTable[1];
	    } else if (blockArray[this.kind].images == null) {
	        active = constantTable[1];
	    } else if (!this.airborne) {
	        if (this.animIndex >= blockArray[this.kind].images.length) {
	            active = constantTable[1];
	        } else if (blockArray[this.kind].images[this.animIndex] == null) {
	            active = constantTable[1];
	        } else {
	            active = this.state != 0 ? constantTable[0] : constantTable[1];
	        }
	    } else {
	        active = this.state != 0 ? constantTable[0] : constantTable[1];
	    }
	    // Everything below, including postUpdate, removal and tick, runs only for an active actor,
	    // so an inactive actor is left completely unchanged.
	    if (active != 0) {
	        // Three kinds cannot act without an anchor, so losing it forces them into state
	        // constantTable[8] before the switch reads state.
	        if (this.anchor == null && (this.kind == constantTable[3] || this.kind == constantTable[4] || this.kind == constantTable[5])) {
	            this.state = constantTable[8];
	        }
	        // Actors whose kind has a non-zero align need helperB before any state logic runs.
	        if (this.helperB != null || blockArray[this.kind].align == 0) {
	            // Applies a hit that an earlier strike left pending. It is held back while state
	            // equals constantTable[12]. The anchor is cleared afterwards, so the damage lands
	            // once per strike.
	            if (this.state != constantTable[12] && this.dropped) {
	                if (this.anchor != null) {
	                    this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
	                    this.anchor = null;
	                }
	                this.dropped = constantTable[1] != 0;
	            }
	            // Out-of-health actors are sent to state constantTable[0] every tick until health
	            // rises or jitter equals constantTable[2].
	            if (this.health <= 0 && this.jitter != constantTable[2]) {
	                this.state = constantTable[0];
	            }
                switch (this.state) {
                    // Vertical motion with drift. Flags are cleared, speed grows by
                    // constantTable[0] each tick and is added to posY. With an increment k
                    // starting from zero speed, after n ticks the speed is n·k and the total move
                    // is k·n(n+1)/2.
                    case 1:
                        this.hasBuff = constantTable[1] != 0;
                        this.frozen = constantTable[1] != 0;
                        this.dirty = constantTable[1] != 0;
                        this.landed = constantTable[1] != 0;
                        this.attacking = constantTable[1] != 0;

                        // These two kinds only wait here. They are held until more than 1200 ms
                        // pass since bigValue, and they skip all motion while waiting.
                        if (this.kind == constantTable[13] || this.kind == constantTable[14]) {
                            if (System.currentTimeMillis() - this.bigValue > 1200) { this.state = constantTable[1]; }
                            break;
                        }

                        this.cooldown+=constantTable[0]; this.posY+=this.cooldown;
                        // The drift rule depends on the active page priority. Above
                        // constantTable[15], every constantTable[16]th frame a bounce above
                        // constantTable[0] gains constantTable[17] and one below constantTable[2]
                        // loses it. Otherwise, every constantTable[18]th frame, it moves by
                        // constantTable[0] the other way. Values in between are left alone.
                        if (overlay != null) {
                            if (overlay.activeStage != null) {
                                if (overlay.activeStage.activePage.priority > constantTable[15]) {
                                    if (Screen.frameCounter % constantTable[16] == 0) {
                                        if (this.bounce > constantTable[0]) { this.bounce+=constantTable[17]; }
                                        else if (this.bounce < constantTable[2]) { this.bounce-=constantTable[17]; }
                                    }
                                } else {
                                    if (Screen.frameCounter % constantTable[18] == 0) {
                                        if (this.bounce > constantTable[0]) { this.bounce-=constantTable[0]; }
                                        else if (this.bounce < constantTable[2]) { this.bounce+=constantTable[0]; }
                                    }
                                }
                            }
                        } else {
                            // Same rule as the overlay branch, applied through
                            // Player.getInstance(), so both copies must be kept in step. With no
                            // instance or no stage, bounce keeps its value.
                            if (((Player.getInstance() != null) && (Player.getInstance().activeStage != null))) {
                                if (Player.getInstance().activeStage.activePage.priority > constantTable[15]) {
                                    if (Screen.frameCounter % constantTable[16] == 0) {
                                        if (this.bounce > constantTable[0]) { this.bounce+=constantTable[17]; }
                                        else if (this.bounce < constantTable[2]) { this.bounce-=constantTable[17]; }
                                    }
                                } else {
                                    if (Screen.frameCounter % constantTable[18] == 0) {
                                        if (this.bounce > constantTable[0]) { this.bounce-=constantTable[0]; }
                                        else if (this.bounce < constantTable[2]) { this.bounce+=constantTable[0]; }
                                    }
                                }
                            }
                        }

                        // Drift is applied even on ticks where bounce did not change, so a
                        // non-zero bounce keeps moving the actor sideways every tick.
                        this.posX+=this.bounce;

                        // Picks the image for this phase by kind groups. The first matching group
                        // wins. The fallback chooses between two images by airborne.
                        if (this.kind == constantTable[19] || this.kind == constantTable[20]) {
                            this.animIndex = constantTable[44];
                        } else if (this.kind == constantTable[3] || this.kind == constantTable[21] || this.kind == constantTable[6] || this.kind == constantTable[4] || this.kind == constantTable[22] || this.kind == constantTable[23]) {
                            this.animIndex = constantTable[46];
                        } else if (this.kind == constantTable[24] || this.kind == constantTable[25] || this.kind == constantTable[26] || this.kind == constantTable[27] || this.kind == constantTable[28] || this.kind == constantTable[29] || this.kind == constantTable[30]) {
                            this.animIndex = constantTable[45];
                        } else if (this.kind == constantTable[31] || this.kind == constantTable[32]) {
                            this.animIndex = constantTable[44];
                        } else if (this.kind == constantTable[5]) {
                            this.animIndex = constantTable[8];
                        } else if (this.kind == constantTable[33] || this.kind == constantTable[34] || this.kind == constantTable[35] || this.kind == constantTable[36] || this.kind == constantTable[37] || this.kind == constantTable[38] || this.kind == constantTable[39]) {
                            this.animIndex = constantTable[12];
                        } else if (this.kind == constantTable[40]) {
                            this.animIndex = constantTable[16];
                        } else if (this.kind == constantTable[41]) {
                            this.animIndex = constantTable[17];
                        } else if (this.kind == constantTable[42]) {
                            this.animIndex = constantTable[43];
                        } else {
                            if (this.airborne) { this.animIndex = constantTable[43]; }
                            else { this.animIndex = constantTable[18]; }
                        }
                        // Bounds are World tile limits scaled by constantTable[47]. posY is tested
                        // only against yLimit, and posX against both xMin and xMax.
                        if (this.posY > World.yLimit*constantTable[47] || this.posX < World.xMin*constantTable[47] || this.posX > World.xMax*constantTable[47]) {
                            // left the world bounds: reset and skip the rest of this tick
                            this.cooldown = constantTable[1]; this.bounce = constantTable[1];
                            this.posX = this.posY = constantTable[1]; this.health = getFrameSet().size;

                            this.state = constantTable[1];
                            // Kinds below constantTable[3] restart at image constantTable[1];
                            // others take lookup(Screen.frameCounter).
                            this.animIndex = (this.kind < constantTable[3]) ? constantTable[1] : lookup(Screen.frameCounter);
                            this.cooldown2 = constantTable[1];

                            return;
                        }

                        // The mask test needs every bit of constantTable[18] set in the tile
                        // flags. A speed above constantTable[45] becomes constantTable[48]; any
                        // other speed is negated, so a speed of 3 becomes -3.
                        if (this.counter == 0) { // reverse vertical speed on contact with a flagged tile
                            if ((Config.tileFlags(this.posX, this.posY) & constantTable[18]) == constantTable[18]) {
                                this.cooldown = this.cooldown > constantTable[45] ? constantTable[48] : -this.cooldown; this.counter = constantTable[49];
                            }
                        }
                        // Counts down the lockout set above, one per tick, until it reaches zero
                        // and tile contact is tested again.
                        if (this.counter > 0) { this.counter-=constantTable[0]; }

                        break;
                    // Timed wait before state constantTable[17]. Airborne kinds above
                    // constantTable[20] loop through their flags sequence; the rest choose images
                    // by blockArray[kind].type.
                    case 2:
                        this.cooldown2 = constantTable[1];
                        if (this.airborne && this.kind > constantTable[20]) {
                            // A kind without a flags sequence ends the tick here with only
                            // cooldown2 reset; its wait counter does not advance.
                            if (blockArray[this.kind].flags == null) { break; }
                            this.cooldown+=constantTable[0];
                            // The sequence advances one step every constantTable[18]th frame and
                            // wraps to the start once it passes the end.
                            if (Screen.frameCounter % constantTable[18] == 0) { this.frameIndex+=constantTable[0]; }
                            if (this.frameIndex >= blockArray[this.kind].flags.length) { this.frameIndex = constantTable[1]; }
                            this.animIndex = blockArray[this.kind].flags[this.frameIndex];
                            // The wait lasts more than constantTable[43] plus the signed jitter
                            // remainder, and also needs cooldownMs elapsed since lastHitTime. The
                            // counter is reset only when both hold.
                            if (this.cooldown > constantTable[43] + (this.jitter % constantTable[43])) {
                                if ((System.currentTimeMillis() - (this.lastHitTime + cooldownMs)) >= 0) {
                                    this.state = constantTable[17];
                                    this.cooldown = constantTable[1];
                                }
                            }
                            break;
                        }
                        // Types 0 to 3 share one timed branch, types 4 and 5 another; other types
                        // only reset cooldown2.
                        switch (blockArray[this.kind].type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if (this.kind == constantTable[19] || this.kind == constantTable[20]){
                                    this.animIndex = constantTable[0];
                                } else if (this.kind == constantTable[31] || this.kind == constantTable[5] || this.kind == constantTable[21] || this.kind == constantTable[6] || this.kind == constantTable[4] || this.kind == constantTable[22] || this.kind == constantTable[25] || this.kind == constantTable[26] || this.kind == constantTable[32] || this.kind == constantTable[27]) {
                                    this.animIndex = constantTable[0];
                                } else if (this.kind == constantTable[3] || this.kind == constantTable[4]) {
                                    this.animIndex = constantTable[44];
                                } else {
                                    if (this.kind == constantTable[42]) {
                                        this.animIndex = constantTable[45];
                                    } else {
                                        int currentKind = this.kind;
                                        this.animIndex = constantTable[1];
                                    }
                                }
                                // Unlike the airborne path, the counter is not reset on leaving.
                                // State constantTable[17] starts with whatever count this left.
                                this.cooldown+=constantTable[0];
                                if (this.cooldown > constantTable[43] + (this.jitter % constantTable[43])) {
                                    if ((System.currentTimeMillis() - (this.lastHitTime + cooldownMs)) >= 0) { this.state = constantTable[17]; }
                                }
                                if (this.airborne) {
                                    // Airborne actors blink between two images, choosing
                                    // constantTable[1] when frameCounter modulo constantTable[50]
                                    // exceeds constantTable[0].
                                    this.animIndex = ((Screen.frameCounter % constantTable[50]) > constantTable[0]) ? constantTable[1] : constantTable[0];
                                }
                                break;
                            case 4:
                            case 5:
                                if (!this.airborne) {
                                    // Grounded kinds below constantTable[3] toggle by frameCounter
                                    // modulo constantTable[45]; higher kinds take
                                    // getTableValue(Screen.frameCounter). Airborne ones reuse the
                                    // current flags step.
                                    this.animIndex = this.kind < constantTable[3] ? ((Screen.frameCounter % constantTable[45]) > constantTable[0] ? constantTable[1] : constantTable[0]) : getTableValue(Screen.frameCounter);
                                } else {
                                    this.animIndex = blockArray[this.kind].flags[this.frameIndex];
                                }
                                this.cooldown+=constantTable[0];
                                // Here the wait is only the jitter remainder modulo
                                // constantTable[12], with no time check, so it can be much shorter
                                // than in the other branch.
                                if (this.cooldown > (this.jitter % constantTable[12])) { this.state = constantTable[17]; }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Approach, strike and return. Linked actors delegate, negative moveDir runs
                    // the approach here, and other actors go to updateStaticAttack.
                    case 3:
                        if (this.parent != null || attackTarget != null) {
                            updateLinked();
                            break;
                        }
                        if (this.moveDir < 0) {
                            // Airborne kinds above constantTable[20] with palettes animate from
                            // palette rows instead of images. Row constantTable[1] is used near
                            // the target, row constantTable[0] elsewhere.
                            if (this.airborne && this.kind > constantTable[20]) {
                                if (blockArray[this.kind].palettes == null) { break; }
                                // Approach phase. Finishing whichever palette row is playing sets
                                // cooldown to constantTable[0], which moves the actor into the
                                // return phase on the next tick.
                                if (this.cooldown == 0) {
                                    int targetX = constantTable[1], targetY = constantTable[1];

                                    // animSlot zero dereferences anchor without a null check, so
                                    // this path needs a live anchor.
                                    if (this.animSlot == 0)                      { targetX = this.anchor.posX; targetY = this.anchor.posY; }
                                    else if (this.animSlot == constantTable[0])  { targetX = this.owner.col; targetY = this.owner.row; }

                                    if (Screen.frameCounter % constantTable[18] == 0 ) { this.frameIndex+=constantTable[0]; }

                                    // Near means close on either axis: x within constantTable[51]
                                    // or y within constantTable[43].
                                    if (MathUtil.abs(targetX - this.posX) < constantTable[51] || MathUtil.abs(targetY - this.posY) < constantTable[43]) {
                                        if (this.frameIndex >= blockArray[this.kind].palettes[constantTable[1]].length) { this.cooldown = constantTable[0]; this.frameIndex = constantTable[1]; }
                                        this.animIndex = blockArray[this.kind].palettes[constantTable[1]][this.frameIndex];
                                    } else {
                                        if (this.frameIndex >= blockArray[this.kind].palettes[constantTable[0]].length) { this.cooldown = constantTable[0]; this.frameIndex = constantTable[1]; }
                                        this.animIndex = blockArray[this.kind].palettes[constantTable[0]][this.frameIndex];
                                    }

                                    break;
                                }
                                // Return phase. Each axis moves by its gap divided by
                                // constantTable[45]. Integer division rounds toward zero, so a gap
                                // smaller than the divisor yields no step; arrival is judged by
                                // the separate threshold constantTable[17].
                                if (this.cooldown == constantTable[0]) {
                                    if (blockArray[this.kind].type != 0 && !this.frozen && ! this.landed && ! this.attacking) {
                                        this.posX+=(this.clock-this.posX)/constantTable[45];
                                        this.posY+=(this.frameCount-this.posY)/constantTable[45];
                                    }
                                    if ((MathUtil.abs(this.clock - this.posX) < constantTable[17]) && (MathUtil.abs(this.frameCount - this.posY) < constantTable[17])) {
                                        // Arrival hands the actor to state constantTable[18] with
                                        // its frame cursor, phase flag and step count cleared.
                                        this.state = constantTable[18];
                                        this.frameIndex = constantTable[1];
                                        this.cooldown = constantTable[1];
                                        this.bounce = constantTable[1];
                                    }
                                }
                                break;
                            }

                            // Grounded approach image, chosen by kind group. As above, the first
                            // group that matches wins.
                            if (this.kind == constantTable[19] || this.kind == constantTable[20]) {
                                this.animIndex = constantTable[44];
                            } else if (this.kind == constantTable[21] || this.kind == constantTable[6] || this.kind == constantTable[4]) {
                                this.animIndex = constantTable[44];
                            } else if (this.kind == constantTable[5]) {
                                this.animIndex = constantTable[46];
                            } else if (this.kind == constantTable[22] || this.kind == constantTable[25] || this.kind == constantTable[26] || this.kind == constantTable[32] || this.kind == constantTable[31] || this.kind == constantTable[28] || this.kind == constantTable[29] || this.kind == constantTable[30]) {
                                this.animIndex = constantTable[12];
                            } else if (this.kind == constantTable[7]) {
                                this.animIndex = constantTable[12];
                            } else if (this.kind == constantTable[41]) {
                                this.animIndex = constantTable[45];
                            } else if (this.kind == constantTable[40] || this.kind == constantTable[3] || this.kind == constantTable[5] || this.kind == constantTable[21] || this.kind == constantTable[4] || this.kind == constantTable[42]) {
                                // These kinds animate from frameIndexFor(Screen.frameCounter)
                                // rather than from a fixed index.
                                this.animIndex = frameIndexFor(Screen.frameCounter);
                            } else {
                                // Default toggle. On odd phases type constantTable[17] shows
                                // constantTable[12] and other types show constantTable[1];
                                // otherwise constantTable[0] is shown.
                                this.animIndex = ((Screen.frameCounter % constantTable[45]) > constantTable[0]) ? ((blockArray[this.kind].type == constantTable[17]) ? constantTable[12] : constantTable[1]) : constantTable[0];
                            } if (this.cooldown == 0) {
                                int targetX = constantTable[1], targetY = constantTable[1];

                                if (this.animSlot == 0)                     { targetX = this.anchor.posX; targetY = this.anchor.posY; }
                                else if (this.animSlot == constantTable[0]) { targetX = this.owner.col;   targetY = this.owner.row;    }

                                // Close on x by either threshold, or type 0 (which never moves),
                                // overrides the approach image with the strike image for the kind
                                // group.
                                if ((MathUtil.abs(targetX - this.posX) < constantTable[47]) || (MathUtil.abs(targetX - this.posX) < constantTable[17]) || (blockArray[this.kind].type == 0)) {
                                    int anim;

                                    if      (this.kind == constantTable[3] || this.kind == constantTable[21] || this.kind == constantTable[6] || this.kind == constantTable[4]) { anim = constantTable[44]; }
                                    else if (this.kind == constantTable[5])                                                                                             { anim = constantTable[46]; }
                                    else if (this.kind == constantTable[22] || this.kind == constantTable[25] || this.kind == constantTable[26] || this.kind == constantTable[32] || this.kind == constantTable[31] || this.kind == constantTable[7]) { anim = constantTable[12]; }
                                    else if (this.kind == constantTable[40] || this.kind == constantTable[3] || this.kind == constantTable[4] || this.kind == constantTable[42])        { anim = frameIndexFor(Screen.frameCounter); }
                                    else { if (blockArray[this.kind].images.length == constantTable[12]) { anim = constantTable[1]; } else { anim = constantTable[12]; } }
                                    this.animIndex = anim;
                                }

                                // Airborne actors close to the target use the same length-based
                                // choice as the fallback above.
                                if (this.airborne && ((MathUtil.abs(targetX - this.posX) < constantTable[51]) || (MathUtil.abs(targetX - this.posX) < constantTable[43]) || (blockArray[this.kind].type == 0))) {
                                    this.animIndex = (blockArray[this.kind].images.length == constantTable[12]) ? constantTable[1] : constantTable[12];
                                } if (this.airborne) {
                                    // The cursor advances every tick here, not every
                                    // constantTable[18]th frame. The far row needs both axes
                                    // outside their thresholds, the reverse of the OR test in the
                                    // palette path. Palettes is indexed without a null check.
                                    this.frameIndex += constantTable[0];
                                    if (MathUtil.abs(targetX - this.posX) >= constantTable[51] && MathUtil.abs(targetY - this.posY) >= constantTable[43]) {
                                        if (this.frameIndex >= blockArray[this.kind].palettes[constantTable[0]].length) { this.frameIndex = constantTable[1]; }
                                        this.animIndex = blockArray[this.kind].palettes[constantTable[0]][this.frameIndex];
                                    } else {
                                        if (this.frameIndex >= blockArray[this.kind].palettes[constantTable[1]].length) { this.frameIndex = constantTable[1]; }
                                        this.animIndex = blockArray[this.kind].palettes[constantTable[1]][this.frameIndex];
                                    }
                                } if (this.animIndex == constantTable[12] || this.animIndex == constantTable[44] || this.animIndex == constantTable[46]) { this.cooldown = constantTable[0]; }

                                // The check just before this ends the approach once a strike image
                                // is showing. X then closes half... precisely
                                // gap/constantTable[12] per tick, blocked for type 0 and by the
                                // frozen, landed or attacking flags.
                                if (blockArray[this.kind].type != 0 && ! this.frozen && ! this.landed && ! this.attacking) { this.posX+=(targetX-this.posX)/constantTable[12]; }

                                // Leaving the band of align on either side of the home x ends the
                                // approach even if the target was not reached.
                                if (this.posX > this.clock + blockArray[this.kind].align ) { this.cooldown = constantTable[0]; }
                                if (this.posX < this.clock - blockArray[this.kind].align ) { this.cooldown = constantTable[0]; }
                                // Vertical following is allowed only for types constantTable[45]
                                // and constantTable[17], and only frozen blocks it, not landed or
                                // attacking.
                                if ((blockArray[this.kind].type == constantTable[45] || blockArray[this.kind].type == constantTable[17]) && ! this.frozen) { this.posY+=((targetY-this.posY)/constantTable[52]); }
                                // Counts approach ticks; more than constantTable[54] of them
                                // forces the strike even far from the target.
                                this.bounce+=constantTable[0];
                                // Strikes on airborne contact, on closeness on both axes, on too
                                // many steps, on a palette two short of its end for two frame-set
                                // ids, or when cooldown already holds constantTable[0]. The last
                                // means any check above that set cooldown this tick also strikes
                                // now.
                                if ((this.airborne && (MathUtil.abs(targetX - this.posX) < constantTable[51]) && (MathUtil.abs(targetY - this.posY) < constantTable[53])) || ((MathUtil.abs(targetX - this.posX) < constantTable[54]) && (MathUtil.abs(targetY - this.posY) < constantTable[54])) || this.bounce > constantTable[54] || this.cooldown == constantTable[0] || (blockArray != null && blockArray[this.kind].palettes != null && this.frameIndex == blockArray[this.kind].palettes[constantTable[1]].length - constantTable[18] && (getFrameSet().frameCount == constantTable[55] || getFrameSet().frameCount == constantTable[56]))) {
                                    // Marks the approach done, so the else-if below handles the
                                    // next tick as the return phase.
                                    this.cooldown = constantTable[0];

                                    // Anchor strike. Airborne contact strikes at once with the
                                    // effect chosen by getFrameSet().frameCount. A distant target
                                    // gets a ranged strike, and anything else a plain applyDamage.
                                    if (this.animSlot == 0) {
                                        if (this.airborne && ((MathUtil.abs(targetX - this.posX) < constantTable[51]) && (MathUtil.abs(targetY - this.posY) < constantTable[53]))) {
                                            // Damage lands immediately here rather than being
                                            // deferred. Each following effect is mirrored: spawnAt
                                            // when the anchor is to the right, spawnAtOffset with
                                            // (byte)constantTable[2] when it is to the left.
                                            this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount); this.dropped = constantTable[1] != 0;
                                            if (getFrameSet().frameCount == constantTable[20]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[57], this.posX, this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[57], this.posX, this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[19]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[58], this.posX, this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[58], this.posX, this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[59]) {
                                                Sfx.spawnOnTarget(constantTable[60], this.anchor, constantTable[12]);
                                            } else if (getFrameSet().frameCount == constantTable[61]) {
                                                // focusLocked is set only when the anchor is the
                                                // player instance, while focusActive is set either
                                                // way.
                                                if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; }
                                                World.focusActive = constantTable[1];
                                                // Three copies of one effect: at the anchor and
                                                // constantTable[63] to each side, at height
                                                // frameCount plus Config.labelOffset.
                                                Sfx.spawnAt(constantTable[62], this.anchor.posX, (this.frameCount + Config.labelOffset), constantTable[18]);
                                                Sfx.spawnAt(constantTable[62], (this.anchor.posX - constantTable[63]), (this.frameCount + Config.labelOffset), constantTable[18]);
                                                Sfx.spawnAt(constantTable[62], (this.anchor.posX + constantTable[63]), (this.frameCount + Config.labelOffset), constantTable[18]);
                                            } else if (getFrameSet().frameCount == constantTable[64]) {
                                                if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; World.focusActive = constantTable[1]; }
                                                // The side-dependent effect sits
                                                // capacity/constantTable[18] above posY plus
                                                // constantTable[17]. The three copies below sit at
                                                // the anchor's mid-height,
                                                // anchor.height/constantTable[18] above its posY.
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[65], this.posX, ((this.posY - (this.capacity / constantTable[18])) + constantTable[17]), constantTable[0]); }
                                                else { Sfx.spawnAt(constantTable[66], this.posX, ((this.posY - (this.capacity / constantTable[18])) + constantTable[17]), constantTable[0]); }
                                                Sfx.spawnAt(constantTable[67], this.anchor.posX, (this.anchor.posY - (this.anchor.height / constantTable[18])), constantTable[18]);
                                                Sfx.spawnAt(constantTable[67], (this.anchor.posX - constantTable[63]), (this.anchor.posY - (this.anchor.height / constantTable[18])), constantTable[18]);
                                                Sfx.spawnAt(constantTable[67], (this.anchor.posX + constantTable[63]), (this.anchor.posY - (this.anchor.height / constantTable[18])), constantTable[18]);
                                            } else if (getFrameSet().frameCount == constantTable[68]) {
                                                // Leading-edge effect on the actor, raised by
                                                // capacity/constantTable[18] plus constantTable[17],
                                                // followed by one effect attached to the anchor.
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[69], (this.posX + (this.halfWidth / constantTable[18])), ((this.posY - (this.capacity / constantTable[18])) - constantTable[17]), constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[69], (this.posX - (this.halfWidth / constantTable[18])), ((this.posY - (this.capacity / constantTable[18])) - constantTable[17]), constantTable[0], (byte)constantTable[2]); }
                                                Sfx.spawnOnTarget(constantTable[70], this.anchor, constantTable[18]);
                                            } else if (getFrameSet().frameCount == constantTable[71]) {
                                                if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; World.focusActive = constantTable[1]; }
                                                Sfx.spawnOnTarget(constantTable[72], this.anchor, constantTable[18]);
                                            } else if (getFrameSet().frameCount == constantTable[73] || getFrameSet().frameCount == constantTable[74]) {
                                                if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; World.focusActive = constantTable[1]; }
                                                Sfx.spawnOnTarget(constantTable[93], this.anchor, constantTable[18]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX - constantTable[63]), (this.anchor.posY - constantTable[63]), constantTable[0]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX + constantTable[63]), (this.anchor.posY - constantTable[63]), constantTable[0]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX - constantTable[52]), (this.anchor.posY), constantTable[18]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX + constantTable[52]), (this.anchor.posY), constantTable[18]);
                                            } else if (getFrameSet().frameCount == constantTable[75] || getFrameSet().frameCount == constantTable[76]){
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[58], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[58], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                                Sfx.spawnAtOffset(constantTable[95], this.posX, this.posY, constantTable[0], (byte)this.facing);
                                                Sfx.spawnOnTarget(constantTable[72], this.anchor, constantTable[0]);
                                            } else if (getFrameSet().frameCount == constantTable[77] || getFrameSet().frameCount == constantTable[78]) {
                                                if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; World.focusActive = constantTable[1]; }
                                                Sfx.spawnOnTarget(constantTable[93], this.anchor, constantTable[18]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX - constantTable[63]), (this.anchor.posY - constantTable[63]), constantTable[0]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX + constantTable[63]), (this.anchor.posY - constantTable[63]), constantTable[0]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX - constantTable[52]), (this.anchor.posY), constantTable[18]);
                                                Sfx.spawnAt(constantTable[94], (this.anchor.posX + constantTable[52]), (this.anchor.posY), constantTable[18]);
                                            } else if (getFrameSet().frameCount == constantTable[79]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[80], (this.posX + (this.halfWidth / constantTable[18])), (this.posY - constantTable[17]), constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[80], (this.posX - (this.halfWidth / constantTable[18])), (this.posY - constantTable[17]), constantTable[0], (byte)constantTable[2]); }
                                                Sfx.spawnOnTarget(constantTable[72], this.anchor, constantTable[0]);
                                            } else if (getFrameSet().frameCount == constantTable[81] || getFrameSet().frameCount == constantTable[82]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[83], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[83], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                                Sfx.spawnOnTarget(constantTable[70], this.anchor, constantTable[0]);
                                            } else if (getFrameSet().frameCount == constantTable[56]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[83], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[83], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[55]) {
                                                if (this.anchor.posX > this.posX) {Sfx.spawnAt(constantTable[58], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[58], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[84]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[85], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[85], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[86]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[77], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[77], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[87]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[57], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[57], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[88]) {
                                                if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[77], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]); }
                                                else { Sfx.spawnAtOffset(constantTable[77], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]); }
                                            } else if (getFrameSet().frameCount == constantTable[89]) {
                                                // These two ids add a second effect at the anchor,
                                                // whose last argument is constantTable[0] on the
                                                // right side and constantTable[2] on the left.
                                                if (this.anchor.posX > this.posX) {
                                                    Sfx.spawnAt(constantTable[90], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]);
                                                    Sfx.spawnAt(constantTable[91], (this.anchor.posX), (this.anchor.posY), constantTable[0]);
                                                } else {
                                                    Sfx.spawnAtOffset(constantTable[90], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]);
                                                    Sfx.spawnAt(constantTable[91], this.anchor.posX, this.anchor.posY, constantTable[2]);
                                                }
                                            } else if (getFrameSet().frameCount == constantTable[92]) {
                                                if (this.anchor.posX > this.posX) {
                                                    Sfx.spawnAt(constantTable[90], (this.posX + (this.halfWidth / constantTable[18])), this.posY, constantTable[0]);
                                                    Sfx.spawnAt(constantTable[31], (this.anchor.posX), (this.anchor.posY), constantTable[0]);
                                                } else {
                                                    Sfx.spawnAtOffset(constantTable[90], (this.posX - (this.halfWidth / constantTable[18])), this.posY, constantTable[0], (byte)constantTable[2]);
                                                    Sfx.spawnAt(constantTable[31], this.anchor.posX, this.anchor.posY, constantTable[2]);
                                                }
                                            }
                                        } else if (MathUtil.abs(targetX - this.posX) >= constantTable[47] || MathUtil.abs(targetY - this.posY) >= constantTable[53]) {
                                            if (this.airborne) {
                                                if (getFrameSet().frameCount == constantTable[20]) {
                                                    if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[24], this.anchor.posX, this.anchor.posY, constantTable[0]); }
                                                    else { Sfx.spawnAtOffset(constantTable[24], this.anchor.posX, this.anchor.posY, constantTable[0], (byte)constantTable[2]); }
                                                } else if (getFrameSet().frameCount == constantTable[19]) {
                                                    if (this.anchor.posX > this.posX) { Sfx.spawnAt(constantTable[4], this.anchor.posX, this.anchor.posY, constantTable[0]); }
                                                    else { Sfx.spawnAtOffset(constantTable[4], this.anchor.posX, this.anchor.posY, constantTable[0], (byte)constantTable[2]); }
                                                } else if (getFrameSet().frameCount == constantTable[59] || getFrameSet().frameCount == constantTable[61]) {
                                                    // The missile starts (facing −
                                                    // constantTable[0])·constantTable[53] from posX and
                                                    // constantTable[52] above posY. It carries extra,
                                                    // the frame-set id and the attack values, and is
                                                    // aimed at the anchor.
                                                    Missile.spawn(this.posX + ((this.facing - constantTable[0]) * constantTable[53]), (this.posY - constantTable[52]), this.airborne, this.extra, getFrameSet().frameCount, this.attackX, this.attackY, this.anchor);
                                                } else if (getFrameSet().frameCount == constantTable[64]) {
                                                    Sfx.spawnOnTarget(constantTable[96], this.anchor, constantTable[18]);
                                                    // This id damages at once despite being in the
                                                    // ranged branch; dropped is still reassigned below.
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[68]) {
                                                    if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; World.focusActive = constantTable[1]; }
                                                    Sfx.spawnOnTarget(constantTable[97], this.anchor, constantTable[18]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[71]) {
                                                    // Same launch as the other missile ids but with
                                                    // constantTable[98] as both the x multiplier and the
                                                    // height.
                                                    Missile.spawn(this.posX + (((this.facing - constantTable[0]) * constantTable[98])), this.posY - constantTable[98], this.airborne, this.extra, getFrameSet().frameCount, this.attackX, this.attackY, this.anchor);
                                                } else if (getFrameSet().frameCount == constantTable[73] || getFrameSet().frameCount == constantTable[74]) {
                                                    if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; World.focusActive = constantTable[1]; }
                                                    Sfx.spawnOnTarget(constantTable[105], this.anchor, constantTable[18]);
                                                    Sfx.spawnAt(constantTable[106], (this.anchor.posX - constantTable[52]), (this.anchor.posY), constantTable[18]);
                                                    Sfx.spawnAt(constantTable[106], (this.anchor.posX + constantTable[52]), (this.anchor.posY), constantTable[18]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[75] || getFrameSet().frameCount == constantTable[76]) {
                                                    if (this.anchor == Player.getInstance()) { World.focusLocked = constantTable[0]; World.focusActive = constantTable[1]; }
                                                    Sfx.spawnOnTarget(constantTable[104], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[77] || getFrameSet().frameCount == constantTable[78]) {
                                                    Missile.spawn(this.posX + ((this.facing - constantTable[0]) * constantTable[53]), (this.posY - constantTable[52]), this.airborne, this.extra, getFrameSet().frameCount, this.attackX, this.attackY, this.anchor);
                                                } else if (getFrameSet().frameCount == constantTable[79]) {
                                                    Sfx.spawnOnTarget(constantTable[99], this.anchor, constantTable[18]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[81] || getFrameSet().frameCount == constantTable[82]) {
                                                    Sfx.spawnOnTarget(constantTable[103], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[56]) {
                                                    Sfx.spawnAt(constantTable[93], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[93], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[93], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[55]) {
                                                    Sfx.spawnAt(constantTable[100], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[100], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[100], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[84]) {
                                                    Sfx.spawnAt(constantTable[57], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[57], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[57], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[86]) {
                                                    Sfx.spawnAt(constantTable[85], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[85], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[85], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[87]) {
                                                    Sfx.spawnAt(constantTable[77], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[77], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[77], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[88]) {
                                                    Sfx.spawnAt(constantTable[58], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[58], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[58], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[89]) {
                                                    Sfx.spawnAt(constantTable[101], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[101], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[101], this.anchor, constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[91], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                } else if (getFrameSet().frameCount == constantTable[92]) {
                                                    Sfx.spawnAt(constantTable[102], (this.anchor.posX + constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnAt(constantTable[102], (this.anchor.posX - constantTable[17]), (this.anchor.posY), constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[102], this.anchor, constantTable[0]);
                                                    Sfx.spawnOnTarget(constantTable[31], this.anchor, constantTable[0]);
                                                    this.dropped = constantTable[1] != 0; this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                                }
                                            } else {
                                                // Grounded shots start constantTable[17] left of
                                                // posX and facing·constantTable[43] off posY, and
                                                // use missileKind instead of extra.
                                                Missile.spawn(this.posX - constantTable[17], (this.posY + this.facing * constantTable[43]), this.airborne, this.missileKind, getFrameSet().frameCount, this.attackX, this.attackY, this.anchor);
                                            }
                                            this.dropped = constantTable[1] != 0;
                                        } else {
                                            // Close but not airborne contact: immediate damage
                                            // with no effect.
                                            this.anchor.applyDamage(this.attackX, this.attackY, this.airborne, getFrameSet().frameCount);
                                            this.dropped = constantTable[1] != 0;
                                        }
                                    } else if (this.animSlot == constantTable[0]) {
                                        // Reaching the tile on both axes makes it visible.
                                        // Otherwise a targeted missile is sent at it, raised by
                                        // constantTable[52] when airborne.
                                        if ((MathUtil.abs(targetX - this.posX) < constantTable[47]) && MathUtil.abs(targetY - this.posY) < constantTable[53]) { this.owner.visible = constantTable[0] != 0; }
                                        else {
                                            if      (this.airborne) { Missile.spawnTargeted(this.posX - constantTable[17], ((this.posY + ((this.facing * constantTable[43]))) - constantTable[52]), this.owner); }
                                            else         { Missile.spawnTargeted(this.posX - constantTable[17], ((this.posY + ((this.facing * constantTable[43])))            ), this.owner); }
                                        }
                                        this.dropped = constantTable[1] != 0;
                                    }
                                }
                                // Updated after the strike, so the missile offsets above use the
                                // facing from the previous tick.
                                this.facing = (this.posX < targetX) ? constantTable[0] : constantTable[2];
                            } else if (this.cooldown == constantTable[0]) {
                                if (blockArray[this.kind].type != 0 && ! this.frozen && ! this.landed && ! this.attacking) {
                                    this.posX+=(this.clock-this.posX)/constantTable[45];
                                    this.posY+=(this.frameCount-this.posY)/constantTable[45];
                                }
                                if ((MathUtil.abs(this.clock - this.posX) < constantTable[17]) && (MathUtil.abs(this.frameCount - this.posY) < constantTable[17])) { this.state = constantTable[18]; this.cooldown = constantTable[1]; this.bounce = constantTable[1]; }
                            }
                            break;
                        }
                        // Non-negative moveDir: the whole tick's behaviour comes from
                        // updateStaticAttack.
                        updateStaticAttack();
                        break;
                    // Short pause. After more than constantTable[63] plus a jitter remainder
                    // ticks, the actor is lifted by constantTable[18] and moved to state
                    // constantTable[17] with its counter cleared.
                    case 4:
                        this.cooldown2 = constantTable[1];
                        this.animIndex = constantTable[1];
                        this.cooldown+=constantTable[0];
                        if (this.cooldown > (constantTable[63] + (this.jitter % constantTable[17]))) { this.posY-=constantTable[18]; this.state = constantTable[17]; this.cooldown = constantTable[1]; }

                        break;
                    case 5:
                        // Airborne actors step their flags cursor every constantTable[45]th frame.
                        // Any exception raised while stepping, for example from null flags, is
                        // caught and ignored so that updateState2 still runs.
                        try { if ((Screen.frameCounter % constantTable[45] == 0) && this.airborne) { this.frameIndex+=constantTable[0]; if (this.frameIndex > blockArray[this.kind].flags.length - constantTable[0]) { this.frameIndex = constantTable[1]; } } }
                        catch (Exception ex) { }
                        this.cooldown2 = constantTable[1];
                        updateState2();

                        break;
                    // Moves posY under a speed that grows by constantTable[0] each tick until it
                    // reaches frameCount. It then snaps exactly onto frameCount, so an overshoot
                    // never remains, and switches to state constantTable[17].
                    case 6:
                        this.cooldown2 = constantTable[1];
                        this.cooldown+=constantTable[0];
                        this.posY+=this.cooldown;
                        if (this.posY < this.frameCount) { break; }
                        this.posY = this.frameCount; this.cooldown = constantTable[1]; this.state = constantTable[17];

                        break;
                    case 7:
                        // All behaviour for this state comes from updateState.
                        updateState();

                        break;
                    case 8:
                        // Holds image constantTable[1] and waits for some other code to change
                        // state.
                        this.animIndex = constantTable[1];

                        break;
                    case 9:
                        // readSequence(Screen.frameCounter) drives the image. When it yields
                        // constantTable[0], the actor moves to state constantTable[8].
                        this.animIndex = readSequence(Screen.frameCounter);
                        if (this.animIndex == constantTable[0]) { this.state = constantTable[8]; }

                        break;
                    default:
                        break;
                }
                // Runs after every case that breaks normally, including ones that changed state
                // this tick; only the out-of-bounds reset returns before it.
                postUpdate();

                // Removal happens after postUpdate. For an actor with a positive extra,
                // BaseTask.onRemoved is told as well.
                if ((this.dirty2 && this.health <= 0)) {
                    World.actors.removeElement(this);
                    if(this.extra > 0) { BaseTask.onRemoved(this); }
                }

                // Called even when the actor was just removed above, with the state as it stands
                // after the switch.
                tick((byte)constantTable[0], this.state);
	        }
	    }
	}
}
