package com.idteam.motore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * 2D engine on OpenGL ES 1.0: named textures drawn as quads in screen pixels (origin top left, y
 * down), the images shown in the last frame as touch targets, and text styles from assets.
 */
public class GLEngine {

	GL10 gl;
	Context context;
	int Altezza, Larghezza;
	HashMap<String, Integer> Texture = new HashMap<String, Integer>();
	HashMap<String, Boolean> Toccabile = new HashMap<String, Boolean>();
	/**
	 * Images shown in this frame, in drawing order, so the last one under a point is the topmost.
	 */
	ArrayList<String> NomiVisibili = new ArrayList<String>();
	ArrayList<RectF> AreeVisibili = new ArrayList<RectF>();
	/**
	 * The name that each pointer's down found, by pointer id, until that pointer goes up.
	 */
	HashMap<Integer, String> Tocchi = new HashMap<Integer, String>();
	HashMap<String, Paint> Fonts = new HashMap<String, Paint>();
	FloatBuffer Vertici = Buffer(), Coordinate = Buffer();

	public GLEngine() {
	}

	private static FloatBuffer Buffer() {
		return ByteBuffer.allocateDirect(8 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void Init(GL10 mgl, Context mcontext, int altezza, int larghezza) {
		gl = mgl;
		context = mcontext;
		Altezza = altezza;
		Larghezza = larghezza;
		gl.glViewport(0, 0, Larghezza, Altezza);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, Larghezza, Altezza, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * A name loaded again keeps its texture, whose image is replaced: after a new surface the name
	 * is bound afresh, in the old one the image is overwritten.
	 */
	public void loadGLTextures2(String nome, Bitmap bitmap, String risorsa, boolean toccabile, boolean b1, boolean b2) {
		int id = context.getResources().getIdentifier(risorsa, "raw", context.getPackageName());
		Bitmap immagine = BitmapFactory.decodeStream(context.getResources().openRawResource(id));
		int[] texture = new int[1];
		if (Texture.containsKey(nome)) texture[0] = Texture.get(nome);
		else gl.glGenTextures(1, texture, 0);
		Carica(texture[0], immagine);
		Texture.put(nome, texture[0]);
		Toccabile.put(nome, toccabile);
	}

	private void Carica(int texture, Bitmap immagine) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, immagine, 0);
		immagine.recycle();
	}

	private void Quadrato(int texture, float x, float y, float larghezza, float altezza, boolean flipX, boolean flipY) {
		float u0 = flipX ? 1 : 0, v0 = flipY ? 1 : 0;
		Vertici.put(new float[]{x, y, x + larghezza, y, x, y + altezza, x + larghezza, y + altezza}).position(0);
		Coordinate.put(new float[]{u0, v0, 1 - u0, v0, u0, 1 - v0, 1 - u0, 1 - v0}).position(0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, Vertici);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Coordinate);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public void Animate(String nome, boolean visibile, float larghezza, float altezza, float rotazione, float x, float y, boolean flipX, boolean flipY, float alpha, boolean b) {
		Integer texture = Texture.get(nome);
		if (texture == null) return;
		Quadrato(texture, x, y, larghezza, altezza, flipX, flipY);
		NomiVisibili.add(nome);
		AreeVisibili.add(new RectF(x, y, x + larghezza, y + altezza));
	}

	public void ClearImagesVisibility() {
		NomiVisibili.clear();
		AreeVisibili.clear();
	}

	private String Cerca(float x, float y) {
		for (int k = NomiVisibili.size() - 1; k >= 0; k--) {
			if (Toccabile.get(NomiVisibili.get(k)) && AreeVisibili.get(k).contains(x, y)) return NomiVisibili.get(k);
		}
		return "";
	}

	/**
	 * The topmost touchable image under the pointer that the action concerns, or "".
	 */
	public String ontouch(MotionEvent event) {
		int azione = event.getActionMasked();
		int indice = (azione == MotionEvent.ACTION_POINTER_DOWN || azione == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : 0;
		String nome = Cerca(event.getX(indice), event.getY(indice));
		if (azione == MotionEvent.ACTION_DOWN) Tocchi.clear();
		if (azione == MotionEvent.ACTION_DOWN || azione == MotionEvent.ACTION_POINTER_DOWN) {
			if (nome.length() > 0) Tocchi.put(event.getPointerId(indice), nome);
		}
		else if (azione == MotionEvent.ACTION_UP) Tocchi.clear();
		else if (azione == MotionEvent.ACTION_POINTER_UP) Tocchi.remove(event.getPointerId(indice));
		return nome;
	}

	/**
	 * For each pointer of the event, the name that its down found, or null.
	 */
	public String[] onmove(MotionEvent event) {
		String[] nomi = new String[event.getPointerCount()];
		for (int k = 0; k < nomi.length; k++) nomi[k] = Tocchi.get(event.getPointerId(k));
		return nomi;
	}

	public void AddLabelFont(String nome, String asset, int r, int g, int b, int size, int bordo) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
		paint.setColor(Color.rgb(r, g, b));
		paint.setTextSize(size);
		Fonts.put(nome, paint);
	}

	/**
	 * y is the baseline; the text starts at x for "Left" and ends there for "Right".
	 */
	public void drawtext(String font, String testo, float x, float y, float scala, boolean b, String allinea) {
		Paint paint = Fonts.get(font);
		if (paint == null || testo.length() == 0) return;
		Paint.FontMetrics metriche = paint.getFontMetrics();
		int larghezza = (int) Math.ceil(paint.measureText(testo)) + 1;
		int altezza = (int) Math.ceil(metriche.descent - metriche.ascent) + 1;
		Bitmap immagine = Bitmap.createBitmap(larghezza, altezza, Bitmap.Config.ARGB_8888);
		new Canvas(immagine).drawText(testo, 0, -metriche.ascent, paint);
		int[] texture = new int[1];
		gl.glGenTextures(1, texture, 0);
		Carica(texture[0], immagine);
		if (allinea.equals("Right")) x -= larghezza * scala;
		Quadrato(texture[0], x, y + metriche.ascent * scala, larghezza * scala, altezza * scala, false, false);
		gl.glDeleteTextures(1, texture, 0);
	}
}
