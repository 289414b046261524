/*
 * Background task that combines bag items. It gathers matching items from the player's bag and
 * takes the required number out of the bag. It records the owner and chosen items in Game and
 * sends them through Connection. It is built with an owner unit and ends with a two-second sleep.
 * Any exception on the way, an interrupted sleep included, is reported by showing the decoded
 * error text.
 */
package game22;

public final class UnitSpawner implements Runnable {
	private static String errorMessage;
	private static String encodedConstants;
	private static int[] constants;
	private final Unit2 owner;
	
	static {
		initStrings();
		initConstants();
	}

	UnitSpawner(Unit2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			SyncVector matches = new SyncVector();
			Unit2[] bagItems = Unit.getInstance().bagItems;
			for (int i = constants[0]; i < bagItems.length; i++) {
				// Empty bag slots are skipped. Only items whose info.type equals constants[1]
				// count.
				if (bagItems[i] != null && bagItems[i].info.type == constants[1]) {
					matches.addElement(bagItems[i]);
				}
			}
			// Too few matches ends the task with a message, and the bag is left untouched.
			if (matches.size() < constants[2]) {
				GameScreen.showMessage(StringTable.notEnoughItemsText);
				return;
			}
			// The array is sized by constants[3], while the loop below fills constants[2] entries.
			Unit2[] bns = new Unit2[constants[3]];
			for (int i = constants[0]; i < constants[2]; i++) {
				// Each pass picks an item counted back from the end of matches. It clears the bag
				// slot whose index is that item's defense value, then removes the item from
				// matches, so no item is picked twice.
				Unit2 unit = (Unit2) matches.elementAt(matches.size() - constants[4]);
				bns[i] = unit;
				bagItems[unit.defense] = null;
				matches.removeElementAt(matches.size() - constants[4]);
			}
			// The owner and materials are kept in Game as pending state alongside the request sent
			// below.
			Game.pendingUnit = owner;
			Game.pendingMaterials = bns;
			Connection.getInstance().sendUnitGroup(owner, bns);
			// The owner's level is reset to constants[0] after the request goes out.
			owner.level = constants[0];
			if (Unit.getInstance().target2 != null) {
				Connection.getInstance().sendTargetValue(Unit.getInstance().target2.label, constants[0]);
			}
			// Keeps this thread alive for two seconds after sending. An interruption lands in the
			// catch below.
			Thread.sleep(2000L);
		} catch (Exception e) {
			GameScreen.showMessage(errorMessage);
		}
	}

	// The last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte[] src) {
		int len = src.length - 2;
		byte[] decoded = new byte[len];
		byte[] mask = {};
		for (int i = 0; i < len; i++) {
			int keyByte = mask[(i * 7 + 3) & 0x0F] & 0xFF;
			decoded[i] = (byte) (((src[i] & 0xFF) 
					^ (i * 13 & 0xFF) ^ keyByte) 
					- (mask[i & 0x0F] & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		int expected = ((src[len] & 0xFF) << 8) 
				| (src[len + 1] & 0xFF);
		// Example: bytes 65, 66 sum to 2081. A mismatch gives an empty string.
		if (checksum != expected) return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks the constant table, four chars per int.
	private static void initConstants() {
		String encoded = encodedConstants;
		int[] arr = new int[encoded.length() / 4];
		constants = arr;
		for (int i = 0; i < arr.length; i++) {
			// Chars 0, 0, 1, 2 combine to 0x0102 = 258.
			arr[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) 
					| (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		errorMessage = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}
}
