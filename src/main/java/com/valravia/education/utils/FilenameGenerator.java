/*
 * Leaves filename generation to subclasses. encode and decode perform the same in-place XOR of
 * every byte with one fixed mask, so decode(encode(a)) restores the bytes.
 */
package com.valravia.education.utils;

public abstract class FilenameGenerator {
	
	public abstract String generator(String str);
	
	/**
	 * Modifies the caller's array in place and returns that same array; null is returned
	 * unchanged.
	 */
	public byte[] encode(byte[] data) {
		if (data == null){
			data = null;
		}else{
			for (int i=0;i<data.length;i++){
				data[i] = (byte) (data[i] ^ 0x7f);
			}
		}
		return data;
	}
	
	public byte[] decode(byte[] data){
		if (data == null){
			data = null;
		}else{
			for (int i=0;i<data.length;i++){
				data[i] = (byte) (data[i] ^ 0x7f);
			}
		}
		return data;
	}

	
}
