package game5;

// No copy of the program holds this class; written from its caller (the message ticker).
public final class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
