/*
 * Drives a multi-stage route step by step. Each tick dispatches on the shared Settings.routeStage:
 * walk to a start location, queue movers for the listed indices, find a player by name and close
 * in, queue group tasks for listed types that are present, then log, reset and restore the saved
 * screen. The stage, index, lookup count and start time live in Settings rather than in the
 * instance, so progress carries across RouteTask objects and each step leaves state ready for the
 * next tick. Messages and the constants in numbers are both produced by decode when the class
 * loads.
 */
package game4;

public class RouteTask extends BotTask {
    private static String emptyLabelMessage;
    private static String searchingPrefix;
    private static String searchingSuffix;
    private static String timeoutPrefix;
    private static String timeoutSuffix;
    private static String limitReachedMessage;
    private static String finishedMessage;
    private static String taskName;
    private static String numberData;
    private static int[] numbers;

    private final int startX;
    private final int startY;
    private final int[] indices;
    private final String label;

    static {
        initStrings();
        initNumbers();
    }

    public RouteTask(int startX, int startY, String label, int[] indices) {
        super.initTask();
        this.startX = startX;
        this.startY = startY;
        this.label = label;
        // A null list becomes an array of numbers[0] entries, so later stages can read
        // indices.length without a null check.
        this.indices = indices == null ? new int[numbers[0]] : indices;

        // A negative stage marks that no route is underway; only then is the shared state reset,
        // so constructing another task mid-route keeps the current progress.
        if (Settings.routeStage < 0) {
            Settings.routeStage = numbers[0];
            Settings.routeIndex = numbers[0];
            Settings.routeStartTime = System.currentTimeMillis();
            Settings.routeLookups = numbers[0];
            Settings.resetSessionFlags();
        }
    }

    @Override
    protected void tick() {
        if (shouldSkip(Player.getInstance())) {
            setReady(numbers[0] != 0);
            return;
        }
        // Stages 0 to 3 select the four steps; any other stage value ends the route through
        // finish.
        switch (Settings.routeStage) {
            case 0:
                walkToStart();
                break;
            case 1:
                walkIndices();
                break;
            case 2:
                moveToTarget();
                break;
            case 3:
                interactNext();
                break;
            default:
                finish();
                break;
        }
    }

    private void walkToStart() {
        // Arrival means the map's group and profile ids match the start pair; until then each tick
        // reissues walkTo.
        if (MapState.groupId == startX && MapState.profileId == startY) {
            Settings.routeStage = numbers[2];
            Settings.routeIndex = numbers[0];
            return;
        }

        walkTo(startX, startY, numbers[1], numbers[1]);
    }

    private void walkIndices() {
        // With no indices, or when the current group is neither locked nor hidden, the mover step
        // is skipped.
        if (indices.length == 0 || (!MapState.isLocked(MapState.groupId) && !MapState.isHidden(MapState.groupId))) {
            Settings.routeStage = numbers[3];
            return;
        }

        if (Settings.routeIndex < indices.length) {
            int target = indices[Settings.routeIndex];
            // The index advances before the mover is queued and the method returns, so one
            // AutoMover is added per tick and the next tick resumes at the following entry.
            Settings.routeIndex += numbers[2];
            BotTask task = new AutoMover(target);
            GameController.addTarget(task);
            return;
        }

        Settings.routeStage = numbers[3];
        Settings.routeIndex = numbers[0];
    }

    private void interactNext() {
        if (Settings.routeCount >= numbers[3]) {
            Settings.routeStage = numbers[4];
            finish();
            return;
        }

        // Entries whose type has no object present are passed over in the same tick; the first
        // present one gets a GroupTask, and since routeIndex already points past it, the next tick
        // continues from there.
        while (Settings.routeIndex < indices.length) {
            int target = indices[Settings.routeIndex];
            Settings.routeIndex += numbers[2];
            if (GameController.hasObjectOfType(target)) {
                BotTask task = new GroupTask(label, target);
                GameController.addTarget(task);
                return;
            }
        }

        Settings.routeStage = numbers[4];
    }

