/*
 * Drives the sound menus, the rhythm button and the volume sliders of the piano surface through
 * simulated taps, then checks the result in three places: surface fields, the saved preferences
 * and the playback recorded by the pool shadow. Menu rows are built straight from the list
 * adapter, so their buttons can be clicked without scrolling. Choosing an instrument writes a MIDI
 * file, which is read back byte by byte and then heard through a key tap.
 */
package idteam.app.crazypianofree;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class SuoniTest extends PianoBase {

    /**
     * Passes a null convertView, so each call inflates a fresh row rather than reusing an earlier
     * one.
     */
    View riga(int posizione) {
        return surface.ListaSuoni.getAdapter().getView(posizione, null, surface.ListaSuoni);
    }

    String testo(View riga, int id) {
        return ((TextView) riga.findViewById(id)).getText().toString();
    }

    SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, the same store the app's choices are expected to be
        // written to.
        return activity.getSharedPreferences("PianoSettings", 0);
    }

    @Test
    public void lOrganoScelto() throws Exception {
        tap(510, 20);
        assertEquals(View.VISIBLE, surface.SceltaSuoni.getVisibility());
        View organo = riga(8);
        assertEquals("Church Organ", testo(organo, R.id.TextStrumento));
        assertEquals("Organ", testo(organo, R.id.TextCategory));
        assertNotNull(((ImageView) organo.findViewById(R.id.image)).getDrawable());
        organo.findViewById(R.id.btnPreview).performClick();
        // Previewing plays a MIDI file in the app's files directory rather than a raw resource.
        assertEquals(1, pool().getPathPlaybacks(activity.getFilesDir() + "/anteprima19.mid").size());
        organo.findViewById(R.id.btnUse).performClick();
        assertEquals("Church Organ", surface.NomeStrumento);
        assertEquals("organo", surface.ImmagineStrumento);
        assertEquals(19, prefs().getInt("NumeroStrumento", 0));
        byte[] midi = Files.readAllBytes(Paths.get(base(19, 3)));
        // In MIDI, status 0xC0 is a program change on the first channel, and the byte after it
        // holds the program, 19, matching the saved instrument number.
        assertEquals(0xC0, midi[23] & 0xFF);
        assertEquals(19, midi[24]);
        assertEquals(48, midi[27]);
        attendi(400);
        tap(120, 450);
        assertEquals(1, pool().getPathPlaybacks(base(19, 3)).size());
    }

    @Test
    public void ilRitmoSceltoSiAscoltaESiUsa() throws Exception {
        tap(585, 20);
        View pop2 = riga(2);
        assertEquals("Pop 2", testo(pop2, R.id.TextStrumento));
        AtomicInteger scritti = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener ascolta = (traccia, dati, formato) -> scritti.addAndGet(dati.length);
        ShadowAudioTrack.addAudioDataListener(ascolta);
        pop2.findViewById(R.id.btnPreview).performClick();
        // Audio is written off the test thread, so this polls in 10 ms steps for at most about 2 s
        // until the expected byte count arrives.
        for (int k = 0; k < 200 && scritti.get() < 52916; k++) Thread.sleep(10);
        // The listener is static on the shadow, so it is removed before asserting to keep later
        // writes from other tests out of the count.
        ShadowAudioTrack.removeAudioDataListener(ascolta);
        assertEquals(52916, scritti.get());
        pop2.findViewById(R.id.btnUse).performClick();
        assertEquals(2, prefs().getInt("NumeroRitmo", 0));
        attendi(400);
        tap(585, 60);
        assertTrue(pool().wasResourcePlayed(R.raw.pop2));
    }

    @Test
    public void ilRitmoSiAccendeConIlLedESiSpegne() {
        tap(585, 60);
        assertTrue(pool().wasResourcePlayed(R.raw.beatloop));
        // A SoundPool loop of -1 repeats the beat until it is stopped.
        assertEquals(-1, ultimo().loop);
        assertEquals(0.8f, ultimo().leftVolume, 0.001f);
        attendi(1000);
        int led = surface.Led;
        attendi(1000);
        // The LED advances by one each second and wraps from 3 back to 1, so a reading of 3 is
        // followed by 1.
        assertEquals(led % 3 + 1, surface.Led);
        tap(585, 60);
        assertFalse(surface.RitmoPlaying);
        assertTrue(ShadowPool.fermati.contains(surface.IDRitmoStop));
        attendi(1000);
        // Once the rhythm stops, the next tick turns the LED off.
        assertEquals(0, surface.Led);
    }

    @Test
    public void iCursoriRegolanoIVolumi() {
        tocca(ACTION_DOWN, 80, 80);
        assertEquals(5, surface.VolumeMaster);
        tocca(ACTION_MOVE, 200, 50);
        tocca(ACTION_UP, 200, 50);
        assertEquals(10, surface.VolumeMaster);
        assertEquals(10, prefs().getInt("VolumeMaster", 0));
        tap(120, 450);
        assertEquals(0.8f, ultimo().leftVolume, 0.001f);
        tap(585, 60);
        tap(27, 120);
        assertEquals(0, surface.VolumeRhythm);
        // Muting the rhythm also sets the volume of the stream already playing, not only the
        // stored level.
        assertEquals(0f, ShadowPool.volumi.get(surface.IDRitmoStop), 0.001f);
    }
}
