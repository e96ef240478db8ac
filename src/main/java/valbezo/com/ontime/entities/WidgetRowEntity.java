/*
 * Mutable row model with package name, label, usage count and icon, filled field by field.
 */
package valbezo.com.ontime.entities;

import android.graphics.drawable.Drawable;

public class WidgetRowEntity {
    public String packageName;
    public CharSequence appLabel;
    public int usage;
    public Drawable appIcon;
}
