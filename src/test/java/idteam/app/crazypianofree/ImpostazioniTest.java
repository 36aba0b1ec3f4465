/*
 * Drives the settings panel, the sound list, the store links and the pause handling through taps
 * and widget calls. The key count and the note labels are saved and must come back after a
 * relaunch. The back key closes the sound list before the settings. Each store button must open a
 * Play Store page. Pausing must stop the rhythm, except when the file picker opened by Load is in
 * front.
 */
package idteam.app.crazypianofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Settings button at (750,55), sound list button at (510,20), rhythm button at (585,60). */
public class ImpostazioniTest extends PianoBase {

    /**
     * Counts the white classic keys, which is the number that the keys bar sets.
     */
    int bianchi() {
        int n = 0;
        for (Tasto t : surface.Tasti) if (t.TipoTasto.equals("BiancoClassico")) n++;
        return n;
    }

    @Test
    public void leImpostazioniSiSalvanoETornano() {
        tap(750, 55);
        View pannello = activity.findViewById(R.id.LayoutSettings);
        assertEquals(View.VISIBLE, pannello.getVisibility());
        SeekBar barra = activity.findViewById(R.id.KeysBar);
        // A setProgress made in code doesn't call onStopTrackingTouch, so the test calls the
        // listener by hand to apply the new key count.
        barra.setProgress(5);
        shadowOf(barra).getOnSeekBarChangeListener().onStopTrackingTouch(barra);
        assertEquals("12", ((TextView) activity.findViewById(R.id.labelnumkeys)).getText().toString());
        // Progress 5 gives 12 white keys and progress 8 gives 15, so the count is the progress
        // plus 7.
        assertEquals(12, bianchi());
        // Choosing the ChooseItLabel radio button switches the key labels to solfège names, so C3
        // reads "Do".
        activity.findViewById(R.id.ChooseItLabel).performClick();
        assertEquals("Do", tasto("C3").TastoLabel);
        activity.findViewById(R.id.btnSaveSettings).performClick();
        assertEquals(View.GONE, pannello.getVisibility());
        // Saving hides the panel and logs an AdBuddiz showAd.
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").stream().anyMatch(l -> l.msg.equals("showAd")));
        // Relaunching within the same test must read back the saved key count, the label choice
        // and the bar position.
        avvia();
        assertEquals(12, bianchi());
        assertEquals("Do", tasto("C3").TastoLabel);
        assertEquals(5, ((SeekBar) activity.findViewById(R.id.KeysBar)).getProgress());
        assertTrue(((RadioButton) activity.findViewById(R.id.ChooseItLabel)).isChecked());
        // Six taps at (525,172) move the keyboard. After it widens to 15 white keys, the first
        // white note must be 37 and the last key C8.
        for (int k = 0; k < 6; k++) tap(525, 172);
        barra = activity.findViewById(R.id.KeysBar);
        barra.setProgress(8);
        shadowOf(barra).getOnSeekBarChangeListener().onStopTrackingTouch(barra);
        assertEquals(15, bianchi());
        assertEquals(37, surface.keyboardselector.PrimaNotaBianca);
        assertEquals("C8", surface.Tasti.get(surface.Tasti.size() - 1).NomeNotaEn);
    }

    @Test
    public void indietroChiudePrimaLaListaPoiLeImpostazioni() {
        // With the sound list open, the settings tap leaves the panel GONE. Back then hides the
        // list (INVISIBLE), and only after that do the settings open on the next tap.
        tap(510, 20);
        tap(750, 55);
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutSettings).getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, surface.SceltaSuoni.getVisibility());
        attendi(400);
        tap(750, 55);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutSettings).getVisibility());
        // With only the settings open, back closes them.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutSettings).getVisibility());
    }

    @Test
    public void iCollegamentiApronoLoStore() {
        ((RatingBar) activity.findViewById(R.id.ratingBar1)).setRating(4);
        activity.findViewById(R.id.btnDroidDrums).performClick();
        activity.findViewById(R.id.btnfullversion).performClick();
        activity.findViewById(R.id.BtnPlayStore).performClick();
        for (String indirizzo : new String[]{"developer?id=IDteam", "details?id=idteam.app.crazypiano",
                "details?id=com.idtech.app.mydrumsfree2016", "details?id=idteam.app.crazypianofree"}) {
            Intent apri = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, apri.getAction());
            assertEquals("https://play.google.com/store/apps/" + indirizzo, apri.getDataString());
        }
    }

    @Test
    public void laPausaFermaISuoniMaNonColSelettoreAperto() {
        // The tap at (585,60) starts the rhythm, so pausing must stop the stream held in
        // IDRitmoStop.
        tap(585, 60);
        controller.pause();
        assertTrue(ShadowPool.fermati.contains(surface.IDRitmoStop));
        controller.resume();
        ShadowPool.fermati.clear();
        // Load opens the file picker, and the pause then is the activity going behind it, so no
        // stream may be stopped.
        tap(768, 172);
        controller.pause();
        assertTrue(ShadowPool.fermati.isEmpty());
        // After stop and destroy, 2000 ms of looper time must leave the Led value unchanged, so
        // nothing still running updates it.
        int led = surface.Led;
        controller.stop().destroy();
        attendi(2000);
        assertEquals(led, surface.Led);
    }
}
