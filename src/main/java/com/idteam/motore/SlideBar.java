package com.idteam.motore;

import android.view.MotionEvent;

/**
 * A volume slider from 0 to 10: a touchable bar under the slider's own name and a knob on it.
 * Sizes and positions are in the 800-wide design space, scaled by ratiox like the rest.
 */
public class SlideBar {

	String Nome;
	float Larghezza, Altezza, Xpos, Ypos, Ratiox = 1;
	int Valore;

	public SlideBar(GLEngine glengine, String nome, float larghezza, float altezza, float xpos, float ypos, int valore) {
		Nome = nome;
		Larghezza = larghezza;
		Altezza = altezza;
		Xpos = xpos;
		Ypos = ypos;
		Valore = valore;
		glengine.loadGLTextures2(Nome, null, "slidebar", true, false, false);
		glengine.loadGLTextures2(Nome + "Knob", null, "slideknob", false, false, false);
	}

	public void SetRatio(float ratiox, float ratioy) {
		Ratiox = ratiox;
	}

	/**
	 * The knob is as wide as the bar is high; its centre runs from one end of the bar to the other.
	 */
	public void Draw(GLEngine glengine) {
		glengine.Animate(Nome, true, Larghezza * Ratiox, Altezza * Ratiox, 0, Xpos * Ratiox, Ypos * Ratiox, false, false, 1, true);
		float knob = Xpos + Valore * (Larghezza - Altezza) / 10f;
		glengine.Animate(Nome + "Knob", true, Altezza * Ratiox, Altezza * Ratiox, 0, knob * Ratiox, Ypos * Ratiox, false, false, 1, true);
	}

	public int motionevent(MotionEvent event) {
		int azione = event.getActionMasked();
		int indice = (azione == MotionEvent.ACTION_POINTER_DOWN || azione == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : 0;
		float x = event.getX(indice) / Ratiox - Xpos - Altezza / 2;
		Valore = Math.max(0, Math.min(10, Math.round(x * 10 / (Larghezza - Altezza))));
		return Valore;
	}
}
