package game6;

public class AttackTask extends Task {
    private static String constantsData;
    private static int[] constants;
    private static long lastAttackTime;
    private static String label;

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        label = decode(new byte[]{});
        constantsData = decode(new byte[]{});
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars of the data string into each int.
    private static void initConstants() {
        String s = constantsData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    public void saveStart() {
        super.reset();
        this.primaryId = SettingsForm7.difficulty;
        this.secondaryId = SettingsForm7.maxScore;
        this.tertiaryId = SettingsForm7.pointsPerKill;
        this.quaternaryId = SettingsForm7.retryCount;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    protected void tick() {
        if (this.isDone(Unit.getInstance())) {
            this.finish(constants[0] != 0);
        } else if (Game.worldId != this.primaryId || Game.profileId != this.secondaryId) {
            this.switchTo(this.primaryId, this.secondaryId, constants[1], constants[1]);
        } else if (Unit.getInstance().posX == SettingsForm7.pointsPerKill && Unit.getInstance().posY == SettingsForm7.retryCount) {
            this.attackNearby();
            GameController.refreshPeriodically();
        } else {
            if (SettingsForm7.pointsPerKill == constants[1] || SettingsForm7.retryCount == constants[1]) {
                SettingsForm7.pointsPerKill = Unit.getInstance().posX;
                SettingsForm7.retryCount = Unit.getInstance().posY;
            } else {
                Unit.moveTo(SettingsForm7.pointsPerKill, SettingsForm7.retryCount);
            }

            SessionManager.sleepQuietly(500L);
        }
    }

    private void attackNearby() {
        if (System.currentTimeMillis() - lastAttackTime < 300L) {
            return;
        }

        int limit = this.navigator != null ? this.navigator.maxTargets : constants[0];
        SyncVector targets = new SyncVector();
        Unit self = Unit.getInstance();

        int index;
        for(index = constants[2]; index < Resources.units.size() && targets.size() < limit; ++index) {
            Unit unit;
            if ((unit = (Unit)Resources.units.elementAt(index)) != null && unit.clientId != self.clientId && unit.health > 0 && unit.state != constants[3] && unit.state != constants[4] && unit.state != constants[5] && unit.team == constants[6] && Math.abs(self.posX - unit.posX) <= constants[7] && Math.abs(self.posY - unit.posY) <= constants[7] && !GameController.isPlayerOnline(unit.label) && !PreferenceListScreen.containsItem(unit.label)) {
                targets.addElement(unit);
            }
        }

        if (targets.size() > 0) {
            NetSender.getInstance().sendUnits(new SyncVector(), targets, constants[8]);
            lastAttackTime = System.currentTimeMillis();
        }

    }
}
