package ccf.util;

import java.util.logging.Logger;

/**
 * The one logger the ccf library writes to.
 */
public class MyLogging {

    public static Logger getDefaultLogger() {
        return Logger.getLogger("ccf");
    }
}
