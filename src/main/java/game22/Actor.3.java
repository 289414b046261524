/*
 * Actor steps toward a parent actor or an aimed unit, spawning an effect at the target once it
 * arrives; it also tests itself against the camera, maps its kind to frame numbers, tile bytes and
 * effect ids, and draws its sprite-sheet tiles. Every number comes from the static constants
 * table, and the sheet is picked from the static animations array by kind. On that sheet, frame
 * picks the sprite frame and facing mirrors the drawing. A caller sets a goal with setGoal2 and
 * styles the arrival effect with setStyle, then calls moveTowardTarget on later ticks until
 * arrival clears the goal. drawAnimated advances frame, which drawBackTiles and drawFrontTiles
 * then read.
 */
package game22;

// This file is one section of the Actor class. It covers movement toward a target,
// the frame and tile drawing routines, the lookup helpers, and the decoding of text.
public final class Actor extends EntryList {

    /**
     * Each call covers a fixed fraction of the remaining distance, so the actor eases in rather
     * than moving at constant speed. Once a delta is smaller than constants[45], integer division
     * makes that step zero. The arrival test uses the deltas measured before the step.
     */
    private void moveTowardTarget() {
        // Branch 1: move toward the parent actor.
        if (parent != null) {
            // An aggressive actor only has its state set to constants[12] here and does not
            // return, so the aimTarget branch below still runs.
            if (aggressive)
                this.state = constants[12];
            else {
                int targetVelX = this.parent.posX - this.posX;
                int targetVelY = this.parent.posY - this.posY;
                this.posX += targetVelX / constants[45];
                this.posY += targetVelY / constants[45];
                // Facing is decided after the step, from where the actor now stands relative to
                // the parent.
                facing = (posX >= this.parent.posX) ? constants[1] : constants[0];
                // Arrival happens when the parent is in state constants[0] or 0, or when both
                // deltas are under constants[52], whichever comes first.
                if (this.parent.state == constants[0] || this.parent.state == 0
                        || Trig.abs(targetVelX) < constants[52] && Trig.abs(targetVelY) < constants[52]) {
                    // cmd chooses the effect: 0 spawns a fixed effect, and constants[0] spawns an
                    // animated one but only for a non-negative imageSlot. The direction passed is
                    // the opposite of facing == 0.
                    if (cmd == 0) {
                        // An imageSlot equal to constants[2] is replaced by the effect id
                        // constants[144].
                        int fx = (imageSlot == constants[2]) ? constants[144] : (int) imageSlot;
                        Renderer2.spawnFixedAt(fx, this.parent.posX, this.parent.posY,
                            (facing == 0) ? constants[2] : constants[0]);
                    } else if (cmd == constants[0] && imageSlot >= 0) {
                        AnimatedEffect.spawn(imageSlot, this.parent.posX, this.parent.posY,
                            (byte) constants[0], (short) constants[2], (facing == 0) ? constants[2] : constants[0]);
                    }
                    // Clearing parent makes the arrival effect fire once and stops further
                    // movement toward it.
                    this.parent = null;
                }
            }
        }

        // Branch 2: move toward the aimed unit.
        if (aimTarget != null) {
            // Unlike the parent branch, aggressive actors return here, so nothing below runs for
            // them.
            if (aggressive) {
                this.state = constants[12];
                return;
            }
            int targetVelX = this.aimTarget.posX - this.posX;
            int targetVelY = this.aimTarget.posY - this.posY;
            this.posX += targetVelX / constants[45];
            this.posY += targetVelY / constants[45];
            facing = (posX >= this.aimTarget.posX) ? constants[1] : constants[0];
            // A target in state constants[17] or constants[118] counts as reached at any distance;
            // otherwise both deltas must fall under constants[52] before the effect is spawned.
            if (this.aimTarget.state != constants[17] && this.aimTarget.state != constants[118]) {
                if (Trig.abs(targetVelX) >= constants[52] || Trig.abs(targetVelY) >= constants[52]) {
                    return;
                }
            }
            if (cmd == 0) {
                int fx = (imageSlot == constants[2]) ? constants[144] : (int) imageSlot;
                Renderer2.spawnFixedAt(fx, this.aimTarget.posX, this.aimTarget.posY,
                    (facing == 0) ? constants[2] : constants[0]);
            } else if (cmd == constants[0] && imageSlot >= 0) {
                AnimatedEffect.spawn(imageSlot, this.aimTarget.posX, this.aimTarget.posY,
                    (byte) constants[0], (short) constants[2], (facing == 0) ? constants[2] : constants[0]);
            }
            // Clearing aimTarget ends the pursuit; a new goal needs another setGoal2 call.
            this.aimTarget = null;
        }
    }

