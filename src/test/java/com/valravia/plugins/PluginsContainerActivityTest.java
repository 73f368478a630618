/*
 * Checks how PluginManager opens a fragment in PluginsContainerActivity and how ContainerActivity
 * routes key presses. Opening takes two steps here: startContainerActivity records an intent from
 * a fragment attached to a host activity, and the test then builds the container from that intent.
 * The named fragment is placed in android.R.id.content, with the intent's extras as its arguments
 * and a PluginsContext as its context.
 */
package com.valravia.plugins;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginsContainerActivityTest {

    /**
     * Public and static with the implicit no-argument constructor, as a fragment named by class
     * must be for the framework to create it.
     */
    public static class SampleFragment extends PluginsFragment {
    }

    @Test
    public void startContainerActivityShowsTheNamedFragmentWithTheExtrasAsArguments() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new SampleFragment();
        // commitNow attaches the caller at once; startContainerActivity needs a fragment with a
        // host, as the detached-fragment test shows.
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();

        PluginManager.startContainerActivity(caller, SampleFragment.class);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PluginsContainerActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is added to the recorded intent before the container is built, so it must come
        // through as the fragment's id argument.
        intent.putExtra("id", 7L);
        PluginsContainerActivity container = Robolectric.buildActivity(PluginsContainerActivity.class, intent).setup().get();
        Fragment shown = container.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof SampleFragment);
        assertEquals(7L, shown.getArguments().getLong("id"));
        assertTrue(shown.getContext() instanceof PluginsContext);
    }

    @Test
    public void containerWithoutFragmentExtraStaysEmpty() {
        PluginsContainerActivity container = Robolectric.buildActivity(PluginsContainerActivity.class).setup().get();
        assertEquals(null, container.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test(expected = IllegalArgumentException.class)
    public void startContainerActivityRefusesADetachedFragment() {
        PluginManager.startContainerActivity(new SampleFragment(), SampleFragment.class);
    }

    @Test
    public void keyDownGoesToTheFragmentFirst() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        final int[] seen = {0};
        activity.setOnKeyDownListener(new ContainerActivity.OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                seen[0] = keyCode;
                return keyCode == KeyEvent.KEYCODE_MENU;
            }
        });
        // The listener consumes only MENU, and the activity's return follows it: true for MENU and
        // false for VOLUME_UP, with the listener seeing both key codes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(KeyEvent.KEYCODE_MENU, seen[0]);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, seen[0]);
    }
}
