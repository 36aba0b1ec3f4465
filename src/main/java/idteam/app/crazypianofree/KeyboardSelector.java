/*
 * Draws a picker over 52 white keys: a miniature keyboard, two shadows covering the keys outside
 * the visible window, and four step buttons, laid out on a 540x50 design grid scaled to the given
 * size. Every setter and step method changes one input and then calls SetDimensions, which
 * recomputes the cached arrays that Draw hands to GLEngine. PrimaNotaBianca, the first visible
 * white key, changes through the step methods or through touches in motionevent, and each of these
 * returns the new value.
 */
package idteam.app.crazypianofree;

import android.view.MotionEvent;

import com.idteam.motore.GLEngine;

import javax.microedition.khronos.opengles.GL10;

public class KeyboardSelector {
	float Ratiox, Ratioy;
	float ObjXpos, ObjYpos;
	/**
	 * Parallel arrays indexed 0 to 6 in the order listed in SetDimensions, holding values already
	 * multiplied by Ratiox.
	 */
	float Xpos[],Ypos[],Width[],Height[];
	Boolean Touched=false;
	/**
	 * CoordPosX decides which end a touch is tested against, DeltaXMax and DeltaXMin are the outer
	 * snap thresholds, and OldPositionX is where the last move update happened.
	 */
	float CoordPosX=0,CoordPosXStart=0, OldPositionX=0,DeltaXMax=0,DeltaXMin=0;
	int PrimaNotaBianca;
	int NumeroTasti;
	float ObjWidth,ObjHeight,ObjRatioW,ObjRatioH;
	
	
	
	public KeyboardSelector (GLEngine glEngine,int PrimaNotaBiancaTastiera,int NumeroTastiTastiera,float width, float height,float xpos, float ypos){
		
		Ratiox=1;
		Ratioy=1;
		ObjXpos=0;
		ObjYpos=0;
		Xpos = new float [7];
		Ypos = new float [7];
		Xpos[0]=0; Ypos[0]=0;
		Xpos[1]=0; Ypos[1]=0;
		Xpos[2]=0; Ypos[2]=0;
		Xpos[3]=0; Ypos[3]=0;
		Xpos[4]=0; Ypos[4]=0;
		Xpos[5]=0; Ypos[5]=0;
		Xpos[6]=0; Ypos[6]=0;
		Width = new float [7];
		Height = new float [7];
		Width[0]=0; Height[0]=0;
		Width[1]=0; Height[1]=0;
		Width[2]=0; Height[2]=0;
		Width[3]=0; Height[3]=0;
		Width[4]=0; Height[4]=0;
		Width[5]=0; Height[5]=0;
		Width[6]=0; Height[6]=0;
		Touched=false;
		CoordPosX=0;
		CoordPosXStart=0;
		OldPositionX=0;
		DeltaXMax=0;
		DeltaXMin=0;
		PrimaNotaBianca=0;
		NumeroTasti=0;
		ObjWidth=0;
		ObjHeight=0;
		ObjRatioW=0;
		ObjRatioH=0;
		PrimaNotaBianca=PrimaNotaBiancaTastiera;
		NumeroTasti=NumeroTastiTastiera;
		// The two shadows share one image and each Meno/Piu pair shares one image, loaded under
		// the separate names that Draw uses.
		glEngine.loadGLTextures2("TastieraMini", null, "tastieramini", true, false, false);
        glEngine.loadGLTextures2("OmbraLeft", null, "ombra", false, false, false);
        glEngine.loadGLTextures2("OmbraRight", null, "ombra", false, false, false);
        glEngine.loadGLTextures2("MenoNota", null, "minipiano1", true, true, false);
        glEngine.loadGLTextures2("PiuNota", null, "minipiano1", true, true, false);
        glEngine.loadGLTextures2("MenoNotaFast", null, "minipiano2", true, true, false);
        glEngine.loadGLTextures2("PiuNotaFast", null, "minipiano2", true, true, false);
		ObjWidth=width;
		ObjHeight=height;
		// Computed here and in SetWidthHeight, so the 540x50 design layout follows the size given.
		ObjRatioW=ObjWidth/540;
		ObjRatioH=ObjHeight/50;
		ObjXpos=xpos;
		ObjYpos=ypos;
		SetDimensions();
		
	}
	

