package game5;

public final class PageInfo {
   public String title;
   public Tile[] tiles;
   public int pageIndex;
}
