/*
 * Immutable record of one promoted app, as read from the data array of a promo answer. It holds
 * the display name, the package name used to build the store link, and the icon URL loaded into
 * the grid.
 */
package evrarix.multiplephotoblender.splashexit.model;

/**
 * One promoted app: name, package name and icon URL.
 */
public class AppList {
    private String appName;
    private String packageName;
    private String appIcon;

    public AppList(String appName, String packageName, String appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
