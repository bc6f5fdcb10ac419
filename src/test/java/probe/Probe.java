package probe;

import java.io.ObjectInputStream;
import java.io.Serializable;

/** A class from outside the mod's packages that notes when it is read from a stream. */
public class Probe implements Serializable {
    public static boolean read;

    private void readObject(ObjectInputStream in) {
        read = true;
    }
}
