/*
 * Contract for creating an executor service from a thread factory and a performance mode.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
  ExecutorService newExecutor(ThreadFactory threadFactory,
      PerformanceMode performanceMode);
}
