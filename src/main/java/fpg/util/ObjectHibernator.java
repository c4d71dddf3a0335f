package fpg.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one object between runs, with Java serialization, in a file named by its key in the
 * folder .hibernate under the user's home.
 */
public class ObjectHibernator<T> {

    private final File file;

    public ObjectHibernator(String key) {
        file = new File(new File(System.getProperty("user.home"), ".hibernate"), key + ".ser");
    }

    public void saveObject(T object) {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject((Serializable) object);
        } catch (IOException ex) {
            throw new IllegalStateException("Can't save " + file, ex);
        }
    }

    /**
     * null when nothing was saved under the key, or it can't be read back.
     */
    @SuppressWarnings("unchecked")
    public T restoreObject() {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return (T) ois.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            return null;
        }
    }
}
