/*
 * Adapts a VideoList to the positive-list base adapter. Row count and row data are read from the
 * list itself, and each row's JSON picks between an upload cell and a regular video cell.
 */
package com.valravia.education.adapter;

import android.content.Context;

import com.valravia.education.cell.UploadVideoCell;
import com.valravia.education.cell.VideoCell;

import me.data.ListData;
import me.data.VideoList;

import util.misc.JsonUtils;

public class VideoListAdapter extends PositiveListDataAdapter {

    @Override
    public void alloc(Context context, ListData data) {
        super.alloc(context, data);
    }

    @Override
    public Class<? extends ListCell> GetCellType(Object json) {
        // A row whose upload_tag is 1 gets UploadVideoCell; any other value, or a missing key
        // (read as 0), gets VideoCell.
        return JsonUtils.getInteger(json, "upload_tag", 0) == 1 ? UploadVideoCell.class : VideoCell.class;
    }

    @Override
    public int GetWrapRowNumber() {
        // The cast requires mData to be a VideoList; any other ListData subclass throws
        // ClassCastException here.
        VideoList list = (VideoList) this.mData;
        return list.getCount();
    }

    @Override
    Object GetWrapDataAtIndex(int index) {
        VideoList list = (VideoList) this.mData;
        return list.getObject(index);
    }
    
}
