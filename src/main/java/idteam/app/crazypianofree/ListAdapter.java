/*
 * Feeds a list view from a String[][] whose column 0 is the row title and column 2 the name of a
 * raw resource holding its thumbnail. Both row buttons store position+1 in SoundToUse and call
 * MainActivity with the row position. They use the instrument methods when Tipo equals "Strumento"
 * and the rhythm methods for any other value.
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

public class ListAdapter extends BaseAdapter {
	 
	BitmapFactory.Options Options;
	private String[][] data;
    /**
     * Static, so all adapters share it and the last constructor called sets it.
     */
    private static LayoutInflater inflater=null;
    private Activity activity;
    private String Tipo;
    public int SoundToUse=0;
    InputStream inputStream;
    int resId=0;
   
	
	public ListAdapter(Activity a, String[][] d, BitmapFactory.Options options, String tipo) {
        activity = a;
        data = d;
        Options=options;
        Tipo=tipo;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    public int getCount() {
        return data.length;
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
        // Recycled rows are reused as they are, so the listeners below are set again on each call
        // and act for the current position.
        if(convertView==null) vi = inflater.inflate(R.layout.itemritmi, null);
        TextView text=(TextView)vi.findViewById(R.id.TextStrumento);; // title
        ImageView image=(ImageView)vi.findViewById(R.id.image); // thumb image
        Button btnuse= (Button)vi.findViewById(R.id.btnUse);
        
        btnuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	SoundToUse=position+1;
            	if (Tipo.equals("Strumento")) ((MainActivity) activity).CambiaStrumento(position);
            	else ((MainActivity) activity).CambiaRitmo(position);

            }
		});
        Button btnpreview= (Button)vi.findViewById(R.id.btnPreview);
        btnpreview.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View arg0) {
            	SoundToUse=position+1;
            	if (Tipo.equals("Strumento")) ((MainActivity) activity).AnteprimaStrumento(position);
            	else ((MainActivity) activity).AnteprimaRitmo(position);


            }
		});
        
        // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
        // throws Resources.NotFoundException.
        resId = activity.getResources().getIdentifier(data[position][2], "raw", activity.getBaseContext().getPackageName());
 		inputStream = activity.getBaseContext().getResources().openRawResource(resId);
        
		// The thumbnail is decoded again on every getView with the caller's Options, and its
		// stream is closed right after.
		image.setImageBitmap(BitmapFactory.decodeStream(inputStream, null, Options));
		try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
		
    	text.setText(data[position][0]); //name

        return vi;
    }
}
