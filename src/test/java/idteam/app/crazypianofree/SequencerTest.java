/*
 * Records, plays, pauses, saves and loads key presses through the sequencer buttons, then checks
 * the events and the sounds played on the pool. eventi strips each event's time so the order can
 * be compared. registraDueNote and carica prepare a recording or a loaded file. Playback runs on
 * the sequencer's own thread, so the tests wait in real time with Thread.sleep and finoAStop
 * rather than only idling the looper. Playbacks are counted by the octave base file that a key
 * plays.
 */
package idteam.app.crazypianofree;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Rec (690,172), Stop (651,172), Play (573,172), Pause (612,172), Save (729,172), Load (768,172). */
public class SequencerTest extends PianoBase {

    /**
     * The folder that Save writes to and that the picker starts in.
     */
    File cartella = new File(Environment.getExternalStorageDirectory(), "SuperPiano");

    List<String> eventi() {
        // Each event line is time, kind, value. Keeping the text after the first comma drops the
        // time, which varies between runs, so "300,NoteOFF,27" becomes "NoteOFF,27".
        return Arrays.stream(surface.sequencer.GetEventsStringArray()).map(l -> l.substring(l.indexOf(',') + 1)).collect(Collectors.toList());
    }

    void registraDueNote() throws InterruptedException {
        tap(690, 172);
        // The key at (120,450) is note 27 (MIDI key 48, C3) and is held about 700 ms of real time.
        // (200,450) is note 29, D3, and is tapped after it.
        tocca(ACTION_DOWN, 120, 450);
        Thread.sleep(700);
        tocca(ACTION_UP, 120, 450);
        tap(200, 450);
        tap(651, 172);
    }

    void carica(String nome, String... linee) throws Exception {
        cartella.mkdirs();
        Files.write(new File(cartella, nome).toPath(), List.of(linee));
        tap(768, 172);
        // The picker activity isn't run here. Its answer is faked with RESULT_PATH set to the
        // written file's full path.
        Intent apri = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(apri, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", cartella + "/" + nome));
    }

    @Test
    public void registraLampeggiandoEStop() throws Exception {
        tap(690, 172);
        assertEquals("Recording", surface.sequencer.GetStatus());
        // The Rec button blinks, so after 600 ms of looper time its lit state must have changed.
        boolean acceso = surface.RecButtonOn;
        attendi(600);
        assertNotEquals(acceso, surface.RecButtonOn);
        tap(120, 450);
        tap(200, 450);
        Thread.sleep(300);
        tap(651, 172);
        assertEquals("Stop", surface.sequencer.GetStatus());
        assertEquals(List.of("Start,0", "NoteON,27", "NoteOFF,27", "NoteON,29", "NoteOFF,29", "Stop,0"), eventi());
        // Row 4 is the second NoteOFF, and its time must be at least 300, matching the 300 ms of
        // real time slept before Stop.
        assertTrue(Long.parseLong(surface.sequencer.GetEventsStringArray()[4].split(",")[0]) >= 300);
    }

    @Test
    public void ilRitmoDelSecondoDitoSiRegistraESiRiascolta() throws Exception {
        tap(690, 172);
        tocca(ACTION_DOWN, 120, 450);
        // Pointer index 1 goes down on the rhythm button while pointer 0 holds the key. Touches
        // are looked up at the action's own pointer, so the rhythm is switched on and recorded
        // between the key's NoteON and NoteOFF.
        tocca(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 120, 450, 585, 60);
        tocca(ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 120, 450, 585, 60);
        tocca(ACTION_UP, 120, 450);
        tap(585, 60);
        tap(690, 172);
        int ritmo = surface.IDRitmo;
        assertEquals(List.of("Start,0", "NoteON,27", "RhythmOn," + ritmo, "NoteOFF,27", "RhythmOff," + ritmo, "Stop,0"), eventi());
        tap(573, 172);
        finoAStop();
        // The beat loop is counted twice: once when it was switched on during recording and once
        // more when the recording is played back.
        assertEquals(2, pool().getResourcePlaybacks(R.raw.beatloop).size());
    }

    @Test
    public void riproducePausaRiprendeEStop() throws Exception {
        registraDueNote();
        tap(573, 172);
        // Playback runs on another thread, so the test polls up to about a second of real time for
        // C3 to show as pressed.
        for (int k = 0; k < 100 && !tasto("C3").Premuto; k++) Thread.sleep(10);
        assertTrue(tasto("C3").Premuto);
        tap(612, 172);
        assertEquals("Pause", surface.sequencer.GetStatus());
        Thread.sleep(1000);
        // Notes 27 and 29 both use the octave-3 base, since 48/12-1 and 50/12-1 are both 3, and
        // PlayMidi changes only the rate. Two plays come from the recording and one from replaying
        // C3, and a second of pause adds none.
        assertEquals(3, pool().getPathPlaybacks(base(0, 3)).size());
        tap(573, 172);
        finoAStop();
        assertEquals(4, pool().getPathPlaybacks(base(0, 3)).size());
        // Once playback has ended, no key may still be drawn as pressed.
        assertFalse(tasto("D3").Premuto);
        // Play followed at once by Stop must leave the status "Stop", and finoAStop then waits out
        // the thread.
        tap(573, 172);
        tap(651, 172);
        assertEquals("Stop", surface.sequencer.GetStatus());
        finoAStop();
    }

    @Test
    public void dopoLaPausaSuonaSoloIlNuovoFilo() throws Exception {
        // Three notes are spaced 1000 apart. After a pause and resume, exactly two plays are
        // expected 750 ms later, and three at the end, one per note.
        carica("lento.trk", "0,Start,0", "1000,NoteON,30", "1000,NoteON,32", "1000,NoteON,34", "0,Stop,0");
        tap(573, 172);
        for (int k = 0; k < 100 && pool().getPathPlaybacks(base(0, 3)).isEmpty(); k++) Thread.sleep(10);
        tap(612, 172);
        Thread.sleep(500);
        tap(573, 172);
        Thread.sleep(750);
        assertEquals(2, pool().getPathPlaybacks(base(0, 3)).size());
        finoAStop();
        assertEquals(3, pool().getPathPlaybacks(base(0, 3)).size());
    }

    @Test
    public void salvaConUnNomeENullaSenza() throws Exception {
        registraDueNote();
        tap(729, 172);
        // The dialog's view is the name field. Saving as "brano" must write brano.trk holding
        // exactly the lines that GetEventsStringArray returns.
        AlertDialog nome = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(nome).getView()).setText("brano");
        nome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        attendi(10);
        assertEquals(Arrays.asList(surface.sequencer.GetEventsStringArray()), Files.readAllLines(new File(cartella, "brano.trk").toPath()));
        // Confirming the second dialog without typing a name writes nothing, so the folder still
        // holds only brano.trk.
        tap(729, 172);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        attendi(10);
        assertEquals(1, cartella.list().length);
    }

