/*
 * Drives an on-screen piano drawn through GLEngine. It builds a row of Tasto keys from the Note
 * table, turns touch events into key presses, control actions and sequencer events, and redraws
 * the whole screen each frame. onSurfaceCreated must run first, because it creates the preferences
 * editor, sound factory, mini keyboard, slide bars and sequencer that the other methods use;
 * onSurfaceChanged then sets the ratiox and ratioy scale factors. onDrawFrame runs on the GL
 * thread and shares Tasti with touch handling and key rebuilds, guarded by the AggiornamentoTasti
 * and IsDrawing flags and by this object's lock. Most setting changes are written to the
 * PianoSettings preferences at once.
 */
package idteam.app.crazypianofree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.idteam.motore.Funzioni;
import com.idteam.motore.GLEngine;
import com.idteam.motore.SlideBar;
import com.idteam.motore.audiofactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements GLSurfaceView.Renderer, so the view calls onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame on its GL thread; every view lookup and callback casts context to MainActivity, so
 * the class works only with that activity.
 */
class Surface implements GLSurfaceView.Renderer {

	Context context;
	GLEngine glengine;
	BitmapFactory.Options options;
	/**
	 * Altezza and Larghezza hold the surface height and width in pixels once onSurfaceChanged has
	 * run. numerotasti is the number of white keys shown, PrimaNotaBianca is the leftmost white
	 * key counted among the 52 white keys, and PrimaNota is that key's row in Note. Led is 0 for
	 * off or 1 to 3 for the lit step.
	 */
	int Altezza = 320,Larghezza = 240,CPUPercentage = 0,BATTPercentage = 10,INVISIBLE = View.INVISIBLE, IDRitmo = 0,IDRitmoStop = 0, numerotasti = 14, PrimaNota = 23,PrimaNotaBianca = 15,NumeroStrumento = 0,NumeroRitmo = 0,ViberCount = 0,VISIBLE = View.VISIBLE,VolumeMaster = 10,VolumeRhythm = 10,Led = 0;
	Animation animationEntrata,animationUscita,animationAlphaIn,animationAlphaOut;
	private static final int REQUEST_LOAD = 200;
	/**
	 * ratiox is the surface width over an 800-unit design width, and every drawn position and size
	 * is multiplied by it. StartTouchX is the x of the last accepted touch and is the reference
	 * for the move threshold in dumpEvent.
	 */
	float TempBatteria = 23f,ratiox = 1f,ratioy = 1f,StartTouchX=0f,StartTouchY=0f;
	Funzioni funzioni;
	String NomeStrumento = "Classic Piano",ImmagineStrumento = "piano",TipoPiano = "Classico",TipoStrumento = "FX",TastoLabel = "Void",Ritmo = "",TemperaturaUnita = "C";
	/**
	 * The keys on screen, whites and blacks mixed in pitch order; AggiornaTasti rebuilds the list,
	 * and touch handling and drawing read it.
	 */
	ArrayList<Tasto> Tasti = new ArrayList<Tasto>();
	/**
	 * AggiornamentoTasti and IsDrawing are plain flags read across threads: the first is true
	 * while AggiornaTasti rebuilds Tasti, the second while onDrawFrame draws. LoadingGrafica stays
	 * true until onSurfaceCreated finishes, and onPause leaves sounds alone while it is set.
	 */
	boolean AggiornamentoTasti = false,IsDrawing = false,RecButtonOn = false,RitmoPlaying = false,LoadingGrafica = true;
	audiofactory suoni;
	Sequencer sequencer;
	SlideBar SlideMaster,SlideRhythm;
	LinearLayout SceltaSuoni;
	ListView ListaSuoni;
	ListAdapterStrumenti adapterStrumenti;
	ListAdapter adapterRitmi;
	/**
	 * Posts the blinking record runnable and the resize callback; it is created along with the
	 * object, so it delivers on the Looper of the thread that constructs this Surface, not on the
	 * GL thread.
	 */
	Handler mHandlerRec = new Handler();
	KeyboardSelector keyboardselector;
	/**
	 * Covers the whole surface once onSurfaceChanged rebuilds it; its top stays at 0 because
	 * Statusbarheight is 0.
	 */
	Rect AreaAttiva = new Rect(0, 0, 0, 0);
	Button SaveSettings;
	SharedPreferences  mPrefs;
	SharedPreferences.Editor mPrefsEditor;
	/**
	 * Name of the preferences file that holds volumes, instrument, rhythm, key count, first note
	 * row and label language.
	 */
	static final String SHARED_PREFS_NAME = "PianoSettings";

	
	/**
	 * Needs a MainActivity whose layout already holds listaSuoni, LayoutChooseRhythm and
	 * btnSaveSettings, because they are looked up at once; the GL and sound objects are created
	 * later, in onSurfaceCreated.
	 */
	public Surface(Context mcontext) {
	
		context = mcontext;
		// options is still unset here, so this always builds the decoding options: full size with
		// no density scaling, sample size 1, 32-bit ARGB with dithering. Both list adapters share
		// them.
		if (options==null){
        	options = new BitmapFactory.Options();
    	}
		
    	options.inScaled = false;		
		options.inJustDecodeBounds = false;
		options.inDither = true;
		options.inSampleSize = 1;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		ListaSuoni = (ListView) ((MainActivity) context).findViewById(R.id.listaSuoni);
		SceltaSuoni = (LinearLayout) ((MainActivity) context).findViewById(R.id.LayoutChooseRhythm);
		// The chooser panel starts hidden; dumpEvent ignores every key and control touch while it
		// or the settings panel is showing.
		SceltaSuoni.setVisibility(INVISIBLE);
		// The rhythm adapter can be built here from Ritmi, but the instrument adapter waits for
		// onSurfaceCreated because it needs the sound factory's instrument list.
		adapterRitmi = new ListAdapter((MainActivity) context, Ritmi, options, "Ritmo");	
		SaveSettings = (Button) ((MainActivity) context).findViewById(R.id.btnSaveSettings);
		// The save button in the settings panel only hides the panel; this class stores its own
		// settings when they change, not here.
		SaveSettings.setOnClickListener(new View.OnClickListener() {
	 
			@Override
			public void onClick(View arg0) {
				((MainActivity) context).HideSettings();
			}
		});			
		
		animationEntrata = AnimationUtils.loadAnimation(context, R.animator.entrata);
		animationUscita = AnimationUtils.loadAnimation(context, R.animator.uscita);
		animationAlphaIn = AnimationUtils.loadAnimation(context, R.animator.alphain);
		animationAlphaOut = AnimationUtils.loadAnimation(context, R.animator.alphaout);	
		funzioni = new Funzioni();
	}
    
	/**
	 * Closes the innermost overlay: the sound or rhythm chooser if it is open, otherwise the
	 * settings panel. menu is set true on both paths.
	 */
	public boolean OnBackPressed()// Ritorna sempre TRUE: il comando viene gestito qui e il context Activity non deve riceverlo
	{
		boolean menu;
		if (SceltaSuoni.getVisibility() == VISIBLE)
		{
			SceltaSuoni.setVisibility(INVISIBLE);
			menu = true;
		}
		else
		{
			((MainActivity) context).HideSettings();
			menu = true;
		} 
		return menu;
	}
	
	
	//SUONI --------------------------------------------------
	
	public void CambiaStrumento(int indice)
	{
		 // Loads the chosen instrument's MIDI notes before AggiornaTasti, because each new Tasto
		 // takes suoni when it is built; AggiornaTasti also stores NumeroStrumento in preferences.
		 suoni.Playsound("click",1);
		 SceltaSuoni.setVisibility(INVISIBLE);
		 NumeroStrumento = indice;
		 suoni.CreaNoteMidiBaseInLocalContext(NumeroStrumento,context);
		 NomeStrumento = suoni.GetNomeStrumento(NumeroStrumento);
		 ImmagineStrumento = suoni.GetNomeImmagineStrumento(NumeroStrumento);
		 AggiornaTasti();		
		 SceltaSuoni.startAnimation(animationUscita);
	}	
	
