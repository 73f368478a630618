/*
 * Base class for data objects that notify listeners. It keeps a list of data listeners, each with
 * a removal mark, and a separate list of operation listeners. A removal asked for while
 * InvokeCallback is running only marks the entry, and the entry is pruned once the callback loop
 * ends, so the loop's indexes stay valid. Each instance builds its own DataTransit from a static
 * one shared by all instances, which must be set through SetDataConstructTransit before
 * construction.
 */
package me.data;

import java.util.Iterator;
import java.util.Vector;

import util.misc.ReferenceCountItem;

public class Data extends ReferenceCountItem {

    public static final int ERROR_SUCCESSFULL = 1;
    public static final int ERROR_CANCEL = 2;
    public static final int ERROR_NETWORK = -1;

    public static final int ERROR_UNKNOW = -100;
    public static final int ERROR_TOKEN_INVALID = 97;
    public static final int ERROR_ANOTHER_LOGIN = 1003;
    public static final int ERROR_OAUTH_TOKEN_BROKEN = 1004;
    public static final int ERROR_NEED_REFRESH_OAUTH_TOKEN = 1005;
    
    public static final int ERROR_COMMODITY_DELETED = 98;

    public static final int ERROR_VALIDATE_CODE_EMPTY = 900002;
    public static final int ERROR_VALIDATE_CODE_WRONG = 900003;
    public static final int ERROR_LOCATION_DISABLE = 900004;
    public static final int ERROR_LOCATION_UPDATE_ERROR_SYSTEM = 900005;
    
    public static final int STATUS_NO_CONNECT_AND_NO_DATA = 0;
    public static final int STATUS_NETWORK_ERROR_AND_NO_DATA = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_HAVE_DATA = 3;
    public static final int STATUS_DATA_DELETED = 4;
    public static final int STATUS_NO_PERMISSION = 5;

    /**
     * Pairs a listener with a bit mask; LISTENER_MASK_REMOVE set in the mask means it is waiting
     * to be removed.
     */
    private class Listener {
        DataListener mListener;
        int m_nMask;
    };

    protected DataTransit mTransit;
    private static DataTransit c_transit;
    /**
     * True only while InvokeCallback is looping, so that RemoveListener marks entries instead of
     * deleting them.
     */
    boolean m_bIsCallingBack = false;

    int m_nListener = 0;
    Vector<Listener> mListener = new Vector<Listener>();
    Vector<DataOperationListener> mOperationListener = new Vector<DataOperationListener>();

    private static final int LISTENER_MASK_REMOVE = 1;

    public void messageHandler(String path, int transitIdentify,
                               int statusCode, Object messageBody) {

    }

    static void SetDataConstructTransit(DataTransit transit) {
        c_transit = transit;
    }

    static DataTransit GetDataConstructTransit() {
        return c_transit;
    }

    /**
     * Each new Data gets a DataTransit built from whatever c_transit holds at construction time,
     * so later changes to c_transit do not reach objects already built.
     */
    void DataConstruct() {
        mTransit = new DataTransit(c_transit);
    }

    public Data() {
        DataConstruct();

    }

    /**
     * After the base recycle, drops every listener at once and clears the transit's references so
     * they can be collected; mTransit is null afterwards.
     */
    @Override
    public void recyle() {
        super.recyle();
        m_nListener = 0;
        mListener.removeAllElements();

        if (mTransit != null) {
            mTransit.mTemp = null;
            mTransit.m_sArg0 = null;
            mTransit = null;
        }
    }

    /**
     * Null is ignored. The same listener can be added more than once, and each copy receives its
     * own callbacks.
     */
    public void AddListener(DataListener listener) {
        if (listener != null) {
            Listener lis = new Listener();

            lis.mListener = listener;

            mListener.addElement(lis);
        }
    }

    /**
     * Marks only the first unmarked entry for this listener, so a listener added twice needs two
     * removals.
     */
    public void RemoveListener(DataListener listener) {
        if (listener != null) {
            boolean find = false;

            for (int i = 0; i < mListener.size(); i++) {
                Listener lis = mListener.elementAt(i);

                if (lis.mListener == listener
                        && (lis.m_nMask & LISTENER_MASK_REMOVE) == 0) {
                    lis.m_nMask |= LISTENER_MASK_REMOVE;
                    find = true;
                    break;
                }
            }

            // while a callback is running, removal is deferred to its end
            if (find) {
                if (!m_bIsCallingBack) {
                    CleanListener();
                }
            }
        }
    }

    public void AddOpeListener(DataOperationListener listener) {
        mOperationListener.addElement(listener);
    }

    public void RemoveOpeListener(DataOperationListener listener) {
        mOperationListener.removeElement(listener);
    }

    /**
     * Notifies from a copy of the list, so an operation listener may add or remove itself during
     * the call without breaking the iteration.
     */
    public void InvokeOpeChange(int op, boolean started) {
        Vector<DataOperationListener> temp = new Vector<DataOperationListener>();
        temp.addAll(mOperationListener);

        Iterator<DataOperationListener> i = temp.iterator();

        while (i.hasNext()) {
            DataOperationListener lis = i.next();

            lis.OperationChanged(this, op, started);
        }
    }

    /**
     * Entries already marked for removal do not count, so a listener removed during a callback
     * reads as not listened.
     */
    public boolean IsListened(DataListener listener) {
        for (int i = 0; i < mListener.size(); i++) {
            Listener lis = mListener.elementAt(i);

            if (lis.mListener == listener
                    && (lis.m_nMask & LISTENER_MASK_REMOVE) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * The loop reads size() on every pass, so a listener added during a callback is also called in
     * this same pass.
     */
    public void InvokeCallback(int errorCode, int requestType, String errorMsg,
                               Object[] params) {
        m_bIsCallingBack = true;
        for (int i = 0; i < mListener.size(); i++) {
            Listener lis = mListener.elementAt(i);
            if ((lis.m_nMask & LISTENER_MASK_REMOVE) == 0) {

                lis.mListener.DataEvent(this, errorCode, requestType, errorMsg,
                        params);
            }
        }

        m_bIsCallingBack = false;

        // Removes every entry that was marked while the loop ran.
        CleanListener();
    }

    private void CleanListener() {
        for (int i = 0; i < mListener.size(); i++) {
            Listener lis = mListener.elementAt(i);

            if ((lis.m_nMask & LISTENER_MASK_REMOVE) != 0) {
                // Stepping i back after a removal makes the loop check the element that moved into
                // this slot; without it, two marked entries in a row would leave the second one in
                // place.
                mListener.removeElementAt(i);
                i--;
            }
        }
    }

    /**
     * Each call returns a new DataTransit built from the current one, not the field itself.
     */
    public DataTransit getTransit() {
        return new DataTransit(mTransit);
    }


}
