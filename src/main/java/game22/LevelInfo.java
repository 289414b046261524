package game22;

public final class LevelInfo {
    public String name;  // шаблон текста, с "#" для подстановки
    public int id;    // тип значения
}
