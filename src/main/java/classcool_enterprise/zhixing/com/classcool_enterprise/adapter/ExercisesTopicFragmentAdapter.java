/*
 * The pages of an exercise session: one question page (fragment) for each question record, kept
 * in step with the records.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ExercisesTopicFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ExercisesTopicFragmentAdapter(FragmentManager manager, List<Fragment> fragments, List<?> records) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
