/*
 * Shows a target position for editing in two linked forms, a decimal latitude and longitude pair
 * and three-part fields for each axis, plus a height, and stores the result in the Carfinder_Prefs
 * shared preferences. powiazObiekty first attaches click, focus and text listeners to every field,
 * then onCreate fills the fields from Intent extras. Text typed into a focused field goes through
 * Procedures to rewrite the other form of the same axis, and the three-part watchers share the
 * zmienna fields as their last parsed values. The radio buttons decide which form is enabled and
 * colored. The close and save buttons and the back key each open a non-cancelable question;
 * confirming a save writes the decimal texts and the height, starts ReklamaActivity, clears the
 * oknoKoordynatow flag and finishes.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class LocalizationActivity extends Activity {

    /**
     * The close and save buttons. Each shows a selected drawable while its question dialog is open
     * and gets its normal drawable back when the user answers no.
     */
    ImageView imgZamknijCoordinates,imgZapiszCoordinates;
    //RadioButtony
    RadioButton rbCoordinatesNumbers,rbCoordinatesDegree;
    /**
     * Only these two texts and the height are written to preferences on save, so the three-part
     * fields matter only through the decimal text they produce.
     */
    EditText edCoordinatesNumericNorth,edCoordinatesNumericEast;
    /**
     * The north and east three-part fields. They are enabled only while the degree radio button is
     * checked.
     */
    EditText edCoordinatesNStopien,edCoordinatesNMinuta,edCoordinatesNSekunda;
    EditText edCoordinatesEStopien,edCoordinatesEMinuta,edCoordinatesESekunda;
    /**
     * Height is enabled in both modes and has no text watcher. Its text is read only when saving.
     */
    EditText edCoordinatesheight;
    /**
     * Last values parsed by the three north three-part watchers, read by whichever of them fires
     * next. They start at 0 and are not set from the text that onCreate writes, because the
     * watchers skip unfocused fields.
     */
    int zmiennaNStopien=0;
    int zmiennaNMinuta=0;
    double zmiennaNSekunda=0.0;
    /**
     * East counterparts of the north values above, shared the same way by the three east
     * three-part watchers.
     */
    int zmiennaEStopien=0;
    int zmiennaEMinuta=0;
    double zmiennaESekunda=0.0;

    /**
     * Values from the Intent, used to fill the fields and again as the fallback strings if reading
     * the field texts throws while saving.
     */
    double targetLatitude, targetLongitude, targetWysokosc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before powiazObiekty, because every findViewById there depends on
        // it. powiazObiekty must run before the setText calls below, or those fields would still
        // be null.
        setContentView(R.layout.activity_localization);
        powiazObiekty();
        Intent intent = getIntent();
        targetLatitude = intent.getDoubleExtra("latitude", 0);
        targetLongitude = intent.getDoubleExtra("longitude", 0);
        targetWysokosc = intent.getDoubleExtra("height", 0);
        // Filled once here, so onRestoreInstanceState can bring back typed text and a resume
        // keeps it.
        // A coordinate of exactly 9999 leaves its fields as the layout has them. A missing extra
        // reads as 0 and is shown as 0.
        if (targetLatitude != 9999){
            edCoordinatesNumericNorth.setText(String.valueOf(targetLatitude));
            edCoordinatesNStopien.setText(Procedures.WyznaczWartosciDecToDeg(1,targetLatitude));
            edCoordinatesNMinuta.setText(Procedures.WyznaczWartosciDecToDeg(2,targetLatitude));
            edCoordinatesNSekunda.setText(Procedures.WyznaczWartosciDecToDeg(3,targetLatitude));
        }
        if (targetLongitude != 9999){
            edCoordinatesNumericEast.setText(String.valueOf(targetLongitude));
            edCoordinatesEStopien.setText(Procedures.WyznaczWartosciDecToDeg(1,targetLongitude));
            edCoordinatesEMinuta.setText(Procedures.WyznaczWartosciDecToDeg(2,targetLongitude));
            edCoordinatesESekunda.setText(Procedures.WyznaczWartosciDecToDeg(3,targetLongitude));
        }
        // Height is always written, with two decimals and an English locale so the separator is a
        // dot on every device; for example 150.5 becomes "150.50" and a missing extra becomes
        // "0.00".
        edCoordinatesheight.setText(String.format(Locale.ENGLISH,"%.2f",targetWysokosc));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after any restored state is applied. The enabled and color state
        // therefore follows the radio buttons again, and focus goes to the north decimal field if
        // the numbers radio button is checked.
        podswietlWybor(1);
    }

    /**
     * Has the public View-argument form of a layout click handler. A view tagged "degree" selects
     * the degree layout; any other tag selects the decimal layout.
     */
    public void changeCoordinatesNow(View v){
        if (v.getTag().toString().equals("degree")){
            podswietlWybor(2);
        }else{
            podswietlWybor(1);
        }
    }

    /**
     * The enabled states set in each branch are set again at once by blokujPola, which reads the
     * radio buttons. The net effect of co is only which field gets the selected color and focus: 1
     * asks for the north decimal field and anything else for the north degree field, each only if
     * its matching radio button is checked.
     */
    private void podswietlWybor(int co){
        if (co==1){
            //Zaznaczona wartosci dziesietne
            edCoordinatesNumericNorth.setEnabled(true);
            edCoordinatesNumericEast.setEnabled(true);
            edCoordinatesNStopien.setEnabled(false);
            edCoordinatesNMinuta.setEnabled(false);
            edCoordinatesNSekunda.setEnabled(false);
            edCoordinatesEStopien.setEnabled(false);
            edCoordinatesEMinuta.setEnabled(false);
            edCoordinatesESekunda.setEnabled(false);
            podswietlPoleEdycyjne(1);
        }else{
            //stopnie
            edCoordinatesNumericNorth.setEnabled(false);
            edCoordinatesNumericEast.setEnabled(false);
            edCoordinatesNStopien.setEnabled(true);
            edCoordinatesNMinuta.setEnabled(true);
            edCoordinatesNSekunda.setEnabled(true);
            edCoordinatesEStopien.setEnabled(true);
            edCoordinatesEMinuta.setEnabled(true);
            edCoordinatesESekunda.setEnabled(true);
            podswietlPoleEdycyjne(3);
        }
    }

    public void ZapiszIZamknijCoordinatesNow(View v){
        // getTag is compared with equals, so only a tag equal to the string "save" opens the save
        // question; every other tag opens the close-without-saving question.
        if (v.getTag().equals("save")){
            //Przycisk Zapisz
            CoordinatesQuestion(2);
        }else{
            //Przycisk Zamknij
            CoordinatesQuestion(1);
        }

    }
    //wyjscie z activity w razie nie zapisania
    private void backToMain(){
        // Both confirmed exits end here, so oknoKoordynatow is set to false whether or not
        // anything was saved.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Carfinder_Prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("oknoKoordynatow", false);
        // apply writes to disk in the background, so finish does not wait for the write.
        editor.apply();
        finish();
    }
    //wyjscie z zapisem
    private void saveAndBackToMain(){
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Carfinder_Prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try{
            // The texts are stored exactly as typed, with no parsing, so an empty or malformed
            // field is saved as that string. If anything in this block throws, all three keys are
            // overwritten with the Intent values instead.
            editor.putString("TargetLatitude", edCoordinatesNumericNorth.getText().toString());
            editor.putString("TargetLongitude", edCoordinatesNumericEast.getText().toString());
            editor.putString("TargetWysokosc", edCoordinatesheight.getText().toString());
        }catch (Exception e){
            editor.putString("TargetLatitude", String.valueOf(targetLatitude));
            editor.putString("TargetLongitude", String.valueOf(targetLongitude));
            editor.putString("TargetWysokosc", String.valueOf(targetWysokosc));
        }
        // These keys are applied through their own editor before backToMain makes and applies a
        // second one for the flag.
        editor.apply();

        // ReklamaActivity is started before backToMain finishes this screen.
        WyswietlReklame();
        backToMain();
    }

    /**
     * Only calls super. The framework saves and restores the EditText contents.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only calls super. The typed texts come back here, and onResume then sets the enabled
        // states and colors from the restored radio buttons.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches set the close drawable and open the same close question, so the API level
        // changes nothing here.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            onBackNew(keyCode, event);
        } else {
            onBackOld(keyCode, event);
        }

        // Back stops at the question, so only its answer closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        // Keys other than back keep their normal handling.
        return super.onKeyDown(keyCode, event);

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void onBackNew(int keyCode, KeyEvent event){
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Marks the close button as pressed before the question appears, as a click on it
            // would.
            deprecatedImagesDrawableSet(1,imgZamknijCoordinates,R.drawable.red_quarter_select);
            CoordinatesQuestion(1);
        }
    }

    @SuppressWarnings("deprecation")
    private void onBackOld(int keyCode, KeyEvent event){
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            deprecatedImagesDrawableSet(1,imgZamknijCoordinates,R.drawable.red_quarter_select);
            CoordinatesQuestion(1);
        }
    }

    /**
     * co 1 asks whether to leave without saving and co 2 asks whether to save; any other value
     * does nothing.
     */
    private void CoordinatesQuestion(int co){
        if(co==1){
            deprecatedImagesDrawableSet(1,imgZamknijCoordinates,R.drawable.red_quarter_select);
            // setCancelable(false) means back and outside taps do not dismiss the dialog, so the
            // no button is the only path that restores btn_x.
            new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(getResources().getString(R.string.questionCoordinatesNoSaveTitle))
                    .setMessage(getResources().getString(R.string.questionCoordinatesNoSaveText))
                    .setPositiveButton(getResources().getString(R.string.OdpowiedzTak), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // backToMain already calls finish; the dismiss after it closes the
                            // dialog window along with the screen.
                            backToMain();
                            dialog.dismiss();
                        }
                    }).setNeutralButton(getResources().getString(R.string.OdpowiedzNie),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Answering no leaves the screen open and puts back the normal close
                            // drawable.
                            deprecatedImagesDrawableSet(1,imgZamknijCoordinates,R.drawable.btn_x);
                            dialog.dismiss();
                        }
                    }).show();

        }else if(co==2){
            // Same flow as the close question, but yes saves first and the no button restores
            // btn_ok.
            deprecatedImagesDrawableSet(1,imgZapiszCoordinates,R.drawable.green_ok_selected);
            new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(getResources().getString(R.string.questionCoordinatesSaveTitle))
                    .setMessage(getResources().getString(R.string.questionCoordinatesSaveText))
                    .setPositiveButton(getResources().getString(R.string.OdpowiedzTak), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves, starts ReklamaActivity and finishes; the dismiss runs after
                            // all of that.
                            saveAndBackToMain();
                            dialog.dismiss();
                        }
                    }).setNeutralButton(getResources().getString(R.string.OdpowiedzNie),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            deprecatedImagesDrawableSet(1,imgZapiszCoordinates,R.drawable.btn_ok);
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.localization, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item finishes straight away, with no question, no save and no write of the
        // oknoKoordynatow flag, unlike the close button and the back key.
        if(item.getItemId() == R.id.action_localization_close){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets which form is editable from rbCoordinatesNumbers alone: when it is checked, the two
     * decimal fields are enabled and the six three-part fields disabled; otherwise the reverse.
     * Height stays enabled either way.
     */
    private void blokujPola(){
        edCoordinatesheight.setEnabled(true);
        if(rbCoordinatesNumbers.isChecked()){
            edCoordinatesNumericNorth.setEnabled(true);
            edCoordinatesNumericEast.setEnabled(true);
            edCoordinatesNSekunda.setEnabled(false);
            edCoordinatesNMinuta.setEnabled(false);
            edCoordinatesNStopien.setEnabled(false);
            edCoordinatesESekunda.setEnabled(false);
            edCoordinatesEMinuta.setEnabled(false);
            edCoordinatesEStopien.setEnabled(false);
        }else{
            edCoordinatesNumericNorth.setEnabled(false);
            edCoordinatesNumericEast.setEnabled(false);
            edCoordinatesNSekunda.setEnabled(true);
            edCoordinatesNMinuta.setEnabled(true);
            edCoordinatesNStopien.setEnabled(true);
            edCoordinatesESekunda.setEnabled(true);
            edCoordinatesEMinuta.setEnabled(true);
            edCoordinatesEStopien.setEnabled(true);
        }
    }

    private void podswietlPoleEdycyjne(int co){
        blokujPola();
        // Every field first gets its normal or disabled color, so the field highlighted by an
        // earlier call loses its highlight before a new one is chosen.
        deprecatedImagesDrawableSet(2,edCoordinatesheight,R.color.KolorEditText);
        // The fields that blokujPola enabled, decimal or degree, get the active color.
        if (rbCoordinatesNumbers.isChecked()){
            deprecatedImagesDrawableSet(2,edCoordinatesNumericNorth,R.color.KolorEditText);
            deprecatedImagesDrawableSet(2,edCoordinatesNumericEast,R.color.KolorEditText);
            deprecatedImagesDrawableSet(2,edCoordinatesNSekunda,R.color.KolorEditTextNotEnabled);
            deprecatedImagesDrawableSet(2,edCoordinatesNMinuta,R.color.KolorEditTextNotEnabled);
            deprecatedImagesDrawableSet(2,edCoordinatesNStopien,R.color.KolorEditTextNotEnabled);
            deprecatedImagesDrawableSet(2,edCoordinatesESekunda,R.color.KolorEditTextNotEnabled);
            deprecatedImagesDrawableSet(2,edCoordinatesEMinuta,R.color.KolorEditTextNotEnabled);
            deprecatedImagesDrawableSet(2,edCoordinatesEStopien,R.color.KolorEditTextNotEnabled);
        }else{
            deprecatedImagesDrawableSet(2,edCoordinatesNumericNorth,R.color.KolorEditTextNotEnabled);
            deprecatedImagesDrawableSet(2,edCoordinatesNumericEast,R.color.KolorEditTextNotEnabled);
            deprecatedImagesDrawableSet(2,edCoordinatesNSekunda,R.color.KolorEditText);
            deprecatedImagesDrawableSet(2,edCoordinatesNMinuta,R.color.KolorEditText);
            deprecatedImagesDrawableSet(2,edCoordinatesNStopien,R.color.KolorEditText);
            deprecatedImagesDrawableSet(2,edCoordinatesESekunda,R.color.KolorEditText);
            deprecatedImagesDrawableSet(2,edCoordinatesEMinuta,R.color.KolorEditText);
            deprecatedImagesDrawableSet(2,edCoordinatesEStopien,R.color.KolorEditText);
        }

        // co names the field to highlight and focus: 1 and 2 the north and east decimal fields, 3
        // to 5 the north three-part fields, 6 to 8 the east three-part fields, 9 the height.
        // Numbers 1 and 2 work only with the numbers radio button checked, 3 to 8 only with the
        // degree one, 9 always; a number that does not match the mode only resets the colors.
        if(co==1){
            if(rbCoordinatesNumbers.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesNumericNorth,R.color.KolorEditTextSelected);
                edCoordinatesNumericNorth.requestFocus();
            }
        }else if(co==2){
            if(rbCoordinatesNumbers.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesNumericEast,R.color.KolorEditTextSelected);
                edCoordinatesNumericEast.requestFocus();
            }
        }else if(co==3){
            if(rbCoordinatesDegree.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesNStopien,R.color.KolorEditTextSelected);
                edCoordinatesNStopien.requestFocus();
            }
        }else if(co==4){
            if(rbCoordinatesDegree.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesNMinuta,R.color.KolorEditTextSelected);
                edCoordinatesNMinuta.requestFocus();
            }
        }else if(co==5){
            if(rbCoordinatesDegree.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesNSekunda,R.color.KolorEditTextSelected);
                edCoordinatesNSekunda.requestFocus();
            }
        }else if(co==6){
            if(rbCoordinatesDegree.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesEStopien,R.color.KolorEditTextSelected);
                edCoordinatesEStopien.requestFocus();
            }
        }else if(co==7){
            if(rbCoordinatesDegree.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesEMinuta,R.color.KolorEditTextSelected);
                edCoordinatesEMinuta.requestFocus();
            }
        }else if(co==8){
            if(rbCoordinatesDegree.isChecked()){
                deprecatedImagesDrawableSet(2,edCoordinatesESekunda,R.color.KolorEditTextSelected);
                edCoordinatesESekunda.requestFocus();
            }
        }else if(co==9){
            // Height has no radio check because it is enabled in both modes.
            deprecatedImagesDrawableSet(2,edCoordinatesheight,R.color.KolorEditTextSelected);
            edCoordinatesheight.requestFocus();
        }
    }

    /**
     * Asks Procedures for parts 1, 2 and 3 of the value and writes them to the north degree,
     * minute and second fields in that order. If any call throws, all three fields are emptied,
     * including ones already written.
     */
    private void wypelnijDegreesNorth(double value){
        try {
            edCoordinatesNStopien.setText(Procedures.WyznaczWartosciDecToDeg(1,value));
            edCoordinatesNMinuta.setText(Procedures.WyznaczWartosciDecToDeg(2,value));
            edCoordinatesNSekunda.setText(Procedures.WyznaczWartosciDecToDeg(3,value));
        }catch (Exception e){
            edCoordinatesNStopien.setText("");
            edCoordinatesNMinuta.setText("");
            edCoordinatesNSekunda.setText("");
        }
    }

    /**
     * East version of the north fill above, with the same clearing of all three fields on an
     * exception.
     */
    private void wypelnijDegreesEast(double value){
        try {
            edCoordinatesEStopien.setText(Procedures.WyznaczWartosciDecToDeg(1,value));
            edCoordinatesEMinuta.setText(Procedures.WyznaczWartosciDecToDeg(2,value));
            edCoordinatesESekunda.setText(Procedures.WyznaczWartosciDecToDeg(3,value));
        }catch (Exception e){
            edCoordinatesEStopien.setText("");
            edCoordinatesEMinuta.setText("");
            edCoordinatesESekunda.setText("");
        }
    }

    /**
     * Writes the Procedures result for the three parts as the north decimal text, or empties the
     * field if the call throws. Because that field is not focused during the call, its own watcher
     * does not convert back.
     */
    private void wypelnijNumericNorth(int stopien,int minuta, double sekunda){
        try{
            edCoordinatesNumericNorth.setText(Procedures.WyznaczWartosciDegToDec(stopien,minuta,sekunda));
        }catch (Exception e){
            edCoordinatesNumericNorth.setText("");
        }
    }

    /**
     * East version of the north decimal fill, called from the three east three-part watchers.
     */
    private void wypelnijNumericEast(int stopien,int minuta, double sekunda){
        try {
            edCoordinatesNumericEast.setText(Procedures.WyznaczWartosciDegToDec(stopien,minuta,sekunda));
        }catch (Exception e){
            edCoordinatesNumericEast.setText("");
        }
    }

    private void WyswietlReklame(){
        // Started from saveAndBackToMain only, just before this screen finishes.
        startActivity(new Intent(this,ReklamaActivity.class));
    }

    /**
     * Each field gets a click listener and a focus listener that pass its number to
     * podswietlPoleEdycyjne. The click listener lets a tap on the field that already has focus,
     * which fires no focus change, still highlight it.
     */
    private void powiazObiekty(){
        imgZamknijCoordinates = (ImageView)findViewById(R.id.imgZamknijCoordinates);
        imgZapiszCoordinates = (ImageView)findViewById(R.id.imgZapiszCoordinates);
        rbCoordinatesNumbers = (RadioButton)findViewById(R.id.rbCoordinatesNumbers);
        rbCoordinatesDegree = (RadioButton)findViewById(R.id.rbCoordinatesDegree);
        edCoordinatesNumericNorth = (EditText)findViewById(R.id.edCoordinatesNumericNorth);
        edCoordinatesNumericNorth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(1);
            }
        });
        edCoordinatesNumericNorth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(1);
            }
        });
        edCoordinatesNumericNorth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the field that has focus converts. Filling the degree fields from here
                // fires their watchers too, but they return at once because they are not focused,
                // so the two views never feed back into each other. Text set in onCreate is
                // skipped the same way.
                if (!edCoordinatesNumericNorth.isFocused()) return;
                double value = 0.0;
                // An empty field converts as 0.0, and so does text Double.valueOf rejects, such as
                // a lone "-" while a negative number is typed. The three-part fields then show the
                // parts of 0.0 until the text parses.
                if(edCoordinatesNumericNorth.length()>0){
                    try {
                        value = Double.valueOf(edCoordinatesNumericNorth.getText().toString());
                    }catch (Exception e){
                        value = 0.0;
                    }
                }
                wypelnijDegreesNorth(value);
            }
        });
        edCoordinatesNumericEast = (EditText)findViewById(R.id.edCoordinatesNumericEast);
        edCoordinatesNumericEast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(2);
            }
        });
        edCoordinatesNumericEast.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(2);
            }
        });
        edCoordinatesNumericEast.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same focus guard as the north decimal field: only text the user types here
                // rewrites the east three-part fields.
                if (!edCoordinatesNumericEast.isFocused()) return;
                double value = 0.0;
                // Empty or unparseable east text converts as 0.0, so the east three-part fields
                // show the parts of 0.0 meanwhile.
                if(edCoordinatesNumericEast.length()>0){
                    try {
                        value = Double.valueOf(edCoordinatesNumericEast.getText().toString());
                    }catch (Exception e){
                        value = 0.0;
                    }
                }
                wypelnijDegreesEast(value);
            }
        });
        edCoordinatesNStopien = (EditText)findViewById(R.id.edCoordinatesNStopien);
        edCoordinatesNStopien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(3);
            }
        });
        edCoordinatesNStopien.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(3);
            }
        });
        edCoordinatesNStopien.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Siblings are read only when they have text; an empty sibling keeps its last
                // stored value. For example, typing "52" with minutes "30" and seconds empty
                // passes 52, 30 and whatever seconds value was last stored (0.0 at start) to the
                // north decimal fill.
                if (!edCoordinatesNStopien.isFocused()) return;
                if (edCoordinatesNStopien.length() > 0) {
                    if (edCoordinatesNMinuta.length() > 0) {
                        try {
                            zmiennaNMinuta = Integer.valueOf(edCoordinatesNMinuta.getText().toString());
                        } catch (Exception e) {
                            zmiennaNMinuta = 0;
                        }
                    }
                    if (edCoordinatesNSekunda.length() > 0) {
                        try {
                            zmiennaNSekunda = Double.valueOf(edCoordinatesNSekunda.getText().toString());
                        } catch (Exception ex) {
                            zmiennaNSekunda = 0.0;
                        }
                    }
                    try {
                        // Integer.valueOf rejects a fraction, so "52.5" typed here counts as 0
                        // degrees.
                        zmiennaNStopien = Integer.valueOf(edCoordinatesNStopien.getText().toString());
                    }catch (Exception e){
                        zmiennaNStopien = 0;
                    }
                }else{
                    // Clearing the field sets only its own value to 0. The siblings are not
                    // re-read, so their last stored values are used.
                    zmiennaNStopien= 0;
                }
                wypelnijNumericNorth(zmiennaNStopien,zmiennaNMinuta,zmiennaNSekunda);
            }
        });
        edCoordinatesNMinuta = (EditText)findViewById(R.id.edCoordinatesNMinuta);
        edCoordinatesNMinuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(4);
            }
        });
        edCoordinatesNMinuta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(4);
            }
        });
        edCoordinatesNMinuta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the degree watcher with minutes as the edited part; a whole-number text
                // is needed, so "30.5" counts as 0 minutes.
                if (!edCoordinatesNMinuta.isFocused()) return;
                if (edCoordinatesNMinuta.length() > 0) {
                    if (edCoordinatesNStopien.length() > 0) {
                        try {
                            zmiennaNStopien = Integer.valueOf(edCoordinatesNStopien.getText().toString());
                        } catch (Exception e) {
                            zmiennaNStopien = 0;
                        }
                    }
                    if (edCoordinatesNSekunda.length() > 0) {
                        try {
                            zmiennaNSekunda = Double.valueOf(edCoordinatesNSekunda.getText().toString());
                        } catch (Exception ex) {
                            zmiennaNSekunda = 0.0;
                        }
                    }
                    try {
                        zmiennaNMinuta = Integer.valueOf(edCoordinatesNMinuta.getText().toString());
                    }catch (Exception e){
                        zmiennaNMinuta = 0;
                    }
                }else{
                    // An emptied minutes field converts as 0 minutes together with the last stored
                    // degrees and seconds.
                    zmiennaNMinuta = 0;
                }
                wypelnijNumericNorth(zmiennaNStopien,zmiennaNMinuta,zmiennaNSekunda);
            }
        });
        edCoordinatesNSekunda = (EditText)findViewById(R.id.edCoordinatesNSekunda);
        edCoordinatesNSekunda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(5);
            }
        });
        edCoordinatesNSekunda.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(5);
            }
        });
        edCoordinatesNSekunda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Seconds are parsed with Double.valueOf, so "12.5" is kept as 12.5, while degrees
                // and minutes must be whole numbers.
                if (!edCoordinatesNSekunda.isFocused()) return;
                if (edCoordinatesNSekunda.length() > 0) {
                    if (edCoordinatesNStopien.length() > 0) {
                        try {
                            zmiennaNStopien = Integer.valueOf(edCoordinatesNStopien.getText().toString());
                        } catch (Exception e) {
                            zmiennaNStopien = 0;
                        }
                    }
                    if (edCoordinatesNMinuta.length() > 0) {
                        try {
                            zmiennaNMinuta = Integer.valueOf(edCoordinatesNMinuta.getText().toString());
                        } catch (Exception ex) {
                            zmiennaNMinuta = 0;
                        }
                    }
                    try {
                        zmiennaNSekunda = Double.valueOf(edCoordinatesNSekunda.getText().toString());
                    }catch (Exception e){
                        zmiennaNSekunda = 0.0;
                    }
                }else{
                    // An emptied seconds field converts as 0.0 seconds with the last stored
                    // degrees and minutes.
                    zmiennaNSekunda = 0.0;
                }
                wypelnijNumericNorth(zmiennaNStopien,zmiennaNMinuta,zmiennaNSekunda);
            }
        });
        edCoordinatesEStopien = (EditText)findViewById(R.id.edCoordinatesEStopien);
        edCoordinatesEStopien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(6);
            }
        });
        edCoordinatesEStopien.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(6);
            }
        });
        edCoordinatesEStopien.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // East degree watcher, the same as the north one but reading and writing the
                // zmiennaE values and the east decimal field.
                if (!edCoordinatesEStopien.isFocused()) return;
                if (edCoordinatesEStopien.length() > 0) {
                    if (edCoordinatesEMinuta.length() > 0) {
                        try {
                            zmiennaEMinuta = Integer.valueOf(edCoordinatesEMinuta.getText().toString());
                        } catch (Exception e) {
                            zmiennaEMinuta = 0;
                        }
                    }
                    if (edCoordinatesESekunda.length() > 0) {
                        try {
                            zmiennaESekunda = Double.valueOf(edCoordinatesESekunda.getText().toString());
                        } catch (Exception ex) {
                            zmiennaESekunda = 0.0;
                        }
                    }
                    try {
                        zmiennaEStopien = Integer.valueOf(edCoordinatesEStopien.getText().toString());
                    }catch (Exception e){
                        zmiennaEStopien = 0;
                    }
                }else{
                    // Emptying east degrees sets only that value to 0; east minutes and seconds
                    // keep their last stored values.
                    zmiennaEStopien= 0;
                }
                wypelnijNumericEast(zmiennaEStopien,zmiennaEMinuta,zmiennaESekunda);
            }
        });
        edCoordinatesEMinuta = (EditText)findViewById(R.id.edCoordinatesEMinuta);
        edCoordinatesEMinuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(7);
            }
        });
        edCoordinatesEMinuta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(7);
            }
        });
        edCoordinatesEMinuta.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // East minutes watcher: a fraction such as "30.5" counts as 0 minutes, and an
                // empty field converts as 0 minutes.
                if (!edCoordinatesEMinuta.isFocused()) return;
                if (edCoordinatesEMinuta.length() > 0) {
                    if (edCoordinatesEStopien.length() > 0) {
                        try {
                            zmiennaEStopien = Integer.valueOf(edCoordinatesEStopien.getText().toString());
                        } catch (Exception e) {
                            zmiennaEStopien = 0;
                        }
                    }
                    if (edCoordinatesESekunda.length() > 0) {
                        try {
                            zmiennaESekunda = Double.valueOf(edCoordinatesESekunda.getText().toString());
                        } catch (Exception ex) {
                            zmiennaESekunda = 0.0;
                        }
                    }
                    try {
                        zmiennaEMinuta = Integer.valueOf(edCoordinatesEMinuta.getText().toString());
                    }catch (Exception e){
                        zmiennaEMinuta = 0;
                    }
                }else{
                    zmiennaEMinuta = 0;
                }
                wypelnijNumericEast(zmiennaEStopien,zmiennaEMinuta,zmiennaESekunda);
            }

        });
        edCoordinatesESekunda = (EditText)findViewById(R.id.edCoordinatesESekunda);
        edCoordinatesESekunda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(8);
            }
        });
        edCoordinatesESekunda.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(8);
            }
        });
        edCoordinatesESekunda.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // East seconds watcher: seconds may have a fraction, and an empty field converts
                // as 0.0 seconds with the stored degrees and minutes.
                if (!edCoordinatesESekunda.isFocused()) return;
                if (edCoordinatesESekunda.length() > 0) {
                    if (edCoordinatesEStopien.length() > 0) {
                        try {
                            zmiennaEStopien = Integer.valueOf(edCoordinatesEStopien.getText().toString());
                        } catch (Exception e) {
                            zmiennaEStopien = 0;
                        }
                    }
                    if (edCoordinatesEMinuta.length() > 0) {
                        try {
                            zmiennaEMinuta = Integer.valueOf(edCoordinatesEMinuta.getText().toString());
                        } catch (Exception ex) {
                            zmiennaEMinuta = 0;
                        }
                    }
                    try {
                        zmiennaESekunda = Double.valueOf(edCoordinatesESekunda.getText().toString());
                    }catch (Exception e){
                        zmiennaESekunda = 0.0;
                    }
                }else{
                    zmiennaESekunda = 0.0;
                }
                wypelnijNumericEast(zmiennaEStopien,zmiennaEMinuta,zmiennaESekunda);
            }
        });

        // Height gets only click and focus listeners, both asking podswietlPoleEdycyjne for number
        // 9.
        edCoordinatesheight = (EditText)findViewById(R.id.edCoordinatesheight);
        edCoordinatesheight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                podswietlPoleEdycyjne(9);
            }
        });
        edCoordinatesheight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) podswietlPoleEdycyjne(9);
            }
        });
    }



    //Obrazki
    @SuppressWarnings("deprecation")
    private void deprecatedImagesDrawableSet(int  entity, Object imageOrEdit, int resource){
        // From API 21 the ContextCompat path is used, and below it the Resources calls.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
            deprecatedImageNew(entity, imageOrEdit, resource);
        }else{
            deprecatedImageOld(entity, imageOrEdit, resource);
        }
    }

    private void deprecatedImageOld(int  entity, Object imageOrEdit, int resource){
        // entity 1 sets an ImageView drawable and entity 2 sets an EditText color. A target of the
        // other type, or any other entity, is ignored without error.
        if(entity==1){
            if(imageOrEdit instanceof ImageView){
                ((ImageView)imageOrEdit).setImageDrawable(getResources().getDrawable(resource));
            }
        }else if(entity==2){
            if(imageOrEdit instanceof EditText){
                ((EditText)imageOrEdit).setTextColor(getResources().getColor(resource));
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deprecatedImageNew(int  entity, Object imageOrEdit, int resource){
        // Same entity rules as the older path, but entity 2 sets the EditText background color
        // rather than its text color.
        if(entity==1){
            if(imageOrEdit instanceof ImageView){
                ((ImageView)imageOrEdit).setImageDrawable(ContextCompat.getDrawable(this,resource));
            }
        }else if(entity==2){
            if(imageOrEdit instanceof EditText){
                ((EditText)imageOrEdit).setBackgroundColor(ContextCompat.getColor(this,resource));
            }
        }
    }
}
