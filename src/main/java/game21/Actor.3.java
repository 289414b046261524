/*
 * Holds a world object that eases toward a parent actor and an attack target, works out its sprite
 * frames, and draws its parts. Every decision reads from the shared constantTable, and every
 * drawing step reads the per-kind descriptor from blockArray. tickPursuit moves the actor a
 * fraction of the remaining gap each call. When the actor arrives, it spawns the effect set by
 * setAppearance and drops that link. drawOverlay is the only method that advances animStep and
 * animIndex; drawBase and drawFacing draw whatever frame is current. The static helpers search
 * World.actors, check the hero and compute distances.
 */
package game21;

/**
 * A single live object in the world: moves toward a parent actor or an attack
 * target, chooses its sprite frames and draws them.
 */
public final class Actor extends EntityList {

    /**
     * Shared table that every threshold, state code and index in this class is read from. It is
     * never assigned here, and the facing initializer reads it, so it must be filled before any
     * Actor is constructed.
     */
    private static int[] constantTable;
    private static int opaqueGuard;

    // ── Identity ──
    public int kind;
    public int hash;

    // ── Effect spawned on arrival ──
    private short effectId;
    private byte animationSet;
    /**
     * Selects the arrival effect. 0 uses Sfx.spawnAt, constantTable[0] uses AnimatedEffect.spawn
     * when effectId is non-negative, and any other value spawns nothing but still clears the link.
     */
    private byte effectMode;
    private TileInfo owner;

    // ── State ──
    public int state;
    public boolean airborne;
    public boolean flushed;
    public short jitter;
    public short frameFlag;

    // ── Position ──
    public int posX;
    public int posY;

    // ── Animation ──
    private int animIndex;
    private int animSlot;
    private int animStep;
    private int cooldown;

    public int health;
    private long bigValue;
    public Creature bonusTable;
    private int cooldown2;
    /**
     * Instance initializer that reads the static table, so constructing an Actor before
     * constantTable is set fails.
     */
    public int facing = constantTable[0];
    private Creature anchor;
    private Creature attackTarget;
    private Actor parent;

    private long lastHitTime;

    private int counter;
    private int bounce;

    public Creature linkedCreature;
    public int clock;
    /**
     * Sprite descriptors indexed directly by kind; an entry may be null, which isActive checks.
     */
    public static Sprite2[] blockArray;
    /**
     * Rows are indexed by kind minus constantTable[3]; see getTableValue.
     */
    private static byte[][] codeTableC;
    public static Creature sharedCreature;

