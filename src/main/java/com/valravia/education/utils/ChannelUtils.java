/*
 * Defines a utility class that has no fields or methods.
 */
package com.valravia.education.utils;

public class ChannelUtils {
}
