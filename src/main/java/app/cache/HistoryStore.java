package app.cache;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import androidx.datastore.preferences.protobuf.d1_2;

import annotations.ArrayArgumentCollector;

import bytes.BalancedRope;
import bytes.ByteSequence;

import classdata.ClassData;
import classdata.ClassDataFinder;

import collections.IndexChecks;
import collections.Iterables;

import com.fast.qrscanner.ui.activity.SavedSuccessfullyActivity;
import com.fast.qrscanner.ui.activity.create.CreateContactsOrMyCardActivity;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import constants.ClassLiteralValue;

import content.ContentInfoBuilder;
import content.ContentInfoData;

import descriptors.PackageFragmentDescriptor;
import descriptors.PackageFragmentProvider;
import descriptors.PackageFragmentProviders;

import deserialization.DeserializedPackageFragment;

import dialogs.TextInputListener;

import encoding.EncoderConfig;
import encoding.EncoderContext;

import files.FileStore;

import fonts.FontApplier;
import fonts.FontCallback;

import helpers.ContextTask;

import history.HistoryEntry;
import history.HistoryManager;

import http.Call;
import http.CallFuture;
import http.Callback;
import http.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CompletableFuture;

import loaders.AssetFetcherFactory;
import loaders.Loader;
import loaders.LoaderFactory;
import loaders.LoaderRegistry;
import loaders.SourceLoader;

import names.ClassId;
import names.FqName;
import names.Name;

import navigation.ActivityNavigator;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

import network.RawResponse;

import options.CacheKeyUpdater;

import org.json.JSONObject;

import permissions.PermissionHelper;

import prompts.PermissionRequestListener;

import proto.ProtoType;
import proto.ProtoTypeBuilder;
import proto.TypeTable;

import providers.ValueProvider;

import util.StreamUtils;

import visitors.AnnotationArgumentVisitor;
import visitors.AnnotationArrayArgumentVisitor;

/**
 * One class serves many roles. `value` holds a different object per role, and each method casts it
 * to the type its role expects. Calling a method on an instance built for another role fails with
 * ClassCastException.
 */
public final class HistoryStore implements FontApplier, TextInputListener, Callback, ValueProvider, PermissionRequestListener, LoaderFactory, AssetFetcherFactory, ClassDataFinder, ContentInfoBuilder, CacheKeyUpdater, AnnotationArgumentVisitor {
    public Object value;
    public static HistoryStore instance;
    public final int kind;

    public HistoryStore(int kind, boolean unusedFlag) {
        this.kind = kind;
    }

    /**
     * The first call creates the shared store on "history_create_db" at version 3 with tableKind
     * 0, so it uses createHistory. Opening the writable database here may run onCreate or
     * onUpgrade.
     */
    public static synchronized HistoryStore getInstance(Context context) {
        HistoryStore store;
        synchronized (HistoryStore.class) {
            if (instance == null) {

                HistoryStore created = new HistoryStore(0, false);

                HistoryDbHelper helper = new HistoryDbHelper(context, "history_create_db", null, 3, 0);
                created.value = helper.getWritableDatabase();
                instance = created;
            }
            store = instance;
        }
        return store;
    }

    @Override
    public void requestPermission() {
        // Kind 14 expects the contacts activity in `value`. Every other kind expects a
        // ScannerFragment.
        switch (this.kind) {
            case 14:
                CreateContactsOrMyCardActivity createContactsOrMyCardActivity = (CreateContactsOrMyCardActivity) this.value;
                // The rationale flag is read before the request is sent, so it reflects the state
                // from before this prompt.
                createContactsOrMyCardActivity.permissionBlocked = PermissionHelper.shouldShowRationale(createContactsOrMyCardActivity, "android.permission.READ_CONTACTS");
                PermissionHelper.requestPermissions(createContactsOrMyCardActivity, new String[]{"android.permission.READ_CONTACTS"}, 113);
                return;
            default:
                // From API 33 on, this branch requests nothing.
                if (Build.VERSION.SDK_INT < 33) {
                    ScannerFragment scannerFragment = (ScannerFragment) this.value;
                    scannerFragment.storageSettingsPending = PermissionHelper.shouldShowRationale(scannerFragment.hostActivity, "android.permission.READ_EXTERNAL_STORAGE");
                    PermissionHelper.requestPermissions(scannerFragment.hostActivity, ActivityNavigator.STORAGE_PERMISSIONS, 1);
                }
                return;
        }
    }

