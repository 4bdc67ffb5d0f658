/*
 * Binds a list of FAQ JSON objects to faq_row rows. Each object's "question" and "answer" go into
 * the row's two text views in the light asset font. Rows are recycled through convertView, and
 * getItem returns the position, not the object.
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

import org.json.JSONObject;

public class FaqAdapter extends BaseAdapter 
{
    private ArrayList<JSONObject> mFaqArray;
    /**
     * Static, so each construction replaces the inflater shared by all instances with one built
     * from the latest context.
     */
    private static LayoutInflater inflater=null;
    private Context con;
    public FaqAdapter(Context context, ArrayList<JSONObject> faq) 
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFaqArray = faq;
        con = context;
    }

    public int getCount() 
    {
        return mFaqArray.size();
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
            vi = inflater.inflate(R.layout.faq_row, null);
        
        JSONObject obj = mFaqArray.get(position);

        TextView	txtQuestion = (TextView)vi.findViewById(R.id.txtQuestion);
        TextView	txtAnswer	= (TextView)vi.findViewById(R.id.txtAnswer);
        
        try
        {
        	txtQuestion.setText(obj.getString("question"));
        	txtAnswer.setText(obj.getString("answer"));
        }
        catch (Exception e)
        {
        	
        }
        
        // Loaded from assets on every getView call, once per bound row.
        Typeface tf=Typeface.createFromAsset(con.getAssets(), "fflg.ttf");
		txtQuestion.setTypeface(tf);
		txtAnswer.setTypeface(tf);
                
        return vi;
    }
}
