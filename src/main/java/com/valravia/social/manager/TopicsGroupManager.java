/*
 * Declares an empty manager class with no members.
 */
package com.valravia.social.manager;

public class TopicsGroupManager {
}
