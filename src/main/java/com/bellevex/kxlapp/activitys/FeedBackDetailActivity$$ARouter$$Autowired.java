/*
 * Casts the inject target to FeedBackDetailActivity and assigns its id field directly, which is
 * why that field is a public @JvmField.
 */
package com.bellevex.kxlapp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// Looked up by ARouter by its name; copies the "id" extra into the activity.
public class FeedBackDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        FeedBackDetailActivity activity = (FeedBackDetailActivity) target;

        // The extra is read under the key "id", so callers must put it under exactly that name.
        activity.id = activity.getIntent().getStringExtra("id");
    }
}
