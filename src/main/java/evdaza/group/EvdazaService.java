package evdaza.group;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

/**
 * Plays one track at a time through a single MediaPlayer. Commands arrive as a string extra whose
 * first character is the type and the rest is the value. Player state is pushed to static views of
 * MusicsActivity and EvdazaActivity through handler posts.
 */
public class EvdazaService extends Service {


 public volatile MediaPlayer  mp;
 public static final String USER_COMMAND = "USER_COMMAND";
 private volatile String  MusicLink = null;
 private volatile String  MusiclatinName = null;
 private volatile String  MusiclatinSinger = null;
 private volatile String  MusicsActivityStatus = null;
 private volatile boolean Paused,PlayingFinished;
 
 private volatile int LoadingPercent = 0;
 private volatile int PlayingPercent = 0;
 private volatile int MusicDuration = 0;
 
 private Handler handler = new Handler();
 private volatile boolean MusicStoppedbyUser = false;
  
@Override
public void onStart(Intent intent, int startid) {
	
	
}
/**
 * Command types: 1 plays (a value loads a new track, no value resumes), 2 pauses, 3 seeks to a
 * position in milliseconds, 4 refreshes the UI, 5 stops. Returns START_NOT_STICKY once a command is
 * handled and START_STICKY_COMPATIBILITY for an empty one.
 */
@Override
public int onStartCommand(Intent intent, int flags, int startId) 
{ 
	int Result = START_STICKY_COMPATIBILITY;
	// this "cmd" has a format like this : [command type][command value]
	// for example if user pressed play button,then a 1 will be sent to our service
	// but if user chose a music from music list ,then a 1 + Url will be sent to the service
			
	String ReceivedCommandFromUser = intent.getStringExtra(USER_COMMAND);
	
	// An empty command changes nothing and returns START_STICKY_COMPATIBILITY.
	if(!ReceivedCommandFromUser.equals("")){
		
		String CmdType  = ReceivedCommandFromUser.substring(0, 1);// command type
		String CmdValue = ReceivedCommandFromUser.substring(1, ReceivedCommandFromUser.length());// command value
		
		if(CmdType.equals("1")){

			Paused = false;
			if(!CmdValue.equals("")){
				MusicStoppedbyUser = false;
				PlayingFinished = false;
				LoadingPercent = 0;
				PlayingPercent = 0;
				MusicDuration = 0;
				//(url + ">" + latinName + ">" + latinSinger)
				String [] sp = CmdValue.split(">");
				MusicLink = sp[0];
				MusiclatinName = sp[1];
				MusiclatinSinger = sp[2];
				MusicsActivityStatus = "Buffering...";
				handler.post(updateMusicsActivityStatus);
				// prepare() blocks while the stream opens, so loading runs on its own thread. doPlay is
				// synchronized, so a track chosen meanwhile loads after the one before it.
				new Thread(doPlay,"EvdazaServerWorkerThreadPlayer").start();
			}
			else
			{
				if(mp.isPlaying() == false){
					mp.start();
				}
			}

		}
		else if(CmdType.equals("2")){
			
			if(mp.isPlaying()){
				mp.pause();
			    Paused = true;
			}
			
		}
		else if(CmdType.equals("5"))
		{
			try{
				mp.reset();
			    mp.stop();
				PlayingFinished = true;
				LoadingPercent = 0;
				PlayingPercent = 0;
				MusicDuration = 0;
				MusicStoppedbyUser = true;
				// The seek bar refreshes after 100 ms and the status text after 500 ms, once the
				// fields above are reset.
				handler.postDelayed(UpdateSeekBar, 100);
				MusicsActivityStatus = "Stopped";
				handler.postDelayed(updateMusicsActivityStatus, 500);
			}catch(Exception err){}				
		}
		else if(CmdType.equals("3"))
		{
			if(MusicDuration > 0){
				// For example, 60000 ms in a 240000 ms track gives 25 percent. With 22 percent
				// buffered, 25 < 27 allows the seek.
				int SeekedPercent = (int)(((float)Integer.parseInt(CmdValue)/MusicDuration)*100);
				// only seek within the part that is already buffered
				if(SeekedPercent < LoadingPercent + 5 && LoadingPercent > 0){
					mp.seekTo(Integer.parseInt(CmdValue));
				}
			}
		}
		else if(CmdType.equals("4"))
		{
			handler.post(setPlayerButtonStatus);
			handler.post(updatePrimaryProgressOnly);
		}
		Result = START_NOT_STICKY;
	}
	return  Result;
}
@Override
public IBinder onBind(Intent intent) {
return null;
}
@Override
public void onCreate() 
{
	mp = new MediaPlayer();
	AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
	int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	mp.setVolume(maxVolume, maxVolume);
}



@Override
public void onDestroy() 
{
	mp.reset();
}

private Runnable doPlay = new Runnable(){

	@Override
	public synchronized void run() 
	{
		  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			   public void onCompletion(MediaPlayer arg0) 
			   {                
				   PlayingFinished = true;
				   handler.post(setPlayerButtonStatus);
			   }
			  }); 
		  
