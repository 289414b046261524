/*
 * Tracks one actor's health, position relative to a home Unit, facing and a movement and animation
 * state. updateState picks an animation index from the tile set's flags, counts down a cooldown,
 * and once it runs out sets a new state from the home unit and health, then drops the home
 * reference. Every numeric value is read from the static constants35 array, which all instances
 * share.
 */
package game19;

public final class Actor2 extends EntityGroup {

    private static int constants35[];
    private static byte[][] tertiaryTable;
    public static TileData animations[];
    private static int guard;
    public int health;
    public int index;
    public Unit home;
    public int homeX;
    public int posX;
    /**
     * Reads constants35 during construction, so the static array must be filled before any Actor2
     * is created or construction throws a NullPointerException.
     */
    public int facing = constants35[0];
    public int state;
    private int baseOffset;
    private int phase;
    private int subPhase;
    private int velocity;
    private int cooldown;
    private int animIndex;
    public boolean flagC;
    public boolean aggressive;
    private Unit camera;
    private ItemEntry owner;

    private void updateState() {
        if (guard != guard) {
            int unused = guard;
        }
        if (GameLoop.isIdle()) {
            return;
        }
        // This first pick depends on aggressive; any matching branch of the chain below overwrites
        // it, so the chain takes precedence over this choice.
        animIndex = aggressive ?
            (getTileSet().flags == constants35[92] ? constants35[16] :
             getTileSet().flags == constants35[89] ? constants35[16] :
             getTileSet().flags == constants35[71] ? constants35[45] :
             getTileSet().flags == constants35[79] ? constants35[54] : constants35[43]) : constants35[18];
        if (getTileSet().flags == constants35[19] || getTileSet().flags == constants35[20]) {
            animIndex = constants35[12];
        } else if (getTileSet().flags == constants35[75]) {
            animIndex = constants35[111];
        } else if (getTileSet().flags == constants35[107] || getTileSet().flags == constants35[33] || getTileSet().flags == constants35[108] || getTileSet().flags == constants35[109] || getTileSet().flags == constants35[110]) {
            animIndex = constants35[12];
        } else if (getTileSet().flags == constants35[3] || getTileSet().flags == constants35[21] || getTileSet().flags == constants35[6] || getTileSet().flags == constants35[4] || getTileSet().flags == constants35[22]) {
            animIndex = constants35[46];
        } else if (getTileSet().flags == constants35[31] || getTileSet().flags == constants35[32]) {
            animIndex = constants35[44];
        } else if (getTileSet().flags == constants35[25] || getTileSet().flags == constants35[24] || getTileSet().flags == constants35[27] || getTileSet().flags == constants35[7]) {
            animIndex = constants35[45];
        } else if (getTileSet().flags == constants35[42]) {
            animIndex = constants35[43];
        } else if (getTileSet().flags == constants35[26]) {
            animIndex = constants35[17];
        } else if (getTileSet().flags == constants35[5]) {
            animIndex = constants35[8];
        }
        // While the cooldown stays positive the method returns early, leaving state, velocity and
        // home untouched until it runs out.
        cooldown -= constants35[0];
        if (cooldown > 0) {
            if (animations[index].version != 0 && posX > homeX - (animations[index]).type) {
                return;
            }
            return;
        }
        // A flagged home or zero health moves the actor: velocity takes the home's facing shifted
        // left, or constants35[1] when there is no home.
        if ((home != null && flagC) || health == 0) {
            state = constants35[0];
            velocity = home != null ? home.facing << constants35[12] : constants35[1];
            phase = constants35[112];
            subPhase = constants35[1];
        } else {
            state = constants35[17];
            if (home != null) {
                // Turns to face opposite the home; state changes again only when the horizontal
                // gap to home is below constants35[47].
                facing = -home.facing;
                if (TrigTables.absInt(posX - home.posX) < constants35[47]) {
                    state = constants35[18];
                }
            }
            subPhase = constants35[1];
            velocity = constants35[1];
            phase = constants35[1];
            cooldown = constants35[1];
        }
        // Cleared on every pass that gets past the cooldown, so a home must be set again before
        // the next decision can use it.
        home = null;
    }

    // Reads an entry from this actor's byte table, wrapping the key; falls back to a default on any failure.
    private int lookupTable(int key) {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            // A negative key gives a negative remainder and an empty row divides by zero; both
            // throw and return the default.
            int idx = key % tertiaryTable[index - constants35[3]].length;
            return tertiaryTable[index - constants35[3]][idx];
        } catch (Exception e) {
            return constants35[1];
        }
    }

}
