/*
 * Plain mutable message record: subject, text and an int code.
 */
package game14;

public final class Message {
    public Message() {
        super();
    }

    public String subject;
    public int code;
    public String text;
}
