/*
 * Supplies ViewPager2 with the fragment of each MainActivity tab. FragmentStateAdapter calls
 * createFragment when a page needs a fragment. getItemCount ties the number of pages to
 * MainActivity.labelResIds, so a tab label and a case here must be added together.
 */
package app.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.adb.AdbShellFragment;
import app.adb.BackupFragment;
import app.adb.BillingFragment;
import app.adb.DebloatFragment;
import app.adb.LogcatFragment;
import app.adb.MainFragment;
import app.adb.TranslatorFragment;

import com.renbeza.wearosmanager.MainActivity;

/**
 * The 7 tabs of MainActivity, one fragment per entry of MainActivity.labelResIds.
 */
public final class TabPagerAdapter extends FragmentStateAdapter {
    public TabPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        return switch (position) {
            case 0 -> new MainFragment();
            case 1 -> new AdbShellFragment();
            case 2 -> new TranslatorFragment();
            case 3 -> new LogcatFragment();
            case 4 -> new BackupFragment();
            case 5 -> new BillingFragment();
            // Any position from 6 up falls to DebloatFragment, so with 7 labels position 6 is the
            // debloat tab.
            default -> new DebloatFragment();
        };
    }

    @Override
    public int getItemCount() {
        return MainActivity.labelResIds.length;
    }
}
