/*
 * Signs a user in to Weibo and, when there is share content, posts it as a Weibo status from a
 * host activity. initSdk picks the path. A stored, unexpired login goes straight to the share form
 * or to a profile fetch. Otherwise sign-in runs through the installed Weibo app's SSO service,
 * answered in onActivityResult, or through an OAuth page in a WebView, answered by catching the
 * redirect. Both sign-in routes save the login as JSON under "userWB" and then continue like the
 * stored-login path. Network steps share one subscription field, and outcomes go to
 * finishWithResult with 0, -1001 or -1002.
 */
package com.zalleren.shortvideo.social.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.Logger;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.social.SocialApiService;
import com.zalleren.shortvideo.social.bean.SLoginInfo;
import com.zalleren.shortvideo.social.bean.SShareInfo;
import com.zalleren.shortvideo.social.bean.WBUrlsInfo;
import com.zalleren.shortvideo.social.prefs.SharedPrefs;
import com.zalleren.shortvideo.util.RxTransformers;
import com.sina.sso.RemoteSSO;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Whether current.content is null selects login-only mode, which ends with the user profile, or
 * share mode, which ends with the posted status.
 */
public final class WeiboShareHelper extends SocialHandler
{
    /**
     * An activity may implement this optional interface; showProgress, loadPreviewImage and
     * showPreviewBitmap then hand off to it instead of building their default ProgressDialog and
     * ImageView.
     */
    public static interface ShareViewHost
    {
        void loadPreviewImage(ViewStub stub, String url, ShareContent target);

        void showPreviewBitmap(ViewStub stub, Bitmap bitmap);

        /**
         * Must return a dialog that callers can later dismiss. bindWeiboService calls show() on it
         * itself, while the other callers do not.
         */
        Dialog showProgress(CharSequence msg, DialogInterface.OnCancelListener cancelListener);
    }

    private SocialApiService weiboApi;
    /**
     * Holds the one in-flight API request. Each request method calls cancelRequest before
     * replacing it, and each callback sets it back to null when it runs.
     */
    protected Subscription subscription;
    private AsyncTask previewTask;
    /**
     * The SSO, URL-shortening and sharing steps share this field; whichever callback or cancel
     * listener finishes with the dialog nulls it, so a later dismiss is skipped.
     */
    private Dialog progressDialog;
    /**
     * Non-null from bindService until onServiceConnected runs, so onDestroy unbinds only a
     * connection still held.
     */
    private ServiceConnection serviceConnection;
    /**
     * Characters the user may still type, counted down from the 140-character status limit by the
     * link text that sendShare appends.
     */
    private int remainingLength;

    public WeiboShareHelper(Activity activity)
    {
        super(activity);
    }

    @Override
    protected void initSdk()
    {
        weiboApi = RetrofitClient.getInstance().createService(SocialApiService.class);
        // Reset on each init because showShareForm subtracts from it rather than assigning it.
        remainingLength = 140;

        String data = SharedPrefs.getString(activity, "userWB");
        // Login saved by an earlier session; isLoggedIn then decides whether it can be reused.
        loginInfo = JsonUtils.fromJson(data, SLoginInfo.class);

        if (isLoggedIn()) {
            if (current.content == null) {
                fetchUserInfo();
            } else {
                setupTitleBar();
                showShareForm();
            }
        } else {
            // An expired login is dropped, so the sign-in parsers below start from null.
            loginInfo = null;
            // With the Weibo app present, sign-in happens in that app and returns through
            // onActivityResult; otherwise the web OAuth page is used.
            if (isAppInstalled(activity, "com.sina.weibo")) {
                if (current.content != null) {
                    // The layout is inflated now so the form can be shown after SSO returns, but
                    // the title bar stays hidden until onActivityResult shows it again.
                    setupTitleBar();
                    View v = activity.findViewById(R.id.custom_title_bar);
                    v.setVisibility(View.INVISIBLE);
                }

                bindWeiboService();
            } else {
                setupTitleBar();
                loadAuthPage();
            }
        }
    }

