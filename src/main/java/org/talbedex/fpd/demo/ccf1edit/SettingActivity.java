/*
 * Edits the server host, port and id together with the symbol and word languages, and keeps a
 * history of host:port pairs in preferences under "setting.history", stored as "host:port" entries
 * joined by ";". onCreate fills the connection fields from MainActivity.pc and the language fields
 * from preferences. OK saves every field, reloads the client through PropagandaClient.fromPrefs,
 * adds the pair to the history, asks the main activity to reconnect and closes. The history button
 * cycles through the saved pairs in the fields, and the forget button removes the pair currently
 * shown before displaying the next one.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.HashSet;
import java.util.Set;

public class SettingActivity extends Activity {
	/**
	 * Position of the next history entry to show. It grows on each press and is taken modulo the
	 * entry count, and forgetHistory resets it to 0.
	 */
	int historyIndex = 0;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.setting);

		EditText host = (EditText) findViewById(R.id.setting_host);
		// The connection fields come from the live client rather than from preferences, so
		// MainActivity.pc must already be set.
		host.setText(MainActivity.pc.host);
		EditText port = (EditText) findViewById(R.id.setting_port);
		port.setText(""+MainActivity.pc.port);
		EditText myid = (EditText) findViewById(R.id.setting_myid);
		myid.setText(""+MainActivity.pc.myid);
		RadioButton  rbArasac = (RadioButton) findViewById(R.id.setting_radio_arasaac);
		RadioButton  rbBliss = (RadioButton) findViewById(R.id.setting_radio_bliss);
		SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
		
		EditText myWordLang = (EditText) findViewById(R.id.setting_myWordLang);
		// When nothing has been saved yet, the word language defaults to "en" and the symbol set
		// to "Bliss".
		String wl = prefs.getString("def_word_lang", "en");
		myWordLang.setText(wl);
		
		String h = prefs.getString("pref_sym_lang", "Bliss"); 
		if (rbArasac != null) 
		{
			// Any stored value other than these two leaves both radio buttons unchecked.
			if ("ARASAAC".equals(h))
			{
				rbArasac.setChecked(true);
			}
			else {
				rbArasac.setChecked(false);
			}
		}
		if (rbBliss != null) 
		{
			if ("Bliss".equals(h))
			{
				rbBliss.setChecked(true);
			}
			else {
				rbBliss.setChecked(false);
			}
		}

		prepareButtonEvents();
		
		C.settingActivity = this;
	}

	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.settings, menu);
	    return true;
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		try { 
	    // Only the login/register item is handled, but every item still returns true.
	    switch (item.getItemId()) {
	        case R.id.settings_login_register:
	        	Intent i = new Intent(this, LoginActivity.class);                                                   
	    		startActivity(i);  
	            break;
	    	}
		}
		catch(ActivityNotFoundException ex)
		{
			Log.i("CCF", "can't activate login: " +ex);
		}

	
	    return true;
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		C.settingActivity = null;
	}
	

	protected void prepareButtonEvents() {
		Button b = (Button) findViewById(R.id.setting_ok);
		
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					
					EditText host = (EditText) findViewById(R.id.setting_host);
					String hostname = host.getText().toString();

					// An empty or non-numeric field, such as "abc", keeps 8899, and that value is
					// both saved and added to the history.
					int portnum = 8899; // default
					try {
						EditText port = (EditText) findViewById(R.id.setting_port);
						String portstr = port.getText().toString();
						portnum = Integer.parseInt(portstr);
					} catch (NumberFormatException ex) {
					}
												
					EditText editMyid = (EditText) findViewById(R.id.setting_myid);
					String myid = editMyid.getText().toString();
					
					// If the layout has no ARASAAC radio button, "Bliss" is saved.
					String pref_sym_lang = "Bliss";
					
					RadioButton  rbArasac = (RadioButton) findViewById(R.id.setting_radio_arasaac);
					
					if (rbArasac != null) {
						if (rbArasac.isChecked()) {
							pref_sym_lang = "ARASAAC";	
						}
						else {
							pref_sym_lang = "Bliss";
						}
					}
					
					
					EditText myWordLang = (EditText) findViewById(R.id.setting_myWordLang);
					String myWordLangStr = myWordLang.getText().toString();
										
					SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = prefs.edit();
					
					prefEditor.putInt("ccfserver_port", portnum);
					prefEditor.putString("ccfserver_host", hostname);
					prefEditor.putString("ccfserver_myid", myid);
					prefEditor.putString("pref_sym_lang", pref_sym_lang);
					prefEditor.putString("def_word_lang", myWordLangStr);
					
					// The values are committed before fromPrefs runs, because editor changes are
					// not visible in prefs until commit or apply.
					prefEditor.commit(); 

					
					PropagandaClient.fromPrefs(prefs);
					
					addToHistory(hostname, ""+portnum);
					
					// C.mainActivity must be set, or this call throws.
					C.mainActivity.reconnectPropaganda();
					
					finish();
				}
			});
		}
		
		
		
		b = (Button) findViewById(R.id.setting_cancel);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {					
					finish();
				}
			});
		}
		
		b = (Button) findViewById(R.id.setting_history);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					updateFromHistory();
				}
			});
		}
		b = (Button) findViewById(R.id.setting_forget);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Forgetting first and then updating shows the next remaining pair; if the
					// history is now empty, the fields stay as they are.
					forgetHistory();
					
					updateFromHistory();					
				}
			});
		}

		
		
		b = (Button) findViewById(R.id.setting_radio_arasaac);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
				}
			});
		}
		b = (Button) findViewById(R.id.setting_radio_bliss);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
				}
			});
		}

	}
	
	/**
	 * Returns false and leaves the fields unchanged when there is no history.
	 */
	protected boolean updateFromHistory()
	{
		boolean ok = false;
		
		SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
		String h = prefs.getString("setting.history", ""); 
		if (h.length() != 0) {
			// parse
			String[] sa = h.split(";");
			// For example, with "a:1;b:2" the presses show a:1, then b:2, then a:1 again.
			int ix = historyIndex % sa.length;
			historyIndex++;
			
			String[] hval = sa[ix].split(":");
			String host = hval[0];
			String port = hval[1];
			
			EditText hostField = (EditText) findViewById(R.id.setting_host);
			hostField.setText(host);
			EditText portField = (EditText) findViewById(R.id.setting_port);
			portField.setText(port);
			
			ok = true;
		}
		
		return ok;
	}
	
	/**
	 * Removes every entry that exactly matches the host:port currently in the fields. For example,
	 * "a" and "1" applied to "a:1;b:2" leave "b:2". It writes and returns true whenever a history
	 * exists, even if nothing matched.
	 */
	protected boolean forgetHistory()
	{
		boolean ok = false;
		
		SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
		String h = prefs.getString("setting.history", ""); 
		if (h.length() != 0) {
			// parse
			EditText hostField = (EditText) findViewById(R.id.setting_host);
			String fhost = hostField.getText().toString();
			EditText portField = (EditText) findViewById(R.id.setting_port);
			String fport = portField.getText().toString();
			
			String val = fhost+":"+fport;
			
			StringBuilder sb = new StringBuilder();
			String[] sa = h.split(";");
			for (int i=0; i< sa.length; i++) {
				if (!sa[i].equals(val)) {
					if (sb.length()>0) sb.append(";");
					sb.append(sa[i]);
				}
			}
			
			// Entries shift after a removal, so cycling restarts from the first entry.
			historyIndex = 0; // reset this index
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("setting.history", sb.toString()); 

			edit.commit();
	
			ok = true;
		}
		
		return ok;
	}
	

	
	/**
	 * The HashSet drops duplicates, so saving the same pair twice keeps only one entry. Empty
	 * pieces, such as the one produced by splitting an empty history, are skipped. The saved order
	 * follows the set's iteration order, so the cycle order in updateFromHistory can change after
	 * each save.
	 */
	private void addToHistory(String chost, String cport) {
		SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
		String h = prefs.getString("setting.history", ""); 
		// parse
		String[] sa = h.split(";");
		String cval = chost+":"+cport;
		Set<String> set = new HashSet<String>();
		for (String ss: sa) {
			if (ss.length()>0) set.add(ss);
		}
		set.add(cval);
		
		StringBuilder sb = new StringBuilder();
		for (String ss: set) {
			if (sb.length()>0) sb.append(";");
			sb.append(ss);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("setting.history", sb.toString()); 
		edit.commit();
	}
}
