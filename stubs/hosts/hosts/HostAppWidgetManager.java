/*
 * Host part (not the app's): the home screen shows what a widget provider pushes by its ComponentName,
 * as Android's launcher does. Robolectric's ShadowAppWidgetManager handles only pushes by widget id;
 * this passes a push by provider on to every widget of that provider. Tests name it in @Config(shadows).
 */
package hosts;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
