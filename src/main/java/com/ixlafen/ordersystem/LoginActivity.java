/*
 * Login screen. If a saved login flag is present it goes straight to MenuActivity. Otherwise it
 * checks the username and password fields, picks the API root from the customer field and starts
 * an HwlAsyncTask login. On a non-blank response the task calls handleLoginSuccess, which parses
 * the JSON into WebAccountInfo, caches it in CacheManager and saves the flag so later launches
 * skip the form.
 */
package com.ixlafen.ordersystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

public class LoginActivity extends HwlBaseActivity {
    EditText userTxt,passTxt, cusTxt;
    Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_login);


        userTxt = (EditText) findViewById(R.id.userTxt);
        passTxt = (EditText) findViewById(R.id.passTxt);
        cusTxt = (EditText) findViewById(R.id.cusTxt);
        btn_login = (Button) findViewById(R.id.btn_login);


        // Only handleLoginSuccess writes "1"; while it is set, the button listener is never
        // attached.
        if (getPersist("login", "0").equals("1")) {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);

        } else {

            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness is checked, so a single space counts as input.
                    if (userTxt.getText().toString().isEmpty() ||
                            passTxt.getText().toString().isEmpty())
                    {
                        generalToast(getString(R.string.login_input_incomplete));
                    }
                    else {
                        //Check cusTxt content, if it equals "kbr", then change rest api
                        if (cusTxt.getText().toString().toLowerCase().equals("kbr")) {
                            HwlRestApi.BASE_URI = "api_tms_cloudz_kbr/public/api/v1/";
                        }
                        else {
                            HwlRestApi.BASE_URI = "api_tms_cloudz/public/api/v1/";
                        }

                        // The endpoint URLs still hold the old BASE_URI until this runs, so
                        // without it the login would go to the previous root.
                        HwlRestApi.updateURI();



                        HwlAsyncTask asyncTask = new HwlAsyncTask(LoginActivity.this);
                        asyncTask.prepareLogin();
                        // Username then password, the order doInBackgroundLogin expects.
                        asyncTask.execute(userTxt.getText().toString(), passTxt.getText().toString());
                    }
                }
            });
        }

    }


    /**
     * After login, parse the web account info and store it in cache
     */
    public void handleLoginSuccess(String result) {
        Gson gson = new Gson();
        WebAccountInfo webAccountInfo = gson.fromJson(result, WebAccountInfo.class);

        //set to cache
        CacheManager.getInstance(this).setWebAccountInfo(webAccountInfo);

        setPersist("login","1");
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);

    }


    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the base class's main menu is not shown on
        // this screen.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }


}
