/*
 * Shows a user's skills as a vertical list and opens an appointment screen when one of them is
 * tapped. onCreate restores `user` and `page` first from saved state and then from the fragment
 * arguments. onViewCreated wires up the RecyclerView and then calls loadData, which needs `user`
 * to be set. loadData empties the adapter, drops any earlier request held in `subscriptions`, and
 * fills the list from getSkillsById. onDestroyView clears the same container. A tap sends guests
 * to LoginActivity, shows a toast and stops when page is 80000005, and otherwise hands every
 * listed skill, the tapped position and the user to AppointActivity.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserAppointInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class UserAppointFragment extends BaseFragment implements UserInfoHost {

    /**
     * Its user_id drives the skills request, and the whole object is forwarded to AppointActivity;
     * it is saved and restored under the "user" key.
     */
    private UserInfo user;

    /**
     * Only ever compared with 80000005, in the item click handler.
     */
    private int page;

    /**
     * Created in onCreate rather than with the view, so it survives view recreation until loadData
     * clears it again.
     */
    private AppointSkillAdapter adapter;

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    /**
     * clear() unsubscribes the held request but leaves the container usable, which lets loadData
     * and onDestroyView call it repeatedly.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("user");
            page = savedInstanceState.getInt("page");
        }

        // Non-null arguments overwrite both values read from saved state, so the saved copy only
        // counts when the fragment has no arguments.
        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable("user");
            page = args.getInt("page");
        }
        adapter = new AppointSkillAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        loadData();
    }

    private void loadData() {
        // Emptying the list before the request means a rejected reply leaves no stale skills on
        // screen.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();

        // Only one skills request can reach the adapter, even if loadData runs again before the
        // previous reply arrives.
        subscriptions.clear();
        subscriptions.add(ApiProvider.getUserApi().getSkillsById(user.user_id)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.SKILLS_OBJ>() {
                    @Override
                    public void onResult(Messages.SKILLS_OBJ data, int code) {
                        // The host activity is asked to refresh on every reply, before the reply
                        // is checked, so this also happens when checkResponse rejects it.
                        if (getActivity() instanceof UserInfoHost.Refreshable) {
                            ((UserInfoHost.Refreshable) getActivity()).refresh();
                        }
                        // When checkResponse returns true, the list stays as cleared above.
                        if (checkResponse(data)) {
                            return;
                        }
                        adapter.setNewData(data.data.result);
                    }
                }));
    }

    /**
     * Part of UserInfoHost; it does nothing here, so data loads only from onViewCreated.
     */
    @Override
    public void refresh() {
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Inflating against mRecyclerView with attachToRoot false gives the view layout params,
        // whose height is then set to wrap content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, mRecyclerView, false);
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adapter.setEmptyView(view);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (AccountManager.isGuest()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                // For page 80000005 the tap only shows the can_not_appoint_self toast and opens
                // nothing.
                if (page == 80000005) {
                    showToast(getString(R.string.can_not_appoint_self));
                    return;
                }
                // Raw ArrayList because putParcelableArrayListExtra requires an ArrayList; skills
                // keep adapter order so `position` indexes the tapped one, e.g. tapping the third
                // of five sends all five with index 2.
                ArrayList list = new ArrayList<>();
                // The outer field must be named explicitly because the callback's parameter
                // `adapter` shadows it.
                for (UserAppointInfo info : UserAppointFragment.this.adapter.getData()) {
                    list.add(info.skill);
                }
                Intent intent = new Intent(getContext(), AppointActivity.class);
                intent.putParcelableArrayListExtra("skill", list);
                intent.putExtra("index", position);
                intent.putExtra("user", user);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads back.
        outState.putParcelable("user", user);
        outState.putInt("page", page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_appoint;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is cleared with the view, and loadData runs again when onViewCreated
        // rebuilds it.
        subscriptions.clear();
    }
}
