/*
 * Declares an empty public final class with no members or behavior.
 */
package game15;

public final class EmptyHelper {
}
