/*
 * Lets the signed-in user pick labels of one category, character or industry as given by the
 * "page_id" extra, and save them. onCreate builds a list with a header, fetches the labels on
 * offer for the user, preselects the ones already stored on the current user and fills the
 * adapter. Taps change the selection: character keeps up to two indexes in selectedPositions,
 * while industry keeps one in selectedPosition. The toolbar's save button sends the chosen strings
 * to the server and, on success, returns them in the "selection" extra that UserInfoActivity
 * reads.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Label;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserLabelActivity extends BaseTitleActivity {
    @BindView(R.id.rv)
    RecyclerView mRv;
    /**
     * Single industry choice, as an index into the adapter data; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Character choices in the order they were made; a tap never leaves more than two.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private StoragePaths.CategoryType pageType;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    TextView titleView, descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_label);
        ButterKnife.bind(this);
        setMoreVisible(true);
        findViewById(R.id.toolbar_tv_title).setVisibility(View.GONE);
        setMoreText("保存");
        applyToolbarBackground();
        // valueOf throws when the extra is missing or is not a CategoryType name, so callers must
        // pass one.
        pageType = StoragePaths.CategoryType.valueOf(getIntent().getStringExtra("page_id"));
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_character, null) {
            @Override
            protected void convert(BaseViewHolder helper, String item, int position) {
                bindItem(helper, item, position);
            }

            protected void bindItem(BaseViewHolder helper, String item, int position) {
                // The position is decremented by one before it is compared with the stored
                // selections.
                position--;
                if (pageType == StoragePaths.CategoryType.CHARACTER) {
                    helper.setChecked(R.id.cb, selectedPositions.contains(position))
                            .setText(R.id.tv_desc, item);
                } else {
                    // In industry mode the checkbox is visible, and checked, only on the selected
                    // row.
                    helper.setVisible(R.id.cb, selectedPosition != -1 && position == selectedPosition)
                            .setChecked(R.id.cb, selectedPosition == -1 || position != selectedPosition ? false : true)
                            .setText(R.id.tv_desc, item);
                }
            }
        };
        View header = LayoutInflater.from(this).inflate(R.layout.header_label, mRv, false);
        descView = (TextView) header.findViewById(R.id.desc);
        titleView = (TextView) header.findViewById(R.id.title);
        // The character page allows up to two choices; the industry page asks for one.
        if (pageType == StoragePaths.CategoryType.CHARACTER) {
            titleView.setText("添加气质标签");
            descView.setText("贴上标签，做个性的你自己（最多选择2项）");
        } else {
            titleView.setText("添加职业标签");
            descView.setText("请选择你的职业");
        }
        adapter.addHeaderView(header);
        mRv.setAdapter(adapter);
        mRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (pageType == StoragePaths.CategoryType.CHARACTER) {
                    Integer p = position;
                    // p is boxed so remove works by value, not by index; passing the int would
                    // remove whatever sits at that index.
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(p);
                    } else {
                        // At two choices the oldest is dropped first, so [3, 5] followed by a tap
                        // on 7 gives [5, 7].
                        if (selectedPositions.size() > 1) {
                            selectedPositions.remove(0);
                        }
                        selectedPositions.add(p);
                    }
                } else {
                    selectedPosition = position;
                }
                // Redraws every row, since two checkboxes can change at once.
                UserLabelActivity.this.adapter.notifyDataSetChanged();
            }
        });
        setLoading(true, "正在加载...");
        // Stored in requests[0] so onDestroy can release it; the array already exists because
        // field initializers run before onCreate.
        requests[0] = ApiProvider.getMainApi().getUserLabels(AccountManager.getCurrentUser().user_id)
                .compose(RxTransformers.<Messages.LABEL_OBJ>retryTransformer())
                .subscribe(new ItemCallback<Messages.LABEL_OBJ>() {
                    @Override
                    public void onResult(Messages.LABEL_OBJ data, int errorCode) {
                        setLoading(false, "");
                        if (data != null) {
                            if (data.data != null && data.data.result != null) {
                                Label labels = AccountManager.getCurrentUser().labels;
                                if (pageType == StoragePaths.CategoryType.CHARACTER) {
                                    // Stored labels are turned into indexes in the server list;
                                    // labels no longer offered are skipped, so the preselection
                                    // can be smaller.
                                    if (labels != null && labels.character != null && labels.character.size() > 0) {
                                        for (String label : labels.character) {
                                            int index = data.data.result.character.indexOf(label);
                                            if (index != -1) {
                                                selectedPositions.add(index);
                                            }
                                        }
                                    }
                                    adapter.setNewData(data.data.result.character);
                                } else {
                                    if (labels != null && labels.industry != null && labels.industry.size() > 0) {
                                        // Only the first stored industry is preselected.
                                        int index = data.data.result.industry.indexOf(labels.industry.get(0));
                                        if (index != -1) {
                                            selectedPosition = index;
                                        }
                                    }
                                    adapter.setNewData(data.data.result.industry);
                                }
                            } else {
                                // A reply with no result shows the server's message; no reply at
                                // all shows a generic error.
                                showError(data.message);
                            }
                        } else {
                            showError(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    private Subscription[] requests = new Subscription[2];

    @OnClick(R.id.toolbar_tv_more)
    public void onViewClicked() {
        //发送请求保存标签
        final List<String> labels = new ArrayList<>();
        if (pageType == StoragePaths.CategoryType.CHARACTER) {
            // Saving needs at least one choice; otherwise an error is shown and nothing is sent.
            if (selectedPositions.size() == 0) {
                showError("至少选择一项");
                return;
            }
            for (Integer position : selectedPositions) {
                // Indexes become label strings, kept in the order they were selected.
                labels.add(adapter.getData().get(position));
            }
        } else {
            if (selectedPosition == -1) {
                showError("至少选择一项");
                return;
            }
            labels.add(adapter.getData().get(selectedPosition));
        }
        // Body of the save request: user id, category name and the chosen labels.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AccountManager.getCurrentUser().user_id);
        map.put("type", pageType.name());
        map.put("labels", labels);
        setLoading(true, "正在保存...");
        // Held in requests[1] so onDestroy can release it.
        requests[1] = ApiProvider.getUserApi().saveUserLabel(map)
                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int errorCode) {
                        setLoading(false, "");
                        if (data != null) {
                            // Only an explicit true result counts as saved; the labels then go
                            // back to UserInfoActivity under "selection" and the screen closes.
                            if (data.data != null && data.data.result != null && data.data.result) {
                                showError("保存成功");
                                Intent intent = new Intent();
                                // The cast holds because labels was created as an ArrayList.
                                intent.putStringArrayListExtra("selection", (ArrayList<String>) labels);
                                UserLabelActivity.this.setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showError(data.message);
                            }
                        } else {
                            showError(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both stored subscriptions when the screen is destroyed.
        RxTransformers.unsubscribeAll(requests);
    }
}
