/*
 * Shows pages of covers, each an expandable group of tracks, fetched from COVERS_URL by page
 * number or from SEARCH_URL by a Base64-encoded search key. getCovers disables input and starts
 * doGetCovers on a new thread. That thread posts the request, parses the XML reply into
 * RawCoverRecord entries, splits each track list into TrackRecord objects, stores the result in
 * PubCovers and posts doSetUPList, which builds the list adapter on the UI thread. The page,
 * doSearch and searchKey fields are set on the UI thread before each fetch and read by the worker.
 * On creation, a running service is sent command 4 so the static button and seek bar show its
 * current state.
 */
package evdaza.group;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists covers page by page or by search. Each list is fetched by HTTP POST on a worker thread and
 * parsed from XML. Play, pause and seek are forwarded to EvdazaService. playerBtn, Sbar,
 * appIsPlaying and currentMusicLength are static so the service can update them.
 */
public class MusicsActivity extends Activity {


	private ImageButton nextBtn,prevBtn;
	private ImageButton refreshBtn;
	private ImageButton searchBtn;
	public static ImageButton playerBtn;
	
	private EditText searchEt;

	private ExpandableListView mExpandableListView;
	private TextView tvCurrentPage;
	/**
	 * Written by the fetch thread in fillCoverList and read by setUPList on the UI thread after
	 * doSetUPList is posted; volatile so the new array is seen there.
	 */
	private volatile CoverRecord[]  PubCovers ;
	
	
	
	 
	  private ImageView ImgLoading;
	  

	  /**
	   * No value is assigned in this class; COVERS_URL and SEARCH_URL are read by the fetch thread
	   * as the POST targets.
	   */
	  public  static String COVERS_URL = null;
	  public  static String SEARCH_URL = null;
	  public  static String DOWNLOADS_URL = null;
	  public  static String HOME_PAGE = null;
	  
	  /**
	   * 1-based page shown in the page viewer; the next and previous buttons keep it within
	   * 1..MAX_PAGES.
	   */
	  private  int CurrentPage;	 
	  /**
	   * Upper bound for the next button; while it is 0, as initialised here, next never advances
	   * past page 1.
	   */
	  public static int MAX_PAGES = 0;
	  public static Boolean OFFLINE_MODE;
	  /**
	   * Shared with EvdazaService: the play button flips it, the service's setPlayerButtonStatus
	   * rewrites it, and the service starts a prepared track only while it is true.
	   */
	  public static boolean appIsPlaying = false;
	  /**
	   * Track length in milliseconds, set by the service after prepare; the seek bar turns its
	   * percentage into a position with it.
	   */
	  public static int currentMusicLength = 0;
	 
	

	  /**
	   * Pieces of each group's info line; with views "1200" the line reads "Uploaded on " + date +
	   * " - 1200 Views".
	   */
	  private final String SENT_ON = "Uploaded on ";
	  private final String DASH = " - ";
	  private final String VIEWS = " Views";
	  /**
	   * Returned by httpPost when the request throws; doGetCovers compares the reply with it to
	   * tell a failed connection from a list to parse.
	   */
	  private final String ERROR = "ERR";
	  
