/*
 * Runs as a Runnable. It collects the active units whose info.type matches one configured type
 * and, if there are enough, takes a set number of them from the end of that list. It clears their
 * entries in Unit's activeUnits, stores them with the owner in World and sends them through
 * MessageSender. Any exception during the run is reported with errorText.
 */
package game7;

// Entity selection of a given type
public final class GroupSelector implements Runnable {
	private final HostEntity owner;
	static {
		initStrings();
		initConstants();
	}
	GroupSelector(HostEntity owner) { this.owner = owner; }
	public void run() {
		try {
			SyncVector candidates = new SyncVector();
			HostEntity[] activeUnits = Unit.getInstance().activeUnits;
			// Scans the whole array and skips null slots.
			for (int i = constants[0]; i < activeUnits.length; i++) {
				if (activeUnits[i] != null && activeUnits[i].info.type == constants[1]) {
					candidates.addElement(activeUnits[i]);
				}
			}
			// When there are too few candidates, the error is shown and nothing is removed or
			// sent.
			if (candidates.size() < constants[2]) {
				GameCanvasScreen.showError(StringTable.notEnoughUnits);
				return;
			}
			// The array is sized by one constant but filled by a loop bounded by another, so any
			// extra slots stay null.
			HostEntity[] selected = new HostEntity[constants[3]];
			for (int i = constants[0]; i < constants[2]; i++) {
				// Takes from the end of the list, so candidates found at array positions 2, 5 and
				// 9 are picked as 9 first, then 5.
				HostEntity unit = (HostEntity) candidates.elementAt(candidates.size() - constants[4]);
				selected[i] = unit;
				// Clears the activeUnits entry at the index held in the unit's score field.
				activeUnits[unit.score] = null;
				candidates.removeElementAt(candidates.size() - constants[4]);
			}
			// World is updated before the message goes out.
			World.groupOwner = this.owner;
			World.groupMembers = selected;
			MessageSender.getInstance().sendItemPair(this.owner, selected);
			this.owner.slotValue = constants[0];
			if (Unit.getInstance().target2 != null) {
				MessageSender.getInstance().sendStringByte(Unit.getInstance().target2.label, constants[0]);
			}
			// Blocks the running thread for two seconds after the work is done.
			Thread.sleep(2000L);
		} catch (Exception e) {
			GameCanvasScreen.showError(errorText);
		}
	}
	private static String errorText;
	private static String encodedConstants;
	private static int[] constants;
	private static void initStrings() {
		errorText = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}
	// Packs every four chars of the decoded string into one int
	private static void initConstants() {
		String enc = encodedConstants;
		int n = enc.length() / 4;
		constants = new int[n];
		for (int i = 0; i < n; i++) {
			constants[i] = (enc.charAt(i * 4)     << 24)
			             | (enc.charAt(i * 4 + 1) << 16)
			             | (enc.charAt(i * 4 + 2) << 8)
			             | enc.charAt(i * 4 + 3);
		}
	}
	// Decodes an obfuscated string; an empty result means the checksum did not match
	private static String decodeString(byte[] enc) {
		int len = enc.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int stored = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
		if (chk != stored) return "";
		try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
}
