/*
 * A main-thread Handler that holds its Activity or Fragment weakly and drops each message once
 * that owner is collected, finishing or detached. dispatchMessage checks the owner's state before
 * handing the message to normal Handler dispatch.
 */
package com.welsarex.zen.framework.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

    /**
     * Weak so that queued messages do not keep the owner alive.
     */
    private final WeakReference<Object> mContext;


    /**
     * <p>Object must be a Activity or Fragment</p>
     * @param object
     */
    public SafeHandler(Object object) {
        // Bound to the main looper whatever thread constructs it.
        super(Looper.getMainLooper());
        this.mContext = new WeakReference<>(object);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Owner already collected: the message is dropped without a log.
        if (mContext.get() == null) {
            return;
        }

        Object obj = mContext.get();
        if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            if (activity.isFinishing()) {
                return;
            }
        } else if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            // Both Fragment kinds must be added, not being removed, and still attached to an
            // activity.
            if (fragment.getActivity() == null
                    || !fragment.isAdded()
                    || fragment.isRemoving()) {
                return;
            }
        } else if (obj instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) obj;
            if (fragment.getActivity() == null
                    || !fragment.isAdded()
                    || fragment.isRemoving()) {
                return;
            }
        } else {
            // Any other owner type is only logged; its messages still run.
            Log.e("SafeHandler", "WeakReference context is not a Activity or Fragment");
        }

        super.dispatchMessage(msg);
    }


}
