package com.idteam.motore;

import android.content.Context;
import android.media.SoundPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every sound of the app on one SoundPool: the notes of the instruments as small MIDI files, one
 * base per octave played at a rate, the previews, the rhythm loops and the raw app sounds.
 */
public class audiofactory {

	/**
	 * One row per instrument: name, General MIDI program as decimal text, category, raw image.
	 */
	public String[][] Strumenti = {
			{"Classic Piano", "0", "Piano", "piano"},
			{"Bright Piano", "1", "Piano", "piano"},
			{"Electric Piano", "4", "Piano", "elepiano"},
			{"Harpsichord", "6", "Piano", "elepiano"},
			{"Glockenspiel", "9", "Bells", "campana"},
			{"Vibraphone", "11", "Bells", "campana"},
			{"Tubular Bells", "14", "Bells", "campana"},
			{"Drawbar Organ", "16", "Organ", "organo"},
			{"Church Organ", "19", "Organ", "organo"},
			{"Nylon Guitar", "24", "Guitar", "chitarra"},
			{"Strings", "48", "Orchestra", "archi"},
			{"Flute", "73", "Orchestra", "flauto"}};
	public String[] NomiImmaginiStrumenti = {"piano", "elepiano", "campana", "organo", "chitarra", "archi", "flauto"};

	Context context;
	SoundPool pool = new SoundPool.Builder().setMaxStreams(16).build();
	HashMap<String, Integer> Suoni = new HashMap<String, Integer>();
	/**
	 * The sound ids of the bases of octaves 0 to 7, on their C: MIDI keys 12, 24, ... 96.
	 */
	int[] NoteBase = new int[8];
	HashMap<Integer, Integer> Anteprime = new HashMap<Integer, Integer>();
	ArrayList<Integer> Streams = new ArrayList<Integer>();
	float VolumeMain = 1f;

	public audiofactory(Context mcontext) {
		context = mcontext;
	}

	private int Riga(int strumento) {
		for (int k = 0; k < Strumenti.length; k++) if (Integer.valueOf(Strumenti[k][1]) == strumento) return k;
		return 0;
	}

	public String GetNomeStrumento(int strumento) {
		return Strumenti[Riga(strumento)][0];
	}

	public String GetNomeImmagineStrumento(int strumento) {
		return Strumenti[Riga(strumento)][3];
	}

	public int GetIndiceStrumento(int strumento) {
		return Riga(strumento);
	}

	private static void Delta(ByteArrayOutputStream traccia, int tick) {
		if (tick > 127) traccia.write(0x80 | (tick >> 7));
		traccia.write(tick & 0x7F);
	}

	/**
	 * A Standard MIDI File of format 0 at 96 ticks a beat: the program change, the notes on one
	 * after the other every passo ticks, all off durata ticks after the last, end of track.
	 */
	private String ScriviMidi(File file, int programma, int[] note, int passo, int durata) {
		ByteArrayOutputStream traccia = new ByteArrayOutputStream();
		traccia.write(0);
		traccia.write(0xC0);
		traccia.write(programma);
		for (int k = 0; k < note.length; k++) {
			Delta(traccia, k == 0 ? 0 : passo);
			traccia.write(0x90);
			traccia.write(note[k]);
			traccia.write(100);
		}
		for (int k = 0; k < note.length; k++) {
			Delta(traccia, k == 0 ? durata : 0);
			traccia.write(0x80);
			traccia.write(note[k]);
			traccia.write(0);
		}
		traccia.write(new byte[]{0, (byte) 0xFF, 0x2F, 0}, 0, 4);
		int n = traccia.size();
		byte[] testa = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(testa);
			traccia.writeTo(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}

	public void CreaNoteMidiBaseInLocalContext(int strumento, Context mcontext) {
		for (int ottava = 0; ottava < NoteBase.length; ottava++) {
			File file = new File(mcontext.getFilesDir(), "base" + strumento + "_" + ottava + ".mid");
			String percorso = ScriviMidi(file, strumento, new int[]{12 * (ottava + 1)}, 0, 384);
			if (NoteBase[ottava] != 0) pool.unload(NoteBase[ottava]);
			NoteBase[ottava] = pool.load(percorso, 1);
		}
	}

	public void CaricaSuoniMidiPreview() {
		for (int k = 0; k < Strumenti.length; k++) {
			int programma = Integer.valueOf(Strumenti[k][1]);
			File file = new File(context.getFilesDir(), "anteprima" + programma + ".mid");
			Anteprime.put(programma, pool.load(ScriviMidi(file, programma, new int[]{60, 64, 67, 72}, 24, 192), 1));
		}
	}

	/**
	 * numeroNota is a row of Surface's Note, 0 for A0 (MIDI key 21) to 87 for C8 (key 108), which
	 * is played as the top of the last octave at rate 2.
	 */
	public void PlayMidi(int numeroNota) {
		int nota = numeroNota + 21;
		int ottava = Math.min(nota / 12 - 1, NoteBase.length - 1);
		float rate = (float) Math.pow(2, (nota - 12 * (ottava + 1)) / 12.0);
		Registra(pool.play(NoteBase[ottava], VolumeMain, VolumeMain, 1, 0, rate));
	}

	public void PlayMidiPreview(int strumento) {
		Integer id = Anteprime.get(strumento);
		if (id != null) Registra(pool.play(id, VolumeMain, VolumeMain, 1, 0, 1f));
	}

	private int Risorsa(String nome) {
		return context.getResources().getIdentifier(nome, "raw", context.getPackageName());
	}

	public void LoadStaticSounds(String[] nomi) {
		for (String nome : nomi) Suoni.put(nome, LoadSingleSound(nome));
	}

	public void LoadSoundsFX(String[][] righe) {
		for (String[] riga : righe) Suoni.put(riga[1], LoadSingleSound(riga[1]));
	}

	public int LoadSingleSound(String nome) {
		return pool.load(context, Risorsa(nome), 1);
	}

	public void RemoveSingleSound(int id) {
		pool.unload(id);
	}

	private synchronized int Registra(int stream) {
		if (stream != 0) Streams.add(stream);
		return stream;
	}

	public int Playsound(String nome, float pitch) {
		Integer id = Suoni.get(nome);
		if (id == null) return 0;
		return Registra(pool.play(id, VolumeMain, VolumeMain, 1, 0, pitch));
	}

	public int Playsound(int id, float rate, float volume, int loop) {
		return Registra(pool.play(id, volume, volume, 1, loop, rate));
	}

	public int Playsound(int id, float rate, int loop) {
		return Playsound(id, rate, VolumeMain, loop);
	}

	public synchronized void Stopsound(int stream) {
		pool.stop(stream);
		Streams.remove(Integer.valueOf(stream));
	}

	public void SetPitch(int stream, float rate) {
		pool.setRate(stream, rate);
	}

	public void SetVolumeOnSound(int stream, float volume) {
		pool.setVolume(stream, volume, volume);
	}

	public void SetVolumeMain(float volume) {
		VolumeMain = volume;
	}

	public synchronized void Stopsound2() {
		for (int stream : Streams) pool.stop(stream);
		Streams.clear();
	}
}
