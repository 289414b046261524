/*
 * Holds a cached Image with its creation time and last-use time, set at construction.
 */
package game14;

import javax.microedition.lcdui.Image;

// 使用時刻つき画像キャッシュエントリを保持する
public final class CachedImage {
    public long lastUsed;
    public Image image = null;
    public long createdAt;

    // 使用時刻を0に、作成時刻を現在時刻に設定する
    public CachedImage() {
        lastUsed = 0;
        createdAt = System.currentTimeMillis();
    }
}
