/*
 * Runs one AI tick for an actor. It first checks that the sprite data for the actor's kind and
 * current frame exists and that the state is non-zero. Then it dispatches on the integer state:
 * falling and drifting, approaching a target and striking it, returning home, idling, and several
 * timed transitions. Each branch writes the shared fields animFrame, frameIndex, indexP and
 * countdown, whose meaning changes from state to state. After the switch, updateMotion runs, a
 * dead actor with no health is removed, and tickAndPrune runs. Every constant comes from
 * constTable, so the behaviour depends entirely on that table's contents.
 */
package game20;

// Per-frame AI update of the actor: it chooses the animation frame, moves the actor,
// spawns effects and projectiles, and handles its state transitions.
// Members used here that are declared elsewhere in the class:
//   private void updateMotion()
//   private void updateState2()
//   private void updateFollow()
//   private void moveTowardTarget()
//   private void updateState()
//   private int lookupValue(int i)
//   private int lookupByte(int i)
//   private int getTableEntry(int i)
//   private int getTableValue(int i)
//   public final SpriteData2 getSprites()
public final class Actor extends EntityManager
{

	/**
	 * Holds every numeric constant used below: state codes, thresholds, divisors, effect ids and
	 * kind ids. It must be assigned before the first Actor is constructed, because the instance
	 * initializer of direction reads constTable[0]. A null table at that point would fail inside
	 * the constructor.
	 */
	private static int[] constTable;
    private static int marker;
    /**
     * Shared by all actors. The idle branch of state 2 leaves idle only once the wall clock has
     * reached idleStart + idleDelay, so raising this value lengthens the minimum idle time of
     * every actor at once.
     */
    private static long idleDelay;
    /**
     * In state 1 this unit's animator frame speed selects how the horizontal drift countdown is
     * adjusted. When it is null, Unit.getInstance() is consulted instead, under the same rule.
     */
    public static Unit cache;
    /**
     * phase offsets per-actor timers through the expressions phase % n. It also exempts the actor
     * from the forced zero-health state when it equals constTable[2]. shotSprite is passed to
     * Projectile.spawn only on the non-animated ranged path. frameOffset is passed on the animated
     * projectile paths, and a positive value triggers BaseTask.release when the actor is removed.
     */
    public short phase, shotSprite, frameOffset;
    /**
     * In state 3, only a negative value runs the approach-and-strike logic in this method. Zero or
     * positive values hand the state over to moveTowardTarget.
     */
    private short heading;
    /**
     * kind indexes spriteTypes and selects frames through the many kind comparisons. originX and
     * baseY are the home point that the return phase of state 3 converges on. State 6 also clamps
     * the fall at baseY.
     */
    public int kind, posX, posY, baseY, originX;
    /**
     * direction starts at constTable[0]. State 3 reassigns it to constTable[0] or constTable[2]
     * depending on which side the target lies, and it multiplies projectile offsets. indexQ and
     * indexR are only forwarded to showDamage and to Projectile.spawn. state is the selector of
     * the main switch.
     */
    public int health, direction = constTable[0], width, height, indexQ, indexR, state;

    /**
     * active marks a hit that has not yet been delivered. Every strike path clears it, and if the
     * state leaves constTable[12] while it is still set, the hit is applied at the top of the
     * update. animated chooses between the imageRows or bytes frame sources and the images array.
     * attacking and falling block horizontal closing in state 3. State 1 clears them, together
     * with climbing.
     */
    public boolean active, animated, attacking,  climbing, falling;
    /**
     * Removal requires both this flag and health at or below zero. Health alone does not remove
     * the actor.
     */
    private boolean dead;

    /**
     * holdPosition suppresses both the approach movement and the homeward glide in state 3. busy
     * is only cleared here, by state 1.
     */
    public boolean busy, holdPosition;
    /**
     * Start time for the 1200 ms wait that two kinds perform in state 1 instead of moving.
     */
    private long elapsed;
    /**
     * animFrame indexes spriteTypes[kind].images for non-animated actors. countdown is the
     * horizontal drift in state 1 and an approach-frame counter in state 3. indexP is the vertical
     * speed in states 1 and 6, the approach/return switch in state 3, and a tick counter in states
     * 2 and 4.
     */
    private int animFrame, cooldown, countdown, indexP;
    /**
     * counter is a lockout that stops the tile bounce in state 1 from re-triggering every frame.
     * frameIndex is the position inside the current imageRows row or bytes array.
     */
    private int counter, frameIndex, cycleIndex;

    /**
     * Sprite data indexed by kind. Entries may be null, and the check at the top of updateAi stops
     * the update before any of them is dereferenced.
     */
    public static SpriteData2[] spriteTypes;
    /**
     * Target used in state 3 when animFrameIndex equals constTable[0]. Its width and height are
     * taken as the target coordinates, and enabled is set when the actor arrives there.
     */
    private ItemDef owner;
    /**
     * If either owner2 or dropTarget is set, state 3 delegates to updateFollow and ignores the
     * approach logic here.
     */
    private Actor owner2;
    /**
     * anchor is the unit struck in state 3 when animFrameIndex is 0. Its position is the target
     * and it receives showDamage. Three kinds are forced out of their normal state whenever anchor
     * is null.
     */
    private Unit dropTarget, anchor;

    /**
     * Chooses the target in state 3: 0 uses anchor, constTable[0] uses owner. Any other value
     * leaves the target at constTable[1] on both axes.
     */
    private int animFrameIndex;

    /**
     * The main part of the update runs only when this buffer is set or when the kind's sprite data
     * has kind 0.
     */
    private GuardedVector buffer;
    public static GuardedVector sharedBuffer;
    /**
     * Start of the idle period that, together with idleDelay, gates the exit from state 2.
     */
    private long idleStart;

