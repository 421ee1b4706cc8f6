/*
 * Robolectric tests of the start screen's two buttons. The settings button must pass MagneticField
 * false when the sensor service has no magnetometer, and true once a shadow one is added. The
 * information button must start InformationActivity.
 */
package pl.evrelio.carfinder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void settingsButtonTellsWhetherThereIsAMagnetometer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.btnMainSettings);
        // Each default is the opposite of the expected value, so the check also fails if the extra
        // is missing.
        assertFalse(Screens.next(main, SettingsActivity.class).get().getIntent().getBooleanExtra("MagneticField", true));

        shadowOf(main.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Screens.click(main, R.id.btnMainSettings);
        assertTrue(Screens.next(main, SettingsActivity.class).get().getIntent().getBooleanExtra("MagneticField", false));
    }

    @Test
    public void informationButtonOpensInformation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.btnMainInformation);
        // Screens.next itself asserts the started class, so no further assertion is needed.
        Screens.next(main, InformationActivity.class);
    }
}
