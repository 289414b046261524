/*
 * Plain record of a "#" prefix template, a kind and a number.
 */
package game12;

public final class LocationRef
{
  public String prefix;
  public int kind;
  public int number;
}
