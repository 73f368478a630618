package com.jockeyjs;

import java.util.Map;

public abstract class JockeyHandler {

  public interface OnCompletedListener {
    void onCompleted();
  }

  /**
   * Specifies how the handler should handle the {@code action}.
   *
   * It's recommended to use {@link #perform(String, java.util.Map, OnCompletedListener)} method
   * instead, if you need to call a listener
   *
   * @param action The action we should perform
   * @param payload Any payload that is associated with the action
   */
  public void perform(String action, Map<Object, Object> payload) {
    // With a null listener, completed() notifies nobody.
    perform(action, payload, null);
  }

  /**
   * Default method will assume it completed immediately upon {@link #doPerform(String, java.util.Map)} end
   *
   * @param action The action we should perform
   * @param payload Any payload that is associated with the action
   * @param listener If not null, will be notified when the perform is completed
   */
  public void perform(String action, Map<Object, Object> payload, OnCompletedListener listener) {
    // If doPerform throws, completed is skipped and the listener is never notified.
    doPerform(action, payload);

    // Runs on the same thread as doPerform, right after it returns.
    completed(listener);
  }

  /**
   * Will notify {@code listener} that we have completed the execution of {@link #doPerform(String, java.util.Map)}
   *
   * @param listener If not null, will be notified when {@link #doPerform(String, java.util.Map)} is completed
   */
  protected void completed(OnCompletedListener listener) {
    // This check is what lets the two-argument perform pass null.
    if (listener != null) {
      listener.onCompleted();
    }
  }

  /**
   * Any classes that extend JockeyHandler should override this method to specify
   * how the handler should handle {@code action}.
   *
   * @param action The action we should perform
   * @param payload Any payload that is associated with the action
   */
  protected abstract void doPerform(String action, Map<Object, Object> payload);
}
