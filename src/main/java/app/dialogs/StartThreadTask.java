/*
 * Timer task that starts the given thread when it fires; a thread that was already started makes
 * start throw IllegalThreadStateException.
 */
package app.dialogs;

import java.util.TimerTask;

public final class StartThreadTask extends TimerTask {
   public final Thread thread;

    public StartThreadTask(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
      this.thread.start();
   }
}
