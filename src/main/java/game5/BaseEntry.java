/*
 * Empty public base type that ExtraEntry and other entry classes extend.
 */
package game5;

public class BaseEntry {
}
