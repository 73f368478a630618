/*
 * Update-check callbacks: one for a forced update, and one for a check result with two flags.
 */
package com.valravia.education;

public interface IUpdateListener {
    void needForceUpdate();
    void onCheckUpdateReturn(boolean hasNewVersion, boolean forceUpdate);
}
