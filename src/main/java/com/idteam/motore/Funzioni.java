package com.idteam.motore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Funzioni {

	long CPUTotale = 0, CPUIdle = 0;

	/**
	 * Asks the launcher once for a shortcut to the activity; the flag in the preferences keeps it
	 * from asking again.
	 */
	public void AddHomeLink(SharedPreferences prefs, SharedPreferences.Editor editor, Context context, Class<?> activity, int icona, String nome) {
		if (prefs.getBoolean("HomeLink", false)) return;
		Intent apri = new Intent(context, activity);
		apri.setAction(Intent.ACTION_MAIN);
		Intent link = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		link.putExtra(Intent.EXTRA_SHORTCUT_INTENT, apri);
		link.putExtra(Intent.EXTRA_SHORTCUT_NAME, nome);
		link.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icona));
		context.sendBroadcast(link);
		editor.putBoolean("HomeLink", true);
		editor.commit();
	}

	public void CheckAndcreateDirectoryIfNeeded(String percorso) {
		File cartella = new File(percorso);
		if (!cartella.exists()) cartella.mkdirs();
	}

	/**
	 * The lines of a file of the SuperPiano folder on external storage, or null when it can't be
	 * read.
	 */
	public String[] LoadFileToStringArray(String nome) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), "SuperPiano"), nome);
		ArrayList<String> linee = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			String linea;
			while ((linea = in.readLine()) != null) linee.add(linea);
			in.close();
		} catch (IOException e) {
			return null;
		}
		return linee.toArray(new String[0]);
	}

	public void LogPhoneDir(Context context) {
		Log.i("Funzioni", "files " + context.getFilesDir() + ", external " + Environment.getExternalStorageDirectory());
	}

	/**
	 * Busy percent of all CPUs since the previous call, from the first line of /proc/stat (user,
	 * nice, system, idle, iowait, ...); 0 when it can't be read.
	 */
	public int CPUPercentCurrent() {
		try {
			BufferedReader in = new BufferedReader(new FileReader("/proc/stat"));
			String[] campi = in.readLine().trim().split("\\s+");
			in.close();
			long totale = 0;
			for (int k = 1; k < campi.length; k++) totale += Long.parseLong(campi[k]);
			long idle = Long.parseLong(campi[4]) + Long.parseLong(campi[5]);
			long dTotale = totale - CPUTotale, dIdle = idle - CPUIdle;
			CPUTotale = totale;
			CPUIdle = idle;
			return dTotale > 0 ? (int) (100 * (dTotale - dIdle) / dTotale) : 0;
		} catch (Exception e) {
			return 0;
		}
	}
}
