/*
 * Renders the battery percentage on every widget the system updates, as a picture and as text,
 * with one shared RemoteViews.
 */
package info.solvinix.ds4b;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.RemoteViews;

/**
 * Shows the battery level on each widget, as the gauge picture of that percentage and as text.
 */
public class Ds4bWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Integer division truncates: level 50 on scale 200 gives 5000 / 200 = 25; a missing scale
        // counts as 100.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);
        // Offsets from b00's resource id, so the gauge pictures must have consecutive ids, one per
        // percent.
        views.setImageViewResource(R.id.ImageView, R.drawable.b00 + level);
        views.setTextViewText(R.id.textView, level + "%");
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
