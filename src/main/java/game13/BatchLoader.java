/*
 * Runnable that collects Actor's active tasks whose state kind equals numConsts[1]. If there are
 * enough, it removes numConsts[2] of them from activeItems, publishes them as World's batch for
 * the owner and sends the selection through PacketSender. Too few matches show a notice and stop,
 * and any exception shows errorMessage.
 */
package game13;

public final class BatchLoader implements Runnable {
	private static String errorMessage;
	/**
	 * Becomes World.batchOwner, is sent with the selection, and has its level reset after sending.
	 */
	private final Task owner;

	BatchLoader(final Task owner) {
		super();
		this.owner = owner;
	}

	private static String decodeString(final byte[] array) {
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = new byte[] {

		};
		for (int i = 0; i < n; ++i) {
			array2[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
		}
		int n2 = 0;
		for (int j = 0; j < n; ++j) {
			n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		final int n3 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
		if (n2 != n3) {
			return "";
		}
		String substring;
		try {
			substring = new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			substring = "";
		}
		return substring;
	}

	private static int[] numConsts;

	private static void initNumConsts() {
		final String s = BatchLoader.numConstsSource;
		final int n = s.length() / 4;
		BatchLoader.numConsts = new int[n];
		for (int i = 0; i < n; ++i) {
			BatchLoader.numConsts[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1)
					<< 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		BatchLoader.errorMessage = decodeString(new byte[] {

		});
		BatchLoader.numConstsSource = decodeString(new byte[] {

		});
	}

	@Override
	public void run() {
		try {
			final SyncVector syncVector = new SyncVector();
			final Task[] activeItems = Actor.getInstance().activeItems;
			for (int i = BatchLoader.numConsts[0]; i < activeItems.length; ++i) {
				if (activeItems[i] != null
						&& activeItems[i].state.kind == BatchLoader.numConsts[1]) {
					syncVector.addElement(activeItems[i]);
				}
			}
			// With too few matches it returns before touching activeItems, so nothing is removed.
			if (syncVector.size() < BatchLoader.numConsts[2]) {
				GameScreen.showNotice(StringTable.notEnoughUnits);
				return;
			}
			// The array has numConsts[3] slots but only numConsts[2] are filled; any remaining
			// slots stay null.
			final Task[] array = new Task[BatchLoader.numConsts[3]];
			for (int j = BatchLoader.numConsts[0]; j < BatchLoader.numConsts[2]; ++j) {
				// Takes from the end of the vector, so later matches go first: with matches at
				// indices 2, 5 and 9 and two needed, the array holds task 9 then task 5.
				final Task task = (Task) syncVector
						.elementAt(syncVector.size() - BatchLoader.numConsts[4]);
				array[j] = task;
				// task.height is used as the task's index in activeItems to clear its slot.
				activeItems[task.height] = null;
				syncVector.removeElementAt(syncVector.size() - BatchLoader.numConsts[4]);
			}
			// World's batch fields are set before the packet is sent.
			World.batchOwner = this.owner;
			World.batch = array;
			PacketSender.getInstance().sendSelectedItems(this.owner, array);
			this.owner.level = BatchLoader.numConsts[0];
			if (Actor.getInstance().target2 != null) {
				PacketSender.getInstance().sendTextZero(
						Actor.getInstance().target2.label,
						BatchLoader.numConsts[0]);
			}
			// Holds this thread for two seconds after sending; an interrupt lands in the catch and
			// shows errorMessage.
			Thread.sleep(2000L);
		} catch (Exception ex) {
			GameScreen.showNotice(BatchLoader.errorMessage);
		}
	}

	private static String numConstsSource;

	static {
		// initStrings must run before initNumConsts, which parses numConstsSource.
		initStrings();
		initNumConsts();
	}
}
