/*
 * Pairs an image with how long it is shown.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class ImageFrame {
        public long duration;
        public Image image;

}
