package app.homecard;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named background workers: one single-thread executor a name, until it is stopped.
 */
public class TaskExecutor {
    private static final Map<String, TaskExecutor> EXECUTORS = new HashMap<>();

    private final String name;
    private final ExecutorService executor;

    private TaskExecutor(final String name) {
        this.name = name;
        executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    public static synchronized TaskExecutor get(String name) {
        TaskExecutor executor = EXECUTORS.get(name);
        if (executor == null) {
            executor = new TaskExecutor(name);
            EXECUTORS.put(name, executor);
        }
        return executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Ends the worker, interrupting its task; the next get(name) makes a new one. */
    public void stop() {
        synchronized (TaskExecutor.class) {
            if (EXECUTORS.get(name) == this) {
                EXECUTORS.remove(name);
            }
        }
        executor.shutdownNow();
    }
}
