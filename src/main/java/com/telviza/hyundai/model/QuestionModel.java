/*
 * Holds one quiz question read from a JSON object: id, text, correct answer, owning quiz id and
 * the answer strings in order.
 */
package com.telviza.hyundai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionModel 
{
	public	String					id;
	public	String					question;
	public	String					correctAnswer;
	public	String					quiz_id;
	public ArrayList<String> 		answers;
	
	/**
	 * Starts a fresh answers list on each call. A missing key throws JSONException and leaves the
	 * fields read before it already set.
	 */
	public	void getQuestionFromJson(JSONObject json) throws JSONException
	{
		answers = new ArrayList<String>();

		id 				= json.getString("id");
		question 		= json.getString("question");
		correctAnswer 	= json.getString("correct_answer");
		quiz_id 		= json.getString("quiz_id");
		
		JSONArray array = json.getJSONArray("answers");
		
		for(int i=0;i<array.length();i++)
		{
			answers.add(array.getString(i));
		}
	}
	
	
}
