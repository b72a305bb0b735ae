/*
 * Plain AppCompatTextView subclass that adds no behaviour; its only constructor is the
 * two-argument one that layout inflation calls.
 */
package com.renbeza.wearosmanager.utils.accessibility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The console text view of the ADB and Logcat tabs, declared in their layouts.
 */
public class AccessibleTextView extends AppCompatTextView {
    public AccessibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
