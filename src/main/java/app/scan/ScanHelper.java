package app.scan;

import accessibility.ViewCommand;

import adapters.ProviderAdapter;

import aliases.TypeAliasNode;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.l0_2;
import androidx.recyclerview.widget.l1;
import androidx.recyclerview.widget.m0_2;

import app.cache.HistoryDbHelper;
import app.cache.HistoryStore;

import bindings.ModuleBinding;

import buffers.BufferPool;

import calls.CallPermissionAction;

import closing.CloseUtil;

import com.fast.qrscanner.ui.activity.LookCodeActivity;
import com.fast.qrscanner.ui.activity.ScanResultActivity;
import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.internal.ScrimInsetsFrameLayout;

import contacts.ContactPermissionAction;

import descriptors.DescriptorHandler;
import descriptors.DescriptorVisitor;
import descriptors.FunctionNode;

import editor.TextInputListener;

import encoding.DataEncoder;
import encoding.EncodeOptions;
import encoding.OutputEncoder;

import engine.JobListener;
import engine.LoadJob;

import errors.ReflectionFailure;

import executors.TaskExecutor;

import expiry.ExpiringCache;

import fab.SizeSpec;

import gif.HeaderParser;

import graphics.EdgeInsets;

import handlers.MessageCallback;

import history.HistoryEntry;
import history.HistoryManager;

import inject.LazyProvider;
import inject.Memoizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jobs.JobFactory;

import loaders.ContextDataLoader;
import loaders.DataLoader;
import loaders.LoaderFactory;
import loaders.LoaderRegistry;

import logging.LevelLogger;

import navigation.ActivityNavigator;

import net.RequestSpec;

import nodes.ClassNode;
import nodes.ConstructorNode;
import nodes.GetterNode;
import nodes.ModuleNode;
import nodes.PackageFragmentNode;
import nodes.PackageViewNode;
import nodes.PropertyNode;
import nodes.ReceiverParameterNode;
import nodes.SetterNode;
import nodes.TypeParameterNode;
import nodes.ValueParameterNode;

import objects.ObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

import packages.LazyPackageFragment;

import parsers.DefaultSettingsParser;

import parsersv3.V3SettingsParser;

import permission.PermissionHelper;

import prompt.PermissionPrompt;

import provision.ValueFactory;

import reflect.CallableContainer;
import reflect.FunctionRef;
import reflect.MutablePropertyRef0;
import reflect.MutablePropertyRef1;
import reflect.MutablePropertyRef2;
import reflect.PropertyRef0;
import reflect.PropertyRef1;
import reflect.PropertyRef2;

import registry.EncoderEntry;

import remote.RemoteCall;
import remote.RemoteResponse;
import remote.ResponseCallback;
import remote.ResponseFuture;

import response.HttpResult;

import settings.SettingsFetcher;

import settingsapi.SettingsClient;
import settingsapi.SettingsData;
import settingsapi.SettingsRequest;

import supply.InstanceSupplier;

import time.TimeSource;

import util.HexUtil;

import viewsupport.InsetsImpl;
import viewsupport.InsetsListener;
import viewsupport.InsetsWrapper;
import viewsupport.ViewDirectionSupport;
import viewsupport.ViewInsetsSupport;
import viewsupport.ViewSupport;

import zoom.ZoomHelper;

