/*
 * Polls a subclass's condition on a shared three-thread pool and, once the condition clears, posts
 * run() to the main thread. Polling repeats every intervalMills ms while waitCondition holds or
 * timein ms have not passed, and stops early at a timeout other than -1.
 */
package com.welsarex.zen.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class WaitForRunTask implements Runnable{

    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    private Handler handler = new Handler(Looper.getMainLooper());

    public int timein() {
        return 0;
    }

    public int delay() {
        return 0;
    }

    public int timeout() {
        return -1;
    }

    public int intervalMills() {
        return 20;
    }

    public abstract boolean waitCondition();

    public abstract void run();

    public void execute(){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                long elapsedTime = 0;
                while (waitCondition() || elapsedTime < timein()){
                    // Checked before timein, so a timeout below timein ends the minimum wait; with
                    // a timeout of 1000 and 20 ms sleeps the loop ends after about 50 polls.
                    if (timeout() != -1 && elapsedTime >= timeout()) {
                        break;
                    }
                    try {
                        Thread.sleep(intervalMills());
                    } catch (InterruptedException e) {
                        // ignored, keep polling
                    }
                    elapsedTime = System.currentTimeMillis() - startTime;
                }
                // Posted after delay ms whether the condition cleared or the timeout hit.
                handler.postDelayed(WaitForRunTask.this, delay());
            }
        });
    }
}
