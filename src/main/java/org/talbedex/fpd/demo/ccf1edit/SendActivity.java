/*
 * Lets the user write a message and send it by SMS to a phone number or by email to an address,
 * with the recipient typed in or picked from the contacts. onCreate fills the text from C.sendText
 * and the recipient from the saved "def_send_to" preference, and registers the activity in
 * C.sendActivity until onDestroy clears it. The two picker buttons set typePhone before starting a
 * picker, and onActivityResult reads that flag to decide how to parse the result. The send button
 * goes through sendToOther, which uses email when the recipient contains "@" and SMS otherwise; on
 * success it saves the recipient as the new default and closes the activity.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SendActivity extends Activity {

	public static final String ACTION_SMS_SENT = "com.example.android.apis.os.SMS_SENT_ACTION";
	public static final String SMS_RECIPIENT_EXTRA = "com.example.android.apis.os.SMS_RECIPIENT";
	private static final int CONTACT_PICKER_RESULT = 1001;

	/**
	 * Set by the picker buttons just before a picker starts. onActivityResult branches on this
	 * flag rather than on the request code, so it must match the picker that produced the result.
	 */
	private boolean typePhone = true; // true if getting phone number
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.send);

		prepareButtonEvents();
		
		TextView tv = (TextView) findViewById(R.id.send_text);
		tv.setText(C.sendText);

		
		//retrieve last User set default
		SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
		// An empty default leaves the field blank, and sendToOther then refuses to send until a
		// recipient is entered.
		String num = prefs.getString("def_send_to", ""); 
		TextView tvn = (TextView) findViewById(R.id.send_to);
		tvn.setText(num);
		

		C.sendActivity = this;
	}

	
	public void onDestroy() {
		super.onDestroy();
		
		C.sendActivity = null;
	}

	
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        
		// The email picker returns a contact URI that needs a second query for its addresses,
		// while the phone picker returns a phone data row that can be queried directly.
		if (!typePhone)
		{
			if (resultCode == RESULT_OK) {
		        switch (reqCode) {
		            case (CONTACT_PICKER_RESULT) :
	    				Uri contactData = data.getData();
	    				Log.v("CCF", "Got a result: " + contactData.toString());
	
	    				// The last path segment of the contact URI is the contact id, which is
	    				// matched against Email.CONTACT_ID to find that contact's addresses; only
	    				// the first row is used.
	    				String id = contactData.getLastPathSegment();
	    				Cursor c = getContentResolver()
	    						.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
	    								ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[] { id },
	    								null);
	
	    				// A contact with no email gives an empty cursor, so the field keeps its
	    				// old text.
	    				if (c.moveToFirst()) {
	    					
	    					int emailIdx = c
	    							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
	    					String email = c.getString(emailIdx);
	    					
	    					Log.v("CCF", "Got email: " + email);
	    					TextView tvn = (TextView) findViewById(R.id.send_to);
	    					tvn.setText(email);
	    				}
	    				c.close();
		            break;
		            default:
		            	break;
		        }
			}
			else {
				Log.w("CCF", "Warning: activity result not ok");
			}
			
		} else {
			// data is null when the user cancels the phone picker, and then nothing changes.
			if (data != null) {

				Uri uri = data.getData();
				if (uri != null) {
					Cursor c = null;
					try {
						if (typePhone) {
							c = getContentResolver().query(
									uri,
									new String[] {
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											ContactsContract.CommonDataKinds.Phone.TYPE },
									null, null, null);
						} else {
							c = getContentResolver().query(
									uri,
									new String[] {
											ContactsContract.CommonDataKinds.Email.DATA,
											ContactsContract.CommonDataKinds.Email.TYPE },
									null, null, null);
						}

						// The columns come back in projection order, NUMBER then TYPE. For
						// example, type 2 and number "12345" show the toast "2: 12345" and fill
						// the field.
						if (c != null && c.moveToFirst()) {
							String number = c.getString(0);
							int type = c.getInt(1);
							showSelectedNumber(type, number);
						}
					} finally {
						// The finally block closes the cursor even if reading a column throws.
						if (c != null) {
							c.close();
						}
					}
				}
			}
		}
	}

    public void showSelectedNumber(int type, String number) {
        Toast.makeText(this, type + ": " + number, Toast.LENGTH_LONG).show();
		TextView tvn = (TextView) findViewById(R.id.send_to);
		tvn.setText(number);
    }
	
	
	/**
	 * Returns false after a toast when either field is empty; otherwise it returns the chosen
	 * sender's result. The recipient is checked first, so with both fields empty only the number
	 * prompt appears.
	 */
	private boolean sendToOther() {
		boolean ok = false;

		TextView tvn = (TextView) findViewById(R.id.send_to);
		String num = tvn.getText().toString();
		if (TextUtils.isEmpty(num)) {
			Toast.makeText(SendActivity.this,
					"Please enter a phone number first.", Toast.LENGTH_SHORT)
					.show();
		} else {

			TextView tv = (TextView) findViewById(R.id.send_text);

			String text = tv.getText().toString();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(SendActivity.this,
						"Please write a message first.", Toast.LENGTH_SHORT)
						.show();
			} else {

				if (num.contains("@"))
					ok = sendEmailToOther(num, text);
				else
					ok = sendSMSToOther(num, text);
			}
		}
		return ok;
	}

	private boolean sendSMSToOther(String num, String text) {
		boolean ok = false;
		
		try {
			// Use SMSManager to send the message. No need to select an
			// application to use.
			SmsManager sms = SmsManager.getDefault();

			// divideMessage splits long text into parts that each fit one SMS. Each part is sent
			// separately and counted in its toast, so a three-part text shows "Message sent: 1"
			// through "Message sent: 3".
			List<String> messages = sms.divideMessage(text);
			int cnt = 1;
			for (String message : messages) {
				// Pending intent fired when the message is sent.
				PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
						new Intent(ACTION_SMS_SENT), 0);

				// Send the message.
				sms.sendTextMessage(num, null, message, sentIntent, null);
				Toast.makeText(this, "Message sent: " + (cnt++),
						Toast.LENGTH_SHORT).show();
			}
			// true means every part was handed to SmsManager, not that any part was delivered.
			ok = true;
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Can't send: ", Toast.LENGTH_SHORT).show();
			ok = false;
		}
		
		return ok;
	}

	
	/**
	 * Hands the message to an email app chosen by the user. The result is true as soon as the
	 * chooser starts, so the "Message sent" toast appears before the user has actually sent
	 * anything.
	 */
	private boolean sendEmailToOther(String address, String text) {
		boolean ok = false;
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { address });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Sent from my android");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

			Toast.makeText(this, "Message sent", Toast.LENGTH_SHORT).show();

			ok = true;
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Can't send: ", Toast.LENGTH_SHORT).show();
			ok = false;
		}
		
		return ok;
	}

	
	
