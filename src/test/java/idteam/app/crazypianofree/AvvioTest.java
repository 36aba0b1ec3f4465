package idteam.app.crazypianofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.Test;

public class AvvioTest extends PianoBase {

    @Test
    public void laSuperficieECreataETastiCostruiti() {
        assertFalse(surface.LoadingGrafica);
        assertEquals(1f, surface.ratiox, 0.01f);
        assertEquals(18, surface.Tasti.size());
        System.out.println("VIS " + campo(surface.glengine, "NomiVisibili"));
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) activity.findViewById(R.id.BannerLayout).getLayoutParams();
        assertEquals(403, box.leftMargin);
        tap(120, 450);
        assertTrue(pool().getPathPlaybacks(base(0, 3)).size() > 0);
    }
}
