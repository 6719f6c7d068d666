/*
 * Stand-in for the activity-result bus of the cheese library: one Otto Bus for the whole app,
 * on which activity results are posted to the fragments that subscribe.
 */
package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import com.squareup.otto.Bus;

public class ActivityResultBus extends Bus {
    private static final ActivityResultBus instance = new ActivityResultBus();

    public static ActivityResultBus getInstance() {
        return instance;
    }
}