		  mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			  
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) 
			{  
				
				 LoadingPercent = percent;
				
				 if(mp.isPlaying() == true){
					 
					 // For example, position 60000 in a 240000 ms track gives 25.
					 PlayingPercent = (int)((((float)(mp.getCurrentPosition())/MusicDuration))*100f);					 
					 MusicsActivityStatus = "Playing "+MusiclatinSinger+" - "+MusiclatinName;
					 
					 handler.postDelayed(updateMusicsActivityStatus, 500);					 
				 }
				 
				  // Runs on every buffering update, even while paused, so the buffered part keeps
				  // advancing.
				  handler.postDelayed(UpdateSeekBar, 100);   
				
			}
		});
		  
		  try{			  
			mp.reset();
			mp.setDataSource(MusicLink);
			mp.prepare();	        
			// Shared so the activity's seek bar can turn a percentage into milliseconds.
			MusicDuration = mp.getDuration();
			MusicsActivity.currentMusicLength = MusicDuration;
			// Otherwise the track stays prepared and waits for a "1" with no value.
			if(MusicsActivity.appIsPlaying == true)
			{
				mp.start();
			}
	    
		  }catch(Exception err){	err.printStackTrace();
			PlayingFinished = true;
			MusicsActivityStatus = "Cannot play this track";
			handler.post(updateMusicsActivityStatus);
			handler.post(setPlayerButtonStatus);
		  }
	}
};

private Runnable UpdateSeekBar = new Runnable(){
	
	@Override
	public void run(){
	
		MusicsActivity.Sbar.setSecondaryProgress(LoadingPercent);
		// Primary progress is set only while playing, or after a user stop so the bar falls back
		// to 0.
		if(mp.isPlaying() || MusicStoppedbyUser == true)
		{
			MusicsActivity.Sbar.setProgress(PlayingPercent);
		}
	}
};

private Runnable updatePrimaryProgressOnly = new Runnable(){
	
	@Override
	public void run(){
		
		MusicsActivity.Sbar.setProgress(PlayingPercent);
	}
	
};

private Runnable setPlayerButtonStatus = new Runnable(){
	
	@Override
	public void run() 
	{
		// The pause button is shown only while the track is neither finished nor paused.
		if(PlayingFinished == false && Paused == false){
			
			  MusicsActivity.appIsPlaying = true;			  
			  MusicsActivity.playerBtn.setBackgroundResource(R.drawable.pausebtn);
		}
		else
		{
			  MusicsActivity.appIsPlaying = false;
			  MusicsActivity.playerBtn.setBackgroundResource(R.drawable.playbtn);	 
		}
		
	}
	
};

private Runnable updateMusicsActivityStatus = new Runnable(){
	
	@Override
	public void run() 
	{
		// The text is set only when it differs from what is shown.
		if(!MusicsActivityStatus.equals(EvdazaActivity.tvStatus.getText().toString())){
			EvdazaActivity.tvStatus.setText(MusicsActivityStatus);
		}
	}
};

}
