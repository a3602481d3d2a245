package com.zalleren.shortvideo.ui.base;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.Messages;

/**
 * A screen with the app's title bar: back, title and a "more" action. Subclasses set their
 * content and bind their views with ButterKnife; the title bar's views are found here.
 */
public class BaseTitleActivity extends BaseActivity {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged follows every setContentView, so the back button of any subclass layout
        // is wired without the subclass doing it.
        initTitleBar();
    }

    protected void initTitleBar() {
        View back = findViewById(R.id.toolbar_iv_back);
        // Layouts without a title bar are allowed: every setter here does nothing when its view is
        // missing.
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }

    public void setTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.toolbar_tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMoreText(String text) {
        TextView moreView = (TextView) findViewById(R.id.toolbar_tv_more);
        if (moreView != null) {
            moreView.setText(text);
        }
    }

    public void setMoreVisible(boolean visible) {
        setVisible(R.id.toolbar_tv_more, visible);
    }

    public void setToolbarVisible(boolean visible) {
        setVisible(R.id.toolbar, visible);
    }

    private void setVisible(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showToast(String message, int length) {
        showMessage(message, length);
    }

    /**
     * True when the answer is an error (none, or a code other than success); the error is shown.
     */
    public boolean checkResponse(Messages.BaseModel response) {
        if (response == null) {
            showError(getString(R.string.network_error));
            return true;
        }
        // 10000 is the success code, as in BaseFragment.checkResponse.
        if (response.code != 10000) {
            showError(response.message);
            return true;
        }
        return false;
    }
}
