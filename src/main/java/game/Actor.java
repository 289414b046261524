/*
 * An Entity that stands for one actor in World.units, with a position, a facing and an animation
 * picked by kind from the shared static animations table. moveTowardTargets eases the actor toward
 * a leader actor or a destination Player and fires an effect on arrival; setState chooses which
 * effect that will be. drawFlaggedParts advances animFrame through the animation's data sequence,
 * and drawTiles, drawSprite and isVisible then read that frame. Every tunable value and comparison
 * goes through the static constants table, which must be filled before any instance is built.
 */
package game;

public final class Actor extends Entity {

    public static Player defaultSprite;

    /**
     * Shared per-kind animation table, indexed directly by kind in getAnimation and isVisible, so
     * kind must be a valid index.
     */
    public static Animation[] animations;

    public int kind;

    /**
     * World-space position; isVisible tests it against the World viewport and drawSprite uses it
     * as the draw origin.
     */
    public int x;

    public int y;

    /**
     * Index into getAnimation().frames, taken from the animation's data sequence in
     * drawFlaggedParts.
     */
    private int animFrame;

    /**
     * Actor chased by moveTowardTargets, cleared to null once reached.
     */
    private Actor leader;

    /**
     * Set to the current wall-clock milliseconds by reset.
     */
    private long lastTime;

    private int knockTimer;

    private int knockSpeed;

    private int pathIndex;

    /**
     * Reads the static constants table during construction, so constants must be populated before
     * the first Actor is created.
     */
    public int facing = constants[0];

    /**
     * reset takes a different path depending on whether this is null.
     */
    public Player cell;

    private byte anim;

    /**
     * Stored by setScene; no shown method reads it.
     */
    private Scene animData;

    public Player target;

    private static int[] constants;

    private static int guard;

    /**
     * Identifier matched by findById.
     */
    public short phase;

    /**
     * While set, moveTowardTargets stops chasing and only forces state to constants[12].
     */
    public boolean active2;

    public boolean entering;

    /**
     * Zero makes isVisible return its constants[1] result and excludes the actor from
     * findActiveUnit.
     */
    public int state;

    public short mode;

    public int range;

    private int actionTimer;

    /**
     * Must be positive for markIdle to act and for findActiveUnit to pick the actor.
     */
    public int attackCounter;

    /**
     * Effect id used on arrival; for Effects.spawnAt the value constants[2] is replaced by
     * constants[144], and Emitter.emit is skipped if this is negative.
     */
    private short lockTimer;

    private int animRow;

    /**
     * Chooses the arrival effect: 0 uses Effects.spawnAt, constants[0] uses Emitter.emit, and any
     * other value fires nothing.
     */
    private byte effectKind;

    private int balance;

    private Player destination;

    private long startTime;

    /**
     * Picks the frame returned by getFacingFrame.
     */
    public int direction;

    /**
     * Target of the sound in playStateSound for some kinds.
     */
    private Player aim;

