/*
 * Holds one quiz read from JSON, including its nested questions parsed through
 * QuestionModel.getQuestionFromJson.
 */
package com.telviza.hyundai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizModel 
{
	public	String					strId;
	public	String					strTitle;
	public	String					available; // 0 - not available, 1 -- available;
	public	String					date;
	public ArrayList<QuestionModel> questions;
	
	/**
	 * Replaces questions with a fresh list on each call. "date_added" is read before the questions
	 * are parsed. A malformed question throws JSONException partway through, leaving the questions
	 * parsed so far in the list. Every element of "questions" must be a JSON object for the cast.
	 */
	public	void getQuizFromJson(JSONObject json) throws JSONException
	{
		questions = new ArrayList<QuestionModel>();

		strId = json.getString("quiz_id");
		strTitle = json.getString("quiz_title");
		available = json.getString("available");
		
		JSONArray array = json.getJSONArray("questions");
		
		date = json.getString("date_added");
		
		for(int i=0;i<array.length();i++)
		{
			JSONObject object = (JSONObject)array.get(i);
				
			QuestionModel		question = new QuestionModel();
			question.getQuestionFromJson(object);
			
			questions.add(question);
		}
	}
	
	
}
