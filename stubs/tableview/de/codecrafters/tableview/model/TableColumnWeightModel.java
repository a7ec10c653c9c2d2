/*
 * Stand-in for de.codecrafters.tableview's column model (see TableView): the number of columns
 * and each one's share of the width, 1 unless set.
 */
package de.codecrafters.tableview.model;

import java.util.Arrays;

public class TableColumnWeightModel {

    private final int[] m_weights;

    public TableColumnWeightModel(int columnCount) {
        m_weights = new int[columnCount];
        Arrays.fill(m_weights, 1);
    }

    public void setColumnWeight(int columnIndex, int columnWeight) {
        m_weights[columnIndex] = columnWeight;
    }

    public int getColumnWeight(int columnIndex) {
        return m_weights[columnIndex];
    }

    public int getColumnCount() {
        return m_weights.length;
    }
}
