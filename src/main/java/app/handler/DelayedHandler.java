/*
 * Runs delayed tasks on an Android Handler and keeps each pending one in a doubly linked list that
 * starts at a sentinel node, so removeCallbacks can find tasks by the runnable the caller posted.
 * wrapTask links a new node after the sentinel and returns the node's TaskHandle, and that handle
 * is what gets posted. When the handle runs, it unlinks its node and then runs the runnable. Every
 * node shares the outer lock, so linking, unlinking and the cancel walk never run at the same
 * time.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 延时 Handler
 */
public class DelayedHandler {

    /**
     * One lock guards the whole list and is handed to every node.
     */
    public Lock lock;
    /**
     * Head of the list. New tasks go straight after it, so the list runs from newest to oldest.
     */
    @VisibleForTesting
    public final TaskNode sentinel;
    public final Handler.Callback callback;
    public final CallbackHandler handler;

    public DelayedHandler() {
        this.lock = new ReentrantLock();
        sentinel = new TaskNode(lock, null);
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapTask(r), delayMillis);
    }

    public final void removeCallbacks(Object token) {
        // A null token removes every pending callback and message on this handler; a posted
        // runnable removes its own task. Either way the removed tasks leave the list.
        lock.lock();
        try {
            TaskNode node = sentinel.next;
            while (node != null) {
                // Read next before unlinking, because remove clears node.next.
                TaskNode next = node.next;
                // Compares by identity against the caller's runnable, not against the handle that
                // wraps it.
                if (token == null || node.runnable == token) {
                    // remove takes the lock again while this method already holds it, which the
                    // reentrant lock allows. It returns the handle, the object actually posted, so
                    // the Handler can drop it.
                    handler.removeCallbacks(node.remove());
                }
                node = next;
            }
        } finally {
            lock.unlock();
        }
        handler.removeCallbacksAndMessages(token);
    }

    public final TaskHandle wrapTask(@NonNull Runnable runnable) {
        Objects.requireNonNull(runnable, "Runnable can't be null");
        TaskNode task = new TaskNode(lock, runnable);
        sentinel.insertAfter(task);
        return task.handle;
    }

    public static class TaskNode {
        @Nullable
        public TaskNode prev;
        @Nullable
        public TaskNode next;
        @NonNull
        public final Runnable runnable;
        @NonNull
        public Lock lock;
        @NonNull
        public final TaskHandle handle;

        public TaskNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The handle, which the Handler holds while the task is pending, points back only
            // weakly. The list keeps the node alive, and the node keeps its runnable and handle
            // alive.
            handle = new TaskHandle(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        // insert task after this
        public void insertAfter(@NonNull TaskNode task) {
            // For example, with sentinel→A, sentinel.insertAfter(B) gives sentinel→B→A, and A.prev
            // is B.
            lock.lock();
            try {
                TaskNode oldNext = this.next;
                if (oldNext != null) {
                    oldNext.prev = task;
                }
                task.next = oldNext;
                this.next = task;
                task.prev = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * On a node that is already unlinked, both links are null and nothing changes, so a second
         * call does nothing.
         */
        public TaskHandle remove() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = prev;
                }
                prev = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }
    }

    public static class TaskHandle implements Runnable {
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<TaskNode> nodeRef;

        public TaskHandle(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Both references are made strong before unlinking, so neither can be collected
            // between the unlink and the run. A cleared node is skipped, and a cleared runnable is
            // not run.
            Runnable r = runnableRef.get();
            TaskNode node = nodeRef.get();
            if (node != null) {
                node.remove();
            }
            if (r != null) {
                r.run();
            }
        }
    }

    public static class CallbackHandler extends Handler {
        public final WeakReference<Callback> callbackRef = null;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (callbackRef==null) return;
            Callback callback = callbackRef.get();
            if (callback==null) return;
            callback.handleMessage(msg);
        }
    }
}