    /**
     * Searches from the end of Game.actors down to index 0 and compares phase with serial, so with
     * duplicates the actor at the highest index wins. Null slots are skipped, and null is returned
     * if none match.
     */
    public static Actor findBySerial(int serial) {
        for (int i = Game.actors.size() - constants[0]; i >= 0; i--) {
            Actor actor;

            if ((actor = (Actor) Game.actors.elementAt(i)) != null && actor.phase == serial) {
                return actor;
            }
        }

        return null;
    }

    /**
     * Tests the single Unit instance: positive maxHp and a state other than constants[118] or
     * constants[17], the same two states that end a pursuit in moveTowardTarget.
     */
    protected static boolean isPlayerReady() {
        if (Unit.getInstance().maxHp > 0 && Unit.getInstance().state != constants[118]
                && Unit.getInstance().state != constants[17]) {
            return constants[1] != 0;
        }

        return constants[0] != 0;
    }

    /**
     * Each rejection below returns the boolean made from constants[1]; only an actor that passes
     * every check and has a nonzero state reaches the constants[0] result.
     */
    public final boolean isVisible() {
        if (posX < Game.cameraX) {
            return constants[1] != 0;
        }

        if (posX > Game.cameraX + Game.viewWidth) {
            return constants[1] != 0;
        }

        if (posY < Game.cameraY) {
            return constants[1] != 0;
        }

        // The lower bound of the view is extended by constants[98], so actors slightly below the
        // camera still pass.
        if (posY > Game.cameraY + Game.viewHeight + constants[98]) {
            return constants[1] != 0;
        }

        if (animations[kind] == null) {
            return constants[1] != 0;
        }

        // Frame and image checks are skipped for aggressive actors.
        if (!aggressive) {
            if (frame >= animations[kind].images.length) {
                return constants[1] != 0;
            }

            if (animations[kind].images[frame] == null) {
                return constants[1] != 0;
            }

            // Kinds constants[4], constants[5] and constants[7] are rejected in state
            // constants[8]; kind constants[21] is rejected on frames constants[0] and 0.
            if (kind != constants[4] && kind != constants[5] && kind != constants[7]) {
                if (kind == constants[21] && (frame == constants[0] || frame == 0)) {
                    return constants[1] != 0;
                }
            } else if (state == constants[8]) {
                return constants[1] != 0;
            }
        }

        if (state != 0) {
            return constants[0] != 0;
        }

        return constants[1] != 0;
    }

    /**
     * Scans from index constants[1] upward and keeps the last actor with a state other than 0 and
     * constants[0], positive health and a rank other than constants[12], so the highest matching
     * index is returned.
     */
    public static Actor findLastActive() {
        Actor lastActive = null;

        for (int i = constants[1]; i < Game.actors.size(); i++) {
            if ((((Actor) Game.actors.elementAt(i)).state != 0)
                    && (((Actor) Game.actors.elementAt(i)).state != constants[0])
                    && (((Actor) Game.actors.elementAt(i)).health > 0)
                    && (((Actor) Game.actors.elementAt(i)).rank != constants[12])) {
                lastActive = (Actor) Game.actors.elementAt(i);
            }
        }

        // The chosen actor is handed to Task.select only when it is not aggressive and its rank
        // differs from constants[12].
        if (!lastActive.aggressive && lastActive.rank != constants[12]) {
            Task.select(lastActive);
        }

        return lastActive;
    }