public class ScanHelper implements l1, Continuation,
        InsetsListener, ValueFactory, SuccessContinuation, ResponseCallback, InstanceSupplier, TextInputListener, PermissionPrompt,
        ViewCommand, LoaderFactory, DataEncoder, DescriptorHandler, SizeSpec, DescriptorVisitor {
    public static ScanHelper dbInstance;
    public static ScanHelper fallbackInstance;
    // Selects which of the roles below this instance serves.
    public final int kind;
    // The object the selected role operates on.
    public Object target;

    /**
     * Kinds without a case here keep a null target, so the roles below that cast the target will
     * fail for them.
     */
    public ScanHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.target = new HashMap();
                return;
            case 7:
                this.target = new Object();
                new Handler(Looper.getMainLooper(), new MessageCallback(this, 0));
                return;
            case 22: {
                char[] hexDigits = HexUtil.digits;
                this.target = new ArrayDeque(0);
                return;
            }
            case 25: {
                TimeUnit timeUnit = TimeUnit.MINUTES;
                // Entries in this cache are measured in minutes.
                this.target = new ExpiringCache(timeUnit);
                return;
            }
            case 27:
                this.target = new ArrayList();
                return;
            default:
                return;
        }
    }

    /**
     * Each provider is memoized so its object is built at most once; providers are created before
     * the ones that depend on them.
     */
    public ScanHelper(com.google.android.play.core.appupdate.f_2 appUpdateModule) {
        this.kind = 6;
        HistoryStore store = new HistoryStore(appUpdateModule, 6);
        LazyProvider managerProvider = Memoizer.memoize(new HistoryManager(store, 4));
        LazyProvider bindingProvider = Memoizer.memoize(new ModuleBinding(3, store, managerProvider));
        LazyProvider actionProvider = Memoizer.memoize(new CallPermissionAction(store, 5));
        LazyProvider requestProvider = Memoizer.memoize(new RequestSpec(
            bindingProvider,
            actionProvider,
            store,
            9
        ));
        this.target = Memoizer.memoize(new ProviderAdapter(requestProvider, 6));
    }

    public ScanHelper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The item is always created with heading set to false; only selection and position vary.
     */
    public static ScanHelper obtainCollectionItemInfo(boolean selected, int rowIndex, int rowSpan, int columnIndex,
            int columnSpan) {
        return new ScanHelper(AccessibilityNodeInfo.CollectionItemInfo.obtain(
            rowIndex,
            rowSpan,
            columnIndex,
            columnSpan,
            false,
            selected
        ), 20);
    }

    public ScanHelper(LazyPackageFragment packageFragment) {
        this.kind = 23;
        this.target = packageFragment;
    }

    public ScanHelper(CallableContainer container) {
        this.kind = 26;
        this.target = container;
    }

    /**
     * Lazily opens a single writable database shared by all callers; synchronized so two threads
     * cannot create two instances, and only the first caller's context is used.
     */
    public static synchronized ScanHelper getDatabase(Context context) {
        if (dbInstance == null) {
            ScanHelper dbHelper = new ScanHelper(0);
            dbHelper.target = new HistoryDbHelper(context, "history_scan_db", null, 3, 2).getWritableDatabase();
            dbInstance = dbHelper;
        }
        return dbInstance;
    }

    @Override
    public Object visitModule(ModuleNode element, Object data) {
        return null;
    }

    @Override
    public View B(int index) {
        return ((l0_2) this.target).u(index);
    }

    @Override
    public int C(View view) {
        // Bottom edge plus the bottom of the params' b rect plus bottom margin, e.g. 100 + 4 + 8 =
        // 112.
        ViewGroup.MarginLayoutParams layoutParams = (m0_2) view.getLayoutParams();
        return view.getBottom() + ((m0_2) view.getLayoutParams()).b.bottom + layoutParams.bottomMargin;
    }

    public void onScale(float scaleFactor, float focusX, float focusY) {
        ZoomHelper zoomHelper = (ZoomHelper) this.target;
        // Zooming in is allowed only while below maxScale, zooming out always; the check comes
        // before scaling, so one step can pass the limit, e.g. scale 2.9, max 3, factor 1.2 gives
        // 3.48.
        if (zoomHelper.getScale() < zoomHelper.maxScale || scaleFactor < 1.0f) {
            zoomHelper.scaleMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            zoomHelper.applyMatrix();
        }
    }

    /**
     * Drops the parser's data and header before pooling so an idle parser holds no large buffers;
     * synchronized because ArrayDeque is not thread-safe.
     */
    public synchronized void recycle(HeaderParser parser) {
        parser.rawData = null;
        parser.header = null;
        ((ArrayDeque) this.target).offer(parser);
    }

    @Override
    public void requestStoragePermission() {
        switch (this.kind) {
            case 13:
                if (Build.VERSION.SDK_INT < 33) {
                    LookCodeActivity lookCodeActivity = (LookCodeActivity) this.target;
                    lookCodeActivity.showRationale = PermissionHelper.shouldShowRationale(lookCodeActivity, "android.permission.READ_EXTERNAL_STORAGE");
                    PermissionHelper.requestPermissions(lookCodeActivity, ActivityNavigator.storagePermissions, 1);
                }
                return;
            default:
                if (Build.VERSION.SDK_INT < 33) {
                    EditQrCodeLogoFragment editQrCodeLogoFragment = (EditQrCodeLogoFragment) this.target;
                    editQrCodeLogoFragment.showRationale = PermissionHelper.shouldShowRationale(editQrCodeLogoFragment.hostActivity, "android.permission.READ_EXTERNAL_STORAGE");
                    PermissionHelper.requestPermissions(editQrCodeLogoFragment.hostActivity, ActivityNavigator.storagePermissions, 1);
                }
                return;
        }
    }

    /**
     * A null record is ignored; the row is chosen by the id argument, not by the record's own id
     * field.
     */
    public void updateRecord(int id, ScanRecord scanHistory) {
        if (scanHistory != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("text", scanHistory.text);
            contentValues.put("time", scanHistory.time);
            contentValues.put("path", scanHistory.path);
            contentValues.put("format", scanHistory.format);
            contentValues.put("type", scanHistory.type);
            contentValues.put("des", scanHistory.description);
            contentValues.put("collect", Integer.valueOf(scanHistory.collect));
            ((SQLiteDatabase) this.target).update("scanHistory", contentValues, "id=?", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public boolean perform(View widget) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        boolean status = behavior.canSwipeDismissView(widget);
        int direction = 0;
        // When the behavior refuses the view, nothing moves and false reports the command as not
        // handled.
        if (status) {
            WeakHashMap weakHashMap = ViewSupport.viewRegistry;
            int layoutDirection = ViewDirectionSupport.getLayoutDirection(widget);
            if (layoutDirection == 1) {
                direction = 1;
            }
            int swipeDirection = behavior.swipeDirection;
            // Picks the side to slide out: direction is 1 for right-to-left layouts, and
            // swipeDirection 0 in RTL or 1 in LTR moves left by the width (width 300 gives -300),
            // otherwise right by 300.
            if (swipeDirection == 0 && direction != 0 || swipeDirection == 1 && direction == 0) {
                direction = -widget.getWidth();
            } else {
                direction = widget.getWidth();
            }
            widget.offsetLeftAndRight(direction);
            widget.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public Object visitGetter(GetterNode element, Object data) {
        return visitFunction(element, data);
    }

    /**
     * Returns the first registered entry whose data class is a supertype of cls, so list order
     * decides between overlapping entries; null when none match.
     */
    public synchronized OutputEncoder findComponent(Class cls) {
        int size = ((ArrayList) this.target).size();
        for (int i = 0; i < size; i++) {
            EncoderEntry component = (EncoderEntry) ((ArrayList) this.target).get(i);
            if (component.dataClass.isAssignableFrom(cls)) {
                return component.encoder;
            }
        }
        return null;
    }

    @Override
    public int getStartPadding() {
        return ((ExtendedFloatingActionButton) this.target).getCollapsedPadding();
    }

    @Override
    public Object visitConstructor(ConstructorNode element, Object data) {
        return visitFunction(element, data);
    }

    @Override
    public Object visitClass(ClassNode element, Object data) {
        return null;
    }

    @Override
    public int g(View view) {
        // Top edge minus the top of the params' b rect minus top margin, e.g. 50 - 4 - 8 = 38.
        ViewGroup.MarginLayoutParams layoutParams = (m0_2) view.getLayoutParams();
        return view.getTop() - ((m0_2) view.getLayoutParams()).b.top - layoutParams.topMargin;
    }

    @Override
    public Object get() {
        // The package name is required to be non-null; null throws instead of being handed to the
        // caller.
        String packageName = ((Context) ((HistoryManager) this.target).target).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public int getHeight() {
        return ((ExtendedFloatingActionButton) this.target).getCollapsedSize();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) this.target;
        // Collapsed size is used for both sides, so the button is square.
        return new ViewGroup.LayoutParams(button.getCollapsedSize(), button.getCollapsedSize());
    }

    @Override
    public int getWidth() {
        return ((ExtendedFloatingActionButton) this.target).getCollapsedSize();
    }

    @Override
    public Object create() {
        JobFactory factory = (JobFactory) this.target;
        // Builds a new job on every call from the factory's executors, listeners and pool.
        return new LoadJob(
            (TaskExecutor) factory.diskCacheExecutor,
            (TaskExecutor) factory.sourceExecutor,
            (TaskExecutor) factory.sourceUnlimitedExecutor,
            (TaskExecutor) factory.animationExecutor,
            (JobListener) factory.jobListener,
            (JobListener) factory.resourceListener,
            (RequestSpec) factory.pool
        );
    }

    @Override
    public Object visitPackageFragment(PackageFragmentNode element, Object data) {
        return null;
    }

    @Override
    public void onTextEntered(String description) {
        ScanResultActivity activity = (ScanResultActivity) this.target;
        // Does nothing when the text is unchanged; otherwise the record is saved before the view
        // and history are refreshed.
        if (!description.equals(activity.record.description)) {
            activity.record.description = description;
            ScanHelper database = getDatabase(activity);
            ScanRecord record = activity.record;
            database.updateRecord(record.id, record);
            // An empty description hides the view (GONE) instead of showing blank text; otherwise
            // it is shown (VISIBLE) with the new text.
            if (TextUtils.isEmpty(description)) {
                activity.descriptionView.setVisibility(8);
            } else {
                activity.descriptionView.setVisibility(0);
                activity.descriptionView.setText(activity.record.description);
            }
            HistoryManager manager = HistoryManager.getInstance(activity);
            // Relies on the history holding at least one entry; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            HistoryEntry entry = (HistoryEntry) manager.getEntries().get(0);
            ActivityNavigator.refresh(entry, manager, 1, entry.label);
        }
    }

    @Override
    public Object visitProperty(PropertyNode descriptor, Object data) {
        // Counts receivers, giving 0, 1 or 2; together with mutability this picks one of six
        // reference types, e.g. a mutable property with only a dispatch receiver yields
        // MutablePropertyRef1.
        int isRe = (descriptor.dispatchReceiver != null ? 1 : 0) + (descriptor.extensionReceiver != null ? 1 : 0);
        boolean mutable = descriptor.mutable;
        CallableContainer container = (CallableContainer) this.target;
        if (mutable) {
            if (isRe == 0) {
                return new MutablePropertyRef0(container, descriptor);
            } else if (isRe == 1) {
                return new MutablePropertyRef1(container, descriptor);
            } else if (isRe == 2) {
                return new MutablePropertyRef2(container, descriptor);
            }
        } else {
            if (isRe == 0) {
                return new PropertyRef0(container, descriptor);
            } else if (isRe == 1) {
                return new PropertyRef1(container, descriptor);
            } else if (isRe == 2) {
                return new PropertyRef2(container, descriptor);
            }
        }
        throw new ReflectionFailure("Unsupported property: " + descriptor, 3);
    }

    @Override
    public void onFailure(RemoteCall call, Throwable error) {
        ((ResponseFuture) this.target).completeExceptionally(error);
    }

    @Override
    public int m() {
        return ((l0_2) this.target).D();
    }

    @Override
    public Object visitValueParameter(ValueParameterNode element, Object data) {
        return null;
    }

    @Override
    public Object visitSetter(SetterNode element, Object data) {
        return visitFunction(element, data);
    }

    @Override
    public InsetsWrapper onApplyWindowInsets(View v, InsetsWrapper insets) {
        switch (this.kind) {
            case 5: {
                ScrimInsetsFrameLayout scrimLayout = (ScrimInsetsFrameLayout) this.target;
                // The Rect is created once and then reused for every insets pass.
                if (scrimLayout.insets == null) {
                    scrimLayout.insets = new Rect();
                }
                scrimLayout.insets.set(insets.getSystemLeft(), insets.getSystemTop(), insets.getSystemRight(), insets.getSystemBottom());
                scrimLayout.onInsetsChanged(insets);
                InsetsImpl impl = insets.impl;
                // Drawing is skipped when there are no system insets or no foreground to draw in
                // them.
                scrimLayout.setWillNotDraw(impl.getSystemInsets().equals(EdgeInsets.NONE) || scrimLayout.insetForeground == null);
                WeakHashMap weakHashMap = ViewSupport.viewRegistry;
                ViewInsetsSupport.requestApplyInsets(scrimLayout);
                // The system insets are consumed so child views do not apply them again.
                return impl.consumeSystemInsets();
            }
            default: {
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
                WeakHashMap weakHashMap2 = ViewSupport.viewRegistry;
                // Insets are kept only when the layout fits system windows; a relayout is
                // requested only when they differ from the last ones, which avoids a layout on
                // every pass.
                InsetsWrapper newInsets = ViewInsetsSupport.getFitsSystemWindows(collapsingToolbarLayout) ? insets : null;
                if (!ObjectUtil.areEqual(collapsingToolbarLayout.lastInsets, newInsets)) {
                    collapsingToolbarLayout.lastInsets = newInsets;
                    collapsingToolbarLayout.requestLayout();
                }
                return insets.impl.consumeSystemInsets();
            }
        }
    }

    // Copies the stream into the file through a pooled buffer.
    @Override
    public boolean encode(Object data, File file, EncodeOptions options) {
        InputStream inputStream = (InputStream) data;
        BufferPool bufferPool = (BufferPool) this.target;
        // Borrows a 64 KiB buffer from the pool; the finally block always hands it back, whether
        // the copy succeeded or not.
        byte[] buffer = (byte[]) bufferPool.acquire(65536, byte[].class);
        boolean didSucceed = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside the try means a failed flush on close is caught and leaves didSucceed
            // false; the finally close only matters when an exception skipped this line, since
            // closing a closed stream has no effect.
            outputStream.close();
            didSucceed = true;
        } catch (IOException e) {
            Log.isLoggable("StreamEncoder", 3);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            bufferPool.release(buffer);
        }
        return didSucceed;
    }

    @Override
    public DataLoader build(LoaderRegistry loaderRegistry) {
        return new ContextDataLoader((Context) this.target, 0);
    }

    @Override
    public Object visitPackageView(PackageViewNode element, Object data) {
        return null;
    }

    public ArrayList loadHistory() {
        ArrayList arrayList = new ArrayList();
        // Rows come newest first by descending id; an empty table gives an empty list, and the
        // cursor is closed even if reading a column throws.
        Cursor query = ((SQLiteDatabase) this.target).query("scanHistory", null, null, null, null, null, "id desc");
        try {
            if (query.moveToFirst()) {
                do {
                    ScanRecord scanRecord = new ScanRecord();
                    scanRecord.id = query.getInt(query.getColumnIndex("id"));
                    scanRecord.text = query.getString(query.getColumnIndex("text"));
                    scanRecord.time = query.getString(query.getColumnIndex("time"));
                    scanRecord.path = query.getString(query.getColumnIndex("path"));
                    scanRecord.format = query.getString(query.getColumnIndex("format"));
                    scanRecord.type = query.getString(query.getColumnIndex("type"));
                    scanRecord.description = query.getString(query.getColumnIndex("des"));
                    scanRecord.collect = query.getInt(query.getColumnIndex("collect"));
                    arrayList.add(scanRecord);
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    public Object visitTypeParameter(TypeParameterNode element, Object data) {
        return null;
    }

    @Override
    public void onResponse(RemoteCall call, RemoteResponse response) {
        ((ResponseFuture) this.target).complete(response);
    }

    @Override
    public Object then(Task task) throws Exception {
        // Ignores the task's result and runs the stored callable; anything it throws fails the
        // continuation task.
        return ((Callable) this.target).call();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 23: {
                LazyPackageFragment packageFragment = (LazyPackageFragment) this.target;
                // Lists the keys of the fragment's class map after its name.
                return packageFragment + ": " + ((Map) com.bumptech.glide.d_2.s(packageFragment.binaryClasses, LazyPackageFragment.delegatedProperties[0])).keySet();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public Object visitTypeAlias(TypeAliasNode element, Object data) {
        return null;
    }

    @Override
    public int w() {
        return ((l0_2) this.target).o - ((l0_2) this.target).A();
    }

    @Override
    public int getEndPadding() {
        return ((ExtendedFloatingActionButton) this.target).getCollapsedPadding();
    }

    @Override
    public Object visitReceiverParameter(ReceiverParameterNode element, Object data) {
        return null;
    }

    @Override
    public Object visitFunction(FunctionNode element, Object data) {
        CallableContainer parent = (CallableContainer) this.target;
        return new FunctionRef(parent, element);
    }

    // Fetches the remote settings, caches them on disk and publishes them.
    @Override
    public Task then(Object result) throws JSONException {
        SettingsFetcher fetcher = (SettingsFetcher) this.target;
        SettingsRequest request = (SettingsRequest) fetcher.requestData;
        SettingsClient client = (SettingsClient) fetcher.client;
        FileWriter writer = null;
        JSONObject jsonObject = null;
        try {
            HashMap queryParams = SettingsClient.buildQueryParams(request);
            RequestSpec httpRequest = new RequestSpec(queryParams, client.url);
            HashMap headers = (HashMap) httpRequest.headers;
            headers.put("User-Agent", "Crashlytics Android SDK/18.4.0");
            headers.put("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_DEVELOPER_TOKEN");
            SettingsClient.applyHeaders(httpRequest, request);
            Log.isLoggable("FirebaseCrashlytics", 3);
            queryParams.toString();
            Log.isLoggable("FirebaseCrashlytics", 2);
            HttpResult response = httpRequest.execute();
            LevelLogger logger = LevelLogger.shared;
            logger.canLog(2);
            int statusCode = response.code;
            // Only 200–203 count as success; any other status leaves jsonObject null, so nothing
            // is cached, stored or published and the call still ends with a completed null task.
            if (statusCode != 200 && statusCode != 201 && statusCode != 202 && statusCode != 203) {
                logger.canLog(6);
            } else {
                String body = (String) response.body;
                try {
                    // A body that is not valid JSON also leaves jsonObject null, with the same
                    // effect as a failed status.
                    jsonObject = new JSONObject(body);
                } catch (Exception e) {
                    logger.canLog(5);
                    logger.canLog(5);
                }
            }
        } catch (IOException e) {
            // A failed request leaves the current settings in place.
        }
        if (jsonObject != null) {
            ContactPermissionAction parser = (ContactPermissionAction) fetcher.parser;
            // A settings_version of exactly 3 selects the v3 parser and every other value the
            // default one; a missing key makes getInt throw JSONException out of this method.
            SettingsData settingsData = (jsonObject.getInt("settings_version") != 3 ? new DefaultSettingsParser(14) : new V3SettingsParser(14))
                    .parse((TimeSource) parser.timeSource, jsonObject);
            long expiresAt = settingsData.expiresAt;
            HistoryStore cacheFile = (HistoryStore) fetcher.cache;
            Log.isLoggable("FirebaseCrashlytics", 2);
            try {
                // The computed expiry is written into the JSON before it is saved, so the cached
                // copy carries its own expiry time.
                jsonObject.put("expires_at", expiresAt);
                writer = new FileWriter((File) cacheFile.target);
                writer.write(jsonObject.toString());
                writer.flush();
            } catch (Exception e) {
                // Failing to cache the settings is not fatal.
            } finally {
                CloseUtil.closeQuietly(writer);
            }
            jsonObject.toString();
            Log.isLoggable("FirebaseCrashlytics", 3);
            String instanceId = request.instanceId;
            SharedPreferences.Editor editor = ((Context) fetcher.context).getSharedPreferences("com.google.firebase.crashlytics", 0)
                    .edit();
            editor.putString("existing_instance_identifier", instanceId);
            editor.apply();
            ((AtomicReference) fetcher.currentSettings).set(settingsData);
            ((TaskCompletionSource) ((AtomicReference) fetcher.pendingSettings).get()).trySetResult(settingsData);
        }
        // Always succeeds with null; callers learn about new settings only through the pending
        // task.
        return Tasks.forResult(null);
    }
}
