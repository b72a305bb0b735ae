package app.icon;

/**
 * Represents the path and density of an icon
 */
public final class IconPath {

    /**
     * The path to the icon
     */
    public final String path;

    /**
     * The density of the icon
     */
    public final int density;

    /**
     * Constructs an instance of this class
     *
     * @param path    The path to the icon
     * @param density The density of the icon
     */
    public IconPath(String path, int density) {
        // Both fields are final, so an instance never changes after construction. Nothing is
        // checked: path may be null and density any int.
        this.path = path;
        this.density = density;
    }

    @Override
    public String toString() {
        return "IconPath{" +
                "path='" + path + '\'' +
                ", density=" + density +
                '}';
    }
}
