package com.jockeyjs;

import com.jockeyjs.util.BackgroundExecutor;

import java.util.Map;

/**
 * Abstract class which always executes the handler's action on a background thread.
 */
public abstract class JockeyAsyncHandler extends JockeyHandler {
  @Override
  public final void perform(final String action, final Map<Object, Object> payload, final OnCompletedListener listener) {
    // Returns before the work runs; doPerform and the listener callback both run inside the
    // submitted task.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Reuses the base perform, so the listener still fires only after doPerform returns.
        JockeyAsyncHandler.super.perform(action, payload, listener);
      }
    });
  }
}
