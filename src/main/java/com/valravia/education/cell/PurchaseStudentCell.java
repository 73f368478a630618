/*
 * Binds one purchasing student's avatar, name and status text from a JSON row into an inflated
 * list item. The money label's amount comes from the listener rather than from the row. LoadView
 * must run before SetData, since SetData writes to the views that LoadView looks up and stores.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.views.CircleImageView;

import util.misc.JsonUtils;

public class PurchaseStudentCell extends ListCell {
	private CircleImageView logo;
	private TextView name;
	private TextView money;
	private TextView status_name;

	@Override
	public void SetData(int row, Object data, int status) {
		String logo_url = JsonUtils.getString(data, "user_avatar_url", "");
		logo.setImageUrl(logo_url, 1);

		name.setText(JsonUtils.getString(data, "user_name", ""));
		// The amount is asked of the shared listener under the key money, not read from this row's
		// data.
		money.setText("￥" + mListener.Ask("money", null));
		status_name.setText(JsonUtils.getString(data, "status_name", ""));
	}

	@Override
	public View LoadView(ViewGroup parent) {
		View cell = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_purchase_student_list, null);

		logo = (CircleImageView)cell.findViewById(R.id.logo);
		name = (TextView) cell.findViewById(R.id.tv_name);
		money = (TextView) cell.findViewById(R.id.tv_money);
		status_name = (TextView) cell.findViewById(R.id.tv_status);

		cell.setTag(this);
		return cell;
	}

	@Override
	public boolean onCellClick(View view, Object data) {
		return false;
	}

	@Override
	public boolean onCellLongClick(View view, Object data) {
		return false;
	}

}
