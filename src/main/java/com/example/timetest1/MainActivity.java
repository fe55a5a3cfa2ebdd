/*
 * Shows the time that SystemTime reports. onCreate sets the layout, then calls getServerTime, and
 * the listener logs the returned long and writes it into the text1 view.
 */
package com.example.timetest1;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import com.calberio.texastv.R;
import com.thtf.aios.SSO.SystemTime;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bfqrcode);

		// The view must exist in activity_bfqrcode under android.R.id.text1, or the callback's
		// setText would hit null.
		final TextView textView=(TextView) this.findViewById(android.R.id.text1);
		SystemTime systemTime=new SystemTime(MainActivity.this);
		
		systemTime.getServerTime(new SystemTime.AsynTaskListener() {
			@Override
			public void done(long curSystemTime) {
				
				Log.e("TEST",curSystemTime+"1111");
				// Joining with an empty string turns the long into text, because TextView.setText
				// has no long overload.
				textView.setText(curSystemTime+"");
			}
		});

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
