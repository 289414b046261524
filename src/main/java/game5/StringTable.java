package game5;

import java.util.Hashtable;

/*
 * The program's texts. No copy of the program holds this class, so it is written from its callers:
 * load(language) reads the texts of one language from the resource "texts<language>" (GameMidlet.readResourceText; UTF-8, one
 * "name=value" line per text; a list's items are split by '|', a table's rows by ';'). GUESS: the
 * resource's name and format; no caller shows them. A text the resource does not hold stays empty.
 * The program's own texts are not shipped.
 */
public class StringTable {

    public static int languageCode;

    public static String days = "";
    public static String hours = "";
    public static String minutes = "";
    public static String months = "";
    public static String none = "";
    public static String weeks = "";
    public static String acceptText = "";
    public static String accountLabel = "";
    public static String acquiredMessage = "";
    public static String backLabel = "";
    public static String blankLabel = "";
    public static String cancelLabel = "";
    public static String closeText = "";
    public static String confirmCodeText = "";
    public static String confirmColumnLabel = "";
    public static String confirmHeader = "";
    public static String confirmLabel = "";
    public static String confirmMessage = "";
    public static String confirmPasswordLabel = "";
    public static String confirmQuestionText = "";
    public static String confirmSignup = "";
    public static String connectingText = "";
    public static String continueLabel = "";
    public static String defaultNotice = "";
    public static String doneText = "";
    public static String emptyConfirmError = "";
    public static String emptyEmailError = "";
    public static String emptyInputText = "";
    public static String emptyLabel = "";
    public static String emptyNameError = "";
    public static String emptyText = "";
    public static String exitPrompt = "";
    public static String formTitle = "";
    public static String fromText = "";
    public static String guestLabel = "";
    public static String hintText = "";
    public static String inputPromptText = "";
    public static String invalidAmountText = "";
    public static String invalidCharError = "";
    public static String invalidCodeText = "";
    public static String keyOptionText = "";
    public static String label = "";
    public static String labelA = "";
    public static String labelB = "";
    public static String labelFormatPrefix = "";
    public static String labelPrimary = "";
    public static String labelSecondary = "";
    public static String labelSuffix = "";
    public static String leftCommandText = "";
    public static String loadingMessage = "";
    public static String loggingInText = "";
    public static String loginLabel = "";
    public static String mainMenuLabel = "";
    public static String markerHint = "";
    public static String menuLabel = "";
    public static String mismatchError = "";
    public static String needMoreItems = "";
    public static String noLabel = "";
    public static String noText = "";
    public static String notEnoughGoldText = "";
    public static String notEnoughUnits = "";
    public static String notNumberText = "";
    public static String notice88823Text = "";
    public static String notice88824Text = "";
    public static String notice88825Text = "";
    public static String notice88826Text = "";
    public static String notice88827Text = "";
    public static String notice88828Text = "";
    public static String okLabel = "";
    public static String okText = "";
    public static String outOfRange = "";
    public static String panelText = "";
    public static String passwordLabel = "";
    public static String passwordShortLabel = "";
    public static String playLabel = "";
    public static String pleaseWaitText = "";
    public static String proceedLabel = "";
    public static String promptLabel = "";
    public static String promptText = "";
    public static String registerLabel = "";
    public static String removedMessage = "";
    public static String retryLabel = "";
    public static String rightCommandText = "";
    public static String savedText = "";
    public static String selectLabel = "";
    public static String serverLabel = "";
    public static String settingsLabel = "";
    public static String shortPasswordError = "";
    public static String signInLabel = "";
    public static String signOutLabel = "";
    public static String startLabel = "";
    public static String submitLabel = "";
    public static String submitText = "";
    public static String titleText = "";
    public static String toggleLabel = "";
    public static String tooShortText = "";
    public static String usernameLabel = "";
    public static String usernameShortLabel = "";
    public static String valueTooSmallText = "";
    public static String welcomeFormat = "";
    public static String yesLabel = "";
    public static String yesText = "";
    // the bot menu's texts (MenuController2): on/off words, the 1590 notice, the level list's label
    public static String enabledText = "";
    public static String disabledText = "";
    public static String retryOption = "";
    public static String levelOption = "";

    public static String[] confirmLabels = {""};
    public static String[] fieldLabels = {""};
    public static String[] firstItemTexts = {""};
    public static String[] secondItemTexts = {""};
    public static String[] thirdItemTexts = {""};
    public static String[] fourthItemTexts = {""};
    public static String[] labels = {""};
    public static String[] menuItems = {""};
    public static String[] messageTexts = {""};
    public static String[] rowNames = {""};
    public static String[][] cellValues = {{""}};

    private static Hashtable texts = new Hashtable();

