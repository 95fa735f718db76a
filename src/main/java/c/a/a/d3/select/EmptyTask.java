/*
 * Runnable whose run method does nothing.
 */
package c.a.a.d3.select;

public class EmptyTask implements Runnable {
    public EmptyTask() {
    }

    @Override
    public void run() {
    }
}
