/*
 * Stand-in for the propaganda messaging library, which no registry serves: only what this
 * project's two PropagandaClient classes call.
 */
package propaganda.client;

import propaganda.connector.Connector_Plain;
import propaganda.data.AddrType;
import propaganda.data.Datagram;
import propaganda.data.Message;
import propaganda.data.MessageType;
import propaganda.exception.MS_Exception;

public class Client {

    private final String name;
    private Connector_Plain connector;
    private AddrType address = AddrType.unknownAddrType;

    public Client() {
        this("client");
    }

    public Client(String name) {
        this.name = name;
    }

    public void setConnector(Connector_Plain connector) {
        this.connector = connector;
    }

    public Connector_Plain getConnector() {
        return connector;
    }

    public void sendMsg(Datagram datagram) throws MS_Exception {
        if (connector == null) {
            throw new MS_Exception(name + ": no connector");
        }
        connector.sendMsg(datagram);
    }

    /**
     * Asks the server to deliver what is sent to address ("name@GROUP") to this client.
     */
    public void register(String address) throws MS_Exception {
        this.address = AddrType.createAddrType(address);
        sendMsg(new Datagram(this.address, AddrType.serverAddrType, MessageType.register, new Message(address)));
    }

    public AddrType getDefaultAddrType() {
        return address;
    }
}
