/*
 * Stand-in for the propaganda messaging library, which no registry serves: only what this
 * project's two PropagandaClient classes call.
 */
package propaganda.data;

/**
 * An address "name@GROUP".
 */
public class AddrType {

    public static final AddrType unknownAddrType = new AddrType("unknown@UNKNOWN");
    public static final AddrType serverAddrType = new AddrType("server@SERVER");

    private final String address;

    private AddrType(String address) {
        this.address = address;
    }

    public static AddrType createAddrType(String address) {
        return new AddrType(address);
    }

    @Override
    public String toString() {
        return address;
    }
}
