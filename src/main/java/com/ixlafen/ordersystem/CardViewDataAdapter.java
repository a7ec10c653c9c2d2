/*
 * Shows a list of product orders as RecyclerView cards and lets each card's checkbox change its
 * order's selection and status in place. The adapter keeps the caller's list rather than a copy,
 * so getProductOrderInfoList hands back the same objects the checkbox listeners have edited.
 */
package com.ixlafen.ordersystem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class CardViewDataAdapter extends RecyclerView.Adapter<CardViewDataAdapter.ViewHolder>
{
    private List<ProductOrderInfo> m_productOrderInfoList;

    private Context m_context;

    public CardViewDataAdapter(List<ProductOrderInfo> productOrderInfoList, Context context)
    {
        m_productOrderInfoList = productOrderInfoList;
        m_context = context;
    }

    @Override
    public CardViewDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Create a new view
        final View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The position goes into a final local so the click listener can use it. Each bind
        // replaces the previous listener, so a recycled checkbox only edits the item it was last
        // bound to.
        final int pos = position;

        viewHolder.tvOrderCode.setText(m_productOrderInfoList.get(position).getOrderCode());
        viewHolder.tvProductCode.setText(m_productOrderInfoList.get(position).getProductOrderPerItemCode());
        viewHolder.tvWeight.setText(m_productOrderInfoList.get(position).getDescription());
        // The box shows as checked for every status except 1, so an item set to 3 by a click still
        // shows as checked after a rebind.
        viewHolder.chkSelected.setChecked(m_productOrderInfoList.get(position).getProductOrderStatus() != 1);
        // The tag carries the bound item so the listener can read it back from the clicked view.
        viewHolder.chkSelected.setTag(m_productOrderInfoList.get(position));
        viewHolder.chkSelected.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                ProductOrderInfo productOrderInfo = (ProductOrderInfo) cb.getTag();

                // Both the tagged item and the list entry at pos are updated; they are the same
                // object unless the list changed after binding. Checking sets status 3 and
                // unchecking sets 1.
                productOrderInfo.setSelected(cb.isChecked());
                m_productOrderInfoList.get(pos).setSelected(cb.isChecked());
                m_productOrderInfoList.get(pos).setProductOrderStatus(cb.isChecked() ? 3 : 1);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return this.m_productOrderInfoList.size();
    }

    // Inner class that initializes the views in cardview_row.xml
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvProductCode;
        public TextView tvWeight;
        public TextView tvOrderCode;
        public CheckBox chkSelected;

        public ProductOrderInfo productOrderInfoItem;

        public ViewHolder(View itemLayoutView)
        {
            super(itemLayoutView);
            tvProductCode = (TextView) itemLayoutView.findViewById(R.id.tvProductOrderCode);
            tvOrderCode = (TextView) itemLayoutView.findViewById(R.id.tvOrderCode);
            tvWeight = (TextView) itemLayoutView.findViewById(R.id.tvWeight);
            chkSelected = (CheckBox) itemLayoutView.findViewById(R.id.chkSelected);
        }
    }

    public List<ProductOrderInfo> getProductOrderInfoList() {
        return m_productOrderInfoList;
    }
}
