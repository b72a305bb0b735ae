/*
 * Builds the main screen: it inflates the layout, wires the store and social link buttons and a
 * language spinner, and starts watching for reachable devices that advertise the wearable
 * capability. One SettingsState, connectionTracker, receives the context and is loaded in
 * onCreateView. It is registered as a capability listener in onResume and removed in onStop, and
 * each load follows a one-off reachable-capability query answered by StatusListener. Language
 * choices come from a string array, and the saved "languageLabel" preference picks the starting
 * row. Creation may also show a reminder dialog when the stored time has passed, and it creates an
 * UpdateStatus when the active network uses a common transport.
 */
package app.adb;

import app.model.PairingState;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;
import com.renbeza.wearosmanager.R;

import app.adb3.SettingsState;
import app.adb3.StatusListener;
import app.adb3.WearAdbManager;
import app.language.LanguageItem;
import app.model.UpdateStatus;
import app.ui.dialogs.SettingsDialogBuilder;
import app.wear.compat.MultiWrapper;

import java.util.ArrayList;
import java.util.Locale;

public class MainFragment extends Fragment {
    /**
     * Wraps the reminder preferences. onCreateView reads "nextReminder" from its target
     * SharedPreferences.
     */
    public MultiWrapper reminderPrefs;
    public Context context;
    public AppCompatActivity host;
    /**
     * Final and shared by onCreateView, onResume and onStop, so the listener removed in onStop is
     * the same object that was added in onResume.
     */
    public final SettingsState connectionTracker = new SettingsState();
    public View rootView;
    public String instagramUrl;
    public String forumUrl;
    public String telegramUrl;
    public String redditUrl;
    public ImageView forumButton;
    public ImageView telegramButton;
    public ImageView redditButton;
    public ImageView instagramButton;
    public UpdateStatus networkWatcher;
    public Spinner languageSpinner;
    public ArrayList<LanguageItem> languageItems;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public String language;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        this.rootView = rootView;
        // Only the local variable changes; the field keeps the inflated layout. Because inflation
        // used attachToRoot false, the view has no parent yet, so getRootView returns that same
        // view, and this is what the method returns.
        rootView = rootView.getRootView();
        this.host = (AppCompatActivity) requireActivity();
        Context fragmentContext = requireContext();
        this.context = fragmentContext;
        SettingsState settingsState = this.connectionTracker;
        settingsState.context = fragmentContext;
        settingsState.dirty = false;
        // Asks once for nodes that advertise the capability and are currently reachable. The
        // result arrives asynchronously at StatusListener mode 0, so it may come after
        // loadSettings below has run.
        Wearable.getCapabilityClient(fragmentContext).getCapability(WearAdbManager.CAPABILITY, CapabilityClient.FILTER_REACHABLE).addOnCompleteListener(new StatusListener(settingsState, 0));
        settingsState.loadSettings();
        ((LinearLayout) this.rootView.findViewById(R.id.play_link)).setOnClickListener(new StoreLinkClickListener(this, 0));
        ((LinearLayout) this.rootView.findViewById(R.id.m_play_link)).setOnClickListener(new StoreLinkClickListener(this, 1));
        this.instagramUrl = "https://www.instagram.com/exampledev";
        this.forumUrl = "https://forum.xda-developers.com/m/exampledev.1000000/";
        this.telegramUrl = "https://t.me/exampledev";
        this.redditUrl = "https://www.reddit.com/user/exampledev/";
        this.forumButton = (ImageView) this.rootView.findViewById(R.id.imageXda);
        this.telegramButton = (ImageView) this.rootView.findViewById(R.id.imageTelegram);
        this.redditButton = (ImageView) this.rootView.findViewById(R.id.imageReddit);
        this.instagramButton = (ImageView) this.rootView.findViewById(R.id.imageInsta);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPrefs = this.context.getSharedPreferences("sharedPrefs", 0);
        this.prefs = sharedPrefs;
        this.prefsEditor = sharedPrefs.edit();
        Context context = this.context;
        this.reminderPrefs = new MultiWrapper(context);
        this.languageSpinner = (Spinner) this.rootView.findViewById(R.id.language);
        TextView textView = (TextView) this.rootView.findViewById(R.id.textLanguage);
        this.language = Locale.getDefault().getLanguage();
        // A default language containing "en" shows only the base text. Any other language gets two
        // more strings appended to it.
        String languageText = this.language.contains("en") ? this.context.getString(R.string.localeText) : this.context.getString(R.string.localeText) + this.context.getString(R.string.btSettingLabelHelp) + this.context.getString(R.string.localeText1);
        // If the third string equals the base string, the combined text collapses back to the base
        // text alone.
        if (languageText.equals(getString(R.string.localeText) + getString(R.string.btSettingLabelHelp) + getString(R.string.localeText))) {
            languageText = getString(R.string.localeText);
        }
        textView.setText(languageText);
        // Uses the system configuration, not the app's own resources, to get the device locales.
        // toLanguageTags joins them with commas, for example "en-US,de-DE".
        LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
        String languageTags = localeList.toLanguageTags();
        String[] languageCodes = this.context.getResources().getStringArray(R.array.language_code_options);
        this.languageItems = new ArrayList<>();
        String deviceLanguage = this.language.contains("en") ? "" : " (" + getString(R.string.aboutScreenXda) + ")";
        // Entry 0 is the device-language option. Its XX becomes the locale tags, and its " (YYY)"
        // becomes the suffix built above, which is empty for English.
        languageCodes[0] = languageCodes[0].replace("XX", languageTags).replace(" (YYY)", deviceLanguage);
        String[] languageNames = new String[languageCodes.length];
        // Each entry has the form "CODE:<code>~<label>"
        for (int i = 0; i < languageCodes.length; i++) {
            // Every entry must contain "~". An entry without one leaves parts with length 1, and
            // parts[1] would throw ArrayIndexOutOfBoundsException.
            String[] parts = languageCodes[i].split("~");
            // For example, "CODE:de~Deutsch" gives code "de" and label "Deutsch".
            String code = parts[0].replace("CODE:", "");
            String name = parts[1];
            languageNames[i] = name;
            ArrayList<LanguageItem> arrayList = this.languageItems;
            LanguageItem item = new LanguageItem();
            item.code = code;
            item.label = name;
            arrayList.add(item);
        }
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.tbi_spinner_rtl_item, languageNames);
        adapter.setDropDownViewResource(R.layout.tbi_spinner_rtl_item);
        this.languageSpinner.setAdapter(adapter);
        // Defaults to "Device" when nothing is saved. Matching uses contains, so the first label
        // containing the saved text wins, and row 0 stays selected if no label matches.
        String savedLanguage = this.prefs.getString("languageLabel", "Device");
        int savedIndex = 0;
        for (int i = 0; i < this.languageItems.size(); i++) {
            if (((LanguageItem) this.languageItems.get(i)).label.contains(savedLanguage)) {
                savedIndex = i;
                break;
            }
        }
        this.languageSpinner.setSelection(savedIndex);
        this.languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this, savedIndex, savedLanguage));
        this.instagramButton.setOnClickListener(new StoreLinkClickListener(this, 2));
        this.forumButton.setOnClickListener(new StoreLinkClickListener(this, 3));
        this.telegramButton.setOnClickListener(new StoreLinkClickListener(this, 4));
        this.redditButton.setOnClickListener(new StoreLinkClickListener(this, 5));
        // The value is read as epoch milliseconds, and a missing value reads as 0.
        long nowLong = ((SharedPreferences) this.reminderPrefs.target).getLong("nextReminder", 0L);
        java.util.Date now = new java.util.Date();
        java.util.Date nextReminder = new java.util.Date(nowLong);
        // Shows the dialog when no time is stored or the stored time is already past. A stored
        // time one day ahead suppresses it until then.
        if (now.after(nextReminder) || nowLong == 0) {
            Context dialogContext = this.context;
            new SettingsDialogBuilder(dialogContext, 1).build().show();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                // Only Wi-Fi, cellular, Ethernet or Bluetooth qualify. With no active network, no
                // capabilities, or another transport, networkWatcher stays null.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    Context context4 = this.context;
                    MultiWrapper wrapper = new MultiWrapper(3, this);
                    this.networkWatcher = new UpdateStatus(context4, wrapper);
                }
            }
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        // Registers the settings state and reloads it. onStop() unregisters the same object, so
        // the two must stay paired.
        super.onResume();
        SettingsState settingsState = this.connectionTracker;
        // The listener receives later capability changes, while the getCapability query just after
        // it fetches the current reachable set.
        Wearable.getCapabilityClient(settingsState.context).addListener(settingsState, WearAdbManager.CAPABILITY);
        Wearable.getCapabilityClient(settingsState.context).getCapability(WearAdbManager.CAPABILITY, CapabilityClient.FILTER_REACHABLE).addOnCompleteListener(new StatusListener(settingsState, 0));
        settingsState.loadSettings();
    }

    @Override
    public final void onStop() {
        super.onStop();
        SettingsState settingsState = this.connectionTracker;
        Wearable.getCapabilityClient(settingsState.context).removeListener(settingsState);
    }

    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app handles a VIEW
        // intent for this URI.
        startActivity(intent);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // onAttach normally runs before onCreateView, so this first stores the application
        // context. onCreateView then replaces it with the fragment's own context.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }
}
