/*
 * Empty final class with no fields or methods.
 */
package game17;

public final class Holder {
}
