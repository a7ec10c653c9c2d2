/*
 * Stand-in for de.codecrafters.tableview's data adapter (see TableView): the mutable list of
 * rows, one text per cell; notifyDataSetChanged() has the table redraw them.
 */
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleTableDataAdapter {

    private final List<String[]> m_data;
    private final DataSetObservable m_observable = new DataSetObservable();

    public SimpleTableDataAdapter(Context context, String[][] data) {
        m_data = new ArrayList<>(Arrays.asList(data));
    }

    public List<String[]> getData() {
        return m_data;
    }

    public void notifyDataSetChanged() {
        m_observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        m_observable.registerObserver(observer);
    }
}
