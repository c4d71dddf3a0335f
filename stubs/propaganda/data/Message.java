/*
 * Stand-in for the propaganda messaging library, which no registry serves: only what this
 * project's two PropagandaClient classes call.
 */
package propaganda.data;

public class Message {

    private final String text;

    public Message(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
