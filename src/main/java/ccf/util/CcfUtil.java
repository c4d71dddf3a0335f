package ccf.util;

import ccf.Core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CcfUtil {

    /**
     * The bytes of a class resource found beside ccf.Core, the place Core.getPrefixAlt_ probes,
     * or null when there is none.
     */
    public static byte[] getByteArrayResource(String name) {
        try (InputStream is = Core.class.getResourceAsStream(name)) {
            if (is == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) != -1;) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException ex) {
            return null;
        }
    }
}
