/*
 * Holds an installed app's package name, label and icon URI string, all public and mutable.
 */
package valbezo.com.ontime.entities;

public class InstalledApp {

    public InstalledApp(String packageName, String label, String iconUri) {
        this.packageName = packageName;
        this.label = label;
        this.iconUri = iconUri;
    }


    public String packageName;

    public String label;

    public String iconUri;

}
