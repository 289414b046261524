/*
 * The constructor accepts four arguments and stores none of them.
 */
package game9;

final class DefaultSleepModel extends SleepModelBase {
	DefaultSleepModel(SpriteLayer owner, Bounds geom, int typeId, int state) {
	}
}
