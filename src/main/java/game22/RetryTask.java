/*
 * Repeatedly re-enters a location: it travels to a map, sends a target request, waits for the game
 * to stop after a follow-up request and counts each such stop as a retry, and on a completed or
 * locked map walks to a fixed unit and sends qualifying bag items. The phase lives in the instance
 * field state, read by update and rewritten by each phase method. The public volatile flag
 * finished lets another thread see when it is raised after a counted retry. The static initializer
 * must finish before any instance exists, because the field initializers read intConstants.
 */
package game22;

// задача повторного входа в локацию.
// идёт к точке, отправляет подходящие предметы из сумки и перезапускает вход.
public class RetryTask extends Task {
    private final int mapX;
    private final int mapY;
    /**
     * counts how often waitForReload saw the game stop, and is only reported in the log message.
     */
    private int retries = intConstants[0];
    /**
     * values outside 0 to 2 leave update doing nothing beyond the abort check.
     */
    private int state = intConstants[0];
    /**
     * volatile so a write from the task's thread is visible to any other thread polling it.
     */
    public volatile boolean finished = intConstants[0] != 0;

    public RetryTask(int x, int y) {
        super.reset();
        this.mapX = x;
        this.mapY = y;
        // the same coordinates are also stored in startX and startY inherited from Task.
        this.startX = x;
        this.startY = y;
    }