    /**
     * Called once per frame. It returns early when sprite data is missing, and also when the actor
     * leaves the level bounds in state 1. In those cases updateMotion, the removal check and
     * tickAndPrune are skipped for that frame.
     */
    public final void updateAi() {
            if (marker != marker) {
                int tmp = marker;
            }
            // non-zero when the sprite data for the current frame is present and the actor has a state
            int canUpdate;
            // These checks run in this order so that spriteTypes[kind] and its images array are
            // null-tested before they are indexed. Only non-animated actors need animFrame to fall
            // inside images and point to a loaded image. Animated actors take their frames from
            // imageRows or bytes, so they only need a non-zero state.
            if (spriteTypes[kind] == null) {
                canUpdate = constTable[1];
            } else if (spriteTypes[kind].images == null) {
                canUpdate = constTable[1];
            } else if (!animated) {
                if (animFrame >= spriteTypes[kind].images.length) {
                    canUpdate = constTable[1];
                } else if (spriteTypes[kind].images[animFrame] == null) {
                    canUpdate = constTable[1];
                } else {
                    canUpdate = state != 0 ? constTable[0] : constTable[1];
                }
            } else {
                canUpdate = state != 0 ? constTable[0] : constTable[1];
            }

            // Nothing else runs on this path, including the removal check. An actor whose sprite
            // data is missing stays in GameState.entities even when dead.
            if (canUpdate == 0) {
                return;
            }

            // These three kinds are forced into the state stored at constTable[8] whenever they
            // have no anchor. This happens before the switch chooses a branch.
            if (anchor == null && (kind == constTable[3] || kind == constTable[4] || kind == constTable[5])) {
                state = constTable[8];
            }

            // Without a buffer, only actors whose sprite data has kind 0 are updated. For any
            // other actor this frame does nothing beyond the sprite check.
            if ((buffer != null || spriteTypes[kind].kind == 0)) {

                // Delivers a pending hit when the state has moved away from constTable[12] before
                // the strike logic could apply it. Clearing anchor afterwards means the hit lands
                // at most once and cannot repeat through the next state's anchor logic.
                if (state != constTable[12] && active) {
                    if (anchor != null) {
                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                        anchor = null;
                    }
                    active = constTable[1] != 0;
                }


                // A non-positive health overrides whatever state was set, unless phase equals
                // constTable[2]. The switch below therefore runs the constTable[0] state for such
                // actors.
                if (health <= 0 && phase != constTable[2]) {
                    state = constTable[0];
                }


                switch (state) {
                    default:
                        break;

                    // State 7 is handled entirely by updateState.
                    case 7:
                        updateState();
                        break;

                    // Ballistic fall with horizontal drift. indexP grows by constTable[0] each
                    // frame and is then added to posY, so the vertical step increases every frame.
                    // Starting from indexP = 0, the steps are one, two, then three times
                    // constTable[0].
                    case 1:

                        // All five movement flags are reset on every frame spent in this state,
                        // not only when it is entered.
                        busy = constTable[1] != 0;

                        holdPosition =  constTable[1] != 0;

                        climbing =constTable[1] != 0;


                        falling = constTable[1] != 0;

                        attacking =constTable[1] != 0;


                        // These two kinds do not fall or drift. They wait until more than 1200 ms
                        // of wall time has passed since elapsed, then switch to state
                        // constTable[1]. For example, with elapsed = t, the switch happens on the
                        // first frame after t + 1200.
                        if (kind == constTable[13] || kind == constTable[14]) {
                            if (System.currentTimeMillis() - elapsed > 1200) {
                                state = constTable[1];
                            }
                            break;
                        }

                        indexP += constTable[0];

                        posY += indexP;

                        // The cached unit takes precedence over Unit.getInstance(). If neither has
                        // an animator, countdown keeps its value and the actor drifts at its
                        // current speed.
                        if (cache != null) {
                            if (cache.animator != null) {

                                // For a fast reference animator, countdown moves further from the
                                // band between constTable[2] and constTable[0]. Above
                                // constTable[0] it gains constTable[17], below constTable[2] it
                                // loses it, and inside the band it does not change. This runs only
                                // on frames whose counter is a multiple of constTable[16].
                                if (cache.animator.spriteData.frameSpeed > constTable[15]) {

                                    if (GameCanvas.frameCounter % constTable[16] == 0) {
                                        if (countdown > constTable[0]) {
                                            countdown += constTable[17];
                                        } else if (countdown < constTable[2]) {
                                            countdown -= constTable[17];
                                        }
                                    }
                                } else {

                                    // For a slower reference animator, countdown is adjusted the
                                    // other way. Above constTable[0] it loses constTable[0], and
                                    // below constTable[2] it gains it. This runs only every
                                    // constTable[18] frames.
                                    if (GameCanvas.frameCounter % constTable[18] == 0) {
                                        if (countdown > constTable[0]) {
                                            countdown -= constTable[0];
                                        } else if (countdown < constTable[2]) {
                                            countdown += constTable[0];
                                        }
                                    }

                                }

                            }
                        } else {

                            // Same rules as for cache, applied to the global unit instance.
                            if (Unit.getInstance() != null && Unit.getInstance().animator !=null ){

                                if (Unit.getInstance().animator.spriteData.frameSpeed > constTable[15]) {

                                    if (GameCanvas.frameCounter % constTable[16] == 0) {
                                        if (countdown > constTable[0]) {
                                            countdown += constTable[17];
                                        } else if (countdown < constTable[2]) {
                                            countdown -= constTable[17];
                                        }
                                    }
                                } else {

                                    if (GameCanvas.frameCounter % constTable[18] == 0) {
                                        if (countdown > constTable[0]) {
                                            countdown -= constTable[0];
                                        } else if (countdown < constTable[2]) {
                                            countdown += constTable[0];
                                        }
                                    }

                                }
                            }
                        }

                        // countdown is applied as horizontal velocity only after this frame's
                        // adjustment.
                        posX += countdown;

                        // Picks the falling frame by kind. The lists are tested from the outside
                        // in, so a kind found in an outer list gets that list's frame even if it
                        // appears again further in. Kinds in none of the lists use constTable[43]
                        // when animated and constTable[18] otherwise.
                        if (!(kind == constTable[19] || kind == constTable[20])) {
                            if (!(kind == constTable[3] || kind == constTable[21] || kind == constTable[6] || kind == constTable[4] || kind == constTable[22] || kind == constTable[23])) {
                                if (!(kind == constTable[24] || kind == constTable[25] || kind  == constTable[26] || kind == constTable[27] || kind == constTable[28] || kind == constTable[29] || kind == constTable[30])) {
                                    if (!(kind == constTable[31] || kind == constTable[32])) {
                                        if (kind == constTable[5]) {
                                            animFrame = constTable[8];
                                        }

                                        else if (!(kind == constTable[33] || kind == constTable[34] || kind == constTable[35] || kind == constTable[36] || kind == constTable[37] || kind == constTable[38] || kind == constTable[39])) {
                                            if (kind == constTable[40]) {

                                                animFrame = constTable[16];


                                            } else if (kind == constTable[41]) {

                                                animFrame = constTable[17];

                                            } else if (kind == constTable[42]) {

                                                animFrame = constTable[43];

                                            } else {
                                                if (animated) {

                                                    animFrame = constTable[43];

                                                } else {

                                                    animFrame = constTable[18];

                                                }
                                            }
                                        }
                                        else {


                                            animFrame = constTable[12];

                                        }
                                    }
                                    else {


                                        animFrame = constTable[44];
                                    }
                                }
                                else {


                                    animFrame = constTable[45];
                                }
                            }
                            else {


                                animFrame = constTable[46];
                            }
                        }
                        else {


                            animFrame = constTable[44];
                        }

                        // left the level bounds: reset the actor and skip the rest of this frame
                        if (posY > GameState.boundBottom  * constTable[47] || posX < GameState.boundLeft * constTable[47] || posX > GameState.boundRight * constTable[47]) {
                            indexP = constTable[1];
                            countdown = constTable[1];
                            posY = constTable[1];
                            posX = constTable[1];
                            // Health is refilled to the sprite's size, so an actor that falls out
                            // of the level comes back at full health rather than being removed.
                            health = getSprites().size;
                            state = constTable[1];
                            // Kinds below constTable[3] restart on a fixed frame. Other kinds get
                            // a frame from lookupByte, keyed by the current frame counter.
                            if (kind < constTable[3]) {
                                animFrame = constTable[1];
                            } else {
                                animFrame = lookupByte(GameCanvas.frameCounter);
                            }
                            cooldown = constTable[1];
                            return;
                        }

                        // Bounces when every bit of constTable[18] is set in the tile flags at the
                        // actor's position. The vertical speed is negated, but a speed above
                        // constTable[45] is replaced by constTable[48]. counter then blocks
                        // another bounce for constTable[49] frames, so the actor is not reversed
                        // again while it is still inside the flagged tile.
                        if (counter == 0) {
                            if ((Level2.tileFlags(posX, posY) & constTable[18]) == constTable[18]) {
                                indexP = indexP > constTable[45] ? constTable[48] : -indexP;
                                counter = constTable[49];
                            }
                        }

                        // The lockout counts down only while it is positive, so it settles at 0
                        // and the tile test runs again.
                        if (counter > 0) {
                            counter -= constTable[0];
                        }
                        break;

                    // Approach, strike and return. indexP equal to 0 means approaching the target,
                    // and constTable[0] means gliding back to originX and baseY. After the return,
                    // the state becomes constTable[18].
                    case 3:
                        if (owner2 == null && dropTarget == null) {
                            int targetX = constTable[1];
                            int targetY = constTable[1];

                            if (heading < 0) {
                                // Animated kinds above constTable[20] only play a row and travel.
                                // They always leave the case through the break after this block,
                                // even when imageRows is null, so they never reach the strike code
                                // below.
                                if (animated && kind > constTable[20]) {
                                    if (spriteTypes[kind].imageRows != null) {
                                        if (indexP == 0) {
                                            if(animFrameIndex ==0) {
                                                targetX = anchor.posX;
                                                targetY = anchor.posY;
                                            }
                                            else if(animFrameIndex == constTable[0]) {
                                                targetX = owner.width;
                                                targetY =owner.height;
                                            }

                                            // On this path frameIndex advances only every
                                            // constTable[18] frames. The row therefore plays
                                            // slower than on the animated approach path further
                                            // down, which advances every frame.
                                            if (GameCanvas.frameCounter % constTable[18] == 0) {
                                                frameIndex += constTable[0];
                                            }


                                            // The test uses "or", so being close on just one axis
                                            // selects row constTable[1]. Otherwise row
                                            // constTable[0] is used. Reaching the end of either
                                            // row switches indexP to the return phase. This path
                                            // therefore turns back after one full play of the row,
                                            // not after reaching the target.
                                            if (GameMath.abs(targetX - posX) < constTable[51] || GameMath.abs(targetY - posY) < constTable[43]) {

                                                if (frameIndex >= spriteTypes[kind].imageRows[constTable[1]].length) {
                                                    indexP = constTable[0];
                                                    frameIndex = constTable[1];
                                                }

                                                animFrame = spriteTypes[kind].imageRows[constTable[1]][frameIndex];
                                            }
                                            else{
                                                if (frameIndex >= spriteTypes[kind].imageRows[constTable[0]].length) {
                                                    indexP = constTable[0];
                                                    frameIndex = constTable[1];
                                                }

                                                animFrame = spriteTypes[kind].imageRows[constTable[0]][frameIndex];
                                            }
                                        }
                                        else if (indexP == constTable[0]){

                                            if (spriteTypes[kind].flag != 0) {
                                                if (!holdPosition) {
                                                    if (!falling) {
                                                        if (!attacking) {
                                                            posX += (originX - posX) / constTable[45];
                                                            posY += (baseY - posY) / constTable[45];
                                                        }
                                                    }
                                                }
                                            }

                                            // Arrival needs both axes within constTable[17] of
                                            // home. The counters are reset so the next approach
                                            // starts from a clean state.
                                            if (GameMath.abs(originX - posX) < constTable[17] && GameMath.abs(baseY - posY) < constTable[17]) {
                                                state = constTable[18];
                                                frameIndex = constTable[1];
                                                indexP = constTable[1];
                                                countdown = constTable[1];
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Chooses the approach frame by kind. As in state 1, the outer
                                // lists win over the inner ones.
                                if (!(kind == constTable[19] || kind == constTable[20])) {
                                    if (!(kind == constTable[21] || kind == constTable[6] || kind == constTable[4])) {
                                        if (kind == constTable[5]) {
                                            animFrame = constTable[46];

                                        } else if (!(kind == constTable[22] || kind == constTable[25] || kind == constTable[26] || kind == constTable[32] || kind == constTable[31] || kind == constTable[28]|| kind == constTable[29]|| kind == constTable[30])){
                                            if (!(kind == constTable[7])) {
                                                if (kind == constTable[41]) {

                                                    animFrame = constTable[45];

                                                }

                                                else if (kind == constTable[40] || kind == constTable[3] || kind == constTable[5] || kind == constTable[21] || kind == constTable[4] || kind == constTable[42]) {

                                                    // These kinds take their frame from getTableValue,
                                                    // keyed by the global frame counter. Actors of the
                                                    // same kind therefore show the same frame in step.
                                                    animFrame = getTableValue(GameCanvas.frameCounter);

                                                } else {


                                                    // When frameCounter % constTable[45] exceeds
                                                    // constTable[0], the frame is constTable[12] for
                                                    // sprites with flag constTable[17] and constTable[1]
                                                    // for others. On the remaining frames it is
                                                    // constTable[0].
                                                    animFrame = GameCanvas.frameCounter % constTable[45] > constTable[0] ? spriteTypes[kind].flag == constTable[17] ? constTable[12] : constTable[1] : constTable[0];


                                                }
                                            }
                                            else {

                                                animFrame = constTable[12];

                                            }
                                        }
                                        else {
                                            animFrame = constTable[12];
                                        }
                                    }
                                    else {


                                        animFrame = constTable[44];

                                    }

                                }
                                else {


                                    animFrame = constTable[44];

                                }



                                // Approach phase. It resolves the target first, because the frame
                                // choice, the movement and the strike test all measure distances
                                // to targetX and targetY.
                                if (indexP == 0) {

                                    if(animFrameIndex ==0) {
                                        targetX = anchor.posX;
                                        targetY = anchor.posY;
                                    }
                                    else if(animFrameIndex == constTable[0]) {
                                        targetX = owner.width ;
                                        targetY =owner.height;
                                    }


                                    // Both distance tests here use the horizontal gap, and sprites
                                    // with flag 0 always pass. Those actors get their attack frame
                                    // regardless of how far away the target is.
                                    if (GameMath.abs(targetX - posX) < constTable[47] || GameMath.abs(targetX - posX) < constTable[17] || spriteTypes[kind].flag == 0) {
                                        if (!(kind == constTable[3] || kind == constTable[21] || kind == constTable[6] || kind == constTable[4])) {
                                            if (kind == constTable[5]) {

                                                animFrame = constTable[46];

                                            } else if (!(kind == constTable[22] || kind == constTable[25] || kind == constTable[26] || kind == constTable[32] || kind == constTable[31] || kind == constTable[7])) {

                                                if (kind == constTable[40] || kind == constTable[3] || kind == constTable[4] || kind == constTable[42]) {

                                                    animFrame = getTableValue(GameCanvas.frameCounter);

                                                } else {

                                                    animFrame = spriteTypes[kind].images.length == constTable[12] ? constTable[1] : constTable[12];

                                                }
                                            } else {

                                                animFrame = constTable[12];

                                            }
                                        }
                                        else{
                                            animFrame = constTable[44];
                                        }
                                    }

                                    // For animated actors near the target, this overrides the
                                    // kind-based frame. The frame is constTable[1] when images has
                                    // exactly constTable[12] entries and constTable[12] otherwise.
                                    if(animated && (GameMath.abs(targetX - posX) < constTable[51] || GameMath.abs(targetX - posX) < constTable[43] || spriteTypes[kind].flag == 0)){

                                        animFrame = spriteTypes[kind].images.length == constTable[12] ? constTable[1] : constTable[12];
                                    }


                                    // Only animated kinds at or below constTable[20] reach this
                                    // point, since the others left the case earlier. Here
                                    // frameIndex advances every frame and wraps to the row start,
                                    // with no switch to the return phase.
                                    if (animated) {

                                        frameIndex += constTable[0];

                                        if(GameMath.abs(targetX - posX) < constTable[51] || GameMath.abs(targetY - posY) < constTable[43] ) {

                                            if (frameIndex >= spriteTypes[kind].imageRows[constTable[1]].length) {
                                                frameIndex = constTable[1];
                                            }

                                            animFrame = spriteTypes[kind].imageRows[constTable[1]][frameIndex];
                                        }
                                        else{

                                            if (frameIndex >= spriteTypes[kind].imageRows[constTable[0]].length) {
                                                frameIndex = constTable[1];
                                            }

                                            animFrame = spriteTypes[kind].imageRows[constTable[0]][frameIndex];
                                        }
                                    }


                                    // Showing an attack frame switches to the return phase. The
                                    // strike test below still fires in the same frame, because it
                                    // accepts indexP equal to constTable[0].
                                    if (animFrame == constTable[12] || animFrame == constTable[44] || animFrame == constTable[46]) {
                                        indexP = constTable[0];
                                    }


                                    // Horizontal closing happens only for moving types that are
                                    // neither falling nor attacking nor holding position. Each
                                    // frame covers a fixed fraction of the gap.
                                    if (spriteTypes[kind].flag != 0) {
                                        if (!holdPosition) {
                                            if (!falling && !attacking) {
                                                posX += (targetX - posX) / constTable[12];
                                            }
                                        }
                                    }


                                    // Leash: moving farther than spriteTypes[kind].kind from
                                    // originX on either side ends the approach, even if the target
                                    // was never reached.
                                    if (posX > originX + spriteTypes[kind].kind) {
                                        indexP = constTable[0];
                                    }
                                    if (posX < originX - spriteTypes[kind].kind) {
                                        indexP = constTable[0];
                                    }

                                    // Only sprites with flag constTable[45] or constTable[17]
                                    // close the vertical gap. They do so at the slower rate of gap
                                    // / constTable[52].
                                    if (spriteTypes[kind].flag == constTable[45] || spriteTypes[kind].flag == constTable[17]) {
                                        if (!holdPosition) {
                                            posY += (targetY - posY) / constTable[52];
                                        }
                                    }


                                    // Counts approach frames. Passing constTable[54] triggers the
                                    // strike as a timeout.
                                    countdown += constTable[0];

                                    // The strike fires on any of the following: an animated melee
                                    // reach; both gaps within constTable[54]; the timeout; the
                                    // return phase already chosen; or, for two sprite counts, the
                                    // animated row reaching its length minus constTable[18].
                                    // Setting indexP here ensures this block runs once per
                                    // approach.
                                    if ((animated && GameMath.abs(targetX - posX) < constTable[51] && GameMath.abs(targetY - posY) < constTable[53]) || (GameMath.abs(targetX - posX) < constTable[54] && GameMath.abs(targetY - posY) < constTable[54]) || countdown > constTable[54] || indexP == constTable[0] || (spriteTypes != null && spriteTypes[kind].imageRows != null && frameIndex == spriteTypes[kind].imageRows[constTable[1]].length - constTable[18] && (getSprites().count == constTable[55] || getSprites().count == constTable[56]))){
                                        indexP = constTable[0];
                                        // The anchor target splits three ways. Melee reach applies
                                        // damage and then spawns count-specific effects. A far
                                        // target spawns ranged effects or projectiles. A close
                                        // target out of melee reach takes plain damage.
                                        if (animFrameIndex == 0) {

                                            // Damage is applied before any effect is spawned, so
                                            // the effects chosen below by the sprite count do not
                                            // affect whether the hit lands.
                                            if (animated && GameMath.abs(targetX - posX) < constTable[51] && GameMath.abs(targetY - posY) < constTable[53]) {
                                                anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                active = constTable[1] != 0;
                                                if (getSprites().count == constTable[20]) {

                                                    // Effects face the target. spawnAt is used when the
                                                    // target is to the right. The variant that takes the
                                                    // byte constTable[2] is used when it is to the left,
                                                    // and that is the same value direction receives when
                                                    // posX is not below targetX.
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[57], posX, posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[57], posX, posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                }
                                                else if (getSprites().count == constTable[19]) {

                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[58], posX, posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[58], posX, posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                }
                                                else if (getSprites().count == constTable[59]) {

                                                    Effects.spawn(constTable[60], anchor, constTable[12]);
                                                }
                                                else if (getSprites().count == constTable[61]) {
                                                    // Camera focus mode is set only when the struck unit
                                                    // is the global instance. For this count,
                                                    // focusLocked is cleared for any target, whereas
                                                    // later counts change it only for the global
                                                    // instance.
                                                    if(anchor == Unit.getInstance()) {
                                                        GameState.focusMode = constTable[0];
                                                    }

                                                    GameState.focusLocked = constTable[1];

                                                    // Three copies spaced constTable[63] apart around
                                                    // the anchor's x. Their height is the striker's own
                                                    // baseY plus Level2.labelOffset, not the anchor's y.
                                                    Effects.spawnAt(constTable[62], anchor.posX, baseY + Level2.labelOffset, constTable[18]);
                                                    Effects.spawnAt(constTable[62], anchor.posX - constTable[63], baseY + Level2.labelOffset, constTable[18]);
                                                    Effects.spawnAt(constTable[62], anchor.posX + constTable[63], baseY + Level2.labelOffset, constTable[18]);

                                                }
                                                else if (getSprites().count == constTable[64]) {
                                                    if(anchor == Unit.getInstance()) {
                                                        GameState.focusMode = constTable[0];
                                                        GameState.focusLocked = constTable[1];
                                                    }

                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[65], posX, posY - height / constTable[18] + constTable[17], constTable[0]);
                                                    } else {
                                                        Effects.spawnAt(constTable[66], posX, posY - height / constTable[18] + constTable[17], constTable[0]);
                                                    }

                                                    // The vertical position uses the anchor's health
                                                    // divided by constTable[18], so these effects rise
                                                    // or fall with the target's remaining health.
                                                    Effects.spawnAt(constTable[67], anchor.posX, anchor.posY - anchor.health / constTable[18], constTable[18]);
                                                    Effects.spawnAt(constTable[67], anchor.posX - constTable[63], anchor.posY - anchor.health / constTable[18], constTable[18]);
                                                    Effects.spawnAt(constTable[67], anchor.posX + constTable[63], anchor.posY - anchor.health / constTable[18], constTable[18]);

                                                }
                                                else if (getSprites().count == constTable[68]) {
                                                    if (anchor.posX > posX) {
                                                        // The source effect is shifted width /
                                                        // constTable[18] toward the target's side and sits
                                                        // above the actor by height / constTable[18] plus
                                                        // constTable[17]. A second effect is then attached
                                                        // to the anchor.
                                                        Effects.spawnAt(constTable[69], posX + width / constTable[18], posY - height / constTable[18] - constTable[17], constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[69], posX - width / constTable[18], posY - height / constTable[18] - constTable[17], constTable[0], (byte) constTable[2]);
                                                    }

                                                    Effects.spawn(constTable[70], anchor, constTable[18]);
                                                }
                                                else if (getSprites().count == constTable[71]) {
                                                    if(anchor == Unit.getInstance()) {
                                                        GameState.focusMode = constTable[0];
                                                        GameState.focusLocked = constTable[1];
                                                    }

                                                    Effects.spawn(constTable[72], anchor, constTable[18]);

                                                }
                                                else if (getSprites().count == constTable[73] || getSprites().count == constTable[74]) {
                                                    if(anchor == Unit.getInstance()) {
                                                        GameState.focusMode = constTable[0];
                                                        GameState.focusLocked = constTable[1];
                                                    }

                                                    Effects.spawn(constTable[93], anchor, constTable[18]);

                                                    // Four satellites around the anchor: two above it at
                                                    // plus and minus constTable[63], and two level with
                                                    // it at plus and minus constTable[52].
                                                    Effects.spawnAt(constTable[94], anchor.posX - constTable[63], anchor.posY - constTable[63], constTable[0]);
                                                    Effects.spawnAt(constTable[94], anchor.posX + constTable[63], anchor.posY - constTable[63], constTable[0]);
                                                    Effects.spawnAt(constTable[94], anchor.posX - constTable[52], anchor.posY , constTable[18]);
                                                    Effects.spawnAt(constTable[94], anchor.posX + constTable[52], anchor.posY , constTable[18]);


                                                }
                                                else if (getSprites().count == constTable[75] || getSprites().count == constTable[76]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[58], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[58], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }

                                                    // Unlike the other effects in this chain, this one
                                                    // passes the actor's current direction as its byte
                                                    // argument instead of a side chosen from the
                                                    // anchor's position.
                                                    Effects.spawn(constTable[95], posX, posY, constTable[0], (byte) direction);
                                                    Effects.spawn(constTable[72], anchor, constTable[0]);
                                                }
                                                else if (getSprites().count == constTable[77] || getSprites().count == constTable[78]) {
                                                    if(anchor == Unit.getInstance()) {
                                                        GameState.focusMode = constTable[0];
                                                        GameState.focusLocked = constTable[1];
                                                    }

                                                    Effects.spawn(constTable[93], anchor, constTable[18]);

                                                    Effects.spawnAt(constTable[94], anchor.posX - constTable[63], anchor.posY - constTable[63], constTable[0]);
                                                    Effects.spawnAt(constTable[94], anchor.posX + constTable[63], anchor.posY - constTable[63], constTable[0]);
                                                    Effects.spawnAt(constTable[94], anchor.posX - constTable[52], anchor.posY , constTable[18]);
                                                    Effects.spawnAt(constTable[94], anchor.posX + constTable[52], anchor.posY , constTable[18]);
                                                }
                                                else if (getSprites().count == constTable[79]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[80], posX + width / constTable[18], posY - constTable[17], constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[80], posX - width / constTable[18], posY - constTable[17], constTable[0], (byte) constTable[2]);
                                                    }

                                                    Effects.spawn(constTable[72], anchor, constTable[0]);
                                                }
                                                else if (getSprites().count == constTable[81] || getSprites().count == constTable[82]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[83], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[83], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                    Effects.spawn(constTable[70], anchor, constTable[0]);
                                                }
                                                else if (getSprites().count == constTable[56] ) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[83], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[83], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }

                                                }
                                                else if (getSprites().count == constTable[55]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[58], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[58], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                }
                                                else if (getSprites().count == constTable[84]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[85], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[85], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                }
                                                else if (getSprites().count == constTable[86]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[77], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[77], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                }
                                                else if (getSprites().count == constTable[87]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[57], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[57], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                }
                                                else if (getSprites().count == constTable[88]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[77], posX + width / constTable[18], posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[77], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                    }
                                                }
                                                else if (getSprites().count == constTable[89]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[90], posX + width / constTable[18], posY, constTable[0]);
                                                        // Two effects are spawned here. The one on the
                                                        // anchor takes constTable[0] or constTable[2] to
                                                        // match the side the attacker is on.
                                                        Effects.spawnAt(constTable[91], anchor.posX, anchor.posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[90], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                        Effects.spawnAt(constTable[91], anchor.posX, anchor.posY, constTable[2]);
                                                    }
                                                }

                                                else if (getSprites().count == constTable[92]) {
                                                    if (anchor.posX > posX) {
                                                        Effects.spawnAt(constTable[90], posX + width / constTable[18], posY, constTable[0]);
                                                        Effects.spawnAt(constTable[31], anchor.posX, anchor.posY, constTable[0]);
                                                    } else {
                                                        Effects.spawn(constTable[90], posX - width / constTable[18], posY, constTable[0], (byte) constTable[2]);
                                                        Effects.spawnAt(constTable[31], anchor.posX, anchor.posY, constTable[2]);
                                                    }
                                                }

                                            } else if (GameMath.abs(targetX - posX) >= constTable[47] || GameMath.abs(targetY - posY) >= constTable[53]) {
                                                if (animated) {
                                                    if (getSprites().count == constTable[20]) {

                                                        if (anchor.posX > posX) {
                                                            Effects.spawnAt(constTable[24], anchor.posX, anchor.posY, constTable[0]);
                                                        } else {
                                                            Effects.spawn(constTable[24], anchor.posX, anchor.posY, constTable[0], (byte) constTable[2]);
                                                        }

                                                    } else if (getSprites().count == constTable[19]) {
                                                        if (anchor.posX > posX) {
                                                            Effects.spawnAt(constTable[4], anchor.posX, anchor.posY, constTable[0]);
                                                        } else {
                                                            Effects.spawn(constTable[4], anchor.posX, anchor.posY, constTable[0], (byte) constTable[2]);
                                                        }

                                                    }
                                                    else if (getSprites().count == constTable[59] || getSprites().count == constTable[61]) {

                                                        // The launch x is posX + (direction - constTable[0])
                                                        // * constTable[53]. When direction equals
                                                        // constTable[0] the offset is 0. Otherwise it is
                                                        // (constTable[2] - constTable[0]) * constTable[53],
                                                        // on the other side.
                                                        Projectile.spawn(posX + (direction -constTable[0]) * constTable[53], posY - constTable[52], animated, frameOffset, getSprites().count, indexQ, indexR, anchor);
                                                    }
                                                    else if (getSprites().count == constTable[64]) {
                                                        Effects.spawn(constTable[96], anchor, constTable[18]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                    }
                                                    else if (getSprites().count == constTable[68]) {
                                                        if(anchor == Unit.getInstance()) {
                                                            GameState.focusMode = constTable[0];
                                                            GameState.focusLocked = constTable[1];
                                                        }

                                                        Effects.spawn(constTable[97], anchor, constTable[18]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }
                                                    else if (getSprites().count == constTable[71]) {
                                                        // Same launch formula, using constTable[98] for both
                                                        // the horizontal spread and the height above the
                                                        // actor.
                                                        Projectile.spawn(posX + (direction -constTable[0]) * constTable[98], posY - constTable[98], animated, frameOffset, getSprites().count, indexQ, indexR, anchor);

                                                    }
                                                    else if (getSprites().count == constTable[73] || getSprites().count == constTable[74]) {

                                                        if(anchor == Unit.getInstance()) {
                                                            GameState.focusMode = constTable[0];
                                                            GameState.focusLocked = constTable[1];
                                                        }

                                                        Effects.spawn(constTable[105], anchor, constTable[18]);

                                                        Effects.spawnAt(constTable[106], anchor.posX - constTable[52], anchor.posY, constTable[18]);
                                                        Effects.spawnAt(constTable[106], anchor.posX + constTable[52], anchor.posY, constTable[18]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                    }
                                                    else if (getSprites().count == constTable[75] || getSprites().count == constTable[76]) {
                                                        if(anchor == Unit.getInstance()) {
                                                            GameState.focusMode = constTable[0];
                                                            GameState.focusLocked = constTable[1];
                                                        }

                                                        Effects.spawn(constTable[104], anchor, constTable[0]);

                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                    }
                                                    else if (getSprites().count == constTable[77] || getSprites().count == constTable[78]) {
                                                        Projectile.spawn(posX + (direction -constTable[0]) * constTable[53], posY - constTable[52], animated, frameOffset, getSprites().count, indexQ, indexR, anchor);
                                                    }
                                                    else if (getSprites().count == constTable[79]) {
                                                        Effects.spawn(constTable[99], anchor, constTable[18]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                    }

                                                    else if (getSprites().count == constTable[81] || getSprites().count == constTable[82]) {
                                                        Effects.spawn(constTable[103], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                    }
                                                    else if (getSprites().count == constTable[56] ) {

                                                        // Three identical effects: one offset by plus
                                                        // constTable[17], one by minus constTable[17], and
                                                        // one attached to the anchor. The hit is then
                                                        // applied at once.
                                                        Effects.spawnAt(constTable[93], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[93], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[93], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                    }
                                                    else if (getSprites().count == constTable[55]) {

                                                        Effects.spawnAt(constTable[100], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[100], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[100], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }
                                                    else if (getSprites().count == constTable[84]) {

                                                        Effects.spawnAt(constTable[57], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[57], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[57], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }
                                                    else if (getSprites().count == constTable[86]) {

                                                        Effects.spawnAt(constTable[85], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[85], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[85], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }
                                                    else if (getSprites().count == constTable[87]) {

                                                        Effects.spawnAt(constTable[77], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[77], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[77], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }
                                                    else if (getSprites().count == constTable[88]) {

                                                        Effects.spawnAt(constTable[58], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[58], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[58], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }
                                                    else if (getSprites().count == constTable[89]) {

                                                        Effects.spawnAt(constTable[101], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[101], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[101], anchor, constTable[0]);
                                                        Effects.spawn(constTable[91], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }

                                                    else if (getSprites().count == constTable[92]) {

                                                        Effects.spawnAt(constTable[102], anchor.posX + constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawnAt(constTable[102], anchor.posX - constTable[17], anchor.posY, constTable[0]);
                                                        Effects.spawn(constTable[102], anchor, constTable[0]);
                                                        Effects.spawn(constTable[31], anchor, constTable[0]);
                                                        active = constTable[1] != 0;
                                                        anchor.showDamage(indexQ, indexR, animated, getSprites().count);

                                                    }
                                                } else {
                                                    // Non-animated attackers always fire one projectile
                                                    // with shotSprite. It is offset left by
                                                    // constTable[17] and vertically by direction times
                                                    // constTable[43].
                                                    Projectile.spawn(posX - constTable[17], posY + direction *constTable[43], animated, shotSprite, getSprites().count, indexQ, indexR, anchor);
                                                }

                                                // Cleared after every ranged sub-branch, so the hit
                                                // cannot be replayed by the pending-hit check at the
                                                // top of the next update.
                                                active = constTable[1] != 0;
                                            } else {
                                                // Close but outside melee reach: damage is applied
                                                // directly, with no effect or projectile.
                                                anchor.showDamage(indexQ, indexR, animated, getSprites().count);
                                                active = constTable[1] != 0;
                                            }
                                        } else if (animFrameIndex == constTable[0]) {
                                            if(GameMath.abs(targetX - posX) < constTable[47] && GameMath.abs(targetY - posY) < constTable[53]) {
                                                owner.enabled = constTable[0] != 0;
                                            }
                                            else{

                                                if (animated) {

                                                    Projectile.spawnTracking(posX - constTable[17],posY + direction * constTable[43] - constTable[52], owner);
                                                }
                                                else{
                                                    Projectile.spawnTracking(posX - constTable[17],posY + direction * constTable[43], owner);
                                                }
                                            }

                                            active = constTable[1] != 0;
                                        }
                                    }

                                    // Recomputed after this frame's movement, so facing follows
                                    // the target every approach frame even when no strike happens.
                                    direction = posX < targetX ? constTable[0] : constTable[2];
                                    break;
                                }

                                // Return phase for the non-animated path. It is the same glide as
                                // the animated path above, except that frameIndex is not reset on
                                // arrival.
                                if(indexP == constTable[0]){

                                    if (spriteTypes[kind].flag != 0) {
                                        if (!holdPosition) {
                                            if (!falling) {
                                                if (!attacking) {
                                                    posX += (originX - posX) / constTable[45];
                                                    posY += (baseY - posY) / constTable[45];
                                                }
                                            }
                                        }
                                    }

                                    if (GameMath.abs(originX - posX) < constTable[17] && GameMath.abs(baseY - posY) < constTable[17]) {
                                        state = constTable[18];
                                        indexP = constTable[1];
                                        countdown = constTable[1];
                                    }
                                }
                            } else {
                                // A non-negative heading gives the whole state to
                                // moveTowardTarget.
                                moveTowardTarget();
                            }
                        } else {
                            updateFollow();
                        }
                        break;
                    // Waits for a per-actor number of ticks, then lifts the actor by
                    // constTable[18] and switches to state constTable[17]. The wait is
                    // constTable[63] + phase % constTable[17]. With a non-negative phase, actors
                    // with different phases leave up to constTable[17] - 1 ticks apart.
                    case 4:

                        cooldown = constTable[1];

                        animFrame = constTable[1];

                        indexP += constTable[0];

                        if (indexP > constTable[63] + phase % constTable[17]) {

                            posY = posY  -constTable[18];

                            state = constTable[17];

                            indexP = constTable[1];
                        }
                        break;

                    case 9:

                        // The frame comes from lookupValue, keyed by the global counter. The state
                        // ends as soon as that lookup returns constTable[0].
                        animFrame = lookupValue(GameCanvas.frameCounter);

                        if (animFrame == constTable[0]) {
                            state = constTable[8];
                        }

                        break;
                    case 5:
                        // Every constTable[45] frames, animated actors step through bytes and wrap
                        // to constTable[1] after the last index. Any exception here, such as a
                        // null bytes array, is swallowed and the index keeps its value, so
                        // updateState2 still runs.
                        try {
                            if (GameCanvas.frameCounter % constTable[45] == 0) {
                                if (animated) {

                                    frameIndex += constTable[0];

                                    if (frameIndex > spriteTypes[kind].bytes.length - constTable[0]) {
                                        frameIndex = constTable[1];
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                        cooldown = constTable[1];

                        updateState2();
                        break;

                    case 8:

                        animFrame = constTable[1];

                        break;


                    // Accelerating fall like state 1, but clamped at baseY so the actor never ends
                    // below it. Landing resets the speed and switches to state constTable[17].
                    case 6:

                        cooldown = constTable[1];

                        indexP += constTable[0];
                        posY += indexP;
                        if (posY >= baseY) {
                            posY = baseY;
                            indexP = constTable[1];
                            state = constTable[17];
                        }

                        break;

                    // Idle. Animated kinds above constTable[20] that have bytes cycle through them
                    // every constTable[18] frames while indexP counts ticks.
                    case 2:

                        cooldown = constTable[1];

                        if (animated && kind > constTable[20]) {

                            if (spriteTypes[kind].bytes != null) {

                                indexP += constTable[0];

                                if (GameCanvas.frameCounter % constTable[18] == 0) {
                                    frameIndex += constTable[0];
                                }

                                if (frameIndex >= spriteTypes[kind].bytes.length) {
                                    frameIndex = constTable[1];
                                }

                                animFrame = spriteTypes[kind].bytes[frameIndex];

                                if (indexP > constTable[43] + phase % constTable[43]) {

                                    // Both gates must pass: the tick count must exceed
                                    // constTable[43] + phase % constTable[43], and the wall clock
                                    // must have reached idleStart + idleDelay. While the clock
                                    // gate fails, indexP keeps growing and the test repeats each
                                    // frame.
                                    if (System.currentTimeMillis() - (idleStart + idleDelay) >= 0) {


                                        state = constTable[17];
                                        indexP = constTable[1];
                                        break;
                                    }
                                }
                            }
                            // Animated kinds above constTable[20] always leave here, including
                            // those with null bytes. They never reach the flag-based idle logic
                            // below.
                            break;
                        }

                        // Flag values outside 0 to 5 match no case. Such actors keep their frame
                        // and never leave the idle state through this method.
                        switch (spriteTypes[kind].flag) {

                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if (!(kind == constTable[19] || kind == constTable[20])) {
                                    if (!(kind == constTable[31] || kind == constTable[5] || kind == constTable[21] || kind  == constTable[6] || kind == constTable[4] || kind == constTable[22] || kind == constTable[25] || kind == constTable[26] || kind == constTable[32] || kind == constTable[27])) {
                                        if (kind == constTable[3] || kind == constTable[4]) {




                                            animFrame = constTable[44];

                                        } else if (kind == constTable[42]) {


                                            animFrame = constTable[45];

                                        } else{

                                            animFrame = constTable[1];

                                        }

                                    }
                                    else {
                                        animFrame = constTable[0];

                                    }
                                }else {


                                    animFrame = constTable[0];

                                }

                                // The exit uses the same two gates as above, but indexP is not
                                // reset, so the next state starts with the accumulated count.
                                indexP += constTable[0];


                                if (indexP > constTable[43] + phase % constTable[43]) {

                                    if (System.currentTimeMillis() - (idleStart + idleDelay) >= 0) {


                                        state = constTable[17];
                                    }
                                }

                                // For animated actors this overrides the kind-based frame. They
                                // alternate between constTable[1] and constTable[0] according to
                                // frameCounter % constTable[50].
                                if (animated) {

                                    animFrame = GameCanvas.frameCounter % constTable[50]  > constTable[0] ? constTable[1] : constTable[0];

                                }
                                break;

                            // For flags 4 and 5, animated actors read bytes at whatever frameIndex
                            // earlier states left, without advancing it. The exit depends only on
                            // the tick count exceeding phase % constTable[12], with no wall-clock
                            // gate.
                            case 4:
                            case 5:

                                if (animated) {


                                    animFrame = spriteTypes[kind].bytes[frameIndex];


                                } else {

                                    // Kinds below constTable[3] blink between two frames on a
                                    // constTable[45]-frame cycle. Other kinds read their frame
                                    // from getTableEntry.
                                    if (kind < constTable[3]) {
                                        animFrame = GameCanvas.frameCounter % constTable[45]> constTable[0] ? constTable[1] : constTable[0];
                                    } else {

                                        animFrame = getTableEntry(GameCanvas.frameCounter);
                                    }
                                }

                                indexP += constTable[0];

                                if (indexP > phase % constTable[12]) {
                                    state = constTable[17];

                                }
                                break;
                        }

                        break;


                }

                // Runs after every state branch. Only the two early returns in this method skip
                // it.
                updateMotion();


                // Removal also releases the actor through BaseTask, but only when frameOffset is
                // positive. Actors with a zero or negative offset are just dropped from the entity
                // list.
                if (dead && health <= 0) {
                	GameState.entities.removeElement(this);

                    if (frameOffset > 0) {
                    	BaseTask.release(this);
                    }
                }


                // Runs even for an actor removed just above, receiving the state as it stands
                // after this frame's transitions.
                tickAndPrune((byte) constTable[0], state);
            }

        }

}