    private void moveToTarget() {
        // A zero lookup count marks the first search, so the two-minute timer starts here and
        // later failed lookups do not restart it.
        if (Settings.routeLookups == 0) {
            Settings.routeStartTime = System.currentTimeMillis();
        }

        if (label == null || label.trim().length() == 0) {
            GameController.logMessage(emptyLabelMessage);
            Settings.routeStage = numbers[4];
            return;
        }

        Player target = SessionManager.findByName(label);
        if (target == null) {
            Settings.routeLookups += numbers[2];
            // Progress is logged only on lookups whose count leaves remainder numbers[2] modulo
            // numbers[5], not on every two-second retry.
            if (Settings.routeLookups % numbers[5] == numbers[2]) {
                GameController.logMessage(searchingPrefix + label + searchingSuffix);
            }
            // Give up after two minutes without finding the target
            if (System.currentTimeMillis() - Settings.routeStartTime > 120000L) {
                GameController.logMessage(timeoutPrefix + label + timeoutSuffix);
                Settings.routeStage = numbers[4];
                return;
            }
            SessionManager.sleepQuietly(2000L);
        } else if (Math.abs(target.posX - Player.getInstance().posX) <= numbers[6]
               && Math.abs(target.posY - Player.getInstance().posY) <= numbers[6]) {
            // The target counts as reached when both axis distances to the player are within
            // numbers[6].
            Settings.routeStage = numbers[7];
            Settings.routeIndex = numbers[0];
        } else {
            // Otherwise the view scrolls toward the target's current position, and the short sleep
            // paces repeated scrolls.
            Player.tryScrollTo(target.posX, target.posY);
            SessionManager.sleepQuietly(300L);
        }
    }

    private void finish() {
        // The closing message depends on whether routeCount reached the same limit that
        // interactNext tests.
        if (Settings.routeCount >= numbers[3]) {
            GameController.logMessage(limitReachedMessage);
        } else {
            GameController.logMessage(finishedMessage);
        }

        // Stage, index and lookup count are reset together, so a later route starts with a fresh
        // index and search timer.
        Settings.routeStage = numbers[1];
        Settings.routeIndex = numbers[0];
        Settings.routeLookups = numbers[0];
        Settings.resetSessionFlags();

        // The saved action is taken out of Settings and becomes the current screen; with none
        // saved, the screen is cleared.
        BotTask parent = Settings.currentAction;
        Settings.currentAction = null;
        if (parent != null) {
            GameController.currentScreen = parent;
        } else {
            GameController.currentScreen = null;
        }
        GameController.switchCount += numbers[2];
    }

    @Override
    public String toString() {
        return taskName;
    }

    // Decrypts a byte array whose last two bytes hold a 16-bit checksum of the plain text.
    private static String decode(byte[] data) {
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with its position times 13 and a key byte, then another key byte
            // is subtracted, all modulo 256.
            plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Base-31 polynomial over the plain bytes, kept to 16 bits; for plain bytes 65 and 66
            // it is 65 * 31 + 66 = 2081, stored as trailing bytes 0x08 and 0x21.
            checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            // A mismatch yields an empty string instead of an exception.
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        emptyLabelMessage = decode(new byte[]{});
        searchingPrefix = decode(new byte[]{});
        searchingSuffix = decode(new byte[]{});
        timeoutPrefix = decode(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 43, 20, -6, 23, -31, 17, 75, -85,
                -50, -126, -25, 0, 123, 105, -106, 109, 77, -117, 117, 62, -75, 64, 39, -95, 127, 60, 116, 78, 49, 53,
                51});
        timeoutSuffix = decode(new byte[]{});
        limitReachedMessage = decode(new byte[]{});
        finishedMessage = decode(new byte[]{});
        taskName = decode(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 85, -72, -38, 99, -103, 31, 120, 0});
        numberData = decode(new byte[]{});
    }

    // Each constant is packed as four characters, high byte first.
    private static void initNumbers() {
        String data = numberData;
        // Characters after the last full group of four are ignored; for example, character codes
        // 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }
}
