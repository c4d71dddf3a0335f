package org.talbedex.fpd.demo.ccf1edit;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the main screen: short messages to the user as toasts.
 */
public class CcfActivity extends Activity {

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }
}