	/**
	 * Column 0 of the chosen Ritmi row is the name shown on screen and column 1 is the sound to
	 * load.
	 */
	public void CambiaRitmo(int ritmo)
	{
		 suoni.Playsound("click",1);
		 SceltaSuoni.setVisibility(INVISIBLE);
		 NumeroRitmo = ritmo;
		 Ritmo = Ritmi[NumeroRitmo][0];
		 // The previous rhythm sample goes to RemoveSingleSound before the new one is loaded into
		 // IDRitmo. A loop that is already playing keeps its own stream id in IDRitmoStop.
		 suoni.RemoveSingleSound(IDRitmo);
		 IDRitmo = suoni.LoadSingleSound(Ritmi[NumeroRitmo][1]);
		 mPrefsEditor.putInt("NumeroRitmo", NumeroRitmo);
		 mPrefsEditor.commit();
		 SceltaSuoni.startAnimation(animationUscita);
	}
	
	/**
	 * Labels are fixed when each Tasto is built, so the keyboard is rebuilt to show the new
	 * language: En takes Note column 1, It takes column 2, and any other value gives Void.
	 */
	public void SettaTestoLabel(String tastoLabel)
	{
		TastoLabel = tastoLabel;
		 AggiornaTasti();	
		 mPrefsEditor.putString("TastoLabel", TastoLabel);
		 mPrefsEditor.commit();
	}
	
	/**
	 * Plays a preview of instrument indice through the sound factory without changing the current
	 * instrument.
	 */
	public void AnteprimaStrumento(int indice)
	{
		  suoni.PlayMidiPreview(indice);
	}
	
	/**
	 * Builds a separate Suono from column 1 of the Ritmi row and plays it, leaving IDRitmo and any
	 * running loop untouched.
	 */
	public void AnteprimaRitmo(int indice)
	{
		  new Suono(Ritmi[indice][1], context).PlaySound(false);
	}	
	
	
	//TASTI --------------------------------------------
	
	public synchronized void AggiornaTasti()// Aggiorna e ridisegna la Tastiera
	{
		// Stays true for the whole rebuild. onDrawFrame sleeps while it is true, and walks Tasti
		// holding the same lock as this method, so it never walks a half-built Tasti.
		AggiornamentoTasti = true;
		// Each rebuild makes new Tasto objects, so the pressed state held by the old keys is not
		// carried over.
		Tasti.clear();
		// More keys pull a window that sits at the top end back, so that it still ends at C8.
		if (PrimaNotaBianca > 52-numerotasti) { PrimaNotaBianca = 52-numerotasti; keyboardselector.SetPrimaNotaBianca(PrimaNotaBianca); }
		// Only the Classico layout builds keys; with any other TipoPiano the list stays empty, and
		// only the count and the preferences below are updated.
		if (TipoPiano.equals("Classico"))
		{
			// k counts the white keys placed and indicenota counts the rows walked from PrimaNota.
			// The loop ends when k reaches numerotasti. Black keys never advance k, so each black
			// key carries the position of the white key to its right.
			int k = 0,indicenota = 0,indice;
			String ColoreTasto,NotaLabel;
			
			// For example, PrimaNotaBianca 15 counts whites from A0 up to B2 at row 26, so the
			// window opens on B2.
			PrimaNota = GetIndicePrimaNota(PrimaNotaBianca);
			while (k<numerotasti)
			{
				indice = (PrimaNota+indicenota);
				ColoreTasto = Note[indice][0];
				if(TastoLabel.equals("En"))							NotaLabel = Note[indice][1];
				else if(TastoLabel.equals("It"))					NotaLabel = Note[indice][2];
				else 												NotaLabel = "Void";

				// When the first key has a black key just below it, that black key is also added
				// at position 0, so the sharp to its left shows. The indice > 0 test keeps A0, at
				// row 0, from reading row -1. With B2 first, A2m at row 25 is added beside it.
				if ((indice > 0) & (k == 0))
				{
					if (Note[indice-1][0].equals("NeroClassico"))
					{
						Tasto tasto = new Tasto(numerotasti,k,ColoreTasto,ratiox,ratioy,Note[indice][1],NotaLabel,suoni,context,indice);	
						Tasti.add(tasto);
						tasto = new Tasto(numerotasti,k,"NeroClassico",ratiox,ratioy,Note[indice-1][1],NotaLabel,suoni,context,indice-1);
						if (ColoreTasto.equals("BiancoClassico"))	k++;
						Tasti.add(tasto);	
					}	
					else
					{
						Tasto tasto = new Tasto(numerotasti,k,ColoreTasto,ratiox,ratioy,Note[indice][1],NotaLabel,suoni,context,indice);
						if (ColoreTasto.equals("BiancoClassico"))	k++;
						Tasti.add(tasto);	
					}
				}	
				else
				{
					Tasto tasto = new Tasto(numerotasti,k,ColoreTasto,ratiox,ratioy,Note[indice][1],NotaLabel,suoni,context,indice);
					if (ColoreTasto.equals("BiancoClassico"))	k++;
					Tasti.add(tasto);	
				}
				indicenota++;
				
				// Once the last white key is placed, a black key directly above it is added at
				// position numerotasti to close the right edge. The length test stops C8, the last
				// row, from reading past the table.
				if ((k == numerotasti) & (indice < Note.length -1))
				{
					
					if (Note[indice+1][0].equals("NeroClassico"))
					{
						Tasto tasto = new Tasto(numerotasti,k,"NeroClassico",ratiox,ratioy,Note[indice+1][1],NotaLabel,suoni,context,indice+1);	
						Tasti.add(tasto);	
					}	
				}			
			} //end while		
		}
		// Runs for every layout. It pushes the count to the mini keyboard because the count may
		// come from preferences after the selector was built.
		keyboardselector.SetNumeroTasti(numerotasti);
		// Stores the key count, instrument, instrument type and first note row, committing after
		// each put.
		mPrefsEditor.putInt("NumeroTasti", numerotasti);
		mPrefsEditor.commit();
		mPrefsEditor.putInt("NumeroStrumento", NumeroStrumento);
		mPrefsEditor.commit();
		mPrefsEditor.putString("TipoStrumento", TipoStrumento);
		mPrefsEditor.commit();
		mPrefsEditor.putInt("PrimaNota", PrimaNota);
		mPrefsEditor.commit();
		AggiornamentoTasti = false;// FINITO
	}		


	public int GetIndicePrimaNota(int PrimaNotaBianca)// Riceve il numero del tasto Bianco relativo e restituisce il suo indice in Note[][] (0 se non trovato)
	{
		// IndicePrimaNota starts at -1, so the first white key found, A0, counts as 0. The match
		// test comes after the count, so only a white row can match; for example, 2 reaches C1 at
		// row 3.
		int k = 0,IndicePrimaNota = -1,indice = 0;
		while (k<Note.length)
		{
			if(Note[k][0].equals("BiancoClassico")) IndicePrimaNota++;// Se troviamo un tasto bianco
			if(PrimaNotaBianca == IndicePrimaNota) // Se abbiamo trovato il giusto tasto BIANCO
			{
				indice = k;
				break;
			}		
			k++;
		}
		return indice;
	}

	
	//SLIDE e VOLUMI -------------------------------------------------

	private void ChangeVolumeMaster(int volume)
	{
		// The slider's integer level is stored as is and scaled by 0.08 for the sound factory, so
		// level 10 gives 0.8 and level 8 gives 0.64.
		VolumeMaster = volume;
		float vol = volume* 0.08f;
		suoni.SetVolumeMain(vol);
		mPrefsEditor.putInt("VolumeMaster", VolumeMaster);
		mPrefsEditor.commit();
	}
	
	private void ChangeVolumeRhythm(int volume)
	{
		VolumeRhythm = volume;
		// Changes only the stream in IDRitmoStop, the running rhythm loop, at volume/10 (8 gives
		// 0.8); a loop started later reads VolumeRhythm when it starts.
		suoni.SetVolumeOnSound(IDRitmoStop,volume/10f);
		mPrefsEditor.putInt("VolumeRhythm", VolumeRhythm);
		mPrefsEditor.commit();
	}	

	
	
	/**
	 * Hands the choice of file over to the activity's file dialog.
	 */
	public void LoadFile() {
		((MainActivity) context).openFileOpenDialog();	
	}
	
