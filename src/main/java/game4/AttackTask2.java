/*
 * Runs one step of an automated attack routine on each execute call. It flees when the player unit
 * is threatened and travels back when on another map or zone. On the saved spot it attacks units
 * in range; otherwise it records or walks back to that spot. The spot lives in the shared static
 * fields Layout.marginSize and Layout.lineSpacing, which prepare copies into the inherited target
 * fields together with map and zone. Display strings and an int table are built once in the static
 * initializer, before any instance exists.
 */
package game4;

/**
 * Attacks all eligible units within range of the saved position.
 */
public class AttackTask2 extends BotTask {
	private static String S_NAME;
	private static String S_NUMBERS;
	private static int[] numberPool;
	static {
	    // initStrings has to run first because initNumbers reads S_NUMBERS, which initStrings
	    // fills.
	    initStrings();
	    initNumbers();
	}

	/**
	 * Clears the task through reset and then snapshots the current Layout values, so execute
	 * compares against the destination that was saved when prepare was last called.
	 */
	public void prepare() {
		reset();
		targetMap = Layout.cellSize;
		targetZone = Layout.columnCount;
		targetX = Layout.marginSize;
		targetY = Layout.lineSpacing;
	}

	@Override
	public String toString() {
		return S_NAME;
	}

	@Override
    protected void execute() {
        if (isThreatened(Unit.getInstance())) {
            flee(numberPool[0] != 0);
            return;
        }

        // return to the start map first
        if (MapInfo.mapId != targetMap || MapInfo.zoneId != targetZone) {
            moveTo(targetMap, targetZone, numberPool[1], numberPool[1]);
            return;
        }
        // Attacks only when both coordinates match the saved spot exactly; being off by one cell
        // falls through to one of the two branches below.
        if (Unit.getInstance().posX == Layout.marginSize && Unit.getInstance().posY == Layout.lineSpacing) {
            attackNearby();
            GameController.maybeSync();
        } else if (Layout.marginSize == numberPool[1]
                || Layout.lineSpacing == numberPool[1]) {
            Layout.marginSize = Unit.getInstance().posX;
            Layout.lineSpacing = Unit.getInstance().posY;
            SessionManager.sleepQuietly(500L);
        } else {
            Unit.tryScrollTo(Layout.marginSize, Layout.lineSpacing);
            SessionManager.sleepQuietly(500L);
        }
    }

    private static final long ATTACK_INTERVAL_MS = 300L;
    /**
     * Static, so the 300 ms throttle is shared by every AttackTask2 instance and not per task.
     */
    private static long lastAttackTime = 0;

    private void attackNearby() {
        // If the last attack was at t=1000, a call at 1250 (gap 250) returns, while a call at 1300
        // (gap 300) goes ahead.
        if (System.currentTimeMillis() - lastAttackTime < ATTACK_INTERVAL_MS) {
            return;
        }
        // Without options the cap on targets falls back to numberPool[0].
        int limit = options != null ? options.targetLimit : numberPool[0];

        Unit player = Unit.getInstance();
        SynchronizedVector targets = new SynchronizedVector();
        // The scan stops as soon as limit targets are collected, so units later in World.units are
        // not considered in that round.
        for (int i = numberPool[2]; i < World.units.size() && targets.size() < limit; i++) {
            Unit u = (Unit) World.units.elementAt(i);
            // Any unit whose axisX equals the player's is skipped, as well as null entries.
            if (u == null || u.axisX == player.axisX) {
                continue;
            }
            if (u.health <= 0) continue;
            if (u.mode == numberPool[3]) continue;
            if (u.mode == numberPool[4]) continue;
            if (u.mode == numberPool[5]) continue;

            if (u.side != numberPool[6]) continue;
            // range check
            if (Math.abs(player.posX - u.posX) > numberPool[7]
                    || Math.abs(player.posY - u.posY) > numberPool[7]) continue;

            // skip listed players
            if (GameController.isPlayerPresent(u.label)
                    || PrefsListMenu.contains(u.label)) {
                continue;
            }
            targets.addElement(u);
        }

        // The timestamp moves only when something was sent, so a scan that finds no target leaves
        // the throttle open and the next call scans again.
        if (targets.size() > 0) {
            NetworkClient.getInstance().sendSelection(
                    new SynchronizedVector(), targets, numberPool[8]);
            lastAttackTime = System.currentTimeMillis();
        }
    }

	// Decodes an embedded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decode(byte[] data) {
	    int len = data.length - 2;
	    byte[] out = new byte[len];
	    byte[] key = {};
	    for (int i = 0; i < len; i++) {
	        out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
	                & 0xff);
	    }
	    // Builds a 16-bit rolling hash of the decoded bytes and compares it with the two trailing
	    // bytes read big-endian.
	    int hash = 0;
	    for (int i = 0; i < len; i++) {
	        hash = hash * 31 + (out[i] & 0xff) & 0xffff;
	    }
	    if (hash != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) {
	        return "";
	    }
	    try {
	        return new String(out, 0, len, "UTF-8");
	    } catch (Exception e) {
	        return "";
	    }
	}
	private static void initStrings() {
	    S_NAME = decode(new byte[]{});
	    S_NUMBERS = decode(new byte[]{});
	}
	// Unpacks four chars per int into the number pool.
	private static void initNumbers() {
	    String s = S_NUMBERS;
	    // Characters past the last full group of four are ignored; for example, 10 characters give
	    // 2 ints.
	    int count = s.length() / 4;
	    numberPool = new int[count];
	    for (int i = 0; i < count; i++) {
	        numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
	                | s.charAt(i * 4 + 3);
	    }
	}
}