    /**
     * Runs the leader chase and then the destination chase in one call; the leader branch does not
     * return early, so both targets can move the actor in the same step.
     */
    private void moveTowardTargets() {
        if (guard != guard) {
            int ignored = guard;
        }
        int dx;
        int dy;
        if (leader != null) {
            if (active2) {
                state = constants[12];
            } else {
                dx = leader.x - x;
                dy = leader.y - y;
                // Each step covers the gap divided by constants[45] with Java integer division,
                // which truncates toward zero; if constants[45] were 4, a gap of 10 would move 2
                // and a gap of 3 would move nothing, so arrival depends on the threshold test
                // below rather than on the gap closing.
                x += dx / constants[45];
                y += dy / constants[45];
                facing = x >= leader.x ? constants[1] : constants[0];
                // Arrival is either the leader being in state constants[0] or 0, or both axis gaps
                // below constants[52].
                if (leader.state == constants[0] || leader.state == 0 || MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52]) {
                    if (effectKind == 0) {
                        // The effect faces opposite to how the code encodes facing: facing 0
                        // passes constants[2], any other facing passes constants[0].
                        Effects.spawnAt(lockTimer == constants[2] ? constants[144] : (int) lockTimer, leader.x, leader.y, facing == 0 ? constants[2] : constants[0]);
                    } else if (effectKind == constants[0] && lockTimer >= 0) {
                        Emitter.emit(lockTimer, leader.x, leader.y, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                    }
                    // Clearing the reference ends the chase, so the arrival effect fires once per
                    // leader.
                    leader = null;
                }
            }
        }
        if (destination != null) {
            // Unlike the leader branch, this returns, so nothing after it runs while active2 is
            // set.
            if (active2) {
                state = constants[12];
                return;
            }
            dx = destination.posX - x;
            dy = destination.posY - y;
            x += dx / constants[45];
            y += dy / constants[45];
            facing = x >= destination.posX ? constants[1] : constants[0];
            // The destination's states constants[17] and constants[118] count as arrival even when
            // far away; isPlayerTargetable rules out the same two states.
            if (destination.state == constants[17] || destination.state == constants[118] || (MathUtil.abs(dx) < constants[52] && MathUtil.abs(dy) < constants[52])) {
                if (effectKind == 0) {
                    Effects.spawnAt(lockTimer == constants[2] ? constants[144] : (int) lockTimer, destination.posX, destination.posY, facing == 0 ? constants[2] : constants[0]);
                } else if (effectKind == constants[0] && lockTimer >= 0) {
                    Emitter.emit(lockTimer, destination.posX, destination.posY, (byte) constants[0], (short) constants[2], facing == 0 ? constants[2] : constants[0]);
                }
                destination = null;
            }
        }
    }

