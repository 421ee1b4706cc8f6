/*
 * Full-screen advertisement that cannot be closed until a countdown ends. It shows a
 * language-specific image and, once online, loads a remote page into a hidden WebView. If that
 * page's title matches a fixed value, the image is replaced by the web panel. onResume starts a
 * CountDownTimer from the remaining time, plus a one-second Timer that posts Timer_Tick to the UI
 * thread. onPause cancels both. The remaining time and the closeable flag are saved across
 * recreation. The back key and the close button only finish the activity once moznaZamknac is set.
 */
package pl.evrelio.carfinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ReklamaActivity  extends Activity {
    private final static String TAG = "CarFinder";
    // reklama
    ImageView imgReklama;
    TextView lbOdliczanie;
    final Activity activity = this;
    Boolean blad_wewnetrzny = false;
    int petlaSprawdzajacaTick = 0;
    LinearLayout pnlWWWReklamy;
    WebView webReklama;
    boolean blad_zewnetrzny = false;
    boolean reklama_wyswietlona = false;
    boolean loadingFinished = false;
    boolean moznaZamknac = false;
    /**
     * Title of the last page load that onPageFinished accepted; Timer_Tick compares it to decide
     * whether to show the web panel.
     */
    String reklamaTitle = "";
    /**
     * Counts the times Timer_Tick finds a loaded page whose title does not match. Past 45 it
     * switches back to the image and restarts at 1.
     */
    int reklamaTick = 0;
    /**
     * Set by onPageFinished for a non-blank page and cleared when any page starts or any link is
     * intercepted. Until it is true, Timer_Tick keeps trying to start the remote page.
     */
    boolean loadingFinishedReklama = false;
    /**
     * Set when a link is intercepted before a load has finished. Nothing in this class clears it,
     * so from then on onPageFinished no longer marks pages as loaded.
     */
    boolean redirectReklama = false;
    /**
     * Either "pl" or "en". It picks both the local image and which remote page is requested.
     */
    String jezyk = "en";
    Context context;
    ImageView imgNoMoreTears;
    /**
     * Countdown length in ms. It is replaced by the saved remaining time when the activity is
     * recreated. reklamaCount is what is left, and each resume counts down from it.
     */
    private int reklamaCountMax = 10780;
    /**
     * Remaining countdown in ms. -1 means the countdown is over, and onResume and onFinish keep it
     * in step with moznaZamknac.
     */
    private int reklamaCount = reklamaCountMax;
    /**
     * Set by onResume. While false, TimerMethod posts nothing; Timer_Tick clears it after handling
     * a loaded, non-matching page.
     */
    private boolean reklamaStart = false;
    private Timer myTimer;
    private CountDownTimer odliczanie;

    /**
     * The saved keys read here must match those written in onSaveInstanceState. If the screen was
     * not yet closeable, the saved remaining time becomes the new full length; otherwise the
     * countdown is marked as done with -1.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reklama);
        // co to za jezyk
        String jezyk2 = Locale.getDefault().getLanguage();
        imgReklama = (ImageView) findViewById(R.id.imgReklamaReklamaGlowna);
        if (jezyk2.equals("pl"))
        {
            jezyk = "pl";
            imgReklama.setImageResource(R.drawable.reklama);
        } else {
            jezyk = "en";
            imgReklama.setImageResource(R.drawable.reklama_en);
        }


        context = getApplication().getApplicationContext();
        // wylapywacz błędów
        Thread.currentThread().setUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thr, Throwable exThr) {
                        Log.d("CarFinderReklama", "Uncaught: " + exThr.getMessage());
                        ReklamaZamknijOknoReklama();
                        // The main looper is dead, so the error goes on to the usual crash handling.
                        thr.getThreadGroup().uncaughtException(thr, exThr);
                    }
                }
        );
        lbOdliczanie = (TextView) findViewById(R.id.lbOdliczanie);
        webReklama = (WebView) findViewById(R.id.webReklama);
        webReklama.setWebViewClient(new MyWebReklamaClient());
        webReklama.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webReklama.getSettings().setJavaScriptEnabled(false);
        // Starting from about:blank is what lets Timer_Tick tell that the remote page has not been
        // requested yet; onPageFinished also ignores this URL.
        webReklama.loadUrl("about:blank");
        pnlWWWReklamy = (LinearLayout) findViewById(R.id.pnlReklamaPrzegladarkaInternetowa);
        imgReklama = (ImageView) findViewById(R.id.imgReklamaReklamaGlowna);
        imgNoMoreTears = (ImageView) findViewById(R.id.btnReklamaZamknijOkno);
        pnlWWWReklamy.setVisibility(View.GONE);
        imgReklama.setVisibility(View.VISIBLE);
         // uruchomienie reklamy
        if (savedInstanceState!= null) {
            moznaZamknac = savedInstanceState.getBoolean("reklamaMoznaZamknac", false);
            if (!moznaZamknac) {
                reklamaCountMax =savedInstanceState.getInt("relamaCount", reklamaCountMax);
                reklamaCount = reklamaCountMax;
            } else {
                reklamaCount = -1;
            }
        }
    }
    /**
     * Shows a thank-you toast and opens the link in another app. If no app handles it, the
     * exception reaches the catch in shouldOverrideUrlLoading, which returns false so the WebView
     * loads the link itself.
     */
    private void PokazTekstLinku(String link)
    {
        Toast.makeText(ReklamaActivity.this, getResources().getString(R.string.thxToClick), Toast.LENGTH_SHORT).show();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(i);
    }
    /**
     * Runs on the Timer's thread, so the view work is handed to the UI thread.
     */
    private void TimerMethod() {
        if (!reklamaStart) return;
        runOnUiThread(Timer_Tick);
    }
    public Runnable Timer_Tick = new Runnable() {
        @Override
        public void run() {
            // Not loaded yet: when online and the WebView is still blank, request the page for the
            // current language. reklamaStart stays set in this branch, so this repeats every
            // second until a load is accepted.
            if (!loadingFinishedReklama){
                // czy są dostepne dane reklamowe
                if (isOnline()) {
                    if (webReklama.getUrl().equals("about:blank")) {
                        if (jezyk.equals("pl")){
                            webReklama.loadUrl("http://promo.host.example/v_reklama.html");
                        } else {
                            webReklama.loadUrl("http://promo.host.example/v_advertisement.html");
                        }
                    }
                }
            } else {
                try {
                    // Matching title: show the web panel instead of the image and stop the timer,
                    // so no further ticks run until the next resume.
                    if (reklamaTitle.equals("site.example")) {
                        reklamaTick = 0;
                        imgReklama.setVisibility(View.GONE);
                        if (pnlWWWReklamy.getVisibility()==View.GONE) {
                            pnlWWWReklamy.setVisibility(View.VISIBLE);
                        }
                        // A cancelled Timer cannot be scheduled again; the next resume creates a
                        // new one.
                        myTimer.cancel();
                        return;
                    }
                    reklamaTick++;
                    if (reklamaTick > 45) {
                        pnlWWWReklamy.setVisibility(View.GONE);
                        imgReklama.setVisibility(View.VISIBLE);
                        reklamaTick = 1;
                    }
                    // Stops the posting after one pass over a non-matching page, so reklamaTick
                    // advances at most once per resume.
                    reklamaStart = false;
                } catch (Exception e) {
                    Log.e(TAG, "Timer_Tick: " + e.getMessage().toString());
                    moznaZamknac = true;
                    ReklamaZamknijOknoReklama();
                }
            }
        }
    };
    private class MyWebReklamaClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try{
                if (!loadingFinishedReklama) {redirectReklama = true;}
                loadingFinishedReklama = false;
                if (url.equals("http://promo.host.example/v_reklama.html")||url.equals("http://promo.host.example/v_advertisement.html")) {
                    view.loadUrl(url);
                    return false;
                }
                if (isOnline())
                {
                    PokazTekstLinku(url);
                }
                else
                {
                    wyswietlToast(getResources().getString(R.string.BrakPolaczeniaZInternetem));
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "shouldOverrideUrlLoading: " + e.getMessage().toString());
                return false;
            }
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingFinishedReklama = false;
        }
        public void onPageFinished(WebView view, String url) {
            try {
                if (view.getUrl().equals("about:blank")) return;
                if (!redirectReklama) {
                    loadingFinishedReklama = true;
                    reklamaTitle = view.getTitle();
                }
            } catch (Exception c2) {
                Log.e(TAG, "onPageFinished: " + c2.getMessage().toString());
            }
        }
    }
    private void wyswietlToast(String komunikat) {
        Toast.makeText(ReklamaActivity.this, komunikat, Toast.LENGTH_SHORT).show();
    }
    /**
     * Counts down from the remaining reklamaCount in one-second steps. Each tick stores what is
     * left, so a pause or recreation resumes from there. The label shows whole seconds, truncated:
     * for 10780 ms the first tick shows 10. onFinish makes the screen closeable and sets -1.
     */
    private void OdliczanieMethod() {
        try {
            odliczanie = new CountDownTimer(reklamaCount, 1000) {
                public void onTick(long millisUntilFinished) {
                    reklamaCount = (int) millisUntilFinished;
                    lbOdliczanie.setText(getResources().getString(R.string.lbOdliczanie) + " " + String.valueOf(millisUntilFinished / 1000));
                }
                public void onFinish() {
                    lbOdliczanie.setText(getResources().getString(R.string.lbOdliczanieOK));
                    imgNoMoreTears.setVisibility(View.VISIBLE);
                    moznaZamknac = true;
                    reklamaCount = -1;
                }
            }.start();
        } catch (Exception c) {
            Log.e(TAG, "OdliczanieMethod: " + c.getMessage().toString());
            lbOdliczanie.setText(getResources().getString(R.string.lbOdliczanieOK));
            imgNoMoreTears.setVisibility(View.VISIBLE);
            moznaZamknac = true;
            reklamaCount = -1;
        }
    }
    /**
     * Takes a View so it can serve as a click handler; it closes only when the countdown has
     * finished.
     */
    public void ReklamaZamknijOknoReklamaNow(View v)
    {
        ReklamaZamknijOknoReklama();
    }
    /**
     * Does nothing while moznaZamknac is false. The Timer is cancelled before finish so no further
     * tick posts to the closing activity.
     */
    public void ReklamaZamknijOknoReklama() {
        if (moznaZamknac) {
            myTimer.cancel();
            finish();
        }
    }
    /**
     * Same check as Procedures.isOnline, but it logs the exception before returning false.
     */
    public boolean isOnline() {
        boolean isOnline = false;
        try {
            final ConnectivityManager cm =(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            isOnline = ((cm.getActiveNetworkInfo() != null)&&(cm.getActiveNetworkInfo().isConnectedOrConnecting()));
            return isOnline;
        } catch (Exception ex) {
            Log.e(TAG, "isOnLine: " + ex.getMessage().toString());
            return false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // onResume creates a new Timer and continues the countdown from what is left.
        myTimer.cancel();
        if (odliczanie != null) odliczanie.cancel();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    /**
     * Three cases. Countdown left and not closeable: start the countdown. Closeable or -1: show
     * the finished state. Otherwise neither branch runs. A new Timer is created on every resume,
     * even after an exception in the try block.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            if (!moznaZamknac && reklamaCount > 0) {
                OdliczanieMethod();
            }
            else if ((moznaZamknac) || (reklamaCount==-1))
            {
                lbOdliczanie.setText(getResources().getString(R.string.lbOdliczanieOK));
                imgNoMoreTears.setVisibility(View.VISIBLE);
                moznaZamknac = true;
                reklamaCount = -1;
            }
            reklamaStart = true;
        } catch (Exception c) {
            Log.e(TAG, "onResume: " + c.getMessage().toString());
            lbOdliczanie.setText(getResources().getString(R.string.lbOdliczanieOK));
            imgNoMoreTears.setVisibility(View.VISIBLE);
            moznaZamknac = true;
            reklamaCount = -1;
        }
        // tworzenie timera
        myTimer = new Timer();
        // Ticks every second until onPause cancels it. TimerMethod posts work only while
        // reklamaStart is set.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }
        }, 0L, 1000);
    }
    /**
     * Stores the remaining ms and the closeable flag; onCreate reads both back when the activity
     * is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("relamaCount", reklamaCount);
        savedInstanceState.putBoolean("reklamaMoznaZamknac", moznaZamknac);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * While not closeable, the back key only shows the countdown label and returns false without
     * calling the default handling. Once closeable, it closes the screen and then passes the key
     * on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!moznaZamknac) {
                Toast.makeText(ReklamaActivity.this, getResources().getString(R.string.lbOdliczanie), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                ReklamaZamknijOknoReklama();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
