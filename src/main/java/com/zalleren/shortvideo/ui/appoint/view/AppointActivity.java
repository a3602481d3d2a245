/*
 * Books one of another user's skills and pays for it. onCreate reads the extras, preselects a
 * skill and wires the skill row, date row, round count and submit button to the static handlers.
 * Each change of skill or count recomputes the price shown. Submit checks that a date and place
 * are set and then opens the pay sheet. Its pay button calls createOrder, which posts the order
 * and, on success, opens the order's details on the buyer's side and finishes.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.pay.PayDialog;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.widgets.AppointTypeDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import rx.Subscription;

/**
 * 预约: books one of a user's skills. Extras: "skill" the user's skills (AppointType list),
 * "index" the one to preselect, "user" the provider. The buyer picks the skill, the date and
 * the place; the price (skill price times rounds, in hundredths) is paid from the balance
 * through the pay sheet, whose recharge button leads to recharge when the balance is too low.
 */
public class AppointActivity extends BaseTitleActivity {

    /** Page id of the buyer's side of an order (sent orders). */
    static final int PAGE_SENT = 80000020;
    /** Request code that PayDialog gives the recharge screen. */
    private static final int REQUEST_RECHARGE = 115;

    /**
     * Formats the chosen date for the date row only. The order itself sends the calendar's
     * milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

    private ArrayList<AppointType> skills;
    private UserInfo user;
    AppointType type;
    /**
     * Starts as the current time. onDateSelected overwrites it, and createOrder sends its
     * milliseconds as startTime.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Stays false until the picker reports a date, so submit cannot use the default "now".
     */
    boolean dateChosen;

    SimpleDraweeView mAvatar;
    TextView mTvNickname;
    TextView mTvType;
    TextView mTvDate;
    EditText mEtPlace;
    EditText mEtCount;
    TextView mTvPrice;

    AppointTypeDialog typeDialog;
    TimePickerView timePicker;
    PayDialog payDialog;
    private Subscription request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        applyToolbarBackground();
        setMoreVisible(false);

        skills = getIntent().getParcelableArrayListExtra("skill");
        user = getIntent().getParcelableExtra("user");
        // Leaves before any view or dialog is built, which is why onDestroy checks payDialog for
        // null.
        if (user == null || skills == null || skills.isEmpty()) {
            showError("对方暂未开通约单技能");
            finish();
            return;
        }
        int index = getIntent().getIntExtra("index", 0);
        // An "index" outside the list falls back to the first skill. For example, index 5 with
        // three skills selects skill 0.
        type = skills.get(index >= 0 && index < skills.size() ? index : 0);
        setTitleText("预约" + user.nickname);

        mAvatar = (SimpleDraweeView) findViewById(R.id.avatar);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mEtPlace = (EditText) findViewById(R.id.et_place);
        mEtCount = (EditText) findViewById(R.id.et_count);
        mTvPrice = (TextView) findViewById(R.id.tv_price);

