/*
 * Holds one of several unrelated payloads in shared untyped fields, chosen by kind: kind 0 queues
 * texts and hands them to the accessibility service, kind 1 records a font provider request, and
 * kind 3 holds a named attribute that only toString reads. Each field's meaning depends on kind,
 * so callers must use only the methods that match the constructor they called. For kind 0,
 * enqueueText cleans and deduplicates a text and starts announceNext when the queue was empty;
 * announceNext then posts the event and schedules a follow-up task.
 */
package app.font;

import app.model.PairingState;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import app.tasks.TaskRunnable;

import app.adb.UiActionRunnable;
import app.adb.AppendUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.LinkedList;
import java.util.List;

public final class FontHolder {
    // 0: accessibility announcer, 1: font request, 3: attribute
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
        // The service may be null; announceNext and enqueueText check for null before use.
        this.accessibilityManager = (AccessibilityManager) mContext.getSystemService("accessibility");
        // Binds to the calling thread's Looper, so this constructor must run on a thread that has
        // one.
        this.handler = new Handler();
        this.pendingTexts = new LinkedList();
        this.context = mContext;
    }

    public FontHolder(String authority, String packageName, String query, List certificates) {
        this.kind = 1;
        // getClass() throws NullPointerException on a null authority, package or certificate list;
        // query is not checked.
        authority.getClass();
        this.accessibilityManager = authority;
        packageName.getClass();
        this.handler = packageName;
        this.data = query;
        certificates.getClass();
        this.pendingTexts = certificates;
        // Builds an identifier such as "auth-pkg-q" from the three strings.
        this.context = authority + "-" + packageName + "-" + query;
    }

    /**
     * Reads the head with peek and does not remove it. When the head is null or accessibility is
     * off, the whole queue is dropped instead.
     */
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
                    ((Handler) this.data).post(new TaskRunnable(this, 8, event));
                    ((Handler) this.handler).postDelayed(new UiActionRunnable(4, this), Math.max(1000, text.length() * 100));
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
            // Each resource string is used as a regular expression pattern, not as a literal.
            String cleaned = text.replaceAll(context.getString(2131886334), "").replaceAll("\\(", "").replaceAll("\\^", "").replaceAll("\u25bf", "").replaceAll("\\)", "").replaceAll(context.getString(2131886328), "").replaceAll(context.getString(2131886241), "");
            if (!linkedList.contains(cleaned)) {
                linkedList.add(cleaned);
                // Only the first text added to an empty queue calls announceNext; later texts wait
                // behind it.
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
                // Each certificate entry is itself a list of byte arrays, each printed as Base64
                // with the DEFAULT flag.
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

    /**
     * Leaves every other field null, so kind 3 callers must assign handler (name) and
     * accessibilityManager (namespace) before toString.
     */
    public FontHolder(int kind) {
        this.kind = kind;
    }
}
