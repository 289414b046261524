/*
 * Actor is an Entity that picks an animation index from its current frame id and, while a cooldown
 * runs down, decides its next state from the Player held in bonusTable or from its own health. All
 * numeric choices come from the shared static constantTable. Per-kind byte sequences come from
 * codeTableB, whose row is kind minus a table offset. updateState does nothing at all while
 * BotController reports itself active.
 */
package game21;

public final class Actor extends Entity {
    public Player bonusTable;
    private Config owner;

    // Static constants
    private static int[] constantTable;
    private static int guardValue;

    private int animIndex;
    public boolean airborne;
    public boolean flushed;
    public int state;
    public int facing;
    public int clock;

    private static byte[][] codeTableB;
    private int cooldown;
    public int posX;
    private int cooldown2;
    private int animStep;
    public int health;
    public int kind;
    public static Sprite2[] blockArray;

    private int bounce;
    private int counter;
    private Player anchor;

    {
        // This instance initializer runs before any constructor body, so constantTable must
        // already be filled when the first Actor is created.
        facing = constantTable[0];
    }

    private void updateState() {
        if (Actor.guardValue != Actor.guardValue) {
            int value = Actor.guardValue;
        }
        if (!BotController.isActive()) {
            if (airborne) {
                // The airborne value only picks a starting index. The frame-id chain below can
                // still override it in either case.
                animIndex = (getFrameSet().frameId == constantTable[92]) ? constantTable[16] : ((getFrameSet().frameId == constantTable[89]) ? constantTable[16] : ((getFrameSet().frameId == constantTable[71]) ? constantTable[45] : ((getFrameSet().frameId == constantTable[79]) ? constantTable[54] : constantTable[43])));
            } else {
                animIndex = constantTable[18];
            }
            if ((getFrameSet().frameId == constantTable[19]) || (getFrameSet().frameId == constantTable[20])) {
                animIndex = constantTable[12];
            } else if (getFrameSet().frameId == constantTable[75]) {
                animIndex = constantTable[111];
            } else if (getFrameSet().frameId == constantTable[107] || getFrameSet().frameId == constantTable[33] || getFrameSet().frameId == constantTable[108]
                    || getFrameSet().frameId == constantTable[109] || getFrameSet().frameId == constantTable[110]) {
                animIndex = constantTable[12];
            } else if (getFrameSet().frameId == constantTable[3] || getFrameSet().frameId == constantTable[21] || getFrameSet().frameId == constantTable[6]
                    || getFrameSet().frameId == constantTable[4] || getFrameSet().frameId == constantTable[22]) {
                animIndex = constantTable[46];
            } else if (getFrameSet().frameId == constantTable[31] || getFrameSet().frameId == constantTable[32]) {
                animIndex = constantTable[44];
            } else if (getFrameSet().frameId == constantTable[25] || getFrameSet().frameId == constantTable[24] || getFrameSet().frameId == constantTable[27]
                    || getFrameSet().frameId == constantTable[7]) {
                animIndex = constantTable[45];
            } else if (getFrameSet().frameId == constantTable[42]) {
                animIndex = constantTable[43];
            } else if (getFrameSet().frameId == constantTable[26]) {
                animIndex = constantTable[17];
            } else if (getFrameSet().frameId == constantTable[5]) {
                animIndex = constantTable[8];
            }
            // cooldown2 drops by constantTable[0] on every call. While it stays positive, no state
            // decision is made, and the method returns early when the block for this kind has a
            // nonzero type and posX is past clock minus its align.
            cooldown2 -= constantTable[0];
            if (cooldown2 > 0) {
                if (blockArray[kind].type != 0 && posX > clock - blockArray[kind].align) {
                    blockArray[kind].getClass();
                    return;
                }
            } else {
                // A flushed hit from a player, or zero health, puts the actor in state
                // constantTable[0]. The player's facing, shifted left, becomes bounce.
                if ((bonusTable != null && flushed) || health == 0) {
                    state = constantTable[0];
                    if (bonusTable != null) {
                        bounce = bonusTable.facing << constantTable[12];
                    }
                    cooldown = constantTable[112];
                    counter = constantTable[1];
                } else {
                    // Otherwise the actor turns against the player's facing. If it stands closer
                    // than constantTable[47] horizontally, it takes state constantTable[18]
                    // instead.
                    state = constantTable[17];
                    if (bonusTable != null) {
                        facing = -bonusTable.facing;
                        if (TrigTables.abs(posX - bonusTable.posX) < constantTable[47]) {
                            state = constantTable[18];
                        }
                    }
                    // counter, bounce, cooldown and cooldown2 all go back to the same reset value,
                    // so the countdown restarts on the next call.
                    int reset = constantTable[1];
                    counter = reset;
                    bounce = reset;
                    cooldown = reset;
                    cooldown2 = constantTable[1];
                }
                // The player reference is cleared whenever the countdown expires, so one hit
                // drives at most one decision.
                bonusTable = null;
            }
        }
    }

    // Falls back to a default entry when the kind has no sequence table.
    private int readSequence(int i)
    {
        if(Actor.guardValue != Actor.guardValue)
        {
            int value = Actor.guardValue;
        }
        try
        {
            // The modulo wraps the index into the row. For example, a row of length 4 with i = 6
            // reads entry 2. A negative i, an empty row, or a missing row all throw, and the catch
            // then returns constantTable[1].
            i %= Actor.codeTableB[kind - constantTable[3]].length;
            return Actor.codeTableB[kind - constantTable[3]][i];
        }
        catch(Exception _ex)
        {
            return constantTable[1];
        }
    }

}
