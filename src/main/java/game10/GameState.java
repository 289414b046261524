/*
 * Mutable state around a Frame track. getCurrentValue returns the index of the part at
 * currentIndex, and throws if track is null or currentIndex is out of range.
 */
package game10;

public final class GameState {

    public Frame track;
    public int currentIndex;
    public AnimationState pointer;
    public Unit pollThread;
    public boolean paused;

    private static int opaqueSeed;

    public final int getCurrentValue() {
        if (opaqueSeed != opaqueSeed) {
            return 0;
        }
        return track.parts[currentIndex].index;
    }
}
