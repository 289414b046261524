/*
 * A Selection2 task that sends the unit back to a position recorded earlier. captureState resets
 * the task and records the current map, profile and the unit's posX/posY. update finishes when
 * done. Otherwise it travels back if the map or profile changed while autoEnabled is set, or else
 * sets goal and mode from keyTable[1]. pickRoute always returns a point at the unit's own
 * position, and calls prepareRoute first only in debug mode with a non-empty cache list for the
 * current map.
 */
package game3;

public class Navigator extends Selection2 {
	
	private static String label;
	private static String keyString;
	private static int[] keyTable;
	private static int opaqueGuard;
	
	static {
		// initKeyTable reads keyString, so initStrings must run first.
		initStrings();
		initKeyTable();
	}
	
	@Override
	public final String toString() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return label;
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
	
	@Override
	protected final Sprite2 pickRoute(Unit unit, int targetX, int targetY, Unit self, boolean includeUnreachable) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Both branches return the same point; the only difference is the prepareRoute call in
		// debug mode.
		if (GameLoop.debugMode && GameLoop.cacheLists[Config7.mapId].size() > 0) {
			prepareRoute(targetY, includeUnreachable);
			return Selection2.pointAt(unit.posX, unit.posY);
		} else {
			return Selection2.pointAt(unit.posX, unit.posY);
		}
	}
	
	public final void captureState() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// reset runs first, so the snapshot assigned below is the last write.
		super.reset();
		targetMap = Config7.mapId;
		targetProfile = Config7.profileId;
		targetX = Unit.getInstance().posX;
		targetY = Unit.getInstance().posY;
	}
	
	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		label = decodeText(new byte[] {});
		keyString = decodeText(new byte[] {});
	}
	
	// Decodes the bytes with the key table; the last two bytes hold a 16-bit checksum.
	private static String decodeText(byte[] src) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int n = src.length - 2;
		byte[] b = new byte[n];
		byte[] acc = new byte[] {};
		for (int i = 0; i < n; i++) {
			b[i] = (byte) ((src[i] & 0xFF) ^ (i * 13 & 255) ^ (acc[i * 7 + 3 & 15] & 0xFF) - (acc[i & 15] & 0xFF) & 0xFF);
		}
		int q = 0;
		for (int i = 0; i < n; i++) {
			q = (q * 31 + (b[i] & 0xFF)) & 0xFFFF;
		}
		int expect = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
		if (q != expect) return "";
		try { return new String(b, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
	}
	
	@Override
	public final void update() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (isFinished(Unit.getInstance())) {
			if (Unit.autoEnabled) {
				finish(keyTable[0] != 0);
			}
		} else {
			// Travel happens only with autoEnabled set; without it, update goes straight to
			// setGoal even on another map.
			if (Unit.autoEnabled && (targetMap != Config7.mapId || targetProfile != Config7.profileId)) {
				travelTo(targetMap, targetProfile, targetX, targetY);
				return;
			}
			// The goal and the mode are both set from keyTable[1] on every update that is not
			// finished and not travelling.
			setGoal(keyTable[1], routeOptions(Unit.debugMode2, Unit.routeStrict, Unit.routeFallback));
			setMode(keyTable[1]);
		}
	}
}
