/*
 * Supplies WeiboShareHelper.ShareViewHost's UI hooks on top of SocialActivity. Two preview methods
 * inflate a SimpleDraweeView from a ViewStub and set a bitmap on it, and a third shows a
 * cancelable progress dialog. loadPreviewImage fetches the image through the Fresco pipeline and
 * keeps a copy of the decoded bitmap in content.imageBitmap.
 */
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
import com.facebook.imagepipeline.request.ImageRequest;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.share.WeiboShareHelper;
import com.zalleren.shortvideo.social.ui.SocialActivity;

public class WXEntryActivity extends SocialActivity implements WeiboShareHelper.ShareViewHost {

    @Override
    public void loadPreviewImage(ViewStub stub, String image, ShareContent content) {

        // A ViewStub can be inflated only once, so each call needs a stub that has not been
        // inflated yet.
        stub.setLayoutResource(R.layout.simple_drawee_image);
        final SimpleDraweeView imageView = (SimpleDraweeView) stub.inflate();

        // Any string containing "http" is used as is, while anything else is prefixed. For
        // example, "img/a.jpg" becomes ImageLoader.imageBaseUrl + "img/a.jpg".
        ImageRequest previewImageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(image.contains("http") ? image : ImageLoader.imageBaseUrl+image))
                .setProgressiveRenderingEnabled(true)
                .build();

        final com.facebook.datasource.DataSource dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(previewImageRequest, this);
        // CallerThreadExecutor runs these callbacks directly on the thread that delivers the
        // result.
        dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

            // With progressive rendering, intermediate results arrive while isFinished() is false
            // and are skipped. Only the final bitmap is copied and shown.
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // Copies the bitmap before closing the data source, because the pipeline may
                // recycle the original once close() runs.
                if(dataSource.isFinished() && bitmap != null) {
                    content.imageBitmap = Bitmap.createBitmap(bitmap);
                    dataSource.close();
                    // Shows the copy kept in content.imageBitmap, which stays valid after the
                    // data source is closed.
                    imageView.getHierarchy().setImage(new BitmapDrawable(getResources(), content.imageBitmap), 100, true);
                }
            }

            @Override
            public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                // On failure the source is only closed and no image is set, so the view stays
                // empty.
                if (dataSource != null) {
                    dataSource.close();
                }
            }

        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());

    }

    @Override
    public void showPreviewBitmap(ViewStub stub, Bitmap bitmap) {
        stub.setLayoutResource(R.layout.simple_drawee_image);
        SimpleDraweeView drawee = (SimpleDraweeView) stub.inflate();
        // The given bitmap is shown directly, without the copy that loadPreviewImage makes.
        drawee.getHierarchy().setImage(new BitmapDrawable(getResources(), bitmap), 100, true);
    }

    @Override
    public Dialog showProgress(CharSequence title, DialogInterface.OnCancelListener cancelListener) {
        // The title argument becomes the dialog message under an empty title. The dialog is
        // indeterminate and cancelable, so cancelling it calls cancelListener.
        ProgressDialog dialog = ProgressDialog.show(WXEntryActivity.this, "", title, true, true, cancelListener);
        // The dialog is returned so the caller can dismiss it later.
        dialog.setOwnerActivity(WXEntryActivity.this);
        return dialog;
    }

}
