package pl.evrelio.carfinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: follows the app from screen to screen and answers its questions. */
final class Screens {

    /** Opens the screen that the last click started, with the intent that started it. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Checks the open question's title and presses one of its buttons. */
    static void answer(int title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Presses and releases Back on the screen, as the key reaches it; gives whether the press was taken. */
    static boolean back(Activity activity) {
        boolean taken = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return taken;
    }

    /** Picks an item of the screen's own options menu. */
    static void menu(Activity activity, int item) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(item));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Carfinder_Prefs", 0);
    }

    /** The drawable resource that a view's image or background was loaded from. */
    static int drawable(View view) {
        Drawable drawable = view instanceof ImageButton ? view.getBackground() : ((ImageView) view).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }
}
