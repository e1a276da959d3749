/*
 * Collects ListenerProvider factories, and when initProviders runs it turns each into an
 * SdkListener, skips nulls, and registers the result both here and in FNContext's list.
 */
package com.fensatec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListenerManager {
    public interface ListenerProvider {
        SdkListener create(FNContext context);
    }

    protected FNContext context;
    protected List<SdkListener> listeners = new ArrayList<>();

    /**
     * Public timestamp fields that this class never sets.
     */
    public long createTime = 0;
    public long startTime = 0;
    public long lastResumeTime = 0;
    public long lastPauseTime = 0;

    /**
     * A HashSet, so providers are created in no fixed order, and adding the same provider object
     * twice keeps one.
     */
    Set<ListenerProvider> providers = new HashSet<>();

    public ListenerManager(FNContext sdkContext) {
        this.context = sdkContext;
        sdkContext.getApplicationContext();

    }

    public void addProvider(ListenerProvider provider) {
        providers.add(provider);
    }

    public void registerListener(SdkListener listener) {
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
        context.addListener(listener);
    }

    public void initProviders() {
        for (ListenerProvider provider : providers) {
            SdkListener listener = provider.create(context);
            if(listener != null){
                registerListener(listener);
            }
        }
    }

}