	public void LoadFilefromSD(String FileName) {
		// Only the name part of the path is passed to LoadFileToStringArray, so the folder in
		// FileName is dropped. A null result leaves the sequencer's track as it was.
		File file = new File(FileName);
		String[] linee = funzioni.LoadFileToStringArray(file.getName());
		if(linee != null)	sequencer.LoadTrack(linee);			
	}	
	
	//TOCCHI ----------------------------------------------------
	
    public boolean dumpEvent(MotionEvent event) {
        // Routes one touch event to keys, sliders, the mini keyboard and buttons, and always
        // returns true, so the event counts as handled even when an overlay blocks it. Keys are
        // tested black before white because black keys sit over whites and must win where the two
        // overlap. While recording, each press and release also goes to the sequencer.
        boolean z,trovatoTasto;
        float x,y;
        int action = event.getAction();
        // Masking drops the pointer index packed into the high bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match whichever finger caused them.
        int actionCode = action & MotionEvent.ACTION_MASK;
        z = SceltaSuoni.getVisibility() == VISIBLE;
    	if (!(((MainActivity) context).IsSettingsVisible() | z))// Se la scelta suoni è visibile oppure se le impostazioni lo sono non è possibile interagire con quello presente in background		
    	{
    		if (actionCode == MotionEvent.ACTION_MOVE ) 				 
    		{
	    		// The threshold grows with the screen: at ratiox 2, a move of less than 10 pixels
	    		// in x is dropped. StartTouchX is reset only once a move passes the threshold, so
	    		// slow drags add up until they do.
	    		if (Math.abs(StartTouchX - event.getX()) < (5*ratiox))	return true;// Per non attivare il movimento x involontari
	    		
	    		StartTouchX = event.getX();
	    		int k,ID,puntatore;
	        	trovatoTasto = false;
	        	boolean toccato,trovato;
	        	
	        	// For each pointer, holds the index in Tasti of the key under it, or -1 over no key.
	        	int[] TastiTrovati = new int[event.getPointerCount()];
	        	Arrays.fill(TastiTrovati, -1);
	        	
	        	// Each pointer claims at most one key: the first black key under it, or else the
	        	// first white key. Keys that are already down stay down and send nothing.
	        	for (ID=0;ID<event.getPointerCount();ID++)// Verifichiam tutti i pointers
	        	{
	                x = event.getX(ID);
	                y = event.getY(ID);  
		    		trovato = false;
		    		k = 0;
		    		while (k<Tasti.size())// Prima verifichiamo tutti i tasti NERI
		    		{
		    			toccato = Tasti.get(k).CheckTouchXY(x, y);
		    			if (Tasti.get(k).TipoTasto.equals("NeroClassico") & toccato)
		    			{
			    			if (!Tasti.get(k).Premuto) {
			    				Tasti.get(k).Press();
			    				trovatoTasto = true;
			    				if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(Tasti.get(k).NumeroNota);
			    			}
			    			trovato = true;// Non verifichiamo più i Bianchi e impostiamo questo tasto come trovato
		    				TastiTrovati[ID] = k;	
			    			break;
		    			}
		    			k++;
		    		}
		    		if (!trovato)// altrimenti verifichiamo i BIANCHI
		    		{
			    		for (k=0;k<Tasti.size();k++)
			    		{
			    			toccato = Tasti.get(k).CheckTouchXY(x, y);
			    			if (Tasti.get(k).TipoTasto.equals("BiancoClassico") & toccato)
			    			{
				    			if (!Tasti.get(k).Premuto) {
				    				Tasti.get(k).Press();
				    				trovatoTasto = true;
				    				if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(Tasti.get(k).NumeroNota);
				    			}
				    			TastiTrovati[ID] = k;	
				    			break;
			    			}
			    		}
		    		}
	        		
	        	}
	        	// Other keys are checked only when this move pressed a new key. Any key that is
	        	// down but not in TastiTrovati is released, which is how a finger sliding from one
	        	// key to the next lets go of the first.
	        	if(trovatoTasto)
	        	{
				    for (k=0;k<Tasti.size();k++)// Ora dobbiamo rimuovere i TOCCHI che non avessero più il relativo ID
				    {
				    	trovato = false;
				    	puntatore = 0;
				    	while(puntatore<TastiTrovati.length)
				    	{	
				    		if(TastiTrovati[puntatore] == k) trovato = true;
				    		puntatore++;
				    	}
			    		z = !trovato;
				    	if(Tasti.get(k).Premuto & z)
				    	{
				    		Tasti.get(k).Release();
							if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteOFF(Tasti.get(k).NumeroNota);
				    	}
				    	
				    }		
				    // Asks the activity for a redraw unless a frame is already being drawn; every
				    // branch below ends the same way.
				    if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
				    return true;
	        	}
	    		String oggetti[] = glengine.onmove(event);// Ora viene rilevato ogni sfioramento a partire dallo sfioramento del tasto sullo schermo (quello originario!)
	    		// When no new key was pressed, the move goes to whatever engine object the gesture
	    		// is over. The mini keyboard is followed only when it is the sole object returned.
	    		// The new PrimaNotaBianca is not applied to Tasti here; the rebuild waits for the
	    		// finger to lift.
	    		for(int i=0;i<oggetti.length;i++)
	    		{
	    			Log.i("Rolf", "Rolf Oggetto Move = "+oggetti[i]);
	    			if(oggetti[i] != null)
	    			{
		    			if (oggetti[i].equals("SlideMaster"))
		    			{
			    			ChangeVolumeMaster(SlideMaster.motionevent(event));
		    			}
		    			else if (oggetti[i].equals("SlideRhythm"))
		    			{
			    			ChangeVolumeRhythm(SlideRhythm.motionevent(event));
		    			}
		    			else if (oggetti[i].equals("TastieraMini") & oggetti.length == 1)
		    			{
			    			PrimaNotaBianca = keyboardselector.motionevent(event);
		    			}
	    			}
	    		}	    	
	    		if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
	    		return true;
    		}
    		else if (actionCode == MotionEvent.ACTION_POINTER_DOWN)
    		{
    			// A new finger presses at most one key, the first unpressed black key under it or
    			// else the first white key, and then returns. Only a finger that hits no key
    			// reaches the controls below.
    			int k;
	           	for (k=0;k<Tasti.size();k++)
	           	{
	           		z = Tasti.get(k).CheckTouchPointer(event) & Tasti.get(k).TipoTasto.equals("NeroClassico");
	        		if (!Tasti.get(k).Premuto & z)
	        		{
	        			if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(Tasti.get(k).NumeroNota);
	        			Tasti.get(k).Press();
	        			if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
        	    		return true;
	        		}
	           	}//end for		    		
            	for (k=0;k<Tasti.size();k++)
            	{
            		z = Tasti.get(k).CheckTouchPointer(event) & Tasti.get(k).TipoTasto.equals("BiancoClassico");
            		if (!Tasti.get(k).Premuto & z)
            		{
            			
            			if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(Tasti.get(k).NumeroNota);
            			Tasti.get(k).Press();
        				if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
                		return true; 
            		}
            	}//end for		   
	            String NomeOggetto = glengine.ontouch(event);// Se nella zona Bitmap ...
	            if (NomeOggetto.equals("SlideMaster"))
	            {					
	    			ChangeVolumeMaster(SlideMaster.motionevent(event));
	            }
	            else if (NomeOggetto.equals("SlideRhythm"))
	            {
	    			ChangeVolumeRhythm(SlideRhythm.motionevent(event));
	            }	
                else if (NomeOggetto.equals("RhythmDown")) 
                { 	           	   
				    suoni.Playsound("click",1); 
				    // The click sounds on every press, but the loop starts only if none is
				    // running, so a second press cannot stack two loops. Its stream id goes to
				    // IDRitmoStop for RhythmUp and ChangeVolumeRhythm.
				    if(!RitmoPlaying)
				    {
						RitmoPlaying = true; 
						IDRitmoStop = suoni.Playsound(IDRitmo, 1.0f, VolumeRhythm/10f, -1); 
				    }
	        		// The rhythm start is recorded even when the loop was already running.
	        		if (sequencer.GetStatus().equals("Recording")) sequencer.AddRhythmON(IDRitmo);
                } 
                else if (NomeOggetto.equals("RhythmUp")) 
                { 
	            	suoni.Playsound("click",1);
	        		if(RitmoPlaying){RitmoPlaying = false; suoni.Stopsound(IDRitmoStop);}
	        		if (sequencer.GetStatus().equals("Recording")) sequencer.AddRhythmOFF(IDRitmoStop);
	            } 
        	    if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
        		return true; 
    		}
    		else if (actionCode == MotionEvent.ACTION_DOWN)
    		{
    			// Records where the gesture starts, as the reference for the move threshold;
    			// StartTouchY is stored, but the threshold uses x only.
    			StartTouchX = event.getX();
    			StartTouchY = event.getY(); 
            	int k;
            	boolean toccato;
            	
            	for (k=0;k<Tasti.size();k++)
            	{
            		toccato = Tasti.get(k).CheckTouch(event) & Tasti.get(k).TipoTasto.equals("NeroClassico");
            		if (!Tasti.get(k).Premuto & toccato)
            		{
    
            			if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(Tasti.get(k).NumeroNota);
            			Tasti.get(k).Press();
        				if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
                		return true;
            		}
            	}//end for		    		
            	for (k=0;k<Tasti.size();k++)
            	{
            		toccato = Tasti.get(k).CheckTouch(event) & Tasti.get(k).TipoTasto.equals("BiancoClassico");
            		if (!Tasti.get(k).Premuto & toccato)
            		{
            			if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(Tasti.get(k).NumeroNota);
            			Tasti.get(k).Press();
        				if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
                		return true;
            		}
            	}//end for
            	
            	// Polls every 20 ms until no frame is in progress, because onDrawFrame makes the
            	// engine's images visible again while IsDrawing is true, and the hit test below
            	// reads them.
            	while (IsDrawing){try {Thread.sleep(20);} catch (InterruptedException e) { e.printStackTrace();} }
            	String NomeOggetto = glengine.ontouch(event);// Se nella zona Bitmap ...
                
	    		if (NomeOggetto.equals("SlideMaster"))
	    		{					
	    			ChangeVolumeMaster(SlideMaster.motionevent(event));
	    		}
	    		else if (NomeOggetto.equals("SlideRhythm"))
	    		{
	    			ChangeVolumeRhythm(SlideRhythm.motionevent(event));
	    		}	          		
                else if (NomeOggetto.equals("TastieraMini")) 
                { 
		            // A tap on the mini keyboard moves the window and rebuilds the keys at once.
		            PrimaNotaBianca = keyboardselector.motionevent(event);
		            AggiornaTasti();
                } 
    		    else if (NomeOggetto.equals("LoadOff"))
    		    {
    		    	LoadFile();
    		    }		
    		    else if (NomeOggetto.equals("SaveOff"))
    		    {
    		    	// Writes the sequencer's events into the SuperPiano folder with the trk
    		    	// extension, after the user names the file.
    		    	SaveStringListToFileOnSDCARD(context,sequencer.GetEventsStringArray(),"trk","Save a new track","Choose the file name","SuperPiano");				
    		    }	                    
                else if (NomeOggetto.equals("SelSoundUp")) 
                {
                		suoni.Playsound("click",1);		
	                    ListaSuoni.setAdapter(adapterStrumenti);
	                    SceltaSuoni.setVisibility(VISIBLE);
	            		// The instrument list scrolls to the sound factory's own position for
	            		// NumeroStrumento, while the rhythm list below uses NumeroRitmo directly
	            		// because its rows follow Ritmi.
	            		ListaSuoni.setSelection(suoni.GetIndiceStrumento(NumeroStrumento));
	                    SceltaSuoni.startAnimation(animationEntrata);
                } 
                else if (NomeOggetto.equals("SelRhythmUp")) 
                {
                		suoni.Playsound("click",1);		
	                    ListaSuoni.setAdapter(adapterRitmi);
	            		ListaSuoni.setSelection(NumeroRitmo);
	                    SceltaSuoni.setVisibility(VISIBLE);

	                    SceltaSuoni.startAnimation(animationEntrata);
                } 
                else if (NomeOggetto.equals("RhythmDown")) 
                {
                	//Evita di premere il pulsate durante Play 	           	   
                	if (!sequencer.GetStatus().equals("Playing"))
    				{
						   // Reached only when no track is playing back; the loop then starts as
						   // in the multi-touch case.
						   suoni.Playsound("click",1); 
						   if(!RitmoPlaying)
						   {
								RitmoPlaying = true; 
								IDRitmoStop = suoni.Playsound(IDRitmo, 1.0f, VolumeRhythm/10f, -1); 
						   }
    				}

	        		if (sequencer.GetStatus().equals("Recording")) sequencer.AddRhythmON(IDRitmo);
                } 
                else if (NomeOggetto.equals("RhythmUp")) 
                {
	            	suoni.Playsound("click",1);
	        		// Stopping the rhythm also turns the step LED off at once, without waiting for
	        		// AggiornaLed.
	        		if(RitmoPlaying){RitmoPlaying = false; suoni.Stopsound(IDRitmoStop);Led = 0;}
	        		if (sequencer.GetStatus().equals("Recording")) sequencer.AddRhythmOFF(IDRitmo);
                } 		                
                else if (NomeOggetto.equals("MenoNota")) 
                {
                		suoni.Playsound("click",1);		
                		// The selector returns the new first white key after stepping;
                		// AggiornaTasti then clamps it so the window still ends by C8.
                		PrimaNotaBianca = keyboardselector.MenoNota();		
			            AggiornaTasti();	
                } 
                else if (NomeOggetto.equals("PiuNota")) 
                {
                		suoni.Playsound("click",1);
			            PrimaNotaBianca = keyboardselector.PiuNota();			
			            AggiornaTasti();	
                } 
                else if (NomeOggetto.equals("MenoNotaFast")) 
                {
                		suoni.Playsound("click",1);		
                		// The Fast variants step by a larger amount, which the selector decides.
                		PrimaNotaBianca = keyboardselector.MenoNotaFast();		
			            AggiornaTasti();	
                } 		                
                else if (NomeOggetto.equals("PiuNotaFast")) 
                {
                		suoni.Playsound("click",1);
			            PrimaNotaBianca = keyboardselector.PiuNotaFast();			
			            AggiornaTasti();	
                } 
                else if (NomeOggetto.equals("SettingUp")) 
                {
                		suoni.Playsound("click",1);		
			            ((MainActivity) context).ShowSettings();
                } 	                
                else if (NomeOggetto.equals("RecOff") | NomeOggetto.equals("RecOn")) 
                {
                	//Evita di premere il pulsante durante Playback o in pausa e permette lo Stop	           	   
                	if (sequencer.GetStatus().equals("Playing") | (sequencer.GetStatus().equals("Pause")))
    				{
                		
    				}
    				else 
    				{							
		                // Ignored while playing back or paused. Otherwise a running rhythm loop is
		                // stopped first, then recording starts or stops. The blinking runnable
		                // starts after 100 ms and is removed on stop, and RecButtonOn is reset so
		                // the button is drawn off.
		                suoni.Playsound("click",1);
			    		if(RitmoPlaying){RitmoPlaying = false; suoni.Stopsound(IDRitmoStop);Led = 0;}
                		if (!sequencer.GetStatus().equals("Recording"))// Bisogna avviare la registrazione
		            	{	
        			    	sequencer.StartRecording();
        			        mHandlerRec.postDelayed(Recording, 100);
		            	} 	
		            	else// Bisogna Stoppare la registrazione					
		            	{
        					sequencer.StopRecording();
        					
        					mHandlerRec.removeCallbacks(Recording);
        			        RecButtonOn = false;
		            	}	
    				}
                } 		                
                else if (NomeOggetto.equals("StopOff")) 
                {
		            suoni.Playsound("click",1);
		            // Stop ends whichever of Recording, Playing or Pause the sequencer is in; in
		            // any other state only the click sounds.
		            if (sequencer.GetStatus().equals("Recording"))
		            {        				        	        			
        	        	sequencer.StopRecording();
    		            mHandlerRec.removeCallbacks(Recording);
    		            RecButtonOn = false;
		            }
		            else if (sequencer.GetStatus().equals("Playing")) // Bisogna stoppare l'ascolto
		            {
                		sequencer.StopPlaying();
		            }	
		            else if (sequencer.GetStatus().equals("Pause")) // Bisogna stoppare l'ascolto
		            {
                		sequencer.StopPlaying();
		            }				            
                } 
                else if (NomeOggetto.equals("PlayOff") && sequencer != null) 
                {
                	//Evita di premere il pulsante durante Play o Rec	           	   
                	if (sequencer.GetStatus().equals("Recording") | (sequencer.GetStatus().equals("Playing")))
    				{
    					
    				}
    				else 
    				{		
                	
    					// Ignored while recording or playing, so Play works from Stop or from
    					// Pause; Tasti is handed to the sequencer for playback.
    					suoni.Playsound("click",1);
                    	sequencer.StartPlaying(Tasti);
    				}	
                } 		                
                else if (NomeOggetto.equals("PauseOff")) 
                {
                	//non può cliccare se è già in pausa
                	if (sequencer.GetStatus().equals("Playing"))
        			{
                   		// Pause applies only to a playing track, so a second tap while paused does
                   		// nothing.
                   		suoni.Playsound("click",1);		
                   		sequencer.PausePlaying();
        			}
                } 			                
                else if (NomeOggetto.equals(ImmagineStrumento))
                {
                		// The current instrument's icon, matched by its image name, opens the
                		// instrument list without setting its scroll position.
                		suoni.Playsound("click",1);		
	                    ListaSuoni.setAdapter(adapterStrumenti);
	                    SceltaSuoni.setVisibility(VISIBLE);
	                    SceltaSuoni.startAnimation(animationEntrata);
                }
        	    if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
	            return true;	
    		}
    		else if (actionCode == MotionEvent.ACTION_UP) 
    		{
        		int k;
        		
	            // This is the last finger lifting: a slider gets its final position, a drag on the
	            // mini keyboard ends and is applied with a rebuild, and otherwise every key still
	            // down is released.
	            String NomeOggetto = glengine.ontouch(event);// Se nella zona Bitmap ...
	            if (NomeOggetto.equals("SlideMaster"))
	            {	
	    			SlideMaster.motionevent(event); 
	            }
	            else if (NomeOggetto.equals("SlideRhythm"))
	            {
	    			SlideRhythm.motionevent(event);  		
	            }
	            else if (keyboardselector.Touched) 
	            { 
		            PrimaNotaBianca = keyboardselector.motionevent(event);
		            AggiornaTasti();
	            } 
	            else       		
	            {
			    	for (k=0;k<Tasti.size();k++)
			    	{
			    		if (Tasti.get(k).Premuto)
				    	{
							if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteOFF(Tasti.get(k).NumeroNota);
				    		Tasti.get(k).Release();
				    	}
			    	}
	            }
        	    if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
	            return true;
    		}       
	    	else if (actionCode == MotionEvent.ACTION_POINTER_UP) // Un tasto è stato rilasciato
	        {
	    		// The shift gives the pointer index packed into the action. For example, action
	    		// 0x0106 is pointer 1 going up.
	    		final int pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;// Ora dobbiamo associare le coordinate al tasto
	    		// Only the key under the lifted finger is released, black first and then white,
	    		// and only if it is down; keys under the remaining fingers stay down.
	    		x = event.getX(pointerIndex);
	    		y = event.getY(pointerIndex);  
				int k;	          
				for (k=0;k<Tasti.size();k++)
				{
					z = Tasti.get(k).CheckTouchXY(x, y);
			    	if (Tasti.get(k).TipoTasto.equals("NeroClassico") & z && Tasti.get(k).Premuto)
			    	{
			    		Tasti.get(k).Release();
						if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteOFF(Tasti.get(k).NumeroNota);
				    	
						if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
				    	return true;
			    	}
				}
				for (k=0;k<Tasti.size();k++)
				{
					z = Tasti.get(k).CheckTouchXY(x, y);
			    	if (Tasti.get(k).TipoTasto.equals("BiancoClassico") & z && Tasti.get(k).Premuto)
			    	{
			    		Tasti.get(k).Release();
						if (sequencer.GetStatus().equals("Recording")) sequencer.AddNoteOFF(Tasti.get(k).NumeroNota);
				    	
						if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
						
				    	return true;
			    	}
				}
				// If the lifted finger was over no pressed key while the mini keyboard was being
				// dragged, the drag ends and is applied.
				if (keyboardselector.Touched) 
	            { 
		            PrimaNotaBianca = keyboardselector.motionevent(event);
		            AggiornaTasti();
	            } 					
		    	
        	    if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
				return true;
	        }    		
	    	else // Altri eventi: solo ridisegno
	    	{
	    		// Any other action, such as a cancel, only triggers a redraw, and no key is
	    		// released.
	    		if (!IsDrawing) ((MainActivity) context).AggiornaGrafica();
	    	}
    	}
		return true;
    }
    
