/*
 * BaseRecord subclass whose constructor ignores all four of its arguments.
 */
package game21;

final class LinkedRecord extends BaseRecord {
    LinkedRecord(FallingItems owner, Rect bounds, int previous, int next) {
    }
}