    @Override
    public void setExtras(Bundle bundle) {com.google.android.gms.internal.ads.d_2.s((ContentInfo.Builder) this.value, bundle);}

    @Override
    public ClassData findClassData(ClassId classId) {
        FqName packageFqName = classId.getPackageFqName();
        for (PackageFragmentDescriptor fragment : PackageFragmentProviders.packageFragments((PackageFragmentProvider) this.value, packageFqName)) {
            if (fragment instanceof DeserializedPackageFragment) {
                ClassData classData = ((DeserializedPackageFragment) fragment).classDataFinder.findClassData(classId);
                if (classData != null) {
                    return classData;
                }
            }
        }
        return null;
    }

    @Override
    public void setLinkUri(Uri uri) {
        com.google.android.gms.internal.ads.d_2.r((ContentInfo.Builder) this.value, uri);
    }
    @Override
    public ContentInfoData build() {
        return new ContentInfoData(new HistoryManager(((ContentInfo.Builder) this.value).build()));
    }

    @Override
    public void setFlags(int flags) {
        com.google.android.gms.internal.ads.d_2.q((ContentInfo.Builder) this.value, flags);
    }

    /**
     * Pushes a byte sequence onto the balancing stack, merging smaller trees so the stack stays ordered by size.
     *
     * @param byteString the sequence to add
     */
    public final void addByteString(ByteSequence byteString) {
            if (byteString.isBalanced()) {
                int length = byteString.size();
                int[] minLengthByDepth = BalancedRope.MIN_LENGTH_BY_DEPTH;
                // Arrays.binarySearch returns -(insertion point) - 1 on a miss. The conversion
                // yields the last depth whose minimum length does not exceed the length, and an
                // exact hit keeps its index.
                int depth = Arrays.binarySearch(minLengthByDepth, length);
                if (depth < 0) {
                    depth = -(depth + 1) - 1;
                }
                int maxLength = minLengthByDepth[depth + 1];
                Stack<ByteSequence> stack = (Stack) this.value;

                // Push directly when the top tree is already at least the next depth's bound, so
                // sizes stay ordered down the stack.
                if (stack.isEmpty() || stack.peek().size() >= maxLength) {
                    stack.push(byteString);
                    return;
                }

                int minLength = minLengthByDepth[depth];

                ByteSequence newTree = stack.pop();
                // Smaller trees below the top are folded in as left children, which keeps byte
                // order.
                while (!stack.isEmpty() && stack.peek().size() < minLength) {
                    ByteSequence left = stack.pop();
                    newTree = new BalancedRope(left, newTree);
                }

                // this is the round-up-then-pop-and-combine step
                BalancedRope rope = new BalancedRope(newTree, byteString);
                // Keep absorbing the stack top while it is shorter than the bound for the grown
                // rope's depth.
                while (!stack.isEmpty()) {
                    depth = Arrays.binarySearch(minLengthByDepth, rope.totalLength);
                    if (depth < 0) {
                        depth = -(depth + 1) - 1;
                    }
                    if (stack.peek().size() < minLengthByDepth[depth + 1]) {
                        ByteSequence left = stack.pop();
                        rope = new BalancedRope(left, rope);
                    } else {
                        break;
                    }
                }
                stack.push(rope);
            } else if (byteString instanceof BalancedRope) {
                BalancedRope rope = (BalancedRope) byteString;
                addByteString(rope.left);
                addByteString(rope.right);
            } else {
                throw new IllegalArgumentException(
                        "Has a new type of ByteString been created? Found " + byteString.getClass());
            }
    }

    @Override
    public void updateDigest(byte[] bArr, Object obj, MessageDigest messageDigest) {
        Integer num = (Integer) obj;
        if (num != null) {
            messageDigest.update(bArr);
            // The 4-byte buffer is shared. Resetting the position lets putInt write from index 0
            // each time; a second write without it would overflow.
            synchronized ((ByteBuffer) this.value) {
                ((Buffer) (ByteBuffer) this.value).position(0);
                messageDigest.update(((ByteBuffer) this.value).putInt(num.intValue()).array());
            }
        }
    }

    @Override
    public com.bumptech.glide.load.data.e_2 buildFetcher(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.k_2(assetManager, path, 1);
    }

