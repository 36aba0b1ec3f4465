package idteam.app.crazypianofree;

import android.content.Context;
import android.view.MotionEvent;

import com.idteam.motore.GLEngine;
import com.idteam.motore.audiofactory;

import javax.microedition.khronos.opengles.GL10;

public class Tasto {

	public int NumeroTasto;

	float Xpos;
	float Ypos;

	float TextXpos;
	float TextYpos;

	float  LarghezzaTastoTemp;

	float LarghezzaTasto;
	float AltezzaTasto;

	float TextXsize;

	public String NomeTastoUp;
	public String NomeTastoDown;

	public String NomeNotaEn;
	public String TipoTasto;
	public String TastoLabel;
	
	
	public boolean Premuto=false;
	audiofactory Suoni;
	public int NumeroNota;

	/**
	 * Width is 800/numerotasti in integer division before scaling, so 12 keys give 66, not 66.67,
	 * times ratiox; zero keys throws.
	 */
	public Tasto(int numerotasti,int numerotasto,String tipotasto,float ratiox,float ratioy,String nomenotaen,String tastolabel,audiofactory suoni,Context context,int numeronota)
	{
		NumeroTasto=numerotasto;
		NomeNotaEn=nomenotaen;
		TipoTasto=tipotasto;
		TastoLabel=tastolabel;
		NumeroNota=numeronota;
		Suoni=suoni;
		
		//Calcolo in base alla larghezza totale quale sarà la largehezza di ciascun tasto
		LarghezzaTastoTemp=(800/numerotasti)*ratiox;

		float AltezzaPianoForteOriginale=204;
		Ypos=AltezzaPianoForteOriginale*ratioy;

		// Shifts Y by the gap between the scale factors: ratiox 1.5 and ratioy 1.2 put Ypos at
		// 244.8+61.2 = 306.
		Ypos+=(ratiox-ratioy)*AltezzaPianoForteOriginale; //Correzione
		

		if(TipoTasto.equals("BiancoClassico"))
		{
			LarghezzaTasto=LarghezzaTastoTemp;
			AltezzaTasto=ratioy*276;

			Xpos=NumeroTasto*LarghezzaTasto;


			NomeTastoUp="B"+String.valueOf(NumeroTasto);
			NomeTastoDown=NomeTastoUp+"G";

			TextXpos=Xpos+LarghezzaTastoTemp/5;
			TextYpos=465f*ratioy;
			TextXsize=0.8f*ratiox;

		}
		else if(TipoTasto.equals("NeroClassico"))
		{
			Ypos-=5*ratioy;
			LarghezzaTasto=(LarghezzaTastoTemp-5*ratiox);
			
			AltezzaTasto=176*ratioy;

			// Black keys straddle the edge between white keys n-1 and n: with width 66, key 3
			// starts at 198-33+5 = 170.
			Xpos=NumeroTasto*LarghezzaTastoTemp-LarghezzaTastoTemp/2+5*ratiox;

			NomeTastoUp="N"+String.valueOf(NumeroTasto);
			NomeTastoDown=NomeTastoUp+"G";
		}

		if(!TastoLabel.equals("Sol"))
		{
			TextXpos+=LarghezzaTastoTemp/13;
		}
	}

	public boolean CheckTouch(MotionEvent event)
	{
		float X=event.getX();
		float Y=event.getY();
		// Bounds are strict, so a touch exactly on an edge hits no key.
		if(X<Xpos+LarghezzaTasto&X>Xpos&Y<Ypos+AltezzaTasto&Y>Ypos)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean CheckTouchXY(float X,float Y)
	{
		if(X<Xpos+LarghezzaTasto&X>Xpos&Y<Ypos+AltezzaTasto&Y>Ypos)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	//Verifica se lo schermo è stato premuto quando più pointer sono attivi, serve per riconoscere il secondo pointer premuto successivamente
	public boolean CheckTouchPointer(MotionEvent event)
	{
		
		int action=event.getAction();
		// The bits above the shift hold the pointer index for pointer-down and pointer-up actions;
		// other actions give 0, the first pointer.
		int ID=action>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		float X=event.getX(ID);
		float Y=event.getY(ID);
		if(X<Xpos+LarghezzaTasto&X>Xpos&Y<Ypos+AltezzaTasto&Y>Ypos)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void Draw(GLEngine glengine,GL10 gl,int numerotasti)
	{
		//Disegno il tasto a seconda se premuto o meno
		if(Premuto==false)
		{
			glengine.Animate(NomeTastoUp, true,LarghezzaTasto, AltezzaTasto, 0, Xpos, Ypos,false,false,1,true);
		}
		else
		{	
			glengine.Animate(NomeTastoDown, true,LarghezzaTasto, AltezzaTasto, 0, Xpos, Ypos,false,false,1,true);
		}

		//disegno la scritta su ogni tasto
		boolean TastoBianco=TipoTasto.equals("BiancoClassico");
		if((!TastoLabel.equals("Void"))&TastoBianco)
		{
			// Label size shrinks with key count: 12 keys give 1.2, 34 give 0.6.
			glengine.drawtext("SMBluScuroKey", TastoLabel, TextXpos, TextYpos, (1.2f/(1+((float)numerotasti-12)/22)),false,"Left");
		}

	}



	public void Press() {

		Premuto=true;
		Suoni.PlayMidi(NumeroNota);
	}

	public void Release() {
		if(Premuto)
		{
			Premuto=false;
		}
	}

}
