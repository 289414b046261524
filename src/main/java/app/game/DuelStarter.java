/*
 * Background job that gathers the current unit's items of one type and takes the last numbers[2]
 * of them as the selected units. It removes those items from the unit's array, records owner and
 * selection on Game, sends them through PacketSender and resets owner's tier. Too few candidates
 * shows a text and changes nothing, while any exception shows errorMessage.
 */
package app.game;

public final class DuelStarter implements Runnable {

	private final Task owner;

	private static String tableSource;

	private static String errorMessage;

	private static int[] numbers;
	static {
		initStrings();
		initNumbers();
	}

	DuelStarter(Task owner) {
		this.owner = owner;
	}

	private static void initStrings() {
		errorMessage = decodeString(new byte[] {});
		tableSource = decodeString(new byte[] {});
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] rawData) {
		int i = rawData.length - 2;
		byte[] bs = new byte[i];
		byte[] key = {};
		for (int j = 0; j < i; j++) {
			int k = (rawData[j] & 0xff) ^ (j * 13 & 0xff);
			k ^= key[(j * 7 + 3) & 0x0f] & 0xff;
			bs[j] = (byte) ((k - (key[j & 0x0f] & 0xff)) & 0xff);
		}
		int cs = 0;
		for (int j = 0; j < i; j++)
			cs = (cs * 31 + (bs[j] & 0xff)) & 0xffff;
		int storedCs = ((rawData[i] & 0xff) << 8) | (rawData[i + 1] & 0xff);
		if (cs != storedCs)
			return "";
		try {
			return new String(bs, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Builds the constant table, four chars per int.
	private static void initNumbers() {
		String s = tableSource;
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	public final void run() {
		try {
			SynchronizedVector candidates = new SynchronizedVector();
			Task[] items = Unit.getCurrent().items;
			for (int i = numbers[0]; i < items.length; i++) {
				if (items[i] != null)
					if (items[i].info.type == numbers[1])
						candidates.addElement(items[i]);
			}
			// With too few candidates the method returns without touching items, Game or the
			// network.
			if (candidates.size() < numbers[2]) {
				GameScreen.showText(StringTable.notEnoughItemsText);
			} else {
				// Only indices numbers[0] up to numbers[2] are filled, so any slots up to
				// numbers[3] stay null.
				Task[] picked = new Task[numbers[3]];
				for (int i = numbers[0]; i < numbers[2]; i++) {
					// Takes candidates from the end of the list. task.priority is used as the
					// index into items, so it must match the task's position there, or the wrong
					// slot is cleared.
					Task task = (Task) candidates
							.elementAt(candidates.size() - numbers[4]);
					picked[i] = task;
					items[task.priority] = null;
					candidates.removeElementAt(candidates.size() - numbers[4]);
				}
				Game.duelOwner = owner;
				Game.selectedUnits = picked;
				PacketSender.getInstance().sendUnitsBulk(owner, picked);
				owner.tier = numbers[0];
				if (Unit.getCurrent().target2 != null)
					PacketSender.getInstance().sendTextCount(
							Unit.getCurrent().target2.label, numbers[0]);
				// An interruption while sleeping lands in the catch and shows errorMessage.
				Thread.sleep(2000L);
			}
		} catch (Exception e) {
			GameScreen.showText(errorMessage);
			return;
		}
	}

}
