/*
 * An empty interface that declares no methods or constants.
 */
package com.android.api.common;

public interface INotifyAction {
}
