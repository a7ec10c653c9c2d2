/*
 * Stand-in for de.codecrafters.tableview's TableView, which no registry here serves: a small
 * working table with only what the app calls. It shows a header row and one row per data entry,
 * each cell sized by the column model's weight, and redraws when the data adapter says so.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

public class TableView extends LinearLayout {

    private SimpleTableHeaderAdapter m_headerAdapter;
    private SimpleTableDataAdapter m_dataAdapter;
    private TableColumnWeightModel m_columnModel;

    private final DataSetObserver m_dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            render();
        }
    };

    public TableView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        m_headerAdapter = headerAdapter;
        render();
    }

    public void setDataAdapter(SimpleTableDataAdapter dataAdapter) {
        m_dataAdapter = dataAdapter;
        m_dataAdapter.registerDataSetObserver(m_dataObserver);
        render();
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        m_columnModel = columnModel;
        render();
    }

    /**
     * Every call rebuilds the whole table from scratch, one plain LinearLayout row of new
     * TextViews per entry, with no scrolling or view reuse, unlike the library's TableView, which
     * shows its data rows in a ListView.
     */
    private void render() {
        removeAllViews();
        if (m_headerAdapter != null) {
            addRow(m_headerAdapter.getHeaders(), true);
        }
        if (m_dataAdapter != null) {
            for (String[] cells : m_dataAdapter.getData()) {
                addRow(cells, false);
            }
        }
    }

    private void addRow(String[] cells, boolean header) {
        LinearLayout row = new LinearLayout(getContext());
        int columns = m_columnModel != null ? m_columnModel.getColumnCount() : cells.length;
        for (int column = 0; column < columns; column++) {
            TextView cell = new TextView(getContext());
            cell.setText(column < cells.length ? cells[column] : null);
            cell.setPadding(8, 8, 8, 8);
            if (header) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            int weight = m_columnModel != null ? m_columnModel.getColumnWeight(column) : 1;
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        }
        addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
