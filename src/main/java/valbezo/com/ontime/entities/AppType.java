/*
 * Plain mutable holder pairing a package name with a numeric type id and display label.
 */
package valbezo.com.ontime.entities;

public class AppType {
    public AppType(){}
    public AppType(String packageName, long typeId, String label) {
        this.packageName = packageName;
        this.typeId = typeId;
        this.label = label;
    }
     public String packageName;
     public long typeId;
     public String label;
}
