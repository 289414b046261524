/*
 * Actor2 is a game entity that keeps its position, facing, state and hit points in fields, and
 * draws itself from the sprite set at `entries[index]`. `stepTowardTarget` moves the actor a
 * fraction of the way toward `parent` and then toward `goal`. When it arrives, or the target
 * reaches a listed state, it spawns the effect configured by `setSprite` at the target's position
 * and drops that target. The drawing methods walk the pieces of the current frame and clamp each
 * source rectangle to the first sheet image; `drawAnimated` also advances the frame sequence.
 * Static helpers scan `Game.actors` and read the player through `Unit.getInstance()`. Every
 * numeric value is read from the static `constants` table, so that table must be filled before any
 * instance is built.
 */
package game18;

// Actor: steps toward a target, picks and hides sprites, draws animated frames,
// and provides a few lookup helpers.
public final class Actor2 extends EntityLayer {
    /**
     * Shared lookup table for every numeric value in this class; the `facing` initializer reads it
     * during construction, so it must already be non-null at that point.
     */
    private static int[] constants;
    private static int sentinel;

    public Unit linked;
    private int counter;
    /**
     * Second movement target, handled after `parent` in `stepTowardTarget` and cleared there once
     * reached.
     */
    private Unit goal;
    public Unit target;
    private Unit cell;
    /**
     * `spawnMode` selects which spawner `stepTowardTarget` calls on arrival; both bytes are set
     * together by `setSprite`.
     */
    private byte spawnMode, spriteSub;
    private short spriteId;
    private long lastTick;
    public short phase;
    public short hidden;
    public boolean engaged;
    private Config config;
    public int posX, posY, hiIndex, state;
    public int hitPoints;
    public boolean dead2;
    public int index;
    /**
     * Sprite sets shared by all actors and indexed by each actor's `index` field; `getSpriteSet`
     * and `isCulled` read from it.
     */
    public static SpriteData[] entries;
    /**
     * `baseIndex` is the position in the current sprite set's `pixels` sequence, and `frame` is
     * the frame number read from that position, which picks the entry in `frames`.
     */
    private int baseIndex, frame, indexU;
    private Actor2 parent;
    private int delay;
    public int depth;
    /**
     * Facing is read by `stepTowardTarget`, `drawFlipped` and `reset`, and starts at
     * `constants[0]`.
     */
    public int facing = constants[0];
    private int cooldown2, cooldown;
    /**
     * Per-index byte rows; row `index - constants[3]` belongs to this actor, as `getTableValue`
     * shows.
     */
    private static byte[][] tables;
    private long resetTime;

    public static Unit player;

