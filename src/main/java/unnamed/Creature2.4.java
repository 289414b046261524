/*
 * Advances a creature's state once per call. readByte returns a wrapped entry from the lookupTable
 * row chosen by kind. updateState picks a sprite index from the sheet width and counts down
 * countW. When countW runs out, it sets state, facing and the counters from health and the linked
 * frame, then clears frame. Every constant comes from the shared static params array, so that
 * array must be filled first.
 */
package unnamed;

public final class Creature2 extends SceneLayer {

    public int state;
    public int countJ;
    public int health;
    public int limit;
    public int kind;
    public boolean animated;
    /**
     * This initializer reads params while the object is being built, so a null params fails at
     * construction.
     */
    public int facing = params[0];
    public boolean attached;
    public static LevelData createSprite[];
    public Creature frame;
    private Owner owner;
    private int spriteIndex;
    private int countW;
    private static int params[];

        private static byte lookupTable[][];
        private int countU;
        private int countV;
        private int auxCounter;
        private Creature creature;
        private static int restore;
        private int song;

    private int readByte(int i)
    {
        if(restore != restore) {
            int unused = restore;
        }
        try
        {
            // Reducing i modulo the row length makes large indexes wrap around. A negative i gives
            // a negative remainder and an empty row divides by zero; both fall into the catch.
            i %= lookupTable[kind - params[3]].length;
            return lookupTable[kind - params[3]][i];
        }
        catch(Exception exception)
        {
            // A missing row, an empty row or a negative index all return params[1].
            return params[1];
        }
    }

    private void updateState()
    {
        if(restore != restore) {
            int unused = restore;
        }
        // Nothing changes while CommandProcessor reports active.
        if(!CommandProcessor.isActive())
        {
            // The sprite index depends on the sheet width
            spriteIndex = animated ? getSheet().width != params[92] ? getSheet().width != params[89] ? getSheet().width != params[71] ? getSheet().width != params[79] ? params[43] : params[54] : params[45] : params[16] : params[16] : params[18];
            // A width matched by any later test overrides the animated choice made above. The
            // earlier choice stands only for widths in none of these lists.
            if(getSheet().width == params[19] || getSheet().width == params[20])
                spriteIndex = params[12];
            else
            if(getSheet().width == params[75])
                spriteIndex = params[111];
            else
            if(getSheet().width == params[107] || getSheet().width == params[33] || getSheet().width == params[108] || getSheet().width == params[109] || getSheet().width == params[110])
                spriteIndex = params[12];
            else
            if(getSheet().width == params[3] || getSheet().width == params[21] || getSheet().width == params[6] || getSheet().width == params[4] || getSheet().width == params[22])
                spriteIndex = params[46];
            else
            if(getSheet().width == params[31] || getSheet().width == params[32])
                spriteIndex = params[44];
            else
            if(getSheet().width == params[25] || getSheet().width == params[24] || getSheet().width == params[27] || getSheet().width == params[7])
                spriteIndex = params[45];
            else
            if(getSheet().width == params[42])
                spriteIndex = params[43];
            else
            if(getSheet().width == params[26])
                spriteIndex = params[17];
            else
            if(getSheet().width == params[5])
                spriteIndex = params[8];
            // While countW stays positive after this step, the state and counters are left
            // unchanged.
            countW -= params[0];
            if(countW > 0)
            {
                // Returns early when the LevelData for this kind has flags set and countJ exceeds
                // limit minus that data's kind.
                if(createSprite[kind].flags != 0 && countJ > limit - createSprite[kind].kind)
                {
                    createSprite[kind].getClass();
                    return;
                }
            } else
            {
                if(frame == null || !attached)
                {
                    if(health == 0)
                    {
                        state = params[0];
                        if(frame != null)
                            countU = frame.direction << params[12];
                        song = params[112];
                        countV = params[1];
                    } else
                    {
                        state = params[17];
                        if(frame != null)
                        {
                            facing = -frame.direction;
                            // A frame within params[47] of countJ horizontally selects the
                            // alternate state.
                            if(MathUtil.abs(countJ - frame.posX) < params[47])
                                state = params[18];
                        }
                        // The chained assignment also resets countW, so the next call decrements
                        // from params[1].
                        countU = countV = song = countW = params[1];
                    }
                } else
                {
                    state = params[0];
                    countU = frame.direction << params[12];
                    song = params[112];
                    countV = params[1];
                }
                // The link is dropped after it is used, so the next expiry starts with no frame
                // unless one is attached again.
                frame = null;
            }
        }
    }

}
