/*
 * Plain record of texture position, frame size, offsets, clip rectangle, spacing and speed values,
 * with no behaviour of its own.
 */
package game5;

// 度量
public final class Metrics {
  // 位图坐标
  public int textureX;
  public int textureY;
  // 帧宽高偏移
  public int frameWidth;
  public int frameHeight;
  public int offsetX;
  public int offsetY;
  // 裁剪坐标和宽高
  public int clipX;
  public int clipY;
  public int clipWidth;
  public int clipHeight;
  // 行跨度
  public int stride;
  // 间隔
  public int spacing;
  public int padding;
  // 第二层效果的偏移
  public int secondEffectY;
  public int speed;
}
