package game18;

public class GatherTask2 extends BaseTask {

    private static String timeoutPrefix;

    private static String noTargetMessage;

    private static String idleMessage;

    private static String logNotFoundPrefix;

    private static String timeoutSuffix;

    private static String logNotFoundSuffix;

    private static String taskLabel;

    private static String finishedMessage;

    private static int guard;

    private final int x;

    private final int y;

    private final String targetName;

    private final int[] route;

    private static String numberSpec;

    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
    }

    public GatherTask2(int x, int y, String targetName, int[] route) {
        super.init();
        this.x = x;
        this.y = y;
        this.targetName = targetName;
        this.route = route == null ? new int[numbers[0]] : route;
        if (SettingsStore.retryCount < 0) {
            SettingsStore.retryCount = numbers[0];
            SettingsStore.stateB = numbers[0];
            SettingsStore.lastSaveTime = System.currentTimeMillis();
            SettingsStore.stateD = numbers[0];
            SettingsStore.resetState();
        }
    }

    private void walkToTarget() {
        if (guard != guard) { return; }
        if (SettingsStore.stateD == 0) {
            SettingsStore.lastSaveTime = System.currentTimeMillis();
        }
        if (this.targetName == null || this.targetName.trim().length() == 0) {
            GameLoop.showMessage(noTargetMessage);
            SettingsStore.retryCount = numbers[4];
            return;
        }
        Unit m;
        if ((m = AppSession.findByName(this.targetName)) == null) {
            if ((SettingsStore.stateD += numbers[2]) % numbers[5] == numbers[2]) {
                GameLoop.showMessage(logNotFoundPrefix + this.targetName + logNotFoundSuffix);
            }
            if (System.currentTimeMillis() - SettingsStore.lastSaveTime > 120000) {
                GameLoop.showMessage(timeoutPrefix + this.targetName + timeoutSuffix);
                SettingsStore.retryCount = numbers[4];
                return;
            }
            AppSession.sleep(2000);
            return;
        }
        if (Math.abs(m.posX - Unit.getInstance().posX) <= numbers[6] && Math.abs(m.posY - Unit.getInstance().posY) <= numbers[6]) {
            SettingsStore.retryCount = numbers[7];
            SettingsStore.stateB = numbers[0];
        } else {
            Unit.moveTo(m.posX, m.posY);
            AppSession.sleep(300);
        }
    }

    // Packs each group of four characters of the decoded spec into one int.
    private static void initNumbers() {
        if (guard != guard) { return; }
        String spec = numberSpec;
        int count = spec.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            numbers[index] = (spec.charAt(index * 4) << 24) | (spec.charAt(index * 4 + 1) << 16)
                    | (spec.charAt(index * 4 + 2) << 8) | spec.charAt(index * 4 + 3);
        }
    }

    @Override
    protected void step() {
        if (guard != guard) { return; }
        if (isBlocked(Unit.getInstance())) {
            setPaused(numbers[0] != 0);
            return;
        }
        switch (SettingsStore.retryCount) {
            case 0:
                checkArrived();
                break;
            case 1:
                attackNext();
                break;
            case 2:
                walkToTarget();
                break;
            case 3:
                collectNext();
                break;
            default:
                finishTask();
                break;
        }
    }

    private void collectNext() {
        if (guard != guard) { return; }
        if (SettingsStore.stateC >= numbers[3]) {
            SettingsStore.retryCount = numbers[4];
            finishTask();
            return;
        }
        while (SettingsStore.stateB < this.route.length) {
            int id = this.route[SettingsStore.stateB];
            int curr = SettingsStore.stateB;
            SettingsStore.stateB += numbers[2];
            if (GameLoop.hasBuildingOfType(id)) {
                GameLoop.enqueue(new GatherTask(this.targetName, id));
                return;
            }
        }
        SettingsStore.retryCount = numbers[4];
    }

    private void checkArrived() {
        if (guard != guard) { return; }
        if (TileMap.worldId == this.x && TileMap.profileId == this.y) {
            SettingsStore.retryCount = numbers[2];
            SettingsStore.stateB = numbers[0];
        } else {
            startSession(this.x, this.y, numbers[1], numbers[1]);
        }
    }

    // Decodes the data bytes; the last two bytes hold a checksum of the result.
    private static String decodeText(byte[] data) {
        if (guard != guard) { return null; }
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {
        };
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < len; j++) {
            hash = (hash * 31 + (plain[j] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (guard != guard) { return null; }
        return taskLabel;
    }

    private void finishTask() {
        if (guard != guard) { return; }
        if (SettingsStore.stateC >= numbers[3]) {
            GameLoop.showMessage(finishedMessage);
        } else {
            GameLoop.showMessage(idleMessage);
        }
        SettingsStore.retryCount = numbers[1];
        SettingsStore.stateB = numbers[0];
        SettingsStore.stateD = numbers[0];
        SettingsStore.resetState();
        BaseTask screen = SettingsStore.currentScreen;
        SettingsStore.currentScreen = null;
        if (screen != null) {
            GameLoop.currentScreen = screen;
        } else {
            GameLoop.currentScreen = null;
        }
        GameLoop.taskCounter += numbers[2];
    }

    private void attackNext() {
        if (guard != guard) { return; }
        if (this.route.length == 0) {
            SettingsStore.retryCount = numbers[3];
            return;
        }
        if (!TileMap.isBusy(TileMap.worldId) && !TileMap.isQueued(TileMap.worldId)) {
            SettingsStore.retryCount = numbers[3];
            return;
        }
        if (SettingsStore.stateB < this.route.length) {
            int id = this.route[SettingsStore.stateB];
            int curr = SettingsStore.stateB;
            SettingsStore.stateB += numbers[2];
            GameLoop.enqueue(new AttackTask3(id));
        } else {
            SettingsStore.retryCount = numbers[3];
            SettingsStore.stateB = numbers[0];
        }
    }

    private static void initStrings() {
        if (guard != guard) { return; }
        noTargetMessage = decodeText(new byte[]{});

        logNotFoundPrefix = decodeText(new byte[]{});

        logNotFoundSuffix = decodeText(new byte[]{});

        timeoutPrefix = decodeText(new byte[]{
                127, 87, 35, -92, -47, 54, 117, 19, 43, 20, -6, 23, -31, 17, 75, -85,
                -50, -126, -25, 0, 123, 105, -106, 109, 77, -117, 117, 62, -75, 64,
                39, -95, 127, 60, 116, 78, 49, 53, 51
        });

        timeoutSuffix = decodeText(new byte[]{});

        finishedMessage = decodeText(new byte[]{});

        idleMessage = decodeText(new byte[]{});

        taskLabel = decodeText(new byte[]{
                127, 87, 35, -92, -47, 54, 117, 19, 85, -72,
                -38, 99, -103, 31, 120, 0
        });

        numberSpec = decodeText(new byte[]{});

    }
}
