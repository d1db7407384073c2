/*
 * Builds executor services through a shared factory. The factory field starts as the built-in
 * default, and getFactory returns whichever factory is current. The default factory answers
 * newExecutor with a one-thread pool on the given thread factory.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundExecutors {
  private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

  /**
   * Volatile so that every thread reading the factory sees the latest value written to it.
   */
  private static volatile ExecutorFactory factory =
      defaultFactory;

  /**
   * Returns the static factory used to build new executors.
   */
  public static ExecutorFactory getFactory() {
    return factory;
  }

  private static class DefaultExecutorFactory implements ExecutorFactory {

    @Override
    public ExecutorService newExecutor(ThreadFactory threadFactory, PerformanceMode performanceMode) {
      // Delegates with a thread count of one, so tasks submitted to the result run one at a time
      // in submission order.
      return createExecutor(1, threadFactory, performanceMode);
    }

    public ExecutorService createExecutor(int nThreads, ThreadFactory threadFactory,
        PerformanceMode performanceMode) {
      // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
      // queue and the pool never grows past nThreads.
      ThreadPoolExecutor threadPoolExecutor =
          new ThreadPoolExecutor(nThreads, nThreads, 60, TimeUnit.SECONDS,
              new LinkedBlockingQueue<>(), threadFactory);
      // Lets even core threads end after 60 idle seconds, so an unused executor holds no live
      // threads.
      threadPoolExecutor.allowCoreThreadTimeOut(true);
      // The wrapper exposes only ExecutorService methods, so callers cannot cast back to
      // ThreadPoolExecutor and resize or reconfigure the pool.
      return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
  }
}
