/*
 * Declares an empty public base type that other entry classes can extend.
 */
package game10;

public class BaseEntry {
}
