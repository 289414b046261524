package unnamed;

/**
 * Class that implements Behavior2 without adding any members.
 */
public class Placeholder implements Behavior2 {
}
