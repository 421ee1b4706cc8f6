package pl.evrelio.carfinder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class InformationActivity extends Activity {
    /**
     * Gate shared by the timer thread and the UI thread. It starts true so early ticks return at
     * once, PobierzInformacje sets it false, and SizeTick sets it true after the panels are
     * adjusted, so the adjustment runs at most once.
     */
    private Boolean rozmiarWstrzymany = true;
    /**
     * Ticks since the last attempt. SizeMethod posts only once the count passes 1, and SizeTick
     * resets it to 0 while the layout is unmeasured, so each retry comes two ticks (about 200 ms)
     * later.
     */
    private int petlaSprawdzajacaTick = 0;
    private Context context;
    private ImageButton btnZakonczAplikacje;
    private ScrollView scrollGlowny = null;
    private ScrollView scrollPodziekowania= null;
    private Timer myTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        context = getApplicationContext();
        // copyright
        TextView lbInfoCopyright = (TextView) findViewById(R.id.lbInformacjeCopyright);
        // The year comes from the current date with Locale.US, so the digits are always Western.
        // If anything in the try block throws, the whole line falls back to a fixed string
        // resource.
        String rok;
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.US);
            rok = df.format(new Date());
            lbInfoCopyright.setText(
                    getResources().getString(R.string.INFOCopyright) + " " + rok + " " + getResources().getString(R.string.manufacturer)
            );
        } catch (Exception e) {
            lbInfoCopyright.setText(getResources().getString(R.string.lbINFOCopyright));
        }
        btnZakonczAplikacje = (ImageButton) findViewById(R.id.btnZakonczAplikacje);
        // scroll
        scrollGlowny = (ScrollView) findViewById(R.id.scrollGlowny);
        scrollPodziekowania = (ScrollView) findViewById(R.id.scrollPodziekowania);
        // tworzenie timera
        myTimer = new Timer();
        // Runs every 100 ms on a background thread, so view work is posted to the UI thread. The
        // timer keeps ticking until onDestroy, but each tick after the resize returns early.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SizeMethod();
            }
        }, 0L, 100);
        // Runs after the timer is scheduled; ticks that fire before this call return early because
        // rozmiarWstrzymany is still true.
        PobierzInformacje();
    }
    private void SizeMethod() {
        if (rozmiarWstrzymany) return;
        petlaSprawdzajacaTick++;
        // The first tick after the gate opens is skipped, so the layout gets at least one more
        // tick before heights are read.
        if (petlaSprawdzajacaTick > 1) {
            runOnUiThread(SizeTick);
        }
    }
    public Runnable SizeTick = new Runnable() {
        @Override
        public void run() {
            if (rozmiarWstrzymany) return;
            int glowny = scrollGlowny.getHeight();
            if (glowny<=0) {
                // layout not measured yet, wait for the next ticks
                petlaSprawdzajacaTick = 0;
            } else {
                DostosujWysokoscPaneli();
                rozmiarWstrzymany = true;
            }
        }
    };
    /**
     * Acts only when the thanks panel is less than half the height of the main one, and then sets
     * both to the average. Example: main 800 and thanks 300 give 600 < 800, so both become 550.
     * With thanks 400, 800 < 800 is false and nothing changes. Changing the visibility to GONE and
     * back requests a new layout, so the edited LayoutParams heights are applied.
     */
    private void DostosujWysokoscPaneli() {
        int glowny = scrollGlowny.getHeight();
        int podziekowania = scrollPodziekowania.getHeight();
        if (podziekowania * 2 < glowny) {
            int nowyRozmiar = (podziekowania + glowny) / 2;
            scrollGlowny.getLayoutParams().height = nowyRozmiar;
            scrollPodziekowania.getLayoutParams().height = nowyRozmiar;
            scrollGlowny.setVisibility(View.GONE);
            scrollGlowny.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads versionName from the package manager and shows it with a "v." prefix; a fixed fallback
     * is used if the package lookup fails. Clearing rozmiarWstrzymany at the end starts the panel
     * resize through the timer.
     */
    public void PobierzInformacje() {
        String wersja;
        Context ctx = getApplicationContext();
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
            wersja = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            wersja = "1.0.A";
        }
        TextView lbVersion = (TextView) findViewById(R.id.lbINFOversion);
        lbVersion.setText("v." + wersja);
        rozmiarWstrzymany = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_info_back) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the Timer's thread would keep running and posting work after the activity
        // is gone.
        myTimer.cancel();
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void ZamknijInformacje(View v) {
        finish();
    }

    /**
     * Turns a missing handler for the intent into a false result instead of an exception, so the
     * caller can try a fallback.
     */
    private boolean MyStartActivity(Intent zamiar) {
        try{startActivity(zamiar); return true;} catch (ActivityNotFoundException e){return false;}
    }

    /**
     * Offline, only a toast is shown. Online, it first tries the store app's market scheme, then
     * the store's web page, and shows a toast if neither can be opened.
     */
    public void UruchomRattingUrl(View view) {
        if (Procedures.isOnline(this)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID));
            if (!MyStartActivity(intent)) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
                if (!MyStartActivity(intent)) {
                    Toast.makeText(InformationActivity.this, R.string.NoAndroidMarketInfo, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            Toast.makeText(InformationActivity.this, getResources().getString(R.string.BrakPolaczeniaZInternetem), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The two SDK checks are complementary, so exactly one of the helpers runs, and both set
        // the same pressed background on the exit button. The key is then always passed to the
        // default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onBackNew(keyCode, event);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onBackOld(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackNew(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deprecatedImagesDrawableSet(btnZakonczAplikacje, R.drawable.red_quarter_select);
        }
    }

    private void onBackOld(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deprecatedImagesDrawableSet(btnZakonczAplikacje, R.drawable.red_quarter_select);
        }
    }

    /**
     * Picks the drawable API by SDK level. Objects that are not an ImageButton are ignored.
     */
    private void deprecatedImagesDrawableSet(Object obiektGrafika, int idZasobu){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deprecatedImageNew(obiektGrafika, idZasobu);
        }
        else {
            deprecatedImageOld(obiektGrafika, idZasobu);
        }
    }

    @SuppressWarnings("deprecation")
    private void deprecatedImageOld(Object obiektGrafika, int idZasobu) {

        if (obiektGrafika instanceof ImageButton) {
            ((ImageButton) obiektGrafika).setBackground(getResources().getDrawable(idZasobu));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deprecatedImageNew(Object obiektGrafika, int idZasobu) {

        if (obiektGrafika instanceof ImageButton) {
            ((ImageButton) obiektGrafika).setBackgroundResource(idZasobu);

        }
    }
}
