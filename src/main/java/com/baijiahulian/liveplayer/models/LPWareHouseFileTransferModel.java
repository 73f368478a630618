package com.baijiahulian.liveplayer.models;

/**
 * A warehouse file made ready for the room: its name and the address it is shown from.
 */
public class LPWareHouseFileTransferModel {
    public long fid;
    public String name;
    public String url;
}
