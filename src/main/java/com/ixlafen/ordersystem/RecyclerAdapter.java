/*
 * Binds the menu labels from MenuActivity to card rows and handles taps by row position: positions
 * 0 and 1 open the two scanning screens, and position 2 logs out. Both the icon in
 * onBindViewHolder and the action in onClick are chosen by the same fixed positions, so the label
 * list must keep that order. Labels beyond the third get no icon of their own and no tap action.
 */
package com.ixlafen.ordersystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView m_menu_name;
        ImageView m_image_view;

        public ViewHolder(View itemView) {
            super(itemView);

            m_menu_name = (TextView) itemView.findViewById(R.id.list_menu_card);
            m_image_view = (ImageView) itemView.findViewById(R.id.card_image);

            // The holder itself listens for taps on the whole card, so each tap is resolved
            // through the position the holder is bound to at that moment.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout change is
            // pending; that matches no branch, so the tap is ignored.
            int menu = getAdapterPosition();
            if (menu == 0) {
                Intent intent = new Intent(v.getContext(), ScanProductUpToCarActivity.class);
                v.getContext().startActivity(intent);
            } else if (menu == 1) {
                Intent intent = new Intent(v.getContext(), ScanProductDownFromCarActivity.class);
                v.getContext().startActivity(intent);
            }else if (menu == 2) {
                // Logout stores "0" under the key "login" in the preferences file named by
                // HwlBaseActivity.PREFS_NAME. commit writes synchronously, so the value is stored
                // before LoginActivity starts.
                SharedPreferences prefs = v.getContext().getSharedPreferences(HwlBaseActivity.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("login", "0");
                editor.commit();

                Toast toast = Toast.makeText(v.getContext(), v.getContext().getString(R.string.logout_string), Toast.LENGTH_LONG);
                toast.show();

                Intent intent = new Intent(v.getContext(), LoginActivity.class);
                v.getContext().startActivity(intent);
            }
        }
    }

    /**
     * The same list object MenuActivity built; getItemCount reads its size on each call.
     */
    ArrayList<String> menu_name_list;

    public RecyclerAdapter(ArrayList<String> menu_name_list) {
        this.menu_name_list = menu_name_list;
    }

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list, parent, false);
        RecyclerAdapter.ViewHolder viewHolder = new RecyclerAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {

        // put correspond image
        if (position == 0) {
            holder.m_image_view.setImageResource(R.drawable.icon_pickup_512);
        } else if (position == 1) {
            holder.m_image_view.setImageResource(R.drawable.icon_sign_512);
        } else if (position == 2) {
            holder.m_image_view.setImageResource(R.drawable.icon_logout_512);
        }

        holder.m_menu_name.setText(menu_name_list.get(position));

    }

    @Override
    public int getItemCount() {

        return menu_name_list.size();

    }
}
