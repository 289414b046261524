/*
 * A BaseRecord subtype whose constructor takes four arguments and stores none of them.
 */
package game20;

final class SubRecord extends BaseRecord {
    SubRecord(Spawner2 p, Coord2 pos, int id, int type) {
    }
}