    public void loadAuthPage()
    {
        final WebView webview = (WebView)activity.findViewById(R.id.web_auth);
        webview.setVisibility(View.VISIBLE);

        String packageName = activity.getPackageName();

        // The redirect URI is encoded because it sits inside a query value; the key hash comes
        // from getAppSignatureHash for this package.
        String authUrl ="https://open.weibo.cn/oauth2/authorize?client_id="+ ShareManager.weiboAppId
                +"&redirect_uri="+ Uri.encode(ShareManager.weiboRedirectUrl)
                +"&scope=all&response_type=code&packagename="+packageName+"&key_hash="+getAppSignatureHash(activity, packageName);

        WebSettings ws = webview.getSettings();
        // Caching is off, so each sign-in loads the authorize page fresh rather than from a stored
        // copy.
        ws.setAppCacheEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setUseWideViewPort(false);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);

        ws.setDefaultTextEncodingName("utf-8");

        webview.loadUrl(authUrl);
        webview.setWebViewClient(new WebViewClient()
                                 {
                                     @Override
                                     public void onPageStarted(WebView view,final String url,Bitmap favicon)
                                     {
                                         // Intercept the OAuth redirect and read the token from its query
                                         if (url.startsWith(ShareManager.weiboRedirectUrl)) {
                                             // Only the redirect base is logged; clearing the
                                             // query and fragment keeps the token out of the log.
                                             Logger.logDebugForClass(getClass(), "callback url="+Uri.parse(url).buildUpon().clearQuery().fragment(null).build());
                                             // current may already be gone when the redirect
                                             // arrives; that case is reported as a failure (-1001)
                                             // like a redirect without a token.
                                             if (current == null || !parseAuthCallback(url)) {
                                                 finishWithResult(null, -1001);
                                             } else {
                                                 // Share mode hides the WebView to reveal the form
                                                 // laid out with it; login-only mode fetches the
                                                 // profile and finishes.
                                                 if (current.content != null) {
                                                     webview.setVisibility(View.GONE);
                                                     showShareForm();
                                                 } else {
                                                     fetchUserInfo();
                                                 }
                                             }
                                         }
                                         else {
                                             // Any page that is not the redirect loads normally.
                                             super.onPageStarted(view,url,favicon);
                                         }
                                     }
                                 }

        );
    }

    public void bindWeiboService()
    {
        serviceConnection = new ServiceConnection()
        {
            public void onServiceConnected(ComponentName name,IBinder service)
            {
                // Asks the service which Weibo activity to start and launches it with the app key
                // and redirect URI; the answer comes back in onActivityResult.
                RemoteSSO weiboService = RemoteSSO.Stub.asInterface(service);
                try {
                    Intent intent3 = new Intent();
                    intent3.setClassName(weiboService.getPackageName(), weiboService.getActivityName());
                    intent3.putExtra("appKey",ShareManager.weiboAppId);
                    intent3.putExtra("redirectUri",ShareManager.weiboRedirectUrl);
                    activity.startActivityForResult(intent3,0);
                } catch(Exception e) { e.printStackTrace(); }
                // The binding is only needed to learn the activity name, so it is dropped at once
                // and the field cleared so onDestroy does not unbind a second time.
                activity.unbindService(serviceConnection);
                serviceConnection = null;
            }

            public void onServiceDisconnected(ComponentName name)
            {

            }
        };

        Intent intent = new Intent("com.sina.weibo.remotessoservice");
        // Binds only to the Weibo package, whichever other package also resolves the SSO action.
        intent.setPackage("com.sina.weibo");
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Stays up while the Weibo app is open and is dismissed in onActivityResult; its cancel
        // listener is null, so cancelling it stops nothing.
        progressDialog = showProgress("正在请求授权，请稍候...", null);
        progressDialog.show();
    }

    public void setupTitleBar()
    {
        // Replaces the whole activity content, so it must run before any findViewById on the share
        // or auth views.
        activity.setContentView(R.layout.social_weibo_share);

        View b = activity.findViewById(R.id.txt_title_bar_back);
        b.setOnClickListener(new View.OnClickListener() {public void onClick(View p1){ activity.onBackPressed(); }});

        // Login-only mode has nothing to send, so the send button is hidden.
        if (current.content == null) {
            TextView t = (TextView)activity.findViewById(R.id.txt_title_bar_title); t.setText("微博授权");
            t = (TextView)activity.findViewById(R.id.txt_title_bar_enter); t.setVisibility(View.GONE);
        } else {
            TextView t = (TextView)activity.findViewById(R.id.txt_title_bar_title); t.setText("微博分享");
        }
    }

    public void showShareForm()
    {
        // Requires current.content and loginInfo to be non-null; the access token goes into the
        // shorten URL below.
        final ShareContent content = current.content;
        // The suffix is reserved up front, for example a 10-character suffix leaves 130 of 140.
        // This holds only until the shorten callback recomputes the budget.
        remainingLength -= ShareManager.suffix.length();

        activity.findViewById(R.id.share_layout).setVisibility(View.VISIBLE);

        final EditText editText = (EditText)activity.findViewById(R.id.share_content);
        editText.setText(content.summary); editText.setSelection(editText.length());

        // Shows the bitmap already at hand or downloads imageUrl; a downloaded image is stored
        // back into content.imageBitmap so sendShare uploads it.
        ViewStub vs = (ViewStub)activity.findViewById(R.id.share_image);

        if (content.imageBitmap != null) {
            showPreviewBitmap(vs, content.imageBitmap);
        } else if (content.imageUrl != null) {
            loadPreviewImage(vs, content.imageUrl, content);
        }

        activity.findViewById(R.id.txt_title_bar_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Reads the text at click time, so edits made after the form opened are sent.
                sendShare(content, editText.getText().toString().trim());
            }
        });

        final TextView promptText = (TextView)activity.findViewById(R.id.input_prompt);

        // Built before the null check but used only when targetUrl is set.
        String page = "https://api.weibo.com/2/short_url/shorten.json?access_token="+ loginInfo.access_token
                +"&url_long="+Uri.encode(content.targetUrl);

        if (content.targetUrl != null) {
            cancelRequest();
            // Swaps the long link for Weibo's short form so it costs fewer of the 140 characters.
            subscription = weiboApi.fetchWbUrls(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ItemCallback<WBUrlsInfo>() {
                        @Override
                        public void onResult(WBUrlsInfo info, int errorCode)
                        {
                            subscription = null;
                            if (progressDialog != null) {
                                progressDialog.dismiss(); progressDialog = null;
                            }
                            // Without a successful first result the original long URL stays and is
                            // counted instead.
                            if (info != null && info.urls.length > 0) {
                                if (info.urls[0].result) {
                                    content.targetUrl = info.urls[0].url_short;
                                }
                            }
                            // Recomputed from the link alone, replacing the suffix-adjusted value;
                            // for example a 19-character short URL leaves 121.
                            remainingLength = 140 - content.targetUrl.length();

                            // Caps further typing in the editor at the new budget.
                            InputFilter f[]={new InputFilter.LengthFilter(remainingLength)};
                            editText.setFilters(f);

                            // Counts against the original summary; the watcher below switches to
                            // the live editor text on the next edit.
                            promptText.setText(String.valueOf(remainingLength - content.summary.length()));
                        }
                    });

            // Cancelling the dialog unsubscribes, so the callback never runs and the budget and
            // prompt keep their values from before the request.
            progressDialog = showProgress("正在加载，请稍候...", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface p1)
                {
                    progressDialog = null;
                    cancelRequest();
                }
            });

        } else {
            promptText.setText(String.valueOf(remainingLength - content.summary.length()));
        }

        // Each edit recomputes the prompt from the live length, so it follows whatever
        // remainingLength the shorten callback last set.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c,int start,int count,int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence c,int start,int before,int count)
            {
                promptText.setText(String.valueOf(remainingLength - editText.getText().length()));
            }

            @Override
            public void afterTextChanged(Editable text)
            {

            }
        });
    }

    public void sendShare(ShareContent content, String text)
    {
        if (content.targetUrl != null) {
            // For example text "hi", link u and suffix s give "［hi］" + u + s, while empty text
            // leaves just u + s.
            text = (text.length()==0? "":"［"+text+"］")+content.targetUrl+ShareManager.suffix;
        }

        boolean hasImage = false; byte[] imageData = null;

        // The bitmap is JPEG-encoded at quality 100 in memory; if encoding throws, hasImage stays
        // false and the text-only post is used.
        if (content.imageBitmap != null) {
            try {
                ByteArrayOutputStream dataReader = new ByteArrayOutputStream();
                content.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, dataReader);

                ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
                imageData = dataReader.toByteArray();

                dataReader.close(); dataOut.close();
                hasImage = true;
            } catch (Exception e) {
                imageData = ("access_token="+loginInfo.access_token+"&status="+text).getBytes();
                e.printStackTrace();
            }
        }

        // Only one request runs at a time, so a pending shorten or profile call is dropped here.
        cancelRequest();

        Observable dataPost;
        String page = "https://api.weibo.com/2/statuses/share.json";

        // The multipart upload carries the token, the status and the image as a "pic" file part;
        // without an image a plain text post is sent.
        if (hasImage && imageData!=null) {
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("pic", "share.jpeg", RequestBody.create(MediaType.parse("application/otcet-stream"), imageData));
            RequestBody b1 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), loginInfo.access_token);
            RequestBody b2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), text);
            dataPost = weiboApi.postShareWithImage(page, b1, b2, filePart);
        } else {
            dataPost = weiboApi.postShareText(page, loginInfo.access_token, text);
        }

        subscription = dataPost.compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<SShareInfo>() {
                    @Override
                    public void onResult(SShareInfo info, int errorCode)
                    {
                        subscription = null;
                        if (progressDialog != null) {
                            progressDialog.dismiss(); progressDialog = null;
                        }
                        // Any non-null response counts as success; a null one maps to -1001.
                        if (info != null) {
                            finishWithResult(info, 0);
                        } else {
                            finishWithResult(null, -1001);
                        }
                    }
                });

        // Replaces the loading dialog, if still open, with the sharing one; cancelling it
        // unsubscribes, so no result is reported.
        if (progressDialog != null) {
            progressDialog.dismiss(); progressDialog = null;
        }
        progressDialog = showProgress("正在分享...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface p1)
            {
                progressDialog = null;
                cancelRequest();
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data)
    {
        // Closes the dialog opened in bindWeiboService.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Any result other than RESULT_OK from the Weibo app gives -1002; an OK result without a
        // usable login gives -1001.
        if(resCode == Activity.RESULT_OK) {
            Logger.logDebugForClass(getClass(), "onActivityResult="+(data.getExtras() != null ? data.getExtras().keySet() : null));
            if (saveLoginFromIntent(data)) {
                if (current.content != null) {
                    // Undoes the hiding done in initSdk for the SSO path.
                    activity.findViewById(R.id.custom_title_bar).setVisibility(View.VISIBLE);
                    showShareForm();
                } else {
                    fetchUserInfo();
                }
            } else {
                finishWithResult(null, -1001);
            }
        } else {
            finishWithResult(null, -1002);
        }
    }

    @Override
    public void onDestroy()
    {
        cancelRequest();
        // Still set only if the service never connected.
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }

        if (previewTask != null) {
           // cancel(true) may interrupt the download; onPostExecute is then skipped and
           // decodeBitmap recycles any bitmap it already decoded.
           previewTask.cancel(true);
        }

        super.onDestroy();
    }

    public void fetchUserInfo()
    {
        cancelRequest();
        // Needs loginInfo with an access token and openid, which is sent as the uid.
        String page = "https://api.weibo.com/2/users/show.json?access_token="+ loginInfo.access_token
                +"&uid="+loginInfo.openid;

        subscription = weiboApi.fetchParams(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemCallback<Map>() {
                    @Override
                    public void onResult(Map map, int errorCode)
                    {
                        subscription = null;
                        if (map != null) {
                            // Keys missing from the response leave these fields null.
                            loginInfo.nickname = (String)map.get("screen_name");
                            loginInfo.avatar = (String)map.get("profile_image_url");
                            String gender = (String)map.get("gender");
                            // Gender "m" maps to 1 and "f" to 2; any other value keeps the
                            // previous gender.
                            if ("m".equals(gender)) {
                                loginInfo.gender = 1;
                            } else if ("f".equals(gender)) {
                                loginInfo.gender = 2;
                            }
                            // On failure the same loginInfo is still passed with -1001, so callers
                            // keep the token even without a profile.
                            finishWithResult(loginInfo, 0);
                        } else {
                            finishWithResult(loginInfo, -1001);
                        }
                    }
                });
    }

    protected void cancelRequest()
    {
        // Does not clear the field; callers overwrite it and callbacks set it to null.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public boolean parseAuthCallback(String url)
    {
        Uri uri = Uri.parse(url);
        // Without access_token nothing changes, and the result reflects the login already held,
        // which on the web path from initSdk is null.
        String token = uri.getQueryParameter("access_token");

        if (token != null) {
            loginInfo = new SLoginInfo();
            loginInfo.access_token = token;
            // parseExpiresAt gives the absolute time that isLoggedIn compares with
            // System.currentTimeMillis.
            loginInfo.expires_in = parseExpiresAt(uri.getQueryParameter("expires_in"));
            loginInfo.openid = uri.getQueryParameter("uid");
            loginInfo.refresh_token = uri.getQueryParameter("refresh_token");

            // Saving here lets initSdk reuse the login in a later session.
            SharedPrefs.putString(activity, "userWB", JsonUtils.toJson(loginInfo));
        }

        return loginInfo != null;
    }

    public boolean saveLoginFromIntent(Intent intent)
    {
        if (intent != null) {
            // expires_in must be a numeric string; a missing or non-numeric value is reported as
            // no usable login.
            long expiresIn;
            try {
                // Long.parseLong throws NumberFormatException for a null extra too, so a missing
                // value also lands in the catch.
                expiresIn = Long.parseLong(intent.getStringExtra("expires_in"));
            } catch (NumberFormatException e) {
                return false;
            }
            loginInfo = new SLoginInfo();
            loginInfo.openid = intent.getStringExtra("uid");
            // expiresAt turns the relative lifetime into the absolute time isLoggedIn compares
            // with the clock.
            loginInfo.expires_in = expiresAt(expiresIn);
            loginInfo.refresh_token = intent.getStringExtra("refresh_token");
            loginInfo.access_token = intent.getStringExtra("access_token");
            SharedPrefs.putString(activity,"userWB", JsonUtils.toJson(loginInfo));
        }

        // For a null intent this only reports whether a login was already held.
        return loginInfo != null;
    }

    public boolean isLoggedIn()
    {
        // expires_in is an absolute time in epoch milliseconds; a value equal to now counts as
        // expired.
        return loginInfo != null && loginInfo.expires_in > System.currentTimeMillis();
    }

    protected Dialog showProgress(CharSequence message, DialogInterface.OnCancelListener cancelListener)
    {
        // A ShareViewHost activity supplies its own dialog; otherwise an indeterminate, cancelable
        // ProgressDialog is shown at once.
        if (activity instanceof ShareViewHost) {
            return ((ShareViewHost)activity).showProgress(message, cancelListener);
        } else {
            ProgressDialog dlg = ProgressDialog.show(activity, "", message, true, true, cancelListener);
            dlg.setOwnerActivity(activity); return dlg;
        }
    }

    protected void loadPreviewImage(ViewStub p0, String url, final ShareContent target)
    {
        if (activity instanceof ShareViewHost) {
            ((ShareViewHost)activity).loadPreviewImage(p0, url, target);
        } else {
            // A ViewStub can inflate only once, so each stub gets a single preview.
            p0.setLayoutResource(R.layout.share_image_preview);
            final ImageView imgView = (ImageView)p0.inflate();

            previewTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] p1)
                {
                    // Runs off the main thread; the params are the single URL passed to execute.
                    return decodeBitmap((String[])p1);
                }

                @Override
                protected void onPostExecute(Object bmp)
                {
                    applyBitmap((Bitmap)bmp);
                }

                protected Bitmap decodeBitmap(String... imgUrl)
                {
                    InputStream is = null; Bitmap bitmap = null;
                    try {
                        is = new URL(imgUrl[0]).openStream();
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try { is.close(); } catch (Exception e) { e.printStackTrace(); }
                        }
                    }
                    // After a cancel onPostExecute does not run, so a decoded bitmap is recycled
                    // here rather than left unused.
                    if (isCancelled() && bitmap != null) {
                        bitmap.recycle(); bitmap = null;
                    }
                    return bitmap;
                }

                protected void applyBitmap(Bitmap bitmap)
                {
                    if (bitmap != null) {
                        // Stored in target so sendShare uploads the downloaded image; a failed
                        // download leaves the preview empty and the content without an image.
                        target.imageBitmap = bitmap; imgView.setImageBitmap(bitmap);
                    }
                }
            }.execute(new String[]{url});
        }
    }

    protected void showPreviewBitmap(ViewStub p0, Bitmap bitmap)
    {
        if (activity instanceof ShareViewHost) {
            ((ShareViewHost)activity).showPreviewBitmap(p0, bitmap);
        } else {
            // Same inflation as loadPreviewImage, but with the bitmap already in hand.
            p0.setLayoutResource(R.layout.share_image_preview);
            ImageView imgView = (ImageView)p0.inflate();
            imgView.setImageBitmap(bitmap);
        }
    }
}
