/*
 * Base class for one list row. The adapter gets the row's view from LoadView, fills it with
 * SetData, and forwards taps and long presses to the cell. The position constants tell a cell
 * whether it is the only, first, middle or last row.
 */
package com.valravia.education.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class ListCell{
	public AdatperListener mListener;
	public static final int CELL_POSITION_ONLY_ONE = 0;   //只有一个cell
	public static final int CELL_POSITION_FIRST = 1;      //第一个cell
	public static final int CELL_POSITION_MIDDLE = 2;     //中间的cell
	public static final int CELL_POSITION_LAST = 3;       //最后的cell
	
	abstract public View LoadView(ViewGroup parent);
	/**
	 * By default the position is ignored, so a subclass only has to implement the one-argument
	 * form unless it needs the position.
	 */
	public View LoadView(ViewGroup parent, int position){
		return LoadView(parent);
	}
	
	
	abstract public void SetData(int position, Object data, int rowPosition);
	
	abstract public boolean onCellClick(View view, Object data);
	
	abstract public boolean onCellLongClick(View view, Object data);
}
