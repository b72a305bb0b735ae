package app.font;

import app.parser.RowClickListener;

import app.tasks.CancelTask;

import app.adb.AppRowHolder;
import app.adb.AppendUtil;

import app.resource.value.ExtendedChunk;
import app.resource.value.ResourceChunk;

import app.resource.chunk.LibraryChunk;
import app.resource.chunk.NullChunk;
import app.resource.chunk.PackageChunk;
import app.resource.chunk.TableChunk;
import app.resource.chunk.TableConfig;
import app.resource.chunk.TypeChunk;
import app.resource.chunk.TypeSpecChunk;

import app.buffer.CacheUtils;
import app.buffer.TextEncodings;

import app.filter.EntryFilter;

import app.inject.ValueProvider;

import app.backend.Backends;

import app.model.PairingState;

import app.store.EventLog;

import app.concurrent.ExecutorHolder;

import app.scheduling.EventScheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import app.anim.AnimUtils;

public final class FontHolder implements EntryFilter {
    // 0: accessibility announcer, 1: font request, 3: attribute, 4: scheduler factory
    public final int kind;
    public Object accessibilityManager;
    public Object context;
    public Object data;
    public Object handler;
    public Object pendingTexts;

    public FontHolder(Context mContext) {
        this.kind = 0;
        Handler handler1 = new Handler(Looper.getMainLooper());
        this.data = handler1;
        this.accessibilityManager = (AccessibilityManager) mContext.getSystemService("accessibility");
        this.handler = new Handler();
        this.pendingTexts = new LinkedList();
        this.context = mContext;
    }

    public FontHolder(String authority, String packageName, String query, List certificates) {
        this.kind = 1;
        authority.getClass();
        this.accessibilityManager = authority;
        packageName.getClass();
        this.handler = packageName;
        this.data = query;
        certificates.getClass();
        this.pendingTexts = certificates;
        this.context = authority + "-" + packageName + "-" + query;
    }

    @Override
    public Object get() {
        return new EventScheduler((Executor) ((ValueProvider) this.accessibilityManager).get(), (Backends) ((ValueProvider) this.handler).get(), (PairingState) ((PairingState) this.data).get(), (EventLog) ((ValueProvider) this.pendingTexts).get(), (ExecutorHolder) ((ValueProvider) this.context).get());
    }

    public FontHolder(ValueProvider executorProvider, ValueProvider backendsProvider, PairingState pairingState, ValueProvider eventLogProvider, ValueProvider holderProvider) {
        this.kind = 4;
        this.accessibilityManager = executorProvider;
        this.handler = backendsProvider;
        this.data = pairingState;
        this.pendingTexts = eventLogProvider;
        this.context = holderProvider;
    }

