/*
 * A Runnable bound to one Creature. It collects the item-slot creatures whose template type is
 * constants[1], takes constants[2] of them from the end, and clears their slots. It then records
 * the leader and the chosen group on Game and sends both through PacketSender. Any exception shows
 * errorMessage, and a successful run ends with a two-second sleep on the thread that calls run.
 */
package game18;

public final class WaveSpawner implements Runnable {
	private static final String decode(byte[] data) {
		int guardValue = guard;
		int length = data.length - 2;
		byte[] output = new byte[length];
		byte[] key = {};

		int counter;
		for(counter = 0; counter < length; ++counter) {
			output[counter] = (byte)((data[counter] & 255 ^ counter * 13 & 255 ^ key[counter * 7 + 3 & 15] & 255) - (key[counter & 15] & 255) & 255);
		}

		counter = 0;

		for(int i = 0; i < length; ++i) {
			counter = counter * 31 + (output[i] & 255) & '\uffff';
		}

		// the last two bytes carry a checksum of the decoded text
		if (counter != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(output, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	static {
		initStrings();
		initConstants();
	}

	WaveSpawner(Creature creature) {
		this.creature = creature;
	}

	private static final void initStrings() {
		int guardValue = guard;
		errorMessage = decode(new byte[]{});
		constantData = decode(new byte[]{});
	}

	private static final void initConstants() {
		int guardValue = guard;
		String source = constantData;
		int count = source.length() / 4;
		constants = new int[count];

		for(int i = 0; i < count; ++i) {
			constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}

	}

	public final void run() {
		int guardValue = guard;

		try {
			SynchronizedVector candidates = new SynchronizedVector();
			Creature[] slots = Unit.getInstance().itemSlots;

			for(int i = constants[0]; i < slots.length; ++i) {
				if (slots[i] != null && slots[i].template.type == constants[1]) {
					candidates.addElement(slots[i]);
				}
			}

			// With too few candidates, a notice is shown and the slots are left untouched.
			if (candidates.size() < constants[2]) {
				GameCanvas.showNotice(StringTable.notEnoughUnits);
				return;
			} else {
				Creature[] chosen = new Creature[constants[3]];

				// Candidates are taken from the end of the list. The chosen array has length
				// constants[3], so any positions past constants[2] stay null. Clearing
				// slots[last.count] relies on count holding that creature's slot index.
				for(int i = constants[0]; i < constants[2]; ++i) {
					Creature last = (Creature)candidates.elementAt(candidates.size() - constants[4]);
					chosen[i] = last;
					slots[last.count] = null;
					candidates.removeElementAt(candidates.size() - constants[4]);
				}

				Game.selectedLeader = this.creature;
				Game.selectedUnits = chosen;
				PacketSender.getInstance().sendBlockArray(this.creature, chosen);
				// The phase is reset only after the group is sent. If a target is set, its label
				// is also sent, with the byte constants[0].
				this.creature.phase = constants[0];
				if (Unit.getInstance().target != null) {
					PacketSender.getInstance().sendTextByte(Unit.getInstance().target.label, constants[0]);
				}

				// Blocks the running thread for two seconds before run returns.
				Thread.sleep(2000L);
			}
		} catch (Exception e) {
			GameCanvas.showNotice(errorMessage);
		}
	}

	private final Creature creature;
	private static int[] constants;
	private static String errorMessage;
	private static String constantData;
	private static int guard;
}
