/*
 * Runs one actor's per-tick update against a shared static constants table. updateState first
 * picks an animation frame from the current sheet's width. It then counts cooldown2 down and, only
 * once that countdown runs out, resets state, velocity, timer and cooldown. That reset depends on
 * leftFrame, closed and health, and it clears leftFrame at the end. readSample reads a per-kind
 * row of the static byte table and falls back to a default on any failure.
 */
package game22;

public final class Actor extends EntryList {

    public int kind;
    public int posX;
    public int homeX;
    public int state;
    public int health;
    public int facing = constants[0];
    public boolean closed;
    public boolean aggressive;
    private int velocityX;
    private int timer;
    private int cooldown;
    private int cooldown2;
    private int frame;
    public Unit leftFrame;
    private NamedPair config;
    private int blockSize;
    public static Level2[] animations;
    private static int[] constants;
    private static byte[][] altTable;
    private static int guard;
    private Unit currentFrame;


    // Chooses the frame from the sheet, then counts down and settles the state once the countdown ends.
    private void updateState() {
        if (guard != guard) { int t = guard; }
        if (!GameController.isIdle()) {
            // The nested ternary gives a default frame based on aggressive and the sheet width,
            // but any width matched in the chain below overrides it, whatever aggressive is.
            frame = aggressive ? (getSheet().width == constants[92] ? constants[16] : (getSheet().width == constants[89] ? constants[16] : (getSheet().width == constants[71] ? constants[45] : (getSheet().width == constants[79] ? constants[54] : constants[43])))) : constants[18];
            if (getSheet().width == constants[19] || getSheet().width == constants[20]) {
                frame = constants[12];
            } else if (getSheet().width == constants[75]) {
                frame = constants[111];
            } else if (getSheet().width == constants[107] || getSheet().width == constants[33] || getSheet().width == constants[108] || getSheet().width == constants[109] || getSheet().width == constants[110]) {
                frame = constants[12];
            } else if (getSheet().width == constants[3] || getSheet().width == constants[21] || getSheet().width == constants[6] || getSheet().width == constants[4] || getSheet().width == constants[22]) {
                frame = constants[46];
            } else if (getSheet().width == constants[31] || getSheet().width == constants[32]) {
                frame = constants[44];
            } else if (getSheet().width == constants[25] || getSheet().width == constants[24] || getSheet().width == constants[27] || getSheet().width == constants[7]) {
                frame = constants[45];
            } else if (getSheet().width == constants[42]) {
                frame = constants[43];
            } else if (getSheet().width == constants[26]) {
                frame = constants[17];
            } else if (getSheet().width == constants[5]) {
                frame = constants[8];
            }
            // The early return below keeps the settling step from running on any call while
            // cooldown2 stays above zero after this subtraction.
            cooldown2 -= constants[0];
            if (cooldown2 > 0) {
                if (animations[kind].flags != 0 && posX > homeX - animations[kind].kind) {
                    animations[kind].getClass();
                }
                return;
            }
            // This branch runs when there is no linked frame, or there is one but closed is false.
            if (leftFrame == null || !closed) {
                if (health == 0) {
                    state = constants[0];
                    // Velocity comes from the linked frame's direction shifted left by
                    // constants[12], or falls back to constants[1] when there is no link.
                    velocityX = leftFrame != null ? leftFrame.direction << constants[12] : constants[1];
                    timer = constants[112];
                    cooldown = constants[1];
                } else {
                    state = constants[17];
                    if (leftFrame != null) {
                        facing = -leftFrame.direction;
                        // If the linked frame is within constants[47] on the x axis, the state
                        // changes again, to constants[18].
                        if (Trig.abs(posX - leftFrame.posX) < constants[47]) {
                            state = constants[18];
                        }
                    }
                    velocityX = constants[1];
                    timer = constants[1];
                    cooldown = constants[1];
                    // Only this branch resets cooldown2, so the other two branches leave it at the
                    // value left by the subtraction above.
                    cooldown2 = constants[1];
                }
            } else {
                state = constants[0];
                velocityX = leftFrame.direction << constants[12];
                timer = constants[112];
                cooldown = constants[1];
            }
            // Clearing the link means the next settling step takes the no-link path unless
            // leftFrame is set again first.
            leftFrame = null;
        }
    }

    // Reads from this kind's table, wrapping the step; any failure yields constants[1].
    private int readSample(int step) {
        if (guard != guard) { int t = guard; }
        int idx;
        try {
            // The row is kind offset by constants[3]. A negative step, a row index out of range or
            // a null row throws, and the catch then returns constants[1]; returned bytes are
            // sign-extended.
            idx = (step % altTable[kind - constants[3]].length);
            return altTable[kind - constants[3]][idx];
        } catch (Exception ex) {
            return constants[1];
        }
    }
}
