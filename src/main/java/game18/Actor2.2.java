package game18;

import javax.microedition.lcdui.Image;

public final class Actor2 extends EntityLayer
{
    public short phase;
    public int hiIndex;
    public int indexI;
    private NamedRef config;
    public int facing = constants[0];
    private int facingY;
    private int baseIndex;
    private int indexU;
    private int frameIndex;
    public int state;
    public int hitPoints;
    public Unit target;
    public Unit linked;
    private Unit cell;
    private Actor2 parent;
    private Unit goal;
    private int counter;
    public int posX;
    public int baseY;
    public int posY;
    private SynchronizedVector children;
    private int delay;
    private byte animation;
    private byte effectKind;
    private byte verticalFlag;
    public int depth;
    public short serial;
    public int index;
    public short damage;
    private long timeMark;
    private long stateTime;
    private int cooldown;
    private short delayTimer;
    private int frame;
    public boolean active;
    private boolean reverseDir;
    public boolean fired;
    private boolean forwardDir;
    public boolean engaged;
    private boolean dead3;
    public boolean extraFlag;
    public boolean ceilingHit;
    public boolean chasing;
    public boolean dead2;
    public boolean dead;
    public static SynchronizedVector image;
    private static Hitbox helper;
    public static SpriteData[] entries;
    private static String decodedText;
    private static long fireDelay;
    private static int[] constants;
    private static int sentinel;
    private static byte[][] byteTables;

    public Actor2(short phase,
                  boolean active,
                  boolean dead,
                  boolean extraFlag,
                  boolean ceilingHit,
                  boolean chasing,
                  int index,
                  int hiIndex,
                  int hitPoints,
                  int serial,
                  int indexI,
                  short posX,
                  short posY,
                  byte state,
                  byte damage,
                  boolean dead2,
                  boolean dead3) {
        this.facingY = constants[0];
        this.children = new SynchronizedVector();
        this.timeMark = 0L;
        this.frameIndex = constants[1];
        this.fired = constants[0] != 0;
        this.engaged = constants[1] != 0;
        this.verticalFlag = (byte)constants[2];
        this.baseIndex = constants[1];
        this.active = active;
        this.dead = dead;
        this.extraFlag = extraFlag;
        this.ceilingHit = ceilingHit;
        this.chasing = chasing;
        this.hiIndex = hiIndex;
        this.phase = phase;
        this.index = index;
        this.hitPoints = hitPoints;
        this.serial = (short)serial;
        this.posX = posX;
        // The spawn point is kept in depth and baseY as the anchor. Patrol bounds are depth plus
        // or minus the entry's kind, and the return path steers back toward depth and baseY.
        this.depth = this.posX;
        this.posY = posY;
        this.baseY = this.posY;
        // Five index values ignore the state argument and always start in the state held at
        // constants[8]; every other index takes the state it was given.
        if ((index != constants[3] && index != constants[4] && index != constants[5] && index != constants[6] && index != constants[7])) {
            this.state = state;
        } else {
            this.state = constants[8];
        }
        this.indexI = indexI;
        this.damage = (short)damage;
        this.dead2 = dead2;
        // For this one index a shared Hitbox is placed above the spawn point and added to the
        // static image list, and the Hitbox's static target is pointed at this actor. The static
        // helper is overwritten, so only the most recently built actor of this index stays linked.
        if (index == constants[7]) {
            helper = new Hitbox(this.depth, this.baseY - constants[9]);
            image.addElement(helper);
            Hitbox.target = this;
        }
        // The image array for a sprite entry is allocated once per index, and the request through
        // PacketSender is sent only the first time an actor of that index is built. Later actors
        // reuse the array even before it is filled.
        if (entries[index].images == null) {
            entries[index].images = new Image[constants[1]];
            final PacketSender instance = PacketSender.getInstance();
            instance.sendShortB(index);
        }
        // fireDelay is static, so each new actor rerolls one shared value for all actors.
        fireDelay = Trig.randomRange(constants[10], constants[11]);
        this.dead3 = dead3;
    }

