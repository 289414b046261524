package game14;

final class SpecialRecord extends BaseRecord {
    SpecialRecord(SpriteField gc, Position dis, int eid, int kind) {
    }
}
