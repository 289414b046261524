/*
 * Empty class that implements Flag and adds no members of its own.
 */
package game8;

public class DefaultHandler implements Flag {
}
