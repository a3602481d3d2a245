/*
 * A full-screen comment input dialog. The user types into an editor and submits with the IME send
 * action, a hardware Enter key release, or the throttled send button, and the trimmed text goes to
 * an InputCallback. A global layout listener compares the decor view's bottom with the visible
 * window frame to report keyboard visibility to the same callback. Typed text is saved, after a
 * pause in typing, into a static draft that onResume puts back, so the draft outlives any one
 * dialog. Call setListener and setHint before the view is created, since onViewCreated reads the
 * hint and every callback checks the listener.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.zalleren.shortvideo.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class InputDialog extends DialogFragment {
    /**
     * Static, so it is shared by every InputDialog and outlives each one. A later dialog resumes
     * with whatever text the previous one held.
     */
    public static String draftText;
    InputCallback listener;

    @BindView(R.id.comment_edit) EditText mEditor;
    @BindView(R.id.comment_send) View mSend;
    InputMethodManager inputMethodManager;
    private String hint;
    View decorView;
    boolean keyboardVisible;
    /**
     * Reused as the output rectangle on every layout pass, so no new Rect is allocated each time.
     */
    private final Rect visibleFrame = new Rect();

    public void setListener(InputCallback listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_edit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditor.setHint(hint);
        mEditor.setOnEditorActionListener((v, actionId, event) -> {
            // Hardware Enter arrives as IME_NULL with a key event; submitting only on ACTION_UP
            // avoids sending twice for one key press. Returning true consumes every editor action;
            // the IME send action submits directly.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP)) {
                submit();
            }
            return true;
        });
        // throttleFirst passes only the first click in each 500 ms window. A quick double tap
        // submits once.
        RxView.clicks(mSend).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(click -> submit(), Throwable::printStackTrace);
        decorView = getDialog().getWindow().getDecorView();
        // Runs on every layout pass, so listeners hear the current visibility repeatedly, not only
        // when it changes. The getActivity check skips passes after the fragment has been
        // detached.
        mEditor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (getActivity() != null) {
                keyboardVisible = computeKeyboardHeight(decorView) > 0;
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(keyboardVisible);
                }
            }
        });
        // Saves the draft only after typing pauses for 200 ms. debounce emits on a background
        // scheduler, which is why the result is moved back to the main thread.
        RxTextView.textChanges(mEditor).debounce(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> draftText = String.valueOf(text), Throwable::printStackTrace);
        view.setOnClickListener(v -> inputMethodManager.hideSoftInputFromWindow(mEditor.getWindowToken(), 0));
        mEditor.postDelayed(() -> inputMethodManager.showSoftInput(mEditor, 0), 100L);
        // This replaces the click listener set just above on the same root view. A tap on the root
        // dismisses the dialog, and dismissAllowingStateLoss hides the keyboard first.
        view.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null draft sets empty text. The cursor moves to the end only when there is text.
        mEditor.setText(draftText);
        if (!TextUtils.isEmpty(draftText)) {
            mEditor.setSelection(draftText.length());
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The keyboard is hidden only while the fragment is attached, before the dismiss itself.
        if (getActivity() != null) {
            inputMethodManager.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * Sends the trimmed text, which may be empty, and does not clear the editor or close the
     * dialog. Those steps are left to the listener.
     */
    final void submit() {
        if (listener != null) {
            listener.onTextSubmitted(mEditor.getText().toString().trim());
        }
    }

    public void hideKeyboard() {
        if (mEditor != null) {
            inputMethodManager.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard height is the decor view's bottom minus the bottom of the visible display
     * frame. For example, 1920 - 1100 = 820 > 0 means the keyboard is shown. A null view gives 0.
     */
    private int computeKeyboardHeight(@Nullable View view) {
        int keyboardHeight = 0;
        if (view != null) {
            view.getWindowVisibleDisplayFrame(visibleFrame);
            keyboardHeight = view.getBottom() - visibleFrame.bottom;
        }
        return keyboardHeight;
    }

    public interface InputCallback {
        void onTextSubmitted(String text);

        void onKeyboardVisibilityChanged(boolean visible);

        void onDismissed();
    }
}
