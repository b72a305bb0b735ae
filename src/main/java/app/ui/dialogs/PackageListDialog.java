/*
 * Builds the app selection dialog for a chosen mode and wires the list, search box and buttons to
 * listener classes that call back into this fragment's public fields. The caller must fill
 * context, repository, mode and the package lists before the dialog is created, because
 * onCreateDialog reads them directly. The adapter created here is the shared state: the search,
 * clear and result listeners all reach it through this instance. The chosen packages leave as a
 * fragment result, which ResultButtonListener sets on the parent fragment manager.
 */
package app.ui.dialogs;

import com.renbeza.wearosmanager.R;

import android.util.Log;
import app.adb.EditorDoneListener;
import app.adb.SearchWatcher;
import app.adb.UiActionRunnable;
import app.list.AppListAdapter2;
import app.wear.compat.MultiWrapper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class PackageListDialog extends DialogFragment {
   public AppListAdapter2 adapter;
   public ArrayList packageList;
   public AppCompatActivity repository;
   public ArrayList selectedPackages;
   public Context context;
   /**
    * The unfiltered list: SearchClearListener puts the adapter's items back to it when the
    * selection is reset.
    */
   public ArrayList originalPackages;
   public String mode;
   public ArrayList ignoredPackages;
   public MultiWrapper prefs;

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      ArrayList ignored = this.ignoredPackages;
      ArrayList original = this.originalPackages;
      Dialog result;
      AlertDialog.Builder builder;
      // With no mode there is nothing to list, so an empty cancelable dialog is returned and
      // UiActionRunnable kind 10 is posted with it on the main looper half a second later.
      if(this.mode == null) {
         builder = new AlertDialog.Builder(this.requireActivity());
         builder.setCancelable(true);
         result = builder.create();

         (new Handler(Looper.getMainLooper())).postDelayed(new UiActionRunnable(10, result), 500L);
      } else {
         builder = new AlertDialog.Builder(this.getActivity());
         LayoutInflater inflater = this.requireActivity().getLayoutInflater();
         // Not cancelable on this path, so the dialog closes only through the buttons wired below.
         this.setCancelable(false);

         View view = inflater.inflate(2131558430, null);
         // context must already be assigned here, or this lookup throws on null.
         InputMethodManager inputManager = (InputMethodManager)this.context.getSystemService("input_method");
         TextView titleView = (TextView)view.findViewById(2131362006);
         // The title is the select-apps string, then the separator string, then the mode, so mode
         // "Debloat" ends the title with "Debloat".
         StringBuilder title = (new StringBuilder()).append(this.getString(R.string.select_apps_title)).append(this.getString(R.string.char_space_sep));
         String currentMode = this.mode;
         title.append(currentMode);
         titleView.setText((CharSequence)title.toString());
         // Only the Debloat and Disable modes reveal the collapsible section; its header toggles
         // it (kind 0) and a tap on its body collapses it (kind 1).
         if(currentMode.equals("Debloat") || currentMode.equals("Disable")) {
            view.findViewById(2131362073).setVisibility(0);
            LinearLayout header = (LinearLayout)view.findViewById(2131362152);
            TextView toggleLabel = (TextView)view.findViewById(2131362154);
            ImageView toggleIcon = (ImageView)view.findViewById(2131362151);
            LinearLayout content = (LinearLayout)view.findViewById(2131362153);
            header.setOnClickListener(new ExpandToggleListener(this, content, toggleIcon, toggleLabel, 0));
            content.setOnClickListener(new ExpandToggleListener(this, content, toggleIcon, toggleLabel, 1));
         }

         ListView listView = (ListView)view.findViewById(2131361892);
         // The adapter is stored in the field as it is set, so the listeners below, which hold
         // this dialog, can reach it.
         listView.setAdapter(this.adapter = new AppListAdapter2(this.repository, this.context, this.mode, original, this.selectedPackages, this.packageList, ignored));
         EditText searchField = (EditText)view.findViewById(2131362389);
         searchField.addTextChangedListener(new SearchWatcher(2, this));
         searchField.setOnEditorActionListener(new EditorDoneListener(inputManager, searchField, 1));
         ((Button)view.findViewById(2131362164)).setOnClickListener(new SearchClearListener(this, searchField, 0));
         ((Button)view.findViewById(2131361951)).setOnClickListener(new SearchClearListener(this, searchField, 1));
         Button onlyButton = (Button)view.findViewById(2131362292);
         StringBuilder onlyText = (new StringBuilder()).append(this.mode);
         // For mode "Disable" this button reads "Disable Only" and reports "Positive" through kind
         // 0.
         onlyButton.setText((CharSequence)onlyText.append(" Only").toString());
         // One Bundle is shared by all three result buttons.
         Bundle resultBundle = new Bundle();
         onlyButton.setOnClickListener(new ResultButtonListener(this, resultBundle, 0));
         Button saveButton = (Button)view.findViewById(2131362373);
         // For example "Save list and Debloat"; this button reports "Negative" (kind 1), and the
         // third button reports "Neutral" (kind 2).
         saveButton.setText((CharSequence)("Save list and " + this.mode));
         saveButton.setOnClickListener(new ResultButtonListener(this, resultBundle, 1));
         ((Button)view.findViewById(2131361932)).setOnClickListener(new ResultButtonListener(this, resultBundle, 2));
         builder.setView(view);
         result = builder.create();
      }

      return result;
   }

   @Override
   public final void onCreate(Bundle savedState) {
      super.onCreate(savedState);
      // STYLE_NO_TITLE drops the framework title, since the inflated layout carries its own title
      // view.
      this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_App_Dialog);
   }
}
