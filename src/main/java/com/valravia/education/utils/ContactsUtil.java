/*
 * Reads and writes the device contacts through the ContactsContract content provider. Lookups
 * match a phone number exactly against stored phone rows. addContact validates the contact and
 * skips numbers that already exist, then builds one batch: a raw-contact insert followed by name,
 * phone and optional email data rows linked to it by back-reference.
 */
package com.valravia.education.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.education.models.Contact;

import java.util.ArrayList;

public class ContactsUtil {

	private static final String TAG = "ContactsUtil";
	
	/**
	 * These are the item MIME types of the Data table. data1 and data2 are generic columns whose
	 * meaning depends on that MIME type, which is why the number, email and name constants reuse
	 * the same column names.
	 */
	private static final String MIMETYPE_STRING_PHONE = "vnd.android.cursor.item/phone_v2";
	private static final String MIMETYPE_STRING_EMAIL = "vnd.android.cursor.item/email_v2";
	private static final String MIMETYPE_STRING_NAME = "vnd.android.cursor.item/name";
	
	private static final String COLUMN_MIMETYPE = "mimetype";
	private static final String COLUMN_RAW_CONTACT_ID = "raw_contact_id";
	private static final String COLUMN_CONTACT_ID = "contact_id";
	private static final String COLUMN_NUMBER = "data1";
	private static final String COLUMN_NUMBER_TYPE = "data2";
	private static final String COLUMN_EMAIL = "data1";
	private static final String COLUMN_EMAIL_TYPE = "data2";
	private static final String COLUMN_NAME = "data1";
	
	public static String getNameByPhoneNumber(Context ctx, String number) {
		String name = null;
        // The selection is plain string equality on the stored number, so the same number written
        // with different spacing or prefix does not match.
        String[] columns = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
        Cursor cursor = ctx.getContentResolver()
        		.query(Phone.CONTENT_URI,
                columns,
                Phone.NUMBER + " = ?",
                new String[]{String.valueOf(number)},
                null);
        // A null cursor and a query with no matching row both return null.
        if (cursor == null) {
            Log.d(TAG, "getPeople null");
            return null;
        }
        
        if (cursor.moveToFirst()) {
            int nameFieldColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
            name = cursor.getString(nameFieldColumnIndex);
        }
        cursor.close();
        return name;
		
	}
	
	public static boolean isContactExits(Context ctx, String number) {
		boolean isExit = false;
        Cursor cursor = ctx.getContentResolver()
        		.query(Phone.CONTENT_URI,
                null,
                Phone.NUMBER + " = ?",
                new String[]{String.valueOf(number)},
                null);
        if (cursor != null) {
        	// On a fresh cursor moveToNext moves to the first row, so this is true when at least
        	// one phone row matches.
        	if(cursor.moveToNext()){
    			isExit = true;
    		}
        	cursor.close();
        }
		return isExit;
	}
	
	public static void addContact(Context ctx, Contact contact) {
		
		Log.w(TAG, "**add start**");
		
		// The checks run in this order: empty number, then a provider query for a duplicate, then
		// empty name. A nameless contact therefore still costs one query before it is rejected.
		if(TextUtils.isEmpty(contact.getNumber())){
			Log.w(TAG, "contact number is empty. return");
			return;
		}
		boolean isExit = isContactExits(ctx, contact.getNumber());
		if(isExit){
			Log.d(TAG, "contact already exist. return");
			return;
		}
		if(TextUtils.isEmpty(contact.getName())){
			Log.d(TAG, "contact name is empty. return");
			return;
		}
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation operation = null;

		// This must stay at index 0, because the data rows below back-reference it. The null
		// account type and name create a contact that is not tied to any account.
		operation = ContentProviderOperation.newInsert(
				ContactsContract.RawContacts.CONTENT_URI).withValue(
				"account_type", null).withValue("account_name", null).build();
		operationList.add(operation);

		// withValueBackReference fills raw_contact_id with the id produced by operation 0 when the
		// batch is applied.
		operation = ContentProviderOperation.newInsert(
				ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
				.withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_NAME)
				.withValue(COLUMN_NAME,contact.getName()).build();
		
		Log.d(TAG, "add name: " + contact.getName());
		
		operationList.add(operation);

		operation = ContentProviderOperation.newInsert(
						ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
				.withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_PHONE)
				.withValue(COLUMN_NUMBER, contact.getNumber())
				.withValue(COLUMN_NUMBER_TYPE, contact.getNumberType()).build();
		
		Log.d(TAG, "add number: " + contact.getNumber());
		
		operationList.add(operation);
		
		// Email is optional, and the contact is still saved without an email row.
		if(!TextUtils.isEmpty(contact.getEmail())){
			operation = ContentProviderOperation.newInsert(
					ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
					.withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_EMAIL)
					.withValue(COLUMN_EMAIL, contact.getEmail())
					.withValue(COLUMN_EMAIL_TYPE, contact.getEmailType()).build();

			Log.d(TAG, "add email: " + contact.getEmail());
			
			operationList.add(operation);
		}
		
		// applyBatch runs all the operations as one batch. Any exception is caught and only
		// logged, and the caller receives no success or failure result.
		try {
			ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
					operationList);
			Log.d(TAG, "add contact success.");
		} catch (Exception e) {
			Log.d(TAG, "add contact failed.");
			Log.e(TAG, e.getMessage());
		}
		
		Log.w(TAG, "**add end**");
	}
	
	public static void getPhoneNumberForAddContact(Context context) {
	}
}
