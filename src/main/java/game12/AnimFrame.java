/*
 * Holds an image together with a long timestamp in two public mutable fields.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class AnimFrame
{
        public long timestamp;
        public Image image;
       
}
