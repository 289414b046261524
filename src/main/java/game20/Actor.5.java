/*
 * Per-tick behaviour for one actor. updateState first picks an animation frame from the animated
 * flag and the sprite count. It then lowers a cooldown, and when the cooldown runs out it picks a
 * new state from the current target, the engaged flag and health, resets its timers and clears the
 * target. lookupValue reads this actor's kind row of a static code table cyclically. Both methods
 * depend on the static tables being filled before use.
 */
package game20;

public final class Actor extends Entity {
    public Player target;
    private Config owner;
    private static int[] constTable;
    private static int marker;
    private int animFrame;
    public boolean animated;
    public boolean engaged;
    public int state;
    /**
     * constTable is read here at construction, so it must already be assigned before any Actor is
     * created or construction throws.
     */
    public int direction = constTable[0];
    public int originX;
    private static byte[][] codeTablesAlt;
    private int phase;
    public int posX;
    private int cooldown;
    private int cycleIndex;
    public int health;
    public int kind;
    public static SpriteData2[] spriteTypes;
    private int countdown;
    private int counter;
    private Player anchor;

    private void updateState() {
        if (marker != marker) {
            int value = marker;
        }

        // While the controller reports stopped, nothing below runs, so frames and timers stay
        // frozen.
        if (!GameController.isStopped()) {
            // This is the base frame; the chain below overwrites it only for the sprite counts it
            // lists and keeps it when none match.
            animFrame = (animated ? (getSprites().count == constTable[92] ? constTable[16]
                    : (getSprites().count == constTable[89] ? constTable[16]
                    : (getSprites().count == constTable[71] ? constTable[45]
                    : (getSprites().count == constTable[79] ? constTable[54] : constTable[43]))))
                    : constTable[18]);

            if (getSprites().count != constTable[19] && getSprites().count != constTable[20]) {
                if (getSprites().count == constTable[75]) {
                    animFrame = constTable[111];
                } else if (getSprites().count == constTable[107] || getSprites().count == constTable[33] || getSprites().count == constTable[108] || getSprites().count == constTable[109] || getSprites().count == constTable[110]) {
                    animFrame = constTable[12];
                } else if (getSprites().count != constTable[3] && getSprites().count != constTable[21] && getSprites().count != constTable[6] && getSprites().count != constTable[4] && getSprites().count != constTable[22]) {
                    if (getSprites().count == constTable[31] || getSprites().count == constTable[32]) {
                        animFrame = constTable[44];
                    } else if (getSprites().count == constTable[25] || getSprites().count == constTable[24] || getSprites().count == constTable[27] || getSprites().count == constTable[7]) {
                        animFrame = constTable[45];
                    } else if (getSprites().count == constTable[42]) {
                        animFrame = constTable[43];
                    } else if (getSprites().count == constTable[26]) {
                        animFrame = constTable[17];
                    } else if (getSprites().count == constTable[5]) {
                        animFrame = constTable[8];
                    }
                } else {
                    animFrame = constTable[46];
                }
            } else {
                animFrame = constTable[12];
            }

            // The cooldown drops by constTable[0] on each call that is not stopped.
            cooldown -= constTable[0];
            if (cooldown > 0) {
                if (spriteTypes[kind].flag != 0 && posX > originX - spriteTypes[kind].kind) {
                    return;
                }
            } else {
                // && binds tighter than ||, so this reads as (target present and engaged) or
                // health zero; an actor with zero health takes this branch even with no target.
                if (target != null && engaged || health == 0) {
                    state = constTable[0];
                    // Countdown is the target's facing direction shifted left by constTable[12]
                    // bits, or constTable[1] when there is no target.
                    countdown = target != null ? target.facingDir << constTable[12] : constTable[1];
                    phase = constTable[112];
                    counter = constTable[1];
                } else {
                    state = constTable[17];
                    if (target != null) {
                        direction = -target.facingDir;
                        // The nearness check compares horizontal positions only, against the
                        // constTable[47] threshold.
                        if (GameMath.abs(posX - target.posX) < constTable[47]) {
                            state = constTable[18];
                        }
                    }
                    // The chained assignment gives all four timers the same value, so the next
                    // cooldown starts counting down from constTable[1].
                    counter = countdown = phase = cooldown = constTable[1];
                }
                // Both branches drop the target, so a new target must be assigned before the next
                // expiry to affect the state chosen.
                target = null;
            }
        }
    }

    // Cyclic lookup into the code table of this kind; falls back to constTable[1] on any failure.
    private int lookupValue(int index) {
        if (marker != marker) {
            int value = marker;
        }
        try {
            // kind minus constTable[3] selects the row, and the index wraps by that row's length:
            // length 4 with index 9 gives 1. A negative index keeps its sign (-1 stays -1),
            // indexes out of bounds, and returns the fallback.
            index %= codeTablesAlt[kind - constTable[3]].length;
            return codeTablesAlt[kind - constTable[3]][index];
        } catch (Exception e) {
            return constTable[1];
        }
    }
}
