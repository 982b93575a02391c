/*
 * Runs HTTPThread downloads on a two-thread pool whose waiting work is kept in a priority queue.
 * enqueue wraps each thread in an Entry stamped with a rising sequence number, and the queue
 * orders waiting entries by Entry.compareTo. A worker marks the thread running, then calls its
 * run. dequeue pulls any still-waiting entries for a thread and then calls onDequeue, whether or
 * not anything was removed.
 */
package com.zentevia.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs queued HTTPThreads on two worker threads, the highest priority first and in order of arrival
 * within a priority.
 */
public class HTTPQueue {

  private static final int WORKERS = 2;

  private static HTTPQueue _instance = null;

  private final AtomicLong _sequence = new AtomicLong();
  /**
   * With core and maximum both WORKERS the pool never grows past two threads; the
   * PriorityBlockingQueue is unbounded, so execute does not reject for lack of room.
   */
  private final ThreadPoolExecutor _executor = new ThreadPoolExecutor(WORKERS, WORKERS, 30,
      TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

  private HTTPQueue() {
    // Idle workers, core ones included, exit after 30 seconds.
    _executor.allowCoreThreadTimeOut(true);
  }

  public static synchronized HTTPQueue getInstance() {
    if (_instance == null) {
      _instance = new HTTPQueue();
    }
    return _instance;
  }

  public void enqueue(HTTPThread thread, int priority) {
    _executor.execute(new Entry(thread, priority, _sequence.getAndIncrement()));
  }

  /**
   * Takes the thread off the queue, if it is still waiting, and tells it through onDequeue().
   */
  public void dequeue(HTTPThread thread) {
    for (Runnable waiting : _executor.getQueue()) {
      // The cast holds because enqueue is the only way work reaches this private executor.
      if (((Entry) waiting)._thread == thread) {
        _executor.remove(waiting);
      }
    }
    thread.onDequeue();
  }

  private static class Entry implements Runnable, Comparable<Entry> {
    private final HTTPThread _thread;
    private final int _priority;
    private final long _order;

    Entry(HTTPThread thread, int priority, long order) {
      _thread = thread;
      _priority = priority;
      _order = order;
    }

    public void run() {
      _thread._Status = HTTPThread.STATUS_RUNNING;
      _thread.run();
    }

    public int compareTo(Entry other) {
      // The arguments are swapped for priority, so higher priority sorts first; for equal priority
      // the lower sequence goes first, e.g. (5, order 3) before (5, order 7).
      return _priority != other._priority ? Integer.compare(other._priority, _priority)
          : Long.compare(_order, other._order);
    }
  }
}
