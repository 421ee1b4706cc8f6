/*
 * Start screen whose two button handlers each launch another screen. The settings launch carries a
 * boolean extra saying whether the sensor service reports a magnetic-field sensor.
 */
package pl.evrelio.carfinder;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: opens the settings, telling them whether the device has a magnetometer, and the
 * information screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openSettingsNow(View view) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Intent intent = new Intent(this, SettingsActivity.class);
        // The extra is true only when getDefaultSensor finds a magnetometer, and the tests read it
        // back under this exact key.
        intent.putExtra("MagneticField", sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
        startActivity(intent);
    }

    public void openInformationNow(View view) {
        startActivity(new Intent(this, InformationActivity.class));
    }
}