    /**
     * Blinks the record button: it flips RecButtonOn and reposts itself every 600 ms until it is
     * removed from mHandlerRec. onDrawFrame reads the flag only while recording.
     */
    private Runnable Recording = new Runnable() 
    {
        public void run() {
        	RecButtonOn = !RecButtonOn;	
        	mHandlerRec.postDelayed(this, 600);  // Blinking Button!               	
        }
    };
	
    /**
     * Passes the scale factors to the activity. It is posted from onSurfaceCreated after 100 ms,
     * so it runs on the handler's thread rather than the GL thread.
     */
    private Runnable AggiornaDimensioni = new Runnable()  
    {
        public void run() {
			((MainActivity) context).AggiornaDimensioni(ratiox,ratioy);		
        }
    }; 
    
	
	/**
	 * Asks for a file name in a dialog, and when Save is pressed writes stringhe, one per line, to
	 * directory/name.estensione in external storage. The parameters are copied to final locals so
	 * the click listener can use them.
	 */
	public String SaveStringListToFileOnSDCARD(Context context, String[] stringhe, String estensione, String title, String Message, String directory) {
		final String[] linee = stringhe;
		final String Estensione = estensione;
		final String Dir = directory;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(title);
		alert.setMessage(Message);

		// Set an EditText view to get user input 
		final EditText input = new EditText(context);
		alert.setView(input);
		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			  String FileName = input.getText().toString();
			  // An empty name or an empty list writes nothing, and the folder is created first if
			  // it is missing. A write error is only printed, and the dialog closes either way.
			  if (FileName != null && FileName.length() > 0 && linee.length > 0) { 
				File root = new File (Environment.getExternalStorageDirectory(), Dir);
	            if(!root.exists()){
	                root.mkdirs();
	            }				 
				File file = new File(root, FileName+"."+Estensione);

				try {
				    PrintWriter out = new PrintWriter(new FileWriter(file));
		            for (String s : linee) {
				        out.println(s);
		            }
	                out.close();
				} catch (IOException e) {
				    e.printStackTrace();
				}

	          }
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
		return input.getText().toString();
	}		
    
    
        
