package com.telviza.hyundai.model;

public class Const 
{
	public static	String	WEB_API_URL = "http://dev.eventserver.example/api/api.php?";
	
}
