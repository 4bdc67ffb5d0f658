/*
 * Holds the web API base URL; callers append query parameters after its trailing question mark.
 */
package com.telviza.hyundai.model;

public class Const 
{
	public static	String	WEB_API_URL = "https://dev.eventserver.example/api/api.php?";
	
}
