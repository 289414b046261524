package game3;

public interface Renderable
{
}
