/*
 * Robolectric tests of SendActivity, opened from MainActivity's send menu after words are placed
 * on the write line. They cover sending the joined words as SMS and keeping the recipient, filling
 * the recipient from the email and phone contact pickers through the Contacts provider below, and
 * checking both fields before sending an address through a mail chooser. openSend builds the
 * activity from the intent MainActivity started, so each test starts from a fresh launch.
 */
package org.talbedex.fpd.demo.ccf1edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

    /** The host's contacts, as the pickers' results point into them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection
                    : new String[] {ContactsContract.CommonDataKinds.Email.DATA});
            // MatrixCursor.addRow needs one value per column, so a projection of other than two
            // columns throws here.
            c.addRow(projection != null ? new Object[] {"+46 70 123", 2} : new Object[] {"ann@example.org"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The MainActivity from the last openSend, whose started intent opens the send or settings
     * screen.
     */
    MainActivity main;

    SendActivity openSend(String... written) throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        // a phone with a SIM: the default SmsManager sends on subscription 1
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        main = AppHost.launch();
        for (String w : written) {
            // Each word takes the next free write slot, in argument order.
            main.imAdWriteMsg.setImageAtNextPosition(AppHost.cell(w, "images/blank.png", -1));
        }
        shadowOf(main).clickMenuItem(R.id.main_send);
        // setup runs the activity through create, start and resume on MainActivity's send intent.
        return Robolectric.buildActivity(SendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the recipient field.
     */
    static void to(SendActivity send, String recipient) {
        ((TextView) send.findViewById(R.id.send_to)).setText(recipient);
    }

    @Test
    public void sendsTheWrittenWordsAsSmsAndRemembersTheNumber() throws Exception {
        SendActivity send = openSend("I", "want", "coffee");
        // The send text joins the words with single spaces, unlike the double spaces that are
        // spoken.
        assertEquals("I want coffee", ((TextView) send.findViewById(R.id.send_text)).getText().toString());

        to(send, "0701234");
        send.findViewById(R.id.send_sendtext).performClick();
        // The number and text are read from Robolectric's shadow of the default SmsManager.
        assertEquals("0701234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("I want coffee", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(send.isFinishing());

        // A new SendActivity without an intent shows the last number, so the recipient outlives
        // the activity.
        send = Robolectric.buildActivity(SendActivity.class).setup().get();
        assertEquals("0701234", ((TextView) send.findViewById(R.id.send_to)).getText().toString());
    }

    @Test
    public void contactPickersFillTheRecipient() throws Exception {
        // Registers Contacts under the contacts authority so the pickers' lookups reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        SendActivity send = openSend("hi");

        send.findViewById(R.id.send_contact_select_email).performClick();
        // The email picker starts ACTION_PICK; its result points at contact 5, and the returned
        // address fills the recipient.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
        assertEquals("ann@example.org", ((TextView) send.findViewById(R.id.send_to)).getText().toString());

        send.findViewById(R.id.send_contact_select_phone).performClick();
        // The phone picker is known by the type Phone.CONTENT_ITEM_TYPE; its result points at data
        // row 7, and the number fills the recipient.
        Intent get = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, get.getType());
        shadowOf(send).receiveResult(get, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
        assertEquals("+46 70 123", ((TextView) send.findViewById(R.id.send_to)).getText().toString());
    }

    @Test
    public void choosesMailForAnAddressAndChecksBothFields() throws Exception {
        SendActivity send = openSend("hello");

        // An empty recipient and then an empty text each stop sending with a toast, send no SMS
        // and leave the activity open.
        to(send, "");
        send.findViewById(R.id.send_sendtext).performClick();
        assertEquals("Please enter a phone number first.", ShadowToast.getTextOfLatestToast());
        to(send, "0701234");
        ((TextView) send.findViewById(R.id.send_text)).setText("");
        send.findViewById(R.id.send_sendtext).performClick();
        assertEquals("Please write a message first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertFalse(send.isFinishing());

        // For an address, a chooser wrapping a mail intent with the text and the address is
        // started instead of an SMS, and the address is stored as def_send_to.
        to(send, "ann@example.org");
        ((TextView) send.findViewById(R.id.send_text)).setText("hello");
        send.findViewById(R.id.send_sendtext).performClick();
        Intent chooser = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("ann@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals("ann@example.org", send.getSharedPreferences(C.prefsName, Context.MODE_PRIVATE).getString("def_send_to", ""));
    }
}
