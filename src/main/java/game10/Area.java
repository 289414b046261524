/*
 * Holds an area's code, the prefix that StageLabel fills at "#", and type.
 */
package game10;

public final class Area {
   public int code;
   public String prefix;
   public int type;
}