    /**
     * An IOException is swallowed, so the result is whatever was written before it.
     */
    public String serialize(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            EncoderContext encoderContext = new EncoderContext(stringWriter, ((EncoderConfig) this.value).objectEncoders, ((EncoderConfig) this.value).valueEncoders, ((EncoderConfig) this.value).fallbackEncoder, ((EncoderConfig) this.value).ignoreNullValues);
            encoderContext.add(obj);
            encoderContext.finish();
            encoderContext.writer.flush();
        } catch (IOException ignored) {
        }
        return stringWriter.toString();
    }

    public ProtoType getTypeAt(int index) {
        // Requires the type list set by the TypeTable constructor. Out-of-range indexes throw.
        return (ProtoType) ((List) this.value).get(index);
    }

    @Override
    public void apply(Typeface typeface) {
        com.google.android.material.internal.b_2 textHelper = (com.google.android.material.internal.b_2) this.value;
        FontCallback fontCallback = textHelper.w;
        boolean changed = true;
        if (fontCallback != null) {
            fontCallback.cancelled = true;
        }
        if (textHelper.s != typeface) {
            textHelper.s = typeface;
        } else {
            changed = false;
        }
        if (changed) {
            textHelper.h();
        }
    }

    @Override
    public void setDisplayText(String s) {
        SavedSuccessfullyActivity activity = ((SavedSuccessfullyActivity) this.value);
        if (!s.equals(activity.historyItem.description)) {
            activity.historyItem.description = s;
            getInstance(activity).updateHistory(activity.historyItem.id, activity.historyItem);
            if (TextUtils.isEmpty(s)) {
                activity.descText.setVisibility(View.GONE);
                activity.descText.setText("");
            } else {
                activity.descText.setText(s);
                activity.descText.setVisibility(View.VISIBLE);
            }
            HistoryManager historyManager = HistoryManager.getInstance(activity);
            HistoryEntry historyRecordItem = (HistoryEntry) historyManager.getEntries().get(0);
            ActivityNavigator.refreshEntry(historyRecordItem, historyManager, historyRecordItem.id, 1);
        }
    }

    /**
     * Returns rows newest first by id, or an empty list when the table has none.
     */
    public ArrayList loadHistory() {
        ArrayList arrayList = new ArrayList();
        Cursor query = ((SQLiteDatabase) this.value).query("createHistory", null, null, null, null, null, "id desc");
        if (query.moveToFirst()) {
            do {
                HistoryItem historyItem = new HistoryItem();
                historyItem.id = query.getInt(query.getColumnIndex("id"));
                historyItem.content = query.getString(query.getColumnIndex("content"));
                historyItem.type = query.getString(query.getColumnIndex("type"));
                historyItem.generateQrCodePath = query.getString(query.getColumnIndex("generateQrCodePath"));
                historyItem.time = query.getString(query.getColumnIndex("time"));
                historyItem.description = query.getString(query.getColumnIndex("des"));
                historyItem.collect = query.getInt(query.getColumnIndex("collect"));
                historyItem.generateContent = query.getString(query.getColumnIndex("generateContent"));
                arrayList.add(historyItem);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        ((CallFuture) this.value).completeExceptionally(th);
    }

    /**
     * prepareLaunch runs before launch, and launched is set only afterwards.
     */
    public void completeLaunch() {
        int state = AbstractLaunchActivity.launchState;
        AbstractLaunchActivity activity = (AbstractLaunchActivity) this.value;
        activity.prepareLaunch();
        activity.launch(activity.launchTarget);
        activity.launched = true;
    }

    /**
     * Returns null when the file is missing or it cannot be read or parsed. The stream is closed
     * on every path.
     */
    public JSONObject readSettingsJson() {
        JSONObject jSONObject;
        Log.isLoggable("FirebaseCrashlytics", 3);
        InputStream inputStream = null;
        try {
            if (((File) this.value).exists()) {
                inputStream = new FileInputStream((File) this.value);
                jSONObject = new JSONObject(StreamUtils.readFully(inputStream));
            } else {
                Log.isLoggable("FirebaseCrashlytics", 2);
                jSONObject = null;
            }
            return jSONObject;
        } catch (Exception ignored) {
            return null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void end() {}

    @Override
    public void visit(Name name, Object obj) {}

    @Override
    public Loader build(LoaderRegistry registry) {
        switch (this.kind) {

            case 15:
                AssetManager assetManager = (AssetManager) this.value;

                return new SourceLoader(0, assetManager, this);
            default:
                Loader uriLoader = registry.build(Uri.class, InputStream.class);
                Resources resources = (Resources) this.value;
                return new SourceLoader(resources, uriLoader);
        }
    }

    @Override
    public AnnotationArgumentVisitor visitAnnotation(ClassId classId, Name name) {
        return null;
    }

    /**
     * A null item is ignored. Every column is overwritten, nulls included, and the id argument
     * selects the row, not historyItem.id.
     */
    public void updateHistory(int id, HistoryItem historyItem) {
            if (historyItem != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("type", historyItem.type);
                contentValues.put("content", historyItem.content);
                contentValues.put("generateQrCodePath", historyItem.generateQrCodePath);
                contentValues.put("time", historyItem.time);
                contentValues.put("des", historyItem.description);
                contentValues.put("collect", Integer.valueOf(historyItem.collect));
                contentValues.put("generateContent", historyItem.generateContent);
                ((SQLiteDatabase) this.value).update("createHistory", contentValues, "id=?", new String[]{String.valueOf(id)});
            }
    }

    @Override
    public void visitClassLiteral(Name name, ClassLiteralValue classLiteral) {}

    @Override
    public void onResponse(Call call, Response response) {
        boolean successful = ((RawResponse) response.raw).isSuccessful();
        CompletableFuture future = (CallFuture) this.value;
        if (successful) {
            future.complete(response.body);
        } else {
            future.completeExceptionally(new d1_2(response));
        }
    }

    @Override
    public void visitEnum(Name name, ClassId enumClassId, Name entryName) {}

    @Override
    public AnnotationArrayArgumentVisitor visitArray(Name name) {
        if ("b".equals(name.asString())) {
            return new ArrayArgumentCollector(this, 2);
        }
        return null;
    }

    @Override
    public Object get() {
        return ((com.google.android.play.core.appupdate.f_2) this.value).e;
    }

    public HistoryStore(Object obj, int kind) {
        this.kind = kind;
        this.value = obj;
    }

    /**
     * Bit 1 of bitField marks firstNullable as present. Without it, the list is kept as given.
     */
    public HistoryStore(TypeTable typeTable) {
        this.kind = 26;
        boolean hasFirstNullable = true;
        Iterable types = typeTable.typeList;
        if ((typeTable.bitField & 1) != 1) {
            hasFirstNullable = false;
        }
        // Types from firstNullable on are rebuilt as nullable
        if (hasFirstNullable) {
            int firstNullable = typeTable.firstNullable;
            ArrayList list = new ArrayList<>(Iterables.collectionSizeOrDefault(types));
            int index = 0;
            for (Object next : types) {
                int nextIndex = index + 1;
                // A negative index means the counter overflowed past Integer.MAX_VALUE.
                if (index < 0) {
                    IndexChecks.throwIndexOverflow();
                    throw null;
                }
                ProtoType type = (ProtoType) next;
                // Types from firstNullable on are rebuilt with nullable set and bit 2 marked, and
                // an uninitialized rebuild throws.
                if (index >= firstNullable) {
                    ProtoTypeBuilder builder = ProtoType.newBuilder(type);
                    builder.bitField |= 2;
                    builder.nullable = true;
                    type = builder.buildPartial();
                    if (!type.isInitialized()) {
                        throw new d1_2();
                    }
                }
                list.add(type);
                index = nextIndex;
            }
            types = list;
        }
        this.value = types;
    }

    public HistoryStore(Context context) {
        this.kind = 12;
        this.value = new ContextTask(context, 14);

    }

    public HistoryStore(FileStore fileStore) {
        this.kind = 10;
        // The settings file sits directly under the store's root directory.
        this.value = new File((File) fileStore.rootDir, "com.crashlytics.settings.json");
    }

    /**
     * Kind 7 gets the Stack for addByteString, 20 the 4-byte buffer for updateDigest, and 22 a
     * LinkedHashMap. Unlisted kinds get a HashSet.
     */
    public HistoryStore(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.value = new Stack();
                return;
            case 9:
                this.value = com.google.android.play.core.appupdate.c_2.m(Looper.getMainLooper());
                return;
            case 20:
                this.value = ByteBuffer.allocate(4);
                return;
            case 22:
                this.value = new LinkedHashMap();
                return;
            default:
                this.value = new HashSet();
                return;
        }
    }

    /**
     * Kind 19 holds a content-info builder used by setExtras, setLinkUri, setFlags and build.
     */
    public HistoryStore(ClipData clipData, int flags) {
        this.kind = 19;
        this.value = com.google.android.gms.internal.ads.d_2.g(clipData, flags);
    }
}
