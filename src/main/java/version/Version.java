/*
 * Plain holder for a major.minor.patch version plus a postfix string; no parsing or comparison
 * here.
 */
package version;

public final class Version {
    public final int major;
    public final int minor;
    public final int patch;
    public final String postfix;

    public Version(int major, int minor, int patch, String postfix) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.postfix = postfix;
    }
}
