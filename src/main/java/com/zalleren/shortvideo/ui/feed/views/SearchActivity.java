/*
 * Searches users by a typed key, lists the results and lets the user open a result's feed or
 * follow that user. Pressing the keyboard's action key runs search, which replaces the whole list.
 * Tapping a row's follow view runs follow, which marks that row as followed once the server
 * confirms. Both requests share the single disposable field: each new request releases the
 * previous one through RxTransformers.unsubscribe, and onDestroy releases whatever is still
 * pending.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.ui.feed.adapter.UserSearchAdapter;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.rv)
    RecyclerView mRv;

    /**
     * Declared with UserInfo rows; the touch listener reaches it through SearchActivity.this
     * because its callback parameters are also named adapter.
     */
    private BaseQuickAdapter<UserInfo, BaseViewHolder> adapter;
    private InputMethodManager inputMethodManager;
    /**
     * Holds at most one request at a time, either a search or a follow, since each method replaces
     * it after releasing the old one.
     */
    private Subscription disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        applyToolbarBackground();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new UserSearchAdapter();
        mRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                UserInfo item = SearchActivity.this.adapter.getItem(position);
                openUserFeed(item);
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                UserInfo item = SearchActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.follow:
                        // follow sets follow_status to 1 after a successful follow, so a second
                        // tap on an already followed row sends no request.
                        if (item.follow_status != 1) {
                            follow(item.user_id, position);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mRv.setAdapter(adapter);
        // Every editor action runs a search, whatever its actionId and even when event is null,
        // and returning true consumes it; text that is empty after trimming is still sent.
        mEtSearch.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> {
            search(mEtSearch.getText().toString().trim());
            return true;
        });
        mEtSearch.requestFocusFromTouch();
    }

    private void follow(String user_id, int position) {
        // Guests are sent to login and no request is made.
        if (AccountManager.isGuest()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        RxTransformers.unsubscribe(disposable);
        // The follow request body carries only the target user's id.
        UserInfo userInfo = new UserInfo().setUser_id(user_id);
        disposable = ApiProvider.getUserApi().followUser(userInfo)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ bool_obj, int id) {
                        // A null response shows the generic server error; a true result updates
                        // the row; a false or null result shows the server's own message.
                        if (bool_obj != null) {
                            if (bool_obj.data != null && bool_obj.data.result != null && bool_obj.data.result) {
                                showMessage("关注成功", Toast.LENGTH_SHORT);
                                // Changes the row's status locally and redraws only that position,
                                // so no second search is needed to refresh the button.
                                UserInfo userInfo = SearchActivity.this.adapter.getItem(position);
                                userInfo.follow_status = 1;
                                SearchActivity.this.adapter.notifyItemChanged(position);
                            } else {
                                showMessage(bool_obj.message, Toast.LENGTH_LONG);
                            }
                        } else {
                            showMessage(getString(R.string.server_error_msg), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Outcomes: a non-null result list becomes the adapter's data, and an empty list also shows
     * the no_user toast; a response without data shows the server error; a null response shows the
     * network error.
     */
    public void search(String key) {
        RxTransformers.unsubscribe(disposable);
        disposable = ApiProvider.getUserApi().searchUserByNo(key)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ users_obj, int id) {
                        if (users_obj != null) {
                            if (users_obj.data != null && users_obj.data.result != null) {
                                adapter.setNewData(users_obj.data.result);
                                if (users_obj.data.result.size() == 0) {
                                    ToastUtils.showToast(SearchActivity.this, R.string.no_user, Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtils.showToast(SearchActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.showToast(SearchActivity.this, R.string.network_error_msg, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @OnClick(R.id.tv_cancel)
    public void onClick() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every finish path, including cancel, so the screen closes
        // with no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a pending search or follow so its callback does not update the adapter once the
        // activity is destroyed.
        RxTransformers.unsubscribe(disposable);
    }

}
