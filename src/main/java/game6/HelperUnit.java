/*
 * Drives a multi-phase errand: travel to a zone/profile pair, queue attack tasks for each listed
 * id, walk to a named unit, then queue collect tasks for the ids whose NPC is present. The phase,
 * the index into the id list, the search counter and the timeout clock all live in static
 * SettingsStore fields, so progress is shared by every instance and survives re-creation. Each
 * tick runs one step of the current phase and may switch phase; finish resets that shared state
 * and hands control back to the saved screen.
 */
package game6;

public class HelperUnit extends Task {
	/**
	 * Compared with Game.zone and Game.profileId respectively to decide arrival.
	 */
	private final int targetX;
	private final int targetY;
	private final String targetName;
	/**
	 * Ids walked in order by the shared SettingsStore.retryDelay cursor in both the attack and
	 * collect phases.
	 */
	private final int[] itemIds;

	private static String noTargetMessage;
	private static String searchingPrefix;
	private static String searchingSuffix;
	private static String timeoutPrefix;
	private static String timeoutSuffix;
	private static String doneMessage;
	private static String idleMessage;
	private static String description;
	private static String constantsSource;
	/**
	 * Filled once by initConstants; every phase number, step and limit below is read from here by
	 * index.
	 */
	private static int[] constants;

	public HelperUnit(int x, int y, String name, int[] ids) {
		super.reset();

		this.targetX = x;
		this.targetY = y;
		this.targetName = name;
		// A null list becomes a fresh array of length constants[0], so later loops never see null.
		this.itemIds = ids == null ? new int[constants[0]] : ids;

		// Shared state is seeded only while netPhase is negative; otherwise a new instance carries
		// on from the phase already recorded.
		if (SettingsStore.netPhase < 0) {
			SettingsStore.netPhase = constants[0];
			SettingsStore.retryDelay = constants[0];
			SettingsStore.lastTickMs = System.currentTimeMillis();
			SettingsStore.loadStep = constants[0];
			SettingsStore.resetCounters();
		}
	}

	static {
		// initStrings must run first because initConstants parses constantsSource, which
		// initStrings sets.
		initStrings();
		initConstants();
	}

	private void walkToTarget() {
		// loadStep is only zero before the first failed search, so the two-minute timeout is
		// measured from the start of searching.
		if (SettingsStore.loadStep == 0) {
			SettingsStore.lastTickMs = System.currentTimeMillis();
		}

		if (targetName != null && targetName.trim().length() != 0) {
			Unit target;
			if ((target = SessionManager.findByName(targetName)) == null) {
				// loadStep grows by constants[2] per miss; the search message is logged only when
				// it lands on constants[2] modulo constants[5], not on every retry.
				if ((SettingsStore.loadStep += constants[2]) % constants[5] == constants[2]) {
					GameController.log(new StringBuilder(searchingPrefix).append(targetName).append(searchingSuffix).toString());
				}
				// Gives up after 120000 ms (two minutes) without finding the unit and moves to
				// phase constants[4].
				if (System.currentTimeMillis() - SettingsStore.lastTickMs > 120000L) {
					GameController.log(new StringBuilder(timeoutPrefix).append(targetName).append(timeoutSuffix).toString());
					SettingsStore.netPhase = constants[4];
					return;
				}
				// Not found yet: wait two seconds and retry on the next tick.
				SessionManager.sleepQuietly(2000L);
				return;
			}

			// Arrival is a square test: both axis gaps must be within constants[6], e.g. gaps of 2
			// and 1 pass when the limit is 2.
			if (Math.abs(target.posX - Unit.getInstance().posX) <= constants[6] &&
					Math.abs(target.posY - Unit.getInstance().posY) <= constants[6]) {
				SettingsStore.netPhase = constants[7];
				SettingsStore.retryDelay = constants[0];
				return;
			}

			// Only one move is issued per tick, followed by a short pause.
			Unit.moveTo(target.posX, target.posY);
			SessionManager.sleepQuietly(300L);
		} else {
			// A null or blank name cannot be searched, so the phase ends at once.
			GameController.log(noTargetMessage);
			SettingsStore.netPhase = constants[4];
		}
	}

	@Override
	protected void tick() {
		// An interrupted unit ends the task instead of running any phase.
		if (interrupted(Unit.getInstance())) {
			complete(constants[0] != 0);
			return;
		}

		switch (SettingsStore.netPhase) {
		case 0:
			travelToStart();
			break;
		case 1:
			attackItems();
			break;
		case 2:
			walkToTarget();
			break;
		case 3:
			collectItems();
			break;
		default:
			finish();
		}
	}

