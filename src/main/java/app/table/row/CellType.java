/*
 * Cell kinds that createCellView maps to labels, buttons, images and checkboxes.
 */
package app.table.row;

public enum CellType
{
    None,
    LabelCap,
    LabelVal,
    Label,
    TouchLabelCap,
    TouchLabelVal,
    TouchLabel,
    View,
    Button,
    Image,
    CUSTBUTTON,
    IMAGEBUTTON,
    CHECKBOX
}
