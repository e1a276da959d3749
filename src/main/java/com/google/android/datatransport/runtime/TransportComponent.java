/*
 * Declares the component contract for the datatransport runtime: a builder that takes a Context,
 * accessors for the runtime and event store, and a close that releases the store.
 * DaggerTransportComponent implements it from the listed modules.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendRegistryModule;
import com.google.android.datatransport.runtime.dagger.BindsInstance;
import com.google.android.datatransport.runtime.dagger.Component;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule;
import com.google.android.datatransport.runtime.time.TimeModule;

import java.io.Closeable;
import java.io.IOException;

/**
 * The listed modules supply the bindings that the component's providers are built from.
 */
@Component(
  modules = {

    BackendRegistryModule.class,
    EventStoreModule.class,
    ExecutionModule.class,
    SchedulingModule.class,
    SchedulingConfigModule.class,
    TimeModule.class
  }
)
abstract class TransportComponent implements Closeable {

  @Component.Builder
  interface Builder {

    /**
     * The given context becomes available for injection in every module.
     */
    @BindsInstance
    Builder setContext(Context context);

    TransportComponent build();
  }

  abstract TransportRuntime transportRuntime();

  abstract EventStore eventStore();

  // Closing the component closes its event store, which in DaggerTransportComponent is the one
  // store shared with the runtime.
  @Override
  public void close() throws IOException {
    eventStore().close();
  }
}
