/*
 * Stand-in for the propaganda messaging library, which no registry serves: only what this
 * project's two PropagandaClient classes call, and the wire format that the server stand-in
 * (stubs/ccfserver) shares with it.
 */
package propaganda.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Datagram {

    private final AddrType sender;
    private final AddrType receiver;
    private final MessageType type;
    private final Message message;

    public Datagram(AddrType sender, AddrType receiver, Message message) {
        this(sender, receiver, MessageType.text, message);
    }

    public Datagram(AddrType sender, AddrType receiver, MessageType type, Message message) {
        this.sender = sender;
        this.receiver = receiver;
        this.type = type;
        this.message = message;
    }

    public MessageType getMessageType() {
        return type;
    }

    public AddrType getSender() {
        return sender;
    }

    public AddrType getReceiver() {
        return receiver;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * On the wire: type, sender and receiver as modified UTF-8, then the text's length and its
     * UTF-8 bytes.
     */
    public void write(DataOutputStream out) throws IOException {
        byte[] text = message.getText().getBytes(StandardCharsets.UTF_8);
        out.writeUTF(type.name());
        out.writeUTF(sender.toString());
        out.writeUTF(receiver.toString());
        out.writeInt(text.length);
        out.write(text);
        out.flush();
    }

    public static Datagram read(DataInputStream in) throws IOException {
        MessageType type = MessageType.valueOf(in.readUTF());
        AddrType sender = AddrType.createAddrType(in.readUTF());
        AddrType receiver = AddrType.createAddrType(in.readUTF());
        byte[] text = new byte[in.readInt()];
        in.readFully(text);
        return new Datagram(sender, receiver, type, new Message(new String(text, StandardCharsets.UTF_8)));
    }

    @Override
    public String toString() {
        return "Datagram{" + type + " " + sender + " -> " + receiver + ": " + message.getText() + "}";
    }
}
