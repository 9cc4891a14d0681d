/*
 * A list to choose one of, over a dimmed screen; a tap on an entry goes to the screen's listener
 * with its position, a tap outside the list closes it.
 */
package com.bellevex.kxlapp.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellevex.kxlapp.R;

import java.util.List;

public class ChoosePersonalWindow extends PopupWindow {

    public ChoosePersonalWindow(Activity activity, List<String> items, AdapterView.OnItemClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_choose_personal, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ListView list = view.findViewById(R.id.listLv);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
        view.setOnClickListener(v -> dismiss());
    }
}
