/*
 * An empty Serializable type with no fields or methods.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class StudentCommentResult implements Serializable { //comment info

}
