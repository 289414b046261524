/*
 * Declares a public final class with no members or behaviour.
 */
package game16;

public final class NullHelper {
}
