/*
 * Installs extra dex files once in attachBaseContext, using the APK and data paths from the
 * ApplicationInfo. k() builds the module list: one DefaultRegistry whose features array holds a
 * scan feature, a codec, a tool set and an extra, each filled with its own items. The four
 * AppCallbacks hooks are empty.
 */
package com.fast.qrscanner.ui.app;

import textutil.StringBuilderHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import feature.Codec;
import feature.Extra;
import feature.Feature;
import feature.ScanFeature;
import feature.Tool;

import option.ScanOption;

import module.Module;
import module.ModuleRegistry;

import appcallback.AppCallbacks;

import scan.ScanFeatureImpl;
import scan.ScanOptionImpl;
import codec.CodecImpl;
import codec.CodecItem;
import tool.ToolImpl;
import tool.ToolItem;
import tool.ToolSpecial;
import extra.ExtraImpl;
import extra.ExtraItem;

import registry.DefaultRegistry;
import settings.Settings;
import dexinstall.DexInstaller;

public class MyApplication extends AbstractApplication implements AppCallbacks {
    /**
     * Does nothing when DexInstaller.installed is already set. Otherwise it passes sourceDir, the
     * path of the installed APK, and dataDir, the app's private data directory, to
     * DexInstaller.install.
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        if (!DexInstaller.installed) {
            ApplicationInfo applicationInfo = null;
            try {
                try {
                    // A RuntimeException from getApplicationInfo is swallowed and leaves
                    // applicationInfo null, so installation is skipped without an error.
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException ignored) {
                }
                if (applicationInfo != null) {
                    DexInstaller.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
                }
            } catch (Exception e) {
                // Any exception from install is rethrown as a RuntimeException carrying only the
                // cause's message, for example "MultiDex installation failed (reason)."; the
                // original exception is not attached as the cause.
                throw new RuntimeException(StringBuilderHelper.start("MultiDex installation failed (").append(e.getMessage()).append(").").toString());
            }
        }
    }

    /**
     * Returns a one-element list holding a DefaultRegistry, after filling its features array.
     */
    @Override // net.fenvaro.android.xmlparser.application.AbstractApplication
    public final List<Module> k() {
        ArrayList<Module> arrayList = new ArrayList<>();
        Settings settings = DefaultRegistry.settings;
        ModuleRegistry registry = new DefaultRegistry();
        // Feature slots 0, 1, 2 and 3 receive the scan feature, the codec, the tool set and the
        // extra, in that order.
        SparseArray<Feature> sparseArray = registry.features;
        ScanFeature scanFeature = new ScanFeatureImpl();
        SparseArray<ScanOption> scanOptions = scanFeature.items;
        // Scan options use keys 200 to 204 with ScanOptionImpl arguments 0, 4, 3, 1 and 2, so the
        // key order does not follow the argument order.
        scanOptions.put(200, new ScanOptionImpl(0));
        scanOptions.put(201, new ScanOptionImpl(4));
        scanOptions.put(202, new ScanOptionImpl(3));
        scanOptions.put(203, new ScanOptionImpl(1));
        scanOptions.put(204, new ScanOptionImpl(2));
        sparseArray.put(0, scanFeature);
        Codec codecImpl = new CodecImpl();
        CodecItem codecItem = new CodecItem(0);
        // Codec items are keyed by their own id(), so two items that report the same id leave only
        // the later one in the array.
        codecImpl.items.put(codecItem.id(), codecItem);
        CodecItem codecItem2 = new CodecItem(1);
        codecImpl.items.put(codecItem2.id(), codecItem2);
        CodecItem codecItem3 = new CodecItem(2);
        codecImpl.items.put(codecItem3.id(), codecItem3);
        sparseArray.put(1, codecImpl);
        Tool toolImpl = new ToolImpl();
        // Tool items are created with arguments 4, 5, 1, 6, 0, 2 and finally 3. Each is stored
        // under its id(), and ToolSpecial is added between the last two.
        ToolItem toolItem = new ToolItem(4);
        toolImpl.items.put(toolItem.id(), toolItem);
        ToolItem toolItem2 = new ToolItem(5);
        toolImpl.items.put(toolItem2.id(), toolItem2);
        ToolItem toolItem3 = new ToolItem(1);
        toolImpl.items.put(toolItem3.id(), toolItem3);
        ToolItem toolItem4 = new ToolItem(6);
        toolImpl.items.put(toolItem4.id(), toolItem4);
        ToolItem toolItem5 = new ToolItem(0);
        toolImpl.items.put(toolItem5.id(), toolItem5);
        ToolItem toolItem6 = new ToolItem(2);
        toolImpl.items.put(toolItem6.id(), toolItem6);
        ToolSpecial toolSpecial = new ToolSpecial();
        // ToolSpecial is stored under the fixed key 305 instead of an id() value.
        toolImpl.items.put(305, toolSpecial);
        ToolItem toolItem7 = new ToolItem(3);
        toolImpl.items.put(toolItem7.id(), toolItem7);
        sparseArray.put(2, toolImpl);
        Extra extraImpl = new ExtraImpl();
        ExtraItem extraItem = new ExtraItem();
        // The extra feature holds a single ExtraItem under the fixed key 400.
        extraImpl.items.put(400, extraItem);
        sparseArray.put(3, extraImpl);
        arrayList.add(registry);
        return arrayList;
    }

    /**
     * onInit, onRelease, onStart and onStop all have empty bodies, so these callbacks have no
     * effect here.
     */
    @Override // appcallback.AppCallbacks
    public final void onInit() {
    }

    @Override // appcallback.AppCallbacks
    public final void onRelease() {
    }

    @Override // appcallback.AppCallbacks
    public final void onStart() {
    }

    @Override // appcallback.AppCallbacks
    public final void onStop() {
    }
}
