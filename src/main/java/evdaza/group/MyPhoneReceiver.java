/*
 * Pauses and resumes playback around phone calls. On each phone-state broadcast it reads the call
 * state from the extras. While MusicsActivity.appIsPlaying is set, it sends EvdazaService a start
 * command carrying "2" when a call rings or is answered, and "1" when the line goes idle.
 */
package evdaza.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class MyPhoneReceiver extends BroadcastReceiver { 
	@Override
	public void onReceive(Context context, Intent intent) {   
		 Bundle bundle = intent.getExtras(); 
	     if(bundle != null) { 
	         String state = bundle.getString(TelephonyManager.EXTRA_STATE); 
	         if((state.equals(TelephonyManager.EXTRA_STATE_RINGING)) ||(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))) // Call come
	         {   
	             if (MusicsActivity.appIsPlaying)
	             {
	            	    // stop the music from player if there is a call.
		        	 	Intent playerService = new Intent(context, EvdazaService.class);
	   	            	// The command travels as a string extra under EvdazaService.USER_COMMAND,
	   	            	// and the service decides what each value does.
	   	            	playerService.putExtra(EvdazaService.USER_COMMAND, "2");
	   	            	context.startService(playerService);
		         }
	          }  
	          // This is a separate if rather than an else, so a state matching none of the three
	          // constants sends nothing.
	          if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)) //No call
	          {  
	        	  if (MusicsActivity.appIsPlaying)
	              {
	        		   // start the music from player if the call is end
		        	 	Intent playerService = new Intent(context, EvdazaService.class);
	   	            	playerService.putExtra(EvdazaService.USER_COMMAND, "1");
	   	            	context.startService(playerService);
		         }
	          }
	     }     
	}
}
