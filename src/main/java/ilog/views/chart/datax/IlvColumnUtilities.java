/*
 * Static helpers that read an IlvModelWithColumns only through getColumnCount and getColumn. They
 * look up a column by identity or by name, compare two models column by column, copy the columns
 * into an array or read-only list, and build default spreadsheet-style column names. Every lookup
 * is a linear scan from index 0, so the first match wins when a column or a name repeats. No
 * helper keeps state or changes the model.
 */
package ilog.views.chart.datax;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class contains static utility methods to manipulate column models.
 */
public class IlvColumnUtilities {
    
    /**
     * Returns the column index for <code>info</code>.
     * @param columns The model with columns from which the column index is returned.
     * @param info The column info to find.
     * @return The index of the column in <code>columns</code> associated to the column info
     * <code>info</code> or -1 if <code>info</code> can not be found in <code>columns</code>.
     */
    public static int getColumnIndex(IlvModelWithColumns columns, IlvDataColumnInfo info) {
        int len = columns.getColumnCount();
        for (int i = 0; i < len; i++) {
            // Columns are compared by reference, not equals, so an equal but distinct column info
            // is not found.
            if (columns.getColumn(i) == info) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the column index for a given column name;
     * @param columns The model with columns from which the column index is returned.
     * @param name  The name of the column to find.
     * @return The index of a column with the given name or -1 if no column with the given name can be found.
     */
    public static int getColumnIndexByName(IlvModelWithColumns columns, String name) {
        int len = columns.getColumnCount();
        for (int i = 0; i < len; i++) {
            // equals is called on name, so name must not be null. A column whose own name is null
            // never matches, and duplicate names resolve to the lowest index.
            if (name.equals(columns.getColumn(i).getName())) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the column info for a given column name;
     * @param columns The model with columns from which the column info is returned.
     * @param name  The name of the column to find.
     * @return The column info for a given column name, or null if no column with the given name can be found.
     */
    public static IlvDataColumnInfo getColumnByName(IlvModelWithColumns columns, String name) {
        int len = columns.getColumnCount();
        for (int i = 0; i < len; i++) {
            if (name.equals(columns.getColumn(i).getName())) {
                // This is the same scan as getColumnIndexByName, returning the matching column
                // instead of its index.
                return columns.getColumn(i);
            }
        }
        return null;
    }
    
    /**
     * Returns true if the model of column <code>columns</code> has the same column architecture
     * than the model <code>otherColumns</code>.
     * @param columns The first model with columns.
     * @param otherColumns The second model with columns.
     * @return A boolean.
     */
    public static boolean haveSameColumns(IlvModelWithColumns columns, IlvModelWithColumns otherColumns) {
        int len = columns.getColumnCount();
        // Models with different column counts are reported as different without any column being
        // read.
        if (len != otherColumns.getColumnCount()) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            // The same columns means the same instances at the same positions. Equal names and
            // types are not enough, and the same columns in a different order give false.
            if (columns.getColumn(i) != otherColumns.getColumn(i)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns all the columns in model <code>columns</code>.
     * @param columns The model with columns.
     * @return An array of columns.
     */
    public static IlvDataColumnInfo[] getColumnsArray(IlvModelWithColumns columns) {
        int len = columns.getColumnCount();
        // A new array is built on each call, so writing into it never changes the model. With zero
        // columns it is empty, not null.
        IlvDataColumnInfo[] array = new IlvDataColumnInfo[len];
        for (int i = 0; i < len; i++) {
            array[i] = columns.getColumn(i);
        }
        return array;
    }
    
    /**
     * Returns an unmodifiable view (i.e. {@link Collections#unmodifiableList(List) unmodifiable list}
     * of the columns in model <code>columns</code>.
     * @param columns The model with columns.
     * @return A list of {@link IlvDataColumnInfo} objects.
     */
    public static List getColumnsList(IlvModelWithColumns columns) {
        int len = columns.getColumnCount();
        ArrayList list = new ArrayList();
        for (int i = 0; i < len; i++) {
            list.add(columns.getColumn(i));
        }
        // The list is a copy taken at this moment and wrapped read-only, so later changes to the
        // model do not show in it.
        return Collections.unmodifiableList(list);
    }
    
    /**
     * Construct a default column name for the column number <code>i</code> (number start from 0).
     * @param i The number of the column to construct (first column is 0).
     * @return A string of the form A, B,... Z, AA, AB,... AAA, AAB, .... 
     */
    public static String constructColumnName(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        // Indices 0 to 25 map directly to the single letters A to Z.
        if (i < 26) {
            return new String(new char[] {(char) ('A' + i)});
        }
        // Past the single letters, i - 26 is split into a prefix index i / 26, built recursively,
        // and a last letter i % 26. For 27, the value 1 gives prefix 0 (A) and letter B, so AB.
        // For 52, the value 26 gives prefix 1 (B) and letter A, so BA. For 702, the value 676
        // gives prefix 26 (AA) and letter A, so AAA.
        i -= 26;
        return constructColumnName(i / 26) + new String(new char[] {(char) ('A' + (i % 26))});
    }
    
    /**
     * The constructor is private, so this holder of static methods is never instantiated.
     */
    private IlvColumnUtilities() {
    }
}
