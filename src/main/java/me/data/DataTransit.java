/*
 * Holds the key values that identify a Data instance and supply its constructor arguments: one
 * string, two longs and three ints, plus an untyped mTemp. CompareTransit treats two transits as
 * equal when every key field matches, and it ignores mTemp.
 */
package me.data;

public class DataTransit {
	public Object mTemp;
	public String m_sArg0;
	public long m_lArg0;
	public long m_lArg1;
	public int m_iArg0;
	public int m_iArg1;
	public int m_iArg2;
	
	/**
	 * Copies the key fields but not mTemp; a null source leaves every field at its default.
	 */
	public DataTransit(DataTransit cp) {
		if (cp != null) {
			m_sArg0 = cp.m_sArg0;
			m_lArg0 = cp.m_lArg0;
			m_lArg1 = cp.m_lArg1;
			m_iArg0 = cp.m_iArg0;
			m_iArg1 = cp.m_iArg1;
			m_iArg2 = cp.m_iArg2;
		}
	}
	
	public DataTransit() {
		
	}
	
	public static boolean CompareTransit(DataTransit uid1, DataTransit uid2) {
		boolean same = true;
		if (uid1 != uid2) {
			// Copying lets a null argument compare like a transit with default fields, with no
			// null checks needed below.
			DataTransit u1 = new DataTransit(uid1);
			DataTransit u2 = new DataTransit(uid2);
			if (u1.m_sArg0 == null && u2.m_sArg0 != null) {
				same = false;
			} else if (u1.m_sArg0 != null && u2.m_sArg0 == null) {
				same = false;
			} else if (u1.m_sArg0 == null && u2.m_sArg0 == null) {
				same = true;
			} else {
				same = u1.m_sArg0.equals(u2.m_sArg0);
			}
			same = same && u1.m_lArg0 == u2.m_lArg0 && u1.m_lArg1 == u2.m_lArg1 && u1.m_iArg0 == u2.m_iArg0
					&& u1.m_iArg1 == u2.m_iArg1 && u1.m_iArg2 == u2.m_iArg2;
			
			u1.mTemp = null;
			u1.m_sArg0 = null;
			u2.mTemp = null;
			u2.m_sArg0 = null;
		}
		return same;
	}
	
}
