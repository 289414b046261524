/*
 * Runs a per-instance state machine at a fixed zone/profile pair: travel there, then alternately
 * run a booking/disconnect round and a gathering step that removes matching active slots. Unlike
 * HelperUnit its state, round count and done flag are instance fields, not shared statics. The
 * round blocks inside a single tick on network replies and on disconnection, with timeouts. An
 * early return leaves the state unchanged, so the next tick retries the whole step.
 */
package game6;

public class ServerScreen extends Task {
	private final int targetX;
	private final int targetY;
	/**
	 * Selects the step run by tick; set only from constants entries.
	 */
	private int state;
	private int count;
	/**
	 * Volatile, so writes made during tick are visible to other threads reading it.
	 */
	public volatile boolean done;

	private static String description;
	private static String roundMessage;
	private static int[] constants;
	private static String constantsSource;

	static {
		// constantsSource must be decoded before initConstants parses it.
		initStrings();
		initConstants();
	}

	/**
	 * Relies on the static block having filled constants before any instance exists.
	 */
	public ServerScreen(int x, int y) {
		this.state = constants[0];
		this.count = constants[0];
		this.done = constants[0] != 0;

		super.reset();

		this.targetX = x;
		this.targetY = y;
		// Also stores the target in the inherited location fields.
		this.locX = x;
		this.locY = y;
	}

	@Override
	protected void tick() {
		if (interrupted(Unit.getInstance())) {
			complete(constants[0] != 0);
			return;
		}

		switch (state) {
		case 0:
			travelToStart();
			break;
		case 1:
			loadSession();
			break;
		case 2:
			gatherItems();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one round: request bookings, wait up to ten seconds for the reply, pause two seconds,
	 * flush, then wait up to ten seconds for the connection to drop; any disconnect or timeout
	 * before the end returns with state unchanged.
	 */
	private void loadSession() {
		if (Game.zone != targetX ? false : Game.profileId == targetY) {
			if (!Resources.connected) {
				return;
			}

			Resources.session().sessionMode = constants[0];

			// A fresh array of length constants[3] is handed to requestBookings to fill.
			Resources.bookings = new Booking[constants[3]];

			NetSender.instance().requestBookings(constants[0], Resources.bookings);
			Resources.session().requestState = constants[2];

			long startWait = System.currentTimeMillis();
			while (Resources.session().replyState != constants[2]) {
				SessionManager.sleepQuietly(100L);
				if (!Resources.connected) {
					return;
				}
				if (System.currentTimeMillis() - startWait > 10000L) {
					return;
				}
			}

			long delayStart = System.currentTimeMillis();
			while (System.currentTimeMillis() - delayStart < 2000L) {
				SessionManager.sleepQuietly(100L);
				if (!Resources.connected) {
					return;
				}
			}

			NetSender.instance().flush();
			Resources.session().requestState = constants[4];

			long disconnectStart = System.currentTimeMillis();
			while (Resources.connected) {
				SessionManager.sleepQuietly(100L);
				if (System.currentTimeMillis() - disconnectStart > 10000L) {
					break;
				}
			}

			if (Resources.connected) {
				return;
			}

			// Counted only after the connection has actually dropped; the log reads roundMessage,
			// the count, then ")".
			count += constants[2];
			GameController.log(new StringBuilder(roundMessage).append(count).append(")")
					.toString());

			// The state leaves this step only when the vibrate setting is on; otherwise the next
			// tick starts another round.
			if (SettingsStore.vibrateOn) {
				done = constants[2] != 0;
				state = constants[4];
			}

		} else {
			// Off target: fall back to the travel state.
			state = constants[0];
		}
	}

	/**
	 * Linear scan; the result comes from constants[2] on a match and from constants[0] otherwise.
	 */
	private static boolean containsId(int id, int[] ids) {
		for (int i = constants[0]; i < ids.length; i++) {
			if (ids[i] == id) {
				return constants[2] != 0;
			}
		}
		return constants[0] != 0;
	}

	private static void initStrings() {
		roundMessage = decryptString(new byte[]{92, 18, 103, -13, -22, -120, -62, -3, -98, 86, 75,
				126, -76, -25, -27, 67, 93, 82, 60, -38, -101, 20, -45, 0, -96, 82, 16});
		description = decryptString(new byte[]{});
		constantsSource = decryptString(new byte[]{24, -94, 36, -106, 69, 57, -97, 3, -105, 64,
				-96, -35, -16, 116, -60, -119, -56, 114, -44, -70, -70, -86, 10, -84, -128, -77, 53,
				75, 0, -92, -12, -50, -72, 2, -124, 114, -62, 30});
	}

	/**
	 * The trailing two bytes are a big-endian 16-bit checksum of the decoded bytes; any mismatch
	 * or decode failure returns an empty string.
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

	private void travelToStart() {
		if (Game.zone == targetX && Game.profileId == targetY) {
			state = constants[2];
		} else {
			travelTo(targetX, targetY, constants[1], constants[1]);
		}
	}

	/**
	 * Leaves the target to restart travel, or skips gathering when the zone is neither cleared nor
	 * queued, or steps toward the unit found by constants[5] while it is more than constants[6]
	 * away on either axis.
	 */
	private void gatherItems() {
		if (Game.zone != targetX ? true : Game.profileId != targetY) {
			done = constants[0] != 0;
			state = constants[0];
			return;
		}

		if (!Game.isCleared(Game.zone) && !Game.isQueued(Game.zone)) {
			done = constants[0] != 0;
			state = constants[2];
			return;
		}

		if (Resources.findUnit(constants[5]) != null
				&& (Math.abs(Resources
						.findUnit(constants[5]).posX - Unit.getInstance().posX) > constants[6]
						|| Math.abs(Resources
								.findUnit(constants[5]).posY - Unit.getInstance().posY) > constants[6])) {
			Unit.moveTo(Resources.findUnit(constants[5]).posX,
					Resources.findUnit(constants[5]).posY);
			return;
		}

		Resources.session().applyFilter(constants[7]);

		// An empty list means every active slot qualifies.
		int[] requiredIds = SettingsStore.parseScores();

		if (GameController.countFreeSlots2() > 0) {
			Booking[] slots = Unit.getInstance().activeSlots;
			for (int i = constants[0]; i < slots.length; i++) {
				Booking slot;
				// Null slots are skipped; each match is removed by its quantity with a 10 ms pause
				// between requests.
				if ((slot = slots[i]) != null && (requiredIds.length == 0
						|| containsId(slot.info.levelId, requiredIds))) {
					NetSender.instance().removeItem(slot.quantity);
					SessionManager.sleepQuietly(10L);
				}
			}
		}

		// Pauses one second, then returns to state constants[2] for the next round.
		SessionManager.sleepQuietly(1000L);
		done = constants[0] != 0;
		state = constants[2];
	}

	/**
	 * Packs every four chars into one int, the first char highest; any leftover chars past the
	 * last full group are dropped.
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
