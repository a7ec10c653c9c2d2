/*
 * Base activity for the app's screens. It stores string settings in a private SharedPreferences
 * file, supplies the long toasts that HwlAsyncTask result handlers call on failure or success, and
 * inflates the main menu into the action bar.
 */
package com.ixlafen.ordersystem;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.Toast;

public class HwlBaseActivity extends AppCompatActivity {

    /**
     * Both setPersist and getPersist use this file name; changing it points them to a different
     * file, so values saved earlier are no longer found.
     */
    public static final String PREFS_NAME = "HwLPrefsFile";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // Method to Persist String Value
    protected void setPersist(String key, String value) {
        // commit writes synchronously, so the value is stored by the time this method returns.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // Commit the edits!
        editor.commit();
    }

    // Method to retrieve String Value
    protected String getPersist(String key,
                                String defaultString) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns defaultString when the key has never been written.
        return prefs.getString(key, defaultString);
    }

    public void cannotLogin() {
        // HwlAsyncTask calls this when the login response is null or blank.
        Toast.makeText(this, getResources().getString(R.string.error_login), Toast.LENGTH_LONG).show();
    }

    public void cannotParseDataToast() {
        Toast.makeText(this, getResources().getString(R.string.error_data_parsing_str), Toast.LENGTH_LONG).show();
    }

    public void cannotUpdateDataToast() {
        Toast.makeText(this, getResources().getString(R.string.error_update_data), Toast.LENGTH_LONG).show();
    }

    public void cannotConnectServerToast() {
        Toast.makeText(this, getResources().getString(R.string.error_connect_server_str), Toast.LENGTH_LONG).show();
    }

    public void updateOkToast() {
        Toast.makeText(this, getResources().getString(R.string.update_ok), Toast.LENGTH_LONG).show();
    }

    public void logoutToast() {
        Toast.makeText(this, getResources().getString(R.string.logout_string), Toast.LENGTH_LONG).show();
    }

    public void generalToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }
}
