/*
 * The pages of a mock exam: one question page (MockExamFragment) for each question, as in an
 * exercise session.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class MockExamFragmentAdapter extends ExercisesTopicFragmentAdapter {
    public MockExamFragmentAdapter(FragmentManager manager, List<Fragment> fragments, List<?> records) {
        super(manager, fragments, records);
    }
}
