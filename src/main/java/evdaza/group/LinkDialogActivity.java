/*
 * Shows a dialog-style screen without a title bar whose text field is filled, on creation, with
 * the link held in ExpandableListAdapter.DialogLink.
 */
package evdaza.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

public class LinkDialogActivity  extends Activity {


	EditText Et1;
	
@Override
public void onCreate(Bundle savedInstanceState) 
{
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.linkdialog);
	Et1 = (EditText) findViewById(R.id.Et1);
	Et1.setText(ExpandableListAdapter.DialogLink);	
}
}
