package unnamed;

/**
 * POJO class for sprite animation data.
 * 
 * <p>This class holds the components needed to draw an animated
 * sprite: part definitions, frame data, and the animation sequence.</p>
 * 
 * <h3>Components:</h3>
 * <ul>
 *   <li><b>parts</b> - Regions of the sprite image</li>
 *   <li><b>frames</b> - Animation frames defined as groups of parts</li>
 *   <li><b>indices</b> - Animation sequence using frame indices</li>
 * </ul>
 */
public final class SpriteData {
    /** Regions of the sprite image */
    public Coords[] parts;
    
    /** Animation frames (combinations of parts) */
    public TileData[] frames;
    
    /** Animation sequence (frame indices) */
    public short[] indices;
    
    /** Timestamp when this object was created */
    public long loadTime;
    
    /** Timestamp of last data request (for timeout tracking) */
    public long lastRequest = 0;
    
    /**
     * Creates a new SpriteData and records the current time as load time.
     */
    public SpriteData() {
        this.loadTime = System.currentTimeMillis();
    }
}
