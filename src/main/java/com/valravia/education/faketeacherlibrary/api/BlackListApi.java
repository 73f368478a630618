/*
 * Declares an empty API class with no members.
 */
package com.valravia.education.faketeacherlibrary.api;

public class BlackListApi {
}
