/*
 * Picks an animation index for the actor on each update and advances a small state machine driven
 * by a cooldown and an optional target unit. updateState skips all work while GameLoop2 reports
 * active. Otherwise it derives animIndex2 from the sprite set's flags and counts the cooldown
 * down. Once the cooldown runs out, the target held in levelMap is consumed, setting state, facing
 * and the index fields. sampleTable reads the byte row chosen by animState, wrapping the column
 * index.
 */
package game7;

public final class Actor extends ObjectLayer {

   
    /**
     * Indexed by animState; updateState reads each entry's mode and reach.
     */
    public static GameAssets[] bWTable;
    /**
     * Rows are indexed by animState minus constants[3], so animState must be at least constants[3]
     * for a lookup to succeed.
     */
    private static byte[][] byteTableF;
    private int cooldown;
    private int indexP;
    private int indexIU;
    private int pauseTimer;
    private int animIndex2;
    public int health;
    public Unit levelMap;
    private ItemEntry controller;
    public boolean active;
    public boolean active2;
    public int animState;
    /**
     * The facing initializer reads this array, so it must be filled before any Actor is
     * constructed.
     */
    private static int[] constants;
    private static int guard;
    private int flags;
    public int facing = constants[0];
    private Unit destination;
    public int state;
    public int posX;
    public int homeX;

    

    private void updateState() {
        if (guard != guard) {
            int copy = guard;
        }
        // While this holds, cooldown, state and target are left untouched for this update.
        if (GameLoop2.isActive()) {
            return;
        }
        
        // This gives the base choice from active and the sprite flags. The chain below overrides
        // it when the flags match one of its values, and the first matching branch wins.
        animIndex2 = active ? (getSpriteSet().flags == constants[92] ? constants[16] : (getSpriteSet().flags == constants[89] ? constants[16] : (getSpriteSet().flags == constants[71] ? constants[45] : (getSpriteSet().flags == constants[79] ? constants[54] : constants[43])))) : constants[18];
        if (getSpriteSet().flags == constants[19] || getSpriteSet().flags == constants[20]) {
            animIndex2 = constants[12];
        } else if (getSpriteSet().flags == constants[75]) {
            animIndex2 = constants[111];
        } else if (getSpriteSet().flags == constants[107] || getSpriteSet().flags == constants[33] || getSpriteSet().flags == constants[108] || getSpriteSet().flags == constants[109] || getSpriteSet().flags == constants[110]) {
            animIndex2 = constants[12];
        } else if (getSpriteSet().flags == constants[3] || getSpriteSet().flags == constants[21] || getSpriteSet().flags == constants[6] || getSpriteSet().flags == constants[4] || getSpriteSet().flags == constants[22]) {
            animIndex2 = constants[46];
        } else if (getSpriteSet().flags == constants[31] || getSpriteSet().flags == constants[32]) {
            animIndex2 = constants[44];
        } else if (getSpriteSet().flags == constants[25] || getSpriteSet().flags == constants[24] || getSpriteSet().flags == constants[27] || getSpriteSet().flags == constants[7]) {
            animIndex2 = constants[45];
        } else if (getSpriteSet().flags == constants[42]) {
            animIndex2 = constants[43];
        } else if (getSpriteSet().flags == constants[26]) {
            animIndex2 = constants[17];
        } else if (getSpriteSet().flags == constants[5]) {
            animIndex2 = constants[8];
        }
        // While the cooldown stays positive, the update ends here and state is unchanged.
        int i = this.cooldown - constants[0];
        this.cooldown = i;
        if (i > 0) {
            if (bWTable[this.animState].mode != 0 && this.posX > this.homeX - bWTable[this.animState].reach) {
                return;
            }
            return;
        }
        // If health is nonzero and either there is no target or active2 is off, the actor faces
        // opposite the target's direction. A close target, within constants[47] in x, selects
        // constants[18] instead of constants[17]. The counters are then cleared.
        if (this.levelMap == null || !this.active2) {
            if (this.health != 0) {
                this.state = constants[17];
                if (this.levelMap != null) {
                    this.facing = -this.levelMap.direction;
                    if (TrigTable.abs(this.posX - this.levelMap.posX) < constants[47]) {
                        this.state = constants[18];
                    }
                }
                this.pauseTimer = constants[1];
                this.indexIU = constants[1];
                this.indexP = constants[1];
                this.cooldown = constants[1];
                this.levelMap = null;
                return;
            }
        }
        // Reached when levelMap is non-null and active2 is set, or when health is zero. With
        // health zero and levelMap null, indexIU below falls back to constants[1].
        this.state = constants[0];
        this.indexIU = this.levelMap != null ? this.levelMap.direction << constants[12] : constants[1];
        this.indexP = constants[112];
        this.pauseTimer = constants[1];
        // The target is dropped on this path as well, so each target is used by only one expired
        // cooldown.
        this.levelMap = null;
    }

    private int sampleTable(int i) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            // The modulo wraps the column, so with a row of length 4, i = 6 reads column 2. A
            // negative i, a bad row or a missing table throws, and the catch returns constants[1].
            return byteTableF[this.animState - constants[3]][i % byteTableF[this.animState - constants[3]].length];
        } catch (Exception e) {
            return constants[1];
        }
    }
}
