/*
 * Lets the user walk the file system from a starting folder and hands the chosen file's path back
 * to the activity that started it. Mostra rebuilds the Voci list and the shown names together, so
 * a clicked list position indexes the same entry in both. A click on a folder calls Mostra again;
 * a click on a file ends the activity with the result.
 */
package idteam.app.crazypianofree;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a file to open (SelectionMode.MODE_OPEN): opens at START_PATH, lists the way up, the
 * folders and the files, and hands back the picked file's full path as RESULT_PATH.
 */
public class FileDialog extends ListActivity {

	public static final String START_PATH = "START_PATH";
	public static final String RESULT_PATH = "RESULT_PATH";

	ArrayList<File> Voci = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String inizio = getIntent().getStringExtra(START_PATH);
		// With no START_PATH extra, the listing begins at the file system root.
		Mostra(new File(inizio != null ? inizio : "/"));
	}

	private void Mostra(File cartella) {
		setTitle(cartella.getPath());
		Voci.clear();
		ArrayList<String> nomi = new ArrayList<String>();
		// The root has no parent, so it gets no "../" row; otherwise that row is position 0 and
		// the folders start at 1.
		if (cartella.getParentFile() != null) {
			Voci.add(cartella.getParentFile());
			nomi.add("../");
		}
		File[] contenuto = cartella.listFiles();
		// listFiles gives null for a folder that can't be read or a path that isn't a folder, and
		// an empty array then leaves only the way up.
		if (contenuto == null) contenuto = new File[0];
		Arrays.sort(contenuto);
		// Folders come before files, and each group is sorted by path. Voci and nomi are filled in
		// the same order, so the adapter position is an index into Voci.
		for (File file : contenuto) if (file.isDirectory()) { Voci.add(file); nomi.add(file.getName() + "/"); }
		for (File file : contenuto) if (!file.isDirectory()) { Voci.add(file); nomi.add(file.getName()); }
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomi));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = Voci.get(position);
		if (file.isDirectory()) Mostra(file);
		else {
			// The result is the activity's own incoming intent with RESULT_PATH added, so the
			// caller also gets back its other extras.
			getIntent().putExtra(RESULT_PATH, file.getPath());
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}
}
