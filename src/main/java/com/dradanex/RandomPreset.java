/*
 * Picks a random preset index on the handler's thread, passes it to the ChangeWork callback, then
 * reschedules itself after a random delay. start stores the callback and the delay range and posts
 * at once. stop cancels the pending repost.
 */
package com.dradanex;

import android.os.Handler;

import java.util.Random;

public class RandomPreset {
    private Handler workHandler;
    private int presetsSize;
    private int randomRangeStart;
    private int randomRangeLength;
    private ChangeWork changeWork;

    public RandomPreset(Handler workHandler, int presetsSize) {
        this.workHandler = workHandler;
        this.presetsSize = presetsSize;
    }

    public void start(ChangeWork changeWork, int randomRangeStart, int randomRangeLength) {
        this.changeWork = changeWork;
        this.randomRangeStart = randomRangeStart;
        this.randomRangeLength = randomRangeLength;
        // The first change runs as soon as the handler processes this post, with no initial delay.
        workHandler.post(callback);
    }

    public void stop() {
        workHandler.removeCallbacks(callback);
    }

    private Runnable callback = new Runnable() {
        @Override
        public void run() {
            Random random = new Random();
            // The index lies in [0, presetsSize), so presetsSize must be positive or nextInt
            // throws.
            if (changeWork != null)
                changeWork.change(random.nextInt(presetsSize));

            // Delay in ms lies in [randomRangeStart, randomRangeStart + randomRangeLength); e.g. 5000
            // and 3000 give 5000 to 7999. randomRangeLength must be positive.
            long delay = randomRangeStart + new Random().nextInt(randomRangeLength);
            workHandler.postDelayed(callback, delay);
        }
    };

    public interface ChangeWork {
        void change(int index);
    }
}
