/*
 * Holds a type name; typeId is not set by the constructor and stays null until assigned.
 */
package valbezo.com.ontime.entities;

public class Type {
    public Type(String typeName) {
        this.typeName = typeName;
    }
    public Integer typeId;
    public String typeName;
}
