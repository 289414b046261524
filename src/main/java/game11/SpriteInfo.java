/*
 * Holds a sprite's name template and type; Keyframe.getKey replaces "#" in name and checks type to
 * choose between seconds and raw time.
 */
package game11;

public final class SpriteInfo {

    public String name;
    public int type;
}
