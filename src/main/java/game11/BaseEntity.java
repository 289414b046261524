/*
 * Empty base class that only implements Marker and adds no state or behaviour.
 */
package game11;

public class BaseEntity implements Marker {
}
