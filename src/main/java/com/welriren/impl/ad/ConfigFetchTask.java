/*
 * Background task that reads the cached offer response for its owner's context through
 * OfferFetcher.loadCached and passes it, possibly null, to its callback.
 */
package com.welriren.impl.ad;

import com.welriren.impl.model.task.TaskBase;
import com.welriren.impl.model.task.TaskCallback;
import com.welriren.impl.request.OfferFetcher;

final class ConfigFetchTask extends TaskBase {

    private ConnectionListener owner;

    ConfigFetchTask(ConnectionListener owner, TaskCallback callback) {
        super(callback);
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        return OfferFetcher.loadCached(this.owner.context);
    }
}
