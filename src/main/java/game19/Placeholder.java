/*
 * An empty final class with no members; it holds no state and declares no behaviour.
 */
package game19;

public final class Placeholder {
}
