/*
 * Robolectric tests of the target-coordinates screen, opened through the main and settings screens
 * so it gets the intent SettingsActivity builds from stored preferences. They check that a stored
 * target shows both as decimal degrees and as degree, minute and second fields, and that typing in
 * one form converts into the other. Save and close each ask first, and only the positive answer
 * stores or leaves. The Procedures helpers are checked too. The settings activity and controller
 * are kept in fields so a test can recreate the screen or reopen it from the same settings.
 */
package pl.evrelio.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocalizationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity settings;
    private ActivityController<LocalizationActivity> controller;

    private LocalizationActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.btnMainSettings);
        settings = Screens.next(main, SettingsActivity.class).get();
        Screens.click(settings, R.id.btnTargetPosition);
        controller = Screens.next(settings, LocalizationActivity.class);
        return controller.get();
    }

    private static String text(LocalizationActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * Field ids in degree, minute, second order, as degrees() joins them.
     */
    private static final int[] NORTH = {R.id.edCoordinatesNStopien, R.id.edCoordinatesNMinuta, R.id.edCoordinatesNSekunda};
    private static final int[] EAST = {R.id.edCoordinatesEStopien, R.id.edCoordinatesEMinuta, R.id.edCoordinatesESekunda};

    /** The degree, minute and second fields of one side. */
    private static String degrees(LocalizationActivity screen, int[] fields) {
        return text(screen, fields[0]) + " " + text(screen, fields[1]) + " " + text(screen, fields[2]);
    }

    private static void type(LocalizationActivity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void showsTheTargetInBothForms() {
        Screens.prefs().edit().putString("TargetLatitude", "52.51").putString("TargetLongitude", "21.0125")
                .putString("TargetWysokosc", "110").commit();
        LocalizationActivity screen = open();
        assertEquals("52.51", text(screen, R.id.edCoordinatesNumericNorth));
        // 52.51 is 52 degrees plus 0.51 × 60 = 30.6 minutes, that is 30 minutes and 0.6 × 60 = 36
        // seconds.
        assertEquals("52 30 36", degrees(screen, NORTH));
        assertEquals("21.0125", text(screen, R.id.edCoordinatesNumericEast));
        // 21.0125 gives 0.0125 × 60 = 0.75, so 0 minutes, and 0.75 × 60 = 45 seconds.
        assertEquals("21 0 45", degrees(screen, EAST));
        assertEquals("110.00", text(screen, R.id.edCoordinatesheight));
        // Only the decimal form is editable at the start, and its north field carries the selected
        // colour.
        assertTrue(screen.findViewById(R.id.edCoordinatesNumericEast).isEnabled());
        assertFalse(screen.findViewById(R.id.edCoordinatesEMinuta).isEnabled());
        assertEquals(app.getColor(R.color.KolorEditTextSelected),
                ((ColorDrawable) screen.findViewById(R.id.edCoordinatesNumericNorth).getBackground()).getColor());
    }

    @Test
    public void noTargetLeavesTheFieldsEmpty() {
        LocalizationActivity screen = open();
        assertEquals("", text(screen, R.id.edCoordinatesNumericNorth));
        assertEquals("", text(screen, R.id.edCoordinatesESekunda));
        // With no stored target the coordinate fields stay blank, but the height still shows with
        // two decimals as 0.00.
        assertEquals("0.00", text(screen, R.id.edCoordinatesheight));
    }

    @Test
    public void convertsWhileTyping() {
        LocalizationActivity screen = open();
        type(screen, R.id.edCoordinatesNumericNorth, "10.5");
        // 10.5 becomes 10 degrees and 0.5 × 60 = 30 minutes.
        assertEquals("10 30 0", degrees(screen, NORTH));
        type(screen, R.id.edCoordinatesNumericEast, "-");
        // A lone minus sign is not yet a number and leaves 0 in the degree field.
        assertEquals("0", text(screen, R.id.edCoordinatesEStopien));

        // Switching to the degree form moves focus to the north degree field and disables the
        // decimal fields.
        screen.findViewById(R.id.rbCoordinatesDegree).performClick();
        assertTrue(screen.findViewById(R.id.edCoordinatesNStopien).isFocused());
        assertFalse(screen.findViewById(R.id.edCoordinatesNumericNorth).isEnabled());
        type(screen, R.id.edCoordinatesNStopien, "52");
        type(screen, R.id.edCoordinatesNMinuta, "30");
        type(screen, R.id.edCoordinatesNSekunda, "36");
        // 52 + 30/60 + 36/3600 = 52.51, written with eight decimals.
        assertEquals("52.51000000", text(screen, R.id.edCoordinatesNumericNorth));
        type(screen, R.id.edCoordinatesEStopien, "21");
        type(screen, R.id.edCoordinatesESekunda, "x");
        // The empty minute field and the non-numeric second field add nothing, so 21 degrees gives
        // 21.00000000.
        assertEquals("21.00000000", text(screen, R.id.edCoordinatesNumericEast));
    }

    @Test
    public void saveAsksThenStoresAndShowsTheAd() {
        LocalizationActivity screen = open();
        type(screen, R.id.edCoordinatesNumericNorth, "52.51");
        type(screen, R.id.edCoordinatesNumericEast, "21.0125");
        type(screen, R.id.edCoordinatesheight, "110");
        // Recreating the activity before saving checks that the typed values survive a new
        // instance.
        screen = controller.recreate().get();
        Screens.click(screen, R.id.imgZapiszCoordinates);
        assertEquals(R.drawable.green_ok_selected, Screens.drawable(screen.findViewById(R.id.imgZapiszCoordinates)));
        // The neutral answer cancels: the button image returns to normal and nothing is stored.
        Screens.answer(R.string.questionCoordinatesSaveTitle, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(R.drawable.btn_ok, Screens.drawable(screen.findViewById(R.id.imgZapiszCoordinates)));
        assertFalse(Screens.prefs().contains("TargetLatitude"));

        // The flag is set beforehand so the test can see a save write it back as false.
        Screens.prefs().edit().putBoolean("oknoKoordynatow", true).commit();
        Screens.click(screen, R.id.imgZapiszCoordinates);
        Screens.answer(R.string.questionCoordinatesSaveTitle, AlertDialog.BUTTON_POSITIVE);
        assertEquals("52.51", Screens.prefs().getString("TargetLatitude", null));
        assertEquals("21.0125", Screens.prefs().getString("TargetLongitude", null));
        assertEquals("110", Screens.prefs().getString("TargetWysokosc", null));
        assertFalse(Screens.prefs().getBoolean("oknoKoordynatow", true));
        assertTrue(screen.isFinishing());
        Screens.next(screen, ReklamaActivity.class).pause();

        Screens.click(settings, R.id.btnTargetPosition);
        LocalizationActivity again = Screens.next(settings, LocalizationActivity.class).get();
        assertEquals("21 0 45", degrees(again, EAST));
        assertEquals("110.00", text(again, R.id.edCoordinatesheight));
    }

    @Test
    public void closeAsksThenLeavesWithoutSaving() {
        LocalizationActivity screen = open();
        type(screen, R.id.edCoordinatesNumericNorth, "1");
        // Back shows the close button's pressed image and asks the no-save question; the neutral
        // answer keeps the screen open.
        Screens.back(screen);
        assertEquals(R.drawable.red_quarter_select, Screens.drawable(screen.findViewById(R.id.imgZamknijCoordinates)));
        Screens.answer(R.string.questionCoordinatesNoSaveTitle, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(R.drawable.btn_x, Screens.drawable(screen.findViewById(R.id.imgZamknijCoordinates)));
        assertFalse(screen.isFinishing());

        Screens.click(screen, R.id.imgZamknijCoordinates);
        Screens.answer(R.string.questionCoordinatesNoSaveTitle, AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertFalse(Screens.prefs().contains("TargetLatitude"));
    }

    @Test
    public void menuCloseFinishes() {
        LocalizationActivity screen = open();
        Screens.menu(screen, R.id.action_localization_close);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void proceduresRules() {
        // Part 1 is the whole degrees with the sign kept, so -12.75 gives -12.
        assertEquals("-12", Procedures.WyznaczWartosciDecToDeg(1, -12.75));
        // Parts 2 and 3 are minutes and seconds: 0.7625 × 60 = 45.75 gives 45 minutes, and 0.75 ×
        // 60 = 45 seconds.
        assertEquals("45", Procedures.WyznaczWartosciDecToDeg(2, 12.7625));
        assertEquals("45", Procedures.WyznaczWartosciDecToDeg(3, 12.7625));
        assertEquals("4.5", Procedures.WyznaczWartosciDecToDeg(3, 1 + 4.5 / 3600));
        // Both 9999 and an unknown part number give 0.
        assertEquals("0", Procedures.WyznaczWartosciDecToDeg(2, 9999));
        assertEquals("0", Procedures.WyznaczWartosciDecToDeg(4, 12.5));

        // Under a German locale, which writes a decimal comma, the result still uses a point: -15
        // minutes is -0.25 degrees.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("-0.25000000", Procedures.WyznaczWartosciDegToDec(0, -15, 0));

        // isOnline follows the connectivity service's active network, and a null network means
        // offline.
        assertTrue(Procedures.isOnline(app));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Procedures.isOnline(app));
    }
}
