/*
 * Robolectric tests of SettingActivity and LoginActivity, opened from MainActivity's menus. OK
 * stores the settings and reconnects under the new id, cancel stores nothing, the host:port
 * history gains an entry once, cycles and forgets, and login registers under the entered name.
 * openSettings waits for the client to have an id before opening, since the id field is checked
 * against it.
 */
package org.talbedex.fpd.demo.ccf1edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The MainActivity from the last openSettings, whose preferences are read back.
     */
    MainActivity main;

    SettingActivity openSettings() throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        main = AppHost.launch();
        AppHost.idleUntil(() -> PropagandaClient.myid.length() > 0);
        shadowOf(main).clickMenuItem(R.id.main_setting);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(SettingActivity s, int id) {
        return ((EditText) s.findViewById(id)).getText().toString();
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    SharedPreferences prefs() {
        return main.getSharedPreferences(C.prefsName, Context.MODE_PRIVATE);
    }

    @Test
    public void okStoresSettingsAndReconnectsUnderTheNewId() throws Exception {
        SettingActivity s = openSettings();
        // The fields show the stored host, port and id, with the Bliss set chosen.
        assertEquals("localhost", text(s, R.id.setting_host));
        assertEquals("" + AppHost.port, text(s, R.id.setting_port));
        assertEquals(PropagandaClient.myid, text(s, R.id.setting_myid));
        assertTrue(((RadioButton) s.findViewById(R.id.setting_radio_bliss)).isChecked());

        set(s, R.id.setting_myid, "alice");
        set(s, R.id.setting_myWordLang, "sv");
        ((RadioButton) s.findViewById(R.id.setting_radio_arasaac)).setChecked(true);
        // OK is clicked inside AppHost.reconnecting, as the click leads to a new registration,
        // confirmed below by its toast.
        AppHost.reconnecting(() -> s.findViewById(R.id.setting_ok).performClick());

        assertTrue(s.isFinishing());
        assertEquals("alice", prefs().getString("ccfserver_myid", ""));
        assertEquals("ARASAAC", prefs().getString("pref_sym_lang", ""));
        assertEquals("sv", prefs().getString("def_word_lang", ""));
        // OK adds the entered "localhost:port" to the history.
        assertEquals("localhost:" + AppHost.port, prefs().getString("setting.history", ""));
        AppHost.idleUntil(() -> "registred as alice@CCFSymbolClient".equals(ShadowToast.getTextOfLatestToast()));
        // The client's default address becomes the new id with @CCFSymbolClient.
        assertEquals("alice@CCFSymbolClient", MainActivity.pc.getDefaultAddrType().toString());
    }

    @Test
    public void cancelKeepsTheSettings() throws Exception {
        SettingActivity s = openSettings();
        set(s, R.id.setting_host, "elsewhere");
        s.findViewById(R.id.setting_cancel).performClick();

        assertTrue(s.isFinishing());
        assertEquals("localhost", prefs().getString("ccfserver_host", ""));
        assertEquals("", prefs().getString("setting.history", ""));
    }

    @Test
    public void historyAddsOnceCyclesAndForgets() throws Exception {
        SettingActivity s = openSettings();
        // Seeds a history of two entries.
        prefs().edit().putString("setting.history", "a:1;b:2").commit();
        set(s, R.id.setting_host, "a");
        set(s, R.id.setting_port, "x");
        s.findViewById(R.id.setting_ok).performClick();
        assertEquals(8899, prefs().getInt("ccfserver_port", 0));
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set(s, R.id.setting_host, "a");
        set(s, R.id.setting_port, "8899");
        s.findViewById(R.id.setting_ok).performClick();
        String[] history = prefs().getString("setting.history", "").split(";");
        // After OK twice with host "a" and port 8899, the two seeded entries plus one for a:8899
        // make three, so it was added once.
        assertEquals(3, history.length);

        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String shown = "";
        // Four clicks show the three entries in order, then wrap to the first.
        for (int i = 0; i < 4; i++) {
            s.findViewById(R.id.setting_history).performClick();
            shown += text(s, R.id.setting_host) + ":" + text(s, R.id.setting_port) + " ";
        }
        assertEquals(String.join(" ", history) + " " + history[0] + " ", shown);

        // After the wrap the first entry is shown; forget drops it and moves the fields to the
        // next one.
        s.findViewById(R.id.setting_forget).performClick();
        assertEquals(history[1] + ";" + history[2], prefs().getString("setting.history", ""));
        assertEquals(history[1], text(s, R.id.setting_host) + ":" + text(s, R.id.setting_port));
    }

    @Test
    public void loginStoresTheNameAsIdAndRegistersUnderIt() throws Exception {
        SettingActivity s = openSettings();
        shadowOf(s).clickMenuItem(R.id.settings_login_register);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // loginActivity must hold the new instance once setup has run.
        assertEquals(login, C.loginActivity);

        // Login with no name gives a toast and stores no id.
        login.findViewById(R.id.login_login).performClick();
        assertEquals("Please enter a name first.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("ccfserver_myid", ""));

        set(login, R.id.login_name, "bob");
        // Register with "bob" finishes the activity, stores "bob" as the id and registers as
        // bob@CCFSymbolClient.
        AppHost.reconnecting(() -> login.findViewById(R.id.login_register).performClick());
        assertTrue(login.isFinishing());
        assertEquals("bob", prefs().getString("ccfserver_myid", ""));
        AppHost.idleUntil(() -> "registred as bob@CCFSymbolClient".equals(ShadowToast.getTextOfLatestToast()));
    }
}
