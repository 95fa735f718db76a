package app.table.row;

import android.view.Gravity;

import app.dialogs.SortField;

/**
 * Per-column settings for one cell.
 */
public class CellSpec implements Cloneable
{
    public String text = ""; 
    public int titleRes = Integer.MIN_VALUE;
    public SortField sortField = SortField.None;
    public CellType cellType = CellType.None;
    public int gravity = Gravity.CENTER;
    public int width = 1;
    public boolean sortable = false;
    
    /**
     * Shallow copy, so text and sortField are shared. It returns this only if cloning fails, which
     * cannot happen while the class implements Cloneable.
     */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return this;
        }
    }
}
