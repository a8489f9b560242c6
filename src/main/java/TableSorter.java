/*
 * Wraps another table model and shows its rows in an order kept in an index array, without moving
 * the underlying data. Every cell read or write maps the shown row through that array to the model
 * row. Clicks on a table header sort by that column with MyUtility.ipCompare, and changes from the
 * underlying model either keep the current order or reset it to model order.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of the model under it sorted by one column.
 * IP addresses are sorted in number order (MyUtility.ipCompare).
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    /**
     * Underlying model; this sorter listens to it from construction on.
     */
    private TableModel model;

    /** model row of each shown row **/
    private int[] indexes = new int[0];

    public TableSorter(TableModel theModel) {
        model = theModel;
        model.addTableModelListener(this);
        reallocateIndexes();
    }

    /**
     * Resets to model order, so any earlier sort is lost.
     */
    private void reallocateIndexes() {
        indexes = new int[model.getRowCount()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
    }

    public void tableChanged(TableModelEvent e) {
        // A plain update with an unchanged row count keeps the mapping valid, so only the cells
        // are repainted; an insert, delete, structure change or count mismatch rebuilds the
        // identity order.
        if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW
            && indexes.length == model.getRowCount()) {
            // ** keep the order and the selection.
            fireTableRowsUpdated(0, getRowCount() - 1);
        } else {
            reallocateIndexes();
            fireTableDataChanged();
        }
    }

    /**
     * Always sorts ascending; clicking the same header again leaves the order as it is.
     */
    public void sortByColumn(int column) {
        // ** insertion sort keeps equal rows in their order.
        for (int i = 1; i < indexes.length; i++) {
            int row = indexes[i];
            int j = i;
            while (j > 0 && compare(indexes[j - 1], row, column) > 0) {
                indexes[j] = indexes[j - 1];
                j--;
            }
            indexes[j] = row;
        }
        fireTableDataChanged();
    }

    private int compare(int row1, int row2, int column) {
        // Values are compared as text, so a null cell compares as the string "null".
        return MyUtility.ipCompare(String.valueOf(model.getValueAt(row1, column)),
                                   String.valueOf(model.getValueAt(row2, column)));
    }

    public void addMouseListenerToHeaderInTable(final JTable table) {
        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = header.columnAtPoint(e.getPoint());
                // Converts from view to model index so a sort still hits the right column after
                // the user drags columns around; a click outside any column gives -1 and is
                // ignored.
                int column = table.convertColumnIndexToModel(viewColumn);
                if (column != -1) {
                    sortByColumn(column);
                }
            }
        });
    }

    /** @return the values of the shown row **/
    public Vector getData(int row) {
        Vector vc = new Vector();
        for (int c = 0; c < getColumnCount(); c++) {
            vc.addElement(getValueAt(row, c));
        }
        return vc;
    }

    /** selects the shown row that equals vc; false when there is none **/
    public boolean setRowSelection(JTable table, Vector vc) {
        // Rows are shown rows, so the selection index matches a table whose model is this sorter;
        // Vector equality compares the values one by one.
        for (int r = 0; r < getRowCount(); r++) {
            if (getData(r).equals(vc)) {
                table.setRowSelectionInterval(r, r);
                return true;
            }
        }
        return false;
    }

    public int getRowCount() {
        return indexes.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(indexes[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, indexes[row], column);
    }
}
