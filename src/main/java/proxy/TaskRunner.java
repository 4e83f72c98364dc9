package proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台任务执行器：一个由守护线程组成的线程池（索引构建、预热、样板求解）。 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "VallaRia-background");
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {}

    public static void run(Runnable task) {
        EXECUTOR.execute(task);
    }
}
