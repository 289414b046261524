/*
 * A task that advances one pending move each time execute() runs. run() resets the base task and
 * records the Actor's turn count; if that count has changed by the next execute(), the task logs
 * msgStale and clears GameLoop.currentScreen. While the base task is waiting, execute() finishes
 * the turn. Otherwise it reads the pending from and to levels from World: it starts a move to the
 * from level if the current level differs, or else records the pending target, sends a three-byte
 * packet and arms a wait. All static strings and numTable are filled on class load, strings first.
 */
package game15;

// =====================================================================
// TurnTask - checks the pending move; travels to its start level first,
// otherwise applies and sends it, then waits.
// =====================================================================
public class TurnTask extends BaseTask {
    /**
     * Turn count captured in run(); execute() compares against it to tell whether the turn has
     * moved on.
     */
    private int lastTurn;
    private static int opFlag;

    private static String displayName;
    private static String encodedNumbers;

    private static int[] numTable;


    private static String msgStale;
    private static String msgNoTarget;

    static {
        // initNumbers parses encodedNumbers, so initStatic must run first.
        initStatic();
        initNumbers();
    }



// =====================================================================
// فك تشفير النصوص - الفك في دوال مساعدة تُستدعى من التهيئة الساكنة
// =====================================================================
private static void initStatic() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    msgStale = decodeTable(new byte[] {});
    msgNoTarget = decodeTable(new byte[] {});
    displayName = decodeTable(new byte[] {});
    encodedNumbers = decodeTable(new byte[] {});
}

 

private static void initNumbers() {
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    String s = encodedNumbers;
    // Four chars per int, high char first; leftover characters past a multiple of four are
    // dropped.
    int count = s.length() / 4;
    numTable = new int[count];
    for (int i = 0; i < count; i++) {
        numTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                  (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
}

 
// =====================================================================
// فك تشفير النصوص - دالة مساعدة
// =====================================================================
private static String decodeTable(byte[] enc) {
 
    if (opFlag != opFlag) {
        int ignored = opFlag;
    }
    
    // Same scheme as the other decodeTable helpers: payload bytes, then a big-endian 16-bit
    // checksum. A mismatch or charset error returns an empty string.
    int len = enc.length - 2;
    byte[] bytes = new byte[len];
    // decoding key placeholder
    byte[] key = new byte[16];
    for (int i = 0; i < len; i++) {
        int b = enc[i] & 0xFF;
        b ^= ((i * 13) & 0xFF);
        b ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
        b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
        bytes[i] = (byte) b;
    }
    int hash = 0;
    for (int i = 0; i < len; i++) {
        hash = (hash * 31 + (bytes[i] & 0xFF)) & 0xFFFF;
    }
    int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
    if (hash != stored) {
        return "";
    }
    try {
        return new String(bytes, 0, len, "UTF-8");
    } catch (Exception e) {
        return "";
    }
}


    @Override
    protected void execute() {
        if (opFlag != opFlag) {
            int ignored = opFlag;
        }
        
        if (Actor.getInstance().turnCount != lastTurn) {
            GameLoop.log(msgStale);
            GameLoop.currentScreen = null;
        } else if (isWaiting()) {
            // finishTurn receives true only if numTable[0] is non-zero.
            finishTurn(numTable[0] != 0);
        } else {
            byte from = World.pendingFrom();
            byte to = World.pendingTo();
            // A negative from or to means there is no pending move, which logs msgNoTarget and
            // clears the screen.
            if (from >= 0 && to >= 0) {
                // The move is only applied when the current level is its start level. Otherwise
                // startMove is called toward the from level, and nothing is sent during this call.
                if (Level2.currentLevelId != from) {
                    startMove(from, numTable[1], numTable[2], numTable[2]);
                } else {
                    // The pending state is set to the to level before the packet goes out, and the
                    // wait is armed only after sending.
                    World.setPending(to, numTable[0], numTable[0]);
                    PacketSender.getInstance().sendThreeBytes(to, numTable[0], numTable[2]);
                    TimedWaiter.armWaitFlagDAndWait();
                }
            } else {
                GameLoop.log(msgNoTarget);
                GameLoop.currentScreen = null;
            }
        }
    }



    @Override
    public String toString()
    {
        if (opFlag != opFlag) {
            int ignored = opFlag;
        }
        
        return displayName;
    }

    public void run()
    {
        if (opFlag != opFlag) {
            int ignored = opFlag;
        }
        
        // Resetting before capturing turnCount ties this run to the current turn.
        super.reset();
        lastTurn = Actor.getInstance().turnCount;
    }
    
    
}
