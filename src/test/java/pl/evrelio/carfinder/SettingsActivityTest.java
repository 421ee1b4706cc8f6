/*
 * Robolectric tests of the settings screen, opened from a fresh MainActivity so it gets the real
 * MagneticField extra, with a magnetometer added to the sensor service first when asked. They
 * check that stored choices pick the radio buttons and that without a magnetometer only GPS can be
 * chosen. They also check that save and close each ask first, that the target button turns stored
 * coordinates into intent extras, and the menu close item.
 */
package pl.evrelio.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity open(boolean magnetometer) {
        if (magnetometer) {
            // The sensor must exist before MainActivity's button is clicked, because that is when
            // the extra is computed.
            shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.btnMainSettings);
        return Screens.next(main, SettingsActivity.class).get();
    }

    private static boolean checked(SettingsActivity settings, int id) {
        return ((RadioButton) settings.findViewById(id)).isChecked();
    }

    @Test
    public void readsStoredChoicesWithAMagnetometer() {
        // Choices are stored as strings, and "2" checks the second button of each group.
        Screens.prefs().edit().putString("Jednostka", "2").putString("GPSPresentation", "2").putString("MagneticField", "2").commit();
        SettingsActivity settings = open(true);
        assertTrue(checked(settings, R.id.rbGB) && !checked(settings, R.id.rbEU));
        assertTrue(checked(settings, R.id.rbJednostkaGPSLiczby) && !checked(settings, R.id.rbJednostkaGPSStopnie));
        assertTrue(checked(settings, R.id.rbLokalizacjaMagneticField) && !checked(settings, R.id.rbLokalizacjaGPS));
        assertTrue(settings.findViewById(R.id.rbLokalizacjaMagneticField).isEnabled());
    }

    @Test
    public void withoutAMagnetometerOnlyGpsIsChecked() {
        SettingsActivity settings = open(false);
        assertTrue(checked(settings, R.id.rbEU) && checked(settings, R.id.rbJednostkaGPSStopnie));
        assertTrue(checked(settings, R.id.rbLokalizacjaGPS) && !checked(settings, R.id.rbLokalizacjaMagneticField));
        assertFalse(settings.findViewById(R.id.rbLokalizacjaMagneticField).isEnabled());
        // Even with nothing saved, opening without a magnetometer writes a MagneticField value.
        assertTrue(Screens.prefs().contains("MagneticField"));
    }

    @Test
    public void saveAsksThenStoresTheChoices() {
        SettingsActivity settings = open(true);
        // Clicking the radio buttons only changes the on-screen choice; nothing is stored until
        // the save question is answered yes.
        settings.findViewById(R.id.rbGB).performClick();
        settings.findViewById(R.id.rbJednostkaGPSLiczby).performClick();
        settings.findViewById(R.id.rbLokalizacjaGPS).performClick();
        Screens.click(settings, R.id.imgZamknijGPSInfo);
        assertEquals(R.drawable.green_ok_selected, Screens.drawable(settings.findViewById(R.id.imgZamknijGPSInfo)));
        // The negative answer keeps the screen open, resets the button image and stores nothing.
        Screens.answer(R.string.saveTitle, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.drawable.btn_ok, Screens.drawable(settings.findViewById(R.id.imgZamknijGPSInfo)));
        assertFalse(settings.isFinishing());
        assertFalse(Screens.prefs().contains("Jednostka"));

        Screens.click(settings, R.id.imgZamknijGPSInfo);
        Screens.answer(R.string.saveTitle, AlertDialog.BUTTON_POSITIVE);
        assertEquals("2", Screens.prefs().getString("Jednostka", null));
        assertEquals("2", Screens.prefs().getString("GPSPresentation", null));
        // Choosing GPS stores MagneticField as "1", the first option.
        assertEquals("1", Screens.prefs().getString("MagneticField", null));
        assertEquals(app.getString(R.string.settingssaved), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void closeAsksThenLeavesWithoutSaving() {
        SettingsActivity settings = open(false);
        settings.findViewById(R.id.rbGB).performClick();
        // Back acts like the close-without-saving button: its pressed image shows and the same
        // question opens.
        Screens.back(settings);
        assertEquals(R.drawable.red_quarter_select, Screens.drawable(settings.findViewById(R.id.imgZamknijWithotSave)));
        Screens.answer(R.string.dontSaveTitle, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(R.drawable.btn_x, Screens.drawable(settings.findViewById(R.id.imgZamknijWithotSave)));
        assertFalse(settings.isFinishing());

        Screens.click(settings, R.id.imgZamknijWithotSave);
        Screens.answer(R.string.dontSaveTitle, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.settingsnotsaved), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertFalse(Screens.prefs().contains("Jednostka"));
    }

    @Test
    public void targetPositionButtonHandsOnTheStoredTarget() {
        // An unreadable longitude string is handed on as 9999, and a missing height as 0.
        Screens.prefs().edit().putString("TargetLatitude", "52.5").putString("TargetLongitude", "east").commit();
        SettingsActivity settings = open(false);
        settings.findViewById(R.id.btnTargetPosition).performClick();
        Intent intent = Screens.next(settings, LocalizationActivity.class).get().getIntent();
        assertEquals(52.5, intent.getDoubleExtra("latitude", 0), 0);
        assertEquals(9999, intent.getDoubleExtra("longitude", 0), 0);
        // The default of 1 means a 0.0 result can only come from an extra actually put as 0.
        assertEquals(0.0, intent.getDoubleExtra("height", 1), 0);
    }

    @Test
    public void menuCloseFinishes() {
        SettingsActivity settings = open(false);
        Screens.menu(settings, R.id.action_settings_close);
        assertTrue(settings.isFinishing());
    }
}
