package game5;

/**
 * The activation check: the game goes on only with a key the activation server accepts
 * (SearchScheduler asks for it, GameLoop.isListed checks it, AppLauncher.startGame goes on).
 * No copy holds the class; it is written from its callers. The activation server cannot be had:
 * its stand-in refuses every key, so the key is asked for again and again.
 */
public final class SessionGuard {

    private static String activeKey;

    private static volatile long promptAt;

    private SessionGuard() {
    }

    // the main scene is up: a stored key is checked again, else the key is asked for
    public static void verify() {
        activeKey = null;
        final String stored = SettingsStore3.loadData();
        if (stored == null) {
            promptAt = System.currentTimeMillis();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                if (GameLoop.isListed(stored)) {
                    recordQuery(stored);
                    AppLauncher.startGame();
                } else {
                    promptAt = System.currentTimeMillis();
                }
            }
        }).start();
    }

    // each frame of the main loop: asks for the key when it is due
    public static void tick() {
        if (activeKey == null && promptAt > 0L && System.currentTimeMillis() >= promptAt
                && MainCanvas.currentDialog == null) {
            promptAt = 0L;
            SearchScheduler.sendRequest();
        }
    }

    public static void clearSession() {
        activeKey = null;
        SettingsStore3.clearSave();
        promptAt = System.currentTimeMillis();
    }

    public static void recordQuery(String key) {
        activeKey = key;
        promptAt = 0L;
    }
}
