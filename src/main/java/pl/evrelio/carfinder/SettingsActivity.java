/*
 * Android settings screen that edits three choices kept as strings in the "Carfinder_Prefs" store:
 * "Jednostka" (EU or GB), "GPSPresentation" and "MagneticField" (GPS only, or magnetic field).
 * onCreate binds the views, reads the "MagneticField" intent extra telling whether a magnetometer
 * is available, and loads the stored values into the radio buttons. The save button, the discard
 * button and any key press go through SettingsQuestionMess, a dialog whose Yes button ends the
 * screen. openTargetSettingsNow hands the stored target position to LocalizationActivity.
 */
package pl.evrelio.carfinder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

public class SettingsActivity extends Activity {

	private RadioButton rbEU;
	private RadioButton rbGB;
	private RadioButton rbJednostkaGPSStopnie;
	private RadioButton rbJednostkaGPSLiczby;
	private ImageButton imgZamknijGPSInfo;
	private ImageButton imgZamknijWithotSave;
	private RadioButton rbOnlyGPS;
	private RadioButton rbMagneticField;
	/**
	 * Set once from the intent extra in onCreate; it decides whether the magnetic option can be
	 * chosen and how a missing "MagneticField" value is filled in.
	 */
	private boolean czyMagneticField = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		powiazObiekty();		
		// A caller that omits the extra gets false, so the magnetic option is shown disabled and
		// GPS only is selected.
		czyMagneticField = getIntent().getBooleanExtra("MagneticField", false);
		
		//jesli nie ma magnetometru czyMagneticField jest false i jak enabled=false to nie da sie zaznaczyc rbOnlyGPS
		if(!czyMagneticField)
		{
			rbOnlyGPS.setEnabled(true);
			rbMagneticField.setEnabled(false);
		}
		else
		{
			rbOnlyGPS.setEnabled(true);
			rbMagneticField.setEnabled(true);
		}

		// Must run after powiazObiekty and after czyMagneticField is set, because it reads both.
		OdczytajUstawienia();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if (item.getItemId() == R.id.action_settings_close) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Integer.valueOf throws NumberFormatException if a stored value is not numeric. For the first
	 * two keys, a value other than 1 or 2 leaves the buttons as the layout set them.
	 */
	public void OdczytajUstawienia() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Carfinder_Prefs", MODE_PRIVATE);

		Integer jednostkaInt = Integer.valueOf(settings.getString(
				"Jednostka",
				"1"));
		Integer GPSPresentationInt = Integer.valueOf(settings.getString(
				"GPSPresentation",
				"1"));
		Integer MagneticFieldInt = Integer.valueOf(settings.getString(
				"MagneticField",
				"0"));
		
		if (jednostkaInt == 1) {
			rbEU.setChecked(true);
			rbGB.setChecked(false);
		} else if (jednostkaInt == 2) {
			rbEU.setChecked(false);
			rbGB.setChecked(true);
		}
		if (GPSPresentationInt == 1) {
			rbJednostkaGPSStopnie.setChecked(true);
			rbJednostkaGPSLiczby.setChecked(false);
		} else if (GPSPresentationInt == 2) {
			rbJednostkaGPSStopnie.setChecked(false);
			rbJednostkaGPSLiczby.setChecked(true);
		}
		
		// A value of 0 comes only from the default, when the key was never written. On a first run
		// with a magnetometer it becomes 2 and "2" is stored; without one it becomes 1. Later
		// reads then find a real value.
		if(MagneticFieldInt == 0)
		{
			MagneticFieldInt = czyMagneticField ? 2 : 1;
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("MagneticField", String.valueOf(MagneticFieldInt));
			editor.apply();
		}
		
