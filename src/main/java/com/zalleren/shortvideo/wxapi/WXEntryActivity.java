package com.zalleren.shortvideo.wxapi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewStub;

import com.teldalin.astraealib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.m.b_2;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.share.WeiboShareHelper;
import com.zalleren.shortvideo.social.ui.SocialActivity;

public class WXEntryActivity extends SocialActivity implements WeiboShareHelper.ShareViewHost {

    /**
     * The stub can be inflated only once, so this must run at most once per stub.
     */
    @Override
    public void loadPreviewImage(ViewStub stub, String image, ShareContent content) {

        stub.setLayoutResource(R.layout.simple_drawee_image);
        final SimpleDraweeView imageView = (SimpleDraweeView) stub.inflate();

        // Paths without "http" are treated as relative to the image base URL.
        b_2 previewImageRequest = com.facebook.imagepipeline.m.c_2.a(Uri.parse(image.contains("http") ? image : ImageLoader.imageBaseUrl+image))
                .a(true)
                .o();

        final com.facebook.c.c_2 dataSource = com.facebook.drawee.backends.pipeline.b_2.c().a(previewImageRequest, this);
        dataSource.a(new com.facebook.imagepipeline.e.b_2() {

            @Override
            public void a(Bitmap bitmap) {
                // Copies the bitmap before closing the data source, because the pipeline may
                // recycle the original once h() runs.
                if(dataSource.b() && bitmap != null) {
                    content.previewBitmap = Bitmap.createBitmap(bitmap);
                    dataSource.h();
                    // Shows the copy kept in content.previewBitmap, which stays valid after the
                    // data source is closed.
                    imageView.getHierarchy().a(new BitmapDrawable(getResources(), content.previewBitmap), 100, true);
                }
            }

            @Override
            public void f(com.facebook.c.c_2 dataSource) {
                if (dataSource != null) {
                    dataSource.h();
                }
            }

        }, com.facebook.common.b.a_2.a());

    }

    @Override
    public void showPreviewBitmap(ViewStub stub, Bitmap bitmap) {
        stub.setLayoutResource(R.layout.simple_drawee_image);
        SimpleDraweeView drawee = (SimpleDraweeView) stub.inflate();
        drawee.getHierarchy().a(new BitmapDrawable(getResources(), bitmap), 100, true);
    }

    @Override
    public Dialog showProgress(CharSequence title, DialogInterface.OnCancelListener cancelListener) {
        // Indeterminate and cancelable; the caller must dismiss the returned dialog.
        ProgressDialog dialog = ProgressDialog.show(WXEntryActivity.this, "", title, true, true, cancelListener);
        dialog.setOwnerActivity(WXEntryActivity.this);
        return dialog;
    }

}
