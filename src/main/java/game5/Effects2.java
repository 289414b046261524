package game5;

/**
 * The object MainCanvas builds at start and keeps in MainCanvas.effects; nothing in the program
 * calls a member of it (the other copies name it Effects2 too and do not hold it).
 */
public final class Effects2 {
}
