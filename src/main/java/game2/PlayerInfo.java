/*
 * Plain holder for a name, a url and a count, with no behavior.
 */
package game2;

public final class PlayerInfo {
   public String name;
   public String url;
   public int count;
}
