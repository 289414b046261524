package game23;

public class GuardStep extends BaseTask
{
    private static int[] constants;
    private static String description;
    private static String encodedConstants;
    private static boolean alerted;
    private static int bestScore;
    private static String finishMessage;
    private static int guard;

    @Override
    protected void step() {
        if (GuardStep.guard != GuardStep.guard) {
            final int guard = GuardStep.guard;
        }
        if (BaseTask.shouldAbort()) {
            this.setRunning(GuardStep.constants[3] != 0);
            return;
        }
        if (super.index == Map.currentMapId) {
            if (Unit.countUnits(GuardStep.constants[2]) >= GuardStep.constants[4]) {
                GameLoop.log(GuardStep.finishMessage);
                GameLoop.connection = null;
                return;
            }
            if (Unit.getInstance().posX != GuardStep.constants[5] || Unit.getInstance().posY != GuardStep.constants[6]) {
                Unit.scrollTo(GuardStep.constants[5], GuardStep.constants[6]);
                return;
            }
            if (GuardStep.alerted) {
                PacketSender.getInstance().sendItemUse(Unit.findUnitById(GuardStep.constants[7]).slot);
                GameState.sleep(1000L);
                GuardStep.alerted = (GuardStep.constants[1] != 0);
            }
            if (Unit.countUnits(GuardStep.constants[2]) > GuardStep.bestScore) {
                GuardStep.bestScore = Unit.countUnits(GuardStep.constants[2]);
                GuardStep.alerted = (GuardStep.constants[3] != 0);
            }
        }
        else {
            this.goToMap(GuardStep.constants[0], GuardStep.constants[8], GuardStep.constants[8], GuardStep.constants[8]);
        }
    }
    
    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (GuardStep.guard != GuardStep.guard) {
            final int guard = GuardStep.guard;
        }
        final String s = GuardStep.encodedConstants;
        GuardStep.constants = new int[s.length() / 4];
        for (int i = 0; i < GuardStep.constants.length; ++i) {
            GuardStep.constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }
    
    public void run() {
        if (GuardStep.guard != GuardStep.guard) {
            final int guard = GuardStep.guard;
        }
        super.prepare();
        super.index = GuardStep.constants[0];
        super.cycle = GuardStep.constants[1];
        GuardStep.bestScore = Unit.countUnits(GuardStep.constants[2]);
        GuardStep.alerted = (GuardStep.constants[3] != 0);
    }
    
    @Override
    public String toString() {
        if (GuardStep.guard != GuardStep.guard) {
            final int guard = GuardStep.guard;
        }
        return GuardStep.description;
    }
    
    // Decodes an obfuscated string; returns "" if the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (GuardStep.guard != GuardStep.guard) {
            final int guard = GuardStep.guard;
        }
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            array2[i] = (byte)((((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != (((array[length] & 0xFF) << 8) | (array[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (GuardStep.guard != GuardStep.guard) {
            final int guard = GuardStep.guard;
        }
        GuardStep.finishMessage = decodeString(new byte[] {});
        GuardStep.description = decodeString(new byte[] {});
        GuardStep.encodedConstants = decodeString(new byte[] {});
    }
    
    static {
        initStrings();
        initConstants();
    }
}
