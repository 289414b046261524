/*
 * Interface with no members; types can implement it only as a tag.
 */
package game5;

public interface Marker {
}
