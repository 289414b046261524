/*
 * Empty base type with no members, extended by SubRecord.
 */
package game20;

public class BaseRecord {
}
