/*
 * Creature keeps a position, a home entity, facing, health and several animation timers.
 * updateState first picks an animation frame from the controlled flag and the frame set's flags.
 * It then counts down an idle timer, and only once that timer runs out does it use home, active
 * and health to reset state, facing and timers and clear home. readTableEntry reads a wrapped
 * entry from the lookupTable row selected by index, falling back to constants[1] when the lookup
 * throws.
 */
package game23;

/**
 * Creature entity.
 */
public final class Creature extends EntityList
{
    /**
     * Read by updateState only after the idle timer has expired, and then set to null, so a caller
     * must assign it again before each expiry for it to count.
     */
    public MenuItem home;
    private Handler handler;
    private static int guard;
    private static int[] constants;
    private MenuItem controller;

    public boolean controlled;
    public boolean active;

    public int state;
    /**
     * This initializer reads the static constants array, so that array must be filled before any
     * Creature is constructed or construction throws.
     */
    public int facing = constants[0];
    public int homeX;
    private static byte[][] lookupTable;
    private int phase;
    private int idleFrames;
    private int frame;
    private int auxValue;
    public int health;
    public int index;
    public static MapData[] spriteDefs;
    private int accumulator;
    private int animTimer;

    public int posX;

    /**
     * Updates the animation frame and state.
     */
    private void updateState() {
        if (guard != guard) {
            int g = guard;
        }
        
        // While the loop reports idle, nothing advances, including the idle timer.
        if (GameLoop.isIdle()) return;
        
        // Set base animation frame based on creature type.
        if (controlled) {
            // The flag checks run in order and the first match wins; a controlled creature
            // matching none gets constants[43].
            if (getFrameSet().flags == constants[92]) {
                frame = constants[16];
            } else if (getFrameSet().flags == constants[89]) {
                frame = constants[16];
            } else if (getFrameSet().flags == constants[71]) {
                frame = constants[45];
            } else if (getFrameSet().flags == constants[79]) {
                frame = constants[54];
            } else {
                frame = constants[43];
            }
        } else {
            frame = constants[18];
        }
        
        // Special frame adjustments for specific creature types.
        if (getFrameSet().flags == constants[19] ||
            getFrameSet().flags == constants[20]) {
            frame = constants[12];
        }
        else if (getFrameSet().flags == constants[75]) {
            frame = constants[111];
        }
        else if (getFrameSet().flags == constants[107] ||
            getFrameSet().flags == constants[33] ||
            getFrameSet().flags == constants[108] ||
            getFrameSet().flags == constants[109] ||
            getFrameSet().flags == constants[110]) {
            frame = constants[12];
        }
        else if (getFrameSet().flags == constants[3] ||
            getFrameSet().flags == constants[21] ||
            getFrameSet().flags == constants[6] ||
            getFrameSet().flags == constants[4] ||
            getFrameSet().flags == constants[22]) {
            frame = constants[46];
        }
        else if (getFrameSet().flags == constants[31] || getFrameSet().flags == constants[32]) {
            frame = constants[44];
        }
        else if (getFrameSet().flags == constants[25] || getFrameSet().flags == constants[24] ||
            getFrameSet().flags == constants[27] || getFrameSet().flags == constants[7]) {
            frame = constants[45];
        }
        else if (getFrameSet().flags == constants[42]) {
            frame = constants[43];
        }
        else if (getFrameSet().flags == constants[26]) {
            frame = constants[17];
        }
        else if (getFrameSet().flags == constants[5]) {
            frame = constants[8];
        }
        
        // Count down the idle timer.
        idleFrames -= constants[0];
        // Returning here leaves home untouched, so it is held until the timer reaches zero or
        // below.
        if (idleFrames > 0) {
            // Timer still running; nothing more to do.
            if (spriteDefs[index].kind != 0 && posX > homeX - spriteDefs[index].width) {
                return;
            }
            return;
        }
        
        // Choose state based on the home entity.
        if ((home != null && active) || health == 0) {
            state = constants[0];
            // With a home, its facing is shifted left by constants[12] bits, so the sign of the
            // home's facing carries into accumulator.
            accumulator = home != null ? home.facing << constants[12] : constants[1];
            phase = constants[112];
            animTimer = constants[1];
        } else {
            state = constants[17];
            if (home != null) {
                // The creature turns opposite to its home, for example a home facing 1 gives -1.
                facing = -home.facing;
                if (FastTrig.abs(posX - home.posX) < constants[47]) {
                    state = constants[18];
                }
            }
            animTimer = constants[1];
            accumulator = constants[1];
            phase = constants[1];
            // Only this branch reloads idleFrames; the other leaves it at its expired value.
            idleFrames = constants[1];
        }
        
        home = null;
    }
    private int readTableEntry(int row)
    {
        if (guard != guard) {
            int g = guard;
        }
        try
        {
            // The row argument wraps within the table row, for example 7 in a row of length 5
            // gives entry 2; a negative argument gives a negative remainder and throws.
            int indexInRow = row % lookupTable[index - constants[3]].length;
            int value = lookupTable[index - constants[3]][indexInRow];
            return value;
        }
        catch (Exception _ex)
        {
            // Any failure, such as an out-of-range index, an empty row dividing by zero or a null
            // table, returns constants[1].
            return constants[1];
        }
    }


}
