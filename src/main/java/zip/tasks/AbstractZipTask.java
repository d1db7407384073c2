/*
 * Runs one unit of zip work, either on the calling thread or on a supplied executor, and reports
 * through a shared progress monitor. execute prepares the monitor; runTask then calls the
 * subclass's doWork and reports success to a() or the failure to b(). Subclasses call
 * checkCancelled between steps to stop early. In background mode, calculateWork gives the monitor
 * a total, execute returns at once, and failures reach only the monitor.
 */
package zip.tasks;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class AbstractZipTask {

  private final Ag.a_2 progressMonitor;
  private final boolean runInBackground;
  private final ExecutorService executor;

  public AbstractZipTask(TaskConfig config) {
    this.progressMonitor = config.progressMonitor;
    this.runInBackground = config.runInBackground;
    this.executor = config.executor;
  }

  private void prepareProgressMonitor() {
    progressMonitor.c();
    progressMonitor.j(Ag.a_2.b_2.BUSY);
    progressMonitor.g(getTaskType());
  }

  private void runTask(Object parameters, Ag.a_2 progressMonitor) throws vg.a_2 {
    try {
      doWork(parameters, progressMonitor);
      progressMonitor.a();
    } catch (vg.a_2 e) {
      progressMonitor.b(e);
      throw e;
    } catch (Exception e) {
      progressMonitor.b(e);
      throw new vg.a_2(e);
    }
  }

  protected abstract long calculateWork(Object parameters);

  protected abstract void doWork(Object parameters, Ag.a_2 progressMonitor)
          throws IOException;

  protected abstract Ag.a_2.c_2 getTaskType();

  public void execute(final Object parameters) throws vg.a_2 {
    // Only background runs are refused while the monitor's d() reports BUSY; a foreground call
    // proceeds whatever the state.
    if (runInBackground && Ag.a_2.b_2.BUSY.equals(progressMonitor.d())) {
      throw new vg.a_2("invalid operation - Zip4j is in busy state");
    }

    prepareProgressMonitor();
    if (runInBackground) {
      long totalWork = calculateWork(parameters);
      progressMonitor.k(totalWork);

      executor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            runTask(parameters, progressMonitor);
          } catch (vg.a_2 e) {
            // ignore - already reported to the progress monitor in runTask
          } finally {
            // Once this task finishes, the executor is shut down and accepts no more tasks, so
            // each background run needs its own executor.
            executor.shutdown();
          }
        }
      });
    } else {
      runTask(parameters, progressMonitor);
    }
  }

  protected void checkCancelled() throws vg.a_2 {
    // Example: if e() returns true partway through, CANCELLED goes to i and READY to j before the
    // throw. runTask then passes the same exception to b and rethrows it.
    if (progressMonitor.e()) {
      progressMonitor.i(Ag.a_2.a_3.CANCELLED);
      progressMonitor.j(Ag.a_2.b_2.READY);
      throw new vg.a_2("Task cancelled", vg.a_2.a_3.TASK_CANCELLED_EXCEPTION);
    }
  }

  public static class TaskConfig {
    private final ExecutorService executor;
    private final boolean runInBackground;
    private final Ag.a_2 progressMonitor;

    public TaskConfig(ExecutorService executor,
                      boolean runInBackground, Ag.a_2 progressMonitor) {
      this.executor = executor;
      this.runInBackground = runInBackground;
      this.progressMonitor = progressMonitor;
    }
  }
}