    /**
     * Moves a fraction of the remaining distance toward the parent actor and the
     * attack target; on arrival spawns the configured effect and clears the target.
     */
    private void tickPursuit() {
        // The parent link is handled first. When airborne, this branch only sets the state and
        // falls through to the target branch.
        if (parent != null) {
            if (airborne) {
                state = constantTable[12];
            } else {
                int adx = parent.posX - posX;
                int ady = parent.posY - posY;
                // Integer division truncates toward zero, so once the gap is smaller than the
                // divisor the actor stops moving. The constantTable[52] closeness test below is
                // what ends the pursuit in that case.
                posX += adx / constantTable[45];
                posY += ady / constantTable[45];
                // Facing is chosen after the step, from the new position relative to the parent.
                facing = (posX >= parent.posX) ? constantTable[1] : constantTable[0];
                // Arrival is when the parent is in state constantTable[0] or 0, or when both axis
                // gaps (taken before this step) are under constantTable[52].
                if (parent.state == constantTable[0] || parent.state == 0
                        || TrigTables.abs(adx) < constantTable[52] && TrigTables.abs(ady) < constantTable[52]) {
                    if (effectMode == 0) {
                        Sfx.spawnAt(
                                effectId == constantTable[2] ? constantTable[144] : effectId,
                                parent.posX, parent.posY,
                                facing == 0 ? constantTable[2] : constantTable[0]);
                    } else if (effectMode == constantTable[0] && effectId >= 0) {
                        AnimatedEffect.spawn(
                                effectId, parent.posX, parent.posY,
                                (byte) constantTable[0], (short) constantTable[2],
                                facing == 0 ? constantTable[2] : constantTable[0]);
                    }
                    // Clearing the link makes the effect spawn once per arrival; later calls skip
                    // this block.
                    parent = null;
                }
            }
        }
        // Unlike the parent branch, an airborne actor returns here, so nothing after this point
        // runs.
        if (attackTarget != null) {
            if (airborne) {
                state = constantTable[12];
                return;
            }
            int mdx = attackTarget.posX - posX;
            int mdy = attackTarget.posY - posY;
            posX += mdx / constantTable[45];
            posY += mdy / constantTable[45];
            facing = (posX >= attackTarget.posX) ? constantTable[1] : constantTable[0];
            // The target ends the chase when it enters state constantTable[17] or
            // constantTable[118]. hasHeroTarget also rejects these two states.
            if (attackTarget.state == constantTable[17] || attackTarget.state == constantTable[118]
                    || TrigTables.abs(mdx) < constantTable[52] && TrigTables.abs(mdy) < constantTable[52]) {
                if (effectMode == 0) {
                    Sfx.spawnAt(
                            effectId == constantTable[2] ? constantTable[144] : effectId,
                            attackTarget.posX, attackTarget.posY,
                            facing == 0 ? constantTable[2] : constantTable[0]);
                } else if (effectMode == constantTable[0] && effectId >= 0) {
                    AnimatedEffect.spawn(
                            effectId, attackTarget.posX, attackTarget.posY,
                            (byte) constantTable[0], (short) constantTable[2],
                            facing == 0 ? constantTable[2] : constantTable[0]);
                }
                attackTarget = null;
            }
        }
    }

    /**
     * Returns the actor in the world whose jitter matches the given id, or null.
     */
    public static Actor findSprite(int targetId) {
        // Scans from index size minus constantTable[0] down to 0, so the highest-index match among
        // the scanned entries wins. Null entries are skipped.
        for (int i = World.actors.size() - constantTable[0]; i >= 0; i--) {
            Actor s;
            if ((s = (Actor) World.actors.elementAt(i)) != null && s.jitter == targetId) {
                return s;
            }
        }
        return null;
    }

