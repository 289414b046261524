package game18;

public class RepeatTask extends BaseTask {

    private static int guard;

    private final int x;

    private final int y;

    private int state = numbers[0];

    private int attempts = numbers[0];

    public volatile boolean finished = numbers[0] != 0;

    private static int[] numbers;

    private static String label;

    private static String attemptMessage;

    private static String numberSpec;

    static {
        initStrings();
        initNumbers();
    }

    public RepeatTask(int x, int y) {
        super.init();
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
    }

    @Override
    protected void step() {
        if (guard != guard) { return; }
        if (isBlocked(Unit.getInstance())) {
            setPaused(numbers[0] != 0);
            return;
        }
        switch (this.state) {
            case 0:
                moveToStart();
                break;
            case 1:
                restartCycle();
                break;
            case 2:
                gatherNearby();
                break;
        }
    }

    private void restartCycle() {
        if (guard != guard) { return; }
        if (TileMap.worldId != this.x || TileMap.profileId != this.y) {
            this.state = numbers[0];
            return;
        }
        if (!Game.running) {
            return;
        }
        Game.getNetwork().sessionId = numbers[0];
        Game.units = new Creature[numbers[3]];
        PacketSender.getInstance().sendIndexedList(numbers[0], Game.units);
        Game.getNetwork().phase = numbers[2];
        long deadline = System.currentTimeMillis();
        while (Game.getNetwork().phaseDone != numbers[2]) {
            AppSession.sleep(100);
            if (!Game.running) {
                return;
            }
            if (System.currentTimeMillis() - deadline > 10000) {
                return;
            }
        }
        deadline = System.currentTimeMillis();
        while (System.currentTimeMillis() - deadline < 2000) {
            AppSession.sleep(100);
            if (!Game.running) {
                return;
            }
        }
        PacketSender.getInstance().sendSimpleS();
        Game.getNetwork().phase = numbers[4];
        deadline = System.currentTimeMillis();
        while (Game.running) {
            AppSession.sleep(100);
            if (System.currentTimeMillis() - deadline > 10000) {
                break;
            }
        }
        if (Game.running) {
            return;
        }
        this.attempts += numbers[2];
        GameLoop.showMessage(attemptMessage + this.attempts + ")");
        if (SettingsStore.vibrationOn) {
            this.finished = numbers[2] != 0;
            this.state = numbers[4];
        }
    }

    private static boolean containsId(int id, int[] ids) {
        if (guard != guard) { return false; }
        for (int i = numbers[0]; i < ids.length; i++) {
            if (ids[i] == id) {
                return numbers[2] != 0;
            }
        }
        return numbers[0] != 0;
    }

    private static void initStrings() {
        if (guard != guard) { return; }
        attemptMessage = decodeText(new byte[]{
                92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75, 126, -76, -25, -27,
                67, 93, 82, 60, -38, -101, 20, -45, 0, -96, 82, 16
        });

        label = decodeText(new byte[]{});

        numberSpec = decodeText(new byte[]{
                24, -94, 36, -106, 69, 57, -97, 3, -105, 64, -96, -35, -16, 116, -60, -119,
                -56, 114, -44, -70, -70, -86, 10, -84, -128, -77, 53, 75, 0, -92, -12, -50,
                -72, 2, -124, 114, -62, 30
        });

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
        return label;
    }

    private void moveToStart() {
        if (guard != guard) { return; }
        if (TileMap.worldId == this.x && TileMap.profileId == this.y) {
            this.state = numbers[2];
        } else {
            startSession(this.x, this.y, numbers[1], numbers[1]);
        }
    }

    private void gatherNearby() {
        if (guard != guard) { return; }
        if (TileMap.worldId != this.x || TileMap.profileId != this.y) {
            this.finished = numbers[0] != 0;
            this.state = numbers[0];
            return;
        }
        if ((!TileMap.isBusy(TileMap.worldId) && !TileMap.isQueued(TileMap.worldId))) {
            this.finished = numbers[0] != 0;
            this.state = numbers[2];
            return;
        }
        if (Game.findUnit(numbers[5]) != null && (Math.abs(Game.findUnit(numbers[5]).posX - Unit.getInstance().posX) > numbers[6] || Math.abs(Game.findUnit(numbers[5]).posY - Unit.getInstance().posY) > numbers[6])) {
            Unit.moveTo(Game.findUnit(numbers[5]).posX, Game.findUnit(numbers[5]).posY);
            return;
        }
        Game.getNetwork().setLimit(numbers[7]);
        int[] ids = SettingsStore.parseBannedIds();
        if (GameLoop.pendingCount() > 0) {
            Creature[] slots = Unit.getInstance().itemSlots;
            for (int i = numbers[0]; i < slots.length; i++) {
                Creature slot;
                if ((slot = slots[i]) != null && (ids.length == 0 || containsId(slot.template.typeId, ids))) {
                    PacketSender.getInstance().sendByteJ(slot.count);
                    AppSession.sleep(10);
                }
            }
        }
        AppSession.sleep(1000);
        this.finished = numbers[0] != 0;
        this.state = numbers[2];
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
}
