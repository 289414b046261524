package game23;

public class PatrolStep extends BaseTask
{
    private static String encodedConstants;
    private static int index;
    private static String finishMessage;
    private int[] speedTable;
    private static int[] constants;
    private int[] xTable;
    private int[] yTable;
    private static String description;
    private int[] stateTable;
    private static int bestScore;
    private static int guard;
    
    public PatrolStep() {
        final int[] xTable = new int[PatrolStep.constants[0]];
        xTable[PatrolStep.constants[1]] = PatrolStep.constants[2];
        xTable[PatrolStep.constants[3]] = PatrolStep.constants[4];
        this.xTable = xTable;
        final int[] yTable = new int[PatrolStep.constants[0]];
        yTable[PatrolStep.constants[1]] = PatrolStep.constants[5];
        yTable[PatrolStep.constants[3]] = PatrolStep.constants[6];
        this.yTable = yTable;
        final int[] stateTable = new int[PatrolStep.constants[0]];
        stateTable[PatrolStep.constants[1]] = PatrolStep.constants[7];
        stateTable[PatrolStep.constants[3]] = PatrolStep.constants[8];
        this.stateTable = stateTable;
        final int[] speedTable = new int[PatrolStep.constants[0]];
        speedTable[PatrolStep.constants[1]] = PatrolStep.constants[5];
        speedTable[PatrolStep.constants[3]] = PatrolStep.constants[9];
        this.speedTable = speedTable;
    }
    
    public void run() {
        if (PatrolStep.guard != PatrolStep.guard) {
            final int guard = PatrolStep.guard;
        }
        super.prepare();
        super.index = PatrolStep.constants[10];
        super.cycle = PatrolStep.constants[1];
        PatrolStep.bestScore = Unit.countUnits(PatrolStep.constants[11]);
    }
    
    @Override
    public String toString() {
        if (PatrolStep.guard != PatrolStep.guard) {
            final int guard = PatrolStep.guard;
        }
        return PatrolStep.description;
    }
    
    @Override
    protected void step() {
        if (PatrolStep.guard != PatrolStep.guard) {
            final int guard = PatrolStep.guard;
        }
        if (BaseTask.shouldAbort()) {
            setRunning(PatrolStep.constants[3] != 0);
            return;
        }
        if (super.index == Map.currentMapId) {
            if (Unit.countUnits(PatrolStep.constants[11]) >= PatrolStep.constants[12]) {
                GameLoop.log(PatrolStep.finishMessage);
                GameLoop.connection = null;
                return;
            }
            if (Unit.getInstance().posX != this.xTable[PatrolStep.index] || Unit.getInstance().posY != this.yTable[PatrolStep.index]) {
                Unit.scrollTo(this.xTable[PatrolStep.index], this.yTable[PatrolStep.index]);
                return;
            }
            this.attackNearby();
            if (Unit.countUnits(PatrolStep.constants[11]) > PatrolStep.bestScore) {
                PatrolStep.bestScore = Unit.countUnits(PatrolStep.constants[11]);
                PatrolStep.index += PatrolStep.constants[3];
                if (PatrolStep.index >= this.xTable.length) {
                    PatrolStep.index = PatrolStep.constants[1];
                    super.cycle += PatrolStep.constants[3];
                    if (super.cycle > PatrolStep.constants[13]) {
                        super.cycle = PatrolStep.constants[1];
                    }
                    startCycle(super.cycle);
                }
            }
        }
        else {
            goToMap(PatrolStep.constants[10], PatrolStep.constants[14], PatrolStep.constants[14], PatrolStep.constants[14]);
        }
    }
    
    // Decodes an obfuscated string; returns "" if the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (PatrolStep.guard != PatrolStep.guard) {
            final int guard = PatrolStep.guard;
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
    
    void attackNearby() {
        if (PatrolStep.guard != PatrolStep.guard) {
            final int guard = PatrolStep.guard;
        }
        for (int n = PatrolStep.constants[1]; n < World.candidates.size(); ++n) {
            final Candidate candidate;
            if ((candidate = (Candidate)World.candidates.elementAt(n)) != null && !candidate.removed && candidate.unit.templateId == PatrolStep.constants[11] && candidate.posX == this.stateTable[PatrolStep.index] && candidate.posY == this.speedTable[PatrolStep.index]) {
                Unit.getInstance().ladder = candidate;
                PacketSender.getInstance().sendIntW(candidate.kind);
            }
        }
    }
    
    private static void initStrings() {
        if (PatrolStep.guard != PatrolStep.guard) {
            final int guard = PatrolStep.guard;
        }
        PatrolStep.finishMessage = decodeString(new byte[] {});
        PatrolStep.description = decodeString(new byte[] {});
        PatrolStep.encodedConstants = decodeString(new byte[] {});
    }
    
    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (PatrolStep.guard != PatrolStep.guard) {
            final int guard = PatrolStep.guard;
        }
        final String s = PatrolStep.encodedConstants;
        PatrolStep.constants = new int[s.length() / 4];
        for (int i = 0; i < PatrolStep.constants.length; ++i) {
            PatrolStep.constants[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
        }
    }
    
    static {
        initStrings();
        initConstants();
        PatrolStep.index = PatrolStep.constants[1];
    }
}
