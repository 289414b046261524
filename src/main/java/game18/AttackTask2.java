package game18;

public class AttackTask2 extends BaseTask {
    private static int opaqueFlag;
    private static String displayName;
    private static long lastAttackTime = 0;
    private static int[] constants;
    private static String constantsData;

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        byte[] e = {};
        displayName = decryptString(e);
        byte[] c = {};
        constantsData = decryptString(c);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int a = data[i] & 0xFF;
            a = a ^ (i * 13 & 0xFF);
            a = a ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            int b = key[i & 0xF] & 0xFF;
            result[i] = (byte)(a - b & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < length; i++) cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (cs != stored) return "";
        try { return new String(result, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        String d = constantsData;
        int n = d.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++)
            constants[i] = (d.charAt(i*4)<<24) | (d.charAt(i*4+1)<<16) | (d.charAt(i*4+2)<<8) | d.charAt(i*4+3);
    }

    public void saveLocation() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        super.reset();
        mapId = BotConfig.speed;
        zoneId = BotConfig.height;
        targetX = BotConfig.limit;
        targetY = BotConfig.spacing;
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        return displayName;
    }

    @Override
    protected void execute() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        if (isBlocked(Unit.getInstance())) {
            stop(constants[0] != 0);
            return;
        }
        if (MapState.currentMapId == mapId && MapState.currentZoneId == zoneId) {
            if (Unit.getInstance().posX == BotConfig.limit && Unit.getInstance().posY == BotConfig.spacing) {
                attackNearby();
                BotController.scheduleRefresh();
                return;
            } else if (BotConfig.limit == constants[1] || BotConfig.spacing == constants[1]) {
                BotConfig.limit = Unit.getInstance().posX;
                BotConfig.spacing = Unit.getInstance().posY;
            } else {
                Unit.moveTo(BotConfig.limit, BotConfig.spacing);
            }
            GameUtil.sleep(500L);
        } else {
            travelTo(mapId, zoneId, constants[1], constants[1]);
        }
    }

    private void attackNearby() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = opaqueFlag;
        if (System.currentTimeMillis() - lastAttackTime < 300) return;
        int maxTargets = options != null ? options.maxTargets : constants[0];
        SynchronizedVector targets = new SynchronizedVector();
        Unit self = Unit.getInstance();
        for (int i = constants[2]; i < GameScreen.units.size() && targets.size() < maxTargets; i++) {
            Unit u = (Unit) GameScreen.units.elementAt(i);
            if (u != null && u.cooldown != self.cooldown && u.currentHp > 0
                    && u.state != constants[3] && u.state != constants[4] && u.state != constants[5]
                    && u.kind == constants[6]
                    && Math.abs(self.posX - u.posX) <= constants[7]
                    && Math.abs(self.posY - u.posY) <= constants[7]
                    && !BotController.isKnownPlayer(u.label) && !IgnoreList.containsItem(u.label)) {
                targets.addElement(u);
            }
        }
        if (targets.size() > 0) {
            PacketSender.getInstance().sendSelection(new SynchronizedVector(), targets, constants[8]);
            lastAttackTime = System.currentTimeMillis();
        }
    }
}
