/*
 * A marker interface with no members; implementing it adds no obligations.
 */
package game4;

public interface Renderable {
}
