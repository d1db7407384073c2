/*
 * The two modes a caller passes to ExecutorFactory.newExecutor.
 */
package app.executor;

public enum PerformanceMode {
  LOW_POWER,
  HIGH_SPEED,
}
