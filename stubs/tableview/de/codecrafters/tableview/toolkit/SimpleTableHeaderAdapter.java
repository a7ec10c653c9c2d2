/*
 * Stand-in for de.codecrafters.tableview's header adapter (see TableView): the header texts,
 * given as string resource ids.
 */
package de.codecrafters.tableview.toolkit;

import android.content.Context;

public class SimpleTableHeaderAdapter {

    private final String[] m_headers;

    public SimpleTableHeaderAdapter(Context context, int... headerStringIds) {
        m_headers = new String[headerStringIds.length];
        for (int i = 0; i < headerStringIds.length; i++) {
            m_headers[i] = context.getString(headerStringIds[i]);
        }
    }

    public String[] getHeaders() {
        return m_headers;
    }
}
