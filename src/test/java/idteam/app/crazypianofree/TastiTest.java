/*
 * Checks which note each touch plays on the ten white keys and their black keys, using the pitch
 * rate passed to the pool. Rates follow equal temperament from the sample's C: each semitone
 * multiplies by 2^(1/12). The mini keyboard strip at y≈172 moves the window of keys.
 */
package idteam.app.crazypianofree;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Ten white keys from B2 (note 26), each 80 wide from x 0; black keys end at y 375. */
public class TastiTest extends PianoBase {

    @Test
    public void ogniTastoSuonaLaSuaNotaConDitaEScivolate() {
        tocca(ACTION_DOWN, 120, 450);
        assertTrue(tasto("C3").Premuto);
        assertEquals(1, pool().getPathPlaybacks(base(0, 3)).size());
        assertEquals(1f, ultimo().rate, 0.001f);
        // A second finger at index 1 lands on the black key between C3 and D3, one semitone up:
        // 2^(1/12) ≈ 1.0595.
        tocca(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 120, 450, 160, 300);
        assertTrue(tasto("C3m").Premuto);
        assertEquals(1.0595f, ultimo().rate, 0.001f);
        tocca(ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 120, 450, 160, 300);
        assertFalse(tasto("C3m").Premuto);
        // Sliding the first finger into D3's column releases C3 and sounds D3, two semitones up:
        // 1.1225.
        tocca(ACTION_MOVE, 200, 450);
        assertTrue(tasto("D3").Premuto);
        assertFalse(tasto("C3").Premuto);
        assertEquals(1.1225f, ultimo().rate, 0.001f);
        tocca(ACTION_UP, 200, 450);
        assertFalse(tasto("D3").Premuto);
    }

    @Test
    public void iTastiNeriAiBordiSuonanoLaLoroNota() {
        // The half-visible black key at the left edge is 10 semitones above its sample's C,
        // 2^(10/12) ≈ 1.7818.
        tap(20, 300);
        assertEquals(1.7818f, ultimo().rate, 0.001f);
        // At the right edge, x 790 lies inside the tenth white key (720–800). The black key there
        // is 3 semitones above C4, giving rate 1.1892 on the octave-4 sample.
        tap(790, 300);
        assertEquals(1.1892f, ultimo().rate, 0.001f);
        assertEquals(1, pool().getPathPlaybacks(base(0, 4)).size());
    }

    @Test
    public void laTastieraMiniSpostaLaFinestraDeiTasti() {
        tap(490, 172);
        assertEquals(16, surface.PrimaNotaBianca);
        tap(40, 450);
        assertEquals(1f, ultimo().rate, 0.001f);
        tap(20, 172);
        assertEquals(9, surface.PrimaNotaBianca);
        assertEquals("C2", surface.Tasti.get(0).NomeNotaEn);
        tap(80, 175);
        assertEquals(0, surface.PrimaNotaBianca);
        tap(40, 450);
        // With the window at 0, the first white key sits 9 semitones above the octave-0 sample's
        // C: 2^(9/12) ≈ 1.6818.
        assertEquals(1.6818f, ultimo().rate, 0.001f);
        assertEquals(1, pool().getPathPlaybacks(base(0, 0)).size());
        tocca(ACTION_DOWN, 80, 175);
        tocca(ACTION_MOVE, 300, 175);
        tocca(ACTION_UP, 300, 175);
        // Dragging along the strip moves the window and keeps the selector's copy in step with the
        // surface.
        assertEquals(24, surface.PrimaNotaBianca);
        assertEquals(24, surface.keyboardselector.PrimaNotaBianca);
    }

    @Test
    public void ilDoAcutoSuonaAlDoppioDellUltimaOttava() {
        for (int k = 0; k < 6; k++) tap(525, 172);
        assertEquals(42, surface.PrimaNotaBianca);
        tap(760, 450);
        // The top C has no sample of its own, so it plays the octave-7 sample one octave up at
        // rate 2.
        assertEquals(2f, ultimo().rate, 0.001f);
        assertEquals(1, pool().getPathPlaybacks(base(0, 7)).size());
    }
}
