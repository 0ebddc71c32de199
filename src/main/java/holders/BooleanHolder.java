package holders;

/**
 * A flag handed to the consent request (false when the application sets up its own consent).
 */
public class BooleanHolder {
    public boolean value = true;
}
