/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data items are kept by path in one process-wide store, shared by the phone and watch halves.
 */
public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public interface DataItemResult {
        Status getStatus();
    }

    public interface GetFdForAssetResult {
        InputStream getInputStream();

        void release();
    }

    static final Map<String, DataItem> items = new LinkedHashMap<String, DataItem>();

    /**
     * Always reports success and tells no listener, where Play services can fail and sends a data
     * event to listeners.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, DataItem item) {
        synchronized (items) {
            items.put(item.path, item);
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return new Status(true);
            }
        });
    }

    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
        synchronized (items) {
            return new PendingResult<DataItemBuffer>(new DataItemBuffer(items.values()));
        }
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        final InputStream stream = new ByteArrayInputStream(asset.data);
        return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return stream;
            }

            @Override
            public void release() {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        });
    }

    /**
     * The listener is dropped, so onDataChanged never fires, unlike Play services, which reports
     * changed items to it.
     */
    public void addListener(GoogleApiClient client, DataListener listener) {
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
    }
}
