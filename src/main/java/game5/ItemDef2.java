/*
 * Holds a display name and a type id that ItemRef reads.
 */
package game5;

// 项定义
public final class ItemDef2 {
  public String name;
  public int typeId;
}