	public void Draw(GLEngine glEngine, GL10 gl){
		
		glEngine.Animate("TastieraMini", true, Width[0], Height[0], 0, Xpos[0], Ypos[0], false, false, 1, true);
        glEngine.Animate("OmbraLeft", true, Width[1], Height[1], 0, Xpos[1], Ypos[1], false, false, 1, true);
        glEngine.Animate("OmbraRight", true, Width[2], Height[2], 0, Xpos[2], Ypos[2], false, false, 1, true);
        glEngine.Animate("MenoNota", true, Width[3], Height[3], 0, Xpos[3], Ypos[3], true, false, 1, true);
        glEngine.Animate("PiuNota", true, Width[4], Height[4], 0, Xpos[4], Ypos[4], false, false, 1, true);
        glEngine.Animate("MenoNotaFast", true, Width[5], Height[5], 0, Xpos[5], Ypos[5], true, false, 1, true);
        glEngine.Animate("PiuNotaFast", true, Width[6], Height[6], 0, Xpos[6], Ypos[6], false, false, 1, true);
		
	}
	/**
	 * Passes its two floats to SetXYpos, so they become the strip's position rather than Ratiox
	 * and Ratioy, and then draws.
	 */
	public void Draw(GLEngine glEngine, GL10 gl, float ratiox, float ratioy){
		SetXYpos(ratiox, ratioy);
        Draw(glEngine, gl);
        
		
	}
	public void SetRatio(float ratiox, float ratioy){
		Ratiox=ratiox;
		Ratioy=ratioy;
		SetDimensions();

	}
	public void SetXYpos(float objxpos, float objypos){
		ObjXpos=objxpos;
		ObjYpos=objypos;
		SetDimensions();

		    
	}
	public void SetWidthHeight(float width, float height){
		ObjWidth=width;
		ObjHeight=height;
		ObjRatioW=ObjWidth/540;
		ObjRatioH=ObjHeight/50;
		SetDimensions();
	}
	public void SetPrimaNotaBianca(int primanotabianca){
		PrimaNotaBianca=primanotabianca;
		SetDimensions();
	}
	
	public int MenoNota(){
		PrimaNotaBianca--;  //MINUS ONE WHITE KEY
		if (PrimaNotaBianca<0) PrimaNotaBianca=0;
		SetDimensions();
		return PrimaNotaBianca;
	}
	public int MenoNotaFast(){
		PrimaNotaBianca-=7;  //MINUS ONE OCTAVE
		if (PrimaNotaBianca<0) PrimaNotaBianca=0;
		SetDimensions();
		return PrimaNotaBianca;
	}
	public int PiuNota(){
		PrimaNotaBianca++; //PLUS ONE WHITE KEY
		// The last window starts at 52 minus NumeroTasti; with 14 keys, 35 plus 7 gives 42, which
		// is clamped to 38.
		if (PrimaNotaBianca>52-(NumeroTasti)) PrimaNotaBianca=52-NumeroTasti;
		SetDimensions();
		return PrimaNotaBianca;
	}
	public int PiuNotaFast(){
		PrimaNotaBianca+=7;  //PLUS ONE OCTAVE
		if (PrimaNotaBianca>52-(NumeroTasti)) PrimaNotaBianca=52-NumeroTasti;
		SetDimensions();
		return PrimaNotaBianca;
	}
	
