package game7;

// Steps through an AnimationSet by index.
public final class Cursor {
	public AnimationSet track;

	public int index;

	public boolean active;
	public Unit listener;
	public Actor currentSlot;

	// Only ever compared with itself; those checks never fire.
	private static int opaqueGuard = 0;

	public final int currentLevel() {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		return track.animations[index].level;
	}
}
