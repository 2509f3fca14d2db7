/*
 * The start (not part of the app): launches the app under Robolectric as a phone's launcher does, with
 * the stand-ins running, and prints what is on screen. A fresh phone opens the setup wizard (its first run,
 * target/start-setup.png); the app opened again opens the player (target/start.png).
 * Run: mvn -q -B test -Dtest=Start
 */
package hosts;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Hosts.startAll();
		MediaRenderer kitchen = new MediaRenderer("127.0.0.2", "ROCKI_Kitchen").start();
		AppHost.preparePhone();
		show("First run", AppHost.launch().get(), "target/start-setup.png");
		show("Opened again", AppHost.launch().get(), "target/start.png");
		kitchen.stop();
	}

	private static void show(String when, Activity activity, String png) throws Exception {
		AppHost.idle(4000);
		View screen = activity.getWindow().getDecorView();
		System.out.println(when + ", on screen: " + AppHost.texts(screen));
		endAnimations(screen);
		AppHost.savePng(screen, new File(png));
		activity.finish();
		AppHost.idle(500);
	}

	/** A software draw under Robolectric has no frame clock, so the fragments' fades would stay at their first frame. */
	private static void endAnimations(View v) {
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			((ViewGroup) v).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				endAnimations(((ViewGroup) v).getChildAt(i));
		}
	}
}