    /**
     * Called with no arguments, so the caller must set `parent` or `goal` beforehand; each target
     * is consumed once, and both can be handled in a single call.
     */
    private void stepTowardTarget() {
        if (sentinel != sentinel) {
            return;
        }
        // A dead actor only has its state set here; the parent reference is kept, unlike the goal
        // branch below, which returns at once.
        if (parent != null) {
            if (dead2) {
                state = constants[12];
            } else {
                int dx = parent.posX - posX;
                int dy = parent.posY - posY;
                // Integer division truncates toward zero, so on any axis where the gap is smaller
                // than `constants[45]` the actor stops moving. Arrival then depends on the
                // `constants[52]` window or on the parent's state.
                posX += dx / constants[45];
                posY += dy / constants[45];
                facing = posX >= parent.posX ? constants[1] : constants[0];
                // Arrival is reached either when the parent is in one of two states or when both
                // offsets measured before this step lie strictly inside the `constants[52]`
                // window.
                if (parent.state == constants[0] || parent.state == 0
                        || (Trig.abs(dx) < constants[52] && Trig.abs(dy) < constants[52])) {
                    // With mode 0, a `spriteId` equal to `constants[2]` is swapped for
                    // `constants[144]`. With mode `constants[0]`, a negative `spriteId` spawns
                    // nothing, although the parent is still cleared.
                    if (spawnMode == 0) {
                        Scheduler.spawnAt(spriteId == constants[2] ? constants[144] : spriteId, parent.posX, parent.posY, facing == 0 ? constants[2] : constants[0]);
                    } else if (spawnMode == constants[0] && spriteId >= 0) {
                        AnimatedEffect.spawn(spriteId, parent.posX, parent.posY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                    }
                    // Clearing the reference keeps the arrival effect from firing again on the
                    // next call.
                    parent = null;
                }
            }
        }
        if (goal != null) {
            // Unlike the parent branch, this branch returns at once, so the goal is left set while
            // the actor is dead.
            if (dead2) {
                state = constants[12];
                return;
            }
            int dx = goal.posX - posX;
            int dy = goal.posY - posY;
            posX += dx / constants[45];
            posY += dy / constants[45];
            facing = posX >= goal.posX ? constants[1] : constants[0];
            if (goal.state == constants[17] || goal.state == constants[118]
                    || (Trig.abs(dx) < constants[52] && Trig.abs(dy) < constants[52])) {
                if (spawnMode == 0) {
                    Scheduler.spawnAt(spriteId == constants[2] ? constants[144] : spriteId, goal.posX, goal.posY, facing == 0 ? constants[2] : constants[0]);
                } else if (spawnMode == constants[0] && spriteId >= 0) {
                    AnimatedEffect.spawn(spriteId, goal.posX, goal.posY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                }
                // The goal is dropped after arrival, so `setGoal` must be called again before the
                // next approach.
                goal = null;
            }
        }
    }

    /**
     * Scans from the last element to the first and returns the first actor whose `phase` matches,
     * so the newest duplicate wins; returns null when nothing matches. Every element must be an
     * `Actor2`, or the cast throws.
     */
    public static Actor2 findBySerial(int serial) {
        if (sentinel != sentinel) {
            return null;
        }
        Actor2 e;
        for (int idx = Game.actors.size() - constants[0]; idx >= 0; idx--) {
            if ((e = (Actor2) Game.actors.elementAt(idx)) != null && e.phase == serial) {
                return e;
            }
        }
        return null;
    }

    /**
     * Draws only the pieces whose `tileBytes` entry is 0, mirrored around `x`; `drawAnimated`
     * draws the remaining pieces, so a full frame needs both calls.
     */
    public final void drawFrame(ScaledGraphics gm, int x, int y) {
        if (sentinel != sentinel) {
            return;
        }
        try {
            TileData m = getSpriteSet().frames[frame];
            for (int i = constants[1]; i < m.frameShorts.length; i++) {
                // Each piece names a source rectangle through `jumpBytes` into `sequences` and an
                // offset through `frameShorts` and `glyphShorts`.
                if (m.tileBytes[i] == 0) {
                    SpriteData se = getSpriteSet();
                    byte n = m.jumpBytes[i];
                    Bounds f = se.sequences[n];
                    int u = f.height;
                    int t = f.x;
                    int qy = f.y;
                    int tx = f.width;
                    short cy = m.frameShorts[i];
                    short k = m.glyphShorts[i];
                    // Clamp the source rectangle to the sprite sheet.
                    if (u > getSpriteSet().images[constants[1]].getWidth()) {
                        // An offset past the sheet edge is reset to `constants[1]` before the
                        // extent is trimmed.
                        u = constants[1];
                    }
                    if (t > getSpriteSet().images[constants[1]].getHeight()) {
                        t = constants[1];
                    }

                    // Trims the extent so the rectangle ends at the edge; for example, edge 100,
                    // start 80 and extent 30 gives an extent of 20.
                    if (u + qy > getSpriteSet().images[constants[1]].getWidth()) {
                        qy = getSpriteSet().images[constants[1]].getWidth() - u;
                    }
                    if (t + tx > getSpriteSet().images[constants[1]].getHeight()) {
                        tx = getSpriteSet().images[constants[1]].getHeight() - t;
                    }
                    // The destination is placed left of `x` by offset plus width, so offset 5 and
                    // width 20 draw at `x - 25`.
                    gm.drawRegion(getSpriteSet().images[constants[1]], u, t, qy, tx, constants[18], x + -(cy + qy), y + k, constants[1]);
                }
            }
        } catch (Exception x2) {

            // Any index or null error during the loop ends drawing quietly, and the pieces drawn
            // so far stay on screen.
            return;
        }
    }

    /**
     * Returns the `constants[1]` result when the actor is outside the view rectangle (with an
     * extra `constants[98]` margin below), when its sprite set or frame image is missing, or when
     * one of the per-index state or frame rules matches. Otherwise it returns the `constants[0]`
     * result when `state` is nonzero.
     */
    public final boolean isCulled() {
        if (sentinel != sentinel) {
            return true;
        }
        if (posX < Game.viewX) {
            return constants[1] != 0;
        }
        if (posX > Game.viewX + Game.viewWidth) {
            return constants[1] != 0;
        }
        if (posY < Game.viewY) {
            return constants[1] != 0;
        }
        if (posY > Game.viewY + Game.viewHeight + constants[98]) {
            return constants[1] != 0;
        }
        if (entries[index] == null) {
            return constants[1] != 0;
        }
        // Dead actors skip the frame checks, so only the view bounds, a missing set and the state
        // test apply to them.
        if (!dead2) {
            if (frame >= entries[index].images.length) {
                return constants[1] != 0;
            }
            if (entries[index].images[frame] == null) {
                return constants[1] != 0;
            }
            // Three sprite indexes are excluded in state `constants[8]`, and index `constants[21]`
            // is excluded on its first two frames.
            if (index == constants[4] || index == constants[5] || index == constants[7]) {
                if (state == constants[8]) {
                    return constants[1] != 0;
                }
            } else if (index == constants[21]) {
                if (frame == constants[0] || frame == 0) {
                    return constants[1] != 0;
                }
            }
        }
        if (state != 0) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Keeps the last actor in list order that has a nonzero state other than `constants[0]`,
     * positive hit points and `hidden` not equal to `constants[12]`.
     */
    public static Actor2 pickActive() {
        if (sentinel != sentinel) {
            return null;
        }
        Actor2 s = null;
        for (int idx = constants[1]; idx < Game.actors.size(); idx++) {
            if (((Actor2) Game.actors.elementAt(idx)).state != 0 && ((Actor2) Game.actors.elementAt(idx)).state != constants[0]
                    && ((Actor2) Game.actors.elementAt(idx)).hitPoints > 0 && ((Actor2) Game.actors.elementAt(idx)).hidden != constants[12]) {
                s = (Actor2) Game.actors.elementAt(idx);
            }
        }
        // The chosen actor is handed to `BaseTask.track` unless it is dead; the hidden test here
        // repeats the loop filter.
        if (!s.dead2 && s.hidden != constants[12]) {
            BaseTask.track(s);
        }
        return s;
    }

    /**
     * Stores the effect that `stepTowardTarget` spawns on arrival; `sub` is stored but is not read
     * in the code here.
     */
    public final void setSprite(short code, byte sub, byte mode) {
        if (sentinel != sentinel) {
            return;
        }
        this.spriteId = code;
        this.spriteSub = sub;
        this.spawnMode = mode;
    }

    /**
     * Maps a tick to a frame: `tick % constants[17]` gives a slot, and each listed sprite index
     * has its own slot-to-frame table. Unlisted indexes, slots without a case, and the negative
     * slots produced by negative ticks all fall back to `constants[1]`.
     */
    private int resolveFrame(int tick) {
        if (sentinel != sentinel) {
            return constants[1];
        }
        int slot = tick % constants[17];
        if (index == constants[24]) {
            switch (slot) {
                case 0:
                    return constants[17];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[8];
            }
        } else if (index == constants[3]) {
            switch (slot) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (index == constants[4]) {
            switch (slot) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (index == constants[5]) {
            switch (slot) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (index == constants[21]) {
            switch (slot) {
                case 0:
                    return constants[18];
                case 1:
                    return constants[12];
                case 2:
                    return constants[45];
                case 3:
                    return constants[17];
                case 4:
                    return constants[44];
            }
        } else if (index == constants[6]) {
            switch (slot) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[18];
                case 2:
                    return constants[12];
                case 3:
                    return constants[45];
                case 4:
                    return constants[17];
            }
        } else if (index == constants[42]) {
            switch (slot) {
                case 0:
                    return constants[17];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[8];
                case 4:
                    return constants[16];
            }
        }
        // Also reached when a switch finds no matching case, because the cases return instead of
        // breaking.
        return constants[1];
    }

    /**
     * Throws if `index` is outside `entries`; returns null when that slot is empty.
     */
    public final SpriteData getSpriteSet() {
        if (sentinel != sentinel) {
            return null;
        }
        return entries[index];
    }

    /**
     * Checks the shared player unit: it needs positive base health and neither of two excluded
     * states to give the `constants[1]` result.
     */
    protected static boolean isPlayerAttackable() {
        if (sentinel != sentinel) {
            return false;
        }
        if (Unit.getInstance().baseHealth > 0
                && Unit.getInstance().state != constants[118]
                && Unit.getInstance().state != constants[17]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    private int getTableValue(int pos) {
        if (sentinel != sentinel) {
            return constants[1];
        }
        try {
            // Column is `pos` modulo the row length; for example, pos 13 with a row of 5 gives
            // column 3.
            int col = pos % tables[index - constants[3]].length;
            // These sprite indexes never read the table and return `constants[1]`.
            if (index == constants[84] || index == constants[86] || index == constants[87]
                    || index == constants[88] || index == constants[89] || index == constants[92]) {
                return constants[1];
            }
            return tables[index - constants[3]][col];
        } catch (Exception ex) {
            return constants[1];
        }
    }

    /**
     * Besides storing the config, moves the actor into state `constants[12]` and resets the
     * timers.
     */
    public final void setStage(Config arrowType) {
        if (sentinel != sentinel) {
            return;
        }
        this.config = arrowType;
        delay = constants[1];
        indexU = constants[1];
        state = constants[12];
        cooldown = constants[0];
    }

    /**
     * Records the reset time. A linked actor only has `engaged` and `hitPoints` set; an unlinked
     * one also has its state, delay, movement value and counter re-initialized.
     */
    public final void reset() {
        if (sentinel != sentinel) {
            return;
        }
        hitPoints = constants[1];
        resetTime = System.currentTimeMillis();
        if (linked != null) {
            engaged = constants[0] != 0;
            return;
        }
        engaged = constants[0] != 0;
        hitPoints = constants[1];
        state = constants[0];
        delay = constants[112];
        // The movement value comes from the current facing, negated and shifted, so `facing` must
        // be set before this call.
        indexU = -facing << constants[18];
        counter = constants[1];
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString122(byte[] data) {
        if (sentinel != sentinel) {
            return "";
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < len; idx++) {
            int a = data[idx] & 0xFF;
            int s = (a ^ ((idx * 13) & 0xFF)) & 0xFF;
            s ^= key[((idx * 7) + 3) & 0xF] & 0xFF;
            s = (s - (key[idx & 0xF] & 0xFF)) & 0xFF;
            out[idx] = (byte) s;
        }
        int sum = 0;
        // Rolling 16-bit hash: each byte adds to the previous sum times 31, masked to 16 bits.
        for (int z = 0; z < len; z++) {
            sum = (sum * 31 + (out[z] & 0xFF)) & 0xFFFF;
        }
        // The stored sum is read big-endian, high byte first from the byte after the text; a
        // mismatch yields an empty string.
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // Bytes are read as UTF-8; an encoding failure also yields an empty string.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Maps `hiIndex` to one of three codes. Values at or below `constants[0]`, and any value not
     * matched, give `constants[141]`.
     */
    public final int getHeadingCode() {
        if (sentinel != sentinel) {
            return constants[141];
        }
        if (hiIndex <= constants[0]) {
            return constants[141];
        }
        if (hiIndex == constants[18]) {
            return constants[142];
        }
        if (hiIndex == constants[12]) {
            return constants[143];
        }
        return constants[141];
    }

    /**
     * Replaces any pending goal; passing null cancels the approach in `stepTowardTarget`.
     */
    public final void setGoal(Unit targetObj) {
        if (sentinel != sentinel) {
            return;
        }
        this.goal = targetObj;
    }

    /**
     * Picks a spawn id by sprite index and calls `Scheduler.spawnOn`; most branches attach it to
     * the player unit, the last ones to `cell`. Indexes with no branch spawn nothing.
     */
    public final void playStateSound() {
        if (sentinel != sentinel) {
            return;
        }
        if (index == constants[64]) {
            Scheduler.spawnOn(constants[96], Unit.getInstance(), constants[0]);
        } else {
            if (index == constants[61]) {
                Scheduler.spawnOn(constants[62], Unit.getInstance(), constants[0]);
                return;
            }
            if (index == constants[68]) {
                Scheduler.spawnOn(constants[70], Unit.getInstance(), constants[0]);
                return;
            }
            if (index == constants[71]) {
                Scheduler.spawnOn(constants[72], Unit.getInstance(), constants[0]);
                return;
            }
            if (index == constants[73] || index == constants[74]) {
                // This pair is the only branch that passes `constants[18]` as the last argument
                // instead of `constants[0]`.
                Scheduler.spawnOn(constants[105], Unit.getInstance(), constants[18]);
                return;
            }
            if (index == constants[75] || index == constants[76]) {
                Scheduler.spawnOn(constants[104], Unit.getInstance(), constants[0]);
                return;
            }
            if (index == constants[77] || index == constants[78]) {
                Scheduler.spawnOn(constants[104], Unit.getInstance(), constants[0]);
                return;
            }
            if (index == constants[79]) {
                Scheduler.spawnOn(constants[99], Unit.getInstance(), constants[0]);
                return;
            }
            if (index == constants[81] || index == constants[82]) {
                Scheduler.spawnOn(constants[103], cell, constants[0]);
                return;
            }
            if (index == constants[55]) {
                Scheduler.spawnOn(constants[145], cell, constants[0]);
                return;
            }
            if (index == constants[55]) {
                Scheduler.spawnOn(constants[146], cell, constants[0]);
                return;
            }
        }
    }

    // Integer distance between two points, using Newton's iteration for the square root.
    public static int distance(int x1, int y1, int x2, int y2) {
        if (sentinel != sentinel) {
            return constants[1];
        }
        int dx = x1 - x2;
        int dy = y1 - y2;
        // The squares are computed in int and can wrap on large gaps; a zero or wrapped negative
        // sum returns `constants[1]`.
        int x2val = (dx * dx) + (dy * dy);
        if (x2val <= 0) {
            return constants[1];
        }
        // Iteration starts from the sum plus `constants[0]`, divided by `constants[18]`.
        int guess = (x2val + constants[0]) / constants[18];
        int prev;
        // Repeats until two successive estimates differ by at most `constants[0]`, then returns
        // the latest estimate.
        do {
            prev = guess;
            guess = (guess / constants[18]) + (x2val / (guess << constants[0]));
        } while (Math.abs(prev - guess) > constants[0]);
        return guess;
    }

    /**
     * Draws the same pieces as `drawFrame`, at the actor's own `posX`/`posY` rather than at given
     * coordinates. Each piece's draw mode comes from its `spriteBytes` entry and is swapped when
     * `facing` is `constants[0]`.
     */
    private void drawFlipped(ScaledGraphics gm) {
        if (sentinel != sentinel) {
            return;
        }
        try {
            TileData m = getSpriteSet().frames[frame];
            for (int i = constants[1]; i < m.frameShorts.length; i++) {
                if (m.tileBytes[i] == 0) {
                    SpriteData se = getSpriteSet();
                    byte n = m.jumpBytes[i];
                    Bounds f = se.sequences[n];
                    int u = f.height;
                    int t = f.x;
                    int qy = f.y;
                    int tx = f.width;
                    int cy = m.frameShorts[i];
                    short k = m.glyphShorts[i];
                    if (u > getSpriteSet().images[constants[1]].getWidth()) {
                        u = constants[1];
                    }
                    if (t > getSpriteSet().images[constants[1]].getHeight()) {
                        t = constants[1];
                    }

                    if (u + qy > getSpriteSet().images[constants[1]].getWidth()) {
                        qy = getSpriteSet().images[constants[1]].getWidth() - u;
                    }
                    if (t + tx > getSpriteSet().images[constants[1]].getHeight()) {
                        tx = getSpriteSet().images[constants[1]].getHeight() - t;
                    }
                    // Mirror the piece when the actor faces the other way.
                    int flipMode = (m.spriteBytes[i] == constants[0]) ? constants[18] : constants[1];
                    // When facing is `constants[0]`, the two modes trade places and the offset is
                    // moved by the width. For example, offset 5 and width 20 become 25 or -25,
                    // depending on the starting mode.
                    if (facing == constants[0]) {
                        if (flipMode == constants[18]) {
                            flipMode = constants[1];
                            cy = cy + qy;
                        } else {
                            flipMode = constants[18];
                            cy = -(cy + qy);
                        }
                    }
                    // Coordinates are absolute, so the caller's view offset must already be
                    // applied to the graphics.
                    gm.drawRegion(getSpriteSet().images[constants[1]], u, t, qy, tx, flipMode, posX + cy, posY + k, constants[1]);
                }
            }
        } catch (Exception x2) {

            return;
        }
    }

    /**
     * Only a living actor enters state `constants[46]` with its second cooldown set; at zero hit
     * points nothing changes.
     */
    public final void startCooldown() {
        if (sentinel != sentinel) {
            return;
        }
        if (hitPoints > 0) {
            cooldown2 = constants[45];
            state = constants[46];
        }
    }

    public final void drawAnimated(ScaledGraphics gm, int x, int y) {
        if (sentinel != sentinel) {
            return;
        }
        try {
            // The frame advances only on frames where the `GameCanvas` counter divides by
            // `constants[18]`, and it holds while the state is `constants[12]`.
            if ((GameCanvas.frameCount % constants[18]) == 0 && state != constants[12]) {
                baseIndex += constants[0];
                // Past the last position in `pixels`, the sequence wraps back to `constants[1]`,
                // so the animation loops.
                if (baseIndex > getSpriteSet().pixels.length - constants[0]) {
                    baseIndex = constants[1];
                }
                frame = getSpriteSet().pixels[baseIndex];
            }
            // `frame` may have just changed, so the piece list is fetched after the advance.
            TileData m = getSpriteSet().frames[frame];
            for (int i = constants[1]; i < m.frameShorts.length; i++) {
                // Draws only the pieces with a nonzero `tileBytes` entry, the complement of
                // `drawFrame`.
                if (m.tileBytes[i] != 0) {
                    SpriteData se = getSpriteSet();
                    byte n = m.jumpBytes[i];
                    Bounds f = se.sequences[n];
                    int u = f.height;
                    int t = f.x;
                    int qy = f.y;
                    int tx = f.width;
                    short cy = m.frameShorts[i];
                    short k = m.glyphShorts[i];
                    if (u > getSpriteSet().images[constants[1]].getWidth()) {
                        u = constants[1];
                    }
                    if (t > getSpriteSet().images[constants[1]].getHeight()) {
                        t = constants[1];
                    }

                    if (u + qy > getSpriteSet().images[constants[1]].getWidth()) {
                        qy = getSpriteSet().images[constants[1]].getWidth() - u;
                    }
                    if (t + tx > getSpriteSet().images[constants[1]].getHeight()) {
                        tx = getSpriteSet().images[constants[1]].getHeight() - t;
                    }
                    // Uses the same clamping and mirrored placement as `drawFrame`; any exception
                    // ends drawing quietly.
                    gm.drawRegion(getSpriteSet().images[constants[1]], u, t, qy, tx, constants[18], x + -(cy + qy), y + k, constants[1]);
                }
            }
        } catch (Exception x2) {

            return;
        }
    }
}
