/*
 * Actor3 picks a display pose from its current animation count, then runs a countdown that decides
 * how it moves next. While the timer runs out, it either starts following the assigned target
 * player or clears its motion fields and picks a mode from how close that player is. Every
 * threshold and value comes from the shared static constants table. The static sequences and
 * levels arrays are indexed per instance through kind.
 */
package game8;

public final class Actor3 extends ItemGroup {
    public Player target;
    private ItemRecord record;
    private static int[] constants;
    private static int guard;
    private int pose;
    public boolean altMode;
    public boolean tracking;
    public int mode;
    /**
     * Reads constants at construction, so the constants table must already be filled before any
     * Actor3 is created.
     */
    public int facing = constants[0];
    public int originX;
    private static byte[][] sequences;
    private int speed;
    public int posX;
    private int timer;
    private int offset;
    public int linkCount;
    public int kind;
    public static LevelData[] levels;
    private int velocity;
    private int accel;

    private void updateMode() {
        if(guard != guard) {
            ;
        }

        // While GameController reports idle, the whole update is skipped, including the timer
        // countdown.
        if(!GameController.isIdle()) {
            if(altMode) {
                if(getAnimation().count == constants[92]) {
                    pose = constants[16];
                }
                else if(getAnimation().count == constants[89]) {
                    pose = constants[16];
                }
                else if(getAnimation().count == constants[71]) {
                    pose = constants[45];
                }
                else if(getAnimation().count == constants[79]) {
                    pose = constants[54];
                }
                else {
                    pose = constants[43];
                }
            }
            else {
                pose = constants[18];
            }

            // Runs after the altMode choice, so a matching count here overrides that pose; with no
            // match, the earlier pose stays.
            if(getAnimation().count == constants[19] || getAnimation().count == constants[20]) {
                pose = constants[12];
            }
            else
            if(getAnimation().count == constants[75]) {
                pose = constants[111];
            }
            else
            if(getAnimation().count == constants[107] || getAnimation().count == constants[33] || getAnimation().count == constants[108] || getAnimation().count == constants[109] || getAnimation().count == constants[110]) {
                pose = constants[12];
            }
            else
            if(getAnimation().count == constants[3] || getAnimation().count == constants[21] || getAnimation().count == constants[6] || getAnimation().count == constants[4] || getAnimation().count == constants[22]) {
                pose = constants[46];
            }
            else
            if(getAnimation().count == constants[31] || getAnimation().count == constants[32]) {
                pose = constants[44];
            }
            else
            if(getAnimation().count == constants[25] || getAnimation().count == constants[24] || getAnimation().count == constants[27] || getAnimation().count == constants[7]) {
                pose = constants[45];
            }
            else
            if(getAnimation().count == constants[42]) {
                pose = constants[43];
            }
            else
            if(getAnimation().count == constants[26]) {
                pose = constants[17];
            }
            else
            if(getAnimation().count == constants[5]) {
                pose = constants[8];
            }

            // The timer only drops on calls that are not idle.
            timer -= constants[0];

            // While time remains, no movement or target fields change on this call.
            if(timer > 0) {
                if(  (levels[kind].flags != 0) && (posX > (originX - levels[kind].kind))) {
                    return;
                }
            }
            else {
                // Following happens only with a target present and either tracking set or no links
                // counted.
                if(  (target != null) && (tracking || (linkCount == 0))) {
                    mode = constants[0];
                    // A left shift keeps the sign of the target's direction, so a direction of 1
                    // shifted by n gives 2^n and -1 gives -(2^n).
                    velocity = target.direction << constants[12];
                    speed = constants[112];
                    accel = constants[1];
                }
                else {
                    mode = constants[17];
                    if(target != null) {
                        // Facing is set opposite to the target's direction, and a close enough
                        // target switches to the nearer mode.
                        facing = -target.direction;
                        if(Launcher.abs(posX - target.posX) < constants[47]) {
                            mode = constants[18];
                        }
                    }

                    int reset = constants[1];
                    accel = reset;
                    velocity = reset;
                    speed = reset;
                    timer = constants[1];
                }

                // The target is dropped after either branch, so it must be assigned again before
                // the next expiry for the actor to follow.
                target = null;
            }
        }
    }

    // Wraps the index over this kind's sequence; any failure yields the fallback value.
    private int lookupTable(int index) {
        if(guard != guard) {
            ;
        }

        try {
            int size = sequences[kind - constants[3]].length;
            // For example, a size of 4 and an index of 9 give element 1. A negative index such as
            // -3 gives -3, which throws and returns constants[1]. An empty row throws on the
            // modulo and also returns constants[1].
            return sequences[kind - constants[3]][index % size];
        }
        catch(Exception e) {
            return constants[1];
        }
    }
}