    public void announceNext() {
        LinkedList linkedList = (LinkedList) this.pendingTexts;
        if (!linkedList.isEmpty()) {
            String text = (String) linkedList.peek();
            if (text != null) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) this.accessibilityManager;
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain();
                    // announcement event
                    event.setEventType(16384);
                    event.setClassName(FontHolder.class.getName());
                    event.setPackageName(((Context) this.context).getPackageName());
                    event.getText().add(text);
                    ((Handler) this.data).post(new CancelTask(this, 8, event));
                    ((Handler) this.handler).postDelayed(new AppRowHolder(4, this), Math.max(1000, text.length() * 100));
                    return;
                }
            }
            linkedList.clear();
        }
    }

    public void enqueueText(String text) {
        LinkedList linkedList = (LinkedList) this.pendingTexts;
        Context context = (Context) this.context;
        AccessibilityManager accessibilityManager = (AccessibilityManager) this.accessibilityManager;
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            String cleaned = text.replaceAll(context.getString(2131886334), "").replaceAll("\\(", "").replaceAll("\\^", "").replaceAll("\u25bf", "").replaceAll("\\)", "").replaceAll(context.getString(2131886328), "").replaceAll(context.getString(2131886241), "");
            if (!linkedList.contains(cleaned)) {
                linkedList.add(cleaned);
                if (linkedList.size() == 1) {
                    announceNext();
                }
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                StringBuilder sb = new StringBuilder("FontRequest {mProviderAuthority: " + ((String) this.accessibilityManager) + ", mProviderPackage: " + ((String) this.handler) + ", mQuery: " + ((String) this.data) + ", mCertificates:");
                for (int i = 0; i < ((List) this.pendingTexts).size(); i++) {
                    sb.append(" [");
                    List list = (List) ((List) this.pendingTexts).get(i);
                    for (int i2 = 0; i2 < list.size(); i2++) {
                        sb.append(" \"");
                        sb.append(Base64.encodeToString((byte[]) list.get(i2), 0));
                        sb.append("\"");
                    }
                    sb.append(" ]");
                }
                sb.append("}");
                sb.append("mCertificatesArray: 0");
                return sb.toString();
            case 3:
                StringBuilder sb2 = new StringBuilder("Attribute{name='");
                sb2.append((String) this.handler);
                sb2.append("', namespace='");
                return AppendUtil.appendToString(sb2, (String) this.accessibilityManager, "'}");
            default:
                return super.toString();
        }
    }

    // Reads the chunk header at the buffer's position and leaves the buffer right after that header.
    public ResourceChunk readChunk() {
        ByteBuffer byteBuffer = (ByteBuffer) this.data;
        long start = byteBuffer.position();
        int type = byteBuffer.getShort() & 65535;
        int headerSize = byteBuffer.getShort() & 65535;
        long chunkSize = byteBuffer.getInt() & 4294967295L;
        if (type != 0) {
            if (type == 1) {
                ExtendedChunk extendedChunk = new ExtendedChunk(type, headerSize, (int) chunkSize);
                extendedChunk.flags = AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                extendedChunk.offset = byteBuffer.getInt() & 4294967295L;
                extendedChunk.length = byteBuffer.getInt() & 4294967295L;
                byteBuffer.getInt();
                CacheUtils.seek(byteBuffer, start + ((long) headerSize));
                return extendedChunk;
            }
            if (type == 2) {
                TableChunk tableChunk = new TableChunk(type, headerSize, (int) chunkSize);
                tableChunk.packageCount = (int) (byteBuffer.getInt() & 4294967295L);
                CacheUtils.seek(byteBuffer, start + ((long) headerSize));
                return tableChunk;
            }
            switch (type) {
                case 512:
                    PackageChunk packageChunk = new PackageChunk(type, headerSize, (int) chunkSize);
                    packageChunk.id = (int) (byteBuffer.getInt() & 4294967295L);
                    Charset charset = TextEncodings.CHARSET;
                    StringBuilder sb = new StringBuilder(128);
                    for (int i = 0; i < 128; i++) {
                        sb.append(byteBuffer.getChar());
                    }
                    String name = sb.toString();
                    int index = 0;
                    while (true) {
                        if (index >= name.length()) {
                            break;
                        }
                        if (name.charAt(index) == 0) {
                            name = name.substring(0, index);
                            break;
                        }
                        index++;
                    }
                    packageChunk.typeStringsOffset = AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    packageChunk.keyStringsOffset = AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    CacheUtils.seek(byteBuffer, start + ((long) headerSize));
                    return packageChunk;
                case 513:
                    TypeChunk typeChunk = new TypeChunk(type, headerSize, (int) chunkSize);
                    typeChunk.id = (byte) ((short) (byteBuffer.get() & 255));
                    byteBuffer.get();
                    byteBuffer.getShort();
                    typeChunk.entryCount = AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    typeChunk.entriesStart = AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    long configStart = byteBuffer.position();
                    TableConfig config = new TableConfig();
                    long configSize = byteBuffer.getInt() & 4294967295L;
                    byteBuffer.getShort();
                    byteBuffer.getShort();
                    byte[] languageBytes = new byte[2];
                    byteBuffer.get(languageBytes);
                    config.language = new String(languageBytes).replace("\u0000", "");
                    byte[] countryBytes = new byte[2];
                    byteBuffer.get(countryBytes);
                    config.country = new String(countryBytes).replace("\u0000", "");
                    byteBuffer.get();
                    byteBuffer.get();
                    config.density = (short) (byteBuffer.getShort() & 65535);
                    byteBuffer.position(byteBuffer.position() + ((int) (configSize - (byteBuffer.position() - configStart))));
                    typeChunk.config = config;
                    CacheUtils.seek(byteBuffer, start + ((long) headerSize));
                    return typeChunk;
                case 514:
                    TypeSpecChunk typeSpecChunk = new TypeSpecChunk(type, headerSize, (int) chunkSize);
                    typeSpecChunk.id = (byte) ((short) (byteBuffer.get() & 255));
                    byteBuffer.get();
                    byteBuffer.getShort();
                    typeSpecChunk.entryCount = AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    CacheUtils.seek(byteBuffer, start + ((long) headerSize));
                    return typeSpecChunk;
                case 515:
                    LibraryChunk libraryChunk = new LibraryChunk(type, headerSize, (int) chunkSize);
                    libraryChunk.count = AnimUtils.toUnsignedInt(byteBuffer.getInt() & 4294967295L);
                    CacheUtils.seek(byteBuffer, start + ((long) headerSize));
                    return libraryChunk;
                case 516:
                    break;
                default:
                    throw new RowClickListener("Unexpected chunk Type: 0x" + Integer.toHexString(type));
            }
        }
        CacheUtils.seek(byteBuffer, start + ((long) headerSize));
        return new NullChunk(0, headerSize, (int) chunkSize);
    }

    public FontHolder(int kind) {
        this.kind = kind;
    }
}
