/*
 * Declares LessonApi with no fields or methods.
 */
package com.valravia.education.api;

public class LessonApi {

}
