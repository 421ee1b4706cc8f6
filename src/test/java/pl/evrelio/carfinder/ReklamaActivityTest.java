/*
 * Robolectric tests of the ad screen, reached by saving coordinates on a freshly built
 * LocalizationActivity. They check the countdown that blocks Back and hides the close button, and
 * that it carries on from where it stood after recreation. They also cover the locale-dependent ad
 * image and page, and the web client that sends foreign links to an outside viewer with a
 * thank-you toast but keeps the ad's own pages inside. Offline, nothing loads or opens.
 */
package pl.evrelio.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReklamaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<ReklamaActivity> open() {
        // Building LocalizationActivity without extras is enough here; a positive answer to the
        // save question starts the ad.
        LocalizationActivity localization = Robolectric.buildActivity(LocalizationActivity.class).setup().get();
        Screens.click(localization, R.id.imgZapiszCoordinates);
        Screens.answer(R.string.questionCoordinatesSaveTitle, AlertDialog.BUTTON_POSITIVE);
        return Screens.next(localization, ReklamaActivity.class);
    }

    /**
     * Advances the main looper's simulated clock, running delayed messages such as countdown ticks
     * without real waiting.
     */
    private static void countFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String countdown(ReklamaActivity ad) {
        return ((TextView) ad.findViewById(R.id.lbOdliczanie)).getText().toString();
    }

    /** Lets the ad's one-second timer tick on its own thread, runs what it posted and gives the page loaded. */
    private static String pageAfterATick(ReklamaActivity ad) throws InterruptedException {
        WebView web = ad.findViewById(R.id.webReklama);
        // The page is loaded from a timer on its own thread, so this waits up to 30 × 100 ms for
        // the URL to move off about:blank.
        for (int i = 0; i < 30 && "about:blank".equals(shadowOf(web).getLastLoadedUrl()); i++) {
            Thread.sleep(100);
            Screens.idle();
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void countsDownBeforeItCanBeClosed() throws Exception {
        ActivityController<ReklamaActivity> controller = open();
        ReklamaActivity ad = controller.get();
        assertEquals(R.drawable.reklama_en, Screens.drawable(ad.findViewById(R.id.imgReklamaReklamaGlowna)));
        assertEquals(app.getString(R.string.lbOdliczanie) + " 10", countdown(ad));
        assertEquals("http://promo.host.example/v_advertisement.html", pageAfterATick(ad));
        assertFalse(ad.findViewById(R.id.btnReklamaZamknijOkno).isShown());
        // Back is not taken while counting; it only gets a toast of the countdown label, and the
        // screen stays open.
        assertFalse(Screens.back(ad));
        assertEquals(app.getString(R.string.lbOdliczanie), ShadowToast.getTextOfLatestToast());
        assertFalse(ad.isFinishing());

        // Whatever handler the main thread has must hand an uncaught error on to the default
        // handler; the default is swapped for a recorder and restored before the assertion so
        // later tests keep it.
        Thread.UncaughtExceptionHandler appDefault = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
        RuntimeException crash = new IllegalStateException();
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Thread.setDefaultUncaughtExceptionHandler(appDefault);
        assertSame(crash, handedOn[0]);

        // 4 s pass, so the recreated screen reads 6: the remaining count survives the new
        // instance.
        countFor(4000);
        ad = controller.recreate().get();
        assertEquals(app.getString(R.string.lbOdliczanie) + " 6", countdown(ad));
        // 6780 ms more, 10780 in all, passes the end of the count, after which the label changes
        // and the close button shows.
        countFor(6780);
        assertEquals(app.getString(R.string.lbOdliczanieOK), countdown(ad));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.btnReklamaZamknijOkno).getVisibility());
        Screens.click(ad, R.id.btnReklamaZamknijOkno);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void backClosesOnceCountedDown() {
        ActivityController<ReklamaActivity> controller = open();
        // 10780 ms covers the whole countdown, after which Back closes the screen.
        countFor(10780);
        Screens.back(controller.get());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "pl")
    public void polishAdAndPage() throws Exception {
        ActivityController<ReklamaActivity> controller = open();
        assertEquals(R.drawable.reklama, Screens.drawable(controller.get().findViewById(R.id.imgReklamaReklamaGlowna)));
        // The page must still load after a pause and resume before the first tick.
        controller.pause().resume();
        assertEquals("http://promo.host.example/v_reklama.html", pageAfterATick(controller.get()));
        controller.pause();
    }

    @Test
    public void linksOpenOutsideAndTheAdsOwnPagesInside() throws Exception {
        ActivityController<ReklamaActivity> controller = open();
        ReklamaActivity ad = controller.get();
        WebView web = ad.findViewById(R.id.webReklama);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the client handled the link itself by starting an ACTION_VIEW intent outside
        // the app.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/offer"));
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://shop.example/offer", link.getDataString());
        assertEquals(app.getString(R.string.thxToClick), ShadowToast.getTextOfLatestToast());

        // The ad's own page returns false, so the WebView loads it in place and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://promo.host.example/v_reklama.html"));
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertEquals("http://promo.host.example/v_reklama.html", shadowOf(web).getLastLoadedUrl());

        controller.pause();
    }

    @Test
    public void offlineNothingLoadsOrOpens() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<ReklamaActivity> controller = open();
        ReklamaActivity ad = controller.get();
        WebView web = ad.findViewById(R.id.webReklama);
        // Offline, the page stays about:blank after the full wait, and a link is swallowed with
        // the no-connection toast.
        assertEquals("about:blank", pageAfterATick(ad));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/offer"));
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertEquals(app.getString(R.string.BrakPolaczeniaZInternetem), ShadowToast.getTextOfLatestToast());
        controller.pause();
    }
}