		// Without a magnetometer the stored choice is not shown: a stored "2" still displays GPS
		// only, and the store keeps "2" until the user saves.
		if(czyMagneticField)
		{
			rbOnlyGPS.setChecked(MagneticFieldInt == 1);
			rbMagneticField.setChecked(!rbOnlyGPS.isChecked());
		}
		else
		{
			rbOnlyGPS.setChecked(true);
			rbMagneticField.setChecked(false);
		}
	}

	/**
	 * Code 1 makes the dialog offer save-and-close.
	 */
	public void ZapiszIZamknijNow(View view) {
		SettingsQuestionMess(getResources().getString(R.string.saveTitle),
				getResources().getString(R.string.saveMessage), getResources()
						.getString(R.string.yes), getResources().getString(
						R.string.no), 1);
	}

	/**
	 * Code 2 makes the dialog offer close-without-saving.
	 */
	public void ZamknijUstawieniaNow(View view) {
		SettingsQuestionMess(getResources().getString(R.string.dontSaveTitle),
				getResources().getString(R.string.dontSaveMessage),
				getResources().getString(R.string.yes), getResources()
						.getString(R.string.no), 2);
	}

	/**
	 * Each key is written only when one button of its pair is checked; if neither is checked, the
	 * stored value stays. apply() writes in the background, so the activity can finish right
	 * after.
	 */
	public void ZapiszUstawienia() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Carfinder_Prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		boolean EU = rbEU.isChecked();
		boolean GB = rbGB.isChecked();
		boolean RBStopnie = rbJednostkaGPSStopnie.isChecked();
		boolean RBLiczby = rbJednostkaGPSLiczby.isChecked();
		boolean OnlyGPS = rbOnlyGPS.isChecked();
		boolean MagneticField = rbMagneticField.isChecked();
		
		if (EU) {
			editor.putString("Jednostka", "1");
		} else if (GB) {
			editor.putString("Jednostka", "2");
		}
		if (RBStopnie) {
			editor.putString("GPSPresentation", "1");
		} else if (RBLiczby) {
			editor.putString("GPSPresentation", "2");
		}
		// GPS only is tested first, so "1" is written if both buttons were somehow checked.
		if(OnlyGPS){
			editor.putString("MagneticField", "1");
		}
		else if(MagneticField)
		{
			editor.putString("MagneticField", "2");
		}
		editor.apply();
	}

	private void zamknijOkno() {
		finish();
	}

	/**
	 * Any code other than 1 or 2 shows no toast.
	 */
	private void showMessage(int rodzaj) {
		switch (rodzaj) {
		case 1: // saved and exit
			Toast.makeText(this,
					getResources().getString(R.string.settingssaved),
					Toast.LENGTH_LONG).show();
			break;
		case 2: // don't save and exit
			Toast.makeText(this,
					getResources().getString(R.string.settingsnotsaved),
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * The dialog is not cancelable, so it can be left only through Yes or No. Before it is shown,
	 * the matching image button is switched to its selected image, and No switches it back.
	 */
	public void SettingsQuestionMess(String title, String message,
			String yes, String no, final int rodzaj) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);

		switch (rodzaj) {
		case 1: //ok - zatwierdź ustawienia				
			deprecatedImagesDrawableSet(imgZamknijGPSInfo, R.drawable.green_ok_selected);
			builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Settings are saved before the toast and finish(), so the values are
							// written while the views still exist.
							ZapiszUstawienia();
							showMessage(1);
							zamknijOkno();
						}
					});
			builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Restores the normal image, because the screen stays open when the
							// user says No.
							deprecatedImagesDrawableSet(imgZamknijGPSInfo, R.drawable.btn_ok);
							dialog.dismiss();
						}
					});
			break;
		case 2: //anuluj
			deprecatedImagesDrawableSet(imgZamknijWithotSave, R.drawable.red_quarter_select);
			builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showMessage(2);
							zamknijOkno();
						}
					});
			builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deprecatedImagesDrawableSet(imgZamknijWithotSave, R.drawable.btn_x);
							dialog.dismiss();
						}
					});
			break;
		}
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SettingsQuestionMess(getResources().getString(R.string.dontSaveTitle),
				getResources().getString(R.string.dontSaveMessage),
				getResources().getString(R.string.yes), getResources()
						.getString(R.string.no), 2);
		// Every key, not only Back, opens the discard dialog. Back stops there, so only the
		// dialog closes the screen; other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) return true;
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	private void deprecatedImagesDrawableSet(Object sourceImage, int id) {
		// From Lollipop on, setBackgroundResource is used; older versions load the drawable and
		// call setBackground. Either way, an object that is not an ImageButton is ignored.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			deprecatedImageNew(sourceImage, id);
		} else {
			deprecatedImageOld(sourceImage, id);
		}
	}

	private void deprecatedImageOld(Object sourceImage, int id) {
		if (sourceImage instanceof ImageButton)
			((ImageButton) sourceImage).setBackground(getResources().getDrawable(id));
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void deprecatedImageNew(Object sourceImage, int id) {
		if (sourceImage instanceof ImageButton)
			((ImageButton) sourceImage).setBackgroundResource(id);
	}

	/**
	 * Must run after setContentView; before it, findViewById finds no views. The GPS-only field is
	 * bound to the rbLokalizacjaGPS id.
	 */
	private void powiazObiekty() {
		rbEU = (RadioButton) findViewById(R.id.rbEU);
		rbGB = (RadioButton) findViewById(R.id.rbGB);
		rbOnlyGPS = (RadioButton) findViewById(R.id.rbLokalizacjaGPS);
		rbJednostkaGPSStopnie = (RadioButton) findViewById(R.id.rbJednostkaGPSStopnie);
		rbJednostkaGPSLiczby = (RadioButton) findViewById(R.id.rbJednostkaGPSLiczby);
		rbMagneticField = (RadioButton) findViewById(R.id.rbLokalizacjaMagneticField);
		imgZamknijGPSInfo = (ImageButton) findViewById(R.id.imgZamknijGPSInfo);
		imgZamknijWithotSave = (ImageButton) findViewById(R.id.imgZamknijWithotSave);
	}
	
	/**
	 * Reads the stored target latitude, longitude and height. Coordinates default to 9999 and
	 * height to 0.0. Any parse failure is swallowed and leaves the default, so a stored latitude
	 * of "abc" is sent as 9999.0.
	 */
	public void openTargetSettingsNow(View view) {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("Carfinder_Prefs", MODE_PRIVATE);
		final double initialCoordinate = 9999.0;
		double targetLatitude = initialCoordinate, targetLongitude = initialCoordinate;
		double targetHeight = 0.0;
		try { targetLatitude = Double.parseDouble(settings.getString("TargetLatitude", "9999"));
		} catch(Exception e) {}
		try { targetLongitude = Double.parseDouble(settings.getString("TargetLongitude", "9999"));
		} catch(Exception e) {}
		try { targetHeight = Double.parseDouble(settings.getString("TargetWysokosc",
									"0.0"));
		} catch(Exception e) {}

		// The three values go as double extras under "latitude", "longitude" and "height".
		Intent intent = new Intent(this, LocalizationActivity.class);
		intent.putExtra("latitude", targetLatitude);
		intent.putExtra("longitude", targetLongitude);
		intent.putExtra("height", targetHeight);
		startActivity(intent);
	}
}
