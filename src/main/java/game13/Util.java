/*
 * Declares an empty final class with no fields or methods.
 */
package game13;

public final class Util {
}
