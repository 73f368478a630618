/*
 * Keeps a registry of Data objects in the inherited linked list and hands out shared instances
 * keyed by class plus DataTransit values. CreateData reuses and retains a matching entry, or else
 * builds a new one by reflection while a static construct transit is set for the constructor to
 * read. FindData looks up without retaining. BoardCastMessage and EnumrateData walk the matching
 * entries and read each next link before acting on the current one, so a handler may unlink the
 * current entry without breaking the walk.
 */
package me.data;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

import util.misc.ReferenceCountList;

public class DataFactory extends ReferenceCountList {
	
	public Data CreateData(Class<? extends Data> cls, DataTransit uid) {
		Data data;
		// Linear scan from the list head; an entry of the same class with equal transit values is
		// retained and returned instead of building a duplicate.
		for (data = (Data) mList.mNext; data != null; data = (Data) data.mNext) {
			if (cls.isInstance(data) && DataTransit.CompareTransit(data.mTransit, uid)) {
				data = (Data) data.retain();
				return data;
			}
		}
		
		// The previous construct transit is saved and put back after construction, so a CreateData
		// call made inside a constructor does not clobber the outer value; a copy of uid is
		// installed, not the caller's object.
		DataTransit last_uid = Data.GetDataConstructTransit();
		DataTransit t_uid = new DataTransit(uid);
		Data.SetDataConstructTransit(t_uid);
		
		try {
			@SuppressWarnings("rawtypes")
			Constructor[] cons = cls.getConstructors();
			// Only the first entry of getConstructors, which lists public constructors, is used; a
			// class with none yields null.
			if (cons.length > 0) {
				Type ts[] = cons[0].getGenericParameterTypes();
				Object params[] = new Object[ts.length];
				int intIndex = 0;
				int longIndex = 0;
				
				// Fill constructor arguments by type from the transit values
				for (int i = 0; i < params.length; ++i) {
					// Arguments are filled by type in order of appearance: every String gets
					// m_sArg0, ints take m_iArg0 to m_iArg2, longs take m_lArg0 to m_lArg1, so
					// (String, int, long, int) receives m_sArg0, m_iArg0, m_lArg0, m_iArg1.
					if (ts[i] == java.lang.String.class) {
						params[i] = t_uid.m_sArg0;
					} else if (ts[i] == java.lang.Integer.TYPE) {
						if (intIndex == 0) {
							params[i] = t_uid.m_iArg0;
						} else if (intIndex == 1) {
							params[i] = t_uid.m_iArg1;
						} else if (intIndex == 2) {
							params[i] = t_uid.m_iArg2;
						}
						++intIndex;
					} else if (ts[i] == java.lang.Long.TYPE) {
						if (longIndex == 0) {
							params[i] = t_uid.m_lArg0;
						} else if (longIndex == 1) {
							params[i] = t_uid.m_lArg1;
						}
						++longIndex;
					} else {
						params[i] = null;
					}
				}
				data = (Data) cons[0].newInstance(params);
				assert(data.mTransit != null);
			} else {
				data = null;
			}
		} catch (Exception e) {
			// Any reflection or constructor exception makes the result null.
			data = null;
			e.printStackTrace();
		}
		Data.SetDataConstructTransit(last_uid);
		
		add_item(data);
		
		return data;
	}
	
	public Data FindData(Class<? extends Data> cls, DataTransit uid) {
		Data data = null;
		for (data = (Data) mList.mNext; data != null; data = (Data) data.mNext) {
			if (cls.isInstance(data) && DataTransit.CompareTransit(data.mTransit, uid)) {
				return data;
			}
		}
		data = null;
		return data;
	}
	
	public void BoardCastMessage(Class< ? extends Data> cls, DataTransit uid, String message, int m_int1, int m_int2, Object m_obj) {
		Data next = null;
		Data data = null;
		for (data = (Data) mList.mNext; data != null; data = next) {
			next = (Data) data.mNext;
			// A null cls or null uid acts as a wildcard for that filter; each match is retained
			// for the duration of its handler call.
			if ((cls == null || cls.isInstance(data)) && (uid == null || DataTransit.CompareTransit(data.mTransit, uid))) {
				data.retain();
				data.messageHandler(message, m_int1, m_int2, m_obj);
				data.release();
			}
		}
	}
	
	public void EnumrateData(Class< ? extends Data> cls, DataTransit uid, EnumrateCallback c) {
		if (c != null) {
			Data next = null;
			Data data = null;
			for (data = (Data) mList.mNext; data != null; data = next) {
				next = (Data) data.mNext;
				if ((cls == null || cls.isInstance(data)) && (uid == null || DataTransit.CompareTransit(data.mTransit, uid))) {
					// The callback returns false to stop the enumeration early.
					if (!c.enumrate(data)) {
						return;
					}
				}
			}
		}
	}
	
	public interface EnumrateCallback {
		public boolean enumrate(Data data);
	}
}
