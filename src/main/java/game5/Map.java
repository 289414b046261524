package game5;

// 映射
public final class Map {
  // 标题
  public String title;
  // 字符串
  public String[] labels;
  // 标志
  public byte flags;
  // 单位节点
  public Unit2[] units;
  // 宽高层数
  public int width;
  public int height;
  public int layerCount;
  // 种类、类别与编号
  public int kind;
  public int category;
  public int id;
  public int targetId;
  public byte templateId;
  public int cloaked;
  public int lastUpdateTick;
  public int targetMode;
  public int effectType;
  // level of the skill (Sprite2: a monster struck by a skill above a level drifts faster)
  public int level;
}
