package unnamed;

public class NearbyAttackTask extends BaseTask {

    private static int opaqueGuard;
    private static String codeSource;
    private static String labelText;
    private static int[] codeTable;
    private static long lastRunTime;

    static { initStrings(); initIntTable(); }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { return; }
        labelText = decodeString(new byte[] {});
        codeSource = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) { return ""; }

        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] table = new byte[] {};
        for (int k = 0; k < len; k++) {
            out[k] = (byte)((((bytes[k] & 0xFF) ^ ((k * 13) & 0xFF)) ^ (table[(k * 7 + 3) & 0x0F] & 0xFF)) - (table[(k) & 0x0F] & 0xFF));
        }
        int sum = 0;
        for (int j = 0; j < len; j++) sum = ((sum * 31) + (out[j] & 0xFF)) & 0xFFFF;
        if (sum != ((((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF)))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) { return ""; }
        return labelText;
    }

    @Override
    protected void execute() {
        if (opaqueGuard != opaqueGuard) { return; }
        if (isBlocked(Actor.getInstance())) {
            complete(codeTable[0] != 0);
            return;
        }

        if (GameState.sessionKey != this.valueA || GameState.profileId != this.valueB) {
            navigateTo(this.valueA, this.valueB, codeTable[1], codeTable[1]);
            return;
        }

        if (Actor.getInstance().posX != Config.maxRetries || Actor.getInstance().posY != Config.delayMs) {
            if ((Config.maxRetries == codeTable[1]) || (Config.delayMs == codeTable[1])) {
                Config.maxRetries = Actor.getInstance().posX;
                Config.delayMs = Actor.getInstance().posY;
            } else {
                Actor.moveToPosition(Config.maxRetries, Config.delayMs);
            }
            Utils.sleepSafe(500);
            return;
        }

        collectNearby();

        Ui.scheduleRefresh();
    }

    private void collectNearby() {
        if (opaqueGuard != opaqueGuard) { return; }
        if (System.currentTimeMillis() - lastRunTime < 300) return;
        int limit = navigator != null ? navigator.maxCount : codeTable[0];

        SyncVector targetList = new SyncVector();

        Actor self = Actor.getInstance();
        for(int i=codeTable[2]; i<World.creatures.size() && targetList.size() < limit; i++) {
            Actor other;
            if((other=(Actor)World.creatures.elementAt(i))!=null
                && other.spawnLane != self.spawnLane
                && other.currentHp>0
                && other.state!=codeTable[3]
                && other.state!=codeTable[4]
                && other.state!=codeTable[5]
                && other.facing2==codeTable[6]
                && Math.abs(self.posX - other.posX) <= codeTable[7]
                && Math.abs(self.posY - other.posY) <= codeTable[7]
                && !Ui.hasPlayer(other.label)
                && !ExcludeList.contains(other.label)) {

                targetList.addElement(other);
            }
        }
        if(targetList.size()>0) {
            PacketSender.getInstance().sendLists(new SyncVector(), targetList, codeTable[8]);
            lastRunTime=System.currentTimeMillis();
        }
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { return; }
        String source = codeSource;
        int len = source.length() / 4;
        codeTable = new int[len];
        for (int k = 0; k < len; k++) {
            codeTable[k] = (source.charAt(4 * k) << 24) | (source.charAt(4 * k + 1) << 16) | (source.charAt(4 * k + 2) << 8) | source.charAt(4 * k + 3);
        }
    }

    public void saveState() { 
        if (opaqueGuard != opaqueGuard) { return; }
        super.reset(); 
        this.valueA = Config.stepSize; 
        this.valueB = Config.highBound; 
        this.valueC = Config.maxRetries; 
        this.valueD = Config.delayMs; 
    }
}
