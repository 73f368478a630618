/*
 * Renders every item of its list data with AreaDomainCell, regardless of the item's content.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.AreaDomainCell;

public class AreaListDomainAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return AreaDomainCell.class;
    }
}
