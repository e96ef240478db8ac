package valbezo.com.ontime.entities;

/**
 * One installed app as the lists show it: its package, label, icon URI and whether it is checked.
 */
public class ApplicationEntity {

    private final String packageName;
    private boolean isSelected;
    private final String label;
    private final String iconUri;

    public ApplicationEntity(String packageName, boolean isSelected, String label, String iconUri) {
        this.packageName = packageName;
        this.isSelected = isSelected;
        this.label = label;
        this.iconUri = iconUri;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUri() {
        return iconUri;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
