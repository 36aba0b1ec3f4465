/*
 * Records and plays back a performance as a list of timed events. While recording, the Add methods
 * without a tick argument stamp the previous event with the milliseconds since the last stamp. An
 * event's Tick is therefore the wait after it before the next one, and StopRecording closes the
 * list with a Stop event. StartPlaying launches a Play thread that fires events through PlayEvent,
 * pressing keys or playing notes and rhythms, and sleeps until the running sum of Ticks has
 * passed. Pause keeps the position so the next start resumes, Stop rewinds, and tracks travel as
 * Tick,Type,Value strings.
 */
package idteam.app.crazypianofree;

import android.content.Context;
import android.util.Log;

import com.idteam.motore.audiofactory;

import java.util.ArrayList;

public class Sequencer {

    // impostazioni

    ArrayList<Evento> Eventi = new ArrayList<Evento>();
    /**
     * Index of the last event fired; -1 means the next one fired is the first.
     */
    int sequencecounter = -1;
    /**
     * Sound id of the most recent rhythm started, the one that RhythmOff and Stop halt.
     */
    int IDRitmoStop = 0;
    ArrayList<Tasto> Tasti;
    audiofactory Suoni;
    /**
     * Time of the last stamp while recording; each timed Add measures from here and then resets
     * it.
     */
    long StartTick=0;
    /**
     * When true, playback wraps to the first event instead of ending.
     */
    boolean loop=false;
    private String Status="Stop";
    /**
     * The latest Play thread; an older one, still inside a wait after Pause or Stop, ends there.
     */
    private volatile Play Attuale;
    Context Context;

    public String GetStatus()
    {
        return Status;
    }

    public String[] GetEventsStringArray()
    {
        String[] stringhe = new String[Eventi.size()];
        // Each event becomes Tick,Type,Value, e.g. 500,NoteON,60, the form LoadTrack parses back.
        for(int k=0;k<Eventi.size();k++)  stringhe[k] = String.valueOf(Eventi.get(k).Tick) + "," + Eventi.get(k).TipoEvento + "," + String.valueOf(Eventi.get(k).Valore);
        return stringhe;
    }

    public void LoadTrack(String[] stringhe)
    {
        Eventi.clear();
        // A new track plays from its start, even when the old one was paused further on.
        sequencecounter = -1;

        String delimiter = ",";
        for(int k=0;k<stringhe.length;k++)
        {
            Evento evento = new Evento();

            String[] temp;
            // Each string needs at least three comma-separated fields, with numeric first and
            // third fields; otherwise parsing throws.
            temp = stringhe[k].split(delimiter);

            evento.Tick = Long.valueOf(temp[0]);
            evento.TipoEvento = temp[1];
            evento.Valore = Integer.valueOf(temp[2]);

            Eventi.add(evento);
        }
    }

    /**
     * The context must be the MainActivity, because PlayEvent casts it to call DoRefresh.
     */
    public Sequencer(Context context,String strumento,audiofactory suoni)
    {
        Context = context;
        Suoni = suoni;
    }

    private Evento GetNextEvent()
    {
        Evento evento;
        sequencecounter++;

        // Past the end, playback wraps to event 0 when looping; otherwise it returns null and
        // rewinds so a later start begins again.
        if(sequencecounter >= Eventi.size())
        {
            if(loop) {
                sequencecounter = 0;
                evento = Eventi.get(sequencecounter);

            } else {
                evento = null;
                sequencecounter = -1;
            }
        }
        else evento = Eventi.get(sequencecounter);

        return evento;
    }

    public void StartPlaying(ArrayList<Tasto> tasti)
    {
        Tasti = tasti;

        // An empty track starts no thread and leaves Status as it was.
        if(Eventi.size() > 0){
            Status = "Playing";
            Play  play = new Play();
            Attuale = play;
            play.setPriority(Thread.MAX_PRIORITY);
            play.start();
        }
    }

    public void StopPlaying()
    {
        Status = "Stop";
        sequencecounter = -1;
    }

