/*
 * Represents one enemy placed in the scene, with its spawn point kept as a patrol origin, a kind
 * that indexes the shared animations table, and a state code. The constructor chooses the starting
 * state by kind, registers a shared Collider for one kind, and asks PacketSender for a kind's
 * images the first time that kind appears. updateBehavior moves the monster while it patrols, in
 * one of several movement modes chosen by the kind's animation flags. updateChase and updateFollow
 * run an attack toward a target (the anchor, or the leader or strike target), fire an effect near
 * the end of the attack animation, and walk back to the origin. Nearly every literal is read from
 * the static constants table, so initConstants must have filled it before any other code here
 * runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A scene layer whose position, health and animation cursor are public fields, so other classes
 * read and write them directly.
 */
public final class Monster extends SceneLayer {

    /**
     * When true, no update method moves the monster, and updateBehavior shows sprite constants[1]
     * in place of animating it.
     */
    public boolean falling;
    /**
     * Read only while attached is true; its heading, shifted left, becomes actionTimer. A null
     * here throws inside updateBehavior's try and is swallowed there.
     */
    public Creature attachedTo;
    private byte animSet;
    private Version controller;
    /**
     * Sign of the vertical step in flag modes 4 and 5; it flips to constants[2] below the band
     * around originY and to constants[0] above it.
     */
    private int verticalDir;
    /**
     * The creature that flag-4 kinds at or above constants[113] move around; while it is null
     * those kinds do not move.
     */
    public Creature tracked;
    /**
     * Decoded from packedConstants by initConstants. The facing initializer and the constructor
     * read it, so it must be filled before the first Monster is created.
     */
    private static int[] constants;
    /**
     * Cursor into the current frame list; chase and follow advance it by constants[0] per call and
     * reset it after the last frame.
     */
    private int frameIndex;
    public boolean alerted;
    // Only ever compared with itself, in checks that never pass
    private static int guard;
    private int spriteIndex;
    /**
     * Besides identifying the monster, id % constants[18] is added to movement steps, so monsters
     * of the same kind move at slightly different speeds.
     */
    public short id;
    private static byte[][] tables;
    /**
     * Shared scene list; the constructor appends the Collider made for kind constants[7].
     */
    public static SyncVector sceneObjects;
    /**
     * Vertical spawn position. The vertical band of flag modes 4 and 5 and the return phase are
     * measured against it.
     */
    public int originY;
    public boolean animated;
    public boolean attached;
    private static String packedConstants;
    /**
     * Mode code. Every value written here comes from the constants table, so the meaning of each
     * mode lives in that table and in the code that reads state.
     */
    public int state;
    public short tag;
    /**
     * Multiplies every patrol step, so it sets the direction of horizontal travel. Bounces set it
     * to constants[0] or constants[2]; chase and follow set it to constants[0] or constants[1].
     */
    public int facing = Monster.constants[0];
    /**
     * Horizontal spawn position. Patrol, chase and follow keep x within originX plus or minus the
     * kind's range.
     */
    public int originX;
    public boolean selected;
    public int spawnParam;
    /**
     * In chase and follow, 0 means approach and constants[0] means return to the origin. The
     * attached branch sets it to constants[112].
     */
    private int phase;
    /**
     * Set, with turnForward, only while the tracked creature is inactive, to force facing back
     * toward the origin once x passes the range.
     */
    private boolean turnBack;
    public short iconType;
    public int x;
    private int animIndex;
    /**
     * Static, so each new Monster overwrites the value for all monsters with a fresh random value
     * from constants[10] to constants[11].
     */
    private static long cooldownMillis;
    public int health;
    /**
     * Effect id passed to AnimatedEffect or SpriteEffect. A negative value stops the SpriteEffect
     * path.
     */
    private short attackType;
    public int kind;
    private int currentAnim;
    private SyncVector entries;
    /**
     * Per-kind data indexed by kind: frames for attacks, data for patrol frames, count as base
     * speed, range as half-width of the patrol band, flags as movement mode, and images.
     */
    public static AnimationSet[] animations;
    public int y;
    private byte bobPhase;
    /**
     * Set by setLeader and aimed at by updateFollow. It is cleared when an attack animation runs
     * past its last frame.
     */
    private Monster leader;
    /**
     * Chooses the hit effect: 0 spawns an AnimatedEffect, and constants[0] spawns a SpriteEffect
     * only when attackType is not negative.
     */
    private byte attackMode;
    public boolean dead;
    private long created;
    private int actionTimer;
    public boolean blocking;
    private int actionStep;
    /**
     * When set, replaces the leader as the point updateFollow aims at. It is cleared together with
     * the leader.
     */
    private Creature strikeTarget;
    private boolean turnForward;
    /**
     * Only one exists: each kind-constants[7] Monster built replaces it and makes itself
     * Collider.anchor.
     */
    private static Collider collider;
    public boolean pursues;
    /**
     * Wall-clock time taken when a random patrol pause starts.
     */
    private long idleStart;
    public int maxHealth;
    /**
     * Chase target set by setTarget. updateChase reads it without a null check, so it must be set
     * before a chase runs.
     */
    private Creature anchor;
    private boolean fixed;