    /**
     * Scans World.units from the last element down, so when several actors share an id the one
     * with the highest index wins; returns null if none matches, and every element is cast to
     * Actor.
     */
    public static Actor findById(int id) {
        if (guard != guard) {
            int ignored = guard;
        }
        for (int i = World.units.size() - constants[0]; i >= 0; i--) {
            Actor unit;
            if ((unit = (Actor) World.units.elementAt(i)) != null && unit.phase == id) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Draws only the parts whose alpha is zero, offset by px and py with the fixed transform
     * constants[18]; drawFlaggedParts draws the complementary parts with the same placement.
     */
    public final void drawTiles(Renderer canvas, int px, int py) {
        if (guard != guard) {
            int ignored = guard;
        }
        try {
            Frame sprite = getAnimation().frames[animFrame];
            // The part arrays are parallel, indexed the same way for heights, widths, alpha and
            // flags.
            for (int index = constants[1]; index < sprite.heights.length; index++) {
                if (sprite.alpha[index] == 0) {
                    Animation level = getAnimation();
                    byte flag = sprite.flags[index];
                    Region coords;
                    int offX = (coords = level.sprites[flag]).offsetX;
                    int offY = coords.offsetY;
                    int rate = coords.rate;
                    int stage = coords.stage;
                    short h = sprite.heights[index];
                    short wd = sprite.widths[index];
                    // The source rectangle is clamped to the first image so drawRegion is never
                    // asked to read outside it: an origin past an edge resets to constants[1], and
                    // the width or height is then cut to what remains.
                    if (offX > getAnimation().images[constants[1]].getWidth()) {
                        offX = constants[1];
                    }
                    if (offY > getAnimation().images[constants[1]].getHeight()) {
                        offY = constants[1];
                    }
                    if (offX + rate > getAnimation().images[constants[1]].getWidth()) {
                        rate = getAnimation().images[constants[1]].getWidth() - offX;
                    }
                    if (offY + stage > getAnimation().images[constants[1]].getHeight()) {
                        stage = getAnimation().images[constants[1]].getHeight() - offY;
                    }
                    // The destination x is px minus (h + rate), mirroring the part about the
                    // anchor; any exception ends drawing for this actor silently.
                    canvas.drawRegion(getAnimation().images[constants[1]], offX, offY, rate, stage, constants[18], px + -(h + rate), py + wd, constants[1]);
                }
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    /**
     * Rejects the actor when it is off the World rectangle (the bottom edge extended by
     * constants[98]) or has no animation; otherwise visibility follows state being nonzero.
     */
    public final boolean isVisible() {
        if (guard != guard) {
            int ignored = guard;
        }
        if (x < World.originX) {
            return constants[1] != 0;
        } else if (x > World.originX + World.width) {
            return constants[1] != 0;
        } else if (y < World.originY) {
            return constants[1] != 0;
        } else if (y > World.originY + World.height + constants[98]) {
            return constants[1] != 0;
        } else if (animations[kind] == null) {
            return constants[1] != 0;
        } else if (!active2) {
            // This bound uses the images array length, not the frames array that the draw methods
            // index.
            if (animFrame >= animations[kind].images.length) {
                return constants[1] != 0;
            } else if (animations[kind].images[animFrame] == null) {
                return constants[1] != 0;
            } else if (kind == constants[4] || kind == constants[5] || kind == constants[7]) {
                if (state == constants[8]) {
                    return constants[1] != 0;
                }
            } else if (kind == constants[21]) {
                if (animFrame == constants[0] || animFrame == 0) {
                    return constants[1] != 0;
                }
            }
        }
        if (state != 0) {
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }

    /**
     * Keeps the last unit in list order with a nonzero state other than constants[0], a positive
     * attackCounter and mode not constants[12], and returns null if there is none.
     */
    public static Actor findActiveUnit() {
        if (guard != guard) {
            int ignored = guard;
        }
        Actor unit = null;

        for (int i = constants[1]; i < World.units.size(); i++) {
            if (((Actor) World.units.elementAt(i)).state != 0 && ((Actor) World.units.elementAt(i)).state != constants[0] && ((Actor) World.units.elementAt(i)).attackCounter > 0 && ((Actor) World.units.elementAt(i)).mode != constants[12]) {
                unit = (Actor) World.units.elementAt(i);
            }
        }
        // The chosen unit is passed to Task.release only when it is not active2.
        if (unit != null && !unit.active2 && unit.mode != constants[12]) {
            Task.release(unit);
        }
        return unit;
    }

    /**
     * Stores the arrival effect used by moveTowardTargets: stateCode becomes lockTimer and subCode
     * becomes effectKind.
     */
    public final void setState(short stateCode, byte animCode, byte subCode) {
        if (guard != guard) {
            int ignored = guard;
        }
        lockTimer = stateCode;
        anim = animCode;
        effectKind = subCode;
    }

    /**
     * Wraps the frame modulo constants[17] and maps it through a per-kind table; a negative frame
     * stays negative in Java, and it falls through to the default just as an unlisted kind or case
     * does.
     */
    private int getFrameIndex(int frame) {
        if (guard != guard) {
            int ignored = guard;
        }
        frame = frame % constants[17];
        if (kind == constants[24]) {
            switch (frame) {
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
            switch (frame) {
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
            switch (frame) {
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
            switch (frame) {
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
            switch (frame) {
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
            switch (frame) {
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
            switch (frame) {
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
        // Default for unknown kinds and unmatched cases.
        return constants[1];
    }

    public final Animation getAnimation() {
        if (guard != guard) {
            int ignored = guard;
        }
        return animations[kind];
    }

    /**
     * True only while the player has positive maxHealth and is in neither state constants[118] nor
     * constants[17].
     */
    protected static boolean isPlayerTargetable() {
        if (guard != guard) {
            int ignored = guard;
        }
        if (Player.getInstance().maxHealth > 0 && Player.getInstance().state != constants[118] && Player.getInstance().state != constants[17]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    private static byte[][] frameData;

    /**
     * Row kind - constants[3] of frameData, indexed by the frame wrapped to the row length; for
     * example, a row of length 4 and a frame of 9 gives entry 1.
     */
    private int getFrameData(int frame) {
        if (guard != guard) {
            int ignored = guard;
        }
        try {
            frame = frame % frameData[kind - constants[3]].length;
            // These kinds always read constants[1], though the modulo above still runs first and
            // can throw.
            if (kind == constants[84] || kind == constants[86] || kind == constants[87] || kind == constants[88] || kind == constants[89] || kind == constants[92]) {
                return constants[1];
            }
            return frameData[kind - constants[3]][frame];
        } catch (Exception e) {
            return constants[1];
        }
    }

    /**
     * Besides storing the scene, setting state to constants[12] freezes animation, because
     * drawFlaggedParts only advances frames in other states.
     */
    public final void setScene(Scene scene) {
        if (guard != guard) {
            int ignored = guard;
        }
        animData = scene;
        knockTimer = constants[1];
        knockSpeed = constants[1];
        state = constants[12];
        animRow = constants[0];
    }

    /**
     * Both branches set entering the same way; only an actor with no cell also gets a new state,
     * knock timer, knock speed and balance.
     */
    public final void reset() {
        if (guard != guard) {
            int ignored = guard;
        }
        attackCounter = constants[1];
        lastTime = System.currentTimeMillis();
        if (cell != null) {
            entering = constants[0] != 0;
        } else {
            entering = constants[0] != 0;
            attackCounter = constants[1];
            state = constants[0];
            knockTimer = constants[112];
            // The knock speed opposes facing, and shifting left by constants[18] multiplies it by
            // two to that power.
            knockSpeed = -facing << constants[18];
            balance = constants[1];
        }
    }

    /**
     * Decodes a byte string whose last two bytes hold the checksum, returning an empty string when
     * the checksum does not match or the UTF-8 conversion throws.
     */
    private static String decodeString66(byte[] encoded) {
        if (guard != guard) {
            int ignored = guard;
        }
        // Input shorter than two bytes makes this length negative, so the array allocation below
        // throws.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = hash * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored checksum is read big-endian from the two trailing bytes and compared with the
        // 16-bit hash.
        if (hash != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Direction values at or below constants[0] and any unmatched value share frame
     * constants[141].
     */
    public final int getFacingFrame() {
        if (guard != guard) {
            int ignored = guard;
        }
        if (direction <= constants[0]) {
            return constants[141];
        } else if (direction == constants[18]) {
            return constants[142];
        } else if (direction == constants[12]) {
            return constants[143];
        }
        return constants[141];
    }

    public final void setDestination(Player target) {
        if (guard != guard) {
            int ignored = guard;
        }
        this.destination = target;
    }

    /**
     * Picks a sound per kind; most kinds play on the player instance, while kinds constants[81],
     * constants[82] and constants[55] play on aim.
     */
    public final void playStateSound() {
        if (guard != guard) {
            int ignored = guard;
        }
        if (kind == constants[64]) {
            Effects.playOn(constants[96], Player.getInstance(), constants[0]);
        } else if (kind == constants[61]) {
            Effects.playOn(constants[62], Player.getInstance(), constants[0]);
        } else if (kind == constants[68]) {
            Effects.playOn(constants[70], Player.getInstance(), constants[0]);
        } else if (kind == constants[71]) {
            Effects.playOn(constants[72], Player.getInstance(), constants[0]);
        } else if (kind == constants[73] || kind == constants[74]) {
            Effects.playOn(constants[105], Player.getInstance(), constants[18]);
        } else if (kind == constants[75] || kind == constants[76]) {
            Effects.playOn(constants[104], Player.getInstance(), constants[0]);
        } else if (kind == constants[77] || kind == constants[78]) {
            Effects.playOn(constants[104], Player.getInstance(), constants[0]);
        } else if (kind == constants[79]) {
            Effects.playOn(constants[99], Player.getInstance(), constants[0]);
        } else if (kind == constants[81] || kind == constants[82]) {
            Effects.playOn(constants[103], aim, constants[0]);
        } else if (kind == constants[55]) {
            Effects.playOn(constants[145], aim, constants[0]);
        } else if (kind == constants[55]) {
            Effects.playOn(constants[146], aim, constants[0]);
        }
    }

    /**
     * Returns the Euclidean distance rounded by integer arithmetic; coincident points give
     * constants[1].
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        if (guard != guard) {
            int ignored = guard;
        }
        x1 -= x2;
        y1 -= y2;
        int squared;
        // The test also catches an int overflow of the squared sum that wraps to a negative value.
        if ((squared = x1 * x1 + y1 * y1) <= 0) {
            return constants[1];
        }
        // integer square root by Newton iteration
        int prev;
        // The first guess is derived from the squared sum itself, so the iteration only ever
        // divides by a positive estimate.
        int root = (squared + constants[0]) / constants[18];
        do {
            prev = root;
            // Each step averages the estimate with squared divided by it, and the loop stops once
            // two successive estimates differ by at most constants[0].
            root = root / constants[18] + squared / (root << constants[0]);
        } while (Math.abs(prev - root) > constants[0]);
        return root;
    }

    /**
     * Draws the alpha-zero parts at the actor's own x and y, mirroring each part according to
     * facing.
     */
    private void drawSprite(Renderer canvas) {
        if (guard != guard) {
            int ignored = guard;
        }
        try {
            Frame sprite = getAnimation().frames[animFrame];
            for (int index = constants[1]; index < sprite.heights.length; index++) {
                if (sprite.alpha[index] == 0) {
                    Animation level = getAnimation();
                    byte flag = sprite.flags[index];
                    Region coords;
                    int offX = (coords = level.sprites[flag]).offsetX;
                    int offY = coords.offsetY;
                    int rate = coords.rate;
                    int stage = coords.stage;
                    int h = sprite.heights[index];
                    short wd = sprite.widths[index];
                    if (offX > getAnimation().images[constants[1]].getWidth()) {
                        offX = constants[1];
                    }
                    if (offY > getAnimation().images[constants[1]].getHeight()) {
                        offY = constants[1];
                    }
                    if (offX + rate > getAnimation().images[constants[1]].getWidth()) {
                        rate = getAnimation().images[constants[1]].getWidth() - offX;
                    }
                    if (offY + stage > getAnimation().images[constants[1]].getHeight()) {
                        stage = getAnimation().images[constants[1]].getHeight() - offY;
                    }
                    // A part flagged as mirrored starts with transform constants[18], any other
                    // part with constants[1].
                    int flip = sprite.mirror[index] == constants[0] ? constants[18] : constants[1];
                    // When facing is constants[0] the transform is swapped and the x offset moved
                    // to match: a mirrored part shifts right by its width, while an unmirrored
                    // part is placed at -(h + rate) so that it flips about x.
                    if (facing == constants[0]) {
                        if (flip == constants[18]) {
                            flip = constants[1];
                            h += rate;
                        } else {
                            flip = constants[18];
                            h = -(h + rate);
                        }
                    }
                    canvas.drawRegion(getAnimation().images[constants[1]], offX, offY, rate, stage, flip, x + h, y + wd, constants[1]);
                }
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    /**
     * Only an actor with a positive attackCounter changes state; it gets action timer
     * constants[45] and state constants[46].
     */
    public final void markIdle() {
        if (guard != guard) {
            int ignored = guard;
        }
        if (attackCounter > 0) {
            actionTimer = constants[45];
            state = constants[46];
        }
    }

    /**
     * Draws only parts with nonzero alpha; it is also the only shown place that advances
     * animFrame, so drawTiles, drawSprite and isVisible all see the frame it last chose.
     */
    public final void drawFlaggedParts(Renderer canvas, int px, int py) {
        if (guard != guard) {
            int ignored = guard;
        }
        try {
            // advance the animation every other frame
            if (Clock.frameIndex % constants[18] == 0 && state != constants[12]) {
                // pathIndex walks the animation's data sequence and wraps to constants[1] after
                // the last entry; each entry must be a valid index into frames.
                pathIndex += constants[0];
                if (pathIndex > getAnimation().data.length - constants[0]) {
                    pathIndex = constants[1];
                }
                animFrame = getAnimation().data[pathIndex];
            }
            Frame sprite = getAnimation().frames[animFrame];
            for (int index = constants[1]; index < sprite.heights.length; index++) {
                // The opposite alpha test to drawTiles, with the same clamping and mirrored
                // placement.
                if (sprite.alpha[index] != 0) {
                    Animation level = getAnimation();
                    byte flag = sprite.flags[index];
                    Region coords;
                    int offX = (coords = level.sprites[flag]).offsetX;
                    int offY = coords.offsetY;
                    int rate = coords.rate;
                    int stage = coords.stage;
                    short h = sprite.heights[index];
                    short wd = sprite.widths[index];
                    if (offX > getAnimation().images[constants[1]].getWidth()) {
                        offX = constants[1];
                    }
                    if (offY > getAnimation().images[constants[1]].getHeight()) {
                        offY = constants[1];
                    }
                    if (offX + rate > getAnimation().images[constants[1]].getWidth()) {
                        rate = getAnimation().images[constants[1]].getWidth() - offX;
                    }
                    if (offY + stage > getAnimation().images[constants[1]].getHeight()) {
                        stage = getAnimation().images[constants[1]].getHeight() - offY;
                    }
                    canvas.drawRegion(getAnimation().images[constants[1]], offX, offY, rate, stage, constants[18], px + -(h + rate), py + wd, constants[1]);
                }
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }
}
