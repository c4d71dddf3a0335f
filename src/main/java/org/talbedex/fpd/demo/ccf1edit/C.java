/*
 * Shared static state: the preferences file name, log tag, references to live activities that
 * adapters read, and pad sizing counters such as MAX.
 */
package org.talbedex.fpd.demo.ccf1edit;

public class C {

    public static final String prefsName = "CcfSymbolPadPrefs";
    public static final String TAG = "CCF";
    public static DefineActivity defineActivity;
    public static MainActivity mainActivity;
    public static LoginActivity loginActivity;
    public static SettingActivity settingActivity;
    static SendActivity sendActivity;

    static int MAX_NEXT = 1;
    public static int MAX = 5;
    public static int grp = 0;
    public static int grpMax = 1;

    static String defLang = null;
    static String sendText;
}