	public void AggiornaCPUPercentuale()
	{
		// Refreshes the CPU figure that onDrawFrame shows next to the instrument labels.
		CPUPercentage = funzioni.CPUPercentCurrent();
	}	
	
	   public void AggiornaLed() 
       {
    	     // While the loop plays, the LED steps 1, 2, 3 and back to 1 (3 plus one wraps to 1);
    	     // when the loop stops it goes to 0, no LED.
    	     if(RitmoPlaying)
    	     {
    	    	Led +=1;
    	    	if(Led>3) Led = 1;
    	     }
    	     else Led = 0;	
		} 	
	
	
	@Override
	public void onDrawFrame(GL10 gl) {


		// Rebuilds the whole screen each frame: engine images are first hidden, and each image
		// drawn this frame is made visible again through Animate. Every coordinate and size, x and
		// y alike, is in the 800-unit design space multiplied by ratiox, so the layout keeps its
		// shape at any width.
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();	
        gl.glClearColor(0f, 0f, 0f, 1.0f);		

		glengine.ClearImagesVisibility();			
		// Set once the images are hidden; while it is true, dumpEvent skips its redraw requests
		// and the ACTION_DOWN hit test waits.
		IsDrawing = true;
    	glengine.Animate("Pianobase",true,800*ratiox,204*ratiox,0f,0f,0f,false,false,1,true);
    	
    	//BATTERIA
    	if (BATTPercentage < 10)
    		glengine.Animate("Batt0",true,40*ratiox,22*ratiox,0f,345*ratiox,113*ratiox,false,false,1,true);
    	else if (BATTPercentage < 33)
    		glengine.Animate("Batt1",true,40*ratiox,22*ratiox,0f,345*ratiox,113*ratiox,false,false,1,true);
    	else if (BATTPercentage < 66)
    	    glengine.Animate("Batt2",true,40*ratiox,22*ratiox,0f,345*ratiox,113*ratiox,false,false,1,true);
    	else
    	    glengine.Animate("Batt3",true,40*ratiox,22*ratiox,0f,345*ratiox,113*ratiox,false,false,1,true);
    	
    	
    	// The battery icon above is Batt0 below 10, Batt1 below 33, Batt2 below 66 and Batt3
    	// otherwise, so 50 shows Batt2. The right-aligned percentage moves right as it gains
    	// digits: 365 for one digit, 368 for two, 369.5 for 100.
    	if (BATTPercentage < 10)
    		glengine.drawtext("SMBianco",String.valueOf(BATTPercentage)+"%",365*ratiox,131*ratiox,0.8f,false,"Right");
    	else if (BATTPercentage < 100)
    		glengine.drawtext("SMBianco",String.valueOf(BATTPercentage)+"%",368*ratiox,131*ratiox,0.8f,false,"Right");
    	else
    		glengine.drawtext("SMBianco",String.valueOf(BATTPercentage)+"%",369.5f*ratiox,131*ratiox,0.8f,false,"Right");       	

    	//Label Strumento
    	glengine.drawtext("SMBluScuro",NomeStrumento,184*ratiox,53*ratiox,1f,false,"Left");
    	glengine.drawtext("SMBluScuro",Ritmo,184*ratiox,82*ratiox,1f,false,"Left");   	
    	glengine.drawtext("SMBluScuro",String.valueOf(VolumeMaster),320*ratiox,97*ratiox,1f,false,"Right"); 
    	glengine.drawtext("SMBluScuro",String.valueOf(VolumeRhythm),320*ratiox,110*ratiox,1f,false,"Right");  
        	
    	//CPU Percentuale
    	glengine.drawtext("SMBluScuro",String.valueOf(CPUPercentage)+"%",217*ratiox,138*ratiox,1f,false,"Left");   	
    	
    	//Temperatura Batteria
    	glengine.drawtext("SMBluScuro",String.valueOf(TempBatteria) +" °"+TemperaturaUnita,290*ratiox,138*ratiox,1f,false,"Left");
    	
    	
    	//BITMAP STRUMENTI
		if (suoni != null)
		{
			// The instrument icon sits near the right end and also acts as the button that opens
			// the instrument list.
			glengine.Animate(ImmagineStrumento,true,60*ratiox,60*ratiox,0f,642*ratiox,10*ratiox,false,false,1,true);	
		}
		    	
    	//BITMAP AUMENTA CAMBIA STRUMENTO
    	glengine.Animate("SelSoundUp",true,71*ratiox,35*ratiox,0f,477*ratiox,5*ratiox,false,false,1,true);	

    	//BITMAP AUMENTA CAMBIA RITMO
    	glengine.Animate("SelRhythmUp",true,71*ratiox,35*ratiox,0f,551*ratiox,5*ratiox,false,false,1,true);
    	
    	//BITMAP Settings
    	glengine.Animate("SettingUp",true,65*ratiox,35*ratiox,0f,721*ratiox,38*ratiox,false,false,1,true);  	
    	
    	//DISEGNA LED
	    if(Led > 0)
	    {
	    	// Only one of the three LED images shows at a time, each 20 units further right, so
	    	// the light walks left to right as AggiornaLed steps.
	    	if (Led==1)
		    	glengine.Animate("Led1",true,20*ratiox,20*ratiox,0f,482*ratiox,48*ratiox,false,false,1,true);
	    	else if (Led==2)
		    	glengine.Animate("Led2",true,20*ratiox,20*ratiox,0f,502*ratiox,48*ratiox,false,false,1,true);
	    	else if (Led==3)
		    	glengine.Animate("Led3",true,20*ratiox,20*ratiox,0f,522*ratiox,48*ratiox,false,false,1,true);
	    }		
   	
    	//BITMAP BOTTONI RITMO
        if (RitmoPlaying)
    		glengine.Animate("RhythmUp",true,71*ratiox,35*ratiox,0f,551*ratiox,42*ratiox,false,false,1,true);
        else
    		glengine.Animate("RhythmDown",true,71*ratiox,35*ratiox,0f,551*ratiox,42*ratiox,false,false,1,true);    	
	
    	//BITMAP BOTTONI SEQUENCER
        if (sequencer.GetStatus().equals("Playing"))			glengine.Animate("PlayOn",true,40*ratiox,40*ratiox,0f,553*ratiox,152*ratiox,false,false,1,true);
		else													glengine.Animate("PlayOff",true,40*ratiox,40*ratiox,0f,553*ratiox,152*ratiox,false,false,1,true);
      
        // Each transport button shows its On image only while the sequencer is in the matching
        // state; while recording, Rec alternates with RecButtonOn, which gives the blink.
        if (sequencer.GetStatus().equals("Pause"))				glengine.Animate("PauseOn",true,40*ratiox,40*ratiox,0f,592*ratiox,152*ratiox,false,false,1,true);
		else													glengine.Animate("PauseOff",true,40*ratiox,40*ratiox,0f,592*ratiox,152*ratiox,false,false,1,true);

		if (sequencer.GetStatus().equals("Stop"))				glengine.Animate("StopOn",true,40*ratiox,40*ratiox,0f,631*ratiox,152*ratiox,false,false,1,true);
		else													glengine.Animate("StopOff",true,40*ratiox,40*ratiox,0f,631*ratiox,152*ratiox,false,false,1,true);
        
        if (sequencer.GetStatus().equals("Recording"))			
        												if (RecButtonOn)	glengine.Animate("RecOn",true,40*ratiox,40*ratiox,0f,670*ratiox,152*ratiox,false,false,1,true);
        												else glengine.Animate("RecOff",true,40*ratiox,40*ratiox,0f,670*ratiox,152*ratiox,false,false,1,true);
        else													glengine.Animate("RecOff",true,40*ratiox,40*ratiox,0f,670*ratiox,152*ratiox,false,false,1,true);	
        
        // Save and Load have no pressed image and are always drawn under their Off names, which
        // are the names dumpEvent matches.
        glengine.Animate("SaveOff",true,40*ratiox,40*ratiox,0f,709*ratiox,152*ratiox,false,false,1,true);

        glengine.Animate("LoadOff",true,40*ratiox,40*ratiox,0f,748*ratiox,152*ratiox,false,false,1,true);
                   
    	//DISEGNA la tastiera MINI in Alto 
    	keyboardselector.Draw(glengine,gl);	
    	//DISEGNA la sliderbar del volume
    	SlideMaster.Draw(glengine);	
    	//DISEGNA la seconda sliderbar quella del volume del ritmo
    	SlideRhythm.Draw(glengine);	
    	
    	// Polls every 10 ms while AggiornaTasti rebuilds the list; the lock below then keeps a
    	// rebuild from starting while keys are drawn.
    	while(AggiornamentoTasti)
    		try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
    	
    	synchronized (this)
    	{
	    	// White keys are drawn first and black keys after them, so black keys land on top
	    	// where they overlap.
	    	for(int k=0;k<Tasti.size();k++)
	    	{
	    		if(Tasti.get(k).TipoTasto.equals("BiancoClassico")) Tasti.get(k).Draw(glengine,gl,Tasti.size());	
	    	}
	    	for(int k=0;k<Tasti.size();k++)
	    	{
	    		if(Tasti.get(k).TipoTasto.equals("NeroClassico")) Tasti.get(k).Draw(glengine,gl,Tasti.size());	
	    	}	
    	}
    	
		// Cleared only after all keys are drawn, which turns redraw requests from touches back on.
		IsDrawing = false;
	
	} //end onDrawFrame
		
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		Log.i("Rolf", "Rolf surface created");
		// Runs again whenever the GL context is recreated. glengine and suoni are kept if they
		// already exist, while the textures, selector, slide bars and sequencer are made anew.
		LoadingGrafica = true;
		if (gl != null)
		{
			// Preferences come first, because ChangeVolumeMaster and AggiornaTasti below write
			// through mPrefsEditor; both volumes default to 8 when never stored.
			mPrefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
			mPrefsEditor = mPrefs.edit();	
			VolumeMaster = mPrefs.getInt("VolumeMaster",8);	
			VolumeRhythm = mPrefs.getInt("VolumeRhythm",8);	
			
			if (glengine == null)
			{
				glengine = new GLEngine();
			}
	
	    	// Until onSurfaceChanged supplies the real size, Init gets the field defaults, height
	    	// 320 and width 240.
	    	glengine.Init(gl, context,Altezza,Larghezza);
	    	
	        if (suoni==null)		
	        {
	        	suoni = new audiofactory(context);
	    		suoni.LoadStaticSounds(SuoniApp);// Suoni dell'APP
	        }
	        // Applies the stored master volume to the new or kept sound factory and writes it
	        // back.
	        ChangeVolumeMaster(VolumeMaster);
	        adapterStrumenti = new ListAdapterStrumenti((MainActivity) context, suoni.Strumenti, options);	
			for (int k=0;k<suoni.NomiImmaginiStrumenti.length;k++)// Impostazione delle icone per le scelte degli strumenti
			{
				glengine.loadGLTextures2(suoni.NomiImmaginiStrumenti[k], null, suoni.NomiImmaginiStrumenti[k], false, false,false);	
			}   
	
	        // Built with the current numerotasti and PrimaNotaBianca, before the stored key count
	        // is read below; AggiornaTasti later pushes the stored count to it.
	        keyboardselector = new KeyboardSelector(glengine, PrimaNotaBianca, numerotasti, 540, 50, 3, 150);// Preparazione della tastiera Mini per la selezione della nota
	        // Both sliders start at the stored volume levels.
	        SlideMaster = new SlideBar(glengine, "SlideMaster", 145, 40,7,60,VolumeMaster);
	        SlideRhythm = new SlideBar(glengine, "SlideRhythm", 145, 40,7,101,VolumeRhythm);
	        
	        glengine.loadGLTextures2("RecOff", null, "recup", true, false,false);	
			glengine.loadGLTextures2("RecOn", null, "recdown", true, false,false);	
			glengine.loadGLTextures2("PlayOff", null, "playup", true, false,false);	
			glengine.loadGLTextures2("PlayOn", null, "playdown", true, false,false);	
			glengine.loadGLTextures2("PauseOff", null, "pauseup", true, false,false);	
			glengine.loadGLTextures2("PauseOn", null, "pausedown", true, false,false);	
			
			glengine.loadGLTextures2("StopOff", null, "stopup", true, false,false);	
			glengine.loadGLTextures2("StopOn", null, "stopdown", true, false,false);	
			glengine.loadGLTextures2("SaveOff", null, "saveup", true, false,false);	
			glengine.loadGLTextures2("LoadOff", null, "uploadup", true, false,false);	
			
			glengine.loadGLTextures2("RhythmDown", null, "rhythmdown", true, false,false);	
			glengine.loadGLTextures2("RhythmUp", null, "rhythmup", true, false,false);	
			glengine.loadGLTextures2("SelSoundUp", null, "soundup", true, false,false);	
			glengine.loadGLTextures2("SelRhythmUp", null, "rhythmup", true, false,false);	
			glengine.loadGLTextures2("SettingUp", null, "settingup", true, false,false);	

			
			glengine.loadGLTextures2("Pianobase", null, "basealta2", false, false,false);	
			
			// Twenty names for each key image: B0 to B19 and N0 to N19 for white and black keys
			// up, and the same names with a G suffix for the pressed image.
			for (int k=0;k<20;k++)		glengine.loadGLTextures2("B"+String.valueOf(k), null, "tastobiancoup", false, false,false);	
			for (int k=0;k<20;k++)		glengine.loadGLTextures2("B"+String.valueOf(k)+"G", null, "tastobiancodown", false, false,false);	
			for (int k=0;k<20;k++)		glengine.loadGLTextures2("N"+String.valueOf(k), null, "tastoneroup", false, false,false);	
			for (int k=0;k<20;k++)		glengine.loadGLTextures2("N"+String.valueOf(k)+"G", null, "tastonerodown", false, false,false);				
			
			glengine.loadGLTextures2("Batt0", null, "battery0", false, false,false);
			glengine.loadGLTextures2("Batt1", null, "battery1", false, false,false);
			glengine.loadGLTextures2("Batt2", null, "battery2", false, false,false);
			glengine.loadGLTextures2("Batt3", null, "battery3", false, false,false);
			
			glengine.loadGLTextures2("Led1", null, "ledrosso", false, false,false);
			glengine.loadGLTextures2("Led2", null, "ledgiallo", false, false,false);
			glengine.loadGLTextures2("Led3", null, "ledverde", false, false,false);



			//Impostazioni strumento preso dalle preferenze e caricate
		    numerotasti = mPrefs.getInt("NumeroTasti",10);
		    // The key count was read just above, with 10 as the first-run default; instrument 0,
		    // rhythm 0 and English labels are the other defaults.
		    NumeroStrumento = mPrefs.getInt("NumeroStrumento",0);
		    NomeStrumento = suoni.GetNomeStrumento(NumeroStrumento);
		    ImmagineStrumento = suoni.GetNomeImmagineStrumento(NumeroStrumento);
		    TipoStrumento = mPrefs.getString("TipoStrumento", "FX");
		    
		    NumeroRitmo = mPrefs.getInt("NumeroRitmo",0);
		    // The rhythm sample is loaded here from the stored choice, and CambiaRitmo swaps it
		    // later.
		    IDRitmo = suoni.LoadSingleSound(Ritmi[NumeroRitmo][1]);
		    
		    PrimaNota = mPrefs.getInt("PrimaNota",23);
		    TastoLabel = mPrefs.getString("TastoLabel","En");
		    Ritmo = Ritmi[NumeroRitmo][0];
		    // The instrument's notes are loaded before the sequencer and AggiornaTasti, both of
		    // which receive suoni.
		    suoni.CreaNoteMidiBaseInLocalContext(NumeroStrumento,context);
		    suoni.CaricaSuoniMidiPreview();
		    suoni.LoadSoundsFX(SuoniFX);
		    
		    funzioni.LogPhoneDir(context);
		    
		    sequencer = new Sequencer(context, "piano", suoni);
		    // Builds the keys only now that the selector, sound factory, sequencer and preferences
		    // all exist.
		    AggiornaTasti();

		    // Sends the scale factors to the activity after 100 ms; LoadingGrafica then clears,
		    // which lets onPause stop sounds.
		    mHandlerRec.postDelayed(AggiornaDimensioni, 100);
		    LoadingGrafica = false;
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		Log.i("Rolf", "Rolf surface changed");
		 int Statusbarheight = 0;
	     AreaAttiva = new Rect(0, Statusbarheight, width, height);// Area completa
		 
		Altezza = height;
		Larghezza = width;		
		float ratioi = Larghezza/Altezza;
		// ratiox maps the 800-unit design width to pixels. hh is the height the screen would have
		// at width 800, computed in integer math, and ratioy is the real height over it. For 1600
		// by 900, ratiox is 2.0, hh is 450 and ratioy is 2.0.
		ratiox = (float)Larghezza / 800;
        float hh = (Altezza * 800/Larghezza);
        ratioy = Altezza / hh;
		// The engine gets the new size, then the keys are rebuilt so the new Tasto objects take
		// the new ratios.
		glengine.Init(gl, context,Altezza,Larghezza);

		AggiornaTasti(); 

		// The selector and sliders were built before the ratios were known, so the ratios are
		// passed in here.
		keyboardselector.SetRatio(ratiox,ratioy);	
		SlideMaster.SetRatio(ratiox,ratioy);	
		SlideRhythm.SetRatio(ratiox,ratioy);	
    	//Inizializza font
    	glengine.AddLabelFont("SMBluScuro","utsaahb.ttf",80,80,150,(int)(20*ratiox),3);
    	// Font sizes follow the width: 20, 39 and 19 design units times ratiox, so at ratiox 2.0
    	// the small dark font above is 40 pixels.
    	glengine.AddLabelFont("SMBluScuroKey","utsaahb.ttf",80,80,150,(int)(39*ratiox),3);
    	glengine.AddLabelFont("SMBianco","dsdigitb.ttf",210,210,210,(int)(19*ratiox),3);
	}
		
	
	public void onPause() 
	{
		// Stops sounds only once the surface has finished loading: Stopsound2 first, then the
		// rhythm loop by its stream id. RitmoPlaying is left as it was.
		Log.i("Rolf", "Rolf surface paused");
		if (suoni != null)
		{
			if (!LoadingGrafica)
			{
				suoni.Stopsound2();
				if (RitmoPlaying) suoni.Stopsound(IDRitmoStop);
			}
		}
	}
	//DATABASE --------------------------------------

