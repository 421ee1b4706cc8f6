package pl.evrelio.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the controller rather than the activity, so a test can drive later lifecycle steps
     * such as destroy.
     */
    private ActivityController<InformationActivity> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.btnMainInformation);
        return Screens.next(main, InformationActivity.class);
    }

    @Test
    public void showsVersionAndCopyrightAndEvensThePanels() throws Exception {
        InformationActivity info = open().get();
        assertEquals("v.1.5.6", ((TextView) info.findViewById(R.id.lbINFOversion)).getText().toString());
        assertEquals(app.getString(R.string.INFOCopyright) + " " + Calendar.getInstance().get(Calendar.YEAR) + " "
                + app.getString(R.string.manufacturer), ((TextView) info.findViewById(R.id.lbInformacjeCopyright)).getText().toString());

        View glowny = info.findViewById(R.id.scrollGlowny), podziekowania = info.findViewById(R.id.scrollPodziekowania);
        // The panel heights are set from a timer on another thread, so this polls up to 30 times
        // 100 ms apart (about 3 s), idling the main looper each time to run what the timer posted.
        for (int i = 0; i < 30 && glowny.getLayoutParams().height <= 0; i++) {
            Thread.sleep(100);
            Screens.idle();
        }
        assertTrue(glowny.getLayoutParams().height > 0);
        assertEquals(glowny.getLayoutParams().height, podziekowania.getLayoutParams().height);

        // Worked cases: main panel 240 and thanks panel 80 end with the main panel at 160; main
        // 160 and thanks 80 leave it at 160, while the thanks panel keeps 80.
        assertEquals(160, resize(info, 240, 80));
        assertEquals(160, resize(info, 160, 80));
        assertEquals(80, podziekowania.getLayoutParams().height);
    }

    /** Lays the panels out at the given heights, runs SizeTick once and gives the main panel's new height. */
    private static int resize(InformationActivity info, int glowny, int podziekowania) {
        View main = info.findViewById(R.id.scrollGlowny), thanks = info.findViewById(R.id.scrollPodziekowania);
        main.getLayoutParams().height = glowny;
        thanks.getLayoutParams().height = podziekowania;
        // requestLayout and idle make the new heights take effect before PobierzInformacje and
        // SizeTick run.
        main.requestLayout();
        Screens.idle();
        info.PobierzInformacje();
        info.SizeTick.run();
        return main.getLayoutParams().height;
    }

    @Test
    public void rateButtonTriesTheMarketThenTheWebStore() {
        InformationActivity info = open().get();
        Screens.click(info, R.id.btnINFORate);
        assertEquals("market://details?id=pl.evrelio.carfinder", shadowOf(info).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity throw when nothing resolves an intent, so the
        // market link now fails and the screen falls back to the web link, which the fake browser
        // entry resolves.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pl.evrelio.carfinder"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        Screens.click(info, R.id.btnINFORate);
        assertEquals(web.getData(), shadowOf(info).getNextStartedActivity().getData());

        // With the browser entry removed as well, both links fail, nothing is started and the
        // NoAndroidMarketInfo toast shows.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(web, "browser.example");
        Screens.click(info, R.id.btnINFORate);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(app.getString(R.string.NoAndroidMarketInfo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateButtonOfflineOnlyTellsSo() {
        InformationActivity info = open().get();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Screens.click(info, R.id.btnINFORate);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(app.getString(R.string.BrakPolaczeniaZInternetem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonMenuAndBack() throws Exception {
        InformationActivity info = open().get();
        Screens.click(info, R.id.btnZakonczAplikacje);
        assertTrue(info.isFinishing());

        info = open().get();
        Screens.back(info);
        assertEquals(R.drawable.red_quarter_select, Screens.drawable(info.findViewById(R.id.btnZakonczAplikacje)));
        assertTrue(info.isFinishing());

        // Threads alive before the third open, so the new timer thread can be singled out by
        // difference and by its Timer name prefix.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<InformationActivity> controller = open();
        info = controller.get();
        assertFalse(info.isFinishing());
        Screens.menu(info, R.id.action_info_back);
        assertTrue(info.isFinishing());
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer")).findFirst().get();
        // After the full lifecycle teardown, the timer thread must end within 2 s.
        controller.pause().stop().destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
