/*
 * Builds a home-screen shortcut to one auto-category for the launcher that starts this screen. It
 * reads the category types from the database and lists them. On a tap, it puts the type's id and
 * name into an intent for AutoCategoryFolderActivity and wraps that intent in the legacy shortcut
 * extras with the app logo. It then returns the result with RESULT_OK and closes.
 */
package valbezo.com.ontime.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import valbezo.com.ontime.R;
import valbezo.com.ontime.adapters.AutoCategoryAdapter;
import valbezo.com.ontime.database.OnTimeDBWrapper;
import valbezo.com.ontime.entities.Type;

import java.util.List;

public class ShortcutConfigurationActivity extends AppCompatActivity {


    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_configuration);
        OnTimeDBWrapper dbWrapper= new OnTimeDBWrapper(this);
        // Types are read synchronously in onCreate, and the same list backs both the adapter and
        // the tap handler.
        final List<Type> typeList = dbWrapper.getTypes();
        listView = (ListView) findViewById(R.id.auto_category_list);
        final Intent shortcutIntent = new Intent(this, AutoCategoryFolderActivity.class);
        // setFlags replaces any existing flags and the addFlags calls add to them, so the shortcut
        // opens the folder screen in a fresh task, without animation and without keeping it in
        // history.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.app_logo);
        AutoCategoryAdapter adapter= new AutoCategoryAdapter(this,R.id.icon_pack_name, typeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared shortcutIntent gets its extras from the tapped type; the activity
                // finishes after the first tap, so one shortcut is built per visit.
                shortcutIntent.putExtra("categoryId", typeList.get(position).typeId);
                shortcutIntent.putExtra("categoryName", typeList.get(position).typeName);
                Intent intent= new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                // The shortcut label is the type name, and the icon is always the app logo.
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, typeList.get(position).typeName);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
