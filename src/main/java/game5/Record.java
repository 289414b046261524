package game5;

/** Запись: подсказка, сообщение и код.	 */public
final class Record {

    // Public Members ==========================================================
    public String hint,  message;
    public int code;
}
