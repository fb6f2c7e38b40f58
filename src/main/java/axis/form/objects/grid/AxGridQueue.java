/*
 * Runs queued Runnables one at a time in FIFO order on whatever thread calls run(), and returns
 * once the list is empty. queue() appends under the list's lock, and the task itself runs outside
 * the lock. clear() empties the list and sets m_bExit, which nothing resets. After that, tasks
 * still taken from the list are removed without being run.
 */
package axis.form.objects.grid;

import java.util.ArrayList;

class AxGridQueue implements Runnable {
    private ArrayList<Runnable> list    = new ArrayList<Runnable>();
    volatile boolean            m_bExit = false;

    @Override
    public void run() {
        while (true) {
            Runnable algo;
            synchronized (list) {
                if (list.isEmpty()) {
                    break;
                }
                // The head task is read but not removed, so it stays in the list while it runs.
                // Calls to queue() in the meantime append behind it.
                algo = list.get(0);
            }
            if (algo != null) {
                if (!m_bExit) {
                    algo.run();
                }
            }
            synchronized (list) {
                // Removal happens only after the task has run. The emptiness check covers a
                // clear() that emptied the list during that run.
                if (!list.isEmpty()) {
                    list.remove(0);
                }
            }
        }
    }

    public void queue(Runnable algo) {
        synchronized (list) {
            list.add(algo);
        }
    }

    public void clear() {
        m_bExit = true;
        synchronized (list) {
            list.clear();
        }
    }
}
