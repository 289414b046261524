/*
 * Empty public base class with only a no-argument constructor, extended by LinkedRecord.
 */
package game21;

public class BaseRecord {
    public BaseRecord() {
    }
}
