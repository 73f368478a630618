/*
 * Renders every list item as a BundleCell; the json argument is not inspected.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.BundleCell;

public class BundleListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object json) {
        return BundleCell.class;
    }
}
