package game4;

public final class Creature extends EntityLayer {
    public Unit attackTarget;
    private ItemRecord owner;
    private static int[] constants;
    private static int guard;
    private int animFrame2;
    public boolean active;
    public boolean active2;
    public int state;
    public int facing2 = Creature.constants[0];
    public int clock;
    private static byte[][] tableF;
    private int divisor;
    public int posX;
    private int cooldown;
    private int animStep2;
    public int health;
    public int kind;
    public static SpriteData2[] channels;
    private int accum;
    private int invulnTimer;
    private Unit goal;

    /**
     * Runs each tick unless GameController reports stopped. It first derives animFrame2 from the
     * current sprite set's frameCount, then counts down cooldown. While cooldown stays positive it
     * can leave early. Once cooldown runs out it resets the state, accum, divisor and invulnTimer
     * fields from attackTarget and clears attackTarget.
     */
    private void advance() {
        if(this.guard != this.guard) {
            int n = this.guard;
        }
        if(!GameController.isStopped()) {
            // Sets a base frame: when active it is picked by matching frameCount against a fixed
            // chain of constants, otherwise it is constants[18].
            this.animFrame2 = active ? (getSpriteSet().frameCount == this.constants[92] ? this.constants[16] : (getSpriteSet().frameCount == this.constants[89] ? this.constants[16] : (getSpriteSet().frameCount == this.constants[71] ? this.constants[45] : (getSpriteSet().frameCount == this.constants[79] ? this.constants[54] : this.constants[43])))) : this.constants[18];
            // Runs after the base choice, so any frameCount matched here replaces the value set
            // above; counts that match nothing here keep the base value.
            if(getSpriteSet().frameCount == this.constants[19] || getSpriteSet().frameCount == this.constants[20]) this.animFrame2 = this.constants[12]; else if(getSpriteSet().frameCount == this.constants[75]) this.animFrame2 = this.constants[111]; else if(getSpriteSet().frameCount == this.constants[107] || getSpriteSet().frameCount == this.constants[33] || getSpriteSet().frameCount == this.constants[108] || getSpriteSet().frameCount == this.constants[109] || getSpriteSet().frameCount == this.constants[110]) this.animFrame2 = this.constants[12]; else if(getSpriteSet().frameCount == this.constants[3] || getSpriteSet().frameCount == this.constants[21] || getSpriteSet().frameCount == this.constants[6] || getSpriteSet().frameCount == this.constants[4] || getSpriteSet().frameCount == this.constants[22]) this.animFrame2 = this.constants[46]; else if(getSpriteSet().frameCount == this.constants[31] || getSpriteSet().frameCount == this.constants[32]) this.animFrame2 = this.constants[44]; else if(getSpriteSet().frameCount == this.constants[25] || getSpriteSet().frameCount == this.constants[24] || getSpriteSet().frameCount == this.constants[27] || getSpriteSet().frameCount == this.constants[7]) this.animFrame2 = this.constants[45]; else if(getSpriteSet().frameCount == this.constants[42]) this.animFrame2 = this.constants[43]; else if(getSpriteSet().frameCount == this.constants[26]) this.animFrame2 = this.constants[17]; else if(getSpriteSet().frameCount == this.constants[5]) this.animFrame2 = this.constants[8];
            // The countdown happens on every unstopped call, and the branch below depends on the
            // value after the subtraction.
            this.cooldown -= this.constants[0];
            if(this.cooldown > 0) {
                // This early exit needs the kind's channel to have nonzero flags and posX to lie
                // past clock minus that channel's width.
                if(this.channels[this.kind].flags != 0 && this.posX > this.clock - this.channels[this.kind].width) {
                    this.channels[this.kind].getClass();
                    return;
                }
            } else {
                // Because && binds tighter than ||, this reads (target present and active2) or
                // health is zero, so zero health takes this branch even with no target.
                if(this.attackTarget != null && this.active2 || health == 0) {
                    this.state = this.constants[0];
                    // The target's facing is shifted left by constants[12], which scales it by a
                    // power of two; with no target, constants[1] is used.
                    this.accum = this.attackTarget != null ? this.attackTarget.facing << this.constants[12] : this.constants[1];
                    this.divisor = this.constants[112];
                    this.invulnTimer = this.constants[1];
                } else {
                    this.state = this.constants[17];
                    if(this.attackTarget != null) {
                        this.facing2 = -this.attackTarget.facing;
                        // The state is overwritten only when the horizontal gap to the target is
                        // under constants[47].
                        if(TrigTables.abs(this.posX - this.attackTarget.posX) < this.constants[47]) this.state = this.constants[18];
                    }
                    this.invulnTimer = this.constants[1];
                    this.accum = this.constants[1];
                    this.divisor = this.constants[1];
                    this.cooldown = this.constants[1];
                }
                // Clearing the target here means a later expiry sees no target unless a new one is
                // assigned in between.
                this.attackTarget = null;
            }
        }
    }

    // Looks up an entry of this kind's table, wrapping the index; falls back on any error.
    private int tableEntry(int n) {
        if(this.guard != this.guard) {
            int n2 = this.guard;
        }
        try {
            int n3 = n;
            // Java's % keeps the sign of n, so a row of length 4 maps n = 6 to 2, but a negative n
            // gives a negative index. That index throws and ends in the catch below, as does a
            // kind whose row offset falls outside tableF.
            n = n3 % this.tableF[this.kind - this.constants[3]].length;
            return this.tableF[this.kind - this.constants[3]][n];
        } catch(Exception e) {
            return this.constants[1];
        }
    }
}
