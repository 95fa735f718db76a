/*
 * Describes one row as a list of CellSpec objects plus counts of locked and scrolling columns;
 * clone gives each copy its own cell objects.
 */
package app.table.row;

import java.util.ArrayList;

public class RowSpec implements Cloneable
{
    public ArrayList cells = new ArrayList();
    public int rowIndex = 0;
    public int lockCount = 0;
    public int dynamicCount = 0;

    public RowSpec()
    {
        this.rowIndex = 0;
        this.lockCount = 0;
        this.dynamicCount = 0;
        this.dynamicCount = 0;
    }

    public CellSpec getCell(int colIndex)
    {
        // An out-of-range index returns a new default CellSpec that is not stored, for example
        // getCell(5) on a row of three cells.
        if(colIndex < cells.size())
            return (CellSpec)cells.get(colIndex);
        else
            return new CellSpec();
    }

    @Override
    public Object clone()
    {
        RowSpec item;
        try
        {
            item = (RowSpec)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            item = this;
        }

        // Building a new list of cloned cells keeps edits to the copy's cells out of the original,
        // although each CellSpec clone is itself shallow.
        item.cells = new ArrayList();
        CellSpec cell;
        for(Object obj : cells)
        {
            cell = (CellSpec)obj;
            item.cells.add((CellSpec)cell.clone());
        }

        return item;
    }
}