        ImageLoader.loadImage(mAvatar, ImageLoader.resolveImageUrl(user.avatar));
        mTvNickname.setText(user.nickname);
        mTvType.setOnClickListener(AppointActivityClickListener.create(this));
        mTvDate.setOnClickListener(AppointActivityAltClickListener.create(this));
        findViewById(R.id.tv_submit).setOnClickListener(AppointActivityThirdClickListener.create(this));
        mEtCount.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Every edit of the count reprices at once, including clearing the field, which
                // counts as one round.
                updatePrice();
            }
        });

        typeDialog = new AppointTypeDialog(this, skills, AppointTypeSelectListener.create(this));
        payDialog = new PayDialog(this);
        payDialog.setPayClickListener(v -> createOrder());
        updatePrice();
    }

    /** Rounds as typed; none or an unreadable number count as one. */
    int getRecords() {
        try {
            // Zero or a negative number is raised to 1, and text that is not an integer also gives
            // 1. So "0", "" and "abc" all mean one round, and "3" means three.
            return Math.max(1, Integer.parseInt(mEtCount.getText().toString().trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    long getPrice() {
        // The cast to long comes before the multiplication, so a large count cannot overflow int.
        // A skill priced 1500 hundredths booked for 3 rounds costs 4500.
        return (long) type.price * getRecords();
    }

    void updatePrice() {
        mTvType.setText(type.name);
        // Hundredths are shown as whole units with two decimals, followed by the skill's units if
        // it has any. For example, 4500 is shown as "45.00" plus the units.
        mTvPrice.setText(String.format(Locale.getDefault(), "%.2f%s", getPrice() / 100f,
                type.units == null ? "" : type.units));
    }

    /** The skill row: the skill picker (with one skill it reports that one at once). */
    static void handleClick(AppointActivity activity, View view) {
        activity.typeDialog.show();
    }

    /** The date row: a date and time picker from now to seven days on. */
    static void handleAltClick(AppointActivity activity, View view) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 7);
        // A new picker is built on each tap and opens at the last chosen time. It offers year,
        // month, day, hour and minute, but no seconds, and is limited to the span from now to
        // seven days ahead.
        activity.timePicker = new TimePickerView.Builder(activity, AppointDateSelectListener.create(activity, activity.calendar))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(activity.calendar)
                .setRangDate(start, end)
                .setLayoutRes(R.layout.pickerview_custom_options, AppointPickerClickListener.create(activity))
                .build();
        activity.timePicker.show();
    }

    /** The submit button: the pay sheet, once a date and a place are given. */
    static void handleThirdClick(AppointActivity activity, View view) {
        // The date is checked before the place, so only the first missing item is reported.
        if (!activity.dateChosen) {
            activity.showError("请选择预约时间");
        } else if (TextUtils.isEmpty(activity.mEtPlace.getText().toString().trim())) {
            activity.showError("请填写预约地点");
        } else {
            // The pay sheet gets the price in hundredths, the current user's balance and a label
            // naming the skill and the round count.
            activity.payDialog.showPayDialog(activity.getPrice(), AccountManager.getCurrentUser().total_balance,
                    String.format(Locale.getDefault(), "预约%s %d局", activity.type.name, activity.getRecords()));
        }
    }

    /** Wires the date picker's own finish and cancel buttons. */
    static void handlePickerClick(AppointActivity activity, View view) {
        view.findViewById(R.id.tv_finish).setOnClickListener(v -> {
            // returnData hands the picked time to the select listener before the picker closes.
            // Cancel closes it without reporting.
            activity.timePicker.returnData();
            activity.timePicker.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> activity.timePicker.dismiss());
    }

    static void onDateSelected(AppointActivity activity, Calendar calendar, Date date, View view) {
        // Stores the pick in the calendar that createOrder reads, and marks a date as chosen.
        calendar.setTime(date);
        activity.dateChosen = true;
        activity.mTvDate.setText(activity.dateFormat.format(date));
    }

    static void onTypeSelected(AppointActivity activity, AppointType type) {
        activity.type = type;
        // Switching skills reprices with the same count, because the price is always type.price
        // times the rounds.
        activity.updatePrice();
    }

    final void createOrder() {
        setLoading(true, "请稍候...");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", user.user_id);
        params.put("skill", type.id);
        params.put("startTime", String.valueOf(calendar.getTimeInMillis()));
        params.put("records", String.valueOf(getRecords()));
        params.put("remark", mEtPlace.getText().toString().trim());
        // Any order request still running is dropped first, so a second tap on pay cannot leave
        // two requests answering.
        RxTransformers.unsubscribe(request);
        request = ApiProvider.getUserApi().createOrder(params)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.STR_OBJ>() {
                    @Override
                    public void onResult(Messages.STR_OBJ result, int code) {
                        setLoading(false, "");
                        // A false return from checkResponse is taken as success. Any other result
                        // only clears the loading state and leaves the pay sheet open.
                        if (!checkResponse(result)) {
                            payDialog.dismiss();
                            showError("预约成功，等待对方接单");
                            startActivity(new Intent(AppointActivity.this, AppointOrderDetailsActivity.class)
                                    .putExtra("order", result.data.result).putExtra("page_id", PAGE_SENT));
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a recharge, the open pay sheet reloads the balance so the user can pay without
        // reopening it.
        if (requestCode == REQUEST_RECHARGE) {
            payDialog.refreshBalanceForDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending order request so its callback cannot run on a destroyed screen.
        RxTransformers.unsubscribe(request);
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }
}
