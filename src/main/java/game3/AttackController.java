/*
 * Runs one automated action cycle for the current Unit each time update is called, as a Selection2
 * task. assign sets the item key (slot) and the phase, and records the current map and profile as
 * the destination. update checks, in order: finished, retreat when in danger, travel back to the
 * destination, a free-slot limit, and then the phase actions. The phase actions either use the
 * slot's item or set a route goal toward an entity whose typeId equals the shared static targetId.
 * The static block fills keyTable before any instance exists, so its entries act as fixed
 * constants.
 */
package game3;

public class AttackController extends Selection2 {
	
	private static String commandKey;
	private static String text;
	private static String keyString;
	private static int[] keyTable;
	private static int opaqueGuard;
	
	/**
	 * Static, so every instance shares it: findMatchingTarget compares entity typeId with it, and
	 * update passes it to setGoal.
	 */
	public static int targetId;
	/**
	 * Key passed to GameLoop.hasUnitOfType and GameLoop.findByKey to locate the item to use.
	 */
	private int slot;
	/**
	 * Chooses the update branch: it is compared with 0 and with keyTable[1].
	 */
	private int phase;
	
	static {
		// initKeyTable reads keyString, which initStrings sets, so this order is required.
		initStrings();
		initKeyTable();
		new SyncVector();
	}
	
	// Decodes the bytes with the key table; the last two bytes hold a 16-bit checksum.
	private static String decodeText(byte[] src) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// n leaves out the two trailing checksum bytes.
		int n = src.length - 2;
		byte[] b = new byte[n];
		byte[] acc = new byte[] {};
		for (int i = 0; i < n; i++) {
			b[i] = (byte) ((src[i] & 0xFF) ^ (i * 13 & 255) ^ (acc[i * 7 + 3 & 15] & 0xFF) - (acc[i & 15] & 0xFF) & 0xFF);
		}
		int q = 0;
		for (int i = 0; i < n; i++) {
			// Rolling 16-bit hash; for example, payload bytes 1, 2 give 1*31+2 = 33.
			q = (q * 31 + (b[i] & 0xFF)) & 0xFFFF;
		}
		// The checksum is stored big-endian: the high byte comes first.
		int expect = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
		// A checksum mismatch returns an empty string instead of throwing.
		if (q != expect) return "";
		try { return new String(b, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
	}
	
	@Override
	protected void update() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// A finished task calls finish only when autoEnabled is set; otherwise it does nothing.
		if (isFinished(Unit.getInstance())) {
			if (Unit.autoEnabled) {
				finish(keyTable[0] != 0);
			}
		} else {
			// Retreat takes priority over every other step and ends this update.
			if (Unit.getInstance().inDanger && Unit.retreatEnabled) {
				retreat();
				return;
			}
			// Being on another map or profile than the snapshot from assign sends the unit back
			// first, and nothing else runs in this update.
			if ((targetMap != Config7.mapId) || (targetProfile != Config7.profileId)) {
				travelTo(targetMap, targetProfile, keyTable[3], keyTable[3]);
			} else {
				// At or below keyTable[2] free slots no item is used; it pulses restricted
				// equipped items, waits 200 ms, and returns.
				if (GameLoop.countFreeSlots() <= keyTable[2]) {
					if (hasReadyUnit()) {
						pulseUnits();
						AppMain.sleepQuietly(200L);
					}
					return;
				}
				if (phase == 0) {
					if (GameLoop.hasUnitOfType(slot)) {
						// The item is used only while no matching entity exists; once one exists,
						// a route goal toward targetId is set instead.
						if (findMatchingTarget() == null) {
							PacketSender.getInstance().sendItemUse(GameLoop.findByKey(slot).slotIndex);
							AppMain.sleepQuietly(300L);
						} else
							setGoal(targetId, routeOptions(Unit.debugMode2, Unit.routeStrict, Unit.routeFallback));
					} else {
						// A missing slot item logs commandKey and clears GameLoop.currentScreen.
						GameLoop.logMessage(commandKey);
						GameLoop.currentScreen = null;
					}
				}
				// This is a separate if, not an else, so when keyTable[1] is 0 both phase blocks
				// run in one update.
				if (phase == keyTable[1])
					if (GameLoop.hasUnitOfType(slot)) {
						PacketSender.getInstance().sendItemUse(GameLoop.findByKey(slot).slotIndex);
						AppMain.sleepQuietly(25L);
					} else {
						GameLoop.logMessage(commandKey);
						GameLoop.currentScreen = null;
					}
			}
		}
	}
	
	@Override
	public String toString() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return text;
	}
	
	// Packs every four characters of keyString into one int.
	private static void initKeyTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String s = keyString;
		int len = s.length() / 4;
		keyTable = new int[len];
		for (int k = 0; k < len; k++) {
			keyTable[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16
					| s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
		}
	}
	
	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		commandKey = decodeText(new byte[] {});
		text = decodeText(new byte[] {});
		keyString = decodeText(new byte[] {});
	}
	
	public void assign(int op, int retries) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// reset runs before the fields are set, so the values assigned here are the last writes.
		super.reset();
		slot = op;
		targetMap = Config7.mapId;
		targetProfile = Config7.profileId;
		phase = retries;
	}
	
	boolean hasReadyUnit() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		Unit best = Unit.getInstance();
		// The scan starts at index keyTable[0] and skips null entries.
		for (int i = keyTable[0]; i < best.equipped.length; i++) {
			Task tile;
			if ((tile = best.equipped[i]) != null && !tile.changed && TileRules.isRestrictedType(tile.progress.kind)) {
				// Returns on the first unchanged item whose progress kind TileRules treats as
				// restricted.
				return keyTable[1] != 0;
			}
		}
		return keyTable[0] != 0;
	}
	
	void pulseUnits() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		Unit best = Unit.getInstance();
		for (int i = keyTable[0]; i < best.equipped.length; i++) {
			Task tile;
			// Uses the same filter as hasReadyUnit, and waits 50 ms only after an activation that
			// succeeds.
			if (((tile = best.equipped[i]) != null) && !tile.changed && TileRules.isRestrictedType(tile.progress.kind) && SelectionState.activate(tile.slotIndex, tile)) {
				AppMain.sleepQuietly(50L);
			}
		}
	}
	
	private static Sprite2 findMatchingTarget() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		Sprite2 u2 = null;
		// The loop keeps overwriting u2, so it returns the last matching entity, not the first;
		// every element is cast to Sprite2.
		for (int i = keyTable[0]; i < World.entities.size(); i++) {
			Sprite2 nu;
			if ((nu = (Sprite2) World.entities.elementAt(i)).state != 0 && nu.state != keyTable[1] && nu.typeId == targetId) {
				u2 = nu;
			}
		}
		return u2;
	}
}
