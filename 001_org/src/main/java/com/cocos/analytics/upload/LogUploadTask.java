/*
 * Uploads one batch of at most 100 stored events and deletes that batch when the send succeeds or
 * the failure is not worth retrying. Otherwise the rows stay for the next check.
 */
package com.cocos.analytics.upload;

import android.text.TextUtils;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.HttpUtil;
import com.cocos.analytics.util.Logger;

final class LogUploadTask implements Runnable {
    /**
     * The uploader argument is not kept.
     */
    LogUploadTask(EventUploader uploader) {
    }

    @Override
    public final void run() {
        boolean deleteBatch = false;
        // Runs only with an open database, at least one stored row and an available network.
        if (EventDatabase.isDatabaseOpen()
                && EventDatabase.queryRecordsCount() != 0
                && HttpUtil.isNetworkAvailable(CAAgent.sharedInstance().getContext())) {

            String logs = EventDatabase.queryRecordsByCount(100);
            if (TextUtils.isEmpty(logs)) {
                Logger.warn("data returned by queryRecordsByCount is empty!");
                return;
            }

            HttpUtil result = HttpUtil.sendLogs(logs);
            // A null result deletes nothing, so the batch is read again later.
            if (result != null) {
                if (result.isSuccess()) {
                    deleteBatch = true;
                    Logger.debug("send log succeeded!");
                } else {
                    Logger.debug("send log failed!");
                    if (!result.shouldRetry()) {
                        deleteBatch = true;
                    }
                }
            }

            if (deleteBatch) {
                // Removes the ids cached by the batch read above.
                EventDatabase.deleteRecordsByCount();
            }
        }
    }

}
