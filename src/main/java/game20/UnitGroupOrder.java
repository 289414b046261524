/*
 * Hands inventory entries to a named target unit. It scrolls toward the target, sends the target's
 * cooldown2, and when a dialog opens selects up to intT[3] matching entries, sends their ids and
 * waits for the dialog to close. groupId chooses between all entries (intT[0]) and one category.
 * canGroup decides whether outcomes are recorded in Settings through sendOrder and whether the
 * task waits up to 15 s for confirmation. update blocks its thread in sleep loops while waiting.
 */
package game20;

public class UnitGroupOrder extends BaseTask {
	private static String groupPrefix;
	private static String allPrefix;
	private static String closedMessage;
	private static String lateMessage;
	private static String finishMessage;
	private static String failMessage;
	private static int[] intT;
	static {
		closedMessage = sD(new byte[] {});
		lateMessage = sD(new byte[] {});
		finishMessage = sD(new byte[] {});
		failMessage = sD(new byte[] {});
		allPrefix = sD(new byte[] {});
		groupPrefix = sD(new byte[] {});
		intT = buildIntArray(sD(new byte[] {}));
	}

	// Unpacks the string into ints, four chars per value.
  	private static int[] buildIntArray(String str) {
		int len = str.length();
        len /= 4;
        intT = new int[len];
        int pos = 0;
        for (int i = 0; i < len; i++) {
            intT[i] = buildInt(str, pos);
            pos += 4;
        }
        return intT;
	}
  	
	private static int buildInt(String str, int start) {
		return (str.charAt(start) << 24) | (str.charAt(start + 1) << 16)
				| (str.charAt(start + 2) << 8) | str.charAt(start + 3);
	}

