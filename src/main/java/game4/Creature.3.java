/*
 * Represents a creature in the world that chases a leader creature or a tracked unit, spawns an
 * effect or game object where it catches up, and draws its tile parts from a sprite set in the
 * static channels table picked by attackTimer. moveTowardTargets, the draw methods and the lookup
 * helpers all read the same instance fields (attackTimer, frameIndex, facing, state), so a change
 * to one of these alters moving, drawing and effect choice together. The static helpers scan the
 * shared World.entries list, whose elements they cast to Creature, and isOnScreen tests against
 * the World view rectangle. Every constant comes from the static numberPool table, which must be
 * filled before any instance is built, because the facing initializer reads it.
 */
package game4;

/**
 * A final creature type whose behaviour is driven almost wholly by indexes into static tables
 * rather than by per-type code.
 */
public final class Creature extends EntityLayer {
    /**
     * Read by resetState: a non-null value keeps state, divisor and accum unchanged.
     */
    public Unit attackTarget;
    private byte animFrame;
    private Config owner;
    public Unit linkedUnit;
    // table of numeric constants used throughout the class
    private static int[] numberPool;
    private static int opaqueValue;
    private int frameIndex;
    public short typeId;
    public boolean active;
    public boolean active2;
    public int state;
    public short category;
    /**
     * Evaluated at construction, so numberPool must already hold at least one entry;
     * moveTowardTargets and drawFrames later compare facing with numberPool[0] and numberPool[1].
     */
    public int facing = Creature.numberPool[0];
    public int tag;
    private int divisor;
    public int posX;
    private int cooldown;
    private int sequenceIndex;
    public int deathTimer;
    private short appearance;
    /**
     * Index into channels (through getSpriteSet) and into levelTable (offset by numberPool[3]); it
     * also picks the frame table in lookupFrame and the effect in playStateSound.
     */
    public int attackTimer;
    private int moveMode;
    /**
     * Sprite sets shared by all creatures and selected per instance by attackTimer; isOnScreen
     * reports a null entry the same way as an off-screen position.
     */
    public static SpriteData2[] channels;
    public int posY;
    /**
     * Creature being chased; moveTowardTargets clears it once the chase ends, so the arrival spawn
     * runs only once per assignment.
     */
    private Creature leader;
    private byte attackMode;
    private long lastHitTime;
    private int accum;
    private static byte[][] levelTable;
    private int invulnTimer;
    /**
     * Unit being chased, set through setMoveTarget and cleared by moveTowardTargets on arrival.
     */
    private Unit mainTrack;
    private long timeMark;
    public int clock;
    private Unit goal;
    public static Unit sharedUnit;

    /**
     * Each call runs the same step for the leader and then for mainTrack, so one call can move the
     * creature twice. An active creature does not move; its state is set to numberPool[12]
     * instead. Otherwise it closes the gap by dx / numberPool[45] on each axis, so the step
     * shrinks as it gets closer.
     */
    private void moveTowardTargets() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        if (this.leader != null) {
            if (this.active) {
                this.state = numberPool[12];
            } else {
                // The gap is measured before the move, so the arrival test below uses the distance
                // at the start of this step.
                int dx = this.leader.posX - this.posX;
                int dy = this.leader.posY - this.posY;
                // Integer division truncates toward zero, so once the gap is smaller than the
                // divisor the step is 0 and only the state test or the closeness test can end the
                // chase.
                this.posX += dx / numberPool[45];
                this.posY += dy / numberPool[45];
                this.facing = this.posX >= this.leader.posX ? numberPool[1] : numberPool[0];
                // && binds tighter than ||, so the chase ends when the leader's state is
                // numberPool[0] or 0, or when both axis gaps are below numberPool[52].
                if (this.leader.state == numberPool[0] || this.leader.state == 0
                    || TrigTables.abs(dx) < numberPool[52]
                    && TrigTables.abs(dy) < numberPool[52]) {
                    // attackMode picks what appears at the target: 0 calls Effect2.spawnAtPoint,
                    // and numberPool[0] with a non-negative appearance calls GameObject.spawn; any
                    // other mode spawns nothing but still ends the chase.
                    if (this.attackMode == 0) {
                        Effect2.spawnAtPoint(
                            this.appearance == numberPool[2] ? numberPool[144] : (int) this.appearance,
                            this.leader.posX, this.leader.posY,
                            this.facing == 0 ? numberPool[2] : numberPool[0]);
                    } else if (this.attackMode == numberPool[0] && this.appearance >= 0) {
                        GameObject.spawn(this.appearance, this.leader.posX, this.leader.posY, (byte) numberPool[0],
                            (short) numberPool[2], this.facing == 0 ? numberPool[2] : numberPool[0]);
                    }
                    this.leader = null;
                }
            }
        }

