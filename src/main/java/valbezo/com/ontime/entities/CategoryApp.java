/*
 * Links a category name to an app package name and a usage count, which may be null since it is
 * boxed.
 */
package valbezo.com.ontime.entities;

public class CategoryApp {
    public String categoryName;
    public String packageName;
    public Integer appUsage;

    public CategoryApp(String categoryName, String packageName, Integer appUsage) {
        this.categoryName = categoryName;
        this.packageName = packageName;
        this.appUsage = appUsage;
    }
}
