package game18;

// Display layer
public final class TileLayer
{
  public int depth; // Layer depth
  public Coord[] tiles; // Tile coords
}