        if (this.mainTrack != null) {
            if (this.active) {
                this.state = numberPool[12];
            } else {
                int dx = this.mainTrack.posX - this.posX;
                int dy = this.mainTrack.posY - this.posY;
                this.posX += dx / numberPool[45];
                this.posY += dy / numberPool[45];
                this.facing = this.posX >= this.mainTrack.posX ? numberPool[1] : numberPool[0];
                // For a unit, the chase ends on mode numberPool[17] or numberPool[118], the same
                // two modes that checkPlayerState excludes, or when both gaps are small.
                if (this.mainTrack.mode == numberPool[17] || this.mainTrack.mode == numberPool[118]
                    || TrigTables.abs(dx) < numberPool[52]
                    && TrigTables.abs(dy) < numberPool[52]) {
                    if (this.attackMode == 0) {
                        Effect2.spawnAtPoint(
                            this.appearance == numberPool[2] ? numberPool[144] : (int) this.appearance,
                            this.mainTrack.posX, this.mainTrack.posY,
                            this.facing == 0 ? numberPool[2] : numberPool[0]);
                    } else if (this.attackMode == numberPool[0] && this.appearance >= 0) {
                        GameObject.spawn(this.appearance, this.mainTrack.posX, this.mainTrack.posY, (byte) numberPool[0],
                            (short) numberPool[2], this.facing == 0 ? numberPool[2] : numberPool[0]);
                    }
                    this.mainTrack = null;
                }
            }
        }
    }

    /**
     * Scans from index size - numberPool[0] down to 0 and returns the first creature with the
     * given typeId, so among duplicates the one at the higher index wins. It returns null if none
     * match. Null slots are skipped.
     */
    public static Creature findByTypeId(int typeId) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        for (int idx = World.entries.size() - numberPool[0]; idx >= 0; idx--) {
            Creature c;
            if ((c = (Creature) World.entries.elementAt(idx)) != null && c.typeId == typeId) {
                return c;
            }
        }
        return null;
    }

    /**
     * Draws only the parts whose tileBytes entry is 0, placed as if mirrored around x: each part's
     * right edge is at x - shiftX. drawAnimated draws the complementary parts. Any exception, such
     * as a frameIndex past parts, stops drawing silently and leaves the parts already drawn on
     * screen.
     */
    public final void drawSprite(ScaledGraphics g, int x, int y) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        try {
            TileData tile = this.getSpriteSet().parts[this.frameIndex];
            for (int idx = numberPool[1]; idx < tile.shortsB.length; idx++) {
                if (tile.tileBytes[idx] == 0) {
                    SpriteData2 data = this.getSpriteSet();
                    byte flag = tile.flags[idx];
                    Bounds bounds;
                    // bounds.y is used as the horizontal source offset and is checked against the
                    // image width; bounds.x is vertical and is checked against the height.
                    // drawRegion receives them in that order.
                    int srcY = (bounds = data.animations[flag]).y;
                    int srcX = bounds.x;
                    int srcW = bounds.width;
                    int srcH = bounds.height;
                    short shiftX = tile.shortsB[idx];
                    short shiftY = tile.shortsA[idx];
                    // The clamps first reset an offset that lies past the image, then shrink the
                    // width or height so the region ends at the image edge. For example, on a
                    // 64-wide image an offset of 60 with width 10 becomes width 4.
                    if (srcY > this.getSpriteSet().images[numberPool[1]].getWidth()) {
                        srcY = numberPool[1];
                    }
                    if (srcX > this.getSpriteSet().images[numberPool[1]].getHeight()) {
                        srcX = numberPool[1];
                    }
                    if (srcY + srcW > this.getSpriteSet().images[numberPool[1]].getWidth()) {
                        srcW = this.getSpriteSet().images[numberPool[1]].getWidth() - srcY;
                    }
                    if (srcX + srcH > this.getSpriteSet().images[numberPool[1]].getHeight()) {
                        srcH = this.getSpriteSet().images[numberPool[1]].getHeight() - srcX;
                    }
                    g.drawRegion(this.getSpriteSet().images[numberPool[1]], srcY, srcX, srcW, srcH, numberPool[18],
                        x + -(shiftX + srcW), y + shiftY, numberPool[1]);
                }
            }
            return;
        } catch (Exception e1) {
            return;
        }
    }

    /**
     * Each early exit returns the same value, numberPool[1] != 0; the only other result,
     * numberPool[0] != 0, needs the position inside the view rectangle, a non-null sprite set and
     * a nonzero state. The bottom edge is widened by numberPool[98].
     */
    public final boolean isOnScreen() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        if (this.posX < World.viewX) {
            return (numberPool[1] != 0);
        } else if (this.posX > World.viewX + World.viewWidth) {
            return (numberPool[1] != 0);
        } else if (this.posY < World.viewY) {
            return (numberPool[1] != 0);
        } else if (this.posY > World.viewY + World.viewHeight + numberPool[98]) {
            return (numberPool[1] != 0);
        } else if (channels[this.attackTimer] == null) {
            return (numberPool[1] != 0);
        } else if (!this.active) {
            // For an inactive creature the current frame must exist in its sprite set. Some sprite
            // sets also hide the creature in certain states or frames.
            if (this.frameIndex >= channels[this.attackTimer].images.length) {
                return (numberPool[1] != 0);
            } else if (channels[this.attackTimer].images[this.frameIndex] == null) {
                return (numberPool[1] != 0);
            } else if (this.attackTimer == numberPool[4] || this.attackTimer == numberPool[5]
                || this.attackTimer == numberPool[7]) {
                if (this.state == numberPool[8]) {
                    return (numberPool[1] != 0);
                }
            } else if (this.attackTimer == numberPool[21]
                && (this.frameIndex == numberPool[0] || this.frameIndex == 0)) {
                return (numberPool[1] != 0);
            }
        }
        if (this.state != 0) {
            return (numberPool[0] != 0);
        }
        return (numberPool[1] != 0);
    }

    /**
     * Keeps overwriting result, so it returns the last qualifying creature in list order. A
     * creature qualifies if its state is neither 0 nor numberPool[0], its deathTimer is positive,
     * and its category is not numberPool[12]. An active result is still returned but is not passed
     * to TargetFocus.select.
     */
    public static Creature selectTarget() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        Creature result = null;
        for (int idx = numberPool[1]; idx < World.entries.size(); idx++) {
            if (((Creature) World.entries.elementAt(idx)).state != 0
                && ((Creature) World.entries.elementAt(idx)).state != numberPool[0]
                && ((Creature) World.entries.elementAt(idx)).deathTimer > 0
                && ((Creature) World.entries.elementAt(idx)).category != numberPool[12]) {
                result = (Creature) World.entries.elementAt(idx);
            }
        }
        if (result != null && !result.active && result.category != numberPool[12]) {
            TargetFocus.select(result);
        }
        return result;
    }

    /**
     * appearance and mode decide which spawn moveTowardTargets makes at the end of a chase, so set
     * them before assigning a leader or track.
     */
    public final void setAppearance(short newAppearance, byte newAnimFrame, byte mode) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        this.appearance = newAppearance;
        this.animFrame = newAnimFrame;
        this.attackMode = mode;
    }

    /**
     * Maps index modulo numberPool[17] to a value through a table chosen by attackTimer. A slot
     * with no case, a negative index (Java keeps the sign of the remainder) or an unlisted
     * attackTimer yields numberPool[1]. The tables for numberPool[3] and numberPool[6] are
     * identical, as are those for numberPool[4] and numberPool[5].
     */
    private int lookupFrame(int index) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        int slot = index % numberPool[17];
        if (this.attackTimer == numberPool[24]) {
            switch (slot) {
                case 0:
                    return numberPool[17];
                case 1:
                    return numberPool[44];
                case 2:
                    return numberPool[46];
                case 3:
                    return numberPool[8];
                default:
                    break;
            }
        } else if (this.attackTimer == numberPool[3]) {
            switch (slot) {
                case 0:
                    return numberPool[0];
                case 1:
                    return numberPool[18];
                case 2:
                    return numberPool[12];
                case 3:
                    return numberPool[45];
                case 4:
                    return numberPool[17];
                default:
                    break;
            }
        } else if (this.attackTimer == numberPool[4]) {
            switch (slot) {
                case 0:
                    return numberPool[1];
                case 1:
                    return numberPool[18];
                case 2:
                    return numberPool[12];
                case 3:
                    return numberPool[45];
                case 4:
                    return numberPool[17];
                default:
                    break;
            }
        } else if (this.attackTimer == numberPool[5]) {
            switch (slot) {
                case 0:
                    return numberPool[1];
                case 1:
                    return numberPool[18];
                case 2:
                    return numberPool[12];
                case 3:
                    return numberPool[45];
                case 4:
                    return numberPool[17];
                default:
                    break;
            }
        } else if (this.attackTimer == numberPool[21]) {
            switch (slot) {
                case 0:
                    return numberPool[18];
                case 1:
                    return numberPool[12];
                case 2:
                    return numberPool[45];
                case 3:
                    return numberPool[17];
                case 4:
                    return numberPool[44];
                default:
                    break;
            }
        } else if (this.attackTimer == numberPool[6]) {
            switch (slot) {
                case 0:
                    return numberPool[0];
                case 1:
                    return numberPool[18];
                case 2:
                    return numberPool[12];
                case 3:
                    return numberPool[45];
                case 4:
                    return numberPool[17];
                default:
                    break;
            }
        } else if (this.attackTimer == numberPool[42]) {
            switch (slot) {
                case 0:
                    return numberPool[17];
                case 1:
                    return numberPool[44];
                case 2:
                    return numberPool[46];
                case 3:
                    return numberPool[8];
                case 4:
                    return numberPool[16];
                default:
                    break;
            }
        }
        return numberPool[1];
    }

    /**
     * Looked up on each call, so changing attackTimer switches the sprite set at once.
     */
    public final SpriteData2 getSpriteSet() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        return channels[this.attackTimer];
    }

    /**
     * Reads the player unit from Unit.getInstance. It returns numberPool[1] != 0 when
     * attackHitTimer is positive and mode is neither numberPool[118] nor numberPool[17]; otherwise
     * it returns numberPool[0] != 0.
     */
    protected static boolean checkPlayerState() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        if (Unit.getInstance().attackHitTimer > 0 && Unit.getInstance().mode != numberPool[118]
            && Unit.getInstance().mode != numberPool[17]) {
            return (numberPool[1] != 0);
        }
        return (numberPool[0] != 0);
    }

    /**
     * Uses row attackTimer - numberPool[3] of levelTable and wraps index by that row's length. The
     * six listed attackTimer values always give numberPool[1]. Any exception also gives
     * numberPool[1]: a row out of range or null, a zero-length row (remainder by zero), or a
     * negative index that yields a negative slot.
     */
    private int lookupTile(int index) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        try {
            int slot = index % levelTable[this.attackTimer - numberPool[3]].length;
            if (this.attackTimer != numberPool[84] && this.attackTimer != numberPool[86]
                && this.attackTimer != numberPool[87] && this.attackTimer != numberPool[88]
                && this.attackTimer != numberPool[89] && this.attackTimer != numberPool[92]) {
                return levelTable[this.attackTimer - numberPool[3]][slot];
            }
            return numberPool[1];
        } catch (Exception e1) {
            return numberPool[1];
        }
    }

    /**
     * Besides storing the owner, this resets divisor, accum, state and moveMode, so calling it
     * again restarts the creature's state.
     */
    public final void setOwner(Config owner) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        this.owner = owner;
        this.divisor = numberPool[1];
        this.accum = numberPool[1];
        this.state = numberPool[12];
        this.moveMode = numberPool[0];
    }

    /**
     * deathTimer and lastHitTime (wall-clock milliseconds) are always reset. The full reset of
     * state, divisor, accum and invulnTimer runs only when attackTarget is null.
     */
    public final void resetState() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        this.deathTimer = numberPool[1];
        this.lastHitTime = System.currentTimeMillis();
        if (this.attackTarget != null) {
            this.active2 = (numberPool[0] != 0);
        } else {
            this.active2 = (numberPool[0] != 0);
            this.deathTimer = numberPool[1];
            this.state = numberPool[0];
            this.divisor = numberPool[112];
            // Unary minus binds before the shift, so this computes (-facing) << numberPool[18].
            this.accum = -this.facing << numberPool[18];
            this.invulnTimer = numberPool[1];
        }
    }

    // decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
    private static String decodeString38(byte[] bytes) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int idx = 0; idx < length; idx++) {
            int val = bytes[idx] & 0xFF;
            val ^= (idx * 13) & 0xFF;
            val ^= (key[(idx * 7 + 3) & 0xF] & 0xFF);
            val -= (key[idx & 0xF] & 0xFF);
            decoded[idx] = (byte) (val & 0xFF);
        }

        // Folds each decoded byte into a 16-bit rolling hash (hash * 31 + byte, masked with
        // 0xFFFF).
        int hash = 0;
        for (int idx = 0; idx < length; idx++) {
            hash = (hash * 31 + (decoded[idx] & 0xFF)) & 0xFFFF;
        }

        // The last two input bytes form the expected hash, high byte first. On a mismatch the
        // method returns "" and does not build a string.
        int expectedHash = ((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF);
        if (hash != expectedHash) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e1) {
            return "";
        }
    }

    /**
     * The <= test runs first, so a clock value at or below numberPool[0] returns numberPool[141]
     * even if it also equals numberPool[18] or numberPool[12]. Values matching none of the tests
     * also fall back to numberPool[141].
     */
    public final int getRankCode() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        if (this.clock <= numberPool[0]) {
            return numberPool[141];
        } else if (this.clock == numberPool[18]) {
            return numberPool[142];
        } else if (this.clock == numberPool[12]) {
            return numberPool[143];
        } else {
            return numberPool[141];
        }
    }

    /**
     * moveTowardTargets then pulls the creature toward this unit each call and clears it on
     * arrival; passing null stops the chase without a spawn.
     */
    public final void setMoveTarget(Unit target) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        this.mainTrack = target;
    }

    /**
     * Chooses an effect id from attackTimer and attaches it with Effect2.spawnAttached. Most ids
     * attach to the player unit from Unit.getInstance, while numberPool[81], numberPool[82] and
     * numberPool[55] attach to the goal field. Timers numberPool[73] and numberPool[74] use effect
     * numberPool[105] with numberPool[18] as the last argument. An unlisted attackTimer spawns
     * nothing.
     */
    public final void playStateSound() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        if (this.attackTimer == numberPool[64]) {
            Effect2.spawnAttached(numberPool[96], Unit.getInstance(), numberPool[0]);
        } else if (this.attackTimer == numberPool[61]) {
            Effect2.spawnAttached(numberPool[62], Unit.getInstance(), numberPool[0]);
        } else if (this.attackTimer == numberPool[68]) {
            Effect2.spawnAttached(numberPool[70], Unit.getInstance(), numberPool[0]);
        } else if (this.attackTimer == numberPool[71]) {
            Effect2.spawnAttached(numberPool[72], Unit.getInstance(), numberPool[0]);
        } else if (this.attackTimer != numberPool[73] && this.attackTimer != numberPool[74]) {
            if (this.attackTimer == numberPool[75] || this.attackTimer == numberPool[76]) {
                Effect2.spawnAttached(numberPool[104], Unit.getInstance(), numberPool[0]);
            } else if (this.attackTimer == numberPool[77] || this.attackTimer == numberPool[78]) {
                Effect2.spawnAttached(numberPool[104], Unit.getInstance(), numberPool[0]);
            } else if (this.attackTimer == numberPool[79]) {
                Effect2.spawnAttached(numberPool[99], Unit.getInstance(), numberPool[0]);
            } else if (this.attackTimer == numberPool[81] || this.attackTimer == numberPool[82]) {
                Effect2.spawnAttached(numberPool[103], this.goal, numberPool[0]);
            } else if (this.attackTimer == numberPool[55]) {
                Effect2.spawnAttached(numberPool[145], this.goal, numberPool[0]);
            } else if (this.attackTimer == numberPool[55]) {
                Effect2.spawnAttached(numberPool[146], this.goal, numberPool[0]);
            }
        } else {
            Effect2.spawnAttached(numberPool[105], Unit.getInstance(), numberPool[18]);
        }
    }

    /**
     * A squared sum of zero or less returns numberPool[1], which also covers a sum that overflows
     * int into a negative value. The loop stops when two successive estimates differ by at most
     * numberPool[0].
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        int dx = x1 - x2;
        int dy = y1 - y2;
        int sq;
        if ((sq = dx * dx + dy * dy) <= 0) {
            return numberPool[1];
        }
        // integer square root by Newton iteration
        int root = (sq + numberPool[0]) / numberPool[18];
        int prev;
        do {
            prev = root;
            root = root / numberPool[18] + sq / (root << numberPool[0]);
        } while (Math.abs(prev - root) > numberPool[0]);
        return root;
    }

    /**
     * Like drawSprite, but draws at posX/posY and takes the transform from flipFlags, with the
     * opposite transform when facing is numberPool[0]. For example, with shiftX 5 and width 10, a
     * part whose flipFlag is not numberPool[0] starts in mode numberPool[1]. Facing numberPool[0]
     * switches it to numberPool[18] with shiftX -15, so it is drawn at posX - 15.
     */
    private void drawFrames(ScaledGraphics g) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        try {
            TileData tile = this.getSpriteSet().parts[this.frameIndex];
            for (int idx = numberPool[1]; idx < tile.shortsB.length; idx++) {
                if (tile.tileBytes[idx] == 0) {
                    SpriteData2 data = this.getSpriteSet();
                    byte flag = tile.flags[idx];
                    Bounds bounds;
                    int srcY = (bounds = data.animations[flag]).y;
                    int srcX = bounds.x;
                    int srcW = bounds.width;
                    int srcH = bounds.height;
                    int shiftX = tile.shortsB[idx];
                    short shiftY = tile.shortsA[idx];
                    if (srcY > this.getSpriteSet().images[numberPool[1]].getWidth()) {
                        srcY = numberPool[1];
                    }
                    if (srcX > this.getSpriteSet().images[numberPool[1]].getHeight()) {
                        srcX = numberPool[1];
                    }
                    if (srcY + srcW > this.getSpriteSet().images[numberPool[1]].getWidth()) {
                        srcW = this.getSpriteSet().images[numberPool[1]].getWidth() - srcY;
                    }
                    if (srcX + srcH > this.getSpriteSet().images[numberPool[1]].getHeight()) {
                        srcH = this.getSpriteSet().images[numberPool[1]].getHeight() - srcX;
                    }
                    int mode = tile.flipFlags[idx] == numberPool[0] ? numberPool[18]
                        : numberPool[1];
                    if (this.facing == numberPool[0]) {
                        if (mode == numberPool[18]) {
                            mode = numberPool[1];
                            shiftX += srcW;
                        } else {
                            mode = numberPool[18];
                            shiftX = -(shiftX + srcW);
                        }
                    }
                    g.drawRegion(this.getSpriteSet().images[numberPool[1]], srcY, srcX, srcW, srcH, mode, this.posX + shiftX,
                        this.posY + shiftY, numberPool[1]);
                }
            }
            return;
        } catch (Exception e1) {
            return;
        }
    }

    /**
     * Does nothing unless deathTimer is positive, so a creature with no deathTimer left keeps its
     * current state.
     */
    public final void startCooldown() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        if (this.deathTimer > 0) {
            this.cooldown = numberPool[45];
            this.state = numberPool[46];
        }
    }

    /**
     * Advances the animation before drawing: on frames where GameScreen.frameCounter is a multiple
     * of numberPool[18], and the state is not numberPool[12], sequenceIndex steps forward. It
     * wraps to numberPool[1] after the last palette entry, and frameIndex becomes that palette
     * entry. Calling this more than once on such a frame advances more than once. Only parts with
     * a nonzero tileBytes entry are drawn, with the same placement as drawSprite.
     */
    public final void drawAnimated(ScaledGraphics g, int x, int y) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }

        try {
            if (GameScreen.frameCounter % numberPool[18] == 0 && this.state != numberPool[12]) {
                this.sequenceIndex += numberPool[0];
                // The wrap test compares against palette.length - numberPool[0], so sequenceIndex
                // stays a valid palette index for the lookup that follows.
                if (this.sequenceIndex > this.getSpriteSet().palette.length - numberPool[0]) {
                    this.sequenceIndex = numberPool[1];
                }
                this.frameIndex = this.getSpriteSet().palette[this.sequenceIndex];
            }
            TileData tile = this.getSpriteSet().parts[this.frameIndex];
            for (int idx = numberPool[1]; idx < tile.shortsB.length; idx++) {
                if (tile.tileBytes[idx] != 0) {
                    SpriteData2 data = this.getSpriteSet();
                    byte flag = tile.flags[idx];
                    Bounds bounds;
                    int srcY = (bounds = data.animations[flag]).y;
                    int srcX = bounds.x;
                    int srcW = bounds.width;
                    int srcH = bounds.height;
                    short shiftX = tile.shortsB[idx];
                    short shiftY = tile.shortsA[idx];
                    if (srcY > this.getSpriteSet().images[numberPool[1]].getWidth()) {
                        srcY = numberPool[1];
                    }
                    if (srcX > this.getSpriteSet().images[numberPool[1]].getHeight()) {
                        srcX = numberPool[1];
                    }
                    if (srcY + srcW > this.getSpriteSet().images[numberPool[1]].getWidth()) {
                        srcW = this.getSpriteSet().images[numberPool[1]].getWidth() - srcY;
                    }
                    if (srcX + srcH > this.getSpriteSet().images[numberPool[1]].getHeight()) {
                        srcH = this.getSpriteSet().images[numberPool[1]].getHeight() - srcX;
                    }
                    g.drawRegion(this.getSpriteSet().images[numberPool[1]], srcY, srcX, srcW, srcH, numberPool[18],
                        x + -(shiftX + srcW), y + shiftY, numberPool[1]);
                }
            }
            return;
        } catch (Exception e1) {
            return;
        }
    }
}
