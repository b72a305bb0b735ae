/*
 * Fragment that lists strings from a resource array as pairs and gives a button that opens them
 * all in a translation page for the device language.
 */
package app.adb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renbeza.wearosmanager.R;

import java.util.Locale;

public class TranslatorFragment extends Fragment {
    /**
     * Element 0 appears only in the URL; the list pairs elements 1 and 2, 3 and 4, and so on.
     */
    public String[] lines;
    public View rootView;
    public String translateUrl;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not hold the view after it is destroyed.
        this.rootView = null;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_translator, viewGroup, false);
        View root = this.rootView.getRootView();
        this.lines = requireContext().getResources().getStringArray(R.array.translate_list_2024);
        String str = "https://translate.google.com/?sl=en&tl=XX&text=";
        // XX becomes the device language code; the lines are joined with %0A and a few characters
        // are percent-encoded, e.g. 'Hi, all' becomes 'Hi%2C%20all'.
        this.translateUrl = str.replace("XX", Locale.getDefault().getLanguage())
                + String.join("%0A", this.lines)
                        .replaceAll(" ", "%20")
                        .replaceAll("'", "%27")
                        .replaceAll(":", "%3A")
                        .replaceAll(",", "%2C")
                        .replaceAll("/", "%2F");
        ((FloatingActionButton) this.rootView.findViewById(R.id.translate_this)).setOnClickListener(new ClickHandler(0, this));
        ViewGroup viewGroup2 = (LinearLayout) this.rootView.findViewById(R.id.translate_layout);
        LayoutInflater layoutInflater2 = (LayoutInflater) requireActivity().getSystemService("layout_inflater");
        int i = 1;
        // Needs an odd array length, since each step also reads lines[i + 1]; a length of 5 gives
        // the pairs (1,2) and (3,4).
        while (i < this.lines.length) {
            View inflate = layoutInflater2.inflate(R.layout.translation_item, viewGroup2, false);
            TextView textView = (TextView) inflate.findViewById(R.id.translator_group);
            TextView textView2 = (TextView) inflate.findViewById(R.id.translator);
            // The group line loses its double quotes and each '- ', and each ', ' starts a new
            // line.
            textView.setText(this.lines[i].replace("\"", "").replace("- ", "").replace(", ", ",\n"));
            textView2.setText(this.lines[i + 1]);
            viewGroup2.addView(inflate);
            i += 2;
        }
        return root;
    }
}
