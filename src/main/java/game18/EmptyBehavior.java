package game18;

public class EmptyBehavior implements Behavior2 {}