	public void SetNumeroTasti(int numerotasti){ //SET NUMBER OF VISIBLE KEYS
		NumeroTasti=numerotasti;
		SetDimensions();
	}
	
	
	public void SetDimensions(){
		//TastieraMini, OmbraLeft, OmbraRight, MenoNota, PiuNota, MenoNotaFast, PiuNotaFast
		
		Ypos[0]=(ObjYpos-(1*ObjRatioH))*Ratiox;
		Ypos[1]=(ObjYpos)*Ratiox;
		Ypos[2]=(ObjYpos)*Ratiox;
		Ypos[3]=(ObjYpos-(3*ObjRatioH))*Ratiox;
		Ypos[4]=(ObjYpos-(3*ObjRatioH))*Ratiox;
		Ypos[5]=(ObjYpos-(3*ObjRatioH))*Ratiox;
		Ypos[6]=(ObjYpos-(3*ObjRatioH))*Ratiox;

		Width[0]=(400*ObjRatioW)*Ratiox;
		// Each white key is 400/52 = 7.6923077 units of the 400-unit keyboard image, so the left
		// shadow covers exactly the keys before the window.
		Width[1]=((PrimaNotaBianca)*7.6923077f*ObjRatioW)*Ratiox; //OMBRA LEFT
		Width[2]=((52-PrimaNotaBianca-NumeroTasti)*7.6923077f*ObjRatioW)*Ratiox; //OMBRA RIGHT
		Width[3]=(35*ObjRatioW)*Ratiox;
		Width[4]=(35*ObjRatioW)*Ratiox;
		Width[5]=(35*ObjRatioW)*Ratiox;
		Width[6]=(35*ObjRatioW)*Ratiox;

		Xpos[0]=(ObjXpos+(70*ObjRatioW))*Ratiox;
		Xpos[1]=(ObjXpos+(70*ObjRatioW))*Ratiox; //OMBRA LEFT
		// With ObjRatioW and Ratiox 1, ObjXpos 0, PrimaNotaBianca 10 and NumeroTasti 14, the right
		// shadow starts at 70+24*7.6923=254.6 and is 28*7.6923=215.4 wide, ending at 470, the
		// keyboard's right edge.
		Xpos[2]=(ObjXpos+(70*ObjRatioW)+((PrimaNotaBianca+(NumeroTasti))*7.6923077f*ObjRatioW))*Ratiox; //OMBRA RIGHT
		Xpos[3]=(ObjXpos+(35*ObjRatioW))*Ratiox;
		Xpos[4]=(ObjXpos+(470*ObjRatioW))*Ratiox;
		Xpos[5]=(ObjXpos)*Ratiox;
		Xpos[6]=(ObjXpos+(505*ObjRatioW))*Ratiox;
		
		Height[0]=(ObjRatioH*50)*Ratiox;
		Height[1]=(ObjRatioH*50)*Ratiox;
		Height[2]=(ObjRatioH*50)*Ratiox;
		Height[3]=(ObjRatioH*50)*Ratiox;
		Height[4]=(ObjRatioH*50)*Ratiox;
		Height[5]=(ObjRatioH*50)*Ratiox;
		Height[6]=(ObjRatioH*50)*Ratiox;
		
		// Midpoint of Xpos[1] and Xpos[2], which is 162.3 in the example above; touches right of
		// it are tested against DeltaXMax and touches left of it against DeltaXMin.
		CoordPosX=Xpos[2]-(Xpos[2]-Xpos[1])/2f;
		
		// NumeroTasti/2 is integer division; a touch closer than half a window to either end snaps
		// to the last or first window.
		DeltaXMax=Xpos[1]+((52-(NumeroTasti/2))*7.6923077f*ObjRatioW)*Ratiox;
		DeltaXMin=Xpos[1]+((NumeroTasti/2)*7.6923077f*ObjRatioW)*Ratiox;

	}
	
	public int motionevent(MotionEvent event){ //ROLLING KEYBOARD FINGER OPERATED
		
		int action = event.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;
        
        if(maskedAction == (MotionEvent.ACTION_MOVE)){
			CoordPosXStart=event.getX();
			// Moves are ignored until the finger is more than 7.6923077*Ratiox pixels from
			// OldPositionX.
			if (Math.abs(OldPositionX-CoordPosXStart)>(Ratiox*7.6923077f)){
				OldPositionX=CoordPosXStart;
				 // Centers the window on the key under the finger: with Xpos[0] 70, Ratiox 1 and
				 // NumeroTasti 14, x=200 gives 130/7.6923 truncated to 16, minus 7, so 9.
				 if (CoordPosXStart>CoordPosX){
					 if (CoordPosXStart>DeltaXMax){
						 PrimaNotaBianca= 52-NumeroTasti;
					 }else PrimaNotaBianca=(int) (((CoordPosXStart-Xpos[0])/Ratiox)/(7.6923077f))-(NumeroTasti/2);
				 }else{
					 if (CoordPosXStart<DeltaXMin) {
						 PrimaNotaBianca=0;
					 }else PrimaNotaBianca=(int) (((CoordPosXStart-Xpos[0])/Ratiox)/(7.6923077f))-(NumeroTasti/2);
				 }
				SetDimensions();
			}
			
				
		}else if (maskedAction==MotionEvent.ACTION_POINTER_DOWN | maskedAction==MotionEvent.ACTION_DOWN){
			// A down touch uses the same mapping, but with no distance check and without updating
			// OldPositionX.
			Touched=true;
			CoordPosXStart=event.getX();
			if (CoordPosXStart>CoordPosX){
				 if (CoordPosXStart>DeltaXMax){
					 PrimaNotaBianca= 52-NumeroTasti;
				 }else PrimaNotaBianca=(int) (((CoordPosXStart-Xpos[0])/Ratiox)/(7.6923077f))-(NumeroTasti/2);
			 }else{
				 if (CoordPosXStart<DeltaXMin) {
					 PrimaNotaBianca=0;
				 }else PrimaNotaBianca=(int) (((CoordPosXStart-Xpos[0])/Ratiox)/(7.6923077f))-(NumeroTasti/2);
			 }
			SetDimensions();
		}else if (maskedAction == (MotionEvent.ACTION_UP )){
			// Up only clears Touched, and the window stays where it was.
			Touched=false;
			
			
		}
		// Returned for every action, including those not handled above.
		return PrimaNotaBianca;
	}

}
