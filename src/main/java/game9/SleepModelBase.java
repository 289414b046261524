/*
 * Base class with only a public no-argument constructor and no state.
 */
package game9;

public class SleepModelBase {
	public SleepModelBase() {
	}
}
