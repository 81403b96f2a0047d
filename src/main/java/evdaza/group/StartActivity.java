/*
 * Shows a splash screen while a background thread fetches the app's server settings, then hands
 * them on to the main screen. onCreate decodes the server address and request password, then
 * starts the worker thread running startApplication. That thread POSTs the password, parses the
 * XML reply into volatile fields, and posts either updateGUI with status text or startEvdaza on
 * success to the main-thread handler. startEvdazaActivity then either offers an update or copies
 * the settings into static fields of MusicsActivity before opening EvdazaActivity and finishing
 * this screen.
 */
package evdaza.group;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StartActivity extends Activity {
	ImageView MyImageView;
	ProgressBar marker_progress;
	private Thread workerThread;
	Button StopBtn;
	/**
	 * Starts empty and is filled in onCreate before the worker thread starts; if decoding throws,
	 * it stays empty.
	 */
	private String SERVER_URL  = "";
	private String settingsPASSWORD = "";
	private TextView tv;
	/**
	 * Sentinel returned by httpPost on failure; a server reply whose body is exactly "ERR" is
	 * treated the same as a network failure.
	 */
	private final String ERROR = "ERR";
	private Handler handler = new Handler();
	/**
	 * These fields are written by the worker thread and read by Runnables posted to the main
	 * thread, so they are volatile to make the writes visible there.
	 */
	private volatile String status = null;
	private volatile boolean done = false;
	private volatile boolean failed = false;
	private volatile String LAST_VERSION = null;
	private volatile String UPDATE_LINK = null;
	private volatile String COVERS_URL = null;
	private volatile String SEARCH_URL = null;
	private volatile String DOWNLOADS_URL = null;
	private volatile String HOME_PAGE = null;
	private volatile int MAX_PAGES = 0;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        
        try {
			// Both values are held encoded and turned back into text by Decoder before the worker
			// thread that reads them is started.
			this.SERVER_URL = Decoder("aHR0cDovL2lybX[$]yb2plY3QuaW4vcGxhdGZvcm1zL21vYmlsZS9hbmRyb2lkLzEuMC9zZXR0aW5ncy5waH[4]=");
			this.settingsPASSWORD = Decoder("UEtXRUZKMzRXRUZPRTQ1SVJNREZ[$]TkRST0lEMjNG"); 
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        // A setting on this machine (the system property evdaza.server) replaces the server address.
        this.SERVER_URL = System.getProperty("evdaza.server", this.SERVER_URL);
      
        
        tv = (TextView) findViewById(R.id.Tv1);

        MyImageView =(ImageView)findViewById(R.id.Img1);  
        
        // This progress bar
        marker_progress =(ProgressBar)findViewById(R.id.marker_progress);
        
        
        //  Start loading the server settings
        workerThread = new Thread(null, startApplication, "evdazaWorkerThread");
        // Results reach the UI only through handler posts, so the views found above must already
        // be assigned before the thread starts.
        workerThread.start();
        
        
        StopBtn =(Button)findViewById(R.id.StopBtn);
        // Hidden by default and shown only when EvdazaService is already running, so the button
        // appears just when there is playback to stop.
        StopBtn.setVisibility(View.INVISIBLE);

        // if Evdaza is playing show the stop button
        if (isMyServiceRunning())
        {
        	StopBtn.setVisibility(View.VISIBLE);
        }

        StopBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) 
            {
            	StopBtn.setEnabled(false);
            	stopPlayerService();  
            	finish();
            }
		});
    }
	
	public String Decoder( String encoded) throws UnsupportedEncodingException {
		// Two tokens are swapped back to Base64 letters before decoding: "[4]" becomes "A" and
		// "[$]" becomes "B", so "x[4]" is decoded as "xA". The resulting bytes are read as UTF-8.
		encoded = encoded.replace("[4]", "A").replace("[$]", "B");
		byte[] data;
		
		data = Base64.decode(encoded, Base64.DEFAULT);

		String text = new String(data, "UTF-8");
		
		return text;
	}
	
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for up to Integer.MAX_VALUE entries so that no running service is cut off, and
	    // matches by full class name.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (EvdazaService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	private void stopPlayerService()
	{
		Intent playerService = new Intent(this, EvdazaService.class);        	            	
		stopService(playerService);
	}
	
	private Runnable startApplication = new Runnable() {
	      public void run() {
				status =  "Connecting to server...";
				handler.post(updateGUI);
				
				try {
					Thread.sleep(0);
		        } catch (InterruptedException e) {
		        }
		        // Runs on the worker thread, which is why the blocking network call can happen
		        // here.
		        String SettingsDataStream = getSettings();
	        	
		        if (!SettingsDataStream.equals(ERROR))
		        {
			        // Parse the server settings
		        	try {
		        		parseSettings(SettingsDataStream);
		        	}catch (Exception e)
		        	{	        		
		        		failed = true;
		            	status =  "Server not found \n Please try agian later";
		            	handler.post(updateGUI);
		            	// Failed
		            	return;
		        	}
		            	
		            if (!failed)
		            {
		            	handler.post(startEvdaza);
		            }
		        }
		        else
		        {
		        	// Network failed 
		        	failed = true;
	            	status =  "Cannot connect to server \n Please check your connection";
	            	handler.post(updateGUI);	            
		        }
	      }
	 	      
	      // Main method Inside the start application thread
	      private String getSettings()
		  {
	    	  // The password is sent as a single form field named pw.
	    	  return httpPost(SERVER_URL, "pw", settingsPASSWORD);
		  }
	      
		  private void parseSettings(String SettingsDataStream)  throws ParserConfigurationException, SAXException, IOException 
		  {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Do not resolve DTDs or external entities from the server response
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(new StringReader(SettingsDataStream)));
				doc.getDocumentElement().normalize();
				// Only the first SETTINGS element is read. Its child nodes are matched by name,
				// ignoring case, and unknown names and whitespace text nodes fall through every
				// branch.
				Node node = doc.getElementsByTagName("SETTINGS").item(0);
				for (int i =0; i < node.getChildNodes().getLength(); i++ )
				{	
					Node temp = node.getChildNodes().item(i);				
					// Only spaces are stripped, so " 12 " becomes "12" before parseInt, while tabs
					// and newlines are kept.
					String Value =temp.getTextContent().replace(" ", "");
					if(temp.getNodeName().equalsIgnoreCase("LAST_VERSION")) 
					{
						LAST_VERSION = Value;
					}else if(temp.getNodeName().equalsIgnoreCase("COVERS_URL")){
						COVERS_URL = Value;
					}else if(temp.getNodeName().equalsIgnoreCase("SEARCH_URL")){
						SEARCH_URL = Value;
					}else if(temp.getNodeName().equalsIgnoreCase("DOWNLOADS_URL")){
						DOWNLOADS_URL = Value;
					}else if(temp.getNodeName().equalsIgnoreCase("HOME_PAGE")){
						HOME_PAGE = Value;
					}else if(temp.getNodeName().equalsIgnoreCase("MAX_PAGES")){
						MAX_PAGES = Integer.parseInt(Value);
					}else if(temp.getNodeName().equalsIgnoreCase("UPDATE_LINK")){
						UPDATE_LINK = Value;
					}
				}

		  }
			
		  private String httpPost(String Url, String paramName, String paramValue)
		  {
			    HttpClient httpclient = new DefaultHttpClient();
			    HttpPost httppost = new HttpPost(Url);
			    // Starts as ERROR so that any caught exception leaves the sentinel as the result.
			    String s = ERROR;
			    try {
			        // Add your data
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			        nameValuePairs.add(new BasicNameValuePair(paramName, paramValue));
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			        // Execute HTTP Post Request
			        HttpResponse response = httpclient.execute(httppost);
			        // Read response content 
				    s = EntityUtils.toString(response.getEntity());
			        
			    } catch (ClientProtocolException e) {
			        // Invalid HTTP response
			    } catch (IOException e) {
			        // Cannot connect
			    }
			    // Reached on both the success path and the caught-exception paths, so the
			    // connection manager is shut down either way.
			    httpclient.getConnectionManager().shutdown();
			    return s;
		  }
	};

	private Runnable updateGUI = new Runnable() {
	      public void run() {
	    	if (failed)
	    	{
	    		MyImageView.setBackgroundResource(R.drawable.failed);
	    		marker_progress.setVisibility(View.INVISIBLE);
		    }
	        tv.setText(status);
          } 	  	     
	 };
	 
	 private Runnable startEvdaza = new Runnable() {
	      public void run() {
	    	startEvdazaActivity();
	      }
	 };
	
	 private void startEvdazaActivity(){
		 // Any version string other than exactly "1.0" brings up the update prompt, which cannot
		 // be cancelled without choosing a button.
		 if (!LAST_VERSION.equals("1.0"))
		 {
			 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			         switch (which){
			         case DialogInterface.BUTTON_POSITIVE:
			             showUpdatePage();
			             break;

			         case DialogInterface.BUTTON_NEGATIVE:
			             openEvdazaActivity();
			             break;
			         }
			     }
			 };
	


			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setCancelable(false);							
			 builder.setMessage("A new version of Evdaza is available. Do you want to update now?").setPositiveButton("Yes", dialogClickListener)
					 								 .setNegativeButton("No", dialogClickListener).show();
		 }
		 else
		 {
			 openEvdazaActivity();
		 }		 
	 }
	 
	 private void openEvdazaActivity(){		 
		//Send website links
		MusicsActivity.COVERS_URL = this.COVERS_URL;
		MusicsActivity.SEARCH_URL = this.SEARCH_URL;
		MusicsActivity.DOWNLOADS_URL = this.DOWNLOADS_URL;
		MusicsActivity.MAX_PAGES = this.MAX_PAGES;
		MusicsActivity.HOME_PAGE = this.HOME_PAGE;
		Intent intn = new Intent(this, EvdazaActivity.class);
    	startActivity(intn);
    	finish();
		// Called right after finish so that the fade replaces the default transition for this
		// switch.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	 }
	 
	 private void showUpdatePage(){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(UPDATE_LINK));
		startActivity(i);
		// The splash is finished so that it is not left behind the browser opened for the update
		// link.
		finish();
	 }
	 
}
