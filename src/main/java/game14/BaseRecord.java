/*
 * Empty supertype with no members; SpecialRecord extends it.
 */
package game14;

public class BaseRecord {
}
