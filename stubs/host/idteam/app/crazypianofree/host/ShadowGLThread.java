/*
 * Stand-in for the GL thread and the GPU under Robolectric (registered in robolectric.properties).
 * setRenderer keeps the renderer and starts no thread; the first onResume has the surface created,
 * sized and drawn once, and requestRender draws a frame, all posted on the main looper as the real
 * thread runs them off the caller's stack. The GL10 handed over does nothing and answers defaults.
 */
package idteam.app.crazypianofree.host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowSurfaceView {

    static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                    ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);

    @RealObject GLSurfaceView view;
    GLSurfaceView.Renderer renderer;
    boolean created = false;
    final Handler handler = new Handler(Looper.getMainLooper());

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void onResume() {
        if (created) return;
        created = true;
        handler.post(() -> {
            renderer.onSurfaceCreated(gl, null);
            int width = view.getWidth(), height = view.getHeight();
            if (width == 0 || height == 0) {
                DisplayMetrics display = view.getResources().getDisplayMetrics();
                width = display.widthPixels;
                height = display.heightPixels;
            }
            renderer.onSurfaceChanged(gl, width, height);
            renderer.onDrawFrame(gl);
        });
    }

    @Implementation
    protected void requestRender() {
        handler.post(() -> renderer.onDrawFrame(gl));
    }
}
