/*
 * Everything goes through show: it posts the level as a sticky battery broadcast, then places
 * widgets on the first call or broadcasts an update and drains the main looper, and reads back
 * each widget's picture name and text. State lives in ids, so successive calls must use one
 * instance.
 */
package info.solvinix.ds4b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the launcher and the phone's battery service, on Robolectric's phone: posts each
 * level of -Dlevels as the battery's state, places -Dwidgets widgets of the app's provider the first
 * time and updates them after that, as the system does, and prints what each widget shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetHost {
    /**
     * Null until the first show places widgets; later calls update these same ids.
     */
    private int[] ids;

    @Test
    public void run() throws Exception {
        for (String level : System.getProperty("levels").split(",")) {
            // The widget count only matters for the first level, since later calls reuse the
            // placed ids.
            for (String line : show(Integer.parseInt(level.trim()), Integer.getInteger("widgets", 1))) {
                System.out.println(line);
            }
        }
    }

    List<String> show(int level, int widgets) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so the provider's registerReceiver(null, ...) gets this intent back; scale 100
        // keeps the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        if (ids == null) {
            PackageManager packageManager = app.getPackageManager();
            // Takes the first matching receiver in the app's package as the provider.
            ActivityInfo provider = packageManager.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)
                    .get(0).activityInfo;
            XmlResourceParser xml = provider.loadXmlMetaData(packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // Advances to the root start tag, which carries initialLayout.
            while (xml.next() != XmlResourceParser.START_TAG) {
            }
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            ids = shadowOf(manager).createWidgets(
                    Class.forName(provider.name).asSubclass(AppWidgetProvider.class), layout, widgets);
        } else {
            app.sendBroadcast(update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            // Delivery runs on the main looper, so it is drained before the views are read.
            ShadowLooper.idleMainLooper();
        }
        List<String> lines = new ArrayList<>();
        for (int id : ids) {
            View view = shadowOf(manager).getViewFor(id);
            // Recovers the drawable's source resource id, named as an entry such as b00.
            int picture = shadowOf(((ImageView) view.findViewById(R.id.ImageView)).getDrawable()).getCreatedFromResId();
            lines.add("widget " + id + ": " + app.getResources().getResourceEntryName(picture) + " "
                    + ((TextView) view.findViewById(R.id.textView)).getText());
        }
        return lines;
    }
}
