package game18;

public final class Coord {
   public int x;
   public int y;
   public int level;
}
