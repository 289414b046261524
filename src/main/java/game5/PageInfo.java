package game5;

public final class PageInfo {
   public String title;
   public Map[] tiles;
   public int pageIndex;
}
