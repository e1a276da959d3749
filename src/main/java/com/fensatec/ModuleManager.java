/*
 * Keeps the SDK modules: initModules turns the factories registered through addFactory into
 * modules, and each module is recorded locally and also passed to FNContext.addModule. It also
 * carries the lifecycle timestamps that ActivityTracker writes.
 */
package com.fensatec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ModuleManager {
    public ModuleManager(FNContext context) {
        this.context = context;
        context.getContext();
    }

    protected List<SdkListener> moduleList = new ArrayList<SdkListener>();
    protected FNContext context;
    /**
     * Epoch milliseconds written by ActivityTracker; 0 means not yet set.
     */
    public long firstCreateTime = 0;
    public long startTime = 0;
    public long resumeTime = 0;
    public long pauseTime = 0;

    /**
     * Being a HashSet, it creates modules in an order unrelated to when the factories were added,
     * and it keeps equal factories only once.
     */
    Set<ModuleFactory> factories = new HashSet<>();

    public interface ModuleFactory {
        public SdkListener create(FNContext context);
    }

    public void addFactory(ModuleFactory moduleFactory) {
        this.factories.add(moduleFactory);
    }

    /**
     * The local list skips duplicates, but context.addModule is called every time, including for a
     * module that is already present.
     */
    public void addModule(SdkListener module) {
        if (!moduleList.contains(module)) {
            moduleList.add(module);
        }
        context.addModule(module);
    }

    /**
     * Factories that return null are skipped; a second call builds fresh modules from every
     * factory again.
     */
    public void initModules() {
        Iterator<ModuleFactory> iter = factories.iterator();
        while (iter.hasNext()) {
            ModuleFactory factory = iter.next();
            SdkListener module = factory.create(context);
            if (module != null) {
                addModule(module);
            }
        }
    }

}
