/*
 * Shows the app's main menu as a vertical list of three entries. The entries come from string
 * resources and are handed to RecyclerAdapter, which acts on taps by position. The back key sends
 * the app to the background instead of closing this screen.
 */
package com.ixlafen.ordersystem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity {
    RecyclerView recylerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        recylerView = findViewById(R.id.list_menu);
        recylerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recylerView.setLayoutManager(layoutManager);

        // Order matters: RecyclerAdapter picks icons and tap actions by positions 0, 1 and 2, so
        // adding or reordering entries here must be matched there.
        ArrayList<String> menu_name_list = new ArrayList<>();

        menu_name_list.add(getString(R.string.save_pd_up));
        menu_name_list.add(getString(R.string.save_pd_down));
        menu_name_list.add(getString(R.string.logout));

        RecyclerView.Adapter adapter = new RecyclerAdapter(menu_name_list);
        recylerView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing this activity and returning
        // to the screen below it.
        moveTaskToBack(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }
}
