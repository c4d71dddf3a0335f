/*
 * Turns a typed name into the client's id: both buttons run one handler that checks the name,
 * writes it to the shared preferences, rebuilds the client from those preferences and has the main
 * screen reconnect, then closes. While the screen exists it is reachable as C.loginActivity.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Login and register both take the name as the user's id: it is stored as "ccfserver_myid" and
 * the client registers again under it.
 */
public class LoginActivity extends Activity {

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.login);

		View.OnClickListener useName = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.login_name)).getText().toString().trim();
				// A blank name is refused with a toast and the screen stays open, so an empty id
				// is never stored.
				if (name.length() == 0) {
					Toast.makeText(LoginActivity.this, "Please enter a name first.", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
				// commit writes before returning, so fromPrefs on the next line already reads the
				// new id.
				prefs.edit().putString("ccfserver_myid", name).commit();

				PropagandaClient.fromPrefs(prefs);
				// Precondition: C.mainActivity is non-null here, as it is dereferenced without a
				// check.
				C.mainActivity.reconnectPropaganda();

				finish();
			}
		};
		((Button) findViewById(R.id.login_login)).setOnClickListener(useName);
		((Button) findViewById(R.id.login_register)).setOnClickListener(useName);
		((Button) findViewById(R.id.login_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		C.loginActivity = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleared so the static field never holds a destroyed activity.
		C.loginActivity = null;
	}
}