	  private Handler handler = new Handler();
	  /**
	   * Failure text set by the fetch thread and shown by LoadFailedMessage on the UI thread.
	   */
	  private volatile String status  = null;
      /**
       * page, doSearch and searchKey are written on the UI thread before getCovers starts the
       * worker, which reads them to choose between a page fetch and a search.
       */
      private volatile String page = "1";
      private volatile boolean doSearch = false;
      private volatile String searchKey = "";
      public static SeekBar Sbar;
      
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musics);
		
		
		ImgLoading = (ImageView)findViewById(R.id.LoadingIMG);
	
		tvCurrentPage = (TextView)findViewById(R.id.tvCurrentPage);         
		searchEt   =  (EditText)findViewById(R.id.searchEt);     
		
		nextBtn = (ImageButton)findViewById(R.id.nextButton);
		nextBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
					
				// The counter is raised before the fetch, so a failed fetch still leaves the
				// viewer showing the new number.
				if(CurrentPage < MAX_PAGES){					
					// Disabling paging and refresh until setUPList or LoadFailedMessage re-enables
					// them keeps a second page fetch from starting meanwhile.
					buttonsStatus(1);
					CurrentPage++;
					doSearch = false;
					getCovers(CurrentPage+"");
				}				
			}
		});		
		prevBtn = (ImageButton)findViewById(R.id.prevButton);
		prevBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				// Page 1 is the lower limit.
				if(CurrentPage > 1){
					buttonsStatus(1);
					CurrentPage--;	
					doSearch = false;
					getCovers(CurrentPage+"");
				}				
			}
		});		
		refreshBtn = (ImageButton)findViewById(R.id.refreshButton);
		refreshBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				buttonsStatus(1);
				// Refresh always returns to page 1 and leaves search mode.
				CurrentPage = 1;
				doSearch = false;
				getCovers("1");
					
					
			}
		});		
		playerBtn = (ImageButton)findViewById(R.id.PlayerBtn);
		playerBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				// The button flips at once without waiting for the service; command 1 with no
				// value resumes the loaded track and command 2 pauses it.
				if(appIsPlaying){
					SendCommandToPlayerService("2");// pause command
		            playerBtn.setBackgroundResource(R.drawable.playbtn);
		            appIsPlaying = false;
				}
				else
				{
					SendCommandToPlayerService("1");// play command	
					playerBtn.setBackgroundResource(R.drawable.pausebtn);
					appIsPlaying = true;
				}
								
			}
		});	
		
		//SeekBar
		Sbar = (SeekBar)findViewById(R.id.SeekBar);
		// A maximum of 99 makes progress a percentage, matching the PlayingPercent and
		// LoadingPercent values the service writes into it.
		Sbar.setMax(99);
		Sbar.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View arg0, MotionEvent arg1) 
			{
				// Converts the percentage to milliseconds: a 240000 ms track at progress 50 gives
				// (240000 / 100) * 50 = 120000; the division runs first, so any remainder of
				// length / 100 is lost.
				int playPositionInMillisecconds = (currentMusicLength / 100) * Sbar.getProgress();
				// tell service to seek to selected position
				SendCommandToPlayerService("3"+playPositionInMillisecconds);
				
				// Returning false lets the SeekBar handle the touch itself, so its progress still
				// follows the finger; a seek command is sent for every touch event, not only on
				// release.
				return false;
			}
		});
		// Seek bar	
		
		searchBtn = (ImageButton)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				
				
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MusicsActivity.this.getCurrentFocus().getWindowToken(), 0);
					
						// Empty input only selects the field, one or two characters raise an
						// alert, and three or more start a search from page 1.
						if (searchEt.getText().length() == 0){
							searchEt.setSelected(true);							
						}
						else if (searchEt.getText().length() < 3){
						    showAlert("Please enter at least 3 characters");
						}
						else if (searchEt.getText().length() >= 3){						        
							
							doSearch = true;
							searchKey = searchEt.getText().toString();
							getCovers("1");
								
						}
													
			}
		});		
		
		// The first load is always page 1 in list mode.
		CurrentPage = 1;
		doSearch = false;
	    getCovers("1");
	    
	    
	    // Command 4 makes the service post its button state and playing progress, restoring the
	    // static views that this instance has just assigned.
	    if(isMyServiceRunning() == true){// service is running so we can configure our activty components	    	
	        
	    	Intent intent = new Intent(this,EvdazaService.class);				
			intent.putExtra(EvdazaService.USER_COMMAND, "4");// update player status						
			startService(intent);		
	    }
	   	    
	}
	private void showAlert(String AlertString)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		             alertDialog.cancel();
		        }
		    });

		alertDialog.setMessage(AlertString);
		alertDialog.show();
		
	}
	
	
	
	
	
	/**
	 * 1 disables paging and refresh and 0 enables them; any other value changes nothing.
	 */
	private void buttonsStatus(int dis)
	{			
		if(dis == 1){
			nextBtn.setEnabled(false);
			prevBtn.setEnabled(false);
			refreshBtn.setEnabled(false);
		}
		else if(dis == 0)
		{
			nextBtn.setEnabled(true);
			prevBtn.setEnabled(true);
			refreshBtn.setEnabled(true);
		}
	}
	private void updatePageViewer()
	{		
		// Shows the position as "current/max", e.g. "3/12".
		tvCurrentPage.setText(CurrentPage+"/"+MAX_PAGES);
	}
	
	/**
	 * Touches views, so it runs on the UI thread; each call starts a new worker thread, and the
	 * loading image and disabled search input stay until setUPList, LoadFailedMessage or
	 * NotFoundMessage restores them.
	 */
	private void getCovers(String Page) 
	{
		EvdazaActivity.tvStatus.setText("Please wait");		
		ImgLoading.setVisibility(View.VISIBLE);
		searchBtn.setEnabled(false);
		searchEt.setEnabled(false);
		page = Page;		
		new Thread(doGetCovers,"IromusicgetCoversThread").start();
	}
	
		
	private Runnable doGetCovers = new Runnable(){

		@Override
		public void run() 
		{		
			String HttpRespond = "";
			String FormattedGroupInfoString = "";
			
			// doSearch chooses the request: the page number to COVERS_URL or the encoded key to
			// SEARCH_URL.
			if(!doSearch){
				
				HttpRespond = fetchCovers(page);
					
			}
			else
			{
				
				HttpRespond = searchCovers(searchKey);
					
				// A reply equal to "[NOTFOUND]" skips parsing and is reported through
				// NotFoundMessage.
				if(HttpRespond.equals("[NOTFOUND]"))
				{
					handler.post(NotFoundMessage);
					return;
				}
			}
			//parse respond
			FormattedGroupInfoString = HttpRespond.replace("&", " and ");
			FormattedGroupInfoString = FormattedGroupInfoString.replace(" & ", " and ");
			// httpPost returns ERR when the request fails; the status line then says so.
			if(!FormattedGroupInfoString.equals(ERROR)){
				
				 try{
				        XMLParser parser = new XMLParser();				        
				        Document doc = parser.getDomElement(FormattedGroupInfoString);				        				        
				        NodeList nl = doc.getElementsByTagName("cover");
				        
				        // Sized for every cover element; n counts those kept and Arrays.copyOf
				        // trims the rest, so 5 elements with one lacking a name give 4 records.
				        RawCoverRecord[] Cr = new RawCoverRecord[nl.getLength()];
				        int n = 0;
				          
						for (int i = 0; i < nl.getLength(); i++) 
						{
							
							
						   Element e = (Element)nl.item(i);
						   String type = parser.getValue(e,"type");
						   String premium = parser.getValue(e,"premium");
						   String name = parser.getValue(e,"name");
						   String singer = parser.getValue(e,"singer");
						   String date = parser.getValue(e,"date");
						   String views = parser.getValue(e,"views");
						   String tracks = parser.getValue(e,"tracks");
						   String minq = parser.getValue(e,"minq");
						   String maxq = parser.getValue(e,"maxq");
						   // A cover whose type, name or singer value is empty is dropped.
						   if(!type.equals("") && !name.equals("") && !singer.equals(""))
						   {
						     Cr[n++] = new RawCoverRecord(type,premium,name,singer,date,views,tracks,minq,maxq);
						   }
						}						
						fillCoverList(Arrays.copyOf(Cr, n));
				 		
				 }
				 catch (Exception e) {
					 // Any failure while parsing or building the list, including a reply that is
					 // not XML, is reported as "Server not found".
					 status = "Server not found";
					 handler.post(LoadFailedMessage);
					 return;
				 }
				            				        
			}
			else
			{
				status = "Cannot connect to server";
				handler.post(LoadFailedMessage);
			}
		}
		// Runs on the worker thread and only builds arrays; the views are touched later by
		// setUPList through doSetUPList.
		private void fillCoverList(RawCoverRecord [] cr)
		{	
			
			
			CoverRecord [] covers = new CoverRecord[cr.length];
			
			for(int i=0;i<cr.length;i++){
				// tracks come as "name*url" entries separated by ':'
				String [] Trs = cr[i].tracks.split(":");
				// Sized for all entries; n and Arrays.copyOf keep only those with a "*", so
				// "A*u1:B*u2" gives two tracks, (A, u1) and (B, u2).
				TrackRecord [] tracks = new TrackRecord[Trs.length];
				int n = 0;
				for(int j=0;j<Trs.length;j++){
					
					String Tmp = Trs[j];
					// Splits at the first "*": "A*x*y" gives name "A" and link "x*y".
					int idx = Tmp.indexOf("*");
					// An entry without "*", as an empty track list gives, has no link and is left out.
					if(idx < 0) continue;
					String trackName = Tmp.substring(0,idx);
					String trackUrl = Tmp.substring(idx+1,Tmp.length());
					
					tracks[n++] = new TrackRecord(trackName,trackUrl);
				}				
				covers[i] = new CoverRecord(
						cr[i].latinName,cr[i].latinSinger,cr[i].type,cr[i].premium,cr[i].date,
						cr[i].views,Arrays.copyOf(tracks, n),cr[i].minq,cr[i].maxq);
			}
			
			// Assigned before doSetUPList is posted, so setUPList reads this list on the UI
			// thread.
			PubCovers = covers;
			handler.post(doSetUPList);
		}
		
		private String fetchCovers(String pagePos)
		{
			return httpPost(COVERS_URL,"page",pagePos);	
		}		
		
		
		private String searchCovers(String SearchKey)
		{
			// On an encoding failure the empty string is returned, not ERROR.
			String Res = "";
		    try {
				// The key goes through Encoder first, so the server receives Base64 text, not the
				// raw words.
				Res = httpPost(SEARCH_URL,"wordSrc",Encoder(SearchKey));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return Res;
		}	
		
		// Sends one form field as a URL-encoded POST and returns the body text, or ERROR when the
		// protocol or I/O step throws; in both cases the connection manager is shut down
		// afterwards.
		private String httpPost(String Url,String paramName,String paramValue)
		{
			HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(Url);
		    String s = ERROR;
		    try {
		        // Add your data
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		        nameValuePairs.add(new BasicNameValuePair(paramName, paramValue));
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        // Execute HTTP Post Request
		        HttpResponse response = httpclient.execute(httppost);
		        s = EntityUtils.toString(response.getEntity());				 
		    } catch (ClientProtocolException e) {}
		    catch (IOException e) {}	 
		    httpclient.getConnectionManager().shutdown();
		    return s;
		}		
			
	};
	private Runnable doSetUPList = new Runnable(){
		@Override
		public void run() {
			// set up list
			setUPList();
		}
		
	};
	/**
	 * Restores the inputs that getCovers and buttonsStatus(1) disabled and leaves the previous
	 * list in place.
	 */
	private Runnable LoadFailedMessage = new Runnable(){
		
		@Override
		public void run() {
			EvdazaActivity.tvStatus.setText(status);
			ImgLoading.setVisibility(View.INVISIBLE);//hide loading image
			searchBtn.setEnabled(true);
			searchEt.setEnabled(true);
			updatePageViewer();
			buttonsStatus(0);
		}
		
	};
	/**
	 * Keeps the current list and re-enables the search input; the paging buttons are left as they
	 * were.
	 */
	private Runnable NotFoundMessage = new Runnable(){
		
		@Override
		public void run() {			
			
			showAlert("Sorry, no results found for : "+searchKey);
			ImgLoading.setVisibility(View.INVISIBLE);//hide loading image
			searchBtn.setEnabled(true);
			searchEt.setEnabled(true);
			searchEt.setSelected(true);
		}
		
		};
	/**
	 * Rebuilds the adapter on every load: one GroupEntity per cover, with one child per track
	 * numbered from 1, e.g. "1 . Intro".
	 */
	private void setUPList()
	{
		 
		 
		List<GroupEntity> mGroupCollection = new ArrayList<GroupEntity>();
		for(int i=0;i<PubCovers.length;i++)
		{
			GroupEntity ge = new GroupEntity();
			ge.TYPE = PubCovers[i].type;
			ge.Premium = PubCovers[i].premium;
			ge.MinQ = PubCovers[i].minq;
			ge.MaxQ = PubCovers[i].maxq;
			ge.latinName = PubCovers[i].latinName;
			ge.latinSinger = PubCovers[i].latinSinger;
			ge.info = SENT_ON+PubCovers[i].date+DASH+PubCovers[i].views+VIEWS;
			
			for(int j=0;j<PubCovers[i].tracks.length;j++)
			{				
				GroupEntity.GroupItemEntity gi = ge.new GroupItemEntity();
				gi.latinName = (j+1)+" . "+PubCovers[i].tracks[j].latinName;
				gi.Url = PubCovers[i].tracks[j].Url;
				ge.GroupItemCollection.add(gi);
			}
			mGroupCollection.add(ge);
			
			
		}
		mExpandableListView = (ExpandableListView) findViewById(R.id.ExLv);
		// A new adapter replaces the old one, so expanded groups collapse on each load.
		ExpandableListAdapter adapter = new ExpandableListAdapter(MusicsActivity.this, mExpandableListView, mGroupCollection);
		mExpandableListView.setAdapter(adapter);
	   
		ImgLoading.setVisibility(View.INVISIBLE);//hide loading image
		searchBtn.setEnabled(true);
		searchEt.setEnabled(true);
		LayoutAnimationController controller 
		= AnimationUtils.loadLayoutAnimation(this, R.drawable.list_layout_controller);
		// The animation plays when the list next lays out its rows.
		mExpandableListView.setLayoutAnimation(controller);
		
		updatePageViewer();
		buttonsStatus(0);
		
		// In search mode this still shows CurrentPage, which the search itself does not change.
		EvdazaActivity.tvStatus.setText("Page "+CurrentPage);
		EvdazaActivity.tvStatus.setSelected(true);
	}
	

	/**
	 * Plain holder built by fillCoverList; tracks comes from Arrays.copyOf there, so it is never
	 * null, though it may be empty.
	 */
	public static class CoverRecord
	{
	  public String latinName;
	  public String latinSinger;
	  public String date;
	  public String type;
	  public String premium;
	  public String views;
	  public String minq;
	  public String maxq;
	  public TrackRecord[] tracks;
	  
	  public CoverRecord(String latinname,String latinsinger,String type,String premium,String date,String views,TrackRecord[] tracks,String MinQ,String MaxQ)
	  {
		  latinName = latinname;
		  latinSinger = latinsinger;
		  this.type = type;
		  this.premium = premium;
		  this.date = date;
		  this.views = views;
		  this.tracks = tracks;
		  minq = MinQ;
		  maxq = MaxQ;
		  
	  }
	}
	public static class TrackRecord
	{
	  public String latinName;
	  public String Url;
	  
	  public TrackRecord(String latinname,String Url)
	  {
		  latinName = latinname;
		  this.Url = Url;		 
	  }
	}
	
	/**
	 * The command string is a type digit followed by its value, e.g. "3120000" seeks to 120000 ms;
	 * startService passes it to onStartCommand, creating the service first if needed.
	 */
	public void SendCommandToPlayerService(String cmd)
	{
		Intent intent = new Intent(this,EvdazaService.class);				
		intent.putExtra(EvdazaService.USER_COMMAND, cmd);				
	    startService(intent);		
	}
	
/**
 * Matches the fully qualified class name as a literal, so moving or renaming EvdazaService
 * requires changing this string too.
 */
private boolean isMyServiceRunning() 
{
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("evdaza.group.EvdazaService".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
}
public String Encoder(String text) throws UnsupportedEncodingException
{
	byte[] data = text.getBytes("UTF-8");
	// Base64.DEFAULT adds a trailing newline, so "abc" encodes to "YWJj" followed by a newline,
	// and that newline is sent with the key.
	return Base64.encodeToString(data, Base64.DEFAULT);
}
}