    /**
     * Reduces animId modulo constants[17] and looks the result up in a per-kind table. A kind
     * without a table, a cycle without a case, or a negative animId (which gives a negative
     * remainder) falls through to constants[1].
     */
    private int frameFor(int animId) {
        int cycle = animId % constants[17];

        if (kind == constants[24]) {
            switch (cycle) {
                case 0:
                    return constants[17];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[8];
            }
        } else if (kind == constants[3]) {
            // The tables for kinds constants[3], constants[4], constants[5] and constants[6] share
            // cases 1 to 4 and differ only in case 0.
            switch (cycle) {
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
        } else if (kind == constants[4]) {
            switch (cycle) {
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
        } else if (kind == constants[5]) {
            switch (cycle) {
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
        } else if (kind == constants[21]) {
            switch (cycle) {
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
        } else if (kind == constants[6]) {
            switch (cycle) {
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
        } else if (kind == constants[42]) {
            // Kind constants[42] repeats the first four entries of kind constants[24] and adds
            // case 4.
            switch (cycle) {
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

        return constants[1];
    }

    /**
     * Picks the byte table by kind - constants[3] and wraps layer by its length, for example layer
     * 10 on a table of length 4 reads index 2. Any exception, such as a negative layer, a null
     * table or a zero-length table, is caught and yields constants[1].
     */
    private int tileAt(int layer) {
        try {
            int index = layer % byteTables[kind - constants[3]].length;
            // The six listed kinds get constants[1] in place of a table read.
            if ((kind != constants[84]) && (kind != constants[86]) && (kind != constants[87])
                    && (kind != constants[88]) && (kind != constants[89]) && (kind != constants[92])) {
                return byteTables[kind - constants[3]][index];
            }

            return constants[1];
        } catch (Exception exception) {
            return constants[1];
        }
    }

    /**
     * Maps kind to an effect id and spawns it following a unit; most kinds follow the Unit
     * instance, while kinds constants[81], constants[82] and constants[55] follow followTarget.
     */
    public final void playEventSound() {
        if (kind == constants[64]) {
            Renderer2.spawnFollowingActor(constants[96], Unit.getInstance(), constants[0]);
            return;
        }

        if (kind == constants[61]) {
            Renderer2.spawnFollowingActor(constants[62], Unit.getInstance(), constants[0]);
            return;
        }

        if (kind == constants[68]) {
            Renderer2.spawnFollowingActor(constants[70], Unit.getInstance(), constants[0]);
            return;
        }

        if (kind == constants[71]) {
            Renderer2.spawnFollowingActor(constants[72], Unit.getInstance(), constants[0]);
            return;
        }

        if (kind == constants[73] || kind == constants[74]) {
            // Kinds constants[73] and constants[74] are the only ones that pass constants[18] as
            // the last argument in place of constants[0].
            Renderer2.spawnFollowingActor(constants[105], Unit.getInstance(), constants[18]);
            return;
        }

        if (kind == constants[75] || kind == constants[76]) {
            Renderer2.spawnFollowingActor(constants[104], Unit.getInstance(), constants[0]);
            return;
        }

        if (kind == constants[77] || kind == constants[78]) {
            Renderer2.spawnFollowingActor(constants[104], Unit.getInstance(), constants[0]);
            return;
        }

        if (kind == constants[79]) {
            Renderer2.spawnFollowingActor(constants[99], Unit.getInstance(), constants[0]);
            return;
        }

        if (kind == constants[81] || kind == constants[82]) {
            Renderer2.spawnFollowingActor(constants[103], this.followTarget, constants[0]);
            return;
        }

        if (kind == constants[55]) {
            Renderer2.spawnFollowingActor(constants[145], this.followTarget, constants[0]);
            return;
        }

        if (kind == constants[55]) {
            Renderer2.spawnFollowingActor(constants[146], this.followTarget, constants[0]);
            return;
        }
    }

    /**
     * Integer distance between two points. For dx 3 and dy 4 the squared distance is 25, and the
     * loop refines a starting estimate until two successive guesses differ by no more than
     * constants[0].
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squaredDistance = (dx * dx) + (dy * dy);

        // A zero squared distance returns constants[1], which also keeps the division in the loop
        // from ever running on zero.
        if (squaredDistance <= 0) {
            return constants[1];
        } else {
            // Integer square root using Newton's method
            int result = (squaredDistance + constants[0]) / constants[18];

            int previous;
            do {
                previous = result;
                // Averages the guess with squaredDistance divided by a scaled guess, which is the
                // Newton update for a square root.
                result = result / constants[18] + squaredDistance / (result << constants[0]);
            } while (Math.abs(previous - result) > constants[0]);

            return result;
        }
    }

    /**
     * imageSlot and cmd are read by moveTowardTarget when it picks the arrival effect.
     */
    public final void setStyle(short style, byte direction, byte type) {
        this.imageSlot = style;
        this.flag = direction;
        this.cmd = type;
    }

    public final Level2 getSheet() {
        return animations[kind];
    }

    /**
     * Stores the pair and restarts the actor: timer and velocityX are cleared, state becomes
     * constants[12], and animFrame becomes constants[0].
     */
    public final void bind(NamedPair pair) {
        this.config = pair;
        this.timer = constants[1];
        this.velocityX = constants[1];
        this.state = constants[12];
        this.animFrame = constants[0];
    }

    private static String decodeText(byte[] dsta) {
        int srcLen = dsta.length - 2;
        byte[] decoded = new byte[srcLen];
        byte[] key = new byte[0];

        for (int i = 0; i < srcLen; i++) {
            int mix = (i * 13 & 255) ^ (key[(i * 7 + 3) & 15] & 255);
            decoded[i] = (byte) ((dsta[i] & 255 ^ mix) - (key[i & 15] & 255));
        }

        // The last two bytes of the input hold a big-endian 16-bit check. A rolling hash (check *
        // 31 + byte, masked to 16 bits) over the decoded bytes must match it.
        int check = 0;

        for (int i = 0; i < srcLen; i++) {
            check = (check * 31 + (decoded[i] & 255)) & 65535;
        }

        // A check mismatch or a failed UTF-8 conversion returns the empty string rather than
        // throwing.
        if (check != (((dsta[srcLen] & 255) << 8) | (dsta[srcLen + 1] & 255))) {
            return "";
        } else {
            try {
                return new String(decoded, 0, srcLen, "UTF-8");
            } catch (Exception exception) {
            }

            return "";
        }
    }

    /**
     * Maps hash to a code: at most constants[0], or any value other than constants[18] and
     * constants[12], gives constants[141], while those two values give constants[142] and
     * constants[143].
     */
    public final int getStateCode() {
        if (this.hash <= constants[0]) {
            return constants[141];
        } else {
            if (this.hash == constants[18]) {
                return constants[142];
            }

            if (this.hash == constants[12]) {
                return constants[143];
            }

            return constants[141];
        }
    }

    /**
     * The stored unit drives the second branch of moveTowardTarget until arrival clears it.
     */
    public final void setGoal2(Unit target) {
        this.aimTarget = target;
    }

    /**
     * Only a living actor enters state constants[46] with cooldown2 set; at zero health the call
     * does nothing.
     */
    public final void finishHit() {
        if (health > 0) {
            this.cooldown2 = constants[45];
            this.state = constants[46];
        }
    }

    /**
     * Both branches set closed to the same value and record the hit time. With no leftFrame the
     * actor is also given a new state, timer and cooldown, and a horizontal push opposite its
     * facing.
     */
    public final void reset() {
        health = constants[1];
        lastHitTime = System.currentTimeMillis();

        if (leftFrame != null) {
            closed = constants[0] != 0;
        } else {
            closed = constants[0] != 0;
            health = constants[1];
            state = constants[0];
            timer = constants[112];
            // The shift scales facing by constants[18] bits, and the negation sends the push away
            // from the facing direction.
            velocityX = -facing << constants[18];
            cooldown = constants[1];
        }
    }

    /**
     * Draws the tiles whose flag byte is 0, mirrored around the given point. Each tile ends at x -
     * dx and reaches leftward over its width. Any exception, such as a bad frame index, is
     * swallowed, so drawing can stop partway with no error.
     */
    public final void drawBackTiles(ScaledGraphics g, int x, int y) {
        try {
            SpriteData fd = getSheet().frames[this.frame];

            for (int i = constants[1]; i < fd.yOffsets.length; i++) {
                if (fd.flagBytes[i] == 0) {
                    Position3 p = getSheet().layers[fd.pixelData[i]];
                    int sx = p.x;
                    int sy = p.y;
                    // A layer entry's speed and kind fields serve as the source width and height.
                    int sw = p.speed;
                    int sh = p.kind;
                    // The horizontal offset is read from yOffsets and the vertical one from
                    // xOffsets.
                    int dx = fd.yOffsets[i];
                    int dy = fd.xOffsets[i];

                    if (sx > getSheet().images[constants[1]].getWidth()) {
                        sx = constants[1];
                    }

                    if (sy > getSheet().images[constants[1]].getHeight()) {
                        sy = constants[1];
                    }

                    // The source region is clipped to the sheet image. For a 100-pixel-wide image,
                    // sx 90 and sw 20 become sw 10; an sx beyond the width restarts at
                    // constants[1] first.
                    if (sx + sw > getSheet().images[constants[1]].getWidth()) {
                        sw = getSheet().images[constants[1]].getWidth() - sx;
                    }

                    if (sy + sh > getSheet().images[constants[1]].getHeight()) {
                        sh = getSheet().images[constants[1]].getHeight() - sy;
                    }

                    g.drawRegion(getSheet().images[constants[1]], sx, sy, sw, sh,
                        constants[18], x + -(dx + sw), y + dy, constants[1]);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Draws the same flag-0 tiles as drawBackTiles, but at the actor's own posX and posY, with a
     * per-tile transform taken from indexBytes.
     */
    private void drawFrontTiles(ScaledGraphics g) {
        try {
            SpriteData fd = getSheet().frames[this.frame];

            for (int i = constants[1]; i < fd.yOffsets.length; i++) {
                if (fd.flagBytes[i] == 0) {
                    Position3 p = getSheet().layers[fd.pixelData[i]];
                    int sx = p.x;
                    int sy = p.y;
                    int sw = p.speed;
                    int sh = p.kind;
                    int dx = fd.yOffsets[i];
                    int dy = fd.xOffsets[i];

                    if (sx > getSheet().images[constants[1]].getWidth()) {
                        sx = constants[1];
                    }

                    if (sy > getSheet().images[constants[1]].getHeight()) {
                        sy = constants[1];
                    }

                    if (sx + sw > getSheet().images[constants[1]].getWidth()) {
                        sw = getSheet().images[constants[1]].getWidth() - sx;
                    }

                    if (sy + sh > getSheet().images[constants[1]].getHeight()) {
                        sh = getSheet().images[constants[1]].getHeight() - sy;
                    }

                    // Despite its name, this variable holds the drawing transform for the tile,
                    // not an actor.
                    int actor = (fd.indexBytes[i] == constants[0]) ? constants[18] : constants[1];

                    // Mirror the tile when the actor faces the other way
                    if (facing == constants[0]) {
                        if (actor == constants[18]) {
                            actor = constants[1];
                            dx = dx + sw;
                        } else {
                            actor = constants[18];
                            dx = -(dx + sw);
                        }
                    }

                    g.drawRegion(getSheet().images[constants[1]], sx, sy, sw, sh, actor,
                        (this.posX + dx), (this.posY + dy), constants[1]);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Steps the animation and then draws the tiles whose flag byte is nonzero, the tiles the two
     * other drawing routines skip, mirrored like drawBackTiles.
     */
    public final void drawAnimated(ScaledGraphics g, int x, int y) {
        try {
            // The animation advances only on frame counts divisible by constants[18], and not
            // while state is constants[12].
            if (GameScreen.frameCounter % constants[18] == 0 && state != constants[12]) {
                blockSize += constants[0];

                // Past the last payload index blockSize wraps to constants[1], and the payload
                // byte at that position becomes the frame that all three drawing routines read.
                if (blockSize > getSheet().payload.length - constants[0]) {
                    blockSize = constants[1];
                }

                this.frame = getSheet().payload[blockSize];
            }

            SpriteData fd = getSheet().frames[frame];

            for (int i = constants[1]; i < fd.yOffsets.length; i++) {
                if (fd.flagBytes[i] != 0) {
                    Position3 p = getSheet().layers[fd.pixelData[i]];
                    int sx = p.x;
                    int sy = p.y;
                    int sw = p.speed;
                    int sh = p.kind;
                    int dx = fd.yOffsets[i];
                    int dy = fd.xOffsets[i];

                    if (sx > getSheet().images[constants[1]].getWidth()) {
                        sx = constants[1];
                    }

                    if (sy > getSheet().images[constants[1]].getHeight()) {
                        sy = constants[1];
                    }

                    if (sx + sw > getSheet().images[constants[1]].getWidth()) {
                        sw = getSheet().images[constants[1]].getWidth() - sx;
                    }

                    if (sy + sh > getSheet().images[constants[1]].getHeight()) {
                        sh = getSheet().images[constants[1]].getHeight() - sy;
                    }

                    g.drawRegion(
                        getSheet().images[constants[1]], sx, sy, sw, sh, constants[18],
                        x + -(dx + sw), y + dy, constants[1]
                    );
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Shared numeric table read by every method; it must be filled before any Actor is built,
     * because the facing initializer reads it.
     */
    private static int[] constants;
    public int hash;
    public int state;
    /**
     * Indexed by kind to give the sheet that getSheet returns.
     */
    public static Level2[] animations;
    /**
     * Compared with the serial argument in findBySerial.
     */
    public short phase;
    /**
     * Indexed by kind - constants[3] in tileAt.
     */
    private static byte[][] byteTables;
    public short rank;
    public boolean aggressive;
    public boolean closed;
    public Unit leftFrame;
    public Unit lockedTarget;
    private static int guard;
    public int facing = constants[0];
    public int health;
    private NamedPair config;
    private int velocityX;
    private short imageSlot;
    private byte cmd;
    private byte flag;
    private int cooldown;
    private int timer;
    /**
     * Index into the sheet's frames; drawAnimated sets it from the payload.
     */
    private int frame;
    /**
     * Current position in the sheet's payload sequence, not a size.
     */
    private int blockSize;
    private int animFrame;
    private int cooldown2;
    private long lastHitTime;
    private Unit aimTarget;
    private Unit followTarget;
    private Actor parent;
    public int homeX;
    public int posX;
    public int posY;
    public int kind;
    private long deadline;
    public static Unit unitT;

}
