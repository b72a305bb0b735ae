package app.billing;

import b0.O_2;
import b0.b0_2;

import B0.o_2;

import android.animation.Animator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * One class serves several callback interfaces. The fields mean different things per method, and
 * type selects the branch in d().
 */
public final class CallbackTask implements o_2, J.b_2, f1.b_2, e1.g {
    public final Object owner;
    public final Object payload;
    public final int type;

    public CallbackTask(Object owner, int type, Object payload) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void a(B0.h builder, List list) {
        // Consumes only the first purchase that contains sku; the response code in builder is not
        // checked.
        PurchaseManager manager = (PurchaseManager) this.owner;
        String sku = (String) this.payload;
        manager.getClass();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            if (purchase.a().contains(sku)) {
                String value = purchase.b();
                if (value == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                B0.a_2 request = new B0.a_2(1);
                request.h = value;
                ((B0.c_2) manager.billingClient).b(request, new ConsumeListener(0));
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        e1.i_2 submitter = (e1.i_2) this.owner;
        X0.j_2 record = (X0.j_2) this.payload;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        e1.a_2 sqliteConfig = submitter.j;
        // Loads the record's own priority first, up to sqliteConfig.b events.
        ArrayList pendingEvents = submitter.d(db, record, sqliteConfig.b);
        for (U0.c_2 priority : U0.c_2.values()) {
            if (priority != record.c) {
                // Remaining slots go to other priorities in enum order, e.g. a limit of 100 with
                // 60 loaded leaves 40 for the next one.
                int remaining = sqliteConfig.b - pendingEvents.size();
                if (remaining <= 0) {
                    break;
                }
                E1.d builder = X0.j_2.a();
                builder.X(record.a);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                builder.i = priority;
                builder.h_2 = record.b;
                pendingEvents.addAll(submitter.d(db, builder.j(), remaining));
            }
        }
        HashMap metadataMap = new HashMap();
        // Builds the id list for one metadata query, e.g. event_id IN (3,7,9).
        StringBuilder query = new StringBuilder("event_id IN (");
        for (int i = 0; i < pendingEvents.size(); i++) {
            query.append(((e1.b_2) pendingEvents.get(i)).a);
            if (i < pendingEvents.size() - 1) {
                query.append(',');
            }
        }
        query.append(')');
        Cursor cursor = db.query("event_metadata", new String[]{"event_id", "name", "value"}, query.toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // Groups metadata rows by event id; long keys are boxed to Long on both put and
                // get.
                Set metadataSet = (Set) metadataMap.get(eventId);
                if (metadataSet == null) {
                    metadataSet = new HashSet();
                    metadataMap.put(eventId, metadataSet);
                }
                metadataSet.add(new e1.h(cursor.getString(1), cursor.getString(2)));
            }
            ListIterator it = pendingEvents.listIterator();
            while (it.hasNext()) {
                e1.b_2 loadedEvent = (e1.b_2) it.next();
                long eventId = loadedEvent.a;
                if (metadataMap.containsKey(eventId)) {
                    X0.h payload = loadedEvent.c.c();
                    for (e1.h metadata : (Set<e1.h>) metadataMap.get(eventId)) {
                        payload.a(metadata.a, metadata.b);
                    }
                    // Replaces the event in place with a copy carrying its metadata; events
                    // without rows stay unchanged.
                    it.set(new e1.b_2(eventId, loadedEvent.b, payload.c()));
                }
            }
            return pendingEvents;
        } finally {
            // Closes the cursor even if building the results throws.
            cursor.close();
        }
    }

    @Override
    public Object d() {
        switch (this.type) {
            case 2: {
                d1.j_2 source = (d1.j_2) this.owner;
                Iterable events = (Iterable) this.payload;
                e1.i_2 store = (e1.i_2) source.c;
                store.getClass();
                // Skips the statement when there is nothing to delete.
                if (events.iterator().hasNext()) {
                    String queryClause = "DELETE FROM events WHERE _id in " + e1.i_2.g(events);
                    store.a().compileStatement(queryClause).execute();
                }
                return null;
            }
            default: {
                d1.j_2 source = (d1.j_2) this.owner;
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.payload).entrySet()) {
                    e1.c_2 eventStore = source.i;
                    // Each entry records its count under the key as INVALID_PAYLOD.
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    ((e1.i_2) eventStore).e(count, a1.c_2.INVALID_PAYLOD, key);
                }
                return null;
            }
        }
    }

    @Override
    public void onCancel() {
        ((Animator) this.owner).end();
        if (O_2.H(2)) {
            Log.v("FragmentManager", "Animator from operation " + ((b0_2) this.payload) + " has been canceled.");
        }
    }
}
