package game5;

public class GameState extends GameScreen4 {
}