	public String[][] SuoniFX = {{"Classic Piano HD","pianosound","piano"},{"Electric Piano HD","electric4","elepiano"},{"Bell HD","campanasound4","campana"},{"Organ HD","organo4","organo"},{"Cat Meow HD","gattosound","gatto"}};
	/**
	 * Each row holds the name shown on screen, the sound to load and a category. CambiaRitmo and
	 * the restore in onSurfaceCreated index rows by NumeroRitmo, so a stored NumeroRitmo must stay
	 * below the row count.
	 */
	public String[][] Ritmi = {{"Funky","beatloop","drums"},{"Pop 1","pop1","drums"},{"Pop 2","pop2","drums"},{"Pop 3","pop3","drums"},{"Swing 1","modernswing","drums"},{"Swing 2","oldswing","drums"},{"Afro 1","afro1","drums"},{"Mambo 1","mambo1","drums"}};
	          

	/**
	 * 88 rows in pitch order, 52 of them white. The columns are key colour, English name, Italian
	 * name, lower-case name, and a number that restarts at 1.0 on each C. AggiornaTasti reads
	 * columns 0 to 2 and passes the row index to each Tasto.
	 */
	String[][] Note = { // Dati di tutti i tasti Neri e bianchi possibili (Dalla A0 alla C8)
								{"BiancoClassico","A0","La","a0","1.68206821"},
								{"NeroClassico","A0m","Lam","a0m","1.78"},
								{"BiancoClassico","B0","Si","b0","1.8876543"},
								
								{"BiancoClassico","C1","Do","c1","1.0"},
								{"NeroClassico","C1m","Dom","c1m","1.06"},
								{"BiancoClassico","D1","Re","d1","1.1226138"},
								{"NeroClassico","D1m","Rem","d1m","1.18"},
								{"BiancoClassico","E1","Mi","e1","1.2599999"},
								{"BiancoClassico","F1","Fa","f1","1.3391532"},
								{"NeroClassico","F1m","Fam","f1m","1.42"},
								{"BiancoClassico","G1","Sol","g1","1.4982851"},
								{"NeroClassico","G1m","Solm","g1m","1.59"},
								{"BiancoClassico","A1","La","a1","1.68206821"},
								{"NeroClassico","A1m","Lam","a1m","1.78"},
								{"BiancoClassico","B1","Si","b1","1.8876543"},
								

								{"BiancoClassico","C2","Do","c2","1.0"},
								{"NeroClassico","C2m","Dom","c2m","1.06"},
								{"BiancoClassico","D2","Re","d2","1.1226138"},
								{"NeroClassico","D2m","Rem","d2m","1.18"},
								{"BiancoClassico","E2","Mi","e2","1.2599999"},
								{"BiancoClassico","F2","Fa","f2","1.3391532"},
								{"NeroClassico","F2m","Fam","f2m","1.42"},
								{"BiancoClassico","G2","Sol","g2","1.4982851"},
								{"NeroClassico","G2m","Solm","g2m","1.59"},
								{"BiancoClassico","A2","La","a2","1.68206821"},
								{"NeroClassico","A2m","Lam","a2m","1.78"},
								{"BiancoClassico","B2","Si","b2","1.8876543"},
								
								{"BiancoClassico","C3","Do","c3","1.0"},
								{"NeroClassico","C3m","Dom","c3m","1.06"},
								{"BiancoClassico","D3","Re","d3","1.1226138"},
								{"NeroClassico","D3m","Rem","d3m","1.18"},
								{"BiancoClassico","E3","Mi","e3","1.2599999"},
								{"BiancoClassico","F3","Fa","f3","1.3391532"},
								{"NeroClassico","F3m","Fam","f3m","1.42"},
								{"BiancoClassico","G3","Sol","g3","1.4982851"},
								{"NeroClassico","G3m","Solm","g3m","1.59"},
								{"BiancoClassico","A3","La","a3","1.68206821"},
								{"NeroClassico","A3m","Lam","a3m","1.78"},
								{"BiancoClassico","B3","Si","b3","1.8876543"},
								
								
								{"BiancoClassico","C4","Do","c4","1.0"},
								{"NeroClassico","C4m","Dom","c4m","1.06"},
								{"BiancoClassico","D4","Re","d4","1.1226138"},
								{"NeroClassico","D4m","Rem","d4m","1.18"},
								{"BiancoClassico","E4","Mi","e4","1.2599999"},
								{"BiancoClassico","F4","Fa","f4","1.3391532"},
								{"NeroClassico","F4m","Fam","f4m","1.42"},
								{"BiancoClassico","G4","Sol","g4","1.4982851"},
								{"NeroClassico","G4m","Solm","g4m","1.59"},
								{"BiancoClassico","A4","La","a4","1.68206821"},
								{"NeroClassico","A4m","Lam","a4m","1.78"},
								{"BiancoClassico","B4","Si","b4","1.8876543"},
								
								
								{"BiancoClassico","C5","Do","c5","1.0"},
								{"NeroClassico","C5m","Dom","c5m","1.06"},
								{"BiancoClassico","D5","Re","d5","1.1226138"},
								{"NeroClassico","D5m","Rem","d5m","1.18"},
								{"BiancoClassico","E5","Mi","e5","1.2599999"},
								{"BiancoClassico","F5","Fa","f5","1.3391532"},
								{"NeroClassico","F5m","Fam","f5m","1.42"},
								{"BiancoClassico","G5","Sol","g5","1.4982851"},
								{"NeroClassico","G5m","Solm","g5m","1.59"},
								{"BiancoClassico","A5","La","a5","1.68206821"},
								{"NeroClassico","A5m","Lam","a5m","1.78"},
								{"BiancoClassico","B5","Si","b5","1.8876543"},
								
								
								{"BiancoClassico","C6","Do","c6","1.0"},
								{"NeroClassico","C6m","Dom","c6m","1.06"},
								{"BiancoClassico","D6","Re","d6","1.1226138"},
								{"NeroClassico","D6m","Rem","d6m","1.18"},
								{"BiancoClassico","E6","Mi","e6","1.2599999"},
								{"BiancoClassico","F6","Fa","f6","1.3391532"},
								{"NeroClassico","F6m","Fam","f6m","1.42"},
								{"BiancoClassico","G6","Sol","g6","1.4982851"},
								{"NeroClassico","G6m","Solm","g6m","1.59"},
								{"BiancoClassico","A6","La","a6","1.68206821"},
								{"NeroClassico","A6m","Lam","a6m","1.78"},
								{"BiancoClassico","B6","Si","b6","1.8876543"},
								
								
								{"BiancoClassico","C7","Do","c7","1.0"},
								{"NeroClassico","C7m","Dom","c7m","1.06"},
								{"BiancoClassico","D7","Re","d7","1.1226138"},
								{"NeroClassico","D7m","Rem","d7m","1.18"},
								{"BiancoClassico","E7","Mi","e7","1.2599999"},
								{"BiancoClassico","F7","Fa","f7","1.3391532"},
								{"NeroClassico","F7m","Fam","f7m","1.42"},
								{"BiancoClassico","G7","Sol","g7","1.4982851"},
								{"NeroClassico","G7m","Solm","g7m","1.59"},
								{"BiancoClassico","A7","La","a7","1.68206821"},
								{"NeroClassico","A7m","Lam","a7m","1.78"},
								{"BiancoClassico","B7","Si","b7","1.8876543"},
								
								
								{"BiancoClassico","C8","Do","c8","2.0"}
							};

	/**
	 * Loaded as the app's own sounds in onSurfaceCreated; click is the button sound that dumpEvent
	 * plays.
	 */
	public String[] SuoniApp = {"click","mambo1"};// Suoni dell'applicazione
	
}
