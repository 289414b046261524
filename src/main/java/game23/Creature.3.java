/*
 * Runs one game creature: it steps toward a pursued target, works out whether it can be seen,
 * draws its sprite parts and looks up animation values per creature kind. updateMovement2 moves
 * the creature a fraction of the remaining gap each call and fires the attack effect once, when it
 * arrives; setTarget and setTrigger supply the target and the effect beforehand. The three draw
 * methods share one walk over the current frame's TileData, split by each part's alphaValues flag,
 * and only drawOverlayFrames advances the animation. Every numeric choice reads the shared static
 * constants table, so it must be filled before any Creature is built or any method runs.
 */
package game23;

public final class Creature extends EntityList {

    private void updateMovement2() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        // The chase target is a Creature and the block below it handles a Unit target, but both
        // run the same approach-and-strike steps, so a change to one usually belongs in the other
        // too. While controlled, only the state is set and the target is kept, so the chase
        // resumes once control is released.
        if (this.chaseTarget != null) {
            if (this.controlled) {
                this.state = Creature.constants[12];
            }
            else {
                final int i = this.chaseTarget.posX - this.posX;
                final int j = this.chaseTarget.posY - this.posY;
                // Each call covers the gap divided by constants[45], so steps shrink as the
                // creature closes in. Integer division truncates toward zero, so once a gap is
                // smaller than the divisor that axis stops moving, and the distance test below is
                // what ends the approach.
                this.posX += i / Creature.constants[45];
                this.posY += j / Creature.constants[45];
                this.facing = ((this.posX >= this.chaseTarget.posX) ? Creature.constants[1] : Creature.constants[0]);
                // Arrival means the target is in state constants[0] or 0, or lies within
                // constants[52] on both axes. Either way the effect fires and the reference is
                // cleared, so it fires at most once per target.
                if (this.chaseTarget.state == Creature.constants[0] || this.chaseTarget.state == 0 || (FastTrig.abs(i) < Creature.constants[52] && FastTrig.abs(j) < Creature.constants[52])) {
                    if (this.attackFlag == 0) {
                        // attackFlag 0 uses the fixed renderer, and an attackType equal to
                        // constants[2] is swapped for constants[144]. The last argument flips the
                        // effect's direction to match facing.
                        Renderer.spawnFixed((this.attackType == Creature.constants[2]) ? Creature.constants[144] : this.attackType, this.chaseTarget.posX, this.chaseTarget.posY, (this.facing == 0) ? Creature.constants[2] : Creature.constants[0]);
                    }
                    else if (this.attackFlag == Creature.constants[0] && this.attackType >= 0) {
                        // A flag of constants[0] with a negative attackType spawns nothing, and
                        // neither spawn call runs for any other flag value; the target is still
                        // cleared.
                        SpriteEffect.spawn(this.attackType, this.chaseTarget.posX, this.chaseTarget.posY, (byte)Creature.constants[0], (short)Creature.constants[2], (this.facing == 0) ? Creature.constants[2] : Creature.constants[0]);
                    }
                    this.chaseTarget = null;
                }
            }
        }
        if (this.lastTarget != null) {
            if (this.controlled) {
                // Unlike the chase block, this returns at once. It is the last step in the method,
                // so only the approach below is skipped.
                this.state = Creature.constants[12];
                return;
            }
            final int i = this.lastTarget.posX - this.posX;
            final int j = this.lastTarget.posY - this.posY;
            this.posX += i / Creature.constants[45];
            this.posY += j / Creature.constants[45];
            this.facing = ((this.posX >= this.lastTarget.posX) ? Creature.constants[1] : Creature.constants[0]);
            // The arrival states constants[17] and constants[118] are the same two that hasTarget
            // treats as the unit being out of action.
            if (this.lastTarget.state == Creature.constants[17] || this.lastTarget.state == Creature.constants[118] || (FastTrig.abs(i) < Creature.constants[52] && FastTrig.abs(j) < Creature.constants[52])) {
                if (this.attackFlag == 0) {
                    Renderer.spawnFixed((this.attackType == Creature.constants[2]) ? Creature.constants[144] : this.attackType, this.lastTarget.posX, this.lastTarget.posY, (this.facing == 0) ? Creature.constants[2] : Creature.constants[0]);
                }
                else if (this.attackFlag == Creature.constants[0] && this.attackType >= 0) {
                    SpriteEffect.spawn(this.attackType, this.lastTarget.posX, this.lastTarget.posY, (byte)Creature.constants[0], (short)Creature.constants[2], (this.facing == 0) ? Creature.constants[2] : Creature.constants[0]);
                }
                this.lastTarget = null;
            }
        }
    }
    
    /**
     * Scans World.entities from the end back to index 0 and skips null entries. When two entries
     * share an id, the one nearer the end wins, and null comes back when none matches. Every entry
     * is cast to Creature, so any other type in the list throws ClassCastException.
     */
    public static Creature findById(final int n) {
        if (Creature.guard != Creature.guard) {
            final int n2 = Creature.guard;
        }
        for (int i = World.entities.size() - Creature.constants[0]; i >= 0; --i) {
            Creature useless;
            if ((useless = (Creature)World.entities.elementAt(i)) != null && useless.id == n) {
                return useless;
            }
        }
        return null;
    }
    
    /**
     * Draws the parts whose alphaValues flag is 0 at a caller-given anchor (i2, n) rather than at
     * posX/posY, with one fixed transform, constants[18]. Any exception, such as a frame or tile
     * index out of range, is swallowed, and the rest of the parts for that call go undrawn.
     */
    public final void drawStaticFrames(final ScaledGraphics i, final int i2, final int n) {
        if (Creature.guard != Creature.guard) {
            final int n1 = Creature.guard;
        }
        try {
            // this.frame picks the TileData, and per part extraData gives the tile holding the
            // source rectangle within the first image of the frame set.
            final TileData o = this.getFrameSet().palettes[this.frame];
            for (int k = Creature.constants[1]; k < o.faceIndices.length; ++k) {
                if (o.alphaValues[k] == 0) {
                    final Vector2 vector2 = this.getFrameSet().tiles[o.extraData[k]];
                    int n2 = vector2.x;
                    int n3 = vector2.y;
                    int n4 = vector2.speed;
                    int n5 = vector2.kind;
                    final short n6 = o.faceIndices[k];
                    final short n7 = o.vertexIndices[k];
                    // The source rectangle is clamped to the image: an origin past the edge is
                    // reset to constants[1], and a width or height running past the edge is cut to
                    // what is left.
                    if (n2 > this.getFrameSet().images[Creature.constants[1]].getWidth()) {
                        n2 = Creature.constants[1];
                    }
                    if (n3 > this.getFrameSet().images[Creature.constants[1]].getHeight()) {
                        n3 = Creature.constants[1];
                    }
                    if (n2 + n4 > this.getFrameSet().images[Creature.constants[1]].getWidth()) {
                        n4 = this.getFrameSet().images[Creature.constants[1]].getWidth() - n2;
                    }
                    if (n3 + n5 > this.getFrameSet().images[Creature.constants[1]].getHeight()) {
                        n5 = this.getFrameSet().images[Creature.constants[1]].getHeight() - n3;
                    }
                    final int alphaValues = Creature.constants[18];
                    // The destination x is the anchor minus (offset + width), so the part's right
                    // edge sits offset pixels left of the anchor. For example, anchor 100, offset
                    // 10 and width 20 draw it from x = 70.
                    final int i3 = i2 + -(n6 + n4);
                    final int j2 = n + n7;
                    i.drawRegion(this.getFrameSet().images[Creature.constants[1]], n2, n3, n4, n5, alphaValues, i3, j2, Creature.constants[1]);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns one shared value, constants[1] != 0, from every early exit and constants[0] != 0
     * only when all checks pass. The view test allows an extra constants[98] below the view's
     * bottom edge.
     */
    public final boolean isActive() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        if (this.posX < World.viewX) {
            return Creature.constants[1] != 0;
        }
        if (this.posX > World.viewX + World.viewWidth) {
            return Creature.constants[1] != 0;
        }
        if (this.posY < World.viewY) {
            return Creature.constants[1] != 0;
        }
        if (this.posY > World.viewY + World.viewHeight + Creature.constants[98]) {
            return Creature.constants[1] != 0;
        }
        // The sprite definition is checked before any frame lookup, so the lookups below cannot
        // hit a null definition. A controlled creature skips all the frame and kind checks and is
        // judged only on position, definition and state.
        if (Creature.spriteDefs[this.index] == null) {
            return Creature.constants[1] != 0;
        }
        if (!this.controlled) {
            if (this.frame >= Creature.spriteDefs[this.index].images.length) {
                return Creature.constants[1] != 0;
            }
            if (Creature.spriteDefs[this.index].images[this.frame] == null) {
                return Creature.constants[1] != 0;
            }
            // For kinds constants[4], [5] and [7] the early exit is state constants[8]; for kind
            // constants[21] it is frame constants[0] or frame 0.
            if (this.index == Creature.constants[4] || this.index == Creature.constants[5] || this.index == Creature.constants[7]) {
                if (this.state == Creature.constants[8]) {
                    return Creature.constants[1] != 0;
                }
            }
            else if (this.index == Creature.constants[21] && (this.frame == Creature.constants[0] || this.frame == 0)) {
                return Creature.constants[1] != 0;
            }
        }
        if (this.state == 0) {
            return Creature.constants[1] != 0;
        }
        return Creature.constants[0] != 0;
    }
    
    /**
     * Scans upward from index constants[1] and keeps the last entity whose state is neither 0 nor
     * constants[0], whose health is positive and whose flag is not constants[12]. So the
     * qualifying entity nearest the end of the list is chosen. It is handed to baseTask.select
     * only when it is not controlled.
     */
    public static Creature selectTarget() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        Creature creature = null;
        for (int i = Creature.constants[1]; i < World.entities.size(); ++i) {
            if (((Creature)World.entities.elementAt(i)).state != 0 && ((Creature)World.entities.elementAt(i)).state != Creature.constants[0] && ((Creature)World.entities.elementAt(i)).health > 0 && ((Creature)World.entities.elementAt(i)).flag != Creature.constants[12]) {
                creature = (Creature)World.entities.elementAt(i);
            }
        }
        if (!creature.controlled && creature.flag != Creature.constants[12]) {
            baseTask.select(creature);
        }
        return creature;
    }
    
    /**
     * Stores the effect that updateMovement2 fires on arrival: attackFlag picks the spawn path and
     * attackType the effect. animIndex is only stored here.
     */
    public final void setTrigger(final short attackType, final byte animIndex, final byte attackFlag) {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        this.attackType = attackType;
        this.animIndex = animIndex;
        this.attackFlag = attackFlag;
    }
    
    /**
     * The input is reduced modulo constants[17], then a per-kind switch maps the remainder to a
     * constant. A remainder with no case, or any kind not listed, falls to constants[1]. Kind
     * constants[24] has cases 0 to 3 only, so a remainder of 4 also falls through. Java's % keeps
     * the sign, so a negative input always gets constants[1].
     */
    private int frameValue(final int n) {
        if (Creature.guard != Creature.guard) {
            final int n2 = Creature.guard;
        }
        final int n3 = n % Creature.constants[17];
        if (this.index == Creature.constants[24]) {
            switch (n3) {
                case 0: {
                    return Creature.constants[17];
                }
                case 1: {
                    return Creature.constants[44];
                }
                case 2: {
                    return Creature.constants[46];
                }
                case 3: {
                    return Creature.constants[8];
                }
            }
        }
        else if (this.index == Creature.constants[3]) {
            // Kinds constants[3], [4], [5] and [6] share the values for remainders 1 to 4 and
            // differ only at 0. Kinds [3] and [6] return constants[0] there, and [4] and [5]
            // return constants[1].
            switch (n3) {
                case 0: {
                    return Creature.constants[0];
                }
                case 1: {
                    return Creature.constants[18];
                }
                case 2: {
                    return Creature.constants[12];
                }
                case 3: {
                    return Creature.constants[45];
                }
                case 4: {
                    return Creature.constants[17];
                }
            }
        }
        else if (this.index == Creature.constants[4]) {
            switch (n3) {
                case 0: {
                    return Creature.constants[1];
                }
                case 1: {
                    return Creature.constants[18];
                }
                case 2: {
                    return Creature.constants[12];
                }
                case 3: {
                    return Creature.constants[45];
                }
                case 4: {
                    return Creature.constants[17];
                }
            }
        }
        else if (this.index == Creature.constants[5]) {
            switch (n3) {
                case 0: {
                    return Creature.constants[1];
                }
                case 1: {
                    return Creature.constants[18];
                }
                case 2: {
                    return Creature.constants[12];
                }
                case 3: {
                    return Creature.constants[45];
                }
                case 4: {
                    return Creature.constants[17];
                }
            }
        }
        else if (this.index == Creature.constants[21]) {
            switch (n3) {
                case 0: {
                    return Creature.constants[18];
                }
                case 1: {
                    return Creature.constants[12];
                }
                case 2: {
                    return Creature.constants[45];
                }
                case 3: {
                    return Creature.constants[17];
                }
                case 4: {
                    return Creature.constants[44];
                }
            }
        }
        else if (this.index == Creature.constants[6]) {
            switch (n3) {
                case 0: {
                    return Creature.constants[0];
                }
                case 1: {
                    return Creature.constants[18];
                }
                case 2: {
                    return Creature.constants[12];
                }
                case 3: {
                    return Creature.constants[45];
                }
                case 4: {
                    return Creature.constants[17];
                }
            }
        }
        else if (this.index == Creature.constants[42]) {
            // This table matches kind constants[24] for remainders 0 to 3 and adds constants[16]
            // for remainder 4.
            switch (n3) {
                case 0: {
                    return Creature.constants[17];
                }
                case 1: {
                    return Creature.constants[44];
                }
                case 2: {
                    return Creature.constants[46];
                }
                case 3: {
                    return Creature.constants[8];
                }
                case 4: {
                    return Creature.constants[16];
                }
            }
        }
        return Creature.constants[1];
    }
    
    /**
     * Looks up spriteDefs by this.index with no bounds check, so an index outside the array
     * throws, and an unloaded slot comes back null. The draw and check methods rely on this
     * lookup.
     */
    public final MapData getFrameSet() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        return Creature.spriteDefs[this.index];
    }
    
    /**
     * Checks the unit from Unit.getUnit(): positive maxHitpoints and a state other than
     * constants[118] or [17] give constants[1] != 0, and anything else gives constants[0] != 0.
     */
    protected static boolean hasTarget() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        if (Unit.getUnit().maxHitpoints > 0 && Unit.getUnit().state != Creature.constants[118] && Unit.getUnit().state != Creature.constants[17]) {
            return Creature.constants[1] != 0;
        }
        return Creature.constants[0] != 0;
    }
    
    /**
     * Rows of sequenceTable are addressed by index minus constants[3]. A missing row, a negative
     * row or position, or a zero-length row throws, and the catch turns each of those cases into
     * constants[1], as it does for the six excluded kinds.
     */
    private int readTable(final int n) {
        if (Creature.guard != Creature.guard) {
            final int n2 = Creature.guard;
        }
        try {
            // The position wraps modulo the row length, so a row of 4 entries maps input 9 to
            // entry 1. A negative input leaves a negative remainder, which throws and lands in the
            // catch.
            final int n3 = n % Creature.sequenceTable[this.index - Creature.constants[3]].length;
            if (this.index != Creature.constants[84] && this.index != Creature.constants[86] && this.index != Creature.constants[87] && this.index != Creature.constants[88] && this.index != Creature.constants[89] && this.index != Creature.constants[92]) {
                return Creature.sequenceTable[this.index - Creature.constants[3]][n3];
            }
        }
        catch (Exception ex) {
            return Creature.constants[1];
        }
        return Creature.constants[1];
    }
    
    /**
     * Attaches the controller and resets phase and accumulator. It sets state constants[12], the
     * same state updateMovement2 assigns while controlled and drawOverlayFrames reads to pause the
     * animation.
     */
    public final void setSpawnInfo(final MenuItem controller) {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        this.controller = controller;
        this.phase = Creature.constants[1];
        this.accumulator = Creature.constants[1];
        this.state = Creature.constants[12];
        this.frameSet = Creature.constants[0];
    }
    
    /**
     * Health and the action timestamp are always reset. With a home unit only active changes and
     * the method returns, so state, phase, accumulator and animTimer keep their values.
     */
    public final void resetState() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        this.health = Creature.constants[1];
        this.lastActionTime = System.currentTimeMillis();
        if (this.home != null) {
            this.active = (Creature.constants[0] != 0);
            return;
        }
        this.active = (Creature.constants[0] != 0);
        this.health = Creature.constants[1];
        this.state = Creature.constants[0];
        this.phase = Creature.constants[112];
        // Unary minus binds tighter than the shift, so this is (-facing) shifted left by
        // constants[18], and the accumulator's sign is the opposite of facing's.
        this.accumulator = -this.facing << Creature.constants[18];
        this.animTimer = Creature.constants[1];
    }
    
    // Decodes an encoded byte string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString152(final byte[] array) {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        // The last two bytes are the checksum, so the input needs at least two bytes; a shorter
        // array gives a negative length and throws.
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = {};
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // The checksum is a rolling hash, multiplied by 31 per byte and kept to 16 bits. It is
            // compared with the last two input bytes read high byte first.
            n3 = (n3 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n3 != (((array[n2] & 0xFF) << 8) | (array[n2 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * The first test is "at most constants[0]", so the two equality branches can only be reached
     * for speeds above that bound. Every other speed falls back to constants[141].
     */
    public final int getRank() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        if (this.speed <= Creature.constants[0]) {
            return Creature.constants[141];
        }
        if (this.speed == Creature.constants[18]) {
            return Creature.constants[142];
        }
        if (this.speed == Creature.constants[12]) {
            return Creature.constants[143];
        }
        return Creature.constants[141];
    }
    
    /**
     * Sets the Unit target that the second block of updateMovement2 approaches and clears on
     * arrival.
     */
    public final void setTarget(final Unit lastTarget) {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        this.lastTarget = lastTarget;
    }
    
    /**
     * Picks an effect by creature kind. Most effects are placed on the unit from Unit.getUnit(),
     * and kinds constants[81], [82] and [55] use altTarget instead. Only kinds [73] and [74] pass
     * constants[18] as the last argument. Kinds not listed spawn nothing.
     */
    public final void playEffect() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        if (this.index == Creature.constants[64]) {
            Renderer.spawnOn(Creature.constants[96], Unit.getUnit(), Creature.constants[0]);
        }
        else if (this.index == Creature.constants[61]) {
            Renderer.spawnOn(Creature.constants[62], Unit.getUnit(), Creature.constants[0]);
        }
        else if (this.index == Creature.constants[68]) {
            Renderer.spawnOn(Creature.constants[70], Unit.getUnit(), Creature.constants[0]);
        }
        else if (this.index == Creature.constants[71]) {
            Renderer.spawnOn(Creature.constants[72], Unit.getUnit(), Creature.constants[0]);
        }
        else if (this.index == Creature.constants[73] || this.index == Creature.constants[74]) {
            Renderer.spawnOn(Creature.constants[105], Unit.getUnit(), Creature.constants[18]);
        }
        else if (this.index == Creature.constants[75] || this.index == Creature.constants[76]) {
            Renderer.spawnOn(Creature.constants[104], Unit.getUnit(), Creature.constants[0]);
        }
        else if (this.index == Creature.constants[77] || this.index == Creature.constants[78]) {
            Renderer.spawnOn(Creature.constants[104], Unit.getUnit(), Creature.constants[0]);
        }
        else if (this.index == Creature.constants[79]) {
            Renderer.spawnOn(Creature.constants[99], Unit.getUnit(), Creature.constants[0]);
        }
        else if (this.index == Creature.constants[81] || this.index == Creature.constants[82]) {
            Renderer.spawnOn(Creature.constants[103], this.altTarget, Creature.constants[0]);
        }
        else if (this.index == Creature.constants[55]) {
            Renderer.spawnOn(Creature.constants[145], this.altTarget, Creature.constants[0]);
        }
        else if (this.index == Creature.constants[55]) {
            Renderer.spawnOn(Creature.constants[146], this.altTarget, Creature.constants[0]);
        }
    }
    
    // Integer distance between two points, using Newton's iteration for the square root.
    public static int distance(final int n, final int n2, final int i, final int j) {
        if (Creature.guard != Creature.guard) {
            final int n3 = Creature.guard;
        }
        final int n4 = n - i;
        final int n5 = n2 - j;
        final int n6;
        // Squaring can overflow int once an axis difference passes about 46340. A sum that wraps
        // to zero or below takes this early exit, which also keeps the estimate below from being
        // zero and dividing by zero.
        if ((n6 = n4 * n4 + n5 * n5) <= 0) {
            return Creature.constants[1];
        }
        int n7 = (n6 + Creature.constants[0]) / Creature.constants[18];
        int n9;
        do {
            final int n8 = n7;
            // Each step adds the estimate divided by constants[18] to the squared distance divided
            // by the estimate shifted left by constants[0]. The loop stops once successive
            // estimates differ by no more than constants[0].
            n9 = n7 / Creature.constants[18] + n6 / (n7 << Creature.constants[0]);
            n7 = n9;
        } while (Math.abs(n8 - n9) > Creature.constants[0]);
        return n9;
    }
    
    /**
     * Draws the parts whose alphaValues flag is 0 at the creature's own posX/posY, turning each
     * part to follow its mirror flag and the creature's facing. Like the other draw methods, it
     * ends silently on any exception.
     */
    private void drawActiveFrames(final ScaledGraphics i) {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        try {
            final TileData o = this.getFrameSet().palettes[this.frame];
            for (int j = Creature.constants[1]; j < o.faceIndices.length; ++j) {
                if (o.alphaValues[j] == 0) {
                    final Vector2 vector2 = this.getFrameSet().tiles[o.extraData[j]];
                    int n2 = vector2.x;
                    int n3 = vector2.y;
                    int n4 = vector2.speed;
                    int n5 = vector2.kind;
                    final int n6 = o.faceIndices[j];
                    final short n7 = o.vertexIndices[j];
                    if (n2 > this.getFrameSet().images[Creature.constants[1]].getWidth()) {
                        n2 = Creature.constants[1];
                    }
                    if (n3 > this.getFrameSet().images[Creature.constants[1]].getHeight()) {
                        n3 = Creature.constants[1];
                    }
                    if (n2 + n4 > this.getFrameSet().images[Creature.constants[1]].getWidth()) {
                        n4 = this.getFrameSet().images[Creature.constants[1]].getWidth() - n2;
                    }
                    if (n3 + n5 > this.getFrameSet().images[Creature.constants[1]].getHeight()) {
                        n5 = this.getFrameSet().images[Creature.constants[1]].getHeight() - n3;
                    }
                    int alphaValues;
                    // A part marked constants[0] in mirrorFlags starts with transform
                    // constants[18], and any other part starts with constants[1].
                    if (o.mirrorFlags[j] == Creature.constants[0]) {
                        alphaValues = Creature.constants[18];
                    }
                    else {
                        alphaValues = Creature.constants[1];
                    }
                    int n8;
                    int n9;
                    // Facing constants[0] swaps the two transforms and moves the part by (offset +
                    // width). An unmirrored part lands at posX + offset + width, and a mirrored
                    // one at posX - (offset + width). Any other facing draws at posX + offset with
                    // the transform unchanged.
                    if (this.facing == Creature.constants[0]) {
                        if (alphaValues == Creature.constants[18]) {
                            alphaValues = Creature.constants[1];
                            n8 = n6 + n4;
                        }
                        else {
                            alphaValues = Creature.constants[18];
                            n8 = -(n6 + n4);
                        }
                        n9 = this.posX + n8;
                    }
                    else {
                        n9 = this.posX + n6;
                    }
                    i.drawRegion(this.getFrameSet().images[Creature.constants[1]], n2, n3, n4, n5, alphaValues, n9, this.posY + n7, Creature.constants[1]);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Has no effect on a creature whose health is zero or below; otherwise it loads idleFrames and
     * moves to state constants[46].
     */
    public final void markDone() {
        if (Creature.guard != Creature.guard) {
            final int n = Creature.guard;
        }
        if (this.health > 0) {
            this.idleFrames = Creature.constants[45];
            this.state = Creature.constants[46];
        }
    }
    
    /**
     * Draws the parts whose alphaValues flag is non-zero, so together with drawStaticFrames every
     * part of a frame is drawn once at the same anchor.
     */
    public final void drawOverlayFrames(final ScaledGraphics i, final int i2, final int n) {
        if (Creature.guard != Creature.guard) {
            final int n1 = Creature.guard;
        }
        try {
            // The animation advances only on every constants[18]-th value of
            // GameScreen.frameCounter and pauses in state constants[12]. baseIndex walks the frame
            // set's data list and wraps to constants[1] after the last entry.
            if (GameScreen.frameCounter % Creature.constants[18] == 0 && this.state != Creature.constants[12]) {
                this.baseIndex += Creature.constants[0];
                if (this.baseIndex > this.getFrameSet().data.length - Creature.constants[0]) {
                    this.baseIndex = Creature.constants[1];
                }
                this.frame = this.getFrameSet().data[this.baseIndex];
            }
            final TileData o = this.getFrameSet().palettes[this.frame];
            for (int k = Creature.constants[1]; k < o.faceIndices.length; ++k) {
                if (o.alphaValues[k] != 0) {
                    final Vector2 vector2 = this.getFrameSet().tiles[o.extraData[k]];
                    int n2 = vector2.x;
                    int n3 = vector2.y;
                    int n4 = vector2.speed;
                    int n5 = vector2.kind;
                    final short n6 = o.faceIndices[k];
                    final short n7 = o.vertexIndices[k];
                    if (n2 > this.getFrameSet().images[Creature.constants[1]].getWidth()) {
                        n2 = Creature.constants[1];
                    }
                    if (n3 > this.getFrameSet().images[Creature.constants[1]].getHeight()) {
                        n3 = Creature.constants[1];
                    }
                    if (n2 + n4 > this.getFrameSet().images[Creature.constants[1]].getWidth()) {
                        n4 = this.getFrameSet().images[Creature.constants[1]].getWidth() - n2;
                    }
                    if (n3 + n5 > this.getFrameSet().images[Creature.constants[1]].getHeight()) {
                        n5 = this.getFrameSet().images[Creature.constants[1]].getHeight() - n3;
                    }
                    final int alphaValues = Creature.constants[18];
                    final int i3 = i2 + -(n6 + n4);
                    final int j2 = n + n7;
                    i.drawRegion(this.getFrameSet().images[Creature.constants[1]], n2, n3, n4, n5, alphaValues, i3, j2, Creature.constants[1]);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    public Unit home;
    private byte animIndex;
    private MenuItem controller;
    public Unit leader;
    /**
     * Shared lookup table behind every numeric choice in the class. The facing initializer reads
     * it, so it must be filled before the first instance is created.
     */
    private static int[] constants;
    private static int guard;
    private int frame;
    public short id;
    public boolean controlled;
    public boolean active;
    public int state;
    public short flag;
    /**
     * Compared with constants[0] in the drawing and effect code to decide mirroring and effect
     * direction; updateMovement2 rewrites it on every approach step.
     */
    public int facing = Creature.constants[0];
    public int range;
    private int phase;
    public int posX;
    private int idleFrames;
    private int baseIndex;
    public int health;
    private short attackType;
    /**
     * Selects the sprite definition in spriteDefs and the per-kind branches in frameValue,
     * isActive and playEffect. sequenceTable rows are offset from it by constants[3].
     */
    public int index;
    private int frameSet;
    public static MapData[] spriteDefs;
    public int posY;
    /**
     * Cleared by updateMovement2 once the creature arrives, so the strike fires only once per
     * target.
     */
    private Creature chaseTarget;
    private byte attackFlag;
    private long lastActionTime;
    private int accumulator;
    /**
     * Rows of animation bytes addressed by index minus constants[3], read with wrap-around in
     * readTable.
     */
    private static byte[][] sequenceTable;
    private int animTimer;
    private Unit lastTarget;
    private long spawnTime;
    public int speed;
    private Unit altTarget;
    public static Unit defaultFont;
}