    @Test
    public void caricaDalSelettoreESuona() throws Exception {
        cartella.mkdirs();
        Files.write(new File(cartella, "brano.trk").toPath(), List.of("10,Start,0", "10,NoteON,30", "10,NoteOFF,30", "0,Stop,0"));
        tap(768, 172);
        Intent apri = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(cartella.getPath(), apri.getStringExtra("START_PATH"));
        FileDialog selettore = Robolectric.buildActivity(FileDialog.class, apri).setup().get();
        ListView lista = selettore.getListView();
        // Row 0 is "../" and leads up to external storage, where SuperPiano/ is the last row.
        // Clicking it comes back down, and there brano.trk is row 1, right after "../".
        shadowOf(lista).performItemClick(0);
        assertEquals("SuperPiano/", lista.getAdapter().getItem(lista.getCount() - 1));
        shadowOf(lista).performItemClick(lista.getCount() - 1);
        assertEquals("brano.trk", lista.getAdapter().getItem(1));
        shadowOf(lista).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(selettore).getResultCode());
        // The picker's result intent is handed to the main activity as the answer to the Load
        // request.
        shadowOf(activity).receiveResult(apri, Activity.RESULT_OK, shadowOf(selettore).getResultIntent());
        assertEquals(4, eventi().size());
        tap(573, 172);
        finoAStop();
        assertEquals(1, pool().getPathPlaybacks(base(0, 3)).size());
        // Note 30 is MIDI key 51, three semitones above the octave-3 base at key 48, so PlayMidi
        // plays it at a rate of 2^(3/12) ≈ 1.1892.
        assertEquals(1.1892f, ultimo().rate, 0.001f);
        // A file with no Stop line must still end playback, returning to "Stop" after its one
        // note.
        carica("senzastop.trk", "10,NoteON,30");
        tap(573, 172);
        finoAStop();
        assertEquals("Stop", surface.sequencer.GetStatus());
        assertEquals(2, pool().getPathPlaybacks(base(0, 3)).size());
    }

    @Test
    public void nullaSiCaricaSenzaFileOAnnullando() {
        tap(768, 172);
        Intent apri = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel with no data and an OK that points at a missing file must both leave the
        // sequencer with no events.
        shadowOf(activity).receiveResult(apri, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(apri, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", cartella + "/manca.trk"));
        assertEquals(0, eventi().size());
    }
}
