/*
 * InputConnection wrapper that turns content committed by an input method into a ClipData and
 * offers it to the predicate held by the ContentSink. With the grant-read flag it first requests
 * URI permission and stores the InputContentInfo in a copy of the options Bundle. It then builds a
 * payload with the link URI and options, using the SDK 31+ builder or a legacy one.
 */
package app.input.compat;

import app.editor.ContentSink;
import app.contentinfo.ContentCompat;
import app.contentinfo.ContentInfoBuilder;
import app.contentinfo.LegacyContentBuilder;
import app.wear.compat.MultiWrapper;
import app.filter.FilterPredicate;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final ContentSink callback;

    public CommitContentConnection(InputConnection inputConnection, ContentSink callback) {
        // false marks the wrapper as not mutable, so its target connection stays fixed.
        super(inputConnection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int stubcontent_flags, Bundle stubcontent_opts) {
        InputContentInfo inputContentInfo2;
        Bundle opts;

        MultiWrapper inputContentInfoCompat = inputContentInfo == null
                ? null : new MultiWrapper(26, new MultiWrapper(25, inputContentInfo));

        FilterPredicate filterPredicate = (FilterPredicate) callback.predicate;

        // Bit 1 is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION; the URI must be
        // readable before the content is handed on.
        if ((stubcontent_flags & 1) != 0) {
            try {
                ((InputContentInfo) ((MultiWrapper) inputContentInfoCompat.target).target).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // When the permission request fails, the commit goes unchanged to the wrapped
                // connection instead of the predicate.
                return super.commitContent(inputContentInfo, stubcontent_flags, stubcontent_opts);
            }
            inputContentInfo2 = ((InputContentInfo) ((MultiWrapper) inputContentInfoCompat.target).target);
            if (stubcontent_opts == null) {
                opts = new Bundle();
            } else {
                // Copying keeps the caller's Bundle from gaining the extra key.
                opts = new Bundle(stubcontent_opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        } else {
            opts = stubcontent_opts;
        }

        inputContentInfo2 = (InputContentInfo) ((MultiWrapper) inputContentInfoCompat.target).target;

        ClipData clip = new ClipData(inputContentInfo2.getDescription(), new ClipData.Item(inputContentInfo2.getContentUri()));

        ContentInfoBuilder contentInfoCompat;

        if (Build.VERSION.SDK_INT >= 31) {
            contentInfoCompat = new MultiWrapper(clip, 2);
        } else {
            LegacyContentBuilder legacyContentBuilder = new LegacyContentBuilder();
            legacyContentBuilder.clip = clip;
            legacyContentBuilder.source = 2;
            contentInfoCompat = legacyContentBuilder;
        }
        contentInfoCompat.setLinkUri(inputContentInfo2.getLinkUri());
        contentInfoCompat.setExtras(opts);

        // A null from performCommit returns true without calling super; any non-null result falls
        // through to the wrapped connection's own commitContent.
        return ContentCompat.performCommit(filterPredicate, contentInfoCompat.build()) == null
                || super.commitContent(inputContentInfo, stubcontent_flags, stubcontent_opts);
    }
}
