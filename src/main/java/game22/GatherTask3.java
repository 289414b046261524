/*
 * Runs a multi-phase routine whose phases travel to a map, queue an ItemAction per listed id,
 * locate a unit by name, queue AttackAction for ids that have an entity, and finish by handing
 * back a saved task. update dispatches on GameSettings.pendingAction, and each phase method moves
 * the routine on by writing that field, so progress lives in GameSettings statics rather than in
 * the instance. GameSettings.difficulty serves as the cursor into ids, GameSettings.speed counts
 * failed searches and GameSettings.lastSaveTime marks when the search window opened. The static
 * initializer must run initStrings before initInts, because the constants are unpacked from a
 * string that initStrings fills.
 */
package game22;

// задача: переход на карту, обработка предметов по списку id и поиск цели по имени.
public class GatherTask3 extends Task {
    /**
     * compared with TileMap2.mapId and TileMap2.profileId respectively to decide whether the
     * destination is reached, and passed to navigate otherwise.
     */
    private final int mapX;
    private final int mapY;
    private final String targetName;
    /**
     * walked by both item phases with GameSettings.difficulty as a shared cursor; a null argument
     * becomes a fresh array of length intConstants[0], so later loops never see null.
     */
    private final int[] ids;

    public GatherTask3(int x, int y, String name, int[] idList) {
        reset();
        this.mapX = x;
        this.mapY = y;
        this.targetName = name;
        this.ids = idList == null ? new int[intConstants[0]] : idList;
        // shared progress is only initialized when pendingAction is negative, so building another
        // instance while a run is in progress keeps the current phase, cursor and timers.
        if (GameSettings.pendingAction < 0) {
            GameSettings.pendingAction = intConstants[0];
            GameSettings.difficulty = intConstants[0];
            GameSettings.lastSaveTime = System.currentTimeMillis();
            GameSettings.speed = intConstants[0];
            GameSettings.resetCounters();
        }
    }

