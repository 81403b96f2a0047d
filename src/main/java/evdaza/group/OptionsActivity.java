/*
 * Lets the user pick two default quality choices and a keep-playing flag. The choices are kept
 * both in static fields on EvdazaActivity and in the private preferences file "EvdazaAppSettings".
 * Each widget change writes its value into the EvdazaActivity field, then SaveSettings copies all
 * three fields to the file at once, so the fields and the file stay in step. The listeners are
 * attached first and loadSettings runs last, reading stored values with defaults "0", "0" and "1"
 * and moving the widgets to match.
 */
package evdaza.group;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

public class OptionsActivity extends Activity {
	SharedPreferences settings;
	SharedPreferences.Editor prefEditor;
	Spinner Sp1,Sp2;
	CheckBox Chk1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options); 
        //Get shared setting
        settings = getSharedPreferences("EvdazaAppSettings",MODE_PRIVATE);
		prefEditor = settings.edit();
		
		//Set Object;
		Sp1 = (Spinner) findViewById(R.id.Spn1);
		ArrayAdapter<CharSequence> Adp1 = ArrayAdapter.createFromResource( this, R.array.SpnDl, android.R.layout.simple_spinner_item);
		Adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Sp1.setAdapter(Adp1);        
		Sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	// The selected item id is stored as a decimal string, so the third entry becomes
		    	// "2". loadSettings parses it back with Integer.parseInt and passes it to
		    	// setSelection, which works because an ArrayAdapter's item id equals its position.
		    	EvdazaActivity.PubDefDlQ = Long.toString(Sp1.getSelectedItemId());
		    	SaveSettings();
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		        // Do nothing.
		    }
		});
		
		Sp2 = (Spinner) findViewById(R.id.Spn2);
		ArrayAdapter<CharSequence> Adp2 = ArrayAdapter.createFromResource( this, R.array.SpnPlay, android.R.layout.simple_spinner_item);
		Adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Sp2.setAdapter(Adp2);        
		Sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	EvdazaActivity.PubDefPlQ = Long.toString(Sp2.getSelectedItemId());
		    	SaveSettings();
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		        // Do nothing.
		    }
		});
		
		Chk1 = (CheckBox) findViewById(R.id.Chk1);
		Chk1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The box maps to "1" or "0", the same strings loadSettings compares against when
				// restoring it.
				if (Chk1.isChecked())
					EvdazaActivity.PubKeepPlay = "1";
				else
					EvdazaActivity.PubKeepPlay = "0";
			    
				SaveSettings();
			}
		});
		
		// Restore preferences and Load Them
		loadSettings();		
    }
	
	private void SaveSettings()
	{
		prefEditor.putString("DefDlQ", EvdazaActivity.PubDefDlQ);
		prefEditor.putString("DefPlQ", EvdazaActivity.PubDefPlQ);
		prefEditor.putString("KeepPlay", EvdazaActivity.PubKeepPlay);
        // All three keys are rewritten on every change, even when only one widget moved, and
        // commit writes them before returning.
        prefEditor.commit();	
	}
	
	private void loadSettings()
	{
		EvdazaActivity.PubDefDlQ = settings.getString("DefDlQ", "0");
		EvdazaActivity.PubDefPlQ = settings.getString("DefPlQ", "0");
		EvdazaActivity.PubKeepPlay = settings.getString("KeepPlay", "1");
		
		Sp1.setSelection(Integer.parseInt(EvdazaActivity.PubDefDlQ));
		Sp2.setSelection(Integer.parseInt(EvdazaActivity.PubDefPlQ));
		
		if (EvdazaActivity.PubKeepPlay.equals("1"))
		{
			Chk1.setChecked(true);
		}
		else
		{
			Chk1.setChecked(false);
		}
	}
	
}