	// Decodes an encoded string; returns "" when the trailing checksum does not match.
	private static String sD(byte[] b) {
		int len = b.length - 2;
		byte[] realArray = new byte[len];
		byte[] secret = new byte[] {};
		for (int z = 0; z < len; ++z) {
			realArray[z] = (byte) (((b[z] & 255 ^ z * 13 & 255 ^ secret[z * 7 + 3 & 15] & 255) - (secret[z & 15] & 255)) & 255);
		}
		int checksum = 0;
		for (int z = 0; z < len; ++z) {
			checksum = checksum * 31 + (realArray[z] & 255) & 65535;
		}
		int storedChecksum = ((b[len] & 255) << 8) | (b[len + 1] & 255);
		if (checksum != storedChecksum) {
			return "";
		}
		try {
			return new String(realArray, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private String targetName;
	private int groupId;
	/**
	 * Limits cooldown2 requests to one per 500 ms.
	 */
	private long lastCommandTime;
	/**
	 * Stays 0 until an order completes, then holds the completion time, which is checked before
	 * the next request.
	 */
	private long retryDeadline = 0L;

	public UnitGroupOrder(String targetName) {
		super.reset();
		this.targetName = targetName;
		// intT[0] marks the all-entries mode used by toString, findUnits and the counters.
		groupId = intT[0];
	}

	public UnitGroupOrder(String targetName, int groupId) {
		super.reset();
		this.targetName = targetName;
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return (groupId == intT[0]) ? allPrefix + targetName
				: groupPrefix + groupId + "/" + targetName;
	}

	@Override
	protected void update() {
		boolean canGroup = canGroup();
		// In all-entries mode this is 1 or 0; in category mode it is intT[2] or intT[1]. A nonzero
		// value means matching entries exist.
		int hasUnits = (groupId == intT[0]) ? (hasLiveUnits() ? 1 : 0)
				: countUnitsOfType(groupId) > 0 ? intT[2] : intT[1];
		if (shouldAbort(Unit.getInstance())) {
			finish((intT[1] != 0));
		} else {
			if (hasUnits != 0) {
				Unit targetUnit;
				Message[] selection = new Message[intT[3]];
				boolean tmp;

				if ((targetUnit = SessionManager.findByKey(targetName)) != null) {
					// A target farther than intT[4] on either axis is scrolled toward; otherwise a
					// request is sent, subject to both timers.
					if (Math.abs(targetUnit.posX - Unit.getInstance().posX) > intT[4]
							|| Math.abs(targetUnit.posY - Unit.getInstance().posY) > intT[4]) {
						Unit.tryScroll(targetUnit.posX, targetUnit.posY);
					} else if ((System.currentTimeMillis() - lastCommandTime) >= 500
							&& (retryDeadline == 0 || (System.currentTimeMillis() - retryDeadline) >= 0)) {
						ServerRequests.getInstance().sendIntToAlly(targetUnit.cooldown2);
						lastCommandTime = System.currentTimeMillis();
					}
				}

				if (GameState.dialogOpen) {
					int totalAvailable = groupId == intT[0] ? countAllUnits() : countUnitsOfType(groupId);
					// The limit is the smaller of the available count and intT[3], so findUnits
					// never writes past its result array.
					int limit = totalAvailable < intT[3] ? totalAvailable : intT[3];

					GameState.current().selectMode = intT[1];
					selection = findUnits(limit, groupId);

					int sentCount = countUnits(selection);

					if (sentCount > 0) {
						GameState.pendingItems = selection;
						ServerRequests.getInstance().sendUnitIds(intT[1], GameState.pendingItems);

						GameState.current().waitState = intT[2];
						long startTime = System.currentTimeMillis();
						// Polls every 100 ms for up to 300 ms. An early close is recorded with
						// closedMessage and returns before any inventory slot is cleared.
						do {
							if ((System.currentTimeMillis() - startTime) >= 300) {
								break;
							}

							SessionManager.sleepSafely(100);
							tmp = GameState.dialogOpen;
							if (!tmp) {
								if (canGroup)
									sendGroupOrder(closedMessage, sentCount, (intT[1] != 0));
								return;
							}
						} while (true);
						ServerRequests.getInstance().requestRefreshQ();
						GameState.current().waitState = intT[2];
						
						if (!canGroup) {
							// Without canGroup, slots are cleared at once, using each sent entry's
							// groupId as the inventory index.
							for (int i = intT[1]; i < intT[3]; i++) {
								if (selection[i] != null) {
									int tmpGroup = selection[i].groupId;
									Unit.getInstance().inventory[tmpGroup] = null;
								}
							}
						}
						
						if (canGroup) {

							startTime = System.currentTimeMillis();
							// Polls every 200 ms for up to 15 s.
							do {
								if (!GameState.dialogOpen || ((System.currentTimeMillis() - startTime) >= 15000)) {
									break;
								}
								SessionManager.sleepSafely(200);
							} while (true);

							// If the dialog is still open, lateMessage is recorded and the
							// inventory is left untouched.
							if (GameState.dialogOpen) {
								sendGroupOrder(lateMessage, sentCount, (intT[2] != 0));
								return;
							}
							
							for (int i = intT[1]; i < intT[3]; i++) {
								if (selection[i] != null) {
									int tmpGroup = selection[i].groupId;
									Unit.getInstance().inventory[tmpGroup] = null;
								}
							}
							
							sendOrder((intT[2] != 0), finishMessage, sentCount);
							retryDeadline = System.currentTimeMillis();

						} else {

							// This wait has no time limit and ends only when the dialog closes.
							do {
								if (!GameState.dialogOpen)
									break;
								SessionManager.sleepSafely(200);
							} while (true);

						}

					} else if (canGroup) {
						GameController.currentScreen = null;
					}

				}

			} else {
				// Reached when no matching entries exist; it logs and leaves the screen.
				GameController.log(failMessage);
				GameController.currentScreen = null;
			}
		}
	}

	/**
	 * Fills the result from index intT[1] in inventory order, skipping null and modified entries,
	 * until maxCount is used up.
	 */
	public Message[] findUnits(int maxCount, int groupId) {
		Message[] inv = Unit.getInstance().inventory;
		Message[] result = new Message[intT[3]];
		int counter = intT[1];
		for (int i = intT[1]; i < inv.length; i++) {
			if (inv[i] != null && !inv[i].modified && maxCount > 0) {
				if (groupId == intT[0] || inv[i].info.category == groupId) {
					result[counter++] = inv[i];
					maxCount--;
				}
			}
		}
		return result;
	}

	private int countUnits(Message[] inv) {
		int count = intT[1];
		if (inv == null)
			return intT[1];
		for (int i = intT[1]; i < inv.length; i++) {
			if (inv[i] != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Does nothing unless canGroup holds. A true clearTarget resets lockState; otherwise lockState
	 * grows by intT[2] and a positive pending shrinks by the same step.
	 */
	private void sendOrder(boolean clearTarget, String message, int count) {
		if (!canGroup())
			return;

		Settings.lastError = groupId;
		Settings.lockCount = count;

		if (clearTarget) {
			Settings.lockState = intT[1];
		} else {
			Settings.lockState += intT[2];
			if (Settings.pending > 0)
				Settings.pending -= intT[2];
		}
	}

	/**
	 * The dialog is closed only when asked and still open, but currentScreen is always cleared.
	 */
	private void sendGroupOrder(String message, int count, boolean closeForms) {
		sendOrder((intT[1] != 0), message, count);
		if (closeForms && GameState.dialogOpen) {
			GameState.current().closeDialog();
		}
		GameController.currentScreen = null;
	}
	
	private boolean hasLiveUnits() {
		Message[] inv = Unit.getInstance().inventory;
		for (int i = intT[1]; i < inv.length; i++) {
			if (inv[i] == null || inv[i].modified)
				continue;
			return (intT[2] != 0);
		}
		return (intT[1] != 0);
	}

	/**
	 * Stackable entries add their rank, so one stack of 5 counts as 5, while other entries count
	 * as 1.
	 */
	private int countUnitsOfType(int type) {
		Message[] inv = Unit.getInstance().inventory;
		int count = intT[1];
		for (int i = intT[1]; i < inv.length; i++) {
			Message b = inv[i];
			if (b == null || b.modified || b.info.category != type)
				continue;
			if (b.info.stackable) {
				count += b.rank;
			} else {
				count++;
			}
		}
		return count;
	}

	private int countAllUnits() {
		Message[] inv = Unit.getInstance().inventory;
		int count = intT[1];
		for (int i = intT[1]; i < inv.length; i++) {
			if (inv[i] == null || inv[i].modified)
				continue;
			count++;
		}
		return count;
	}

	private boolean canGroup() {
		// The ternary binds last, so the test is (not under a CollectTask, or all-entries mode)
		// and the result is intT[1] != 0 when true and intT[2] != 0 otherwise.
		return !(this.parent instanceof CollectTask) || groupId == intT[0]
				? (intT[1] != 0) : (intT[2] != 0);
	}

}