    /**
     * Copies the spawn data into fields. The short x and y widen to int and also become the patrol
     * origin, so every later range check is relative to the spawn point.
     */
    public Monster(short s, boolean selected, boolean dead, boolean blocking, boolean pursues, boolean falling, int kind, int maxHealth, int health, int tag, int spawnParam, short x, short y, byte state, byte iconType, boolean animated, boolean fixed)
    {
        this.verticalDir = constants[0];
        this.entries = new SyncVector();
        this.created = 0L;
        this.frameIndex = constants[1];
        this.alerted = constants[0] != 0;
        this.attached = constants[1] != 0;
        this.bobPhase = (byte) constants[2];
        this.animIndex = constants[1];
        this.selected = selected;
        this.dead = dead;
        this.blocking = blocking;
        this.pursues = pursues;
        this.falling = falling;
        this.maxHealth = maxHealth;
        this.id = s;
        this.kind = kind;
        this.health = health;
        this.tag = (short) tag;
        this.x = x;
        this.originX = x;
        this.y = y;
        this.originY = y;
        // The kinds constants[3] to constants[7] ignore the given state and always start in state
        // constants[8].
        if (kind != constants[3] && kind != constants[4] && kind != constants[5] && kind != constants[6] && kind != constants[7])
        {
            this.state = state;
        }
        else
        {
            this.state = constants[8];
        }
        this.spawnParam = spawnParam;
        this.iconType = (short) iconType;
        this.animated = animated;
        if (kind == constants[7])
        {
            // The collider sits constants[9] above the origin and is added to the shared scene
            // list, so it is drawn or tested with the other scene objects.
            collider = new Collider(originX, originY - constants[9]);
            sceneObjects.addElement(collider);
            Collider.anchor = this;
        }
        // Allocating a non-null array right away means the image request goes out once per kind,
        // not once per monster of that kind.
        if (animations[kind].images == null)
        {
            animations[kind].images = new Image[constants[1]];
            PacketSender.getInstance().sendCode(kind);
        }
        // Resets the shared cooldown for every monster, not only this one.
        Monster.cooldownMillis = TrigTables.randomRange(constants[10], constants[11]);
        this.fixed = fixed;
    }

