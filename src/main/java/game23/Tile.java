package game23;

public final class Tile
{
    public int id;
    public String label;
    public LevelTemplate[] frames;
}