    // фаза поиска цели.
    // находит юнита по имени и подходит к нему; вблизи переключает фазу.
    // если цель не найдена за две минуты, завершает работу.
    private void seekTarget() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // a zero miss counter means a fresh search, so the two-minute window restarts here; while
        // the counter stays non-zero the stamp is left alone.
        if (GameSettings.speed == 0) {
            GameSettings.lastSaveTime = System.currentTimeMillis();
        }
        if (targetName == null || targetName.trim().length() == 0) {
            GameController.logMessage(msgNoTarget);
            GameSettings.pendingAction = intConstants[4];
            return;
        }
        Unit target = GameCore.findByName(targetName);
        if (target == null) {
            GameSettings.speed += intConstants[2];
            // throttles the not-found message to misses whose counter leaves remainder
            // intConstants[2] modulo intConstants[5].
            if (GameSettings.speed % intConstants[5] == intConstants[2]) {
                GameController.logMessage(msgSearching + targetName + msgNotFoundSuffix);
            }
            // 120000 ms is two minutes from lastSaveTime; with the 2000 ms pause per miss below,
            // this allows roughly sixty lookups before giving up.
            if (System.currentTimeMillis() - GameSettings.lastSaveTime > 120000L) {
                GameController.logMessage(msgTimeoutPrefix + targetName + msgTimeoutSuffix);
                GameSettings.pendingAction = intConstants[4];
                return;
            }
            GameCore.sleepMillis(2000L);
            return;
        }
        // reached when both axis distances are within intConstants[6], a square around the player
        // rather than a circle; the cursor is reset so the next phase reads ids from the start.
        if (Math.abs(target.posX - Unit.getInstance().posX) <= intConstants[6]
                && Math.abs(target.posY - Unit.getInstance().posY) <= intConstants[6]) {
            GameSettings.pendingAction = intConstants[7];
            GameSettings.difficulty = intConstants[0];
            return;
        }
        // steps toward the target's current position; the next update looks it up again, so a
        // moving target is followed.
        Unit.moveTo(target.posX, target.posY);
        GameCore.sleepMillis(300L);
    }

    /**
     * stops through setDone when shouldAbort holds; otherwise runs the one phase named by
     * GameSettings.pendingAction, with cases 0 to 3 picking a phase method and any other value
     * calling finish.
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
        switch (GameSettings.pendingAction) {
            case 0:
                walkToStart();
                return;
            case 1:
                collectItems();
                return;
            case 2:
                seekTarget();
                return;
            case 3:
                pickItems();
                return;
            default:
                finish();
        }
    }

    // обработка id по порядку: для первого id, для которого есть сущность,
    // ставит в очередь AttackAction. при достижении лимита повторов завершает задачу.
    private void pickItems() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // once retryLimit reaches intConstants[3] the phase ends at once through finish, which
        // logs its done message on that same condition.
        if (GameSettings.retryLimit >= intConstants[3]) {
            GameSettings.pendingAction = intConstants[4];
            finish();
            return;
        }
        while (GameSettings.difficulty < ids.length) {
            final int id = ids[GameSettings.difficulty];
            final int index = GameSettings.difficulty;
            // the cursor advances before the entity check, so an id without an entity is skipped
            // for good and the next call resumes after the id just queued instead of repeating it.
            GameSettings.difficulty += intConstants[2];
            if (GameController.hasEntityOf(id)) {
                GameController.enqueue(new AttackAction(targetName, id));
                return;
            }
        }
        // reached only when every remaining id lacked an entity or the list was used up.
        GameSettings.pendingAction = intConstants[4];
    }

    /**
     * moves to phase intConstants[2] with the cursor reset once both map identifiers match;
     * otherwise calls navigate again on each update until they do.
     */
    private void walkToStart() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (TileMap2.mapId == mapX && TileMap2.profileId == mapY) {
            GameSettings.pendingAction = intConstants[2];
            GameSettings.difficulty = intConstants[0];
            return;
        }
        navigate(mapX, mapY, intConstants[1], intConstants[1]);
    }

    // за один вызов ставит в очередь ItemAction для следующего id.
    // если список пуст или карта не пройдена и не закрыта, переходит к следующей фазе.
    private void collectItems() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        if (ids.length == 0) {
            GameSettings.pendingAction = intConstants[3];
            return;
        }
        // ids are only queued on a map that is completed or locked; on any other map this phase is
        // skipped entirely.
        if (!TileMap2.isCompleted(TileMap2.mapId) && !TileMap2.isLocked(TileMap2.mapId)) {
            GameSettings.pendingAction = intConstants[3];
            return;
        }
        // one ItemAction per update; advancing the cursor before enqueueing means a re-entered
        // phase never repeats an id.
        if (GameSettings.difficulty < ids.length) {
            final int id = ids[GameSettings.difficulty];
            final int index = GameSettings.difficulty;
            GameSettings.difficulty += intConstants[2];
            GameController.enqueue(new ItemAction(id));
            return;
        }
        // the cursor is reset so the following phase reads ids from the first one.
        GameSettings.pendingAction = intConstants[3];
        GameSettings.difficulty = intConstants[0];
    }

    // завершение: сообщение, сброс состояния и возврат к сохранённой задаче.
    private void finish() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // the choice of message depends only on retryLimit, not on how the phases ended.
        if (GameSettings.retryLimit >= intConstants[3]) {
            GameController.logMessage(msgDone);
        } else {
            GameController.logMessage(msgFailed);
        }
        GameSettings.pendingAction = intConstants[1];
        GameSettings.difficulty = intConstants[0];
        GameSettings.speed = intConstants[0];
        GameSettings.resetCounters();
        // the stored task is taken out of GameSettings.currentState and the slot cleared before it
        // goes to GameController.connection2, so it cannot be handed back twice; with none stored,
        // connection2 becomes null.
        Task saved = GameSettings.currentState;
        GameSettings.currentState = null;
        if (saved != null) {
            GameController.connection2 = saved;
        } else {
            GameController.connection2 = null;
        }
        // count grows on every finish, successful or not.
        GameController.count += intConstants[2];
    }

    @Override
    public String toString() {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        return displayName;
    }

    // расшифровка строки с проверкой контрольной суммы.
    private static String unpackText(byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        // the last two bytes hold a big-endian checksum, so only the first length minus two bytes
        // carry payload.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        // each byte is undone by XOR with its position times 13, XOR with one key byte and
        // subtraction of another, all masked to 8 bits.
        for (int k = 0; k < len; k++) {
            int x = data[k] & 0xFF;
            int y = k * 13 & 0xFF;
            x ^= y;
            x ^= key[(k * 7 + 3) & 0xF] & 0xFF;
            x -= key[k & 0xF] & 0xFF;
            buf[k] = (byte) (x & 0xFF);
        }
        int chk = 0;
        // 16-bit rolling hash over the decoded bytes: payload {1, 2} gives 1, then 1*31+2 = 33, so
        // the trailer must be 0x00 0x21.
        for (int k = 0; k < len; k++) chk = (chk * 31 + (buf[k] & 0xFF)) & 0xFFFF;
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // a checksum mismatch or a decoding failure yields an empty string instead of an
        // exception.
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
        // each int takes four consecutive chars, most significant first: chars 0, 0, 1, 2 give
        // (1<<8)|2 = 258; chars beyond a multiple of four are ignored.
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
        msgNoTarget = unpackText(new byte[]{});
        msgSearching = unpackText(new byte[]{});
        msgNotFoundSuffix = unpackText(new byte[]{});
        msgTimeoutPrefix = unpackText(new byte[]{ 127, 87, 35, -92, -47, 54, 117, 19, 43, 20, -6, 23, -31, 17, 75, -85,
                -50, -126, -25, 0, 123, 105, -106, 109, 77, -117, 117, 62, -75, 64, 39, -95, 127, 60, 116, 78, 49, 53, 51 });
        msgTimeoutSuffix = unpackText(new byte[]{});
        msgDone = unpackText(new byte[]{});
        msgFailed = unpackText(new byte[]{});
        displayName = unpackText(new byte[]{ 127, 87, 35, -92, -47, 54, 117, 19, 85, -72, -38, 99, -103, 31, 120, 0 });
        packedConstants = unpackText(new byte[]{});
    }

    private static int opaqueSeed;
    private static String msgNoTarget;
    private static String msgSearching;
    private static String msgNotFoundSuffix;
    private static String msgTimeoutPrefix;
    private static String msgTimeoutSuffix;
    private static String msgDone;
    private static String msgFailed;
    private static String displayName;
    private static String packedConstants;
    /**
     * indexed by position modulo 16 inside unpackText.
     */
    private static final byte[] key = {};
    private static int[] intConstants;

    static {
        // packedConstants must be unpacked before initInts reads it, and both must finish before
        // any constructor indexes intConstants.
        initStrings();
        initInts();
    }
}
