/*
 * Declares an empty final class with no members or behaviour.
 */
package game5;

public final class Holder {
}
