/*
 * Runs the piano screen. It holds an OpenGL view drawn by a Surface renderer, a settings panel,
 * banner and interstitial ads, and buttons that open store pages. onCreate wires the views, then
 * starts four self-reposting one-second timers. These request a redraw, call the Surface's
 * AggiornaLed and AggiornaCPUPercentuale, and copy the battery level and temperature into Surface
 * fields. Many public methods just forward to the Surface or toggle the settings panel, so they
 * rely on onCreate having built it. openFileOpenDialog starts a file picker whose returned path
 * the Surface loads, and LoadingFile keeps the resulting onPause from pausing the Surface.
 */
package idteam.app.crazypianofree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.idteam.motore.Funzioni;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.File;

public class MainActivity extends Activity {
    private GLSurfaceView view;
    /**
     * Renderer and touch handler that most methods here forward to; onCreate builds it before
     * handing it to the GLSurfaceView.
     */
    private Surface Applicazione;
    /**
     * Created while the activity is constructed on the main thread, so this handler and the other
     * three run their posted runnables there.
     */
    public Handler mHandler = new Handler();
    public Handler mHandlerLed = new Handler();
    public Handler mHandlerCPU = new Handler();
    SharedPreferences mPrefs;
    SharedPreferences.Editor mPrefsEditor;
    static final String SHARED_PREFS_NAME = "PianoSettings";
    Context context;
    /**
     * True from openFileOpenDialog until onActivityResult, so the onPause caused by leaving for
     * the picker does not pause the Surface.
     */
    boolean LoadingFile=false;
    /**
     * While false, the banner and interstitial ads are set up and the full-version button stays
     * visible.
     */
    boolean full=false;
    AdRequest request;
    public AdView adView;
    LinearLayout parent;
    ViewGroup.LayoutParams layoutparams;
    Funzioni funzioni;
    SeekBar KeysBar;
    TextView NumKeys;
    TextView EchoPerc;
    RadioButton KeyLabelsEn;
    RadioButton KeyLabelsIt;
    RadioButton KeyLabelsVoid;
    Animation animationAlphaIn;
    Animation animationAlphaOut;
    /**
     * Starts true and follows onResume and onPause; UpdateBattery skips its work while this is
     * true but keeps rescheduling itself.
     */
    boolean Ispaused=true;
    LinearLayout LayoutSettings;
    public Handler UpdateHandler = new Handler();
    private static final int REQUEST_LOAD = 200;
    LinearLayout SceltaSuoni;
    private Runnable UpdateBattery = new Runnable() {
        public void run() {
            if(!Ispaused) UpdatePercent();
            UpdateHandler.postDelayed(this, 1000);
        }
    };
    private Runnable Disegna = new Runnable() {
        public void run() {
            // The view only renders on request, so this forces a frame each second unless the
            // Surface is already drawing.
            if(!Applicazione.IsDrawing) view.requestRender();
            mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * This and AggiornaCPU re-post themselves every second, each on its own handler, until
     * onDestroy removes them.
     */
    private Runnable AggiornaLed = new Runnable() {
        public void run() {
            Applicazione.AggiornaLed();
            mHandlerLed.postDelayed(this, 1000);
        }
    };
    private Runnable AggiornaCPU = new Runnable() {
        public void run() {
            Applicazione.AggiornaCPUPercentuale();
            mHandlerCPU.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, otherwise Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
        System.runFinalization();

        // These preferences hold the key count under NumeroTasti and the label language under
        // TastoLabel, both read further down.
        mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();    //The Editor for SharedPreferences

        context = this;
        setContentView(R.layout.main);

        // Funzioni
        funzioni = new Funzioni();
        funzioni.AddHomeLink(mPrefs,mPrefsEditor,context,MainActivity.class,R.drawable.icon,"Super Piano Free");

        animationAlphaIn = AnimationUtils.loadAnimation(context, R.animator.alphain);
        animationAlphaOut = AnimationUtils.loadAnimation(context, R.animator.alphaout);

        // SetBannerDimensions later uses parent and adView, which are only looked up here when
        // full is false.
        if(!full) {
            parent = (LinearLayout)findViewById(R.id. BannerLayout);
            adView = (AdView)this.findViewById(R.id.adView);
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(adView.getLayoutParams());
            _params.gravity = Gravity.CENTER;
            adView.setLayoutParams(_params);
            request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }

        SceltaSuoni = (LinearLayout)findViewById(R.id.LayoutChooseRhythm);

        Applicazione = new Surface(this);

        if(!full) {
            AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
            AdBuddiz.cacheAds(this);
        }

        // Any rating change, whatever its value, only opens the app's store page; the rating
        // itself is not kept.
        RatingBar vota = (RatingBar) findViewById(R.id.ratingBar1);
        vota.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener () {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=idteam.app.crazypianofree"));
                startActivity(intent);
            }
        });

        Button Drums = (Button) findViewById(R.id.btnDroidDrums);
        Drums.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.idtech.app.mydrumsfree2016"));
                startActivity(intent);
            }
        });

        Button btnfullversion = (Button) findViewById(R.id.btnfullversion);
        btnfullversion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=idteam.app.crazypiano"));
                startActivity(intent);
            }
        });

        if(full) btnfullversion.setVisibility(View.GONE);

        Button Store = (Button) findViewById(R.id.BtnPlayStore);
        Store.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=IDteam"));
                startActivity(intent);
            }
        });

        view = (GLSurfaceView)findViewById(R.id.glSurface);
        view.setRenderer(Applicazione);
        // With RENDERMODE_WHEN_DIRTY, frames are drawn only on requestRender, which is why
        // Disegna, AggiornaGrafica and DoRefresh request them.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // First runs come after 2 s, 1 s and 2 s; each runnable then re-posts itself every second.
        mHandler.postDelayed(Disegna, 2000);
        mHandlerLed.postDelayed(AggiornaLed, 1000);
        mHandlerCPU.postDelayed(AggiornaCPU, 2000);

        // Settings
        NumKeys = (TextView)findViewById(R.id.labelnumkeys);
        NumKeys.setText(String.valueOf(mPrefs.getInt("NumeroTasti",10)));

        KeysBar = (SeekBar)findViewById(R.id.KeysBar);
        // Progress is the key count minus 7, so the default of 10 keys sets progress 3 and
        // onProgressChanged adds the 7 back.
        KeysBar.setProgress(mPrefs.getInt("NumeroTasti",10)-7);

        KeysBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                NumKeys.setText(String.valueOf(progress+7));
                // The count follows the drag live, but the keys are rebuilt through AggiornaTasti
                // only when the finger lifts.
                Applicazione.numerotasti = progress+7;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Applicazione.AggiornaTasti();
            }
        });

        // Imposta le labels dei tasti
        KeyLabelsEn = (RadioButton)findViewById(R.id.ChooseEnLabel);
        KeyLabelsIt = (RadioButton)findViewById(R.id.ChooseItLabel);
        KeyLabelsVoid = (RadioButton)findViewById(R.id.ChooseVoidLabel);

        // A stored En, or no stored value, checks English; It checks Italian; any other value
        // checks the empty-label button.
        if(mPrefs.getString("TastoLabel","En").equals("En")) KeyLabelsEn.setChecked(true);
        else if(mPrefs.getString("TastoLabel","En").equals("It")) KeyLabelsIt.setChecked(true);
        else KeyLabelsVoid.setChecked(true);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LayoutSettings = (LinearLayout)findViewById(R.id.LayoutSettings);

        // The battery poll starts after one second and keeps running even while paused.
        UpdateHandler.postDelayed(UpdateBattery, 1000);
    }


    public void ShowInterstitial()
    {
        AdBuddiz.showAd(this);
    }


    public void ShowSettings()
    {
        // The panel fades in on every show.
        LayoutSettings.setVisibility(View.VISIBLE);
        LayoutSettings.startAnimation(animationAlphaIn);
    }

    public void HideSettings()
    {
        // Hides the panel only if it is visible, but the interstitial below is shown either way.
        if(LayoutSettings.getVisibility()== View.VISIBLE) LayoutSettings.setVisibility(View.GONE);
        ShowInterstitial();
    }

    public boolean IsSettingsVisible()
    {
        return LayoutSettings.getVisibility()== View.VISIBLE;
    }

    /**
     * Places the banner box at a 403 by 77 offset scaled by the ratios, one pixel bigger than the
     * ad on every side. For example, ratiox 1.5 and ratioy 2 give margins 604 and 154. The ad view
     * must already be laid out, or its width and height read as 0.
     */
    public void SetBannerDimensions(float ratiox,float ratioy) {
        int largh = adView.getWidth();
        int altez = adView.getHeight();


        // These three visibility changes leave the settings panel hidden.
        LayoutSettings.setVisibility(View.GONE);
        LayoutSettings.setVisibility(View.VISIBLE);
        LayoutSettings.setVisibility(View.GONE);


        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(parent.getLayoutParams());
        _params.setMargins((int)(403*ratiox), (int)(77*ratioy),0,0);
        _params.width=largh+2;
        _params.height=altez+2;
        _params.gravity = Gravity.LEFT;
        parent.setLayoutParams(_params);
    }

    public void UpdatePercent()
    {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
        int rawlevel = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        float temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        // Values of 140 or more are taken as tenths of a degree Celsius, so 305 becomes 30.5;
        // smaller values are kept unchanged.
        if (temp >= 140) {
            // Celsius
            temp = temp/10;
        }

        // In Fahrenheit, 30.5 becomes 30.5*1.8+32 = 86.9, which the int cast cuts to 86.
        if(Applicazione.TemperaturaUnita.equals("F")) {
            temp = (int) (temp * 1.8 + 32);

        }

        // Level stays -1 if either extra is missing or scale is 0, which avoids a division by
        // zero. With integer division, rawlevel 45 gives 45 on scale 100 and 90 on scale 50.
        int level = -1;
        if (rawlevel >= 0 && scale > 0) {
            level = (rawlevel * 100) / scale;
        }
        Applicazione.BATTPercentage = level;
        Applicazione.TempBatteria = temp;
    }


    public void CambiaStrumento(int indice)
    {
        Applicazione.CambiaStrumento(indice);
    }

    public void CambiaRitmo(int indice)
    {
        Applicazione.CambiaRitmo(indice);
    }

    public void AnteprimaStrumento(int indice)
    {
        Applicazione.AnteprimaStrumento(indice);
    }

    public void AnteprimaRitmo(int indice)
    {
        Applicazione.AnteprimaRitmo(indice);
    }

    public void aggiorna(float ratiox) {}

    /**
     * With no banner, only the settings panel is reset to hidden, the same way SetBannerDimensions
     * does it.
     */
    public void AggiornaDimensioni(float ratiox,float ratioy)
    {
        if(!full) SetBannerDimensions(ratiox, ratioy);
        else
        {
            LayoutSettings.setVisibility(View.GONE);
            LayoutSettings.setVisibility(View.VISIBLE);
            LayoutSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Only the button that is now checked passes its code, En, It or Void, to the Surface; any
     * other view id is ignored.
     */
    public void onRadioChooseLabel(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.ChooseEnLabel:
                if (checked) Applicazione.SettaTestoLabel("En");
                break;
            case R.id.ChooseItLabel:
                if (checked) Applicazione.SettaTestoLabel("It");
                break;
            case R.id.ChooseVoidLabel:
                if (checked) Applicazione.SettaTestoLabel("Void");
                break;
        }
    }

    public void AggiornaGrafica()
    {
        view.requestRender();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets UpdateBattery refresh the readings again.
        Ispaused = false;
        view.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        Ispaused = true;

        // Skipped while the file picker is open, since starting it also pauses this activity.
        if(!LoadingFile && Applicazione != null) Applicazione.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The self-reposting runnables end with the activity, the surface's blinking Rec too.
        mHandler.removeCallbacks(Disegna);
        mHandlerLed.removeCallbacks(AggiornaLed);
        mHandlerCPU.removeCallbacks(AggiornaCPU);
        UpdateHandler.removeCallbacks(UpdateBattery);
        Applicazione.mHandlerRec.removeCallbacksAndMessages(null);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While the Surface loads its graphics, touches are consumed and dropped; otherwise the
        // Surface reports whether it handled each one.
        if(Applicazione.LoadingGrafica) return true;
        return Applicazione.dumpEvent(motionEvent);
    }

    @Override
    public void onBackPressed() {
        Log.i("Tomas", "TOM onBackPressed = ");
        // The Surface gets the first chance at Back; the exit confirmation appears only when it
        // returns false.
        if(!Applicazione.OnBackPressed())
        {
        // declaring controllo box
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // title set to Exit
        builder.setTitle("Confirm");
        // set message "Are you sure..."
        builder.setMessage("Are you sure To Exit?");
        // set positive button and action
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        // setting OnKeyListener
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                // canceling pressing "Back" button
                boolean result = false;
                // Releasing Back, unless the press was canceled, closes the dialog without
                // exiting, the same as NO.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP	 && !event.isCanceled()) {
                    result = true;

                    dialog.cancel();
                }
                return result;
            }
        });
        // settings Negative "NO"Button
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // settings alert dialog
        AlertDialog alert = builder.create();
        // show alaert
        alert.show();
        }

    }

    public void DoRefresh(){
        view.requestRender();
    }


    public void openFileOpenDialog() {
        LoadingFile = true;

        Intent intent = new Intent(context, FileDialog.class);
        File sdCard = Environment.getExternalStorageDirectory();
        // The SuperPiano folder on external storage is created if needed so the picker can open
        // there.
        funzioni.CheckAndcreateDirectoryIfNeeded(sdCard + "/SuperPiano");
        intent.putExtra("START_PATH", sdCard + "/SuperPiano");
        // REQUEST_LOAD lets onActivityResult recognise this answer.
        startActivityForResult(intent, REQUEST_LOAD);
    }

    /**
     * Called when the file picker returns. Loads the selected track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        switch (requestCode) {
            case REQUEST_LOAD:
                // Reset even when the picker was canceled, so later pauses pause the Surface
                // again.
                LoadingFile = false;
                if (resultCode == RESULT_OK && requestCode == REQUEST_LOAD) {

                    String filePath = returnedIntent.getStringExtra("RESULT_PATH");
                    // An empty path is reported as a failed load; a canceled picker shows no
                    // message at all.
                    if(filePath.length() > 0) {
                        Applicazione.LoadFilefromSD(filePath);
                        Toast.makeText(this, "Track loaded and ready to play!", Toast.LENGTH_LONG).show();
                    }
                    else Toast.makeText(this, "Error on loading Track!", Toast.LENGTH_LONG).show();
                }
        }
    }


}
