package valbezo.com.ontime.utils;

import valbezo.com.ontime.entities.WidgetRowEntity;

import java.util.Comparator;

public class WidgetCustomComparator implements Comparator<WidgetRowEntity>
{
    int FLAGSORTING = -1;

    public WidgetCustomComparator(int sortingOrder) {
        FLAGSORTING = sortingOrder;
    }

    // 1: by name, any other value: by usage, highest first
    @Override
    public int compare(WidgetRowEntity object1, WidgetRowEntity object2) {
        if(FLAGSORTING==1)
        {
            // A row without a label is ordered by its package name in place of the label.
            String name1 = object1.appLabel != null ? object1.appLabel.toString() : object1.packageName;
            String name2 = object2.appLabel != null ? object2.appLabel.toString() : object2.packageName;
            return name1.compareTo(name2);
        }
        else{
            // Returning -1 for higher usage puts the most used first; equal usage compares as 0.
            if(object1.usage>object2.usage){
                return -1;
            }else if(object1.usage==object2.usage){
                return 0;
            }else{
                return 1;
            }
        }
    }
}
