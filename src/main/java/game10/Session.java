package game10;

public final class Session extends BaseTask {

    private boolean waiting;
    public int pendingCount;
    public boolean ready;
    private static boolean engaged;
    private long lastActionTime = 0;
    private static boolean stateHold;
    private long stateSince;
    private static String label;
    private static String encodedConstants;
    private static int[] constants;

    static {
        initLabels();
        loadConstants();
        engaged = (constants[0] != 0);
        stateHold = (constants[0] != 0);
    }

    private static void initLabels() {
        byte[] enc_l = {};
        label = decodeString(enc_l);
        byte[] enc_ec = {};
        encodedConstants = decodeString(enc_ec);
    }

    private static void loadConstants() {
        String encoded = encodedConstants;
        int n = encoded.length() / 4;
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) |
                        (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
        constants = values;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    protected final void tick() {
        if (inCombat()) {
            // В бою
            if (Physics.screenId != constants[2]) {
                finish((constants[3] != 0));
                return;
            }
            if (SettingsForm2.flagEnabled) {
                boolean isReady = ready;
                return;
            }
        } else if (!engaged && !stateHold) {
            // Инициализация
            if (Physics.screenId == constants[4]) {
                engaged = (constants[3] != 0);
                stateHold = (constants[0] != 0);
                stateSince = System.currentTimeMillis();
                return;
            }
            // Переход к нужной позиции, если не на ней
            if (Physics.screenId != SettingsForm2.widthValue ||
                Physics.profileId != SettingsForm2.heightValue) {
                if (Physics.screenId != constants[2] && Physics.screenId != constants[5] &&
                        Physics.screenId != constants[6]) {
                    moveTo(SettingsForm2.widthValue, SettingsForm2.heightValue, constants[1], constants[1]);
                    return;
                }
                SessionManager.pause(1000);
                retreat();
                return;
            }
            if (!waiting) {
                World.applyLayout(constants[7], constants[3], constants[0]);
                if (WaitSignals.waitH()) {
                    waiting = (constants[3] != 0);
                    SessionManager.pause(1000);
                }
            }
            if (pendingCount > 0) {
                PacketSender.getInstance().sendIntRequestB(pendingCount);
                pendingCount = constants[1];
                return;
            }
        } else if (engaged && !stateHold) {
            // Обработка состояния engaged, но не установлено
            if (Physics.screenId == constants[2]) {
                engaged = (constants[3] != 0);
                stateHold = (constants[3] != 0);
                return;
            }
            if (Physics.screenId == constants[4]) {
                Unit targetUnit = World.findUnit(constants[0]);
                if (targetUnit != null &&
                    Unit.getInstance().posX == targetUnit.posX &&
                    Unit.getInstance().posY == targetUnit.posY) {
                    // Cooldown 2 сек
                    if (System.currentTimeMillis() - lastActionTime >= 2000) {
                        // Отправка ScoreValue с телом
                        int param = SettingsForm2.scoreValue;
                        String body = String.valueOf(param);
                        PacketSender.getInstance().sendShortString((short) constants[8], body);
                        Clock.resetFlags();
                        SessionManager.pause(3000);
                        lastActionTime = System.currentTimeMillis();
                    }
                    return;
                }
                if (targetUnit != null) {
                    Unit.scrollTo(targetUnit.posX, targetUnit.posY);
                }
                SessionManager.pause(1000);
                lastActionTime = System.currentTimeMillis();
                return;
            }
            // Таймаут 30 сек
            if (System.currentTimeMillis() - stateSince > 30000) {
                engaged = (constants[0] != 0);
                stateHold = (constants[0] != 0);
            }
        } else if (engaged && stateHold) {
            // Проверка прерывания
            if (Physics.screenId != constants[2]) {
                engaged = (constants[0] != 0);
                stateHold = (constants[0] != 0);
                SessionManager.pause(1000);
            }
        }
    }

    @Override
    public final void reset() {
        super.reset();
        engaged = (constants[0] != 0);
        stateHold = (constants[0] != 0);
        pendingCount = constants[1];
        ready = (constants[0] != 0);
        waiting = (constants[0] != 0);
    }

    // Расшифровка строки с проверкой контрольной суммы
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[16]; // ключ декодирования (заглушка)
        for (int i = 0; i < len; i++) {
            int xorVal = (enc[i] & 0xFF) ^ (i * 0x0D & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            data[i] = (byte)((xorVal - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
