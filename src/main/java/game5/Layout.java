package game5;

// 布局
public final class Layout {
  // 计数
  public int count;
  // 主要度量
  public Metrics[] primary;
  // 次级度量
  public Metrics[] secondary;
}
