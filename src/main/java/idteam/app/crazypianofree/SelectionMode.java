package idteam.app.crazypianofree;

/**
 * Plain int constants rather than an enum; compare modes with ==.
 */
public class SelectionMode {

    /**
     * Indicates that the user is creating a new file with the selected name.
     */
    public static final int MODE_CREATE = 0;

    /**
     * Indicates that the user is selecting a file to open.
     */
    public static final int MODE_OPEN = 1;

}
