package com.zentevia.utils;

/**
 * A download run by HTTPQueue. run() must end with finish(), which takes the thread off the queue and
 * so calls onDequeue().
 */
public abstract class HTTPThread implements Runnable {

  public static final int STATUS_PENDING = 0;
  public static final int STATUS_RUNNING = 1;
  public static final int STATUS_FINISHED = 2;

  protected int _Status = STATUS_PENDING;

  public abstract long getId();

  /**
   * Called once the thread has left the queue, finished or dropped.
   */
  public void onDequeue() {
  }

  protected void finish() {
    _Status = STATUS_FINISHED;
    HTTPQueue.getInstance().dequeue(this);
  }
}
