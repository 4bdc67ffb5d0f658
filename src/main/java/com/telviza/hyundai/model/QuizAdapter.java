/*
 * Builds one list_row per QuizModel, showing title, question count and date. Unavailable quizzes
 * get a lock icon and an alternate background. Available quizzes whose id appears in the
 * comma-separated mIDs string get a completion icon. Each model must already be filled by
 * getQuizFromJson, since the row reads the size of its questions list.
 */
package com.telviza.hyundai.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telviza.hyundai.R;

import java.util.ArrayList;

public class QuizAdapter extends BaseAdapter 
{
    private static LayoutInflater inflater=null;
    public ArrayList<QuizModel> mQuizArray;
    private String mIDs;
    private Context con;
    public QuizAdapter(Context context, ArrayList<QuizModel> quiz, String ids) 
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mQuizArray = quiz;
        mIDs = ids;
        con = context;
    }

    public int getCount() 
    {
        return mQuizArray.size();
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
        // A new row is inflated every time and convertView is ignored, so lock and complete icons
        // set for one quiz never carry into another row.
        View vi=inflater.inflate(R.layout.list_row, null);
        QuizModel model = mQuizArray.get(position);
        

        ImageView	imgBack = (ImageView)vi.findViewById(R.id.imgQuizType);
        ImageView	icon = (ImageView)vi.findViewById(R.id.imageView2);
        // Only the string "0", with case ignored, marks a quiz locked; any other value is treated
        // as available.
        if(model.available.equalsIgnoreCase("0"))
        {
        	imgBack.setImageResource(R.drawable.quizback2);
        	icon.setImageResource(R.drawable.lock);
        }
        else
        {
        	// Commas on both sides make only whole ids match. With mIDs "3,17,", id 17 gives
        	// ",3,17," which contains ",17,", so it matches, while id 7 looks for ",7," and does
        	// not. Each id in mIDs must be followed by a comma, so "3,17" would miss 17.
        	if(("," + mIDs).contains("," + model.strId + ","))
        	{
        		icon.setImageResource(R.drawable.complete);
        	}
        }
        
        TextView	txtTitle = (TextView)vi.findViewById(R.id.textView1);
        txtTitle.setText(model.strTitle);
        
        TextView	txtCount = (TextView)vi.findViewById(R.id.lbquestions);
        txtCount.setText(String.format("%d questions", model.questions.size()));
        
        TextView	lbDate = (TextView)vi.findViewById(R.id.lbDate);
        lbDate.setText(model.date);
        
        // Only the title and the count get asset fonts; the date keeps the layout's font.
        Typeface tf=Typeface.createFromAsset(con.getAssets(), "fflg.ttf");
        Typeface tf1=Typeface.createFromAsset(con.getAssets(), "ffbd.ttf");
        
        txtTitle.setTypeface(tf1);
        txtCount.setTypeface(tf);
        
        return vi;
    }
}
