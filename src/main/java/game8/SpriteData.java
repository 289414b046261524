package game8;

/**
 * Plain holder of sprite arrays.
 */
public final class SpriteData {
    
    public byte[] data;
    
    public byte[] alpha;
    
    public short[] widths;
    
    public short[] heights;
    
    public byte[] flags;
}