    public final void setPath(final Unit cell) {
        // The condition compares a field with itself and is never true, so this block never runs
        // and has no effect on the method.
        if (Actor2.sentinel != Actor2.sentinel) {
            int copy = Actor2.sentinel;
        }
        this.fired = (constants[0] != 0);
        this.cell = cell;
        this.delay = constants[1];
        this.indexU = constants[1];
        this.state = constants[12];
        if (this.index == constants[19] || this.index == constants[20]) {
            this.frameIndex = constants[1];
        }
        else if (this.index == constants[3] || this.index == constants[21] || this.index == constants[6] || this.index == constants[4]) {
            this.frameIndex = constants[44];
        }
        else if (this.index == constants[107] || this.index == constants[108] || this.index == constants[109] || this.index == constants[110]) {
            this.frameIndex = constants[18];
        }
        else if (this.index == constants[5]) {
            this.frameIndex = constants[46];
        }
        else if (this.index == constants[25] || this.index == constants[27] || this.index == constants[28] || this.index == constants[30] || this.index == constants[29]) {
            this.frameIndex = constants[12];
        }
        else if (this.index == constants[26] || this.index == constants[33] || this.index == constants[41]) {
            this.frameIndex = constants[45];
        }
        else if (this.index == constants[40] || this.index == constants[3] || this.index == constants[5] || this.index == constants[21] || this.index == constants[4] || this.index == constants[42]) {
            // Some indexes listed here also appear in earlier branches, so those earlier branches
            // win and this call only serves indexes 40 and 42 of the table.
            this.frameIndex = this.resolveFrame(GameCanvas.frameCount);
        }
        else {
            this.frameIndex = constants[1];
        }
        this.cooldown = constants[1];
    }

    private void updateMotion() {
        if (Actor2.sentinel != Actor2.sentinel) {
            int copy = Actor2.sentinel;
        }
        // delay works as a two-step phase. At 0 the actor faces and moves toward the cell and
        // plays its animation. At the value in constants[0] it drifts back home and finishes when
        // it is close to the anchor.
        if (this.delay == 0) {
            final int posX = this.cell.posX;
            final int posY = this.cell.posY;
            this.cooldown = this.animation;
            if (Actor2.entries[this.index].layer > 0) {
                this.facing = ((this.posX >= posX) ? constants[1] : constants[0]);
            }
            if (this.dead2) {
                this.frameIndex += constants[0];
                // When the frame counter passes the end of the current palette row, the sequence
                // ends. The state changes, the leader and goal are cleared, and the phase resets.
                // Because the check comes before the read at the end of the block, that read uses
                // the reset index and never an index one past the row.
                if (this.frameIndex >= Actor2.entries[this.index].palettes[this.cooldown].length) {
                    this.frameIndex = constants[1];
                    this.state = constants[18];
                    this.parent = null;
                    this.goal = null;
                    this.delay = constants[1];
                    this.indexU = constants[1];
                }
                // The effect is spawned only on one chosen frame of the sequence, so it fires once
                // per pass and not on every tick.
                if (this.frameIndex == Actor2.entries[this.index].palettes[this.cooldown].length - constants[0]) {
                    if (this.effectKind == 0) {
                        Scheduler.spawn(this.delayTimer, posX, posY, constants[0], (byte)((this.facing == 0) ? constants[2] : constants[0]));
                    }
                    else if (this.effectKind == constants[0] && this.delayTimer >= 0) {
                        AnimatedEffect.spawn(this.delayTimer, posX, posY, (byte)constants[0], (short)constants[2], (this.facing == 0) ? constants[2] : constants[0]);
                    }
                }
                this.frame = Actor2.entries[this.index].palettes[this.animation][this.frameIndex];
            }
            else {
                Scheduler.spawn(this.delayTimer, posX, posY, constants[0], (byte)((this.facing == 0) ? constants[2] : constants[0]));
            }
            if (Actor2.entries[this.index].flags != 0 && !this.dead && this.ceilingHit && this.chasing) {
                // The gap closes by a fixed fraction each tick. For example, with a divisor of 4
                // and a gap of 40 the actor moves 10, then 7, and so on. Integer division stops it
                // short of the target once the gap is smaller than the divisor.
                this.posX += (posX - this.posX) / constants[12];
            }
            if (this.posX > this.depth + Actor2.entries[this.index].kind) {
                this.delay = constants[0];
            }
            if (this.posX < this.depth - Actor2.entries[this.index].kind) {
                this.delay = constants[0];
            }
        }
        else if (this.delay == constants[0]) {
            if (Actor2.entries[this.index].flags != 0) {
                if (!this.dead && !this.ceilingHit) {
                    if (!this.chasing) {
                        // Easing back by a fraction of the remaining distance never quite lands on
                        // the anchor, which is why the arrival test below uses a tolerance and not
                        // equality.
                        this.posX += (this.depth - this.posX) / constants[45];
                        this.posY += (this.baseY - this.posY) / constants[45];
                    }
                }
            }
            // The return phase ends only when both axes are within the tolerance in constants[17].
            // Then the actor goes back to its idle state with the frame and phase cleared.
            if (Trig.abs(this.depth - this.posX) < constants[17] && Trig.abs(this.baseY - this.posY) < constants[17]) {
                this.state = constants[18];
                this.frameIndex = constants[1];
                this.delay = constants[1];
                this.indexU = constants[1];
            }
        }
    }

