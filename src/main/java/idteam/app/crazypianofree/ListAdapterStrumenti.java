/*
 * Feeds a list view of instruments from a String[][] whose columns are name, instrument index,
 * category and the raw resource name of a thumbnail. Both buttons pass the index parsed from
 * column 1 to MainActivity, not the row position. As a result, a row's place in the list and the
 * instrument it selects can differ.
 */
package idteam.app.crazypianofree;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ListAdapterStrumenti extends BaseAdapter {
	 
	BitmapFactory.Options Options;
	private String[][] Strumenti;
    /**
     * Static, so all adapters share it and the last constructor called sets it.
     */
    private static LayoutInflater inflater=null;
    private Activity activity;
    
    InputStream inputStream;
    int resId=0;
   
	
	public ListAdapterStrumenti(Activity a, String[][] s, BitmapFactory.Options options) {
        activity = a;
        Strumenti = s;
        Options=options;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    public int getCount() {
        return Strumenti.length;
    }
    @Override
	public Object getItem(int position) {
		return position;
	}
 
    @Override
	public long getItemId(int position) {
		return position;
	}
 
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row keeps its old views, so the texts, image and listeners are all set again
        // for the current position.
        if(convertView==null) vi = inflater.inflate(R.layout.item, null);
        TextView textcategoria=(TextView)vi.findViewById(R.id.TextCategory);; // category
        TextView textstrumento=(TextView)vi.findViewById(R.id.TextStrumento);; // title
        ImageView image=(ImageView)vi.findViewById(R.id.image); // thumb image
        Button btnuse= (Button)vi.findViewById(R.id.btnUse);
        
        // Column 1 is parsed with Integer.valueOf on each click; a value that is not a decimal
        // integer throws NumberFormatException at that moment.
        btnuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	
            	((MainActivity) activity).CambiaStrumento(Integer.valueOf(Strumenti[position][1]));
            	
            }
		});
        Button btnpreview= (Button)vi.findViewById(R.id.btnPreview);
        btnpreview.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View arg0) {
        		
            	((MainActivity) activity).AnteprimaStrumento(Integer.valueOf(Strumenti[position][1]));
            	
            	
            	
            }
		});
        
        // getIdentifier returns 0 when column 3 names no raw resource, and openRawResource then
        // throws Resources.NotFoundException.
        resId = activity.getResources().getIdentifier(Strumenti[position][3], "raw", activity.getBaseContext().getPackageName());
 		inputStream = activity.getBaseContext().getResources().openRawResource(resId);
        
		// Decoded again on each getView with the caller's Options, and the stream is closed right
		// after.
		image.setImageBitmap(BitmapFactory.decodeStream(inputStream, null, Options));
		try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
		
    	textcategoria.setText(Strumenti[position][2]); //instrumentcategory
    	textstrumento.setText(Strumenti[position][0]); //InstrumentName

        return vi;
    }
}
