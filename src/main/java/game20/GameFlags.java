/*
 * Process-wide mutable statics: session counter, start timestamp and pause switch.
 */
package game20;

public final class GameFlags {
	public static int sessionCount;
	// 游戏开始时刻
	public static long startTime;
	// 暂停
	public static boolean paused;
}
