/*
 * Lists installment period counts, each with a rate read from a JSON object, and lets the user
 * toggle any of them. A toggle adds the period to, or removes it from, the selected list. When the
 * caller passes that list in, getSelectedNum and the caller see the same choices. Each getView
 * reads the button's state from that list, so recycled rows show the right state.
 */
package com.valravia.education.faketeacherlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravia.education.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseInterestAdapter extends BaseAdapter{

    /**
     * Parsed from the courseRate JSON text; its keys are period counts written as text, such as
     * "12" for 12 periods.
     */
    private JSONObject    rateMap;  //由期数获取利率Map
    private Context       context;
    private List<Integer> dataList; //期数数据集
    private List<Integer> interestSelected = new ArrayList<>();   //已选中的期数

    public List getSelectedNum(){
        return interestSelected;
    }

    /**
     * If interestSelected is null, the empty list is kept; otherwise the caller's list is used and
     * changed in place.
     */
    public ChooseInterestAdapter(Context context, String courseRate, List<Integer> dataList , List<Integer> interestSelected){
        this.context     = context;
        this.rateMap = JSONObject.parseObject(courseRate);
        this.dataList = dataList;

        if(interestSelected != null){
            this.interestSelected = interestSelected;
        }
    }



    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Period count for this row; the same value is the key into rateMap.
        final int        interestNum = (Integer) getItem(position);

        if(convertView == null ){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_interest, null);

            viewHolder.interestType = (TextView)convertView.findViewById(R.id.interest_type);
            viewHolder.interestRate = (TextView)convertView.findViewById(R.id.interest_rate);
            viewHolder.interestStateLayout = (RelativeLayout)convertView.findViewById(R.id.interest_state_layout);
            viewHolder.interestState = (Button)convertView.findViewById(R.id.interest_state);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The tag is rewritten on every bind so the click handler reads this row's period even
        // when the view is recycled.
        viewHolder.interestState.setTag(interestNum);

        viewHolder.interestState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedNum = (Integer) v.getTag();
                if (!v.isSelected()) {
                    interestSelected.add(selectedNum);
                }else{
                    // Integer.valueOf makes this remove the value rather than the element at that
                    // index; remove(12) would instead drop the 13th element.
                    interestSelected.remove(Integer.valueOf(selectedNum));
                }
                // The button flips only after the list has been updated to match.
                v.setSelected(!v.isSelected());
            }
        });

        // Set after the handler is installed so a recycled button shows this period's state.
        viewHolder.interestState.setSelected(containInterestSelected(interestNum));
        viewHolder.interestType.setText(interestNum + "期");
        // For example, period 6 shows the value stored under "6" in rateMap.
        viewHolder.interestRate.setText(rateMap.getString(dataList.get(position).toString()));
        return convertView;
    }

    /**
     * Compares by value, unboxing each Integer; a null or empty list gives false.
     */
    public boolean containInterestSelected(int num){
        if(interestSelected == null || interestSelected.size() == 0){
            return false;
        }

        for(int i = 0 ; i < interestSelected.size() ; i++){
            if(interestSelected.get(i) == num){
                return true;
            }
        }

        return false;
    }

    class ViewHolder{
        TextView interestType;
        TextView interestRate;
        Button interestState;

        RelativeLayout interestStateLayout;
    }
}
