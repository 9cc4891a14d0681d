/*
 * The pages of the practice records: one record list (fragment) for each category, each titled
 * with its category's name for the tabs.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bellevex.kxlapp.entity.CatgBean;

import java.util.List;

public class ExamReportAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<CatgBean> catgList;

    public ExamReportAdapter(FragmentManager manager, List<Fragment> fragments, List<CatgBean> catgList) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.catgList = catgList;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return catgList.get(position).getName();
    }
}
