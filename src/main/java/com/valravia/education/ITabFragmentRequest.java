/*
 * One no-argument hook, which BaseFragment implements as empty.
 */
package com.valravia.education;

public interface ITabFragmentRequest {
    public void request();
}