    public final void setLeader(final Actor2 parent) {
        if (Actor2.sentinel != Actor2.sentinel) {
            int copy = Actor2.sentinel;
        }
        this.parent = parent;
    }

    private void updateBehavior() {
        if (Actor2.sentinel != Actor2.sentinel) {
            int copy = Actor2.sentinel;
        }
        // Any exception in this update, for example a null linked unit while engaged or a frame
        // index past the array, is swallowed. The actor then simply skips the rest of its behavior
        // for that tick.
        try {
            if (GameLoop.isIdle2()) {
                return;
            }
            if (this.engaged) {
                this.state = constants[0];
                // The shift spreads the linked unit's facing into indexU, so this path needs a
                // non-null linked unit. While engaged, this overrides the state on every call.
                this.indexU = this.linked.facing << constants[12];
                this.delay = constants[112];
                this.counter = constants[1];
            }
            if (this.ceilingHit) {
                return;
            }
            if (this.dead || this.chasing) {
                this.frame = constants[1];
                return;
            }
            final byte flags = Actor2.entries[this.index].flags;
            if (flags == 0) {
                if (this.index == constants[21]) {
                    this.state = constants[16];
                }
                this.frame = constants[1];
                return;
            }
            switch (flags) {
                case 1:
                case 2:
                case 3: {
                    byte layer;
                    if ((layer = Actor2.entries[this.index].layer) == constants[0]) {
                        if (GameCanvas.frameCount % constants[18] == constants[0]) {
                            return;
                        }
                    }
                    else if (layer > constants[18]) {
                        // A faster base speed gets a per-actor offset from phase, so actors of the
                        // same kind don't move in lockstep.
                        layer += this.phase % constants[18];
                    }
                    else if (GameCanvas.frameCount % constants[18] == constants[0] && Actor2.entries[this.index].layer != 0) {
                        layer -= constants[0];
                    }
                    this.posX += layer * this.facing;
                    // A random roll against the entry's kind gives about a 1 in (kind + 1) chance
                    // per tick of switching to the idle state, and the time of the switch is
                    // stamped.
                    if (Trig.randomRange(constants[1], Actor2.entries[this.index].kind) == Actor2.entries[this.index].kind / constants[12]) {
                        this.state = constants[18];
                        this.stateTime = System.currentTimeMillis();
                    }
                    // Crossing either edge of the patrol range around depth flips facing. For
                    // indexes 3 and 6 it also changes the state and resets the phase.
                    if (this.posX > this.depth + Actor2.entries[this.index].kind) {
                        this.facing = constants[2];
                        if (this.index == constants[3] || this.index == constants[6]) {
                            this.state = constants[16];
                            this.delay = constants[1];
                        }
                    }
                    else if (this.posX < this.depth - Actor2.entries[this.index].kind) {
                        this.facing = constants[0];
                        if (this.index == constants[3] || this.index == constants[6]) {
                            this.state = constants[16];
                            this.delay = constants[1];
                        }
                    }
                    if (!this.dead2) {
                        if (this.index < constants[3]) {
                            this.frame = ((GameCanvas.frameCount % constants[45] > constants[0]) ? constants[1] : constants[0]);
                        }
                        else {
                            this.frame = this.getTableValue(GameCanvas.frameCount);
                        }
                        return;
                    }
                    this.frame = Actor2.entries[this.index].pixels[this.frameIndex];
                    break;
                }
                case 4: {
                    // Indexes below constants[113] patrol freely. Higher indexes use the else
                    // branch, which needs a target and does nothing without one.
                    if (this.index < constants[113]) {
                        final byte b = (byte)(Actor2.entries[this.index].layer + this.phase % constants[18]);
                        this.posX += b * this.facing;
                        if (GameCanvas.frameCount % constants[43] > constants[18]) {
                            if (this.index != constants[114] && this.index != constants[115] && this.index != constants[116] && this.index != constants[117]) {
                                this.verticalFlag = (byte)constants[2];
                                this.posY += b * this.facingY;
                            }
                        }
                        if (this.posX > this.depth + Actor2.entries[this.index].kind) {
                            this.facing = constants[2];
                            if (this.index == constants[4] || this.index == constants[5]) {
                                this.state = constants[16];
                            }
                            this.delay = constants[1];
                        }
                        else if (this.posX < this.depth - Actor2.entries[this.index].kind) {
                            this.facing = constants[0];
                            if (this.index == constants[4] || this.index == constants[5]) {
                                this.state = constants[16];
                            }
                            this.delay = constants[1];
                        }
                        if (this.posY > this.baseY + constants[47]) {
                            this.facingY = constants[2];
                        }
                        else if (this.posY < this.baseY - (constants[52] + GameCanvas.frameCount % constants[43])) {
                            this.facingY = constants[0];
                        }
                        if (this.dead2) {
                            this.frame = Actor2.entries[this.index].pixels[this.frameIndex];
                            return;
                        }
                        if (this.index < constants[3]) {
                            this.frame = ((GameCanvas.frameCount % constants[45] > constants[0]) ? constants[1] : constants[0]);
                            return;
                        }
                        this.frame = this.getTableValue(GameCanvas.frameCount);
                        return;
                    }
                    else {
                        if (this.target == null) {
                            return;
                        }
                        byte layer2 = Actor2.entries[this.index].layer;
                        byte layer3 = Actor2.entries[this.index].layer;
                        // When the target is not in one of the two states checked here and is
                        // farther away than kind, the horizontal step is raised to close the gap.
                        if (this.target.state != constants[0] && this.target.state != constants[44] && distance(this.posX, this.posY, this.target.posX, this.target.posY) > Actor2.entries[this.index].kind) {
                            layer2 += constants[18];
                        }
                        final byte stepX = (byte)(layer2 + this.phase % constants[18]);
                        final byte stepY = (byte)(layer3 + this.phase % constants[18]);
                        // In those two target states the actor is pulled back toward depth once it
                        // strays by kind or more. The direction is forced through reverseDir or
                        // forwardDir, which override facing below.
                        if (this.target.state == constants[0] || this.target.state == constants[44]) {
                            if (this.posX - this.depth >= Actor2.entries[this.index].kind) {
                                this.reverseDir = (constants[0] != 0);
                                this.forwardDir = (constants[1] != 0);
                            }
                            else if (this.depth - this.posX >= Actor2.entries[this.index].kind) {
                                this.forwardDir = (constants[0] != 0);
                                this.reverseDir = (constants[1] != 0);
                            }
                        }
                        else {
                            this.forwardDir = (constants[1] != 0);
                            this.reverseDir = (constants[1] != 0);
                            if (this.posX > this.depth + Actor2.entries[this.index].kind) {
                                this.facing = constants[2];
                                if (this.index == constants[4] || this.index == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.delay = constants[1];
                            }
                            else if (this.posX < this.depth - Actor2.entries[this.index].kind) {
                                this.facing = constants[0];
                                if (this.index == constants[4] || this.index == constants[5]) {
                                    this.state = constants[16];
                                }
                                this.delay = constants[1];
                            }
                        }
                        if (this.reverseDir) {
                            this.facing = constants[2];
                        }
                        if (this.forwardDir) {
                            this.facing = constants[0];
                        }
                        this.posX += stepX * this.facing;
                        if (GameCanvas.frameCount % constants[43] > constants[18]) {
                            if (this.index != constants[114] && this.index != constants[115] && this.index != constants[116] && this.index != constants[117]) {
                                this.verticalFlag = (byte)constants[2];
                                this.posY += stepY * this.facingY;
                            }
                        }
                        if (this.posY > this.baseY + constants[47]) {
                            this.facingY = constants[2];
                        }
                        else if (this.posY < this.baseY - (constants[52] + GameCanvas.frameCount % constants[43])) {
                            this.facingY = constants[0];
                        }
                        if (this.dead2) {
                            return;
                        }
                        if (this.index < constants[3]) {
                            this.frame = ((GameCanvas.frameCount % constants[45] > constants[0]) ? constants[1] : constants[0]);
                            return;
                        }
                        this.frame = this.getTableValue(GameCanvas.frameCount);
                        return;
                    }
                }
                case 5: {
                    byte layer4 = (byte)(Actor2.entries[this.index].layer + this.phase % constants[18]);
                    this.posX += layer4 * this.facing;
                    layer4 += (GameCanvas.frameCount + this.phase) % constants[18];
                    if (GameCanvas.frameCount % constants[43] > constants[18]) {
                        this.posY += layer4 * this.facingY;
                    }
                    if (this.posX > this.depth + Actor2.entries[this.index].kind) {
                        this.facing = constants[2];
                        if (this.index != constants[4] && this.index != constants[5]) {
                            this.state = constants[18];
                        }
                        else {
                            this.state = constants[16];
                        }
                        this.delay = constants[1];
                    }
                    else if (this.posX < this.depth - Actor2.entries[this.index].kind) {
                        this.facing = constants[0];
                        if (this.index != constants[4] && this.index != constants[5]) {
                            this.state = constants[18];
                        }
                        else {
                            this.state = constants[16];
                        }
                        this.delay = constants[1];
                    }
                    if (this.posY > this.baseY + constants[47]) {
                        this.facingY = constants[2];
                    }
                    else if (this.posY < this.baseY - (constants[52] + GameCanvas.frameCount % constants[43])) {
                        this.facingY = constants[0];
                    }
                    // Hitting solid tile below snaps posY onto the tile grid and lands the actor.
                    // This happens only on part of the frame cycle, while facingY is sent back up
                    // every time.
                    if (TileMap.isSolid(this.posX, this.posY, constants[18])) {
                        if (GameCanvas.frameCount % constants[43] > constants[17]) {
                            this.posY = TileMap.alignToTile(this.posY);
                            this.state = constants[45];
                            this.delay = constants[1];
                        }
                        this.facingY = constants[2];
                    }
                    if (!this.dead2) {
                        if (this.index < constants[3]) {
                            this.frame = ((GameCanvas.frameCount % constants[45] > constants[0]) ? constants[12] : constants[0]);
                            return;
                        }
                        this.frame = this.getTableValue(GameCanvas.frameCount);
                        return;
                    }
                    else {
                        this.frame = Actor2.entries[this.index].pixels[this.frameIndex];
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    private void updateSeeking() {
        if (Actor2.sentinel != Actor2.sentinel) {
            int copy = Actor2.sentinel;
        }
        if (this.delay == 0) {
            int posX = constants[1];
            int posY = constants[1];
            if (this.parent != null) {
                posX = this.parent.posX;
                posY = this.parent.posY;
            }
            if (this.goal != null) {
                posX = this.goal.posX;
                posY = this.goal.posY;
            }
            // The leader's position is used first, and the goal's position replaces it when both
            // are set. With neither set, the actor seeks the point given by constants[1] on both
            // axes.
            this.cooldown = this.animation;
            this.facing = ((this.posX >= posX) ? constants[1] : constants[0]);
            if (this.dead2) {
                this.frameIndex += constants[0];
                if (this.frameIndex >= Actor2.entries[this.index].palettes[this.cooldown].length) {
                    this.frameIndex = constants[1];
                    this.state = constants[18];
                    this.parent = null;
                    this.goal = null;
                    this.delay = constants[1];
                    this.indexU = constants[1];
                }
                if (this.frameIndex == Actor2.entries[this.index].palettes[this.cooldown].length - constants[18]) {
                    if (this.effectKind == 0) {
                        // A delayTimer equal to the value in constants[2] is swapped for the
                        // effect id in constants[144] before spawning. The trigger frame here is
                        // offset by constants[18] from the row end, not by constants[0] as in
                        // updateMotion.
                        Scheduler.spawn((this.delayTimer == constants[2]) ? constants[144] : this.delayTimer, posX, posY, constants[0], (byte)((this.facing == 0) ? constants[2] : constants[0]));
                    }
                    else if (this.effectKind == constants[0] && this.delayTimer >= 0) {
                        AnimatedEffect.spawn(this.delayTimer, posX, posY, (byte)constants[0], (short)constants[2], (this.facing == 0) ? constants[2] : constants[0]);
                    }
                }
                this.frame = Actor2.entries[this.index].palettes[this.animation][this.frameIndex];
            }
            if (Actor2.entries[this.index].flags != 0 && !this.dead && this.ceilingHit && this.chasing) {
                this.posX += (posX - this.posX) / constants[12];
            }
            if (this.posX > this.depth + Actor2.entries[this.index].kind) {
                this.delay = constants[0];
            }
            if (this.posX < this.depth - Actor2.entries[this.index].kind) {
                this.delay = constants[0];
            }
        }
        else if (this.delay == constants[0]) {
            if (Actor2.entries[this.index].flags != 0) {
                if (!this.dead && !this.ceilingHit) {
                    if (!this.chasing) {
                        this.posX += (this.depth - this.posX) / constants[45];
                        this.posY += (this.baseY - this.posY) / constants[45];
                    }
                }
            }
            if (Trig.abs(this.depth - this.posX) < constants[17] && Trig.abs(this.baseY - this.posY) < constants[17]) {
                this.state = constants[18];
                this.frameIndex = constants[1];
                this.delay = constants[1];
                this.indexU = constants[1];
            }
        }
    }

    // Packs every four chars of the encoded string into one int.
    private static void initConstants() {
        if (Actor2.sentinel != Actor2.sentinel) {
            int copy = Actor2.sentinel;
        }
        final String decodedText = Actor2.decodedText;
        // Every other member reads this table by index, so it must be filled before any
        // constructor or update runs, and an index past length / 4 throws.
        Actor2.constants = new int[decodedText.length() / 4];
        final int length = Actor2.constants.length;
        for (int i = 0; i < length; ++i) {
            // Each int is built from four consecutive chars, first char in the top byte, so the
            // string length should be a multiple of four; any trailing one to three chars are
            // dropped by the integer division above. Each char is shifted by 24, 16, 8 or 0 and
            // OR-ed in whole, so a char above 0xFF overlaps the slot above it.
            Actor2.constants[i] = (decodedText.charAt(i * 4) << 24 | decodedText.charAt(i * 4 + 1) << 16 | decodedText.charAt(i * 4 + 2) << 8 | decodedText.charAt(i * 4 + 3));
        }
    }

    public static Actor2 findSprite(final int n) {
        if (Actor2.sentinel != Actor2.sentinel) {
            int copy = Actor2.sentinel;
        }
        Actor2 actor2;
        // The list is searched from its last element downward, so the newest match wins. Only
        // actors with a matching serial that are not flagged dead2 are returned, and null slots
        // are skipped. If no actor matches, the result is null.
        for (int i = Game.actors.size() - Actor2.constants[0]; i >= 0; --i) {
            if ((actor2 = (Actor2)Game.actors.elementAt(i)) != null && actor2.serial == n && !actor2.dead2) {
                return actor2;
            }
        }
        return null;
    }
}
