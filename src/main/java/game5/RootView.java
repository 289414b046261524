package game5;

/**
 * A kind of task that the timed stop of RouteStep leaves running. No copy of the program holds it and no
 * code of game5 starts such a task, so the test in RouteStep never matches.
 */
public interface RootView {
}
