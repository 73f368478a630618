/*
 * Gives the list-adapter base LocationSelectCell as the cell type for every row, whatever the row
 * data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.LocationSelectCell;

public class LocationSelectAdapter extends PositiveListDataAdapter{

	@Override
	public Class<? extends ListCell> GetCellType(Object json) {
		return LocationSelectCell.class;
	}
}