    /**
     * Starts a chase against the given creature: it clears phase and actionTimer, sets state to
     * constants[12], and picks the first frame by kind.
     */
    public final void setTarget(Creature target)
    {
        if (guard != guard)
        {
            int i1 = guard;
        }
        alerted = constants[0] != 0;
        anchor = target;
        phase = constants[1];
        actionTimer = constants[1];
        state = constants[12];
        // Kind groups are tested in order and the first match wins, so a kind listed in two groups
        // takes the earlier group's frame. Only the last group derives its frame from the current
        // tick through mapFrame.
        if (kind == constants[19] || kind == constants[20])
            frameIndex = constants[1];
        else if (kind == constants[3] || kind == constants[21] || kind == constants[6] ||
                 kind == constants[4])
            frameIndex = constants[44];
        else
            if (kind == constants[107] || kind == constants[108] || kind == constants[109] ||
                    kind == constants[110])
                frameIndex = constants[18];
            else
                if (kind == constants[5])
                    frameIndex = constants[46];
                else
                    if (kind == constants[25] || kind == constants[27] || kind == constants[28] ||
                            kind == constants[30] || kind == constants[29])
                        frameIndex = constants[12];
                    else                     if (kind == constants[26] || kind == constants[33] || kind == constants[41])
                        frameIndex = constants[45];
                    else                         if (kind == constants[40] || kind == constants[3] || kind == constants[5] || kind == constants[21] || kind == constants[4] || kind == constants[42])
                            frameIndex = mapFrame(GameState.ticks);
                        else
                            frameIndex = constants[1];
        // The step counter is cleared last, so a new chase starts from a clean timer, phase and
        // step whatever the monster was doing before.
        actionStep = constants[1];
    }

    /**
     * Runs one step of the chase set up by setTarget. Phase 0 plays the attack toward the anchor
     * and moves toward it; phase constants[0] walks back to the origin and then returns the
     * monster to state constants[18].
     */
    private void updateChase()
    {
        if (guard != guard)
        {
            int i = guard;
        }
        if (phase == 0) // chase phase - move toward target
        {
            // The target position is read fresh on every call, so the monster follows a moving
            // anchor. A null anchor throws here, since this method has no catch.
            int tx = anchor.posX;
            int ty = anchor.posY;
            currentAnim = animSet;

            // Update facing direction based on horizontal position relative to target
            if (animations[kind].count > 0)
            {
                // The monster faces constants[1] when it is at or to the right of the target, and
                // constants[0] otherwise, but only for kinds whose count is positive.
                facing = (x >= tx) ? constants[1] : constants[0];
            }

            if (animated)
            {
                frameIndex += constants[0];
                // On overrun the attack ends: the state goes to constants[18] and the leader and
                // strike target are dropped. Phase stays in approach, so the next call starts over
                // from frame constants[1].
                if (frameIndex >= animations[kind].frames[currentAnim].length)
                {
                    frameIndex = constants[1];
                    // Attack finished
                    state = constants[18];
                    leader = null;
                    strikeTarget = null;
                    phase = constants[1];
                    actionTimer = constants[1];
                }
                // Trigger hit effect near end of animation
                if (frameIndex == animations[kind].frames[currentAnim].length - constants[0])
                {
                    if (attackMode == 0)
                    {
                        AnimatedEffect.spawnAt(attackType, tx, ty, constants[0],
                                               (byte) ((facing == 0) ? constants[2] : constants[0]));
                    }
                    else if (attackMode == constants[0] && attackType >= 0)
                    {
                        SpriteEffect.spawn(attackType, tx, ty, (byte) constants[0], (short) constants[2],
                                           (facing == 0) ? constants[2] : constants[0]);
                    }
                }
                // Indexes with animSet, which equals currentAnim here because currentAnim was just
                // copied from it.
                spriteIndex = animations[kind].frames[animSet][frameIndex];
            }
            else // Non-animated attack
            {
                // Without an animation there is no frame count to wait for, so the effect spawns
                // on every call during approach.
                AnimatedEffect.spawnAt(attackType, tx, ty, constants[0], (byte) ((facing == 0) ? constants[2] : constants[0]));
            }

            // Move toward target
            if (animations[kind].flags != 0 && !dead && !pursues && !falling)
                x += (tx - x) / constants[12];

            // Gave up chasing -> return to patrol origin
            if (x > originX + animations[kind].range)
            {
                phase = constants[0];
            }
            if (x < originX - animations[kind].range)
            {
                phase = constants[0];
            }
        }
        else if (phase == constants[0]) // return phase - head back to origin
        {
            if (animations[kind].flags != 0 && !dead && !pursues && !falling)
            {
                // Walk back toward patrol start position
                x += (originX - x) / constants[45];
                // The return also moves y, though approach changes only x; y can be off the origin
                // after a flying patrol.
                y += (originY - y) / constants[45];
            }
            // Reached origin — resume patrolling
            if (TrigTables.abs(originX - x) < constants[17] && TrigTables.abs(originY - y) < constants[17])
            {
                state = constants[18];
                frameIndex = constants[1];
                phase = constants[1];
                actionTimer = constants[1];
            }
        }
    }

