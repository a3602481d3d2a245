/*
 * Drives the avatar and profile screens. Camera, gallery and crop results become an avatar upload
 * to Alibaba OSS, and avatar, nickname and gender changes then go to the user API. Each user-API
 * call goes through subscriptions, which is cleared before every new request, so only the latest
 * request can deliver a result. Saving a profile is a chain: upload() validates the input,
 * checkNickname() asks whether the name is taken, and only a free name reaches saveProfile(). The
 * pageId value decides whether an uploaded avatar is saved at once or held in avatarUrl until the
 * profile is submitted.
 */
package com.zalleren.shortvideo.authentication.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.FileCache;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.UserPrefs;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.callback.AvatarContract;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.UserStateEvent;
import com.zalleren.shortvideo.util.OssUploader;
import com.zalleren.shortvideo.util.RxTransformers;
import com.yalantis.ucrop.UCrop;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class UserInfoPresenter implements AvatarContract.Presenter {
    private final Context context;
    /**
     * Set by the constructors and nulled by reload(); onUploadFailure checks it for null before
     * touching it.
     */
    private AvatarContract.View2 view;
    /**
     * Holds the in-flight user-API subscription. Each request method clears it first, which
     * unsubscribes the earlier call so its callback no longer runs.
     */
    private final CompositeSubscription subscriptions;
    /**
     * Kept outside subscriptions, so the clear() calls made before API requests leave a running
     * compression alone; only reload() unsubscribes it.
     */
    private Subscription compressSubscription;
    private final String pageId;
    /**
     * URL returned by the last successful avatar upload. On the login and register pages it stays
     * here until saveProfile() writes it into the user. A rejected avatar update resets it to
     * null.
     */
    private String avatarUrl;
    /**
     * File the camera writes to. It is set by getAvatarPath() or the constructor and read when
     * request code 100 comes back.
     */
    private String capturePath;
    private final OssUploader ossUploader;
    /**
     * loginType, account and password come only from the eight-argument constructor; saveProfile()
     * sends the last two only when loginType is 1003.
     */
    private int loginType;
    private String account;
    private String password;
    /**
     * Last option passed to onOptionSelected. The default 0 is replaced by 1003 in saveProfile().
     */
    private int userType;

    /**
     * Delegates with loginType 0 and an empty account and password, so saveProfile() adds no
     * credentials.
     */
    public UserInfoPresenter(Context context, AvatarContract.View2 view, String pageId, String capturePath, String avatarUrl) {
        this(context, view, pageId, capturePath, avatarUrl, 0, "", "");
    }

    /**
     * Leaves capturePath and avatarUrl null and loginType 0, so capturePath must come from
     * getAvatarPath() before a camera result arrives.
     */
    public UserInfoPresenter(Context context, AvatarContract.View2 view, String pageId) {
        this.context = context;
        this.view = view;
        subscriptions = new CompositeSubscription();
        this.pageId = pageId;
        ossUploader = new OssUploader(context);
        view.setPresenter(this);
    }

    public UserInfoPresenter(Context context, AvatarContract.View2 view, String pageId,
                             String capturePath, String avatarUrl, int loginType, String acount, String pwd) {
        this.context = context;
        this.view = view;
        subscriptions = new CompositeSubscription();
        this.pageId = pageId;
        this.capturePath = capturePath;
        this.avatarUrl = avatarUrl;
        ossUploader = new OssUploader(context);
        this.loginType = loginType;
        this.account = acount;
        this.password = pwd;
        // Registers with the view last, after every field is set.
        view.setPresenter(this);
    }

    /**
     * Stops all pending work (API calls, compression and OSS uploads), then drops the view so that
     * late callbacks which check for null skip UI work.
     */
    @Override
    public void reload() {
        subscriptions.clear();
        RxTransformers.unsubscribe(compressSubscription);
        ossUploader.cancelAll();
        view = null;
    }

    /**
     * A missing response, data or result, or a false result, counts as failure. The server's
     * message is shown, or the generic server error when no response object arrived at all.
     */
    @Override
    public void saveUser(final UserInfo user) {
        view.setLoading(true, "请稍后...");
        subscriptions.clear();
        Subscription subscription = ApiProvider.getUserApi()
                                               .updateUserInfo(user)
                                               .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                                               .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                                                   @Override
                                                   public void onResult(Messages.BOOL_OBJ bool_obj, int errorcode) {
                                                       view.setLoading(false, "");
                                                       if (bool_obj == null || bool_obj.data == null
                                                               || bool_obj.data.result == null || !bool_obj.data.result) {
                                                           view.showMessage(bool_obj == null ? context.getString(R.string.server_error_msg) : bool_obj.message, 0);
                                                           return;
                                                       }

                                                       // The cached account is replaced only after the
                                                       // server confirms.
                                                       AccountManager.updateUser(user);
                                                       view.showMessage("修改资料成功", 0);
                                                   }
                                               });
        subscriptions.add(subscription);
    }

    /**
     * Results are handled by request code only when they are RESULT_OK. A UCrop error shows the
     * crop failure message, and any other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ContentResolver contentResolver) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                view.showAvatar(Uri.fromFile(new File(capturePath)));
            } else if (requestCode == 101 && data != null) {
                // Request 101 carries the chosen picture as a PhotoEntry under image_list; only
                // its path is used.
                PhotoEntry entry = data.getParcelableExtra("image_list");
                view.showAvatar(Uri.fromFile(new File(entry.path)));
            } else if (requestCode == 102 && data != null) {
                // Request 102 is the UCrop result; an output without a path does nothing.
                final Uri output = UCrop.getOutput(data);
                if (output != null && !TextUtils.isEmpty(output.getPath())) {
                    String path = output.getPath();
                    File file = new File(path);
                    // FileCache.load takes a list, so the single path is wrapped in one.
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(path);
                    // A crop whose file is missing reports failure instead of uploading.
                    if (file.exists()) {
                        // Large crops are compressed before upload
                        if (file.length() > 500 * 1024) {
                            // The limit is 500 * 1024 = 512000 bytes. A 600 KB crop (614400 bytes)
                            // goes through FileCache at level 3 off the main thread, and
                            // FileUploadAction uploads the resulting file; a 400 KB crop uploads
                            // directly.
                            compressSubscription = FileCache.with(context).load(strings).setLevel(3).toObservable().compose(RxTransformers.<File>threadTransformer())
                                     .subscribe(FileUploadAction.of(this));
                        } else {
                            uploadAvatar(new OssUploader.UploadRequest(output.getPath()));
                        }
                    } else {
                        view.showMessage("裁剪失败", 0);
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            view.showMessage("裁剪失败", 0);
        }
    }

    /**
     * Public because FileUploadAction calls it after compression. The file is uploaded with a .jpg
     * suffix, and on success the returned avatar goes to saveAvatar.
     */
    public void uploadAvatar(OssUploader.UploadRequest request) {
        view.setLoading(true, "正在上传头像...");
        ossUploader.upload(".jpg", 0, request, new OssUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String avatar, PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                try {
                    saveAvatar(avatar);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    // A failed clone reuses the upload-failure branch, so the spinner is hidden
                    // and the failure message shown.
                    onUploadFailure(null, null, null);
                }
            }

            @Override
            public void onUploadFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                if (view != null) {
                    view.setLoading(false, "");
                    view.showMessage("上传失败", 1);
                }
            }
        });
    }

    /**
     * Sets the new avatar on a clone of the current user and records it in avatarUrl before any
     * server call.
     */
    private void saveAvatar(String avatar) throws CloneNotSupportedException {
        final UserInfo user = (UserInfo) AccountManager.getCurrentUser().clone();
        user.avatar = avatar;
        this.avatarUrl = avatar;
        // On the login and register pages the avatar is only kept locally; upload() requires it
        // there, and saveProfile() sends it with the profile.
        if ("登录".equals(pageId) || "注册".equals(pageId)) {
            view.setLoading(false, "");
            view.showMessage("上传头像成功", 0);
            view.showMessage(avatarUrl);
            return;
        }

        // On other pages the avatar is saved at once through the user API.
        subscriptions.clear();
        Subscription subscription = ApiProvider.getUserApi()
                                               .updateUserInfo(user)
                                               .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                                               .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                                                   @Override
                                                   public void onResult(Messages.BOOL_OBJ bool_obj, int errorcode) {
                                                       view.setLoading(false, "");
                                                       if (bool_obj == null || bool_obj.data == null
                                                               || bool_obj.data.result == null || !bool_obj.data.result) {
                                                           // Clearing avatarUrl keeps a rejected avatar out of
                                                           // a later saveProfile().
                                                           avatarUrl = null;
                                                           view.showMessage(bool_obj == null ? context.getString(R.string.server_error_msg) : bool_obj.message, 1);
                                                           return;
                                                       }

                                                       view.showMessage("修改头像成功", 0);
                                                       // On success the resolved image URL is shown, the
                                                       // cached user is replaced, and a UserStateEvent is
                                                       // posted on the bus.
                                                       view.showMessage(ImageLoader.resolveImageUrl(avatarUrl));
                                                       AccountManager.updateUser(user);
                                                       BusProvider.getBus().post(new UserStateEvent(user, false));
                                                   }
                                               });
        subscriptions.add(subscription);
    }

    @Override
    public String getAvatarPath() {
        // Makes sure the camera directory exists, then names the file after the current time in
        // hex. At 4096 ms the name would be 1000.jpg appended to StoragePaths.cameraPath. The path
        // is stored for request 100.
        new File(StoragePaths.cameraPath).mkdirs();
        capturePath = String.format(Locale.ROOT, "%s%x.jpg", StoragePaths.cameraPath, System.currentTimeMillis());
        return capturePath;
    }

    /**
     * Checks nickname, then gender, then the avatar on the login and register pages, stopping at
     * the first failure. A valid form starts the nickname check, and the spinner stays up until
     * saveProfile() finishes.
     */
    @Override
    public void upload(String nickName, int gender) {
        if (TextUtils.isEmpty(nickName)) {
            view.showMessage("昵称不能为空", 0);
            return;
        }

        // -1 means no gender has been picked.
        if (gender == -1) {
            view.showMessage("必须选择性别", 0);
            return;
        }

        if (("登录".equals(pageId) || "注册".equals(pageId)) && TextUtils.isEmpty(avatarUrl)) {
            view.showMessage("必须上传头像", 0);
            return;
        }

        // The spinner text embeds pageId, so on the login page it reads 正在登录...
        view.setLoading(true, "正在" + pageId + "...");
        checkNickname(nickName, gender);
    }

    /**
     * Dismissing the dialog cancels pending user-API calls and OSS uploads.
     */
    @Override
    public void onDialogDismissed(DialogInterface dialog) {
        subscriptions.clear();
        ossUploader.cancelAll();
    }

    @Override
    public void onOptionSelected(int optionId) {
        this.userType = optionId;
    }

    /**
     * Asks the server whether nickName is taken. An incomplete response ends with an error, and a
     * true result means the name exists and stops. Only false continues to saveProfile(), with the
     * spinner still showing.
     */
    public void checkNickname(final String nickName, final int gender) {
        subscriptions.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", nickName);
        Subscription subscription = ApiProvider.getUserApi()
                                               .checkNicknameExist(map)
                                               .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                                               .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                                                   @Override
                                                   public void onResult(Messages.BOOL_OBJ bool_obj, int errorcode) {
                                                       if (bool_obj == null || bool_obj.data == null || bool_obj.data.result == null) {
                                                           view.setLoading(false, "");
                                                           view.showMessage(bool_obj == null ? context.getString(R.string.server_error_msg) : bool_obj.message, 1);
                                                           return;
                                                       }

                                                       if (bool_obj.data.result) {
                                                           view.setLoading(false, "");
                                                           view.showMessage(context.getString(R.string.nickname_exist), 1);
                                                           return;
                                                       }

                                                       // saveProfile() clears subscriptions, which drops
                                                       // this finished check before the update request is
                                                       // added.
                                                       try {
                                                           saveProfile(nickName, gender);
                                                       } catch (CloneNotSupportedException e) {
                                                           e.printStackTrace();
                                                           view.showMessage(pageId + "失败", 0);
                                                       }
                                                   }
                                               });
        this.subscriptions.add(subscription);
    }

    /**
     * Only a non-empty nickname, a positive gender and a non-empty avatarUrl overwrite the clone.
     * A gender of 0 or an empty avatarUrl keeps what the current user already has.
     */
    private void saveProfile(String nickName, int gender) throws CloneNotSupportedException {
        final UserInfo user = (UserInfo) AccountManager.getCurrentUser().clone();
        if (!TextUtils.isEmpty(nickName)) {
            user.nickname = nickName;
        }

        if (gender > 0) {
            user.gender = gender;
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            user.avatar = avatarUrl;
        }

        if (loginType == 1003) {
            // Send the mobile login credentials along with the profile
            user.login_type = loginType;
            user.account = account;
            user.pwd = password;
        }
        subscriptions.clear();
        Subscription subscription = ApiProvider.getUserApi()
                                               .updateUserInfo(user)
                                               .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                                               .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                                                   @Override
                                                   public void onResult(Messages.BOOL_OBJ bool_obj, int errorcode) {
                                                       view.setLoading(false, "");
                                                       // Unlike saveUser, a false result is not treated
                                                       // with the incomplete case: a missing part shows the
                                                       // message with 1 as the second argument, while false
                                                       // shows the server's message with 0 in the else
                                                       // branch.
                                                       if (bool_obj == null || bool_obj.data == null || bool_obj.data.result == null) {
                                                           view.showMessage(bool_obj == null ? context.getString(R.string.server_error_msg) : bool_obj.message, 1);
                                                           return;
                                                       }

                                                       if (bool_obj.data.result) {
                                                           // On success the steps run in this order: remember
                                                           // the user id, report success, set userType, replace
                                                           // the cached user, clear the session, post
                                                           // UserStateEvent (handled by
                                                           // LoginActivity.userInfoCompleted), and finally call
                                                           // onUploadStart().
                                                           UserPrefs.setLastUserId(context, user.user_id);
                                                           view.showMessage(pageId + "成功", 0);
                                                           // Set before updateUser so the cached user carries
                                                           // it; 0 becomes 1003, and 5 would stay 5.
                                                           user.userType = userType == 0 ? 1003 : userType;
                                                           AccountManager.updateUser(user);
                                                           AccountManager.clearSession();
                                                           BusProvider.getBus().post(new UserStateEvent(user, false));
                                                           view.onUploadStart();
                                                       } else {
                                                           view.showMessage(bool_obj.message, 0);
                                                       }
                                                   }
                                               });
        this.subscriptions.add(subscription);
    }
}
