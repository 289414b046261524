package game8;

public class AutoAttack extends Task {
    private boolean altTarget = (AutoAttack.constants[0] != 0);
    private static long lastSendTime = 0L;
    public static Task nextTask = null;

    private static String logMessage, displayName, intTableSource;
    private static int[] constants;
    private static int guard;

    static {
        initStrings();
        initConstants();
        AutoAttack.lastSendTime = 0L;
    }

    // Packs every four characters of the source string into one int.
    private static void initConstants() {
        if (guard != guard) {
            guard++;
        }
        final String s = intTableSource;
        final int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            AutoAttack.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            guard++;
        }
        AutoAttack.logMessage = decode(new byte[0]);
        AutoAttack.displayName = decode(new byte[0]);
        AutoAttack.intTableSource = decode(new byte[]{-21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72});
    }

    public void initFromSettings() {
        if (guard != guard) {
            guard++;
        }
        super.clearState();
        super.width = SettingsForm9.height;
        super.depth = SettingsForm9.targetDepth;
    }

    // Decodes an encrypted string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(final byte[] array) {
        if (AutoAttack.guard != AutoAttack.guard) {
            ++AutoAttack.guard;
        }
        final byte[] b;
        final int length = (b = array).length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            array2[i] = (byte) ((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF));
            array2[i] -= (byte) (array3[i & 0xF] & 0xFF);
        }
        int j = 0;
        for (int k = 0; k < length; ++k) {
            j = j * 31 + (array2[k] & 0xFF) & 0xFFFF;
        }
        if (j != (((b[length] & 0xFF) << 8) | (b[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (AutoAttack.guard != AutoAttack.guard) {
            ++AutoAttack.guard;
        }
        return AutoAttack.displayName;
    }

    @Override
    protected void tick() {
        if (AutoAttack.guard != AutoAttack.guard) {
            ++AutoAttack.guard;
        }
        final long v = (Player.getInstance().primaryValue > 0L) ? Player.getInstance().primaryValue : Player.getInstance().secondaryValue;
        final long n = 100L * v / World.stageDurations[Player.getInstance().stageIndex];
        if (!((Player.getInstance().primaryValue > 0L && Math.abs(n) <= 15L) || (Player.getInstance().primaryValue <= 0L && Math.abs(n) >= 0L))) {
            PacketSender.getInstance().writeByteAndClear(AutoAttack.constants[0]);
            GameController.log(AutoAttack.logMessage);
            if (AutoAttack.nextTask != null) {
                GameController.currentScreen = AutoAttack.nextTask;
                GameController.changeCount += AutoAttack.constants[1];
                AutoAttack.nextTask = null;
                return;
            }
            GameController.advanceQueue();
        }
        else if (Player.getInstance().direction2 > AutoAttack.constants[2] || this.altTarget) {
            this.altTarget = Player.getInstance().direction2 > AutoAttack.constants[7] ? (AutoAttack.constants[1] & 1) != 0 : (AutoAttack.constants[0] & 1) != 0;
            if (Task.isDead(Player.getInstance())) {
                Task.returnToMenu((AutoAttack.constants[1] != 0));
                return;
            }
            if (World2.currentDepth == SettingsForm9.targetDepth && World2.currentWidth == SettingsForm9.height) {
                if (Player.getInstance().posX == SettingsForm9.targetX && Player.getInstance().posY == SettingsForm9.delay) {
                    GameController.refreshPeriodically();
                }
                else {
                    PacketSender.getInstance().writeByteAndClear(AutoAttack.constants[5]);
                    if (SettingsForm9.targetX == AutoAttack.constants[6] || SettingsForm9.delay == AutoAttack.constants[6]) {
                        SettingsForm9.targetX = Player.getInstance().posX;
                        SettingsForm9.delay = Player.getInstance().posY;
                    }
                    else {
                        Player.walkTo(SettingsForm9.targetX, SettingsForm9.delay);
                    }
                    DataReader.sleep(500L);
                }
            }
            else {
                this.navigateTo(SettingsForm9.targetDepth, SettingsForm9.height, AutoAttack.constants[6], AutoAttack.constants[6]);
            }
        }
        else {
            if (Task.isDead(Player.getInstance())) {
                Task.returnToMenu((AutoAttack.constants[1] != 0));
                return;
            }
            if (World2.currentDepth == SettingsForm9.targetDepth && World2.currentWidth == SettingsForm9.width) {
                if (Player.getInstance().posX == SettingsForm9.targetX && Player.getInstance().posY == SettingsForm9.delay) {
                    if (System.currentTimeMillis() - AutoAttack.lastSendTime >= 300L) {
                        final SynchronizedVector synchronizedVector = new SynchronizedVector();
                        for (int i = AutoAttack.constants[0]; i < World.entities.size(); ++i) {
                            final Player player;
                            if ((player = (Player) World.entities.elementAt(i)).currentHealth > 0 && Math.abs(Player.getInstance().posX - player.posX) <= AutoAttack.constants[3] && Math.abs(Player.getInstance().posY - player.posY) <= AutoAttack.constants[3] && synchronizedVector.size() <= SessionManager.maxNearby) {
                                synchronizedVector.addElement(player);
                                if (player.currentHealth > 0 && Math.abs(Player.getInstance().posX - player.posX) <= AutoAttack.constants[3] && Math.abs(Player.getInstance().posY - player.posY) <= AutoAttack.constants[3]) {
                                    PacketSender.getInstance().sendLists(new SynchronizedVector(), synchronizedVector, AutoAttack.constants[4]);
                                    AutoAttack.lastSendTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    DataReader.sleep(100L);
                }
                else {
                    PacketSender.getInstance().writeByteAndClear(AutoAttack.constants[5]);
                    if (SettingsForm9.targetX == AutoAttack.constants[6] || SettingsForm9.delay == AutoAttack.constants[6]) {
                        SettingsForm9.targetX = Player.getInstance().posX;
                        SettingsForm9.delay = Player.getInstance().posY;
                    }
                    else {
                        Player.walkTo(SettingsForm9.targetX, SettingsForm9.delay);
                    }
                    DataReader.sleep(500L);
                }
            }
            else {
                this.navigateTo(SettingsForm9.targetDepth, SettingsForm9.width, AutoAttack.constants[6], AutoAttack.constants[6]);
            }
        }
    }
}
