package idteam.app.crazypianofree;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the app as StartApp does and drives it by touch at the drawn positions (ratiox 1). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PianoBase.ShadowPool.class)
public abstract class PianoBase {

    /** Also records the streams that are stopped and the volumes set on them. */
    @Implements(SoundPool.class)
    public static class ShadowPool extends ShadowSoundPool {
        static List<Integer> fermati = new ArrayList<>();
        static Map<Integer, Float> volumi = new HashMap<>();

        @Implementation
        protected void stop(int stream) {
            fermati.add(stream);
        }

        @Implementation
        protected void _setVolume(int stream, float left, float right) {
            volumi.put(stream, left);
        }
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;
    Surface surface;

    @Before
    public void avvia() {
        ShadowPool.fermati.clear();
        ShadowPool.volumi.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        attendi(200);
        surface = (Surface) campo(activity, "Applicazione");
    }

    static void attendi(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Object campo(Object oggetto, String nome) {
        for (Class<?> c = oggetto.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return f.get(oggetto);
            } catch (ReflectiveOperationException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(nome);
    }

    /** A touch event with one pointer per x, y pair, ids 0, 1, ... */
    void tocca(int azione, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, azione, n, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        attendi(20);
    }

    void tap(float x, float y) {
        tocca(MotionEvent.ACTION_DOWN, x, y);
        tocca(MotionEvent.ACTION_UP, x, y);
    }

    ShadowSoundPool pool() {
        return Shadow.extract(campo(surface.suoni, "pool"));
    }

    /** The last sound played on the pool. */
    ShadowSoundPool.Playback ultimo() {
        List<?> suonati = (List<?>) campo(pool(), "playedSounds");
        return (ShadowSoundPool.Playback) suonati.get(suonati.size() - 1);
    }

    /** The white or black key that shows this English note name. */
    Tasto tasto(String nota) {
        for (Tasto t : surface.Tasti) if (t.NomeNotaEn.equals(nota)) return t;
        throw new IllegalArgumentException(nota);
    }

    /** Waits in real time, running the main looper, until the sequencer's thread has stopped. */
    void finoAStop() throws InterruptedException {
        for (int k = 0; k < 300 && !surface.sequencer.GetStatus().equals("Stop"); k++) {
            Thread.sleep(10);
            attendi(0);
        }
        Thread.sleep(50);
        attendi(0);
    }

    /** The base file of an octave of an instrument, which a key of that octave plays. */
    String base(int strumento, int ottava) {
        return activity.getFilesDir() + "/base" + strumento + "_" + ottava + ".mid";
    }
}
