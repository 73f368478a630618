package com.baijiahulian.hermes.models;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;

/** A group with what the owner may do in it. */
public class GroupProfile {
    public Group group;
    public IMConstants.IMReceiveGroupMessagePolicy policy;
    public boolean canLeave;
    public boolean canDel;
}
