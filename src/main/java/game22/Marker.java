/*
 * Declares no members, so implementing it adds only the type itself.
 */
package game22;

public interface Marker
{
}