	private void collectItems() {
		// Once pollCount reaches constants[3], collection stops and the run finishes.
		if (SettingsStore.pollCount >= constants[3]) {
			SettingsStore.netPhase = constants[4];
			finish();
			return;
		}

		while (SettingsStore.retryDelay < itemIds.length) {
			int itemId = itemIds[SettingsStore.retryDelay];
			int i = SettingsStore.retryDelay;
			// The cursor advances before the check, so the next call resumes after the id just
			// queued instead of queueing it again.
			SettingsStore.retryDelay += constants[2];

			if (GameController.hasNpc(itemId)) {
				GameController.addUnit(new CollectTask2(targetName, itemId));
				return;
			}
		}

		// No remaining id had an NPC, so the phase ends.
		SettingsStore.netPhase = constants[4];
	}

	private void travelToStart() {
		if (Game.zone == targetX && Game.profileId == targetY) {
			SettingsStore.netPhase = constants[2];
			SettingsStore.retryDelay = constants[0];
		} else {
			// Not there yet: delegates movement to the inherited travelTo.
			travelTo(targetX, targetY, constants[1], constants[1]);
		}
	}

	/**
	 * The last two bytes hold a big-endian 16-bit checksum of the decoded body; a mismatch or a
	 * UTF-8 failure yields an empty string.
	 */
	private static String decryptString(byte[] data) {
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			result[i] = (byte) ((data[i] & 255 ^ (i * 13) & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash kept to 16 bits; for body bytes 65,66 it gives 65, then 65*31+66=2081,
			// so the trailer must be 0x08,0x21.
			checksum = checksum * 31 + (result[i] & 255) & 65535;
		}

		if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public String toString() {
		return description;
	}

	/**
	 * Logs the done or idle message depending on whether pollCount reached constants[3], then
	 * resets all shared progress.
	 */
	private void finish() {
		if (SettingsStore.pollCount >= constants[3]) {
			GameController.log(doneMessage);
		} else {
			GameController.log(idleMessage);
		}

		SettingsStore.netPhase = constants[1];
		SettingsStore.retryDelay = constants[0];
		SettingsStore.loadStep = constants[0];
		SettingsStore.resetCounters();

		// The saved screen is taken and cleared in one step, so it is handed back only once.
		Task savedScreen = SettingsStore.currentScreen;
		SettingsStore.currentScreen = null;

		if (savedScreen != null) {
			GameController.currentScreen2 = savedScreen;
		} else {
			GameController.currentScreen2 = null;
		}

		// Counts each finished run.
		GameController.completedCount += constants[2];
	}

	/**
	 * Queues one AttackTask2 per tick for the id under the cursor, moving to phase constants[3]
	 * when the list is empty, the zone is neither cleared nor queued, or every id has been queued.
	 */
	private void attackItems() {
		if (itemIds.length == 0) {
			SettingsStore.netPhase = constants[3];
			return;
		}

		if (!Game.isCleared(Game.zone) && !Game.isQueued(Game.zone)) {
			SettingsStore.netPhase = constants[3];
			return;
		}

		if (SettingsStore.retryDelay < itemIds.length) {
			int mapIdx = itemIds[SettingsStore.retryDelay];
			int i = SettingsStore.retryDelay;
			SettingsStore.retryDelay += constants[2];

			GameController.addUnit(new AttackTask2(mapIdx));
		} else {
			SettingsStore.netPhase = constants[3];
			// Resets the cursor so the collect phase scans the list from its start.
			SettingsStore.retryDelay = constants[0];
		}
	}

	private static void initStrings() {
		noTargetMessage = decryptString(new byte[]{});
		searchingPrefix = decryptString(new byte[]{});
		searchingSuffix = decryptString(new byte[]{});
		timeoutPrefix = decryptString(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 43, 20,
				-6, 23, -31, 17, 75, -85, -50, -126, -25, 0, 123, 105, -106, 109, 77, -117, 117,
				62, -75, 64, 39, -95, 127, 60, 116, 78, 49, 53, 51});
		timeoutSuffix = decryptString(new byte[]{});
		doneMessage = decryptString(new byte[]{});
		idleMessage = decryptString(new byte[]{});
		description = decryptString(new byte[]{127, 87, 35, -92, -47, 54, 117, 19, 85, -72, -38,
				99, -103, 31, 120, 0});
		constantsSource = decryptString(new byte[]{});
	}

	/**
	 * Packs each run of four chars into one int, the first char in the top byte; chars that do not
	 * fill a final group of four are ignored.
	 */
	private static void initConstants() {
		String data = constantsSource;
		int count = data.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
					| data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
		}
	}
}