    public static void load(int language) {
        languageCode = language;
        texts = new Hashtable();
        String[] lines = GameMidlet.readResourceText("texts" + language).split("\n");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0) {
                texts.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
        days = text("days");
        hours = text("hours");
        minutes = text("minutes");
        months = text("months");
        none = text("none");
        weeks = text("weeks");
        acceptText = text("acceptText");
        accountLabel = text("accountLabel");
        acquiredMessage = text("acquiredMessage");
        backLabel = text("backLabel");
        blankLabel = text("blankLabel");
        cancelLabel = text("cancelLabel");
        closeText = text("closeText");
        confirmCodeText = text("confirmCodeText");
        confirmColumnLabel = text("confirmColumnLabel");
        confirmHeader = text("confirmHeader");
        confirmLabel = text("confirmLabel");
        confirmMessage = text("confirmMessage");
        confirmPasswordLabel = text("confirmPasswordLabel");
        confirmQuestionText = text("confirmQuestionText");
        confirmSignup = text("confirmSignup");
        connectingText = text("connectingText");
        continueLabel = text("continueLabel");
        defaultNotice = text("defaultNotice");
        doneText = text("doneText");
        emptyConfirmError = text("emptyConfirmError");
        emptyEmailError = text("emptyEmailError");
        emptyInputText = text("emptyInputText");
        emptyLabel = text("emptyLabel");
        emptyNameError = text("emptyNameError");
        emptyText = text("emptyText");
        exitPrompt = text("exitPrompt");
        formTitle = text("formTitle");
        fromText = text("fromText");
        guestLabel = text("guestLabel");
        hintText = text("hintText");
        inputPromptText = text("inputPromptText");
        invalidAmountText = text("invalidAmountText");
        invalidCharError = text("invalidCharError");
        invalidCodeText = text("invalidCodeText");
        keyOptionText = text("keyOptionText");
        label = text("label");
        labelA = text("labelA");
        labelB = text("labelB");
        labelFormatPrefix = text("labelFormatPrefix");
        labelPrimary = text("labelPrimary");
        labelSecondary = text("labelSecondary");
        labelSuffix = text("labelSuffix");
        leftCommandText = text("leftCommandText");
        loadingMessage = text("loadingMessage");
        loggingInText = text("loggingInText");
        loginLabel = text("loginLabel");
        mainMenuLabel = text("mainMenuLabel");
        markerHint = text("markerHint");
        menuLabel = text("menuLabel");
        mismatchError = text("mismatchError");
        needMoreItems = text("needMoreItems");
        noLabel = text("noLabel");
        noText = text("noText");
        notEnoughGoldText = text("notEnoughGoldText");
        notEnoughUnits = text("notEnoughUnits");
        notNumberText = text("notNumberText");
        notice88823Text = text("notice88823Text");
        notice88824Text = text("notice88824Text");
        notice88825Text = text("notice88825Text");
        notice88826Text = text("notice88826Text");
        notice88827Text = text("notice88827Text");
        notice88828Text = text("notice88828Text");
        okLabel = text("okLabel");
        okText = text("okText");
        outOfRange = text("outOfRange");
        panelText = text("panelText");
        passwordLabel = text("passwordLabel");
        passwordShortLabel = text("passwordShortLabel");
        playLabel = text("playLabel");
        pleaseWaitText = text("pleaseWaitText");
        proceedLabel = text("proceedLabel");
        promptLabel = text("promptLabel");
        promptText = text("promptText");
        registerLabel = text("registerLabel");
        removedMessage = text("removedMessage");
        retryLabel = text("retryLabel");
        rightCommandText = text("rightCommandText");
        savedText = text("savedText");
        selectLabel = text("selectLabel");
        serverLabel = text("serverLabel");
        settingsLabel = text("settingsLabel");
        shortPasswordError = text("shortPasswordError");
        signInLabel = text("signInLabel");
        signOutLabel = text("signOutLabel");
        startLabel = text("startLabel");
        submitLabel = text("submitLabel");
        submitText = text("submitText");
        titleText = text("titleText");
        toggleLabel = text("toggleLabel");
        tooShortText = text("tooShortText");
        usernameLabel = text("usernameLabel");
        usernameShortLabel = text("usernameShortLabel");
        valueTooSmallText = text("valueTooSmallText");
        welcomeFormat = text("welcomeFormat");
        yesLabel = text("yesLabel");
        yesText = text("yesText");
        enabledText = text("enabledText");
        disabledText = text("disabledText");
        retryOption = text("retryOption");
        levelOption = text("levelOption");
        confirmLabels = text("confirmLabels").split("\\|");
        fieldLabels = text("fieldLabels").split("\\|");
        firstItemTexts = text("firstItemTexts").split("\\|");
        secondItemTexts = text("secondItemTexts").split("\\|");
        thirdItemTexts = text("thirdItemTexts").split("\\|");
        fourthItemTexts = text("fourthItemTexts").split("\\|");
        labels = text("labels").split("\\|");
        menuItems = text("menuItems").split("\\|");
        messageTexts = text("messageTexts").split("\\|");
        rowNames = text("rowNames").split("\\|");
        String[] rows = text("cellValues").split(";");
        cellValues = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            cellValues[i] = rows[i].split("\\|");
        }
    }

    private static String text(String name) {
        String value = (String) texts.get(name);
        return value == null ? "" : value;
    }

    public static String joinWithHash(String format, String value) {
        int mark = format.indexOf('#');
        if (mark < 0) {
            return format + value;
        }
        return format.substring(0, mark) + value + format.substring(mark + 1);
    }
}
