/*
 * BaseEntry subtype built from an owner layer, a region and coordinates.
 */
package game5;

final class ExtraEntry extends BaseEntry {
        ExtraEntry(ProjectileLayer owner, Region region, int rx, int ry) {}
}
