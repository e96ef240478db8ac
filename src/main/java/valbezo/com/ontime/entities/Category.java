/*
 * Holds one category name in a public field set by the constructor.
 */
package valbezo.com.ontime.entities;

public class Category {
    public String categoryName;

    public Category(String categoryName) {
        this.categoryName = categoryName;
    }
}
