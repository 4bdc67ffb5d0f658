/*
 * Blocking HTTP GET helpers built on Apache HttpClient; callers must run them off the main thread,
 * because Android rejects network calls there. Each call makes its own client, reads the whole
 * response body as text whatever the status code, and shuts the client's connection manager down
 * before returning.
 */
package com.telviza.hyundai.model;

import com.telviza.hyundai.HyundaiApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSONParser {
 
    // constructor
    public JSONParser() {
 
    }
    
    /**
     * Logs in by fetching url and storing the JSON "result" string in app.strUserid. Returns true
     * only when that store succeeds, and false on any network or parse exception.
     */
    public boolean LoginParse(HyundaiApplication app, String url)
    {
    	boolean		bSuccess = false;
    	
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String responseBody = EntityUtils.toString(httpEntity);
            
            // Parsing happens only when indexOf returns -1 or 0. For a body of {"result":"invalid
            // user"} it returns 11, so the method returns false and strUserid is left untouched.
            if(responseBody.indexOf("invalid user") <= 0)
            {
            	JSONObject jObject = new JSONObject(responseBody);
            	app.strUserid = jObject.getString("result");
	            
	            bSuccess = true;
            }
        } catch (Exception e) {
        }
        httpClient.getConnectionManager().shutdown();
 
        return bSuccess;        
    }
    /**
     * Returns the body parsed as a JSON object. It returns null if the request fails or the body
     * is not a JSON object; a top-level array also gives null.
     */
    public JSONObject getJSONFromUrl(String url) {
 
        StringBuilder	str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        JSONObject jObject = null;
 
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
     
            String retSrc = EntityUtils.toString(entity); 
               
              // parsing JSON
              jObject = new JSONObject(retSrc); //Convert String to JSON Object
        } catch (Exception e) {
           e.printStackTrace();
        }
        // Placed after the catch, so the connection manager is shut down on both success and
        // failure.
        client.getConnectionManager().shutdown();
        return jObject;
    }
}