    public void PausePlaying()
    {
        // sequencecounter is kept, so the next StartPlaying goes on with the event after the last
        // one fired, timed from that new start.
        Status = "Pause";
    }

    public void StartRecording()
    {
        StartTick = System.currentTimeMillis();
        sequencecounter = -1;
        Eventi.clear();
        Status = "Recording";

        // The Start event opens the list so the first timed Add has an event to stamp.
        Evento mEvento = new Evento();
        mEvento.TipoEvento = "Start";
        mEvento.Valore=0;
        mEvento.Tick=0;
        Eventi.add(mEvento);
    }

    public void StopRecording()
    {
        Status = "Stop";

        Evento mEvento = new Evento();
        mEvento.TipoEvento = "Stop";
        mEvento.Valore=0;
        mEvento.Tick=0;
        // Ms since the last recorded event, written back into that event as the Add methods do,
        // so what plays last lasts until the Stop.
        Eventi.get(Eventi.size() - 1).Tick=System.currentTimeMillis() - StartTick;
        Eventi.add(mEvento);
    }

    class Play extends Thread {
        public void run() {

            Evento mEvento;

            // Waits are measured from the thread start against the running sum of Ticks, so slow
            // events cause no drift. With Ticks 500, 300 and 200, the waits end at 500, 800 and
            // 1000 ms.
            long TempoTotale = System.currentTimeMillis();
            long TempoIniziale = TempoTotale;
            long TempoParziale = 0L;

            while(Status.equals("Playing") && Attuale == this)
            {
                mEvento = PlayEvent();

                // Past the last event of a track with no Stop, playback ends.
                if(mEvento == null) { Status = "Stop"; break; }

                TempoParziale += mEvento.Tick;

                // Wait until the event's time has elapsed
                while(System.currentTimeMillis() < (TempoIniziale+ TempoParziale)) {


                    try {
                        // Polling every 10 ms bounds the timing error; Status isn't checked here,
                        // so Stop or Pause take effect only after the current wait, and a thread
                        // that a new Play has replaced ends there.
                        Thread.sleep(10L);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Log.i("TOM","Tomas TempoParziale = "+TempoParziale);

                // A Stop event still waits out its own Tick, 0 when recorded, before the loop
                // ends.
                if(mEvento.TipoEvento.equals("Stop")) Status = "Stop";
            }

        }
    }

    private Evento PlayEvent() {
        return PlayEvent(Tasti);
    }

    private Evento PlayEvent(ArrayList<Tasto> Tasti)
    {
        int NumeroNota;
        int NumTasto;
        Evento mEvento = GetNextEvent();

        if(mEvento != null)
        {
            (( MainActivity) Context).DoRefresh();

            // A note whose key is on the current keyboard is pressed there; any other note goes
            // straight to the sound object and has no key to release later.
            if(mEvento.TipoEvento.equals("NoteON"))
            {
                NumeroNota = mEvento.Valore;
                NumTasto = NumeroTasto(Tasti,NumeroNota);
                if(NumTasto > -1 & NumTasto < Tasti.size()) Tasti.get(NumTasto).Press();
                else Suoni.PlayMidi(NumeroNota);
            }
            else if(mEvento.TipoEvento.equals("NoteOFF"))
            {
                NumeroNota = mEvento.Valore;
                NumTasto = NumeroTasto(Tasti,NumeroNota);
                if(NumTasto > -1 & NumTasto < Tasti.size()) Tasti.get(NumTasto).Release();
            }
            else if(mEvento.TipoEvento.equals("Start"))
            {
                Status="Playing";
            }
            else if(mEvento.TipoEvento.equals("RhythmOn"))
            {
                // Only this latest id is remembered, so an earlier rhythm still playing can no
                // longer be stopped here.
                IDRitmoStop = Suoni.Playsound(mEvento.Valore,1.0f,-1);
            }
            else if(mEvento.TipoEvento.equals("RhythmOff"))
            {
                Suoni.Stopsound(IDRitmoStop);
            }
            else if(mEvento.TipoEvento.equals("Stop"))
            {
                // Stop also halts the rhythm and rewinds, so the next play starts from the top.
                Status="Stop";
                Suoni.Stopsound(IDRitmoStop);
                sequencecounter = -1;
            }
        }

        return mEvento;
    }

    /**
     * Linear scan for the first key with that note number; returns -1 when the keyboard lacks it.
     */
    private int NumeroTasto(ArrayList<Tasto> Tasti,int numeronota)
    {
        int IndiceTasto=-1;

        // Trova il numero della nota sui tasti
        for(int k=0; k<Tasti.size(); k++)
        {
            if(Tasti.get(k).NumeroNota == numeronota)
            {
                IndiceTasto=k;
                break;
            }
        }

        return IndiceTasto;
    }


    /**
     * The tick is stored as given and the previous event is left untouched, unlike the timed
     * AddNoteON below.
     */
    public void AddNoteON(int numeronota,long tick)
    {
        Evento mEvento = new Evento();
        mEvento.TipoEvento = "NoteON";
        mEvento.Valore=numeronota;
        mEvento.Tick=tick;
        Eventi.add(mEvento);
    }

    /**
     * Needs at least one recorded event, normally the Start from StartRecording; an empty list
     * throws.
     */
    public void AddRhythmON(int IDRitmo)
    {
        int numeroevento = Eventi.size() - 1;

        Evento mEvento = new Evento();
        mEvento.TipoEvento = "RhythmOn";
        mEvento.Valore = IDRitmo;
        mEvento.Tick=0;

        long TempTick = System.currentTimeMillis() - StartTick;
        StartTick = System.currentTimeMillis();
        Eventi.get(numeroevento).Tick= TempTick;

        Eventi.add(mEvento);
    }

    public void AddRhythmOFF(int IDRitmo)
    {
        int numeroevento = Eventi.size() - 1;

        Evento mEvento = new Evento();
        mEvento.TipoEvento = "RhythmOff";
        mEvento.Valore=IDRitmo;
        mEvento.Tick=0;

        long TempTick = System.currentTimeMillis() - StartTick;
        StartTick = System.currentTimeMillis();
        Eventi.get(numeroevento).Tick=TempTick;
        Eventi.add(mEvento);
    }

    public void AddNoteOFF(int numeronota,long tick)
    {
        Evento mEvento = new Evento();
        mEvento.TipoEvento = "NoteOFF";
        mEvento.Valore=numeronota;
        mEvento.Tick=tick;
        Eventi.add(mEvento);
    }

    /**
     * Stamps the previous event and restarts the clock. For example, with Start recorded at 0, a
     * call at 500 ms gives Start Tick 500, and a NoteOFF at 800 ms then gives this event Tick 300.
     */
    public void AddNoteON(int numeronota)
    {
        int numeroevento = Eventi.size() - 1;

        Evento mEvento = new Evento();
        mEvento.TipoEvento = "NoteON";
        mEvento.Valore=numeronota;
        mEvento.Tick=0;

        long TempTick = System.currentTimeMillis() - StartTick;
        StartTick = System.currentTimeMillis();
        Eventi.get(numeroevento).Tick=TempTick;

        Eventi.add(mEvento);
    }

    /**
     * Needs a recorded event before it, as AddRhythmON does; the stamp it writes sets how long the
     * previous event lasts on playback.
     */
    public void AddNoteOFF(int numeronota)
    {
        int numeroevento = Eventi.size() - 1;

        Evento mEvento = new Evento();
        mEvento.TipoEvento = "NoteOFF";
        mEvento.Valore=numeronota;
        mEvento.Tick=0;

        long TempTick = System.currentTimeMillis() - StartTick;
        StartTick = System.currentTimeMillis();
        Eventi.get(numeroevento).Tick=TempTick;

        Eventi.add(mEvento);
    }
}
