/*
 * Checks what the app does on start. After launch the surface must be built and drawn at ratio 1
 * with its 18 keys, and the banner box must be placed beside the ad. The ad calls must be logged,
 * and the battery, temperature and CPU readings must be there after about two seconds. Over two
 * launches the home shortcut may be requested only once.
 */
package idteam.app.crazypianofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class AvvioTest extends PianoBase {

    /**
     * True when any message logged under the tag equals the given one exactly; a message with
     * extra text does not match.
     */
    boolean registrato(String tag, String messaggio) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(messaggio));
    }

    @Test
    public void siCreaLaSuperficieSiCostruisconoITastiESiDisegna() {
        assertFalse(surface.LoadingGrafica);
        assertEquals(1f, surface.ratiox, 0.01f);
        assertEquals(18, surface.Tasti.size());
        // NomiVisibili is read by reflection and holds what the last frame drew, so these names
        // were really drawn and not only loaded.
        assertTrue(((List<?>) campo(surface.glengine, "NomiVisibili")).containsAll(List.of("Pianobase", "B9", "N10", "PlayOff", "TastieraMini")));
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) activity.findViewById(R.id.BannerLayout).getLayoutParams();
        assertEquals(403, box.leftMargin);
        // The box must be two pixels wider than the ad view as laid out.
        assertEquals(activity.findViewById(R.id.adView).getWidth() + 2, box.width);
        assertTrue(registrato("AdView", "loadAd"));
        assertTrue(registrato("AdBuddiz", "cacheAds"));
    }

    @Test
    public void batteriaTemperaturaECPUDalDispositivo() {
        // The readings are checked only after 2100 ms of looper time. The CPU figure just has to
        // be a busy percent above zero.
        attendi(2100);
        assertEquals(90, surface.BATTPercentage);
        assertEquals(29.5f, surface.TempBatteria, 0.01f);
        assertTrue(surface.CPUPercentage > 0 && surface.CPUPercentage <= 100);
    }

    @Test
    public void ilCollegamentoInHomeSiChiedeUnaVolta() {
        // @Before has already launched the app once. This second launch must not send a second
        // shortcut request, so exactly one is found.
        avvia();
        List<Intent> collegamenti = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, collegamenti.size());
        assertEquals("Super Piano Free", collegamenti.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent apri = collegamenti.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), apri.getComponent().getClassName());
    }
}
