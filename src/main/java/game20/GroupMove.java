/*
 * Runs a task that, once on the configured map and zone, scrolls toward a position saved in
 * SettingsForm8 and, while standing exactly on it, sends a selection of nearby units that pass a
 * set of filters. configure copies the saved map, zone and coordinates into inherited fields, and
 * update runs each tick to abort, travel, scroll or order. Text and numeric constants are decoded
 * by the static initialisers at class load, title first and then intT. lastOrderTime is static, so
 * the 300 ms throttle is shared by every instance.
 */
package game20;

public class GroupMove extends BaseTask {
	private static String title;
	static {title = sD(new byte[] {});}
	private static int[] intT;
	static {intT = buildIntArray(sD(new byte[] {}));}
	
	private static long lastOrderTime;

	/**
	 * Must be called before the task runs; reset comes first so the fields set below are not
	 * cleared afterwards.
	 */
	public void configure() {
		super.reset();
		mapId = SettingsForm8.savedMapId;
		zoneId = SettingsForm8.savedZoneId;
		targetX = SettingsForm8.speed;
		targetY = SettingsForm8.count;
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
  	
	/**
	 * Characters are ORed after shifts of 24, 16, 8 and 0, so chars 0,0,1,2 give 258.
	 */
	private static int buildInt(String str, int start) {
		return (str.charAt(start) << 24) | (str.charAt(start + 1) << 16)
				| (str.charAt(start + 2) << 8) | str.charAt(start + 3);
	}
	
	// Decodes an encoded string; returns "" when the trailing checksum does not match.
	private static String sD(byte[] b) {
		int n = b.length - 2;
		byte[] r = new byte[n];
		byte[] key = new byte[] {};
		// Each byte is XORed with i*13 and one key byte, then another key byte is subtracted
		// modulo 256.
		for (int i = 0; i < n; i++)
			r[i] = (byte) (((b[i] & 0xFF ^ i * 0x0D & 0xFF ^ key[i * 0x07 + 3 & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF)) & 0xFF);
		int c = 0;
		for (int i = 0; i < n; i++)
			c = c * 0x1F + (r[i] & 0xFF) & 0xFFFF;
		int d = ((b[n] & 0xFF) << 8) | (b[n + 1] & 0xFF);
		if (c != d)
			return "";
		try {
			return new String(r, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
	@Override
	public String toString() {
		return title;
	}
	
	@Override
	protected void update() {
		// The abort check runs before any movement, so an aborted task never scrolls or orders
		// again.
		if (shouldAbort(Unit.getInstance())) {
			finish(intT[0] != 0);
			return;
		}
		if (Level2.currentMapId == mapId && Level2.currentZoneId == zoneId) {
			// Compares against the live SettingsForm8 values, not targetX/targetY, so edits made
			// after configure take effect.
			if (Unit.getInstance().posX == SettingsForm8.speed &&
					Unit.getInstance().posY == SettingsForm8.count) {
				sendNearbyGroup();
				GameController.periodicRefresh();
				return;
			}
			// If either coordinate equals the second unpacked value, the saved position becomes
			// the current one, so the exact-match branch fires on the next tick.
			if (SettingsForm8.speed != intT[1] && SettingsForm8.count != intT[1]) {
				Unit.tryScroll(SettingsForm8.speed, SettingsForm8.count);
			} else {
				SettingsForm8.speed = Unit.getInstance().posX;
				SettingsForm8.count = Unit.getInstance().posY;
			}
			SessionManager.sleepSafely(500);
			return;
		} else {
			// Outside the target zone, it travels there using the second unpacked value for both
			// coordinates.
			travelTo(mapId, zoneId, intT[1], intT[1]);
		}
	}
	
	private void sendNearbyGroup() {
		if (System.currentTimeMillis() - lastOrderTime < 300)
			return;
		// Without options, the cap falls back to the first unpacked value.
		int maxSize = (options != null) ? options.maxUnits : intT[0];
		GuardedVector newList = new GuardedVector();
		Unit self = Unit.getInstance();
		int tmp = intT[2];
		// The scan starts at index intT[2] and stops at the end of the list or once the cap is
		// reached.
		while (tmp < GameState.units.size() && newList.size() < maxSize) {
			Unit other;
			// Keeps units with a different cooldown2 from self, positive health2, state outside
			// three values and a matching state2, within a square of half-width intT[7]. It then
			// drops labels that are online or listed in RmsItemList.
			if ((other = (Unit) GameState.units.elementAt(tmp)) != null && other.cooldown2 != self.cooldown2 && other.health2 > 0 && other.state != intT[3] && other.state != intT[4] && other.state != intT[5] && (other.state2 == intT[6]) && Math.abs(self.posX - other.posX) <= intT[7] && Math.abs(self.posY - other.posY) <= intT[7])
				if (!GameController.isPlayerOnline(other.label) && !RmsItemList.contains(other.label))
					newList.addElement(other);
			tmp++;
		}
		if (newList.size() > 0) {
			ServerRequests.getInstance().sendSelection(new GuardedVector(), newList, intT[8]);
			// The timestamp is updated only when something was sent, so empty scans do not delay
			// the next attempt.
			lastOrderTime = System.currentTimeMillis();
		}
	}

}
