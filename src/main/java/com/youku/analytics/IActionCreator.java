package com.youku.analytics;

import com.youku.analytics.common.IOJson;

/**
 * Builds one action on the SDK's worker thread, in the order the calls were made.
 */
public interface IActionCreator {

    /**
     * May return null; such an action is logged and dropped.
     */
    IOJson createAction();
}
