/*
 * While the player is alive, runs a fixed interaction with one entity, using constants unpacked
 * from a decoded string once the static block has decoded the strings. Each update looks up two
 * inventory slots by map id. When both equal the same table value, it performs an action and sends
 * it. When only the first does, it walks next to the entity and sends a unit's name, pausing
 * between steps. If the first lookup fails, it logs the failure message and clears connection2.
 */
package game22;

public class ScriptedScreen extends Task
{
    private static int[] levelParams;
    private static String paramsSource;
    private static String displayName;
    private static String failMessage;

    // Only ever compared with itself, so the guarded branches never run.
    private static int guard;
    static 
    {
        initStrings();
        initParams();
    }

    // Decodes a string; returns "" when the trailing checksum does not match.
    private static String decode(byte data1[]) {
        if(guard != guard) {
            int unused = guard;
        }
        byte data[] = {};
        // The last two bytes are a big-endian checksum; the bytes before them are unmasked one by
        // one and hashed as h = h*31 + b, kept to 16 bits.
        int dataLen = data1.length - 2;
        byte result[] = new byte[dataLen];
        for(int i = 0; i < dataLen; i++)
            result[i] = (byte)(((data1[i] & 0xff ^ (i * 13 & 0xff ^ data[(i * 7 + 3) & 0xf] & 0xff)) - (data[i & 0xf] & 0xff)) & 0xff);

        int checksum = 0;
        for(int i = 0; i < dataLen; i++)
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;

        int expected = (data1[dataLen] & 0xff) << 8 | data1[dataLen + 1] & 0xff;
        if(checksum != expected) {
            return "";
        } else {
            try {
                return new String(result, 0, dataLen, "UTF-8");
            }
            catch(Exception e) {
                return "";
            }
        }
    }

    public ScriptedScreen()
    {
    }

    @Override
    public String toString() {
        if(guard != guard) {
            int unused = guard;
        }
        return displayName;
    }

    /**
     * Only resets the task state; no table values are applied again.
     */
    public final void advance() {
        if(guard != guard) {
            int unused = guard;
        }
        super.reset();
    }

    private static void initStrings() {
        if(guard != guard) {
            int unused = guard;
        }
        failMessage = decode(new byte[] {});
        displayName = decode(new byte[] {});
        paramsSource = decode(new byte[] {});
    }

    @Override
    protected void update() {
        if(guard != guard) {
            int unused = guard;
        }
        // Health of zero or less stops the task before any slot is looked up.
        if(Unit.getInstance().health2 <= 0) {
            stop(levelParams[0] != 0);
        } else if(Unit.getInstance().findSlotByMapId(levelParams[1]) == levelParams[2]) {
            if(Unit.getInstance().findSlotByMapId(levelParams[3]) == levelParams[2]) {
                // The action is applied locally, then sent with the same three arguments, followed
                // by a one-second pause.
                Game.performAction(levelParams[4], levelParams[5], levelParams[5]);
                Connection.getInstance().sendTripleE(levelParams[4], levelParams[5], levelParams[5]);
                GameCore.sleepMillis(1000L);
            } else {
                // The target is the entity's position, moved vertically by a table entry; the
                // entity is looked up twice, once for each coordinate.
                Unit.moveTo(Game.findEntity(levelParams[4]).posX, Game.findEntity(levelParams[4]).posY + levelParams[6]);
                // The send is placed between a 500 ms and a 2500 ms pause, three seconds in all.
                GameCore.sleepMillis(500L);
                Connection.getInstance().sendStringV(Unit.findByType(levelParams[3]).name);
                GameCore.sleepMillis(2500L);
            }
        } else {
            // Reached when the first slot check fails; the task is not stopped here.
            GameController.logMessage(failMessage);
            GameController.connection2 = null;
        }
    }

    // Packs every four chars of the decoded source into one int.
    private static void initParams() {
        if(guard != guard) {
            int unused = guard;
        }
        String data = paramsSource;
        int count = data.length() / 4;
        levelParams = new int[count];
        for(int i = 0; i < count; i++)
            levelParams[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);

    }

}
