// Stand-in for the file-downloader library the app calls under obfuscated names:
// a queue of tasks sharing one listener, run one after another or together.
package e.d.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class m {
    private final i_2 listener;
    private final List<a> tasks = new ArrayList<>();
    private boolean parallel;
    private int retries;

    public m(i_2 listener) {
        this.listener = listener;
    }

    // No per-progress throttling: a no-op kept for the caller.
    public m a() {
        return this;
    }

    public m d(int retries) {
        this.retries = retries;
        return this;
    }

    public m b(List<a> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        parallel = false;
        return this;
    }

    public m c(List<a> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        parallel = true;
        return this;
    }

    public void f() {
        final i_2 l = listener;
        List<a> accepted = new ArrayList<>();
        for (a task : tasks) {
            task.setListener(l);
            if (r.d().register(task)) {
                accepted.add(task);
                r.post(() -> l.g(task, 0, 0));
            } else {
                r.post(() -> l.k(task));
            }
        }
        if (accepted.isEmpty()) {
            return;
        }
        ExecutorService executor = parallel
                ? Executors.newFixedThreadPool(accepted.size())
                : Executors.newSingleThreadExecutor();
        final int n = retries;
        for (a task : accepted) {
            executor.execute(() -> task.run(n));
        }
        executor.shutdown();
    }
}
