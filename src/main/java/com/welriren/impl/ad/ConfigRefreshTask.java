/*
 * Background task that loads the cached offer response for the owning listener's context and
 * passes it, possibly null, to the given callback.
 */
package com.welriren.impl.ad;

import com.welriren.impl.model.task.TaskBase;
import com.welriren.impl.model.task.TaskCallback;
import com.welriren.impl.request.OfferFetcher;

final class ConfigRefreshTask extends TaskBase {

    private ConnectionListener owner;

    ConfigRefreshTask(ConnectionListener owner, TaskCallback callback) {
        super(callback);
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        return OfferFetcher.loadCached(this.owner.context);
    }
}
