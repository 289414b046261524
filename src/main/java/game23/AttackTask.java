/*
 * Drives the unit to a saved map, zone and standing point, then repeatedly picks nearby units that
 * pass a set of filters and sends them to the server in one selection packet. snapshot resets the
 * base task and copies the target from SettingsForm9. step is then called repeatedly and either
 * walks there through moveTo, settles the standing point, or calls gatherNearby once the unit is
 * on the spot. Every number these methods compare against comes from codes, which is built from
 * tableData when the class loads.
 */
package game23;

public class AttackTask extends BaseTask {

static {
    // label and tableData are declared below without initializers, so the values assigned here are
    // kept. initStrings has to run first because initTable reads tableData.
    initStrings();
    initTable();
}

private static String label;
private static String tableData;
// Decodes an obfuscated string; yields "" when the trailing two-byte checksum does not match.
private static String decodeText(byte[] data) {
    final byte[] k = {};
    final int w = data.length - 2;
    final int s = ((0xFF & data[w]) << 8) | (0xFF & data[w + 1]);
    final String encoding = "UTF-8";
    byte[] r = new byte[w];
    for (int i = 0; i < w; i++) {
        r[i] = (byte) ((0xFF & ((0xFF & data[i]) ^ (0xFF & ((i * 0x0D) & 0xFF)) ^ (0xFF & k[(i * 0x07 + 0x03) & 0x0F])) - (0xFF & k[i & 0x0F])) & 0xFF);
    }
    int cs = 0;
    for (int i = 0; i < w; i++) {
        // Rolling hash mod 65536: payload bytes 0x41, 0x42 give 65, then 65*31+66 = 2081 (0x0821),
        // which must equal s.
        cs = (cs * 31 + (0xFF & r[i])) & 0xFFFF;
    }
    if (cs != s) {
        return "";
    }
    try {
        return new String(r, 0, r.length, encoding);
    } catch (Exception e) { }
    return "";
}
private static void initStrings() {
    label = decodeText(new byte[] {});
    tableData = decodeText(new byte[] {});
}

private static int opaqueInt;
private static int[] codes;
// Packs each group of four chars of the table string into one int.
private static void initTable() {
    if (opaqueInt != AttackTask.opaqueInt) {
	    int ignored = opaqueInt;
    }
    final StringBuffer sb = new StringBuffer(tableData);
    int count = (sb.length() / 4);
    codes = new int[count];
    for (int i = 0; i < count; i++) {
        codes[i] = (sb.charAt(i * 4) << 24) | (sb.charAt(i * 4 + 1) << 16) | (sb.charAt(i * 4 + 2) << 8) | sb.charAt(i * 4 + 3);
    }
}

	public void snapshot () {
		super.reset();
		targetMapId = SettingsForm9.mineCount;
		targetZoneId = SettingsForm9.gridHeight;
		targetX = SettingsForm9.timeLimit;
		targetY = SettingsForm9.maxLives;
	}

	@Override
	protected void step() {
		if (isBlocked(Unit.getInstance ())) {
			complete(codes[0] != 0);
			return;
		}
		if (Map.mapId == targetMapId && Map.zoneId == targetZoneId) {
            if (Unit.getInstance ().posX == SettingsForm9.timeLimit && Unit.getInstance ().posY == SettingsForm9.maxLives) {
				gatherNearby();
				GameLoop.refreshIfDue();
			} else {
				// When either stored coordinate equals codes[1], the unit's current position
				// becomes the standing point; otherwise the view scrolls toward the stored one.
				if (SettingsForm9.timeLimit == codes[1] || SettingsForm9.maxLives == codes[1]) {
					SettingsForm9.timeLimit = Unit.getInstance ().posX;
					SettingsForm9.maxLives = Unit.getInstance ().posY;
				} else {
					Unit.scrollTo(SettingsForm9.timeLimit, SettingsForm9.maxLives);
				}
				GameState.sleep(500);
			}
			return;
		}
		moveTo(targetMapId, targetZoneId, codes[1], codes[1]);
	}

    private static long lastActionTime;
	private void gatherNearby () {
		// lastActionTime is static, so this 300 ms gap is shared by every AttackTask. It is only
		// updated after a send, so a scan that finds nothing is retried on the next step.
		if (System.currentTimeMillis() - lastActionTime < 300) {
			return;
		}

        final int count = ((options != null) ? options.maxTargets : codes[0]);
		SyncVector coords = new SyncVector();
		Unit self = Unit.getInstance();
		for (int i = codes[2]; i < World.units.size() && coords.size() < count; i++) {
			Unit u = (Unit) World.units.elementAt(i);
            if (u != null && u.cooldown2 != self.cooldown2 && u.animState > 0) {
                if (u.state != codes[3] && u.state != codes[4] && u.state != codes[5] && u.team == codes[6]) {
				    // Square range check on both axes: with self at (10,10) and codes[7] = 3, a
				    // unit at (13,7) passes and one at (14,10) fails.
				    if (Math.abs(self.posX - u.posX) <= codes[7] && Math.abs(self.posY - u.posY) <= codes[7]) {
					    if (!GameLoop.hasPlayerNamed(u.label) && !BookmarkRmsScreen.containsItem(u.label)) {
                            coords.addElement(u);
                        }
					}
                }
			}
		}

		if (coords.size() > 0) {
			PacketSender.getInstance().sendSelection(new SyncVector(), coords, codes[8]);
            lastActionTime = System.currentTimeMillis();
		}
	}

	@Override
	public String toString () {
		return label;
	}
}