    /**
     * after the abort check, runs walkToStart, waitForReload or scanAndCollect for state 0, 1 or
     * 2; there is no default branch.
     */
    @Override
    protected void update() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (shouldAbort(Unit.getInstance())) {
            setDone(intConstants[0] != 0);
            return;
        }
        switch (state) {
            case 0:
                walkToStart();
                return;
            case 1:
                waitForReload();
                return;
            case 2:
                scanAndCollect();
        }
    }

    // на нужной карте отправляет запрос, ждёт ответа, затем ждёт остановки игры.
    // после остановки увеличивает счётчик повторов; если карта другая, возвращается к переходу.
    private void waitForReload() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (TileMap2.mapId != mapX || TileMap2.profileId != mapY) {
            state = intConstants[0];
            return;
        }
        // nothing is sent while the game is not running, so the call does nothing until it is.
        if (!Game.running) return;
        Game.getCardScreen().requestSlot = intConstants[0];
        Game.pendingTargets = new Unit2[intConstants[3]];
        Connection.getInstance().sendIndexTargets(intConstants[0], Game.pendingTargets);
        Game.getCardScreen().requestState = intConstants[2];
        long t0 = System.currentTimeMillis();
        // polls every 100 ms for the response, abandoning the attempt after 10 s or when the game
        // stops; the next update starts the request over.
        while (Game.getCardScreen().responseState != intConstants[2]) {
            GameCore.sleepMillis(100L);
            if (!Game.running) return;
            if (System.currentTimeMillis() - t0 > 10000L) return;
        }
        long t1 = System.currentTimeMillis();
        while (System.currentTimeMillis() - t1 < 2000L) {
            GameCore.sleepMillis(100L);
            if (!Game.running) return;
        }
        Connection.getInstance().sendRequestHS();
        Game.getCardScreen().requestState = intConstants[4];
        long t2 = System.currentTimeMillis();
        // waits up to 10 s for Game.running to turn false; with the earlier waits one call can
        // block its thread for about 22 s.
        while (Game.running) {
            GameCore.sleepMillis(100L);
            if (System.currentTimeMillis() - t2 > 10000L) break;
        }
        // still running means no stop happened and nothing is counted; the whole sequence repeats
        // on the next update.
        if (Game.running) return;
        retries += intConstants[2];
        GameController.logMessage(msgRetryCount + retries + ")");
        // only with vibrationOn set does a counted retry raise finished and move state to
        // intConstants[4]; otherwise the task stays in this phase.
        if (GameSettings.vibrationOn) {
            finished = intConstants[2] != 0;
            state = intConstants[4];
        }
    }

    /**
     * linear scan returning true on the first match and false for an empty array.
     */
    private static boolean containsId(int id, int[] array) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        for (int i = intConstants[0]; i < array.length; i++) {
            if (array[i] == id) return intConstants[2] != 0;
        }
        return intConstants[0] != 0;
    }

    /**
     * switches to state intConstants[2] once both map identifiers match, otherwise keeps calling
     * navigate.
     */
    private void walkToStart() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (TileMap2.mapId == mapX && TileMap2.profileId == mapY) {
            state = intConstants[2];
            return;
        }
        navigate(mapX, mapY, intConstants[1], intConstants[1]);
    }

    // на нужной карте подходит к юниту, выбирает слот и отправляет подходящие предметы из сумки.
    // если карта другая, возвращается к переходу.
    private void scanAndCollect() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // a different map clears finished and restarts travel.
        if (TileMap2.mapId != mapX || TileMap2.profileId != mapY) {
            finished = intConstants[0] != 0;
            state = intConstants[0];
            return;
        }
        // items are only sent on a completed or locked map; otherwise finished is cleared and
        // state becomes intConstants[2].
        if (!TileMap2.isCompleted(TileMap2.mapId) && !TileMap2.isLocked(TileMap2.mapId)) {
            finished = intConstants[0] != 0;
            state = intConstants[2];
            return;
        }
        // approaches the unit with id intConstants[5] until both axis distances are within
        // intConstants[6]; if that unit is absent the approach is skipped and the rest runs where
        // the player stands.
        if (Game.getUnitById(intConstants[5]) != null
                && (Math.abs(Game.getUnitById(intConstants[5]).posX - Unit.getInstance().posX) > intConstants[6]
                || Math.abs(Game.getUnitById(intConstants[5]).posY - Unit.getInstance().posY) > intConstants[6])) {
            Unit.moveTo(Game.getUnitById(intConstants[5]).posX, Game.getUnitById(intConstants[5]).posY);
            return;
        }
        Game.getCardScreen().selectSlot(intConstants[7]);
        // an empty list from getHighScores means no filter, so every non-null bag item qualifies;
        // otherwise the item's info.type must appear in it.
        int[] goodIds = GameSettings.getHighScores();
        // items are sent only when countFreeSlots2 reports a free slot; each send carries the
        // item's defense value and is followed by a 10 ms pause.
        if (GameController.countFreeSlots2() > 0) {
            Unit2[] items = Unit.getInstance().bagItems;
            for (int i = intConstants[0]; i < items.length; i++) {
                Unit2 item;
                if ((item = items[i]) != null && (goodIds.length == 0 || containsId(item.info.type, goodIds))) {
                    Connection.getInstance().sendByteU(item.defense);
                    GameCore.sleepMillis(10L);
                }
            }
        }
        // after a 1 s pause finished is cleared and state becomes intConstants[2].
        GameCore.sleepMillis(1000L);
        finished = intConstants[0] != 0;
        state = intConstants[2];
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return label;
    }

    // расшифровка строки с проверкой контрольной суммы.
    private static String unpackText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // payload is everything but the two trailing checksum bytes, and any checksum mismatch
        // returns an empty string.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        for (int k = 0; k < len; k++) {
            int x = data[k] & 0xFF;
            int y = k * 13 & 0xFF;
            x ^= y;
            x ^= key[(k * 7 + 3) & 0xF] & 0xFF;
            x -= key[k & 0xF] & 0xFF;
            buf[k] = (byte) (x & 0xFF);
        }
        int chk = 0;
        for (int k = 0; k < len; k++) chk = (chk * 31 + (buf[k] & 0xFF)) & 0xFFFF;
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // распаковка целочисленных констант из строки.
    private static void initInts() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        String s = packedConstants;
        // four chars per int, most significant first; the instance field initializers read the
        // result.
        int n = s.length() / 4;
        intConstants = new int[n];
        for (int k = 0; k < n; k++) {
            intConstants[k] = (s.charAt(k * 4) << 24) | (s.charAt(k * 4 + 1) << 16)
                    | (s.charAt(k * 4 + 2) << 8) | s.charAt(k * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        msgRetryCount = unpackText(new byte[]{ 92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75, 126, -76, -25, -27, 67,
                93, 82, 60, -38, -101, 20, -45, 0, -96, 82, 16 });
        label = unpackText(new byte[]{});
        packedConstants = unpackText(new byte[]{ 24, -94, 36, -106, 69, 57, -97, 3, -105, 64, -96, -35, -16, 116, -60, -119,
                -56, 114, -44, -70, -70, -86, 10, -84, -128, -77, 53, 75, 0, -92, -12, -50, -72, 2, -124, 114, -62, 30 });
    }

    private static int opaqueSeed;
    private static String msgRetryCount;
    private static String label;
    private static String packedConstants;
    private static final byte[] key = {};
    private static int[] intConstants;

    static {
        // strings first, since initInts reads packedConstants.
        initStrings();
        initInts();
    }
}
