/*
 * Serves several roles from one class, with the constructor and kind deciding which role applies.
 * It reports Drawable as its data type and loads drawables through the context. It starts a
 * background initializer on a one-thread pool and builds a ComponentRegistry dependency graph. It
 * also returns the ConnectivityManager and creates a stream or asset loader chosen by kind. Most
 * members read the context, which the no-argument constructor leaves null.
 */
package app.imagecache;

import helpers.AppIconHelper;

import loaders.AssetLoader;
import loaders.ChatStateListenerImpl;
import loaders.ConnectionListenerImpl;
import loaders.DelegatingFactory;
import loaders.ModelLoader;
import loaders.StreamLoader;
import loaders.ValueProvider;

import values.ValueFactory;

import transport.ComponentRegistry;
import transport.ConsentManager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import background.Initializer;
import background.NamedThreadFactory;

import common.ObjectSupplier;

import compat.EventBridge;
import tasks.InitTask;
import holders.ContextHolder;
import inject.SingletonProvider;
import providers.Provider;
import services.ServiceFactory;
import lazy.LazyFactory;
import factories.CompositeFactory;
import bindings.ServiceBindings;
import modules.ModuleBindings;
import bundles.ProviderBundle;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppComponents implements ChatStateListenerImpl, ValueProvider, ObjectSupplier, Initializer {
    @Override
    public Class getDataClass() {
        // Reports Drawable as the type this provider yields.
        return Drawable.class;
    }

    @Override
    public void initialize(EventBridge context) {
        // Loads on a single background thread that is allowed to time out when idle.
        final ThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer", 0);
        // With zero core threads and an unbounded deque, submitted tasks queue up and run one at a
        // time on at most one worker. That worker exits after 15 idle seconds.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(/* corePoolSize= */ 0, /* maximumPoolSize= */ 1, /* keepAliveTime= */ 15L,
                TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        // The task receives this object, the context and the executor itself, with kind 8.
        executor.execute(new InitTask(this, context, executor, 8));
    }

    @Override
    public Object getDrawable(int assetManager, Resources.Theme themes, Resources resources) {
        // The context fills both of the first two parameters, and the int and theme are forwarded
        // after them.
        return EventBridge.loadDrawable(context, context, assetManager, themes);
    }

    @Override
    public void recycle(Object value) {
        Drawable drawable = (Drawable) value;
    }

    /**
     * Chooses the loader built by createLoader. The no-argument constructor sets 5 and the
     * context-only constructor sets 7, and both fall through to the default case.
     */
    public final int kind;

    /**
     * Null after the no-argument constructor. The field is public and non-final, so it can be
     * assigned later.
     */
    public Context context;

    public AppComponents(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * Leaves context null, so buildComponent throws and get or getDrawable would fail until
     * context is set.
     */
    public AppComponents() {
        kind = 5;
    }


    // Factory for the dependency graph
    public ComponentRegistry buildComponent() {
        // The context is checked before any provider is created, so a missing context throws
        // without building a partial registry.
        Context context = this.context;
        if (context == null) throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        ComponentRegistry registry = new ComponentRegistry();
        // The executor slot always wraps the shared ConsentManager.INSTANCE.
        registry.executorProvider = SingletonProvider.of(ConsentManager.INSTANCE);
        ContextHolder contextHolder = new ContextHolder(context);
        registry.contextHolder = contextHolder;
        // This kind-11 factory serves only to build the AppIconHelper behind the backend registry
        // provider.
        DelegatingFactory backendFactory = new DelegatingFactory(contextHolder, 11);
        registry.backendRegistryProvider = SingletonProvider.of(new AppIconHelper(contextHolder, false, backendFactory, 16));
        ContextHolder holder = registry.contextHolder;
        // A separate kind-22 factory over the same holder. It is read back below, together with
        // the package-name provider, to build the event store.
        registry.contextFactory = new DelegatingFactory(holder, 22);
        Provider packageNameProvider = registry.packageNameProvider = SingletonProvider.of(new ServiceFactory(holder, 17));
        DelegatingFactory contextFactory = registry.contextFactory;
        // The single event-store provider also fills the guard and metrics-store slots below, so
        // all three roles share one object.
        Provider eventStoreProvider = SingletonProvider.of(new LazyFactory(1, contextFactory, packageNameProvider));
        registry.eventStoreProvider = eventStoreProvider;
        ValueFactory valueFactory = new ValueFactory(24);
        ContextHolder appContextHolder = registry.contextHolder;
        // The work scheduler combines the application context holder, the event store and a
        // ValueFactory of kind 24.
        CompositeFactory workScheduler = new CompositeFactory(appContextHolder, eventStoreProvider, valueFactory, 15);
        Provider executorProvider = registry.executorProvider;
        Provider backendRegistryProvider = registry.backendRegistryProvider;
        // Each of the three binding groups receives the same provider instances, so every
        // dependent sees the same executor, backend registry, event store and work scheduler.
        ServiceBindings serviceBindings = new ServiceBindings();
        serviceBindings.executorProvider = executorProvider;
        serviceBindings.backendRegistryProvider = backendRegistryProvider;
        serviceBindings.workScheduler = workScheduler;
        serviceBindings.eventStoreProvider = eventStoreProvider;
        serviceBindings.guardProvider = eventStoreProvider;
        ModuleBindings moduleBindings = new ModuleBindings();
        moduleBindings.contextHolder = appContextHolder;
        moduleBindings.backendRegistryProvider = backendRegistryProvider;
        moduleBindings.eventStoreProvider = eventStoreProvider;
        moduleBindings.workScheduler = workScheduler;
        moduleBindings.executorProvider = executorProvider;
        moduleBindings.guardProvider = eventStoreProvider;
        moduleBindings.metricsStoreProvider = eventStoreProvider;
        ProviderBundle providerBundle = new ProviderBundle();
        providerBundle.executorProvider = executorProvider;
        providerBundle.eventStoreProvider = eventStoreProvider;
        providerBundle.workScheduler = workScheduler;
        providerBundle.guardProvider = eventStoreProvider;
        // The scheduler provider is built last because it needs all three binding groups. Only
        // after this is the registry fully populated.
        registry.schedulerProvider = SingletonProvider.of(new CompositeFactory(serviceBindings, moduleBindings, providerBundle, 6));
        return registry;
    }


    @Override
    public Object get() {
        // Fails with a NullPointerException if context was never set.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public AppComponents(Context context) {
        kind = 7;
        // The application context is kept, not the context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public ModelLoader createLoader(ConnectionListenerImpl multiFactory) {
        // Kind 2 yields StreamLoader kind 0, and kind 1 yields an AssetLoader that uses this
        // object as its factory. Kind 3 yields an AssetLoader backed by the
        // Integer-to-AssetFileDescriptor factory from multiFactory. Every other kind, including 5
        // and 7, yields StreamLoader kind 2.
        switch (kind) {
            case 2 -> {
                return new StreamLoader(context, 0);
            }
            case 1 -> {
                return new AssetLoader(context, this);
            }
            case 3 -> {
                return new AssetLoader(context, multiFactory.getFactory(Integer.class, AssetFileDescriptor.class));
            }
            default -> {
                return new StreamLoader(context, 2);
            }
        }
    }

}
