package proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one background executor (index build, prewarm, solving), of daemon threads. */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "VallaRia-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable task) {
        EXECUTOR.execute(task);
    }
}
