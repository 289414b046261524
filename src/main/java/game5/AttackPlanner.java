package game5;

/**
 * Hands the target list of the settings form to the target search: the ids typed in the
 * form's list field become the types the tasks hunt (GameLoop.cellData, read by TargetSelector).
 * No copy of the program holds this class; it is written from its caller (SettingsForm3).
 */
final class AttackPlanner {

    private AttackPlanner() {
    }

    static void applySettings() {
        GameLoop.cellData = IntListParser.parseIntList(SettingsForm3.pathText);
    }
}
