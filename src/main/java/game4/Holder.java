/*
 * Declares a public final class with no members.
 */
package game4;

public final class Holder {
}
