package update;

/**
 * A newer version of the app and where to download it.
 */
public class UpdateInfo {
    public String versionName;
    public String downloadUrl;
}
