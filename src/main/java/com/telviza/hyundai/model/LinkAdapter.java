/*
 * Binds link JSON objects to link_row rows, showing "title" in the bold asset font and
 * "date_added" in the light one. Rows recycle convertView, getItem and getItemId both return the
 * position, and the ids string passed in is only stored.
 */
package com.telviza.hyundai.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telviza.hyundai.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkAdapter extends BaseAdapter 
{
    private ArrayList<JSONObject> mLinkArray;
    private String mIDs;
    /**
     * Static and reassigned by every constructor, so all instances share the inflater made from
     * the most recent context.
     */
    private static LayoutInflater inflater=null;
    private Context con;
    public LinkAdapter(Context context, ArrayList<JSONObject> link, String ids) 
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinkArray = link;
        mIDs = ids;
        con = context;
    }

    public int getCount() 
    {
        return mLinkArray.size();
    }

    public Object getItem(int position) 
    {
        return position;
    }

    public long getItemId(int position) 
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.link_row, null);
        
        JSONObject model = mLinkArray.get(position);
        
        TextView	txtTitle = (TextView)vi.findViewById(R.id.textView1);
        TextView	lbDate = (TextView)vi.findViewById(R.id.lbDate);
        // If "title" is missing, neither field is set; if only "date_added" is missing, the title
        // is still set. Either way the exception is printed, and a recycled row keeps the text
        // left over from an earlier row.
        try {
			txtTitle.setText(model.getString("title"));
			lbDate.setText(model.getString("date_added"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // Both fonts are read from assets on every getView call.
        Typeface tf=Typeface.createFromAsset(con.getAssets(), "fflg.ttf");
		Typeface tf1=Typeface.createFromAsset(con.getAssets(), "ffbd.ttf");
		lbDate.setTypeface(tf);
		txtTitle.setTypeface(tf1);
        return vi;
    }
}
