/*
 * Adds no members of its own, inheriting all behaviour from PluginsContainerActivity.
 */
package com.valravia.social.ui.activity;

import com.valravia.plugins.PluginsContainerActivity;

public class TransparentActivity extends PluginsContainerActivity {
}
