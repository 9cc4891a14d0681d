/*
 * Uploads the refund form's picture (the SMS screenshot) to OSS under objectKey, with temporary
 * STS credentials, on the thread that runs it. On success the screen takes the picture's public
 * address as its refundImg and shows it; on failure it tells so. Either way its wait dialog closes.
 */
package com.bellevex.kxlapp.utils;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bellevex.kxlapp.Glide.GlideImageLoader;
import com.bellevex.kxlapp.R;
import com.bellevex.kxlapp.activitys.RefundSubmitActivity;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class OssThreadUpload implements Runnable {
    private final RefundSubmitActivity activity;
    private final OSSClient oss;
    private final String bucketName;
    private final String objectKey;
    private final File file;

    public OssThreadUpload(RefundSubmitActivity activity, String accessKeyId, String accessKeySecret, String securityToken,
                           String bucketName, String objectKey, File file, String endpoint) {
        this.activity = activity;
        this.oss = new OSSClient(activity.getApplicationContext(), endpoint,
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            oss.putObject(new PutObjectRequest(bucketName, objectKey, file.getPath()));
            String url = oss.presignPublicObjectURL(bucketName, objectKey);
            activity.runOnUiThread(() -> {
                activity.getCustomeDialog().dismiss();
                activity.setRefundImg(url);
                new GlideImageLoader().displayRoundedCornersTransformation(activity, (ImageView) activity.findViewById(R.id.ivAdd),
                        url, 3f, RoundedCornersTransformation.CornerType.ALL);
                activity.findViewById(R.id.ivDelete).setVisibility(View.VISIBLE);
            });
        } catch (ClientException | ServiceException e) {
            activity.runOnUiThread(() -> {
                activity.getCustomeDialog().dismiss();
                activity.toast("上传图片失败");
            });
        }
    }
}
