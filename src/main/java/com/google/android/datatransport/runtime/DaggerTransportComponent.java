/*
 * Builds the datatransport runtime's object graph from a single Context. initialize wires
 * providers for the executor, backend registry, event store, schedulers, uploader and the runtime
 * itself, and each one receives the providers it depends on. Those wrapped in DoubleCheck return
 * one shared instance; the rest build a new object on each get. Callers obtain the component
 * through builder(), and transportRuntime() and eventStore() return the shared instances.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

final class DaggerTransportComponent extends TransportComponent {
  /**
   * The fields hold providers rather than objects, so nothing is built until a get() reaches it.
   */
  private Provider<Executor> executorProvider;

  private Provider<Context> context;

  private Provider creationContextFactory;

  private Provider metadataBackendRegistryProvider;

  private Provider schemaManager;

  private Provider<String> packageNameProvider;

  private Provider<SQLiteEventStore> eventStoreProvider;

  private Provider<SchedulerConfig> schedulerConfigProvider;

  private Provider<WorkScheduler> workSchedulerProvider;

  private Provider<DefaultScheduler> defaultSchedulerProvider;

  private Provider<Uploader> uploaderProvider;

  private Provider<WorkInitializer> workInitializerProvider;

  private Provider<TransportRuntime> transportRuntimeProvider;

  /**
   * Reachable only through Builder.build, which guarantees a non-null context.
   */
  private DaggerTransportComponent(Context contextParam) {
    initialize(contextParam);
  }

  public static TransportComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters. Each factory receives the providers already assigned, so moving a
   * line above one it uses would pass null into the graph.
   */
  private void initialize(Context contextParam) {
    // Scoped, so the scheduler, uploader and work initializer all share one executor.
    this.executorProvider =
        DoubleCheck.provider((Provider) ExecutionModule_ExecutorFactory.create());

    // Wraps the supplied context as a provider that always returns that same object.
    this.context = InstanceFactory.create(contextParam);

    this.creationContextFactory =
        CreationContextFactory_Factory.create(
            context, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());

    // A single shared registry, so the scheduler and uploader look up backends in the same
    // instance.
    this.metadataBackendRegistryProvider =
        DoubleCheck.provider(MetadataBackendRegistry_Factory.create(context, creationContextFactory));

    // Unscoped, but it is pulled only by the scoped event-store factory, so it is created once per
    // store.
    this.schemaManager =
        SchemaManager_Factory.create(
            context,
            EventStoreModule_DbNameFactory.create(),
            EventStoreModule_SchemaVersionFactory.create());

    this.packageNameProvider =
        DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(context));

    // The single event store. It is passed to later factories several times, once for each role
    // they need, so every role is filled by the same store object.
    this.eventStoreProvider =
        DoubleCheck.provider(
            SQLiteEventStore_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                EventStoreModule_StoreConfigFactory.create(),
                schemaManager,
                packageNameProvider));

    // Unscoped, so a new config is made each time the work scheduler is built.
    this.schedulerConfigProvider =
        SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());

    this.workSchedulerProvider =
        SchedulingModule_WorkSchedulerFactory.create(
            context,
            (Provider) eventStoreProvider,
            (Provider) schedulerConfigProvider,
            TimeModule_UptimeClockFactory.create());

    // Unscoped, and consumed only by the scoped runtime below, so one instance exists per runtime.
    this.defaultSchedulerProvider =
        DefaultScheduler_Factory.create(
            (Provider) executorProvider,
            (Provider) metadataBackendRegistryProvider,
            (Provider) workSchedulerProvider,
            (Provider) eventStoreProvider,
            (Provider) eventStoreProvider);

    this.uploaderProvider =
        Uploader_Factory.create(
            context,
            (Provider) metadataBackendRegistryProvider,
            (Provider) eventStoreProvider,
            (Provider) workSchedulerProvider,
            (Provider) executorProvider,
            (Provider) eventStoreProvider,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create(),
            (Provider) eventStoreProvider);

    this.workInitializerProvider =
        WorkInitializer_Factory.create(
            (Provider) executorProvider,
            (Provider) eventStoreProvider,
            (Provider) workSchedulerProvider,
            (Provider) eventStoreProvider);

    // Scoped, so every transportRuntime() call returns the same runtime, and its collaborators are
    // built only on the first call.
    this.transportRuntimeProvider =
        DoubleCheck.provider(
            (Provider)
                TransportRuntime_Factory.create(
                    TimeModule_EventClockFactory.create(),
                    TimeModule_UptimeClockFactory.create(),
                    (Provider) defaultSchedulerProvider,
                    (Provider) uploaderProvider,
                    (Provider) workInitializerProvider));
  }

  @Override
  EventStore eventStore() {
    // Returns the same store on every call, since its provider is scoped.
    return eventStoreProvider.get();
  }

  @Override
  TransportRuntime transportRuntime() {
    return transportRuntimeProvider.get();
  }

  /**
   * Holds the one required input; build fails if setContext was never called.
   */
  private static final class Builder implements TransportComponent.Builder {
    private Context context;

    @Override
    public Builder setContext(Context context) {
      // Rejects null immediately rather than at build time.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new DaggerTransportComponent(context);
    }
  }
}
