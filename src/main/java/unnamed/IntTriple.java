package unnamed;

public final class IntTriple {
   public int y;
   public int x;
   public int value;
}
