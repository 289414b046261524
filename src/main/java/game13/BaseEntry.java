/*
 * Empty public base class with no fields or methods; ExtendedEntry extends it.
 */
package game13;

public class BaseEntry {}
