/*
 * An interface with no members, so implementing it adds no methods.
 */
package game2;

public interface Marker
{
}
