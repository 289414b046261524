package game9;

public class IdleBehavior implements Tagged {}
