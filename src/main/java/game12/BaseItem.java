/*
 * Empty base class with no state or behavior; SpecialItem extends it.
 */
package game12;

public class BaseItem
{
}
