/*
 * Animates one alpha value across every direct child of a ViewGroup at once, and keeps the last
 * value set in a view tag so get() can read it back.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

/**
 * @noinspection rawtypes
 */
public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty CHILDREN_ALPHA = new ChildrenAlphaProperty(Float.class, "childrenAlpha");

    public ChildrenAlphaProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public final Object get(Object target) {
        Object value = ((ViewGroup) target).getTag(R.id.mtrl_internal_children_alpha_tag);
        // A group never set through this property reads as fully opaque, 1.0.
        return value != null ? (Float) value : 1.0f;
    }

    @Override
    public final void set(Object target, Object value) {
        ViewGroup group = (ViewGroup) target;
        float alpha = (Float) value;
        group.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
        int childCount = group.getChildCount();
        // Only children present at this moment are updated; children added later keep their own
        // alpha.
        for (int i = 0; i < childCount; i++) {
            group.getChildAt(i).setAlpha(alpha);
        }
    }
}