/**
 * Each button is looked up and null-checked, so a layout without one of them simply gets no
 * listener for it.
 */
protected void prepareButtonEvents() {
		
		Button b = (Button) findViewById(R.id.send_cancel);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		b = (Button) findViewById(R.id.send_sendtext);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The recipient is saved and the activity closed only after a successful send;
					// on failure the activity stays open so the user can correct the input.
					if (sendToOther())
					{
						TextView tv = (TextView) findViewById(R.id.send_to);
						String num = tv.getText().toString();
						
						if (num.length()>0) {
							SharedPreferences prefs = getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
							SharedPreferences.Editor prefEditor = prefs.edit();
							
							prefEditor.putString("def_send_to", num);
							
							prefEditor.commit(); 
						}
						
						finish();
					}
				}
			});
		}
		
		b = (Button) findViewById(R.id.send_contact_select_email);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					try {
						// Cleared before launching the picker so that onActivityResult takes the
						// email branch.
						typePhone = false;
						
						Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);
						
						
						// This request code matches the only case handled in the email branch of
						// onActivityResult.
						startActivityForResult(contactPickerIntent,	CONTACT_PICKER_RESULT);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(SendActivity.this, "Can't send: ", Toast.LENGTH_SHORT).show();
					}	

					
				}
			});
		}
		
		b = (Button) findViewById(R.id.send_contact_select_phone);
		if (b != null)
		{
			b.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					try {
						// Set so that onActivityResult takes the phone branch, which does not
						// check the request code 1 used below.
						typePhone = true;

						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
						startActivityForResult(intent, 1);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(SendActivity.this, "Can't send: ", Toast.LENGTH_SHORT).show();
					}	

					
				}
			});
		}
	}
	
}
