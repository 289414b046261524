/*
 * Declares an empty final class with no fields or methods.
 */
package game6;

public final class Stub {

}
