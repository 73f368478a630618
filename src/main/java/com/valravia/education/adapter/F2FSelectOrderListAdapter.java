/*
 * Gives the list-adapter base F2FSelectOrderCell as the cell type for every order row, whatever
 * the row data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.F2FSelectOrderCell;

@SuppressWarnings("rawtypes")
/**面对面预约的订单列表适配器
 */
public class F2FSelectOrderListAdapter extends PositiveListDataAdapter{

	@Override
	public Class<? extends ListCell> GetCellType(Object json) {
		return F2FSelectOrderCell.class;
	}

	
}