    /**
     * Draws only parts whose tileFlags entry is 0; drawOverlay draws the nonzero ones. Each part
     * comes from the single image at images[constantTable[1]]. The horizontal offset comes from
     * tileYs and the vertical from tileXs.
     */
    public final void drawBase(ScaledGraphics g, int x, int y) {
        try {
            final TileData fd = getFrameSet().parts[animIndex];
            for (int i = constantTable[1]; i < fd.tileYs.length; i++) {
                if (fd.tileFlags[i] == 0) {
                    Point2 item = getFrameSet().items[fd.tileMeta[i]];
                    int lx = item.x;
                    int ly = item.y;
                    int lw = item.width;
                    int lh = item.height;
                    int lty = fd.tileYs[i];
                    int ltx = fd.tileXs[i];
                    // The source rectangle is clamped to the image. For example, with width 64, lx
                    // 60 and lw 10, lw becomes 4.
                    if (lx > getFrameSet().images[constantTable[1]].getWidth()) lx = constantTable[1];
                    if (ly > getFrameSet().images[constantTable[1]].getHeight()) ly = constantTable[1];
                    if (lx + lw > getFrameSet().images[constantTable[1]].getWidth())
                        lw = getFrameSet().images[constantTable[1]].getWidth() - lx;
                    if (ly + lh > getFrameSet().images[constantTable[1]].getHeight())
                        lh = getFrameSet().images[constantTable[1]].getHeight() - ly;
                    // The destination is mirrored horizontally: the part's right edge lands at x
                    // minus tileYs.
                    g.drawScaledRegion(
                            getFrameSet().images[constantTable[1]], lx, ly, lw, lh,
                            constantTable[18], x - (lty + lw), y + ltx, constantTable[1]);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Returns whether this actor lies in the visible area and has a frame to draw.
     */
    public final boolean isActive() {
        // Every rejection returns the constantTable[1] result. The only path that gives the
        // constantTable[0] result is the state check at the end.
        if (posX < World.originX) return constantTable[1] != 0;
        if (posX > World.originX + World.viewWidth) return constantTable[1] != 0;
        if (posY < World.originY) return constantTable[1] != 0;
        // The bottom edge allows an extra margin of constantTable[98] below the view.
        if (posY > World.originY + World.viewHeight + constantTable[98]) return constantTable[1] != 0;
        if (blockArray[kind] == null) return constantTable[1] != 0;
        // Airborne actors skip the frame checks and only need a non-null descriptor.
        if (!airborne) {
            if (animIndex >= blockArray[kind].images.length) return constantTable[1] != 0;
            if (blockArray[kind].images[animIndex] == null) return constantTable[1] != 0;
            // Kinds constantTable[4], [5] and [7] are rejected in state constantTable[8]. Kind
            // constantTable[21] is rejected while animIndex is constantTable[0] or 0.
            if (kind != constantTable[4] && kind != constantTable[5] && kind != constantTable[7]) {
                if (kind == constantTable[21]
                        && (animIndex == constantTable[0] || animIndex == 0)) return constantTable[1] != 0;
            } else if (state == constantTable[8]) {
                return constantTable[1] != 0;
            }
        }
        if (state != 0) return constantTable[0] != 0;
        return constantTable[1] != 0;
    }

    /**
     * Returns the last live actor in the world and hands it on unless it is airborne.
     */
    public static Actor pickTarget() {
        Actor live = null;
        // A later qualifying actor overwrites an earlier one, so the result is the last match in
        // list order.
        for (int i = constantTable[1]; i < World.actors.size(); i++) {
            Actor s = (Actor) World.actors.elementAt(i);
            if (s.state != 0 && s.state != constantTable[0]
                    && s.health > 0 && s.frameFlag != constantTable[12]) {
                live = (Actor) World.actors.elementAt(i);
            }
        }
        // If no actor qualifies, live stays null when it is read here.
        if (live.airborne || live.frameFlag == constantTable[12]) return live;
        BaseTask.handleTarget(live);
        return live;
    }

    /**
     * Stores the effect id, the animation set and the mode that tickPursuit uses on arrival.
     */
    public final void setAppearance(short type, byte spriteName, byte itemValue) {
        effectId = type;
        animationSet = spriteName;
        this.effectMode = itemValue;
    }

    private int frameIndexFor(int type) {
        // Java's % keeps the sign of the dividend, so a negative type gives a negative idx. A
        // negative idx matches no case and falls to the constantTable[1] default.
        int idx = type % constantTable[17];
        // Each listed kind maps the reduced index to its own frame constants. Kinds
        // constantTable[4] and [5] share the same mapping. Unlisted kinds and unmatched indices
        // return constantTable[1].
        if (kind == constantTable[24]) {
            switch (idx) {
                case 0: return constantTable[17];
                case 1: return constantTable[44];
                case 2: return constantTable[46];
                case 3: return constantTable[8];
                default: break;
            }
        } else if (kind == constantTable[3]) {
            switch (idx) {
                case 0: return constantTable[0];
                case 1: return constantTable[18];
                case 2: return constantTable[12];
                case 3: return constantTable[45];
                case 4: return constantTable[17];
                default: break;
            }
        } else if (kind == constantTable[4]) {
            switch (idx) {
                case 0: return constantTable[1];
                case 1: return constantTable[18];
                case 2: return constantTable[12];
                case 3: return constantTable[45];
                case 4: return constantTable[17];
                default: break;
            }
        } else if (kind == constantTable[5]) {
            switch (idx) {
                case 0: return constantTable[1];
                case 1: return constantTable[18];
                case 2: return constantTable[12];
                case 3: return constantTable[45];
                case 4: return constantTable[17];
                default: break;
            }
        } else if (kind == constantTable[21]) {
            switch (idx) {
                case 0: return constantTable[18];
                case 1: return constantTable[12];
                case 2: return constantTable[45];
                case 3: return constantTable[17];
                case 4: return constantTable[44];
                default: break;
            }
        } else if (kind == constantTable[6]) {
            switch (idx) {
                case 0: return constantTable[0];
                case 1: return constantTable[18];
                case 2: return constantTable[12];
                case 3: return constantTable[45];
                case 4: return constantTable[17];
                default: break;
            }
        } else if (kind == constantTable[42]) {
            switch (idx) {
                case 0: return constantTable[17];
                case 1: return constantTable[44];
                case 2: return constantTable[46];
                case 3: return constantTable[8];
                case 4: return constantTable[16];
                default: break;
            }
        }
        return constantTable[1];
    }


    /**
     * Return the sprite descriptor for this actor's kind, or null.
     */
    public final Sprite2 getFrameSet() {
        return blockArray[kind];
    }

    /**
     * Requires the hero to have positive maxHealth and not be in either of the two states that end
     * an attack in tickPursuit.
     */
    protected static boolean hasHeroTarget() {
        if (Creature.getInstance().maxHealth > 0
                && Creature.getInstance().state != constantTable[118]
                && Creature.getInstance().state != constantTable[17]) {
            return constantTable[1] != 0;
        }
        return constantTable[0] != 0;
    }

    private int getTableValue(int idx) {
        try {
            // The modulo keeps a non-negative idx inside the row. A negative result, a missing row
            // or a null table throws, and the catch turns that into constantTable[1].
            int safeIdx = idx % codeTableC[kind - constantTable[3]].length;
            // The six listed kinds always give constantTable[1], whatever the table holds.
            if (kind == constantTable[84] || kind == constantTable[86]
                    || kind == constantTable[87] || kind == constantTable[88]
                    || kind == constantTable[89] || kind == constantTable[92]) return constantTable[1];
            return codeTableC[kind - constantTable[3]][safeIdx];
        } catch (Exception outOfRange) {
            return constantTable[1];
        }
    }

    /**
     * Puts the actor in state constantTable[12], the same state tickPursuit sets when airborne. In
     * that state drawOverlay stops advancing frames.
     */
    public final void setRoom(TileInfo room) {
        owner = room;
        cooldown = constantTable[1];
        bounce = constantTable[1];
        state = constantTable[12];
        animSlot = constantTable[0];
    }

    public final void reset() {
        health = constantTable[1];
        // Records the current time whichever branch follows.
        bigValue = System.currentTimeMillis();
        // With a bonus table, only health, the timestamp and flushed are set; state and counters
        // are left as they were.
        if (bonusTable != null) {
            flushed = constantTable[0] != 0;
            return;
        }
        flushed = constantTable[0] != 0;
        health = constantTable[1];
        state = constantTable[0];
        cooldown = constantTable[112];
        // Shifting left by constantTable[18] scales the value by a power of two. The sign is
        // opposite to facing.
        bounce = -facing << constantTable[18];
        counter = constantTable[1];
    }

    /**
     * Decodes an encoded string; returns "" if its trailing checksum does not match.
     */
    private static String decodeText(byte[] raw) {
        // The last two bytes hold the checksum, so the payload is the first length minus 2 bytes.
        // Input shorter than 2 bytes makes the array size negative and throws.
        int dataLen = raw.length - 2;
        byte[] plain = new byte[dataLen];
        byte[] key = {};
        for (int i = 0; i < dataLen; i++) {
            plain[i] = (byte) (((raw[i] & 0xFF)
                    ^ (i * 13 & 0xFF)
                    ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        // ── Rolling 16-bit checksum integrity check ──
        // h = (h × 31 + byte[i]) & 0xFFFF over [0..dataLen-1].
        // Compared against raw[dataLen..dataLen+1] (big-endian).
        int h = 0;
        for (int i = 0; i < dataLen; i++) {
            h = (h * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // Example: trailing bytes 0x01 and 0x02 give 258. A payload of bytes 1 and 2 hashes to 1,
        // then 31 plus 2, so 33, which would not match.
        int stored = ((raw[dataLen] & 0xFF) << 8) | (raw[dataLen + 1] & 0xFF);
        if (h != stored) return "";
        try {
            return new String(plain, 0, dataLen, "UTF-8");
        } catch (Exception ignored) {
            // A decoding failure gives the same empty result as a checksum mismatch.
            return "";
        }
    }

    public final int getLevelTier() {
        // A hash at or below constantTable[0] and any unmatched hash both map to
        // constantTable[141].
        if (hash <= constantTable[0]) return constantTable[141];
        if (hash == constantTable[18]) return constantTable[142];
        if (hash == constantTable[12]) return constantTable[143];
        return constantTable[141];
    }

    public final void setGoal2(Creature target) {
        this.attackTarget = target;
    }

    public final void playSound() {
        // The first match in this chain wins. Most kinds play on the hero; the later branches play
        // on anchor instead. Kinds not listed play nothing.
        if (kind == constantTable[64]) {
            Sfx.spawnOnTarget(constantTable[96], Creature.getInstance(), constantTable[0]);
            return;
        }
        if (kind == constantTable[61]) {
            Sfx.spawnOnTarget(constantTable[62], Creature.getInstance(), constantTable[0]);
            return;
        }
        if (kind == constantTable[68]) {
            Sfx.spawnOnTarget(constantTable[70], Creature.getInstance(), constantTable[0]);
            return;
        }
        if (kind == constantTable[71]) {
            Sfx.spawnOnTarget(constantTable[72], Creature.getInstance(), constantTable[0]);
            return;
        }
        if (kind == constantTable[73] || kind == constantTable[74]) {
            Sfx.spawnOnTarget(constantTable[105], Creature.getInstance(), constantTable[18]);
            return;
        }
        if (kind == constantTable[75] || kind == constantTable[76]) {
            Sfx.spawnOnTarget(constantTable[104], Creature.getInstance(), constantTable[0]);
            return;
        }
        if (kind == constantTable[77] || kind == constantTable[78]) {
            Sfx.spawnOnTarget(constantTable[104], Creature.getInstance(), constantTable[0]);
            return;
        }
        if (kind == constantTable[79]) {
            Sfx.spawnOnTarget(constantTable[99], Creature.getInstance(), constantTable[0]);
            return;
        }
        if (kind == constantTable[81] || kind == constantTable[82]) {
            Sfx.spawnOnTarget(constantTable[103], anchor, constantTable[0]);
            return;
        }
        if (kind == constantTable[55]) {
            Sfx.spawnOnTarget(constantTable[145], anchor, constantTable[0]);
            return;
        }
        if (kind == constantTable[55]) {
            Sfx.spawnOnTarget(constantTable[146], anchor, constantTable[0]);
            return;
        }
    }

    /** Distance between two points: integer square root of dx² + dy² by Newton's iteration. */
    public static int distance(int ax, int ay, int bx, int by) {
        int dx = ax - bx, dy = ay - by;
        int i = dx * dx + dy * dy;
        // A zero gap gives constantTable[1]. So does a sum of squares that overflows int into a
        // negative value.
        if (i <= 0) return constantTable[1];
        // Starting guess for Newton's iteration. Each later guess combines the previous one with i
        // divided by a shifted copy of it.
        int j = (i + constantTable[0]) / constantTable[18];
        while (true) {
            int k = j;
            j = j / constantTable[18] + i / (j << constantTable[0]);
            // Stops when two successive guesses differ by at most constantTable[0], so the result
            // may be off by that much.
            if (Math.abs(k - j) <= constantTable[0]) return j;
        }
    }

    /** Draws the base parts at the actor's position, mirrored according to its facing. */
    private void drawFacing(ScaledGraphics g) {
        // Unlike drawBase, this draws at posX and posY rather than at caller coordinates. It picks
        // the image transform per part from tileTypes.
        try {
            final TileData fd = getFrameSet().parts[animIndex];
            for (int i = constantTable[1]; i < fd.tileYs.length; i++) {
                if (fd.tileFlags[i] == 0) {
                    Point2 meta2 = getFrameSet().items[fd.tileMeta[i]];
                    int lx = meta2.x;
                    int ly = meta2.y;
                    int lw = meta2.width;
                    int lh = meta2.height;
                    int lty = fd.tileYs[i];
                    int ltx = fd.tileXs[i];
                    if (lx > getFrameSet().images[constantTable[1]].getWidth()) lx = constantTable[1];
                    if (ly > getFrameSet().images[constantTable[1]].getHeight()) ly = constantTable[1];
                    if (lx + lw > getFrameSet().images[constantTable[1]].getWidth())
                        lw = getFrameSet().images[constantTable[1]].getWidth() - lx;
                    if (ly + lh > getFrameSet().images[constantTable[1]].getHeight())
                        lh = getFrameSet().images[constantTable[1]].getHeight() - ly;
                    int itxOfs = (fd.tileTypes[i] == constantTable[0]) ? constantTable[18] : constantTable[1];
                    // For facing constantTable[0], the transform switches between
                    // constantTable[18] and constantTable[1]. The offset then shifts by the part
                    // width so the mirrored region stays aligned with its anchor.
                    if (facing == constantTable[0]) {
                        if (itxOfs == constantTable[18]) {
                            itxOfs = constantTable[1];
                            lty += lw;
                        } else {
                            itxOfs = constantTable[18];
                            lty = -(lty + lw);
                        }
                    }
                    g.drawScaledRegion(
                            getFrameSet().images[constantTable[1]], lx, ly, lw, lh, itxOfs, posX + lty, posY + ltx, constantTable[1]);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Does nothing unless health is positive, so a dead actor is not restarted into the death
     * state.
     */
    public final void startDeath() {
        if (health > 0) {
            cooldown2 = constantTable[45];
            state = constantTable[46];
        }
    }

    /** Advances the frame every other tick and draws the overlay parts. */
    public final void drawOverlay(ScaledGraphics g, int x, int y) {
        try {
            // This is the only place the animation advances, so frames change only while
            // drawOverlay is being called. State constantTable[12] freezes the current frame.
            if (Screen.frameCounter % constantTable[18] == 0 && state != constantTable[12]) {
                animStep += constantTable[0];
                // Past the last entry of flags, the step wraps to constantTable[1]. The flags
                // entry then picks which part set is drawn.
                if (animStep > getFrameSet().flags.length - constantTable[0]) animStep = constantTable[1];
                animIndex = getFrameSet().flags[animStep];
            }
            final TileData fd = getFrameSet().parts[animIndex];
            for (int i = constantTable[1]; i < fd.tileYs.length; i++) {
                // Draws only parts with nonzero tileFlags, the complement of drawBase, using the
                // same mirrored placement.
                if (fd.tileFlags[i] != 0) {
                    Point2 item = getFrameSet().items[fd.tileMeta[i]];
                    int lx = item.x;
                    int ly = item.y;
                    int lw = item.width;
                    int lh = item.height;
                    int lty = fd.tileYs[i];
                    int ltx = fd.tileXs[i];
                    if (lx > getFrameSet().images[constantTable[1]].getWidth()) lx = constantTable[1];
                    if (ly > getFrameSet().images[constantTable[1]].getHeight()) ly = constantTable[1];
                    if (lx + lw > getFrameSet().images[constantTable[1]].getWidth())
                        lw = getFrameSet().images[constantTable[1]].getWidth() - lx;
                    if (ly + lh > getFrameSet().images[constantTable[1]].getHeight())
                        lh = getFrameSet().images[constantTable[1]].getHeight() - ly;
                    g.drawScaledRegion(
                            getFrameSet().images[constantTable[1]], lx, ly, lw, lh, constantTable[18], x - (lty + lw), y + ltx, constantTable[1]);
                }
            }
        } catch (Exception ignored) {}
    }

}
