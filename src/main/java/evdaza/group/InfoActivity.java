/*
 * Shows the Info tab's about screen without a title bar, with a fixed description and the site
 * address from MusicsActivity.HOME_PAGE.
 */
package evdaza.group;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // requestWindowFeature must run before any content is set, which is why it comes ahead of
	    // setContentView; calling it later throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	    // Loads the bundled font from assets; this fails at runtime if the file is absent from
	    // assets/fonts.
	    Typeface newTF = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");

		TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
		tvDesc.setText(Html.fromHtml("\u0622\u064a\u0631\u0648\u0645\u0648\u0632\u064a\u06a9 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u06cc \u0627\u0633\u062a \u06a9\u0647 \u0646\u0642\u0634 \u06cc\u06a9 \u0633\u0627\u06cc\u062a \u0645\u0648\u0632\u06cc\u06a9 \u0631\u0627 \u0628\u0647 \u0637\u0648\u0631 \u06a9\u0627\u0645\u0644 \u0648 \u0628\u0627 \u0633\u0631\u0639\u062a \u0628\u06cc\u0634\u062a\u0631\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u06cc\u0641\u0627 \u0645\u06cc \u06a9\u0646\u062f. \u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0622\u06cc\u0631\u0648\u0645\u0648\u0632\u06cc\u06a9 \u0644\u06cc\u0633\u062a \u0622\u0647\u0646\u06af \u0647\u0627\u06cc \u0631\u0648\u0632 \u0631\u0627 \u062f\u0631 \u0633\u0631\u06cc\u0639 \u062a\u0631\u06cc\u0646 \u0632\u0645\u0627\u0646 \u0645\u0645\u06a9\u0646 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0631\u062f\u0647\u060c \u0628\u0627 \u0686\u0646\u062f\u06cc\u0646 \u06a9\u06cc\u0641\u06cc\u062a \u0645\u062a\u0641\u0627\u0648\u062a \u0622\u0646\u0644\u0627\u06cc\u0646 \u06af\u0648\u0634 \u06a9\u0646\u06cc\u062f \u0648 \u06cc\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0631\u0627\u06cc\u06af\u0627\u0646 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f.<br /><b>\u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0628\u0631\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0628\u06cc\u0634\u062a\u0631 \u0648 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06a9\u0627\u0646\u062a \u0648\u06cc\u0698\u0647 \u0628\u0631\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u06a9\u0627\u0644\u06a9\u0634\u0646 \u0647\u0627 \u0648 \u0622\u0644\u0628\u0648\u0645 \u0647\u0627\u06cc \u0646\u0627\u06cc\u0627\u0628\u060c \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0646\u0633\u062e\u0647 \u062a\u062d\u062a \u0648\u06cc\u0646\u062f\u0648\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0631\u0627 \u0627\u0632 \u0648\u0628\u0633\u0627\u06cc\u062a \u0631\u0633\u0645\u06cc \u0622\u06cc\u0631\u0648\u0645\u0648\u0632\u06cc\u06a9 \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f.</b>"));
		tvDesc.setTypeface(newTF);
		TextView tvWebsite = (TextView) findViewById(R.id.tvWebsite);
		// HOME_PAGE is read once, when this screen is created.
		tvWebsite.setText(" Website : " + MusicsActivity.HOME_PAGE);
	} 
}
