package vng.com.vn.trueid

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs commands on the wrapped executor until cancelled is set; after that, queued and new
 * commands are dropped, so no detection result reaches a released analyzer.
 */
class MainExecutorWrapper(private val executor: Executor) : Executor {
    val cancelled = AtomicBoolean(false)

    override fun execute(command: Runnable) {
        if (cancelled.get()) return
        executor.execute {
            if (!cancelled.get()) command.run()
        }
    }
}
