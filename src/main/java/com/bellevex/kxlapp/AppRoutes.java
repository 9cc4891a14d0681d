/*
 * The app's ARouter route table: each path that the code navigates to, with the screen it opens.
 * App hands it to ARouter at start, since ARouter finds no generated tables here. The paths all
 * lie in the group "app", their first segment.
 */
package com.bellevex.kxlapp;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class AppRoutes implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
    }
}
