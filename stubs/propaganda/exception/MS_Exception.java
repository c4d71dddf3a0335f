/*
 * Stand-in for the propaganda messaging library, which no registry serves: only what this
 * project's two PropagandaClient classes call.
 */
package propaganda.exception;

public class MS_Exception extends Exception {

    public MS_Exception(String message) {
        super(message);
    }
}