    /**
     * Only stores the follow target. It does not change state or phase, so updateFollow uses it on
     * its next approach step.
     */
    public final void setLeader(Monster target)
    {
        if (guard != guard)
        {
            int i = guard;
        }
        leader = target;
    }

    /**
     * Patrol step. It does nothing while CommandProcessor is active or when pursues is set.
     * Otherwise the animation flags pick the movement mode: 0 stands still, 1 to 3 walk, 4 wanders
     * or circles a tracked creature, and 5 moves with tile collision. Any exception ends the call
     * quietly, which also covers a null attachedTo and a frame index out of range.
     */
    private void updateBehavior()
    {
        if (guard != guard)
        {
            int i = guard;
        }
        try
        {
            if (!CommandProcessor.isActive())
            {
                // An attached monster gets state constants[0], a timer derived from the host's
                // heading (heading times 2 to the power constants[12]) and phase constants[112].
                // It still falls through to the movement code below.
                if (attached)
                {
                    state = constants[0];
                    actionTimer = attachedTo.heading << constants[12];
                    phase = constants[112];
                    actionStep = constants[1];
                }
                if (!pursues)
                {
                    if (!dead && !falling)
                    {
                        switch (animations[kind].flags)
                        {
                            case 0:
                                if (kind == constants[21])
                                {
                                    state = constants[16];
                                }
                                spriteIndex = constants[1];
                                return;
                            case 1:
                            case 2:
                            case 3:
                            {
                                byte step;
                                // The step is the kind's count. When count equals constants[0],
                                // the monster skips ticks where ticks % constants[18] equals
                                // constants[0]. Above constants[18], the id offset is added.
                                // Otherwise it moves one unit slower on those ticks.
                                if ((step = animations[kind].count) == constants[0])
                                {
                                    if (GameState.ticks % constants[18] == constants[0])
                                    {
                                        return;
                                    }
                                }
                                else if (step > constants[18])
                                {
                                    step += id % constants[18];
                                }
                                else if (GameState.ticks % constants[18] == constants[0] && animations[kind].count != 0)
                                {
                                    step -= constants[0];
                                }
                                x += step * facing;

                                // A random pause: when the draw from constants[1] to range lands
                                // on range / constants[12], the monster switches to state
                                // constants[18] and records when the pause began.
                                if (TrigTables.randomRange(constants[1], animations[kind].range) == animations[kind].range / constants[12])
                                {
                                    state = constants[18];
                                    idleStart = System.currentTimeMillis();
                                }

                                // Walkers bounce at the band edges; kinds constants[3] and
                                // constants[6] also switch to state constants[16] and reset phase.
                                if (x > originX + animations[kind].range)
                                {
                                    facing = constants[2];
                                    if (kind == constants[3] || kind == constants[6])
                                    {
                                        state = constants[16];
                                        phase = constants[1];
                                    }
                                }
                                else if (x < originX - animations[kind].range)
                                {
                                    facing = constants[0];
                                    if (kind == constants[3] || kind == constants[6])
                                    {
                                        state = constants[16];
                                        phase = constants[1];
                                    }
                                }
                                if (!animated)
                                {
                                    // Kinds below constants[3] alternate between two cells on the
                                    // tick count modulo constants[45]; other kinds get their cell
                                    // from getCell.
                                    if (kind < constants[3])
                                    {
                                        spriteIndex = GameState.ticks % constants[45] > constants[0] ? constants[1] : constants[0];
                                        return;
                                    }
                                    spriteIndex = getCell(GameState.ticks);
                                    return;
                                }
                                spriteIndex = animations[kind].data[frameIndex];
                                return;
                            }
                            case 4:
                                if (kind < constants[113])
                                {
                                    // The byte cast wraps if count plus the id offset goes past
                                    // 127.
                                    byte step = (byte) (animations[kind].count + id % constants[18]);
                                    x += step * facing;
                                    // Vertical movement happens only on the part of each
                                    // constants[43]-tick cycle past constants[18], and never for
                                    // the four excluded kinds, which therefore stay level.
                                    if (GameState.ticks % constants[43] > constants[18] && kind != constants[114] && kind != constants[115] && kind != constants[116] && kind != constants[117])
                                    {
                                        bobPhase = (byte) constants[2];
                                        y += step * verticalDir;
                                    }
                                    if (x > originX + animations[kind].range)
                                    {
                                        facing = constants[2];
                                        if (kind == constants[4] || kind == constants[5])
                                        {
                                            state = constants[16];
                                        }
                                        // Unlike walkers, every kind here resets phase on a
                                        // bounce; only kinds constants[4] and constants[5] change
                                        // state.
                                        phase = constants[1];
                                    }
                                    else if (x < originX - animations[kind].range)
                                    {
                                        facing = constants[0];
                                        if (kind == constants[4] || kind == constants[5])
                                        {
                                            state = constants[16];
                                        }
                                        phase = constants[1];
                                    }
                                    // The upper turn point shifts with the tick count, so each
                                    // climb peaks at a slightly different height, while the lower
                                    // limit stays fixed at originY plus constants[47].
                                    if (y > originY + constants[47])
                                    {
                                        verticalDir = constants[2];
                                    }
                                    else if (y < originY - (constants[52] + GameState.ticks % constants[43]))
                                    {
                                        verticalDir = constants[0];
                                    }
                                    if (animated)
                                    {
                                        spriteIndex = animations[kind].data[frameIndex];
                                        return;
                                    }
                                    if (kind < constants[3])
                                    {
                                        spriteIndex = GameState.ticks % constants[45] > constants[0] ? constants[1] : constants[0];
                                        return;
                                    }
                                    spriteIndex = getCell(GameState.ticks);
                                    return;
                                }
                                // Kinds from constants[113] up move relative to a tracked
                                // creature; without one, the call returns with position and sprite
                                // unchanged.
                                if (tracked != null)
                                {
                                    byte speedX = animations[kind].count;
                                    byte speedY = animations[kind].count;
                                    // Speed up when far from an active tracked creature
                                    if (tracked.state != constants[0] && tracked.state != constants[44]
                                            && distance(x, y, tracked.posX, tracked.posY) > animations[kind].range)
                                    {
                                        speedX = (byte) (animations[kind].count + constants[18]);
                                    }
                                    byte stepX = (byte) (speedX + id % constants[18]);
                                    byte stepY = (byte) (speedY + id % constants[18]);
                                    // While the tracked creature is active, the monster bounces at
                                    // the band edges like a walker and clears both turn flags.
                                    // While it is inactive, it only raises a turn flag once it is
                                    // range or more from the origin.
                                    if (tracked.state != constants[0] && tracked.state != constants[44])
                                    {
                                        turnForward = constants[1] != 0;
                                        turnBack = constants[1] != 0;
                                        if (x <= originX + animations[kind].range)
                                        {
                                            if (x < originX - animations[kind].range)
                                            {
                                                facing = constants[0];
                                                if (kind == constants[4] || kind == constants[5])
                                                {
                                                    state = constants[16];
                                                }
                                                phase = constants[1];
                                            }
                                        }
                                        else
                                        {
                                            facing = constants[2];
                                            if (kind == constants[4] || kind == constants[5])
                                            {
                                                state = constants[16];
                                            }
                                            phase = constants[1];
                                        }
                                    }
                                    else if (x - originX >= animations[kind].range)
                                    {
                                        turnBack = constants[0] != 0;
                                        turnForward = constants[1] != 0;
                                    }
                                    else if (originX - x >= animations[kind].range)
                                    {
                                        turnForward = constants[0] != 0;
                                        turnBack = constants[1] != 0;
                                    }
                                    // Checked after turnBack, so turnForward would win if both
                                    // were set. The branches above set at most one of them.
                                    if (turnBack)
                                    {
                                        facing = constants[2];
                                    }
                                    if (turnForward)
                                    {
                                        facing = constants[0];
                                    }
                                    x += stepX * facing;
                                    if (GameState.ticks % constants[43] > constants[18] && kind != constants[114] && kind != constants[115] && kind != constants[116] && kind != constants[117])
                                    {
                                        bobPhase = (byte) constants[2];
                                        y += stepY * verticalDir;
                                    }
                                    if (y > originY + constants[47])
                                    {
                                        verticalDir = constants[2];
                                    }
                                    else if (y < originY - (constants[52] + GameState.ticks % constants[43]))
                                    {
                                        verticalDir = constants[0];
                                    }
                                    if (!animated)
                                    {
                                        if (kind < constants[3])
                                        {
                                            spriteIndex = GameState.ticks % constants[45] > constants[0] ? constants[1] : constants[0];
                                            return;
                                        }
                                        spriteIndex = getCell(GameState.ticks);
                                        return;
                                    }
                                }
                                return;
                            case 5:
                            {
                                byte step = (byte) (animations[kind].count + id % constants[18]);
                                x += step * facing;
                                // The vertical step varies with both tick and id, so monsters of
                                // one kind spread out vertically.
                                byte stepY = (byte) (step + (GameState.ticks + id) % constants[18]);
                                if (GameState.ticks % constants[43] > constants[18])
                                {
                                    y += stepY * verticalDir;
                                }
                                // For most kinds a bounce ends the run in state constants[18];
                                // kinds constants[4] and constants[5] take state constants[16].
                                if (x > originX + animations[kind].range)
                                {
                                    facing = constants[2];
                                    if (kind != constants[4] && kind != constants[5])
                                    {
                                        state = constants[18];
                                    }
                                    else
                                    {
                                        state = constants[16];
                                    }
                                    phase = constants[1];
                                }
                                else if (x < originX - animations[kind].range)
                                {
                                    facing = constants[0];
                                    if (kind != constants[4] && kind != constants[5])
                                    {
                                        state = constants[18];
                                    }
                                    else
                                    {
                                        state = constants[16];
                                    }
                                    phase = constants[1];
                                }
                                if (y > originY + constants[47])
                                {
                                    verticalDir = constants[2];
                                }
                                else if (y < originY - (constants[52] + GameState.ticks % constants[43]))
                                {
                                    verticalDir = constants[0];
                                }
                                // On hitting a blocked tile, vertical direction always flips. On
                                // the later part of the tick cycle the monster also snaps to the
                                // grid and changes to state constants[45], which stops it there.
                                if (TileMap.isBlocked(x, y, constants[18]))
                                {
                                    if (GameState.ticks % constants[43] > constants[17])
                                    {
                                        y = TileMap.snapToGrid(y);
                                        state = constants[45];
                                        phase = constants[1];
                                    }
                                    verticalDir = constants[2];
                                }
                                if (!animated)
                                {
                                    if (kind < constants[3])
                                    {
                                        // The two cells alternate between constants[12] and
                                        // constants[0] here, a different pair from the other
                                        // modes.
                                        spriteIndex = GameState.ticks % constants[45] > constants[0] ? constants[12] : constants[0];
                                        return;
                                    }
                                    spriteIndex = getCell(GameState.ticks);
                                    return;
                                }
                                spriteIndex = animations[kind].data[frameIndex];
                                break;
                            }
                            default:
                                break;
                        }
                        return;
                    }
                    // A dead or falling monster that does not pursue shows a fixed frame and does
                    // not move.
                    spriteIndex = constants[1];
                    return;
                }
            }
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * Mirrors updateChase but aims at the strike target, or else the leader, and has no effect
     * branch for kinds without animation.
     */
    private void updateFollow()
    {
        if (guard != guard)
        {
            int i = guard;
        }
        if (phase == 0)
        {
            // Target position: the strike target wins over the leader
            int targetX = constants[1];
            // With neither target set, the monster aims at the point constants[1] on both axes.
            int targetY = constants[1];
            if (leader != null)
            {
                targetX = leader.x;
                targetY = leader.y;
            }
            if (strikeTarget != null)
            {
                targetX = strikeTarget.posX;
                targetY = strikeTarget.posY;
            }

            currentAnim = animSet;
            facing = (x >= targetX) ? constants[1] : constants[0];

            if (animated)
            {
                frameIndex += constants[0];
                if (frameIndex >= animations[kind].frames[currentAnim].length)
                {
                    frameIndex = constants[1];
                    state = constants[18];
                    leader = null;
                    strikeTarget = null;
                    phase = constants[1];
                    actionTimer = constants[1];
                }
                // The hit fires constants[18] frames before the end here, not constants[0] as in
                // updateChase.
                if (frameIndex == animations[kind].frames[currentAnim].length - constants[18])
                {
                    if (attackMode == 0)
                    {
                        // An attackType equal to constants[2] is replaced by constants[144] for
                        // the AnimatedEffect path only.
                        int effType = (attackType == constants[2]) ? constants[144] : (int) attackType;
                        AnimatedEffect.spawnAt(effType,
                                               targetX, targetY, constants[0],
                                               (byte) ((facing == 0) ? constants[2] : constants[0]));
                    }
                    else if (attackMode == constants[0] && attackType >= 0)
                    {
                        SpriteEffect.spawn(attackType,
                                           targetX, targetY, (byte) constants[0], (short) constants[2],
                                           (facing == 0) ? constants[2] : constants[0]);
                    }
                }
                spriteIndex = animations[kind].frames[animSet][frameIndex];
            }
            if (animations[kind].flags != 0 && !dead && !pursues && !falling)
                x += (targetX - x) / constants[12];

            // As in chase, leaving the origin band switches to the return phase.
            if (x > originX + animations[kind].range)
            {
                phase = constants[0];
            }
            if (x < originX - animations[kind].range)
            {
                phase = constants[0];
            }
        }
        else if (phase == constants[0])
        {
            if (animations[kind].flags != 0 && !dead && !pursues && !falling)
            {
                x += (originX - x) / constants[45];
                y += (originY - y) / constants[45];
            }
            if (TrigTables.abs(originX - x) < constants[17] && TrigTables.abs(originY - y) < constants[17])
            {
                state = constants[18];
                frameIndex = constants[1];
                phase = constants[1];
                actionTimer = constants[1];
            }
        }
    }

    // Unpacks four chars of the packed string into each int
    private static void initConstants()
    {
        if (guard != guard)
        {
            int i = guard;
        }
        // The count is the length divided by four, truncated, so up to three trailing chars are
        // ignored and an empty string gives an empty table.
        String ds = packedConstants;
        int ci = ds.length() / 4;
        constants = new int[ci];
        // Each char is shifted into its byte slot. For example, chars with codes 0, 0, 1 and 2
        // give (1 << 8) | 2 = 258. A first char of 0x80 or more makes the int negative, and a char
        // above 0xFF spills into the neighbouring slots through the OR.
        for (int i = 0; i < ci; i++)
            constants[i] = (ds.charAt(i * 4) << 24) | (ds.charAt(i * 4 + 1) << 16) |
                           (ds.charAt(i * 4 + 2) << 8) | ds.charAt(i * 4 + 3);
    }

    /**
     * Returns the Monster that is not animated and has the given tag, or null if there is none.
     */
    public static Monster find(int tag)
    {
        if (guard != guard)
        {
            int i1 = guard;
        }
        // Scans from the last element down, so the most recently added match wins. Every element
        // is cast to Monster, so any other type in the list would throw ClassCastException.
        for (int i = World.creatures.size() - constants[0]; i >= 0; i--)
        {
            Monster monster;
            if ((monster = (Monster) World.creatures.elementAt(i)) != null && monster.tag == tag && !monster.animated)
            {
                return monster;
            }
        }
        return null;
    }
}
