package game23;

public class BattleStep extends BaseTask
{
    private static int[] constants;
    private static String encodedConstants;
    private static String description;
    private static String logMessage;
    private static int guard;

    @Override
    public String toString() {
        if (BattleStep.guard != BattleStep.guard) {
            final int guard = BattleStep.guard;
        }
        return BattleStep.description;
    }
    
    public final void pause() {
        if (BattleStep.guard != BattleStep.guard) {
            final int guard = BattleStep.guard;
        }
        super.prepare();
    }
    
    @Override
    protected void step() {
        if (BattleStep.guard != BattleStep.guard) {
            final int guard = BattleStep.guard;
        }
        if (Unit.getInstance().animState <= 0) {
            setRunning(BattleStep.constants[0] != 0);
            return;
        }
        if (Unit.getInstance().findSlotOfType(BattleStep.constants[1]) == BattleStep.constants[2]) {
            if (Unit.getInstance().findSlotOfType(BattleStep.constants[3]) == BattleStep.constants[2]) {
                World.prepareAction(BattleStep.constants[4], BattleStep.constants[5], BattleStep.constants[5]);
                PacketSender.getInstance().sendBytePairC(BattleStep.constants[4], BattleStep.constants[5], BattleStep.constants[5]);
                GameState.sleep(1000L);
            }
            else {
                Unit.scrollTo(World.findObject(BattleStep.constants[4]).posX, World.findObject(BattleStep.constants[4]).posY + BattleStep.constants[6]);
                GameState.sleep(500L);
                PacketSender.getInstance().sendItemUse(Unit.findUnitById(BattleStep.constants[3]).slot);
                GameState.sleep(2500L);
            }
        }
        else {
            GameLoop.log(BattleStep.logMessage);
            GameLoop.connection = null;
        }
    }
    
    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (BattleStep.guard != BattleStep.guard) {
            final int guard = BattleStep.guard;
        }
        final String s = BattleStep.encodedConstants;
        BattleStep.constants = new int[s.length() / 4];
        for (int i = 0; i < BattleStep.constants.length; ++i) {
            BattleStep.constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }
    
    // Decodes an obfuscated string; returns "" if the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (BattleStep.guard != BattleStep.guard) {
            final int guard = BattleStep.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (BattleStep.guard != BattleStep.guard) {
            final int guard = BattleStep.guard;
        }
        BattleStep.logMessage = decodeString(new byte[] {});
        BattleStep.description = decodeString(new byte[] {});
        BattleStep.encodedConstants = decodeString(new byte[] {});
    }
    
    static {
        initStrings();
        initConstants();
    }
}
